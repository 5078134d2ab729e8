/*
 * Declares the string and integer settings access and clearing that PreferencesManager provides.
 */
package il.org.cyneren.ptt.sdk_mada_android;

public interface PreferencesManagerInterface {
    String get(String param, String defValue);
    boolean contains(String param);
    void put(String param, String val);
    int getInt(String param);
    void clear();
}
