/*
 * Keeps one statistics record per time bucket, time frame, server type and server id, updating it
 * in place when it exists and creating it otherwise; reading statistics back is abstract.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

abstract public class AStatisticsTableManager<DBRecord>  extends ATableManager<DBRecord, Statistics<DBRecord>> {
    final private static Logger logger = Logger.getLogger(AStatisticsTableManager.class);


    /**
     * Same as the full overload, with the update time taken from the clock at the moment of the
     * call.
     */
    public String saveOrUpdateStatistics(Map<String, Integer> values, String timeBucket, String timeFrame, String serverType, String serverId) {
        return saveOrUpdateStatistics(values,timeBucket, timeFrame, serverType, serverId, new Date());
    }

    public String saveOrUpdateStatistics(Map<String, Integer> values, String timeBucket, String timeFrame, String serverType, String serverId, Date updateTime) {
        // The four key fields form a query-by-example filter for the existing record.
        Statistics<DBRecord> statsRecord = generateEntity();
        statsRecord.setTimeBucket(timeBucket, false);
        statsRecord.setTimeFrame(timeFrame, false);
        statsRecord.setServerType(serverType, false);
        statsRecord.setServerId(serverId, false);

        // The filter variable is replaced by the lookup result, so when nothing is found the key
        // fields must be set again on a new entity.
        statsRecord = getDBRecord(statsRecord);
        if(statsRecord == null){
            statsRecord = generateEntity();
            statsRecord.setTimeBucket(timeBucket,false);
            statsRecord.setTimeFrame(timeFrame,false);
            statsRecord.setServerType(serverType, false);
            statsRecord.setServerId(serverId, false);
        }
        // Values and update time are written whether the record was found or newly created, so the
        // saved record holds this call's values.
        statsRecord.setValues(values,false);
        statsRecord.setUpdateTime(updateTime, false);

        save(statsRecord);
        return statsRecord.getId();
    }

    abstract public Collection<BasicDBObject> getStatistics(String timeFrame, String srvType, final String srvId, int limit);

}
