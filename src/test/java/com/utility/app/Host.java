package com.utility.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.vending.billing.PlayStore;

import engine.Engine;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part for the tests: a device whose billing service is the unpaid store, and the
 * start activity running with the engine initialized.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
    /**
     * The same intent IabHelper binds, so the bind reaches the store.
     */
    static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    PlayStore store;
    ActivityController<StartActivity> controller;
    StartActivity activity;

    @Before
    public void startActivity() {
        Engine.calls.clear();
        // Reset so that each test waits for a fresh engine initialization.
        App.mCoreInitialized = false;
        store = new PlayStore(RuntimeEnvironment.getApplication());
        // Robolectric answers bindService for this intent with the store's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BILLING,
                new ComponentName("com.android.vending", "BillingService"), store);
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        // Init's task has ended once the engine is initialized and the pool is idle.
        waitFor(() -> App.isInitialized()
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @After
    public void stopActivity() {
        // Tests that destroy the activity themselves skip this teardown.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    /** Runs the UI thread until done, for at most five seconds. */
    static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 10 ms. Each round runs the main looper first, so posted callbacks
        // are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The last idle and assert make a timeout fail the test instead of returning quietly.
        idle();
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog on screen, once one shows. */
    static void click(int button) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs whatever the click posted to the main looper.
        idle();
    }

    static boolean called(String call) {
        // Matches the whole recorded call string exactly.
        return Engine.calls.contains(call);
    }

    static void waitForCall(String call) {
        waitFor(() -> called(call));
    }
}
