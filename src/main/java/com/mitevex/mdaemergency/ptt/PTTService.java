/*
 * A foreground Android service that holds one shared PTTManager, passes push-to-talk key
 * broadcasts to it and keeps it running. start reports the enabled state to the server, launches
 * the service and arms a repeating alarm whose PendingIntent starts the service again, so
 * onStartCommand re-runs initManager. stopService cancels that alarm. onCreate goes foreground
 * first; only when PTT is enabled does it create the manager, register the key receiver and start
 * a loop that plays unplayed messages every five seconds. The manager is static, so it outlives a
 * single service instance, and its creation is guarded by a shared lock.
 */
package com.mitevex.mdaemergency.ptt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.models.PttSettings;
import com.mitevex.mdaemergency.services.KeepAliveService;
import com.mitevex.mdaemergency.utils.ThreadSleep;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.concurrent.TimeUnit;

public class PTTService extends Service {
    private static final String TAG = "[MDA][PTT][S]";

    private IBinder mBinder = new MyBinder();

    /**
     * Set only in initManager and read by the receiver, the polling thread and getManager; it is
     * null until the first initManager call.
     */
    static PTTManager static_pttManager;
    /**
     * Lock that keeps two initManager calls from each creating a manager.
     */
    static Object synchronizedObject = "synchronized";

    public static boolean isForeground = false;
    /**
     * Set at onDestroy, so this instance's polling thread ends.
     */
    private volatile boolean isDestroyed = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "in onBind");
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, "in onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "in onUnbind");
        // Returning true asks the system to call onRebind, not onBind, when clients bind again.
        return true;
    }

    /**
     * Class used for the client Binder.
     */
    public class MyBinder extends Binder {
        public PTTService getService() {
            // Return this instance so clients can call public methods
            return PTTService.this;
        }
    }

    /**
     * Up actions are checked before down actions; presses that arrive before the manager exists
     * are dropped.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (static_pttManager != null) {
                if (Utils.stringContains(PTTManager.PTTButtonUpAction, intent.getAction())) {
                    static_pttManager.onButtonUp();
                } else if (Utils.stringContains(PTTManager.PTTButtonDownAction, intent.getAction())) {
                    static_pttManager.onButtonDown();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // start our service foreground
        Notification mainNotification = MdaNotificationManager.buildMainNotification(this.getApplicationContext());
        if (mainNotification != null) {
            startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID, mainNotification);
        }
        // When PTT is disabled the service stays foreground but registers no receiver, so the
        // unregister in onDestroy throws and the exception is swallowed.
        if (!PTTManager.isEnable()) {
            return;
        }
        Log.d(TAG, "[MDA][DIPIO] onCreate() started");
        initManager();
        isForeground = true;
        MdaNotificationManager.updateMainNotification(this.getApplicationContext());
        Logger.i(TAG, "create service");
        IntentFilter filter = new IntentFilter();
        for (String action : PTTManager.PTTButtonDownAction) {
            filter.addAction(action);
        }
        for (String action : PTTManager.PTTButtonUpAction) {
            filter.addAction(action);
        }
        // The keys' broadcasts come from the device's own apps, so the receiver is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver registered at runtime for broadcasts from other apps must
            // declare an export flag.
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        KeepAliveService.start(this.getApplicationContext());
        pttActionInBackground();
    }

    @Override
    public void onDestroy() {
        // Set before anything else so the polling loop stops within one five-second sleep.
        isDestroyed = true;
        try {
            Logger.i(TAG, "service on destroy");
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.i(TAG, "onStartCommand service");
        // Runs on every start, including each alarm firing; START_STICKY asks the system to
        // recreate the service after it is killed.
        initManager();
        return Service.START_STICKY;
    }

    private void initManager() {
        synchronized (synchronizedObject) {
            if (static_pttManager == null) {
                Logger.i(TAG, "initManager service");
                static_pttManager = new PTTManager(this.getApplicationContext());
            }
        }
        // A new thread runs on every call, so each alarm firing repeats login, connectivity,
        // wake-up and playback in that order, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                static_pttManager.loginCurrentUser();
                static_pttManager.sustainConnectivity();
                static_pttManager.wakeUpIfRequired();
                static_pttManager.playUnplaingPTTMessage();
            }
        }).start();
    }

    private void pttActionInBackground() {
        final Thread pttActionThread = new Thread(() -> {
            while(!isDestroyed) {
                // Playback is skipped while the manager is notReady or still in login.
                if (PTTService.static_pttManager != null && PTTService.static_pttManager.getStatus() != PTTManager.eStatus.notReady && PTTService.static_pttManager.getStatus() != PTTManager.eStatus.login) {
                    PTTService.static_pttManager.playUnplaingPTTMessage();
                }
                ThreadSleep.sleep(5000);
            }
        });
        pttActionThread.start();
    }

    public static void start(Context context) {
        // Enabled needs both the PTT flag and a main notification that can be built, which is what
        // onCreate needs to call startForeground.
        boolean enable = PTTManager.isEnable() && MdaNotificationManager.buildMainNotification(context) != null;
        PttSettings settings = new PttSettings(enable);
        // The setting is reported even when disabled; the result callback is ignored.
        ServerManager.getInstance().setPttSettings(settings, result -> {
        });
        if (!enable) {
            return;
        }
        Intent intent = new Intent(context, PTTService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // alarmRunning is static, so the alarm is armed once per process until stopService
            // resets the flag.
            if (!alarmRunning) {
                alarmRunning = true;
                runAlarm(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops the service and cancels the alarm, then stops the service again if it is still
     * reported as running.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, PTTService.class));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntentPTT(context);
        // pendingIntentPTT rebuilds the same intent and request code, so cancel removes the alarm
        // that runAlarm set.
        if (pendingIntent != null) {
            am.cancel(pendingIntent);
            alarmRunning = false;
        }
        if (Utils.isMyServiceRunning(PTTService.class, context)) {
            context.stopService(new Intent(context, PTTService.class));
        }
    }

    static boolean alarmRunning = false;

    private static void runAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first firing is due now, then roughly every minute; it wakes the device, and the
        // system may batch the timing.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), TimeUnit.MINUTES.toMillis(1), pendingIntentPTT(context));
    }

    public static PendingIntent pendingIntentPTT(Context context) {
        try {
            // Request code 0 with the same component intent gives the same PendingIntent identity
            // in runAlarm and stopService; FLAG_IMMUTABLE is required from API 31.
            return PendingIntent.getService(context, 0, new Intent(context, PTTService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null until initManager has run at least once.
     */
    public static PTTManager getManager() {
        return static_pttManager;
    }

}
