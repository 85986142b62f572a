/*
 * Shows a month calendar of leave applications for one standard-division and lists the leaves of a
 * tapped day. onCreate reads the division id from the intent extras, sets up the views and starts
 * a ResponseHandler for the current month. The month arrows shift a month offset and start a new
 * load. Each load runs a GET off the UI thread, and onPostExecute passes the body to displayData.
 * displayData rebuilds calendarLeaveDatas, underlines the days that have leaves through
 * updateCalendar, and then selects today through onDateSelected. The month, the year, the offset
 * and the parsed list are shared fields that these steps read and overwrite in turn.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.DayLeaveAdapter;
import com.sellanex.gloryenglishhighschool.controls.RobotoCalendarView;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.CalendarLeaveData;
import com.sellanex.gloryenglishhighschool.dlogic.DayLeaveData;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave extends Activity implements RobotoCalendarView.RobotoCalendarListener {

    private String std_div_id;
    private TextView std_div_class;
    private Button back_btn;
    private RobotoCalendarView robotoCalendarView;

    private Calendar currentCalendar;
    /**
     * One-based month (1 to 12) and full year that are sent as query values; both are overwritten
     * on every month change.
     */
    private int month;
    private int year;
    /**
     * Months between the shown page and the current month: 0 at start as the int default, +1 per
     * right arrow and -1 per left arrow; every rebuild starts from now and adds this offset.
     */
    private int currentMonthIndex;

    private String teacher_id;
    private String url;

    public RecyclerView leave_rcv;
    /**
     * Leaves of the day last selected, taken from one entry of calendarLeaveDatas.
     */
    public ArrayList<DayLeaveData> dayLeaveDatas;
    /**
     * One entry per date returned for the loaded month; it is null until the first response is
     * parsed and is replaced as a whole by each load.
     */
    private ArrayList<CalendarLeaveData> calendarLeaveDatas;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_leave);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_leaves_month));
            // The activity must be started with a std_div_id extra; with no extras at all,
            // getExtras() returns null, the call fails, and the catch below shows a toast with no
            // load started.
            std_div_id = getIntent().getExtras().getString("std_div_id");
            TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Student Leaves");
            std_div_class = (TextView) findViewById(R.id.std_div_class);
            std_div_class.setText(Helper.getMy_Class());
            back_btn = (Button) findViewById(R.id.back_btn);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(tf);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.markDayAsCurrentDay(new Date());
            Date date = new Date();
            // Date months are 0-based, so adding 1 gives the value the query takes; for example,
            // getMonth() 2 becomes 3.
            month = date.getMonth() + 1;
            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());
            // Date.getYear() counts years from 1900, so 1900 is added to get the full year.
            year = currentCalendar.getTime().getYear() + 1900;

            leave_rcv = (RecyclerView) findViewById(R.id.leave_rcv);
            leave_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(Leave.this, LinearLayoutManager.VERTICAL, false);
            leave_rcv.setLayoutManager(layoutManager);

            // The URL is built before the check, so the month arrows can load once the
            // connection returns; no request is started while offline.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_leave_url)
                    + getResources().getString(R.string.leave_get_month_wise_leave_newurl);
            teacher_id = Teacher.getTeacher_id();
            if (!NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // The argument order is fixed: doInBackground reads the url, teacher id, division id,
            // month and year as params[0] to params[4].
            new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month, "" + year);
        } catch (Exception e) {
            // Any failure during setup, including the offline check, ends here with a toast that
            // carries the exception message.
            Toast.makeText(Leave.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDateSelected(Date date) {
        try {
            String selected_date = "";
            String padded_day = "", padded_month = "";

            // Pads to two digits so the key matches exactly; for example, day 5 of month 3 gives
            // "05/03/" followed by the full year.
            if ((date.getMonth() + 1) < 10) {
                padded_month = "0" + (date.getMonth() + 1);
            } else {
                padded_month = "" + (date.getMonth() + 1);
            }
            if ((date.getDate()) < 10) {
                padded_day = "0" + date.getDate();
            } else {
                padded_day = "" + date.getDate();
            }
            selected_date = padded_day + "/" + padded_month + "/" + (date.getYear() + 1900);
            int date_index = getDateIndex(selected_date);
            // -1 means there is no entry for that day or nothing has been loaded yet, so the list
            // is emptied instead of keeping the previous day's rows.
            if (date_index == -1) {
                leave_rcv.setAdapter(null);
            } else {
                dayLeaveDatas = calendarLeaveDatas.get(date_index).getDayLeaveDatas();
                adapter = new DayLeaveAdapter(Leave.this, dayLeaveDatas, calendarLeaveDatas);
                leave_rcv.setAdapter(adapter);
            }
            robotoCalendarView.markDayAsSelectedDay(date);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightButtonClick() {
        try {
            // The offset changes first, then the calendar is rebuilt from today plus the offset;
            // Calendar.add rolls the year, so offset +1 from December gives January of the next
            // year.
            currentMonthIndex++;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);

            leave_rcv.setAdapter(null);

            // Month and year are read back from the rebuilt calendar so the request asks for the
            // page now shown.
            month = currentCalendar.getTime().getMonth() + 1;
            year = currentCalendar.getTime().getYear() + 1900;

            // When offline, the page still moves but no request is sent, and calendarLeaveDatas
            // keeps the previous month's entries.
            if (!NetworkDetails.isNetworkAvailable(Leave.this)) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month, "" + year);
        } catch (Exception e) {
            Toast.makeText(Leave.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            // Works like onRightButtonClick in the other direction; offset -1 from January gives
            // December of the previous year, so both month and year change.
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            leave_rcv.setAdapter(null);

            month = currentCalendar.getTime().getMonth() + 1;
            year = currentCalendar.getTime().getYear() + 1900;
            if (!NetworkDetails.isNetworkAvailable(Leave.this)) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month, "" + year);
        } catch (Exception e) {
            Toast.makeText(Leave.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches one month of leaves; a new instance is made for each load because an AsyncTask can
     * run only once.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog = new SchoolStuffDialog(Leave.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If the dialog is dismissed while the request runs, the task is cancelled, and
            // AsyncTask then skips onPostExecute, so displayData is not called for that load.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer result = new StringBuffer("");

            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                // Adds the query to the first argument; this changes only the varargs array made
                // for this call, not the url field, so later loads start again from the bare path.
                params[0] += "?tchrId=" + params[1] + "&stanDivId=" + params[2] + "&month=" + params[3] + "&year=" + params[4];
                request.setURI(new URI(params[0]));
                Log.e("Leave", "" + params[0]);
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                System.out.println(result.toString());
                in.close();
            } catch (Exception e) {
                // On any failure, the text read so far is returned, often an empty string, and
                // displayData then fails to parse it as a JSON array.
                System.out.println(e.getCause());
            } finally {
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            displayData(s);
        }
    }

    /**
     * Redraws the page for the current offset and underlines each loaded date that falls on that
     * page and has at least one leave.
     */
    private void updateCalendar() {
        try {
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            // These locals shadow the fields and keep Date's raw values, a 0-based month and years
            // since 1900, which is why the comparison below uses -1 and +1900.
            int month = currentCalendar.getTime().getMonth(), year = currentCalendar.getTime().getYear();

            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                // Dates are expected as dd/MM/yyyy; a date without three parts, or with parts that
                // are not numbers, throws and ends the loop with a toast.
                String[] event_date = calendarLeaveDatas.get(i).getDate().split("/");
                boolean is_events_exists = ((month == Integer.parseInt(event_date[1]) - 1) & (year + 1900 == Integer.parseInt(event_date[2])));
                if (is_events_exists) {
                    // Converts back to Date's raw form; for example, a string month of 03 gives
                    // month index 2.
                    Date marked_date = new Date(Integer.parseInt(event_date[2]) - 1900, Integer.parseInt(event_date[1]) - 1, Integer.parseInt(event_date[0]));
                    if (calendarLeaveDatas.get(i).getDayLeaveDatas().size() > 0)
                        robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_events, marked_date);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String data) {
        try {
            // The list is reset before parsing, so a parse that fails keeps only the entries added
            // before the failure, not the previous month.
            calendarLeaveDatas = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CalendarLeaveData calendarLeaveData = new CalendarLeaveData();
                    calendarLeaveData.setDate(jsonObject.optString("Date"));

                    // getJSONArray throws when "list" is missing, which sends the whole response
                    // to the JSONException branch.
                    JSONArray leave_data = jsonObject.getJSONArray("list");
                    ArrayList<DayLeaveData> dayLeaveDatas = new ArrayList<>();
                    for (int a = 0; a < leave_data.length(); a++) {
                        DayLeaveData dayLeaveData = new DayLeaveData();
                        JSONObject leave_data_json = leave_data.getJSONObject(a);
                        dayLeaveData.setLeave_app_id(leave_data_json.optString("LeaveApplicationId"));
                        dayLeaveData.setRoll_no(leave_data_json.optString("RollNo"));
                        dayLeaveData.setFirst_name(leave_data_json.optString("FirstName"));
                        dayLeaveData.setFathers_name(leave_data_json.optString("FatherName"));
                        dayLeaveData.setLast_name(leave_data_json.optString("LastName"));
                        dayLeaveData.setLeave_reason(leave_data_json.optString("LeaveReason"));
                        String from_date = leave_data_json.optString("FromDate");
                        String to_date = leave_data_json.optString("ToDate");
                        dayLeaveData.setFrom_date(from_date);
                        dayLeaveData.setTo_date(to_date);
                        dayLeaveData.setStd_name(leave_data_json.optString("StandardName"));
                        dayLeaveData.setDiv_name(leave_data_json.optString("DivisionName"));
                        // Only an Acknowledge value of "1" counts as acknowledged; a missing field
                        // comes back from optString as empty and so counts as not acknowledged.
                        if (leave_data_json.optString("Acknowledge").equalsIgnoreCase("1")) {
                            dayLeaveData.setAcknowledged(true);
                        } else {
                            dayLeaveData.setAcknowledged(false);
                        }

                        dayLeaveDatas.add(dayLeaveData);
                    }
                    calendarLeaveData.setDayLeaveDatas(dayLeaveDatas);
                    calendarLeaveDatas.add(calendarLeaveData);
                }
            } else {
                // An empty array still redraws the calendar and selects today below, so the page
                // shows no marks and an empty list.
                Toast.makeText(Leave.this, "No leaves in this month.", Toast.LENGTH_SHORT).show();
            }
            updateCalendar();
            // Selects today whatever month is shown; on any other month, today's key finds no
            // entry and the list stays empty.
            onDateSelected(new Date());
        } catch (JSONException e) {
            // A body that is not a JSON array lands here, including the empty string returned
            // after a failed request.
            Toast.makeText(Leave.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the stored dates by exact string match; the loop never stops early, so with
     * duplicate dates the last index is returned, and -1 is returned when nothing matches or
     * nothing is loaded.
     */
    public int getDateIndex(String date) {
        int index = -1;
        if (calendarLeaveDatas != null)
            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                if (calendarLeaveDatas.get(i).getDate().equals(date)) {
                    index = i;
                }
            }
        return index;
    }

}
