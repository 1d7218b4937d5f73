/*
 * Lets the user pick a sticker from five asset folders under emoji/, shown twelve at a time in a
 * fixed grid of image views, and opens StikerEdit with the chosen sticker's path. A tab tap sets
 * exactly one category flag and calls reloadCategory, which empties the name list and calls
 * changePage. changePage fills stickerNames from cached folder listings, fetching all five once on
 * a background task if needed, and loadPageImages binds the page's names to the views through
 * ImageLoader. currentPage, itemCount and stickerNames are shared by the listeners and these
 * methods; Next on a last page or Previous on a first page moves round the categories in a ring.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.assets.AssetsUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.FrameStore;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Relies on BaseActivity for getActivityContext, showLoading, trackClick, onPageNavigated,
 * initAdLayout, showBannerAd and releaseResources.
 */
public class StickerActivity extends BaseActivity {

    /**
     * Log tag for the tagged LogUtils messages in this class.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Twelve sticker slots, filled in order from list index currentPage * pageSize; each slot's
     * tag holds the sticker name it shows, or null when the slot is empty.
     */
    private ImageView stickerImage01;
    private ImageView stickerImage02;
    private ImageView stickerImage03;
    private ImageView stickerImage04;
    private ImageView stickerImage05;
    private ImageView stickerImage06;
    private ImageView stickerImage07;
    private ImageView stickerImage08;
    private ImageView stickerImage09;
    private ImageView stickerImage10;
    private ImageView stickerImage11;
    private ImageView stickerImage12;
    /**
     * Tab icons; updateTabColors tints the selected one with the theme color and leaves the other
     * four white.
     */
    private ImageView smileyTabIcon;
    private ImageView symbolsTabIcon;
    private ImageView objectsTabIcon;
    private ImageView placesTabIcon;
    private ImageView natureTabIcon;
    /**
     * Navigation arrows; they are white when enabled and multiplied by 0xFF4d4d4d when dimmed.
     */
    private ImageView nextIcon;
    private ImageView previousIcon;

    // the tabs
    private FrameLayout smileyTab;
    private FrameLayout symbolsTab;
    private FrameLayout objectsTab;
    private FrameLayout placesTab;
    private FrameLayout natureTab;

    /**
     * Clickable frames around the arrow icons; both use pageNavClickListener, which compares the
     * clicked view with these two fields.
     */
    private FrameLayout nextFrame;
    private FrameLayout previousFrame;

    /**
     * One spinner per slot with the same number, visible only while ImageLoader is loading that
     * slot's sticker.
     */
    private ProgressBar progressBar01;
    private ProgressBar progressBar02;
    private ProgressBar progressBar03;
    private ProgressBar progressBar04;
    private ProgressBar progressBar05;
    private ProgressBar progressBar06;
    private ProgressBar progressBar07;
    private ProgressBar progressBar08;
    private ProgressBar progressBar09;
    private ProgressBar progressBar10;
    private ProgressBar progressBar11;
    private ProgressBar progressBar12;

    /**
     * Matches the twelve slots; loadPageImages fills at most this many views per page.
     */
    private int pageSize = 12;
    /**
     * Zero-based index of the page shown within the current category.
     */
    private int currentPage = 0;
    /**
     * Number of names in stickerNames once changePage has filled it for the current category; 0
     * means the names are not in yet, which makes pageNavClickListener call changePage(0) instead
     * of paging.
     */
    private int itemCount = 0;
    /**
     * Asset file names of the current category only; reloadCategory clears it on every category
     * switch.
     */
    private ArrayList<String> stickerNames = new ArrayList<>();
    /**
     * Folder prefix passed with a sticker name to AssetsUtils.getStickerPath. changePage sets it
     * to the selected category's folder, ending with a slash, before any slot gets a tag, so this
     * initial value is never used to build a path.
     */
    private String emojiFolder = "emoji/smiley";

    /**
     * Category selection. Every select*Tab call leaves exactly one flag true, and changePage,
     * updateTabColors and both category-cycle methods test them in if-else chains, acting on the
     * first true one.
     */
    private boolean showSmiley = false;
    private boolean showPlaces = false;
    private boolean showObjects = false;
    private boolean showSymbols = false;
    private boolean showNature = false;

    /**
     * Cached listings of the five asset folders. An empty array means not listed yet, which makes
     * changePage start loadEmojiListsAsync; one run of that task fills all five.
     */
    private String[] smileyFiles = {};
    private String[] symbolsFiles = {};
    private String[] placesFiles = {};
    private String[] objectsFiles = {};
    private String[] natureFiles = {};
    /**
     * Shared ImageLoader from initImageLoader; clearImages and loadPageImages both call it, so it
     * has to be set before the first page change.
     */
    ImageLoader imageLoader;
    private FrameStore messageHelper = new FrameStore();

    /**
     * Looks up every view, wires the three shared click listeners, hides the spinners and tints
     * the icons, then selects the places category so the first page load, and if needed the
     * background listing of the asset folders, starts from here.
     */
    private void initViews() {
        // initializing the tab icons
        smileyTabIcon = (ImageView) findViewById(R.id.img_smiley_emoji);
        // All five tab frames get the same listener; it tells them apart by comparing the clicked
        // view with these fields.
        smileyTab = (FrameLayout) findViewById(R.id.frm_smiley_emoji);
        smileyTab.setOnClickListener(tabClickListener);

        natureTabIcon = (ImageView) findViewById(R.id.img_nature_emoji);
        natureTab = (FrameLayout) findViewById(R.id.frm_nature_emoji);
        natureTab.setOnClickListener(tabClickListener);

        objectsTabIcon = (ImageView) findViewById(R.id.img_objects_emoji);
        objectsTab = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        objectsTab.setOnClickListener(tabClickListener);

        placesTabIcon = (ImageView) findViewById(R.id.img_places_emoji);
        placesTab = (FrameLayout) findViewById(R.id.frm_places_emoji);
        placesTab.setOnClickListener(tabClickListener);

        symbolsTabIcon = (ImageView) findViewById(R.id.img_symbols_emoji);
        symbolsTab = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
        symbolsTab.setOnClickListener(tabClickListener);

        //initializing the navigation icons
        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextFrame = (FrameLayout) findViewById(R.id.frm_next);
        // Both arrow frames share one listener, which branches on which frame was clicked.
        nextFrame.setOnClickListener(pageNavClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousFrame = (FrameLayout) findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageNavClickListener);

        //initialize stickers images
        stickerImage01 = (ImageView) findViewById(R.id.image01);
        // All twelve slots share imageClickListener, which reads the sticker name from the clicked
        // slot's tag rather than from its position.
        stickerImage01.setOnClickListener(imageClickListener);

        stickerImage02 = (ImageView) findViewById(R.id.image02);
        stickerImage02.setOnClickListener(imageClickListener);

        stickerImage03 = (ImageView) findViewById(R.id.image03);
        stickerImage03.setOnClickListener(imageClickListener);

        stickerImage04 = (ImageView) findViewById(R.id.image04);
        stickerImage04.setOnClickListener(imageClickListener);

        stickerImage05 = (ImageView) findViewById(R.id.image05);
        stickerImage05.setOnClickListener(imageClickListener);

        stickerImage06 = (ImageView) findViewById(R.id.image06);
        stickerImage06.setOnClickListener(imageClickListener);

        stickerImage07 = (ImageView) findViewById(R.id.image07);
        stickerImage07.setOnClickListener(imageClickListener);

        stickerImage08 = (ImageView) findViewById(R.id.image08);
        stickerImage08.setOnClickListener(imageClickListener);

        stickerImage09 = (ImageView) findViewById(R.id.image09);
        stickerImage09.setOnClickListener(imageClickListener);

        stickerImage10 = (ImageView) findViewById(R.id.image10);
        stickerImage10.setOnClickListener(imageClickListener);

        stickerImage11 = (ImageView) findViewById(R.id.image11);
        stickerImage11.setOnClickListener(imageClickListener);

        stickerImage12 = (ImageView) findViewById(R.id.image12);
        stickerImage12.setOnClickListener(imageClickListener);

        // initializing the loaders
        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        // Spinners stay gone until a slot's image load starts.
        progressBar01.setVisibility(View.GONE);
        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);
        progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);
        progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);
        progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);
        progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.GONE);
        progressBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        progressBar11.setVisibility(View.GONE);
        progressBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        progressBar12.setVisibility(View.GONE);

        // setup the app colors
        applyThemeColor();

        // start on the places category
        showSmiley = false;
        // Same flag state selectPlacesTab sets, so places is the first category shown and its tab
        // gets the highlight.
        showPlaces = true;
        showObjects = false;
        showSymbols = false;
        showNature = false;
        // -2 matches none of changePage's direction cases, so currentPage stays at the 0 that
        // reloadCategory sets.
        reloadCategory(-2);
    }

    /**
     * Called by loadPageImages once currentPage is final for the page about to be bound.
     */
    private void updateNavigationState() {
        // Integer division: 30 names give a last page index of (30 - 1) / 12 = 2, and 24 names
        // give 1. Both checks reset the icons to their undimmed look.
        if (currentPage == ((itemCount - 1) / pageSize)) {
            enableNextIcon();
        }
        if (currentPage == 0) {
            enablePreviousIcon();
        }
    }

    /**
     * Multiplying each color channel by 0x4d darkens the arrow; only goToNextCategory calls this,
     * when no category flag is set.
     */
    private void dimNextIcon() {
        nextIcon.setColorFilter(0xFF4d4d4d, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Multiplying by white leaves the icon's pixels unchanged, which undoes dimNextIcon.
     */
    private void enableNextIcon() {
        nextIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Same darkening as dimNextIcon; only goToPreviousCategory calls it, when no category flag is
     * set.
     */
    private void dimPreviousIcon() {
        previousIcon.setColorFilter(0xFF4d4d4d, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Undoes dimPreviousIcon.
     */
    private void enablePreviousIcon() {
        previousIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Empties all twelve slots before a new page is drawn: each gets the transparent drawable,
     * loses its tag so imageClickListener ignores it, and has any pending ImageLoader task
     * cancelled so a late load cannot paint a sticker from the previous page onto it. All spinners
     * are then hidden. Any exception, such as imageLoader still being null, is logged and skips
     * every step after it.
     */
    private  void clearImages(){
        try {
            // removing all images and progresses
            if (stickerImage01 != null) {
                // The null checks let this run even for slots that were never bound, as onDestroy
                // also calls it.
                stickerImage01.invalidate();
                stickerImage01.setImageBitmap(null);
                stickerImage01.setImageResource(R.drawable.transperent_full);
                stickerImage01.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage01);
            }
            if (stickerImage02 != null) {
                stickerImage02.invalidate();
                stickerImage02.setImageBitmap(null);
                stickerImage02.setImageResource(R.drawable.transperent_full);
                stickerImage02.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage02);
            }
            if (stickerImage03 != null) {
                stickerImage03.invalidate();
                stickerImage03.setImageBitmap(null);
                stickerImage03.setImageResource(R.drawable.transperent_full);
                stickerImage03.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage03);
            }
            if (stickerImage04 != null) {
                stickerImage04.invalidate();
                stickerImage04.setImageBitmap(null);
                stickerImage04.setImageResource(R.drawable.transperent_full);
                stickerImage04.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage04);
            }
            if (stickerImage05 != null) {
                stickerImage05.invalidate();
                stickerImage05.setImageBitmap(null);
                stickerImage05.setImageResource(R.drawable.transperent_full);
                stickerImage05.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage05);
            }
            if (stickerImage06 != null) {
                stickerImage06.invalidate();
                stickerImage06.setImageBitmap(null);
                stickerImage06.setImageResource(R.drawable.transperent_full);
                stickerImage06.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage06);
            }
            if (stickerImage07 != null) {
                stickerImage07.invalidate();
                stickerImage07.setImageBitmap(null);
                stickerImage07.setImageResource(R.drawable.transperent_full);
                stickerImage07.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage07);
            }
            if (stickerImage08 != null) {
                stickerImage08.invalidate();
                stickerImage08.setImageBitmap(null);
                stickerImage08.setImageResource(R.drawable.transperent_full);
                stickerImage08.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage08);
            }
            if (stickerImage09 != null) {
                stickerImage09.invalidate();
                stickerImage09.setImageBitmap(null);
                stickerImage09.setImageResource(R.drawable.transperent_full);
                stickerImage09.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage09);
            }
            if (stickerImage10 != null) {
                stickerImage10.invalidate();
                stickerImage10.setImageBitmap(null);
                stickerImage10.setImageResource(R.drawable.transperent_full);
                stickerImage10.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage10);
            }
            if (stickerImage11 != null) {
                stickerImage11.invalidate();
                stickerImage11.setImageBitmap(null);
                stickerImage11.setImageResource(R.drawable.transperent_full);
                stickerImage11.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage11);
            }
            if (stickerImage12 != null) {
                stickerImage12.invalidate();
                stickerImage12.setImageBitmap(null);
                stickerImage12.setImageResource(R.drawable.transperent_full);
                stickerImage12.setTag(null);
                imageLoader.cancelDisplayTask(stickerImage12);
            }
            // hide all spinners
            if (progressBar01 != null) {
                setProgressBar01Visible(false);
            }
            if (progressBar02 != null) {
                setProgressBar02Visible(false);
            }
            if (progressBar03 != null) {
                setProgressBar03Visible(false);
            }
            if (progressBar04 != null) {
                setProgressBar04Visible(false);
            }
            if (progressBar05 != null) {
                setProgressBar05Visible(false);
            }
            if (progressBar06 != null) {
                setProgressBar06Visible(false);
            }
            if (progressBar07 != null) {
                setProgressBar07Visible(false);
            }
            if (progressBar08 != null) {
                setProgressBar08Visible(false);
            }
            if (progressBar09 != null) {
                setProgressBar09Visible(false);
            }
            if (progressBar10 != null) {
                setProgressBar10Visible(false);
            }
            if (progressBar11 != null) {
                setProgressBar11Visible(false);
            }
            if (progressBar12 != null) {
                setProgressBar12Visible(false);
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }


    /**
     * Starts StikerEdit with the selected sticker's asset path under the sticker_path extra, built
     * from the current emojiFolder and the tapped name, then closes this picker. Any exception is
     * logged before finish is reached, so the picker stays open.
     */
    private void openStickerEditor(String stickerName) {
        try {
            Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
            intent.putExtra("sticker_path", AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerName));
            // The editor answers the screen that asked this picker for a sticker.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            // finish runs after startActivity, so this picker leaves the back stack once the
            // editor has been launched.
            finish();
        } catch (Exception ex) {
            LogUtils.log(ex);
        }
    }

    /**
     * Shared by all twelve slots. loadPageImages sets each slot's tag to its sticker name and
     * clearImages nulls it, so a tap on an empty slot only logs.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String stickerName = (String) view.getTag();
            if (stickerName != null) {
                openStickerEditor(stickerName);
            } else {
                LogUtils.log(tag, "No photo");
            }
        }
    };

    /**
     * Compares the clicked view with each tab frame and selects that category with direction -2,
     * which opens it on page 0.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs on every tab tap, including a tap on the tab already selected, which reloads
            // that category from page 0.
            trackClick();
            if (view == smileyTab) {
                StickerActivity.this.selectSmileyTab(-2);
            } else if (view == natureTab) {
                StickerActivity.this.selectNatureTab(-2);
            } else if (view == objectsTab) {
                StickerActivity.this.selectObjectsTab(-2);
            } else if (view == placesTab) {
                StickerActivity.this.selectPlacesTab(-2);
            } else if (view == symbolsTab) {
                StickerActivity.this.selectSymbolsTab(-2);
            }
        }
    };

    /**
     * Handles both arrows. With 30 names the pages are 0 to 2: Next on page 1 calls changePage(1)
     * and shows entries 24 to 29, Next on page 2 moves to the next category, and Previous on page
     * 0 moves to the previous category, opening on its last page.
     */
    View.OnClickListener pageNavClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the last page index: (30 - 1) names / 12 = 2.
            if (itemCount != 0) {
                // itemCount is non-zero here, so (itemCount - 1) / pageSize is the last page
                // index.
                LogUtils.log(tag, "page number:" + ((itemCount - 1) / pageSize));
                if (view == nextFrame) {
                    // On the last page, Next moves to the next category instead of paging.
                    if (currentPage == ((itemCount - 1) / pageSize)) {
                        StickerActivity.this.enableNextIcon();
                        // goToNextCategory resets paging and loads the next category from page 0;
                        // trackClick and onPageNavigated then run after the move, as in every
                        // branch below.
                        StickerActivity.this.goToNextCategory();
                        StickerActivity.this.trackClick();
                        StickerActivity.this.onPageNavigated();
                    } else {
                        StickerActivity.this.enablePreviousIcon();
                        StickerActivity.this.enableNextIcon();
                        StickerActivity.this.changePage(1);
                        StickerActivity.this.trackClick();
                        StickerActivity.this.onPageNavigated();
                    }
                } else if (view == previousFrame) {
                    // On page 0, Previous moves to the previous category, which opens on its last
                    // page through direction -3.
                    if (currentPage == 0) {
                        StickerActivity.this.goToPreviousCategory();
                        StickerActivity.this.trackClick();
                        StickerActivity.this.onPageNavigated();
                    } else {
                        StickerActivity.this.enableNextIcon();
                        StickerActivity.this.enablePreviousIcon();
                        // The earlier page is always complete, since the page after it exists, so
                        // changePage(-1) takes its first early branch and binds at once.
                        StickerActivity.this.changePage(-1);
                        StickerActivity.this.trackClick();
                        StickerActivity.this.onPageNavigated();
                    }
                }
            } else {
                LogUtils.log(tag, "total page is " + itemCount);
                // Names are not loaded yet; changePage(0) resets to page 0 and starts the
                // background listing if the selected category's array is still empty.
                StickerActivity.this.changePage(0);
            }
        }
    };

    /**
     * Reached from a tab tap, from Next after nature and from Previous after places; only the
     * smiley flag ends up true.
     */
    private void selectSmileyTab(int navigateDirection) {
        showSmiley = true;
        showPlaces = false;
        showObjects = false;
        showSymbols = false;
        showNature = false;
        reloadCategory(navigateDirection);
    }

    /**
     * Reached from a tab tap, from Next after symbols and from Previous after smiley.
     */
    private void selectNatureTab(int navigateDirection) {
        showSmiley = false;
        showPlaces = false;
        showObjects = false;
        showSymbols = false;
        showNature = true;
        reloadCategory(navigateDirection);
    }

    /**
     * Reached from a tab tap, from Next after places and from Previous after symbols.
     */
    private void selectObjectsTab(int navigateDirection) {
        showSmiley = false;
        showPlaces = false;
        showObjects = true;
        showSymbols = false;
        showNature = false;
        reloadCategory(navigateDirection);
    }

    /**
     * Reached from a tab tap, from Next after smiley and from Previous after objects; initViews
     * sets the same flags directly for the first screen.
     */
    private void selectPlacesTab(int navigateDirection) {
        showSmiley = false;
        showPlaces = true;
        showObjects = false;
        showSymbols = false;
        showNature = false;
        reloadCategory(navigateDirection);
    }

    /**
     * Reached from a tab tap, from Next after objects and from Previous after nature.
     */
    private void selectSymbolsTab(int navigateDirection) {
        showSmiley = false;
        showPlaces = false;
        showObjects = false;
        showSymbols = true;
        showNature = false;
        reloadCategory(navigateDirection);
    }

    /**
     * Resets paging for a newly selected category: page 0, itemCount 0 and an empty name list, so
     * neither early branch in changePage can match and it must refill stickerNames from the cached
     * arrays. Both arrows go back to white and the tab tint follows the new flag before the page
     * is drawn.
     */
    private void reloadCategory(int navigateDirection) {
        currentPage = 0;
        itemCount = 0;
        stickerNames.clear();
        StickerActivity.this.enablePreviousIcon();
        StickerActivity.this.enableNextIcon();
        updateTabColors();

        // The direction passed on is -2 or -3; neither changes currentPage in changePage, and -3
        // later moves it to the last page inside loadPageImages.
        changePage(navigateDirection);
    }

    /**
     * Lists all five emoji folders on a background thread, so one run fills every cached array and
     * later category switches skip this task. showLoading brackets the work on the UI thread, and
     * onPostExecute calls changePage again with the same direction, which now finds the listing
     * filled. An IOException is logged and leaves any array not yet assigned in that run at its
     * earlier value.
     */
    private void loadEmojiListsAsync(final int navigateDirection) {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    // Only the file names are kept; changePage adds the folder prefix through
                    // emojiFolder when building paths.
                    smileyFiles = StickerActivity.this.getAssets().list("emoji/smiley");
                    symbolsFiles = StickerActivity.this.getAssets().list("emoji/symbols");
                    placesFiles = StickerActivity.this.getAssets().list("emoji/places");
                    objectsFiles = StickerActivity.this.getAssets().list("emoji/objects");
                    natureFiles = StickerActivity.this.getAssets().list("emoji/nature");
                } catch (IOException e) {
                    LogUtils.log(e);
                }
                return null;
            }

            // Runs on the UI thread before doInBackground, showing the loading indicator for the
            // listing.
            protected void onPreExecute() {
                super.onPreExecute();
                StickerActivity.this.showLoading(true);
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                StickerActivity.this.showLoading(false);
                // This call draws the first page after a fresh listing; the earlier changePage
                // call returned with itemCount still at 0.
                StickerActivity.this.changePage(navigateDirection);
            }
        }.execute();
    }

    /**
     * Binds the current page's names to the slots. Slot n shows stickerNames[start + n - 1] only
     * if that index exists, so the last page may fill fewer slots and the rest stay as clearImages
     * left them. Each slot's tag gets the name before its load, then ImageLoader loads the asset
     * path with a listener that shows the slot's spinner while loading and hides it on completion,
     * failure or cancel. On failure the same path is requested once more without a listener.
     */
    private void loadPageImages(int navigateDirection) {
        if (stickerNames.size() > 0) {
            // -3 jumps to the last page of the category
            if (navigateDirection == -3) {
                // Integer division gives the last page index. (30 - 1) names / 12 = 2, so page 2
                // starts at entry 24; 24 names end on page 1.
                currentPage = (itemCount - 1) / pageSize;
                // 24 names give (24 - 1) / 12 = 1, so the last page is page 1 with all twelve
                // slots filled.
                LogUtils.log(tag, "page number:" + currentPage);
            }

            // start is the list index for slot 1: page 2 gives 2 * 12 = 24.
            final int start = currentPage * pageSize;
            updateNavigationState();

            // With 30 names and start 24, slots 1 to 6 get entries 24 to 29 and the checks for
            // slots 7 to 12 fail.
            if (stickerNames.size() > start) {
                // The tag is set before the load starts, so the slot can be tapped while its image
                // is still loading.
                stickerImage01.setTag(stickerNames.get(start));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start)), stickerImage01, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar01Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar01Visible(false);
                        // start is final so these callbacks can read it. The retry has no
                        // listener, so this slot's spinner stays hidden during it; each slot below
                        // repeats this pattern with its own offset and bar.
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start)),
                                stickerImage01);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar01Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar01Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 1) {
                stickerImage02.setTag(stickerNames.get(start + 1));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 1)), stickerImage02, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar02Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar02Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 1)),
                                stickerImage02);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar02Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar02Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 2) {
                stickerImage03.setTag(stickerNames.get(start + 2));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 2)), stickerImage03, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar03Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar03Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 2)),
                                stickerImage03);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar03Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar03Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 3) {
                stickerImage04.setTag(stickerNames.get(start + 3));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 3)), stickerImage04, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar04Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar04Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 3)),
                                stickerImage04);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar04Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar04Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 4) {
                stickerImage05.setTag(stickerNames.get(start + 4));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 4)), stickerImage05, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar05Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar05Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 4)),
                                stickerImage05);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar05Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar05Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 5) {
                stickerImage06.setTag(stickerNames.get(start + 5));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 5)), stickerImage06, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar06Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar06Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 5)),
                                stickerImage06);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar06Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar06Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 6) {
                stickerImage07.setTag(stickerNames.get(start + 6));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 6)), stickerImage07, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar07Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar07Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 6)),
                                stickerImage07);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar07Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar07Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 7) {
                stickerImage08.setTag(stickerNames.get(start + 7));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 7)), stickerImage08, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar08Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar08Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 7)),
                                stickerImage08);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar08Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar08Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 8) {
                stickerImage09.setTag(stickerNames.get(start + 8));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 8)), stickerImage09, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar09Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar09Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 8)),
                                stickerImage09);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar09Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar09Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 9) {
                stickerImage10.setTag(stickerNames.get(start + 9));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 9)), stickerImage10, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar10Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar10Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 9)),
                                stickerImage10);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar10Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar10Visible(false);
                    }
                });
            }

            if (stickerNames.size() > start + 10) {
                stickerImage11.setTag(stickerNames.get(start + 10));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 10)), stickerImage11, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar11Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar11Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 10)),
                                stickerImage11);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar11Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar11Visible(false);
                    }
                });
            }

            // Offset 11 is the last index a page covers: page 2 ends at entry 35.
            if (stickerNames.size() > start + 11) {
                stickerImage12.setTag(stickerNames.get(start + 11));
                imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 11)), stickerImage12, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    public void onLoadingStarted(String s, View view) {
                        StickerActivity.this.setProgressBar12Visible(true);
                    }

                    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        StickerActivity.this.setProgressBar12Visible(false);
                        imageLoader.displayImage(AssetsUtils.getStickerPath(getActivityContext(), emojiFolder, stickerNames.get(start + 11)),
                                stickerImage12);
                    }

                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        StickerActivity.this.setProgressBar12Visible(false);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        StickerActivity.this.setProgressBar12Visible(false);
                    }
                });
            }
        }
    }

    /**
     * getInstance returns the library's shared ImageLoader; onCreate calls this before initViews,
     * whose first page load uses it.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    // 1 = next page, -1 = previous page, 0 = first page
    public void changePage(int navigateDirection) {
        // Directions -2 and -3 keep currentPage as it is. The page is drawn at once when
        // stickerNames covers it fully, or when the whole category is in and this is its short
        // last page. Otherwise the names come from the cached array for the selected category, or,
        // if that array is still empty, the folder listings are fetched first and this method runs
        // again afterwards. Exceptions are logged.
        try {
            clearImages();

            if (navigateDirection == 1) {
                currentPage = currentPage + 1;
            } else if (navigateDirection == -1) {
                currentPage = currentPage - 1;
            } else if (navigateDirection == 0) {
                currentPage = 0;
            }

            // pageEndIndex is one past the page's last slot: page 1 gives 24. With 30 names, pages
            // 0 and 1 pass the first check, and page 2, ending at 36, passes the second once
            // itemCount is 30.
            int pageEndIndex = (currentPage * pageSize) + pageSize;
            if (stickerNames.size() >= pageEndIndex) {
                loadPageImages(navigateDirection);
            } else if (itemCount != 0 && itemCount == stickerNames.size()) {
                loadPageImages(navigateDirection);
            } else {
                // Reached when stickerNames does not yet hold the category, as right after
                // reloadCategory cleared it.
                if (showSmiley) {
                    // get the smiley emojis
                    emojiFolder = "emoji/smiley/";
                    // An empty array means not listed yet: the background task takes over and
                    // calls changePage again, and itemCount stays 0 below, so nothing is drawn on
                    // this pass.
                    if (smileyFiles != null && smileyFiles.length == 0) {
                        loadEmojiListsAsync(navigateDirection);
                    } else {
                        // Names keep the order AssetManager.list returned; nothing here sorts
                        // them.
                        Collections.addAll(stickerNames, smileyFiles);
                    }
                } else if (showPlaces) {
                    // get the places emojis
                    emojiFolder = "emoji/places/";
                    if (placesFiles != null && placesFiles.length == 0) {
                        loadEmojiListsAsync(navigateDirection);
                    } else {
                        Collections.addAll(stickerNames, placesFiles);
                    }
                } else if (showObjects) {
                    // get the objects emojis
                    emojiFolder = "emoji/objects/";
                    if (objectsFiles != null && objectsFiles.length == 0) {
                        loadEmojiListsAsync(navigateDirection);
                    } else {
                        Collections.addAll(stickerNames, objectsFiles);
                    }
                } else if (showSymbols) {
                    // get the symbols emojis
                    emojiFolder = "emoji/symbols/";
                    if (symbolsFiles != null && symbolsFiles.length == 0) {
                        loadEmojiListsAsync(navigateDirection);
                    } else {
                        Collections.addAll(stickerNames, symbolsFiles);
                    }

                } else if (showNature) {
                    // get the nature emojis
                    emojiFolder = "emoji/nature/";
                    if (natureFiles != null && natureFiles.length == 0) {
                        loadEmojiListsAsync(navigateDirection);
                    } else {
                        Collections.addAll(stickerNames, natureFiles);
                    }
                }

                // itemCount is set only here, apart from its reset in reloadCategory; the second
                // early branch above and pageNavClickListener both rely on it matching the list
                // size.
                itemCount = stickerNames.size();
                if (itemCount != 0 && itemCount == stickerNames.size()) {
                    loadPageImages(navigateDirection);
                }
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden spinner takes no layout space; bars 02 to 12 follow
     * the same pattern.
     */
    public void setProgressBar01Visible(boolean status) {
        if (status) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }
    }

    public void setProgressBar02Visible(boolean status) {
        if (status) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }
    }

    public void setProgressBar03Visible(boolean status) {
        if (status) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }
    }

    public void setProgressBar04Visible(boolean status) {
        if (status) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both arrows white and tints all twelve spinners with the theme color that AppUtils
     * returns for APP_COLOR_THEME, called with #424242 as its default argument. If
     * Color.parseColor rejects that string, the catch logs it after the arrows are already white,
     * and the spinners keep their own color.
     */
    public void applyThemeColor() {
        try {
            // setting the color of navigation icons
            int color = Color.WHITE;
            nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            //change the colors of progress drawable
            int progressColor = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#424242"));
            // Each spinner's indeterminate drawable is multiplied by the theme color.
            progressBar01.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar10.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar11.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
            progressBar12.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e1) {
            LogUtils.log(e1);
        }
    }

    public void setProgressBar05Visible(boolean status) {
        if (status) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all five tab icons to white first so the previous selection loses its tint, then
     * tints the first tab whose flag is true, checked in the order smiley, places, objects,
     * symbols, nature.
     */
    public void updateTabColors() {
        int color = Color.WHITE;
        smileyTabIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        symbolsTabIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        objectsTabIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        placesTabIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        natureTabIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Same key and default as applyThemeColor, so the selected tab and the spinners share one
        // color.
        int selectedColor = Color.parseColor(AppUtils.getString(getActivityContext(), "APP_COLOR_THEME", "#424242"));
        if (showSmiley) {
            smileyTabIcon.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else if (showPlaces) {
            placesTabIcon.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else if (showObjects) {
            objectsTabIcon.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else if (showSymbols) {
            symbolsTabIcon.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else if (showNature) {
            natureTabIcon.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setProgressBar06Visible(boolean status) {
        if (status) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }
    }

    // moves on to the next category after the last page
    public void goToNextCategory() {
        // The cycle runs places, objects, symbols, nature, smiley, then back to places; direction
        // -2 opens each category on page 0. The arrow is dimmed only when no flag is set.
        if (showPlaces) {
            LogUtils.log(tag, "places_emojis_loaded:");
            StickerActivity.this.selectObjectsTab(-2);
        } else if (showObjects) {
            LogUtils.log(tag, "objects_emojis_loaded:");
            StickerActivity.this.selectSymbolsTab(-2);
        } else if (showSymbols) {
            LogUtils.log(tag, "symbols_emojis_loaded:");
            StickerActivity.this.selectNatureTab(-2);
        } else if (showNature) {
            LogUtils.log(tag, "nature_emojis_loaded:");
            StickerActivity.this.selectSmileyTab(-2);
        } else if (showSmiley) {
            LogUtils.log(tag, "smiley_emojis_loaded:");
            StickerActivity.this.selectPlacesTab(-2);
        } else {
            dimNextIcon();
        }
    }

    public void setProgressBar07Visible(boolean status) {
        if (status) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }
    }

    public void setProgressBar08Visible(boolean status) {
        if (status) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }
    }

    public void setProgressBar09Visible(boolean status) {
        if (status) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }
    }

    public void setProgressBar10Visible(boolean status) {
        if (status) {
            progressBar10.setVisibility(View.VISIBLE);
        } else {
            progressBar10.setVisibility(View.GONE);
        }
    }

    public void setProgressBar11Visible(boolean status) {
        if (status) {
            progressBar11.setVisibility(View.VISIBLE);
        } else {
            progressBar11.setVisibility(View.GONE);
        }
    }

    public void setProgressBar12Visible(boolean status) {
        if (status) {
            progressBar12.setVisibility(View.VISIBLE);
        } else {
            progressBar12.setVisibility(View.GONE);
        }
    }

    /**
     * Called by pageNavClickListener when Previous is pressed on page 0.
     */
    public void goToPreviousCategory() {
        // This is the reverse of the cycle in goToNextCategory. -3 makes loadPageImages set
        // currentPage to the last page once the new category's names are in.
        if (showPlaces) {
            LogUtils.log(tag, "places_emojis_loaded:");
            // Smiley comes before places, the category shown first, so Previous on the opening
            // page lands on smiley's last page.
            StickerActivity.this.selectSmileyTab(-3);
        } else if (showObjects) {
            LogUtils.log(tag, "objects_emojis_loaded:");
            StickerActivity.this.selectPlacesTab(-3);
        } else if (showSymbols) {
            LogUtils.log(tag, "symbols_emojis_loaded:");
            StickerActivity.this.selectObjectsTab(-3);
        } else if (showNature) {
            LogUtils.log(tag, "nature_emojis_loaded:");
            StickerActivity.this.selectSymbolsTab(-3);
        } else if (showSmiley) {
            LogUtils.log(tag, "smiley_emojis_loaded:");
            StickerActivity.this.selectNatureTab(-3);
        } else {
            dimPreviousIcon();
        }
    }

    /**
     * Hides the loading indicator once a result comes back, after the base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        showLoading(false);
    }


    /**
     * The layout must be set before views are looked up, and imageLoader before initViews, because
     * initViews ends by loading the first page, which calls clearImages and imageLoader. The
     * banner ad is added only when AppUtils.shouldShowAds returns true.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker);
        initImageLoader();
        initViews();

        // showing the ads
        if (AppUtils.shouldShowAds(getActivityContext())) {
            // initAdLayout takes the ad container's id from the layout before showBannerAd is
            // called.
            initAdLayout(R.id.adLayout);
            showBannerAd();
        }
    }

    /**
     * Drops each slot's image in three passes: bitmap, resource id 0 and drawable. Each pass has
     * its own try, so an exception in one still lets the next run.
     */
    public void releaseImages(){
        // free up the images;
        try {
            stickerImage01.setImageBitmap(null);
            stickerImage02.setImageBitmap(null);
            stickerImage03.setImageBitmap(null);
            stickerImage04.setImageBitmap(null);
            stickerImage05.setImageBitmap(null);
            stickerImage06.setImageBitmap(null);
            stickerImage07.setImageBitmap(null);
            stickerImage08.setImageBitmap(null);
            stickerImage09.setImageBitmap(null);
            stickerImage10.setImageBitmap(null);
            stickerImage11.setImageBitmap(null);
            stickerImage12.setImageBitmap(null);
        } catch (Exception e) {
            LogUtils.log(e);
        }
        try {
            stickerImage01.setImageResource(0);
            stickerImage02.setImageResource(0);
            stickerImage03.setImageResource(0);
            stickerImage04.setImageResource(0);
            stickerImage05.setImageResource(0);
            stickerImage06.setImageResource(0);
            stickerImage07.setImageResource(0);
            stickerImage08.setImageResource(0);
            stickerImage09.setImageResource(0);
            stickerImage10.setImageResource(0);
            stickerImage11.setImageResource(0);
            stickerImage12.setImageResource(0);
        } catch (Exception e) {
            LogUtils.log(e);
        }
        try {
            stickerImage01.setImageDrawable(null);
            stickerImage02.setImageDrawable(null);
            stickerImage03.setImageDrawable(null);
            stickerImage04.setImageDrawable(null);
            stickerImage05.setImageDrawable(null);
            stickerImage06.setImageDrawable(null);
            stickerImage07.setImageDrawable(null);
            stickerImage08.setImageDrawable(null);
            stickerImage09.setImageDrawable(null);
            stickerImage10.setImageDrawable(null);
            stickerImage11.setImageDrawable(null);
            stickerImage12.setImageDrawable(null);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }

    /**
     * releaseResources(true) runs first, then clearImages cancels pending loads and hides
     * spinners, then releaseImages drops the drawables, and super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        releaseResources(true);
        clearImages();
        releaseImages();
        super.onDestroy();
    }
}
