/*
 * Checks that SessionHelper sees a token stored through LocalDataManager after init: after
 * clearSession the session is invalid, and storing token-9 makes it valid with getToken returning
 * it.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    @Test
    public void aTokenStoredAfterStartMakesTheSessionValid() {
        SharedData.init(RuntimeEnvironment.getApplication());
        LocalDataManager.clearSession();
        SessionHelper.init();
        assertFalse(SessionHelper.getInstance().isSessionValid());

        // The token is stored only after SessionHelper.init, so the helper must read it from
        // storage at call time rather than only at start.
        LocalDataManager.storeToken("token-9");
        assertTrue(SessionHelper.getInstance().isSessionValid());
        assertEquals("token-9", SessionHelper.getInstance().getToken());
    }
}
