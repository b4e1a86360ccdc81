/*
 * Connects the framework to the OutbidManager ad singleton. The constructor initializes the SDK
 * with the host activity and two IDs, registers the interstitial and banner listeners, and then
 * starts loading the first interstitial. The listeners log load and click events to the
 * framework's analytics, tagged with adManager.sdkType, and set adManager.adsAvailable once an ad
 * has loaded. showInterstitial and updateBanner are the later entry points, and updateBanner reads
 * adManager.adsSuspended to choose between showing and hiding the banner.
 */
package com.alritia.uveandroidframework;

import android.util.Log;

import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import outbid.com.outbidsdk.OutbidManager;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;

class AdManager2 {

	/**
	 * Host activity: it is passed to the SDK as the context and for banner placement, and it gives
	 * the callbacks access to analytics, adManager and remoteConfig.
	 */
	private UveAndroidFramework framework;

	AdManager2(UveAndroidFramework framework) {
		this.framework = framework;

		Log.e("myLog/OutbidWrapper", "Using Outbid SDK v.1.2C");
		// Initialization comes before the listeners are registered and before loadInterstitial is
		// called, so both of those act on an initialized singleton.
		OutbidManager.getInstance().init(framework, "YOUR_OUTBID_ID_1", "YOUR_OUTBID_ID_2");

		OutbidManager.getInstance().setInterstitialAdListener(new OBInterstitialAdListener() {
			@Override
			public void onInterstitialLoaded() {
				// The sdk parameter is the decimal text of adManager.sdkType; for example, sdkType
				// 1 gives "1".
				AdManager2.this.framework.analytics.logEvent("adOnLoadedInterstitial", "sdk", Integer.toString(AdManager2.this.framework.adManager.sdkType));
				// Any successful load, interstitial or banner, sets this flag, and nothing in this
				// class clears it.
				AdManager2.this.framework.adManager.adsAvailable = true;
			}

			@Override
			public void onInterstitialFailedToLoad(int errorCode) {
			}

			@Override
			public void onInterstitialOpen() {
			}

			@Override
			public void onInterstitialClosed() {
			}

			@Override
			public void onInterstitialClicked() {
				Log.e("myLog/OutbidWrapper", "onInterstitialClicked");
				AdManager2.this.framework.analytics.logEvent("adOnClickedInterstitial", "sdk", Integer.toString(AdManager2.this.framework.adManager.sdkType));
				// The event name has the sdk type appended, so sdkType 2 gives
				// "adOnClickedInterstitialFreq2". The value is the raw interstitialFreq string,
				// which RemoteConfig seeds with "10", so getValue finds the key.
				AdManager2.this.framework.analytics.logEvent("adOnClickedInterstitialFreq"+Integer.toString(AdManager2.this.framework.adManager.sdkType), "freq", AdManager2.this.framework.remoteConfig.getValue("interstitialFreq"));
			}
		});

		OutbidManager.getInstance().setBannerListener(new OBBannerListener() {
			@Override
			public void onBannerLoaded() {
				AdManager2.this.framework.analytics.logEvent("adOnLoadedBanner", "sdk", Integer.toString(AdManager2.this.framework.adManager.sdkType));
				AdManager2.this.framework.adManager.adsAvailable = true;
			}

			@Override
			public void onBannerFailedToLoad(int errorCode) {
				AdErrorCodes.getErrorDesc(errorCode);
			}

			@Override
			public void onBannerClicked() {
				Log.e("myLog/OutbidWrapper", "onBannerClicked");
				AdManager2.this.framework.analytics.logEvent("adOnClickedBanner", "sdk", Integer.toString(AdManager2.this.framework.adManager.sdkType));
				// Uses the same naming pattern as the interstitial click, with the banner prefix
				// and the same interstitialFreq value.
				AdManager2.this.framework.analytics.logEvent("adOnClickedBannerFreq"+Integer.toString(AdManager2.this.framework.adManager.sdkType), "freq", AdManager2.this.framework.remoteConfig.getValue("interstitialFreq"));
			}
		});

		// Only the interstitial is requested here; its readiness arrives later through
		// onInterstitialLoaded.
		OutbidManager.getInstance().loadInterstitial();
	}

	void pause() {

	}

	void resume() {

	}

	void destroy() {

	}

	/**
	 * When no interstitial is ready yet, the call does nothing.
	 */
	void showInterstitial() {
		if (OutbidManager.getInstance().isInterstitialAvailable()) {
			OutbidManager.getInstance().showInterstitial();
		}
	}

	void updateBanner() {
		// The banner is shown at the top in the standard banner size unless ads are suspended, in
		// which case it is hidden.
		if (!framework.adManager.adsSuspended) OutbidManager.getInstance().showBanner(framework, OutbidBannerPosition.TOP, OutbidBannerSizes.BANNER);
		else OutbidManager.getInstance().hideBanner(framework);
	}
}
