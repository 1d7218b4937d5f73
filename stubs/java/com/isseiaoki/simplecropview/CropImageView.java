package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

/**
 * Stand-in for SimpleCropView's crop view (com.isseiaoki.simplecropview.CropImageView), which no
 * registry here serves. It shows the picture loaded from a Uri with the crop frame on it; the
 * frame is the largest centred one in the crop mode's ratio (the whole picture in FREE mode) and
 * getCroppedBitmap returns that part of the picture. The show modes and colours only change how
 * the frame, its handles and its guide lines are drawn.
 */
public class CropImageView extends ImageView {
    private static final float HANDLE_SIZE = 16f;
    private Bitmap sourceBitmap;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching = false;
    private int frameColor = 0xFFFFFFFF;
    private int handleColor = 0xFFFFFFFF;
    private int guideColor = 0xBBFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode showMode) {
        this.handleShowMode = showMode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode showMode) {
        this.guideShowMode = showMode;
        invalidate();
    }

    public void setFrameColor(int color) {
        this.frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        this.handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        this.guideColor = color;
        invalidate();
    }

    /**
     * Decodes the picture behind the Uri and shows it, then reports to the callback.
     */
    public void startLoad(Uri uri, LoadCallback callback) {
        // Decodes on the calling thread and calls back before returning, where SimpleCropView
        // loads in the background and calls back later.
        Bitmap bitmap = null;
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            callback.onError();
            return;
        }
        sourceBitmap = bitmap;
        setImageBitmap(bitmap);
        callback.onSuccess();
    }

    /**
     * The crop frame's part of the loaded picture, or null before a picture has loaded.
     */
    public Bitmap getCroppedBitmap() {
        if (sourceBitmap == null) {
            return null;
        }
        RectF frame = frameRect(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        return Bitmap.createBitmap(sourceBitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
    }

    /**
     * The largest centred rectangle in the crop mode's ratio inside a picture of the given size.
     */
    private RectF frameRect(int width, int height) {
        int frameWidth = width;
        int frameHeight = height;
        if (cropMode.ratioX > 0) {
            if (width * cropMode.ratioY > height * cropMode.ratioX) {
                frameWidth = Math.round(height * cropMode.ratioX / (float) cropMode.ratioY);
            } else {
                frameHeight = Math.round(width * cropMode.ratioY / (float) cropMode.ratioX);
            }
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    /**
     * Touch only toggles the touching flag; the frame cannot be dragged or resized, unlike
     * SimpleCropView, where the frame and its handles follow the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Guides and handles in SHOW_ON_TOUCH mode are drawn only while a finger is down.
        touching = event.getActionMasked() != MotionEvent.ACTION_UP
                && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }
        RectF frame = frameRect(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // From picture pixels to view pixels, as the ImageView draws the picture.
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        if (isShown(guideShowMode)) {
            paint.setStrokeWidth(1f);
            paint.setColor(guideColor);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }

        if (isShown(handleShowMode)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.left, frame.bottom, frame.right, frame.bottom};
            for (int i = 0; i < corners.length; i += 2) {
                canvas.drawCircle(corners[i], corners[i + 1], HANDLE_SIZE / 2f, paint);
            }
        }
    }

    private boolean isShown(ShowMode showMode) {
        return showMode == ShowMode.SHOW_ALWAYS || (showMode == ShowMode.SHOW_ON_TOUCH && touching);
    }

    /**
     * Crop frame ratio, width to height; FREE keeps the whole picture.
     */
    public enum CropMode {
        /**
         * The library's CropMode also has modes such as FIT_IMAGE and CIRCLE, which are absent
         * here.
         */
        FREE(0, 0),
        SQUARE(1, 1),
        RATIO_4_3(4, 3),
        RATIO_3_4(3, 4),
        RATIO_16_9(16, 9),
        RATIO_9_16(9, 16);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /**
     * The library's ShowMode also has NOT_SHOW for hiding the guides or handles; it is absent
     * here.
     */
    public enum ShowMode {
        SHOW_ALWAYS,
        SHOW_ON_TOUCH
    }
}
