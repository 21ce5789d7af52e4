package com.facebook;

/**
 * Stand-in for Facebook SDK 3's error of a graph request.
 */
public final class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + message;
    }
}
