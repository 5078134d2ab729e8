package com.mitevex.mdaemergency.wowza;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button with an on and an off state; the on state is drawn selected, and a disabled
 * button is dimmed.
 */
public class MultiStateButton extends AppCompatImageView {

    private boolean state;

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(boolean state) {
        this.state = state;
        setSelected(state);
    }

    /**
     * Flips the state and returns the new one.
     */
    public boolean toggleState() {
        setState(!state);
        return state;
    }
}
