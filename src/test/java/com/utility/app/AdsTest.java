/*
 * Drives the ad helpers through App.ad and App.chartboost and checks the exact AdCallback sequence
 * the engine receives, using Host's dialog clicks to dismiss or follow an ad.
 */
package com.utility.app;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import engine.Engine;

import java.util.List;

import org.junit.Test;

public class AdsTest extends Host {
    @Test
    public void interstitialLoadsShowsAndCloses() {
        Engine.calls.clear();
        App.ad.AdLoad(1, "start-unit", 2, 30);
        waitForCall("Utility.AdCallback(1, Loaded)");
        App.ad.AdShow(1);
        // Dismissing with the negative button is expected to add Opened, Viewed and Closed after
        // Loaded.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("Utility.AdCallback(1, Loaded)", "Utility.AdCallback(1, Opened)",
                "Utility.AdCallback(1, Viewed)", "Utility.AdCallback(1, Closed)"), Engine.calls);
    }

    @Test
    public void loadKeepsAReadyAdIgnoresUnknownSlotsAndDropsFailedLoads() {
        App.ad.AdLoad(0, "store-unit", 1, 20);
        waitForCall("Utility.AdCallback(0, Loaded)");
        Engine.calls.clear();
        // None of these is expected to reach the engine: reloading a slot that is ready, loading
        // slot 4 or a null unit, and showing slots 2 and 4.
        App.ad.AdLoad(0, "store-unit", 1, 20);
        App.ad.AdLoad(4, "unit", 1, 20);
        App.ad.AdLoad(2, null, 1, 20);
        App.ad.AdShow(2);
        App.ad.AdShow(4);
        idle();
        assertTrue(Engine.calls.isEmpty());
        App.ad.AdShow(0);
        // The positive button reports AdLeft in place of Viewed and Closed.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Utility.AdCallback(0, Opened)", "Utility.AdCallback(0, AdLeft)"), Engine.calls);
    }

    @Test
    public void chartboostCachesShowsAndBackDismisses() {
        Engine.calls.clear();
        App.chartboost.adChartboost(2, 0, 1);
        waitForCall("Utility.AdCallback(2, Loaded)");
        // A repeated cache call reports Loaded again. The call with 1 as its second argument shows
        // the ad.
        App.chartboost.adChartboost(2, 0, 1);
        App.chartboost.adChartboost(2, 1, 1);
        idle();
        assertTrue(ChartboostHelper.isOnline());
        // Back dismisses the ad, adding Closed, instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(List.of("Utility.AdCallback(2, Loaded)", "Utility.AdCallback(2, Loaded)",
                "Utility.AdCallback(2, Opened)", "Utility.AdCallback(2, Viewed)", "Utility.AdCallback(2, Closed)"),
                Engine.calls);
        // Pausing the activity takes the helper offline.
        controller.pause();
        assertFalse(ChartboostHelper.isOnline());
    }

    @Test
    public void chartboostLocationsMapBothWays() {
        Engine.calls.clear();
        // The reported slot follows the third argument: 2 answers as slot 0 though 7 was passed,
        // and 3 answers as slot 3. Showing with (1, 1, 1) is expected to report nothing.
        App.chartboost.adChartboost(7, 0, 2);
        App.chartboost.adChartboost(3, 0, 3);
        App.chartboost.adChartboost(1, 1, 1);
        idle();
        App.chartboost.adChartboost(0, 1, 2);
        idle();
        assertEquals(List.of("Utility.AdCallback(0, Loaded)", "Utility.AdCallback(3, Loaded)",
                "Utility.AdCallback(0, Opened)", "Utility.AdCallback(0, Viewed)"), Engine.calls);
    }
}
