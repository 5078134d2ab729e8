/*
 * Callback that reports an isolation yes/no change and, separately, a change to the start/end
 * period.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import java.util.Date;

public interface IOnIsolationStatusChanged {

    void onIsolationStatusChanged(boolean isIsolated);

    void onIsolationPeriodChanged(Date isolationStartDate, Date isolationEndDate);
}
