/*
 * Wraps a client session record: the user id, the scope id and scope list, device OS, iOS and
 * external tokens, city and country, cluster, language, API version, and creation and last keep
 * times. Every setter except setUserScopes takes an unset flag and writes one stored key through
 * setField. Each getter reads that key with getFieldValue and casts it to the type its setter
 * accepts. The stored keys are short, for example "kaT", "createT" and "apiVer", and queries on
 * these records must use them.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;
import java.util.List;

public class Session<DBRecord> extends AEntity<DBRecord> {

  public static final String CLUSTER_NAME_FIELD = "clusterName";
  public static final String CITY_NAME_FIELD = "cityName";
  public static final String COUNTRY_CODE_FIELD = "countryCode";
  public static final String DEVICE_OS_FIELD = "deviceOs";
  public static final String IOS_TOKEN_FIELD = "iosToken";
  public static final String EXT_TOKEN_FIELD = "extToken";
  /**
   * scopeId holds a single id while "scopes" holds a list; the two are set separately, and nothing
   * here keeps them consistent.
   */
  public static final String SCOPE_ID_FIELD = "scopeId";
  public static final String USER_SCOPES_FIELD= "scopes";
  public static final String LAST_KEEP_TIME_FIELD = "kaT";
  public static final String CREATION_TIME_FIELD = "createT";
  public static final String LANGUAGE_FIELD = "lang";
  public static final String API_VERSION_FIELD = "apiVer";
  public static final String USER_ID_FIELD = "userId";


  public Session(ADbAdapter<DBRecord> i_DbAdapter) {
    super(i_DbAdapter);
  }
  
  public void  setUserId(String i_UserId, boolean i_IsUnset)
  {
    setField(USER_ID_FIELD, i_UserId, i_IsUnset);
  }

  public void  setApiVersion(String i_ApiVersion, boolean i_IsUnset)
  {
    setField(API_VERSION_FIELD, i_ApiVersion, i_IsUnset);
  }

  public void  setLanguage(String i_Language, boolean i_IsUnset)
  {
    setField(LANGUAGE_FIELD, i_Language, i_IsUnset);
  }

  /**
   * Stored as a java.util.Date, and getCreationTime casts it back to Date, so the field must still
   * hold a Date when read.
   */
  public void  setCreationTime(Date i_CreationTime, boolean i_IsUnset)
  {
    setField(CREATION_TIME_FIELD, i_CreationTime, i_IsUnset);
  }

  public void  setLastKeepTime(Date i_LastKeepTime, boolean i_IsUnset)
  {
    setField(LAST_KEEP_TIME_FIELD, i_LastKeepTime, i_IsUnset);
  }

  public void  setScopeId(String i_ScopeId, boolean i_IsUnset)
  {
    setField(SCOPE_ID_FIELD, i_ScopeId, i_IsUnset);
  }

  public void  setExtToken(String i_ExtToken, boolean i_IsUnset)
  {
    setField(EXT_TOKEN_FIELD, i_ExtToken, i_IsUnset);
  }

  public void  setIosToken(String i_IosToken, boolean i_IsUnset)
  {
    setField(IOS_TOKEN_FIELD, i_IosToken, i_IsUnset);
  }

  public void  setDeviceOs(String i_DeviceOs, boolean i_IsUnset)
  {
    setField(DEVICE_OS_FIELD, i_DeviceOs, i_IsUnset);
  }

  public void  setCountryCode(String i_CountryCode, boolean i_IsUnset)
  {
    setField(COUNTRY_CODE_FIELD, i_CountryCode, i_IsUnset);
  }

  public void  setCityName(String i_CityName, boolean i_IsUnset)
  {
    setField(CITY_NAME_FIELD, i_CityName, i_IsUnset);
  }

  public void  setClusterName(String i_ClusterName, boolean i_IsUnset)
  {
    setField(CLUSTER_NAME_FIELD, i_ClusterName, i_IsUnset);
  }
  
  /**
   * Always passes false for the flag that the other setters take from their caller.
   */
  public void  setUserScopes(List<String> i_Scopes)
  {
    setField(USER_SCOPES_FIELD, i_Scopes, false);
  }

  public String  getUserId()
  {
    return (String)getFieldValue(USER_ID_FIELD);
  }

  public String  getApiVersion()
  {
    return (String)getFieldValue(API_VERSION_FIELD);
  }

  public String  getLanguage()
  {
    return (String)getFieldValue(LANGUAGE_FIELD);
  }

  public Date getCreationTime()
  {
    return (Date)getFieldValue(CREATION_TIME_FIELD);
  }

  public Date getLastKeepTime()
  {
    return (Date)getFieldValue(LAST_KEEP_TIME_FIELD);
  }

  public String  getScopeId()
  {
    return (String)getFieldValue(SCOPE_ID_FIELD);
  }

  public String  getExtToken()
  {
    return (String)getFieldValue(EXT_TOKEN_FIELD);
  }

  public String  getIosToken()
  {
    return (String)getFieldValue(IOS_TOKEN_FIELD);
  }

  public String  getDeviceOs()
  {
    return (String)getFieldValue(DEVICE_OS_FIELD);
  }

  public String  getCountryCode()
  {
    return (String)getFieldValue(COUNTRY_CODE_FIELD);
  }

  public String  getCityName()
  {
    return (String)getFieldValue(CITY_NAME_FIELD);
  }

  public String  getClusterName()
  {
    return (String)getFieldValue(CLUSTER_NAME_FIELD);
  }
  
  public List<String> getUserScopes()
  {
    // The cast is unchecked: element types are not verified here, so a mismatch only shows when an
    // element is used as a String.
    return (List<String>)getFieldValue(USER_SCOPES_FIELD);
  }
}
