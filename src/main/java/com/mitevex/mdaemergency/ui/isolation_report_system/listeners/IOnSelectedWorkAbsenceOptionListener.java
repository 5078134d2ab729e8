/*
 * Callback that reports whether a work-absence option is now selected.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

public interface IOnSelectedWorkAbsenceOptionListener {

    void onOptionSelected(boolean isSelected);
}
