package com.mitevex.mdaemergency.models;

/**
 * An event the user is called to. htmlData is its page; the departure time is reported to the
 * server when the user goes to the event.
 */
public class ReportEvent {
    public String EventID;
    public String DepartureTime;
    public String htmlData;

    public void setDepartureTime(String departureTime) {
        DepartureTime = departureTime;
    }
}
