/*
 * Lets a class teacher view, mark, save locally and publish one day's attendance for the division
 * in `std_div_id`. On creation it shows today. `loadDayWiseAttendance` first looks for rows saved
 * locally but not yet published and shows those. Otherwise it fetches the day from the server
 * through `AttendanceLoader`, which hands the JSON reply to `displayAttendance`. The date shown in
 * `date_title` (d/m/yyyy) is the shared state: save and publish both reparse it into the
 * year-month-day key used for local rows. Publishing reads the saved rows back, converts them with
 * `prepareAttendanceList`, posts them in `PostAttendance` and clears the local copy when the
 * server answers "Success".
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.activity.AttendanceMonth;
import com.sellanex.gloryenglishhighschool.adapter.Attendance;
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

public class Fragment_Attendance extends Fragment {

    private TextView att_class_title;
    /**
     * Replaced by a new `Attendance` adapter each time a day is loaded, either from the local
     * database or from the server reply.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Rebuilt from `SchoolHelper.teacher_api_path` plus two string resources before each request;
     * both the day load and `PostAttendance` overwrite it.
     */
    public String url;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Built once and reused, so every press of the day button shows the same dialog and the same
     * calendar view inside it.
     */
    Dialog datePickerDialog;
    private TextView date_title;
    private String date;
    private Button publish_btn;
    /**
     * Keys both the local saved rows and the server requests, so every load, save and publish
     * works on this one division.
     */
    private String std_div_id;
    private Button day_view_btn;

    private Button month_view;
    private Button save_btn;
    private DbHandler dbHandler;

    /**
     * The fragment's own copy of the rows shown; the save button reads the adapter's static list
     * instead.
     */
    ArrayList<AttendanceData> attendanceDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_attendance, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_mark_attendance));

            // Only the first class-teacher record is used; an empty list makes `get(0)` throw, and
            // the outer catch shows the message and returns the view with the later listeners
            // never attached.
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            datePickerDialog = new Dialog(getActivity());
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.activity_calendar_picker);
            datePickerDialog.setCancelable(true);

            publish_btn = (Button) myView.findViewById(R.id.publish_btn);
            save_btn = (Button) myView.findViewById(R.id.save_btn);

            attendanceDatas = new ArrayList<>();
            recyclerView = (RecyclerView) myView.findViewById(R.id.attendance_rcv);

            recyclerView.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            dbHandler = new DbHandler(getContext());
            Date d = new Date();
            // `getYear` counts from 1900 and `getMonth` is zero-based, so month index 2 becomes
            // "3"; parts are not zero-padded, giving keys shaped like yyyy-m-d.
            loadDayWiseAttendance((d.getYear() + 1900) + "-" + (d.getMonth() + 1) + "-" + d.getDate());

            ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.toolbar_title_attendance));

            att_class_title = (TextView) myView.findViewById(R.id.att_class_title);
            att_class_title.setText(Helper.getMy_Class());

            date_title = (TextView) myView.findViewById(R.id.date_title);
            // Display form is d/m/yyyy; save and publish split it on "/" and reorder parts 2, 1, 0
            // to rebuild the same yyyy-m-d key used at load time.
            date_title.setText((d.getDate()) + "/" + (d.getMonth() + 1) + "/" + (d.getYear() + 1900));

            day_view_btn = (Button) myView.findViewById(R.id.day_view_btn);
            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final RobotoCalendarView robotoCalendarPicker;

                    // The picker is reset to the current month on every open, whatever month was
                    // browsed last time.
                    robotoCalendarPicker = (RobotoCalendarView) datePickerDialog.findViewById(R.id.robotoCalendarPicker);
                    robotoCalendarPicker.initializeCalendar(Calendar.getInstance());

                    datePickerDialog.show();

                    Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
                    robotoCalendarPicker.markDayAsCurrentDay(new Date());
                    robotoCalendarPicker.markDayAsSelectedDay(new Date());

                    robotoCalendarPicker.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // A future day is still highlighted, but only today or earlier reloads
                            // attendance and closes the dialog.
                            robotoCalendarPicker.markDayAsSelectedDay(date);
                            // Future dates are ignored
                            if (!date.after(new Date())) {
                                // Same unpadded year-month-day form as the initial load, so local
                                // rows saved for a picked day match the key used at load time.
                                String std_date = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
                                String view_date = date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
                                date_title.setText(view_date);
                                loadDayWiseAttendance(std_date);
                                datePickerDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRightButtonClick() {
                            // Offset in months from now; `updateCalendar` rebuilds from the
                            // current month plus this offset, so two right clicks then one left
                            // shows next month.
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

                        // Fields of the anonymous listener; a new listener is set on each open, so
                        // the offset restarts at 0 together with the reset calendar.
                        int currentMonthIndex = 0;
                        Calendar currentCalendar;
                    });

                }
            });

            month_view = (Button) myView.findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The month view needs the network; without it, an exception carries the
                        // no-internet text into the toast below.
                        if (NetworkDetails.isNetworkAvailable(getContext())) {
                            Intent i = new Intent(getContext(), AttendanceMonth.class);
                            i.putExtra("std_div_id", std_div_id);
                            startActivity(i);
                        } else {
                            throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            publish_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Converts the shown d/m/yyyy back to the year-month-day key; a title
                        // without two slashes throws here and the outer catch shows the message.
                        String date = date_title.getText().toString();
                        String[] dateParts = date.split("/");
                        date = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
                        try {
                            if (NetworkDetails.isNetworkAvailable(getContext())) {
                                // The posted rows come from `dbHandler` for this division and
                                // date, not from the adapter, so what is published is what was
                                // last saved.
                                new PostAttendance(date).execute(dbHandler.getAttendanceData(std_div_id, date));
                            } else {
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                            }
                        } catch (Exception e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the static list held by the `Attendance` adapter, which holds the
                    // statuses as currently edited on screen; a null or empty list only shows "No
                    // students available."
                    if (Attendance.attendanceDatas != null && Attendance.attendanceDatas.size() != 0) {
                        String date = date_title.getText().toString();
                        String[] dateParts = date.split("/");
                        date = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
                        // On a successful local save, publish is enabled so that saved copy can be
                        // posted.
                        if (dbHandler.addAttendance(std_div_id, Attendance.attendanceDatas, date)) {
                            Toast.makeText(getContext(), "Attendance saved", Toast.LENGTH_LONG).show();
                            save_btn.setEnabled(true);
                            save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                            publish_btn.setEnabled(true);
                            publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_save_attendace));

                        } else {
                            Toast.makeText(getContext(), "Error saving attendance..", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "No students available.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure during setup is shown as a toast and the view is still returned,
            // possibly with some listeners missing.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return myView;
    }

    /**
     * Expects a JSON array of student objects. Text that does not parse, such as the empty string
     * returned after a failed fetch, lands in the catch and shows the no-internet toast, leaving
     * the previous adapter in place.
     */
    public void displayAttendance(String result) {
        try {
            JSONArray obj = new JSONArray(result);
            attendanceDatas = new ArrayList<>();
            for (int index = 0; index < obj.length(); index++) {
                AttendanceData data = new AttendanceData();
                JSONObject item = obj.getJSONObject(index);
                data.setStudName(item.optString("StudentName"));
                data.setRollNo(item.optString("RollNo"));

                // Maps server wording to one-letter codes: "Present" or "P" to P, "Absent" to A,
                // "Late" to L, "HD" to H; any other value leaves the status unset.
                String status = item.optString("Status");
                if (status.equals("Present") || status.equals("P")) {
                    data.setStatus("P");
                } else if (status.equals("Absent")) {
                    data.setStatus("A");
                } else if (status.equals("Late")) {
                    data.setStatus("L");
                } else if (status.equals("HD")) {
                    data.setStatus("H");
                }
                data.setStd_div_roll_id(item.optString("StadDivRollNoId"));
                data.setAttendanceId(item.optString("AttendanceId"));
                attendanceDatas.add(data);
            }
            // The new adapter gets this list, so the adapter's static list used by save follows
            // the day just loaded.
            adapter = new Attendance(getContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void loadDayWiseAttendance(String date) {
        try {
            // A nonzero count means rows for this division and date were saved locally and not yet
            // published. Those rows are shown instead of asking the server, and both buttons are
            // enabled.
            if (dbHandler.isAttendanceAlreadyAvailable(std_div_id, date) != 0) {
                Toast.makeText(getContext(), "Attendance was saved but not published.", Toast.LENGTH_LONG).show();
                attendanceDatas = dbHandler.getAttendanceData(std_div_id, date);
                adapter = new Attendance(getContext(), attendanceDatas);
                recyclerView.setAdapter(adapter);
                publish_btn.setEnabled(true);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                // No local copy: saving is allowed, but publish stays disabled and greyed out
                // until a save succeeds.
                save_btn.setEnabled(true);
                save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                publish_btn.setEnabled(false);
                publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                if (NetworkDetails.isNetworkAvailable(getContext())) {
                    url = SchoolHelper.teacher_api_path;
                    url += getResources().getString(R.string.api_tch_attendance);
                    url += getResources().getString(R.string.attendance_get_student_day_attendance_url);
                    attendanceDatas = new ArrayList<AttendanceData>();
                    // Arguments are base URL, division id and date; the loader appends the last
                    // two as query parameters.
                    new AttendanceLoader().execute(url, std_div_id, date);
                } else {
                    // Thrown only so the catch below shows the no-internet text as a toast.
                    throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the JSON body for publishing, one object per student. The status letter is turned
     * into a number through `R.array.default_attendance`, and this call runs from
     * `PostAttendance.doInBackground`.
     */
    public JSONArray prepareAttendanceList(ArrayList<AttendanceData> attendanceList, String date) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            for (int index = 0; index < attendanceList.size(); index++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Student_Mapping_StandardDivisionRollNoId",
                        attendanceList.get(index).getStd_div_roll_id());

                // Status id is the 1-based position in default_attendance, 0 if not found
                String[] default_attendance = getResources().getStringArray(R.array.default_attendance);
                // One-based position of the first matching entry; a match on the third entry sends
                // "3", and no match sends "0".
                int intStatus = 0;
                for (int i = 0; i < default_attendance.length; i++) {
                    if (attendanceList.get(index).getStatus().equals(default_attendance[i])) {
                        intStatus = i + 1;
                        break;
                    }
                }
                jsonObject.put("Attendance_StatusId", "" + intStatus);
                jsonObject.put("Teacher_RegistrationId", Teacher.getTeacher_id());
                jsonObject.put("AttendanceDate", date);
                jsonObject.put("SubjectId", "1");
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }

        return jsonArray;
    }

    /**
     * Fetches one day's attendance with a GET while a loading dialog is shown. Closing the dialog
     * cancels the task, and a cancelled `AsyncTask` skips `onPostExecute`, so nothing is
     * displayed.
     */
    private class AttendanceLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            String line = "";
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // Appends the query to the base URL held in `params[0]`; the date goes in its
                // yyyy-m-d form.
                params[0] += "?stdDivId=" + params[1] + "&date=" + params[2];
                request.setURI(new URI(params[0]));
                SchoolStuff.log("Attendance", " " + params[0]);

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                // Lines are joined without separators, which is harmless for a JSON array.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                System.out.println(sb.toString());
                in.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissing fires the listener that calls `cancel(true)`, but the task has already
            // finished, so that call has no effect.
            dialog.dismiss();
            // A screen left before the reply came has no context to show it in.
            if (isAdded())
                displayAttendance(result);
        }
    }

    /**
     * Posts the saved rows for one day as a JSON array and, when the server answers "Success",
     * clears the local copy and disables publish.
     */
    private class PostAttendance extends AsyncTask<ArrayList<AttendanceData>, Void, String> {
        private String date;
        private Dialog dialog = new SchoolStuffDialog(getContext());

        /**
         * The year-month-day date captured when publish was pressed; it goes into every row's
         * `AttendanceDate`.
         */
        public PostAttendance(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(ArrayList<AttendanceData>... lists) {
            String status = "";
            ArrayList<AttendanceData> list = lists[0];
            try {
                JSONArray jsonArray = prepareAttendanceList(list, date);
                // Writes the shared `url` field from the worker thread; the day load also assigns
                // it.
                url = SchoolHelper.teacher_api_path;
                url += getResources().getString(R.string.api_tch_attendance);
                url += getResources().getString(R.string.attendance_post_list_attendance_url);

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                StringEntity se = new StringEntity(jsonArray.toString());
                httpPost.setEntity(se);

                SchoolStuff.log("attendance", "" + jsonArray.toString());
                // Marks the body as JSON and asks for a JSON reply.
                httpPost.addHeader("content-type", "application/json");
                httpPost.setHeader("accept", "application/json");

                HttpResponse response = httpClient.execute(httpPost);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                // Response is a quoted string; strip the surrounding quotes
                status = in.readLine();
                // A reply of "\"Success\"" becomes Success. An empty body makes `readLine` return
                // null, the substring call throws, and status stays "", so the post is reported as
                // failed.
                status = status.substring(1, status.length() - 1);
            } catch (Exception e) {

            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);

            dialog.dismiss();
            // A screen left before the reply came has no context to show it in; the local copy
            // stays and can be published again.
            if (!isAdded())
                return;
            try {
                // Only a case-insensitive "Success" counts; an empty status or any other text
                // gives the "not published" toast and keeps the local copy.
                if (status.equalsIgnoreCase("Success")) {
                    save_btn.setEnabled(true);
                    save_btn.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    publish_btn.setEnabled(false);
                    publish_btn.setBackgroundColor(getResources().getColor(R.color.colorLine));
                    Toast.makeText(getContext(), "Attendance published successfully.", Toast.LENGTH_SHORT).show();
                    // Recomputes the key from the shown date, then deletes the local rows, so
                    // reopening this day fetches it from the server again.
                    String date = date_title.getText().toString();
                    String[] dateParts = date.split("/");
                    date = dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0];
                    dbHandler.clearAttendance(std_div_id, date);
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_attendance), getResources().getString(R.string.eve_publish_attendace));
                } else {
                    Toast.makeText(getContext(), "Attendance not published", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
