package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model;

/**
 * One saved work. MyWorksActivity hands it to ImageViewsActivity as JSON (Gson), so the fields
 * are the whole state.
 */
public class FrameCategory {
    /**
     * Absolute path of the saved image file.
     */
    public String path;
}
