package com.mitevex.mdaemergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mitevex.mdaemergency.async.ServerManager;

import org.acra.ACRA;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.backend.BackendStandIn;
import stubs.backend.ServicesModule;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private static BackendStandIn backend;
    private static ServicesModule services;

    @BeforeClass
    public static void startBackend() throws Exception {
        // before the app starts: it takes the report address then
        backend = new BackendStandIn(0).start();
        services = ServicesModule.register(backend);
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        // The setting stays at this machine, where nothing answers any more.
        backend.stop();
    }

    @Test
    public void aCrashReportIsPostedAsAFormWithTheMappedFieldsToTheBackend() throws InterruptedException {
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/CrashReport", ACRA.getConfig().formUri());

        // From Android 10 the phone's device id is refused to apps: the Android id stands in.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c");
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash-7"));
        for (int i = 0; i < 500 && services.crashReports().isEmpty(); i++)
            Thread.sleep(20);

        Map<String, String> report = services.crashReports().get(0);
        assertTrue(report.get("StackTrace").contains("IllegalStateException: crash-7"));
        assertTrue(report.containsKey("VersionName"));
        assertEquals("1", report.get("VersionCode"));
        assertFalse(report.containsKey("STACK_TRACE"));
        assertEquals("1", report.get("MobileType"));
        assertEquals("5f2a9c", report.get("DeviceId"));
    }
}
