/*
 * Plain data holder for a shop's header information: background, logos, fan count, rank image and
 * title, ids, name, and whether the viewer follows the shop. Every field starts null, or false for
 * the follow flag, until a setter runs; setters store values without checking them.
 */
package com.zalriria.android.tvtaoshop.model;

public class ShopInfoMO {
    private String bgImage;
    private String bizLogo;
    /**
     * Kept as a String, so any formatting of the count is whatever the source supplies.
     */
    private String fansNum;
    private String rankImage;
    private String rankTitle;
    private String shopId;
    private String shopLogo;
    private String shopName;
    private String sellerId;
    /**
     * The getter and setter are isFollow and setFollow, which the JavaBeans naming convention maps
     * to a boolean property called follow rather than isFollow.
     */
    private boolean isFollow;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

}
