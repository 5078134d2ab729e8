package com.mitevex.mdaemergency.ui.main;

import static com.mitevex.mdaemergency.ui.main.StartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.locations.GPSService;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.ui.fragments.HealthDeclarationFragment;
import com.mitevex.mdaemergency.ui.fragments.MenuFragment1;
import com.mitevex.mdaemergency.ui.fragments.SettingBikeFragment;
import com.mitevex.mdaemergency.ui.fragments.WhatsNewFragment;
import com.mitevex.mdaemergency.ui.views.DynamicGridView;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;

/** The drawer menu, the home grid and the screens they open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    BackendStandIn backend;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(ServerManager.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        backend = new BackendStandIn(port).start();
        // IconIDs 50 and 51 are the numbers the shortcut tests store for Bike and Isolation; the
        // grid test expects a green status dot for Bike's badge 1 and a red one for Isolation's
        // badge 0.
        backend.setFeatures(features(feature("Bike", 5, 50, 1), feature("Isolation", 13, 51, 0)));
        // With a token the session counts as valid; the logout test checks that it becomes
        // invalid.
        SessionHelper.getInstance().setToken("token");
        AppUser user = new AppUser();
        user.getLocation().setStatusAvailability(StatusAvailability.AVAILABLE);
        LocalDataManager.setAppUser(user);
        // A declaration time of now keeps the health-declaration screen from opening; the tests
        // that need that screen reset it to 0.
        LocalDataManager.setHealthDeclarationDateTime(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // The setting stays at this machine, where nothing answers any more.
        backend.stop();
    }

    static JsonObject feature(String description, int type, int icon, int badge) {
        JsonObject feature = new JsonObject();
        feature.addProperty("Description", description);
        feature.addProperty("FeatureType", type);
        feature.addProperty("IconID", icon);
        feature.addProperty("Badge", badge);
        return feature;
    }

    /**
     * Keeps argument order, and the menu test expects Bike before Isolation in that same order.
     */
    static JsonArray features(JsonObject... features) {
        JsonArray array = new JsonArray();
        for (JsonObject feature : features)
            array.add(feature);
        return array;
    }

    void start() throws InterruptedException {
        // setup() runs create, start and resume, and visible() attaches the window, so views can
        // be found and clicked straight away.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        // Menu and grid contents depend on the backend's features, so assertions made before they
        // arrive would see only the built-in entries.
        waitFor(() -> ServerManager.getInstance().features != null);
    }

    /** Opens the drawer, as the action bar's button does, and gives the menu's entries, built anew. */
    List<Feature> menu() {
        // android.R.id.home is the id of the action bar's home button.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        GridView items = activity.findViewById(R.id.lv_items);
        List<Feature> list = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            list.add((Feature) items.getAdapter().getItem(i));
        return list;
    }

    void click(List<Feature> menu, String description) {
        GridView items = activity.findViewById(R.id.lv_items);
        // Taps every matching entry and skips null ones; with no match nothing is clicked. Each
        // tap passes a fresh row view from the adapter.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.get(i) != null && description.equals(menu.get(i).Description))
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        }
        // Runs queued main-thread work, such as fragment transactions, so callers see the screen
        // the tap opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        // Returns null while only the main screen shows, as the routing test asserts after tapping
        // main_screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void menuListsHomeTheBackendsFeaturesAndLogoutAndRoutesEachTap() throws Exception {
        // Set before start(); with this model and tracking left off, index 1 holds Settings and no
        // availability entry.
        ShadowBuild.setModel("TC25");
        start();
        List<Feature> menu = menu();
        // Expected order: main screen, settings, the backend's features in served order, what's
        // new, an entry found by its PrintCoronaBarcode type, then logout last.
        assertEquals(activity.getString(R.string.main_screen), menu.get(0).Description);
        assertEquals(activity.getString(R.string.settings), menu.get(1).Description);
        assertEquals("Bike", menu.get(2).Description);
        assertEquals("Isolation", menu.get(3).Description);
        assertEquals(activity.getString(R.string.whats_new), menu.get(4).Description);
        assertEquals(Feature.eFeatureType.PrintCoronaBarcode.getId(), menu.get(5).FeatureType);
        assertEquals(activity.getString(R.string.logout), menu.get(6).Description);

        click(menu, activity.getString(R.string.whats_new));
        assertTrue(screen() instanceof WhatsNewFragment);
        // The main-screen entry leaves the container empty.
        click(menu, activity.getString(R.string.main_screen));
        assertNull(screen());
        click(menu, "Isolation");
        assertEquals("MainIsolationSystemFragment", screen().getClass().getSimpleName());
        click(menu, activity.getString(R.string.settings));
        assertEquals("SettingsFragment", screen().getClass().getSimpleName());
        // Back from Settings returns to the Isolation screen, so Settings was added above it on
        // the back stack.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MainIsolationSystemFragment", screen().getClass().getSimpleName());
    }

    @Test
    public void theOlderListMenuBuildsItsViewOnTheSharedLayout() {
        MenuFragment1 menu = new MenuFragment1();
        // Shown in a plain FragmentActivity's content view, outside MainActivity.
        menu.show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getView() instanceof AbsListView);
    }

    @Test
    public void availabilityEntryOnlyWhileTrackingWithAUserAndNotOnTC25() throws Exception {
        // Set before start(), because the availability entry appears only while tracking.
        LocalDataManager.setIsTracking(true);
        start();
        // without location permission the entry reads "not available"
        assertEquals(activity.getString(R.string.status_not_available), menu().get(1).Description);

        // without a stored user there is no entry
        LocalDataManager.setAppUser(null);
        // menu() is called again, so the list is rebuilt without the stored user; no null
        // placeholder is left and logout stays last.
        List<Feature> menu = menu();
        assertEquals(activity.getString(R.string.settings), menu.get(1).Description);
        assertFalse(menu.contains(null));
        assertEquals(activity.getString(R.string.logout), menu.get(menu.size() - 1).Description);
    }

    @Test
    public void chosenStatusIsStoredReportedAndShownWithLocationPermissionOnly() throws Exception {
        LocalDataManager.setIsTracking(true);
        start();
        click(menu(), activity.getString(R.string.status_not_available));
        // No ACCESS_FINE_LOCATION permission has been granted yet, so the tap must open no dialog.
        assertNull("no location permission: nothing opens", ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the grant the entry shows the stored user's AVAILABLE status from setUp.
        click(menu(), activity.getString(R.string.status_available));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a list with one row per StatusAvailability value, in toList()
        // order.
        ListView list = (ListView) shadowOf(dialog).getView();
        assertEquals(StatusAvailability.toList().size(), list.getAdapter().getCount());
        int home = StatusAvailability.toList().indexOf(StatusAvailability.HOME);
        list.getAdapter().getView(home, null, list).performClick();

        assertFalse(dialog.isShowing());
        assertSame(StatusAvailability.HOME, LocalDataManager.getAppUser().getLocation().getStatusAvailability());
        assertSame(StatusAvailability.HOME, LocalDataManager.getUserStatusAvailability());
        // Drains every started-service intent; the |= makes any GPSService start count, whatever
        // else was started.
        boolean tracking = false;
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            tracking |= GPSService.class.getName().equals(service.getComponent().getClassName());
        assertTrue("tracking follows the status", tracking);
        // Exactly one ReportStatus request must arrive, and its Status field must carry HOME's
        // number.
        waitFor(() -> backend.received("Location", "ReportStatus").size() == 1);
        JsonObject sent = backend.received("Location", "ReportStatus").get(0).getAsJsonObject("requestData");
        assertEquals(StatusAvailability.HOME.getNum(), sent.get("Status").getAsInt());
        GridView items = activity.findViewById(R.id.lv_items);
        // Row 1 of the drawer now reads status_home, so the menu reflects the choice without being
        // reopened.
        assertEquals(activity.getString(R.string.status_home), ((Feature) items.getAdapter().getItem(1)).Description);
    }

    @Test
    public void bikeCallOpensTheBackendsSettingsAndAFailedAnswerNothing() throws Exception {
        start();
        click(menu(), "Bike");
        waitFor(() -> backend.received("Events", "GetBikeCall").size() == 1);
        // Lets the reply's main-thread handling run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettingBikeFragment"));

        JsonObject settings = new JsonObject();
        settings.addProperty("Radius", 5);
        // With Radius 5 the fragment must show the exact JSON text {"Radius":5}.
        backend.setBikeCall(settings);
        click(menu(), "Bike");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingBikeFragment") != null);
        SettingBikeFragment bike = (SettingBikeFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingBikeFragment");
        assertEquals(settings.toString(), ((TextView) bike.rootView.findViewById(R.id.tv_settings)).getText().toString());
    }

    @Test
    public void homeGridShowsTheStoredShortcutsWithBadgesAndTheEditorMovesThem() throws Exception {
        // Isolation, an empty cell, Bike
        LocalDataManager.setShortcutButtons(new int[]{51, -1, 50});
        start();
        GridView grid = activity.gvShortcuts;
        assertEquals(3, grid.getAdapter().getCount());
        View isolation = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, isolation.findViewById(R.id.view_status).getVisibility());
        assertEquals(R.drawable.oval_red, shadowOf(isolation.findViewById(R.id.view_status).getBackground()).getCreatedFromResId());
        // The empty cell still takes a grid position but is invisible.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).getVisibility());
        View bike = grid.getAdapter().getView(2, null, grid);
        assertEquals(R.drawable.oval_green, shadowOf(bike.findViewById(R.id.view_status).getBackground()).getCreatedFromResId());

        // A long press opens the editor, which is found by its tag ShortcutButtonsFragment.
        grid.getOnItemLongClickListener().onItemLongClick(grid, isolation, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag("ShortcutButtonsFragment");
        DynamicGridView cells = editor.getView().findViewById(R.id.gv_buttons);
        cells.startEditMode();
        View bikeCell = cells.getChildAt(2);
        // A touch one pixel inside the Bike cell at position 2 picks it up as the dragged cell.
        cells.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bikeCell.getLeft() + 1, bikeCell.getTop() + 1, 0));
        // Robolectric delivers no drop to the cell's listener: hand it the drop as the framework would
        View.OnDragListener emptyCell = ReflectionHelpers.getField(ReflectionHelpers.getField(cells.getChildAt(1), "mListenerInfo"), "mOnDragListener");
        // The drop carries the Bike cell as local state, as a drag started from it would.
        assertTrue(emptyCell.onDrag(cells.getChildAt(1), DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DROP).setLocalState(bikeCell).build()));

        // Bike moves into the empty slot and the empty slot moves to the end: {51, -1, 50} becomes
        // {51, 50, -1}, and activity.shortcuts follows with null for the empty cell.
        assertArrayEquals(new int[]{51, 50, -1}, LocalDataManager.getShortcutButtons());
        assertEquals("Bike", activity.shortcuts.get(1).Description);
        assertNull(activity.shortcuts.get(2));
    }

    @Test
    public void aScrolledGridShowsTheShortcutsInCellsThatEmptyCellsLeft() throws Exception {
        // Eight empty cells, then Bike (50) at position 8 and Isolation (51) at position 9.
        LocalDataManager.setShortcutButtons(new int[]{-1, -1, -1, -1, -1, -1, -1, -1, 50, 51});
        start();
        GridView grid = activity.gvShortcuts;
        // one row shows: scrolling down two rows hands the first row's empty cells to Bike and Isolation
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getChildAt(0).getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        // Scrolls two rows, one row height at a time.
        for (int row = 0; row < 2; row++)
            grid.scrollListBy(grid.getChildAt(0).getHeight());
        // Child indexes count from the first visible position, so adapter position 8 maps to child
        // 8 minus that position.
        View bike = grid.getChildAt(8 - grid.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, bike.getVisibility());
        assertEquals(View.VISIBLE, bike.findViewById(R.id.tv_description).getVisibility());
        assertEquals("Bike", ((TextView) bike.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void aNewInstallsGridShowsEveryCellAndALongPressOpensTheEditor() throws Exception {
        // No shortcut buttons are stored here, and tracking adds the availability cell.
        LocalDataManager.setIsTracking(true);
        start();
        GridView grid = activity.gvShortcuts;
        // the availability cell, Bike and Isolation
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ShortcutButtonsFragment").isVisible());
    }

    @Test
    public void healthDeclarationSendsBothAnswersOnlyWithTheSignature() throws Exception {
        // A declaration time of 0 makes start() open the declaration fragment, tagged
        // HealthDeclarationFragment.
        LocalDataManager.setHealthDeclarationDateTime(0);
        start();
        Fragment declaration = activity.getSupportFragmentManager().findFragmentByTag("HealthDeclarationFragment");
        View view = declaration.getView();
        for (int id : new int[]{R.id.cbNormalBodyHeat, R.id.cbNoTroubleBreathing})
            ((ViewGroup) ((ViewGroup) view.findViewById(id)).getChildAt(0)).getChildAt(0).performClick();
        view.findViewById(R.id.btnSend).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.received("User", "HealthDeclaration").isEmpty());

        ((CheckBox) view.findViewById(R.id.cbSignature)).setChecked(true);
        view.findViewById(R.id.btnSend).performClick();
        // the user switches apps before the reply arrives
        controller.pause().stop();
        // The fragment must still be removed once the reply arrives.
        waitFor(() -> !declaration.isAdded());
        JsonObject sent = backend.received("User", "HealthDeclaration").get(0).getAsJsonObject("requestData");
        assertTrue(sent.get("NormalBodyHeat").getAsBoolean());
        assertTrue(sent.get("NoTroubleBreathing").getAsBoolean());
        assertTrue(sent.get("Signature").getAsBoolean());
        // The stored time must be within the last 60 seconds.
        assertTrue(LocalDataManager.getHealthDeclarationDateTime() > System.currentTimeMillis() - 60_000);
    }

    @Test
    public void aDeclarationTheSystemRecreatesIsShownOnce() throws Exception {
        LocalDataManager.setHealthDeclarationDateTime(0);
        start();
        // Recreation restores the fragments that were saved; only one declaration may exist
        // afterwards and it must be visible.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> declarations = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof HealthDeclarationFragment) declarations.add(fragment);
        assertEquals(1, declarations.size());
        assertTrue(declarations.get(0).isVisible());
    }

    @Test
    public void logoutClearsTheSessionAndOpensRegistration() throws Exception {
        start();
        click(menu(), activity.getString(R.string.logout));
        // Session, stored user, next activity and finishing are all checked after a single tap.
        assertFalse(SessionHelper.getInstance().isSessionValid());
        assertNull(LocalDataManager.getAppUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsNewHiddenSequenceAllowsScreenshotsOnTheMainScreen() throws Exception {
        start();
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // The window starts with FLAG_SECURE set.
        assertEquals(secure, activity.getWindow().getAttributes().flags & secure);
        click(menu(), activity.getString(R.string.whats_new));
        View page = screen().getView();
        // tv_1 and tv_2 alternate three times, then tv_3 comes five times; these eleven taps are
        // not yet enough.
        int[] taps = {R.id.tv_1, R.id.tv_2, R.id.tv_1, R.id.tv_2, R.id.tv_1, R.id.tv_2,
                R.id.tv_3, R.id.tv_3, R.id.tv_3, R.id.tv_3, R.id.tv_3};
        for (int id : taps)
            page.findViewById(id).performClick();
        assertFalse(LocalDataManager.getAllowedPrintScreen());
        // The sixth tv_3 tap completes the sequence and stores the permission.
        page.findViewById(R.id.tv_3).performClick();
        assertTrue(LocalDataManager.getAllowedPrintScreen());

        // Back on the main screen, FLAG_SECURE must be cleared from the window.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);
    }
}
