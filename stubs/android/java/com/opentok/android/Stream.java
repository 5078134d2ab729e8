/*
 * Stand-in for the OpenTok video SDK: the served one needs its native part and a dependency that
 * no registry serves. Only the members the app calls. No video cloud exists here, so connecting a
 * session reports an error to its listener and no stream arrives.
 */
package com.opentok.android;

public class Stream {

    private final String streamId;

    Stream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
