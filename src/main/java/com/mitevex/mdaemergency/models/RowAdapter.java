package com.mitevex.mdaemergency.models;

/**
 * One row of a settings screen: a section caption or an item whose type picks how it is drawn.
 */
public class RowAdapter {

    public enum eRowAdapterType {checkbox, settingList, sound, settingItem, shortcut, sendLogs, dialog, switchBox, permissions}

    public eRowAdapterType type;
    public Object object;
    public boolean isSection;
    /**
     * Set by ListRowAdapter: rows after one caption share its number.
     */
    public int section;

    public RowAdapter(String caption, boolean isSection) {
        this.object = caption;
        this.isSection = isSection;
    }

    public RowAdapter(SettingItem item) {
        this(eRowAdapterType.settingItem, item);
    }

    public RowAdapter(eRowAdapterType type, Object object) {
        this.type = type;
        this.object = object;
    }
}
