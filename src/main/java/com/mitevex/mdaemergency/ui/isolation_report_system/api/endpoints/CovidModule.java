/*
 * Lists covid modules; its single constant ISOLATION prints as "Isolation" through toString.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.api.endpoints;

public enum CovidModule {
    ISOLATION("Isolation");

    private final String val;

    CovidModule(String val) {
        this.val = val;
    }

    @Override
    public String toString() {
        return val;
    }
}
