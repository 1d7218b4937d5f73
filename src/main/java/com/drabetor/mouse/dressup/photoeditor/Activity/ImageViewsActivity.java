/*
 * Shows saved images one at a time in a zoomable view, with next/previous paging and actions to
 * delete, share or set the shown picture as wallpaper. onCreate reads a start index, a total and
 * an optional JSON-encoded frame from the intent extras. It then posts a reload of the saved-image
 * list to the main-thread handler, wires the views and loads the first picture. Paging moves
 * currentIndex within frames and reloads currentFrame through the image loader, whose callbacks
 * toggle the progress indicator and the action buttons. A deletion posts a reload with action 1,
 * after which handlePageChange picks which neighbour to show, or leaves the screen once the list
 * is empty.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.FrameStore;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.ImageUriHelper;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.FrameCategory;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.zoom.PhotoZoomer;

import java.io.File;
import java.util.ArrayList;

public class ImageViewsActivity extends BaseActivity {

    /**
     * Log tag passed to LogUtils.log, set to the runtime class's simple name.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Used here only for showMessage, to report a missing file or a failed image load.
     */
    private FrameStore messageHelper = new FrameStore();

    private ImageView nextImage;
    private FrameLayout nextFrame;
    private ImageView previousImage;
    private FrameLayout previousFrame;
    ImageLoader imageLoader;
    private boolean imageLoaded = false;
    private PhotoZoomer photoZoomer;

    /**
     * Saved images, refilled by reloadFrames. currentIndex points into this list, and totalCount
     * is reset to its size on every reload, although readIntentExtras may set totalCount from the
     * "total" extra before the first reload runs.
     */
    private ArrayList<FrameCategory> frames = new ArrayList<>();
    private int currentIndex = 0;
    private int totalCount = 0;
    private ImageView fullPhotoImage;

    /**
     * The frame on screen. It comes either from the intent's JSON extra or from frames at
     * currentIndex, and every action reads its path.
     */
    private FrameCategory currentFrame;

    private ImageView shareImage, deleteImage, wallpaperImage;
    private FrameLayout shareFrame, deleteFrame, wallpaperFrame;
    /**
     * Holds at most one share dialog; dismissShareDialog tears down and clears the old one before
     * a new one is built.
     */
    private android.support.v7.app.AlertDialog shareDialog;

    /**
     * Storage permission is checked before anything else. Without it, permission is requested and
     * the click is dropped, so the user must tap again once it is granted. Nothing happens either
     * when currentFrame is null.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isError = false;
            if (!hasStoragePermission()) {
                isError = true;
                requestStoragePermission(ActionCodes.REQUEST_STORAGE);
            }
            if (!isError && currentFrame != null) {
                if (view == deleteFrame) {
                    if (currentFrame.path != null && currentFrame.path.length() > 0) {
                        File file = new File(currentFrame.path);
                        AppUtils.deleteImage(getActivity(), file);
                        // Action 1 makes the posted reload call handlePageChange, so the view
                        // moves off the deleted file after the list has been rebuilt without it.
                        reloadFrames(1);
                    } else {
                        messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                    }
                } else if (view == wallpaperFrame) {
                    setAsWallpaper();
                } else if (view == shareFrame) {
                    shareCurrentImage();
                }
            }
        }
    };

    /**
     * Routes the two navigation frames to paging; clicks from any other view fall through and are
     * ignored.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == nextFrame) {
                showNextPage();
                return;
            } else if (view == previousFrame) {
                showPreviousPage();
                return;
            }
        }
    };

    /**
     * Runs after each successful load. Both ends are checked independently, so with a single image
     * (index 0, total 1) both the first-item and the last-item branches run.
     */
    private void updateNavigationColors() {
        if (currentIndex == totalCount - 1) {
            applyNextDisabledColor();
        }
        if (currentIndex == 0) {
            applyPreviousDisabledColor();
        }
    }

    private void applyNextDisabledColor() {
        Color.parseColor("#4D4D4D");
    }

    private void applyNextEnabledColor() {
        Color.parseColor("#FFFFFF");
    }

    private void applyPreviousDisabledColor() {
        Color.parseColor("#4D4D4D");
    }

    private void applyPreviousEnabledColor() {
        Color.parseColor("#FFFFFF");
    }

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity, the
     * main thread; reloadFrames relies on this to rebuild the list after the current callback
     * returns.
     */
    Handler handler = new Handler();

    /**
     * Moves forward only when an item exists past currentIndex; e.g. with totalCount 3 and
     * currentIndex 2 nothing is loaded. afterNavigation and refreshAfterNavigation run in both
     * branches, so they are called even when the tap goes nowhere.
     */
    private void showNextPage() {
        if (currentIndex < totalCount - 1) {
            currentIndex++;
            applyNextEnabledColor();
            applyPreviousEnabledColor();
            loadCurrentFrame();
            afterNavigation();
            refreshAfterNavigation();
        } else {
            applyNextDisabledColor();
            afterNavigation();
            refreshAfterNavigation();
        }
    }

    /**
     * Mirror of showNextPage: steps back only when currentIndex is above 0, and runs the same two
     * after-navigation calls either way.
     */
    private void showPreviousPage() {
        if (currentIndex > 0) {
            currentIndex--;
            applyNextEnabledColor();
            applyPreviousEnabledColor();
            loadCurrentFrame();
            afterNavigation();
            refreshAfterNavigation();
        } else {
            applyPreviousDisabledColor();
            afterNavigation();
            refreshAfterNavigation();
        }
    }

    /**
     * The size check skips loading when currentIndex lies past the end of frames, leaving
     * currentFrame unchanged. Any exception, such as a negative index, is logged instead of
     * propagating.
     */
    private void loadCurrentFrame() {
        try {
            if (frames.size() > currentIndex) {
                currentFrame = frames.get(currentIndex);
                loadImageIntoView();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    private void loadImageIntoView() {
        // The view is blanked first so the previous picture does not stay visible while the next
        // one loads.
        fullPhotoImage.setImageResource(android.R.color.transparent);
        fullPhotoImage.setImageBitmap(null);
        // The URI comes from ImageUriHelper for currentFrame. The buttons are disabled when
        // loading starts and re-enabled only on completion, so after a failed or cancelled load
        // they stay disabled until a later load succeeds.
        imageLoader.displayImage(ImageUriHelper.getImageUri(getActivity(), currentFrame), fullPhotoImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showProgress(true);
                disableActionButtons();
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                try {
                    showProgress(false);
                    messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                try {
                    showProgress(false);
                    // The zoomer is refreshed for the newly set bitmap before its zoom is reset,
                    // so each picture starts from the reset zoom state.
                    photoZoomer.update();
                    photoZoomer.resetZoom();
                    imageLoaded = true;
                    enableActionButtons();
                    updateNavigationColors();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                try {
                    showProgress(false);
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
            }
        });
    }

    private void enableActionButtons() {
        deleteFrame.setEnabled(true);
        wallpaperFrame.setEnabled(true);
        shareFrame.setEnabled(true);
    }

    private void disableActionButtons() {
        deleteFrame.setEnabled(false);
        wallpaperFrame.setEnabled(false);
        shareFrame.setEnabled(false);
    }

    /**
     * The dialog is dismissed only while showing, then cancelled, and the field is nulled so a
     * repeated call does nothing. Exceptions are logged rather than thrown, which lets onDestroy
     * and the share handlers call it freely.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog.cancel();
                shareDialog = null;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Only checks that the path is non-empty; whether the file exists is decided in setImageAs.
     */
    private void setAsWallpaper() {
        if (currentFrame.path != null && currentFrame.path.length() > 0) {
            setImageAs(currentFrame.path);
        } else {
            messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    /**
     * "start" and "total" are read as strings and parsed as decimal integers, e.g. a "start" of
     * "2" sets currentIndex to 2. A non-numeric value makes parseInt throw out of onCreate.
     * "FrameCategory" holds JSON that Gson decodes straight into currentFrame.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("start")) {
                currentIndex = Integer.parseInt(extras.getString("start"));
            }
            if (extras.containsKey("total")) {
                totalCount = Integer.parseInt(extras.getString("total"));
            }
            if (extras.containsKey("FrameCategory")) {
                String frameJson = extras.getString("FrameCategory");
                LogUtils.log(tag, "FrameCategory Image Deatails::" + frameJson);
                currentFrame = new Gson().fromJson(frameJson, FrameCategory.class);

            }
        }
    }

    /**
     * Takes the library's shared singleton; if that fails the exception is logged and imageLoader
     * stays null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The nav frames go to navClickListener and the three action frames to actionClickListener.
     * The download-named views serve as the delete button, with their icon swapped for the delete
     * drawable.
     */
    private void initViews() {
        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(navClickListener);
        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(navClickListener);

        shareImage = (ImageView) findViewById(R.id.imgShare);
        shareFrame = (FrameLayout) findViewById(R.id.frmShare);
        shareFrame.setOnClickListener(actionClickListener);
        deleteImage = (ImageView) findViewById(R.id.imgDownload);
        deleteImage.setImageResource(R.drawable.ic_delete);
        deleteFrame = (FrameLayout) findViewById(R.id.frmDownload);
        deleteFrame.setOnClickListener(actionClickListener);
        wallpaperImage = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        wallpaperFrame.setOnClickListener(actionClickListener);


        fullPhotoImage = (ImageView) findViewById(R.id.imgFullPhoto);
        // The zoomer wraps the full-photo view, which is set to CENTER_INSIDE so the whole image
        // fits without being cropped.
        photoZoomer = new PhotoZoomer(fullPhotoImage);
        photoZoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        applyWhiteTheme();
        // A frame passed in the intent is shown directly; otherwise the frame at currentIndex in
        // frames is used, if the list already holds it.
        if (currentFrame != null) {
            loadImageIntoView();
        } else {
            loadCurrentFrame();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress shown by the share handlers is cleared whenever any result returns to this
        // activity.
        showProgress(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        // Extras must be read before initViews, which uses currentFrame to choose the first image,
        // and the image loader must exist before initViews triggers a load.
        readIntentExtras();
        initImageLoader();
        reloadFrames(0);
        initViews();

        // Ads are requested only when a network is reported available.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }

    }

    /**
     * The share dialog and the ads are torn down before super.onDestroy(). A failure is only
     * logged, so super.onDestroy() still runs.
     */
    @Override
    public void onDestroy() {
        try {
            dismissShareDialog();
            destroyAds(true);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Runs after a deletion once totalCount holds the new size. If currentIndex equals the new
     * total, the last item was deleted: with none left the screen closes, otherwise one step back
     * shows the new last item (3 items at index 2, delete, total 2, index becomes 1). At index 0
     * with one item left, that item is reloaded. At index 0 with more left, showNextPage moves to
     * index 1 (3 items, delete at 0, total 2, shows index 1). In any other case, one step back (4
     * items at index 1, delete, total 3, shows index 0).
     */
    private void handlePageChange() {
        if (currentIndex == totalCount) {
            if (totalCount == 0) {
                getActivity().onBackPressed();
            } else {
                showPreviousPage();
            }
        } else {
            if (totalCount == 1 && currentIndex == 0) {
                loadCurrentFrame();
            } else if (totalCount > 1 && currentIndex == 0) {
                showNextPage();
            } else {
                showPreviousPage();
            }
        }
    }

    /**
     * Rebuilds the share dialog from scratch each time: any existing one is closed, the layout is
     * inflated, and the preview loads the file through the image loader. Any exception while
     * building or showing is logged, and the dialog may then not appear.
     */
    public void showShareDialog(Activity context, final String path) {

        try {
            dismissShareDialog();
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getDialogContext(getActivity()));
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_photo_layout, null);
            alertDialogBuilder.setView(dialogView);

            ImageView previewImage = (ImageView) dialogView.findViewById(R.id.crop_photo);
            // drop any cached copy so the preview shows the current file
            com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());
            com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + path, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + path, previewImage);

            // Each target button dismisses the dialog, shows progress and passes the path, the app
            // name and a target package name to Paths.shareImage; onActivityResult later clears
            // that progress.
            ImageView facebookButton = (ImageView) dialogView.findViewById(R.id.share_facebook);
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        showProgress(true);
                        Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name), "com.facebook.katana");

                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView whatsAppButton = (ImageView) dialogView.findViewById(R.id.share_whatup);
            whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        showProgress(true);
                        Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name), "com.whatsapp");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView instagramButton = (ImageView) dialogView.findViewById(R.id.share_instagram);
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        showProgress(true);
                        Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name), "com.instagram.android");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView gPlusButton = (ImageView) dialogView.findViewById(R.id.share_gplus);
            gPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        showProgress(true);
                        Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name), "com.google.android.apps.plus");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            ImageView twitterButton = (ImageView) dialogView.findViewById(R.id.share_twitter);
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        showProgress(true);
                        Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name), "com.twitter.android");
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            });

            // Dismissal failure is caught on its own here, so the share still goes ahead; this
            // button passes no target package.
            ImageView otherShareButton = (ImageView) dialogView.findViewById(R.id.share_other);
            otherShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    showProgress(true);
                    Paths.shareImage(ImageViewsActivity.this.getActivity(), path, getString(R.string.app_name));
                }
            });

            // Each target button is shown only when AppUtils.isAppInstalled reports its package
            // present. GONE removes a button from the layout, so the remaining buttons close the
            // gap.
            boolean installedFacebook, installedWhatsApp, installedGPlus, installedInstagram, installedTwitter;
            installedFacebook = AppUtils.isAppInstalled(ImageViewsActivity.this.getActivity(), "com.facebook.katana");
            installedWhatsApp = AppUtils.isAppInstalled(ImageViewsActivity.this.getActivity(), "com.whatsapp");
            installedInstagram = AppUtils.isAppInstalled(ImageViewsActivity.this.getActivity(), "com.instagram.android");
            installedGPlus = AppUtils.isAppInstalled(ImageViewsActivity.this.getActivity(), "com.google.android.apps.plus");
            installedTwitter = AppUtils.isAppInstalled(ImageViewsActivity.this.getActivity(), "com.twitter.android");

            if (installedFacebook) {
                facebookButton.setVisibility(View.VISIBLE);
            } else {
                facebookButton.setVisibility(View.GONE);
            }
            if (installedWhatsApp) {
                whatsAppButton.setVisibility(View.VISIBLE);
            } else {
                whatsAppButton.setVisibility(View.GONE);
            }
            if (installedInstagram) {
                instagramButton.setVisibility(View.VISIBLE);
            } else {
                instagramButton.setVisibility(View.GONE);
            }
            if (installedGPlus) {
                gPlusButton.setVisibility(View.VISIBLE);
            } else {
                gPlusButton.setVisibility(View.GONE);
            }
            if (installedTwitter) {
                twitterButton.setVisibility(View.VISIBLE);
            } else {
                twitterButton.setVisibility(View.GONE);
            }

            shareDialog = alertDialogBuilder.create();
            shareDialog.show();
            // The theme colour is read from preferences under "APP_COLOR_THEME", with "#424242" as
            // the default. parseColor throws on a malformed string, which the outer catch logs.
            int currentColor = Color.parseColor(AppUtils.getPrefString(getActivity(), "APP_COLOR_THEME", "#424242"));
            shareDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(currentColor);
            shareDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(currentColor);
        } catch (Exception e) {
            LogUtils.logException(e);
        }


    }

    /**
     * Acts only when the path names a regular file; otherwise nothing is shown and no message
     * appears. The media scanner is run on the file to obtain a URI, and the resulting intent is
     * started from the scan callback.
     */
    public void setImageAs(String path) {
        try {
            final File file = new File(path);
            if (file.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, final Uri picUri) {
                        try {
                            // The scan callback is not guaranteed to arrive on the main thread, so
                            // progress and startActivity are posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(false);
                                    LogUtils.log(tag, "picUri : " + picUri);
                                    try {
                                        // An ATTACH_DATA chooser with an image MIME type lets the
                                        // user pick the target app; if starting it throws, a plain
                                        // VIEW intent on the same URI is tried instead.
                                        Intent intent = new Intent(
                                                Intent.ACTION_ATTACH_DATA);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);

                                        intent.setDataAndType(picUri, "image/*");
                                        intent.putExtra("mimeType", "image/*");

                                        startActivity(Intent.createChooser(intent, "Set as:"));
                                    } catch (Exception e) {
                                        LogUtils.logException(e);
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(android.content.Intent.ACTION_VIEW);
                                            intent.setDataAndType(picUri, "image/*");
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            LogUtils.logException(ex);
                                        }
                                    }
                                }
                            });


                        } catch (Exception ex) {
                            LogUtils.logException(ex);
                            showProgress(false);
                            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            showProgress(false);
            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
        }

    }


    /**
     * Runs on the handler, after the current callback returns. The list is cleared and refilled
     * from AppUtils.getSavedImages only when storage permission is held, so without it the list is
     * empty and totalCount is 0. Action 1 then runs handlePageChange; any other value, such as the
     * 0 from onCreate, only refreshes the list.
     */
    public void reloadFrames(final int action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                frames.clear();
                if (hasStoragePermission()) {
                    frames.addAll(AppUtils.getSavedImages());
                }
                totalCount = frames.size();
                if (action == 1) {
                    handlePageChange();
                }
            }
        });

    }

    public void applyWhiteTheme() {
        try {
            Color.parseColor("#FFFFFF");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Same empty-path guard as setAsWallpaper; a non-empty path opens the share dialog for that
     * file.
     */
    public void shareCurrentImage() {
        if (currentFrame.path != null && currentFrame.path.length() > 0) {
            showShareDialog(getActivity(), currentFrame.path);
        } else {
            messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

}
