package com.garvotra.game.dreamcity.core.lego;

/**
 * Stand-in for the city game task SDK: the app's signed-in user.
 */
public interface UserInfoDelegate {
    boolean isLogin();

    String getUserId();
}
