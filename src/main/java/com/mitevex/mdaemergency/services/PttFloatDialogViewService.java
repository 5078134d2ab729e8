/*
 * Shows a floating push-to-talk panel over other apps as a foreground service and closes it again
 * after a period with no push-to-talk activity. Callers use the static show, which checks the
 * overlay permission, starts the service and arms a shared idle counter. onCreate registers a
 * PTTManager callback, and onStartCommand builds the panel once, fills it with the last channel
 * data and places it using stored preferences. Push-to-talk status changes and incoming calls
 * refresh the panel and reset the counter, and onDestroy removes the view, unregisters the
 * callback and marks the counter as stopped.
 */
package com.mitevex.mdaemergency.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.ptt.ChanelData;
import com.mitevex.mdaemergency.ptt.PTTDialogView;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ptt.PTTManagerCallBack;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewListener;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewManager;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContacts;
import com.mitevex.mdaemergency.utils.ThreadSleep;

public class PttFloatDialogViewService extends Service implements FloatingViewListener {
    private static final String TAG = "PttFloatDialogViewService";
    /**
     * Keys under which onTouchFinished stores the panel's last drop point, which loadOptions reads
     * back when the save-last-position setting is on.
     */
    private static final String PREF_KEY_LAST_POSITION_X = "last_position_x";
    private static final String PREF_KEY_LAST_POSITION_Y = "last_position_y";
    /**
     * Non-null exactly while the panel is attached to the window; onStartCommand uses this to
     * avoid adding a second panel, and destroyView clears it.
     */
    private FloatingViewManager mFloatingViewManager;
    public static Bundle lastBundle;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Floating view already shown, nothing to do.
        if (mFloatingViewManager != null) {
            return START_STICKY;
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        floatButtonView = new PTTDialogView(this, PTTDialogView.layout_style.float_view);

        // Pre-fills the new panel with the most recent channel data, so reopening it shows the
        // last call instead of an empty view.
        PTTManager.getInstance(getApplicationContext(), new PTTManager.instanceListener() {
            @Override
            public void createdInstance(PTTManager p) {
                if (p != null) {
                    floatButtonView.receivedPtt(getApplicationContext(), p.getLastChanelData());
                }
            }

            @Override
            public void isInstanceNull() {

            }
        });

        mFloatingViewManager = new FloatingViewManager(this, this);

        mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);
        // This must follow the construction above because it calls setters on
        // mFloatingViewManager.
        loadDynamicOptions();

        final FloatingViewManager.Options options = loadOptions(metrics);
        // The rect keeps left and top at 0 and gets a 50dp bottom and a 200dp right; at density 2
        // these become 100 and 400 pixels.
        final Rect rect = new Rect();
        Resources resources = getResources();
        rect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, resources.getDisplayMetrics());
        rect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, resources.getDisplayMetrics());

        mFloatingViewManager.addViewToWindow(floatButtonView, options, rect);

        return START_STICKY | START_REDELIVER_INTENT;
    }

    PTTDialogView floatButtonView;
    /**
     * Idle seconds counted by the stopDelay thread: -1 means no timer is running, and 0 or more
     * means a timer is active. Callbacks and repeat show calls set it to 0 to restart the
     * countdown.
     */
    static int counter = -1;

    /**
     * Starts at most one background countdown that stops the service once the configured delay
     * passes with no activity. If a countdown is already running, this only resets it to 0.
     */
    private static void stopDelay(final Context context) {
        // A delay of zero or less turns auto-close off, so the panel stays until it is dismissed.
        if (LocalDataManager.getPttFloatDelaySeconds() <= 0) {
            return;
        }
        if (counter >= 0) {
            counter = 0;
            return;
        }
        counter = 0;
        new Thread(() -> {
            int maxSeconds = LocalDataManager.getPttFloatDelaySeconds();
            // The loop checks before each one-second sleep and re-reads the delay each pass, so a
            // changed setting applies at once. With a delay of 5, counter climbs from 0 to 6 over
            // about six seconds, 6 > 5 ends the loop, and stop is called.
            while (maxSeconds > 0) {
                // onDestroy sets counter to -1, which ends this thread at the next check without
                // calling stop again.
                if (counter < 0) {
                    return;
                }
                if (counter > maxSeconds) {
                    break;
                }
                ThreadSleep.sleep(1000);
                counter++;
                maxSeconds = LocalDataManager.getPttFloatDelaySeconds();
            }
            if (counter > maxSeconds) {
                // If the delay was switched to 0 during the countdown, the loop ends here without
                // stopping the service.
                if (maxSeconds > 0 && counter > 0) {
                    stop(context);
                }
            }
        }).start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Entering the foreground here fulfils the startForegroundService contract that show uses
        // on Android O and later.
        startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID, MdaNotificationManager.buildMainNotification(getApplicationContext()));
        PTTManager.getInstance(getApplicationContext(), new PTTManager.instanceListener() {
            @Override
            public void createdInstance(PTTManager p) {
                if (p == null) {
                    return;
                }
                // The callback is registered under the floatView type, and onDestroy removes it by
                // that same type.
                p.addCallBack(PTTManagerCallBack.e_type.floatView, getPTTManagerCallBackInterface());
            }

            @Override
            public void isInstanceNull() {

            }
        });
    }

    private PTTManagerCallBack getPTTManagerCallBackInterface() {
        return new PTTManagerCallBack() {

            @Override
            public boolean onButtonPush(int keyCode) {
                return false;
            }

            @Override
            public void onChanelStatusChange(ChanelData chanelData) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onStatusUpdate(PTTManager.eStatus oldStatus, PTTManager.eStatus newStatus) {

                Log.i("bug54", "status:" + oldStatus);
                if (floatButtonView != null) {
                    floatButtonView.updateDataOnUI();
                }
                // Any status change counts as activity and restarts the auto-close countdown.
                counter = 0;
            }

            @Override
            public void onContactsReceived(PTTContacts contacts) {
            }

            @Override
            public void onContactsDataChange(PTTContacts contacts) {
            }

            @Override
            public void onContactDataChange(PTTContact contact) {

            }

            @Override
            public void onMessageReceived(String message) {

            }

            @Override
            public void onStartPTT(ChanelData chanelData) {
            }

            @Override
            public boolean onPTTReceived(ChanelData chanelData) {
                Logger.i("bug54", "lock screen service :" + chanelData.contact.Description);
                if (floatButtonView != null) {
                    floatButtonView.receivedPtt(getApplicationContext(), chanelData);
                }

                counter = 0;
                // Returns true after handing the call to the panel and resetting the idle
                // countdown.
                return true;
            }

            @Override
            public void log(Logger.Line log) {

            }
        };
    }

    @Override
    public void onDestroy() {
        destroyView();
        super.onDestroy();
        // Resetting to -1 makes a running countdown thread exit and lets the next show start a
        // fresh one.
        counter = -1;
        PTTManager.getInstance().removeCallBack(PTTManagerCallBack.e_type.floatView);
        PTTManager.getInstance().stopPttSilence();
    }

    @Override
    public void onFinishFloatingView() {
        stopSelf();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {
        if (!isFinishing) {
            // Only a drop that does not dismiss the panel is saved, so the stored position is
            // always the last place the panel was left on screen.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PttFloatDialogViewService.this).edit();
            editor.putInt(PREF_KEY_LAST_POSITION_X, x);
            editor.putInt(PREF_KEY_LAST_POSITION_Y, y);
            editor.apply();
        }
    }

    @Override
    public void onTrash(int listSize) {
        if (floatButtonView != null) {
            floatButtonView.getChanelData();
        }
    }

    private void destroyView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    private void loadDynamicOptions() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PttFloatDialogViewService.this);
        String strDisplayMode = preferences.getString("settings_display_mode", "");
        // Any other or missing value leaves the manager's default display mode unchanged.
        if ("Always".equals(strDisplayMode)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
        } else if ("FullScreen".equals(strDisplayMode)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_FULLSCREEN);
        } else if ("Hide".equals(strDisplayMode)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_ALWAYS);
        }
    }

    /**
     * Builds placement and behaviour options from the default shared preferences; any setting that
     * is missing or unrecognised keeps the value the Options constructor gave it.
     */
    private FloatingViewManager.Options loadOptions(DisplayMetrics metrics) {
        final FloatingViewManager.Options options = new FloatingViewManager.Options();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PttFloatDialogViewService.this);

        //shape
        String strShape = preferences.getString("settings_shape", "");
        if ("Circle".equals(strShape)) {
            options.shape = 1;
        } else if ("Rectangle".equals(strShape)) {
            options.shape = 1.4142f;
        }

        //margin
        String strMargin = preferences.getString("settings_margin", String.valueOf(options.overMargin));
        // Integer.parseInt throws NumberFormatException if the stored margin is not a whole
        // number, which would abort onStartCommand.
        options.overMargin = Integer.parseInt(strMargin);

        //moveDirection
        String strMoveDirection = preferences.getString("settings_move_direction", "");
        if ("Default".equals(strMoveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_DEFAULT;
        } else if ("Left".equals(strMoveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_LEFT;
        } else if ("Right".equals(strMoveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
        } else if ("Fix".equals(strMoveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
        }

        if (preferences.getBoolean("settings_save_last_position", false)) {
            options.floatingViewX = preferences.getInt(PREF_KEY_LAST_POSITION_X, options.floatingViewX);
            options.floatingViewY = preferences.getInt(PREF_KEY_LAST_POSITION_Y, options.floatingViewY);
        } else {
            // The initial position settings are fractions of the screen, applied only when both
            // are present. With density 3 the offset is 3*8+48 = 72, so a width of 1080 and x
            // "0.5" give 540 - 72 = 468 pixels.
            String strX = preferences.getString("settings_init_x", "");
            String strY = preferences.getString("settings_init_y", "");
            if (!TextUtils.isEmpty(strX) && !TextUtils.isEmpty(strY)) {
                int statusBarHeight = (int) (metrics.density * 8 + 48);
                options.floatingViewX = (int) (metrics.widthPixels * Float.parseFloat(strX) - statusBarHeight);
                options.floatingViewY = (int) (metrics.heightPixels * Float.parseFloat(strY) - statusBarHeight);
            }
        }
        options.animateInitialMove = preferences.getBoolean("settings_animation", options.animateInitialMove);
        return options;
    }

    /**
     * Returns false without starting anything when overlays are not allowed on Android 6 or later;
     * otherwise it starts the service and arms the auto-close countdown.
     */
    public static boolean show(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            }
        }

        Intent intent = new Intent(context, PttFloatDialogViewService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

        stopDelay(context);
        return true;
    }

    public static boolean canDrawOverlays(Context context) {
        // Returns false on Android 5.1 and earlier, whereas show treats those versions as allowed.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system overlay-permission screen for this package; the result reaches the
     * activity's onActivityResult with the given request code. This method always returns false.
     */
    public static boolean showPermissionWindows(Activity activity, int code) {
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), code);
        return false;
    }

    public static void stop(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, PttFloatDialogViewService.class));
        }
    }
}
