/*
 * Holds one discount as an id, a BigDecimal fee and a count, filled through the full constructor
 * or the setters. The empty constructor leaves discountNum at 0 and the other two fields null.
 */
package com.ralrera.parking.parkinguser.requestParam;

import java.math.BigDecimal;

/**
 * A coupon applied to a payment: its id, fee and count.
 */
public class DiscountParam {

    private String discountId;

    /**
     * BigDecimal keeps the fee exact, so a value such as 0.10 is not rounded as a double would be.
     */
    private BigDecimal discountFee;

    private int discountNum;

    public DiscountParam() {
    }

    public DiscountParam(String discountId, BigDecimal discountFee, int discountNum) {
        this.discountId = discountId;
        this.discountFee = discountFee;
        this.discountNum = discountNum;
    }

    public String getDiscountId() {
        return discountId;
    }

    public void setDiscountId(String discountId) {
        this.discountId = discountId;
    }

    public BigDecimal getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(BigDecimal discountFee) {
        this.discountFee = discountFee;
    }

    public int getDiscountNum() {
        return discountNum;
    }

    public void setDiscountNum(int discountNum) {
        this.discountNum = discountNum;
    }
}
