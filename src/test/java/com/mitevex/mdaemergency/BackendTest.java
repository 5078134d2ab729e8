package com.mitevex.mdaemergency;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitevex.mdaemergency.async.ServerManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/**
 * Tests of a class run against the backend stand-in on this machine, started before the app starts
 * (its start already sends).
 */
public abstract class BackendTest {

    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(0).start();
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort() + "/");
    }

    @AfterClass
    public static void stopBackend() {
        // The setting stays at this machine, where nothing answers any more.
        backend.stop();
    }

    /** Runs the main thread's tasks until condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
