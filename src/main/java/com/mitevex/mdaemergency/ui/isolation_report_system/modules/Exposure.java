package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One exposure record as mapped by Gson. Field names are the JSON keys, except id, which maps to
 * "expoSerialNumber".
 */
public class Exposure {

    public Exposure() {
    }

    /**
     * The shorter constructors leave the other fields at their defaults: null, false or 0.
     */
    public Exposure(int id) {
        this.id = id;
    }

    public Exposure(ExposureType type) {
        this.expoType = type;
    }

    public Exposure(int id, ExposureType type) {
        this.id = id;
        this.expoType = type;
    }

    /**
     * Core Constructor for Exposure Report:
     *
     * @param expoType                   - Enum type, stores the exposure type.
     * @param familyMemberExposureData   - Instance of family member's exposure.
     * @param expoDate                   - date of exposure occur.
     * @param expoDescription            - description of exposure.
     * @param expoLocationIndex          - Location of exposure.
     * @param expoLocationDescription    -description of exposure location.
     * @param isIsolated                 - boolean flag that represent isolation status during exposure.
     * @param isolationPeriod            - Instance of Date Range class, holds the period which the
     *                                   user was in isolation during the exposure (if any).
     * @param absenceFromWork            - Instance of work absence class, (if applicable).
     */
    public Exposure(ExposureType expoType,
                    FamilyMemberExposure familyMemberExposureData,
                    Date expoDate,
                    String expoDescription,
                    ExposureLocation expoLocationIndex,
                    String expoLocationDescription,
                    boolean isIsolated,
                    DateRange isolationPeriod,
                    AbsenceFromWork absenceFromWork) {

        // id stays 0 with this constructor; call setId once the serial number is known.
        this.expoType = expoType;
        this.familyMemberExposureData = familyMemberExposureData;
        this.expoDate = expoDate;
        this.expoDescription = expoDescription;
        this.expoLocationIndex = expoLocationIndex;
        this.expoLocationDescription = expoLocationDescription;
        this.isIsolated = isIsolated;
        this.isolationPeriod = isolationPeriod;
        this.absenceFromWork = absenceFromWork;
    }

    /**
     * Core Constructor for Exposure Report:
     *
     * @param id                         - id of exposure.
     * @param expoType                   - Enum type, stores the exposure type.
     * @param familyMemberExposureData   - Instance of family member's exposure.
     * @param expoDate                   - date of exposure occur.
     * @param expoDescription            - description of exposure.
     * @param expoLocationIndex          - Location of exposure.
     * @param expoLocationDescription    -description of exposure location.
     * @param isIsolated                 - boolean flag that represent isolation status during exposure.
     * @param isolationPeriod            - Instance of Date Range class, holds the period which the
     *                                   user was in isolation during the exposure (if any).
     * @param absenceFromWork            - Instance of work absence class, (if applicable).
     */
    public Exposure(int id,
                    ExposureType expoType,
                    FamilyMemberExposure familyMemberExposureData,
                    Date expoDate,
                    String expoDescription,
                    ExposureLocation expoLocationIndex,
                    String expoLocationDescription,
                    boolean isIsolated,
                    DateRange isolationPeriod,
                    AbsenceFromWork absenceFromWork) {

        // Same as the constructor above, plus the serial number.
        this.id = id;
        this.expoType = expoType;
        this.familyMemberExposureData = familyMemberExposureData;
        this.expoDate = expoDate;
        this.expoDescription = expoDescription;
        this.expoLocationIndex = expoLocationIndex;
        this.expoLocationDescription = expoLocationDescription;
        this.isIsolated = isIsolated;
        this.isolationPeriod = isolationPeriod;
        this.absenceFromWork = absenceFromWork;
    }

    /**
     * Class Enum's:
     */
    public enum ExposureType {
        /**
         * Gson writes and reads these as the strings "0" and "1" rather than the constant names. A
         * new constant needs its own annotation, or it is sent by name.
         */
        @SerializedName("0")
        PATIENT,
        @SerializedName("1")
        FAMILY_MEMBER
    }

    public enum ExposureLocation {
        /**
         * Encoded as "0", "1" and "2". The expoLocationIndex field holds this enum, and the number
         * appears only in JSON.
         */
        @SerializedName("0")
        HOME,
        @SerializedName("1")
        WORK,
        @SerializedName("2")
        OTHER
    }

    // Class Data members.
    @SerializedName("expoSerialNumber")
    private int id;
    private ExposureType expoType;
    private FamilyMemberExposure familyMemberExposureData;
    /**
     * The JSON form of this Date depends on how the Gson instance in use formats dates.
     */
    private Date expoDate;
    private String expoDescription;
    private ExposureLocation expoLocationIndex;
    private String expoLocationDescription;
    /**
     * Gson uses the field name, so the JSON key is "isIsolated", even though the setter is
     * setIsolated.
     */
    private boolean isIsolated;
    private DateRange isolationPeriod;
    private AbsenceFromWork absenceFromWork;

    /**
     * Members getters/setters:
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ExposureType getExpoType() {
        return this.expoType;
    }

    public void setExpoType(ExposureType expoType) {
        this.expoType = expoType;
    }

    public FamilyMemberExposure getFamilyMemberExposureData() {
        return this.familyMemberExposureData;
    }

    public void setFamilyMemberExposureData(FamilyMemberExposure familyMemberExposureData) {
        this.familyMemberExposureData = familyMemberExposureData;
    }

    public Date getExpoDate() {
        return this.expoDate;
    }

    public void setExpoDate(Date expoDate) {
        this.expoDate = expoDate;
    }

    public String getExpoDescription() {
        return this.expoDescription;
    }

    public void setExpoDescription(String expoDescription) {
        this.expoDescription = expoDescription;
    }

    public ExposureLocation getExpoLocationIndex() {
        return this.expoLocationIndex;
    }

    public void setExpoLocationIndex(ExposureLocation expoLocationIndex) {
        this.expoLocationIndex = expoLocationIndex;
    }

    public String getExpoLocationDescription() {
        return this.expoLocationDescription;
    }

    public void setExpoLocationDescription(String expoLocationDescription) {
        this.expoLocationDescription = expoLocationDescription;
    }

    public boolean isIsolated() {
        return this.isIsolated;
    }

    /**
     * Writes isIsolated. The JSON key stays "isIsolated".
     */
    public void setIsolated(boolean isolated) {
        this.isIsolated = isolated;
    }

    public DateRange getIsolationPeriod() {
        return this.isolationPeriod;
    }

    public void setIsolationPeriod(DateRange isolationPeriod) {
        this.isolationPeriod = isolationPeriod;
    }

    public AbsenceFromWork getAbsenceFromWork() {
        return this.absenceFromWork;
    }

    public void setAbsenceFromWork(AbsenceFromWork absenceFromWork) {
        this.absenceFromWork = absenceFromWork;
    }
}
