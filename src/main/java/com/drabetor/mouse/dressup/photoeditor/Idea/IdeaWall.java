/*
 * Shows a numbered series of remote pictures full screen, one at a time, and can save the current
 * one to the device. Each picture's URL is the base URL from the launching intent, then the
 * current position, then ").jpg". Previous and next move the position with wraparound and show an
 * ad on every fourth tap. The three save buttons all start the same background DownloadTask and
 * differ only in the pendingAction they set, which handleResult reads on the UI thread to choose a
 * follow-up. The delete button removes the file the last download wrote.
 */
package com.drabetor.mouse.dressup.photoeditor.Idea;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.drabetor.mouse.dressup.photoeditor.Activity.BaseActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdeaWall extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix of every picture URL; with position 5 the URL is baseUrl + "5).jpg".
     */
    String baseUrl;
    ProgressBar progressBar;
    File targetFile;
    ImageView fullPhotoView, setWallpaperView,
            downloadView, shareView, nextView, previousView,
            actionDownloadView;
    FrameLayout wallpaperFrame, downloadFrame, deleteFrame;
    String currentUrl;
    /**
     * One-based index of the shown picture; the extras default of 0 is turned into maxPosition by
     * validatePosition in onCreate.
     */
    int position = 0;
    /**
     * Number of pictures in the series; 90 unless onCreate picks another count from the base URL.
     */
    int maxPosition = 90;
    /**
     * Shared by the previous and next buttons, so alternating taps still count toward the
     * fourth-tap ad.
     */
    int clickCount = 0;
    /**
     * Set by startDownload and used by the delete button and handleResult; savedPath stays null
     * until the first download starts.
     */
    String fileName, savedPath, pendingPath;
    // Action after download: 0 = none, 1 = "set as" chooser, 2 = processSavedImage
    int pendingAction = 0;

    /**
     * Uses the spinner R.id.progress, not the progressBar field that downloads use, so browsing
     * and downloading show separate indicators.
     */
    private void loadImage(String url) {

        final ProgressBar bar = (ProgressBar) findViewById(R.id.progress);
        bar.setVisibility(View.VISIBLE);

        Glide.with(getApplicationContext()).load(url).fitCenter().crossFade()
                .listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        bar.setVisibility(View.GONE);
                        // Returning false from either callback leaves Glide's own handling in
                        // place, so the image or error state still reaches the view.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        bar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(fullPhotoView);
    }

    /**
     * Wraps a step past either end of the category: before picture 1 to the last, after the last
     * to picture 1.
     */
    private void validatePosition(int position) {
        // Writes the field from the argument; callers pass the field, so a step from 1 to 0
        // becomes maxPosition, and with maxPosition 60 a step to 61 becomes 1. Only exactly 0 and
        // values above maxPosition are changed.
        if (position == 0)
            this.position = maxPosition;
        if (position > maxPosition) {
            this.position = 1;
        }

    }

    private void startDownload(String url) {

        // Second-resolution stamp keeps repeated saves of one picture apart unless they fall in
        // the same second.
        final String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        savedPath = AppUtils.getSaveDirectory(getActivity(), true);
        // Position 7 gives a name ending "_07.jpg" and position 12 one ending "_012.jpg", since
        // "_0" is always prefixed.
        fileName = "Mickey_Mouse_" + timeStamp + "_0" + position + ".jpg";

        targetFile = new File(savedPath + "/" + fileName);
        pendingPath = savedPath + "/" + fileName;
        // targetFile, fileName and savedPath are fields, so DownloadTask writes to and reports on
        // the file chosen here.
        new DownloadTask().execute(new String[]{url});
    }

    public void openSetAsChooser(String path) {
        try {
            File file = new File(path);
            // A path that is not a regular file does nothing and shows no message.
            if (file.isFile()) {
                // Scanning the file adds it to the media store and yields the content Uri that the
                // chooser intent is given.
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, final Uri picUri) {
                                try {
                                    // Activities are started from the UI thread, so the
                                    // scan-complete callback posts its work there.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            LogUtils.log(TAG, "picUri : " + picUri);
                                            try {
                                                // Asks for apps that accept the image, such as
                                                // wallpaper or contact-photo setters; if none can
                                                // start, it falls back to plainly viewing the image.
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(picUri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                startActivity(Intent.createChooser(intent, "Set as:"));
                                            } catch (Exception e) {
                                                LogUtils.logException(e);
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(picUri, "image/*");
                                                    startActivity(intent);
                                                } catch (Exception e1) {
                                                    LogUtils.logException(e1);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                    messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Frees Glide's memory cache of the full-screen pictures as this screen closes.
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }

    @Override
    public void onClick(View v) {
        LogUtils.log("imgposition", "imgposition-PUB------>" + position);
        switch (v.getId()) {

            case R.id.img_previous:
                // The count goes up before the test, so the 4th, 8th, 12th taps show an ad.
                clickCount++;
                if (clickCount % 4 == 0)
                    showAd();
                // From picture 1 this gives 0, which validatePosition turns into maxPosition.
                position--;
                validatePosition(position);
                currentUrl = baseUrl + position + ").jpg";
                loadImage(currentUrl);

                LogUtils.log("imgposition", "imgposition------->" + position);
                break;

            case R.id.img_next:
                clickCount++;
                if (clickCount % 4 == 0)
                    showAd();
                // From maxPosition this gives maxPosition + 1, which validatePosition turns into
                // 1.
                position++;
                validatePosition(position);
                currentUrl = baseUrl + position + ").jpg";
                loadImage(currentUrl);

                LogUtils.log("imgposition", "imgposition-+------>" + position);
                break;

            case R.id.frmSetAsWallpaper:
                if (AppUtils.isOnline(getActivity())) {
                    currentUrl = baseUrl + position + ").jpg";
                    startDownload(currentUrl);
                    // Set after execute, yet it is in place when the result arrives, because
                    // onPostExecute runs on the main thread, which is busy with this handler until
                    // it returns.
                    pendingAction = 1;
                } else {
                    messageHelper.showAlert(getActivity(), getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;

            case R.id.frmDownload:
                if (AppUtils.isOnline(getActivity())) {
                    currentUrl = baseUrl + position + ").jpg";
                    startDownload(currentUrl);
                    // Action 0 just saves the file; handleResult then only swaps the buttons.
                    pendingAction = 0;
                } else {
                    messageHelper.showAlert(getActivity(), getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;

            case R.id.action_bar_icon_downloand:
                if (AppUtils.isOnline(getActivity())) {
                    currentUrl = baseUrl + position + ").jpg";
                    startDownload(currentUrl);
                    // Action 2 sends the saved file to Paths.processSavedImage once the download
                    // succeeds.
                    pendingAction = 2;
                } else {
                    messageHelper.showAlert(getActivity(), getString(R.string.connection_title),
                            getString(R.string.connection_not_available));
                }
                break;

            case R.id.frmdelete:
                if (savedPath != null) {
                    // Deletes the file of the most recently started download, so after several
                    // saves only the last one is removed.
                    new File(savedPath + "/" + fileName).delete();
                    downloadFrame.setVisibility(View.VISIBLE);
                    deleteFrame.setVisibility(View.GONE);
                    messageHelper.showMessage(getActivity(), getString(R.string.Deleted_successfully));
                }
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.idea_wall);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // imgposition falls back to 0, which is wrapped to the last picture a few lines below.
            position = extras.getInt("imgposition", 0);
            baseUrl = extras.getString("imgurl_name");
        }

        // Tests run in order and the first match wins, so a URL containing both "English" and
        // "love" gets 144; matching is case-sensitive and a URL matching none keeps 90.
        if (baseUrl.contains("English")) {
            maxPosition = 144;
        } else if (baseUrl.contains("Hindi")) {
            maxPosition = 60;
        } else if (baseUrl.contains("hug")) {
            maxPosition = 144;
        } else if (baseUrl.contains("love")) {
            maxPosition = 90;
        }

        Color.parseColor("#424242");
        Color.parseColor("#77777777");

        fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
        fullPhotoView.setOnTouchListener(new com.b.a.b(this));

        setWallpaperView = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        downloadView = (ImageView) findViewById(R.id.imgDownload);
        shareView = (ImageView) findViewById(R.id.imgShare);

        previousView = (ImageView) findViewById(R.id.img_previous);
        nextView = (ImageView) findViewById(R.id.img_next);
        actionDownloadView = (ImageView) findViewById(R.id.action_bar_icon_downloand);

        actionDownloadView.setOnClickListener(this);

        wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
        downloadFrame = (FrameLayout) findViewById(R.id.frmDownload);
        deleteFrame = (FrameLayout) findViewById(R.id.frmdelete);
        deleteFrame.setOnClickListener(this);
        // Hidden until a download succeeds, when handleResult swaps it with the download button.
        deleteFrame.setVisibility(View.GONE);
        nextView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        wallpaperFrame.setOnClickListener(this);
        downloadFrame.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress00);

        // Must come after maxPosition is chosen, since a starting position of 0 wraps to that
        // value.
        validatePosition(position);
        currentUrl = baseUrl + position + ").jpg";

        if (AppUtils.isOnline(getActivity())) {
            currentUrl = baseUrl + position + ").jpg";
            loadImage(currentUrl);
        } else {

            messageHelper.showAlert(getActivity(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));
        }

        // Cleared so handleResult has no path until startDownload sets one.
        pendingPath = null;

        // Ads are set up only when online at creation; later taps still call showAd.
        if (AppUtils.isOnline(getActivity())) {
            setupAdLayout(R.id.adLayout);
            prepareAds();
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute cast its Object values to String[] and
     * String.
     */
    class DownloadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the background thread and returns the saved file's absolute path, or null on any
         * exception.
         */
        protected String downloadFile(String... urls) {
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                int lengthOfFile = connection.getContentLength();

                // Input is buffered in 8192-byte blocks and copied in 1024-byte chunks, publishing
                // progress after every chunk. Both streams are closed on failure too.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(targetFile)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percentage is bytes so far times 100 over the reported length, e.g. 512
                        // of 2048 bytes gives 25.
                        publishProgress(new String[]{"" + (int) ((total * 100) / lengthOfFile)});
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                // The path is returned only after the copy block has closed both streams.
                return targetFile.getAbsolutePath();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            // A failed download gives null, and handleResult reports it.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return downloadFile((String[]) urls);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Published percentages are passed on to updateProgress.
            updateProgress((String[]) values);
        }

        protected void updateProgress(String... progress) {
        }

        /**
         * Runs on the UI thread after the download ends, and is the only place pendingAction is
         * acted on.
         */
        protected void handleResult(String result) {
            progressBar.setVisibility(View.GONE);

            // A failed download leaves no partial file, keeps the download button and runs no
            // follow-up action.
            if (result == null) {
                targetFile.delete();
                messageHelper.showMessage(getActivity(), getString(R.string.Fail_to_load_image));
                return;
            }

            messageHelper.showMessage(getActivity(), getString(R.string.Downloaded_successfully));

            // On success the download button gives way to delete, which removes this file.
            downloadFrame.setVisibility(View.GONE);
            deleteFrame.setVisibility(View.VISIBLE);

            // Each action is reset to 0 before it runs, so a later plain download does not repeat
            // it; action 0 does nothing here.
            if (pendingPath != null) {
                if (pendingAction == 1) {
                    pendingAction = 0;
                    openSetAsChooser(pendingPath);
                }
                if (pendingAction == 2) {
                    pendingAction = 0;
                    Paths.processSavedImage(getActivity(), pendingPath, fileName);
                }
            }
        }
    }
}
