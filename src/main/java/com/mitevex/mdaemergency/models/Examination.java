package com.mitevex.mdaemergency.models;

/**
 * An examination the server lists; CurrentValue is the value picked for it on this device, null
 * until one is picked.
 */
public class Examination {

    private int ExaminationID;
    private String ExaminationName;
    private ExaminationValue CurrentValue;

    public int getExaminationID() {
        return ExaminationID;
    }

    public String getExaminationName() {
        return ExaminationName;
    }

    public ExaminationValue getCurrentValue() {
        return CurrentValue;
    }

    public void setCurrentValue(ExaminationValue currentValue) {
        CurrentValue = currentValue;
    }
}
