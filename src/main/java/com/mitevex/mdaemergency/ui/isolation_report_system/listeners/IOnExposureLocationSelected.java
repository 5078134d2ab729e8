/*
 * Callback that receives the Exposure location value the user selected.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.Exposure;

public interface IOnExposureLocationSelected {

    void onLocationSelected(Exposure.ExposureLocation location);
}
