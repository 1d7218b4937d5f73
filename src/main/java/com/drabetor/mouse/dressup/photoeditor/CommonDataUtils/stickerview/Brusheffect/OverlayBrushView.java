/*
 * Keeps a list of strokes, each a list of stamps that carry their own bitmap and centre point, and
 * redraws all of them on every invalidate. Touching down opens a stroke, moving adds stamps spaced
 * along the path, and lifting or cancelling closes it; undo and clear change the stroke list. The
 * image index keeps counting across strokes and wraps at the brush map's size, so a brush cycles
 * through its images.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paints with the chosen brush: while a finger moves, the brush's images are stamped along its
 * path, one after another. Each finger stroke can be undone as a whole. Drawing is off while the
 * static touchDisabled is true; then touches pass through to the views below.
 */
public class OverlayBrushView extends View {

    /**
     * Static, so every instance shares it. It starts true, so nothing is drawn until some code
     * sets it false.
     */
    public static boolean touchDisabled = true;

    private HashMap<Integer, Bitmap> brushResFoundMap;
    private ArrayList<ArrayList<Stamp>> strokes = new ArrayList<>();
    private ArrayList<Stamp> currentStroke;
    /**
     * Reset only when a new brush map is set.
     */
    private int nextImage = 0;
    private float lastX, lastY;

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushResFoundMap(HashMap<Integer, Bitmap> brushResFoundMap) {
        this.brushResFoundMap = brushResFoundMap;
        // Strokes already drawn keep their own bitmaps, so switching brushes does not change
        // earlier paint.
        nextImage = 0;
    }

    /**
     * Removes the last stroke.
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * Removes every stroke.
     */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ArrayList<Stamp> stroke : strokes) {
            for (Stamp stamp : stroke) {
                // Each stamp is centred on its point; for example, a 40 x 30 image at (100, 100)
                // is drawn from (80, 85).
                canvas.drawBitmap(stamp.bitmap, stamp.x - stamp.bitmap.getWidth() / 2f, stamp.y - stamp.bitmap.getHeight() / 2f, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDisabled || brushResFoundMap == null || brushResFoundMap.isEmpty()) {
            // Returning false turns down the gesture, so this view gets no further events from it.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new ArrayList<>();
                strokes.add(currentStroke);
                addStamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    // Stamps follow the finger at intervals of half the next image's width, so
                    // a fast move still leaves a continuous line.
                    float dx = x - lastX;
                    float dy = y - lastY;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float step = Math.max(1f, nextBitmap().getWidth() / 2f);
                    while (distance >= step) {
                        // Each stamp lands one step from the last stamp along the line to the
                        // finger. Example: last stamp at (0,0), finger at (50,0), step 20 gives
                        // stamps at 20 and 40, and the 10 px left over counts toward the next
                        // move.
                        float fx = lastX + dx / distance * step;
                        float fy = lastY + dy / distance * step;
                        addStamp(fx, fy);
                        dx = x - lastX;
                        dy = y - lastY;
                        distance = (float) Math.sqrt(dx * dx + dy * dy);
                        // The step is read again because the next image may have a different
                        // width.
                        step = Math.max(1f, nextBitmap().getWidth() / 2f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke stays in the list; only further moves stop adding to it, and a move
                // with no open stroke is ignored.
                currentStroke = null;
                break;
        }
        invalidate();
        return true;
    }

    private Bitmap nextBitmap() {
        // The modulo keeps the index in range: with 3 images, indexes 0 to 4 pick 0, 1, 2, 0, 1.
        // The keys need to run from 0 to size-1, as BrushResManager builds them.
        return brushResFoundMap.get(nextImage % brushResFoundMap.size());
    }

    private void addStamp(float x, float y) {
        currentStroke.add(new Stamp(nextBitmap(), x, y));
        nextImage++;
        lastX = x;
        lastY = y;
    }

    private static class Stamp {
        Bitmap bitmap;
        float x, y;

        Stamp(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }
}
