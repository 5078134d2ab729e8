package com.mitevex.mdaemergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.acra.ACRA;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import stubs.backend.ServicesModule;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends BackendTest {

    private static ServicesModule services;

    @BeforeClass
    public static void registerServices() {
        services = ServicesModule.register(backend);
    }

    @Test
    public void aCrashReportIsPostedAsAFormWithTheMappedFieldsToTheBackend() throws Exception {
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/CrashReport", ACRA.getConfig().formUri());

        // From Android 10 the phone's device id is refused to apps: the Android id stands in.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // With reading the phone state denied just above, this Android id is what the DeviceId
        // field is expected to carry.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c");
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash-7"));
        // Polls up to 500 times every 20 ms, about 10 s, since the report is sent off the test
        // thread.
        for (int i = 0; i < 500 && services.crashReports().isEmpty(); i++)
            Thread.sleep(20);

        Map<String, String> report = services.crashReports().get(0);
        assertTrue(report.get("StackTrace").contains("IllegalStateException: crash-7"));
        assertTrue(report.containsKey("VersionName"));
        assertEquals("1", report.get("VersionCode"));
        // ACRA's own field name STACK_TRACE must not appear; only the mapped StackTrace is sent.
        assertFalse(report.containsKey("STACK_TRACE"));
        assertEquals("1", report.get("MobileType"));
        assertEquals("5f2a9c", report.get("DeviceId"));

        // a report the backend did not take is kept and sent with the next one
        String formUri = ACRA.getConfig().formUri();
        int closedPort;
        // Binding port 0 and closing the socket yields a local port with no listener, so sending
        // there fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ACRA.getConfig().setFormUri("http://127.0.0.1:" + closedPort + "/CrashReport");
        sendAnotherReport("crash-8");
        ACRA.getConfig().setFormUri(formUri);
        sendAnotherReport("crash-9");
        // crash-8 arriving shows the report that failed was kept and sent along with crash-9;
        // waitFor also runs the main thread's tasks meanwhile.
        waitFor(() -> services.crashReports().stream().anyMatch(r -> r.get("StackTrace").contains("crash-8")));
    }

    /** Reports a second after the earlier report, so its file takes another name, once ACRA's sending has ended. */
    private static void sendAnotherReport(String message) throws InterruptedException {
        awaitSending();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException(message));
        awaitSending();
    }

    /**
     * Joins each live thread whose class name is ACRA's SendWorker; with none running it returns
     * at once.
     */
    private static void awaitSending() throws InterruptedException {
        for (Thread sending : Thread.getAllStackTraces().keySet())
            if (sending.getClass().getName().equals("org.acra.SendWorker"))
                sending.join();
    }
}
