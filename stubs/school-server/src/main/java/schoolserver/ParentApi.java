// Stand-in for the school's backend, used for development and tests: the parent requests (base /parent).
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;
import schoolserver.Data.Item;

final class ParentApi {
    static void register(SchoolServer srv) {
        Data d = srv.data;
        srv.on("/parent/Account/GetStats", (q, b) -> {
            int roll = roll(d, q, "staddivrollnoid"), div = roll < 0 ? -1 : Data.id(q.get("staddivid"));
            LocalDate from = d.today.minusDays(srv.statsWindowDays);
            return new JSONObject()
                    .put("NoticekDates", dates(d.notices, i -> i.div() == div, from, d.today, "NoticeCreate", "09:00:00"))
                    .put("EventDates", dates(d.events, i -> roll > 0, from, d.today, "EventCreate", "08:30:00"))
                    .put("HomeworkDates", dates(d.homework, i -> i.div() == div, from, d.today, "HomeWorkCreate", "14:00:00"))
                    .put("RemarkDates", dates(d.remarks, i -> mine(i, roll, div), from, d.today, "RemarkCreate", "10:00:00"))
                    .put("PTDates", dates(d.pt, i -> i.student() == roll, from, d.today, "PTCreate", "11:00:00"));
        });
        srv.on("/parent/Account/GetDashboard", (q, b) -> {
            int roll = roll(d, q, "staddivrollnoid"), div = roll < 0 ? -1 : d.divOf(roll).getInt("id");
            LocalDate day = d.dateOrToday(q.get("date"));
            int st = d.status(roll, day);
            return new JSONObject()
                    .put("HomeworkCount", count(d.homework, i -> i.div() == div && i.date().equals(day)))
                    .put("RemarkCount", count(d.remarks, i -> mine(i, roll, div) && i.date().equals(day)))
                    .put("PrincipalMessage", count(d.pt, i -> i.student() == roll && i.date().equals(day)))
                    .put("Attendance", st == 0 ? JSONObject.NULL : new JSONObject().put("Status", Data.STATUS[st]))
                    .put("MonthlyAttendance", roll < 0 ? new JSONArray() : new JSONArray().put(d.monthly(List.of(roll), day)))
                    .put("Gallery", roll < 0 ? new JSONArray() : d.dashboardGallery(List.of(div), day))
                    .put("ChildVm", roll < 0 ? new JSONArray() : new JSONArray().put(d.child(roll)));
        });
        srv.on("/parent/Account/ProfileScore", (q, b) -> {
            int roll = roll(d, q, "studmapstddivid");
            return roll < 0 ? new JSONObject().put("ProfileScore", 0).put("ProfileVM", new JSONArray()) : d.profileScore(roll);
        });
        srv.on("/parent/Account/ChangeProfilePic", (q, b) -> {
            JSONObject o = b.trim().startsWith("{") ? new JSONObject(b.trim()) : new JSONObject();
            JSONObject s = d.students.get(Data.id(o.optString("StudentRegId")));
            String path = o.optString("Path").trim();
            if (s == null || path.isEmpty()) return "\"Failed\"";
            s.put("ProfilePic", path);
            return "\"Success\"";
        });
        srv.on("/parent/Account/GetTimeTable", (q, b) -> d.timetable(Math.max(0, Data.id(q.get("stddivid"))), -1));
        srv.on("/parent/Calendar/GetGalleryData", (q, b) -> {
            int div = Data.id(q.get("stddivid"));
            JSONArray r = new JSONArray();
            if (!d.divisions.containsKey(div)) return r;
            for (Item g : d.albums(List.of(div))) {
                JSONArray img = g.o().getJSONArray("images");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < img.length(); i++) names.add(img.getString(i));
                r.put(new JSONObject().put("Title", g.o().getString("Title")).put("School_GalleryDescription", g.o().getString("text"))
                        .put("Date", g.date().format(Data.DMY)).put("galleryImage", String.join(",", names)));
            }
            return r;
        });
        srv.on("/parent/Calendar/GetHolidayList", (q, b) -> holidays(d));
        srv.on("/parent/MyClass/GetClassSubjectTeacher", (q, b) -> {
            JSONObject v = d.divisions.get(Data.id(q.get("stddivid")));
            JSONArray r = new JSONArray();
            for (int sub = 1; v != null && sub < d.seed.getJSONArray("subjects").length(); sub++) {
                int t = d.teacherOf(v.getInt("id"), sub);
                if (t > 0) r.put(new JSONObject().put("SubjectId", sub).put("Subject", d.subject(sub)).put("TeacherId", t)
                        .put("Teacher", d.teachers.get(t).getString("name")));
            }
            return r;
        });
        srv.on("/parent/Attendance/GetStudentAttendanceMonthly", (q, b) -> {
            int roll = roll(d, q, "stddivrollid");
            LocalDate m = d.month(q.get("month"), q.get("year"));
            JSONArray r = new JSONArray();
            if (roll > 0) for (Map.Entry<LocalDate, int[]> e : d.attendance.getOrDefault(roll, new java.util.TreeMap<>()).subMap(m, m.plusMonths(1)).entrySet())
                r.put(new JSONObject().put("ADate", e.getKey().format(Data.DMY)).put("Status", Data.STATUS[e.getValue()[1]]));
            return r;
        });
        srv.on("/parent/Remark/GetRemark", (q, b) -> {
            int roll = Data.id(q.get("studrollno")), div = Data.id(q.get("stddivid"));
            LocalDate m = d.month(q.get("month"), null);
            List<Item> l = new ArrayList<>(d.remarks);
            l.sort(Comparator.comparing((Item i) -> i.date().toString() + i.o().getString("time")).reversed());
            JSONArray r = new JSONArray();
            for (Item i : l) {
                if (!mine(i, roll, div) || !i.date().withDayOfMonth(1).equals(m)) continue;
                int sub = i.o().optInt("subject");
                r.put(new JSONObject().put("RemarksId", d.remarks.indexOf(i) + 1).put("Remarks", i.o().getString("text"))
                        .put("Date", i.date() + "T" + i.o().getString("time")).put("Day", Data.DAYS[i.date().getDayOfWeek().getValue() - 1])
                        .put("Role", "Teacher").put("Sender", d.teachers.get(d.teacherOf(i.div(), sub)).getString("name"))
                        .put("Subject", sub == 0 ? JSONObject.NULL : d.subject(sub)).put("Ack", false));
            }
            return r;
        });
        srv.on("/parent/LeaveApplication/GetLeaveRecords", (q, b) -> {
            int roll = Data.id(q.get("student_mapping_standarddivisionrollnoid"));
            JSONArray r = new JSONArray();
            for (int k = d.leaves.size() - 1; k >= 0; k--) {
                Item i = d.leaves.get(k);
                if (i.student() == roll) r.put(new JSONObject().put("FromDate", i.date().format(Data.DMY)).put("ToDate", i.to().format(Data.DMY))
                        .put("LeaveType", i.o().getString("LeaveType")).put("LeaveReason", i.o().getString("LeaveReason"))
                        .put("Acknowledge", i.o().getInt("Acknowledge")));
            }
            return r;
        });
        srv.on("/parent/Fee/StudentPaidUnpaidFee", (q, b) -> {
            int roll = roll(d, q, "staddivrollnoid"), upto = Data.id(q.get("monthid"));
            if (roll < 0) return new JSONArray();
            int fee = d.divOf(roll).getInt("fee");
            JSONArray paid = new JSONArray(), unpaid = new JSONArray();
            for (int am = 1; am <= Math.min(12, upto); am++) {
                LocalDate m = d.academicMonth(am);
                String name = Data.monthName(m.getMonthValue());
                if (d.paid(roll, am))
                    paid.put(new JSONObject().put("Date", m.withDayOfMonth(d.seed.getJSONObject("fees").getInt("paidDay")).format(Data.DMY))
                            .put("MonthName", name).put("Sum", (double) fee));
                else unpaid.put(new JSONObject().put("Amount", fee).put("MonthName", name).put("Fine", d.fine(roll, am)));
            }
            return new JSONArray().put(new JSONObject().put("Paid", paid).put("UnPaid", unpaid));
        });
    }

    /** A known roll id from the query, else -1. */
    static int roll(Data d, Map<String, String> q, String name) {
        int r = Data.id(q.get(name));
        return d.students.containsKey(r) ? r : -1;
    }

    /** A remark of this student, or a class remark of this division. */
    static boolean mine(Item i, int roll, int div) { return roll > 0 && (i.student() == roll || (i.student() == 0 && i.div() == div)); }

    static int count(List<Item> l, Predicate<Item> p) { return (int) l.stream().filter(p).count(); }

    /** P1: creation times of matching items in [from, to], oldest first. */
    static JSONArray dates(List<Item> items, Predicate<Item> p, LocalDate from, LocalDate to, String key, String time) {
        List<String> l = new ArrayList<>();
        for (Item i : items)
            if (p.test(i) && !i.date().isBefore(from) && !i.date().isAfter(to)) l.add(i.date() + "T" + (i.o() == null ? time : i.o().optString("time", time)));
        l.sort(null);
        JSONArray r = new JSONArray();
        for (String s : l) r.put(new JSONObject().put(key, s));
        return r;
    }

    static JSONArray holidays(Data d) {
        JSONArray r = new JSONArray();
        for (Item h : d.holidays) r.put(new JSONObject().put("StartDate", h.date().format(Data.DMY)).put("EndDate", h.to().format(Data.DMY))
                .put("Occasion", h.o().getString("Occasion")));
        return r;
    }
}
