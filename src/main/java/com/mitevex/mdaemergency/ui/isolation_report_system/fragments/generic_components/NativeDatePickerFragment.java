package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.generic_components;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date field that opens the platform date picker on tap and shows the chosen date as text in
 * dd/MM/yyyy form.
 */
@Deprecated
public class NativeDatePickerFragment extends Fragment {

    EditText edtSetMasterDate;
    /**
     * Holds the last chosen date. It starts at the current date and time, so the first picker
     * opens on today.
     */
    final Calendar calendar = Calendar.getInstance();
    String selectedDate = "";

    public NativeDatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Views are looked up here, so setDate, clear and setEnabled must not run before onStart;
        // until then edtSetMasterDate is null.
        super.onStart();

        // Find EditText that will hold the set date.
        edtSetMasterDate = requireView().findViewById(R.id.edt_set_master_date);

        // Set Date-Picker onDateSet-event listener to set new year, month and day to
        // the calendar instance and call updateLabel method to show the data on the EditText.
        DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            // DatePickerDialog and Calendar both count months from 0, so no offset is needed.
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateLabel();
        };

        // Set click listener to show the date-picker on the screen
        edtSetMasterDate.setOnClickListener(v -> new DatePickerDialog(getActivity(),
                date,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
                .show());
    }

    private void updateLabel() {
        // Example: 5 March 2021 becomes "05/03/2021". The fixed locale keeps the text independent
        // of the device language.
        String layoutDateFormat = "dd/MM/yyyy";

        // Create a DateFormat instance to display the selected date in the desired format
        SimpleDateFormat sdf = new SimpleDateFormat(layoutDateFormat, Locale.UK);

        // Update the date selected for this instance of the Date-Picker, as well as updating the EditText's data.
        selectedDate = sdf.format(calendar.getTime());
        edtSetMasterDate.setText(selectedDate);
    }

    /**
     * Set date on Calendar instance.
     */
    public void setDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        // month is 0-based as in Calendar.MONTH, so January is 0.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateLabel();
    }

    /**
     * Clear the selected date and the EditText.
     */
    public void clear() {
        // The calendar keeps the last date, so the next picker still opens on it.
        selectedDate = "";
        edtSetMasterDate.setText(selectedDate);
    }

    /**
     * Enable/Disable the date field.
     */
    public void setEnabled(boolean enabled) {
        edtSetMasterDate.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.component_native_date_picker, container, false);
    }
}
