package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Facebook SDK 3's session, whose sign-in server can't be reached: a session opens
 * for read at once with a token it issues itself and keeps in the app's preferences, so a session
 * made on a later start has its token loaded. Callbacks arrive on the UI thread.
 */
public class Session {
    static final String PREFS = "com.facebook.Session";
    static final String TOKEN = "token";
    static final String STATE = "state";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /** The stand-in's token grants every permission. */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }

    private static Session activeSession;

    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state;
    private String token;

    public Session(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs.getString(TOKEN, null);
        state = (token == null) ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored here; the real SDK opens only when a token was loaded or the login
     * UI is allowed, and otherwise returns null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /**
     * The session saved in the bundle by saveSession, or null when it holds none.
     */
    public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
            Bundle bundle) {
        if (!bundle.containsKey(STATE))
            return null;
        Session session = new Session(context);
        session.token = bundle.getString(TOKEN);
        session.state = SessionState.valueOf(bundle.getString(STATE));
        session.addCallback(callback);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null) {
            bundle.putString(STATE, session.state.name());
            bundle.putString(TOKEN, session.token);
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Opening, then opened once the UI thread has delivered the opening.
     */
    public void openForRead(OpenRequest request) {
        // There is no state check here; the real SDK throws UnsupportedOperationException when the
        // session is already opening or opened.
        addCallback(request.callback);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN, token).apply();
        }
        setState(SessionState.OPENING);
        handler.post(new Runnable() {
            public void run() {
                setState(SessionState.OPENED);
            }
        });
    }

    public void closeAndClearTokenInformation() {
        token = null;
        prefs.edit().remove(TOKEN).apply();
        setState(SessionState.CLOSED);
    }

    /** The stand-in signs in without a screen, so no activity result is its own. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(final SessionState newState) {
        state = newState;
        for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            handler.post(new Runnable() {
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
