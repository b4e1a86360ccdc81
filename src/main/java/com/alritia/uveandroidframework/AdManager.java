/*
 * Picks one of three ad SDK wrappers from the remote config value and forwards lifecycle, banner
 * and interstitial calls to whichever wrapper exists. Each forwarding method checks its wrapper
 * for null and does nothing without one, so calls made before selectAdSdk have no effect. Each
 * call of selectAdSdk creates one wrapper, records its number in sdkType, refreshes its banner and
 * logs the choice to analytics.
 */
package com.alritia.uveandroidframework;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

class AdManager {

    /**
     * Supplies both the remote config read when choosing an SDK and the analytics used for
     * logging.
     */
    private UveAndroidFramework activity;
    private RelativeLayout layout;

    int sdkType = -1;   // -1 = not chosen yet, otherwise 0, 1 or 2 for the chosen sdk

    /**
     * Stays false until a wrapper's load callback reaches adLoaded; the native side reads it
     * through the renderer's areAdsAvailable callback.
     */
    boolean adsAvailable = false;
    boolean adsSuspended;

    // AdSDKs
    AdmobManager admobSdk;
    AppnextManager appnextSdk;
    AdManager2 outbidSdk;

    AdManager(UveAndroidFramework activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    void selectAdSdk() {
        // Choose the ad sdk
        int currentRemote = this.activity.remoteConfig.getAdSdkVersion();
        // Value 2 picks AdManager2 at any API level, and 1 picks Appnext only on API 14 or later.
        // Anything else falls back to Admob, so value 1 on an API 10 device gives sdkType 0.
        if (currentRemote == 2) {
            this.outbidSdk = new AdManager2(this.activity);
            this.sdkType = 2;

        } else if (currentRemote == 1 && Build.VERSION.SDK_INT >= 14) {
            this.appnextSdk = new AppnextManager(this.activity, this.layout);
            this.sdkType = 1;

        } else {
            this.admobSdk = new AdmobManager(this.activity, layout);
            this.sdkType = 0;
        }

        // Refresh the banner state of the new ad sdk
        refreshAdSdk();

        // Send a new analytics event
        HashMap<String, String> params = new HashMap<>();
        // The event records the chosen SDK, whether remote config had finished loading at that
        // moment, and the interstitial frequency value.
        params.put("sdk", Integer.toString(this.sdkType));
        params.put("remoteConfigDownloaded", Boolean.toString(this.activity.remoteConfig.configLoaded));
        params.put("interstitialFreq", this.activity.remoteConfig.getValue("interstitialFreq"));
        this.activity.analytics.logEventWithParams("advertisingSDK6", params);
    }

    void pauseAds() {
        if (this.admobSdk != null)     admobSdk.pauseBanner();
        if (this.appnextSdk != null)   appnextSdk.pause();
        if (this.outbidSdk != null) outbidSdk.pause();
    }

    void resumeAds() {
        if (this.admobSdk != null)     admobSdk.resumeBanner();
        if (this.appnextSdk != null)   appnextSdk.resume();
        if (this.outbidSdk != null) outbidSdk.resume();
    }

    void destroyAds() {
        if (this.admobSdk != null)     admobSdk.destroyBanner();
        if (this.appnextSdk != null)   appnextSdk.release();
        if (this.outbidSdk != null) outbidSdk.destroy();
    }

    /**
     * The flag is set before the refresh so that each wrapper's visibility update runs with ads
     * already marked suspended; restoreAds clears it first for the same reason.
     */
    void suspendAds() {
        this.adsSuspended = true;
        if (this.admobSdk != null) admobSdk.updateBannerVisibility();
        if (this.appnextSdk != null)   appnextSdk.updateBannerVisibility();
        if (this.outbidSdk != null) outbidSdk.updateBanner();
    }

    void restoreAds() {
        this.adsSuspended = false;
        refreshAdSdk();
    }

    /**
     * Shows an interstitial on whichever wrapper exists.
     */
    void releaseAds() {
        if (this.admobSdk != null)   admobSdk.showInterstitial();
        if (this.appnextSdk != null)   appnextSdk.showInterstitial();
        if (this.outbidSdk != null) outbidSdk.showInterstitial();
    }

    /**
     * AdManager2 exposes updateBanner instead of updateBannerVisibility, so it is handled
     * separately.
     */
    void refreshAdSdk() {
        if (this.admobSdk != null) {
            this.admobSdk.updateBannerVisibility();
        }
        if (this.appnextSdk != null) {
            this.appnextSdk.updateBannerVisibility();
        }
        if (this.outbidSdk != null) {
            this.outbidSdk.updateBanner();
        }
    }

    /**
     * Puts the banner of AdmobManager or AppnextManager at the top of the game's layout.
     */
    static void addBanner(RelativeLayout layout, View banner) {
        // Wrap-content keeps the banner at its own size; added last, it sits top-centred above the
        // game view already in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(banner, params);
    }

    /**
     * Load callback of AdmobManager and AppnextManager: logs the event for the chosen sdk and marks
     * ads available, as AdManager2's listeners do.
     */
    void adLoaded(String event) {
        // Tags the event with the current sdkType, so it reports whichever SDK was selected.
        this.activity.analytics.logEvent(event, "sdk", Integer.toString(this.sdkType));
        this.adsAvailable = true;
    }

    /**
     * Only the Admob SDK responds here. With the other SDKs this does nothing.
     */
    void showBanner() {
        if (this.admobSdk != null) {
            admobSdk.loadBanner();
        }
    }

    void hideBanner() {
        if (this.admobSdk != null) {
            admobSdk.hideBanner();
        }
    }

    /**
     * Only the Appnext wrapper reacts, by rotating its ad; the other wrappers are left alone.
     */
    void showInterstitial() {
        if (this.appnextSdk != null) {
            appnextSdk.rotateAd();
        }
    }
}
