/*
 * Binds each FileExplorerFragment Item to a row with its name, data text, date and an icon, which
 * is the preview bitmap when there is one and a resource chosen by type otherwise. Row clicks,
 * share clicks and delete clicks go to the OnFileAction callbacks. Each click reads its Item from
 * the clicked view's tag, not from a captured position. A delete removes the item from the list
 * only when the callback returns true, then refreshes the list. items is the same list handed to
 * ArrayAdapter, so removing from it changes what the adapter counts.
 */
package com.mitevex.mdaemergency.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.fragments.FileExplorerFragment.Item;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {

    private Context c;
    private int id;
    private List<Item> items;
    OnFileAction onFileAction;

    public FileArrayAdapter(Context context, int textViewResourceId,List<Item> objects, OnFileAction onFileAction) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        items = objects;
        this.onFileAction = onFileAction;
    }
    /**
     * Reads straight from the shared list, so an out-of-range index throws.
     */
    public Item getItem(int i)
    {
        return items.get(i);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is the resource ID given to the constructor, inflated without a parent.
            v = vi.inflate(id, null);
        }
        final Item o = items.get(position);
        // For a null item the view is returned without being bound, so a recycled view keeps its
        // earlier contents.
        if (o != null) {
            TextView t1 = (TextView) v.findViewById(R.id.TextView01);
            TextView t2 = (TextView) v.findViewById(R.id.TextView02);
            TextView t3 = (TextView) v.findViewById(R.id.TextViewDate);
            ImageView icon = (ImageView) v.findViewById(R.id.fd_Icon1);

            Bitmap previewPhoto = o.getPreviewDrawable();

            if(previewPhoto != null){
                icon.setImageBitmap(previewPhoto);
            }else
                icon.setImageResource(o.getResourceIdByType());
            // Each button carries the Item bound most recently, so after recycling a click acts on
            // the file the row now shows.
            v.findViewById(R.id.fd_share).setTag(o);
            v.findViewById(R.id.fd_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileAction.share((Item) v.getTag());
                }
            });
            v.findViewById(R.id.fd_delete).setTag(o);
            v.findViewById(R.id.fd_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Item item = (Item)v.getTag();

                    // The callback decides whether the file is gone. When it returns false the
                    // list is not changed.
                    if(onFileAction.delete(item)){
                        items.remove(item);
                        notifyDataSetChanged();
                    }
                }
            });


             // The null checks let the layout passed in leave out any of these text views.
             if(t1!=null)
                 t1.setText(o.getNameWithoutExtention());
            if(t2!=null)
                t2.setText(o.getData());
            if(t3!=null)
                t3.setText(o.getDate());

            v.setTag(o);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Item run = (Item)v.getTag();
                    onFileAction.run(run);
                }
            });

        }
        return v;
    }

    public interface OnFileAction{
        void share(Item item);
        /**
         * Returns whether the item should be taken out of the list.
         */
        boolean delete(Item item);
        void run(Item item);
    }
}
