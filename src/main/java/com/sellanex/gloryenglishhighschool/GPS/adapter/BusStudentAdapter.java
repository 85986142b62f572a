package com.sellanex.gloryenglishhighschool.GPS.adapter;

/** The bus students' list. VehicleDetails only declares a field of this type and never creates one. */
public class BusStudentAdapter {
}
