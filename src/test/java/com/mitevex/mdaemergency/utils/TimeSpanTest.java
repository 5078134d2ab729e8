/*
 * Checks TimeSpan's fields and static helpers. A span from 0 to 90 000 ms is 90 seconds or 1.5
 * minutes, swapping the two dates gives -90, and a null start gives 0.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class TimeSpanTest {

    @Test
    public void spanInEveryUnitSignedByDirection() {
        TimeSpan span = new TimeSpan(new Date(0), new Date(90_000));
        assertEquals(90, span.totalSeconds, 0);
        assertEquals(1.5, span.totalMinutes, 0);
        assertEquals(-90, new TimeSpan(new Date(90_000), new Date(0)).totalSeconds, 0);
        assertEquals(0, new TimeSpan(null, new Date(90_000)).totalSeconds, 0);
    }

    @Test
    public void futureAndDiffAndOrderFromNow() {
        Date inAnHour = new Date(System.currentTimeMillis() + 3_600_000);
        assertTrue(TimeSpan.isFuture(inAnHour));
        assertFalse(TimeSpan.isFuture(new Date(0)));
        assertFalse(TimeSpan.isFuture(null));
        // An hour ahead gives about one hour; the 0.01 delta absorbs the milliseconds that pass
        // between building the date and measuring.
        assertEquals(1, TimeSpan.getDiff(inAnHour).totalHours, 0.01);

        // equals orders dates with null first: both null gives 0, null before a date gives -1, and
        // a later date before an earlier one gives 1.
        assertEquals(0, TimeSpan.equals(null, null));
        assertEquals(-1, TimeSpan.equals(null, new Date(0)));
        assertEquals(1, TimeSpan.equals(inAnHour, new Date(0)));
    }
}
