package com.norbezo.chsu_abookn.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.put;

/** Timetable: MAIN timetable (the user's own classes) and timetable_for_professor (the classes he teaches), with every stored session. */
public class TimetableApi {

    public static void register(StandIn s) {
        s.main("timetable", r -> timetable(r, "교수".equals(r.user.optString("role"))));
        s.main("timetable_for_professor", r -> timetable(r, true));
    }

    /** One row per section of the current semester, weekday then start time; sugang_order_Z_* for each stored session Z (moved or cancelled as stored). */
    static JSONObject timetable(Req r, boolean taught) {
        Store st = r.store;
        String role = r.user.optString("role");
        List<JSONObject> sections = new ArrayList<>(taught ? st.sectionsTaughtBy(r.userId)
                : "직원".equals(role) ? new ArrayList<>() : st.sectionsOf(r.userId));
        sections.removeIf(s -> !s.optString("sugang_semester_num").equals(st.semester().optString("sugang_semester_num")));
        sections.sort(Comparator.comparing((JSONObject s) -> s.optString("sugang_week")).thenComparing(s -> s.optString("sugang_starttime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sec : sections) {
            JSONObject row = Store.pick(sec, "sugang_week", "sugang_code", "sugang_name", "sugang_starttime", "sugang_endtime",
                    "class_room", "sugang_string_time");
            put(row, "professor_name", st.professorName(sec));
            for (JSONObject w : Attend.sessionsOf(st, sec.optString("sugang_info_num"))) {
                String z = "sugang_order_" + w.optString("sugang_order");
                put(row, z + "_date", w.optString("sugang_date"));
                put(row, z + "_modify_date", w.optString("sugang_modified_date"));
                put(row, z + "_modify_stime", w.optString("sugang_modified_starttime"));
                put(row, z + "_modify_etime", w.optString("sugang_modified_endtime"));
                put(row, z + "_modify_room", w.optString("sugang_modified_class_room"));
            }
            rows.add(row);
        }
        return StandIn.ok("rollbook", Store.arr(rows));
    }
}
