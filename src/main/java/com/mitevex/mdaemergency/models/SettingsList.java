package com.mitevex.mdaemergency.models;

import com.mitevex.mdaemergency.enums.eSettingType;

import java.util.List;

/**
 * One list of choices from the server. settingType decides whether a choice is kept on the device
 * or reported to the server.
 */
public class SettingsList {
    public int Type;
    public String Description;
    public boolean MultiSelect;
    public List<SettingItem> ItemList;
    public eSettingType settingType;
}
