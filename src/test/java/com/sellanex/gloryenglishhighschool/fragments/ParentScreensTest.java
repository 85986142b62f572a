/*
 * Runs the parent's drawer screens in MainActivityParent after a parent login, comparing what each
 * screen shows with the reply that TestSchool.get returns for the same request. The @Before method
 * opens the home activity and waits for its first load. open selects a drawer item, and shown
 * idles the main looper and returns the first pager fragment's view, where each screen is placed.
 * loaded treats a closed SchoolStuffDialog as the end of a load, so any check that follows a new
 * request must call it again. The tests cover attendance, remarks, subjects, fees with the receipt
 * PDF, past leaves and the offline case.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import static com.sellanex.gloryenglishhighschool.TestSchool.await;
import static com.sellanex.gloryenglishhighschool.TestSchool.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.activity.MainActivityParent;
import com.sellanex.gloryenglishhighschool.activity.MyPastLeaves;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent's screens of issue 7 opened from MainActivityParent after pt001 logs in (child 51, 2 B), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Home activity built in parentAtHome. Every test drives the screens through it.
     */
    private MainActivityParent home;

    @Before
    public void parentAtHome() throws Exception {
        TestSchool.loginAsParent(ctx);
        // reminder_flag is the literal "false" here, which makes this a normal launch.
        home = Robolectric.buildActivity(MainActivityParent.class,
                new Intent(ctx, MainActivityParent.class).putExtra("reminder_flag", "false")).setup().get();
        loaded();
    }

    /** Waits until the latest loading dialog has closed. */
    private static void loaded() {
        // Both conditions must hold: the latest dialog is the loading dialog, and it is closed. A
        // picker dialog opened last does not count as loaded.
        await(() -> ShadowDialog.getLatestDialog() instanceof SchoolStuffDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a drawer item and returns the view of the screen it puts on the pager. */
    private View open(int item) {
        // Calls the navigation handler directly with the menu item, as a tap in the drawer would.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return shown();
    }

    private View shown() {
        // Idling runs the pending fragment transaction, so getItem(0) has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getItem(0).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myAttendanceCountsAndMarksTheMonthShowsADayAndFollowsTheArrows() throws Exception {
        View v = open(R.id.my_attendance);
        // The toolbar title lives in the activity's decor view, outside the fragment.
        assertEquals("My Attendance", text(home.getWindow().getDecorView(), R.id.toolbar_title));
        loaded();
        ViewGroup calendar = v.findViewById(R.id.robotoCalendarPicker);
        // Moving back one month starts a new monthly request. The expected month below is computed
        // the same way from today.
        calendar.findViewById(R.id.calendar_left_btn).performClick();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(month.getTime()), text(calendar, R.id.calendar_month_title));
        // The month is sent one-based while Calendar.MONTH is zero-based, so March gives month=3.
        JSONArray days = new JSONArray(get("/parent/Attendance/GetStudentAttendanceMonthly?StdDivRollId=51&month="
                + (month.get(Calendar.MONTH) + 1) + "&year=" + month.get(Calendar.YEAR)));
        // Maps each server status to its underline colour and to the word the status line uses. HD
        // is shown as Half day.
        Map<String, Integer> colours = Map.of("Present", R.color.color_atten_present, "Absent", R.color.color_atten_absent,
                "HD", R.color.color_atten_halfday, "Late", R.color.color_atten_late);
        Map<String, String> words = Map.of("Present", "Present", "Absent", "Absent", "HD", "Half day", "Late", "Late");
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells before the 1st. A month that starts on a Wednesday gives 4 - 1 = 3.
        int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The counts appear only after this month's load has closed its dialog.
        loaded();
        assertEquals(count(days, "Present") + " " + count(days, "Absent") + " " + count(days, "HD") + " " + count(days, "Late"),
                text(v, R.id.m_present_tv) + " " + text(v, R.id.m_absent_tv) + " " + text(v, R.id.m_halfday_tv) + " " + text(v, R.id.m_late_tv));
        ViewGroup grid = calendar.findViewById(R.id.calendar_days);
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            // The first two characters of ADate are read as the day of month, so ADate must begin
            // with a two-digit day. Day 10 with offset 3 gives cell 12.
            int cell = offset + Integer.parseInt(d.getString("ADate").substring(0, 2)) - 1;
            // Cell 12 lies in week row 12 / 7 = 1, plus one for the header row, at column 12 % 7 =
            // 5.
            ViewGroup day = (ViewGroup) ((ViewGroup) grid.getChildAt(cell / 7 + 1)).getChildAt(cell % 7);
            assertEquals(d.getString("ADate"), ctx.getColor(colours.get(d.getString("Status"))), ((ColorDrawable) day.getChildAt(1).getBackground()).getColor());
            // Only the last listed day is tapped. The status line then shows its word and date.
            if (i == days.length() - 1) {
                day.performClick();
                assertEquals(View.VISIBLE, v.findViewById(R.id.attendance_status_bg).getVisibility());
                assertEquals(words.get(d.getString("Status")) + " on " + d.getString("ADate"), text(v, R.id.attendance_status));
            }
        }
        // Moving forward returns to the current month, and the status line from the earlier tap is
        // hidden again.
        calendar.findViewById(R.id.calendar_right_btn).performClick();
        loaded();
        assertEquals(View.GONE, v.findViewById(R.id.attendance_status_bg).getVisibility());
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().getTime()), text(calendar, R.id.calendar_month_title));
    }

    /**
     * Counts the entries with one status and returns the count as text, to match the TextViews.
     */
    private static String count(JSONArray days, String status) {
        int n = 0;
        for (int i = 0; i < days.length(); i++)
            if (days.getJSONObject(i).getString("Status").equals(status)) n++;
        return n + "";
    }

    @Test
    public void myRemarksListsTheMonthFiltersBySubjectAndReloadsAPickedMonth() throws Exception {
        // The remarks screen opens from the toolbar icon rather than from the drawer.
        home.findViewById(R.id.remarks_icon).performClick();
        View v = shown();
        RecyclerView list = v.findViewById(R.id.remarks_rcv);
        loaded();
        Calendar now = Calendar.getInstance();
        // Current month, one-based, for roll 51 of class 4.
        JSONArray remarks = new JSONArray(get("/parent/Remark/GetRemark?month=" + (now.get(Calendar.MONTH) + 1) + "&studRollNo=51&stdDivID=4"));
        assertEquals(remarks.length(), list.getAdapter().getItemCount());
        assertEquals(new SimpleDateFormat("MMMM").format(now.getTime()), text(v, R.id.att_month_title));
        // Idling lets the RecyclerView lay out its rows before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(remarks.getJSONObject(0).getString("Remarks"), text(list.getChildAt(0), R.id.remark_text));

        v.findViewById(R.id.subject_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Select Subject", text(picker.getWindow().getDecorView(), R.id.title_tv));
        ListView subjects = picker.findViewById(R.id.month_lv);
        // The picker is expected to list All Remarks first, then each non-null subject once, in
        // order of first appearance.
        List<String> expected = new ArrayList<>(List.of("All Remarks"));
        for (int i = 0; i < remarks.length(); i++)
            if (!remarks.getJSONObject(i).isNull("Subject") && !expected.contains(remarks.getJSONObject(i).getString("Subject")))
                expected.add(remarks.getJSONObject(i).getString("Subject"));
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < subjects.getAdapter().getCount(); i++)
            entries.add(subjects.getAdapter().getItem(i));
        assertEquals(expected, entries);
        // Picking Mathematics narrows the list to its single remark and puts the subject name on
        // the button.
        int maths = expected.indexOf("Mathematics");
        subjects.performItemClick(null, maths, maths);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mathematics", text(v, R.id.subject_tv));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Practise the tables of 7 and 8.", text(list.getChildAt(0), R.id.remark_text));

        // Two months ahead: the stand-in has no remarks there yet.
        int later = (now.get(Calendar.MONTH) + 2) % 12;
        // Month picker rows are indexed 0 to 11 like Calendar.MONTH. Two months ahead wraps past
        // December: November gives (10 + 2) % 12 = 0, which is January.
        v.findViewById(R.id.att_month_title).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv)).performItemClick(null, later, later);
        loaded();
        // A month without remarks leaves the list with no adapter and shows a toast instead.
        assertNull(list.getAdapter());
        // The title shows the picked month's name from the month_array resource.
        assertEquals(ctx.getResources().getStringArray(R.array.month_array)[later], text(v, R.id.att_month_title));
        assertEquals("No remark assigned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mySubjectsListsEachSubjectWithItsTeacher() throws Exception {
        View v = open(R.id.my_subjects);
        RecyclerView list = v.findViewById(R.id.my_subjects_rcv);
        loaded();
        JSONArray subjects = new JSONArray(get("/parent/MyClass/GetClassSubjectTeacher?StdDivId=4"));
        assertEquals(subjects.length(), list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(subjects.getJSONObject(0).getString("Subject") + " " + subjects.getJSONObject(0).getString("Teacher"),
                text(list.getChildAt(0), R.id.subject_name) + " " + text(list.getChildAt(0), R.id.teacher_name));
    }

    @Test
    @Config(qualifiers = "+fr")  // a device in French: the server's month names stay English
    public void feesListThePaidMonthsAndTheTotalDueAndWriteTheReceiptPdf() throws Exception {
        View v = open(R.id.fee);
        ListView list = v.findViewById(R.id.list_view);
        loaded();
        // the paid list waits for the storage permission, which the screen asks for itself
        assertNull(list.getAdapter());
        // Answers the screen's own permission request by granting storage and calling the result
        // handler, which then fills the paid list.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The month name is formatted in English to match the server's MonthName even on a French
        // device. Its MonthNumber becomes monthId.
        String name = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(Calendar.getInstance().getTime()), monthId = null;
        JSONArray months = new JSONArray(get("/principal/Fee/GetMonthList"));
        for (int i = 0; i < months.length(); i++)
            if (months.getJSONObject(i).getString("MonthName").contains(name)) monthId = months.getJSONObject(i).getString("MonthNumber");
        JSONObject fees = new JSONArray(get("/parent/Fee/StudentPaidUnpaidFee?stadDivRollNoId=51&monthId=" + monthId)).getJSONObject(0);
        JSONArray paid = fees.getJSONArray("Paid"), unpaid = fees.getJSONArray("UnPaid");
        // The total due is Amount plus Fine over every unpaid entry, summed as a float. For
        // example, 1200 + 50 shows as " 1250.0", with a leading space.
        float due = 0;
        for (int i = 0; i < unpaid.length(); i++)
            due += unpaid.getJSONObject(i).getInt("Amount") + unpaid.getJSONObject(i).getInt("Fine");
        assertEquals(" " + due, text(v, R.id.amount));
        assertTrue(due > 0);
        assertEquals(paid.length(), list.getAdapter().getCount());
        // Builds row 0 straight from the adapter. It shows serial 1, the date, the month name in
        // the receipt field and the Sum as a double.
        View row = list.getAdapter().getView(0, null, list);
        JSONObject first = paid.getJSONObject(0);
        assertEquals("1 " + first.getString("Date") + " " + first.getString("MonthName") + " " + first.getDouble("Sum"),
                text(row, R.id.sr_no) + " " + text(row, R.id.date) + " " + text(row, R.id.receipt_no) + " " + text(row, R.id.amount));

        // Tapping the attachment writes SchoolFees/AB12345.pdf under external storage and posts
        // notification id 1.
        row.findViewById(R.id.attachment).performClick();
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        // Read as ISO-8859-1 so each byte maps to one char and the PDF markers can be checked as
        // text.
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SchoolFees/AB12345.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("(Student: Aarav Mehta)") && pdf.endsWith("%%EOF\n"));
        // the notification hands the viewer a content URI, never a file path
        Notification done = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The notification's saved intent carries the viewer intent in EXTRA_INTENT, and its data
        // must use the content scheme.
        Intent view = shadowOf(done.contentIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void feesThatCannotBeLoadedSaySoInsteadOfATotal() throws Exception {
        JSONObject school = new JSONObject(get("/School/GetSchoolDetails?SC=1063"));
        // Keeps the backend, teacher and principal paths from GetSchoolDetails, but points the
        // parent API at port 1 on the local host so only the parent requests fail.
        new DbHandler(ctx).insertSchoolDetails(school.getString("Backend"), school.getString("TeacherApi"), "http://127.0.0.1:1", school.getString("PrincipalApi"));
        View v = open(R.id.fee);
        loaded();
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // The failed load leaves the amount empty rather than showing a total of zero.
        assertEquals("", text(v, R.id.amount));
    }

    @Test
    public void pastLeavesOpenFromTheLeaveScreenAndListTheChildsApplications() throws Exception {
        View v = open(R.id.my_leave);
        assertEquals("Apply for leave", text(home.getWindow().getDecorView(), R.id.toolbar_title));
        v.findViewById(R.id.past_leaves_btn).performClick();
        // Builds MyPastLeaves from the intent the leave screen started, so it gets exactly the
        // extras the button sent.
        MyPastLeaves leaves = Robolectric.buildActivity(MyPastLeaves.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = leaves.findViewById(R.id.past_leaves_rcv);
        loaded();
        JSONArray expected = new JSONArray(get("/parent/LeaveApplication/GetLeaveRecords?Student_Mapping_StandardDivisionRollNoId=51"));
        assertEquals(expected.length(), list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject first = expected.getJSONObject(0);
        View row = list.getChildAt(0);
        // The row joins the dates with " - " and shows the first record's type, reason and status.
        assertEquals(first.getString("FromDate") + " - " + first.getString("ToDate") + " Sick Fever Acknowledged",
                text(row, R.id.leave_dates) + " " + text(row, R.id.leave_type) + " " + text(row, R.id.leave_reason) + " " + text(row, R.id.leave_status));
        leaves.findViewById(R.id.back_btn).performClick();
        // The back button finishes the activity.
        assertTrue(leaves.isFinishing());
    }

    @Test
    public void offlineTheScreensSayNoInternet() {
        // Keeps the current network info so it can be restored partway through the test.
        NetworkInfo online = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.my_attendance, R.id.my_subjects}) {
            // Toasts are cleared before each screen, so each assertion sees only that screen's
            // toast.
            ShadowToast.reset();
            open(item);
            assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        home.findViewById(R.id.remarks_icon).performClick();
        View remarks = shown();
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // back online, picking the month loads it
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        // Picking the current month after going back online loads remarks, so a screen opened
        // offline recovers without being reopened.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        remarks.findViewById(R.id.att_month_title).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_lv)).performItemClick(null, month, month);
        loaded();
        assertTrue(((RecyclerView) remarks.findViewById(R.id.remarks_rcv)).getAdapter().getItemCount() > 0);
        // Offline again, MyPastLeaves built without extras still sets its title and shows the
        // no-internet toast.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        MyPastLeaves leaves = Robolectric.buildActivity(MyPastLeaves.class).setup().get();
        assertEquals("My Past Leaves " + ctx.getString(R.string.no_working_internet_msg),
                ((TextView) leaves.findViewById(R.id.toolbar_title)).getText() + " " + ShadowToast.getTextOfLatestToast());
    }
}
