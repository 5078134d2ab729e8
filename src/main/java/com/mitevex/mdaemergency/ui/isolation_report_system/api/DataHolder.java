/*
 * Keeps a single shared instance holding three in-memory lists: COVID tests, exposures and
 * isolations. The instance is created on the first getInstance call and then reused by every
 * caller. The getters hand out the live lists, so changes made by callers alter the shared state.
 * The override methods swap a whole list for a copy of a given array.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.api;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;
import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Isolation;

import java.util.ArrayList;
import java.util.Arrays;

public class DataHolder {
    /**
     * Kept in a static field, so data added through one caller is visible to every other caller of
     * getInstance.
     */
    private static DataHolder instance = null;
    private ArrayList<CovidTest> covtests;
    private ArrayList<Exposure> exposures;
    private ArrayList<Isolation> isolations;

    // private constructor
    private DataHolder() {
        covtests = new ArrayList<CovidTest>();
        exposures = new ArrayList<Exposure>();
        isolations = new ArrayList<Isolation>();
    }

    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }

        return instance;
    }

    /* COVID TEST DATA STRUCTURE */

    public ArrayList<CovidTest> getCovidTests() {
        // Returns the live list, not a copy.
        return this.covtests;
    }

    public void addCovidTest(CovidTest test) {
        this.covtests.add(test);
    }

    public void updateCovidTest(CovidTest test, int index) {
        // Replaces the element at the index, which must lie from 0 to size-1 or the list throws
        // IndexOutOfBoundsException.
        this.covtests.set(index, test);
    }

    /* EXPOSURE DATA STRUCTURE */

    public ArrayList<Exposure> getExposures() {
        return this.exposures;
    }

    public void addExposures(Exposure exposure) {
        this.exposures.add(exposure);
    }

    /* ISOLATION DATA STRUCTURE */
    public void addIsolation(Isolation isolation) {
        this.isolations.add(isolation);
    }

    public ArrayList<Isolation> getIsolations() {
        return isolations;
    }

    /* REPLACING DATA STRUCTURES */
    public void overrideCovtestsWith(CovidTest[] covtests) {
        // A null array leaves the current list untouched, while an empty array clears it. Wrapping
        // the array view in a new ArrayList keeps later adds working. Lists returned by earlier
        // getter calls still point at the old data.
        if (covtests != null) {
            this.covtests = new ArrayList<>(Arrays.asList(covtests));
        }
    }

    public void overrideExposuresWith(Exposure[] exposures) {
        if (exposures != null) {
            // Follows the same null rule and replacement behaviour as overrideCovtestsWith.
            this.exposures = new ArrayList<>(Arrays.asList(exposures));
        }
    }

    public void overrideIsolationsWith(Isolation[] isolations) {
        if (isolations != null) {
            // Follows the same rules for isolations.
            this.isolations = new ArrayList<>(Arrays.asList(isolations));
        }
    }
}
