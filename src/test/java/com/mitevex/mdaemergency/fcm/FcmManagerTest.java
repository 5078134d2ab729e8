package com.mitevex.mdaemergency.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.alwaysOn.AlwaysInActivity;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.services.IncidentFloatViewService;
import com.mitevex.mdaemergency.services.SoundService;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FcmManagerTest extends BackendTest {

    private Application app;
    private FCMNotificationIntentService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setupService runs the service through creation, the same as the system would before a
        // message arrives.
        service = Robolectric.setupService(FCMNotificationIntentService.class);
        notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The queue is emptied so the tests see only the services that pushes start.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void aMessageShowsItsNotificationOrTheIncidentFloatView() {
        push("message", "Meeting at 8", FcmManager.MESSAGE_TYPE, "0", FcmManager.MESSAGE_ID, "41");
        // Type 0 posts notification 0 with the message as its text.
        assertEquals("Meeting at 8", text(0));

        ShadowSettings.setCanDrawOverlays(true);
        // Type 2 with overlays allowed starts the float view, carrying the message id, in place of
        // notification 2.
        push("message", "Team call", FcmManager.MESSAGE_TYPE, "2", FcmManager.MESSAGE_ID, "42");
        Intent floatView = shadowOf(app).getNextStartedService();
        assertEquals(IncidentFloatViewService.class.getName(), floatView.getComponent().getClassName());
        assertEquals("42", floatView.getStringExtra("extra_MessageId"));
        assertNull(shadowOf(notifications).getNotification(2));

        // An unknown type starts nothing and posts nothing, so only type 0's notification remains.
        push("message", "?", FcmManager.MESSAGE_TYPE, "9");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aCallOpensTheTravelCardAndItsCancelRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // The call itself travels as JSON under DATA, and the message becomes the text of
        // notification 1.
        push("message", "Call 12", FcmManager.MESSAGE_TYPE, "1", FcmManager.DATA, "{\"MissionNum\":12,\"Address\":\"Herzl 5\"}");
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(AlwaysInActivity.class.getName(), card.getComponent().getClassName());
        AlwaysInActivity activity = Robolectric.buildActivity(AlwaysInActivity.class, card).setup().get();
        assertEquals("Call 12", text(1));

        // A type 4 push with no message finishes the card, removes notification 1 and clears the
        // stored call.
        push(FcmManager.MESSAGE_TYPE, "4");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(notifications).getNotification(1));
        assertNull(FcmManager.firstResponderCall);
    }

    @Test
    public void anEmergencyPlaysItsSound() {
        // SOUNDS holds a comma-separated list.
        push("message", "Emergency", FcmManager.MESSAGE_TYPE, "3", FcmManager.SOUNDS, "m1,m2");
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Emergency", text(3));
    }

    @Test
    public void aPttRegistrationPushStartsThePttService() {
        LocalDataManager.setPttStatus("0");
        // With PTT status "0", DATA_TYPE "2" must start PTTService.
        push(FcmManager.DATA_TYPE, "2");
        assertEquals(PTTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsSentToTheBackend() throws InterruptedException {
        int before = backend.received("User", "UpdateToken").size();
        service.onNewToken("token-7");
        // Polls up to 250 times at 20 ms, about five seconds; if nothing arrives, get(before)
        // below fails.
        for (int i = 0; i < 250 && backend.received("User", "UpdateToken").size() == before; i++)
            Thread.sleep(20);

        // The token must arrive as the FcmToken field of the request's data.
        assertEquals("token-7", BackendStandIn.data(backend.received("User", "UpdateToken").get(before)).getAsJsonObject().get("FcmToken").getAsString());
    }

    private void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // Keys sit at even indexes with their values after them; an odd count of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2)
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(message.build());
    }

    private String text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // A missing notification throws NullPointerException here; missing text comes back as
        // "null".
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
