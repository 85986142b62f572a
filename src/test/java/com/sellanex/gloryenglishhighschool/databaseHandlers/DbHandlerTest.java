/*
 * Checks the local store behind DbHandler for timetable notes, attendance, per-student stats and
 * the school's server paths. Each test runs in a fresh Robolectric application, so the count
 * assertions hold because each test writes all of its own rows. Notes are looked up by date and
 * period, attendance by class id and date, and stats by roll id. For the school paths, the latest
 * insert wins.
 */
package com.sellanex.gloryenglishhighschool.databaseHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.dlogic.StatsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbHandlerTest {
    /**
     * Built once per test instance against the Robolectric application context.
     */
    private final DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());

    /**
     * Builds a note whose period title repeats its times, so a lookup can be checked against the
     * returned title. The reminder fields are fixed.
     */
    private static NotesData note(String date, String start, String end, String title) {
        NotesData n = new NotesData();
        n.setNote_date(date);
        n.setStart_time(start);
        n.setEnd_time(end);
        n.setNote_std_div_title("English (" + start + "-" + end + ")");
        n.setNote_title(title);
        n.setNote_desc("");
        n.setReminder_date("5/3/2025");
        n.setReminder_time("07:30");
        return n;
    }

    @Test
    public void notesAreFoundByTheirDateAndPeriodOnly() {
        db.addNotes(note("05/03/2025", "08:00", "08:40", "Bring atlas"));
        db.addNotes(note("05/03/2025", "08:40", "09:20", "Other period"));
        db.addNotes(note("12/03/2025", "08:00", "08:40", "Next week"));

        // Only the note whose date, start and end all match is returned. The same date in another
        // period and the same period a week later are left out.
        ArrayList<NotesData> slot = db.getAllNotes("05/03/2025", "08:00", "08:40");
        assertEquals(1, slot.size());
        NotesData n = slot.get(0);
        assertEquals(Arrays.asList("Bring atlas", "", "English (08:00-08:40)", "5/3/2025", "07:30"),
                Arrays.asList(n.getNote_title(), n.getNote_desc(), n.getNote_std_div_title(), n.getReminder_date(), n.getReminder_time()));
        // A period with no notes gives an empty list, not null.
        assertEquals(0, db.getAllNotes("05/03/2025", "09:20", "10:00").size());
        // The overload without arguments returns every stored note, here all three.
        assertEquals(3, db.getAllNotes().size());
    }

    /**
     * Builds one student's row. The roll id also serves as roll number and name suffix, and
     * attendanceId is empty.
     */
    private static AttendanceData student(String rollId, String status) {
        AttendanceData a = new AttendanceData();
        a.setStd_div_roll_id(rollId);
        a.setStudName("Student " + rollId);
        a.setRollNo(rollId);
        a.setStatus(status);
        a.setAttendanceId("");
        return a;
    }

    @Test
    public void savingAttendanceAgainReplacesTheRowsOfThatClassAndDateOnly() {
        assertTrue(db.addAttendance("4", new ArrayList<>(Arrays.asList(student("51", "P"), student("52", "A"))), "2025-3-5"));
        // A second save for class 4 on 2025-3-5 still returns true and replaces the first. Two
        // rows remain, now L and H instead of P and A.
        assertTrue(db.addAttendance("4", new ArrayList<>(Arrays.asList(student("51", "L"), student("52", "H"))), "2025-3-5"));
        db.addAttendance("4", new ArrayList<>(Arrays.asList(student("51", "A"))), "2025-3-6");
        db.addAttendance("9", new ArrayList<>(Arrays.asList(student("91", "A"))), "2025-3-5");

        // isAttendanceAlreadyAvailable returns a row count for the class and date, not a flag.
        // Rows of another date or class are not counted.
        assertEquals(2, db.isAttendanceAlreadyAvailable("4", "2025-3-5"));
        ArrayList<AttendanceData> saved = db.getAttendanceData("4", "2025-3-5");
        // The saved rows come back in the order the students were added.
        assertEquals(Arrays.asList("51:L", "52:H"), Arrays.asList(saved.get(0).getStd_div_roll_id() + ":" + saved.get(0).getStatus(),
                saved.get(1).getStd_div_roll_id() + ":" + saved.get(1).getStatus()));
    }

    @Test
    public void publishingClearsOnlyThatClassAndDate() {
        db.addAttendance("4", new ArrayList<>(Arrays.asList(student("51", "P"))), "2025-3-5");
        db.addAttendance("4", new ArrayList<>(Arrays.asList(student("51", "P"))), "2025-3-6");
        db.addAttendance("9", new ArrayList<>(Arrays.asList(student("91", "P"))), "2025-3-5");

        // Removes only the rows that match both class 4 and 2025-3-5.
        db.clearAttendance("4", "2025-3-5");

        assertEquals(0, db.isAttendanceAlreadyAvailable("4", "2025-3-5"));
        assertEquals(0, db.getAttendanceData("4", "2025-3-5").size());
        assertEquals(1, db.isAttendanceAlreadyAvailable("4", "2025-3-6"));
        assertEquals(1, db.isAttendanceAlreadyAvailable("9", "2025-3-5"));
    }

    @Test
    public void statsOfAnUnknownRollIdAreEmptyDates() {
        // An unknown roll id yields a StatsData that carries the id, with empty strings rather
        // than null for every last date.
        StatsData s = db.getStatsForStudent("51");
        assertEquals("51", s.getStd_div_roll_id());
        assertEquals(Arrays.asList("", "", "", "", ""), Arrays.asList(s.getLast_homework_date(), s.getLast_notice_date(),
                s.getLast_event_date(), s.getLast_remark_date(), s.getLast_ptc_date()));
    }

    @Test
    public void statsAreUpdatedPerRollId() {
        for (String roll : new String[]{"51", "91"}) {
            StatsData s = db.getStatsForStudent(roll);
            // Each roll id is read, changed and written back, so the update is keyed by the
            // object's own roll id.
            s.setLast_homework_date("2025-03-01T09:00:00");
            db.updateStatsForStudent(s);
        }
        StatsData s = db.getStatsForStudent("51");
        s.setLast_notice_date("2025-03-02T10:00:00");
        db.updateStatsForStudent(s);

        // The later update changed only the notice date. The homework date survives because the
        // object was read back before that change.
        assertEquals("2025-03-01T09:00:00", db.getStatsForStudent("51").getLast_homework_date());
        assertEquals("2025-03-02T10:00:00", db.getStatsForStudent("51").getLast_notice_date());
        // Roll 91's notice date stays empty, since each update touches one roll id only.
        assertEquals("", db.getStatsForStudent("91").getLast_notice_date());
    }

    @Test
    public void schoolPathsAreEmptyBeforeTheSchoolCodeIsChecked() {
        // Before any school details are stored, the getters return empty strings.
        assertEquals("", db.getSchoolBackendPath());
        assertEquals("", db.getTeacherApiPath());
    }

    @Test
    public void theLastSchoolCodeReplyGivesThePaths() {
        db.insertSchoolDetails("http://old", "http://old/teacher", "http://old/parent", "http://old/principal");
        // After two inserts, the getters return the second row's four paths, not the first.
        db.insertSchoolDetails("http://127.0.0.1:8080", "http://127.0.0.1:8080/teacher", "http://127.0.0.1:8080/parent", "http://127.0.0.1:8080/principal");

        assertEquals(Arrays.asList("http://127.0.0.1:8080", "http://127.0.0.1:8080/teacher", "http://127.0.0.1:8080/parent", "http://127.0.0.1:8080/principal"),
                Arrays.asList(db.getSchoolBackendPath(), db.getTeacherApiPath(), db.getParentApiPath(), db.getPrincipalApiPath()));
    }
}
