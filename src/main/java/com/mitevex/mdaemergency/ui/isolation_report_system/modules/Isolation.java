/*
 * Holds one isolation record as a mutable bean: a verification date, exposure description and
 * location fields, the exposure type and an isolation period, all read and written through getters
 * and setters. Its field names and enum types match those of Exposure. The id is serialized under
 * the same "expoSerialNumber" key that Exposure uses. UserReports keeps these records in its array
 * serialized as "VerifiedCovid".
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Isolation {

    /**
     * The no-argument constructor leaves id at 0 and every reference field null; Gson can use it
     * when it builds instances from JSON.
     */
    public Isolation() {
    }

    public Isolation(int id,
                     Date verificationDate,
                     String expoDescription,
                     String expoLocationDescription,
                     Exposure.ExposureLocation expoLocationIndex,
                     Exposure.ExposureType expoType,
                     DateRange isolationPeriod) {

        this.id = id;
        this.verificationDate = verificationDate;
        this.expoDescription = expoDescription;
        this.expoLocationDescription = expoLocationDescription;
        this.expoLocationIndex = expoLocationIndex;
        this.expoType = expoType;
        this.isolationPeriod = isolationPeriod;
    }

    /**
     * Serialized as "expoSerialNumber" rather than "id"; the other fields use their own names as
     * keys.
     */
    @SerializedName("expoSerialNumber")
    private int id;
    private Date verificationDate;
    private String expoDescription;
    private String expoLocationDescription;
    /**
     * Serialized as the string "0", "1" or "2", as set by the SerializedName annotations on
     * Exposure.ExposureLocation.
     */
    private Exposure.ExposureLocation expoLocationIndex;
    /**
     * Serialized as the string "0" or "1", following Exposure.ExposureType.
     */
    private Exposure.ExposureType expoType;
    private DateRange isolationPeriod;

    /**
     * Members getters/setters:
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getVerificationDate() {
        return verificationDate;
    }

    public void setVerificationDate(Date verificationDate) {
        this.verificationDate = verificationDate;
    }

    public String getExpoDescription() {
        return expoDescription;
    }

    public void setExpoDescription(String expoDescription) {
        this.expoDescription = expoDescription;
    }

    public String getExpoLocationDescription() {
        return expoLocationDescription;
    }

    public void setExpoLocationDescription(String expoLocationDescription) {
        this.expoLocationDescription = expoLocationDescription;
    }

    public Exposure.ExposureLocation getExpoLocationIndex() {
        return expoLocationIndex;
    }

    public void setExpoLocationIndex(Exposure.ExposureLocation expoLocationIndex) {
        this.expoLocationIndex = expoLocationIndex;
    }

    public Exposure.ExposureType getExpoType() {
        return expoType;
    }

    public void setExpoType(Exposure.ExposureType expoType) {
        this.expoType = expoType;
    }

    public DateRange getIsolationPeriod() {
        return isolationPeriod;
    }

    public void setIsolationPeriod(DateRange isolationPeriod) {
        this.isolationPeriod = isolationPeriod;
    }
}
