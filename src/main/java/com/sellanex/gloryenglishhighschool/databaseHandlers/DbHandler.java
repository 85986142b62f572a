/*
 * Keeps the app's data in one SQLite file whose tables are listed in TABLES. Every public method
 * goes through query, insert or execute, and each of these opens the database and closes it again
 * within the call. insert replaces on conflict, so children, classes and stats (keyed tables)
 * overwrite rows of the same key, while the other tables keep adding rows until they are cleared.
 * Read methods map cursor columns by position into the dlogic objects, so each SELECT's column
 * order must match its reader.
 */
package com.sellanex.gloryenglishhighschool.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.ClassTeacherClassData;
import com.sellanex.gloryenglishhighschool.dlogic.HomeworkDataSqlite;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.dlogic.NotificationData;
import com.sellanex.gloryenglishhighschool.dlogic.RemarksDataSqlite;
import com.sellanex.gloryenglishhighschool.dlogic.StatsData;
import com.sellanex.gloryenglishhighschool.dlogic.TimeTableData;

import java.util.ArrayList;

/**
 * The app's local store: the school's API paths, the logged-in user, the timetable, children,
 * class-teacher classes, reminder notes, attendance saved but not yet published, the "last seen"
 * dates per roll id and the received notifications. Times are the timetable's HH:mm strings and
 * note dates DateUtility's dd/MM/yyyy; attendance dates are the screens' yyyy-M-d keys.
 */
public class DbHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "school_stuff.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table, which loses all stored rows, the
     * school paths included.
     */
    private static final int DB_VERSION = 1;
    /**
     * Each entry is the table name followed by a space and its column list. onCreate puts "CREATE
     * TABLE " in front, and onUpgrade takes the text before the first space as the name, so that
     * format must be kept.
     */
    private static final String[] TABLES = {
            "school_paths (backend TEXT, teacher_api TEXT, parent_api TEXT, principal_api TEXT)",
            "users (user_name TEXT, name TEXT, role TEXT)",
            "timetable (weekday TEXT, lecture_no TEXT, teacher_id TEXT, standard_name TEXT, standard_div TEXT, subject_name TEXT, start_time TEXT, end_time TEXT, std_div_id TEXT, subject_id TEXT)",
            "children (std_div_roll_id TEXT PRIMARY KEY, std_div_id TEXT, std_id TEXT, std_div_name TEXT, roll_no TEXT, student_name TEXT, profile_pic_path TEXT, profile_pic TEXT, student_id TEXT, father_name TEXT, mother_name TEXT, gender TEXT, dob TEXT, mobile_no TEXT, blood_group TEXT, residential_address TEXT, city_name TEXT, state_name TEXT, country_name TEXT, nationality TEXT)",
            "classes (std_div_id TEXT PRIMARY KEY, std_id TEXT, std_name TEXT, div_id TEXT, div_name TEXT)",
            "notes (note_date TEXT, start_time TEXT, end_time TEXT, std_div_title TEXT, title TEXT, description TEXT, reminder_date TEXT, reminder_time TEXT)",
            "homeworks (hw_date TEXT, start_time TEXT, end_time TEXT)",
            "remarks (remark_date TEXT, start_time TEXT, end_time TEXT)",
            "marks (std_div_roll_id TEXT, subject_name TEXT, marks TEXT)",
            "attendance (std_div_id TEXT, att_date TEXT, std_div_roll_id TEXT, stud_name TEXT, roll_no TEXT, status TEXT, attendance_id TEXT)",
            "stats (std_div_roll_id TEXT PRIMARY KEY, last_homework TEXT, last_notice TEXT, last_leave TEXT, last_event TEXT, last_ptc TEXT, last_remark TEXT)",
            "notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT)"};

    public DbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        for (String table : TABLES)
            db.execSQL("CREATE TABLE " + table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES)
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        onCreate(db);
    }

    /**
     * Maps the cursor's current row to one object; query calls it once per row.
     */
    private interface RowReader<T> {
        T read(Cursor c);
    }

    /**
     * Arguments bind to the ? marks in order. The result is an empty list when no row matches. The
     * cursor and the database are closed before returning, so readers must copy values out and not
     * keep the cursor.
     */
    private <T> ArrayList<T> query(RowReader<T> reader, String sql, String... args) {
        ArrayList<T> rows = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext())
            rows.add(reader.read(c));
        c.close();
        db.close();
        return rows;
    }

    /**
     * Values pair with columns by position, so there must be at least as many values as columns.
     * On a key conflict SQLite's REPLACE deletes the old row and inserts a new one, which can move
     * it to the end of rowid order.
     */
    private void insert(String table, String[] columns, String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i++)
            cv.put(columns[i], values[i]);
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    private void execute(String sql, Object... args) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }

    /* ---------- school paths (one row, replaced on every school-code check) ---------- */

    public void insertSchoolDetails(String backend, String teacherApi, String parentApi, String principalApi) {
        // Deleting first keeps at most one row, which getSchoolPath reads.
        execute("DELETE FROM school_paths");
        insert("school_paths", new String[]{"backend", "teacher_api", "parent_api", "principal_api"}, backend, teacherApi, parentApi, principalApi);
    }

    private String getSchoolPath(String column) {
        // The column name is joined into the SQL text; it comes only from the four getters below.
        ArrayList<String> paths = query(c -> c.getString(0), "SELECT " + column + " FROM school_paths");
        // Gives "" when no school has been stored yet.
        return paths.isEmpty() ? "" : paths.get(0);
    }

    public String getSchoolBackendPath() {
        return getSchoolPath("backend");
    }

    public String getTeacherApiPath() {
        return getSchoolPath("teacher_api");
    }

    public String getParentApiPath() {
        return getSchoolPath("parent_api");
    }

    public String getPrincipalApiPath() {
        return getSchoolPath("principal_api");
    }

    /* ---------- user ---------- */

    public void addUser(String userName, String name, String role) {
        // users has no key, so each call adds a row rather than replacing one.
        insert("users", new String[]{"user_name", "name", "role"}, userName, name, role);
    }

    public void removeAllUsers() {
        execute("DELETE FROM users");
    }

    /* ---------- timetable, keyed by the tab_bar weekday name ---------- */

    public void addTimeTable(TimeTableData t) {
        // timetable has no key either, so loading the same day twice without deleteTimeTables
        // duplicates its lectures.
        insert("timetable", new String[]{"weekday", "lecture_no", "teacher_id", "standard_name", "standard_div", "subject_name", "start_time", "end_time", "std_div_id", "subject_id"},
                t.getWeekdayName(), t.getLecture_no(), t.getTeacherId(), t.getStandardName(), t.getStandardDiv(), t.getSubjectName(), t.getStartTime(), t.getEndTime(), t.getStdDivId(), t.getSubjectId());
    }

    /** The day's lectures in the order they were stored (the server sends them by start time). */
    public ArrayList<TimeTableData> getTimeTableOfDay(String weekdayName) {
        return query(c -> {
            TimeTableData t = new TimeTableData();
            t.setWeekdayName(c.getString(0));
            t.setLecture_no(c.getString(1));
            t.setTeacherId(c.getString(2));
            t.setStandardName(c.getString(3));
            t.setStandardDiv(c.getString(4));
            t.setSubjectName(c.getString(5));
            t.setStartTime(c.getString(6));
            t.setEndTime(c.getString(7));
            t.setStdDivId(c.getString(8));
            t.setSubjectId(c.getString(9));
            return t;
        }, "SELECT weekday, lecture_no, teacher_id, standard_name, standard_div, subject_name, start_time, end_time, std_div_id, subject_id FROM timetable WHERE weekday = ? COLLATE NOCASE ORDER BY rowid", weekdayName);
    }

    public boolean isTimeTableAvailable() {
        // LIMIT 1 stops at the first row; the result is true when any day has been stored.
        return !query(c -> c.getInt(0), "SELECT 1 FROM timetable LIMIT 1").isEmpty();
    }

    public void deleteTimeTables() {
        execute("DELETE FROM timetable");
    }

    /* ---------- children of the logged-in parent, keyed by roll id ---------- */

    private static final String[] CHILD_COLUMNS = {"std_div_roll_id", "std_div_id", "std_id", "std_div_name", "roll_no", "student_name", "profile_pic_path", "profile_pic", "student_id", "father_name", "mother_name", "gender", "dob", "mobile_no", "blood_group", "residential_address", "city_name", "state_name", "country_name", "nationality"};

    /** Adds the child, or replaces the row of the same roll id. */
    public void addChild(ChildData d) {
        // std_div_roll_id is the primary key, so adding a child that is already stored replaces
        // its whole row.
        insert("children", CHILD_COLUMNS, d.getStd_div_roll_id(), d.getStd_div_id(), d.getStd_id(), d.getStd_div_name(), d.getRoll_no(), d.getStudent_name(), d.getProfile_pic_path(), d.getProfile_pic(), d.getStudent_id(), d.getFather_name(), d.getMother_name(),
                d.getGender(), d.getDob(), d.getMobile_no(), d.getBlood_group(), d.getResidential_address(), d.getCity_name(), d.getState_name(), d.getCountry_name(), d.getNationality());
    }

    public void updateChild(ChildData d) {
        // Same as adding, so updating a roll id that is not stored inserts it.
        addChild(d);
    }

    public ArrayList<ChildData> getMyChildrens() {
        return query(c -> {
            ChildData d = new ChildData();
            // The indices follow CHILD_COLUMNS, so reordering that array means changing every
            // index here.
            d.setStd_div_roll_id(c.getString(0));
            d.setStd_div_id(c.getString(1));
            d.setStd_id(c.getString(2));
            d.setStd_div_name(c.getString(3));
            d.setRoll_no(c.getString(4));
            d.setStudent_name(c.getString(5));
            d.setProfile_pic_path(c.getString(6));
            d.setProfile_pic(c.getString(7));
            d.setStudent_id(c.getString(8));
            d.setFather_name(c.getString(9));
            d.setMother_name(c.getString(10));
            d.setGender(c.getString(11));
            d.setDob(c.getString(12));
            d.setMobile_no(c.getString(13));
            d.setBlood_group(c.getString(14));
            d.setResidential_address(c.getString(15));
            d.setCity_name(c.getString(16));
            d.setState_name(c.getString(17));
            d.setCountry_name(c.getString(18));
            d.setNationality(c.getString(19));
            return d;
        }, "SELECT " + String.join(", ", CHILD_COLUMNS) + " FROM children ORDER BY rowid");
    }

    public void updateProfilePic(String studentId, String fileName) {
        // Matches on student_id, not the roll id, so every row of that student changes; no match
        // leaves the table unchanged.
        execute("UPDATE children SET profile_pic = ? WHERE student_id = ?", fileName, studentId);
    }

    public void deleteChildrens() {
        execute("DELETE FROM children");
    }

    /* ---------- class-teacher classes, keyed by std_div_id ---------- */

    public void addClass(ClassTeacherClassData d) {
        // std_div_id is the key, so the same class replaces its row.
        insert("classes", new String[]{"std_div_id", "std_id", "std_name", "div_id", "div_name"}, d.getStd_div_id(), d.getStd_id(), d.getStd_name(), d.getDiv_id(), d.getDiv_name());
    }

    public void updateClass(ClassTeacherClassData d) {
        addClass(d);
    }

    public ArrayList<ClassTeacherClassData> getAllClass() {
        return query(c -> {
            ClassTeacherClassData d = new ClassTeacherClassData();
            d.setStd_div_id(c.getString(0));
            d.setStd_id(c.getString(1));
            d.setStd_name(c.getString(2));
            d.setDiv_id(c.getString(3));
            d.setDiv_name(c.getString(4));
            return d;
        }, "SELECT std_div_id, std_id, std_name, div_id, div_name FROM classes ORDER BY rowid");
    }

    public void clearAllClass() {
        execute("DELETE FROM classes");
    }

    /* ---------- reminder notes, homework and remarks of a timetable slot (date, start, end) ---------- */

    public void addNotes(NotesData n) {
        // No key: one timetable slot can collect several notes.
        insert("notes", new String[]{"note_date", "start_time", "end_time", "std_div_title", "title", "description", "reminder_date", "reminder_time"},
                n.getNote_date(), n.getStart_time(), n.getEnd_time(), n.getNote_std_div_title(), n.getNote_title(), n.getNote_desc(), n.getReminder_date(), n.getReminder_time());
    }

    private static final String NOTES_SELECT = "SELECT note_date, start_time, end_time, std_div_title, title, description, reminder_date, reminder_time FROM notes";

    /**
     * The indices follow the column order of NOTES_SELECT.
     */
    private static NotesData readNote(Cursor c) {
        NotesData n = new NotesData();
        n.setNote_date(c.getString(0));
        n.setStart_time(c.getString(1));
        n.setEnd_time(c.getString(2));
        n.setNote_std_div_title(c.getString(3));
        n.setNote_title(c.getString(4));
        n.setNote_desc(c.getString(5));
        n.setReminder_date(c.getString(6));
        n.setReminder_time(c.getString(7));
        return n;
    }

    public ArrayList<NotesData> getAllNotes() {
        return query(DbHandler::readNote, NOTES_SELECT + " ORDER BY rowid");
    }

    public ArrayList<NotesData> getAllNotes(String date, String startTime, String endTime) {
        // The match is exact on text, so the date and HH:mm times must be formatted as they were
        // when stored; "9:00" does not match "09:00".
        return query(DbHandler::readNote, NOTES_SELECT + " WHERE note_date = ? AND start_time = ? AND end_time = ? ORDER BY rowid", date, startTime, endTime);
    }

    public void clearAllNotes() {
        execute("DELETE FROM notes");
    }

    public ArrayList<HomeworkDataSqlite> getAllHomeworks(String date, String startTime, String endTime) {
        // Returns one empty object per matching row, so only the size of the list carries
        // information.
        return query(c -> new HomeworkDataSqlite(), "SELECT 1 FROM homeworks WHERE hw_date = ? AND start_time = ? AND end_time = ?", date, startTime, endTime);
    }

    public void clearAllHomeworks() {
        execute("DELETE FROM homeworks");
    }

    public ArrayList<RemarksDataSqlite> getAllRemarks(String date, String startTime, String endTime) {
        // As with homeworks, only the count of the list means anything.
        return query(c -> new RemarksDataSqlite(), "SELECT 1 FROM remarks WHERE remark_date = ? AND start_time = ? AND end_time = ?", date, startTime, endTime);
    }

    public void clearAllRemarks() {
        execute("DELETE FROM remarks");
    }

    public void clearMarks() {
        execute("DELETE FROM marks");
    }

    /* ---------- attendance saved but not yet published, per class (std_div_id) and date ---------- */

    /** Replaces what was saved for the class and date; false if it could not be written. */
    public boolean addAttendance(String stdDivId, ArrayList<AttendanceData> list, String date) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together. An early return false skips
        // setTransactionSuccessful, so endTransaction rolls back and the rows saved earlier stay
        // as they were. An empty list just deletes and returns true.
        db.beginTransaction();
        try {
            db.delete("attendance", "std_div_id = ? AND att_date = ?", new String[]{stdDivId, date});
            for (AttendanceData a : list) {
                ContentValues cv = new ContentValues();
                cv.put("std_div_id", stdDivId);
                cv.put("att_date", date);
                cv.put("std_div_roll_id", a.getStd_div_roll_id());
                cv.put("stud_name", a.getStudName());
                cv.put("roll_no", a.getRollNo());
                cv.put("status", a.getStatus());
                cv.put("attendance_id", a.getAttendanceId());
                // insert returns -1 when the row could not be written.
                if (db.insert("attendance", null, cv) == -1)
                    return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            // Runs after either return and after an exception, so the transaction is always ended
            // and the database closed.
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<AttendanceData> getAttendanceData(String stdDivId, String date) {
        return query(c -> {
            AttendanceData a = new AttendanceData();
            a.setStd_div_roll_id(c.getString(0));
            a.setStudName(c.getString(1));
            a.setRollNo(c.getString(2));
            a.setStatus(c.getString(3));
            a.setAttendanceId(c.getString(4));
            return a;
        }, "SELECT std_div_roll_id, stud_name, roll_no, status, attendance_id FROM attendance WHERE std_div_id = ? AND att_date = ? ORDER BY rowid", stdDivId, date);
    }

    /** How many rows are saved for the class and date (0 = nothing waiting to be published). */
    public int isAttendanceAlreadyAvailable(String stdDivId, String date) {
        // COUNT(*) always gives exactly one row, so get(0) exists and is 0 when nothing is saved.
        return query(c -> c.getInt(0), "SELECT COUNT(*) FROM attendance WHERE std_div_id = ? AND att_date = ?", stdDivId, date).get(0);
    }

    public void clearAttendance(String stdDivId, String date) {
        execute("DELETE FROM attendance WHERE std_div_id = ? AND att_date = ?", stdDivId, date);
    }

    public void clearAttendance() {
        execute("DELETE FROM attendance");
    }

    /* ---------- "last seen" dates per roll id ("" = nothing seen yet) ---------- */

    public void updateStatsForStudent(StatsData s) {
        // The whole row is replaced, so every one of the six dates must be set; a null overwrites
        // a date stored earlier.
        insert("stats", new String[]{"std_div_roll_id", "last_homework", "last_notice", "last_leave", "last_event", "last_ptc", "last_remark"},
                s.getStd_div_roll_id(), s.getLast_homework_date(), s.getLast_notice_date(), s.getLast_leave_date(), s.getLast_event_date(), s.getLast_ptc_date(), s.getLast_remark_date());
    }

    /** Never null: a roll id without a row gives "" for every date. */
    public StatsData getStatsForStudent(String stdDivRollId) {
        StatsData stats = query(c -> {
            StatsData s = new StatsData();
            s.setLast_homework_date(c.getString(0));
            s.setLast_notice_date(c.getString(1));
            s.setLast_leave_date(c.getString(2));
            s.setLast_event_date(c.getString(3));
            s.setLast_ptc_date(c.getString(4));
            s.setLast_remark_date(c.getString(5));
            return s;
        }, "SELECT IFNULL(last_homework, ''), IFNULL(last_notice, ''), IFNULL(last_leave, ''), IFNULL(last_event, ''), IFNULL(last_ptc, ''), IFNULL(last_remark, '')"
                + " FROM (SELECT ? AS roll_id) LEFT JOIN stats ON std_div_roll_id = roll_id", stdDivRollId).get(0);
        // The roll id is not among the selected columns, so it is copied from the argument.
        stats.setStd_div_roll_id(stdDivRollId);
        return stats;
    }

    public void clearAllStats() {
        execute("DELETE FROM stats");
    }

    /* ---------- received push notifications ---------- */

    public void addNotification(NotificationData n) {
        // id is AUTOINCREMENT, so ORDER BY id DESC in getAllNotifications puts the latest insert
        // first.
        insert("notifications", new String[]{"title", "message"}, n.getTitle(), n.getMessage());
    }

    /** Newest first; read by the notification list. */
    public ArrayList<NotificationData> getAllNotifications() {
        return query(c -> {
            NotificationData n = new NotificationData();
            n.setTitle(c.getString(0));
            n.setMessage(c.getString(1));
            return n;
        }, "SELECT title, message FROM notifications ORDER BY id DESC");
    }

    public void clearNotification() {
        execute("DELETE FROM notifications");
    }
}
