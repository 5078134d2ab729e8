package com.mitevex.mdaemergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest extends BackendTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUser user = new AppUser();
        user.iD = "77";
        // Lines are kept only for developer users, so each test starts as one;
        // otherUsersLinesAreNotKept turns this off.
        LocalDataManager.setAppUser(user);
        LocalDataManager.setIsDevUser(true);
    }

    @Test
    public void aDeveloperUsersLinesAreKeptNewestFirstAndCleared() {
        Logger.i("test_gps", "fix 1");
        Logger.e("test_server", "no answer", new IOException("timeout"));

        // The filter TEST_ matches both lower-case tags once stored upper-cased, and the error,
        // logged last, comes first.
        List<Logger.Line> lines = Logger.getLogLines("TEST_");
        assertEquals(2, lines.size());
        assertEquals("TEST_SERVER", lines.get(0).Tag);
        assertTrue(lines.get(0).isError);
        assertTrue(lines.get(0).Log.startsWith("ERROR:no answer\njava.io.IOException: timeout"));
        assertEquals("77", lines.get(1).UserId);
        // The lower-case filter gps still finds the upper-cased TEST_GPS line.
        assertEquals(1, Logger.getLogLines("gps").size());
        assertTrue(Logger.getLogsString().contains(":  TEST_GPS fix 1\n"));

        Logger.clear(app);
        assertTrue(Logger.getLogLines("").isEmpty());
        assertEquals("", Logger.getLogsString());
    }

    @Test
    public void otherUsersLinesAreNotKept() {
        LocalDataManager.setIsDevUser(false);
        Logger.i("test_gps", "fix 1");
        assertTrue(Logger.getLogLines("TEST_").isEmpty());
    }

    @Test
    public void theNewest1500LinesAreKeptAndLongOnesShortened() {
        StringBuilder stored = new StringBuilder();
        // Builds 1500 stored lines in the form the logger reads: tag, message, a time and a fourth
        // field of 0, joined by @#@, each line ended by a semicolon.
        for (int i = 0; i < 1500; i++)
            stored.append("OLD@#@line ").append(i).append("@#@01/01/2024 10:00@#@0;");
        app.getSharedPreferences("Logger", Context.MODE_PRIVATE).edit().putString("log", stored.toString()).commit();
        Logger.init(app);

        // A 250-character message; adding it to 1500 stored lines pushes the oldest one out.
        Logger.i("test_new", new String(new char[250]).replace('\0', 'x'));
        List<Logger.Line> lines = Logger.getLogLines("");
        assertEquals(1500, lines.size());
        assertTrue(lines.get(0).Log.endsWith("...(250)"));
        // The suffix ...(250) is 8 characters and gives the original length, so 208 means 200
        // characters of the message are kept.
        assertEquals(208, lines.get(0).Log.length());
        assertEquals("line 1498", lines.get(1499).Log);

        // a message with a semicolon is read back after a restart with the rest
        Logger.i("test_new", "lat;lng");
        // The log reaches preferences only after a while, so the test waits until the message is
        // stored before init reads it again.
        waitFor(() -> app.getSharedPreferences("Logger", Context.MODE_PRIVATE).getString("log", "").contains("TEST_NEW@#@lat;lng@#@"));
        Logger.init(app);
        assertEquals("lat;lng", Logger.getLogLines("test_new").get(0).Log);
        assertEquals(1500, Logger.getLogLines("").size());
    }

    @Test
    public void theSentLogsReachTheBackend() throws InterruptedException {
        // Clearing first keeps the sent log small; the count taken before sending tells the new
        // SendLogs request apart from earlier ones.
        Logger.clear(app);
        Logger.i("test_send", "to the server");
        int before = backend.received("Logs", "SendLogs").size();
        // what the settings row that sends the logs does
        ServerManager.getInstance().sendLogs(Logger.getLogParams(), null);
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each time so work posted
        // there runs.
        for (int i = 0; i < 250 && backend.received("Logs", "SendLogs").size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Any entry whose Log equals the message counts, since other lines may be sent along with
        // it.
        JsonArray sent = BackendStandIn.data(backend.received("Logs", "SendLogs").get(before)).getAsJsonObject().getAsJsonArray("Logs");
        boolean found = false;
        for (int i = 0; i < sent.size(); i++)
            found |= "to the server".equals(sent.get(i).getAsJsonObject().get("Log").getAsString());
        assertTrue(found);
        // The first entry's tag must be sent as a value, not as JSON null.
        assertFalse(sent.get(0).getAsJsonObject().get("Tag").isJsonNull());
    }
}
