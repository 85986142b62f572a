/*
 * Checks the weekday numbering, date parsing and formatting and the time comparisons of
 * DateUtility. Dates are built with GregorianCalendar in the default time zone, so they compare
 * exactly with the parsed results.
 */
package com.sellanex.gloryenglishhighschool.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtilityTest {

    @Test
    public void weekdaysAreNumberedMondayFirstByNameAndByDate() {
        String[] tabBar = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
        // 3 March 2025 is a Monday. Each pass moves one day on, so name i and date i must both
        // give i.
        Calendar monday = new GregorianCalendar(2025, Calendar.MARCH, 3);
        for (int i = 0; i < tabBar.length; i++) {
            assertEquals(i, DateUtility.getDayNo(tabBar[i]));
            assertEquals(i, DateUtility.getDayNo(monday.getTime()));
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void aWeekdayNameGivesThatDayOfTheCurrentMondayToSundayWeek() {
        Date today = new Date();
        for (String day : new String[]{"Monday", "Sunday"}) {
            Date date = DateUtility.getDateFromWeekdayName(day);
            assertEquals(DateUtility.getDayNo(day), DateUtility.getDayNo(date));
            // Divides the millisecond gap by 86400000 and rounds, so a one-hour daylight saving
            // shift still counts as whole days.
            long days = Math.round((date.getTime() - today.getTime()) / 86400000.0);
            // If today is Wednesday (2), Monday gives -2 and Sunday gives +4.
            assertEquals(DateUtility.getDayNo(day) - DateUtility.getDayNo(today), days);
        }
    }

    @Test
    public void slotDatesAndDialogDatesParseDayFirst() {
        Date fifthOfMarch = new GregorianCalendar(2025, Calendar.MARCH, 5, 8, 40).getTime();
        String slotDate = DateUtility.getDateStringDDMMYYYY(fifthOfMarch);
        assertEquals("05/03/2025", slotDate);
        // The seconds and milliseconds of fifthOfMarch are zero, so the date parsed back with
        // 08:40 is equal to it.
        assertEquals(fifthOfMarch, DateUtility.getDateFromString(slotDate, "/", "08:40"));
        // Day and month without leading zeros parse to the same date.
        assertEquals(fifthOfMarch, DateUtility.getDateFromString("5/3/2025", "/", DateUtility.getTimeString(8, 40)));
        assertEquals("08:40", DateUtility.getTimeString(8, 40));
        // A year-month-day string separated by dashes comes back day first, with zero padding.
        assertEquals("05/03/2025", DateUtility.getDateDDMMYYYY("2025-3-5", "-"));
    }

    @Test
    public void passedMeansBeforeNow() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH), day = now.get(Calendar.DAY_OF_MONTH);
        String today = day + "/" + (month + 1) + "/" + year;

        assertTrue(DateUtility.isDatePassed(year - 1, month, day, "23:59"));
        assertFalse(DateUtility.isDatePassed(year + 1, month, day, "00:00"));
        // Midnight of today counts as passed; the same date a year later does not.
        assertTrue(DateUtility.isTimePassed(today, 0, 0));
        assertFalse(DateUtility.isTimePassed(day + "/" + (month + 1) + "/" + (year + 1), 0, 0));
        assertTrue(DateUtility.isDatePassed(DateUtility.getDateFromString(today, "/", "00:00")));
    }

    @Test
    public void onlyLaterServerStampsCountAsNew() {
        // Only a strictly later stamp counts as new: one second later does, an equal stamp does
        // not, and an earlier one does not.
        assertTrue(DateUtility.shouldIncrement("2025-03-01T09:00:00", "2025-03-01T09:00:01"));
        assertFalse(DateUtility.shouldIncrement("2025-03-01T09:00:00", "2025-03-01T09:00:00"));
        assertFalse(DateUtility.shouldIncrement("2025-03-02T00:00:00", "2025-03-01T23:59:59"));
    }
}
