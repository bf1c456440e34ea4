/*
 * Base activity that enforces per-class instance limits, sends page appear and disappear hits
 * through Utils and manages one progress dialog. onCreate registers the instance in a static map
 * keyed by class and finishes the oldest instances beyond the limit; onDestroy unregisters it and
 * dismisses the dialog. onResume sends the appear hit; onPause sends the properties and the
 * disappear hit, unless setLoginActivityStartShowing was called since the last resume.
 */
package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tv.core.aqm.ActGloballyUnique;
import com.yunos.tv.core.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's pages: progress dialog, page tracking and the instance limits of
 * {@link ActGloballyUnique} and {@link ActGlobalCount}.
 */
public class BaseActivity extends Activity {
    /**
     * Only limited classes get a list; each list is ordered oldest first, so removing index 0
     * takes the oldest.
     */
    private static final Map<Class<?>, List<Activity>> instances = new HashMap<>();

    private ProgressDialog progressDialog;
    private boolean loginActivityStartShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ActGloballyUnique wins over ActGlobalCount when both are present; a count of zero or
        // less leaves the class unlimited.
        int limit = 0;
        if (getClass().isAnnotationPresent(ActGloballyUnique.class)) {
            limit = 1;
        } else if (getClass().isAnnotationPresent(ActGlobalCount.class)) {
            limit = getClass().getAnnotation(ActGlobalCount.class).getCount();
        }
        if (limit > 0) {
            List<Activity> list = instances.get(getClass());
            if (list == null) {
                list = new ArrayList<>();
                instances.put(getClass(), list);
            }
            list.add(this);
            while (list.size() > limit) {
                // Example: with limit 2 and instances A and B, creating C gives [A, B, C], so A is
                // removed and finished, leaving [B, C]; A's own onDestroy later finds it already
                // gone.
                list.remove(0).finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here so that only a pause while the sign-in page is open is skipped; the next
        // pause tracks again.
        loginActivityStartShowing = false;
        Utils.utPageAppear(getFullPageName(), getFullPageName());
    }

    /**
     * The page's properties are sent with its disappear hit, except while the sign-in page that
     * this page opened is showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!loginActivityStartShowing) {
            Utils.utUpdatePageProperties(getFullPageName(), getPageProperties());
            Utils.utPageDisAppear(getFullPageName());
        }
    }

    @Override
    protected void onDestroy() {
        List<Activity> list = instances.get(getClass());
        if (list != null) {
            list.remove(this);
        }
        OnWaitProgressDialog(false);
        super.onDestroy();
    }

    public void OnWaitProgressDialog(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            // A page that is finishing never shows the dialog.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void setLoginActivityStartShowing() {
        loginActivityStartShowing = true;
    }

    public String getFullPageName() {
        return getClass().getSimpleName();
    }

    public String getBizCode() {
        return "";
    }

    public String getPreBizCode() {
        String preBizCode = getIntent() != null ? getIntent().getStringExtra("preBizCode") : null;
        return preBizCode != null ? preBizCode : "";
    }

    public Map<String, String> getPageProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put("bizCode", getBizCode());
        // preBizCode is added only when the intent carries a non-empty value, while bizCode is
        // always present, empty unless a subclass overrides it.
        if (getPreBizCode().length() > 0) {
            properties.put("preBizCode", getPreBizCode());
        }
        return properties;
    }

    protected String getAppName() {
        return getPackageName();
    }
}
