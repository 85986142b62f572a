package com.sellanex.gloryenglishhighschool.support;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and stores them: days dd/MM/yyyy (day first, also read unpadded), times
 * HH:mm, server stamps yyyy-MM-dd'T'HH:mm:ss. Weekdays are numbered like the tab_bar array,
 * Monday = 0 ... Sunday = 6.
 */
public class DateUtility {
    private static final String[] WEEK_DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    public static int getDayNo(String weekdayName) {
        for (int i = 0; i < WEEK_DAYS.length; i++)
            if (WEEK_DAYS[i].equalsIgnoreCase(weekdayName))
                return i;
        return -1;
    }

    public static int getDayNo(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The date of that weekday in the current week (Monday to Sunday). */
    public static Date getDateFromWeekdayName(String weekdayName) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, getDayNo(weekdayName) - getDayNo(c.getTime()));
        return c.getTime();
    }

    /** dd/MM/yyyy, the order getDateFromString and the reminder dialog use. */
    public static String getDateStringDDMMYYYY(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /** Parses a day/month/year date (padded or not) split by separator, with an H:mm time; null if it does not parse. */
    public static Date getDateFromString(String date, String separator, String time) {
        return new SimpleDateFormat("d'" + separator + "'M'" + separator + "'yyyy H:mm", Locale.US)
                .parse(date + " " + time, new ParsePosition(0));
    }

    public static String getTimeString(int hour, int min) {
        return String.format(Locale.US, "%02d:%02d", hour, min);
    }

    public static boolean isDatePassed(Date date) {
        return date.before(new Date());
    }

    /** month is 0-based, as DatePickerDialog gives it. */
    public static boolean isDatePassed(int year, int month, int day, String time) {
        return isDatePassed(getDateFromString(day + "/" + (month + 1) + "/" + year, "/", time));
    }

    public static boolean isTimePassed(String date, int hour, int min) {
        return isDatePassed(getDateFromString(date, "/", getTimeString(hour, min)));
    }

    /** Year, month, day split by separator ("yyyy-M-d") to dd/MM/yyyy. */
    public static String getDateDDMMYYYY(String date, String separator) {
        String[] parts = date.split(separator);
        return String.format(Locale.US, "%02d/%02d/%s", Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), parts[0]);
    }

    /** True when the server stamp newDate is later than lastDate. */
    public static boolean shouldIncrement(String lastDate, String newDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        return format.parse(newDate, new ParsePosition(0)).after(format.parse(lastDate, new ParsePosition(0)));
    }

    /** A number for display, rounded to two decimals without trailing zeros: "44.50" gives "44.5". */
    public static String getRoundedValue(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
