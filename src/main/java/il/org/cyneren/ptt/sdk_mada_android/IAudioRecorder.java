/*
 * Common start/stop contract, letting the Bluetooth wrapper stand in for a device recorder.
 */
package il.org.cyneren.ptt.sdk_mada_android;

public interface IAudioRecorder {
    void startRecording();
    void stopRecording();
}
