/*
 * Shows a paged grid of six remote images from one category and opens a tapped image full size in
 * IdeaWall. onCreate reads the category from the "url_path" extra, sets the highest image number
 * for it, and turns the name into a URL prefix. It then routes the six tiles and the next and
 * previous buttons to onClick. onClick moves the six position fields by one page and calls
 * loadImages, which fetches each numbered image with Glide and hides that tile's spinner when its
 * request ends. Every fourth loadImages call also runs loadAd, which shows an interstitial once it
 * has loaded.
 */
package com.drabetor.mouse.dressup.photoeditor.Idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.drabetor.mouse.dressup.photoeditor.Activity.BaseActivity;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.R;

public class ideaGrid extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the interstitial most recently created by loadAd; each call replaces it, and the load
     * listener calls show on whatever this field holds when it fires.
     */
    public InterstitialAd interstitialAd;
    FrameLayout frameImage06;
    /**
     * Image numbers shown in the six tiles, in tile order; they always form a run n..n+5, because
     * every change either moves all six by pageStep or resets them to a consecutive run.
     */
    int position1, position2, position3, position4, position5, position6;
    /**
     * progressBar01 to 06 belong one to each tile; loadingBar00 covers the screen and is hidden
     * once onCreate has started the first page.
     */
    ProgressBar progressBar01, progressBar02, progressBar03, progressBar04, progressBar05, progressBar06, loadingBar00;
    /**
     * Starts as the category name from the intent, is then replaced by the full URL prefix, and
     * that prefix is what IdeaWall receives.
     */
    String baseUrl;
    ImageView image01, image02, image03, image04, image05, image06;
    FrameLayout nextButton, previousButton;
    FrameLayout frameImage01, frameImage02, frameImage03, frameImage04, frameImage05;
    /**
     * maxPosition is the highest image number of the category (90 unless onCreate recognises the
     * name), pageStep is the number of tiles per page, and loadCount counts loadImages calls to
     * pace the interstitial.
     */
    int maxPosition = 90, startPage = 1, pageStep = 6, loadCount = 0;
    private TextView noMediaText;

    /**
     * Shows all six spinners, then starts one Glide request per tile for image number posN; each
     * listener hides its own spinner on success or failure. Requests are made with the application
     * context, so they are tied to the application's lifecycle rather than this activity's.
     */
    private void loadImages(int pos1, int pos2, int pos3, int pos4, int pos5, int pos6) {
        // Counting before the check makes the first page from onCreate call 1, so the first
        // interstitial comes with the third page turn (count 4) and then with every fourth load
        // after that.
        loadCount++;
        // An interstitial ad is shown on every fourth page load
        if (loadCount % 4 == 0)
            loadAd();
        // Spinners are shown before the requests start, so each one stays visible until its own
        // listener fires.
        progressBar01.setVisibility(View.VISIBLE);
        progressBar02.setVisibility(View.VISIBLE);
        progressBar03.setVisibility(View.VISIBLE);
        progressBar04.setVisibility(View.VISIBLE);
        progressBar05.setVisibility(View.VISIBLE);
        progressBar06.setVisibility(View.VISIBLE);

        // For image 7 the model is the prefix plus "7).jpg"; centerCrop fills the tile and crops
        // whatever overflows it.
        Glide.with(getApplicationContext()).load(baseUrl + pos1 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar01.setVisibility(View.GONE);
                // Returning false leaves Glide to put the loaded drawable into image01 itself.
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar01.setVisibility(View.GONE);
                // Returning false leaves Glide's own failure handling on the target in place; only
                // the spinner is changed here.
                return false;
            }
        }).into(image01);
        // Tiles two to six repeat the same request, each with its own number, spinner and
        // ImageView.
        Glide.with(getApplicationContext()).load(baseUrl + pos2 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar02.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar02.setVisibility(View.GONE);
                return false;
            }
        }).into(image02);
        Glide.with(getApplicationContext()).load(baseUrl + pos3 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar03.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar03.setVisibility(View.GONE);
                return false;
            }
        }).into(image03);
        Glide.with(getApplicationContext()).load(baseUrl + pos4 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar04.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar04.setVisibility(View.GONE);
                return false;
            }
        }).into(image04);
        Glide.with(getApplicationContext()).load(baseUrl + pos5 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar05.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar05.setVisibility(View.GONE);
                return false;
            }
        }).into(image05);
        Glide.with(getApplicationContext()).load(baseUrl + pos6 + ").jpg").centerCrop().listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean fromCache, boolean firstResource) {
                progressBar06.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean firstResource) {
                progressBar06.setVisibility(View.GONE);
                return false;
            }
        }).into(image06);
    }




    @Override
    public void onBackPressed() {
        // Glide's memory cache is cleared as the grid is left, which frees the decoded tile images
        // held in memory.
        super.onBackPressed();
        Glide.get(getApplicationContext()).clearMemory();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each image tile opens IdeaWall with that tile's current number and the full URL prefix
        // rather than the category name; the two buttons page the grid instead.
        switch (v.getId()) {
            case R.id.frmImage01:
                // The number and prefix are passed under the keys "imgposition" and "imgurl_name".
                Intent intentImage01 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage01.putExtra("imgposition", position1);
                intentImage01.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage01);
                break;
            case R.id.frmImage02:
                Intent intentImage02 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage02.putExtra("imgposition", position2);
                intentImage02.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage02);
                break;
            case R.id.frmImage03:
                Intent intentImage03 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage03.putExtra("imgposition", position3);
                intentImage03.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage03);
                break;
            case R.id.frmImage04:
                Intent intentImage04 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage04.putExtra("imgposition", position4);
                intentImage04.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage04);
                break;
            case R.id.frmImage05:
                Intent intentImage05 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage05.putExtra("imgposition", position5);
                intentImage05.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage05);
                break;
            case R.id.frmImage06:
                Intent intentImage06 = new Intent(getBaseContext(), IdeaWall.class);
                intentImage06.putExtra("imgposition", position6);
                intentImage06.putExtra("imgurl_name", baseUrl);
                startActivity(intentImage06);

                break;
            case R.id.frm_next:
                // Moves all six slots forward together while the last one is below maxPosition.
                // With pageStep 6 and the default maxPosition of 90, position6 reaches 90 on the
                // fifteenth page (6 * 15); next from there goes round to the first page.
                if (position6 < maxPosition) {
                    // All six move by the same step, which keeps them consecutive; for example
                    // 13..18 becomes 19..24.
                    position1 += pageStep;
                    position2 += pageStep;
                    position3 += pageStep;
                    position4 += pageStep;
                    position5 += pageStep;
                    position6 += pageStep;
                    loadImages(position1, position2, position3, position4, position5, position6);


                } else {
                    // Goes round to the first page, for example for "Hindi" (maxPosition 60) next
                    // from 55..60 shows 1..6.
                    position1 = 1;
                    position2 = 2;
                    position3 = 3;
                    position4 = 4;
                    position5 = 5;
                    position6 = 6;
                    loadImages(position1, position2, position3, position4, position5, position6);

                }
                break;
            case R.id.frm_previous:
                LogUtils.log(TAG, "im1ooo-->" + position1);
                // Steps back one page unless the first page is shown, which goes round to the
                // last page. For example, from 7..12 the else branch moves the tiles to 1..6.
                if (position1 < pageStep || position1 == -5) {
                    // The last page is maxPosition-5 to maxPosition, for example 139..144 for
                    // "English" or "hug".
                    position1 = maxPosition - 5;
                    position2 = maxPosition - 4;
                    position3 = maxPosition - 3;
                    position4 = maxPosition - 2;
                    position5 = maxPosition - 1;
                    position6 = maxPosition;
                    loadImages(position1, position2, position3, position4, position5, position6);
                    LogUtils.log(TAG, "im1IN-->" + position1);


                } else {
                    position1 -= pageStep;
                    position2 -= pageStep;
                    position3 -= pageStep;
                    position4 -= pageStep;
                    position5 -= pageStep;
                    position6 -= pageStep;
                    loadImages(position1, position2, position3, position4, position5, position6);
                    LogUtils.log(TAG, "im1OUT-->" + position1);


                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or the lookups find no
        // views.
        setContentView(R.layout.idea_grid);


        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url_path")) {
            baseUrl = getIntent().getExtras().getString("url_path");
            // Each recognised category sets its own highest image number, all multiples of six so
            // paging lands exactly on the last image; any other name keeps maxPosition at 90.
            if (baseUrl.equals("English")) {
                maxPosition = 144;
            } else if (baseUrl.equals("Hindi")) {
                maxPosition = 60;
            } else if (baseUrl.equals("hug")) {
                maxPosition = 144;
            } else if (baseUrl.equals("love")) {
                maxPosition = 90;
            }
            // Image URLs are completed as baseUrl + n + ").jpg"
            baseUrl = "http://content.example/idea/" + baseUrl + "/1%20(";
        } else {
            finish();
        }
        // Every category opens on the first page, images 1 to 6.
        position1 = 1;
        position2 = 2;
        position3 = 3;
        position4 = 4;
        position5 = 5;
        position6 = 6;

        this.noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        this.nextButton = (FrameLayout) findViewById(R.id.frm_next);
        this.previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        this.frameImage01 = (FrameLayout) findViewById(R.id.frmImage01);
        this.frameImage02 = (FrameLayout) findViewById(R.id.frmImage02);
        this.frameImage03 = (FrameLayout) findViewById(R.id.frmImage03);
        this.frameImage04 = (FrameLayout) findViewById(R.id.frmImage04);
        this.frameImage05 = (FrameLayout) findViewById(R.id.frmImage05);
        this.frameImage06 = (FrameLayout) findViewById(R.id.frmImage06);
        this.loadingBar00 = (ProgressBar) findViewById(R.id.progressBar00);
        this.progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        this.progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        this.progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        this.progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        this.progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        this.progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        this.image01 = (ImageView) findViewById(R.id.image01);
        this.image02 = (ImageView) findViewById(R.id.image02);
        this.image03 = (ImageView) findViewById(R.id.image03);
        this.image04 = (ImageView) findViewById(R.id.image04);
        this.image05 = (ImageView) findViewById(R.id.image05);
        this.image06 = (ImageView) findViewById(R.id.image06);

        // All eight clickable frames share onClick, which tells them apart by view id.
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        frameImage01.setOnClickListener(this);
        frameImage02.setOnClickListener(this);
        frameImage03.setOnClickListener(this);
        frameImage04.setOnClickListener(this);
        frameImage05.setOnClickListener(this);
        frameImage06.setOnClickListener(this);


        // Without a network the first page is not requested and an alert is shown instead; the
        // buttons stay wired, so a later tap still calls loadImages.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {

            loadImages(position1, position2, position3, position4, position5, position6);

        } else {
            dialogHelper.showAlert(getActivityContext(), getString(R.string.connection_title),
                    getString(R.string.connection_not_available));

        }
        // The full-screen bar is hidden as soon as the requests have been started, not when they
        // finish, since each tile shows its own spinner.
        this.loadingBar00.setVisibility(View.GONE);
        // The banner is set up in R.id.adLayout only when a network is available at creation.
        if (AppUtils.isNetworkAvailable(getActivityContext())) {
            initAdLayout(R.id.adLayout);
            loadBannerAd();
        }

    }

    @Override
    public void loadAd() {
        // A new InterstitialAd is built on every call, so each fourth page load makes a fresh
        // request.
        interstitialAd = new InterstitialAd(this, "");
        // Only onAdLoaded acts; errors, clicks, impressions and dismissal are ignored, so a failed
        // ad leaves the grid as it is.
        interstitialAd.setAdListener(new InterstitialAdListener() {

            // Shows the interstitial as soon as it has loaded
            @Override
            public void onAdLoaded(Ad ad) {

                interstitialAd.show();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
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
        // Loading runs in the background; show is called later from onAdLoaded, not here.
        interstitialAd.loadAd();
    }
}
