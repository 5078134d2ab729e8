/*
 * Holds a worker's absence details inside an exposure report: whether they are absent, why, the
 * date of the IMOH message, a free-text reason and the absence dates. Gson reads and writes the
 * private fields by their names, and the enum as the numeric strings in its annotations.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Nested inside Exposure as absenceFromWork. Gson maps it by the field names below.
 */
public class AbsenceFromWork {

    public AbsenceFromWork() {
    }

    /**
     * Class Enum's:
     */
    public enum AbsenceReason {
        /**
         * Each reason is written to and read from JSON as the digit string on its annotation, for
         * example FAMILY_MEMBER as "1"; reordering the constants does not change that mapping.
         */
        @SerializedName("0")
        IMOH,
        @SerializedName("1")
        FAMILY_MEMBER,
        @SerializedName("2")
        MDA_REQUIREMENT,
        @SerializedName("3")
        OTHER
    }

    // Class Data members.
    private boolean isAbsent;
    /**
     * Holds the reason as an AbsenceReason value; despite its name, it is not an index.
     */
    private AbsenceReason absenceReasonIndex;
    private Date imohMessageDate;
    private String otherAbsenceReasonDescription;
    /**
     * A DateRange whose start and end may still be null.
     */
    private DateRange absenceDateRange;

    /**
     * Members getters/setters:
     */

    public boolean isAbsent() {
        // Gson uses the field name isAbsent, not this getter's name.
        return isAbsent;
    }

    public void setAbsent(boolean absent) {
        isAbsent = absent;
    }

    public AbsenceReason getAbsenceReasonIndex() {
        return absenceReasonIndex;
    }

    public void setAbsenceReasonIndex(AbsenceReason absenceReasonIndex) {
        this.absenceReasonIndex = absenceReasonIndex;
    }

    public Date getImohMessageDate() {
        return imohMessageDate;
    }

    public void setImohMessageDate(Date imohMessageDate) {
        this.imohMessageDate = imohMessageDate;
    }

    public String getOtherAbsenceReasonDescription() {
        return otherAbsenceReasonDescription;
    }

    public void setOtherAbsenceReasonDescription(String otherAbsenceReasonDescription) {
        this.otherAbsenceReasonDescription = otherAbsenceReasonDescription;
    }

    public DateRange getAbsenceDateRange() {
        return absenceDateRange;
    }

    public void setAbsenceDateRange(DateRange absenceDateRange) {
        this.absenceDateRange = absenceDateRange;
    }
}
