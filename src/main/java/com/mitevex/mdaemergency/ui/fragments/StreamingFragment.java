/*
 * Extends WowzaFragment with a factory for GoCoder status callbacks. Status changes are matched to
 * a string resource for the starting, ready, running and stopping states. Errors show the last
 * error's description as a toast, posted to the main looper so the toast runs on the UI thread.
 * onCreateView and onResume only defer to WowzaFragment.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.UIManager;
import com.mitevex.mdaemergency.wowza.WowzaFragment;
import com.mitevex.mdaemergency.wowza.WowzaManager;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

public class StreamingFragment extends WowzaFragment {

    WowzaManager wowzaManager;

    String uniqueCode = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void open() {

        if (wowzaManager != null) {
            // Returns early while a manager exists and its status is not idle.
            if (!wowzaManager.getStatus().isIdle()) return;
        }


        uniqueCode = this.uniqueCode;
    }

    public WZStatusCallback wowzaCallBack(String uniqueCode) {
        return new WZStatusCallback() {
            @Override
            public void onWZStatus(WZStatus wzStatus) {
                // The state codes are GoCoder's WZStatus constants.
                int state = wzStatus.getState();
                int s = 0;
                // Idle and any other state leave s at 0.
                switch (state) {
                    case WZStatus.IDLE:
                        s = 0;
                        break;
                    case WZStatus.STARTING:
                        s = R.string.wowza_starting;
                        break;
                    case WZStatus.READY:
                        s = R.string.wowza_ready;
                        break;
                    case WZStatus.RUNNING:
                        s = R.string.wowza_running;
                        break;
                    case WZStatus.STOPPING:
                        s = R.string.wowza_stopping;
                        break;
                }

                // Only states mapped to a resource id get past this check, because resource ids
                // are positive.
                if (s > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void onWZError(WZStatus wzStatus) {
                // The error is shown on the main thread because toasts must be posted from the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIManager.showToast(getActivity(), wzStatus.getLastError().getErrorDescription());
                    }
                });
            }
        };
    }

}
