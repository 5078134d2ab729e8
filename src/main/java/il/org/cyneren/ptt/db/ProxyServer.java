/*
 * Wraps a stored proxy server record. Each setter writes one named field through the inherited
 * setField and passes along the caller's unset flag. Each getter reads that field back with
 * getFieldValue and casts it to String. The FIELD constants are the stored key names, so any query
 * on these records must use the same strings.
 */
package il.org.cyneren.ptt.db;

public class ProxyServer<DBRecord> extends AEntity<DBRecord> {

  public static final String TARGER_PORT_FIELD = "targetPort";
  public static final String TARGET_ADDRESS_FIELD = "targetAddress";
  public static final String PUBLIC_PORT_FIELD = "publicPort";
  public static final String PUBLIC_ADDRESS_FILED = "publicAddress";
  public static final String CITY_NAME_FIELD = "cityName";
  public static final String COUNTRY_CODE_FIELD = "countryCode";
  public static final String TYPE_FIELD = "type";
  public static final String CLUSTER_NAME_FIELD = "clusterName";
  public static final String PROTOCOL_FIELD = "protocol";
  
  /**
   * The type names match ServerConfig's DIS, DSS and DCS strings.
   */
  public enum ProxyTypes {
    dis, dss, dcs
  }

  /**
   * setProtocol takes a plain String, so nothing here ties the stored value to these constants.
   */
  public enum ProxyProtocols {
    tcp, udp
  }

  /**
   * Protected, so only this package or a subclass can build one, each around the adapter that
   * holds its record.
   */
  protected ProxyServer(ADbAdapter<DBRecord> i_DbAdapter) {
    super(i_DbAdapter);
  }
  
  public void setType(String i_Type, boolean i_IsUnset)
  {
    setField(TYPE_FIELD, i_Type, i_IsUnset);
  }
  
  public void setCountryCode(String i_CountryCode, boolean i_IsUnset)
  {
    setField(COUNTRY_CODE_FIELD, i_CountryCode, i_IsUnset);
  }
  
  public void setCityName(String i_CityName, boolean i_IsUnset)
  {
    setField(CITY_NAME_FIELD, i_CityName, i_IsUnset);
  }

  public void setPublicAddress(String i_PublicAddress, boolean i_IsUnset)
  {
    setField(PUBLIC_ADDRESS_FILED, i_PublicAddress, i_IsUnset);
  }
  
  /**
   * Ports are kept as text: a caller holding an int must convert it, and getPublicPort returns the
   * same string.
   */
  public void setPublicPort(String i_PublicPort, boolean i_IsUnset)
  {
    setField(PUBLIC_PORT_FIELD, i_PublicPort, i_IsUnset);
  }
  
  public void setTargetAddress(String i_TargetAddress, boolean i_IsUnset)
  {
    setField(TARGET_ADDRESS_FIELD, i_TargetAddress, i_IsUnset);
  }
  
  public void setTargetPort(String i_TargetPort, boolean i_IsUnset)
  {
    setField(TARGER_PORT_FIELD, i_TargetPort, i_IsUnset);
  }
  
  public void setClusterName(String i_ClusterName, boolean i_IsUnset)
  {
    setField(CLUSTER_NAME_FIELD, i_ClusterName, i_IsUnset);
  }
  
  public void setProtocol(String i_Protocol, boolean i_IsUnset)
  {
    setField(PROTOCOL_FIELD, i_Protocol, i_IsUnset);
  }
  
  public String getType()
  {
    // The cast means a field stored with another type throws ClassCastException here, while a null
    // value passes through as null.
    return (String)getFieldValue(TYPE_FIELD);
  }
  
  public String getCountryCode()
  {
    return (String)getFieldValue(COUNTRY_CODE_FIELD);
  }

  public String getCityName()
  {
    return (String)getFieldValue(CITY_NAME_FIELD);
  }
  
  public String getPublicAddress()
  {
    return (String)getFieldValue(PUBLIC_ADDRESS_FILED);
  }
  
  public String getPublicPort()
  {
    return (String)getFieldValue(PUBLIC_PORT_FIELD);
  }
  
  public String getTargetAddress()
  {
    return (String)getFieldValue(TARGET_ADDRESS_FIELD);
  }
  
  public String getTargetPort()
  {
    return (String)getFieldValue(TARGER_PORT_FIELD);
  }
  
  public String getClusterName()
  {
    return (String)getFieldValue(CLUSTER_NAME_FIELD);
  }
  
  public String getProtocol()
  {
    return (String)getFieldValue(PROTOCOL_FIELD);
  }
  
}
