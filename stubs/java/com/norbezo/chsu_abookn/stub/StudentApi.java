package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Student side: course list with every week's status (student_log_all), today's classes (today_week_attend_detail),
 * self check-in (stuchk), excuse text (sendsayu), the iPhone BT relay (nos/saveresearchresult);
 * RESEARCH: the old lecture survey of the class tab (researchuserlist, researchuserview, researchresponse).
 * Seed: class_surveys[] {researchnum, sugang_info_num, subject, regdate, deadline, state,
 * questions:[{questionnum, question, etc, etc_question, answers:[{answernum, answer, image}]}]}.
 * Stored: class_survey_responses[] {researchnum, user_id, response_usernum, response, time}; relays through Attend.addRelay.
 */
public class StudentApi {

    static final int WEEKS = 17;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static void register(StandIn s) {
        s.main("student_log_all", StudentApi::studentLogAll);
        s.main("today_week_attend_detail", StudentApi::todayWeekAttendDetail);
        s.main("stuchk", StudentApi::stuchk);
        s.main("sendsayu", StudentApi::sendsayu);
        s.mainOpen("nos/saveresearchresult", StudentApi::saveResearchResult);
        s.research("researchuserlist", StudentApi::researchUserList);
        s.research("researchuserview", StudentApi::researchUserView);
        s.research("researchresponse", StudentApi::researchResponse);
    }

    /** Sections of the cookie user (a professor's own sections) with week 1..17: rno, date, modified date, status, memo. */
    static JSONObject studentLogAll(Req r) {
        Store st = r.store;
        List<JSONObject> sections = "교수".equals(r.user.optString("role")) ? st.sectionsTaughtBy(r.userId) : st.sectionsOf(r.userId);
        JSONArray rows = new JSONArray();
        for (JSONObject sec : sections) {
            if ("1".equals(sec.optString("season"))) continue; // season sections are not in the regular lists (as at login)
            JSONObject row = Store.pick(sec, "sugang_info_num", "sugang_code", "sugang_name", "professor_id", "class_room",
                    "sugang_week", "sugang_starttime", "sugang_endtime", "sugang_startdate", "sugang_enddate", "sugang_class");
            put(row, "professor_name", st.professorName(sec));
            List<JSONObject> weeks = Attend.sessionsOf(st, sec.optString("sugang_info_num"));
            for (int j = 1; j <= WEEKS; j++) {
                JSONObject w = null;
                for (JSONObject x : weeks) if (x.optString("sugang_order").equals(String.valueOf(j))) w = x;
                String rno = w == null ? "0" : w.optString("sugang_week_info_num");
                String p = "sugang_order_" + j;
                put(row, p, rno);
                put(row, p + "_date", w == null || !"1".equals(w.optString("is_interlock")) ? "0000" : w.optString("sugang_date"));
                put(row, p + "_modify_date", w == null ? "00000000" : w.optString("sugang_modified_date", "00000000"));
                put(row, p + "_kind", w == null ? "NONE" : Attend.kind(st, rno, r.userId));
                put(row, p + "_memo", w == null ? "" : Attend.memo(st, rno, r.userId));
            }
            rows.put(row);
        }
        return StandIn.ok("rollbook", rows);
    }

    /** The student's sessions dated today (regular and season), and the professor's device per section. */
    static JSONObject todayWeekAttendDetail(Req r) {
        Store st = r.store;
        String today = Store.ymd(st.today());
        JSONArray rows = new JSONArray();
        JSONArray users = new JSONArray();
        for (JSONObject sec : st.sectionsOf(r.userId)) {
            JSONObject w = Attend.sessionOn(st, sec.optString("sugang_info_num"), today);
            if (w == null) continue;
            JSONObject row = Store.pick(w, "week_attend_policy", "week_attend_detail", "sugang_modified_starttime",
                    "sugang_modified_endtime", "sugang_week_info_num", "sugang_order", "sugang_code", "sugang_info_num");
            put(row, "sugang_date", "1".equals(w.optString("is_interlock")) ? w.optString("sugang_date") : "0000");
            put(row, "sugang_starttime", sec.optString("sugang_starttime"));
            put(row, "sugang_endtime", sec.optString("sugang_endtime"));
            put(row, "sugang_name", sec.optString("sugang_name"));
            put(row, "professor_id", sec.optString("professor_id"));
            put(row, "professor_name", st.professorName(sec));
            put(row, "sugang_class", sec.optString("sugang_class"));
            rows.put(row);
            JSONArray devs = new JSONArray();
            JSONObject d = st.device(sec.optString("professor_id"));
            if (d != null) devs.put(Store.pick(d, "muser_id", "device_gubun", "device_id", "mac_id", "mac_name"));
            users.put(obj("sugang_info_num", sec.optString("sugang_info_num"), "deviceInfoList", devs));
        }
        return StandIn.ok("rollbook", rows, "rollbookuser", users);
    }

    /** The week session rno of today in a section the user is enrolled in, or null. */
    static JSONObject todaysOwnSession(Req r, String rno) {
        JSONObject w = Attend.session(r.store, rno);
        if (w == null || !w.optString("rdate").equals(Store.ymd(r.store.today()))) return null;
        JSONObject e = r.store.enrolment(w.optString("sugang_info_num"), r.userId);
        return e != null && "1".equals(e.optString("is_interlock")) ? w : null;
    }

    /** Student self check-in: every listed session must be today's and his own; then each gets the sent status. */
    static JSONObject stuchk(Req r) {
        Store st = r.store;
        if (!r.userId.equals(r.s("sugang_student_id"))) return StandIn.xmsg("NoUser");
        JSONArray list = r.json.optJSONArray("attendResultList");
        if (list == null || list.length() == 0) return StandIn.xmsg("NoData");
        for (JSONObject a : Store.each(list)) {
            if (todaysOwnSession(r, a.optString("sugang_week_info_num")) == null) return StandIn.xmsg("NoClass");
        }
        JSONObject m = r.json.optJSONObject("attendMethod");
        for (JSONObject a : Store.each(list)) {
            JSONObject rec = Attend.set(st, a.optString("sugang_week_info_num"), r.userId, a.optString("sugang_attend_kind"));
            put(rec, "attend_time", st.now().format(STAMP));
            put(rec, "attend_method", m == null ? "" : m.optString("method"));
            put(rec, "ph_time", m == null ? "" : m.optString("ph_time"));
        }
        return StandIn.ok();
    }

    /** The student's excuse text on one of his sessions (status kept). */
    static JSONObject sendsayu(Req r) throws Exception {
        String rno = r.s("drno");
        JSONObject w = Attend.session(r.store, rno);
        if (w == null || r.store.enrolment(w.optString("sugang_info_num"), r.userId) == null) return StandIn.xmsg("NoClass");
        Attend.set(r.store, rno, r.userId, Attend.kind(r.store, rno, r.userId), URLDecoder.decode(r.s("dsayu"), "UTF-8"));
        return StandIn.ok();
    }

    /** Plain form nos_param1 = rno, nos_param2 = relay text; kept for getresearchresult. */
    static JSONObject saveResearchResult(Req r) {
        String rno = r.form.getOrDefault("nos_param1", "");
        if (rno.isEmpty() || Attend.session(r.store, rno) == null) return StandIn.xmsg("NoClass");
        Attend.addRelay(r.store, rno, r.form.getOrDefault("nos_param2", ""));
        return StandIn.ok();
    }

    // ---------------------------------------------------------------- old lecture survey (RESEARCH)

    static List<JSONObject> responses(Store st, String researchnum) {
        return Store.all(st.list("class_survey_responses"), "researchnum", researchnum);
    }

    static boolean answered(Store st, JSONObject survey, JSONObject user) {
        for (JSONObject x : responses(st, survey.optString("researchnum"))) {
            if (x.optString("user_id").equals(user.optString("id"))) return true;
        }
        return false;
    }

    /** Lecture surveys of the sections the user is enrolled in. */
    static List<JSONObject> surveysOf(Store st, String uid) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject sv : Store.each(st.list("class_surveys"))) {
            JSONObject e = st.enrolment(sv.optString("sugang_info_num"), uid);
            if (e != null && "1".equals(e.optString("is_interlock"))) r.add(sv);
        }
        return r;
    }

    static JSONObject researchUserList(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("user_id"));
        JSONArray list = new JSONArray();
        if (u != null) {
            for (JSONObject sv : surveysOf(st, u.optString("id"))) {
                JSONObject sec = st.section(sv.optString("sugang_info_num"));
                list.put(obj("researchnum", sv.optString("researchnum"), "response_usernum", u.optString("muser_num"),
                        "response_state", answered(st, sv, u) ? "1" : "0",
                        "sugang_year", sec.optString("sugang_year"), "sugang_semester", sec.optString("sugang_semester"),
                        "sugang_sub_code", sec.optString("sugang_sub_code"), "sugang_sub_name", sec.optString("sugang_name"),
                        "sugang_class", sec.optString("sugang_class"), "user_name", st.professorName(sec)));
            }
        }
        return StandIn.ps200("resultList", list);
    }

    /** The user's unanswered surveys; an unknown user has none. */
    static JSONObject researchUserView(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("user_id"));
        List<JSONObject> surveys = new ArrayList<>();
        if (u != null) for (JSONObject sv : surveysOf(st, u.optString("id"))) if (!answered(st, sv, u)) surveys.add(sv);
        JSONArray list = new JSONArray();
        for (JSONObject sv : surveys) {
            String rn = sv.optString("researchnum");
            JSONObject sec = st.section(sv.optString("sugang_info_num"));
            List<JSONObject> resp = responses(st, rn);
            JSONArray qs = new JSONArray();
            List<JSONObject> questions = Store.each(sv.optJSONArray("questions"));
            for (int qi = 0; qi < questions.size(); qi++) {
                JSONObject q = questions.get(qi);
                JSONArray as = new JSONArray();
                for (JSONObject a : Store.each(q.optJSONArray("answers"))) {
                    int count = 0;
                    for (JSONObject x : resp) {
                        String[] v = x.optString("response").split(",");
                        if (qi < v.length && v[qi].equals(a.optString("answernum"))) count++;
                    }
                    as.put(obj("researchnum", rn, "questionnum", q.optString("questionnum"), "answernum", a.optString("answernum"),
                            "answer", a.optString("answer"), "image", a.optString("image"), "result_count", String.valueOf(count)));
                }
                qs.put(obj("researchnum", rn, "questionnum", q.optString("questionnum"), "question", q.optString("question"),
                        "etc", q.optString("etc", "0"), "etc_question", q.optString("etc_question"), "lectureEvaluationAnswer", as));
            }
            list.put(obj("researchnum", rn, "sugang_year", sec.optString("sugang_year"), "sugang_semester", sec.optString("sugang_semester"),
                    "regdate", sv.optString("regdate"), "subject", sv.optString("subject"), "user_id", sec.optString("professor_id"),
                    "state", sv.optString("state", "1"), "deadline", sv.optString("deadline"),
                    "all_users", String.valueOf(st.studentsOf(sec.optString("sugang_info_num")).size()),
                    "response_users", String.valueOf(resp.size()), "lectureEvaluationQuestion", qs));
        }
        return StandIn.ps200("resultList", list);
    }

    /** The user's answer to a survey of his sections, once: one answer per question ("a1,a2,…", each an answernum of that question). */
    static JSONObject researchResponse(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("user_id"));
        JSONObject sv = u == null ? null : Store.find(Store.arr(surveysOf(st, u.optString("id"))), "researchnum", r.s("researchnum"));
        if (sv == null) return StandIn.psStatus("404", "NoResearch");
        if (answered(st, sv, u)) return StandIn.psStatus("409", "Answered");
        List<JSONObject> questions = Store.each(sv.optJSONArray("questions"));
        String[] v = r.s("response").split(",");
        if (v.length != questions.size()) return StandIn.psStatus("400", "BadResponse");
        for (int i = 0; i < v.length; i++) {
            if (Store.find(questions.get(i).optJSONArray("answers"), "answernum", v[i]) == null) return StandIn.psStatus("400", "BadResponse");
        }
        st.list("class_survey_responses").put(obj("researchnum", r.s("researchnum"), "user_id", r.s("user_id"),
                "response_usernum", r.s("response_usernum"), "response", r.s("response"), "time", st.now().format(STAMP)));
        return StandIn.ps200();
    }
}
