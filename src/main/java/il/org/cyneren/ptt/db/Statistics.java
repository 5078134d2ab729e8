/*
 * Wraps a statistics record: a map of named integer values for one server, identified by server
 * type and id, together with a time bucket, a time frame and an update time. Setters write each
 * value under its key through setField, and getters cast it back.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;
import java.util.Map;

public class Statistics<DBRecord> extends AEntity<DBRecord> {

  public static final String STAT_VALUES_FIELD = "values";
  public static final String TIME_BUCKET_FIELD = "bucket";
  public static final String TIME_FRAME_FIELD = "timeframe";
  public static final String SERVER_TYPE_FIELD = "srvType";
  public static final String SERVER_ID_FIELD = "srvId";
  public static final String UPDATE_TIME_FIELD = "svrTime";
  
  protected Statistics(ADbAdapter<DBRecord> i_DbAdapter) {
    super(i_DbAdapter);
  }

  public void setValues(Map<String, Integer> i_Values, boolean i_IsUnset)
  {
    // The map is written as one value under "values"; getValues casts it back without checking key
    // or value types.
    setField(STAT_VALUES_FIELD, i_Values, i_IsUnset);
  }
  
  public void setTimeBucket(String i_TimeBucket, boolean i_IsUnset)
  {
    setField(TIME_BUCKET_FIELD, i_TimeBucket, i_IsUnset);
  }
  
  public void setTimeFrame(String i_TimeFrame, boolean i_IsUnset)
  {
    setField(TIME_FRAME_FIELD, i_TimeFrame, i_IsUnset);
  }

  public void setServerType(String i_ServerType, boolean i_IsUnset)
  {
    setField(SERVER_TYPE_FIELD, i_ServerType, i_IsUnset);
  }
  
  public void setServerId(String i_ServerId, boolean i_IsUnset)
  {
    setField(SERVER_ID_FIELD, i_ServerId, i_IsUnset);
  }

  public void setUpdateTime(Date i_UpdateTime, boolean i_IsUnset)
  {
    setField(UPDATE_TIME_FIELD, i_UpdateTime, i_IsUnset);
  }
  
  @SuppressWarnings("unchecked")
  public Map<String, Integer> getValues()
  {
    return (Map<String, Integer>)getFieldValue(STAT_VALUES_FIELD);
  }

  
  public String getTimeBucket()
  {
    return (String)getFieldValue(TIME_BUCKET_FIELD);
  }
  
  public String getTimeFrame()
  {
    return (String)getFieldValue(TIME_FRAME_FIELD);
  }

  public String getServerType()
  {
    return (String)getFieldValue(SERVER_TYPE_FIELD);
  }
  
  public String getServerId()
  {
    return (String)getFieldValue(SERVER_ID_FIELD);
  }
  
  public Date getUpdateTime()
  {
    // Stored under "svrTime" and read back as Date, so the field must hold a Date.
    return (Date)getFieldValue(UPDATE_TIME_FIELD);
  }
  
  
  
}
