/*
 * Holds one speech-to-text outcome.
 */
package com.mitevex.mdaemergency.voice_record;

import com.mitevex.mdaemergency.utils.Utils;

public class STTResult {
    public String resultText;
    public float seconds;
    public String errorMessage;

    /**
     * Only non-empty resultText counts; errorMessage is ignored.
     */
    public boolean success() {
        return !Utils.isNullOrEmpty(resultText);
    }
}
