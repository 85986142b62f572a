/*
 * Lists the subjects and teachers for the parent's currently selected child. onCreateView logs a
 * screen view, wires the views through findComponents (which also stores the context), builds the
 * URL and starts ResponseHandler when the network is available. ResponseHandler shows a dialog,
 * appends the selected child's StdDivId, reads the response text off the main thread and passes it
 * to displayData. displayData turns each array entry into a MySubjectData, tidies the teacher name
 * and binds the list to MySubjectsAdapter.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.Context;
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
import com.sellanex.gloryenglishhighschool.adapter.MySubjectsAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.MySubjectData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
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

public class    Fragment_My_Subjects extends Fragment {
    private String url;
    private RecyclerView my_subjects_rcv;
    private ArrayList<MySubjectData> mySubjectDatas;
    private RecyclerView.Adapter mySubjectAdapter;
    /**
     * Set in findComponents; the network check, the loader's dialog and the toasts all read it, so
     * findComponents must run first.
     */
    private Context context;
    private TextView subject_name,teacher_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_subjects, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_subject_list));
            findComponents(view);
            url=SchoolHelper.parent_api_path+
                    getResources().getString(R.string.api_ptmyclass)+ getResources().getString(R.string.myclass_get_class_subject_teacher_url);
            // With no network, the thrown exception's message is toasted by the catch below and
            // the empty view is returned.
            if (NetworkDetails.isNetworkAvailable(context)){
                new ResponseHandler().execute(url);
            }else {
                throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));
            }
        } catch (Exception ex){
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void findComponents(View view) {
        context=getContext();
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        subject_name=(TextView)view.findViewById(R.id.subject_name);
        teacher_name=(TextView)view.findViewById(R.id.teacher_name);
        my_subjects_rcv=(RecyclerView)view.findViewById(R.id.my_subjects_rcv);
        my_subjects_rcv.setHasFixedSize(true);
        LinearLayoutManager llm=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        my_subjects_rcv.setLayoutManager(llm);
    }

    private class ResponseHandler extends AsyncTask<String,Void,String> {
        /**
         * Created with the stored context, which is only set once findComponents has run.
         */
        private Dialog dialog = new SchoolStuffDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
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
                // Takes the division id of the child at the selected index; an out-of-range index
                // throws, is caught below and leaves the response empty.
                params[0] = params[0] + "?StdDivId=" +
                        ParentDetails.getChildDatas()
                                .get(ParentDetails.getSelected_child_index())
                                .getStd_div_id();
                Log.e("mysubjects", "" + params[0]);
                httpGet.setURI(new URI(params[0]));
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                final String lineSeparator = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line + lineSeparator);
                }
                System.out.println(stringBuffer.toString());
                bufferedReader.close();
            } catch (Exception ex) {
                System.out.println(ex.getCause());
            } finally {
                // Returning from finally turns any failure into the partial or empty text read so
                // far, which displayData then fails to parse.
                return stringBuffer.toString();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            dialog.dismiss();
            displayData(response);
        }
    }

    private void displayData(String response) {
        try {
            mySubjectDatas=new ArrayList<>();
            JSONArray jsonSubjectTeachers=new JSONArray(response);
            // An empty array sets no adapter, so the list stays blank with no message.
            if (jsonSubjectTeachers.length()>0){
                for (int i=0;i<jsonSubjectTeachers.length();i++){
                    MySubjectData mySubjectData=new MySubjectData();
                    JSONObject subjectteacher=jsonSubjectTeachers.getJSONObject(i);
                    mySubjectData.setSubject_id(subjectteacher.optString("SubjectId"));
                    mySubjectData.setSubject_name(subjectteacher.optString("Subject"));
                    mySubjectData.setTeacher_id(subjectteacher.optString("TeacherId"));
                    // Only one cleanup rule applies per name: if it contains "-", every hyphen
                    // becomes a space, otherwise every "null" does; for example "null-Smith"
                    // becomes "null Smith". optString gives "" for a missing key.
                    if (subjectteacher.optString("Teacher").contains("-")){
                        mySubjectData.setTeacher_name(subjectteacher.optString("Teacher").replaceAll("-"," "));
                    }else if (subjectteacher.optString("Teacher").contains("null")){
                        mySubjectData.setTeacher_name(subjectteacher.optString("Teacher").replaceAll("null"," "));
                    }else{
                        mySubjectData.setTeacher_name(subjectteacher.optString("Teacher"));
                    }
                    mySubjectDatas.add(mySubjectData);
                }
                mySubjectAdapter=new MySubjectsAdapter(context,mySubjectDatas);
                my_subjects_rcv.setAdapter(mySubjectAdapter);
            }
        }catch (JSONException ex){
            Toast.makeText(context, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
