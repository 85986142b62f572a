/*
 * Holds one past trip as set field by field. It has two int fields, device id and speed, and eight
 * string fields, and each setter stores its argument unchanged.
 */
package com.sellanex.gloryenglishhighschool.GPS.data;

/** One past trip of a vehicle, as VehicleDetails.setPastTripdata reads it. */
public class PastTripData {
    /**
     * Both ints stay 0 until their setters run.
     */
    private int Gps_DeviceId, Speed;
    /**
     * All eight strings stay null until set. None are parsed or checked here, so times and dates
     * keep whatever text form they were given.
     */
    private String StartTime, DayName, MonthName, Date, EndTime, AvgTime, DistanceDisplay, ET_Time;

    public void setGps_DeviceId(int gps_DeviceId) { Gps_DeviceId = gps_DeviceId; }
    public void setSpeed(int speed) { Speed = speed; }
    public void setStartTime(String startTime) { StartTime = startTime; }
    public void setDayName(String dayName) { DayName = dayName; }
    public void setMonthName(String monthName) { MonthName = monthName; }
    public void setDate(String date) { Date = date; }
    public void setEndTime(String endTime) { EndTime = endTime; }
    public void setAvgTime(String avgTime) { AvgTime = avgTime; }
    public void setDistanceDisplay(String distanceDisplay) { DistanceDisplay = distanceDisplay; }
    public void setET_Time(String ET_Time) { this.ET_Time = ET_Time; }
}
