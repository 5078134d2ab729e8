/*
 * Calls onComplete after the channel-settings removal reply when returnCode is zero. Otherwise it
 * calls handleFailure with the server's code and errorMsg. A malformed reply becomes code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnRemoveChannelSettingsCallBack extends AClientCallBack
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
