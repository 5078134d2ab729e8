package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnAgeGroupSelectedListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.FamilyMemberExposure.FamilyMemberAgeGroup;

import java.util.ArrayList;

/**
 * Maps the age-group radio buttons to FamilyMemberAgeGroup values and broadcasts the choice to
 * every registered listener.
 */
public class FamilyMemberAgeGroupFragment extends Fragment {
    private RadioGroup rdgAgeGroup;
    private RadioButton rdbUpTo11;
    private RadioButton rdbUpTo14;
    private RadioButton rdbMoreThan14;

    private final ArrayList<IOnAgeGroupSelectedListener> onAgeGroupSelectedCallbacks =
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
        return inflater.inflate(R.layout.fragment_family_member_age_group, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        rdbUpTo11 = requireView().findViewById(R.id.rdb_upto_11);
        rdbUpTo14 = requireView().findViewById(R.id.rdb_upto_14);
        rdbMoreThan14 = requireView().findViewById(R.id.rdb_more_than_14);
        rdgAgeGroup = requireView().findViewById(R.id.rdg_age_group);

        // rdb_upto_11 maps to ZERO_TO_ELEVEN and rdb_upto_14 to TWELVE_TO_FOURTEEN. Every other id
        // maps to OLDER_THAN_FOURTEEN, but -1, when the group is cleared, to no age group (null).
        rdgAgeGroup.setOnCheckedChangeListener((radioGroup, optionId) -> {
            if( optionId == R.id.rdb_upto_11 ) {
                broadcastOnAgeGroupSelecte(FamilyMemberAgeGroup.ZERO_TO_ELEVEN);
            }
            else if( optionId == R.id.rdb_upto_14 ) {
                broadcastOnAgeGroupSelecte(FamilyMemberAgeGroup.TWELVE_TO_FOURTEEN);
            }
            else
                broadcastOnAgeGroupSelecte(optionId == -1 ? null : FamilyMemberAgeGroup.OLDER_THAN_FOURTEEN);
        });
    }

    /**
     * Listeners accumulate and are never removed.
     */
    public void setOnAgeGroupSelectedListener(IOnAgeGroupSelectedListener onAgeGroupSelected) {
        this.onAgeGroupSelectedCallbacks.add(onAgeGroupSelected);
    }

    private void broadcastOnAgeGroupSelecte(FamilyMemberAgeGroup group) {
        for (IOnAgeGroupSelectedListener listener : onAgeGroupSelectedCallbacks)
            listener.onAgeGroupSelected(group);
    }

    /**
     * Clears through the group first, so it reports no selection (unchecking the checked button
     * alone makes the group report that button again). Needs onStart to have run, since the
     * views are looked up there.
     */
    public void clearSelection() {
        rdgAgeGroup.clearCheck();
        rdbUpTo11.setChecked(false);
        rdbUpTo14.setChecked(false);
        rdbMoreThan14.setChecked(false);
    }
}
