/*
 * Keeps the SDK's key-value settings in one private Android preferences file through a
 * process-wide instance. Reads go through a lazily opened SharedPreferences, and writes go through
 * one cached editor that commits after every change. Integers are stored as strings and parsed
 * back, falling back to a default when the entry is missing or is not a number.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager implements PreferencesManagerInterface {

    private static final String LastStatus = "LastStatus";
    private static PreferencesManager instance;
    private Context context;
    private String prefKey;
    public SharedPreferences sharedPreferences = null;
    public SharedPreferences.Editor editor = null;

    // static public singleton instance
    public static PreferencesManager getInstance(Context context) {
        // The first caller's context is kept for the life of the instance, and contexts passed
        // later are ignored.
        if (instance  == null) {
            instance = new PreferencesManager(context, "mdaPttSdk");
        }
        return instance;
    }

    protected PreferencesManager(Context context, String prefKey) {
        this.context = context;
        this.prefKey = prefKey;
    }

    // lazy getter for sharedPreferences
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    // lazy getter for editor
    public SharedPreferences.Editor getEditor() {
        if (editor == null)
            editor = getSharedPreferences().edit();
        return editor;
    }

    public String get(String param, String defValue) {
        return this.getSharedPreferences().getString(param, defValue);
    }

    public boolean contains(String param) {
        return this.getSharedPreferences().contains(param);
    }

    public  void put(String param, String val) {
        getEditor().putString(param, val);
        // commit writes synchronously, so the value is stored before put returns.
        getEditor().commit();
    }

    public  void put(String param, int val) {
        // Kept as a string, as getInt reads every value.
        getEditor().putString(param, String.valueOf(val));
        getEditor().commit();
    }

    public int getInt(String param) {
        return getInt(param, 0);
    }

    public int getInt(String param, int defValue) {
        // An absent key yields an empty string, which fails parsing and returns defValue; for
        // example, a stored "12" gives 12 and "abc" gives defValue.
        String sVal = this.get(param, "");
        return tryParseInteger(sVal, defValue);
    }

    public static Integer tryParseInteger(String text, Integer defaultValue) {
        try {
            // Any exception, including one caused by null text, maps to defaultValue.
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // Clear shared preferences
    public void clear()
    {
        getEditor().clear();
        getEditor().commit();
    }

    public VolumeSettings getVolumeSettings() {
        return new VolumeSettings();
    }

}
