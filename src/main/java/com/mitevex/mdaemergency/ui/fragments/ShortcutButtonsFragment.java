/*
 * Dialog that shows the shortcut buttons in a drag-and-drop grid and keeps the saved order up to
 * date. The context stored in onAttach is used in onCreateView to inflate the layout and load
 * ShortcutButtons in the saved order from LocalDataManager. The grid's callback saves the whole
 * item list after each drag and forwards it to the caller's callback, while the position variant
 * only adds an empty slot. Opening the view marks the shortcut buttons as edited, and onResume
 * widens the dialog to full width.
 */
package com.mitevex.mdaemergency.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.ShortcutButtons;
import com.mitevex.mdaemergency.ui.adapters.ShortcutButtonsAdapter;
import com.mitevex.mdaemergency.ui.views.DynamicGridView;
import com.mitevex.mdaemergency.utils.LocalDataManager;

import java.util.List;

public class ShortcutButtonsFragment extends DialogFragment {

    Context context;
    ShortcutButtons items;
    DynamicGridView gridView;
    View view;
    DynamicGridView.Callback callback;

    public ShortcutButtonsFragment() {
    }

    public ShortcutButtonsFragment(DynamicGridView.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the context kept from onAttach and inflates with no parent.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_shortcut_buttons, null, false);
        gridView = view.findViewById(R.id.gv_buttons);

        view.findViewById(R.id.img_close).setOnClickListener(view -> dismiss());


        items = new ShortcutButtons(context);
        // When the store is empty, by size zero or null, an empty slot is added at position 0
        // before the saved order is applied.
        if (LocalDataManager.getShortcutButtonsSize() == 0 || LocalDataManager.getShortcutButtons() == null)
            items.addEmptyItemIfNeeded(0);

        items.sortByShortcutId(LocalDataManager.getShortcutButtons());

        // The caller's callback goes to the adapter, while the grid gets its own wrapper callback
        // below.
        final ShortcutButtonsAdapter adapter = new ShortcutButtonsAdapter(getContext(), items, true, callback);
        gridView.setAdapter(adapter);
        // A width of -1 combined with STRETCH_COLUMN_WIDTH lets the columns stretch to fill the
        // grid's width.
        gridView.setColumnWidth(-1);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setCallback(new DynamicGridView.Callback() {
            // Saves the fragment's items rather than the list passed in, then hands the same items
            // to the caller's callback when one was given.
            @Override
            public void updateShortcutButtons(List<Feature> shortcutButtons) {
                //end of drag and drop, and change form
                //save on LocalDataManager
                LocalDataManager.setShortcutButtons(ShortcutButtons.saveToLocalData(items));
                //notify the caller
                if (callback != null) callback.updateShortcutButtons(items);
            }

            @Override
            public void updateShortcutButtons(int position) {
                //Delete, Add Feature
                items.addEmptyItemIfNeeded(position);
            }
        });

        // Set each time the view is created, even when the user changes nothing.
        LocalDataManager.setShortcutButtonsEdited(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is resized in onResume because the dialog's window exists by then: full
            // width, height fitting the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
