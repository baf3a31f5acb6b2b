package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/** Login, device, clock: MAIN rb_login.php and serverinputtime; RESEARCH alogin. */
public class LoginApi {

    public static void register(StandIn s) {
        s.mainOpen("rb_login.php", LoginApi::rbLogin);
        s.mainOpen("serverinputtime", LoginApi::serverInputTime);
        s.research("alogin", LoginApi::alogin);
    }

    /** The client sends the password through URLEncoder. */
    static boolean passwordMatches(JSONObject user, String sentPw) {
        try {
            return user.optString("pw").equals(URLDecoder.decode(sentPw, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    static JSONObject rbLogin(Req r) {
        Store st = r.store;
        JSONObject u = st.user(r.s("duser_id"));
        if (u == null) return StandIn.xmsg("NoUser");
        if (!passwordMatches(u, r.s("duser_pw"))) return StandIn.xmsg("NoIdPass");

        JSONObject sang = semesterInfo(st);
        if ("1".equals(u.optString("ps_only"))) {
            // known only to the PS/notice system: no MAIN session, no MAIN data
            return obj("xidedu", obj("xmsg", "PsOk"), "rollbooksang", sang, "rollbook", new JSONArray());
        }

        JSONObject dev = saveDevice(st, u, r.json);
        r.startSession(u.optString("id"));

        // season sections (section flag season "1") go to seasonSugangInfoList, or ...ForProAndStu when a professor is enrolled in them
        List<JSONObject> rows = new ArrayList<>(), season = new ArrayList<>(), seasonEnrolled = new ArrayList<>();
        String role = u.optString("role");
        List<JSONObject> sections = "교수".equals(role) ? st.sectionsTaughtBy(u.optString("id"))
                : "직원".equals(role) ? new ArrayList<>() : st.sectionsOf(u.optString("id"));
        List<JSONObject> enrolled = "교수".equals(role) ? st.sectionsOf(u.optString("id")) : new ArrayList<>();
        for (JSONObject sec : sections) ("1".equals(sec.optString("season")) ? season : rows).add(sectionRow(st, sec));
        for (JSONObject sec : enrolled) if ("1".equals(sec.optString("season"))) seasonEnrolled.add(sectionRow(st, sec));
        JSONObject xuser = obj(
                "USER_ID", u.optString("id"),
                "USER_NM", u.optString("name"),
                "CLSF1_NM", role,
                "DEPT_NM", u.optString("dept"),
                "android_version", st.androidVersion(),
                "device_Info", obj("mac_id", dev.optString("mac_id"), "muser_num", dev.optString("muser_num")));
        return StandIn.ok("xuser", xuser, "rollbooksang", sang, "rollbook", Store.arr(rows),
                "seasonSugangInfoList", Store.arr(season), "seasonSugangInfoListForProAndStu", Store.arr(seasonEnrolled));
    }

    static JSONObject sectionRow(Store st, JSONObject sec) {
        JSONObject row = Store.pick(sec, "sugang_info_num", "sugang_code", "sugang_name", "professor_id",
                "class_room", "sugang_week", "sugang_starttime", "sugang_endtime", "sugang_startdate",
                "sugang_enddate", "sugang_class", "is_complete");
        put(row, "professor_name", st.professorName(sec));
        return row;
    }

    /** rollbooksang of the login answer: current semester, its edit windows, the app version. */
    static JSONObject semesterInfo(Store st) {
        JSONObject sem = st.semester();
        return obj(
                "sugang_year", sem.optString("sugang_year"),
                "sugang_semester", sem.optString("sugang_semester"),
                "sugang_semester_num", sem.optString("sugang_semester_num"),
                "currentModifyDateDBList", sem.optJSONArray("currentModifyDateDBList") == null ? new JSONArray() : sem.optJSONArray("currentModifyDateDBList"),
                "android_version", st.androidVersion());
    }

    static boolean unknownMac(String mac) {
        return mac.isEmpty() || mac.equals("Android") || mac.equals("iPhone") || mac.equals("02:00:00:00:00:00")
                || mac.equals("-1") || mac.equals("0");
    }

    /**
     * Upserts the user's device row from the login request. A real Bluetooth MAC replaces the stored one;
     * a placeholder ("Android", 02:00:..) keeps a MAC learnt earlier, which device_Info hands back to the client.
     */
    static JSONObject saveDevice(Store st, JSONObject u, JSONObject req) {
        String uid = u.optString("id");
        JSONObject d = st.device(uid);
        if (d == null) {
            d = obj("muser_id", uid, "muser_num", u.optString("muser_num"), "mac_id", "Android");
            st.list("devices").put(d);
        }
        put(d, "device_id", req.optString("device_id", ""));
        put(d, "device_gubun", req.optString("device_gubun", ""));
        put(d, "mac_name", req.optString("mac_name", ""));
        put(d, "receive", req.optString("receive", ""));
        String mac = req.optString("mac_id", "");
        if (!unknownMac(mac) || unknownMac(d.optString("mac_id"))) put(d, "mac_id", mac.isEmpty() ? "Android" : mac);
        return d;
    }

    static JSONObject serverInputTime(Req r) {
        return obj("xidedu", obj("xmsg", "Ok", "mcount", r.store.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))));
    }

    /** RESEARCH alogin: identity for the PS/research family plus the badge counts. */
    static JSONObject alogin(Req r) {
        JSONObject u = r.store.user(r.s("user_id"));
        if (u == null || !passwordMatches(u, r.s("user_pass"))) return StandIn.psStatus("401", "NoIdPass");
        String uid = u.optString("id");
        JSONObject badges = obj(
                "lecture", String.valueOf(r.server.badgeCount("lecture", uid)),
                "research", String.valueOf(r.server.badgeCount("research", uid)),
                "quiz", String.valueOf(r.server.badgeCount("quiz", uid)),
                "ps", String.valueOf(r.server.badgeCount("ps", uid)));
        return StandIn.ps200(
                "resultObject", obj("name", u.optString("name"), "sosok_nm", u.optString("dept"),
                        "user_gubun", u.optString("role"), "jwaseok", u.optString("jwaseok")),
                "resultList", new JSONArray().put(badges));
    }
}
