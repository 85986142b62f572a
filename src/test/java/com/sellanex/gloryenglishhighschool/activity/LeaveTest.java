/*
 * Checks on a Robolectric Leave screen, opened for division 4 while logged in as a teacher, that a
 * leave day in the current month gets the events colour. It also checks that tapping that day
 * lists the pupil's leave with its reason, dates and acknowledgement. The teacher's API path, id
 * and class go into the static holders before the activity is built, so they are in place when
 * setup runs.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.Teacher;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")  // room for the list below the month grid
public class LeaveTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void underlinesTheMonthsLeaveDaysAndListsTheDayTapped() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        SchoolHelper.teacher_api_path = new DbHandler(ctx).getTeacherApiPath();
        Teacher.setTeacher_id("11");
        Helper.setMy_Class("2 B");
        Leave screen = Robolectric.buildActivity(Leave.class, new Intent(ctx, Leave.class).putExtra("std_div_id", "4")).setup().get();
        assertEquals("2 B", ((TextView) screen.findViewById(R.id.std_div_class)).getText().toString());

        // Kabir Singh (roll 3 of 2 B) is on leave on the 2nd of this month.
        Calendar month = Calendar.getInstance();
        // Day 1 of the current month fixes which weekday column the month starts in.
        month.set(Calendar.DAY_OF_MONTH, 1);
        ViewGroup days = screen.findViewById(R.id.calendar_days);
        // cell is the grid index of the 2nd: the 1st's zero-based weekday offset plus one. If the
        // 1st is a Sunday, cell is 1, giving row 1, column 1. If it is a Saturday, cell is 7,
        // giving row 2, column 0. The 1 + skips child 0 of calendar_days.
        int cell = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 1;
        ViewGroup day = (ViewGroup) ((ViewGroup) days.getChildAt(1 + cell / 7)).getChildAt(cell % 7);
        int events = ctx.getResources().getColor(R.color.pi_events);
        // The second child of the day cell is the underline; waiting lets the month's leave reply
        // arrive and colour it.
        TestSchool.await(() -> ((ColorDrawable) day.getChildAt(1).getBackground()).getColor() == events);

        day.performClick();
        RecyclerView rcv = screen.findViewById(R.id.leave_rcv);
        // Waits until every adapter item has a laid-out row; the tall screen qualifier leaves room
        // for them.
        TestSchool.await(() -> rcv.getChildCount() == rcv.getAdapter().getItemCount());
        View row = null;
        // If no row starts with "3. Kabir", row stays null and the next text call throws.
        for (int i = 0; i < rcv.getChildCount(); i++)
            if (text(rcv.getChildAt(i), R.id.leave_name).startsWith("3. Kabir"))
                row = rcv.getChildAt(i);
        String date = String.format("02/%02d/%d", month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
        assertEquals("Family function", text(row, R.id.leave_reason));
        assertEquals(date + " - " + date, text(row, R.id.leave_dates));
        assertEquals("Not acknowledged", text(row, R.id.leave_ack));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
