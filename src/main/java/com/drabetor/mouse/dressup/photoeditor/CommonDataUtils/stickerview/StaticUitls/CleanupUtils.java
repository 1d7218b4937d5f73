/*
 * Empties the in-memory image caches of Glide and of the universal image loader in one call.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CleanupUtils {

    /**
     * Frees the images the two image loaders hold in memory. Runs on the main thread, as Glide
     * requires; a failure is only logged, so the caller's own cleanup still runs.
     */
    public static void clear(Context context) {
        // Each loader gets its own try, so a failure in Glide does not stop the image loader's
        // cache from being cleared.
        try {
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }
}
