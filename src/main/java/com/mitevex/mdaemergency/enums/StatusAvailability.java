package com.mitevex.mdaemergency.enums;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Availability status of the user. The numbers are those of Constants.LocationStatus, and each one
 * has a "user_status_<num>" drawable.
 */
public enum StatusAvailability {
    NONE(Constants.LocationStatus.NONE, R.string.status_none),
    AVAILABLE(Constants.LocationStatus.AVAILABLE, R.string.status_available),
    NATAN_ONLY(Constants.LocationStatus.NATAN_ONLY, R.string.status_natan_only),
    ARAN_ONLY(Constants.LocationStatus.ARAN_ONLY, R.string.status_aran_only),
    HOME(Constants.LocationStatus.HOME, R.string.status_home),
    WORK(Constants.LocationStatus.WORK, R.string.status_work),
    DIFFERENT_ADDRESS(Constants.LocationStatus.DIFFERENT_ADDRESS, R.string.status_different_address),
    SATURDAY(Constants.LocationStatus.SATURDAY, R.string.status_saturday),
    NOT_AVAILABLE(Constants.LocationStatus.NOT_AVAILABLE, R.string.status_not_available);

    /** Metres between location updates, and the shortest period of the location report alarm. */
    private static final int DISTANCE = 100;
    private static final int MIN_TIME_INTERVAL = 60_000;

    private final int num;
    private final int resTitle;

    StatusAvailability(int num, int resTitle) {
        this.num = num;
        this.resTitle = resTitle;
    }

    public int getNum() {
        return num;
    }

    public int getResTitle() {
        return resTitle;
    }

    public String getTitle() {
        return Utils.getContext().getString(resTitle);
    }

    public int getDistance() {
        return DISTANCE;
    }

    public int getMinTimeInterval() {
        return MIN_TIME_INTERVAL;
    }

    /**
     * The statuses a user can choose; NONE is only the state before the first choice.
     */
    public static List<StatusAvailability> toList() {
        List<StatusAvailability> list = new ArrayList<>();
        for (StatusAvailability status : values()) {
            if (status != NONE)
                list.add(status);
        }
        return list;
    }

    /**
     * NONE for an unknown number.
     */
    public static StatusAvailability getByNum(int num) {
        for (StatusAvailability status : values()) {
            if (status.num == num)
                return status;
        }
        return NONE;
    }
}
