/*
 * Decodes a binary reply by reading a request id and a return code from the fixed byte ranges
 * defined in UDPVoiceResponseExtractor. A zero code calls onComplete with the request id, and any
 * other code calls handleFailure. Nothing here catches exceptions from the extractor.
 */
package il.org.cyneren.ptt.sdk;

import il.org.cyneren.ptt.client.entities.UDPVoiceResponseExtractor;

public abstract class AOnRequestPttSessionCallBack extends ATCPVoiceClientCallBack
{
    @Override
    void onComplete(byte[] bytes)
    {
        String requestId = UDPVoiceResponseExtractor.extractString(bytes, UDPVoiceResponseExtractor.REQUEST_ID_RANGE);
        int returnCode = UDPVoiceResponseExtractor.extractInteger(bytes, UDPVoiceResponseExtractor.RETURN_CODE_RANGE);

        if (returnCode == 0)
        {
            onComplete(returnCode, requestId);
        }
        else
        {
            handleFailure(returnCode);
        }
    }

    @Override
    public abstract void handleFailure(int reason);

    public abstract void onComplete(int returnCode, String requestId);
}
