/*
 * Shows the principal's attendance summary for one date, with one row per class division giving
 * its total students and its present, absent, late and half-day counts. onCreate builds the
 * endpoint URL, reads the starting date from the launching intent and starts a ResponseHandler.
 * ResponseHandler fetches the JSON on a background thread and hands the body to displayData on the
 * UI thread, which parses it and fills the RecyclerView. The date icon opens a picker; each
 * accepted date is stored in the static date field and triggers a new fetch against the same URL.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.adapter.PrAttendanceAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceMonthData;
import com.sellanex.gloryenglishhighschool.dlogic.PrAttendanceData;
import com.sellanex.gloryenglishhighschool.dlogic.PrStatsData;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalData;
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

public class PrAttendance extends Activity {

    /**
     * Assigned only in onCreate, and only when the network check passes; every later date pick
     * reuses this value.
     */
    private String url;
    private RecyclerView attendance_rcv;
    private ArrayList<PrAttendanceData> prAttendanceDatas;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView date_icon, date_tv;
    private DatePickerDialog datePickerDialog;
    /**
     * Static and public, so PrAttendanceDetails reads the date last chosen here when it starts. It
     * holds year-month-day joined by "-", either from the intent or from the picker.
     */
    public static String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_attendance);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_attendance_stats));

            // initToolbar has to run first because it assigns date_tv and attendance_rcv, which
            // the lines below and displayData use.
            initToolbar();

            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                url = SchoolHelper.principal_api_path
                        + getResources().getString(R.string.api_pr_attendance)
                        + getResources().getString(R.string.pr_attendance_get_attendance_stats_url);

                // The intent must carry a "date" extra in year-month-day form with "-" separators,
                // since it is parsed with that separator and sent as is in the query. With no
                // extras the call throws, and the catch below shows the message as a toast.
                date = getIntent().getExtras().getString("date");
                date_tv.setText("Date : "+DateUtility.getDateDDMMYYYY(date,"-"));
                new ResponseHandler().execute(url,date);
            }else{
                // Throwing sends the offline case through the same catch, so the no-internet text
                // appears as a toast and no fetch starts.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        try {
            //Toolbar title setup
            ((TextView)findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());

            //Toolbar Back button
            Button back_btn = (Button) findViewById(R.id.back_btn);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The font asset supplies the icon glyphs that the back button and the date icon show
            // as text.
            Typeface iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(iconFont);

            //Date setup
            date_tv = (TextView)findViewById(R.id.date_tv);
            date_icon = (TextView)findViewById(R.id.date_icon);
            date_icon.setTypeface(iconFont);
            date_icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);


                    datePickerDialog = new DatePickerDialog(PrAttendance.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    try {
                                        // The Date built here is midnight at the start of the
                                        // picked day, while current_date is the present moment.
                                        // Today therefore passes the check (midnight is not after
                                        // now), and tomorrow is rejected.
                                        Date selected_date = new Date(year-1900, monthOfYear, dayOfMonth);
                                        Date current_date = new Date();
                                        if(!selected_date.after(current_date)) {
                                            if(NetworkDetails.isNetworkAvailable(getApplicationContext())){
                                                // Month is zero-based in the picker, hence the +1.
                                                // Parts are not zero-padded, so day 4 of month index
                                                // 2 becomes year-3-4.
                                                date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                                                date_tv.setText("Date : " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                                // The old rows are removed before the new fetch, so
                                                // an empty or failed response leaves the list blank
                                                // instead of showing the previous date.
                                                attendance_rcv.setAdapter(null);
                                                new ResponseHandler().execute(url, date);
                                            }else{
                                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }
                                        else{
                                            Toast.makeText(PrAttendance.this, "Can't select the future dates", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(PrAttendance.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
            });


            attendance_rcv = (RecyclerView)findViewById(R.id.attendance_rcv);
            // The list's size does not depend on its contents, so RecyclerView can skip relayout
            // when items change.
            attendance_rcv.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            attendance_rcv.setLayoutManager(layoutManager);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a modal progress dialog in onPreExecute, downloads the response in doInBackground and
     * passes it to displayData in onPostExecute.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String> {
        private Dialog dialog;
        public ResponseHandler(){
            this.dialog = new SchoolStuffDialog(PrAttendance.this);
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If the user dismisses the dialog, the task is cancelled, and AsyncTask then skips
            // onPostExecute, so nothing is displayed. The dismiss in onPostExecute also fires this
            // listener, but only after the task has finished.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface di) {
                    ResponseHandler.this.cancel(true);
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
                // The query takes the date from the static field, which the caller sets just
                // before execute; the second argument is not read here.
                uri[0] = uri[0] + "?todayDate="+date;
                uri[0] = uri[0] + "&staffId="+ PrincipalData.getPrincipal_id();
                SchoolStuff.log("atten",""+uri[0]);
                httpget.setURI(new URI(uri[0]));
                HttpResponse response = httpclient.execute(httpget);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                String line = null;
                // Lines are appended without separators, so the JSON body arrives as one joined
                // string.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                System.out.println(buffer.toString());

                reader.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            } finally {
                Log.e("data",""+buffer.toString());

            }
            return buffer.toString();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The dialog is closed before parsing, so a parse error toast is not hidden behind it.
            dialog.dismiss();

            displayData(response);

        }
    }

    private void displayData(String response){
        try {
            // The body must be a top-level JSON array. An empty or non-JSON body lands in the
            // JSONException branch, whose toast shows the message.
            JSONArray attendance_Array = new JSONArray(response);
            prAttendanceDatas = new ArrayList<>();

            // An empty array adds no rows and shows no message. For a date chosen in the picker
            // the list stays cleared; on the first load it simply stays empty.
            if(attendance_Array.length()>0){
                for(int i=0; i<attendance_Array.length(); i++){
                    JSONObject attendance_Obj     = attendance_Array.getJSONObject(i);

                    PrAttendanceData prAttendanceData = new PrAttendanceData();

                    PrStatsData prStatsData = new PrStatsData();
                    // optString returns an empty string for a missing key, so absent fields become
                    // empty text rather than errors.
                    prStatsData.setStd_id(attendance_Obj.optString("StandardId"));
                    prStatsData.setStd_name(attendance_Obj.optString("StandardName"));
                    prStatsData.setDiv_id(attendance_Obj.optString("DivisionId"));
                    prStatsData.setDiv_name(attendance_Obj.optString("DivisionName"));
                    prStatsData.setStd_div_id(attendance_Obj.optString("StandardDivId"));

                    prAttendanceData.setPrStatsData(prStatsData);
                    // Counts are kept as the strings the server sent and are not parsed as numbers
                    // here.
                    prAttendanceData.setTotalStudents(attendance_Obj.optString("NoOfStudent"));

                    AttendanceMonthData attendanceMonthData = new AttendanceMonthData();
                    attendanceMonthData.setPresent(attendance_Obj.optString("P"));
                    attendanceMonthData.setAbsent(attendance_Obj.optString("A"));
                    attendanceMonthData.setLate(attendance_Obj.optString("L"));
                    attendanceMonthData.setHalfDay(attendance_Obj.optString("HD"));

                    prAttendanceData.setAttendanceMonthData(attendanceMonthData);
                    prAttendanceDatas.add(prAttendanceData);
                }

                // Each load builds a new adapter over a freshly built list, so rows from earlier
                // dates are never merged in.
                adapter = new PrAttendanceAdapter(PrAttendance.this, prAttendanceDatas);
                attendance_rcv.setAdapter(adapter);
            }

        }catch (JSONException exc){
            Toast.makeText(getApplicationContext(), ""+exc.getMessage(), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
