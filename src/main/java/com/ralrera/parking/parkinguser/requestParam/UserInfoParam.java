/*
 * Three string ids of the logged-in user with getters and setters. The implicit no-argument
 * constructor leaves all three null until they are set, so a JSON reader can fill them one field
 * at a time.
 */
package com.ralrera.parking.parkinguser.requestParam;

/**
 * The logged-in user, saved as JSON under "user_model".
 */
public class UserInfoParam {

    private String phoneNumber;

    private String userId;

    private String userInfoId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }
}
