/*
 * Records and looks up running server configurations. logServerConfig updates the entry already
 * stored for the same type, cluster and server number, or creates one, and gives it a fresh test
 * key that no other entry holds. Lookups build a filter that leaves out each criterion passed as a
 * wildcard.
 */
package il.org.cyneren.ptt.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

abstract public class AServersConfigsTableManager<DBRecord>  extends ATableManager<DBRecord, ServerConfig<DBRecord>> {

    public String logServerConfig(int serverNumber, int listeningPort, int listeningDcsPort, ArrayList<Object> internalServerAddresses, String publicServerAddress, String multicastAddress, Integer multicastPort, String cluster, String serverType, String version, long startTs) {
        // The lookup uses getServerAddress, so "*" or -1 passed here act as wildcards; when
        // several entries match, the first one is updated.
        Iterable<ServerConfig<DBRecord>> dbRecord = getServerAddress(serverType, cluster, serverNumber);
        ServerConfig<DBRecord> serverConfigRecord = null;
        if(dbRecord.iterator().hasNext()){
            serverConfigRecord = dbRecord.iterator().next();
        }
        else{
            serverConfigRecord = generateEntity();
        }
        
        serverConfigRecord.setServerNumber(serverNumber, false);
        serverConfigRecord.setListeningPort(listeningPort, false);
        serverConfigRecord.setListeningPortDcs(listeningDcsPort, false);
        serverConfigRecord.setInternalServerAddresses(internalServerAddresses, false);
        serverConfigRecord.setPublicServerAddress(publicServerAddress, false);
        serverConfigRecord.setMulticastAddress(multicastAddress, false);
        serverConfigRecord.setMulticastPort(multicastPort, false);
        serverConfigRecord.setClusterName(cluster, false);
        serverConfigRecord.setType(serverType, false);
        serverConfigRecord.setVersion(version, false);
        serverConfigRecord.setStartTS(startTs, false);

        // A new random key is drawn until testKeyExists finds no entry holding it, and this
        // happens on every call, so an updated entry also gets a new key.
        String testKey;
        do {
            testKey = UUID.randomUUID().toString();
        } while (testKeyExists(testKey));
        serverConfigRecord.setTestKey(testKey, false);

        save(serverConfigRecord);
        return serverConfigRecord.getId();
    }

    // "*" for type or cluster and -1 for the server number mean "any"
    public Collection<ServerConfig<DBRecord>> getServerAddress(String serverType, String cluster, int serverNumber) {
        // The filter starts empty and each non-wildcard argument narrows it; ("*", "*", -1)
        // returns every stored configuration.
        ServerConfig<DBRecord> serverConfigRecord = generateEntity();
        if (!"*".equals(serverType)) {
            serverConfigRecord.setType(serverType, false);
        }

        if (!"*".equals(cluster)) {
            serverConfigRecord.setClusterName(cluster, false);
        }

        if (serverNumber != -1) {
            serverConfigRecord.setServerNumber(serverNumber, false);
        }

        return getEntities(serverConfigRecord);
    }

    /**
     * Any server number of the DSS type in the given cluster.
     */
    public Collection<ServerConfig<DBRecord>> getDSSServerAddress(String cluster) {
        return getServerAddress(ServerConfig.DSS, cluster, -1);
    }

    public Collection<ServerConfig<DBRecord>> getDCSServerAddress(String clusterId) {
        return getServerAddress(ServerConfig.DCS, clusterId, -1);
    }

    public ServerConfig<DBRecord> getServerConfig(String id) {
        ServerConfig<DBRecord> serverConfigRecord = generateEntity();
        serverConfigRecord.setId(id);
        return getDBRecord(serverConfigRecord);
    }

    /**
     * True when at least one stored entry has this test key.
     */
    public boolean testKeyExists(String testKey) {
        ServerConfig<DBRecord> serverConfigRecord = generateEntity();
        serverConfigRecord.setTestKey(testKey, false);
        return DBRecordExists(serverConfigRecord);
    }
}
