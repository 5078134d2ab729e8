/*
 * Gathers an exposure's date and free-text description. Picker selections are sent to every
 * registered date listener, and changes to the description field go to whatever text watcher the
 * host attaches. The date title switches between two texts, one for a positive result and one for
 * a plain exposure. Views are looked up in onStart, so the setters that touch them need onStart to
 * have run.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnDateSelected;
import com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views.NativeDatePickerView;

import java.util.ArrayList;

public class ExpoDescriptionFragment extends Fragment {
    private TextView txvMasterDateTitle;
    private EditText edtExpoDescription;
    private NativeDatePickerView ndp_expo_date;
    private final ArrayList<IOnDateSelected> onDateSelectedCallbacks =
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
        return inflater.inflate(R.layout.fragment_expo_description, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        txvMasterDateTitle = requireView().findViewById(R.id.txv_master_date_title);
        edtExpoDescription = requireView().findViewById(R.id.edt_expo_description);
        ndp_expo_date = requireView().findViewById(R.id.ndp_set_expo_date);

        // The method reference forwards the picker's year, month, day and formatted string
        // unchanged to all listeners.
        ndp_expo_date.setOnDateSelectedListener(this::broadcastDateSelection);
    }

    /**
     * true shows the positive-result title and false the general one; this needs onStart to have
     * run.
     */
    public void setIsPositiveResultView(boolean value) {
        if( value )
            txvMasterDateTitle.setText(R.string.master_date_positive_title_text);
        else
            txvMasterDateTitle.setText(R.string.master_date_title_text);
    }

    public void setOnDateSelectedListener(IOnDateSelected onDateSelected) {
        this.onDateSelectedCallbacks.add(onDateSelected);
    }

    private void broadcastDateSelection(int y, int m, int d, String date) {
        for (IOnDateSelected listener : onDateSelectedCallbacks)
            listener.onDateSelected(y, m, d, date);
    }

    /**
     * Watchers are added, not replaced, so each call puts one more watcher on the description
     * field.
     */
    public void setDescriptionTextChangeWatcher(TextWatcher textWatcher) {
        edtExpoDescription.addTextChangedListener(textWatcher);
    }
}
