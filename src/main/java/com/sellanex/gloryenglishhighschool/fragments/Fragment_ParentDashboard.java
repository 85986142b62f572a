/*
 * Builds the parent's dashboard for the child picked in parentDetails and routes the parent from
 * it to the other parent pages. On creation it binds views and shows placeholders, starts the
 * profile-score request, loads the weekly timetable into the local database when none is stored,
 * then requests the dashboard for the current day. The reply is parsed into parentDashboardData,
 * and initDashboard animates the attendance bars, the homework/remark/message counters and a
 * gallery slideshow from it. Tiles and rows swap the shared pager's adapter for another fragment
 * after hiding the toolbar icons. Tapping the round photo runs capture or pick, then a square
 * crop, then upload.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.UpdateApp.ForceUpdateChecker;
import com.sellanex.gloryenglishhighschool.UpdateApp.SchoolStuffApp;
import com.sellanex.gloryenglishhighschool.activity.MainActivityParent;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.dlogic.NotificationData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDashboardData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.ParentProfileCompletionData;
import com.sellanex.gloryenglishhighschool.dlogic.ReportAttendanceBarData;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.fileManager.FileManager;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.FileUploader;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives ForceUpdateChecker's callback, which onCreateView triggers at most once each time
 * the stored check_update flag is set to the true string.
 */
public class Fragment_ParentDashboard extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener {

    //setting tool bar icons  --- finding the toolbar views , & making them invisible
    //showing drawer icon appearing
    private TextView toolbar_title , toolbar_date , toolbar_notification , toolbar_refresh , toolbar_noti_badge;
    /**
     * Tile that opens the monthly report page when tapped.
     */
    private LinearLayout month_attendance_ll;
    /**
     * Set in findComponents from the selected child's data and shown on the profile card; the
     * three fields starting with s_ below are not assigned anywhere in this class.
     */
    private String user_name =  null;
    private String roll_no = null;
    private String classdiv_name = null;

    private TextView profile_percent,profile_info_icon ;
    private LinearLayout profile_info;
    /**
     * Built once in findComponents, shown by the profile_info and profile_info_icon taps, and
     * dismissed when one of its rows is tapped; its list is filled by ProfileData.
     */
    private Dialog profile_dialog;
    private ListView Profile_info_list;
    private ProgressBar progressBar;
    /**
     * Created fresh each time onUpdateNeeded runs; only its no button dismisses it because outside
     * touches are disabled.
     */
    private Dialog App_update_dialog;
    private DbHandler dbHandler;
    /**
     * Alexandria face from the assets, applied to the homework, remark and message counters;
     * findComponents declares a local Font Awesome typeface with the same name for the icon
     * labels.
     */
    private Typeface font;
    private TextView date_tv ;
    private CardView profile_cardview;
    /**
     * Day the dashboard shows; starts as the moment of creation and is replaced by the picked day
     * in the toolbar date picker.
     */
    private Date date;
    private DatePickerDialog datePickerDialog;
    private ViewPager viewPager ;
    /**
     * Replaced with a new one-page adapter on every navigation tap, then handed to the activity's
     * pager, which is how this fragment leaves the dashboard.
     */
    private ViewPagerAdapter adapter;
    private TextView student_name_tv,school_name_tv;
    private TextView rollno_icon,class_icon;
    private TextView is_tv;
    private TextView rollno_name,class_name,date_title_tv;
    /**
     * Starts empty and is replaced by a new object on each successful parse in loadDashboardData;
     * initDashboard reads only this object.
     */
    private ParentDashboardData parentDashboardData;
    private TextView next_lecture_subject, current_lecture_subject;
    private TextView next_lecture_time, current_lecture_time;
    private LinearLayout timetable_ll,gallery_ll;
    private LinearLayout next_lecture_ll;
    private ImageView next_lecture_img,previous_lec_img;
    private ViewFlipper viewFlipper;
    private ParentDetails parentDetails;
    private ImageView imageView_round;
    private Resources res;
    /**
     * Private preferences file named by R.string.spref_name; holds the check_update flag and
     * receives parent_cell and standardid from each dashboard parse.
     */
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    String myValue;

    //build the url
    private String url;

    //counter & count for progress
    private  int p_count, p_counter, a_count,a_counter,l_counter, late_count, hd_counter, hd_count,hw_count, hw_counter;
    private   int remark_count, remark_counter, message_count, message_counter;
    private  TextView present_per, absent_per,late_per,halfday_per;
    private  TextView  month_name, attendance_status, gallery_name,student_name,  hw_count_tv, remark_count_tv, message_count_tv, weekday_tv;

    private LinearLayout hw_stats_ll,message_stats_ll,remarks_stats_ll,attendance_ll ;
    private BroadcastReceiver mMessageReceiver;
    private RelativeLayout date_attendance_ll;
    private FileUploader fileUploader;

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; camera
     * and gallery results themselves use codes 0 and 1.
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;
    private ArrayList<TimeTableData> timeTableClasses;
    NotificationData notificationData;
    /**
     * Profile-score endpoint without a query; ProfileCompletion appends the child's roll id.
     */
    private String profile_completion_url;
    ChildData childData;
    ArrayList<ChildData> childDataArrayList;
    private ParentProfileCompletionData profileCompletionData;
    private int first_lecture_index = -1;
    private String s_user_name;
    private String s_roll_no;
    private String s_classdiv_name;
    /**
     * Profile score in percent; stays 0 until ProfileCompletion's reply is parsed, and
     * DashBoardLoader animates the progress bar to whatever it holds at that moment.
     */
    private int profile_percentage = 0;
    /**
     * Rows for the profile dialog list; loadProfileCompletionData appends to it without clearing,
     * and ProfileData reads it by position.
     */
    ArrayList<ParentProfileCompletionData> profiledata = new ArrayList<>();



    public Fragment_ParentDashboard() {

    }

    /**
     * Order matters: findComponents must bind every view before resetDashboard and the loaders
     * touch them. Any exception, including the no-network one thrown below, skips the rest of the
     * setup and ends in a toast, but the inflated view is still returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parent_dashboard, container, false);
        try {
            dbHandler = new DbHandler(getContext());
            res = getResources();
            sPref = getActivity().getSharedPreferences(res.getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            // Reports this screen to analytics under the name in R.string.sc_parent_dashboard.
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_parent_dashboard));
            parentDashboardData = new ParentDashboardData();
            font = Typeface.createFromAsset(getContext().getAssets(),"AlexandriaFLF.ttf");
            // Captured once here; findComponents formats it into the toolbar and the date tile,
            // and the first dashboard request uses it.
            date = new Date();

            findComponents(v);
            // Shows "NO" counters and hides attendance and gallery until DashBoardLoader's reply
            // has been parsed.
            resetDashboard();

            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // Tapping the school name opens the About School page with the grow animation; icon_no
            // 0 is passed to the activity as on the other tiles that set it to 0.
            school_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.setPri_title("About School");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_About_School(), "About School");
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(fadeOut);
                    viewPager.setAdapter(adapter);
                }
            });
            int selected_child_index = parentDetails.getSelected_child_index();
            // Division id of the selected child, used only for the timetable request below.
            String studentstdid = parentDetails.getChildDatas().get(selected_child_index).getStd_div_id();
            url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_get_dashboard);
            profile_completion_url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + "/ProfileScore";

            //for profilecode
            if (!NetworkDetails.isNetworkAvailable(getContext())) {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }
            else {
                new ProfileCompletion().execute(profile_completion_url);
            }
            //end of profile code

            DbHandler dbHandler =  new DbHandler(getContext());
            // When a timetable is already stored only the dashboard is fetched; otherwise the
            // timetable is fetched first.
            if (dbHandler.isTimeTableAvailable()) {
                // Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; month
                // and day are not zero-padded here, unlike the yyyy-MM-dd text the date picker
                // sends, so month index 2 and day 5 become "-3-5".
                String requestDate = (date.getYear() + 1900) + "-" + (date.getMonth() + 1)  + "-" + date.getDate();
                new DashBoardLoader().execute(new String[]{url, requestDate});
            }else{
                // Both tasks go through AsyncTask.execute, which by default runs tasks one after
                // another, so the timetable request finishes before the dashboard request starts.
                new TimeTableLoader().execute(SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + "/GetTimeTable?StdDivId=" + studentstdid);
                String requestDate = (date.getYear() + 1900) + "-" + (date.getMonth() + 1)  + "-" + date.getDate();
                new DashBoardLoader().execute(new String[]{url, requestDate});
            }

            //check for the force update currently in use version and the latest available version
            String check_update = sPref.getString("check_update","");
            SchoolStuff.log("update", check_update);
            if(check_update.equals(getResources().getString(R.string.bool_true)))
            {
                editor.putString("check_update", getResources().getString(R.string.bool_false));
                editor.commit();
                new SchoolStuffApp().onCreate();
                // Registers this fragment as the listener; onUpdateNeeded below is what the
                // checker calls when an update is required.
                ForceUpdateChecker.with(getActivity()).onUpdateNeeded(this).check();
            }
        }
        catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }
    /**
     * Binds views from two places: toolbar views and the pager come from the host activity, the
     * rest from this fragment's layout. It also reads the selected child's name, class and roll
     * number, sets the photo, and registers the profile-photo reload receiver.
     */
    private void findComponents(View v){
        toolbar_title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText(Helper.getPri_title());
        toolbar_refresh = (TextView) getActivity().findViewById(R.id.toolbar_refresh);
        toolbar_notification = (TextView) getActivity().findViewById(R.id.toolbar_notification);
        toolbar_noti_badge = (TextView) getActivity().findViewById(R.id.notification_badge);
        toolbar_noti_badge.setVisibility(View.GONE);
        profile_cardview = (CardView) v.findViewById(R.id.profile_cardview);
        profile_cardview.setVisibility(View.GONE);
        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        toolbar_date = (TextView) getActivity().findViewById(R.id.toolbar_date);
        // Toolbar date text: two-digit day, standalone short month name and four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("dd LLL yyyy");
        //Profile completion
        progressBar = (ProgressBar)v.findViewById(R.id.simpleProgressBar);
        progressBar.setVisibility(View.GONE);
        profile_percent = (TextView) v.findViewById(R.id.profile_percent);
        profile_info = (LinearLayout) v.findViewById(R.id.profile_info);
        profile_info_icon = (TextView)v.findViewById(R.id.profile_info_icon);
        // Title-less, transparent-background dialog that closes on an outside touch; its list view
        // is looked up once here and filled later by DashBoardLoader.
        profile_dialog = new Dialog(v.getContext());
        profile_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profile_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        profile_dialog.setCanceledOnTouchOutside(true);
        profile_dialog.setContentView(R.layout.profile_dialog);
        Profile_info_list = (ListView)profile_dialog.findViewById(R.id.profile_info_list);

        toolbar_date.setText(format.format(date));
        toolbar_date.setVisibility(View.VISIBLE);

        profile_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second assignment overwrites the first, so PauseDialogAnimation is the
                // animation in effect.
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                profile_dialog.show();
            }
        });

        profile_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                profile_dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                profile_dialog.show();
            }
        });
        // Tapping the toolbar date opens a picker preset to today; a valid pick reloads the whole
        // dashboard for that day.
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Calendar currentDate = Calendar.getInstance();
                    int year = currentDate.get(Calendar.YEAR);
                    int month = currentDate.get(Calendar.MONTH);
                    int day = currentDate.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            try {
                                // The deprecated constructor wants year minus 1900 and a
                                // zero-based month, which is what the picker supplies after the
                                // subtraction; the time is local midnight.
                                Date picked_date = new Date(year - 1900, monthOfYear, dayOfMonth);
                                Date todays_date = new Date();
                                // Today's midnight is not after the current moment, so today
                                // itself is accepted; any later day is refused with a toast.
                                if(!picked_date.after(todays_date)) {
                                    //check for internet service and call from the dashboard
                                    if (!NetworkDetails.isNetworkAvailable(getContext())) {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                    else {
                                        // The shown date changes only after the network check
                                        // passes, so a failed check leaves the old day displayed.
                                        date = picked_date;
                                        SimpleDateFormat format = new SimpleDateFormat("dd LLL yyyy");
                                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                                        toolbar_date.setText(format.format(date));
                                        // Two single quotes in the pattern produce a literal
                                        // apostrophe, giving text like the short month, an
                                        // apostrophe and a two-digit year.
                                        SimpleDateFormat format1 = new SimpleDateFormat("LLL ''yy");
                                        month_name.setText(format1.format(date) + " Trend");
                                        SimpleDateFormat format3 = new SimpleDateFormat("dd LLL");
                                        date_tv.setText(format3.format(date));

                                        //call the dashboard with the latest date
                                        new DashBoardLoader().execute(new String[]{url, format2.format(date)});
                                    }
                                }else
                                {
                                    Toast.makeText(getContext(), "Can't select the future dates",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Hidden until DashBoardLoader finishes; tapping it opens the student profile page and
        // sets icon_no to 1.
        timetable_ll = (LinearLayout)v.findViewById(R.id.timetable_ll);
        timetable_ll.setVisibility(View.GONE);
        timetable_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Profile");
                    MainActivityParent.icon_no = 1;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Student_Profile(), "Profile");
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(fadeOut);
                    viewPager.setAdapter(adapter);
                }
                catch (Exception e)
                {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        gallery_ll = (LinearLayout) v.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout) v.findViewById(R.id.attendance_ll);
        month_attendance_ll =  (LinearLayout) v.findViewById(R.id.month_attendance_ll);
        // Every navigation listener below follows the same steps: set the toolbar title, set
        // MainActivityParent.icon_no, hide the toolbar icons, and replace the pager adapter with a
        // single-page adapter.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("My Report");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyReport(), "My Report");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        date_attendance_ll = (RelativeLayout)v.findViewById(R.id.date_attendance_ll);
        // Tapping the date tile opens the attendance page.
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("My Attendance");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //setting onClick listener to the homework  , message ,remark
        hw_stats_ll = (LinearLayout) v.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                    // Icon numbers passed to the activity differ per tile: 5 for homework here, 2
                    // for messages and 4 for remarks below.
                    MainActivityParent.icon_no = 5;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyHomework(), "My Homework");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        message_stats_ll = (LinearLayout) v.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("PT Connect");
                    MainActivityParent.icon_no = 2;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        remarks_stats_ll = (LinearLayout) v.findViewById(R.id.remarks_stats_ll);
        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
                    MainActivityParent.icon_no = 4;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //setting onClickListener to the viewFlipper
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        // The slideshow itself is the gallery tile; a tap opens the full gallery page.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Helper.setPri_title("Gallery");
                    MainActivityParent.icon_no = 0;
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Gallery(), "Gallery");
                    viewPager.setAdapter(adapter);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //finding the text views for the comparing the values
        weekday_tv = (TextView) v.findViewById(R.id.weekday_tv);

        month_name = (TextView) v.findViewById(R.id.month_name);
        present_per = (TextView) v.findViewById(R.id.present_per);
        absent_per = (TextView) v.findViewById(R.id.absent_per);
        late_per = (TextView) v.findViewById(R.id.late_per);
        halfday_per = (TextView) v.findViewById(R.id.halfday_per);
        attendance_status = (TextView) v.findViewById(R.id.attendance_status);
        student_name = (TextView) v.findViewById(R.id.student_name);
        is_tv = (TextView) v.findViewById(R.id.is_tv);
        school_name_tv  = (TextView) v.findViewById(R.id.school_name);
        date_tv = (TextView) v.findViewById(R.id.date_tv);
        // Date tile shows only day and short month.
        SimpleDateFormat format2 = new SimpleDateFormat("dd LLL");
        date_tv.setText(format2.format(date));
        date_title_tv = (TextView) v.findViewById(R.id.date_title_tv);
        hw_count_tv= (TextView) v.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView) v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView) v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);
        gallery_name = (TextView) v.findViewById(R.id.gallery_name);
        imageView_round = v.findViewById(R.id.imageView_round);

        class_name = (TextView) v.findViewById(R.id.class_name);
        rollno_name = (TextView) v.findViewById(R.id.rollno_name);
        student_name_tv =(TextView) v.findViewById(R.id.student_name_tv);
        rollno_icon =(TextView) v.findViewById(R.id.rollno_icon);
        class_icon = (TextView) v.findViewById(R.id.class_icon);
        // Local Font Awesome typeface that shadows the font field, so the class and roll-number
        // icon glyphs render as icons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fontawesome-webfont.ttf");
        class_icon.setTypeface(font);
        rollno_icon.setTypeface(font);
        // Each value is read from the child at getSelected_child_index, so changing that index
        // changes what the card shows on the next bind.
        user_name = parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStudent_name();
        roll_no = parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getRoll_no();
        classdiv_name = parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStd_div_name();
        student_name_tv.setText(user_name);
        class_name.setText(classdiv_name);
        rollno_name.setText(roll_no);

        // On a "reload_profile" broadcast the photo is reloaded from the selected child's current
        // profile_pic, which ProfilePicUploader updates after a successful upload.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String imgUrl = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getProfile_pic()).replace(" ", "%20");
            Picasso.with(context).load(imgUrl).placeholder(R.drawable.user).into(imageView_round);

            }
        };
        // Registered here and again in onResume; onPause unregisters it and ignores the error
        // raised when it is not registered.
        getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));

        // Photo URL is backend path, profile-picture folder and stored file name, with spaces
        // turned into %20; the user drawable is shown while it loads and when it fails.
        String imgUrl = (SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getProfile_pic()).replace(" ", "%20");
        Picasso.with(getActivity()).load(imgUrl).placeholder(R.drawable.user).into(imageView_round);

        // Tapping the photo starts the capture/pick, crop and upload sequence.
        imageView_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
    }


    /**
     * Shows parentDashboardData, so it must run after loadDashboardData has filled that object.
     * Any parse failure inside, such as an empty count string, jumps to the toast at the end and
     * skips the gallery part.
     */
    private void initDashboard(){
        try {

            // Only the first word of the name is shown; a name without a space is shown whole.
            String name = parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStudent_name();
            if(name.indexOf(" ") != -1)
                student_name.setText(name.substring(0,name.indexOf(" ")));
            else
                student_name.setText(name);
            attendance_ll.setVisibility(View.VISIBLE);
            // Both branches show the attendance block; a non-zero day count also puts 0% on all
            // four labels before the animation starts.
            if(!parentDashboardData.getReportAttendanceBarData().getTotal_days().equalsIgnoreCase("0")) {
                attendance_ll.setVisibility(View.VISIBLE);
                present_per.setText("0%");
                absent_per.setText("0%");
                late_per.setText("0%");
                halfday_per.setText("0%");
            }else
            {
                attendance_ll.setVisibility(View.VISIBLE);
            }
            // Density converts dp to pixels; a 100 dp top margin pushes each percentage label down
            // to the 0% position, which is 200 px at density 2.
            float scale = getResources().getDisplayMetrics().density;
            int top_margin = (int) (100 * scale);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) present_per.getLayoutParams();
            layoutParams.setMargins(0, top_margin, 0, 0);
            present_per.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
            layoutParams.setMargins(0, top_margin, 0, 0);
            absent_per.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) late_per.getLayoutParams();
            layoutParams.setMargins(0, top_margin, 0, 0);
            late_per.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
            layoutParams.setMargins(0, top_margin, 0, 0);
            halfday_per.setLayoutParams(layoutParams3);
            // Counters restart from 0 so every reload, including one from the date picker,
            // animates from zero again.
            p_counter = 0;
            a_counter = 0;
            l_counter = 0;
            hd_counter = 0;
            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;

            //get the data for the latest date
            p_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getPresent()));
            a_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getAbsent()));
            late_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getLate()));
            hd_count = (int)Math.round(Double.parseDouble(parentDashboardData.getReportAttendanceBarData().getHalfday()));
            // Counts must be plain integers; an empty string from a missing key throws
            // NumberFormatException, which the catch below turns into a toast.
            hw_count = Integer.parseInt(parentDashboardData.getHwCount());
            remark_count = Integer.parseInt(parentDashboardData.getRemarksCount());
            message_count =  Integer.parseInt(parentDashboardData.getMessageCount());
            SimpleDateFormat format1 = new SimpleDateFormat("LLL ''yy");
            month_name.setText(format1.format(date) + " Trend");
            // "null" is the text loadDashboardData stores when the reply has no Attendance object,
            // so "NOT MARKED" is shown in that case.
            if(!parentDashboardData.getAttendanceStatus().equalsIgnoreCase("null"))
            {
                is_tv.setText("is");
                attendance_status.setText(parentDashboardData.getAttendanceStatus());
            }
            else{
                is_tv.setText("is");
                attendance_status.setText("NOT MARKED");
            }

            // Counters start visibly at 0 before the ticks begin.
            hw_count_tv.setText("" + hw_counter);
            remark_count_tv.setText("" + remark_counter);
            message_count_tv.setText("" + message_counter);

            //count the percentages and counters up, one step every 10 ms
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(p_counter <= p_count) {
                        present_per.setText(p_counter + "%");
                        int top_margin = (int) ((100 - p_counter) * scale);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                        layoutParams.setMargins(0, top_margin, 0, 0);
                        present_per.setLayoutParams(layoutParams);
                        p_counter++;
                    }
                    if(a_counter <= a_count)
                    {
                        absent_per.setText(a_counter + "%");
                        int top_margin = (int) ((100 - a_counter) * scale);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                        layoutParams.setMargins(0, top_margin, 0, 0);
                        absent_per.setLayoutParams(layoutParams);
                        a_counter++;
                    }
                    if(l_counter <= late_count)
                    {
                        late_per.setText(l_counter + "%");
                        int top_margin = (int) ((100 - l_counter) * scale);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                        layoutParams.setMargins(0, top_margin, 0, 0);
                        late_per.setLayoutParams(layoutParams);
                        l_counter++;
                    }
                    if(hd_counter <= hd_count)
                    {
                        halfday_per.setText(hd_counter + "%");
                        int top_margin = (int) ((100 - hd_counter) * scale);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                        layoutParams.setMargins(0, top_margin, 0, 0);
                        halfday_per.setLayoutParams(layoutParams);
                        hd_counter++;
                    }
                    if(hw_counter <= hw_count)
                    {
                        // Post-increment: the text shows the current counter, then the counter
                        // moves past it, so the final text equals the target.
                        hw_count_tv.setText(""+ hw_counter++);
                    }
                    if(remark_counter <= remark_count)
                    {
                        remark_count_tv.setText(""+ remark_counter++);
                    }
                    if(message_counter <= message_count)
                    {
                        message_count_tv.setText(""+ message_counter++);
                    }

                    // Stops only when every counter has passed its target; until then the runnable
                    // reposts itself after 10 ms.
                    if(p_counter > p_count && a_counter > a_count && l_counter > late_count && hd_counter > hd_count && hw_counter > hw_count && remark_counter > remark_count && message_counter > message_count) {
                        handler.removeCallbacks(this);
                        return;
                    }
                    handler.postDelayed(this, 10);
                }
            };
            // The first tick runs at once on the calling thread; later ticks come through the
            // handler.
            runnable.run();

            //lode the gallery details
            if(parentDashboardData.getGalleryDatas().size() > 0)
            {
                Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                anim.setDuration(2500);
                viewFlipper.setInAnimation(anim);

                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                viewFlipper.setOutAnimation(animation);

                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);
                gallery_ll.setVisibility(View.VISIBLE);
                gallery_name.setText(parentDashboardData.getGalleryDatas().get(0).getTitle());
                // Clears earlier images so a reload for another date replaces the slideshow
                // instead of adding to it.
                viewFlipper.removeAllViews();
                for(int i = 0; i < parentDashboardData.getGalleryDatas().get(0).getImage_list().size(); i++) {
                    ImageView imgView = new ImageView(getContext());
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Gallery URLs use the backend path stored in the local database, not
                    // SchoolHelper.backend_path used for the profile photo.
                    String img_url = new DbHandler(getContext()).getSchoolBackendPath() + getResources().getString(R.string.gallery_path) + parentDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    img_url = img_url.replace(" ", "%20");
                    UrlImageViewHelper.setUrlDrawable(imgView, img_url, R.drawable.loading_image);
                    viewFlipper.addView(imgView);
                }
                viewFlipper.startFlipping();
            }
            else
            {
                gallery_ll.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the dashboard JSON for one date behind a progress dialog; closing that dialog
     * cancels the task, and AsyncTask then skips onPostExecute.
     */
    private class DashBoardLoader extends AsyncTask<String, Void, String> {
        private SchoolStuffDialog dialog;

        public DashBoardLoader() {
            dialog = new SchoolStuffDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }

        protected void onPreExecute() {
            dialog.show();
        }

        /**
         * params holds the base URL and the date text; the query adds the selected child's
         * division roll id. The return inside finally means whatever was read, possibly an empty
         * string, is always handed to onPostExecute.
         */
        protected String doInBackground(String... params) {
            StringBuffer data = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The key name stadDivRollNoId is kept exactly as written because it forms part of
                // the request query.
                params[0] = params[0] + "?Date=" + params[1] + "&stadDivRollNoId=" + parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("testdate", " " + params[0]);
                request.setURI(new URI(params[0]));

                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    data.append(line);
                }
                in.close();
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                return data.toString();
            }
        }

        /**
         * Parses and shows the reply, then reveals the timetable tile and the profile card, and
         * fills the profile dialog list from profiledata as it stands now.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A dashboard left before the reply came has no context to show it in.
            if (!isAdded())
                return;
            loadDashboardData(result);
            timetable_ll.setVisibility(View.VISIBLE);
            profile_cardview.setVisibility(View.VISIBLE);
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle_profile);
            profile_cardview.startAnimation(fadeOut);
            progressBar.setVisibility(View.VISIBLE);
            // Animates the bar from 0 to profile_percentage over 3 s; if the profile-score reply
            // has not arrived yet the bar animates to 0.
            ProgressAnimation animation = new ProgressAnimation(progressBar, 0, profile_percentage);
            animation.setDuration(3000);
            progressBar.startAnimation(animation);
            Profile_info_list.setAdapter(new ProfileData(getActivity() ));
        }
    }

    /**
     * Stores the selected child's weekly timetable for the timetable pages, as Login stores the teacher's: one
     * array per tab_bar day but the last.
     */
    private class TimeTableLoader extends AsyncTask<String, Void, Void> {
        /**
         * Parses the reply as one object keyed by day names. Stored timetables are deleted first,
         * so if a day key is missing the exception comes after the deletion and only the days
         * already added remain; errors are only logged.
         */
        protected Void doInBackground(String... params) {
            try {
                HttpGet request = new HttpGet();
                request.setURI(new URI(params[0]));
                BufferedReader in = new BufferedReader(new InputStreamReader(new DefaultHttpClient().execute(request).getEntity().getContent()));
                StringBuffer data = new StringBuffer("");
                String line;
                while ((line = in.readLine()) != null) {
                    data.append(line);
                }
                JSONObject timetable = new JSONObject(data.toString());
                String[] days = getResources().getStringArray(R.array.tab_bar);
                dbHandler.deleteTimeTables();
                // The loop stops one short of the array length, so the last tab_bar entry is never
                // requested.
                for (int i = 0; i < days.length - 1; i++) {
                    JSONArray lectures = timetable.getJSONArray(days[i]);
                    for (int j = 0; j < lectures.length(); j++) {
                        JSONObject lecture = lectures.getJSONObject(j);
                        TimeTableData ttd = new TimeTableData();
                        ttd.setWeekdayName(days[i]);
                        // optString gives an empty string for any missing key, so incomplete
                        // lectures are still stored.
                        ttd.setLecture_no(lecture.optString("LectureNoId"));
                        ttd.setTeacherId(lecture.optString("TeacherId"));
                        ttd.setStandardName(lecture.optString("StandardName"));
                        ttd.setStandardDiv(lecture.optString("DivisionName"));
                        ttd.setSubjectName(lecture.optString("SubjectName"));
                        ttd.setStartTime(lecture.optString("StartTime"));
                        ttd.setEndTime(lecture.optString("EndTime"));
                        ttd.setStdDivId(lecture.optString("StadDivId"));
                        ttd.setSubjectId(lecture.optString("SubjectId"));
                        dbHandler.addTimeTable(ttd);
                    }
                }
            } catch (Exception e) {
                SchoolStuff.log("timetable", e.toString());
            }
            return null;
        }
    }

    /**
     * Reads the total score and the per-parameter list. optInt gives 0 when ProfileScore is
     * missing. A reply that is not JSON, such as the empty string left by a failed request, throws
     * JSONException here, so the percentage stays as it was and no rows are added.
     */
    private void loadProfileCompletionData(String result){
        try {

            JSONObject response = new JSONObject(result);
            profileCompletionData = new ParentProfileCompletionData();
            profileCompletionData.setProfileScore(response.optInt("ProfileScore"));
            profile_percentage = response.optInt("ProfileScore");
            profile_percent.setText("  "+profile_percentage + "%");
            Log.e("Profile_score", " " + response);
            // ProfileVM is read as text and reparsed, which accepts either a nested array or an
            // array sent as a string.
            JSONArray profileParameters = new JSONArray(response.optString("ProfileVM"));
            for(int i =0; i<profileParameters.length(); i++ ){
                profileCompletionData = new ParentProfileCompletionData();
                JSONObject resp = profileParameters.getJSONObject(i);
                Log.e("Profile_parameter"," " +resp);
                // getString throws when a row lacks Parameter or ParameterScore; rows already
                // added stay, and later rows are skipped by the catch.
                profileCompletionData.setParameter(resp.getString("Parameter"));
                profileCompletionData.setParameterScore(resp.getString("ParameterScore"));
                profiledata.add(profileCompletionData);
            }



        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the dashboard reply into parentDashboardData and ChildData objects, then calls
     * initDashboard. Any parse failure resets the dashboard to placeholders and shows the
     * no-internet message; exceptions thrown inside initDashboard are caught there instead.
     */
    private void loadDashboardData(String result){
        try {

            JSONObject response = new JSONObject(result);
            childDataArrayList = new ArrayList<>();

            parentDashboardData = new ParentDashboardData();
            parentDashboardData.setHwCount(response.optString("HomeworkCount"));
            parentDashboardData.setRemarksCount(response.optString("RemarkCount"));
            // The message counter is filled from the PrincipalMessage key.
            parentDashboardData.setMessageCount(response.optString("PrincipalMessage"));
            // isNull is true both for a missing key and for JSON null; both cases store the "null"
            // text that initDashboard checks for.
            if(!response.isNull("Attendance")) {
                parentDashboardData.setAttendanceStatus(response.optJSONObject("Attendance").optString("Status"));
            }else
            {
                parentDashboardData.setAttendanceStatus("null");
            }
            // A single bar object is overwritten on every pass, so with several monthly entries
            // the last entry's values are the ones shown.
            ReportAttendanceBarData reportAttendanceBarData = new ReportAttendanceBarData();
            JSONArray dashboardMonthAttendances = response.getJSONArray("MonthlyAttendance");
            Log.e("MONTHLY ARRAY"," \n " +dashboardMonthAttendances);
            for(int i =0; i< dashboardMonthAttendances.length(); i++ ){
                JSONObject resp = dashboardMonthAttendances.getJSONObject(i);
                Log.e("MONTHLY OBJECT"," " + i + " \n  " +resp);
                // A day count of "0" forces all four percentages to "0"; a missing NoOfDays gives
                // an empty string, which is not "0", so the percentage keys are read instead.
                reportAttendanceBarData.setTotal_days(resp.optString("NoOfDays"));
                if(!reportAttendanceBarData.getTotal_days().equalsIgnoreCase("0")) {
                    reportAttendanceBarData.setPresent(resp.optString("P_Percent"));
                    reportAttendanceBarData.setAbsent(resp.optString("A_Percent"));
                    reportAttendanceBarData.setLate(resp.optString("L_Percent"));
                    reportAttendanceBarData.setHalfday(resp.optString("HD_Percent"));
                }else
                {
                    reportAttendanceBarData.setPresent("0");
                    reportAttendanceBarData.setAbsent("0");
                    reportAttendanceBarData.setLate("0");
                    reportAttendanceBarData.setHalfday("0");
                }
                parentDashboardData.setReportAttendanceBarData(reportAttendanceBarData);
            }

            JSONArray gallery_array = response.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<>();
            for(int j = 0; j < gallery_array.length(); j++) {
                GalleryData galleryData = new GalleryData();
                JSONObject object = gallery_array.getJSONObject(j);
                galleryData.setTitle(object.optString("Title"));
                galleryData.setDate(object.optString("Date"));
                JSONArray image_array = object.getJSONArray("Image");
                ArrayList<String> image_url = new ArrayList<>();
                for(int i = 0; i < image_array.length() ; i++) {
                    JSONObject image_obj = image_array.getJSONObject(i);
                    // Spaces are encoded here already; initDashboard's later replace then has no
                    // spaces left to change.
                    image_url.add(image_obj.optString("ImageName").replace(" ","%20"));
                }
                galleryData.setImage_list(image_url);
                galleryDatas.add(galleryData);
            }
            parentDashboardData.setGalleryDatas(galleryDatas);

            JSONArray dashboardChildVms = response.getJSONArray("ChildVm");

            for(int i =0; i< dashboardChildVms.length(); i++ ){
                JSONObject resp = dashboardChildVms.getJSONObject(i);
                Log.e("CHILD OBJECTS"," " + i + "\n  " +resp);
                childData = new ChildData();
                childData.setStd_div_roll_id(resp.optString("StandardDivisionRollNoId"));
                childData.setStd_div_id(resp.optString("StandardDivId"));
                childData.setStd_id(resp.optString("StandardId"));
                childData.setStd_div_name(resp.optString("StandardName")+" "+ resp.optString("DivisionName"));
                childData.setRoll_no(resp.optString("RollNo"));
                childData.setStudent_name(resp.optString("Name"));
                childData.setProfile_pic_path(resp.optString("ProfilePicPath"));
                childData.setProfile_pic(resp.optString("ProfilePic"));
                childData.setStudent_id(resp.optString("StudentId"));
                childData.setFather_name(resp.optString("FatherName"));
                childData.setMother_name(resp.optString("MotherName"));
                childData.setGender(resp.optString("Gender"));
                childData.setDob(resp.optString("DOB"));
                childData.setMobile_no(resp.optString("MobileNo"));
                // Written once per child, so with several children the preferences end up holding
                // the last child's mobile number and standard id.
                editor.putString("parent_cell",resp.optString("MobileNo"));
                editor.putString("standardid",childData.getStd_id());
                editor.commit();
                childData.setBlood_group(resp.optString("BloodGroup"));
                JSONArray address_array = resp.getJSONArray("Add");
                Log.e("ADDRESS ARRAY","\n " +address_array);
                // Each address entry overwrites the previous one, so the last entry in Add is the
                // one kept.
                for(int j =0; j<address_array.length(); j++ ){
                    JSONObject add_res = address_array.getJSONObject(j);
                    Log.e("ADDRESS DATA "," " +j+" \n  "+add_res);
                    childData.setResidential_address(add_res.optString("ResidentialAddress"));
                    childData.setCity_name(add_res.optString("CityName"));
                    childData.setState_name(add_res.optString("StateName"));
                    childData.setCountry_name(add_res.optString("CountryName"));
                    childData.setNationality(add_res.optString("Nationality"));
                }
                childDataArrayList.add(childData);
            }
            // childData holds the last child parsed, or what it held before when ChildVm is empty,
            // so only that child is written to the database.
            dbHandler.updateChild(childData);
            initDashboard();

        }
        catch (JSONException e) {
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            resetDashboard();
            Toast.makeText(getContext(), getResources().getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Placeholder state used before any reply and after a failed parse; initDashboard replaces
     * each value when data arrives.
     */
    private void resetDashboard() {
        try {
            month_name.setText("Month Attendance not available");
            attendance_ll.setVisibility(View.GONE);
            attendance_status.setText("");
            hw_count_tv.setText("NO");
            remark_count_tv.setText("NO");
            message_count_tv.setText("NO");
            gallery_ll.setVisibility(View.GONE);
        }
        catch(Exception e){
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //method to disable all the toolbar menu icons on clicking the on any one of the thing
    private void disableActivityMenus(){
        try {
            toolbar_date.setVisibility(View.INVISIBLE);
            toolbar_refresh.setVisibility(View.INVISIBLE);
            toolbar_notification.setVisibility(View.INVISIBLE);
            toolbar_noti_badge.setVisibility(View.INVISIBLE);
            Intent intent = new Intent("reload");
            getContext().sendBroadcast(intent);
        }
        catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers capture, gallery pick or cancel. Capture returns with request code 0 and pick with 1.
     * From API 23 on, a missing runtime permission makes it request CAMERA_PERMISSION or
     * ATTACH_FILE_PERMISSION instead of starting anything.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        TextView title = new TextView(getContext());
        title.setText("Update Profile Photo !");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setPadding(10, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCustomTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        // Capture needs both camera and storage write permission, because
                        // onActivityResult writes the photo to external storage.
                        if(getContext().checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                                getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent,0);

                        }else{
                            ActivityCompat.requestPermissions((Activity) getContext(),new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CAMERA_PERMISSION);
                        }
                    }else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent,0);
                    }
                } else if (items[item].equals("Choose from Library")) {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent,1);
                        }else{
                            ActivityCompat.requestPermissions((Activity) getContext(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},ATTACH_FILE_PERMISSION);
                        }
                    }else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent,1);
                    }
                }
                else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Drives the photo sequence: 0 (camera) and 1 (gallery) both lead to a 1:1 cropper started
     * from the activity; the crop result uploads the cropped file. Any exception in a branch ends
     * in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImage = data.getData();
                        // The camera returns only the small bitmap in the "data" extra, which is
                        // saved as JPEG at quality 100 so the cropper has a file to open.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        // Named after the current time in milliseconds, so two captures in the
                        // same millisecond would share a name.
                        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                        String imgpath = file.getPath();
                        try {
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(bytes.toByteArray());
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Cropper settings: square aspect ratio, fixed so the user cannot change
                        // it, and no guidelines.
                        CropImage.activity(Uri.fromFile(new File(imgpath)))
                                .setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setBackgroundColor(R.color.colorPrimaryDark)
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());
                    }
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImage = data.getData();
                        CropImage.activity(selectedImage)
                                .setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setBackgroundColor(R.color.colorPrimaryDark)
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start((Activity) getContext());
                    }

                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        fileUploader = new FileUploader(getContext());
                        Uri selectedImage = result.getUri();
                        String chosen_img_path = "";
                        // The network is checked before the preview changes, so with no connection
                        // the old photo stays and the message is toasted.
                        if (!NetworkDetails.isNetworkAvailable(getContext())) {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        } else {
                                imageView_round.setImageURI(selectedImage);
                                // The content URI is turned into a file path, because
                                // ProfilePicUploader works on a File.
                                chosen_img_path = FileManager.getPath(getContext(), selectedImage);
                                new ProfilePicUploader().execute(chosen_img_path);
                       }
                    }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                    }

                }catch (Exception e){
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Retries the action the user chose once the permission dialog returns; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case CAMERA_PERMISSION:
                // Indexes 0 and 1 follow the order camera, then storage write, in which
                // selectImage requested them.
                if (grantResults.length >0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent,0);
                }
                break;
            case ATTACH_FILE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    /**
     * Stops photo reloads while the fragment is not visible; the catch covers the case where the
     * receiver is not registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            getContext().unregisterReceiver(mMessageReceiver);
        }
        catch (Exception e)
        {
            // receiver may not be registered
        }
    }

    /**
     * Re-registers the reload receiver that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        getContext().registerReceiver(mMessageReceiver, new IntentFilter("reload_profile"));
    }

    /**
     * Shows a dialog that outside touches cannot close: no just dismisses it, update opens
     * updateUrl.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl) {
        App_update_dialog = new Dialog(getActivity());
        App_update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        App_update_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        App_update_dialog.setCanceledOnTouchOutside(false);
        App_update_dialog.setContentView(R.layout.update_dialog);
        Button no_btn = (Button) App_update_dialog.findViewById(R.id.no_btn);
        Button update_btn = (Button) App_update_dialog.findViewById(R.id.update_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App_update_dialog.dismiss();
            }
        });
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectStore(updateUrl);
            }
        });
        App_update_dialog.show();
    }


    /**
     * Opens the URL in whatever app handles ACTION_VIEW for it, in a new task.
     */
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Lists profiledata rows in the profile dialog, marking each complete when its ParameterScore
     * is exactly "1" and incomplete otherwise. getItem returns the position, not the row object.
     */
    public class ProfileData extends BaseAdapter {
        public LayoutInflater layoutInflater = null;

        Activity activity;

        public ProfileData(FragmentActivity activity) {
            this.activity = activity;
            layoutInflater = LayoutInflater.from(activity);

        }

        @Override
        public int getCount() {
            return profiledata.size();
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
            // A new row is inflated on every call; convertView is not reused.
            convertView = layoutInflater.inflate(R.layout.custom_profile_data, null);
            TextView particular_data = (TextView)convertView.findViewById(R.id.particular_data);
            TextView particular_status = (TextView) convertView.findViewById(R.id.particular_status);
            particular_data.setText(profiledata.get(position).getParameter());
            if(profiledata.get(position).getParameterScore().equals("1"))
            {
                particular_status.setBackgroundResource(R.drawable.complete);
            }
            else{
                 particular_status.setBackgroundResource(R.drawable.incomplete);
            }
            //section to define click listners for profile data items
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profile_dialog.dismiss();
                    Helper.setPri_title("Profile");
                    disableActivityMenus();
                    adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Student_Profile(), "Profile");
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.grow_middle);
                    viewPager.startAnimation(fadeOut);
                    viewPager.setAdapter(adapter);
                }
            });

            return convertView;
        }
    }

    /**
     * Moves a progress bar linearly between two values as the animation runs; from 0 to 80, an
     * interpolated time of 0.25 sets 20, and the cast to int truncates fractions.
     */
    public class ProgressAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private  float  to;

        public ProgressAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }

    /**
     * Requests the profile score without a dialog; whatever text was read, possibly empty, goes to
     * loadProfileCompletionData on the main thread.
     */
    private class ProfileCompletion extends AsyncTask<String, Void, String>{
        public  ProfileCompletion(){

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            StringBuffer data = new StringBuffer("");
            try
            {
                HttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet();
                // The query key StudMapStdDivId carries the child's division roll id, the same
                // value DashBoardLoader sends.
                params[0] +="?StudMapStdDivId=" + parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStd_div_roll_id();
                SchoolStuff.log("profile", ""+ params[0]);
                request.setURI(new URI(params[0]));
                Log.e("URl"," " + params);
                HttpResponse response = client.execute(request);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";
                while ((line = in.readLine()) != null) {
                    data.append(line);
                }
                in.close();
            }
            catch(Exception e)
            {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            finally
            {
                return data.toString();
            }
        }
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            loadProfileCompletionData(result);

        }
    }

    /**
     * Uploads the cropped photo, then records its file name against the student on the server, and
     * on success updates the in-memory child and the local database. Results are reported by
     * toasts posted to the UI thread; the returned text is not used by onPostExecute.
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String>
    {
        private Dialog dialog;
        public ProfilePicUploader()
        {
            dialog = new SchoolStuffDialog(getContext());
        }

        protected void onPreExecute() {
            dialog.show();
            dialog.setCancelable(false);
            // The dialog cannot be dismissed by the user, and closing it cancels the task; each
            // path through doInBackground closes it itself.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
        }
        protected String doInBackground(String... params) {
            try {
                File file = new File(params[0]);
                // FileUploader signals success through its flag field; a false flag reaches the
                // throw below and ends in the catch's toast.
                fileUploader.uploadProfilePic(file);
                if(fileUploader.flag){
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost(SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_change_profile_pic));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("StudentRegId", parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStudent_id());
                    // Only the file name is sent, so the server is expected to match it with the
                    // file just uploaded.
                    jsonObject.put("Path", file.getName());
                    StringEntity se = new StringEntity(jsonObject.toString());
                    httppost.setEntity(se);
                    httppost.addHeader("content-type", "application/json");
                    httppost.setHeader("accept", "application/json");
                    HttpResponse httpResponse = httpclient.execute(httppost);
                    BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                    String line = "";
                    line = rd.readLine();
                    //the response is a quoted string, strip the quotes
                    line = line.substring(1, line.length() - 1);
                    if(line.equals("Success"))
                    {
                        dialog.dismiss();
                        String oldfile = parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getProfile_pic();
                        // The old server file is deleted only when its name differs from the new
                        // one and is not the "null" text used for a child without a photo.
                        if(!oldfile.equalsIgnoreCase(file.getName()) && !oldfile.equalsIgnoreCase("null")) {
                            fileUploader.deleteProfilePic(oldfile);
                        }
                        // Updating the in-memory child keeps later reloads of the photo, including
                        // the "reload_profile" receiver, pointing at the new file.
                        parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).setProfile_pic(file.getName());
                        dbHandler.updateProfilePic(parentDetails.getChildDatas().get(parentDetails.getSelected_child_index()).getStudent_id(),file.getName());
                        // toasts must be shown on the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"Profile picture updated successfully",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else
                    {
                        dialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return line;
                }
                else{
                    throw new Exception("Error in uploading profile picture");
                }

            }
            catch (Exception e) {
                dialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                    }
                });
                // The error message becomes the task result, which nothing reads.
                return e.getMessage();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
