package com.norbezo.chsu_abookn.stub;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Class sessions and attendance records, shared by all areas.
 * week_sessions[]: one row per section per semester week (generated at load by {@link #generate(Store)}):
 * {sugang_week_info_num (= sugang_info_num*100 + week), sugang_info_num, sugang_code, sugang_order, rdate (yyyyMMdd),
 * sugang_date (MMdd), rstime, retime, week_attend_policy, week_attend_detail, is_interlock,
 * sugang_modified_date ("00000000"), sugang_modified_starttime/endtime ("0000"), sugang_modified_class_room ("null")}.
 * Per-section defaults may come from the seed section keys week_attend_policy / week_attend_detail.
 * attend[]: {sugang_week_info_num, sugang_student_id, sugang_attend_kind, sugang_attend_memo, etc_info_2, etc_info_3};
 * no row = "NONE".
 * bt_relay[]: {nos_param1 (rno), nos_param2 (payload), time}: student-side reports (nos/saveresearchresult), read by getresearchresult.
 */
public final class Attend {

    public static final String DEFAULT_POLICY = "1";
    public static final String DEFAULT_DETAIL = "1,30,90,0,0,0,0,0,0,0,0,0";

    private Attend() {
    }

    /** Generates week_sessions for every section (called from Store.derive; keeps rows already in the seed). */
    static void generate(Store store) {
        if (store.list("week_sessions").length() > 0) return;
        LocalDate start = LocalDate.parse(store.semester().optString("startdate"), Store.YMD);
        int weeks = Integer.parseInt(store.semester().optString("weeks", "15"));
        for (JSONObject s : Store.each(store.list("sections"))) {
            int wd = Integer.parseInt(s.optString("sugang_week", "1"));
            int num = Integer.parseInt(s.optString("sugang_info_num"));
            for (int w = 1; w <= weeks; w++) {
                LocalDate d = start.plusWeeks(w - 1).plusDays(wd - 1);
                store.list("week_sessions").put(Store.obj(
                        "sugang_week_info_num", String.valueOf(num * 100 + w),
                        "sugang_info_num", s.optString("sugang_info_num"),
                        "sugang_code", s.optString("sugang_code"),
                        "sugang_order", String.valueOf(w),
                        "rdate", Store.ymd(d),
                        "sugang_date", Store.ymd(d).substring(4),
                        "rstime", s.optString("sugang_starttime"),
                        "retime", s.optString("sugang_endtime"),
                        "week_attend_policy", s.optString("week_attend_policy", DEFAULT_POLICY),
                        "week_attend_detail", s.optString("week_attend_detail", DEFAULT_DETAIL),
                        "is_interlock", "1",
                        "sugang_modified_date", "00000000",
                        "sugang_modified_starttime", "0000",
                        "sugang_modified_endtime", "0000",
                        "sugang_modified_class_room", "null"));
            }
        }
    }

    /** The session row of rno, or null. */
    public static JSONObject session(Store store, String rno) {
        return Store.find(store.list("week_sessions"), "sugang_week_info_num", rno);
    }

    /** Sessions of a section (by sugang_info_num), in week order. */
    public static List<JSONObject> sessionsOf(Store store, String sugangInfoNum) {
        return Store.all(store.list("week_sessions"), "sugang_info_num", sugangInfoNum);
    }

    /** Sessions of a section (by sugang_code), in week order. */
    public static List<JSONObject> sessionsByCode(Store store, String sugangCode) {
        return Store.all(store.list("week_sessions"), "sugang_code", sugangCode);
    }

    /** The session of the section on the given date (yyyyMMdd), or null. */
    public static JSONObject sessionOn(Store store, String sugangInfoNum, String ymd) {
        for (JSONObject w : sessionsOf(store, sugangInfoNum)) if (w.optString("rdate").equals(ymd)) return w;
        return null;
    }

    /** The section a session belongs to, or null. */
    public static JSONObject sectionOf(Store store, String rno) {
        JSONObject w = session(store, rno);
        return w == null ? null : store.section(w.optString("sugang_info_num"));
    }

    /** Students enrolled in the section of rno (empty when rno is unknown). */
    public static List<JSONObject> studentsOf(Store store, String rno) {
        JSONObject w = session(store, rno);
        return w == null ? new ArrayList<>() : store.studentsOf(w.optString("sugang_info_num"));
    }

    /** The attendance row of (rno, student), or null. */
    public static JSONObject record(Store store, String rno, String studentId) {
        for (JSONObject a : Store.each(store.list("attend"))) {
            if (a.optString("sugang_week_info_num").equals(rno) && a.optString("sugang_student_id").equals(studentId)) return a;
        }
        return null;
    }

    /** The student's status code in rno; "NONE" when nothing was recorded. */
    public static String kind(Store store, String rno, String studentId) {
        JSONObject a = record(store, rno, studentId);
        return a == null ? "NONE" : a.optString("sugang_attend_kind", "NONE");
    }

    public static String memo(Store store, String rno, String studentId) {
        JSONObject a = record(store, rno, studentId);
        return a == null ? "" : a.optString("sugang_attend_memo", "");
    }

    /** Sets the student's status in rno (creating the row); returns the row. */
    public static JSONObject set(Store store, String rno, String studentId, String kind) {
        JSONObject a = record(store, rno, studentId);
        if (a == null) {
            a = Store.obj("sugang_week_info_num", rno, "sugang_student_id", studentId, "sugang_attend_kind", kind,
                    "sugang_attend_memo", "", "etc_info_2", "", "etc_info_3", "");
            store.list("attend").put(a);
        } else {
            Store.put(a, "sugang_attend_kind", kind);
        }
        return a;
    }

    /** Sets status and memo. */
    public static JSONObject set(Store store, String rno, String studentId, String kind, String memo) {
        return Store.put(set(store, rno, studentId, kind), "sugang_attend_memo", memo);
    }

    /** Bucket of a status code: "present", "late", "early" or "absent" (NONE, 0, x1 and unknown codes). */
    public static String bucket(String kind) {
        switch (kind) {
            case "2": case "12": case "22": case "92": case "5": case "6": case "OUT":
                return "present";
            case "3": case "13": case "23": case "93": case "35": case "36":
                return "late";
            case "4": case "14": case "24": case "94":
                return "early";
            default:
                return "absent";
        }
    }

    /** Counts of the enrolled students of rno: {total, present, late, early, absent} (as ints). */
    public static int[] counts(Store store, String rno) {
        int[] c = new int[5];
        for (JSONObject u : studentsOf(store, rno)) {
            c[0]++;
            switch (bucket(kind(store, rno, u.optString("id")))) {
                case "present": c[1]++; break;
                case "late": c[2]++; break;
                case "early": c[3]++; break;
                default: c[4]++;
            }
        }
        return c;
    }

    /** Stores a student-side report for rno (bt_relay[]). */
    public static JSONObject addRelay(Store store, String rno, String payload) {
        JSONObject o = Store.obj("nos_param1", rno, "nos_param2", payload, "time", store.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        store.list("bt_relay").put(o);
        return o;
    }

    /** Student-side reports stored for rno, oldest first. */
    public static List<JSONObject> relays(Store store, String rno) {
        return Store.all(store.list("bt_relay"), "nos_param1", rno);
    }
}
