package com.ralrera.parking.parkinguser.vo;

import java.util.List;

/**
 * One page of a list: its rows and the total row count.
 */
public class ListTVo<T> {

    private List<T> data;

    private long total;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
