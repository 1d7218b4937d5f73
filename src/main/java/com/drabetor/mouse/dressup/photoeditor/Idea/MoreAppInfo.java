package com.drabetor.mouse.dressup.photoeditor.Idea;

/**
 * One entry of the more-apps list: the name, logo, package and image fields of an item in the
 * "FontView" array.
 */
public class MoreAppInfo {
    private String title;
    private String thumbnailUrl;
    private String packageName;
    private String defaultThumbnail;

    public MoreAppInfo(String title, String thumbnailUrl, String packageName, String defaultThumbnail) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.packageName = packageName;
        this.defaultThumbnail = defaultThumbnail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The logo url; the adapters fall back to getDefaultThumbnail when it is empty.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The image url.
     */
    public String getDefaultThumbnail() {
        return defaultThumbnail;
    }
}
