/*
 * Tests ServerWriteHandler and ServerReadHandler over a loopback ServerSocket. setUp builds the
 * write handler for the socket's port, wraps it in a read handler and starts reading, then accepts
 * the handlers' connection and keeps its line reader and output stream. Requests arrive as JSON
 * lines; answerTo copies each request's reqId into a reply, and reply() writes it and pauses. The
 * shared callback turns every outcome into a string in the queue for the assertions.
 */
package il.org.cyneren.ptt.client.listeners;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The control channel against a bare socket that plays the server. */
public class ServerWriteHandlerTest {

    private ServerSocket server;
    private ServerWriteHandler writeHandler;
    private ServerReadHandler readHandler;
    private BufferedReader requests;
    private OutputStream replies;
    /**
     * Holds callback results in arrival order; polling with a timeout lets a test either wait for
     * an outcome or show that none came.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final ICallback callback = new ICallback() {
        @Override public void handleFailure(int errorCode, String msg) { outcomes.add("failure " + errorCode); }
        @Override public void handleTimeOut() { outcomes.add("timeout"); }
        @Override public void processResponse(JsonObject response) { outcomes.add("reply " + response.get("reqId") + " " + response.get("txt")); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, with a backlog of 1 and bound to loopback only.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        writeHandler = new ServerWriteHandler("127.0.0.1", server.getLocalPort());
        readHandler = new ServerReadHandler("session", writeHandler, null, "test");
        readHandler.startRead();
        Socket peer = server.accept();
        requests = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
        replies = peer.getOutputStream();
    }

    @After
    public void tearDown() throws Exception {
        readHandler.close();
        server.close();
    }

    @Test
    public void aReplyAfterItsTimeoutIsDropped() throws Exception {
        // The first request times out after 100 ms unanswered, and the second has 5 s. Both lines
        // are then answered in order, so the late reply to the first must be dropped and only
        // reqId 2 reaches the callback. The last 200 ms poll shows nothing else arrived.
        writeHandler.sendRequest(request(), callback, 100);
        assertEquals("timeout", outcomes.poll(5, TimeUnit.SECONDS));
        writeHandler.sendRequest(request(), callback, 5000);
        reply(answerTo(requests.readLine()));
        reply(answerTo(requests.readLine()));
        assertEquals("reply 2 \"\"", outcomes.poll(5, TimeUnit.SECONDS));
        assertEquals(null, outcomes.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void repliesCutBetweenReadsArriveWhole() throws Exception {
        writeHandler.sendRequest(request(), callback, 5000);
        writeHandler.sendRequest(request(), callback, 5000);
        // The first reply's empty txt is replaced by a Hebrew word, so the bytes hold multi-byte
        // UTF-8 characters to split.
        byte[] first = answerTo(requests.readLine()).replace("\"\"", "\"שלום\"").getBytes(StandardCharsets.UTF_8);
        String second = answerTo(requests.readLine());
        // cut inside the second Hebrew letter (after the first of its two bytes), and again right
        // before the newline
        int inLamed = new String(first, StandardCharsets.ISO_8859_1).indexOf("\u00d7\u00a9") + 3;
        reply(Arrays.copyOf(first, inLamed));
        reply(Arrays.copyOfRange(first, inLamed, first.length));
        // The newline ending the first reply arrives in the same write as the whole second reply,
        // so one read must yield the end of one message and a full second one.
        reply("\n" + second);
        assertEquals("reply 1 \"שלום\"", outcomes.poll(5, TimeUnit.SECONDS));
        assertEquals("reply 2 \"\"", outcomes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void closeEndsTheHandlersThreads() throws Exception {
        // The threads present after constructing another read handler, minus those present before,
        // are the ones it started; after close, each must end within 5 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServerReadHandler other = new ServerReadHandler("other", new ServerWriteHandler("127.0.0.1", server.getLocalPort()), null, "other");
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        other.close();
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    private static JsonObject request() {
        JsonObject request = new JsonObject();
        request.addProperty("reqType", "ping");
        return request;
    }

    /**
     * Copies the request's reqId as parsed from its line, with return code 0 and empty txt, which
     * shows in outcomes as reply N "".
     */
    private static String answerTo(String request) {
        return "{\"reqType\":\"ping\",\"reqId\":" + JsonParser.parseString(request).getAsJsonObject().get("reqId") + ",\"returnCode\":0,\"txt\":\"\"}";
    }

    private void reply(String answer) throws Exception {
        reply((answer + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The 200 ms pause after each flush gives the reader time to consume one write before the
     * next, so the cut points reach it as separate reads.
     */
    private void reply(byte[] bytes) throws Exception {
        replies.write(bytes);
        replies.flush();
        Thread.sleep(200);
    }
}
