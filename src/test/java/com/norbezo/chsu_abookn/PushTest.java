/*
 * Checks that push messages, sent as the push RECEIVE broadcast, reach the right screens. A
 * roll-call push opens the student popup, a second push closes it, and a third is relayed to the
 * professor's roll-call receiver. A notice push updates the unread count and the inbox that is
 * already open. A chat push starts the chat screen in a fresh process. The static push helper
 * builds the broadcast from key/value pairs, runs the main looper and returns whatever screen the
 * push started, so each test can check both the started intent and what the test server's store
 * recorded.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norbezo.chsu_abookn.stub.Store;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Pushes reach the screens that wait for them; the chat screen. */
public class PushTest extends StandInCase {

	/** Delivers a push as GCM does: the RECEIVE broadcast with the data fields as extras; returns the screen it starts, if any. */
	static Intent push(String... kv) {
		Application app = RuntimeEnvironment.getApplication();
		Intent it = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// kv alternates key and value, so it must have an even length; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key, and push("gubun","chat") adds the single
		// extra gubun=chat.
		for (int i = 0; i < kv.length; i += 2) it.putExtra(kv[i], kv[i + 1]);
		// Clearing earlier starts first means the value returned below can only be a screen this
		// push started, not one left over from login.
		forgetStarted();
		app.sendBroadcast(it);
		// Robolectric delivers the broadcast on the main looper, so idling it runs the receiver
		// and anything it posts; the result is null when the push starts nothing, which the tests
		// use to mean that no screen takes this push.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void rollCallPushesOpenAndCloseTheStudentPopupAndReachTheProfessor() {
		login("s2001", "pw1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		// chsang11.sendplanb 이 보내는 푸시
		String sfnum = "s2001;AA:BB:CC:DD:EE:FF#";
		Intent it = push("msg", "수업 출석 체크 정보가 도착했습니다", "gubun", "rollbook", "plevel", "7", "sfnum", sfnum, "glnum", "5", "usernm", "0", "wdate", "5");
		// With plevel 7 the push starts chsangstu and passes sfnum through unchanged.
		assertEquals(chsangstu.class.getName(), it.getComponent().getClassName());
		assertEquals(sfnum, it.getStringExtra("sfnum"));
		// SINGLE_TOP lets the closing push below reach the popup that is already open through
		// onNewIntent, instead of stacking a second popup.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		ActivityController<chsangstu> popup = Robolectric.buildActivity(chsangstu.class, it).setup();
		assertFalse(popup.get().isFinishing());
		// 종료 푸시: 열린 팝업이 onNewIntent 로 받아 닫힌다
		popup.newIntent(push("msg", "", "gubun", "rollbook", "plevel", "6", "sfnum", sfnum, "glnum", "5", "usernm", "0", "wdate", "5"));
		// The plevel 6 push with an empty msg only finishes the open popup.
		assertTrue(popup.get().isFinishing());
		// 학생이 찾은 기기 목록(plevel 8, chsangstu.sendpush)은 교수의 출석체크 화면으로
		List<Intent> prof = new ArrayList<>();
		// This receiver listens on the professor screen's action in that screen's place and
		// collects every intent it gets.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) { prof.add(i); }
		}, new IntentFilter("com.xidsys.xidstory_abook.chsangstu.stucall"), Context.RECEIVER_NOT_EXPORTED);
		// A plevel 8 push starts no screen; it is rebroadcast with gubun set to strecv, sfnum
		// moved to rno and usernm moved to value, as the three asserts check.
		assertNull(push("gubun", "rollbook", "plevel", "8", "sfnum", "10107", "usernm", "AA:BB:CC:DD:EE:FF;-50#"));
		assertEquals("strecv", prof.get(0).getStringExtra("gubun"));
		assertEquals("10107", prof.get(0).getStringExtra("rno"));
		assertEquals("AA:BB:CC:DD:EE:FF;-50#", prof.get(0).getStringExtra("value"));
		// 받을 화면이 없는 푸시는 그대로 둔다
		assertNull(push("gubun", "rollbook", "plevel", "44", "sfnum", "10107"));
	}

	@Test
	public void noticePushIsStoredAndReloadsTheOpenInbox() {
		Xidstory_main main = login("s2001", "pw1");
		// The inbox is opened with gubun "1" and left alive, so the notice push can reload it
		// while it is open.
		hgrouptab2 inbox = Robolectric.buildActivity(hgrouptab2.class, new Intent(main, hgrouptab2.class).putExtra("gubun", "1")).setup().get();
		await(() -> server.calls.contains("ps/psuserlist"));
		settle();
		// The count starts at "0"; after the push it must read "1", and the open list must show
		// one row.
		assertEquals("0", Xidstory_main.pssu);
		assertNull(push("msg", "내일 휴강합니다", "gubun", "notice", "sfnum", "77", "usernm", "p1001", "wdate", "2026-12-10 09:00:00"));
		assertEquals("1", Xidstory_main.pssu);
		ListView lv = (ListView) inbox.findViewById(R.id.mlist);
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void chatPushInANewProcessOpensTheChatAndAPostedMessageIsStoredAndListed() {
		login("s2001", "pw1");
		newProcess(); // 푸시가 앱 프로세스를 새로 띄운다: 로그인은 DB 에만 있다
		Intent it = push("msg", "질문 있습니다", "gubun", "chat", "sfnum", "p1001", "usernm", "김교수", "glnum", "0");
		assertEquals(ChatingActivity.class.getName(), it.getComponent().getClassName());
		// The chat screen is built from the intent the push started, so it shows the conversation
		// with the sfnum user.
		ChatingActivity chat = Robolectric.buildActivity(ChatingActivity.class, it).setup().get();
		await(() -> server.calls.contains("main/rb_ps_list.php"));
		((EditText) chat.findViewById(R.id.replyedit)).setText("과제 기한이 언제인가요?");
		chat.findViewById(R.id.rokbutton).performClick();
		// An empty reply box shows that the send round trip has finished.
		await(() -> ((EditText) chat.findViewById(R.id.replyedit)).getText().length() == 0);
		// The test server's threads also use the store, so reads hold its lock.
		synchronized (server.store) {
			// The stored message is addressed to the push's sfnum user.
			assertEquals("p1001", Store.find(server.store.list("chat_messages"), "writer", "s2001").optString("to"));
		}
		chat.finish();
		newProcess();
		// After a second fresh process the message can only come back from the server, because
		// nothing from the first screen is kept.
		ActivityController<ChatingActivity> again = Robolectric.buildActivity(ChatingActivity.class, it).setup();
		ListView lv = (ListView) again.get().findViewById(R.id.mlist);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("과제 기한이 언제인가요?", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.rtalktext)).getText().toString());
		// the password is changed elsewhere: back in the chat the reload is refused, and the list keeps what it shows
		synchronized (server.store) {
			Store.put(server.store.user("s2001"), "pw", "pw2");
		}
		// Counting calls first lets the wait below notice the reload that the resume triggers.
		int calls = server.calls.size();
		again.pause().resume();
		await(() -> server.calls.size() > calls);
		settle();
		// A layout pass makes getChildCount reflect the adapter after the refused reload; both
		// counts must stay at 1.
		lv.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, lv.getChildCount());
	}
}
