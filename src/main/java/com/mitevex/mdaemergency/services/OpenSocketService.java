package com.mitevex.mdaemergency.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ptt.PTTService;

/**
 * Started with the app and again after the system stops it: keeps the PTT client's socket to its
 * server open, through the PTT manager that PTTService runs.
 */
public class OpenSocketService extends Service {

    static final String TAG = "OpenSocketService";

    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, OpenSocketService.class));
        } catch (Exception e) {
            Logger.e(TAG, "start", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PTTManager manager = PTTService.getManager();
        if (manager != null)
            new Thread(manager::sustainConnectivity).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
