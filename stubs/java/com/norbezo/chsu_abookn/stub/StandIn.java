package com.norbezo.chsu_abookn.stub;

import com.norbezo.chsu_abookn.Kisa_seed_cbc_Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's five servers in one process on 127.0.0.1:
 * /main/ (MAIN, form field key|stuchk|mqf, cookie session), /ps/ and /research/ (field param),
 * /sangdam/ (field en_key), /roll/ (every field encrypted).
 * Requests and responses use the app's Kisa_seed_cbc_Util; the response body is the ciphertext only, always HTTP 200.
 * Endpoints live in area classes (static register(StandIn)) listed in {@link #registerAreas()}.
 */
public class StandIn {

    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    public static final String MAIN = "main", PS = "ps", RESEARCH = "research", SANGDAM = "sangdam", ROLL = "roll";
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String DEFAULT_SEED = "stubs/seed.json";

    private static final class Route {
        final Handler handler;
        final boolean session;

        Route(Handler handler, boolean session) {
            this.handler = handler;
            this.session = session;
        }
    }

    public final Store store;
    /** Every request served, as "base/path" (e.g. "main/rb_login.php"), in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Prints every request and response to stderr (also -Dstandin.verbose=true). */
    public volatile boolean verbose = Boolean.getBoolean("standin.verbose");

    private final Map<String, Map<String, Route>> routes = new HashMap<>();
    private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ToIntFunction<String>> badges = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** Areas of endpoints: one line per area class. */
    private void registerAreas() {
        LoginApi.register(this);
        DeviceApi.register(this);
        SugangApi.register(this);
        SangdamApi.register(this);
        TimetableApi.register(this);
        ChatApi.register(this);
        DetailApi.register(this);
        StudentApi.register(this);
        ProfessorApi.register(this);
        NoticeApi.register(this);
        ResearchApi.register(this);
    }

    public StandIn(int port) throws IOException {
        this(port, new Store(DEFAULT_SEED));
    }

    public StandIn(int port, String seedPath) throws IOException {
        this(port, new Store(seedPath));
    }

    public StandIn(int port, Store store) throws IOException {
        this.store = store;
        for (String b : new String[]{MAIN, PS, RESEARCH, SANGDAM, ROLL}) routes.put(b, new HashMap<>());
        registerAreas();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    public StandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of one server, with the trailing slash, e.g. url(MAIN) = "http://127.0.0.1:8765/main/". */
    public String url(String base) {
        return "http://127.0.0.1:" + port() + "/" + base + "/";
    }

    // ---------------------------------------------------------------- registration

    /** MAIN endpoint that needs a session: without a valid session cookie it answers {"xidedu":{"xmsg":"NoLogin"}}. */
    public void main(String path, Handler h) {
        routes.get(MAIN).put(path, new Route(h, true));
    }

    /** MAIN endpoint that works without a session (r.user is still set when a valid cookie is sent). */
    public void mainOpen(String path, Handler h) {
        routes.get(MAIN).put(path, new Route(h, false));
    }

    public void ps(String path, Handler h) {
        routes.get(PS).put(path, new Route(h, false));
    }

    public void research(String path, Handler h) {
        routes.get(RESEARCH).put(path, new Route(h, false));
    }

    public void sangdam(String path, Handler h) {
        routes.get(SANGDAM).put(path, new Route(h, false));
    }

    public void roll(String path, Handler h) {
        routes.get(ROLL).put(path, new Route(h, false));
    }

    /** Badge counter for RESEARCH alogin (name = lecture, research, quiz or ps): userId -> count. Unregistered = 0. */
    public void badge(String name, ToIntFunction<String> counter) {
        badges.put(name, counter);
    }

    public int badgeCount(String name, String userId) {
        ToIntFunction<String> c = badges.get(name);
        return c == null ? 0 : c.applyAsInt(userId);
    }

    // ---------------------------------------------------------------- sessions

    public String newSession(String userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02X", x));
        sessions.put(sid.toString(), userId);
        return sid.toString();
    }

    /** The server forgets every session: the next MAIN call that needs one answers NoLogin. */
    public void forgetSessions() {
        sessions.clear();
    }

    public String sessionUser(String sid) {
        return sid == null ? null : sessions.get(sid);
    }

    // ---------------------------------------------------------------- responses

    /** {"xidedu":{"xmsg":"Ok"}, k1:v1, ...} */
    public static JSONObject ok(Object... kv) {
        JSONObject o = Store.obj(kv);
        Store.put(o, "xidedu", Store.obj("xmsg", "Ok"));
        return o;
    }

    /** {"xidedu":{"xmsg":msg}} */
    public static JSONObject xmsg(String msg) {
        return Store.obj("xidedu", Store.obj("xmsg", msg));
    }

    /** {"xidps":{"status":"200", k1:v1, ...}} */
    public static JSONObject ps200(Object... kv) {
        JSONObject o = Store.obj(kv);
        Store.put(o, "status", "200");
        return Store.obj("xidps", o);
    }

    /** {"xidps":{"status":status, "message":message}} */
    public static JSONObject psStatus(String status, String message) {
        return Store.obj("xidps", Store.obj("status", status, "message", message));
    }

    /** {"base":{"xmsg":"Ok"}, "result":{k1:v1, ...}} */
    public static JSONObject sangdamOk(Object... kv) {
        return Store.obj("base", Store.obj("xmsg", "Ok"), "result", Store.obj(kv));
    }

    /** The failure envelope of a base (bad payload, no handler, handler error). */
    static JSONObject failure(String base, String msg) {
        if (PS.equals(base) || RESEARCH.equals(base)) return psStatus("500", msg);
        if (SANGDAM.equals(base)) return Store.obj("base", Store.obj("xmsg", msg), "result", new JSONObject());
        return xmsg(msg);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        if (servePage(ex)) return;
        JSONObject resp;
        List<String> cookies = Collections.emptyList();
        String base = "";
        try {
            String p = ex.getRequestURI().getRawPath();
            if (p.startsWith("/")) p = p.substring(1);
            int slash = p.indexOf('/');
            base = slash < 0 ? p : p.substring(0, slash);
            String path = slash < 0 ? "" : URLDecoder.decode(p.substring(slash + 1), "UTF-8");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                Req r = handle(ex, base, path, body);
                resp = r.response;
                cookies = r.setCookies;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            resp = failure(base, "Error");
        }
        if (resp == null) resp = failure(base, "Error");
        for (String c : cookies) ex.getResponseHeaders().add("Set-Cookie", c);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        byte[] out = Kisa_seed_cbc_Util.getEncryptCipherText(resp.toString()).getBytes(StandardCharsets.US_ASCII);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Plain GET pages: the help page (helpurl, with the anchors the app opens) and each user's photo (imageurl/<id>.jpg). */
    private boolean servePage(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        byte[] out = null;
        String type = "text/html; charset=UTF-8";
        if (p.equals("/help/")) {
            out = ("<html><body><h1>도움말</h1><h2 id=\"menu1\">출석체크</h2><p>수업 시간에 출석체크 화면에서 출석합니다.</p>"
                    + "<h2 id=\"menu31\">블루투스</h2><p>설정에서 근처 기기 권한을 허용하고 블루투스를 켜 주세요.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (p.startsWith("/image/") && p.endsWith(".jpg")) {
            synchronized (store) {
                if (store.user(p.substring(7, p.length() - 4)) == null) {
                    out = new byte[0];
                } else {
                    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                    // a plain photo: one colour per user, so the photos in a list tell people apart
                    BufferedImage photo = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
                    Graphics g = photo.getGraphics();
                    g.setColor(Color.getHSBColor((p.hashCode() & 0xff) / 255f, .45f, .85f));
                    g.fillRect(0, 0, 60, 80);
                    ImageIO.write(photo, "jpg", jpg);
                    out = jpg.toByteArray();
                    type = "image/jpeg";
                }
            }
        } else {
            return false;
        }
        calls.add(p.substring(1));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /** Runs one request (under the store lock); the answer is left in r.response. */
    private Req handle(HttpExchange ex, String base, String path, byte[] body) throws Exception {
        calls.add(base + "/" + path);
        Map<String, Route> table = routes.get(base);
        String route = path;
        Route rt = table == null ? null : table.get(path);
        if (rt == null && table != null && MAIN.equals(base) && path.startsWith("season_")) {
            route = path.substring("season_".length());
            rt = table.get(route);
        }
        Req r = new Req(this, base, path, route, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Content-Type"), body);
        r.parseForm(ex.getRequestURI().getRawQuery());
        if (rt == null) {
            System.err.println("[stand-in] no handler for " + base + "/" + path);
            r.response = failure(base, "NoPage");
            return r;
        }
        String payloadField = null;
        if (MAIN.equals(base)) {
            for (String f : new String[]{"key", "stuchk", "mqf"}) {
                if (r.raw.containsKey(f)) {
                    payloadField = f;
                    break;
                }
            }
        } else if (PS.equals(base) || RESEARCH.equals(base)) {
            payloadField = r.raw.containsKey("param") ? "param" : null;
        } else if (SANGDAM.equals(base)) {
            payloadField = r.raw.containsKey("en_key") ? "en_key" : null;
        } else if (ROLL.equals(base)) {
            for (Map.Entry<String, String> e : r.raw.entrySet()) r.form.put(e.getKey(), Req.decrypt(e.getValue()));
        }
        if (payloadField != null) {
            String plain = r.dec(payloadField);
            try {
                r.json = new JSONObject(plain);
            } catch (Exception e) {
                System.err.println("[stand-in] " + base + "/" + path + ": field " + payloadField + " is not encrypted JSON: " + plain);
                r.response = failure(base, "Error");
                return r;
            }
        }
        if (MAIN.equals(base)) {
            String uid = sessionUser(sessionId(ex.getRequestHeaders().get("Cookie")));
            if (uid != null) {
                r.userId = uid;
                r.user = store.user(uid);
                if (r.user == null) r.userId = null;
            }
            if (rt.session && r.user == null) {
                r.response = xmsg("NoLogin");
                log(r);
                return r;
            }
        }
        try {
            r.response = rt.handler.handle(r);
        } catch (Exception e) {
            System.err.println("[stand-in] " + base + "/" + path + " failed:");
            e.printStackTrace();
            r.response = failure(base, "Error");
        }
        log(r);
        return r;
    }

    private void log(Req r) {
        if (verbose) {
            System.err.println("[stand-in] " + r.base + "/" + r.path + (r.userId != null ? " (" + r.userId + ")" : "")
                    + " " + (r.json.length() > 0 ? r.json : r.form) + "\n        -> " + r.response);
        }
    }

    private String sessionId(List<String> cookieHeaders) {
        if (cookieHeaders == null) return null;
        String found = null;
        for (String h : cookieHeaders) {
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(SESSION_COOKIE)) {
                    String sid = c.substring(eq + 1).trim();
                    if (sessions.containsKey(sid)) return sid;
                    found = sid;
                }
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- manual start

    /** Manual start: args [port (default 8765; 0 = any free)] [seed path (default stubs/seed.json)]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        StandIn s = new StandIn(port, seed);
        s.verbose = true;
        s.start();
        System.out.println("stand-in servers on 127.0.0.1:" + s.port() + " (seed " + seed + ")");
        for (String b : new String[]{MAIN, PS, RESEARCH, SANGDAM, ROLL}) System.out.println("  " + b + ": " + s.url(b));
        Thread.currentThread().join();
    }
}
