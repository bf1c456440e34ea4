package com.garvotra.game.dreamcity.core.lego;

import java.util.Map;

/**
 * Stand-in for the city game task SDK: the app's way to the gateway.
 */
public interface RequestDelegateSL {
    void requestMtop(String api, String version, Map<String, String> params, RequestCallback<String> callback);

    interface RequestCallback<T> {
        void onRequestSuccess(T data);

        void onError(int code, String msg);
    }
}
