package com.mitevex.mdaemergency.wowza;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCamera;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZError;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.geometry.WZSize;
import com.wowza.gocoder.sdk.api.graphics.WZColor;
import com.wowza.gocoder.sdk.api.logging.WZLog;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

public class WowzaFragment extends BaseFragment {

    private static final String TAG = "WowzaFragment";
    Activity activity;
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    // The top level GoCoder API interface
    private WowzaGoCoder goCoder;

    View rootView;

    // The GoCoder SDK camera view
    protected WZCameraView mWZCameraView = null;

    // The GoCoder SDK audio device
    protected WZAudioDevice mWZAudioDevice = null;

    // The GoCoder SDK broadcaster
    protected WZBroadcast mWZBroadcast = null;

    // The GoCoder SDK broadcast configuration settings
    protected WZBroadcastConfig mWZBroadcastConfig = null;

    // The list of runtime permissions the broadcast configuration requires
    protected String[] mRequiredPermissions = new String[]{};

    // Flag indicating whether or not all required permissions have been granted
    protected boolean mPermissionsGranted = false;

    // A button to allow the user to switch between cameras
    protected MultiStateButton mBtnSwitchCamera = null;

    // A button to allow the user to stop and start the camera torch (flash)
    protected MultiStateButton mBtnTorch = null;

    // Broadcast timer and status views
    protected TimerView mTimerView = null;
    protected StatusView mStatusView = null;

    // A button to allow the user to start and stop the broadcast
    protected MultiStateButton mBtnBroadcast = null;

    // Label showing whether tapping the broadcast button starts or finishes recording
    protected TextView tv_broadcastStatus = null;
    protected LinearLayout ll_timer = null;

    // A flag to determine whether or not SDK components have been initialized
    private boolean mDevicesInitialized = false;

    // A flag to determine whether or not UI controls been initialized
    private boolean mUIInitialized = false;

    /**
     * Static, so the lock and flag are shared by every instance of this fragment. The flag starts
     * true, meaning no end is pending.
     */
    private static Object sBroadcastLock = new Object();
    private static boolean sBroadcastEnded = true;
    private String streamName = null;
    /**
     * No-op default, so endBroadcast and the broadcast button always pass a non-null delegate.
     * init() replaces it with the caller's callback.
     */
    private WZStatusCallback defaultCallBack = new WZStatusCallback() {
        @Override
        public void onWZStatus(WZStatus wzStatus) {

        }

        @Override
        public void onWZError(WZStatus wzStatus) {

        }
    };

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.wowza_fragment);

        activity = getActivity();

        mRequiredPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
        };

        mWZCameraView = (WZCameraView) findViewById(R.id.cameraPreview);
        mBtnTorch = (MultiStateButton) findViewById(R.id.ic_torch);
        mBtnSwitchCamera = (MultiStateButton) findViewById(R.id.ic_switch_camera);
        mTimerView = (TimerView) findViewById(R.id.txtTimer);
        mStatusView = (StatusView) findViewById(R.id.statusView);

        mBtnBroadcast = (MultiStateButton) findViewById(R.id.ic_broadcast);
        tv_broadcastStatus = (TextView) findViewById(R.id.tv_broadcastStatus);
        ll_timer = (LinearLayout) findViewById(R.id.ll_timer);

        if (getArguments() != null && getArguments().getString("streamName") != null && !getArguments().getString("streamName").isEmpty()) {
            init(getArguments().getString("streamName"), defaultCallBack);
        }
    }

    /**
     * Records the stream name and callback first, so later start() and button taps use them. While
     * mWZBroadcast is still null, nothing else happens.
     */
    public void init(String streamName, WZStatusCallback callback) {
        this.streamName = streamName;
        this.defaultCallBack = callback;

        // Stop the broadcast if it is currently running
        if (this.mWZBroadcast != null && this.mWZBroadcast.getStatus().isRunning()) {
            // The end request is not awaited, so the idle check below sees whatever state the SDK
            // reports at that moment.
            endBroadcast(false, callback);
        }

        if (this.mWZBroadcast != null && this.mWZBroadcast.getStatus().isIdle()) {
            // start() is posted to the main looper rather than called directly, so it runs on the
            // UI thread whichever thread calls init().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        start();
    }

    /**
     * Reconfigures only when there is no broadcaster or it is idle, so a running session is never
     * replaced. A null or empty streamName leaves goCoder null, which ends in the toast branch.
     */
    public void start() {
        if (this.mWZBroadcast == null || this.mWZBroadcast.getStatus().isIdle()) {
            configConnection(streamName);
        }

        if (goCoder != null && mWZCameraView != null) {
            // With a broadcaster, the flag reads the real grant; what is missing is requested,
            // and onRequestPermissionsResult sets the flag from the answer.
            if (this.mWZBroadcast != null) {
                mPermissionsGranted = true;
                for (String permission : mRequiredPermissions)
                    mPermissionsGranted = mPermissionsGranted && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if (!mPermissionsGranted)
                    requestPermissions(mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
            }

            // Start the camera preview display
            startPreviews();

            // Update the UI controls
            syncUIControlState();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "not initialize", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Order matters. UI controls are bound before devices, and configDevices runs before
     * setCameraConfig because it may turn video off. Device setup is retried on each call until it
     * returns true.
     */
    private void startPreviews() {
        // Start the camera preview display
        if (!mUIInitialized)
            initUIControls();

        if (!mDevicesInitialized)
            mDevicesInitialized = configDevices(mWZCameraView, mPermissionsGranted);

        if (goCoder != null && mPermissionsGranted) {
            mWZCameraView.setCameraConfig(mWZBroadcastConfig);
            mWZCameraView.setScaleMode(2);
            mWZCameraView.setVideoBackgroundColor(WZColor.DARKGREY);

            if (mWZBroadcastConfig.isVideoEnabled()) {
                // Start a preview session if the camera preview is not running
                if (mWZCameraView.isPreviewPaused())
                    mWZCameraView.onResume();
                else
                    mWZCameraView.startPreview();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        close();
    }

    /**
     * Pauses the preview before ending any running broadcast. The end is non-blocking, so this
     * returns before the SDK confirms it.
     */
    public void close() {
        if (mWZCameraView != null)
            mWZCameraView.onPause();

        // Stop the broadcast if it is currently running
        if (this.mWZBroadcast != null && this.mWZBroadcast.getStatus().isRunning()) {
            endBroadcast(false, defaultCallBack);
        }
    }


    @Override
    public void onRequestPermissionsResult
            (
                    int requestCode,
                    String permissions[],
                    int[] grantResults
            ) {
        // Set a flag to indicate whether all required permissions were granted
        mPermissionsGranted = true;

        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                for (int result : grantResults)
                    mPermissionsGranted = mPermissionsGranted && (result == PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    public void initOnClickListeners() {
        mBtnTorch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWZCameraView == null) return;

                mWZCameraView.getCamera().setTorchOn(mBtnTorch.toggleState());
            }
        });

        mBtnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWZCameraView == null) return;

                // Disable the torch button and set the state to the default
                mBtnTorch.setState(false);
                mBtnTorch.setEnabled(false);

                // Swap cameras
                WZCamera camera = mWZCameraView.switchCamera();

                // Check if the camera supports continuous focus (3) and enable as necessary
                if (camera != null) {
                    if (camera.hasCapability(3))
                        camera.setFocusMode(3);

                    // Enable the torch button if the camera has a flashlight (1)
                    if (camera.hasCapability(1)) {
                        mBtnTorch.setState(camera.isTorchOn());
                        mBtnTorch.setEnabled(true);
                    }
                }
            }
        });

        mBtnBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWZCameraView == null) return;

                if (goCoder != null && mPermissionsGranted) {
                    // Idle starts a broadcast and shows any config error. Any other state ends the
                    // session and resets the timer and label. The timer is started later by
                    // syncUIControlState once streaming is reported active.
                    if (mWZBroadcast.getStatus().isIdle()) {
                        WZStreamingError configError = startBroadcast(streamName, defaultCallBack);

                        if (configError != null) {
                            if (mStatusView != null)
                                mStatusView.setErrorMessage(configError.getErrorDescription());
                        }
                    } else {
                        endBroadcast(false, defaultCallBack);
                        mTimerView.stopTimer();
                        tv_broadcastStatus.setText(R.string.start_recording);
                    }

                    mBtnBroadcast.toggleState();
                }
            }
        });

        // Set the camera preview state callback interface
        mWZCameraView.setPreviewReadyListener(new WZCameraView.PreviewStatusListener() {
            @Override
            public void onWZCameraPreviewStarted(WZCamera wzCamera, WZSize wzSize, int i) {
            }

            @Override
            public void onWZCameraPreviewStopped(int lastError) {
            }

            @Override
            public void onWZCameraPreviewError(WZCamera camera, WZError error) {
            }

        });
    }

    protected void initUIControls() {
        // Looks up the same views as onViewCreated, then attaches listeners once. mUIInitialized
        // keeps startPreviews from repeating this.
        mWZCameraView = (WZCameraView) findViewById(R.id.cameraPreview);
        mBtnTorch = (MultiStateButton) findViewById(R.id.ic_torch);
        mBtnSwitchCamera = (MultiStateButton) findViewById(R.id.ic_switch_camera);
        mTimerView = (TimerView) findViewById(R.id.txtTimer);
        mStatusView = (StatusView) findViewById(R.id.statusView);

        initOnClickListeners();

        mUIInitialized = true;

        // If the GoCoder SDK did not initialize properly, disable the UI and display an error
        if (goCoder == null && mStatusView != null && WowzaGoCoder.getLastError() != null)
            mStatusView.setErrorMessage(WowzaGoCoder.getLastError().getErrorDescription());
    }

    /**
     * Returns true when controls are disabled. That happens when there is no broadcaster, or its
     * state is neither idle nor running. In the else branch a broadcaster exists, so
     * configConnection has already created mWZBroadcastConfig.
     */
    protected boolean syncUIControlState() {
        // Determine whether or not to disable the UI controls
        boolean disableControls = (mWZBroadcast == null || (!mWZBroadcast.getStatus().isIdle() && !mWZBroadcast.getStatus().isRunning()));
        boolean broadcasting    = (mWZBroadcast != null && mWZBroadcast.getStatus().isRunning());

        // Enable / disable the UI controls as necessary
        if (disableControls) {
            mBtnSwitchCamera.setEnabled(false);
            mBtnTorch.setEnabled(false);
        } else {
            // Enable / disable the switch camera button based upon camera video input capability
            boolean cameraAvailable = (mWZBroadcastConfig.isVideoEnabled() && mWZCameraView.getCameras().length > 0);

            if (cameraAvailable) {
                WZCamera camera = mWZCameraView.getCamera();

                // Enable the torch button if a camera is selected and it has a flashlight (1)
                if ((camera != null) && camera.hasCapability(1))
                    mBtnTorch.setEnabled(true);
                else
                    mBtnTorch.setEnabled(false);

                // Turn the torch on if it was on
                if (mBtnTorch.isEnabled())
                    mBtnTorch.setState(camera.isTorchOn());

                mBtnSwitchCamera.setEnabled(mWZCameraView.getCameras().length > 0);
            } else {
                mBtnSwitchCamera.setEnabled(false);
                mBtnTorch.setEnabled(false);
            }

            // The timer is started only once per session. It is stopped when the broadcaster
            // returns to idle, and hidden in any other case.
            if (broadcasting) {
                if (!mTimerView.isRunning()) {
                    mTimerView.startTimer();
                    tv_broadcastStatus.setText(R.string.finish_recording);
                }
            } else if (mWZBroadcast.getStatus().isIdle() && mTimerView.isRunning()) {
                mTimerView.stopTimer();
                tv_broadcastStatus.setText(R.string.start_recording);
            } else {
                mTimerView.setVisibility(View.GONE);
            }
        }

        return disableControls;
    }

    /**
     * Callable repeatedly. The SDK is initialised once, but every call creates a new WZBroadcast
     * unless the current one is not idle.
     * An empty or null stream name, or a missing activity, leaves all state untouched.
     */
    public void configConnection(String streamName) {
        if (streamName == null || activity == null || streamName.isEmpty())
            return;

        if (goCoder == null) {
            // Initialize the GoCoder SDK with SDK logging enabled
            WZLog.LOGGING_ENABLED = true;

            goCoder = WowzaGoCoder.init(activity, "YOUR_GOCODER_LICENSE_KEY");
            if (goCoder == null) {
                WZLog.error("configSDK", WowzaGoCoder.getLastError());
                return;
            }
        }

        if (goCoder != null) {
            // Create a broadcaster instance, keeping a live one so that it can still be ended
            if (mWZBroadcast == null || mWZBroadcast.getStatus().isIdle())
                mWZBroadcast = new WZBroadcast();

            // Create a configuration instance for the broadcaster
            if (this.mWZBroadcastConfig == null)
                this.mWZBroadcastConfig = new WZBroadcastConfig(goCoder.getConfig());


            // Set the broadcaster's log level
            this.mWZBroadcastConfig.setLogLevel(1);

            // Set the connection properties for the target Wowza Streaming Engine server or Wowza Cloud account
            this.mWZBroadcastConfig.set(WZMediaConfig.FRAME_SIZE_320x240);
            this.mWZBroadcastConfig.setHostAddress("media-server.example");
            this.mWZBroadcastConfig.setApplicationName("TeamApp");

            this.mWZBroadcastConfig.setUsername("stream-user");
            this.mWZBroadcastConfig.setPassword("YOUR_STREAM_PASSWORD");
            this.mWZBroadcastConfig.setStreamName(streamName);

            // Apply the broadcast configuration to the SDK
            this.goCoder.setConfig(this.mWZBroadcastConfig);
        }
    }

    /**
     * The parameters shadow the fields of the same name. Returns false without touching the config
     * while the SDK or permissions are missing, so the caller tries again later.
     */
    public boolean configDevices(WZCameraView mWZCameraView, boolean mPermissionsGranted) {
        if (goCoder == null || !mPermissionsGranted) return false;

        if (mWZCameraView != null) {
            if (mWZCameraView.getCameras().length > 0) {
                // Set the video broadcaster in the broadcast config
                this.mWZBroadcastConfig.setVideoBroadcaster(mWZCameraView);
            } else {
                // Disable video if no cameras are available
                this.mWZBroadcastConfig.setVideoEnabled(false);
            }
        } else {
            // Disable video if no camera preview
            this.mWZBroadcastConfig.setVideoEnabled(false);
        }

        WZAudioDevice mWZAudioDevice = new WZAudioDevice();
        this.mWZBroadcastConfig.setAudioBroadcaster(mWZAudioDevice);

        return true;
    }

    public synchronized WZStreamingError startBroadcast(String streamName, WZStatusCallback callback) {
        // Reconfigures before each start, so the status checked below belongs to a freshly created
        // broadcaster, or to the one still live.
        configConnection(streamName);

        // Set the status callback for handling success and failure messages from broadcast events
        WZStatusCallback goCoderStatusCallback = getCallBack(callback);


        WZStatus status = mWZBroadcast.getStatus();
        WZStreamingError configError = null;

        // Check to see if a broadcast session is already active
        if (status.isIdle()) {
            WZLog.info(TAG, "=============== Broadcast Configuration ===============\n"
                    + this.mWZBroadcastConfig + "\n"
                    + "=======================================================");

            // Start the broadcast
            configError = this.mWZBroadcastConfig.validateForBroadcast();

            if (configError == null) {
                mWZBroadcast.startBroadcast(this.mWZBroadcastConfig, goCoderStatusCallback);
            }
        } else {
            WZLog.error(TAG, "startBroadcast() called while another broadcast is active");
        }

        // Null both when the broadcast was started and when another one was active (only logged),
        // so callers cannot tell these apart.
        return configError;
    }

    // Start the camera preview and enable continuous focus if the camera supports it
    public void startCameraPreview() {
        // When goCoder is set, mWZCameraView must already be bound.
        if (goCoder != null) {
            goCoder.startCameraPreview();

            // Check if the camera supports continuous focus (3) and enable as necessary
            WZCamera camera = mWZCameraView.getCamera();
            if (camera != null && camera.hasCapability(3))
                camera.setFocusMode(3);
        }
    }

    /**
     * Wraps the caller's callback. States 1 and 2 are forwarded without a message. Unknown states
     * return early and are not forwarded.
     */
    public WZStatusCallback getCallBack(WZStatusCallback callback) {
        return new WZStatusCallback() {
            @Override
            public void onWZStatus(WZStatus status) {
                // A successful status transition has been reported by the GoCoder SDK
                StringBuffer statusMessage = new StringBuffer("Broadcast status: ");

                switch (status.getState()) {
                    case WZStatus.IDLE:
                        statusMessage.append("The broadcast is stopped");
                        break;
                    case WZStatus.STARTING:
                    case WZStatus.READY:
                        break;
                    case WZStatus.RUNNING:
                        statusMessage.append("Streaming is active");

                        // UI sync is posted to the main looper, since these views may only be
                        // touched on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Sync the toggle button state and broadcast timer in case they were changed by other activities
                                syncUIControlState();
                            }
                        });
                        break;
                    case WZStatus.STOPPING:
                        statusMessage.append("Broadcast shutting down");
                        break;
                    default:
                        return;
                }

                if (callback != null)
                    callback.onWZStatus(status);
            }

            @Override
            public void onWZError(final WZStatus status) {
                // If an error is reported by the GoCoder SDK, display a message
                // containing the error details using the Toast class
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,
                                "Streaming error: " + status.getLastError().getErrorDescription(),
                                Toast.LENGTH_LONG).show();
                    }
                });

                if (callback != null)
                    callback.onWZError(status);
            }
        };
    }

    /**
     * Ends the current session only when the broadcaster is not idle. With autoTerminate true the
     * caller blocks until the SDK reports the end. With false it returns at once, and
     * the result goes through the getCallBack wrapper to the given callback.
     */
    public synchronized void endBroadcast(boolean autoTerminate, WZStatusCallback callback) {
        if (!mWZBroadcast.getStatus().isIdle()) {
            if (autoTerminate) {
                // Cleared before the end request so the loop below keeps waiting until one of the
                // two callbacks sets it back to true.
                sBroadcastEnded = false;
                mWZBroadcast.endBroadcast(new WZStatusCallback() {
                    @Override
                    public void onWZStatus(WZStatus wzStatus) {
                        // Both the status and the error path set the flag and notify, so a failed
                        // end still releases whoever is waiting.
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

                synchronized (sBroadcastLock) {
                    while (!sBroadcastEnded) {
                        try {
                            sBroadcastLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } else {
                mWZBroadcast.endBroadcast(getCallBack(callback));
            }
        } else {
            WZLog.error(TAG, "endBroadcast() called without an active broadcast");
        }
    }

    public void startTimer() {
        mTimerView.startTimer();
        ll_timer.setVisibility(View.VISIBLE);
    }

    public void stopTimer() {
        mTimerView.stopTimer();
        ll_timer.setVisibility(View.GONE);
    }

    @Override
    public void saveData() {

    }
}
