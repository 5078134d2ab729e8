/*
 * Checks CallLogManager over an SQLLiteManager database. Sessions added with newSession are stored
 * in the callLog table, and the listener receives a CallLog after each update. A second manager
 * over the same context reads every stored session back. The second test runs StrictMode leak
 * detection around a write and a fresh manager, keeping only violations whose message mentions the
 * callLog query.
 */
package il.org.cyneren.ptt.mada_new.managers;

import android.app.Application;
import android.os.StrictMode;

import il.org.cyneren.ptt.mada_new.db.SQLLiteManager;
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall;
import il.org.cyneren.ptt.mada_new.models.CallLog;
import il.org.cyneren.ptt.mada_new.models.Contact;
import il.org.cyneren.ptt.mada_new.models.Session;
import il.org.cyneren.ptt.mada_new.models.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLogManagerTest {

    @Test
    public void callsAreStoredAndListed() {
        Application context = RuntimeEnvironment.getApplication();
        CallLogManager callLogManager = new CallLogManager(new SQLLiteManager(context));
        List<CallLog> shown = new ArrayList<>();
        // shown collects every CallLog pushed to the listener; its last entry is the most recent
        // push.
        callLogManager.setCallLogInterface(shown::add);
        Contact bob = new Contact("b1", "bob", "Bob");
        callLogManager.newSession(new SessionData("m1", "ch1", bob, EDirectionCall.SEND));
        callLogManager.newSession(new SessionData("m2", "ch1", bob, EDirectionCall.SEND));
        callLogManager.newSession(new SessionData("m3", "ch1", bob, EDirectionCall.RECEIVED));
        callLogManager.updateSessionHeard("b1", "m2");

        // one row a contact and direction is shown, the newest
        CallLog last = shown.get(shown.size() - 1);
        // Three sessions for one contact give two rows here: one for SEND, where m2 is newer than
        // m1, and one for RECEIVED.
        assertEquals(2, last.size());

        // A new manager over a new SQLLiteManager on the same context must read all three rows,
        // each with its direction and with heard 1 only for m2.
        CallLog stored = new CallLogManager(new SQLLiteManager(context)).getCallLog();
        assertEquals(3, stored.size());
        for (Session session : stored) {
            assertEquals("b1", session.getContactId());
            assertEquals(session.getMessageId().equals("m2") ? 1 : 0, session.getHeard());
            assertEquals(session.getMessageId().equals("m3") ? EDirectionCall.RECEIVED : EDirectionCall.SEND, session.getDirection());
        }
    }

    @Test
    public void readingTheCallLogLeavesNoCursorOpen() {
        List<String> leaks = new ArrayList<>();
        // Runnable::run delivers each violation on the thread that detected it; only those naming
        // the callLog query are kept, so unrelated leaks do not fail the test.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, violation -> {
            if (violation.getMessage().contains("FROM callLog")) leaks.add(violation.getMessage());
        }).build());
        SQLLiteManager database = new SQLLiteManager(RuntimeEnvironment.getApplication());
        new CallLogManager(database).newSession(new SessionData("m1", "ch1", new Contact("b1", "bob", "Bob"), EDirectionCall.SEND));
        // A second manager is created over the stored row and then dropped; the loop forces
        // garbage collection and finalization up to five times, stopping early once a leak is
        // seen, so any cursor it left unclosed is reported.
        new CallLogManager(database);
        for (int i = 0; i < 5 && leaks.isEmpty(); i++) {
            System.gc();
            System.runFinalization();
        }
        // The VM policy is process-wide, so it is relaxed before asserting, even when the
        // assertion is about to fail.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(leaks.toString(), 0, leaks.size());
    }
}
