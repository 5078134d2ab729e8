/*
 * Tests ServerManager's HTTP calls against a BackendStandIn on a free local port. The URL goes
 * into a system property before the application starts, and setUp initialises the helpers the app
 * uses. call() sends a request with a callback that stores its answer, then polls while idling the
 * main looper so callbacks posted to the main thread run, and fails after ten seconds. One test
 * checks that registration stores a session and a user whose token later requests carry. The other
 * starts no backend and expects a failure delivered on the main thread.
 */
package com.mitevex.mdaemergency.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;
import com.mitevex.mdaemergency.utils.SharedData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    private static int port;
    private BackendStandIn backend;

    /**
     * Set before the application starts, so its own calls at start stay on this machine too.
     */
    @BeforeClass
    public static void pointAtThisMachine() throws Exception {
        // Port 0 makes the system choose a free port; the socket closes at once, leaving the port
        // for BackendStandIn to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void forget() {
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @Before
    public void setUp() {
        // as the application's onCreate joins them
        Context context = RuntimeEnvironment.getApplication();
        SharedData.init(context);
        ServerManager.init(context);
        SessionHelper.init();
    }

    @After
    public void tearDown() {
        // backend stays null when a test starts none, as in the server-down test.
        if (backend != null)
            backend.stop();
    }

    @Test
    public void registrationStoresTheSessionThatLaterCallsCarry() throws Exception {
        backend = new BackendStandIn(port).start();
        JsonObject feature = new JsonObject();
        feature.addProperty("Description", "Bike");
        feature.addProperty("FeatureType", 5);
        JsonArray features = new JsonArray();
        features.add(feature);
        backend.setFeatures(features);

        MdaServerTask.CallBack registered = call(cb -> ServerManager.getInstance().registration("0501234567", cb));
        assertTrue(registered.success);
        // Registration must leave a valid session and store the phone number as the user name.
        assertTrue(SessionHelper.getInstance().isSessionValid());
        assertEquals("0501234567", LocalDataManager.getUserName());

        MdaServerTask.CallBack answer = call(cb -> ServerManager.getInstance().getFeatures(cb));
        assertTrue(answer.success);
        assertEquals("Bike", ServerManager.getInstance().features.get(0).Description);
        JsonObject sent = backend.received("User", "GetFeatures").get(0);
        // The token in the later GetFeatures request must equal the access token that registration
        // stored.
        assertEquals(LocalDataManager.getAccessToken(), sent.get("token").getAsString());
        // The user ID in registration's raw answer, under its User object, must match the stored
        // app user.
        JsonObject user = JsonParser.parseString(registered.getAnswer().getResult()).getAsJsonObject().getAsJsonObject("User");
        assertEquals(user.get("ID").getAsString(), LocalDataManager.getAppUser().getID());
    }

    @Test
    public void serverDownAnswersFailureOnTheMainThread() throws Exception {
        AtomicReference<Looper> looper = new AtomicReference<>();
        // The wrapper records the looper current when the answer arrives, then passes the answer
        // on to the waiting callback.
        MdaServerTask.CallBack answer = call(cb -> ServerManager.getInstance().getFeatures(result -> {
            looper.set(Looper.myLooper());
            cb.getResult(result);
        }));
        assertFalse(answer.success);
        // On failure the answer's jsonData is the empty string, and features stays unfilled.
        assertEquals("", answer.jsonData);
        assertSame(Looper.getMainLooper(), looper.get());
        assertNull(ServerManager.getInstance().features);
    }

    private interface Call {
        void send(MdaServerTask.MdaServerCallback callback);
    }

    private static MdaServerTask.CallBack call(Call call) throws InterruptedException {
        AtomicReference<MdaServerTask.CallBack> result = new AtomicReference<>();
        // The reference lets the callback store the answer; null means no answer yet.
        call.send(result::set);
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no answer");
            Thread.sleep(10);
            // Idling runs the main-thread tasks queued so far, where answers are delivered;
            // without it the loop would only end at the timeout.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
