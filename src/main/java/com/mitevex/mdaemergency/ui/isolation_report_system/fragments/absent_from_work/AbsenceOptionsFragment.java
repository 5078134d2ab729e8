/*
 * Collects why the user is absent from work. A radio group picks one of four reasons, and the
 * other controls follow that choice: only the IMOH reason enables the date picker, and only the
 * fallback reason enables the free-text field. Switching reason clears what the previous reason
 * entered. Every change is written into one shared reason holder, and the whole holder is then
 * pushed to all registered listeners. All wiring happens in onStart, after the view exists.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.absent_from_work;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnAbsenceReasonSelectedListener;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnAbsenceReasonSelectedListener.AbsenceReasonData;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.AbsenceFromWork.AbsenceReason;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;

import java.util.ArrayList;
import java.util.Calendar;

public class AbsenceOptionsFragment extends Fragment {
    /**
     * Listeners accumulate: each call to setOnReasonSelectedListener adds one more, and every
     * listener receives every update.
     */
    private final ArrayList<IOnAbsenceReasonSelectedListener> onReasonSelectedCallbacks =
            new ArrayList<>();
    /**
     * One holder lasts for the fragment's lifetime, and every broadcast passes this same object
     * with the reason, IMOH date and other-reason text together.
     */
    private final AbsenceReasonData reasonHolder =
            new AbsenceReasonData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_absence_options, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        NativeDatePickerView datePicker =
                requireView().findViewById(R.id.ndp_select_imoh_message_date);
        EditText edtOtherReason =
                requireView().findViewById(R.id.edt_other_reason);
        RadioGroup rdgAbsenceReason =
                requireView().findViewById(R.id.rdg_absence_reason);

        // Starts disabled; only the IMOH option turns it on, also when it is still selected on a
        // later start.
        datePicker.setEnabled(rdgAbsenceReason.getCheckedRadioButtonId() == R.id.rdb_because_imoh);

        rdgAbsenceReason.setOnCheckedChangeListener((radioGroup, optionId) -> {
            if( optionId == R.id.rdb_because_imoh ) {
                reasonHolder.setReason(AbsenceReason.IMOH);
                datePicker.setEnabled(true);
                // Emptying the text runs the text watcher registered below, which also stores the
                // empty text in the holder.
                edtOtherReason.setText("");
                edtOtherReason.setEnabled(false);
            }
            else if( optionId == R.id.rdb_because_family_member ) {
                reasonHolder.setReason(AbsenceReason.FAMILY_MEMBER);
                datePicker.setEnabled(false);
                // The picker is cleared and the holder's IMOH date is reset on the next line, so a
                // date chosen under IMOH is not reported with another reason.
                datePicker.clear();
                reasonHolder.setImohMessageDate(null);
                edtOtherReason.setText("");
                edtOtherReason.setEnabled(false);
            }
            else if( optionId == R.id.rdb_because_mda ) {
                reasonHolder.setReason(AbsenceReason.MDA_REQUIREMENT);
                datePicker.setEnabled(false);
                datePicker.clear();
                reasonHolder.setImohMessageDate(null);
                edtOtherReason.setText("");
                edtOtherReason.setEnabled(false);
            }
            else {
                // Any other id, including -1 when the group is cleared, counts as OTHER, and the
                // typed text is kept rather than cleared.
                reasonHolder.setReason(AbsenceReason.OTHER);
                datePicker.setEnabled(false);
                datePicker.clear();
                reasonHolder.setImohMessageDate(null);
                edtOtherReason.setEnabled(true);
            }
            // The broadcast comes after the controls are updated, so listeners see the new reason
            // together with the reset date.
            broadcastReasonSelected(reasonHolder);
        });

        edtOtherReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the full current text and broadcasts the holder again.
                reasonHolder.setOtherReasonText(s.toString());
                broadcastReasonSelected(reasonHolder);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        datePicker.setOnDateSelectedListener((year, month, day, formatted) -> {
            // getInstance starts from the current moment, so the stored Date keeps the time of day
            // of the pick. The month goes straight into Calendar.MONTH, which counts from 0, so 0
            // means January.
            Calendar imohMessageCalendarDate = Calendar.getInstance();
            imohMessageCalendarDate.set(Calendar.YEAR, year);
            imohMessageCalendarDate.set(Calendar.MONTH, month);
            imohMessageCalendarDate.set(Calendar.DAY_OF_MONTH, day);
            reasonHolder.setImohMessageDate(imohMessageCalendarDate.getTime());
            broadcastReasonSelected(reasonHolder);
        });
    }

    public void setOnReasonSelectedListener(
            IOnAbsenceReasonSelectedListener onReasonSelectedListener) {
        this.onReasonSelectedCallbacks.add(onReasonSelectedListener);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void broadcastReasonSelected(AbsenceReasonData reasonData) {
        for (IOnAbsenceReasonSelectedListener listener : onReasonSelectedCallbacks)
            listener.onReasonSelected(reasonData);
    }
}
