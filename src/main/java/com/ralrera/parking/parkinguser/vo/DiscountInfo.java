/*
 * Plain bean for one coupon, filled by fastjson through its setters from JSON keys named like its
 * fields.
 */
package com.ralrera.parking.parkinguser.vo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A coupon: its fee, the order amount it needs (threshold) and its validity.
 */
public class DiscountInfo {

    private String discountId;

    /**
     * BigDecimal keeps cent amounts exact, and NumberUtil.getMoneyNumber turns one into
     * two-decimal text.
     */
    private BigDecimal discountFee;

    private BigDecimal threshold;

    /**
     * Together with endTime this is the validity period. A key missing from the JSON leaves it
     * null.
     */
    private Date startTime;

    private Date endTime;

    private String remarks;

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

    public BigDecimal getThreshold() {
        return threshold;
    }

    public void setThreshold(BigDecimal threshold) {
        this.threshold = threshold;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
