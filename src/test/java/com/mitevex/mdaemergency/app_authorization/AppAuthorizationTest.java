package com.mitevex.mdaemergency.app_authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.enums.eReportLocation;
import com.mitevex.mdaemergency.locations.MdaLocationManager;
import com.mitevex.mdaemergency.remote_config.RemoteConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.ServicesModule;

@RunWith(RobolectricTestRunner.class)
public class AppAuthorizationTest extends BackendTest {

    private static ServicesModule services;
    private Application app;

    @BeforeClass
    public static void registerServices() {
        // Registered once for the whole class on the static backend, so it is kept in a static
        // field that @BeforeClass can fill.
        services = ServicesModule.register(backend);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withTheRemoteSettingOnAMockFixIsRefusedAndARealOneReported() throws InterruptedException {
        // Here "True" turns the check on, while otherwiseAMockFixPasses uses "true" and expects a
        // mock fix to pass, so the exact case of the value matters.
        useRemoteSetting("True");
        Location mock = fix(true);
        assertTrue(AppAuthorization.isMockLocation(mock));
        assertFalse(AppAuthorization.isMockLocation(fix(false)));

        // The count is taken first because the shared backend still holds requests from earlier
        // tests.
        int before = backend.received("Location", "ReportLocation").size();
        MdaLocationManager.reportLocation(mock, eReportLocation.GPSService, StatusAvailability.AVAILABLE);
        MdaLocationManager.reportLocation(fix(false), eReportLocation.GPSService, StatusAvailability.AVAILABLE);
        waitFor(() -> backend.received("Location", "ReportLocation").size() > before);
        // After the first report arrives, the pause gives a late report of the mock fix time to
        // arrive, so the assert below can require exactly one more report.
        Thread.sleep(200);
        assertEquals(before + 1, backend.received("Location", "ReportLocation").size());
    }

    @Test
    public void otherwiseAMockFixPasses() throws InterruptedException {
        useRemoteSetting("true");
        assertFalse(AppAuthorization.isMockLocation(fix(true)));
        // A null location also counts as not mock.
        assertFalse(AppAuthorization.isMockLocation(null));
    }

    @Test
    public void isSideLoadedAnswersFromTheInstaller() {
        // With no installer recorded, the app counts as side-loaded; the Play Store's package
        // clears it, and any other store's name sets it again.
        assertTrue(AppAuthorization.isSideLoaded(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertFalse(AppAuthorization.isSideLoaded(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.store");
        assertTrue(AppAuthorization.isSideLoaded(app));
    }

    /** The setting as the backend gives it, fetched as the app's start fetches it. */
    private void useRemoteSetting(String value) throws InterruptedException {
        services.setConfiguration(RemoteConfig.CHECK_MOCK_LOCATION, value);
        MdaLocationManager.init(app);
        // Polls until the cache holds this exact value, so a value cached by an earlier test is
        // not taken for the new fetch.
        waitFor(() -> value.equals(RemoteConfig.getInstance().getConfigurationFromCache(RemoteConfig.CHECK_MOCK_LOCATION)));
    }

    private static Location fix(boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.0);
        location.setLongitude(34.9);
        location.setMock(mock);
        return location;
    }
}
