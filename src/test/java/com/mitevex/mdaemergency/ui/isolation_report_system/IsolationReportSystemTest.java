/*
 * Exercises the isolation report screens hosted by a bare FragmentActivity, Host, rather than the
 * app's main activity, against a local backend on a port reserved in setUp. The server is started
 * only by tests that need it, so a test can run the failure path first and start the server later
 * on the same address; some tests stop it before a save to make the save fail. Data is seeded and
 * read back through CovidRequest, the app's own request class, and the in-process DataHolder cache
 * is cleared through reflection before each test. Screens are shown with Host.displayFragment,
 * form fields inside child fragments are reached through the child fragment manager, and dates are
 * picked relative to today.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system;

import static com.mitevex.mdaemergency.BackendTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.FragmentInterface;
import com.mitevex.mdaemergency.ui.isolation_report_system.adapters.CovidTestHistoryAdapter;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.CovidRequest;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.DataHolder;
import com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints.CovidFunction;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_test.CovidTestResultFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure.FamilyMemberAgeGroupFragment;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.DateRange;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;
import com.mitevex.mdaemergency.utils.SingletonGson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stubs.backend.BackendStandIn;

/**
 * The isolation report screens against the backend stand-in, hosted by a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class IsolationReportSystemTest {

    /** A plain host: shows what the screens hand it, Back pops. */
    public static class Host extends FragmentActivity implements FragmentInterface {
        /**
         * Generated once per Host instance; displayFragment and current() both use it.
         */
        final int containerId = View.generateViewId();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container is the only content view, so screens fill the host.
            FrameLayout container = new FrameLayout(this);
            container.setId(containerId);
            setContentView(container);
        }

        Fragment current() {
            return getSupportFragmentManager().findFragmentById(containerId);
        }

        /**
         * replace swaps out the current screen; commit is asynchronous, so callers idle the main
         * looper before reading current().
         */
        @Override public void displayFragment(Fragment fragment, boolean addToBackStack) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction()
                    .replace(containerId, fragment);
            if (addToBackStack) t.addToBackStack(null);
            t.commit();
        }
        /**
         * The title is ignored, and the screen is shown as with the two-argument call.
         */
        @Override public void displayFragment(Fragment fragment, String title, boolean addToBackStack) {
            displayFragment(fragment, addToBackStack);
        }
        @Override public void setTitle(String title) { super.setTitle(title); }
        /**
         * Always authorized, and the remaining callbacks do nothing, so screens run without an app
         * frame around them.
         */
        @Override public boolean isAuthorized() { return true; }
        @Override public void showHome(boolean state) { }
        @Override public void showBack(boolean state) { }
        @Override public void showHelp(boolean state) { }
        @Override public void showMenu(boolean state) { }
        @Override public void showPttVolumeButton(boolean state) { }
        @Override public void showProgressDialog() { }
        @Override public void hideProgressDialog() { }
        @Override public void showErrorDialog(String message) { }
        @Override public void showErrorDialog(int text) { }
        @Override public void showCustomDialog(int res) { }
    }

    private BackendStandIn backend;
    /**
     * Chosen once in setUp and reused, so a server started late lands on the address the app
     * already uses.
     */
    private int port;
    private ActivityController<Host> hostController;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the system pick a free port; the socket closes at once so that the
        // server can bind the port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Set before any server listens, so requests sent now fail to connect.
        System.setProperty("mda.server.url", "http://127.0.0.1:" + port + "/");
        // The cache lives for the process; each test starts from an empty one.
        Field instance = DataHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With a null target, Field.set writes the static field, and null empties it.
        instance.set(null, null);
        hostController = Robolectric.buildActivity(Host.class).setup();
        host = hostController.get();
    }

    @After
    public void tearDown() {
        // Null when a test never started the server or stopped and cleared it itself.
        if (backend != null) backend.stop();
        // Moves the app's URL off this test's port once the test ends.
        System.setProperty("mda.server.url", "http://127.0.0.1:9/");
    }

    /**
     * Binds the port reserved in setUp, which the app's URL already points at.
     */
    private void startBackend() throws Exception {
        // Its Isolation module is registered by the stand-in itself.
        backend = new BackendStandIn(port).start();
    }

    // ---- helpers ----

    private void open(Fragment fragment) {
        // Added to the back stack and then idled, so the screen's views exist when the test reads
        // them.
        host.displayFragment(fragment, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        // Searches the whole host view tree, which takes in the current screen and its child
        // fragments.
        return host.findViewById(id);
    }

    private <T extends View> T view(Fragment fragment, int childFragmentId, int id) {
        // Looks up a child fragment by its container id inside a screen; requireView throws if
        // that child has no view yet.
        return fragment.getChildFragmentManager().findFragmentById(childFragmentId).requireView().findViewById(id);
    }

    private static Date daysFromNow(int days) {
        // Negative days give past dates, and the time of day stays that of the call.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Picks a date as the user's dialog does. */
    private static void pick(NativeDatePickerView picker, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, the same numbering Android's date picker reports.
        picker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Sends a request the way the screens do and waits for its answer. */
    private void send(CovidFunction fn, Object payload) throws InterruptedException {
        boolean[] done = {false};
        // Only a success sets the flag, so after a failed request waitFor keeps waiting.
        new CovidRequest(fn, payload).send(back -> done[0] = back.success);
        waitFor(() -> done[0]);
    }

    /** What the stand-in keeps for this user, read through the app's own request. */
    private JsonObject reports() throws InterruptedException {
        String[] result = {null};
        // The answer's result is the JSON text of everything stored for the user, and a non-null
        // value marks that it arrived.
        new CovidRequest(CovidFunction.GET_USER_REPORTS).send(back -> result[0] = back.getAnswer().getResult());
        waitFor(() -> result[0] != null);
        return JsonParser.parseString(result[0]).getAsJsonObject();
    }

    private static Exposure exposure(int daysAgo) {
        // A patient exposure at home, isolated for 14 days from the exposure date: exposure(10)
        // runs from 10 days ago to 4 days ahead.
        Exposure e = new Exposure(Exposure.ExposureType.PATIENT);
        e.setExpoDate(daysFromNow(-daysAgo));
        e.setExpoDescription("met " + daysAgo);
        e.setExpoLocationIndex(Exposure.ExposureLocation.HOME);
        e.setIsolated(true);
        e.setIsolationPeriod(new DateRange(daysFromNow(-daysAgo), daysFromNow(14 - daysAgo)));
        return e;
    }

    private static CovidTest test(int daysAgo) {
        // A PCR test with no result yet, dated the given number of days back.
        CovidTest t = new CovidTest();
        t.setType(CovidTest.TestType.PCR);
        t.setDate(daysFromNow(-daysAgo));
        t.setResult(CovidTest.TestResult.NONE);
        return t;
    }

    /** The main screen's load has answered. */
    private boolean loaded() {
        // The load's progress bar goes GONE once the load answered, whether it succeeded or
        // failed, so tests of the failure path also wait on it.
        return view(R.id.prg_load_user_data).getVisibility() == View.GONE;
    }

    private void openMainLoaded() throws InterruptedException {
        open(new MainIsolationSystemFragment());
        waitFor(this::loaded);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView rcv) {
        // A RecyclerView binds no rows until it is measured and laid out; a fixed 1080 by 1920 box
        // gives room for the rows these tests read, so findViewHolderForAdapterPosition finds a
        // holder.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1080, 1920);
        return rcv;
    }

    // ---- the main screen: history list and loading ----

    @Test
    public void mainScreenShowsExposuresNewestFirst() throws Exception {
        startBackend();
        // Two exposures sent through the app's own request, 10 days ago and then 3 days ago.
        send(CovidFunction.ADD_EXPOSURE, exposure(10));
        send(CovidFunction.ADD_EXPOSURE, exposure(3));

        openMainLoaded();

        RecyclerView rcv = laidOut(view(R.id.rcv_isolation_history));
        assertEquals(View.VISIBLE, rcv.getVisibility());
        assertEquals(2, rcv.getAdapter().getItemCount());
        // The list is newest first: row 0 is the exposure from 3 days ago, and its serial 2 counts
        // it as the second one added.
        View first = rcv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", text(first, R.id.txv_isolation_serial_number));
        // Dates show as day/month/year.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(daysFromNow(-3)),
                text(first, R.id.txv_exposure_date));
        // A successful load enables reporting a new exposure.
        assertTrue(view(R.id.btn_report_exposure).isEnabled());
    }

    @Test
    public void mainScreenEmptyHistoryShowsItsText() throws Exception {
        startBackend();
        openMainLoaded();

        TextView noHistory = view(R.id.txv_no_expo_history);
        // An empty history shows the no-history text in the same view that carries the retry
        // message on failure.
        assertEquals(View.VISIBLE, noHistory.getVisibility());
        assertEquals(host.getText(R.string.no_expo_history), noHistory.getText().toString());
        assertTrue(view(R.id.btn_report_test).isEnabled());
    }

    @Test
    public void mainScreenFailedLoadShowsRetryAndTapReloads() throws Exception {
        // Nothing listens yet: the load fails.
        openMainLoaded();
        TextView retry = view(R.id.txv_no_expo_history);
        // The failed load puts the retry message in the history text view and leaves exposure
        // reporting disabled.
        assertEquals(host.getText(R.string.try_again_error_message), retry.getText().toString());
        assertFalse(view(R.id.btn_report_exposure).isEnabled());

        // The server takes the same port, so the retry reaches it.
        startBackend();
        send(CovidFunction.ADD_EXPOSURE, exposure(1));
        // Tapping the message starts the load again.
        retry.performClick();
        waitFor(this::loaded);

        // The retry text hides once the history loads.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, ((RecyclerView) view(R.id.rcv_isolation_history)).getAdapter().getItemCount());
        assertTrue(view(R.id.btn_report_exposure).isEnabled());
    }

    // ---- adding a COVID test ----

    @Test
    public void addCovidTestStoresTheAnsweredIdAndListsIt() throws Exception {
        startBackend();
        // A stored test from 20 days ago, so the one added through the form becomes the second.
        send(CovidFunction.ADD_COVID_TEST, test(20));
        openMainLoaded();
        view(R.id.btn_report_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test button opens the COVID test screen.
        assertTrue(host.current() instanceof ReportCovidTestFragment);

        // The add button reveals the form within the same screen.
        view(R.id.btn_add_covid_test).performClick();
        View form = view(R.id.frg_add_new_covid_test);
        assertEquals(View.VISIBLE, form.getVisibility());
        Button save = form.findViewById(R.id.btn_save_form);

        ((RadioButton) form.findViewById(R.id.rdb_pcr_test)).performClick();
        // A date one day ahead keeps Save disabled even with the type and the result picked.
        pick(form.findViewById(R.id.ndp_select_test_date), 1);
        ((RadioButton) form.findViewById(R.id.rdb_negative_test_res)).performClick();
        assertFalse("a date after now", save.isEnabled());
        // A date two days back is accepted.
        pick(form.findViewById(R.id.ndp_select_test_date), -2);
        assertTrue(save.isEnabled());
        // leaving the screen and coming back keeps one save, and Save
        hostController.pause().stop().start().resume();
        assertTrue(save.isEnabled());

        save.performClick();
        // The cache gains the new test once the save has answered.
        waitFor(() -> DataHolder.getInstance().getCovidTests().size() == 2);

        JsonArray stored = reports().getAsJsonArray("Tests");
        assertEquals(2, stored.size());
        // The picked negative result is stored as "2"; the update test below shows "0" for no
        // result and "1" for positive.
        assertEquals("2", stored.get(1).getAsJsonObject().get("result").getAsString());
        // The cached test is serialized with the app's own Gson so that its id field can be read.
        JsonObject cached = SingletonGson.getInstance()
                .toJsonTree(DataHolder.getInstance().getCovidTests().get(1)).getAsJsonObject();
        // The cached id is the one the server assigned, so the id in the answer was written back
        // into the cache.
        assertEquals(stored.get(1).getAsJsonObject().get("id").getAsInt(), cached.get("id").getAsInt());
        // After saving, the form hides and the list shows both tests.
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(2, ((RecyclerView) view(R.id.rcv_covid_tests)).getAdapter().getItemCount());
        assertEquals(host.getText(R.string.test_added_text), ShadowToast.getTextOfLatestToast());

        // the next form starts empty: Save waits for type, date and result again
        view(R.id.btn_add_covid_test).performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        assertFalse(save.isEnabled());
    }

    @Test
    public void failedCovidTestSaveLeavesTheFormToTryAgain() throws Exception {
        startBackend();
        openMainLoaded();
        view(R.id.btn_report_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.btn_add_covid_test).performClick();
        View form = view(R.id.frg_add_new_covid_test);
        ((RadioButton) form.findViewById(R.id.rdb_pcr_test)).performClick();
        // Type, date and result are all set, so Save is enabled before the server stops.
        pick(form.findViewById(R.id.ndp_select_test_date), -2);
        ((RadioButton) form.findViewById(R.id.rdb_negative_test_res)).performClick();
        // Stopped and cleared so tearDown skips it; the save below cannot connect.
        backend.stop();
        backend = null;

        form.findViewById(R.id.btn_save_form).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getText(R.string.an_error_occurred), ShadowToast.getTextOfLatestToast());
        // The progress indicator hides and Save shows again, so the user can try once more.
        assertEquals(View.GONE, form.findViewById(R.id.prg_loading_submit_form).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_save_form).getVisibility());
    }

    /** The component a test form used before its views; a picked result stays after a restart. */
    @Test
    public void pickedTestResultStaysAfterTheScreenRestarts() {
        // Shown alone in the host.
        open(new CovidTestResultFragment());
        ((RadioButton) view(R.id.rdb_negative_test_res)).performClick();
        // A full pause, stop, start and resume cycle, as when the screen leaves and comes back.
        hostController.pause().stop().start().resume();
        assertTrue(((RadioButton) view(R.id.rdb_negative_test_res)).isChecked());
    }

    // ---- updating a test's result ----

    @Test
    public void updateChangesTheEditedTestOnly() throws Exception {
        startBackend();
        send(CovidFunction.ADD_COVID_TEST, test(9));   // id 1, the oldest: the bottom row
        send(CovidFunction.ADD_COVID_TEST, test(2));   // id 2, the top row
        openMainLoaded();
        view(R.id.btn_report_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The test screen lists newest first, so adapter position 1 holds the older test, the one
        // with id 1.
        RecyclerView rcv = laidOut(view(R.id.rcv_covid_tests));
        View oldest = rcv.findViewHolderForAdapterPosition(1).itemView;
        View newest = rcv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", text(oldest, R.id.txv_covid_test_serial_number));
        ((RadioButton) oldest.findViewById(R.id.rdb_positive_test_res)).performClick();
        // The row's own positive button and save button update only that row's test.
        oldest.findViewById(R.id.btn_save_form).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(host.getText(R.string.test_updated_text), ShadowToast.getTextOfLatestToast());
        JsonArray stored = reports().getAsJsonArray("Tests");
        // On the server the first test, id 1, is now positive ("1"), and the second still has no
        // result ("0").
        assertEquals("1", stored.get(0).getAsJsonObject().get("result").getAsString());
        assertEquals("0", stored.get(1).getAsJsonObject().get("result").getAsString());
        // The cache keeps add order, oldest first, so index 0 is the edited test.
        assertEquals(CovidTest.TestResult.POSITIVE, DataHolder.getInstance().getCovidTests().get(0).getResult());
        assertEquals(CovidTest.TestResult.NONE, DataHolder.getInstance().getCovidTests().get(1).getResult());
        // A row with a saved result disables its result choices, while the other row's stay
        // enabled.
        assertFalse(oldest.findViewById(R.id.rdb_no_test_res).isEnabled());
        assertTrue(newest.findViewById(R.id.rdb_no_test_res).isEnabled());
    }

    @Test
    public void aPickedResultIsKeptOnlyOnceSavedAndARecycledRowCanTakeOne() throws Exception {
        // nothing listens: the save fails
        CovidTest done = test(9);
        done.setResult(CovidTest.TestResult.NEGATIVE);
        CovidTest pending = test(2);
        // The adapter is built straight from an array with no screen around it; the save below
        // goes to the URL set in setUp, where no server was started.
        CovidTestHistoryAdapter adapter = new CovidTestHistoryAdapter(new CovidTest[]{done, pending});
        // One view holder is reused for both positions, as a RecyclerView recycles rows.
        CovidTestHistoryAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        // Bound first to position 1, the older test that already has a result, then rebound to
        // position 0, the pending one.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        RadioButton positive = row.itemView.findViewById(R.id.rdb_positive_test_res);
        // After rebinding to the pending test its result choices are enabled.
        assertTrue(positive.isEnabled());

        positive.performClick();
        // Picking a result does not change the model before it is saved.
        assertEquals(CovidTest.TestResult.NONE, pending.getResult());
        row.itemView.findViewById(R.id.btn_save_form).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed save leaves the model unchanged.
        assertEquals(CovidTest.TestResult.NONE, pending.getResult());
        adapter.onBindViewHolder(row, 0);
        // Rebinding after the failure keeps the choices enabled, so the result can be picked
        // again.
        assertTrue(positive.isEnabled());
    }

    // ---- the exposure report ----

    private ReportExposureFragment openExposureForm() throws InterruptedException {
        // Opens the main screen, waits for its load, then opens the exposure form from it.
        openMainLoaded();
        view(R.id.btn_report_exposure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ReportExposureFragment) host.current();
    }

    private void fillDescription(ReportExposureFragment f) {
        // An exposure date four days back and a description, the fields every exposure here fills.
        pick(view(f, R.id.frg_exposure_description, R.id.ndp_set_expo_date), -4);
        ((EditText) view(f, R.id.frg_exposure_description, R.id.edt_expo_description)).setText("a colleague");
    }

    /**
     * Marks absence from work for the given reason, from four days back to three days ahead.
     */
    private void absentFor(ReportExposureFragment f, int reasonButton) {
        ((RadioButton) view(f, R.id.frg_select_is_absent_from_work, R.id.rdb_is_absent)).performClick();
        ((RadioButton) view(f, R.id.frg_select_absent_options, reasonButton)).performClick();
        pick(view(f, R.id.frg_work_absence_range, R.id.ndp_set_abs_from_date), -4);
        pick(view(f, R.id.frg_work_absence_range, R.id.ndp_set_abs_until_date), 3);
    }

    @Test
    public void patientExposureWithIsolationAndImohAbsenceIsSaved() throws Exception {
        startBackend();
        ReportExposureFragment f = openExposureForm();
        // Save belongs to the form screen, outside its child fragments.
        Button save = view(R.id.btn_save_form);

        fillDescription(f);
        ((RadioButton) view(f, R.id.frg_exposure_location, R.id.rdb_home_location)).performClick();
        // Choosing to enter isolation shows the isolation range pickers.
        view(f, R.id.frg_set_isolation_period, R.id.btn_enter_isolation).performClick();
        pick(view(f, R.id.frg_set_isolation_period, R.id.ndp_set_iso_from_date), -4);
        // An end date one day before the start keeps Save disabled.
        pick(view(f, R.id.frg_set_isolation_period, R.id.ndp_set_iso_until_date), -5);
        assertFalse("end before start", save.isEnabled());
        pick(view(f, R.id.frg_set_isolation_period, R.id.ndp_set_iso_until_date), 10);
        assertTrue(save.isEnabled());

        // IMOH as the absence reason also asks for a message date besides the range.
        absentFor(f, R.id.rdb_because_imoh);
        assertFalse("IMOH needs its message date", save.isEnabled());
        pick(view(f, R.id.frg_select_absent_options, R.id.ndp_select_imoh_message_date), -3);
        assertTrue(save.isEnabled());

        // back from the background the IMOH date can still be picked; back from another screen
        // a changed absence start is taken
        hostController.pause().stop().start().resume();
        assertTrue(view(f, R.id.frg_select_absent_options, R.id.ndp_select_imoh_message_date).isEnabled());
        // A blank fragment is pushed over the form and popped, as when leaving for another screen
        // and coming back.
        host.displayFragment(new Fragment(), true);
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        // The absence start is changed after the return, to two days back.
        pick(view(f, R.id.frg_work_absence_range, R.id.ndp_set_abs_from_date), -2);
        // The form's view was rebuilt on return, so Save is looked up again.
        save = view(R.id.btn_save_form);

        save.performClick();
        // The cache fills once the save has answered.
        waitFor(() -> DataHolder.getInstance().getExposures().size() == 1);
        // Idle runs the navigation back to the main screen.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
        // The saved start is the date picked after returning, not the one picked before.
        assertEquals(day.format(daysFromNow(-2)), day.format(DataHolder.getInstance().getExposures().get(0)
                .getAbsenceFromWork().getAbsenceDateRange().getStartDate()));

        JsonObject stored = reports().getAsJsonArray("Exposures").get(0).getAsJsonObject();
        // Patient type is stored as "0" and IMOH as reason "0"; a patient exposure carries no
        // family data.
        assertEquals("0", stored.get("expoType").getAsString());
        assertTrue(stored.get("isIsolated").getAsBoolean());
        JsonObject absence = stored.getAsJsonObject("absenceFromWork");
        assertTrue(absence.get("isAbsent").getAsBoolean());
        assertEquals("0", absence.get("absenceReasonIndex").getAsString());
        assertNotNull(absence.get("imohMessageDate"));
        assertFalse(stored.has("familyMemberExposureData"));
        // The first exposure on a new server gets id 1, which is written back to the cache.
        assertEquals(1, DataHolder.getInstance().getExposures().get(0).getId());
        assertTrue("back on the main screen", host.current() instanceof MainIsolationSystemFragment);
    }

    @Test
    public void familyMemberExposureWithOtherAbsenceIsSaved() throws Exception {
        startBackend();
        ReportExposureFragment f = openExposureForm();
        Button save = view(R.id.btn_save_form);

        ((Spinner) view(R.id.spn_exposure_type)).setSelection(1);
        // Position 1 of the type spinner shows the family member section.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.linv_family_member_exposure).getVisibility());
        fillDescription(f);
        ((RadioButton) view(f, R.id.frg_family_member_age_group, R.id.rdb_upto_14)).performClick();
        pick(view(f, R.id.frg_family_member_isolation_period, R.id.ndp_set_fam_iso_from_date), -6);
        pick(view(f, R.id.frg_family_member_isolation_period, R.id.ndp_set_fam_iso_until_date), 4);
        ((RadioButton) view(f, R.id.frg_family_member_isolation_confirmation, R.id.rdb_confirm_family_isolation)).performClick();
        assertTrue(save.isEnabled());
        // a cleared age group is no age group
        ((FamilyMemberAgeGroupFragment) f.getChildFragmentManager().findFragmentById(R.id.frg_family_member_age_group)).clearSelection();
        // clearSelection leaves no age group, which disables Save until a group is picked again.
        assertFalse(save.isEnabled());
        ((RadioButton) view(f, R.id.frg_family_member_age_group, R.id.rdb_upto_14)).performClick();
        assertTrue(save.isEnabled());

        // The fourth radio of the reason group is OTHER, stored below as reason index "3".
        RadioButton other = (RadioButton) ((RadioGroup) view(f, R.id.frg_select_absent_options,
                R.id.rdg_absence_reason)).getChildAt(3);
        ((RadioButton) view(f, R.id.frg_select_is_absent_from_work, R.id.rdb_is_absent)).performClick();
        other.performClick();
        pick(view(f, R.id.frg_work_absence_range, R.id.ndp_set_abs_from_date), -4);
        pick(view(f, R.id.frg_work_absence_range, R.id.ndp_set_abs_until_date), 3);
        assertFalse("OTHER needs its text", save.isEnabled());
        ((EditText) view(f, R.id.frg_select_absent_options, R.id.edt_other_reason)).setText("caring for a child");
        // OTHER enables Save once its text is filled in.
        assertTrue(save.isEnabled());

        save.performClick();
        waitFor(() -> DataHolder.getInstance().getExposures().size() == 1);

        JsonObject stored = reports().getAsJsonArray("Exposures").get(0).getAsJsonObject();
        assertEquals("1", stored.get("expoType").getAsString());
        JsonObject family = stored.getAsJsonObject("familyMemberExposureData");
        // The up-to-14 button picked above is stored as age group index "1".
        assertEquals("1", family.get("familyMemberAgeGroupIndex").getAsString());
        assertTrue(family.get("isIsolationRulesFollowed").getAsBoolean());
        assertEquals("3", stored.getAsJsonObject("absenceFromWork").get("absenceReasonIndex").getAsString());
        assertEquals("caring for a child",
                stored.getAsJsonObject("absenceFromWork").get("otherAbsenceReasonDescription").getAsString());
    }

    @Test
    public void failedExposureSaveKeepsTheForm() throws Exception {
        startBackend();
        ReportExposureFragment f = openExposureForm();
        fillDescription(f);
        ((RadioButton) view(f, R.id.frg_exposure_location, R.id.rdb_work_location)).performClick();
        // Stopped and cleared; the save below cannot connect.
        backend.stop();
        backend = null;

        view(R.id.btn_save_form).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(host.getText(R.string.an_error_occurred), ShadowToast.getTextOfLatestToast());
        // The form stays on screen, nothing is cached, and Save is enabled again for another try.
        assertTrue(host.current() == f);
        assertTrue(DataHolder.getInstance().getExposures().isEmpty());
        assertTrue(view(R.id.btn_save_form).isEnabled());
    }

    // ---- the positive result report ----

    @Test
    public void positiveReportIsSavedListedAndOpensTheTestScreen() throws Exception {
        startBackend();
        openMainLoaded();
        // Opens the positive report screen, which has its own add form.
        view(R.id.btn_report_positive_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReportPositiveCovidResultFragment f = (ReportPositiveCovidResultFragment) host.current();

        view(R.id.btn_add_positive_report).performClick();
        assertEquals(View.VISIBLE, view(R.id.linv_add_positive_report_form).getVisibility());
        Button save = view(R.id.btn_save_form);
        // Save starts disabled on the empty form.
        assertFalse(save.isEnabled());
        pick(view(f, R.id.frg_pos_exposure_description, R.id.ndp_set_expo_date), -1);
        ((EditText) view(f, R.id.frg_pos_exposure_description, R.id.edt_expo_description)).setText("lab");
        ((RadioButton) ((RadioGroup) view(f, R.id.frg_pos_exposure_location,
                R.id.rdg_select_expo_locations)).getChildAt(2)).performClick();
        // The third location radio is OTHER, stored below as index "2", and it needs its
        // description text.
        assertFalse("OTHER needs its text", save.isEnabled());
        ((EditText) view(f, R.id.frg_pos_exposure_location, R.id.edt_exposure_location_description)).setText("bus");
        pick(view(f, R.id.frg_pos_set_isolation_period, R.id.ndp_set_iso_from_date), -1);
        pick(view(f, R.id.frg_pos_set_isolation_period, R.id.ndp_set_iso_until_date), 9);
        assertTrue(save.isEnabled());

        save.performClick();
        // A saved report moves on to the COVID test screen.
        waitFor(() -> host.current() instanceof ReportCovidTestFragment);

        JsonObject stored = reports().getAsJsonArray("VerifiedCovid").get(0).getAsJsonObject();
        assertEquals("2", stored.get("expoLocationIndex").getAsString());
        assertEquals("bus", stored.get("expoLocationDescription").getAsString());
        // The cache lists the isolation under the id the server assigned, which is 1 on a new
        // server.
        assertEquals(1, DataHolder.getInstance().getIsolations().size());
        assertEquals(1, DataHolder.getInstance().getIsolations().get(0).getId());
    }
}
