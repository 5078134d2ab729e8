/*
 * Checks EditTime, a time field: its start time from XML attributes, how typed strings are read
 * into hours and minutes, and the titled picker dialog a tap opens. Confirming in that dialog
 * reports the chosen time through the change listener and updates the field.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TimePicker;

import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditTimeTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void startsAtTheXmlTimeAndReadsTypedTimes() {
        EditTime field = new EditTime(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hourOfDay, "9").addAttribute(R.attr.minute, "5").build());
        // Hour 9 and minute 5 come out zero-padded as HH:mm.
        assertEquals("09:05", field.getTime());

        // Only the first two colon-separated parts count. Seconds are dropped, a non-numeric hour
        // reads as 00, and a string with no colon leaves the field with no value and no date.
        field.setTime("12:30:45");
        assertEquals("12:30", field.getTime());
        field.setTime("ab:30");
        assertEquals("00:30", field.getTime());
        field.setTime("1230");
        assertFalse(field.hasValue());
        assertNull(field.getDate());
    }

    @Test
    public void tapOpensTheTitledPickerAndConfirmReportsTheTime() {
        EditTime field = new EditTime(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dialogTitle, "Arrival").build());
        String[] reported = new String[1];
        field.setOnTimeChange((view, value, date) -> reported[0] = value);

        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Arrival", shadowOf(dialog).getTitle().toString());
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setHour(14);
        picker.setMinute(20);
        // Cleared just before confirming, so the check shows that the confirm click itself
        // reported the time, not an earlier callback.
        reported[0] = null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14:20", reported[0]);
        assertEquals("14:20", field.getTime());
    }
}
