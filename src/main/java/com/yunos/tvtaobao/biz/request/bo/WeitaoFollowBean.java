package com.yunos.tvtaobao.biz.request.bo;

/**
 * Whether the user follows a shop.
 */
public class WeitaoFollowBean {
    /**
     * Taken from the answer's isFollow flag; false when the flag is missing.
     */
    private final boolean follow;

    public WeitaoFollowBean(boolean follow) {
        this.follow = follow;
    }

    public boolean isFollow() {
        return follow;
    }
}
