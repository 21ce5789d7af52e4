package com.billing.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: sku details and owned purchases, each by sku.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, IabPurchase> mPurchaseMap = new HashMap<String, IabPurchase>();

    /**
     * Both getters return new lists in no set order; changing a list leaves the maps unchanged.
     */
    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<SkuDetails>(mSkuMap.values());
    }

    public List<IabPurchase> getAllPurchases() {
        return new ArrayList<IabPurchase>(mPurchaseMap.values());
    }
}
