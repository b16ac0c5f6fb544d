/*
 * Bean for the detail of one order, filled from the server's JSON through its setters. Most
 * amounts, the parking end and the duration arrive as ready-made text, while the reservation times
 * and the parking start are Dates. The coupons used come as a list of DiscountInfo.
 */
package com.ralrera.parking.parkinguser.vo;

import com.ralrera.parking.parkinguser.po.OrderSnapshot;

import java.util.Date;
import java.util.List;

/**
 * One order with its times, fees (as text) and the coupons used on it.
 */
public class OrderDetailResultTVo {

    private String orderId;

    /**
     * Numeric state of the order; orderStatusName carries the text shown for it.
     */
    private int orderStatus;

    private String orderStatusName;

    private String licenseNum;

    private OrderSnapshot orderSnapshot;

    private Date reserveBegin;

    private Date reserveEnd;

    /**
     * The fees are Strings, not BigDecimal, so they cannot be added or compared without parsing
     * them first.
     */
    private String reserveFee;

    private Date parkingBegin;

    /**
     * Unlike parkingBegin this is a String, so date formatting applied to the Date fields cannot
     * be applied to it directly.
     */
    private String parkingEnd;

    private String parkingTime;

    private String parkingFee;

    private String sumFee;

    private String totalFee;

    /**
     * hasDiscount is a separate flag. Nothing in this class ties it to discountUses, which holds
     * the coupons themselves.
     */
    private boolean hasDiscount;

    private boolean leveFlag;

    /**
     * This is null when the JSON has no discountUses key, so callers check it before iterating.
     */
    private List<DiscountInfo> discountUses;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public OrderSnapshot getOrderSnapshot() {
        return orderSnapshot;
    }

    public void setOrderSnapshot(OrderSnapshot orderSnapshot) {
        this.orderSnapshot = orderSnapshot;
    }

    public Date getReserveBegin() {
        return reserveBegin;
    }

    public void setReserveBegin(Date reserveBegin) {
        this.reserveBegin = reserveBegin;
    }

    public Date getReserveEnd() {
        return reserveEnd;
    }

    public void setReserveEnd(Date reserveEnd) {
        this.reserveEnd = reserveEnd;
    }

    public String getReserveFee() {
        return reserveFee;
    }

    public void setReserveFee(String reserveFee) {
        this.reserveFee = reserveFee;
    }

    public Date getParkingBegin() {
        return parkingBegin;
    }

    public void setParkingBegin(Date parkingBegin) {
        this.parkingBegin = parkingBegin;
    }

    public String getParkingEnd() {
        return parkingEnd;
    }

    public void setParkingEnd(String parkingEnd) {
        this.parkingEnd = parkingEnd;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public void setParkingTime(String parkingTime) {
        this.parkingTime = parkingTime;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public String getSumFee() {
        return sumFee;
    }

    public void setSumFee(String sumFee) {
        this.sumFee = sumFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * The is-prefix names the bean property hasDiscount, the same name its setter gives, so the
     * JSON key hasDiscount maps both ways.
     */
    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    /**
     * A boolean getter with the get prefix still names the property leveFlag, matching
     * setLeveFlag.
     */
    public boolean getLeveFlag() {
        return leveFlag;
    }

    public void setLeveFlag(boolean leveFlag) {
        this.leveFlag = leveFlag;
    }

    public List<DiscountInfo> getDiscountUses() {
        return discountUses;
    }

    public void setDiscountUses(List<DiscountInfo> discountUses) {
        this.discountUses = discountUses;
    }
}
