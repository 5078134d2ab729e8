/*
 * Compares the language stored by LocalDataManager with the locale code the activity's resources
 * report, and calls changeLanguage when they differ.
 */
package com.mitevex.mdaemergency.utils;

import android.app.Activity;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.enums.eLanguageType;

public class LanguageHelper {
    public static void changeLanguage(Activity activity, String lang) {

    }

    public static eLanguageType getCurrentLanguage(Activity activity) {
        // Maps the resource string R.string.locale to an eLanguageType through getByCode.
        return eLanguageType.getByCode(activity.getResources().getString(R.string.locale));
    }

    /**
     * Returns true only when the two languages differ and a change was requested.
     */
    public static boolean changeLanguageIfNoteRight(Activity activity) {
        eLanguageType languageType = LocalDataManager.getLanguageType();
        if (LocalDataManager.getLanguageType() != getCurrentLanguage(activity)) {
            changeLanguage(activity, languageType.getCode());
            return true;
        }
        return false;
    }
}
