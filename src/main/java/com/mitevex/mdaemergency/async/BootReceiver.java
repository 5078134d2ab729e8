/*
 * After the device finishes booting, sets up the location manager and GPS, starts the push-to-talk
 * service, and opens the splash screen if the application flag asks for it.
 */
package com.mitevex.mdaemergency.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.MdaEmergencyApplication;
import com.mitevex.mdaemergency.locations.MdaLocationManager;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.ThreadSleep;

public class BootReceiver extends BroadcastReceiver {

	static final String TAG = "Device";
	public static String getTag()
	{
		return TAG;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		   if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
	           Logger.i(TAG, "BootRecive");
	           // Unlike the null check in AlarmReceiver, init is called every time, so the
	           // singleton exists before initGPS is called on it.
	           MdaLocationManager.init(context.getApplicationContext());
             MdaLocationManager.getInstance().initGPS();
             PTTService.start(context);
             if (MdaEmergencyApplication.openAfterBoot)
             {
               // Waits four seconds (4*1000 ms) after starting the service before launching the
               // UI.
               ThreadSleep.sleep(4*1000);
               Intent intent1 = new Intent(context, SplashActivity.class);
               // NEW_TASK is needed because the activity is started from a receiver context, not
               // from an activity.
               intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent1.putExtra(PTTManager.EXTRA_CONTACT_DATA, "");
               context.startActivity(intent1);
             }
	       }
	}
}
