/*
 * Stores user location reports through the generic table manager, and declares abstract queries
 * for one session's locations in a time range and for the latest location of several sessions.
 */
package il.org.cyneren.ptt.db;

import com.mongodb.DBObject;

import java.util.Collection;
import java.util.Date;
import java.util.List;

abstract public class ALocationsTableManager<DBRecord>  extends ATableManager<DBRecord, Location<DBRecord>> {
    abstract public Collection<Location<DBRecord>> getUserLocations(String sessionId, Long fromMessageTime, Long toMessageTime);
    abstract public Collection<DBObject> getUsersLastLocation(List<String> sessionIds);


    /**
     * The server time is taken from the clock at the moment of the call, while messageTime becomes
     * the original time and is read as milliseconds since the epoch, as the Date constructor
     * expects; latitude and longitude are stored as a two-element array in that order.
     */
    public String addLocation(String userId, String sessionId, double latitude, double longitude, int accuracy, long messageTime) {
        Location<DBRecord> locationRecord = generateEntity();
        locationRecord.setUserId(userId, false);
        locationRecord.setSessionId(sessionId, false);
        locationRecord.setLocation(new double[]{latitude, longitude}, false);
        locationRecord.setAccuracy(accuracy, false);
        locationRecord.setServerTime(new Date(), false);
        locationRecord.setOrigTime(new Date(messageTime), false);
        save(locationRecord);
        return locationRecord.getId();
    }
}
