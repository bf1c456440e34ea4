package com.yunos.tvtaobao.payment.account;

import android.content.Context;
import android.content.Intent;

import com.yunos.tv.core.common.User;

/**
 * The signed-in account of the app.
 */
public class AccountUtil {

    public enum ACTION {
        LOGOUT_ACTION("com.yunos.tvtaobao.action.LOGOUT");

        private final String action;

        ACTION(String action) {
            this.action = action;
        }
    }

    public static void clearAccountInfo(Context context) {
        // Only clears the in-process user; no broadcast goes out, which is what notifyListener is
        // for.
        User.clearUser();
    }

    /**
     * Tells the app's listeners, by broadcast, of the account change.
     */
    public static void notifyListener(Context context, ACTION action) {
        // setPackage limits delivery to receivers inside this app.
        context.sendBroadcast(new Intent(action.action).setPackage(context.getPackageName()));
    }
}
