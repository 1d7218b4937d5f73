/*
 * Keeps one app-wide deadline in a static field on the elapsed-realtime clock, so changing the
 * wall clock neither shortens nor stretches the window.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.os.SystemClock;

/**
 * A single time window for back presses: start opens it for the given milliseconds, and
 * isRunning tells whether it is still open.
 */
public class BackPressTimer {

    /**
     * Zero until the first start, so isRunning is false before any window is opened.
     */
    private static long endTime = 0;

    public static void start(long duration) {
        endTime = SystemClock.elapsedRealtime() + duration;
    }

    public static boolean isRunning() {
        return SystemClock.elapsedRealtime() < endTime;
    }
}
