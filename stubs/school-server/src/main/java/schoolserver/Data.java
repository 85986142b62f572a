// Stand-in for the school's backend, used for development and tests: the seed model (schoolserver/seed.json),
// the dated items made from its rules at start, and the state that requests change.
package schoolserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

final class Data {
    static final String[] STATUS = {"", "Present", "Absent", "Late", "HD"};
    static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** One dated thing: remark, album, homework, notice, PT message, event or leave (div 0 = school-wide). */
    record Item(JSONObject o, int div, int student, LocalDate date, LocalDate to) {
        boolean on(LocalDate d) { return !d.isBefore(date) && !d.isAfter(to); }
    }

    final JSONObject seed;
    final LocalDate today = LocalDate.now();
    final Map<String, JSONObject> schools = new HashMap<>(), users = new HashMap<>();
    final Map<Integer, JSONObject> teachers = new LinkedHashMap<>(), principals = new HashMap<>(),
            divisions = new LinkedHashMap<>(), students = new LinkedHashMap<>();
    final List<Item> holidays = new ArrayList<>(), remarks = new ArrayList<>(), gallery = new ArrayList<>(),
            homework = new ArrayList<>(), notices = new ArrayList<>(), pt = new ArrayList<>(),
            events = new ArrayList<>(), leaves = new ArrayList<>();
    /** roll id -> date -> {AttendanceId, status 1..4}. */
    final Map<Integer, TreeMap<LocalDate, int[]>> attendance = new HashMap<>();
    int nextAttendanceId = 1;

    Data(boolean seedThroughToday) {
        try (InputStream in = Data.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (JSONObject o : list("schools")) schools.put(o.getString("code"), o);
        for (JSONObject o : list("users")) users.put(o.getString("user").toLowerCase(Locale.ROOT), o);
        for (JSONObject o : list("teachers")) teachers.put(o.getInt("id"), o);
        for (JSONObject o : list("principals")) principals.put(o.getInt("id"), o);
        for (JSONObject o : list("divisions")) divisions.put(o.getInt("id"), o);
        for (JSONObject o : list("students")) students.put(o.getInt("StudentId"), o);
        int ay = academicYear();
        for (JSONObject o : list("holidays")) holidays.add(new Item(o, 0, 0, md(ay, o.getString("from")), md(ay, o.getString("to"))));
        for (JSONObject o : list("remarks")) remarks.add(item(o, o.getJSONObject("date"), null));
        for (JSONObject o : list("notices")) notices.add(item(o, o.getJSONObject("date"), null));
        for (JSONObject o : list("ptMessages")) pt.add(item(o, o.getJSONObject("date"), null));
        for (JSONObject o : list("events")) events.add(item(o, o.getJSONObject("date"), null));
        for (JSONObject o : list("leaves")) leaves.add(item(o, o.getJSONObject("from"), o.getJSONObject("to")));
        for (JSONObject o : list("gallery")) {
            Item i = item(o, o.getJSONObject("date"), null);
            LocalDate d = i.date.getDayOfWeek() == DayOfWeek.SUNDAY ? i.date.minusDays(1) : i.date;
            gallery.add(new Item(o, i.div, 0, d, d));
        }
        for (LocalDate d = today.minusDays(seed.getInt("homeworkDays") - 1); !d.isAfter(today); d = d.plusDays(1))
            for (int div : divisions.keySet()) if (schoolDay(d)) homework.add(new Item(null, div, 0, d, d));
        JSONObject a = seed.getJSONObject("attendance");
        LocalDate end = seedThroughToday ? today : today.minusDays(1);
        for (LocalDate d = rule(a.getJSONObject("from")); !d.isAfter(end); d = d.plusDays(1)) {
            if (!schoolDay(d)) continue;
            for (JSONObject s : students.values()) {
                int n = d.getDayOfMonth() + s.getInt("RollNo");
                int st = n % a.getInt("absent") == 0 ? 2 : n % a.getInt("late") == 0 ? 3 : n % a.getInt("halfDay") == 0 ? 4 : 1;
                mark(s.getInt("StudentId"), d, st);
            }
        }
    }

    List<JSONObject> list(String key) {
        JSONArray a = seed.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private Item item(JSONObject o, JSONObject from, JSONObject to) {
        int st = o.optInt("student"), div = o.has("div") ? o.optInt("div") : st > 0 ? students.get(st).getInt("div") : 0;
        LocalDate f = rule(from);
        return new Item(o, div, st, f, to == null ? f : rule(to));
    }

    /** Date rules of seed.json: {"ago":n}, {"m":k,"d":n}, {"sda":n}. */
    LocalDate rule(JSONObject r) {
        if (r.has("ago")) return today.minusDays(r.getInt("ago"));
        LocalDate d = today;
        if (r.has("sda")) {
            for (int n = r.getInt("sda"); n > 0; ) if (schoolDay(d = d.minusDays(1))) n--;
            return d;
        }
        d = today.minusMonths(r.getInt("m"));
        return d.withDayOfMonth(Math.min(r.getInt("d"), d.lengthOfMonth()));
    }

    int academicYear() { return today.getMonthValue() >= 6 ? today.getYear() : today.getYear() - 1; }

    /** Academic month 1 = June ... 12 = May of the current academic year. */
    LocalDate academicMonth(int am) {
        int m = (am + 4) % 12 + 1;
        return LocalDate.of(academicYear() + (m < 6 ? 1 : 0), m, 1);
    }

    int currentAcademicMonth() { return (today.getMonthValue() + 6) % 12 + 1; }

    private static LocalDate md(int ay, String mmdd) {
        int m = Integer.parseInt(mmdd.substring(0, 2));
        return LocalDate.of(ay + (m < 6 ? 1 : 0), m, Integer.parseInt(mmdd.substring(3)));
    }

    boolean schoolDay(LocalDate d) {
        if (d.getDayOfWeek() == DayOfWeek.SUNDAY) return false;
        for (Item h : holidays) if (h.on(d)) return false;
        return true;
    }

    void mark(int roll, LocalDate d, int status) {
        int[] r = attendance.computeIfAbsent(roll, k -> new TreeMap<>()).get(d);
        if (r != null) r[1] = status;
        else attendance.get(roll).put(d, new int[]{nextAttendanceId++, status});
    }

    int status(int roll, LocalDate d) {
        int[] r = attendance.getOrDefault(roll, new TreeMap<>()).get(d);
        return r == null ? 0 : r[1];
    }

    /** Counts per status (index 1..4) of these students on one day. */
    int[] day(Collection<Integer> rolls, LocalDate d) {
        int[] c = new int[5];
        for (int r : rolls) c[status(r, d)]++;
        return c;
    }

    /** NoOfDays and percentages of these students over d's month up to d. */
    JSONObject monthly(Collection<Integer> rolls, LocalDate d) {
        int[] c = new int[5];
        Set<LocalDate> days = new HashSet<>();
        for (int r : rolls)
            for (Map.Entry<LocalDate, int[]> e : attendance.getOrDefault(r, new TreeMap<>())
                    .subMap(d.withDayOfMonth(1), true, d, true).entrySet()) {
                c[e.getValue()[1]]++;
                days.add(e.getKey());
            }
        int n = c[1] + c[2] + c[3] + c[4];
        return new JSONObject().put("NoOfDays", days.size()).put("P_Percent", pct(c[1], n))
                .put("A_Percent", pct(c[2], n)).put("L_Percent", pct(c[3], n)).put("HD_Percent", pct(c[4], n));
    }

    static double pct(double part, double whole) { return whole == 0 ? 0 : Math.round(part * 1000 / whole) / 10.0; }

    List<Integer> rolls(int div) {
        List<Integer> l = new ArrayList<>();
        for (JSONObject s : students.values()) if (s.getInt("div") == div) l.add(s.getInt("StudentId"));
        return l;
    }

    JSONObject divOf(int roll) { return divisions.get(students.get(roll).getInt("div")); }

    static String className(JSONObject v) { return v.getString("stdName") + " " + v.getString("div"); }

    static String monthName(int m) { return java.time.Month.of(m).getDisplayName(TextStyle.FULL, Locale.ENGLISH); }

    String subject(int id) { return seed.getJSONArray("subjects").getString(id); }

    /** The teacher of a subject in a division, or the class teacher when subject is 0; 0 if none. */
    int teacherOf(int div, int subject) {
        if (subject > 0) return divisions.get(div).getJSONObject("teachers").optInt(String.valueOf(subject));
        for (JSONObject t : teachers.values()) if (has(t.getJSONArray("classes"), div)) return t.getInt("id");
        return 0;
    }

    /** Divisions a teacher is class teacher of or teaches in. */
    Set<Integer> teacherDivs(int teacher) {
        Set<Integer> s = new LinkedHashSet<>();
        JSONObject t = teachers.get(teacher);
        if (t == null) return s;
        for (int i = 0; i < t.getJSONArray("classes").length(); i++) s.add(t.getJSONArray("classes").getInt(i));
        for (JSONObject v : divisions.values()) {
            JSONObject m = v.getJSONObject("teachers");
            for (Iterator<String> k = m.keys(); k.hasNext(); ) if (m.getInt(k.next()) == teacher) s.add(v.getInt("id"));
        }
        return s;
    }

    static boolean has(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    /** A student as in the parent login (ChildVm). */
    JSONObject child(int roll) {
        JSONObject s = students.get(roll), v = divOf(roll);
        JSONObject o = new JSONObject().put("StandardDivisionRollNoId", roll).put("StandardDivId", v.getInt("id"))
                .put("StandardId", v.getInt("std")).put("StandardName", v.getString("stdName")).put("DivisionName", v.getString("div"))
                .put("RollNo", s.getInt("RollNo")).put("Name", s.getString("Name")).put("ProfilePicPath", "")
                .put("ProfilePic", s.isNull("ProfilePic") ? JSONObject.NULL : s.get("ProfilePic")).put("StudentId", roll);
        for (String k : new String[]{"FatherName", "MotherName", "Gender", "DOB", "MobileNo", "BloodGroup"}) o.put(k, s.optString(k));
        JSONObject add = new JSONObject();
        for (String k : new String[]{"ResidentialAddress", "CityName", "StateName", "CountryName", "Nationality"}) add.put(k, "");
        return o.put("Add", s.has("Add") ? s.getJSONArray("Add") : new JSONArray().put(add));
    }

    /** P3 profile completion: {ProfileScore, ProfileVM}. */
    JSONObject profileScore(int roll) {
        JSONObject c = child(roll);
        String[][] p = {{"Photo", c.isNull("ProfilePic") ? "" : "x"}, {"DOB", c.getString("DOB")}, {"BloodGroup", c.getString("BloodGroup")},
                {"MotherName", c.getString("MotherName")}, {"Address", c.getJSONArray("Add").getJSONObject(0).optString("ResidentialAddress")},
                {"MobileNo", c.getString("MobileNo")}};
        JSONArray vm = new JSONArray();
        int done = 0;
        for (String[] x : p) {
            boolean ok = !x[1].isEmpty();
            if (ok) done++;
            vm.put(new JSONObject().put("Parameter", x[0]).put("ParameterScore", ok ? "1" : "0"));
        }
        return new JSONObject().put("ProfileScore", Math.round(100f * done / p.length)).put("ProfileVM", vm);
    }

    /** Timetable object (Monday..Sunday) of one division (div > 0) or of one teacher (teacher > 0). */
    JSONObject timetable(int div, int teacher) {
        JSONArray lectures = seed.getJSONArray("lectures"), recess = seed.getJSONArray("recess");
        JSONObject tt = new JSONObject();
        for (int w = 0; w < 7; w++) {
            List<JSONObject> rows = new ArrayList<>();
            int n = w == 6 || (div <= 0 && teachers.get(teacher) == null) || (div > 0 && !divisions.containsKey(div)) ? 0
                    : w == 5 ? seed.getInt("saturdayLectures") : lectures.length();
            for (int p = 0; p < n; p++) {
                JSONObject row = null;
                for (JSONObject v : divisions.values()) {
                    if (div > 0 && v.getInt("id") != div) continue;
                    JSONArray periods = v.getJSONArray("periods");
                    int sub = periods.optInt((p + w) % periods.length(), -1), t = sub < 0 ? 0 : teacherOf(v.getInt("id"), sub);
                    if (sub >= 0 && (div > 0 || t == teacher))
                        row = new JSONObject().put("TeacherId", t).put("StandardName", v.getString("stdName")).put("DivisionName", v.getString("div"))
                                .put("SubjectName", subject(sub)).put("StadDivId", v.getInt("id")).put("SubjectId", sub);
                }
                if (row == null) row = free("Free", JSONObject.NULL);
                rows.add(row.put("LectureNoId", p + 1).put("StartTime", lectures.getJSONArray(p).getString(0))
                        .put("EndTime", lectures.getJSONArray(p).getString(1)));
            }
            if (n > 3) rows.add(free("Recess", 0).put("LectureNoId", 0).put("StartTime", recess.getString(0)).put("EndTime", recess.getString(1)));
            rows.sort(Comparator.comparing(r -> r.getString("StartTime")));
            tt.put(DAYS[w], new JSONArray(rows));
        }
        return tt;
    }

    private static JSONObject free(String name, Object subjectId) {
        return new JSONObject().put("TeacherId", JSONObject.NULL).put("StandardName", "").put("DivisionName", "")
                .put("SubjectName", name).put("StadDivId", JSONObject.NULL).put("SubjectId", subjectId);
    }

    /** Albums of the school and of these divisions dated up to 'until', newest first, as in the dashboards. */
    JSONArray dashboardGallery(Collection<Integer> divs, LocalDate until) {
        JSONArray a = new JSONArray();
        for (Item g : albums(divs)) {
            if (g.date.isAfter(until)) continue;
            JSONArray img = new JSONArray();
            JSONArray names = g.o.getJSONArray("images");
            for (int i = 0; i < names.length(); i++) img.put(new JSONObject().put("ImageName", names.getString(i)));
            a.put(new JSONObject().put("Title", g.o.getString("Title")).put("Date", g.date.format(DMY)).put("Image", img));
        }
        return a;
    }

    /** Albums of the school and of these divisions (null = all), newest first. */
    List<Item> albums(Collection<Integer> divs) {
        List<Item> l = new ArrayList<>();
        for (Item g : gallery) if (g.div == 0 || divs == null || divs.contains(g.div)) l.add(g);
        l.sort((x, y) -> y.date.compareTo(x.date));
        return l;
    }

    /** Homework, remarks (of students or the class) and PT messages of these divisions on one day. */
    JSONObject counts(Collection<Integer> divs, LocalDate d, JSONObject into) {
        int hw = 0, rm = 0, msg = 0;
        for (Item i : homework) if (divs.contains(i.div) && i.date.equals(d)) hw++;
        for (Item i : remarks) if (divs.contains(i.div) && i.date.equals(d)) rm++;
        for (Item i : pt) if (divs.contains(i.div) && i.date.equals(d)) msg++;
        return into.put("HomeworkCount", hw).put("RemarkCount", rm).put("PrincipalMessage", msg);
    }

    /** Fees: is academic month am paid by this student? */
    boolean paid(int roll, int am) {
        JSONObject f = seed.getJSONObject("fees");
        int cur = currentAcademicMonth();
        return am < cur && !(am == cur - 1 && has(f.getJSONArray("previousMonthUnpaid"), roll));
    }

    int fine(int roll, int am) { return !paid(roll, am) && am < currentAcademicMonth() ? seed.getJSONObject("fees").getInt("finePerMonth") : 0; }

    /** Parses yyyy-M-d or yyyy-MM-dd; null when missing or bad. */
    static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2].trim()));
        } catch (Exception e) {
            return null;
        }
    }

    LocalDate dateOrToday(String s) { LocalDate d = date(s); return d == null ? today : d; }

    static int id(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; }
    }

    /** First day of (year, month); a missing year takes the one nearest to today (ties to the past). */
    LocalDate month(String month, String year) {
        int m = id(month), y = id(year);
        if (m < 1 || m > 12) m = today.getMonthValue();
        if (y < 1) {
            int diff = m - today.getMonthValue();
            y = today.getYear() + (diff >= 6 ? -1 : diff < -6 ? 1 : 0);
        }
        return LocalDate.of(y, m, 1);
    }
}
