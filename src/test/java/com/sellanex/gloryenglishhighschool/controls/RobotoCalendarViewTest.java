/*
 * Exercises the month grid of RobotoCalendarView without an activity. It draws March 2024, marks
 * one day, records the listener callbacks in calls, then redraws April and checks that the old
 * mark was cleared. Cells are found by position, so the test relies on child 0 of calendar_days
 * being a header row and each following row holding seven day cells starting on Sunday.
 */
package com.sellanex.gloryenglishhighschool.controls;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobotoCalendarViewTest {

    /**
     * Callback log in arrival order: a formatted date for each day tap, then "left" or "right" for
     * the arrows.
     */
    private final List<String> calls = new ArrayList<>();
    private RobotoCalendarView calendar;

    /** The day cell of grid row `week` (0-5) and column `col` (Sunday = 0). */
    private ViewGroup cell(int week, int col) {
        ViewGroup grid = calendar.findViewById(R.id.calendar_days);
        // week + 1 skips the header row. For example, 5 March 2024 is week 1, column 2.
        return (ViewGroup) ((ViewGroup) grid.getChildAt(week + 1)).getChildAt(col);
    }

    private int underline(ViewGroup cell) {
        // Child 1 of a day cell is the underline view. Its background colour shows the mark, and 0
        // means transparent.
        return ((ColorDrawable) cell.getChildAt(1).getBackground()).getColor();
    }

    @Test
    public void drawsTheMonthReportsTapsAndArrowsAndRedrawsOnNavigation() {
        calendar = new RobotoCalendarView(RuntimeEnvironment.getApplication(), null);
        calendar.setRobotoCalendarListener(new RobotoCalendarView.RobotoCalendarListener() {
            public void onDateSelected(Date date) { calls.add(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date)); }
            public void onRightButtonClick() { calls.add("right"); }
            public void onLeftButtonClick() { calls.add("left"); }
        });
        // March 2024 begins on a Friday: the 5th is a Tuesday in the second week.
        calendar.initializeCalendar(new GregorianCalendar(2024, 2, 20));
        // Date(124, 2, 5) uses the deprecated constructor with years counted from 1900, so it is
        // 2024-03-05 at midnight. That is why the tap below reports 00:00.
        calendar.markSecondUnderlineWithStyle(R.color.pi_events, new Date(124, 2, 5));
        int events = RuntimeEnvironment.getApplication().getResources().getColor(R.color.pi_events);
        assertEquals("1", ((TextView) cell(0, 5).getChildAt(0)).getText().toString());
        assertEquals(events, underline(cell(1, 2)));

        // Week 0, column 4 is Thursday, before the 1st, so it adds nothing to calls. Only the 5th,
        // left and right are recorded, in tap order.
        cell(0, 4).performClick();  // blank before the 1st
        cell(1, 2).performClick();
        calendar.findViewById(R.id.calendar_left_btn).performClick();
        calendar.findViewById(R.id.calendar_right_btn).performClick();
        assertEquals(List.of("05/03/2024 00:00", "left", "right"), calls);

        // April 2024 begins on a Monday; the March underline is gone.
        calendar.initializeCalendar(new GregorianCalendar(2024, 3, 1));
        assertEquals("1", ((TextView) cell(0, 1).getChildAt(0)).getText().toString());
        // The same cell is now Tuesday 9 April, and a colour of 0 shows that initializeCalendar
        // reset the underline.
        assertEquals(0, underline(cell(1, 2)));
    }
}
