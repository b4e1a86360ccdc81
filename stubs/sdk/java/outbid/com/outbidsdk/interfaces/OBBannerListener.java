package outbid.com.outbidsdk.interfaces;

/**
 * Stand-in for the Outbid ad SDK: what its banner reports, on the main looper.
 */
public interface OBBannerListener {
    void onBannerLoaded();

    void onBannerFailedToLoad(int errorCode);

    void onBannerClicked();
}
