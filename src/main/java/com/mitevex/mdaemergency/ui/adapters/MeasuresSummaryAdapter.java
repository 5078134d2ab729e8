/*
 * Shows the descriptions from a reversed copy of the given Metric list, so the last metric passed
 * in is at the top. Each row also shows its metric's 1-based place in the original list.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeasuresSummaryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Metric> data;

    public MeasuresSummaryAdapter(Context context, List<Metric> data){
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
        this.data.addAll(data);
        // Only the copy is reversed, so the caller's order is unchanged.
        Collections.reverse(this.data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.measure_summary_item,parent,false);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final Metric item = data.get(position);
        holder.content.setText(item.getDescription());
        // With three metrics, position 0 shows 3 and position 2 shows 1, which matches each
        // metric's place in the list the caller passed.
        holder.number.setText(String.valueOf(getCount() - position));

        return convertView;
    }

    class ViewHolder{
        TextView content,number;
    }

}
