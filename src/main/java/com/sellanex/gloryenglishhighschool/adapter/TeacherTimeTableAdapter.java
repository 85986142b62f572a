/*
 * Shows one weekday's lectures for a teacher in a RecyclerView and lets the teacher act on each
 * lecture. Each bind turns the weekday name into a concrete date, loads the homework, remarks and
 * notes stored for that date and time slot, and marks the row with a star when any exist. On
 * today's weekday, the row whose time span contains the current time is highlighted, and its
 * lecture number is stored in a shared static field. Tapping a row opens an action dialog that
 * starts the homework or remarks screen, or opens a second dialog to write a reminder note or view
 * an existing one.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.activity.Homework;
import com.sellanex.gloryenglishhighschool.activity.Remarks;
import com.sellanex.gloryenglishhighschool.alarm.SchoolStuffAlarmManager;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.HomeworkDataSqlite;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.dlogic.RemarksDataSqlite;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static com.sellanex.gloryenglishhighschool.support.DateUtility.getDateFromString;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.getDateFromWeekdayName;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.getDateStringDDMMYYYY;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.getDayNo;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.getTimeString;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.isDatePassed;
import static com.sellanex.gloryenglishhighschool.support.DateUtility.isTimePassed;

/**
 * The list, the weekday name and the database handler are all fixed at construction; the adapter
 * offers no method to swap them, so callers build a new adapter for a new day.
 */
public class TeacherTimeTableAdapter extends RecyclerView.Adapter<TeacherTimeTableAdapter.ViewHolder> {

    /**
     * Used for resources, assets, dialogs, toasts and starting activities, so it must be able to
     * host dialogs.
     */
    Context context;
    /**
     * Opened once per adapter and queried on every bind for the homework, remarks and notes of a
     * slot.
     */
    DbHandler dbHandler;
    /**
     * Opened from the preference file whose name comes from a string resource.
     */
    private SharedPreferences sPref;
    /**
     * Every date used by this adapter is derived from this weekday name through
     * getDateFromWeekdayName, and getDayNo compares it with today.
     */
    String week_day_name;
    /**
     * Static, so the value is shared by every instance and outlives the adapter. It is written
     * only while binding a row that is running right now, so it keeps its old value when no
     * lecture is in progress.
     */
    public static int current_lect=0;
    /**
     * The initializer is replaced by the constructor argument, so the adapter reads the caller's
     * own list rather than a copy.
     */
    ArrayList<TimeTableData> timeTables = new ArrayList<>();

    /**
     * Holds the row views so each bind reuses them instead of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView srno, std_div, subject, time, homework_indicator;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in teacher_time_table_item, or the field stays null and binding
            // that row fails.
            srno = (TextView) itemView.findViewById(R.id.sr_no);
            std_div = (TextView) itemView.findViewById(R.id.class_name);
            subject = (TextView) itemView.findViewById(R.id.subject_name);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     */
    public TeacherTimeTableAdapter(Context ctx, ArrayList<TimeTableData> timeTables,String week_day_name) {
        super();
        // Keeps a reference to the caller's list, so getItemCount and every bind see any changes
        // the caller makes, as long as the caller then notifies the adapter.
        this.timeTables = timeTables;

        context = ctx;
        this.week_day_name=week_day_name;
        // Built before the database handler because both depend on the context assigned just
        // above.
        sPref = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE);
        dbHandler = new DbHandler(context);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public TeacherTimeTableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teacher_time_table_item, parent, false);
        // Every row uses the same layout, since viewType is ignored.
        return new ViewHolder(v);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // This date is used for all three queries, so the homework, remarks and notes shown
            // for a row all belong to one calendar day, even when the weekday is not today.
            Date teacher_date = getDateFromWeekdayName(week_day_name);
            // Each list is filtered by the date string together with the row's start and end time.
            // The lists are final so the click listeners below can reuse them without querying
            // again.
            final ArrayList<HomeworkDataSqlite> homelist = dbHandler.getAllHomeworks(getDateStringDDMMYYYY(teacher_date), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());
            final ArrayList<RemarksDataSqlite> remarkslist = dbHandler.getAllRemarks(getDateStringDDMMYYYY(teacher_date), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());
            final ArrayList<NotesData> noteslist = dbHandler.getAllNotes(getDateStringDDMMYYYY(teacher_date), timeTables.get(position).getStartTime(), timeTables.get(position).getEndTime());


            Date dt = new Date();
            // Highlighting is only considered when the shown weekday is today. For other days the
            // background is left as the view already had it.
            if (getDayNo(week_day_name) == getDayNo(dt)) {
                // Builds full date-times for the row by joining the weekday's date string with the
                // start time and with the end time.
                Date teacher_from_date = getDateFromString(getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getStartTime());
                Date teacher_to_date = getDateFromString(getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name)), "/", timeTables.get(position).getEndTime());
                // The start is inclusive and the end is exclusive. If the parsed start is 9:00 and
                // the end is 9:45, a current time of 9:30 highlights the row, but 9:45 exactly
                // does not, so two lectures that touch never both light up.
                if (dt.getTime() >= teacher_from_date.getTime() && dt.getTime() < teacher_to_date.getTime()) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_highlight));
                    // A lecture number that is not numeric makes parseInt throw. The outer catch
                    // then shows a toast and skips the rest of this row's binding.
                    current_lect= Integer.parseInt(timeTables.get(position).getLecture_no());
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cal_transparent));
                }

            }
            // The match ignores case, so "recess" and "RECESS" are also shown as "Recess" with no
            // number badge.
            if (timeTables.get(position).getSubjectName().equalsIgnoreCase("Recess")) {
                holder.subject.setText("Recess");
                holder.srno.setVisibility(View.INVISIBLE);
            } else {
                holder.subject.setText(timeTables.get(position).getSubjectName());
                holder.srno.setVisibility(View.VISIBLE);
                // The badge drawable is set again on every bind because the view may be recycled
                // from a recess row.
                holder.srno.setBackground(context.getResources().getDrawable(R.drawable.sr_no));
                holder.srno.setText(timeTables.get(position).getLecture_no());
            }

            // Hide the lecture number when the same lecture continues from the previous row
            if(position>0){
                // Both the subject and the lecture number must match the row above, ignoring case.
                // For example, if rows 3 and 4 are both "Maths" lecture "5", row 4 shows no
                // number, but a different subject with the same number still shows it.
                if(timeTables.get(position).getSubjectName().equalsIgnoreCase(timeTables.get(position-1).getSubjectName()) && timeTables.get(position).getLecture_no().equalsIgnoreCase(timeTables.get(position-1).getLecture_no())){
                    holder.srno.setVisibility(View.INVISIBLE);
                }
            }
            // Standard and division are joined with a space. The homework and remarks flows below
            // reuse this text as part of the class label.
            holder.std_div.setText(timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv());
            holder.time.setText(timeTables.get(position).getStartTime() + " - " + timeTables.get(position).getEndTime());
            // The font is loaded from the assets on every bind and is captured by the dialog code
            // to draw the icon glyphs.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");


            // A star is shown when at least one homework, remark or note exists for this slot.
            // Otherwise the drawable is cleared, so a recycled view does not keep a star from an
            // earlier row.
            if (homelist.size() > 0 || remarkslist.size() > 0 || noteslist.size() > 0) {
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.star), null, null, null);
            } else {
                holder.subject.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // The listener captures position and the three lists from this bind, so the dialog
            // works on the data as it was when the row was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A fresh dialog is built on every tap, and all of its views are looked up
                    // from teacher_timetable_dialog.
                    final Dialog checkin_dialog = new Dialog(context);
                    checkin_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    checkin_dialog.setCancelable(true);

                    checkin_dialog.setContentView(R.layout.teacher_timetable_dialog);


                    final TextView homework_ico = (TextView) checkin_dialog.findViewById(R.id.homework_icon);
                    final TextView remark_ico = (TextView) checkin_dialog.findViewById(R.id.remarks_icon);
                    final TextView reminder_ico = (TextView) checkin_dialog.findViewById(R.id.reminder_icon);
                    final TextView homework_tv = (TextView) checkin_dialog.findViewById(R.id.homework_tv);
                    final TextView remarks_tv = (TextView) checkin_dialog.findViewById(R.id.remarks_tv);
                    final TextView reminder_tv = (TextView) checkin_dialog.findViewById(R.id.reminder_tv);
                    // Once a note exists, the label and its tag switch to "view". The reminder
                    // click handler uses the tag to choose between the editable form and the
                    // read-only form.
                    if(noteslist.size()>0){
                        reminder_tv.setText("View Reminder");
                        reminder_tv.setTag("view");
                    }
                    // The icon TextViews draw their symbols with the Font Awesome font loaded
                    // above.
                    homework_ico.setTypeface(font);
                    remark_ico.setTypeface(font);
                    reminder_ico.setTypeface(font);

                    final LinearLayout hw = (LinearLayout) checkin_dialog.findViewById(R.id.ll_assign_hw);
                    final LinearLayout remark = (LinearLayout) checkin_dialog.findViewById(R.id.ll_assign_remark);
                    final LinearLayout reminder = (LinearLayout) checkin_dialog.findViewById(R.id.ll_reminder);

                    // Homework and remarks can only be assigned for today or past days with a subject
                    if (getDayNo(week_day_name) <= getDayNo(new Date()) && !timeTables.get(position).getSubjectId().equalsIgnoreCase("")) {
                    } else {
                        // Disabling the layouts and greying the text marks them as unavailable.
                        // The click handlers below also check the day again and read the label
                        // tags before doing anything.
                        hw.setEnabled(false);
                        homework_ico.setTextColor(context.getResources().getColor(R.color.colorLine));
                        homework_tv.setTextColor(context.getResources().getColor(R.color.colorLine));

                        remark.setEnabled(false);
                        remark_ico.setTextColor(context.getResources().getColor(R.color.colorLine));
                        remarks_tv.setTextColor(context.getResources().getColor(R.color.colorLine));

                    }


                    // The dialog is shown before its listeners are attached. This is fine because
                    // the taps only arrive later on the UI thread.
                    checkin_dialog.show();

                    // Both branches close the action dialog first and then open a separate
                    // reminder_dialog, so only one dialog is open at a time.
                    reminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The "assign" tag leads to the editable form. Any other tag, such as
                            // "view" set above, leads to the read-only branch, which reads the
                            // first stored note.
                            if (reminder_tv.getTag().equals("assign")) {
                                checkin_dialog.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);

                                reminder_dialog.setContentView(R.layout.reminder_dialog);

                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                final TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);

                                final Button save_btn = (Button) reminder_dialog.findViewById(R.id.save_note_btn);

                                final CheckBox reminder_chk = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);


                                // The header joins class, subject and time span, for example "8 A
                                // Maths (9:00-9:45)". The trim removes outer spaces when the
                                // leading or trailing parts are empty.
                                std_div_title.setText((timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv() + " " + timeTables.get(position).getSubjectName() + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")").trim());
                                // The note's own date is the date of the shown weekday, while the
                                // reminder date below starts at today and can be changed.
                                final String date_string = getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name));
                                date_title.setText(date_string + " - " + week_day_name);
                                // These values are taken once when the form opens. They are the
                                // starting picker values and the fallback when a chosen date or
                                // time is already past.
                                final Calendar c = Calendar.getInstance();
                                final int mYear = c.get(Calendar.YEAR);
                                final int mMonth = c.get(Calendar.MONTH);
                                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                                final int mHour = c.get(Calendar.HOUR_OF_DAY);
                                final int mMinute = c.get(Calendar.MINUTE);

                                // Calendar months start at zero, so one is added for display. For
                                // example, March gives MONTH 2 and is shown as 3, giving text like
                                // "5/3/2024" in the day/month/year order that getDateFromString
                                // later splits on "/".
                                reminder_date.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);
                                reminder_time.setText(getTimeString(mHour,mMinute));

                                // The pickers only open while the reminder checkbox is ticked.
                                // With it unticked, the date and time labels stay at their
                                // defaults and are not saved.
                                reminder_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(reminder_chk.isChecked()) {
                                            final DatePickerDialog date_dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                                                @Override
                                                public void onDateSet(DatePicker view, int year,
                                                                      int monthOfYear, int dayOfMonth) {
                                                    // The check uses the chosen day together with the
                                                    // time already shown. A past choice resets the label
                                                    // to the opening date and shows a toast instead of
                                                    // keeping the past date.
                                                    if (!isDatePassed(year, monthOfYear, dayOfMonth, reminder_time.getText().toString())) {
                                                        reminder_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                    } else {
                                                        reminder_date.setText(mDay + "/" + (mMonth + 1) + "/" + mYear);
                                                        Toast.makeText(context, "Date is already passed.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, mYear, mMonth, mDay);
                                            date_dialog.show();
                                        }
                                    }
                                });


                                // Like the date label, the time label only opens its picker when a
                                // reminder is requested.
                                reminder_time.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(reminder_chk.isChecked()) {
                                            TimePickerDialog mTimePicker;
                                            // The last argument false opens the picker in 12-hour
                                            // mode, and the picker starts at the time the form
                                            // opened.
                                            mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                                    // The check uses the date currently shown, so
                                                    // picking a date first and then a time validates the
                                                    // pair together.
                                                    if (!isTimePassed(reminder_date.getText().toString(), selectedHour, selectedMinute)) {
                                                        reminder_time.setText(getTimeString(selectedHour, selectedMinute));
                                                    } else {
                                                        reminder_time.setText(getTimeString(mHour, mMinute));
                                                        Toast.makeText(context, "Time is already passed.", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            }, mHour, mMinute, false);// 12 hour time
                                            mTimePicker.show();
                                        }
                                    }
                                });

                                // Any check that fails throws an Exception whose message becomes
                                // the toast in the catch below. This leaves the dialog open so the
                                // user can correct the input.
                                save_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Only the title is required. The description may be
                                            // empty and is shown as "No Description Specified."
                                            // when viewed later.
                                            if(note_title.getText().toString().equals("")){
                                                throw new Exception("Please enter title");
                                            }
                                            NotesData notesData = new NotesData();

                                            if (reminder_chk.isChecked()) {
                                                // The date and time are validated again at save
                                                // time, because the clock may have moved past them
                                                // while the form was open.
                                                if (!isDatePassed(getDateFromString(reminder_date.getText().toString(), "/", reminder_time.getText().toString()))) {
                                                    notesData.setReminder_date(reminder_date.getText().toString());
                                                    notesData.setReminder_time(reminder_time.getText().toString());
                                                } else {
                                                    throw new Exception("Reminder date and time already passed");
                                                }
                                            } else {
                                                // Empty strings mark a note without a reminder. The
                                                // read-only branch tests the reminder date for "" to
                                                // decide whether to hide the reminder row.
                                                notesData.setReminder_date("");
                                                notesData.setReminder_time("");
                                            }
                                            notesData.setNote_std_div_title(std_div_title.getText().toString());
                                            notesData.setNote_title(note_title.getText().toString());
                                            notesData.setNote_desc(note_desc.getText().toString());
                                            // The note is stored under the weekday's date with the
                                            // lecture's start and end time, which is the same key
                                            // getAllNotes uses during binding.
                                            notesData.setNote_date(date_string);
                                            notesData.setStart_time(timeTables.get(position).getStartTime());
                                            notesData.setEnd_time(timeTables.get(position).getEndTime());

                                            // The note is saved before the alarm is set and before
                                            // the dialog closes. If addNotes throws, nothing else
                                            // happens and the error message is shown as a toast.
                                            dbHandler.addNotes(notesData);
                                            reminder_dialog.dismiss();
                                            // The alarm time is parsed again from the labels. It
                                            // uses the class header as its title and the note
                                            // title as its text.
                                            if (reminder_chk.isChecked()) {
                                                SchoolStuffAlarmManager alarm = new SchoolStuffAlarmManager();
                                                alarm.setAlarm(context, getDateFromString(reminder_date.getText().toString(), "/", reminder_time.getText().toString()), notesData.getNote_std_div_title(), note_title.getText().toString());
                                            }
                                            // Rebinding queries the notes again, so this row gains
                                            // its star, and its next dialog shows "View Reminder".
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "Reminder saved successfully.", Toast.LENGTH_SHORT).show();
                                            // An analytics event is sent only after a save
                                            // succeeds, using the category and event names from
                                            // string resources.
                                            GoogleAnalytics.sendEvent(context.getResources().getString(R.string.cat_reminders), context.getResources().getString(R.string.eve_reminder_used));
                                        } catch (Exception ex) {
                                            // This catches both the validation messages thrown
                                            // above and any failure from parsing, the database or
                                            // setting the alarm.
                                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                // The dialog is shown only after all of its listeners are
                                // attached.
                                reminder_dialog.show();
                            } else {
                                // The read-only branch reuses reminder_dialog, but disables
                                // editing and turns the save button into a close button.
                                checkin_dialog.dismiss();
                                final Dialog reminder_dialog = new Dialog(context);
                                reminder_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                reminder_dialog.setCancelable(true);

                                reminder_dialog.setContentView(R.layout.reminder_dialog);

                                final TextView std_div_title = (TextView) reminder_dialog.findViewById(R.id.std_div_title);
                                final TextView date_title = (TextView) reminder_dialog.findViewById(R.id.date_title);
                                final EditText note_title = (EditText) reminder_dialog.findViewById(R.id.note_title);
                                final EditText note_desc = (EditText) reminder_dialog.findViewById(R.id.note_desc);

                                final Button close = (Button) reminder_dialog.findViewById(R.id.save_note_btn);

                                final CheckBox reminder_chk = (CheckBox) reminder_dialog.findViewById(R.id.reminder_checkbox);
                                final TextView reminder_date = (TextView) reminder_dialog.findViewById(R.id.reminder_date);
                                final TextView reminder_time = (TextView) reminder_dialog.findViewById(R.id.reminder_time);
                                final LinearLayout reminder_date_ll = (LinearLayout) reminder_dialog.findViewById(R.id.reminder_date_ll);


                                // Unlike the editable form, this header is not trimmed.
                                std_div_title.setText((timeTables.get(position).getStandardName() + " " + timeTables.get(position).getStandardDiv() + " " + timeTables.get(position).getSubjectName() + " (" + timeTables.get(position).getStartTime() + "-" + timeTables.get(position).getEndTime() + ")"));
                                // The checkbox is only a label here, so it is disabled and cannot
                                // be changed.
                                reminder_chk.setText("Reminder set on");
                                reminder_chk.setEnabled(false);

                                date_title.setText(getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name)) + " - " + week_day_name);

                                // Only the first note of the slot is shown. This branch relies on
                                // the list being non-empty, which holds whenever the "view" tag
                                // was set above.
                                note_title.setText(noteslist.get(0).getNote_title());
                                note_desc.setText(noteslist.get(0).getNote_desc());

                                note_title.setEnabled(false);
                                note_desc.setEnabled(false);

                                // An empty stored description is replaced with placeholder text in
                                // the view, but the stored note itself is not changed.
                                if(noteslist.get(0).getNote_desc().equalsIgnoreCase("")){
                                    note_desc.setText("No Description Specified.");

                                }

                                // A non-empty reminder date means a reminder was saved, so the
                                // stored date and time strings are shown as they are.
                                if(!noteslist.get(0).getReminder_date().equalsIgnoreCase("")) {
                                    reminder_chk.setChecked(true);

                                    reminder_date.setText(noteslist.get(0).getReminder_date());
                                    reminder_time.setText(noteslist.get(0).getReminder_time());
                                }else{
                                    // With no reminder saved, the whole date and time row is
                                    // removed from the layout.
                                    reminder_date_ll.setVisibility(View.GONE);
                                }
                                // The button id is save_note_btn, but here it only closes the
                                // dialog and never writes to the database.
                                close.setText("Close");
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        reminder_dialog.dismiss();
                                    }
                                });

                                reminder_dialog.show();
                            }
                        }
                    });


                    // The day is checked again at tap time, and the label tag must be "assign", so
                    // a disabled or differently tagged entry does nothing.
                    hw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getDayNo(week_day_name) <= getDayNo(new Date()) && homework_tv.getTag().equals("assign")) {
                                // The class label and screen title are stored in Helper's static
                                // setters before the Homework screen starts, so they reflect this
                                // row.
                                Helper.setMy_Class(holder.std_div.getText().toString() + " - " + holder.subject.getText().toString());
                                Helper.setPri_title(context.getResources().getString(R.string.toolbar_title_hw));

                                Intent i = new Intent(context.getApplicationContext(), Homework.class);
                                // The lecture is copied with TimeTableData's copy constructor
                                // before its date is set, so the adapter's list entry is left
                                // unchanged.
                                TimeTableData tabledata = new TimeTableData(timeTables.get(position));
                                tabledata.setDate(getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name)));
                                // The lecture, its standard-division id and its subject id are
                                // passed as extras for the Homework screen to read.
                                i.putExtra("lecture_detail", tabledata);
                                i.putExtra("std_div_id", timeTables.get(position).getStdDivId());
                                i.putExtra("subject_id", timeTables.get(position).getSubjectId());

                                // The action dialog is closed after the activity starts, so it is
                                // gone when the user returns.
                                context.startActivity(i);
                                checkin_dialog.dismiss();
                            }

                        }
                    });

                    // Works like the homework handler, but targets the Remarks screen with its own
                    // title.
                    remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same day check and "assign" tag rule as homework, read from the
                            // remarks label.
                            if (getDayNo(week_day_name) <= getDayNo(new Date()) && remarks_tv.getTag().equals("assign")) {
                                Helper.setMy_Class(holder.std_div.getText().toString() + " - " + holder.subject.getText().toString());
                                Helper.setPri_title(context.getResources().getString(R.string.toolbar_title_remarks));
                                Intent i = new Intent(context.getApplicationContext(), Remarks.class);
                                TimeTableData tabledata = new TimeTableData(timeTables.get(position));
                                tabledata.setDate(getDateStringDDMMYYYY(getDateFromWeekdayName(week_day_name)));
                                i.putExtra("lecture_detail", tabledata);
                                // This is passed as the string "false", not as a boolean, and
                                // marks these as subject remarks rather than class-teacher
                                // remarks.
                                i.putExtra("class_teacher_remark", "false");
                                i.putExtra("std_div_id", timeTables.get(position).getStdDivId());
                                i.putExtra("subject_id", timeTables.get(position).getSubjectId());
                                context.startActivity(i);
                                checkin_dialog.dismiss();
                            }

                        }
                    });
                }
            });
        } catch (Exception ex) {
            // Any failure while binding, such as a date that cannot be parsed or a non-numeric
            // lecture number, shows its message as a toast. The row stays only partly filled and
            // may have no click listener.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per timetable entry, including recess rows.
        return timeTables.size();
    }
}
