/*
 * Shows incident messages in an overlay window drawn over other apps and closes it again after a
 * configurable delay. Callers use the static show methods, which check for a message and for
 * overlay permission before starting the service, as a foreground service on API 26 and later.
 * Each onStartCommand either appends the messages to the ExternalMessageView already shown or
 * builds one and adds it, centred and fixed in place, through a FloatingViewManager. Every
 * accepted request restarts a main-thread timer whose runnable calls stop, and onDestroy removes
 * the view from the window.
 */
package com.mitevex.mdaemergency.services;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewListener;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewManager;
import com.mitevex.mdaemergency.ui.views.ExternalMessageView;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;

public class IncidentFloatViewService extends Service implements FloatingViewListener {

    private static final String TAG = "MessageFloatViewService";

    private static final String EXTRA_MESSAGE_ID = "extra_MessageId";
    private static final String EXTRA_ADD_TO_STACK = "extra_AddToStack";
    private static final String EXTRA_LIST_MESSAGE_ID = "extra_listMessageId";

    private static final String PREF_KEY_LAST_POSITION_X = "last_position_x";
    private static final String PREF_KEY_LAST_POSITION_Y = "last_position_y";

    ExternalMessageView externalMessageView;
    private FloatingViewManager mFloatingViewManager;
    Handler handlerStop;
    /**
     * Kept as a single instance so removeCallbacks in stopDelay and stop can cancel exactly the
     * runnable that was posted.
     */
    Runnable runnableStop = () -> stop();

    public static Bundle lastBundle;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "onStartCommand");

        String idMessage = null;
        boolean isAddToStack;
        // Starts as an empty list so a missing extra counts as nothing to show. The null check
        // below covers getSerializableExtra returning null.
        ArrayList<String> listId = new ArrayList<>();

        // A sticky restart after the process was killed brings no intent, so there is nothing to show.
        if (intent == null)
            return START_STICKY;

        if (intent.hasExtra(EXTRA_MESSAGE_ID))
            idMessage = intent.getStringExtra(EXTRA_MESSAGE_ID);

        if (intent.hasExtra(EXTRA_ADD_TO_STACK))
            isAddToStack = intent.getBooleanExtra(EXTRA_ADD_TO_STACK, false);

        if (intent.hasExtra(EXTRA_LIST_MESSAGE_ID))
            listId = (ArrayList<String>) intent.getSerializableExtra(EXTRA_LIST_MESSAGE_ID);

        // When both extras are present, the single message id wins and the list is ignored.
        if (idMessage != null || listId != null && !listId.isEmpty()) {
            // A view is already showing: append to it and restart the auto-close timer
            if (mFloatingViewManager != null && externalMessageView != null) {
                if (idMessage != null) {
                    externalMessageView.addMessage(idMessage);
                } else if (listId != null && !listId.isEmpty()) {
                    externalMessageView.addListMessages(listId);
                }
                stopDelay();
                setGravity();
                return START_STICKY;
            }
            // The callback lets the view close the service early through the same stop path as the
            // timer.
            externalMessageView = new ExternalMessageView(this, () -> stop());

            if (idMessage != null)
                externalMessageView.addMessage(idMessage);
            else
                externalMessageView.addListMessages(listId);

            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            mFloatingViewManager = new FloatingViewManager(this, this);
            mFloatingViewManager.setTrashViewEnabled(false);

            // The view starts at 0,0 with no animated first move, then setGravity asks the manager
            // to centre it and movement is turned off so it cannot be dragged.
            final FloatingViewManager.Options options = new FloatingViewManager.Options();
            options.animateInitialMove = false;
            options.floatingViewX = 0;
            options.floatingViewY = 0;

            setGravity();
            mFloatingViewManager.setIsMovementEnabled(false);

            mFloatingViewManager.addViewToWindow(externalMessageView, options, null);
            stopDelay();
        } else {
            return START_STICKY;
        }
        // Only a freshly built view returns START_REDELIVER_INTENT, so if the process dies the
        // system delivers this intent again and the messages are re-shown. Paths that return
        // START_STICKY restart with a null intent, which the check at the top ignores.
        return START_REDELIVER_INTENT;
    }

    /**
     * Dereferences mFloatingViewManager without a check, so it is called only after the manager
     * exists.
     */
    public void setGravity() {
        mFloatingViewManager.setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Services started with startForegroundService on API 26 and later must call
        // startForeground soon after creation. Doing it here covers every start path.
        // There is no status notification while neither PTT nor tracking is on.
        Notification notification = MdaNotificationManager.buildMainNotification(getApplicationContext());
        if (notification != null)
            startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID, notification);
    }

    @Override
    public void onDestroy() {
        // Removes the overlay while the service is still a valid context, before the base class
        // tears down.
        destroyView();
        super.onDestroy();
    }

    @Override
    public void onFinishFloatingView() {
        stop();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

        // Positions are stored with apply, which writes in the background.
        if (!isFinishing) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(PREF_KEY_LAST_POSITION_X, x);
            editor.putInt(PREF_KEY_LAST_POSITION_Y, y);
            editor.apply();
        }
    }

    @Override
    public void onTrash(int index) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Nulling the manager makes the next onStartCommand on this instance build a new view instead
     * of appending to one that was removed. (Not named destroy: the Android 15 classes built against
     * hold a hidden Context.destroy().)
     */
    private void destroyView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    public static boolean show(Context context, String idMessage, boolean isAddToStack) {
        // Returns false without starting anything when the id is null or empty, or when the
        // overlay cannot be drawn.
        if (!Utils.isNullOrEmpty(idMessage) && permissionShow(context)) {
            Intent intent = new Intent(context, IncidentFloatViewService.class);
            intent.putExtra(EXTRA_MESSAGE_ID, idMessage);
            intent.putExtra(EXTRA_ADD_TO_STACK, isAddToStack);
            return startService(context, intent);
        }
        return false;
    }

    public static boolean show(Context context, ArrayList<String> messageList) {
        if (messageList != null && !messageList.isEmpty() && permissionShow(context)) {
            Intent intent = new Intent(context, IncidentFloatViewService.class);
            intent.putExtra(EXTRA_LIST_MESSAGE_ID, messageList);
            // The list form always marks its request as add-to-stack.
            intent.putExtra(EXTRA_ADD_TO_STACK, true);
            return startService(context, intent);
        }
        return false;
    }

    /**
     * True means only that the start request was accepted, not that a view appeared. Any exception
     * thrown by the start call, such as a refused background start, is swallowed and reported as
     * false.
     */
    private static boolean startService(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(intent);
            else
                context.startService(intent);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean permissionShow(Context context) {
        // Up to API 22 the overlay permission is granted at install, so only newer versions ask
        // Settings.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(context);
    }

    /**
     * A null context is ignored. Stopping the service leads to onDestroy, which removes the view.
     */
    public static void stop(Context ctx) {
        if (ctx != null)
            ctx.stopService(new Intent(ctx, IncidentFloatViewService.class));
    }

    /**
     * Cancels any pending close before posting a new one, so the delay counts from the latest
     * message. With a 10 s delay, messages at t=0 and t=6 close the view at t=16.
     */
    private void stopDelay() {
        if (handlerStop != null) {
            handlerStop.removeCallbacks(runnableStop);
            handlerStop = null;
            Logger.i(TAG, "stopDelay remove last callback");
        }

        handlerStop = new Handler(Looper.getMainLooper());
        // postDelayed takes milliseconds, so the stored delay is read as milliseconds.
        handlerStop.postDelayed(runnableStop, LocalDataManager.getNotificationViewDelay());
        Logger.i(TAG, "stopDelay postDelay()");
    }

    private void stop() {
        if (handlerStop != null) {
            handlerStop.removeCallbacks(runnableStop);
            handlerStop = null;
        }
        // Calls stopSelf only when the service is reported as running.
        if (Utils.isMyServiceRunning(IncidentFloatViewService.class, IncidentFloatViewService.this))
            stopSelf();
    }

    /**
     * Unlike permissionShow, this returns false on API 22 and lower.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Settings.canDrawOverlays(context);
    }

    public static boolean showPermissionWindows(Activity activity, int requestCode) {
        // Opens the overlay permission screen for this package. The result arrives in the
        // activity's onActivityResult under requestCode, and the method itself returns false.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
        return false;
    }
}
