package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

/**
 * 统一登陆。
 */
public interface UserManagerHelper extends VenueProtocol.ProtocolHelper {

    /**
     * 登陆
     * @param scene 登陆场景
     * @param loginListener 结果回调
     */
    void doLogin(String scene, ResultListener loginListener);


    /**
     * 退出
     * @param logoutListener 结果回调
     */
    void doLogout(ResultListener logoutListener);

    /**
     * 是否登陆
     */
    boolean isLogin();


    /**
     * 获取昵称
     */
    String getNickName();

    /**
     * 获取头像
     */
    String getProfilePhoto();

    /**
     * Shared result callback for login and logout.
     */
    public interface ResultListener {
        void onSuccess();

        void onError(int id, String msg);
    }


}
