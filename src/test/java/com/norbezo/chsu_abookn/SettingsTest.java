/*
 * Exercises the app's settings and support screens as different users log in. It covers option
 * choices that must survive a relaunch, a diagnostics screen that re-registers the device and
 * uploads the log file, and the inquiry dialog. It also covers the student and staff ID card with
 * its time-stamped QR code, the help page, and the staff-only device check. Screens are opened by
 * a menu tap and then built from the intent that tap started. Results are read from lists in the
 * test server's store. Static phone state on Xidstory_main that the tests change is reset after
 * each test.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbezo.chsu_abookn.stub.Store;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

/** Settings, diagnostics (device re-registration, log upload, inquiry), student card, help, admin device diagnostics. */
public class SettingsTest extends StandInCase {

	// the phone state these tests change
	@After
	public void resetPhone() {
		// Static fields outlive a single test, so values set here would otherwise leak into the
		// next one.
		Xidstory_main.mac_id = "";
		Xidstory_main.mac_name = null;
		Xidstory_main.logwrite = "0";
	}

	<T extends Activity> T open(Xidstory_main from, int menu, Class<T> cls) {
		// The menu tap only records an intent; building from it is what runs the screen through
		// resume.
		menu(from, menu);
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	// picks row `row` of a MyOption_New_Sub list, as the user taps its check box
	static void pick(MyOption_New_Sub sub, int row) {
		ListView lv = (ListView) sub.findViewById(R.id.mlist);
		// getView with a null convertView inflates a fresh row whose check box click acts on that
		// position.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.proimage).performClick();
	}

	MyOption_New_Sub sub(MyOption_New opt, int flat) {
		ExpandableListView lv = (ExpandableListView) opt.findViewById(R.id.mlist);
		// flat is the position counted over all visible groups and children of the expandable
		// list, so it depends on which groups are expanded.
		lv.performItemClick(null, flat, 0);
		return Robolectric.buildActivity(MyOption_New_Sub.class, shadowOf(opt).getNextStartedActivity()).setup().get();
	}

	@Test
	public void newSettingsAreStoredAndRestoredByTheLauncher() {
		Xidstory_main main = login("p1001", "pw1");
		MyOption_New opt = open(main, R.id.menubtn20, MyOption_New.class);
		// Flat position 2 is the sort setting, and row 1 of it is picked.
		pick(sub(opt, 2), 1); // 정렬 설정 -> 학번순
		MyOption_New_Sub bt = sub(opt, 1); // 블루투스 설정: first opened, it shows the default it stores ("2")
		// The static m_orders list reflects the Bluetooth screen just opened; its row 2 shows the
		// stored default as checked.
		assertEquals("1", MyOption_New_Sub.m_orders.get(2).gethchk());
		pick(bt, 0); // -> 출석체크시에만
		// the push sound screen has no entry in MyOption_New's list: opened with its extra
		MyOption_New_Sub ps = Robolectric.buildActivity(MyOption_New_Sub.class,
				new Intent(opt, MyOption_New_Sub.class).putExtra("opgunun", "pushsound")).setup().get();
		pick(ps, 3);
		assertEquals("3", Xidstory_main.pushsound);

		Xidstory_main.sortkey = "0";
		Xidstory_main.autooff = "1";
		// The statics are overwritten with other values, so the asserts below pass only if
		// launching the app reads the stored settings back.
		Xidstory_main.pushsound = "0";
		Robolectric.buildActivity(Xidstory_main.class).setup();
		assertEquals("1", Xidstory_main.sortkey);
		assertEquals("0", Xidstory_main.autooff);
		assertEquals("3", Xidstory_main.pushsound);
		sub(open(main, R.id.menubtn20, MyOption_New.class), 2);
		// Reopening the sort screen shows row 1 checked and row 0 unchecked.
		assertEquals("1", MyOption_New_Sub.m_orders.get(1).gethchk());
		assertEquals("0", MyOption_New_Sub.m_orders.get(0).gethchk());
	}

	JSONObject device(String id) {
		synchronized (server.store) {
			return server.store.device(id);
		}
	}

	@Test
	public void diagnosticsReRegisterTheDeviceAndUploadTheLog() throws Exception {
		Xidstory_main main = login("s2001", "pw1");
		MyOption2 diag = open(main, R.id.menubtn22, MyOption2.class);
		// The token is "fcm-" followed by 60 digits, 64 characters in all.
		String token = "fcm-" + "0123456789".repeat(6);
		Xidstory_main.did = token;
		Xidstory_main.mac_id = "AA:BB:CC:DD:EE:01";
		Xidstory_main.mac_name = "Galaxy";
		diag.findViewById(R.id.sendbtn).performClick();
		// The send button re-registers asynchronously; the test waits until the store holds the
		// new token.
		await(() -> token.equals(device("s2001").optString("device_id")));
		assertEquals("AA:BB:CC:DD:EE:01", device("s2001").optString("mac_id"));
		assertEquals("Galaxy", device("s2001").optString("mac_name"));
		assertTrue(device("s2001").optString("receive").startsWith("1.0-"));

		// "visible to other devices": the system asks, the user says no, and is not asked again
		while (shadowOf(diag).getNextStartedActivityForResult() != null) ; // the screens opened before
		diag.findViewById(R.id.opt2btn).performClick();
		Intent ask = shadowOf(diag).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.getAction());
		shadowOf(diag).receiveResult(ask, Activity.RESULT_CANCELED, null);
		// After the user cancels, no second request is made.
		assertNull(shadowOf(diag).getNextStartedActivityForResult());

		// logging on, then a login writes its lines, then the upload sends them and empties the file
		diag.findViewById(R.id.sortchk1).performClick();
		assertEquals("1", Xidstory_main.logwrite);
		// Resetting the static proves that the next login restores logging from the stored
		// setting.
		Xidstory_main.logwrite = "0";
		main = login("s2001", "pw1");
		assertEquals("1", Xidstory_main.logwrite);
		File log = new File(Xidstory_main.logfile);
		// While logging is on, a login writes a "login:device_id" line to the log file.
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("login:device_id"));
		open(main, R.id.menubtn22, MyOption2.class).findViewById(R.id.opt2btnlog).performClick();
		// Once the upload succeeds, the log file is emptied.
		await(() -> log.length() == 0);
		JSONObject up = server.store.list("log_files").getJSONObject(0);
		assertEquals("s2001", up.getString("id"));
		assertTrue(up.getString("content").contains("login:device_id"));
	}

	@Test
	public void inquiryReachesTheLogServer() throws Exception {
		Xidstory_main main = login("s2001", "pw1");
		MyOption opt = open(main, R.id.menubtn21, MyOption.class);
		opt.findViewById(R.id.searchbtn).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("출석이 안 됩니다");
		// The neutral button sends the text typed into the dialog.
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		JSONArray logs = server.store.list("app_logs");
		await(() -> logs.length() == 1);
		assertEquals("s2001", logs.getJSONObject(0).getString("hid"));
		// The message body is followed by a newline and a "(id:name:" tag.
		assertTrue(logs.getJSONObject(0).getString("hlog").startsWith("출석이 안 됩니다\n(s2001:이학생:"));
	}

	static String qr(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Pixels become a luminance source, a hybrid binarizer and then the ZXing reader; decode
		// throws if no QR code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	@Test
	public void studentCardShowsTheRoleCardAndATimedQrCode() throws Exception {
		Xidstory_main main = login("s2001", "pw1");
		menu(main, R.id.menubtn16);
		ActivityController<studentcard> c = Robolectric.buildActivity(studentcard.class, shadowOf(main).getNextStartedActivity()).setup();
		studentcard card = c.get();
		assertEquals("스마트 학생증", ((TextView) card.findViewById(R.id.toptext1)).getText().toString());
		assertEquals("이학생", ((TextView) card.findViewById(R.id.nametext)).getText().toString());
		assertEquals("학과  컴퓨터공학과", ((TextView) card.findViewById(R.id.sosoktext)).getText().toString());
		assertEquals("학번  s2001", ((TextView) card.findViewById(R.id.snumtext)).getText().toString());
		// the photo from the image address is shown once the picture loader hands it over
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((android.widget.ImageView) card.findViewById(R.id.profileimage)).getDrawable() instanceof BitmapDrawable;
		});
		String before = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		// The two seconds of simulated time let the card draw its timed QR code between the two
		// timestamps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String text = qr(((BitmapDrawable) ((android.widget.ImageView) card.findViewById(R.id.qrimage)).getDrawable()).getBitmap());
		String after = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
		// The text is "s2001:" followed by a fixed-width yyyyMMddHHmmss stamp, so comparing the
		// strings orders them by time; substring(6) skips the six-character prefix.
		assertTrue(text, text.startsWith("s2001:") && text.substring(6).compareTo(before) >= 0 && text.substring(6).compareTo(after) <= 0);
		// opened once at a time: the menu does nothing until the card is closed
		forgetStarted();
		menu(main, R.id.menubtn16);
		// While the card is open, the menu tap starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The card must be destroyed before the professor's card can be opened.
		c.pause().stop().destroy();

		studentcard pro = open(login("p1001", "pw1"), R.id.menubtn16, studentcard.class);
		assertEquals("스마트 신분증", ((TextView) pro.findViewById(R.id.toptext1)).getText().toString());
		assertEquals("위 사람은 한세대학교 교원임을 증명합니다.", ((TextView) pro.findViewById(R.id.btext1)).getText().toString());
		assertEquals("사번  p1001", ((TextView) pro.findViewById(R.id.snumtext)).getText().toString());
	}

	@Test
	public void helpPageLoadsTheHelpAddress() throws Exception {
		// Built without a login, so the help menu needs no account.
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		helppage h = open(main, R.id.menubtn23, helppage.class);
		String url = shadowOf((android.webkit.WebView) h.findViewById(R.id.hview)).getLastLoadedUrl();
		// The help screen's WebView is pointed at the test server's help path.
		assertEquals("http://127.0.0.1:18765/help/", url);
		// the WebView's fetch of that address gets the help page with the anchor the diagnostics open
		java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		assertEquals("text/html; charset=UTF-8", page.getContentType());
		// The page must contain the menu31 anchor that the diagnostics screen links to.
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("id=\"menu31\""));
	}

	@Test
	public void adminFindsChecksAndRemovesAStudentsDevice() throws Exception {
		login("s2001", "pw1");
		// Each login creates a device record for that student on the server.
		login("s2002", "pw1");
		synchronized (server.store) {
			Store.put(device("s2001"), "mac_id", "AA:BB:CC:DD:EE:01");
		}
		Xidstory_main main = login("t3001", "pw1");
		testchsangstu t = open(main, R.id.menubtn25, testchsangstu.class);
		TextView msg = (TextView) t.findViewById(R.id.memtexta2);
		TextView btn = (TextView) t.findViewById(R.id.pbutton);
		((EditText) t.findViewById(R.id.idedit)).setText("s2001");
		btn.performClick();
		// A lookup of a single match changes the button to its check label.
		await(() -> btn.getText().toString().equals("출석체크"));
		assertTrue(msg.getText().toString().contains("버전 : 최신버전"));

		// the check: a push is recorded, the admin's phone finds the student's Bluetooth address
		btn.performClick();
		JSONArray pushes = server.store.list("device_pushes");
		// The app starts its Bluetooth search only after the server has recorded the push.
		await(() -> pushes.length() == 1 && BluetoothAdapter.getDefaultAdapter().isDiscovering()); // the app searches once the server answers
		BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
		((ShadowBluetoothDevice) org.robolectric.shadow.api.Shadow.extract(dev)).setName("Galaxy");
		t.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
		// The push record's result is filled in once the found device matches the stored address.
		await(() -> !pushes.optJSONObject(0).optString("result").isEmpty());
		assertEquals("출석체크가 완료 되었습니다.", msg.getText().toString());

		// a second student with the same address: both are listed and removed on the server
		synchronized (server.store) {
			// Giving s2002 the same MAC makes the next lookup take the duplicate path.
			Store.put(device("s2002"), "mac_id", "AA:BB:CC:DD:EE:01");
		}
		t = open(main, R.id.menubtn25, testchsangstu.class);
		TextView msg2 = (TextView) t.findViewById(R.id.memtexta2);
		TextView btn2 = (TextView) t.findViewById(R.id.pbutton);
		((EditText) t.findViewById(R.id.idedit)).setText("s2001");
		btn2.performClick();
		// With two matching records, the button switches to its delete label.
		await(() -> btn2.getText().toString().equals("동일정보삭제"));
		assertTrue(msg2.getText().toString().startsWith("동일한정보를 가진 사람이 2명"));
		btn2.performClick();
		await(() -> msg2.getText().toString().equals("삭제되었습니다."));
		assertNull(device("s2001"));
		assertNull(device("s2002"));
		// Only the two records sharing the address are deleted; the admin's own record stays.
		assertNotNull(device("t3001"));

		// only staff have the diagnostics entry
		assertEquals(android.view.View.GONE, login("s2002", "pw1").findViewById(R.id.menubtn25).getVisibility());
	}
}
