package outbid.com.outbidsdk.DataObjects;

/**
 * Stand-in for the Outbid ad SDK: the size of its banner.
 */
public enum OutbidBannerSizes {
    BANNER
}
