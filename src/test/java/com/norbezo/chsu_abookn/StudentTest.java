/*
 * Robolectric tests of the student side of the attendance app: the class lists, self check-in by
 * beacon, location, without Bluetooth and by exit check, the roll-call popup, and the class-tab
 * survey. Each test first edits today's session of section 103 in the shared server store, then
 * drives the real activities through login, menu and classtab, and finally asserts on the server's
 * recorded calls and on what the store holds for s2001. Store edits and reads take the store's
 * lock, as every store access in this class does. Helpers chain: tabList feeds open103, and
 * open103 feeds checkWithBeacon.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norbezo.chsu_abookn.stub.Attend;
import com.norbezo.chsu_abookn.stub.Store;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

/** The student's class lists, self check-in (beacon, location, without BLE, exit check, roll-call popup) and the class-tab survey. */
public class StudentTest extends StandInCase {

	static final String BEACON = "12,30,90,4660,22136,0,0,0,0,10,0,0"; // major 4660, minor 22136, late after 10 minutes

	Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The last tab screen of that class the tab host started. */
	static <T extends Activity> T screen(Class<T> cls) {
		// Walks backwards, so the most recently started screen of that class wins when classtab
		// has started several. If none matches, it fails the test with an AssertionError.
		for (int i = RealTabs.started.size() - 1; i >= 0; i--) if (cls.isInstance(RealTabs.started.get(i))) return cls.cast(RealTabs.started.get(i));
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Today's session of section 103 (s2001's "운영체제") gets the policy, detail and a time window (minutes from now); returns its rno. */
	String todays103(String policy, String detail, int from, int to) {
		// Holds the store's lock so that all four fields change together relative to other store
		// users.
		synchronized (server.store) {
			JSONObject w = Attend.sessionOn(server.store, "103", Store.ymd(server.store.today()));
			Store.put(w, "week_attend_policy", policy);
			Store.put(w, "week_attend_detail", detail);
			Store.put(w, "sugang_modified_starttime", hhmm(from));
			Store.put(w, "sugang_modified_endtime", hhmm(to));
			return w.optString("sugang_week_info_num");
		}
	}

	static String hhmm(int fromNow) {
		// The time is clamped to minutes 1..1439 of the day. For example, at 09:30 with fromNow
		// -20 the value is 570-20=550, giving "0910". At 23:50 with +40 it is 1470, clamped to
		// 1439, giving "2359".
		int m = Math.max(1, Math.min(1439, LocalTime.now().getHour() * 60 + LocalTime.now().getMinute() + fromNow));
		return String.format("%02d%02d", m / 60, m % 60);
	}

	String kind(String rno) {
		synchronized (server.store) {
			return Attend.kind(server.store, rno, "s2001");
		}
	}

	static List<String> names(ListView l) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Any item that is not a classsub.Feed is cast to classsubtoday.Feed, so an adapter of
			// another type would throw ClassCastException.
			r.add(o instanceof classsub.Feed ? ((classsub.Feed) o).getclassname() : ((classsubtoday.Feed) o).getclassname());
		}
		return r;
	}

	/** Menu entry → classtab; returns the list of the tab screen of that class once it shows rows. */
	ListView tabList(Xidstory_main main, int menu, Class<? extends Activity> tab) {
		menu(main, menu);
		// The menu only records the intent, so classtab is built from that intent by hand; it then
		// starts the tab screens that screen() looks up.
		Robolectric.buildActivity(classtab.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView l = (ListView) screen(tab).findViewById(R.id.mlist);
		// Rows arrive after the server responds, so the list is returned only once it is
		// non-empty.
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	/** Student: today's classes, tap "운영체제"; returns the intent of the check-in screen it starts. */
	Intent open103() {
		ListView l = tabList(login("s2001", "pw1"), R.id.menubtn1, classsubtoday.class);
		l.performItemClick(l, names(l).indexOf("운영체제"), 0);
		return shadowOf(app()).getNextStartedActivity();
	}

	static byte[] ibeacon(int major, int minor) {
		byte[] b = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xC5};
		// Major and minor are written big-endian, each as two bytes. For major 4660 that is
		// b[25]=18 and b[26]=52, since 18*256+52=4660; minor 22136 gives 86 and 120. Values above
		// 65535 lose their high bits.
		b[25] = (byte) (major >> 8); b[26] = (byte) major; b[27] = (byte) (minor >> 8); b[28] = (byte) minor;
		return b;
	}

	/** chsangstu2 from the intent: waits for the check, presses it, and the LE scan the screen started sees one iBeacon frame. */
	chsangstu2 checkWithBeacon(Intent it, int major, int minor) {
		// Granted before setup, so the screen's start-up already has the permission.
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		chsangstu2 ch = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		BluetoothAdapter ad = ((BluetoothManager) ch.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Pressing the button registers the LE scan; the first registered callback gets a single
		// frame at RSSI -60. Each call builds a fresh activity from the same intent, which is how
		// the exit-check tests press twice.
		shadowOf(ad).getLeScanCallbacks().iterator().next().onLeScan(ad.getRemoteDevice("00:11:22:33:44:55"), -60, ibeacon(major, minor));
		return ch;
	}

	@Test
	public void studentSeesHisSectionsAndTodaysClassesAndAProfessorHisOwnWeeks() {
		todays103("12", BEACON, -5, 40);
		Xidstory_main main = login("s2001", "pw1");
		ListView today = tabList(main, R.id.menubtn1, classsubtoday.class);
		assertEquals("12", ((classsubtoday.Feed) today.getAdapter().getItem(names(today).indexOf("운영체제"))).getpolicy());
		assertEquals(Arrays.asList("자료구조", "운영체제"), names(tabList(main, R.id.menubtn3, classsub.class)));

		Xidstory_main pro = login("p1001", "pw1");
		synchronized (server.store) {
			// Set before the professor's list is fetched, so the kind loaded into the local table
			// is "2".
			Attend.set(server.store, "10102", "p1001", "2");
		}
		ListView own = tabList(pro, R.id.menubtn4, classsub.class);
		await(() -> own.getAdapter().getCount() == 2); // 자료구조's two periods (one group code) and 운영체제
		// The professor's screen keeps the fetched weeks in the local xid_menu database, so the
		// kind is read back from imsi_user_stu there.
		Cursor c = pro.openOrCreateDatabase("xid_menu", 0, null).rawQuery("select sugang_attend_kind from imsi_user_stu where sugang_week_info_num='10102'", null);
		assertTrue(c.moveToFirst());
		assertEquals("2", c.getString(0));
		c.close();
	}

	@Test
	public void beaconCheckInDuringClassIsStoredLateAndShownOnReopen() {
		String rno = todays103("12", BEACON, -20, 40);
		Intent it = open103();
		assertEquals(chsangstu2.class.getName(), it.getComponent().getClassName());
		// Minor 1 does not match the session's minor 22136, so no stuchk request may go out and
		// the kind stays "NONE".
		checkWithBeacon(it, 4660, 1);
		settle();
		assertFalse(server.calls.contains("main/stuchk"));
		assertEquals("NONE", kind(rno));
		checkWithBeacon(it, 4660, 22136);
		await(() -> server.calls.contains("main/stuchk"));
		settle();
		assertEquals("3", kind(rno));
		// A new screen for the same session must show the stored check-in state rather than offer
		// the check again.
		chsangstu2 again = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> again.maintext2.getText().toString().equals(again.getString(R.string.chmsg_str16)));
		assertFalse(again.pbutton.isEnabled());
	}

	@Test
	public void outsideClassTimeTheScreenSaysSoAndOffersNoCheck() {
		// The window closed 20 minutes ago; the screen still asks the server for
		// absentstudentcheck before it shows chmsg_str14.
		todays103("12", BEACON, -30, -20);
		chsangstu2 ch = Robolectric.buildActivity(chsangstu2.class, open103()).setup().get();
		await(() -> server.calls.contains("main/nos/absentstudentcheck"));
		settle();
		assertEquals(ch.getString(R.string.chmsg_str14), ch.maintext2.getText().toString());
		assertFalse(ch.pbutton.isEnabled());
	}

	@Test
	public void twoStepCheckInIsFinishedByTheExitCheckNearTheEnd() {
		// The window ends 5 minutes from now, inside the exit-check range. The first beacon check
		// stores "5", and a second screen then offers 퇴실체크, which turns it into "2".
		String rno = todays103("12", "12,30,90,4660,22136,0,0,0,0,0,1,0", -40, 5);
		Intent it = open103();
		checkWithBeacon(it, 4660, 22136);
		await(() -> kind(rno).equals("5"));
		assertEquals("퇴실체크", checkWithBeacon(it, 4660, 22136).pbutton.getText().toString());
		await(() -> kind(rno).equals("2"));
	}

	@Test
	public void anOnTimeFirstCheckStaysPresentAtTheExitCheckUnderALateLimit() {
		String rno = todays103("12", "12,30,90,4660,22136,0,0,0,0,10,1,0", -40, 5);
		synchronized (server.store) {
			// Starting from a stored "5" skips the first check, so only the exit check runs, with
			// the late limit 10 in the detail.
			Attend.set(server.store, rno, "s2001", "5");
		}
		assertEquals("퇴실체크", checkWithBeacon(open103(), 4660, 22136).pbutton.getText().toString());
		await(() -> kind(rno).equals("2"));
	}

	@Test
	public void locationCheckInIsRefusedOutsideTheRadiusAndPresentInsideIt() {
		String rno = todays103("14", "14,30,90,0,0,0,37.5665,126.978,0,0,0,0", -5, 40);
		Intent it = open103();
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and a fix is simulated before the screen is built, so its first
		// location request has an answer.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5675); // about 110 m away: refused, and the student can try again
		here.setLongitude(126.978);
		shadowOf(lm).simulateLocation(here);
		chsangstu2 ch = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		assertEquals(ch.getString(R.string.chmsg_str12), ch.maintext2.getText().toString());
		assertEquals("NONE", kind(rno));
		// 0.0001 degrees of latitude is about 11 m, inside the 30 given in the detail, so the
		// retry succeeds.
		here.setLatitude(37.5666);
		shadowOf(lm).simulateLocation(here);
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		await(() -> kind(rno).equals("2"));
	}

	@Test
	public void policy103ChecksInWithoutBluetooth() {
		String rno = todays103("103", "103,30,90,0,0,0,0,0,0,0,0,0", -5, 40);
		Intent it = open103();
		// Policy "103" routes to chsangstu3, and no Bluetooth permission is granted in this test.
		assertEquals(chsangstu3.class.getName(), it.getComponent().getClassName());
		chsangstu3 ch = Robolectric.buildActivity(chsangstu3.class, it).setup().get();
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		// The button turns off once the server has stored the check-in, so the kind can be read
		// right after.
		await(() -> !ch.pbutton.isEnabled());
		assertEquals("6", kind(rno));
	}

	@Test
	public void policy103ExitCheckOfAnOnTimeCheckInUnderALateLimitIsPresent() {
		String rno = todays103("103", "103,30,90,0,0,0,0,0,0,10,1,0", -40, 5);
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "5");
		}
		chsangstu3 ch = Robolectric.buildActivity(chsangstu3.class, open103()).setup().get();
		// The label is awaited too, because the button is first enabled before the screen has
		// decided on the exit check.
		await(() -> ch.pbutton.isEnabled() && ch.pbutton.getText().toString().equals("퇴실체크"));
		ch.pbutton.performClick();
		await(() -> kind(rno).equals("6"));
	}

	@Test
	public void windowedBeaconPolicyOpensChsangstunew1WhichMatchesTheSessionNumberAndItsHomeButtonOpensMeeting() {
		String rno = todays103("12", "12,30,90,0,0,0,0,0,0,-5.10.10.20.20.60.0.0,0,0", -15, 40);
		Intent it = open103();
		assertEquals(chsangstunew1.class.getName(), it.getComponent().getClassName());
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		chsangstunew1 ch = Robolectric.buildActivity(chsangstunew1.class, it).setup().get();
		BluetoothAdapter ad = ((BluetoothManager) ch.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		await(() -> !shadowOf(ad).getLeScanCallbacks().isEmpty());
		// The beacon is built from the session number itself. For an rno of 10305, for example,
		// major is 10305/10000=1 and minor is 10305%10000=305.
		int n = Integer.parseInt(rno);
		shadowOf(ad).getLeScanCallbacks().iterator().next().onLeScan(ad.getRemoteDevice("00:11:22:33:44:55"), -60, ibeacon(n / 10000, n % 10000));
		await(() -> kind(rno).equals("3"));
		ch.findViewById(R.id.homebutton).performClick();
		Meeting m = Robolectric.buildActivity(Meeting.class, shadowOf(ch).getNextStartedActivity()).setup().get();
		ListView l = (ListView) m.findViewById(R.id.mlist);
		await(() -> l.getAdapter().getCount() == 1);
		// Meeting lists one row per period for the session, here the single period with the stored
		// kind.
		assertEquals("1교시 : 지각", l.getAdapter().getItem(0));
	}

	@Test
	public void rollCallPopupRelaysHeardDevicesForAnIPhoneProfessorAndSendsTheExcuse() {
		String rno = todays103("1", Attend.DEFAULT_DETAIL, -5, 40);
		login("s2001", "pw1");
		shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// The extras stand in for what the roll-call notification would pass: the session number,
		// level "5" and an iPhone professor with an empty device id.
		Intent it = new Intent(app(), chsangstu.class).putExtra("sfnum", rno).putExtra("plevel", "5").putExtra("pdid", "")
				.putExtra("dgubun", "iPhone").putExtra("glnum", "");
		chsangstu c = Robolectric.buildActivity(chsangstu.class, it).setup().get();
		for (String mac : new String[]{"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
			BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
			// substring(15) takes the last two characters of the address, naming the devices
			// phone01 and phone02.
			shadowOf(d).setName("phone" + mac.substring(15));
			// setPackage makes the broadcast explicit, so it reaches the receiver the popup
			// registered at run time.
			c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
					.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50).setPackage(c.getPackageName()));
		}
		// Advancing the main looper 13 seconds lets the popup's timed step run, after which it
		// sends the heard devices to saveresearchresult.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		await(() -> server.calls.contains("main/nos/saveresearchresult"));
		c.sayutext.setText("버스가 늦었습니다");
		c.pbutton2.performClick();
		await(() -> c.isFinishing());
		synchronized (server.store) {
			// Each heard device is relayed as address;name;rssi followed by #.
			assertTrue(Attend.relays(server.store, rno).get(0).optString("nos_param2").contains("00:11:22:33:44:02;phone02;-50#"));
			assertEquals("버스가 늦었습니다", Attend.memo(server.store, rno, "s2001"));
		}
	}

	@Test
	public void rollCallPopupWithoutTheBluetoothPermissionCloses() {
		String rno = todays103("1", Attend.DEFAULT_DETAIL, -5, 40);
		login("s2001", "pw1");
		Intent it = new Intent(app(), chsangstu.class).putExtra("sfnum", rno).putExtra("plevel", "5").putExtra("pdid", "")
				.putExtra("dgubun", "iPhone").putExtra("glnum", "");
		// Without BLUETOOTH_CONNECT the popup must get through setup and destroy without an
		// exception; there is nothing else to assert.
		Robolectric.buildActivity(chsangstu.class, it).setup().destroy();
	}

	@Test
	public void eachStudentAnswersTheClassTabSurveyOnceUnderHisOwnId() {
		// Each row holds the login id, the user number expected in the response, and the answer
		// number ticked for each of the two questions.
		String[][] who = {{"s2001", "2001", "1,2"}, {"s2002", "2002", "3,1"}};
		// Answer numbers 1..3 index the three checkbox ids; index 0 is unused.
		int[] box = {0, R.id.secheck1, R.id.secheck2, R.id.secheck3};
		synchronized (server.store) {
			// a second survey of the class, listed after the first: the one opened is the one shown
			server.store.list("class_surveys").put(Store.obj("researchnum", "502", "sugang_info_num", "101", "subject", "과제 설문", "regdate", "20260902",
					"deadline", "20261231", "state", "1", "questions", new JSONArray().put(Store.obj("questionnum", "1", "question", "과제가 도움이 되었습니까?",
							"etc", "0", "etc_question", "", "answers", new JSONArray().put(Store.obj("answernum", "1", "answer", "그렇다", "image", ""))))));
		}
		for (String[] s : who) {
			Xidstory_main main = login(s[0], "pw1");
			ListView l = tabList(main, R.id.menubtn5, classgp.class);
			assertEquals("자료구조", ((classgp.Feed) l.getAdapter().getItem(0)).getsugang_sub_name());
			l.performItemClick(l, 0, 0); // not answered yet by this student (s2002 after s2001 did): it opens
			ActivityController<ResearchView> rc = Robolectric.buildActivity(ResearchView.class, shadowOf(screen(classgp.class)).getNextStartedActivity()).setup();
			ResearchView rv = rc.get();
			ListView q = (ListView) rv.findViewById(R.id.mlist);
			await(() -> q.getAdapter() != null && q.getAdapter().getCount() == 2);
			String[] a = s[2].split(",");
			// s2001's "1,2" ticks secheck1 on question 0 and secheck2 on question 1.
			for (int i = 0; i < 2; i++) ((CheckBox) q.getAdapter().getView(i, null, q).findViewById(box[Integer.parseInt(a[i])])).setChecked(true);
			rc.pause().stop().restart().start().resume(); // another app in between: the ticks stay
			settle();
			// Sending only after the lifecycle round trip shows that the ticks which are sent are
			// the ones that survived it.
			rv.findViewById(R.id.sendbtn).performClick();
			await(() -> rv.isFinishing());
			ListView back = tabList(main, R.id.menubtn5, classgp.class);
			assertEquals(2, back.getAdapter().getCount());
			// The first row now reads 완료 for the student who just answered, while the second
			// survey stays listed.
			assertEquals("완료", ((TextView) back.getAdapter().getView(0, null, back).findViewById(R.id.chktext)).getText().toString());
			// Earlier starts are cleared, so the null below reflects only this tap: an answered
			// survey opens nothing.
			forgetStarted();
			back.performItemClick(back, 0, 0);
			assertNull(shadowOf(app()).getNextStartedActivity());
			app().deleteDatabase("xid_menu"); // the next student on a fresh phone: the host clears the app's data
		}
		synchronized (server.store) {
			assertEquals(2, server.store.list("class_survey_responses").length());
			for (int i = 0; i < 2; i++) {
				JSONObject r = server.store.list("class_survey_responses").optJSONObject(i);
				// Responses are kept in answer order, s2001 before s2002, each under its own id
				// and number, against the first survey.
				assertEquals(Arrays.asList("501", who[i][0], who[i][1], who[i][2]),
						Arrays.asList(r.optString("researchnum"), r.optString("user_id"), r.optString("response_usernum"), r.optString("response")));
			}
		}
	}
}
