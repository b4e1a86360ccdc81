package com.alritia.uveandroidframework;

import android.view.View;
import android.widget.RelativeLayout;

import com.appnext.ads.BannerView;
import com.appnext.ads.Interstitial;
import com.appnext.ads.OnAdLoaded;

/**
 * Banner and interstitial of Appnext. The banner sits at the top of the game's layout and, as in
 * AdManager2, shows while adManager.adsSuspended is false.
 */
class AppnextManager {

    private static final String PLACEMENT_ID = "YOUR_APPNEXT_PLACEMENT_ID";

    private UveAndroidFramework activity;
    private BannerView banner;
    private Interstitial interstitial;

    AppnextManager(UveAndroidFramework activity, RelativeLayout layout) {
        this.activity = activity;

        this.banner = new BannerView(activity, PLACEMENT_ID);
        this.banner.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                AppnextManager.this.activity.adManager.adLoaded("adOnLoadedBanner");
            }
        });
        AdManager.addBanner(layout, this.banner);
        this.banner.loadAd();

        this.interstitial = new Interstitial(activity, PLACEMENT_ID);
        this.interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                AppnextManager.this.activity.adManager.adLoaded("adOnLoadedInterstitial");
            }
        });
        this.interstitial.loadAd();
    }

    void pause() {
        this.banner.pause();
    }

    void resume() {
        this.banner.resume();
    }

    void release() {
        this.banner.destroy();
        this.interstitial.destroy();
    }

    void updateBannerVisibility() {
        this.banner.setVisibility(this.activity.adManager.adsSuspended ? View.GONE : View.VISIBLE);
    }

    void showInterstitial() {
        if (this.interstitial.isAdLoaded()) {
            this.interstitial.showAd();
            // Asks for the next interstitial, so a later call has one to show.
            this.interstitial.loadAd();
        }
    }

    /**
     * Shows the loaded interstitial, or asks for one when none is loaded.
     */
    void rotateAd() {
        if (!this.interstitial.isAdLoaded()) {
            this.interstitial.loadAd();
        }
        showInterstitial();
    }
}
