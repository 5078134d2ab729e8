/*
 * Lets the user pick the start and end of a family member's isolation and reports the period after
 * each pick. The two chosen dates live in fields, so picking one date sends it together with
 * whatever the other field already holds. Every report also sets the status to isolated before it
 * sends the period.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnIsolationStatusChanged;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FamilyMemberIsolationPeriodFragment extends Fragment {
    /**
     * Both dates stay null until picked and are not reset in onStart, so the first pick reports
     * the other date as null.
     */
    private Date isolationStartDate;
    private Date isolationEndDate;
    private final ArrayList<IOnIsolationStatusChanged> onIsolationStatusChangedCallbacks =
            new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_member_isolation_period, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        NativeDatePickerView ndpIsolationStartDate =
                requireView().findViewById(R.id.ndp_set_fam_iso_from_date);
        NativeDatePickerView ndpIsolationEndDate =
                requireView().findViewById(R.id.ndp_set_fam_iso_until_date);

        ndpIsolationStartDate.setOnDateSelectedListener((y, m, d, date) -> {
            // The time of day comes from the moment of the pick, since getInstance starts from
            // now, and the month uses Calendar's 0-based numbering.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, y); cal.set(Calendar.MONTH, m); cal.set(Calendar.DAY_OF_MONTH, d);
            isolationStartDate = cal.getTime();
            // Sends the current pair, for example (new start, null) when no end has been picked
            // yet.
            broadcastIsolationPeriodChange(isolationStartDate, isolationEndDate);
        });

        ndpIsolationEndDate.setOnDateSelectedListener((y, m, d, date) -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, y); cal.set(Calendar.MONTH, m); cal.set(Calendar.DAY_OF_MONTH, d);
            isolationEndDate = cal.getTime();
            broadcastIsolationPeriodChange(isolationStartDate, isolationEndDate);
        });
    }

    public void setOnIsolationChangedListener(IOnIsolationStatusChanged onIsolationStatusChanged) {
        this.onIsolationStatusChangedCallbacks.add(onIsolationStatusChanged);
    }

    private void broadcastIsolationPeriodChange(Date startDate, Date endDate) {
        for (IOnIsolationStatusChanged listener : onIsolationStatusChangedCallbacks) {
            // Status true is sent first and then the period, to every listener in the order they
            // were added.
            listener.onIsolationStatusChanged(true);
            listener.onIsolationPeriodChanged(startDate, endDate);
        }
    }
}
