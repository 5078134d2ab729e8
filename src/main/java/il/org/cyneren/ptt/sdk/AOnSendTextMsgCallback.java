/*
 * Handles the reply to a sent text message. On success it passes the server's message id, the
 * stored send time and the server time to onComplete. Failures, timeouts and parse errors, which
 * become code 1, go to handleFailure and onTimeout. Both of these are empty here, so they are
 * dropped unless a subclass overrides them.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

/**
 * @hide
 */
public abstract class AOnSendTextMsgCallback extends AClientCallBack
{

    /**
     * Keeps the value given to the package constructor and echoes it unchanged in onComplete. It
     * stays 0 when the public no-argument constructor is used.
     */
    private long m_msgOrigTime;

    public AOnSendTextMsgCallback()
    {

    }

    AOnSendTextMsgCallback(long msgOrigTime)
    {
        m_msgOrigTime = msgOrigTime;
    }

    @Override
    public void onResponseTemplate(JsonObject entity)
    {
        try
        {
            int returnCode = entity.get("returnCode").getAsInt();

            if(returnCode == 0)
            {
                // Both msgId and msgSvrTime are required. If either is missing, the reply goes to
                // handleFailure with code 1 instead of onComplete.
                String msgId = entity.get("msgId").getAsString();
                long msgSvrTime = entity.get("msgSvrTime").getAsLong();
                onComplete(msgId, m_msgOrigTime, msgSvrTime);
            }
            else
            {
                handleFailure(returnCode, entity.get("errorMsg").getAsString());
            }
        }
        catch (Exception ex)
        {
            handleFailure(1, ex.getMessage());
        }
    }

    public abstract void onComplete(String msgId, long msgOrigTime, long msgSvrTime);

    @Override
    public void onTimeout(){}

    @Override
    public void handleFailure(int code, String log){}
}
