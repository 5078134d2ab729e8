/*
 * run() calls post(), which sends the body as UTF-8 JSON, requires HTTP 200, reads the reply and
 * parses it as an Answer. The filled CallBack then goes to the callback through a main-looper
 * Handler. Failures never throw out of post(); they end up in CallBack.error, so callers test
 * success. One task makes one request, and start() runs it.
 */
package com.mitevex.mdaemergency.async;

import android.os.Handler;
import android.os.Looper;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.models.Answer;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP POST to the backend, made on its own thread. The callback, if any, gets the result on
 * the main thread.
 */
public class MdaServerTask extends Thread {

    private static final String TAG = "MdaServerTask";

    public interface MdaServerCallback {
        void getResult(CallBack result);
    }

    /**
     * success is true only for HTTP 200 with a parsed answer whose Success is set. error holds
     * "HTTP <code>", the answer's Error, "not an answer" or the exception text.
     */
    public static class CallBack {
        public boolean success;
        /** The answer's text as it came; "" when no answer came. */
        public String jsonData = "";
        public String error;

        /**
         * The answer envelope; null when the text is not one.
         */
        public Answer getAnswer() {
            // The text is parsed again on each call; nothing is cached.
            return Json.toObject(jsonData, Answer.class);
        }

        /**
         * The array called name in the answer's Result object; empty when there is none.
         */
        public JSONArray getJSONArray(String name) {
            try {
                // A null answer (NullPointerException) or a missing or non-array name
                // (JSONException) both fall to the catch. Example: Result {"PttContacts":[...]}
                // with name "PttContacts" gives that array.
                return new JSONObject(getAnswer().getResult()).getJSONArray(name);
            } catch (Exception e) {
                Logger.e(TAG, "getJSONArray " + name, e);
                return new JSONArray();
            }
        }
    }

    private final String url;
    private final String body;
    private final MdaServerCallback callback;

    public MdaServerTask(String url, String body, MdaServerCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        // post() runs on this worker thread; only delivery moves to the main thread, so the
        // callback may touch views.
        final CallBack result = post();
        // With a null callback the request is fire-and-forget and the result is dropped.
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.getResult(result));
    }

    private CallBack post() {
        CallBack result = new CallBack();
        HttpURLConnection connection = null;
        try {
            // Connect and read share Constants.SERVER_TIMEOUT, in milliseconds as
            // HttpURLConnection takes it.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Constants.SERVER_TIMEOUT);
            connection.setReadTimeout(Constants.SERVER_TIMEOUT);
            connection.setRequestMethod("POST");
            // Without setDoOutput, getOutputStream refuses to give a stream for the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the stream, completing the body before getResponseCode
            // waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any code but 200 counts as failure, other 2xx codes included; for example 500 gives
            // error "HTTP 500" and jsonData stays "".
            if (code != HttpURLConnection.HTTP_OK) {
                result.error = "HTTP " + code;
                return result;
            }
            result.jsonData = read(connection.getInputStream());
            Answer answer = result.getAnswer();
            // error copies the answer's Error even when success is true.
            result.success = answer != null && answer.Success;
            result.error = answer != null ? answer.Error : "not an answer";
        } catch (Exception e) {
            Logger.e(TAG, "post " + url, e);
            result.error = e.toString();
        } finally {
            // Runs on every path, the early return for a non-200 code included.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = input.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // Decoding once after all chunks keeps multi-byte UTF-8 characters intact when they
            // fall across a chunk boundary.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
