package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the touches that a StickerTouchListener passes on. The editor screens know the callback
 * under two names: Edit_photo overrides onStickerTouch and MagicActivity overrides onTouchEvent.
 * Both are called for every event, so each screen only implements the one it uses.
 */
public interface StickerTouchCallback {

    default void onStickerTouch(View view, MotionEvent event) {
    }

    default void onTouchEvent(View view, MotionEvent event) {
    }
}
