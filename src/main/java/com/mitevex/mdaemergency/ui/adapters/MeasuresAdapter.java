/*
 * Shows each Examination with its name and its current value, or a "choose from list" prompt when
 * it has none. Tapping a row hands the examination and a new ExaminationItemSetListener to
 * MeasuresAdapterInterface. When that listener is called, the value is stored on the examination
 * and the list is redrawn. getExaminationResults collects the values that are set as
 * ExaminationResult objects and clears them, so each call returns only the values chosen since the
 * previous call. The current values live on the Examination objects, which the caller shares,
 * because only the list itself is copied.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Examination;
import com.mitevex.mdaemergency.models.ExaminationResult;
import com.mitevex.mdaemergency.models.ExaminationValue;

import java.util.ArrayList;
import java.util.List;

public class MeasuresAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Examination> data;
    MeasuresAdapterInterface listener;

    public MeasuresAdapter(List<Examination> data, Context context , MeasuresAdapterInterface listener){
        this.inflater = LayoutInflater.from(context);
        // The list is copied but the Examination objects are the caller's, so current values set
        // here are visible to the caller.
        this.data = new ArrayList<>();
        this.data.addAll(data);
        this.listener = listener;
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

    /**
     * Builds one result per examination with a value, from its examination ID and the value's ID,
     * so two of five set gives a list of two, and none set gives an empty list. Each collected
     * value is then cleared, and the redraw puts those rows back to the prompt.
     */
    public List<ExaminationResult> getExaminationResults(){

        List<ExaminationResult> list = new ArrayList<>();
        ExaminationResult er;
        ExaminationValue ev;
        for (Examination ex : data){
            ev = ex.getCurrentValue();
            if(ev != null){
                er = new ExaminationResult();
                er.setExaminationID(ex.getExaminationID());
                er.setExaminationValue(ev.getExaminationValueID());
                list.add(er);

                ex.setCurrentValue(null);
            }
        }
        notifyDataSetChanged();
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.report_item,parent,false);
            holder.currentMeasure = (TextView) convertView.findViewById(R.id.report_measurment);
            holder.title = (TextView) convertView.findViewById(R.id.measurment_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final Examination item = data.get(position);
        ExaminationValue value = item.getCurrentValue();
        // A null value means nothing has been chosen yet, or that the placeholder was picked in
        // the value list.
        if(value == null){
            holder.currentMeasure.setText(inflater.getContext().getString(R.string.choose_from_list));
        }else{
            holder.currentMeasure.setText(value.getExaminationValueName());
        }
        holder.title.setText(item.getExaminationName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback captures the examination itself, so the chosen value lands on the
                // row that was tapped even if the view has been recycled by the time it fires.
                listener.onItemClicked(item,new ExaminationItemSetListener() {
                    @Override
                    public void onExaminationItemSet(ExaminationValue value) {
                        item.setCurrentValue(value);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        return convertView;
    }

    public class ViewHolder{
        TextView title,currentMeasure;
    }

    public interface MeasuresAdapterInterface{
        void onItemClicked(Examination examination,ExaminationItemSetListener listener);
    }

    public interface ExaminationItemSetListener{
        void onExaminationItemSet(ExaminationValue value);
    }
}
