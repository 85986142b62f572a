// Stand-in for the school's backend, used for development and tests: the teacher requests (base /teacher).
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;
import schoolserver.Data.Item;

final class TeacherApi {
    static void register(SchoolServer srv) {
        Data d = srv.data;
        srv.on("/teacher/Account/GetDashboardNew", (q, b) -> {
            int t = Data.id(q.get("tchrid"));
            LocalDate day = d.dateOrToday(q.get("date"));
            JSONObject r = new JSONObject(), known = d.teachers.get(t);
            JSONArray att = new JSONArray(), cls = known == null ? new JSONArray() : known.getJSONArray("classes");
            for (int i = 0; i < cls.length(); i++) {
                int div = cls.getInt(i);
                List<Integer> rolls = d.rolls(div);
                int[] c = d.day(rolls, day);
                JSONObject m = d.monthly(rolls, day);
                att.put(d.counts(List.of(div), day, new JSONObject()).put("StandardDivId", div).put("StandardName", Data.className(d.divisions.get(div)))
                        .put("TotalStudents", rolls.size()).put("Present_Date", c[1]).put("Absent_Date", c[2]).put("Late_Date", c[3])
                        .put("HalfDay_Date", c[4]).put("Present_Percent", m.get("P_Percent")).put("Absent_Percent", m.get("A_Percent"))
                        .put("Late_Percent", m.get("L_Percent")).put("HalfDay_Percent", m.get("HD_Percent")).put("NoOfDays", m.get("NoOfDays"))
                        .put("Gallery", d.dashboardGallery(List.of(div), day)));
            }
            return d.counts(d.teacherDivs(t), day, r).put("Loginvm", known == null ? new JSONObject() : CommonApi.loginvm(d, t))
                    .put("Attendance", att).put("ClassTeacher", known == null ? new JSONArray() : CommonApi.classTeacher(d, t));
        });
        srv.on("/teacher/Attendance/GetStudentDayAttendance", (q, b) -> {
            LocalDate day = d.dateOrToday(q.get("date"));
            JSONArray r = new JSONArray();
            for (int roll : d.rolls(Data.id(q.get("stddivid")))) {
                int[] a = d.attendance.getOrDefault(roll, new TreeMap<>()).get(day);
                JSONObject s = d.students.get(roll);
                r.put(new JSONObject().put("StudentName", s.getString("Name")).put("RollNo", s.getInt("RollNo"))
                        .put("Status", a == null ? "" : Data.STATUS[a[1]]).put("StadDivRollNoId", roll).put("AttendanceId", a == null ? 0 : a[0]));
            }
            return r;
        });
        srv.on("/teacher/Attendance/PostListAttendance", (q, b) -> {
            if (!b.trim().startsWith("[")) return "\"Failed\"";
            JSONArray a = new JSONArray(b.trim());
            List<Runnable> marks = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                int roll = Data.id(o.optString("Student_Mapping_StandardDivisionRollNoId")), st = Data.id(o.optString("Attendance_StatusId"));
                LocalDate day = Data.date(o.optString("AttendanceDate"));
                if (!d.students.containsKey(roll) || day == null) return "\"Failed\"";
                if (st >= 1 && st <= 4) marks.add(() -> d.mark(roll, day, st));
            }
            marks.forEach(Runnable::run);
            return "\"Success\"";
        });
        SchoolServer.Handler leaves = (q, b) -> {
            int div = Data.id(q.get("standivid"));
            LocalDate m = d.month(q.get("month"), q.get("year"));
            JSONArray r = new JSONArray();
            if (!d.teachers.containsKey(Data.id(q.get("tchrid")))) return r;
            for (LocalDate day = m; day.getMonthValue() == m.getMonthValue(); day = day.plusDays(1)) {
                JSONArray list = new JSONArray();
                for (Item i : d.leaves) {
                    if (i.div() != div || !i.on(day)) continue;
                    JSONObject s = d.students.get(i.student()), v = d.divisions.get(div);
                    String[] name = s.getString("Name").split(" ", 2);
                    list.put(new JSONObject().put("LeaveApplicationId", i.o().getInt("id")).put("RollNo", s.getInt("RollNo"))
                            .put("FirstName", name[0]).put("FatherName", s.optString("FatherName").split(" ")[0]).put("LastName", name.length > 1 ? name[1] : "")
                            .put("LeaveReason", i.o().getString("LeaveReason")).put("FromDate", i.date().format(Data.DMY)).put("ToDate", i.to().format(Data.DMY))
                            .put("StandardName", v.getString("stdName")).put("DivisionName", v.getString("div")).put("Acknowledge", i.o().getInt("Acknowledge")));
                }
                if (list.length() > 0) r.put(new JSONObject().put("Date", day.format(Data.DMY)).put("list", list));
            }
            return r;
        };
        srv.on("/teacher/Leave/GetMonthWiseLeaveNew", leaves);
        srv.on("/teacher/Leave/GetMonthWiseLeave", leaves);
        srv.on("/teacher/Exam/GetStudentMarksNew", (q, b) -> {
            int roll = ParentApi.roll(d, q, "standarddivrollid"), ex = Data.id(q.get("examtypeid"));
            JSONObject e = d.seed.getJSONObject("exams"), type = null;
            for (int i = 0; i < e.getJSONArray("types").length(); i++)
                if (e.getJSONArray("types").getJSONObject(i).getInt("id") == ex) type = e.getJSONArray("types").getJSONObject(i);
            if (roll < 0 || type == null) return new JSONObject().put("SubjectArrays", JSONObject.NULL);
            JSONArray subs = e.getJSONArray("subjects"), cats = e.getJSONArray("categories"), absent = e.getJSONArray("absent"), out = new JSONArray();
            int got = 0, total = 0;
            for (int s = 0; s < subs.length(); s++) {
                int sub = subs.getInt(s), sg = 0, st = 0;
                JSONArray ca = new JSONArray();
                for (int c = 0; c < cats.length(); c++) {
                    JSONObject co = new JSONObject(cats.getJSONObject(c).toString()), g = e.getJSONObject("group");
                    int cid = co.getInt("CategoryId"), max = co.getInt("TotalMarks");
                    boolean away = false;
                    for (int k = 0; k < absent.length(); k++) {
                        JSONObject x = absent.getJSONObject(k);
                        away |= x.getInt("student") == roll && x.getInt("subject") == sub && x.getInt("category") == cid;
                    }
                    int marks = away ? 0 : max - (roll * 3 + sub * 5 + ex * 7 + cid) % (max / 2 + 1);
                    for (Iterator<String> k = g.keys(); k.hasNext(); ) { String key = k.next(); co.put(key, g.get(key)); }
                    ca.put(co.put("AttendanceStatus", away ? "A" : "").put("MarksObtain", String.valueOf(marks))
                            .put("Published", Data.has(type.getJSONArray("publishedCategories"), cid) ? 1 : 0));
                    sg += marks;
                    st += max;
                }
                out.put(new JSONObject().put("SubjectName", d.subject(sub)).put("Grade", grade(sg, st)).put("MarksObtain", String.valueOf(sg))
                        .put("TotalMarks", st).put("CategoryArray", ca));
                got += sg;
                total += st;
            }
            JSONObject s = d.students.get(roll);
            return new JSONObject().put("StudentName", s.getString("Name")).put("RollNo", s.getInt("RollNo")).put("RollNoId", roll)
                    .put("Publised", type.getInt("Publised")).put("Percentage", Data.pct(got, total)).put("MarksObtain", String.valueOf(got))
                    .put("TotalMarks", total).put("Grade", grade(got, total)).put("SubjectArrays", out);
        });
        srv.on("/teacher/Events/GetGalleryNew", (q, b) -> {
            int t = Data.id(q.get("tchrid"));
            JSONArray r = new JSONArray();
            if (!d.teachers.containsKey(t)) return r;
            for (Item g : d.albums(d.teacherDivs(t)))
                r.put(new JSONObject().put("StandardName", g.div() == 0 ? "" : Data.className(d.divisions.get(g.div()))).put("Title", g.o().getString("Title"))
                        .put("Description", g.o().getString("text")).put("Date", g.date().format(Data.DMY)).put("galleryImage", g.o().getJSONArray("images")));
            return r;
        });
        srv.on("/teacher/Holiday/GetHolidayData", (q, b) -> ParentApi.holidays(d));
        srv.on("/teacher/Fee/GetFeePendingStudentList", (q, b) -> {
            int div = Data.id(q.get("standarddivid")), upto = Math.min(12, Data.id(q.get("monthid")));
            JSONArray r = new JSONArray();
            for (int roll : d.rolls(div)) {
                double amount = 0, fine = 0;
                for (int am = 1; am <= upto; am++) {
                    if (d.paid(roll, am)) continue;
                    amount += d.divisions.get(div).getInt("fee");
                    fine += d.fine(roll, am);
                }
                JSONObject s = d.students.get(roll);
                if (amount > 0) r.put(new JSONObject().put("RollNo", String.valueOf(s.getInt("RollNo"))).put("Name", s.getString("Name"))
                        .put("Amount", amount).put("Fine", fine).put("Student_Mapping_StandardDivisionRollNoId", String.valueOf(roll)));
            }
            return r;
        });
        srv.on("/teacher/Nutrition/NutritionData", (q, b) -> {
            int div = Data.id(q.get("staddivid")), am = Data.id(q.get("monthid"));
            LocalDate m = d.academicMonth(am >= 1 && am <= 12 ? am : d.currentAcademicMonth());
            List<JSONObject> rows = new ArrayList<>();
            double[] sum = new double[2];
            int[] n = new int[2];
            for (int roll : d.rolls(div)) {
                JSONObject s = d.students.get(roll), v = d.divisions.get(div);
                double score = 6 + roll * 7 % 35 / 10.0;
                int male = s.getString("Gender").equals("Male") ? 0 : 1, present = 0;
                for (int[] a : d.attendance.getOrDefault(roll, new TreeMap<>()).subMap(m, m.plusMonths(1)).values()) if (a[1] == 1) present++;
                sum[male] += score;
                n[male]++;
                rows.add(new JSONObject().put("Gender", s.getString("Gender")).put("StudentName", s.getString("Name")).put("NutritionScore", score)
                        .put("RollNo", s.getInt("RollNo")).put("Age", v.getInt("age")).put("Weight", v.getInt("weight") + roll % 4)
                        .put("Height", v.getInt("height") + roll % 7).put("TotalPresentCount", present));
            }
            rows.sort((x, y) -> Double.compare(y.getDouble("NutritionScore"), x.getDouble("NutritionScore")));
            return new JSONObject().put("Male_Avg", Data.pct(sum[0], n[0] * 100)).put("Female_Avg", Data.pct(sum[1], n[1] * 100))
                    .put("sortStudent", new JSONArray(rows));
        });
    }

    static String grade(int got, int total) {
        double p = Data.pct(got, total);
        return p >= 80 ? "A" : p >= 60 ? "B" : p >= 40 ? "C" : p >= 33 ? "D" : "F";
    }
}
