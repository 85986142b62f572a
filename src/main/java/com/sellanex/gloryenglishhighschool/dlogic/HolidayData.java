/*
 * Holds one holiday's title, description and its first and last dates, all as unparsed strings
 * that come back exactly as set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * One holiday, from its date to its last date.
 */
public class HolidayData {

    private String holiday_date;
    /**
     * Not checked against holiday_date and not filled in from it, so it reads null until set.
     */
    private String last_date;
    private String holiday_title;
    private String holiday_desc;

    public String getHoliday_date() { return holiday_date; }
    public void setHoliday_date(String holiday_date) { this.holiday_date = holiday_date; }
    public String getLast_date() { return last_date; }
    public void setLast_date(String last_date) { this.last_date = last_date; }
    public String getHoliday_title() { return holiday_title; }
    public void setHoliday_title(String holiday_title) { this.holiday_title = holiday_title; }
    public String getHoliday_desc() { return holiday_desc; }
    public void setHoliday_desc(String holiday_desc) { this.holiday_desc = holiday_desc; }
}
