package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.OpenTokConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The video call view, built from its config but not attached, so the native call does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenTokViewTest {

    @Test
    public void swipesAndHangUpReachTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenTokConfig config = new OpenTokConfig();
        config.API_KEY = "1";
        config.SESSION_ID = "session";
        config.TOKEN = "token";
        List<String> calls = new ArrayList<>();
        OpenTokView view = new OpenTokView(activity, config, new OpenTokViewInterface() {
            @Override
            public void closeSession() {
                calls.add("close");
            }

            @Override
            public void translationY(int reservedHeight) {
                calls.add("translation " + reservedHeight);
            }
        });

        swipe(view, 0, 300);
        swipe(view, 300, 0);
        swipe(view, 0, 50); // too short to count
        view.findViewById(R.id.rl_logout).performClick();
        assertEquals("[translation -1, translation 0, close]", calls.toString());
    }

    private static void swipe(OpenTokView view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
