/*
 * Drives the teacher's timetable end to end in a Robolectric activity. It logs in, opens the week
 * pager from the dashboard and checks Monday's rows against the login reply's Timetable. It then
 * taps the English lecture twice, once to assign homework and once to save a reminder note with an
 * alarm. The page and row helpers switch or scroll first and then wait for the view, because pager
 * fragments and RecyclerView holders are created lazily. The three taps on the English row must
 * stay in order, since the note saved by the second is what the third finds marked and opens
 * read-only.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.activity.Homework;
import com.sellanex.gloryenglishhighschool.activity.MainActivityTeacher;

import java.util.Calendar;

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
public class TeacherTimeTableAdapterTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Selecting the page before waiting matters, because the fragment's view only exists once the
     * pager reaches it. Day 0 is Monday and day 6 is Sunday, as the assertions below use them.
     */
    private static RecyclerView page(ViewPager pager, int day) {
        pager.setCurrentItem(day);
        TestSchool.await(() -> ((ViewPagerAdapter) pager.getAdapter()).getItem(day).getView() != null);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(day).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Scrolls first so the holder for that adapter position gets bound, since
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        TestSchool.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDashboardOpensTheWeekWhoseLectureTakesAReminderNoteWithItsAlarm() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        // Reads the Monday list from the login reply for tch001, which gives the expected row
        // count and the English row's StadDivId.
        JSONArray monday = new JSONObject(TestSchool.get("/teacher/Account/GetLogin?username=tch001&password=test123"))
                .getJSONObject("Timetable").getJSONArray("Monday");
        // reminder_flag carries the bool_false string, unlike the "true" that a reminder
        // notification sends.
        MainActivityTeacher screen = Robolectric.buildActivity(MainActivityTeacher.class, new Intent(ctx, MainActivityTeacher.class)
                .putExtra("reminder_flag", ctx.getString(R.string.bool_false))).setup().get();

        TestSchool.await(() -> screen.findViewById(R.id.profile_cardview).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.timetable_ll).performClick();
        TestSchool.await(() -> screen.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE);
        ViewPager pager = screen.findViewById(R.id.pager);
        // Seven pages, one per weekday. The Sunday page's list is expected to be hidden because no
        // lectures fall on that day.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, page(pager, 6).getVisibility());  // nothing on Sunday
        RecyclerView rows = page(pager, 0);
        TestSchool.await(() -> rows.getChildCount() > 0);
        assertEquals(monday.length(), rows.getAdapter().getItemCount());
        int i = 0;
        while (!monday.getJSONObject(i).optString("SubjectName").equals("English")) i++;
        final int english = i;
        row(rows, english).performClick();
        // The period dialog's assign-homework entry must start Homework and pass the row's
        // StadDivId as std_div_id.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_assign_hw).performClick();
        Intent homework = shadowOf(screen).getNextStartedActivity();
        assertEquals(Homework.class.getName(), homework.getComponent().getClassName());
        assertEquals(monday.getJSONObject(english).optString("StadDivId"), homework.getStringExtra("std_div_id"));

        row(rows, english).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reminder).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.note_title)).setText("Bring the atlas");
        ((CheckBox) form.findViewById(R.id.reminder_checkbox)).setChecked(true);
        // Tomorrow at 07:30:00.000 local time, written as day/month/year with a one-based month,
        // for example 5/3/2025. Zeroing seconds and milliseconds lets the alarm time match
        // exactly.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 7);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        ((TextView) form.findViewById(R.id.reminder_date)).setText(when.get(Calendar.DAY_OF_MONTH) + "/" + (when.get(Calendar.MONTH) + 1) + "/" + when.get(Calendar.YEAR));
        ((TextView) form.findViewById(R.id.reminder_time)).setText("07:30");
        form.findViewById(R.id.save_note_btn).performClick();
        assertEquals("Reminder saved successfully.", ShadowToast.getTextOfLatestToast());
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The trigger time equals the chosen instant, which shows the form combined the date and
        // time fields into one moment.
        assertEquals(when.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());

        // Waits until the row is redrawn with a left compound drawable, which appears once the
        // saved note is found for that period.
        TestSchool.await(() -> ((TextView) row(rows, english).findViewById(R.id.subject_name)).getCompoundDrawables()[0] != null);
        row(rows, english).performClick();
        Dialog period = ShadowDialog.getLatestDialog();
        // With a note saved, the same dialog entry reads View Reminder and opens the form
        // read-only: the title is disabled and the save button becomes Close.
        assertEquals("View Reminder", ((TextView) period.findViewById(R.id.reminder_tv)).getText().toString());
        period.findViewById(R.id.ll_reminder).performClick();
        form = ShadowDialog.getLatestDialog();
        EditText title = form.findViewById(R.id.note_title);
        assertEquals("Bring the atlas", title.getText().toString());
        assertFalse(title.isEnabled());
        assertEquals("Close", ((TextView) form.findViewById(R.id.save_note_btn)).getText().toString());
    }
}
