package com.mitevex.mdaemergency.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mitevex.mdaemergency.R;

/**
 * A yes/no answer to one question of a form. It has a value only once one of the two is chosen.
 */
public class QuestionView extends LinearLayout {

    RadioGroup group;
    RadioButton rbYes, rbNo;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        group = new RadioGroup(context);
        group.setOrientation(HORIZONTAL);
        rbYes = addButton(R.string.answer_yes);
        rbNo = addButton(R.string.answer_no);
        addView(group);
    }

    private RadioButton addButton(int text) {
        RadioButton button = new RadioButton(getContext());
        button.setId(generateViewId());
        button.setText(text);
        group.addView(button);
        return button;
    }

    public boolean hasValuse() {
        return group.getCheckedRadioButtonId() != -1;
    }

    /**
     * true for yes; false for no or no answer.
     */
    public boolean getValue() {
        return rbYes.isChecked();
    }
}
