/*
 * Robolectric tests of the class-teacher attendance screen, started the way the teacher's
 * dashboard starts it. Before each test, a teacher login is written, the dashboard is opened and
 * its attendance tile tapped, and the recorded intent is kept. Tests build Attendance from that
 * intent, sometimes replacing std_div_id, then mark, save and publish a day and read it back from
 * the server. They also step through the date picker, and clear the active network through the
 * ConnectivityManager shadow to check what stays local and which messages appear offline.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Set before each test and reused by both open methods.
     */
    private Intent fromDashboard;

    /** tch001 (class teacher of 2 B) taps the class attendance on the dashboard. */
    @Before
    public void teacherTapsTheDashboardsAttendance() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        MainActivityTeacher home = Robolectric.buildActivity(MainActivityTeacher.class).setup().get();
        // A non-empty student count shows that the dashboard's load has finished, so the tile is
        // tapped only after that.
        TestSchool.await(() -> !((TextView) home.findViewById(R.id.student_count)).getText().toString().isEmpty());
        home.findViewById(R.id.date_attendance_ll).performClick();
        fromDashboard = shadowOf(home).getNextStartedActivity();
    }

    private Attendance open(String stdDivId) {
        // Copying the intent leaves fromDashboard unchanged, and putExtra replaces its std_div_id.
        return Robolectric.buildActivity(Attendance.class, new Intent(fromDashboard).putExtra("std_div_id", stdDivId)).setup().get();
    }

    private Attendance open() {
        return Robolectric.buildActivity(Attendance.class, fromDashboard).setup().get();
    }

    private static RecyclerView loaded(Attendance screen, int rows) {
        RecyclerView rcv = screen.findViewById(R.id.attendance_rcv);
        // The test waits for the row count and for at least min(rows, 4) laid-out children,
        // because it reaches the first four rows through view holders; with 0 rows only the count
        // matters.
        TestSchool.await(() -> rcv.getAdapter() != null && rcv.getAdapter().getItemCount() == rows && rcv.getChildCount() >= Math.min(rows, 4));
        return rcv;
    }

    private static RadioGroup statuses(RecyclerView rcv, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // loaded waits for children first.
        return rcv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.status_group);
    }

    private static String key(Calendar c) {
        // The month is 1-based and nothing is padded, so the third month's fifth day of year Y
        // gives "Y-3-5", the form the server query and DbHandler lookup take.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void marksSavesAndPublishesTheDayWhichTheServerThenShows() throws Exception {
        Attendance screen = open();
        RecyclerView rcv = loaded(screen, 6);
        Button save = screen.findViewById(R.id.save_btn), publish = screen.findViewById(R.id.publish_btn);
        assertEquals("2 B", ((TextView) screen.findViewById(R.id.att_class_title)).getText().toString());
        // Publish stays disabled until a save.
        assertFalse(publish.isEnabled());

        for (int row = 0; row < 4; row++)
            statuses(rcv, row).getChildAt(row).performClick();  // P, A, L, H
        save.performClick();
        assertEquals("Attendance saved", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isEnabled());

        publish.performClick();
        // Publishing goes through the network, so the test waits for the success toast.
        TestSchool.await(() -> "Attendance published successfully.".equals(ShadowToast.getTextOfLatestToast()));
        String today = key(Calendar.getInstance());
        assertFalse(publish.isEnabled());
        // Once published, class 4 has no rows left locally for today; compare the count of 6 when
        // the day is only saved.
        assertEquals(0, new DbHandler(ctx).isAttendanceAlreadyAvailable("4", today));
        JSONArray day = new JSONArray(TestSchool.get("/teacher/Attendance/GetStudentDayAttendance?stdDivId=4&date=" + today));
        // The server spells the four statuses out, with the fourth as "HD".
        String[] expected = {"Present", "Absent", "Late", "HD"};
        for (int row = 0; row < 4; row++)
            assertEquals(expected[row], day.getJSONObject(row).getString("Status"));
    }

    @Test
    public void thePickerLoadsPastDaysAndRefusesFutureOnes() {
        Attendance screen = open();
        RecyclerView rcv = loaded(screen, 6);
        TextView title = screen.findViewById(R.id.date_title);
        String today = title.getText().toString();
        screen.findViewById(R.id.day_view_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup calendar = picker.findViewById(R.id.robotoCalendarPicker);

        // A day in the next month is refused: the title keeps today's date and the picker stays
        // open.
        calendar.findViewById(R.id.calendar_right_btn).performClick();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, 1);
        tapFirstDay(calendar, first);
        assertEquals(today, title.getText().toString());
        assertTrue(picker.isShowing());

        RecyclerView.Adapter before = rcv.getAdapter();
        calendar.findViewById(R.id.calendar_left_btn).performClick();
        calendar.findViewById(R.id.calendar_left_btn).performClick();
        first.add(Calendar.MONTH, -2);
        tapFirstDay(calendar, first);
        // The title shows the date as d/M/yyyy without padding.
        assertEquals("1/" + (first.get(Calendar.MONTH) + 1) + "/" + first.get(Calendar.YEAR), title.getText().toString());
        assertFalse(picker.isShowing());
        // A new adapter instance means the past day's list has replaced the previous one.
        TestSchool.await(() -> rcv.getAdapter() != before && rcv.getAdapter().getItemCount() == 6);

        // offline, another day shows none of the day before and saves nothing under its date
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.day_view_btn).performClick();
        calendar.findViewById(R.id.calendar_left_btn).performClick();
        first.add(Calendar.DAY_OF_MONTH, 1);
        ViewGroup days = calendar.findViewById(R.id.calendar_days);
        ((ViewGroup) days.getChildAt(1 + (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0)))
                .getChildAt(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY).performClick();
        assertEquals("2/" + (first.get(Calendar.MONTH) + 1) + "/" + first.get(Calendar.YEAR), title.getText().toString());
        // Offline, the list is emptied instead of keeping the previous day's six rows.
        assertEquals(0, rcv.getAdapter().getItemCount());
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("No students available.", ShadowToast.getTextOfLatestToast());
    }

    private static void tapFirstDay(ViewGroup calendar, Calendar first) {
        ViewGroup days = calendar.findViewById(R.id.calendar_days);
        ((ViewGroup) days.getChildAt(1)).getChildAt(first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY).performClick();
    }

    @Test
    public void aClassWithoutStudentsHasNothingToSave() {
        // Class 99 has no students, so the list loads empty.
        Attendance screen = open("99");
        loaded(screen, 0);
        screen.findViewById(R.id.save_btn).performClick();
        assertEquals("No students available.", ShadowToast.getTextOfLatestToast());
        // Nothing was saved, so publish stays disabled.
        assertFalse(screen.findViewById(R.id.publish_btn).isEnabled());
    }

    @Test
    public void offlineTheSavedDayStaysLocalAndNothingLoadsOrPublishes() {
        RecyclerView rcv = loaded(open(), 6);
        // Marks the first student Absent before saving.
        statuses(rcv, 0).getChildAt(1).performClick();
        rcv.getRootView().findViewById(R.id.save_btn).performClick();
        // The network is cut only after the save, so the reopened screen starts offline with a
        // saved but unpublished day.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Attendance again = open();
        assertEquals("Attendance was saved but not published.", ShadowToast.getTextOfLatestToast());
        RecyclerView saved = loaded(again, 6);
        RadioGroup first = statuses(saved, 0);
        // The Absent mark is restored from local data while offline.
        assertEquals("A", ((RadioButton) first.findViewById(first.getCheckedRadioButtonId())).getText().toString());
        again.findViewById(R.id.publish_btn).performClick();
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // The failed publish leaves all six saved rows in the local database.
        assertEquals(6, new DbHandler(ctx).isAttendanceAlreadyAvailable("4", key(Calendar.getInstance())));

        Attendance other = open("3");
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // Another class has nothing saved, so offline it shows no rows and only the no-internet
        // message.
        assertEquals(0, ((RecyclerView) other.findViewById(R.id.attendance_rcv)).getAdapter().getItemCount());
    }
}
