/*
 * Loading never fails here: each loadAd ends in onAdLoaded on the UI thread, so onAdFailedToLoad
 * is never called, unlike the SDK, whose loads can fail with those error codes.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.purchase.InAppPurchaseListener;

/**
 * Stand-in for Google Mobile Ads' interstitial, whose ad network can't be reached: an ad loads
 * at once, and shows once as a plain dialog whose Close ends it and whose Visit leaves the app.
 * Events arrive on the UI thread.
 */
public final class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The purchase listener is ignored here, unlike the SDK, which passes it purchases that an ad
     * offers.
     */
    public void setInAppPurchaseListener(InAppPurchaseListener purchaseListener) {
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        loading = true;
        handler.post(new Runnable() {
            public void run() {
                loading = false;
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage(adUnitId)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClosed();
                    }
                })
                .setPositiveButton("Visit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdLeftApplication();
                    }
                })
                .show();
        listener.onAdOpened();
    }
}
