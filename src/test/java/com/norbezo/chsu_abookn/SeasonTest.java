/*
 * Exercises the professor's season-term section: its week grid, the present list, and roll calls
 * under several check methods. Setup seeds two device rows and records the section's code and
 * today's session number rno. It also points https traffic at a local socket that holds each
 * connection open for up to 40 s without ever replying. The check method is written to every week
 * with policy, the class list copies it into the app's database, and openSub1 waits for that copy
 * before opening sub1. run moves the simulated clock on a second per poll so the app's timers
 * fire, and results are read back per student through Attend.kind.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowLocationManager;

import com.norbezo.chsu_abookn.stub.Attend;
import com.norbezo.chsu_abookn.stub.Store;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** The professor's season-term classes, week grid and roll calls. */
public class SeasonTest extends StandInCase {

	/**
	 * Set in seasonSetup: code is section 201's course code and rno is today's session number.
	 */
	String code, rno;
	/** Google's push service (gcm Sender) can't be had here: its https goes to this local proxy, which reads the request
	 *  and answers nothing for 40 s, as over a slow network; it is closed at the end of the test. */
	ServerSocket push;
	/**
	 * Connections are kept so the teardown can close any that are still held.
	 */
	final List<Socket> held = new CopyOnWriteArrayList<>();

	/**
	 * try-with-resources always closes the socket. The read loop drains input until end of stream,
	 * and 40 s of silence raises a SocketTimeoutException, which ends the thread.
	 */
	static void hold(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(40000);
			while (s.getInputStream().read() >= 0);
		} catch (IOException e) {
			// no answer came, or the test ended
		}
	}

	@Before
	public void seasonSetup() throws IOException {
		// Port 0 lets the system pick a free port, which is then passed on in the proxy property
		// below.
		push = new ServerSocket(0);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket c = push.accept();
					held.add(c);
					// Each connection is held on its own daemon thread, so the accept loop keeps
					// taking new ones and no thread keeps the JVM alive.
					Thread h = new Thread(() -> hold(c));
					h.setDaemon(true);
					h.start();
				}
			} catch (IOException e) {
				// closed at the end of the test
			}
		});
		accept.setDaemon(true);
		accept.start();
		// These properties apply to the whole JVM, so the teardown must clear them.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(push.getLocalPort()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		synchronized (server.store) {
			code = server.store.section("201").optString("sugang_code");
			rno = Attend.sessionOn(server.store, "201", Store.ymd(server.store.today())).optString("sugang_week_info_num");
			// s2001: a phone without a readable MAC (server knows its Bluetooth name); s2002: a known MAC
			server.store.list("devices").put(Store.obj("muser_id", "s2001", "muser_num", "2001", "mac_id", "Android", "mac_name", "s2001", "device_id", "tok1", "device_gubun", "Android"));
			// This MAC is what NewPhone later lists for s2002.
			server.store.list("devices").put(Store.obj("muser_id", "s2002", "muser_num", "2002", "mac_id", "AA:BB:CC:00:20:02", "mac_name", "s2002", "device_id", "tok2", "device_gubun", "Android"));
		}
	}

	@After
	public void seasonTeardown() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		// Closing the server socket makes accept throw, which ends the accept loop; after that,
		// every held connection is closed.
		push.close();
		for (Socket c : held) c.close();
	}

	String kind(String sid) {
		synchronized (server.store) {
			// The store is read under its lock because the test server writes it from its own
			// threads.
			return Attend.kind(server.store, rno, sid);
		}
	}

	/** Runs the app's timers (simulated clock) while the stand-in answers, until done. */
	void run(BooleanSupplier done) {
		await(() -> {
			// Each poll advances one simulated second, so a 30-second timer fires after about 30
			// polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return done.getAsBoolean();
		});
	}

	/** The check method the professor stored on the server for every week of the season class. */
	void policy(String detail) {
		synchronized (server.store) {
			for (JSONObject w : Attend.sessionsOf(server.store, "201")) {
				// The policy is the first comma field: for "11,30,90,…" the policy is "11" and the
				// detail is the whole string.
				Store.put(w, "week_attend_policy", detail.split(",")[0]);
				Store.put(w, "week_attend_detail", detail);
			}
		}
	}

	/** The check method the app keeps for the season class: what its class list wrote from the server's weeks. */
	String kept() {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", 0, null);
		Cursor c = db.rawQuery("select ovalue1 from moption4 where okey=?", new String[]{code});
		// Returns "" when no row has this section's code as its key.
		String v = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		db.close();
		return v;
	}

	/** login → the class list (menu 2), which loads every class's weeks → menu 계절 (menubtn6) → etcsub lists the season section → sub1. */
	sub1 openSub1(String detail) {
		policy(detail);
		Xidstory_main main = login("p1001", "pw1");
		menu(main, R.id.menubtn2);
		Robolectric.buildActivity(classtab.class, shadowOf(main).getNextStartedActivity()).setup();
		// sub1 reads the locally kept method, so the wait lasts until the class list has written
		// the new policy code.
		await(() -> kept().equals(detail.split(",")[0]));
		menu(main, R.id.menubtn6);
		etcsub es = Robolectric.buildActivity(etcsub.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = es.findViewById(R.id.mlist);
		// populateItems lays out the rows so that getChildAt(0) exists.
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(((TextView) lv.getChildAt(0).findViewById(R.id.nametext)).getText().toString().contains("계절프로그래밍"));
		shadowOf(lv).performItemClick(0);
		sub1 s = Robolectric.buildActivity(sub1.class, shadowOf(es).getNextStartedActivity()).setup().get();
		// The start button is enabled only after the season class load.
		await(() -> server.calls.contains("main/season_classhk") && s.chstartbtn.isEnabled());
		forgetStarted(); // screens started earlier (first-run registration)
		return s;
	}

	<T extends Activity> T start(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Fails at once if the next started screen is not of class cls.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	void found(String mac, String name) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		shadowOf(d).setName(name);
		// Simulates a Bluetooth discovery hit carrying the given name and an RSSI of -50; the idle
		// below delivers it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A plain form post to the stand-in, as another phone sends it. */
	void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url("main") + path).openConnection();
		// setDoOutput makes the request a POST; anything but HTTP 200 fails the test.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void seasonSectionOpensItsWeekGrid() {
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "12");
		}
		sub1 s = openSub1(Attend.DEFAULT_DETAIL);
		// With s2001 set to "12" for this session, chsubtn shows 1; with both students set, it
		// shows 2.
		await(() -> s.chsubtn.getText().toString().equals("1"));
		assertEquals("1" + s.getString(R.string.sangse_string1), s.ju1.getText().toString());
		assertEquals("15" + s.getString(R.string.sangse_string1), s.ju15.getText().toString());
		assertEquals("2 명", s.subtext5.getText().toString());
		s.newbtn.performClick();
		NewPhone np = start(s, NewPhone.class);
		ListView lv = np.findViewById(R.id.mlist);
		// s2001's MAC is not readable, so its row shows the id; s2002's row shows its MAC.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(0).toString().contains("(s2001)"));
		assertTrue(lv.getAdapter().getItem(1).toString().contains(np.getString(R.string.newphone_string1) + " : AA:BB:CC:00:20:02"));
	}

	@Test
	public void thePresentListShrinksWhenAStudentIsMarkedAbsentAndSelectAllStillWorks() {
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "12");
			Attend.set(server.store, rno, "s2002", "12");
		}
		sub1 s = openSub1(Attend.DEFAULT_DETAIL);
		await(() -> s.chsubtn.getText().toString().equals("2"));
		s.chsubtn.performClick();
		start(s, sangsenew.class);
		await(() -> sangsenew.mylistview.getExpandableListAdapter() != null && sangsenew.mylistview.getExpandableListAdapter().getGroupCount() == 2);
		View row = sangsenew.mylistview.getExpandableListAdapter().getGroupView(0, false, null, sangsenew.mylistview);
		row.findViewById(R.id.statusbtn).performClick();
		// statusbtn followed by statusbtnd marks row 0 absent, which removes it from the list.
		row.findViewById(R.id.statusbtnd).performClick();
		await(() -> sangsenew.mylistview.getExpandableListAdapter().getGroupCount() == 1);
		// Select-all on the shorter list must work without throwing; nothing is asserted after it.
		sangsenew.secheck.performClick();
	}

	@Test
	public void twoStepScanMarksTheFoundStudentAndSavesThroughTheSeasonPath() {
		// The eleventh field (index 10) is 1 here, and this start opens chsang11; the policy 11
		// test below has 0 there and opens chsang3.
		sub1 s = openSub1("11,30,90,0,0,0,0,0,0,0,1,0");
		s.chstartbtn.performClick();
		start(s, chsang11.class);
		run(() -> server.calls.contains("main/season_sendroolbook") && BluetoothAdapter.getDefaultAdapter().isDiscovering());
		// s2001 is found under a new MAC. The scan marks it "5" and the server records that MAC in
		// place of "Android", and NewPhone then lists it as changed.
		found("AA:BB:CC:DD:20:01", "s2001");
		run(() -> server.calls.contains("main/season_resultrollbook2"));
		settle();
		assertEquals("5", kind("s2001"));
		assertEquals("NONE", kind("s2002"));
		synchronized (server.store) {
			assertEquals("AA:BB:CC:DD:20:01", server.store.device("s2001").optString("mac_id"));
		}
		s.newbtn.performClick();
		NewPhone np = start(s, NewPhone.class);
		assertTrue(((ListView) np.findViewById(R.id.mlist)).getAdapter().getItem(0).toString().contains(np.getString(R.string.newphone_string2) + " : AA:BB:CC:DD:20:01"));
	}

	@Test
	public void theNextStartOpensTheCheckMethodTheServerChangedTo() {
		// The first run keeps policy "1"; in the new process the server says "12", and the start
		// button must follow the server.
		openSub1("1,30,90,0,0,0,0,0,0,0,0,0");
		newProcess();
		sub1 s = openSub1("12,30,90,0,0,0,0,0,0,0,0,0");
		s.chstartbtn.performClick();
		assertEquals(chsang2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void policy11KeepsItsPolicyAndARelayedStudentIsSavedThoughGooglePushFails() {
		sub1 s = openSub1("11,30,90,0,0,0,0,0,0,0,0,0");
		s.chstartbtn.performClick();
		start(s, chsang3.class);
		run(() -> server.calls.contains("main/season_sendroolbook") && BluetoothAdapter.getDefaultAdapter().isDiscovering());
		synchronized (server.store) {
			JSONObject w = Attend.session(server.store, rno);
			// The roll call does not overwrite the week's stored policy.
			assertEquals("11", w.optString("week_attend_policy"));
			assertTrue(w.optString("week_attend_detail").startsWith("11,30,90,"));
		}
		// s2002's phone reports (push relay) that it sees the professor's phone: s2002 is present, and the
		// still-absent s2001 is asked for through Google's push service, which answers nothing here and does not hold up the roll call
		Xidstory_main.list.add("insert into stmac(rno,mac_id,mac_g1,mac_g2) values('" + rno + "','AA:BB:CC:00:20:02;s2002#"
				+ Xidstory_main.mac_id + ";" + Xidstory_main.mac_name + ";-60','','')");
		long t0 = System.currentTimeMillis();
		run(() -> server.calls.contains("main/season_resultrollbook2"));
		// The whole roll call finishes in under 30 s of real time even though the proxy never
		// answers the push request.
		assertTrue(System.currentTimeMillis() - t0 < 30000);
		settle();
		assertEquals("2", kind("s2002"));
		assertEquals("NONE", kind("s2001"));
	}

	@Test
	public void studentBeaconCheckInShowsHimPresentOnTheProfessorsScreen() {
		sub1 s = openSub1("12,30,90,0,0,0,0,0,0,0,0,0");
		s.chstartbtn.performClick();
		chsang2 c = start(s, chsang2.class);
		// Under policy 12 the roll-call screen shows this label instead of a number.
		assertEquals("비콘", c.timetext.getText().toString());
		synchronized (server.store) {
			Attend.set(server.store, rno, "s2001", "2"); // s2001's phone saw the class beacon and checked in (stuchk)
		}
		// c_m_orders picks up the check-in when the screen reloads on its timer.
		run(() -> chsang2.c_m_orders.size() == 1);
		assertEquals("s2001", chsang2.c_m_orders.get(0).getuserid());
		assertEquals(1, chsang2.g_m_orders.size());
	}

	@Test
	public void gpsPolicyTakesTheProfessorsPositionOrAsksForLocationSettingsAndAStudentBesideHimChecksIn() {
		sub1 s = openSub1("15,30,90,0,0,0,0,0,0,0,0,0");
		ShadowLocationManager lm = shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE));
		// With no location provider enabled, pressing start opens no screen and only shows a
		// dialog.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		s.chstartbtn.performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5);
		here.setLongitude(127.25);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Once GPS has a last known fix, start opens chsang2 and stores the fix.
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		s.chstartbtn.performClick();
		chsang2 c = start(s, chsang2.class);
		run(() -> server.calls.contains("main/week_attend_policy"));
		settle();
		synchronized (server.store) {
			String[] d = Attend.session(server.store, rno).optString("week_attend_detail").split(",");
			assertEquals("15", Attend.session(server.store, rno).optString("week_attend_policy"));
			// The stored detail carries the shown number at index 5, latitude at 6 and longitude
			// at 7.
			assertEquals(c.timetext.getText().toString(), d[5]);
			assertEquals("37.5", d[6]);
			assertEquals("127.25", d[7]);
		}
		// s2001 checks in from his own phone beside the professor with the number on the professor's screen
		Xidstory_main stu = login("s2001", "pw1");
		menu(stu, R.id.menubtn1);
		Robolectric.buildActivity(classtab.class, shadowOf(stu).getNextStartedActivity()).setup();
		ListView today = (ListView) StudentTest.screen(classsubtoday.class).findViewById(R.id.mlist);
		await(() -> today.getAdapter() != null && StudentTest.names(today).contains("계절프로그래밍"));
		today.performItemClick(today, StudentTest.names(today).indexOf("계절프로그래밍"), 0);
		chsangstu2 ch = start(StudentTest.screen(classsubtoday.class), chsangstu2.class);
		await(() -> ch.pbutton.isEnabled());
		// The student enters the number the professor's screen shows.
		chsangstu2.messageedit.setText(c.timetext.getText());
		ch.pbutton.performClick();
		await(() -> kind("s2001").equals("2"));
		// the professor's phone (one app here holds one login at a time) opens the class and its roll call again: his list shows him
		s = openSub1(Attend.session(server.store, rno).optString("week_attend_detail"));
		s.chstartbtn.performClick();
		start(s, chsang2.class);
		run(() -> chsang2.c_m_orders.stream().anyMatch(o -> o.getuserid().equals("s2001")));
	}

	@Test
	public void singleCheckAdvertisesAsksTheServerToPushAndSavesTheStudentWhoSawTheBeacon() throws Exception {
		sub1 s = openSub1("1,30,90,0,0,0,0,0,0,0,0,0");
		s.chstartbtn.performClick();
		start(s, chsang.class);
		run(() -> server.calls.contains("main/season_sendroolbook") && BluetoothAdapter.getDefaultAdapter().isDiscovering());
		ShadowBluetoothLeAdvertiser ad = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser());
		assertEquals(1, ad.getAdvertisementRequestCount());
		byte[] b = ad.getLastAdvertisingData().getManufacturerSpecificData().get(0x004C);
		// rno is split across two big-endian 16-bit pairs: (bytes 18–19) × 10000 + (bytes 20–21).
		// For example, 123456 is sent as 12 and 3456.
		assertEquals(Integer.parseInt(rno), (((b[18] & 0xff) << 8) | (b[19] & 0xff)) * 10000 + (((b[20] & 0xff) << 8) | (b[21] & 0xff)));
		// s2002's phone saw the professor's beacon and reported it (nos/saveresearchresult, "NEWBEACON-<kisa(id-time)>-x")
		String seen = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		// The report names s2002 and the time the beacon was seen.
		post("nos/saveresearchresult", "nos_param1=" + rno + "&nos_param2=" + URLEncoder.encode("NEWBEACON-" + new kisa().sencrypt("s2002-" + seen) + "-x", "UTF-8"));
		run(() -> server.calls.contains("main/season_resultrollbook2"));
		settle();
		assertEquals("2", kind("s2002"));
		assertEquals("NONE", kind("s2001"));
		synchronized (server.store) {
			String targets = "";
			for (JSONObject p : Store.each(server.store.list("pushes"))) targets += p.optString("target") + p.optString("sugang_week_info_num") + " ";
			// Two pushes are stored, in this order: absent, then all, each followed by rno.
			assertEquals("absent" + rno + " all" + rno + " ", targets);
		}
	}
}
