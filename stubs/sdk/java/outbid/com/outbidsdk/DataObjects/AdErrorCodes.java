package outbid.com.outbidsdk.DataObjects;

import standin.StandInAds;

/**
 * Stand-in for the Outbid ad SDK: the meaning of the error codes of standin.StandInAds.
 */
public class AdErrorCodes {

    public static String getErrorDesc(int errorCode) {
        switch (errorCode) {
            case StandInAds.INVALID_REQUEST:
                return "invalid request";
            case StandInAds.NETWORK_ERROR:
                return "network error";
            default:
                return "unknown error";
        }
    }
}
