/*
 * Shows a principal's daily dashboard for one selected date. On creation it copies school paths
 * and profile strings into static SchoolHelper fields, hides the stats panels and starts a
 * background GET that returns one JSON summary. loadDashboardData parses the reply into a
 * PrincipalDashboardData. initDashboard then reads that object to count the attendance
 * percentages, the day's totals and the homework, remark and message counts upward on Handler
 * ticks, and fills a flipping gallery. The date field is shared by the toolbar picker, which
 * reloads through the same loader, and by the tile listeners, which pass it to detail activities
 * as yyyy-MM-dd.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.UpdateApp.ForceUpdateChecker;
import com.sellanex.gloryenglishhighschool.UpdateApp.SchoolStuffApp;
import com.sellanex.gloryenglishhighschool.activity.PrAttendance;
import com.sellanex.gloryenglishhighschool.activity.PrGallery;
import com.sellanex.gloryenglishhighschool.activity.PrHomework;
import com.sellanex.gloryenglishhighschool.activity.PrMessages;
import com.sellanex.gloryenglishhighschool.activity.PrRemarks;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalDashboardData;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalData;
import com.sellanex.gloryenglishhighschool.dlogic.ReportAttendanceBarData;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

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

/**
 * As the update listener, this fragment receives onUpdateNeeded from ForceUpdateChecker, which
 * onCreateView registers only when the check_update preference allows it.
 */
public class Fragment_PrincipalDashboard extends Fragment implements ForceUpdateChecker.OnUpdateNeededListener{


    Typeface font;

    private TextView student_count,total_present, total_absent, total_late, total_halfday,present_per,absent_per,late_per,halfday_per;

    private TextView school_name_tv,date_tv,month_name;


    private View present_bar, absent_bar, late_bar, halfday_bar;

    private LinearLayout halfday_ll;

    /**
     * Targets for the monthly trend: each of these four holds a rounded percentage from 0 up to
     * whatever the server sends, and the label for that status counts up to it.
     */
    private int a_count = 0;
    private int p_count = 0;
    private int l_count = 0;
    private int hd_count = 0;

    /**
     * Current animation step for each monthly percentage. initDashboard resets them to 0 and the
     * tick runnable raises them one at a time until each passes its target.
     */
    private int a_counter = 0;
    private int p_counter = 0;
    private int l_counter = 0;
    private int hd_counter = 0;

    /**
     * Current animation step for the selected day's head counts. These are reset and advanced the
     * same way as the percentage counters, but with no margin changes.
     */
    private int total_student_counter = 0;
    private int total_p_counter  = 0;
    private int total_a_counter = 0;
    private int total_l_counter = 0;
    private int total_hd_counter = 0;

    /**
     * Targets for the selected day's head counts, copied from PrincipalDashboardData in
     * initDashboard.
     */
    private int total_student_count = 0;
    private int total_p_count = 0;
    private int total_a_count = 0;
    private int total_l_count = 0;
    private int total_hd_count = 0;

    /**
     * The selected date. It starts as now, is replaced only by a valid past or present pick made
     * while online, and is read by every detail tile and by the trend label.
     */
    private Date date;
    private DatePickerDialog datePickerDialog;
    private TextView toolbar_date,toolbar_refresh;

    private LinearLayout attendance_ll, month_attendance_ll, hw_stats_ll, remarks_stats_ll,message_stats_ll,gallery_ll,date_attendance_ll;

    private TextView hw_count_tv, remark_count_tv,message_count_tv,gallery_name;
    /**
     * Each count/counter pair is a target and a step that the second, slower runnable in
     * initDashboard advances, in the same way as the attendance pairs.
     */
    private int hw_count, hw_counter ;
    private int remark_count, remark_counter;
    private int message_count,message_counter;

    private ViewFlipper viewFlipper;

    private PrincipalDashboardData principalDashboardData;

    private Dialog App_update_dialog;
    /**
     * url is the base endpoint without query parameters. The loader adds them to its own argument
     * array, so this field can be reused for every reload.
     */
    private String url,school_code;
    private SharedPreferences sPref;
    private SharedPreferences.Editor editor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_principal_dashboard, container, false);
        try{
            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_teacher_dashboard));
            sPref = getContext().getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
            editor = sPref.edit();
            // This must run before the URL below is built and before school_name is read below,
            // since both read the static SchoolHelper fields it fills.
            initializeSchoolPaths();
            principalDashboardData = new PrincipalDashboardData();

             // The font has to be loaded before findComponents, which applies it to the count
             // TextViews.
             font = Typeface.createFromAsset(getContext().getAssets(),"AlexandriaFLF.ttf");

             // The date has to be set before findComponents, because that method formats it into
             // the toolbar and the date label.
             date = new Date();

            findComponents(v);
            // resetDashboard depends on the views assigned by findComponents, so the two must stay
            // in this order.
            resetDashboard();

            school_name_tv.setText(SchoolHelper.school_name.toUpperCase());
            // This string is built from the deprecated Date getters without zero padding, so month
            // 3 and day 5 produce "-3-5". Reloads from the picker send padded "yyyy-MM-dd"
            // instead.
            String d = (date.getYear()+1900) + "-" + (date.getMonth()+1) + "-" + (date.getDate());
            url = SchoolHelper.principal_api_path + getResources().getString(R.string.api_pr_dashboard) + getResources().getString(R.string.pr_dashboard_get_home_url);
            if(NetworkDetails.isNetworkAvailable(getContext())){
               new DashBoardLoader().execute(url,d);
            }
            else{
                // Throwing here jumps to the catch, which shows the message as a toast. It also
                // skips the update check below, so that check runs only after a load has started.
                throw  new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            // The update check runs only when the stored value equals the bool_false resource
            // string. It is flipped to bool_true before the check starts, so later dashboard
            // creations skip it until something writes bool_false again.
            String check_update= sPref.getString("check_update", "");
            SchoolStuff.log("update",check_update);
            if(check_update.equals(getResources().getString(R.string.bool_false))) {
                editor.putString("check_update", getResources().getString(R.string.bool_true));
                editor.commit();
                new SchoolStuffApp().onCreate();
                // When the checker decides an update is needed, it calls back onUpdateNeeded on
                // this fragment.
                ForceUpdateChecker.with(getActivity()).onUpdateNeeded(this).check();
            }
        }
        catch(Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return v;
    }
    /**
     * Wires the activity's toolbar (title, refresh and date views) and this fragment's tiles and
     * labels. It assigns every view field used later, so it must run before resetDashboard and
     * before any load result arrives.
     */
    private void findComponents(View v){
        ((TextView)getActivity().findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
        toolbar_refresh=(TextView)getActivity().findViewById(R.id.toolbar_refresh);
        toolbar_refresh.setVisibility(View.VISIBLE);
        toolbar_date=(TextView)getActivity().findViewById(R.id.toolbar_date);
        toolbar_date.setVisibility(View.VISIBLE);
        // LLL is the stand-alone abbreviated month, so the toolbar shows something like "05 Mar
        // 2024"-style text: two-digit day, short month, four-digit year.
        SimpleDateFormat sdf0 = new SimpleDateFormat("dd LLL yyyy");
        toolbar_date.setText(sdf0.format(date));
        toolbar_date.setVisibility(View.VISIBLE);
        toolbar_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    //Calculate the current date
                    Calendar calendar = Calendar.getInstance();
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getContext(),
                            new DatePickerDialog.OnDateSetListener() {
                                //Assigning the values to the labels
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    try{
                                        // DatePicker months are 0-based, and so is this Date
                                        // constructor, so monthOfYear passes through unchanged.
                                        // The year needs the 1900 offset. The result is local
                                        // midnight of the picked day.
                                        Date d = new Date(year-1900, monthOfYear, dayOfMonth);
                                        // Picking today passes this check, because today's
                                        // midnight is not after the current instant. Any later day
                                        // shows the toast instead.
                                        if(!d.after(new Date())){
                                            if(NetworkDetails.isNetworkAvailable(getContext())){
                                            // The date is reassigned only when the network is
                                            // available. Offline picks throw before changing any
                                            // field, so the tiles keep the previous date.
                                            date = d;
                                            SimpleDateFormat sdf0 = new SimpleDateFormat("dd LLL yyyy");
                                            SimpleDateFormat sdf00 = new SimpleDateFormat("yyyy-MM-dd");
                                            toolbar_date.setText(sdf0.format(date));
                                            // The doubled single quote is SimpleDateFormat's
                                            // escape for a literal apostrophe, giving the short
                                            // month, an apostrophe and a two-digit year, followed
                                            // by " Trend".
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
                                            month_name.setText(sdf1.format(date)+" Trend");
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd LLL");
                                            date_tv.setText(sdf.format(date));
                                                // A fresh AsyncTask is required on every pick,
                                                // because an AsyncTask instance can execute only
                                                // once.
                                                new DashBoardLoader().execute(url,sdf00.format(date));
                                            }
                                            else
                                            {
                                                throw  new Exception(getResources().getString(R.string.no_working_internet_msg));
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(getContext(),"Can't select the future dates",Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (Exception e){
                                        Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    datePickerDialog.setCancelable(true);
                }
                catch (Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        gallery_ll = (LinearLayout)v.findViewById(R.id.gallery_ll);
        attendance_ll = (LinearLayout)v.findViewById(R.id.attendance_ll);
        month_attendance_ll = (LinearLayout)v.findViewById(R.id.month_attendance_ll);
        // The monthly trend tile and the date tile below both open PrAttendance with the same date
        // extra.
        month_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The title is stored in Helper before the activity starts, presumably so the
                    // next screen can read it. Each tile sets its own title this way.
                    Helper.setPri_title("Attendance");
                    Intent intent = new Intent(getContext(),PrAttendance.class);
                    SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("date",sdf01.format(date));
                    startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        date_attendance_ll = (LinearLayout)v.findViewById(R.id.date_attendance_ll);
        date_attendance_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Attendance");
                    Intent intent = new Intent(getContext(),PrAttendance.class);
                    SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("date",sdf01.format(date));
                    startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        hw_stats_ll = (LinearLayout)v.findViewById(R.id.hw_stats_ll);
        hw_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Homework");
                    Intent intent = new Intent(getContext(),PrHomework.class);
                    SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("date",sdf01.format(date));
                    startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
        message_stats_ll = (LinearLayout)v.findViewById(R.id.message_stats_ll);
        message_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Messages");
                    Intent intent = new Intent(getContext(),PrMessages.class);
                    SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("date",sdf01.format(date));
                    startActivity(intent);
                }
                catch(Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        remarks_stats_ll = (LinearLayout)v.findViewById(R.id.remarks_stats_ll);

        remarks_stats_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Remarks");
                    Intent intent = new Intent(getContext(),PrRemarks.class);
                    SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
                    intent.putExtra("date",sdf01.format(date));
                    startActivity(intent);
                }
                catch (Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The gallery tile is the flipper itself. Unlike the other tiles, it passes no date.
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Helper.setPri_title("Gallery");
                    Intent intent = new Intent(getContext(),PrGallery.class);
                    startActivity(intent);
                }
                catch (Exception e){
                    Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        month_name = (TextView)v.findViewById(R.id.month_name);

        present_per = (TextView)v.findViewById(R.id.present_per);
        absent_per = (TextView)v.findViewById(R.id.absent_per);
        late_per = (TextView)v.findViewById(R.id.late_per);
        halfday_per = (TextView)v.findViewById(R.id.halfday_per);

        school_name_tv = (TextView)v.findViewById(R.id.school_name);

        date_tv = (TextView)v.findViewById(R.id.date_tv);
        SimpleDateFormat sdf = new SimpleDateFormat("dd LLL");
        date_tv.setText(sdf.format(date));

        hw_count_tv = (TextView)v.findViewById(R.id.hw_count);
        hw_count_tv.setTypeface(font);
        remark_count_tv = (TextView)v.findViewById(R.id.remark_count);
        remark_count_tv.setTypeface(font);
        message_count_tv = (TextView)v.findViewById(R.id.message_count);
        message_count_tv.setTypeface(font);

        gallery_name = (TextView)v.findViewById(R.id.gallery_name);

        student_count = (TextView)v.findViewById(R.id.student_count);
        student_count.setTypeface(font);

        total_present = (TextView)v.findViewById(R.id.total_present);
        total_present.setTypeface(font);
        total_absent = (TextView)v.findViewById(R.id.total_absent);
        total_absent.setTypeface(font);
        total_late = (TextView)v.findViewById(R.id.total_late);
        total_late.setTypeface(font);
        total_halfday = (TextView)v.findViewById(R.id.total_halfday);
        total_halfday.setTypeface(font);

        present_bar = v.findViewById(R.id.present_bar);
        absent_bar = v.findViewById(R.id.absent_bar);
        late_bar = v.findViewById(R.id.late_bar);
        halfday_bar = v.findViewById(R.id.halfday_bar);

        halfday_ll = (LinearLayout)v.findViewById(R.id.halfday_ll);

    }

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
            public void onClick(View v) {
                App_update_dialog.dismiss();
            }
        });
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectStore(updateUrl);
            }
        });

        App_update_dialog.show();
    }

    /**
     * Opens updateUrl with ACTION_VIEW so whichever app handles that URI shows it. NEW_TASK starts
     * it as a separate task.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Parses the loader's response text. Scalar counts use optInt, so a missing key becomes 0.
     * "Attendance" and "Gallery" use getJSONArray, so if either is missing, if Attendance is
     * empty, or if the text is empty after a failed request, a JSONException is thrown. In that
     * case only the toast appears and initDashboard is not called.
     */
    private void loadDashboardData(String dashboard_data){
        try{
            JSONObject jObj = new JSONObject(dashboard_data);
            // PrincipalDashboardData is reused across loads, so every setter here overwrites the
            // previous date's values.
            principalDashboardData.setHw_count(jObj.optInt("HomeworkCount"));
            principalDashboardData.setRemark_count(jObj.optInt("RemarkCount"));
            principalDashboardData.setMessage_count(jObj.optInt("PrincipalMessage"));

            ReportAttendanceBarData monthlyAttendanceData = new ReportAttendanceBarData();
            // isNull is true both for a missing key and for an explicit JSON null. In that case
            // every monthly field becomes "0", including total_students, which the other branch
            // never sets.
            if(!jObj.isNull("MonthlyAttendance")){
                JSONObject jObj1 = jObj.optJSONObject("MonthlyAttendance");
                // These are stored as strings. initDashboard later parses them with
                // Double.parseDouble, so a present MonthlyAttendance object with a missing percent
                // key yields "" and fails parsing there.
                monthlyAttendanceData.setTotal_days(jObj1.optString("NoOfDays"));
                monthlyAttendanceData.setPresent(jObj1.optString("P_Percent"));
                monthlyAttendanceData.setAbsent(jObj1.optString("A_Percent"));
                monthlyAttendanceData.setLate(jObj1.optString("L_Percent"));
                monthlyAttendanceData.setHalfday(jObj1.optString("HD_Percent"));
            }
            else{
                monthlyAttendanceData.setTotal_days("0");
                monthlyAttendanceData.setTotal_students("0");
                monthlyAttendanceData.setPresent("0");
                monthlyAttendanceData.setAbsent("0");
                monthlyAttendanceData.setLate("0");
                monthlyAttendanceData.setHalfday("0");
            }
            principalDashboardData.setMonthAttendanceData(monthlyAttendanceData);
            JSONArray selectedDateAttendance = jObj.getJSONArray("Attendance");
            // Only the first element of the Attendance array is read. It holds the selected day's
            // P/A/L/HD counts and the student total.
            JSONObject jobj_att = selectedDateAttendance.getJSONObject(0);
            principalDashboardData.setPresent_count(jobj_att.optInt("P"));
            principalDashboardData.setAbsent_count(jobj_att.optInt("A"));
            principalDashboardData.setLate_count(jobj_att.optInt("L"));
            principalDashboardData.setHd_count(jobj_att.optInt("HD"));
            principalDashboardData.setStud_count(jobj_att.optInt("NoOfStudent"));


            JSONArray jsonArray_gallery = jObj.getJSONArray("Gallery");
            ArrayList<GalleryData> galleryDatas = new ArrayList<GalleryData>();
            for(int i = 0 ; i < jsonArray_gallery.length() ;i++)
            {
                GalleryData gd = new GalleryData();
                JSONObject jsonObject_gallery = jsonArray_gallery.getJSONObject(i);
                gd.setTitle(jsonObject_gallery.optString("Title"));
                gd.setDate(jsonObject_gallery.optString("Date"));
                JSONArray jsonArray_images = jsonObject_gallery.getJSONArray("Image");
                ArrayList<String> list_images = new ArrayList<String>();
                for(int j = 0; j< jsonArray_images.length() ; j++){
                    JSONObject json_obj = jsonArray_images.getJSONObject(j);
                    String image = json_obj.optString("ImageName");
                    // Spaces in each file name are percent-encoded here so the names can be
                    // appended to a URL. The result contains no spaces, so the later replace on
                    // the full URL cannot double-encode them.
                    image = image.replace(" ","%20");
                    list_images.add(image);
                }
                gd.setImage_list(list_images);
                galleryDatas.add(gd);
            }
            principalDashboardData.setGalleryDatas(galleryDatas);
            initDashboard();

        }
        catch (JSONException je){
            Toast.makeText(getContext(),getResources().getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }
        catch(Exception e){
            Toast.makeText(getContext(),getResources().getString(R.string.no_working_internet_msg),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Shows the attendance panel and starts two animations from zero. One runs about every
     * millisecond for the monthly percentages and day totals; the other runs every 40 ms for
     * homework, remark and message counts. It then rebuilds the gallery. Any exception, such as a
     * percent string that is not a number, stops the rest of the method and shows the message.
     */
    private void initDashboard(){
        try {
            attendance_ll.setVisibility(LinearLayout.VISIBLE);
            hw_counter = 0;
            remark_counter = 0;
            message_counter = 0;
            // Density converts dp to pixels. For example, a density of 2.0 turns 100 dp into 200
            // px.
            final float scale = getResources().getDisplayMetrics().density;
            int px = (int) (100* scale);
            // A top margin of 100 dp corresponds to 0%, so each percentage label starts at the
            // bottom of its bar area before the count moves it up.
            LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)present_per.getLayoutParams();
            par.setMargins(0,px,0,0);
            present_per.setLayoutParams(par);

            LinearLayout.LayoutParams par1 = (LinearLayout.LayoutParams)absent_per.getLayoutParams();
            par.setMargins(0,px,0,0);
            absent_per.setLayoutParams(par1);

            LinearLayout.LayoutParams par2 = (LinearLayout.LayoutParams)late_per.getLayoutParams();
            par.setMargins(0,px,0,0);
            late_per.setLayoutParams(par2);

            LinearLayout.LayoutParams par3 = (LinearLayout.LayoutParams)halfday_per.getLayoutParams();
            par.setMargins(0,px,0,0);
            halfday_per.setLayoutParams(par3);
            p_counter = 0;
            a_counter = 0;
            l_counter = 0;
            hd_counter = 0;

            total_student_counter = 0;
            total_p_counter = 0;
            total_a_counter = 0;
            total_l_counter = 0;
            total_hd_counter = 0;

            ReportAttendanceBarData monthlyAttendanceData = principalDashboardData.getMonthAttendanceData();
            // A month with zero recorded days skips parsing and uses 0 for all four targets.
            // Otherwise each percent is rounded to the nearest integer; for example, "87.6"
            // becomes 88 and "87.4" becomes 87.
            if (!monthlyAttendanceData.getTotal_days().equalsIgnoreCase("0")) {
                p_count = (int) Math.round(Double.parseDouble(monthlyAttendanceData.getPresent()));
                a_count = (int) Math.round(Double.parseDouble(monthlyAttendanceData.getAbsent()));
                l_count = (int) Math.round(Double.parseDouble(monthlyAttendanceData.getLate()));
                hd_count = (int) Math.round(Double.parseDouble(monthlyAttendanceData.getHalfday()));
            }
            else{
                p_count = (int) Math.round(Double.parseDouble("0"));
                a_count = (int) Math.round(Double.parseDouble("0"));
                l_count = (int) Math.round(Double.parseDouble("0"));
                hd_count = (int) Math.round(Double.parseDouble("0"));
            }
            // The day totals come from the Attendance entry and count up alongside the monthly
            // percentages.
            total_student_count = principalDashboardData.getStud_count();
            total_p_count = principalDashboardData.getPresent_count();
            total_a_count = principalDashboardData.getAbsent_count();
            total_l_count = principalDashboardData.getLate_count();
            total_hd_count = principalDashboardData.getHd_count();

            SimpleDateFormat sdf1 = new SimpleDateFormat("LLL ''yy");
            month_name.setText(sdf1.format(date)+" Trend");
            // Counts the percentages and totals up step by step, moving each percentage label with its value
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if(p_counter<=p_count) {
                        present_per.setText(p_counter + "%");
                        // The label's top margin shrinks by 1 dp per percent, so the label rises
                        // as the value grows. At 60% the margin is 40 dp, which is 80 px at a
                        // density of 2.0.
                        int px = 100 - p_counter;
                        px = (int) (px * scale);
                        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) present_per.getLayoutParams();
                        par.setMargins(0, px, 0, 0);
                        present_per.setLayoutParams(par);
                        p_counter++;
                    }

                    if(a_counter<=a_count) {
                        absent_per.setText(a_counter + "%");
                        int px = 100 - a_counter;
                        px = (int) (px * scale);
                        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) absent_per.getLayoutParams();
                        par.setMargins(0, px, 0, 0);
                        absent_per.setLayoutParams(par);
                        a_counter++;
                    }

                    if(l_counter<=l_count) {
                        late_per.setText(l_counter + "%");
                        int px = 100 - l_counter;
                        px = (int) (px * scale);
                        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) late_per.getLayoutParams();
                        par.setMargins(0, px, 0, 0);
                        late_per.setLayoutParams(par);
                        l_counter++;
                    }

                    if(hd_counter<=hd_count) {
                        halfday_per.setText(hd_counter + "%");
                        int px = 100 - hd_counter;
                        px = (int) (px * scale);
                        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) halfday_per.getLayoutParams();
                        par.setMargins(0, px, 0, 0);
                        halfday_per.setLayoutParams(par);
                        hd_counter++;
                    }

                    // Post-increment shows the current value and then advances it. A target of 0
                    // is still shown once, as "0", after which the counter becomes 1 and exceeds
                    // it.
                    if(total_student_counter<=total_student_count) {
                        student_count.setText(total_student_counter++ + "");
                    }
                    if(total_p_counter<=total_p_count) {
                        total_present.setText(total_p_counter++ + "");
                    }
                    if(total_a_counter<=total_a_count) {
                        total_absent.setText(total_a_counter++ + "");
                    }
                    if(total_l_counter<=total_l_count) {
                        total_late.setText(total_l_counter++ + "");
                    }
                    if(total_hd_counter<=total_hd_count) {
                        total_halfday.setText(total_hd_counter++ + "");
                    }

                    // The loop stops only when all nine counters have passed their targets. Until
                    // then it re-posts itself, so it runs for the largest target plus one ticks.
                    if(p_counter>p_count && a_counter>a_count && l_counter>l_count && hd_counter>hd_count && total_student_counter>total_student_count
                            && total_p_counter > total_p_count && total_a_counter > total_a_count
                            && total_l_counter > total_l_count  && total_hd_counter > total_hd_count){

                        handler.removeCallbacks(this);
                        return;
                    }
                    // The 1 ms delay makes the count advance about as fast as the main looper can
                    // process posts.
                    handler.postDelayed(this, 1);
                }
            };
            // The first tick runs immediately on the calling thread, and later ticks come from the
            // Handler on the same main looper.
            runnable.run();

            hw_count = principalDashboardData.getHw_count();
            remark_count = principalDashboardData.getRemark_count();
            message_count = principalDashboardData.getMessage_count();
            // The small counts are shown as 0 right away, before the first tick of the slower
            // runnable.
            hw_count_tv.setText(hw_counter + "");
            remark_count_tv.setText(remark_counter + "");
            message_count_tv.setText(message_counter + "");

            final Handler handler1 = new Handler();
            Runnable runnable1 = new Runnable() {
                @Override
                public void run() {
                    if(hw_counter<=hw_count) {
                        hw_count_tv.setText(hw_counter++ + "");
                    }
                    if(remark_counter<=remark_count) {
                        remark_count_tv.setText(remark_counter++ + "");
                    }
                    if(message_counter<=message_count) {
                        message_count_tv.setText(message_counter++ + "");
                    }

                    if(hw_counter>hw_count && remark_counter>remark_count && message_counter>message_count){
                        handler1.removeCallbacks(this);
                        return;
                    }
                    // At 40 ms per step, a target of 5 shows 0 through 5 over six ticks, about 200
                    // ms in total.
                    handler1.postDelayed(this, 40);
                }
            };
            runnable1.run();

            // Only the first gallery entry is displayed: its title, and one ImageView per image
            // name in it. If the list is empty, the whole gallery panel is hidden.
            if(principalDashboardData.getGalleryDatas().size() >0){
                Animation in = AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_in);
                // Each incoming image fades in over 2.5 s, and the flipper advances every 10 s.
                in.setDuration(2500);
                viewFlipper.setInAnimation(in);
                Animation out = AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out);
                viewFlipper.setOutAnimation(out);
                viewFlipper.setAutoStart(true);
                viewFlipper.setFlipInterval(10000);

                gallery_ll.setVisibility(LinearLayout.VISIBLE);

                gallery_name.setText(principalDashboardData.getGalleryDatas().get(0).getTitle());
                // Clearing the flipper first keeps a reload from appending a second set of images
                // after the first.
                viewFlipper.removeAllViews();
                for(int i = 0;i <  principalDashboardData.getGalleryDatas().get(0).getImage_list().size();i++){
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    DbHandler dbHandler =new DbHandler(getContext());
                    // The backend path is read from the local database for each image and prefixed
                    // to the gallery folder resource and the encoded file name.
                    String backend_path = dbHandler.getSchoolBackendPath();
                    String image_url = backend_path+getResources().getString(R.string.gallery_path) + principalDashboardData.getGalleryDatas().get(0).getImage_list().get(i);
                    image_url = image_url.replace(" ","%20");
                    // The loading_image drawable shows until UrlImageViewHelper fetches the image
                    // into the view.
                    UrlImageViewHelper.setUrlDrawable(image, image_url,R.drawable.loading_image);
                    viewFlipper.addView(image);
                }
                viewFlipper.startFlipping();
            }
            else{
                gallery_ll.setVisibility(LinearLayout.GONE);
            }
        }
        catch(Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the dashboard into its empty state before the first reply arrives: both panels are
     * hidden and the three counts read "0".
     */
    private void resetDashboard(){
        try{
            attendance_ll.setVisibility(LinearLayout.GONE);
            hw_count_tv.setText("0");
            remark_count_tv.setText("0");
            message_count_tv.setText("0");
            gallery_ll.setVisibility(LinearLayout.GONE);
        }
        catch(Exception e){
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    ////----facility to show loading
    private class DashBoardLoader extends AsyncTask<String,Void,String>{

        /**
         * The loading dialog is created with the fragment's context when the task object is
         * constructed, so the fragment must be attached at that point.
         */
        private SchoolStuffDialog dialog = new SchoolStuffDialog(getContext());
        public DashBoardLoader() {
            // Dismissing the loading dialog, for example by cancelling it, calls cancel(true) on
            // the task. AsyncTask then skips onPostExecute for a cancelled task, so no dashboard
            // is drawn.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DashBoardLoader.this.cancel(true);
                }
            });
        }
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        /**
         * url[0] is the base endpoint and url[1] the date string. Both query parameters are
         * appended to the array's copy, leaving the fragment's url field unchanged. Lines are
         * joined with no separators into one JSON string.
         */
        protected String doInBackground(String... url ) {
            StringBuffer data = new StringBuffer("");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet();
                url[0] = url[0]+"?toDate="+url[1];
                // staffId comes from the static PrincipalData holder, so the principal must be set
                // there before any load starts.
                url[0] = url[0]+"&staffId="+PrincipalData.getPrincipal_id();
                SchoolStuff.log("dd",""+url[0]);
                get.setURI(new URI(url[0]));
                HttpResponse response = client.execute(get);
                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line;
                while((line = in.readLine()) != null)
                {
                    data.append(line);
                }
                in.close();
            }
            catch (Exception e) {
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            } finally{


                // The return in finally always hands back what was read. If the request failed
                // before any data arrived, that is an empty string, which loadDashboardData turns
                // into the no-internet toast.
                return data.toString();
            }
        }
        /**
         * This runs on the main thread, so it can dismiss the dialog and update views.
         */
        protected void onPostExecute(String result)  {
            super.onPostExecute(result);
            dialog.dismiss();
            // A dashboard left before the reply came has no context to show it in.
            if (isAdded())
                loadDashboardData(result);
        }
    }

    /**
     * Fills the static SchoolHelper fields that other screens read. The four API paths come from
     * DbHandler. The school profile comes from shared preferences, with "" for any key that was
     * never stored. school_code is kept on this fragment.
     */
    private void initializeSchoolPaths(){
        DbHandler dbHandler = new DbHandler(getContext());
        SchoolHelper.backend_path = dbHandler.getSchoolBackendPath();
        SchoolHelper.teacher_api_path = dbHandler.getTeacherApiPath();
        SchoolHelper.parent_api_path = dbHandler.getParentApiPath();
        SchoolHelper.principal_api_path = dbHandler.getPrincipalApiPath();
        SchoolHelper.ftp_prefix = SchoolHelper.backend_path.replace("http://", "");
        SharedPreferences s = getContext().getSharedPreferences(getContext().getResources().getString(R.string.spref_name), Context.MODE_PRIVATE);
        SchoolHelper.school_logo = s.getString("school_logo","");
        SchoolHelper.school_name = s.getString("school_name","");
        SchoolHelper.principal_name = s.getString("principal_name","");
        SchoolHelper.email_id = s.getString("emailid","");
        SchoolHelper.phone_no = s.getString("phone_no","");
        SchoolHelper.address = s.getString("address","");
        SchoolHelper.website = s.getString("website","");
        school_code=s.getString("school_code","");
    }
}
