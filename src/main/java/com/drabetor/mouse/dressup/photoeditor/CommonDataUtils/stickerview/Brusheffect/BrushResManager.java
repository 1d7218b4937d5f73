/*
 * Caches each brush's stamp images, decoded from assets, in one instance for the whole process.
 * getInstance creates that instance once with the application context. getBrushResFoundMap fills
 * one map per position and remembers it, so every caller after the first gets the same map object
 * and the same bitmaps.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Loads the stamp images of the magic brushes. Brush N (position N - 1, in the order of the
 * thumbnails brushthumb/bN.png) keeps its images in the asset folder brush/bN; they are decoded
 * on first use and kept for later picks.
 */
public class BrushResManager {

    private static final String BRUSH_FOLDER = "brush";
    private static BrushResManager instance;

    private Context context;
    private HashMap<Integer, HashMap<Integer, Bitmap>> brushes = new HashMap<>();

    private BrushResManager(Context context) {
        this.context = context;
    }

    public static BrushResManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the long-lived instance
            // does not hold on to a screen.
            instance = new BrushResManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The images of the brush at this thumbnail position, keyed 0, 1, 2... in file name order. A
     * brush without images gives an empty map.
     */
    public HashMap<Integer, Bitmap> getBrushResFoundMap(int position) {
        HashMap<Integer, Bitmap> found = brushes.get(position);
        if (found != null) {
            return found;
        }
        found = new HashMap<>();
        // Example: position 0 reads brush/b1, and position 4 reads brush/b5.
        String folder = BRUSH_FOLDER + "/b" + (position + 1);
        try {
            String[] names = context.getAssets().list(folder);
            // Sorted so that keys follow file names: files 2.png and 1.png give key 0 to 1.png and
            // key 1 to 2.png. The sort is by string, so 10.png comes before 2.png.
            Arrays.sort(names);
            for (String name : names) {
                InputStream in = context.getAssets().open(folder + "/" + name);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    // The key is the number of images so far, so a file that fails to decode
                    // leaves no gap in 0, 1, 2...
                    found.put(found.size(), bitmap);
                }
            }
            LogUtils.log("BrushResManager", folder + " images: " + found.size());
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        // The map is stored even when it is empty or was cut short by an error, so that folder is
        // not read again.
        brushes.put(position, found);
        return found;
    }
}
