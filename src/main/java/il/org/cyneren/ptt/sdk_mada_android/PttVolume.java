/*
 * Holds audio playback and capture options: a volume factor, an optional speaker choice and the
 * microphone source. Changing headset routing switches the capture source between the device
 * microphone and the platform default.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.media.MediaRecorder;

public class PttVolume {

    private float m_volume = 1.0f;
    /**
     * Null means no speaker preference was given, so isSpeakerOff is true only for an explicit
     * false.
     */
    private Boolean m_speaker;

    private int m_audioSource = 0;

    private boolean m_headsetNotActive;

    public float getVolume() {
        return m_volume;
    }

    public void setVolume(float value) {
        m_volume = value;
    }

    public Boolean getSpeakerOn() {
        return m_speaker;
    }

    public void setSpeakerOn(Boolean speaker) {
        m_speaker = speaker;
    }

    public boolean isSpeakerOff() {
        return m_speaker != null && (!m_speaker);
    }

    public boolean isHeadsetNotActive() {
        return m_headsetNotActive;
    }

    public void setHeadsetNotActive(boolean headphoneRouting) {
        // The source is reset only on a real change, so a source set directly through
        // setAudioSource survives repeated calls with the same value.
        boolean hasChanged = (m_headsetNotActive != headphoneRouting);
        m_headsetNotActive = headphoneRouting;

        // Open audio source according to headphoneRouting
        if (hasChanged) {
            if (headphoneRouting)
                setAudioSource(MediaRecorder.AudioSource.MIC);
            else
                setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        }
    }

    public void setAudioSource(int micProcessing) {
        this.m_audioSource = micProcessing;
    }

    public int getAudioSource() {
        return this.m_audioSource;
    }

    public enum e_mic {
        Default,
        DeviceOnly;

        public int getAudioSource() {
            return (this == DeviceOnly) ? MediaRecorder.AudioSource.MIC : MediaRecorder.AudioSource.DEFAULT;
        }
    }
}
