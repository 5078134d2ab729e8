/*
 * Checks that TypefaceHolder.init loads its typefaces and that setTypeface on a layout reaches
 * every TextView below it, assigning the very same Typeface instance.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceHolderTest {

    @Test
    public void appFontsReachEveryNestedText() {
        Context context = RuntimeEnvironment.getApplication();
        TypefaceHolder.init(context);
        assertNotNull(TypefaceHolder.tfReg);
        LinearLayout root = new LinearLayout(context);
        LinearLayout row = new LinearLayout(context);
        TextView title = new TextView(context);
        TextView nested = new TextView(context);
        root.addView(title);
        root.addView(row);
        // title sits directly in root while nested is one level down inside row, so the call must
        // descend into child view groups, not only direct children.
        row.addView(nested);

        TypefaceHolder.getInstance().setTypeface(root, TypefaceHolder.tfBold);
        assertSame(TypefaceHolder.tfBold, title.getTypeface());
        assertSame(TypefaceHolder.tfBold, nested.getTypeface());
        // The regular and bold typefaces must also be distinct objects; otherwise the assertSame
        // checks would pass even if the regular one had been applied.
        assertNotSame(TypefaceHolder.tfReg, TypefaceHolder.tfBold);
    }
}
