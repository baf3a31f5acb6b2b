package com.norbezo.chsu_abookn.stub;

import com.norbezo.chsu_abookn.Kisa_seed_cbc_Util;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request as a handler sees it. */
public class Req {
    /** "main", "ps", "research", "sangdam" or "roll". */
    public final String base;
    /** Path after the base prefix as requested, e.g. "season_classtime" or "e_d_new/muser_num_list". */
    public final String path;
    /** The path the handler was registered under (path without "season_" when the alias was used). */
    public final String route;
    public final String method;
    public final String contentType;
    public final byte[] body;
    /** Form fields as sent (urlencoded body, query string, or the text parts of a multipart body). On ROLL: decrypted per field. */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Raw form fields exactly as sent (differs from {@link #form} only on ROLL). */
    public final Map<String, String> raw = new LinkedHashMap<>();
    /** File parts of a multipart body: field name -> bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** File parts of a multipart body: field name -> file name. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    /**
     * Decrypted JSON payload: MAIN field key / stuchk / mqf (first present), PS and RESEARCH field param
     * (the whole {"xidps":{...}}; see {@link #xidps()}), SANGDAM field en_key. Empty object when none was sent.
     */
    public JSONObject json = new JSONObject();
    /** MAIN: the user of the session cookie, or null (then userId is null too). */
    public JSONObject user;
    public String userId;
    public final StandIn server;
    public final Store store;

    final List<String> setCookies = new ArrayList<>();
    JSONObject response;

    Req(StandIn server, String base, String path, String route, String method, String contentType, byte[] body) {
        this.server = server;
        this.store = server.store;
        this.base = base;
        this.path = path;
        this.route = route;
        this.method = method;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
    }

    /** True when called as season_X. */
    public boolean season() {
        return path.startsWith("season_");
    }

    /** PS/RESEARCH payload {"xidps":{...}} inner object (empty when absent). */
    public JSONObject xidps() {
        JSONObject o = json.optJSONObject("xidps");
        return o == null ? new JSONObject() : o;
    }

    /** String value of the payload (PS/RESEARCH: inside xidps), "" when missing. */
    public String s(String key) {
        JSONObject o = json.has("xidps") ? xidps() : json;
        return o.optString(key, "");
    }

    /** Decrypts a form field with the app's cipher ("" when absent or not decryptable). */
    public String dec(String field) {
        String v = raw.get(field);
        if (v == null) return "";
        return decrypt(v);
    }

    /** Starts a MAIN session for the user: sets the session cookie on this response. */
    public String startSession(String uid) {
        String sid = server.newSession(uid);
        setCookies.add(StandIn.SESSION_COOKIE + "=" + sid + "; Path=/");
        this.userId = uid;
        this.user = store.user(uid);
        return sid;
    }

    /** Fills raw/form (and files) from the query string and the body (urlencoded or multipart). */
    void parseForm(String rawQuery) throws UnsupportedEncodingException {
        urlencoded(rawQuery);
        String ct = contentType.toLowerCase();
        if (ct.startsWith("multipart/form-data")) {
            multipart();
        } else if (body.length > 0) {
            urlencoded(new String(body, StandardCharsets.UTF_8));
        }
        form.putAll(raw);
    }

    private void urlencoded(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            raw.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart() {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > end) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, end));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else {
                    raw.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String decrypt(String v) {
        try {
            return Kisa_seed_cbc_Util.getOriginalString3(v);
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return "";
        }
    }
}
