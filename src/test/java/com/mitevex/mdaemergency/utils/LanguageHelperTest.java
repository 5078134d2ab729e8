/*
 * Checks LanguageHelper against the LanguageType preference in SharedData. On a fresh activity the
 * current language is Hebrew and changeLanguageIfNoteRight returns false because nothing differs.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mitevex.mdaemergency.enums.eLanguageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    @Test
    public void languageIsChangedOnlyWhenTheStoredOneDiffers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SharedData.init(activity.getApplication());
        assertEquals(eLanguageType.hebrew, LanguageHelper.getCurrentLanguage(activity));
        assertFalse(LanguageHelper.changeLanguageIfNoteRight(activity));

        // Storing English's code under LanguageType makes the stored language differ from the
        // current one, so the same call now returns true.
        SharedData.getInstance().setPrefString("LanguageType", eLanguageType.english.getCode());
        assertTrue(LanguageHelper.changeLanguageIfNoteRight(activity));
    }
}
