/*
 * On creation it fills the shared statics (SchoolHelper and Teacher) from preferences and the
 * local database. It then builds the toolbar, one timetable page per weekday tab in an adapter
 * kept for reuse, and the drawer. Finally it opens the reminders screen or the dashboard,
 * depending on an intent extra. The drawer's screens each replace the pager's adapter through
 * showScreen, while the timetable puts the kept adapter back and shows the tabs. Helper's title is
 * the shared state: showScreen writes it, and the broadcast receiver reads it to decide whether a
 * "reload" shows the timetable. confirmLogout is static so the principal's home can share it.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.Teacher;
import com.sellanex.gloryenglishhighschool.fcm.DeRegistrationIntentService;
import com.sellanex.gloryenglishhighschool.fragments.FragmentTimeTable;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_About_School;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Attendance;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Gallery;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Holidays;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Leave;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_My_Reminders;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Students_Fees;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_TeacherDashboard;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Teacher_Nutrition;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;
import com.sellanex.gloryenglishhighschool.support.DateUtility;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;
import com.sellanex.gloryenglishhighschool.widgets.WidgetManager;

import java.util.Date;

/**
 * The teacher's home: the dashboard (or the reminders), the weekly timetable under weekday tabs and
 * the drawer's screens, one at a time in the pager.
 */
public class MainActivityTeacher extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /** The home icon the dashboard's last tap stands for (the dashboard writes it); 0 = none. */
    public static int icon_no;

    private SharedPreferences sPref;
    private DbHandler dbHandler;
    private TextView toolbar_title, toolbar_date, toolbar_refresh, toolbar_msg;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Built once in onCreate, so each timetable fragment instance is created once and shown again
     * whenever the timetable returns.
     */
    private ViewPagerAdapter timeTableAdapter;
    /**
     * Stays null if onCreate throws before assigning it. The checks in onResume and onPause allow
     * for that.
     */
    private BroadcastReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_teacher);
        try {
            dbHandler = new DbHandler(getApplicationContext());
            sPref = getSharedPreferences(getString(R.string.spref_name), MODE_PRIVATE);
            // Every screen reads these statics, so they are filled before the first one is created.
            SchoolHelper.initialize(this);
            // Must run after sPref and dbHandler are assigned above, because it reads both.
            initializeTeacher();

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar_title = findViewById(R.id.toolbar_title);
            toolbar_date = findViewById(R.id.toolbar_date);
            toolbar_refresh = findViewById(R.id.toolbar_refresh);
            toolbar_msg = findViewById(R.id.toolbar_msg);
            Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
            toolbar_refresh.setTypeface(font);
            toolbar_msg.setTypeface(font);
            // Refresh loads the dashboard again.
            toolbar_refresh.setOnClickListener(v -> showDashboard());

            tabLayout = findViewById(R.id.tab_layout);
            viewPager = findViewById(R.id.pager);
            // Tab index, page index and position in this array all refer to the same day.
            String[] days = getResources().getStringArray(R.array.tab_bar);
            // The tab whose index equals this number is selected as it is added. A number outside
            // the array pre-selects no tab.
            int today = DateUtility.getDayNo(new Date());
            // One tab and one timetable page per day; the adapter is kept and shown again each time.
            timeTableAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int index = 0; index < days.length; index++) {
                // The second argument selects the tab only when it is true.
                tabLayout.addTab(tabLayout.newTab().setText(days[index]), today == index);
                timeTableAdapter.addFragment(FragmentTimeTable.newInstance(days[index]), days[index]);
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Swiping a page selects the matching tab, and the tab listener below moves the pager
            // when a tab is tapped, so the two stay in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

            // The extra is compared, ignoring case, with the bool_true string. A missing extra or
            // any other value opens the dashboard.
            if (getIntent().getStringExtra("reminder_flag") != null
                    && getIntent().getStringExtra("reminder_flag").equalsIgnoreCase(getString(R.string.bool_true))) {
                showScreen("My Reminders", new Fragment_My_Reminders());
            } else {
                showDashboard();
            }

            // The dashboard's timetable card sets the title "Timetable" and broadcasts "reload".
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast only takes effect while the current title is "Timetable",
                    // ignoring case. Otherwise it is ignored.
                    if ("Timetable".equalsIgnoreCase(Helper.getPri_title()))
                        setTimeTableFragment();
                }
            };
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so each registration is
        // paired with one unregistration.
        if (mMessageReceiver != null)
            registerReceiver(mMessageReceiver, new IntentFilter("reload"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMessageReceiver != null)
            unregisterReceiver(mMessageReceiver);
    }

    /** The teacher Login stored: prefs for the person, the DB for the class-teacher classes. */
    private void initializeTeacher() {
        // The statics are set from stored strings. Missing keys give empty strings.
        Teacher.setTeacher_id(sPref.getString("teacher_id", ""));
        Teacher.setTeacher_name(sPref.getString("teacher_name", ""));
        Teacher.setImage_path(sPref.getString("image_path", ""));
        // The count is stored as a string. A non-numeric value makes parseInt throw, and the catch
        // in onCreate shows the toast. A missing key counts as 0.
        Teacher.setClass_teacher_count(Integer.parseInt(sPref.getString("class_teacher_count", "0")));
        Teacher.setClassTeacherClassDatas(dbHandler.getAllClass());
    }

    private void showDashboard() {
        showScreen("Home", new Fragment_TeacherDashboard());
        // Set after showScreen, which hides the refresh view, so refresh is visible only on the
        // dashboard.
        toolbar_refresh.setVisibility(View.VISIBLE);
    }

    /** Shows one screen alone in the pager, with the toolbar buttons hidden. */
    private void showScreen(String title, Fragment fragment) {
        Helper.setPri_title(title);
        // The tab bar belongs only to the timetable, so every other screen hides it.
        tabLayout.setVisibility(View.GONE);
        toolbar_date.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.INVISIBLE);
        toolbar_msg.setVisibility(View.GONE);
        // The fresh adapter also displaces the kept timetable adapter. setTimeTableFragment puts
        // that adapter back.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragment, title);
        viewPager.setAdapter(adapter);
    }

    /** The tab bar and the timetable pages, on today's page. */
    public void setTimeTableFragment() {
        // Writes the title view directly from a string resource. Helper's title is set by the
        // callers (the drawer item, or the dashboard card before its broadcast).
        toolbar_title.setText(getString(R.string.toolbar_title_timetable));
        toolbar_date.setVisibility(View.GONE);
        toolbar_refresh.setVisibility(View.INVISIBLE);
        toolbar_msg.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        // Puts back the adapter built in onCreate instead of making a new one.
        viewPager.setAdapter(timeTableAdapter);
        // Opens on today's page. If getDayNo gives 2, the third page shows and the page listener
        // selects the third tab.
        viewPager.setCurrentItem(DateUtility.getDayNo(new Date()));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any drawer choice clears the dashboard's last-tapped icon.
        icon_no = 0;
        int id = item.getItemId();
        if (id == R.id.timetable) {
            Helper.setPri_title("Timetable");
            setTimeTableFragment();
        } else if (id == R.id.attendance) {
            showScreen(getString(R.string.toolbar_title_attendance), new Fragment_Attendance());
        } else if (id == R.id.student_leaves) {
            // The leaves screen shows the first class-teacher class under this label.
            if (Teacher.getClassTeacherClassDatas().size() > 0)
                Helper.setMy_Class(Teacher.getClassTeacherClassDatas().get(0).toString());
            // With no class-teacher class, My_Class keeps whatever value it held before this
            // screen opens.
            showScreen("Student Leaves", new Fragment_Leave());
        } else if (id == R.id.nutrition) {
            showScreen("Nutrition", new Fragment_Teacher_Nutrition());
        } else if (id == R.id.students_fees) {
            showScreen("Students' Fees", new Fragment_Students_Fees());
            // Set after showScreen hid it, so the message glyph shows only on the fees screen.
            toolbar_msg.setVisibility(View.VISIBLE);
        } else if (id == R.id.holidays) {
            showScreen("Holidays", new Fragment_Holidays());
        } else if (id == R.id.gallery) {
            showScreen("Gallery", new Fragment_Gallery());
        } else if (id == R.id.about) {
            showScreen("About School", new Fragment_About_School());
        } else if (id == R.id.my_reminders) {
            showScreen("My Reminders", new Fragment_My_Reminders());
        } else if (id == R.id.logout) {
            confirmLogout(this);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected. The drawer has already closed for every
        // choice, logout included, while the dialog stays up.
        return true;
    }

    /**
     * Logout as the parent's home does it: asks first; "Yes" unregisters the push token, marks the session
     * logged out, clears the timetable and notifications and goes back to Login.
     */
    public static void confirmLogout(final Activity home) {
        // Takes the home activity as a parameter and is static, so both the teacher's and the
        // principal's homes share it.
        new AlertDialog.Builder(home).setTitle("Confirm Logout").setIcon(R.drawable.logout)
                .setMessage("Are you sure you want to Logout!")
                .setPositiveButton("Yes", (dialog, which) -> {
                    try {
                        SharedPreferences sPref = home.getSharedPreferences(home.getString(R.string.spref_name), MODE_PRIVATE);
                        // Deregistration is tried only if a token was sent. Without a network the
                        // exception's message is shown and nothing else changes, so the session
                        // stays logged in.
                        if (sPref.getBoolean("sentTokenToServer", false)) {
                            if (!NetworkDetails.isNetworkAvailable(home))
                                throw new Exception(home.getString(R.string.no_working_internet_msg));
                            // The service is only started. Its result is not awaited before the
                            // steps below run.
                            home.startService(new Intent(home, DeRegistrationIntentService.class));
                        }
                        // commit writes synchronously, so the logged-out flags are stored before
                        // the widget update and the database clearing that follow.
                        sPref.edit().putString("folder_created", home.getString(R.string.bool_false))
                                .putString("isLogin", home.getString(R.string.bool_false))
                                .putString("logout", home.getString(R.string.bool_true)).commit();
                        WidgetManager.updateWidget(home);
                        DbHandler dbHandler = new DbHandler(home);
                        // The stored timetables and notifications are deleted, so the next user
                        // does not see them.
                        dbHandler.deleteTimeTables();
                        dbHandler.clearNotification();
                        // This home is finished before Login starts, so Back from Login does not
                        // return to it.
                        home.finish();
                        home.startActivity(new Intent(home, Login.class));
                    } catch (Exception ex) {
                        Toast.makeText(home, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", (dialog, which) -> dialog.cancel()).show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise it leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }
}
