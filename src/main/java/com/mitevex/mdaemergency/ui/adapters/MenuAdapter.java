/*
 * Feeds the drawer's ListView from a list that mixes features and null spacers. getView builds one
 * of two kinds of row, and getItemViewType keeps them apart, so a recycled spacer never reaches
 * the feature branch, whose findViewById calls need the inflated layout. isEnabled and
 * areAllItemsEnabled together keep the spacers out of clicks and selection.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the drawer menu: icon and description. A null entry takes no room and can't be clicked.
 */
public class MenuAdapter extends BaseAdapter {

    FragmentActivity activity;
    LayoutInflater inflater;
    ArrayList<Feature> list;

    public MenuAdapter(FragmentActivity activity, ArrayList<Feature> list) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return list.get(position) != null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Kind 0 is a feature row and 1 a spacer; both must stay below the 2 from
        // getViewTypeCount.
        return list.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Feature feature = list.get(position);
        if (feature == null) {
            if (view == null) {
                view = new View(activity);
                // Zero height in the list's own params keeps the spacer in the count but takes no
                // room.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            return view;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.listview_item, parent, false);
            // Hidden once at inflation; a recycled feature row comes back with it already gone.
            view.findViewById(R.id.img_choose).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_text)).setText(feature.Description);
        // Same icon names as the shortcut grid.
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(Utils.getDrawable(activity,
                (feature.FeatureType == Feature.eFeatureType.Availability.getId() ? "user_status_" : "icon_") + feature.IconID));
        return view;
    }
}
