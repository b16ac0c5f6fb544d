package com.ralrera.parking.parkinguser.util.callback;

/**
 * Receives an HTTP answer or its failure, on the main thread.
 */
public interface HttpCallbackModelListener<T> {

    void onFinish(T response);

    void onError(Exception e);
}
