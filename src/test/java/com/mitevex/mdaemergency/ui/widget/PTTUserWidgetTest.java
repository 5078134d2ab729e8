/*
 * Runs the PTT widgets through Robolectric with a local HTTP backend. setUp clears the static
 * singletons, starts BackendStandIn on a free port and points ServerManager at it before init. It
 * then builds SharedData, resets the PTT status and takes the shadow AppWidgetManager. Each test
 * creates a widget, clicks its call button and reads the next started activity. The last test
 * carries that intent through SplashActivity and MainActivity until a PTTDialog appears.
 */
package com.mitevex.mdaemergency.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.mdaemergency.AppPreferencesManager;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.ptt.ChanelData;
import com.mitevex.mdaemergency.ptt.PTTDialog;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.LockPatternActivity;
import com.mitevex.mdaemergency.ui.PTTWidgetActivity;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.ui.main.SplashActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.SessionHelper;
import com.mitevex.mdaemergency.utils.SharedData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

import stubs.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two PTT widgets: the per-contact widget's configure screen saves the chosen contact, and
 * each widget opens the splash screen with the PTT extras, which the main screen turns into the
 * talk dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PTTUserWidgetTest {
    private Application app;
    /**
     * A new server is created per test on a free port (0); tearDown stops it.
     */
    private BackendStandIn backend;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Each listed class keeps a static field named instance, and nulling it through reflection
        // makes every test build fresh singletons instead of inheriting an earlier test's state;
        // getDeclaredField throws if a class lacks the field, which fails setUp.
        for (Class<?> type : new Class<?>[]{PTTManager.class, SharedData.class, AppPreferencesManager.class, PTTDialog.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // A static flag, reset with the singletons so each test starts with it false whatever an
        // earlier test left.
        PTTDialog.isActive = false;
        app = RuntimeEnvironment.getApplication();
        backend = new BackendStandIn(0).start();
        // The URL is set before ServerManager.init runs on the next lines, and it uses the port
        // the backend actually bound.
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort() + "/");
        // Creates the SharedData singleton for the application before the calls below run.
        SharedData.getInstance(app);
        ServerManager.init(app);
        // Every test starts from PTT status "0"; the second test changes it only around widget
        // creation.
        LocalDataManager.setPttStatus("0");
        // The shadow lets tests create widget instances and get the views built from the
        // RemoteViews each widget was given.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        // The setting stays at this machine, where nothing answers any more.
        backend.stop();
    }

    @Test
    public void theConfigureScreenSavesTheContactThatTheWidgetThenCalls() {
        // A single contact is put straight into the new PTTManager's contacts list; the configure
        // list is then expected to show it at position 0.
        PTTManager manager = new PTTManager(app);
        PTTContact contact = new PTTContact();
        contact.Id = "a1";
        contact.Description = "Dispatch";
        contact.Type = PTTManager.CONTACT_TYPE_CONTACT;
        manager.contactsManager.contacts.add(contact);
        // createWidget binds a PTTUserWidget to the layout and returns its id, which the configure
        // intent carries in EXTRA_APPWIDGET_ID.
        int widgetId = widgets.createWidget(PTTUserWidget.class, R.layout.ptt_widget_layout);

        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // posted work so the list is filled before row 0 is read.
        Activity activity = Robolectric.buildActivity(PTTUserWidgetConfigureActivity.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_contacts);
        // getView(0, null, list) builds row 0 afresh from the adapter, and clicking its ll_main
        // container is what picks the contact.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pick must be stored under this widget id, reported as RESULT_OK and followed by
        // finishing, which is how a widget configure screen tells the host to keep the widget.
        assertEquals("a1", AppPreferencesManager.getInstance(app).getWidgetContact(widgetId).Id);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The widget view is read after configuration, so its call button must already start
        // SplashActivity with the JSON contact type and data that contains the quoted id "a1".
        widgets.getViewFor(widgetId).findViewById(R.id.widget_call).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(PTTManager.EXTRA_CONTACT_TYPE_JSON, splash.getStringExtra(PTTManager.EXTRA_CONTACT_TYPE));
        assertTrue(splash.getStringExtra(PTTManager.EXTRA_CONTACT_DATA).contains("\"a1\""));
    }

    @Test
    public void afterPttIsTurnedOnTheUpdatedPttWidgetStartsATalk() {
        // The widget is created while the status is "1" and updated while it is "0", so the view
        // clicked below is the one onUpdate built under the second status.
        LocalDataManager.setPttStatus("1");
        int widgetId = widgets.createWidget(PTTWidgetActivity.class, R.layout.ptt_widget_layout);
        LocalDataManager.setPttStatus("0");
        new PTTWidgetActivity().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{widgetId});
        widgets.getViewFor(widgetId).findViewById(R.id.widget_call).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        // This widget's intent carries the widget update action and the PTT contact type, not a
        // JSON contact.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, splash.getAction());
        assertEquals(PTTManager.EXTRA_CONTACT_TYPE_PTT, splash.getStringExtra(PTTManager.EXTRA_CONTACT_TYPE));
    }

    @Test
    public void withoutAWidgetIdTheConfigureScreenCloses() {
        // Started with no extras and so no widget id, the screen must finish at once with
        // RESULT_CANCELED.
        Activity activity = Robolectric.buildActivity(PTTUserWidgetConfigureActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void thePttWidgetOpensTheTalkDialogOnTheLastChannelThroughSplashAndTheMainScreen() {
        // The last channel is saved through PTTManager; its contact's description is what the
        // dialog must show at the end.
        ChanelData last = new ChanelData();
        last.id = "ch-1";
        last.contact = new PTTContact();
        last.contact.Id = "a1";
        last.contact.Description = "Dispatch";
        new PTTManager(app).setChanelData(last);
        // what the app's start and an unlock leave behind
        SessionHelper.init();
        SessionHelper.getInstance().setToken("token");
        LocalDataManager.setAppUser(new AppUser());
        LocalDataManager.setHealthDeclarationDateTime(System.currentTimeMillis());
        LockPatternActivity.setLastTime();

        int widgetId = widgets.createWidget(PTTWidgetActivity.class, R.layout.ptt_widget_layout);
        widgets.getViewFor(widgetId).findViewById(R.id.widget_call).performClick();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(PTTManager.EXTRA_CONTACT_TYPE_PTT, splash.getStringExtra(PTTManager.EXTRA_CONTACT_TYPE));
        // Building the splash from the widget's intent must start MainActivity, whose intent is
        // then taken and built in turn.
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Idling runs the main screen's posted work, after which a fragment tagged "PTTDialog"
        // must exist and name the last channel's contact.
        shadowOf(Looper.getMainLooper()).idle();
        PTTDialog dialog = (PTTDialog) activity.getSupportFragmentManager().findFragmentByTag("PTTDialog");
        assertEquals("Dispatch", ((TextView) dialog.getView().findViewById(R.id.tv_name)).getText().toString());
    }
}
