/*
 * Wraps another recorder so each start opens the helper's SCO connection before recording begins,
 * and each stop closes that connection before the wrapped recorder stops.
 */
package il.org.cyneren.ptt.sdk_mada_android;

class BluetoothDecorator implements IAudioRecorder {
    private IAudioRecorder m_recorder;
    private BluetoothHelper m_btHelper;

    BluetoothDecorator(IAudioRecorder recorder, BluetoothHelper btHelper) {
        m_recorder = recorder;
        m_btHelper = btHelper;
    }

    @Override
    public void startRecording() {
        m_btHelper.startScoConnection();
        m_recorder.startRecording();
    }

    @Override
    public void stopRecording() {
        m_btHelper.closeScoConnection();
        m_recorder.stopRecording();
    }


}
