/*
 * Shows a date in an edit text that opens the platform date picker when tapped, and keeps the
 * chosen day in a shared Calendar. The picker's callback and setDate both write year, month and
 * day into that calendar and then call updateLabel, which formats the text and notifies every
 * registered listener. clear only empties the text and the stored string, and leaves the calendar
 * and listeners as they are.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnDateSelected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NativeDatePickerView extends FrameLayout {
    private final Context context;

    /**
     * Starts at the current date and time and seeds the picker each time it opens, so the dialog
     * shows today until a date is set and the last set date after that.
     */
    private final Calendar calendar = Calendar.getInstance();
    private String selectedDate = "";

    private EditText edtSetMasterDate;

    private final ArrayList<IOnDateSelected> onDateSelectedCallbacks = new ArrayList<>();

    public NativeDatePickerView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public NativeDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public NativeDatePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View view = inflate(context, R.layout.component_native_date_picker, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(view);

        // References
        edtSetMasterDate = view.findViewById(R.id.edt_set_master_date);

        // The month comes from the picker zero-based, as Calendar expects, and is stored
        // unchanged.
        DatePickerDialog.OnDateSetListener date = (view1, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateLabel();
        };

        edtSetMasterDate.setOnClickListener(view1 -> new DatePickerDialog(context, date, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        // A fixed UK locale keeps the day/month/year text from following the device locale.
        // Example: day 5 of month 0 becomes "05/01/" followed by the four-digit year, while
        // listeners still receive month 0 as stored.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.UK);

        selectedDate = sdf.format(calendar.getTime());
        edtSetMasterDate.setText(selectedDate);

        // Call all broadcasts
        broadcastOnDateSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), selectedDate);
    }

    /**
     * Month is zero-based like Calendar.MONTH. The calendar is lenient by default, so an
     * out-of-range day such as 31 in month 3 rolls into the next month. The label is refreshed and
     * listeners are notified as if the user had picked the date.
     */
    public void setDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        // Update label
        updateLabel();
    }

    /**
     * No listener is notified and the calendar keeps its last value, so the picker still opens on
     * the date set before.
     */
    public void clear(){
        selectedDate = "";
        edtSetMasterDate.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        edtSetMasterDate.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return edtSetMasterDate.isEnabled();
    }

    public void setOnDateSelectedListener(IOnDateSelected onDateSelected){
        onDateSelectedCallbacks.add(onDateSelected);
    }

    private void broadcastOnDateSelected(int year, int month, int day, String selectedDate){
        // Invoke all stored callbacks
        for(IOnDateSelected c : onDateSelectedCallbacks){
            c.onDateSelected(year, month, day, selectedDate);
        }
    }
}
