/*
 * Holds app-wide state shared across activities: it configures the Universal Image Loader, keeps
 * one reusable toast, manages a single AdMob banner view and asks the media scanner to index saved
 * files. onCreate initializes AppUtils and stores a user-agent preference built from the system
 * agent and the package version. It then sets up the image loader and creates the toast. The
 * banner lives in adView, with adLoaded as its flag. loadAd builds it, the listener sets the flag,
 * getAdView hands the view out detached from any old parent, pauseAd and resumeAd act only once it
 * has loaded, and destroyAd clears both.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
    /**
     * One Toast object, created in onCreate and recreated in showToast if missing, so each new
     * message overwrites the text of the same toast instead of queuing new ones.
     */
    Toast toast;
    public AdView adView;
    private String tag = getClass().getSimpleName();
    private ArrayList<Object> items = new ArrayList<>();
    private int counter = 0;
    /**
     * Set true only by the listener's onAdLoaded. It is cleared by loadAd, by a failed load and by
     * destroyAd, and it gates pauseAd and resumeAd.
     */
    public boolean adLoaded = false;

    public void initImageLoader() {
        try {
            // Passing true lets the library prefer external storage for the cache. The directory
            // feeds an UnlimitedDiskCache below, so cached files are never evicted for size.
            File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            LogUtils.debug(this.tag, "cacheDir:" + cacheDir.getAbsolutePath());
            // These are the defaults for every display call: cache in memory and on disk, apply
            // EXIF orientation, decode to 32-bit ARGB_8888 and scale exactly to the target size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build();
            // The weak memory cache lets bitmaps be reclaimed under GC pressure, and
            // denyCacheImageMultipleSizesInMemory keeps at most one decoded size per image URI.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(defaultOptions).build();
            // The singleton must be initialized before any display call. If an exception occurs
            // above, it is only logged and init is skipped.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void showToast(Activity activity, final String message) {
        // The work is posted to the UI thread because Toast must be used on the main looper, so
        // callers may invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context is used, so the cached toast never holds a reference
                    // to the calling activity.
                    if (MyApplication.this.toast == null) {
                        MyApplication.this.toast = Toast.makeText(MyApplication.this.getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    MyApplication.this.toast.setText(message);
                    // Long duration for long messages
                    MyApplication.this.toast.setDuration(message.length() > 40 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    MyApplication.this.toast.show();
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
    }

    /**
     * Replaces any existing adView without releasing it. adLoaded stays false until the listener's
     * onAdLoaded callback sets it.
     */
    public void loadAd(final Context context) {
        try {
            // The flag is reset before the new view exists, so a previous success is not reported
            // for a banner that is still loading.
            this.adLoaded = false;
            this.adView = new AdView(context);
            this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
            // SMART_BANNER sizes the banner to the screen width, with a height chosen for the
            // device.
            this.adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            // The three ids from Paths are registered as test devices, so those devices receive
            // test ads for this request.
            this.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(Paths.TEST_DEVICE_FIRST).addTestDevice(Paths.TEST_DEVICE_SECOND).addTestDevice(Paths.TEST_DEVICE_THIRD).build());
            this.adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        MyApplication.this.adLoaded = false;
                        try {
                            // This destroys the failed view but leaves the field set, so
                            // isAdCreated still returns true afterwards.
                            if (MyApplication.this.adView != null) {
                                MyApplication.this.adView.destroy();
                            }
                            // The failure is recorded in the reload_ad_view preference through
                            // AppUtils.
                            AppUtils.setPreference(context, "reload_ad_view", true);
                        } catch (Exception e) {
                            LogUtils.printException(e);
                        }
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // This is the only place adLoaded becomes true.
                    MyApplication.this.adLoaded = true;
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Unlike scanGallery, once a uri comes back this broadcasts MEDIA_MOUNTED with that uri. The
     * entry, and with it the saved image, is kept.
     */
    public void refreshGallery(final File file) {
        try {
            // The scanner adds the file to the media database. Its callback receives a null uri
            // when the scan fails, which is why the broadcast below is guarded.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, final Uri uri) {
                    LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed Successfully");
                    try {
                        if (path != null) {
                            LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed path:" + path);
                        }
                        if (uri != null) {
                            LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed uri:" + uri);
                            MyApplication.this.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                        }
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Returns the shared banner ready to be added to a layout. An existing view is first removed
     * from its parent, since a View can have only one parent. With no view, loadAd runs and the
     * returned banner is new and still loading.
     */
    public AdView getAdView(Context context) {
        if (this.adView != null) {
            LogUtils.debug(this.tag, "getAdView:!null");
            try {
                // Detach from the previous parent so the view can be reused
                if (this.adView.getParent() != null) {
                    ((ViewGroup) this.adView.getParent()).removeView(this.adView);
                }
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        } else {
            LogUtils.debug(this.tag, "getAdView:null");
            loadAd(context);
        }
        return this.adView;
    }

    /**
     * Performs the same scan as refreshGallery, but the callback only logs the path and uri and
     * sends no broadcast.
     */
    public void scanGallery(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, final Uri uri) {
                    LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed Successfully");
                    try {
                        if (uri != null) {
                            LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed uri:" + uri);
                        }
                        if (path != null) {
                            LogUtils.debug(MyApplication.this.tag, "Gallery Refreshed path:" + path);
                        }
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Returns true from the first loadAd until destroyAd, whether or not the ad actually loaded.
     */
    public boolean isAdCreated() {
        if (this.adView != null) {
            return true;
        }
        return false;
    }

    /**
     * The view is detached first, then destroyed. adView and adLoaded are cleared even when no view
     * existed, so afterwards isAdCreated and isAdLoaded both return false.
     */
    public void destroyAd(Context context) {
        try {
            LogUtils.debug(this.tag, "call:addDestory");
            if (this.adView != null) {
                try {
                    if (this.adView.getParent() != null) {
                        ((ViewGroup) this.adView.getParent()).removeView(this.adView);
                    }
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
                this.adView.destroy();
            }
            this.adView = null;
            this.adLoaded = false;
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * Returns true when adLoaded is set, or when a view exists and is loading. Returns false
     * whenever there is no view.
     */
    public boolean isAdLoading() {
        // With a view present and adLoaded false, the result falls to adView.isLoading(). With
        // adLoaded true, it is true without asking the view.
        if (this.adView == null || !this.adLoaded) {
            if (this.adView == null || !this.adView.isLoading()) {
                LogUtils.debug(this.tag, "isAdloading:false");
                return false;
            }
            LogUtils.debug(this.tag, "isAdloading:true");
            return true;
        }
        LogUtils.debug(this.tag, "isAdloading:true");
        return true;
    }

    public boolean isAdLoaded() {
        return this.adLoaded;
    }

    /**
     * Resume is forwarded only when the banner exists and has loaded. A banner that is still
     * loading is left untouched, and the same rule applies to pauseAd.
     */
    public void resumeAd() {
        if (this.adView != null && this.adLoaded) {
            this.adView.resume();
        }
    }

    public void pauseAd() {
        if (this.adView != null && this.adLoaded) {
            this.adView.pause();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the preference writes below, which go through AppUtils.
        AppUtils.initialize(true, getApplicationContext());
        try {
            // Store the system user agent extended with the app version
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            // With versionCode 12 and versionName 1.2 the suffix is (12;1.2), appended straight
            // after the http.agent value with no separator.
            String userAgent = ("(" + pInfo.versionCode + ";" + pInfo.versionName + ")");
            AppUtils.setPreference(getApplicationContext(), "User_Agent", System.getProperty("http.agent") + userAgent);
            LogUtils.debug("onCreate", "http.agent:" + AppUtils.getPreference(getApplicationContext(), "User_Agent", ""));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only skips the User_Agent preference. The image loader and toast
            // below are still set up.
            LogUtils.printException(e);
        }
        initImageLoader();
        // Created here so showToast normally reuses this instance instead of building one.
        this.toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
    }
}
