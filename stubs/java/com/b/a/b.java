package com.b.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Stand-in for the pinch-to-zoom touch listener (com.b.a.b), which no registry here serves. Two
 * fingers zoom the touched view about the point between them, never below its own size.
 */
public class b implements View.OnTouchListener {
    private final ScaleGestureDetector scaleDetector;
    private View view;
    private float scale = 1f;

    public b(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, scale * detector.getScaleFactor());
                view.setPivotX(detector.getFocusX());
                view.setPivotY(detector.getFocusY());
                view.setScaleX(scale);
                view.setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = v;
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
