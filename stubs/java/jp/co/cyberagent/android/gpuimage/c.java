package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage.c,
 * GPUImageLookupFilter). The real filter runs as an OpenGL ES 2.0 shader, which these machines
 * lack; this one only holds the lookup image that a_2 applies on the CPU.
 */
public class c {
    Bitmap lookupBitmap;

    /**
     * setBitmap: the 512x512 lookup image, an 8x8 grid of 64x64 slices, one slice per blue level.
     */
    public void a(Bitmap bitmap) {
        this.lookupBitmap = bitmap;
    }
}
