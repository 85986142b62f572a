/*
 * Draws a six-week month grid under a row of weekday names. Each of the 42 day cells holds a text
 * view and a coloured underline strip. initializeCalendar sets the month, the column of its day 1
 * (offset) and its length, then refills the grid; indexOf and the tap handlers use those same
 * three fields to map between a grid index and a date. setRobotoCalendarListener must be called
 * before the user can tap, because the arrows and the day cells call the listener directly.
 */
package com.sellanex.gloryenglishhighschool.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month grid (Sunday first) with previous/next arrows. The arrows and day taps only report to
 * the listener; the caller redraws with initializeCalendar and marks the days itself. The current
 * and the selected day stay marked across redraws, the coloured underlines belong to the month
 * drawn and are cleared by the next initializeCalendar.
 */
public class RobotoCalendarView extends LinearLayout {

    public interface RobotoCalendarListener {
        void onDateSelected(Date date);

        void onRightButtonClick();

        void onLeftButtonClick();
    }

    private final TextView title;
    /**
     * 42 = 6 rows × 7: a 31-day month starting on Saturday has offset 6, so its last day lands at
     * index 36.
     */
    private final TextView[] days = new TextView[42];
    private final View[] underlines = new View[42];
    /**
     * The first of the drawn month with its time fields cleared; day taps clone it so this field
     * is never changed by a tap.
     */
    private Calendar month;
    /**
     * offset is day 1's column (0 = Sunday to 6 = Saturday), and length is the number of days in
     * the month.
     */
    private int offset, length;
    /**
     * Kept across initializeCalendar calls, and drawn only while they fall in the month shown.
     */
    private Date currentDay, selectedDay;
    private RobotoCalendarListener listener;

    public RobotoCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.roboto_calendar_view, this, true);
        title = findViewById(R.id.calendar_month_title);
        findViewById(R.id.calendar_left_btn).setOnClickListener(v -> listener.onLeftButtonClick());
        findViewById(R.id.calendar_right_btn).setOnClickListener(v -> listener.onRightButtonClick());
        LinearLayout grid = findViewById(R.id.calendar_days);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        // Row -1 is the weekday header; rows 0 to 5 are the day cells.
        for (int row = -1; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            grid.addView(week);
            for (int col = 0; col < 7; col++) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(VERTICAL);
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                cell.addView(text);
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (row < 0) {
                    // getShortWeekdays is indexed by Calendar's day constants, so SUNDAY + col
                    // runs from Sunday to Saturday.
                    text.setText(weekdays[Calendar.SUNDAY + col]);
                    continue;
                }
                // Example: row 2, col 3 gives index 17.
                final int index = row * 7 + col;
                days[index] = text;
                underlines[index] = new View(context);
                cell.addView(underlines[index], new LayoutParams(LayoutParams.MATCH_PARENT, 6));
                cell.setOnClickListener(v -> {
                    // Turns the cell back into a day of the month: with offset 3, index 3 gives
                    // day 1, while index 2 gives 0, a blank cell that is ignored.
                    int day = index - offset + 1;
                    if (day >= 1 && day <= length) {
                        Calendar date = (Calendar) month.clone();
                        date.set(Calendar.DAY_OF_MONTH, day);
                        listener.onDateSelected(date.getTime());
                    }
                });
            }
        }
        // Draws the current month straight away; this does not involve the listener.
        initializeCalendar(Calendar.getInstance());
    }

    public void setRobotoCalendarListener(RobotoCalendarListener listener) {
        this.listener = listener;
    }

    /** Draws the month of the given calendar. */
    public void initializeCalendar(Calendar calendar) {
        month = Calendar.getInstance();
        // clear() drops the time fields, so month is midnight of day 1, and indexOf compares only
        // its year and month.
        month.clear();
        month.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // DAY_OF_WEEK runs from 1 to 7 with SUNDAY = 1. A month starting on Friday (6) gives
        // offset 5.
        offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // The real length of that month, e.g. 29 for February in a leap year.
        length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
        for (int i = 0; i < days.length; i++) {
            int day = i - offset + 1;
            // Cells before day 1 or after the last day are left blank, and the tap handler's range
            // check ignores them.
            days[i].setText(day >= 1 && day <= length ? String.valueOf(day) : "");
            underlines[i].setBackgroundColor(getResources().getColor(R.color.cal_transparent));
        }
        // Day positions shift with the month, so the current and selected marks are applied again.
        markDays();
    }

    public void markDayAsCurrentDay(Date date) {
        currentDay = date;
        markDays();
    }

    public void markDayAsSelectedDay(Date date) {
        selectedDay = date;
        markDays();
    }

    /** Underlines the day in the given colour resource when it lies in the month drawn. */
    public void markSecondUnderlineWithStyle(int colorRes, Date date) {
        // A date in another month gives -1 and is skipped; the underline lasts until the next
        // initializeCalendar.
        int i = indexOf(date);
        if (i >= 0)
            underlines[i].setBackgroundColor(getResources().getColor(colorRes));
    }

    private void markDays() {
        // Every cell is reset first, so marks left from an earlier month or selection disappear.
        for (TextView day : days) {
            day.setTypeface(null, Typeface.NORMAL);
            day.setTextColor(getResources().getColor(R.color.colorNormalBlack));
            day.setBackgroundColor(getResources().getColor(R.color.cal_transparent));
        }
        int i = indexOf(currentDay);
        if (i >= 0) {
            days[i].setTypeface(null, Typeface.BOLD);
            days[i].setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // The selected day is applied last, so when it is also the current day its white text wins
        // while the bold stays.
        i = indexOf(selectedDay);
        if (i >= 0) {
            days[i].setTextColor(getResources().getColor(R.color.white));
            days[i].setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /** The grid index of the date, or -1 when it is not in the month drawn. */
    private int indexOf(Date date) {
        if (date == null)
            return -1;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (c.get(Calendar.YEAR) != month.get(Calendar.YEAR) || c.get(Calendar.MONTH) != month.get(Calendar.MONTH))
            return -1;
        // Example: with offset 5, the 10th is at index 14, which is row 2, column 0.
        return offset + c.get(Calendar.DAY_OF_MONTH) - 1;
    }
}
