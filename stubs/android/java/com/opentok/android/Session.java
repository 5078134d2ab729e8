/*
 * Stand-in for the OpenTok video SDK: the served one needs its native part and a dependency that
 * no registry serves. Only the members the app calls. No video cloud exists here, so connecting a
 * session reports an error to its listener and no stream arrives.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    private final String sessionId;
    private SessionListener listener;
    private boolean connecting;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Fails as a session without a network does: the listener hears of it on the main thread,
     * unless the session is disconnected first.
     */
    public void connect(String token) {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connecting && listener != null)
                listener.onError(this, new OpentokError(OpentokError.Domain.SessionErrorDomain,
                        OpentokError.ErrorCode.ConnectionFailed, "no video service can be reached"));
            connecting = false;
        });
    }

    public void disconnect() {
        connecting = false;
    }

    /** Nothing is published or subscribed to while no session connects. */
    public void publish(PublisherKit publisher) {
    }

    public void unpublish(PublisherKit publisher) {
    }

    public void subscribe(SubscriberKit subscriber) {
    }

    public void unsubscribe(SubscriberKit subscriber) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
