/*
 * Handles sign-in and password recovery for teacher, parent and principal accounts. A button tap
 * checks the form, then SchoolCodeValidator fetches the school's configuration for the entered
 * school code. In login mode, validateSchoolCode saves the host and school details, picks a role
 * from the username prefix and starts LoginService against that role's API base;
 * processAuthenticationResult then turns the reply into preferences and database rows and opens
 * the role's main screen. In recovery mode, changePwd starts ForgotPassword against the teacher
 * API. All three tasks share one progress dialog, which the validator shows and the last task or
 * an error path dismisses, and they share the preferences editor.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.ClassTeacherClassData;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.fcm.RegistrationIntentService;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.FileUploader;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.sellanex.gloryenglishhighschool.widgets.WidgetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. Its callbacks run in a fixed order: school-code check first, then either the role
 * login or the password request, each reporting back on the UI thread.
 */
public class Login extends Activity {
    String url, url_academics;
    private Button btnLogin, forgotBtn;
    private ImageView ibition_logo, logo;
    private TextView txtUsername, txtPassword, school_code;
    String username;
    /**
     * rolename is set by validateSchoolCode before LoginService starts, and
     * processAuthenticationResult reads it later to choose how to parse the reply, so the two must
     * keep that order.
     */
    private String login_url, schoolcode_url, rolename, changepwd_url;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    /**
     * One dialog is shared by all three tasks: SchoolCodeValidator shows it, and LoginService,
     * ForgotPassword or the catch blocks dismiss it.
     */
    Dialog dialog;
    private DbHandler dbHandler;
    /**
     * Leading characters of the username, compared against the role prefixes in
     * validateSchoolCode.
     */
    String tch_trim, pt_trim;
    String tch_login, pr_login;

    /**
     * Counts taps on the school logo since the push sender was last opened.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        GoogleAnalytics.initGoogleAnalytics(this);
        GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_login));
        sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
        editor = sPref.edit();
        dialog = new SchoolStuffDialog(this);
        school_code = (TextView) findViewById(R.id.school_code);
        btnLogin = (Button) findViewById(R.id.login_btn);
        forgotBtn = (Button) findViewById(R.id.forgot_btn);
        txtUsername = (TextView) findViewById(R.id.username);
        txtPassword = (TextView) findViewById(R.id.password);

        ibition_logo = (ImageView) findViewById(R.id.ibition_logo);

        logo = (ImageView) findViewById(R.id.logo);
        // Repeated taps on the logo open the push notification sender
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter starts at 0 and the first fifteen taps raise it to 15. The sixteenth
                // tap finds 15, resets it and opens the sender.
                if (counter == 15) {

                    counter = 0;

                    Intent newIntent = new Intent(Login.this, PushNotificationSender.class);
                    startActivity(newIntent);

                } else {
                    counter++;
                }

            }
        });

        //*********** Auto fill username and school code *********
        txtUsername.setText(sPref.getString("user_name", ""));
        // Falls back to the built-in code when none has been saved. A successful school-code check
        // writes the entered code back under the same key.
        school_code.setText(sPref.getString("school_code", "1063"));
        //******************************************************
        dbHandler = new DbHandler(getApplicationContext());
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                    // Fields are checked in the order school code, username, password. The message
                    // of the first empty one is thrown and shown by the catch below.
                    if (school_code.getText().toString().equals("")) {
                        throw new Exception("Please provide the school code");
                    } else if (txtUsername.getText().toString().equals("")) {
                        throw new Exception("Please provide the username.");
                    } else if (txtPassword.getText().toString().equals("")) {
                        throw new Exception("Please provide the password.");
                    } else {
                        if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        schoolcode_url = getResources().getString(R.string.api_main_url) + getResources().getString(R.string.api_school_url) + getResources().getString(R.string.school_code_url);
                        // true selects login mode, so the validator's result goes to
                        // validateSchoolCode rather than changePwd.
                        new SchoolCodeValidator(true).execute(schoolcode_url, school_code.getText().toString());
                    }
                } catch (Exception e) {
                    Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });


        ibition_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL held in the company_website resource in whatever app handles
                // ACTION_VIEW for it.
                String url = getResources().getString(R.string.company_website);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        forgotBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    // Only the username is required here. The school code field is sent as it
                    // stands, and the reply is routed to changePwd because the validator gets
                    // false.
                    if (txtUsername.getText().toString().equals("")) {
                        throw new Exception("Please provide the username.");
                    } else {
                        schoolcode_url = getResources().getString(R.string.api_main_url) + getResources().getString(R.string.api_school_url) + getResources().getString(R.string.school_code_url);
                        new SchoolCodeValidator(false).execute(schoolcode_url, school_code.getText().toString());

                    }
                } catch (Exception e) {
                    Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Takes the school-code reply in login mode. An empty or absent Message field counts as
     * success: the school's API bases are stored in the database and its contact and host details
     * in preferences, then the username prefix decides which login call to make. A non-JSON reply,
     * including the empty string a failed request returns, lands in the JSONException catch.
     */
    private void validateSchoolCode(String result) {
        try {

            JSONObject jsonObject = new JSONObject(result);
            // Any non-empty Message, such as an error text from the server, makes the code fall
            // through to the "Invalid School Code" exception.
            if (jsonObject.optString("Message").equalsIgnoreCase("")) {
                new DbHandler(getApplicationContext()).insertSchoolDetails(jsonObject.optString("Backend"),jsonObject.optString("TeacherApi"),jsonObject.optString("ParentsApi"),jsonObject.optString("PrincipalApi"));

                JSONArray jsonArray = jsonObject.optJSONArray("HostDetails");
                // Needs at least one HostDetails entry. Without one, a catch below dismisses the
                // dialog and clears the password, and the row of details is never committed.
                JSONObject jsonobj = jsonArray.getJSONObject(0);
                editor.putString("ftp_host_name", jsonobj.optString("HostName"));
                editor.putString("ftp_username", jsonobj.optString("UserName"));
                editor.putString("ftp_password", jsonobj.optString("Password"));

                editor.putString("school_code", school_code.getText().toString());

                editor.putString("channel_name", jsonObject.optString("GCM_ChannelName"));
                editor.putString("school_name", jsonObject.optString("SchoolName"));
                editor.putString("school_logo", jsonObject.optString("Logo"));
                editor.putString("principal_name", jsonObject.optString("Principle"));
                editor.putString("address", jsonObject.optString("Addrress"));
                editor.putString("emailid", jsonObject.optString("EmailID"));
                editor.putString("phone_no", jsonObject.optString("PhoneNo"));
                editor.putString("website", jsonObject.optString("WebSite"));
                editor.commit();

                if (!NetworkDetails.isNetworkAvailable(this))
                    throw new Exception(getResources().getString(R.string.no_working_internet_msg));

                // A username shorter than three characters makes substring throw here. The generic
                // catch then dismisses the dialog and shows the exception's message.
                tch_trim = txtUsername.getText().toString().substring(0, 3);
                pt_trim = txtUsername.getText().toString().substring(0, 2);
                pr_login = txtUsername.getText().toString().substring(0, 2);

                // Prefixes are compared case-insensitively and "tch" is tried first. For example,
                // "TCH12" selects Teacher with the TeacherApi base, and "pt7" selects Parents with
                // the ParentsApi base.
                if (tch_trim.equalsIgnoreCase("tch")) {
                    rolename = "Teacher";


                    login_url = jsonObject.optString("TeacherApi") + getResources().getString(R.string.api_tch_account) + getResources().getString(R.string.account_get_new_login_url);
                    new LoginService().execute(login_url, txtUsername.getText().toString(), txtPassword.getText().toString());

                } else if (pt_trim.equalsIgnoreCase("pt")) {
                    rolename = "Parents";

                    login_url = jsonObject.optString("ParentsApi") + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_get_new_login_url);
                    new LoginService().execute(login_url, txtUsername.getText().toString(), txtPassword.getText().toString());
                } else if (pr_login.equalsIgnoreCase("pr")) {
                    rolename = "Principal";
                    login_url = jsonObject.optString("PrincipalApi") + getResources().getString(R.string.api_pr_account) + getResources().getString(R.string.account_get_new_login_url);
                    new LoginService().execute(login_url, txtUsername.getText().toString(), txtPassword.getText().toString());
                } else {
                    Toast.makeText(Login.this, "Please enter valid username", Toast.LENGTH_SHORT).show();
                }
                // Committed before LoginService replies, so the stored role matches the request
                // that was just sent.
                editor.putString("role_name", rolename);
                editor.commit();
                username = String.valueOf(txtUsername.getText());
                editor.putString("user_name", username);
                editor.commit();


            } else {
                throw new Exception("Invalid School Code");
            }
        } catch (JSONException e) {
            dialog.dismiss();
            txtPassword.setText("");
            Toast.makeText(Login.this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            dialog.dismiss();

            txtPassword.setText("");
            Log.e("fghjk", String.valueOf(e));
            Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
}
    /**
     * Handles the school-code reply in recovery mode. It builds the forgot-password URL from
     * TeacherApi whatever the username prefix, saves the school code, and starts ForgotPassword.
     * The Message field is not checked here.
     */
    private void changePwd(String result) {

        try {


            JSONObject jsonObject = new JSONObject(result);
            changepwd_url = jsonObject.optString("TeacherApi") + getResources().getString(R.string.api_tch_account) + getResources().getString(R.string.account_forgot_password_url);
            editor.putString("school_code", school_code.getText().toString());
            editor.commit();

            if (!NetworkDetails.isNetworkAvailable(this))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            new ForgotPassword().execute(changepwd_url, txtUsername.getText().toString());
        } catch (JSONException e1) {
            dialog.dismiss();
            Toast.makeText(Login.this, getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            dialog.dismiss();
            Toast.makeText(Login.this, "Invalid school code", Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Turns the login reply into stored state and opens the role's home screen. isLogin is set
     * true and every cached table is emptied before the reply is parsed, so a parse failure leaves
     * the tables empty. The catches then reset isLogin to false and report invalid credentials. An
     * empty reply from a failed request fails parsing the same way.
     */
    protected void processAuthenticationResult(String result) {
        JSONObject responseObject, LoginVmObject;
        JSONObject object;
        try {
            // The server signals a bad login with the literal text "Invalid user" or "null".
            if (result.equalsIgnoreCase("Invalid user") || result.equalsIgnoreCase("null")) {
                throw new Exception("Invalid username or password");
            } else {
                // Token registration is best-effort: any failure here, including no network, is
                // swallowed so the login still goes ahead.
                try {
                    sPref = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE);
                    if (!NetworkDetails.isNetworkAvailable(getApplicationContext()))
                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                    sPref.getBoolean("sentTokenToServer", false);
                    editor.putString("user_name", txtUsername.getText().toString()).commit();
                    Intent intent = new Intent(getApplicationContext(), RegistrationIntentService.class);
                    startService(intent);
                } catch (Exception e) {
                }
                editor.putString("isLogin", getResources().getString(R.string.bool_true));
                editor.putString("password", txtPassword.getText().toString());
                editor.commit();

                // Data from the previous account is wiped before the new account's rows are added.
                dbHandler.removeAllUsers();
                dbHandler.deleteTimeTables();
                dbHandler.deleteChildrens();

                dbHandler.clearMarks();
                dbHandler.clearAttendance();
                dbHandler.clearAllClass();
                dbHandler.clearAllNotes();
                dbHandler.clearAllRemarks();
                dbHandler.clearAllHomeworks();
                dbHandler.clearAllStats();
                if (rolename.equalsIgnoreCase("Teacher")) {

                    object = new JSONObject(result);
                    LoginVmObject = object.getJSONObject("Loginvm");
                    editor.putString("user_name", txtUsername.getText().toString());

                    // The name is cleaned in one of three ways: a dash becomes a space (for
                    // example "A-B" becomes "A B"); a name without "null" is kept as it is;
                    // otherwise each "null" becomes a space. The database row at addUser gets the
                    // raw name.
                    if (LoginVmObject.optString("TeacherName").contains("-")) {
                        editor.putString("teacher_name", LoginVmObject.optString("TeacherName").replaceAll("-", " "));
                    } else if (!LoginVmObject.optString("TeacherName").contains("null")) {
                        editor.putString("teacher_name", LoginVmObject.optString("TeacherName"));
                    } else {
                        editor.putString("teacher_name", LoginVmObject.optString("TeacherName").replaceAll("null", " "));
                    }

                    editor.putString("teacher_id", LoginVmObject.optString("TeacherId"));
                    editor.putString("image_path", LoginVmObject.optString("ProfilePic"));
                    editor.putString("class_teacher_count", LoginVmObject.optString("ClassTeacherCount"));

                    editor.commit();

                    dbHandler.addUser(txtUsername.getText().toString(), LoginVmObject.optString("TeacherName"), rolename);
                 /* Adding class teacher data */
                    JSONArray clsTchrArray = object.getJSONArray("ClassTeacher");
                    ctcd = new ArrayList<ClassTeacherClassData>();
                    // Every class-teacher entry is saved to the database. The ClsTchr preference
                    // keys are overwritten on each pass, so the last entry in the array is the one
                    // left there.
                    for (int j = 0; j < clsTchrArray.length(); j++) {
                        JSONObject c = clsTchrArray.getJSONObject(j);

                        ClassTeacherClassData ctc = new ClassTeacherClassData();
                        ctc.setStd_id(c.optString("ClsTchrStadId"));
                        ctc.setStd_name(c.optString("ClsTchrStandard"));
                        ctc.setDiv_id(c.optString("ClsTchrDivId"));
                        ctc.setDiv_name(c.optString("ClsTchrDivision"));
                        ctc.setStd_div_id(c.optString("ClsTchrStadDivId"));

                        dbHandler.addClass(ctc);

                        editor.putString("ClsTchrStadDivId", c.optString("ClsTchrStadDivId"));
                        editor.putString("ClsTchrStandard", c.optString("ClsTchrStandard"));
                        editor.putString("ClsTchrDivision", c.optString("ClsTchrDivision"));
                        editor.commit();

                    }

                /* Adding timetable data */
                    JSONObject TimetableVmObject = object.getJSONObject("Timetable");

                    String arrSchoolDays[] = getResources().getStringArray(R.array.tab_bar);
                    // Reads one timetable array per name in the tab_bar resource, except the last.
                    // With seven names, indexes 0 to 5 are read. A name missing from the Timetable
                    // object throws and fails the whole login.
                    for (int i = 0; i < arrSchoolDays.length - 1; i++) {
                        JSONArray weekDays = TimetableVmObject.getJSONArray(arrSchoolDays[i]);
                        for (int dayCount = 0; dayCount < weekDays.length(); dayCount++) {
                            TimeTableData ttd = new TimeTableData();
                            JSONObject dayInObject = weekDays.getJSONObject(dayCount);
                            ttd.setWeekdayName(arrSchoolDays[i]);
                            ttd.setLecture_no(dayInObject.optString("LectureNoId"));
                            ttd.setTeacherId(dayInObject.optString("TeacherId"));
                            ttd.setStandardName(dayInObject.optString("StandardName"));
                            ttd.setStandardDiv(dayInObject.optString("DivisionName"));
                            ttd.setSubjectName(dayInObject.optString("SubjectName"));
                            ttd.setStartTime(dayInObject.optString("StartTime"));
                            ttd.setEndTime(dayInObject.optString("EndTime"));
                            ttd.setStdDivId(dayInObject.optString("StadDivId"));
                            ttd.setSubjectId(dayInObject.optString("SubjectId"));
                            // optString renders a JSON null as the text "null". A free lecture
                            // therefore keeps its day, number, times and subject name, but its
                            // class and teacher IDs are blanked.
                            if (dayInObject.optString("SubjectId").equalsIgnoreCase("null")) {
                                ttd.setTeacherId("");
                                ttd.setStandardName("");
                                ttd.setStandardDiv("");
                                ttd.setStdDivId("");
                                ttd.setSubjectId("");
                            }
                            dbHandler.addTimeTable(ttd);
                        }
                    }
                    // Runs after the timetable rows are saved, so the widget can show the new
                    // account's schedule.
                    WidgetManager.updateWidget(getApplicationContext());

                    String isCreated = sPref.getString("folder_created",getResources().getString(R.string.bool_false));

                    // Compared with the bool_false resource string because the flag is stored as
                    // text, not as a boolean.
                    if (isCreated.equals(getResources().getString(R.string.bool_false))) {
                        FileUploader fileUploader = new FileUploader(this);
                        fileUploader.createDirectory(sPref.getString("user_name", ""));
                    }

                    dbHandler = null;
                    // finish comes before startActivity, so the login screen is removed from the
                    // back stack under the teacher's home screen.
                    finish();
                    Intent i = new Intent(getApplicationContext(), MainActivityTeacher.class);
                    i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
                    startActivity(i);
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_teacher_login));

                } else if (rolename.equalsIgnoreCase("Parents")) {
                    editor.putString("user_name", txtUsername.getText().toString());
                    editor.commit();

                    responseObject = new JSONObject(result);
                    JSONArray childArray = responseObject.getJSONArray("ChildVm");

                    // Parent accounts are stored with the fixed display name "parent".
                    dbHandler.addUser(txtUsername.getText().toString(), "parent", rolename);
                    for (int i = 0; i < childArray.length(); i++) {

                        JSONObject jsonObject = childArray.getJSONObject(i);
                        ChildData cd = new ChildData();
                        cd.setStd_div_roll_id(jsonObject.optString("StandardDivisionRollNoId"));
                        cd.setStd_div_id(jsonObject.optString("StandardDivId"));
                        cd.setStd_id(jsonObject.optString("StandardId"));
                        cd.setStd_div_name(jsonObject.optString("StandardName") + " " + jsonObject.optString("DivisionName"));
                        cd.setRoll_no(jsonObject.optString("RollNo"));
                        cd.setStudent_name(jsonObject.optString("Name"));
                        cd.setProfile_pic_path(jsonObject.optString("ProfilePicPath"));
                        cd.setProfile_pic(jsonObject.optString("ProfilePic"));
                        cd.setStudent_id(jsonObject.optString("StudentId"));
                        cd.setFather_name(jsonObject.optString("FatherName"));
                        cd.setMother_name(jsonObject.optString("MotherName"));
                        cd.setGender(jsonObject.optString("Gender"));
                        cd.setDob(jsonObject.optString("DOB"));
                        cd.setMobile_no(jsonObject.optString("MobileNo"));
                            // These keys are overwritten for each child, so the last child in
                            // ChildVm decides parent_cell and standardid.
                            editor.putString("parent_cell",jsonObject.optString("MobileNo"));

                            editor.putString("standardid",cd.getStd_id());
                            editor.commit();
                        cd.setBlood_group(jsonObject.optString("BloodGroup"));

                        // Each child needs at least one entry in Add. Only the first entry is
                        // read, and an empty array fails the whole login through the JSONException
                        // catch.
                        JSONArray add = jsonObject.getJSONArray("Add");
                        JSONObject addressObject = add.getJSONObject(0);
                        cd.setResidential_address(addressObject.optString("ResidentialAddress"));
                        cd.setCity_name(addressObject.optString("CityName"));
                        cd.setState_name(addressObject.optString("StateName"));
                        cd.setCountry_name(addressObject.optString("CountryName"));
                        cd.setNationality(addressObject.optString("Nationality"));

                        dbHandler.addChild(cd);
                    }
                    
                    finish();
                    Intent i = new Intent(getApplicationContext(), MainActivityParent.class);
                    i.putExtra("reminder_flag", getResources().getString(R.string.bool_false));
                    startActivity(i);
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_parent_login));
                } else if (rolename.equalsIgnoreCase("Principal")) {
                    editor.putString("user_name", txtUsername.getText().toString());
                    editor.commit();

                    // Unlike the other roles, the principal reply is a JSON array, and its first
                    // element holds the profile. No user row is added to the database for this
                    // role.
                    responseObject = new JSONArray(result).getJSONObject(0);
                    if (responseObject.optString("PrincipleName").contains("-")) {
                        editor.putString("teacher_name", responseObject.optString("PrincipleName").replaceAll("-", " "));
                    } else {
                        editor.putString("teacher_name", responseObject.optString("PrincipleName"));
                    }

                    editor.putString("teacher_id", responseObject.optString("PrincipleId"));
                    editor.putString("image_path", responseObject.optString("ProfilePic"));
                    editor.commit();
                    String isCreated = sPref.getString("folder_created",getResources().getString(R.string.bool_false));

                    if (isCreated.equals(getResources().getString(R.string.bool_false))) {
                        FileUploader fileUploader = new FileUploader(this);
                        fileUploader.createDirectory(sPref.getString("user_name", ""));
                    }
                    
                    finish();
                    startActivity(new Intent(getApplicationContext(), MainActivityPrincipal.class));
                    GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_principal_login));
                }

            }

        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Invalid username or password", Toast.LENGTH_SHORT).show();
            txtPassword.setText("");
            editor.putString("isLogin", getResources().getString(R.string.bool_false));
            editor.commit();
            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_login_failed));
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Invalid username or password", Toast.LENGTH_SHORT).show();
            txtPassword.setText("");
            editor.putString("isLogin", getResources().getString(R.string.bool_false));
            editor.commit();
            GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_login_failed));
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password each time the screen returns to the foreground, so it has to be
        // typed again.
        txtPassword.setText("");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Ends the whole process after finishing, instead of only closing this screen.
        System.exit(0);
    }

    /**
     * Builds a child with fixed class, roll and identity values. Its phone number and address
     * fields are copied from lcd, and the child is stored in the database.
     */
    private void addDemoChild(ChildData lcd) {

        ChildData childData = new ChildData();
        childData.setStd_div_roll_id("51");
        childData.setStd_div_id("4");
        childData.setStd_id("4");
        childData.setStd_div_name("2 B");
        childData.setRoll_no("1");
        childData.setStudent_name("Demo Student");
        childData.setProfile_pic_path("");
        childData.setProfile_pic("null");
        childData.setStudent_id("51");
        childData.setGender("Male");
        childData.setMobile_no(lcd.getMobile_no());
        childData.setBlood_group("A+");
        childData.setResidential_address(lcd.getResidential_address());
        childData.setCity_name(lcd.getCity_name());
        childData.setState_name(lcd.getState_name());
        childData.setCountry_name(lcd.getCountry_name());
        childData.setNationality(lcd.getNationality());

        dbHandler.addChild(childData);
    }

    ArrayList<ClassTeacherClassData> ctcd;

    /**
     * Runs the credential request off the UI thread and passes the raw body to
     * processAuthenticationResult.
     */
    private class LoginService extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpClient;
            HttpGet httpGet;
            HttpResponse httpResponse = null;
            StringBuffer sb = new StringBuffer("");
            BufferedReader reader;

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                String ip_address = NetworkDetails.getLocalIpAddress();
                String baseUrl = uri[0];
                String userParam = URLEncoder.encode(uri[1], "UTF-8");
                // Username and password are URL-encoded as UTF-8. udid carries the device's local
                // IP address as reported by NetworkDetails.
                uri[0] = baseUrl + "?username=" + userParam + "&password=" + URLEncoder.encode(uri[2], "UTF-8") + "&udid=" + ip_address;
                // The password is masked in the logged URL
                String loggedUrl = baseUrl + "?username=" + userParam + "&password=***&udid=" + ip_address;
                SchoolStuff.log("testlogin", "" + loggedUrl);
                Log.e("loginurl",loggedUrl);
                httpGet.setURI(new URI(uri[0]));
                httpResponse = httpClient.execute(httpGet);

                reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = null;
                // Lines are joined without separators, so a multi-line body arrives as a single
                // string.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);

                }
                reader.close();

            } catch (Exception e)
            {

                Log.e("catch",String.valueOf(e));
            } finally {
                // Returning in finally means the caller always gets a string: the partial or empty
                // body when the request fails, never an exception.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Dismissing the dialog here also fires the cancel listener that the validator set;
            // since that task has already finished, cancelling it has no effect.
            dialog.dismiss();
            processAuthenticationResult(result);
        }
    }

    /**
     * Looks up the school configuration for a school code. The login flag decides whether the
     * reply goes to validateSchoolCode or changePwd.
     */
    private class SchoolCodeValidator extends AsyncTask<String, Void, String> {
        boolean login;

        public SchoolCodeValidator(boolean login) {
            this.login = login;
            // Each new validator replaces the dialog's dismiss listener, so closing the dialog
            // cancels only the most recent validator.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SchoolCodeValidator.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpClient;
            HttpGet httpGet;
            HttpResponse httpResponse = null;
            StringBuffer sb = new StringBuffer("");
            BufferedReader reader;

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                // The school code goes into the SC query parameter as typed, without encoding.
                uri[0] = uri[0] + "?SC=" + uri[1];
                Log.e("code", "" + uri[0]);
                httpGet.setURI(new URI(uri[0]));
                httpResponse = httpClient.execute(httpGet);

                reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("mahjdsk",String.valueOf(e));
            }finally {
                // On failure the body read so far, usually empty, is returned. validateSchoolCode
                // then treats it as unparsable and shows the no-internet message.
                return sb.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);


            if (login)
                validateSchoolCode(result);
            else
                changePwd(result);

        }
    }

    /**
     * Asks the server to send the password for a username. Success is judged only by the first
     * line of the reply.
     */
    private class ForgotPassword extends AsyncTask<String, Void, String> {
        String receivedText = "";

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpClient;
            HttpGet httpGet;
            HttpResponse httpResponse = null;
            BufferedReader reader;

            try {
                httpClient = new DefaultHttpClient();
                httpGet = new HttpGet();
                // The username goes into the UserName query parameter as typed, without encoding.
                uri[0] = uri[0] + "?UserName=" + uri[1];
                httpGet.setURI(new URI(uri[0]));
                Log.e("Forgot password", " " + uri[0]);
                httpResponse = httpClient.execute(httpGet);
                reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                receivedText = reader.readLine();
                // Strips the first and last character, turning a quoted reply such as "Success"
                // (with its quotes) into Success. A reply with no lines makes readLine return
                // null, so null is returned.
                receivedText = receivedText.substring(1, receivedText.length() - 1);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                return receivedText;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            dialog.dismiss();
            // The comparison is written with the literal first, so a null result simply counts as
            // failure and shows "Invalid username".
            if ("Success".equalsIgnoreCase(result)) {
                Toast.makeText(Login.this, "Your password has been sent to your registered mobile number",
                        Toast.LENGTH_SHORT).show();
                GoogleAnalytics.sendEvent(getResources().getString(R.string.cat_login), getResources().getString(R.string.eve_pwd_forgot));
            } else {
                Toast.makeText(Login.this, "Invalid username", Toast.LENGTH_SHORT).show();
            }

        }
    }


}
