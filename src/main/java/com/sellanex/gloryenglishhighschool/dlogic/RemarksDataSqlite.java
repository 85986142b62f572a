package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * A remark kept on the device for a timetable slot; the timetable only counts them.
 */
public class RemarksDataSqlite {
}
