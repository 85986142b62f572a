/*
 * Shows a month calendar of leave applications for the teacher's class, with a list of the leaves
 * on the selected day. onCreateView sets the toolbar and class labels, marks today and requests
 * the current month through ResponseHandler with the teacher id, class id and month number.
 * displayData turns the reply into one CalendarLeaveData per date, each holding its DayLeaveData
 * entries; updateCalendar then redraws the month and underlines days that have leaves, and today
 * is selected. Tapping a day finds its entry by a "dd/MM/yyyy" key through getDateIndex, and the
 * arrow buttons move currentMonthIndex, an offset from the current month, and fetch again. url,
 * teacher_id and std_div_id are set once in onCreateView and reused by every later fetch.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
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

public class Fragment_Leave extends Fragment implements RobotoCalendarView.RobotoCalendarListener {

    private String std_div_id, url, teacher_id;

    private TextView std_div_class;

    /**
     * One entry per date in the last reply, rebuilt on each fetch; onDateSelected and
     * updateCalendar both read it.
     */
    private ArrayList<CalendarLeaveData> calendarLeaveDatas;
    public ArrayList<DayLeaveData> dayLeaveDatas;
    private RobotoCalendarView robotoCalendarView;
    private int month, year;
    private Calendar currentCalendar;
    /**
     * Months away from today's month, starting at 0; the arrows change it and each redraw adds it
     * to a fresh Calendar.
     */
    private int currentMonthIndex;

    public RecyclerView leave_rcv;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leave, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_leaves_month));

            // Takes the first class of the class teacher; an empty list throws here, the catch
            // toasts, and no fetch is started.
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();

            TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            title.setText("Student Leaves");

            std_div_class = (TextView) v.findViewById(R.id.std_div_class);
            std_div_class.setText(Helper.getMy_Class());

            robotoCalendarView = (RobotoCalendarView) v.findViewById(R.id.robotoCalendarPicker);
            robotoCalendarView.setRobotoCalendarListener(this);
            robotoCalendarView.markDayAsCurrentDay(new Date());

            // Date.getMonth is 0-based, so adding 1 gives the 1 to 12 value the server gets, e.g.
            // index 2 is sent as 3.
            month = new Date().getMonth() + 1;

            leave_rcv = (RecyclerView) v.findViewById(R.id.leave_rcv);
            leave_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            leave_rcv.setLayoutManager(layoutManager);

            if (NetworkDetails.isNetworkAvailable(getContext())) {
                url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_leave) + getResources().getString(R.string.leave_get_month_wise_leave_url);
                teacher_id = Teacher.getTeacher_id();
                // Arguments are read by position in doInBackground as URL, teacher id, class id
                // and month; only the month number is sent, with no year.
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            } else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onDateSelected(Date date) {
        try {
            String str_date, str_month, str_year;
            // Builds the same zero-padded "dd/MM/yyyy" form the server uses for its "Date" field,
            // e.g. day 7 of month 3 gives "07" and "03"; getYear counts from 1900, hence the added
            // 1900.
            str_month = date.getMonth() + 1 < 10 ? "0" + (date.getMonth() + 1) : "" + (date.getMonth() + 1);
            str_date = date.getDate() < 10 ? "0" + date.getDate() : "" + date.getDate();
            str_year = "" + (date.getYear() + 1900);
            // The key must match the server's date string exactly, since getDateIndex compares
            // with equals.
            int index = getDateIndex(str_date + "/" + str_month + "/" + str_year);
            if (index == -1) {
                // A day with no entry clears the list instead of leaving the previous day's leaves
                // on screen.
                leave_rcv.setAdapter(null);
            } else {
                dayLeaveDatas = calendarLeaveDatas.get(index).getDayLeaveDatas();

                adapter = new DayLeaveAdapter(getContext(), dayLeaveDatas, calendarLeaveDatas);
                leave_rcv.setAdapter(adapter);
            }

            // Runs on both branches, so a day without leaves is still shown as selected.
            robotoCalendarView.markDayAsSelectedDay(date);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRightButtonClick() {
        try {
            // The month is rebuilt as now plus the offset rather than stepped from the shown
            // month, e.g. an offset of -1 in January gives December of the year before.
            currentMonthIndex++;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            // Clears the old month's list at once, since the new reply arrives later.
            leave_rcv.setAdapter(null);

            month = currentCalendar.getTime().getMonth() + 1;

            if (NetworkDetails.isNetworkAvailable(getContext()))
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            // A no-network throw comes after the calendar has already moved, so the new month is
            // shown without data.
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeftButtonClick() {
        try {
            currentMonthIndex--;
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);
            leave_rcv.setAdapter(null);

            month = currentCalendar.getTime().getMonth() + 1;

            if (NetworkDetails.isNetworkAvailable(getContext()))
                new ResponseHandler().execute(url, teacher_id, std_div_id, "" + month);
            else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        /**
         * Created when the task object is constructed on the main thread, using the fragment's
         * context.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dismissing the dialog cancels the task, so onCancelled runs instead of
                    // onPostExecute and displayData is skipped.
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuffer s = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // Query values are inserted as they are, e.g. base URL plus
                // "?tchrId=T&stanDivId=S&month=3"; each execute passes the bare base URL because
                // the array it receives is a new one.
                strings[0] = strings[0] + "?tchrId=" + strings[1] + "&stanDivId=" + strings[2] + "&month=" + strings[3];
                SchoolStuff.log("leave", "" + strings[0]);
                httpGet.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(httpGet);
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String st;
                while ((st = bufferedReader.readLine()) != null)
                    s.append(st);
                System.out.println(s.toString());
                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally means any failure yields the partial or empty text, which
                // displayData then fails to parse.
                return s.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // Always parses, so an empty reply after a failed request reaches the JSONException
            // branch in displayData.
            displayData(s);
        }
    }

    private void updateCalendar() {
        try {
            // Re-initialising the calendar for now plus the offset draws the month before the
            // underlines for its days are added below.
            currentCalendar = Calendar.getInstance(Locale.getDefault());
            currentCalendar.add(Calendar.MONTH, currentMonthIndex);
            robotoCalendarView.initializeCalendar(currentCalendar);

            // Date.getMonth is 0-based and getYear counts from 1900, which is why the server's
            // parts are compared as month minus 1 and year minus 1900.
            int c_month = currentCalendar.getTime().getMonth();
            int c_year = currentCalendar.getTime().getYear();

            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                String date = calendarLeaveDatas.get(i).getDate();
                // Expects "dd/MM/yyyy", so s[0] is the day, s[1] the month and s[2] the year;
                // another format throws and is caught below.
                String s[] = date.split("/");
                boolean b_month = c_month == (Integer.parseInt(s[1]) - 1);
                boolean b_year = (c_year + 1900) == Integer.parseInt(s[2]);

                // Only dates inside the shown month are underlined; the non-short-circuit &
                // evaluates both flags, with the same result as &&.
                if(b_month & b_year) {
                    date = s[0];
                    // Builds the day with the deprecated Date constructor, e.g. parts "07", "03"
                    // and year Y give Date(Y - 1900, 2, 7).
                    Date dt = new Date(Integer.parseInt(s[2]) - 1900, Integer.parseInt(s[1]) - 1, Integer.parseInt(date));
                    // A date present in the reply with an empty list gets no underline.
                    if (calendarLeaveDatas.get(i).getDayLeaveDatas().size() > 0)
                        robotoCalendarView.markSecondUnderlineWithStyle(R.color.pi_events, dt);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void displayData(String result) {
        try {
            // Reset before parsing, so a failed parse leaves an empty list and getDateIndex then
            // returns -1 for every day.
            calendarLeaveDatas = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    CalendarLeaveData calendarLeaveData = new CalendarLeaveData();

                    String date = jsonObject.optString("Date");
                    calendarLeaveData.setDate(date);

                    // getJSONArray throws when "list" is missing, which stops the loop, and the
                    // no-internet toast is shown with only the earlier dates kept.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("list");

                    ArrayList<DayLeaveData> dayLeaveDatas = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        DayLeaveData dayLeaveData = new DayLeaveData();

                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);

                        dayLeaveData.setLeave_app_id(jsonObject1.optString("LeaveApplicationId"));
                        dayLeaveData.setRoll_no(jsonObject1.optString("RollNo"));
                        dayLeaveData.setFirst_name(jsonObject1.optString("FirstName"));
                        dayLeaveData.setFathers_name(jsonObject1.optString("FatherName"));
                        dayLeaveData.setLast_name(jsonObject1.optString("LastName"));
                        dayLeaveData.setLeave_reason(jsonObject1.optString("LeaveReason"));

                        // Reuses the outer date variable; the CalendarLeaveData already received
                        // its value, so overwriting it here doesn't change that entry.
                        date = jsonObject1.optString("FromDate");
                        String to_date = jsonObject1.optString("ToDate");

                        dayLeaveData.setFrom_date(date);
                        dayLeaveData.setTo_date(to_date);

                        dayLeaveData.setStd_name(jsonObject1.optString("StandardName"));
                        dayLeaveData.setDiv_name(jsonObject1.optString("DivisionName"));

                        // Only "1" counts as acknowledged; a missing field gives "" and so false.
                        dayLeaveData.setAcknowledged(jsonObject1.optString("Acknowledge").equalsIgnoreCase("1"));

                        dayLeaveDatas.add(dayLeaveData);
                    }

                    calendarLeaveData.setDayLeaveDatas(dayLeaveDatas);

                    calendarLeaveDatas.add(calendarLeaveData);
                }
            } else {
                // An empty month still falls through to redraw the calendar and select today.
                Toast.makeText(getContext(), "No leaves in this month.", Toast.LENGTH_SHORT).show();
            }
            updateCalendar();

            // Today is selected after every load, including loads for other months, so the list
            // shows leaves only when the reply holds an entry for today's date.
            onDateSelected(new Date());
        } catch (JSONException e) {
            Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Linear search that keeps the last matching index if a date repeats, and returns -1 when
     * nothing matches or no reply has been parsed yet.
     */
    public int getDateIndex(String date) {
        int pos = -1;
        if (calendarLeaveDatas != null)
            for (int i = 0; i < calendarLeaveDatas.size(); i++) {
                if (calendarLeaveDatas.get(i).getDate().equals(date))
                    pos = i;
            }
        return pos;
    }
}
