package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Direct self-enrolment in open courses (sganggrouptab2 / sganggrouptab3): sugang_info_config_list,
 * sugangsaeng_apply_direct_student_async, sugangsaeng_cancle_direct_student (form field mqf).
 * Seed: sections with "apply_days" = "fromDays,toDays" (registration window relative to the load time) and
 * "max_total_number" ("0" = unlimited); at load each gets "sugang_info_config" = "yyyyMMddHHmm,yyyyMMddHHmm" unless given.
 * An optional section key "professor_name" names a professor who is not a user.
 * Stored: enrolments[] rows {sugang_info_num, student_id, is_interlock "1" (registered) / "0" (cancelled)},
 * the same rows student_log_all and every course list read.
 */
public class SugangApi {

    static final DateTimeFormatter WINDOW = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    public static void register(StandIn s) {
        Store st = s.store;
        LocalDateTime now = st.now();
        for (JSONObject sec : Store.each(st.list("sections"))) {
            if (!sec.has("apply_days") || sec.has("sugang_info_config")) continue;
            String[] d = sec.optString("apply_days").split(",");
            put(sec, "sugang_info_config", now.plusDays(Long.parseLong(d[0].trim())).format(WINDOW) + ","
                    + now.plusDays(Long.parseLong(d[1].trim())).format(WINDOW));
        }
        s.main("sugang_info_config_list", SugangApi::configList);
        s.main("sugangsaeng_apply_direct_student_async", SugangApi::apply);
        s.main("sugangsaeng_cancle_direct_student", SugangApi::cancel);
    }

    /** True when the section has a registration window that contains the server's now. */
    static boolean open(Store st, JSONObject sec) {
        String[] w = sec.optString("sugang_info_config").split(",");
        if (w.length != 2) return false;
        String now = st.now().format(WINDOW);
        return now.compareTo(w[0]) >= 0 && now.compareTo(w[1]) <= 0;
    }

    static int registered(Store st, String sugangInfoNum) {
        int n = 0;
        for (JSONObject e : Store.each(st.list("enrolments"))) {
            if (e.optString("sugang_info_num").equals(sugangInfoNum) && "1".equals(e.optString("is_interlock"))) n++;
        }
        return n;
    }

    /** Courses whose window contains now, with the number registered and the capacity. */
    static JSONObject configList(Req r) {
        Store st = r.store;
        JSONArray rows = new JSONArray();
        for (JSONObject sec : Store.each(st.list("sections"))) {
            if (!open(st, sec)) continue;
            JSONObject row = Store.pick(sec, "sugang_code", "sugang_name", "sugang_info_num", "class_room", "sugang_string_time",
                    "sugang_starttime", "sugang_endtime", "sugang_sub_code", "sugang_startdate", "sugang_enddate",
                    "sugang_department_name", "sugang_department_code", "sugang_grade");
            put(row, "professor_name", sec.optString("professor_name", st.professorName(sec)));
            put(row, "sugang_total_number", String.valueOf(registered(st, sec.optString("sugang_info_num"))));
            put(row, "sugangInfoConfig", obj("sugang_info_config", sec.optString("sugang_info_config"),
                    "max_total_number", sec.optString("max_total_number", "0")));
            rows.put(row);
        }
        return StandIn.ok("result", rows);
    }

    /** The one open course an mqf request names (by sugang_info_num), or null. */
    static JSONObject requested(Req r) {
        JSONArray list = r.json.optJSONArray("sugangStudentInfoList");
        JSONObject item = list == null ? null : list.optJSONObject(0);
        if (item == null || !r.userId.equals(item.optString("sugang_student_id"))) return null;
        JSONObject sec = r.store.section(item.optString("sugang_info_num"));
        return sec != null && open(r.store, sec) ? sec : null;
    }

    /** Registers the cookie user; refused when the window is closed or the course is full. */
    static JSONObject apply(Req r) {
        Store st = r.store;
        JSONObject sec = requested(r);
        if (sec == null) return StandIn.xmsg("NoData");
        String num = sec.optString("sugang_info_num");
        JSONObject e = st.enrolment(num, r.userId);
        if (e != null && "1".equals(e.optString("is_interlock"))) return StandIn.ok();
        int max = Integer.parseInt(sec.optString("max_total_number", "0"));
        if (max > 0 && registered(st, num) >= max) return StandIn.xmsg("Full");
        if (e == null) {
            e = obj("sugang_info_num", num, "student_id", r.userId, "etc_info_1", "", "etc_professor_1", "");
            st.list("enrolments").put(e);
        }
        put(e, "is_interlock", "1");
        return StandIn.ok();
    }

    /** Cancels the cookie user's registration (the row stays with is_interlock "0"). */
    static JSONObject cancel(Req r) {
        JSONObject sec = requested(r);
        JSONObject e = sec == null ? null : r.store.enrolment(sec.optString("sugang_info_num"), r.userId);
        if (e == null || !"1".equals(e.optString("is_interlock"))) return StandIn.xmsg("NoData");
        put(e, "is_interlock", "0");
        return StandIn.ok();
    }
}
