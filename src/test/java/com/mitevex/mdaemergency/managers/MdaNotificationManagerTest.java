/*
 * Robolectric tests of how the status notification and the keep-alive service follow two stored
 * flags, the PTT status and tracking. Each test starts with PTT status "1" and tracking off, a
 * state in which no status notification is built. The tests then change the flags through
 * LocalDataManager. After each change they call updateMainNotification or start the service, and
 * read the posted notification back through the NotificationManager shadow by
 * NOTIFICATION_STATUS_ID.
 */
package com.mitevex.mdaemergency.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.services.KeepAliveService;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MdaNotificationManagerTest extends BackendTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // LocalDataManager holds static state that outlives a test, so both flags are set here
        // again before every test.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        LocalDataManager.setPttStatus("1");
        LocalDataManager.setIsTracking(false);
    }

    @Test
    public void theStatusNotificationStandsWhilePttOrTrackingIsOnAndFollowsThem() {
        // With PTT status "1" and tracking off, nothing is built, so there is nothing to post.
        assertNull(MdaNotificationManager.buildMainNotification(app));

        // Tracking alone is enough to post an ongoing notification on CHANNEL_STATUS, titled with
        // the app name.
        LocalDataManager.setIsTracking(true);
        MdaNotificationManager.updateMainNotification(app);
        Notification tracking = shadowOf(notifications).getNotification(MdaNotificationManager.NOTIFICATION_STATUS_ID);
        assertEquals(app.getString(R.string.app_name), title(tracking));
        assertEquals(MdaNotificationManager.CHANNEL_STATUS, tracking.getChannelId());
        assertTrue((tracking.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Tracking stays on, so the notification stays, but PTT status "0" gives it a different
        // title; only the inequality is checked.
        LocalDataManager.setPttStatus("0");
        MdaNotificationManager.updateMainNotification(app);
        assertNotEquals(app.getString(R.string.app_name),
                title(shadowOf(notifications).getNotification(MdaNotificationManager.NOTIFICATION_STATUS_ID)));

        // Setting both back to the off state makes the update remove the notification, so the
        // shadow has none under the id.
        LocalDataManager.setPttStatus("1");
        LocalDataManager.setIsTracking(false);
        MdaNotificationManager.updateMainNotification(app);
        assertNull(shadowOf(notifications).getNotification(MdaNotificationManager.NOTIFICATION_STATUS_ID));
    }

    @Test
    public void keepAliveServiceStopsItselfWhenNeitherIsOn() {
        // startCommand(0, 1) passes flags 0 and start id 1; with neither flag on, the service
        // stops itself from within onStartCommand.
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // A fresh service with tracking on keeps running and posts the status notification itself.
        LocalDataManager.setIsTracking(true);
        controller = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.app_name),
                title(shadowOf(notifications).getNotification(MdaNotificationManager.NOTIFICATION_STATUS_ID)));

        // The system restarts the sticky service with no intent.
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 2));
    }

    /**
     * String.valueOf turns a missing title into the text "null" instead of throwing, so an absent
     * title fails the equality checks rather than crashing.
     */
    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
