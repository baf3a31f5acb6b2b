/*
 * Base class for the Robolectric tests: before each test it resets the app's statics and starts a
 * StandIn on port 18765, and after each test it waits for the app's calls to die down and stops
 * it. await is the pump every helper relies on: it idles the main looper so the app's reply
 * handlers run, then polls a condition. login drives the launcher, the login screen and the
 * consent dialog, and returns once the app's statics match the user's record and badge counts in
 * server.store. Subclasses reach both the store and the list of calls the server has heard through
 * server.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.norbezo.chsu_abookn.stub.StandIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

/** Runs each test against a freshly seeded stand-in server on the port the app's server strings name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Content.class})
public abstract class StandInCase {

	// Stays null until a start succeeds; the setup loop ends as soon as it is set.
	protected StandIn server;

	@Before
	public void startStandIn() throws Exception {
		// Reset runs first, so no static left over from an earlier test is carried into this one.
		newProcess();
		// Retries every 100 ms for up to 300000 ms while the port is taken, then rethrows the
		// BindException.
		for (long end = System.currentTimeMillis() + 300000; server == null; Thread.sleep(100)) {
			try {
				server = new StandIn(18765).start();
			} catch (java.net.BindException e) {
				// the port is the one the app's server strings name: wait for another run to free it
				if (System.currentTimeMillis() > end) throw e;
			}
		}
	}

	/** Empties the app's statics: how the app finds them in a new process. */
	protected static void newProcess() {
		Xidstory_main.xidid = "";
		Xidstory_main.xidpass = "";
		Xidstory_main.xidname = "";
		Xidstory_main.did = null;
		Xidstory_main.studentgubun = 1;
		Xidstory_main.psokchk = "0";
		Xidstory_main.logouttime = 0;
		// The lists are cleared rather than replaced, so the app keeps the same list objects.
		Xidstory_main.m_time.clear();
		Xidstory_main.m_edit.clear();
		Xidstory_main.list.clear();
		Xidstory_main.list1.clear();
		Xidstory_main.pblist.clear();
		loginActivity.pchk = 0;
		RealTabs.started.clear();
	}

	@After
	public void stopStandIn() {
		// the app's last calls reach this test's stand-in, not the next test's (a few rounds at most)
		quiet(300, 10);
		// Stops the server only after quiet, so late calls are not lost to a closed port.
		server.stop();
	}

	/** Waits in rounds of the given length, at most the given number, until a round brings the stand-in no new call. */
	protected void quiet(long round, int rounds) {
		// n starts at -1, so at least one round always runs; the loop stops when a round ends with
		// server.calls.size() unchanged, or after the set number of rounds, which means 300 ms to
		// 3 s at teardown.
		for (int i = 0, n = -1; i < rounds && n != server.calls.size(); i++) {
			n = server.calls.size();
			long end = System.currentTimeMillis() + round;
			// Waiting through await rather than sleeping keeps the main looper idling, so replies
			// that arrive meanwhile are handled and can lead to further calls.
			await(() -> System.currentTimeMillis() > end);
		}
	}

	/** Lets the app's HTTP calls come back and their handlers run on the main looper. */
	protected void await(BooleanSupplier done) {
		// Each wait gets 15000 ms before the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before each check, so the condition sees the handlers that have
			// already been posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending calls finish for a while (for checks that something does not happen). */
	protected void settle() {
		// A fixed 700 ms that still pumps the looper; nothing in it is checked.
		long end = System.currentTimeMillis() + 700;
		await(() -> System.currentTimeMillis() > end);
	}

	/**
	 * The launcher, the first-run consent and a button login, as a user does it; returns the main screen once it shows
	 * this user's menu and badges. A login saved before goes first, by itself, behind its progress dialog.
	 */
	protected Xidstory_main login(String id, String pw) {
		// Clears the queue so that it holds only what this login starts.
		forgetStarted();
		Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		// Xidstory_main starts loginActivity for result; li is kept so the result can be handed
		// back with the matching request.
		Intent li = shadowOf(main).getNextStartedActivityForResult().intent;
		loginActivity la = Robolectric.buildActivity(loginActivity.class, li).setup().get();
		AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is accepted only while it is showing, so a login with no consent dialog skips
		// this step.
		if (consent != null && consent.isShowing()) consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditText idedit = (EditText) la.findViewById(R.id.idedit);
		// mode comes from the launcher's intent; a filled idedit in auto mode means a saved login
		// is already running.
		if ("auto".equals(li.getStringExtra("mode")) && idedit.length() > 0) await(la::isFinishing);
		// The form is typed and pressed unless the automatic login already finished as this id,
		// for example when a saved s2001 login is there but p1001 is wanted.
		if (!(la.isFinishing() && id.equals(Xidstory_main.xidid))) {
			idedit.setText(id);
			((EditText) la.findViewById(R.id.passedit)).setText(pw);
			la.findViewById(R.id.loginbuttonb).performClick();
		}
		await(() -> la.isFinishing() && holds(id));
		// Hands RESULT_OK back to main, then idles so main acts on it before it is returned.
		shadowOf(main).receiveResult(li, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The app holds this user's login, name and badges as the servers give them. */
	private boolean holds(String id) {
		synchronized (server.store) {
			// The badge fields are Strings, so each count is compared as text: a count of 3 must
			// read "3".
			return id.equals(Xidstory_main.xidid) && server.store.user(id).optString("name").equals(Xidstory_main.xidname)
					&& Xidstory_main.pssu.equals("" + server.badgeCount("ps", id)) && Xidstory_main.lecturesu.equals("" + server.badgeCount("lecture", id))
					&& Xidstory_main.researchsu.equals("" + server.badgeCount("research", id)) && Xidstory_main.quizsu.equals("" + server.badgeCount("quiz", id));
		}
	}

	/** Forgets the screens started so far (the queue is shared by all activities). */
	protected static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
	}

	/** A user taps a menu entry of the main screen: only a visible one can be tapped. */
	protected static void menu(Xidstory_main main, int id) {
		// Fails when the entry is hidden for this user, rather than clicking it anyway.
		assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		main.findViewById(id).performClick();
	}
}
