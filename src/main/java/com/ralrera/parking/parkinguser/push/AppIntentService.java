package com.ralrera.parking.parkinguser.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.ralrera.parking.parkinguser.session.SessionUtil;

/**
 * Receives the push client id and saves it as the property "clientId", which login sends.
 */
public class AppIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        SessionUtil.savePropertyPreference(context, "clientId", clientId);
    }
}
