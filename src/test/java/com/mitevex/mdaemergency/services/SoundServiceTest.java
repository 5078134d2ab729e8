/*
 * Tests the static playlist that PlayFiles fills with raw resource ids and the SoundService that
 * plays through it. Each test first sets SoundService.playlist to null because the list is static,
 * shared by the tests and the service. Each raw item is registered with ShadowMediaPlayer as
 * lasting 100 ms, so idling the main looper 100 ms ends one item; the tests read the head of the
 * list to see the current item and check that the service stops itself once the list is empty.
 */
package com.mitevex.mdaemergency.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mitevex.mdaemergency.BackendTest;
import com.mitevex.mdaemergency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest extends BackendTest {

    @Test
    public void playsTheGivenRawItemsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        SoundService.playlist = null;
        List<Integer> played = new ArrayList<>();
        // Registers each item's android.resource URI with a 100 ms duration and no preparation
        // delay, so the shadow player can play it.
        for (int sound : new int[]{R.raw.ptt4, R.raw.m2, R.raw.m1})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        // Adds an entry for each MediaPlayer the shadow creates, so played counts players, one per
        // item.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(null));

        // no_such_sound has no raw resource and is left out, and the third argument ptt4 goes
        // ahead of the listed names, giving ptt4, m2, m1.
        SoundService.PlayFiles(app, new ArrayList<>(Arrays.asList("m2", "no_such_sound", "m1")), "ptt4");
        assertEquals(Arrays.asList(R.raw.ptt4, R.raw.m2, R.raw.m1), SoundService.playlist);
        SoundService service = Robolectric.buildService(SoundService.class, shadowOf(app).getNextStartedService()).create().get();
        List<Integer> order = new ArrayList<>();
        // Each pass records the item at the head of the list, then idles 100 ms so it ends and the
        // next one moves to the head.
        for (int i = 0; i < 3; i++) {
            order.add(SoundService.playlist.get(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(Arrays.asList(R.raw.ptt4, R.raw.m2, R.raw.m1), order);
        // Three players were created for three items, one each.
        assertEquals(3, played.size());
        assertTrue(SoundService.playlist.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aBatchQueuedWhilePlayingFollowsAfterAGapThatLeavesTheMainThreadFree() {
        Application app = RuntimeEnvironment.getApplication();
        SoundService.playlist = null;
        for (int sound : new int[]{R.raw.m2, R.raw.m1})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        SoundService.PlayFiles(app, new ArrayList<>(Arrays.asList("m2")), null);
        SoundService service = Robolectric.buildService(SoundService.class, shadowOf(app).getNextStartedService()).create().get();
        // m1 is queued while m2, started just above, is still playing.
        SoundService.PlayFiles(app, new ArrayList<>(Arrays.asList("m1")), null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms m2 has ended and a -1 entry stands ahead of m1, marking the gap before the
        // queued batch.
        assertEquals(Arrays.asList(-1, R.raw.m1), SoundService.playlist);
        // The gap runs on the looper rather than blocking it, so idling 2000 ms more passes it and
        // leaves m1 at the head.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList(R.raw.m1), SoundService.playlist);
        // m1's 100 ms ends, the list is empty and the service has stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(SoundService.playlist.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStickyRestartWithNothingQueuedStops() {
        SoundService.playlist = null;
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // A null intent with no playlist, as on a sticky restart, makes the service stop itself at
        // once.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
