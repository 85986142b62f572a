/*
 * Fetches the instant notice list from the server and shows it in a vertical list. onCreateView
 * builds the request URL from the principal API base path and two string resources, then starts
 * ReceivedMessagesLoader only when a network is available. The loader shows a progress dialog,
 * reads the reply on a background thread and hands the raw text back on the main thread.
 * loadPastMessages parses that text as a JSON array of notices and attaches a new adapter.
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
import com.sellanex.gloryenglishhighschool.adapter.InstantNoticeAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.InstantNoticeData;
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

public class Fragment_InstantNotice extends Fragment {
    RecyclerView messages_rcv;

    String url;

    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced on every parse, so the adapter built in loadPastMessages always holds the list from
     * the latest reply.
     */
    ArrayList<InstantNoticeData> instantNoticeDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_instant_notice, container, false);
        try {
            findComponents(v);
            setText();

            instantNoticeDatas = new ArrayList<>();
            // The URL is plain concatenation with no query parameters, so the server is expected
            // to return every instant notice for this endpoint.
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_notice) +
                    getResources().getString(R.string.notice_get_instant_notice_url);
            // Having no network throws into the same catch block as any setup failure, so both
            // reach the user through one toast.
            if (NetworkDetails.isNetworkAvailable(getContext()))
                new ReceivedMessagesLoader().execute(url);
            else
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private void setText() {
    }

    private void findComponents(View v) {
        try {
            // The toolbar title belongs to the host activity's layout, not this fragment's view,
            // so it is looked up through getActivity().
            TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
            title.setText(Helper.getPri_title());

            messages_rcv = (RecyclerView) v.findViewById(R.id.messages_rcv);
            // Tells the RecyclerView that adapter changes won't change its own size, which lets it
            // skip relayout of its parent.
            messages_rcv.setHasFixedSize(true);

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            messages_rcv.setLayoutManager(layoutManager);
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ReceivedMessagesLoader extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is constructed, which happens on the main thread inside
         * onCreateView.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // If the dialog is dismissed while loading, the task is cancelled, and a cancelled
            // AsyncTask runs onCancelled instead of onPostExecute, so no list is shown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts empty, so a failed request returns "" and the JSON parse in loadPastMessages
            // fails into its catch.
            StringBuffer s = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(httpGet);
                BufferedReader bufferedReader =
                        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String st;
                // readLine drops line terminators, so the reply is joined without newlines, which
                // JSON parsing tolerates.
                while ((st = bufferedReader.readLine()) != null)
                    s.append(st);
                bufferedReader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally means any exception, including one from close, still
                // yields whatever text was read so far.
                return s.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the isAdded check so the dialog closes even when the result is
            // dropped.
            dialog.dismiss();
            // A screen left before the reply came has no context to show it in.
            if (isAdded())
                loadPastMessages(s);
        }
    }

    private void loadPastMessages(String res) {
        try {
            // An empty reply or a non-JSON body throws here and ends in the no-internet toast; a
            // valid "[]" instead reaches the "no message" branch and leaves any earlier adapter in
            // place.
            JSONArray jsonArray = new JSONArray(res);
            instantNoticeDatas = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    InstantNoticeData data = new InstantNoticeData();

                    // optString returns "" for a missing key, so a notice with absent fields is
                    // still added rather than failing the whole list.
                    data.setNoticeId(jsonObject.optString("id"));
                    data.setNotice(jsonObject.optString("Notice"));
                    data.setNoticeDate(jsonObject.optString("NoticeDate"));
                    data.setTeacherRegId(jsonObject.optString("Teacher_RegistrationId"));
                    data.setTeacherName(jsonObject.optString("TeacherName"));
                    data.setStandardName(jsonObject.optString("StandardName"));
                    data.setDivisionName(jsonObject.optString("DivisionName"));
                    data.setStandard_Mapping_DivisionId(jsonObject.optString("Standard_Mapping_DivisionId"));

                    instantNoticeDatas.add(data);
                }

                adapter = new InstantNoticeAdapter(getContext(), instantNoticeDatas);
                messages_rcv.setAdapter(adapter);

            } else {
                Toast.makeText(getContext(), "There is no message.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Every parse or display failure is reported with the no-internet message, whatever
            // its real cause.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
