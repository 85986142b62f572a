package com.sellanex.gloryenglishhighschool.GPS.data;

/** A student on the bus. VehicleDetails only declares a list of these and never fills it. */
public class BusStudentData {
}
