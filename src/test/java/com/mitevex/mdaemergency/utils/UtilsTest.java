/*
 * Checks Utils.getTimeOrDateTime: the current time prints only HH:mm, while a date one week back,
 * built with addMinutes(-10080), that is 7 × 24 × 60, prints dd/MM/yy HH:mm in the default locale.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsTest {

    @Test
    public void callLogShowsTheTimeForTodayAndTheDateBefore() {
        Date now = new Date();
        Date lastWeek = Utils.addMinutes(now, -7 * 24 * 60);
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), Utils.getTimeOrDateTime(now));
        assertEquals(new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault()).format(lastWeek),
                Utils.getTimeOrDateTime(lastWeek));
    }
}
