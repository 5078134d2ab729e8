/*
 * Manages token records grouped by server id. Listing and bulk deletion filter on serverId alone,
 * while adding iOS tokens is left to the concrete subclass.
 */
package il.org.cyneren.ptt.db;

import java.util.Collection;

public abstract class AConnectedUserTokensTableManager<DBRecord> extends ATableManager<DBRecord, ConnectedUserTokens<DBRecord>> {


    public abstract void addIosToken(String serverId, String iosToken);


    public Collection<ConnectedUserTokens<DBRecord>> getAllTokensByServerId(String serverId) {
        ConnectedUserTokens<DBRecord> filter = generateEntity();
        filter.setServerId(serverId, false);

        return getEntities(filter);
    }

    /**
     * Deletes with the same serverId-only filter that getAllTokensByServerId uses.
     */
    public void deleteAllTokensByServerId(String serverId) {
        ConnectedUserTokens<DBRecord> filter = generateEntity();
        filter.setServerId(serverId, false);

        deleteEntities(filter);
    }
}
