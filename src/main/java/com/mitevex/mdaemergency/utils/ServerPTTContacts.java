/*
 * Holds a server reply: a success flag plus three PTTContacts groups for call log, contacts and
 * favorites.
 */
package com.mitevex.mdaemergency.utils;

/**
 * Model for Servers PTT Contacts Response
 *
 */
public class ServerPTTContacts {



    public PttContacts PttContacts;
    public boolean Success;



    public class PttContacts {

            public PTTContacts CallLog;
            public PTTContacts Contacts;
            public PTTContacts Favorites;
    }

}
