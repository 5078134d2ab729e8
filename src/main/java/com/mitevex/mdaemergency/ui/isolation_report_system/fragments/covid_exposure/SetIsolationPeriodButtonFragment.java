/*
 * Shows a button that opens a pair of date pickers for an isolation period, and tells every
 * registered listener when isolation is entered or cancelled and whenever either date changes.
 * Views are looked up and wired in onStart, so setRangeIsDefault only works after the fragment has
 * started. Entering broadcasts status true. Cancelling clears the pickers and both dates, then
 * broadcasts status false followed by a period of (null, null). Each date pick sends both current
 * dates, so picking only a start sends (start, null).
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnIsolationStatusChanged;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SetIsolationPeriodButtonFragment extends Fragment {
    private Button btnEnterIsolation;
    private Button btnCancelDateSelection;

    private ConstraintLayout cslIsolationPeriodSelector;

    /**
     * Both stay null until picked and are reset to null by cancel, so either one may be null when
     * broadcast.
     */
    private Date isolationStartDate;
    private Date isolationEndDate;

    /**
     * Callbacks are appended without a duplicate check, so one added twice hears each change
     * twice. Broadcasts go out in the order the callbacks were registered.
     */
    private final ArrayList<IOnIsolationStatusChanged> onIsolationStatusChangedCallbacks = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        cslIsolationPeriodSelector = requireView().findViewById(R.id.csl_isolation_period_picker);

        btnEnterIsolation = requireView().findViewById(R.id.btn_enter_isolation);
        btnCancelDateSelection = requireView().findViewById(R.id.btn_cancel_date_selection);

        NativeDatePickerView ndpSetIsoFromDate = requireView().findViewById(R.id.ndp_set_iso_from_date);
        NativeDatePickerView ndpSetIsoUntilDate = requireView().findViewById(R.id.ndp_set_iso_until_date);

        // Entering isolation swaps the button for the picker panel; no dates are sent until one is
        // picked.
        btnEnterIsolation.setOnClickListener(view -> {
            cslIsolationPeriodSelector.setVisibility(View.VISIBLE);
            btnEnterIsolation.setVisibility(View.GONE);
            broadcastIsolationStatusChange(true);
        });

        btnCancelDateSelection.setOnClickListener(view -> {
            if (ndpSetIsoFromDate != null && ndpSetIsoUntilDate != null) {
                ndpSetIsoFromDate.clear();
                ndpSetIsoUntilDate.clear();
            }
            isolationStartDate = null;
            isolationEndDate = null;
            // Reset to initial values as if the isolation was never recorded.
            cslIsolationPeriodSelector.setVisibility(View.GONE);
            btnEnterIsolation.setVisibility(View.VISIBLE);
            // Status goes out before the cleared period, so listeners see isolation end first and
            // only then see both dates null.
            broadcastIsolationStatusChange(false);
            broadcastIsolationPeriodChange(isolationStartDate, isolationEndDate);
        });

        ndpSetIsoFromDate.setOnDateSelectedListener((year, monthOfYear, dayOfMonth, selectedDate) -> {
            // getInstance starts at the current moment and only the day fields are overwritten, so
            // the stored Date keeps the time of day when it was picked. monthOfYear goes straight
            // to Calendar.MONTH, where January is 0.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            isolationStartDate = cal.getTime();
            broadcastIsolationPeriodChange(isolationStartDate, isolationEndDate);
        });

        ndpSetIsoUntilDate.setOnDateSelectedListener((year, monthOfYear, dayOfMonth, selectedDate) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            isolationEndDate = cal.getTime();
            broadcastIsolationPeriodChange(isolationStartDate, isolationEndDate);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_set_isolation_period_button, container, false);
    }

    public void setOnIsolationChangedListener(IOnIsolationStatusChanged callback){
        this.onIsolationStatusChangedCallbacks.add(callback);
    }

    private void broadcastIsolationStatusChange(boolean new_status_is_isolating){
        for (IOnIsolationStatusChanged isolationChangedCallback : onIsolationStatusChangedCallbacks) {
            isolationChangedCallback.onIsolationStatusChanged(new_status_is_isolating);
        }
    }

    private void broadcastIsolationPeriodChange(Date from, Date until){
        for (IOnIsolationStatusChanged isolationChangedCallback : onIsolationStatusChangedCallbacks) {
            isolationChangedCallback.onIsolationPeriodChanged(from, until);
        }
    }

    /**
     * True pins the picker panel open and hides both buttons, so the range can be neither entered
     * nor cancelled from here. False restores both buttons and hides the panel. It uses views
     * found in onStart, so it must run after the fragment has started.
     */
    public void setRangeIsDefault(boolean storeAsDefault) {
        if (storeAsDefault){
            btnEnterIsolation.setVisibility(View.GONE);
            btnCancelDateSelection.setVisibility(View.GONE);
            cslIsolationPeriodSelector.setVisibility(View.VISIBLE);
        }else{
            btnEnterIsolation.setVisibility(View.VISIBLE);
            btnCancelDateSelection.setVisibility(View.VISIBLE);
            cslIsolationPeriodSelector.setVisibility(View.GONE);
        }
    }
}
