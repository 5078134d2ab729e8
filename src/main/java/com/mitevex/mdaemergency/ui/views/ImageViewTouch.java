/*
 * An image view that works as a press-and-hold button. Its touch listener shows one drawable while
 * a finger is down and another once the press ends, and it calls the registered
 * OnLongTouchListener at each of those points. Every constructor runs init, so the listener is
 * attached however the view is built. Actions other than move also show a toast carrying the raw
 * action code. DownThraed is a timed Runnable that raises onLongTouchDown only if its flags still
 * hold after two sleeps.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.ThreadSleep;

public class ImageViewTouch extends AppCompatImageView {
    /**
     * Null means no callbacks. Each call site checks for null first, so touches still swap the
     * image without a listener.
     */
    OnLongTouchListener onLongTouchListener;

    public interface OnLongTouchListener {
        public void onLongTouchUp();

        public void onLongTouchDown();
    }


    public void setOnLongTouchListener(OnLongTouchListener onLongTouchListener) {
        this.onLongTouchListener = onLongTouchListener;
    }

    public ImageViewTouch(@NonNull Context context) {
        super(context);
        init();
    }

    public ImageViewTouch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewTouch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This installs the view's OnTouchListener, so a later setOnTouchListener call on this view
     * replaces it and stops the image swapping.
     */
    private void init() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The toast shows the numeric action code, for example "ACTION_0" for a press and
                // "ACTION_1" for a release.
                if (motionEvent.getAction() != MotionEvent.ACTION_MOVE)
                    Toast.makeText(getContext(), "ACTION_" +motionEvent.getAction(), Toast.LENGTH_SHORT).show();

                // getAction() is compared unmasked, so only single-pointer DOWN, UP and CANCEL
                // match. A CANCEL, sent when a parent takes the gesture over, ends the press as UP
                // does. Other actions, such as ACTION_MOVE, change neither the image nor the
                // listener.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        Log.i("ImageViewTouch", "ACTION_UP");
                        // UP and CANCEL both restore the idle drawable, so an interrupted press
                        // never leaves the pressed image showing.
                        ImageViewTouch.this.setImageResource(R.drawable.ptt_play_0);
                        if (onLongTouchListener != null)
                            onLongTouchListener.onLongTouchUp();
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        Log.i("ImageViewTouch", "ACTION_DOWN");
                        // This is the last case, so no break is needed.
                        ImageViewTouch.this.setImageResource(R.drawable.ptt_play_4);
                        if (onLongTouchListener != null)
                            onLongTouchListener.onLongTouchDown();
                    }

                }

                // Returning true consumes every event, including DOWN, so the view keeps getting
                // the rest of the gesture and sees the UP or CANCEL that resets the image.
                return true;
            }
        });

    }

    DownThraed oldDownThraed;
    DownThraed downThraed;

    /**
     * run sets active, sleeps 200 ms, clears move, then sleeps 600 ms more. It fires only if move
     * was set true during the last 600 ms and active was not cleared. It then clears active, sets
     * down, and calls onLongTouchDown on whatever thread runs it. post queues the image change
     * onto the view's UI thread.
     */
    class DownThraed implements Runnable {
        boolean active;
        boolean move;
        boolean down;

        @Override
        public void run() {
            active = true;
            ThreadSleep.sleep(200);
            move = false;
            ThreadSleep.sleep(600);
            if (active && move) {
                active = false;

                down = true;
                if (onLongTouchListener != null) {
                    Log.i("ImageViewTouch", "onLongTouchDown");
                    onLongTouchListener.onLongTouchDown();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageResource(R.drawable.ptt_play);
                    }
                });

            }
        }
    }
}
