/*
 * Turns a pushed scope invitation into a typed call, passing the uScopeInvite, scope and name
 * fields as invite id, scope id and scope name. A missing field throws.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonObject;

import il.org.cyneren.ptt.client.listeners.IListener;

public abstract class AOnInvitedToScopeListener implements IListener
{
    @Override
    public void onComplete(JsonObject entity) throws Exception
    {
        onComplete(entity.get("uScopeInvite").getAsString(),
                   entity.get("scope").getAsString(),
                   entity.get("name").getAsString());
    }

    public abstract void onComplete(String uScopeInvite, String scopeId, String scopeName);
}
