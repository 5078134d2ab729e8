/*
 * Callback that gets a picked date as numeric parts and as formatted text.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

public interface IOnDateSelected {

    void onDateSelected(int Year, int Month, int Day, String SelectedDate);
}
