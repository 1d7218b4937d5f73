/*
 * Copies an asset file to internal storage on first use and returns a file URI for it, so later
 * calls cost only an existence check.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.assets;

import android.content.Context;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives the emoji stickers in the assets a path that both image loaders can read.
 */
public class AssetsUtils {

    /**
     * The asset folder/name is copied once into the same relative path under the app's files
     * directory, and its "file://" URI is returned. The thumbnails load it with the image loader,
     * and the sticker editor loads the same string with Glide.
     */
    public static String getStickerPath(Context context, String folder, String name) {
        File file = new File(context.getFilesDir(), folder + File.separator + name);
        try {
            // The copy runs only when the file is missing, so a file already present is reused as
            // it is.
            if (!file.exists()) {
                // Creates the folder path first so FileOutputStream can open the file.
                file.getParentFile().mkdirs();
                // The asset path is folder/name, the same layout the copy gets under the files
                // directory.
                InputStream in = context.getAssets().open(new File(folder, name).getPath());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read signals the end of the stream with -1.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            // After a failure the URI below is still returned, whether or not the file was
            // written.
            LogUtils.printException(e);
        }
        return "file://" + file.getAbsolutePath();
    }
}
