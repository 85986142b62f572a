package com.sellanex.gloryenglishhighschool.GPS.data;

/** One event of the ongoing trip (VehicleDetails only ever lists none). */
public class VehicleEventsData {
    private String EventName, EventTime;

    public String getEventName() { return EventName; }
    public String getEventTime() { return EventTime; }
}
