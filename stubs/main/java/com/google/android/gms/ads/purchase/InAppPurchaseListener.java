package com.google.android.gms.ads.purchase;

/**
 * Stand-in for Google Mobile Ads' listener of purchases that an ad requests.
 */
public interface InAppPurchaseListener {
    void onInAppPurchaseRequested(InAppPurchase purchase);
}
