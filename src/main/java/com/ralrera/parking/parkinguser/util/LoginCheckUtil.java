package com.ralrera.parking.parkinguser.util;

import com.ralrera.parking.parkinguser.vo.ResultT;

public class LoginCheckUtil {

    /**
     * The result_code the server sends for a missing or unknown token.
     */
    public static final String NOT_LOGIN = "401";

    // 未登录时返回true
    public static boolean checkLogin(ResultT<?> result) {
        return result != null && NOT_LOGIN.equals(result.getResult_code());
    }
}
