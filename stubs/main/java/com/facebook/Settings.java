package com.facebook;

/**
 * Stand-in for Facebook SDK 3's settings; the stand-in logs nothing, so behaviours are ignored.
 */
public final class Settings {
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
