/*
 * Parses a reply listing the user's scopes into a map from scope id to details and passes it to
 * onComplete. A returnCode of zero means success, and any other code goes to handleFailure with
 * the reply's errorMsg. Exceptions while reading, including those thrown by onComplete itself,
 * become failure code 1.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ScopeDetails;

import java.util.HashMap;
import java.util.Map;

public abstract class AOnGetUserScopesCallBack extends AClientCallBack
{
    @Override
    public void onResponseTemplate(JsonObject entity)
    {
        try
        {
            int returnCode = entity.get("returnCode").getAsInt();

            if(returnCode == 0)
            {
                Map<String, ScopeDetails> scopeMap = new HashMap<>();

                JsonArray scopesArr = entity.getAsJsonArray("scopes");
                // A reply without a scopes array still counts as success, and onComplete receives
                // an empty map.
                if (scopesArr != null)
                {
                    for (int index = 0; index < scopesArr.size(); index++)
                    {
                        JsonObject scopeObj = scopesArr.get(index).getAsJsonObject();

                        String scopeId = scopeObj.get("_id").getAsString();
                        String scopeName = scopeObj.get("scope").getAsString();
                        // Each scope needs _id, scope and desc. If any is missing, get returns
                        // null, the call throws, and the whole reply fails with code 1.
                        String scopeDescription = scopeObj.get("desc").getAsString();

                        ScopeDetails scopeDetails = new ScopeDetails(scopeId,
                                scopeName,
                                scopeDescription);

                        // A repeated scope id overwrites the earlier entry.
                        scopeMap.put(scopeId, scopeDetails);
                    }
                }
                onComplete(scopeMap);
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

    public abstract void onComplete(Map<String, ScopeDetails> scopes);
}
