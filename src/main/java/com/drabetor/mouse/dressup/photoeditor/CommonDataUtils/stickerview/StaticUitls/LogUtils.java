/*
 * The debug and info methods all lead to log, and the exception methods to printException or
 * reportError, so the enabled flag is checked in one place on each path. Debug and info messages
 * alike go out at debug level, while exceptions go out at error level with their stack trace.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.util.Log;

/**
 * Logging for the whole app. Messages and exceptions are written only while logging is enabled,
 * which AppUtils.initialize sets at start.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    /**
     * Package-private and not final, so classes in this package can switch logging off; it starts
     * out true.
     */
    static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void logDebug(String tag, String message) {
        log(tag, message);
    }

    public static void logInfo(String tag, String message) {
        log(tag, message);
    }

    public static void printException(Throwable e) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null", so an exception without a
            // message still logs with its stack trace.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static void log(Throwable e) {
        printException(e);
    }

    public static void logError(Throwable e) {
        printException(e);
    }

    public static void logException(Throwable e) {
        printException(e);
    }

    public static void printError(Throwable e) {
        printException(e);
    }

    /**
     * Logs the exception under the caller's tag, for example the name of the task that failed.
     */
    public static void reportError(Context context, String tag, Throwable e) {
        if (enabled) {
            // Unlike printException, which always uses the fixed TAG, this logs under the tag the
            // caller passes.
            Log.e(tag, String.valueOf(e.getMessage()), e);
        }
    }

    public static void logError(Context context, String tag, Throwable e) {
        reportError(context, tag, e);
    }

    public static void logException(Context context, String tag, Throwable e) {
        reportError(context, tag, e);
    }
}
