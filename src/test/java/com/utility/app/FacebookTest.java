/*
 * Exercises the Facebook bridge end to end. Each test starts logged in, then checks login, logout,
 * session restore, app requests and graph calls through the FBCallback lines the engine receives.
 */
package com.utility.app;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.Session;
import com.utility.jni.Facebook;

import engine.Engine;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FacebookTest extends Host {
    /**
     * The callback that reports an opened session.
     */
    static final String OPENED = "Facebook.FBCallback(0, responseCode: 200)";

    @Before
    public void login() {
        // Clearing the active session makes FBInit start from scratch. The calls are cleared after
        // login, so each test sees only its own.
        Session.setActiveSession(null);
        Facebook.FBInit();
        Facebook.FBLogin("email");
        waitForCall(OPENED);
        Engine.calls.clear();
    }

    @Test
    public void logoutThenATokenLoadedOnTheNextStartOpensItself() {
        // With the token cached by the login, FBInit alone reopens the session.
        Session.setActiveSession(null);
        Facebook.FBInit();
        waitForCall(OPENED);
        Facebook.FBLogout();
        waitForCall("Facebook.FBCallback(0, logout)");
        // Logout is expected to report the session CLOSED before the logout callback.
        assertEquals(List.of(OPENED, "Facebook.FBCallback(0, CLOSED)", "Facebook.FBCallback(0, logout)"), Engine.calls);
        Session.setActiveSession(null);
        Facebook.FBInit();
        // After logout, the next start builds a session but does not open it.
        waitFor(() -> Session.getActiveSession() != null);
        assertFalse(Session.getActiveSession().isOpened());
    }

    @Test
    public void aSavedSessionIsRestoredOpen() {
        Bundle saved = new Bundle();
        // The saved bundle is passed to a fresh activity, whose restored session is open without a
        // new OPENED callback.
        controller.saveInstanceState(saved).pause().stop().destroy();
        Session.setActiveSession(null);
        controller = Robolectric.buildActivity(StartActivity.class).setup(saved);
        activity = controller.get();
        Facebook.FBInit();
        idle();
        assertTrue(Session.getActiveSession().isOpened());
        assertFalse(called(OPENED));
    }

    @Test
    public void appRequestSendsOrCancels() {
        Facebook.FBAppRequest("1,2", "Play", "Game");
        click(AlertDialog.BUTTON_POSITIVE);
        Facebook.FBAppRequest("1,2", "Play", "Game");
        click(AlertDialog.BUTTON_NEGATIVE);
        // Both answers use callback 1: the positive button sends and the negative button cancels.
        assertEquals(List.of("Facebook.FBCallback(1, success)", "Facebook.FBCallback(1, cancel)"), Engine.calls);
    }

    @Test
    public void graphCallAnswersJsonAndAnErrorLogsOut() throws Exception {
        Facebook.FBApi("me/friends", "id,name&limit=5");
        waitFor(() -> !Engine.calls.isEmpty());
        String answer = Engine.calls.get(0);
        assertTrue(answer.startsWith("Facebook.FBCallback(2, "));
        // 23 is the length of the prefix "Facebook.FBCallback(2, ", and the last character dropped
        // is the closing parenthesis.
        JSONObject json = new JSONObject(answer.substring(23, answer.length() - 1));
        assertEquals("me/friends", json.getString("path"));
        // The text before the & becomes fields, and each later pair becomes its own parameter,
        // here limit=5.
        assertEquals("id,name", json.getJSONObject("params").getString("fields"));
        assertEquals("5", json.getJSONObject("params").getString("limit"));
        Facebook.FBApi("me", "");
        // Empty params still send fields, as an empty string.
        waitForCall("Facebook.FBCallback(2, {\"path\":\"me\",\"params\":{\"fields\":\"\"}})");
        Facebook.FBLogout();
        waitForCall("Facebook.FBCallback(0, logout)");
        Engine.calls.clear();
        Session.setActiveSession(null);
        Facebook.FBInit();
        Facebook.FBApi("me", "id");
        waitForCall("Facebook.FBCallback(0, logout)");
        // With no open session, the graph call reports error and then logs out.
        assertEquals("Facebook.FBCallback(0, error)", Engine.calls.get(0));
    }
}
