/*
 * Drives a single AudioRecord; stopping stops and releases it and drops the reference, so any
 * later start or stop call does nothing.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.media.AudioRecord;

class DeviceAudioRecorder implements IAudioRecorder {
    private AudioRecord m_audioRecord;

    public DeviceAudioRecorder(AudioRecord audioRecord) {
        m_audioRecord = audioRecord;
    }

    public void startRecording() {
        if (m_audioRecord != null) {
            m_audioRecord.startRecording();
        }
    }

    public void stopRecording() {
        if (m_audioRecord != null) {
            // Release frees the record's native resources, so this object cannot be restarted
            // afterwards.
            m_audioRecord.stop();
            m_audioRecord.release();
            m_audioRecord = null;
        }
    }
}
