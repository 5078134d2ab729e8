package com.mitevex.mdaemergency.utils;

import java.util.Date;

/**
 * .NET Style TimeSpan class for Java
 *
 */

public class TimeSpan {

    /**
     * Total different in millisecconds
     */
    public double totalMilliseconds;
    /**
     * Total different in seconds
     */
    public double totalSeconds;
    /**
     * Total different in minutes
     */
    public double totalMinutes;
    /**
     * Total different in hours
     */
    public double totalHours;
    /**
     * Total different in days
     */
    public double totalDays;
    /**
     * Total different in years
     */
    public float totalYears;

    /**
     * Create a TimeSpan
     * @param from
     * @param to
     */
    public TimeSpan(Date from, Date to) {
        // If either date is null, every total stays 0.
        if (from != null && to != null) {
            // A span is negative when to is before from. For example, 90,000 ms gives 90 seconds,
            // 1.5 minutes and 0.025 hours.
            totalMilliseconds = to.getTime() - from.getTime();
            totalSeconds = (double) (to.getTime() - from.getTime())/1000;
            totalMinutes = (double) (to.getTime() - from.getTime())/(60*1000);
            totalHours = (double) (to.getTime() - from.getTime())/(60*60*1000);
            totalDays = (double) (to.getTime() - from.getTime()) / (24*60*60*1000);
            // Uses 365-day years, so 730 days gives 2.0. The cast applies to totalDays before the
            // division.
            totalYears =(float) totalDays/365;
        }
    }

    /**
     * Create a TimeSpan from a Date to the current date and time
     * @param from
     * @return
     */
    public static TimeSpan fromNow(Date from) {
        return new TimeSpan(from, new Date());
    }

    /**
     * Create a TimeSpan from from to now and always return it in a positive value (never negative)
     * @param from
     * @return
     */
    public static TimeSpan getDiff(Date from) {
        TimeSpan result = new TimeSpan(from, new Date());
        // The totals are negated only together, and only when the span is negative, so a
        // non-negative span is left untouched.
        if (result.totalMilliseconds < 0) {
            result.totalMilliseconds = Math.abs(result.totalMilliseconds);
            result.totalSeconds = Math.abs(result.totalSeconds);
            result.totalMinutes = Math.abs(result.totalMinutes);
            result.totalHours = Math.abs(result.totalHours);
            result.totalDays = Math.abs(result.totalDays);
            result.totalYears = Math.abs(result.totalYears);
        }
        return result;
    }

    /**
     * Create a TimeSpan from now back to
     * @param to
     * @return
     */
    public static TimeSpan toNow(Date to) {
        // Runs from now to the given date, so it is positive for future dates.
        return new TimeSpan(new Date(), to);
    }

    /**
     * Returns true if the Date is in the future.
     * @param date
     * @return
     */
    public static boolean isFuture(Date date) {
        if (date == null) return false;
        // fromNow measures from the date to now, so a future date gives a negative span.
        return TimeSpan.fromNow(date).totalSeconds < 0.0;
    }

    /**
     * Compare two dates if they are before or equal or after each other.
     * <p/>
     * This methods can be used from comparators or to comfortable compare two dates.
     * <p/>
     * Null values are handled gracefully, null date mean the oldest date.
     * <p/>
     * <code>
     * java.util.Date d1;<br/>
     * java.util.Date d2;<br/>
     * int order = TimeSpan.equals(d1,d2); // order is
     * -1 if d1 < d2<br/> 0 if d1 == d2<br/> +1 if d1 > d2<br/>
     * </code>
     * <p/>
     * To compare for example three objetcs, need always two methods calls:<br/>
     * <code>
     * java.util.Date dt1;<br/>
     * java.util.Date dt2;<br/>
     * java.util.Date dt3;<br/>
     * int cmp = TimeSpan.equals(dt1, dt2);<br/>
     * if (cmp == 0) cmp = TimeSpan.equals(dt1,dt3)<br/>
     * if (cmp == 0) cmp = TimeSpan.equals(dt2,dt3)<br/>
     * if (cmp == 0) print_sucesss();<br/>
     * </code>
     * <p/>
     *
     * @param d1 First object to compare or <var>null</var>.
     * @param d2 Second object to compare or <var>null</var>.
     * @return -1 <var>d1</var> before <var>d2</var> 1 <var>d1</var> after <var>
     *      d2</var> 0 <var>d1</var> equals to <var>d2></var>
     */
    public static int equals(Date d1, Date d2) {
        // Two nulls compare as equal, and a single null sorts before any date.
        if ((null == d1 && null == d2)) {
            return 0;
        }
        else if (null == d1) {
            return -1;
        }
        else if (null == d2) {
            return 1;
        }

        // Compares millisecond values only, so Date subclasses with extra precision compare by
        // their millisecond part.
        if (d1.getTime() == d2.getTime()) {
            return 0;
        }
        else {
            return d1.getTime() < d2.getTime() ? -1 : 1;
        }
    }
}
