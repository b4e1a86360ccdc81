package com.alritia.uveandroidframework;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial of Google Mobile Ads. The banner sits at the top of the game's layout
 * and, as in AdManager2, shows while adManager.adsSuspended is false.
 */
class AdmobManager {

    private static final String BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    private UveAndroidFramework activity;
    private AdView banner;
    private InterstitialAd interstitial;

    AdmobManager(UveAndroidFramework activity, RelativeLayout layout) {
        this.activity = activity;

        this.banner = new AdView(activity);
        this.banner.setAdSize(AdSize.BANNER);
        this.banner.setAdUnitId(BANNER_AD_UNIT_ID);
        this.banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdmobManager.this.activity.adManager.adLoaded("adOnLoadedBanner");
            }
        });
        AdManager.addBanner(layout, this.banner);

        this.interstitial = new InterstitialAd(activity);
        this.interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdmobManager.this.activity.adManager.adLoaded("adOnLoadedInterstitial");
            }

            @Override
            public void onAdClosed() {
                // Requests the next interstitial, so a later call has one to show.
                loadInterstitial();
            }
        });

        loadBanner();
        loadInterstitial();
    }

    void pauseBanner() {
        this.banner.pause();
    }

    void resumeBanner() {
        this.banner.resume();
    }

    void destroyBanner() {
        this.banner.destroy();
    }

    void updateBannerVisibility() {
        this.banner.setVisibility(this.activity.adManager.adsSuspended ? View.GONE : View.VISIBLE);
    }

    void showInterstitial() {
        if (this.interstitial.isLoaded()) {
            this.interstitial.show();
        }
    }

    /**
     * Loads a new banner and shows it again after hideBanner, unless ads are suspended.
     */
    void loadBanner() {
        this.banner.loadAd(new AdRequest.Builder().build());
        updateBannerVisibility();
    }

    void hideBanner() {
        this.banner.setVisibility(View.GONE);
    }

    void loadInterstitial() {
        this.interstitial.loadAd(new AdRequest.Builder().build());
    }
}
