package com.zalriria.android.venueprotocol.helpers;

import com.zalriria.android.venueprotocol.VenueProtocol;

import java.util.Map;

/**
 * 发送mtop请求
 */
public interface MtopRequestHelper extends VenueProtocol.ProtocolHelper {

    /**
     * 发送一个mtop请求。
     *
     * @param api         请求Api
     * @param version     请求版本
     * @param params      请求参数集合
     * @param listener    请求监听
     */
    void mtopRequest(String api, String version, Map<String, String> params, MtopRequestListener listener);

    /**
     * 发送一个mtop请求。
     *
     * @param api         请求Api
     * @param version     请求版本
     * @param params      请求参数集合
     * @param listener    请求监听
     * @param needLogin   是否需要登陆
     * @param needEcode    是否需要ecode
     */
    void mtopRequest(String api, String version, Map<String, String> params, boolean needLogin, boolean needEcode, MtopRequestListener listener);

    /**
     * MTOP请求结果回调
     */
    public interface MtopRequestListener {
        /**
         * Called with the request id and the response data as a string.
         */
        void onSuccess(int id, String data);

        /**
         * The returned boolean reports whether the listener handled the error.
         */
        boolean onError(int id, String errorCode, String errorMsg);
    }

}
