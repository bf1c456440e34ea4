/*
 * Holds the signed-in user's id and nick in static fields, with every accessor synchronized so
 * that id and nick are set and cleared together. Signed in means a non-null id.
 */
package com.yunos.tv.core.common;

/**
 * The signed-in user of this process.
 */
public class User {
    private static String userId;
    private static String nick;

    public static synchronized void setUser(String id, String nickName) {
        userId = id;
        nick = nickName;
    }

    public static synchronized void clearUser() {
        userId = null;
        nick = null;
    }

    public static synchronized boolean isLogined() {
        return userId != null;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getNick() {
        return nick;
    }
}
