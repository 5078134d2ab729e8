/*
 * Keeps one process-wide object that starts Zoom SDK setup on first use and joins meetings by
 * number, display name and password. getInstance creates it with the first context given, and
 * after that only replaces the activity field when an Activity is passed. Setup runs through
 * InitAuthSDKHelper with this object as its callback, and the result is only logged. join adjusts
 * a few meeting settings and asks the meeting service to join using the context stored at
 * creation.
 */
package com.mitevex.mdaemergency.zoom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mitevex.mdaemergency.zoom.initsdk.AuthConstants;
import com.mitevex.mdaemergency.zoom.initsdk.InitAuthSDKCallback;
import com.mitevex.mdaemergency.zoom.initsdk.InitAuthSDKHelper;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

public class ZoomMeetingManager implements AuthConstants, InitAuthSDKCallback {

    private static final String TAG = "ZoomMeetingManager";
    private static ZoomMeetingManager _instance;
    Context activity;
    Context context;
    ZoomSDK mZoomSDK;

    /**
     * The method is not synchronized, so concurrent first calls could each build an instance; the
     * first context passed stays the join context.
     */
    public static ZoomMeetingManager getInstance(Context activity) {
        if (_instance == null) {
            _instance = new ZoomMeetingManager(activity);
        }
        if (activity instanceof Activity )
        _instance.activity = activity;
        return _instance;
    }

    private ZoomMeetingManager(Context context) {
        this.context = context;
        try {
            mZoomSDK = ZoomSDK.getInstance();
            // If the SDK is already set up, this step is skipped. The result arrives later in
            // onZoomSDKInitializeResult, so the "init success" log means only that the request was
            // made.
            if (!mZoomSDK.isInitialized()) {
                Log.i(TAG, "init");
                InitAuthSDKHelper.getInstance().initSDK(context, this);
                Log.i(TAG, "init success");
            }
        } catch (Exception e) {
            Log.e(TAG, "init error", e);
        }
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i(TAG, "onZoomSDKInitializeResult errorCode:" + errorCode + " , internalErrorCode:" + internalErrorCode);
    }

    /**
     * Nothing is returned: a null SDK, a missing meeting service or any thrown exception ends in a
     * log line only.
     */
    public void join(String meetingNo, String displayName, String pass) {
        try {
            Log.i(TAG, "join");
            if (mZoomSDK == null) {
                Log.i(TAG, "mZoomSDK is null");
                return;
            }
            if (mZoomSDK.getMeetingService() != null) {
                Log.i(TAG, "mZoomSDK.getMeetingSettingsHelper() is null");
                // Before joining, the meeting is set to 720p video, video stays on while sharing,
                // and the SDK's own meeting screens are used rather than a custom UI.
                mZoomSDK.getMeetingSettingsHelper().enable720p(true);
                mZoomSDK.getMeetingSettingsHelper().setVideoOnWhenMyShare(true);
                mZoomSDK.getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(false);
            }

            JoinMeetingParams params = new JoinMeetingParams();

            params.meetingNo = meetingNo;
            params.displayName = displayName;
            params.password = pass;

            if (mZoomSDK.getMeetingService() != null)
                mZoomSDK.getMeetingService().joinMeetingWithParams(context, params);
            else
                Log.i(TAG, "mZoomSDK.getMeetingService() = null");
        } catch (Exception e) {
            Log.e(TAG, "join error", e);
        }
    }

}
