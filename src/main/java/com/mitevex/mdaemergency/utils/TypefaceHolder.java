/*
 * Loads two fonts from the application's assets into static fields and applies a chosen typeface
 * to each TextView nested in a view tree. getInstance returns null until init has run, and each
 * new instance reloads both shared static fonts.
 */
package com.mitevex.mdaemergency.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHolder {

    static TypefaceHolder instance;
    public static Typeface tfReg;
    public static Typeface tfBold;

    public TypefaceHolder(Context c) {
        tfReg = Typeface.createFromAsset(c.getApplicationContext().getAssets(), "tfreg.otf");
        tfBold = Typeface.createFromAsset(c.getApplicationContext().getAssets(), "tfbold.otf");
    }

    public static TypefaceHolder getInstance() {
        return instance;
    }

    /**
     * Recurses into nested ViewGroups. A non-ViewGroup view or a null typeface changes nothing,
     * and any exception silently ends the whole walk.
     */
    public void setTypeface(View v, Typeface tf) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vGrp = (ViewGroup) v;
                if (vGrp != null && tf != null) {
                    for (int i = 0, count = vGrp.getChildCount(); i < count; i++) {
                        View child = vGrp.getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView) child).setTypeface(tf);
                        } else if (child instanceof ViewGroup) {
                            setTypeface(child, tf);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    public static void init(Context c) {
        instance = new TypefaceHolder(c);
    }
}
