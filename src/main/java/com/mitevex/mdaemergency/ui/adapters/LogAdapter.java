/*
 * Shows Logger.Line entries as rows of tag and message separated by a tab, together with the
 * line's time text and an error marker that appears only for error lines. Rows are read from the
 * same list that is given to ArrayAdapter.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.R;

import java.util.ArrayList;

public class LogAdapter extends ArrayAdapter<Logger.Line> {

    Context context;
    ArrayList<Logger.Line> items;

    public LogAdapter(Context context, ArrayList<Logger.Line> items){
        super(context,R.layout.log_text_view,items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.Line currentDraft = items.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.log_text_view,parent,false);
        }

        // A null line leaves the view as it is, so a recycled view keeps the text of its earlier
        // line.
        if(currentDraft != null) {
            TextView tv = (TextView)convertView.findViewById(R.id.tv_text);
            tv.setText(currentDraft.Tag + "\t" + currentDraft.Log);

            tv = (TextView)convertView.findViewById(R.id.tv_timeTitle);
            tv.setText(currentDraft.DateTime);
            // GONE removes the marker's space on lines that are not errors.
            convertView.findViewById(R.id.v_error).setVisibility(currentDraft.isError?View.VISIBLE:View.GONE);
        }

        return convertView;
    }

}
