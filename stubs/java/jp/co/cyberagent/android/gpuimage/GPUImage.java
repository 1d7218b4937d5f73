/*
 * Stores the image and filter, and getBitmapWithFilterApplied returns a new ARGB_8888 bitmap with
 * every pixel mapped through the lookup image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage.GPUImage). The real one needs OpenGL
 * ES 2.0, which these machines lack, so this one applies the lookup filter on the CPU the way
 * GPUImage's lookup shader does: the blue level picks two neighbouring slices of the 8x8 grid, red
 * and green pick the cell inside each slice, and the two cells are mixed by the fraction of the
 * blue level. Alpha is kept.
 */
public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    /**
     * The context is ignored, unlike GPUImage, which throws when OpenGL ES 2.0 is unsupported.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        Bitmap lookup = filter.lookupBitmap;
        int lookupSize = lookup.getWidth();
        int[] table = new int[lookupSize * lookup.getHeight()];
        lookup.getPixels(table, 0, lookupSize, 0, 0, lookupSize, lookup.getHeight());
        // The slices are an eighth of the lookup image, 64 pixels in the standard 512 one.
        float slice = lookupSize / 8f;

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float blue = Color.blue(color) / 255f * 63f;
            int blue1 = (int) Math.floor(blue);
            int blue2 = (int) Math.ceil(blue);
            float mix = blue - blue1;
            float red = Color.red(color) / 255f;
            float green = Color.green(color) / 255f;
            int color1 = table[cell(blue1, red, green, slice, lookupSize)];
            int color2 = table[cell(blue2, red, green, slice, lookupSize)];
            pixels[i] = Color.argb(Color.alpha(color),
                    Math.round(Color.red(color1) + (Color.red(color2) - Color.red(color1)) * mix),
                    Math.round(Color.green(color1) + (Color.green(color2) - Color.green(color1)) * mix),
                    Math.round(Color.blue(color1) + (Color.blue(color2) - Color.blue(color1)) * mix));
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Index in the lookup table of the cell for red and green (0..1) inside the slice of the given
     * blue level (0..63); slices run left to right, then top to bottom.
     */
    private int cell(int blue, float red, float green, float slice, int lookupSize) {
        // This rounds to the nearest pixel and scales with the lookup width, whereas GPUImage's
        // shader samples bilinearly and assumes a 512 image.
        int x = (int) ((blue % 8) * slice + red * (slice - 1) + 0.5f);
        int y = (int) ((blue / 8) * slice + green * (slice - 1) + 0.5f);
        return y * lookupSize + x;
    }
}
