/*
 * Runs the parent's main screen: a toolbar, a navigation drawer, a five-button bottom bar and one
 * ViewPager whose adapter is swapped for each screen, plus a day-tab timetable adapter built once
 * and reused. Setup loads the parent and children into the static ParentDetails and the school
 * URLs into SchoolHelper, then picks the first screen from the launch intent; a "type" extra is
 * also stored as a notification row and routes to its screen. Badge counts come from a stats call
 * run off the UI thread by StatsLoader: displayStats compares the returned dates with each child's
 * last-seen dates in DbHandler, and opening a badged screen writes the newest date back so the
 * badge clears. The selected child index is shared state: switching child clears the cached stats,
 * refetches them and rebuilds the current screen, and the index is saved to preferences on exit. A
 * "reload" broadcast, registered in onCreate and onResume and unregistered in onPause, reruns that
 * seen-date write for the current screen.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.Manifest;
import android.app.AlertDialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sellanex.gloryenglishhighschool.GPS.GPSUtil.GpsDialog;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.adapter.SelectChildAdapter;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.NotificationData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.dlogic.StatsData;
import com.sellanex.gloryenglishhighschool.fcm.DeRegistrationIntentService;
import com.sellanex.gloryenglishhighschool.fileManager.FileManager;
import com.sellanex.gloryenglishhighschool.fragments.FragmentTimeTable;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_About_School;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Calendar;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Change_Password;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Events;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Exam_Results;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Feedback;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Gallery;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Holidays;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_LeaveApplication;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_MyHomework;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_MyRemarks;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_MyReport;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_My_Attendance;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_My_Reminders;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_My_Subjects;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Notice;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_PTC_ReceivedMsg;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_ParentDashboard;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Parent_Final_Payment;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Student_Profile;
import com.sellanex.gloryenglishhighschool.ga.GoogleAnalytics;
import com.sellanex.gloryenglishhighschool.network.FileUploader;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.BadgeBackgroundSpan;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.sellanex.gloryenglishhighschool.widgets.WidgetManager;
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
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityParent extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Preferences file named by R.string.spref_name; the keys read and written here include the
     * login flags, the school details, "user_name" and "last_child_index".
     */
    private SharedPreferences sPref;
    /**
     * One editor shared by the whole activity; it is committed at the end of PriMenuClick, on the
     * exit confirmation and on logout.
     */
    private SharedPreferences.Editor editor;
    private TextView username_tv;
    /**
     * Selects the bottom-bar button that refreshIcons highlights. It is static, so every instance
     * of this activity shares it, and refreshFragment also reads it to decide whether Home is
     * showing.
     */
    public static int icon_no;

    private TextView toolbar_title;
    private TextView toolbar_date;
    private TextView toolbar_refresh;
    private TextView toolbar_notification;
    private TextView notification_badge;

    /**
     * Bottom-bar buttons whose text is a glyph from the Font Awesome typeface set in onCreate; the
     * TextViews below are their captions.
     */
    private Button remarks_icon;
    private Button homework_icon;
    private Button home_icon;
    private Button events_icon;
    private Button profile_icon;
    private TextView events_tv;
    private TextView profile_tv;
    private TextView remarks_tv;
    private TextView homework_tv;
    private TextView home_tv;

    private LinearLayout eve_ll;
    private LinearLayout atten_ll;
    private LinearLayout footer_ll;

    /**
     * Colored strips under the five bottom buttons, in the order profile, events, home, remarks,
     * homework; refreshIcons hides all five and then shows at most one.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    private ImageView imageView_schoollogo;
    private ImageView imageView_round;

    /**
     * Assigned only when a crop result arrives in onActivityResult, just before ProfilePicUploader
     * starts, which then uses it to upload and delete pictures.
     */
    private FileUploader fileUploader;

    /**
     * Request codes given to requestPermissions; onRequestPermissionsResult switches on them to
     * decide which intent to relaunch.
     */
    private final int CAMERA_PERMISSION = 1;
    private final int ATTACH_FILE_PERMISSION = 2;
    private final int WRITE_REQUEST_CODE = 3;
    /**
     * type and message hold the launch intent's extras from onCreate; type_data is first read in
     * onCreate and then overwritten, with message_data, by each onNewIntent.
     */
    String type;
    String type_data;
    String message;
    String message_data;

    /**
     * Count badges on the bottom bar; ptc_badge is bound to the event_badge view, which sits on
     * the events button that PT Connect uses.
     */
    private TextView ptc_badge;
    private TextView remark_badge;
    private TextView homework_badge;

    private LinearLayout home_ll;
    private LinearLayout hw_ll;
    private LinearLayout rem_ll;

    SeekBar seekBar;

    /**
     * A single pager shows every screen: most screens build a fresh one-page adapter, while
     * timeTableAdapter keeps one page per weekday and is put back by setTimeTableFragment.
     */
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ViewPagerAdapter timeTableAdapter;
    private TabLayout tabLayout;
    private Resources res;
    private DbHandler dbHandler;
    NotificationData notificationData;
    /**
     * Handles the "reload" action; it is created and registered in onCreate, registered again in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver mMessageReceiver;
    /**
     * Drawer items whose titles displayStats extends with a highlighted count, and which are set
     * back to plain text once their screen is opened.
     */
    private MenuItem drawer_notice;
    private MenuItem drawer_events;
    /**
     * Drawer-header controls for switching child; they only get click listeners when more than one
     * child is loaded.
     */
    private TextView arrow_down;
    private TextView child_count_tv;
    boolean mShowingBack = false;
    /**
     * Set true by displayStats when a category has at least one counted item; only resetStats sets
     * them back to false. While a flag is true, opening that category's screen writes the matching
     * last_*_date to the database.
     */
    private boolean update_last_event = false;
    private boolean update_last_notice = false;
    private boolean update_last_homework = false;
    private boolean update_last_remark = false;
    private boolean update_last_ptc = false;
    /**
     * Per category, the date taken from the last element of the array returned by the stats call,
     * or an empty string when that array is empty; this is the value stored as last seen.
     */
    private String last_event_date;
    private String last_notice_date;
    private String last_hw_date;
    private String last_remark_date;
    private String last_ptc_date;
    /**
     * Created at the very end of onCreate, outside its try, so it exists even when setup fails;
     * the drawer's GPS item calls getData on it.
     */
    GpsDialog gpsDialog;
    private NavigationView navigationView;
    /**
     * elapsedRealtime timestamps of the last accepted bottom-bar tap and toolbar refresh tap, used
     * to drop taps that come too soon after them.
     */
    private long mLastClickTime = 0;
    private long mLastClickTimeToolbar = 0;
    Bundle bundle = new Bundle();

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_parent);
        try {

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_home_parent));

            // dbHandler, res, sPref and editor must be set before initializeSchoolPaths and
            // initializeParent, because both read from them.
            dbHandler = new DbHandler(getApplicationContext());
            res = getResources();
            sPref = getSharedPreferences(res.getString(R.string.spref_name), MODE_PRIVATE);
            editor = sPref.edit();
            // Fills the static SchoolHelper paths; loadStats, the profile picture path and the
            // upload request all build their URLs on these.
            initializeSchoolPaths();

            // Loads the children into ParentDetails; every later
            // getChildDatas().get(getSelected_child_index()) call depends on it, and with an empty
            // list those calls throw into the catch at the end of this method.
            initializeParent();

            // getStringExtra returns null when the extra is missing, so this read cannot fail even
            // when the intent has no extras.
            type_data = getIntent().getStringExtra("type");
            // Blanks the stored last-seen dates of every child on each launch. When displayStats
            // later reads these empty dates back, it counts every date the server returns, so the
            // first fetch after launch shows full counts.
            for (int index = 0; index < ParentDetails.getChildDatas().size(); index++) {
                StatsData statsData = new StatsData();
                statsData.setLast_homework_date("");
                statsData.setLast_notice_date("");
                statsData.setLast_leave_date("");
                statsData.setLast_event_date("");
                statsData.setLast_ptc_date("");
                statsData.setLast_remark_date("");

                statsData.setStd_div_roll_id(ParentDetails.getChildDatas().get(index).getStd_div_roll_id());
                dbHandler.updateStatsForStudent(statsData);
            }

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar_title = findViewById(R.id.toolbar_title);
            toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
            toolbar_date = findViewById(R.id.toolbar_date);
            toolbar_date.setVisibility(View.GONE);
            // Font Awesome font loaded from assets; the refresh, notification and bottom-bar
            // buttons hold glyph characters that only render correctly with it.
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            toolbar_refresh = findViewById(R.id.toolbar_refresh);
            toolbar_notification = findViewById(R.id.toolbar_notification);
            toolbar_notification.setTypeface(font);
            toolbar_refresh.setTypeface(font);
            notification_badge = findViewById(R.id.notification_badge);
            notification_badge.setVisibility(View.GONE);

            toolbar_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 1000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTimeToolbar < 1000) {
                        return;
                    }
                    mLastClickTimeToolbar = SystemClock.elapsedRealtime();
                    // Reloads the dashboard when Home is showing and fetches the badge counts
                    // again.
                    refreshFragment();
                }
            });

            toolbar_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the stored notification list in its own activity; these rows are added
                    // when a notification intent arrives.
                    Intent intent = new Intent(getApplicationContext(), Notification_list_view.class);
                    startActivity(intent);
                }
            });

            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            // One tab per entry of the tab_bar array; the tab whose index equals
            // DateUtility.getDayNo(today) is added already selected.
            String[] days = res.getStringArray(R.array.tab_bar);

            int today = DateUtility.getDayNo(new Date());
            for (int index = 0; index < days.length; index++) {
                if (today == index)
                    tabLayout.addTab(tabLayout.newTab().setText(days[index]), true);
                else
                    tabLayout.addTab(tabLayout.newTab().setText(days[index]), false);

            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            viewPager = (ViewPager) findViewById(R.id.pager);
            // Timetable pages are created once, one FragmentTimeTable per day name and in the same
            // order as the tabs, so a tab's position equals its page's position.
            timeTableAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int index = 0; index < days.length; index++) {
                timeTableAdapter.addFragment(FragmentTimeTable.newInstance(days[index]), days[index]);
            }

            // Shows the timetable first; the Home, reminders or notification branches further down
            // replace the adapter again.
            setTimeTableFragment();
            // Swipes update the selected tab here and the tab listener below moves the pager, so
            // the two stay in step in both directions.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

            });

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Links the drawer to the toolbar's menu button; syncState draws the button in the
            // drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Drawer taps go to onNavigationItemSelected in this activity.
            navigationView.setNavigationItemSelectedListener(this);

            // The view with id attendance_icon is used as the Profile button; its tag "Profile" is
            // the string PriMenuClick dispatches on, and the caption below is set to match.
            profile_icon = (Button) findViewById(R.id.attendance_icon);
            profile_icon.setText(getString(R.string.fa_user));
            profile_icon.setTag("Profile");
            events_icon = (Button) findViewById(R.id.events_icon);
            home_icon = (Button) findViewById(R.id.home_icon);
            remarks_icon = (Button) findViewById(R.id.remarks_icon);
            homework_icon = (Button) findViewById(R.id.homework_icon);

            // All three badges start hidden; displayStats shows them once counts arrive.
            ptc_badge = (TextView) findViewById(R.id.event_badge);
            ptc_badge.setVisibility(View.INVISIBLE);

            remark_badge = (TextView) findViewById(R.id.remark_badge);
            remark_badge.setVisibility(View.INVISIBLE);
            homework_badge = (TextView) findViewById(R.id.homework_badge);
            homework_badge.setVisibility(View.INVISIBLE);

            profile_tv = (TextView) findViewById(R.id.attendance_tv);
            profile_tv.setText("Profile");
            events_tv = (TextView) findViewById(R.id.events_tv);
            home_tv = (TextView) findViewById(R.id.home_tv);

            remarks_tv = (TextView) findViewById(R.id.remarks_tv);
            homework_tv = (TextView) findViewById(R.id.homework_tv);

            // Starts the rotate animation on the five bottom buttons once per creation.
            startAnimation();

            view1 = findViewById(R.id.view1);
            view2 = findViewById(R.id.view2);
            view3 = findViewById(R.id.view3);
            view4 = findViewById(R.id.view4);
            view5 = findViewById(R.id.view5);

            profile_icon.setTypeface(font);
            events_icon.setTypeface(font);
            home_icon.setTypeface(font);
            remarks_icon.setTypeface(font);
            homework_icon.setTypeface(font);
            // Home is highlighted first; the reminder and notification branches below may change
            // icon_no again.
            icon_no = 3;
            refreshIcons();

            // Intent.getExtras() returns null when the intent carries no extras; that throws here
            // and, through the catch below, skips everything after this point.
            type = getIntent().getExtras().getString("type");
            message = getIntent().getExtras().getString("message");

            // Header views come from the drawer's first header layout.
            imageView_schoollogo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView_schoollogo);
            username_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.username_tv);

            String childname = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
            String child_class = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_name();

            try {
                // The header text shows the app's version name read from PackageManager; the
                // lookup fails only if this package cannot be found, which is just logged.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                username_tv.setText("Version " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            drawer_notice = navigationView.getMenu().findItem(R.id.notice);
            drawer_events = navigationView.getMenu().findItem(R.id.events);
            child_count_tv = (TextView) navigationView.getHeaderView(0).findViewById(R.id.child_count_tv);
            arrow_down = (TextView) navigationView.getHeaderView(0).findViewById(R.id.arrow_down);
            arrow_down.setTypeface(font);
            // With more than one child the header shows the child count, and tapping the text or
            // the arrow opens the picker; with one child both controls are hidden.
            if (ParentDetails.getChildDatas().size() > 1) {
                child_count_tv.setText("" + ParentDetails.getChildDatas().size());
                username_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displaySelectChildDialog();
                    }
                });

                arrow_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displaySelectChildDialog();
                    }
                });
            } else {
                child_count_tv.setVisibility(View.GONE);
                arrow_down.setVisibility(View.GONE);
            }

            String profile_uri = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
            profile_uri = profile_uri.replace(" ", "%20");

            // The reminder_flag extra, compared case-insensitively with the bool_true string,
            // opens My Reminders; a missing extra defaults to the bool_false string and opens
            // Home.
            if (getIntent().getExtras().getString("reminder_flag", getResources().getString(R.string.bool_false)).equalsIgnoreCase(getResources().getString(R.string.bool_true))) {
                Helper.setPri_title("My Reminders");
                toolbar_refresh.setVisibility(View.INVISIBLE);
                toolbar_date.setVisibility(View.GONE);
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
                // 0 matches no case in refreshIcons, so no bottom button is highlighted for the
                // reminders screen.
                icon_no = 0;
                refreshIcons();
            } else {
                toolbar_refresh.setVisibility(View.VISIBLE);
                // refreshIcons hides toolbar_date, and it already ran above, so the date stays
                // visible on Home only because it is shown after that call.
                toolbar_date.setVisibility(View.VISIBLE);
                toolbar_date.setGravity(Gravity.LEFT);
                Helper.setPri_title("Home");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ParentDashboard(), "Home");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
                toolbar_notification.setVisibility(View.VISIBLE);
                notification_badge.setVisibility(View.VISIBLE);
            }


            mMessageReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {

                    // Dispatch uses Helper.getPri_title(), the title last given to
                    // Helper.setPri_title by whichever screen switch ran most recently.
                    String txt_title = Helper.getPri_title();
                    // Re-applies the current bottom highlight, which also hides toolbar_date and
                    // unchecks every drawer item.
                    refreshIcons();

                    // On the homework screen, with network and a pending homework count, the
                    // newest homework date is stored as seen for the selected child and the
                    // homework badge is hidden.
                    if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework))) {
                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            if (update_last_homework) {
                                dbHandler = new DbHandler(getApplicationContext());
                                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                                statsData.setLast_homework_date(last_hw_date);
                                dbHandler.updateStatsForStudent(statsData);
                                homework_badge.setVisibility(View.INVISIBLE);
                                toolbar_notification.setVisibility(View.GONE);
                                notification_badge.setVisibility(View.GONE);
                            }

                        }
                    }

                    // Same seen-date write for remarks, storing last_remark_date and hiding the
                    // remark badge.
                    if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_remarks))) {
                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            if (update_last_remark) {
                                dbHandler = new DbHandler(getApplicationContext());
                                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                                statsData.setLast_remark_date(last_remark_date);
                                dbHandler.updateStatsForStudent(statsData);
                                remark_badge.setVisibility(View.INVISIBLE);
                                toolbar_notification.setVisibility(View.GONE);
                                notification_badge.setVisibility(View.GONE);
                            }

                        }
                    }


                    // Same seen-date write for PT Connect, storing last_ptc_date and hiding the PT
                    // Connect badge.
                    if (txt_title.equalsIgnoreCase("PT Connect")) {
                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                            if (update_last_ptc) {
                                dbHandler = new DbHandler(getApplicationContext());
                                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                                statsData.setLast_ptc_date(last_ptc_date);
                                dbHandler.updateStatsForStudent(statsData);
                                ptc_badge.setVisibility(View.INVISIBLE);
                                toolbar_notification.setVisibility(View.GONE);
                                notification_badge.setVisibility(View.GONE);
                            }

                        }
                    }
                    // On the timetable the receiver puts the day adapter back and moves it to
                    // today's page.
                    if (txt_title.equalsIgnoreCase("Timetable")) {
                        toolbar_refresh.setVisibility(View.VISIBLE);
                        toolbar_notification.setVisibility(View.GONE);
                        notification_badge.setVisibility(View.GONE);
                        setTimeTableFragment();
                    }
                }
            };
            // Only broadcasts with the action "reload" reach the receiver.
            registerReceiver(mMessageReceiver, new IntentFilter("reload"));


            // A "type" extra marks a launch from a notification: its title and message are stored
            // as a notification row, then the matching screen is opened.
            if (getIntent().getExtras().getString("type") != null) {

                // Titles default to the stored school name, so any type with no case in the switch
                // keeps it.
                String type_title = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE).getString("school_name", "");

                // Lowercased so the switch's lowercase cases match; for example "PTC" becomes
                // "ptc" and is titled "PT Connect".
                type = type.toLowerCase();
                SchoolStuff.log("type", "" + type);
                switch (type) {

                    case "school":
                        type_title = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE).getString("school_name", "");

                        break;
                    case "schoolstuff":
                        type_title = "SchoolStuff";
                        break;
                    case "attendance":
                        type_title = "Attendance";
                        break;
                    case "homework":
                        type_title = "Homework";
                        break;

                    case "remark":
                        type_title = "Remark";
                        break;

                    case "notice":
                        type_title = "Notice";
                        break;
                    case "emergency_notice":
                        type_title = "Urgent Notice";
                        break;
                    case "events":
                        type_title = "Event";
                        break;
                    case "exam_time_table":
                        type_title = "Exam Time Table";
                        break;
                    case "result":
                        type_title = "Result";
                        break;
                    case "ptc":
                        type_title = "PT Connect";
                        break;

                    case "assessment":
                        type_title = "Assessment";
                        break;

                }
                Log.e("Type_upd", " " + type_title);
                Log.e("Message_Upd", " " + message);
                dbHandler = new DbHandler(getApplicationContext());
                notificationData = new NotificationData();
                notificationData.setTitle(type_title);
                notificationData.setMessage(message);
                // Stored before the screen switch, so the row exists even for types that open no
                // special screen.
                dbHandler.addNotification(notificationData);

                // Routing compares case-insensitively and accepts spellings the switch lacks:
                // "Event" has no switch case, so its row keeps the school name as title but it
                // still opens Events, and "ptconnect" likewise opens PT Connect.
                if (type.equalsIgnoreCase("Remark")) {
                    icon_no = 4;
                    refreshIcons();
                    tabLayout.setVisibility(View.GONE);
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                    viewPager.setAdapter(adapter);
                    toolbar_notification.setVisibility(View.GONE);
                    toolbar_refresh.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                    // In onCreate no stats call has finished for this instance, so
                    // update_last_remark is still false and the write is skipped; the same holds
                    // for the other categories below.
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        if (update_last_remark) {
                            dbHandler = new DbHandler(getApplicationContext());
                            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                            statsData.setLast_remark_date(last_remark_date);
                            dbHandler.updateStatsForStudent(statsData);
                            remark_badge.setVisibility(View.INVISIBLE);
                            toolbar_notification.setVisibility(View.GONE);
                            notification_badge.setVisibility(View.GONE);
                        }

                    }


                } else if (type.equalsIgnoreCase("Homework")) {
                    icon_no = 5;
                    refreshIcons();
                    tabLayout.setVisibility(View.GONE);
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_MyHomework(), "My Homework");
                    viewPager.setAdapter(adapter);
                    toolbar_notification.setVisibility(View.GONE);
                    toolbar_refresh.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        if (update_last_homework) {
                            dbHandler = new DbHandler(getApplicationContext());
                            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                            statsData.setLast_homework_date(last_hw_date);
                            dbHandler.updateStatsForStudent(statsData);
                            homework_badge.setVisibility(View.INVISIBLE);
                            toolbar_notification.setVisibility(View.GONE);
                            notification_badge.setVisibility(View.GONE);
                        }

                    }


                } else if (type.equalsIgnoreCase("Ptconnect") || type.equalsIgnoreCase("ptc")) {
                    icon_no = 2;
                    refreshIcons();
                    toolbar_refresh.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.GONE);
                    Helper.setPri_title("PT Connect");
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                    viewPager.setAdapter(adapter);
                    tabLayout.setVisibility(View.GONE);
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        if (update_last_ptc) {
                            dbHandler = new DbHandler(getApplicationContext());
                            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                            statsData.setLast_ptc_date(last_ptc_date);
                            dbHandler.updateStatsForStudent(statsData);
                            ptc_badge.setVisibility(View.INVISIBLE);
                            toolbar_notification.setVisibility(View.GONE);
                            notification_badge.setVisibility(View.GONE);
                        }

                    }

                } else if (type.equalsIgnoreCase("Attendance")) {
                    toolbar_refresh.setVisibility(View.INVISIBLE);
                    Helper.setPri_title("My Attendance");
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
                    viewPager.setAdapter(adapter);
                    tabLayout.setVisibility(View.GONE);

                    toolbar_notification.setVisibility(View.INVISIBLE);
                    toolbar_refresh.setVisibility(View.INVISIBLE);
                    toolbar_date.setVisibility(View.INVISIBLE);
                    notification_badge.setVisibility(View.INVISIBLE);

                } else if (type.equalsIgnoreCase("Notice")) {
                    Helper.setPri_title("Notices / Circulars");
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
                    viewPager.setAdapter(adapter);
                    tabLayout.setVisibility(View.GONE);
                    toolbar_notification.setVisibility(View.GONE);
                    toolbar_refresh.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        if (update_last_notice) {
                            dbHandler = new DbHandler(getApplicationContext());
                            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                            statsData.setLast_notice_date(last_notice_date);
                            dbHandler.updateStatsForStudent(statsData);
                            // Setting the plain title removes the count that displayStats appended
                            // to the drawer item.
                            drawer_notice.setTitle("Notices / Circulars");
                            toolbar_notification.setVisibility(View.GONE);
                            notification_badge.setVisibility(View.GONE);
                        }

                    }


                } else if (type.equalsIgnoreCase("Event") || type.equalsIgnoreCase("events")) {
                    Helper.setPri_title(getResources().getString(R.string.toolbar_title_events));
                    tabLayout.setVisibility(View.GONE);
                    adapter = new ViewPagerAdapter(getSupportFragmentManager());
                    adapter.addFragment(new Fragment_Events(), "Events");
                    viewPager.setAdapter(adapter);
                    toolbar_notification.setVisibility(View.GONE);
                    toolbar_refresh.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);

                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        if (update_last_event) {
                            dbHandler = new DbHandler(getApplicationContext());
                            StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                            statsData.setLast_event_date(last_event_date);
                            dbHandler.updateStatsForStudent(statsData);
                            drawer_events.setTitle("Events");
                            toolbar_notification.setVisibility(View.GONE);
                            notification_badge.setVisibility(View.GONE);
                        }

                    }


                }
            }
        } catch (Exception ex) {
            // Any exception during setup ends it at the failing step and shows its message as a
            // toast.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Created after the try block so the drawer's GPS item has a dialog whatever happened
        // above.
        gpsDialog = new GpsDialog(this);


    }

    private void displaySelectChildDialog() {
        // Seeds the adapter's static selectedPosition with the current child; the adapter changes
        // that value as rows are picked, and Done compares it with the current index.
        SelectChildAdapter.selectedPosition = ParentDetails.getSelected_child_index();

        SelectChildAdapter sca = new SelectChildAdapter(this, ParentDetails.getChildDatas());
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.select_child_dialog);
        ListView select_child_lst = (ListView) dialog.findViewById(R.id.select_child_lst);
        final Button done_btn = (Button) dialog.findViewById(R.id.done_btn);

        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records whether a different child was picked; the dismiss listener reads
                // it, because the change is applied on dismissal.
                if (ParentDetails.getSelected_child_index() != SelectChildAdapter.selectedPosition) {
                    done_btn.setTag("clicked");
                } else {
                    done_btn.setTag("notclicked");
                }
                dialog.dismiss();
                // Closes the drawer too, since the picker is opened from the drawer header.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // For "clicked", the stored timetables are deleted before the index changes, then
                // refreshChild reloads everything. Setting the tag back to "notclicked" stops a
                // later dismiss from repeating the switch.
                if (done_btn.getTag().toString().equalsIgnoreCase("clicked")) {
                    dbHandler.deleteTimeTables();
                    ParentDetails.setSelected_child_index(SelectChildAdapter.selectedPosition);
                    done_btn.setTag("notclicked");
                    refreshChild();
                }
            }
        });
        select_child_lst.setAdapter(sca);
        // Cancelling with back or an outside tap dismisses without Done, so the index is not
        // changed.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Bottom-bar click handler that dispatches on the clicked view's tag string. Each branch sets
     * icon_no, the shared title and a fresh one-page adapter, and the badge categories also store
     * their newest date as seen.
     */
    public void PriMenuClick(View v) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 100) {
            return;
        }

        // mis-clicking prevention, using threshold of 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        // Only accepted taps move the timestamp, so a burst of taps is measured from the first
        // one.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Refresh is hidden by default; only the Home and SchoolStore branches show it again.
        toolbar_refresh.setVisibility(View.INVISIBLE);
        // Home returns before the editor.commit() at the end, so only the other branches reach it.
        if (v.getTag().equals("Home")) {
            toolbar_refresh.setVisibility(View.VISIBLE);
            icon_no = 3;
            refreshIcons();
            Helper.setPri_title("Home");
            toolbar_date.setGravity(Gravity.LEFT);
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_ParentDashboard(), "");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.VISIBLE);
            // The notification badge is made INVISIBLE rather than shown here; its space in the
            // toolbar is kept.
            notification_badge.setVisibility(View.INVISIBLE);

            GoogleAnalytics.sendScreenView(getResources().getString(R.string.sc_parent_dashboard));
            return;
        } else if (v.getTag().equals("Profile")) {
            icon_no = 1;
            refreshIcons();
            tabLayout.setVisibility(View.GONE);
            Helper.setPri_title("Profile");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());

            // Only the Profile screen enters with the grow_middle animation on the pager.
            Animation grow_anim = AnimationUtils.loadAnimation(this, R.anim.grow_middle);
            viewPager.startAnimation(grow_anim);

            adapter.addFragment(new Fragment_Student_Profile(), "Profile");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);

        } else if (v.getTag().equals("PT Connect")) {
            icon_no = 2;
            refreshIcons();
            tabLayout.setVisibility(View.GONE);
            Helper.setPri_title("PT Connect");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
            // With network and a pending count, stores the newest PT Connect date as seen for the
            // selected child and hides its badge.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                if (update_last_ptc) {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_ptc_date(last_ptc_date);
                    dbHandler.updateStatsForStudent(statsData);
                    ptc_badge.setVisibility(View.INVISIBLE);
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                }

            }

        } else if (v.getTag().equals("Remarks")) {

            icon_no = 4;
            refreshIcons();
            tabLayout.setVisibility(View.GONE);
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
            // Same seen-date write for remarks.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                if (update_last_remark) {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_remark_date(last_remark_date);
                    dbHandler.updateStatsForStudent(statsData);
                    remark_badge.setVisibility(View.INVISIBLE);
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                }

            }
        } else if (v.getTag().equals("Homework")) {

            icon_no = 5;
            refreshIcons();
            tabLayout.setVisibility(View.GONE);
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_MyHomework(), "My Homework");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
            // Same seen-date write for homework.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                if (update_last_homework) {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_homework_date(last_hw_date);
                    dbHandler.updateStatsForStudent(statsData);
                    homework_badge.setVisibility(View.INVISIBLE);
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                }

            }
        } else if (v.getTag().equals("SchoolStore")) {
            toolbar_refresh.setVisibility(View.VISIBLE);
            toolbar_notification.setVisibility(View.VISIBLE);
            Toast.makeText(this, "SchoolStore is not enabled for your school", Toast.LENGTH_SHORT).show();
        }
        editor.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is ignored.
        try {
            unregisterReceiver(mMessageReceiver);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this new intent, which the reads below depend on.
        setIntent(intent);
        type_data = getIntent().getExtras().getString("type");
        message_data = getIntent().getExtras().getString("message");
        // The same type-to-title mapping and notification row as in onCreate; the screen switch
        // then goes through the Notification_* methods.
        if (type_data != null) {
            String type_title_new = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE).getString("school_name", "");

            type_data = type_data.toLowerCase();
            SchoolStuff.log("type", "" + type);
            switch (type_data) {

                case "school":
                    type_title_new = getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE).getString("school_name", "");

                    break;
                case "schoolstuff":
                    type_title_new = "SchoolStuff";
                    break;
                case "attendance":
                    type_title_new = "Attendance";
                    break;
                case "homework":
                    type_title_new = "Homework";
                    break;

                case "remark":
                    type_title_new = "Remark";
                    break;

                case "notice":
                    type_title_new = "Notice";
                    break;
                case "emergency_notice":
                    type_title_new = "Urgent Notice";
                    break;
                case "events":
                    type_title_new = "Event";
                    break;
                case "exam_time_table":
                    type_title_new = "Exam Time Table";
                    break;
                case "result":
                    type_title_new = "Result";
                    break;
                case "ptc":
                    type_title_new = "PT Connect";
                    break;

                case "assessment":
                    type_title_new = "Assessment";
                    break;

            }
            Log.e("Type_NewIntent", " " + type_title_new);
            Log.e("Message_NewIntent", " " + message_data);
            dbHandler = new DbHandler(getApplicationContext());
            notificationData = new NotificationData();
            notificationData.setTitle(type_title_new);
            notificationData.setMessage(message_data);
            dbHandler.addNotification(notificationData);

            // Comparisons ignore case; "Event" and "events" both open Events, and "Ptconnect" and
            // "ptc" both open PT Connect.
            if (type_data.equalsIgnoreCase("Remark")) {
                Notification_Remarks();
            } else if (type_data.equalsIgnoreCase("Homework")) {
                Notification_Homework();
            } else if (type_data.equalsIgnoreCase("Ptconnect") || type_data.equalsIgnoreCase("ptc")) {
                Notification_PTConnect();
            } else if (type_data.equalsIgnoreCase("Attendance")) {
                Notification_Attendance();
            } else if (type_data.equalsIgnoreCase("Notice")) {
                Notification_Notice();
            } else if (type_data.equalsIgnoreCase("Event") || type_data.equalsIgnoreCase("events")) {
                Notification_Events();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, matching the unregister in onPause.
        registerReceiver(mMessageReceiver, new IntentFilter("reload"));
        // Badge counts are fetched again each time the activity comes to the foreground.
        loadStats();
    }


    /**
     * Shows the weekday timetable: sets the toolbar title text directly, shows the day tabs and
     * puts the prebuilt timeTableAdapter back on the pager.
     */
    public void setTimeTableFragment() {
        toolbar_title.setText(getResources().getString(R.string.toolbar_title_timetable));
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(timeTableAdapter);
        toolbar_refresh.setVisibility(View.VISIBLE);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday gives page 0 and Saturday page
        // 5; Sunday gives -1, which ViewPager clamps to the first page.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
        viewPager.setCurrentItem(dayOfWeek);
    }

    /**
     * Opens My Remarks for a remark notification, with the same steps as the Remarks bottom-bar
     * branch plus hiding the refresh button.
     */
    public void Notification_Remarks() {
        icon_no = 4;
        refreshIcons();
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_remarks));
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
        viewPager.setAdapter(adapter);
        toolbar_notification.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.GONE);
        notification_badge.setVisibility(View.GONE);
        // With network and a pending count, stores the newest remark date as seen and hides the
        // remark badge.
        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_remark) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                statsData.setLast_remark_date(last_remark_date);
                dbHandler.updateStatsForStudent(statsData);
                remark_badge.setVisibility(View.INVISIBLE);
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens My Attendance for an attendance notification; icon_no is left unchanged, so the
     * current bottom highlight stays.
     */
    public void Notification_Attendance() {
        toolbar_refresh.setVisibility(View.INVISIBLE);
        Helper.setPri_title("My Attendance");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);

        toolbar_notification.setVisibility(View.INVISIBLE);
        toolbar_refresh.setVisibility(View.INVISIBLE);
        toolbar_date.setVisibility(View.INVISIBLE);
        notification_badge.setVisibility(View.INVISIBLE);
    }


    /**
     * Opens My Homework for a homework notification and, with network and a pending count, stores
     * the newest homework date as seen.
     */
    public void Notification_Homework() {
        icon_no = 5;
        refreshIcons();
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_MyHomework(), "My Homework");
        viewPager.setAdapter(adapter);
        toolbar_notification.setVisibility(View.GONE);
        notification_badge.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.GONE);

        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_homework) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                statsData.setLast_homework_date(last_hw_date);
                dbHandler.updateStatsForStudent(statsData);
                homework_badge.setVisibility(View.INVISIBLE);
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens PT Connect for a PT Connect notification, highlighting the events button that PT
     * Connect uses.
     */
    public void Notification_PTConnect() {
        icon_no = 2;
        refreshIcons();
        toolbar_refresh.setVisibility(View.INVISIBLE);
        tabLayout.setVisibility(View.GONE);
        Helper.setPri_title("PT Connect");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
        toolbar_notification.setVisibility(View.GONE);
        notification_badge.setVisibility(View.GONE);

        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_ptc) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                statsData.setLast_ptc_date(last_ptc_date);
                dbHandler.updateStatsForStudent(statsData);
                ptc_badge.setVisibility(View.INVISIBLE);
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens Notices for a notice notification; with network and a pending count it stores the
     * newest notice date and drops the count from the drawer title.
     */
    public void Notification_Notice() {
        Helper.setPri_title("Notices / Circulars");
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
        viewPager.setAdapter(adapter);
        tabLayout.setVisibility(View.GONE);
        toolbar_notification.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.GONE);
        notification_badge.setVisibility(View.GONE);

        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_notice) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                statsData.setLast_notice_date(last_notice_date);
                dbHandler.updateStatsForStudent(statsData);
                drawer_notice.setTitle("Notices / Circulars");
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens Events for an event notification; with network and a pending count it stores the
     * newest event date and drops the count from the drawer title.
     */
    public void Notification_Events() {
        Helper.setPri_title(getResources().getString(R.string.toolbar_title_events));
        tabLayout.setVisibility(View.GONE);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new Fragment_Events(), "Events");
        viewPager.setAdapter(adapter);
        toolbar_notification.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.GONE);
        notification_badge.setVisibility(View.GONE);
        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
            if (update_last_event) {
                dbHandler = new DbHandler(getApplicationContext());
                StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                statsData.setLast_event_date(last_event_date);
                dbHandler.updateStatsForStudent(statsData);
                drawer_events.setTitle("Events");
                toolbar_notification.setVisibility(View.GONE);
                notification_badge.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does it ask before
        // finishing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(" " + getResources().getString(R.string.app_name));
            builder1.setIcon(R.drawable.exit);
            builder1.setMessage("Are you sure want you to exit.");
            builder1.setCancelable(true);
            builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Saves the selected child so initializeParent restores the same child on the
                    // next launch.
                    editor.putInt("last_child_index", ParentDetails.getSelected_child_index());
                    editor.commit();
                    finish();
                }
            });
            builder1.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Handles drawer items. Every item first hides the toolbar actions, clears the bottom
     * highlight and hides the day tabs, then shows its own fragment; the drawer is closed
     * afterwards in all cases.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // These resets run for every item, so each branch only has to show again what its screen
        // needs.
        toolbar_refresh.setVisibility(View.INVISIBLE);
        toolbar_notification.setVisibility(View.INVISIBLE);
        icon_no = 0;
        refreshIcons();
        tabLayout.setVisibility(View.GONE);
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.timetable) {
            // The timetable is the only drawer screen that keeps the refresh button.
            toolbar_refresh.setVisibility(View.VISIBLE);
            Helper.setPri_title("Timetable");
            setTimeTableFragment();
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.profile) {
            Helper.setPri_title("My Profile");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Student_Profile(), "My Profile");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.my_reminders) {
            Helper.setPri_title("My Reminders");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Reminders(), "My Reminders");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.my_leave) {
            Helper.setPri_title("Apply for leave");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_LeaveApplication(), "Apply for leave");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.my_attendance) {
            Helper.setPri_title("My Attendance");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.my_subjects) {
            Helper.setPri_title("My Subjects");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_My_Subjects(), "My Subjects");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.ptconnect) {
            Helper.setPri_title("PT Connect");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.exam) {
            Helper.setPri_title("Exams and Results");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Exam_Results(), "Exams and Results");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.calendar) {
            Helper.setPri_title("Calendar");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Calendar(), "Calendar");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.holidays) {
            Helper.setPri_title("Holidays");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Holidays(), "Holidays");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.events) {
            Helper.setPri_title(getResources().getString(R.string.toolbar_title_events));
            tabLayout.setVisibility(View.GONE);
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Events(), "Events");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
            // With network and a pending count, stores the newest event date as seen and drops the
            // count from the drawer title.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                if (update_last_event) {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_event_date(last_event_date);
                    dbHandler.updateStatsForStudent(statsData);
                    drawer_events.setTitle("Events");
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                }

            }
        } else if (id == R.id.notice) {
            Helper.setPri_title("Notices / Circulars");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
            // Same seen-date write for notices.
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                if (update_last_notice) {
                    dbHandler = new DbHandler(getApplicationContext());
                    StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                    statsData.setLast_notice_date(last_notice_date);
                    dbHandler.updateStatsForStudent(statsData);
                    drawer_notice.setTitle("Notices / Circulars");
                    toolbar_notification.setVisibility(View.GONE);
                    notification_badge.setVisibility(View.GONE);
                }

            }

        } else if (id == R.id.gps) {
            // GPS keeps the current pager content and only opens the GPS dialog; Home is
            // highlighted, and the date is shown after refreshIcons has hidden it.
            toolbar_refresh.setVisibility(View.VISIBLE);
            icon_no = 3;
            refreshIcons();
            gpsDialog.getData();
            toolbar_date.setVisibility(View.VISIBLE);


            toolbar_notification.setVisibility(View.VISIBLE);
        } else if (id == R.id.fee) {
            // Fees and About do not hide the tabs themselves; the reset at the top of this method
            // already did.
            Helper.setPri_title("Fees");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Parent_Final_Payment(), "Fees");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.report) {
            Helper.setPri_title("My Report");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_MyReport(), "My Report");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.gallery) {
            Helper.setPri_title("Gallery");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Gallery(), "Gallery");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.about) {
            Helper.setPri_title("About School");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_About_School(), "About School");
            viewPager.setAdapter(adapter);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.change_password) {
            Helper.setPri_title("Change Password");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Change_Password(), "Change Password");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.bugs) {
            Helper.setPri_title("Bugs / Suggestions");
            adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Fragment_Feedback(), "Bugs / Suggestions");
            viewPager.setAdapter(adapter);
            tabLayout.setVisibility(View.GONE);
            toolbar_notification.setVisibility(View.GONE);
            notification_badge.setVisibility(View.GONE);
        } else if (id == R.id.logout) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            // Setting Dialog Title
            alertDialog.setTitle("Confirm Logout");
            alertDialog.setIcon(R.drawable.logout);
            alertDialog.setMessage("Are you sure you want to Logout!");
            alertDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Deregistration runs only if a token was sent. If it was sent and
                                // there is no network, the thrown exception skips every step
                                // below, so nothing is cleared and its message is shown.
                                if (getSharedPreferences(getResources().getString(R.string.spref_name), MODE_PRIVATE).getBoolean("sentTokenToServer", false)) {
                                    if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {

                                        Intent intent = new Intent(getApplicationContext(), DeRegistrationIntentService.class);
                                        startService(intent);
                                    } else {
                                        throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                                    }
                                }

                                // Marks the user as logged out and sets the child index back to 0
                                // before the home widget is updated.
                                editor.putString("folder_created", getResources().getString(R.string.bool_false));
                                editor.putString("isLogin", getResources().getString(R.string.bool_false));
                                editor.putString("logout", getResources().getString(R.string.bool_true));
                                editor.putInt("last_child_index", 0);
                                editor.commit();
                                WidgetManager.updateWidget(getApplicationContext());

                                // Local timetables and stored notifications are cleared, then this
                                // activity finishes and Login starts.
                                dbHandler.deleteTimeTables();
                                dbHandler.clearNotification();
                                finish();

                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                startActivity(intent);

                            } catch (Exception ex) {
                                Toast.makeText(MainActivityParent.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            alertDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Declining logout returns to the Home dashboard instead of leaving
                            // the cleared screen.
                            dialog.cancel();
                            toolbar_refresh.setVisibility(View.VISIBLE);
                            icon_no = 3;
                            refreshIcons();
                            Helper.setPri_title("Home");
                            adapter = new ViewPagerAdapter(getSupportFragmentManager());
                            adapter.addFragment(new Fragment_ParentDashboard(), "");
                            viewPager.setAdapter(adapter);
                            toolbar_date.setGravity(Gravity.LEFT);
                            toolbar_notification.setVisibility(View.VISIBLE);
                        }
                    });
            alertDialog.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer for every item, including logout, whose dialog stays on screen.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    /**
     * Copies the parent's id, name and saved child index from preferences into ParentDetails, then
     * loads the children list from the local database with a fresh DbHandler.
     */
    public void initializeParent() {
        ParentDetails.setParent_reg_id(sPref.getString("parent_reg_id", ""));
        ParentDetails.setParent_name(sPref.getString("parent_name", ""));
        ParentDetails.setSelected_child_index(sPref.getInt("last_child_index", 0));

        dbHandler = new DbHandler(this);
        ParentDetails.setChildDatas(dbHandler.getMyChildrens());
    }

    /**
     * Resets the bottom bar and drawer to unselected, then highlights the button chosen by
     * icon_no. It also hides toolbar_date, so a caller that wants the date visible must show it
     * after calling this.
     */
    public void refreshIcons() {

        toolbar_date.setVisibility(View.GONE);
        // Unchecks every drawer item so no stale drawer selection remains next to the bottom
        // highlight.
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
        int disabled_color = getResources().getColor(R.color.pi_def_color);
        int enabled_color = getResources().getColor(R.color.colorPrimaryDark);
        float disabled_icon_size = getResources().getDimension(R.dimen.disabled_icon_size);
        float enabled_icon_size = getResources().getDimension(R.dimen.enabled_icon_size);

        float disabled_text_size = getResources().getDimension(R.dimen.disabled_text_size);
        float enabled_text_size = getResources().getDimension(R.dimen.enabled_text_size);


        // All strips are hidden and every caption and icon takes the disabled color before the
        // single highlight is applied.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        view5.setVisibility(View.INVISIBLE);
        profile_tv.setTextColor(disabled_color);
        profile_icon.setTextColor(disabled_color);
        events_tv.setTextColor(disabled_color);
        events_icon.setTextColor(disabled_color);
        home_tv.setTextColor(disabled_color);
        home_icon.setTextColor(disabled_color);
        remarks_tv.setTextColor(disabled_color);
        remarks_icon.setTextColor(disabled_color);
        homework_tv.setTextColor(disabled_color);
        homework_icon.setTextColor(disabled_color);


        // icon_no selects which single bottom indicator is shown: 1 profile (profile_icon), 2
        // events_icon (used for PT Connect), 3 home, 4 remarks, 5 homework. 0 or any other value
        // shows none.
        if (icon_no == 1) {
            profile_tv.setTextColor(getResources().getColor(R.color.pi_attendance));
            profile_icon.setTextColor(getResources().getColor(R.color.pi_attendance));

            view1.setVisibility(View.VISIBLE);
            view1.setBackgroundColor(getResources().getColor(R.color.pi_attendance));
        } else if (icon_no == 2) {
            events_tv.setTextColor(getResources().getColor(R.color.pi_events));
            events_icon.setTextColor(getResources().getColor(R.color.pi_events));

            view2.setVisibility(View.VISIBLE);
            view2.setBackgroundColor(getResources().getColor(R.color.pi_events));
        } else if (icon_no == 3) {
            home_tv.setTextColor(getResources().getColor(R.color.pi_home));
            home_icon.setTextColor(getResources().getColor(R.color.pi_home));

            view3.setVisibility(View.VISIBLE);
            view3.setBackgroundColor(getResources().getColor(R.color.pi_home));
        } else if (icon_no == 4) {
            remarks_tv.setTextColor(getResources().getColor(R.color.pi_remarks));
            remarks_icon.setTextColor(getResources().getColor(R.color.pi_remarks));

            view4.setVisibility(View.VISIBLE);
            view4.setBackgroundColor(getResources().getColor(R.color.pi_remarks));
        } else if (icon_no == 5) {
            homework_tv.setTextColor(getResources().getColor(R.color.pi_homework));
            homework_icon.setTextColor(getResources().getColor(R.color.pi_homework));

            view5.setVisibility(View.VISIBLE);
            view5.setBackgroundColor(getResources().getColor(R.color.pi_homework));
        }

    }

    private void refreshFragment() {
        //if currently not displaying timetable
        if (!toolbar_title.getText().toString().equals(getString(R.string.toolbar_title_timetable))) {
            // Only the Home dashboard is rebuilt (icon_no 3); other screens keep their fragment,
            // while badges are fetched again in every case.
            if (icon_no == 3) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ParentDashboard(), "");
                viewPager.setAdapter(adapter);
                toolbar_notification.setVisibility(View.VISIBLE);
            }
        }
        loadStats();
    }

    /**
     * Runs after the selected child changes: clears cached stats and badges, starts a new stats
     * fetch and rebuilds the current screen. The fetch is asynchronous, so displayStats for the
     * new child runs after reloadFragmentsOnChildSwitch has returned.
     */
    private void refreshChild() {
        String childname = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_name();
        String child_class = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_name();

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The header keeps showing the version name, read again here.
            username_tv.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String profile_uri = SchoolHelper.backend_path + getResources().getString(R.string.profilepic_path) + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
        profile_uri = profile_uri.replace(" ", "%20");
        // Clears the flags before anything else, so a screen opened before the new stats arrive
        // cannot write the previous child's dates into the new child's record.
        resetStats();

        // Badges and the drawer notice count are cleared at once instead of waiting for the new
        // counts.
        drawer_notice.setTitle("Notices / Circulars");
        ptc_badge.setVisibility(View.INVISIBLE);
        remark_badge.setVisibility(View.INVISIBLE);
        homework_badge.setVisibility(View.INVISIBLE);
        loadStats();
        reloadFragmentsOnChildSwitch();

    }

    /**
     * Starts the stats fetch for the selected child. Without network the thrown exception is
     * ignored, so the badges keep whatever they show.
     */
    private void loadStats() {
        try {
            String stats_url = SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_get_stats_url);
            if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {

            } else {
                throw new Exception(getResources().getString(R.string.no_working_internet_msg));
            }

            String UserName = sPref.getString("user_name", "");
            String stdDivId = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_id();

            // Parameters are passed in the order URL, user name, division id; StatsLoader reads
            // them by those indexes.
            new StatsLoader().execute(stats_url, UserName, stdDivId);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the stats body on a background thread and hands it to displayStats on the UI thread.
     */
    private class StatsLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            StringBuffer data = new StringBuffer("");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();

                // Appends UserName, stadDivId and stadDivRollNoId, unencoded. The roll id is read
                // from ParentDetails when the task runs, not when loadStats was called.
                params[0] = params[0] + "?UserName=" + params[1] + "&stadDivId=" + params[2] + "&stadDivRollNoId=" + ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id();
                Log.e("stats", " " + params[0]);
                httpGet.setURI(new URI(params[0]));

                HttpResponse response = httpClient.execute(httpGet);

                BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";
                // Lines are joined with no separator, which is enough for a JSON body.
                while ((line = rd.readLine()) != null) {
                    data.append(line);
                }

                System.out.println(data.toString());
                rd.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            } finally {
                // Returning from finally sends whatever was read, an empty string on failure;
                // displayStats cannot parse an empty string and leaves every badge untouched
                // through its catch.
                return data.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            displayStats(result);
        }
    }

    /**
     * Turns the stats JSON into badge counts for the selected child. For each category it counts
     * the dates newer than the stored last-seen date, remembers the last returned date, and shows
     * or hides the badge.
     */
    private void displayStats(String result) {
        try {
            // Every array key must be present with exactly these names; a missing one throws, and
            // the catch then abandons all badge updates.
            JSONObject jobj = new JSONObject(result);
            JSONArray jarr_notice_dates = jobj.getJSONArray("NoticekDates");
            JSONArray jarr_event_dates = jobj.getJSONArray("EventDates");
            JSONArray jarr_hw_dates = jobj.getJSONArray("HomeworkDates");
            JSONArray jarr_remark_dates = jobj.getJSONArray("RemarkDates");
            JSONArray jarr_ptc_dates = jobj.getJSONArray("PTDates");
            int ptc_count = 0;
            int homework_count = 0;
            int event_count = 0;
            int notice_count = 0;
            int remark_count = 0;

            // The stored last-seen dates of the current child, as written by the seen-date updates
            // elsewhere in this class.
            StatsData statsData = new DbHandler(getApplicationContext()).getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
            // An empty stored date means nothing has been seen, so every entry counts; three
            // HomeworkDates entries give a badge of " 3 ". Otherwise an entry counts only when
            // DateUtility.shouldIncrement(last, entry) is true.
            if (statsData.getLast_homework_date().equalsIgnoreCase("")) {
                homework_count = jarr_hw_dates.length();
            } else {
                for (int index = 0; index < jarr_hw_dates.length(); index++) {
                    String last_date = statsData.getLast_homework_date();
                    // getString throws when HomeWorkCreate is missing, aborting the whole method;
                    // the other categories use optString, which gives an empty string instead.
                    String new_date = jarr_hw_dates.getJSONObject(index).getString("HomeWorkCreate");
                    if (DateUtility.shouldIncrement(last_date, new_date)) {
                        homework_count++;
                    }
                }
            }

            if (jarr_hw_dates.length() == 0) {
                last_hw_date = "";
            } else {
                // The last element's date is what gets stored as seen when the homework screen is
                // opened.
                last_hw_date = jarr_hw_dates.getJSONObject(jarr_hw_dates.length() - 1).getString("HomeWorkCreate");
            }

            if (homework_count != 0) {
                homework_badge.setVisibility(View.VISIBLE);
                homework_badge.setText(" " + homework_count + " ");
                // The flag is set but never cleared here, so it stays true until resetStats runs.
                update_last_homework = true;
            } else {
                homework_badge.setVisibility(View.INVISIBLE);
            }

            if (statsData.getLast_notice_date().equalsIgnoreCase("")) {
                notice_count = jarr_notice_dates.length();
            } else {
                for (int index = 0; index < jarr_notice_dates.length(); index++) {
                    String last_date = statsData.getLast_notice_date();
                    String new_date = jarr_notice_dates.getJSONObject(index).getString("NoticeCreate");
                    if (DateUtility.shouldIncrement(last_date, new_date)) {
                        notice_count++;
                    }
                }
            }

            if (jarr_notice_dates.length() == 0) {
                last_notice_date = "";
            } else {
                last_notice_date = jarr_notice_dates.getJSONObject(jarr_notice_dates.length() - 1).optString("NoticeCreate");
            }

            if (notice_count != 0) {
                // The plain title is set first, so repeated calls do not stack one count onto
                // another.
                drawer_notice.setTitle("Notices / Circulars");
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(drawer_notice.getTitle() + "     " + notice_count + " ");
                // The span starts at the fifth of the five spaces: with a count of 3 the title
                // ends in "     3 ", and the badge background covers the last three characters " 3
                // ".
                sb.setSpan(new BadgeBackgroundSpan(MainActivityParent.this), drawer_notice.getTitle().toString().length() + 4, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawer_notice.setTitle(sb);
                update_last_notice = true;
            }

            if (statsData.getLast_event_date().equalsIgnoreCase("")) {
                event_count = jarr_event_dates.length();
            } else {
                for (int index = 0; index < jarr_event_dates.length(); index++) {
                    String last_date = statsData.getLast_event_date();
                    String new_date = jarr_event_dates.getJSONObject(index).optString("EventCreate");
                    if (DateUtility.shouldIncrement(last_date, new_date)) {
                        event_count++;
                    }
                }
            }

            if (jarr_event_dates.length() == 0) {
                last_event_date = "";
            } else {
                last_event_date = jarr_event_dates.getJSONObject(jarr_event_dates.length() - 1).optString("EventCreate");
            }

            // Events get the same drawer-title badge as notices; a zero count leaves the title as
            // it was.
            if (event_count != 0) {
                drawer_events.setTitle("Events");
                SpannableStringBuilder sb1 = new SpannableStringBuilder();
                sb1.append(drawer_events.getTitle() + "     " + event_count + " ");
                sb1.setSpan(new BadgeBackgroundSpan(MainActivityParent.this), drawer_events.getTitle().toString().length() + 4, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawer_events.setTitle(sb1);
                update_last_event = true;
            }

            if (statsData.getLast_remark_date().equalsIgnoreCase("")) {
                remark_count = jarr_remark_dates.length();
            } else {
                for (int index = 0; index < jarr_remark_dates.length(); index++) {
                    String last_date = statsData.getLast_remark_date();
                    String new_date = jarr_remark_dates.getJSONObject(index).optString("RemarkCreate");
                    if (DateUtility.shouldIncrement(last_date, new_date)) {
                        remark_count++;
                    }
                }
            }

            if (jarr_remark_dates.length() == 0) {
                last_remark_date = "";
            } else {
                last_remark_date = jarr_remark_dates.getJSONObject(jarr_remark_dates.length() - 1).optString("RemarkCreate");
            }

            // Remarks use the bottom badge, shown with padding spaces around the count.
            if (remark_count != 0) {
                remark_badge.setVisibility(View.VISIBLE);
                remark_badge.setText(" " + remark_count + " ");
                update_last_remark = true;
            } else {
                remark_badge.setVisibility(View.INVISIBLE);
            }

            if (statsData.getLast_ptc_date().equalsIgnoreCase("")) {
                ptc_count = jarr_ptc_dates.length();
            } else {
                for (int index = 0; index < jarr_ptc_dates.length(); index++) {
                    String last_date = statsData.getLast_ptc_date();
                    String new_date = jarr_ptc_dates.getJSONObject(index).optString("PTCreate");
                    if (DateUtility.shouldIncrement(last_date, new_date)) {
                        ptc_count++;
                    }
                }
            }

            if (jarr_ptc_dates.length() == 0) {
                last_ptc_date = "";
            } else {
                last_ptc_date = jarr_ptc_dates.getJSONObject(jarr_ptc_dates.length() - 1).optString("PTCreate");
            }

            // PT Connect uses the badge on the events button.
            if (ptc_count != 0) {
                ptc_badge.setVisibility(View.VISIBLE);
                ptc_badge.setText(" " + ptc_count + " ");
                update_last_ptc = true;
            } else {
                ptc_badge.setVisibility(View.INVISIBLE);
            }


            // Runs after all counts are set, so if the screen now showing is one of these
            // categories its newest date is stored right away and its badge or drawer count is
            // cleared.
            updateStatsOnChildSwitch();
        } catch (Exception e) {

        }
    }

    /**
     * Loads rotate_effect once and starts that same Animation object on all five bottom buttons.
     */
    private void startAnimation() {
        Animation blinkAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_effect);
        profile_icon.startAnimation(blinkAnim);
        events_icon.startAnimation(blinkAnim);
        home_icon.startAnimation(blinkAnim);
        remarks_icon.startAnimation(blinkAnim);
        homework_icon.startAnimation(blinkAnim);
    }

    private void initializeSchoolPaths() {
        SchoolHelper.backend_path = dbHandler.getSchoolBackendPath();
        SchoolHelper.teacher_api_path = dbHandler.getTeacherApiPath();
        SchoolHelper.parent_api_path = dbHandler.getParentApiPath();
        SchoolHelper.principal_api_path = dbHandler.getPrincipalApiPath();
        SchoolHelper.ftp_prefix = SchoolHelper.backend_path.replace("http://", "");
        SchoolHelper.school_logo = sPref.getString("school_logo", "");
        SchoolHelper.school_name = sPref.getString("school_name", "");
        SchoolHelper.principal_name = sPref.getString("principal_name", "");
        SchoolHelper.email_id = sPref.getString("emailid", "");
        SchoolHelper.phone_no = sPref.getString("phone_no", "");
        SchoolHelper.address = sPref.getString("address", "");
        SchoolHelper.website = sPref.getString("website", "");
    }

    /**
     * Offers camera, gallery or cancel for a new profile photo of the selected child. Camera uses
     * request code 0 and gallery code 1; on Android M and later missing permissions are requested
     * first, and onRequestPermissionsResult starts the same intent once they are granted.
     */
    private void selectImage() {


        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        TextView title = new TextView(MainActivityParent.this);
        title.setText("Update Profile Photo !");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        title.setPadding(10, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);


        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityParent.this);

        builder.setCustomTitle(title);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE, because
                        // the captured bitmap is written to external storage before cropping.
                        if ((checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 0);
                        } else {
                            ActivityCompat.requestPermissions(MainActivityParent.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION);

                        }
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 0);
                    }

                } else if (items[item].equals("Choose from Library")) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The gallery path only needs read access to external storage.
                        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 1);
                        } else {
                            ActivityCompat.requestPermissions(MainActivityParent.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ATTACH_FILE_PERMISSION);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Continues the photo flow: camera (0) and gallery (1) results go to a square crop, and a
     * successful crop starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = data.getData();
                        // Without an output URI the camera returns a small thumbnail Bitmap in the
                        // "data" extra, which is what is saved here.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // JPEG at quality 100, written to a file in the external storage root
                        // named by the current time in milliseconds plus ".jpg".
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                        String path = destination.getPath();
                        FileOutputStream fo;
                        try {
                            destination.createNewFile();
                            fo = new FileOutputStream(destination);
                            fo.write(bytes.toByteArray());
                            fo.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Crops to a fixed 1:1 ratio with guidelines off; the result comes back
                        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(Uri.fromFile(new File(path)))
                                .setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(path).getName())
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start(this);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                try {
                    if (resultCode == RESULT_OK) {
                        Uri selectedImage = data.getData();
                        // The crop title is the picked file's name, found through
                        // FileManager.getPath; a failure there is shown as a toast.
                        CropImage.activity(selectedImage)
                                .setFixAspectRatio(true).setAspectRatio(1, 1)
                                .setActivityTitle(new File(FileManager.getPath(getApplicationContext(), selectedImage)).getName())
                                .setGuidelines(CropImageView.Guidelines.OFF)
                                .start(this);
                    }
                } catch (Exception ex) {
                    Toast.makeText(MainActivityParent.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {

                        // fileUploader is created here because ProfilePicUploader uses it on its
                        // background thread.
                        fileUploader = new FileUploader(this);
                        Uri croppedImageResult = result.getUri();

                        // Without network the upload is not started and the no-internet message is
                        // shown through the catch.
                        if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                        } else {
                            throw new Exception(getResources().getString(R.string.no_working_internet_msg));
                        }
                        String path = FileManager.getPath(MainActivityParent.this, croppedImageResult);
                        new ProfilePicUploader().execute(path);

                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                    }
                } catch (Exception ex) {
                    Toast.makeText(MainActivityParent.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // hands a fragment's own request back to that fragment
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION:
                // The camera request asked for two permissions, so both grantResults[0] and
                // grantResults[1] must be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 0);

                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case ATTACH_FILE_PERMISSION:
                // A denied gallery permission shows no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;

            case WRITE_REQUEST_CODE:
                if (requestCode == WRITE_REQUEST_CODE) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("value", "Permission Granted, Now you can use local drive .");
                    } else {
                        Log.e("value", "Permission Denied, You cannot use local drive .");
                    }
                }
                break;

            default:
                // Any request code not handled here shows "Permission Denied".
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Uploads the cropped photo, then tells the server the new file name; on "Success" it deletes
     * the old picture, updates memory and the database, and broadcasts "reload_profile".
     */
    private class ProfilePicUploader extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog created with the task; dismissing it cancels the task, and the task
         * dismisses it on every path out of doInBackground.
         */
        private Dialog dialog = new SchoolStuffDialog(MainActivityParent.this);

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Not cancelable, so the user cannot close it with back while the upload runs.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ProfilePicUploader.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                File file = new File(params[0]);
                // The file upload runs first; when fileUploader.flag is false an exception ends
                // the task and its message is returned.
                fileUploader.uploadProfilePic(file);
                if (fileUploader.flag) {

                } else {
                    throw new Exception("Error in uploading profile picture");
                }
                HttpClient httpClient = new DefaultHttpClient();
                // JSON body with the student's registration id and only the file name, not the
                // full path.
                HttpPost postRequest = new HttpPost(SchoolHelper.parent_api_path + getResources().getString(R.string.api_ptaccount) + getResources().getString(R.string.account_change_profile_pic));
                JSONObject jObj = new JSONObject();
                jObj.put("StudentRegId", ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id());
                jObj.put("Path", file.getName());
                StringEntity se = new StringEntity(jObj.toString());
                postRequest.setEntity(se);
                postRequest.addHeader("content-type", "application/json");
                postRequest.setHeader("accept", "application/json");

                HttpResponse response = httpClient.execute(postRequest);
                BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())));

                // Only the first line is read and its first and last characters are dropped, so a
                // quoted "Success" becomes Success. A missing line or one shorter than two
                // characters throws into the catch.
                String output = br.readLine();
                output = output.substring(1, output.length() - 1);

                if (output.equals("Success")) {
                    dialog.dismiss();

                    String current_pic = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getProfile_pic();
                    // The old picture is deleted unless it has the same name or the literal value
                    // "null".
                    if (!(current_pic.equalsIgnoreCase(file.getName())) && !(current_pic.equalsIgnoreCase("null"))) {
                        fileUploader.deleteProfilePic(current_pic);
                    }
                    // The in-memory child and the database row are both updated so the new name
                    // survives a restart.
                    ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).setProfile_pic(file.getName());
                    dbHandler.updateProfilePic(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStudent_id(), file.getName());
                    // Other screens listening for "reload_profile" reload the picture.
                    Intent intent = new Intent("reload_profile");
                    getApplicationContext().sendBroadcast(intent);
                    // toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivityParent.this, "Profile picture updated successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Any reply other than Success closes the dialog and shows the no-internet message.
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivityParent.this, getString(R.string.no_working_internet_msg), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // The result string is passed to onPostExecute, which does nothing with it.
                return output;
            } catch (Exception e) {
                dialog.dismiss();
                return e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Page transformer that holds each page in place and cross-fades it.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            // Cancels the pager's own sliding; at position 0.5 a 400 px page is shifted by -200 px
            // and gets alpha 0.5, and pages at or beyond one width away are fully transparent.
            page.setTranslationX(page.getWidth() * -position);

            if (position <= -1.0F || position >= 1.0F) {
                page.setAlpha(0.0F);
            } else if (position == 0.0F) {
                page.setAlpha(1.0F);
            } else {
                // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                page.setAlpha(1.0F - Math.abs(position));
            }
        }
    }

    /**
     * Forgets the previous child's badge state: with every flag false, opening a category screen
     * writes nothing until displayStats sets the flags again.
     */
    private void resetStats() {
        try {
            update_last_event = false;
            update_last_notice = false;
            update_last_homework = false;
            update_last_remark = false;
            update_last_ptc = false;
            last_event_date = "";
            last_hw_date = "";
            last_notice_date = "";
            last_remark_date = "";
            last_ptc_date = "";
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called at the end of displayStats. If the toolbar title names a badge category with a
     * pending count, it stores that category's newest date as seen and clears its badge or drawer
     * count.
     */
    private void updateStatsOnChildSwitch() {
        try {
            // Reads toolbar_title's text, not Helper.getPri_title(), to find the screen now
            // showing.
            String txt_title = toolbar_title.getText().toString();
            if (txt_title.equalsIgnoreCase("Notices / Circulars")) {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_notice) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_notice_date(last_notice_date);
                        dbHandler.updateStatsForStudent(statsData);
                        drawer_notice.setTitle("Notices / Circulars");
                    }

                }
            } else if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_events))) {


                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_event) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_event_date(last_event_date);
                        dbHandler.updateStatsForStudent(statsData);
                        drawer_events.setTitle("Events");
                    }

                }
            } else if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework))) {

                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_homework) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_homework_date(last_hw_date);
                        dbHandler.updateStatsForStudent(statsData);
                        homework_badge.setVisibility(View.INVISIBLE);
                    }

                }

            } else if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_remarks))) {


                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_remark) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_remark_date(last_remark_date);
                        dbHandler.updateStatsForStudent(statsData);
                        remark_badge.setVisibility(View.INVISIBLE);
                    }

                }
            } else if (txt_title.equalsIgnoreCase("PT Connect")) {
                if (NetworkDetails.isNetworkAvailable(getApplicationContext())) {
                    if (update_last_ptc) {
                        dbHandler = new DbHandler(getApplicationContext());
                        StatsData statsData = dbHandler.getStatsForStudent(ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index()).getStd_div_roll_id());
                        statsData.setLast_ptc_date(last_ptc_date);
                        dbHandler.updateStatsForStudent(statsData);
                        ptc_badge.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the fragment of the screen named by toolbar_title so it loads the newly selected
     * child's data. Home is checked by its own if before the chain; titles not listed, such as
     * Fees or My Reminders, keep the fragment already shown.
     */
    private void reloadFragmentsOnChildSwitch() {
        try {
            String txt_title = toolbar_title.getText().toString();

            if (txt_title.equalsIgnoreCase("Home")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_ParentDashboard(), "");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }

            if (txt_title.equalsIgnoreCase(getString(R.string.toolbar_title_timetable))) {
                // the timetable is left as it is
            } else if (txt_title.equalsIgnoreCase("My Profile")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Student_Profile(), "My Profile");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("My Attendance")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Attendance(), "My Attendance");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("My Subjects")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_My_Subjects(), "My Subjects");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("Exams and Results")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Exam_Results(), "Exams and Results");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("Calendar")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Calendar(), "Calendar");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("Notices / Circulars")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Notice(), "Notices / Circulars");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("My Report")) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyReport(), "My Report");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_events))) {
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Events(), "Events");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase(getResources().getString(R.string.toolbar_title_my_homework))) {
                // The Homework, PT Connect, Gallery, Holidays and Remarks branches also set the
                // shared title again, which the receiver and the seen-date writes read.
                Helper.setPri_title(getResources().getString(R.string.toolbar_title_my_homework));
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyHomework(), "Homework");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("PT Connect")) {
                Helper.setPri_title("PT Connect");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_PTC_ReceivedMsg(), "PT Connect");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("Gallery")) {
                Helper.setPri_title("Gallery");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Gallery(), "Gallery");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("Holidays")) {
                Helper.setPri_title("Holidays");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_Holidays(), "Holidays");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            } else if (txt_title.equalsIgnoreCase("My Remarks")) {
                Helper.setPri_title("My Remarks");
                adapter = new ViewPagerAdapter(getSupportFragmentManager());
                adapter.addFragment(new Fragment_MyRemarks(), "My Remarks");
                viewPager.setAdapter(adapter);
                tabLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
