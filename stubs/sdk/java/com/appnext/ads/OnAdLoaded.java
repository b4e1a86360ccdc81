package com.appnext.ads;

/**
 * Stand-in for the Appnext ad SDK: called on the main looper when an ad has loaded.
 */
public interface OnAdLoaded {
    void adLoaded();
}
