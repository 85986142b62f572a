/*
 * Shows the selected child's attendance one month at a time. onCreateView sets the calendar to
 * today and starts a ResponseHandler download for the current month. Each arrow click moves a
 * month offset, redraws the calendar and downloads that month. ResponseHandler fetches the JSON on
 * a background thread and hands it to displayData, which replaces studentAttendanceData, recounts
 * the four status totals and underlines that month's days in the calendar. Tapping a day looks up
 * that date in studentAttendanceData and shows its status in a panel. The fields month, year and
 * std_div_roll_id are shared state that the background task reads when it runs, not from its
 * arguments.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.controls.RobotoCalendarView;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceRecord;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.StudentAttendanceData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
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

/**
 * Receives the calendar's day-tap and month-arrow callbacks because onCreateView registers it as
 * the calendar's listener.
 */
public class Fragment_My_Attendance extends Fragment implements RobotoCalendarView.RobotoCalendarListener {

    private RobotoCalendarView robotoCalendarView;
    private Context context;
    private TextView a_icon, m_present_tv,m_absent_tv, p_icon,l_icon, h_icon,m_halfday_tv,m_late_tv, attendance_status;
    private StudentAttendanceData studentAttendanceData;
    private LinearLayout attendance_status_bg;

    /**
     * Totals for the month on screen, recomputed from zero by countAttendance after every download
     * and shown by setAttendance.
     */
    private int total_month_present, total_month_absent, total_month_halfday, total_month_late;
    private String std_div_roll_id, stud_name;
    private Calendar currentCalendar;
    /**
     * Offset in months from today of the month on screen: 0 is the current month, 1 the next, -1
     * the previous.
     */
    private int currentMonthIndex;
    String currentmonth;
    /**
     * Month as a one-based string, e.g. "3" for March, and year as a full year; both are placed
     * into the request query.
     */
    private String month;
    /**
     * Built once in onCreateView from the API base path and two string resources; the arrow
     * handlers reuse it.
     */
    private String url;
    private int year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_attendance, container, false);

        TextView titleTv = getActivity().findViewById(R.id.toolbar_title);
        titleTv.setText(Helper.getPri_title());

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_attendance_calendar));

            context = getContext();

            m_present_tv = v.findViewById(R.id.m_present_tv);
            m_absent_tv = v.findViewById(R.id.m_absent_tv);
            m_halfday_tv = v.findViewById(R.id.m_halfday_tv);
            m_late_tv = v.findViewById(R.id.m_late_tv);

            attendance_status = v.findViewById(R.id.attendance_status);
            attendance_status_bg = v.findViewById(R.id.attendance_status_bg);
            attendance_status_bg.setVisibility(View.GONE);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            p_icon = v.findViewById(R.id.p_icon);
            a_icon = v.findViewById(R.id.a_icon);
            h_icon = v.findViewById(R.id.h_icon);
            l_icon = v.findViewById(R.id.l_icon);

            p_icon.setTypeface(font);
            a_icon.setTypeface(font);
            l_icon.setTypeface(font);
            h_icon.setTypeface(font);

            // The roll id of the child chosen in ParentDetails identifies the student in every
            // monthly request this fragment makes.
            std_div_roll_id=  ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();

            /** ---------- Instantiate Calendar ------- */

            currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());

            // Date.getMonth is zero-based, so adding one gives the query month: for March getMonth
            // returns 2 and month becomes "3".
            currentMonthIndex = currentCalendar.getTime().getMonth();
            month = (currentMonthIndex + 1) + "";

            // Date.getYear counts years since 1900, so adding 1900 gives the full year sent in the
            // query.
            year = currentCalendar.getTime().getYear() + 1900;

            // From here on currentMonthIndex holds the offset from today rather than a month
            // number, so the first month shown is offset 0.
            currentMonthIndex = 0;

            robotoCalendarView = v.findViewById(R.id.robotoCalendarPicker);

            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.initializeCalendar(currentCalendar);
            robotoCalendarView.markDayAsSelectedDay(new Date());
            robotoCalendarView.markDayAsCurrentDay(new Date());

            // Without a connection the exception skips building the url and starting the request,
            // and the catch below shows the message as a toast.
            if(! NetworkDetails.isNetworkAvailable(context)){
                throw  new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            url = SchoolHelper.parent_api_path;
            url += getResources().getString(R.string.api_ptparent_attendance);
            url+= getResources().getString(R.string.attendance_get_student_attendance_monthly);
            // doInBackground uses only the first argument; it reads std_div_roll_id, month and
            // year from the fields when the task runs.
            new ResponseHandler().execute(url, std_div_roll_id, month, year + "");
        }
        catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    @Override
    public void onDateSelected(Date date)  {
        // Records are compared as text, so a record matches only if its date uses this same
        // dd/MM/yyyy form with leading zeros.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateString = formatter.format(date);
        String matched_date= null ;
        if(studentAttendanceData != null) {
            // Every record with this date is checked, and a later match overwrites the panel text
            // of an earlier one; status names are compared ignoring case.
            for (int i = 0; i < studentAttendanceData.getAttendanceRecords().size(); i++) {
                if (dateString.equals(studentAttendanceData.getAttendanceRecords().get(i).getDate())) {

                    if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")) {

                        attendance_status_bg.setVisibility(View.VISIBLE);
                        matched_date = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Present on " + matched_date);

                    }
                    else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")) {

                        attendance_status_bg.setVisibility(View.VISIBLE);
                        matched_date = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Absent on " + matched_date);
                    }
                    else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")) {

                        attendance_status_bg.setVisibility(View.VISIBLE);
                        matched_date = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Late on " + matched_date);
                    }
                    else if (studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")) {

                        attendance_status_bg.setVisibility(View.VISIBLE);
                        matched_date = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                        attendance_status.setText("Half day on " + matched_date);
                    }
                }
            }
        }

        // matched_date stays null when no record has this date or its status is none of the four
        // known ones, so the panel is hidden.
        if(!dateString.equals(matched_date))
            attendance_status_bg.setVisibility(View.GONE);

        // The tapped day is marked after the lookup, so it is highlighted whether or not a record
        // was found.
        robotoCalendarView.markDayAsSelectedDay(date);
    }

    @Override
    public void onRightButtonClick() {
        // The panel is hidden because the day it described is no longer in the month being loaded.
        attendance_status_bg.setVisibility(View.GONE);
        try {
            currentMonthIndex++;
            // A fresh calendar for now plus the offset lets Calendar roll the year: at offset 1 in
            // December the result is January of the next year, and year below follows it.
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);

            robotoCalendarView.initializeCalendar(currentCalendar);

            month = currentCalendar.getTime().getMonth() + 1 + "";
            year = currentCalendar.getTime().getYear() + 1900;

            // When this check fails, the calendar has already moved to the new month, but no
            // request is made for it.
            if(! NetworkDetails.isNetworkAvailable(context)){
                throw  new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, std_div_roll_id, month, year + "");
        }
        catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Works like onRightButtonClick with the offset moved back: at offset -1 in January the
        // calendar shows December of the previous year.
        attendance_status_bg.setVisibility(View.GONE);
        try {
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);

            robotoCalendarView.initializeCalendar(currentCalendar);
            month = currentCalendar.getTime().getMonth() +1 + "";
            year = currentCalendar.getTime().getYear() + 1900;

            if(! NetworkDetails.isNetworkAvailable(context)){
                throw  new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            new ResponseHandler().execute(url, std_div_roll_id, month, year + "");
        }
        catch (Exception e){
            Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the calendar for the current offset and underlines each downloaded record that falls
     * in that month and year; displayData calls it after replacing studentAttendanceData.
     */
    private void updateCalendar() {
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);

        month = currentCalendar.getTime().getMonth() +1 + "";
        robotoCalendarView.initializeCalendar(currentCalendar);

        // These locals shadow the fields. Here month is zero-based and year is years since 1900,
        // matching the raw Date getters, unlike the one-based month and full year kept in the
        // fields.
        int month = currentCalendar.getTime().getMonth();
        int year = currentCalendar.getTime().getYear();

        if(studentAttendanceData != null ){
            for(int i=0; i<studentAttendanceData.getAttendanceRecords().size(); i ++){
                String date = studentAttendanceData.getAttendanceRecords().get(i).getDate();
                String status = studentAttendanceData.getAttendanceRecords().get(i).getStatus_id();

                // Record dates are split on "/" into day, month and year; for "05/03/yyyy" part
                // [1] parses to 3, and minus 1 gives 2, which equals the zero-based month for
                // March.
                boolean isCurrentMonth = (month == (Integer.parseInt(date.split("/")[1]) - 1));
                boolean isCurrentYear = (year + 1900 == Integer.parseInt(date.split("/")[2]));
                if(isCurrentMonth & isCurrentYear) {
                    // The Date constructor takes years since 1900 and a zero-based month, hence
                    // the two subtractions.
                    Date d = new Date(Integer.parseInt(date.split("/")[2]) - 1900, Integer.parseInt(date.split("/")[1]) - 1, Integer.parseInt(date.split("/")[0]));

                    // A switch on a String is case-sensitive, so only these exact spellings get an
                    // underline; any other status leaves the day unmarked.
                    switch (status) {
                        case "Present":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_present, d);
                            break;
                        case "Absent":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_absent, d);
                            break;
                        case "HD":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_halfday, d);
                            break;
                        case "Late":
                            robotoCalendarView.markSecondUnderlineWithStyle(R.color.color_atten_late, d);
                            break;
                    }
                }

            }
        }
    }

    /**
     * Downloads one month of attendance off the UI thread while a progress dialog is shown, then
     * passes the response body to displayData.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        Dialog dialog;
        ResponseHandler(){
            // The dialog is created in the constructor, so it is built on the thread that calls
            // new ResponseHandler(), which is the UI thread for every caller here.
            dialog = new SchoolStuffDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task; AsyncTask
            // then skips onPostExecute, so no data is displayed. When onPostExecute dismisses the
            // dialog itself, the task has already finished and the cancel has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // Collects the body; lines are appended without separators, which JSON parsing does
            // not need.
            StringBuffer response = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // params[0] is rebuilt with a query taken from the fields, e.g. month=3 and the
                // full year, not from the other task arguments.
                params[0] = params[0] + "?StdDivRollId=" + std_div_roll_id + "&month=" + month + "&year=" + year;
                request.setURI(new URI(params[0]));
                HttpResponse httpResponse = httpClient.execute(request);

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                String line = null;
                while ((line = reader.readLine()) != null)
                    response.append(line);

                System.out.println(response.toString());
                reader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());

            } finally {
                // Returning from finally hands back the buffer in every case; an empty body makes
                // the JSON parsing in displayData fail and show the no-internet toast.
                return response.toString();
            }
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            // The dialog is dismissed before parsing, so it is gone even when displayData shows an
            // error toast.
            dialog.dismiss();
            displayData(results);
        }
    }

    /**
     * Expects a JSON array of objects with ADate and Status fields and rebuilds all counts and
     * calendar marks from it.
     */
    private void displayData(String results) {
        try {
            JSONArray jsonArray = new JSONArray(results);
            // A new object replaces the previous month's data, so taps in onDateSelected only find
            // dates from the latest download.
            studentAttendanceData = new StudentAttendanceData();

            if (jsonArray.length() > 0) {
                studentAttendanceData.setStd_div_roll_id(std_div_roll_id);
                studentAttendanceData.setStud_name(stud_name);

                ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    AttendanceRecord attendanceRecord= new AttendanceRecord();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The record is added before its fields are set, which works because the list
                    // holds the same object that the next two lines fill.
                    attendanceRecords.add(attendanceRecord);

                    // optString returns an empty string when a key is absent, so a record without
                    // Status is counted nowhere and left unmarked.
                    attendanceRecord.setDate(jsonObject.optString("ADate"));
                    attendanceRecord.setStatus_id( jsonObject.optString("Status"));
                }
                studentAttendanceData.setAttendanceRecords(attendanceRecords);

                countAttendance();
                setAttendance();
                updateCalendar();


            } else {
                // An empty array still resets the totals to zero and redraws the calendar without
                // underlines.
                ArrayList<AttendanceRecord> attendanceRecords = new ArrayList<>();
                studentAttendanceData.setAttendanceRecords(attendanceRecords);

                countAttendance();
                setAttendance();
                updateCalendar();
            }
        } catch (JSONException e) {
            // Reached when the body is not a JSON array, including the empty string returned after
            // a failed request.
            Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the four totals to their TextViews; countAttendance also calls it at its end.
     */
    public void setAttendance(){
        m_present_tv.setText(total_month_present+"");
        m_absent_tv.setText(total_month_absent+"");
        m_halfday_tv.setText(total_month_halfday+"");
        m_late_tv.setText(total_month_late + "");
    }

    /**
     * Counts records per status, ignoring case, and skips any status other than the four. For
     * example, Present, present, HD and Leave give present 2, half day 1, absent 0 and late 0.
     */
    private void countAttendance(){
        // The totals are reset first so that they never carry over from the previous month.
        total_month_present = 0;
        total_month_absent = 0;
        total_month_halfday = 0;
        total_month_late = 0;

        for (int i = 0; i<studentAttendanceData.getAttendanceRecords().size(); i++){
            if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Present")) {
                total_month_present += 1;
            }
            else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Absent")) {
                total_month_absent += 1;
            }
            else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("Late")) {
                total_month_late += 1;
            }
            else if(studentAttendanceData.getAttendanceRecords().get(i).getStatus_id().equalsIgnoreCase("HD")) {
                total_month_halfday += 1;
            }
        }
        setAttendance();
    }
}
