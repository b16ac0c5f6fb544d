package com.ralrera.parking.parkinguser.util;

public class Constants {

    /**
     * Set by WeChat's pay callback on success; PayDetailFragment reads and clears it on resume.
     */
    public static boolean paySuccess = false;
}
