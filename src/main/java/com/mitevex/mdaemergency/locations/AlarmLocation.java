/*
 * Schedules a repeating wakeup alarm that starts GeofenceService, and tears both down again.
 * setAlarm acts only while tracking is on and the stored user status is not NOT_AVAILABLE: it
 * cancels a running service, registers an inexact repeating alarm that fires at once, and starts
 * the service directly with the availability as an extra. pendingIntentReportLocation builds its
 * intent from the context field, which setAlarm or cancelAlarm must set first. cancelAlarm cancels
 * the alarm, clears the stored should-run flag and stops the service if it runs.
 */
package com.mitevex.mdaemergency.locations;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.locations.geofencing.GeofenceService;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

public class AlarmLocation {

    static String TAG="[Location]" + "[AlarmLocation]";

     boolean isRun=false;

     Context context;

     StatusAvailability availability;

    /**
     * Minimum interval taken from the availability, used as the alarm period in milliseconds once
     * raised to the 60 000 floor.
     */
    int interval;
    int serviceInterval = 60_000;

    public static String getTAG() {
        return TAG;
    }

  
    public void setAlarm(Context cn, StatusAvailability availability) {

        this.availability = availability;

        this.interval = availability.getMinTimeInterval();

        context = cn;

        // The check reads the stored user status, not the availability argument, so a status
        // passed here is ignored when the stored one is NOT_AVAILABLE.
        if (LocalDataManager.getIsTracking() && LocalDataManager.getUserStatusAvailability() != StatusAvailability.NOT_AVAILABLE) {

            // isRun looks at the running service, not the field; cancelling first also stops the
            // service and clears the should-run flag before rescheduling.
            if (isRun(context))
            {cancelAlarm(context); }

            Logger.i(TAG, " Start alarm");
            isRun = true;
            // The period never drops below 60 000 ms. For example, 30 000 gives 60 000 and
            // 120 000 gives 120 000, also after a longer period on this instance.
            serviceInterval = (this.interval > 60_000) ? this.interval : 60_000;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first trigger is now; ELAPSED_REALTIME_WAKEUP wakes the device, and being
            // inexact the system may shift each firing.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), serviceInterval, pendingIntentReportLocation());
            // The alarm's intent carries no extra, so the availability reaches the service only
            // through this direct start.
            sendIntentStatus(cn,availability);
        }
    }

    public void cancelAlarm(Context context) {
        Logger.i(TAG, "Cancel alarm");
        // The intent to cancel is built from this context, also when setAlarm never ran here.
        this.context = context;
        isRun = false;
        LocalDataManager.setLocationServiceShouldRun(false);
        AlarmManager alarmManager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        PendingIntent pendingIntent = pendingIntentReportLocation();
        // Null means building the PendingIntent threw, for example with a null context, and then
        // there is nothing to cancel.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (Utils.isMyServiceRunning(GeofenceService.class, context))

            context.stopService(new Intent(context, GeofenceService.class));

    }

    /**
     * Reports whether GeofenceService is running, independent of the alarm or the isRun field.
     */
    public boolean isRun(Context context) {

        return Utils.isMyServiceRunning(GeofenceService.class, context);
    }



    public PendingIntent pendingIntentReportLocation() {
        PendingIntent service = null;
        try {
            final Intent intent = new Intent(context, GeofenceService.class);
            // Same component and request code 0 on every call, so this matches the PendingIntent
            // registered in setAlarm and cancel can find it.
            service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            return null;
        }
        return service;
    }


    public void sendIntentStatus(Context cn, StatusAvailability availability){


        Intent intent = new Intent(cn, GeofenceService.class);
        intent.putExtra(GeofenceService.EXTRA_STATUS_AVAILABILITY, availability);
       // From Android 8.0 a background start must go through startForegroundService, after which
       // the service has to call startForeground.
       if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))


           cn.startForegroundService(intent);


       else


           cn.startService(intent);


}

}
