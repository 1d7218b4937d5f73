/*
 * Static helpers that send the user out of the app through intents. Store links try the store app
 * first and fall back to the web. Every image share goes through the four-argument shareImage,
 * which wraps the file in a Uri other apps may read, so the FileProvider and permission handling
 * sit in one place. basePath is shared static state and stays null until it is assigned.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.drabetor.mouse.dressup.photoeditor.R;

import java.io.File;

/**
 * The app's working folder, the test devices for ad requests, and the links out of the app: the
 * store pages and sharing.
 */
public class Paths {

    /**
     * The app's files directory with a trailing "/", set by AppUtils.initialize. The editor copies
     * and unpacks its sticker files here.
     */
    public static String basePath;

    public static final String TEST_DEVICE_FIRST = "TEST_DEVICE_ID_FIRST";
    public static final String TEST_DEVICE_SECOND = "TEST_DEVICE_ID_SECOND";
    public static final String TEST_DEVICE_THIRD = "TEST_DEVICE_ID_THIRD";

    /**
     * Publisher name put into the store search query for the more-apps page.
     */
    private static final String DEVELOPER_NAME = "Drabetor";

    /**
     * Opens the store app at the given market:// path, or the web store at the https:// one when
     * no store app is installed.
     */
    private static void openStore(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    public static void openMoreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:" + DEVELOPER_NAME,
                "https://play.google.com/store/search?q=pub:" + DEVELOPER_NAME);
    }

    public static void rateApp(Activity activity) {
        openStore(activity, "market://details?id=" + activity.getPackageName(),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public static void shareApp(Activity activity) {
        // The subject is the app name, and the text is the name followed by the web store link for
        // this package.
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static void shareImage(Activity activity, String path, String title) {
        // Passing a null package means the user picks the target app from a chooser.
        shareImage(activity, path, title, null);
    }

    /**
     * Sends the image at path with title as subject and text. With a package name the intent goes
     * straight to that app; with null the user picks one from a chooser. From Android N on, the
     * file is offered through the app's FileProvider. The share is started for a result, so the
     * calling screen hears when the user comes back. A failure, such as a missing target app, is
     * only logged.
     */
    public static void shareImage(Activity activity, String path, String title, String packageName) {
        try {
            File file = new File(path);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider", which must match a provider
                // declared for the app; a file outside that provider's roots makes getUriForFile
                // throw, and the catch below logs it.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } else {
                // Before N the plain file Uri is shared as it is.
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            // Lets the receiving app read the content Uri without holding a storage permission of
            // its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                intent.setPackage(packageName);
                activity.startActivityForResult(intent, ActionCodes.REQUEST_SHARE);
            } else {
                // The chooser is titled with the same title used for the subject and text.
                activity.startActivityForResult(Intent.createChooser(intent, title), ActionCodes.REQUEST_SHARE);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public static void shareToApp(Activity activity, String path, String title, String packageName) {
        // Forwards unchanged to the four-argument shareImage.
        shareImage(activity, path, title, packageName);
    }

    /**
     * Follow-up of a downloaded picture: it is added to the gallery and offered for sharing, with
     * its file name as the subject.
     */
    public static void processSavedImage(Activity activity, String path, String fileName) {
        // The gallery step runs first, so the file reaches the gallery even if the share then
        // fails or the user cancels it.
        AppUtils.addToGallery(activity, new File(path));
        shareImage(activity, path, fileName);
    }
}
