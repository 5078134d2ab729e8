package com.mitevex.mdaemergency.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * This singleton is used to get app's data
 * that is stored in sharedPreferences.
 *
 */

public class SharedData {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private static SharedData instance;

    private final static String PREFS_NAME = "prefs";

    /**
     * Constructs singleton object from context
     * @param context
     */
    private SharedData(Context context) {
        // MODE_PRIVATE keeps the "prefs" file readable only by this app.
        this.appSharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is shared by every setter, so each put is followed by its own apply().
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Called to init object.
     * @param context
     * @return Singleton object
     */
    public static SharedData getInstance(Context context) {
        // The context is used only on first creation; later calls return the existing instance
        // even for a different context.
        if(instance == null)
            instance = new SharedData(context);
        return instance;
    }

    /**
     * After object is init, simply call this method to get it.
     * @return Singleton object. If null is returned, then it was not initialized.
     */
    public static SharedData getInstance() {
        // Returns null until getInstance(Context) or init(Context) has run.
        return instance;
    }

    /**
     * Gets an integer from SharedPreferences
     * @param key
     * @param defaultValue
     * @return returns int.
     */
    public int getPrefInt(String key, int defaultValue) {
        return this.appSharedPrefs.getInt(key, defaultValue);
    }

    /**
     * Saves an integer to SharedPreferences
     * @param key
     * @param value
     */
    public void setPrefInt(String key, int value) {
        this.prefsEditor.putInt(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        this.prefsEditor.apply();
    }

    /**
     * Gets a string from SharedPreferences
     * @param key
     * @param defaultValue
     * @return returns String.
     */
    public String getPrefString(String key, String defaultValue) {
        return this.appSharedPrefs.getString(key, defaultValue);
    }

    /**
     * Gets a boolean from SharedPreferences
     * @param key
     * @param defaultValue
     * @return returns Boolean.
     */
    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return this.appSharedPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Saves a string to SharedPreferences
     * @param key
     * @param value
     */
    public void setPrefString(String key, String value) {
        this.prefsEditor.putString(key, value);
        this.prefsEditor.apply();
    }

    /**
     * Saves a boolean value to SharedPreferences
     * @param key
     * @param value
     */
    public void setPrefBoolean(String key, boolean value) {
        this.prefsEditor.putBoolean(key, value);
        this.prefsEditor.apply();
    }

    /**
     * Gets a long value from SharedPreferences
     * @param key
     * @param defaultValue
     */
    public long getPrefLong(String key, Long defaultValue) {

        // defaultValue must not be null: it is unboxed to a long, which throws
        // NullPointerException.
        return this.appSharedPrefs.getLong(key, defaultValue);
    }

    /**
     * Saves a long value to SharedPreferences
     * @param key
     * @param value
     */
    public void setPrefLong(String key, long value) {
        this.prefsEditor.putLong(key, value);
        this.prefsEditor.apply();
    }

    /**
     * Gets an object from SharedPreferences
     * @param key
     * @param objectType
     * @param <T>
     * @return returns object, NULL if object is not found.
     */
    public <T> T getObject(String key, Class<T> objectType) {

        try {
            Gson gson = SingletonGson.getInstance();
            // A missing key reads as an empty string.
            String json = this.appSharedPrefs.getString(key,"");
            // Any exception while parsing, such as malformed JSON, is swallowed and the method
            // returns null.
            return gson.fromJson(json, objectType);
        } catch(Exception e){
        }
        return null;
    }

    /**
     * Used to store an Object in SharedPreferences
     * @param key
     * @param object
     */
    public void storeObject(String key, Object object) {
        Gson gson = SingletonGson.getInstance();
        String json = gson.toJson(object);
        this.prefsEditor.putString(key, json);
        this.prefsEditor.apply();
    }

    public void printSharedPrefToLog() {
    }

    public static void init(Context context) {
        // Unlike getInstance(Context), this always replaces any existing instance.
        instance = new SharedData(context);
    }

    public void removeKey(String key) {
        this.prefsEditor.remove(key);
        this.prefsEditor.apply();
    }


}
