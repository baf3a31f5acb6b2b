/*
 * Robolectric tests that drive the professor's and the student's attendance detail screens against
 * the test server and check both the stored codes and what the lists show. The helpers read and
 * seed the server store, and they walk from the class list to the statistics and detail screens by
 * clicking rows and building the next activity from the intent each click started. Each activity's
 * static list is reset to null before launch, so await waits for that screen's own load and not
 * for one left over from earlier.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import com.norbezo.chsu_abookn.stub.Attend;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

/** Attendance detail and manual edit, memo, 공결, filter, sangsesub, statistics. */
public class DetailTest extends StandInCase {

	/**
	 * Maps a section number to its sugang_code; a missing field gives "" through optString.
	 */
	String code(String num) {
		return server.store.section(num).optString("sugang_code");
	}

	/**
	 * The stored attendance code for period rno and student sid, read while holding the store's
	 * monitor.
	 */
	String kind(String rno, String sid) {
		synchronized (server.store) {
			return Attend.kind(server.store, rno, sid);
		}
	}

	/** classtab's class-list tab (classsub, built with the extras classtab puts); clicks the class of section 101, returns the started intent. */
	Intent fromClassList(String gubun, boolean professor) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), classsub.class).putExtra("gubun", gubun);
		classsub sub = Robolectric.buildActivity(classsub.class, it).setup().get();
		ListView l = (ListView) sub.findViewById(R.id.mlist);
		// For the professor it also waits for Xidstory_main.m_time, which the click below needs.
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0 && (!professor || !Xidstory_main.m_time.isEmpty()));
		// Stays -1 when no row matches, and when several rows match the last one wins.
		int pos = -1;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (((classsub.Feed) l.getAdapter().getItem(i)).getclassid().equals(code("101"))) pos = i;
		}
		l.performItemClick(null, pos, pos);
		return shadowOf(sub).getNextStartedActivity();
	}

	/** sub32 (per-student statistics) -> the detail of one student (sangsenew2, gubun indi). */
	ActivityController<sangsenew2> studentDetail(String sid) {
		// Cleared so the await below sees the list this launch loads.
		sub32.m_orders = null;
		sub32 s32 = Robolectric.buildActivity(sub32.class, fromClassList("3", true)).setup().get();
		await(() -> sub32.m_orders != null && !sub32.m_orders.isEmpty());
		int g = 0;
		while (!sub32.m_orders.get(g).gethid().equals(sid)) g++;
		// Converts the group index to the flat list position the click expects.
		sub32.mylistview.performItemClick(null, sub32.mylistview.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
		sangsenew2.m_ordersmain = null;
		ActivityController<sangsenew2> d = Robolectric.buildActivity(sangsenew2.class, shadowOf(s32).getNextStartedActivity()).setup();
		await(() -> sangsenew2.m_ordersmain != null && !sangsenew2.m_ordersmain.isEmpty());
		return d;
	}

	/** Child row (week g, period c) of the detail list, as the adapter shows it. */
	View child(int g, int c) {
		// Built straight from the adapter with no convertView, so each call returns a fresh view
		// wired to the adapter's listeners.
		return sangsenew2.m_adapter_sangse.getChildView(g, c, false, null, sangsenew2.mylistview);
	}

	/**
	 * Seeds a stored code, normally before login, so the screens load it.
	 */
	void set(String rno, String sid, String kind) {
		synchronized (server.store) {
			Attend.set(server.store, rno, sid, kind);
		}
	}

	/** rno -> status of every row the detail list shows. */
	Map<String, String> shown() {
		Map<String, String> m = new HashMap<>();
		for (sangsenew2.Feed_SangseMain g : sangsenew2.m_ordersmain)
			for (sangsenew2.Feed_Sangse c : g.getsublist()) m.put(c.gethrno(), c.gethstatus());
		return m;
	}

	@Test
	public void lateInDetailIsStoredAndCounted() {
		login("p1001", "pw1");
		studentDetail("s2001");
		View row = child(0, 0);
		row.findViewById(R.id.statusbtn).performClick();
		row.findViewById(R.id.statusbtnb).performClick();
		await(() -> "13".equals(kind("10101", "s2001")));
		assertEquals("NONE", kind("10201", "s2001"));
		sub3.m_orders = null; // etcsub's season list entry
		Intent it = new Intent(RuntimeEnvironment.getApplication(), sub3.class).putExtra("gubun", "season_3")
				.putExtra("classid", code("101")).putExtra("classname", "자료구조")
				.putExtra("classids", new String[]{code("101")});
		Robolectric.buildActivity(sub3.class, it).setup();
		await(() -> sub3.m_orders != null && !sub3.m_orders.isEmpty());
		for (sub3.Feed f : sub3.m_orders) assertEquals(f.gethid(), f.gethid().equals("s2001") ? "1" : "0", f.getggsu());
	}

	@Test
	public void bulkLateForThreeStudents() {
		login("p1001", "pw1");
		// sub12's absent-list button (ghsubtn) for week 1 of the two-period class
		String[] srno = {"10101", "10201"};
		Intent it = new Intent(RuntimeEnvironment.getApplication(), sangsenew2.class).putExtra("gubun", "chkch")
				.putExtra("classid", code("101")).putExtra("classname", "자료구조").putExtra("roomno", "10101").putExtra("uid", "0")
				.putExtra("uname", "1").putExtra("srno", srno).putExtra("sclass", srno).putExtra("stime", new String[]{"09:00~09:50", "10:00~10:50"});
		sangsenew2.m_ordersmain = null;
		Robolectric.buildActivity(sangsenew2.class, it).setup();
		await(() -> sangsenew2.m_ordersmain != null && sangsenew2.m_ordersmain.size() == 3);
		sangsenew2.secheck.performClick();
		sangsenew2.statusbtnb.performClick();
		for (String sid : new String[]{"s2001", "s2002", "s2003"})
			for (String rno : srno) await(() -> "13".equals(kind(rno, sid)));
		assertTrue(server.calls.contains("main/sendmchk4"));
		// the per-week statistics (sub2) count them
		sub2.m_ordersc = null;
		sub2 s2 = Robolectric.buildActivity(sub2.class, fromClassList("2", true)).setup().get();
		await(() -> sub2.m_ordersc != null && !sub2.m_ordersc.isEmpty());
		for (sub2.Feed f : sub2.m_ordersc) assertEquals(f.getlrno(), f.getlrno().endsWith("01") ? "3" : "0", f.getlgg());
		// and the week's detail of the season-style screen (sangsenew) shows them
		s2.mylistview.performItemClick(null, s2.mylistview.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
		sangsenew.m_orders = null;
		Robolectric.buildActivity(sangsenew.class, shadowOf(s2).getNextStartedActivity()).setup();
		await(() -> sangsenew.m_orders != null && sangsenew.m_orders.size() == 3);
		for (sangsenew.Feed_Sangse f : sangsenew.m_orders) assertEquals("13", f.gethstatus());
	}

	@Test
	public void memoAndExcusedAbsenceShowWhenTheDetailReopens() {
		login("p1001", "pw1");
		sangsenew2 d = studentDetail("s2001").get();
		d.findViewById(R.id.memobutton).performClick();
		AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText("과제 미제출 2회");
		dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		await(() -> sangsenew2.memotext.getText().toString().equals("과제 미제출 2회"));

		View row = child(0, 0);
		row.findViewById(R.id.statusbtn).performClick();
		row.findViewById(R.id.statusbtnc).performClick();
		Intent gi = shadowOf(d).getNextStartedActivity();
		assertArrayEquals(new String[]{"10101"}, gi.getStringArrayExtra("rnolist"));
		gongil g = Robolectric.buildActivity(gongil.class, gi).setup().get();
		((Spinner) g.findViewById(R.id.u1)).setSelection(1);
		await(() -> "본인결혼".equals(g.selcode));
		((EditText) g.findViewById(R.id.exe1)).setText("형 결혼식");
		g.findViewById(R.id.sendbtn).performClick();
		await(g::isFinishing);

		sangsenew2.m_ordersmain = null;
		Robolectric.buildActivity(sangsenew2.class, d.getIntent()).setup();
		await(() -> sangsenew2.m_ordersmain != null && !sangsenew2.m_ordersmain.isEmpty());
		assertEquals("과제 미제출 2회", sangsenew2.memotext.getText().toString());
		row = child(0, 0);
		assertTrue(((Button) row.findViewById(R.id.statusbtn)).getText().toString().contains("공결"));
		assertTrue(((TextView) row.findViewById(R.id.statetext)).getText().toString().endsWith("본인결혼 - 형 결혼식"));

		// GongilEdit "Y": an excused absence can be changed; the reason goes with it
		row.findViewById(R.id.statusbtn).performClick();
		row.findViewById(R.id.statusbtnb).performClick();
		await(() -> "13".equals(kind("10101", "s2001")));
		assertTrue(server.calls.contains("main/e_d_new/sendmchk_gongil_removeandmodify"));
		synchronized (server.store) {
			assertEquals("", Attend.record(server.store, "10101", "s2001").optString("etc_info_2"));
		}
	}

	@Test
	public void filterNarrowsTheDetail() {
		set("10101", "s2001", "12");
		set("10201", "s2001", "13");
		set("10102", "s2001", "11");
		login("p1001", "pw1");
		ActivityController<sangsenew2> c = studentDetail("s2001");
		sangsenew2 d = c.get();
		assertEquals("12", shown().get("10101"));
		d.findViewById(R.id.homebutton1).performClick();
		SangseFilter f = Robolectric.buildActivity(SangseFilter.class, shadowOf(d).getNextStartedActivity()).setup().get();
		f.findViewById(R.id.chbutton).performClick();
		f.findViewById(R.id.mibutton).performClick();
		f.findViewById(R.id.okbutton).performClick();
		assertTrue(f.isFinishing());
		sangsenew2.m_ordersmain = null;
		c.pause().resume(); // back in front: the detail reloads with the filter
		await(() -> sangsenew2.m_ordersmain != null);
		Map<String, String> m = shown();
		assertEquals(2, m.size());
		assertEquals("13", m.get("10201"));
		assertEquals("11", m.get("10102"));
	}

	@Test
	public void sangseOnATwoPeriodClassOpensSangsesubWhichSetsEachPeriod() {
		login("p1001", "pw1");
		// sub2's week button (lju) for week 1
		Intent it = new Intent(RuntimeEnvironment.getApplication(), sangse.class).putExtra("gubun", "week").putExtra("classid", code("101"))
				.putExtra("classname", "자료구조").putExtra("roomno", "10101").putExtra("uid", "1").putExtra("uname", "1")
				.putExtra("sclass", new String[]{code("101"), code("102")});
		sangse.m_orders = null;
		sangse s = Robolectric.buildActivity(sangse.class, it).setup().get();
		await(() -> sangse.m_orders != null && sangse.m_orders.size() == 3);
		int pos = 0;
		while (!sangse.m_orders.get(pos).gethid().equals("s2001")) pos++;
		sangse.mylistview.performItemClick(null, pos, pos);
		Intent si = shadowOf(s).getNextStartedActivity();
		assertEquals(sangsesub.class.getName(), si.getComponent().getClassName());
		assertEquals(2, si.getStringArrayExtra("sclass").length);
		sangsesub.m_orders = null;
		sangsesub sub = Robolectric.buildActivity(sangsesub.class, si).setup().get();
		await(() -> sangsesub.m_orders != null && sangsesub.m_orders.size() == 2);
		ListView l = (ListView) sub.findViewById(R.id.mlist);
		l.getAdapter().getView(0, null, l).findViewById(R.id.statusbtn2).performClick();
		await(() -> "13".equals(kind("10101", "s2001")));
		l.getAdapter().getView(1, null, l).findViewById(R.id.statusbtn3).performClick();
		await(() -> "11".equals(kind("10201", "s2001")));
		// Waits for the list to reload the changed code after the server write.
		await(() -> sangsesub.m_orders.get(1).gethstatus().equals("11"));
		assertEquals("NONE", kind("10101", "s2002"));
	}

	@Test
	public void studentSeesHisOwnStoredStatuses() {
		set("10101", "s2001", "13");
		set("10202", "s2001", "11");
		set("10101", "s2002", "12");
		login("s2001", "pw1");
		sangsenew2.m_ordersmain = null;
		Robolectric.buildActivity(sangsenew2.class, fromClassList("3", false)).setup();
		await(() -> sangsenew2.m_ordersmain != null && !sangsenew2.m_ordersmain.isEmpty());
		Map<String, String> m = shown();
		assertEquals("13", m.get("10101"));
		assertEquals("11", m.get("10202"));
		assertEquals("NONE", m.get("10201"));
	}
}
