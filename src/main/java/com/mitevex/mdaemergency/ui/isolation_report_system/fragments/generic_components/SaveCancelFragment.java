/*
 * Shows a pair of save and cancel buttons and passes each click to one registered
 * IOnFormSaveCancelListener. The layout is inflated in onCreateView, and onStart finds both
 * buttons and attaches click handlers. Each handler reads the callback field at click time, so the
 * listener can be set before or after onStart. Clicks made while no listener is set do nothing.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.generic_components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;

public class SaveCancelFragment extends Fragment {

    private IOnFormSaveCancelListener saveCancelCallback;

    public SaveCancelFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons are looked up on every onStart, so the handlers are attached again each time
        // the fragment restarts.
        Button btnSave = requireView().findViewById(R.id.btn_save_form);
        Button btnCancel = requireView().findViewById(R.id.btn_cancel_form);

        btnSave.setOnClickListener(view -> {
            if (saveCancelCallback != null) {
                saveCancelCallback.onSave();
            }
        });

        btnCancel.setOnClickListener(view -> {
            if (saveCancelCallback != null) {
                saveCancelCallback.onCancel();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons no-ops.
     */
    public void setOnSaveCancelListener(IOnFormSaveCancelListener callback) {
        this.saveCancelCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.component_save_cancel_form, container, false);
    }
}
