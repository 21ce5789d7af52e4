package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store behind Google Play's billing service. It answers unpaid: it knows no
 * product and owns nothing until a caller adds a product and pays for the pending buy. Its
 * purchase screen is the host's, whose result the caller delivers to the activity.
 */
public class PlayStore extends IInAppBillingService.Stub {
    static final int OK = 0, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** Purchase JSON by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
    private String pendingSku;
    private String pendingPayload;

    public PlayStore(Context context) {
        this.context = context;
    }

    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /**
     * Pays for the pending buy: the item becomes owned, and the returned data is what the
     * purchase screen answers with RESULT_OK.
     */
    public synchronized Intent pay() throws JSONException {
        JSONObject p = new JSONObject().put("productId", pendingSku).put("developerPayload", pendingPayload)
                .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0);
        owned.put(p.getString("purchaseToken"), p);
        pendingSku = null;
        // Google Play signs the purchase data with the app's key and sends the signature here, and
        // its data also holds the order id, package name and purchase time; this stub sends an
        // empty signature and none of those fields.
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", p.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion == 3 && "inapp".equals(type)) ? OK : 3;
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku))
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":"
                        + JSONObject.quote(prices.get(sku)) + "}");
        }
        Bundle rv = response(OK);
        rv.putStringArrayList("DETAILS_LIST", details);
        return rv;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        if (!prices.containsKey(sku))
            return response(ITEM_UNAVAILABLE);
        for (JSONObject p : owned.values()) {
            if (sku.equals(p.optString("productId")))
                return response(ITEM_ALREADY_OWNED);
        }
        pendingSku = sku;
        pendingPayload = developerPayload;
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle rv = response(OK);
        rv.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return rv;
    }

    /**
     * Ignores type and continuationToken and returns every owned item at once, unlike Google Play,
     * which lists only the given type and may page the list with INAPP_CONTINUATION_TOKEN.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(),
                signatures = new ArrayList<String>();
        for (JSONObject p : owned.values()) {
            items.add(p.optString("productId"));
            data.add(p.toString());
            signatures.add("");
        }
        Bundle rv = response(OK);
        rv.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        rv.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        rv.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return rv;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return (owned.remove(purchaseToken) != null) ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle rv = new Bundle();
        rv.putInt("RESPONSE_CODE", code);
        return rv;
    }
}
