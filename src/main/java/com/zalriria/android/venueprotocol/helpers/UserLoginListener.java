/*
 * Holds one process-wide LoginListener in a static field: setLoginListener replaces it, onLogin
 * forwards to it only when one is set, and onDestory clears it, so later onLogin calls do nothing
 * until a new listener is registered.
 */
package com.zalriria.android.venueprotocol.helpers;

/**
 * 登陆消息回调。
 *
 * <p>
 * 监听方通过 {@link #setLoginListener(LoginListener)} 注册，onDestory后置为空；
 * 调用 {@link UserLoginListener#onLogin()} 通知监听方。
 * <p/>
 *
 */
public class UserLoginListener {
    public interface LoginListener {
        public void onLogin();
    }

    private static LoginListener loginListener;

    public static LoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(LoginListener loginListener) {
        UserLoginListener.loginListener = loginListener;
    }

    public static void onLogin() {
        if (loginListener != null) {
            loginListener.onLogin();
        }
    }

    public static void onDestory() {
        loginListener = null;
    }


}
