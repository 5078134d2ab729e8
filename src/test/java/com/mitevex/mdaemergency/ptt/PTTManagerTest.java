package com.mitevex.mdaemergency.ptt;

import static com.mitevex.mdaemergency.BackendTest.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.FloatViewService;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.eFloatViewType;
import com.mitevex.mdaemergency.fcm.FCMNotificationIntentService;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.services.PttFloatDialogViewService;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PTTContact;
import com.mitevex.mdaemergency.utils.PTTContactCallLog;
import com.mitevex.mdaemergency.utils.PTTContacts;
import com.mitevex.mdaemergency.utils.SQLLiteManager;
import com.mitevex.mdaemergency.utils.SharedData;
import com.mitevex.mdaemergency.utils.Utils;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.mada_new.managers.DataManager;
import il.org.cyneren.ptt.sdk.AOnGetContactsCallBack;
import il.org.cyneren.ptt.sdk.AOnLoginResultCallBack;
import il.org.cyneren.ptt.sdk.AOnOpenChannelCallBack;
import il.org.cyneren.ptt.sdk.AOnReceiveMsgListener;
import il.org.cyneren.ptt.sdk.AOnRequestPttSessionCallBack;
import il.org.cyneren.ptt.sdk.entities.ContactDetails;
import il.org.cyneren.ptt.sdk.entities.EContactState;
import il.org.cyneren.ptt.sdk_mada_android.AndroidSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendStandIn;
import stubs.pttserver.PttServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's PTT (PTTService, PTTManager and its screens) against the PTT server and backend
 * stand-ins on 127.0.0.1, with a second SDK client, "bob", as the other party.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PTTManagerTest {
    private static final String ME = "1000";
    private static final String TOKEN = "token-1000";

    private PttServerStandIn server;
    private BackendStandIn backend;
    private Application app;
    private String bobId;
    private Bob bob;

    @Before
    public void setUp() throws Exception {
        // Each pair names a class and a static field that is set to null, so managers, database
        // handles, preferences and the dialog from an earlier test are not reused; a renamed field
        // makes getDeclaredField throw and fails setup.
        for (Object[] f : new Object[][]{{PTTManager.class, "instance"}, {PTTService.class, "static_pttManager"},
                {SQLLiteManager.class, "mInstance"}, {SQLLiteManager.class, "readDB"}, {SQLLiteManager.class, "writaDB"},
                {SharedData.class, "instance"}, {com.mitevex.mdaemergency.AppPreferencesManager.class, "instance"},
                {PTTDialog.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These static flags are not in the reflective loop, so they are reset by hand.
        PTTService.alarmRunning = false;
        PTTDialog.isActive = false;
        app = RuntimeEnvironment.getApplication();
        server = new PttServerStandIn(0, 60000).start();
        server.addUser(ME, TOKEN, "Me", "Myself", "medic", "MADA");
        bobId = server.addUser("bob", "pw-b", "Bob", "Cohen", "driver", "MADA");
        System.setProperty("ptt.server.host", "127.0.0.1");
        System.setProperty("ptt.server.port", String.valueOf(server.getPort()));
        backend = new BackendStandIn(0).start();
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort() + "/");
        SharedData.getInstance(app);
        Utils.setContext(app);
        ServerManager.init(app);
        // Only the id is filled in; the token stored next to it is the one registered for ME on
        // the server.
        AppUser user = new AppUser();
        user.iD = ME;
        LocalDataManager.setAppUser(user);
        LocalDataManager.storeToken(TOKEN);
        // PTT status "0" is the state in which the service logs in and the first SetPttSettings
        // request carries Enable "true".
        LocalDataManager.setPttStatus("0");
        // Robolectric records from this source: each read blocks 20 ms, fills the requested range
        // with one constant byte and reports it full. Recording therefore yields audio at a steady
        // pace with no microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        bob = new Bob();
    }

    @After
    public void tearDown() {
        // The instance is cleared again so a manager left by this test cannot reach the stopped
        // server.
        PTTManager.instance = null;
        server.stop();
        backend.stop();
        System.setProperty("ptt.server.host", "127.0.0.1");
        System.clearProperty("ptt.server.port");
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @Test
    public void pttOnStartsTheServiceThatLogsInAndPttOffStopsIt() {
        // startService returns only once the status is ready and the SDK is logged in; the first
        // SetPttSettings request then carries Enable "true".
        PTTManager manager = startService();
        assertEquals(PTTManager.eStatus.ready, manager.getStatus());
        assertEquals("true", setting(0));

        // Status "1" before logout is what makes it a turn-off. Logout sends a second
        // SetPttSettings with Enable "false", stops PTTService and clears the singleton. The SDK
        // logout completes asynchronously, hence the final wait.
        LocalDataManager.setPttStatus("1");
        manager.logout(null);
        waitFor(() -> backend.received("PTT", "SetPttSettings").size() == 2);
        assertEquals("false", setting(1));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(PTTService.class.getName(), stopped.getComponent().getClassName());
        assertNull(PTTManager.getInstance());
        waitFor(() -> !manager.sdkManager.isLoggedIn.get());
    }

    @Test
    public void aDestroyedServiceEndsItsPollingThread() {
        // Taken before the service starts, so that only the polling thread this service creates is
        // counted.
        Set<Thread> before = pollingThreads();
        PTTService.start(app);
        ServiceController<PTTService> service = Robolectric.buildService(PTTService.class, shadowOf(app).getNextStartedService()).create();
        Set<Thread> started = new HashSet<>();
        // New polling threads are gathered across polls, because the thread may not exist at the
        // first check; exactly one must appear.
        waitFor(() -> {
            started.addAll(pollingThreads());
            started.removeAll(before);
            return started.size() == 1;
        });
        // Destroying the service has to end that thread; the test waits until it is no longer
        // alive.
        service.destroy();
        waitFor(() -> !started.iterator().next().isAlive());
    }

    @Test
    public void aStatusPushGivenToTheAppReachesTheSdk() throws Exception {
        PTTManager manager = startService();
        BlockingQueue<ContactDetails[]> contacts = new LinkedBlockingQueue<>();
        // Asks the logged-in SDK for its contacts; only bob is registered besides ME, so the first
        // entry is taken as bob's details.
        manager.sdkManager.getContacts(new AOnGetContactsCallBack() {
            @Override
            public void onComplete(ContactDetails[] details) {
                contacts.add(details);
            }

            @Override
            public void handleFailure(int code, String message) {
            }

            @Override
            public void onTimeout() {
            }
        });
        // A null from the 5 s poll means the contacts never arrived and fails the test on
        // indexing.
        ContactDetails bobDetails = contacts.poll(5, TimeUnit.SECONDS)[0];
        // The push mimics a status-update topic message for bob with state DND. It is passed to
        // the FCM service, which has to hand it to the SDK.
        Bundle push = new Bundle();
        push.putString("from", "/topics/status-update");
        push.putString("type", "userStatusUpdate");
        push.putString("userId", bobId);
        push.putString("status", "DND");
        push.putString("ts", "1700000000000");
        Robolectric.setupService(FCMNotificationIntentService.class).onMessageReceived(new RemoteMessage(push));
        // Work the push posts to the main thread runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The same ContactDetails object fetched before the push is checked, so the SDK has to
        // update its contact in place.
        assertEquals(EContactState.DND, bobDetails.getContactState());
    }

    @Test
    public void contactsShowTheirStatusAndPickingOneOpensTheTalkDialog() throws Exception {
        // dan is registered but never logs in, so he is listed offline, while bob logs in and is
        // listed connected.
        server.addUser("dan", "pw-d", "Dan", "Levi", "", "MADA");
        bob.login();
        PTTManager manager = startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feature ptt = new Feature("PTT", 1, Feature.eFeatureType.PTT);
        activity.onFeatureClick(ptt);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.fl_contacts).findViewById(R.id.lv_contacts);
        // Waits for both rows and for bob's status to be known, since contacts and their states
        // load asynchronously.
        waitFor(() -> list.getAdapter().getCount() == 2 && manager.contactsManager.contacts.getByID(bobId).Status != null);
        // Row order is not fixed, so bob's row is found by id and dan's is the other one.
        int bobRow = bobId.equals(((PTTContact) list.getAdapter().getItem(0)).Id) ? 0 : 1;
        View row = list.getAdapter().getView(bobRow, null, list);
        assertEquals(app.getString(R.string.connected), text(row, R.id.tv_status));
        assertEquals(app.getString(R.string.ptt_offline), text(list.getAdapter().getView(1 - bobRow, null, list), R.id.tv_status));

        // Tapping the row opens a channel with bob. The manager reaches readyToPtt with a
        // non-empty channel id, the talk dialog fragment is added, and one outgoing call-log entry
        // is written.
        row.findViewById(R.id.ll_main).performClick();
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.readyToPtt);
        assertEquals(bobId, manager.getLastChanelData().contact.Id);
        assertFalse(Utils.isNullOrEmpty(manager.getLastChanelData().id));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PTTDialog"));
        waitFor(() -> manager.contactsManager.getCallLog().size() == 1);
        assertEquals(PTTContactCallLog.Transaction_Out, manager.contactsManager.getCallLog().get(0).lastTransaction);

        // the screen shown again lists the call; calling from the log logs it once more
        activity.onHomeClick();
        activity.onFeatureClick(ptt);
        shadowOf(Looper.getMainLooper()).idle();
        ListView log = activity.findViewById(R.id.fl_call_log).findViewById(R.id.lv_contacts);
        assertEquals(1, log.getAdapter().getCount());
        long first = manager.contactsManager.getCallLog().get(0).lastDate.getTime();
        Thread.sleep(1100); // the log keeps the time to the second
        // Calling again from the log entry updates that entry's date instead of adding a row, so
        // the size stays 1 and the date moves forward.
        log.getAdapter().getView(0, null, log).findViewById(R.id.ll_main).performClick();
        waitFor(() -> manager.contactsManager.getCallLog().get(0).lastDate.getTime() > first);
        assertEquals(1, manager.contactsManager.getCallLog().size());
        assertEquals(bobId, manager.getLastChanelData().contact.Id);
    }

    @Test
    public void holdingTheButtonTalksToTheOtherPartyAndABusyChannelShowsBusy() throws Exception {
        bob.login();
        PTTManager manager = talkingWithBob();
        // Collects onError messages from a main-type callback; the busy case below is only visible
        // there.
        List<String> errors = errors(manager);
        manager.beginPtt();
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.ptt);
        // bob's PTT listener records the channel id and sender id; the sender must be the app's
        // SDK user id.
        String[] ptt = bob.ptts.poll(5, TimeUnit.SECONDS);
        assertNotNull(ptt);
        assertEquals(manager.sdkManager.getUserId(), ptt[1]);
        // stopPtt takes effect at once: the status is back to readyToPtt and the SDK has no
        // session in progress when it returns.
        manager.stopPtt();
        assertEquals(PTTManager.eStatus.readyToPtt, manager.getStatus());
        assertFalse(manager.sdkManager.isPttSessionInProgress.get());

        // bob takes the channel; pressing now gets a busy answer
        bob.talk(manager.getLastChanelData().id);
        waitFor(() -> manager.isPlaying);
        manager.beginPtt();
        // The refusal comes as the ptt_busy error, and the status does not move to ptt.
        waitFor(() -> errors.contains(app.getString(R.string.ptt_busy)));
        assertEquals(PTTManager.eStatus.readyToPtt, manager.getStatus());
    }

    @Test
    public void incomingPttPlaysAtTheSetVolumeVibratesAndIsLogged() throws Exception {
        bob.login();
        PTTManager manager = startService();
        // With volume type "4" and the call stream first set to 0, playing the incoming PTT raises
        // the stream to its maximum.
        LocalDataManager.setPttVolumeType(String.valueOf(4));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        List<ChanelData> received = new CopyOnWriteArrayList<>();
        // A dialog-type callback that returns true takes the incoming PTT and records its
        // ChanelData.
        manager.addCallBack(PTTManagerCallBack.e_type.dialog, new Listener() {
            @Override
            public boolean onPTTReceived(ChanelData chanelData) {
                received.add(chanelData);
                return true;
            }
        });

        // bob opens a channel with the app's SDK user id and talks on it, so the PTT arrives
        // unrequested.
        bob.talk(bob.openChannel(manager.sdkManager.getUserId()));
        waitFor(() -> received.size() == 1);
        assertTrue(manager.lastPlayPttResult);
        assertEquals(bobId, received.get(0).contact.Id);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // The vibration pattern alternates pause and pulse lengths, so 6 entries give three
        // pulses.
        assertEquals("three pulses when not silent", 6, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
        // The incoming call is logged as an In transaction.
        waitFor(() -> manager.contactsManager.getCallLog().size() == 1);
        assertEquals(PTTContactCallLog.Transaction_In, manager.contactsManager.getCallLog().get(0).lastTransaction);
    }

    @Test
    public void anUnknownSenderIsLookedUpInTheBackend() throws Exception {
        PTTManager manager = startService();
        // eve joins after the app loaded its contacts
        String eveId = server.addUser("eve", "pw-e", "Eve", "", "", "MADA");
        Bob eve = new Bob();
        eve.login("eve", "pw-e");
        JsonObject contact = new JsonObject();
        contact.addProperty("Id", eveId);
        contact.addProperty("Description", "Eve from the backend");
        backend.addContact(contact);
        List<ChanelData> received = new CopyOnWriteArrayList<>();
        manager.addCallBack(PTTManagerCallBack.e_type.dialog, new Listener() {
            @Override
            public boolean onPTTReceived(ChanelData chanelData) {
                received.add(chanelData);
                return true;
            }
        });
        eve.talk(eve.openChannel(manager.sdkManager.getUserId()));
        waitFor(() -> received.size() == 1);
        assertEquals("Eve from the backend", received.get(0).contact.Description);
        // The backend is asked exactly once for contacts by id.
        assertEquals(1, backend.received("PTT", "GetPttContactsById").size());
    }

    @Test
    public void aTalkFromAGroupTheAppHasNotLoadedShowsTheGroupsName() throws Exception {
        bob.login();
        PTTManager manager = talkingWithBob();
        View dialog = showDialog();
        // The group is created on the server after the app's load and holds bob and ME.
        String group = server.addGroup("night", "Night shift", "MADA", "bob", ME);
        bob.talk(bob.openChannel(group));
        // The open dialog shows the group's name for a talk from the unloaded group, and the call
        // log stores the same name.
        waitFor(() -> text(dialog, R.id.tv_name).equals("Night shift"));
        waitFor(() -> manager.contactsManager.getCallLog().size() == 1);
        assertEquals("Night shift", manager.contactsManager.getCallLog().get(0).Description);
    }

    @Test
    public void aSilencedContactIsNotPlayed() throws Exception {
        bob.login();
        PTTManager manager = startService();
        // A row under SILENCE_KEY plus bob's id with value "0" silences bob.
        SQLLiteManager.getInstance(app).put(PTTManager.SILENCE_KEY + bobId, "0");
        bob.talk(bob.openChannel(manager.sdkManager.getUserId()));
        // lastContactId shows the PTT reached the manager; lastPlayPttResult false shows it was
        // not played.
        waitFor(() -> manager.lastContactId != null);
        assertEquals(bobId, manager.lastContactId);
        assertFalse(manager.lastPlayPttResult);
        // The 300 ms pause gives a call-log write time to happen, so its absence means none was
        // made.
        Thread.sleep(300);
        assertTrue(manager.contactsManager.getCallLog().isEmpty());
    }

    @Test
    public void aTextFromTheTalkDialogReachesTheOtherParty() throws Exception {
        bob.login();
        talkingWithBob();
        View dialog = showDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.et_message)).setText("on my way");
        dialog.findViewById(R.id.iv_send).performClick();
        String[] text = bob.texts.poll(5, TimeUnit.SECONDS);
        assertNotNull(text);
        assertEquals("on my way", text[1]);
    }

    @Test
    public void theTalkDialogShowsAnOnlineContactAndTalksAtTheFirstPress() throws Exception {
        bob.login();
        PTTManager manager = talkingWithBob();
        View dialog = showDialog();
        // The dialog's status text turns to available once bob's online state is known.
        waitFor(() -> text(dialog, R.id.tv_status).equals(app.getString(R.string.available)));
        View button = dialog.findViewById(R.id.iv_play);
        // A single ACTION_DOWN on the play button starts a session with no earlier press;
        // ACTION_UP at the end releases it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.ptt);
        assertNotNull(bob.ptts.poll(5, TimeUnit.SECONDS));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aDeveloperUsersTapOpensTheLogPanelOfTheTalkDialog() throws Exception {
        bob.login();
        talkingWithBob();
        View dialog = showDialog();
        // Before the user is marked as a developer, tapping v_v leaves the log panel hidden.
        dialog.findViewById(R.id.v_v).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_log).getVisibility());

        // As a developer the same tap shows the panel, and sending a message adds a line
        // containing "message sent" to its list.
        LocalDataManager.setIsDevUser(true);
        dialog.findViewById(R.id.v_v).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_log).getVisibility());
        ((android.widget.EditText) dialog.findViewById(R.id.et_message)).setText("on my way");
        dialog.findViewById(R.id.iv_send).performClick();
        ListView log = dialog.findViewById(R.id.lv_log);
        waitFor(() -> log.getAdapter().getCount() > 0);
        assertTrue(text(log.getAdapter().getView(0, null, log), R.id.tv_text).contains("message sent"));
    }

    @Test
    public void hardwareKeysBeginAndEndATalk() throws Exception {
        bob.login();
        PTTManager manager = talkingWithBob();
        // These broadcast actions stand for a hardware PTT key; down starts the talk and up
        // returns to readyToPtt.
        app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.ptt);
        app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.readyToPtt);
        assertNotNull(bob.ptts.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void anIncomingPttThatNoScreenTakesShowsTheFloatingIconWhenChosenUntilTheDelay() throws Exception {
        // Without overlay permission neither floating view can be shown, and both show calls
        // return false.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(PttFloatDialogViewService.show(app));
        assertFalse(FloatViewService.show(app, eFloatViewType.PTT));

        ShadowSettings.setCanDrawOverlays(true);
        // Tracking on, a 1 s delay and style "0" choose the floating icon service for an incoming
        // PTT that no screen takes.
        LocalDataManager.setIsTracking(true);
        LocalDataManager.setPttFloatDelaySeconds(1);
        LocalDataManager.setPttFloatViewStyle("0");
        bob.login();
        PTTManager manager = startService();
        bob.talk(bob.openChannel(manager.sdkManager.getUserId()));
        // Robolectric only records the start, so the service is built from the recorded intent and
        // run to show its window.
        ServiceController<FloatViewService> icon = Robolectric.buildService(FloatViewService.class, nextStarted(FloatViewService.class)).create().startCommand(0, 1);
        assertEquals(1, windows(icon.get()).getViews().size());
        // After the delay the service is stopped, and destroying it removes its one window.
        nextStopped(FloatViewService.class);
        icon.destroy();
        assertEquals(0, windows(icon.get()).getViews().size());
    }

    @Test
    public void anIncomingPttThatNoScreenTakesShowsTheFloatingTalkDialogByDefaultUntilTheDelay() throws Exception {
        // Without a style set, the floating talk dialog service is started instead of the icon.
        ShadowSettings.setCanDrawOverlays(true);
        LocalDataManager.setPttFloatDelaySeconds(1);
        bob.login();
        PTTManager manager = startService();
        bob.talk(bob.openChannel(manager.sdkManager.getUserId()));
        ServiceController<PttFloatDialogViewService> dialog = Robolectric.buildService(PttFloatDialogViewService.class,
                nextStarted(PttFloatDialogViewService.class)).create().startCommand(0, 1);
        assertEquals(1, windows(dialog.get()).getViews().size());
        nextStopped(PttFloatDialogViewService.class);
        dialog.destroy();
        assertEquals(0, windows(dialog.get()).getViews().size());
    }

    // ---------------------------------------------------------------- helpers

    private PTTManager startService() {
        // PTTService.start only records the intent under Robolectric; the service is then created
        // from that intent, and onCreate builds the manager.
        PTTService.start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PTTService.class.getName(), intent.getComponent().getClassName());
        ServiceController<PTTService> service = Robolectric.buildService(PTTService.class, intent).create();
        PTTManager manager = PTTService.getManager();
        // The manager is returned only after it is ready and its SDK is logged in, so tests can
        // use it at once.
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.ready && manager.sdkManager.isLoggedIn.get());
        return manager;
    }

    private PTTManager talkingWithBob() {
        // Opens a channel with bob as a contact-type entry and waits for readyToPtt, the state in
        // which a press can talk.
        PTTManager manager = startService();
        PTTContact contact = new PTTContact();
        contact.Id = bobId;
        contact.Type = PTTManager.CONTACT_TYPE_CONTACT;
        manager.openChanelWith(contact);
        waitFor(() -> manager.getStatus() == PTTManager.eStatus.readyToPtt);
        return manager;
    }

    /** The talk dialog as the app shows it, e.g. from the menu. */
    private static View showDialog() {
        // A bare FragmentActivity hosts the dialog, and the looper is idled so the fragment
        // transaction commits before the fragment is looked up by tag.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PTTDialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PTTDialog) activity.getSupportFragmentManager().findFragmentByTag("PTTDialog")).getView();
    }

    private String setting(int index) {
        // Waits for at least index + 1 SetPttSettings requests, then reads Enable from the
        // requestData of the one at index.
        waitFor(() -> backend.received("PTT", "SetPttSettings").size() > index);
        return backend.received("PTT", "SetPttSettings").get(index).getAsJsonObject("requestData").get("Enable").getAsString();
    }

    private static List<String> errors(PTTManager manager) {
        // The list is copy-on-write because callbacks add to it from other threads while the test
        // reads it.
        List<String> errors = new CopyOnWriteArrayList<>();
        manager.addCallBack(PTTManagerCallBack.e_type.main, new Listener() {
            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        return errors;
    }

    private Intent nextStarted(Class<?> service) {
        // getNextStartedService removes intents from the queue, so intents for other services are
        // discarded until one for this class appears. The array carries the match out of the
        // lambda.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(service.getName()));
        return started[0];
    }

    private void nextStopped(Class<?> service) {
        // Uses the same consuming loop as nextStarted, on the queue of stopped services; it only
        // waits and returns nothing.
        Intent[] stopped = new Intent[1];
        waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null
                && stopped[0].getComponent().getClassName().equals(service.getName()));
    }

    private static org.robolectric.shadows.ShadowWindowManagerImpl windows(Context service) {
        // The shadow of the service's window manager lists the views added to it, which the float
        // tests count.
        return org.robolectric.shadow.api.Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
    }

    private static Set<Thread> pollingThreads() {
        Set<Thread> threads = new HashSet<>();
        // A thread counts as a polling thread when any frame of its current stack is in a method
        // named with pttActionInBackground.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack)
                if (frame.getMethodName().contains("pttActionInBackground"))
                    threads.add(thread);
        });
        return threads;
    }

    private static String text(View row, int id) {
        // Reads the text of a TextView inside a row or dialog view.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The other party: a second SDK client. */
    private class Bob {
        /**
         * An SDK client of its own, separate from the app's, whose listeners fill the queues
         * below. texts holds the contact id and message, and ptts holds the channel id and sender
         * id.
         */
        final AndroidSDKManager sdk = new AndroidSDKManager(app, new DataManager(app, false).getDisUrl());
        final BlockingQueue<String[]> texts = new LinkedBlockingQueue<>();
        final BlockingQueue<String[]> ptts = new LinkedBlockingQueue<>();

        void login() throws Exception {
            login("bob", "pw-b");
        }

        void login(String user, String password) throws Exception {
            BlockingQueue<Integer> done = new LinkedBlockingQueue<>();
            // The done queue gets 0 on success, the failure code, or 99 on timeout. Anything other
            // than 0 within 5 s fails the test, including no answer.
            sdk.login(user, password, false, new AOnLoginResultCallBack(new AOnReceiveMsgListener() {
                @Override
                public void onComplete(String channelId, String cId, ContactDetails contact, String msgId, String txtMsg, long orig, long svr, String location) {
                    texts.add(new String[]{cId, txtMsg});
                }
            }, new APttListener() {
                @Override
                public void onComplete(String channelId, String groupId, String groupName, String senderId, String senderName, String senderDesc, String location, long timeStamp) {
                    ptts.add(new String[]{channelId, senderId});
                }

                @Override
                public boolean playPtt() {
                    return true;
                }

                @Override
                public boolean playPtt(String messageId) {
                    return true;
                }
            }, null) {
                @Override
                public void onComplete() {
                    done.add(0);
                }

                @Override
                public void handleFailure(int code, String msg) {
                    done.add(code);
                }

                @Override
                public void onTimeout() {
                    done.add(99);
                }
            });
            assertEquals(Integer.valueOf(0), done.poll(5, TimeUnit.SECONDS));
        }

        String openChannel(String withId) throws Exception {
            // Returns the channel id, or "failed" plus the code, or "timeout", or null when
            // nothing comes within 5 s.
            BlockingQueue<String> chId = new LinkedBlockingQueue<>();
            sdk.openChannelWith(Collections.singletonList(withId), new AOnOpenChannelCallBack() {
                @Override
                public void onComplete(String id) {
                    chId.add(id);
                }

                @Override
                public void handleFailure(int code, String msg) {
                    chId.add("failed " + code);
                }

                @Override
                public void onTimeout() {
                    chId.add("timeout");
                }
            });
            return chId.poll(5, TimeUnit.SECONDS);
        }

        /**
         * Takes the channel and keeps talking; asks again while the other party has not entered
         * the channel yet (6) or has not yet let it go (3).
         */
        void talk(String chId) throws Exception {
            // Up to 50 tries 100 ms apart; any code other than 3 or 6 must be 0 and ends the loop,
            // and running out of tries fails the test.
            for (int i = 0; i < 50; i++) {
                int code = requestSession(chId);
                if (code != 3 && code != 6) {
                    assertEquals(0, code);
                    return;
                }
                Thread.sleep(100);
            }
            throw new AssertionError("channel never free");
        }

        int requestSession(String chId) throws Exception {
            BlockingQueue<Integer> code = new LinkedBlockingQueue<>();
            // On a grant the session is begun right away with the request id, so the caller holds
            // the channel once 0 is returned.
            sdk.requestPttSession(chId, new AOnRequestPttSessionCallBack() {
                @Override
                public void onComplete(int returnCode, String requestId) {
                    sdk.beginPttSession(requestId);
                    code.add(returnCode);
                }

                @Override
                public void handleFailure(int reason) {
                    code.add(reason);
                }
            });
            return code.poll(5, TimeUnit.SECONDS);
        }
    }

    /** A callback that takes nothing by default. */
    private static class Listener implements PTTManagerCallBack {
        @Override
        public void log(com.mitevex.mdaemergency.Logger.Line line) {
        }

        @Override
        public boolean onButtonPush(int buttonCode) {
            return false;
        }

        /**
         * Tests override this to return true and record the ChanelData.
         */
        @Override
        public boolean onPTTReceived(ChanelData chanelData) {
            return false;
        }

        @Override
        public void onStatusUpdate(PTTManager.eStatus oldStatus, PTTManager.eStatus newStatus) {
        }

        @Override
        public void onChanelStatusChange(ChanelData chanelData) {
        }

        @Override
        public void onStartPTT(ChanelData chanelData) {
        }

        @Override
        public void onMessageReceived(String message) {
        }

        @Override
        public void onContactDataChange(PTTContact contact) {
        }

        @Override
        public void onContactsDataChange(PTTContacts contactsData) {
        }

        @Override
        public void onContactsReceived(PTTContacts contacts) {
        }

        @Override
        public void onError(String error) {
        }
    }
}
