package com.mitevex.mdaemergency.voice_record;

import android.media.AudioManager;

/**
 * The audio streams whose volume the app sets.
 */
public enum AudioType {
    VOICE_CALL(AudioManager.STREAM_VOICE_CALL);

    public final int audioStreamName;

    AudioType(int audioStreamName) {
        this.audioStreamName = audioStreamName;
    }
}
