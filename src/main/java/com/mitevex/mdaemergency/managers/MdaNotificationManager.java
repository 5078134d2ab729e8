package com.mitevex.mdaemergency.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.services.KeepAliveService;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * The app's notifications: the status notification, which the foreground services share and which
 * stands while PTT or tracking is on, and the messages that pushes bring.
 */
public class MdaNotificationManager {

    public static final int NOTIFICATION_STATUS_ID = KeepAliveService.NOTIFICATION_STATUS_ID;
    public static final String CHANNEL_STATUS = "status";
    public static final String CHANNEL_MESSAGES = "messages";

    /**
     * The status notification for the current PTT and tracking state, or null while neither is on.
     */
    public static Notification buildMainNotification(Context context) {
        boolean pttEnable = PTTManager.isEnable();
        boolean isTracking = LocalDataManager.getIsTracking();
        if (!pttEnable && !isTracking)
            return null;
        createChannel(context, CHANNEL_STATUS, R.string.channel_status, NotificationManager.IMPORTANCE_LOW);
        return KeepAliveService.getNotification(context, pttEnable, isTracking);
    }

    /**
     * Shows the status notification again after PTT or tracking changed, or removes it when both
     * are off.
     */
    public static void updateMainNotification(Context context) {
        Notification notification = buildMainNotification(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification == null)
            manager.cancel(NOTIFICATION_STATUS_ID);
        else
            manager.notify(NOTIFICATION_STATUS_ID, notification);
    }

    /**
     * Shows a pushed message; a later message with the same id replaces it. A tap opens the app.
     */
    public static void showMessage(Context context, int id, String text) {
        createChannel(context, CHANNEL_MESSAGES, R.string.channel_messages, NotificationManager.IMPORTANCE_HIGH);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_MESSAGES)
                .setSmallIcon(LocalDataManager.getAppNotificationIcon())
                .setContentTitle(context.getString(LocalDataManager.getApplicationName()))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public static void cancelMessage(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    private static void createChannel(Context context, String id, int name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(name), importance);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
