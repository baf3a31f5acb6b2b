/*
 * Robolectric tests that start three activities and check that their layouts contain given views.
 * They round-trip a JSON text with Korean characters through the SEED cipher utility. They also
 * call Xidstory_main's static helpers for date trimming, the edit window and the attendance window
 * with fixed inputs. The edit test fills the static lists m_time and m_edit, which all tests
 * share, and empties them before and after.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XidstoryMainTest {

	/**
	 * Formats the current time shifted by ms milliseconds with pattern f in the Korean locale. For
	 * example, at(-86400000L, "yyyyMMdd") is yesterday's date and at(3 * 60000L, "HHmm") is the
	 * clock time three minutes ahead.
	 */
	static String at(long ms, String f) {
		return new SimpleDateFormat(f, Locale.KOREA).format(new Date(System.currentTimeMillis() + ms));
	}

	@Test
	public void launcherAndPlainScreensOpenFromTheirLayouts() {
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		assertNotNull(main.findViewById(R.id.menubtn1));
		assertNotNull(Robolectric.buildActivity(anne.class).setup().get().findViewById(R.id.homebutton));
		assertNotNull(Robolectric.buildActivity(helppage.class).setup().get().findViewById(R.id.hview));
	}

	@Test
	public void seedCipherRoundTripsKoreanTextWithoutDashes() throws Exception {
		String plain = "{\"xidedu\":{\"xmsg\":\"출석체크중입니다.\"}}";
		String enc = Kisa_seed_cbc_Util.getEncryptCipherText(plain);
		// The cipher text must contain no '-' and must differ from the input, and kisa.sdecrypt
		// must turn it back into the same JSON.
		assertEquals(-1, enc.indexOf('-'));
		assertNotEquals(plain, enc);
		assertEquals(plain, new kisa().sdecrypt(enc));
	}

	@Test
	public void serverDatesAreCutToYearMonthDay() {
		assertEquals("20150302", Xidstory_main.maindatechk("2015-03-02 00:00:00.0"));
		assertEquals("20150302", Xidstory_main.maindatechk("2015.03.02"));
		assertEquals("20150302", Xidstory_main.maindatechk("20150302"));
	}

	@Test
	public void editingFollowsTheSemesterWindows() {
		// m_time and m_edit are static, so leftovers from another test would change what
		// maineditchk sees.
		Xidstory_main.m_time.clear();
		Xidstory_main.m_edit.clear();
		Xidstory_main.m_time.add(new EditTimeClass("c", "77", at(-86400000L * 3, "yyyyMMdd"), "0900", "1000", "1", "0", ""));
		Xidstory_main.m_edit.add(new EditRuleClass("202610", "1", at(-86400000L, "yyyyMMdd"), at(86400000L, "yyyyMMdd"), at(-86400000L * 10, "yyyyMMdd"), at(0, "yyyyMMdd")));
		assertEquals(1, Xidstory_main.maineditchk("77"));
		// Moving the first date window to five through two days ago turns the result from 1 to 0,
		// even though the second window now spans every date.
		Xidstory_main.m_edit.set(0, new EditRuleClass("202610", "1", at(-86400000L * 5, "yyyyMMdd"), at(-86400000L * 2, "yyyyMMdd"), "20000101", "29991231"));
		assertEquals(0, Xidstory_main.maineditchk("77"));
		Xidstory_main.m_time.clear();
		Xidstory_main.m_edit.clear();
	}

	@Test
	public void attendanceWindowsAreClassifiedFromTheCheckStart() {
		String detail = "12,30,70,0,0,0,0,0,0,-5.10.10.20.20.60.-10.5,0,0";
		// 출석 / 지각 / 결석 구간: 수업 시작 기준 분
		assertEquals(1, Xidstory_main.Sugang_Time_Chk(at(-3 * 60000L, "yyyyMMddHHmmss"), "0000", "2359", detail));
		// With the window open all day, check starts 15 and 40 minutes ago give 2 and 3, and a
		// start 30 minutes ahead gives 0.
		assertEquals(2, Xidstory_main.Sugang_Time_Chk(at(-15 * 60000L, "yyyyMMddHHmmss"), "0000", "2359", detail));
		assertEquals(3, Xidstory_main.Sugang_Time_Chk(at(-40 * 60000L, "yyyyMMddHHmmss"), "0000", "2359", detail));
		assertEquals(0, Xidstory_main.Sugang_Time_Chk(at(30 * 60000L, "yyyyMMddHHmmss"), "0000", "2359", detail));
		// 퇴실 구간은 수업 종료 기준: 10 을 더한다
		assertEquals(11, Xidstory_main.Sugang_Time_Chk(at(-3 * 60000L, "yyyyMMddHHmmss"), "0000", at(3 * 60000L, "HHmm"), detail));
	}
}
