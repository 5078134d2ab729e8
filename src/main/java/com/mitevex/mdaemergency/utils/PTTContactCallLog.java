package com.mitevex.mdaemergency.utils;

import java.util.Date;

/**
 * A call log entry: the contact with its last call, in or out.
 */
public class PTTContactCallLog extends PTTContact {
    public static final int Transaction_In = 0;
    public static final int Transaction_Out = 1;

    public Date lastDate;
    public int lastTransaction;
    /**
     * When the other party took the last talk; the call log marks it. The app does not learn it.
     */
    public Date callCompleted;
    /**
     * How many of the other party heard the last talk; the call log marks it. The app does not
     * learn it.
     */
    public int heard;

    public PTTContactCallLog() {
    }

    public PTTContactCallLog(PTTContact contact) {
        Id = contact.Id;
        Number = contact.Number;
        UserName = contact.UserName;
        Description = contact.Description;
        Type = contact.Type;
        Broadcast = contact.Broadcast;
        subDescription = contact.subDescription;
        Status = contact.Status;
        favorite = contact.favorite;
    }
}
