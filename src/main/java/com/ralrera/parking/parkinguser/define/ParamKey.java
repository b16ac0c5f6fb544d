/*
 * Shared string keys named for user, order, lock, fee, discount, guide map and parking space
 * values; a value stored under one of these must be read back with the same constant.
 */
package com.ralrera.parking.parkinguser.define;

public interface ParamKey {

    String KEY_DISCOUNT_ID = "DISCOUNT_ID";

    String KEY_DISCOUNT_LIST = "DISCOUNT_LIST";

    String KEY_USER_ID = "KEY_USER_ID";

    String KEY_ORDER_ID = "ORDER_ID";

    String KEY_LOCK_ID = "LOCK_ID";

    String KEY_LOCK_TYPE = "LOCK_TYPE";

    String KEY_SUM_FEE = "SUM_FEE";

    String KEY_DISCOUNT_FEE = "DISCOUNT_FEE";

    String KEY_FINAL_MONEY = "FINAL_MONEY";

    String KEY_SIM_CODE = "SIM_CODE";

    String KEY_LOCK_TYPE_TXT = "LOCK_TYPE_TXT";

    String KEY_GUIDE_MAP_URLS = "GUIDE_MAP_URLS";

    String KEY_PARKING_SPACES_ID = "PARKING_SPACES_ID";

}
