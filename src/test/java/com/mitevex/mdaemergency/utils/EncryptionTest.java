/*
 * Checks Encryption's two string functions with the key {1, 2, 3}: encrypting ABCDEFG swaps B and
 * C, and decrypting that result restores ABCDEFG. It then runs checkEncryption and requires
 * exactly nine log entries under the tag checkEncryption, each containing equals:true.
 */
package com.mitevex.mdaemergency.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void keyPairsMoveCharactersAndDecryptionMovesThemBack() {
        assertEquals("ACBDEFG", Encryption.encryptionString("ABCDEFG", new byte[]{1, 2, 3}));
        assertEquals("ABCDEFG", Encryption.deEncryptionString("ACBDEFG", new byte[]{1, 2, 3}));

        Encryption.checkEncryption();
        List<ShadowLog.LogItem> checks = ShadowLog.getLogsForTag("checkEncryption");
        assertEquals(9, checks.size());
        for (ShadowLog.LogItem check : checks)
            assertTrue(check.msg, check.msg.contains("equals:true"));
    }
}
