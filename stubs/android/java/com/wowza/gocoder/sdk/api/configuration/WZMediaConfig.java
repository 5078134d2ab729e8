/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.configuration;

public class WZMediaConfig {

    public static final WZMediaConfig FRAME_SIZE_320x240 = new WZMediaConfig(320, 240);

    protected int videoFrameWidth = 640;
    protected int videoFrameHeight = 480;
    protected boolean videoEnabled = true;

    public WZMediaConfig() {
    }

    public WZMediaConfig(int width, int height) {
        videoFrameWidth = width;
        videoFrameHeight = height;
    }

    /**
     * Takes the frame size of a preset.
     */
    public void set(WZMediaConfig other) {
        videoFrameWidth = other.videoFrameWidth;
        videoFrameHeight = other.videoFrameHeight;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }
}
