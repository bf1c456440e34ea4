/*
 * Base listener that sends a gateway answer to onSuccess for code 200 and to onError otherwise.
 * When onError returns false, showError puts the message in an alert on the page and, if
 * ifFinishWhenCloseErrorDialog is true, finishes the page when the alert is dismissed. The page is
 * held weakly, so a collected page gets no dialog, and BizRequestListener2 reuses showError.
 */
package com.yunos.tvtaobao.biz.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * A request listener of a page: the data on success; an error that onError leaves unhandled is
 * shown on the page, which then closes if ifFinishWhenCloseErrorDialog says so.
 */
public abstract class BizRequestListener<T> implements RequestListener<T> {
    protected final WeakReference<BaseActivity> mBaseActivityRef;

    public BizRequestListener(WeakReference<BaseActivity> baseActivityRef) {
        this.mBaseActivityRef = baseActivityRef;
    }

    /**
     * @return whether the error was handled
     */
    public abstract boolean onError(int code, String msg);

    public abstract void onSuccess(T data);

    public abstract boolean ifFinishWhenCloseErrorDialog();

    @Override
    public void onRequestDone(T data, int code, String msg) {
        if (code == 200) {
            onSuccess(data);
        } else if (!onError(code, msg)) {
            // ifFinishWhenCloseErrorDialog is asked at error time, before the dialog exists.
            showError(mBaseActivityRef != null ? mBaseActivityRef.get() : null, msg, ifFinishWhenCloseErrorDialog());
        }
    }

    static void showError(Context context, String msg, final boolean finish) {
        // A null, non-activity or finishing context gets no dialog, and so no finish either.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal, whether by the OK button, the back key or otherwise,
                        // finishes the page when finish is set.
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
