/*
 * Checks that a KvCountAdapter row shows its item's name and its count as text.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KvCountAdapterTest {

    @Test
    public void rowShowsNameAndCount() {
        Context context = RuntimeEnvironment.getApplication();
        // Two items; the second, with count 0, is the one drawn.
        KvCountAdapter adapter = new KvCountAdapter(context, Arrays.asList(
                new KvCountAdapter.DataObject("Clalit", 4, false), new KvCountAdapter.DataObject("Meuhedet", 0, false)));

        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("Meuhedet", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        // A count of 0 is shown as "0" rather than left blank.
        assertEquals("0", ((TextView) row.findViewById(R.id.txt_count)).getText().toString());
    }
}
