/*
 * Shows school gallery entries in a list, loaded from an endpoint chosen by the role stored in
 * shared preferences. onCreateView builds the base URL for a parent or a teacher and, when a
 * network is available, starts ResponseHandler. The task shows a progress dialog and appends the
 * parent's class-division id or the teacher's id to the URL. It then downloads the body on a
 * background thread and hands it to displayData for parents or displayTeacherData for every other
 * role. Both parsers turn the JSON array into GalleryData items, each with a weekday name and
 * image paths, and bind them through a GalleryAdapter.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.adapter.GalleryAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.Teacher;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Gallery extends Fragment {

    private ListView list_view;
    private GalleryAdapter myArrayAdapter;
    /**
     * Replaced with a new list on each non-empty reply; the adapter built at the end of parsing
     * wraps this list.
     */
    private ArrayList<GalleryData> galleryDatas;
    /**
     * Kept as a field because the role is read again on the background thread in doInBackground
     * and on the main thread in onPostExecute.
     */
    private SharedPreferences sPref;
    /**
     * Base endpoint without a query; doInBackground appends the id parameter to its copy in
     * params, so this field keeps the base path.
     */
    private String url;
    String[] temp;

    public Fragment_Gallery() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root_view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Any failure in this block, including a missing network, ends in a short toast with the
        // exception message, and the inflated view is still returned.
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_school_gallery));
            // The title view belongs to the host activity's toolbar, not to this fragment's
            // layout.
            TextView tv = (TextView) getActivity().findViewById(R.id.toolbar_title);
            tv.setText(Helper.getPri_title());
            list_view = (ListView) root_view.findViewById(R.id.list_view);

            sPref = getContext().getSharedPreferences(
                    getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                url = SchoolHelper.parent_api_path+ getResources().getString(R.string.api_ptcalender) +
                        getResources().getString(R.string.events_get_gallery_data_url);
            } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                url = SchoolHelper.teacher_api_path+ getResources().getString(R.string.api_tch_events) +
                        getResources().getString(R.string.events_get_gallery_new_url);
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
            // The dialog is created when the task is constructed, on the main thread, using the
            // fragment's current context.
            dialog = new SchoolStuffDialog(getContext());
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog before the reply arrives, for example with the back key,
            // cancels the task, and a cancelled AsyncTask skips onPostExecute, so nothing is
            // parsed or shown.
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
                if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                    // Parents query by the class division of the child currently selected in
                    // ParentDetails, and teachers by their own id.
                    params[0] = params[0]+"?StdDivId="+ ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();
                } else if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_teacher))) {
                    params[0] = params[0]+"?tchrId="+Teacher.getTeacher_id();
                }
                SchoolStuff.log("gallery",""+params[0]);
                httpGet.setURI(new URI(params[0]));

                HttpResponse response = httpclient.execute(httpGet);
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    data.append(line);
                }
                System.out.println(data.toString());
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally means any failure yields whatever text was read so far,
                // often an empty string, which the parsers then reject as invalid JSON.
                return data.toString();
            }
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            dialog.dismiss();
            // A screen left before the reply came has no context to show it in.
            if (!isAdded())
                return;
            // Every role other than parent goes to the teacher parser, because the two endpoints
            // reply in different JSON shapes.
            if (sPref.getString("role_name", "").equalsIgnoreCase(getString(R.string.role_parents))) {
                displayData(output);
            } else {
                displayTeacherData(output);
            }
        }
    }

    /**
     * Parses the parent endpoint's reply, a JSON array of objects whose galleryImage field is a
     * single comma-separated string of paths.
     */
    private void displayData(String output) {
        try {
            JSONArray jsonarray = new JSONArray(output);
            GalleryData galleryData;
            // An empty array keeps any previously bound adapter and only shows a toast.
            if (jsonarray.length() > 0) {
                galleryDatas = new ArrayList<GalleryData>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    galleryData = new GalleryData();

                    galleryData.setTitle(jsonobject.optString("Title"));
                    galleryData.setDescription(jsonobject.optString("School_GalleryDescription"));
                    galleryData.setDate(jsonobject.optString("Date"));
                    // Dates arrive as day/month/year; the old Date constructor takes years since
                    // 1900 and a zero-based month, so year Y, month M and day D become (Y-1900,
                    // M-1, D). A date without three numeric parts raises an unchecked exception,
                    // not a JSONException, which leaves this method.
                    String date[] = galleryData.getDate().split("/");
                    Date d = new Date(Integer.parseInt(date[2])-1900,Integer.parseInt(date[1])-1,Integer.parseInt(date[0]));
                    int weekday_no = DateUtility.getDayNo(d);
                    // DateUtility.getDayNo returns an index into the tab_bar string array, which
                    // supplies the weekday label.
                    String weekday_name = getResources().getStringArray(R.array.tab_bar)[weekday_no];
                    galleryData.setWeekday_name(weekday_name);

                    String image_url = jsonobject.getString("galleryImage");
                    // A string with no commas, even an empty one, gives a one-element list; only a
                    // string made of nothing but commas gives none, and that entry is then left
                    // out.
                    ArrayList<String> image_urls = new ArrayList<String>(Arrays.asList(image_url.split(",")));

                    ArrayList<String> image_paths = new ArrayList<>();
                    if (image_urls.size() > 0) {
                        for (int i2 = 0; i2 < image_urls.size(); i2++) {
                            // Spaces inside each path become slashes, so "a b c" turns into
                            // "a/b/c".
                            image_paths.add(image_urls.get(i2).replace(" ","/"));
                        }
                        galleryData.setImage_list(image_paths);

                        galleryDatas.add(galleryData);
                    }
                }
                // A fresh adapter replaces the old one on each successful parse, so earlier
                // results are not merged in.
                myArrayAdapter = new GalleryAdapter(getContext(), 0, galleryDatas);
                list_view.setAdapter(myArrayAdapter);
            } else {
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the teacher endpoint's reply, where galleryImage is a JSON array of path strings and
     * an optional StandardName prefixes the title.
     */
    private void displayTeacherData(String output) {
        try {
            JSONArray jsonarray = new JSONArray(output);
            GalleryData galleryData;
            if (jsonarray.length() > 0) {
                galleryDatas = new ArrayList<GalleryData>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    galleryData = new GalleryData();

                    /*Class Name - Title*/
                    if (!jsonobject.optString("StandardName").equalsIgnoreCase("")) {
                        // With StandardName "5A" and Title "Sports" the shown title is "5A -
                        // Sports".
                        galleryData.setTitle(jsonobject.optString("StandardName") + " - " + jsonobject.optString("Title"));
                    } else {
                        galleryData.setTitle(jsonobject.optString("Title"));
                    }

                    galleryData.setDescription(jsonobject.optString("Description"));
                    galleryData.setDate(jsonobject.optString("Date"));

                    String date[] = galleryData.getDate().split("/");
                    Date d = new Date(Integer.parseInt(date[2])-1900,Integer.parseInt(date[1])-1,Integer.parseInt(date[0]));
                    int weekday_no = DateUtility.getDayNo(d);
                    String weekday_name = getResources().getStringArray(R.array.tab_bar)[weekday_no];
                    galleryData.setWeekday_name(weekday_name);

                    JSONArray images = jsonobject.getJSONArray("galleryImage");
                    ArrayList<String> image_paths = new ArrayList<>();
                    // Entries whose image array is empty are left out of the list.
                    if (images.length() > 0) {
                        for (int i2 = 0; i2 < images.length(); i2++) {
                            // Spaces are percent-encoded here, not turned into slashes as in the
                            // parent parser.
                            image_paths.add(images.getString(i2).replace(" ","%20"));
                        }
                        galleryData.setImage_list(image_paths);

                        galleryDatas.add(galleryData);
                    }
                }
                myArrayAdapter = new GalleryAdapter(getContext(), 0, galleryDatas);
                list_view.setAdapter(myArrayAdapter);
            } else {
                Toast.makeText(getActivity(), "No data available.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Any JSON parse failure, such as the empty body from a failed request, is reported
            // with the no-internet message.
            Toast.makeText(getActivity(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
