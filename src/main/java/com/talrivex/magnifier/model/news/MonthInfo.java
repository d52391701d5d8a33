/*
 * Describes one day cell of the calendar strip. The constructor fixes the four texts, and only
 * selected can change afterwards; it starts false.
 */
package com.talrivex.magnifier.model.news;

/**
 * One day cell of the calendar strip: week label, day of month shown, full date sent as "date"
 * and the two-digit month.
 */
public class MonthInfo {
    private String week;
    private String date;
    private String day;
    private String month;
    private boolean selected;

    /**
     * Arguments go in the order week, date, day, month. date and day are both Strings, so swapping
     * them still compiles but puts the full date into the cell.
     */
    public MonthInfo(String week, String date, String day, String month) {
        this.week = week;
        this.date = date;
        this.day = day;
        this.month = month;
    }

    public String getWeek() {
        return week;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
