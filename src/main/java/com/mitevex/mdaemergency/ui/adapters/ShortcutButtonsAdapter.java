package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.ShortcutButtons;
import com.mitevex.mdaemergency.ui.views.DynamicGridView;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.List;

/**
 * Cells of the shortcut editor. Each cell view carries its Feature as its tag (null for an empty
 * cell), which DynamicGridView reads when a cell is dropped on another; the grid itself reports
 * the moves to its callback. Empty cells show only in edit mode, where they are places to drop on.
 */
public class ShortcutButtonsAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ShortcutButtons items;
    boolean showDescription;
    boolean editMode;

    public ShortcutButtonsAdapter(Context context, ShortcutButtons items, boolean showDescription, DynamicGridView.Callback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.showDescription = showDescription;
    }

    public void isEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public List<Feature> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Feature feature = items.get(position);
        if (view == null)
            view = inflater.inflate(R.layout.shortcut_item_descrption, parent, false);
        view.setTag(feature);

        ImageView image = view.findViewById(R.id.image_view);
        TextView description = view.findViewById(R.id.tv_description);
        if (feature == null) {
            image.setImageDrawable(null);
            description.setText("");
            view.setBackgroundResource(editMode ? R.color.grey : android.R.color.transparent);
            return view;
        }
        view.setBackgroundResource(android.R.color.transparent);
        image.setImageDrawable(Utils.getDrawable(context,
                (feature.FeatureType == Feature.eFeatureType.Availability.getId() ? "user_status_" : "icon_") + feature.IconID));
        description.setText(showDescription ? feature.Description : "");
        return view;
    }
}
