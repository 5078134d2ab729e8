/*
 * Started service that streams location fixes from the best enabled provider to
 * MdaLocationManager.reportLocation and broadcasts provider enable and disable changes. onCreate
 * fetches the system LocationManager once; each onStartCommand sets the distance threshold, raises
 * the static running flag and requests updates again with one reused listener. Each fix is
 * reported with the user availability stored at that moment. onDestroy lowers the flag and removes
 * the listener.
 */
package com.mitevex.mdaemergency.locations;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.enums.eReportLocation;
import com.mitevex.mdaemergency.utils.LocalDataManager;

public class GPSService extends Service {

 static final String TAG="GPSService";

    /**
     * Broadcast action and extra key carrying the provider's enabled state as a boolean.
     */
    public static String GPS_ENABLED_EXTRA="Enabled";
    public static final String GPS_ENABLED_ACTION="com.mitevex.mdaemergency.gps_service.gps_enabled";

    /**
     * Static so callers can ask without an instance; true from the first start until onDestroy.
     */
    private static boolean isRunning = false;

    /**
     * Minimum distance in metres between updates, passed to requestLocationUpdates.
     */
    private float LOCATION_DISTANCE;

    private LocationManager mLocationManager = null;
    private LocationListener locationListener;
    /**
     * False until a provider callback sets it; it is what reportGpsEnabled broadcasts.
     */
    private boolean providerEnabled;
    /**
     * Message of the last failed request, reset to null after a successful one.
     */
    String errorMsg;

    public static String getTAG() {
        return TAG;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG,"start");
        super.onStartCommand(intent, flags, startId);
        // The distance comes from the LOCATION_DISTANCE int extra only when the intent also has
        // LOCATION_INTERVAL; getInt yields 0 when that key is absent.
        if (intent != null && intent.hasExtra("LOCATION_INTERVAL")) {
            LOCATION_DISTANCE = intent.getExtras().getInt("LOCATION_DISTANCE");
        } else {
            Logger.i(TAG,"intent without extra");
            // A null intent, as after a sticky restart, lands here: MdaLocationManager is
            // initialised and the distance comes from the stored availability.
            MdaLocationManager.init(this.getApplicationContext());
            LOCATION_DISTANCE = LocalDataManager.getUserStatusAvailability().getDistance();}
        isRunning = true;
        requestLocationUpdates();

        // START_STICKY lets the system restart the service with a null intent, which the else
        // branch handles.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        initializeLocationManager();

    }


    public void sendLocation(Location location){
        MdaLocationManager.reportLocation(location, eReportLocation.GPSService, LocalDataManager.getUserStatusAvailability());
    }




    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG,"onDestroy");
        super.onDestroy();
        isRunning = false;
        if (mLocationManager != null) {
            try {
                // Fails for example when no listener was ever created because the request threw
                // first; the error is logged and dropped.
                mLocationManager.removeUpdates(locationListener);
            } catch (Exception e) {
                Logger.e(TAG, "fail to remove location listners, ignore", e);
            }
        }
    }

    public void requestLocationUpdates() {
        try {


            Criteria criteria = new Criteria();

            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(true);
            criteria.setBearingRequired(true);
            criteria.setSpeedRequired(true);
            criteria.setCostAllowed(true);
            // This second setPowerRequirement replaces POWER_LOW, so the criteria ask for high
            // power.
            criteria.setPowerRequirement(Criteria.POWER_HIGH);


            // Only enabled providers qualify; with none enabled the result is null, and the
            // request below throws IllegalArgumentException, caught further down.
            String provider = mLocationManager.getBestProvider(criteria, true);




            // One listener for the service's life: a later start replaces its request, and
            // onDestroy removes it.
            if (locationListener == null)
                locationListener = new LocationListener();
            // minTime 0 delivers as often as the provider does, limited only by the distance
            // threshold.
            mLocationManager.requestLocationUpdates(provider, 0, LOCATION_DISTANCE, locationListener);
            errorMsg = null;


        } catch (java.lang.SecurityException ex) {
            errorMsg = ex.getMessage();
            Logger.e(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            errorMsg = ex.getMessage();
            Logger.e(TAG, "network provider does not exist, " + ex.getMessage(), ex);
        }
    }


    /**
     * Forwards each fix to sendLocation and records provider enable and disable changes for the
     * broadcast.
     */
    private class LocationListener implements android.location.LocationListener {

        public LocationListener(String provider) {
            Logger.i(TAG, "LocationListener " + provider);
        }

        public LocationListener() {
            Logger.i(TAG, "LocationListener ");
        }

        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.i(TAG, "onProviderDisabled " + provider);
            providerEnabled = false;
            reportGpsEnabled();

        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.i(TAG, "onProviderEnabled " + provider);
            providerEnabled = true;
            reportGpsEnabled();

        }

        /**
         * Status changes are ignored.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    private void initializeLocationManager() {

        // Guards against creating a second manager reference if called again.
        if (mLocationManager == null) {

            mLocationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);


        }
    }


    private void reportGpsEnabled() {
        // The intent names no component or package, so it reaches any receiver registered for
        // GPS_ENABLED_ACTION.
        Intent statusIntent = new Intent();
        statusIntent.setAction(GPS_ENABLED_ACTION);
        statusIntent.putExtra(GPS_ENABLED_EXTRA, providerEnabled);
        sendBroadcast(statusIntent); }

}
