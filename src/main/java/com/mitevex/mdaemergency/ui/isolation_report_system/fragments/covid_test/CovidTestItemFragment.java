/*
 * Collects one test's type, date and result from three picker views into a CovidTest, and enables
 * Save only while the form is valid. Each picker listener writes its field into the holder and
 * then re-checks validity. The save form's save and cancel events are passed on to the submit
 * listener. The caller reads the holder with getTestForm and resets the views and holder with
 * clearForm. Views are bound in onStart, so the setters here must be called after the fragment has
 * started.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test.CovidTestResultView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.covid_test.CovidTestTypeView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.SaveCancelFormView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CovidTestItemFragment extends Fragment {

    /**
     * clearForm replaces this holder rather than emptying it, so a CovidTest returned earlier by
     * getTestForm keeps the values it had.
     */
    private CovidTest testHolder = new CovidTest();

    /**
     * Created once, at the fragment's creation time. Date picks overwrite only year, month and
     * day, so the time of day stays the creation time, and isFormValid checks this calendar rather
     * than the holder's date.
     */
    Calendar calendar = Calendar.getInstance();

    private TextView txvTestSerial;
    private CovidTestTypeView cttSelectTestType;
    private NativeDatePickerView ndpSelectTestDate;
    private CovidTestResultView ctrSelectTestResult;

    private SaveCancelFormView scfSaveTestForm;

    private ArrayList<IOnFormSaveCancelListener> submitCallbacks = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();


        txvTestSerial = requireView().findViewById(R.id.txv_covid_test_serial_number);

        cttSelectTestType = requireView().findViewById(R.id.ctt_select_test_type);
        ndpSelectTestDate = requireView().findViewById(R.id.ndp_select_test_date);
        ctrSelectTestResult = requireView().findViewById(R.id.ctr_select_test_result);

        // A later start finds the same form, which keeps the save listener added to it before.
        boolean newForm = scfSaveTestForm != requireView().findViewById(R.id.scf_save_test_form);
        scfSaveTestForm = requireView().findViewById(R.id.scf_save_test_form);
        // Save starts disabled, and on a later start follows the form kept; each selection
        // listener below re-evaluates it.
        scfSaveTestForm.setSaveEnabled(isFormValid());



        cttSelectTestType.setOnTestTypeSelectedListener(testType -> {
            testHolder.setType(testType);
            scfSaveTestForm.setSaveEnabled(isFormValid());
        });

        ndpSelectTestDate.setOnDateSelectedListener((year, monthOfYear, dayOfMonth, selectedDate) -> {
            // monthOfYear goes straight to Calendar.MONTH, where January is 0.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            testHolder.setDate(calendar.getTime());
            scfSaveTestForm.setSaveEnabled(isFormValid());
        });

        ctrSelectTestResult.setOnTestResultSelectedListener(testResult -> {
            testHolder.setResult(testResult);
            scfSaveTestForm.setSaveEnabled(isFormValid());
        });

        if (newForm) scfSaveTestForm.setOnSaveCancelListener(new IOnFormSaveCancelListener() {
            @Override
            public void onSave() {
                broadcastOnSave();
            }
            @Override
            public void onCancel() {
                broadcastOnCancel();
            }
        });

    }

    /**
     * The form is valid only when result, date and type are all set and the calendar's time is
     * before now. For example, a fragment created at 09:00 with today picked at 15:00 gives today
     * at 09:00, which is before now and passes; picking tomorrow fails.
     */
    private boolean isFormValid() {
        if (testHolder.getResult()==null) return false;
        if (testHolder.getDate()==null) return false;
        // The time of day here comes from construction, not from the moment of the pick.
        if (!calendar.getTime().before(new Date())) return false;
        if (testHolder.getType()==null) return false;

        return true;
    }

    public CovidTest getTestForm(){
        return testHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_item_covid_test, container, false);
    }

    /**
     * Replaces the listener that receives each save and cancel.
     */
    public void setOnSubmitListener(IOnFormSaveCancelListener submitCallback){
        this.submitCallbacks.clear();
        this.submitCallbacks.add(submitCallback);
    }

    /**
     * txvTestSerial is bound in onStart, so this must not be called before the fragment has
     * started.
     */
    public void setArtificialSerialLabel(String value) {
        txvTestSerial.setText(value);
    }

    private void broadcastOnSave() {
        for(IOnFormSaveCancelListener callback : submitCallbacks){
            callback.onSave();
        }
    }

    private void broadcastOnCancel() {
        for(IOnFormSaveCancelListener callback : submitCallbacks){
            callback.onCancel();
        }
    }

    /**
     * Re-enables the save form and stops its loading state so the next test can be entered; Save
     * waits for type, date and result again. The shared calendar is left as it was.
     */
    public void clearForm() {
        cttSelectTestType.clearSelection();
        ctrSelectTestResult.clearSelection();
        ndpSelectTestDate.clear();
        // The form is re-enabled first, then Save alone is switched off, so the pickers are usable
        // again while Save stays off.
        scfSaveTestForm.setEnabled(true);
        scfSaveTestForm.setSaveEnabled(false);
        scfSaveTestForm.setLoading(false);
        testHolder = new CovidTest();
    }

    public void setLoading(boolean value) {scfSaveTestForm.setLoading(value);}

    public void setEnabled(boolean enabled) {
        txvTestSerial.setEnabled(enabled);
        cttSelectTestType.setEnabled(enabled);
        ndpSelectTestDate.setEnabled(enabled);
        ctrSelectTestResult.setEnabled(enabled);
        scfSaveTestForm.setEnabled(enabled);
    }

    public boolean isEnabled(){
        // Returns true only if all five views are enabled; a single disabled view makes the whole
        // form report disabled, as setEnabled(false) does to all of them.
        return txvTestSerial.isEnabled() && cttSelectTestType.isEnabled() && ndpSelectTestDate.isEnabled() && ctrSelectTestResult.isEnabled() && scfSaveTestForm.isEnabled();
    }
}
