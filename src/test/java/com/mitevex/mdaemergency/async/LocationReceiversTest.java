/*
 * Tests BootReceiver and AlarmReceiver by calling onReceive directly, then reading what
 * Robolectric recorded: the services started and stopped, and the alarms scheduled with
 * AlarmManager. setUp sets a user in WORK status with tracking on, and empties the
 * started-services queue so that each test sees only what its receivers start. The report alarm is
 * recognised by the GeofenceService component of the intent saved in its PendingIntent.
 */
package com.mitevex.mdaemergency.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.locations.GPSService;
import com.mitevex.mdaemergency.locations.geofencing.GeofenceService;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.ptt.PTTService;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiversTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setUserStatusAvailability(StatusAvailability.WORK);
        LocalDataManager.setIsTracking(true);
        // The app's own start may already have started services, so the queue is emptied before
        // the receivers run.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void bootStartsTrackingAndPtt() {
        // With PTT status "0", boot is expected to start PTTService as well.
        LocalDataManager.setPttStatus("0");
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // peek leaves the intent in the queue, so startedServices() below still sees GPSService
        // along with PTTService.
        Intent gps = shadowOf(app).peekNextStartedService();
        assertEquals(GPSService.class.getName(), gps.getComponent().getClassName());
        // The distance must be WORK's own distance; the -1 default makes a missing extra fail.
        assertEquals(StatusAvailability.WORK.getDistance(), gps.getIntExtra("LOCATION_DISTANCE", -1));
        assertEquals(true, startedServices().contains(PTTService.class.getName()));
        assertTrue(reportAlarmScheduled());
    }

    @Test
    public void aProviderChangeRestartsTrackingOrStopsItWhenTrackingIsOff() {
        Intent providersChanged = new Intent("android.location.PROVIDERS_CHANGED");
        new AlarmReceiver().onReceive(app, providersChanged);
        assertEquals(true, startedServices().contains(GPSService.class.getName()));

        // With tracking off, the same broadcast must stop GPSService and leave no report alarm
        // behind.
        LocalDataManager.setIsTracking(false);
        new AlarmReceiver().onReceive(app, providersChanged);
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(reportAlarmScheduled());
    }

    private boolean reportAlarmScheduled() {
        // Other alarms may also be scheduled, so each one is matched by the component of the
        // intent its PendingIntent holds.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(GeofenceService.class.getName()))
                return true;
        return false;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Drains the queue, so a second call returns only services started after the first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            names.add(intent.getComponent().getClassName());
        return names;
    }
}
