/*
 * Wraps a server configuration record: type, server number, listening ports, public and internal
 * addresses, multicast address and port, a test key, a version and a start timestamp. Setters are
 * package-private and the getters are public, so code outside this package can read a
 * configuration but cannot change it through this class. Each accessor writes or reads one stored
 * key through the inherited setField and getFieldValue.
 */
package il.org.cyneren.ptt.db;

import java.util.ArrayList;

public class ServerConfig<DBRecord> extends AEntity<DBRecord> {

  private static final String TYPE_FIELD = "type";
  /**
   * Key names stay private except CLUSTER_NAME_FIELD, the only one code outside this class can
   * refer to.
   */
  private static final String VERSION = "version";
  private static final String START_TS = "startTS";
  private static final String TEST_KEY_FIELD = "testKey";
  private static final String LISTENING_PORT_DCS_FIELD = "listeningPortDcs";
  private static final String LISTENING_PORT_FIELD = "listeningPort";
  private static final String INTERNAL_SERVER_ADDRESSES_FIELD = "internalServerAddresses";
  private static final String PUBLIC_SERVER_ADDRESS_FIELD = "publicServerAddress";
  public static final String CLUSTER_NAME_FIELD = "clusterName";
  private static final String SERVER_NUMBER_FIELD = "serverNumber";
  private static final String MULTICAST_ADDRESS = "multicastAddress";
  /**
   * getMulticastPort reads the key "multicatsPort" exactly as spelled here, so any other writer of
   * these records must use the same string.
   */
  private static final String MULTICAST_PORT = "multicatsPort";
  
  /**
   * Values for setType; they are the same strings as the ProxyServer.ProxyTypes names.
   */
  public static final String DIS = "dis";
  public static final String DSS = "dss";
  public static final String DCS = "dcs";
  
  ServerConfig(ADbAdapter<DBRecord> i_DbAdapter) {
    super(i_DbAdapter);
  }
  
  void setServerNumber(int i_ServerNumber, boolean i_IsUnset)
  {
    setField(SERVER_NUMBER_FIELD, i_ServerNumber, i_IsUnset);
  }
  
  void setListeningPort(int i_ListeningPort, boolean i_IsUnset)
  {
    setField(LISTENING_PORT_FIELD, i_ListeningPort, i_IsUnset);
  }
  
  void setListeningPortDcs(int i_ListeningPortDcs, boolean i_IsUnset)
  {
    setField(LISTENING_PORT_DCS_FIELD, i_ListeningPortDcs, i_IsUnset);
  }
  
  /**
   * The list is stored under one key as given, and getInternalServerAddresses later casts it to a
   * list of String.
   */
  void setInternalServerAddresses(ArrayList<Object> i_ServerAdd, boolean i_IsUnset)
  {
    setField(INTERNAL_SERVER_ADDRESSES_FIELD, i_ServerAdd, i_IsUnset);
  }
  
  void setPublicServerAddress(String i_ServerAdd, boolean i_IsUnset)
  {
    setField(PUBLIC_SERVER_ADDRESS_FIELD, i_ServerAdd, i_IsUnset);
  }
  
  void setClusterName(String i_ClusterName, boolean i_IsUnset)
  {
    setField(CLUSTER_NAME_FIELD, i_ClusterName, i_IsUnset);
  }
  
  void setType(String i_Type, boolean i_IsUnset)
  {
    setField(TYPE_FIELD, i_Type, i_IsUnset);
  }
  
  void setTestKey(String i_TestKey, boolean i_IsUnset)
  {
    setField(TEST_KEY_FIELD, i_TestKey, i_IsUnset);
  }
  
  void setVersion(String i_Version, boolean i_IsUnset)
  {
    setField(VERSION, i_Version, i_IsUnset);
  }
  
  /**
   * Kept as a long; getStartTS casts the stored value to Long, so it must read back as a Long.
   */
  void setStartTS(long i_StartTS, boolean i_IsUnset)
  {
    setField(START_TS, i_StartTS, i_IsUnset);
  }
  
  void setMulticastAddress(String i_MulticastAddress, boolean i_IsUnset)
  {
    setField(MULTICAST_ADDRESS, i_MulticastAddress, i_IsUnset);
  }
  
  void setMulticastPort(Integer i_MulticastPort, boolean i_IsUnset)
  {
    setField(MULTICAST_PORT, i_MulticastPort, i_IsUnset);
  }
  
  public String getType()
  {
    return (String)getFieldValue(TYPE_FIELD);
  }
  
  public int getServerNumber()
  {
    // Unboxes directly, so a null server number throws NullPointerException. The other numeric
    // getters return the boxed Integer or Long without unboxing.
    return ((Integer)getFieldValue(SERVER_NUMBER_FIELD)).intValue();
  }
  
  public String getClusterName()
  {
    return (String)getFieldValue(CLUSTER_NAME_FIELD);
  }
  
  public String getPublicServerAddress()
  {
    return (String)getFieldValue(PUBLIC_SERVER_ADDRESS_FIELD);
  }
  
  @SuppressWarnings("unchecked")
  public ArrayList<String> getInternalServerAddresses()
  {
    return (ArrayList<String>)getFieldValue(INTERNAL_SERVER_ADDRESSES_FIELD);
  }
  
  public Integer getListeningPortDcs()
  {
    return (Integer)getFieldValue(LISTENING_PORT_DCS_FIELD);
  }
  
  public Integer getListeningPort()
  {
    return (Integer)getFieldValue(LISTENING_PORT_FIELD);
  }
  
  public String getTestKey()
  {
    return (String)getFieldValue(TEST_KEY_FIELD);
  }
  
  public String getVersion()
  {
    return (String)getFieldValue(VERSION);
  }
  
  public Long getStartTS()
  {
    return (Long)getFieldValue(START_TS);
  }
  
  public String getMulticastAddress()
  {
    return (String)getFieldValue(MULTICAST_ADDRESS);
  }
  
  public Integer getMulticastPort()
  {
    return (Integer)getFieldValue(MULTICAST_PORT);
  }
  
}
