/*
 * Plain holder of per-route volume levels and mute flags.
 */
package il.org.cyneren.ptt.sdk_mada_android;

public class VolumeSettings {
    public float speakerVolume;
    public float receiverVolume;
    public float headsetVolume;
    public boolean cancelHeadset;
    public boolean silence;

    public static VolumeSettings getDefault() {
        // The defaults give full volume on every route, with headset cancelling and silence off.
        VolumeSettings result = new VolumeSettings();
        result.speakerVolume = 1.0f;
        result.receiverVolume = 1.0f;
        result.headsetVolume = 1.0f;
        result.cancelHeadset = false;
        result.silence = false;
        return result;
    }

}
