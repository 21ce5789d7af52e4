package com.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service describes them in JSON.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    /**
     * Missing fields read as empty strings. Malformed JSON throws JSONException, which the
     * inventory query reports as a bad response.
     */
    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
