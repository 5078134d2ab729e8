/*
 * Asks where an exposure happened: at home, at work or somewhere else. The radio choice is mapped
 * to an ExposureLocation, which decides whether the free-text location field is usable and is then
 * sent to every registered listener. The host reads the typed description through a text watcher
 * it attaches. Views are looked up in onStart, so the watcher setter needs onStart to have run
 * first.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.fragments.covid_exposure;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnExposureLocationSelected;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure.ExposureLocation;

import java.util.ArrayList;

public class ExposureLocationFragment extends Fragment {
    private EditText edtExposureLocationDescription;
    private final ArrayList<IOnExposureLocationSelected> onLocationSelectedCallbacks =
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
        return inflater.inflate(R.layout.fragment_exposure_location, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        RadioGroup rdgSelectLocation =
                requireView().findViewById(R.id.rdg_select_expo_locations);
        edtExposureLocationDescription =
                requireView().findViewById(R.id.edt_exposure_location_description);
        // Any id that is neither home nor work, including -1 when the group is cleared, maps to
        // OTHER.
        rdgSelectLocation.setOnCheckedChangeListener((radioGroup, optionId) -> {
            if( optionId == R.id.rdb_home_location ) {
                handleLocationSelection(ExposureLocation.HOME);
            }
            else if( optionId == R.id.rdb_work_location ) {
                handleLocationSelection(ExposureLocation.WORK);
            }
            else
                handleLocationSelection(ExposureLocation.OTHER);
        });
    }

    private void handleLocationSelection(ExposureLocation location) {
        // For home or work the description is disabled and emptied, so text typed under OTHER is
        // not kept; an attached text watcher also sees the cleared text.
        if( location == ExposureLocation.HOME || location == ExposureLocation.WORK ) {
            edtExposureLocationDescription.setEnabled(false);
            edtExposureLocationDescription.setText("");
        }
        else
            edtExposureLocationDescription.setEnabled(true);
        // The broadcast follows the field update, so listeners act on the field's final enabled
        // state.
        broadcastLoactionsSelected(location);
    }

    /**
     * Listeners accumulate and are called in the order they were added.
     */
    public void setOnLocationSelectedListener(IOnExposureLocationSelected onLocationSelected) {
        this.onLocationSelectedCallbacks.add(onLocationSelected);
    }

    /**
     * Needs onStart to have run, since the field is looked up there; each call adds another
     * watcher.
     */
    public void setLocationDescriptionTextWatcher(TextWatcher textWatcher) {
        edtExposureLocationDescription.addTextChangedListener(textWatcher);
    }

    private void broadcastLoactionsSelected(ExposureLocation location) {
        for (IOnExposureLocationSelected listener : onLocationSelectedCallbacks)
            listener.onLocationSelected(location);
    }
}
