/*
 * Offers PCR or antibody as a radio choice and reports the pick to one listener. The listener is
 * wired only in onStart and only if one was set, so setOnTestTypeSelectedListener must be called
 * before the fragment starts; otherwise it takes effect only on the next start.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnCovidTestTypeSelected;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

@Deprecated
public class CovidTestTypeFragment extends Fragment {

    private RadioGroup rdgTestType;
    private RadioButton rdbPCR;
    private RadioButton rdbAntibody;

    private IOnCovidTestTypeSelected testTypeCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        rdgTestType = requireView().findViewById(R.id.rdg_covid_test_type);
        rdbPCR = requireView().findViewById(R.id.rdb_pcr_test);
        rdbAntibody = requireView().findViewById(R.id.rdb_antibody_test);

        if (testTypeCallback!=null) {
            // Any checked id other than the PCR button reports ANTIBODY, including -1 if the group
            // is cleared.
            rdgTestType.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rdb_pcr_test){
                    testTypeCallback.onTestTypeSelected(CovidTest.TestType.PCR);
                }else{
                    testTypeCallback.onTestTypeSelected(CovidTest.TestType.ANTIBODY);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.component_covid_test_type, container, false);
    }

    public void setOnTestTypeSelectedListener(IOnCovidTestTypeSelected callback){
        this.testTypeCallback = callback;
    }

    /**
     * Needs the buttons bound in onStart. Any value but PCR, including null, checks the antibody
     * button, and the group listener, if attached, reports the change.
     */
    public void setTestType(CovidTest.TestType testType) {
        if (testType == CovidTest.TestType.PCR){
            rdbPCR.setChecked(true);
        }else{
            rdbAntibody.setChecked(true);
        }
    }
}
