/*
 * Calls onComplete on returnCode zero and handleFailure otherwise. There is no catch, so a missing
 * returnCode or errorMsg throws to the caller.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnUpdateConfTypeCallback extends AClientCallBack
{
    @Override
    public void onResponseTemplate(JsonObject entity)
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

    public abstract void onComplete();
}
