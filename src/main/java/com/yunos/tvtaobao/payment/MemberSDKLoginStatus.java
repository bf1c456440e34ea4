package com.yunos.tvtaobao.payment;

/**
 * Whether a member SDK logout is under way.
 */
public class MemberSDKLoginStatus {
    /**
     * volatile so a flag set on one thread is seen by reads on others.
     */
    private static volatile boolean loggingOut;

    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    public static boolean isLoggingOut() {
        return loggingOut;
    }
}
