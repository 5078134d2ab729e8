package com.mitevex.mdaemergency.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.AppPreferencesManager;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ptt.ChanelData;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.PTTContact;

/**
 * A PTT button for one contact, chosen in PTTUserWidgetConfigureActivity. A tap opens the talk
 * dialog on a channel with that contact.
 */
public class PTTUserWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * A widget with no contact yet opens the splash screen alone.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ptt_widget_layout);
        Intent intent = new Intent(context, SplashActivity.class);
        PTTContact contact = AppPreferencesManager.getInstance(context).getWidgetContact(appWidgetId);
        if (contact != null) {
            ChanelData chanelData = new ChanelData();
            if (contact.Type == PTTManager.CONTACT_TYPE_GROUP)
                chanelData.group = contact;
            else
                chanelData.contact = contact;
            intent.putExtra(PTTManager.EXTRA_CONTACT_DATA, new Gson().toJson(chanelData));
            intent.putExtra(PTTManager.EXTRA_CONTACT_TYPE, PTTManager.EXTRA_CONTACT_TYPE_JSON);
        }
        // The widget id as request code keeps one PendingIntent, with its own extras, per widget.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.widget_call, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
