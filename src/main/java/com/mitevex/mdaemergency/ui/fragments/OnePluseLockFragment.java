/*
 * Shows a dismissible screen with fixed Hebrew instruction text, and offers a static check for
 * whether that screen applies. isNeedToShow reads the app user, the tracking flag and the
 * availability status from LocalDataManager, and asks Utils whether GeofenceService is running.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.content.Context;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.locations.geofencing.GeofenceService;
import com.mitevex.mdaemergency.ui.BaseFragment;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

public class OnePluseLockFragment extends BaseFragment {
    @Override
    protected void onViewCreated() {
        inflateView(R.layout.oneplus_lock_fragment);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        TextView text = (TextView) findViewById(R.id.txt_text);
        String str = "על מנת לאכן אותך באופן רציף\n" +
            "אנא פתח את התהליכים\n" +
            "ולחץ על המנעול כפי המוצג בתמונה:";
        text.setText(str);
    }

    public static boolean isNeedToShow(Context context) {
        // Returns true only when all of these hold: the device name starts with "ONEPLUS",
        // tracking is on, the status is known and is neither NOT_AVAILABLE nor SATURDAY, and
        // GeofenceService is not running. A null user, device name or status yields false, and the
        // context is used only for the service check.
        return LocalDataManager.getAppUser() != null &&
            LocalDataManager.getAppUser().getDeviceName() != null &&
            LocalDataManager.getAppUser().getDeviceName().startsWith("ONEPLUS") &&
            LocalDataManager.getIsTracking() &&
            (LocalDataManager.getUserStatusAvailability() != null && (LocalDataManager.getUserStatusAvailability() != StatusAvailability.NOT_AVAILABLE && LocalDataManager.getUserStatusAvailability() != StatusAvailability.SATURDAY)) &&
            !Utils.isMyServiceRunning(GeofenceService.class, context);
    }

    @Override
    public void saveData() {

    }
}
