/*
 * A text view that shows the error message it is given in red and makes itself visible.
 */
package com.mitevex.mdaemergency.wowza;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the streaming error, in red.
 */
public class StatusView extends AppCompatTextView {

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Color and visibility stay as set after this call; nothing in this class hides or recolors
     * the view again.
     */
    public void setErrorMessage(String message) {
        setTextColor(Color.RED);
        setText(message);
        setVisibility(View.VISIBLE);
    }
}
