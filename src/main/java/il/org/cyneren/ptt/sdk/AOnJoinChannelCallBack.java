/*
 * Receives a channel join's outcome: timeout, failure code and reason, or the joined channel id.
 */
package il.org.cyneren.ptt.sdk;

public interface AOnJoinChannelCallBack
{
    void onTimeout();

    void handleFailure(int error, String reason);

    void onComplete(String chId);
}
