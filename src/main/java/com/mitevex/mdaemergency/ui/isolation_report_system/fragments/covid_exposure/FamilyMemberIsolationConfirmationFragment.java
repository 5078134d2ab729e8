/*
 * Asks whether a family member is in isolation and informs every registered listener on each radio
 * change. Each change sends the yes/no status and then resets the isolation period to no dates, so
 * any period a listener held from before is dropped.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnIsolationStatusChanged;

import java.util.ArrayList;

public class FamilyMemberIsolationConfirmationFragment extends Fragment {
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
        return inflater.inflate(R.layout.fragment_family_member_isolation_confirmation, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        RadioGroup rdgFamilyMemberConfirmationOptions =
                requireView().findViewById(R.id.rdg_family_member_isolation_confirmatio_options);

        rdgFamilyMemberConfirmationOptions
                .setOnCheckedChangeListener((radioGroup, optionId) -> {
                    // Only the confirm button counts as isolated; any other id, including -1 on a
                    // cleared group, sends false.
                    broadcastIsolationPeriodChange(optionId == R.id.rdb_confirm_family_isolation);
                });
    }

    /**
     * Listeners accumulate, and each one receives both calls for every change.
     */
    public void setOnIsolationChangedListener(IOnIsolationStatusChanged onIsolationStatusChanged) {
        this.onIsolationStatusChangedCallbacks.add(onIsolationStatusChanged);
    }

    private void broadcastIsolationPeriodChange(boolean isIsolated) {
        for (IOnIsolationStatusChanged listener : onIsolationStatusChangedCallbacks) {
            listener.onIsolationStatusChanged(isIsolated);
            // This is sent after the status, so each listener ends up with no period whatever
            // answer was chosen.
            listener.onIsolationPeriodChanged(null, null);
        }
    }
}
