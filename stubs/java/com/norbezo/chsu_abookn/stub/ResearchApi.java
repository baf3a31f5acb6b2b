package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Surveys, quizzes, lecture evaluation on the RESEARCH server.
 * Seed: research_templates (kind "1" survey, "3" quiz; questionlist/answerlist), lecture_evaluation (one evaluation for
 * every regular class). Data: research_sent (a template sent to users, researchnum of its own), research_responses,
 * lecture_responses.
 */
public class ResearchApi {

    static final DateTimeFormatter DEADLINE = DateTimeFormatter.ofPattern("yyyyMMddHH");
    static final String SURVEY = "1", QUIZ = "3";

    public static void register(StandIn s) {
        s.research("aresearchlist", ResearchApi::templates);
        s.research("aresearchview", ResearchApi::template);
        s.research("aresearchsend", ResearchApi::send);
        s.research("aresearchsendlist", ResearchApi::sentList);
        s.research("aresearchsendlistdel", ResearchApi::sentDelete);
        s.research("aresearchresult", ResearchApi::result);
        s.research("aresearchanswerresult", ResearchApi::answerResult);
        s.research("aresearchuserlist", r -> userList(r, SURVEY));
        s.research("aquizuserlist", r -> userList(r, QUIZ));
        s.research("aresearchuserview", r -> userView(r, SURVEY));
        s.research("aquizuserview", r -> userView(r, QUIZ));
        s.research("aresearchresponse", r -> response(r, SURVEY));
        s.research("aquizresponse", r -> response(r, QUIZ));
        s.research("alectureuserlist", ResearchApi::lectureList);
        s.research("alectureuserview", ResearchApi::lectureView);
        s.research("alectureresponse", ResearchApi::lectureResponse);
        s.badge("research", uid -> open(s.store, uid, SURVEY));
        s.badge("quiz", uid -> open(s.store, uid, QUIZ));
        s.badge("lecture", uid -> {
            int n = 0;
            for (JSONObject row : lectureRows(s.store, uid)) if ("0".equals(row.optString("state"))) n++;
            return n;
        });
    }

    // ---------------------------------------------------------------- data helpers

    static JSONObject template(Store st, String researchnum) {
        return Store.find(st.list("research_templates"), "researchnum", researchnum);
    }

    static JSONObject sent(Store st, String researchnum) {
        return Store.find(st.list("research_sent"), "researchnum", researchnum);
    }

    static List<String> split(String csv) {
        List<String> r = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty() && !r.contains(x.trim())) r.add(x.trim());
        return r;
    }

    static boolean isTarget(JSONObject sent, String uid) {
        return split(sent.optString("user_ids")).contains(uid);
    }

    static List<JSONObject> responses(Store st, String researchnum) {
        return Store.all(st.list("research_responses"), "researchnum", researchnum);
    }

    static JSONObject responseOf(Store st, String researchnum, String uid) {
        for (JSONObject x : responses(st, researchnum)) if (x.optString("user_id").equals(uid)) return x;
        return null;
    }

    /** The sent questions of a sent survey, in question order. */
    static List<JSONObject> questions(Store st, JSONObject sent) {
        List<String> nums = split(sent.optString("questionnum"));
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject q : Store.each(template(st, sent.optString("template")).optJSONArray("questionlist"))) {
            if (nums.contains(q.optString("questionnum"))) r.add(q);
        }
        r.sort(Comparator.comparingInt(q -> Integer.parseInt(q.optString("questionnum"))));
        return r;
    }

    /** Answers of a question as the respondent's screen lists them: numbered ones by number, then "0" (free text). */
    static List<JSONObject> answers(JSONObject q) {
        List<JSONObject> r = new ArrayList<>();
        JSONObject other = null;
        for (JSONObject a : Store.each(q.optJSONArray("answerlist"))) {
            if ("0".equals(a.optString("answernum"))) other = a;
            else r.add(a);
        }
        r.sort(Comparator.comparingInt(a -> Integer.parseInt(a.optString("answernum"))));
        if (other != null) r.add(other);
        return r;
    }

    static String etcQuestion(JSONObject q) {
        for (JSONObject a : Store.each(q.optJSONArray("answerlist"))) if ("0".equals(a.optString("answernum"))) return a.optString("answer");
        return "";
    }

    static boolean closed(Store st, JSONObject sent) {
        try {
            return st.now().isAfter(LocalDateTime.parse(sent.optString("deadline"), DEADLINE).plusHours(1));
        } catch (Exception e) {
            return false;
        }
    }

    static int open(Store st, String uid, String kind) {
        int n = 0;
        for (JSONObject s : Store.all(st.list("research_sent"), "kind", kind)) {
            if (isTarget(s, uid) && responseOf(st, s.optString("researchnum"), uid) == null && !closed(st, s)) n++;
        }
        return n;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A section the sender teaches and the respondent attends (for the respondent rows of the results). */
    static JSONObject sharedSection(Store st, String professorId, String studentId) {
        for (JSONObject sec : st.sectionsOf(studentId)) if (sec.optString("professor_id").equals(professorId)) return sec;
        return new JSONObject();
    }

    // ---------------------------------------------------------------- professor: templates, send, sent list, results

    static JSONObject templates(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject t : Store.all(r.store.list("research_templates"), "user_id", r.s("user_id"))) {
            list.put(Store.pick(t, "researchnum", "user_id", "subject", "kind", "regdate"));
        }
        return StandIn.ps200("resultList", list);
    }

    static JSONObject questionRow(String researchnum, JSONObject q) {
        return obj("researchnum", researchnum, "questionnum", q.optString("questionnum"), "question", q.optString("question"),
                "etc", etcQuestion(q).isEmpty() ? "0" : "1", "etc_question", etcQuestion(q));
    }

    static JSONObject template(Req r) {
        JSONObject t = template(r.store, r.s("researchnum"));
        if (t == null || !t.optString("user_id").equals(r.s("user_id"))) return StandIn.psStatus("404", "NoResearch");
        JSONArray qs = new JSONArray();
        for (JSONObject q : Store.each(t.optJSONArray("questionlist"))) {
            JSONObject row = questionRow(t.optString("researchnum"), q);
            JSONArray as = new JSONArray();
            for (JSONObject a : answers(q)) {
                as.put(obj("researchnum", t.optString("researchnum"), "questionnum", q.optString("questionnum"),
                        "answernum", a.optString("answernum"), "answer", a.optString("answer"), "image", a.optString("image")));
            }
            qs.put(put(row, "answerlist", as));
        }
        JSONObject o = Store.pick(t, "researchnum", "subject", "regdate", "user_id");
        return StandIn.ps200("resultList", new JSONArray().put(put(o, "questionlist", qs)));
    }

    static JSONObject send(Req r) {
        Store st = r.store;
        JSONObject t = template(st, r.s("researchnum"));
        if (t == null || !t.optString("user_id").equals(r.s("user_id"))) return StandIn.psStatus("404", "NoResearch");
        List<String> to = new ArrayList<>();
        for (JSONObject u : NoticeApi.users(st, r.s("user_ids"))) to.add(u.optString("id"));
        if (to.isEmpty()) return StandIn.psStatus("400", "NoReceiver");
        try {
            LocalDateTime.parse(r.s("deadline"), DEADLINE);
        } catch (Exception e) {
            return StandIn.psStatus("400", "NoDeadline");
        }
        List<String> qnums = new ArrayList<>();
        for (JSONObject q : Store.each(t.optJSONArray("questionlist"))) {
            if (split(r.s("questionnum")).contains(q.optString("questionnum"))) qnums.add(q.optString("questionnum"));
        }
        if (qnums.isEmpty()) return StandIn.psStatus("400", "NoQuestion");
        JSONObject sem = st.semester();
        st.list("research_sent").put(obj(
                "researchnum", st.nextId("research_sent", 1001),
                "template", t.optString("researchnum"),
                "user_id", r.s("user_id"),
                "subject", t.optString("subject"),
                "kind", t.optString("kind"),
                "anonymity", r.s("anonymity"),
                "deadline", r.s("deadline"),
                "questionnum", String.join(",", qnums),
                "user_ids", String.join(",", to),
                "regdate", Store.ymd(st.today()),
                "startdate", Store.ymd(st.today()),
                "sugang_year", sem.optString("sugang_year"),
                "sugang_semester", sem.optString("sugang_semester")));
        return StandIn.ps200();
    }

    static String state(Store st, JSONObject s) {
        return closed(st, s) ? "2" : "1";
    }

    static JSONObject sentList(Req r) {
        Store st = r.store;
        JSONArray list = new JSONArray();
        for (JSONObject s : Store.all(st.list("research_sent"), "user_id", r.s("user_id"))) {
            int n = responses(st, s.optString("researchnum")).size();
            JSONObject o = Store.pick(s, "researchnum", "sugang_year", "sugang_semester", "user_id", "subject", "anonymity", "kind", "regdate", "deadline");
            put(o, "state", state(st, s));
            put(o, "all_users", String.valueOf(split(s.optString("user_ids")).size()));
            put(o, "questionlist", String.valueOf(split(s.optString("questionnum")).size()));
            put(o, "responseresearch", n > 0 ? "1" : "0");
            put(o, "response_count", String.valueOf(n));
            list.put(o);
        }
        return StandIn.ps200("resultList", list);
    }

    static JSONObject sentDelete(Req r) {
        Store st = r.store;
        JSONObject s = sent(st, r.s("researchnum"));
        if (s == null || !s.optString("user_id").equals(r.s("user_id"))) return StandIn.psStatus("404", "NoResearch");
        remove(st.list("research_sent"), s);
        for (JSONObject x : responses(st, s.optString("researchnum"))) remove(st.list("research_responses"), x);
        return StandIn.ps200();
    }

    static void remove(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    /** Answer numbers a response chose for a question ("" when none). */
    static List<String> chosen(JSONObject response, String questionnum) {
        JSONObject q = response.optJSONObject("answers").optJSONObject(questionnum);
        return q == null ? new ArrayList<>() : split(q.optString("answernums"));
    }

    static JSONObject result(Req r) {
        Store st = r.store;
        JSONObject s = sent(st, r.s("researchnum"));
        if (s == null || !s.optString("user_id").equals(r.s("user_id"))) return StandIn.psStatus("404", "NoResearch");
        List<JSONObject> rs = responses(st, s.optString("researchnum"));
        JSONArray qs = new JSONArray();
        for (JSONObject q : questions(st, s)) {
            JSONObject row = questionRow(s.optString("researchnum"), q);
            JSONArray as = new JSONArray();
            for (JSONObject a : answers(q)) {
                int n = 0;
                for (JSONObject x : rs) if (chosen(x, q.optString("questionnum")).contains(a.optString("answernum"))) n++;
                as.put(obj("researchnum", s.optString("researchnum"), "questionnum", q.optString("questionnum"),
                        "answernum", a.optString("answernum"), "answer", a.optString("answer"), "image", a.optString("image"),
                        "result_count", String.valueOf(n)));
            }
            qs.put(put(row, "answerlist", as));
        }
        JSONObject o = Store.pick(s, "researchnum", "sugang_year", "sugang_semester", "regdate", "subject", "user_id", "deadline");
        put(o, "state", state(st, s));
        put(o, "all_users", String.valueOf(split(s.optString("user_ids")).size()));
        put(o, "response_count", String.valueOf(rs.size()));
        put(o, "questionlist", qs);
        return StandIn.ps200("resultList", new JSONArray().put(o));
    }

    /** Who chose one answer of one question (anonymous surveys name nobody). */
    static JSONObject answerResult(Req r) {
        Store st = r.store;
        JSONObject s = sent(st, r.s("researchnum"));
        if (s == null) return StandIn.psStatus("404", "NoResearch");
        JSONArray list = new JSONArray();
        for (JSONObject x : responses(st, s.optString("researchnum"))) {
            if (!chosen(x, r.s("questionnum")).contains(r.s("answernum"))) continue;
            boolean anon = "1".equals(s.optString("anonymity"));
            JSONObject u = st.user(x.optString("user_id"));
            JSONObject sec = sharedSection(st, s.optString("user_id"), x.optString("user_id"));
            JSONObject q = x.optJSONObject("answers").optJSONObject(r.s("questionnum"));
            list.put(obj("researchnum", s.optString("researchnum"), "response_usernum", x.optString("response_usernum"),
                    "user_id", anon ? "" : x.optString("user_id"), "user_name", anon ? "익명" : u == null ? "" : u.optString("name"),
                    "response_state", "1", "sugang_year", s.optString("sugang_year"), "sugang_semester", s.optString("sugang_semester"),
                    "sugang_sub_code", sec.optString("sugang_sub_code"), "sugang_sub_name", sec.optString("sugang_name"),
                    "sugang_class", sec.optString("sugang_class"), "researchresult", q.optString("text")));
        }
        return StandIn.ps200("resultList", list);
    }

    // ---------------------------------------------------------------- respondent: surveys and quizzes

    static JSONObject userList(Req r, String kind) {
        Store st = r.store;
        String uid = r.s("user_id");
        JSONArray list = new JSONArray();
        for (JSONObject s : Store.all(st.list("research_sent"), "kind", kind)) {
            if (!isTarget(s, uid)) continue;
            JSONObject sender = st.user(s.optString("user_id"));
            int n = responses(st, s.optString("researchnum")).size();
            JSONObject o = Store.pick(s, "researchnum", "sugang_year", "sugang_semester", "user_id", "anonymity", "startdate", "deadline");
            put(o, "user_name", sender == null ? "" : sender.optString("name"));
            put(o, "subject", enc(s.optString("subject")));
            put(o, "state", responseOf(st, s.optString("researchnum"), uid) != null ? "1" : closed(st, s) ? "2" : "0");
            put(o, "user_count", String.valueOf(split(s.optString("user_ids")).size()));
            put(o, "response_count", String.valueOf(n));
            put(o, "app_count", String.valueOf(n));
            put(o, "web_count", "0");
            list.put(o);
        }
        return StandIn.ps200("resultList", list);
    }

    static JSONObject sentTo(Req r, String kind) {
        JSONObject s = sent(r.store, r.s("researchnum"));
        return s == null || !kind.equals(s.optString("kind")) || !isTarget(s, r.s("user_id")) ? null : s;
    }

    static JSONObject userView(Req r, String kind) {
        Store st = r.store;
        JSONObject s = sentTo(r, kind);
        if (s == null) return StandIn.psStatus("404", "NoResearch");
        JSONObject t = template(st, s.optString("template"));
        List<JSONObject> qs = questions(st, s);
        JSONArray ql = new JSONArray();
        for (int i = 0; i < qs.size(); i++) {
            JSONObject q = qs.get(i);
            String next = i + 1 < qs.size() ? qs.get(i + 1).optString("questionnum") : "0";
            JSONArray as = new JSONArray();
            for (JSONObject a : answers(q)) {
                as.put(obj("researchnum", s.optString("researchnum"), "questionnum", q.optString("questionnum"),
                        "answernum", a.optString("answernum"), "answer", a.optString("answer"), "next_q", next));
            }
            ql.put(obj("researchnum", s.optString("researchnum"), "questionnum", q.optString("questionnum"),
                    "question", q.optString("question"), "description", q.optString("description"),
                    "multi_check", q.optString("multi_check", "0"), "essential", q.optString("essential", "0"), "answerlist", as));
        }
        JSONObject sender = st.user(s.optString("user_id"));
        return StandIn.ps200("resultList", new JSONArray().put(obj(
                "subject", s.optString("subject"), "user_name", sender == null ? "" : sender.optString("name"),
                "start_description", t.optString("start_description"), "end_description", t.optString("end_description"),
                "questionlist", ql)));
    }

    /**
     * q1..qN follow the question order. Each is the chosen positions in the listed answers ("2", "1,3"),
     * the URL-encoded text when the question has only a free-text answer, "0:"+text for the free-text answer beside others, or "".
     */
    static JSONObject response(Req r, String kind) {
        Store st = r.store;
        JSONObject s = sentTo(r, kind);
        String uid = r.s("user_id");
        if (s == null) return StandIn.psStatus("404", "NoResearch");
        if (closed(st, s)) return StandIn.psStatus("410", "Closed");
        if (responseOf(st, s.optString("researchnum"), uid) != null) return StandIn.psStatus("409", "Answered");
        List<JSONObject> qs = questions(st, s);
        JSONObject answers = new JSONObject();
        for (int i = 0; i < qs.size(); i++) {
            JSONObject q = qs.get(i);
            List<JSONObject> as = answers(q);
            String v = r.s("q" + (i + 1));
            List<String> nums = new ArrayList<>();
            String text = "";
            if (v.startsWith("0:")) {
                nums.add("0");
                text = dec(v.substring(2));
            } else if (as.size() == 1 && "0".equals(as.get(0).optString("answernum")) && !v.isEmpty()) {
                nums.add("0");
                text = dec(v);
            } else {
                for (String p : split(v)) {
                    int k;
                    try {
                        k = Integer.parseInt(p);
                    } catch (NumberFormatException e) {
                        return StandIn.psStatus("400", "BadAnswer");
                    }
                    if (k < 1 || k > as.size()) return StandIn.psStatus("400", "BadAnswer");
                    nums.add(as.get(k - 1).optString("answernum"));
                }
                if (nums.size() > 1 && !"1".equals(q.optString("multi_check"))) return StandIn.psStatus("400", "BadAnswer");
            }
            if (nums.isEmpty() && "1".equals(q.optString("essential"))) return StandIn.psStatus("400", "Essential");
            if (!nums.isEmpty()) put(answers, q.optString("questionnum"), obj("answernums", String.join(",", nums), "text", text));
        }
        st.list("research_responses").put(obj("response_usernum", st.nextId("research_response", 1),
                "researchnum", s.optString("researchnum"), "user_id", uid, "regdate", Store.ymd(st.today()), "answers", answers));
        return StandIn.ps200();
    }

    // ---------------------------------------------------------------- lecture evaluation

    static JSONObject evaluation(Store st) {
        return st.map("lecture_evaluation");
    }

    /** The user's evaluation rows: one per regular class they attend. */
    static List<JSONObject> lectureRows(Store st, String uid) {
        JSONObject ev = evaluation(st);
        JSONObject u = st.user(uid);
        Map<String, JSONObject> classes = new LinkedHashMap<>();
        if (u == null || !ev.has("lecture_list_num")) return new ArrayList<>();
        for (JSONObject sec : st.sectionsOf(uid)) {
            if (!"1".equals(sec.optString("season"))) classes.putIfAbsent(sec.optString("sugang_sub_code") + "-" + sec.optString("sugang_class"), sec);
        }
        List<JSONObject> r = new ArrayList<>();
        String lnum = ev.optString("lecture_list_num");
        for (JSONObject sec : classes.values()) {
            boolean done = lectureResponse(st, lnum, uid, sec.optString("sugang_sub_code"), sec.optString("sugang_class")) != null;
            r.add(obj("response_usernum", lnum + sec.optString("sugang_info_num"), "lecture_list_num", lnum,
                    "sugang_student_id", uid, "sugang_department_code", sec.optString("sugang_department_code"),
                    "sugang_department_name", sec.optString("sugang_department_name"), "sugang_grade", sec.optString("sugang_grade"),
                    "sugang_sub_code", sec.optString("sugang_sub_code"), "sugang_sub_name", enc(sec.optString("sugang_name")),
                    "professor_id", sec.optString("professor_id"), "professor_name", st.professorName(sec),
                    "sugang_class", sec.optString("sugang_class"), "sugang_kangja_gu", "", "sugang_isu", sec.optString("isu"),
                    "state", done ? "1" : "0", "mid_final", ev.optString("mid_final")));
        }
        return r;
    }

    static JSONObject lectureResponse(Store st, String lnum, String uid, String subCode, String cls) {
        for (JSONObject x : Store.all(st.list("lecture_responses"), "user_id", uid)) {
            if (x.optString("lecture_list_num").equals(lnum) && x.optString("sugang_sub_code").equals(subCode) && x.optString("sugang_class").equals(cls)) return x;
        }
        return null;
    }

    static JSONObject lectureList(Req r) {
        JSONObject u = r.store.user(r.s("user_id"));
        if (u == null || !NoticeApi.samePassword(u, r.s("user_pass"))) return StandIn.psStatus("401", "NoIdPass");
        return StandIn.ps200("resultList", Store.arr(lectureRows(r.store, r.s("user_id"))));
    }

    /** The user's row of the class, or null when they do not attend it. */
    static JSONObject lectureRow(Req r) {
        for (JSONObject row : lectureRows(r.store, r.s("user_id"))) {
            if (row.optString("lecture_list_num").equals(r.s("lecture_list_num")) && row.optString("sugang_sub_code").equals(r.s("sugang_sub_code"))
                    && row.optString("sugang_class").equals(r.s("sugang_class"))) return row;
        }
        return null;
    }

    static boolean liberalArts(JSONObject row) {
        return row.optString("sugang_isu").contains("교양");
    }

    /** Question list of the evaluation with the counts of the stored answers of this class. */
    static JSONArray lectureQuestions(Store st, JSONObject row, String list, String prefix) {
        JSONObject ev = evaluation(st);
        JSONArray out = new JSONArray();
        for (JSONObject q : Store.each(ev.optJSONArray(list))) {
            String qn = q.optString("question_num");
            JSONArray as = new JSONArray();
            for (JSONObject a : Store.each(q.optJSONArray("answerlist"))) {
                int n = 0;
                for (JSONObject x : Store.all(st.list("lecture_responses"), "lecture_list_num", ev.optString("lecture_list_num"))) {
                    if (x.optString("sugang_sub_code").equals(row.optString("sugang_sub_code")) && x.optString("sugang_class").equals(row.optString("sugang_class"))
                            && x.optJSONObject("answers").optString(prefix + qn).equals(a.optString("antapex"))) n++;
                }
                as.put(obj("lecture_list_num", ev.optString("lecture_list_num"), "lecture_question_num", q.optString("lecture_question_num"),
                        "question_num", qn, "answer_num", a.optString("answer_num"), "answer_content", a.optString("answer_content"),
                        "antapex", a.optString("antapex"), "result_count", String.valueOf(n)));
            }
            out.put(obj("lecture_list_num", ev.optString("lecture_list_num"), "lecture_question_num", q.optString("lecture_question_num"),
                    "question_num", qn, "question_content", q.optString("question_content"), "lecture_type", q.optString("lecture_type"),
                    "question_type", q.optString("question_type"), "multiple_subjective", q.optString("multiple_subjective"), "answerlist", as));
        }
        return out;
    }

    static JSONObject lectureView(Req r) {
        Store st = r.store;
        JSONObject row = lectureRow(r);
        if (row == null) return StandIn.psStatus("404", "NoLecture");
        JSONObject ev = evaluation(st);
        return StandIn.ps200("resultList", new JSONArray().put(obj(
                "sugang_sub_name", dec(row.optString("sugang_sub_name")), "professor_name", row.optString("professor_name"),
                "seongchwido_yn", ev.optString("seongchwido_yn"), "isu_cd", liberalArts(row) ? "01" : "03",
                "questionlist", lectureQuestions(st, row, "questionlist", "q"),
                "seongchwidolist", lectureQuestions(st, row, "seongchwidolist", "s"),
                "gyoyanglist", lectureQuestions(st, row, "gyoyanglist", "g"))));
    }

    /** q<n> main, s<n> achievement (when seongchwido_yn), g<n> liberal arts (for liberal-arts classes): antapex or text. */
    static JSONObject lectureResponse(Req r) {
        Store st = r.store;
        JSONObject row = lectureRow(r);
        if (row == null) return StandIn.psStatus("404", "NoLecture");
        if ("1".equals(row.optString("state"))) return StandIn.psStatus("409", "Answered");
        JSONObject ev = evaluation(st);
        JSONObject answers = new JSONObject();
        String[][] parts = {{"questionlist", "q", "1"}, {"seongchwidolist", "s", ev.optString("seongchwido_yn")},
                {"gyoyanglist", "g", liberalArts(row) ? "1" : "0"}};
        for (String[] p : parts) {
            if (!"1".equals(p[2])) continue;
            for (JSONObject q : Store.each(ev.optJSONArray(p[0]))) {
                String key = p[1] + q.optString("question_num");
                String v = r.s(key);
                if (v.isEmpty()) return StandIn.psStatus("400", "Essential");
                if ("1".equals(q.optString("multiple_subjective"))) {
                    v = dec(v);
                } else if (Store.find(q.optJSONArray("answerlist"), "antapex", v) == null) {
                    return StandIn.psStatus("400", "BadAnswer");
                }
                put(answers, key, v);
            }
        }
        st.list("lecture_responses").put(obj("lecture_list_num", ev.optString("lecture_list_num"), "user_id", r.s("user_id"),
                "sugang_sub_code", row.optString("sugang_sub_code"), "sugang_class", row.optString("sugang_class"),
                "regdate", Store.ymd(st.today()), "answers", answers));
        return StandIn.ps200();
    }
}
