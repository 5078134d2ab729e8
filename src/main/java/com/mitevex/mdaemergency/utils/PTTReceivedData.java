/*
 * Groups a channel id, a contact and additional text into one value.
 */
package com.mitevex.mdaemergency.utils;

public class PTTReceivedData {
    public String chanelId;
    public PTTContact contact;
    public String additionalText;
}
