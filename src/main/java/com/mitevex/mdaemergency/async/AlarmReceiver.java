/*
 * Reacts to location-provider change broadcasts by making sure the location manager singleton
 * exists and then telling it that the GPS setting may have changed; every action is logged, but no
 * other action is acted on.
 */
package com.mitevex.mdaemergency.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.locations.MdaLocationManager;

public class AlarmReceiver extends BroadcastReceiver
{
  static public String STOP_SERVICE_ACTION;
  static public final String IS_ENABLED = "isEnabled";
  static public final String LOCATION_ENABLED = "LOCATION_ENABLED";
	@Override
	public void onReceive(final Context context, Intent intent)
	{
    Log.i("BroadcastReceiver", intent.getAction());
    try
    {
      if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION))
      {
        // The receiver can run before anything else has created the singleton, so it is created
        // here from the application context, which outlives this receiver's context.
        if (MdaLocationManager.getInstance() == null)
          MdaLocationManager.init(context.getApplicationContext());
        MdaLocationManager.getInstance().GPSEnabledChange();
      }
    }
    catch (Exception e)
    {
      Logger.e("AlarmReceiver", e.toString(), e);
    }
	}
}
