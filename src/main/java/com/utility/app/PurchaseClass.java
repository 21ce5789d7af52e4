package com.utility.app;

import android.app.Activity;
import android.content.Intent;

import com.billing.v3.IabHelper;
import com.billing.v3.IabPurchase;
import com.billing.v3.IabResult;
import com.billing.v3.Inventory;
import com.billing.v3.SkuDetails;
import com.utility.jni.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Wraps IabHelper. A null mHelper means billing failed to set up or was disposed, and every entry
 * point and listener checks for it first.
 */
public final class PurchaseClass {
    static final String TAG = "PurchaseClass";
    static final boolean TRACE = false;

    private Activity activity;
    private int requestCode;

    IabHelper mHelper;

    public PurchaseClass(Activity a, int rc) {
        activity = a;
        requestCode = rc;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // Clearing mHelper on failure makes CanPurchase false and turns every later call
                // into a no-op.
                if (!result.isSuccess()) {
                    // Billing setup failed; purchasing stays disabled.
                    mHelper = null;
                } else if (mHelper == null) {
                    return;
                }
            } //onIabSetupFinished
        }); //onIabSetupFinished
    } //PurchaseClass

    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        // A second call finds mHelper null and does nothing more.
        mHelper = null;
    } //onDestroy

    /**
     * Passes the purchase JSON and its developer payload to the native side. A null JSON is
     * reported as an empty JSON with "error" in the payload slot.
     */
    private void NotifyGameServer(String orgjson) {
        //notify the game server you've purchased.
        if (orgjson != null) {
            try {
                IabPurchase p = new IabPurchase("inapp", orgjson, "");
                String orgcookie = p.getDeveloperPayload();
                Purchase.PurchaseComplete(orgjson, orgcookie, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Purchase.PurchaseComplete("", "error", null);
        }
    } //NotifyGameServer

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGetPricesListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            // PurchaseComplete also reports prices: an empty JSON, the SKU as the second argument
            // and the price as the third, with one call per SKU returned.
            List<SkuDetails> detailList = inventory.getAllSkuDetails();
            for (int i = 0; i < detailList.size(); i++){
                SkuDetails details = detailList.get(i);
                String sku = details.getSku();
                String price = details.getPrice();
                Purchase.PurchaseComplete("", sku, price);
            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mCheckPurchasesListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            // Every owned purchase is consumed, so items act as consumables that can be bought
            // again. The consume listener ignores the outcome.
            List<IabPurchase> purchaseList = inventory.getAllPurchases();
            for (int i = 0; i < purchaseList.size(); i++) {
                IabPurchase p = purchaseList.get(i);
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            }
        }
    }; //mCheckPurchasesListener

    // Called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Failed or cancelled purchase flows return without calling PurchaseComplete.
            if (result.isFailure()) {
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                return;
            }
            NotifyGameServer(purchase.getOriginalJson());
        }
    }; //mPurchaseFinishedListener

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(IabPurchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
            } else {
            }
        }
    }; //mConsumeFinishedListener

    public void GetPrices(String skulist) {
        if (mHelper != null) {
            // SKUs are separated by single spaces, so "gold gems" queries ["gold", "gems"]. Two
            // spaces in a row produce an empty SKU entry.
            String[] arr = skulist.split(" ");
            List<String> priceSkuList = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                priceSkuList.add(arr[i]);
            }
            mHelper.queryInventoryAsync(true, priceSkuList, mGetPricesListener);
        }
    } //GetPrices

    // Queries owned purchases and consumes each of them.
    public boolean CheckPurchases() {
        // True only means the query was started, not that any purchase was found.
        boolean rv = false;
        if (mHelper != null) {
            mHelper.queryInventoryAsync(true, null, mCheckPurchasesListener);
            rv = true;
        }
        return rv;
    } //CheckPurchases

    //is in game purchasing enabled?
    public boolean CanPurchase() {
        return mHelper != null;
    }

    //Call this to consume a purchase
    public void Consume(String orgJSON) {
        if (mHelper != null) {
            try {
                // orgJSON must be a purchase's original JSON, in the same form NotifyGameServer
                // passes on.
                IabPurchase p = new IabPurchase("inapp", orgJSON, "");
                mHelper.consumeAsync(p, mConsumeFinishedListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    } //Consume


    //call this method when it's time to purchase. developerPayload is saved when the purchase is completed.
    public void Purchase(String sku, String developerPayload) {
        if (mHelper != null) {
            // The result comes back through onActivityResult with requestCode, which has to be
            // forwarded there for mPurchaseFinishedListener to run.
            mHelper.launchPurchaseFlow(activity, sku, requestCode, mPurchaseFinishedListener, developerPayload);
        }
    } //Purchase


    // The developer payload is not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(IabPurchase p) {
        return true;
    } //verifyDeveloperPayload

    public void onActivityResult(int r, int c, Intent di) {
        // Results with other request codes are left to the caller.
        if (r == requestCode && mHelper != null) {
            mHelper.handleActivityResult(r, c, di);
        }
    }
}
