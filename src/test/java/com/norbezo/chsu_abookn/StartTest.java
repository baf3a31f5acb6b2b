package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class StartTest extends StandInCase {

	@Test
	public void professorLogsInFromTheLauncherAndSeesHisMenu() {
		Xidstory_main main = login("p1001", "pw1");
		assertEquals("p1001", Xidstory_main.xidid);
		assertEquals(2, Xidstory_main.studentgubun);
		assertTrue(((TextView) main.findViewById(R.id.maintext)).getText().toString().contains("김교수"));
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
		for (Intent n; (n = shadowOf(la).getNextStartedActivity()) != null; ) started += n.getComponent().getClassName() + " ";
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
			main.findViewById((Integer) m[0]).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			while (it != null && !it.getComponent().getClassName().equals(((Class<?>) m[1]).getName())) it = shadowOf(main).getNextStartedActivity();
			assertNotNull(it);
			assertEquals(m[2], it.getStringExtra("gubun"));
			Activity screen = Robolectric.buildActivity(((Class<?>) m[1]).asSubclass(Activity.class), it).setup().get();
			settle();
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aForgottenSessionLeadsToASilentReLoginAndTheCallSucceeds() {
		Xidstory_main main = login("s2001", "pw1");
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
		server.forgetSessions();
		main.findViewById(R.id.menubtn17).performClick();
		ActivityController<GNotice> gc = Robolectric.buildActivity(GNotice.class, shadowOf(main).getNextStartedActivity()).setup();
		Intent re = null;
		for (long end = System.currentTimeMillis() + 15000; re == null || !re.getComponent().getClassName().equals(loginActivity.class.getName()); ) {
			await(() -> true);
			re = shadowOf(gc.get()).getNextStartedActivity();
			if (System.currentTimeMillis() > end) break;
		}
		assertEquals("prelogin", re.getStringExtra("mode"));
		loginActivity la = Robolectric.buildActivity(loginActivity.class, re).setup().get();
		await(() -> la.isFinishing());
		gc.pause().resume();
		ListView lv = (ListView) gc.get().findViewById(R.id.mlist);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
	}
}
