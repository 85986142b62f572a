/*
 * Shows the principal's school structure (sections, their standards and their divisions) in a
 * vertical list. onCreateView sets up the RecyclerView and empty lists, then either starts
 * SchoolSectionLoader with the standard-list URL or, with no network, toasts the no-internet
 * message. The loader shows a dialog, fetches the response text off the main thread using the
 * principal id as staffId, and hands it to loadSchoolData on the main thread. loadSchoolData
 * parses the first element of the JSON array into nested section, standard and division objects
 * and a group list, and binds the sections to MySchoolAdapter.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.sellanex.gloryenglishhighschool.adapter.MySchoolAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolDivisonData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolGroupData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolSectionsData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolStandardData;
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
import org.json.JSONObject;

public class Fragment_My_School extends Fragment {
    private RecyclerView class_rcv;
    /**
     * Filled by loadSchoolData and handed to the adapter; the list is created fresh in
     * onCreateView before any load starts.
     */
    private ArrayList<SchoolSectionsData> schoolSectionsDatas;
    private ArrayList<SchoolGroupData> schoolGroupDatas;
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_school, container, false);
        try {
            findComponents(view);
            schoolSectionsDatas = new ArrayList<>();
            schoolGroupDatas = new ArrayList<>();
            // With no network, an exception carrying the no-internet text is thrown and toasted by
            // the catch below, so the view is still returned, just with an empty list.
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                // The URL has no query string yet; doInBackground appends the staffId parameter.
                String url = SchoolHelper.principal_api_path +
                        getResources().getString(R.string.api_pr_myschool) + getResources().getString(R.string.my_school_get_standard);
                new SchoolSectionLoader().execute(url);
            } else {
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void findComponents(View view) {
        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        class_rcv = (RecyclerView) view.findViewById(R.id.class_rcv);
        class_rcv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        class_rcv.setLayoutManager(llm);
    }

    private class SchoolSectionLoader extends AsyncTask<String, Void, String> {
        /**
         * Built when the task is constructed on the main thread in onCreateView, using the
         * activity as its context.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog early cancels the task, so AsyncTask skips onPostExecute and
            // nothing is parsed; the dismiss in onPostExecute also fires this listener, but
            // cancelling an already finished task has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SchoolSectionLoader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient;
            HttpGet httpGet;
            HttpResponse httpResponse;
            BufferedReader bufferedReader;
            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                // For example, a principal id of 12 yields "<base>?staffId=12".
                params[0] += "?staffId=" + PrincipalData.getPrincipal_id();
                Log.e("standard", "" + params[0]);
                httpGet.setURI(new URI(params[0]));
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                // Lines are joined with no separator, which is harmless for JSON since it does not
                // depend on newlines.
                final String lineSeparator = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line + lineSeparator);
                }
                bufferedReader.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            } finally {
                // Returning from finally means any failure yields whatever text was read so far,
                // often an empty string, which then fails to parse in loadSchoolData and produces
                // the no-internet toast.
                return stringBuffer.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            // Runs on the main thread, so loadSchoolData may touch views directly.
            loadSchoolData(s);
        }
    }

    private void loadSchoolData(String response) {
        try {
            // The response must be a JSON array whose first object holds both "Sections" and
            // "Groups"; a missing key makes getJSONArray throw and ends in the catch toast.
            JSONArray jresponse = new JSONArray(response);
            JSONObject jsectiongrp = jresponse.getJSONObject(0);
            JSONArray jSectionArr = jsectiongrp.getJSONArray("Sections");
            JSONArray jgroupsArr = jsectiongrp.getJSONArray("Groups");

            for (int i = 0; i < jSectionArr.length(); i++) {
                JSONObject jsection_obj = jSectionArr.getJSONObject(i);
                SchoolSectionsData schoolSectionsData = new SchoolSectionsData();
                schoolSectionsData.setSectionId(jsection_obj.optString("Sectionid"));
                schoolSectionsData.setSectionName(jsection_obj.optString("SectionName"));
                // Every section starts selected.
                schoolSectionsData.setSelected(true);
                // If "StandardNames" is absent, standardArr is null and the length call below
                // throws, which also ends in the catch toast.
                JSONArray standardArr = jsection_obj.optJSONArray("StandardNames");
                ArrayList<SchoolStandardData> schoolStandardDatas = new ArrayList<>();
                for (int j = 0; j < standardArr.length(); j++) {
                    SchoolStandardData schoolStandardData = new SchoolStandardData();
                    JSONObject standard_std=standardArr.getJSONObject(j);
                    schoolStandardData.setStandardId(standard_std.optString("Standardid"));
                    schoolStandardData.setStandardName(standard_std.optString("StandardName"));
                    JSONArray div_arr=standard_std.getJSONArray("DivisionNames");
                    ArrayList<SchoolDivisonData> schoolDivisonDatas=new ArrayList<>();
                    for (int k=0;k<div_arr.length();k++){
                        JSONObject division=div_arr.optJSONObject(k);
                        SchoolDivisonData schoolDivisonData=new SchoolDivisonData();
                        schoolDivisonData.setStdDivId(division.optString("Standard_Mapping_DivisionId"));
                        schoolDivisonData.setDivisonName(division.optString("DivisionName"));
                        schoolDivisonDatas.add(schoolDivisonData);
                    }
                    schoolStandardData.setSchoolDivisonDatas(schoolDivisonDatas);
                    schoolStandardDatas.add(schoolStandardData);
                }
                schoolSectionsData.setSchoolStandardDatas(schoolStandardDatas);
                schoolSectionsDatas.add(schoolSectionsData);
            }
            // Rebuilt here, replacing the list made in onCreateView.
            schoolGroupDatas=new ArrayList<>();
            for (int i = 0; i < jgroupsArr.length(); i++) {
                JSONObject jgroup_obj = jgroupsArr.getJSONObject(i);
                SchoolGroupData schoolGroupData = new SchoolGroupData();
                // getInt and getString are strict: a missing or non-numeric id throws and aborts
                // the whole load, so the sections already parsed are never bound.
                schoolGroupData.setGroupId(jgroup_obj.getInt("SchoolGroupId"));
                schoolGroupData.setGroupName(jgroup_obj.getString("SchoolGroupName"));
                // Only the first group starts selected; three groups give true, false, false.
                if (i == 0) {
                    schoolGroupData.setSelected(true);
                } else {
                    schoolGroupData.setSelected(false);
                }
                schoolGroupDatas.add(schoolGroupData);
            }
            // Only the section list reaches the adapter.
            adapter = new MySchoolAdapter(getContext(), schoolSectionsDatas);
            class_rcv.setAdapter(adapter);
        } catch (Exception ex) {
            // Any parse failure shows the no-internet message rather than the exception text.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

}
