/*
 * Checks SampleSummaryAdapter, a RecyclerView adapter, by attaching it to a RecyclerView in an
 * activity and laying that out so rows are bound as on screen. A row shows field1 as its date,
 * amount as its quantity and field2 as its destination lab, and clicking a row passes that row's
 * report to the click function.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.SampleMovementReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SampleSummaryAdapterTest {

    /**
     * Builds a report with only the three fields the rows show.
     */
    private static SampleMovementReport report(String date, String lab, int amount) {
        SampleMovementReport report = new SampleMovementReport();
        report.field1 = date;
        report.field2 = lab;
        report.amount = amount;
        return report;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachMovementAndATapHandsItBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SampleMovementReport second = report("02/03/21", "Lab B", 3);
        SampleSummaryAdapter adapter = new SampleSummaryAdapter(Arrays.asList(report("01/03/21", "Lab A", 12), second), activity);
        SampleMovementReport[] clicked = new SampleMovementReport[1];
        // The setter takes a Kotlin function that returns Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        adapter.setOnItemClick(item -> {
            clicked[0] = item;
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out at 480 by 800 makes the RecyclerView create and bind its rows;
        // before layout it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        assertEquals("01/03/21", text(row, R.id.txtDate));
        // The amount 12 is shown as the text "12".
        assertEquals("12", text(row, R.id.txtQuantity));
        assertEquals("Lab A", text(row, R.id.txtLaboratoryDestination));
        // Child 1 is the second row, bound to the report held in second.
        list.getChildAt(1).performClick();
        assertSame(second, clicked[0]);
    }
}
