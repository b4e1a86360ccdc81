package com.appnext.ads;

import android.content.Context;
import android.util.Log;

import standin.StandInAds;

/**
 * Stand-in for the Appnext SDK's interstitial, whose ad server can't be reached here: it loads by
 * the rules of standin.StandInAds, shows only once loaded, closes on the next turn of the main
 * looper, and writes what it does to the Android log under "Appnext".
 */
public class Interstitial {

    static final String TAG = "Appnext";

    private Context context;
    private String placementId;
    private OnAdLoaded onAdLoaded;
    private StandInAds.Interstitial state = new StandInAds.Interstitial(TAG);

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
        this.onAdLoaded = onAdLoaded;
    }

    public void loadAd() {
        this.state.load("interstitial " + this.placementId, this.context, this.placementId, new StandInAds.Outcome() {
            @Override
            public void loaded() {
                onAdLoaded.adLoaded();
            }

            @Override
            public void failed(int errorCode) {
            }
        });
    }

    public boolean isAdLoaded() {
        return this.state.isLoaded();
    }

    public void showAd() {
        this.state.show("interstitial " + this.placementId, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void destroy() {
        Log.i(TAG, "interstitial destroyed");
    }
}
