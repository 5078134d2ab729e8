/*
 * Holds two date pickers for the start and end of a work absence and lets the host attach its own
 * date listener to each; the fragment keeps no dates of its own.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnDateSelected;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;

public class WorkAbsenceRangeFragment extends Fragment {
    NativeDatePickerView ndpAbsenceStartDate;
    NativeDatePickerView ndpAbsenceEndDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_absence_range, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The picker fields are set only here, so they stay null until the first onStart.
        ndpAbsenceStartDate = requireView().findViewById(R.id.ndp_set_abs_from_date);
        ndpAbsenceEndDate = requireView().findViewById(R.id.ndp_set_abs_until_date);
    }

    /**
     * Must be called after onStart has looked up the picker; the listener is handed to the picker
     * unchanged.
     */
    public void setStartDateOnChangeListener(IOnDateSelected onDateSelected) {
        ndpAbsenceStartDate.setOnDateSelectedListener(onDateSelected);
    }

    /**
     * Has the same precondition as the start setter, applied to the end-date picker.
     */
    public void setEndDateOnChangeListener(IOnDateSelected onDateSelected) {
        ndpAbsenceEndDate.setOnDateSelectedListener(onDateSelected);
    }
}
