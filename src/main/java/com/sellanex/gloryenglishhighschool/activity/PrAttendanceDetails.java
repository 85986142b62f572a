/*
 * Shows the attendance of each student in one class division on one day, for the principal. It
 * starts with the division id from the intent and the date last chosen in PrAttendance's static
 * field, and loads that day through an AttendanceLoader. AttendanceLoader fetches on a background
 * thread, then displayAttendance parses the JSON and fills the list. The day button picks another
 * past date and reloads; the month button opens AttendanceMonth for the same division.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.adapter.PrAttendanceDetailAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrAttendanceDetails extends Activity {

    private Button back, day_view_btn, month_view;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private TextView att_class_title;
    private TextView date_title;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the DatePickerDialog, typed only as a Dialog because just show and setCancelable are
     * called on it.
     */
    Dialog datePickerDialog;
    ArrayList<AttendanceData> attendanceDatas;
    /**
     * Assigned near the end of onCreate. The date listener only runs on a later click, so the URL
     * is set by the time it is read.
     */
    public String url;
    private DbHandler dbHandler;
    private String std_div_id;
    /**
     * Copied from PrAttendance.date at start and then replaced by each accepted pick here.
     * Replacing it does not change PrAttendance's value.
     */
    private String date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_attendance_details);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_attendance_stats_details));

            // The "std_div_id" extra identifies the division. It goes into every day query and
            // into the intent for the month view.
            std_div_id = getIntent().getExtras().getString("std_div_id");

            back = (Button)findViewById(R.id.back_btn);

            attendanceDatas = new ArrayList<>();
            recyclerView = (RecyclerView) findViewById(R.id.attendance_rcv);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            dbHandler = new DbHandler(getApplicationContext());

            ((TextView)findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
            att_class_title = (TextView)findViewById(R.id.att_class_title);

            att_class_title.setText(Helper.getMy_Class());

            date_title = (TextView) findViewById(R.id.date_title);
            date= PrAttendance.date;
            // The date is shown reformatted by DateUtility from year-month-day; after a pick, the
            // title is instead written as day/month/year directly.
            date_title.setText(DateUtility.getDateDDMMYYYY(date,"-"));

            day_view_btn = (Button)findViewById(R.id.day_view_btn);
            day_view_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);


                    datePickerDialog = new DatePickerDialog(PrAttendanceDetails.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    try {
                                        // Midnight of the picked day is compared with the present
                                        // moment, so today is accepted and any later day is
                                        // refused with a toast.
                                        Date selected_date = new Date(year-1900, monthOfYear, dayOfMonth);
                                        Date current_date = new Date();
                                        if(!selected_date.after(current_date)){
                                            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                                                // Month gets +1 because the picker counts months
                                                // from zero. Parts are not zero-padded, matching the
                                                // format PrAttendance uses.
                                                date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                                                date_title.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                // The adapter is not cleared before this fetch; the
                                                // old rows stay until displayAttendance replaces
                                                // them.
                                                new AttendanceLoader().execute(url, date);
                                            }
                                            else{
                                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }
                                        else{
                                            Toast.makeText(PrAttendanceDetails.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(PrAttendanceDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });

            month_view = (Button)findViewById(R.id.month_view_btn);
            month_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                            // The month view needs only the division id; the date chosen here is
                            // not passed on.
                            Intent intent = new Intent(PrAttendanceDetails.this, AttendanceMonth.class);
                            intent.putExtra("std_div_id", std_div_id);
                            startActivity(intent);
                        }
                        else{
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                    } catch (Exception e) {
                        Toast.makeText(PrAttendanceDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back.setTypeface(iconFont);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrAttendanceDetails.this.finish();
                }
            });


            // The day data comes from the teacher API path, not the principal path used by
            // PrAttendance.
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_attendance)
                    + getResources().getString(R.string.attendance_get_student_day_attendance_url);

            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                new AttendanceLoader().execute(url, date);
            }
            else{
                // Throwing routes the offline case to the catch below, so the message shows as a
                // toast and nothing loads.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as PrAttendance's loader: a modal dialog while fetching, the body read on a
     * background thread, then parsing on the UI thread.
     */
    private class AttendanceLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public AttendanceLoader(){
            this.dialog = new SchoolStuffDialog(PrAttendanceDetails.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task, and onPostExecute then does not run, so no
            // parse or toast follows.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                    AttendanceLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient;
            HttpGet httpget;
            StringBuffer buffer = new StringBuffer("");
            try {
                httpclient = new DefaultHttpClient();
                httpget = new HttpGet();
                // Unlike PrAttendance, the date here comes from the second execute argument, and
                // the division id comes from the field set in onCreate.
                uri[0] = uri[0] + "?stdDivId=" + std_div_id + "&date=" + uri[1];
                SchoolStuff.log("att",""+uri[0]);

                httpget.setURI(new URI(uri[0]));
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                System.out.println(buffer.toString());

                reader.close();
            } catch (Exception ex) {
                // On any failure the partly read or empty buffer is still returned, which leads to
                // the JSONException branch of displayAttendance.
                System.out.println(ex.getCause());
            }
            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            displayAttendance(response);
        }
    }

    /**
     * Turns the JSON array into AttendanceData rows and always installs a new adapter, even when
     * the array is empty.
     */
    public void displayAttendance(String response){
        try{
            JSONArray attendanceArray = new JSONArray(response);
            attendanceDatas = new ArrayList<>();
            if(attendanceArray.length()>0) {
                for (int i = 0; i < attendanceArray.length(); i++) {
                    AttendanceData attendanceData = new AttendanceData();
                    JSONObject attendance_obj = attendanceArray.getJSONObject(i);
                    attendanceData.setStudName(attendance_obj.optString("StudentName"));
                    attendanceData.setRollNo(attendance_obj.optString("RollNo"));
                    String status = attendance_obj.optString("Status");
                    // The server may send full words or short codes. Both "Present" and "P" map to
                    // "P", and "HD" becomes "H". Any other value leaves the status unset.
                    if(status.equals("Present") || status.equals("P")){
                        attendanceData.setStatus("P");
                    }
                    else if(status.equals("Absent")){
                        attendanceData.setStatus("A");
                    }
                    else if(status.equals("Late")){
                        attendanceData.setStatus("L");
                    }
                    else if(status.equals("HD")){
                        attendanceData.setStatus("H");
                    }
                    attendanceData.setStd_div_roll_id(attendance_obj.optString("StadDivRollNoId"));
                    attendanceData.setAttendanceId(attendance_obj.optString("AttendanceId"));

                    attendanceDatas.add(attendanceData);
                }
            }
            else{
                recyclerView.setAdapter(null);
                String date = date_title.getText().toString().trim();
                Toast.makeText(this, "Attendance is not marked for "+date, Toast.LENGTH_SHORT).show();
            }
            // This runs for the empty case as well, so the null set above is replaced by an
            // adapter over an empty list.
            adapter = new PrAttendanceDetailAdapter(getApplicationContext(), attendanceDatas);
            recyclerView.setAdapter(adapter);
        }catch (JSONException e){
            // Any parse failure, including the empty string returned after a network error, is
            // reported with the no-internet message.
            Toast.makeText(this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first; the activity closes only when none remain.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
