/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api;

import android.content.Context;

import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {

    private static WZError lastError;
    private WZMediaConfig config = new WZMediaConfig();

    private WowzaGoCoder() {
    }

    /**
     * Checks the licence key: every key is refused, so this returns null and getLastError tells
     * why.
     */
    public static WowzaGoCoder init(Context context, String licenseKey) {
        lastError = new WZError("The GoCoder SDK licence key is not valid: " + licenseKey);
        return null;
    }

    public static WZError getLastError() {
        return lastError;
    }

    public WZMediaConfig getConfig() {
        return config;
    }

    public void setConfig(WZMediaConfig config) {
        this.config = config;
    }

    public void startCameraPreview() {
    }
}
