/*
 * Records that a contact is silenced, either until an end time or with no end when date is null.
 * isExpired turns true only once the end time has passed. getTime turns the end time into
 * milliseconds with 0 meaning no end, and the cursor factory reads the "mode" column back the same
 * way.
 */
package com.mitevex.mdaemergency.utils;

import android.database.Cursor;

import java.util.Date;

public class PttContactSilence {
    public String contactId;
    public Date date;

    public PttContactSilence()
    {

    }

    public boolean isExpired()
    {
        // A silence with no end date never expires.
        if (date==null)
            return false;

        Date d=new Date();
        return d.after(date);
    }

    public static PttContactSilence  create(String id, int minutes) {
        PttContactSilence returnObject = new PttContactSilence();
        returnObject.contactId = id;
        // The end time is the current time moved forward by the given minutes through
        // Utils.addMinutes.
        returnObject.date = Utils.addMinutes(new Date(), minutes);
        return returnObject;
    }

    public static PttContactSilence create(String id) {
        PttContactSilence returnObject = new PttContactSilence();
        returnObject.contactId = id;
        return returnObject;
    }

    public static PttContactSilence create(Cursor c) {
        PttContactSilence returnObject = new PttContactSilence();
        returnObject.contactId = c.getString(c.getColumnIndex("id"));
        long msTime = c.getLong(c.getColumnIndex("mode"));
        // A stored value of 0 or less leaves date null, matching the 0 that getTime produces for
        // an open-ended silence.
        if(msTime > 0)
            returnObject.date = Utils.getDate(msTime);
        return returnObject;
    }

    public long getTime()
    {
        if(date==null)
            return 0;
        return date.getTime();
    }

}
