/*
 * Plain calendar event record whose string fields start as empty text rather than null, with
 * REMIND_MINUTES starting at zero.
 */
package com.mitevex.mdaemergency.models;

public class CalendarEvent {
    public String ID = "";
    public String TITLE = "";
    public String DTSTART = "";
    public String DTEND = "";
    public String EVENT_TIMEZONE = "";
    public String LOCATION = "";
    public String DESCRIPTION = "";
    public int REMIND_MINUTES=0;
}
