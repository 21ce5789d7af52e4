package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener: the events an interstitial reports.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
