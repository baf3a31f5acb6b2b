/*
 * Drives the survey, quiz and lecture-evaluation screens end to end against the test server. A
 * professor composes and sends a survey, students answer it in ResearchView5, and the professor
 * reads the counts and names of respondents and then deletes it. Students also submit lecture
 * evaluations, and a staff user deletes one from the evaluation box. Helpers read row text through
 * header adapters, open the survey box and its tabs, and walk the start, next and submit button
 * sequence. Rows put into server.store before login set up quizzes, two-question surveys and extra
 * enrolments, and each test checks both the screens and the stored records.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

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
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Surveys sent by the professor, surveys and quizzes answered, lecture evaluation. */
public class ResearchTest extends StandInCase {

	/**
	 * A HeaderViewListAdapter counts header rows in its positions; the wrapped adapter does not,
	 * so pos 0 is always the first data row. The row view is built fresh because null is passed as
	 * convertView.
	 */
	static View row(ListView lv, int pos) {
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a.getView(pos, null, lv);
	}

	/** Text of a view in a list row, "" while the list shows its empty row. */
	static String text(ListView lv, int pos, int id) {
		// Returning "" instead of throwing lets the conditions given to await run before the list
		// has loaded or while it still has too few rows.
		if (lv.getAdapter() == null || lv.getAdapter().getCount() <= pos) return "";
		TextView t = (TextView) row(lv, pos).findViewById(id);
		return t == null ? "" : t.getText().toString();
	}

	<T extends Activity> T menu(Xidstory_main main, int id, Class<T> cls) {
		menu(main, id);
		// The menu click starts a screen; next hands back the started screen of class cls.
		return MessageTest.next(main, cls);
	}

	/** The sent list of the professor's survey box (tab 0). */
	ListView sentTab(Xidstory_main main) {
		menu(main, R.id.menubtn11);
		// Building the tab screen is what sets the static sgrouptab1.mylistview, so it must run
		// before that field is read.
		Robolectric.buildActivity(sgrouptab.class, shadowOf(main).getNextStartedActivity()).setup();
		return sgrouptab1.mylistview;
	}

	/** Starts the first item of a respondent list and answers its one question with the answer at the given position. */
	void answer(Activity list, int pos) {
		((ListView) list.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		// The button label goes from 시작 to 다음 to 제출. For a one-question survey that takes three
		// clicks: start, move on after the check, then submit.
		ResearchView5 rv = MessageTest.next(list, ResearchView5.class);
		await(() -> "시작".equals(ResearchView5.nbutton.getText().toString()));
		ResearchView5.nbutton.performClick();
		assertEquals("다음", ResearchView5.nbutton.getText().toString());
		((CheckBox) row((ListView) rv.findViewById(R.id.mlist), pos).findViewById(R.id.secheck1)).performClick();
		ResearchView5.nbutton.performClick();
		assertEquals("제출", ResearchView5.nbutton.getText().toString());
		ResearchView5.nbutton.performClick();
		// The screen finishes only after a submit that was accepted; the toast confirms it.
		await(rv::isFinishing);
		assertEquals("제출되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	/** The new-survey screen, opened from the survey box's first tab. */
	SResearchNewsang newSurvey(Xidstory_main main) {
		menu(main, R.id.menubtn11);
		ActivityController<sgrouptab> tabs = Robolectric.buildActivity(sgrouptab.class, shadowOf(main).getNextStartedActivity()).setup();
		// Tab 0 is selected before homebutton is clicked, because from that tab the button opens
		// the new-survey screen.
		sgrouptab.tabHost.setCurrentTab(0);
		sgrouptab.homebutton.performClick();
		return MessageTest.next(tabs.get(), SResearchNewsang.class);
	}

	@Test
	public void professorSendsASurveyAStudentAnswersItAndTheResultNamesHim() {
		Xidstory_main main = login("p1001", "pw1");
		SResearchNewsang n = newSurvey(main);

		n.findViewById(R.id.researchbtn).performClick();
		// The template list was started for a result, so it is built from that intent and its
		// result is handed back through receiveResult, the way the system would.
		Intent li = shadowOf(n).getNextStartedActivityForResult().intent;
		sResearchList list = Robolectric.buildActivity(sResearchList.class, li).setup().get();
		ListView ll = (ListView) list.findViewById(R.id.mlist);
		// Waiting until the third row has its text shows that the whole template list has loaded
		// before row 0 is picked.
		await(() -> text(ll, 2, R.id.contentmtext).equals("자료구조 1주차 퀴즈"));
		ll.performItemClick(null, 0, 0);
		shadowOf(n).receiveResult(li, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		await(() -> "수업 만족도 조사".equals(((TextView) n.findViewById(R.id.contenttext)).getText().toString()));

		n.findViewById(R.id.membtn).performClick();
		Intent pi = shadowOf(n).getNextStartedActivityForResult().intent;
		sresearchsearch ss = Robolectric.buildActivity(sresearchsearch.class, pi).setup().get();
		// Group 0's second child name in the static child array only appears once the user load
		// has answered.
		await(() -> server.calls.contains("ps/researchuserget") && "이학생".equals(sresearchsearch.child[0][1]));
		ExpandableListView el = (ExpandableListView) ss.findViewById(R.id.mlist);
		// Checking children 1 and 2 of group 0 produces the two user_ids asserted below.
		for (int c = 1; c <= 2; c++) {
			((CheckBox) sresearchsearch.m_adapter1.getChildView(0, c, false, null, el).findViewById(R.id.secheck)).performClick();
		}
		ss.findViewById(R.id.homebutton).performClick();
		shadowOf(n).receiveResult(pi, Activity.RESULT_OK, shadowOf(ss).getResultIntent());

		n.findViewById(R.id.timebtn).performClick();
		Calendar t = Calendar.getInstance();
		// Calendar.add rolls over month and year, so the picked date is always one day after
		// today.
		t.add(Calendar.DATE, 1);
		DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dd.updateDate(t.get(Calendar.YEAR), t.get(Calendar.MONTH), t.get(Calendar.DAY_OF_MONTH));
		dd.onClick(dd, DialogInterface.BUTTON_POSITIVE);
		TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time picker is confirmed with its default time.
		td.onClick(td, DialogInterface.BUTTON_POSITIVE);
		n.findViewById(R.id.homebutton).performClick();
		await(n::isFinishing);
		assertEquals("s2001,s2002", Store.each(server.store.list("research_sent")).get(0).optString("user_ids"));

		ListView sl = sentTab(main);
		await(() -> text(sl, 0, R.id.contentmtext).equals("수업 만족도 조사"));
		// No one has answered yet, so the count reads 0.
		assertEquals("0명", text(sl, 0, R.id.date1));

		// both students have it; one answers (a required question left empty is not accepted)
		sgrouptab4 other = menu(login("s2002", "pw1"), R.id.menubtn13, sgrouptab4.class);
		ListView ol = (ListView) other.findViewById(R.id.mlist);
		await(() -> text(ol, 0, R.id.contentmtext).equals("제목: 수업 만족도 조사"));
		Xidstory_main smain = login("s2001", "pw1");
		sgrouptab4 mine = menu(smain, R.id.menubtn13, sgrouptab4.class);
		ListView ml = (ListView) mine.findViewById(R.id.mlist);
		await(() -> text(ml, 0, R.id.contentmtext).equals("제목: 수업 만족도 조사"));
		assertEquals("작성자: 김교수", text(ml, 0, R.id.idtext));
		// The first attempt presses start and then next with nothing checked.
		ml.performItemClick(null, 0, 0);
		ResearchView5 rv = MessageTest.next(mine, ResearchView5.class);
		await(() -> "시작".equals(ResearchView5.nbutton.getText().toString()));
		ResearchView5.nbutton.performClick();
		ResearchView5.nbutton.performClick();
		settle();
		// The label stays at 다음 and no response request goes out.
		assertEquals("다음", ResearchView5.nbutton.getText().toString());
		assertFalse(server.calls.contains("research/aresearchresponse"));
		// Finishing this screen lets answer open the same survey again from the list.
		rv.finish();
		// Position 1 is checked this time.
		answer(mine, 1);

		// the professor's result: one response, "만족" counted once, chosen by 이학생
		ListView pl = sentTab(login("p1001", "pw1"));
		// A fresh login as the professor reloads the sent list, which now counts one responder.
		await(() -> text(pl, 0, R.id.date1).equals("1명"));
		pl.performItemClick(null, 0, 0);
		hResearchViewsang res = MessageTest.next(smain, hResearchViewsang.class);
		ListView rl = (ListView) res.findViewById(R.id.mlist);
		await(() -> text(rl, 0, R.id.idtext2).equals("만족"));
		assertEquals("1 명", text(rl, 0, R.id.secheck2));
		assertEquals("0 명", text(rl, 0, R.id.secheck1));
		assertEquals("총인원 : 2명   응답인원 : 1명", ((TextView) res.findViewById(R.id.smstext)).getText().toString());
		// exl2 on the first option row opens the list of members who chose that option; it holds
		// exactly one entry.
		row(rl, 0).findViewById(R.id.exl2).performClick();
		ResearchMemberList who = MessageTest.next(res, ResearchMemberList.class);
		ListView wl = (ListView) who.findViewById(R.id.mlist);
		await(() -> text(wl, 0, R.id.nametext).equals("이학생  (s2001)"));
		assertEquals(1, wl.getAdapter().getCount());

		// deleting the sent survey removes it
		pl.getOnItemLongClickListener().onItemLongClick(pl, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The store empties first, and then the list drops to its empty row, whose text reads "".
		await(() -> server.store.list("research_sent").length() == 0 && text(pl, 0, R.id.contentmtext).isEmpty());
		pl.performItemClick(null, 0, 0); // the "none" row opens nothing
		// and the student's list no longer has it: its "none" row opens nothing either
		server.calls.clear();
		ListView gone = (ListView) menu(login("s2001", "pw1"), R.id.menubtn13, sgrouptab4.class).findViewById(R.id.mlist);
		await(() -> server.calls.contains("research/aresearchuserlist") && gone.getAdapter() != null && text(gone, 0, R.id.contentmtext).isEmpty());
		forgetStarted();
		gone.performItemClick(null, 0, 0);
		// After the item click on the empty row, nothing was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The template list of the new-survey screen, as this user opens it; returns it once its answer is shown. */
	sResearchList templates(String id) {
		SResearchNewsang n = newSurvey(login(id, "pw1"));
		n.findViewById(R.id.researchbtn).performClick();
		sResearchList list = Robolectric.buildActivity(sResearchList.class, shadowOf(n).getNextStartedActivityForResult().intent).setup().get();
		// The list is returned once the template load has been called and an adapter is set, even
		// when that adapter has no templates.
		await(() -> server.calls.contains("research/aresearchlist") && ((ListView) list.findViewById(R.id.mlist)).getAdapter() != null);
		return list;
	}

	@Test
	public void aUserWithoutTemplatesGetsNoneFromTheEmptyTemplateList() {
		// p1001 has three templates.
		assertEquals(3, ((ListView) templates("p1001").findViewById(R.id.mlist)).getAdapter().getCount());
		// The reset forces t3001's wait inside templates to see its own aresearchlist call.
		server.calls.clear();
		sResearchList none = templates("t3001");
		((ListView) none.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		// Clicking the only row of an empty template list hands back no result and does not close
		// the list.
		assertFalse(none.isFinishing());
	}

	@Test
	public void aQuizIsAnsweredThroughTheQuizEndpoints() {
		synchronized (server.store) {
			// The row is put in before login, so the quiz count read at login is already 1.
			server.store.list("research_sent").put(Store.obj("researchnum", "1001", "template", "3", "user_id", "p1001", "subject", "자료구조 1주차 퀴즈",
					"kind", "3", "anonymity", "0", "deadline", "2099123100", "questionnum", "1", "user_ids", "s2001", "regdate", "20260915",
					"startdate", "20260915", "sugang_year", "2026", "sugang_semester", "20"));
		}
		Xidstory_main main = login("s2001", "pw1");
		assertEquals("1", Xidstory_main.quizsu);
		sgrouptab4 quiz = menu(main, R.id.menubtn14, sgrouptab4.class);
		ListView ql = (ListView) quiz.findViewById(R.id.mlist);
		await(() -> text(ql, 0, R.id.contentmtext).equals("제목: 자료구조 1주차 퀴즈"));
		// Position 1 is checked, and the store records answernums "2": row positions are 0-based,
		// stored answer numbers are 1-based.
		answer(quiz, 1);
		assertTrue(server.calls.contains("research/aquizuserview") && server.calls.contains("research/aquizresponse"));
		JSONObject r = Store.each(server.store.list("research_responses")).get(0);
		assertEquals("2", r.optJSONObject("answers").optJSONObject("1").optString("answernums"));
		sgrouptab4 again = menu(main, R.id.menubtn14, sgrouptab4.class);
		ListView al = (ListView) again.findViewById(R.id.mlist);
		// The list marks the answered quiz as done, and opening it again only shows a toast.
		await(() -> text(al, 0, R.id.date1).equals("응답\r\n완료"));
		al.performItemClick(null, 0, 0);
		assertEquals("이미 응답한 퀴즈입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTwoQuestionSurveyGoesOnToItsMultipleChoiceQuestion() {
		synchronized (server.store) {
			server.store.list("research_sent").put(Store.obj("researchnum", "1001", "template", "2", "user_id", "p1001", "subject", "과제 부담 조사",
					"kind", "1", "anonymity", "0", "deadline", "2099123100", "questionnum", "1,2", "user_ids", "s2001", "regdate", "20260915",
					"startdate", "20260915", "sugang_year", "2026", "sugang_semester", "20"));
		}
		sgrouptab4 list = menu(login("s2001", "pw1"), R.id.menubtn13, sgrouptab4.class);
		ListView sl = (ListView) list.findViewById(R.id.mlist);
		await(() -> text(sl, 0, R.id.contentmtext).equals("제목: 과제 부담 조사"));
		sl.performItemClick(null, 0, 0);
		ResearchView5 rv = MessageTest.next(list, ResearchView5.class);
		ListView ql = (ListView) rv.findViewById(R.id.mlist);
		await(() -> "시작".equals(ResearchView5.nbutton.getText().toString()));
		ResearchView5.nbutton.performClick();
		((CheckBox) row(ql, 2).findViewById(R.id.secheck1)).performClick();
		ResearchView5.nbutton.performClick();
		// The second question appears only after the simulated clock moves on by a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2. 어려웠던 과제를 모두 고르세요. (선택,복수선택가능)", ((TextView) rv.findViewById(R.id.question)).getText().toString());
		// Rows 0 and 1 are checked, and they are stored as "1,2".
		for (int p = 0; p < 2; p++) ((CheckBox) row(ql, p).findViewById(R.id.secheck1)).performClick();
		ResearchView5.nbutton.performClick();
		// After the last question, one click turns the button to 제출 and the next one submits.
		ResearchView5.nbutton.performClick();
		await(rv::isFinishing);
		JSONObject a = Store.each(server.store.list("research_responses")).get(0).optJSONObject("answers");
		// Row 2, checked for question 1, is stored as answer "3".
		assertEquals("3", a.optJSONObject("1").optString("answernums"));
		assertEquals("1,2", a.optJSONObject("2").optString("answernums"));
	}

	@Test
	public void studentEvaluatesALectureAndItShowsAsDone() {
		synchronized (server.store) {
			// the achievement question is the tenth: its key is s10
			Store.put(server.store.map("lecture_evaluation").optJSONArray("seongchwidolist").optJSONObject(0), "question_num", "10");
		}
		Xidstory_main main = login("s2001", "pw1");
		// Two lecture evaluations are waiting at login.
		assertEquals("2", Xidstory_main.lecturesu);
		sgrouptab3 tab = menu(main, R.id.menubtn12, sgrouptab3.class);
		ListView tl = (ListView) tab.findViewById(R.id.mlist);
		await(() -> text(tl, 1, R.id.contentmtext).equals("과목명: 자료구조"));
		assertEquals("중간\r\n평가", text(tl, 1, R.id.date1));
		assertEquals("2", Xidstory_main.lecturesu); // the list counts the two it still waits for
		tl.performItemClick(null, 1, 1);
		ResearchView2 rv = MessageTest.next(tab, ResearchView2.class);
		ListView ql = (ListView) rv.findViewById(R.id.mlist);
		// The three question rows match the three keys stored below.
		await(() -> ql.getAdapter() != null && ql.getAdapter().getCount() == 3);
		rv.findViewById(R.id.sendbtn).performClick();
		// Sending with nothing checked only shows this toast; the screen stays open.
		assertEquals(rv.getString(R.string.chmsg_str32), ShadowToast.getTextOfLatestToast());
		int[] pick = {R.id.secheck1, R.id.secheck2, R.id.secheck1};
		// The stored values are q1 "5", q2 "4" and s10 "3", so a checkbox id does not map to one
		// fixed value.
		for (int i = 0; i < 3; i++) ((CompoundButton) row(ql, i).findViewById(pick[i])).setChecked(true);
		rv.findViewById(R.id.sendbtn).performClick();
		await(rv::isFinishing);
		JSONObject a = Store.each(server.store.list("lecture_responses")).get(0);
		// The stored response carries the course code of list row 1.
		assertEquals("100105", a.optString("sugang_sub_code"));
		assertEquals("{\"q1\":\"5\",\"q2\":\"4\",\"s10\":\"3\"}", a.optJSONObject("answers").toString());
		sgrouptab3 after = menu(main, R.id.menubtn12, sgrouptab3.class);
		ListView al = (ListView) after.findViewById(R.id.mlist);
		await(() -> text(al, 1, R.id.date1).equals("응답\r\n완료"));
		assertEquals("과목명: 자료구조", text(al, 1, R.id.contentmtext));
		// the evaluation closes: the list empties and its "none" row opens nothing
		synchronized (server.store) {
			// Removing lecture_list_num closes the evaluation, so the next load returns no
			// lectures.
			server.store.map("lecture_evaluation").remove("lecture_list_num");
		}
		ListView cl = (ListView) menu(main, R.id.menubtn12, sgrouptab3.class).findViewById(R.id.mlist);
		// A single row with empty text is the list's "none" row.
		await(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1 && text(cl, 0, R.id.contentmtext).isEmpty());
		forgetStarted();
		cl.performItemClick(null, 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEvaluationDeletedFromTheReceivedTabOfTheEvaluationBoxIsGone() {
		synchronized (server.store) {
			// a staff member who takes two classes himself
			for (String sec : new String[]{"101", "103"})
				server.store.list("enrolments").put(Store.obj("sugang_info_num", sec, "student_id", "t3001", "is_interlock", "1", "etc_info_1", "", "etc_professor_1", ""));
		}
		Xidstory_main main = login("t3001", "pw1");
		menu(main, R.id.menubtn12);
		// The evaluation list screen is built first, so it is registered too when the box's tab
		// deletes an evaluation.
		ActivityController<sgrouptab3> list = Robolectric.buildActivity(sgrouptab3.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView el = (ListView) list.get().findViewById(R.id.mlist);
		// The two enrolments give this staff user two evaluations.
		await(() -> el.getAdapter() != null && el.getAdapter().getCount() == 2);
		menu(main, R.id.menubtn11);
		ActivityController<sgrouptab> box = Robolectric.buildActivity(sgrouptab.class, shadowOf(main).getNextStartedActivity()).setup();
		// Tab 1 is the received tab; sgrouptab2.mylistview is static and is read only after this
		// switch.
		sgrouptab.tabHost.setCurrentTab(1);
		ListView rl = sgrouptab2.mylistview;
		assertEquals(2, rl.getAdapter().getCount());
		rl.getOnItemLongClickListener().onItemLongClick(rl, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion goes through after the main looper runs, and then the tab shows one row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rl.getAdapter().getCount());
		// leaving both screens: neither listens for new evaluations any more
		box.pause().stop().destroy();
		list.pause().stop().destroy();
		// Once both screens are destroyed, no receiver is left for either action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.norbezo.chsu_abookn.sgrouptab2")).isEmpty());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.xidsys.xidstory_abook.sgrouptab2")).isEmpty());
	}
}
