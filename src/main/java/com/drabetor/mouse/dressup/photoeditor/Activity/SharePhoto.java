/*
 * Previews a saved image and lets the user share it. The image location comes from the image_uri
 * intent extra and is displayed with Glide. Each app-specific button passes that string, the app
 * name and one target package to Paths.shareToApp, and it is hidden when AppUtils reports that
 * package missing. A separate button hands the image to Paths.shareImage. Back simply closes this
 * screen, while home restarts at SplashActivity in a fresh task. When AppUtils.shouldShowAds
 * allows, the adLayout slot is filled through BaseActivity helpers and a com.facebook.ads banner
 * is added to banner_container.
 */
package com.drabetor.mouse.dressup.photoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.LogUtils;
import com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls.Paths;
import com.drabetor.mouse.dressup.photoeditor.R;

public class SharePhoto extends BaseActivity {
    ImageView shareImage;
    ImageView backButton;
    ImageView homeButton;
    /**
     * The image_uri extra as given. The same string drives the Glide preview, every
     * package-specific share and the generic share.
     */
    private String imagePath;

    /**
     * Called from onCreate when AppUtils.shouldShowAds allows ads. Each listener callback shows a
     * long toast.
     */
    public void loadBannerAd() {
        // BANNER_HEIGHT_50 gives a banner 50dp tall. It is added to banner_container before
        // loading, so it appears in place as soon as an ad arrives.
        AdView adView = new AdView(this, "", AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Toast.makeText(SharePhoto.this.getActivity(), "Ad loaded!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Toast.makeText(SharePhoto.this.getActivity(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Toast.makeText(SharePhoto.this.getActivity(), "Ad clicked!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Toast.makeText(SharePhoto.this.getActivity(), "Impression logged!", Toast.LENGTH_LONG).show();
            }
        });
        // Loading starts after setAdListener, so no callback from this request is missed.
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);
        // A missing intent, extras bundle or image_uri key closes the screen. Otherwise imagePath
        // takes the extra's string value.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("image_uri")) {
            finish();
        } else {
            this.imagePath = getIntent().getExtras().getString("image_uri");
        }
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePhoto.this.finish();
            }
        });
        this.homeButton = (ImageView) findViewById(R.id.imgHome);
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SharePhoto.this, SplashActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task.
                // SplashActivity then starts as the only screen, and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                SharePhoto.this.startActivity(intent);
                SharePhoto.this.finish();
            }
        });
        this.shareImage = (ImageView) findViewById(R.id.img_share);
        // Glide loads asynchronously from the path string and fills img_share once the image is
        // decoded, leaving onCreate free to continue.
        Glide.with(getActivity()).load(this.imagePath).into(this.shareImage);
        // The adLayout ad and the banner both depend on shouldShowAds.
        if (AppUtils.shouldShowAds(getActivity())) {
            // The adLayout slot is set up before showAdView is called, and the separate banner is
            // loaded afterwards under the same check.
            initAdLayout(R.id.adLayout);
            showAdView();
            loadBannerAd();
        }
        ImageView shareFacebook = (ImageView) findViewById(R.id.share_facebook);
        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from shareToApp is logged, and the tap then has no further
                    // effect.
                    Paths.shareToApp(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name), "com.facebook.katana");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
        ImageView shareWhatup = (ImageView) findViewById(R.id.share_whatup);
        shareWhatup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Paths.shareToApp(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name), "com.whatsapp");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
        ImageView share_instagram = (ImageView) findViewById(R.id.share_instagram);
        share_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Paths.shareToApp(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name), "com.instagram.android");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
        ImageView share_gplus = (ImageView) findViewById(R.id.share_gplus);
        share_gplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Paths.shareToApp(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name), "com.google.android.apps.plus");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
        ImageView share_twitter = (ImageView) findViewById(R.id.share_twitter);
        share_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Paths.shareToApp(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name), "com.twitter.android");
                } catch (Exception e) {
                    LogUtils.printException(e);
                }
            }
        });
        ((ImageView) findViewById(R.id.share_other)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sharing flag is set before the generic share starts. None of the
                // package-specific buttons set it.
                SharePhoto.this.setSharing(true);
                Paths.shareImage(SharePhoto.this.getActivity(), SharePhoto.this.imagePath, SharePhoto.this.getString(R.string.app_name));
            }
        });
        // Only show share buttons for installed apps
        if (AppUtils.isAppInstalled(getActivity(), "com.facebook.katana")) {
            shareFacebook.setVisibility(View.VISIBLE);
        } else {
            shareFacebook.setVisibility(View.GONE);
        }
        if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
            shareWhatup.setVisibility(View.VISIBLE);
        } else {
            shareWhatup.setVisibility(View.GONE);
        }
        if (AppUtils.isAppInstalled(getActivity(), "com.instagram.android")) {
            share_instagram.setVisibility(View.VISIBLE);
        } else {
            share_instagram.setVisibility(View.GONE);
        }
        if (AppUtils.isAppInstalled(getActivity(), "com.google.android.apps.plus")) {
            share_gplus.setVisibility(View.VISIBLE);
        } else {
            share_gplus.setVisibility(View.GONE);
        }
        if (AppUtils.isAppInstalled(getActivity(), "com.twitter.android")) {
            // share_other is never hidden, so sharing is still offered when none of the five
            // packages is installed.
            share_twitter.setVisibility(View.VISIBLE);
        } else {
            share_twitter.setVisibility(View.GONE);
        }
    }
}
