package outbid.com.outbidsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;
import standin.StandInAds;

/**
 * Stand-in for the Outbid ad SDK, whose ad server can't be reached here: its ads load by the rules
 * of standin.StandInAds, the interstitial shows only once loaded and closes on the next turn of the
 * main looper, and it writes what it shows or hides to the Android log under "Outbid".
 */
public class OutbidManager {

    private static final String TAG = "Outbid";
    private static OutbidManager instance;

    private Context context;
    private String appId;
    private OBInterstitialAdListener interstitialListener;
    private OBBannerListener bannerListener;
    private StandInAds.Interstitial interstitial;

    public static synchronized OutbidManager getInstance() {
        if (instance == null) {
            instance = new OutbidManager();
        }
        return instance;
    }

    public void init(Context context, String appId, String secondId) {
        this.context = context;
        this.appId = appId;
        this.interstitial = new StandInAds.Interstitial(TAG);
        Log.i(TAG, "init " + appId + " " + secondId);
    }

    public void setInterstitialAdListener(OBInterstitialAdListener listener) {
        this.interstitialListener = listener;
    }

    public void setBannerListener(OBBannerListener listener) {
        this.bannerListener = listener;
    }

    public void loadInterstitial() {
        this.interstitial.load("interstitial", this.context, this.appId, new StandInAds.Outcome() {
            @Override
            public void loaded() {
                interstitialListener.onInterstitialLoaded();
            }

            @Override
            public void failed(int errorCode) {
                interstitialListener.onInterstitialFailedToLoad(errorCode);
            }
        });
    }

    public boolean isInterstitialAvailable() {
        return this.interstitial.isLoaded();
    }

    public void showInterstitial() {
        if (this.interstitial.show("interstitial", new Runnable() {
            @Override
            public void run() {
                interstitialListener.onInterstitialClosed();
            }
        })) {
            this.interstitialListener.onInterstitialOpen();
        }
    }

    public void showBanner(Activity activity, OutbidBannerPosition position, OutbidBannerSizes size) {
        Log.i(TAG, "banner shown " + position + " " + size);
        StandInAds.load(TAG, "banner", activity, this.appId, new StandInAds.Outcome() {
            @Override
            public void loaded() {
                bannerListener.onBannerLoaded();
            }

            @Override
            public void failed(int errorCode) {
                bannerListener.onBannerFailedToLoad(errorCode);
            }
        });
    }

    public void hideBanner(Activity activity) {
        Log.i(TAG, "banner hidden");
    }
}
