package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Messages: PS pushsend, psuserlist, psread, psuserget, researchuserget; MAIN notice_receiverlist.
 * Data: ps_messages (one row per recipient, written by pushsend); gnotice_notifications (seed, read by notice_receiverlist).
 */
public class NoticeApi {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StandIn s) {
        s.ps("pushsend", NoticeApi::pushsend);
        s.ps("psuserlist", NoticeApi::psuserlist);
        s.ps("psread", NoticeApi::psread);
        s.ps("psuserget", NoticeApi::psuserget);
        s.ps("researchuserget", NoticeApi::researchuserget);
        s.main("notice_receiverlist", NoticeApi::noticeReceiverList);
        s.badge("ps", uid -> unread(s.store, uid));
    }

    static int unread(Store st, String uid) {
        int n = 0;
        for (JSONObject m : Store.all(st.list("ps_messages"), "user_id", uid)) {
            if ("0".equals(m.optString("read"))) n++;
        }
        return n;
    }

    /** Known users of a comma list, each once, in the order given. */
    static List<JSONObject> users(Store st, String ids) {
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> r = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            JSONObject u = st.user(id);
            if (u != null && seen.add(id)) r.add(u);
        }
        return r;
    }

    /** Stores one message per recipient. */
    static JSONObject pushsend(Req r) {
        Store st = r.store;
        JSONObject sender = st.user(r.s("user_id"));
        if (sender == null) return StandIn.psStatus("401", "NoUser");
        if (r.s("contents").isEmpty()) return StandIn.psStatus("400", "NoContents");
        List<JSONObject> to = users(st, r.s("user_ids"));
        if (to.isEmpty()) return StandIn.psStatus("400", "NoReceiver");
        String time = st.now().format(STAMP);
        String tel = r.s("tel").isEmpty() ? sender.optString("tel") : r.s("tel");
        for (JSONObject u : to) {
            st.list("ps_messages").put(obj(
                    "nuser_no", st.nextId("ps_message", 1),
                    "user_id", u.optString("id"),
                    "write_user", sender.optString("id"),
                    "write_name", r.s("user_name").isEmpty() ? sender.optString("name") : r.s("user_name"),
                    "write_phone", tel,
                    "write_department", sender.optString("dept"),
                    "write_time", time,
                    "notice_contents", r.s("contents"),
                    "reservation", r.s("reservation"),
                    "reservation_date", r.s("reservation_date"),
                    "reply", "1",
                    "server", "ps",
                    "read", "0",
                    "read_time", ""));
        }
        return StandIn.ps200("resultCount", String.valueOf(to.size()));
    }

    /** The user's inbox, with who they are. */
    static JSONObject psuserlist(Req r) {
        JSONObject u = r.store.user(r.s("user_id"));
        if (u == null || !samePassword(u, r.s("user_pass"))) return StandIn.psStatus("401", "NoIdPass");
        JSONArray list = new JSONArray();
        for (JSONObject m : Store.all(r.store.list("ps_messages"), "user_id", u.optString("id"))) {
            list.put(Store.pick(m, "nuser_no", "write_department", "write_time", "notice_contents", "write_user", "write_phone", "reply", "server"));
        }
        return StandIn.ps200(
                "resultObject", obj("name", u.optString("name"), "sosok_nm", u.optString("dept"), "user_gubun", u.optString("role")),
                "resultList", list);
    }

    /** psuserlist and alectureuserlist send the saved password as typed (alogin sends it URL-encoded). */
    static boolean samePassword(JSONObject u, String sent) {
        return u.optString("pw").equals(sent) || LoginApi.passwordMatches(u, sent);
    }

    /** Marks one of the user's messages read. */
    static JSONObject psread(Req r) {
        JSONObject m = Store.find(r.store.list("ps_messages"), "nuser_no", r.s("nuser_no"));
        if (m == null || !m.optString("user_id").equals(r.s("user_id"))) return StandIn.psStatus("404", "NoMessage");
        if ("0".equals(m.optString("read"))) {
            put(m, "read", "1");
            put(m, "read_time", r.store.now().format(STAMP));
        }
        return StandIn.ps200("resultList", new JSONArray().put(Store.pick(m, "write_user", "write_phone")));
    }

    /** One class the user teaches: its first section and its students. */
    static final class Group {
        final JSONObject sec;
        final List<JSONObject> students = new ArrayList<>();

        Group(JSONObject sec) {
            this.sec = sec;
        }
    }

    /** Classes the user teaches, one per subject and class (the periods of one class are one group), students in enrolment order. */
    static List<Group> classes(Store st, String uid) {
        Map<String, Group> groups = new LinkedHashMap<>();
        for (JSONObject sec : st.sectionsTaughtBy(uid)) {
            Group g = groups.computeIfAbsent(sec.optString("sugang_sub_code") + "-" + sec.optString("sugang_class"), k -> new Group(sec));
            for (JSONObject u : st.studentsOf(sec.optString("sugang_info_num"))) {
                if (!g.students.contains(u)) g.students.add(u);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** Users of the same department as the user, without the user. */
    static List<JSONObject> colleagues(Store st, JSONObject u) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : Store.all(st.list("users"), "dept_code", u.optString("dept_code"))) {
            if (!o.optString("id").equals(u.optString("id"))) r.add(o);
        }
        return r;
    }

    /** "push" device kind of a user, or "none" when the user never registered a device. */
    static String psGubun(Store st, JSONObject u) {
        JSONObject d = st.device(u.optString("id"));
        return d == null || d.optString("device_id").isEmpty() ? "none" : d.optString("device_gubun", "Android");
    }

    /** Recipient picker of staff and professors: their classes, or their department when they teach none. */
    static JSONObject psuserget(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("user_id"));
        if (u == null) return StandIn.psStatus("401", "NoUser");
        JSONArray list = new JSONArray();
        List<Group> cls = classes(st, u.optString("id"));
        for (Group g : cls) {
            JSONObject sec = g.sec;
            JSONArray info = new JSONArray();
            for (JSONObject s : g.students) info.put(obj("name", s.optString("name"), "id", s.optString("id"), "ps_gubun", psGubun(st, s)));
            list.put(obj("sugang_nm", sec.optString("sugang_name"), "bunban", sec.optString("sugang_class"),
                    "sugang_cd", sec.optString("sugang_code"), "sugangsaeng_Info", info));
        }
        if (cls.isEmpty()) {
            JSONArray info = new JSONArray();
            for (JSONObject s : colleagues(st, u)) info.put(obj("name", s.optString("name"), "id", s.optString("id"), "ps_gubun", psGubun(st, s)));
            list.put(obj("sugang_nm", u.optString("dept"), "bunban", "", "sugang_cd", u.optString("dept_code"), "sugangsaeng_Info", info));
        }
        return StandIn.ps200("resultList", list);
    }

    /** Recipient picker of a survey: the user's classes and the user's department. */
    static JSONObject researchuserget(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("user_id"));
        if (u == null) return StandIn.psStatus("401", "NoUser");
        JSONArray sugang = new JSONArray();
        for (Group g : classes(st, u.optString("id"))) {
            JSONObject sec = g.sec;
            JSONArray info = new JSONArray();
            for (JSONObject s : g.students) info.put(obj("name", s.optString("name"), "id", s.optString("id")));
            sugang.put(obj("sugang_nm", sec.optString("sugang_name"), "sugang_cd", sec.optString("sugang_code"), "sugangsaeng_Info", info));
        }
        JSONArray info = new JSONArray();
        for (JSONObject s : colleagues(st, u)) info.put(obj("name", s.optString("name"), "id", s.optString("id")));
        JSONArray sosok = new JSONArray().put(obj("sosok_nm", u.optString("dept"), "sosok_cd", u.optString("dept_code"), "userInfo", info));
        return StandIn.ps200("resultMap", obj("sugang_user", sugang, "sosok_user", sosok));
    }

    /**
     * Notifications received by the session user. GNotice stores notice_message / notice_etc_1 through URLEncoder
     * and shows them through URLDecoder, so the plain text is sent as stored.
     */
    static JSONObject noticeReceiverList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject n : Store.all(r.store.list("gnotice_notifications"), "receiver_id", r.userId)) {
            list.put(Store.pick(n, "notice_num", "notice_kind", "sender_id", "sender_name", "receiver_id", "notice_message", "notice_etc_1"));
        }
        return StandIn.ok("rollbook", list);
    }
}
