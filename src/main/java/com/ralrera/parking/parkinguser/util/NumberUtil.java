/*
 * Formats money amounts with two decimals, rounding halves up: 2.345 gives "2.35". A null amount
 * throws.
 */
package com.ralrera.parking.parkinguser.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    // 金额保留两位小数，如 5 -> "5.00"
    public static String getMoneyNumber(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
