/*
 * Checks that MeasuresSummaryAdapter lists metrics last first while each row's number keeps the
 * metric's place in the original list, counting from 1.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Metric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasuresSummaryAdapterTest {

    @Test
    public void lastMetricComesFirstAndKeepsItsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // The metrics are parsed from JSON carrying only a Description.
        List<Metric> metrics = new Gson().fromJson("[{\"Description\":\"BP 120/80\"},{\"Description\":\"Pulse 90\"}]",
                new TypeToken<List<Metric>>() {}.getType());
        MeasuresSummaryAdapter adapter = new MeasuresSummaryAdapter(context, metrics);

        View top = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Pulse 90", ((TextView) top.findViewById(R.id.content)).getText().toString());
        // Pulse 90 is second of two in the list, so it is drawn at row 0 with the number 2.
        assertEquals("2", ((TextView) top.findViewById(R.id.number)).getText().toString());
    }
}
