/*
 * Three vibration modes, each with a string key, a text resource and an icon. getValues lists them
 * in declaration order, and getByKey maps a key back to its mode.
 */
package com.mitevex.mdaemergency.enums;

import android.content.Context;

import com.mitevex.mdaemergency.R;

import java.util.Arrays;
import java.util.List;

/**
 * Whether an alert vibrates. Keys are numeric strings.
 */
public enum eSettingVibrate {
    withoutVibrate("0", R.string.setting_vibrate_without, R.drawable.vibrate_off),
    withVibrate("1", R.string.setting_vibrate_with, R.drawable.vibrate),
    /**
     * onlyVibrate reuses withVibrate's drawable, so the icon alone does not tell these two apart;
     * the text does.
     */
    onlyVibrate("2", R.string.setting_vibrate_only, R.drawable.vibrate);

    private final String key;
    private final int resIdText;
    private final int imageResId;

    eSettingVibrate(String key, int resIdText, int imageResId) {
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

    public static List<eSettingVibrate> getValues() {
        // The list wraps a fresh values() array: it is fixed-size, so add and remove throw
        // UnsupportedOperationException, and the order is declaration order.
        return Arrays.asList(values());
    }

    /**
     * Returns null for an unknown key.
     */
    public static eSettingVibrate getByKey(String key) {
        // Example: "2" gives onlyVibrate; "3" or null gives null, since no key equals it.
        for (eSettingVibrate vibrate : values()) {
            if (vibrate.key.equals(key)) return vibrate;
        }
        return null;
    }
}
