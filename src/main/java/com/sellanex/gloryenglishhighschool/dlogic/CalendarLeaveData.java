package com.sellanex.gloryenglishhighschool.dlogic;

import java.util.ArrayList;

/**
 * One date of the leave calendar with the leaves that fall on it.
 */
public class CalendarLeaveData {

    private String date;
    private ArrayList<DayLeaveData> dayLeaveDatas;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public ArrayList<DayLeaveData> getDayLeaveDatas() { return dayLeaveDatas; }
    public void setDayLeaveDatas(ArrayList<DayLeaveData> dayLeaveDatas) { this.dayLeaveDatas = dayLeaveDatas; }
}
