/*
 * Pushes camera and microphone from the device to a streaming server through the GoCoder SDK,
 * under a stream name chosen per call. The constructor runs configConnection once, which starts
 * the SDK and builds a shared broadcast config. configDevices then attaches the camera view and an
 * audio device to that config. startBroadcast re-runs configConnection with the stream name, then
 * validates and starts. Status and errors reach the caller through a wrapper callback, and
 * endBroadcast either returns at once or blocks the calling thread on a static lock until the SDK
 * reports the stream has stopped.
 */
package com.mitevex.mdaemergency.wowza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCamera;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.logging.WZLog;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

public class WowzaManager {

    private static final String TAG = "WowzaManager";
    private Context context;
    private WowzaGoCoder goCoder;
    /**
     * startBroadcast, endBroadcast and getStatus read this object without a null check, so they
     * need a configConnection call that got past SDK setup.
     */
    protected WZBroadcast mWZBroadcast = null;
    /**
     * The connection setters in configConnection overwrite their fields on each call, while
     * broadcasters set by configDevices stay in place.
     */
    protected WZBroadcastConfig mWZBroadcastConfig = null;
    private WZCameraView goCoderCameraView;

    public static final String SDK_APP_LICENSE_KEY = "YOUR_GOCODER_LICENSE_KEY";


    public static final String STREAM_USER_NAME = "stream-client";
    public static final String STREAM_PASSWORD = "YOUR_STREAM_PASSWORD";
    public static final String STREAM_APP_NAME = "TeamApp";

    public WowzaManager(Context context, WZCameraView goCoderCameraView) {
        this.context = context;
        this.goCoderCameraView = goCoderCameraView;
        // The stream name "default" is used so that a config exists before configDevices runs; the
        // SDK is set up here only if a camera view was given.
        configConnection("default");
    }


    public void configConnection(String portal) {
        // Setup happens once, and only with a camera view present; with a null view goCoder stays
        // null and the later goCoder checks turn those methods into no-ops.
        if (goCoder == null && goCoderCameraView != null) {
            // Enable detailed logging from the GoCoder SDK
            WZLog.LOGGING_ENABLED = true;
            // Initialize the GoCoder SDK
            goCoder = WowzaGoCoder.init(context, SDK_APP_LICENSE_KEY);

            // init returns null on failure, and the reason is read back from getLastError; goCoder
            // stays null, so a later call with a view tries again.
            if (goCoder == null) {
                WZLog.error("configSDK", WowzaGoCoder.getLastError());
                return;
            }
        }


        if (goCoder != null) {
            // A fresh broadcast object is made on every call unless one is live, which stays
            // so that it can still be ended. The config is created once and reused, so
            // broadcasters set by configDevices carry over to later calls.
            if (mWZBroadcast == null || mWZBroadcast.getStatus().isIdle())
                mWZBroadcast = new WZBroadcast();
            if (mWZBroadcastConfig == null) {
                mWZBroadcastConfig = new WZBroadcastConfig(goCoder.getConfig());
            }
            mWZBroadcastConfig.setLogLevel(1);
            mWZBroadcastConfig.set(WZMediaConfig.FRAME_SIZE_320x240);
            mWZBroadcastConfig.setHostAddress("stream.example");
            mWZBroadcastConfig.setApplicationName(STREAM_APP_NAME);
            mWZBroadcastConfig.setUsername(STREAM_USER_NAME);
            mWZBroadcastConfig.setPassword(STREAM_PASSWORD);
            // The stream name is the portal argument, so each startBroadcast can target a
            // different stream on the same server application.
            mWZBroadcastConfig.setStreamName(portal);
            goCoder.setConfig(mWZBroadcastConfig);
        }
    }

    /**
     * This runs only when the SDK is ready and mUseBackCamera is true; otherwise it returns false
     * and leaves the config untouched. The view parameter is used instead of the field and is not
     * stored. With no view or no cameras, video is turned off so the broadcast goes out without
     * it, and audio is attached on every true path.
     */
    public boolean configDevices(WZCameraView goCoderCameraView, boolean mUseBackCamera) {
        if (goCoder != null && mUseBackCamera) {
            if (goCoderCameraView != null) {
            if (goCoderCameraView.getCameras().length > 0) {
                mWZBroadcastConfig.setVideoBroadcaster(goCoderCameraView);
            } else {
                mWZBroadcastConfig.setVideoEnabled(false);
            }
            } else {
                mWZBroadcastConfig.setVideoEnabled(false);
            }

            WZAudioDevice audioDevice = new WZAudioDevice();
            mWZBroadcastConfig.setAudioBroadcaster(audioDevice);

            return true;
        }
        return false;
    }

    /**
     * These are static, so they are shared by all instances; the flag is true whenever no
     * synchronous end is waiting.
     */
    private static Object sBroadcastLock = new Object();
    private static boolean sBroadcastEnded = true;

    /**
     * The caller's callback is wrapped and the stream name reapplied, and a start happens only
     * when the broadcast is idle. The return value is the validation error, or null both after a
     * start and when a broadcast is already active, which is only logged.
     */
    public synchronized WZStreamingError startBroadcast(String portal, WZStatusCallback statusCallback) {
        configConnection(portal);
        WZStreamingError configValidationError = null;
        statusCallback = getCallBack(statusCallback);

            // Start capturing and broadcasting
            if ((this.mWZBroadcast.getStatus()).isIdle()) {
                // Ensure the minimum set of configuration settings have been specified necessary to
                // initiate a broadcast streaming session
                WZLog.info(TAG, "=============== Broadcast Configuration ===============\n" + mWZBroadcastConfig.toString() + "\n=======================================================");
                // A non-null result names a missing required setting; the SDK start is then
                // skipped and the error goes back to the caller.
                configValidationError = mWZBroadcastConfig.validateForBroadcast();
                if (configValidationError == null) {
                    this.mWZBroadcast.startBroadcast(this.mWZBroadcastConfig, statusCallback);
                }
            } else {
                WZLog.error(TAG, "startBroadcast() called while another broadcast is active");

            }

        return configValidationError;
    }

    /**
     * This uses the camera view field, so the constructor or setCameraView must have set it. The
     * focus mode is applied only when the active camera reports the same capability code.
     */
    public void startCameraPreview() {
        if (goCoder != null) {
            goCoder.startCameraPreview();
            // Set the camera preview to continuous focus
            WZCamera activeCamera = goCoderCameraView.getCamera();
            if (activeCamera != null && activeCamera.hasCapability(3)) {
                activeCamera.setFocusMode(3);
            }

        }
    }

    public WZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    public WZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    /**
     * The wrapper forwards only the idle, starting, ready, running and stopping states to the
     * given callback, which must be non-null; any other state returns early and is dropped. Errors
     * are not forwarded: a long toast with the SDK's error description is posted to the main
     * looper, so it shows on the UI thread whatever thread reports it.
     */
    public WZStatusCallback getCallBack(final WZStatusCallback callback) {
        return new WZStatusCallback() {
            @Override
            public void onWZStatus(WZStatus goCoderStatus) {
                StringBuffer statusMessageBuffer = new StringBuffer("Broadcast status: ");
                switch (goCoderStatus.getState()) {
                    case WZStatus.IDLE:
                        statusMessageBuffer.append("The broadcast is stopped");
                        break;
                    case WZStatus.STARTING:
                        statusMessageBuffer.append("Broadcast initialization");
                        break;
                    case WZStatus.READY:
                        statusMessageBuffer.append("Ready to begin streaming");
                        break;
                    case WZStatus.RUNNING:
                        statusMessageBuffer.append("Streaming is active");
                        break;
                    case WZStatus.STOPPING:
                        statusMessageBuffer.append("Broadcast shutting down");
                        break;
                    default:
                        return;
                }

                Handler loopHandler = new Handler(Looper.getMainLooper());
                loopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                callback.onWZStatus(goCoderStatus);
            }

            @Override
            public void onWZError(final WZStatus goCoderStatus) {
                Handler loopHandler = new Handler(Looper.getMainLooper());
                loopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Streaming error: " + goCoderStatus.getLastError().getErrorDescription(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        };
    }

    public WZStatus getStatus() {
        return mWZBroadcast.getStatus();
    }


    public WowzaGoCoder getGoCoder() {
        return goCoder;
    }

    /**
     * This changes only the view that startCameraPreview and a later setup check use; the config
     * keeps whatever broadcaster configDevices set.
     */
    public void setCameraView(WZCameraView goCoderCameraView) {
        this.goCoderCameraView = goCoderCameraView;
    }

    /**
     * When the broadcast is idle this only logs. With sync true, statusCallback is ignored, and
     * the method waits until its own callback sets sBroadcastEnded on either a status or an error.
     * With sync false, the caller's callback goes to the SDK and the method returns at once.
     */
    public synchronized void endBroadcast(boolean sync, WZStatusCallback statusCallback) {
        // Stop the live stream
        if (!(this.mWZBroadcast.getStatus()).isIdle()) {
            if (sync) {
                // The flag is cleared before the end is requested, so the wait below cannot pass
                // before the SDK answers. That answer must come on another thread, or the wait
                // never ends.
                sBroadcastEnded = false;
                this.mWZBroadcast.endBroadcast(new WZStatusCallback() {
                    @Override
                    public void onWZStatus(WZStatus wzStatus) {
                        // The first status of any state counts as ended.
                        synchronized (sBroadcastLock) {
                            sBroadcastEnded = true;
                            sBroadcastLock.notifyAll();
                        }
                    }

                    @Override
                    public void onWZError(WZStatus wzStatus) {
                        WZLog.error(TAG, wzStatus.getLastError());
                        synchronized (sBroadcastLock) {
                            sBroadcastEnded = true;
                            sBroadcastLock.notifyAll();
                        }
                    }
                });

                //block until complete
                synchronized (sBroadcastLock) {
                    // The loop checks the flag again after each wakeup, and an interrupt just
                    // resumes waiting.
                    while (!sBroadcastEnded)
                        try {
                            sBroadcastLock.wait();
                        } catch (InterruptedException e) {
                        }
                }
            } else
                this.mWZBroadcast.endBroadcast(statusCallback);
        } else {
            WZLog.error(TAG, "endBroadcast() called without an active broadcast");
        }
    }
}
