/*
 * Defines the callback for a chosen work-absence reason and the holder that carries it: a reason
 * value plus an optional date and free text, all set through setters and read by the listener.
 */
package com.mitevex.mdaemergency.ui.isolation_report_system.listeners;

import com.mitevex.mdaemergency.ui.isolation_report_system.modules.AbsenceFromWork;

import java.util.Date;

public interface IOnAbsenceReasonSelectedListener {

    void onReasonSelected(IOnAbsenceReasonSelectedListener.AbsenceReasonData data);

    /**
     * Mutable holder with only the default constructor; any field left unset reads back as null.
     */
    class AbsenceReasonData {

        private AbsenceFromWork.AbsenceReason reason;
        private Date imohMessageDate;
        private String otherReasonText;

        public AbsenceFromWork.AbsenceReason getReason() {
            return reason;
        }

        public void setReason(AbsenceFromWork.AbsenceReason reason) {
            this.reason = reason;
        }

        public Date getImohMessageDate() {
            return imohMessageDate;
        }

        public void setImohMessageDate(Date imohMessageDate) {
            this.imohMessageDate = imohMessageDate;
        }

        public String getOtherReasonText() {
            return otherReasonText;
        }

        public void setOtherReasonText(String otherReasonText) {
            this.otherReasonText = otherReasonText;
        }
    }
}
