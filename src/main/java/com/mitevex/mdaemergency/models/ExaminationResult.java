/*
 * Pairs an examination ID with an integer value through plain accessors; both default to 0, so an
 * unset result reads the same as a zero one.
 */
package com.mitevex.mdaemergency.models;

public class ExaminationResult {
    private int ExaminationID;
    private int ExaminationValue;


    public int getExaminationID() {
        return ExaminationID;
    }

    public void setExaminationID(int examinationID) {
        ExaminationID = examinationID;
    }

    public int getExaminationValue() {
        return ExaminationValue;
    }

    public void setExaminationValue(int examinationValue) {
        ExaminationValue = examinationValue;
    }
}
