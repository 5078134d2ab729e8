package com.mitevex.mdaemergency.models;

import com.mitevex.mdaemergency.enums.eSettingType;

/**
 * One choice of a SettingsList; Value is true when it is chosen.
 */
public class SettingItem {
    public String Key;
    public String Description;
    public boolean Value;
    /**
     * A CheckAll item sets every item of its section to its own value.
     */
    public boolean CheckAll;
    public eSettingType type;

    public SettingItem(String key, String description, eSettingType type) {
        this.Key = key;
        this.Description = description;
        this.type = type;
    }

    public void setValue(boolean value) {
        Value = value;
    }
}
