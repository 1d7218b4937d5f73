/*
 * Resolves an image Uri returned by a picker to a file system path. It tries the scheme and
 * provider forms in a fixed order, and where the Uri names a media row it asks the content
 * resolver for the data column. Every failure ends in null rather than an exception, so callers
 * must handle a null path.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * Turns a picked image Uri into a file path: file Uris give their path, content Uris the data
     * column of the media store, and document Uris of external storage or of the media provider
     * the file they name. Returns null when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        try {
            // File Uris are checked first because they need no query.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            // Document Uris exist only from KitKat on, and their ids have the form type:rest,
            // which the split on ':' takes apart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // Only the primary volume is mapped; other volumes fall through to null.
                    if ("primary".equalsIgnoreCase(split[0])) {
                        // Example: the id "primary:Pictures/a.jpg" gives the external storage
                        // directory followed by "/Pictures/a.jpg".
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Example: "image:42" is row 42 of the external images table.
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                    return getDataColumn(context, contentUri);
                }
                // A document Uri that matched neither case returns null here and is never retried
                // as a plain content Uri.
                return null;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getDataColumn(context, uri);
            }
        } catch (Exception e) {
            // A document id without ':', or a media id that is not a number, throws above and ends
            // here with a null result.
            LogUtils.printException(e);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A null cursor, or one with no rows, gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
