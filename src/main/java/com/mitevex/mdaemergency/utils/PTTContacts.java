package com.mitevex.mdaemergency.utils;

import java.util.ArrayList;

/**
 * The PTT contacts and groups the app knows, as PTTManager loads them from the SDK.
 */
public class PTTContacts extends ArrayList<PTTContact> {

    /**
     * Null when no contact has this id.
     */
    public PTTContact getByID(String id) {
        if (id == null)
            return null;
        for (PTTContact contact : this) {
            if (id.equals(contact.Id))
                return contact;
        }
        return null;
    }
}
