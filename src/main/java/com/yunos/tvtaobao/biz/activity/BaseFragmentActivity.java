package com.yunos.tvtaobao.biz.activity;

/**
 * Base of the pages that hold fragments (android.app fragments).
 */
public class BaseFragmentActivity extends BaseActivity {
}
