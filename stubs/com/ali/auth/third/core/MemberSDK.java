package com.ali.auth.third.core;

import com.ali.auth.third.offline.login.LoginService;

/**
 * Stand-in for the member SDK: hands out its login service.
 */
public class MemberSDK {
    private static final LoginService loginService = new LoginService();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? (T) loginService : null;
    }
}
