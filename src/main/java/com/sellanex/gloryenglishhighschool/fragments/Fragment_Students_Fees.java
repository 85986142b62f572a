/*
 * Shows the class teacher's students who have fees pending for the current month, with a search
 * box that filters the list. When the view is created, the fragment reads the API base paths from
 * DbHandler and the class from shared preferences. If a network is available, it starts
 * getCurrentMonth to fetch the server's month list and then getData to fetch the students. getData
 * picks the month number whose name contains the device's English month name, requests that
 * month's students for the stored standard-division id, and stores each field in parallel lists on
 * the fragment. On success, setList joins those lists into StudentsListItem rows, which feed a
 * StudentsFeesAdapter that the SearchView filters as the query changes.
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.StudentsFeesAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.CurrentMonthData;
import com.sellanex.gloryenglishhighschool.dlogic.StudentsListItem;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Students_Fees extends Fragment implements SearchView.OnQueryTextListener {

    View rootView;
    TextView classdiv;

    String mainurl;
    RecyclerView recyclerView;
    StudentsListItem studentsListItem;
    /**
     * Rows given to the adapter; setList appends to it and never clears it.
     */
    private ArrayList<StudentsListItem> allList= new ArrayList<>();
    /**
     * Starts empty, so setList adds nothing unless getData replaced it with a parsed response.
     */
    JSONArray arrayParent =new JSONArray();
    /**
     * These five lists are filled in step by getData, one entry per student, so index i in each
     * refers to the same student; setList relies on that.
     */
    ArrayList<String> Name = new ArrayList<String>();
    ArrayList<String> RollNo = new ArrayList<>();
    ArrayList<Double> Amount = new ArrayList<>();
    ArrayList<Double> Fine = new ArrayList<>();
    ArrayList<String> Student_Mapping_StandardDivisionRollNoId = new ArrayList<>();
    StudentsFeesAdapter studentsFeesAdapter;
    String currentmonth;

    String TeacherApiPath,PrincipalApiPath;
    SearchView searchView;
    SharedPreferences sPref;
    SharedPreferences.Editor editor;
    TextView toolbar_title;

    /**
     * Parallel lists filled by getCurrentMonth: MonthNumber.get(i) is the number for
     * MonthName.get(i).
     */
    ArrayList<String> MonthName= new ArrayList<>();
    ArrayList<String> MonthNumber=new ArrayList<>();
    /**
     * Month number chosen by getData and sent as monthId; it stays null when no month name
     * matched.
     */
    String month=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_students_fees, container, false);

        //toolbar title
        toolbar_title= (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());

        //toolbar message to all btn
        TextView toolbar_msg= (TextView) getActivity().findViewById(R.id.toolbar_msg);
        // This click only shows a toast; nothing is sent from here.
        toolbar_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Message sent to all", Toast.LENGTH_SHORT).show();
            }
        });

        // Must be set before findComponents, which reads the class and the standard-division id
        // from these preferences.
        sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        editor = sPref.edit();

        try{

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.students_fees));

            // Both API paths are read before findComponents runs, because getCurrentMonth builds
            // its URL from PrincipalApiPath at construction time. Any exception in this block
            // becomes a toast, and the view is still returned.
            DbHandler dbh=new DbHandler(getContext());
            TeacherApiPath = dbh.getTeacherApiPath();
            PrincipalApiPath = dbh.getPrincipalApiPath();

            findComponents(rootView);

        }catch(Exception ex){
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }


    private void findComponents(View view){
        classdiv= (TextView) view.findViewById(R.id.classdiv);
        //set class teacher

        Log.e("test",""+sPref.getString("ClsTchrStandard",""));
        Log.e("test",""+sPref.getString("ClsTchrDivision",""));
        // Displays the stored standard and division, each preceded by a space, e.g. " 5 A";
        // missing keys show as blanks.
        classdiv.setText(" "+sPref.getString("ClsTchrStandard","")+" "+sPref.getString("ClsTchrDivision",""));

        recyclerView= (RecyclerView) view.findViewById(R.id.recycle);

        searchView = (SearchView)view.findViewById(R.id.searchbtn);

        getCurrentMonthTime();
        // This is started before the network check, so it runs even when the fetches below are
        // skipped.
        new CurrentMonthData.getCurrentMonth().execute();

        try{

            // Without a network, this throws to the catch below, so neither request starts and
            // only the toast appears.
            if(!NetworkDetails.isNetworkAvailable(getContext())){
                throw new Exception(getContext().getResources().getString(R.string.no_working_internet_msg));
            }
            // execute() on the default executor runs tasks one at a time in the order submitted,
            // so this month list is filled before getData reads it.
            new getCurrentMonth().execute();

            mainurl=TeacherApiPath+"/Fee/GetFeePendingStudentList";

            new getData().execute(mainurl);

        }catch(Exception ex){
            Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }


    }

    public void getCurrentMonthTime(){
        Date date=new Date();
        // "MMMM" gives the full month name, in English like the server's names, e.g. "March".
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        currentmonth  = month_date.format(date);

    }
    public class getCurrentMonth extends AsyncTask<String, String, String>{
        JSONArray arraymonth;
        HttpClient client=null;
        HttpGet get=null;
        /**
         * Built when the task object is created on the UI thread, so PrincipalApiPath must already
         * hold its value.
         */
        String url =PrincipalApiPath+getResources().getString(R.string.api_pr_fee)+"/GetMonthList";
        HttpResponse response=null;
        BufferedReader bufferedReader =null;
        String line=null;
        StringBuilder builder=new StringBuilder();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try{
                client=new DefaultHttpClient();
                get=new HttpGet();
                get.setURI(URI.create(url));
                Log.e("testmonth",""+url);
                response=client.execute(get);
                bufferedReader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line=bufferedReader.readLine())!=null){
                    builder.append(line);
                }

                arraymonth=new JSONArray(builder.toString());

                // A missing key throws JSONException, which ends the loop but keeps the entries
                // already added.
                for (int i=0; i<arraymonth.length();i++){
                    JSONObject object =arraymonth.getJSONObject(i);
                    MonthName.add(object.getString("MonthName"));
                    MonthNumber.add(object.getString("MonthNumber"));

                }

            }catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the month list stays unset when the request or parsing failed
            return arraymonth == null ? null : arraymonth.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


        }



    }

    public class getData extends AsyncTask<String,String, String> {


        HttpClient client=null;
        HttpGet get=null;
        HttpResponse response=null;
        BufferedReader bufferedReader =null;
        String line=null;
        StringBuilder builder=new StringBuilder();

        /**
         * Created with the fragment's context when the task is constructed, so the fragment must
         * be attached at that point.
         */
        private Dialog dialog = new SchoolStuffDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Dismissing the progress dialog, for example with back, cancels the task;
            // onPostExecute then does not run for a cancelled task.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            // An empty month list, for example after getCurrentMonth failed, leaves month null.
            int size=MonthName.size();
            for (int i=0;i<size;i++){

                // The match is by substring against the English name from getCurrentMonthTime,
                // so the server's month names must contain that text. If more
                // than one entry matches, the last one wins. If none match, month stays null, and
                // building the URL below throws.
                if (MonthName.get(i).contains(currentmonth)){
                    month =MonthNumber.get(i);

                }
            }

            try{
                client=new DefaultHttpClient();
                get=new HttpGet();
                // Any failure here, including a null month, lands in the catch below, and the
                // no-internet message is shown instead of the list.
                params[0]=params[0]+"?standardDivId="+sPref.getString("ClsTchrStadDivId","")+"&monthId="+month.toString();
                get.setURI(new URI(params[0]));
                response=client.execute(get);
                bufferedReader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line=bufferedReader.readLine())!=null){
                    builder.append(line);
                }

                // The response must be a top-level JSON array of student objects; anything else
                // throws and the method returns null.
                arrayParent=new JSONArray(builder.toString());

                for(int i=0;i<arrayParent.length();i++){

                    JSONObject object=arrayParent.getJSONObject(i);

                    RollNo.add(object.getString("RollNo"));
                    Name.add(object.getString("Name"));
                    // getDouble also accepts numeric strings but throws on other values, which
                    // sends the whole request down the null path.
                    Amount.add(object.getDouble("Amount"));
                    Fine.add(object.getDouble("Fine"));
                    Student_Mapping_StandardDivisionRollNoId.add(object.getString("Student_Mapping_StandardDivisionRollNoId"));
                }

            }catch(Exception ex){
                ex.printStackTrace();
                // reported as null, which onPostExecute shows as the no-internet message
                return null;
            }
            return arrayParent.toString();
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);

            dialog.dismiss();
            if (results == null) {
                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            // Runs on the UI thread after the lists are filled, so allList is complete before the
            // adapter is created from it.
            setList();

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            studentsFeesAdapter =new StudentsFeesAdapter(getActivity(),allList);

            recyclerView.setAdapter(studentsFeesAdapter);

            // The query listener is registered only here, after the adapter exists, so
            // onQueryTextChange never runs while studentsFeesAdapter is unset.
            setupSearchView();

        }
    }
    public void setList(){

        // The loop is bounded by arrayParent's length, so each parallel list must hold at least
        // that many entries.
        for (int i=0; i<arrayParent.length();i++){

            studentsListItem=new StudentsListItem();

            studentsListItem.setRollNo(RollNo.get(i));
            studentsListItem.setName(Name.get(i));
            studentsListItem.setAmount(Amount.get(i).toString());
            studentsListItem.setFine(Fine.get(i).toString());
            // The total is the fee plus the fine: with Amount 1500.0 and Fine 50.0, the total is
            // 1550.0 and is displayed as "1550.0".
            Double total = Amount.get(i)+Fine.get(i);
            studentsListItem.setTotalamt(total.toString());
            studentsListItem.setStudent_Mapping_StandardDivisionRollNoId(Student_Mapping_StandardDivisionRollNoId.get(i));

            // Each row is a new object, so earlier rows added to the list are not overwritten.
            allList.add(studentsListItem);
        }

    }
    private void setupSearchView()
    {
        // With iconified-by-default off, the search field is shown expanded.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search");
    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters the adapter on every keystroke; returning false lets the SearchView carry out
        // its default action.
        studentsFeesAdapter.filter(s);
        return false;
    }

}
