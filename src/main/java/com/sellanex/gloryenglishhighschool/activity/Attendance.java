/*
 * Lets a teacher view, edit, save locally and publish one class division's attendance for a single
 * day. On start, and on each past date picked from the calendar dialog, loadDayWiseAttendance
 * shows rows already saved for that date in DbHandler; otherwise it fetches them with
 * AttendanceLoader, and displayAttendance turns the JSON reply into AttendanceData rows for the
 * adapter. Save writes the adapter class's static list to the local database. Publish reads those
 * saved rows back and sends them through PostAttendance as the array built by
 * prepareAttendanceList, then clears the local rows once the server answers success. The d/m/yyyy
 * text in date_title is the shared state that tells save and publish which date they act on.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.controls.RobotoCalendarView;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;
import com.sellanex.gloryenglishhighschool.dlogic.Teacher;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends Activity {
    /**
     * Built once in onCreate and reused on every press of the day view button; the calendar inside
     * it is reinitialized each time it opens.
     */
    Dialog datePickerDialog;
    /**
     * Rows most recently loaded or parsed for the list; each load or parse assigns a new list here
     * instead of changing the old one.
     */
    ArrayList<AttendanceData> attendanceDatas;
    private TextView att_class_title;
    private TextView date_title;
    private Button save_btn;
    private Button publish_btn;
    private Button month_view;
    private Button day_view_btn;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Button back;
    private DbHandler dbHandler;
    /**
     * Endpoint of the latest request: loadDayWiseAttendance sets it for the GET and
     * PostAttendance's background work sets it for the POST.
     */
    public String url;
    /**
     * Class division id taken from the launching intent; it keys every local read and write, both
     * server requests, and is passed on to AttendanceMonth.
     */
    private String std_div_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_mark_attendance));
            // If the extras or this key are missing, the exception goes to the catch at the end of
            // onCreate, so only a toast appears and the later views and listeners are not set up.
            std_div_id = getIntent().getExtras().getString("std_div_id");

            datePickerDialog = new Dialog(this);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.activity_calendar_picker);
            datePickerDialog.setCancelable(true);

            back = (Button) findViewById(R.id.back_btn);
            publish_btn = (Button) findViewById(R.id.publish_btn);
            save_btn = (Button) findViewById(R.id.save_btn);

            attendanceDatas = new ArrayList<>();
            recyclerView = (RecyclerView) findViewById(R.id.attendance_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Must exist before the load below, because loadDayWiseAttendance queries it first.
            dbHandler = new DbHandler(getApplicationContext());
            //load by default current date
            Date currentDate = new Date();

            // getYear() counts years since 1900 and getMonth() is 0-based, so month index 2 with
            // day 5 gives a key ending in "-3-5" with no zero padding; this is the same form that
            // save and publish rebuild from date_title. It runs after save_btn and publish_btn are
            // found because the load enables or disables them.
            loadDayWiseAttendance(currentDate.getYear() + 1900 + "-" + (currentDate.getMonth() + 1) + "-" + currentDate.getDate());
            TextView titleText = (TextView) findViewById(R.id.toolbar_title);
            titleText.setText(getResources().getString(R.string.toolbar_title_attendance));


            att_class_title = (TextView) findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());
            date_title = (TextView) findViewById(R.id.date_title);
            // The display text is d/m/yyyy, unpadded. Save and publish split it on "/" and reorder
            // the parts as [2]-[1]-[0], so this format must stay in step with those parsers.
            String date = "" + currentDate.getDate() + "/" + (currentDate.getMonth() + 1) + "/" + (currentDate.getYear() + 1900);
            date_title.setText(date);
            //on click listener for date picker
            day_view_btn = (Button) findViewById(R.id.day_view_btn);
            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each time the button is pressed, the calendar is reset to the current month
                    // and a new listener replaces the old one, so month navigation starts again
                    // from today's month.
                    final RobotoCalendarView robotoCalendarPicker = (RobotoCalendarView) datePickerDialog.findViewById(R.id.robotoCalendarPicker);
                    robotoCalendarPicker.initializeCalendar(Calendar.getInstance());

                    datePickerDialog.show();
                    Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
                    robotoCalendarPicker.markDayAsCurrentDay(new Date());
                    robotoCalendarPicker.markDayAsSelectedDay(new Date());
                    robotoCalendarPicker.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
                        // currentMonthIndex is an offset in months from today; for example, two
                        // left clicks give -2, and updateCalendar shows the current month moved
                        // back by two.
                        Calendar currentCalendar;
                        int currentMonthIndex = 0;

                        @Override
                        public void onDateSelected(Date date) {
                            // A future date is still marked as selected, but the dialog stays open
                            // and nothing is loaded.
                            robotoCalendarPicker.markDayAsSelectedDay(date);
                            //load attendance for the selected date, future dates are ignored
                            if (!date.after(new Date())) {
                                String date_str = date.getYear() + 1900 + "-" + (date.getMonth() + 1) + "-" + date.getDate();
                                String date_disp_str = "" + date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
                                // date_title is updated before the load so that a later save or
                                // publish uses the newly picked date.
                                date_title.setText(date_disp_str);
                                loadDayWiseAttendance(date_str);
                                datePickerDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRightButtonClick() {
                            currentMonthIndex++;
                            updateCalendar();

                        }

                        @Override
                        public void onLeftButtonClick() {
                            currentMonthIndex--;
                            updateCalendar();
                        }

                        private void updateCalendar() {
                            currentCalendar = Calendar.getInstance(Locale.getDefault());
                            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                            robotoCalendarPicker.initializeCalendar(currentCalendar);
                        }
                    });

                }
            });
            //month wise on click listener
            month_view = (Button) findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The month view opens only when the network is available; otherwise the
                        // thrown message reaches the catch below and is shown as a toast.
                        boolean isConnected = NetworkDetails.isNetworkAvailable(getApplicationContext());
                        if (isConnected) {
                            Intent intent = new Intent(Attendance.this, AttendanceMonth.class);
                            intent.putExtra("std_div_id", std_div_id);
                            startActivity(intent);
                        } else {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }

                    } catch (Exception ex) {
                        Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(font);
            publish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //publish attendance on server
                    try {
                        // The shown date is turned back into the storage key, so "5/3/yyyy"
                        // becomes "yyyy-3-5", matching the key that loadDayWiseAttendance and save
                        // use.
                        String current_date = date_title.getText().toString();
                        //date_value / month_value / year_value
                        String[] date_parts = current_date.split("/");
                        current_date = (date_parts[2] + "-" + date_parts[1] + "-" + date_parts[0]);
                        try {
                            //get attendance list from local db
                            boolean isConnected = NetworkDetails.isNetworkAvailable(getApplicationContext());
                            if (isConnected) {

                                // Only rows saved for this date are sent. Publish is enabled only
                                // after a save or when saved rows were found on load, so this list
                                // normally comes from that save.
                                ArrayList<AttendanceData> attendances = dbHandler.getAttendanceData(std_div_id, current_date);
                                //post this attendance list to server
                                new PostAttendance(current_date).execute(attendances);

                            } else {
                                // Being offline reaches the inner catch and shows the no-internet
                                // message; nothing is read or posted.
                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                            }

                        } catch (Exception ex) {
                            Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception ex) {
                        // The outer catch covers date parsing; text with fewer than two slashes
                        // throws on date_parts[2] and is shown as a toast.
                        Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list held statically by the adapter class, not this activity's
                    // attendanceDatas field. A null list and an empty list give the same "No
                    // students available." toast.
                    if (com.sellanex.gloryenglishhighschool.adapter.Attendance.attendanceDatas != null) {


                        if (com.sellanex.gloryenglishhighschool.adapter.Attendance.attendanceDatas.size() != 0) {
                            String date_title_str = date_title.getText().toString();
                            //save attendance in local db, date converted from date_value/month_value/year_value
                            String[] date_parts = date_title_str.split("/");
                            String attendanceDate = (date_parts[2] + "-" + date_parts[1] + "-" + date_parts[0]);
                            // On a true result both buttons are enabled, which is what makes
                            // publishing possible for a date fetched from the server.
                            if (dbHandler.addAttendance(std_div_id, com.sellanex.gloryenglishhighschool.adapter.Attendance.attendanceDatas, attendanceDate)) {

                                Toast.makeText(getApplicationContext(), "Attendance saved", Toast.LENGTH_LONG).show();
                                save_btn.setEnabled(true);
                                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                publish_btn.setEnabled(true);
                                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                // The analytics event is sent only after a successful save.
                                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_save_attendace));

                            } else {
                                Toast.makeText(getApplicationContext(), "Error saving attendance..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No students available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                            Toast.makeText(getApplicationContext(), "No students available.", Toast.LENGTH_LONG).show();
                        }



                }
            });


        } catch (Exception ex) {
            // Any exception during setup stops the rest of onCreate at that point, so views and
            // listeners after the failing line stay unset.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped one at a time before back finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Parses the server reply into rows and installs a new adapter. A failed request returns "",
     * the JSONArray constructor throws, and only the no-internet toast appears, leaving the empty
     * adapter set by loadDayWiseAttendance.
     */
    public void displayAttendance(String json) {

        try {
            JSONArray jsonArray = new JSONArray(json);
            attendanceDatas = new ArrayList<AttendanceData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                AttendanceData attendanceData = new AttendanceData();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A name that is just "-" is shown as a single space, so the row appears with no
                // name.
                if (jsonObject.optString("StudentName").equalsIgnoreCase("-")) {
                    attendanceData.setStudName(jsonObject.optString("StudentName").replaceAll("-", " "));
                } else {
                    attendanceData.setStudName(jsonObject.optString("StudentName"));
                }
                attendanceData.setRollNo(jsonObject.optString("RollNo"));
                String status = jsonObject.optString("Status");
                // Maps the server status to one letter: Present or P to P, Absent to A, Late to L,
                // HD to H. Any other value calls no setter.
                if (status.equals("Present") || status.equals("P")) {
                    attendanceData.setStatus("P");
                } else if (status.equals("Absent")) {
                    attendanceData.setStatus("A");
                } else if (status.equals("Late")) {
                    attendanceData.setStatus("L");
                } else if (status.equals("HD")) {
                    attendanceData.setStatus("H");
                }
                // This roll id is sent back as Student_Mapping_StandardDivisionRollNoId in
                // prepareAttendanceList.
                attendanceData.setStd_div_roll_id(jsonObject.optString("StadDivRollNoId"));
                attendanceData.setAttendanceId(jsonObject.optString("AttendanceId"));
                attendanceDatas.add(attendanceData);
            }
            // A new adapter is built for each parse instead of updating the old one.
            adapter = new com.sellanex.gloryenglishhighschool.adapter.Attendance(getApplicationContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException ex) {
            Toast.makeText(Attendance.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();

        }
    }

    //load attendance from server or load it from local
    public void loadDayWiseAttendance(String date) {

        try {
            //first check whether attendance is already present for current date or not
            //if not found then load records from server otherwise load from local db

            if (dbHandler.isAttendanceAlreadyAvailable(std_div_id, date) != 0) {
                // A nonzero count means rows were saved but not yet published, because a
                // successful publish clears them. Saved rows take priority over the server copy.
                Toast.makeText(Attendance.this, "Attendance was saved but not published.", Toast.LENGTH_LONG).show();

                attendanceDatas = dbHandler.getAttendanceData(std_div_id, date);
                adapter = new com.sellanex.gloryenglishhighschool.adapter.Attendance(getApplicationContext(), attendanceDatas);
                recyclerView.setAdapter(adapter);
                // Both actions are allowed here: saving again overwrites the edits, and publishing
                // sends these saved rows.
                publish_btn.setEnabled(true);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {

                // The previous date's rows are cleared first, so a date that cannot be loaded
                // shows, and saves, none of them.
                attendanceDatas = new ArrayList<>();
                adapter = new com.sellanex.gloryenglishhighschool.adapter.Attendance(getApplicationContext(), attendanceDatas);
                recyclerView.setAdapter(adapter);
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                // Publish stays disabled until a save, because nothing is stored locally yet for
                // this date.
                publish_btn.setEnabled(false);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                boolean isConnected = NetworkDetails.isNetworkAvailable(getApplicationContext());
                if (isConnected) {
                    //fetch attendance details

                    url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_attendance) +
                            getResources().getString(R.string.attendance_get_student_day_attendance_url);

                    attendanceDatas = new ArrayList<>();
                    // The fetch is asynchronous, so the empty list set above stays on screen until
                    // onPostExecute parses the reply.
                    new AttendanceLoader().execute(url, std_div_id, date);

                } else {
                    // Offline with no saved rows, the list stays empty and the no-internet message
                    // is shown as a toast.
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                }

            }


        } catch (Exception ex) {
            Toast.makeText(Attendance.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    //Async task for get attendance data
    private class AttendanceLoader extends AsyncTask<String, Void, String> {
        /**
         * Progress dialog whose dismissal cancels the task. If the user dismisses it early,
         * AsyncTask skips onPostExecute and the list stays empty.
         */
        private Dialog dialog;

        public AttendanceLoader() {
            dialog = new SchoolStuffDialog(Attendance.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer buffer = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                // Adds the division id and the yyyy-m-d date as query parameters to the endpoint
                // passed as params[0].
                params[0] += "?stdDivId=" + params[1] + "&date=" + params[2];
                get.setURI(new URI(params[0]));
                SchoolStuff.log("Attendance", " " + params[0]);
                HttpResponse response = client.execute(get);
                BufferedReader br = new BufferedReader(new
                        InputStreamReader(response.getEntity().getContent()));

                String line;
                // Lines are joined without separators, which still leaves valid JSON.
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                System.out.println(buffer.toString());
                br.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            } finally {
                // Returning from finally means the caller always gets the text read so far, often
                // "" after an error, and displayAttendance then rejects it.
                return (buffer.toString());
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            displayAttendance(s);
        }
    }

    /**
     * Sends one date's saved rows. The date comes in through the constructor because the execute
     * arguments carry only the row list.
     */
    private class PostAttendance extends AsyncTask<ArrayList<AttendanceData>, Void, String> {
        private Dialog dialog;
        /**
         * Date in yyyy-m-d form, as parsed in the publish listener, and written into every row's
         * AttendanceDate.
         */
        private String date;

        public PostAttendance(String date) {
            dialog = new SchoolStuffDialog(Attendance.this);
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog before the reply arrives cancels the task, so
            // onPostExecute does not run and the local rows are kept.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PostAttendance.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(ArrayList<AttendanceData>... attendanceDatas) {
            // Only the first list passed to execute is used.
            ArrayList<AttendanceData> toServerList = attendanceDatas[0];
            String replyText = "";
            try {
                JSONArray attendanceList = prepareAttendanceList(toServerList, date);
                Log.e("Post_Attendance", " " + attendanceList);
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_attendance) +
                        getResources().getString(R.string.attendance_post_list_attendance_url);


                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPostRequest = new HttpPost(url);
                // The body is the whole JSON array, one object per student, sent as
                // application/json.
                StringEntity se = new StringEntity(attendanceList.toString());
                httpPostRequest.setEntity(se);
                httpPostRequest.addHeader("content-type", "application/json");
                httpPostRequest.setHeader("accept", "application/json");
                HttpResponse httpResponse = httpClient.execute(httpPostRequest);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                httpResponse.getEntity().getContent()));
                // Only the first line of the reply is read. It is expected to be a quoted string,
                // so "\"Success\"" becomes Success. A null line, or one shorter than two
                // characters, throws, and replyText stays "".
                String readMessage = reader.readLine();
                //strip the surrounding quotes of the response
                replyText = readMessage.substring(1, readMessage.length() - 1);

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            return replyText;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            try {
                Log.e("SUCCESS", " " + s);
                // The comparison ignores case. Any other reply, including "" after an error, shows
                // the no-internet toast and leaves the local rows and the publish button
                // unchanged, so publishing can be tried again.
                if (s.toLowerCase().equals("success")) {
                    save_btn.setEnabled(true);
                    save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    // After success only publish is disabled; save stays enabled so the day can be
                    // edited and saved again.
                    publish_btn.setEnabled(false);
                    publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                    Toast.makeText(Attendance.this, "Attendance published successfully.", Toast.LENGTH_SHORT).show();
                    //once published, delete the local attendance records for this date
                    String current_date = date_title.getText().toString();
                    //date_value / month_value / year_value
                    String[] date_parts = current_date.split("/");
                    String attendanceDate = (date_parts[2] + "-" + date_parts[1] + "-" + date_parts[0]);
                    // Clearing the rows makes a later load of this date fetch from the server
                    // again instead of showing the "saved but not published" copy.
                    dbHandler.clearAttendance(std_div_id, attendanceDate);
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_publish_attendace));
                } else {
                    Toast.makeText(Attendance.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                }
                Log.e("Failure", " " + s);


            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one JSON object per row with the roll mapping id, a numeric status id, the static
     * teacher id, the given date and SubjectId "1". If an exception occurs, the rows built so far
     * are returned.
     */
    public JSONArray prepareAttendanceList(ArrayList<AttendanceData> list, String date) {
        JSONObject student = null;
        JSONArray studentlist = null;
        try {
            studentlist = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                student = new JSONObject();
                student.put("Student_Mapping_StandardDivisionRollNoId", list.get(i).getStd_div_roll_id());
                // Read for every row, so each row is matched against the same status list.
                String[] status_arr = getResources().getStringArray(R.array.default_attendance);
                //status id is the 1-based position in default_attendance, 0 if not found
                int status_id = 0;
                for (int j = 0; j < status_arr.length; j++) {
                    if (list.get(i).getStatus().equals(status_arr[j])) {
                        // A status equal to the first entry of default_attendance gives status_id
                        // 1 and the second gives 2; a status found in no entry sends "0".
                        status_id = j + 1;
                        break;
                    }
                }
                student.put("Attendance_StatusId", "" + status_id);
                // The teacher id comes from static state on Teacher, so every row carries the same
                // teacher.
                student.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                student.put("AttendanceDate", date);
                student.put("SubjectId", "1");
                studentlist.put(student);
            }
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return studentlist;
    }
}
