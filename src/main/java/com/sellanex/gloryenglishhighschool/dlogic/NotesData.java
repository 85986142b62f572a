/*
 * Holds a note's title, description and date, the class title it belongs to, its start and end
 * times, and its reminder date and time, all as strings returned exactly as set.
 */
package com.sellanex.gloryenglishhighschool.dlogic;

/**
 * A teacher's note for a timetable slot, with an optional reminder.
 * An empty reminder date means no reminder.
 */
public class NotesData {

    private String reminder_date;
    /**
     * Set separately from reminder_date, so a time may be present while the date is empty; setting
     * one never clears the other.
     */
    private String reminder_time;
    /**
     * One string for the class rather than separate standard and division fields.
     */
    private String note_std_div_title;
    private String note_title;
    private String note_desc;
    private String note_date;
    /**
     * Start and end times are plain text; no check makes start_time earlier than end_time.
     */
    private String start_time;
    private String end_time;

    public String getReminder_date() { return reminder_date; }
    public void setReminder_date(String reminder_date) { this.reminder_date = reminder_date; }
    public String getReminder_time() { return reminder_time; }
    public void setReminder_time(String reminder_time) { this.reminder_time = reminder_time; }
    public String getNote_std_div_title() { return note_std_div_title; }
    public void setNote_std_div_title(String note_std_div_title) { this.note_std_div_title = note_std_div_title; }
    public String getNote_title() { return note_title; }
    public void setNote_title(String note_title) { this.note_title = note_title; }
    public String getNote_desc() { return note_desc; }
    public void setNote_desc(String note_desc) { this.note_desc = note_desc; }
    public String getNote_date() { return note_date; }
    public void setNote_date(String note_date) { this.note_date = note_date; }
    public String getStart_time() { return start_time; }
    public void setStart_time(String start_time) { this.start_time = start_time; }
    public String getEnd_time() { return end_time; }
    public void setEnd_time(String end_time) { this.end_time = end_time; }
}
