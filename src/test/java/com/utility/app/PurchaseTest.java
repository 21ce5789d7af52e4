/*
 * Drives in-app billing through the Purchase calls against the store object Host supplies,
 * checking both what the store owns and the PurchaseComplete calls recorded in Engine.calls. A buy
 * goes in order: StartPurchase asks the store for a buy intent, then after idle() the store's
 * pay() marks the pending item owned and returns the answer data, and callOnActivityResult hands
 * that answer to the activity under BILLING_REQUEST. Consuming removes an owned item by its
 * purchase token, so the same SKU can be bought again.
 */
package com.utility.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.billing.v3.IabResult;
import com.utility.jni.Purchase;

import engine.Engine;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PurchaseTest extends Host {
    boolean ownsNothing() {
        // Asks for version 3 "inapp" purchases with no continuation token; PlayStore ignores the
        // package and token and lists every owned item, so an empty list means nothing is owned.
        return store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty();
    }

    /**
     * Needs a price added for "gold" first; without it the store answers the buy with
     * ITEM_UNAVAILABLE and there is no pending buy for pay() to complete.
     */
    Intent buyAndPay() throws Exception {
        Purchase.StartPurchase("gold", "cookie");
        idle();
        return store.pay();
    }

    @Test
    public void canPurchaseOnlyWithABillingService() {
        assertTrue(Purchase.CanPurchase());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "BillingService"), null);
        App.purchase = new PurchaseClass(activity, StartActivity.BILLING_REQUEST);
        waitFor(() -> !Purchase.CanPurchase());
    }

    @Test
    public void pricesOfKnownSkus() {
        store.addProduct("gold", "$1.99");
        Engine.calls.clear();
        Purchase.GetPrices("gold silver");
        waitForCall("Purchase.PurchaseComplete(, gold, $1.99)");
        // PlayStore only describes SKUs it has a price for, so exactly one recorded call proves
        // "silver" produced none.
        assertEquals(1, Engine.calls.size());
    }

    @Test
    public void onlyAPaidPurchaseCompletes() throws Exception {
        Purchase.StartPurchase("gold", "cookie");
        idle();
        // No product exists yet, so getBuyIntent answers ITEM_UNAVAILABLE and no purchase screen
        // is launched.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        store.addProduct("gold", "$0.99");
        Purchase.StartPurchase("gold", "cookie");
        idle();
        assertNotNull(shadowOf(activity).getLastIntentSenderRequest());
        shadowOf(activity).callOnActivityResult(StartActivity.BILLING_REQUEST, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled screen must send the engine no Purchase call; the cancelled buy also left
        // nothing owned, which lets the next buy of "gold" go through instead of answering
        // ITEM_ALREADY_OWNED.
        assertFalse(Engine.calls.stream().anyMatch(c -> c.startsWith("Purchase.")));
        Intent paid = buyAndPay();
        shadowOf(activity).callOnActivityResult(StartActivity.BILLING_REQUEST, Activity.RESULT_OK, paid);
        String json = paid.getStringExtra("INAPP_PURCHASE_DATA");
        assertTrue(json.contains("\"productId\":\"gold\""));
        assertTrue(called("Purchase.PurchaseComplete(" + json + ", cookie, null)"));
    }

    @Test
    public void ownedPurchasesAreConsumed() throws Exception {
        store.addProduct("gold", "$0.99");
        Purchase.Consume(buyAndPay().getStringExtra("INAPP_PURCHASE_DATA"));
        waitFor(this::ownsNothing);
        // This second buy only succeeds because the consume above freed "gold"; PlayStore refuses
        // a SKU it already owns, and CheckPurchases must then consume it.
        buyAndPay();
        assertFalse(ownsNothing());
        Purchase.CheckPurchases();
        waitFor(this::ownsNothing);
    }

    @Test
    public void resultSucceedsOnlyOnZeroAndExplainsTheCode() {
        // A blank message is replaced by the code and its text, "0:OK"; a real message keeps its
        // words with "(response: 7:Item Already Owned)" appended; a null message gives the bare
        // code text, and toString prefixes "IabResult: ".
        IabResult ok = new IabResult(0, " ");
        assertTrue(ok.isSuccess());
        assertEquals("0:OK", ok.getMessage());
        IabResult owned = new IabResult(7, "Purchase failed");
        assertTrue(owned.isFailure());
        assertEquals("Purchase failed (response: 7:Item Already Owned)", owned.getMessage());
        assertEquals("IabResult: -1004:User cancelled", new IabResult(-1004, null).toString());
    }
}
