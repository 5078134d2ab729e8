/*
 * Defines a button that writes the action code of each touch event it receives into its own text.
 * Every constructor calls init, which installs the touch listener.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ViewTest extends Button {


    public ViewTest(Context context) {
        super(context);
        init();
    }

    public ViewTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ViewTest(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setText("action: " + event.getAction());
                // Returning true consumes the event, so the button's own press handling and any
                // click listener are never reached.
                return true;
            }
        });

    }



}
