/*
 * Drives LockPatternActivity through its create and enter requests by tapping numbered dot views
 * and then OK. A pattern made by one activity is checked by a fresh one, so the saved pattern
 * outlives the activity that made it. The test covers a pattern too short to keep, a wrong order,
 * a repeated dot and the unlock that follows a right entry.
 */
package com.mitevex.mdaemergency.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    /**
     * Puts the request code in EXTRA_REQUEST and runs the activity through setup so its views
     * exist before tapping.
     */
    static LockPatternActivity open(int request) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        intent.putExtra(LockPatternActivity.EXTRA_REQUEST, request);
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
    }

    /**
     * Dots are numbered from 1 and map to DOTS[dot - 1], so dot 6 is DOTS[5]; OK is tapped after
     * the dots to submit them.
     */
    public static void tap(LockPatternActivity lock, int... dots) {
        for (int dot : dots)
            lock.findViewById(LockPatternActivity.DOTS[dot - 1]).performClick();
        lock.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void createdPatternOpensWhenEnteredRightAndRefusesAWrongOne() {
        LockPatternActivity create = open(Constants.REQ_CREATE_PATTERN);
        tap(create, 1, 2, 3);
        assertFalse("three dots are too few", create.isFinishing());
        // Four dots are accepted: the activity returns RESULT_OK and a pattern now exists.
        tap(create, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(LockPatternActivity.hasPattern());

        LockPatternActivity wrong = open(Constants.REQ_ENTER_PATTERN);
        // The same four dots in reverse order count as wrong, so the activity stays open and its
        // title shows the wrong-pattern text.
        tap(wrong, 6, 3, 2, 1);
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.lock_pattern_wrong), ((TextView) wrong.findViewById(R.id.tv_title)).getText().toString());
        // a dot counts once, and the refused pattern is cleared
        tap(wrong, 1, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(wrong).getResultCode());
        // After a right entry, isNeedToLock reports that no lock is needed.
        assertFalse(LockPatternActivity.isNeedToLock());
    }
}
