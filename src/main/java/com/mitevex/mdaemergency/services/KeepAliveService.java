/*
 * Keeps the app's ongoing status notification in line with whether push-to-talk (PTT) or tracking
 * is on. start issues startService and, once per process, schedules an inexact repeating alarm
 * whose PendingIntent starts this service again about every three minutes. Each start re-checks
 * both flags, then either cancels the notification and stops, or refreshes it through
 * MdaNotificationManager. A receiver registered in onCreate refreshes it on the update broadcast
 * as well. getNotification chooses the title, icon and tap action from the PTT status and the
 * application type.
 */
package com.mitevex.mdaemergency.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * Sticky service that cancels its status notification and stops itself when neither PTT nor
 * tracking is enabled, and otherwise shows the notification again for the current state.
 */
public class KeepAliveService extends Service {

    /**
     * The id cancelled in onStartCommand when neither feature is on.
     */
    public static int NOTIFICATION_STATUS_ID = 983126;
    /**
     * Static, so it resets when the process dies and the next start schedules the alarm again.
     */
    static boolean alarmRunning = false;

    public KeepAliveService() {
    }

    /**
     * Broadcasts must use exactly this action to reach the receiver that onCreate registers.
     */
    public String UPDATE_NOTIFICATION_ACTION = "com.mitevex.mdaemergency.services.KeepAliveService.updateNotification";

    @Override
    public void onCreate() {
        super.onCreate();
        // The action is the app's own, so the receiver is not exported (a flag required from API 33).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(onUpdateReceiver(), new IntentFilter(UPDATE_NOTIFICATION_ACTION), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(onUpdateReceiver(), new IntentFilter(UPDATE_NOTIFICATION_ACTION));

        boolean pttEnabled = PTTManager.isEnable();
        boolean gpsEnabled = LocalDataManager.getIsTracking();
    }

    /**
     * Each call returns a new receiver object, which only refreshes the notification.
     */
    private BroadcastReceiver onUpdateReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MdaNotificationManager.updateMainNotification(context);
            }
        };
    }

    /**
     * With PTT on, the icon and title follow its status: login gives the grey icon and the trying
     * title, notReady gives the grey icon and the unavailable title, and any other status gives
     * the coloured icon and the available title. With PTT off, the title stays the stored
     * application name and the icon depends on the application type.
     */
    public static Notification getNotification(Context context, boolean pttEnable, boolean isTracking) {

        int appName = LocalDataManager.getApplicationName();
        int appIcon = LocalDataManager.getAppNotificationIcon();
        int mipmap = R.drawable.icon_14_gray;

        if (pttEnable) {
            appName = R.string.available_use_ptt;
            mipmap = R.drawable.icon_14;
            PTTManager pttm = PTTManager.getInstance();
            if (pttm != null) {
                if (pttm.getStatus() == PTTManager.eStatus.login) {
                    mipmap = R.drawable.icon_14_gray;
                    appName = R.string.try_to_use_ptt;
                }
                if (pttm.getStatus() == PTTManager.eStatus.notReady) {
                    appName = R.string.not_available_use_ptt;
                    mipmap = R.drawable.icon_14_gray;
                }
            }
        } else if (LocalDataManager.getApplicationType() == ApplicationType.CREW) {
            mipmap = R.drawable.user_status_8;
        } else if (LocalDataManager.getApplicationType() == ApplicationType.PHILIPINE) {
            mipmap = R.mipmap.ic_launcher_ph;
        } else {
            mipmap = R.drawable.icon_notifications;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MdaNotificationManager.CHANNEL_STATUS)
                .setSmallIcon(mipmap)
                .setContentTitle(context.getResources().getString(appName))
                .setShowWhen(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText("")
                .setOngoing(true);

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PTTManager.EXTRA_CONTACT_DATA, "Service");
        intent.putExtra(PTTManager.EXTRA_CONTACT_TYPE, PTTManager.EXTRA_CONTACT_TYPE_PTT);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE is required when targeting API 31 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        boolean pttEnabled = PTTManager.isEnable();
        boolean gpsEnabled = LocalDataManager.getIsTracking();
        // With both features off there is nothing to show, so the notification is cancelled and
        // the service ends.
        if (!pttEnabled && !gpsEnabled) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_STATUS_ID);

            stopSelf();
        } else {
            MdaNotificationManager.updateMainNotification(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Refreshing just starts the service again, because onStartCommand does the update.
     */
    public static void updateNotification(Context context) {
        KeepAliveService.start(context);
    }

    /**
     * Starts the service, which keeps the status notification up to date, and its restart alarm.
     */
    public static void start(Context context) {
        // If startService throws, alarmRunning is still false, so a later call tries to schedule
        // the alarm again.
        try {
            context.startService(new Intent(context, KeepAliveService.class));
            if (!alarmRunning) {
                alarmRunning = true;
                runAlarm(context);
            }
        } catch (Exception e) {
        }
    }

    private static void runAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // 3 × 60000 ms is three minutes. The first trigger is the current time, so it fires right
        // away, and inexact timing lets the system batch later ones.
        long time = 60000 * 3;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), time, pendingIntent(context));
    }

    public static PendingIntent pendingIntent(Context context) {
        try {
            // The same request code and intent on every call give an equal PendingIntent, so
            // scheduling again replaces the alarm instead of adding a second one. Any exception
            // makes this return null.
            return PendingIntent.getService(context, 0, new Intent(context, KeepAliveService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception ex) {
            return null;
        }
    }
}
