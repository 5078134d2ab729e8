/*
 * Opens a dialog fragment with the given settings text and a close button; closing dismisses the
 * dialog and then tells the caller through its callback.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.BaseFragment;

/**
 * Shows the bike call settings that the backend answered; closing it calls the callback.
 */
public class SettingBikeFragment extends BaseFragment {

    public interface SettingBikeCallBack {
        void complete();
    }

    String settings;
    SettingBikeCallBack callBack;

    /**
     * The text and callback are set on the new instance before show, so they are in place when
     * onViewCreated fills the view.
     */
    public static void show(FragmentActivity activity, String settings, SettingBikeCallBack callBack) {
        SettingBikeFragment fragment = new SettingBikeFragment();
        fragment.settings = settings;
        fragment.callBack = callBack;
        fragment.show(activity.getSupportFragmentManager(), "SettingBikeFragment");
    }

    @Override
    protected void onViewCreated() {
        inflateView(R.layout.fragment_setting_bike);
        ((TextView) findViewById(R.id.tv_settings)).setText(settings);
        findViewById(R.id.btn_close).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, and a null callback is allowed and
            // skipped.
            dismiss();
            if (callBack != null)
                callBack.complete();
        });
    }

    @Override
    public void saveData() {

    }
}
