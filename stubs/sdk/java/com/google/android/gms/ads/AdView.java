package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInBanner;

/**
 * Stand-in for Google Mobile Ads' banner view, which loads only from Google's servers: it loads by
 * the rules of standin.StandInAds and writes what it does to the Android log under "GoogleMobileAds".
 */
public class AdView extends StandInBanner {

    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context, InterstitialAd.TAG);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(this.adUnitId, this.listener.outcome());
    }
}
