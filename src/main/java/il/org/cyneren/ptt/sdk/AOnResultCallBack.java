/*
 * Reports success or failure for a request that returns no data. A zero returnCode calls
 * onComplete, another code calls handleFailure with errorMsg, and a parse exception becomes code
 * 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnResultCallBack extends AClientCallBack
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
