/*
 * Lets the user put together a survey request and send it. The user picks a deadline through a
 * date dialog that leads into a time dialog, picks recipients in sresearchsearch, and picks a
 * survey in sResearchList. Picking a survey calls research_sang_get, and loadpasT_search caches
 * its reply in three local SQLite tables and turns it into ResearchQFeed rows, each holding its
 * ResearchAFeed options, for the list. The callbacks pass state to each other through static
 * fields such as bdeadline, buser_ids, bresearchnum and bquestionnum, and the send button checks
 * those fields before it posts. Every request wraps a JSON object under "xidps", runs it through
 * shinc.sencrypt and posts it as the form field "param". Every reply is run through
 * shinc.sdecryptutf and judged by xidps.status.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SResearchNewsang extends Activity {
	/**
	 * Holds the deadline being edited. The date dialog sets the day and the time dialog then sets
	 * hour and minute on this same instance, so both dialogs open at the last value picked.
	 */
	Calendar calDateTime = Calendar.getInstance();
	kisa shinc;
	/**
	 * Question rows shown in mylistview. loadpasT_search rebuilds this list and then wraps it in a
	 * new m_adapter.
	 */
	static ArrayList<ResearchQFeed> m_orders;
	static FeedAdapter m_adapter;

	static ArrayList<hgrouptab2.Feed> m_ordersno;
	static NoFeedAdapter m_adapterno;
	
	/**
	 * These views are static, so they refer to the views of whichever instance of this activity
	 * ran onCreate most recently.
	 */
	static Button backbutton, homebutton, timebtn, membtn, okbutton, researchbtn;
	static TextView pushtext, smstext, contenttext, contenttime, datetext, memtext, nocontent;
	static TextView notitle;
	static LinearLayout researchline;
	static ListView mylistview;
	
	/**
	 * The date and time listeners fill these. datestr holds the zero-padded year, month and day
	 * digits, timestr holds the padded hour, and bdatestr and btimestr hold the unpadded text
	 * shown in datetext.
	 */
	static String datestr, timestr, btimestr, bdatestr, subject, notice_content, researchnum, wtime;
	/**
	 * The send button needs all of these. bdeadline comes from the time listener, buser_ids from
	 * the recipient picker, bresearchnum from the survey picker and bquestionnum from
	 * loadpasT_search. They are static with "" initialisers, so they start empty only once per
	 * process and keep earlier choices when this screen is opened again later.
	 */
	static String bdate = "", gl_name, bdeadline = "", bquestionnum = "";
	static String bresearchnum = "", buser_ids = "", btime = "";
	static TextView nowritetime;

	/**
	 * Full parallel arrays returned by the recipient picker, kept per instance. They are set to
	 * null when that picker returns RESULT_OK without an intent.
	 */
	String[] rsuserids = null;
	String[] rsusernames = null;
	String[] rstelnos = null;
	String[] rsgbnnos = null;
	static Toast t;
	/**
	 * Shows a message through one shared Toast. The first call creates it and later calls only
	 * replace its text and show it again, so quick messages overwrite each other instead of
	 * queuing up.
	 */
	public void toastshow(String contents) {
		if (t == null) {
			t = Toast.makeText(SResearchNewsang.this, contents,
					Toast.LENGTH_SHORT);
		} else {
			t.setText(contents);
		}
		t.show();
	}

	/**
	 * Binds the views and attaches the button listeners. No request goes out here; requests start
	 * only from user actions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	setContentView(R.layout.sresearchnewsang);

		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		smstext = (TextView) findViewById(R.id.smstext);
		pushtext = (TextView) findViewById(R.id.pushtext);
		nocontent = (TextView) findViewById(R.id.contenttext);
		contenttext = (TextView) findViewById(R.id.contenttext);
		contenttime = (TextView) findViewById(R.id.contenttime);
		timebtn = (Button) findViewById(R.id.timebtn);
		membtn = (Button) findViewById(R.id.membtn);
		researchbtn = (Button) findViewById(R.id.researchbtn);		
		datetext = (TextView) findViewById(R.id.datetext);
		memtext = (TextView) findViewById(R.id.memtext);
		researchline = (LinearLayout) findViewById(R.id.researchline);
		mylistview = (ListView) findViewById(R.id.mlist);

		mylistview.setOnItemClickListener(itemClickListener);
		// Picking a deadline takes two steps: this opens the date dialog, and dateSetListener then
		// opens the time dialog.
		timebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DatePickerDialog(SResearchNewsang.this, dateSetListener,
						calDateTime.get(Calendar.YEAR),
						calDateTime.get(Calendar.MONTH),
						calDateTime.get(Calendar.DAY_OF_MONTH)).show();

			}
		});

		// Request code 0 is what onActivityResult uses to recognise the recipient picker's result.
		membtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						sresearchsearch.class);
				startActivityForResult(intent, 0);
			}
		});
		
		// Request code 1 reaches the non-zero branch of onActivityResult, which reveals
		// researchline and loads the chosen survey.
		researchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						sResearchList.class);
				startActivityForResult(intent, 1);
			}
		});

		// Sends the survey. The checks run in a fixed order: deadline, then recipients, then
		// survey and questions. The first empty value shows its own message and stops the send.
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bdeadline.equals("")) {
					toastshow(getText(R.string.chmsg_str33).toString());
					return;
				}
				if (buser_ids.equals("")) {
					toastshow(getText(R.string.chmsg_str34).toString());
					return;
				}
				// Only loadpasT_search sets bquestionnum. Until a detail reply has been parsed it
				// holds "" or the value left by an earlier parse.
				if (bresearchnum.equals("")||bquestionnum.equals("")) {
					toastshow(getText(R.string.chmsg_str35).toString());
					return;
				}

				// get_internet returns true when no network is connected, and it has already shown
				// its message by then, so true means stop here.
				if (get_internet()) {
					return;
				}
				
				String url = getResources().getString(R.string.researchurl)
						+ "aresearchsend";

				// The sender id is Xidstory_main.xidid, which onResume reloads from the local
				// login table each time the screen resumes.
				String xidid = Xidstory_main.xidid;


				JSONObject jsonxidps = new JSONObject();
				JSONObject jsonreparams = new JSONObject();
				String data = "";
				try {
					jsonxidps.put("user_id", xidid);
					jsonxidps.put("deadline",bdeadline);
					jsonxidps.put("user_ids",buser_ids );
					jsonxidps.put("researchnum",bresearchnum );
					jsonxidps.put("questionnum",bquestionnum );
					// This screen always sends anonymity as "0".
					jsonxidps.put("anonymity","0" );
					
					jsonreparams.put("xidps", jsonxidps);

				} catch (JSONException e) {
					Log.e("error12", e.getMessage());
				}

				Log.e("URL", url);
				Log.e("보낸값", jsonreparams.toString());
				try {
					// If this throws, data stays "" and the request is still posted with an empty
					// param.
					data = shinc.sencrypt(jsonreparams.toString());
				} catch (UnsupportedEncodingException e2) {
					Log.e("error13", e2.getMessage());
				}

				// === Request API
				RequestParams params = new RequestParams();
				// The server gets the whole encoded JSON in the single form field "param".
				params.put("param", data);

				AsyncHttpClient client = new AsyncHttpClient();
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						Log.e("shin", "FINISH");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] xx2bytes) {

						// called when response HTTP status is "200 OK"
						String xx2 = "";
						// A null body leaves xx2 as "". The toast below then shows, and new
						// JSONObject("") throws, which the catch only logs.
						if (xx2bytes != null) {
							try {
								xx2 = shinc
										.sdecryptutf(new String(xx2bytes));
							} catch (UnsupportedEncodingException e2) {
								Log.e("error13", e2.getMessage());
							}
						}

						if (xx2.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("ps", xx2);
						JSONObject obj;
						try {
							obj = new JSONObject(xx2);
							JSONObject xidps = obj.getJSONObject("xidps");
							String re_status = xidps.getString("status")
									.toString();

							// Only a status of "200" inside the decoded body closes the screen.
							// Any other status leaves the form open and shows no message.
							if (re_status.equals("200")) {
								finish();
							}

						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable arg3) {
						// A transport failure shows the message and closes the screen. The static
						// fields still hold the entered values.
						toastshow(getText(R.string.all_message1).toString());
						finish();
					}

				});
			}

		});
		
		// Creating shinc after attaching the listeners still works, because click callbacks are
		// delivered only after onCreate returns.
		shinc = new kisa();


		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	

		
	}

	/**
	 * Handles only RESULT_OK. Request code 0 brings recipient arrays; any other code is treated as
	 * the survey picker returning a research number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==0){
				if (intent != null) {

					String suser_id[] = null;
					String suser_name[] = null;
					String tel_no[] = null;
					String gubun[] = null;
	
					// The extras hold four arrays indexed in parallel: ids, names, phone numbers
					// and a category per recipient.
					suser_id = intent.getExtras().getStringArray("suser_id");
					suser_name = intent.getExtras()
							.getStringArray("suser_name");
					tel_no = intent.getExtras().getStringArray("tel_no");
					gubun = intent.getExtras().getStringArray("gubun");
					String reusernames = null;
	
					// Joins the ids with commas, so ids a, b and c give "a,b,c". An empty id array
					// would throw at index 0.
					buser_ids = suser_id[0];
					for (int i = 1; i < suser_id.length; i++) {
						buser_ids = buser_ids + "," + suser_id[i];
					}
	
					// One recipient shows only the name. Three recipients show the first name
					// followed by " - 외 ", the count 2 and the sub3_string14 text.
					if (suser_id.length == 1) {
						reusernames = suser_name[0];
					} else {
						reusernames = suser_name[0] + " - 외 "
								+ Integer.toString(suser_id.length-1) + getText(R.string.sub3_string14).toString();					
					}
					if (reusernames != null) {
						memtext.setText(reusernames);
	
	
					}
	
	
					// Keeps the arrays as returned. buser_ids is the form that is actually sent.
					rsuserids = suser_id;
					rsusernames = suser_name;
					rstelnos = tel_no;
					rsgbnnos = gubun;
	
				} else {
					// With RESULT_OK but no intent, only the arrays are cleared; buser_ids and
					// memtext keep their earlier values.
					toastshow(getText(R.string.all_message11).toString());
					rsuserids = null;
					rsusernames = null;
					rstelnos = null;
					rsgbnnos = null;
				}
			}else{
				if (intent != null) {
					// bresearchnum is stored before the detail request, so the send button has it
					// even if the request later fails.
					researchline.setVisibility(View.VISIBLE);
					bresearchnum= intent.getExtras().getString("research_num");
					research_sang_get(bresearchnum);

				}
			}
		}

	}
	
	/**
	 * Before each resume, reloads the signed-in user from the first row of xid_log2 in the
	 * xid_menu database into Xidstory_main's static fields. An empty table leaves those fields
	 * unchanged.
	 */
	@Override
	public void onResume() {
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

		SQLiteDatabase pslitedb = openOrCreateDatabase("xid_menu",
				MODE_PRIVATE, null);
		Cursor cursor = pslitedb
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",
						null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}

		// The cursor and database are closed before super.onResume, so no handle stays open
		// between visits.
		cursor.close();
		pslitedb.close();

		super.onResume();
	}	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {

			FeedAdapter feed = m_adapter;
		}

	};

	/**
	 * Runs when a date is chosen. It stores the day in calDateTime, builds the date strings and
	 * opens the time dialog.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Formatted after the day has been set, so bdate is the eight-digit yyyyMMdd form of
			// the chosen day.
			bdate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(calDateTime
				.getTimeInMillis());
			// monthOfYear is zero-based, hence the +1. This form is unpadded, so month index 2 and
			// day 5 give "3" and "5" as the last two parts.
			String ssdate = Integer.toString(year) + "-"
					+ Integer.toString(monthOfYear + 1);
			ssdate = ssdate + "-" + Integer.toString(dayOfMonth);

			datestr = Integer.toString(year);

			// datestr pads month and day to two digits, so month index 2 and day 5 append "0305".
			if ((monthOfYear + 1) < 10) {
				datestr = datestr + "0" + Integer.toString((monthOfYear + 1));
			} else {
				datestr = datestr + Integer.toString((monthOfYear + 1));
			}

			if (dayOfMonth < 10) {
				datestr = datestr + "0" + Integer.toString(dayOfMonth);
			} else {
				datestr = datestr + Integer.toString(dayOfMonth);
			}
			bdatestr = ssdate;
			datetext.setText(bdatestr);
			// Opened from here, the time dialog always follows the date. bdeadline is set only in
			// timeSetListener, so cancelling this dialog keeps the previous deadline even though
			// datetext already shows the new date.
			new TimePickerDialog(SResearchNewsang.this, timeSetListener,
					calDateTime.get(Calendar.HOUR_OF_DAY),
					calDateTime.get(Calendar.MINUTE), false).show();
		}
	};

	/**
	 * Completes the deadline. It stores hour and minute in calDateTime and builds bdeadline and
	 * the text shown in datetext.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calDateTime.set(Calendar.MINUTE, minute);

			// "HH" gives the 24-hour hour as two digits, and minutes are not part of bdeadline.
			// For example, hour 9 makes bdeadline equal to bdate followed by "09", ten digits in
			// all.
			btime = new SimpleDateFormat("HH", Locale.KOREA).format(calDateTime
					.getTimeInMillis());
			bdeadline=bdate+btime;
			// The display text is unpadded, so hour 9 and minute 5 give "9:5".
			String sstime = Integer.toString(hourOfDay) + ":"
					+ Integer.toString(minute);
			if (hourOfDay < 10) {
				timestr = "0" + Integer.toString(hourOfDay);
			} else {
				timestr = Integer.toString(hourOfDay);
			}
			
			
			btimestr=sstime;
			// bdatestr was set by the date step that always comes right before this dialog.
			datetext.setText(bdatestr+" "+btimestr);

		}
	};
	
	
	/**
	 * Requests the details of one survey by research number. On status "200" it hands the xidps
	 * object to loadpasT_search; a transport failure shows a message and closes the screen.
	 */
	public void research_sang_get(String research_nums) {
		if (get_internet()) {
			return;
		}

		String url = getResources().getString(R.string.researchurl)
				+ "aresearchview";

		String xidid = Xidstory_main.xidid;
		String xidpass = Xidstory_main.xidpass;
		String did = Xidstory_main.did;

		String researchnum = research_nums;

		JSONObject jsonxidps = new JSONObject();
		JSONObject jsonreparams = new JSONObject();
		String data = "";
		try {
			jsonxidps.put("user_id", xidid);
			jsonxidps.put("researchnum", researchnum);
			
			jsonreparams.put("xidps", jsonxidps);

		} catch (JSONException e) {
			Log.e("error12", e.getMessage());
		}

		Log.e("URL", url);
		Log.e("보낸값", jsonreparams.toString());
		try {
			data = shinc.sencrypt(jsonreparams.toString());
		} catch (UnsupportedEncodingException e2) {
			Log.e("error13", e2.getMessage());
		}

		// === Request API
		RequestParams params = new RequestParams();
		params.put("param", data);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.e("shin", "FINISH");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] xx2bytes) {

				// called when response HTTP status is "200 OK"
				String xx2 = "";
				if (xx2bytes != null) {
					try {
						xx2 = shinc.sdecryptutf(new String(xx2bytes));
					} catch (UnsupportedEncodingException e2) {
						Log.e("error13", e2.getMessage());
					}
				}

				// An empty decoded body shows the message, then fails to parse as JSON in the
				// block below, and that failure is only logged.
				if (xx2.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ps", xx2);
				JSONObject obj;
				try {
					obj = new JSONObject(xx2);
					JSONObject xidps = obj.getJSONObject("xidps");
					String re_status = xidps.getString("status")
							.toString();

					// A JSONException thrown inside loadpasT_search, such as a missing key or an
					// empty questionlist, also lands in this catch. It is only logged, and the
					// list adapter is not replaced.
					if (re_status.equals("200")) {
						loadpasT_search(xidps);
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] arg2, Throwable arg3) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

		});

	}	

	// Caches the survey, its questions and answers locally and shows the questions in the list
	private void loadpasT_search(JSONObject xidps) throws JSONException {
		SQLiteDatabase pslitedb = openOrCreateDatabase("xid_menu",
				MODE_PRIVATE, null);
		Cursor cursor;

		// The three tables are dropped and recreated first, so the cache only ever holds the
		// latest reply.
		pslitedb.execSQL("drop table if exists psresearchrea");
		pslitedb.execSQL("drop table if exists psresearchqua");
		pslitedb.execSQL("drop table if exists psresearchana");
		
		String create_sql1 = "CREATE TABLE if not exists psresearchrea"
				+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)";
		String create_sql2 = "CREATE TABLE if not exists psresearchqua"
				+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,etc TEXT,etc_question TEXT)";
		String create_sql3 = "CREATE TABLE if not exists psresearchana"
				+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,image TEXT,result_count TEXT)";
		
		pslitedb.execSQL(create_sql1);
		pslitedb.execSQL(create_sql2);
		pslitedb.execSQL(create_sql3);

		// Each resultList entry is one survey, and its questionlist and answerlist nest inside it.
		JSONArray jsonArray = xidps.getJSONArray("resultList");
		int size = jsonArray.length();

		for (int i = 0; i < size; i++) {
			// These are overwritten for each entry, so the last entry's subject and regdate stay
			// on screen.
			contenttext.setText(jsonArray.getJSONObject(i).getString("subject"));
			contenttime.setText(jsonArray.getJSONObject(i).getString("regdate"));

			// Each insert is preceded by a lookup on its key, so a researchnum repeated within one
			// reply is stored once.
			cursor = pslitedb.rawQuery(
					"select * from psresearchrea where researchnum=?",
					new String[] { jsonArray.getJSONObject(i).getString(
									"researchnum") });
			cursor.moveToFirst();

			if (cursor.getCount() == 0) {
				String sqlin;
				Object[] sqlargs;
				try {
					// Only researchnum, regdate, subject and user_id come from the reply. The
					// other columns get '' and response_users gets '0'.
					sqlin = "insert into psresearchrea(sugang_year,sugang_semester,researchnum,regdate,subject,user_id,state,deadline,all_users,response_users) values('','',?,?,?,?,'','','','0')";
					sqlargs = new Object[] {
							jsonArray.getJSONObject(i).getString(
									"researchnum"),
							jsonArray.getJSONObject(i).getString("regdate"),
							jsonArray.getJSONObject(i).getString("subject"),
							jsonArray.getJSONObject(i).getString("user_id") };
				} catch (Exception e) {
					Log.e("error14", e.getMessage());
					sqlin = null;
					sqlargs = null;
				}
				Log.e("111", sqlin);
				pslitedb.execSQL(sqlin, sqlargs);
			}

			cursor.close();			
			
			
			JSONArray jsonArray2 = jsonArray.getJSONObject(i)
					.getJSONArray("questionlist");
			int size2 = jsonArray2.length();

			// m_orders is replaced for every resultList entry, so the list ends up with the
			// questions of the last entry only.
			m_orders = new ArrayList<ResearchQFeed>(1);
			if (m_orders != null) {
				m_orders.clear();
			}

			// bquestionnum starts with the first question's number, and each later one is appended
			// after a comma, so questions 11, 12 and 13 give "11,12,13". An empty questionlist
			// makes getJSONObject(0) throw.
			bquestionnum=jsonArray2.getJSONObject(0).getString("questionnum");
			
			for (int j = 0; j < size2; j++) {	
				
				if(j!=0){
					bquestionnum=bquestionnum+","+jsonArray2.getJSONObject(j).getString("questionnum");
				}
				
				// Questions are keyed by researchnum together with questionnum.
				cursor = pslitedb.rawQuery(
						"select * from psresearchqua where researchnum=? and questionnum=?",
						new String[] {
								jsonArray2.getJSONObject(j).getString(
										"researchnum"),
								jsonArray2.getJSONObject(j).getString(
										"questionnum") });
				cursor.moveToFirst();

				if (cursor.getCount() == 0) {
					String sqlin;
					Object[] sqlargs;
					try {
						sqlin = "insert into psresearchqua(researchnum,questionnum,question,etc,etc_question) values(?,?,?,?,?)";
						sqlargs = new Object[] {
								jsonArray2.getJSONObject(j).getString(
										"researchnum"),
								jsonArray2.getJSONObject(j).getString(
										"questionnum"),
								jsonArray2.getJSONObject(j).getString(
										"question"),
								jsonArray2.getJSONObject(j).getString("etc"),
								jsonArray2.getJSONObject(j).getString(
										"etc_question") };
					} catch (Exception e) {
						Log.e("error14", e.getMessage());
						sqlin = null;
						sqlargs = null;
					}

					pslitedb.execSQL(sqlin, sqlargs);
					Log.e("222", sqlin);
				}

				cursor.close();
				
				
				JSONArray jsonArray3 = jsonArray2.getJSONObject(j)
						.getJSONArray("answerlist");
				
				int size3 = jsonArray3.length();

				// Collects this question's options while they are being cached, then attaches them
				// to the question row below.
				ArrayList<ResearchAFeed> oi = new ArrayList<ResearchAFeed>(1);
				
				for (int k = 0; k < size3; k++) {
					
					// Options are keyed by researchnum, questionnum and answernum.
					cursor = pslitedb
							.rawQuery(
									"select * from psresearchana where researchnum=? and questionnum=? and answernum=?",
									new String[] {
											jsonArray3.getJSONObject(k).getString(
													"researchnum"),
											jsonArray3.getJSONObject(k).getString(
													"questionnum"),
											jsonArray3.getJSONObject(k).getString(
													"answernum") });
					cursor.moveToFirst();

					if (cursor.getCount() == 0) {
						String sqlin;
						Object[] sqlargs;
						try {
							sqlin = "insert into psresearchana(researchnum,questionnum,answernum,answer,image,result_count) values(?,?,?,?,?,'')";
							sqlargs = new Object[] {
									jsonArray3.getJSONObject(k).getString(
											"researchnum"),
									jsonArray3.getJSONObject(k).getString(
											"questionnum"),
									jsonArray3.getJSONObject(k).getString(
											"answernum"),
									jsonArray3.getJSONObject(k).getString(
											"answer"),
									jsonArray3.getJSONObject(k).getString("image") };
						} catch (Exception e) {
							Log.e("error14", e.getMessage());
							sqlin = null;
							sqlargs = null;
						}

						pslitedb.execSQL(sqlin, sqlargs);
						Log.e("333", sqlin);
					}

					cursor.close();
					
					
					// In memory result_count is "0", while the cached row holds ''.
					oi.add(new ResearchAFeed(
							jsonArray3.getJSONObject(k).getString(
									"researchnum"),
							jsonArray3.getJSONObject(k).getString(
									"questionnum"),
							jsonArray3.getJSONObject(k).getString(
									"answernum"),
							jsonArray3.getJSONObject(k).getString(
									"answer"),
							jsonArray3.getJSONObject(k).getString(
									"image"),
							"0"));
							

				}
				
				// Each question row keeps its own option list, and FeedAdapter reads that list to
				// decide how many option rows to show.
				m_orders.add(new ResearchQFeed(
						jsonArray2.getJSONObject(j).getString(
								"researchnum"),
						jsonArray2.getJSONObject(j).getString(
								"questionnum"),
						jsonArray2.getJSONObject(j).getString(
								"question"),
						jsonArray2.getJSONObject(j).getString(
								"etc"),
						jsonArray2.getJSONObject(j).getString(
								"etc_question"),
						oi));
				
			}

		}

		pslitedb.close();

			// The adapter is built once, after the loop, over the final m_orders. setAdapter
			// replaces any adapter set by an earlier call.
			m_adapter = new FeedAdapter(getApplicationContext(),
					R.layout.researchview, m_orders);

			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

	}	
	
	/**
	 * Returns true after showing chmsg_str4 when neither network type 0 nor type 1 is connected,
	 * and false when either one is. If type 0 has no info or no state, only type 1 is checked. Any
	 * exception, such as null info for type 1, returns false, so the caller goes ahead with the
	 * request.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

			if (connectivityManager.getNetworkInfo(0) != null
					&& connectivityManager.getNetworkInfo(0).getState() != null) {
				if (connectivityManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
						|| connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;

				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else {
				if (connectivityManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;

				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * One question row for the list. answer holds its options, and chkanswer is the 1-based index
	 * of the option to highlight; the constructor sets it to 0, which highlights nothing.
	 */
	class ResearchQFeed {
		private String researchnum;
		private String questionnum;
		private String question;
		private String etc;
		private String etc_question;
		private int chkanswer;
		private ArrayList<ResearchAFeed> answer;

		
		public ResearchQFeed(String researchnum, String questionnum,
				String question, String etc, String etc_question,
				ArrayList<ResearchAFeed> answer) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.question = question;
			this.etc = etc;
			this.etc_question = etc_question;
			this.answer = answer;
			this.chkanswer = 0;
		}

		public String getresearchnum() {
			return researchnum;
		}

		public String getquestionnum() {
			return questionnum;
		}
		public String getquestion() {
			return question;
		}		
		public String getetc() {
			return etc;
		}
		public String getetc_question() {
			return etc_question;
		}
		public ArrayList<ResearchAFeed> getanswer() {
			return answer;
		}
		public int getchkanswer() {
			return chkanswer;
		}

		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}
		public void setquestionnum(String questionnum) {
			this.questionnum = questionnum;
		}

		public void setquestion(String question) {
			this.question = question;
		}

		public void setetc(String etc) {
			this.etc = etc;
		}

		public void setetc_question(String etc_question) {
			this.etc_question = etc_question;
		}
		public void setnanswer(ArrayList<ResearchAFeed> answer) {
			this.answer = answer;
		}		
		public void setchkanswer(int chkanswer) {
			this.chkanswer = chkanswer;
		}		
		
	}
	
	/**
	 * One option of a question, with every field stored as a string, result_count included.
	 */
	class ResearchAFeed {
		private String researchnum;
		private String questionnum;
		private String answernum;
		private String answer;
		private String image;
		private String result_count;

		public ResearchAFeed(String researchnum, String questionnum,
				String answernum, String answer, String image,
				String result_count) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.answernum = answernum;
			this.answer = answer;
			this.image = image;
			this.result_count = result_count;
		}

		public String getresearchnum() {
			return researchnum;
		}

		public String getquestionnum() {
			return questionnum;
		}

		public String getanswernum() {
			return answernum;
		}

		public String getaanswer() {
			return answer;
		}

		public String getimage() {
			return image;
		}

		public String getresult_count() {
			return result_count;
		}

		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}

		public void setquestionnum(String questionnum) {
			this.questionnum = questionnum;
		}

		public void setanswernum(String answernum) {
			this.answernum = answernum;
		}

		public void setaanswer(String answer) {
			this.answer = answer;
		}

		public void setimage(String image) {
			this.image = image;
		}

		public void setresult_count(String result_count) {
			this.result_count = result_count;
		}
	}
	
	/**
	 * Draws each ResearchQFeed into researchview3. The layout id given to the constructor is only
	 * passed on to ArrayAdapter, because getView inflates its own layout.
	 */
	private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {

		private ArrayList<ResearchQFeed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<ResearchQFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// The item is read before convertView is checked. p can be null only if the list
			// itself holds a null.
			final ResearchQFeed p = items.get(position);

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchview3, null);
			}

			if (p != null) {
				TextView idquestion =  ((TextView) v
						.findViewById(R.id.question));
				idquestion.setText(p.getquestion());
				
				EditText idanswerex = ((EditText) v
						.findViewById(R.id.exe11));
				LinearLayout idexlayout1 = ((LinearLayout) v
						.findViewById(R.id.exl1));
				LinearLayout idexlayout2 = ((LinearLayout) v
						.findViewById(R.id.exl2));
				LinearLayout idexlayout3 = ((LinearLayout) v
						.findViewById(R.id.exl3));
				LinearLayout idexlayout4 = ((LinearLayout) v
						.findViewById(R.id.exl4));
				LinearLayout idexlayout5 = ((LinearLayout) v
						.findViewById(R.id.exl5));
				LinearLayout idexlayout6 = ((LinearLayout) v
						.findViewById(R.id.exl6));
				LinearLayout idexlayout7 = ((LinearLayout) v
						.findViewById(R.id.exl7));
				LinearLayout idexlayout8 = ((LinearLayout) v
						.findViewById(R.id.exl8));
				LinearLayout idexlayout9 = ((LinearLayout) v
						.findViewById(R.id.exl9));
				LinearLayout idexlayout10 = ((LinearLayout) v
						.findViewById(R.id.exl10));
				LinearLayout idexlayout11 = ((LinearLayout) v
						.findViewById(R.id.exl11));
				
				LinearLayout idha002 = ((LinearLayout) v
						.findViewById(R.id.sai002));
				LinearLayout idha003 = ((LinearLayout) v
						.findViewById(R.id.sai003));
				LinearLayout idha004 = ((LinearLayout) v
						.findViewById(R.id.sai004));
				LinearLayout idha005 = ((LinearLayout) v
						.findViewById(R.id.sai005));
				LinearLayout idha006 = ((LinearLayout) v
						.findViewById(R.id.sai006));
				LinearLayout idha007 = ((LinearLayout) v
						.findViewById(R.id.sai007));
				LinearLayout idha008 = ((LinearLayout) v
						.findViewById(R.id.sai008));
				LinearLayout idha009 = ((LinearLayout) v
						.findViewById(R.id.sai009));
				LinearLayout idha010 = ((LinearLayout) v
						.findViewById(R.id.sai010));
				LinearLayout idha011 = ((LinearLayout) v
						.findViewById(R.id.sai011));
				
				CheckBox sechk1 = ((CheckBox) v
						.findViewById(R.id.secheck1));
				CheckBox sechk2 = ((CheckBox) v
						.findViewById(R.id.secheck2));
				CheckBox sechk3 = ((CheckBox) v
						.findViewById(R.id.secheck3));
				CheckBox sechk4 = ((CheckBox) v
						.findViewById(R.id.secheck4));
				CheckBox sechk5 = ((CheckBox) v
						.findViewById(R.id.secheck5));
				CheckBox sechk6 = ((CheckBox) v
						.findViewById(R.id.secheck6));
				CheckBox sechk7 = ((CheckBox) v
						.findViewById(R.id.secheck7));
				CheckBox sechk8 = ((CheckBox) v
						.findViewById(R.id.secheck8));
				CheckBox sechk9 = ((CheckBox) v
						.findViewById(R.id.secheck9));
				CheckBox sechk10 = ((CheckBox) v
						.findViewById(R.id.secheck10));
				CheckBox sechk11 = ((CheckBox) v
						.findViewById(R.id.secheck11));
				
				TextView idtext1 = ((TextView) v
						.findViewById(R.id.idtext1));
				TextView idtext2 = ((TextView) v
						.findViewById(R.id.idtext2));
				TextView idtext3 = ((TextView) v
						.findViewById(R.id.idtext3));
				TextView idtext4 = ((TextView) v
						.findViewById(R.id.idtext4));
				TextView idtext5 = ((TextView) v
						.findViewById(R.id.idtext5));
				TextView idtext6 = ((TextView) v
						.findViewById(R.id.idtext6));
				TextView idtext7 = ((TextView) v
						.findViewById(R.id.idtext7));
				TextView idtext8 = ((TextView) v
						.findViewById(R.id.idtext8));
				TextView idtext9 = ((TextView) v
						.findViewById(R.id.idtext9));
				TextView idtext10 = ((TextView) v
						.findViewById(R.id.idtext10));
				TextView idtext11 = ((TextView) v
						.findViewById(R.id.idtext11));
	

				// Every option is first reset to the unselected colours, because convertView may
				// be a reused row still coloured for another question.
				idtext1.setTextColor(Color.parseColor("#000000"));
				idtext2.setTextColor(Color.parseColor("#000000"));
				idtext3.setTextColor(Color.parseColor("#000000"));
				idtext4.setTextColor(Color.parseColor("#000000"));
				idtext5.setTextColor(Color.parseColor("#000000"));
				idtext6.setTextColor(Color.parseColor("#000000"));
				idtext7.setTextColor(Color.parseColor("#000000"));
				idtext8.setTextColor(Color.parseColor("#000000"));
				idtext9.setTextColor(Color.parseColor("#000000"));
				idtext10.setTextColor(Color.parseColor("#000000"));
				idtext11.setTextColor(Color.parseColor("#000000"));
				
				idexlayout1.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout2.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout3.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout4.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout5.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout6.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout7.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout8.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout9.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout10.setBackgroundColor(Color.parseColor("#F3F4F6"));
				idexlayout11.setBackgroundColor(Color.parseColor("#F3F4F6"));

				
				// A chkanswer of 1 to 11 picks the option row to highlight and tick. 0, the value
				// every row from loadpasT_search has, matches no case.
				switch (p.getchkanswer()){
				case 1:
				idexlayout1.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk1.setChecked(true);
				idtext1.setTextColor(Color.parseColor("#ffffff"));
				break;
				case 2:
				idexlayout2.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk2.setChecked(true);
				idtext2.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 3:
				idexlayout3.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk3.setChecked(true);
				idtext3.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 4:
				idexlayout4.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk4.setChecked(true);
				idtext4.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 5:
				idexlayout5.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk5.setChecked(true);
				idtext5.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 6:
				idexlayout6.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk6.setChecked(true);
				idtext6.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 7:
				idexlayout7.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk7.setChecked(true);
				idtext7.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 8:
				idexlayout8.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk8.setChecked(true);
				idtext8.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 9:
				idexlayout9.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk9.setChecked(true);
				idtext9.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 10:
				idexlayout10.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk10.setChecked(true);
				idtext10.setTextColor(Color.parseColor("#ffffff"));				
				break;
				case 11:
				idexlayout11.setBackgroundColor(Color.parseColor("#1DAADD"));
				sechk11.setChecked(true);
				idtext11.setTextColor(Color.parseColor("#ffffff"));			
				break;
				}
								
				// Hiding all option rows and all sai rows before the size switch keeps a reused
				// row from showing another question's options.
				idexlayout1.setVisibility(View.GONE);
				idexlayout2.setVisibility(View.GONE);
				idexlayout3.setVisibility(View.GONE);
				idexlayout4.setVisibility(View.GONE);
				idexlayout5.setVisibility(View.GONE);
				idexlayout6.setVisibility(View.GONE);
				idexlayout7.setVisibility(View.GONE);
				idexlayout8.setVisibility(View.GONE);
				idexlayout9.setVisibility(View.GONE);
				idexlayout10.setVisibility(View.GONE);
				idexlayout11.setVisibility(View.GONE);
				
				idha002.setVisibility(View.GONE);
				idha003.setVisibility(View.GONE);
				idha004.setVisibility(View.GONE);
				idha005.setVisibility(View.GONE);
				idha006.setVisibility(View.GONE);
				idha007.setVisibility(View.GONE);
				idha008.setVisibility(View.GONE);
				idha009.setVisibility(View.GONE);
				idha010.setVisibility(View.GONE);
				idha011.setVisibility(View.GONE);
				
				
				// The option count decides what appears. A count n shows option rows 1 to n with
				// the answer texts in order, plus sai rows 002 to n; for example, 3 answers show
				// rows 1 to 3 and sai002 and sai003. A count of 0, or of more than 10, matches no
				// case, so every option row stays hidden.
				ArrayList<ResearchAFeed> aa1 = p.getanswer();
				Log.e("count",Integer.toString(aa1.size()));
				switch (aa1.size()){
				case 1:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					break;
				case 2:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());
					idha002.setVisibility(View.VISIBLE);
					break;
				case 3:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);
					break;
				case 4:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					break;
				case 5:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);		
					break;
				case 6:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idexlayout6.setVisibility(View.VISIBLE);
					idtext6.setText(aa1.get(5).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);	
					idha006.setVisibility(View.VISIBLE);					
					break;
				case 7:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idexlayout6.setVisibility(View.VISIBLE);
					idtext6.setText(aa1.get(5).getaanswer());	
					idexlayout7.setVisibility(View.VISIBLE);
					idtext7.setText(aa1.get(6).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);	
					idha006.setVisibility(View.VISIBLE);	
					idha007.setVisibility(View.VISIBLE);					
					break;
				case 8:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idexlayout6.setVisibility(View.VISIBLE);
					idtext6.setText(aa1.get(5).getaanswer());	
					idexlayout7.setVisibility(View.VISIBLE);
					idtext7.setText(aa1.get(6).getaanswer());	
					idexlayout8.setVisibility(View.VISIBLE);
					idtext8.setText(aa1.get(7).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);	
					idha006.setVisibility(View.VISIBLE);	
					idha007.setVisibility(View.VISIBLE);	
					idha008.setVisibility(View.VISIBLE);					
					break;
				case 9:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idexlayout6.setVisibility(View.VISIBLE);
					idtext6.setText(aa1.get(5).getaanswer());	
					idexlayout7.setVisibility(View.VISIBLE);
					idtext7.setText(aa1.get(6).getaanswer());	
					idexlayout8.setVisibility(View.VISIBLE);
					idtext8.setText(aa1.get(7).getaanswer());	
					idexlayout9.setVisibility(View.VISIBLE);
					idtext9.setText(aa1.get(8).getaanswer());	
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);	
					idha006.setVisibility(View.VISIBLE);	
					idha007.setVisibility(View.VISIBLE);	
					idha008.setVisibility(View.VISIBLE);	
					idha009.setVisibility(View.VISIBLE);					
					break;
				case 10:
					idexlayout1.setVisibility(View.VISIBLE);
					idtext1.setText(aa1.get(0).getaanswer());
					idexlayout2.setVisibility(View.VISIBLE);
					idtext2.setText(aa1.get(1).getaanswer());		
					idexlayout3.setVisibility(View.VISIBLE);
					idtext3.setText(aa1.get(2).getaanswer());	
					idexlayout4.setVisibility(View.VISIBLE);
					idtext4.setText(aa1.get(3).getaanswer());	
					idexlayout5.setVisibility(View.VISIBLE);
					idtext5.setText(aa1.get(4).getaanswer());	
					idexlayout6.setVisibility(View.VISIBLE);
					idtext6.setText(aa1.get(5).getaanswer());	
					idexlayout7.setVisibility(View.VISIBLE);
					idtext7.setText(aa1.get(6).getaanswer());	
					idexlayout8.setVisibility(View.VISIBLE);
					idtext8.setText(aa1.get(7).getaanswer());			
					idexlayout9.setVisibility(View.VISIBLE);
					idtext9.setText(aa1.get(8).getaanswer());
					idexlayout10.setVisibility(View.VISIBLE);
					idtext10.setText(aa1.get(9).getaanswer());
					idha002.setVisibility(View.VISIBLE);
					idha003.setVisibility(View.VISIBLE);	
					idha004.setVisibility(View.VISIBLE);	
					idha005.setVisibility(View.VISIBLE);	
					idha006.setVisibility(View.VISIBLE);	
					idha007.setVisibility(View.VISIBLE);	
					idha008.setVisibility(View.VISIBLE);	
					idha009.setVisibility(View.VISIBLE);	
					idha010.setVisibility(View.VISIBLE);					
					break;						
				}
				Log.e("chkanswer",Integer.toString(p.getchkanswer()));
	
			}
			return v;
		}

	}

	/**
	 * For each position, inflates nofeeditem (or reuses convertView) and binds no data from items.
	 */
	private class NoFeedAdapter extends ArrayAdapter<hgrouptab2.Feed> {

		private ArrayList<hgrouptab2.Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId,
				ArrayList<hgrouptab2.Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;
		}

	}	
	
}
