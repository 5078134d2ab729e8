/*
 * Manages channel records identified by their member list. A channel stores its members, its
 * last-message time, and a SHA-1 fingerprint of the sorted, concatenated member ids, so lookups by
 * members match regardless of member order. Paged and sorted queries are left abstract for the
 * concrete storage.
 */
package il.org.cyneren.ptt.db;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.codec.binary.Hex;

public abstract class AChannelsTableManager<DBRecord> extends ATableManager<DBRecord, Channel<DBRecord>> {

    public abstract Collection<Channel<DBRecord>> getChannels(String[] membersIds, Integer skip, Integer limit);

    public abstract Collection<Channel<DBRecord>> getChannels(String[] membersIds, Integer skip, Integer limit, String[] sortBy, Boolean ascending);

    public abstract Collection<Channel<DBRecord>> getChannelsContainingAllMembers(String[] members);

    public abstract Collection<Channel<DBRecord>> getChannelsByIds(String[] ids, Integer skip, Integer limit);

    public abstract Collection<Channel<DBRecord>> getChannelsByIds(String[] ids, Integer skip, Integer limit, String[] sortBy, Boolean ascending);

    /**
     * Sorts the array in place, so the caller's array is reordered, then hashes the concatenation
     * with no separator and returns lowercase hex. Example: {"b","a"} and {"a","b"} both hash the
     * string "ab".
     */
    private static String calcSHA1(String[] array) throws NoSuchAlgorithmException {

        Arrays.sort(array);

        StringBuilder sb = new StringBuilder();

        for (String s : array){
            sb.append(s);
        }
        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        mDigest.reset();
        mDigest.update(sb.toString().getBytes());
        return new String(Hex.encodeHex(mDigest.digest()));
    }


    /**
     * The same array goes to setMembersIds and is then sorted in place by calcSHA1.
     * lastMessageTime starts at Channel.NEVER until updateLastMsgTime is called.
     */
    public String openChannel(String[] membersIds) throws NoSuchAlgorithmException {
        Channel<DBRecord> entity = generateEntity();
        entity.setMembersIds(membersIds, false);
        entity.setlastMessageTime(Channel.NEVER, false);
        entity.setMembersSHA1(calcSHA1(membersIds), false);
        save(entity);

        return entity.getId();
    }

    /**
     * Loads the channel by id, sets the new time, and saves the whole entity back.
     */
    public void updateLastMsgTime(String channelId, long msgTime) {
        Channel<DBRecord> channel = getChannel(channelId);
        channel.setlastMessageTime(msgTime, false);
        save(channel);
    }


    public Channel<DBRecord> getChannel(String channelId) {
        Channel<DBRecord> channel = generateEntity();
        channel.setId(channelId);
        return getDBRecord(channel);
    }

    /**
     * Finds the channel whose stored fingerprint equals the hash of these members, so member order
     * does not matter; this also sorts the given array.
     */
    public Channel<DBRecord> getChannel(String[] membersIds) throws NoSuchAlgorithmException {
        Channel<DBRecord> channel = generateEntity();
        channel.setMembersSHA1(calcSHA1(membersIds), false);
        return getDBRecord(channel);
    }

    public boolean channelExists(String[] membersIds) throws NoSuchAlgorithmException {
        return (getChannel(membersIds) != null);
    }


}
