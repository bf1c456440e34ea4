package com.ali.auth.third.offline.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.callback.LogoutCallback;

/**
 * Stand-in for the member SDK's login service: logout clears the credential and calls back
 * onSuccess on the main thread.
 */
public class LoginService {

    public void logout(final LogoutCallback callback) {
        CredentialManager.INSTANCE.logout();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
