/*
 * Handles the reply to an open-channel request in two steps. A successful reply gives a channel id
 * and server, and the stored manager is then asked to enter that channel. The join outcome is
 * routed back so the subclass gets one onComplete or handleFailure for the whole operation. A
 * non-zero returnCode, or any exception while reading, fails before the join is attempted.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.api.utils.ACodes;

public abstract class AOnOpenChannelCallBack extends AClientCallBack
{
    /**
     * Set through setManager before any response arrives. If it is still null, the enterChannel
     * call throws, and the catch reports code 1.
     */
    private ASDKManager m_Manager;

    void setManager(ASDKManager manager)
    {
        m_Manager = manager;
    }

    @Override
    public void onResponseTemplate(JsonObject entity)
    {
        try
        {
            int returnCode = entity.get("returnCode").getAsInt();

            if(returnCode == 0)
            {
                String channel = entity.get("chId").getAsString();
                String chSvr = entity.get("chSvr").getAsString();
                // chId, chSvr and validFor must all be present. If one is missing the read throws,
                // no join is started, and the failure is reported with code 1.
                int validFor = entity.get("validFor").getAsInt();

                // Success is reported only after the join finishes. Opening the channel alone does
                // not call onComplete.
                m_Manager.enterChannel(channel,
                        chSvr,
                        new AOnJoinChannelCallBack()
                        {
                            @Override
                            public void onComplete(String chId)
                            {
                                AOnOpenChannelCallBack.this.onComplete(chId);
                            }

                            @Override
                            public void onTimeout()
                            {
                                // A join timeout is reported as an ordinary failure with
                                // ACodes.TIME_OUT, because this callback has no onTimeout of its
                                // own.
                                AOnOpenChannelCallBack.this.handleFailure(ACodes.TIME_OUT, "timeOut");
                            }

                            @Override
                            public void handleFailure(int error, String reason)
                            {
                                AOnOpenChannelCallBack.this.handleFailure(error, reason);
                            }
                        });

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

    public abstract void onComplete(String chId);
}
