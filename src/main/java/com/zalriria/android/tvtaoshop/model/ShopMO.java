/*
 * Top-level shop page data: the header info, the list of tabs, and focusTab, an int that defaults
 * to 0 and is stored without being checked against the tab list.
 */
package com.zalriria.android.tvtaoshop.model;

import java.util.List;

public class ShopMO {

    private int focusTab;
    private ShopInfoMO shopInfo;
    /**
     * Stored and returned as given; null until setTabs runs.
     */
    private List<ShopTabMO> tabs;

    public int getFocusTab() {
        return focusTab;
    }

    public void setFocusTab(int focusTab) {
        this.focusTab = focusTab;
    }

    public ShopInfoMO getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoMO shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<ShopTabMO> getTabs() {
        return tabs;
    }

    public void setTabs(List<ShopTabMO> tabs) {
        this.tabs = tabs;
    }

}
