/*
 * Presents four COVID test results as two radio groups that act as one choice, and reports each
 * pick, whether by the user or by code, to registered listeners as a CovidTest.TestResult.
 * Construction inflates the layout and wires both groups. Each group's listener clears the other
 * group while that group's listener is detached, then maps the checked id to a result.
 * setTestResult takes the same path by checking a button, so it also notifies listeners, while
 * clearSelection unchecks buttons directly. Listeners are called in the order they were added.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnTestResultSelectedListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

import java.util.ArrayList;

public class CovidTestResultView extends ConstraintLayout {
    private final Context context;

    private RadioGroup rdgCovidTestResult_ColumnA;
    private RadioGroup rdgCovidTestResult_ColumnB;

    private RadioButton rdbNone;
    private RadioButton rdbPositive;
    private RadioButton rdbNegative;
    private RadioButton rdbMarginalPositive;

    /**
     * Every listener passed to setOnTestResultSelectedListener stays here, and adding the same one
     * twice makes it fire twice per selection.
     */
    private final ArrayList<IOnTestResultSelectedListener> onResultSelectedCallbacks = new ArrayList<>();

    public CovidTestResultView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public CovidTestResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public CovidTestResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The layout is inflated with no parent and then added as the single child that fills this
        // view, so the lookups in onInitiated search only that subtree.
        View view = inflate(context, R.layout.component_covid_test_result, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        onInitiated(view);
    }

    /**
     * Method gets called when the component is initialized
     *
     */
    private void onInitiated(View view){
        rdgCovidTestResult_ColumnA = view.findViewById(R.id.rdg_covid_result_col_a);
        rdgCovidTestResult_ColumnB = view.findViewById(R.id.rdg_covid_result_col_b);

        rdbNone = view.findViewById(R.id.rdb_no_test_res);
        rdbPositive = view.findViewById(R.id.rdb_positive_test_res);
        rdbNegative = view.findViewById(R.id.rdb_negative_test_res);
        rdbMarginalPositive = view.findViewById(R.id.rdb_marginal_test_res);

        // Clear check on both columns
        rdgCovidTestResult_ColumnA.clearCheck();
        // Both groups start empty and the listeners are attached only afterwards, so nothing is
        // broadcast during construction.
        rdgCovidTestResult_ColumnB.clearCheck();

        // Set listeners
        rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(onCheckedChangeListener_A);
        rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(onCheckedChangeListener_B);
    }

    private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener_A = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int res) {
            // An id of -1 comes from the group being cleared, including the clearing done by the
            // other column's listener, and is ignored. The other column's listener is detached
            // around clearCheck so that clearing does not run it, then put back. Only the positive
            // button maps to POSITIVE here, and any other id checked in this column is reported as
            // NONE.
            if(res != -1) {
                // Clear selection on the other group
                rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(null);
                rdgCovidTestResult_ColumnB.clearCheck();
                rdgCovidTestResult_ColumnB.setOnCheckedChangeListener(onCheckedChangeListener_B);

                // Check against possible options
                if(res == R.id.rdb_positive_test_res){
                    // Send update to all callbacks
                    broadcastOnTestResultSelected(CovidTest.TestResult.POSITIVE);
                }
                else{
                    broadcastOnTestResultSelected(CovidTest.TestResult.NONE);
                }
            }
        }
    };

    private final RadioGroup.OnCheckedChangeListener onCheckedChangeListener_B = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int res) {
            // Mirrors column A: it clears column A with its listener detached, then reports the
            // negative button as NEGATIVE and any other id in this column as MARGINAL_POSITIVE.
            if(res != -1) {
                // Clear selection on the other group
                rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(null);
                rdgCovidTestResult_ColumnA.clearCheck();
                rdgCovidTestResult_ColumnA.setOnCheckedChangeListener(onCheckedChangeListener_A);

                // Check against possible options
                if(res == R.id.rdb_negative_test_res){
                    // Send update to all callbacks
                    broadcastOnTestResultSelected(CovidTest.TestResult.NEGATIVE);
                }
                else{
                    broadcastOnTestResultSelected(CovidTest.TestResult.MARGINAL_POSITIVE);
                }
            }
        }
    };

    /**
     * Method adds callbacks to call when the user selects a test result
     *
     * @param onTestResultSelectedListener Callback to invoke when the user selects a test result
     */
    public void setOnTestResultSelectedListener(IOnTestResultSelectedListener onTestResultSelectedListener) {
        this.onResultSelectedCallbacks.add(onTestResultSelectedListener);
    }

    public void clearSelection(){
        // Unchecks each button directly instead of calling clearCheck on the two groups.
        rdbNone.setChecked(false);
        rdbNegative.setChecked(false);
        rdbMarginalPositive.setChecked(false);
        rdbPositive.setChecked(false);
    }

    public void setTestResult(CovidTest.TestResult result){
        // Checking a button fires its group's listener, so each branch broadcasts the chosen
        // result and clears the opposite column. Example: POSITIVE clears column B, whose listener
        // ignores the -1, then checks the positive button, and column A's listener broadcasts
        // POSITIVE. NONE, null or any unmatched value falls to the last branch and selects the
        // none button.
        if(result == CovidTest.TestResult.POSITIVE){
            rdgCovidTestResult_ColumnB.clearCheck();
            rdbPositive.setChecked(true);
        }
        else if(result == CovidTest.TestResult.NEGATIVE){
            rdgCovidTestResult_ColumnA.clearCheck();
            rdbNegative.setChecked(true);
        }
        else if(result == CovidTest.TestResult.MARGINAL_POSITIVE){
            rdgCovidTestResult_ColumnA.clearCheck();
            rdbMarginalPositive.setChecked(true);
        }
        else{
            rdgCovidTestResult_ColumnB.clearCheck();
            rdbNone.setChecked(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the four buttons are toggled; the groups and this layout keep their own enabled
        // state. isEnabled reports true only when all four buttons are enabled.
        rdbNone.setEnabled(enabled);
        rdbPositive.setEnabled(enabled);
        rdbNegative.setEnabled(enabled);
        rdbMarginalPositive.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return rdbNone.isEnabled() && rdbPositive.isEnabled() && rdbNegative.isEnabled() && rdbMarginalPositive.isEnabled();
    }

    private void broadcastOnTestResultSelected(CovidTest.TestResult res){
        // Invoke all listeners
        for(IOnTestResultSelectedListener c : onResultSelectedCallbacks)
            c.onResultSelected(res);
    }
}
