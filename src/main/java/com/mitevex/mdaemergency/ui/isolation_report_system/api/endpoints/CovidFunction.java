package com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints;

/**
 * The functions of the Isolation module; toString returns the name the server knows.
 */
public enum CovidFunction {
    GET_USER_REPORTS("GetUserReports"),
    ADD_COVID_TEST("AddCovidTest"),
    UPDATE_COVID_TEST("UpdateCovidTest"),
    ADD_EXPOSURE("AddExposure"),
    ADD_VERIFIED_PATIENT("AddVerifiedPatient");

    private final String val;

    CovidFunction(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return val;
    }
}
