/*
 * Stores channel keys: records that pair a session id with a channel id, using the inherited
 * ATableManager operations. Each method builds a blank ChannelKey through generateEntity and fills
 * in only the fields it works with. It then hands that entity to the inherited save, getEntities,
 * getDBRecord, DBRecordExists or deleteEntities call.
 */
package il.org.cyneren.ptt.db;

import java.util.Collection;

public abstract class AChannelKeysTableManager<DBRecord> extends ATableManager<DBRecord, ChannelKey<DBRecord>> {
    /**
     * Despite the getter name, this builds a new entity, saves it, and returns the id read after
     * save; it does not look up an existing key for the pair.
     */
    public String getChannelKey(String sessionId, String channelId) {
        ChannelKey<DBRecord> entity = generateEntity();
        entity.setChannelId(channelId, false);
        entity.setSessionId(sessionId, false);

        save(entity);

        return entity.getId();
    }

    /**
     * Matches on sessionId alone, returning what getEntities yields for that session.
     */
    public Collection<ChannelKey<DBRecord>> getChannelsKeys(String sessionId) throws InstantiationException, IllegalAccessException {
        ChannelKey<DBRecord> channelKey = generateEntity();
        channelKey.setSessionId(sessionId, false);
        return getEntities(channelKey);
    }

    public String getChannelIdByKey(String channelKeyId) throws IllegalAccessException, InstantiationException {
        ChannelKey<DBRecord> channelKey = generateEntity();
        channelKey.setId(channelKeyId);
        // Returns null when no record has this key id; otherwise returns the channel id stored
        // with it.
        if (getDBRecord(channelKey) != null)
            return getDBRecord(channelKey).getChannelId();
        return null;
    }

    public ChannelKey<DBRecord> getChannelKey(String channelKeyId) throws IllegalAccessException, InstantiationException {
        ChannelKey<DBRecord> channelKey = generateEntity();
        channelKey.setId(channelKeyId);
        return getDBRecord(channelKey);
    }

    /**
     * Matches on the key id alone.
     */
    public boolean channelKeyExists(String channelKeyId) throws InstantiationException, IllegalAccessException {
        ChannelKey<DBRecord> channelKey = generateEntity();
        channelKey.setId(channelKeyId);
        return DBRecordExists(channelKey);
    }

    /**
     * Matches on channelId alone, giving the keys of every session held for that channel.
     */
    public Iterable<ChannelKey<DBRecord>> getChannelsKeysByChannelId(String channelId) throws InstantiationException, IllegalAccessException {
        ChannelKey<DBRecord> channelKey = generateEntity();
        channelKey.setChannelId(channelId, false);
        return getEntities(channelKey);
    }

    /**
     * Deletes using an entity whose only field is the key id.
     */
    public void deleteChannelKey(String channelKeyId) throws InstantiationException, IllegalAccessException {
        ChannelKey channelKey = generateEntity();
        channelKey.setId(channelKeyId);
        deleteEntities(channelKey);
    }
}
