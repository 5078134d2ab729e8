/*
 * Shows a yes/no choice of being absent from work and reports it as a boolean to one listener each
 * time the radio selection changes; the radio listener is wired in onStart.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnSelectedWorkAbsenceOptionListener;

public class SelectAbsentFromWorkFragment extends Fragment {
    /**
     * Only one callback is kept, so a later setOnAbsenceSelectedListener call replaces the earlier
     * one.
     */
    private IOnSelectedWorkAbsenceOptionListener onOptionSelectedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_absent_from_work, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        RadioGroup rdgSetIsAbsent =
                requireView().findViewById(R.id.rdg_set_is_absent);

        rdgSetIsAbsent.setOnCheckedChangeListener((radioGroup, optionId) -> {
            // Any id other than the absent button, including -1 when the group is cleared, reports
            // false.
            boolean isAbsent = optionId == R.id.rdb_is_absent;
            // Selections made before a listener is set are dropped, not queued.
            if( onOptionSelectedCallback != null )
                onOptionSelectedCallback.onOptionSelected(isAbsent);
        });
    }

    public void setOnAbsenceSelectedListener(IOnSelectedWorkAbsenceOptionListener listener) {
        this.onOptionSelectedCallback = listener;
    }
}
