package com.mitevex.mdaemergency.models;

import java.util.List;

/**
 * A titled group of setting lists, shown as one section of the settings screen.
 */
public class SettingsListGroup {
    public String Description;
    public List<SettingsList> SettingsLists;
}
