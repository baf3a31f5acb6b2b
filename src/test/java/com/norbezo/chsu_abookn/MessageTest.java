/*
 * Tests the message box and notification screens end to end under Robolectric. In the main test a
 * professor opens the tab host from the menu, writes a message and picks recipients through the
 * search screen. The test then checks the stored rows, the sent tab, the student's inbox badge and
 * read flag, and that the inbox's receiver is dropped. The other two tests check that a send with
 * no recipients is refused, and that received notifications are ordered and can be deleted. await
 * and settle let asynchronous server replies land before each assertion.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norbezo.chsu_abookn.stub.Store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Messages (inbox, read, write, sent tab) and received notifications. */
public class MessageTest extends StandInCase {

	/** The last tab screen of that class the tab host started. */
	static <T extends Activity> T tab(Class<T> cls) {
		// Walks RealTabs.started backwards so the most recent instance wins when the tab host has
		// built the same class more than once, as after the menu is opened a second time.
		for (int i = RealTabs.started.size() - 1; i >= 0; i--) {
			if (cls.isInstance(RealTabs.started.get(i))) return cls.cast(RealTabs.started.get(i));
		}
		// Failing here gives a clear message instead of a later NullPointerException.
		throw new AssertionError("no tab " + cls.getName());
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Each call consumes the next started intent; checking the class name first fails plainly
		// if another screen was launched.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its views and listeners
		// exist before the test touches them.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	static String text(ListView lv, int pos, int id) {
		// getView with no convertView inflates a fresh row, so the text comes from the adapter's
		// data at pos rather than from a recycled view.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	HNoticeWrite write(ActivityController<hgrouptab> tabs) {
		// The write button is asserted visible only with tab 0 current, so the tab is switched
		// first.
		hgrouptab.tabHost.setCurrentTab(0);
		assertEquals(View.VISIBLE, hgrouptab.homebutton.getVisibility());
		hgrouptab.homebutton.performClick();
		return next(tabs.get(), HNoticeWrite.class);
	}

	@Test
	public void professorWritesToTwoStudentsWhoReadItAndHisSentTabShowsIt() {
		Xidstory_main main = login("p1001", "pw1");
		menu(main, R.id.menubtn10);
		ActivityController<hgrouptab> tabs = Robolectric.buildActivity(hgrouptab.class, shadowOf(main).getNextStartedActivity()).setup();
		HNoticeWrite w = write(tabs);
		w.findViewById(R.id.memberbtn).performClick();
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		hnoticesearch s = Robolectric.buildActivity(hnoticesearch.class, pick).setup().get();
		// Waits until the search screen has its groups and the user list request has reached the
		// server.
		await(() -> hnoticesearch.checkpv != null && hnoticesearch.group.length > 0 && server.calls.contains("ps/psuserget"));
		assertEquals("이학생 - s2001", hnoticesearch.child[0][1]);
		ListView lv = (ListView) s.findViewById(R.id.mlist);
		// Ticks children 1 and 2 of group 0; child 1 is 이학생 (s2001), and the stored recipients
		// later show s2002 as the other.
		for (int c = 1; c <= 2; c++) {
			((CheckBox) hnoticesearch.m_adapter1.getChildView(0, c, false, null, lv).findViewById(R.id.secheck)).performClick();
		}
		s.findViewById(R.id.homebutton).performClick();
		// Feeds the search screen's result intent back to the write screen as the reply to its
		// startActivityForResult, which is how the picked members arrive.
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		// the students have no push device yet ("none"): they are sent to when the SMS box is ticked, and to nobody before
		((EditText) w.findViewById(R.id.exe1)).setText("내일 휴강합니다");
		w.findViewById(R.id.sendbtn).performClick();
		assertEquals(w.getString(R.string.all_message12), ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("ps/pushsend"));
		((CheckBox) w.findViewById(R.id.smschk)).setChecked(true);
		w.findViewById(R.id.sendbtn).performClick();
		// With SMS ticked the send goes through and the write screen finishes once it completes.
		await(() -> w.isFinishing());
		List<String> to = new ArrayList<>();
		for (JSONObject m : Store.each(server.store.list("ps_messages"))) {
			assertEquals("내일 휴강합니다", m.optString("notice_contents"));
			assertEquals("p1001", m.optString("write_user"));
			to.add(m.optString("user_id"));
		}
		// One stored row per recipient, in the order s2001 then s2002, each with the same text and
		// writer.
		assertEquals(List.of("s2001", "s2002"), to);

		// sent tab: the message with its two recipients
		menu(main, R.id.menubtn10);
		// Opening the menu again builds a new tab host; tab() then returns its newest sent-tab
		// screen.
		Robolectric.buildActivity(hgrouptab.class, shadowOf(main).getNextStartedActivity()).setup();
		hgrouptab1 sent = tab(hgrouptab1.class);
		ListView sl = (ListView) sent.findViewById(R.id.mlist);
		assertEquals("내일 휴강합니다", text(sl, 0, R.id.contentmtext));
		// The sent list's date1 view shows the recipient count, "2명" for two students.
		assertEquals("2명", text(sl, 0, R.id.date1));
		sl.performItemClick(null, 0, 0);
		hNoticeViewsang detail = next(sent, hNoticeViewsang.class);
		assertEquals("내일 휴강합니다", ((TextView) detail.findViewById(R.id.contenttext)).getText().toString());
		ListView rl = (ListView) detail.findViewById(R.id.mlist);
		assertEquals(2, rl.getAdapter().getCount());
		assertEquals("이학생 - s2001", text(rl, 0, R.id.idtext));

		// a student: inbox with badge 1, reading marks it read on the server and clears the badge
		Xidstory_main smain = login("s2001", "pw1");
		// After login Xidstory_main.pssu holds the unread count as a string: "1" for the one new
		// message.
		assertEquals("1", Xidstory_main.pssu);
		menu(smain, R.id.menubtn10);
		ActivityController<hgrouptab> stabs = Robolectric.buildActivity(hgrouptab.class, shadowOf(smain).getNextStartedActivity()).setup();
		hgrouptab2 inbox = tab(hgrouptab2.class);
		ListView il = (ListView) inbox.findViewById(R.id.mlist);
		await(() -> il.getAdapter() != null && il.getAdapter().getCount() == 1);
		assertEquals("내일 휴강합니다", text(il, 0, R.id.contentmtext));
		stabs.pause().resume();
		assertEquals(1, hgrouptab.tabWidget.getBadgeNumAtIndex(1));
		il.performItemClick(null, 0, 0);
		next(inbox, hNoticeView.class);
		// Reading clears pssu to "0" only after the server replies, so the test waits for it.
		await(() -> "0".equals(Xidstory_main.pssu));
		JSONObject mine = Store.find(server.store.list("ps_messages"), "user_id", "s2001");
		assertEquals("1", mine.optString("read"));
		// Only the reader's row is marked read; s2002's row stays "0".
		assertEquals("0", Store.find(server.store.list("ps_messages"), "user_id", "s2002").optString("read"));
		stabs.pause().resume();
		assertEquals(0, hgrouptab.tabWidget.getBadgeNumAtIndex(1));
		// deleting it leaves the "none" row, which opens nothing
		il.getOnItemLongClickListener().onItemLongClick(il, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the delete's reply and the list reload run; the click then lands on the row
		// left after deletion and passes as long as it throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
		il.performItemClick(null, 0, 0);
		// leaving the message box: its inbox no longer listens for new messages
		Intent news = new Intent("com.norbezo.chsu_abookn.hgrouptab2");
		// Counts receivers for the inbox's broadcast action before teardown; after destroy the
		// count must be lower, showing the inbox unregisters with its host.
		int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).size();
		stabs.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(news).size() < listening);
	}

	@Test
	public void sendingWithoutRecipientsIsRefused() {
		Xidstory_main main = login("p1001", "pw1");
		menu(main, R.id.menubtn10);
		HNoticeWrite w = write(Robolectric.buildActivity(hgrouptab.class, shadowOf(main).getNextStartedActivity()).setup());
		((EditText) w.findViewById(R.id.exe1)).setText("공지");
		w.findViewById(R.id.sendbtn).performClick();
		// With no recipients the screen shows all_message15, stays open and sends no push.
		assertEquals(w.getString(R.string.all_message15), ShadowToast.getTextOfLatestToast());
		settle();
		assertFalse(w.isFinishing());
		assertFalse(server.calls.contains("ps/pushsend"));
	}

	@Test
	public void receivedNotificationsAreListedWithTheirText() {
		// Renumbers notices 1 and 2 to 99 and 100 under the store's lock. As strings "99" sorts
		// after "100", so the newer notice listing first shows the order is numeric.
		synchronized (server.store) {
			// numbers of unequal length: the newer (100) still lists first
			Store.put(Store.find(server.store.list("gnotice_notifications"), "notice_num", "1"), "notice_num", "99");
			Store.put(Store.find(server.store.list("gnotice_notifications"), "notice_num", "2"), "notice_num", "100");
		}
		Xidstory_main main = login("s2001", "pw1");
		menu(main, R.id.menubtn17);
		GNotice g = next(main, GNotice.class);
		ListView lv = (ListView) g.findViewById(R.id.mlist);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Row 0 shows the content, the sender prefixed with "보낸사람: " and the subject in the title
		// view.
		assertEquals("자료구조 보강: 금요일 10:00 공학관 201호 (과제 #3 제출)", text(lv, 0, R.id.contentmtext));
		assertEquals("보낸사람: 김교수", text(lv, 0, R.id.idtext));
		assertEquals("자료구조", text(lv, 0, R.id.titlemtext));
		assertTrue(text(lv, 1, R.id.contentmtext).startsWith("2학기 수강신청"));
		// deleting both leaves the "none" row, which a long press leaves alone
		for (int i = 0; i < 2; i++) {
			// Each round long-presses row 0 and confirms, so it always deletes the current first
			// row; idling after each lets the list reload before the next press.
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
	}
}
