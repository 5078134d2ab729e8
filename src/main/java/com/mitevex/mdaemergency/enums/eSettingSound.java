/*
 * Pairs each sound mode with a string key, a text resource and an icon. getByKey maps a key back
 * to its mode, and getDescription resolves the text through the given context.
 */
package com.mitevex.mdaemergency.enums;

import android.content.Context;

import com.mitevex.mdaemergency.R;

/**
 * How an alert tone is played. Keys are numeric strings.
 */
public enum eSettingSound {
    /**
     * Changing a key makes getByKey miss strings made with the old key; renaming a constant does
     * not.
     */
    normal("0", R.string.setting_sound_normal, R.drawable.sound_normal),
    continual("1", R.string.setting_sound_continual, R.drawable.sound_continual);

    private final String key;
    private final int resIdText;
    private final int imageResId;

    eSettingSound(String key, int resIdText, int imageResId) {
        this.key = key;
        this.resIdText = resIdText;
        this.imageResId = imageResId;
    }

    public String getKey() {
        return key;
    }

    public int getResIdText() {
        return resIdText;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getDescription(Context context) {
        return context.getString(resIdText);
    }

    /**
     * Returns null for an unknown key.
     */
    public static eSettingSound getByKey(String key) {
        // Matching calls equals on the constant's key, so a null argument just finds nothing.
        // Example: "1" gives continual, "2" gives null.
        for (eSettingSound sound : values()) {
            if (sound.key.equals(key)) return sound;
        }
        return null;
    }
}
