/*
 * Resolves public addresses for servers and proxies from two caches. Proxy entries are read from
 * the database once, during construction, for the cluster named by the clusterName system
 * property. They are kept in memory under composite string keys, and addProxyServer can add more
 * at run time. Server config lists are loaded per type and cluster on first use and reloaded after
 * two minutes.
 */
package il.org.cyneren.ptt.api.proxy.manager;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.net.HostAndPort;

import il.org.cyneren.ptt.db.DBS;
import il.org.cyneren.ptt.db.ProxyServer;
import il.org.cyneren.ptt.db.ServerConfig;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ProxyServersManager {

	private static final Logger logger = Logger.getLogger(ProxyServersManager.class);

	private static ProxyServersManager _instance = null;

	private String clusterName = null;

	/**
	 * Keyed by "type:cluster"; the loader splits on ':' and passes the first two parts to
	 * getServerAddress. Entries expire two minutes after loading, so database changes show up
	 * within that window.
	 */
	private LoadingCache<String, ArrayList<ServerConfig<?>>> serversConfigCache = CacheBuilder.newBuilder()
			.expireAfterWrite(2, TimeUnit.MINUTES).build(new CacheLoader<String, ArrayList<ServerConfig<?>>>() {
				public ArrayList<ServerConfig<?>> load(String typeAndCluster) throws Exception {
					int index = 0;
					String[] parts = typeAndCluster.split(":");
					return new ArrayList<ServerConfig<?>>(DBS.INSTANCE.getServersConfigsTableManager()
							.getServerAddress(parts[index++], parts[index++], -1));
				}
			});

	/**
	 * No expiry or size limit is set, so an entry stays until another put uses the same key; the
	 * listener then logs the replaced entry.
	 */
	private Cache<String, ProxyServerCached> proxyServers = CacheBuilder.newBuilder()
			.removalListener(new RemovalListener<String, ProxyServerCached>() {
				public void onRemoval(RemovalNotification<String, ProxyServerCached> removalNotification) {
					logger.info("proxy server entry evicted: " + removalNotification.getKey() + ", "
							+ removalNotification.getValue());
				}
			}).build();

	private ProxyServersManager() {
		this.clusterName = System.getProperty("clusterName");
		loadProxyServers();
	}

	public static ProxyServersManager getInstance() {
		if (_instance == null) {
			_instance = new ProxyServersManager();
		}
		return _instance;
	}

	public void addProxyServer(String type, String clusterName, String countryCode, String cityName,
			String publicAddress, String publicPort, String targetAddress, String targetPort) {

		if (type == null || clusterName == null) {
			logger.warn("error adding proxy server, type or clusterName not provided");
			return;
		}

		ProxyServerCached srv = new ProxyServerCached();
		srv.setPublicAddress(publicAddress);
		srv.setPublicPort(publicPort);
		srv.setTargetAddress(targetAddress);
		srv.setTargetPort(targetPort);

		// Only the key parts are normalized; the stored address and port strings keep their given
		// form.
		type = normalizeKey(type);
		clusterName = normalizeKey(clusterName);
		countryCode = normalizeKey(countryCode);
		cityName = normalizeKey(cityName);

		// Ending the key with the public address lets getProxyServerPublicAddress match it against
		// a normalized client address.
		String key = type + clusterName + targetAddress + targetPort + publicAddress;

		proxyServers.put(key, srv);

		logger.info("proxy server added, key: " + key + ", " + srv);

		if (countryCode != null) {
			key = type + clusterName + targetAddress + targetPort + countryCode + (cityName == null ? "" : cityName);

			proxyServers.put(key, srv);

			logger.info("proxy server added, key: " + key + ", " + srv);
		}
	}
	
	/**
	 * Chooses one config at random from the cached list, so repeated calls may return different
	 * servers. Returns null when the list is empty or the chosen config has no public address.
	 */
	public HostAndPort getServerPublicAddress(String type, String clusterName) {

		ArrayList<ServerConfig<?>> servers = serversConfigCache.getUnchecked(type + ":" + clusterName);

		String serverAddress = servers.isEmpty() ? null
				: servers.get(RandomUtils.nextInt(0, servers.size())).getPublicServerAddress();

		return serverAddress == null ? null : HostAndPort.fromString(serverAddress);
	}

	/**
	 * Needs an exact string match with a config's stored public address.
	 */
	public boolean isServerPublicAddressInCluster(String type, String clusterName, String publicAddress) {
		ArrayList<ServerConfig<?>> servers = serversConfigCache.getUnchecked(type + ":" + clusterName);

		for (ServerConfig<?> server : servers) {
			if (server.getPublicServerAddress().equals(publicAddress)) {
				return true;
			}
		}

		return false;
	}

	public String getProxyServerPublicAddress(String type, String clusterName, String targetAddress, String targetPort,
			String countryCode, String cityName, String clientRemoteAddress) {

		type = normalizeKey(type);
		clusterName = normalizeKey(clusterName);
		clientRemoteAddress = normalizeAddress(clientRemoteAddress);

		String key = type + clusterName + targetAddress + targetPort + clientRemoteAddress;

		ProxyServerCached cachedServer = proxyServers.getIfPresent(key);

		if (cachedServer == null && countryCode != null) {

			countryCode = normalizeKey(countryCode);
			cityName = normalizeKey(cityName);

			key = type + clusterName + targetAddress + targetPort + countryCode + (cityName == null ? "" : cityName);

			cachedServer = proxyServers.getIfPresent(key);
		}

		if (cachedServer == null) {
			key = type + clusterName + targetAddress + targetPort + countryCode;

			cachedServer = proxyServers.getIfPresent(key);
		}

		String publicAddress = null;

		if (cachedServer != null) {
			// Returns a plain "address:port" string, not a HostAndPort.
			publicAddress = cachedServer.getPublicAddress() + ":" + cachedServer.getPublicPort();

			logger.info("proxy server found for key: " + key + ", " + cachedServer);
		} else {
			logger.debug("proxy server not found for type: " + type + ", countryCode: " + countryCode + ", cityName: "
					+ cityName + ", clientRemoteAddress: " + clientRemoteAddress);
		}

		return publicAddress;
	}

	/**
	 * Blank or null gives null; otherwise all whitespace is removed and the text is lowercased,
	 * e.g. " New York" becomes "newyork". A null part concatenated into a key shows up as the text
	 * "null".
	 */
	private String normalizeKey(String string) {
		return StringUtils.isBlank(string) ? null : string.replaceAll("\\s", "").toLowerCase();
	}

	private String normalizeAddress(String string) {

		if (string == null) {
			return null;
		}

		int startIndex = 0;
		int endIndex = string.length();

		boolean normalize = false;

		if (string.startsWith("/")) {
			startIndex = 1;
			normalize = true;
		}

		if (string.contains(":")) {
			endIndex = string.indexOf(":");
			normalize = true;
		}

		return normalize ? string.substring(startIndex, endIndex) : string;
	}

	/**
	 * Runs inside the constructor, so the first getInstance call does the database read;
	 * addProxyServer skips rows with a null type or cluster.
	 */
	private void loadProxyServers() {

		for (ProxyServer server : DBS.INSTANCE.getProxyServersTableManager().getAllServers(clusterName)) {
			addProxyServer(server.getType(), server.getClusterName(), server.getCountryCode(), server.getCityName(),
					server.getPublicAddress(), server.getPublicPort(), server.getTargetAddress(),
					server.getTargetPort());
		}
	}

	/**
	 * Prints how HostAndPort splits a "host:port" string into its parts.
	 */
	public static void main(String[] args) {
		HostAndPort hp = HostAndPort.fromString("100.100.1.100:8090");

		System.out.println("host: " + hp.getHost());
		System.out.println("port: " + hp.getPort());
		System.out.println("address: " + hp.toString());
	}

}
