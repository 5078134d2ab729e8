/*
 * Drives MainActivity under Robolectric against a local BackendStandIn server. setUp registers a
 * user and starts the activity. Each test opens one content screen through the activity's own
 * feature click, runs the main looper, and inspects the fragment the container then holds. Event
 * and message logs are seeded through ContentModule, and what the app reports back is read from
 * the server's received requests. Robolectric shadows record what WebViews loaded, which video URI
 * was set, and which dialogs, toasts and activities appeared, so tests assert on those records.
 * The scanner and the video call are probed through reflection on their private fields.
 */
package com.mitevex.mdaemergency.ui.fragments;

import static com.mitevex.mdaemergency.BackendTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.models.CoronaBarcode;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.ui.adapters.MessagesAdapterWithWebview;
import com.mitevex.mdaemergency.ui.main.MainActivity;
import com.mitevex.mdaemergency.ui.views.OpenTokView;
import com.mitevex.mdaemergency.ui.views.WebViewMDA;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.opentok.android.Publisher;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import stubs.backend.BackendStandIn;
import stubs.backend.ContentModule;

/**
 * The content screens, opened by the main screen from the features that carry them, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /** A one-page PDF. */
    static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    /**
     * A new server is started in setUp and stopped in tearDown, so its received requests hold only
     * the current test's traffic.
     */
    private BackendStandIn backend;
    /**
     * Kept so a test can pause, resume or recreate the activity; after recreate the activity field
     * must be read from it again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn(0).start();
        // Points the app's requests at this test's server; it is set before registration so that
        // the first request already goes there.
        System.setProperty("mda.server.url", "http://127.0.0.1:" + backend.getPort() + "/");
        // A one-element array, because the callback lambda can only capture effectively final
        // locals; the callback writes it and waitFor polls it.
        boolean[] registered = {false};
        ServerManager.getInstance().registration("0501234567", result -> registered[0] = result.success);
        waitFor(() -> registered[0]);
        // Stored before the activity is built, so the activity starts with a declaration made at
        // the current time.
        LocalDataManager.setHealthDeclarationDateTime(System.currentTimeMillis());
        // setup() takes the activity through create, start and resume, so its views and fragment
        // container exist before any test acts.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Only the server is stopped; the URL property keeps this port until the next setUp
        // overwrites it.
        backend.stop();
    }

    @Test
    public void anEventOfTheLogOpensAsTheNewCallAndGoingToItReportsTheDeparture() throws Exception {
        // One event whose ReportEvent body carries the same id that the departure report must send
        // back.
        ContentModule.register(backend).addEvent(json("{EventID: '77', HtmlContent: '<p>Herzl 5</p>', ReportEvent: {EventID: '77'}}"));
        EventsFragment log = (EventsFragment) open(feature(Feature.eFeatureType.Events, null));
        // The log loads from the server in the background, so the test waits for the row instead
        // of idling once.
        waitFor(() -> log.adapter.getCount() == 1);
        // The row view is built straight from the adapter, and its click is what opens the call
        // screen.
        log.adapter.getView(0, null, log.lvEvents).performClick();
        // The click's fragment transaction is posted to the main looper and only takes effect
        // after idle.
        idle();
        NewCallFragment call = (NewCallFragment) current();
        // The event's HtmlContent reaches the call screen's WebView unchanged, as the loaded data.
        assertEquals("<p>Herzl 5</p>", shadowOf(call.webView).getLastLoadDataWithBaseURL().data);

        call.goToEventTextView.performClick();
        // The report goes out on a background request, so the test waits until the server has
        // recorded exactly one.
        waitFor(() -> backend.received("Events", "ReportEvent").size() == 1);
        // data() takes the payload out of the recorded request envelope.
        JsonObject sent = BackendStandIn.data(backend.received("Events", "ReportEvent").get(0)).getAsJsonObject();
        assertEquals("77", sent.get("EventID").getAsString());
        // The sent time equals the one kept on the current event, so the local record and the
        // report share one timestamp.
        assertEquals(LocalDataManager.getCurrentEvent().DepartureTime, sent.get("DepartureTime").getAsString());
        // The time is sent to the second, with no zone suffix and no milliseconds.
        assertTrue(sent.get("DepartureTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));

        call.closeTextView.performClick();
        idle();
        // assertSame proves that close pops back to the same log instance rather than building a
        // new one.
        assertSame(log, current());
    }

    @Test
    public void newCallWithoutAnEventShowsNothing() {
        // Shown directly, with no feature or event behind it.
        NewCallFragment call = (NewCallFragment) show(NewCallFragment.newInstance());
        // With no event nothing was ever loaded, so the shadow has no last load at all.
        assertNull(shadowOf(call.webView).getLastLoadDataWithBaseURL());
        // going to no event reports nothing
        call.goToEventTextView.performClick();
        // The click leaves no current event stored.
        assertNull(LocalDataManager.getCurrentEvent());
    }

    @Test
    public void aMessageOfTheLogOpensInADialogWithItsHistoryOrIsFetchedAsAPage() throws Exception {
        ContentModule content = ContentModule.register(backend);
        // An HtmlType 1 message is shown inline in its log row and opens in a dialog.
        content.addMessage(json("{MessageID: 'm1', HtmlType: 1, HtmlContent: '<p>hello</p>'}"));
        // An HtmlType 3 message is not shown in its row; its content is fetched as a page on
        // click.
        content.addMessage(json("{MessageID: 'm2', HtmlType: 3, HtmlContent: '<p>later</p>'}"));
        EventsFragment log = (EventsFragment) open(feature(Feature.eFeatureType.Events, null));
        waitFor(() -> log.adapter.getCount() == 2);
        assertEquals("<p>hello</p>", rowData(log.adapter, 0));
        // The page-type row loads an empty string, not its HtmlContent.
        assertEquals("", rowData(log.adapter, 1));

        log.adapter.getView(0, null, log.lvEvents).performClick();
        idle();
        // A type 1 row opens a MessageDialog, which is found as the latest dialog shown.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        WebViewMDA web = dialog.findViewById(R.id.content);
        assertEquals("<p>hello</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // a web link opens in the page; a phone number in the app that takes it
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/next"));
        // false keeps the http link inside the dialog's WebView; true for tel: hands the URI to
        // another activity, as the next assertion shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:101"));
        // The started intent carries the tel URI unchanged.
        assertEquals("tel:101", shadowOf(activity).getNextStartedActivity().getDataString());
        // The WebChromeClient's title callback is what renames the dialog's action bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Notice");
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.action_bar_title)).getText().toString());

        // the message is the first page of the history and a link opened the next, as a real
        // WebView records them
        shadowOf(web).pushEntryToHistory("about:blank");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/next");
        // While there is a page to go back to, Back goes back once and keeps the dialog; the next
        // Back, with no earlier page left, closes it.
        dialog.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        // Clicking the page-type row fetches its content, so the test waits for the page screen
        // rather than idling once.
        log.adapter.getView(1, null, log.lvEvents).performClick();
        waitFor(() -> current() instanceof WebViewFragment);
        WebViewMDA pageWeb = current().getView().findViewById(R.id.content);
        // The page's WebView loads the fetched content, not the row's empty text.
        assertEquals("<p>later</p>", shadowOf(pageWeb).getLastLoadDataWithBaseURL().data);

        // the system re-creates the page without its message: it closes, back to the log
        controller.recreate();
        // recreate builds a new activity instance, so the field is read again before current()
        // uses it.
        activity = controller.get();
        idle();
        assertTrue(current() instanceof EventsFragment);
    }

    @Test
    public void pdfViewerShowsAFileAndItsTitleAndFetchesOneByItsUrl() throws Exception {
        // A real file in the app's files dir, which the screen opens by its path.
        File file = new File(activity.getFilesDir(), "guide.pdf");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(PDF.getBytes(StandardCharsets.US_ASCII));
        }
        // PdfRenderer's native part does not run here: the screen gets the file and its title
        open(feature(Feature.eFeatureType.PDF, file.getPath(), "Guide"));
        // The feature's description becomes the activity title.
        assertEquals("Guide", activity.getTitle().toString());

        // Port 0 lets the system pick a free loopback port, and a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = PDF.getBytes(StandardCharsets.US_ASCII);
            // The exact body length is sent as Content-Length so the client reads the body to its
            // end.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders.pdf";
            open(feature(Feature.eFeatureType.PDF, url, "Orders"));
            assertEquals("Orders", activity.getTitle().toString());
            // The downloaded copy is named from the URL's hash made non-negative: a hash of -4821
            // gives 4821.pdf in the cache dir.
            File fetched = new File(activity.getCacheDir(), Math.abs(url.hashCode()) + ".pdf");
            // The PDF text is ASCII, so its char count equals the byte count the file reaches once
            // the download completes.
            waitFor(() -> fetched.length() == PDF.length());
        } finally {
            // Stopped in finally, with no delay, even when the wait above fails.
            server.stop(0);
        }
    }

    @Test
    public void videoViewerPlaysTheUrlWithItsTitle() {
        // The feature's Url carries the video address and its description carries the title.
        VideoFragment video = (VideoFragment) open(feature(Feature.eFeatureType.Video, "http://127.0.0.1:9/clip.mp4", "Clip"));
        ShadowVideoView player = shadowOf(video.layout.videoView);
        assertEquals("http://127.0.0.1:9/clip.mp4", player.getVideoURIString());
        // START shows that playback was started on open, not only prepared.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("Clip", activity.getTitle().toString());
    }

    @Test
    public void scannedCodeGoesToTheCallbackAndTheScannerCloses() {
        ScannerQRFragment scanner = (ScannerQRFragment) open(feature(Feature.eFeatureType.ScanQR, null));
        // A zbar Result built by hand, in the form the camera would deliver it.
        Result result = new Result();
        result.setContents("QR-1234");
        result.setBarcodeFormat(BarcodeFormat.QRCODE);
        scanner.handleResult(result);
        idle();
        // The scanner removes itself after a result, leaving the container empty.
        assertNull(current());
        // The scanned contents are shown as the message of a dialog.
        assertEquals("QR-1234", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void afterAPauseTheScannerCyclesItsFocusAgain() {
        ScannerQRFragment scanner = (ScannerQRFragment) open(feature(Feature.eFeatureType.ScanQR, null));
        // The scanner view and its autofocus flag are private fields, read by name through
        // reflection.
        View camera = ReflectionHelpers.getField(scanner, "mScannerView");
        // the cycle's first step turns autofocus off; after a pause it goes on from the next step
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "mAutofocusState"));
        // Pause then resume, as when the screen goes to the background and comes back.
        controller.pause().resume();
        // Idle runs whatever resume posted to the main looper before the flag is read.
        idle();
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "mAutofocusState"));
    }

    @Test
    public void eachDoneOnTheBarcodeFieldAddsABarcodeWithItsTime() {
        TypeBarcodesFragment barcodes = (TypeBarcodesFragment) open(feature(Feature.eFeatureType.PrintCoronaBarcode, null));
        EditText field = barcodes.getView().findViewById(R.id.et_barcode);
        GridView grid = barcodes.getView().findViewById(R.id.gv_barcodes);
        // Taken before the first add, so the stored time can be checked as no earlier than the
        // test's start.
        long before = System.currentTimeMillis();
        field.setText("A100");
        // DONE adds the field's text as a barcode.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.setText("A200");
        // NEXT adds nothing, and the text stays in place for the DONE that follows.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Two DONE presses with text give exactly two entries, in the order they were added.
        assertEquals(2, grid.getAdapter().getCount());
        CoronaBarcode first = (CoronaBarcode) grid.getAdapter().getItem(0);
        assertEquals("A100", first.barcode);
        // The date is stamped when the barcode is added.
        assertTrue(first.date.getTime() >= before);
        assertEquals("A200", ((CoronaBarcode) grid.getAdapter().getItem(1)).barcode);
    }

    @Test
    public void streamingScreenShowsThatTheSdkDidNotInitialise() {
        StreamingFragment streaming = (StreamingFragment) open(feature(Feature.eFeatureType.Streaming, "crew-7"));
        // Opening the screen shows a toast with the SDK's failure text.
        assertEquals("not initialize", ShadowToast.getTextOfLatestToast());
        // nothing streams: the broadcast button does not start anything
        streaming.getView().findViewById(R.id.ic_broadcast).performClick();
        // The status still shows the start caption, so the click started no broadcast.
        assertEquals(activity.getString(R.string.start_recording), ((TextView) streaming.getView().findViewById(R.id.tv_broadcastStatus)).getText().toString());
        // its timer shows while it runs
        streaming.startTimer();
        assertEquals(View.VISIBLE, streaming.getView().findViewById(R.id.ll_timer).getVisibility());
        streaming.stopTimer();
        assertEquals(View.GONE, streaming.getView().findViewById(R.id.ll_timer).getVisibility());
    }

    @Test
    public void aVideoCallShowsOverTheScreensAndItsButtonsReachTheMainScreen() {
        // For a video call the feature's Url holds a JSON object with the key, the session id and
        // the token.
        open(feature(Feature.eFeatureType.VideoCall, "{API_KEY: '1', SESSION_ID: 'session', TOKEN: 'token'}"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The call view is added as the last child of the content root, so it draws over the
        // fragment screens.
        OpenTokView call = (OpenTokView) content.getChildAt(content.getChildCount() - 1);
        // A positive height shows that it was laid out, and a translation of 0 means it starts
        // fully shown.
        assertTrue(call.getHeight() > 0);
        assertEquals(0, call.getTranslationY(), 0);

        // A 300-pixel upward swipe collapses it until only the arrow strip shows: with a
        // 1000-pixel view and a 100-pixel arrow the translation is 100 - 1000 = -900.
        swipe(call, 300, 0);
        assertEquals(call.findViewById(R.id.rl_arrow).getHeight() - call.getHeight(), call.getTranslationY(), 0);
        swipe(call, 0, 50); // too short to count
        assertTrue(call.getTranslationY() < 0);
        // A 300-pixel downward swipe brings it back to a translation of 0.
        swipe(call, 0, 300);
        assertEquals(0, call.getTranslationY(), 0);

        call.findViewById(R.id.rl_logout).performClick();
        // A null parent shows that logout removed the call view rather than hiding it.
        assertNull(call.getParent());
    }

    @Test
    public void theAudioButtonMutesBothWaysAlsoForAStreamThatArrivesWhileMuted() {
        open(feature(Feature.eFeatureType.VideoCall, "{API_KEY: '1', SESSION_ID: 'session', TOKEN: 'token'}"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        OpenTokView call = (OpenTokView) content.getChildAt(content.getChildCount() - 1);
        // no video service here: the session's listener hears what the SDK would tell it
        Session session = ReflectionHelpers.getField(call, "mSession");
        // Both the session and its listener are private fields, read by name through reflection.
        Session.SessionListener listener = ReflectionHelpers.getField(call, "sessionListener");
        // Connecting first, as the SDK reports before any stream arrives.
        listener.onConnected(session);
        // The first press mutes before any remote stream exists.
        call.findViewById(R.id.rl_audio).performClick();
        // A Stream built through its String constructor by reflection; its arrival sets up the
        // subscriber while audio is muted.
        listener.onStreamReceived(session, ReflectionHelpers.callConstructor(Stream.class, ClassParameter.from(String.class, "other")));
        // The second press unmutes.
        call.findViewById(R.id.rl_audio).performClick();
        // The publisher and the subscriber that was made while muted both end with audio on, so
        // the button's state also reached the late stream.
        assertTrue(ReflectionHelpers.<Publisher>getField(call, "mPublisher").getPublishAudio());
        assertTrue(ReflectionHelpers.<Subscriber>getField(call, "mSubscriber").getSubscribeToAudio());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task queued on the main looper, so posted fragment transactions and callbacks
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // The fragment in the main container, or null when it is empty, as after the scanner
        // closes.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Feature feature(Feature.eFeatureType type, String url) {
        // The enum name serves as the description when a test does not check the title.
        return feature(type, url, type.name());
    }

    private static Feature feature(Feature.eFeatureType type, String url, String description) {
        // Url is set after construction, since the constructor takes none.
        Feature feature = new Feature(description, 1, type);
        feature.Url = url;
        return feature;
    }

    private Fragment open(Feature feature) {
        // Goes through onFeatureClick, the same path the main screen takes, then idles so that the
        // chosen screen is committed.
        activity.onFeatureClick(feature);
        idle();
        return current();
    }

    private Fragment show(Fragment fragment) {
        // For screens that no feature opens; as with open, the fragment is committed only after
        // idle.
        activity.showFragment(fragment, true);
        idle();
        return current();
    }

    private static void swipe(View view, float fromY, float toY) {
        // Both events share one down time, and the up event comes 100 ms later; x stays at 10, so
        // the swipe is purely vertical, from fromY to toY.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static JsonObject json(String text) {
        // Gson's JsonParser.parseString parses leniently, which lets tests write unquoted keys and
        // single-quoted strings.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String rowData(MessagesAdapterWithWebview adapter, int position) {
        // Builds a fresh row view with no parent for the position and returns what its WebView
        // last loaded.
        WebView web = adapter.getView(position, null, null).findViewById(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
