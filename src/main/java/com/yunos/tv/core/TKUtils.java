/*
 * Asks the gateway, through BusinessRequest, for a safe id tied to an item, seller, shop and two
 * biz codes, and records click hits that carry the seller, shop and biz code. The safe id reaches
 * the callback on the main thread only when the answer has code 200 and its data parses.
 */
package com.yunos.tv.core;

import com.tracking.UTRecorder;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Taoke (promotion) tracking: the safe id of a seller's shop page and its click hits.
 */
public class TKUtils {
    public static final String SAFE_ID_API = "mtop.taobao.tvtao.taoke.getSafeId";

    public interface TaokeSafeCallback {
        void onTaokeSafeIdResult(String safeId);
    }

    public static void getTaokeSafeId(String itemId, String sellerId, String shopId, String preBizCode, String bizCode,
                                      boolean needLogin, final TaokeSafeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("sellerId", sellerId);
        params.put("shopId", shopId);
        params.put("preBizCode", preBizCode);
        params.put("bizCode", bizCode);
        BusinessRequest.getBusinessRequest().requestCustom(SAFE_ID_API, "1.0", params, needLogin, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int code, String msg) {
                // Errors and a null callback end silently, so a caller waiting on the id must not
                // rely on being called back.
                if (code == 200 && callback != null) {
                    try {
                        // data is the gateway's data object as a JSON string; a null or unparsable
                        // string throws and is caught below, and a missing safeId field gives an
                        // empty string.
                        callback.onTaokeSafeIdResult(new JSONObject(data).optString("safeId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void utControlHit(String page, String name, Map<String, String> params, String itemId, String sellerId,
                                    String shopId, String bizCode, String tkBizCode, boolean isItem) {
        // The caller's map is copied so the puts below never change it; null params start an empty
        // map.
        Map<String, String> properties = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        properties.put("seller_id", sellerId);
        properties.put("shop_id", shopId);
        properties.put("bizCode", bizCode);
        UTRecorder.record("click", page, name, properties);
    }
}
