/*
 * Checks PttContactSilence expiry and how it is read back from a cursor. A silence of 5 minutes is
 * not expired, one of -1 minutes already is, and one created without minutes has no date and is
 * not expired. Rows holding each silence's getTime() in a mode column must give back the same
 * contact id and date, or a null date.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PttContactSilenceTest {

    @Test
    public void silenceEndsAtItsTimeAndSurvivesItsStoredRow() {
        PttContactSilence fiveMinutes = PttContactSilence.create("7", 5);
        assertFalse(fiveMinutes.isExpired());
        assertTrue(PttContactSilence.create("7", -1).isExpired());
        PttContactSilence always = PttContactSilence.create("8");
        assertFalse(always.isExpired());

        // MatrixCursor supplies in-memory rows with the id and mode columns that create(Cursor)
        // reads from the current row.
        MatrixCursor rows = new MatrixCursor(new String[]{"id", "mode"});
        rows.addRow(new Object[]{"7", fiveMinutes.getTime()});
        rows.addRow(new Object[]{"8", always.getTime()});
        rows.moveToFirst();
        PttContactSilence read = PttContactSilence.create(rows);
        assertEquals("7", read.contactId);
        assertEquals(fiveMinutes.date, read.date);
        rows.moveToNext();
        assertNull(PttContactSilence.create(rows).date);
    }
}
