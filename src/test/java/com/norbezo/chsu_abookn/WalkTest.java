/*
 * Moves through the app by touch on a 360 by 740 dp screen with native graphics, so views have
 * real sizes and positions. touch sends a finger down and up at a control's middle through the
 * window's root view. open builds whatever app screen that touch started and checks it with
 * reachable, and firstRow does the same for the first row of a list, or for the dialog that row
 * shows. reachable scrolls each control into view and asks landsOn which view a touch on its
 * middle would reach. quiet runs between steps, so the app's server calls finish before the next
 * screen is read.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;

/**
 * A user on a phone of 360 by 740 dp goes from the first screen to each screen by touch: the login screen, every menu
 * entry, each tab and the first row of each list. Every control a screen shows has room, lies on the screen and is what
 * a touch on its middle lands on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest extends StandInCase {

	@Test
	public void everyScreenWithinThreeTouchesShowsItsControlsWhereATouchReachesThem() {
		Xidstory_main first = Robolectric.buildActivity(Xidstory_main.class).setup().get();
		loginActivity la = Robolectric.buildActivity(loginActivity.class, shadowOf(first).getNextStartedActivityForResult().intent).setup().get();
		reachable("login", la.getWindow().getDecorView());
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		// The consent dialog is checked while it still shows, before it is accepted.
		reachable("consent", consent.getWindow().getDecorView());
		// Accepting consent must start an app screen, which open then builds and checks.
		assertNotNull(open(consent.getWindow().getDecorView(), consent.getButton(AlertDialog.BUTTON_POSITIVE)));
		// The walk runs once as a student and once as a professor, because each user sees a
		// different set of menu entries.
		for (String id : new String[] {"s2001", "p1001"}) {
			Xidstory_main main = login(id, "pw1");
			// The menu is the parent of menubtn1; its visible Button children are the entries
			// walked.
			ViewGroup menu = (ViewGroup) main.findViewById(R.id.menubtn1).getParent();
			reachable("menu", menu.getRootView());
			for (int i = 0; i < menu.getChildCount(); i++) {
				if (!menu.getChildAt(i).isShown() || !(menu.getChildAt(i) instanceof Button)) continue;
				// The queue is emptied so that open sees only what this entry starts.
				forgetStarted();
				Activity screen = open(main.getWindow().getDecorView(), menu.getChildAt(i));
				// open gives null when the entry started nothing, or something outside the app.
				if (screen == null) continue;
				TabWidget tabs = (TabWidget) screen.findViewById(android.R.id.tabs);
				// A screen with a TabWidget has the first row of each tab checked; a screen
				// without one is checked once, below.
				for (int t = 0; tabs != null && t < tabs.getTabCount(); t++) {
					touch(screen.getWindow().getDecorView(), tabs.getChildTabViewAt(t));
					quiet();
					firstRow(screen);
				}
				if (tabs == null) firstRow(screen);
			}
		}
	}

	/** Touches the control and checks the screen it opens, if it opens one. */
	Activity open(View root, View control) {
		touch(root, control);
		quiet();
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only components whose class name starts with com.norbezo are built.
		if (it == null || it.getComponent() == null || !it.getComponent().getClassName().startsWith("com.norbezo")) return null;
		try {
			// asSubclass throws ClassCastException when the class named by the intent is not an
			// Activity.
			Activity screen = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
			quiet();
			reachable(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Touches the first row of the screen's list that has rows, then checks the screen or dialog it opens. */
	void firstRow(Activity screen) {
		ListView list = list(screen.getWindow().getDecorView());
		// list() only returns a list with children, so getChildAt(0) is never null here.
		if (list == null || list.getChildAt(0).getHeight() == 0) return; // an empty list's blank row
		forgetStarted();
		// The latest dialog is noted first, so a dialog that was already open is not taken for one
		// this row opened.
		Dialog before = ShadowDialog.getLatestDialog();
		Activity next = open(screen.getWindow().getDecorView(), list.getChildAt(0));
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog is checked only when no screen opened; it is dismissed so that later touches
		// reach the screen beneath it.
		if (next == null && d != null && d != before && d.isShowing()) {
			reachable("dialog of " + screen.getClass().getSimpleName(), d.getWindow().getDecorView());
			d.dismiss();
		}
	}

	static ListView list(View v) {
		// Depth-first search that returns the first shown ListView with at least one child.
		if (v instanceof ListView && v.isShown() && ((ListView) v).getChildCount() > 0) return (ListView) v;
		ListView found = null;
		// The loop stops at the first match, so a list deeper in an earlier branch wins over a
		// later sibling.
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found = list(((ViewGroup) v).getChildAt(i));
		return found;
	}

	/** Lets the calls a touch made come back: until the stand-in hears nothing new for a while. */
	void quiet() {
		// The rounds have no cap: this returns only after a 200 ms round brings no new call.
		quiet(200, Integer.MAX_VALUE);
	}

	/** A finger down and up on the middle of the control, once it is scrolled into view. */
	void touch(View root, View control) {
		int[] at = inView(control);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a list takes the click once the finger's press has shown
	}

	static int[] inView(View v) {
		// With immediate true, the parents scroll at once; idling lets the scroll settle before
		// the location is read.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at;
	}

	/** Every control shown has room; one outside a list lies on the screen and a touch on its middle lands on it. */
	static void reachable(String screen, View root) {
		shadowOf(Looper.getMainLooper()).idle();
		for (View v : root.getTouchables()) {
			// EditText and Spinner are checked even when they are not clickable.
			if (!(v.isClickable() || v instanceof EditText || v instanceof Spinner)) continue;
			String name = (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()) + " of " + screen;
			assertTrue(name + " has no room", v.getWidth() > 0 && v.getHeight() > 0);
			boolean inList = false;
			// Controls inside any AbsListView still need room, but skip the position checks,
			// because rows may lie past the list's visible part.
			for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) inList |= p instanceof AbsListView;
			if (inList) continue;
			int[] at = inView(v);
			// The control must fit inside the root: on a root 360 dp wide, x plus width must be at
			// most 360 dp.
			assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
			View hit = landsOn(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
			while (hit != v && hit.getParent() instanceof View) hit = (View) hit.getParent();
			assertTrue(name + " is covered", hit == v);
		}
	}

	/** The topmost shown view under the point, as a touch finds it. */
	static View landsOn(View v, int x, int y) {
		// Children are tried from last to first, because later children draw on top; a hit
		// recurses into that child, so the deepest view hit is returned.
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
			View c = ((ViewGroup) v).getChildAt(i);
			int[] at = new int[2];
			c.getLocationInWindow(at);
			// Any visible child counts, clickable or not, so a view laid over a control makes it
			// covered.
			if (c.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + c.getWidth() && y >= at[1] && y < at[1] + c.getHeight()) return landsOn(c, x, y);
		}
		return v;
	}
}
