/*
 * Listener the registerer notifies as its Play services API client connects, is suspended, or
 * fails to connect.
 */
package com.mitevex.mdaemergency.locations.geofencing;

import com.google.android.gms.common.ConnectionResult;

public interface GeofencingRegistererCallbacks {

    void onApiClientConnected();

    void onApiClientConnectionFailed(ConnectionResult connectionResult);

    void onApiClientSuspended();

    void onGeofencesRegisteredSuccessful();

}
