/*
 * Drives the counselling screens end to end against the StandIn server: a professor creates, edits
 * and deletes slots, and a student books a slot and then cancels it. The helpers build activities
 * with Robolectric and pass picker screens back through startActivityForResult and receiveResult.
 * They find list rows by a view's text and read slot records straight from server.store under its
 * lock. loginProfessor must run before todaysSlots, because todaysSlots uses the proMain it
 * stores. Every check on server data waits with await first, so the app's replies have been
 * handled on the main looper.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norbezo.chsu_abookn.stub.Store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

public class SangdamTest extends StandInCase {

	/**
	 * Today's date in Store.ymd form, compared with a created slot's SANGDAM_ILJA; it is computed
	 * once, when the class loads.
	 */
	static final String TODAY = Store.ymd(LocalDate.now());

	<T extends Activity> T open(Class<T> cls, Intent it) {
		// setup() takes the activity through create, start and resume, so its views and any
		// requests made on creation exist by the time this returns.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Opens a picker for result from the button, lets set() choose, presses okbtn and hands the result back. */
	<T extends Activity> void pick(Activity from, int btn, Class<T> cls, Consumer<T> set) {
		from.findViewById(btn).performClick();
		// The click must start the picker for result; if it does not,
		// getNextStartedActivityForResult gives null and reading .intent throws.
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		T p = open(cls, req);
		set.accept(p);
		// sangdamwrite confirms with sendbtn, and every other picker used here confirms with
		// okbtn.
		p.findViewById(p instanceof sangdamwrite ? R.id.sendbtn : R.id.okbtn).performClick();
		// Passing the same request intent back lets Robolectric match its request code, so the
		// onActivityResult of from runs with the picker's code and data.
		shadowOf(from).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * Builds a setter for SangdamTime's TimePicker; at(23, 50) sets 23:50, which later shows as
	 * the end in "23:00 ~ 23:50".
	 */
	static Consumer<SangdamTime> at(int h, int m) {
		return p -> {
			((TimePicker) p.findViewById(R.id.timePicker)).setHour(h);
			((TimePicker) p.findViewById(R.id.timePicker)).setMinute(m);
		};
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list row whose view text (id) is t. */
	View row(ListView lv, int id, String t) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row for every position, so rows that
			// would lie off screen are checked as well.
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.findViewById(id) != null && text(v, id).equals(t)) return v;
		}
		// Gives null when no row matches, which the deletion check waits for.
		return null;
	}

	/**
	 * Reads under server.store's lock, like every other store read here, and returns the slot
	 * whose SANGDAMSIGAN_FROM equals from (for example "2300" for the slot created at 23:00);
	 * after that slot is deleted the test expects null.
	 */
	JSONObject slot(String from) {
		synchronized (server.store) {
			return Store.find(server.store.map("sangdam").optJSONArray("slots"), "SANGDAMSIGAN_FROM", from);
		}
	}

	/** Professor: menu → month → today's slots (SangdamProSub1). */
	SangdamProMain proMain;

	/**
	 * mlist holds one row per day of the month, so position dayOfMonth - 1 is today: on the 15th
	 * it is row 14.
	 */
	SangdamProSub1 todaysSlots() {
		ListView months = (ListView) proMain.findViewById(R.id.mlist);
		months.performItemClick(null, LocalDate.now().getDayOfMonth() - 1, 0);
		SangdamProSub1 day = open(SangdamProSub1.class, shadowOf(proMain).getNextStartedActivity());
		// Waits until the day screen has made its call, then settle gives the reply time to fill
		// the list.
		await(() -> server.calls.contains("sangdam/en_p_hannam_sangdam_pro_main"));
		settle();
		return day;
	}

	void loginProfessor() {
		Xidstory_main main = login("p1001", "pw1");
		menu(main, R.id.menubtn19);
		proMain = open(SangdamProMain.class, shadowOf(main).getNextStartedActivity());
		// the month list shows once the answer, with the counselling kinds, is stored
		ListView months = (ListView) proMain.findViewById(R.id.mlist);
		// More than 27 rows means at least 28, the fewest days any month has, so the whole month
		// is listed.
		await(() -> months.getAdapter() != null && months.getAdapter().getCount() > 27);
	}

	@Test
	public void aProfessorsNewSlotIsBookedByAStudentWhoThenCancels() {
		loginProfessor();
		proMain.findViewById(R.id.homebutton).performClick();
		SangdamProCreate pc = open(SangdamProCreate.class, shadowOf(proMain).getNextStartedActivity());
		LocalDate d = LocalDate.now();
		// DatePicker months are zero-based, which is why getMonthValue() - 1 is passed.
		pick(pc, R.id.datebtn1, SangdamDate.class, p -> ((DatePicker) p.findViewById(R.id.datePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth()));
		pick(pc, R.id.timebtn1, SangdamTime.class, at(23, 0));
		pick(pc, R.id.timebtn2, SangdamTime.class, at(23, 50));
		((EditText) pc.findViewById(R.id.exe1)).setText("2");
		pc.findViewById(R.id.sendbtn).performClick();
		// The create screen finishing is the sign that the save went through, so the store read
		// below sees the new slot.
		await(() -> pc.isFinishing());
		assertEquals(TODAY, slot("2300").optString("SANGDAM_ILJA"));
		// The professor's day list shows the slot under its start time, with the count typed into
		// exe1.
		View mine = row((ListView) todaysSlots().findViewById(R.id.mlist), R.id.timebtn1, "23:00");
		assertEquals("정원: 2 명", text(mine, R.id.inbtn1));
		assertEquals("일반상담", text(mine, R.id.gubunbtn));

		// The student's login replaces the professor's login in Xidstory_main's statics.
		Xidstory_main main = login("s2001", "pw1");
		menu(main, R.id.menubtn18);
		// The controller is kept so the screen can be paused and resumed later, which is how its
		// booking list is brought up to date here.
		ActivityController<SangdamStuMain> sm = Robolectric.buildActivity(SangdamStuMain.class, shadowOf(main).getNextStartedActivity()).setup();
		await(() -> server.calls.contains("sangdam/en_p_hannam_sangdam_stu_my_sangdam"));
		settle();
		sm.get().findViewById(R.id.homebutton).performClick();
		SangdamStuCreate sc = open(SangdamStuCreate.class, shadowOf(sm.get()).getNextStartedActivity());
		// no slot chosen: refused before anything is sent
		sc.findViewById(R.id.sendbtn).performClick();
		assertEquals("상담일시를 선택하세요", ShadowToast.getTextOfLatestToast());
		sc.findViewById(R.id.datebtn1).performClick();
		// datebtn1 starts the slot list with a plain start; its intent is kept as times so the
		// list can be reopened after the booking.
		Intent times = shadowOf(sc).getNextStartedActivity();
		SangdamStuSub1 s1 = open(SangdamStuSub1.class, times);
		ListView tl = (ListView) s1.findViewById(R.id.mlist);
		await(() -> tl.getAdapter() != null);
		// Students see a slot as "start ~ end", with both the capacity and the remaining places
		// showing 2 before anyone books.
		View free = row(tl, R.id.timebtn1, "23:00 ~ 23:50");
		assertEquals("정원 - 2 명      잔여 - 2 명", text(free, R.id.inbtn1));
		// editbtn on a row only chooses the slot; the save call must not have been made yet.
		free.findViewById(R.id.editbtn).performClick();
		assertFalse(server.calls.contains("sangdam/en_p_hannam_sangdam_stu_save_sangdam"));
		// nebtn opens sangdamwrite, and pick returns the typed request through its sendbtn.
		pick(sc, R.id.nebtn, sangdamwrite.class, w -> ((EditText) w.findViewById(R.id.exe1)).setText("진로 상담 부탁드립니다"));
		sc.findViewById(R.id.sendbtn).performClick();
		await(() -> sc.isFinishing());
		assertEquals("상담신청이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		// Booking uses up one place: JANYEOSUK drops from 2 to 1.
		assertEquals("1", slot("2300").optString("JANYEOSUK"));

		ListView my = (ListView) sm.pause().resume().get().findViewById(R.id.mlist);
		// Row 0 must carry the text that was sent before the list counts as updated.
		await(() -> my.getAdapter().getItem(0) != null && "진로 상담 부탁드립니다".equals(((SangdamStuMain.Feed) my.getAdapter().getItem(0)).getSINCHEONG_NAEYONG()));
		// Reopening from the same times intent shows the remaining count taken from the store: 1
		// of 2.
		SangdamStuSub1 s1again = open(SangdamStuSub1.class, times);
		ListView again = (ListView) s1again.findViewById(R.id.mlist);
		await(() -> again.getAdapter() != null);
		assertEquals("정원 - 2 명      잔여 - 1 명", text(row(again, R.id.timebtn1, "23:00 ~ 23:50"), R.id.inbtn1));
		// a month without slots empties the slot list (the month button, not a row's date of the same id)
		while (shadowOf(s1again).getNextStartedActivityForResult() != null) ; // the requests answered above
		SangdamStuSub1.datebtn1.performClick();
		Intent ym = shadowOf(s1again).getNextStartedActivityForResult().intent;
		// The date chosen below is 1 January of next year, because updateDate takes month 0 as
		// January; no slot exists then.
		SangdamDate dp = open(SangdamDate.class, ym);
		((DatePicker) dp.findViewById(R.id.datePicker)).updateDate(d.getYear() + 1, 0, 1);
		dp.findViewById(R.id.okbtn).performClick();
		shadowOf(s1again).receiveResult(ym, shadowOf(dp).getResultCode(), shadowOf(dp).getResultIntent());
		// The empty list is recognised by the simple name of its adapter class.
		await(() -> again.getAdapter().getClass().getSimpleName().equals("NoFeedAdapter"));

		// Row 0 is the booking, and its detail screen shows the request text in text3.
		my.performItemClick(null, 0, 0);
		SangdamStuSub2 s2 = open(SangdamStuSub2.class, shadowOf(sm.get()).getNextStartedActivity());
		assertEquals("진로 상담 부탁드립니다", ((TextView) s2.findViewById(R.id.text3)).getText().toString());
		s2.findViewById(R.id.delbtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> s2.isFinishing());
		// Cancelling gives the place back: JANYEOSUK returns to 2 and no booking is left.
		assertEquals("2", slot("2300").optString("JANYEOSUK"));
		synchronized (server.store) {
			assertEquals(0, server.store.map("sangdam").optJSONArray("bookings").length());
		}
		// no bookings left: the "none" row opens nothing
		ListView none = (ListView) sm.pause().resume().get().findViewById(R.id.mlist);
		await(() -> none.getAdapter().getClass().getSimpleName().equals("NoFeedAdapter"));
		// The queue is emptied so that the assertNull below sees only a start caused by this
		// click.
		forgetStarted();
		none.performItemClick(null, 0, 0);
		assertNull(shadowOf(sm.get()).getNextStartedActivity());
	}

	@Test
	public void aProfessorEditsAndDeletesSlotsNobodyBooked() {
		loginProfessor();
		// The seeded store holds slots starting at 10:00 and 14:00 today, and nobody has booked
		// them.
		SangdamProSub1 day = todaysSlots();
		ListView lv = (ListView) day.findViewById(R.id.mlist);
		// editbtn opens SangdamProSub2 filled in with the slot's end, 10:50, and its count, 2.
		row(lv, R.id.timebtn1, "10:00").findViewById(R.id.editbtn).performClick();
		SangdamProSub2 ed = open(SangdamProSub2.class, shadowOf(day).getNextStartedActivity());
		assertEquals("10:50", ((TextView) ed.findViewById(R.id.timebtn2)).getText().toString());
		assertEquals("2", ((EditText) ed.findViewById(R.id.exe1)).getText().toString());
		// The end moves from 10:50 to 11:20 and the count from 2 to 3, so the store then keeps
		// SANGDAMSIGAN_TO "1120" and JANYEOSUK "3".
		pick(ed, R.id.timebtn2, SangdamTime.class, at(11, 20));
		((EditText) ed.findViewById(R.id.exe1)).setText("3");
		ed.findViewById(R.id.sendbtn).performClick();
		await(() -> ed.isFinishing());
		assertEquals("1120", slot("1000").optString("SANGDAMSIGAN_TO"));
		assertEquals("3", slot("1000").optString("JANYEOSUK"));

		row(lv, R.id.timebtn1, "14:00").findViewById(R.id.delbtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// lv is the same list object, so the 14:00 row disappearing shows that the day list
		// refreshed after the delete.
		await(() -> row(lv, R.id.timebtn1, "14:00") == null);
		assertNull(slot("1400"));
		// The refreshed list also carries the earlier edit, with the count now 3.
		assertEquals("정원: 3 명", text(row(lv, R.id.timebtn1, "10:00"), R.id.inbtn1));
	}
}
