/*
 * Writes log entries through the generic table manager; the caller supplies both a numeric
 * timestamp and a Date for the occurrence, and each is stored in its own field.
 */
package il.org.cyneren.ptt.db;

import java.util.Date;

abstract public class ALogsTableManager<DBRecord>  extends ATableManager<DBRecord, Log<DBRecord>> {
    public String addLog(String type, long occurenceTs, Date occurenceTime, int code, String sourceAddress, String message) {
        Log<DBRecord> logRecord = generateEntity();
        logRecord.setType(type, false);
        logRecord.setOccurenceTimeStamp(occurenceTs, false);
        logRecord.setOccurenceTime(occurenceTime, false);
        logRecord.setLogMessage(message, false);
        logRecord.setCode(code, false);
        // The source address is optional and is left unset when null.
        if(sourceAddress != null){
                logRecord.setSourceAddress(sourceAddress, false);
        }

        save(logRecord);
        return logRecord.getId();
    }
}
