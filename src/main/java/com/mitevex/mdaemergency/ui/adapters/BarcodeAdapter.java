/*
 * Binds each CoronaBarcode to a row that shows the barcode text, a formatted date, a saved marker
 * and a background tint chosen by the HMO key. Rows are read from the same list that is passed to
 * ArrayAdapter, so the adapter's count and the items shown here come from one list.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.CoronaBarcode;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;

public class BarcodeAdapter extends ArrayAdapter<CoronaBarcode> {

    Context context;
    ArrayList<CoronaBarcode> items;

    public BarcodeAdapter(Context context, ArrayList<CoronaBarcode> items){
        super(context,R.layout.item_barcode,items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read by position from the shared list, which must therefore hold at least
        // position + 1 entries.
        CoronaBarcode currentDraft = items.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_barcode,parent,false);
        }

        if(convertView != null) {
            TextView tv = (TextView)convertView.findViewById(R.id.tv_barcodes);
            tv.setText(currentDraft.barcode);

            tv = (TextView)convertView.findViewById(R.id.tv_date);
            tv.setText(Utils.getFullTimeOrDateTime(currentDraft.date));

            // GONE removes the saved icon's space for unsaved items rather than leaving a gap.
            convertView.findViewById(R.id.iv_saved).setVisibility(currentDraft.isSaved?View.VISIBLE:View.GONE);

            // With no HMO the background is not set, so the row keeps whatever colour the view
            // already had.
            if(currentDraft.HMO != null){
                // Keys 1 to 4 map to green, red, yellow and blue. Any other key, such as 0 or 7,
                // falls through to this gray default.
                int colorRes = R.color.ptt_play_gray_light;
                switch (currentDraft.HMO.key){
                    case 1:
                        colorRes = R.color.ptt_play_green_light;
                        break;
                    case 2:
                        colorRes = R.color.ptt_play_red_light;
                        break;
                    case 3:
                        colorRes = R.color.ptt_play_yellow_light;
                        break;
                    case 4:
                        colorRes = R.color.ptt_play_blue_light;
                        break;
                }
                convertView.findViewById(R.id.v_background).setBackgroundColor(Utils.getColor(context,colorRes));
            }
        }

        return convertView;
    }

}
