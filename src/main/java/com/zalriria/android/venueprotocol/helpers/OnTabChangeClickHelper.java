/*
 * Single callback that receives a URL when a click should switch tabs.
 */
package com.zalriria.android.venueprotocol.helpers;

/**
 * @Description: 通知上一层点击，跳转tab
 */
public interface OnTabChangeClickHelper {
    public void onClickGoToTab(String url);
}
