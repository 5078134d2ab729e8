package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level report payload: three arrays under the keys "Tests", "Exposures" and "VerifiedCovid".
 */
public class UserReports {

    public UserReports() {
    }

    /**
     * Class Constructor for User Reports Config:
     *
     * @param coreTests      - If there are any COVID-19 related tests records, this array
     *                       will hold all "CovidTest" instances.
     * @param coreExposures  - If there are any exposures of any type records, this array
     *                       will hold all "Exposure" instances.
     * @param coreIsolations - If there are any isolation checks that was made by the user,
     *                       this array will hold all "Isolation" instances.
     */
    public UserReports(CovidTest[] coreTests, Exposure[] coreExposures, Isolation[] coreIsolations) {
        // The caller's arrays are kept, not copied, so later changes to them show through here.
        this.tests = coreTests;
        this.exposures = coreExposures;
        this.isolations = coreIsolations;
    }

    // Class Data members.
    @SerializedName("Tests")
    private CovidTest[] tests;
    @SerializedName("Exposures")
    private Exposure[] exposures;
    /**
     * The JSON key differs from the field name; renaming the field does not change the wire
     * format.
     */
    @SerializedName("VerifiedCovid")
    private Isolation[] isolations;

    /**
     * Members getters/setters:
     */

    public CovidTest[] getTests() {
        // null, not an empty array, when the key was absent from parsed JSON or nothing was set.
        return tests;
    }

    public void setTests(CovidTest[] tests) {
        this.tests = tests;
    }

    public Exposure[] getExposures() {
        return exposures;
    }

    public void setExposures(Exposure[] exposures) {
        this.exposures = exposures;
    }

    public Isolation[] getIsolations() {
        return isolations;
    }

    public void setIsolations(Isolation[] isolations) {
        this.isolations = isolations;
    }
}
