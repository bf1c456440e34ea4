package com.yunos.tv.sysaccount;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zalriria.android.tvtaoshop.R;

/**
 * Stand-in for the system account sign-in page: signs in the user named by the settings
 * account_user_id and account_nick (res/values/settings.xml) and reports it back asynchronously;
 * an empty account_user_id reports a failed sign-in (null user).
 */
public class SystemAccount {

    public interface Callback {
        void onResult(String userId, String nick);
    }

    public static void signIn(Activity activity, final Callback callback) {
        String id = activity.getString(R.string.account_user_id);
        final String userId = id.length() > 0 ? id : null;
        final String nick = userId != null ? activity.getString(R.string.account_nick) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(userId, nick);
            }
        });
    }
}
