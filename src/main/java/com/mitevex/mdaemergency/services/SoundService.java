/*
 * Plays queued raw sound resources one after another in a foreground service and stops itself when
 * the queue runs out. Callers use the static PlayFiles, which turns resource names into ids in a
 * shared static list and then starts the service. The service plays the head of that list, removes
 * it only when playback completes, and moves on to the next entry. When a new batch arrives while
 * sounds are still queued, a marker value in front of it becomes a two-second gap before the batch
 * plays.
 */
package com.mitevex.mdaemergency.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mitevex.mdaemergency.R;
import com.mitevex.mdaemergency.managers.MdaNotificationManager;
import com.mitevex.mdaemergency.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    static final String TAG = "SoundService";
    MediaPlayer mp;
    /**
     * Names of all fields in R.raw, used by PlayFiles to skip names that have no raw resource.
     */
    static ArrayList listRaws;
    static List<Integer> playlist = null;
    /**
     * A queue entry equal to -1 means a two-second silence instead of a sound.
     */
    private static final Integer PAUSE_VALUE = new Integer(-1);
    int index = 0;
    /**
     * True from the moment playNext starts an entry until the queue empties or an error occurs;
     * onStartCommand uses it to avoid starting a second player.
     */
    boolean isPlaying = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        Notification notification = MdaNotificationManager.buildMainNotification(getApplicationContext());
        if (notification != null) {
            startForeground(MdaNotificationManager.NOTIFICATION_STATUS_ID, notification);
        }
        // On a first start this call sets isPlaying, so the onStartCommand that follows does not
        // start playback again.
        playNext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Let it continue running until it is stopped.
        Log.i(TAG, "onStartCommand");
        Log.i(TAG, "isPlaying : " + isPlaying);
        // When sounds are already playing, new entries added by PlayFiles are reached through the
        // completion chain instead.
        if (isPlaying != true) {
            playNext();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void playNext() {
        Log.i(TAG, "playNext");
        // Stays null until PlayFiles runs, so a service started any other way, such as a sticky
        // restart after the process was killed, plays nothing and stops.
        if (playlist == null) {
            stopSelf();
            return;
        }
        synchronized (playlist) {
            if (playlist.size() == 0) {
                isPlaying = false;
                stopSelf();
                Log.i(TAG, "platList empty");
                return;
            }
            isPlaying = true;

            // The head entry stays in the queue while it plays and is removed in onCompletion,
            // which is also what its log line reads.
            if (playlist.get(0).equals(PAUSE_VALUE)) {
                Log.i(TAG, "PAUSE_VALUE");
                // The gap is posted to the main thread, so neither it nor the queue lock is held
                // while waiting.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    playlist.remove(0);
                    playNext();
                }, 2000);
            } else {
                mp = MediaPlayer.create  (this, playlist.get(0));
                mp.setOnCompletionListener(this);
                mp.setOnErrorListener(this);
                mp.setOnPreparedListener(this);
                mp.start();
                Log.i(TAG, "play :" + getResourceName(playlist.get(0)));
            }
        }

    }

    private static int getResID(Context c, String resName) {
        return Utils.getResourceId(c, resName, "raw", c.getPackageName());
    }

    private String getResourceName(int res) {
        return getResources().getResourceEntryName(res);
    }

    public static void initListRaw() {
        listRaws = new ArrayList();
        Field[] fields = R.raw.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            listRaws.add(fields[i].getName());
        }
    }

    /**
     * Appends the raw sounds named in fileNames to the shared queue and starts the service. The
     * first call also creates the queue and the name list.
     */
    public static void PlayFiles(Context c, List<String> fileNames, String first) {
        Log.i(TAG, "List = " + fileNames.toString());
        if (playlist == null) {
            playlist = Collections.synchronizedList(new ArrayList<Integer>());
            initListRaw();
        }
        synchronized (playlist) {
            if (playlist.size() == 0) {
                if (!Utils.isNullOrEmpty(first)) {
                    // Inserts into the caller's list, so fileNames must be modifiable whenever the
                    // queue is empty and first is set.
                    fileNames.add(0, first);
                }
            } else {
                // With one sound still queued, calling with two names gives [current, -1, idA,
                // idB], a gap and then the new batch.
                playlist.add(PAUSE_VALUE);
            }

            for (String file : fileNames) {
                if (listRaws.contains(file)) {
                    int id = getResID(c, "" + file);
                    if (id > 1) {
                        playlist.add(id);
                    }
                }
            }
        }
        Intent intent = new Intent(c, SoundService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            c.startForegroundService(intent);
        } else {
            c.startService(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion:" + getResourceName(playlist.get(0)));
        if (mp != null) {
            mp.release();
        }
        synchronized (playlist) {
            if (playlist.size() > 0) {
                playlist.remove(0);
            }
        }
        playNext();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "onPrepared");
    }

    /**
     * Returning false makes MediaPlayer call onCompletion, so a failed sound is dropped and the
     * queue moves on.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onError");
        isPlaying = false;
        return false;
    }
}
