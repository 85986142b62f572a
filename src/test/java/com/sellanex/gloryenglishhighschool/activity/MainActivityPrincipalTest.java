/*
 * Robolectric tests that log in as the principal, build the home screen and drive its dashboard,
 * drawer and the screens it starts, checking what the views show against JSON read through get
 * from the matching request paths. home() builds the activity and waits until no loading dialog is
 * showing, because that dialog blocks the rest of the screen until the reply arrives. The helpers
 * share one pattern: find a view, wait with await for a reply-driven condition, lay out a
 * RecyclerView so its rows exist, then read TextViews. A started screen is checked through the
 * intent the shadow recorded and then built from that same intent, so the extras pass from one
 * screen to the next as they do in the app.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static com.sellanex.gloryenglishhighschool.TestSchool.await;
import static com.sellanex.gloryenglishhighschool.TestSchool.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.dlogic.PrincipalData;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Principal_Fees_Overall;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Principal_Fees_SecStd;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPrincipalTest {

    /**
     * The application context used for the login, for building intents and for the connectivity
     * shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Formatted once per test instance in the default time zone, in the same yyyy-MM-dd form the
     * request queries use and the home puts in the attendance intent's "date" extra.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Runs before every test, so each test starts from a fresh principal login.
     */
    @Before
    public void logIn() throws Exception {
        PrincipalData.setPrincipal_id(null); // as at a fresh start: the home must fill it
        TestSchool.loginAsPrincipal(app);
    }

    /** The home, once the dashboard's loading dialog has closed (it keeps the user from leaving before). */
    private MainActivityPrincipal home() {
        // setup() runs create, start and resume, so the dashboard request is already under way
        // when it returns. The wait passes when no dialog was ever shown or when the latest one
        // has closed.
        MainActivityPrincipal home = Robolectric.buildActivity(MainActivityPrincipal.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /**
     * performIdentifierAction routes the item to the activity's menu handler, as a tap would.
     * Idling the main looper then runs the queued work, such as fragment transactions, before the
     * caller reads any views.
     */
    private static void open(MainActivityPrincipal home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens set their adapter only after their reply, so this waits for it before the caller
     * compares the item count with the JSON array length.
     */
    private static RecyclerView.Adapter<?> adapterOf(Activity a, int id) {
        RecyclerView rcv = a.findViewById(id);
        await(() -> rcv.getAdapter() != null);
        return rcv.getAdapter();
    }

    /**
     * The measure and layout at a 1080 by 4000 box create view holders for the rows that fit.
     * Without that, findViewHolderForAdapterPosition returns null and the .itemView call throws.
     */
    private static View row(Activity a, int id, int position) {
        RecyclerView rcv = a.findViewById(id);
        rcv.measure(0, 0);
        rcv.layout(0, 0, 1080, 4000);
        return rcv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the next recorded start off the queue, so successive calls
     * check successive starts. If nothing was started, the null intent throws before any
     * comparison.
     */
    private static Intent started(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The click must open a DatePickerDialog, because the latest dialog is cast to one.
     */
    private static void pickDate(Activity a, int viewId, Calendar day) {
        a.findViewById(viewId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as the picker's month is, so the values pass straight
        // through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the screen's listener, and idling lets the
        // resulting reload or toast happen before the caller checks.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardShowsTheDaysSchoolAndReloadsForAPickedDate() throws Exception {
        MainActivityPrincipal home = home();
        // The expected dashboard for today, read from the same path and query the home requests.
        JSONObject expected = new JSONObject(get("/principal/Dashboard/GetHome?toDate=" + today + "&staffId=1"));
        JSONObject att = expected.getJSONArray("Attendance").getJSONObject(0);
        JSONObject album = expected.getJSONArray("Gallery").getJSONObject(0);
        View v = home.getWindow().getDecorView();
        // Both counts are filled only when the reply arrives, so the test waits on them before
        // checking the other fields in one pass.
        await(() -> text(v, R.id.hw_count).equals(expected.optString("HomeworkCount"))
                && text(v, R.id.student_count).equals(att.optString("NoOfStudent")));
        // The school name is a fixed string, not a field of the reply.
        assertEquals("GLORY ENGLISH HIGH SCHOOL", text(v, R.id.school_name));
        assertEquals(att.optString("P"), text(v, R.id.total_present));
        assertEquals(att.optString("A"), text(v, R.id.total_absent));
        assertEquals(expected.optString("RemarkCount"), text(v, R.id.remark_count));
        assertEquals(expected.optString("PrincipalMessage"), text(v, R.id.message_count));
        assertEquals(album.getString("Title"), text(v, R.id.gallery_name));
        ViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        // One flipper child for each image in the first gallery album.
        assertEquals(album.getJSONArray("Image").length(), flipper.getChildCount());

        // A picked date reloads the dashboard; the slideshow holds that load's images only.
        pickDate(home, R.id.toolbar_date, Calendar.getInstance());
        // The latest dialog after the pick is the reload's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // If the reload added its images without first clearing the old ones, the count would be
        // twice the album's image count, not equal to it.
        assertEquals(album.getJSONArray("Image").length(), flipper.getChildCount());

        // Tomorrow is rejected with a toast and no reload.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(home, R.id.toolbar_date, tomorrow);
        assertEquals("Can't select the future dates", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceTapListsClassesThenAClassDay() throws Exception {
        MainActivityPrincipal home = home();
        LinearLayout attendance = home.findViewById(R.id.attendance_ll);
        // The attendance block only becomes visible once the dashboard reply is shown.
        await(() -> attendance.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.date_attendance_ll).performClick();
        Intent intent = started(home, PrAttendance.class);
        // The home passes today's date to the class list as the "date" extra.
        assertEquals(today, intent.getStringExtra("date"));

        PrAttendance classes = Robolectric.buildActivity(PrAttendance.class, intent).setup().get();
        JSONArray stats = new JSONArray(get("/principal/Attendance/GetAttendanceStats?todayDate=" + today + "&staffId=1"));
        // One row for each class in the stats reply.
        assertEquals(stats.length(), adapterOf(classes, R.id.attendance_rcv).getItemCount());
        View first = row(classes, R.id.attendance_rcv, 0);
        JSONObject cls = stats.getJSONObject(0);
        // The label joins standard and division with a space, for example "2" and "B" give "2 B".
        assertEquals(cls.getString("StandardName") + " " + cls.getString("DivisionName"), text(first, R.id.class_name));
        assertEquals(cls.optString("P"), text(first, R.id.present));

        first.performClick();
        // The tap stores the label in Helper, and the day screen later shows it as its title.
        assertEquals(text(first, R.id.class_name), Helper.getMy_Class());
        intent = started(classes, PrAttendanceDetails.class);
        // The class's StandardDivId travels on as the std_div_id extra.
        assertEquals(cls.optString("StandardDivId"), intent.getStringExtra("std_div_id"));

        PrAttendanceDetails day = Robolectric.buildActivity(PrAttendanceDetails.class, intent).setup().get();
        // The student list for the same division and date.
        JSONArray students = new JSONArray(get("/teacher/Attendance/GetStudentDayAttendance?stdDivId=" + cls.optString("StandardDivId") + "&date=" + today));
        assertEquals(students.length(), adapterOf(day, R.id.attendance_rcv).getItemCount());
        assertEquals(students.getJSONObject(0).getString("StudentName"), text(row(day, R.id.attendance_rcv, 0), R.id.stud_name));
        assertEquals(Helper.getMy_Class(), ((TextView) day.findViewById(R.id.att_class_title)).getText().toString());

        day.findViewById(R.id.month_view_btn).performClick();
        // The month view receives the same std_div_id the day screen was given.
        assertEquals(cls.optString("StandardDivId"), started(day, AttendanceMonth.class).getStringExtra("std_div_id"));
    }

    @Test
    public void dayListOfAClassWithoutStudentsSaysAttendanceIsNotMarked() {
        // Set directly because PrAttendance is never built in this test.
        PrAttendance.date = today;
        Intent intent = new Intent(app, PrAttendanceDetails.class).putExtra("std_div_id", "0");
        home();
        PrAttendanceDetails day = Robolectric.buildActivity(PrAttendanceDetails.class, intent).setup().get();
        // The toast repeats the date as date_title shows it, so the test reads that text rather
        // than formatting the date itself.
        String shown = ((TextView) day.findViewById(R.id.date_title)).getText().toString();
        await(() -> ("Attendance is not marked for " + shown).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mySchoolDivisionTapOpensItsStudentsAndTeachers() throws Exception {
        MainActivityPrincipal home = home();
        open(home, R.id.my_school);
        assertEquals("My School", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The class list has a single row, and its standards_ll holds one child for each standard
        // name of the first section.
        assertEquals(1, adapterOf(home, R.id.class_rcv).getItemCount());
        LinearLayout standards = row(home, R.id.class_rcv, 0).findViewById(R.id.standards_ll);
        JSONArray expected = new JSONArray(get("/principal/MySchool/GetStandard?staffId=1"))
                .getJSONObject(0).getJSONArray("Sections").getJSONObject(0).getJSONArray("StandardNames");
        assertEquals(expected.length(), standards.getChildCount());

        JSONObject std = expected.getJSONObject(0), div = std.getJSONArray("DivisionNames").getJSONObject(0);
        ((LinearLayout) standards.getChildAt(0).findViewById(R.id.divisions_ll)).getChildAt(0).performClick();
        assertEquals(std.getString("StandardName") + " " + div.getString("DivisionName"), Helper.getMy_Class());
        // Helper keeps the division's mapping id, and the class detail request below uses it as
        // standivid.
        assertEquals(div.optString("Standard_Mapping_DivisionId"), Helper.getStd_Map_Div_Id());

        // Built from the intent the home recorded for the tap.
        ClassDetail detail = Robolectric.buildActivity(ClassDetail.class, started(home, ClassDetail.class)).setup().get();
        JSONObject cls = new JSONObject(get("/principal/MySchool/GetClassDetails?standivid=" + Helper.getStd_Map_Div_Id()));
        // The students list is shown first, with one row for each entry of StudentsP.
        assertEquals(cls.getJSONArray("StudentsP").length(), adapterOf(detail, R.id.students_rcv).getItemCount());
        assertEquals(cls.getString("TeacherName"), ((TextView) detail.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals(Helper.getMy_Class() + " Detail", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());

        // The teachers button reloads the same RecyclerView with teachers. In that list roll_no
        // holds the subject and stud_name the teacher.
        detail.findViewById(R.id.teachers_btn).performClick();
        JSONObject teacher = cls.getJSONArray("Teachers").getJSONObject(0);
        assertEquals(cls.getJSONArray("Teachers").length(), adapterOf(detail, R.id.students_rcv).getItemCount());
        View first = row(detail, R.id.students_rcv, 0);
        assertEquals(teacher.getString("SubjectName"), text(first, R.id.roll_no));
        assertEquals(teacher.getString("TeacherName"), text(first, R.id.stud_name));
    }

    @Test
    public void unknownClassDetailSaysItIsNotAvailable() {
        home();
        // Set after home() has finished, so the id is in Helper when ClassDetail is built without
        // any extras.
        Helper.setStd_Map_Div_Id("0");
        Robolectric.buildActivity(ClassDetail.class).setup();
        await(() -> "School details not available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void instantNoticesAreListed() throws Exception {
        MainActivityPrincipal home = home();
        open(home, R.id.instant_notice);
        // One row for each notice, and the first row shows the first notice's text.
        JSONArray notices = new JSONArray(get("/principal/Notice/GetInstantNotice"));
        assertEquals(notices.length(), adapterOf(home, R.id.messages_rcv).getItemCount());
        assertEquals(notices.getJSONObject(0).getString("Notice"), text(row(home, R.id.messages_rcv, 0), R.id.notice));
    }

    @Test
    public void screensLeftBeforeTheirReplyLeaveTheHomeWorking() {
        MainActivityPrincipal home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calling the dialog's click handler directly keeps the picker's preset date, which is
        // today.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);  // today again: the dashboard reloads
        // The latest dialog is now the dashboard reload's loading dialog.
        Dialog dashboard = ShadowDialog.getLatestDialog();
        // Switching to About while the reload is pending; the reply must still close its dialog
        // afterwards.
        menu.performIdentifierAction(R.id.about, 0);
        await(() -> !dashboard.isShowing());

        SchoolHelper.principal_api_path = "http://127.0.0.1:1";  // the notices' request fails
        menu.performIdentifierAction(R.id.instant_notice, 0);
        // The notices' loading dialog, whose request cannot connect.
        Dialog notices = ShadowDialog.getLatestDialog();
        menu.performIdentifierAction(R.id.about, 0);
        await(() -> !notices.isShowing());
        // The failed reply closes its dialog without moving the home away from About.
        assertEquals("About School", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void feesSwitchBetweenOverallAndStandardWise() {
        MainActivityPrincipal home = home();
        open(home, R.id.fee);
        // Opening Fees puts the overall fragment in principal_fees_data through the framework
        // fragment manager, not the support one.
        await(() -> home.getFragmentManager().findFragmentById(R.id.principal_fees_data) instanceof Fragment_Principal_Fees_Overall);
        home.findViewById(R.id.standard).performClick();
        // The tags are matched exactly, "standard" in lower case and "Overall" capitalised.
        await(() -> home.getFragmentManager().findFragmentByTag("standard") instanceof Fragment_Principal_Fees_SecStd);
        home.findViewById(R.id.overAll).performClick();
        await(() -> home.getFragmentManager().findFragmentByTag("Overall") instanceof Fragment_Principal_Fees_Overall);
        assertEquals("Fees", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aboutSchoolShowsTheSchoolAndOpensItsWebsite() throws Exception {
        MainActivityPrincipal home = home();
        open(home, R.id.about);
        JSONObject school = new JSONObject(get("/School/GetSchoolDetails?SC=1063"));
        View v = home.getWindow().getDecorView();
        assertEquals(school.getString("SchoolName"), text(v, R.id.school_name));
        assertEquals(school.getString("Principle"), text(v, R.id.principal_name));
        assertEquals(school.getString("PhoneNo"), text(v, R.id.contact));
        home.findViewById(R.id.web).performClick();
        // The website button starts an intent whose data string is the reply's WebSite value
        // unchanged.
        assertEquals(school.getString("WebSite"), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineEveryScreenSaysSo() {
        // With no active network the app's connectivity check reports offline before any request
        // is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = app.getString(R.string.no_working_internet_msg);
        MainActivityPrincipal home = home();
        // Checked without waiting, because the home shows the offline toast while it is being
        // built.
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        for (int item : new int[]{R.id.my_school, R.id.instant_notice, R.id.fee}) {
            // The reset clears the previous toast, so only a toast from this item can satisfy the
            // wait.
            ShadowToast.reset();
            open(home, item);
            await(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        }
        ShadowToast.reset();
        // The class list is built with an intent that carries only the date, and it reports
        // offline while it is being built.
        Robolectric.buildActivity(PrAttendance.class, new Intent().putExtra("date", today)).setup();
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
    }
}
