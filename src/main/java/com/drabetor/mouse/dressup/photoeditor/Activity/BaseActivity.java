/*
 * Gives every screen a shared base for runtime permissions, one non-cancelable progress dialog, a
 * blocking switch read from default shared preferences, and ads. The banner is one view that the
 * application owns, and it is moved into whichever screen's ad layout asks for it. Each screen
 * loads its own interstitial, shows it only after its load callback has fired, and on dismissal
 * starts any screen whose launch was held back. Many public methods are aliases that forward to
 * one implementation, so changing the target changes all of them. A screen should call
 * initAdLayout before showBannerAd, because until then the lookup uses id 0.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.FrameStore;

/**
 * Base of the app's screens: context access, permissions, the progress dialog, the service switch
 * that blocks clicks, and the banner (the application's shared ad view) and interstitial ads.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * All three are asked for together and checked together, so a screen that needs only storage
     * still waits on the camera grant.
     */
    private static final String[] APP_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * This is evaluated per instance, so it holds the concrete subclass's name, not BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * It is built with the activity, so it posts to the thread that created it, which for an
     * activity is the main thread.
     */
    protected Handler handler = new Handler();
    protected FrameStore messageHelper = new FrameStore();
    /**
     * toastHelper and dialogHelper are the same FrameStore object as messageHelper, so any state
     * FrameStore keeps is shared by all three names.
     */
    protected FrameStore toastHelper = messageHelper;
    protected FrameStore dialogHelper = messageHelper;

    /**
     * Null until the first showProgress(true), which creates it; the same dialog is reused after
     * that.
     */
    private ProgressDialog progressDialog;
    private boolean leavingApp = false;
    private boolean sharing = false;
    private boolean destroyed = false;
    /**
     * Read from the service switch by updateScreenState; true blocks clicks.
     */
    private boolean serviceDisabled = false;
    /**
     * Only onPageNavigation changes it and nothing resets it, so the check in
     * refreshAfterNavigation uses the running total for the life of the screen.
     */
    private int navigationCount = 0;

    /**
     * Id of the layout the banner goes into; 0 until a layout is set.
     */
    private int adLayoutId = 0;
    /**
     * Each loadInterstitialAd call replaces it, and releaseBanner(true) sets it back to null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Only the onAdLoaded callback sets it true. Starting a load, an error, showing and dismissal
     * all clear it, so one load gives at most one showing.
     */
    private boolean interstitialLoaded = false;
    /**
     * startActivityForResultWithAd holds an intent here until the interstitial closes, and
     * startPendingActivity uses it up exactly once.
     */
    private Intent pendingIntent;
    private int pendingRequestCode;

    public Activity getActivity() {
        return this;
    }

    public Activity getContext() {
        return getActivity();
    }

    public Activity getActivityContext() {
        return getActivity();
    }

    public boolean hasPermissions() {
        // Returns false at the first of the three that is not granted, and true only when all are
        // granted.
        for (String permission : APP_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasStoragePermission() {
        return hasPermissions();
    }

    /**
     * The answer comes to onRequestPermissionsResult with the same request code.
     */
    public void requestAppPermissions(int requestCode) {
        try {
            // The catch logs any exception thrown by the request instead of letting it reach the
            // caller.
            ActivityCompat.requestPermissions(this, APP_PERMISSIONS, requestCode);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void askPermissions(int requestCode) {
        requestAppPermissions(requestCode);
    }

    public void requestStoragePermission(int requestCode) {
        requestAppPermissions(requestCode);
    }

    /**
     * true shows the dialog, creating it the first time as non-cancelable so back cannot dismiss
     * it; false dismisses it only if it is showing. Repeating either call does nothing more.
     */
    public void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCancelable(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void setBusy(boolean busy) {
        showProgress(busy);
    }

    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    public void setLeavingApp(boolean leavingApp) {
        this.leavingApp = leavingApp;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void resetScreenState() {
        // This unblocks clicks without touching the stored preference, so the next
        // updateScreenState can block them again.
        serviceDisabled = false;
    }

    /**
     * Reads the service switch that the update broadcast stores.
     */
    public void updateScreenState() {
        try {
            // A missing key reads as false, so screens stay unblocked until the broadcast stores
            // true. If reading fails, the previous value stays.
            serviceDisabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(ActionCodes.KEY_SERVICE_DISABLED, false);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public boolean canProceed() {
        // Reflects the last updateScreenState or resetScreenState call, not the live preference.
        return !serviceDisabled;
    }

    public void showBlockedDialog(String message) {
        dialogHelper.showAlert(getActivity(), message, true, true);
    }

    public void onConnectionAvailable() {
        // Places the banner and starts a fresh interstitial request, replacing any earlier ad
        // object.
        showBannerAd();
        loadInterstitialAd();
    }

    public void onEditCancelled() {
        showInterstitialAd();
    }

    /**
     * Brings the ads up once the update broadcast has turned the feature on.
     */
    public void applyFeatureFlag() {
        onConnectionAvailable();
    }

    /**
     * Tool clicks and page moves share one counter; every fourth one shows the interstitial.
     */
    public void onPageNavigation() {
        navigationCount++;
    }

    public void afterNavigation() {
        onPageNavigation();
    }

    public void prepareToolClick() {
        onPageNavigation();
    }

    public void trackClick() {
        onPageNavigation();
    }

    public void refreshAfterNavigation() {
        // Trace: after four onPageNavigation calls the count is 4, and 4 % 4 is 0, so an
        // interstitial is tried; at 5, 6 and 7 nothing happens. The check is also true at 0,
        // before any navigation. Nothing appears unless an ad has loaded.
        if (navigationCount % 4 == 0) {
            showInterstitialAd();
        }
    }

    public void handleToolClick() {
        refreshAfterNavigation();
    }

    public void onPageNavigated() {
        refreshAfterNavigation();
    }

    public void initAdLayout(int layoutId) {
        // The id is only stored; a later showBannerAd places the banner.
        adLayoutId = layoutId;
    }

    public void setupAdLayout(int layoutId) {
        initAdLayout(layoutId);
    }

    /**
     * Puts the application's shared banner view into the ad layout, taking it from the screen
     * that held it before.
     */
    public void showBannerAd() {
        try {
            // findViewById gives null when the current layout lacks this id, and then nothing is
            // done.
            ViewGroup adLayout = (ViewGroup) findViewById(adLayoutId);
            if (adLayout != null) {
                AdView adView = ((MyApplication) getApplication()).getAdView(getActivity());
                // The layout is emptied before the banner is added, so repeated calls leave one
                // banner and not a stack.
                adLayout.removeAllViews();
                adLayout.addView(adView);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void showBannerAd(int layoutId) {
        initAdLayout(layoutId);
        showBannerAd();
    }

    public void loadBannerAd(int layoutId) {
        showBannerAd(layoutId);
    }

    public void loadBanner(int layoutId) {
        showBannerAd(layoutId);
    }

    public void loadBannerAd() {
        showBannerAd();
    }

    public void showAdView() {
        showBannerAd();
    }

    /**
     * Takes the banner out of the ad layout; destroy also ends the interstitial.
     */
    public void releaseBanner(boolean destroy) {
        try {
            ViewGroup adLayout = (ViewGroup) findViewById(adLayoutId);
            if (adLayout != null) {
                // A view can have only one parent, so the banner has to leave this layout before
                // another screen can add it.
                adLayout.removeAllViews();
            }
            // Without destroy, the interstitial and its loaded flag stay for when the screen comes
            // back.
            if (destroy && interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
                interstitialLoaded = false;
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void releaseAds(boolean destroy) {
        releaseBanner(destroy);
    }

    public void destroyAds(boolean destroy) {
        releaseBanner(destroy);
    }

    public void releaseResources(boolean destroy) {
        releaseBanner(destroy);
    }

    /**
     * Requests a new interstitial; it is shown later by showInterstitialAd. Closing it starts the
     * screen that startActivityForResultWithAd held back.
     */
    public void loadInterstitialAd() {
        try {
            // Cleared first, so showInterstitialAd waits for this request's own onAdLoaded.
            interstitialLoaded = false;
            interstitialAd = new InterstitialAd(getActivity(), "");
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialLoaded = true;
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    interstitialLoaded = false;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Starts the held-back screen if there is one; with no pending intent, closing
                    // does nothing more.
                    interstitialLoaded = false;
                    startPendingActivity();
                }
            });
            // Loading is asynchronous, and every result arrives through the listener above.
            interstitialAd.loadAd();
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void requestNewInterstitial() {
        loadInterstitialAd();
    }

    public void loadAds() {
        loadInterstitialAd();
    }

    public void prepareAds() {
        loadInterstitialAd();
    }

    public void loadAd() {
        loadInterstitialAd();
    }

    public void loadFacebookInterstitial() {
        loadInterstitialAd();
    }

    /**
     * Shows the interstitial only when one has loaded.
     */
    public void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialLoaded) {
                // The flag is cleared before show, so a second call while the ad is on screen does
                // nothing.
                interstitialLoaded = false;
                interstitialAd.show();
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    public void showAd() {
        showInterstitialAd();
    }

    /**
     * With a loaded interstitial the screen starts when the ad is closed; otherwise at once.
     */
    public void startActivityForResultWithAd(Activity activity, Intent intent, int requestCode) {
        // On the ad path, this activity starts the screen when the ad is dismissed; on the direct
        // path, the given activity starts it.
        if (interstitialAd != null && interstitialLoaded) {
            // Only one launch is held at a time, so a second call before dismissal replaces the
            // first intent and request code.
            pendingIntent = intent;
            pendingRequestCode = requestCode;
            showInterstitialAd();
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void startPendingActivity() {
        try {
            if (pendingIntent != null) {
                Intent intent = pendingIntent;
                // The field is cleared before the start, so a repeated dismissal cannot start the
                // screen twice.
                pendingIntent = null;
                startActivityForResult(intent, pendingRequestCode);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left attached to a destroyed
        // screen.
        showProgress(false);
        super.onDestroy();
    }
}
