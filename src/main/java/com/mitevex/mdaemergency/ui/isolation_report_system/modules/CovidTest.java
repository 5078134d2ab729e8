package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One COVID test record as mapped by Gson, listed by UserReports under "Tests". The id travels
 * with the test, so an update names the test it changes.
 */
public class CovidTest {

    public CovidTest() {
    }

    /**
     * Class Enum's:
     */
    public enum TestType {
        @SerializedName("0")
        PCR,
        @SerializedName("1")
        ANTIBODY
    }

    public enum TestResult {
        @SerializedName("0")
        NONE,
        @SerializedName("1")
        POSITIVE,
        @SerializedName("2")
        NEGATIVE,
        @SerializedName("3")
        MARGINAL_POSITIVE
    }

    // Class Data members.
    private int id;
    private TestType type;
    private Date date;
    private TestResult result;

    /**
     * Members getters/setters:
     */

    public void setId(int id) {
        this.id = id;
    }

    public TestType getType() {
        return type;
    }

    public void setType(TestType type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public TestResult getResult() {
        return result;
    }

    public void setResult(TestResult result) {
        this.result = result;
    }
}
