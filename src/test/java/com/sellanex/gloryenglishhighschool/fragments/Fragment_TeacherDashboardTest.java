/*
 * Drives the teacher dashboard fragment inside MainActivityTeacher. The lecture cards read the
 * timetable stored through DbHandler for today's weekday. The class counts and gallery come from
 * the GetDashboardNew reply, which the test fetches itself to compare. The first test also reloads
 * the same date and switches class through the picker. The other two cut the network to check a
 * break between lectures and the offline fallback.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.activity.MainActivityTeacher;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Fragment_TeacherDashboardTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity as a normal launch, with the bool_false string for reminder_flag.
     */
    private MainActivityTeacher open() {
        return Robolectric.buildActivity(MainActivityTeacher.class, new Intent(ctx, MainActivityTeacher.class)
                .putExtra("reminder_flag", ctx.getString(R.string.bool_false))).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Every lecture is for standard 5, division A, which is why the class card reads 5 A.
     */
    private static TimeTableData lecture(String day, String no, String subject, String start, String end) {
        TimeTableData t = new TimeTableData();
        t.setWeekdayName(day);
        t.setLecture_no(no);
        t.setSubjectName(subject);
        t.setStandardName("5");
        t.setStandardDiv("A");
        t.setStartTime(start);
        t.setEndTime(end);
        return t;
    }

    @Test
    public void showsTheLecturesOfNowAndTheClassPickedWithItsAttendanceCountsAndGallery() throws Exception {
        TestSchool.loginAsTeacher(ctx, "tch002");
        DbHandler db = new DbHandler(ctx);
        db.deleteTimeTables();
        // Today's weekday name, so the rows below fall on the current day whatever day the test
        // runs.
        String today = new SimpleDateFormat("EEEE").format(new Date());
        // 00:00 to 24:00 spans the whole day, so English is current at any run time. Hindi starts
        // at 24:00, so it is always still ahead and shows as the next lecture.
        db.addTimeTable(lecture(today, "1", "English", "00:00", "24:00"));
        db.addTimeTable(lecture(today, "2", "Hindi", "24:00", "24:00"));
        // The dashboard reply for tchrid=12. Entry 0 is the class shown first, and entry 1 is the
        // class picked later and the source of the slideshow's album.
        JSONArray classes = new JSONObject(TestSchool.get("/teacher/Account/GetDashboardNew?tchrid=12")).getJSONArray("Attendance");
        JSONObject first = classes.getJSONObject(0), second = classes.getJSONObject(1);

        MainActivityTeacher screen = open();
        assertEquals("English", text(screen, R.id.current_lecture_subject));
        assertEquals("5 A", text(screen, R.id.current_lecture_class));
        assertEquals("Hindi", text(screen, R.id.next_lecture_subject));
        // The counts arrive after the request completes, so the test waits for both fields instead
        // of reading them at once.
        TestSchool.await(() -> text(screen, R.id.student_count).equals(first.optString("TotalStudents"))
                && text(screen, R.id.total_present).equals(first.optString("Present_Date")));
        assertEquals("Meena Joshi", text(screen, R.id.teacher_name_tv));
        assertEquals("Class 5 A Attendance", text(screen, R.id.class_name_tv));
        // Counts are shown with a leading space.
        assertEquals(" " + first.optString("HomeworkCount"), text(screen, R.id.hw_count));
        // The slideshow shows the first album of the last class's gallery.
        JSONObject album = second.getJSONArray("Gallery").getJSONObject(0);
        assertEquals(album.getString("Title"), text(screen, R.id.gallery_name));
        assertEquals(album.getJSONArray("Image").length(), ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getChildCount());

        // picking today again reloads in place: the slideshow holds that load's images only
        screen.findViewById(R.id.toolbar_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog is no longer showing before counting. The flipper must
        // hold exactly one load's images, not the earlier images plus the new ones.
        TestSchool.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(album.getJSONArray("Image").length(), ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getChildCount());

        screen.findViewById(R.id.class_name_tv).performClick();
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.month_lv);
        // Picker rows are the classes in reply order, so index 1 is 2 A.
        assertEquals("2 A", picker.getAdapter().getItem(1).toString());
        picker.performItemClick(null, 1, 1);
        assertEquals("Class 2 A Attendance", text(screen, R.id.class_name_tv));
        // Picking a class also stores its index in the static
        // Fragment_Class_Report.selected_std_div_index.
        assertEquals(1, Fragment_Class_Report.selected_std_div_index);
        assertEquals(" " + second.optString("RemarkCount"), text(screen, R.id.remark_count));

        screen.findViewById(R.id.date_attendance_ll).performClick();
        // The date-wise attendance screen gets the picked class's std_div_id, 3, and Helper's
        // current class becomes 2 A.
        assertEquals("3", shadowOf(screen).getNextStartedActivity().getStringExtra("std_div_id"));
        assertEquals("2 A", Helper.getMy_Class());
    }

    @Test
    public void inABreakTheNextLectureIsShownAsCurrent() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        // Without an active network the dashboard reply is not fetched, yet the lecture cards
        // still fill from the local timetable.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DbHandler db = new DbHandler(ctx);
        db.deleteTimeTables();
        String today = new SimpleDateFormat("EEEE").format(new Date());
        // English ends at 00:00, so it is over at any run time. With Hindi still to come, the
        // break case shows Hindi in the current card.
        db.addTimeTable(lecture(today, "1", "English", "00:00", "00:00"));
        db.addTimeTable(lecture(today, "2", "Hindi", "24:00", "24:00"));

        MainActivityTeacher screen = open();
        assertEquals("Hindi", text(screen, R.id.current_lecture_subject));
        assertEquals("5 A", text(screen, R.id.current_lecture_class));
    }

    @Test
    public void offlineItLoadsNothingAndSaysSo() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivityTeacher screen = open();
        // Offline, a toast reports no internet, the name comes from the default teacher's login,
        // the homework count stays "0" and the profile card stays hidden.
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Rahul Verma", text(screen, R.id.teacher_name_tv));
        assertEquals("0", text(screen, R.id.hw_count));
        assertEquals(View.GONE, screen.findViewById(R.id.profile_cardview).getVisibility());
    }
}
