package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.format.DateTimeFormatter;

import static com.norbezo.chsu_abookn.stub.Store.obj;

/**
 * Chat (ChatingActivity): rb_post.php and rb_ps_list.php on the ROLL address (= the MAIN prefix), no session,
 * every form field ShinCrypt(= kisa) encrypted; identity from duser_id / duser_pw. Data: chat_messages.
 */
public class ChatApi {

    public static void register(StandIn s) {
        s.mainOpen("rb_post.php", ChatApi::post);
        s.mainOpen("rb_ps_list.php", ChatApi::list);
    }

    static JSONObject caller(Req r) {
        JSONObject u = r.store.user(r.dec("duser_id"));
        return u != null && LoginApi.passwordMatches(u, r.dec("duser_pw")) ? u : null;
    }

    /** Stores the message duser_ne once for each of the dsu recipients id0, id1, ... */
    static JSONObject post(Req r) {
        JSONObject u = caller(r);
        if (u == null) return StandIn.xmsg("NoLogin");
        int n = Integer.parseInt(r.dec("dsu").isEmpty() ? "0" : r.dec("dsu"));
        String time = r.store.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; i < n; i++) {
            r.store.list("chat_messages").put(obj("num", r.store.nextId("chat_message", 1), "writer", u.optString("id"),
                    "writer_name", r.dec("duser_nm"), "to", r.dec("id" + i), "contents", r.dec("duser_ne"), "time", time));
        }
        return StandIn.ok();
    }

    /** The conversation between the caller and duserid, oldest first. */
    static JSONObject list(Req r) {
        String peer = r.dec("duserid");
        JSONObject u = caller(r);
        if (u == null) return obj("xidedu", obj("xmsg", "NoLogin", "duserid", peer, "mcount", "0"));
        String me = u.optString("id");
        JSONArray a = new JSONArray();
        for (JSONObject m : Store.each(r.store.list("chat_messages"))) {
            String w = m.optString("writer"), t = m.optString("to");
            if ((w.equals(me) && t.equals(peer)) || (w.equals(peer) && t.equals(me))) {
                a.put(obj("NOITCE_WRITEUSER", w, "NOTICE_WRITENAME", m.optString("writer_name"), "NOTICE_CONTENTS", m.optString("contents"),
                        "NOTICE_WRITETIME", m.optString("time"), "NOTICE_NUM", m.optString("num")));
            }
        }
        return obj("xidedu", obj("xmsg", "Ok", "duserid", peer, "mcount", String.valueOf(a.length())), "xpslist", a);
    }
}
