package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory data of the stand-in servers, shared by all areas.
 * {@link #data} is the seed file as loaded (plus the values derived at load time);
 * areas keep their own collections in it through {@link #list(String)} / {@link #map(String)}.
 * All values are strings, as the client reads everything with getString().
 * The server runs one request at a time while holding this object's monitor;
 * tests that read or change the data while the client runs should synchronize on it too.
 */
public class Store {

    public static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    public final JSONObject data;
    /** Server clock (serverinputtime, timestamps). Replace it in tests to move the server's time. */
    public volatile Clock clock;

    public Store(String seedPath) {
        this(readFile(seedPath), Clock.systemDefaultZone());
    }

    public Store(JSONObject seed, Clock clock) {
        this.data = seed;
        this.clock = clock;
        derive();
    }

    public static JSONObject readFile(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read seed " + Paths.get(path).toAbsolutePath() + ": " + e, e);
        }
    }

    public LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    public LocalDate today() {
        return LocalDate.now(clock);
    }

    /** Weekday as the client numbers it: "1" = Monday .. "7" = Sunday. */
    public static String weekday(LocalDate d) {
        return String.valueOf(d.getDayOfWeek().getValue());
    }

    public static String ymd(LocalDate d) {
        return d.format(YMD);
    }

    // ---------------------------------------------------------------- load-time derivations

    /** Fills what the seed leaves to "today": the semester, its edit window, section codes and dates. */
    private void derive() {
        JSONObject sem = map("semester");
        LocalDate today = today();
        if (!sem.has("sugang_semester_num")) {
            int m = today.getMonthValue();
            int year = m <= 2 ? today.getYear() - 1 : today.getYear();
            String term = (m >= 3 && m <= 8) ? "10" : "20";
            put(sem, "sugang_year", String.valueOf(year));
            put(sem, "sugang_semester", term);
            put(sem, "sugang_semester_num", year + term);
        }
        if (!sem.has("startdate")) {
            int before = Integer.parseInt(sem.optString("weeks_before_today", "6"));
            int weeks = Integer.parseInt(sem.optString("weeks", "15"));
            LocalDate start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(before);
            put(sem, "startdate", ymd(start));
            put(sem, "enddate", ymd(start.plusWeeks(weeks).minusDays(1)));
        }
        if (!sem.has("currentModifyDateDBList")) {
            LocalDate end = LocalDate.parse(sem.optString("enddate"), YMD);
            int after = Integer.parseInt(sem.optString("edit_days_after_end", "14"));
            put(sem, "currentModifyDateDBList", new JSONArray().put(obj(
                    "sugang_semester_num", sem.optString("sugang_semester_num"),
                    "current_modify_date_num", "1",
                    "modify_start_date", sem.optString("startdate"),
                    "modify_end_date", ymd(end.plusDays(after)),
                    "modify_sugang_start_date", sem.optString("startdate"),
                    "modify_sugang_end_date", sem.optString("enddate"))));
        }
        for (JSONObject s : each(list("sections"))) {
            if ("today".equals(s.optString("sugang_week"))) put(s, "sugang_week", weekday(today));
            if (!s.has("sugang_year")) put(s, "sugang_year", sem.optString("sugang_year"));
            if (!s.has("sugang_semester")) put(s, "sugang_semester", sem.optString("sugang_semester"));
            if (!s.has("sugang_semester_num")) put(s, "sugang_semester_num", s.optString("sugang_year") + s.optString("sugang_semester"));
            if (!s.has("sugang_code")) {
                // 7 parts, as the app reads them: [2] the class number, the last one the period (dropped for the group code)
                put(s, "sugang_code", s.optString("sugang_year") + "-" + s.optString("sugang_semester") + "-"
                        + s.optString("sugang_class") + "-" + s.optString("sugang_sub_code") + "-"
                        + s.optString("sugang_department_code") + "-" + s.optString("sugang_week") + "-" + s.optString("sugang_starttime"));
            }
            if (!s.has("sugang_startdate")) put(s, "sugang_startdate", sem.optString("startdate"));
            if (!s.has("sugang_enddate")) put(s, "sugang_enddate", sem.optString("enddate"));
        }
        Attend.generate(this);
    }

    // ---------------------------------------------------------------- generic collections

    /** Top-level array {@code name} of {@link #data}, created empty if absent. */
    public JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(data, name, a);
        }
        return a;
    }

    /** Top-level object {@code name} of {@link #data}, created empty if absent. */
    public JSONObject map(String name) {
        JSONObject o = data.optJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            put(data, name, o);
        }
        return o;
    }

    /** Next value of the named counter (kept in data.counters), starting at {@code first}. */
    public synchronized String nextId(String counter, long first) {
        JSONObject c = map("counters");
        long n = c.has(counter) ? Long.parseLong(c.optString(counter)) + 1 : first;
        put(c, counter, String.valueOf(n));
        return String.valueOf(n);
    }

    // ---------------------------------------------------------------- users, semester, sections, enrolments, devices

    public JSONObject semester() {
        return map("semester");
    }

    public String androidVersion() {
        return data.optString("android_version", "1.0");
    }

    public JSONObject user(String id) {
        return find(list("users"), "id", id);
    }

    public JSONObject section(String sugangInfoNum) {
        return find(list("sections"), "sugang_info_num", sugangInfoNum);
    }

    public JSONObject sectionByCode(String sugangCode) {
        return find(list("sections"), "sugang_code", sugangCode);
    }

    public List<JSONObject> sectionsTaughtBy(String professorId) {
        return all(list("sections"), "professor_id", professorId);
    }

    /** Sections the student is enrolled in (enrolment is_interlock "1"), in seed order. */
    public List<JSONObject> sectionsOf(String studentId) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : each(list("sections"))) {
            JSONObject e = enrolment(s.optString("sugang_info_num"), studentId);
            if (e != null && "1".equals(e.optString("is_interlock"))) r.add(s);
        }
        return r;
    }

    public JSONObject enrolment(String sugangInfoNum, String studentId) {
        for (JSONObject e : each(list("enrolments"))) {
            if (e.optString("sugang_info_num").equals(sugangInfoNum) && e.optString("student_id").equals(studentId)) return e;
        }
        return null;
    }

    /** Users enrolled (is_interlock "1") in the section, in enrolment order. */
    public List<JSONObject> studentsOf(String sugangInfoNum) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject e : each(list("enrolments"))) {
            if (e.optString("sugang_info_num").equals(sugangInfoNum) && "1".equals(e.optString("is_interlock"))) {
                JSONObject u = user(e.optString("student_id"));
                if (u != null) r.add(u);
            }
        }
        return r;
    }

    public String professorName(JSONObject section) {
        JSONObject p = user(section.optString("professor_id"));
        return p == null ? "" : p.optString("name");
    }

    /** The user's device row (devices[], one per user: muser_id, muser_num, device_id, device_gubun, mac_id, mac_name, receive) or null. */
    public JSONObject device(String userId) {
        return find(list("devices"), "muser_id", userId);
    }

    // ---------------------------------------------------------------- JSON helpers

    public static List<JSONObject> each(JSONArray a) {
        List<JSONObject> r = new ArrayList<>();
        if (a == null) return r;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) r.add(o);
        }
        return r;
    }

    public static JSONObject find(JSONArray a, String key, String value) {
        for (JSONObject o : each(a)) {
            if (o.has(key) && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    public static List<JSONObject> all(JSONArray a, String key, String value) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : each(a)) {
            if (o.has(key) && o.optString(key).equals(value)) r.add(o);
        }
        return r;
    }

    /** {@code obj("k1", v1, "k2", v2, ...)} */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** Copy of the given keys of {@code from} (missing ones as ""), all as strings. */
    public static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) put(o, k, from.optString(k, ""));
        return o;
    }

    public static JSONArray arr(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        return a;
    }

    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<String> keys(JSONObject o) {
        List<String> r = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) r.add(it.next());
        return r;
    }
}
