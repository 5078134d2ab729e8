/*
 * Provides a save button, a cancel button and a progress bar for a form, and turns each click into
 * a call on every registered IOnFormSaveCancelListener. Clicks go straight from the buttons to the
 * broadcast methods, which call listeners in the order they were added. Two independent methods
 * control visibility: setMode picks which buttons show, and setLoading swaps both buttons for the
 * progress bar and back. Enabled state is separate from visibility and covers only the buttons.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.views.generic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.ui.isolation_report_system.listeners.IOnFormSaveCancelListener;

import java.util.ArrayList;

public class SaveCancelFormView extends ConstraintLayout {
    private final Context context;

    private Button btnSaveForm;
    private Button btnCancelForm;
    private ProgressBar prgLoadingForm;

    /**
     * Listeners are only ever added, and one registered twice receives each click twice.
     */
    private final ArrayList<IOnFormSaveCancelListener> saveCancelCallbacks = new ArrayList<>();

    public SaveCancelFormView(Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public SaveCancelFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public SaveCancelFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        View view = inflate(context, R.layout.component_save_cancel_form, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);

        onInitiated(view);
    }

    /**
     * Method gets called when the component is initialized
     *
     * @param view The component based on the inflated layout
     */
    private void onInitiated(View view){
        // The click handlers are attached once here; with no listener registered a click does
        // nothing.
        btnSaveForm = view.findViewById(R.id.btn_save_form);
        btnCancelForm = view.findViewById(R.id.btn_cancel_form);
        prgLoadingForm = view.findViewById(R.id.prg_loading_submit_form);

        // Set listeners
        btnSaveForm.setOnClickListener(view1 -> broadcastOnSave());
        btnCancelForm.setOnClickListener(view1 -> broadcastOnCancel());

    }

    /**
     * Method adds callbacks to call when the user selects cancel or save
     *
     * @param formSaveCancelListener Callback to invoke when the user selects to cancel or save
     */
    public void setOnSaveCancelListener(IOnFormSaveCancelListener formSaveCancelListener) {
        this.saveCancelCallbacks.add(formSaveCancelListener);
    }

    private void broadcastOnSave(){
        // Broadcast to all listeners
        for(IOnFormSaveCancelListener c : saveCancelCallbacks){
            c.onSave();
        }
    }

    private void broadcastOnCancel(){
        // Broadcast to all listeners
        for(IOnFormSaveCancelListener c : saveCancelCallbacks){
            c.onCancel();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons change. isEnabled reports true just when both are enabled, and
        // setSaveEnabled changes the save button alone.
        btnSaveForm.setEnabled(enabled);
        btnCancelForm.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return btnCancelForm.isEnabled() && btnSaveForm.isEnabled();
    }

    @Override
    public void setSaveEnabled(boolean enabaled) {
        btnSaveForm.setEnabled(enabaled);
    }

    public void setLoading(boolean isLoading){
        // Turning loading off shows both buttons whatever mode was set before, so a SAVE or CANCEL
        // mode does not last through a loading cycle. The progress bar is shown or hidden only
        // here, since setMode never touches it.
        if(isLoading){
            // Loading save
            prgLoadingForm.setVisibility(VISIBLE);
            btnCancelForm.setVisibility(GONE);
            btnSaveForm.setVisibility(GONE);
        }
        else{
            // Not loading save
            prgLoadingForm.setVisibility(GONE);
            btnCancelForm.setVisibility(VISIBLE);
            btnSaveForm.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isSaveEnabled() {
        return btnSaveForm.isEnabled();
    }

    public void setMode(FormButtonMode mode){
        // Only button visibility changes; enabled state and the progress bar stay as they are. A
        // null mode throws NullPointerException at the switch.
        switch(mode){
            case PROMPT:
                btnSaveForm.setVisibility(VISIBLE);
                btnCancelForm.setVisibility(VISIBLE);
                break;
            case SAVE:
                btnSaveForm.setVisibility(VISIBLE);
                btnCancelForm.setVisibility(GONE);
                break;
            case CANCEL:
                btnSaveForm.setVisibility(GONE);
                btnCancelForm.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Names which buttons setMode shows: PROMPT shows both, SAVE shows only save, and CANCEL shows
     * only cancel.
     */
    public enum FormButtonMode{
        SAVE,
        CANCEL,
        PROMPT
    }
}
