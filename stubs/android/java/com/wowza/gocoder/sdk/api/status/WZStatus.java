/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.status;

import com.wowza.gocoder.sdk.api.errors.WZError;

public class WZStatus {

    public static final int IDLE = 0, STARTING = 1, READY = 2, RUNNING = 3, STOPPING = 4;

    private int state = IDLE;
    private WZError lastError;

    public int getState() {
        return state;
    }

    public void setState(int state, WZError lastError) {
        this.state = state;
        this.lastError = lastError;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public WZError getLastError() {
        return lastError;
    }
}
