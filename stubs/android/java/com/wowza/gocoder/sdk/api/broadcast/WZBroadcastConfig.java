/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.broadcast;

import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;

public class WZBroadcastConfig extends WZMediaConfig {

    private String hostAddress, applicationName, streamName, username, password;
    private int logLevel;
    private WZCameraView videoBroadcaster;
    private WZAudioDevice audioBroadcaster;

    public WZBroadcastConfig(WZMediaConfig config) {
        set(config);
        setVideoEnabled(config.isVideoEnabled());
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVideoBroadcaster(WZCameraView videoBroadcaster) {
        this.videoBroadcaster = videoBroadcaster;
    }

    public void setAudioBroadcaster(WZAudioDevice audioBroadcaster) {
        this.audioBroadcaster = audioBroadcaster;
    }

    /**
     * Null when the host, application and stream name are set and there is something to send.
     */
    public WZStreamingError validateForBroadcast() {
        if (isEmpty(hostAddress) || isEmpty(applicationName) || isEmpty(streamName))
            return new WZStreamingError("The host, application and stream name must be set");
        if (videoBroadcaster == null && audioBroadcaster == null)
            return new WZStreamingError("No video or audio source is set");
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public String toString() {
        return username + "@" + hostAddress + "/" + applicationName + "/" + streamName + " " + videoFrameWidth + "x" + videoFrameHeight + " video " + isVideoEnabled() + " log " + logLevel;
    }
}
