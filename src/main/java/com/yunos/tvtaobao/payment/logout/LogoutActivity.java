/*
 * Signs the user out with no screen of its own. On creation it clears the stored account data,
 * tells the account listeners, broadcasts the logged-out state and finishes.
 */
package com.yunos.tvtaobao.payment.logout;

import android.app.Activity;
import android.os.Bundle;

import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

/**
 * Signs the user out, then closes.
 */
public class LogoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountUtil.clearAccountInfo(this);
        AccountUtil.notifyListener(this, AccountUtil.ACTION.LOGOUT_ACTION);
        BroadcastLogin.sendBroadcastLogin(this, false);
        finish();
    }
}
