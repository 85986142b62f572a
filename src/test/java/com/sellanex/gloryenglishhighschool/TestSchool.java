/*
 * Rebuilds the state a login leaves without going through the Login screen. It fetches replies
 * from a SchoolServer that is started once per JVM and writes the same preference keys and
 * DbHandler rows the app reads. school() is the shared first step: it stores the API bases and
 * returns an uncommitted preferences editor, which each loginAs method extends and commits. await
 * drives the Robolectric main looper while background work runs on real threads, until a condition
 * holds or time runs out.
 */
package com.sellanex.gloryenglishhighschool;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import schoolserver.SchoolServer;

/** Test support: the server stand-in on the app's port, the state a login leaves, and waiting for background work. */
public final class TestSchool {

    /**
     * Created lazily and shared by every test in the JVM; it is never stopped here.
     */
    private static SchoolServer server;

    /** Started once per JVM (one Robolectric sandbox) on 8080 (api_main_url) and FTP 2121. */
    public static synchronized SchoolServer server() {
        // The synchronized null check starts the server at most once. If start throws, server
        // stays null and the next call tries again.
        if (server == null) {
            try {
                // A fresh temporary directory is created on each start and handed to the server.
                server = SchoolServer.start(8080, 2121, Files.createTempDirectory("school-server"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** The body of a GET on the stand-in, e.g. get("/principal/Notice/GetInstantNotice"). */
    public static String get(String pathAndQuery) {
        // Calling server() here means the first get also starts the server. The whole body is read
        // as UTF-8, and any I/O error surfaces unchecked.
        try (InputStream in = new URL(server().backend() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What Login leaves after a principal (pr001) logs in with school code 1063. */
    public static void loginAsPrincipal(Context ctx) throws JSONException {
        // The principal's values are fixed; apart from school(), nothing is read from the server.
        school(ctx).putString("user_name", "pr001").putString("role_name", "Principal").putString("teacher_id", "1")
                .putString("teacher_name", "Anita Sharma").putString("image_path", "pr001.jpg").commit();
    }

    /** What Login leaves after tch001 (class teacher of 2 B) logs in with school code 1063. */
    public static void loginAsTeacher(Context ctx) throws JSONException {
        loginAsTeacher(ctx, "tch001");
    }

    /** What Login leaves after a teacher logs in: prefs, user, class-teacher classes and the timetable of each tab_bar day but the last, from the server's reply. */
    public static void loginAsTeacher(Context ctx, String user) throws JSONException {
        // The password is fixed. Loginvm fields are copied with optString, so a missing field
        // becomes an empty string instead of throwing.
        JSONObject r = new JSONObject(get("/teacher/Account/GetLogin?username=" + user + "&password=test123")), vm = r.getJSONObject("Loginvm");
        android.content.SharedPreferences.Editor prefs = school(ctx).putString("user_name", user).putString("role_name", "Teacher")
                .putString("teacher_name", vm.optString("TeacherName")).putString("teacher_id", vm.optString("TeacherId"))
                .putString("image_path", vm.optString("ProfilePic")).putString("class_teacher_count", vm.optString("ClassTeacherCount"));
        DbHandler db = new DbHandler(ctx);
        db.addUser(user, vm.optString("TeacherName"), "Teacher");
        org.json.JSONArray classes = r.getJSONArray("ClassTeacher");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            com.sellanex.gloryenglishhighschool.dlogic.ClassTeacherClassData d = new com.sellanex.gloryenglishhighschool.dlogic.ClassTeacherClassData();
            d.setStd_id(c.optString("ClsTchrStadId"));
            d.setStd_name(c.optString("ClsTchrStandard"));
            d.setDiv_id(c.optString("ClsTchrDivId"));
            d.setDiv_name(c.optString("ClsTchrDivision"));
            d.setStd_div_id(c.optString("ClsTchrStadDivId"));
            db.addClass(d);
            // Every class is stored in the database, but each pass overwrites these three prefs,
            // so with several classes the last one wins.
            prefs.putString("ClsTchrStadDivId", d.getStd_div_id()).putString("ClsTchrStandard", d.getStd_name()).putString("ClsTchrDivision", d.getDiv_name());
        }
        String[] days = ctx.getResources().getStringArray(R.array.tab_bar);
        // The last tab_bar entry is skipped; with seven tabs, the first six days are loaded.
        // getJSONArray throws if the reply lacks one of those days.
        for (int i = 0; i < days.length - 1; i++) {
            org.json.JSONArray rows = r.getJSONObject("Timetable").getJSONArray(days[i]);
            for (int k = 0; k < rows.length(); k++) {
                JSONObject o = rows.getJSONObject(k);
                boolean free = o.optString("SubjectId").equalsIgnoreCase("null");  // a free period keeps its name and times only
                com.sellanex.gloryenglishhighschool.dlogic.TimeTableData t = new com.sellanex.gloryenglishhighschool.dlogic.TimeTableData();
                t.setWeekdayName(days[i]);
                t.setLecture_no(o.optString("LectureNoId"));
                t.setSubjectName(o.optString("SubjectName"));
                t.setStartTime(o.optString("StartTime"));
                t.setEndTime(o.optString("EndTime"));
                // A free period stores empty strings for teacher, class, division and subject.
                t.setTeacherId(free ? "" : o.optString("TeacherId"));
                t.setStandardName(free ? "" : o.optString("StandardName"));
                t.setStandardDiv(free ? "" : o.optString("DivisionName"));
                t.setStdDivId(free ? "" : o.optString("StadDivId"));
                t.setSubjectId(free ? "" : o.optString("SubjectId"));
                db.addTimeTable(t);
            }
        }
        // A single commit writes the school prefs and the teacher prefs together.
        prefs.commit();
    }

    /** What Login leaves after pt001 (children 51 in 2 B and 91 in 5 A) logs in: prefs, user and each child of the server's reply. */
    public static void loginAsParent(Context ctx) throws JSONException {
        org.json.JSONArray kids = new JSONObject(get("/parent/Account/GetLogin?username=pt001&password=test123")).getJSONArray("ChildVm");
        DbHandler db = new DbHandler(ctx);
        db.addUser("pt001", "parent", "Parents");
        com.sellanex.gloryenglishhighschool.dlogic.ChildData c = null;
        for (int i = 0; i < kids.length(); i++) {
            // Only the first entry of each child's Add array supplies the address fields.
            JSONObject k = kids.getJSONObject(i), a = k.getJSONArray("Add").getJSONObject(0);
            c = new com.sellanex.gloryenglishhighschool.dlogic.ChildData();
            c.setStd_div_roll_id(k.optString("StandardDivisionRollNoId"));
            c.setStd_div_id(k.optString("StandardDivId"));
            c.setStd_id(k.optString("StandardId"));
            // The class name joins standard and division with a space, so "2" and "B" give "2 B".
            c.setStd_div_name(k.optString("StandardName") + " " + k.optString("DivisionName"));
            c.setRoll_no(k.optString("RollNo"));
            c.setStudent_name(k.optString("Name"));
            c.setProfile_pic_path(k.optString("ProfilePicPath"));
            c.setProfile_pic(k.optString("ProfilePic"));
            c.setStudent_id(k.optString("StudentId"));
            c.setFather_name(k.optString("FatherName"));
            c.setMother_name(k.optString("MotherName"));
            c.setGender(k.optString("Gender"));
            c.setDob(k.optString("DOB"));
            c.setMobile_no(k.optString("MobileNo"));
            c.setBlood_group(k.optString("BloodGroup"));
            c.setResidential_address(a.optString("ResidentialAddress"));
            c.setCity_name(a.optString("CityName"));
            c.setState_name(a.optString("StateName"));
            c.setCountry_name(a.optString("CountryName"));
            c.setNationality(a.optString("Nationality"));
            db.addChild(c);
        }
        // parent_cell and standardid come from c, which holds the last child in the reply.
        school(ctx).putString("user_name", "pt001").putString("role_name", "Parents")
                .putString("parent_cell", c.getMobile_no()).putString("standardid", c.getStd_id()).commit();
    }

    /** The school-code step of Login: its prefs and the API bases in the DbHandler. */
    private static android.content.SharedPreferences.Editor school(Context ctx) throws JSONException {
        // The school code is fixed at 1063, matching the school_code pref written below.
        JSONObject s = new JSONObject(get("/School/GetSchoolDetails?SC=1063"));
        JSONObject host = s.getJSONArray("HostDetails").getJSONObject(0);
        new DbHandler(ctx).insertSchoolDetails(s.getString("Backend"), s.getString("TeacherApi"), s.getString("ParentsApi"), s.getString("PrincipalApi"));
        // The editor is returned without committing, so nothing reaches the prefs until the caller
        // commits; every loginAs method does.
        return ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE).edit()
                .putString("ftp_host_name", host.getString("HostName")).putString("ftp_username", host.getString("UserName"))
                .putString("ftp_password", host.getString("Password")).putString("school_code", "1063")
                .putString("channel_name", s.getString("GCM_ChannelName")).putString("school_name", s.getString("SchoolName"))
                .putString("school_logo", s.getString("Logo")).putString("principal_name", s.getString("Principle"))
                .putString("address", s.getString("Addrress")).putString("emailid", s.getString("EmailID"))
                .putString("phone_no", s.getString("PhoneNo")).putString("website", s.getString("WebSite"))
                .putString("isLogin", ctx.getString(R.string.bool_true));
    }

    /** Lets AsyncTasks finish and runs the main looper (advancing its clock) until done holds; fails after 15 s. */
    public static void await(BooleanSupplier done) {
        // The deadline is measured in wall-clock time, independent of the looper's simulated
        // clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass advances the simulated clock 50 ms but sleeps only 20 ms, so delayed posts
            // fire early. Over 15 s, at most about 750 passes move the looper roughly 37 s ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked right after idling, so state set by posted work is seen on
            // the same pass.
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The sleep gives background threads real time to finish; an interrupt becomes a
                // test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
