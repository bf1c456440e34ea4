/*
 * A button cell that shows the login state and toggles it. On binding it takes the user manager
 * and the tracker from the cell's service manager. It shows the nickname when logged in and the
 * login tip otherwise, and it reports the exposure. A click reports itself, then logs out when
 * logged in or starts login otherwise. On success the listener redraws the state, while an error
 * leaves the button as it was.
 */
package com.zalriria.android.venueprotocol.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venuewares.ImgAndTxtBtn;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONObject;

/**
 * 登录按钮：已登录显示昵称，点击退出；未登录显示登录提示，点击登录。
 */
public class LoginBtnCell extends ImgAndTxtBtn implements ITangramViewLifeCycle {
    private static final String LOGIN_TIP = "登录";

    public LoginBtnCell(Context context) {
        super(context);
        // Two colors each for the background and the text, one per button state.
        getEssenceImgAndTxtBtn().setBgColorState(0xff333333, 0xffff5000);
        getEssenceImgAndTxtBtn().setTxtColorState(0xffcccccc, 0xffffffff);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(final BaseCell cell) {
        // Without a service manager the cell keeps whatever it showed before.
        if (cell == null || cell.serviceManager == null) {
            return;
        }
        final UserManagerHelper userManagerHelper = cell.serviceManager.getService(UserManagerHelper.class);
        final UTHelper utHelper = cell.serviceManager.getService(UTHelper.class);
        final String clickId = cell.optStringParam("clickId");
        final String exposureId = cell.optStringParam("exposureId");
        final JSONObject sensorParams = cell.optJsonObjectParam("sensorParameter");
        // Drawn at bind time as well, so a rebound cell shows the current state.
        showLoginState(userManagerHelper);
        if (utHelper != null && !TextUtils.isEmpty(exposureId)) {
            utHelper.utExpose(exposureId, sensorParams);
        }
        final UserManagerHelper.ResultListener refresh = new UserManagerHelper.ResultListener() {
            @Override
            public void onSuccess() {
                showLoginState(userManagerHelper);
            }

            @Override
            public void onError(int id, String msg) {

            }
        };
        getEssenceImgAndTxtBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utHelper != null && !TextUtils.isEmpty(clickId)) {
                    utHelper.utClick(clickId, sensorParams);
                }
                // The click is tracked even when no user manager is available.
                if (userManagerHelper == null) {
                    return;
                }
                if (userManagerHelper.isLogin()) {
                    userManagerHelper.doLogout(refresh);
                } else {
                    // Login starts with a null first argument; refresh runs only on success.
                    userManagerHelper.doLogin(null, refresh);
                }
            }
        });
    }

    private void showLoginState(UserManagerHelper userManagerHelper) {
        // A missing user manager counts as logged out, so the tip shows.
        boolean login = userManagerHelper != null && userManagerHelper.isLogin();
        getEssenceImgAndTxtBtn().setImgAndTxt(null, login ? userManagerHelper.getNickName() : LOGIN_TIP);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
