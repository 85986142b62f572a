// Stand-in for the school's backend, used for development and tests: school code, login and forgot password
// (all roles), and the vehicle requests with the live bus position.
package schoolserver;

import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

final class CommonApi {
    static void register(SchoolServer srv) {
        Data d = srv.data;
        srv.on("/School/GetSchoolDetails", (q, b) -> {
            JSONObject s = d.schools.get(q.getOrDefault("sc", "").trim());
            if (s == null) return new JSONObject().put("Message", "Invalid School Code");
            String base = srv.backend();
            JSONObject r = new JSONObject().put("Message", "").put("Backend", base).put("TeacherApi", base + "/teacher")
                    .put("ParentsApi", base + "/parent").put("PrincipalApi", base + "/principal")
                    .put("HostDetails", new JSONArray().put(new JSONObject().put("HostName", srv.host).put("UserName", s.getString("ftpUser"))
                            .put("Password", s.getString("ftpPassword")).put("Port", srv.ftpPort)))
                    .put("WebSite", base + "/");
            for (String k : new String[]{"GCM_ChannelName", "SchoolName", "Logo", "Principle", "Addrress", "EmailID", "PhoneNo"}) r.put(k, s.get(k));
            return r;
        });
        for (String role : new String[]{"teacher", "parent", "principal"}) srv.on("/" + role + "/Account/GetLogin", (q, b) -> {
            JSONObject u = d.users.get(q.getOrDefault("username", "").toLowerCase(Locale.ROOT));
            if (u == null || !u.getString("password").equals(q.get("password")) || !u.getString("role").equals(role)) return "null";
            if (role.equals("teacher")) {
                int t = u.getInt("id");
                return new JSONObject().put("Loginvm", loginvm(d, t)).put("ClassTeacher", classTeacher(d, t)).put("Timetable", d.timetable(0, t));
            }
            if (role.equals("principal")) {
                JSONObject p = d.principals.get(u.getInt("id"));
                return new JSONArray().put(new JSONObject().put("PrincipleName", p.getString("name")).put("PrincipleId", p.getInt("id"))
                        .put("ProfilePic", p.getString("pic")));
            }
            JSONArray kids = new JSONArray();
            for (int i = 0; i < u.getJSONArray("children").length(); i++) kids.put(d.child(u.getJSONArray("children").getInt(i)));
            return new JSONObject().put("ChildVm", kids);
        });
        srv.on("/teacher/Account/ForgotPassword", (q, b) ->
                d.users.containsKey(q.getOrDefault("username", "").toLowerCase(Locale.ROOT)) ? "\"Success\"" : "\"Invalid\"");

        srv.on("/gps/Vehicle/GetVehicleList", (q, b) -> {
            JSONObject u = d.users.get(q.getOrDefault("username", "").toLowerCase(Locale.ROOT));
            JSONArray r = new JSONArray();
            if (u == null || !d.schools.containsKey(q.getOrDefault("schoolcode", "").trim())) return r;
            for (JSONObject v : d.list("vehicles")) {
                boolean mine = !u.getString("role").equals("parent");
                for (int i = 0; !mine && i < v.getJSONArray("students").length(); i++) mine = Data.has(u.getJSONArray("children"), v.getJSONArray("students").getInt(i));
                if (!mine) continue;
                JSONObject o = new JSONObject().put("Data", "Driver: " + v.getString("DriverName") + ", " + v.getString("DriverMobile"));
                for (String k : new String[]{"GpsDeviceid", "Vehicle_RegistrationId", "VehicleNumber", "VehicleMappingRouteId", "Lat", "Lng", "RouteName"}) o.put(k, v.get(k));
                r.put(o);
            }
            return r;
        });
        srv.on("/gps/Vehicle/GetVehicleInfo", (q, b) -> {
            JSONObject v = vehicle(d, "GpsDeviceid", Data.id(q.getOrDefault("gpsdeviceid", ""))), o = new JSONObject();
            if (v == null) return o;
            for (String k : new String[]{"VehicleNumber", "Vehicle_RegistrationId", "VehicleType", "Capacity", "DriverName", "DriverMobile",
                    "AttendantName", "AttendantMobile", "RouteName"}) o.put(k, v.get(k));
            return o.put("GpsDeviceId", v.get("GpsDeviceid"));
        });
        srv.on("/gps/Route/GetRoute", (q, b) -> {
            JSONObject v = vehicle(d, "Vehicle_RegistrationId", Data.id(q.getOrDefault("vehicleregistrationid", "")));
            JSONArray r = new JSONArray();
            for (int i = 0; v != null && i < v.getJSONArray("routes").length(); i++)
                r.put(new JSONObject(v.getJSONArray("routes").getJSONObject(i).toString()).put("Vehicle_RegistrationId", v.getInt("Vehicle_RegistrationId")));
            return r;
        });
    }

    static JSONObject loginvm(Data d, int t) {
        JSONObject o = d.teachers.get(t);
        return new JSONObject().put("TeacherName", o.getString("name")).put("TeacherId", t).put("ProfilePic", o.getString("pic"))
                .put("ClassTeacherCount", o.getJSONArray("classes").length());
    }

    static JSONArray classTeacher(Data d, int t) {
        JSONArray r = new JSONArray(), cls = d.teachers.get(t).getJSONArray("classes");
        for (int i = 0; i < cls.length(); i++) {
            JSONObject v = d.divisions.get(cls.getInt(i));
            r.put(new JSONObject().put("ClsTchrStadId", v.getInt("std")).put("ClsTchrStandard", v.getString("stdName"))
                    .put("ClsTchrDivId", v.getInt("divId")).put("ClsTchrDivision", v.getString("div")).put("ClsTchrStadDivId", v.getInt("id")));
        }
        return r;
    }

    static JSONObject vehicle(Data d, String key, int id) {
        for (JSONObject v : d.list("vehicles")) if (v.getInt(key) == id) return v;
        return null;
    }

    /** G3: the bus goes to and fro along its waypoints, one per tick, idling at both ends. */
    static String livePosition(SchoolServer srv, int device) {
        JSONObject v = vehicle(srv.data, "GpsDeviceid", device);
        if (v == null) return "null";
        JSONArray w = v.getJSONArray("waypoints");
        int n = w.length(), cycle = Math.max(1, 2 * (n - 1)), k = (int) (srv.gpsTicks() % cycle), i = k < n ? k : cycle - k;
        return new JSONObject().put("VehicleLatitude", w.getJSONArray(i).getDouble(0)).put("VehicleLongitude", w.getJSONArray(i).getDouble(1))
                .put("igintion", 1).put("speed", i == 0 || i == n - 1 ? 0 : v.getInt("speed")).toString();
    }
}
