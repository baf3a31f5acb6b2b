package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * Settings and diagnostics: device re-registration (modifydeviceinfo), the admin device diagnostics of testchsangstu
 * (appadmin_*, staff only), the inquiry log (log/applog.php) and the log-file upload (log/attachfile_upload.php).
 * Uses devices[] (written by LoginApi at login). Stored: device_pushes[] {muser_id, device_id, time, result},
 * app_logs[] {hname, hid, hlog, time}, log_files[] {id, file_name, content, time}.
 */
public class DeviceApi {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static void register(StandIn s) {
        s.main("modifydeviceinfo", DeviceApi::modifyDeviceInfo);
        s.main("appadmin_find_device_info", DeviceApi::findDeviceInfo);
        s.main("appadmin_send_push_student", DeviceApi::sendPushStudent);
        s.main("appadmin_result_push_student", DeviceApi::resultPushStudent);
        s.main("appadmin_remove_device_info", DeviceApi::removeDeviceInfo);
        s.mainOpen("log/applog.php", DeviceApi::appLog);
        s.mainOpen("log/attachfile_upload.php", DeviceApi::uploadLog);
    }

    /** Re-registers the cookie user's device with what the phone sends now (same rules as at login). */
    static JSONObject modifyDeviceInfo(Req r) {
        if (!r.userId.equals(r.s("duser_id"))) return StandIn.xmsg("NoUser");
        if (!LoginApi.passwordMatches(r.user, r.s("duser_pw"))) return StandIn.xmsg("NoIdPass");
        LoginApi.saveDevice(r.store, r.user, r.json);
        return StandIn.xmsg("Ok");
    }

    static boolean staff(Req r) {
        return "직원".equals(r.user.optString("role"));
    }

    static JSONObject deviceRow(Store st, JSONObject d) {
        JSONObject row = Store.pick(d, "muser_id", "device_id", "device_gubun", "receive", "mac_id", "mac_name");
        JSONObject u = st.user(d.optString("muser_id"));
        put(row, "sugang_student_name", u == null ? "" : u.optString("name"));
        // the phone sends receive as "version-model-release"; the client reads it back as a number
        String v = d.optString("receive").split("-")[0];
        put(row, "receive", v.isEmpty() ? "0" : v);
        return row;
    }

    /** The user's devices, and every user whose device carries one of the same real Bluetooth MACs (himself included). */
    static JSONObject findDeviceInfo(Req r) {
        if (!staff(r)) return StandIn.xmsg("NoAuth");
        Store st = r.store;
        String uid = r.s("duser_id");
        List<JSONObject> mine = Store.all(st.list("devices"), "muser_id", uid);
        List<JSONObject> devices = new ArrayList<>();
        List<String> same = new ArrayList<>();
        for (JSONObject d : mine) {
            devices.add(deviceRow(st, d));
            if (!same.contains(uid)) same.add(uid);
            if (LoginApi.unknownMac(d.optString("mac_id"))) continue;
            for (JSONObject o : Store.all(st.list("devices"), "mac_id", d.optString("mac_id"))) {
                if (!same.contains(o.optString("muser_id"))) same.add(o.optString("muser_id"));
            }
        }
        JSONArray macs = new JSONArray();
        for (String id : same) macs.put(obj("muser_id", id));
        return obj("xidedu", obj("xmsg", "Ok", "result", obj("deviceList", Store.arr(devices), "macList", macs)));
    }

    /** Records a check push to the student's device; answers the device row ("null" fields when he has none). */
    static JSONObject sendPushStudent(Req r) {
        if (!staff(r)) return StandIn.xmsg("NoAuth");
        Store st = r.store;
        String uid = r.s("duser_id");
        JSONObject d = st.device(uid);
        JSONObject row;
        if (d == null) {
            JSONObject u = st.user(uid);
            row = obj("muser_id", uid, "device_id", "null", "device_gubun", "null", "receive", "null", "mac_id", "null",
                    "mac_name", "null", "sugang_student_name", u == null ? "" : u.optString("name"));
        } else {
            row = deviceRow(st, d);
            st.list("device_pushes").put(obj("muser_id", uid, "device_id", d.optString("device_id"),
                    "time", st.now().format(STAMP), "result", ""));
        }
        return obj("xidedu", obj("xmsg", "Ok", "result", row));
    }

    /** The admin's phone found the student's device: marks his latest push as answered. */
    static JSONObject resultPushStudent(Req r) {
        if (!staff(r)) return StandIn.xmsg("NoAuth");
        Store st = r.store;
        List<JSONObject> pushes = Store.all(st.list("device_pushes"), "muser_id", r.s("duser_id"));
        if (pushes.isEmpty()) return StandIn.xmsg("NoData");
        put(pushes.get(pushes.size() - 1), "result", st.now().format(STAMP));
        return StandIn.xmsg("Ok");
    }

    /** Deletes the device rows of the listed users (they register again at their next login). */
    static JSONObject removeDeviceInfo(Req r) {
        if (!staff(r)) return StandIn.xmsg("NoAuth");
        JSONArray ids = r.json.optJSONArray("dridList");
        JSONArray devices = r.store.list("devices");
        for (int i = devices.length() - 1; i >= 0 && ids != null; i--) {
            String id = devices.optJSONObject(i).optString("muser_id");
            for (int j = 0; j < ids.length(); j++) {
                if (id.equals(ids.optString(j))) {
                    devices.remove(i);
                    break;
                }
            }
        }
        return StandIn.xmsg("Ok");
    }

    /** MyOption's inquiry (plain form hname, hid, hlog). */
    static JSONObject appLog(Req r) {
        r.store.list("app_logs").put(obj("hname", r.form.getOrDefault("hname", ""), "hid", r.form.getOrDefault("hid", ""),
                "hlog", r.form.getOrDefault("hlog", ""), "time", r.store.now().format(STAMP)));
        return StandIn.xmsg("Ok");
    }

    /** MyOption2's log upload (multipart: id, file). */
    static JSONObject uploadLog(Req r) {
        byte[] f = r.files.get("file");
        if (f == null) return StandIn.xmsg("NoFile");
        r.store.list("log_files").put(obj("id", r.form.getOrDefault("id", ""), "file_name", r.fileNames.get("file"),
                "content", new String(f, StandardCharsets.UTF_8), "time", r.store.now().format(STAMP)));
        return StandIn.xmsg("Ok");
    }
}
