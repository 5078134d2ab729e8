/*
 * Stand-in for the Wowza GoCoder SDK, which no registry serves (it drives a camera and a streaming
 * device). Only the members the app calls; its licence check refuses every key, so the SDK never
 * initialises and nothing streams.
 */
package com.wowza.gocoder.sdk.api.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.errors.WZError;
import com.wowza.gocoder.sdk.api.geometry.WZSize;
import com.wowza.gocoder.sdk.api.graphics.WZColor;

/**
 * The camera preview. There is no camera here: it has no cameras and shows its background colour.
 */
public class WZCameraView extends View {

    public interface PreviewStatusListener {
        void onWZCameraPreviewStarted(WZCamera camera, WZSize size, int frameRate);

        void onWZCameraPreviewStopped(int lastError);

        void onWZCameraPreviewError(WZCamera camera, WZError error);
    }

    private boolean previewPaused;
    private PreviewStatusListener listener;

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WZCamera[] getCameras() {
        return new WZCamera[0];
    }

    public WZCamera getCamera() {
        return null;
    }

    public WZCamera switchCamera() {
        return null;
    }

    public void setCameraConfig(WZMediaConfig config) {
    }

    public void setScaleMode(int scaleMode) {
    }

    public void setVideoBackgroundColor(WZColor color) {
        setBackgroundColor(color.argb);
    }

    public void setPreviewReadyListener(PreviewStatusListener listener) {
        this.listener = listener;
    }

    public boolean isPreviewPaused() {
        return previewPaused;
    }

    public void startPreview() {
        previewPaused = false;
        if (listener != null) listener.onWZCameraPreviewError(null, new WZError("No camera"));
    }

    public void onResume() {
        startPreview();
    }

    public void onPause() {
        previewPaused = true;
    }
}
