/*
 * Checks that PreferencesManager.getInt reads back both an int stored as an int and a number
 * stored as text.
 */
package il.org.cyneren.ptt.sdk_mada_android;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesManagerTest {

    @Test
    public void anIntegerPutIsReadBack() {
        PreferencesManager preferences = new PreferencesManager(RuntimeEnvironment.getApplication(), "test");
        preferences.put("volume", 7);
        preferences.put("level", "3");
        assertEquals(7, preferences.getInt("volume"));
        // Stored as the string "3", the value still comes back from getInt as the int 3.
        assertEquals(3, preferences.getInt("level"));
    }
}
