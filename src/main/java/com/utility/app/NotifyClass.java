package com.utility.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.utility.jni.Core;

/**
 * Clears pending notifications, listens for the given broadcast action and makes sure the device
 * has a GCM registration id.
 */
public final class NotifyClass {
    static final String TAG = "NotifyClass";
    static final boolean TRACE = false;
    AsyncTask<Void, Void, Void> mRegisterTask;
    private Activity activity;

    /**
     * Receiving push messages
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action is read; the message itself is not handled.
            intent.getAction();
        }
    };


    public NotifyClass(Activity a, String notificationSenderId, String notificationMsg) {
        activity = a;
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(activity);

        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(activity);

        // notificationMsg is the broadcast action to receive. The receiver stays registered until
        // onDestroy.
        activity.registerReceiver(mHandleMessageReceiver,
                new IntentFilter(notificationMsg));

        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(activity);

        // Check if regid already presents
        if (regId.equals("")) {
            // Registration is not present, register now with GCM
            GCMRegistrar.register(activity, notificationSenderId);
        } else {
            // Device is already registered on GCM
            Core.SetDeviceID(regId);
        }
    }

    public void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
            mRegisterTask = null;
        }
        // The receiver is nulled after unregistering so that a second onDestroy skips
        // unregisterReceiver, which throws for a receiver that is not registered.
        if (mHandleMessageReceiver != null) {
            activity.unregisterReceiver(mHandleMessageReceiver);
            mHandleMessageReceiver = null;
        }
        try {
            GCMRegistrar.onDestroy(activity);
        } catch (Exception e) {
        }
    }
}
