package com.mitevex.mdaemergency.ui.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a vertical swipe over the view: a move of more than MIN_DISTANCE pixels between touch down
 * and up. Override the two callbacks.
 */
public class SwipeListener implements View.OnTouchListener {

    static final int MIN_DISTANCE = 100;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float deltaY = event.getY() - downY;
                if (deltaY > MIN_DISTANCE) {
                    onTopToBottomSwipe();
                    return true;
                }
                if (deltaY < -MIN_DISTANCE) {
                    onBottomToTopSwipe();
                    return true;
                }
                return false;
        }
        return false;
    }

    public void onTopToBottomSwipe() {
    }

    public void onBottomToTopSwipe() {
    }
}
