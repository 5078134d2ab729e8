/*
 * Calls onComplete when the scope-invitation status update reply has returnCode zero. Otherwise
 * handleFailure receives the code and errorMsg, and a malformed reply is reported as code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnSetUsersScopeInvitationStatusCallback extends AClientCallBack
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
