/*
 * Stores one PTTContact per widget id in the "AppPreferences" file, as Gson JSON under
 * "WidgetContact_" plus the id, and reads it back the same way. Access goes through one lazily
 * created instance.
 */
package com.mitevex.mdaemergency;

import android.content.Context;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.utils.PTTContact;

/**
 * The app's own preferences file: the contact each PTT user widget calls.
 */
public class AppPreferencesManager extends PreferencesManager {
    private static final String PREF_FILE = "AppPreferences";
    private static final String WIDGET_CONTACT = "WidgetContact_";

    /**
     * The first getInstance call creates it; later calls reuse it, whatever context they pass.
     */
    private static AppPreferencesManager instance;

    private AppPreferencesManager(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        super(context.getApplicationContext(), PREF_FILE);
    }

    public static AppPreferencesManager getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferencesManager(context);
        return instance;
    }

    public void saveWidgetContact(int appWidgetId, PTTContact contact) {
        // Example: widget 7 uses key "WidgetContact_7"; saving again overwrites the earlier
        // contact.
        put(WIDGET_CONTACT + appWidgetId, new Gson().toJson(contact));
    }

    /**
     * Null when no contact was chosen for this widget.
     */
    public PTTContact getWidgetContact(int appWidgetId) {
        // A missing key yields the default, which the next line turns into null.
        String json = get(WIDGET_CONTACT + appWidgetId, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, PTTContact.class);
    }
}
