package com.facebook;

/**
 * Stand-in for Facebook SDK 3's logging switches.
 */
public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
