package com.mitevex.mdaemergency.locations.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.enums.eReportLocation;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class GeofenceServiceTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setIsTracking(true);
    }

    @Test
    public void reportsTheFixAndTheStatusToTheBackend() throws InterruptedException {
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // HOME is passed so its number can be checked in the report.
        Intent intent = new Intent(app, GeofenceService.class).putExtra(GeofenceService.EXTRA_STATUS_AVAILABILITY, StatusAvailability.HOME);
        Robolectric.buildService(GeofenceService.class, intent).create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.77);
        fix.setLongitude(35.21);
        fix.setAccuracy(12);
        // The count is taken first because the shared backend still holds reports from earlier
        // tests.
        int before = backend.received("Location", "ReportLocation").size();
        shadowOf(locationManager).simulateLocation(fix);
        waitFor(() -> backend.received("Location", "ReportLocation").size() > before);

        JsonObject report = BackendStandIn.data(backend.received("Location", "ReportLocation").get(before)).getAsJsonObject();
        assertEquals(31.77, report.get("Lat").getAsDouble(), 1e-9);
        assertEquals(35.21, report.get("Lon").getAsDouble(), 1e-9);
        // Status carries the status's number, and ServiceSender carries the ordinal of
        // AlarmLocation.
        assertEquals(StatusAvailability.HOME.getNum(), report.get("Status").getAsInt());
        assertEquals(eReportLocation.AlarmLocation.ordinal(), report.get("ServiceSender").getAsInt());
        // The next report comes when the user leaves the fence around this fix.
        assertTrue(GeofencingRegisterer.getInstance(app).isRegisters());
    }

    @Test
    public void fencesAreQueuedRegisteredAndRemovedAndLeavingOneReportsAgain() {
        GeofencingRegisterer registerer = GeofencingRegisterer.getInstance(app);
        // The registerer is a single shared instance that the first test leaves with a fence, so
        // it is emptied before new fences are added.
        registerer.removeGeofences();
        registerer.addGeofence(32.1, 34.8);
        // The second fence is given a 50 radius; the first uses the default.
        registerer.addGeofence(32.2, 34.9, 50);
        // isRegisters is already true once fences are queued, before any registration.
        assertTrue(registerer.isRegisters());

        registerer.registerGeofences();
        // Play services has no service here: the connection it would report is given.
        registerer.onConnected(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Transitions must go to GeofencingBroadcastReceiver with the ACTION_PROCESS_UPDATES
        // action.
        Intent transitions = shadowOf(registerer.getRequestPendingIntent()).getSavedIntent();
        assertEquals("ACTION_PROCESS_UPDATES", transitions.getAction());
        assertEquals(GeofencingBroadcastReceiver.class.getName(), transitions.getComponent().getClassName());

        registerer.clearGeofences();
        // clearGeofences still leaves isRegisters true; only removeGeofences turns it false.
        assertTrue(registerer.isRegisters());
        registerer.removeGeofences();
        assertFalse(registerer.isRegisters());

        shadowOf(app).clearStartedServices();
        // The transition is added by hand under the extra key that Play services uses, on a copy
        // of the registered intent.
        new GeofencingBroadcastReceiver().onReceive(app, new Intent(transitions)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT));
        assertEquals(GeofenceService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aGeofenceErrorOrAnEntryReportsNothing() {
        shadowOf(app).clearStartedServices();
        GeofencingBroadcastReceiver receiver = new GeofencingBroadcastReceiver();
        // One intent carries an error code and the other an entry transition; neither may start a
        // service.
        receiver.onReceive(app, new Intent().putExtra("gms_error_code", 1000));
        receiver.onReceive(app, new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER));

        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
