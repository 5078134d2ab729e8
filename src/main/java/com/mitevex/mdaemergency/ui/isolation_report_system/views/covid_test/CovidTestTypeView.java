/*
 * Offers a two-way choice of COVID test type through one radio group and reports each change to
 * registered listeners as a CovidTest.TestType. Construction inflates the layout, looks up the
 * group and its two buttons, and attaches a listener that maps the checked id to a type.
 * setTestType checks a button, so it goes through the same listener and also notifies. Listeners
 * are called in the order they were added.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnCovidTestTypeSelected;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

import java.util.ArrayList;

public class CovidTestTypeView extends ConstraintLayout {
    Context context;

    private RadioGroup rdgTestType;
    private RadioButton rdbPCR;
    private RadioButton rdbAntibody;

    /**
     * Holds every listener passed to setOnTestTypeSelectedListener; a duplicate is kept and called
     * once per entry.
     */
    private final ArrayList<IOnCovidTestTypeSelected> testTypeCallbacks = new ArrayList<>();

    public CovidTestTypeView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public CovidTestTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public CovidTestTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View view = inflate(context, R.layout.component_covid_test_type, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        onInitiated(view);
    }

    /**
     * Method gets called when the component is initialized
     *
     * @param view The component based on the inflated layout
     */
    private void onInitiated(View view){
        // Get references
        rdgTestType = view.findViewById(R.id.rdg_covid_test_type);
        rdbPCR = view.findViewById(R.id.rdb_pcr_test);
        rdbAntibody = view.findViewById(R.id.rdb_antibody_test);

        // Set listeners
        rdgTestType.setOnCheckedChangeListener((radioGroup, res) -> {
            // Any id the group reports other than the PCR button's, whatever its value, is
            // broadcast as ANTIBODY.
            if(res == R.id.rdb_pcr_test){
                broadcastOnTestTypeSelected(CovidTest.TestType.PCR);
            }
            else{
                broadcastOnTestTypeSelected(CovidTest.TestType.ANTIBODY);
            }
        });
    }

    /**
     * Method adds callbacks to call when the user selects a test type
     *
     * @param onCovidTestTypeSelected Callback to invoke when the user selects a test type
     */
    public void setOnTestTypeSelectedListener(IOnCovidTestTypeSelected onCovidTestTypeSelected) {
        this.testTypeCallbacks.add(onCovidTestTypeSelected);
    }

    public void clearSelection(){
        rdbAntibody.setChecked(false);
        rdbPCR.setChecked(false);
    }

    public void setTestType(CovidTest.TestType testType){
        // Null or any value other than PCR checks the antibody button. The group then unchecks the
        // other button and its listener broadcasts the matching type.
        if(testType == CovidTest.TestType.PCR){
            rdbPCR.setChecked(true);
        }
        else{
            rdbAntibody.setChecked(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons are toggled, so isEnabled is true just when both are enabled.
        rdbPCR.setEnabled(enabled);
        rdbAntibody.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return rdbPCR.isEnabled() && rdbAntibody.isEnabled();
    }

    private void broadcastOnTestTypeSelected(CovidTest.TestType testType){
        // Invoke all listeners
        for(IOnCovidTestTypeSelected c : testTypeCallbacks)
            c.onTestTypeSelected(testType);
    }
}
