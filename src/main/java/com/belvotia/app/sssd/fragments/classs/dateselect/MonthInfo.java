/*
 * Holds one displayed month's layout numbers, filled by DateSelectFragment and passed to its
 * calendar adapter.
 */
package com.belvotia.app.sssd.fragments.classs.dateselect;

import java.util.Calendar;

public class MonthInfo {
    public int numberOfInDates;
    public int numberOfOutDates;
    public int numberOfDays;
    public int firstDayOfWeek;
    public int numberOfRows;

    /**
     * YEAR/MONTH/0/0
     */
    public Calendar calendar;
}
