/*
 * Checks the multi-choice rows of KvListMultyAdapter. The CAPTION_KEY row shows its value as a
 * caption. A tap on an ordinary row sets its entry in the shared choices array and reports the new
 * value. A tap on the -999 row reports false and leaves its entry false, while its checkbox stays
 * checked.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Kv;
import com.mitevex.mdaemergency.models.KvTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KvListMultyAdapterTest {

    @Test
    public void tapTogglesTheChoiceButOtherStaysChosen() {
        Context context = RuntimeEnvironment.getApplication();
        KvTable table = new KvTable();
        table.add(new Kv(SpinnerDialog.CAPTION_KEY, "Hospitals"));
        table.add(new Kv(5, "Ichilov"));
        table.add(new Kv(-999, "Field clinic"));
        // One flag per table row, indexed by row position; the adapter writes to it as rows are
        // tapped.
        boolean[] choices = new boolean[3];
        List<String> changes = new ArrayList<>();
        KvListMultyAdapter adapter = new KvListMultyAdapter(context, table, choices, false,
                (k, newValue, position) -> changes.add(k.value + "=" + newValue));
        FrameLayout parent = new FrameLayout(context);

        assertEquals("Hospitals", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_caption)).getText().toString());
        adapter.getView(1, null, parent).findViewById(R.id.ll_main).performClick();
        assertTrue(choices[1]);
        View other = adapter.getView(2, null, parent);
        other.findViewById(R.id.ll_main).performClick();
        assertFalse(choices[2]);
        assertTrue(((CheckBox) other.findViewById(R.id.ksv_item_selected)).isChecked());
        // Changes arrive in tap order as value=newValue strings.
        assertEquals("[Ichilov=true, Field clinic=false]", changes.toString());
    }
}
