/*
 * Variant whose onError also gets the server's error code string. BusinessRequest sends failures
 * straight to onRequestError with that string; onRequestDone covers other callers by using the
 * numeric code as the string. Unhandled errors are shown through BizRequestListener.showError on
 * the weakly held context.
 */
package com.yunos.tvtaobao.biz.listener;

import android.content.Context;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.lang.ref.WeakReference;

/**
 * As {@link BizRequestListener}, with the server's error code string passed to onError.
 */
public abstract class BizRequestListener2<T> implements RequestListener<T>, BusinessRequest.ErrorCodeListener {
    protected final WeakReference<Context> mContextRef;

    public BizRequestListener2(WeakReference<Context> contextRef) {
        this.mContextRef = contextRef;
    }

    /**
     * @return whether the error was handled
     */
    public abstract boolean onError(int code, String errorCode, String msg);

    public abstract void onSuccess(T data);

    public abstract boolean ifFinishWhenCloseErrorDialog();

    @Override
    public void onRequestDone(T data, int code, String msg) {
        if (code == 200) {
            onSuccess(data);
        } else {
            // BusinessRequest.deliver never reaches this branch for this class, because it routes
            // non-200 answers to onRequestError; onRequestDone(null, 500, msg) gives errorCode
            // "500".
            onRequestError(code, String.valueOf(code), msg);
        }
    }

    @Override
    public void onRequestError(int code, String errorCode, String msg) {
        if (!onError(code, errorCode, msg)) {
            BizRequestListener.showError(mContextRef != null ? mContextRef.get() : null, msg, ifFinishWhenCloseErrorDialog());
        }
    }
}
