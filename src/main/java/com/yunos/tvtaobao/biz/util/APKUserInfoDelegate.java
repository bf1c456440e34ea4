/*
 * Answers the city game SDK's questions about sign-in by reading User on each call, so a null user
 * id means not signed in.
 */
package com.yunos.tvtaobao.biz.util;

import android.app.Activity;

import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.yunos.tv.core.common.User;

/**
 * Gives the city game SDK the app's signed-in user.
 */
public class APKUserInfoDelegate implements UserInfoDelegate {
    public APKUserInfoDelegate(Activity activity) {
    }

    @Override
    public boolean isLogin() {
        return User.isLogined();
    }

    @Override
    public String getUserId() {
        return User.getUserId();
    }
}
