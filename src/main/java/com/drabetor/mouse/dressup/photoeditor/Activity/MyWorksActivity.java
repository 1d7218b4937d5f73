/*
 * Shows the user's saved works as a paged grid of nine thumbnails, loaded asynchronously with
 * Universal Image Loader, and opens a tapped item in ImageViewsActivity. onCreate binds the views,
 * and initViews ends by calling loadFrames, which posts work to the handler that refills frameList
 * from AppUtils.getSavedWorks and hands off to changePage. changePage clears every slot, adjusts
 * pageIndex and calls loadThumbnails to fill the slots for that page. pageIndex, pageSize,
 * totalCount and frameList are shared by the page buttons, the thumbnail taps and the image
 * loaders, and each thumbnail's tag holds the FrameCategory it shows. Returning from the viewer
 * with request code 555 reloads the list and tries to stay on the same page.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.FrameStore;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.ImageUriHelper;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.FrameCategory;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Permission checks, busy and destroyed flags, ads and getContext are not defined here and come
 * from the superclass chain.
 */
public class MyWorksActivity extends BaseActivity {
    /**
     * Shared loader singleton; onCreate assigns it in initImageLoader before initViews, so it is
     * set before any thumbnail load is queued.
     */
    ImageLoader imageLoader;
    /**
     * Grid slots in order: slot n shows frameList item pageIndex * pageSize + (n - 1), and its tag
     * holds that item.
     */
    private ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6, thumbnail7, thumbnail8, thumbnail9;
    /**
     * Each spinner pairs with the thumbnail of the same number and is visible only while that
     * slot's load is running.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6, progressBar7, progressBar8, progressBar9;
    private TextView noMediaText, pageText;
    private ImageView previousImage, nextImage;
    private FrameLayout previousFrame, nextFrame;
    private String logTag = getClass().getSimpleName();
    private FrameStore frameStore = new FrameStore();
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity; loadFrames queues its reload here.
     */
    private Handler handler = new Handler();
    /**
     * All saved works in list order; list positions are the absolute indices used by paging and
     * passed to the viewer. Rebuilt from scratch on each loadFrames.
     */
    private ArrayList<FrameCategory> frameList = new ArrayList<>();
    /**
     * Opens the tapped item, turning the slot into an absolute list index.
     */
    View.OnClickListener thumbClickListener = new View.OnClickListener() {
        public void onClick(View photo) {
            boolean allowed = true;
            // Without permissions the tap is dropped after requesting them, so the user has to tap
            // again once they are granted.
            if (!hasPermissions()) {
                allowed = false;
                askPermissions(ActionCodes.PERMISSIONS);
            }
            if (allowed) {
                FrameCategory category = (FrameCategory) photo.getTag();
                // A null tag means an empty slot: clearThumbnails nulls every tag and
                // loadThumbnails only refills slots that have an item.
                if (category != null) {
                    // absolute index of the clicked thumbnail within the whole list
                    int indexScreen = pageIndex * pageSize;
                    // Adds the slot offset to the page start. Example: pageIndex 1 and thumbnail3
                    // give 1 * 9 + 2 = 11, the twelfth saved work.
                    if (photo == thumbnail1)
                        indexScreen = indexScreen;
                    else if (photo == thumbnail2)
                        indexScreen = indexScreen + 1;
                    else if (photo == thumbnail3)
                        indexScreen = indexScreen + 2;
                    else if (photo == thumbnail4)
                        indexScreen = indexScreen + 3;
                    else if (photo == thumbnail5)
                        indexScreen = indexScreen + 4;
                    else if (photo == thumbnail6)
                        indexScreen = indexScreen + 5;
                    else if (photo == thumbnail7)
                        indexScreen = indexScreen + 6;
                    else if (photo == thumbnail8)
                        indexScreen = indexScreen + 7;
                    else if (photo == thumbnail9)
                        indexScreen = indexScreen + 8;
                    // Passes the absolute index so the viewer can place this item within the whole
                    // list.
                    openFrame(category, indexScreen);
                } else {
                    LogUtils.log(logTag, "No photo");
                }
            }
        }
    };
    /**
     * Handles the next and previous buttons, moving one page at a time and staying put at either
     * end.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // totalCount is only set once a non-empty list has been loaded, so while it is zero
            // both buttons do nothing beyond logging.
            if (totalCount != 0) {
                if (view == nextFrame) {
                    LogUtils.log(logTag, "page number:" + totalCount / pageSize);
                    int start;
                    // Last-page test by integer division. Example: 20 items give 20 / 9 = 2, so
                    // pages 0 to 2 exist and at pageIndex 2 there is no next page.
                    if (pageIndex == (totalCount / pageSize)) {
                        applyDarkTint();
                        onPageNavigation();
                        refreshAfterNavigation();
                    } else {
                        // Covers exact multiples, where the division overcounts by one. Example:
                        // 18 items give 18 / 9 = 2, but at pageIndex 1 the next start is 18, which
                        // equals the size, so there is no page 2.
                        start = (pageIndex + 1) * pageSize;
                        if (frameList.size() == start) {
                            applyDarkTint();
                            onPageNavigation();
                            refreshAfterNavigation();
                        } else {
                            applyLightTint();
                            resetLightTint();
                            // Increments pageIndex, clears the slots and loads the new page.
                            changePage(1);
                            onPageNavigation();
                            refreshAfterNavigation();
                        }
                    }
                } else if (view == previousFrame) {
                    // Page 0 has no predecessor, so previous leaves pageIndex unchanged.
                    if (pageIndex == 0) {
                        resetDarkTint();
                        onPageNavigation();
                        refreshAfterNavigation();
                    } else {
                        applyLightTint();
                        resetLightTint();
                        // Decrements pageIndex and reloads. The action-2 path in changePage
                        // reaches this branch through performClick.
                        changePage(-1);
                        onPageNavigation();
                        refreshAfterNavigation();
                    }
                }
            } else {
                LogUtils.log(logTag, "total page is " + totalCount);
            }
        }
    };
    /**
     * pageSize must equal the number of thumbnail slots (nine) because loadThumbnails fills
     * exactly nine offsets. pageIndex is zero-based; totalCount is copied from frameList's size by
     * loadThumbnails.
     */
    private int pageSize = 9, pageIndex = 0, totalCount = 0;

    private void applyDarkTint() {
        int co = Color.parseColor("#4D4D4D");
    }

    private void applyLightTint() {
        int co = Color.parseColor("#424242");
    }

    private void resetDarkTint() {
        int co = Color.parseColor("#4D4D4D");
    }

    private void resetLightTint() {
        int co = Color.parseColor("#424242");
    }

    /**
     * Fills the nine slots for the current pageIndex from frameList, tagging each slot with its
     * item and starting an async load with a spinner.
     */
    private void loadThumbnails() {
        int size = frameList.size();
        // With an empty list it returns without touching the views or totalCount, leaving the
        // slots as clearThumbnails left them.
        if (size > 0) {
            totalCount = size;
            LogUtils.log(logTag, "total images :" + totalCount);
            // Page label is one-based: pageIndex 0 shows "1".
            pageText.setText(pageIndex + 1 + "");
            // start is final so the anonymous listeners below can capture it for their retry.
            // Example: pageIndex 2 gives start 18.
            final int start = pageSize * pageIndex;
            updatePageTints();
            // Each slot is guarded by size > start + offset, so a last page may be partly filled.
            // Example: 20 items on page 2 fill only slots 1 and 2 (indices 18 and 19).
            if (frameList.size() > start) {
                // The tag is set before the load starts, so a tap works even while the image is
                // still loading.
                thumbnail1.setTag(frameList.get(start));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start)), thumbnail1, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar1Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar1Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start)), thumbnail1);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar1Visible(false);
                    }
                });
            }
            // Same pattern as slot 1, for index start + 1 with progressBar2.
            if (frameList.size() > start + 1) {
                thumbnail2.setTag(frameList.get(start + 1));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 1)), thumbnail2, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar2Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar2Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 1)), thumbnail2);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar2Visible(false);
                    }
                });
            }
            // Same pattern for index start + 2 with progressBar3.
            if (frameList.size() > start + 2) {
                thumbnail3.setTag(frameList.get(start + 2));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 2)), thumbnail3, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar3Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar3Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 2)), thumbnail3);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar3Visible(false);
                    }
                });
            }
            // Same pattern for index start + 3 with progressBar4.
            if (frameList.size() > start + 3) {
                thumbnail4.setTag(frameList.get(start + 3));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 3)), thumbnail4, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar4Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar4Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 3)), thumbnail4);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar4Visible(false);
                    }
                });
            }
            // Same pattern for index start + 4 with progressBar5.
            if (frameList.size() > start + 4) {
                thumbnail5.setTag(frameList.get(start + 4));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 4)), thumbnail5, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar5Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar5Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar5Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 4)), thumbnail5);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar5Visible(false);
                    }
                });
            }
            // Same pattern for index start + 5 with progressBar6.
            if (frameList.size() > start + 5) {
                thumbnail6.setTag(frameList.get(start + 5));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 5)), thumbnail6, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar6Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar6Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar6Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 5)), thumbnail6);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar6Visible(false);
                    }
                });
            }
            // Same pattern for index start + 6 with progressBar7.
            if (frameList.size() > start + 6) {
                thumbnail7.setTag(frameList.get(start + 6));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 6)), thumbnail7, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar7Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar7Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar7Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 6)), thumbnail7);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar7Visible(false);
                    }
                });
            }
            // Same pattern for index start + 7 with progressBar8.
            if (frameList.size() > start + 7) {
                thumbnail8.setTag(frameList.get(start + 7));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 7)), thumbnail8, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar8Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar8Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar8Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 7)), thumbnail8);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar8Visible(false);
                    }
                });
            }
            // Same pattern for the ninth slot, index start + 8 with progressBar9.
            if (frameList.size() > start + 8) {
                thumbnail9.setTag(frameList.get(start + 8));
                imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 8)), thumbnail9, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar9Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar9Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        setProgressBar9Visible(false);
                        imageLoader.displayImage(ImageUriHelper.getImageUri(getContext(), frameList.get(start + 8)), thumbnail9);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar9Visible(false);
                    }
                });
            }
        }
    }

    /**
     * Resets every slot before a page is loaded, so items from the previous page do not linger in
     * slots the new page leaves empty. The null checks let it run whether or not the views were
     * bound.
     */
    private void clearThumbnails() {
        try {
            if (thumbnail1 != null) {
                thumbnail1.invalidate();
                thumbnail1.setImageBitmap(null);
                thumbnail1.setImageResource(R.drawable.transperent_full);
                // Nulling the tag makes thumbClickListener treat the slot as empty until
                // loadThumbnails tags it again.
                thumbnail1.setTag(null);
                // Cancelling the pending display keeps a slow load from the old page from landing
                // in the slot after it is reused.
                imageLoader.cancelDisplayTask(thumbnail1);
            }
            if (thumbnail2 != null) {
                thumbnail2.invalidate();
                thumbnail2.setImageBitmap(null);
                thumbnail2.setImageResource(R.drawable.transperent_full);
                thumbnail2.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail2);
            }
            if (thumbnail3 != null) {
                thumbnail3.invalidate();
                thumbnail3.setImageBitmap(null);
                thumbnail3.setImageResource(R.drawable.transperent_full);
                thumbnail3.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail3);
            }
            if (thumbnail4 != null) {
                thumbnail4.invalidate();
                thumbnail4.setImageBitmap(null);
                thumbnail4.setImageResource(R.drawable.transperent_full);
                thumbnail4.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail4);
            }
            if (thumbnail5 != null) {
                thumbnail5.invalidate();
                thumbnail5.setImageBitmap(null);
                thumbnail5.setImageResource(R.drawable.transperent_full);
                thumbnail5.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail5);
            }
            if (thumbnail6 != null) {
                thumbnail6.invalidate();
                thumbnail6.setImageBitmap(null);
                thumbnail6.setImageResource(R.drawable.transperent_full);
                thumbnail6.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail6);
            }
            if (thumbnail7 != null) {
                thumbnail7.invalidate();
                thumbnail7.setImageBitmap(null);
                thumbnail7.setImageResource(R.drawable.transperent_full);
                thumbnail7.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail7);
            }
            if (thumbnail8 != null) {
                thumbnail8.invalidate();
                thumbnail8.setImageBitmap(null);
                thumbnail8.setImageResource(R.drawable.transperent_full);
                thumbnail8.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail8);
            }
            if (thumbnail9 != null) {
                thumbnail9.invalidate();
                thumbnail9.setImageBitmap(null);
                thumbnail9.setImageResource(R.drawable.transperent_full);
                thumbnail9.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail9);
            }
            // Spinners are hidden directly here instead of relying on the loader's callbacks for
            // the cancelled tasks.
            if (progressBar1 != null) {
                setProgressBar1Visible(false);
            }
            if (progressBar2 != null) {
                setProgressBar2Visible(false);
            }
            if (progressBar3 != null) {
                setProgressBar3Visible(false);
            }
            if (progressBar4 != null) {
                setProgressBar4Visible(false);
            }
            if (progressBar5 != null) {
                setProgressBar5Visible(false);
            }
            if (progressBar6 != null) {
                setProgressBar6Visible(false);
            }
            if (progressBar7 != null) {
                setProgressBar7Visible(false);
            }
            if (progressBar8 != null) {
                setProgressBar8Visible(false);
            }
            if (progressBar9 != null) {
                setProgressBar9Visible(false);
            }
        } catch (Exception ex) {
            // An exception ends the remaining resets and is only logged.
            LogUtils.logException(ex);
        }
    }

    /**
     * Launches the viewer for one item, sending the item as Gson JSON plus its absolute position
     * and the list size.
     */
    private void openFrame(FrameCategory category, int position) {
        try {
            String json = new Gson().toJson(category);
            LogUtils.log(logTag, "FrameCategory::" + json);
            Intent frmIntent = new Intent(MyWorksActivity.this, ImageViewsActivity.class);
            // Position and total are sent as strings, so the receiving activity has to parse them.
            frmIntent.putExtra("start", "" + position);
            frmIntent.putExtra("total", "" + totalCount);
            frmIntent.putExtra("FrameCategory", json);
            // Request code 555 is matched in onActivityResult to reload the list when the viewer
            // returns.
            startActivityForResult(frmIntent, 555);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

    }

    private void initImageLoader() {
        try {
            // An exception is only logged and leaves imageLoader null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * Binds every view, wires the page and thumbnail listeners, hides the spinners and empty text,
     * tints the spinners, then starts the first load.
     */
    private void initViews() {
        noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);
        pageText = (TextView) findViewById(R.id.txt_page);
        // The page label starts hidden, and only its text is updated later in this class.
        pageText.setVisibility(View.INVISIBLE);
        nextImage = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageClickListener);
        previousImage = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);
        thumbnail1 = (ImageView) findViewById(R.id.image01);
        thumbnail1.setOnClickListener(thumbClickListener);
        thumbnail2 = (ImageView) findViewById(R.id.image02);
        thumbnail2.setOnClickListener(thumbClickListener);
        thumbnail3 = (ImageView) findViewById(R.id.image03);
        thumbnail3.setOnClickListener(thumbClickListener);
        thumbnail4 = (ImageView) findViewById(R.id.image04);
        thumbnail4.setOnClickListener(thumbClickListener);
        thumbnail5 = (ImageView) findViewById(R.id.image05);
        thumbnail5.setOnClickListener(thumbClickListener);
        thumbnail6 = (ImageView) findViewById(R.id.image06);
        thumbnail6.setOnClickListener(thumbClickListener);
        thumbnail7 = (ImageView) findViewById(R.id.image07);
        thumbnail7.setOnClickListener(thumbClickListener);
        thumbnail8 = (ImageView) findViewById(R.id.image08);
        thumbnail8.setOnClickListener(thumbClickListener);
        thumbnail9 = (ImageView) findViewById(R.id.image09);
        thumbnail9.setOnClickListener(thumbClickListener);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);
        progressBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);
        progressBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);
        progressBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);
        progressBar7 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar7.setVisibility(View.GONE);
        progressBar8 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar8.setVisibility(View.GONE);
        progressBar9 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar9.setVisibility(View.GONE);
        applyThemeColor();
        // -2 matches no branch in changePage, so pageIndex stays at its initial 0 and only a clear
        // and load happen.
        loadFrames(-2);
    }

    /**
     * Shows the no-media text while the reloaded list is empty and hides it again once there are
     * items.
     */
    private void updateEmptyState() {
        if (frameList != null && frameList.isEmpty()) {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
            resetDarkTint();
            applyDarkTint();
        } else if (noMediaText.getVisibility() == View.VISIBLE) {
            noMediaText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same last-page and first-page tests as pageClickListener, on the totalCount just
     * stored by loadThumbnails.
     */
    private void updatePageTints() {
        if (pageIndex == (totalCount / pageSize)) {
            applyDarkTint();
        }
        if (pageIndex == 0) {
            resetDarkTint();
        }
    }

    /**
     * Reloads the saved works and applies a changePage action code. The work is posted to the
     * handler, so it runs after the current callback (onCreate or onActivityResult) returns.
     */
    public void loadFrames(final int action) {
        handler.post(new Runnable() {
            public void run() {
                frameList.clear();
                // Without permissions the list stays empty and changePage is not called, so only
                // the empty-state text updates.
                if (hasPermissions()) {
                    frameList.addAll(AppUtils.getSavedWorks());
                    changePage(action);
                }
                updateEmptyState();
            }
        });
    }

    /**
     * Action codes: 1 is next page, -1 is previous, 0 returns to the first page and 2 keeps the
     * current page if it still has items. Any other code, such as -2, keeps pageIndex as it is.
     * Each case clears the slots first and ends in loadThumbnails.
     */
    public void changePage(int action) {
        try {
            clearThumbnails();
            if (action == 1) {
                pageIndex += 1;
            } else if (action == -1) {
                pageIndex -= 1;
            } else if (action == 0) {
                pageIndex = 0;
            } else if (action == 2) {
                // stay on the current page, stepping back if it no longer has items
                if (frameList.size() > 0) {
                    // Example: 10 items with pageIndex 1 (start 9); after one is deleted the list
                    // has 9 items, 9 > 9 fails, so the page is empty and a step back is needed.
                    int start = pageIndex * pageSize;
                    LogUtils.log(logTag, "frameData.size():" + frameList.size());
                    LogUtils.log(logTag, "start:" + start);
                    if (frameList.size() > start) {
                        LogUtils.log(logTag, "No Need previous click");
                    } else {
                        LogUtils.log(logTag, "Need previous click");
                        // performClick runs pageClickListener synchronously, which calls
                        // changePage(-1) and loads page 0. This call then continues and loads page
                        // 0 again.
                        previousFrame.performClick();
                    }
                }
            }
            // Runs for every action code, so the slots are always refilled after the clear above.
            loadThumbnails();
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden spinner takes no layout space; called from slot 1's
     * loader callbacks and from clearThumbnails.
     */
    public void setProgressBar1Visible(boolean val) {
        if (val) {
            progressBar1.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar1.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar2Visible(boolean val) {
        if (val) {
            progressBar2.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar2.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar3Visible(boolean val) {
        if (val) {
            progressBar3.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar3.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar4Visible(boolean val) {
        if (val) {
            progressBar4.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar4.setVisibility(ProgressBar.GONE);
        }
    }


    /**
     * Tints all nine spinners with the theme colour saved under "APP_COLOR_THEME", defaulting to
     * "#424242". MULTIPLY multiplies the drawable's pixels by that colour.
     */
    public void applyThemeColor() {
        try {
            // Color.parseColor throws IllegalArgumentException on a malformed string; the catch
            // logs it and the spinners keep their default look.
            int colTheme = Color.parseColor(AppUtils.getPreference(getContext(), "APP_COLOR_THEME", "#424242"));

            progressBar1.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar2.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar3.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar4.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar5.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar6.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar7.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar8.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);
            progressBar9.getIndeterminateDrawable().setColorFilter(colTheme, PorterDuff.Mode.MULTIPLY);

        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    public void setProgressBar5Visible(boolean val) {
        if (val) {
            progressBar5.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar5.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * Releases the thumbnails' images in three passes. Each pass has its own try, so an exception
     * in one pass does not skip the later ones.
     */
    public void clearImages() {
        try {
            thumbnail1.setImageBitmap(null);
            thumbnail2.setImageBitmap(null);
            thumbnail3.setImageBitmap(null);
            thumbnail4.setImageBitmap(null);
            thumbnail5.setImageBitmap(null);
            thumbnail6.setImageBitmap(null);
            thumbnail7.setImageBitmap(null);
            thumbnail8.setImageBitmap(null);
            thumbnail9.setImageBitmap(null);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        try {
            // Resource id 0 is not a valid resource, so this removes any drawable instead of
            // loading one.
            thumbnail1.setImageResource(0);
            thumbnail2.setImageResource(0);
            thumbnail3.setImageResource(0);
            thumbnail4.setImageResource(0);
            thumbnail5.setImageResource(0);
            thumbnail6.setImageResource(0);
            thumbnail7.setImageResource(0);
            thumbnail8.setImageResource(0);
            thumbnail9.setImageResource(0);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }

        try {
            thumbnail1.setImageDrawable(null);
            thumbnail2.setImageDrawable(null);
            thumbnail3.setImageDrawable(null);
            thumbnail4.setImageDrawable(null);
            thumbnail5.setImageDrawable(null);
            thumbnail6.setImageDrawable(null);
            thumbnail7.setImageDrawable(null);
            thumbnail8.setImageDrawable(null);
            thumbnail9.setImageDrawable(null);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    public void setProgressBar6Visible(boolean val) {
        if (val) {
            progressBar6.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar6.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar7Visible(boolean val) {
        if (val) {
            progressBar7.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar7.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar8Visible(boolean val) {
        if (val) {
            progressBar8.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar8.setVisibility(ProgressBar.GONE);
        }
    }

    public void setProgressBar9Visible(boolean val) {
        if (val) {
            progressBar9.setVisibility(ProgressBar.VISIBLE);
        } else {
            progressBar9.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The busy flag is cleared on every result, whatever the request code.
        setBusy(false);
        if (requestCode == 555) {
            try {
                // Action 2 keeps the user on the page they opened the item from, stepping back a
                // page if changes in the viewer left that page empty.
                loadFrames(2);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);
        // The loader must exist before initViews, whose loadFrames call queues the first thumbnail
        // load.
        initImageLoader();
        initViews();

        // Ads are shown only when AppUtils reports them enabled for this context.
        if (AppUtils.isAdsEnabled(getContext())) {
            showBannerAd(R.id.adLayout);
            loadAds();
        }

    }

    @Override
    public void onDestroy() {
        // The destroyed flag is set first, then pending loads are cancelled and images released
        // before the superclass tears the activity down.
        setDestroyed(true);
        clearThumbnails();
        clearImages();
        super.onDestroy();
    }


}
