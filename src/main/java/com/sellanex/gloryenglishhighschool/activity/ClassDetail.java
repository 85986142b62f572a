/*
 * Loads one class's details from the server and shows the class teacher's profile, the student
 * counts, and a list that switches between the class's students and its teachers. onCreate finds
 * the views, checks for a network connection and starts ClassDetailsLoader. The loader adds the
 * division id from Helper as a query parameter, fetches the JSON in the background and passes the
 * text to displayData on the UI thread. displayData fills the profile views and the studentDatas
 * and teachersDatas lists, which the two tab click handlers later bind to the same RecyclerView.
 * tab_flag records the active tab and drives both toggleTabs and the adapter's mode.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.ClassTeacherMyClassAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.dlogic.ExamResultsData;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.squareup.picasso.Picasso;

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

public class ClassDetail extends Activity {

    private ImageView teacher_img;
    private TextView teacher_name;
    private TextView qualification_tv;
    private TextView experience_tv;
    private TextView roll_no;
    private TextView name;
    private TextView student_count_tv;
    private TextView student_male_count_tv;
    private TextView student_female_count_tv;
    /**
     * True means the students tab is active. It starts true, so the first adapter built in
     * displayData shows students.
     */
    public boolean tab_flag = true;
    private RecyclerView students_rcv;
    private Button students_btn;
    private View student_bar;
    private Button teachers_btn;
    private View teachers_bar;
    /**
     * Filled only by displayData. Each tab handler binds the same list instance, so tapping a tab
     * before the load finishes binds a list that is still empty.
     */
    private ArrayList<ExamResultsData> studentDatas;
    private ArrayList<ExamResultsData> teachersDatas;
    private RecyclerView.Adapter adapter;
    private Button back_btn;
    private TextView toolbar_title;
    private TextView view_teachers_btn;
    private TextView view_students_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);

        try {
            // A static field, so the value is shared by every adapter instance and stays set after
            // this activity closes.
            ClassTeacherMyClassAdapter.flag = true;
            findComponents();
            setText();

            // The lists are created before the connectivity check. If that check throws, the tab
            // handlers still find non-null lists.
            studentDatas = new ArrayList<ExamResultsData>();
            teachersDatas = new ArrayList<ExamResultsData>();

            // The message comes from a string resource and is shown by the catch below. No loader
            // is started, so the views stay empty.
            if (!(NetworkDetails.isNetworkAvailable(getApplicationContext()))) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // Base path plus two resource segments. The standivid query parameter is appended
            // later, in doInBackground.
            String url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_myschool) + getResources().getString(R.string.my_school_get_class_details);

            new ClassDetailsLoader().execute(url);
        } catch (Exception e) {
            Toast.makeText(ClassDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void findComponents() {

        try {

            back_btn = (Button) findViewById(R.id.back_btn);
            // The back button's label is drawn with the icon font from assets, so its text is a
            // glyph rather than a word.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            back_btn.setTypeface(font);

            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            roll_no = (TextView) findViewById(R.id.roll_no);
            name = (TextView) findViewById(R.id.name);

            teacher_img = (ImageView) findViewById(R.id.teacher_img);
            teacher_name = (TextView) findViewById(R.id.teacher_name);
            qualification_tv = (TextView) findViewById(R.id.qualification_tv);
            experience_tv = (TextView) findViewById(R.id.experience_tv);

            student_count_tv = (TextView) findViewById(R.id.student_count_tv);
            student_male_count_tv = (TextView) findViewById(R.id.student_male_count_tv);
            student_female_count_tv = (TextView) findViewById(R.id.student_female_count_tv);

            students_rcv = (RecyclerView) findViewById(R.id.students_rcv);
            // Sets the RecyclerView to fixed size.
            students_rcv.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            students_rcv.setLayoutManager(mLayoutManager);

            students_btn = (Button) findViewById(R.id.students_btn);
            student_bar = findViewById(R.id.student_bar);
            teachers_btn = (Button) findViewById(R.id.teachers_btn);
            teachers_bar = findViewById(R.id.teachers_bar);

            // Each tap builds a new adapter over studentDatas and relabels the two column headers
            // to match the student rows.
            students_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        tab_flag = true;
                        toggleTabs();
                        roll_no.setText("Roll No.");
                        name.setText("Student Name");
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, studentDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);
                    } catch (Exception e) {
                        // Every failure here shows the no-internet message, whatever the real
                        // cause.
                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            teachers_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        tab_flag = false;
                        toggleTabs();
                        roll_no.setText("Subject");
                        name.setText("Teacher Name");
                        // The teacher rows reuse the roll-number column for the subject, so the
                        // header reads Subject.
                        adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, teachersDatas, tab_flag, "");
                        students_rcv.setAdapter(adapter);
                    } catch (Exception e) {

                        Toast.makeText(ClassDetail.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(ClassDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void setText() {

        try {

            toolbar_title.setText(Helper.getMy_Class() + " Detail");

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {

            Toast.makeText(ClassDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Each branch sets all six colours, so the result depends only on tab_flag and not on the
     * previous state.
     */
    public void toggleTabs() {
        if (tab_flag) {
            students_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        } else {
            teachers_btn.setTextColor(getResources().getColor(R.color.enabled_tab_text_color));
            teachers_btn.setBackgroundColor(getResources().getColor(R.color.enabled_tab_color));
            teachers_bar.setBackgroundColor(getResources().getColor(R.color.enabled_tab_text_color));
            students_btn.setTextColor(getResources().getColor(R.color.disabled_tab_text_color));
            students_btn.setBackgroundColor(getResources().getColor(R.color.disabled_tab_color));
            student_bar.setBackgroundColor(getResources().getColor(R.color.disabled_tab_text_color));
        }
    }

    /**
     * Any non-empty "Message" aborts the load. For example, {"Message":"x"} shows "School details
     * not available". A missing Message key gives "" from optString, so parsing continues. A
     * missing required field makes getString throw JSONException, and any views already filled
     * keep their new values.
     */
    private void displayData(String json) {

        try {

            JSONObject obj = new JSONObject(json);

            String message = obj.optString("Message");

            if (!(message.equalsIgnoreCase(""))) {

                throw new Exception("School details not available");
            }

            teacher_name.setText(obj.getString("TeacherName"));

            // Spaces in the file name are escaped for the URL. For example, "my pic.jpg" becomes
            // "my%20pic.jpg".
            String image_url = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + obj.getString("ProfilePic");

            image_url = image_url.replace(" ", "%20");

            Picasso.with(ClassDetail.this)
                    .load(image_url)
                    .placeholder(R.drawable.user)
                    .into(teacher_img);

            // Android's optString turns a JSON null into the text "null", so that text becomes a
            // dash. A missing key gives "", which takes the else branch, where getString then
            // throws.
            if (obj.optString("Qualification").equalsIgnoreCase("null")) {
                qualification_tv.setText("Qualification : -");
            } else {
                qualification_tv.setText("Qualification : " + obj.getString("Qualification"));
            }

            if (obj.optString("YearOfExperience").equalsIgnoreCase("null")) {
                experience_tv.setText("Year of experience : -");
            } else {
                experience_tv.setText("Year of experience : " + obj.getString("YearOfExperience"));
            }

            student_count_tv.setText(obj.getString("Studentcount"));

            student_male_count_tv.setText(obj.getString("StudentMalecount"));

            student_female_count_tv.setText(obj.getString("StudentFemalecount"));

            JSONArray studentsArray = obj.getJSONArray("StudentsP");

            for (int i = 0; i < studentsArray.length(); i++) {

                JSONObject studentObj = studentsArray.getJSONObject(i);

                ExamResultsData student = new ExamResultsData();

                // Hyphens in names become spaces. For example, "Ravi-Kumar" becomes "Ravi Kumar".
                if (studentObj.optString("StudentName").contains("-")) {
                    student.setStudName(studentObj.optString("StudentName").replaceAll("-", " "));
                } else {
                    student.setStudName(studentObj.optString("StudentName"));
                }
                // Students that were already added stay in the list if a later entry fails to
                // parse.
                student.setRollNo(studentObj.optString("RollNo"));
                student.setStd_div_roll_id(studentObj.optString("StudentRegId"));
                student.setProfilePercentage(studentObj.optString("ProfilePercentage"));

                studentDatas.add(student);
            }

            JSONArray teachersArray = obj.getJSONArray("Teachers");

            for (int i = 0; i < teachersArray.length(); i++) {

                JSONObject teacherObj = teachersArray.getJSONObject(i);

                ExamResultsData teacher = new ExamResultsData();

                if (teacherObj.optString("TeacherName").contains("-")) {
                    teacher.setStudName(teacherObj.optString("TeacherName").replaceAll("-", " "));
                } else {
                    teacher.setStudName(teacherObj.optString("TeacherName"));
                }
                // For teachers the rollNo field holds the subject name. getString throws if
                // SubjectName is missing, which stops the loop and skips the remaining teachers.
                teacher.setRollNo(teacherObj.getString("SubjectName"));
                teacher.setStd_div_roll_id(teacherObj.optString("Teacher_RegistrationId"));

                teachersDatas.add(teacher);
            }
            // Binds the students list with the current tab_flag, which is still true unless the
            // user switched tabs during the load.
            adapter = new ClassTeacherMyClassAdapter(ClassDetail.this, studentDatas, tab_flag, "");
            students_rcv.setAdapter(adapter);
        } catch (JSONException e) {
            // An empty result from a failed fetch also ends up here, because new JSONObject("")
            // throws.
            Toast.makeText(getApplicationContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private class ClassDetailsLoader extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is created together with the task and shown in onPreExecute.
         */
        private Dialog dialog = new SchoolStuffDialog(ClassDetail.this);

        protected void onPreExecute() {
            dialog.show();
            // Dismissing the dialog, for example with the back key, cancels the task. A task
            // cancelled before it finishes skips onPostExecute, so displayData is not called.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    ClassDetailsLoader.this.cancel(true);
                }
            });
        }


        protected String doInBackground(String... urls) {
            StringBuffer builder = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                try {

                    // Changes the caller's array element in place. For example, the base URL plus
                    // "?standivid=12".
                    urls[0] = urls[0] + "?standivid=" + Helper.getStd_Map_Div_Id();

                    httpGet.setURI(new URI(urls[0]));
                    // Logs the full request URL at error level under the tag "testdetails".
                    Log.e("testdetails", "" + urls[0]);
                    HttpResponse response = client.execute(httpGet);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    // Lines are joined without separators, which does not affect the JSON parsing.
                    while (true) {

                        String line = reader.readLine();
                        if (line != null) {

                            builder.append(line);
                        } else {
                            reader.close();
                            return builder.toString();
                        }
                    }
                } catch (Exception ex) {

                    // On any failure, returns whatever was read so far, possibly empty.
                    // displayData then reports it as a JSON error.
                    System.out.println(ex.getCause());
                    return builder.toString();
                }
            } finally {

                // The return in finally overrides the earlier returns and discards any exception
                // from the try block, so the method always returns the buffered text.
                return builder.toString();
            }
        }

        /**
         * Runs on the UI thread. The dialog is dismissed before parsing, and every later failure
         * is reported by toast inside displayData.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            displayData(result);
        }
    }
}
