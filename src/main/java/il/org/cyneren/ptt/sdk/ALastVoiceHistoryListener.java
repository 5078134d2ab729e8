package il.org.cyneren.ptt.sdk;

import il.org.cyneren.ptt.sdk.entities.IMessage;
import il.org.cyneren.ptt.sdk.entities.VoiceMessage;

/**
 * Gets the newest message of a channel once the server reports new voice history there (see
 * ASDKManager.registerLastVoiceHistoryListener); null when that message is not a voice one.
 */
public abstract class ALastVoiceHistoryListener extends AOnGetMsgCallback {

    @Override
    public void onComplete(IMessage[] _messages, boolean _hasMore) {
        VoiceMessage last = null;
        if (_messages != null && _messages.length > 0 && _messages[0] instanceof VoiceMessage) {
            last = (VoiceMessage) _messages[0];
        }
        onComplete(last);
    }

    public abstract void onComplete(VoiceMessage historyRecord);
}
