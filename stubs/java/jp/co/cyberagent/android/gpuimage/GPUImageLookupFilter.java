/*
 * Keeps the lookup bitmap, which GPUImage reads package-privately.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter).
 * The real filter runs as an OpenGL ES 2.0 shader, which these machines lack; this one only holds
 * the lookup image that GPUImage applies on the CPU.
 */
public class GPUImageLookupFilter {
    Bitmap lookupBitmap;

    /**
     * The 512x512 lookup image, an 8x8 grid of 64x64 slices, one slice per blue level.
     */
    public void setBitmap(Bitmap bitmap) {
        this.lookupBitmap = bitmap;
    }
}
