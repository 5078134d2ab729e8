/*
 * Each view given to addViewToWindow becomes an overlay window and, unless its direction is
 * MOVE_DIRECTION_NONE, gets a DragListener holding that window's params. The listener moves the
 * window with the finger, shows the trash while dragging, and on a release over the bottom sixth
 * removes the window and tells the FloatingViewListener. The setters and the listeners share the
 * list of views, so display mode, gravity and removal reach every view still shown. The trash is
 * one ImageView, added on the first move of a drag and removed when the drag ends or all views are
 * removed.
 */
package com.mitevex.mdaemergency.ui.floatingWindowsView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows views over other apps (the overlay permission is needed) that the user can drag, and drop
 * on a trash icon at the bottom of the screen to close them.
 */
public class FloatingViewManager {
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    public static final int DISPLAY_MODE_HIDE_FULLSCREEN = 3;

    public static final float SHAPE_CIRCLE = 1.0f;
    public static final float SHAPE_RECTANGLE = 1.4142f;

    public static final int MOVE_DIRECTION_DEFAULT = 0;
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_NONE = 3;

    /**
     * Where and how a view is shown.
     */
    public static class Options {
        public float shape = SHAPE_CIRCLE;
        public int overMargin = 0;
        public int floatingViewX = 0;
        public int floatingViewY = 0;
        public int moveDirection = MOVE_DIRECTION_DEFAULT;
        public boolean animateInitialMove = true;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    /**
     * Views in the order they were added; a view leaves this list only when it is dropped on the
     * trash or by removeAllViewToWindow.
     */
    private final List<View> views = new ArrayList<>();
    private final ImageView trashView;
    private int fixedTrashIcon, actionTrashIcon;
    /**
     * Only DISPLAY_MODE_HIDE_ALWAYS hides views here; every other mode leaves them visible.
     */
    private int displayMode = DISPLAY_MODE_HIDE_FULLSCREEN;
    private boolean trashViewEnabled = true;
    private boolean isMovementEnabled = true;
    private int gravity = Gravity.TOP | Gravity.START;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        trashView = new ImageView(context);
    }

    public void setFixedTrashIconImage(int res) {
        fixedTrashIcon = res;
    }

    public void setActionTrashIconImage(int res) {
        actionTrashIcon = res;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        for (View view : views)
            view.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
    }

    public void setTrashViewEnabled(boolean enabled) {
        trashViewEnabled = enabled;
    }

    public void setIsMovementEnabled(boolean enabled) {
        isMovementEnabled = enabled;
    }

    /**
     * Applies to the views shown from now on and to those already shown.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        for (View view : views) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            params.gravity = gravity;
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * size, when given, sets the view's width (right) and height (bottom) in pixels.
     */
    public void addViewToWindow(final View view, Options options, Rect size) {
        final WindowManager.LayoutParams params = newParams(
                size != null ? size.width() : WindowManager.LayoutParams.WRAP_CONTENT,
                size != null ? size.height() : WindowManager.LayoutParams.WRAP_CONTENT);
        params.x = options.floatingViewX;
        params.y = options.floatingViewY;
        view.setVisibility(displayMode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        // Without this listener a MOVE_DIRECTION_NONE view stays where it was placed.
        if (options.moveDirection != MOVE_DIRECTION_NONE)
            view.setOnTouchListener(new DragListener(params));
        windowManager.addView(view, params);
        views.add(view);
    }

    public void removeAllViewToWindow() {
        for (View view : views)
            windowManager.removeViewImmediate(view);
        views.clear();
        hideTrash();
    }

    private WindowManager.LayoutParams newParams(int width, int height) {
        // TYPE_PHONE is no longer accepted for app overlays from Android O, which needs
        // TYPE_APPLICATION_OVERLAY instead.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and input focus stay with the app behind; no layout limits, so a
        // view can be dragged partly off the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    private void showTrash(boolean over) {
        if (!trashViewEnabled)
            return;
        trashView.setImageResource(over ? actionTrashIcon : fixedTrashIcon);
        // The trash window is added once per drag; later moves only swap its image between the
        // fixed and the action icon.
        if (trashView.getParent() == null) {
            WindowManager.LayoutParams params = newParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            windowManager.addView(trashView, params);
        }
    }

    private void hideTrash() {
        if (trashView.getParent() != null)
            windowManager.removeViewImmediate(trashView);
    }

    /**
     * The bottom sixth of the screen is the trash.
     */
    private boolean isOverTrash(float rawY) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The int product is divided as a float: on a 1920-pixel-high screen the line is at 1600,
        // so a finger at rawY 1700 is over the trash. When the trash is disabled this is false, so
        // no drop removes a view.
        return trashViewEnabled && rawY > metrics.heightPixels * 5 / 6f;
    }

    /**
     * A tap passes on as a click; a drag moves the view.
     */
    private class DragListener implements View.OnTouchListener {
        final WindowManager.LayoutParams params;
        float downX, downY;
        int startX, startY;
        boolean moved;

        DragListener(WindowManager.LayoutParams params) {
            this.params = params;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw screen coordinates are used, not view-relative ones, because the view itself
            // moves under the finger.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    // Not consuming the down leaves it to the view's own touch handling, so a tap
                    // can still become a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!isMovementEnabled)
                        return false;
                    moved = true;
                    // The window moves by the finger's offset from the down point: it started at x
                    // 20 with the finger at 100, so a finger at 150 puts it at 70.
                    params.x = startX + (int) (event.getRawX() - downX);
                    params.y = startY + (int) (event.getRawY() - downY);
                    windowManager.updateViewLayout(view, params);
                    showTrash(isOverTrash(event.getRawY()));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!moved)
                        return false;
                    boolean finishing = isOverTrash(event.getRawY());
                    hideTrash();
                    // Reported before the view is removed, with the position it was dropped at.
                    listener.onTouchFinished(finishing, params.x, params.y);
                    if (finishing) {
                        windowManager.removeViewImmediate(view);
                        views.remove(view);
                        // The count is taken after the removal, so dropping the last view gives
                        // onTrash(0) and then onFinishFloatingView.
                        listener.onTrash(views.size());
                        if (views.isEmpty())
                            listener.onFinishFloatingView();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
