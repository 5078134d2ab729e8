/*
 * Shows every StatusAvailability value as a plain text row and passes a tapped status to the
 * listener. It keeps no selection, so the rows look the same before and after a click. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.models.AvailibilityItem;

import java.util.List;

public class AvailabilityAdapter_old extends BaseAdapter {

    public static AvailibilityItem AVAILABLE_ITEM;
    LayoutInflater inflater;
    List<StatusAvailability> data;
    AvailabilityAdapterInterface listener;

    public AvailabilityAdapter_old(Context context, AvailabilityAdapterInterface listener){
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.data = StatusAvailability.toList();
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
     * An empty status list gives index -1 here, and get throws.
     */
    public StatusAvailability getLastItem(){
        return data.get(data.size() - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated views get a new ViewHolder, and recycled ones are read back from
        // the tag, so every view returned here must carry one.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item_old,parent,false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final StatusAvailability item = data.get(position);
        holder.title.setText(item.getResTitle());
        // The listener is set again on every bind so that a recycled view reports the status of
        // its current row, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvailabilityItemSelected(item);
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView title;
    }

    public interface AvailabilityAdapterInterface{
        void onAvailabilityItemSelected(StatusAvailability data);
    }
}
