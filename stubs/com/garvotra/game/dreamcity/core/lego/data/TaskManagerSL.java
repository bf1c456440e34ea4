package com.garvotra.game.dreamcity.core.lego.data;

import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;

/**
 * Stand-in for the city game task SDK: keeps the delegates the task displays work through; the last one initialised serves.
 */
public class TaskManagerSL {
    private static TaskManagerSL current;
    private UserInfoDelegate userInfoDelegate;
    private RequestDelegateSL requestDelegate;
    private IImageLoader imageLoader;

    public static TaskManagerSL newInstance() {
        return new TaskManagerSL();
    }

    public void initWithDelegates(UserInfoDelegate userInfoDelegate, RequestDelegateSL requestDelegate, IImageLoader imageLoader) {
        this.userInfoDelegate = userInfoDelegate;
        this.requestDelegate = requestDelegate;
        this.imageLoader = imageLoader;
        current = this;
    }

    public static TaskManagerSL current() {
        return current;
    }

    public UserInfoDelegate getUserInfoDelegate() {
        return userInfoDelegate;
    }

    public RequestDelegateSL getRequestDelegate() {
        return requestDelegate;
    }
}
