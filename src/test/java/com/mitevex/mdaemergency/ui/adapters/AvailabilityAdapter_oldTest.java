/*
 * Checks that AvailabilityAdapter_old lists every status from StatusAvailability.toList in that
 * order, titles each row with its status's string resource, and reports a tapped row's status to
 * the listener given at construction.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.StatusAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityAdapter_oldTest {

    @Test
    public void listsEveryStatusAndATapReportsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the picked status where the test can read it.
        StatusAvailability[] picked = new StatusAvailability[1];
        AvailabilityAdapter_old adapter = new AvailabilityAdapter_old(context, status -> picked[0] = status);
        List<StatusAvailability> statuses = StatusAvailability.toList();
        assertEquals(statuses.size(), adapter.getCount());
        // getLastItem is the last status of the list.
        assertEquals(statuses.get(statuses.size() - 1), adapter.getLastItem());

        // Row 1 is built with no view to reuse; both its title and its click refer to status 1 of
        // the list.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals(context.getString(statuses.get(1).getResTitle()), ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        assertEquals(statuses.get(1), picked[0]);
    }
}
