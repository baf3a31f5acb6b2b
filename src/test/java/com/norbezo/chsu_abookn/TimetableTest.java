/*
 * Robolectric tests of the timetable. They open the three timetable screens and compare each row's
 * weekday, class and time with the expected text. They render the two home-screen widgets by
 * catching the views their providers push to AppWidgetManager. They also drive the repeating alarm
 * that warns about a class whose attendance was not checked. Session times are changed in
 * server.store, under its lock, before the screens load. The reminder test waits on the real
 * clock, because the receiver is called around a real minute boundary.
 */
package com.norbezo.chsu_abookn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import com.norbezo.chsu_abookn.stub.Attend;
import com.norbezo.chsu_abookn.stub.Store;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

/** The timetable screens, the two home-screen widgets, the unchecked-attendance reminder. */
public class TimetableTest extends StandInCase {

	/**
	 * Expected subject and time text per row: MON1 and MON2 are 자료구조's two Monday periods, and OS
	 * is 운영체제, which the professor test expects on today's weekday.
	 */
	static final String MON1 = "자료구조 AM 09:00 - AM 09:50", MON2 = "자료구조 AM 10:00 - AM 10:50", OS = "운영체제 PM 01:00 - PM 02:50";

	/** The list rows as "weekday name start - end" (the list names the weekday on its first row only). */
	static List<String> shown(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.mlist);
		List<String> r = new ArrayList<>();
		String day = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			String wd = ((TextView) v.findViewById(R.id.wd)).getText().toString();
			// Rows after a day's first row have an empty weekday, so the last one seen is carried
			// forward.
			if (!wd.isEmpty()) day = wd;
			// Only the subject text before the first '(' is kept, so "운영체제(…)" becomes "운영체제".
			r.add(day + " " + ((TextView) v.findViewById(R.id.subtext)).getText().toString().split("\\(")[0] + " " + ((TextView) v.findViewById(R.id.timetext)).getText());
		}
		return r;
	}

	/** The views a widget provider gives all its widgets (AppWidgetManager.updateAppWidget(ComponentName, RemoteViews)). */
	static View providerViews(Context c, AppWidgetProvider p) throws Exception {
		RemoteViews[] got = new RemoteViews[1];
		AppWidgetManager m = AppWidgetManager.getInstance(c);
		Class<?> svc = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		// Replaces the manager's service with a proxy that keeps the RemoteViews passed to
		// updateAppWidgetProvider and returns null for every call.
		ReflectionHelpers.setField(m, "mService", Proxy.newProxyInstance(svc.getClassLoader(), new Class<?>[]{svc}, (o, f, args) -> {
			if (f.getName().equals("updateAppWidgetProvider")) got[0] = (RemoteViews) args[1];
			return null;
		}));
		// An empty id array is passed, since only the provider-wide update is captured.
		p.onUpdate(c, m, new int[0]);
		// If the provider made no such update, got[0] stays null and apply throws
		// NullPointerException.
		return got[0].apply(c, new FrameLayout(c));
	}

	static int today() {
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday (2) gives (2+5)%7+1 =
		// 1, and Sunday (1) gives 7.
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	static String day(int d) {
		Context c = RuntimeEnvironment.getApplication();
		int[] ids = {R.string.timetable_string1, R.string.timetable_string2, R.string.timetable_string3, R.string.timetable_string4, R.string.timetable_string5, R.string.timetable_string6, R.string.timetable_string7};
		// d runs from 1 to 7, as today() returns it; any other value falls outside the array.
		return c.getString(ids[d - 1]);
	}

	/** Opens a timetable screen and waits for its list (timetable2/3 load when their window gets the focus). */
	<T extends Activity> T open(Class<T> cls, Intent it) {
		// Window focus is sent after setup because timetable2 and timetable3 start loading only
		// then.
		T a = Robolectric.buildActivity(cls, it).setup().windowFocusChanged(true).get();
		// Waits for at least one row, since the loads are asynchronous.
		await(() -> ((ListView) a.findViewById(R.id.mlist)).getAdapter() != null && ((ListView) a.findViewById(R.id.mlist)).getAdapter().getCount() > 0);
		return a;
	}

	@Test
	public void studentSeesHisClassesOnEachScreenAndTheWidgetsShowThem() throws Exception {
		Xidstory_main main = login("s2002", "pw1");
		// s2002 has only 자료구조's two Monday periods.
		List<String> mine = Arrays.asList(day(1) + " " + MON1, day(1) + " " + MON2);
		menu(main, R.id.menubtn26);
		timetable t1 = open(timetable.class, shadowOf(main).getNextStartedActivity());
		assertEquals(mine, shown(t1));
		menu(main, R.id.menubtn9);
		timetable3 t3 = open(timetable3.class, shadowOf(main).getNextStartedActivity());
		assertEquals(mine, shown(t3));
		// 0.5초 뒤 격자를 그림으로 저장하고도 화면은 열려 있다
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(t1.isFinishing() || t3.isFinishing());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xidtimetable.jpeg").exists());

		// 시간표 위젯 2: 저장된 이번 주 시간표를 요일 칸에 그린다 (월요일 1,2교시가 한 칸)
		View w2 = providerViews(main, new TimeTableWidget2());
		assertEquals(View.VISIBLE, w2.findViewById(R.id.time10).getVisibility());
		assertEquals(View.GONE, w2.findViewById(R.id.time11).getVisibility());
		// time20 is the first cell of the second day's column, which s2002 leaves empty.
		assertEquals(View.GONE, w2.findViewById(R.id.time20).getVisibility());

		// 시간표 위젯: 누르면 timetable2
		providerViews(main, new TimeTableWidget()).findViewById(R.id.timeimage).performClick();
		// The widget's click starts its intent through the application, so the application's
		// shadow holds it.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(timetable2.class.getName(), tap.getComponent().getClassName());
		timetable2 t2 = open(timetable2.class, tap);
		assertEquals(mine, shown(t2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(t2.isFinishing());
		// 이제 위젯은 timetable2 가 저장한 격자 그림을 보여 준다
		View grid = t2.findViewById(R.id.centermainline3);
		Bitmap pic = ((BitmapDrawable) ((ImageView) providerViews(main, new TimeTableWidget()).findViewById(R.id.timeimage)).getDrawable()).getBitmap();
		// The widget's bitmap must have exactly the grid view's pixel size.
		assertEquals(grid.getWidth() + "x" + grid.getHeight(), pic.getWidth() + "x" + pic.getHeight());
		// A student login makes no professor timetable request.
		assertFalse(server.calls.contains("main/timetable_for_professor"));
	}

	@Test
	public void professorSeesTheClassesHeTeachesAndAMovedSessionAtItsNewTime() throws Exception {
		// Sessions of section 101 whose sugang_date equals getCurWeek(1)'s value are moved to
		// 15:00 to 15:50 before login.
		String week = timetable3.getCurWeek(1);
		synchronized (server.store) {
			for (JSONObject w : Attend.sessionsOf(server.store, "101")) {
				if (w.optString("sugang_date").equals(week)) {
					Store.put(w, "sugang_modified_starttime", "1500");
					Store.put(w, "sugang_modified_endtime", "1550");
				}
			}
		}
		Xidstory_main main = login("p1001", "pw1");
		menu(main, R.id.menubtn9);
		// The moved period is listed first at its new time, while MON2 keeps its usual time.
		List<String> moved = new ArrayList<>(Arrays.asList(day(1) + " 자료구조 PM 03:00 - PM 03:50", day(1) + " " + MON2));
		// 운영체제 is expected on today's weekday, except on Sunday (today() == 7).
		if (today() < 7) moved.add(day(today()) + " " + OS);
		assertEquals(moved, shown(open(timetable3.class, shadowOf(main).getNextStartedActivity())));
		assertTrue(server.calls.contains("main/timetable_for_professor"));
		// 위젯 2 에 오늘 수업 칸
		int[] firsts = {R.id.time10, R.id.time20, R.id.time30, R.id.time40, R.id.time50};
		// Checked only Monday to Friday, where firsts has a column: today's first cell must be
		// visible.
		if (today() <= 5) assertEquals(View.VISIBLE, providerViews(main, new TimeTableWidget2()).findViewById(firsts[today() - 1]).getVisibility());
		// 주간 시간표는 학기 시간 그대로
		List<String> all = Arrays.asList(day(1) + " " + MON1, day(1) + " " + MON2, day(today()) + " " + OS);
		assertEquals(all, shown(open(timetable2.class, new Intent(main, timetable2.class))));
		menu(main, R.id.menubtn26);
		assertEquals(all, shown(open(timetable.class, shadowOf(main).getNextStartedActivity())));
		// 첫 시간(08:00)으로 옮긴 수업: 위젯 2 는 그 앞에 빈 칸 없이 그린다
		synchronized (server.store) {
			for (JSONObject w : Attend.sessionsOf(server.store, "101")) {
				if (w.optString("sugang_date").equals(week)) {
					Store.put(w, "sugang_modified_starttime", "0800");
					Store.put(w, "sugang_modified_endtime", "0850");
				}
			}
		}
		menu(main, R.id.menubtn9);
		// Reopening timetable3 reloads the week with the 08:00 time before the widget is rendered
		// again.
		open(timetable3.class, shadowOf(main).getNextStartedActivity());
		assertEquals(View.VISIBLE, providerViews(main, new TimeTableWidget2()).findViewById(R.id.time10).getVisibility());
	}

	static String hhmm(long t) {
		// Formats a millisecond time as HHmm in the default time zone, e.g. 13:05 as "1305".
		return new SimpleDateFormat("HHmm", Locale.KOREA).format(new Date(t));
	}

	@Test
	public void reminderFiresOnceAtTheAutotimeMinuteBeforeTheEndUnlessTheCheckWasSent() throws Exception {
		// 오늘 수업(운영체제)이 다음 정각 분 + 5분에 끝나도록
		long at = (System.currentTimeMillis() / 60000 + 1) * 60000;
		// at is the next whole minute, pushed one minute further if it is under 30 s away, so that
		// setup finishes first: at 12:00:45 it becomes 12:02:00.
		if (at - System.currentTimeMillis() < 30000) at += 60000;
		String rno;
		synchronized (server.store) {
			JSONObject w = Attend.sessionOn(server.store, "103", Store.ymd(server.store.today()));
			// rstime "0000" makes the class run from midnight, so it is under way now and ends 5
			// minutes after at.
			Store.put(w, "rstime", "0000");
			Store.put(w, "retime", hhmm(at + 5 * 60000));
			rno = w.optString("sugang_week_info_num");
		}

		// 교수는 로그인만 한다: 메인 화면이 오늘 회차를 받아 chktime 에 넣는다
		Xidstory_main main = login("p1001", "pw1");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Login must schedule a repeating alarm on a whole minute, every 60 s, whose intent
		// targets PushAlarmReceiver; the test then calls the receiver with that intent itself.
		assertEquals(0, alarm.triggerAtTime % 60000);
		assertEquals(60000, alarm.interval);
		Intent tick = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PushAlarmReceiver.class.getName(), tick.getComponent().getClassName());
		// Waits for that request before the chktime table is touched.
		await(() -> server.calls.contains("main/classtime2"));
		settle();

		// 설정: 수업종료 5분전 안내
		MyOption_New_Sub opt = Robolectric.buildActivity(MyOption_New_Sub.class, new Intent(main, MyOption_New_Sub.class).putExtra("opgunun", "autotime")).setup().get();
		ListView ol = (ListView) opt.findViewById(R.id.mlist);
		// Tapping row 1's image turns on the reminder setting, held in Xidstory_main.autotime.
		ol.getAdapter().getView(1, null, ol).findViewById(R.id.proimage).performClick();
		assertEquals("1", Xidstory_main.autotime);

		SQLiteDatabase db = main.openOrCreateDatabase("xid_menu", 0, null);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager snm = shadowOf(nm);
		PushAlarmReceiver receiver = new PushAlarmReceiver();
		// Every session is first marked as sent, so the first tick must stay silent.
		db.execSQL("update chktime set chchk='1'");
		// Guards that the setup finished before the target minute; otherwise the ticks below would
		// not all fall inside that minute.
		assertTrue(System.currentTimeMillis() < at);
		// 알람은 매분 0초에 맞춰 두지만 몇 초 늦게 올 수 있다: 그 분 안이면 알린다
		while (System.currentTimeMillis() < at + 3000) Thread.sleep(5);
		receiver.onReceive(main, tick); // 출석체크를 보낸 수업: 알림 없음
		assertEquals(0, snm.size());
		// Clearing the flag for this session only makes the next tick notify once.
		db.execSQL("update chktime set chchk='0' where sugang_week_info_num=?", new Object[]{rno});
		receiver.onReceive(main, tick);
		assertEquals(1, snm.size());
		assertEquals("운영체제 미출결 알림", shadowOf(snm.getAllNotifications().get(0)).getContentTitle());
		Cursor c = db.rawQuery("select chchk from chktime where sugang_week_info_num=?", new String[]{rno});
		assertTrue(c.moveToFirst());
		// Notifying sets chchk back to "1", which keeps the same minute from notifying again.
		assertEquals("1", c.getString(0));
		c.close();
		nm.cancelAll();
		// With the shown notification cancelled, a third tick in the same minute posts none, so
		// the flag alone stops repeats.
		receiver.onReceive(main, tick);
		assertEquals(0, snm.size());
	}
}
