/*
 * Calls onComplete for a set-channel-settings reply whose returnCode is zero, and handleFailure
 * with the code and errorMsg for any other value. A reply that cannot be parsed fails with code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnSetChannelSettingsCallBack extends AClientCallBack
{
    @Override
    public void onResponseTemplate(JsonObject entity)
    {
        try
        {
            int returnCode = entity.get("returnCode").getAsInt();

            if(returnCode == 0)
            {
                onComplete();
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

    public abstract void onComplete();
}
