/*
 * Touches and setColorBarPosition both end in the same clamp, redraw and listener call, so the
 * stored position is the only colour state. getColor blends linearly between the two neighbouring
 * stops of colors. The gradient built in onSizeChanged spaces the same stops evenly, so the thumb
 * colour matches the bar beneath it. The whole layout is sized from the thumb radius, which
 * depends on the screen density read once in the constructor.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar with a thumb. Positions run from 0 to 100 along the bar; the bar goes
 * from a cool blue through white (position 50) to a warm orange, so the middle is the neutral
 * colour. Moving the thumb, or setting its position, reports the colour under it.
 */
public class ColorSeekBar extends View {

    private static final int MAX_POSITION = 100;

    private int[] colors = new int[]{0xFF8CB4FF, Color.WHITE, 0xFFFFC080};
    /**
     * Starts at 50, the white stop, so a new bar reports the neutral colour.
     */
    private int colorBarPosition = MAX_POSITION / 2;
    private OnColorChangeListener onColorChangeListener;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF barRect = new RectF();
    private float density;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        // The 2dp border is centred on the thumb edge, so it reaches 1dp beyond the radius.
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public void setColorBarPosition(int position) {
        // Clamps to 0..100, so touches beyond either end of the bar stop at that end. The listener
        // is called even when the value has not changed.
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        notifyColorChange();
    }

    public int getColor() {
        // Maps the position onto the stops: with three stops, 75 gives a fraction of 1.5, so index
        // 1 and part 0.5, halfway from white to orange.
        float fraction = colorBarPosition / (float) MAX_POSITION * (colors.length - 1);
        // At 100 the fraction is 2, so the index is capped at 1 and part becomes 1, which gives
        // the last stop exactly instead of reading past the array.
        int index = Math.min((int) fraction, colors.length - 2);
        float part = fraction - index;
        int from = colors[index];
        int to = colors[index + 1];
        // The reported colour is always fully opaque.
        return Color.argb(255,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * part),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * part),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * part));
    }

    private void notifyColorChange() {
        // This bar has no alpha bar, so the alpha position is always 0.
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChange(colorBarPosition, 0, getColor());
        }
    }

    private float thumbRadius() {
        return 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The thumb diameter plus 2dp for the outer half of the border on both sides, plus the
        // vertical padding.
        int desiredHeight = (int) (thumbRadius() * 2 + 2 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = thumbRadius();
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // The bar is inset by the thumb radius at both ends, so a thumb at 0 or 100 stays fully
        // inside the view; the bar's height equals the radius.
        barRect.set(getPaddingLeft() + radius, centerY - radius / 2f, w - getPaddingRight() - radius, centerY + radius / 2f);
        // Null positions spread the stops evenly, the same spacing getColor assumes; CLAMP repeats
        // the end colours beyond the bar.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = thumbRadius();
        canvas.drawRoundRect(barRect, radius / 2f, radius / 2f, barPaint);
        // Uses the same 0..100 scale as the touch mapping, so the thumb is drawn where the finger
        // put it.
        float thumbX = barRect.left + barRect.width() * colorBarPosition / MAX_POSITION;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(thumbX, barRect.centerY(), radius, thumbPaint);
        canvas.drawCircle(thumbX, barRect.centerY(), radius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag; the parent gets it back on
                // up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The width is zero before the first layout, and dividing by it would give no
                // usable position.
                if (barRect.width() > 0) {
                    // Example: a touch a quarter of the way along the bar gives 25; a touch left
                    // of the bar gives a negative value, which is clamped to 0.
                    setColorBarPosition(Math.round((event.getX() - barRect.left) / barRect.width() * MAX_POSITION));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnColorChangeListener {

        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }
}
