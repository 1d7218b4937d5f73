/*
 * Edits a single photo: the path arrives in the launching intent's "image_uri" extra and is loaded
 * into a background ImageView. The user can then add sticker bitmaps, tint the image with live
 * colour filters, recolour it with GPUImage lookup filters, paint on a brush overlay, and crop or
 * replace the image. One click listener handles every button and option row by view identity,
 * after a canProceed check. The text, sticker, crop and picker screens report back through
 * onActivityResult, keyed by request code. Slow work runs in AsyncTasks that show progress before
 * and hide it after. originalBitmap is the shared base for filters and resets, hasUnsavedChanges
 * decides whether leaving asks to save, and saving renders the frame layout to a file, then either
 * closes or opens the share screen.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.Brusheffect.BrushResManager;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.UriUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.sticker.StickerView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch.StickerTouchCallback;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.touch.StickerTouchListener;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.filter.ColorFilterUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.helper.FrameStore;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model.UpdateResponse;
import com.drabetor.mouse.dressup.photoeditor.adapter.BrushAdapter;
import com.drabetor.mouse.dressup.photoeditor.adapter.EffectAdapter;
import com.drabetor.mouse.dressup.photoeditor.toggles.TextToggleConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class MagicActivity extends BaseActivity
{
    /**
     * Tag for every log call in this class, taken from the runtime class name, so a subclass would
     * log under its own name.
     */
    private String logTag = getClass().getSimpleName();

    /*
    * Initial Image Path
    * */
    private String imagePath;
    /**
     * Set only when the image picker returns a path that resolves to a file. The image passed in
     * at launch leaves it null, so cropCurrentImage shows its missing-picture message until a
     * photo has been picked.
     */
    private File imageFile;

    /*
    * Cropping...
    * */
    private static final int CROP_REQ_CODE = 393;

    /*
    *
    * Image Loading...
    * */
    ImageLoader imageLoader;
    /**
     * The four request codes (crop, pick, text, emoji) are what onActivityResult dispatches on, so
     * they must stay distinct from one another.
     */
    private static final int PICK_IMAGE_REQ = 292;

    /**
     * Computed once, when the activity object is constructed, from epoch seconds. Every save from
     * this instance therefore passes the same name to AppUtils.saveBitmap, together with
     * saveQuality and saveFormat.
     */
    private String saveFileName = "Mickey_Mouse_" + System.currentTimeMillis() / 1000;
    private String saveFormat = "png";
    private int saveQuality = 100;

    /*
    * SaveImageViaAsync...
    * */
    private FrameStore messageHelper = new FrameStore();
    /**
     * Set by installing a background bitmap, adding or selecting a sticker, touching the unlocked
     * background, or choosing a filter. It is cleared only after a save returns a non-empty path.
     * While it is set, both the back key and the back icon open the save dialog instead of
     * finishing.
     */
    private boolean hasUnsavedChanges = false;

    /*
    * Sticker...
    * */
    private static final int ADD_TEXT_REQ = 444;
    private static final int ADD_EMOJI_REQ = 333;
    /**
     * Mirrors the StickerViews added to canvasView. A sticker's delete callback removes it from
     * both, and the remove-all button clears both together, so the two stay in step.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * True means the background image has no touch listener. The lock button flips it, attaching
     * or detaching a StickerTouchListener that wraps touchListener.
     */
    boolean lockTouch = true;
    // Touching the background marks the image as changed and deselects the active sticker
    StickerTouchCallback touchListener = new StickerTouchCallback()
    {
        @Override
        public void onTouchEvent(View view, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                hasUnsavedChanges = true;
                deselectSticker();
            }
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE)
            {
            }
        }
    };

    RelativeLayout mainFrame;
    ImageView backgroundImage;
    RelativeLayout canvasView;
    LinearLayout bottomMenu;
    ImageView cropButton;
    ImageView addPhotoButton;
    ImageView emojiButton;
    ImageView textButton;
    ImageView emojiRemoveButton;
    ImageView effectButton;
    ImageView saveButton;
    ImageView lockButton;
    ImageView adjButton;
    ImageView magicBrushButton;

    HorizontalScrollView hScrollView;
    View indicatorBrightness;
    View indicatorContrast;
    View indicatorSaturation;
    View indicatorExposure;
    View indicatorHue;
    View indicatorTemp;
    /**
     * seekBarAdjust drives brightness, contrast, saturation, exposure and hue; tempSeekBar drives
     * temperature only. Which one is shown depends on the adjustment row last tapped.
     */
    SeekBar seekBarAdjust;
    LinearLayout llAdjustSeekbar;
    LinearLayout llColorView;
    ColorSeekBar tempSeekBar;
    LinearLayout llBrightness;
    LinearLayout llContrast;
    LinearLayout llSaturation;
    LinearLayout llExposure;
    LinearLayout llHue;
    LinearLayout llTemp;
    ImageView imgBrightness;
    ImageView imgContrast;
    ImageView imgSaturation;
    ImageView imgExposure;
    ImageView imgHue;
    ImageView imgTemp;
    ImageView imgCancel;
    ImageView imgSaveEffect;
    ImageView imgBack;

    /*
    * Adj Color and Brightness...
    * */
    private LinearLayout adjPanel;
    /**
     * brushPanel holds the brush list and its delete, undo and done controls. adjPanel holds the
     * adjustment rows; toggleAdjPanel and the click branches keep only one of them open.
     */
    private LinearLayout brushPanel;

    /*
    * Magic Brush Effect...
    * */
    private RecyclerView brushEffectsRecycler;
    private LinearLayout brushEffectsHor;
    private BrushResManager brushResManager;
    /**
     * The overlay the user paints on; strokes stay on it until delete or undo. Touch input is
     * gated by the static OverlayBrushView.touchDisabled flag, which a brush selection clears and
     * the done button sets.
     */
    private OverlayBrushView brushOverlay;
    private LinearLayout brushDeleteLayout;
    private LinearLayout brushUndoLayout;
    private LinearLayout brushDoneLayout;
    /*
    * Filter Effects...
    *
    * */
    private RecyclerView effectsRecycler;
    private LinearLayout effectsHor;
    /**
     * One entry per filter. Its enabled flag marks the selected entry, and loadFilterEffects keeps
     * exactly one entry set once the list is shown.
     */
    private ArrayList<TextToggleConfig> filterItems = new ArrayList<>();
    /**
     * originalBitmap is the base every lookup filter is applied to, and the image restored by
     * filter 0 and by the remove-all button. currentBitmap holds the latest filter output and is
     * reset to originalBitmap whenever a new background is set.
     */
    private Bitmap originalBitmap, currentBitmap;
    /**
     * Created once in onCreate and shared by every LookupFilterTask, which swaps in a new lookup
     * texture and source image on each run.
     */
    private GPUImageLookupFilter lookupFilter;
    /**
     * The sticker currently in edit mode. deselectSticker only clears its edit flag and keeps the
     * reference, so the next selection can still switch the old one off.
     */
    private StickerView activeSticker;

    /**
     * Held so showExitDialog can close a previous exit dialog before building a new one.
     */
    private AlertDialog dialog;

    private GPUImage gpuImage;

    /**
     * Takes the ImageLoader singleton. A failure is only logged and leaves imageLoader null, and
     * both loadImage and BrushAdapter rely on this field.
     */
    private void initImageLoader()
    {
        try
        {
            imageLoader = ImageLoader.getInstance();
        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    /**
     * Binds every view and routes the buttons and option rows to clickListener, the plain seek bar
     * to seekBarListener and the colour bar to colorChangeListener. It prepares the brush and
     * filter RecyclerViews, whose adapters are attached only on first use, and ends by loading
     * imagePath. It must run after initImageLoader, because that last step goes through
     * imageLoader.
     */
    private void initViews()
    {
        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        backgroundImage = (ImageView) findViewById(R.id.img_main_background);
        canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);

        cropButton = (ImageView) findViewById(R.id.img_crop);
        cropButton.setOnClickListener(clickListener);
        addPhotoButton = (ImageView) findViewById(R.id.img_add_photo);
        addPhotoButton.setOnClickListener(clickListener);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        emojiButton.setOnClickListener(clickListener);
        textButton = (ImageView) findViewById(R.id.img_textplus);
        textButton.setOnClickListener(clickListener);
        effectButton = (ImageView) findViewById(R.id.img_effect);
        effectButton.setOnClickListener(clickListener);
        emojiRemoveButton = (ImageView) findViewById(R.id.img_emojiremove);
        emojiRemoveButton.setOnClickListener(clickListener);
        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(clickListener);
        lockButton = (ImageView) findViewById(R.id.img_lock);
        lockButton.setOnClickListener(clickListener);
        adjButton = (ImageView) findViewById(R.id.img_adj);
        adjButton.setOnClickListener(clickListener);
        magicBrushButton = (ImageView) findViewById(R.id.img_magic_brush);
        magicBrushButton.setOnClickListener(clickListener);

        hScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);

        imgBrightness = (ImageView) findViewById(R.id.img_brightness);
        imgContrast = (ImageView) findViewById(R.id.img_contrast);
        imgSaturation = (ImageView) findViewById(R.id.img_saturation);
        imgExposure = (ImageView) findViewById(R.id.img_exposure);
        imgHue = (ImageView) findViewById(R.id.img_hue);
        imgTemp = (ImageView) findViewById(R.id.img_temp);
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(clickListener);

        imgSaveEffect = (ImageView) findViewById(R.id.img_saveEffect);
        imgSaveEffect.setOnClickListener(clickListener);

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(clickListener);

        seekBarAdjust = (SeekBar) findViewById(R.id.seekbar_adjust);
        tempSeekBar = (ColorSeekBar) findViewById(R.id.seekbar_adjustTemp);

        seekBarAdjust.setOnSeekBarChangeListener(seekBarListener);
        tempSeekBar.setOnColorChangeListener(colorChangeListener);

        llBrightness = (LinearLayout) findViewById(R.id.ll_img_brightness);
        llContrast = (LinearLayout) findViewById(R.id.ll_img_contrast);
        llSaturation = (LinearLayout) findViewById(R.id.ll_img_saturation);
        llExposure = (LinearLayout) findViewById(R.id.ll_img_exposure);
        llHue = (LinearLayout) findViewById(R.id.ll_img_hue);
        llTemp = (LinearLayout) findViewById(R.id.ll_img_temp);

        llBrightness.setOnClickListener(clickListener);
        llContrast.setOnClickListener(clickListener);
        llSaturation.setOnClickListener(clickListener);
        llExposure.setOnClickListener(clickListener);
        llHue.setOnClickListener(clickListener);
        llTemp.setOnClickListener(clickListener);

        indicatorBrightness = findViewById(R.id.indicator_brightness);
        indicatorContrast = findViewById(R.id.indicator_contrast);
        indicatorSaturation = findViewById(R.id.indicator_saturation);
        indicatorExposure = findViewById(R.id.indicator_exposure);
        indicatorHue = findViewById(R.id.indicator_hue);
        indicatorTemp = findViewById(R.id.indicator_temp);

        llAdjustSeekbar = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        llColorView = (LinearLayout) findViewById(R.id.bottom_view_color);

        // Adj Color and Brightness
        adjPanel = (LinearLayout) findViewById(R.id.ll_adj);
        brushPanel = (LinearLayout) findViewById(R.id.ll_bursh);

        //----------Set Magic Brush----------//
        brushResManager = BrushResManager.getInstance(getActivity());
        brushOverlay = (OverlayBrushView) findViewById(R.id.brushoverlay);
        brushDeleteLayout = (LinearLayout) findViewById(R.id.layMagicBrushDelete);
        brushDeleteLayout.setOnClickListener(clickListener);
        brushUndoLayout = (LinearLayout) findViewById(R.id.layMagicBrushUndo);
        brushUndoLayout.setOnClickListener(clickListener);
        brushDoneLayout = (LinearLayout) findViewById(R.id.layMagicBrushDone);
        brushDoneLayout.setOnClickListener(clickListener);
        //----------Set Magic Brush----------//

        //----------Set Magic Brush List----------//
        brushEffectsHor = (LinearLayout) findViewById(R.id.brush_effects_hor);
        brushEffectsRecycler = (RecyclerView) findViewById(R.id.brush_effects_layout);
        // Both lists scroll horizontally and start empty; their adapters are set by the load tasks
        // when the brush or filter panel is first opened.
        LinearLayoutManager brushLayoutManager = new LinearLayoutManager(this);
        brushLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushEffectsRecycler.setLayoutManager(brushLayoutManager);
        brushEffectsRecycler.setItemAnimator(new DefaultItemAnimator());
        //----------Set Magic Brush List----------//

        effectsHor = (LinearLayout) findViewById(R.id.effects_hor);
        adjPanel = (LinearLayout) findViewById(R.id.ll_adj);

        effectsRecycler = (RecyclerView) findViewById(R.id.effects_layout);
        LinearLayoutManager effectsLayoutManager = new LinearLayoutManager(this);
        effectsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectsRecycler.setLayoutManager(effectsLayoutManager);
        effectsRecycler.setItemAnimator(new DefaultItemAnimator());

        // scaleToWidth is true here, so the launch image is resized to fit between the image
        // view's side margins (see computeScale).
        loadImage(imagePath, true);
    }

    // BrushThumbs loadBrush...
    private boolean brushThumbsLoaded = false;
    private ArrayList<String> brushThumbs = new ArrayList<>();
    /**
     * Fills brushThumbs with ten asset URIs on a background thread, then on the main thread builds
     * a BrushAdapter over them and handles its clicks. The list is cleared first so a repeated run
     * does not add duplicates. Progress shows from onPreExecute until the adapter is attached.
     */
    private void loadBrushThumbs()
    {
        new AsyncTask<Void, Void, Void>()
        {

            protected Void loadThumbs(Void... params)
            {
                try
                {
                    brushThumbs.clear();

                    brushThumbs.add("assets://brushthumb/b1.png");
                    brushThumbs.add("assets://brushthumb/b2.png");
                    brushThumbs.add("assets://brushthumb/b3.png");
                    brushThumbs.add("assets://brushthumb/b4.png");
                    brushThumbs.add("assets://brushthumb/b5.png");
                    brushThumbs.add("assets://brushthumb/b6.png");
                    brushThumbs.add("assets://brushthumb/b7.png");
                    brushThumbs.add("assets://brushthumb/b8.png");
                    brushThumbs.add("assets://brushthumb/b9.png");
                    brushThumbs.add("assets://brushthumb/b10.png");

                }
                catch (Exception ex)
                {
                    try
                    {
                        LogUtils.logError(ex);
                    }
                    catch (Exception ex1)
                    {
                        LogUtils.logError(ex1);
                    }
                }
                return null;
            }

            @Override
            protected Void doInBackground(Void... voids)
            {
                return loadThumbs(voids);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                showProgress(true);
            }

            protected void showThumbs(Void aVoid)
            {
                // Reached from the onPostExecute override, so it runs on the main thread, where
                // the RecyclerView and adapter may be changed safely.
                super.onPostExecute(aVoid);
                BrushAdapter brushAdapter = new BrushAdapter(MagicActivity.this, brushThumbs, imageLoader);
                brushEffectsRecycler.setAdapter(brushAdapter);
                brushAdapter.setOnItemClickListener(new BrushAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View itemView, final int position)
                    {
                        // After a 500 ms delay the overlay receives the brush resources for the
                        // tapped position, and the shared static touchDisabled flag is cleared,
                        // letting brushOverlay accept strokes until the done button sets it again.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                brushOverlay.setBrushResFoundMap(brushResManager.getBrushResFoundMap(position));
                                OverlayBrushView.touchDisabled = false;
                            }
                        }, 500);
                    }
                });

                showProgress(false);

            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                showThumbs(aVoid);
            }
        }.execute();
    }

    /**
     * Hides the brush panel and fades out the filter list, then flips the adjustment panel between
     * shown and hidden, leaving at most one of the three open.
     */
    private void toggleAdjPanel()
    {
        brushPanel.setVisibility(View.GONE);
        hideView(effectsHor);
        if (adjPanel.getVisibility() == View.VISIBLE)
            hideView(adjPanel);
        else
            showView(adjPanel);
    }

    //Filter List...
    private boolean filtersLoaded = false;
    /**
     * Rebuilds the list with 21 entries, keys "filter_0" to "filter_20", all unselected. Index 0
     * stands for the unfiltered image, and index n for the drawable "lookup" + (n - 1) as
     * LookupFilterTask resolves it; for example "filter_20" uses lookup19.
     */
    private void loadFilterItems()
    {
        filterItems.clear();
        for (int i = 0; i < 21; i++)
        {
            filterItems.add(new TextToggleConfig("filter_".concat(String.valueOf(i)), false));
        }
    }
    /**
     * Builds the filter list in the background, then attaches an EffectAdapter on the main thread
     * with entry 0 preselected. Tapping an entry makes it the only enabled one, refreshes the
     * list, marks the image as changed and starts a LookupFilterTask for that position.
     */
    private void loadFilterEffects()
    {
        new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected Void doInBackground(Void... voids)
            {
                return loadFilterList(voids);
            }

            protected Void loadFilterList(Void... params)
            {
                try
                {
                    loadFilterItems();
                }
                catch (Exception ex)
                {
                    LogUtils.logError(ex);
                }
                return null;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                showFilterList(aVoid);
            }

            protected void showFilterList(Void aVoid)
            {
                super.onPostExecute(aVoid);

                // Preselects the unfiltered entry; the size check keeps an empty list from
                // throwing on get(0).
                if (filterItems.size() > 0)
                {
                    filterItems.get(0).enabled = true;
                }

                EffectAdapter effectAdapter = new EffectAdapter(MagicActivity.this, filterItems);
                effectsRecycler.setAdapter(effectAdapter);
                effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View itemView, int position)
                    {
                        // Every flag is cleared before the tapped one is set, so exactly one entry
                        // is marked enabled and the adapter redraws the new selection.
                        for (int i = 0; i < filterItems.size(); i++)
                            filterItems.get(i).enabled = false;

                        filterItems.get(position).enabled = true;
                        effectAdapter.notifyDataSetChanged();
                        hasUnsavedChanges = true;

                        // A new task starts on every tap. Each task writes the shared
                        // currentBitmap and sets the image view when it finishes.
                        new LookupFilterTask(position).execute();
                    }
                });

                showProgress(false);

            }
        }.execute();
    }

    /**
     * Routes the seek bar to whichever indicator is VISIBLE, checked in the order brightness,
     * contrast, saturation, exposure, hue; temperature uses the colour bar instead. Each call
     * replaces the image view's colour filter with one built from the current position alone.
     * Adjustments therefore do not add up until the save-effect button bakes them into the bitmap.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (indicatorBrightness.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Brightness Adjust Seekbar");

                // With the 0..200 range set by resetSeekBar, this maps progress to -100..100
                // around the centre: 100 gives 0, 150 gives 50 and 40 gives -60. The same mapping
                // repeats in each branch below.
                if (progress == 100)
                    progress = 0;
                else
                    progress -= 100;

                backgroundImage.setColorFilter(ColorFilterUtils.adjustBrightness(progress));

            }
            else if (indicatorContrast.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Contrast Adjust Seekbar");

                if (progress == 100)
                    progress = 0;
                else
                    progress -= 100;

                backgroundImage.setColorFilter(ColorFilterUtils.adjustContrast(progress));

            }
            else if (indicatorSaturation.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Saturation Adjust Seekbar");

                if (progress == 100)
                    progress = 0;
                else
                    progress -= 100;

                backgroundImage.setColorFilter(ColorFilterUtils.adjustSaturation(progress));

            }
            else if (indicatorExposure.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Exposure Adjust Seekbar");

                if (progress == 100)
                    progress = 0;
                else
                    progress -= 100;

                backgroundImage.setColorFilter(ColorFilterUtils.adjustExposure(progress));

            }
            else if (indicatorHue.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Hue Adjust Seekbar");

                if (progress == 100)
                    progress = 0;
                else
                    progress -= 100;

                backgroundImage.setColorFilter(ColorFilterUtils.adjustHue(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    };

    /**
     * Acts only while the temperature indicator is visible. The red, green and blue components of
     * the picked bar colour go to adjustTemperature, and the result replaces any colour filter
     * already on the background image.
     */
    ColorSeekBar.OnColorChangeListener colorChangeListener = new ColorSeekBar.OnColorChangeListener()
    {
        @Override
        public void onColorChange(int barPosition, int alphaPosition, int color)
        {
            if (indicatorTemp.getVisibility() == View.VISIBLE)
            {
                LogUtils.logDebug(logTag, "Tempature Adjust Seekbar");
                backgroundImage.setColorFilter(ColorFilterUtils.adjustTemperature(Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    };

    /**
     * Handles every button and option row. Each click first calls resetScreenState and
     * updateScreenState, then canProceed; if canProceed returns false, the blocked message is
     * shown and no action runs. Otherwise the active sticker is deselected and the branch for the
     * clicked view runs, chosen by comparing identity against the view fields.
     */
    View.OnClickListener clickListener = new android.view.View.OnClickListener()
    {
        public void onClick(View pView)
        {
            resetScreenState();
            updateScreenState();
            boolean isDialogShowing = false;
            if (!canProceed())
            {
                showBlockedDialog(ActionCodes.BLOCKED_MESSAGE);
                isDialogShowing = true;
            }
            if (!isDialogShowing)
            {
                deselectSticker();
                if (pView == cropButton)
                {
                    // Closes the adjustment panel, the brush panel and the filter list before
                    // starting the crop screen for imageFile.
                    adjPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);
                        cropCurrentImage();
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == addPhotoButton)
                {
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);
                        // Any exception while launching the picker is logged; pickImage has
                        // already shown progress by then.
                        pickImage();
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == emojiButton)
                {
                    adjPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);

                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);

                        // The banner is released before another screen opens, and onActivityResult
                        // loads it again when ads are enabled. The ad-enabled path hands the same
                        // request code to startActivityForResultWithAd.
                        releaseBanner(false);
                        Intent intent = new Intent(getActivity(), StickerActivity.class);
                        if (AppUtils.isAdEnabled(getActivity()))
                            startActivityForResultWithAd(getActivity(), intent, ADD_EMOJI_REQ);
                        else
                            startActivityForResult(intent, ADD_EMOJI_REQ);
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == textButton)
                {
                    adjPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);

                        releaseBanner(false);
                        Intent intent = new Intent(getActivity(), TextActivity.class);
                        if (AppUtils.isAdEnabled(getActivity()))
                            startActivityForResultWithAd(getActivity(), intent, ADD_TEXT_REQ);
                        else
                            startActivityForResult(intent, ADD_TEXT_REQ);
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == effectButton)
                {
                    adjPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.GONE);
                    try
                    {
                        // The flag is set as soon as the task starts, not when it ends, so later
                        // taps only toggle the list's visibility.
                        if (!filtersLoaded)
                        {
                            loadFilterEffects();
                            filtersLoaded = true;
                        }
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);
                        else
                            showView(effectsHor);
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == emojiRemoveButton)
                {
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);

                        // Drops every sticker view and its tracking entry together, then restores
                        // originalBitmap. This also undoes a lookup filter or a baked adjustment,
                        // because neither replaces originalBitmap. If no bitmap has loaded yet,
                        // the file at imagePath is loaded unscaled.
                        canvasView.removeAllViews();
                        stickerViews.clear();
                        if (originalBitmap != null)
                        {
                            setBackgroundBitmap(originalBitmap);
                        }
                        else
                        {
                            loadImage(imagePath, false);
                        }
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == saveButton)
                {
                    brushPanel.setVisibility(View.GONE);
                    try
                    {
                        if (effectsHor.getVisibility() == View.VISIBLE)
                            hideView(effectsHor);

                        // Renders mainFrame to a file with shareAfterSave true and finishAfterSave
                        // false, so a successful save opens the share screen through sharePhoto.
                        new SaveImageTask(true, false).execute(mainFrame);
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == lockButton)
                {
                    // Unlocking attaches the wrapper, so background touches deselect stickers and
                    // mark the image changed. Locking sets a null listener, detaching it.
                    if (lockTouch)
                    {
                        lockTouch = false;
                        lockButton.setImageResource(R.drawable.btn_unlock);
                        backgroundImage.setOnTouchListener(new StickerTouchListener(touchListener));

                    }
                    else
                    {
                        lockTouch = true;
                        lockButton.setImageResource(R.drawable.btn_lock);
                        backgroundImage.setOnTouchListener(null);
                    }

                }
                else if (pView == adjButton)
                {
                    toggleAdjPanel();
                }
                else if (pView == magicBrushButton)
                {
                    // Brush mode hides the bottom menu and the other panels and shows the brush
                    // panel; the menu comes back only through the done button. Thumbnails are
                    // loaded once, on first entry.
                    deselectSticker();
                    hideView(effectsHor);
                    adjPanel.setVisibility(View.GONE);
                    brushPanel.setVisibility(View.VISIBLE);
                    bottomMenu.setVisibility(View.GONE);
                    try
                    {
                        if (!brushThumbsLoaded)
                        {
                            loadBrushThumbs();
                            brushThumbsLoaded = true;
                        }
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
                else if (pView == brushDeleteLayout)
                {
                    // Delete clears every stroke on the overlay, and undo removes strokes one call
                    // at a time; neither changes the background bitmap.
                    brushOverlay.clear();
                }
                else if (pView == brushUndoLayout)
                {
                    brushOverlay.undo();
                }

                else if (pView == brushDoneLayout)
                {
                    // Done disables brush input through the static flag shared with
                    // OverlayBrushView, closes the brush panel and restores the bottom menu.
                    // Strokes already drawn stay on the overlay.
                    OverlayBrushView.touchDisabled = true;
                    brushPanel.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.VISIBLE);
                }
                else if (pView == llBrightness)
                {
                    // Order matters: hideIndicators, then show this row's indicator, then
                    // resetSeekBar, because resetSeekBar and both seek bar listeners read which
                    // indicator is visible to decide what they control. The plain bar is shown and
                    // the colour bar hidden; the temperature row below does the reverse.
                    hideIndicators();
                    indicatorBrightness.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(llBrightness, llBrightness);
                    resetSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == llContrast)
                {
                    hideIndicators();
                    indicatorContrast.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(indicatorContrast, indicatorContrast);
                    resetSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == llSaturation)
                {
                    hideIndicators();
                    indicatorSaturation.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(indicatorSaturation, indicatorSaturation);
                    resetSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == llExposure)
                {
                    hideIndicators();
                    indicatorExposure.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(indicatorExposure, indicatorExposure);
                    resetSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == llHue)
                {
                    hideIndicators();
                    indicatorHue.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(indicatorHue, indicatorHue);
                    resetSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    seekBarAdjust.setVisibility(View.VISIBLE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == llTemp)
                {
                    hideIndicators();
                    indicatorTemp.setVisibility(View.VISIBLE);
                    hScrollView.requestChildFocus(indicatorTemp, indicatorTemp);
                    resetSeekBar();
                    // Temperature is the only row that swaps in the colour bar; its listener
                    // ignores changes unless indicatorTemp is visible.
                    tempSeekBar.setVisibility(View.VISIBLE);
                    seekBarAdjust.setVisibility(View.GONE);
                    if (llAdjustSeekbar.getVisibility() != View.VISIBLE)
                        setVisible(llAdjustSeekbar);
                }
                else if (pView == imgCancel)
                {
                    // Cancel hides the seek bar row and drops the live colour filter from the
                    // image view. It then resets the visible adjustment's control to its start
                    // position. Only the unbaked filter is lost; an adjustment baked earlier with
                    // the save-effect button stays in the displayed bitmap.
                    backgroundImage.setColorFilter(Color.TRANSPARENT);
                    setGone(llAdjustSeekbar);
                    if (indicatorBrightness.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    }
                    else if (indicatorContrast.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    }
                    else if (indicatorSaturation.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    }
                    else if (indicatorExposure.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    }
                    else if (indicatorHue.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(100);
                    }
                    else if (indicatorTemp.getVisibility() == View.VISIBLE)
                    {
                        backgroundImage.setColorFilter(null);
                        seekBarAdjust.setProgress(70);
                    }

                }
                else if (pView == imgSaveEffect)
                {
                    // Runs only while the colour panel is visible. It renders the image view, with
                    // its current colour filter, into a new bitmap, clears the filter and shows
                    // that bitmap, so the next adjustment starts from the tinted image.
                    // originalBitmap is not changed, so a later filter choice or remove-all starts
                    // from the earlier image. If no indicator is visible, nothing happens.
                    if (llColorView.getVisibility() == View.VISIBLE)
                    {
                        if (indicatorBrightness.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                        else if (indicatorContrast.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                        else if (indicatorSaturation.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                        else if (indicatorExposure.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                        else if (indicatorHue.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                        else if (indicatorTemp.getVisibility() == View.VISIBLE)
                        {
                            Bitmap bm = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(bm);
                            setGone(llAdjustSeekbar);
                        }
                    }

                }
                else if (pView == imgBack)
                {
                    // Unlike the back key, the back icon does not close an open filter list first;
                    // with unsaved changes it opens the save dialog, otherwise it finishes.
                    if (hasUnsavedChanges)
                    {
                        deselectSticker();
                        showExitDialog();
                    }
                    else
                        finish();
                }
            }
        }
    };

    /**
     * Listens, through LocalBroadcastManager and so only within the app's own process, for the
     * package-scoped update action. A failure while registering is printed and otherwise ignored;
     * unregisterUpdateReceiver checks for a null receiver.
     */
    private void registerUpdateReceiver()
    {
        try
        {
            updateReceiver = new UpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver()
    {
        try
        {
            if (updateReceiver != null)
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);

        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    UpdateReceiver updateReceiver;
    // Applies the app configuration delivered with the update broadcast
    private class UpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.logInfo(logTag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // The action string is rebuilt from the package name to match the registered filter.
            // The payload is a JSON string under the package-scoped SPLASH_DATA key; a missing or
            // empty payload does nothing.
            if (intent.getAction().equals(getActivity().getPackageName() + ".UPDATE_ACTION"))
            {
                LogUtils.logInfo(logTag, "UpdateAppData UPDATE_ACTION Call:");

                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(getActivity().getPackageName() + ".SPLASH_DATA"))
                {
                    String response = bundle.getString(getActivity().getPackageName() + ".SPLASH_DATA");
                    if (response != null && response.length() > 0)
                    {
                        LogUtils.logInfo(logTag, "UpdateAppData response:" + response);

                        Type mapType = new TypeToken<UpdateResponse>() { }.getType();
                        // Gson maps the JSON text onto UpdateResponse through the TypeToken's
                        // Type.
                        UpdateResponse mResponse = new Gson().fromJson(response, mapType);

                        // Status 1 or 2 re-enables the service and then applies the feature flag
                        // and any update notice; status 3 disables the service and shows the
                        // no-service alert. A null response or any other status changes nothing.
                        // For example, status 2 with featureFlag 0 stores the feature as disabled
                        // and still checks the update block.
                        if (mResponse != null && (mResponse.status == 1 || mResponse.status == 2))
                        {
                            AppUtils.setPreference(getActivity(), ActionCodes.KEY_SERVICE_DISABLED, false);

                            if (mResponse.featureFlag == 1)
                            {
                                AppUtils.setPreference(getActivity(), ActionCodes.KEY_FEATURE_ENABLED, true);
                                // The feature preference is stored before applyFeatureFlag runs,
                                // so that call can read the new value.
                                applyFeatureFlag();
                            }
                            else
                                AppUtils.setPreference(getActivity(), ActionCodes.KEY_FEATURE_ENABLED, false);

                            if (mResponse.update != null)
                            {
                                if (mResponse.update.updateType == 1 || mResponse.update.updateType == 2)
                                {
                                    // An update dialog appears only for update types 1 or 2, and
                                    // only when the offered versionCode is higher than the
                                    // installed one: 12 against an installed 11 shows it, 11
                                    // against 11 does not.
                                    if (mResponse.update.versionCode > AppUtils.getVersionCode(getActivity()))
                                    {
                                        messageHelper.showUpdateDialog(getActivity(), mResponse.update.updateType, mResponse.update.message);
                                    }
                                }
                            }
                        }
                        else
                        {
                            if (mResponse != null && mResponse.status == 3)
                            {
                                AppUtils.setPreference(getActivity(), ActionCodes.KEY_SERVICE_DISABLED, true);
                                messageHelper.showAlert(getActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns edit mode off on the previous sticker and on for the new one. A null value is stored,
     * then the following call throws; the exception is caught and logged, leaving activeSticker
     * null.
     */
    private void setActiveSticker(StickerView value)
    {
        try
        {
            if (activeSticker != null)
            {
                activeSticker.setInEdit(false);
            }
            activeSticker = value;
            activeSticker.setInEdit(true);

        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    /**
     * Loads a local file asynchronously through ImageLoader and installs it with
     * setBackgroundBitmap, optionally scaled to the view width. Both caches are first purged of
     * the file URI, so a file rewritten at the same path, such as a crop result, is decoded again.
     * Progress shows while loading and hides on completion, failure or cancel; a failed load
     * leaves the current background in place.
     */
    private void loadImage(String pImagePath, boolean scaleToWidth)
    {
        LogUtils.logInfo(logTag, "file_path:" + pImagePath);

        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache("file://" + pImagePath, imageLoader.getMemoryCache());
        com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache("file://" + pImagePath, imageLoader.getDiskCache());

        imageLoader.loadImage("file://" + pImagePath, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                LogUtils.logInfo(logTag, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
                LogUtils.logInfo(logTag, "onLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
            {
                LogUtils.logInfo(logTag, "onLoadingFailed");
                showProgress(false);

            }


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                LogUtils.logInfo(logTag, "Image Loaded");
                showProgress(false);
                // Scaling applies to the launch image and crop results; picked images and the
                // remove-all fallback pass false and are used at their loaded size.
                if (scaleToWidth)
                {
                    setBackgroundBitmap(scaleBitmap(loadedImage, computeScale(loadedImage)));
                }
                else
                {
                    setBackgroundBitmap(loadedImage);
                }
            }


        });
    }

    /**
     * Passes the path under "image_uri". The result comes back to onActivityResult under
     * CROP_REQ_CODE, with the cropped file's path in "cropp_path".
     */
    private void startCrop(String pImagePath)
    {
        releaseBanner(false);
        Intent cropInt = new Intent(this, CropActivity.class);
        cropInt.putExtra("image_uri", pImagePath);
        if (AppUtils.isAdEnabled(getActivity()))
            startActivityForResultWithAd(getActivity(), cropInt, CROP_REQ_CODE);
        else
            startActivityForResult(cropInt, CROP_REQ_CODE);
    }


    @Override
    public void onBackPressed()
    {
        // The back key first closes an open filter list; only a later press reaches the
        // unsaved-changes check, which shows the save dialog or falls through to the default back
        // handling.
        if (effectsHor.getVisibility() == View.VISIBLE)
        {
            hideView(effectsHor);
        }
        else
        {
            if (hasUnsavedChanges)
            {
                deselectSticker();
                showExitDialog();
            }
            else
                super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);

        // The image path must arrive under "image_uri". Without it finish() is called, but that
        // only schedules the activity to close, so the rest of onCreate still runs.
        if (getIntent() != null)
        {
            if (getIntent().getExtras() != null)
            {
                if (getIntent().getExtras().containsKey("image_uri"))
                {
                    imagePath = getIntent().getExtras().getString("image_uri");
                }
                else
                    finish();
            }
            else
                finish();
        }
        else
            finish();


        // The ImageLoader is taken before initViews, whose last step loads the image through it.
        initImageLoader();
        registerUpdateReceiver();

        // Created once here and reused by every LookupFilterTask.
        lookupFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getActivity());

        initViews();
    }

    @Override
    public void onDestroy()
    {
        // Releases the banner and unregisters the local receiver before the superclass teardown;
        // any exception is logged, so super.onDestroy still runs.
        try
        {
            releaseBanner(true);
            unregisterUpdateReceiver();
        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
        super.onDestroy();
    }

    /**
     * Hands the saved file's path to SharePhoto under "image_uri" and finishes this activity, so
     * leaving the share screen does not return to the editor.
     */
    public void sharePhoto(String pathofBmp)
    {
        Intent _sendIntent = new Intent(getApplicationContext(), SharePhoto.class);
        _sendIntent.putExtra("image_uri", pathofBmp);
        startActivity(_sendIntent);
        finish();
    }

    /**
     * Shows progress before starting the system picker for any image type; onActivityResult hides
     * it first thing for every request code. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the picker's
     * task out of the recent-apps list.
     */
    public void pickImage()
    {
        try
        {
            releaseBanner(false);
            showProgress(true);

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            if (AppUtils.isAdEnabled(getActivity()))
                startActivityForResultWithAd(getActivity(), intent, PICK_IMAGE_REQ);
            else
                startActivityForResult(intent, PICK_IMAGE_REQ);

        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    /**
     * Starts cropping only when imageFile points at an existing file. imageFile is set only by a
     * pick, so the launch image shows the missing-picture message instead.
     */
    public void cropCurrentImage()
    {
        if (imageFile != null && imageFile.exists())
        {
            String filePath = imageFile.getAbsolutePath();
            LogUtils.logInfo(logTag, "file_path::" + filePath);

            startCrop(filePath);
        }
        else
            messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        showProgress(false);

        LogUtils.logInfo(logTag, "requestCode: " + requestCode);
        LogUtils.logInfo(logTag, "resultCode : " + resultCode);

        // "text_path" names an image file made by TextActivity. It is decoded and added as a new
        // active sticker; a missing or empty path, or a file that will not decode, adds nothing.
        if (requestCode == ADD_TEXT_REQ)
        {
            if (AppUtils.isAdEnabled(getActivity()))
                loadBanner(R.id.adLayout);

            if (resultCode == RESULT_OK && data != null)
            {
                if (data.getExtras() != null && data.getExtras().containsKey("text_path"))
                {
                    String _filePath = data.getStringExtra("text_path");
                    if (_filePath != null && _filePath.length() != 0)
                    {
                        try
                        {
                            Bitmap bmp = BitmapFactory.decodeFile(_filePath);
                            if (bmp != null)
                            {
                                LogUtils.logInfo(logTag, "decodeFile getHeight is " + bmp.getHeight());
                                LogUtils.logInfo(logTag, "decodeFile getHeight is " + bmp.getWidth());
                                addSticker(bmp);
                            }
                        }
                        catch (Exception ex)
                        {
                            LogUtils.logError(ex);
                        }
                    }
                }
            }
        }
        else if (requestCode == ADD_EMOJI_REQ)
        {
            if (AppUtils.isAdEnabled(getActivity()))
                loadBanner(R.id.adLayout);

            // StikerEdit answers for the emoji picker with the saved sticker under "sticker_path".
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("sticker_path") != null)
                addSticker(BitmapFactory.decodeFile(data.getStringExtra("sticker_path")));
        }
        else if (requestCode == PICK_IMAGE_REQ)
        {
            if (AppUtils.isAdEnabled(getActivity()))
                loadBanner(R.id.adLayout);

            // Screen state is reset first, then imageFile is replaced if the returned URI resolves
            // to a file path. If it does not resolve, imageFile keeps its earlier value: an
            // earlier pick is reloaded if that file still exists, and with none the
            // missing-picture message shows. The picked image is loaded unscaled and becomes the
            // new imagePath.
            if (resultCode == RESULT_OK)
            {
                resetScreenState();
                if (data != null)
                {
                    if (data.getData() != null)
                    {
                        Uri tmp_fileUri = data.getData();
                        LogUtils.logInfo(logTag, "tmp_fileUri : " + tmp_fileUri.getPath());

                        String selectedImagePath = UriUtils.getPath(getActivity(), tmp_fileUri);
                        if (selectedImagePath != null && selectedImagePath.length() != 0)
                        {
                            LogUtils.logInfo(logTag, "selectedImagePath : " + selectedImagePath);

                            imageFile = new File(selectedImagePath);
                            LogUtils.logInfo(logTag, "fileUri : " + imageFile.getAbsolutePath());
                        }
                    }
                }

                if (imageFile != null && imageFile.exists())
                {
                    imagePath = imageFile.getAbsolutePath();
                    LogUtils.logInfo(logTag, "file_path::" + imagePath);

                    loadImage(imagePath, false);
                }
                else
                    messageHelper.showMessage(getActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            }
        }
        else if (requestCode == CROP_REQ_CODE)
        {
            if (AppUtils.isAdEnabled(getActivity()))
                loadBanner(R.id.adLayout);

            // The cropped file is loaded scaled to width. imagePath and imageFile are left
            // unchanged, so a later crop starts again from the picked file, not from this result.
            if (resultCode == RESULT_OK && data != null)
            {
                if (data.getExtras() != null && data.getExtras().containsKey("cropp_path"))
                {
                    String _filePath = data.getStringExtra("cropp_path");
                    if (_filePath != null && _filePath.length() != 0)
                    {
                        loadImage(_filePath, true);
                    }
                }
            }
        }

    }

    /**
     * Returns the ratio of the space available for the image (screen width minus the image view's
     * left and right margins) to the bitmap's width. Example: a 1080 px screen with 20 px margins
     * on each side and a 2160 px wide bitmap gives 1040 / 2160 ≈ 0.48. Wider bitmaps shrink and
     * narrower ones grow. The cast requires RelativeLayout.LayoutParams on backgroundImage.
     */
    private float computeScale(Bitmap bmp)
    {
        int _screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        int _scaledWidth = _screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin);

        return ((float) _scaledWidth) / ((float) bmp.getWidth());
    }

    /**
     * Scales both sides by the same factor, truncating to int, with bilinear filtering. Example:
     * 2080 x 1560 at 0.5 becomes 1040 x 780. A factor small enough to truncate a side to 0 makes
     * createScaledBitmap throw.
     */
    public Bitmap scaleBitmap(Bitmap bm, float scale)
    {
        int _height = (int) (bm.getHeight() * scale);
        int _width = (int) (bm.getWidth() * scale);
        return Bitmap.createScaledBitmap(bm, _width, _height, true);
    }

    /**
     * A null bitmap is ignored. Otherwise the bitmap becomes both the filter base and the current
     * result, is shown, and marks the image as changed, so even the first load makes back open the
     * save dialog.
     */
    private void setBackgroundBitmap(Bitmap bmp)
    {
        if (bmp != null)
        {
            hasUnsavedChanges = true;
            originalBitmap = bmp;
            currentBitmap = originalBitmap;
            backgroundImage.setImageBitmap(originalBitmap);
        }
    }

    /**
     * Closes any previous dialog, then offers save or discard. Save runs a SaveImageTask with
     * finishAfterSave, so the activity closes only after a successful save; discard finishes at
     * once. The stored theme colour, defaulting to "#424242", is applied after show; a string
     * Color.parseColor cannot read throws there, the catch logs it, and the dialog stays open with
     * default colours.
     */
    public void showExitDialog()
    {
        try
        {
            dismissExitDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(getActivity()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        if (dialog != null)
                            dialog.dismiss();

                        new SaveImageTask(true, true).execute(mainFrame);
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        if (dialog != null)
                            dialog.dismiss();

                        getActivity().finish();
                    }
                    catch (Exception ex)
                    {
                        LogUtils.logError(ex);
                    }
                }
            });

            dialog = builder.create();
            dialog.show();

            int dialogColor = Color.parseColor(AppUtils.getPreference(getActivity(), "APP_COLOR_THEME", "#424242"));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialogColor);

        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    /**
     * Dismisses a showing dialog, cancels it and drops the reference, so showExitDialog never
     * leaves two exit dialogs open.
     */
    private void dismissExitDialog()
    {
        try
        {
            if (dialog != null)
            {
                if (dialog.isShowing())
                    dialog.dismiss();

                dialog.cancel();
                dialog = null;
            }
        }
        catch (Exception ex)
        {
            LogUtils.logError(ex);
        }
    }

    /*
      * Effects...
    * */
    public void addSticker(Bitmap bmp)
    {
        // A null bitmap is ignored. Each new sticker fills canvasView, centred, is tracked in
        // stickerViews and becomes the active sticker. Its delete callback removes it from both
        // the list and the canvas.
        if (bmp != null)
        {
            try
            {
                hasUnsavedChanges = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(bmp);
                stickerView.setOperationListener(new StickerView.OperationListener()
                {
                    @Override
                    public void onDelete()
                    {
                        stickerViews.remove(stickerView);
                        canvasView.removeView(stickerView);
                    }

                    @Override
                    public void onSelect(StickerView selectedView)
                    {
                        // activeSticker is already set by the time a touch arrives, because
                        // setActiveSticker runs in the same main-thread call that adds the view.
                        // The old sticker leaves edit mode before the new one enters it.
                        activeSticker.setInEdit(false);
                        activeSticker = selectedView;
                        hasUnsavedChanges = true;
                        activeSticker.setInEdit(true);
                    }
                });

                RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                stickerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                canvasView.addView(stickerView, stickerParams);
                stickerViews.add(stickerView);
                setActiveSticker(stickerView);

            }
            catch (Exception ex)
            {
                LogUtils.logError(ex);
            }
        }
    }

    private void setVisible(View view)
    {
        view.setVisibility(View.VISIBLE);
    }

    private void setGone(View view)
    {
        view.setVisibility(View.GONE);
    }

    /**
     * Only turns edit mode off; the reference stays, so selecting another sticker later still
     * clears this one.
     */
    public void deselectSticker()
    {
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Fades the view to alpha 0 over 100 ms and makes it INVISIBLE when the fade ends; below Jelly
     * Bean it becomes INVISIBLE at once. Because visibility changes only at the end, a visibility
     * check within those 100 ms still sees VISIBLE.
     */
    public void hideView(final View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
        else
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades alpha to 1 over 100 ms and sets VISIBLE when the fade ends; below Jelly Bean it
     * becomes VISIBLE at once. showView and hideView are used as a pair on the same panels.
     */
    public void showView(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
        else
            view.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves no indicator visible; callers then show exactly one, and that one picks what the seek
     * bars control.
     */
    public void hideIndicators()
    {
        indicatorBrightness.setVisibility(View.INVISIBLE);
        indicatorContrast.setVisibility(View.INVISIBLE);
        indicatorExposure.setVisibility(View.INVISIBLE);
        indicatorHue.setVisibility(View.INVISIBLE);
        indicatorSaturation.setVisibility(View.INVISIBLE);
        indicatorTemp.setVisibility(View.INVISIBLE);
    }

    /**
     * For the five plain adjustments, sets the range to 0..200 with the thumb at 100, the point
     * seekBarListener maps to 0. For temperature, moves the colour bar to position 50. With no
     * indicator visible, nothing changes. setProgress triggers onProgressChanged when the value
     * differs, which applies the neutral filter for the visible adjustment.
     */
    public void resetSeekBar()
    {
        if (indicatorBrightness.getVisibility() == View.VISIBLE)
        {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        }
        else if (indicatorContrast.getVisibility() == View.VISIBLE)
        {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        }
        else if (indicatorSaturation.getVisibility() == View.VISIBLE)
        {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        }
        else if (indicatorExposure.getVisibility() == View.VISIBLE)
        {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        }
        else if (indicatorHue.getVisibility() == View.VISIBLE)
        {
            seekBarAdjust.setMax(200);
            seekBarAdjust.setProgress(100);
        }
        else if (indicatorTemp.getVisibility() == View.VISIBLE)
        {
            tempSeekBar.setColorBarPosition(50);
        }
    }

    // Saves the frame layout as an image file
    private class SaveImageTask extends AsyncTask<RelativeLayout, Void, String>
    {
        /**
         * finishAfterSave wins when both are true. The exit dialog passes (true, true) and only
         * finishes; the save button passes (true, false) and opens sharing, which then finishes
         * this activity.
         */
        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveImageTask(boolean shareAfterSave, boolean finishAfterSave)
        {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        @Override
        protected String doInBackground(RelativeLayout... params)
        {
            return saveLayoutToFile(params);
        }

        /**
         * Renders the first layout argument into a bitmap and saves it with the activity's name,
         * quality and format. Returns the path from saveBitmap, or null when rendering yields no
         * bitmap or an exception is reported.
         */
        protected String saveLayoutToFile(RelativeLayout... params)
        {
            String result = null;
            try
            {
                Bitmap bmp = AppUtils.getBitmapFromView(params[0]);
                if (bmp != null)
                    result = AppUtils.saveBitmap(getActivity(), bmp, saveFileName, saveQuality, saveFormat);
            }
            catch (Exception ex)
            {
                LogUtils.reportError(getActivity(), "SaveFilesTask", ex);
            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(String result)
        {
            onSaveComplete(result);
        }

        protected void onSaveComplete(String result)
        {
            super.onPostExecute(result);
            try
            {
                showProgress(false);
                // A null or empty result counts as failure: hasUnsavedChanges stays set and the
                // failure toast shows, as it does when an exception is thrown here.
                if (result == null || result.length() == 0)
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                else
                {
                    hasUnsavedChanges = false;
                    if (finishAfterSave)
                        getActivity().finish();

                    else if (shareAfterSave)
                        sharePhoto(result);
                }
            }
            catch (Exception ex)
            {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logError(ex);
            }

        }

    }

    // Lookup Filter...
    private class LookupFilterTask extends AsyncTask<Void, Void, Bitmap>
    {
        /**
         * The tapped list position; the constructor always replaces the initial 1.
         */
        int filterIndex = 1;
        public LookupFilterTask(int filterIndex)
        {
            this.filterIndex = filterIndex;
        }

        @Override
        protected Bitmap doInBackground(Void... voids)
        {
            return applyFilter(voids);
        }

        protected Bitmap applyFilter(Void... voids)
        {
            try
            {
                // Index 0 shows the unfiltered base. Any other index n uses the drawable "lookup"
                // + (n - 1) as the lookup texture, so position 3 uses lookup2, and applies it to
                // originalBitmap rather than the previous result, so filters never stack. An
                // exception is logged and the previous currentBitmap is returned.
                if (filterIndex == 0)
                    currentBitmap = originalBitmap;

                else
                {
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(MagicActivity.this.getResources(), getResources()
                            .getIdentifier("lookup".concat(String.valueOf(filterIndex - 1)), "drawable", getPackageName())));
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(lookupFilter);
                    currentBitmap = gpuImage.getBitmapWithFilterApplied();

                }
            }
            catch (Exception ex)
            {
                LogUtils.logError(ex);
            }
            return currentBitmap;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            onFilterApplied(bitmap);
        }

        /**
         * Shows the filtered bitmap without changing originalBitmap; a null result leaves the
         * displayed image as it was.
         */
        protected void onFilterApplied(Bitmap bitmap)
        {
            super.onPostExecute(bitmap);
            showProgress(false);
            if (bitmap != null)
                backgroundImage.setImageBitmap(bitmap);
        }
    }
}
