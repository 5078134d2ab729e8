/*
 * Checks that the hint, text and input-type attributes given to FloatEditText reach the
 * TextInputLayout and EditText it contains.
 */
package com.mitevex.mdaemergency.ui.views;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatEditTextTest {

    @Test
    public void xmlAttributesReachTheField() {
        // Material's TextInputLayout needs a themed context, so the application context is wrapped
        // in AppTheme.
        FloatEditText field = new FloatEditText(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.fieldHint, "Name")
                        .addAttribute(R.attr.fieldText, "Dana")
                        .addAttribute(R.attr.fieldInputType, String.valueOf(InputType.TYPE_CLASS_NUMBER))
                        .build());

        assertEquals("Dana", field.getText());
        assertEquals("Name", ((TextInputLayout) field.findViewById(R.id.textInputLayout)).getHint().toString());
        // The input type was passed as the flag's decimal string, as XML would give it, and must
        // arrive as that same flag.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) field.findViewById(R.id.edit_text)).getInputType());
    }
}
