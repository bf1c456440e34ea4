/*
 * Each public request goes through request, which copies the parameters, checks sign-in and queues
 * a form POST on the single worker thread. post builds the form, sends it with the user id header
 * and reads the body as text. The JSON answer is split into data, code, error code and message and
 * posted to the main thread. There an Answer converts the data to the listener's type, and deliver
 * picks onRequestError or onRequestDone.
 */
package com.yunos.tvtaobao.biz.request;

import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tvtaobao.biz.request.bo.WeitaoFollowBean;
import com.yunos.tvtaobao.goodlist.request.CompleteDafuwengMissionRequest;
import com.zalriria.android.tvtaoshop.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the API gateway over HTTP. The gateway's URL is the setting config_gateway_url, or
 * the system property tvtaoshop.gateway where set. Requests are sent one after the other off the
 * main thread, so they are answered in the order they were made, on the main thread: the answer's
 * data as a JSON string with code 200, or the error's code and message.
 */
public class BusinessRequest {
    public static final String FOLLOW_STATUS_API = "mtop.taobao.weitao.follow.isFollowed";
    public static final String USER_HEADER = "x-user-id";
    /**
     * Serves both as the code of the not-signed-in answer and as the default when the answer's
     * JSON has no code field.
     */
    static final int ERROR_CODE = 400;

    /**
     * Listeners that also take the server's error code string.
     */
    public interface ErrorCodeListener {
        void onRequestError(int code, String errorCode, String msg);
    }

    private static final BusinessRequest instance = new BusinessRequest();
    /**
     * A single worker thread keeps requests in call order, so one slow request delays every later
     * one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Answers are posted here so that listeners run on the main thread and can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BusinessRequest getBusinessRequest() {
        return instance;
    }

    public void requestCustom(String api, String version, Map<String, String> params, boolean needLogin, final RequestListener<String> listener) {
        request(api, version, params, needLogin, new Answer() {
            @Override
            public void onAnswer(JSONObject data, int code, String errorCode, String msg) {
                // Null data, as on errors or when the answer has no data object, reaches the
                // listener as null.
                deliver(listener, data != null ? data.toString() : null, code, errorCode, msg);
            }
        });
    }

    public void baseRequest(CompleteDafuwengMissionRequest request, final RequestListener<JSONObject> listener, boolean needLogin) {
        request(CompleteDafuwengMissionRequest.API, CompleteDafuwengMissionRequest.VERSION, request.getParams(), needLogin, new Answer() {
            @Override
            public void onAnswer(JSONObject data, int code, String errorCode, String msg) {
                deliver(listener, data, code, errorCode, msg);
            }
        });
    }

    public void requestWeitaoFollow(String type, String sellerId, final RequestListener<WeitaoFollowBean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("sellerId", sellerId);
        request(FOLLOW_STATUS_API, "1.0", params, true, new Answer() {
            @Override
            public void onAnswer(JSONObject data, int code, String errorCode, String msg) {
                // A missing isFollow field gives false, so such an answer reads as not followed.
                deliver(listener, data != null ? new WeitaoFollowBean(data.optBoolean("isFollow")) : null, code, errorCode, msg);
            }
        });
    }

    private static <T> void deliver(RequestListener<T> listener, T data, int code, String errorCode, String msg) {
        if (listener == null) {
            return;
        }
        // Success answers, and listeners without ErrorCodeListener, go to onRequestDone, which
        // gets the numeric code and message but not the error code string.
        if (code != 200 && listener instanceof ErrorCodeListener) {
            ((ErrorCodeListener) listener).onRequestError(code, errorCode, msg);
        } else {
            listener.onRequestDone(data, code, msg);
        }
    }

    private interface Answer {
        void onAnswer(JSONObject data, int code, String errorCode, String msg);
    }

    private void request(final String api, final String version, Map<String, String> params, final boolean needLogin, final Answer answer) {
        // Copied so that later changes to the caller's map cannot alter the queued request.
        final Map<String, String> body = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        // The user id is read once, on the calling thread, so a sign-out after this call does not
        // change the header of this queued request.
        final String userId = User.getUserId();
        // Rejected without any network call, but the answer is still posted, so the listener runs
        // on the main thread as it does for any answer.
        if (needLogin && userId == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    answer.onAnswer(null, ERROR_CODE, "FAIL_SYS_SESSION_EXPIRED", "请先登录");
                }
            });
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                int code;
                String errorCode;
                String msg;
                try {
                    JSONObject result = new JSONObject(post(api, version, body, userId));
                    // Example: {"code":200,"data":{...}} gives code 200 and errorCode "200"; a
                    // body without a code field gives 400.
                    code = result.optInt("code", ERROR_CODE);
                    data = result.optJSONObject("data");
                    errorCode = result.optString("errorCode", String.valueOf(code));
                    msg = result.optString("msg");
                } catch (Exception e) {
                    // Any failure, including a timeout or a body that is not JSON, becomes code -1
                    // with no data.
                    code = -1;
                    errorCode = "NETWORK_ERROR";
                    msg = "网络异常: " + e.getMessage();
                }
                // Copied into final locals because the Runnable can capture only final variables.
                final JSONObject finalData = data;
                final int finalCode = code;
                final String finalErrorCode = errorCode;
                final String finalMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(finalData, finalCode, finalErrorCode, finalMsg);
                    }
                });
            }
        });
    }

    private static String gatewayUrl() {
        String url = System.getProperty("tvtaoshop.gateway");
        // The system property overrides the resource only when it is non-empty.
        if (url == null || url.isEmpty()) {
            url = CoreApplication.getApplication().getString(R.string.config_gateway_url);
        }
        // Ensures one slash before the API name: both "base" and "base/" yield "base/".
        return url.endsWith("/") ? url : url + "/";
    }

    private static String post(String api, String version, Map<String, String> params, String userId) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out of the form rather than sent as empty, e.g. a null shopId
            // is simply absent.
            if (entry.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // The URL is the gateway base, then the API name and the version, e.g. base/api.name/1.0.
        HttpURLConnection connection = (HttpURLConnection) new URL(gatewayUrl() + api + "/" + version).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (userId != null) {
                connection.setRequestProperty(USER_HEADER, userId);
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above reads the error stream, so a JSON error body is still
            // parsed for its code and message; if there is no error body, the null stream throws
            // and the request ends as code -1.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Loops until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }
}
