/*
 * Shows a course-registration list and lets the student apply for or cancel a course from each
 * row. On every resume it loads the saved login row from the local "xid_menu" database.
 * student_log_all then fetches the student's current roll-book courses into table
 * imsi_roll_book_subject_stu, and only after that does getsuganglist fetch all courses, store them
 * in imsisuganglist and mark each one as applied or not by looking it up in the roll-book table.
 * Apply and cancel post an encrypted JSON body and, on success, rerun student_log_all, so the
 * whole chain repeats and the row buttons flip. Request bodies are encrypted and response bodies
 * decrypted through the kisa instance in shinc, and all requests share the cookie store held by
 * Xidstory_main.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view and list state here is static, so it outlives a single instance; it is reassigned in
 * onCreate and in the response handlers rather than passed between methods.
 */
public class sganggrouptab2 extends Activity implements View.OnTouchListener {

	//설정값 지정하기....
	String Lurl="list";
	static LinearLayout titlebar;
	static Button backbutton;
	String glnum;
	static String gubun="";
	static ListView mylistview;
	static TextView mtext;
	/**
	 * Rebuilt after each parsed course-list response; it stays null until the first list arrives,
	 * which is why the item click listener checks it first.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * Backing list of the shown rows; replaced by a new list on each Ok course-list response and
	 * otherwise kept as it was.
	 */
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	/**
	 * gpos stores the first visible row when an item is opened and is reset to 0 in onCreate.
	 */
	static int spos,gpos;
	static String lastpos,hpos,dpos;
	static Toast t;
	/**
	 * Encrypts each request body before it is posted and decrypts each response body before it is
	 * parsed.
	 */
	kisa shinc;
	/**
	 * Reuses one static Toast so a new message replaces the text of the one already on screen
	 * instead of queuing another toast behind it.
	 */
	public void toastshow(String msgs)
	{
		if(t==null){
			t=Toast.makeText(this,msgs, Toast.LENGTH_SHORT);
		}
		else{
			t.setText(msgs);
		}
		t.show();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);

		lastpos="0";
		hpos="0";
		dpos="0";
		mtext=(TextView)findViewById(R.id.maintext);

		mylistview = (ListView)findViewById(R.id.mlist);
		// A tap on the row itself opens the detail screen; the apply/cancel button inside a row
		// gets its own listener in FeedAdapter.
		mylistview.setOnItemClickListener(itemClickListener);
		// Starts empty so the list has a non-null backing list before the first response arrives.
		m_orders = new ArrayList<Feed>(1);
		titlebar=(LinearLayout)findViewById(R.id.titlebar);

		backbutton=(Button)findViewById(R.id.backbutton);
		shinc=new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gpos=0;

	}

	/**
	 * Runs on first start and on every return to this screen, for example after coming back from
	 * the detail or login screen, so the course data is fetched again each time.
	 */
	@Override
	public void onResume()
	{
		String tablename="xid_log2";
		PersistentCookieStore myCookieStoremain =Xidstory_main.myCookieStoremain ;
		// Copies id, password, name and reid from the first row of the saved login table into the
		// shared static fields of Xidstory_main, which the apply and cancel requests later put
		// into their JSON body; with no row, those statics keep whatever they already held.
		SQLiteDatabase checkDB = openOrCreateDatabase("xid_menu",0,null);
		Cursor result = checkDB.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from "+tablename, null);
		// getString is only reached when the count is above zero, so an empty table never reads
		// from an invalid cursor position.
		result.moveToFirst();
		if(result.getCount()>0)
		{
			Xidstory_main.xidid=result.getString(0);
			Xidstory_main.xidpass=result.getString(1);
			Xidstory_main.xidname=result.getString(2);
			Xidstory_main.did=result.getString(3);



		} result.close(); checkDB.close();
		// Only starts the request chain; the list is filled later in the response callbacks, not
		// before onResume returns.
		student_log_all();

		super.onResume();
	}

	/**
	 * Fetches the student's current roll-book courses, rebuilds the local roll-book table from
	 * them, and then calls getsuganglist so the course list is built against fresh data.
	 */
	public  void student_log_all()
	{
		Context context = getApplicationContext();
		String urls= Xidstory_main.MainURL(context,"")+"student_log_all";
		RequestParams params=new RequestParams();
		JSONObject  jso = new JSONObject();
		String mqf="";
		// The body is the encrypted text of an empty JSON object, sent as the key parameter; if
		// encryption throws, an empty string is sent instead.
		try {
			mqf=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",jso.toString());
		params.put("key", mqf);
		AsyncHttpClient client = new AsyncHttpClient();

		// Shares the app-wide cookie store so the server sees the same session as the other
		// screens; the timeout is 25000 ms.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urls,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null or undecryptable body leaves result empty, so the message toast shows and
				// the JSON parse below throws, ending in the catch with nothing else done.
				String result="";
				if (responseBody!=null){
					try {
						result= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("3student_log_all", result);
				try{
					JSONObject jObject = new JSONObject(result);
					// Every response carries its status in xidedu.xmsg; a missing key throws
					// JSONException and skips all of the handling below.
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
					String  ct=xmsg.toString();
					if(xmsg.toString().equals("NoLogin"))
				{
					// Skips a second login redirect if one started less than 10 seconds ago, since
					// several requests can answer NoLogin at about the same time;
					// Xidstory_main.logouttime is the shared timestamp for that check.
					if (System.currentTimeMillis() - Xidstory_main.logouttime <= 10*1000 ) {

					} else {
						Xidstory_main.logouttime = System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);



					}
					}
					// A 403 answer empties the roll-book table and still loads the course list, so
					// every course then shows as not yet applied.
					if(ct.equals("Http403")){
							SQLiteDatabase checkDB = openOrCreateDatabase("xid_menu",0,null);
							checkDB.execSQL("drop table if exists imsi_roll_book_subject_stu");
							checkDB.execSQL("create table if not exists imsi_roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
							checkDB.close();
						getsuganglist();

					}
					if(ct.equals("Ok")){
						// The table is dropped and recreated before inserting, so it holds exactly
						// the courses in this response and nothing from an earlier load.
						JSONArray contacts = jObject.getJSONArray("rollbook");
						int count=contacts.length();
						SQLiteDatabase checkDB = openOrCreateDatabase("xid_menu",0,null);
						checkDB.execSQL("drop table if exists imsi_roll_book_subject_stu");
						checkDB.execSQL("create table if not exists imsi_roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
						for(int l=0;l<count;l++)
						{
							String sname=contacts.getJSONObject(l).getString("sugang_code");
							// For example, a code that splits into 7 parts A-B-C-D-E-F-G is stored
							// as A-B-C-D-E-F; codes with any part count other than 7 or 8 are kept
							// whole.
							String[] lp=sname.split("-");
							Log.e("count",Integer.toString(lp.length));
							// 7개 또는 8개 구간 코드는 마지막 구간을 뺀 값을 사용
							if(lp.length==7){
								sname=lp[0]+"-"+lp[1]+"-"+lp[2]+"-"+lp[3]+"-"+lp[4]+"-"+lp[5];
							}
							else if(lp.length==8){
								sname=lp[0]+"-"+lp[1]+"-"+lp[2]+"-"+lp[3]+"-"+lp[4]+"-"+lp[5]+"-"+lp[6];
							}
							// The trimmed code goes into sdcode, while scode keeps the full
							// sugang_code; getsuganglist matches on scode, so the full code is
							// what marks a course as applied. sgubun is always the literal
							// rollbook.
							String ds="insert into imsi_roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,'rollbook',?);";
							checkDB.execSQL(ds, new Object[]{contacts.getJSONObject(l).getString("sugang_info_num"),contacts.getJSONObject(l).getString("sugang_code"),contacts.getJSONObject(l).getString("sugang_name"),contacts.getJSONObject(l).getString("professor_id"),contacts.getJSONObject(l).getString("professor_name"),
									contacts.getJSONObject(l).getString("class_room"),contacts.getJSONObject(l).getString("sugang_week"),contacts.getJSONObject(l).getString("sugang_starttime"),contacts.getJSONObject(l).getString("sugang_endtime"),contacts.getJSONObject(l).getString("sugang_startdate"),contacts.getJSONObject(l).getString("sugang_enddate"),contacts.getJSONObject(l).getString("sugang_class"),
									sname});
						}
						checkDB.close();
						// Called only after all inserts finish and the database is closed, because
						// getsuganglist reads this table to set each row's kind.
						getsuganglist();


					}

				}catch (JSONException e){
					Log.e("shin", e.getMessage());
				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any transport failure or non-success status shows the message and closes the
				// screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();

			}
		});
		Log.e("mmm", "0");
	}


	/**
	 * Registers the logged-in student for one course. It returns at once when get_internet reports
	 * no connection, which it does by returning true.
	 */
	public void sugangsaeng_apply_direct_student(String sugang_info_num,String sugang_code)
	{

		if(get_internet()) return;
		Context context = getApplicationContext();
		String urls= Xidstory_main.MainURL(context,"")+"sugangsaeng_apply_direct_student_async";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// Builds {"sugangStudentInfoList":[{...}]}, a one-element list whose fields come from the
		// tapped row and the static login fields, with is_interlock set to "1".
		JSONArray jarray = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		JSONObject jso= new JSONObject();
		try {
			jso.put("sugang_info_num", sugang_info_num);
			jso.put("sugang_student_id",Xidstory_main.xidid);
			jso.put("sugang_code", sugang_code);
			jso.put("sugang_student_name",Xidstory_main.xidname);
			jso.put("is_interlock","1");
			jarray.put(jso);
			jsonobj.put("sugangStudentInfoList",jarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("shin",jsonobj.toString());
		String mqf="";
		try {
			mqf=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This request sends its body under mqf, unlike the key parameter used by student_log_all.
		params.put("mqf",mqf);
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urls,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result="";
				if (responseBody!=null){
					try {
						result= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok", result);
				try {
					JSONObject jObject = new JSONObject(result);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

					if(xmsg.toString().equals("NoLogin")){
						if (System.currentTimeMillis() - Xidstory_main.logouttime <= 10*1000 ) {

						} else {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					// On Ok it reloads the roll-book and course list so the row switches to the
					// cancel state; the toast is shown while that reload is still running.
					if(xmsg.toString().equals("Ok")){
						student_log_all();
						toastshow("수강신청 되었습니다");
					}
				}catch (JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message2).toString());
				finish();

			}
		});

	}

	/**
	 * Mirrors the apply request but sends is_interlock "0" and no student name; on Ok it shows the
	 * message first and then reloads.
	 */
	public void sugangsaeng_cancle_direct_student(String sugang_info_num,String sugang_code)
	{

		if(get_internet()) return;
		Context context = getApplicationContext();
		String urls= Xidstory_main.MainURL(context,"")+"sugangsaeng_cancle_direct_student";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		JSONArray jarray = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		JSONObject jso= new JSONObject();
		try {
			jso.put("sugang_info_num", sugang_info_num);
			jso.put("sugang_student_id",Xidstory_main.xidid);
			jso.put("sugang_code", sugang_code);
			jso.put("is_interlock","0");
			jarray.put(jso);
			jsonobj.put("sugangStudentInfoList",jarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("shin",jsonobj.toString());
		String mqf="";
		try {
			mqf=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("mqf",mqf);
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urls,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result="";
				if (responseBody!=null){
					try {
						result= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok",result);
				try {
					JSONObject jObject = new JSONObject(result);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

					if(xmsg.toString().equals("NoLogin")){
						if (System.currentTimeMillis() - Xidstory_main.logouttime <= 10*1000 ) {

						} else {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(xmsg.toString().equals("Ok")){
						toastshow("수강신청이 취소 되었습니다");
						student_log_all();

					}
				}catch (JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message2).toString());
				finish();

			}
		});

	}

	/**
	 * Fetches all courses, rebuilds imsisuganglist, and fills the shown list with only the courses
	 * whose application window contains the current time. It relies on the roll-book table already
	 * holding this student's courses.
	 */
	public void getsuganglist(){
		if(get_internet()) return;
		Context context = getApplicationContext();
		String urls= Xidstory_main.MainURL(context,"")+"sugang_info_config_list";
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		// Posts with no parameters, so the session cookie alone identifies the student.
		client.post(urls,null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result="";
				if (responseBody!=null){
					try {
						result= shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(result.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("수강목록", result);
				try{
					JSONObject jObject = new JSONObject(result);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						if (System.currentTimeMillis() - Xidstory_main.logouttime <= 10*1000 ) {

						} else {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(xmsg.toString().equals("Ok")){
						// A fresh list is made on each Ok response so rows from an earlier load
						// never mix in; the adapter below is built on this new list.
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null) {
							m_orders.clear();
						}
						JSONArray contacts = jObject.getJSONArray("result");
						int count=contacts.length();
						SQLiteDatabase checkDB = openOrCreateDatabase("xid_menu",0,null);
						checkDB.execSQL("drop table if exists imsisuganglist");
						checkDB.execSQL("create table if not exists imsisuganglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_name TEXT,class_room TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_sub_code TEXT,sugang_startdate TEXT,sugang_enddate TEXT);");

						for(int l=0;l<count;l++) {

							// Courses without a sugang_info_config key keep head and tail at "0"
							// and max_man empty; they are still stored in the table but left out
							// of the list.
							boolean is_sugang_info_config=contacts.getJSONObject(l).getJSONObject("sugangInfoConfig").has("sugang_info_config");
							String head="0";
							String tail="0";
							String max_man="";

							if(is_sugang_info_config){
								String sugang_info_config=contacts.getJSONObject(l).getJSONObject("sugangInfoConfig").getString("sugang_info_config");
								max_man=contacts.getJSONObject(l).getJSONObject("sugangInfoConfig").getString("max_total_number");
								// A max of "0" means no limit and is shown as the no-limit label
								// instead of a number.
								if(max_man.equals("0")) max_man="제한없음";
								// The config string holds two comma-separated yyyyMMddHHmm values:
								// the start, then the end of the window.
								String[] lp=sugang_info_config.split(",");
							head=lp[0];
								tail=lp[1];

								// The current time is formatted the same way; because yyyyMMddHHmm
								// orders digits from the largest unit to the smallest, numeric
								// order of the three values matches time order.
								SimpleDateFormat curYearFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
								long time_now=System.currentTimeMillis();
								String date_now = curYearFormat.format(new Date(time_now));

								// 신청 기간 안일 때만 시작/종료 시각을 표시 형식으로 바꿈
								if(Long.parseLong(date_now) >=Long.parseLong(head)&&Long.parseLong(date_now) <=Long.parseLong(tail)){
									// Cuts the 12 digits at offsets 4, 6, 8 and 10 to form
									// yyyy-MM-dd HH:mm; these strings become the Feed's
									// s_startdate and s_enddate.
									String yearstart=head.substring(0,4);
									String monthstart=head.substring(4,6);
									String daystart=head.substring(6,8);
									String hourstart=head.substring(8,10);
									String minstart=head.substring(10,12);
									head=yearstart+"-"+monthstart+"-"+daystart+" "+hourstart+":"+minstart;
									String year=tail.substring(0,4);
									String month=tail.substring(4,6);
									String day=tail.substring(6,8);
									String hour=tail.substring(8,10);
									String min=tail.substring(10,12);
									tail=year+"-"+month+"-"+day+" "+hour+":"+min;
								}
								else{
									// Outside the window both are reset to "0", which is what
									// excludes the course from the list below.
									head="0";
									tail="0";

								}
							}


							String ds="insert into imsisuganglist(sugang_code,sugang_name,professor_name,class_room,sugang_string_time,sugang_starttime,sugang_endtime,sugang_sub_code,sugang_startdate,sugang_enddate) values(?,?,?,?,?,?,?,?,?,?);";
							checkDB.execSQL(ds, new Object[]{contacts.getJSONObject(l).getString("sugang_code"),contacts.getJSONObject(l).getString("sugang_name"),contacts.getJSONObject(l).getString("professor_name"),
									contacts.getJSONObject(l).getString("class_room"),contacts.getJSONObject(l).getString("sugang_string_time"),contacts.getJSONObject(l).getString("sugang_starttime"),contacts.getJSONObject(l).getString("sugang_endtime"),contacts.getJSONObject(l).getString("sugang_sub_code"),contacts.getJSONObject(l).getString("sugang_startdate"),contacts.getJSONObject(l).getString("sugang_enddate")});

							// Looks the course up in the roll-book table written by
							// student_log_all; any matching row sets kind to "1" (already
							// applied), and no match sets it to "0".
							Cursor resultc = checkDB.rawQuery("select * from imsi_roll_book_subject_stu where scode=?", new String[]{contacts.getJSONObject(l).getString("sugang_code")});
							resultc.moveToFirst();
							String scount="";
							int rows = resultc.getCount();
							if(rows>0)
							{
								scount="1";
							}
							else
							{
								scount="0";
							}

							resultc.close();
							// Builds the capacity text: a total of 12 with a max of 40 gives "12 /
							// 40", a max of 0 gives the count followed by the no-limit label, and
							// with no config the text ends after the slash.
							String ymaxman=contacts.getJSONObject(l).getString("sugang_total_number")+" / "+max_man;

							Feed pter = new sganggrouptab2.Feed(contacts.getJSONObject(l).getString("sugang_code"),contacts.getJSONObject(l).getString("sugang_name"),contacts.getJSONObject(l).getString("sugang_info_num"),contacts.getJSONObject(l).getString("professor_name"),contacts.getJSONObject(l).getString("class_room"),contacts.getJSONObject(l).getString("sugang_string_time"),contacts.getJSONObject(l).getString("sugang_starttime"),contacts.getJSONObject(l).getString("sugang_endtime"),contacts.getJSONObject(l).getString("sugang_sub_code"),contacts.getJSONObject(l).getString("sugang_startdate"),contacts.getJSONObject(l).getString("sugang_enddate"),contacts.getJSONObject(l).getString("sugang_department_name"),contacts.getJSONObject(l).getString("sugang_department_code"),contacts.getJSONObject(l).getString("sugang_grade"),head,tail,ymaxman,scount);
							// head is "0" both when there is no config and when now is outside the
							// window, so only courses with an open window are shown.
							if(head.equals("0")==false)
							{
								m_orders.add(pter);
							}

						}
						checkDB.close();
					}

					// Runs for every parsed response, including NoLogin and other messages; in
					// those cases m_orders is still the earlier list, so the previous rows are
					// shown again.
					if (m_orders != null) {
						m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
					}
				}catch (JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message2).toString());
				finish();

			}
		});

	}

	/**
	 * Returns true, after showing the message, when neither mobile nor Wi-Fi is connected, and
	 * false when either one is. When there is no mobile network info, only Wi-Fi is checked. Any
	 * exception, such as missing Wi-Fi info, returns false and lets the request go ahead.
	 */
	public boolean get_internet(){
		try {
			final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
			{
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
						cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
				else
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}

			}
			else
			{
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}
				else
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}

			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returning false leaves every touch event to the other handlers.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * One course row: the server fields, plus s_startdate and s_enddate holding the formatted
	 * window, s_max_number holding the capacity text, and kind holding "1" for applied or "0"
	 * otherwise. The item click listener copies every field into the detail screen's extras.
	 */
	class Feed {
		private String sugang_code;
		private String sugang_name;
		private String sugang_info_num;
		private String professor_name;
		private String class_room;
		private String sugang_string_time;
		private String sugang_starttime;
		private String sugang_endtime;
		private String sugang_sub_code;
		private String sugang_startdate;
		private String sugang_enddate;
		private String sugang_department_name;
		private String sugang_department_code;
		private String sugang_grade;
		private String s_startdate;
		private String s_enddate;
		private String s_max_number;
		private String kind;
		/**
		 * All arguments are positional strings, so the call in getsuganglist must keep exactly
		 * this order or fields land in the wrong slots with no error.
		 */
		public Feed(String sugang_code,String sugang_name,String sugang_info_num,String professor_name,String class_room,String sugang_string_time,String sugang_starttime,String sugang_endtime,String sugang_sub_code,String sugang_startdate,String sugang_enddate,String sugang_department_name,String sugang_department_code,String sugang_grade,String s_startdate1,String s_enddate1,String s_max_number1,String kind1){
			this.sugang_code=sugang_code;
			this.sugang_name = sugang_name;
			this.sugang_info_num = sugang_info_num;
			this.professor_name=professor_name;
			this.class_room	= class_room;
			this.sugang_string_time=sugang_string_time;
			this.sugang_starttime=sugang_starttime;
			this.sugang_starttime=sugang_starttime;
			this.sugang_endtime=sugang_endtime;
			this.sugang_sub_code=sugang_sub_code;
			this.sugang_startdate=sugang_startdate;
			this.sugang_enddate=sugang_enddate;
			this.sugang_department_name=sugang_department_name;
			this.sugang_department_code=sugang_department_code;
			this.sugang_grade=sugang_grade;
			this.s_startdate=s_startdate1;
			this.s_enddate=s_enddate1;
			this.s_max_number=s_max_number1;
			this.kind=kind1;
		}
		public String getsugang_code() {
			return sugang_code;
		}
		public String getsugang_name() {
			return sugang_name;
		}
		public String getsugang_info_num() {
			return sugang_info_num;
		}
		public String getprofessor_name() {
			return professor_name;
		}
		public String getclass_room() {
			return class_room;
		}
		public String getsugang_string_time() {
			return sugang_string_time;
		}
		public String getsugang_starttime() {
			return sugang_starttime;
		}
		public String getsugang_endtime() {
			return sugang_endtime;
		}
		public String getsugang_sub_code() {
			return sugang_sub_code;
		}
		public String getsugang_startdate() {
			return sugang_startdate;
		}
		public String getsugang_enddate() {
			return sugang_enddate;
		}
		public String getsugang_department_name() {
			return sugang_department_name;
		}
		public String getsugang_department_code() {
			return sugang_department_code;
		}
		public String getsugang_grade() {
			return sugang_grade;
		}
		public String gets_startdate() {
			return s_startdate;
		}
		public String gets_enddate() {
			return s_enddate;
		}
		public String gets_max_number() {
			return s_max_number;
		}
		public String getkind() {
			return kind;
		}
		public void setsugang_code(String sugang_code) {
			this.sugang_code = sugang_code;
		}
		public void setsugang_name(String sugang_name) {
			this.sugang_name=sugang_name;
		}
		public void  setsugang_info_num(String  sugang_info_num) {
			this.  sugang_info_num= sugang_info_num;
		}
		public void setprofessor_name(String professor_name){
			this.professor_name = professor_name;
		}
		public void setclass_room(String class_room)
		{
			this.class_room=class_room;
		}
		public void setsugang_string_time(String sugang_string_time){
			this.sugang_string_time=sugang_string_time;
		}
		public void setsugang_starttime(String sugang_starttime){
			this.sugang_starttime=sugang_starttime;
		}
		public void setsugang_endtime(String sugang_endtime){
			this.sugang_endtime=sugang_endtime;
		}

		public void setsugang_sub_code(String sugang_sub_code){
			this.sugang_sub_code=sugang_sub_code;
		}
		public void setsugang_startdate(String sugang_startdate){
			this.sugang_startdate=sugang_startdate;
		}
		public void setsugang_enddate(String sugang_enddate){
			this.sugang_enddate=sugang_enddate;
		}
		public void setsugang_department_name(String sugang_department_name){
			this.sugang_department_name=sugang_department_name;
		}
		public void  setsugang_department_code(String  sugang_department_code) {
			this.  sugang_department_code= sugang_department_code;
		}
		public void setsugang_grade(String sugang_grade){
			this.sugang_grade = sugang_grade;
		}
		public void sets_startdate(String  s_startdate) {
			this.  s_startdate= s_startdate;
		}
		public void sets_enddate(String  s_enddate) {
			this.  s_enddate= s_enddate;
		}
		public void sets_max_number(String  s_max_number) {
			this.  s_max_number= s_max_number;
		}
		public void setkind(String  kind)
		{
			this.kind=kind;
		}
	}

  	/**
  	 * Binds each course to a row showing its name, professor and status text, plus a button whose
  	 * label and action follow kind.
  	 */
  	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
		@Override
          public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.suganglistitem, null);
                }
                final Feed feed = items.get(position);
                if (feed != null) {
					final TextView contents = (TextView)v.findViewById(R.id.date1);
					Button registed=(Button)v.findViewById(R.id.mbutton);
					TextView content=(TextView)v.findViewById(R.id.contentmtext);
					TextView maintext=(TextView)v.findViewById(R.id.snametext);
					LinearLayout cyline1=(LinearLayout)v.findViewById(R.id.cyline1);
					if(maintext!=null)
					{
						maintext.setText("수업명: "+feed.getsugang_name());
					}
					if(content!=null)
					{
						String pname=feed.getprofessor_name();

						content.setText("교수명: "+pname);
					}
                    if (contents != null) {
						if(feed.getkind().equals("1")) {
                    	contents.setTextColor(Color.BLACK);
                    	contents.setText("신청\n완료");
							registed.setText("수강취소");
						}
                    	else {
                    	contents.setTextColor(Color.RED);
                    	contents.setText("신청\n가능");
							registed.setText("수강신청");
						}

                    }
					if(registed!=null)
					{
						// The listener is set again on every bind, so a recycled row acts on the
						// course it now shows and not on the one it showed before.
						registed.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// kind is read at click time from this row's Feed: applied courses
								// are cancelled and the others are applied for. Either request
								// reloads the list on success.
								if(feed.getkind().equals("1")){
									sugangsaeng_cancle_direct_student(feed.getsugang_info_num(), feed.getsugang_code());
								}
								else
								{
									sugangsaeng_apply_direct_student(feed.getsugang_info_num(), feed.getsugang_code());
								}
							}
						});
					}
                	}
                return v;
          }
	}

  	/**
  	 * Shows the nofeeditem layout at every position and binds no data, no matter what the list
  	 * holds.
  	 */
  	private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
		@Override
          public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                	  LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                      v = vi.inflate(R.layout.nofeeditem, null);
                }
                return v;
          }
	}
	/**
	 * Opens sganggrouptab3 for the tapped course and passes every Feed field as a string extra
	 * under its own name.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, final int wpos, long id) {

			// Taps are ignored until the first list has been built.
			if (m_adapter==null)
			{
				return ;
			}
			// Records the current scroll position in gpos before leaving the screen.
			gpos = mylistview.getFirstVisiblePosition();
			final   Feed feed = m_adapter.getItem(wpos);
			Intent ma=new Intent(getApplicationContext(), sganggrouptab3.class);
			ma.putExtra("sugang_code", feed.getsugang_code());
			ma.putExtra("sugang_name", feed.getsugang_name());
			ma.putExtra("sugang_info_num", feed.getsugang_info_num());
			ma.putExtra("professor_name",feed.getprofessor_name());
			ma.putExtra("class_room", feed.getclass_room());
			ma.putExtra("sugang_string_time", feed.getsugang_string_time());
			ma.putExtra("sugang_starttime",feed.getsugang_starttime());
			ma.putExtra("sugang_endtime",feed.getsugang_endtime());
			ma.putExtra("sugang_sub_code", feed.getsugang_sub_code());
			ma.putExtra("sugang_startdate", feed.getsugang_startdate());
			ma.putExtra("sugang_enddate", feed.getsugang_enddate());
			ma.putExtra("sugang_department_name", feed.getsugang_department_name());
			ma.putExtra("sugang_department_code",feed.getsugang_department_code());
			ma.putExtra("sugang_grade",feed.getsugang_grade());
			ma.putExtra("s_startdate",feed.gets_startdate());
			ma.putExtra("s_enddate",feed.gets_enddate());
			ma.putExtra("s_max_number",feed.gets_max_number());
			ma.putExtra("kind", feed.getkind());
			startActivity(ma);

		}

	};}
