/*
 * Connects the shared manager from AMadaSDKManager to Android audio and broadcasts. The
 * constructor fixes the DIS address and registers one receiver for four push actions, which turn
 * into onStatusUpdate, checkConnection or onInvitedToChannel calls. beginPttSession and
 * endPttSession share the atomic flag isPttSessionInProgress: the first sets it and starts a
 * reader thread, and the second clears it, so that thread stops the recorder and ends the session
 * on the caller. Received voice plays on one lazily made AudioTrack per voice caller, while
 * playVoice plays a whole buffer on a fresh track in a thread of its own.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.commons.OnlineStatus;
import il.org.cyneren.ptt.client.listeners.APttListener;
import il.org.cyneren.ptt.client.listeners.AUDPVoiceApiCaller;
import il.org.cyneren.ptt.sdk.entities.APILog;
import il.org.cyneren.ptt.sdk_mada.AMadaSDKManager;

/**
 * Android side of the SDK: records the PTT voice from the microphone, through a Bluetooth headset
 * when one is connected, plays the voice received, and takes the pushes that FirebaseReactorService
 * broadcasts. The setting ptt.server.host / ptt.server.port (system properties) replaces the host
 * and port of the DIS address given.
 */
public class AndroidSDKManager extends AMadaSDKManager {

    private static final String TAG = "AndroidSDKManager";
    /**
     * Recording and playback both use this rate; at 8000 samples a second of 2 bytes each,
     * FRAME_SIZE of 320 bytes holds 160 samples.
     */
    private static final int SAMPLE_RATE = 8000;
    /** 20 ms of 16-bit mono voice. */
    private static final int FRAME_SIZE = 320;

    private final Context m_context;
    private final BluetoothHelper m_bluetoothHelper;

    /**
     * A user status passes its ts extra, or 0 when that extra is absent, while a group status
     * always passes 0 as its time.
     */
    private final BroadcastReceiver m_pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "net.dipio.sdk.mada.android.USER_STATUS":
                    onStatusUpdate(intent.getStringExtra("userId"), OnlineStatus.valueOf(intent.getStringExtra("status")), intent.getLongExtra("ts", 0));
                    break;
                case "net.dipio.sdk.mada.android.GROUP_STATUS":
                    onStatusUpdate(intent.getStringExtra("groupId"), OnlineStatus.valueOf(intent.getStringExtra("status")), 0);
                    break;
                case "net.dipio.sdk.mada.android.KA":
                    checkConnection();
                    break;
                case "net.dipio.sdk.INVITE_TO_CHANNEL":
                    // Copies each extra, read as a string, into one JSON object under the extra's
                    // own name.
                    final JsonObject invitation = new JsonObject();
                    for (String key : intent.getExtras().keySet()) {
                        invitation.addProperty(key, intent.getStringExtra(key));
                    }
                    // The invitation is handled off the receiver's thread so onReceive returns at
                    // once; any exception is logged there instead of ending the thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onInvitedToChannel(invitation);
                            } catch (Exception e) {
                                APILog.e(TAG, e);
                            }
                        }
                    }, TAG).start();
                    break;
                default:
                    break;
            }
        }
    };

    public AndroidSDKManager(Context context, String disUrl) {
        super(TAG);
        // The application context is kept, not the one passed in, and the receiver is registered
        // on it.
        m_context = context.getApplicationContext();
        m_bluetoothHelper = new BluetoothHelper(m_context);
        String host = System.getProperty("ptt.server.host");
        m_disUrl = host == null ? disUrl : disUrl.replaceFirst("//[^/]+", "//" + host + ":" + System.getProperty("ptt.server.port", "24000"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.dipio.sdk.mada.android.USER_STATUS");
        filter.addAction("net.dipio.sdk.mada.android.GROUP_STATUS");
        filter.addAction("net.dipio.sdk.mada.android.KA");
        filter.addAction("net.dipio.sdk.INVITE_TO_CHANNEL");
        // The flag argument to registerReceiver exists from Android 13 (TIRAMISU);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            m_context.registerReceiver(m_pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            m_context.registerReceiver(m_pushReceiver, filter);
        }
    }

    /**
     * Records on a thread of its own until endPttSession, sending each frame as it comes; the
     * session's end is sent once the recorder has stopped.
     */
    @Override
    public void beginPttSession(String requestId) {
        // The caller is read once into a local so the thread keeps this caller even if the field
        // changes; with no caller, or when compareAndSet fails because a session is already
        // running, nothing starts.
        final AUDPVoiceApiCaller caller = m_pttCaller;
        if (caller == null || !isPttSessionInProgress.compareAndSet(false, true)) {
            return;
        }
        // The buffer is at least four frames, 1280 bytes, even when the platform minimum is
        // smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_SIZE * 4);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        IAudioRecorder deviceRecorder = new DeviceAudioRecorder(audioRecord);
        // The headset is checked once per session, so a headset connected during a session is
        // first used by the next one.
        final IAudioRecorder recorder = m_bluetoothHelper.isHeadsetConnected() ? new BluetoothDecorator(deviceRecorder, m_bluetoothHelper) : deviceRecorder;
        recorder.startRecording();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] frame = new byte[FRAME_SIZE];
                // Loops until endPttSession clears the flag; the check comes after each read
                // returns, and reads returning 0 or a negative code send nothing.
                while (isPttSessionInProgress.get()) {
                    int length = audioRecord.read(frame, 0, FRAME_SIZE);
                    if (length > 0) {
                        caller.sendVoice(frame, length);
                    }
                }
                // Stopping the recorder before endPttSession means no frame follows the session's
                // end on the caller.
                recorder.stopRecording();
                caller.endPttSession();
            }
        }, TAG).start();
    }

    @Override
    public void endPttSession() {
        // Only clears the flag; the recording thread notices it, stops the recorder and ends the
        // session.
        isPttSessionInProgress.set(false);
    }

    @Override
    protected AUDPVoiceApiCaller createVoiceCaller(String chId, APttListener pttListener) {
        // Each call builds a new caller with its own track field, so voices on different channels
        // do not share a track.
        return new AUDPVoiceApiCaller(chId, pttListener) {
            private AudioTrack m_track;

            @Override
            protected void onVoice(byte[] voice) {
                // The track is made at the first frame of a voice and reused for the rest of it;
                // onVoiceEnd releases it and sets it back to null, so the next voice gets a fresh
                // one.
                if (m_track == null) {
                    m_track = newTrack(1f);
                }
                m_track.write(voice, 0, voice.length);
            }

            @Override
            protected void onVoiceEnd() {
                if (m_track != null) {
                    m_track.stop();
                    m_track.release();
                    m_track = null;
                }
            }
        };
    }

    @Override
    protected void playVoice(final byte[] voice, final float volume) {
        // Each call gets its own thread and track, so several buffers can play at once and the
        // caller never waits; the track is stopped and released once the whole buffer is written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioTrack track = newTrack(volume);
                track.write(voice, 0, voice.length);
                track.stop();
                track.release();
            }
        }, TAG).start();
    }

    /**
     * Tracks use the voice-call stream at the recording format, 8000 Hz 16-bit mono, with the
     * platform's minimum stream buffer, and start playing before they are returned so the first
     * write is heard.
     */
    private static AudioTrack newTrack(float volume) {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        track.setVolume(volume);
        track.play();
        return track;
    }
}
