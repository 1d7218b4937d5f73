/*
 * Collects settings through chained setters, then a() builds an AlertDialog in which swatch taps
 * and both sliders write one shared hsv array and alpha value, and colorChanged repaints the
 * optional preview and tells the change listener the new colour. The library's builder draws a
 * colour wheel whose look the wheel type selects, and can show an editable colour code; this stub
 * takes those settings and draws neither.
 */
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.d.a.c_2;
import com.d.a.d;
import com.d.a.e;

/**
 * Stand-in for the colour picker's dialog builder (com.d.a.a.b, ColorPickerDialogBuilder), which no
 * registry here serves. The dialog shows a grid of swatches, density hues across and density / 2
 * saturations down, with an optional preview, lightness slider and alpha slider. "ok" hands the
 * chosen colour to its listener with the list of colours (the chosen one); the other button
 * closes the dialog. The wheel type is taken but the swatches are always a grid.
 */
public class b {
    private final Context context;
    private String title;
    private int density = 8;
    private final float[] hsv = new float[3];
    private int alpha = 255;
    private d onColorChangedListener;
    private e onColorSelectedListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorPreview = false;
    private boolean showAlphaSlider = true;
    private boolean showLightnessSlider = true;
    private View preview;

    private b(Context context) {
        this.context = context;
        Color.colorToHSV(Color.WHITE, hsv);
    }

    /**
     * with
     */
    public static b a(Context context) {
        return new b(context);
    }

    /**
     * setTitle
     */
    public b a(String title) {
        this.title = title;
        return this;
    }

    /**
     * initialColor
     */
    public b a(int initialColor) {
        Color.colorToHSV(initialColor, hsv);
        this.alpha = Color.alpha(initialColor);
        return this;
    }

    /**
     * wheelType
     */
    public b a(c_2.a wheelType) {
        return this;
    }

    /**
     * density: the number of hues across the swatch grid.
     */
    public b b(int density) {
        this.density = density;
        return this;
    }

    /**
     * setOnColorChangedListener
     */
    public b a(d listener) {
        this.onColorChangedListener = listener;
        return this;
    }

    /**
     * setOnColorSelectedListener
     */
    public b a(e listener) {
        this.onColorSelectedListener = listener;
        return this;
    }

    /**
     * setPositiveButton
     */
    public b a(String text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * setNegativeButton
     */
    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * showColorEdit: the stand-in has no colour code field.
     */
    public b c(boolean show) {
        return this;
    }

    /**
     * showColorPreview
     */
    public b d(boolean show) {
        this.showColorPreview = show;
        return this;
    }

    /**
     * showAlphaSlider
     */
    public b a(boolean show) {
        this.showAlphaSlider = show;
        return this;
    }

    /**
     * showLightnessSlider
     */
    public b b(boolean show) {
        this.showLightnessSlider = show;
        return this;
    }

    /**
     * setColorEditTextColor: the stand-in has no colour code field.
     */
    public b c(int color) {
        return this;
    }

    /**
     * build
     */
    public AlertDialog a() {
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(size / 2, size / 2, size / 2, 0);

        int rows = Math.max(1, density / 2);
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < density; column++) {
                final float hue = 360f * column / density;
                final float saturation = 1f - (float) row / rows;
                View swatch = new View(context);
                swatch.setBackgroundColor(Color.HSVToColor(new float[]{hue, saturation, 1f}));
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hsv[0] = hue;
                        hsv[1] = saturation;
                        colorChanged();
                        if (onColorSelectedListener != null) {
                            onColorSelectedListener.a(getColor());
                        }
                    }
                });
                line.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
            }
            layout.addView(line);
        }

        if (showColorPreview) {
            preview = new View(context);
            layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        }
        if (showLightnessSlider) {
            SeekBar lightness = new SeekBar(context);
            lightness.setMax(100);
            lightness.setProgress(Math.round(hsv[2] * 100));
            lightness.setOnSeekBarChangeListener(new SliderListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[2] = progress / 100f;
                    colorChanged();
                }
            });
            layout.addView(lightness);
        }
        if (showAlphaSlider) {
            SeekBar alphaSlider = new SeekBar(context);
            alphaSlider.setMax(255);
            alphaSlider.setProgress(alpha);
            alphaSlider.setOnSeekBarChangeListener(new SliderListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    alpha = progress;
                    colorChanged();
                }
            });
            layout.addView(alphaSlider);
        }
        showColor();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(layout);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positiveListener.a(dialog, getColor(), new Integer[]{getColor()});
                }
            });
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void colorChanged() {
        showColor();
        if (onColorChangedListener != null) {
            onColorChangedListener.a(getColor());
        }
    }

    private void showColor() {
        if (preview != null) {
            preview.setBackgroundColor(getColor());
        }
    }

    private abstract static class SliderListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
