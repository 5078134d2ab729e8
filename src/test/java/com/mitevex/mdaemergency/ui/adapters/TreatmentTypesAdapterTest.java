/*
 * Checks that TreatmentTypesAdapter starts its chosen treatment ids from the preselected list,
 * adds the id of a tapped row, and shows the checkbox on chosen rows.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Treatment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreatmentTypesAdapterTest {

    @Test
    public void preselectedAndTappedTreatmentsAreHandedBack() {
        Context context = RuntimeEnvironment.getApplication();
        List<Treatment> treatments = new Gson().fromJson(
                "[{\"TreatmentID\":1,\"TreatmentValue\":\"Oxygen\"},{\"TreatmentID\":2,\"TreatmentValue\":\"Bandage\"},"
                        + "{\"TreatmentID\":300,\"TreatmentValue\":\"CPR\"}]",
                new TypeToken<List<Treatment>>() {}.getType());
        // CPR, id 300, is preselected; it is the third treatment in the list.
        TreatmentTypesAdapter adapter = new TreatmentTypesAdapter(context, treatments, Arrays.asList(300));
        assertEquals(Arrays.asList(300), adapter.getTreatments());

        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        // Oxygen is not chosen, so its checkbox is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.checkbox).getVisibility());
        row.performClick();
        // Tapping Oxygen adds its id, 1, and the result lists it before 300.
        assertEquals(Arrays.asList(1, 300), adapter.getTreatments());
        // Rebinding the same row now shows its checkbox.
        assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.checkbox).getVisibility());
    }
}
