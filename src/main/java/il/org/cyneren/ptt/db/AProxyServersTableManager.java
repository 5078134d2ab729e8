/*
 * Manages proxy server entries: it builds ProxyServer entities, adds a server only when no
 * identical entry exists, and lists all servers of one cluster.
 */
package il.org.cyneren.ptt.db;

import java.util.Collection;

abstract public class AProxyServersTableManager<DBRecord>  extends ATableManager<DBRecord, ProxyServer<DBRecord>> {
    /**
     * Each call creates a new ProxyServer around a new adapter, so every entity built here has its
     * own record.
     */
    @Override
    ProxyServer<DBRecord> generateEntity() {
        return new ProxyServer<DBRecord>(generateDBAdapter());
    }

    /**
     * type and protocol are stored by enum constant name, so neither may be null.
     */
    public String addProxyServer(ProxyServer.ProxyTypes type, String countryCode, String cityName, String publicAddress, String publicPort, String targetAddress, String targetPort, String clusterName, ProxyServer.ProxyProtocols protocol) {
        ProxyServer<DBRecord> proxyServer = generateEntity();

        proxyServer.setType(type.name(), false);
        proxyServer.setCountryCode(countryCode, false);
        proxyServer.setCityName(cityName, false);
        proxyServer.setPublicAddress(publicAddress, false);
        proxyServer.setPublicPort(publicPort, false);
        proxyServer.setTargetAddress(targetAddress, false);
        proxyServer.setTargetPort(targetPort, false);
        proxyServer.setClusterName(clusterName, false);
        proxyServer.setProtocol(protocol.name(), false);

        // The fully filled entity doubles as the query filter, so only an entry matching on all
        // nine fields counts as a duplicate; in that case nothing is saved and null is returned
        // instead of an id.
        if (DBRecordExists(proxyServer)) {
            return null;
        }

        save(proxyServer);
        return proxyServer.getId();
    }

    /**
     * Only the cluster name is set on the filter, so every server of that cluster is returned
     * whatever its other fields hold.
     */
    public Collection<ProxyServer<DBRecord>> getAllServers(String clusterName) {
        ProxyServer<DBRecord> proxyServer = generateEntity();
        proxyServer.setClusterName(clusterName, false);
        return getEntities(proxyServer);
    }
}
