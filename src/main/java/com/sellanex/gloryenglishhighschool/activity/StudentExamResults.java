/*
 * Shows one student's marks for one exam type, fetched from the school API and listed per subject.
 * onCreate binds the views, builds the request URL and, if the network is up, starts
 * ResponseHandler. The task shows a progress dialog, sends a GET in the background and returns the
 * raw body, which onPostExecute hands to displayData. displayData parses the JSON into one
 * ExamResultsData per subject, each holding MarksEvaluationCategory rows, and binds that list to
 * the RecyclerView through ExamResultDetailAdapter. The student id comes from the launching intent
 * and the exam type from a static field on ExamResultsData, so both must be set before the task
 * runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.ExamResultDetailAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.ExamResultsData;
import com.sellanex.gloryenglishhighschool.dlogic.MarksEvaluationCategory;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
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

public class StudentExamResults extends Activity {
    /**
     * Created only in displayData after parsing succeeds; until then the RecyclerView has a layout
     * manager but no adapter.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private RecyclerView recyclerView;

    private TextView class_title,examType_title,toolbar_title,roll_no,name,total_tv,grade_tv,per_tv;
    private Button back_btn;
    private String url;

    /**
     * Created in onCreate before the task starts, so displayData can append one entry per subject
     * it decides to show.
     */
    private ArrayList<ExamResultsData> examResultsDatas;
    /**
     * Read from the intent extras in onCreate and appended to the query string in doInBackground.
     */
    private String std_div_roll_id;
    private LinearLayout stats_ll;

    /**
     * True only when the top-level "Publised" value equals "1", ignoring case; it picks the
     * parsing branch and later gates the red grade colour.
     */
    private boolean published;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any setup failure, such as missing intent extras, is shown as a toast and the activity
        // stays open without starting the request.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.student_exam_results);
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_student_exam_result));

            // Must run before SetText and before any view field is touched, since both rely on the
            // fields it assigns.
            FindComponents();
            SetText();

            // getExtras() returns null when the intent has no extras; the resulting
            // NullPointerException lands in the outer catch, so no request is made.
            std_div_roll_id = getIntent().getExtras().getString("std_div_roll_id");
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_exams) + getResources().getString(R.string.exam_get_student_marks_new_url);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(typeface);

            // Before finishing, the back button resets the static title type on ExamResultsData to
            // the exam results title, so other screens reading that shared value see it.
            back_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ExamResultsData.setTitle_type(getResources().getString(R.string.toolbar_title_exam_results));
                    finish();
                }
            });

            examResultsDatas = new ArrayList<>();
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);

            try
            {
                // Throwing here reuses the catch below to toast the no-internet message; the
                // screen then stays open with an empty list.
                if(NetworkDetails.isNetworkAvailable(getApplicationContext()))
                    new ResponseHandler().execute(url);
                else
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            catch (Exception e){
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show(); }

        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show(); }

    }

    public void FindComponents()
    {
        try {
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            class_title = (TextView) findViewById(R.id.class_title);
            examType_title = (TextView) findViewById(R.id.examType_title);
            roll_no = (TextView) findViewById(R.id.roll_no);
            name = (TextView) findViewById(R.id.name);
            total_tv = (TextView) findViewById(R.id.total_tv);
            grade_tv = (TextView) findViewById(R.id.grade_tv);
            per_tv = (TextView) findViewById(R.id.per_tv);

            recyclerView = (RecyclerView) findViewById(R.id.exam_results_rcv);

            back_btn = (Button) findViewById(R.id.back_btn);
            stats_ll = (LinearLayout) findViewById(R.id.stats_ll);
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show(); }

    }

    public void SetText()
    {
        try {
            // Class and exam type labels come from static getters on Helper, filled elsewhere; the
            // class label is set but then hidden.
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_exam_results));
            class_title.setText(Helper.getMy_Class());
            class_title.setVisibility(View.GONE);
            examType_title.setText(Helper.getExam_Type());
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Runs the GET off the main thread and passes the response body, or an empty string on
     * failure, back to displayData.
     */
    private class ResponseHandler extends AsyncTask<String, Void, String>
    {
        /**
         * Built when the task object is created, using the activity as its context.
         */
        private Dialog dialog = new SchoolStuffDialog(StudentExamResults.this);

        @Override
        protected void onPreExecute()
        {
            dialog.show();
            // Dismissing the dialog before the result arrives, for example with the back key,
            // cancels the task, so AsyncTask skips onPostExecute and displayData never runs.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ResponseHandler.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Starts empty so that a failure before any line is read yields "".
            StringBuffer buffer = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();

                // Example: with std_div_roll_id "12" and exam_type_id 3 the request goes to url +
                // "?StandardDivRollId=12&examtypeId=3"; the values are inserted as they are.
                strings[0] += "?StandardDivRollId=" + std_div_roll_id + "&examtypeId=" + ExamResultsData.exam_type_id;

                request.setURI(new URI(strings[0]));
                HttpResponse response = client.execute(request);

                // Lines are joined without separators, which does not change how the JSON parses.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                System.out.println(buffer.toString());
                reader.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                return buffer.toString();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so the screen is interactive while the list
            // is built.
            dialog.dismiss();

            displayData(result);
        }
    }

    /**
     * Parses the response, fills examResultsDatas, sets the header labels and the adapter, and
     * finishes the activity with a toast whenever there is nothing to show or parsing fails.
     */
    private void displayData(String result){

        try{
            JSONObject jsonObject = new JSONObject(result);
            ExamResultsData subjectResult;

            // isNull is true both when the key is absent and when it holds JSON null.
            if(jsonObject.isNull("SubjectArrays")){
                Toast.makeText(this, "Subject Marks are not yet submiited",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // getJSONArray throws JSONException if the value is not an array, which goes to the
            // JSON catch below.
            JSONArray jsonArray = jsonObject.getJSONArray("SubjectArrays");
            // Assigned here so subjectResult is non-null when the roll number and name are read
            // after the loops.
            subjectResult = new ExamResultsData();

            // An empty subject list ends the screen at once, before the published flag is read.
            if(!(jsonArray.length() > 0)) {
                Toast.makeText(this, "Result is not yet published",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // optString returns "" when the key is missing, so a missing flag counts as not
            // published.
            published = jsonObject.optString("Publised").equalsIgnoreCase("1");

            // Fill details of marks
            if(!published) // When published is 0
            {
                // Each subject shows "-" for result and total, keeps only categories whose
                // Published is 1, and is added only if at least one such category exists. Example:
                // flags 1 and 0 give a subject with one category; flags 0 and 0 skip it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    subjectResult = new ExamResultsData();
                    JSONObject json = jsonArray.getJSONObject(i);

                    subjectResult.setStudName(jsonObject.optString("StudentName"));
                    subjectResult.setRollNo(jsonObject.optString("RollNo"));
                    subjectResult.setSubjectName(json.optString("SubjectName"));
                    subjectResult.setResult("-");
                    subjectResult.setTotal_marks("-");
                    subjectResult.setStd_div_roll_id(jsonObject.optString("RollNoId"));

                    ArrayList<MarksEvaluationCategory>  marksEvaluationCategories = new ArrayList<>();

                    // A subject without "CategoryArray" throws JSONException, which ends the whole
                    // screen rather than skipping that subject.
                    JSONArray categoryArray = json.getJSONArray("CategoryArray");

                    boolean isPublished = false;
                    for (int j = 0; j < categoryArray.length(); j++) {
                        MarksEvaluationCategory category = new MarksEvaluationCategory();
                        category.setCategoryId(categoryArray.getJSONObject(j).optString("CategoryId"));
                        category.setCategoryName(categoryArray.getJSONObject(j).optString("CategoryName"));
                        // optInt gives 0 when "TotalMarks" is missing or not numeric.
                        category.setMaxMarks(categoryArray.getJSONObject(j).optInt("TotalMarks"));
                        category.setMinMarks(categoryArray.getJSONObject(j).optString("MinMarks"));

                        // An attendance status of "A" or "Ex" (any case) replaces the marks with
                        // that code; otherwise MarksObtain is passed through
                        // DateUtility.getRoundedValue.
                        if(categoryArray.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A"))
                            category.setMarksObtained("A");
                        else if(categoryArray.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex"))
                            category.setMarksObtained("Ex");
                        else
                            category.setMarksObtained(DateUtility.getRoundedValue(categoryArray.getJSONObject(j).optString("MarksObtain")));

                        category.setPublished(categoryArray.getJSONObject(j).optInt("Published") == 1);
                        category.setGroupId(categoryArray.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                        category.setGroupName(categoryArray.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));

                        if(category.isPublished()){
                            isPublished = true;
                            marksEvaluationCategories.add(category);
                        }
                    }

                    if(isPublished){
                        subjectResult.setMarksEvaluationCategories(marksEvaluationCategories);
                        examResultsDatas.add(subjectResult);
                    }
                }

                // Result not published: hide the total, percentage and grade
                stats_ll.setVisibility(View.GONE);
            }
            else{
                // Every category is kept whatever its Published flag, and the subject total reads
                // obtained/total, e.g. MarksObtain 45 and TotalMarks 50 give "45/50".
                for (int i = 0; i < jsonArray.length(); i++) {
                    subjectResult = new ExamResultsData();
                    JSONObject json = jsonArray.getJSONObject(i);

                    subjectResult.setStudName(jsonObject.optString("StudentName"));
                    subjectResult.setRollNo(jsonObject.optString("RollNo"));
                    subjectResult.setSubjectName(json.optString("SubjectName"));
                    subjectResult.setResult(json.optString("Grade"));
                    subjectResult.setTotal_marks(DateUtility.getRoundedValue(json.optString("MarksObtain")) + "/" + json.optString("TotalMarks"));
                    subjectResult.setStd_div_roll_id(jsonObject.optString("RollNoId"));

                    ArrayList<MarksEvaluationCategory>  marksEvaluationCategories = new ArrayList<>();

                    JSONArray categoryArray = json.getJSONArray("CategoryArray");

                    for (int j = 0; j < categoryArray.length(); j++) {
                        MarksEvaluationCategory category = new MarksEvaluationCategory();
                        category.setCategoryId(categoryArray.getJSONObject(j).optString("CategoryId"));
                        category.setCategoryName(categoryArray.getJSONObject(j).optString("CategoryName"));
                        category.setMaxMarks(categoryArray.getJSONObject(j).optInt("TotalMarks"));
                        category.setMinMarks(categoryArray.getJSONObject(j).optString("MinMarks"));

                        if(categoryArray.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("A"))
                            category.setMarksObtained("A");
                        else if(categoryArray.getJSONObject(j).optString("AttendanceStatus").equalsIgnoreCase("Ex"))
                            category.setMarksObtained("Ex");
                        else
                            category.setMarksObtained(DateUtility.getRoundedValue(categoryArray.getJSONObject(j).optString("MarksObtain")));

                        category.setPublished(categoryArray.getJSONObject(j).optInt("Published") == 1);
                        category.setGroupId(categoryArray.getJSONObject(j).optString("MarksEvaluationCategoryGroupId"));
                        category.setGroupName(categoryArray.getJSONObject(j).optString("MarksEvaluationCategoryGroupName"));

                        marksEvaluationCategories.add(category);
                    }

                    subjectResult.setMarksEvaluationCategories(marksEvaluationCategories);
                    examResultsDatas.add(subjectResult);
                }

                // Summary values come from the top-level object; a Percentage of "78.5" shows as
                // "Percentage", a line break, then "78.5%".
                per_tv.setText("Percentage\n" + jsonObject.optString("Percentage") + "%");
                total_tv.setText("Total\n" + DateUtility.getRoundedValue(jsonObject.optString("MarksObtain")) + "/" + jsonObject.optString("TotalMarks"));
                grade_tv.setText("Grade\n" + jsonObject.optString("Grade"));
            }


            // Reached with an empty list only when no subject had a published category in the
            // unpublished branch; the generic catch toasts the message and finishes.
            if(examResultsDatas.size() == 0)
                throw  new Exception("Result is not yet published");


            // subjectResult is the last subject built, which may not be in the list, but name and roll
            // number come from the top-level object, so any entry gives the same values. The
            // existing label text is kept as a prefix.
            roll_no.setText(roll_no.getText().toString() + subjectResult.getRollNo());
            name.setText(name.getText().toString() + subjectResult.getStudName());

            // The adapter receives the same list object that the loops filled.
            adapter = new ExamResultDetailAdapter(StudentExamResults.this,examResultsDatas);
            recyclerView.setAdapter(adapter);

            // The grade turns red only in published mode when the overall Grade is "F" in any
            // case.
            if (published && jsonObject.optString("Grade").equalsIgnoreCase("F"))
                grade_tv.setTextColor(getResources().getColor(R.color.color_failed));

        }
        catch (JSONException e) {
            // Also catches the empty body left by a failed request, so both bad data and network
            // errors show the no-internet message and close the screen.
            Toast.makeText(StudentExamResults.this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (Exception e){
            // Catches the empty-list case above and any other runtime error, showing its message
            // and closing the screen.
            Toast.makeText(StudentExamResults.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
