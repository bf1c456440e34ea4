package com.ali.auth.third.core.service.impl;

/**
 * Stand-in for the member SDK's credential store: holds the member session until logout.
 */
public enum CredentialManager {
    INSTANCE;

    private String session;

    public synchronized void logout() {
        session = null;
    }
}
