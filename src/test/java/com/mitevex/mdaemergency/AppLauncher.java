package com.mitevex.mdaemergency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import stubs.backend.BackendStandIn;

/**
 * The host's part of the README's start command (not a test: surefire runs it only when asked
 * with -Dtest=AppLauncher): starts the backend stand-in, launches the app's launcher activity as
 * Android would, follows the screens it opens, and prints what the last one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BackendStandIn backend = new BackendStandIn(port);
        backend.start();
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next;
            // Each started activity is built with the intent that started it, so its extras reach
            // it.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            // Runs the pending main-thread tasks so updates posted by the last screen show before
            // printing.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Screen: " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, which reads [null] when it has no
            // hint.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
