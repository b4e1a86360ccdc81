package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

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
    private boolean loaded;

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
        StandInAds.load(TAG, "interstitial " + this.adUnitId, this.context, this.adUnitId, new StandInAds.Outcome() {
            @Override
            public void loaded() {
                InterstitialAd.this.loaded = true;
                listener.onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        if (!this.loaded) {
            Log.i(TAG, "interstitial not loaded, not shown");
            return;
        }
        this.loaded = false;
        StandInAds.showUntilClosed(TAG, "interstitial " + this.adUnitId, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
