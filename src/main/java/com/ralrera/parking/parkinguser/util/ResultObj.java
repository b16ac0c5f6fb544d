package com.ralrera.parking.parkinguser.util;

import com.ralrera.parking.parkinguser.vo.ResultT;

import java.util.Map;

/**
 * A server answer whose result stays a map: fastjson gives JSONObject and JSONArray values,
 * BigDecimal decimals and Integer whole numbers.
 */
public class ResultObj extends ResultT<Map<String, Object>> {

}
