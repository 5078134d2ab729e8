/*
 * Reads an eAlwaysOnViewType from the start intent, builds that type's view once and adds it to
 * the WindowManager as its own window. The view's callback is stopSelf, so when the view closes,
 * the service goes on to onDestroy, which removes the window. The service cannot be bound.
 */
package com.mitevex.mdaemergency;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mitevex.mdaemergency.alwaysOn.AlwaysInActivity;
import com.mitevex.mdaemergency.alwaysOn.eAlwaysOnViewType;

/**
 * Hosts an always-on view before Android 8, as a window over other apps and the lock screen. The
 * view's close and Back remove it and stop the service.
 */
public class AlwaysOnService extends Service {

    /**
     * The window added by onStartCommand. While it is set, a view is on screen and further starts
     * are ignored.
     */
    private View view;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves nothing to show.
        eAlwaysOnViewType viewType = intent == null ? null : (eAlwaysOnViewType) intent.getSerializableExtra(AlwaysInActivity.EXTRA_VIEW_TYPE);
        // Only one window at a time: a second start while view is set returns without adding
        // another.
        if (viewType == null || view != null)
            return START_NOT_STICKY;
        view = viewType.createView(this, this::stopSelf);
        // Full width and wrapped height; TYPE_PHONE is the overlay window type from before Android
        // 8 introduced TYPE_APPLICATION_OVERLAY.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, params);
        // Focus lets the view receive key events such as Back.
        view.requestFocus();
        // START_NOT_STICKY: the system does not recreate the service after killing it, so the view
        // is not rebuilt without a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // view is null when no start added it, and WindowManager.removeView throws for a view it
        // does not hold.
        if (view != null)
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(view);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
