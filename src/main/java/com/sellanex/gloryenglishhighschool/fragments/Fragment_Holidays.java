/*
 * Shows the holiday list in a vertical RecyclerView, loaded from an endpoint chosen by the role
 * stored in shared preferences. onCreateView sets up the list and its layout manager and builds
 * the parent or teacher URL. When a network is available, it starts ResponseHandler. The task
 * shows a progress dialog and downloads the body on a background thread, adding no query. On
 * completion it passes the text to displayData, which maps each JSON object to a HolidayData and
 * binds a HolidayAdapter.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.HolidayAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.HolidayData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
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

public class Fragment_Holidays extends Fragment {

    private RecyclerView holidays_rcv;
    private ArrayList<HolidayData> holidayDatas;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String url;

    public Fragment_Holidays() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(R.layout.fragment_holidays, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_holiday));
            TextView tv = (TextView) getActivity().findViewById(R.id.toolbar_title);
            tv.setText(Helper.getPri_title());
            holidays_rcv = (RecyclerView) root_view.findViewById(R.id.holidays_rcv);
            // Tells RecyclerView that item changes never alter its own size, so it can skip a full
            // relayout when the adapter updates.
            holidays_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            holidays_rcv.setLayoutManager(layoutManager);


            // The preferences are read only here, so unlike the gallery screen they stay in a
            // local variable.
            SharedPreferences sPref = getContext().getSharedPreferences(
                    getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            // Only the parent and teacher roles set a URL; the two differ in base path and in the
            // resource strings used.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path+getResources().getString(R.string.api_ptcalender) +
                        getResources().getString(R.string.get_holiday_list_data_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path+ getResources().getString(R.string.api_tch_holidays) +
                        getResources().getString(R.string.holiday_get_data_url);
            }

            // The task starts only with a connection; otherwise the thrown exception carries the
            // localized no-internet text to the catch below.
            if(NetworkDetails.isNetworkAvailable(getContext())) {
                new ResponseHandler().execute(new String[]{url});
            }else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return root_view;
    }

    private class ResponseHandler extends AsyncTask<String, Void, String> {

        private Dialog dialog;

        ResponseHandler() {
            // The dialog is created when the task is constructed, on the main thread, with the
            // fragment's current context.
            dialog = new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog early cancels the task, and a cancelled AsyncTask never
            // reaches onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer data = new StringBuffer("");
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // The URL is used exactly as built in onCreateView, with no id parameter added.
                httpGet.setURI(new URI(params[0]));
                Log.e("holiday", "" + params[0]);
                HttpResponse response = httpclient.execute(httpGet);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    data.append(line);
                }
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally turns any failure into the text read so far, often empty,
                // which displayData then fails to parse.
                return data.toString();
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            dialog.dismiss();
            // A screen left before the reply came has no activity to show it in.
            if (isAdded())
                displayData(output);
        }
    }

    private void displayData(String output) {
        try {
            JSONArray jsonarray = new JSONArray(output);
            HolidayData holidayData;
            // The list is rebuilt before the length check, but an empty array still leaves the
            // previously bound adapter in place and only shows a toast.
            holidayDatas = new ArrayList<HolidayData>();
            if (jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    holidayData = new HolidayData();

                    // Dates are stored as the raw strings from the reply; optString gives an empty
                    // string when a key is missing.
                    holidayData.setHoliday_date(jsonobject.optString("StartDate"));
                    holidayData.setLast_date(jsonobject.optString("EndDate"));
                    holidayData.setHoliday_title(jsonobject.optString("Occasion"));
                    holidayData.setHoliday_desc(jsonobject.optString(""));

                    holidayDatas.add(holidayData);
                }
                // A new adapter replaces the old one on each successful load.
                adapter = new HolidayAdapter(getContext(), holidayDatas);
                holidays_rcv.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "No holidays found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON parse failure, such as the empty body from a failed request, is reported
            // with the no-internet message.
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
