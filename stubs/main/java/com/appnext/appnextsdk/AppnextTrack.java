package com.appnext.appnextsdk;

import android.content.Context;

/**
 * Stand-in for Appnext's install tracking, whose server can't be reached: track reports nothing.
 */
public final class AppnextTrack {
    public static void track(Context context) {
    }
}
