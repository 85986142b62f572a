package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * A homework kept on the device for a timetable slot; the timetable only counts them.
 */
public class HomeworkDataSqlite {
}
