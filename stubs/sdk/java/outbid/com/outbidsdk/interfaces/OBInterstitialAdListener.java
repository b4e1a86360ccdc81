package outbid.com.outbidsdk.interfaces;

/**
 * Stand-in for the Outbid ad SDK: what its interstitial reports, on the main looper.
 */
public interface OBInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialFailedToLoad(int errorCode);

    void onInterstitialOpen();

    void onInterstitialClosed();

    void onInterstitialClicked();
}
