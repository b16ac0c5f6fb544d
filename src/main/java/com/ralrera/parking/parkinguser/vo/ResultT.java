/*
 * Generic envelope of a server answer. The type argument decides how fastjson builds result, and
 * the underscored field names match the JSON keys. LoginCheckUtil reads result_code, where 401
 * means not logged in.
 */
package com.ralrera.parking.parkinguser.vo;

/**
 * A server answer: {"result_code":"0","result_message":"...","result":{...}}.
 */
public class ResultT<T> {

    private String result_code;

    private String result_message;

    private T result;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getResult_message() {
        return result_message;
    }

    public void setResult_message(String result_message) {
        this.result_message = result_message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
