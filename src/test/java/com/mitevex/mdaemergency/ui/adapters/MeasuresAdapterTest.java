/*
 * Checks MeasuresAdapter, whose rows show an examination's name and either its picked value or a
 * choose-from-list prompt. Tapping a row calls the callback given to the adapter; here that
 * callback builds a MeasureValuesAdapter over one value and clicks the row at index pick, standing
 * in for the user's choice. getExaminationResults turns the picked values into results and returns
 * them only once.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Examination;
import com.mitevex.mdaemergency.models.ExaminationResult;
import com.mitevex.mdaemergency.models.ExaminationValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasuresAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);
    /** The row of the value list the user taps when an examination asks for its value. */
    private int pick;

    private static String shown(View row) {
        return ((TextView) row.findViewById(R.id.report_measurment)).getText().toString();
    }

    @Test
    public void pickedValuesBecomeResultsOnceAndThePromptClearsAPick() {
        ExaminationValue fast = new ExaminationValue();
        fast.setExaminationValueID(7);
        fast.setExaminationValueName("Fast");
        Gson gson = new Gson();
        List<Examination> exams = Arrays.asList(
                gson.fromJson("{\"ExaminationID\":4,\"ExaminationName\":\"Pulse\"}", Examination.class),
                gson.fromJson("{\"ExaminationID\":5,\"ExaminationName\":\"Breath\"}", Examination.class));
        // The listener the callback receives is handed to the value list, so clicking one of its
        // rows reports the pick back to the examination row that was tapped.
        MeasuresAdapter adapter = new MeasuresAdapter(exams, context, (examination, listener) ->
                new MeasureValuesAdapter(Arrays.asList(fast), context, listener).getView(pick, null, parent).performClick());

        View row = adapter.getView(0, null, parent);
        assertEquals("Pulse", ((TextView) row.findViewById(R.id.measurment_title)).getText().toString());
        assertEquals(context.getString(R.string.choose_from_list), shown(row));
        pick = 1;
        row.performClick();
        // Rebinding with the same row as the view to reuse shows the picked value in place of the
        // prompt.
        assertEquals("Fast", shown(adapter.getView(0, row, parent)));

        List<ExaminationResult> results = adapter.getExaminationResults();
        assertEquals(1, results.size());
        assertEquals(4, results.get(0).getExaminationID());
        // The result pairs the examination's id, 4, with the picked value's id, 7.
        assertEquals(7, results.get(0).getExaminationValue());
        // A second call returns nothing, so results are handed out once.
        assertTrue(adapter.getExaminationResults().isEmpty());

        row = adapter.getView(1, null, parent);
        row.performClick();
        pick = 0;
        // Tapping the prompt row after Fast clears the pick, so Breath shows the prompt again and
        // gives no result.
        row.performClick();
        assertEquals(context.getString(R.string.choose_from_list), shown(adapter.getView(1, row, parent)));
        assertTrue(adapter.getExaminationResults().isEmpty());
    }
}
