package com.mitevex.mdaemergency.utils;

import android.content.Context;

import com.mitevex.mdaemergency.voice_record.AudioType;
import com.mitevex.mdaemergency.voice_record.VolumeControl;

/**
 * The PTT volume setting (LocalDataManager.getPttVolumeType) and its effect on the voice stream.
 */
public class DeviceVolume {

    /**
     * NONE leaves the device volume as the user set it; the others set the voice stream to their
     * share of its maximum when a PTT comes in. Silence plays no tone.
     */
    public enum eVolumeLevel {
        NONE(0, -1), Silence(1, 0), Low(2, 33), Medium(3, 66), High(4, 100);

        public final int value;
        public final int percent;

        eVolumeLevel(int value, int percent) {
            this.value = value;
            this.percent = percent;
        }

        /**
         * An unknown value gives NONE.
         */
        public static eVolumeLevel getByInt(int value) {
            for (eVolumeLevel level : values()) {
                if (level.value == value)
                    return level;
            }
            return NONE;
        }
    }

    /**
     * Sets the voice stream to the level's share of its maximum; NONE changes nothing.
     */
    public static void setVolume(Context context, eVolumeLevel level) {
        if (level == eVolumeLevel.NONE)
            return;
        VolumeControl volumeControl = new VolumeControl(context);
        int stream = AudioType.VOICE_CALL.audioStreamName;
        volumeControl.setVolumeLevel(stream, Math.round(volumeControl.getMaxLevel(stream) * level.percent / 100f));
    }
}
