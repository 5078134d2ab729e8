/*
 * Wraps one named private SharedPreferences file, opened lazily on first access, with a single
 * cached editor shared by every write. Values are stored as strings, and getInt parses them with
 * Utils.getInt.
 */
package com.mitevex.mdaemergency;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitevex.mdaemergency.utils.Utils;

public class PreferencesManager {

    private Context context;
    private String prefKey;
    public SharedPreferences sharedPreferences = null;
    /**
     * Public and reused. Changes a caller makes through it are written out by the next put or
     * clear.
     */
    public SharedPreferences.Editor editor = null;

    public PreferencesManager(Context context, String key) {
        this.context = context;
        prefKey = key;
    }

    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    public String get(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    public void put(String key, String value) {
        getEditor().putString(key, value);
        // commit writes synchronously, so the value has been persisted when put returns.
        getEditor().commit();
    }

    public int getInt(String key) {
        return Utils.getInt(get(key, ""));
    }

    public void clear() {
        // clear and commit both go through the same cached editor, so the removal is saved in a
        // single commit.
        getEditor().clear();
        getEditor().commit();
    }
}
