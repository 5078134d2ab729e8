/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

public class WZBroadcast {

    private final WZStatus status = new WZStatus();

    public WZStatus getStatus() {
        return status;
    }

    /**
     * There is no streaming device here: the broadcast stays idle and the callback gets the error.
     */
    public void startBroadcast(WZBroadcastConfig config, WZStatusCallback callback) {
        status.setState(WZStatus.IDLE, new WZStreamingError("No streaming device"));
        if (callback != null) callback.onWZError(status);
    }

    public void endBroadcast(WZStatusCallback callback) {
        status.setState(WZStatus.IDLE, null);
        if (callback != null) callback.onWZStatus(status);
    }
}
