package com.zalriria.android.venueprotocol.shop.model;

/**
 * A goods' rebate: the coupon amount and its message.
 */
public class RebateBo {
    /**
     * The coupon amount is kept as text, not as a number.
     */
    private String coupon;
    private String couponFullMessage;

    public String getCoupon() {
        return coupon;
    }

    public String getCouponFullMessage() {
        return couponFullMessage;
    }
}
