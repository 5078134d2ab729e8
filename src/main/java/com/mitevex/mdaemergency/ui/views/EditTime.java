/*
 * A TextView that shows a time of day as HH:mm text and, when tapped, opens an AlertDialog holding
 * a TimePicker. Hour and minute are kept as nullable Integer fields, and null for both means an
 * empty field. Every setTime overload ends in setTime(Integer, Integer), which stores the fields,
 * formats the text and writes it to the view. The picker listener and the two dialog buttons call
 * setTime and then notify the optional onValueChangeInterface listener with the text and a Date
 * from getDate.
 */
package com.mitevex.mdaemergency.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitevex.mdaemergency.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Edit time field
 **/
public class EditTime extends TextView {

    private static final String TAG = "TimeField";
    /**
     * Shared by every instance, and its pattern always gives two-digit 24-hour text, e.g. 9:05
     * becomes "09:05".
     */
    public static SimpleDateFormat format_HH_mm = new SimpleDateFormat("HH:mm");
    /**
     * Null means not set; these are filled from XML attributes, the setTime overloads or the
     * picker.
     */
    Integer hourOfDay;
    Integer minute;
    /**
     * Only changes how the picker shows hours; the text always uses the 24-hour format_HH_mm.
     */
    boolean is24HourView = true;
    private String time;
    private String hint;
    private String title ="";
    private onValueChangeInterface onTimeChange;
    private boolean setTimePickerDialog;
    Context context;

    public EditTime(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public EditTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public EditTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Only attributes present in XML set hourOfDay and minute; missing ones stay null, so the
     * field starts empty. The title keeps "" unless a dialogTitle attribute is given.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.EditTimeField, defStyle, 0);


        if (a.hasValue(R.styleable.EditTimeField_hourOfDay)) {
            hourOfDay = a.getInteger(R.styleable.EditTimeField_hourOfDay, 0);
            Log.i(TAG, "get hourOfDay from xml:" + hourOfDay);
        }
        if (a.hasValue(R.styleable.EditTimeField_minute)) {
            minute = a.getInteger(R.styleable.EditTimeField_minute, 0);
            Log.i(TAG, "get minute from xml:" + minute);
        }
        is24HourView = a.getBoolean(R.styleable.EditTimeField_is24HourView, true);
        if (a.hasValue(R.styleable.EditTimeField_dialogTitle)) {
            title = a.getString(R.styleable.EditTimeField_dialogTitle);
        }


        a.recycle();

        // Must run after the attributes are read, so the text matches them; with neither attribute
        // set the text becomes "".
        setTime(hourOfDay,minute);
        // In the layout editor preview no click listener is attached, so no dialog can be opened
        // there.
        if (!isInEditMode()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog();
                }
            });
        }
    }

    public void setTime(Integer hourOfDay, Integer minute) {

        this.hourOfDay = hourOfDay;
        this.minute = minute;

        // If only one part is set, the other comes from the current clock: hour 7 with a null
        // minute at 14:35 shows "07:35", while the minute field stays null.
        if (minute == null && hourOfDay == null) {
            time = "";
        } else {

            Calendar newDate = Calendar.getInstance();
            if (hourOfDay != null)
                newDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
            if (minute != null)
                newDate.set(Calendar.MINUTE, minute);
            time = format_HH_mm.format(newDate.getTime());
        }
        super.setText(time);
    }

    /**
     * A null date clears the field through the String overload.
     */
    public void setTime(Date date) {

        if (date != null) {

            Calendar newDate = Calendar.getInstance();
            newDate.setTime(date);
            setTime(newDate.get(Calendar.HOUR_OF_DAY), newDate.get(Calendar.MINUTE));

        } else {
            setTime("");
        }

    }

    /**
     * Splits on ":" and uses the first two parts, so "10:20:30" gives 10:20, and a part that is
     * not a number becomes 0, so "8:xx" gives "08:00". Null text or text without a colon clears
     * both fields.
     */
    public void setTime(String hm) {
        if (hm != null) {
            String[] hms = hm.split(":");
            if (hms.length >= 2) {
                setTime(tryParseInteger(hms[0], 0), tryParseInteger(hms[1], 0));
                return;
            }
        }
        setTime(null, null);
    }

    public String getTime() {
        return time;
    }

    /**
     * Any parse failure, a null string included, returns def instead of throwing.
     */
    public Integer tryParseInteger(String string, Integer def) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * A missing hour or minute is filled from the current clock and stored at once, so opening the
     * dialog gives the field a value even if no button is pressed.
     */
    public void openDialog() {
        if (!isInEditMode()) {
            setTimePickerDialog = false;
            int defaultHourOfDay;
            if (hourOfDay == null) {
                defaultHourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            } else
                defaultHourOfDay = hourOfDay;
            int defaultMinute;
            if (minute == null) {
                defaultMinute = Calendar.getInstance().get(Calendar.MINUTE);
            } else
                defaultMinute = minute;
            Log.i("bugTimeField", "openDialog defaultHourOfDay:" + defaultHourOfDay + " defaultMinute:" + defaultMinute);
            setTime(defaultHourOfDay, defaultMinute);

            TimePicker timePickerDialog = new TimePicker(context);

            timePickerDialog.setCurrentHour(defaultHourOfDay);
            timePickerDialog.setCurrentMinute(defaultMinute);
            timePickerDialog.setIs24HourView(is24HourView);

            // Fires on every change in the picker, so the text and the listener update before any
            // button is pressed.
            timePickerDialog.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
                    Log.i("bugTimeField", "onTimeChanged " + hourOfDay + ":" + minuteOfHour);
                    setTime(hourOfDay, minuteOfHour);
                    if (onTimeChange != null)
                        onTimeChange.onTimeChange(EditTime.this, time, getDate());
                }
            });


            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setPositiveButton("אישור", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("bugTimeField", "onPositiveButton time:" + time);
                            setTimePickerDialog = true;
                            // Reapplies the fields, which the picker listener has already set to
                            // the last shown time, and reports them once more.
                            setTime(hourOfDay, minute);
                            if (onTimeChange != null)
                                onTimeChange.onTimeChange(EditTime.this, time, getDate());
                        }
                    })
                    .setNegativeButton("נקה נתונים", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("bugTimeField", "onNegativeButton");
                            setTimePickerDialog = false;
                            // Clears both fields to null; the listener is then given "" and a null
                            // Date.
                            setTime("");
                            if (onTimeChange != null)
                                onTimeChange.onTimeChange(EditTime.this, "", null);
                        }
                    }).setView(timePickerDialog);
            // The dialog gets a title only when it is non-empty.
            if (title != null && title.length() > 0)
                builder.setTitle(title);
            builder.show();

        }
    }

    /**
     * Returns null unless both parts are set. The date, seconds and milliseconds come from the
     * current moment, with only the hour and minute replaced.
     */
    public Date getDate() {
        if (hourOfDay != null && minute != null) {
            Calendar obj = Calendar.getInstance();
            if (hourOfDay != null)
                obj.set(Calendar.HOUR_OF_DAY, hourOfDay);
            if (minute != null)
                obj.set(Calendar.MINUTE, minute);
            return obj.getTime();
        } else
            return null;
    }

    /**
     * True only after a time has been formatted into the text; the empty string set by clearing
     * counts as no value.
     */
    public boolean hasValue() {
        return time != null && time.length() > 0;
    }

    public void setOnTimeChange(onValueChangeInterface onTimeChange) {

        this.onTimeChange = onTimeChange;
    }

    public interface onValueChangeInterface {
        void onTimeChange(View view, String value, Date date);
    }
}
