/*
 * Lets the user crop one image and hands the result on to the next screen. onCreate reads the
 * source path first, then builds the views, and initViews ends by scanning the file so the crop
 * view loads it through a content Uri. A single click listener serves the Done button and the six
 * ratio buttons, and it acts only once the app permissions are granted. Done runs an AsyncTask
 * that writes the crop to private storage, copies it to the public Pictures folder and sends that
 * copy's path back to the caller or on to MagicActivity.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.ActionCodes;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Crop screen. It takes a file path in the "image_uri" extra and lets the user pick a crop ratio.
 * On Done it saves the crop as a PNG in the app files directory and copies it to
 * Pictures/Mickey_Mouse. A screen that started it for a result gets the path of that copy back
 * under "cropp_path"; otherwise MagicActivity opens with it.
 */
public class CropActivity extends BaseActivity {
    Button doneButton;
    File croppedFile;
    /**
     * Log tag, taken from the runtime class name.
     */
    String tag = getClass().getSimpleName();
    private TextView freeCropButton, crop11Button, crop43Button, crop169Button, crop34Button, crop916Button;
    private String imagePath;
    String outputPath;
    private CropImageView cropImageView;
    /**
     * Shared by doneButton and the six ratio buttons, and it tells them apart by comparing view
     * references.
     */
    View.OnClickListener cropModeClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            boolean permissionsMissing = false;
            // If any permission is missing, the request is sent and this click is dropped, so the
            // user has to tap again after granting. No ratio change or save happens for that tap.
            if (!hasPermissions()) {
                permissionsMissing = true;
                requestAppPermissions(ActionCodes.PERMISSION_REQUEST_CODE);
            }
            if (!permissionsMissing) {
                if (view == doneButton) {
                    try {
                        new AsyncTask<Void, Void, Void>() {
                            // Set once the crop is saved and handed on; a failed save keeps this
                            // screen open.
                            boolean saved;

                            protected void onPreExecute() {
                                super.onPreExecute();
                                showProgress(true);
                            }

                            protected Void doInBackground(Void... params) {
                                try {
                                    // The name uses whole seconds since the epoch, because
                                    // currentTimeMillis() / 1000 drops the milliseconds (5999 ms
                                    // becomes 5). Two Done taps within the same second get the
                                    // same name, and the second write replaces the first file.
                                    croppedFile = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");
                                    saveCroppedImage();
                                    saved = true;

                                    // outputPath is the public copy and is only set inside
                                    // saveCroppedImage, so this must come after that call. A
                                    // screen that started the crop for a result gets it back.
                                    if (getCallingActivity() != null) {
                                        setResult(RESULT_OK, new Intent().putExtra("cropp_path", outputPath));
                                        finish();
                                        return null;
                                    }
                                    Intent intent = new Intent(getApplicationContext(), MagicActivity.class);
                                    intent.putExtra("image_uri", outputPath);
                                    startActivity(intent);
                                    finish();


                                } catch (Exception e) {
                                    // Any failure in writing, copying or handing off ends up here,
                                    // so saved stays false and onPostExecute shows the
                                    // failed-to-save toast.
                                    LogUtils.reportError(getActivity(), "cropped_", e);
                                }
                                return null;
                            }

                            // Runs on the UI thread, so the progress indicator and the failure
                            // message are handled here rather than in doInBackground.
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                showProgress(false);
                                if (saved)
                                    finish();
                                else
                                    toastHelper.showToast(getActivity(), getString(R.string.failed_to_save));
                            }
                        }.execute();
                    } catch (Exception e) {
                        // Catches failures from creating or starting the task itself, not failures
                        // inside doInBackground.
                        LogUtils.reportError(getActivity(), "cropped_", e);
                    }
                } else if (view == freeCropButton) {
                    try {
                        // Each ratio button only switches the crop view's mode. Nothing is saved
                        // until Done is tapped.
                        cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                } else if (view == crop11Button) {
                    try {
                        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                } else if (view == crop43Button) {
                    try {
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                } else if (view == crop169Button) {
                    try {
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                } else if (view == crop34Button) {
                    try {
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                } else if (view == crop916Button) {
                    try {
                        cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    } catch (Exception e) {
                        LogUtils.printError(e);
                    }
                }
            }
        }
    };

    /**
     * Copies every byte of src into dst through file channels, from position 0 for src's full
     * size. Missing parent folders are created first, such as Pictures/Mickey_Mouse on the first
     * save. dst's path must have a parent, because getParentFile() is dereferenced. Opening a
     * FileOutputStream truncates an existing dst, so an older file with the same name is
     * overwritten. Both channels are closed in the finally block whether or not the transfer
     * throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * A missing bundle, a missing key or an empty string all lead to finish(). finish() does not
     * return from onCreate, so initViews still runs. scanAndLoadImage then reports a load failure:
     * new File(null) throws a NullPointerException, and an empty path fails isFile().
     */
    private void loadImageUri() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey("image_uri")) {
            imagePath = bundle.getString("image_uri");
            LogUtils.debug(tag, "file_path:" + imagePath);
        }
        if (imagePath == null || imagePath.length() == 0) {
            LogUtils.debug(tag, "finish!!!");
            finish();
        }
    }

    /**
     * Must run after setContentView, because every view comes from the activity_crop layout. The
     * default SQUARE mode is the same mode crop11Button selects. Handles always show, and guide
     * lines show only while the frame is touched. The image load starts last, so cropImageView is
     * already configured when the image arrives.
     */
    private void initViews() {
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(cropModeClickListener);
        cropImageView = (CropImageView) findViewById(R.id.cropimageview);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));
        freeCropButton = (TextView) findViewById(R.id.free_crop_btn);
        crop11Button = (TextView) findViewById(R.id.crop_11_btn);
        crop43Button = (TextView) findViewById(R.id.crop_43_btn);
        crop169Button = (TextView) findViewById(R.id.crop_169_btn);
        crop34Button = (TextView) findViewById(R.id.crop_34_btn);
        crop916Button = (TextView) findViewById(R.id.crop_916_btn);
        freeCropButton.setOnClickListener(cropModeClickListener);
        crop11Button.setOnClickListener(cropModeClickListener);
        crop43Button.setOnClickListener(cropModeClickListener);
        crop169Button.setOnClickListener(cropModeClickListener);
        crop34Button.setOnClickListener(cropModeClickListener);
        crop916Button.setOnClickListener(cropModeClickListener);
        scanAndLoadImage();
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Write and copy failures are printed
     * and passed on to the caller, which keeps the screen open. The returned private path is not
     * used by the caller.
     */
    private String saveCroppedImage() throws IOException {
        // Takes the part of the loaded image that lies inside the current crop frame.
        Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
        // try-with-resources closes the stream even if compress throws. A FileNotFoundException is
        // printed and rethrown, and other IOExceptions pass straight up to doInBackground.
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // The private copy is also handed to the gallery helper before the public copy exists.
        AppUtils.addToGallery(getActivity(), croppedFile);
        LogUtils.debug(tag, "crop_path:" + croppedFile.getAbsolutePath());
        // The public name reads the clock separately, so it can differ from the private file's
        // name by one second when the save crosses a second boundary.
        outputPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Mickey_Mouse/cropped_"
                + System.currentTimeMillis() / 1000 + ".png";
        File dstFile = new File(outputPath);
        try {
            copyFile(croppedFile, dstFile);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // The public copy is the one the gallery can show.
        AppUtils.addToGallery(getActivity(), dstFile);
        return croppedFile.getAbsolutePath();
    }

    /**
     * Scans the file first so the image is loaded through the content Uri the scanner returns. The
     * scan callback is not on the UI thread, so loading is posted back with runOnUiThread. If the
     * path is not a regular file, or the scan returns no Uri, the progress is hidden and the
     * load-failure toast shows.
     */
    private void scanAndLoadImage() {
        LogUtils.debug(tag, "file_path:" + imagePath);
        try {
            // Every outcome below turns the progress off again: onSuccess, onError, a null scan
            // Uri, or any caught exception.
            showProgress(true);
            File file = new File(imagePath);
            if (file.isFile()) {
                // The null MIME-type array lets the scanner work out the type from the file
                // itself.
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(final String path, final Uri uri) {
                        if (uri != null) {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.debug(tag, "picUri : " + uri);
                                        try {
                                            // The load runs on the UI thread through the Runnable
                                            // above. Its callbacks decide between simply hiding
                                            // the progress and showing the load-failure toast.
                                            cropImageView.startLoad(uri, new LoadCallback() {
                                                @Override
                                                public void onError() {
                                                    showProgress(false);
                                                    toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    showProgress(false);
                                                }
                                            });
                                        } catch (Exception e) {
                                            LogUtils.reportError(getActivity(), tag, e);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                LogUtils.reportError(getActivity(), tag, e);
                                showProgress(false);
                                toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress(false);
                                    toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            });
                        }
                    }
                });
            } else {
                // Thrown so that a missing or non-regular file goes through the same catch block
                // and toast as any other load failure.
                throw new FileNotFoundException(imagePath);
            }
        } catch (Exception e) {
            LogUtils.reportError(getActivity(), tag, e);
            showProgress(false);
            toastHelper.showToast(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    /**
     * Hides the progress indicator whenever a started activity returns, whatever the request code
     * or result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);

        // This order matters: loadImageUri sets imagePath, and initViews reads it through
        // scanAndLoadImage.
        loadImageUri();
        initViews();

        // Banner and interstitial ads load only when the shared helper allows them for this user.
        if (AppUtils.shouldShowAds(getActivity())) {
            loadBannerAd(R.id.adLayout);
            loadInterstitialAd();
        }

    }

    @Override
    public void onDestroy() {
        // A failure while releasing the ads is only logged, so super.onDestroy() always runs.
        try {
            releaseAds(true);
        } catch (Exception e) {
            LogUtils.printError(e);
        }
        super.onDestroy();
    }


}
