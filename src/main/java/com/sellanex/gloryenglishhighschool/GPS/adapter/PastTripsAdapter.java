package com.sellanex.gloryenglishhighschool.GPS.adapter;

/** The past trips' list. VehicleDetails only declares a field of this type and never creates one. */
public class PastTripsAdapter {
}
