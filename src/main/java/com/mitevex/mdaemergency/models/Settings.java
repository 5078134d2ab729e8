/*
 * Device-side settings: the alert sound per sound-list type, and the pttVolumeInSilent text.
 */
package com.mitevex.mdaemergency.models;

import com.mitevex.mdaemergency.enums.eSettingSound;
import com.mitevex.mdaemergency.enums.eSettingVibrate;
import com.mitevex.mdaemergency.enums.eSound;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings kept on the device (LocalDataManager.getSettings / saveSettings).
 */
public class Settings {

    /**
     * This is static and can be changed. Each AlertSound built without a sound copies its value
     * when it is constructed, so a later change leaves existing sounds as they were.
     */
    public static eSound defaultSound = eSound.sound1;

    /**
     * Alert sound per SettingsList.Type of the sound lists.
     */
    public Map<Integer, AlertSound> alertSounds = new HashMap<>();
    public String pttVolumeInSilent;

    /**
     * Without arguments the sound plays normally with no vibration. The two-argument constructor
     * keeps defaultSound and sets only the sound and vibrate keys.
     */
    public static class AlertSound {
        public eSound sound = defaultSound;
        /** eSettingSound key */
        public String settingSound = eSettingSound.normal.getKey();
        /** eSettingVibrate key */
        public String settingVibrate = eSettingVibrate.withoutVibrate.getKey();

        public AlertSound() {
        }

        public AlertSound(String settingSound, String settingVibrate) {
            this.settingSound = settingSound;
            this.settingVibrate = settingVibrate;
        }

        /**
         * This chains to the two-argument constructor first and then replaces the default sound.
         */
        public AlertSound(eSound sound, String settingSound, String settingVibrate) {
            this(settingSound, settingVibrate);
            this.sound = sound;
        }
    }
}
