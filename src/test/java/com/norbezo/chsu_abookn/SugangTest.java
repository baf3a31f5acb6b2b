package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.norbezo.chsu_abookn.stub.Store;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

public class SugangTest extends StandInCase {

	/**
	 * Controller of the list screen, kept so that tests can pause and resume it to force a reload.
	 */
	ActivityController<sganggrouptab2> list;
	ListView lv;

	/** The 개설강의 tab as sganggrouptab puts it (Robolectric's TabHost shadow cannot host sganggrouptab itself). */
	void openList(String id) {
		Xidstory_main main = login(id, "pw1");
		menu(main, R.id.menubtn15);
		assertEquals(sganggrouptab.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Checks that the menu targets sganggrouptab, then builds sganggrouptab2 itself with gubun
		// "0".
		list = Robolectric.buildActivity(sganggrouptab2.class, new Intent(main, sganggrouptab2.class).putExtra("gubun", "0")).setup();
		lv = (ListView) list.get().findViewById(R.id.mlist);
		await(() -> lv.getAdapter() != null);
	}

	/** "name kind count" per listed course, after the list reloaded (a new adapter). */
	List<String> rows() {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sganggrouptab2.Feed f = (sganggrouptab2.Feed) lv.getAdapter().getItem(i);
			// The third part is the count text as shown, e.g. "0 / 1" for no takers out of one
			// place, or "0 / 제한없음".
			r.add(f.getsugang_name() + " " + f.getkind() + " " + f.gets_max_number());
		}
		return r;
	}

	List<String> afterReload(Runnable click) {
		Object old = lv.getAdapter();
		click.run();
		// Compares by object identity: the screen loads into a new adapter, so a different adapter
		// means the reload after the action has finished; an action that reloads nothing leaves
		// this wait unmet.
		await(() -> lv.getAdapter() != old);
		return rows();
	}

	void clickRow(int i) {
		// Builds the row's view through the adapter and clicks its button, as a tap in the list
		// would.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.mbutton).performClick();
	}

	String enrolled(String num, String id) {
		synchronized (server.store) {
			JSONObject e = server.store.enrolment(num, id);
			// null means there is no record at all; a cancelled registration keeps its record,
			// with is_interlock "0".
			return e == null ? null : e.optString("is_interlock");
		}
	}

	@Test
	public void studentRegistersForAnOpenCourseAndCancelsIt() {
		openList("s2001");
		// 인공지능's window has closed: not listed
		assertEquals(List.of("데이터베이스 0 0 / 제한없음", "컴퓨터네트워크 0 0 / 1"), rows());
		// The first tap on 데이터베이스 registers it (kind 1, count 1); the second tap cancels it, and
		// both values return to 0.
		assertEquals(List.of("데이터베이스 1 1 / 제한없음", "컴퓨터네트워크 0 0 / 1"), afterReload(() -> clickRow(0)));
		assertEquals("1", enrolled("301", "s2001"));
		assertEquals("수강신청 되었습니다", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("데이터베이스 0 0 / 제한없음", "컴퓨터네트워크 0 0 / 1"), afterReload(() -> clickRow(0)));
		assertEquals("0", enrolled("301", "s2001"));
		assertEquals("수강신청이 취소 되었습니다", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aForgottenSessionOpensTheLoginScreenInPreloginMode() {
		openList("s2001");
		server.forgetSessions();
		// With the server's sessions dropped and the started intents cleared, the reload on resume
		// meets a rejected session.
		forgetStarted();
		list.pause().resume();
		List<Intent> started = new ArrayList<>();
		await(() -> {
			// Drains every started intent, since more than one may be started; the first must be
			// the login screen.
			for (Intent n; (n = shadowOf(list.get()).getNextStartedActivity()) != null; ) started.add(n);
			return !started.isEmpty();
		});
		assertEquals(loginActivity.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals("prelogin", started.get(0).getStringExtra("mode"));
	}

	@Test
	public void theDetailScreenRegistersTheSameWay() {
		openList("s2001");
		// Position 1 is 컴퓨터네트워크, whose detail screen shows its name and the count 0 / 1.
		lv.performItemClick(null, 1, 1);
		sganggrouptab3 d = Robolectric.buildActivity(sganggrouptab3.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		assertEquals("수업명: 컴퓨터네트워크", ((TextView) d.findViewById(R.id.snametext)).getText().toString());
		assertEquals("신청인원: 0 / 1", ((TextView) d.findViewById(R.id.text3)).getText().toString());
		d.findViewById(R.id.mbutton).performClick();
		// The button label turns to 수강취소 once the registration succeeds.
		await(() -> "수강취소".equals(((TextView) d.findViewById(R.id.mbutton)).getText().toString()));
		assertEquals("1", enrolled("302", "s2001"));
		assertEquals(List.of("데이터베이스 0 0 / 제한없음", "컴퓨터네트워크 1 1 / 1"), afterReload(() -> list.pause().resume()));
	}

	@Test
	public void aFullCourseIsRefusedAndStaysUnregistered() {
		synchronized (server.store) {
			// Fills 컴퓨터네트워크's single place with another student before the list loads, so the row
			// shows 0 1 / 1.
			server.store.list("enrolments").put(Store.obj("sugang_info_num", "302", "student_id", "s2002", "is_interlock", "1"));
		}
		openList("s2001");
		assertEquals("컴퓨터네트워크 0 1 / 1", rows().get(1));
		clickRow(1);
		await(() -> server.calls.contains("main/sugangsaeng_apply_direct_student_async"));
		settle();
		// The server is asked, yet no record is made for s2001, and the row is unchanged after a
		// reload.
		assertNull(enrolled("302", "s2001"));
		assertEquals("컴퓨터네트워크 0 1 / 1", afterReload(() -> list.pause().resume()).get(1));
	}
}
