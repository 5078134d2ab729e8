/*
 * Lists treatments as tappable rows, marks the ones whose ids appear in a given list, flips a
 * row's selection on each tap, and reports the selected ids back through getTreatments. The list
 * is copied but the Treatment objects are shared with the caller, so isSelected flags are set on
 * the caller's objects. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Treatment;

import java.util.ArrayList;
import java.util.List;

public class TreatmentTypesAdapter extends BaseAdapter {

    LayoutInflater inflater;

    List<Treatment> data;

    /**
     * For each preselected id, only the first treatment with a matching id is marked. Ids not
     * found in the list are ignored.
     */
    public TreatmentTypesAdapter(Context context, List<Treatment> treatmentNames, List<Integer> selectedTreatments) {
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        data.addAll(treatmentNames);
        if (selectedTreatments != null && selectedTreatments.size() > 0) {
            for (Integer selectedTreatment : selectedTreatments) {
                for (Treatment treatment : data) {
                    if (selectedTreatment == treatment.getTreatmentID()) {
                        treatment.isSelected = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect what the adapter
     * shows.
     */
    public List<Treatment> getCurrentData() {
        return this.data;
    }

    /**
     * Ids come back in display order, not in the order they were preselected.
     */
    public List<Integer> getTreatments() {
        List<Integer> selectedTreatments = new ArrayList<>();
        for (Treatment treatment : data) {
            if (treatment.isSelected)
                selectedTreatments.add(treatment.getTreatmentID());
        }
        return selectedTreatments;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed placeholders, so callers must use getCurrentData to
        // reach a row's Treatment.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled view keeps its holder. The click listener is set again on every bind so that it
     * captures the Treatment now shown in that view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.treatment_type_item, parent, false);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.name = (TextView) convertView.findViewById(R.id.treatment_name);
            holder.treatmentItemLayout = (RelativeLayout) convertView.findViewById(R.id.treatment_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Treatment item = data.get(position);
        holder.name.setText(item.getTreatmentValue());
        if (item.isSelected) {
            holder.checkbox.setVisibility(View.VISIBLE);
            // A selected row shows the checkmark on a highlight colour. An unselected row clears
            // its background (through the older setBackgroundDrawable before JELLY_BEAN) and hides
            // the checkmark with INVISIBLE, which keeps its space so the text does not shift.
            holder.treatmentItemLayout.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.red_buttons_pressed));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                holder.treatmentItemLayout.setBackground(null);
            else
                holder.treatmentItemLayout.setBackgroundDrawable(null);

            holder.checkbox.setVisibility(View.INVISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared Treatment, then redraws every visible row from the
                // data.
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView checkbox;
        public TextView name;
        public RelativeLayout treatmentItemLayout;
    }
}
