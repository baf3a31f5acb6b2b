package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Professor, regular term (and season_ aliases): sessions of his sections, week roster and statuses, roll call,
 * per-week check method. Data: week_sessions[] and attend[] ({@link Attend}); pushes[] (client_send_push requests).
 */
public class ProfessorApi {

    public static void register(StandIn s) {
        s.main("classtime2", ProfessorApi::classtime2);
        s.main("classtime", ProfessorApi::classtime);
        s.main("classhk", ProfessorApi::classhk);
        s.main("classhk_simple", ProfessorApi::classhkSimple);
        s.main("reset2", ProfessorApi::reset2);
        s.main("week_attend_policy", ProfessorApi::weekAttendPolicy);
        s.main("e_d_new/muser_num_list", ProfessorApi::muserNumList);
        s.main("sendroolbook", ProfessorApi::sendroolbook);
        s.main("resultrollbook2", ProfessorApi::resultrollbook2);
        s.main("sendmchk2", ProfessorApi::sendmchk2);
        s.main("sendmchk4", ProfessorApi::sendmchk4);
        s.main("sendmchk4_no_push", ProfessorApi::sendmchk4);
        s.mainOpen("nos/absentstudentcheck", ProfessorApi::absentStudentCheck);
        s.main("getresearchresult", ProfessorApi::getresearchresult);
        s.main("e_d_new/client_send_push", ProfessorApi::clientSendPush);
    }

    /** Session row fields classtime2 answers with. */
    static JSONObject sessionRow(JSONObject w) {
        return Store.pick(w, "sugang_week_info_num", "rdate", "rstime", "retime", "sugang_order",
                "week_attend_policy", "week_attend_detail", "is_interlock");
    }

    /** dclass = comma-joined sugang_codes -> rollbooksang {code: [sessions]} (every requested code present). */
    static JSONObject classtime2(Req r) {
        JSONObject sang = new JSONObject();
        for (String code : r.s("dclass").split(",")) {
            if (code.isEmpty()) continue;
            JSONArray a = new JSONArray();
            for (JSONObject w : Attend.sessionsByCode(r.store, code)) a.put(sessionRow(w));
            put(sang, code, a);
        }
        return StandIn.ok("rollbooksang", sang);
    }

    static String macOf(Store st, String userId) {
        JSONObject d = st.device(userId);
        return d == null ? "" : d.optString("mac_id");
    }

    /** dclass = one sugang_code -> the section, its weeks with counts, and its students. */
    static JSONObject classtime(Req r) {
        Store st = r.store;
        JSONObject sec = st.sectionByCode(r.s("dclass"));
        if (sec == null) return StandIn.xmsg("NoData");
        List<JSONObject> students = st.studentsOf(sec.optString("sugang_info_num"));
        JSONArray weeks = new JSONArray();
        for (JSONObject w : Attend.sessionsOf(st, sec.optString("sugang_info_num"))) {
            int[] c = Attend.counts(st, w.optString("sugang_week_info_num"));
            weeks.put(obj("rdate", w.optString("rdate"), "rstime", w.optString("rstime"), "retime", w.optString("retime"),
                    "sugang_order", w.optString("sugang_order"),
                    "sugang_modified_class_room", w.optString("sugang_modified_class_room", "null"),
                    "sugang_week_info_num", w.optString("sugang_week_info_num"),
                    "professor_id", sec.optString("professor_id"), "professor_name", st.professorName(sec),
                    "sugang_code", sec.optString("sugang_code"), "sugang_name", sec.optString("sugang_name"),
                    "sugang_week_total_number", String.valueOf(c[0]),
                    "sugang_week_attend_number", String.valueOf(c[1]),
                    "sugang_week_absent_number", String.valueOf(c[4])));
        }
        JSONArray users = new JSONArray();
        for (JSONObject u : students) {
            users.put(obj("sugang_student_id", u.optString("id"), "sugang_student_name", u.optString("name"),
                    "mac_id", macOf(st, u.optString("id"))));
        }
        return StandIn.ok("rollbooksang", obj("class_room", sec.optString("class_room"),
                        "sugang_starttime", sec.optString("sugang_starttime"), "sugang_endtime", sec.optString("sugang_endtime"),
                        "totcount", String.valueOf(students.size())),
                "rollbook", weeks, "rollbookuser", users);
    }

    /** drno -> rollbookweek: every enrolled student with his status in that week. */
    static JSONObject classhk(Req r) {
        Store st = r.store;
        String rno = r.s("drno");
        JSONObject w = Attend.session(st, rno);
        JSONArray a = new JSONArray();
        for (JSONObject u : Attend.studentsOf(st, rno)) {
            JSONObject e = st.enrolment(w.optString("sugang_info_num"), u.optString("id"));
            a.put(obj("sugang_student_id", u.optString("id"), "sugang_week_info_num", rno,
                    "sugang_student_name", u.optString("name"), "etc_info_1", e.optString("etc_info_1", "null"),
                    "sugang_department_name", u.optString("dept"), "sugang_grade", u.optString("grade"),
                    "sugang_attend_kind", Attend.kind(st, rno, u.optString("id"))));
        }
        return StandIn.ok("rollbookweek", a);
    }

    /** drno -> result [{ss_id, sa_kind}]. */
    static JSONObject classhkSimple(Req r) {
        String rno = r.s("drno");
        JSONArray a = new JSONArray();
        for (JSONObject u : Attend.studentsOf(r.store, rno)) {
            a.put(obj("ss_id", u.optString("id"), "sa_kind", Attend.kind(r.store, rno, u.optString("id"))));
        }
        return StandIn.ok("result", a);
    }

    static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
        return l;
    }

    /** drnoList -> every enrolled student of those weeks becomes absent ("0"). */
    static JSONObject reset2(Req r) {
        for (String rno : strings(r.json.optJSONArray("drnoList"))) {
            for (JSONObject u : Attend.studentsOf(r.store, rno)) Attend.set(r.store, rno, u.optString("id"), "0");
        }
        return StandIn.ok();
    }

    /** stuchk = {weekAttendPolicyList:[{sugang_week_info_num, week_attend_policy, week_attend_detail}]}. */
    static JSONObject weekAttendPolicy(Req r) {
        for (JSONObject p : Store.each(r.json.optJSONArray("weekAttendPolicyList"))) {
            JSONObject w = Attend.session(r.store, p.optString("sugang_week_info_num"));
            if (w == null) continue;
            put(w, "week_attend_policy", p.optString("week_attend_policy"));
            put(w, "week_attend_detail", p.optString("week_attend_detail"));
        }
        return StandIn.ok();
    }

    /** dridList -> result.muserList [{muser_id, muser_num}] of the known users. */
    static JSONObject muserNumList(Req r) {
        JSONArray a = new JSONArray();
        for (String id : strings(r.json.optJSONArray("dridList"))) {
            JSONObject u = r.store.user(id);
            if (u != null) a.put(obj("muser_id", id, "muser_num", u.optString("muser_num")));
        }
        return StandIn.ok("result", obj("muserList", a));
    }

    /** Start of a roll call: the roster of drno with each student's device. */
    static JSONObject sendroolbook(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject u : Attend.studentsOf(r.store, r.s("drno"))) {
            JSONObject d = r.store.device(u.optString("id"));
            JSONObject row = obj("sugang_student_id", u.optString("id"));
            for (String k : new String[]{"mac_id", "mac_name", "device_id", "device_gubun"}) put(row, k, d == null ? "" : d.optString(k));
            a.put(row);
        }
        return StandIn.ok("rollbookuser", a);
    }

    /** Saves a roll call: attendList and absentList statuses for every rno of drnoList; macList updates device MACs. */
    static JSONObject resultrollbook2(Req r) {
        List<String> rnos = strings(r.json.optJSONArray("drnoList"));
        for (String list : new String[]{"attendList", "absentList"}) {
            for (JSONObject a : Store.each(r.json.optJSONArray(list))) {
                for (String rno : rnos) Attend.set(r.store, rno, a.optString("drid"), a.optString("dstatus"));
            }
        }
        for (JSONObject m : Store.each(r.json.optJSONArray("macList"))) {
            JSONObject d = r.store.device(m.optString("drid"));
            if (d != null) put(d, "mac_id", m.optString("mac_id"));
        }
        return StandIn.ok();
    }

    /** One student's status in every rno of drnoList. */
    static JSONObject sendmchk2(Req r) {
        for (String rno : strings(r.json.optJSONArray("drnoList"))) Attend.set(r.store, rno, r.s("drid"), r.s("dstatus"));
        return StandIn.ok();
    }

    /** Bulk: sendmchk4List [{sugang_week_info_num, attendKindList:[{sugang_student_id, sugang_attend_kind, sugang_attend_memo?}]}]. */
    static JSONObject sendmchk4(Req r) {
        for (JSONObject wk : Store.each(r.json.optJSONArray("sendmchk4List"))) {
            String rno = wk.optString("sugang_week_info_num");
            for (JSONObject k : Store.each(wk.optJSONArray("attendKindList"))) {
                JSONObject a = Attend.set(r.store, rno, k.optString("sugang_student_id"), k.optString("sugang_attend_kind"));
                if (k.has("sugang_attend_memo")) put(a, "sugang_attend_memo", k.optString("sugang_attend_memo"));
            }
        }
        return StandIn.ok();
    }

    /** duser_id, drno -> rollbooksang {sugang_attend_kind ("NONE" when nothing is recorded), sugang_student_id}. */
    static JSONObject absentStudentCheck(Req r) {
        String sid = r.s("duser_id"), rno = r.s("drno");
        return StandIn.ok("rollbooksang", obj("sugang_attend_kind", Attend.kind(r.store, rno, sid), "sugang_student_id", sid));
    }

    /** Plain nos_param1 = rno -> rollbookuser: the student-side reports stored for it. */
    static JSONObject getresearchresult(Req r) {
        String rno = r.form.getOrDefault("nos_param1", "");
        JSONArray a = new JSONArray();
        for (JSONObject o : Attend.relays(r.store, rno)) a.put(Store.pick(o, "nos_param1", "nos_param2"));
        return StandIn.ok("rollbookuser", a);
    }

    /** Push delivery is not available here: the request is stored in pushes[] with the students it targets. */
    static JSONObject clientSendPush(Req r) {
        String rno = r.s("sugang_week_info_num"), target = r.s("target");
        JSONArray to = new JSONArray();
        for (JSONObject u : Attend.studentsOf(r.store, rno)) {
            if ("absent".equals(target) && !"absent".equals(Attend.bucket(Attend.kind(r.store, rno, u.optString("id"))))) continue;
            to.put(u.optString("id"));
        }
        r.store.list("pushes").put(obj("from", r.userId, "sugang_week_info_num", rno, "target", target,
                "data", r.json.optJSONObject("data") == null ? new JSONObject() : r.json.optJSONObject("data"), "to", to,
                "time", r.store.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
        return StandIn.ok();
    }
}
