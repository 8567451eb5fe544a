// Stand-in for com.shrikanthravi.collapsiblecalendarview.data.Day (the CollapsibleCalendarView
// library, not served here): a calendar date with a zero-based month. Only the members this
// project calls.
package com.shrikanthravi.collapsiblecalendarview.data;

public class Day {

    private final int year;
    private final int month;
    private final int day;

    /**
     * @param month zero-based, as in java.util.Calendar
     */
    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
