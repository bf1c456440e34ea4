/*
 * Opens the system account sign-in and, when it answers, stores a signed-in user in User and tells
 * each registered SyncLoginListener whether sign-in succeeded. Listeners are kept in registration
 * order, without duplicates or nulls.
 */
package com.yunos.tv.core.account;

import android.app.Activity;
import android.content.Context;

import com.yunos.tv.core.common.User;
import com.yunos.tv.sysaccount.SystemAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in through the system account page, reported to the registered listeners.
 */
public class LoginHelper {

    public interface SyncLoginListener {
        void onLogin(boolean isSuccess);
    }

    private final Context context;
    private final List<SyncLoginListener> listeners = new ArrayList<>();

    public LoginHelper(Context context) {
        this.context = context;
    }

    public void addSyncLoginListener(SyncLoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncLoginListener(SyncLoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the system account sign-in; a signed-in user it reports is stored in User.
     */
    public void startYunosAccountActivity(Activity activity, boolean forceLogin) {
        SystemAccount.signIn(activity, new SystemAccount.Callback() {
            @Override
            public void onResult(String userId, String nick) {
                // A null userId counts as failure; User is then left as it was, not cleared.
                boolean success = userId != null;
                if (success) {
                    User.setUser(userId, nick);
                }
                // Iterates over a copy so that a listener may remove itself inside onLogin without
                // breaking the loop.
                for (SyncLoginListener listener : new ArrayList<>(listeners)) {
                    listener.onLogin(success);
                }
            }
        });
    }
}
