/*
 * Names one examination value with an integer ID and a display name, both read and written through
 * plain accessors. The ID defaults to 0 and the name to null until set.
 */
package com.mitevex.mdaemergency.models;

public class ExaminationValue {

    private int ExaminationValueID;
    private String ExaminationValueName;

    public int getExaminationValueID() {
        return ExaminationValueID;
    }

    public void setExaminationValueID(int examinationValueID) {
        ExaminationValueID = examinationValueID;
    }

    public String getExaminationValueName() {
        return ExaminationValueName;
    }

    public void setExaminationValueName(String examinationValueName) {
        ExaminationValueName = examinationValueName;
    }
}
