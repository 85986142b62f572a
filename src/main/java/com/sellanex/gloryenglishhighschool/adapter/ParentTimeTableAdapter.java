/*
 * Binds one weekday's timetable rows to RecyclerView rows for a parent. It highlights the lecture
 * running now and stars rows that have saved notes, homework or remarks. Tapping a row opens a
 * detail dialog with three actions: a reminder form that saves a note and can schedule an alarm
 * through SchoolStuffAlarmManager, a read-only view of the first saved note, and links to the
 * homework and remarks screens. Notes are stored and read through DbHandler under the weekday's
 * date plus the row's start and end time, so a saved note shows on its row after
 * notifyDataSetChanged rebinds the list. The homework and remarks actions read the selected child
 * from ParentDetails and put subject data into Helper before starting their activity.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.app.Activity;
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
import com.sellanex.gloryenglishhighschool.activity.PastHomework;
import com.sellanex.gloryenglishhighschool.activity.RemarkStudent;
import com.sellanex.gloryenglishhighschool.alarm.SchoolStuffAlarmManager;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This Adapter class is used to display TimeTableData in RecyclerView. This
 * Adapter is used for Parents.
 */
public class ParentTimeTableAdapter extends
		RecyclerView.Adapter<ParentTimeTableAdapter.ViewHolder> {

	/**
	 * Rows in display order. onBindViewHolder compares each row with the one just before it, so
	 * repeated slots must be adjacent for their number badge to be hidden.
	 */
	ArrayList<TimeTableData> timeTables;
	Context context;
	/**
	 * Lecture number of the last row bound as running now. It is static, so every adapter instance
	 * shares it, and it keeps its value until another running row is bound.
	 */
	public static int current_lect;
	/**
	 * Weekday that fixes the date for every row. It is used to look up notes, to compare with
	 * today's day number and in the reminder dialog titles.
	 */
	String week_day_name;
	/**
	 * Private app preferences, opened once in the constructor under the name from
	 * R.string.spref_name.
	 */
	private SharedPreferences sPref;

	/**
	 * Constructor of this Adapter class to inflate all required Dependencies.
	 */
	public ParentTimeTableAdapter(Context context,
			ArrayList<TimeTableData> timeTables, String week_day_name) {
		this.timeTables = timeTables;
		this.context = context;
		this.week_day_name = week_day_name;
		sPref = context.getSharedPreferences(
				context.getString(R.string.spref_name), Activity.MODE_PRIVATE);
	}

	/**
	 * We inflate the layout from our XML, and pass it to a constructor of ViewHolder
	 * The inflated layout is then returned for use.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater
				.from(parent.getContext());

		// attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
		// lets the row's layout params resolve against it.
		View itemView = inflater.inflate(R.layout.parent_time_table_item,
				parent, false);

		return new ViewHolder(itemView);
	}

	/**
	 * called by RecyclerView to display the data at the specified position. This
	 * method should update the contents of the itemView to reflect the item at
	 * the given position.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// Any exception thrown while binding ends in the toast at the bottom. The row then stays
		// partly bound instead of crashing the list.
		try {
			Date date = DateUtility.getDateFromWeekdayName(week_day_name);

			// Notes saved for this lecture's date and time slot
			final DbHandler dbHandler = new DbHandler(context);
			// Notes match on the date string of this weekday plus the row's exact start and end
			// time strings. The list is final, so both click dialogs reuse it without querying
			// again.
			final ArrayList<NotesData> notesDatas = dbHandler.getAllNotes(
					DateUtility.getDateStringDDMMYYYY(date), this.timeTables
							.get(position).getStartTime(), this.timeTables
							.get(position).getEndTime());

			Date currentDate = new Date();
			// The highlight is set only when the shown weekday is today. For other days the
			// background is left as it is.
			if (DateUtility.getDayNo(week_day_name) == DateUtility
					.getDayNo(currentDate)) {
				// Builds the lecture's start moment from this weekday's date string and the row's
				// start time, split with "/". dateEnd is built the same way from the end time.
				Date dateStart = DateUtility
						.getDateFromString(DateUtility
								.getDateStringDDMMYYYY(DateUtility
										.getDateFromWeekdayName(week_day_name)),
								"/", timeTables.get(position).getStartTime());

				Date dateEnd = DateUtility
						.getDateFromString(DateUtility
								.getDateStringDDMMYYYY(DateUtility
										.getDateFromWeekdayName(week_day_name)),
								"/", timeTables.get(position).getEndTime());

				// The interval includes its start but not its end. For a 10:00–10:45 lecture
				// followed by 10:45–11:30, at 10:45 only the second row is highlighted.
				if (currentDate.getTime() >= dateStart.getTime()
						&& currentDate.getTime() < dateEnd.getTime()) {
					holder.itemView
							.setBackgroundColor(context.getResources()
									.getColor(R.color.color_highlight));
					// The lecture number is parsed as an int. A non-numeric value throws, the
					// outer catch shows a toast, and the rest of this row's binding is skipped.
					current_lect = Integer.parseInt(timeTables.get(position)
							.getLecture_no());
				} else {
					holder.itemView.setBackgroundColor(context.getResources()
							.getColor(R.color.cal_transparent));
				}
			}

			// Star marks lectures having notes, homework or remarks.
			if (!(notesDatas.size() > 0)
					&& !(this.timeTables.get(position).isHomewrok_present())
					&& !(this.timeTables.get(position).isRemark_present())) {
				// The drawable is cleared explicitly because a recycled holder may still carry the
				// star from the row it showed before.
				holder.subject.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			} else {
				holder.subject.setCompoundDrawablesWithIntrinsicBounds(context
						.getResources().getDrawable(R.drawable.star), null,
						null, null);
			}
			// A subject id of "0" hides the lecture number badge. The dialog below uses the same
			// check to disable homework and remarks.
			if (timeTables.get(position).getSubjectId().equals("0")) {
				holder.subject.setText(this.timeTables.get(position)
						.getSubjectName());
				holder.srno.setVisibility(View.INVISIBLE);
			} else {
				holder.subject.setText(this.timeTables.get(position)
						.getSubjectName());
				holder.srno.setVisibility(View.VISIBLE);
				// Badge background and number are set only for real subjects.
				holder.srno.setBackground(context.getResources().getDrawable(R.drawable.sr_no));
				holder.srno.setText(this.timeTables.get(position)
						.getLecture_no());
			}

			// When a row has the same lecture number, start time and end time as the row just
			// before it (compared ignoring case), its badge is hidden. For example, rows 3 and 4
			// both holding lecture "2", 09:00–09:40 show the badge only on row 3.
			if (position > 0) {
				if (this.timeTables.get(position).getLecture_no()
						.equalsIgnoreCase(
								this.timeTables.get(position - 1)
										.getLecture_no())) {
					if (this.timeTables.get(position).getStartTime()
							.equalsIgnoreCase(
									this.timeTables.get(position - 1)
											.getStartTime())) {
						if (this.timeTables.get(position).getEndTime()
								.equalsIgnoreCase(
										this.timeTables.get(position - 1)
												.getEndTime())) {
							holder.srno.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			holder.time.setText(this.timeTables.get(position).getStartTime()
					+ " - " + this.timeTables.get(position).getEndTime());

			// The listener captures the bind-time position and notesDatas. It relies on the list
			// not changing between binding and the click; notifyDataSetChanged after a save
			// rebuilds these listeners.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Dialog detailDialog = new Dialog(context);
					detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					detailDialog.setCancelable(true);
					detailDialog.setContentView(R.layout.parent_time_table_dialog);

					TextView homework_icon = (TextView) detailDialog.findViewById(R.id.homework_icon);
					TextView remarks_icon = (TextView) detailDialog.findViewById(R.id.remarks_icon);
					TextView reminder_icon = (TextView) detailDialog.findViewById(R.id.reminder_icon);

					// The icon labels are glyphs from the Font Awesome font in assets. The
					// Typeface is loaded again on every click and applied to all three labels.
					Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
					homework_icon.setTypeface(font);
					remarks_icon.setTypeface(font);
					reminder_icon.setTypeface(font);

					LinearLayout hw_layout = (LinearLayout) detailDialog.findViewById(R.id.ll_assign_hw);
					LinearLayout remark_layout = (LinearLayout) detailDialog.findViewById(R.id.ll_assign_remark);

					// The dialog is shown before the remaining views are looked up. This works
					// because findViewById searches the content view set above.
					detailDialog.show();

					final LinearLayout reminder_layout = (LinearLayout) detailDialog.findViewById(R.id.ll_reminder);
					final TextView homework_tv = (TextView) detailDialog.findViewById(R.id.homework_tv);
					final TextView remarks_tv = (TextView) detailDialog.findViewById(R.id.remarks_tv);
					final TextView reminder_tv = (TextView) detailDialog.findViewById(R.id.reminder_tv);

					// When notes exist, the reminder action switches to view mode. The tag, not
					// the text, picks the branch in the click handler below.
					if (notesDatas.size() > 0) {
						reminder_tv.setText("View Reminder");
						reminder_tv.setTag("view");
					}

					// A disabled view does not call its click listener, so the homework and
					// remarks handlers set below never run for rows with subject id "0". The grey
					// text shows they are disabled.
					if (timeTables.get(position).getSubjectId().equals("0")) {
						hw_layout.setEnabled(false);
						homework_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
						homework_tv.setTextColor(context.getResources().getColor(R.color.colorLine));

						remark_layout.setEnabled(false);
						remarks_icon.setTextColor(context.getResources().getColor(R.color.colorLine));
						remarks_tv.setTextColor(context.getResources().getColor(R.color.colorLine));
					}

					reminder_layout
							.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only the tag "assign" opens the editable form. Any other tag,
							// including the "view" set above, opens the read-only view of the
							// first note.
							if (reminder_tv.getTag().equals("assign")) {
							    // The detail dialog is dismissed before the reminder dialog opens,
							    // so only one dialog is on screen.
							    detailDialog.dismiss();
								final Dialog reminder_dialog = new Dialog(context);
								reminder_dialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								reminder_dialog.setCancelable(true);
								reminder_dialog
										.setContentView(R.layout.reminder_dialog);

								final TextView std_div_title = (TextView) reminder_dialog
										.findViewById(R.id.std_div_title);
								TextView date_title = (TextView) reminder_dialog
										.findViewById(R.id.date_title);
								final EditText note_title = (EditText) reminder_dialog
										.findViewById(R.id.note_title);
								final EditText note_desc = (EditText) reminder_dialog
										.findViewById(R.id.note_desc);
								Button button = (Button) reminder_dialog
										.findViewById(R.id.save_note_btn);
								final CheckBox reminder_checkbox = (CheckBox) reminder_dialog
										.findViewById(R.id.reminder_checkbox);
								final TextView reminder_date = (TextView) reminder_dialog
										.findViewById(R.id.reminder_date);
								final TextView reminder_time = (TextView) reminder_dialog
										.findViewById(R.id.reminder_time);

								// Title of the form: the subject and its time slot, trimmed. The
								// same text becomes the note's std_div_title and the alarm's
								// title.
								std_div_title
										.setText((timeTables.get(position)
												.getSubjectName()
												+ " ("
												+ timeTables.get(position)
														.getStartTime()
												+ "-"
												+ timeTables.get(position)
														.getEndTime() + ")")
												.trim());

								// The note is saved under this weekday's date, not the reminder
								// date. This is the key getAllNotes uses when the row is bound
								// again.
								final String date_string = DateUtility.getDateStringDDMMYYYY(DateUtility.getDateFromWeekdayName(week_day_name));
								date_title.setText(date_string
										+ " - " + week_day_name);

								// The defaults are the current moment. Both pickers open at these
								// values and the fields fall back to them when a picked value is
								// rejected.
								final Calendar c = Calendar.getInstance();
								final int mYear = c.get(Calendar.YEAR);
								final int mMonth = c.get(Calendar.MONTH);
								final int mDay = c.get(Calendar.DAY_OF_MONTH);

								final int mHour = c
										.get(Calendar.HOUR_OF_DAY);
								final int mMinute = c.get(Calendar.MINUTE);

								// Calendar.MONTH counts from zero, so one is added. For example,
								// March comes back as 2 and is shown as 3.
								reminder_date.setText(mDay + "/" + (mMonth + 1)
										+ "/" + mYear);

								reminder_time.setText(DateUtility.getTimeString(mHour, mMinute));

                                reminder_date
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												// The pickers open only while the checkbox is
												// ticked. An unticked reminder keeps the defaults,
												// and the save handler then stores empty strings
												// instead.
												if (reminder_checkbox.isChecked()) {
													DatePickerDialog dialog = new DatePickerDialog(
															context,
															new DatePickerDialog.OnDateSetListener() {

																@Override
																public void onDateSet(
																		DatePicker datePicker,
																		int year,
																		int month,
																		int dayOfMonth) {
																	// The picked date is checked together with the time
																	// already shown in the field. If that moment has
																	// passed, the field goes back to today's date and a
																	// toast explains why.
																	if (!DateUtility.isDatePassed(year, month, dayOfMonth,
																			reminder_time.getText().toString())){
																		reminder_date
																				.setText(dayOfMonth
																						+ "/"
																						+ (month + 1)
																						+ "/"
																						+ year);
																	} else {
                                                                        reminder_date.setText(mDay + "/" + (mMonth + 1)
                                                                                + "/" + mYear);
                                                                        Toast.makeText(context, "Date is already passed.",
                                                                                Toast.LENGTH_SHORT).show();
																	}
																}
															}, mYear, mMonth,
															mDay);
													dialog.show();
												}
											}
										});

								// Same pattern for the time: the picked hour and minute are
								// checked against the date already shown.
								reminder_time.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										if (reminder_checkbox.isChecked()) {
											TimePickerDialog dialog = new TimePickerDialog(
													context,
													new TimePickerDialog.OnTimeSetListener() {

														@Override
														public void onTimeSet(
																TimePicker timePicker,
																int hour,
																int min) {
															// Because each check uses the other field's current
															// text, changing the date after the time checks the
															// pair again.
															if (!DateUtility.isTimePassed(reminder_date.getText().toString(),hour,min)){
																reminder_time
																		.setText(DateUtility.getTimeString(hour, min));
															} else {
                                                                reminder_time.setText(DateUtility.getTimeString(mHour, mMinute));
                                                                Toast.makeText(context, "Time is already passed.",
                                                                        Toast.LENGTH_SHORT).show();
															}
														}
													}, mHour, mMinute, false);

											dialog.show();
										}
									}
								});

								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										try {
											// An empty title throws an exception whose message
											// becomes the toast in the catch below. Nothing is
											// saved.
											if(note_title.getText().toString().equals("")){
												throw new Exception("Please enter title");
											}
											final NotesData data = new NotesData();
											if (reminder_checkbox
													.isChecked()) {
												// The date and time are checked again on save,
												// because the defaults equal the moment the dialog
												// opened. An untouched ticked reminder can therefore
												// fail this check by the time Save is pressed.
												if (DateUtility.isDatePassed(DateUtility.getDateFromString(reminder_date.getText().toString(),
														"/", reminder_time.getText().toString()))){
													throw new Exception("Reminder Date and Time Already Passed.");
												} else {
													data.setReminder_date(reminder_date
															.getText().toString());
													data.setReminder_time(reminder_time
															.getText().toString());
												}
											} else {
												// Empty strings mean "no reminder". The read-only
												// view tests for "" to hide the date row.
												data.setReminder_date("");
												data.setReminder_time("");
											}
											data.setNote_std_div_title(std_div_title.getText().toString());
											data.setNote_title(note_title
													.getText().toString());
											data.setNote_desc(note_desc
													.getText().toString());
											data.setNote_date(date_string);
											data.setStart_time(timeTables.get(
													position).getStartTime());
											data.setEnd_time(timeTables.get(
													position).getEndTime());

											// The note is stored before the dialog closes and
											// before the alarm is set. If setAlarm throws, the
											// note is already saved and the catch shows the error.
											new DbHandler(context).addNotes(data);
											reminder_dialog.dismiss();

											if (reminder_checkbox
													.isChecked()) {
												// The alarm fires at the date and time in the form
												// fields. It carries the slot title and the note
												// title.
												SchoolStuffAlarmManager schoolStuffAlarmManager = new SchoolStuffAlarmManager();
												schoolStuffAlarmManager
														.setAlarm(
																context,
																DateUtility.getDateFromString(reminder_date
																				.getText()
																				.toString(),
																		"/",
																		reminder_time
																				.getText()
																				.toString()),
																data.getNote_std_div_title(),
																note_title
																		.getText()
																		.toString());

											}
											// Every row is rebound, so the new note's star appears
											// through getAllNotes and the click listeners get a
											// fresh notes list.
											notifyDataSetChanged();
											Toast.makeText(context, "Reminder saved successfully.",
                                                    Toast.LENGTH_SHORT).show();
											// An analytics event is sent only after a successful
											// save, under the reminders category.
											GoogleAnalytics
													.sendEvent(
															context.getResources()
																	.getString(
																			R.string.cat_reminders),
															context.getResources()
																	.getString(
																			R.string.eve_reminder_used));
										} catch (Exception e){
											// Validation, storage and alarm failures all end here
											// as a toast. The dialog stays open unless dismiss
											// already ran.
											Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								});

								reminder_dialog.show();
							} else {
                                // Read-only branch: it reuses the reminder layout, but every input
                                // is filled from notesDatas.get(0) and then disabled.
                                detailDialog.dismiss();
								final Dialog reminder_dialog = new Dialog(context);
								reminder_dialog
										.requestWindowFeature(Window.FEATURE_NO_TITLE);
								reminder_dialog.setCancelable(true);
								reminder_dialog
										.setContentView(R.layout.reminder_dialog);

								TextView std_div_title = (TextView) reminder_dialog
										.findViewById(R.id.std_div_title);
								TextView date_title = (TextView) reminder_dialog
										.findViewById(R.id.date_title);
								final EditText note_title = (EditText) reminder_dialog
										.findViewById(R.id.note_title);
								final EditText note_desc = (EditText) reminder_dialog
										.findViewById(R.id.note_desc);
								Button button = (Button) reminder_dialog
										.findViewById(R.id.save_note_btn);
								final CheckBox reminder_checkbox = (CheckBox) reminder_dialog
										.findViewById(R.id.reminder_checkbox);
								TextView reminder_date = (TextView) reminder_dialog
										.findViewById(R.id.reminder_date);
								final TextView reminder_time = (TextView) reminder_dialog
										.findViewById(R.id.reminder_time);

								final LinearLayout reminder_date_layout = (LinearLayout) reminder_dialog.findViewById(R.id.reminder_date_ll);

								// This title adds the standard name and division in front of the
								// subject and is not trimmed, unlike the form branch.
								std_div_title
										.setText(timeTables.get(position)
												.getStandardName()
												+ " "
												+ timeTables.get(position)
														.getStandardDiv()
												+ " "
												+ timeTables.get(position)
														.getSubjectName()
												+ " ("
												+ timeTables.get(position)
														.getStartTime()
												+ "-"
												+ timeTables.get(position)
														.getEndTime() + ")");

								// Here the checkbox is only a label, so it is disabled and cannot
								// be changed.
								reminder_checkbox.setText("Reminder set on");
								reminder_checkbox.setEnabled(false);

								date_title.setText(DateUtility.getDateStringDDMMYYYY(DateUtility.getDateFromWeekdayName(week_day_name))
										+ " - " + week_day_name);
								// Only the first matching note is shown, even when several notes
								// share this date and time slot.
								note_title.setText("Reminder set for : " + notesDatas.get(0).getNote_title());
								note_desc.setText(notesDatas.get(0).getNote_desc());
								note_title.setEnabled(false);
								note_desc.setEnabled(false);

								// An empty description is replaced by a placeholder, so the
								// disabled field is never blank.
								if(notesDatas.get(0).getNote_desc().equalsIgnoreCase("")) {
									note_desc.setText("No Description Specified.");
								}

								// An empty reminder date means the note was saved without a
								// reminder, so the whole date and time row is hidden.
								if (!notesDatas.get(0).getReminder_date()
										.equalsIgnoreCase("")) {
									reminder_checkbox.setChecked(true);
                                    reminder_date.setText(notesDatas.get(0)
											.getReminder_date());
                                    reminder_time.setText(notesDatas.get(0)
											.getReminder_time());
								} else {
									reminder_date_layout.setVisibility(View.GONE);
								}

								// The save button is reused to close the dialog; nothing is
								// written in this branch.
								button.setText("Close");
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										reminder_dialog.dismiss();
									}
								});

								reminder_dialog.show();
							}
						}
					});

					hw_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Helper state is set before the activity starts. The class text is
							// taken from the row's subject label.
							Helper.setMy_Class(holder.subject.getText()
									.toString());
							Helper.setPri_title("My Homeworks");
                            Intent homeworkIntent = new Intent(context.getApplicationContext(), PastHomework.class);
                            // The child is looked up from ParentDetails' selected index when the
                            // row is clicked, not when it is bound.
                            homeworkIntent.putExtra("std_div_id", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id());
                            homeworkIntent.putExtra("subject_id", timeTables.get(position).getSubjectId());
							context.startActivity(homeworkIntent);
							detailDialog.dismiss();
						}
					});

					remark_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The remark screen gets the selected child's name, roll number and
							// std_div_roll_id as extras.
							Intent remarkIntent = new Intent(context, RemarkStudent.class);
							String student_name = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
							String roll_no = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getRoll_no();
							String std_div_roll_id = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();

							// The subject id and name go into Helper rather than into the intent.
							Helper.setSubject_id(timeTables.get(position).getSubjectId());
							Helper.setMy_Class(timeTables.get(position).getSubjectName());

							remarkIntent.putExtra("StudentName", student_name);
							remarkIntent.putExtra("RollNo",roll_no);
							remarkIntent.putExtra("std_div_roll_id",std_div_roll_id);

							context.startActivity(remarkIntent);
							detailDialog.dismiss();
						}
					});
				}
			});
		} catch (Exception e) {
			// Binding errors are only shown as a toast, with the exception's message.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// total count of items in the list
	@Override
	public int getItemCount() {
		// One RecyclerView row per timetable entry.
		return timeTables.size();
	}

	/**
	 * provides a reference to the views for each data item complex data items may
	 * need more than one view per item, and you provide access to all the views
	 * for a data item in a view holder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * These views are looked up once per holder, so binding a row does not need to search its
		 * layout again.
		 */
		public TextView srno, std_div, subject,time;

		public ViewHolder(View itemView) {
			super(itemView);
			srno = (TextView) itemView.findViewById(R.id.sr_no);
			std_div = (TextView) itemView.findViewById(R.id.class_name);
			subject = (TextView) itemView.findViewById(R.id.subject_name);
			time = (TextView) itemView.findViewById(R.id.time);
		}
	}
}
