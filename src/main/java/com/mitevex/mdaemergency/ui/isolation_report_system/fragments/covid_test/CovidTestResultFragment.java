/*
 * Shows four test results as radio buttons split over two RadioGroups and makes them act as a
 * single choice. Checking a button in one group clears the other group and reports the matching
 * TestResult to a single listener. Column A maps the positive button to POSITIVE and any other id
 * to NONE; column B maps the negative button to NEGATIVE and any other id to MARGINAL_POSITIVE.
 * Views are bound and listeners attached in onStart, so setTestResult needs a started fragment.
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
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnTestResultSelectedListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

@Deprecated
public class CovidTestResultFragment extends Fragment {

    /**
     * setTestResult treats the none and positive buttons as column A and the negative and marginal
     * buttons as column B.
     */
    private RadioGroup rdgCovidTestResult_ColumnA;
    private RadioGroup rdgCovidTestResult_ColumnB;

    private RadioButton rdbNone;
    private RadioButton rdbPositive;
    private RadioButton rdbNegative;
    private RadioButton rdbMarginalPositive;

    /**
     * Only one listener is kept, and setOnTestResultSelectedListener replaces it. While it is
     * null, picks are not reported, but the two columns still clear each other.
     */
    private IOnTestResultSelectedListener onResultSelectedCallback;
    /**
     * Records that onStart has run once, so a restart does not wipe the chosen result.
     */
    private boolean started;

    private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener_A = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // clearCheck reports -1, so this skips events caused by clearing and only a real pick
            // reaches the callback.
            if (checkedId!=-1){
                rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(null); //remove the listener before clearing check
                rdgCovidTestResult_ColumnB.clearCheck(); //clearing check on the other group
                rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(onCheckedChangeListener_B); //re-assigning the listener

                if (onResultSelectedCallback != null){
                    // Any other checked id in column A reports NONE.
                    if (checkedId == R.id.rdb_positive_test_res){
                        onResultSelectedCallback.onResultSelected(CovidTest.TestResult.POSITIVE);
                    }else{
                        onResultSelectedCallback.onResultSelected(CovidTest.TestResult.NONE);
                    }

                }
            }
        }
    };
    private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener_B = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId!=-1){
                rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(null); //remove the listener before clearing check
                rdgCovidTestResult_ColumnA.clearCheck(); //clearing check on the other group
                rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(onCheckedChangeListener_A); //re-assigning the listener

                if (onResultSelectedCallback != null){
                    // Any other checked id in column B reports MARGINAL_POSITIVE.
                    if (checkedId == R.id.rdb_negative_test_res){
                        onResultSelectedCallback.onResultSelected(CovidTest.TestResult.NEGATIVE);
                    }else{
                        onResultSelectedCallback.onResultSelected(CovidTest.TestResult.MARGINAL_POSITIVE);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        rdgCovidTestResult_ColumnA = requireView().findViewById(R.id.rdg_covid_result_col_a);
        rdgCovidTestResult_ColumnB = requireView().findViewById(R.id.rdg_covid_result_col_b);

        rdbNone = requireView().findViewById(R.id.rdb_no_test_res);
        rdbPositive = requireView().findViewById(R.id.rdb_positive_test_res);
        rdbNegative = requireView().findViewById(R.id.rdb_negative_test_res);
        rdbMarginalPositive = requireView().findViewById(R.id.rdb_marginal_test_res);

        // Both columns are cleared on the first start, before the listeners are attached, so
        // starting up reports no result; a later start keeps the chosen one.
        if (!started) {
            rdgCovidTestResult_ColumnA.clearCheck();
            rdgCovidTestResult_ColumnB.clearCheck();
        }
        started = true;

        rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(onCheckedChangeListener_A);
        rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(onCheckedChangeListener_B);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.component_covid_test_result, container, false);
    }

    public void setOnTestResultSelectedListener(IOnTestResultSelectedListener callback){
        this.onResultSelectedCallback = callback;
    }

    /**
     * Clears the other column first, then checks the button. If onStart has attached the
     * listeners, that check also reports the result to the callback, just as a tap would. Any
     * value not matched, including null, selects the no-result button.
     */
    public void setTestResult(CovidTest.TestResult testResult) {
        if (testResult==CovidTest.TestResult.POSITIVE){
            rdgCovidTestResult_ColumnB.clearCheck(); //clearing check on the other group
            rdbPositive.setChecked(true);

        }else if (testResult==CovidTest.TestResult.NEGATIVE){
            rdgCovidTestResult_ColumnA.clearCheck(); //clearing check on the other group
            rdbNegative.setChecked(true);

        }else if (testResult==CovidTest.TestResult.MARGINAL_POSITIVE){
            rdgCovidTestResult_ColumnA.clearCheck(); //clearing check on the other group
            rdbMarginalPositive.setChecked(true);

        }else{
            rdgCovidTestResult_ColumnB.clearCheck(); //clearing check on the other group
            rdbNone.setChecked(true);

        }

    }
}
