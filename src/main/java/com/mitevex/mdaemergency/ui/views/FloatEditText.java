/*
 * A compound input field: it inflates the float_edit_text layout, which holds an icon ImageView
 * and a TextInputEditText inside a TextInputLayout, and adds it as its only child. init reads the
 * FloatEditText attributes from XML and sets them on those child views: the hint, starting text,
 * icon drawable, input type and IME options. getText reads the current content of the inner edit
 * text as a String.
 */
package com.mitevex.mdaemergency.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mitevex.mdaemergency.R;

public class FloatEditText extends ConstraintLayout {
    ImageView img_icon;
    TextInputEditText editText;
    ConstraintLayout ll_main;
    TextInputLayout textInputLayout;

    public FloatEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FloatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FloatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflated without a root, so layout params are set by hand.
        ll_main =  (ConstraintLayout)  inflate(context,R.layout.float_edit_text, null);
        // The inflated layout is set to MATCH_PARENT in both directions, so it fills this view.
        ll_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(ll_main);
        final TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.FloatEditText, defStyle, 0);
        String hint = null;
        String text = null;
        Drawable backgroundResource = null;
        // Without XML attributes the input type is plain text and the IME options are 0.
        int inputType = EditorInfo.TYPE_CLASS_TEXT;
        int imeType = 0;
        if (a.hasValue(R.styleable.FloatEditText_fieldHint))
            hint = a.getString(R.styleable.FloatEditText_fieldHint);
        if (a.hasValue(R.styleable.FloatEditText_fieldText))
            text = a.getString(R.styleable.FloatEditText_fieldText);
        if (a.hasValue(R.styleable.FloatEditText_fieldIcon))
            backgroundResource = a.getDrawable(R.styleable.FloatEditText_fieldIcon);
        if (a.hasValue(R.styleable.FloatEditText_fieldInputType))
            inputType = a.getInt(R.styleable.FloatEditText_fieldInputType, EditorInfo.TYPE_CLASS_TEXT);
        if (a.hasValue(R.styleable.FloatEditText_fieldImeOptions))
            imeType = a.getInt(R.styleable.FloatEditText_fieldImeOptions, EditorInfo.IME_ACTION_DONE);

        float textSize = 18;
        if (a.hasValue(R.styleable.FloatEditText_fieldTextSize))
            textSize = a.getFloat(R.styleable.FloatEditText_fieldTextSize, textSize);

        a.recycle();

        // The ids must exist in float_edit_text, or the calls below fail with a
        // NullPointerException.
        img_icon = (ImageView) ll_main.findViewById(R.id.img_icon);
        editText = (TextInputEditText) ll_main.findViewById(R.id.edit_text);
        textInputLayout = ll_main.findViewById(R.id.textInputLayout);

        // The icon is set as the background; without the attribute it is null, which leaves the
        // icon with no background.
        img_icon.setBackground(backgroundResource);

        editText.setText(text);
        editText.setInputType(inputType);
        editText.setImeOptions(imeType);

        // The hint goes on the TextInputLayout, not on the edit text, so the layout shows it as a
        // label.
        textInputLayout.setHint(hint);


        if (isInEditMode()) {


        }
    }

    /**
     * Returns the text as typed, "" when the field is empty.
     */
    public String getText() {
        return editText.getText().toString();
    }
}
