/*
 * Each method builds a 4x5 ColorMatrix, whose last column is an offset on the 0..255 scale, and
 * wraps it in a filter; each resulting channel is clamped to 0..255.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.filter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour adjustments as colour filters for an ImageView. The seek bar values run from -100 to
 * +100 with 0 as neutral, so a value of 0 always gives a filter that leaves the image unchanged.
 */
public class ColorFilterUtils {

    /**
     * Adds value to each of red, green and blue (on the 0..255 scale).
     */
    public static ColorFilter adjustBrightness(int value) {
        // Example: a value of 50 turns a channel of 100 into 150, and one of 230 into 255 after
        // clamping.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Scales the distance from mid grey: -100 gives flat grey, +100 doubles the contrast.
     */
    public static ColorFilter adjustContrast(int value) {
        float scale = (value + 100) / 100f;
        // The offset keeps 128 fixed: value 100 gives scale 2 and translate -128, so 128 stays 128
        // while 192 becomes 256, clamped to 255.
        float translate = 128f * (1f - scale);
        ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * -100 gives grey scale, +100 doubles the saturation.
     */
    public static ColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        // Maps -100..+100 onto 0..2, where 0 gives 1, the unchanged image.
        cm.setSaturation((value + 100) / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Exposure in hundredths of a stop: -100 halves every channel, +100 doubles it.
     */
    public static ColorFilter adjustExposure(float value) {
        // Example: 50 gives 2^0.5, so each channel is multiplied by about 1.41.
        float scale = (float) Math.pow(2, value / 100f);
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Rotates the hue while keeping the luminance: -100..+100 maps to -180..+180 degrees.
     */
    public static ColorFilter adjustHue(float value) {
        // Example: a value of 50 gives 90 degrees.
        double angle = Math.toRadians(value * 1.8f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Luminance weights for each channel; at angle 0, cos is 1 and sin is 0, which makes the
        // matrix the identity.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        ColorMatrix cm = new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG, lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * Multiplies each channel by the matching channel of the picked colour, so white leaves the
     * image unchanged, a bluish colour cools it and an orange one warms it.
     */
    public static ColorFilter adjustTemperature(int red, int green, int blue) {
        ColorMatrix cm = new ColorMatrix();
        // Each channel of the colour is divided by 255, so 255 gives a factor of 1 and 128 about
        // 0.5.
        cm.setScale(red / 255f, green / 255f, blue / 255f, 1f);
        return new ColorMatrixColorFilter(cm);
    }
}
