/*
 * Receives WeChat's answer as an intent and records only a successful payment in
 * Constants.paySuccess. The activity sets no content view. It closes after the answer, or at once
 * if the SDK cannot handle the intent.
 */
package com.ralrera.parking.parkinguser.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralrera.parking.parkinguser.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this with the pay answer. Success sets Constants.paySuccess, which
 * PayDetailFragment reads on resume; then this closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // When handleIntent returns false no callback will come, so the activity finishes here
        // instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Constants.paySuccess = true;
        }
        finish();
    }
}
