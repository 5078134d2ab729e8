/*
 * An ArrayAdapter that shows each Kv of a KvTable as a row with key and value text and reports row
 * taps to a callback. getView reuses convertView when it is given one. It fills the value text,
 * centres caption rows and blanks their key. If a listener was supplied, it tags the row with its
 * Kv so onClick can pass the item back. ovalStile chooses between two row layouts, but only when a
 * row is inflated.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Kv;
import com.mitevex.mdaemergency.models.KvTable;
import com.mitevex.mdaemergency.utils.Utils;

public class KvListAdapter extends ArrayAdapter<Kv> implements View.OnClickListener {

    boolean showKey;
    Context context;

    /**
     * This only affects rows inflated after the call, because recycled convertViews keep the
     * layout they were created with. Set it before the list is first drawn.
     */
    public void setOvalStile(boolean ovalStile) {
        this.ovalStile = ovalStile;
    }

    String innerRedText;
    OnClickListener listener;

    boolean ovalStile;

    public KvListAdapter(@NonNull Context context, KvTable kvTable, String innerRedText, boolean showKey, OnClickListener listener) {
        super(context, R.layout.ksv_item, kvTable);
        this.context = context;
        this.showKey = showKey;
        this.innerRedText = innerRedText;
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Kv k = getItem(position);
        final  boolean isCaptionItem=SpinnerDialog.isCaptionItem(k);

        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(ovalStile ? R.layout.ksv_item_oval : R.layout.ksv_item, null);
        } else {
            view = convertView;
        }

        // A key of -999 whose value differs from the literal is shown as that literal with a
        // colon, in bold, followed by the value. A -999 entry holding exactly the literal falls
        // through to normal text.
        if(k.key==-999 && !k.value.equals("אחר")) {
            ((TextView) view.findViewById(R.id.ksv_item_value))
                    .setText(Html.fromHtml(Utils.getHTMLText_bold("אחר: ") + k.value));
        } else {


            // With a non-empty innerRedText, the value goes through the Utils red-highlight helper
            // and is rendered as HTML. Otherwise it is set as plain text.
            if(!Utils.isNullOrEmpty(innerRedText))
                ((TextView) view.findViewById(R.id.ksv_item_value))
                        .setText(Html.fromHtml(Utils.getHTMLText_redByIndexOf(k.value, this.innerRedText)));
            else
                ((TextView) view.findViewById(R.id.ksv_item_value)).setText(k.value);

        }
        if (isCaptionItem) {
                ((TextView) view.findViewById(R.id.ksv_item_value)).setGravity(Gravity.CENTER);
                ((TextView) view.findViewById(R.id.ksv_item_key)).setText("");
        }
     else if (showKey)
            ((TextView) view.findViewById(R.id.ksv_item_key)).setText(k.key + "");
        else
            ((TextView) view.findViewById(R.id.ksv_item_key)).setText("");

        // The Kv goes into the tag because onClick receives only the view, not its position.
        if (listener != null) {
            view.setTag(k);
            view.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast relies on getView having tagged this view with its Kv.
            listener.onClick((Kv) (view.getTag()));
        }
    }

    public interface OnClickListener {
        public void onClick(Kv k);
    }


}
