package com.mitevex.mdaemergency.models;

/**
 * A treatment type the server lists; isSelected is kept on this device only.
 */
public class Treatment {

    private int TreatmentID;
    private String TreatmentValue;
    public boolean isSelected;

    public int getTreatmentID() {
        return TreatmentID;
    }

    public String getTreatmentValue() {
        return TreatmentValue;
    }
}
