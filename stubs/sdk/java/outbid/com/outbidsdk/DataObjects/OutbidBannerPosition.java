package outbid.com.outbidsdk.DataObjects;

/**
 * Stand-in for the Outbid ad SDK: where its banner shows.
 */
public enum OutbidBannerPosition {
    TOP
}
