package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;

/**
 * Hands every touch of the view it is set on to a StickerTouchCallback. The touch is not consumed,
 * so the view's own click handling still runs.
 */
public class StickerTouchListener implements View.OnTouchListener {

    private StickerTouchCallback callback;

    public StickerTouchListener(StickerTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (callback != null) {
                callback.onStickerTouch(view, event);
                callback.onTouchEvent(view, event);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return false;
    }
}
