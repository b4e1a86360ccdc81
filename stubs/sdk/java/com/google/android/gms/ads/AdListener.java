package com.google.android.gms.ads;

import standin.StandInAds;

/**
 * Stand-in for Google Mobile Ads: what an ad reports, on the main looper.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    /**
     * How a load's outcome reaches this listener.
     */
    StandInAds.Outcome outcome() {
        return new StandInAds.Outcome() {
            @Override
            public void loaded() {
                onAdLoaded();
            }

            @Override
            public void failed(int errorCode) {
                onAdFailedToLoad(errorCode);
            }
        };
    }
}
