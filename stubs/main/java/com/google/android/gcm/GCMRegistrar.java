package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging client, whose push server can't be reached: register
 * stands in for that server, issuing an id for the sender and storing it in the app's
 * preferences, where getRegistrationId finds it.
 */
public final class GCMRegistrar {
    static final String PREFS = "com.google.android.gcm";
    static final String REGISTRATION_ID = "regId";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        // The id is stored at once and no intent service is told, unlike real GCM, which registers
        // asynchronously.
        String id = senderIds[0] + ":" + UUID.randomUUID();
        prefs(context).edit().putString(REGISTRATION_ID, id).apply();
    }

    public static void onDestroy(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
