package com.mitevex.mdaemergency.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.fcm.FCMToken;

/**
 * Started with the app: asks Firebase for this device's push token, which FCMToken sends to the
 * backend, then stops.
 */
public class GoogleTokenService extends Service {

    static final String TAG = "GoogleTokenService";

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, GoogleTokenService.class));
        } catch (Exception e) {
            Logger.e(TAG, "start", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            new FCMToken();
        } catch (IllegalStateException e) {
            // FcmManager.init found no Firebase values.
            Logger.e(TAG, "no token without Firebase", e);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
