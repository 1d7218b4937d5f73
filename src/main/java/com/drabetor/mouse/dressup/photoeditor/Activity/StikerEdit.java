/*
 * Recolours one sticker image loaded from the path in the launching intent, then saves what the
 * sticker view shows. onCreate wires the ten swatches, the default swatch, the picker button and
 * both buttons to onClick, the opacity bar to this activity and the hue bar to hueChangeListener,
 * then starts two image loads whose callbacks fill originalBitmap. Each colour choice tints
 * originalBitmap into workingBitmap, and the opacity bar redraws workingBitmap at a new alpha, so
 * tint is always applied before opacity. Hue is kept only as a colour filter on stickerImage. OK
 * runs SaveFilesTask on that view, and its post-execute step either closes the screen, returns a
 * result, broadcasts, or stays open with a failure toast.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.d.a.c_2;
import com.d.a.e;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetor.mouse.dressup.photoeditor.R;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.filter.ColorFilterUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen that recolours one sticker image. The user picks a tint from ten fixed swatches, a
 * transparent default or a colour picker. opacitySeekBar sets opacity and hueSeekBar shifts hue.
 * OK saves the result and hands the saved path back to the screen that started it for a result,
 * or else broadcasts it.
 */
public class StikerEdit extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    String stickerPath;
    /**
     * Source for every tint. It stays null until a loader delivers, and each later delivery
     * replaces it.
     */
    Bitmap originalBitmap;
    /**
     * Current tinted copy. The opacity bar always scales this bitmap, never the image already on
     * screen.
     */
    Bitmap workingBitmap;

    /**
     * Selection marks: hideCheckmarks hides all of them and each colour choice then shows its own,
     * so after any pick exactly one mark is visible.
     */
    ImageView swatchCheck1;
    ImageView swatchCheck2;
    ImageView swatchCheck3;
    ImageView swatchCheck4;
    ImageView swatchCheck5;
    ImageView swatchCheck6;
    ImageView swatchCheck7;
    ImageView swatchCheck8;
    ImageView swatchCheck9;
    ImageView swatchCheck10;

    Button okButton;
    Button backButton;

    ImageView stickerImage;
    /**
     * Given rounded solid-colour drawables in onCreate from the matching swatchColor string; each
     * click is dispatched by view id in onClick.
     */
    ImageView swatch1;
    ImageView swatch2;
    ImageView swatch3;
    ImageView swatch4;
    ImageView swatch5;
    ImageView swatch6;
    ImageView swatch7;
    ImageView swatch8;
    ImageView swatch9;
    ImageView swatch10;
    ImageView defaultSwatch;
    ImageView colorPickButton;

    ImageView defaultCheck;
    ImageView colorPickCheck;

    /**
     * "0" until the first loader delivery, then "1". It gates both the temp save in the loader
     * callbacks and the OK save.
     */
    String imageLoaded;
    ImageLoader imageLoader;

    SeekBar opacitySeekBar;
    /**
     * Set to "1" by the opacity handler and to "0" by each colour choice.
     */
    String adjusted;
    SeekBar hueSeekBar;
    /**
     * Holds the same faded bitmap that the opacity handler puts on screen.
     */
    Bitmap adjustedBitmap;

    /**
     * Six-digit hex strings parse to fully opaque colours, so a swatch tint replaces the colour of
     * every visible pixel while its alpha stays; a pixel at alpha 128 tinted with swatchColor6
     * becomes that brown at alpha 128.
     */
    String swatchColor1;
    String swatchColor2;
    String swatchColor3;
    String swatchColor4;
    String swatchColor5;
    String swatchColor6;
    String swatchColor7;
    String swatchColor8;
    String swatchColor9;
    String swatchColor10;
    /**
     * Eight-digit hex with alpha 00. Through tintBitmap's SRC_ATOP filter it leaves every pixel
     * unchanged, which is why the default swatch and the loaders use it to get a plain copy.
     */
    String transparentColor;
    File storageDir;
    /**
     * Assigned by saveBitmap; null when the temp directory cannot be made.
     */
    File tempFile;

    /**
     * Opaque white. The picker opens at this colour until a colour is confirmed with "ok".
     */
    private int selectedColor = Color.WHITE;
    /**
     * Passed to AppUtils.saveBitmapToFile when OK saves; saveBitmap writes its own fixed PNG
     * settings instead.
     */
    private int compressQuality = 100;
    private String imageFormat = "png";

    // Colours the bitmap with the given colour while keeping its own alpha. Before a sticker has
    // loaded there is no bitmap, and null is returned.
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null)
            return null;
        Paint paint = new Paint();
        Bitmap overlayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // SRC_ATOP with the tint colour keeps each pixel's alpha from the bitmap and takes its
        // colour from the tint, so transparent areas stay transparent and opaque ones become flat
        // tint colour.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(resultBitmap);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultBitmap;
    }

    private void saveBitmap(Bitmap bitmap) {
        // Called once, from whichever loader delivers first, with the untinted original.
        tempFile = getTempFile();
        if (tempFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(tempFile);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
            }
        }
    }

    private void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    private File getTempFile() {
        // Hidden directory under the external storage root. It is created only when missing, and
        // null is returned only when that creation fails.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Fixed file name, so every save overwrites the previous img.png.
        return new File(mediaStorageDir.getPath() + File.separator + "img.png");
    }

    /**
     * Alpha runs 0..255 and scales each pixel's own alpha. A pixel at 200 drawn with alpha 128
     * ends near 100, and 255 leaves it unchanged. Source is not modified; a null source, before a
     * sticker has loaded, gives null.
     */
    public Bitmap applyAlpha(Bitmap source, int alpha) {
        if (source == null)
            return null;
        Bitmap destImage = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destImage);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0, 0, paint);
        return destImage;
    }

    /**
     * Hides all twelve marks: the default, the ten swatches and the picker. Each caller then shows
     * exactly one.
     */
    public void hideCheckmarks() {
        defaultCheck.setVisibility(View.GONE);
        swatchCheck1.setVisibility(View.GONE);
        swatchCheck2.setVisibility(View.GONE);
        swatchCheck3.setVisibility(View.GONE);
        swatchCheck4.setVisibility(View.GONE);
        swatchCheck5.setVisibility(View.GONE);
        swatchCheck6.setVisibility(View.GONE);
        swatchCheck7.setVisibility(View.GONE);
        swatchCheck8.setVisibility(View.GONE);
        swatchCheck9.setVisibility(View.GONE);
        swatchCheck10.setVisibility(View.GONE);
        colorPickCheck.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every click, whatever the view, first resets "Common_Counter" to 0 and then
            // increments it, before the ad steps and the switch. A failure here is only logged, so
            // the click still goes on to the switch.
            AppUtils.putIntPref(getActivity(), "Common_Counter", 0);
            AppUtils.increaseCounter(getActivity());
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Shows the interstitial, then requests the next one so it can be shown on a later click.
        showInterstitialAd();
        requestNewInterstitial();

        switch (v.getId()) {
            case R.id.btn_ok:
                try {
                    // tempFile stays null when the temp directory cannot be created; the save
                    // does not use it. Nothing is saved until a sticker has loaded.
                    LogUtils.log(TAG, "" + tempFile);
                    // The task receives the view, not a bitmap. Hue from hueSeekBar exists only
                    // as a colour filter on stickerImage and never in workingBitmap or
                    // adjustedBitmap.
                    if (imageLoaded.equals("1"))
                        new SaveFilesTask(true, false).execute(new ImageView[]{stickerImage});
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;

            case R.id.btn_back:
                // Closes without calling setResult, so a screen that started this one for a result
                // gets RESULT_CANCELED.
                finish();
                break;

            // Every colour case tints from originalBitmap, not workingBitmap, so picks never
            // stack: choosing c6 and then c1 gives c1's colour alone.
            case R.id.img_default:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(transparentColor));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                defaultCheck.setVisibility(View.VISIBLE);
                // Moving the bar to 255 runs onProgressChanged, which redraws the new
                // workingBitmap at full alpha and sets adjusted back to "1". If the bar is already
                // at 255 no callback fires, and the view keeps the full-alpha tint set just above.
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c1:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor1));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck1.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c2:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor2));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck2.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c3:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor3));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck3.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c4:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor4));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck4.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c5:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor5));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck5.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c6:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor6));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck6.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c7:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor7));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck7.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c8:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor8));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck8.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c9:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor9));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck9.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;
            case R.id.c10:
                adjusted = "0";
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor10));
                stickerImage.setImageBitmap(workingBitmap);
                hideCheckmarks();
                swatchCheck10.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.img_color_pk:
                com.d.a.a.b.a(this)
                        .a("Choose color")
                        .a(selectedColor)
                        .a(c_2.a.FLOWER)
                        .b(10)
                        .a(new com.d.a.d() {
                            @Override
                            public void a(int color) {
                                // Only logs each colour the picker reports. The sticker is not
                                // recoloured until "ok" is pressed.
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(color));
                            }
                        })
                        .a(new e() {
                            @Override
                            public void a(int color) {
                            }
                        })
                        .a("ok", new com.d.a.a.a() {
                            @Override
                            public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Stored first, so the picker opens at this colour next time even
                                // when the block below is skipped. The tint, the marks and the
                                // opacity reset are applied only when allColors is non-null.
                                setSelectedColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer color : allColors) {
                                        if (color == null) continue;
                                        if (sb == null)
                                            sb = new StringBuilder("Color List:");
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                    // Tints from originalBitmap, the same as the swatch cases, so
                                    // a picker colour replaces any earlier tint instead of mixing
                                    // with it.
                                    workingBitmap = tintBitmap(originalBitmap, selectedColor);
                                    stickerImage.setImageBitmap(workingBitmap);
                                    hideCheckmarks();
                                    colorPickCheck.setVisibility(View.VISIBLE);
                                    adjusted = "0";
                                    opacitySeekBar.setProgress(255);
                                }
                            }
                        })
                        .a("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .c(false)
                        .d(true)
                        .a(false)
                        .b(true)
                        .c(ContextCompat.getColor(this, android.R.color.holo_blue_bright)).a().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stiker_edit);

        // Banner and interstitial are loaded only when AppUtils.shouldShowAds allows them. onClick
        // still calls the interstitial methods on every click.
        if (AppUtils.shouldShowAds(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }

        // Set before the loaders start, because their callbacks read imageLoaded to decide whether
        // to save.
        imageLoaded = "0";
        adjusted = "0";
        storageDir = Environment.getExternalStorageDirectory();
        transparentColor = "#00000000";
        // Assigned before the swatch drawables are built below and before any click can parse
        // them.
        swatchColor1 = "#ffe0bd";
        swatchColor2 = "#ffcd94";
        swatchColor3 = "#eac086";
        swatchColor4 = "#ffad60";
        swatchColor5 = "#ffe39f";
        swatchColor6 = "#8d5524";
        swatchColor7 = "#c68642";
        swatchColor8 = "#e0ac69";
        swatchColor9 = "#f1c27d";
        swatchColor10 = "#ffdbac";

        okButton = (Button) findViewById(R.id.btn_ok);
        backButton = (Button) findViewById(R.id.btn_back);
        stickerImage = (ImageView) findViewById(R.id.img_stiker);
        defaultSwatch = (ImageView) findViewById(R.id.img_default);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_color);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        swatch1 = (ImageView) findViewById(R.id.c1);
        swatch2 = (ImageView) findViewById(R.id.c2);
        swatch3 = (ImageView) findViewById(R.id.c3);
        swatch4 = (ImageView) findViewById(R.id.c4);
        swatch5 = (ImageView) findViewById(R.id.c5);
        swatch6 = (ImageView) findViewById(R.id.c6);
        swatch7 = (ImageView) findViewById(R.id.c7);
        swatch8 = (ImageView) findViewById(R.id.c8);
        swatch9 = (ImageView) findViewById(R.id.c9);
        swatch10 = (ImageView) findViewById(R.id.c10);
        colorPickButton = (ImageView) findViewById(R.id.img_color_pk);
        defaultCheck = (ImageView) findViewById(R.id.img_default_r);
        swatchCheck1 = (ImageView) findViewById(R.id.c1_r);
        swatchCheck2 = (ImageView) findViewById(R.id.c2_r);
        swatchCheck3 = (ImageView) findViewById(R.id.c3_r);
        swatchCheck4 = (ImageView) findViewById(R.id.c4_r);
        swatchCheck5 = (ImageView) findViewById(R.id.c5_r);
        swatchCheck6 = (ImageView) findViewById(R.id.c6_r);
        swatchCheck7 = (ImageView) findViewById(R.id.c7_r);
        swatchCheck8 = (ImageView) findViewById(R.id.c8_r);
        swatchCheck9 = (ImageView) findViewById(R.id.c9_r);
        swatchCheck10 = (ImageView) findViewById(R.id.c10_r);
        colorPickCheck = (ImageView) findViewById(R.id.img_color_pk_r);

        // Starts with only the default mark visible, matching the untinted copy the loaders will
        // show.
        hideCheckmarks();
        defaultCheck.setVisibility(View.VISIBLE);
        try {
            // Theme colour comes from preferences with "#424242" as the default. A stored value
            // that Color.parseColor rejects throws, and the catch leaves the picker button
            // untinted instead of stopping onCreate.
            int themeColor = Color.parseColor(AppUtils.getStringPref(getActivity(), "APP_COLOR_THEME", "#424242"));
            colorPickButton.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(Color.parseColor("#424242"));
        defaultDrawable.setCornerRadius(5f);

        GradientDrawable swatch1Drawable = new GradientDrawable();
        swatch1Drawable.setColor(Color.parseColor(swatchColor1));
        swatch1Drawable.setCornerRadius(5f);
        swatch1.setImageDrawable(swatch1Drawable);

        GradientDrawable swatch2Drawable = new GradientDrawable();
        swatch2Drawable.setColor(Color.parseColor(swatchColor2));
        swatch2Drawable.setCornerRadius(5f);
        swatch2.setImageDrawable(swatch2Drawable);

        GradientDrawable swatch3Drawable = new GradientDrawable();
        swatch3Drawable.setColor(Color.parseColor(swatchColor3));
        swatch3Drawable.setCornerRadius(5f);
        swatch3.setImageDrawable(swatch3Drawable);

        GradientDrawable swatch4Drawable = new GradientDrawable();
        swatch4Drawable.setColor(Color.parseColor(swatchColor4));
        swatch4Drawable.setCornerRadius(5f);
        swatch4.setImageDrawable(swatch4Drawable);

        GradientDrawable swatch5Drawable = new GradientDrawable();
        swatch5Drawable.setColor(Color.parseColor(swatchColor5));
        swatch5Drawable.setCornerRadius(5f);
        swatch5.setImageDrawable(swatch5Drawable);

        GradientDrawable swatch6Drawable = new GradientDrawable();
        swatch6Drawable.setColor(Color.parseColor(swatchColor6));
        swatch6Drawable.setCornerRadius(5f);
        swatch6.setImageDrawable(swatch6Drawable);

        GradientDrawable swatch7Drawable = new GradientDrawable();
        swatch7Drawable.setColor(Color.parseColor(swatchColor7));
        swatch7Drawable.setCornerRadius(5f);
        swatch7.setImageDrawable(swatch7Drawable);

        GradientDrawable swatch8Drawable = new GradientDrawable();
        swatch8Drawable.setColor(Color.parseColor(swatchColor8));
        swatch8Drawable.setCornerRadius(5f);
        swatch8.setImageDrawable(swatch8Drawable);

        GradientDrawable swatch9Drawable = new GradientDrawable();
        swatch9Drawable.setColor(Color.parseColor(swatchColor9));
        swatch9Drawable.setCornerRadius(5f);
        swatch9.setImageDrawable(swatch9Drawable);

        GradientDrawable swatch10Drawable = new GradientDrawable();
        swatch10Drawable.setColor(Color.parseColor(swatchColor10));
        swatch10Drawable.setCornerRadius(5f);
        swatch10.setImageDrawable(swatch10Drawable);

        // All fourteen views share this activity as listener, and onClick tells them apart by view
        // id.
        defaultSwatch.setOnClickListener(this);
        swatch1.setOnClickListener(this);
        swatch2.setOnClickListener(this);
        swatch3.setOnClickListener(this);
        swatch4.setOnClickListener(this);
        swatch5.setOnClickListener(this);
        swatch6.setOnClickListener(this);
        swatch7.setOnClickListener(this);
        swatch8.setOnClickListener(this);
        swatch9.setOnClickListener(this);
        swatch10.setOnClickListener(this);
        colorPickButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();

        // Null when the intent has no "sticker_path" extra.
        stickerPath = getIntent().getStringExtra("sticker_path");

        LogUtils.log(TAG, "stiker_path--------" + stickerPath);

        // Both loaders request the same sticker. The first delivery saves the original to the temp
        // file, and imageLoaded keeps the second from saving again. Every delivery replaces
        // originalBitmap and resets the view to the untinted copy, so a later delivery drops any
        // tint chosen in between. opacitySeekBar is not reset by either.
        Glide.with(getApplicationContext()).load(stickerPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                originalBitmap = bitmap;
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(transparentColor));
                stickerImage.setImageBitmap(workingBitmap);
                if (imageLoaded.equals("0")) {
                    imageLoaded = "1";
                    saveBitmap(originalBitmap);
                }
            }
        });

        imageLoader.loadImage("file://" + stickerPath, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bmp) {
                originalBitmap = bmp;
                workingBitmap = tintBitmap(originalBitmap, Color.parseColor(transparentColor));
                stickerImage.setImageBitmap(workingBitmap);
                if (imageLoaded.equals("0")) {
                    imageLoaded = "1";
                    saveBitmap(originalBitmap);
                }
            }
        });

        // The hue bar has its own listener, so moving it never touches the opacity bar,
        // workingBitmap or adjusted.
        hueSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_color);
        hueSeekBar.setOnSeekBarChangeListener(hueChangeListener);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    SeekBar.OnSeekBarChangeListener hueChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtils.debug(TAG, "Hue Adjust Seekbar");

            float hueShift;
            // Progress 100 is the neutral point and hueShift = progress - 100, so 40 gives -60
            // and 160 gives 60.
            if (progress == 100) {
                hueShift = 0;
            } else {
                hueShift = progress - 100;
            }
            // setColorFilter replaces the previous filter, so each shift is measured from the
            // image, not added to the last one: going to 160 and then to 140 leaves a shift of 40.
            // Colour and opacity changes only call setImageBitmap, so the filter stays in place
            // across them.
            stickerImage.setColorFilter(ColorFilterUtils.adjustHue(hueShift));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for the setProgress(255) calls in the colour cases. Each call
        // scales workingBitmap afresh, so moving to 128 and back to 255 restores full opacity
        // instead of compounding to about a quarter.
        adjusted = "1";
        adjustedBitmap = applyAlpha(workingBitmap, progress);
        stickerImage.setImageBitmap(applyAlpha(workingBitmap, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saves the rendered sticker off the UI thread. finishActivity takes precedence over the
     * result for a calling screen, and that over broadcastResult; OK starts it with broadcast on
     * and finish off.
     */
    private class SaveFilesTask extends AsyncTask {
        /**
         * Fixed at construction. The OK button passes broadcast true and finish false, so a
         * successful save from OK goes on to the caller or broadcast branch.
         */
        final boolean broadcastResult;
        final boolean finishActivity;

        public SaveFilesTask(boolean broadcast, boolean finish) {
            broadcastResult = broadcast;
            finishActivity = finish;
        }

        @Override
        protected Object doInBackground(Object[] imageViews) {
            // The cast works because OK passes an ImageView[] as the whole varargs array. A task
            // started with any other array type would throw ClassCastException here on the
            // background thread.
            return saveImage((ImageView[]) imageViews);
        }

        private String saveImage(ImageView... imageViews) {
            String outputPath = null;
            try {
                // Only the first view is used. A null bitmap skips the save and any exception is
                // logged, and both leave outputPath null, which onPostExecute turns into the
                // failure toast.
                Bitmap bitmapOutput = AppUtils.getBitmapFromView(imageViews[0]);
                if (bitmapOutput != null) {
                    // Written under the name "temp" with compressQuality 100 and format "png"; the
                    // helper's returned path becomes the task result.
                    outputPath = AppUtils.saveBitmapToFile(getActivity(), bitmapOutput, "temp", compressQuality, imageFormat);
                }
            } catch (Exception e) {
                LogUtils.logError(getActivity(), "SaveFilesTask", e);
            }
            return outputPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts. The progress indicator is hidden
            // again in handleSaveResult on success and on failure.
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Object savedPath) {
            // The result is the String returned by saveImage, or null.
            handleSaveResult((String) savedPath);
        }

        protected void handleSaveResult(String result) {
            super.onPostExecute(result);
            try {
                showProgress(false);
                // For a null or empty result the activity stays open and the failure toast shows,
                // as it does when something in this block throws.
                if (result == null || result.length() == 0) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                } else {
                    // When finishActivity is set, the screen closes without a result and without
                    // broadcasts.
                    if (finishActivity) {
                        getActivity().finish();
                    } else if (getCallingActivity() != null) {
                        // Started for a result (the Magic screen's emoji picker): the saved path
                        // goes back to that screen under "sticker_path" instead of a broadcast.
                        setResult(RESULT_OK, new Intent().putExtra("sticker_path", result));
                        finish();
                    } else if (broadcastResult) {
                        // Two broadcasts go out before finish: "ACTION_LIST" carrying FINISHLIST =
                        // "FINISH", then "ACTION_DASH" carrying the saved path under
                        // "sticker_path". When none of the three branches applies, the screen
                        // stays open with the progress hidden and no toast.
                        Intent intent = new Intent();
                        intent.setAction("ACTION_LIST");
                        Bundle bundle = new Bundle();
                        bundle.putString("FINISHLIST", "FINISH");
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        Intent dashIntent = new Intent();
                        dashIntent.setAction("ACTION_DASH");
                        Bundle dashExtras = new Bundle();
                        dashExtras.putString("sticker_path", result);
                        dashIntent.putExtras(dashExtras);
                        sendBroadcast(dashIntent);
                        finish();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                LogUtils.logException(e);
            }
        }
    }

}
