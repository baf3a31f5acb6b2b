/*
 * Serves as the main menu and as the holder of app-wide static state that other screens read.
 * onCreate binds the 27 menu buttons, creates the cookie store, sets the log path, restores saved
 * settings from the xid_menu database, ensures a device id and then starts loginActivity with
 * request code 1. onActivityResult sends the user back to login until xidid is set; after that,
 * showmenu applies role-based visibility and badge counts, schedules the per-minute alarm and, for
 * studentgubun 2, fetches class times once. The static helpers for edit periods and attendance
 * windows read m_time and m_edit, which restore, loadtime and getclasstime2 fill.
 */
package com.norbezo.chsu_abookn;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Xidstory_main extends Activity implements View.OnClickListener {

	/**
	 * Static fields are shared by every screen for the life of the process; restore refills many
	 * of them from xid_menu at startup.
	 */
	public static String xidid = "";
	public static String xidpass = "";
	public static String xidname = "";
	public static String xiddeptnm = "";
	public static String xidtelno = "";
	public static String xidshinname = null;
	public static String did = null;
	/**
	 * 0, 1 and 2 select different menu sets in showmenu; getclasstime2 runs only for 2.
	 */
	public static int studentgubun = 1;
	public static String psokchk = "0";
	public static String mac_id = "";
	public static String mac_name = null;
	public static String hyear = "";
	public static String hsemester = "";
	/**
	 * Null until onCreate runs; requests elsewhere attach it to carry the session.
	 */
	public static PersistentCookieStore myCookieStoremain = null;
	public static PersistentCookieStore tempCookieStoremain = null;
	/**
	 * Time of the last NoLogin redirect, used to allow at most one redirect every 10 seconds.
	 */
	public static long logouttime = 0;
	public static String useragentstr = "androidv2.65";
	public static String sitename = "";
	public static String viewgubun = "text";
	public static String sortkey = "0";
	public static String autooff = "1";
	public static String autosugang = "0";
	public static String autotime = "2";
	public static String pushsound = "0";
	public static String logwrite = "0";
	public static String chatfsize = "15";
	public static String blestatus = "";
	public static String blerstatus = "";
	public static int totclass = 0;
	public static int groupmodi = 0;
	public static int optionmidify = 0;
	public static int cardchk = 0;
	public static String pssu = "0";
	public static String lecturesu = "0";
	public static String researchsu = "0";
	public static String quizsu = "0";
	public static ArrayList<String> list = new ArrayList<String>();
	public static ArrayList<String> list1 = new ArrayList<String>();
	public static ArrayList<String> pblist = new ArrayList<String>();
	public static ArrayList<EditTimeClass> m_time = new ArrayList<EditTimeClass>();
	public static ArrayList<EditRuleClass> m_edit = new ArrayList<EditRuleClass>();
	// 로그파일 (MyOption2 에서 업로드)
	public static String logfile = "";

	TextView maintext;
	/**
	 * Order matters: index i here must line up with cls[i] and gubuns[i] in onClick.
	 */
	int[] menuids = {R.id.menubtn1, R.id.menubtn2, R.id.menubtn3, R.id.menubtn4, R.id.menubtn5, R.id.menubtn6, R.id.menubtn7, R.id.menubtn8, R.id.menubtn9, R.id.menubtn10,
			R.id.menubtn11, R.id.menubtn12, R.id.menubtn13, R.id.menubtn14, R.id.menubtn15, R.id.menubtn16, R.id.menubtn17, R.id.menubtn18, R.id.menubtn19, R.id.menubtn20,
			R.id.menubtn21, R.id.menubtn22, R.id.menubtn23, R.id.menubtn24, R.id.menubtn25, R.id.menubtn26, R.id.menubtn27};

	/**
	 * Returns the rollserverurl string resource; callers append an endpoint path such as
	 * "classtime2".
	 */
	public static String MainURL(Context ctx, String userid) {
		return ctx.getString(R.string.rollserverurl);
	}

	public static void writedata(String tag, String msg) {
		// Writes nothing unless logging is switched on ("1") and onCreate has set the log path.
		if (!logwrite.equals("1") || logfile.equals("")) return;
		try {
			// Opens in append mode; any I/O error is swallowed, so logging never interrupts the
			// caller.
			FileWriter fw = new FileWriter(logfile, true);
			fw.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()) + " " + tag + ":" + msg + "\n");
			fw.close();
		} catch (Exception e) {
		}
	}

	// 서버 날짜 -> yyyyMMdd
	public static String maindatechk(String rdate) {
		// Strips every non-digit and keeps the first 8 digits; a value with fewer than 8 digits,
		// such as "N/A", is returned unchanged.
		String d = rdate.replaceAll("[^0-9]", "");
		if (d.length() < 8) return rdate;
		return d.substring(0, 8);
	}

	static String nowstr(String f) {
		return new SimpleDateFormat(f, Locale.KOREA).format(new Date());
	}

	static EditTimeClass findtime(String rno) {
		for (EditTimeClass t : m_time) {
			// Linear search that returns the first entry with this week info number, or null when
			// none matches.
			if (t.getsugang_week_info_num().equals(rno)) return t;
		}
		return null;
	}

	// 출결 수정 가능 기간이면 1
	public static int maineditchk(String rno) {
		// With no rules loaded, editing is always allowed.
		if (m_edit.size() == 0) return 1;
		String today = nowstr("yyyyMMdd");
		EditTimeClass t = findtime(rno);
		for (EditRuleClass r : m_edit) {
			// yyyyMMdd strings of equal length compare in date order. A rule matches when today
			// lies in its modify window and, if the class is known, the class date lies in its
			// sugang window; the first matching rule returns 1.
			if (today.compareTo(maindatechk(r.getmodify_start_date())) >= 0 && today.compareTo(maindatechk(r.getmodify_end_date())) <= 0
					&& (t == null || (t.getrdate().compareTo(maindatechk(r.getmodify_sugang_start_date())) >= 0 && t.getrdate().compareTo(maindatechk(r.getmodify_sugang_end_date())) <= 0))) {
				return 1;
			}
		}
		return 0;
	}

	// 수업이 시작된 회차면 1
	public static int mainrnochk(String rno) {
		EditTimeClass t = findtime(rno);
		// An unknown class counts as already started.
		if (t == null) return 1;
		// Joins date and start time, e.g. yyyyMMdd + "0900", and compares the result as text with
		// the current yyyyMMddHHmm. This works only when rstime has exactly four digits.
		return (t.getrdate() + t.getrstime()).compareTo(nowstr("yyyyMMddHHmm")) <= 0 ? 1 : 0;
	}

	// 0 시간외, 1 출석, 2 지각, 3 결석, +10 퇴실체크 시간
	public static int Sugang_Time_Chk(String date, String stime, String etime, String detail) {
		try {
			// detail is comma-separated, and its tenth field holds the dot-separated minute
			// bounds.
			String[] ds = detail.split(",");
			String day = date.length() >= 8 ? date.substring(0, 8) : nowstr("yyyyMMdd");
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
			long now = System.currentTimeMillis();
			// Uses the first 12 characters of date when present, otherwise that day plus stime.
			long start = f.parse(date.length() >= 12 ? date.substring(0, 12) : day + stime).getTime();
			long end = f.parse(day + etime).getTime();
			// Whole minutes since the start and since the end; integer division drops the seconds.
			int min = (int) ((now - start) / 60000);
			int emin = (int) ((now - end) / 60000);
			// Without at least six bounds, the result is only 1 inside [start, end] and 0 outside.
			if (ds.length < 10 || ds[9].split("\\.").length < 6) {
				return (now >= start && now <= end) ? 1 : 0;
			}
			String[] cd = ds[9].split("\\.");
			int[] m = new int[8];
			// At most eight bounds are read, and missing ones stay 0. A non-numeric bound throws
			// and ends in the catch, which returns 0.
			for (int i = 0; i < cd.length && i < 8; i++) m[i] = Integer.parseInt(cd[i]);
			// An upper absence bound of 60 becomes 10000 minutes, so that window has practically
			// no end.
			if (m[5] == 60) m[5] = 10000;
			int chk = 0;
			// Example with bounds "0.10.11.30.31.60": m becomes 0, 10, 11, 30, 31, 10000. Fifteen
			// minutes after the start, min is 15, which misses 0..10 but hits 11..30, so chk is 2.
			if (min >= m[0] && min <= m[1]) chk = 1;
			else if (min >= m[2] && min <= m[3]) chk = 2;
			else if (!(m[4] == 0 && m[5] == 0) && min >= m[4] && min <= m[5]) chk = 3;
			// With eight bounds and emin inside m[6]..m[7], 10 is added, turning 1 into 11.
			if (cd.length >= 8 && emin >= m[6] && emin <= m[7]) chk += 10;
			return chk;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xidstory_main);
		maintext = (TextView) findViewById(R.id.maintext);
		for (int i = 0; i < menuids.length; i++) {
			findViewById(menuids[i]).setOnClickListener(this);
		}
		myCookieStoremain = new PersistentCookieStore(getApplicationContext());
		// Per-app external storage path; writedata appends to this file.
		logfile = getExternalFilesDir(null) + "/SmartCheck.txt";
		new XidPreference(getApplicationContext()).get_main_value();
		restore();
		// 푸시 토큰: 푸시 라이브러리가 없으므로 저장된 토큰 또는 기기 id 를 대신 사용
		if (did == null || did.equals("")) {
			// Falls back to ANDROID_ID and then to a random UUID; neither value is written back to
			// the database here.
			did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (did == null) did = UUID.randomUUID().toString();
		}
		Intent it = new Intent(getApplicationContext(), loginActivity.class);
		// "auto" is passed only when both an id and a password were restored.
		if (!xidid.equals("") && !xidpass.equals("")) it.putExtra("mode", "auto");
		startActivityForResult(it, 1);
	}

	// 저장된 설정 복원
	void restore() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		// Each block has its own try, so a missing table or a bad value skips only that block.
		try {
			Cursor c = db.rawQuery("select xid_id,xid_pass,xid_name,xid_reid,xid_sgubun from xid_log2", null);
			if (c.moveToFirst()) {
				xidid = c.getString(0);
				xidpass = c.getString(1);
				xidname = c.getString(2);
				if (c.getString(3) != null && !c.getString(3).equals("")) did = c.getString(3);
				// A non-numeric value throws after the id, password and name are already set, and
				// the catch keeps them.
				studentgubun = Integer.parseInt(c.getString(4));
			}
			c.close();
		} catch (Exception e) {
		}
		try {
			Cursor c = db.rawQuery("select okey,ovalue from moptions", null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				String k = c.getString(0), v = c.getString(1);
				// Both keys feed autooff, so whichever row comes later wins.
				if (k.equals("autooff") || k.equals("autooff2")) autooff = v;
				else if (k.equals("sortkey")) sortkey = v;
				else if (k.equals("autosugang")) autosugang = v;
				else if (k.equals("autotime")) autotime = v;
				else if (k.equals("pushsound")) pushsound = v;
			}
			c.close();
		} catch (Exception e) {
		}
		try {
			Cursor c = db.rawQuery("select optname,optvalue from xidoption", null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				if (c.getString(0).equals("view")) viewgubun = c.getString(1);
				else if (c.getString(0).equals("time")) totclass = c.getString(1).equals("ttime") ? 1 : 0;
			}
			c.close();
		} catch (Exception e) {
		}
		try {
			Cursor c = db.rawQuery("select xid_sgubun from xid_logwrite", null);
			if (c.moveToFirst()) logwrite = c.getString(0);
			c.close();
		} catch (Exception e) {
		}
		try {
			Cursor c = db.rawQuery("select mac_id,mac_nm from xid_log3", null);
			if (c.moveToFirst()) {
				mac_id = c.getString(0);
				mac_name = c.getString(1);
			}
			c.close();
		} catch (Exception e) {
		}
		try {
			// Cleared first, so calling restore again does not duplicate rules.
			m_edit.clear();
			Cursor c = db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit", null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				m_edit.add(new EditRuleClass(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
			}
			c.close();
		} catch (Exception e) {
		}
		db.close();
	}

	// m_time 이 비어 있으면 저장된 classtime2 로 채운다 (chsang11 과 같은 방법)
	static void loadtime(Context ctx) {
		// Does nothing once m_time has entries, so it never overwrites times already in memory.
		if (m_time.size() != 0) return;
		SQLiteDatabase db = ctx.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		try {
			Cursor c = db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2", null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				m_time.add(new EditTimeClass(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
			}
			c.close();
		} catch (Exception e) {
		}
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request (code 1) is handled here.
		if (requestCode != 1) return;
		// The result code is ignored; login is shown again until it leaves a non-empty xidid.
		if (xidid.equals("")) {
			startActivityForResult(new Intent(getApplicationContext(), loginActivity.class), 1);
			return;
		}
		// Marks that login finished in this run, which permits getclasstime2.
		loggedin = true;
		showmenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restored credentials already fill xidid, so the menu can show before login returns;
		// loggedin still blocks the class-time fetch until then.
		if (!xidid.equals("")) showmenu();
	}

	// 역할별 메뉴와 배지
	void showmenu() {
		maintext.setText(xidname + " (" + xiddeptnm + ")");
		// Both 0 and 2 get the menu entries grouped under pro.
		boolean pro = studentgubun == 0 || studentgubun == 2;
		findViewById(R.id.menubtn4).setVisibility(studentgubun == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.menubtn5).setVisibility(studentgubun == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.menubtn11).setVisibility(pro ? View.VISIBLE : View.GONE);
		findViewById(R.id.menubtn18).setVisibility(studentgubun == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.menubtn19).setVisibility(pro ? View.VISIBLE : View.GONE);
		// Only menubtn4 (2), menubtn5 and menubtn18 (1) and menubtn25 (0) are tied to a single
		// value.
		findViewById(R.id.menubtn25).setVisibility(studentgubun == 0 ? View.VISIBLE : View.GONE);
		((Button) findViewById(R.id.menubtn10)).setText("알림함 " + pssu);
		((Button) findViewById(R.id.menubtn12)).setText("강의평가 " + lecturesu);
		((Button) findViewById(R.id.menubtn13)).setText("설문 " + researchsu);
		((Button) findViewById(R.id.menubtn14)).setText("퀴즈 " + quizsu);
		// Runs on every showmenu; the NOT IN filter in setalarm keeps today's rows from being
		// added twice.
		setalarm();
		// Fetches only after this run's login, only for studentgubun 2 and only while m_time is
		// empty.
		if (loggedin && studentgubun == 2 && m_time.size() == 0) getclasstime2();
	}

	// 교수: 수업 목록을 열기 전에도 m_time 과 classtime2 를 채운다 (classsubtoday.getclasstime2 와 같은 요청과 저장), 받으면 알림을 다시 건다
	// 이 실행의 로그인이 끝난 뒤에만 (자동 로그인 전의 onResume 은 세션이 없다), 한 번에 하나씩
	boolean loggedin = false, timeloading = false;

	void getclasstime2() {
		// Allows only one request at a time; each callback clears the flag.
		if (timeloading) return;
		final ArrayList<String> codes = new ArrayList<String>();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		try {
			// Subject codes from the local table; an empty table sends dclass "".
			Cursor c = db.rawQuery("select scode from roll_book_subject", null);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) codes.add(c.getString(0));
			c.close();
		} catch (Exception e) {
		}
		db.close();
		final kisa shinc = new kisa();
		RequestParams rp = new RequestParams();
		try {
			// An encryption or JSON failure returns before timeloading is set, so a later call can
			// retry.
			rp.put("key", shinc.sencrypt(new JSONObject().put("dclass", TextUtils.join(",", codes)).toString()));
		} catch (Exception e) {
			return;
		}
		timeloading = true;
		AsyncHttpClient ahc = new AsyncHttpClient();
		ahc.setCookieStore(myCookieStoremain);
		ahc.setTimeout(25000);
		ahc.post(MainURL(this, "") + "classtime2", rp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Cleared on failure too, so the next showmenu can try again.
				timeloading = false;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				timeloading = false;
				try {
					JSONObject root = new JSONObject(shinc.sdecrypt(new String(arg2)));
					String mymessage = root.getJSONObject("xidedu").getString("xmsg");
					// NoLogin reopens login in "prelogin" mode, at most once every 10 seconds
					// through logouttime.
					if (mymessage.equals("NoLogin") && (System.currentTimeMillis() - logouttime) > 10000) {
						logouttime = System.currentTimeMillis();
						startActivity(new Intent(getApplicationContext(), loginActivity.class).putExtra("mode", "prelogin"));
					}
					if (!mymessage.equals("Ok")) return;
					JSONObject jssn = root.getJSONObject("rollbooksang");
					ArrayList<EditTimeClass> times = new ArrayList<EditTimeClass>();
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					for (String code : codes) {
						// A code missing from the response throws JSONException, which ends
						// processing silently; rows already written stay in classtime2.
						JSONArray a = jssn.getJSONArray(code);
						for (int j = 0; j < a.length(); j++) {
							JSONObject o = a.getJSONObject(j);
							// Only entries with is_interlock "1" are kept.
							if (!o.getString("is_interlock").equals("1")) continue;
							EditTimeClass t = new EditTimeClass(code, o.getString("sugang_week_info_num"), maindatechk(o.getString("rdate")), o.getString("rstime"), o.getString("retime"), o.getString("sugang_order"), o.getString("week_attend_policy"), o.getString("week_attend_detail"));
							times.add(t);
							// Delete then insert replaces any stored row with the same week info
							// number.
							db.execSQL("delete from classtime2 where sugang_week_info_num=?", new Object[]{t.getsugang_week_info_num()});
							db.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?)",
									new Object[]{code, t.getsugang_week_info_num(), t.getrdate(), t.getrstime(), t.getretime(), t.getsugang_order(), t.getweek_attend_policy(), t.getweek_attend_detail()});
						}
					}
					db.close();
					// m_time is swapped for the new list only after every code has been parsed.
					m_time = times;
					// Runs again so the newly stored rows for today reach chktime.
					setalarm();
				} catch (Exception e) {
				}
			}
		});
	}

	// 미출결 알림: 오늘 수업(classtime2, m_time 과 같은 표)을 chktime 에 넣고, 매분 0초에 PushAlarmReceiver 를 부른다
	void setalarm() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		try {
			db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT)");
			// Copies today's classtime2 rows that are not yet in chktime, looking up each
			// subject's dcode and name, setting chchk to '0' and writing week_attend_detail into
			// both detail columns.
			db.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name)"
					+ " select c.sugang_code,c.sugang_week_info_num,c.rdate,c.rstime,c.retime,c.sugang_order,c.week_attend_policy,c.week_attend_detail,c.week_attend_detail,(select sdcode from roll_book_subject where scode=c.sugang_code),'0',(select sname from roll_book_subject where scode=c.sugang_code)"
					+ " from classtime2 c where c.rdate=? and c.sugang_week_info_num not in (select sugang_week_info_num from chktime)", new Object[]{nowstr("yyyyMMdd")});
		} catch (Exception e) {
		}
		db.close();
		// The same request code and intent give the same PendingIntent, so setRepeating replaces
		// the previous alarm. The first trigger rounds up to the next whole minute: at 150,000 ms,
		// 150000 / 60000 = 2, plus 1 gives 180,000 ms.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, PushAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() / 60000 + 1) * 60000, 60000, pi);
	}

	@Override
	public void onClick(View v) {
		// Indexed in parallel with menuids, so menubtn1 through menubtn5 all open classtab.
		Class<?>[] cls = {classtab.class, classtab.class, classtab.class, classtab.class, classtab.class, etcsub.class, etcsub.class, etcsub.class, timetable3.class,
				hgrouptab.class, sgrouptab.class, sgrouptab3.class, sgrouptab4.class, sgrouptab4.class, sganggrouptab.class, studentcard.class, GNotice.class,
				SangdamStuMain.class, SangdamProMain.class, MyOption_New.class, MyOption.class, MyOption2.class, helppage.class, anne.class, testchsangstu.class, timetable.class, ResearchWrite.class};
		// null means no extra is added; for example index 3 (menubtn4) opens classtab with gubun
		// "11".
		String[] gubuns = {"1", "2", "3", "11", "5", "1", "2", "3", null, null, null, "1", "5", "6", null, null, null, null, null, null, null, null, null, null, null, null, null};
		for (int i = 0; i < menuids.length; i++) {
			if (v.getId() == menuids[i]) {
				Intent it = new Intent(getApplicationContext(), cls[i]);
				if (gubuns[i] != null) it.putExtra("gubun", gubuns[i]);
				// While cardchk is 1, tapping the card button does nothing; this method only ever
				// sets it to 1.
				if (cls[i] == studentcard.class) {
					if (cardchk == 1) return;
					cardchk = 1;
				}
				startActivity(it);
			}
		}
	}
}
