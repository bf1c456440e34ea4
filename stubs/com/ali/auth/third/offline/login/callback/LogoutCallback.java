package com.ali.auth.third.offline.login.callback;

/**
 * Stand-in for the member SDK's logout callback.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
