package com.mitevex.mdaemergency.locations.geofencing;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.enums.eReportLocation;
import com.mitevex.mdaemergency.locations.LocationTask;
import com.mitevex.mdaemergency.locations.MdaLocationManager;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * Started by the location report alarm and by leaving the geofence around the last report: takes
 * one fix, reports it with the availability status to the backend, and puts the geofence around it.
 */
public class GeofenceService extends Service {

    static final String TAG = "[Location][GeofenceService]";
    public static final String EXTRA_STATUS_AVAILABILITY = "status_availability";
    static final int LOCATION_TIMEOUT_SECONDS = 30;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // It is started with startForegroundService, so it shows the status notification at once.
        Notification notification = MdaNotificationManager.buildMainNotification(getApplicationContext());
        if (notification != null)
            startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The alarm's intent carries no status: the stored one is reported.
        StatusAvailability extra = intent == null ? null : (StatusAvailability) intent.getSerializableExtra(EXTRA_STATUS_AVAILABILITY);
        final StatusAvailability status = extra != null ? extra : LocalDataManager.getUserStatusAvailability();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            Logger.i(TAG, "no location provider enabled");
            return START_STICKY;
        }
        new LocationTask(provider).start(this, LOCATION_TIMEOUT_SECONDS, new LocationTask.LocationCallBack() {
            @Override
            public void onReceived(Location location) {
                MdaLocationManager.reportLocation(location, eReportLocation.AlarmLocation, status);
                GeofencingRegisterer registerer = GeofencingRegisterer.getInstance(getApplicationContext());
                registerer.removeGeofences();
                registerer.addGeofence(location.getLatitude(), location.getLongitude());
                registerer.registerGeofences();
            }

            @Override
            public void onStop() {
                Logger.i(TAG, "no location within " + LOCATION_TIMEOUT_SECONDS + " s");
            }

            @Override
            public void onLog(String provider, String message) {
                Logger.i(TAG, provider + " " + message);
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tracking stopped: leaving the last fence must not report any more.
        GeofencingRegisterer.getInstance(getApplicationContext()).removeGeofences();
        super.onDestroy();
    }
}
