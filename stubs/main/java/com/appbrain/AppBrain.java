package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain SDK, whose ad network can't be reached: init has nothing to set up.
 */
public final class AppBrain {
    public static void init(Context context) {
    }
}
