package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper;

import android.content.Context;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.FrameCategory;

/**
 * Turns a saved work into the uri the image loader displays.
 */
public class ImageUriHelper {

    public static String getImageUri(Context context, FrameCategory frame) {
        return "file://" + frame.path;
    }
}
