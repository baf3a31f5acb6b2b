package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.LocalTime;

import org.json.JSONObject;

import com.norbezo.chsu_abookn.stub.Attend;
import com.norbezo.chsu_abookn.stub.Store;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

@Config(shadows = {StudentTest.RealTabHost.class, StudentTest.RealTabSpec.class, StudentTest.RealTabActivity.class, StudentTest.TabContent.class})
public class StudentTest extends StandInCase {

	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends org.robolectric.shadows.ShadowActivityGroup {
	}

	/** Tab contents are built as Robolectric activities from each tab's intent. */
	@Implements(android.app.LocalActivityManager.class)
	public static class TabContent {
		final java.util.Map<String, Activity> tabs = new java.util.HashMap<>();

		@Implementation
		protected android.view.Window startActivity(String id, Intent intent) throws Exception {
			Activity a = tabs.get(id);
			if (a == null) {
				a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				tabs.put(id, a);
			}
			return a.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.get(id);
		}
	}

	/** Today's session of section 103 (s2001's class "운영체제") gets the policy, detail and a time window around now (minutes). */
	String todays103(String policy, String detail, int from, int to) {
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
		int m = Math.max(1, Math.min(1439, LocalTime.now().getHour() * 60 + LocalTime.now().getMinute() + fromNow));
		return String.format("%02d%02d", m / 60, m % 60);
	}

	/** Student menu "1" → classtab → today's classes; returns the list once loaded. */
	ListView todaysClasses(Xidstory_main main) {
		main.findViewById(R.id.menubtn1).performClick();
		classtab tab = Robolectric.buildActivity(classtab.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView l = (ListView) tab.getLocalActivityManager().getActivity("Tab01").findViewById(R.id.mlist);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	/** Taps today's 운영체제 row and returns the check-in screen it starts. */
	Intent open103(ListView l) {
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (((classsubtoday.Feed) l.getAdapter().getItem(i)).getclassname().equals("운영체제")) l.performItemClick(l, i, 0);
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static byte[] ibeacon(int major, int minor) {
		byte[] b = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xC5};
		b[25] = (byte) (major >> 8); b[26] = (byte) major; b[27] = (byte) (minor >> 8); b[28] = (byte) minor;
		return b;
	}

	String kind(String rno) {
		synchronized (server.store) {
			return Attend.kind(server.store, rno, "s2001");
		}
	}

	@Test
	public void beaconCheckInDuringClassIsStoredLateAndShownOnReopen() {
		String rno = todays103("12", "12,30,90,4660,22136,0,0,0,0,10,0,0", -20, 40);
		ListView l = todaysClasses(login("s2001", "pw1"));
		Intent it = open103(l);
		assertEquals(chsangstu2.class.getName(), it.getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		chsangstu2 ch = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		BluetoothAdapter ad = ((BluetoothManager) ch.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothAdapter.LeScanCallback cb = shadowOf(ad).getLeScanCallbacks().iterator().next();
		cb.onLeScan(ad.getRemoteDevice("00:11:22:33:44:55"), -60, ibeacon(4660, 1));
		settle();
		assertFalse(server.calls.contains("main/stuchk"));
		assertEquals("NONE", kind(rno));
		cb.onLeScan(ad.getRemoteDevice("00:11:22:33:44:55"), -60, ibeacon(4660, 22136));
		await(() -> server.calls.contains("main/stuchk"));
		settle();
		assertEquals("3", kind(rno));
		chsangstu2 again = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> again.maintext2.getText().toString().equals(again.getString(R.string.chmsg_str16)));
		assertFalse(again.pbutton.isEnabled());
	}

	@Test
	public void outsideClassTimeTheScreenSaysSoAndOffersNoCheck() {
		todays103("12", "12,30,90,4660,22136,0,0,0,0,10,0,0", -30, -20);
		Intent it = open103(todaysClasses(login("s2001", "pw1")));
		chsangstu2 ch = Robolectric.buildActivity(chsangstu2.class, it).setup().get();
		await(() -> server.calls.contains("main/nos/absentstudentcheck"));
		settle();
		assertEquals(ch.getString(R.string.chmsg_str14), ch.maintext2.getText().toString());
		assertFalse(ch.pbutton.isEnabled());
	}

	@Test
	public void policy103ChecksInWithoutBluetooth() {
		String rno = todays103("103", "103,30,90,0,0,0,0,0,0,0,0,0", -5, 40);
		Intent it = open103(todaysClasses(login("s2001", "pw1")));
		assertEquals(chsangstu3.class.getName(), it.getComponent().getClassName());
		chsangstu3 ch = Robolectric.buildActivity(chsangstu3.class, it).setup().get();
		await(() -> ch.pbutton.isEnabled());
		ch.pbutton.performClick();
		await(() -> !ch.pbutton.isEnabled());
		assertEquals("6", kind(rno));
	}

	@Test
	public void unreachableBeaconScreenHomeButtonOpensMeetingWithItsSessions() {
		String rno = todays103("12", "12,30,90,4660,22136,0,0,0,0,10,0,0", -5, 40);
		Intent it = open103(todaysClasses(login("s2001", "pw1")));
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "2");
		}
		it.setClass(RuntimeEnvironment.getApplication(), chsangstunew1.class).putExtra("rnolist", new java.util.ArrayList<>(java.util.Arrays.asList(rno)));
		chsangstunew1 ch = Robolectric.buildActivity(chsangstunew1.class, it).setup().get();
		ch.findViewById(R.id.homebutton).performClick();
		Meeting m = Robolectric.buildActivity(Meeting.class, shadowOf(ch).getNextStartedActivity()).setup().get();
		ListView l = (ListView) m.findViewById(R.id.mlist);
		await(() -> l.getAdapter().getCount() == 1);
		assertEquals("1교시 : 출석", l.getAdapter().getItem(0));
	}

	@Test
	public void classTabSurveyListsTheLectureSurveyAndStoresAnAnswer() {
		Xidstory_main main = login("s2001", "pw1");
		main.findViewById(R.id.menubtn5).performClick();
		classtab tab = Robolectric.buildActivity(classtab.class, shadowOf(main).getNextStartedActivity()).setup().get();
		classgp gp = (classgp) tab.getLocalActivityManager().getActivity("Tab01");
		ListView l = (ListView) gp.findViewById(R.id.mlist);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
		assertEquals("자료구조", ((classgp.Feed) l.getAdapter().getItem(0)).getsugang_sub_name());
		l.performItemClick(l, 0, 0);
		ResearchView rv = Robolectric.buildActivity(ResearchView.class, shadowOf(gp).getNextStartedActivity()).setup().get();
		ListView q = (ListView) rv.findViewById(R.id.mlist);
		await(() -> q.getAdapter() != null && q.getAdapter().getCount() == 2);
		((android.widget.CheckBox) q.getAdapter().getView(0, null, q).findViewById(R.id.secheck1)).setChecked(true);
		((android.widget.CheckBox) q.getAdapter().getView(1, null, q).findViewById(R.id.secheck2)).setChecked(true);
		rv.findViewById(R.id.sendbtn).performClick();
		await(() -> rv.isFinishing());
		synchronized (server.store) {
			JSONObject r = server.store.list("class_survey_responses").optJSONObject(0);
			assertEquals("501", r.optString("researchnum"));
			assertEquals("1,2", r.optString("response"));
		}
	}

	static java.util.List<String> names(ListView l, java.util.function.Function<Object, String> name) {
		java.util.List<String> r = new java.util.ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(name.apply(l.getAdapter().getItem(i)));
		return r;
	}

	@Test
	public void studentSeesHisSectionsAndTodaysClassesAndAProfessorHisOwnWeeks() {
		todays103("12", "12,30,90,4660,22136,0,0,0,0,10,0,0", -5, 40);
		Xidstory_main main = login("s2001", "pw1");
		ListView today = todaysClasses(main);
		assertTrue(names(today, o -> ((classsubtoday.Feed) o).getclassname()).contains("운영체제"));
		classsubtoday.Feed f = (classsubtoday.Feed) today.getAdapter().getItem(names(today, o -> ((classsubtoday.Feed) o).getclassname()).indexOf("운영체제"));
		assertEquals("12", f.getpolicy());
		main.findViewById(R.id.menubtn3).performClick();
		classtab tab = Robolectric.buildActivity(classtab.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView secs = (ListView) tab.getLocalActivityManager().getActivity("Tab02").findViewById(R.id.mlist);
		assertEquals(java.util.Arrays.asList("자료구조", "운영체제"), names(secs, o -> ((classsub.Feed) o).getclassname()));

		Xidstory_main pro = login("p1001", "pw1");
		synchronized (server.store) {
			Attend.set(server.store, "10102", "p1001", "2");
		}
		pro.findViewById(R.id.menubtn4).performClick();
		classtab ptab = Robolectric.buildActivity(classtab.class, shadowOf(pro).getNextStartedActivity()).setup().get();
		ListView own = (ListView) ptab.getLocalActivityManager().getActivity("Tab02").findViewById(R.id.mlist);
		await(() -> own.getAdapter() != null && own.getAdapter().getCount() == 2);
		android.database.Cursor c = pro.openOrCreateDatabase("xid_menu", 0, null).rawQuery("select sugang_attend_kind from imsi_user_stu where sugang_week_info_num='10102'", null);
		assertTrue(c.moveToFirst());
		assertEquals("2", c.getString(0));
		c.close();
	}

	@Test
	public void excuseTextFromTheRollCallPopupIsStoredOnTheSession() {
		String rno = todays103("1", Attend.DEFAULT_DETAIL, -5, 40);
		login("s2001", "pw1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), chsangstu.class).putExtra("sfnum", rno).putExtra("plevel", "5")
				.putExtra("pdid", "").putExtra("dgubun", "Android").putExtra("glnum", "");
		chsangstu c = Robolectric.buildActivity(chsangstu.class, it).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		c.sayutext.setText("버스가 늦었습니다");
		c.pbutton2.performClick();
		await(() -> c.isFinishing());
		synchronized (server.store) {
			assertEquals("버스가 늦었습니다", Attend.memo(server.store, rno, "s2001"));
		}
	}
}
