/*
 * Bean for one row of the order list, filled through its setters from JSON keys spelled as the
 * fields are, statusVaule included.
 */
package com.ralrera.parking.parkinguser.vo;

import java.util.Date;

/**
 * A row of the order list. statusVaule is the order state, orderStatus its text.
 */
public class OrderInfoVo {

    private String orderId;

    /**
     * This is a Date rather than text, so it must be formatted before display. A missing key
     * leaves it null.
     */
    private Date createTime;

    /**
     * This is shown as it comes; the same state as a number is statusVaule.
     */
    private String orderStatus;

    private int statusVaule;

    private String parkingLotName;

    private String unitCountText;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStatusVaule() {
        return statusVaule;
    }

    public void setStatusVaule(int statusVaule) {
        this.statusVaule = statusVaule;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public void setParkingLotName(String parkingLotName) {
        this.parkingLotName = parkingLotName;
    }

    public String getUnitCountText() {
        return unitCountText;
    }

    public void setUnitCountText(String unitCountText) {
        this.unitCountText = unitCountText;
    }
}
