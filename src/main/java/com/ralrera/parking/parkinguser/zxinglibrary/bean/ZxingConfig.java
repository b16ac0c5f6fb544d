/*
 * Serializable bean of scan settings read by CaptureActivity. It covers the beep and vibration on
 * a decode, whether common barcodes join QR codes, the frame's line and corner colours, and
 * whether the whole preview is scanned with no frame drawn. By default beep, vibration and
 * barcodes are on, the frame is drawn, and both colours are white.
 */
package com.ralrera.parking.parkinguser.zxinglibrary.bean;

import java.io.Serializable;

/**
 * CaptureActivity's settings, passed to it as the intent extra "zxingConfig".
 * The two colours are colour resource ids.
 */
public class ZxingConfig implements Serializable {
    // 扫到码时是否播放提示音
    private boolean playBeep = true;
    // 扫到码时是否震动
    private boolean shake = true;
    // 是否同时识别条形码（否则只识别二维码）
    private boolean decodeBarCode = true;
    // 扫描框四个角的颜色
    private int reactColor = android.R.color.white;
    // 扫描框边框颜色
    private int frameLineColor = android.R.color.white;
    // 是否全屏扫描（不显示扫描框，识别整个画面）
    private boolean fullScreenScan = false;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public int getReactColor() {
        return reactColor;
    }

    /**
     * CaptureActivity passes this to ContextCompat.getColor, so a raw ARGB value given instead of
     * a resource id fails there with a resource-not-found error.
     */
    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
