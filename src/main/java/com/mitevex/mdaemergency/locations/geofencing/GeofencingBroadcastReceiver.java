/*
 * Turns a geofence event into a new location report. Errors are only logged, and so is every
 * transition except an exit; an exit while tracking is on passes the stored availability status to
 * AlarmLocation.sendIntentStatus.
 */
package com.mitevex.mdaemergency.locations.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.locations.AlarmLocation;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * Gets the geofence transitions that GeofencingRegisterer asked for. Leaving the fence around the
 * last reported fix reports the location again.
 */
public class GeofencingBroadcastReceiver extends BroadcastReceiver {

    static final String TAG = "[Location][GEOFENCE_RECEIVER]";

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // fromIntent can return null for an intent that holds no geofencing data; the log then
        // shows an empty error code.
        if (event == null || event.hasError()) {
            Logger.i(TAG, "geofence error " + (event == null ? "" : event.getErrorCode()));
            return;
        }
        Logger.i(TAG, "transition " + event.getGeofenceTransition());
        // The tracking flag is read when the event arrives, so an exit received after tracking was
        // turned off sends nothing.
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT && LocalDataManager.getIsTracking())
            new AlarmLocation().sendIntentStatus(context, LocalDataManager.getUserStatusAvailability());
    }
}
