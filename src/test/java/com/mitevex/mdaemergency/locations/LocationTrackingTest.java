/*
 * Tests the location-tracking pieces with Robolectric shadows. These are AlarmLocation's
 * scheduling of the GeofenceService report alarm, GPSService's location requests and its GPS-state
 * broadcast, and LocationTask's delivery of a fix or its stop. setUp sets an AVAILABLE user with
 * tracking on and fine-location permission, empties the started-services queue, and keeps the
 * alarm and location shadows the tests read. Result records LocationTask's callbacks for the
 * assertions.
 */
package com.mitevex.mdaemergency.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.locations.geofencing.GeofenceService;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest extends BackendTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setUserStatusAvailability(StatusAvailability.AVAILABLE);
        LocalDataManager.setIsTracking(true);
        // Fine location is granted here; the last test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).clearStartedServices();
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
    }

    @Test
    public void setAlarmSchedulesTheReportAndStartsGeofenceServiceAndCancelAlarmCancels() {
        AlarmLocation alarmLocation = new AlarmLocation();
        alarmLocation.setAlarm(app, StatusAvailability.AVAILABLE);

        // For AVAILABLE the report repeats every 60 000 ms, one minute.
        assertEquals(60_000, reportAlarm().getIntervalMs());
        // setAlarm also starts GeofenceService at once, passing the status as an extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceService.class.getName(), started.getComponent().getClassName());
        assertSame(StatusAvailability.AVAILABLE, started.getSerializableExtra("status_availability"));

        // A new instance, as after a restart of the app, cancels the same alarm.
        new AlarmLocation().cancelAlarm(app);
        assertNull(reportAlarm());
    }

    @Test
    public void setAlarmDoesNothingWhenNotAvailableOrNotTracking() {
        // Two cases: a NOT_AVAILABLE status, then AVAILABLE with tracking off; neither may
        // schedule the alarm or start a service.
        LocalDataManager.setUserStatusAvailability(StatusAvailability.NOT_AVAILABLE);
        new AlarmLocation().setAlarm(app, StatusAvailability.NOT_AVAILABLE);
        LocalDataManager.setUserStatusAvailability(StatusAvailability.AVAILABLE);
        LocalDataManager.setIsTracking(false);
        new AlarmLocation().setAlarm(app, StatusAvailability.AVAILABLE);

        assertNull(reportAlarm());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void gpsServiceRequestsTheGivenDistanceAndBroadcastsTheGpsState() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The extras give a 5000 ms interval and a 50 m distance.
        Intent intent = new Intent(app, GPSService.class).putExtra("LOCATION_INTERVAL", 5000).putExtra("LOCATION_DISTANCE", 50);
        Robolectric.buildService(GPSService.class, intent).create().startCommand(0, 1);

        List<LocationRequest> requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(1, requests.size());
        // The 50 m distance must reach the request as its minimum update distance, compared
        // exactly.
        assertEquals(50f, requests.get(0).getMinUpdateDistanceMeters(), 0);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Idling delivers the provider change to the service on the main looper, which then sends
        // its broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent state = null;
        // The last GPS-state broadcast is kept; if none was sent, state stays null and the assert
        // below throws.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            if (GPSService.GPS_ENABLED_ACTION.equals(broadcast.getAction()))
                state = broadcast;
        // The default of true makes a missing extra fail.
        assertFalse(state.getBooleanExtra(GPSService.GPS_ENABLED_EXTRA, true));
    }

    @Test
    public void gpsServiceStartedAgainKeepsOneRequestThatDestroyRemoves() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app, GPSService.class).putExtra("LOCATION_INTERVAL", 5000).putExtra("LOCATION_DISTANCE", 50);
        // A second startCommand must replace the request, not add another.
        ServiceController<GPSService> service = Robolectric.buildService(GPSService.class, intent).create().startCommand(0, 1).startCommand(0, 2);
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());

        service.destroy();
        // Destroying the service must remove its location request.
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void locationTaskGivesTheFirstFix() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Result result = new Result();
        new LocationTask(LocationManager.GPS_PROVIDER).start(app, 5, result);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        locations.simulateLocation(fix);
        // The fix reaches the callback only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, result.fixes.size());
        assertEquals(32.08, result.fixes.get(0).getLatitude(), 1e-9);
        // A delivered fix does not call onStop.
        assertFalse(result.stopped);
    }

    @Test
    public void locationTaskStopsWithoutAFixWhenNoProviderAnswers() throws InterruptedException {
        Result result = new Result();
        // GPS is never enabled here, so no fix comes; the loop waits up to 100 × 50 ms for onStop.
        new LocationTask(LocationManager.GPS_PROVIDER).start(app, 1, result);
        for (int i = 0; i < 100 && !result.stopped; i++)
            Thread.sleep(50);

        assertTrue(result.stopped);
        assertTrue(result.fixes.isEmpty());
    }

    @Test
    public void locationTaskStopsAtOnceWithoutLocationPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Result result = new Result();
        new LocationTask(LocationManager.GPS_PROVIDER).start(app, 5, result);

        // No wait comes before this assert, so onStop must be called during start itself.
        assertTrue(result.stopped);
    }

    /** The alarm that starts GeofenceService; the app's start may add the PTT service's. */
    private ShadowAlarmManager.ScheduledAlarm reportAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(GeofenceService.class.getName()))
                return alarm;
        return null;
    }

    /**
     * Collects what LocationTask reports; stopped is volatile because the timeout test reads it in
     * a sleep loop.
     */
    static class Result implements LocationTask.LocationCallBack {
        final List<Location> fixes = new ArrayList<>();
        volatile boolean stopped;

        @Override
        public void onReceived(Location location) {
            fixes.add(location);
        }

        @Override
        public void onStop() {
            stopped = true;
        }

        @Override
        public void onLog(String provider, String message) {
        }
    }
}
