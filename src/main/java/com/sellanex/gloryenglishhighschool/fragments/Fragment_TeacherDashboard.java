/*
 * Builds the teacher's home screen from one GET request that carries the chosen date and the
 * teacher id. DashBoardLoader fetches the JSON, and loadDashboardData parses it into
 * TeacherDashboardData, saves teacher details to shared preferences and the static Teacher fields,
 * then calls classTeacher and initDashboard. Those two render the attendance bars, the day
 * counters, the homework, remark and message counts, and the gallery flipper. The timetable card
 * is read from the local DbHandler for today's weekday, and the arrow buttons move
 * first_lecture_index through it. Tapping a tile replaces the host activity's ViewPager adapter
 * with a single other fragment and sends the "reload" broadcast.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.UpdateApp.ForceUpdateChecker;
import com.sellanex.gloryenglishhighschool.UpdateApp.SchoolStuffApp;
import com.sellanex.gloryenglishhighschool.activity.Attendance;
import com.sellanex.gloryenglishhighschool.activity.MainActivityTeacher;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ClassTeacherClassData;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.dlogic.RemarkCount;
import com.sellanex.gloryenglishhighschool.dlogic.ReportAttendanceBarData;
import com.sellanex.gloryenglishhighschool.dlogic.Teacher;
import com.sellanex.gloryenglishhighschool.dlogic.TeacherDashboardData;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_TeacherDashboard extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener{
    /**
     * The date the dashboard shows. It starts as now, the date picker replaces it, and it feeds
     * the toolbar, day and month labels. The timetable ignores it and always uses the device
     * clock.
     */
    private Date date;
    private TextView toolbar_date, toolbar_refresh, date_tv, present_per, absent_per, late_per, school_name_tv, halfday_per, weekday_tv, total_absent, total_present;
    private TextView current_lecture_time, teacher_name_tv, class_name_tv, class_name;
    private TextView current_lecture_subject, current_lecture_class, next_lecture_time, next_lecture_subject, next_lecture_class, month_name, class_icon;
    private TextView hw_count_tv, remark_count_tv, message_count_tv, total_late, gallery_name, total_halfday, student_count;
    /**
     * request_date is the date sent with the first load. class_name_nw is the StandardName used to
     * find the selected class's counts. The other strings are not read in the code shown.
     */
    private String class_name_nw, request_date, homeworkcount, remarkcount, messagereceived, classteachercount;
    private ImageView next_lecture_img, previous_lec_img, imageView_round;
    /**
     * Id of the class whose attendance is shown and which is passed to the Attendance screen.
     * classTeacher sets it. It stays null while the teacher is class teacher of no class, and then
     * every lookup by it misses.
     */
    private String std_div_id;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Base dashboard endpoint with no query string. DashBoardLoader builds the query in its own
     * argument array, so this field stays unchanged and the date picker can reuse it for later
     * loads.
     */
    private String url;
    private DbHandler dbHandler;
    private LinearLayout timetable_ll, attendance_ll, next_lecture_ll, month_attendance_ll, date_attendance_ll, hw_stats_ll, message_stats_ll, remarks_stats_ll, teacher_profile;
    private CardView cardView;
    private CardView profile_cardview;
    private LinearLayout gallery_ll, select_class_ll, class_teacher_title;
    private ViewFlipper viewFlipper;
    /**
     * Holds everything parsed from one reply, plus the current and next lecture set by
     * refreshTimeTable. loadDashboardData replaces the whole object on each parse, so lecture
     * fields set earlier are lost until initDashboard recomputes them.
     */
    private TeacherDashboardData teacherDashboardData;
    /**
     * Class-teacher classes from the last reply, in server order. Position n is assumed to match
     * position n of the remark-count list when a class is picked.
     */
    ArrayList<ClassTeacherClassData> classTeacherClassDatas;
    private ArrayList<TimeTableData> timeTableClasses;
    /**
     * Index in timeTableClasses of the lecture shown as current. A value of -1 means the day has
     * no lectures or every lecture has ended, and the arrow handlers then leave it at -1.
     */
    private int first_lecture_index = -1;
    private Teacher teacher;
    private DatePickerDialog datePickerDialog;
    private Typeface font;
    /**
     * Targets for the attendance animation: four rounded monthly percentages, the day's totals,
     * and the homework count.
     */
    private int p_count, a_count, late_count, hd_count, total_student_count, total_p_count, total_a_count, total_l_count, total_hd_count, hw_count;
    /**
     * Animation progress for each target in the line above. Each one climbs from 0 up to and
     * including its target, one step per tick.
     */
    private int p_counter, a_counter, l_counter, hd_counter, total_student_counter, total_p_counter, total_a_counter, total_l_counter, total_hd_counter, hw_counter;
    /**
     * Preferences file named by spref_name. It caches teacher name, id, picture path,
     * class-teacher count and last class, and holds the one-shot check_update flag.
     */
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    /**
     * Remark and message counts shown on the stats tiles, with counters that are reset but not
     * animated in the code shown.
     */
    private int remark_count, remark_counter, message_count, message_counter;
    //app update dialog
    private Dialog App_update_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything after inflation sits in one try block. Any failure, including being offline,
        // ends in a toast, and the view is still returned so the screen opens with whatever was
        // filled in.
        View view = inflater.inflate(R.layout.fragment_teacher_dashboard, container, false);
        try {
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
            sPref = getActivity().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            teacherDashboardData = new TeacherDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(), "AlexandriaFLF.ttf");
            date = new Date();
            dbHandler = new DbHandler(getActivity());
            teacher = new Teacher();
            // findComponents must come first because resetDashboard and initTimeTable write into
            // the views it looks up. resetDashboard hides the server-backed sections until a reply
            // arrives, while the timetable fills straight away from the local database.
            findComponents(view);
            resetDashboard();
            initTimeTable();
            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1.
            // Month and day are not zero-padded here, unlike the yyyy-MM-dd string the date picker
            // sends.
            request_date = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
            url = SchoolHelper.teacher_api_path + getResources().getString(R.string.api_tch_account) + getResources().getString(R.string.account_get_dashboard_new);
            // With no network the exception skips both the dashboard load and the update check,
            // and its message becomes the toast below.
            if (!NetworkDetails.isNetworkAvailable(getContext()))
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            new DashBoardLoader().execute(url, request_date);

            // check_update is a string flag compared with the bool_true resource. It is set back
            // to bool_false and committed before the checker runs, so only this creation runs the
            // check until something sets the flag again.
            String check_update = sPref.getString("check_update","");
            SchoolStuff.log("update",check_update);
            if(check_update.equals(getResources().getString(R.string.bool_true))) {
                editor.putString("check_update", getResources().getString(R.string.bool_false));
                editor.commit();
                new SchoolStuffApp().onCreate();
                // The checker is given this fragment as its listener, so onUpdateNeeded below is
                // the callback that shows the update dialog.
                ForceUpdateChecker.with(getActivity()).onUpdateNeeded(Fragment_TeacherDashboard.this).check();
            }

        }catch (Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void findComponents(View view) {
        // The toolbar views and the pager belong to the host activity's layout, not this
        // fragment's, so they are looked up through getActivity().
        TextView toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh = getActivity().findViewById(R.id.toolbar_refresh);
        viewPager = getActivity().findViewById(R.id.pager);
        // Adapter for the activity pager. Each tile handler builds a fresh adapter holding one
        // target fragment and sets it on the pager, which swaps the visible screen.
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        cardView = (CardView) view.findViewById(R.id.select_class_cardview);
        profile_cardview = (CardView) view.findViewById(R.id.profile_cardview);
        class_teacher_title= (LinearLayout) view.findViewById(R.id.class_teacher_title);

        // Uses the static count as it stood before this load. initDashboard sets the same
        // visibility again once the reply has updated the count.
        if(Teacher.getClass_teacher_count() == 0){
            class_teacher_title.setVisibility(View.GONE);
        }
        else {
            class_teacher_title.setVisibility(View.VISIBLE);
        }
        // The profile card stays hidden until DashBoardLoader finishes, then appears with the
        // grow_middle animation.
        profile_cardview.setVisibility(View.GONE);

        toolbar_date = getActivity().findViewById(R.id.toolbar_date);
        // LLL is the standalone short month name, so the toolbar shows day, short month and
        // four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL yyyy");
        class_icon = (TextView) view.findViewById(R.id.class_icon);
        // The font-awesome face is applied to the class icon and to the counters.
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        class_icon.setTypeface(font1);

        toolbar_date.setText(sdf.format(date));
        toolbar_date.setVisibility(View.VISIBLE);
        // Tapping the toolbar date opens a picker set to today and reloads the whole dashboard for
        // the chosen day.
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // calender class's instance and get current date , month and year from calender
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR); // current year
                    int mMonth = c.get(Calendar.MONTH); // current month
                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                    // date picker dialog
                    datePickerDialog = new DatePickerDialog(getContext(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    try {
                                        // The deprecated Date constructor takes the year minus
                                        // 1900 and a zero-based month, which matches what
                                        // DatePicker passes. The result is midnight of the chosen
                                        // day, so today is never after now and is accepted, while
                                        // any later day is refused.
                                        Date picked_date = new Date(year-1900, monthOfYear, dayOfMonth);
                                        Date now = new Date();
                                        if(!picked_date.after(now)) {
                                            // The network is checked before anything changes. When
                                            // offline, date and labels keep their old values, and
                                            // the thrown exception becomes the toast in the catch
                                            // below.
                                            if ((NetworkDetails.isNetworkAvailable(getContext()))) {
                                                date = picked_date;
                                                SimpleDateFormat sdf1 = new SimpleDateFormat("dd LLL yyyy");
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                                                toolbar_date.setText(sdf1.format(date));
                                                // Two single quotes in the pattern give a literal
                                                // apostrophe, so the month label reads as short
                                                // month, apostrophe, two-digit year, then Trend.
                                                sdf1 = new SimpleDateFormat("LLL ''yy");
                                                month_name.setText(sdf1.format(date)+" Trend");
                                                sdf1 = new SimpleDateFormat("dd LLL");
                                                date_tv.setText(sdf1.format(date));
                                                // The picker load sends a zero-padded yyyy-MM-dd
                                                // date and the same base url. The reply goes through
                                                // loadDashboardData just like the first load.
                                                new DashBoardLoader().execute(url,sdf2.format(date));
                                            } else {
                                                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }else{
                                            Toast.makeText(getContext(),"Can't select the future dates",Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (Exception e){
                                        Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    // show the calender
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        timetable_ll = (LinearLayout) view.findViewById(R.id.timetable_ll);
        // Unlike the other tiles, the timetable tile does not replace the pager adapter here. It
        // only sets the title and icon_no and sends the reload broadcast.
        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Timetable");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        next_lecture_ll = (LinearLayout) view.findViewById(R.id.next_lecture_ll);
        gallery_ll =  (LinearLayout) view.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout) view.findViewById(R.id.attendance_ll);

        month_attendance_ll = (LinearLayout) view.findViewById(R.id.month_attendance_ll);
        // Opens the class report. The class that report starts on comes from
        // Fragment_Class_Report.selected_std_div_index, which classTeacher sets.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Reports");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Class_Report(), "Report");
                    viewPager.setAdapter(adapter);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        date_attendance_ll = (LinearLayout) view.findViewById(R.id.date_attendance_ll);
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Passes the selected class id to the Attendance activity and stores its
                    // readable name in Helper. getClassName gives an empty string when the id is
                    // null or not among the teacher's classes.
                    Intent i = new Intent(getContext(), Attendance.class);
                    i.putExtra("std_div_id", std_div_id);
                    Helper.setMy_Class(getClassName(std_div_id));
                    getContext().startActivity(i);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        hw_stats_ll = (LinearLayout) view.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_hw));
                    MainActivityTeacher.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        message_stats_ll = (LinearLayout) view.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("PT Connect");
                    MainActivityTeacher.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());

                    // Teachers who are class teacher of no class get the received-messages screen.
                    // Everyone else gets the class-teacher messaging screen.
                    if(Teacher.getClass_teacher_count() == 0){
                        adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    }
                    else {

                        adapter.addFragment(new Fragment_PTC_ClassTeacher(),"PT Connect");
                    }
                    viewPager.setAdapter(adapter);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Remarks shares the My Class screen with the homework tile. The two differ only in title
        // and icon_no (4 here, 5 for homework).
        remarks_stats_ll = (LinearLayout) view.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_remarks));
                    MainActivityTeacher.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyClass(), "My Class");
                    viewPager.setAdapter(adapter);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        select_class_ll = (LinearLayout) view.findViewById(R.id.select_class_ll);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        // The listener sits on the flipper itself, so a tap on any gallery image opens the full
        // gallery.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Gallery");
                    MainActivityTeacher.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);
                }catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        weekday_tv = (TextView) view.findViewById(R.id.weekday_tv);
        current_lecture_time = (TextView) view.findViewById(R.id.current_lecture_time);
        current_lecture_subject = (TextView) view.findViewById(R.id.current_lecture_subject);
        current_lecture_class = (TextView) view.findViewById(R.id.current_lecture_class);
        next_lecture_time = (TextView) view.findViewById(R.id.next_lecutre_time);
        next_lecture_subject = (TextView) view.findViewById(R.id.next_lecture_subject);
        next_lecture_class = (TextView) view.findViewById(R.id.next_lecture_class);
        month_name = (TextView) view.findViewById(R.id.month_name);
        present_per = (TextView) view.findViewById(R.id.present_per);
        absent_per = (TextView) view.findViewById(R.id.absent_per);
        late_per = (TextView) view.findViewById(R.id.late_per);
        halfday_per = (TextView) view.findViewById(R.id.halfday_per);
        school_name_tv = (TextView) view.findViewById(R.id.school_name);
        date_tv = (TextView) view.findViewById(R.id.date_tv);
        // The day label shows only day and short month, and the picker updates it with the same
        // pattern.
        sdf = new SimpleDateFormat("dd LLL");
        date_tv.setText(sdf.format(date));

        hw_count_tv = (TextView) view.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font1);
        remark_count_tv = (TextView) view.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font1);
        message_count_tv = (TextView) view.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font1);

        gallery_name = (TextView) view.findViewById(R.id.gallery_name);
        previous_lec_img = (ImageView) view.findViewById(R.id.previous_lec_img);
        // Back arrow: steps back only when the index is above 0, so it stops at the first lecture
        // and leaves -1 alone. refreshTimeTable runs either way so the arrow visibility stays in
        // step.
        previous_lec_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(timeTableClasses != null){
                        if(first_lecture_index!=-1){
                            if((first_lecture_index) > 0) {
                                first_lecture_index--;
                            }
                        }
                        refreshTimeTable();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        next_lecture_img = (ImageView) view.findViewById(R.id.next_lecture_img);
        // Forward arrow: steps ahead only while index+1 is within the list. With 6 lectures, index
        // 5 is the last reachable value.
        next_lecture_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(timeTableClasses!=null){
                        if(first_lecture_index!=-1){
                            if((first_lecture_index+1) < timeTableClasses.size()) {
                                first_lecture_index++;
                            }
                        }
                        refreshTimeTable();
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        student_count = (TextView) view.findViewById(R.id.student_count);
        student_count.setTypeface(font1);
        total_present = (TextView) view.findViewById(R.id.total_present);
        total_present.setTypeface(font1);
        total_absent = (TextView) view.findViewById(R.id.total_absent);
        total_absent.setTypeface(font1);
        total_late = (TextView) view.findViewById(R.id.total_late);
        total_late.setTypeface(font1);
        total_halfday = (TextView) view.findViewById(R.id.total_halfday);
        total_halfday.setTypeface(font1);
        class_name_tv = (TextView) view.findViewById(R.id.class_name_tv);

        // Profile header views. The profile and school-name taps below also switch the pager like
        // the other tiles.
        imageView_round = (ImageView) view.findViewById(R.id.imageView_round);
        teacher_profile = (LinearLayout) view.findViewById(R.id.tchprofile);
        teacher_name_tv = (TextView) view.findViewById(R.id.teacher_name_tv);
        class_name = (TextView) view.findViewById(R.id.class_name);


        teacher_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Helper.setPri_title("Profile");
                MainActivityTeacher.icon_no = 0;
                disableActivityMenus();
                adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                adapter.addFragment(new Fragment_Teacher_Profile(),"My Profile");
                viewPager.setAdapter(adapter);
            }
        });

        school_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.setPri_title("About School");
                MainActivityTeacher.icon_no = 0;
                disableActivityMenus();
                adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                adapter.addFragment(new Fragment_About_School(),"About School");
                // The grow_middle animation starts on the pager before the About School adapter is
                // set, so the new screen appears while the pager animates.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                viewPager.startAnimation(animation);

                viewPager.setAdapter(adapter);
            }
        });

        // Login and the dashboard load both store the name and class under these keys.
        if (sPref.getString("teacher_name","").equalsIgnoreCase("")){

            // Fills the header from the values the last dashboard load saved, until the new reply
            // overwrites them in loadDashboardData.
            teacher_name_tv.setText(sPref.getString("teacher_name",""));

            class_name.setText(sPref.getString("ClsTchrStandard","")+" "+sPref.getString("ClsTchrDivision",""));

        }
        else {
            teacher_name_tv.setText(sPref.getString("teacher_name", ""));

            class_name.setText(sPref.getString("ClsTchrStandard", "") + " " + sPref.getString("ClsTchrDivision", ""));
        }
        // The picture URL is SchoolHelper.backend_path, then the profilepic_path resource, then
        // the static image path. Picasso shows the user drawable while it loads.
        String path = SchoolHelper.backend_path+ getResources().getString(R.string.profilepic_path)+  Teacher.getImage_path();
        Picasso.with(getActivity()).load(path).placeholder(R.drawable.user).into(imageView_round);
    }

    /**
     * Sets std_div_id and the class labels from Teacher's static class list and count. It must run
     * after loadDashboardData has refreshed those statics and before initDashboard, which looks
     * data up by the id this sets.
     */
    public void classTeacher(){
        if(Teacher.getClass_teacher_count() > 1){

            // With several classes, the first class in server order is the default. The report
            // fragment's static index is set to 0 to match.
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            // The class name is taken from the remark-count list at the same position. This needs
            // the Attendance array and the ClassTeacher array to list classes in the same order.
            class_name_nw = teacherDashboardData.getRemarkcountdata().get(0).getClassname();
            class_name.setText(" " + Teacher.getClassTeacherClassDatas().get(0).getStd_name()+" "+Teacher.getClassTeacherClassDatas().get(0).getDiv_name());
            class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(0).getStd_name() +" "+Teacher.getClassTeacherClassDatas().get(0).getDiv_name() + " Attendance");
            Fragment_Class_Report.selected_std_div_index = 0;
            class_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_month_picker);

                        TextView title_tv = (TextView) dialog.findViewById(R.id.title_tv);
                        title_tv.setText("Select Class");
                        final ListView month_lv = (ListView) dialog.findViewById(R.id.month_lv);
                        // Reuses the month-picker dialog layout as a class list. ArrayAdapter
                        // shows each ClassTeacherClassData through its toString.
                        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.dialog_month_picker_text, Teacher.getClassTeacherClassDatas());
                        month_lv.setAdapter(adapter);
                        dialog.show();
                        month_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                                try {
                                    class_name_tv.setText("Class " + Teacher.getClassTeacherClassDatas().get(index).getStd_name() +" "+Teacher.getClassTeacherClassDatas().get(index).getDiv_name() + " Attendance");
                                    class_name.setText(" "+Teacher.getClassTeacherClassDatas().get(index).getStd_name() +" "+Teacher.getClassTeacherClassDatas().get(index).getDiv_name());
                                    std_div_id = Teacher.getClassTeacherClassDatas().get(index).getStd_div_id();
                                    class_name_nw = teacherDashboardData.getRemarkcountdata().get(index).getClassname();
                                    dialog.dismiss();
                                    Fragment_Class_Report.selected_std_div_index = index;
                                    initDashboard();
                                }catch (Exception e) {
                                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        dialog.setCancelable(true);
                    }catch (Exception e) {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if(Teacher.getClass_teacher_count() == 1){
            std_div_id = Teacher.getClassTeacherClassDatas().get(0).getStd_div_id();
            class_name_tv.setCompoundDrawables(null, null, null, null);

        }
    }

    /**
     * Runs the dashboard GET off the main thread and passes the raw body to loadDashboardData on
     * the main thread. Arguments are the base url and the date string.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog;
        public DashBoardLoader() {
            // A progress dialog covers the load. Dismissing it cancels the task with interruption,
            // and under AsyncTask rules a task cancelled before it finishes skips onPostExecute.
            dialog = new SchoolStuffDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });

        }
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            StringBuffer data = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                // Appends the date and the static teacher id as query parameters. It overwrites
                // only args[0], not the url field.
                args[0] = args[0]+"?"+"date="+args[1]+"&"+"tchrid="+Teacher.getTeacher_id();
                SchoolStuff.log("dashboard",""+args[0]);
                httpGet.setURI(new URI(args[0]));
                HttpResponse response = httpClient.execute(httpGet);
                // Reads the body line by line and joins the lines with no separators, which JSON
                // parsing does not need.
                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = rd.readLine()) != null) {
                    data.append(line);
                }
                rd.close();
            }  catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // Returning from finally means every failure still delivers a string, perhaps
                // empty or cut short. loadDashboardData then fails to parse it and falls back to
                // resetDashboard with the no-internet toast.
                return data.toString();
            }
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // A dashboard left before the reply came has no context to show it in.
            if (!isAdded())
                return;
            // The profile card is shown after parsing whether parsing succeeded or not.
            loadDashboardData(s);

            teacher_profile.setVisibility(View.VISIBLE);
            profile_cardview.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
            profile_cardview.setAnimation(animation);
        }
    }

    /**
     * Parses one dashboard reply. The Loginvm, Attendance and ClassTeacher keys are required,
     * because getJSONObject and getJSONArray throw when they are missing, and any throw leads to
     * resetDashboard and a toast.
     */
    private void loadDashboardData(String s) {
        try {
            JSONObject jsonobj = new JSONObject(s);
            ArrayList<ReportAttendanceBarData> dateAttendanceData = new ArrayList<>();
            ArrayList<ReportAttendanceBarData> monthAttendanceData = new ArrayList<>();
            ArrayList<RemarkCount> remarkcountdata = new ArrayList<>();
            // Fresh containers each time, so classes, counts and gallery from an earlier date
            // never mix with this reply.
            teacherDashboardData = new TeacherDashboardData();
            classTeacherClassDatas = new ArrayList<>();
            Log.e("Counts"," "+jsonobj);

            JSONObject logobj = jsonobj.getJSONObject("Loginvm");
            Log.e("Logvm"," "+logobj);

            // Name clean-up: hyphens become spaces, for example "first-last" becomes "first last".
            // Otherwise every "null" substring becomes a space. A name with neither is stored as
            // sent.
            if (logobj.optString("TeacherName").contains("-")){
                String names = logobj.optString("TeacherName").replaceAll("-"," ");
                editor.putString("teacher_name",names);
            }
            else if (logobj.optString("TeacherName").contains("null")){
                String names = logobj.optString("TeacherName").replaceAll("null"," ");
                editor.putString("teacher_name",names);
            }
            else {
                editor.putString("teacher_name",logobj.optString("TeacherName"));
            }

            // These keys are committed before the rest is parsed, so they persist even if a later
            // step throws.
            editor.putString("teacher_id",logobj.optString("TeacherId"));
            editor.putString("image_path",logobj.optString("ProfilePic"));
            editor.putString("class_teacher_count",logobj.optString("ClassTeacherCount"));
            classteachercount = logobj.optString("ClassTeacherCount");
            editor.commit();

            Log.e("class_teacher->>>","  \n "+logobj);

            // Only when the count string is exactly "0" are the top-level totals read. Class
            // teachers take their counts from each Attendance entry instead.
            if(classteachercount.equalsIgnoreCase("0")){
                teacherDashboardData.setHwCount(jsonobj.optString("HomeworkCount"));
                teacherDashboardData.setRemarksCount(jsonobj.optString("RemarkCount"));
                teacherDashboardData.setMessageCount(jsonobj.optString("PrincipalMessage"));
            }
            // Each Attendance entry yields three records: the day's counts and the month's
            // percentages, both keyed by StandardDivId, and the homework, remark and message
            // counts keyed by StandardName.
            JSONArray jsonArray = jsonobj.getJSONArray("Attendance");
            if(jsonArray.length() > 0){
                for(int i = 0; i<= jsonArray.length()-1; i++){
                    JSONObject attendanceObject = jsonArray.getJSONObject(i);
                    Log.e("Attendance Object->>","  \n "+attendanceObject);
                    ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
                    reportAttendanceBarData.setStd_div_id(attendanceObject.optString("StandardDivId"));
                    reportAttendanceBarData.setTotal_students(attendanceObject.optString("TotalStudents"));
                    reportAttendanceBarData.setPresent(attendanceObject.optString("Present_Date"));
                    reportAttendanceBarData.setAbsent(attendanceObject.optString("Absent_Date"));
                    reportAttendanceBarData.setLate(attendanceObject.optString("Late_Date"));
                    reportAttendanceBarData.setHalfday(attendanceObject.optString("HalfDay_Date"));
                    dateAttendanceData.add(reportAttendanceBarData);
                    // The same list is handed to the setter on every pass, so after the loop it
                    // holds every entry.
                    teacherDashboardData.setDateAttendanceData(dateAttendanceData);

                    reportAttendanceBarData = new ReportAttendanceBarData();
                    reportAttendanceBarData.setStd_div_id(attendanceObject.optString("StandardDivId"));
                    reportAttendanceBarData.setPresent(attendanceObject.optString("Present_Percent"));
                    reportAttendanceBarData.setAbsent(attendanceObject.optString("Absent_Percent"));
                    reportAttendanceBarData.setLate(attendanceObject.optString("Late_Percent"));
                    reportAttendanceBarData.setHalfday(attendanceObject.optString("HalfDay_Percent"));
                    // NoOfDays uses getString while the other fields use optString, so an entry
                    // without it throws and the whole load is reset.
                    reportAttendanceBarData.setTotal_days(attendanceObject.getString("NoOfDays"));
                    reportAttendanceBarData.setTotal_students(attendanceObject.optString("TotalStudents"));
                    monthAttendanceData.add(reportAttendanceBarData);
                    teacherDashboardData.setMonthAttendanceData(monthAttendanceData);

                    RemarkCount remarkCount = new RemarkCount();
                    remarkCount.setHwCount(attendanceObject.optString("HomeworkCount"));
                    remarkCount.setRemarksCount(attendanceObject.optString("RemarkCount"));
                    remarkCount.setMessageCount(attendanceObject.optString("PrincipalMessage"));
                    remarkCount.setClassname(attendanceObject.optString("StandardName"));
                    remarkcountdata.add(remarkCount);
                    teacherDashboardData.setRemarkcountdata(remarkcountdata);

                    // Each entry's gallery list replaces the previous one, so only the gallery of
                    // the last Attendance entry is kept.
                    JSONArray jsonArray_gallery = attendanceObject.getJSONArray("Gallery");
                    ArrayList<GalleryData> galleryDatas = new ArrayList<>();
                    for(int k = 0; k< jsonArray_gallery.length() ; k++){
                        GalleryData galleryData = new GalleryData();
                        JSONObject galleryObject = jsonArray_gallery.getJSONObject(k);
                        galleryData.setTitle(galleryObject.optString("Title"));
                        galleryData.setDate(galleryObject.optString("Date"));
                        JSONArray jsonArray_img = galleryObject.getJSONArray("Image");
                        ArrayList<String> imgs = new ArrayList<>();
                        for(int j =0 ; j < jsonArray_img.length(); j++){
                            // Spaces in image names become %20 so the names can go straight into
                            // URLs.
                            imgs.add(jsonArray_img.getJSONObject(j).optString("ImageName").replace(" ","%20"));
                        }
                        galleryData.setImage_list(imgs);
                        galleryDatas.add(galleryData);
                    }
                    teacherDashboardData.setGalleryDatas(galleryDatas);
                }
            }
            JSONArray classtchr = jsonobj.getJSONArray("ClassTeacher");
            Log.e("Class Teacher----","  \n "+classtchr);
            if(classtchr.length()>0){
                for(int i = 0;i <= classtchr.length()-1 ; i++){
                    Log.e("array->"," "+i);
                    JSONObject jsonobj1 = classtchr.getJSONObject(i);


                    ClassTeacherClassData c = new ClassTeacherClassData();

                    c.setStd_id(jsonobj1.optString("ClsTchrStadId"));
                    c.setStd_name(jsonobj1.optString("ClsTchrStandard"));
                    c.setDiv_id(jsonobj1.optString("ClsTchrDivId"));
                    c.setDiv_name(jsonobj1.optString("ClsTchrDivision"));
                    c.setStd_div_id(jsonobj1.optString("ClsTchrStadDivId"));
                    classTeacherClassDatas.add(c);
                    // Each class is also written to the local database through updateClass.
                    dbHandler.updateClass(c);

                    // These keys are overwritten on each pass, so after the loop they hold the
                    // last class. That is the class the header shows at startup and just below.
                    editor.putString("ClsTchrStadDivId",jsonobj1.optString("ClsTchrStadDivId"));
                    editor.putString("ClsTchrStandard",jsonobj1.optString("ClsTchrStandard"));
                    editor.putString("ClsTchrDivision",jsonobj1.optString("ClsTchrDivision"));
                    editor.commit();
                }
            }

            teacher_name_tv.setText(sPref.getString("teacher_name",""));

            class_name.setText(sPref.getString("ClsTchrStandard","")+" "+sPref.getString("ClsTchrDivision",""));

            Teacher.setTeacher_name(sPref.getString("teacher_name",""));
            Teacher.setTeacher_id(sPref.getString("teacher_id",""));
            Teacher.setImage_path(sPref.getString("image_path",""));
            // The saved count string goes through parseInt. An empty or non-numeric value throws
            // NumberFormatException, which lands in the generic catch and resets the dashboard.
            Teacher.setClass_teacher_count(Integer.parseInt(sPref.getString("class_teacher_count","")));
            Teacher.setClassTeacherClassDatas(classTeacherClassDatas);


            // The order matters: the Teacher statics above must be set before classTeacher picks
            // the class, and classTeacher before initDashboard looks the class up.
            classTeacher();

            initDashboard();
        }catch (JSONException e){
            resetDashboard();
            Toast.makeText(getContext(),getResources().getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            resetDashboard();
            Toast.makeText(getContext(),getResources().getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Renders parsed data for the selected class. It also runs again after each class pick, so it
     * resets its counters and rebuilds the flipper each time instead of adding to them.
     */
    private void initDashboard(){
        try {
            // The timetable is recomputed against the current clock on every render.
            initTimeTable();
            // Visibility by class-teacher count: 0 hides the attendance sections, 1 shows them
            // without the class selector, more than 1 also shows the selector. A negative count
            // takes the last branch.
            if(Teacher.getClass_teacher_count() == 0){
                attendance_ll.setVisibility(View.GONE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                class_teacher_title.setVisibility(View.GONE);
            }
            else if(Teacher.getClass_teacher_count() > 1)
            {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.VISIBLE);
                class_teacher_title.setVisibility(View.VISIBLE);
            }
            else if(Teacher.getClass_teacher_count() == 1)
            {
                attendance_ll.setVisibility(View.VISIBLE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
                class_teacher_title.setVisibility(View.VISIBLE);

            }
            else {
                attendance_ll.setVisibility(View.GONE);
                select_class_ll.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
            }

            hw_counter = 0;
            remark_counter = 0;
            message_counter =0;
                if(Teacher.getClass_teacher_count() != 0) {
                    // Bars are sized in dp. A top margin of (100 - percent) dp leaves a bar filled
                    // to that percent, so with density 2 a 75% bar gets a margin of 25 × 2 = 50
                    // px.
                    final float scale = getResources().getDisplayMetrics().density;

                    // A 100 dp margin is the zero-percent start of the animation.
                    int pixels = (int) (100 * scale);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                    params.setMargins(0, pixels, 0, 0);
                    present_per.setLayoutParams(params);

                    LinearLayout.LayoutParams param_r = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                    params.setMargins(0, pixels, 0, 0);
                    absent_per.setLayoutParams(param_r);

                    LinearLayout.LayoutParams params_3 = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                    params.setMargins(0, pixels, 0, 0);
                    late_per.setLayoutParams(params_3);

                    LinearLayout.LayoutParams params_4 = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                    params.setMargins(0, pixels, 0, 0);
                    halfday_per.setLayoutParams(params_4);

                    p_counter = a_counter = l_counter = hd_counter = total_student_counter = total_p_counter = total_a_counter = total_l_counter = total_hd_counter = 0;
                    // The lookup is by std_div_id and a miss returns a fresh record. NoOfDays "0"
                    // forces the four percentages to 0. Otherwise each percent string is rounded,
                    // for example "66.67" becomes 67.
                    ReportAttendanceBarData reportAttendanceBarData = getMonthAttendanceData(std_div_id);
                    if (!reportAttendanceBarData.getTotal_days().equalsIgnoreCase("0")) {
                        p_count = (int) Math.round(Double.parseDouble(reportAttendanceBarData.getPresent()));
                        a_count = (int) Math.round(Double.parseDouble(reportAttendanceBarData.getAbsent()));
                        late_count = (int) Math.round(Double.parseDouble(reportAttendanceBarData.getLate()));
                        hd_count = (int) Math.round(Double.parseDouble(reportAttendanceBarData.getHalfday()));
                    } else {
                        p_count = a_count = late_count = hd_count = 0;
                    }
                    reportAttendanceBarData = getDateAttendanceData(std_div_id);
                    // The day counts go through Integer.parseInt, so the server must send whole
                    // numbers here. A decimal or empty string throws, and the catch at the end
                    // skips the rest of this method.
                    total_student_count = Integer.parseInt(reportAttendanceBarData.getTotal_students());
                    total_p_count = Integer.parseInt(reportAttendanceBarData.getPresent());
                    total_a_count = Integer.parseInt(reportAttendanceBarData.getAbsent());
                    total_l_count = Integer.parseInt(reportAttendanceBarData.getLate());
                    total_hd_count = Integer.parseInt(reportAttendanceBarData.getHalfday());

                    SimpleDateFormat sdf = new SimpleDateFormat("LLL ''yy");
                    month_name.setText(sdf.format(date) + " Trend");

                    // animates the bars and counters up to their values, one step every 15 ms
                    final Handler handler_attendance = new Handler();
                    // The runnable runs once at once, then re-posts itself every 15 ms until all
                    // nine counters pass their targets. Each tick moves each unfinished counter by
                    // one, so a class of 40 students needs 41 ticks, about 615 ms.
                    new Runnable() {
                        @Override
                        public void run() {
                            // The test is <= so the last value shown equals the target. A target
                            // of 67 shows 0% through 67%, and the counter ends at 68.
                            if (p_counter <= p_count) {
                                present_per.setText("" + p_counter + "%");

                                int pixels = (int) ((100 - p_counter) * scale);

                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                                param.setMargins(0, pixels, 0, 0);
                                present_per.setLayoutParams(param);
                                p_counter++;
                            }
                            if (a_counter <= a_count) {
                                absent_per.setText("" + a_counter + "%");

                                int pixels = (int) ((100 - a_counter) * scale);
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                                param.setMargins(0, pixels, 0, 0);
                                absent_per.setLayoutParams(param);
                                a_counter++;
                            }
                            if (l_counter <= late_count) {
                                late_per.setText("" + l_counter + "%");

                                int pixels = (int) ((100 - l_counter) * scale);
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                                param.setMargins(0, pixels, 0, 0);
                                late_per.setLayoutParams(param);
                                l_counter++;
                            }
                            if (hd_counter <= hd_count) {
                                halfday_per.setText("" + hd_counter + "%");

                                int pixels = (int) ((100 - hd_counter) * scale);
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                                param.setMargins(0, pixels, 0, 0);
                                halfday_per.setLayoutParams(param);
                                hd_counter++;
                            }

                            if (total_student_counter <= total_student_count) {
                                // Post-increment shows the current value and then advances, so the
                                // last text shown is exactly the total.
                                student_count.setText("" + total_student_counter++);
                            }
                            if (total_p_counter <= total_p_count) {
                                total_present.setText("" + total_p_counter++);
                            }
                            if (total_a_counter <= total_a_count) {
                                total_absent.setText("" + total_a_counter++);
                            }
                            if (total_l_counter <= total_l_count) {
                                total_late.setText("" + total_l_counter++);
                            }
                            if (total_hd_counter <= total_hd_count) {
                                total_halfday.setText("" + total_hd_counter++);
                            }

                            // Once every counter is past its target, the runnable stops
                            // re-posting. removeCallbacks only clears anything still queued.
                            if (p_counter > p_count && a_counter > a_count && l_counter > late_count && hd_counter > hd_count && total_student_counter > total_student_count && total_p_counter > total_p_count && total_a_counter > total_a_count && total_l_counter > total_l_count && total_hd_counter > total_hd_count) {
                                handler_attendance.removeCallbacks(this);
                            } else {
                                handler_attendance.postDelayed(this, 15);
                            }
                        }
                    }.run();
                }

                // With several classes, counts come from the entry whose StandardName matches
                // class_name_nw. parseInt throws if a value is missing, as it can be on a fresh
                // record from a miss.
                if(Teacher.getClass_teacher_count() > 1 ){
                    RemarkCount remarkCount = getRemarkCount(class_name_nw);
                    remark_count = Integer.parseInt(remarkCount.getRemarksCount());
                    hw_count = Integer.parseInt(remarkCount.getHwCount());
                    message_count = Integer.parseInt(remarkCount.getMessageCount());

                    remark_count_tv.setText(" "+remark_count);
                    hw_count_tv.setText(" "+hw_count);
                    message_count_tv.setText(" "+message_count);
                }
                else if(Teacher.getClass_teacher_count() == 1){
                    // With one class the lookup result is not used. The counts come from the first
                    // remark-count entry.
                    getRemarkCount(class_name_nw);
                    hw_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getHwCount());
                    remark_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getRemarksCount());
                    message_count = Integer.parseInt(teacherDashboardData.getRemarkcountdata().get(0).getMessageCount());

                    hw_count_tv.setText(" "+hw_count);
                    remark_count_tv.setText(" "+remark_count);
                    message_count_tv.setText(" "+message_count);
                }
                else {
                    // A teacher who is no class teacher gets the top-level totals parsed when the
                    // count was "0".
                    hw_count = Integer.parseInt(teacherDashboardData.getHwCount());
                    remark_count = Integer.parseInt(teacherDashboardData.getRemarksCount());
                    message_count = Integer.parseInt(teacherDashboardData.getMessageCount());

                    hw_count_tv.setText(" "+hw_count);
                    remark_count_tv.setText(" "+remark_count);
                    message_count_tv.setText(" "+message_count);
                }

            // Only the first album is shown. Its images fade in over 2.5 s and flip automatically
            // every 10 s.
            if(teacherDashboardData.getGalleryDatas().size()>0){
                Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                in.setDuration(2500);
                viewFlipper.setInAnimation(in);
                Animation out = AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out);
                viewFlipper.setOutAnimation(out);
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);
                gallery_ll.setVisibility(View.VISIBLE);

                gallery_name.setText(teacherDashboardData.getGalleryDatas().get(0).getTitle());
                // Old images are removed first, so rerunning after a class pick or a new date does
                // not stack images.
                viewFlipper.removeAllViews();
                for (int i = 0; i < teacherDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView gallery_imgs = new ImageView(getContext());
                    gallery_imgs.setScaleType(ImageView.ScaleType.FIT_XY);
                    DbHandler dbHandler = new DbHandler(getContext());
                    // Gallery URLs start from the backend path stored in the local database, not
                    // SchoolHelper.backend_path used for the profile picture.
                    String path = (dbHandler.getSchoolBackendPath()+ getResources().getString(R.string.gallery_path)+teacherDashboardData.getGalleryDatas().get(0).getImage_list().get(i)).replace(" ","%20");
                    UrlImageViewHelper.setUrlDrawable(gallery_imgs, path, R.drawable.loading_image);
                    viewFlipper.addView(gallery_imgs);
                }
                viewFlipper.startFlipping();
            }
            else {
                gallery_ll.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the server-backed sections in their empty state. It runs at creation before any reply
     * and after any parse failure.
     */
    private void resetDashboard(){
        try {
            attendance_ll.setVisibility(View.GONE);
            select_class_ll.setVisibility(View.GONE);
            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");
            gallery_ll.setVisibility(View.GONE);
        }catch (Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Finds today's lectures in the local database and picks the one to show as current, then
     * renders through refreshTimeTable.
     */
    private void initTimeTable(){
        try {

            first_lecture_index = -1;
            // EEEE gives the full weekday name in the default locale. That name is the database
            // key, so the stored timetable must use the same names.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            String weekday = sdf.format(new Date());
            weekday_tv.setText(weekday);
            timeTableClasses = new DbHandler(getContext()).getTimeTableOfDay(weekday);
            if(timeTableClasses.size()>0){
                // Starts at 0 so the loop below has a value even before it decides.
                first_lecture_index = 0;
                Date date = new Date();

                // Rules for the current index: before a lecture starts (before the first one, or in
                // a break) it is that lecture; inside a lecture's [start, end) it is that lecture;
                // after the last one it is -1. For lectures 9:00–9:40 and 10:00–10:40, 8:30 gives
                // 0, 9:50 gives 1 and 10:50 gives -1.
                for(int i = 0; i<timeTableClasses.size(); i++){
                    // Each lecture's start and end become full Date values on the date of that
                    // weekday, so they can be compared with now in milliseconds.
                    Date start = DateUtility.getDateFromString(DateUtility.getDateStringDDMMYYYY(DateUtility.getDateFromWeekdayName(weekday)), "/", timeTableClasses.get(i).getStartTime());
                    Date end = DateUtility.getDateFromString(DateUtility.getDateStringDDMMYYYY(DateUtility.getDateFromWeekdayName(weekday)), "/", timeTableClasses.get(i).getEndTime());
                    if(date.getTime() < start.getTime()){
                        first_lecture_index = i;
                        break;
                    }
                    else if(date.getTime() >= start.getTime() && date.getTime() < end.getTime()){
                        first_lecture_index = i;
                        break;
                    }else if(i==timeTableClasses.size()-1){
                        first_lecture_index = -1;
                    }
                }
                // With no lectures refreshTimeTable is not called, so the lecture labels keep
                // whatever they showed before and the index stays -1.
                refreshTimeTable();
            }
        }catch (Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the current and next lecture for first_lecture_index. The next lecture is always the
     * following entry and is null at the last one.
     */
    private void refreshTimeTable(){
        // At -1 the stored lectures are not updated. Whatever is left in teacherDashboardData is
        // drawn below and then overwritten by the end-of-day block.
        if(first_lecture_index!=-1){
            // The timetable tile is hidden whenever a lecture can be shown.
            timetable_ll.setVisibility(View.GONE);
            teacherDashboardData.setCurrentLecture(timeTableClasses.get(first_lecture_index));
            if(first_lecture_index+1 < timeTableClasses.size()) {
                teacherDashboardData.setNextLecture(timeTableClasses.get(first_lecture_index + 1));
            }
            else {
                teacherDashboardData.setNextLecture(null);
            }
        }
        // A null lecture clears its three labels instead of leaving stale text.
        if(teacherDashboardData.getCurrentLecture()!=null){
            current_lecture_time.setText(teacherDashboardData.getCurrentLecture().getStartTime()+"\n"+teacherDashboardData.getCurrentLecture().getEndTime());
            current_lecture_subject.setText(teacherDashboardData.getCurrentLecture().getSubjectName());
            current_lecture_class.setText(teacherDashboardData.getCurrentLecture().getStandardName()+" "+teacherDashboardData.getCurrentLecture().getStandardDiv());
        }
        else {
            current_lecture_time.setText("");
            current_lecture_subject.setText("");
            current_lecture_class.setText("");
        }
        if(teacherDashboardData.getNextLecture()!=null){
            next_lecture_time.setText(teacherDashboardData.getNextLecture().getStartTime()+"\n"+teacherDashboardData.getNextLecture().getEndTime());
            next_lecture_subject.setText(teacherDashboardData.getNextLecture().getSubjectName());
            next_lecture_class.setText(teacherDashboardData.getNextLecture().getStandardName()+" "+teacherDashboardData.getNextLecture().getStandardDiv());
        }
        else {
            next_lecture_time.setText("");
            next_lecture_subject.setText("");
            next_lecture_class.setText("");
        }
        // Arrow visibility is set here, and the -1 block below may hide both arrows again.
        toggleNextPrevButtons();

        // At -1 with lectures present, the current card shows the School Day Ends message with its
        // time and subject hidden. In both cases the next card gets the smile background and is
        // cleared, and both arrows are hidden.
        if(first_lecture_index==-1){
            if(timeTableClasses.size()>0) {
                current_lecture_class.setText("\nSchool Day\nEnds");
                current_lecture_class.setTextSize(17);
                current_lecture_subject.setVisibility(View.GONE);
                current_lecture_time.setVisibility(View.GONE);
            }
            next_lecture_ll.setBackground(getResources().getDrawable(R.drawable.smile_icon));
            next_lecture_time.setText("");
            next_lecture_class.setText("");
            next_lecture_subject.setText("");
            next_lecture_img.setVisibility(View.INVISIBLE);
            previous_lec_img.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The back arrow shows only when there is an earlier lecture, and the forward arrow only when
     * index+1 is still in the list. At -1 with lectures the forward test passes, but
     * refreshTimeTable hides it right after.
     */
    private void toggleNextPrevButtons(){
        try {
            if(first_lecture_index > 0){
                previous_lec_img.setVisibility(View.VISIBLE);
            }
            else {
                previous_lec_img.setVisibility(View.INVISIBLE);
            }
            if((first_lecture_index+1) < timeTableClasses.size()){
                next_lecture_img.setVisibility(View.VISIBLE);
            }
            else {
                next_lecture_img.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-insensitive linear search of the month records by class id. A null id never matches,
     * because equalsIgnoreCase(null) is false, so the caller gets a fresh record.
     */
    private ReportAttendanceBarData getMonthAttendanceData(String std_div_id){
        ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null && teacherDashboardData.getMonthAttendanceData() != null) {
                for (int i = 0; i < teacherDashboardData.getMonthAttendanceData().size(); i++) {
                    if (teacherDashboardData.getMonthAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        return teacherDashboardData.getMonthAttendanceData().get(i);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return reportAttendanceBarData;
    }

    /**
     * A null classname never matches, so the fresh RemarkCount is returned.
     */
    private RemarkCount getRemarkCount(String classname){
        RemarkCount remarkCount = new RemarkCount();
        try {
            if (teacherDashboardData != null && teacherDashboardData.getRemarkcountdata() != null) {
                for (int i = 0; i < teacherDashboardData.getRemarkcountdata().size(); i++) {
                    // The match is against the class name, not an id. Callers pass class_name_nw.
                    // A miss returns a fresh RemarkCount.
                    if (teacherDashboardData.getRemarkcountdata().get(i).getClassname().equalsIgnoreCase(classname)) {
                        return teacherDashboardData.getRemarkcountdata().get(i);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return remarkCount;
    }

    /**
     * Same search as getMonthAttendanceData, over the day counts. A miss returns a fresh record,
     * whose fields initDashboard then passes to parseInt.
     */
    private ReportAttendanceBarData getDateAttendanceData(String std_div_id){
        ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
        try {
            if (teacherDashboardData != null && teacherDashboardData.getDateAttendanceData() != null) {
                for (int i = 0; i < teacherDashboardData.getDateAttendanceData().size(); i++) {
                    if (teacherDashboardData.getDateAttendanceData().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        return teacherDashboardData.getDateAttendanceData().get(i);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return reportAttendanceBarData;
    }
    /**
     * Run by every tile before it leaves the dashboard. It hides the toolbar date and refresh
     * controls and sends a broadcast with the reload action.
     */
    private void disableActivityMenus(){
        try {
            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);
        }catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the standard and division joined by a space for a class id, or an empty string when
     * the id is not found or the list is null.
     */
    private String getClassName(String std_div_id){
        String cls_name = "";
        try {
            if (Teacher.getClassTeacherClassDatas() != null) {
                for (int i = 0; i < Teacher.getClassTeacherClassDatas().size(); i++) {
                    if (Teacher.getClassTeacherClassDatas().get(i).getStd_div_id().equalsIgnoreCase(std_div_id)) {
                        return Teacher.getClassTeacherClassDatas().get(i).getStd_name() + " " + Teacher.getClassTeacherClassDatas().get(i).getDiv_name();
                    }
                }
            }
        }catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return cls_name;
    }

    /**
     * Called by ForceUpdateChecker with the store URL. Touching outside does not close the dialog,
     * but the no button dismisses it, and the update button opens the URL.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        App_update_dialog = new Dialog(getActivity());
        App_update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        App_update_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        App_update_dialog.setCanceledOnTouchOutside(false);
        App_update_dialog.setContentView(R.layout.update_dialog);

        Button no_btn = (Button)App_update_dialog.findViewById(R.id.no_btn);
        Button btn_ok = (Button)App_update_dialog.findViewById(R.id.update_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App_update_dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectStore(updateUrl);
            }
        });
        App_update_dialog.show();
    }

    /**
     * Opens the URL with ACTION_VIEW in a new task. If no app can handle it, startActivity throws
     * ActivityNotFoundException, which nothing here catches.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
