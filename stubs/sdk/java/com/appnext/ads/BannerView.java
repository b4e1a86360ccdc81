package com.appnext.ads;

import android.content.Context;

import standin.StandInAds;
import standin.StandInBanner;

/**
 * Stand-in for the Appnext SDK's banner, whose ad server can't be reached here: it loads by the
 * rules of standin.StandInAds and writes what it does to the Android log under "Appnext".
 */
public class BannerView extends StandInBanner {

    private String placementId;
    private OnAdLoaded onAdLoaded;

    public BannerView(Context context, String placementId) {
        super(context, Interstitial.TAG);
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void loadAd() {
        load(this.placementId, new StandInAds.Outcome() {
            @Override
            public void loaded() {
                onAdLoaded.adLoaded();
            }

            @Override
            public void failed(int errorCode) {
            }
        });
    }
}
