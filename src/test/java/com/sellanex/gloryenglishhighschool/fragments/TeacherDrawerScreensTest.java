/*
 * Drives the class teacher's drawer screens end to end: each test logs in, builds the teacher's
 * home activity, opens one drawer item and then works the screen's views as a user would. The
 * helper open leaves the activity in the field home, and the test then reads its views. Results
 * are checked against the shown rows and against the JSON the same server endpoints return.
 * Loading is asynchronous, so every check first waits through TestSchool.await until adapters,
 * rows or dialogs reach the expected state.
 */
package com.sellanex.gloryenglishhighschool.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.activity.MainActivityTeacher;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class teacher's screens, each opened from the drawer of the teacher's home after tch001 (2 B) logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")  // room for the lists below the forms
public class TeacherDrawerScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by open, or by a test that builds the activity itself. Each test reads its views from
     * here afterwards.
     */
    private MainActivityTeacher home;

    /**
     * Returns the view with id view once the fragment for the drawer item has shown it. Callers
     * cast the result by assignment, so a wrong id type fails only at that point.
     */
    private <T extends View> T open(int item, int view) throws Exception {
        TestSchool.loginAsTeacher(ctx);
        home = Robolectric.buildActivity(MainActivityTeacher.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer action only starts the screen, so the target view may not exist yet when the
        // action returns.
        TestSchool.await(() -> home.findViewById(view) != null);
        return home.findViewById(view);
    }

    private static RecyclerView rows(RecyclerView rcv, int count) {
        // Besides the item count, waits until enough rows are laid out to index. Tests read at
        // most rows 0 to 3, so min(count, 4) children suffice. For count 0 only the adapter is
        // checked.
        TestSchool.await(() -> rcv.getAdapter() != null && rcv.getAdapter().getItemCount() == count && rcv.getChildCount() >= Math.min(count, 4));
        return rcv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceIsMarkedSavedAndPublished() throws Exception {
        RecyclerView rcv = rows(open(R.id.attendance, R.id.attendance_rcv), 6);
        for (int row = 0; row < 4; row++)  // H, L, A, P
            ((RadioGroup) rcv.getChildAt(row).findViewById(R.id.status_group)).getChildAt(3 - row).performClick();
        home.findViewById(R.id.save_btn).performClick();
        home.findViewById(R.id.publish_btn).performClick();
        TestSchool.await(() -> "Attendance published successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful publish the button stays disabled.
        assertFalse(home.findViewById(R.id.publish_btn).isEnabled());

        Calendar c = Calendar.getInstance();
        // The date is built without zero padding and with MONTH shifted from its zero base, so 5
        // March 2025 gives 2025-3-5.
        JSONArray day = new JSONArray(TestSchool.get("/teacher/Attendance/GetStudentDayAttendance?stdDivId=4&date="
                + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)));
        String[] expected = {"HD", "Late", "Absent", "Present"};
        for (int row = 0; row < 4; row++)
            assertEquals(expected[row], day.getJSONObject(row).getString("Status"));
    }

    @Test
    public void studentLeavesOfTheDayTapped() throws Exception {
        ViewGroup days = open(R.id.student_leaves, R.id.calendar_days);
        assertEquals("2 B", text(home.findViewById(android.R.id.content), R.id.std_div_class));
        // Kabir Singh (roll 3) is on leave on the 2nd of this month
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Counts cells from the first day of a Sunday-first grid. The 1st sits at index
        // DAY_OF_WEEK - 1, so the 2nd is at DAY_OF_WEEK. If the 1st is a Saturday (7), cell is 7:
        // row 1 + 7 / 7 = 2, column 0.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 1;
        // Child 0 of days is skipped, and each later child is a week of seven cells.
        ViewGroup second = (ViewGroup) ((ViewGroup) days.getChildAt(1 + cell / 7)).getChildAt(cell % 7);
        int events = ctx.getResources().getColor(R.color.pi_events);
        // The cell's second child turns the events colour only after the month's leaves have
        // loaded, so clicking earlier could find no data.
        TestSchool.await(() -> ((ColorDrawable) second.getChildAt(1).getBackground()).getColor() == events);

        second.performClick();
        RecyclerView rcv = home.findViewById(R.id.leave_rcv);
        // Waits until every leave of the day is laid out before row 0 is read.
        TestSchool.await(() -> rcv.getAdapter() != null && rcv.getChildCount() == rcv.getAdapter().getItemCount());
        View row = rcv.getChildAt(0);
        assertEquals("3. Kabir Singh", text(row, R.id.leave_name));
        assertEquals("Family function", text(row, R.id.leave_reason));
        assertEquals("Not acknowledged", text(row, R.id.leave_ack));
    }

    @Test
    public void nutritionOfAMonthFilteredByName() throws Exception {
        TextView month = open(R.id.nutrition, R.id.from_date_txt);
        TestSchool.await(() -> "March".equals(month.getText().toString()));  // the month list arrived
        home.findViewById(R.id.select_fromdate_btn).performClick();
        ListView months = ShadowDialog.getLatestDialog().findViewById(R.id.listitem);
        // The picker lists all twelve months of the year.
        assertEquals(12, months.getCount());

        // Picking a month without data opens a dialog, and its no button must close it.
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);  // June: no data
        Dialog none = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.no).performClick();
        assertFalse(none.isShowing());

        home.findViewById(R.id.select_fromdate_btn).performClick();
        // Index 10 is April, which is academic month 11 in the request below (index + 1).
        months.performItemClick(months.getAdapter().getView(10, null, months), 10, 10);  // April
        RecyclerView rcv = rows(home.findViewById(R.id.recyclerView), 6);
        // The first entry of sortStudent is expected as the top row of the list.
        JSONObject best = new JSONObject(TestSchool.get("/teacher/Nutrition/NutritionData?stadDivId=4&monthid=11"))
                .getJSONArray("sortStudent").getJSONObject(0);
        assertEquals("April", month.getText().toString());
        assertEquals(best.getInt("RollNo") + ". " + best.getString("StudentName"), text(rcv.getChildAt(0), R.id.nutrition_name));
        assertEquals("Present: " + best.getInt("TotalPresentCount"), text(rcv.getChildAt(0), R.id.nutrition_present));

        SearchView search = home.findViewById(R.id.searchbtn);
        // The filter runs as the text changes, without submitting; the query is matched without
        // regard to case.
        search.setQuery("singh", false);
        rows(rcv, 1);
        assertEquals("3. Kabir Singh", text(rcv.getChildAt(0), R.id.nutrition_name));
        search.setQuery("", false);
        // Clearing the query brings all six rows back.
        rows(rcv, 6);

        // a month whose request fails shows no student of the month before
        ((Fragment_Teacher_Nutrition) ((ViewPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getItem(0))
                .TeacherApiPath = "http://127.0.0.1:1";
        // The month is picked again with the fragment's API path now pointing where no request can
        // succeed.
        home.findViewById(R.id.select_fromdate_btn).performClick();
        months.performItemClick(months.getAdapter().getView(10, null, months), 10, 10);
        // The list must empty, not keep April's rows.
        rows(rcv, 0);
    }

    @Test
    public void nutritionWithoutItsMonthListStillFinishesLoading() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        home = Robolectric.buildActivity(MainActivityTeacher.class).setup().get();
        // Set after the activity is built but before the screen opens, so only the screen's own
        // month request fails.
        SchoolHelper.principal_api_path = "http://127.0.0.1:1";  // the month list's request fails
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nutrition, 0);
        // Takes the dialog shown as the screen opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Passes only if that dialog closes even though its request failed.
        TestSchool.await(() -> !loading.isShowing());
    }

    @Test
    @Config(qualifiers = "+fr")  // a device in French: the server's month names stay English
    public void studentsWithFeesPendingFilteredByName() throws Exception {
        RecyclerView rcv = rows(open(R.id.students_fees, R.id.recycle), 6);  // this month is due for all of 2 B
        // The class label carries a leading space.
        assertEquals(" 2 B", text(home.findViewById(android.R.id.content), R.id.classdiv));
        SearchView search = home.findViewById(R.id.searchbtn);
        search.setQuery("kabir", false);
        rows(rcv, 1);
        // The month id comes from academicMonth, the same numbering the screen uses for the
        // current month.
        JSONArray due = new JSONArray(TestSchool.get("/teacher/Fee/GetFeePendingStudentList?standardDivId=4&monthId=" + academicMonth()));
        JSONObject kabir = null;
        for (int i = 0; i < due.length(); i++)
            if (due.getJSONObject(i).getString("Name").equals("Kabir Singh"))
                kabir = due.getJSONObject(i);
        View row = rcv.getChildAt(0);
        assertEquals("3. Kabir Singh", text(row, R.id.fee_name));
        // The total is Amount plus Fine printed as a Java double, so 500 and 50 show as 550.0.
        assertEquals(String.valueOf(kabir.getDouble("Amount") + kabir.getDouble("Fine")), text(row, R.id.fee_total));
        search.setQuery("", false);
        rows(rcv, 6);
    }

    /** June = 1 ... May = 12. */
    private static int academicMonth() {
        // March: MONTH 2 gives (2 + 7) % 12 + 1 = 10. June: MONTH 5 gives 12 % 12 + 1 = 1. May:
        // MONTH 4 gives 12.
        return (Calendar.getInstance().get(Calendar.MONTH) + 7) % 12 + 1;
    }
}
