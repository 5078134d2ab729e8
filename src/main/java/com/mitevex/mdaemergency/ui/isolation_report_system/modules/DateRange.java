package com.mitevex.mdaemergency.ui.isolation_report_system.modules;

import java.util.Date;

/**
 * A start and an end date, either of which may be null until picked.
 */
public class DateRange {

    public DateRange() {
    }

    public DateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    // Class Data members.
    private Date startDate;
    private Date endDate;

    /**
     * Members getters/setters:
     */

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
