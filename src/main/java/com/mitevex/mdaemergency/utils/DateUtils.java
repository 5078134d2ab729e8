package com.mitevex.mdaemergency.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The time now as the server reads it, e.g. "2020-03-15T14:05:09".
     */
    public static String getCurrentDateString() {
        return Utils.getString(new Date(), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US));
    }
}
