/*
 * Shows a class teacher's nutrition scores for a chosen month, with a picker for standards and a
 * search filter. onCreateView reads the teacher's preferences and API paths, wires the click
 * listeners, then runs getCurrentMonth. That task fills the shared MonthName and MonthNumber
 * lists, which the month picker lists. Picking a month builds a NutritionData URL and runs
 * GetStudentScore, which fills eight parallel per-student lists; setList joins them into
 * NutritionScoreList rows for the RecyclerView. A single dialog_month is reused by the month and
 * standard pickers, and each open swaps in its own adapter and click listener.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.NutritionListAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.NutritionScoreList;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own SearchView.OnQueryTextListener, so typed text goes from the search box
 * straight to the adapter's filter.
 */
public class Fragment_Teacher_Nutrition extends Fragment implements SearchView.OnQueryTextListener {


    Context context;
    View v;
    TextView select_std;
    Button fromdate;
    LinearLayout currentmonthlayout;
    TextView fromdate_txt, classdiv;
    Button select_month_btn;
    Dialog dialog_month;
    /**
     * Holds the class teacher's keys read here: ClsTchrStandard, ClsTchrDivision and
     * ClsTchrStadDivId.
     */
    SharedPreferences sPref;
    SharedPreferences.Editor editor;
    LinearLayout standard_section;
    /**
     * Holds the last parsed reply; GetStudentScore replaces both objects on every run.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * setList takes its row count from jsonArray.length(), so this array must match the parallel
     * lists below in length.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Rows handed to the adapter; openPopup clears it before each month request and setList
     * appends to it.
     */
    private ArrayList<NutritionScoreList> allList = new ArrayList<>();
    RecyclerView nutrition_recyclerView;
    SearchView searchView;
    NutritionListAdapter nutritionlistadapter;
    NutritionScoreList nutritionscorelist;
    /**
     * MonthName and MonthNumber are parallel: entry j of one belongs with entry j of the other, as
     * filled by getCurrentMonth.
     */
    ArrayList<String> MonthName = new ArrayList<>();
    ArrayList<String> MonthNumber = new ArrayList<>();
    String currentmonth;
    String month;
    String monthName;
    String TeacherApiPath;
    String PrincipalApiPath;
    /**
     * Labels for the standard picker; a tapped row position indexes this array directly.
     */
    String standardTitle[] = {"Nursery", "Jr Kg A", "Jr Kg B", "Sr Kg A", "Sr Kg B", "1 A", "1 B", "2 A", "2 B"};
    /**
     * Only index 2, "sortStudent", is read, in GetStudentScore.
     */
    String responseKeys[] = {"Male_Avg", "Female_Avg", "sortStudent"};
    /**
     * These eight lists are parallel: index j across all of them describes one student from the
     * reply.
     */
    ArrayList<String> Gender = new ArrayList<>();
    ArrayList<String> StudentName = new ArrayList<>();
    ArrayList<Double> NutritionScore = new ArrayList<>();
    ArrayList<Integer> RollNo = new ArrayList<>();
    ArrayList<Integer> Age = new ArrayList<>();
    ArrayList<Integer> Weight = new ArrayList<>();
    ArrayList<Integer> Height = new ArrayList<>();
    ArrayList<Integer> TotalPresentCount = new ArrayList<>();

    public Fragment_Teacher_Nutrition() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a local that hides the field v; it is passed to
        // findComponents and returned.
        View v = inflater.inflate(R.layout.fragment_teacher_nutrition, container, false);

        // Any exception, going offline included, skips the remaining setup and shows its message
        // as a toast; the bare layout is still returned.
        try {
            if (NetworkDetails.isNetworkAvailable(getContext())) {
                sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
                editor = sPref.edit();
                DbHandler dbHandler = new DbHandler(getContext());
                TeacherApiPath = dbHandler.getTeacherApiPath();
                PrincipalApiPath = dbHandler.getPrincipalApiPath();
            } else {
                // Throwing here skips the steps below, so no listeners are wired and no month list
                // is fetched.
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // currentmonth must be set before getCurrentMonth finishes, and findComponents must
            // run before the listener setup because those methods use the views it finds.
            getCurrentMonthTime();
            findComponents(v);
            selectStandard();
            selectDate();
            new getCurrentMonth().execute();
        } catch (Exception ex) {
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return v;

    }

    private void findComponents(View v) {
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        fromdate = v.findViewById(R.id.select_fromdate_btn);
        fromdate_txt = v.findViewById(R.id.from_date_txt);

        select_std = v.findViewById(R.id.select_sec_std);

        classdiv = v.findViewById(R.id.classdiv);
        searchView = v.findViewById(R.id.searchbtn);
        currentmonthlayout = v.findViewById(R.id.current_month);
        select_month_btn = v.findViewById(R.id.select_fromdate_btn);
        standard_section = v.findViewById(R.id.standard_sections);
        nutrition_recyclerView = v.findViewById(R.id.recyclerView);

        // Both values get a leading space; a missing key gives an empty string.
        classdiv.setText(" " + sPref.getString("ClsTchrStandard", "") + " " + sPref.getString("ClsTchrDivision", ""));

        // One dialog serves both pickers; each open sets the list's adapter and item listener
        // again.
        dialog_month = new Dialog(v.getContext());
        dialog_month.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_month.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_month.setContentView(R.layout.month_popup);
    }

    private void selectDate() {

        select_month_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });

        currentmonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup();
            }
        });
    }

    private void selectStandard() {
        standard_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopup_standard();
            }
        });
    }

    public void openPopup() {
        // Because the ListView is shared with the standard picker, the adapter and listener are
        // set again on every open so clicks go to the month handler.
        ListView listitem = (ListView) dialog_month.findViewById(R.id.listitem);
        listitem.setAdapter(new SelectMonth(getActivity()));

        listitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView txtsection = (TextView) view.findViewById(R.id.txtsection);
                // The month is taken from the row's text rather than its position.
                String monthname = txtsection.getText().toString();
                monthName = monthname;
                clearData();
                dialog_month.dismiss();

                // Only March and April lead to a request, with monthid 10 and 11; any other month
                // shows custom_dialog, whose No button cancels it.
                if (monthname.equals("March")) {
                    fromdate_txt.setText("March");
                    int monthid = 10;
                    // For example, with ClsTchrStadDivId "7" this is TeacherApiPath +
                    // "/Nutrition/NutritionData?stadDivId=7&monthid=10"; a missing key gives an
                    // empty stadDivId.
                    String url = TeacherApiPath + "/Nutrition/NutritionData?stadDivId=" + sPref.getString("ClsTchrStadDivId", "") + "&monthid=" + monthid;
                    Log.e("nutri", "" + url);
                    // Emptied so setList appends the new month's rows instead of adding to the old
                    // ones.
                    allList.clear();
                    new GetStudentScore().execute(url);
                } else if (monthname.equals("April")) {
                    fromdate_txt.setText("April");
                    int monthid = 11;
                    String url = TeacherApiPath + "/Nutrition/NutritionData?stadDivId=" + sPref.getString("ClsTchrStadDivId", "") + "&monthid=" + monthid;
                    Log.e("nutri", "" + url);
                    allList.clear();
                    new GetStudentScore().execute(url);
                } else {
                    final Dialog dialog = new Dialog(view.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.custom_dialog);
                    Button no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }

            }
        });
        dialog_month.show();
    }

    public void openPopup_standard() {
        ListView listitem = (ListView) dialog_month.findViewById(R.id.listitem);
        listitem.setAdapter(new SelectStandard(getActivity()));

        listitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the label changes; no request is made for the chosen standard.
                select_std.setText(standardTitle[i]);
                dialog_month.dismiss();
            }
        });
        dialog_month.show();
    }

    /**
     * Fetches the month list from the principal API path and records which entry matches the
     * device's current month.
     */
    public class getCurrentMonth extends AsyncTask<String, String, String> {

        /**
         * Built when the task is constructed, so the fragment must be attached to an activity at
         * that point.
         */
        private Dialog dialog = new SchoolStuffDialog(getActivity());
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        JSONArray arraymonth;
        String url = SchoolHelper.principal_api_path+"/Fee/GetMonthList";
        HttpResponse httpResponse = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Dismissing the progress dialog, by the user or by onPostExecute, cancels the task;
            // cancelling a task that has already finished has no effect.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getCurrentMonth.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                httpGet.setURI(URI.create(url));
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                // The reply is read as a JSON array of objects, each with string fields MonthName
                // and MonthNumber.
                arraymonth = new JSONArray(result.toString());
                for (int i = 0; i < arraymonth.length(); i++)
                {
                    JSONObject jsonobject = arraymonth.getJSONObject(i);

                    // Entries are appended; nothing in this task clears the lists first.
                    MonthName.add(jsonobject.getString("MonthName"));
                    MonthNumber.add(jsonobject.getString("MonthNumber"));
                }
            } catch (IOException e) {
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
            // Matching uses contains, and the last match wins; for example currentmonth "March"
            // picks the "March" entry. If the fetch failed the lists are empty and month stays
            // unset.
            int size = MonthName.size();
            for (int j = 0; j < size; j++) {

                String monthnames = MonthName.get(j);
                if (monthnames.contains(currentmonth)) {
                    month = MonthNumber.get(j);
                    monthName = MonthName.get(j);
                }
            }
            // Whatever matched, the label is set to "March" and a monthid-10 URL is built; that
            // URL is only logged, so the list stays empty until a month is picked.
            int monthid = 10;
            String url = SchoolHelper.teacher_api_path+"/Nutrition/NutritionData?stadDivId=" + sPref.getString("ClsTchrStadDivId", "") + "&monthid=" + monthid;
            fromdate_txt.setText("March");
            Log.e("nutri2", "" + url);
            dialog.dismiss();
        }
    }

    /**
     * Joins the parallel lists at each index into a new NutritionScoreList and appends it to
     * allList; the row count is jsonArray.length().
     */
    public void setList() {
        for (int i = 0; i < jsonArray.length(); i++) {
            nutritionscorelist = new NutritionScoreList();
            nutritionscorelist.setGender(Gender.get(i));
            nutritionscorelist.setStudentName(StudentName.get(i));
            nutritionscorelist.setNutritionScore(NutritionScore.get(i));
            nutritionscorelist.setRollNo(RollNo.get(i));
            nutritionscorelist.setAge(Age.get(i));
            nutritionscorelist.setWeight(Weight.get(i));
            nutritionscorelist.setHeight(Height.get(i));
            nutritionscorelist.setTotalPresentCount(TotalPresentCount.get(i));
            allList.add(nutritionscorelist);
        }
    }

    /*search view**/
    private void setupSearchView() {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setQueryHint("Search");
    }

    /**
     * Lists standardTitle in the shared dialog; getItem and getItemId both return the position.
     */
    class SelectStandard extends BaseAdapter {
        public LayoutInflater layoutInflater = null;
        Context context;

        public SelectStandard(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return standardTitle.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            convertView = layoutInflater.inflate(R.layout.month_popup_custom, null);
            TextView txtstandard = convertView.findViewById(R.id.txtsection);
            txtstandard.setText(standardTitle[position]);

            return convertView;
        }
    }

    /**
     * Reads the shared MonthName list, so the popup is empty until getCurrentMonth has filled it.
     */
    class SelectMonth extends BaseAdapter {
        public LayoutInflater layoutInflater = null;
        Context context;

        public SelectMonth(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return MonthName.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = layoutInflater.inflate(R.layout.month_popup_custom, null);
            TextView txtmonth = convertView.findViewById(R.id.txtsection);
            txtmonth.setText(MonthName.get(position));

            return convertView;
        }
    }

    /**
     * Downloads one month's student scores from the URL passed as the only argument, then rebuilds
     * the list and search.
     */
    public class GetStudentScore extends AsyncTask<String, String, String> {
        Dialog dialogSellanex = new SchoolStuffDialog(getActivity());
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        BufferedReader bufferedReader = null;
        String line = null;
        StringBuilder result = new StringBuilder();

        @Override
        protected void onPreExecute() {
            dialogSellanex.show();
            dialogSellanex.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetStudentScore.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            // The lists are emptied again on the worker thread so a task started from anywhere
            // begins with empty lists, and setList sees no students until this reply has some.
            clearData();
            // Reset so that a failed request leaves setList with a length of zero.
            jsonArray = new JSONArray();

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                httpGet.setURI(new URI(strings[0]));
                httpResponse = httpClient.execute(httpGet);
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                jsonObject = new JSONObject(result.toString());
                // The loop runs once per key in the reply, so index 2 is reached only when the
                // reply has at least three keys; a two-key reply yields no students.
                for (int i = 0; i < jsonObject.length(); i++) {

                    // only the student list ("sortStudent") is read
                    if (i == 2) {
                        jsonArray = jsonObject.getJSONArray(responseKeys[i]);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(j);

                            Gender.add(jsonobject.getString("Gender"));
                            StudentName.add(jsonobject.getString("StudentName"));
                            // getDouble and getInt throw on a missing or non-numeric field; the
                            // catch below ends parsing at that student, keeping the values already
                            // added.
                            NutritionScore.add(jsonobject.getDouble("NutritionScore"));
                            RollNo.add(jsonobject.getInt("RollNo"));
                            Age.add(jsonobject.getInt("Age"));
                            Weight.add(jsonobject.getInt("Weight"));
                            Height.add(jsonobject.getInt("Height"));
                            TotalPresentCount.add(jsonobject.getInt("TotalPresentCount"));
                        }
                    }
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread, after the background step has filled the parallel lists.
            setList();

            nutrition_recyclerView.setHasFixedSize(true);
            nutrition_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new adapter is made for every load, with allList passed in both argument
            // positions.
            nutritionlistadapter = new NutritionListAdapter(getContext(), allList, allList);
            nutrition_recyclerView.setAdapter(nutritionlistadapter);
            // This dismissal also fires the cancel listener, which does nothing now that the task
            // has finished.
            dialogSellanex.dismiss();
            setupSearchView();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, using the adapter made by the last GetStudentScore.
        nutritionlistadapter.filter(newText);
        return false;
    }

    public void getCurrentMonthTime() {
        // "MMMM" gives the full month name in the default locale, for example "March", which
        // getCurrentMonth compares with the server's MonthName values.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        Date currentTime = new Date();
        currentmonth = sdf.format(currentTime);
        Log.d("Month", sdf.format(currentTime));
    }

    /**
     * Empties only the eight parallel lists; allList and jsonArray are reset elsewhere.
     */
    public void clearData() {
        Gender.clear();
        StudentName.clear();
        NutritionScore.clear();
        RollNo.clear();
        Age.clear();
        Weight.clear();
        Height.clear();
        TotalPresentCount.clear();
    }
}
