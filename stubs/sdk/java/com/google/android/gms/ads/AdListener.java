package com.google.android.gms.ads;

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
}
