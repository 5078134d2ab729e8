/*
 * Wraps AudioManager one stream at a time: getLevel and getMaxLevel read a stream, and
 * setVolumeLevel checks the range before writing. Each VolumeListener gets its own
 * BroadcastReceiver on the system volume-change broadcast. The receiver is kept in receivers, so
 * registering again or unregistering removes the old receiver first.
 */
package com.mitevex.mdaemergency.voice_record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and sets the level of an audio stream, and tells listeners when a stream's level changes.
 */
public class VolumeControl {
    /**
     * Action and extra names of the system broadcast for stream volume changes, written out as
     * strings; the receiver relies on the extra to tell which stream changed.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeListener {
        void onChangeIndex(int idx, int val, int max);
    }

    private final Context context;
    private final AudioManager audioManager;
    /**
     * One receiver per listener, not per stream: registering a listener for a second stream
     * replaces its first registration.
     */
    private final Map<VolumeListener, BroadcastReceiver> receivers = new HashMap<>();

    public VolumeControl(Context context) {
        // The application context holds the receivers, so they stay registered until
        // unRegisterVolumeListener runs, whichever screen registered them.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxLevel(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    public int getLevel(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    /**
     * Throws when the level is out of range or the device refuses it (e.g. in Do Not Disturb).
     */
    public void setVolumeLevel(int stream, int level) {
        if (level < 0 || level > getMaxLevel(stream))
            throw new IllegalArgumentException("volume level " + level);
        // Flag 0 changes the level without showing the system volume UI or playing a sound; e.g.
        // with max 15, levels 0 to 15 pass and 16 throws above.
        audioManager.setStreamVolume(stream, level, 0);
    }

    /**
     * With notifyNow the listener gets the current level at once.
     */
    public void registerVolumeListener(final int stream, final VolumeListener listener, boolean notifyNow) {
        // Removing any earlier receiver for this listener first keeps it from being called twice
        // per change.
        unRegisterVolumeListener(stream, listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without the extra reads as -1 and is ignored; the level passed on is
                // re-read from AudioManager, not taken from the intent.
                if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == stream)
                    listener.onChangeIndex(stream, getLevel(stream), getMaxLevel(stream));
            }
        };
        receivers.put(listener, receiver);
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        // From API 33 the exported flag is passed explicitly, since the broadcast comes from the
        // system and not from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
        if (notifyNow)
            listener.onChangeIndex(stream, getLevel(stream), getMaxLevel(stream));
    }

    public void unRegisterVolumeListener(int stream, VolumeListener listener) {
        BroadcastReceiver receiver = receivers.remove(listener);
        // An unknown listener is a no-op, so calling this twice is harmless.
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }
}
