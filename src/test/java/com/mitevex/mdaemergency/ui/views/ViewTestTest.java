/*
 * Checks that a ViewTest, once it dispatches a touch, shows that event's action as its text:
 * "action: " followed by the numeric MotionEvent action code.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTestTest {

    @Test
    public void showsTheActionOfEachTouch() {
        ViewTest view = new ViewTest(RuntimeEnvironment.getApplication());
        // The view is never laid out or attached; a move at the origin is dispatched to it
        // directly, and its text must already reflect it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        assertEquals("action: " + MotionEvent.ACTION_MOVE, view.getText().toString());
    }
}
