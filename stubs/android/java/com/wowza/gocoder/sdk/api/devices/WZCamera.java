/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.devices;

public class WZCamera {

    private boolean torchOn;
    private int focusMode;

    /**
     * There is no camera hardware here, so no capability (1 torch, 3 continuous focus) is present.
     */
    public boolean hasCapability(int capability) {
        return false;
    }

    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn;
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
