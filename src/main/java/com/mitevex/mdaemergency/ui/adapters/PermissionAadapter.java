/*
 * Shows one list row per permission, with a done icon if the permission is granted or a request
 * button if it is not. Permission types named through setFocusOn get an animated button. A button
 * press reads its PermissionItem from the button's tag, checks hasPermission again, and passes
 * only ungranted items to the listener.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.PermissionItem;

import java.util.ArrayList;

public class PermissionAadapter extends ArrayAdapter<PermissionItem> {

    Activity context;
    public ArrayList<PermissionItem> items;
    ArrayList<PermissionItem.eType> focusOn;
    PermissionAadapterListener listener;

    /**
     * This does not call notifyDataSetChanged, so the change only appears on the next getView.
     */
    public void setFocusOn(ArrayList<PermissionItem.eType> types) {
        focusOn = types;
    }

    public PermissionAadapter(Activity context, ArrayList<PermissionItem> items, PermissionAadapterListener listener) {
        super(context, R.layout.permission_item, items);
        this.items = items;
        this.context = context;
        this.listener = listener;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final PermissionItem item = items.get(position);

        LayoutInflater inflater = context.getLayoutInflater();


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.permission_item, parent, false);
            // The listener is attached once per inflated row. Because rows are recycled, it reads
            // the item from the tag set on each bind instead of capturing a position.
            convertView.findViewById(R.id.btn_get_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionItem pItem = (PermissionItem) v.getTag();
                    if (pItem.hasPermission(context))
                        return;

                    listener.onGetPermissionClick(pItem);
                }
            });
        }
        ((TextView) convertView.findViewById(R.id.tv_caption)).setText(Html.fromHtml(item.caption));
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(Html.fromHtml(item.text));


        // Permission state is checked on every bind, so a row changes from button to done icon
        // when the list is redrawn after a grant.
        boolean hasPermission = item.hasPermission(context);
        convertView.findViewById(R.id.iv_done).setVisibility(hasPermission == true ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.btn_get_permission).setVisibility(hasPermission == true ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.btn_get_permission).setTag(item);


        // The animation starts only for an ungranted item whose type is in focusOn; a null focusOn
        // turns focusing off.
        if (!hasPermission && focusOn != null) // item in focus?
        {
            if (focusOn.contains(item.type)) {
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv_get_permission);
                iv.setBackgroundResource(R.drawable.red_btn_anim2);
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) iv.getBackground();
                frameAnimation.start();
            }
        }

        return convertView;

    }

    public interface PermissionAadapterListener {
        void onGetPermissionClick(PermissionItem item);
    }


}
