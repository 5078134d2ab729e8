/*
 * A multi-select list over a KvTable whose checked states live in a caller-supplied boolean array
 * indexed by position. Caption rows use their own layout and have no checkbox or click handler.
 * Every call inflates a fresh view, so the two row layouts are never mixed up through convertView.
 * Tapping a row toggles its entry in choices, reports the new value through onSelectedItemChange,
 * and redraws the list so the checkboxes follow the array.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Kv;
import com.mitevex.mdaemergency.models.KvTable;
import com.mitevex.mdaemergency.utils.Utils;

public class KvListMultyAdapter extends ArrayAdapter<Kv> {

    boolean showKey;
    Context context;


    /**
     * The constructor stores the caller's array itself, not a copy, so the caller sees toggles
     * directly. It needs at least as many entries as the table has rows, or indexing by position
     * overflows.
     */
    boolean[] choices;

    public KvListMultyAdapter(@NonNull Context context, KvTable kvTable, boolean[] choices, boolean showKey, onSelectedItemChange onSelectedItemInterface) {
        super(context, R.layout.kv_item_radio, kvTable);
        this.context = context;
        this.showKey = showKey;

        this.choices = choices;
        this.onSelectedItemInterface = onSelectedItemInterface;
    }

    onSelectedItemChange onSelectedItemInterface;

    public interface onSelectedItemChange {
        public void onSelectedChange(Kv k, boolean newValue, int postion);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Kv k = getItem(position);
        final  boolean isCaptionItem=SpinnerDialog.isCaptionItem(k);

        View view;


        if (isCaptionItem) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.kv_item_caption, null);
            ((TextView)view.findViewById(R.id.tv_caption)).setText(k.value);

        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.kv_item_radio, null);
            view.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read back from the string tag set during getView. For
                    // example, tag "3" gives index 3.
                    int k = Utils.getInt(view.getTag().toString());
                    // A -999 entry is never toggled, but the listener below is still called with
                    // its unchanged value.
                    if (getItem(k).key != -999)
                        choices[k] = !choices[k];

                    if (onSelectedItemInterface != null) {
                        onSelectedItemInterface.onSelectedChange(getItem(k), choices[k], k);
                    }
                    // This redraws every row, so each checkbox is set again from choices.
                    notifyDataSetChanged();
                }
            });

            // A -999 entry with custom text is always drawn as checked, whatever its entry in
            // choices holds.
            if (k.key == -999 && !k.value.equals("אחר")) {
                ((TextView) view.findViewById(R.id.ksv_item_value))
                        .setText(Html.fromHtml(Utils.getHTMLText_bold("אחר: ") + k.value));
                ((CheckBox) view.findViewById(R.id.ksv_item_selected)).setChecked(true);
            } else {
                ((TextView) view.findViewById(R.id.ksv_item_value)).setText(k.value);
                ((CheckBox) view.findViewById(R.id.ksv_item_selected)).setChecked(choices[position]);
            }


            // The tag carries the row position to the click handler above as a string.
            view.findViewById(R.id.ll_main).setTag("" + position);

            if (showKey)
                ((TextView) view.findViewById(R.id.ksv_item_key)).setText(k.key + "");
            else
                ((TextView) view.findViewById(R.id.ksv_item_key)).setText("");


        }

        return view;
    }


}
