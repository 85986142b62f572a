/*
 * Lists the leave applications recorded for the child selected in ParentDetails. onCreate sets up
 * the toolbar, list and back button first. Then, if a network is available, it starts
 * PastLeaveLoader with the records endpoint. The loader adds the selected child's
 * getStd_div_roll_id() value as the query and reads the body off the UI thread. displayData then
 * turns each array element into a DayLeaveData and sets a new MyPastLeaveAdapter.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.MyPastLeaveAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.DayLeaveData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPastLeaves extends Activity {

    private String url;
    private TextView toolbar_title;
    private TextView back_btn;

    private RecyclerView past_leaves_rcv;
    private RecyclerView.LayoutManager layoutManager;
    private MyPastLeaveAdapter myPastLeaveAdapter;
    private ArrayList<DayLeaveData> dayLeaveDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_past_leaves));
            setContentView(R.layout.activity_my_past_leaves);
            // Views are set up before the network check, so the toolbar and back button work even
            // when no load starts.
            findComponents();
            if (!NetworkDetails.isNetworkAvailable(MyPastLeaves.this)) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            // The URL is built only when online; offline, the toast is shown and no loader runs.
            url = SchoolHelper.parent_api_path +
                    getResources().getString(R.string.api_parent_leave_application_url) +
                    getResources().getString(R.string.leave_application_get_leave_records);
            new PastLeaveLoader().execute(url);
        } catch (Exception e) {
            Toast.makeText(MyPastLeaves.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {
        toolbar_title = findViewById(R.id.toolbar_title);
        past_leaves_rcv = findViewById(R.id.past_leaves_rcv);
        past_leaves_rcv.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(MyPastLeaves.this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        past_leaves_rcv.setLayoutManager(layoutManager);
        // The field is typed as TextView, and the cast to Button still fits because Button extends
        // TextView.
        back_btn = (Button) findViewById(R.id.back_btn);

        toolbar_title.setText("My Past Leaves");
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        back_btn.setTypeface(tf);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Fragment back-stack entries are popped first; back closes the activity only when none
        // are left.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private class PastLeaveLoader extends AsyncTask<String, Void, String> {
        private Dialog dialog = new SchoolStuffDialog(MyPastLeaves.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog cancels the task; AsyncTask then skips onPostExecute, so the
            // list is not rebuilt.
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
                // Reads the child at the selected index; a missing list or an index out of range
                // throws, the exception is caught below, and an empty body is returned.
                params[0] += "?Student_Mapping_StandardDivisionRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                request.setURI(new URI(params[0]));
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();
            } catch (Exception e) {
                // Any failure returns what was read so far, usually an empty string, which
                // displayData fails to parse and reports with the no-internet toast.
                System.out.println(e.getCause());
            } finally {
                return result.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            displayData(s);
        }
    }

    private void displayData(String data) {
        try {
            // The body must be a JSON array of leave objects; anything else goes to the
            // JSONException branch.
            JSONArray leave_data = new JSONArray(data);
            // The list is made only after the array parses, so a body that is not an array leaves
            // the previous list and adapter as they were.
            dayLeaveDatas = new ArrayList<>();
            // An empty array skips the loop but still sets an adapter with an empty list, which
            // clears any earlier rows.
            if (leave_data.length() > 0) {
                for (int i = 0; i < leave_data.length(); i++) {
                    DayLeaveData dayLeaveData = new DayLeaveData();
                    JSONObject leave_data_json = leave_data.getJSONObject(i);
                    dayLeaveData.setFrom_date(leave_data_json.optString("FromDate"));
                    dayLeaveData.setTo_date(leave_data_json.optString("ToDate"));
                    dayLeaveData.setLeave_type(leave_data_json.optString("LeaveType"));
                    dayLeaveData.setLeave_reason(leave_data_json.optString("LeaveReason"));
                    // Only "0" means not acknowledged here; any other value, including a missing
                    // field that optString returns as empty, counts as acknowledged, unlike the
                    // month view, which tests for "1".
                    if(leave_data_json.optString("Acknowledge").equalsIgnoreCase("0"))
                    dayLeaveData.setAcknowledged(false);
                    else
                    dayLeaveData.setAcknowledged(true);
                    dayLeaveDatas.add(dayLeaveData);
                }
            }
            // Each load sets a new adapter instead of updating the old one.
            myPastLeaveAdapter = new MyPastLeaveAdapter(MyPastLeaves.this, dayLeaveDatas);
            past_leaves_rcv.setAdapter(myPastLeaveAdapter);
        } catch (JSONException e) {
            Toast.makeText(MyPastLeaves.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(MyPastLeaves.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
