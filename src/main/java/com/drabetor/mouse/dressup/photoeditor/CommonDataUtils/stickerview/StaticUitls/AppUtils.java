/*
 * Static helpers with no state of their own, grouped by concern. All the preference helpers read
 * and write the default SharedPreferences, so a value set through any alias can be seen through
 * every other. The storage helpers find one of two folders through getSaveDirectory and write a
 * bitmap through writeBitmap; for saved works they also tell the media scanner, and getSavedWorks
 * lists that same folder back for display. Most helpers catch and log their own errors and return
 * null, 0 or an empty list, but the save methods pass IOException on to the caller.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.FrameCategory;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: preferences, dates, typefaces, dialog contexts, device checks,
 * ad flags, toasts, and the image files the app saves.
 *
 * Saved works (what the Magic screen saves and what the idea wall downloads) go to
 * Mickey_Mouse_Works in the external storage root and are what My works lists. Working images (the
 * editor's frame and the edited sticker) go to the app's external cache directory. Both lie under
 * the external storage root, which the app's FileProvider shares.
 */
public class AppUtils {

    private static final String KEY_ADS_ENABLED = "ads_enabled";
    /**
     * Stored as an int, which increaseCounter reads and writes back.
     */
    private static final String KEY_COMMON_COUNTER = "Common_Counter";

    /**
     * Called once from the application's onCreate: turns logging on or off and sets the app's
     * working folder.
     */
    public static void initialize(boolean debug, Context context) {
        LogUtils.enabled = debug;
        // The trailing slash lets a file name be added straight onto basePath.
        Paths.basePath = context.getFilesDir().getAbsolutePath() + "/";
    }

    // Preferences

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores a Boolean or Integer as such, anything else as its string.
     */
    public static void setPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // A null value is neither Boolean nor Integer, so it is stored as the string "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads see the new value in memory at once.
        editor.apply();
    }

    public static void putIntPreference(Context context, String key, int value) {
        setPreference(context, key, value);
    }

    public static void putIntPref(Context context, String key, int value) {
        setPreference(context, key, value);
    }

    public static void putStringPreference(Context context, String key, String value) {
        setPreference(context, key, value);
    }

    public static void putBooleanPreference(Context context, String key, Boolean value) {
        setPreference(context, key, value);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // getString does not convert, so reading a key stored as a Boolean or int throws
        // ClassCastException.
        return getPreferences(context).getString(key, defaultValue);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreference(context, key, defaultValue);
    }

    /**
     * Adds one to the click counter kept in preferences.
     */
    public static void increaseCounter(Context context) {
        // Starts from 0 when the key is absent, so the first call stores 1.
        putIntPreference(context, KEY_COMMON_COUNTER, getPreferences(context).getInt(KEY_COMMON_COUNTER, 0) + 1);
    }

    public static void handleClick(Context context) {
        increaseCounter(context);
    }

    // Ad flags, read from preferences only. Nothing in the app turns ads on, so they stay off.

    public static boolean isAdEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_ADS_ENABLED, false);
    }

    public static boolean shouldShowAds(Context context) {
        return isAdEnabled(context);
    }

    public static boolean isAdsEnabled(Context context) {
        return isAdEnabled(context);
    }

    // Dates

    public static String formatDate(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, because sharing one between threads is not
        // safe. Locale.US keeps digits and month names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * Example: ("25-12-2017", "dd-MM-yyyy", "yyyy-MM-dd") gives "2017-12-25". Returns null when the
     * date does not match the first pattern.
     */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // parse reads only a leading part, so "25-12-2017x" still parses; lenient parsing also
            // rolls over, so "32-12-2017" becomes 1 January 2018.
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return null;
    }

    /**
     * Whole days from the first to the second yyyy-MM-dd date, for example 7 from "2017-01-01" to
     * "2017-01-08". Returns 0 when either date cannot be read.
     */
    public static int getDayDifference(String fromDate, String toDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Both dates are read in the device's time zone, and a fromDate later than toDate
            // gives a negative count.
            long difference = format.parse(toDate).getTime() - format.parse(fromDate).getTime();
            // Rounded, so a daylight saving hour between the dates does not lose a day.
            return (int) Math.round(difference / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return 0;
    }

    // Look

    public static Typeface getTitleTypeface(Context context) {
        // A bold sans-serif system typeface, the same whatever context is passed.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getTextTypeface(Context context) {
        return Typeface.SANS_SERIF;
    }

    /**
     * The context with the app theme, which the support library's dialogs need.
     */
    public static Context getDialogContext(Context context) {
        return new ContextThemeWrapper(context, R.style.AppTheme);
    }

    public static Context getThemedContext(Context context) {
        return getDialogContext(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // Device

    public static boolean isOnline(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean hasCamera(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // FEATURE_CAMERA means a back camera; FEATURE_CAMERA_ANY also covers devices with only a
        // front or external camera.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only for basic info; the question is answered by whether the call
            // succeeds.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printException(e);
        }
        // 0 comes back only when the app's own package cannot be found.
        return 0;
    }

    // Storage

    private static File getSavedWorksDir() {
        return new File(Environment.getExternalStorageDirectory(), "Mickey_Mouse_Works");
    }

    /**
     * The saved-works folder when savedWorks is true, otherwise the folder for working images.
     * Either is created when missing. The path has no trailing "/".
     */
    public static String getSaveDirectory(Context context, boolean savedWorks) {
        // With savedWorks true, this is the folder in the storage root; with false, it is the
        // app's external cache dir.
        File dir = savedWorks ? getSavedWorksDir() : context.getExternalCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates both folders. The flag comes from the launcher's only call (always false) and is
     * not used.
     */
    public static void prepareStorage(Context context, boolean flag) {
        try {
            // Each call creates its folder if it is missing. An error in the first is logged and
            // the second is not attempted.
            getSaveDirectory(context, true);
            getSaveDirectory(context, false);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * A new file name in the camera folder (DCIM) for the camera to write to. The file itself is
     * not created, so it exists only once the camera has saved a picture.
     */
    public static File createImageFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is IMG_ plus the current time as yyyyMMdd_HHmmss, so two calls within the same
        // second give the same name.
        return new File(dir, "IMG_" + formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg");
    }

    /**
     * Draws the view as it is on screen, color filter included, into a new bitmap. Returns null
     * when the view has no size yet.
     */
    public static Bitmap getBitmapFromView(View view) {
        try {
            // A zero width or height makes createBitmap throw, and the catch turns that into null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return null;
    }

    public static Bitmap captureLayout(View view) {
        return getBitmapFromView(view);
    }

    /**
     * Writes dir/name.format, for example "temp.png", replacing any file of that name. "png"
     * gives PNG, anything else JPEG.
     */
    private static File writeBitmap(String dir, Bitmap bitmap, String name, int quality, String format) throws IOException {
        File file = new File(dir, name + "." + format);
        // The check ignores case, so "PNG" gives PNG; "jpg" and "webp" both give JPEG, while the
        // file keeps the extension it was given. PNG ignores quality.
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(compressFormat, quality, out);
            out.flush();
        } finally {
            // finally closes the stream even when compress throws, and the IOException still
            // reaches the caller.
            out.close();
        }
        return file;
    }

    /**
     * Saves a finished picture in the saved-works folder and adds it to the gallery. Returns its
     * path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format) throws IOException {
        File file = writeBitmap(getSaveDirectory(context, true), bitmap, name, quality, format);
        // Runs only after the file has been written and closed, so the scanner reads a complete
        // file.
        addToGallery(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Saves a working image in the working folder and returns its path.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String name, int quality, String format) throws IOException {
        // Unlike saveBitmap, this does not tell the media scanner, so working images stay out of
        // the gallery.
        return writeBitmap(getSaveDirectory(context, false), bitmap, name, quality, format).getAbsolutePath();
    }

    /**
     * Asks the media scanner to (re)read the file, so the gallery shows a new file and drops a
     * deleted one.
     */
    public static void addToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void deleteImage(Context context, File file) {
        file.delete();
        // The scan runs after the delete, so the scanner finds the file gone and drops its gallery
        // entry.
        addToGallery(context, file);
    }

    /**
     * The files in the saved-works folder, newest first, each as a FrameCategory holding its path.
     */
    public static ArrayList<FrameCategory> getSavedWorks() {
        ArrayList<FrameCategory> works = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, and the result is
        // then an empty list.
        File[] files = getSavedWorksDir().listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // The reversed arguments put the newest first. Files with equal times keep the
                    // order listFiles gave them, which is not specified.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            for (File file : files) {
                // Subfolders are skipped, so only files appear in the list.
                if (file.isFile()) {
                    FrameCategory work = new FrameCategory();
                    work.path = file.getAbsolutePath();
                    works.add(work);
                }
            }
        }
        return works;
    }

    public static ArrayList<FrameCategory> getSavedImages() {
        return getSavedWorks();
    }
}
