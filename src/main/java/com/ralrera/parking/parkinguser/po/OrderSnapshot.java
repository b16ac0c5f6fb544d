/*
 * Plain bean of six string fields with matching getters and setters. Nothing is checked or
 * converted, so numbers and coordinates stay as text.
 */
package com.ralrera.parking.parkinguser.po;

/**
 * The lot and space of an order as they were when it was made. backup1 names the guide-map images.
 */
public class OrderSnapshot {

    private String groupName;

    private String parkingSpacesNum;

    private String ruleDesc;

    private String backup1;

    /**
     * The coordinates are strings, the form taken by the AppMarketUtils.startMapApp overload that
     * parses them as doubles.
     */
    private String gdLng;

    private String gdLat;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getParkingSpacesNum() {
        return parkingSpacesNum;
    }

    public void setParkingSpacesNum(String parkingSpacesNum) {
        this.parkingSpacesNum = parkingSpacesNum;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public String getBackup1() {
        return backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getGdLng() {
        return gdLng;
    }

    public void setGdLng(String gdLng) {
        this.gdLng = gdLng;
    }

    public String getGdLat() {
        return gdLat;
    }

    public void setGdLat(String gdLat) {
        this.gdLat = gdLat;
    }
}
