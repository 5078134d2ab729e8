package com.mitevex.mdaemergency.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.main.SplashActivity;

/**
 *  PttWidget
 */
public class PTTWidgetActivity extends AppWidgetProvider {

	/**
	 * Gives each widget instance the same tap action, which opens SplashActivity.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
	//Every widget instance opens the splash screen when its button is tapped.
	    for (int appWidgetId : appWidgetIds) {
	 
	      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ptt_widget_layout);
	 
	      Intent splashActivityIntent = new Intent(context, SplashActivity.class);
		  splashActivityIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		  //start PTT call using widget.
		  if (PTTManager.isEnable()) {
		  	// When PTT is enabled, these extras mark the launch as a PTT call from the widget.
		  	// Otherwise the tap only opens the splash screen.
		  	splashActivityIntent.putExtra(PTTManager.EXTRA_CONTACT_DATA, "Widget");
			splashActivityIntent.putExtra(PTTManager.EXTRA_CONTACT_TYPE, PTTManager.EXTRA_CONTACT_TYPE_PTT);
		  }

	      // Extras do not make two intents differ, so FLAG_UPDATE_CURRENT puts this update's extras
	      // into the existing PendingIntent of request code 0.
	      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, splashActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	 
	      remoteViews.setOnClickPendingIntent(R.id.widget_call, pendingIntent); 
	 
	      appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	 
	    }
	}

}
