/*
 * Turns a pushed connect invitation into a typed call, passing the uCon, fname and lname fields as
 * id, name and last name. A missing field throws out of onComplete.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.IListener;

public abstract class AOnInvitedToConnectListener implements IListener
{
    @Override
    public void onComplete(JsonObject entity) throws Exception
    {
        onComplete(entity.get("uCon").getAsString(),
                   entity.get("fname").getAsString(),
                   entity.get("lname").getAsString());
    }

    public abstract void onComplete(String id, String name, String lastName);
}
