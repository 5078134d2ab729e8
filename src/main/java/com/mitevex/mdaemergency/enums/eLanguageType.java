package com.mitevex.mdaemergency.enums;

import com.mitevex.mdaemergency.R;

/**
 * Languages the app offers; the code is the locale's language code.
 */
public enum eLanguageType {
    hebrew("he", R.drawable.lang_he),
    english("en", R.drawable.lang_en);

    private final String code;
    private final int imageResId;

    eLanguageType(String code, int imageResId) {
        this.code = code;
        this.imageResId = imageResId;
    }

    public String getCode() {
        return code;
    }

    public int getImageResId() {
        return imageResId;
    }

    /**
     * Returns null for an unknown code.
     */
    public static eLanguageType getByCode(String code) {
        for (eLanguageType type : values()) {
            if (type.code.equals(code)) return type;
        }
        return null;
    }
}
