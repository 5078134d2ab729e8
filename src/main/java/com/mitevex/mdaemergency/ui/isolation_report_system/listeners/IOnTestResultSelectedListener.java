/*
 * Callback that receives the CovidTest test result value the user selected.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

public interface IOnTestResultSelectedListener {

    void onResultSelected(CovidTest.TestResult result);
}
