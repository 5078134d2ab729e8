/*
 * Wraps the system AudioManager with one check for a Bluetooth SCO input among the audio inputs
 * and a pair of calls that open and close the SCO link.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * Routes the microphone through a connected Bluetooth headset (SCO link) while a PTT is recorded.
 */
class BluetoothHelper {
    private AudioManager m_audioManager;

    BluetoothHelper(Context context) {
        m_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    boolean isHeadsetConnected() {
        // The device list is queried only from Android 6 (M); below that the answer is always
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : m_audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The link is started before routing is turned on, and closeScoConnection undoes the two steps
     * in reverse order.
     */
    void startScoConnection() {
        m_audioManager.startBluetoothSco();
        m_audioManager.setBluetoothScoOn(true);
    }

    void closeScoConnection() {
        m_audioManager.setBluetoothScoOn(false);
        m_audioManager.stopBluetoothSco();
    }
}
