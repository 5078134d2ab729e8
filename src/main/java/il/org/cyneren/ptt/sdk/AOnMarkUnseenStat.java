/*
 * On a zero returnCode, passes that zero to onComplete, and otherwise passes the code and errorMsg
 * to handleFailure. There is no try/catch here, so a missing field throws to the caller.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

public abstract class AOnMarkUnseenStat extends AClientCallBack {


    @Override
    public void onResponseTemplate(JsonObject entity) {
        int returnCode = entity.get("returnCode").getAsInt();

        if(returnCode == 0)
        {
            onComplete(returnCode);
        }
        else
        {
            handleFailure(returnCode, entity.get("errorMsg").getAsString());
        }
    }

    public abstract void onComplete(int returnCode);
}
