/*
 * Holds a push-to-talk contact's id, name, user name and display text, filled either from an SDK
 * contact record or from a database cursor row. toString picks the first non-empty value among
 * description, user name and number, and falls back to the id.
 */
package com.mitevex.mdaemergency.utils;

import android.database.Cursor;

import il.org.cyneren.ptt.sdk.entities.ContactDetails;

public class PTTContact {
    public String Id;

    public String Number;

    /**
     * User name in PTT
     */
    public String UserName;

    public String Description;

    public int Type;

    public Boolean Broadcast;

    public String subDescription;
    public Integer Status;
    public boolean favorite;

    public PTTContact()
    {
    }

    public PTTContact load(ContactDetails contactDetails)
    {
        this.Id = contactDetails.getId();
        // Number takes the SDK contact's name, and fromCursor likewise reads the "name" column
        // into Number.
        this.Number = contactDetails.getName();
        this.UserName = contactDetails.getUserName();
        this.Description = contactDetails.getDescription();

        return this;
    }

    public static PTTContact fromCursor(Cursor cursor) {
        // The object created is a PTTContactCallLog, so callers get that subtype. Only id,
        // description, number and user name are set, and the remaining fields keep their defaults.
        PTTContactCallLog returnObject = new PTTContactCallLog();
        returnObject.Id = cursor.getString(cursor.getColumnIndex("id"));
        returnObject.Description = cursor.getString(cursor.getColumnIndex("description"));
        returnObject.Number = cursor.getString(cursor.getColumnIndex("name"));
        returnObject.UserName = cursor.getString(cursor.getColumnIndex("userName"));
        return returnObject;
    }

    @Override
    public String toString() {
        // Empty strings are skipped like nulls: a Description of "" with UserName "bob" yields
        // "bob".
        if (Description!=null && Description.length()>0)
            return Description;
        if (UserName!=null && UserName.length()>0)
            return UserName;
        if (Number!=null && Number.length()>0)
            return Number;

        return Id;
    }


}
