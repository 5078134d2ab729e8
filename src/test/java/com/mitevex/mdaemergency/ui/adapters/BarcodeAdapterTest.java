/*
 * Checks a BarcodeAdapter row: the barcode text, a saved mark shown only for barcodes with isSaved
 * set, and a background colour taken from the barcode's HMO.
 */
package com.mitevex.mdaemergency.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.CoronaBarcode;
import com.mitevex.mdaemergency.models.Kv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BarcodeAdapterTest {

    @Test
    public void rowShowsBarcodeSavedMarkAndItsHmoColour() {
        Context context = RuntimeEnvironment.getApplication();
        CoronaBarcode saved = new CoronaBarcode("7290001", new Date());
        saved.isSaved = true;
        // With HMO key 2 the row's background is expected to be the ptt_play_red_light colour.
        saved.HMO = new Kv(2, "Maccabi");
        ArrayList<CoronaBarcode> barcodes = new ArrayList<>();
        barcodes.add(saved);
        // The second barcode is not saved, so its saved mark is GONE.
        barcodes.add(new CoronaBarcode("7290002", new Date()));
        BarcodeAdapter adapter = new BarcodeAdapter(context, barcodes);
        // Rows are built with no view to reuse, so each getView call inflates a fresh row into
        // this parent.
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("7290001", ((TextView) row.findViewById(R.id.tv_barcodes)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_saved).getVisibility());
        assertEquals(context.getColor(R.color.ptt_play_red_light),
                ((ColorDrawable) row.findViewById(R.id.v_background).getBackground()).getColor());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.iv_saved).getVisibility());
    }
}
