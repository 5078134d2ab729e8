package com.mitevex.mdaemergency.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.ui.LockPatternActivity;
import com.mitevex.mdaemergency.ui.LockPatternActivityTest;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStandIn;

/** Splash, registration, lock pattern and the main screen, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set only by tests that need server answers and left null otherwise, which is why tearDown
     * checks it.
     */
    BackendStandIn backend;
    int port;

    @Before
    public void setUp() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set before any activity is built. When no backend is started, requests to this address
        // find nothing listening, which the failed-registration test relies on.
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    @After
    public void tearDown() {
        // The setting stays at this machine, where nothing answers any more.
        if (backend != null)
            backend.stop();
    }

    /**
     * Polls up to 200 times. Each round sleeps 25 ms of real time, so work on other threads can go
     * on, then advances the paused main looper by 100 ms so posted callbacks and delays run. A
     * wait is capped at about 5 s of real time and 20 s of looper time, and the final assert fails
     * the test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void coldStartWithoutSessionOpensRegistration() {
        // With no stored session, the splash is expected to hand over to RegistrationActivity and
        // finish itself.
        assertNotNull(ServerManager.getInstance());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void registrationStoresTheSessionAndTheNextStartCreatesThePattern() throws Exception {
        backend = new BackendStandIn(port).start();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.et_phone)).setText("0501234567");
        registration.findViewById(R.id.btn_register).performClick();
        waitFor(registration::isFinishing);

        assertEquals(backend.received("User", "Registration").size(), 1);
        assertTrue(SessionHelper.getInstance().isSessionValid());
        assertNotNull(LocalDataManager.getAppUser().getID());
        Intent back = shadowOf(registration).getNextStartedActivity();
        // The intent back to the splash carries the after-registration flag; a splash built from
        // it must ask LockPatternActivity, with REQ_CREATE_PATTERN, to create a pattern.
        assertTrue(back.getBooleanExtra(Constants.IntentExtars.AFTER_REGISTRATION, false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        ShadowActivity.IntentForResult lock = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(Constants.REQ_CREATE_PATTERN, lock.requestCode);
    }

    @Test
    public void failedRegistrationStoresNothingAndSaysSo() throws Exception {
        // no backend listens on the port
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.et_phone)).setText("0501234567");
        // The wait ends once the latest alert dialog is one other than the progress dialog,
        // meaning the failure has been shown to the user.
        registration.findViewById(R.id.btn_register).performClick();
        // the progress dialog is one too
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);

        // After the failure the screen stays open, no session exists and no other activity was
        // started.
        assertFalse(registration.isFinishing());
        assertFalse(SessionHelper.getInstance().isSessionValid());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void startWithSessionGoesThroughTheLockToTheMainScreenAndItsDrawer() throws Exception {
        backend = new BackendStandIn(port).start();
        // A token, an app user and a current health declaration time are stored before the splash
        // is built, so it takes the lock-pattern path instead of registration.
        SessionHelper.getInstance().setToken("token");
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setHealthDeclarationDateTime(System.currentTimeMillis());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(splash).getNextStartedActivityForResult();
        // Robolectric does not chain activities, so the lock screen is built from the intent the
        // splash asked for, and its RESULT_OK is handed back to the splash with receiveResult.
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, forResult.intent).setup().get();
        // The shared test helper taps cells 1, 5, 9 and 8 as the pattern.
        LockPatternActivityTest.tap(lock, 1, 5, 9, 8);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(splash).receiveResult(forResult.intent, android.app.Activity.RESULT_OK, null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // visible() attaches the window so the drawer is laid out and can slide.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // the drawer slides as it is drawn, which computeScroll stands for here
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START); });
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Closing is checked with isDrawerVisible, because a drawer that is still sliding shut is
        // no longer open but is still visible.
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerVisible(GravityCompat.START); });
    }
}
