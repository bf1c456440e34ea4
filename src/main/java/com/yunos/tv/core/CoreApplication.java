/*
 * Keeps the running Application and one shared LoginHelper in static fields, set in onCreate so
 * other classes can reach them without a Context.
 */
package com.yunos.tv.core;

import android.app.Application;
import android.content.Context;

import com.yunos.tv.core.account.LoginHelper;

/**
 * The app's Application: holds the process-wide login helper.
 */
public class CoreApplication extends Application {
    private static Application application;
    private static LoginHelper loginHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        loginHelper = new LoginHelper(this);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Builds the helper lazily from the caller's application context if it is asked for before
     * onCreate has run.
     */
    public static synchronized LoginHelper getLoginHelper(Context context) {
        if (loginHelper == null) {
            loginHelper = new LoginHelper(context.getApplicationContext());
        }
        return loginHelper;
    }
}
