package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK, whose ad network can't be reached: caching marks a location
 * cached, showing a cached location displays it and uncaches it, and back dismisses what is
 * displayed. Events arrive on the UI thread.
 */
public final class Chartboost {
    static final int INTERSTITIAL = 0, REWARDED_VIDEO = 1, MORE_APPS = 2;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<String>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    /** The location on screen, or null, and its kind. */
    private static String displayed;
    private static int displayedKind;

    /**
     * Empty here, unlike the Chartboost SDK, which starts its session with the app id and
     * signature.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
    }

    /**
     * Ignored here; in the SDK it turns automatic caching on or off, while here a location stays
     * uncached until a cache call.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        cached.clear();
        displayed = null;
    }

    public static boolean onBackPressed() {
        if (displayed == null)
            return false;
        final int kind = displayedKind;
        final String location = displayed;
        displayed = null;
        handler.post(new Runnable() {
            public void run() {
                if (kind == INTERSTITIAL)
                    delegate.didDismissInterstitial(location);
                else if (kind == REWARDED_VIDEO)
                    delegate.didDismissRewardedVideo(location);
                else
                    delegate.didDismissMoreApps(location);
            }
        });
        return true;
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(INTERSTITIAL + location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains(REWARDED_VIDEO + location);
    }

    public static boolean hasMoreApps(String location) {
        return cached.contains(MORE_APPS + location);
    }

    public static void cacheInterstitial(String location) {
        cache(INTERSTITIAL, location);
    }

    public static void cacheRewardedVideo(String location) {
        cache(REWARDED_VIDEO, location);
    }

    public static void cacheMoreApps(String location) {
        cache(MORE_APPS, location);
    }

    public static void showInterstitial(String location) {
        show(INTERSTITIAL, location);
    }

    public static void showRewardedVideo(String location) {
        show(REWARDED_VIDEO, location);
    }

    public static void showMoreApps(String location) {
        show(MORE_APPS, location);
    }

    private static void cache(final int kind, final String location) {
        cached.add(kind + location);
        handler.post(new Runnable() {
            public void run() {
                if (kind == INTERSTITIAL)
                    delegate.didCacheInterstitial(location);
                else if (kind == REWARDED_VIDEO)
                    delegate.didCacheRewardedVideo(location);
                else
                    delegate.didCacheMoreApps(location);
            }
        });
    }

    private static void show(final int kind, final String location) {
        if (!cached.remove(kind + location))
            return;
        displayed = location;
        displayedKind = kind;
        handler.post(new Runnable() {
            public void run() {
                if (kind == INTERSTITIAL) {
                    delegate.didDisplayInterstitial(location);
                } else if (kind == REWARDED_VIDEO) {
                    delegate.didDisplayRewardedVideo(location);
                    // Completion is reported at once with a reward of 1, where the SDK reports it
                    // after the video is watched, with the reward set for the app.
                    delegate.didCompleteRewardedVideo(location, 1);
                } else {
                    delegate.didDisplayMoreApps(location);
                }
            }
        });
    }
}
