package com.mitevex.mdaemergency;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build joins the app and the PTT SDK, and runs them on the Android 15 host. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appAndSdkRunOnTheHost() {
        assertEquals(35, Build.VERSION.SDK_INT);

        assertEquals("ff0a", UDPVoiceResponseExtractor.expandToHex(new byte[]{-1, 10, 7}, 2));
        assertEquals("ab", UDPVoiceResponseExtractor.extractString(new byte[]{'a', 'b', 0, 'c'}, new int[]{0, 3}));
    }
}
