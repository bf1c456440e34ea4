/*
 * Holds one pre-sale goods entry, built from a JSON object by resolveFromJson. Its rebate is
 * attached afterwards through setRebateBo.
 */
package com.zalriria.android.venueprotocol.shop.model;

import org.json.JSONObject;

/**
 * A pre-sale goods, as the search gives it.
 */
public class ShopPreGoodsMO {
    private String itemId;
    private String shopId;
    private String title;
    private String price;
    private String paySold;
    private String imgUrl;
    private String tagPicUrl;
    private RebateBo rebateBo;

    /**
     * Reads each field with optString, so a missing key gives an empty string rather than null. A
     * null json throws a NullPointerException, and rebateBo stays null here.
     */
    public static ShopPreGoodsMO resolveFromJson(JSONObject json) {
        ShopPreGoodsMO goods = new ShopPreGoodsMO();
        goods.itemId = json.optString("itemId");
        goods.shopId = json.optString("shopId");
        goods.title = json.optString("title");
        goods.price = json.optString("price");
        goods.paySold = json.optString("paySold");
        goods.imgUrl = json.optString("imgUrl");
        goods.tagPicUrl = json.optString("tagPicUrl");
        return goods;
    }

    public String getItemId() {
        return itemId;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPaySold() {
        return paySold;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public RebateBo getRebateBo() {
        return rebateBo;
    }

    public void setRebateBo(RebateBo rebateBo) {
        this.rebateBo = rebateBo;
    }
}
