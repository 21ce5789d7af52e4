/*
 * Checks what starting StartActivity sets up and how the activity's life, its keys and the push
 * registration reach the engine, read from the calls recorded in Engine.calls. The activity and
 * its controller come from Host; tests pause, resume or destroy it through that controller, and
 * one replaces both to start again. Device queries on Core and MyFolder are compared with what
 * Robolectric reports for the same thing, and a config qualifier picks a large screen.
 */
package com.utility.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;
import com.utility.jni.Core;
import com.utility.jni.MyFolder;

import engine.Engine;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowVibrator;

public class StartTest extends Host {
    @Test
    public void startBuildsTheHelpersAndForwardsTheLife() {
        assertNotNull(App.purchase);
        assertNotNull(App.facebook);
        assertNotNull(App.notify);
        assertNotNull(App.ad);
        assertNotNull(App.chartboost);
        assertNotNull(App.web);
        assertNotNull(App.assets);
        assertNotNull(App.touch);
        assertNotNull(App.gyro);
        // App.mView must be what the activity shows: the first child of its content frame.
        assertSame(App.mView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Core.Init is recorded with its first argument, 0, and the activity's class name; its
        // asset manager is not recorded.
        assertTrue(called("Core.Init(0, com.utility.app.StartActivity)"));
        assertTrue(called("Core.AppActivate()"));
        // Cleared so the list below holds only what pause, resume, the two keys and back send, in
        // that order.
        Engine.calls.clear();
        controller.pause();
        assertTrue(App.mPaused);
        controller.resume();
        assertFalse(App.mPaused);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        // The Engine shadow's OptionBack returns false, and the activity then finishes, as
        // isFinishing shows.
        activity.onBackPressed();
        assertEquals(List.of("Core.AppDeactivate()", "Core.AppActivate()", "Core.OptionMenu()", "Core.OptionSearch()",
                "Core.OptionBack()"), Engine.calls);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(App.activity);
    }

    @Test
    public void coreInitializedWhilePausedDoesNotActivate() {
        controller.pause();
        // Marks the core uninitialized again and reports it ready while paused: the flag turns
        // true but no AppActivate is sent.
        App.mCoreInitialized = false;
        Engine.calls.clear();
        Core.CoreInitialized();
        assertTrue(App.isInitialized());
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void alertShowsTheMessage() {
        App.Alert("Saved");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
    }

    @Test
    public void theStartCopiesWhatTheManifestLists() {
        // The copy is waited on; done means progress 1f and appdata/manifest.txt present under the
        // files folder.
        waitFor(() -> Core.GetAssetCopyProgress() == 1f
                && new File(activity.getFilesDir(), "appdata/manifest.txt").isFile());
        // No file named "[eof]" may appear at the top of the files folder, and copyUsingManifest
        // reports false for the name "missing".
        assertFalse(new File(activity.getFilesDir(), "[eof]").exists());
        assertFalse(App.assets.copyUsingManifest("missing"));
    }

    @Test
    public void deviceQueries() {
        assertTrue(Core.getUsedMemorySize() > 0);
        // GetThreadId must give the calling thread's Linux thread id.
        assertEquals(Process.myTid(), Core.GetThreadId());
        assertFalse(Core.Limited());
        assertEquals(System.getProperty("os.arch"), Core.GetArch());
        assertEquals("1.0", Core.GetVersion());
        assertFalse(Core.isTablet());
        assertEquals("en", Core.GetDefaultLanguage());
        // Rotation 3 is Surface.ROTATION_270, which GetDeviceOrientation passes through as 3.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(3);
        assertEquals(3, Core.GetDeviceOrientation());
        // Both folders come back with a trailing slash.
        assertEquals(activity.getFilesDir() + "/", MyFolder.GetUserFolder());
        assertEquals(activity.getCacheDir() + "/", MyFolder.GetCacheFolder());
    }

    /**
     * The "large" screen-size qualifier alone makes isTablet answer true; deviceQueries, on the
     * default screen, gets false.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreensAreTablets() {
        assertTrue(Core.isTablet());
    }

    @Test
    public void vibrateAndKeepTheScreenOn() {
        Core.Vibrate(40);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(40, vibrator.getMilliseconds());
        Core.PreventSleepMode(true);
        waitFor(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Core.PreventSleepMode(false);
        waitFor(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
    }

    @Test
    public void pushRegistrationReachesTheEngineOnTheNextStart() {
        // After the first start a registration id exists, prefixed with SENDER_ID and a colon, yet
        // the engine has not been given it.
        String id = GCMRegistrar.getRegistrationId(activity);
        assertTrue(id.startsWith(StartActivity.SENDER_ID + ":"));
        assertFalse(Engine.calls.stream().anyMatch(c -> c.startsWith("Core.SetDeviceID")));
        controller.pause().stop().destroy();
        // Host's controller and activity are replaced so later steps use the new start, which must
        // pass the stored id to Core.SetDeviceID.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        assertTrue(called("Core.SetDeviceID(" + id + ")"));
    }
}
