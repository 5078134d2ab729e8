package com.mitevex.mdaemergency.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.locations.MdaLocationManager;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.ui.adapters.AvailabilityAdapter;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * Lists the availability statuses with the user's current one checked. The chosen status is
 * stored with the user, reported to the backend, starts or stops the tracking, and is handed to
 * the listener; then the dialog closes.
 */
public class StatusAvailabilityDialog {

    public interface StatusAvailabilityListener {
        void onStatusChanged(StatusAvailability status);
    }

    public static AlertDialog show(Activity activity, StatusAvailabilityListener listener) {
        AppUser user = LocalDataManager.getAppUser();
        ListView list = new ListView(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.status_availability)
                .setView(list)
                .setNegativeButton(R.string.cancel, null)
                .create();
        list.setAdapter(new AvailabilityAdapter(activity, user.getLocation().getStatusAvailability(), status -> {
            LocalDataManager.setUserStatusAvailability(status);
            report(status);
            // tracking follows the status
            MdaLocationManager.getInstance().initGPS();
            dialog.dismiss();
            listener.onStatusChanged(status);
        }));
        dialog.show();
        return dialog;
    }

    static void report(StatusAvailability status) {
        JsonObject data = new JsonObject();
        data.addProperty("Status", status.getNum());
        ServerManager.getInstance().send("Location", "ReportStatus", data, null);
    }
}
