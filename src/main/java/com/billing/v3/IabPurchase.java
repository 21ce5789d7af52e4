/*
 * Parses the service's purchase JSON into sku, developer payload and token, and keeps the raw
 * JSON. The item type and signature arguments are not stored.
 */
package com.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service describes it in JSON.
 */
public class IabPurchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;

    public IabPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // Invalid JSON throws JSONException to the caller, and optString gives an empty string for
        // any missing key.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
