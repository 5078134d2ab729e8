/*
 * Runs a foreground service that puts a draggable floating icon over other apps. onStartCommand
 * builds the icon only once per service lifetime and picks its image from an eFloatViewType extra,
 * falling back to PTT; clicking the icon opens SplashActivity with that type and, for PTT, the
 * last channel's contact data. Layout options come from default SharedPreferences, and
 * onTouchFinished writes the icon's drop position back there for reuse. The static show() checks
 * overlay permission, starts the service and arms a countdown thread that calls stop() after the
 * configured delay. The static counter and runs fields are shared by show() calls, that thread and
 * onDestroy.
 */
package com.mitevex.mdaemergency.async;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.enums.eFloatViewType;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewListener;
import com.mitevex.mdaemergency.ui.floatingWindowsView.FloatingViewManager;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.ThreadSleep;

public class FloatViewService extends Service implements FloatingViewListener {

    /**
     * onTouchFinished writes the icon's drop position under these keys. loadOptions reads it back
     * only when "settings_save_last_position" is true.
     */
    private static final String PREF_KEY_LAST_POSITION_X = "last_position_x";
    private static final String PREF_KEY_LAST_POSITION_Y = "last_position_y";




    /**
     * Non-null while the icon is on screen. onStartCommand uses it as a guard against adding a
     * second icon, and destroyFloatingView sets it back to null.
     */
    private FloatingViewManager mFloatingViewManager;
    /**
     * Seconds counted so far by the stop countdown, or -1 when no countdown is running. show()
     * sets it to 0 to restart a running countdown, and onDestroy sets it to -1 so the worker loop
     * ends.
     */
    static int counter = -1;
    /**
     * Counts the countdown threads started. Only the latest one counts and stops the service.
     */
    static int runs = 0;
    /**
     * Intent extra key for an eFloatViewType. onStartCommand reads it and the click handler passes
     * it on to SplashActivity.
     */
    public static final String FLOAT_VIEW_TYPE = "FloatViewType";

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android O and later show() uses startForegroundService, which requires the service to
        // call startForeground soon after it starts. That call is made here only when the builder
        // returns a notification.
        Notification statusNotification = MdaNotificationManager.buildMainNotification(getApplicationContext());
        if(statusNotification!=null)
            startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID,statusNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A later start while the icon exists adds no second view. Its FLOAT_VIEW_TYPE extra is
        // ignored, so the icon type stays fixed until the service is destroyed.
        if (mFloatingViewManager != null) {
            return START_STICKY;
        }

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        final LayoutInflater inflater = LayoutInflater.from(this);
        final eFloatViewType viewType;

        // Without the extra the icon defaults to the PTT type.
        if (intent.hasExtra(FloatViewService.FLOAT_VIEW_TYPE))
            viewType = (eFloatViewType) intent.getSerializableExtra(FloatViewService.FLOAT_VIEW_TYPE);
        else
            viewType = eFloatViewType.PTT;

        final RelativeLayout iconView = (RelativeLayout)inflater.inflate(com.mitevex.mdaemergency.R.layout.float_view_ptt, null, false);
        // For PTT, the last channel is serialized to JSON and tagged with the JSON contact type.
        // When there is no PTTManager instance or no last channel, a fixed marker string is sent
        // with the PTT contact type instead.
        iconView.setOnClickListener(v -> {
            Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // for when launching from outside activity context
            intent1.putExtra(FloatViewService.FLOAT_VIEW_TYPE, viewType);
            if (viewType == eFloatViewType.PTT) {
                if (PTTManager.getInstance() != null && PTTManager.getInstance().getLastChanelData() != null) {
                    String contactData = new Gson().toJson(PTTManager.getInstance().getLastChanelData());
                    intent1.putExtra(PTTManager.EXTRA_CONTACT_DATA, contactData);
                    intent1.putExtra(PTTManager.EXTRA_CONTACT_TYPE, PTTManager.EXTRA_CONTACT_TYPE_JSON);
                } else {
                    intent1.putExtra(PTTManager.EXTRA_CONTACT_DATA, "FloatViewService");
                    intent1.putExtra(PTTManager.EXTRA_CONTACT_TYPE, PTTManager.EXTRA_CONTACT_TYPE_PTT);
                }
            }
            startActivity(intent1);
        });

        // The window is 256 by 256 px and not focusable, so key input keeps going to whatever is
        // underneath. TOP|LEFT gravity makes the x and y offsets count from the top-left corner.
        final WindowManager.LayoutParams overlayParams
                = new WindowManager.LayoutParams(256,256,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        ((ImageView)iconView.findViewById(com.mitevex.mdaemergency.R.id.img_floatIcon)).setImageResource(viewType.getImageRes());
        // Converts the type's padding from dp to px, e.g. 8 dp at density 2.0 gives 16 px on every
        // side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewType.getImagePadding(), this.getResources().getDisplayMetrics());
        ((ImageView)iconView.findViewById(com.mitevex.mdaemergency.R.id.img_floatIcon)).setPadding(padding,padding,padding,padding);

        iconView.setLayoutParams(overlayParams);

        // This service is the listener, so onFinishFloatingView, onTouchFinished and onTrash are
        // called back here. The trash images are set before any view is added.
        mFloatingViewManager = new FloatingViewManager(this, this);
        mFloatingViewManager.setFixedTrashIconImage(com.mitevex.mdaemergency.R.drawable.ic_trash_fixed);
        mFloatingViewManager.setActionTrashIconImage(com.mitevex.mdaemergency.R.drawable.ic_trash_action);

        // Must run after the manager is created because it calls setDisplayMode on it. An empty or
        // unknown setting leaves the manager's default mode.
        loadDynamicOptions();

        FloatingViewManager.Options myOptions = loadOptions(metrics);
        mFloatingViewManager.addViewToWindow(iconView, myOptions, null);

        // On the first start, START_REDELIVER_INTENT makes the system restart a killed service
        // with the same intent, so the view type comes back.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        destroyFloatingView();
        // Resetting to -1 ends any running countdown loop and lets the next show() start a fresh
        // countdown thread.
        counter = -1;
        super.onDestroy();
    }

    @Override
    public void onFinishFloatingView() {
        // stopSelf leads to onDestroy, which removes the views and resets the countdown.
        stopSelf();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {
        // The position is saved only when the drag did not end in finishing the view. apply()
        // writes the values asynchronously.
        if (!isFinishing) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FloatViewService.this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(PREF_KEY_LAST_POSITION_X, x);
            editor.putInt(PREF_KEY_LAST_POSITION_Y, y);
            editor.apply();
        }
    }

    private void destroyFloatingView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    /**
     * Maps the stored text "Always", "FullScreen" or "Hide" to a manager display mode. Any other
     * value changes nothing.
     */
    private void loadDynamicOptions() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        final String displayModeStr = pref.getString("settings_display_mode", "");
        if ("Always".equals(displayModeStr)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
        } else if ("FullScreen".equals(displayModeStr)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_FULLSCREEN);
        } else if ("Hide".equals(displayModeStr)) {
            mFloatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_ALWAYS);
        }
    }

    private FloatingViewManager.Options loadOptions(DisplayMetrics metrics) {
        FloatingViewManager.Options options = new FloatingViewManager.Options();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // shape
        final String shapeStr = pref.getString("settings_shape", "");
        if ("Circle".equals(shapeStr)) {
            options.shape = FloatingViewManager.SHAPE_CIRCLE;
        } else if ("Rectangle".equals(shapeStr)) {
            options.shape = FloatingViewManager.SHAPE_RECTANGLE;
        }

        // margin
        final String marginStr = pref.getString("settings_margin", String.valueOf(options.overMargin));
        // The stored value must be an integer string. The default is the current overMargin as
        // text, so when the setting is absent the margin stays the same.
        options.overMargin = Integer.parseInt(marginStr);

        // move direction
        final String moveDirectionStr = pref.getString("settings_move_direction", "");
        if ("Default".equals(moveDirectionStr)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_DEFAULT;
        } else if ("Left".equals(moveDirectionStr)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_LEFT;
        } else if ("Right".equals(moveDirectionStr)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
        } else if ("Fix".equals(moveDirectionStr)) {
            // "Fix" selects MOVE_DIRECTION_NONE. Unknown or empty values keep the default of
            // Options.
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
        }

        // initial position
        final boolean saveLastPosition = pref.getBoolean("settings_save_last_position", false);
        if (saveLastPosition) {
            // The defaults of Options are used until a position has been saved for the first time.
            int defaultX = options.floatingViewX;
            int defaultY = options.floatingViewY;
            options.floatingViewX = pref.getInt(PREF_KEY_LAST_POSITION_X, defaultX);
            options.floatingViewY = pref.getInt(PREF_KEY_LAST_POSITION_Y, defaultY);
        } else {
            final String initXStr = pref.getString("settings_init_x", "");
            final String initYStr = pref.getString("settings_init_y", "");
            // Both values must be present; each is a fraction of the screen. For example, width
            // 1080 px, density 3 and init_x 0.5 give size 3*8+48 = 72 and x = 540-72 = 468.
            if (!TextUtils.isEmpty(initXStr) && !TextUtils.isEmpty(initYStr)) {
                final int size = (int) (metrics.density * 8 + 48);
                options.floatingViewX = (int) (metrics.widthPixels * Float.parseFloat(initXStr) - size);
                options.floatingViewY = (int) (metrics.heightPixels * Float.parseFloat(initYStr) - size);
            }
        }

        // initial animation
        options.animateInitialMove = pref.getBoolean("settings_animation", options.animateInitialMove);

        return options;
    }


    /*
    STATIC METHODS
     */

    public static boolean show(Context context, eFloatViewType viewType)
    {
        Intent intent = new Intent(context, FloatViewService.class);
        intent.putExtra(FloatViewService.FLOAT_VIEW_TYPE, viewType);
        // Returns false without starting anything on API 23 and later when overlay permission is
        // missing. On older versions no check is made.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(context)) return false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
        // Runs on every successful show, so each show restarts or arms the auto-stop countdown.
        stopDelay(context);
        return true;
    }

    // Stops the service once the configured delay has elapsed; a new show() resets the countdown
    private static void stopDelay(final Context context)
    {
        // A delay of zero or less turns auto-stop off.
        if (LocalDataManager.getPttFloatDelaySeconds() <= 0) {
            return;
        }
        // A countdown is already running, so it is reset to 0 to extend it instead of starting a
        // second thread.
        if(counter>=0)
        {
            counter = 0;
            return;
        }
        counter = 0;
        // Token for this thread. Only the thread whose token still equals runs may count or stop
        // the service.
        final int run = ++runs;
        new Thread(() -> {
            int delay = LocalDataManager.getPttFloatDelaySeconds();
            // The delay is read again every second, so a change to the setting applies during the
            // count. With a delay of 5, counter reaches 5 after five sleeps, the loop exits and
            // stop() runs.
            while (run == runs && delay>0 && counter>=0 && counter<delay){
                ThreadSleep.sleep(1000);
                if (run == runs && counter >= 0)
                    counter++;
                delay = LocalDataManager.getPttFloatDelaySeconds();
            }
            // stop() runs only when the count reached the delay, not when the loop ended because
            // counter became -1, a newer thread took over or the delay dropped to 0.
            if (run == runs && counter >= delay && delay > 0 && counter > 0) {
                stop(context);
            }
        }).start();
    }

    public static boolean canDrawOverlays(Context context){

        // True only on API 23 and later with the permission granted. On older versions this
        // returns false.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Settings.canDrawOverlays(context);
    }

    public static boolean showPermissionWindows(Activity context, int requestCode){
        // Opens the system overlay-permission screen for this package. The result arrives in the
        // activity's onActivityResult with requestCode, and the method always returns false.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        context.startActivityForResult(intent, requestCode);

        return false;
    }

    public static void stop(Context context)
    {
        Intent intent = new Intent(context, FloatViewService.class);
        // Stopping the service ends in onDestroy, which removes the icon and resets the counter.
        context.stopService(intent);
    }

    @Override
    public void onTrash(int color) {

    }
}
