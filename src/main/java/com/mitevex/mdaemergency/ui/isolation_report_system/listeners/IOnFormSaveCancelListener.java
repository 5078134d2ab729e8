/*
 * Callback pair that SaveCancelFragment calls on save and cancel clicks.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

public interface IOnFormSaveCancelListener {

    void onSave();

    void onCancel();
}
