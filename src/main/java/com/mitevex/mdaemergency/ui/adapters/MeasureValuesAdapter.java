/*
 * Lists the choices for one examination. A "choose from list" entry with ID -1 comes first; the
 * constructor prepends it to a copy of the given values. Tapping a row passes the chosen
 * ExaminationValue to the MeasuresAdapter.ExaminationItemSetListener, or null for the placeholder,
 * so the receiver can set or clear a value in one call.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.ExaminationValue;

import java.util.ArrayList;
import java.util.List;

public class MeasureValuesAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<ExaminationValue> data = new ArrayList<>();
    MeasuresAdapter.ExaminationItemSetListener listener;

    public MeasureValuesAdapter(List<ExaminationValue> data, Context context , MeasuresAdapter.ExaminationItemSetListener listener){
        // The values are copied so that inserting the placeholder leaves the caller's list
        // unchanged.
        this.data.addAll(data);
        ExaminationValue examinationValue = new ExaminationValue();
        examinationValue.setExaminationValueID(-1);
        examinationValue.setExaminationValueName(context.getString(R.string.choose_from_list));
        // The placeholder sits at index 0, so three values give a count of 4, with the real values
        // at positions 1 to 3.
        this.data.add(0,examinationValue);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.examination_value_list_item,parent,false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ExaminationValue item = data.get(position);
        holder.title.setText(item.getExaminationValueName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only IDs above -1 count as real choices. The placeholder, and any value whose ID
                // is -1 or lower, sends null.
                if(item.getExaminationValueID() > -1)
                    listener.onExaminationItemSet(item);
                else
                    listener.onExaminationItemSet(null);
            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView title;
    }
}
