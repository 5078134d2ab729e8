package com.mitevex.mdaemergency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.mitevex.mdaemergency.utils.ThreadWait;
import com.mitevex.mdaemergency.utils.TimeSpan;

import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The build joins the app's Java and Kotlin and the PTT SDK, and runs them on the Android host. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appJavaAndKotlinAndSdkRunOnTheHost() throws Exception {
        assertEquals(35, Build.VERSION.SDK_INT);

        TimeSpan span = new TimeSpan(new Date(0), new Date(90_000));
        assertEquals(1.5, span.totalMinutes, 0.0001);
        assertEquals(90_000, TimeSpan.getDiff(new Date(System.currentTimeMillis() + 90_000)).totalMilliseconds, 1000);

        CountDownLatch done = new CountDownLatch(1);
        ThreadWait.wait(10, () -> { done.countDown(); return kotlin.Unit.INSTANCE; });
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertEquals("ff0a", UDPVoiceResponseExtractor.expandToHex(new byte[]{-1, 10, 7}, 2));
        assertEquals("ab", UDPVoiceResponseExtractor.extractString(new byte[]{'a', 'b', 0, 'c'}, new int[]{0, 3}));
    }
}
