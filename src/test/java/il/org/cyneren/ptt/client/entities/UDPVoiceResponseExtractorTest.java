/*
 * Checks that extractInteger reads two-byte values whole: bytes 1 and 44 give 1 × 256 + 44 = 300,
 * and bytes 0 and (byte) 200 give 200, so the low byte is read unsigned despite being -56 as a
 * Java byte.
 */
package il.org.cyneren.ptt.client.entities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UDPVoiceResponseExtractorTest {

    @Test
    public void twoByteValuesReadWhole() {
        byte[] response = new byte[20];
        response[16] = 1;
        response[17] = 44;
        response[18] = 0;
        response[19] = (byte) 200;
        assertEquals(300, UDPVoiceResponseExtractor.extractInteger(response, UDPVoiceResponseExtractor.RETURN_CODE_RANGE));
        assertEquals(200, UDPVoiceResponseExtractor.extractInteger(response, UDPVoiceResponseExtractor.MAX_IDLE_RANGE));
    }
}
