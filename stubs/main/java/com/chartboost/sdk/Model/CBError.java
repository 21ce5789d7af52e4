package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's error model.
 */
public final class CBError {
    public enum CBImpressionError {
        INTERNAL, NO_AD_FOUND
    }
}
