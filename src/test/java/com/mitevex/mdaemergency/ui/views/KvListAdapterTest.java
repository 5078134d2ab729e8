/*
 * Checks the rows KvListAdapter builds for a KvTable. A plain row shows key and value, the -999
 * row shows its value after a fixed prefix, and the CAPTION_KEY row shows no key. Tapping a row
 * passes that row's Kv to the listener.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Kv;
import com.mitevex.mdaemergency.models.KvTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KvListAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowKeyValueAndOtherAndHandBackTheClickedKv() {
        Context context = RuntimeEnvironment.getApplication();
        KvTable table = new KvTable();
        table.add(new Kv(3, "Haifa"));
        table.add(new Kv(-999, "Eilat"));
        table.add(new Kv(SpinnerDialog.CAPTION_KEY, "South"));
        Kv[] clicked = new Kv[1];
        // The listener writes the clicked Kv into a one-element array, because a lambda can only
        // capture effectively final locals.
        KvListAdapter adapter = new KvListAdapter(context, table, "if", true, k -> clicked[0] = k);
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("3", text(row, R.id.ksv_item_key));
        assertEquals("Haifa", text(row, R.id.ksv_item_value));
        assertEquals("אחר: Eilat", text(adapter.getView(1, null, parent), R.id.ksv_item_value));
        assertEquals("", text(adapter.getView(2, null, parent), R.id.ksv_item_key));

        row.performClick();
        // The same instance, not an equal copy, must come back.
        assertSame(table.get(0), clicked[0]);
    }
}
