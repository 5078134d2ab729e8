/*
 * Checks ImageViewTouch, a press-and-hold button: a press shows one image and calls
 * onLongTouchDown, and a release shows the other image and calls onLongTouchUp. A second gesture
 * checks that moves during a press show no toast, and that a cancel ends the press exactly as a
 * release does.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {

    @Test
    public void pressAndReleaseSwapTheImageAndReachTheListener() {
        ImageViewTouch button = new ImageViewTouch(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        button.setOnLongTouchListener(new ImageViewTouch.OnLongTouchListener() {
            @Override
            public void onLongTouchUp() {
                calls.add("up");
            }

            @Override
            public void onLongTouchDown() {
                calls.add("down");
            }
        });

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The shown drawable is identified by the resource it was created from.
        assertEquals(R.drawable.ptt_play_4, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.ptt_play_0, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("down", "up"), calls);

        // a parent takes the gesture over: the press ends as a release does, and moves show no toast
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The toast count before the moves is the baseline; five moves must not raise it.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 5; i++)
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, i, i, 0));
        assertEquals(toasts, ShadowToast.shownToastCount());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Cancel restores the idle image and calls onLongTouchUp, which completes the sequence
        // down, up, down, up.
        assertEquals(R.drawable.ptt_play_0, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("down", "up", "down", "up"), calls);
    }
}
