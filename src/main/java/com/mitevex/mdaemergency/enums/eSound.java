package com.mitevex.mdaemergency.enums;

import com.mitevex.mdaemergency.R;

/**
 * Alert tones. Each key has a raw sound named "m" + key.
 */
public enum eSound {
    sound1("1", R.string.sound_1),
    sound2("2", R.string.sound_2),
    sound3("3", R.string.sound_3);

    private final String key;
    private final int soundNameResId;

    eSound(String key, int soundNameResId) {
        this.key = key;
        this.soundNameResId = soundNameResId;
    }

    public int getsoundNameResId() {
        return soundNameResId;
    }

    /**
     * Returns null for an unknown key.
     */
    public static eSound getByKey(String key) {
        for (eSound sound : values()) {
            if (sound.key.equals(key)) return sound;
        }
        return null;
    }
}
