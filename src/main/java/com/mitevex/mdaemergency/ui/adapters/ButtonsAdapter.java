/*
 * Shows feature shortcuts as fixed-size cells, capped at the count from
 * LocalDataManager.getShortcutButtonsSize(). Each cell shows an icon picked by feature type and
 * icon ID. The icon is tinted grey when the feature is in an error state and red otherwise. Added
 * features also show a description, and a status badge appears when the layout has one. Null
 * entries keep their slot but are drawn invisible. Two view types keep the description layout of
 * added features apart from the plain shortcut layout when views are recycled.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.StatusAvailability;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.util.List;

public class ButtonsAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<Feature> list;
    Context context;

    public ButtonsAdapter(Context context, List<Feature> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Only the first features up to the limit are kept. With 10 features and a limit of 6,
        // positions 0 to 5 remain. subList returns a view that is backed by the caller's list.
        if(list.size() > LocalDataManager.getShortcutButtonsSize())
            this.list = list.subList(0,LocalDataManager.getShortcutButtonsSize());
        else this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so IDs follow order, not feature identity.
        return position;
    }

    /**
     * Added features and the others use different layouts, so a recycled view is only handed to
     * a cell of its own layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as type 0, the same type as a feature that is not added, so it
        // shares their recycled views.
        return (list.get(position)!=null?list.get(position).isAdded:false)?1:0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Feature feature = list.get(position);

        // An Availability feature is in error only when its icon ID equals NOT_AVAILABLE's number.
        // A feature of type Disabled is always in error.
        final boolean  isAvailableError = feature != null && feature.FeatureType == Feature.eFeatureType.Availability.getId() && feature.IconID == StatusAvailability.NOT_AVAILABLE.getNum();
        final boolean  isPermissionError = feature != null && feature.FeatureType == Feature.eFeatureType.Disabled.getId() ;
        final  boolean ERROR = isPermissionError || isAvailableError;

        if (view == null) {
            // The layout follows isAdded in the same way as getItemViewType, so a recycled view
            // always has the layout its type expects. Because it is inflated without a parent, the
            // layout params are set explicitly below.
            view = inflater.inflate((feature!=null?feature.isAdded:false)?R.layout.shortcut_item_descrption:R.layout.shortcut_item, null);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later each cell gets fixed params of 80 by 60, passed through
            // Utils.valueToDP.
            view.setLayoutParams(new LinearLayout.LayoutParams(Utils.valueToDP(context, 80), Utils.valueToDP(context, 60)));
         }

        if(feature == null) {
            // INVISIBLE keeps the empty cell's place, so the features after it do not shift.
            view.setVisibility(View.INVISIBLE);
        }else {
            view.setVisibility(View.VISIBLE);

            ImageView image = (ImageView) view.findViewById(R.id.image_view);
            // Availability features use the "user_status_" prefix and all others use "icon_", so a
            // non-availability feature with IconID 5 asks for "icon_5".
            image.setImageDrawable(Utils.getDrawable(context,
                    (feature.FeatureType==Feature.eFeatureType.Availability.getId() ?
                    "user_status_":
                    "icon_")+feature.IconID));

            image.setColorFilter(ContextCompat.getColor(context,ERROR? R.color.grey: R.color.red_text), PorterDuff.Mode.SRC_IN);

            TextView tf = (TextView) view.findViewById(R.id.tv_description);
            // The description is shown only for added features. Cells of the other view type hide
            // it entirely.
            if (feature != null && feature.isAdded)
                tf.setText(feature.Description);
            else
                tf.setVisibility(View.GONE);

            View badge = view.findViewById(R.id.view_status);
            // Only layouts that contain the status view get a badge, so its absence is tolerated.
            if(badge!=null) {
                // A Badge of -1 or lower hides the badge, 0 shows a red oval and any positive
                // value shows a green one.
                if (feature.Badge > -1) {
                    badge.setVisibility(View.VISIBLE);
                    badge.setBackgroundResource(feature.Badge>0?R.drawable.oval_green:R.drawable.oval_red);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

}
