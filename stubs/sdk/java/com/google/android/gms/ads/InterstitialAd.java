package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAds;

/**
 * Stand-in for Google Mobile Ads' interstitial, which loads only from Google's servers: it loads by
 * the rules of standin.StandInAds, shows only once loaded, closes on the next turn of the main
 * looper, and writes what it does to the Android log under "GoogleMobileAds".
 */
public class InterstitialAd {

    static final String TAG = "GoogleMobileAds";

    private Context context;
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private StandInAds.Interstitial state = new StandInAds.Interstitial(TAG);

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.state.load("interstitial " + this.adUnitId, this.context, this.adUnitId, this.listener.outcome());
    }

    public boolean isLoaded() {
        return this.state.isLoaded();
    }

    public void show() {
        this.state.show("interstitial " + this.adUnitId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
