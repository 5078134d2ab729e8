/*
 * Loads the server's configuration from a properties file and exposes it two ways: typed fields on
 * a DSConfig instance for the core settings, and lookups by key into the whole property set.
 * generateDSConfig(String) reads the file, rejects it if any mandatory key is absent, copies every
 * entry into the JVM system properties, then fills a new instance. The full Properties object and
 * the sync address live in static fields, so every instance sees the most recently loaded file.
 * The getConfValue and containsConfKey methods need such a load first, or they throw
 * NullPointerException on the null config.
 */
package il.org.cyneren.ptt.api.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DSConfig {

	private static final Logger logger = Logger.getLogger(DSConfig.class);
	private static final String PUBLIC_SERVER_ADDRESS = "publicServerAddress";
	private static final String LISTENING_PORT_USER = "listeningPort";
	private static final String DB_ADDRESS = "dbAddr";
	private static final String SERVER_NUMBER = "serverNumber";
	private static final String CLUSTER_NAME = "clusterName";
	private static final String INTERNAL_SERVER_ADDRESSES = "internalServerAddresses";
	public static final String RCD_ENABLE = "rcd.enable";
	public static final String RCD_HOME = "rcd.home";
	public static final String CHANNEL_MAX_IDLE_SEC = "channel.idle.max";
	public static final String CHANNEL_CLOSE_IDLE = "channel.idle.close";
	public static final String CLIENT_MAX_IDLE_UDP_SEC = "client.idle.max.udp";
	public static final String CLIENT_MAX_IDLE_TCP_SEC = "client.idle.max.tcp";
	public static final String CLIENT_MAX_IDLE_GRACE_UDP = "client.idle.grace.udp";
	public static final String CLIENT_MAX_IDLE_GRACE_TCP = "client.idle.grace.tcp";
	public static final String CLIENT_MAX_IDLE_GRACE_FCM = "client.idle.grace.fcm";
	private static final String MULTICAST_ADRESS = "multicastAddress";
	private static final String MULTICAST_PORT = "multicastPort";
	/**
	 * Loading fails if any of these is absent; other keys such as listeningPortDcs and
	 * internalServerAddresses are optional.
	 */
	private static final String[] mandatoryKeys = new String[] { SERVER_NUMBER,
			LISTENING_PORT_USER, DB_ADDRESS, PUBLIC_SERVER_ADDRESS,
			MULTICAST_ADRESS, MULTICAST_PORT, CLUSTER_NAME };
	private static final String LISTENING_PORT_DCS = "listeningPortDcs";

	private int listeningPortDcs;
	private int serverNumber;
	private int listeningPortUser;
	private String dbAddr;
	private ArrayList<Object> internalServerAddresses;
	private String publicServerAddress;
	private String multicastAddress;
	private int multicastPort;
	private String clusterName;
	/**
	 * Static, so each load replaces it for all instances; it stays null when the file has no
	 * pttSyncAddress key.
	 */
	private static String pttSyncAddress;

	private static final String PTT_SYNC_ADDRESS = "pttSyncAddress";

	private static Properties config;

	public static DSConfig generateDSConfig(String dsConfigFile)
			throws DipioException {
		Properties props = loadProperties(dsConfigFile);
		// Validation runs before the system properties are set, so a file missing mandatory keys
		// changes no system property.
		validateDSConfig(props);
		setSystemProperties(props);
		return generateDSConfig(props);
	}

	private static void setSystemProperties(Properties config) {
		for (Object key : config.keySet()) {
			String k = (String) key;
			// Properties.load stores only strings, so these casts hold for a loaded file; a key
			// already present among the system properties is overwritten.
			String v = (String) config.get(key);

			System.setProperty(k, v);
		}
	}

	/**
	 * read the values from the properties file
	 * 
	 * @param dsConfigFile
	 * @return
	 * @throws DipioException
	 */
	private static Properties loadProperties(String dsConfigFile)
			throws DipioException {
		Properties prop = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(dsConfigFile);
			prop = new Properties();
			prop.load(inputStream);
		} catch (FileNotFoundException fnf) {
			// A file that cannot be opened maps to the not-found code and other read failures to
			// the not-readable code; both carry the path and the underlying message as details.
			throw new DipioException(ACodes.DS_CONFIG_FILE_NOT_FOUND, dsConfigFile, fnf.getMessage());
		} catch (IOException e) {
			throw new DipioException(ACodes.DS_CONFIG_FILE_NOT_READABLE, dsConfigFile, e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.error("failed to close configuration file: "
							+ dsConfigFile, e);
				}
			}
		}

		return prop;
	}

	/**
	 * generates DSConfig object out of the given configuration properties
	 * 
	 * @param config
	 * @return
	 */
	private static DSConfig generateDSConfig(Properties config) {

		ArrayList<Object> internalServerAddresses = null;

		if (config.containsKey(INTERNAL_SERVER_ADDRESSES)) {
			// Splits on commas with any spaces around them, e.g. "hostA , hostB,hostC" gives three
			// entries; spaces at the very end of the value stay on the last entry.
			String[] addresses = config.getProperty(INTERNAL_SERVER_ADDRESSES)
					.split("[ ]*,[ ]*");

			internalServerAddresses = new ArrayList<Object>(
					Arrays.asList(addresses));
		}

		// A present but non-numeric value throws NumberFormatException, which is unchecked and is
		// not turned into a DipioException.
		Integer serverNumber = config.containsKey(SERVER_NUMBER) ? Integer
				.valueOf(config.getProperty(SERVER_NUMBER)) : null;
		// These Integer values are unboxed by the int setters; a null would throw there, but
		// validation has already ensured these keys exist.
		Integer listeningPortUser = config.containsKey(LISTENING_PORT_USER) ? Integer
				.valueOf(config.getProperty(LISTENING_PORT_USER))
				: null;
		// The DCS port is optional and becomes -1 when absent.
		int listeningPortDcs = config.containsKey(LISTENING_PORT_DCS) ? Integer
				.valueOf(config.getProperty(LISTENING_PORT_DCS)) : -1;
		String dbAddr = config.containsKey(DB_ADDRESS) ? config
				.getProperty(DB_ADDRESS) : null;
		String publicServerAddress = config.containsKey(PUBLIC_SERVER_ADDRESS) ? config
				.getProperty(PUBLIC_SERVER_ADDRESS) : null;
		String multicastAddress = config.containsKey(MULTICAST_ADRESS) ? config
				.getProperty(MULTICAST_ADRESS) : null;
		Integer multicastPort = config.containsKey(MULTICAST_PORT) ? Integer
				.valueOf(config.getProperty(MULTICAST_PORT)) : null;
		String clusterName = config.containsKey(CLUSTER_NAME) ? config
				.getProperty(CLUSTER_NAME) : null;
		pttSyncAddress = config.containsKey(PTT_SYNC_ADDRESS) ? config
				.getProperty(PTT_SYNC_ADDRESS) : null;

		// Replaces the static property set that getConfValue reads for every instance.
		DSConfig.config = config;
		DSConfig dsConfig = new DSConfig();
		dsConfig.setInternalServerAddresses(internalServerAddresses);
		dsConfig.setServerNumber(serverNumber);
		dsConfig.setListeningPortUser(listeningPortUser);
		dsConfig.setListeningPortDcs(listeningPortDcs);
		dsConfig.setPublicServerAddress(publicServerAddress);
		dsConfig.setMulticastAddress(multicastAddress);
		dsConfig.setMulticastPort(multicastPort);
		dsConfig.setClusterName(clusterName);
		dsConfig.setDbAddr(dbAddr);

		return dsConfig;
	}

	/**
	 * validates the configurations according to mandatory keys existing in the
	 * array mandatoryKeys
	 * 
	 * @param config
	 * @throws DipioException
	 */
	private static void validateDSConfig(Properties config)
			throws DipioException {
		// Gathers every missing key before failing, so one error names all of them, e.g. "[dbAddr,
		// multicastPort]".
		List<String> loseMandatoryKeys = new ArrayList<String>();
		for (String mandatoryKey : mandatoryKeys) {
			if (!config.containsKey(mandatoryKey)) {
				loseMandatoryKeys.add(mandatoryKey);
			}
		}
		if (!loseMandatoryKeys.isEmpty()) {
			throw new DipioException(ACodes.DS_CONFIG_FIELDS_MISSING_OR_INVALID, loseMandatoryKeys.toString(), "");
		}
	}

	public int getServerNumber() {
		return serverNumber;
	}

	public void setServerNumber(int serverNumber) {
		this.serverNumber = serverNumber;
	}

	public String getDbAddr() {
		return dbAddr;
	}

	public void setDbAddr(String dbAddr) {
		this.dbAddr = dbAddr;
	}

	public int getListeningPortUser() {
		return listeningPortUser;
	}

	public void setListeningPortUser(int listeningPortUser) {
		this.listeningPortUser = listeningPortUser;
	}

	public int getListeningPortDcs() {
		return listeningPortDcs;
	}

	public void setListeningPortDcs(int listeningPortDcs) {
		this.listeningPortDcs = listeningPortDcs;
	}

	/**
	 * returns the internal servers addresses of the cluster
	 * 
	 * @return
	 */
	public ArrayList<Object> getIntetrnalServerAddresses() {
		return internalServerAddresses;
	}

	public void setInternalServerAddresses(
			ArrayList<Object> internalServerAddresses) {
		this.internalServerAddresses = internalServerAddresses;
	}

	public String getPublicServerAddress() {
		return publicServerAddress;
	}

	public void setPublicServerAddress(String publicServerAddress) {
		this.publicServerAddress = publicServerAddress;
	}

	public void setMulticastAddress(String multicastAddress) {
		this.multicastAddress = multicastAddress;
	}

	public String getMulticastAddress() {
		return multicastAddress;
	}

	public void setMulticastPort(int multicastPort) {
		this.multicastPort = multicastPort;
	}

	public Integer getMulticastPort() {
		return multicastPort;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getPttSyncMsAddress() {
		return pttSyncAddress;
	}
	
	public String getConfValue(String key)
	{
		// Returns null when the key is absent.
		return config.getProperty(key);
	}
	
	public String getConfValue(String key,String val)
	{
		// The default is used only when the key is absent; a present value is returned unchanged.
		return config.containsKey(key) ? config.getProperty(key) :val ;
	}
	
	public boolean getConfValue(String key, boolean val)
	{
		// Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or "1"
		// yields false rather than the default.
		return config.containsKey(key) ? Boolean.parseBoolean(config.getProperty(key)) :val ;
	}
	
	public int getConfValue(String key, int val)
	{
		// A present value that is not a whole number, e.g. "10s", throws NumberFormatException
		// instead of falling back to the default.
		return config.containsKey(key) ? Integer.parseInt(config.getProperty(key)) :val ;
	}
	
	public short getConfValue(String key, short val)
	{
		// Values outside -32768 to 32767, e.g. "40000", throw NumberFormatException.
		return config.containsKey(key) ? Short.parseShort(config.getProperty(key)) :val ;
	}
	
	public boolean containsConfKey(String key)
	{
		return config.containsKey(key);
	}
}
