/*
 * Tests that LogFileManager copies the app's internal log to external storage and builds a mail
 * intent for it. Each test starts from a fresh Robolectric activity holding one internal log file.
 * The write permission decides whether a copy happens at all.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LogFileManagerTest {

    private Activity activity;
    private File log;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Places the log at filesDir/logs/ptt.log, where createLogFile is expected to read it.
        File logs = new File(activity.getFilesDir(), "logs");
        logs.mkdirs();
        log = new File(logs, "ptt.log");
        Files.write(log.toPath(), "login ok\n".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void exportWritesTheLogFileAndHandsItOn() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new LogFileManager().createLogFile(activity);
        File exported = new File(activity.getExternalFilesDir(null), "ptt.log");
        // The toast only shows once queued main-looper work has run, so the test polls for it: 250
        // rounds of 20 ms cap the wait near 5 seconds.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("login ok\n", new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        assertEquals("Logs was saved to the external directory", ShadowToast.getTextOfLatestToast());

        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(exported));
        // The mail step is checked on its own, with the exported file's Uri as the only
        // attachment.
        new LogFileManager().sendLogFileViaEmail(activity, uris);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(uris, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutTheWritePermissionItAsksAndCopiesNothing() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new LogFileManager().createLogFile(activity);
        // Waits before checking, so a late copy would still show up as a file.
        Thread.sleep(200);

        // With the permission denied, the test expects a permission request with code 112 instead
        // of a copy.
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(new File(activity.getExternalFilesDir(null), "ptt.log").exists());
        // Asking for the permission must leave the source log in place.
        assertTrue(log.exists());
    }
}
