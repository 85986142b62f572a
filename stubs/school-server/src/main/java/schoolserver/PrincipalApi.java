// Stand-in for the school's backend, used for development and tests: the principal requests (base /principal).
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import schoolserver.Data.Item;

final class PrincipalApi {
    static void register(SchoolServer srv) {
        Data d = srv.data;
        srv.on("/principal/Dashboard/GetHome", (q, b) -> {
            LocalDate day = d.dateOrToday(q.get("todate"));
            JSONObject r = new JSONObject();
            if (!d.principals.containsKey(Data.id(q.get("staffid"))))
                return d.counts(List.of(), day, r).put("MonthlyAttendance", JSONObject.NULL).put("Attendance", new JSONArray()).put("Gallery", new JSONArray());
            List<Integer> all = new ArrayList<>(d.students.keySet());
            int[] c = d.day(all, day);
            return d.counts(d.divisions.keySet(), day, r).put("MonthlyAttendance", d.monthly(all, day))
                    .put("Attendance", new JSONArray().put(new JSONObject().put("P", c[1]).put("A", c[2]).put("L", c[3]).put("HD", c[4]).put("NoOfStudent", all.size())))
                    .put("Gallery", d.dashboardGallery(d.divisions.keySet(), day));
        });
        srv.on("/principal/Attendance/GetAttendanceStats", (q, b) -> {
            LocalDate day = d.dateOrToday(q.containsKey("todaydate") ? q.get("todaydate") : q.get("date"));
            JSONArray r = new JSONArray();
            if (d.principals.containsKey(Data.id(q.get("staffid")))) for (JSONObject v : d.divisions.values()) {
                List<Integer> rolls = d.rolls(v.getInt("id"));
                int[] c = d.day(rolls, day);
                r.put(new JSONObject().put("StandardId", v.getInt("std")).put("StandardName", v.getString("stdName")).put("DivisionId", v.getInt("divId"))
                        .put("DivisionName", v.getString("div")).put("StandardDivId", v.getInt("id")).put("NoOfStudent", rolls.size())
                        .put("P", c[1]).put("A", c[2]).put("L", c[3]).put("HD", c[4]));
            }
            return r;
        });
        srv.on("/principal/MySchool/GetStandard", (q, b) -> {
            if (!d.principals.containsKey(Data.id(q.get("staffid")))) return new JSONArray();
            Map<Integer, JSONObject> stds = new LinkedHashMap<>();
            for (JSONObject v : d.divisions.values())
                stds.computeIfAbsent(v.getInt("std"), k -> new JSONObject().put("Standardid", k).put("StandardName", v.getString("stdName"))
                        .put("DivisionNames", new JSONArray())).getJSONArray("DivisionNames")
                        .put(new JSONObject().put("Standard_Mapping_DivisionId", v.getInt("id")).put("DivisionName", v.getString("div")));
            JSONObject sec = d.seed.getJSONObject("section"), grp = d.seed.getJSONObject("group");
            return new JSONArray().put(new JSONObject()
                    .put("Sections", new JSONArray().put(new JSONObject().put("Sectionid", sec.getInt("id")).put("SectionName", sec.getString("name"))
                            .put("StandardNames", new JSONArray(new ArrayList<>(stds.values())))))
                    .put("Groups", new JSONArray().put(new JSONObject().put("SchoolGroupId", grp.getInt("id")).put("SchoolGroupName", grp.getString("name")))));
        });
        srv.on("/principal/MySchool/GetClassDetails", (q, b) -> {
            JSONObject v = d.divisions.get(Data.id(q.get("standivid")));
            JSONArray students = new JSONArray(), teachers = new JSONArray();
            JSONObject r = new JSONObject().put("Message", "Class not found").put("TeacherName", "").put("ProfilePic", JSONObject.NULL)
                    .put("Qualification", JSONObject.NULL).put("YearOfExperience", JSONObject.NULL).put("Studentcount", 0)
                    .put("StudentMalecount", 0).put("StudentFemalecount", 0).put("StudentsP", students).put("Teachers", teachers);
            if (v == null) return r;
            int div = v.getInt("id"), male = 0;
            List<Integer> rolls = d.rolls(div);
            for (int roll : rolls) {
                JSONObject s = d.students.get(roll);
                if (s.getString("Gender").equals("Male")) male++;
                students.put(new JSONObject().put("StudentName", s.getString("Name")).put("RollNo", s.getInt("RollNo")).put("StudentRegId", roll)
                        .put("ProfilePercentage", String.valueOf(d.profileScore(roll).getInt("ProfileScore"))));
            }
            for (int sub = 1; sub < d.seed.getJSONArray("subjects").length(); sub++) {
                int t = d.teacherOf(div, sub);
                if (t > 0) teachers.put(new JSONObject().put("TeacherName", d.teachers.get(t).getString("name")).put("SubjectName", d.subject(sub))
                        .put("Teacher_RegistrationId", t));
            }
            JSONObject ct = d.teachers.get(d.teacherOf(div, 0));
            return r.put("Message", "").put("TeacherName", ct.getString("name")).put("ProfilePic", ct.getString("pic"))
                    .put("Qualification", ct.getString("qualification")).put("YearOfExperience", ct.getInt("experience"))
                    .put("Studentcount", rolls.size()).put("StudentMalecount", male).put("StudentFemalecount", rolls.size() - male);
        });
        srv.on("/principal/Notice/GetInstantNotice", (q, b) -> {
            List<Item> l = new ArrayList<>(d.notices);
            l.sort((x, y) -> y.date().compareTo(x.date()));
            JSONArray r = new JSONArray();
            for (Item n : l) {
                JSONObject v = d.divisions.get(n.div()), t = d.teachers.get(d.teacherOf(n.div(), 0));
                r.put(new JSONObject().put("id", n.o().getInt("id")).put("Notice", n.o().getString("text")).put("NoticeDate", n.date().format(Data.DMY))
                        .put("Teacher_RegistrationId", t.getInt("id")).put("TeacherName", t.getString("name")).put("StandardName", v.getString("stdName"))
                        .put("DivisionName", v.getString("div")).put("Standard_Mapping_DivisionId", n.div()));
            }
            return r;
        });
        srv.on("/principal/Fee/GetMonthList", (q, b) -> {
            JSONArray r = new JSONArray();
            for (int am = 1; am <= 12; am++) r.put(new JSONObject().put("MonthName", Data.monthName(d.academicMonth(am).getMonthValue())).put("MonthNumber", am));
            return r;
        });
    }
}
