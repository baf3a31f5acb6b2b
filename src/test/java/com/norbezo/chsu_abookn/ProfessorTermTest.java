package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norbezo.chsu_abookn.stub.Attend;
import com.norbezo.chsu_abookn.stub.Store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/** The professor's class lists, week grid, reset, roll calls (QR, one-time code) and per-week check methods. */
public class ProfessorTermTest extends StandInCase {

	/** The last tab screen of that class classtab started. */
	static <T extends Activity> T tabScreen(Class<T> cls) {
		T found = null;
		for (Activity a : RealTabs.started) if (cls.isInstance(a)) found = cls.cast(a);
		return found;
	}

	String code(String num) {
		return server.store.section(num).optString("sugang_code");
	}

	/** The section's latest session up to today, moved to today and around the whole day (so it runs now); its rno. */
	String runsNow(String num) {
		synchronized (server.store) {
			JSONObject w = null;
			for (JSONObject s : Attend.sessionsOf(server.store, num)) {
				if (s.optString("rdate").compareTo(Store.ymd(server.store.today())) <= 0) w = s;
			}
			Store.put(w, "rdate", Store.ymd(server.store.today()));
			Store.put(w, "sugang_date", Store.ymd(server.store.today()).substring(4));
			Store.put(w, "rstime", "0000");
			Store.put(w, "retime", "2359");
			return w.optString("sugang_week_info_num");
		}
	}

	String kind(String rno, String sid) {
		synchronized (server.store) {
			return Attend.kind(server.store, rno, sid);
		}
	}

	int students(String rno) {
		synchronized (server.store) {
			return Attend.studentsOf(server.store, rno).size();
		}
	}

	JSONObject session(String rno) {
		synchronized (server.store) {
			return Attend.session(server.store, rno);
		}
	}

	Xidstory_main main;
	ActivityController<classtab> tabs;

	/** Login, menu → classtab (gubun "1"); returns the class list tab (classsub) once loaded. */
	ListView classList() {
		main = login("p1001", "pw1");
		menu(main, R.id.menubtn1);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals("1", it.getStringExtra("gubun"));
		tabs = Robolectric.buildActivity(classtab.class, it).setup();
		tabs.get().getTabHost().setCurrentTab(1);
		ListView l = (ListView) tabScreen(classsub.class).findViewById(R.id.mlist);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	/** The class list's rows as "name count-of-class-codes;". */
	static String rows(ListView l) {
		String r = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++) r += ((classsub.Feed) l.getAdapter().getItem(i)).getclassname() + " " + ((classsub.Feed) l.getAdapter().getItem(i)).getclassids().length + ";";
		return r;
	}

	/** Opens the week grid of the class whose codes include the section's, as the class list does. */
	sub12 weekGrid(ListView l, String num) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (java.util.Arrays.asList(((classsub.Feed) l.getAdapter().getItem(i)).getclassids()).contains(code(num))) l.performItemClick(null, i, i);
		}
		Intent it = shadowOf(tabScreen(classsub.class)).getNextStartedActivity();
		assertEquals(sub12.class.getName(), it.getComponent().getClassName());
		sub12 s = Robolectric.buildActivity(sub12.class, it).setup().get();
		await(() -> server.calls.contains("main/classtime") && !sub12.chsubtn.getText().toString().equals(""));
		settle();
		return s;
	}

	@Test
	public void professorSeesHisClassesTodaysClassAndTheWeekGridWithStoredStatuses() {
		String rno = runsNow("103");
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "13");
		}
		ListView l = classList();
		ListView today = (ListView) tabScreen(classsubtoday.class).findViewById(R.id.mlist);
		await(() -> today.getAdapter() != null && today.getAdapter().getCount() > 0);
		assertEquals(1, today.getAdapter().getCount());
		assertEquals(code("103"), ((classsubtoday.Feed) today.getAdapter().getItem(0)).getclassid());
		// the card names the class number and the week of today's session
		assertEquals("운영체제 (002분반)\n" + session(rno).optString("sugang_order") + "주차 (00:00 ~ 23:59)",
				((TextView) today.getAdapter().getView(0, null, today).findViewById(R.id.nametext)).getText().toString());
		assertTrue(rows(l), rows(l).contains("자료구조 1;자료구조 1;") && rows(l).contains("운영체제 1;"));
		// 시간 보기 전환(classtab): 수업 목록 탭이 과목별 보기로 다시 읽혀 자료구조 두 시간이 한 줄이 된다
		tabs.get().findViewById(R.id.homebutton).performClick();
		await(() -> rows(l).contains("자료구조 2;"));
		assertTrue(rows(l), !rows(l).contains("자료구조 1;") && rows(l).contains("운영체제 1;"));

		weekGrid(l, "103");
		assertEquals("운영체제", sub12.maintext.getText().toString());
		assertEquals("공학관 305호", sub12.subtext3.getText().toString());
		assertEquals(15, sub12.order_list.size());
		assertEquals("15" + getString(R.string.sangse_string1), sub12.ju15.getText().toString());
		assertEquals("", sub12.ju16.getText().toString());
		// the running week is selected: the stored late (13) counts as late, the others are unchecked
		assertEquals("0 ", sub12.chsubtn.getText().toString());
		assertEquals("1 ", sub12.ggsubtn.getText().toString());
		assertEquals((students(rno) - 1) + " ", sub12.ghsubtn.getText().toString());
		// another week: nothing recorded, everyone counts as absent
		sub12.ju1.performClick();
		await(() -> sub12.ghsubtn.getText().toString().equals(students(rno) + " "));
		assertEquals("0 ", sub12.ggsubtn.getText().toString());

		// leaving the class list: its tabs no longer listen for changes
		tabs.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.kuma.kuma_abookn.classsub")).isEmpty());

		// the server moves today's class: the next start of the app shows the new time
		Store.put(session(rno), "rstime", "0100");
		newProcess();
		classList();
		ListView again = (ListView) tabScreen(classsubtoday.class).findViewById(R.id.mlist);
		await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1
				&& ((classsubtoday.Feed) again.getAdapter().getItem(0)).getstime().contains("(01:00 ~ 23:59)"));
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The section runs now and the professor logs in on a new phone, never opening his class list: the main screen fetches his class times. */
	String loggedInWhileItRuns(String num) {
		String rno = runsNow(num);
		main = login("p1001", "pw1");
		await(() -> server.calls.contains("main/classtime2"));
		settle();
		return rno;
	}

	/** Menu → options → the class's setting button → the check-method screen. */
	MyOptionSangse2 optionScreen(String num) {
		menu(main, R.id.menubtn21);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOption.class.getName(), it.getComponent().getClassName());
		MyOption o = Robolectric.buildActivity(MyOption.class, it).setup().get();
		ListView ol = MyOption.mylistview;
		for (int i = 0; i < ol.getAdapter().getCount(); i++) {
			if (((MyOption.Feed) ol.getAdapter().getItem(i)).getclassid().equals(code(num))) ol.getAdapter().getView(i, null, ol).findViewById(R.id.sebutton).performClick();
		}
		it = shadowOf(o).getNextStartedActivity();
		assertEquals(MyOptionSangse2.class.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(MyOptionSangse2.class, it).setup().get();
	}

	@Test
	public void oneTimeCodeSavedAsTheWeeksMethodIsWhatTheGridShowsAndItsRollCallRuns() {
		String rno = loggedInWhileItRuns("103");
		MyOptionSangse2 opt = optionScreen("103");
		opt.findViewById(R.id.sebtn32).performClick();
		opt.findViewById(R.id.sendbtn).performClick();
		await(() -> opt.isFinishing());
		assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
		int week = Integer.parseInt(session(rno).optString("sugang_order"));
		// this week and the later ones use the one-time code; past weeks keep theirs
		sub12 grid = weekGrid(classList(), "103");
		assertEquals("17", sub12.order_list.get(week - 1).getpolicy());
		assertEquals("17", sub12.order_list.get(14).getpolicy());
		assertEquals("1", sub12.order_list.get(0).getpolicy());
		sub12.chstartbtn.performClick();
		Intent it = shadowOf(grid).getNextStartedActivity();
		assertEquals(chsangpronew.class.getName(), it.getComponent().getClassName());
		assertEquals("17", it.getStringExtra("policy"));
		chsangpronew run = Robolectric.buildActivity(chsangpronew.class, it).setup().get();
		String otp = ((TextView) run.findViewById(R.id.codetext)).getText().toString();
		assertTrue(otp.matches("\\d{6}"));
		await(() -> ((TextView) run.findViewById(R.id.sutext)).getText().toString().equals("출석:0명  지각:0명  결석:" + students(rno) + "명"));
		// the server keeps the code shown, where a number check keeps its number
		assertEquals("17,30,90,0,0," + otp + ",0,0,0,0,0,0", session(rno).optString("week_attend_detail"));
	}

	@Test
	public void optionScreenLeftDuringItsBeaconSearchStaysQuietAndWorksOnAPhoneWithoutBluetooth() {
		loggedInWhileItRuns("103");
		ActivityController<MyOptionSangse2> c = Robolectric.buildActivity(MyOptionSangse2.class, optionScreen("103").getIntent()).setup();
		c.get().findViewById(R.id.beaconbtn).performClick();
		c.pause().stop().destroy(); // the professor leaves during the eight-second search
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(ShadowToast.getTextOfLatestToast());
		// a phone without Bluetooth: the screen is set up all the same and its back button closes it
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MyOptionSangse2 nb = Robolectric.buildActivity(MyOptionSangse2.class, c.get().getIntent()).setup().get();
		nb.findViewById(R.id.backbutton).performClick();
		assertTrue(nb.isFinishing());
	}

	@Test
	public void olderOptionScreenSavesTheScanMethodForTheComingWeeks() {
		String rno = loggedInWhileItRuns("103");
		// phones before Android 5 get MyOptionSangse with the same extras
		Intent it = optionScreen("103").getIntent();
		it.setClass(RuntimeEnvironment.getApplication(), MyOptionSangse.class);
		MyOptionSangse opt = Robolectric.buildActivity(MyOptionSangse.class, it).setup().get();
		opt.findViewById(R.id.sebtn1).performClick();
		opt.findViewById(R.id.sbutton3).performClick();
		opt.findViewById(R.id.sendbtn).performClick();
		await(() -> opt.isFinishing());
		assertEquals("1", session(rno).optString("week_attend_policy"));
		assertEquals("40", session(rno).optString("week_attend_detail").split(",")[1]);
	}

	@Test
	public void deviceClockFarFromTheServersBlocksTheRollCall() {
		runsNow("103");
		server.store.clock = Clock.offset(server.store.clock, Duration.ofDays(2));
		sub12 grid = weekGrid(classList(), "103");
		await(() -> sub12.autotimechk == 2);
		forgetStarted();
		AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		for (Button b : new Button[]{sub12.chstartbtn, sub12.chstartbtn1, sub12.chstartbtn2, sub12.homebutton}) {
			assertTrue(b.isEnabled());
			b.performClick();
			assertEquals(getString(R.string.chmsg_str36), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		// with the clocks agreeing again, the same button starts the roll call
		server.store.clock = Clock.systemDefaultZone();
		sub12.ju1.performClick();
		sub12.ju7.performClick();
		await(() -> sub12.autotimechk == 1);
		sub12.chstartbtn2.performClick();
		assertEquals(chsang.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scanRollCallSavesPresentAndAbsentStudentsAsSent() {
		String r1 = runsNow("101");
		synchronized (server.store) {
			Attend.set(server.store, r1, "s2002", "11");
		}
		sub12 grid = weekGrid(classList(), "101");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		forgetStarted();
		sub12.chstartbtn1.performClick();
		Intent it = shadowOf(grid).getNextStartedActivity();
		assertEquals(chsang.class.getName(), it.getComponent().getClassName());
		chsang ch = Robolectric.buildActivity(chsang.class, it).setup().get();
		synchronized (server.store) {
			Attend.set(server.store, r1, "s2002", "13"); // changed elsewhere meanwhile: the roll call's list wins
		}
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> server.calls.contains("main/sendroolbook") && chsang.g_mylistview.getAdapter() != null && chsang.g_mylistview.getAdapter().getCount() == students(r1));
		// during the scan the professor marks 이학생 present by hand
		ListView absent = chsang.g_mylistview;
		for (int i = 0; i < absent.getAdapter().getCount(); i++) {
			if (((chsang.ChFeed) absent.getAdapter().getItem(i)).getuserid().equals("s2001")) absent.performItemClick(null, i, i);
		}
		while (!server.calls.contains("main/resultrollbook2")) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		assertEquals("12", kind(r1, "s2001"));
		assertEquals("11", kind(r1, "s2002"));
		assertEquals("NONE", kind(r1, "s2003"));
		assertTrue(server.calls.contains("main/e_d_new/client_send_push"));
	}

	@Test
	public void resettingAWeekMakesEveryStudentAbsentOnTheServer() {
		String r1 = runsNow("101"), r2 = runsNow("102");
		synchronized (server.store) {
			Attend.set(server.store, r1, "s2001", "12");
		}
		weekGrid(classList(), "101");
		assertEquals("1 ", sub12.chsubtn.getText().toString());
		sub12.homebutton.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> server.calls.contains("main/reset2") && sub12.chsubtn.getText().toString().equals("0 "));
		synchronized (server.store) {
			for (JSONObject u : Attend.studentsOf(server.store, r1)) assertEquals("0", Attend.kind(server.store, r1, u.optString("id")));
		}
		assertEquals(students(r1) + " ", sub12.ghsubtn.getText().toString());
		// the next period (its own row in the class list) is another roll call
		assertEquals("NONE", kind(r2, "s2002"));
	}

	@Test
	public void qrRollCallMarksTheScannedStudentPresentAndLeavesTheOthersUnset() throws Exception {
		String r1 = runsNow("101");
		synchronized (server.store) {
			// the class began two minutes ago, so a check now falls in the attendance window set below
			String start = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA).format(new Date(System.currentTimeMillis() - 120000));
			Store.put(session(r1), "rstime", start.startsWith(Store.ymd(server.store.today())) ? start.substring(8) : "0000");
		}
		ListView l = classList();
		// beacon + QR (12) with the default windows (attend from 5 min before to 10 min after the start), saved for this week on
		MyOptionSangse2 opt = optionScreen("101");
		opt.findViewById(R.id.sebtn3).performClick();
		opt.findViewById(R.id.mbutton2).performClick();
		Intent ti = shadowOf(opt).getNextStartedActivityForResult().intent;
		MyOptionSangse4 times = Robolectric.buildActivity(MyOptionSangse4.class, ti).setup().get();
		times.findViewById(R.id.sendbtn).performClick();
		assertTrue(times.isFinishing());
		shadowOf(opt).receiveResult(ti, Activity.RESULT_OK, shadowOf(times).getResultIntent());
		opt.findViewById(R.id.sendbtn).performClick();
		await(() -> opt.isFinishing());
		assertEquals("12", session(r1).optString("week_attend_policy"));
		assertEquals("-5.10", session(r1).optString("week_attend_detail").split(",")[9].substring(0, 5));
		sub12 grid = weekGrid(l, "101");
		// without the Bluetooth permission the roll call can't start, and its screen still closes
		sub12.chstartbtn1.performClick();
		chsangpronew2 denied = Robolectric.buildActivity(chsangpronew2.class, shadowOf(grid).getNextStartedActivity()).setup().get();
		denied.findViewById(R.id.pbutton).performClick();
		assertTrue(denied.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		sub12.chstartbtn1.performClick();
		Intent it = shadowOf(grid).getNextStartedActivity();
		assertEquals(chsangpronew2.class.getName(), it.getComponent().getClassName());
		chsangpronew2 qr = Robolectric.buildActivity(chsangpronew2.class, it).setup().get();

		// the scanner hands the decoded text to the activity's callback
		Field f = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("callback");
		f.setAccessible(true);
		BarcodeCallback cb = (BarcodeCallback) f.get(((DecoratedBarcodeView) qr.findViewById(R.id.dbvBarcode)).getBarcodeView());
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date(System.currentTimeMillis()));
		cb.barcodeResult(new BarcodeResult(new Result(new kisa().sencrypt(now + "@s2001@0@0"), null, null, BarcodeFormat.QR_CODE), null));
		await(() -> server.calls.contains("main/sendmchk2"));
		settle();
		assertEquals("2", kind(r1, "s2001"));
		assertEquals("NONE", kind(r1, "s2002"));
		// an old code is refused without asking the server
		cb.barcodeResult(new BarcodeResult(new Result(new kisa().sencrypt("20200101000000@s2002@0@0"), null, null, BarcodeFormat.QR_CODE), null));
		assertEquals("유효기간이 지난 QR입니다.", ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		await(() -> ((TextView) qr.findViewById(R.id.sutext)).getText().toString().startsWith("출석:1명"));
	}
}
