package com.mitevex.mdaemergency.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound resource once and releases the player.
 */
public class WavPlayer {
    private final Context context;
    private final int rawRes;

    public WavPlayer(Context context, int rawRes) {
        this.context = context;
        this.rawRes = rawRes;
    }

    /**
     * A sound the device can't play is skipped.
     */
    public void start() {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null)
            return;
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
