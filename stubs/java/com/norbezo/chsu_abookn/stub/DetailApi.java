package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Attendance detail, manual edit, professor memo, official excused absence (공결), statistics:
 * MAIN classhk2, sangsechkch, sangseindi, sangseindi_student, sangseindi2, sangseindi_student2,
 * weekch3 / season_weekch, eindich3, eindich2, season_indich, sendmchk,
 * etc_professor_write_sugang_info, e_d_new/sendmchk_gongil_add, e_d_new/sendmchk_gongil_removeandmodify.
 * Reads and writes week_sessions / attend through {@link Attend}; every count is computed from the attend rows.
 * Writes are allowed to the professor of the section only (xmsg "NoAuth" otherwise; "NoData" for an unknown
 * session or a student not enrolled in it).
 */
public class DetailApi {

    /** 공결 reason codes as the readers map them (sangsenew2); gongil sends the name. */
    static final String[] REASONS = {"", "직계가족의사망및유사참사", "본인결혼", "총장이허가한각종공식행사참가", "교육실습및학습답사",
            "군제대복학자(수업일시1/4이내전역)", "기타", "조기취업자", "체육특기자", "기타총장허가"};

    public static void register(StandIn s) {
        s.main("classhk2", DetailApi::classhk2);
        s.main("sangsechkch", DetailApi::sangsechkch);
        s.main("sangseindi", DetailApi::sangseindi);
        s.main("sangseindi_student", DetailApi::sangseindiStudent);
        s.main("sangseindi2", DetailApi::sangseindi2);
        s.main("sangseindi_student2", DetailApi::sangseindiStudent2);
        s.main("weekch3", DetailApi::weekch3);
        s.main("season_weekch", DetailApi::weekch3);
        s.main("eindich3", r -> indich(r, true, false));
        s.main("eindich2", r -> indich(r, false, true));
        s.main("season_indich", r -> indich(r, true, true));
        s.main("sendmchk", DetailApi::sendmchk);
        s.main("etc_professor_write_sugang_info", DetailApi::professorMemo);
        s.main("e_d_new/sendmchk_gongil_add", DetailApi::gongilAdd);
        s.main("e_d_new/sendmchk_gongil_removeandmodify", DetailApi::gongilRemoveAndModify);
    }

    // ---------------------------------------------------------------- helpers

    static List<String> strings(JSONArray a) {
        List<String> r = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) r.add(a.optString(i));
        return r;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static boolean isStudent(Req r) {
        return "학생".equals(r.user.optString("role"));
    }

    /** The student a view is about: a student sees himself; others name him in duser_id. */
    static String subject(Req r) {
        return isStudent(r) || r.s("duser_id").isEmpty() ? r.userId : r.s("duser_id");
    }

    static String mmdd(String ymdOrMmdd) {
        return ymdOrMmdd.length() == 8 ? ymdOrMmdd.substring(4) : ymdOrMmdd;
    }

    /** Sessions of a section that take place (is_interlock "1"), in week order. */
    static List<JSONObject> held(Store st, String code) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject w : Attend.sessionsByCode(st, code)) if ("1".equals(w.optString("is_interlock"))) r.add(w);
        return r;
    }

    static JSONObject userInfo(JSONObject u) {
        return obj("sugang_student_id", u.optString("id"), "sugang_department_name", u.optString("dept"),
                "sugang_grade", u.optString("grade"));
    }

    static String etcInfo1(Store st, JSONObject w, String sid) {
        JSONObject e = st.enrolment(w.optString("sugang_info_num"), sid);
        return e == null ? "" : e.optString("etc_info_1");
    }

    /** Adds etc_info_2/3 (공결 reason code, URL-encoded memo) when the record has a reason. */
    static JSONObject withGongil(JSONObject row, JSONObject rec) {
        if (rec != null && !rec.optString("etc_info_2").isEmpty()) {
            put(row, "etc_info_2", rec.optString("etc_info_2"));
            put(row, "etc_info_3", rec.optString("etc_info_3"));
        }
        return row;
    }

    /** E1 row: one student in one session. */
    static JSONObject weekRow(Store st, JSONObject w, JSONObject u) {
        String rno = w.optString("sugang_week_info_num"), sid = u.optString("id");
        return withGongil(obj("sugang_week_info_num", rno, "sugang_order", w.optString("sugang_order"),
                "sugang_student_id", sid, "sugang_student_name", u.optString("name"),
                "sugang_attend_kind", Attend.kind(st, rno, sid), "sugang_attend_memo", Attend.memo(st, rno, sid),
                "sugang_department_name", u.optString("dept"), "sugang_grade", u.optString("grade"),
                "etc_info_1", etcInfo1(st, w, sid)), Attend.record(st, rno, sid));
    }

    /** Write check: the session exists, the caller teaches its section and the student is enrolled. */
    static String canWrite(Req r, String rno, String sid) {
        JSONObject sec = Attend.sectionOf(r.store, rno);
        if (sec == null) return "NoData";
        if (!r.userId.equals(sec.optString("professor_id"))) return "NoAuth";
        JSONObject e = r.store.enrolment(sec.optString("sugang_info_num"), sid);
        if (e == null || !"1".equals(e.optString("is_interlock"))) return "NoData";
        return null;
    }

    /** Sets a status; a status outside the 9x (공결) family drops the 공결 reason and memo. */
    static void setKind(Store st, String rno, String sid, String kind) {
        JSONObject a = Attend.set(st, rno, sid, kind);
        if (!kind.startsWith("9")) {
            put(a, "etc_info_2", "");
            put(a, "etc_info_3", "");
        }
    }

    // ---------------------------------------------------------------- E1, E2: one session, every student

    /** E1: {drnoList} -> rollbooksang {rno: [row per enrolled student]}. */
    static JSONObject classhk2(Req r) {
        Store st = r.store;
        JSONObject map = new JSONObject();
        for (String rno : strings(r.json.optJSONArray("drnoList"))) {
            JSONArray rows = new JSONArray();
            JSONObject w = Attend.session(st, rno);
            if (w != null) for (JSONObject u : Attend.studentsOf(st, rno)) rows.put(weekRow(st, w, u));
            put(map, rno, rows);
        }
        return StandIn.ok("rollbooksang", map);
    }

    /** E2: {dclass, drno} -> rollbookweek + sugangUserInfoList; with {drnoList} (season_week in sangsenew/2) as E1. */
    static JSONObject sangsechkch(Req r) {
        if (r.json.has("drnoList")) return classhk2(r);
        Store st = r.store;
        JSONArray rows = new JSONArray(), infos = new JSONArray();
        JSONObject w = Attend.session(st, r.s("drno"));
        if (w != null) {
            for (JSONObject u : Attend.studentsOf(st, r.s("drno"))) {
                rows.put(Store.pick(weekRow(st, w, u), "sugang_week_info_num", "sugang_student_id", "sugang_student_name",
                        "sugang_attend_kind", "sugang_attend_memo"));
                infos.put(userInfo(u));
            }
        }
        return StandIn.ok("rollbookweek", rows, "sugangUserInfoList", infos);
    }

    // ---------------------------------------------------------------- E3-E6: one student, every session

    /** E3: {dclass (codes, comma-separated), duser_id} -> the student's sessions + his info. */
    static JSONObject sangseindi(Req r) {
        Store st = r.store;
        String sid = subject(r);
        JSONArray rows = new JSONArray();
        for (String code : r.s("dclass").split(",")) {
            for (JSONObject w : held(st, code)) {
                String rno = w.optString("sugang_week_info_num");
                rows.put(obj("sugang_date", w.optString("sugang_date"), "sugang_order", w.optString("sugang_order"),
                        "sugang_student_id", sid, "sugang_week_info_num", rno,
                        "sugang_attend_kind", Attend.kind(st, rno, sid), "sugang_attend_memo", Attend.memo(st, rno, sid)));
            }
        }
        JSONArray infos = new JSONArray();
        JSONObject u = st.user(sid);
        if (u != null) infos.put(userInfo(u));
        return StandIn.ok("rollbookweek", rows, "sugangUserInfoList", infos);
    }

    /**
     * sangseindi_student: E4 for a student ({dclass}: sugang_order_1..20 of his own record);
     * season_sangseindi_student (gubun indistu) also gets the professor's E3 ({dclass, duser_id}) and E5 ({dridList}) bodies.
     */
    static JSONObject sangseindiStudent(Req r) {
        if (r.json.has("dridList")) return sangseindi2(r);
        if (!isStudent(r) && r.json.has("duser_id")) return sangseindi(r);
        Store st = r.store;
        String sid = r.userId;
        List<JSONObject> ws = held(st, r.s("dclass").split(",")[0]);
        JSONObject o = obj("sugang_student_id", sid);
        for (int i = 1; i <= 20; i++) {
            JSONObject w = i <= ws.size() ? ws.get(i - 1) : null;
            String rno = w == null ? "" : w.optString("sugang_week_info_num");
            put(o, "sugang_order_" + i, rno);
            put(o, "sugang_order_" + i + "_date", w == null ? "0000" : w.optString("sugang_date"));
            put(o, "sugang_order_" + i + "_kind", w == null ? "NONE" : Attend.kind(st, rno, sid));
            put(o, "sugang_order_" + i + "_memo", w == null ? "" : Attend.memo(st, rno, sid));
        }
        return StandIn.ok("rollbooksang", o);
    }

    /** E5: {dridList:[codes], duser_id} -> per code the student's sessions with the professor memo. */
    static JSONObject sangseindi2(Req r) {
        Store st = r.store;
        String sid = subject(r);
        JSONArray out = new JSONArray();
        for (String code : strings(r.json.optJSONArray("dridList"))) {
            JSONArray logs = new JSONArray();
            for (JSONObject w : Attend.sessionsByCode(st, code)) {
                String rno = w.optString("sugang_week_info_num");
                JSONObject e = st.enrolment(w.optString("sugang_info_num"), sid);
                String mod = w.optString("sugang_modified_date", "00000000");
                logs.put(withGongil(obj("sugang_date", w.optString("sugang_date"), "sugang_order", w.optString("sugang_order"),
                        "sugang_info_num", w.optString("sugang_info_num"), "is_interlock", w.optString("is_interlock"),
                        "etc_professor_1", e == null ? "" : e.optString("etc_professor_1"), "sugang_week_info_num", rno,
                        "sugang_attend_kind", Attend.kind(st, rno, sid), "sugang_attend_memo", Attend.memo(st, rno, sid),
                        "etc_info_1", e == null ? "" : e.optString("etc_info_1"),
                        "sugang_modified_date", mod.matches("0+") ? "0000" : mmdd(mod)), Attend.record(st, rno, sid)));
            }
            out.put(obj("sugang_code", code, "sangseIndi2_AttendLogList", logs));
        }
        return StandIn.ok("rollbookweek", out);
    }

    /** E6: {dridList:[codes]} -> the caller's own record per code, sugang_order_N for every session. */
    static JSONObject sangseindiStudent2(Req r) {
        Store st = r.store;
        String sid = r.userId;
        JSONArray out = new JSONArray();
        for (String code : strings(r.json.optJSONArray("dridList"))) {
            JSONObject sec = st.sectionByCode(code);
            JSONObject log = obj("sugang_starttime", sec == null ? "0000" : sec.optString("sugang_starttime"),
                    "sugang_endtime", sec == null ? "0000" : sec.optString("sugang_endtime"));
            for (JSONObject w : Attend.sessionsByCode(st, code)) {
                String n = "sugang_order_" + w.optString("sugang_order"), rno = w.optString("sugang_week_info_num");
                put(log, n, rno);
                put(log, n + "_date", "1".equals(w.optString("is_interlock")) ? w.optString("sugang_date") : "0000");
                put(log, n + "_modify_date", w.optString("sugang_modified_date", "00000000"));
                put(log, n + "_modify_stime", w.optString("sugang_modified_starttime", "0000"));
                put(log, n + "_modify_etime", w.optString("sugang_modified_endtime", "0000"));
                put(log, n + "_kind", Attend.kind(st, rno, sid));
                put(log, n + "_memo", Attend.memo(st, rno, sid));
            }
            out.put(obj("sugangStudentLog", log));
        }
        return StandIn.ok("rollbookuser", out);
    }

    // ---------------------------------------------------------------- E7-E9: statistics (counted from attend)

    /** Count bucket of a code as the statistics split it; "none" = nothing recorded. */
    static String statBucket(String kind) {
        switch (kind) {
            case "2": case "12": case "22": case "92": return "attend";
            case "5": return "5";
            case "6": return "6";
            case "OUT": return "out";
            case "3": case "13": case "23": case "93": return "late";
            case "35": return "35";
            case "36": return "36";
            case "4": case "14": case "24": case "94": return "early";
            case "0": case "1": case "11": case "21": case "91": return "absent";
            default: return "none";
        }
    }

    static JSONObject sectionHead(Store st, String code, JSONObject sec) {
        return obj("sugang_code", code, "sugang_info_num", sec.optString("sugang_info_num"),
                "sugang_week", sec.optString("sugang_week"), "class_room", sec.optString("class_room"),
                "sugang_starttime", sec.optString("sugang_starttime"), "sugang_endtime", sec.optString("sugang_endtime"),
                "sugang_total_number", String.valueOf(st.studentsOf(sec.optString("sugang_info_num")).size()));
    }

    /** E7: {dridList:[codes]} -> per code, per session the numbers of students in each bucket. */
    static JSONObject weekch3(Req r) {
        Store st = r.store;
        JSONArray out = new JSONArray();
        for (String code : strings(r.json.optJSONArray("dridList"))) {
            JSONObject sec = st.sectionByCode(code);
            if (sec == null) continue;
            JSONArray weeks = new JSONArray();
            for (JSONObject w : Attend.sessionsByCode(st, code)) {
                String rno = w.optString("sugang_week_info_num");
                JSONObject n = obj("attend", 0, "absent", 0, "late", 0, "early", 0, "5", 0, "6", 0, "35", 0, "36", 0, "out", 0, "none", 0);
                for (JSONObject u : Attend.studentsOf(st, rno)) {
                    String b = statBucket(Attend.kind(st, rno, u.optString("id")));
                    put(n, b, n.optInt(b) + 1);
                }
                weeks.put(obj("sugang_week_info_num", rno, "sugang_order", w.optString("sugang_order"),
                        "is_interlock", w.optString("is_interlock"), "sugang_date", w.optString("sugang_date"),
                        "sugang_starttime", w.optString("rstime"), "sugang_endtime", w.optString("retime"),
                        "sugang_modified_starttime", w.optString("sugang_modified_starttime", "0000"),
                        "sugang_modified_endtime", w.optString("sugang_modified_endtime", "0000"),
                        "sugang_week_attend_number", n.optString("attend"), "sugang_week_absent_number", n.optString("absent"),
                        "sugang_week_late_number", n.optString("late"), "sugang_week_early_number", n.optString("early"),
                        "sugang_5_number", n.optString("5"), "sugang_6_number", n.optString("6"),
                        "sugang_35_number", n.optString("35"), "sugang_36_number", n.optString("36")));
            }
            out.put(put(sectionHead(st, code, sec), "weekch3List", weeks));
        }
        return StandIn.ok("rollbookweek", out);
    }

    /** E8 (indich3List) and/or E9 (sugangStudentInfoForIndichList): per code, per student the counts over the held sessions. */
    static JSONObject indich(Req r, boolean e8, boolean e9) {
        Store st = r.store;
        JSONArray out = new JSONArray();
        for (String code : strings(r.json.optJSONArray("dridList"))) {
            JSONObject sec = st.sectionByCode(code);
            if (sec == null) continue;
            String num = sec.optString("sugang_info_num");
            JSONArray l8 = new JSONArray(), l9 = new JSONArray();
            for (JSONObject u : st.studentsOf(num)) {
                String sid = u.optString("id");
                JSONObject n = obj("attend", 0, "absent", 0, "late", 0, "early", 0, "5", 0, "6", 0, "35", 0, "36", 0, "out", 0, "none", 0);
                for (JSONObject w : held(st, code)) {
                    String b = statBucket(Attend.kind(st, w.optString("sugang_week_info_num"), sid));
                    put(n, b, n.optInt(b) + 1);
                }
                JSONObject e = st.enrolment(num, sid);
                l8.put(obj("sugang_student_id", sid, "sugang_student_name", u.optString("name"),
                        "attend_count", n.optString("attend"), "a_5_count", n.optString("5"), "a_6_count", n.optString("6"),
                        "absent_count", n.optString("absent"), "late_count", n.optString("late"), "early_count", n.optString("early"),
                        "a_35_count", n.optString("35"), "a_36_count", n.optString("36"),
                        "sugang_department_name", u.optString("dept"), "sugang_grade", u.optString("grade"),
                        "etc_info_1", e.optString("etc_info_1"), "is_interlock", e.optString("is_interlock")));
                l9.put(obj("sugang_student_id", sid, "sugang_student_name", u.optString("name"), "sugang_info_num", num,
                        "attend_count", String.valueOf(n.optInt("attend") + n.optInt("5") + n.optInt("6")),
                        "absent_count", n.optString("absent"),
                        "late_count", String.valueOf(n.optInt("late") + n.optInt("35") + n.optInt("36")),
                        "early_count", n.optString("early"), "none_count", n.optString("none"), "out_count", n.optString("out"),
                        "sugang_department_name", u.optString("dept"), "sugang_grade", u.optString("grade"),
                        "etc_info_1", e.optString("etc_info_1")));
            }
            JSONObject o = sectionHead(st, code, sec);
            if (e8) put(o, "indich3List", l8);
            if (e9) put(o, "sugangStudentInfoForIndichList", l9);
            out.put(o);
        }
        return StandIn.ok("rollbookindi", out);
    }

    // ---------------------------------------------------------------- writes

    /** C5: {drno, drid, dstatus, dsayu:"0"} -> one student's status in one session. */
    static JSONObject sendmchk(Req r) {
        String err = canWrite(r, r.s("drno"), r.s("drid"));
        if (err != null) return StandIn.xmsg(err);
        setKind(r.store, r.s("drno"), r.s("drid"), r.s("dstatus"));
        return StandIn.ok();
    }

    /** E10: {sugang_info_numList, dridList, dsayu (URL-encoded)} -> the professor's memo on each (section, student). */
    static JSONObject professorMemo(Req r) {
        Store st = r.store;
        List<String> nums = strings(r.json.optJSONArray("sugang_info_numList"));
        List<String> ids = strings(r.json.optJSONArray("dridList"));
        List<JSONObject> targets = new ArrayList<>();
        for (String num : nums) {
            JSONObject sec = st.section(num);
            if (sec == null) return StandIn.xmsg("NoData");
            if (!r.userId.equals(sec.optString("professor_id"))) return StandIn.xmsg("NoAuth");
            for (String sid : ids) {
                JSONObject e = st.enrolment(num, sid);
                if (e == null) return StandIn.xmsg("NoData");
                targets.add(e);
            }
        }
        if (targets.isEmpty()) return StandIn.xmsg("NoData");
        for (JSONObject e : targets) put(e, "etc_professor_1", decode(r.s("dsayu")));
        return StandIn.ok();
    }

    /** F1: {drid, device_gubun (reason name), dsayu (URL-encoded), drnoList} -> 공결 (92) with reason code and memo. */
    static JSONObject gongilAdd(Req r) {
        List<String> rnos = strings(r.json.optJSONArray("drnoList"));
        if (rnos.isEmpty()) return StandIn.xmsg("NoData");
        for (String rno : rnos) {
            String err = canWrite(r, rno, r.s("drid"));
            if (err != null) return StandIn.xmsg(err);
        }
        String reason = r.s("device_gubun");
        for (int i = 1; i < REASONS.length; i++) if (REASONS[i].equals(reason)) reason = String.valueOf(i);
        for (String rno : rnos) {
            JSONObject a = Attend.set(r.store, rno, r.s("drid"), "92");
            put(a, "etc_info_2", reason);
            put(a, "etc_info_3", r.s("dsayu"));
        }
        return StandIn.ok();
    }

    /** F2: {drnoList, drid, dstatus} -> a 공결 changed to another status (the reason is dropped). */
    static JSONObject gongilRemoveAndModify(Req r) {
        List<String> rnos = strings(r.json.optJSONArray("drnoList"));
        if (rnos.isEmpty()) return StandIn.xmsg("NoData");
        for (String rno : rnos) {
            String err = canWrite(r, rno, r.s("drid"));
            if (err != null) return StandIn.xmsg(err);
        }
        for (String rno : rnos) setKind(r.store, rno, r.s("drid"), r.s("dstatus"));
        return StandIn.ok();
    }
}
