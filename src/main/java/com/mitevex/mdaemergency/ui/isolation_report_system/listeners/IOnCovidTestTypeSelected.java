/*
 * Callback that receives the CovidTest test type the user selected.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.CovidTest;

public interface IOnCovidTestTypeSelected {

    void onTestTypeSelected(CovidTest.TestType type);
}
