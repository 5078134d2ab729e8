/*
 * Parses a server reply that lists the user's scope invitations into a map keyed by invitation id
 * and passes it to the subclass's onComplete. A returnCode of zero means success. Any other code
 * goes to handleFailure together with the reply's errorMsg. Any exception while reading the reply,
 * such as a missing key or an unknown status name, is caught and reported as failure code 1 with
 * the exception's message.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.EUserInvitationState;
import il.org.cyneren.ptt.sdk.entities.ScopeInvitationDetails;

import java.util.HashMap;
import java.util.Map;

public abstract class AOnGetUserScopeInvitationsCallback extends AClientCallBack
{
    @Override
    public void onResponseTemplate(JsonObject entity)
    {
        try
        {
            int returnCode = entity.get("returnCode").getAsInt();

            if(returnCode == 0)
            {
                Map<String, ScopeInvitationDetails> scopeInviationsMap = new HashMap<>();

                // If the reply has no invitations array, Gson returns null here, the size() call
                // below throws, and the catch reports code 1.
                JsonArray invitationsArr = entity.getAsJsonArray("invitations");
                for(int index=0; index<invitationsArr.size(); index++)
                {
                    JsonObject invitationObj = invitationsArr.get(index).getAsJsonObject();

                    String invitationId = invitationObj.get("_id").getAsString();
                    String scopeId = invitationObj.get("scopeId").getAsString();
                    String name = invitationObj.get("name").getAsString();
                    // Enum valueOf needs the exact constant name, so a status string with
                    // different case or spelling throws IllegalArgumentException and ends in
                    // failure code 1.
                    EUserInvitationState status = EUserInvitationState.valueOf(invitationObj.get("status").getAsString());


                    ScopeInvitationDetails scopeInvitationDetails = new ScopeInvitationDetails(invitationId,
                                                                                               scopeId,
                                                                                               name,
                                                                                               status);

                    // The map is keyed by invitation id, so if two entries share an id the later
                    // one replaces the earlier.
                    scopeInviationsMap.put(invitationId, scopeInvitationDetails);
                }
                // This call is inside the try, so an exception thrown by the subclass's onComplete
                // is also caught and reported through handleFailure with code 1.
                onComplete(scopeInviationsMap);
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

    public abstract void onComplete(Map<String, ScopeInvitationDetails> scopeInvitations);
}
