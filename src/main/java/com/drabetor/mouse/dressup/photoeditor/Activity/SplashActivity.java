/*
 * Home screen of a photo editor. It lays out image buttons by fractions of the screen size and
 * routes taps to a photo-source dialog, an ideas dialog, saved works and a popup menu. It also
 * starts interstitial and native ads and a network fetch of featured apps shown in a horizontal
 * RecyclerView. A photo comes from the camera (request 191) or the gallery (request 292);
 * onActivityResult turns either result into photoFile, and handlePickedFile passes its path to
 * openEditor, which starts Edit_photo with request 9824. Storage-dependent actions go through
 * ...IfAllowed methods that either run the action or request permissions with a request code,
 * which onRequestPermissionsResult maps back to the same method. photoFile is shared by the
 * camera, gallery and result paths, and it survives recreation through onSaveInstanceState and
 * onCreate.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.BackPressTimer;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.CleanupUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.NetworkUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.UriUtils;
import com.drabetor.mouse.dressup.photoeditor.Idea.MoreAppInfo;
import com.drabetor.mouse.dressup.photoeditor.Idea.ideaGrid;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.adapter.FeaturedMoreAppsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so bindViews can register this activity on each button, and
 * onClick dispatches by view id.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the latest interstitial. The listeners call show() through this field rather than
     * through their Ad argument, so they act on whatever instance the field holds when the
     * callback runs.
     */
    public InterstitialAd facebookInterstitial;
    /**
     * Assigned in initImageLoader from ImageLoader.getInstance(); stays null if that call throws.
     */
    ImageLoader imageLoader;
    /** The camera's target file; kept across a recreation while the camera app is open. */
    File photoFile;
    /**
     * Posted 2000 ms after a request-111 result. It calls onConnectionAvailable only when
     * AppUtils.isOnline reports a connection; otherwise it does nothing and is not reposted.
     * onDestroy removes it so it cannot run after the screen ends.
     */
    Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isOnline(getActivity())) {
                onConnectionAvailable();
            }
        }
    };
    /**
     * Set to true by openEditor when the editor is started; no method shown here sets it back to
     * false.
     */
    boolean editorLaunched = false;
    /**
     * layoutViews sizes and positions letsStartButton, ideasButton, savePhotoButton,
     * moreAppButton, rateUsButton and menuLogo. bindViews gives click listeners to menuButton,
     * letsStartButton, startButton, whatsDpButton, savedPhotoButton, ideasButton and
     * savePhotoButton, but not to moreAppButton, rateUsButton or menuLogo.
     */
    ImageView menuButton, letsStartButton, startButton, whatsDpButton, ideasButton,
            moreAppButton, rateUsButton, savePhotoButton, savedPhotoButton, menuLogo;
    /**
     * Pixel size of the default display, read once in layoutViews and used as the base for every
     * size and offset there.
     */
    int screenWidth, screenHeight;
    RecyclerView recyclerView;
    /**
     * Replaced by a new instance on each call to loadAdMobInterstitial.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Recreated empty by each fetchMoreApps call and filled in the response callback. The adapter
     * and its item-click handler both read it, so a click position indexes the same list the
     * adapter shows.
     */
    private ArrayList<MoreAppInfo> moreAppsList;
    /** Stopped in onDestroy, so its worker threads end with the screen. */
    private RequestQueue moreAppsQueue;
    /**
     * Set to this at the top of onCreate, before loadNativeAd and fetchMoreApps, which both use it
     * as their Context.
     */
    private Activity activity;
    private NativeAdScrollView nativeAdView;
    private NativeAdsManager nativeAdsManager;
    /**
     * Label for the featured-apps row. onCreate hides it when offline, and setupMoreAppsAdapter
     * shows it again once data arrives.
     */
    private TextView advertisingText;

    /**
     * Records whether the launch intent carried the "notify_open" extra, storing 1 or 0 under
     * "notification_open". If the intent is null or has no extras at all, the method returns early
     * and the stored value keeps whatever it held before instead of being reset to 0.
     */
    private void handleNotificationIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        if (getIntent().hasExtra("notify_open")) {
            AppUtils.putIntPreference(getActivity(), "notification_open", 1);
        } else {
            AppUtils.putIntPreference(getActivity(), "notification_open", 0);
        }
    }
    /**
     * Needs setContentView to have run, and must run before layoutViews, which sets layout params
     * on these fields. An id missing from the layout would leave a null field and throw at its
     * setOnClickListener call.
     */
    private void bindViews() {
        menuButton = (ImageView) findViewById(R.id.imgMenu);
        menuButton.setOnClickListener(this);
        letsStartButton = (ImageView) findViewById(R.id.img_lets_start);
        letsStartButton.setOnClickListener(this);
        startButton = (ImageView) findViewById(R.id.imgStart);
        startButton.setOnClickListener(this);
        whatsDpButton = (ImageView) findViewById(R.id.imgWhatsDp);
        whatsDpButton.setOnClickListener(this);
        savedPhotoButton = (ImageView) findViewById(R.id.imgSavedPhoto);
        savedPhotoButton.setOnClickListener(this);
        ideasButton = (ImageView) findViewById(R.id.img_ideas);
        ideasButton.setOnClickListener(this);
        savePhotoButton = (ImageView) findViewById(R.id.img_save_photo);
        savePhotoButton.setOnClickListener(this);
        moreAppButton = (ImageView) findViewById(R.id.img_more_app);
        rateUsButton = (ImageView) findViewById(R.id.img_rate_us);
        menuLogo = (ImageView) findViewById(R.id.menu_logo);
    }

    /**
     * Sizes use fractions of both width and height, but every X and Y offset is a fraction of the
     * width only. Integer math multiplies before dividing. On a 1080x1920 display the logo is
     * 216x384 px at (324, 324), and rate-us sits at x = 30240/100 = 302, y = 115560/100 = 1155.
     */
    private void layoutViews() {
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(screenWidth * 20 / 100, screenHeight * 20 / 100);
        menuLogo.setLayoutParams(logoParams);
        menuLogo.setX(screenWidth * 30 / 100);
        menuLogo.setY(screenWidth * 30 / 100);

        RelativeLayout.LayoutParams startAndIdeasParams = new RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenHeight * 7 / 100);
        RelativeLayout.LayoutParams savePhotoParams = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 6 / 100);
        RelativeLayout.LayoutParams rateUsParams = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 8 / 100);
        RelativeLayout.LayoutParams moreAppParams = new RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 7 / 100);

        // letsStartButton and ideasButton share one LayoutParams object, so changing its width or
        // height later resizes both.
        letsStartButton.setLayoutParams(startAndIdeasParams);
        ideasButton.setLayoutParams(startAndIdeasParams);
        savePhotoButton.setLayoutParams(savePhotoParams);
        moreAppButton.setLayoutParams(moreAppParams);
        rateUsButton.setLayoutParams(rateUsParams);

        rateUsButton.setX(screenWidth * 28 / 100);
        rateUsButton.setY(screenWidth * 107 / 100);
        savePhotoButton.setX(screenWidth * 18 / 100);
        savePhotoButton.setY(screenWidth * 78 / 100);
        ideasButton.setX(screenWidth * 71 / 100);
        ideasButton.setY(screenWidth * 77 / 100);
        letsStartButton.setX(screenWidth * 45 / 100);
        letsStartButton.setY(screenWidth * 57 / 100);
        moreAppButton.setX(screenWidth * 60 / 100);
        moreAppButton.setY(screenWidth * 108 / 100);
    }


    /**
     * Sends this package's store listing address as plain text through a chooser; the popup menu's
     * share item calls it.
     */
    private void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Uses the market: scheme. If no installed app handles it, the ActivityNotFoundException is
     * caught and a toast is shown instead of the activity crashing.
     */
    private void openMarket() {
        System.out.println("launchMarket........................." + getPackageName());

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failure is only logged, and the field stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Shows a full-screen, transparent, untitled dialog with four choices. Each choice dismisses
     * the dialog, checks permissions again and starts ideaGrid for result with "url_path" set to
     * "love", "English", "hug" or "Hindi". Only the love and English choices first start an AdMob
     * interstitial load. If the dialog has no window, nothing is shown and no listener is
     * attached.
     */
    private void showIdeaDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != dialog.getWindow()) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View dialView = getLayoutInflater().inflate(R.layout.dialog_idea, null);
            ImageView CloseDialog = (ImageView) dialView.findViewById(R.id.iv_close_dialog);
            LinearLayout ll_love = (LinearLayout) dialView.findViewById(R.id.ll_love);
            LinearLayout ll_english = (LinearLayout) dialView.findViewById(R.id.ll_english);
            LinearLayout ll_hug = (LinearLayout) dialView.findViewById(R.id.ll_hug);
            LinearLayout ll_hindi = (LinearLayout) dialView.findViewById(R.id.ll_hindi);
            dialog.setContentView(dialView);
            dialog.show();
            CloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ll_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad load runs on its own; its listener calls show() once the ad loads,
                    // whether or not ideaGrid starts.
                    loadAdMobInterstitial();
                    dialog.dismiss();
                    // Permissions can change while the dialog is open. When they are missing, the
                    // REQUEST_IDEAS result path calls showIdeaDialogIfAllowed, which reopens this
                    // dialog instead of opening ideaGrid, so the user has to choose again.
                    if (!hasPermissions()) {
                        requestAppPermissions(ActionCodes.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivity(), ideaGrid.class);
                            intent.putExtra("url_path", "love");
                            startActivityForResult(intent, ActionCodes.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }
                }
            });

            ll_english.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadAdMobInterstitial();
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(ActionCodes.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivity(), ideaGrid.class);
                            intent.putExtra("url_path", "English");
                            startActivityForResult(intent, ActionCodes.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }
                }
            });

            ll_hug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(ActionCodes.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivity(), ideaGrid.class);
                            intent.putExtra("url_path", "hug");
                            startActivityForResult(intent, ActionCodes.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }
                }
            });

            ll_hindi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!hasPermissions()) {
                        requestAppPermissions(ActionCodes.REQUEST_IDEAS);
                    } else {
                        try {
                            Intent intent = new Intent(getActivity(), ideaGrid.class);
                            intent.putExtra("url_path", "Hindi");
                            startActivityForResult(intent, ActionCodes.REQUEST_IDEAS);
                        } catch (Exception e) {
                            LogUtils.logError(e);
                        }
                    }
                }
            });
        }
    }


    /**
     * Sends a POST with no body parameters and parses the reply on the response callback. The
     * queue is kept in a field so onDestroy can stop it; only onCreate calls this method, and only
     * when the network is available.
     */
    private void fetchMoreApps() {
        moreAppsList = new ArrayList<>();
        // POST request for the list of featured apps
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                "https://moreapps.example/moreapps/list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    System.out.println("response -->  " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray returns null when "FontView" is absent or not an array. The
                    // length() call then throws, the catch below only prints the message, and no
                    // adapter is set.
                    JSONArray jsonArray = jsonObject.optJSONArray("FontView");
                    System.out.println("jsonArray -->  " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appJson = jsonArray.getJSONObject(i);
                        // optString yields an empty string for any missing key, so an entry
                        // without "package" is still added and would open a store page with an
                        // empty id.
                        moreAppsList.add(new MoreAppInfo(appJson.optString("name"),
                                appJson.optString("logo"), appJson.optString("package"), appJson.optString("image")));
                    }
                    // Volley delivers responses on the main thread, so the RecyclerView can be
                    // updated directly here.
                    setupMoreAppsAdapter();
                } catch (Exception e) {
                    System.out.println("response --> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed. The list stays empty, no adapter is set, and
                // advertisingText keeps the visibility onCreate gave it.
                System.out.println("response --> " + error.getMessage());
            }
        }) {
        };

        // Initial timeout 60000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by
        // timeout × multiplier per retry, so the two attempts wait up to 60 s and then 120 s.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000,
                1,
                1.0F));
        // Volley.newRequestQueue starts its own dispatcher threads for this queue.
        moreAppsQueue = Volley.newRequestQueue(activity);
        moreAppsQueue.add(request);
    }

    /**
     * A click opens the store page for the tapped entry's package through an ACTION_VIEW https
     * Intent.
     */
    private void setupMoreAppsAdapter() {

        advertisingText.setVisibility(View.VISIBLE);
        FeaturedMoreAppsAdapter adapter = new FeaturedMoreAppsAdapter(activity, moreAppsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeaturedMoreAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String pkg = moreAppsList.get(position).getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                startActivity(intent);
            }
        });
    }

    /**
     * The menu is always anchored on menuButton; the view argument is not used. onMenuItemClick
     * returns true for every item, so each click counts as handled, including ids that match no
     * case. Only the more-apps item calls setLeavingApp(true) before leaving.
     */
    private void showPopupMenu(View view) {

        PopupMenu popup = new PopupMenu(this, menuButton);
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.m_share:
                        shareApp();
                        break;
                    case R.id.m_rate:
                        openMarket();
                        break;
                    case R.id.m_more:
                        try {
                            setLeavingApp(true);
                            Paths.openMoreApps(getActivity());
                        } catch (Exception ex) {
                            LogUtils.logError(ex);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * A null or empty path shows a toast. Otherwise the path goes to Edit_photo under "image_uri"
     * with request 9824; onActivityResult finishes this activity on RESULT_OK and calls
     * onEditCancelled for any other result.
     */
    private void openEditor(String imagePath) {
        if (null != imagePath && imagePath.length() != 0) {

            LogUtils.debug(TAG, "cropp_path::" + imagePath);
            editorLaunched = true;

            Intent intent = new Intent(getActivity(), Edit_photo.class);
            intent.putExtra("image_uri", imagePath);
            startActivityForResult(intent, 9824);

        } else {
            toastHelper.show(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    /**
     * Shared entry point for the ideas tap's ad callbacks and the REQUEST_IDEAS permission result;
     * an exception while building the dialog is logged rather than thrown.
     */
    public void showIdeaDialogIfAllowed() {
        if (!hasPermissions()) {
            requestAppPermissions(ActionCodes.REQUEST_IDEAS);
        } else {
            try {
                showIdeaDialog();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Each call builds a new AdMob interstitial in the field, and its listener shows the ad as
     * soon as it loads. No failure callback is overridden, so a failed load has no visible effect.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adMobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobInterstitial.show();
            }
        });
    }

    public void openCamera() {
        try {
            setLeavingApp(true);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            photoFile = AppUtils.createImageFile();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LogUtils.debug(TAG, "SDK >= N 24");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider", photoFile));
            } else {
                LogUtils.debug(TAG, "SDK: " + Build.VERSION.SDK_INT);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }

            startActivityForResult(intent, 191);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Opens the system picker for any image type with request 292; onActivityResult resolves the
     * returned Uri to a file path.
     */
    public void openGallery() {

        try {
            setLeavingApp(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);
        } catch (Exception e) {
            LogUtils.logError(e);
        }

    }

    /**
     * Reads photoFile instead of taking a parameter, so both result branches must set photoFile
     * before calling it. A null or nonexistent file shows a toast and the editor is not opened.
     */
    public void handlePickedFile() {
        if (photoFile != null && photoFile.exists()) {
            String file_path = photoFile.getAbsolutePath();
            LogUtils.debug(TAG, "file_path::" + file_path);
            openEditor(file_path);
        } else {

            toastHelper.show(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    /**
     * Asks for up to 5 native ads with all media cached. On success, everything in the native_ad
     * container is replaced by one scroll view of HEIGHT_120 ads; on error the container is left
     * as the layout had it.
     */
    public void loadNativeAd() {

        nativeAdsManager = new NativeAdsManager(activity, "", 5);

        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // put the native ad view into the native_ad container
                nativeAdView = new NativeAdScrollView(activity, nativeAdsManager, NativeAdView.Type.HEIGHT_120);
                LinearLayout adRoot = (LinearLayout) findViewById(R.id.native_ad);
                adRoot.removeAllViews();
                adRoot.addView(nativeAdView);
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Two-choice dialog for the photo source; like showIdeaDialog, it shows nothing if the dialog
     * has no window. The camera choice checks AppUtils.hasCamera and stops with a toast before any
     * permission check, and both choices go through their ...IfAllowed wrappers.
     */
    public void showPickPhotoDialog() {
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (null != dialog.getWindow()) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            View dialView = getLayoutInflater().inflate(R.layout.dialog_pick_photo, null);

            TextView titleText = (TextView) dialView.findViewById(R.id.tvTitleText);
            titleText.setTypeface(AppUtils.getTitleTypeface(getActivity()));
            ImageView CloseDialog = (ImageView) dialView.findViewById(R.id.iv_close_dialog);
            LinearLayout ll_select_from_camera = (LinearLayout) dialView.findViewById(R.id.ll_select_from_camera);
            LinearLayout ll_select_from_gallery = (LinearLayout) dialView.findViewById(R.id.ll_select_from_gallery);

            TextView tvcamera = (TextView) dialView.findViewById(R.id.tvcamera);
            tvcamera.setTypeface(AppUtils.getTextTypeface(getActivity()));
            TextView tvgallery = (TextView) dialView.findViewById(R.id.tvgallery);
            tvgallery.setTypeface(AppUtils.getTextTypeface(getActivity()));

            dialog.setContentView(dialView);
            dialog.show();

            CloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ll_select_from_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGalleryIfAllowed();
                }
            });

            ll_select_from_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (!AppUtils.hasCamera(getActivity())) {
                        toastHelper.show(getActivity(), getString(R.string.camera_not_found));
                        return;
                    }
                    openCameraIfAllowed();
                }
            });
        }
    }

    /**
     * Both dates are stored as dd-MM-yyyy and converted to yyyy-MM-dd before
     * AppUtils.getDayDifference compares them. With no stored value a fixed default date is used,
     * so a first run counts as stale. Only a difference above 7 clears the caches: 8 clears, 7
     * does not.
     */
    public void updateDataIfStale() {
        String lastUpdate = AppUtils.getStringPreference(
                getApplicationContext(), "last_user_update", "01-01-2016");
        String currentUpdate = AppUtils.formatDate(
                new Date().getTime(), "dd-MM-yyyy");

        int dayDifferent = AppUtils.getDayDifference(
                AppUtils.convertDateFormat(lastUpdate, "dd-MM-yyyy", "yyyy-MM-dd"),
                AppUtils.convertDateFormat(currentUpdate, "dd-MM-yyyy", "yyyy-MM-dd"));

        LogUtils.debug(TAG, "last_update:" + lastUpdate);
        LogUtils.debug(TAG, "current_update:" + currentUpdate);
        LogUtils.debug(TAG, "day_different:" + dayDifferent);


        // refresh the cached data when the last update is more than 7 days old
        if (dayDifferent > 7) {
            try {
                // This local shadows the imageLoader field, so the field set in initImageLoader is
                // left unchanged.
                ImageLoader imageLoader = ImageLoader.getInstance();

                // The stored date advances only when the cache object is present and stop(),
                // clearDiskCache() and clearMemoryCache() all return. A null result or an exception
                // leaves the old date, so the next call retries.
                if (null != imageLoader) {
                    imageLoader.stop();

                    imageLoader.clearDiskCache();

                    imageLoader.clearMemoryCache();

                    // save last update date
                    AppUtils.putStringPreference(getApplicationContext(), "last_user_update",
                            AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * The leaving flag is reset for every request code before any branch runs. Any exception in
     * the branches is caught and logged at the end, so a bad result never crashes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        setLeavingApp(false);
        try {
            if (requestCode == 9824) {
                if (resultCode == RESULT_OK) {
                    getActivity().finish();
                } else {
                    onEditCancelled();
                }
            } else if (requestCode == 111) {
                // Removing before posting leaves exactly one pending run, even if several
                // request-111 results arrive within 2000 ms.
                handler.removeCallbacks(proceedRunnable);
                handler.postDelayed(proceedRunnable, 2000L);
            } else if (requestCode == 191) {
                if (resultCode == RESULT_OK) {
                    // photoFile normally already names the EXTRA_OUTPUT file. Only when that file
                    // is absent does the code fall back to the Uri in the returned data, resolved
                    // through UriUtils.getPath. If neither gives an existing file,
                    // handlePickedFile shows a toast. A cancelled capture does nothing, and
                    // photoFile keeps the created path.
                    if (photoFile == null || !photoFile.exists()) {
                        if (null != data && null != data.getData()) {
                            Uri fileUri = data.getData();
                            LogUtils.debug(TAG, "fileUri Temp : " + fileUri.getPath());

                            String file_path = UriUtils.getPath(getActivity(), fileUri);

                            if (null != file_path && file_path.length() != 0) {
                                photoFile = new File(file_path);
                                LogUtils.debug(TAG, "fileUri : " + photoFile.getAbsolutePath());
                            }
                        }
                    }
                    handlePickedFile();

                }
            } else if (requestCode == 292) {
                // A cancelled pick leaves photoFile unchanged and opens nothing.
                if (resultCode == RESULT_OK) {
                    // A pick that resolves to no path must not reopen an earlier pick or capture.
                    photoFile = null;
                    if (null != data && null != data.getData()) {
                        Uri tmp_fileUri = data.getData();
                        LogUtils.debug(TAG, "tmp_fileUri : " + tmp_fileUri.getPath());

                        String selectedImagePath = UriUtils.getPath(getActivity(), tmp_fileUri);

                        if (null != selectedImagePath && selectedImagePath.length() != 0) {

                            LogUtils.debug(TAG, "selectedImagePath : " + selectedImagePath);

                            photoFile = new File(selectedImagePath);
                            LogUtils.debug(TAG, "fileUri : " + photoFile.getAbsolutePath());
                        }
                    }
                    handlePickedFile();
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Both branches leave this screen on the first press. When online they open ExitMoreApp and
     * finish this activity; offline they use the default back handling. The only difference is
     * that the else branch first starts a 3000 ms BackPressTimer.
     */
    @Override
    public void onBackPressed() {
        setLeavingApp(false);
        if (BackPressTimer.isRunning()) {
            if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                startActivity(new Intent(SplashActivity.this, ExitMoreApp.class));
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        } else {
            BackPressTimer.start(3000L);
            if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                startActivity(new Intent(SplashActivity.this, ExitMoreApp.class));
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

        }
    }

    /**
     * Every tap first resets "Common_Counter" to 0 and calls AppUtils.handleClick, with failures
     * only logged. advertisingText also uses this listener, but its id matches no case, so a tap
     * on it does only that counter work.
     */
    @Override
    public void onClick(View view) {
        try {
            AppUtils.putIntPreference(getActivity(), "Common_Counter", 0);
            AppUtils.handleClick(getActivity());
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        switch (view.getId()) {

            case R.id.imgMenu:
                showPopupMenu(view);
                break;

            //Open All Ideas
            case R.id.imgWhatsDp:
            case R.id.img_ideas:
                // Each tap puts a new interstitial in the field, after the one it replaces is
                // destroyed. The idea dialog opens from onError and from onInterstitialDismissed,
                // and a loaded ad is shown first through show().
                if (facebookInterstitial != null) {
                    facebookInterstitial.destroy();
                }
                facebookInterstitial = new InterstitialAd(this, "");
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Shows the ad through the field; the dialog then opens from
                        // onInterstitialDismissed.
                        facebookInterstitial.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // A failed ad load still opens the ideas dialog, so a missing ad never
                        // blocks this feature.
                        showIdeaDialogIfAllowed();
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
                        showIdeaDialogIfAllowed();
                    }
                });
                facebookInterstitial.loadAd();

                break;

            //Pick a photo to edit
            case R.id.imgStart:
            case R.id.img_lets_start:
                showPickPhotoDialog();
                break;

            //Open saved works
            case R.id.imgSavedPhoto:
            case R.id.img_save_photo:
                openMyWorksIfAllowed();
                break;
            default:
                break;
        }
    }


    /**
     * Takes a View so it can serve as a click handler. When offline it shows a toast and returns
     * before setLeavingApp, so the flag changes only when the app actually leaves.
     */
    public void onClickMoreApps(View v) {
        try {
            if (!AppUtils.isOnline(getActivity())) {
                AppUtils.showToast(getActivity(),
                        getString(R.string.connection_not_available));
                return;
            }

            setLeavingApp(true);
            Paths.openMoreApps(getActivity());
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Stores -1 under "app_open_count" before opening the rating page; when offline, neither the
     * value nor the leaving flag changes.
     */
    public void onClickRateUs(View v) {
        try {
            if (!AppUtils.isOnline(getActivity())) {
                AppUtils.showToast(getActivity(),
                        getString(R.string.connection_not_available));
                return;
            }

            AppUtils.putIntPreference(getActivity(), "app_open_count", -1);

            setLeavingApp(true);
            Paths.rateApp(getActivity());
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Same online check as the other menu actions; sharing itself is done by Paths.shareApp.
     */
    public void onClickShareApp(View v) {
        try {
            if (!AppUtils.isOnline(getActivity())) {
                AppUtils.showToast(getActivity(),
                        getString(R.string.connection_not_available));
                return;
            }
            setLeavingApp(true);
            Paths.shareApp(getActivity());
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Order matters here. setContentView precedes every findViewById, activity is set before
     * loadNativeAd and fetchMoreApps, bindViews precedes layoutViews, and recyclerView and
     * advertisingText are assigned before fetchMoreApps, whose response uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        this.activity = this;
        // Restores the camera target saved in onSaveInstanceState, so a capture result arriving
        // after a recreation can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        loadNativeAd();
        loadFacebookInterstitial();
        handleNotificationIntent();


        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Builds a string such as " (1080 X 1920 Dpi-480)" from the display metrics and stores
            // it under "screen_information".
            String strDeviceInfo = "";
            strDeviceInfo += " (" + metrics.widthPixels + " X " + metrics.heightPixels + " Dpi-" + metrics.densityDpi + ")";
            AppUtils.putStringPreference(getActivity(), "screen_information", strDeviceInfo);

            String lastUpdate = AppUtils.getStringPreference(getActivity(), "last_user_ad_update_date", "");
            // The ad-update date is written only when nothing is stored yet, so later launches
            // keep the first date.
            if (lastUpdate.length() == 0) {
                AppUtils.putStringPreference(
                        getApplicationContext(),
                        "last_user_ad_update_date",
                        AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        initImageLoader();
        bindViews();
        layoutViews();
        // Storage is prepared here only when permissions are already held.
        if (hasPermissions()) {
            AppUtils.prepareStorage(getActivity(), false);
        }
        updateDataIfStale();
        AppUtils.putBooleanPreference(getActivity(),
                "show_progress",
                true);
        AppUtils.putIntPreference(getActivity(),
                "direct_position", 5
        );

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        advertisingText = (TextView) findViewById(R.id.tvAdvertising);
        advertisingText.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SplashActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // When offline at start, no fetch is made, the label is hidden and a toast is shown;
        // nothing here retries later.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            fetchMoreApps();
            advertisingText.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
            advertisingText.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs with the restore in onCreate under the same "photo_file" key; a null photoFile writes
     * nothing.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    /**
     * The queue stop, cleanup and callback removal share one try, so an exception in one skips the
     * steps after it. The interstitial destroy and super.onDestroy sit outside the try and always
     * run.
     */
    @Override
    public void onDestroy() {
        try {
            if (moreAppsQueue != null) {
                moreAppsQueue.stop();
            }

            CleanupUtils.clear(getActivity());
            handler.removeCallbacks(proceedRunnable);
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        // Earlier interstitials were destroyed when replaced; this ends the current one.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        super.onDestroy();
    }


    /**
     * grantResults is not read. Each code is re-checked with hasPermissions and routed back to the
     * ...IfAllowed method that asked. If permissions are still missing, nothing happens, so a
     * denial does not trigger another request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if (requestCode == ActionCodes.REQUEST_MY_WORKS) {
            if (hasPermissions()) {
                openMyWorksIfAllowed();
            }
        } else if (requestCode == ActionCodes.REQUEST_GALLERY) {
            if (hasPermissions()) {
                openGalleryIfAllowed();
            }
        } else if (requestCode == ActionCodes.REQUEST_CAMERA) {
            if (hasPermissions()) {
                openCameraIfAllowed();
            }
        } else if (requestCode == ActionCodes.REQUEST_IDEAS) {
            if (hasPermissions()) {
                showIdeaDialogIfAllowed();
            }
        }
    }

    /**
     * Overrides a supertype method and is called once from onCreate. The ad shows itself when it
     * loads; its error and dismissal callbacks do nothing, unlike the ideas-tap interstitial,
     * whose callbacks open the idea dialog.
     */
    @Override
    public void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, "");
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                facebookInterstitial.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {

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
            }
        });

        facebookInterstitial.loadAd();
    }

    /**
     * On a later grant, the REQUEST_CAMERA result calls this method again, which reaches
     * openCamera; the hasCamera check in the dialog is not repeated.
     */
    public void openCameraIfAllowed() {
        if (!hasPermissions()) {
            requestAppPermissions(ActionCodes.REQUEST_CAMERA);
        } else {
            try {
                openCamera();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Mirrors openCameraIfAllowed for the gallery, with REQUEST_GALLERY routed back here.
     */
    public void openGalleryIfAllowed() {
        if (!hasPermissions()) {
            requestAppPermissions(ActionCodes.REQUEST_GALLERY);
        } else {
            try {
                openGallery();
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }

    /**
     * Starts MyWorksActivity for result with REQUEST_MY_WORKS. onActivityResult has no branch for
     * that code, so its result only resets the leaving flag.
     */
    public void openMyWorksIfAllowed() {

        if (!hasPermissions()) {
            requestAppPermissions(ActionCodes.REQUEST_MY_WORKS);
        } else {
            try {
                Intent intent = new Intent(getActivity(), MyWorksActivity.class);
                startActivityForResult(intent, ActionCodes.REQUEST_MY_WORKS);
            } catch (Exception e) {
                LogUtils.logError(e);
            }
        }
    }
}
