package com.ralrera.parking.parkinguser.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push SDK's own service, registered with PushManager.initialize; the app binds nothing.
 */
public class AppPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
