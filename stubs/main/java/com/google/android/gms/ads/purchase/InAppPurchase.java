package com.google.android.gms.ads.purchase;

/**
 * Stand-in for Google Mobile Ads' in-app purchase offered by an ad; the stand-in ads offer none.
 */
public interface InAppPurchase {
}
