/*
 * Carries one event's data through getter and setter pairs: identifiers and time, patient name, ID
 * and age, address parts, call and medic codes with their descriptions, map coordinates, HTML
 * content and a nested ReportEvent. Each accessor reads or writes its private field directly, with
 * no checks, conversion or copying. A getter therefore returns exactly the reference or value last
 * set, or null and 0.0 before any set.
 */
package com.mitevex.mdaemergency.models;

public class Event {
    private String HtmlContent;
    private ReportEvent ReportEvent;

    public String getHtmlContent() {
        return HtmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        HtmlContent = htmlContent;
    }

    /**
     * Returns the stored ReportEvent reference itself, so changes made through it are seen by this
     * Event too.
     */
    public com.mitevex.mdaemergency.models.ReportEvent getReportEvent() {
        return ReportEvent;
    }

    public void setReportEvent(com.mitevex.mdaemergency.models.ReportEvent reportEvent) {
        ReportEvent = reportEvent;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    /**
     * EventTime is plain text; nothing here parses or validates its format.
     */
    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public String getPatientFirstName() {
        return PatientFirstName;
    }

    public void setPatientFirstName(String patientFirstName) {
        PatientFirstName = patientFirstName;
    }

    public String getPatientLastName() {
        return PatientLastName;
    }

    public void setPatientLastName(String patientLastName) {
        PatientLastName = patientLastName;
    }

    public String getPatientID() {
        return PatientID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    /**
     * Age is held as text, so no numeric range is enforced and an empty or non-numeric value
     * passes through unchanged.
     */
    public String getPatientAge() {
        return PatientAge;
    }

    public void setPatientAge(String patientAge) {
        PatientAge = patientAge;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    /**
     * Number, Entrance, Floor and Apartment are strings, so values like 12A or a blank entrance
     * are kept as given.
     */
    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getEntrance() {
        return Entrance;
    }

    public void setEntrance(String entrance) {
        Entrance = entrance;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String floor) {
        Floor = floor;
    }

    public String getApartment() {
        return Apartment;
    }

    public void setApartment(String apartment) {
        Apartment = apartment;
    }

    /**
     * CallCode and MedicCode are stored separately from their descriptions, so setting a code does
     * not update its description.
     */
    public String getCallCode() {
        return CallCode;
    }

    public void setCallCode(String callCode) {
        CallCode = callCode;
    }

    public String getCallCodeDesc() {
        return CallCodeDesc;
    }

    public void setCallCodeDesc(String callCodeDesc) {
        CallCodeDesc = callCodeDesc;
    }

    public String getMedicCode() {
        return MedicCode;
    }

    public void setMedicCode(String medicCode) {
        MedicCode = medicCode;
    }

    public String getMedicCodeDesc() {
        return MedicCodeDesc;
    }

    public void setMedicCodeDesc(String medicCodeDesc) {
        MedicCodeDesc = medicCodeDesc;
    }

    /**
     * Lat and Lon are floats: near 32 degrees, adjacent float values are about 0.0000038 apart,
     * roughly 0.4 metres, so finer input is rounded.
     */
    public float getLat() {
        return Lat;
    }

    public void setLat(float lat) {
        Lat = lat;
    }

    public float getLon() {
        return Lon;
    }

    public void setLon(float lon) {
        Lon = lon;
    }

    private String EventID;
    private String EventTime;
    private String PatientFirstName;
    private String PatientLastName;
    private String PatientID;
    private String PatientAge;
    private String City;
    private String Street;
    private String Number;
    private String Entrance;
    private String Floor;
    private String Apartment;
    private String CallCode;
    private String CallCodeDesc;
    private String MedicCode;
    private String MedicCodeDesc;
    private float Lat;
    private float Lon;
}
