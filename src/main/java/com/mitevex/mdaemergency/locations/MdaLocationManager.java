package com.mitevex.mdaemergency.locations;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.app_authorization.AppAuthorization;
import com.mitevex.mdaemergency.async.ServerManager;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.enums.eReportLocation;
import com.mitevex.mdaemergency.models.location.ReportLocationParams;
import com.mitevex.mdaemergency.remote_config.RemoteConfig;
import com.mitevex.mdaemergency.utils.LocalDataManager;

/**
 * Process-wide tracking of the user's location for his availability status: the GPS listener
 * service and the location report alarm run while tracking is on and the user is available.
 */
public class MdaLocationManager {

    static final String TAG = "[Location][MdaLocationManager]";

    private static MdaLocationManager instance;

    private final Context context;
    private final AlarmLocation alarmLocation = new AlarmLocation();

    /**
     * Takes the application context and fetches the remote mock-location setting again.
     */
    public static void init(Context context) {
        instance = new MdaLocationManager(context);
        RemoteConfig.getInstance().fetchConfiguration(RemoteConfig.CHECK_MOCK_LOCATION, null);
    }

    public static MdaLocationManager getInstance() {
        return instance;
    }

    private MdaLocationManager(Context context) {
        this.context = context;
    }

    /**
     * Starts the GPS service and the report alarm for the stored status, or stops both when
     * tracking is off, there is no user or he is not available.
     */
    public void initGPS() {
        StatusAvailability status = LocalDataManager.getUserStatusAvailability();
        if (!LocalDataManager.getIsTracking() || status == null || status == StatusAvailability.NOT_AVAILABLE) {
            Logger.i(TAG, "stop tracking");
            alarmLocation.cancelAlarm(context);
            context.stopService(new Intent(context, GPSService.class));
            return;
        }
        Logger.i(TAG, "start tracking " + status);
        Intent intent = new Intent(context, GPSService.class);
        intent.putExtra("LOCATION_INTERVAL", status.getMinTimeInterval());
        intent.putExtra("LOCATION_DISTANCE", status.getDistance());
        context.startService(intent);
        alarmLocation.setAlarm(context, status);
    }

    /**
     * A provider was turned on or off: tracking starts again, so the GPS service listens to the
     * best provider now enabled.
     */
    public void GPSEnabledChange() {
        Logger.i(TAG, "GPSEnabledChange");
        initGPS();
    }

    /**
     * Sends a fix and the status to the backend. A mock fix is dropped when the remote setting asks
     * for the check.
     */
    public static void reportLocation(Location location, eReportLocation sender, StatusAvailability status) {
        if (AppAuthorization.isMockLocation(location)) {
            Logger.i(TAG, "mock location refused");
            return;
        }
        ReportLocationParams params = new ReportLocationParams(location);
        params.Provider = location.getProvider();
        params.ServiceSender = sender.ordinal();
        params.Status = status == null ? StatusAvailability.NONE.getNum() : status.getNum();
        ServerManager.getInstance().reportLocation(params, null);
    }
}
