/*
 * Checks that showCustomToast shows a toast whose first child is a TextView with the given text
 * and the given drawable, 100 by 100, set below that text.
 */
package com.mitevex.mdaemergency.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIManagerTest {

    @Test
    public void aCustomToastShowsItsIconUnderTheText() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UIManager.showCustomToast(activity, "Saved", false, R.drawable.audio_on);
        // ShadowToast returns the last toast shown; the text is the first child of its view.
        TextView text = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Saved", text.getText().toString());
        // Index 3 of getCompoundDrawables is the bottom drawable.
        assertEquals(new Rect(0, 0, 100, 100), text.getCompoundDrawables()[3].getBounds());
    }
}
