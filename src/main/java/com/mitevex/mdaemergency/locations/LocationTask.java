/*
 * One-shot location request from a named provider, bounded by a timeout in seconds. start calls
 * onStop if neither fine nor coarse permission is granted, otherwise registers a listener and
 * spawns a watcher thread. The first fix stores the location, removes updates and calls
 * onReceived; the watcher then exits without onStop. If no fix arrives within the tick count, the
 * watcher removes updates and calls onStop. Provider log events are forwarded only while no fix
 * has arrived.
 */
package com.mitevex.mdaemergency.locations;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class LocationTask {

LocationManager locationManager;
String provider;
Context context;
Location location;
int secondsTimeOut = 0;
/**
 * Ticks already waited; never reset, so a second start on one instance waits only for the ticks
 * left.
 */
int counter = 0;

        LocationListener  listener;


public  interface LocationCallBack{

     void onReceived(Location location);

     void onStop();

    void onLog(String provider, String message);



}

 LocationCallBack callBack;

public LocationTask(String provider){

this.provider = provider ;

}

/**
 * requestLocationUpdates without a Looper uses the calling thread's Looper, so start must run on a
 * thread that has one, and listener callbacks arrive there.
 */
public void start(Context context, int timeOut, LocationCallBack callBack){

        secondsTimeOut = timeOut;

        this.callBack = callBack;

        this.context = context;

    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

    callBack.onStop();

    return;

    }

   locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    listener = createListener();

    // 1 ms and 1 m thresholds ask for a fix as soon as the provider has one.
    locationManager.requestLocationUpdates(provider, 1, 1, listener);

    addLog(provider, "requestLocationUpdates");

    runStopTread();
}


// Waits one second per tick until a fix arrives or the timeout count is reached, then stops listening.
private void runStopTread(){
        new Thread(new Runnable() {
@Override
public void run() {
 while(location == null){

    // With timeOut 0 the loop ends at once; with 5 it sleeps five times, about five seconds,
    // unless a fix arrives.
    if( counter >= secondsTimeOut) break;
    try {
    Thread.sleep(1000);

    } catch (InterruptedException e) {
    // An interrupt still counts as a tick, so the wait can end early.
    e.printStackTrace();
    }
    counter ++;
}
    locationManager.removeUpdates(listener);

    // onStop runs on this watcher thread, while onReceived runs on the listener's thread.
    if( location == null){

        callBack.onStop();

    }

} })  .start();


}
     private void addLog(String str, String entry){

         // Log events after a fix are dropped, so callers see none after onReceived.
         if( location == null){

             callBack.onLog(str, entry);

         }
    }

    private LocationListener createListener(){

       return new LocationListener() {

            @Override
            public void onLocationChanged(Location _location) {
                location = _location;
                // Unregistering here keeps a second fix from overwriting location or calling
                // onReceived again.
                locationManager.removeUpdates(listener);
                callBack.onReceived(location);

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                addLog(s, "onStatusChanged");

            }

            @Override
            public void onProviderEnabled(String s) {
                addLog(s, "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                addLog(provider, "onProviderDisabled");

            }};
    }




}
