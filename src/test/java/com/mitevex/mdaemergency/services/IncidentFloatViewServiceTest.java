/*
 * Tests, under Robolectric, the static show entry points and the started service that shows
 * incident ids in a floating overlay view. Each test calls show, then builds the service from the
 * intent show left on the shadow application and reads the tv_text view inside
 * externalMessageView, where ids from later calls follow earlier ones on new lines. The overlay
 * permission is switched through ShadowSettings, and the closing delay is passed by idling the
 * main looper for set amounts of time.
 */
package com.mitevex.mdaemergency.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IncidentFloatViewServiceTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the queue makes getNextStartedService return only intents started within the
        // current test.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void showsTheIdsGivenAppendsLaterOnesAndClosesAfterTheDelay() {
        ShadowSettings.setCanDrawOverlays(true);
        // A 3000 ms delay puts the checks at 2900 ms and 3100 ms below on either side of it.
        LocalDataManager.setNotificationViewDelay(3000);
        // Returns true because overlays are allowed; the intent it starts is read back by
        // buildService on the next line and run as start id 1.
        assertTrue(IncidentFloatViewService.show(app, "17", true));
        ServiceController<IncidentFloatViewService> controller = Robolectric.buildService(IncidentFloatViewService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        IncidentFloatViewService service = controller.get();
        assertEquals("17", messages(service));

        assertTrue(IncidentFloatViewService.show(app, new ArrayList<>(Arrays.asList("18", "19"))));
        // The second intent goes straight to the existing instance as start id 2 instead of
        // building a new service, so the view keeps 17 and adds 18 and 19 under it.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals("17\n18\n19", messages(service));

        // The system lists it as running, as it does a started service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, IncidentFloatViewService.class);
        // The shadow ActivityManager reports no running services unless a list is set, so this
        // entry is what makes the service appear as running.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // 2900 ms is 100 ms short of the 3000 ms delay, so the service must not have stopped yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // 200 ms more brings the total to 3100 ms, past the delay, by which time the service has
        // stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aListAloneOpensTheView() {
        ShadowSettings.setCanDrawOverlays(true);
        // Only a list is given, with no single id, and it alone opens the view showing both ids on
        // separate lines.
        IncidentFloatViewService.show(app, new ArrayList<>(Arrays.asList("5", "6")));
        IncidentFloatViewService service = Robolectric.buildService(IncidentFloatViewService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        assertEquals("5\n6", messages(service));
    }

    @Test
    public void aStickyRestartWithNoIntentShowsNothing() {
        IncidentFloatViewService service = Robolectric.buildService(IncidentFloatViewService.class).create().get();
        // A null intent is what the system passes when it restarts a sticky service; the service
        // asks to stay sticky and creates no view.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertNull(service.externalMessageView);
    }

    @Test
    public void withoutTheOverlayPermissionItShowsNothingAndAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(IncidentFloatViewService.show(app, "17", true));
        // With overlays refused, show returns false and starts nothing, so the queue of started
        // services stays empty.
        assertNull(shadowOf(app).getNextStartedService());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IncidentFloatViewService.showPermissionWindows(activity, 7);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The data is "package:" followed by this app's package name, which points the overlay
        // settings screen at this app.
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
    }

    /**
     * Reads the text of the tv_text view; externalMessageView must already exist, so call it only
     * after the service has shown something.
     */
    private static String messages(IncidentFloatViewService service) {
        return ((TextView) service.externalMessageView.findViewById(R.id.tv_text)).getText().toString();
    }
}
