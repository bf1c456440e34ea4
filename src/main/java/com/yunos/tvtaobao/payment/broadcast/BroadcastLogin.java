/*
 * Sends the login state as a broadcast limited to this app's own package. The state travels in the
 * boolean extra "isLogin".
 */
package com.yunos.tvtaobao.payment.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts the login state to the app.
 */
public class BroadcastLogin {
    public static final String ACTION_LOGIN_STATE = "com.yunos.tvtaobao.action.LOGIN_STATE";

    public static void sendBroadcastLogin(Context context, boolean isLogin) {
        context.sendBroadcast(new Intent(ACTION_LOGIN_STATE).setPackage(context.getPackageName()).putExtra("isLogin", isLogin));
    }
}
