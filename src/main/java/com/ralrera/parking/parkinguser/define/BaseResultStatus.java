package com.ralrera.parking.parkinguser.define;

//接收数据的结果状态
public interface BaseResultStatus {

    /**
     * Codes are compared as strings.
     */
    String SUCCESS = "0";

    String FAIL = "1";

    String ERROR = "9999";

    String BUSINESS_SUCCESS = "200";

    String UN_FINISH_ORDER = "309";

}
