package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class StartTest extends StandInCase {

	@Test
	public void professorLogsInFromTheLauncherAfterAStudentAndSeesHisMenu() {
		login("s2001", "pw1");
		settle();
		assertFalse(server.calls.contains("main/classtime2"));
		Xidstory_main main = login("p1001", "pw1");
		await(() -> server.calls.contains("main/classtime2"));
		assertEquals("p1001", Xidstory_main.xidid);
		assertEquals(2, Xidstory_main.studentgubun);
		assertTrue(((TextView) main.findViewById(R.id.maintext)).getText().toString().contains("김교수"));
		assertEquals("알림함 " + server.badgeCount("ps", "p1001"), ((TextView) main.findViewById(R.id.menubtn10)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menubtn19).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menubtn18).getVisibility());
	}

	@Test
	public void firstRunConsentOpensRegistrationAndAWrongPasswordStaysOnTheLoginScreen() {
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		Intent li = shadowOf(main).getNextStartedActivityForResult().intent;
		loginActivity la = Robolectric.buildActivity(loginActivity.class, li).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String started = "";
		for (Intent n; (n = shadowOf(la).getNextStartedActivity()) != null; ) started += n.getComponent() + " ";
		assertTrue(started.contains(SignActivity.class.getName()));
		((EditText) la.findViewById(R.id.idedit)).setText("p1001");
		((EditText) la.findViewById(R.id.passedit)).setText("nope");
		la.findViewById(R.id.loginbuttonb).performClick();
		await(() -> server.calls.contains("main/rb_login.php"));
		settle();
		assertEquals(la.getString(R.string.all_message22), ShadowToast.getTextOfLatestToast());
		assertFalse(la.isFinishing());
		assertEquals("", Xidstory_main.xidid);
	}

	@Test
	public void savedCredentialsLogInByThemselvesAtTheNextStart() {
		login("s2001", "pw1");
		Xidstory_main.xidid = "";
		Xidstory_main.studentgubun = 0;
		server.forgetSessions();
		server.calls.clear();
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		Intent li = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("auto", li.getStringExtra("mode"));
		loginActivity la = Robolectric.buildActivity(loginActivity.class, li).setup().get();
		await(() -> la.isFinishing());
		assertTrue(server.calls.contains("main/rb_login.php"));
		assertEquals("s2001", Xidstory_main.xidid);
		assertEquals(1, Xidstory_main.studentgubun);
	}

	@Test
	public void eachMenuEntryOpensItsScreen() {
		opens(login("t3001", "pw1"), new Object[][]{{R.id.menubtn1, classtab.class, "1"}, {R.id.menubtn6, etcsub.class, "1"}, {R.id.menubtn9, timetable3.class, null},
				{R.id.menubtn10, hgrouptab.class, null}, {R.id.menubtn11, sgrouptab.class, null}, {R.id.menubtn12, sgrouptab3.class, "1"},
				{R.id.menubtn14, sgrouptab4.class, "6"}, {R.id.menubtn15, sganggrouptab.class, null}, {R.id.menubtn16, studentcard.class, null},
				{R.id.menubtn17, GNotice.class, null}, {R.id.menubtn19, SangdamProMain.class, null}, {R.id.menubtn20, MyOption_New.class, null},
				{R.id.menubtn21, MyOption.class, null}, {R.id.menubtn22, MyOption2.class, null}, {R.id.menubtn23, helppage.class, null},
				{R.id.menubtn24, anne.class, null}, {R.id.menubtn25, testchsangstu.class, null}, {R.id.menubtn26, timetable.class, null},
				{R.id.menubtn27, ResearchWrite.class, null}});
		opens(login("p1001", "pw1"), new Object[][]{{R.id.menubtn2, classtab.class, "2"}, {R.id.menubtn3, classtab.class, "3"}, {R.id.menubtn4, classtab.class, "11"},
				{R.id.menubtn7, etcsub.class, "2"}, {R.id.menubtn8, etcsub.class, "3"}});
		opens(login("s2001", "pw1"), new Object[][]{{R.id.menubtn5, classtab.class, "5"}, {R.id.menubtn13, sgrouptab4.class, "5"}, {R.id.menubtn18, SangdamStuMain.class, null}});
	}

	void opens(Xidstory_main main, Object[][] menu) {
		for (Object[] m : menu) {
			menu(main, (Integer) m[0]);
			Intent it = shadowOf(main).getNextStartedActivity();
			while (it != null && !it.getComponent().getClassName().equals(((Class<?>) m[1]).getName())) it = shadowOf(main).getNextStartedActivity();
			assertNotNull(it);
			assertEquals(m[2], it.getStringExtra("gubun"));
			Activity screen = Robolectric.buildActivity(((Class<?>) m[1]).asSubclass(Activity.class), it).setup().get();
			settle();
			assertFalse(screen.isFinishing());
		}
	}

	/** After a forgotten session the notices screen opens the login screen in prelogin mode: returns it built. */
	ActivityController<GNotice> gc;

	ActivityController<loginActivity> reLogin() {
		Xidstory_main main = login("s2001", "pw1");
		server.forgetSessions();
		server.calls.clear();
		menu(main, R.id.menubtn17);
		gc = Robolectric.buildActivity(GNotice.class, shadowOf(main).getNextStartedActivity()).setup();
		Intent re = null;
		for (long end = System.currentTimeMillis() + 15000; re == null || !re.getComponent().getClassName().equals(loginActivity.class.getName()); ) {
			await(() -> true);
			re = shadowOf(gc.get()).getNextStartedActivity();
			if (System.currentTimeMillis() > end) break;
		}
		assertEquals("prelogin", re.getStringExtra("mode"));
		return Robolectric.buildActivity(loginActivity.class, re).setup();
	}

	/** The user answers each permission request of the login screen as its dialogs come, and is back on it. */
	void answer(ActivityController<loginActivity> lc, int result) {
		for (Intent ask; (ask = shadowOf(lc.get()).getNextStartedActivity()) != null; ) {
			String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
			if (names == null) continue;
			if (result == PackageManager.PERMISSION_GRANTED) shadowOf(lc.get().getApplication()).grantPermissions(names);
			int[] res = new int[names.length];
			Arrays.fill(res, result);
			lc.pause();
			shadowOf(lc.get()).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", res));
			lc.resume();
		}
	}

	@Test
	public void aForgottenSessionLeadsToASilentReLoginOnceTheUserGrantsWhatTheLoginScreenAsks() {
		ActivityController<loginActivity> la = reLogin();
		answer(la, PackageManager.PERMISSION_GRANTED);
		await(() -> la.get().isFinishing());
		assertTrue(server.calls.contains("main/rb_login.php"));
		gc.pause().resume();
		ListView lv = (ListView) gc.get().findViewById(R.id.mlist);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
	}

	@Test
	public void aRefusedPermissionKeepsTheLoginScreenWithTheAppsDialog() {
		ActivityController<loginActivity> la = reLogin();
		answer(la, PackageManager.PERMISSION_DENIED);
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("앱 권한", shadowOf(d).getTitle().toString());
		assertFalse(la.get().isFinishing());
		assertFalse(server.calls.contains("main/rb_login.php"));
	}
}
