package com.facebook;

/**
 * Stand-in for Facebook SDK 3's session states.
 */
public enum SessionState {
    /**
     * The real OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED states are missing.
     */
    CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED
}
