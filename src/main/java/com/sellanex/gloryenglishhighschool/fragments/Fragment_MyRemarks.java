/*
 * Shows the remarks recorded for the parent's selected child in one month, fetched as a JSON array
 * from the remarks endpoint, with an optional filter by subject. onCreateView builds the base url
 * and starts a RemarksLoader; picking a month in the month dialog reruns the loader with the new
 * month. The loader appends the month and the selected child's roll and division ids to the url,
 * shows a progress dialog and returns the raw body. displayData then rebuilds remarkShowDatas and
 * subject_lists, and filterBySubject decides what the list shows. The fields month, url,
 * subject_lists and remarkShowDatas are shared by all of these steps.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.adapter.MyRemarkAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.RemarkShowData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_MyRemarks extends Fragment {
    private Context context;
    private RecyclerView remarks_rcv;
    private TextView subject_tv;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private TextView toolbar_notif, toolbar_refresh;
    /**
     * Holds every remark from the last parsed response; filtered_remarksDatas is rebuilt from it
     * each time a single subject is chosen.
     */
    ArrayList<RemarkShowData> remarkShowDatas;
    ArrayList<RemarkShowData> filtered_remarksDatas;
    /**
     * Holds "All Remarks" at index 0 once a load has been parsed, then one entry per distinct
     * subject; it stays empty before that, so the subject picker does nothing.
     */
    private ArrayList<String> subject_lists;
    /**
     * Month number from 1 to 12, used both as the query value and, minus one, as the index into
     * month_array.
     */
    int month;
    String[] month_array;
    TextView att_month_title;
    /**
     * Base endpoint without a query; the loader appends the query to its own parameter, so this
     * field can be reused for every reload.
     */
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception below, including having no network, ends up as a toast, and the inflated
        // view is still returned.
        View view = inflater.inflate(R.layout.fragment_my_remarks, container, false);

        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_all_remark));

            // Must run before the url is built and before any RemarksLoader is created, because
            // both read the context field that it sets.
            findComponents(view);
            Date date = new Date();
            // getMonth counts from 0, so March gives 2 here, month becomes 3, and the title shows
            // month_array[2].
            month = date.getMonth() + 1;//Months on Java System is be Jan = 0
            month_array = getResources().getStringArray(R.array.month_array);
            att_month_title.setText(month_array[month - 1]);

            remarkShowDatas=new ArrayList<>();
            subject_lists=new ArrayList<>();


            // Without a network the rest of this block is skipped, so the subject picker listener
            // is never attached; the month picker is already wired up and, with the url set
            // first, can retry the load.
            url=SchoolHelper.parent_api_path+context.getResources().getString(R.string.api_ptremark)+context.getResources().getString(R.string.remarks_get_remark_url);
            if(!NetworkDetails.isNetworkAvailable(context))
                throw new Exception(context.getResources().getString(R.string.no_working_internet_msg));

            // The load runs in the background, so subject_lists is filled only when it finishes;
            // the click guard below covers taps made before then.
            new RemarksLoader().execute(url);
            Log.e("urahedk", url);

            subject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(subject_lists==null || subject_lists.size()<=0)
                        return;

                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_month_picker);
                    TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
                    title_tv.setText("Select Subject");
                    ListView month_lv = (ListView) dialog.findViewById(R.id.month_lv);

                    // The adapter shows subject_lists directly, so a clicked position is also the
                    // index into that list.
                    ArrayAdapter adapter = new ArrayAdapter(context, R.layout.dialog_month_picker_text, subject_lists);
                    month_lv.setAdapter(adapter);
                    dialog.show();

                    month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            try {
                                // The text must be set before filtering, because filterBySubject
                                // reads the chosen subject back from this view.
                                subject_tv.setText(subject_lists.get(position));

                                filterBySubject();

                                dialog.dismiss();
                            } catch (Exception ex) {
                                Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    dialog.setCancelable(true);
                }
            });

        } catch (Exception ex) {
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return view;

    }


    private void findComponents(View view) {
        context=getContext();
        // The title view lives in the host activity's toolbar, not in this fragment's layout.
        TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        title.setText(Helper.getPri_title());


        subject_tv=(TextView)view.findViewById(R.id.subject_tv);
        remarks_rcv = (RecyclerView)view.findViewById(R.id.remarks_rcv);
        remarks_rcv.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        remarks_rcv.setLayoutManager(layoutManager);
        att_month_title=(TextView)view.findViewById(R.id.att_month_title);

        att_month_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_month_picker);

                ListView month_lv = (ListView) dialog.findViewById(R.id.month_lv);
                ArrayAdapter adapter = new ArrayAdapter(context, R.layout.dialog_month_picker_text, month_array);
                month_lv.setAdapter(adapter);
                dialog.show();

                dialog.setTitle("Select Month");

                month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        try {

                            // The network is checked before anything changes, so when offline the
                            // month and its title keep their old values.
                            if(!NetworkDetails.isNetworkAvailable(context))
                                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));

                            // Position 0 gives month 1; the title and the next query both use this
                            // new value.
                            month = position + 1;
                            att_month_title.setText(month_array[month - 1]);
                            // A new task is made on every pick, since an AsyncTask instance can
                            // only be executed once.
                            new RemarksLoader().execute(url);
                            dialog.dismiss();
                        } catch (Exception ex) {
                            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                dialog.setCancelable(true);
            }
        });

    }

    private class RemarksLoader extends AsyncTask<String, Void, String> {

        /**
         * Created when the task is constructed, so it uses whatever the fragment's context field
         * holds at that moment.
         */
        private Dialog dialog = new SchoolStuffDialog(context);

        @Override
        protected void onPreExecute() {
            dialog.show();

            // Dismissing the progress dialog early cancels the task, so that AsyncTask calls
            // onCancelled instead of onPostExecute and displayData does not run for that load.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            StringBuffer response = new StringBuffer("");

            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();

                // For month 3 this gives url?month=3&studRollNo=<roll id>&stdDivID=<division id>,
                // both ids taken from the child at ParentDetails' selected index.
                params[0]=params[0]+ "?month=" +month
                        + "&studRollNo="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id()
                        + "&stdDivID="+ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();


                get.setURI(new URI(params[0]));

                SchoolStuff.log("remarks", "" + params[0]);
                Log.e("Remarks", " " + params[0]);


                HttpResponse res = client.execute(get);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(res.getEntity().getContent()));

                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                return response.toString();
            }
        }

        @Override
        protected void onPostExecute(String data) {
            dialog.dismiss();

            // onPostExecute runs on the main thread, so displayData can touch views directly.
            displayData(data);
        }

    }


    private void displayData(String result) {

        Log.e("jdtghk",result);

        try {
            // The body must be a top-level JSON array; an empty or partial body throws
            // JSONException and leads to the connection message below.
            JSONArray jsonArray = new JSONArray(result);

            Log.e("response", String.valueOf(jsonArray));

            // Both lists are replaced on every load, so subjects from an earlier month do not
            // carry over.
            subject_lists = new ArrayList<>();

            // Index 0 is always the catch-all entry; filterBySubject treats position 0 as "show
            // everything".
            subject_lists.add("All Remarks");

            RemarkShowData remarkShowData;
            remarkShowDatas= new ArrayList<>();

            // An empty array clears the list and reaches the general catch, which shows "No remark
            // assigned"; subject_lists then holds only the catch-all entry.
            if(jsonArray.length()==0) {
                remarks_rcv.setAdapter(null);
                throw new Exception("No remark assigned");
            }

            for(int i=0;i<jsonArray.length();i++)
            {
                remarkShowData=new RemarkShowData();

                JSONObject jsonObject=jsonArray.getJSONObject(i);

                // getString throws if "Remarks" is absent, which aborts the whole load; the other
                // fields use optString or optBoolean and fall back to defaults.
                remarkShowData.setRemarks(jsonObject.getString("Remarks"));
                remarkShowData.setRemark_id(jsonObject.optString("RemarksId"));

                // When the value contains a "T", only the part before the first one is kept as the
                // date; otherwise the whole string is stored as is.
                String datetime_full = jsonObject.optString("Date");
                if (datetime_full.indexOf("T") == -1) {
                    remarkShowData.setDate(datetime_full);
                } else {
                    String dateString = datetime_full.substring(0, datetime_full.indexOf("T"));
                    remarkShowData.setDate(dateString);
                }
                remarkShowData.setDays_name(jsonObject.optString("Day"));
                remarkShowData.setRoleName(jsonObject.optString("Role"));

                // Hyphens in the sender become spaces; if there are none, the literal text "null"
                // is replaced by a space.
                if(jsonObject.optString("Sender").contains("-"))
                    remarkShowData.setSenderName(jsonObject.optString("Sender").replaceAll("-"," "));
                else if(jsonObject.optString("Sender").contains("null"))
                    remarkShowData.setSenderName(jsonObject.optString("Sender").replaceAll("null"," "));
                else
                    remarkShowData.setSenderName(jsonObject.optString("Sender"));

                remarkShowData.setRemark_subject(jsonObject.optString("Subject"));

                remarkShowData.setSeen(jsonObject.optBoolean("Ack"));
                // A subject whose text is "null" is relabelled "Class Remark" and is not added to
                // the picker, so such remarks appear only under "All Remarks".
                if(remarkShowData.getRemark_subject().equalsIgnoreCase("null"))
                {
                    remarkShowData.setRemark_subject("Class Remark");
                }
                else
                {
                    // The duplicate check ignores case, so the first spelling of a subject seen is
                    // the one offered in the picker.
                    boolean is_present=isSubjectPresent(jsonObject.optString("Subject"));
                    if(!is_present)
                    {
                        subject_lists.add(jsonObject.optString("Subject"));
                    }
                }

                remarkShowDatas.add(remarkShowData);
            }

            // Reapplies the subject shown on subject_tv; if that subject is missing from the new
            // list, position 0 is used and all remarks are shown.
            filterBySubject();


        } catch (JSONException js) {
            // A parse failure is shown as the no-internet message, because failed requests also
            // end here with an empty body.
            Toast.makeText(context, getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
            Log.e("asdascase", String.valueOf(js));


        } catch (Exception ex) {
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    private void filterBySubject()
    {
        String selected_subject=subject_tv.getText().toString();
        int subject_position=getSubjectPosition(selected_subject);
        // Position 0 means either that "All Remarks" was chosen or that the current text matched
        // no entry.
        if(subject_position==0)
            adapter = new MyRemarkAdapter(context, remarkShowDatas);
        else
        {
            filtered_remarksDatas=new ArrayList<>();
            for(int i=0;i<remarkShowDatas.size();i++)
            {
                // The match ignores case, which is the same rule isSubjectPresent used when the
                // list was built.
                if(subject_lists.get(subject_position).equalsIgnoreCase(remarkShowDatas.get(i).getRemark_subject()))
                {
                    filtered_remarksDatas.add(remarkShowDatas.get(i));
                }
            }
            adapter = new MyRemarkAdapter(context, filtered_remarksDatas);
        }
        remarks_rcv.setAdapter(adapter);
    }

    /**
     * Matches exactly, including case, and returns 0 when there is no match or no list, so the
     * caller falls back to showing everything.
     */
    private int getSubjectPosition(String subject)
    {
        int index_value=0;
        if(subject_lists==null)
            return index_value;

        for(int i=0;i<subject_lists.size();i++)
        {
            if(subject.equals(subject_lists.get(i)))
                return i;
        }
        return index_value;
    }


    /**
     * Linear, case-insensitive scan; it expects subject_lists to be non-null, which displayData
     * guarantees by creating it before the loop.
     */
    private boolean isSubjectPresent(String subject_name)
    {
        boolean isPresent=false;
        for(int i=0;i<subject_lists.size();i++)
        {
            if(subject_lists.get(i).equalsIgnoreCase(subject_name))
            {
                isPresent = true;
                break;
            }
        }
        return isPresent;
    }


}
