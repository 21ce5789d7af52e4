/*
 * Talks to the Play billing service over its binder interface. startSetup binds the service and
 * stores the binder in mService, which the purchase, query and consume paths all read, so setup
 * must have connected before any of them runs. launchPurchaseFlow opens the service's buy screen
 * and keeps the request code and listener; handleActivityResult matches them against the returned
 * result and clears them. queryInventoryAsync and consumeAsync run the blocking service calls on a
 * new thread and post the outcome to the main looper through mHandler. Results travel as IabResult
 * codes, either the service's non-negative codes or the helper's negative ones, and
 * getResponseDesc turns either kind into text.
 */
package com.billing.v3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Client of Google Play's in-app billing service, version 3: binds the service, queries the
 * inventory, runs the purchase flow and consumes. The async calls work on their own thread and
 * answer their listeners on the UI thread.
 */
public class IabHelper {
    /**
     * Codes 0 and up come from the service, and the helper's own failures use the negative codes
     * below, so the two ranges don't overlap.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The four helper codes count down from -1001 in the same order as HELPER_DESC, and
     * getResponseDesc relies on that order.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1004;

    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Indexed by the service's response code, 0 through 8.
     */
    static final String[] BILLING_DESC = { "OK", "User Canceled", "Unknown", "Billing Unavailable",
            "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned" };
    static final String[] HELPER_DESC = { "Remote exception", "Bad response received",
            "Send intent failed", "User cancelled" };

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, IabPurchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(IabPurchase purchase, IabResult result);
    }

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so runnables posted from the worker threads reach the listeners on
     * the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending purchase: launchPurchaseFlow sets it and handleActivityResult reads and clears
     * it. A null listener means no purchase is pending.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key would verify purchase signatures; no signature is checked.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, and the key argument is not stored.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Binds the billing service; billing is unavailable when the bind fails, yields no service or
     * the service doesn't support version 3 in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, calls that use mService fail until the service connects
                // again.
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Stays at billing-unavailable when asInterface yields no interface.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null)
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Android delivers onServiceConnected on the main thread, so the setup listener
                // runs there. A failed support check is also reported through this listener.
                listener.onIabSetupFinished(new IabResult(response, null));
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When the bind is refused, the connection is dropped so that dispose won't unbind it, and
        // the listener is answered before startSetup returns.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
        }
    }

    public void dispose() {
        if (mServiceConn != null)
            mContext.unbindService(mServiceConn);
        // Clearing the pending listener makes any later handleActivityResult return false.
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the service for a buy intent and starts its screen; the answer arrives through
     * handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        int response;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE reads as 0, which counts as OK.
            response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the buy screen starts, so that handleActivityResult can match the
                // result.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (SendIntentException e) {
            response = IABHELPER_SEND_INTENT_FAILED;
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        // Any failure clears the pending purchase and answers the listener at once, with a null
        // purchase.
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
    }

    /**
     * Returns false when the result is not for the pending purchase; otherwise reports it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, with 10001 pending, a result for 10002 returns false and leaves the pending
        // purchase in place.
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a second result with the same code returns false.
        mPurchaseListener = null;
        int response = IABHELPER_USER_CANCELLED;
        if (resultCode == Activity.RESULT_OK)
            response = (data == null) ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        IabPurchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                // Purchase JSON that can't be parsed turns the result into a bad response, and the
                // listener gets no purchase.
                purchase = new IabPurchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, null), purchase);
        return true;
    }

    /**
     * Owned purchases, and when asked the details of those and of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                // The inventory is handed over even on failure, holding whatever pages were read
                // before the failure.
                final Inventory inv = new Inventory();
                int response;
                try {
                    response = queryPurchases(inv);
                    // Details are fetched only when asked for, and only after the purchases query
                    // succeeds.
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
                        response = querySkuDetails(inv, moreSkus);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                final IabResult result = new IabResult(response, null);
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    public void consumeAsync(final IabPurchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                int response;
                try {
                    // The service's consume code is passed through unchanged.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.mToken);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                final IabResult result = new IabResult(response, null);
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        // A null token asks for the first page. Each page may return a continuation token for the
        // next one, and the loop stops when no token comes back.
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = owned.getInt(RESPONSE_CODE);
            // A failing page returns its code and leaves the purchases from earlier pages in inv.
            if (response != BILLING_RESPONSE_RESULT_OK)
                return response;
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchase data and signatures are matched by index.
            for (int i = 0; i < data.size(); i++) {
                IabPurchase p = new IabPurchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i));
                // Keyed by sku, so a later purchase with the same sku replaces an earlier one.
                inv.mPurchaseMap.put(p.mSku, p);
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null);
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned skus come first, then any moreSkus not yet listed. For example, owned {a} with
        // moreSkus [a, b] gives [a, b].
        ArrayList<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku))
                    skus.add(sku);
            }
        }
        // With nothing to ask about, no service call is made and the result is OK.
        if (skus.isEmpty())
            return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
        int response = details.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK)
            return response;
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails d = new SkuDetails(json);
            // Details are keyed by productId, so a later entry for the same sku replaces an
            // earlier one.
            inv.mSkuMap.put(d.getSku(), d);
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The code and its text, e.g. "7:Item Already Owned".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < BILLING_DESC.length)
            return code + ":" + BILLING_DESC[code];
        // Helper codes map by their offset from -1001, so -1004 gives index 3 and the text
        // "-1004:User cancelled". Codes in neither table, such as 9 or -1, give for example
        // "9:Unknown".
        int helper = IABHELPER_REMOTE_EXCEPTION - code;
        if (helper >= 0 && helper < HELPER_DESC.length)
            return code + ":" + HELPER_DESC[helper];
        return code + ":Unknown";
    }
}
