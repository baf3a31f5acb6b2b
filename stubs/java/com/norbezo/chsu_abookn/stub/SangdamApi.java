package com.norbezo.chsu_abookn.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import static com.norbezo.chsu_abookn.stub.Store.obj;
import static com.norbezo.chsu_abookn.stub.Store.put;

/**
 * SANGDAM (counselling) server, field en_key, answers {"base":{"xmsg"}, "result":{...}}.
 * Professors: pro_month (calendar + slot kinds), pro_main (a day's slots), pro_delete_single, and for the screens
 * SangdamProCreate / SangdamProSub2 pro_save_single (new slot) and pro_update_single (edit an unbooked slot).
 * Students: stu_my_sangdam (bookings + code tables), stu_check_time (free slots of a month), stu_save_sangdam (book:
 * takes a seat, JANYEOSUK - 1), stu_delete_sangdam (cancel: gives it back).
 * Seed key "sangdam": the code tables under their response names (p_SANGDAMGUBUN_CDList, p_SINCHEONGSANGTAE_CODEList,
 * p_SANGDAMKINDList, p_SANGDAMGUBUNDONGGIList, p_SANGDAMMOKJEOKList, p_SANGDAMCODEList, p_SANGDAMBUSEOList),
 * mentors {studentId: professorId}, slots[] {GYOSU_SABEON, day (days from the load date), SANGDAMSIGAN_FROM/TO (HHmm),
 * JUNGWON, SANGDAMYUHYEONG_CD, SANGDAMGUBUN_CD}.
 * Stored in the same key: slots[] {SEQ, GYOSU_SABEON, SANGDAM_ILJA (yyyyMMdd), SANGDAMSIGAN_FROM, SANGDAMSIGAN_TO,
 * JUNGWON, JANYEOSUK, SANGDAMYUHYEONG_CD, SANGDAMGUBUN_CD}; bookings[] (the p_SangDam_SinCheongList row plus SEQ).
 */
public class SangdamApi {

    static final String P = "en_p_hannam_sangdam_";
    static final String[] YOIL = {"일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일"};
    static final String[] CODE_TABLES = {"p_SINCHEONGSANGTAE_CODEList", "p_SANGDAMKINDList", "p_SANGDAMGUBUNDONGGIList",
            "p_SANGDAMMOKJEOKList", "p_SANGDAMCODEList", "p_SANGDAMBUSEOList"};

    public static void register(StandIn s) {
        Store st = s.store;
        LocalDate today = st.today();
        for (JSONObject slot : Store.each(arr(st, "slots"))) {
            if (!slot.has("SEQ")) put(slot, "SEQ", st.nextId("sangdam_slot", 1));
            if (!slot.has("SANGDAM_ILJA")) put(slot, "SANGDAM_ILJA", Store.ymd(today.plusDays(Long.parseLong(slot.optString("day", "0")))));
            if (!slot.has("JANYEOSUK")) put(slot, "JANYEOSUK", slot.optString("JUNGWON"));
        }
        s.sangdam(P + "pro_month", SangdamApi::proMonth);
        s.sangdam(P + "pro_main", SangdamApi::proMain);
        s.sangdam(P + "pro_delete_single", SangdamApi::proDeleteSingle);
        s.sangdam(P + "pro_save_single", SangdamApi::proSaveSingle);
        s.sangdam(P + "pro_update_single", SangdamApi::proUpdateSingle);
        s.sangdam(P + "stu_my_sangdam", SangdamApi::stuMySangdam);
        s.sangdam(P + "stu_check_time", SangdamApi::stuCheckTime);
        s.sangdam(P + "stu_save_sangdam", SangdamApi::stuSaveSangdam);
        s.sangdam(P + "stu_delete_sangdam", SangdamApi::stuDeleteSangdam);
    }

    static JSONArray arr(Store st, String name) {
        JSONObject m = st.map("sangdam");
        if (m.optJSONArray(name) == null) put(m, name, new JSONArray());
        return m.optJSONArray(name);
    }

    static JSONObject fail(String msg) {
        return obj("base", obj("xmsg", msg), "result", new JSONObject());
    }

    static LocalDate date(String ymd) {
        return LocalDate.parse(ymd, Store.YMD);
    }

    /** 1 = Sunday .. 7 = Saturday, as the screens number weekdays. */
    static int yoil(LocalDate d) {
        return d.getDayOfWeek().getValue() % 7 + 1;
    }

    static String userName(Store st, String id) {
        JSONObject u = st.user(id);
        return u == null ? "" : u.optString("name");
    }

    static String kindLabel(Store st, String gubun) {
        JSONObject k = Store.find(arr(st, "p_SANGDAMGUBUN_CDList"), "SANGDAMGUBUN_CD", gubun);
        return k == null ? "" : k.optString("LABEL");
    }

    static JSONObject slot(Store st, String seq) {
        return Store.find(arr(st, "slots"), "SEQ", seq);
    }

    static boolean booked(JSONObject slot) {
        return !slot.optString("JUNGWON").equals(slot.optString("JANYEOSUK"));
    }

    static void remove(JSONArray a, JSONObject o) {
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == o) {
                a.remove(i);
                return;
            }
        }
    }

    /** Every day of the month (SANGDAM_ILJA yyyy-MM-dd), and the slot kinds a professor can choose. */
    static JSONObject proMonth(Req r) {
        YearMonth ym = YearMonth.parse(r.s("SANGDAM_MONTH"), DateTimeFormatter.ofPattern("yyyyMM"));
        JSONArray days = new JSONArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate day = ym.atDay(d);
            days.put(obj("SANGDAM_ILJA", day.toString(), "SANGDAMYOIL", String.valueOf(yoil(day)), "YOIL", YOIL[yoil(day) - 1]));
        }
        return StandIn.sangdamOk("p_CalendarList", days, "p_SANGDAMGUBUN_CDList", arr(r.store, "p_SANGDAMGUBUN_CDList"));
    }

    static JSONObject mainRow(Store st, JSONObject s) {
        JSONObject row = Store.pick(s, "SEQ", "SANGDAM_ILJA", "SANGDAMSIGAN_FROM", "SANGDAMSIGAN_TO", "JUNGWON", "JANYEOSUK",
                "GYOSU_SABEON", "SANGDAMYUHYEONG_CD", "SANGDAMGUBUN_CD");
        String gubun = s.optString("SANGDAMGUBUN_CD");
        put(row, "SANGDAMYOIL", String.valueOf(yoil(date(s.optString("SANGDAM_ILJA")))));
        put(row, "DAMDANGJA_NM", userName(st, s.optString("GYOSU_SABEON")));
        put(row, "SANGDAMSCHEDULE_CD", s.optString("SEQ"));
        put(row, "SANGDAMGUBUN_NM", kindLabel(st, gubun));
        put(row, "SANGDAMGUBUN_CD_OLD", gubun);
        put(row, "ILBAN_SANGDAM", "10".equals(gubun) ? "10" : "0");
        put(row, "MENTO_SANGDAM", "13".equals(gubun) ? "13" : "0");
        return row;
    }

    /** The professor's slots of one day, by time. */
    static JSONObject proMain(Req r) {
        Store st = r.store;
        JSONArray rows = new JSONArray();
        for (JSONObject s : Store.each(arr(st, "slots"))) {
            if (s.optString("GYOSU_SABEON").equals(r.s("GYOSU_SABEON")) && s.optString("SANGDAM_ILJA").equals(r.s("SANGDAM_ILJA"))) {
                rows.put(mainRow(st, s));
            }
        }
        return StandIn.sangdamOk("p_MainList", rows);
    }

    /** Deletes the professor's slot when nobody booked it. */
    static JSONObject proDeleteSingle(Req r) {
        JSONObject s = slot(r.store, r.s("SEQ"));
        if (s == null || !s.optString("GYOSU_SABEON").equals(r.s("GYOSU_SABEON"))) return fail("NoData");
        if (booked(s)) return fail("Booked");
        remove(arr(r.store, "slots"), s);
        return StandIn.sangdamOk();
    }

    /** Checks and copies the slot fields of a create/edit request; null when one is malformed. */
    static String fill(Req r, JSONObject s) {
        String ilja = r.s("SANGDAM_ILJA"), from = r.s("SANGDAMSIGAN_FROM"), to = r.s("SANGDAMSIGAN_TO"), jungwon = r.s("JUNGWON");
        if (r.store.user(r.s("GYOSU_SABEON")) == null) return "NoUser";
        if (!ilja.matches("\\d{8}") || !from.matches("\\d{4}") || !to.matches("\\d{4}") || from.compareTo(to) >= 0) return "BadTime";
        if (!jungwon.matches("\\d{1,3}") || Integer.parseInt(jungwon) < 1) return "BadJungwon";
        if (Store.find(arr(r.store, "p_SANGDAMGUBUN_CDList"), "SANGDAMGUBUN_CD", r.s("SANGDAMGUBUN_CD")) == null) return "BadGubun";
        for (String k : new String[]{"GYOSU_SABEON", "SANGDAM_ILJA", "SANGDAMSIGAN_FROM", "SANGDAMSIGAN_TO", "SANGDAMYUHYEONG_CD", "SANGDAMGUBUN_CD"}) {
            put(s, k, r.s(k));
        }
        put(s, "JUNGWON", String.valueOf(Integer.parseInt(jungwon)));
        put(s, "JANYEOSUK", s.optString("JUNGWON"));
        return null;
    }

    /** SangdamProCreate: a new slot of the professor, all seats free. */
    static JSONObject proSaveSingle(Req r) {
        JSONObject s = new JSONObject();
        String err = fill(r, s);
        if (err != null) return fail(err);
        put(s, "SEQ", r.store.nextId("sangdam_slot", 1));
        arr(r.store, "slots").put(s);
        return StandIn.sangdamOk("SEQ", s.optString("SEQ"));
    }

    /** SangdamProSub2: changes the professor's slot SEQ when nobody booked it. */
    static JSONObject proUpdateSingle(Req r) {
        JSONObject s = slot(r.store, r.s("SEQ"));
        if (s == null || !s.optString("GYOSU_SABEON").equals(r.s("GYOSU_SABEON"))) return fail("NoData");
        if (booked(s)) return fail("Booked");
        JSONObject copy = new JSONObject();
        String err = fill(r, copy);
        if (err != null) return fail(err);
        for (String k : Store.keys(copy)) put(s, k, copy.opt(k));
        return StandIn.sangdamOk();
    }

    /** The student's bookings applied for between the two dates, and the code tables of the booking form. */
    static JSONObject stuMySangdam(Req r) {
        Store st = r.store;
        String from = r.s("START_SINCHEONG_ILJA"), to = r.s("END_SINCHEONG_ILJA");
        JSONArray rows = new JSONArray();
        for (JSONObject b : Store.each(arr(st, "bookings"))) {
            String d = b.optString("SINCHEONG_ILJA");
            if (b.optString("SINCHEONGJA").equals(r.s("SINCHEONGJA")) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) rows.put(b);
        }
        JSONObject res = obj("p_SangDam_SinCheongList", rows);
        for (String t : CODE_TABLES) put(res, t, arr(st, t));
        JSONArray mentors = new JSONArray();
        String m = st.map("sangdam").optJSONObject("mentors") == null ? "" : st.map("sangdam").optJSONObject("mentors").optString(r.s("SINCHEONGJA"));
        if (!m.isEmpty()) mentors.put(obj("NAME", userName(st, m), "SABEON", m));
        put(res, "p_MENTOList", mentors);
        return obj("base", obj("xmsg", "Ok"), "result", res);
    }

    /** Slots of the month from today on, of the kind asked (and of the mentor when GYOSU_SABEON is sent). */
    static JSONObject stuCheckTime(Req r) {
        Store st = r.store;
        String today = Store.ymd(st.today());
        JSONArray rows = new JSONArray();
        for (JSONObject s : Store.each(arr(st, "slots"))) {
            String ilja = s.optString("SANGDAM_ILJA");
            if (!ilja.startsWith(r.s("SANGDAM_MONTH")) || ilja.compareTo(today) < 0) continue;
            if (!s.optString("SANGDAMGUBUN_CD").equals(r.s("SANGDAMGUBUN_CD"))) continue;
            if (r.json.has("GYOSU_SABEON") && !s.optString("GYOSU_SABEON").equals(r.s("GYOSU_SABEON"))) continue;
            LocalDate d = date(ilja);
            JSONObject prof = st.user(s.optString("GYOSU_SABEON"));
            rows.put(obj("GYOSU_SABEON", s.optString("GYOSU_SABEON"), "SANGDAM_ILJA", d.toString(),
                    "SANGDAMYOIL", String.valueOf(yoil(d)), "YOIL", YOIL[yoil(d) - 1],
                    "SANGDAMSIGAN_FROM", s.optString("SANGDAMSIGAN_FROM"), "SANGDAMSIGAN_TO", s.optString("SANGDAMSIGAN_TO"),
                    "SOSOK", prof == null ? "" : prof.optString("dept"), "SANGDAMYUHYEONG_CD", s.optString("SANGDAMYUHYEONG_CD"),
                    "JUNGWON", s.optString("JUNGWON"), "JANYEOSUK", s.optString("JANYEOSUK"),
                    "DAMDANGJA_NM", userName(st, s.optString("GYOSU_SABEON"))));
        }
        return StandIn.sangdamOk("p_Check_TimeList", rows);
    }

    /** Books the slot (professor, day, from, to, kind) for the student: takes one seat. */
    static JSONObject stuSaveSangdam(Req r) {
        Store st = r.store;
        String stu = r.s("SINCHEONGJA");
        if (st.user(stu) == null) return fail("NoUser");
        JSONObject slot = null;
        for (JSONObject s : Store.each(arr(st, "slots"))) {
            boolean same = true;
            for (String k : new String[]{"GYOSU_SABEON", "SANGDAM_ILJA", "SANGDAMSIGAN_FROM", "SANGDAMSIGAN_TO", "SANGDAMGUBUN_CD"}) {
                same &= s.optString(k).equals(r.s(k));
            }
            if (same) slot = s;
        }
        if (slot == null || slot.optString("SANGDAM_ILJA").compareTo(Store.ymd(st.today())) < 0) return fail("NoSlot");
        if (Integer.parseInt(slot.optString("JANYEOSUK")) < 1) return fail("Full");
        for (JSONObject b : Store.each(arr(st, "bookings"))) {
            if (b.optString("SEQ").equals(slot.optString("SEQ")) && b.optString("SINCHEONGJA").equals(stu)) return fail("Already");
        }
        if (r.s("SINCHEONG_NAEYONG").isEmpty()) return fail("NoContent");
        JSONObject buseo = Store.find(arr(st, "p_SANGDAMBUSEOList"), "SANGDAMBUSEO_CD", r.s("SANGDAMBUSEO_CD"));
        String prof = slot.optString("GYOSU_SABEON");
        JSONObject b = obj("SINCHEONG_NO", st.nextId("sangdam_booking", 1), "SEQ", slot.optString("SEQ"),
                "SINCHEONGJA", stu, "SINCHEONG_ILJA", r.s("SINCHEONG_ILJA"),
                "SINCHEONG_SIGAN", st.now().format(DateTimeFormatter.ofPattern("HHmm")),
                "SANGDAMBUSEO_CD", r.s("SANGDAMBUSEO_CD"), "SANGDAMJUJE_CD", r.s("SANGDAMJUJE_CD"),
                "SANGDAMDONGGI_CD", r.s("SANGDAMDONGGI_CD"), "SANGDAMGUBUN_CD", r.s("SANGDAMGUBUN_CD"),
                "SANGDAMYUHYEONG_CD", slot.optString("SANGDAMYUHYEONG_CD"), "SANGDAMJONGRYU_CD", "",
                "SANGDAM_ILJA", slot.optString("SANGDAM_ILJA"), "SANGDAMSIGAN_FROM", slot.optString("SANGDAMSIGAN_FROM"),
                "SANGDAMSIGAN_TO", slot.optString("SANGDAMSIGAN_TO"),
                "SANGDAM_ILSI", slot.optString("SANGDAM_ILJA") + slot.optString("SANGDAMSIGAN_FROM"),
                "SINCHEONG_JEMOK", kindLabel(st, r.s("SANGDAMGUBUN_CD")), "SINCHEONG_NAEYONG", r.s("SINCHEONG_NAEYONG"),
                "SINCHEONG_DAPBYEON", "", "SINCHEONGSANGTAE_CD", "SD01001", "CHEORIGUBUN_CD", "",
                "EOPMU_GB", buseo == null ? "" : buseo.optString("EOPMU_GB"), "TEAM_CD", buseo == null ? "" : buseo.optString("TEAM_CD"),
                "DAMDANGJA", prof, "DAMDANGJA_NM", userName(st, prof));
        arr(st, "bookings").put(b);
        put(slot, "JANYEOSUK", String.valueOf(Integer.parseInt(slot.optString("JANYEOSUK")) - 1));
        return StandIn.sangdamOk("SINCHEONG_NO", b.optString("SINCHEONG_NO"));
    }

    /** Cancels the student's booking (not once completed, SD01003): the seat goes back to the slot. */
    static JSONObject stuDeleteSangdam(Req r) {
        Store st = r.store;
        JSONObject b = Store.find(arr(st, "bookings"), "SINCHEONG_NO", r.s("SINCHEONG_NO"));
        if (b == null || !b.optString("SINCHEONGJA").equals(r.s("SINCHEONGJA"))) return fail("NoData");
        if ("SD01003".equals(b.optString("SINCHEONGSANGTAE_CD"))) return fail("Done");
        remove(arr(st, "bookings"), b);
        JSONObject slot = slot(st, b.optString("SEQ"));
        if (slot != null) put(slot, "JANYEOSUK", String.valueOf(Integer.parseInt(slot.optString("JANYEOSUK")) + 1));
        return StandIn.sangdamOk();
    }
}
