/*
 * Lists every status from StatusAvailability.toList() as a row with a title and a tinted icon, and
 * puts a check mark on the selected status. Tapping a row reports that status to the listener,
 * makes it the selected one and redraws the list so the check mark moves. The selection is held in
 * statusSelected: the constructor sets it and only row clicks change it. Rows are recycled through
 * a ViewHolder kept in each view's tag.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.List;

public class AvailabilityAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<StatusAvailability> data;
    AvailabilityAdapterInterface listener;
    /**
     * getView compares this by identity with each row's item, so a null here leaves every row
     * without a check mark.
     */
    StatusAvailability statusSelected;

    public AvailabilityAdapter(Context context,StatusAvailability statusSelected, AvailabilityAdapterInterface listener){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.data = StatusAvailability.toList();
        this.statusSelected = statusSelected;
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
        // A ViewHolder is created only when a view is inflated, and recycled views reuse their
        // tag, so every view this adapter returns must carry a ViewHolder tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview_item,parent,false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.img_choose);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final StatusAvailability item = data.get(position);
        holder.title.setText(item.getResTitle());
        // NOT_AVAILABLE gets the disabled text colour and every other status gets red, for both
        // the title and the icon tint below.
        holder.title.setTextColor(ContextCompat.getColor(context,item==StatusAvailability.NOT_AVAILABLE? R.color.disabled_color: R.color.red_text));

        // The drawable is looked up by a name built from the status number; a status whose
        // getNum() is 2 asks for "user_status_2".
        holder.icon.setImageDrawable(Utils.getDrawable(context,"user_status_"+item.getNum()));
        holder.icon.setColorFilter(ContextCompat.getColor(context,item==StatusAvailability.NOT_AVAILABLE? R.color.grey: R.color.red_text), PorterDuff.Mode.SRC_IN);

        // INVISIBLE rather than GONE keeps the mark's space, so titles line up whether or not a
        // row is selected.
        holder.chooseIcon.setVisibility(item==statusSelected?View.VISIBLE:View.INVISIBLE);

        // The click listener is set again on every bind because a recycled view would otherwise
        // still report the item it showed before.
        convertView.setOnClickListener(v -> {
            listener.onAvailabilityItemSelected(item);
            statusSelected = item;
            // The whole list is rebound so the previously marked row loses its check mark.
            notifyDataSetChanged();
        });
        return convertView;
    }

    class ViewHolder{
        TextView title;
        ImageView icon, chooseIcon;
    }

    public interface AvailabilityAdapterInterface{
        void onAvailabilityItemSelected(StatusAvailability data);
    }
}
