/*
 * Robolectric tests for the travel card that is shown over other apps. setUp places a
 * first-responder call in FcmManager's static field, and open() asks AlwaysOnManager to show the
 * card the way a push would, then builds AlwaysInActivity from the intent that request started.
 * The tests read the card's text views, and check that a click on its root view or the back key
 * finishes the activity. They also check that without overlay permission no activity is started at
 * all.
 */
package com.mitevex.mdaemergency.alwaysOn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.fcm.FcmManager;
import com.mitevex.mdaemergency.models.FirstResponderPayload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AlwaysOnTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted before each test, and the permission test turns it off
        // again itself.
        ShadowSettings.setCanDrawOverlays(true);
        FirstResponderPayload call = new FirstResponderPayload();
        call.AcceptanceCallTime = "12:40";
        call.MissionNum = 3051;
        call.Address = "Herzl 5, Rishon LeZion";
        call.DispatchingType = "ALS";
        call.MedicalClassification = "Chest pain";
        // The card takes its call from this static field, so it must be set before open() builds
        // the activity.
        FcmManager.firstResponderCall = call;
    }

    @Test
    public void theTravelCardShowsTheCallAndItsCloseDismissesIt() {
        AlwaysInActivity activity = open();
        assertEquals("12:40", text(activity, R.id.tv_date));
        assertEquals("3051", text(activity, R.id.tv_counter));
        assertEquals("Herzl 5, Rishon LeZion", text(activity, R.id.tv_address));
        assertEquals("ALS", text(activity, R.id.tv_code));
        assertEquals("Chest pain", text(activity, R.id.tv_medicalCode));
        assertFalse(activity.isFinishing());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // A click on the first child of the content frame, which is the card's root view, must
        // finish the activity.
        content.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDismissesTheCard() {
        AlwaysInActivity activity = open();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheOverlayPermissionNothingOpensFromTheBackground() {
        ShadowSettings.setCanDrawOverlays(false);
        AlwaysOnManager.INSTANCE.startOverlayDisplay(app, eAlwaysOnViewType.TravelNotification);
        // With the permission off, startOverlayDisplay starts nothing, so Robolectric's queue of
        // started activities yields null.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Opens the card as a push does, through AlwaysOnManager. */
    private AlwaysInActivity open() {
        AlwaysOnManager.INSTANCE.startOverlayDisplay(app, eAlwaysOnViewType.TravelNotification);
        Intent host = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent AlwaysOnManager started, not from a fresh one, so
        // it sees what a real launch would.
        return Robolectric.buildActivity(AlwaysInActivity.class, host).setup().get();
    }

    private static String text(AlwaysInActivity activity, int id) {
        // An id missing from the layout makes findViewById return null, and the test then fails
        // here with a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
