/*
 * Holds one goods entry of a shop's item list. All values are strings, including the price and the
 * sold count, and it may carry a rebate.
 */
package com.zalriria.android.venueprotocol.shop.model;

/**
 * A shop's goods, as the shop item query gives it.
 */
public class ShopGoodsMO {
    private String itemId;
    private String shopId;
    private String title;
    private String displayStrPrice;
    private String totalSold;
    private String pictureUrl;
    private String titleTag;
    private RebateBo rebateBo;

    public String getItemId() {
        return itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayStrPrice() {
        return displayStrPrice;
    }

    public String getTotalSold() {
        return totalSold;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public RebateBo getRebateBo() {
        return rebateBo;
    }

    /**
     * The only setter, so the rebate can be attached after the goods is built.
     */
    public void setRebateBo(RebateBo rebateBo) {
        this.rebateBo = rebateBo;
    }
}
