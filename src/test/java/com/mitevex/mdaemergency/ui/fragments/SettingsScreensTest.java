/*
 * Drives SettingsFragment inside MainActivity against a local BackendStandIn server. setUp
 * registers a user, stores one alert sound on the device, opens settings from the menu and waits
 * until the server's settings have arrived. Each test finds rows by caption in the screen's row
 * list, clicks the view the adapter builds for that row, and checks what was reported to the
 * server or stored through LocalDataManager. A list row opens a SettingsMultiSelectFragment and a
 * sound row opens a SettingSoundFragment; save presses the screen's save button, while Back leaves
 * without saving. The settings field must be reassigned and awaited whenever the screen is opened
 * again.
 */
package com.mitevex.mdaemergency.ui.fragments;

import static com.mitevex.mdaemergency.BackendTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.eSound;
import com.mitevex.mdaemergency.models.RowAdapter;
import com.mitevex.mdaemergency.models.SettingItem;
import com.mitevex.mdaemergency.models.Settings;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.ptt.PTTManager;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.PermissionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.BackendStandIn;

/**
 * The settings screens, opened from the main screen's menu, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * A new server is started per test and stopped in tearDown, so received requests hold only the
     * current test's traffic.
     */
    private BackendStandIn backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The open settings screen that the helpers read rows from.
     */
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(0).start();
        System.setProperty("mda.server.url", "http://127.0.0.1:" + backend.getPort() + "/");
        // a registered user who has made today's health declaration
        boolean[] registered = {false};
        // Registration runs in the background; the flag array lets the callback write the value
        // that waitFor polls.
        ServerManager.getInstance().registration("0501234567", result -> registered[0] = result.success);
        waitFor(() -> registered[0]);
        LocalDataManager.setHealthDeclarationDateTime(System.currentTimeMillis());
        // A device-side sound for key 30, the sound row the tests open, so the screen can be
        // checked to show it in place of the server's choice.
        Settings stored = new Settings();
        stored.alertSounds.put(30, new Settings.AlertSound(eSound.sound2, "0", "1"));
        // Saved before the activity starts, so settings find it when they open.
        LocalDataManager.saveSettings(stored);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The menu click commits a fragment transaction, which idle then runs.
        activity.onSettingsClick();
        idle();
        settings = (SettingsFragment) current();
        // appSettings stays null until GetSettings answers, so rows from the server exist only
        // after this wait.
        waitFor(() -> settings.appSettings != null);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Puts the PTT host property back to loopback for the next test, whatever a test set it
        // to.
        System.setProperty("ptt.server.host", "127.0.0.1");
    }

    @Test
    public void opensWithTheBackendListsTheStoredSoundsAndThePermissions() {
        assertTrue(row(settings, "קריאות").isSection);
        // A settingList row opens a multi-select list when clicked.
        assertEquals(RowAdapter.eRowAdapterType.settingList, row(settings, "אזורים").type);
        // The value column joins the chosen items with ", ".
        assertEquals("מרכז, צפון", text(settings, "אזורים", R.id.tv_value));
        assertTrue(row(settings, activity.getString(R.string.alert_tones)).isSection);
        // the sound row shows the sound stored on the device, not the server's choice
        assertEquals(activity.getString(R.string.sound_2), text(settings, "התראת כונן", R.id.tv_value));
        assertTrue(row(settings, activity.getString(R.string.permission)).isSection);
        assertNotNull(row(settings, activity.getString(R.string.camera)));
    }

    @Test
    public void withoutTheBackendListsOnlyThePermissionsShow() throws Exception {
        // Leaves the open settings screen first, so the next menu click builds a new one that
        // requests settings again.
        activity.onBackPressed();
        // From here GetSettings throws on the server, so the request fails.
        backend.register("Settings", "GetSettings", envelope -> {
            throw new IllegalStateException("down");
        });
        activity.onSettingsClick();
        idle();
        settings = (SettingsFragment) current();
        // The failure shows as a toast; waiting for it avoids racing the background request.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.an_error_occurred), toastText());
        // The wait indicator is hidden again after the failure.
        assertFalse(isWaiting());
        // With no server data, the permissions section is the first row.
        assertTrue(settings.listItemAdpter.get(0).isSection);
        assertEquals(activity.getString(R.string.permission), caption(settings.listItemAdpter.get(0)));
    }

    @Test
    public void aChoiceIsReportedAndARefusedOneIsUndone() throws Exception {
        SettingsMultiSelectFragment list = open("אזורים");
        // Chooses a third item besides the two shown as chosen.
        click(list, "דרום");
        save(list);
        // Waits for the report, the return to settings and the hidden wait indicator together,
        // since they finish at different times.
        waitFor(() -> backend.received("Settings", "ReportSettings").size() == 1 && current() == settings && !isWaiting());
        JsonObject sent = BackendStandIn.data(backend.received("Settings", "ReportSettings").get(0)).getAsJsonObject();
        // The report has type 1, and every entry it sends is chosen.
        assertEquals(1, sent.get("Type").getAsInt());
        for (JsonElement item : sent.getAsJsonArray("ItemList"))
            assertTrue(item.getAsJsonObject().get("Value").getAsBoolean());
        // The row's value now lists the new item after the other two.
        assertEquals("מרכז, צפון, דרום", text(settings, "אזורים", R.id.tv_value));

        // From here ReportSettings fails on the server.
        backend.register("Settings", "ReportSettings", envelope -> {
            throw new IllegalStateException("refused");
        });
        list = open("קודי קריאה");
        click(list, "קריאות דחופות בלבד");
        save(list);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.update_setting_failed), toastText());
        // The row's list model is rolled back to its state before the click.
        SettingsList codes = (SettingsList) row(settings, "קודי קריאה").object;
        // After the rollback the first item is on and the second is off.
        assertTrue(codes.ItemList.get(0).Value);
        assertFalse(codes.ItemList.get(1).Value);
        // The displayed value is unchanged as well.
        assertEquals("כל הקריאות", text(settings, "קודי קריאה", R.id.tv_value));
    }

    @Test
    public void localListsAreStoredOnTheDeviceOnly() throws Exception {
        SettingsMultiSelectFragment list = open("זמן חלון קשר צף");
        click(list, "10 שניות");
        save(list);
        // A list kept on the device: the chosen seconds are stored as the number 10.
        assertEquals(10, LocalDataManager.getPttFloatDelaySeconds());

        list = open("עוצמת הקשר במצב שקט");
        click(list, "שקט");
        save(list);
        // The chosen volume is stored as the string "1".
        assertEquals("1", LocalDataManager.getPttVolumeType());
        // Neither of the two lists above sent a settings report.
        assertTrue(backend.received("Settings", "ReportSettings").isEmpty());

        // the notification delay is kept on the device and also reported
        list = open("זמן הצגת הודעה");
        click(list, "30 שניות");
        save(list);
        // Stored on the device in milliseconds, so 30 seconds becomes 30000.
        assertEquals(30000, LocalDataManager.getNotificationViewDelay());
        waitFor(() -> backend.received("Settings", "ReportSettings").size() == 1);
    }

    @Test
    public void reopenedSettingsShowTheChoicesKeptOnTheDevice() throws Exception {
        SettingsMultiSelectFragment list = open("עוצמת הקשר");
        click(list, "50%");
        save(list);
        list = open("עוצמת התראת צוות");
        click(list, "ללא");
        save(list);
        // Opening settings again from the menu builds a new screen, so the field is reassigned and
        // its server data awaited.
        activity.onSettingsClick();
        idle();
        settings = (SettingsFragment) current();
        waitFor(() -> settings.appSettings != null);
        // Both values come from the device choices saved above.
        assertEquals("50%", text(settings, "עוצמת הקשר", R.id.tv_value));
        assertEquals("ללא", text(settings, "עוצמת התראת צוות", R.id.tv_value));
        // PTT is off on the device, whatever the backend holds
        assertEquals("כבוי", text(settings, "קשר", R.id.tv_value));
        // a list the backend keeps shows the backend's choice
        assertEquals("10 שניות", text(settings, "זמן הצגת הודעה", R.id.tv_value));
    }

    @Test
    public void leavingAListWithoutSavingKeepsItsChoice() {
        SettingsMultiSelectFragment list = open("אזורים");
        // The click changes the list on screen only.
        click(list, "מרכז");
        activity.onBackPressed();
        idle();
        // Back without saving leaves the settings row showing the earlier choice.
        assertEquals("מרכז, צפון", text(settings, "אזורים", R.id.tv_value));
        assertTrue(backend.received("Settings", "ReportSettings").isEmpty());
    }

    @Test
    public void turningPttOffLogsOutAndTurningItOnStartsTheService() throws Exception {
        // the PTT manager of a running PTT service, its server on this machine
        System.setProperty("ptt.server.host", "127.0.0.1");
        // "0" is the stored value for PTT on, as the assertion after turning it on shows.
        LocalDataManager.setPttStatus("0");
        // Constructing it makes it the current instance, which turning PTT off must clear.
        new PTTManager(activity);
        SettingsMultiSelectFragment list = open("קשר");
        click(list, "כבוי");
        save(list);
        // Off is stored as "1".
        assertEquals("1", LocalDataManager.getPttStatus());
        assertNull(PTTManager.getInstance());
        // the logout tells the backend that this device left PTT
        waitFor(() -> backend.received("PTT", "SetPttSettings").size() == 1);
        // The logout request carries Enable false.
        assertFalse(pttEnabled(0));

        list = open("קשר");
        click(list, "פעיל");
        save(list);
        assertEquals("0", LocalDataManager.getPttStatus());
        // starting the PTT service tells the backend whether this device takes part
        waitFor(() -> backend.received("PTT", "SetPttSettings").size() == 2);
        // PTT changes go through the PTT module, never through ReportSettings.
        assertTrue(backend.received("Settings", "ReportSettings").isEmpty());
    }

    @Test
    public void alertSoundIsPlayedChosenAndStoredOnlyOnSave() {
        // ShadowMediaPlayer needs media info for a data source before it can play; this gives
        // every source an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SettingSoundFragment sound = openSound("התראת כונן");
        // Choosing a tone plays it at once as a preview.
        click(sound, activity.getString(R.string.sound_3));
        assertTrue(sound.mplayer.isPlaying());
        click(sound, activity.getString(R.string.setting_sound_continual));
        click(sound, activity.getString(R.string.setting_vibrate_only));
        // vibrate only hides the tones and the sound modes
        assertEquals(-1, indexOf(sound, activity.getString(R.string.sound_3)));
        // Save stores the tone and both modes under key 30, the key seeded in setUp.
        save(sound);
        Settings.AlertSound stored = LocalDataManager.getSettings().alertSounds.get(30);
        assertEquals(eSound.sound3, stored.sound);
        // The continual choice is kept as settingSound "1", and vibrate only as settingVibrate
        // "2".
        assertEquals("1", stored.settingSound);
        assertEquals("2", stored.settingVibrate);

        sound = openSound("התראת כונן");
        click(sound, activity.getString(R.string.setting_vibrate_without));
        click(sound, activity.getString(R.string.sound_1));
        // Back without saving drops both changes, so the stored values stay as saved above.
        activity.onBackPressed();
        idle();
        stored = LocalDataManager.getSettings().alertSounds.get(30);
        assertEquals(eSound.sound3, stored.sound);
        assertEquals("2", stored.settingVibrate);
    }

    @Test
    public void aListOrSoundScreenTheSystemRecreatesCanBeLeft() {
        open("אזורים");
        // recreate leaves a restored list screen, and Back must still return to settings.
        recreateAndLeave();
        // The activity is new, so the settings screen is read again and its data awaited.
        settings = (SettingsFragment) current();
        waitFor(() -> settings.appSettings != null);
        openSound("התראת כונן");
        recreateAndLeave();
        assertTrue(current() instanceof SettingsFragment);
    }

    @Test
    public void permissionRowsShowTheGrantAndAskForWhatIsMissing() {
        // Grants only the camera permission to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // initUI rebuilds the rows so that they show the new grant.
        settings.initUI();
        assertEquals(activity.getString(R.string.has_permission), text(settings, activity.getString(R.string.camera), R.id.tv_value));
        assertEquals(activity.getString(R.string.allow_permission), text(settings, activity.getString(R.string.permission_phone_status), R.id.tv_value));

        // A missing runtime permission is requested through the activity.
        view(settings, activity.getString(R.string.permission_phone_status)).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The overlay row opens the system settings screen for a result instead of a permission
        // request.
        view(settings, activity.getString(R.string.permission_view_over_apps)).performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // a granted permission is not asked for again
        view(settings, activity.getString(R.string.camera)).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private boolean pttEnabled(int request) {
        // The Enable flag of the SetPttSettings request at the given index, counting from 0.
        return BackendStandIn.data(backend.received("PTT", "SetPttSettings").get(request)).getAsJsonObject().get("Enable").getAsBoolean();
    }

    private boolean isWaiting() {
        // The wait indicator in the settings root view.
        return settings.rootView.findViewById(R.id.ll_wait).getVisibility() == View.VISIBLE;
    }

    private static String caption(RowAdapter row) {
        // Rows hold different models, and each type gives its caption from its own field; any
        // other type gives null.
        if (row.object instanceof String) return (String) row.object;
        if (row.object instanceof SettingsList) return ((SettingsList) row.object).Description;
        if (row.object instanceof SettingItem) return ((SettingItem) row.object).Description;
        if (row.object instanceof PermissionItem) return ((PermissionItem) row.object).caption;
        return null;
    }

    private static int indexOf(SettingsBaseFragment screen, String caption) {
        // Returns the index of the first row with the caption, or -1.
        List<RowAdapter> rows = screen.listItemAdpter;
        for (int i = 0; i < rows.size(); i++)
            if (caption.equals(caption(rows.get(i)))) return i;
        return -1;
    }

    private static RowAdapter row(SettingsBaseFragment screen, String caption) {
        int index = indexOf(screen, caption);
        // Fails with the missing caption rather than with an index error.
        if (index < 0) throw new AssertionError("no row " + caption);
        return screen.listItemAdpter.get(index);
    }

    private static View view(SettingsBaseFragment screen, String caption) {
        // Builds the row's view fresh from the adapter, so it reflects the current row data.
        return screen.adapter.getView(indexOf(screen, caption), null, screen.listview);
    }

    private static String text(SettingsBaseFragment screen, String caption, int id) {
        return ((TextView) view(screen, caption).findViewById(id)).getText().toString();
    }

    private static void click(SettingsBaseFragment screen, String caption) {
        // Idling after the click commits any screen the row opens.
        view(screen, caption).performClick();
        idle();
    }

    private SettingsMultiSelectFragment open(String caption) {
        click(settings, caption);
        // The cast fails if the row opens another kind of screen.
        return (SettingsMultiSelectFragment) current();
    }

    private SettingSoundFragment openSound(String caption) {
        click(settings, caption);
        return (SettingSoundFragment) current();
    }

    private void recreateAndLeave() {
        // recreate makes a new activity, so the field is read again before Back.
        controller.recreate();
        activity = controller.get();
        idle();
        activity.onBackPressed();
        idle();
    }

    private static void save(SettingsBaseFragment screen) {
        // Saving may commit a fragment change, so idle follows.
        screen.btn_save.performClick();
        idle();
    }

    private static String toastText() {
        // The toast here carries its own view, and its text is in the first child of that view
        // group.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString();
    }
}
