/*
 * Shows the signed-in user's class timetable as a list and opens a detail screen for the tapped
 * class. onResume copies the stored login row into Xidstory_main statics and then takes one of two
 * paths. For gubun "11" it posts to student_log_all, rebuilds two local SQLite tables from the
 * reply and lists them through listshow_stu; otherwise it builds the list straight from
 * roll_book_subject with listshow, first starting the asynchronous classtime2 request when
 * studentgubun is 2. Both list builders fill the static m_orders with Feed rows, bind a new
 * FeedAdapter and post a delayed message that scrolls to the first class held on today's weekday.
 * A broadcast carrying gubun "change" rebuilds the list, and a "NoLogin" reply opens the login
 * screen at most once per ten seconds.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class classsub extends Activity implements View.OnTouchListener {
	/**
	 * Screen mode taken from the launching intent's "gubun" extra; it picks the list builder in
	 * onResume and the target screen in itemClickListener. Being static, it keeps the last value
	 * when a later intent carries no extras.
	 */
	static String gubun;
	static FeedAdapter m_adapter;
	/**
	 * Rows currently shown; each list build replaces both this list and m_adapter with new
	 * objects.
	 */
	static ArrayList<Feed> m_orders;
	static ListView mylistview;
	SQLiteDatabase db;
	/**
	 * Every scode of roll_book_subject in query order, filled by getclasstime2.
	 */
	static String[] clist;
	/**
	 * Reassigned with fresh arrays for each Feed built, so every Feed keeps its own arrays and
	 * these statics end up holding the last row's.
	 */
	static String[] sclasslist;
	static String[] stimelist;
	/**
	 * Row index handed from the list builders to handler: the first row on today's weekday, or -1
	 * when there is none.
	 */
	static int ppos;
	Handler handler;
    /**
     * Encrypts each request body with sencrypt and decrypts each reply with sdecrypt.
     */
    kisa shinc;

	static Button backbutton;
	static Toast toast;
	/**
	 * A single static Toast is reused, so a second message while one is showing replaces its text
	 * instead of queueing another toast.
	 */
	public void toastshow(String msg){

		if(toast==null)
			toast=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		else
			toast.setText(msg);
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classsub);

		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
        shinc = new kisa();


		// The selection is applied from a message sent 50 ms after setAdapter, so the scroll runs
		// on a later pass of the main loop, after the new adapter is in place.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {

				mylistview.setSelection(ppos);
			}
		};
		// The receiver is registered only from API 26, with RECEIVER_NOT_EXPORTED so other apps
		// cannot deliver to it. onDestroy unregisters under the same version check, and the two
		// checks must stay matched because unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter("com.kuma.kuma_abookn.classsub");//받고자 하는 메세지의 패턴
		if (Build.VERSION.SDK_INT >= 26){
			registerReceiver(XidCallReceiver,filter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= 26){
			unregisterReceiver(XidCallReceiver);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

		// Only the first row of xid_log2 is read; when the table is empty the Xidstory_main login
		// fields keep whatever they held before.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기
		Cursor usercursor=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		usercursor.moveToFirst();
		if(usercursor.getCount()>0){
			Xidstory_main.xidid=usercursor.getString(0);
			Xidstory_main.xidpass=usercursor.getString(1);
			Xidstory_main.xidname=usercursor.getString(2);
			Xidstory_main.did=usercursor.getString(3);
			// xid_sgubun (column 5) becomes studentgubun; a value that does not parse as an
			// integer is logged and the previous studentgubun stays.
			try {
				Xidstory_main.studentgubun = Integer.parseInt(usercursor.getString(5));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		usercursor.close();
		db.close();
		// gubun changes only when the intent has extras; otherwise the static value from an
		// earlier launch is used.
		Bundle extra=getIntent().getExtras();
		if(extra!=null)
		{
			gubun=extra.getString("gubun");
		}

		// "11" takes the student path, which lists rows only after the student_log_all reply
		// arrives; every other mode lists from roll_book_subject at once.
		if(gubun.equals("11")) {
			student_log_all();
		}else {

			// getclasstime2 only starts a request here; its reply is stored later and does not
			// touch the roll_book_subject rows that listshow reads right after.
			if (Xidstory_main.studentgubun == 2)
				getclasstime2();
			listshow();
		}

	}
	/**
	 * Rebuilds the list through listshow when the broadcast's "gubun" extra is "change"; other
	 * values are ignored.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getExtras().getString("gubun").equals("change"))
				listshow();
		}
	};
	/**
	 * Posts an encrypted empty JSON object to the student_log_all endpoint as the single form
	 * field "key". On an "Ok" reply it replaces roll_book_subject_stu and imsi_user_stu with the
	 * "rollbook" array, then lists them with listshow_stu.
	 */
	public void student_log_all(){
		String str="";

		Context ctx = getApplicationContext();
		String address=Xidstory_main.MainURL(ctx,"");

		address+="student_log_all";
		RequestParams params = new RequestParams();
		JSONObject recvjson=new JSONObject();
		try {
			// The body is "{}" run through shinc.sencrypt; if that throws, "key" is sent as an
			// empty string.
			str=shinc.sencrypt(recvjson.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",recvjson.toString());
		params.put("key", str);

		AsyncHttpClient client = new AsyncHttpClient();

		// Shares the main screen's cookie store so the request runs in the existing server
		// session; after 25000 ms without an answer onFailure runs.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(address, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				// Any transport or HTTP error shows all_message1 and closes this screen.
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//Success
				String xmsg="";
				String str="";


				// A null body or a decryption error leaves str empty. The toast then shows, and
				// new JSONObject("") throws a JSONException that the catch below only logs, so
				// nothing else changes.
				if(responseBody!=null){
					try {
						str = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(str.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("1student_log_all", str);

				try {
					JSONObject jObject = new JSONObject(str);
					JSONObject jedu = jObject.getJSONObject("xidedu");
					xmsg=jedu.getString("xmsg");
					// For "NoLogin" the login screen opens in "prelogin" mode unless
					// Xidstory_main.logouttime records one opened within the last 10000 ms, which
					// keeps several replies from stacking login screens.
					if (xmsg.toString().equals("NoLogin")) {

						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent=new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					} else {
						// xmsg values other than "NoLogin" and "Ok" leave everything unchanged.
						if (xmsg.toString().equals("Ok")) {
							JSONArray arr=jObject.getJSONArray("rollbook");
							int count1=arr.length();
							db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기

							// Dropping before creating makes each reply a full replacement: rows
							// from an earlier reply never survive, and the schema always comes
							// from the statements below.
							db.execSQL("drop table if exists roll_book_subject_stu");
							db.execSQL("drop table if exists imsi_user_stu");

							db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT," +
									"sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT," +
									"policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
							db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT," +
									"sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,timetext TEXT,datetext TEXT);");

							for(int i=0;i<count1;i++){

								// 7 or 8 part course codes lose their last part
								String sdcode=arr.getJSONObject(i).getString("sugang_code");
								// Example: "A-B-C-D-E-F-G" splits into 7 parts and is stored as
								// sdcode "A-B-C-D-E-F"; codes with any other part count are kept
								// whole, and listshow_stu merges rows whose sdcode matches.
								String[] ccalrr=sdcode.split("-");
								Log.e("count",Integer.toString(ccalrr.length));
								if(ccalrr.length==7)
									sdcode=ccalrr[0]+"-"+ccalrr[1]+"-"+ccalrr[2]+"-"+ccalrr[3]+"-"+ccalrr[4]+"-"+ccalrr[5];
								else if(ccalrr.length==8)
									sdcode=ccalrr[0]+"-"+ccalrr[1]+"-"+ccalrr[2]+"-"+ccalrr[3]+"-"+ccalrr[4]+"-"+ccalrr[5]+"-"+ccalrr[6];
								// sgubun is fixed to 'rollbook', the value listshow_stu filters
								// on; policy, detail and the pro_ columns are left null.
								String xsql="insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname " +
										",sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) " +

										"values(?,?,?,?,?,?,?,?,?,?,?,?,'rollbook',?);";

								// A missing key makes getString throw JSONException, which stops
								// the import at this point, keeps the rows already written and
								// skips listshow_stu.
								db.execSQL(xsql, new Object[]{
										arr.getJSONObject(i).getString("sugang_info_num"),
										arr.getJSONObject(i).getString("sugang_code"),
										arr.getJSONObject(i).getString("sugang_name"),
										arr.getJSONObject(i).getString("professor_id"),
										arr.getJSONObject(i).getString("professor_name"),
										arr.getJSONObject(i).getString("class_room"),
										arr.getJSONObject(i).getString("sugang_week"),
										arr.getJSONObject(i).getString("sugang_starttime"),
										arr.getJSONObject(i).getString("sugang_endtime"),
										arr.getJSONObject(i).getString("sugang_startdate"),
										arr.getJSONObject(i).getString("sugang_enddate"),
										arr.getJSONObject(i).getString("sugang_class"),
										sdcode});
								Log.e("sql", xsql);


								// Orders 1 to 17 are read from keys named sugang_order_<j>_date,
								// _modify_date, _kind, _memo and sugang_order_<j>. Each builds a
								// label "<j><sangse_string1> ( <date> )".
								for(int j=1;j<18;j++) {
									String timet=arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)+"_date");
									String datet=arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)+"_modify_date");
									String stime2="";
									// When the modify date equals "00000000" the label uses the
									// order date: "1234" becomes "12" + nwrite_string4 + " 34" +
									// nwrite_string5.
									if(datet.equals("00000000")){
										String mtime=timet;
										if(mtime!=null && mtime.length()>3)
											mtime=mtime.substring(0,2)+getText(R.string.nwrite_string4).toString()+" "+mtime.substring(2,4)+getText(R.string.nwrite_string5).toString();
										stime2=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+mtime+" )";

										datet=mtime;

									}else{
										// An eight-character modify date keeps its last four
										// characters, so "12345678" becomes "56" + nwrite_string4
										// + " 78" + nwrite_string5. A four-character one is split
										// like the order date, and other lengths are used as
										// received.
										if(datet!=null && datet.length()==8)
											datet=datet.substring(4,6)+getText(R.string.nwrite_string4).toString()+" "+datet.substring(6,8)+getText(R.string.nwrite_string5).toString();
										if(datet!=null && datet.length()==4)
											datet=datet.substring(0,2)+getText(R.string.nwrite_string4).toString()+" "+datet.substring(2,4)+getText(R.string.nwrite_string5).toString();
										stime2=Integer.toString(j)+getText(R.string.sangse_string1).toString()+" ( "+datet+" )";

									}

									// Zero-pads the order to two digits, so 7 gives "07" and 12
									// stays "12", which makes text comparison of sugang_order
									// match numeric order.
									String tstr=Integer.toString(j);
									if(tstr!=null && tstr.length()==1)
										tstr="0"+tstr;
									// An order whose date is "0000" gets no imsi_user_stu row.
									// Otherwise the label goes into sugang_student_name, the
									// padded order into sugang_order and the formatted date into
									// datetext, while department, grade and timetext are stored
									// empty.
									if(!arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)+"_date").equals("0000")) {
										String ssql="insert into imsi_user_stu(scode,"+
												"sugang_week_info_num,sugang_student_id,"+
												"sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,timetext,datetext) " +
												"values(?,?,?,?,?,?,'','',?,'',?);";
										db.execSQL(ssql, new Object[]{
												arr.getJSONObject(i).getString("sugang_code"),
												arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)),
												Xidstory_main.xidid,
												stime2,
												arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)+"_kind"),
												arr.getJSONObject(i).getString("sugang_order_"+Integer.toString(j)+"_memo").replaceAll("'","`"),
												tstr,
												datet});
										Log.e("sqlaaa1", ssql);
									}

								}

							}



							// listshow_stu opens the database itself, so it runs only after the
							// tables have been rewritten and this handle closed.
							db.close();
							listshow_stu();
						}
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			}

		});
		Log.e("mmm","0");

	}
	/**
	 * Builds one Feed per distinct sdcode of roll_book_subject_stu, ordered by sweek and
	 * sstarttime, and binds them to the list. A group with one row gives a Feed of kind "1"; a
	 * larger group gives kind "2", carrying every row's scode and time range. Start and end times
	 * need at least four characters, so "0930" shows as "09:30".
	 */
	public void listshow_stu(){
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		Log.e("mmm","1");
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day is 0 on Sunday and 1 on
		// Monday when compared with sweek parsed as an integer.
		int day = cal.get(Calendar.DAY_OF_WEEK)-1;
		int tpos=-1;

		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기
		// The GROUP BY query yields one row per sdcode, and for each one a second query fetches
		// that group's rows in time order.
		Cursor menucursor=db.rawQuery("select sdcode,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode  order by sweek,sstarttime",null);
		menucursor.moveToFirst();
		String kno="";
		Log.e("mmm", "2");
		for(int i=0;i<menucursor.getCount();i++){

			Cursor menucursor2=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject_stu " +
					"where sgubun='rollbook' and sdcode=? order by sweek,sstarttime",new String[]{menucursor.getString(0)});
			menucursor2.moveToFirst();
			Log.e("menu",menucursor2.getString(0));
			if(menucursor2.getCount()==1){
				String tweek=menucursor2.getString(2);
				String sdate=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
				String edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);
				String sp=sdate+" ~ "+edate;
				// tpos keeps the index of the first group whose first row falls on today, and the
				// handler later scrolls there.
				if(Integer.parseInt(tweek)==day){
					if(tpos==-1)
						tpos=i;
				}
				// sweek "1" to "7" map to the sub3_string1 to sub3_string7 labels; any other value
				// leaves the label empty.
				String stweek="";
				if(tweek.equals("1")){
					stweek=getText(R.string.sub3_string1).toString();
				}
				if(tweek.equals("2")){
					stweek=getText(R.string.sub3_string2).toString();
				}
				if(tweek.equals("3")){
					stweek=getText(R.string.sub3_string3).toString();
				}
				if(tweek.equals("4")){
					stweek=getText(R.string.sub3_string4).toString();
				}
				if(tweek.equals("5")){
					stweek=getText(R.string.sub3_string5).toString();
				}
				if(tweek.equals("6")){
					stweek=getText(R.string.sub3_string6).toString();
				}
				if(tweek.equals("7")){
					stweek=getText(R.string.sub3_string7).toString();
				}
				// Fresh one-element arrays for this Feed; the same sclasslist array is passed as
				// both classids and clist.
				sclasslist=new String[1];
				stimelist=new String[1];
				stimelist=new String[1];
				sclasslist[0]=menucursor2.getString(0);
				stimelist[0]=sdate+" ~ "+edate;
				if(!kno.equals(menucursor2.getString(0)))
				{
					kno=menucursor2.getString(0);
				}
				// A count of 0 gives every grouped row the classon background in the adapter.
				Feed feed = new Feed(menucursor2.getString(0),menucursor2.getString(1),stweek,
						"("+sp+")",menucursor2.getString(5),"1",sclasslist,0,tweek,sclasslist,stimelist);
				m_orders.add(feed);
			}else{
				String mjno=menucursor2.getString(0);
				String mjname=menucursor2.getString(1);
				String mjtime=menucursor2.getString(2);
				String mdate=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
				String edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);
				String sclass=menucursor2.getString(5);

				if(Integer.parseInt(mjtime)==day){
					if(tpos==-1)
						tpos=i;
				}
				String stweek="";
				if(mjtime.equals("1")){
					stweek=getText(R.string.sub3_string1).toString();
				}
				if(mjtime.equals("2")){
					stweek=getText(R.string.sub3_string2).toString();
				}
				if(mjtime.equals("3")){
					stweek=getText(R.string.sub3_string3).toString();
				}
				if(mjtime.equals("4")){
					stweek=getText(R.string.sub3_string4).toString();
				}
				if(mjtime.equals("5")){
					stweek=getText(R.string.sub3_string5).toString();
				}
				if(mjtime.equals("6")){
					stweek=getText(R.string.sub3_string6).toString();
				}
				if(mjtime.equals("7")){
					stweek=getText(R.string.sub3_string7).toString();
				}
				// Arrays are sized to the group and filled row by row as the cursor advances. For
				// example, rows 0900-1000 and 1000-1100 give stimelist {"09:00 ~ 10:00", "10:00 ~
				// 11:00"}.
				sclasslist=new String[menucursor2.getCount()];
				stimelist=new String[menucursor2.getCount()];
				for(int j=0;j<menucursor2.getCount();j++){
					edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);

					String sdate_shin=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
					String edate_shin=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);

					sclasslist[j]=menucursor2.getString(0);
					stimelist[j]=sdate_shin+" ~ "+edate_shin;
					menucursor2.moveToNext();
				}
				// first start time to the last row's end time
				String sp=mdate+" ~ "+edate;
				if(!kno.equals(mjno))
				{
					kno=mjno;
				}

				Feed feed = new Feed(mjno,mjname,stweek,"("+sp+")",sclass,"2",sclasslist,0,mjtime,sclasslist,stimelist);
				m_orders.add(feed);
			}
			menucursor2.close();
			menucursor.moveToNext();
		}
		menucursor.close();
		db.close();
		// A new adapter is created on each call for the fresh m_orders; csubitem is passed as the
		// resource, but getView inflates csubitemdetail itself.
		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem, m_orders);


		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

		ppos=tpos;
		handler.sendEmptyMessageDelayed(0,50);
	}
	/**
	 * Sends every scode of roll_book_subject as one comma-separated "dclass" value, so codes X and
	 * Y give "X,Y". On an "Ok" reply it rebuilds classtime2 and classtime3 and updates moption4
	 * and Xidstory_main.m_time from the "rollbooksang" object. The reply arrives asynchronously,
	 * after onResume has already built the list.
	 */
	public void getclasstime2(){
		String str="";
		Context ctx = getApplicationContext();
		String address=Xidstory_main.MainURL(ctx,"");

		address+="classtime2";
		RequestParams params = new RequestParams();
		JSONObject recvjson=new JSONObject();
		try {

			SQLiteDatabase db2 = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기
			Cursor menucursor=db2.rawQuery("select scode from roll_book_subject",null);
			menucursor.moveToFirst();
			String slist="";
			// With an empty table, "dclass" is sent as "" and clist keeps its earlier array.
			if(menucursor.getCount()>0){
				slist=menucursor.getString(0);
				clist=new String[menucursor.getCount()];
			}
			for(int i=0;i<menucursor.getCount();i++){
				if(i==0)
					slist=menucursor.getString(0);
				else
					slist+=","+menucursor.getString(0);
				clist[i]=menucursor.getString(0);
				menucursor.moveToNext();
			}
			menucursor.close();
			db2.close();
			recvjson.put("dclass",slist);



		} catch (JSONException e) {
			// A failed put is only logged, and the request still goes out with whatever recvjson
			// holds.
			e.printStackTrace();
		}
		try {
			str=shinc.sencrypt(recvjson.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",recvjson.toString());
		params.put("key", str);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(address, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				toastshow(getText(R.string.all_message1).toString());

				finish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				//Success
				String xmsg="";

				String str="";


				if(responseBody!=null){
					try {
						str = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(str.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("classtime2", str);

				try {
					JSONObject jObject = new JSONObject(str);
					JSONObject jedu = jObject.getJSONObject("xidedu");
					xmsg=jedu.getString("xmsg");

					if (xmsg.toString().equals("NoLogin")) {

						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent=new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					} else {
						if (xmsg.toString().equals("Ok")) {
							// m_time starts empty here and receives one EditTimeClass per entry of
							// this reply whose is_interlock is "1".
							Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
							JSONObject arr=jObject.getJSONObject("rollbooksang");
							SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기

							// Both tables are dropped and recreated on each reply; classtime3 also
							// has is_interlock and sugang_dcode columns that classtime2 lacks.
							db.execSQL("drop table if exists classtime2");
							db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT," +
									"sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
									"week_attend_policy TEXT,week_attend_detail TEXT);");

							db.execSQL("drop table if exists classtime3");
							db.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT," +
									"sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
									"week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");
							// All inserts and updates below run in one transaction, which
							// setTransactionSuccessful and endTransaction commit after the last
							// course.
							db.beginTransaction();
							Cursor menucursor2=db.rawQuery("select scode,sdcode from roll_book_subject",null);
							menucursor2.moveToFirst();
							for(int i=0;i<menucursor2.getCount();i++){
								// rollbooksang is keyed by scode, and each key holds an array of
								// week entries for that course.
								JSONArray arr1=arr.getJSONArray(menucursor2.getString(0));
								for(int j=0;j<arr1.length();j++){
									String sweek=arr1.getJSONObject(j).getString("sugang_week_info_num");
									String stime=Xidstory_main.maindatechk(arr1.getJSONObject(j).getString("rdate"));
									String sstime=arr1.getJSONObject(j).getString("rstime");
									String setime=arr1.getJSONObject(j).getString("retime");
									String sno=arr1.getJSONObject(j).getString("sugang_order");

									String spolicy=arr1.getJSONObject(j).getString("week_attend_policy");
									String sdetail=arr1.getJSONObject(j).getString("week_attend_detail");
									String interlock=arr1.getJSONObject(j).getString("is_interlock");
									// Entries with is_interlock "0" or "1" are stored in
									// classtime3 together with the course's sdcode; other values
									// are not stored there.
									if(interlock.equals("0") || interlock.equals("1")){
										// the detail needs twelve comma separated values
										if(sdetail==null) sdetail="0,0,0,0,0,0,0,0,0,0,0,0";
										if(sdetail!=null) {
											String sarr[]=sdetail.split(",");

											// A detail such as "1,2,3" splits into 3 parts and is
											// replaced with twelve zeros; one with twelve or more
											// parts is kept as received.
											if (sarr.length < 12) sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
										}

										String calsql="insert into classtime3(sugang_code,"+
												"sugang_week_info_num,rdate,rstime,retime,sugang_order,"+
												"week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) " +
												"values(?,?,?,?,?,?,?,?,?,?);";
										db.execSQL(calsql, new Object[]{menucursor2.getString(0),sweek,stime,sstime,setime,sno,spolicy,sdetail,interlock,menucursor2.getString(1)});

									}
									// Entries with interlock "1" also go to m_time and to
									// classtime2, keyed by sugang_week_info_num. Their first
									// twelve detail values are written to moption4, keyed by
									// scode.
									if(interlock.equals("1")) {
										if (sdetail == null)
											sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
										if (sdetail != null) {
											String sarr[] = sdetail.split(",");

											if (sarr.length < 12)
												sdetail = "0,0,0,0,0,0,0,0,0,0,0,0";
										}
										EditTimeClass editTimeClass = new EditTimeClass(menucursor2.getString(0), sweek, stime, sstime, setime, sno, spolicy, sdetail);
										Xidstory_main.m_time.add(editTimeClass);


										Cursor checkcursor = db.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{sweek});
										checkcursor.moveToFirst();
										if(checkcursor.getCount()==0){
											String calsql = "insert into classtime2(sugang_code," +
													"sugang_week_info_num,rdate,rstime,retime,sugang_order," +
													"week_attend_policy,week_attend_detail) " +
													"values(?,?,?,?,?,?,?,?);";
											db.execSQL(calsql, new Object[]{menucursor2.getString(0), sweek, stime, sstime, setime, sno, spolicy, sdetail});
										}else{
											// The update keeps sugang_code and sugang_order from
											// the first row inserted for that week number; only
											// rdate, the times, policy and detail change.
											String calsql = "update classtime2 set rdate=?," +
													"rstime=?,"+"retime=?," +
													"week_attend_policy=?,"+ "week_attend_detail=?"+" where sugang_week_info_num=?";
											db.execSQL(calsql, new Object[]{stime, sstime, setime, spolicy, sdetail, sweek});
										}
										checkcursor.close();


										// moption4 holds one row per scode, so when a course has
										// several interlock "1" weeks, the last one processed sets
										// all twelve values.
										String[] sdarr=sdetail.split(",");
										String s1=sdarr[0];
										String s2=sdarr[1];
										String s3=sdarr[2];
										String s4=sdarr[3];
										String s5=sdarr[4];
										String s6=sdarr[5];
										String s7=sdarr[6];
										String s8=sdarr[7];
										String s9=sdarr[8];
										String s10=sdarr[9];
										String s11=sdarr[10];
										String s12=sdarr[11];
										// moption4 is not created in this method, so it must
										// already exist in xid_menu or rawQuery throws
										// SQLiteException.
										Cursor checkcursor2=db.rawQuery("select * from moption4 where okey=?",new String[]{menucursor2.getString(0)});
										checkcursor2.moveToFirst();
										if(checkcursor2.getCount()==0){
											String sql55="insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7," +
													"ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);";
											db.execSQL(sql55, new Object[]{
													menucursor2.getString(0),
													s1,
													s2,
													s3,
													s4,
													s5,
													s6,
													s7,
													s8,
													s9,
													s10,
													s11,
													s12});
										}else{

											String sql55="update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?," +
													"ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;";
											db.execSQL(sql55, new Object[]{
													s1,
													s2,
													s3,
													s4,
													s5,
													s6,
													s7,
													s8,
													s9,
													s10,
													s11,
													s12,
													menucursor2.getString(0)});
										}
										checkcursor2.close();

									}
								}
								menucursor2.moveToNext();
							}
							menucursor2.close();
							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
						}
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			}

		});
	}
	/**
	 * Builds the Feed list from roll_book_subject rows whose sgubun is 'rollbook'. When
	 * Xidstory_main.totclass is 0 and gubun is "1", every row becomes its own kind "1" Feed;
	 * otherwise rows are merged by sdcode the same way listshow_stu merges them.
	 */
	public void listshow(){
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_WEEK)-1;
		int tpos=-1;
		if(Xidstory_main.totclass==0 && gubun.equals("1")){
			int onsooup=0;
			db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기
			Cursor menucursor2=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime",null);
			menucursor2.moveToFirst();
			String sdcode="";
			for(int i=0;i<menucursor2.getCount();i++){

				String tweek=menucursor2.getString(2);
				String sdate=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
				String edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);
				String sp=sdate+" ~ "+edate;
				// tpos keeps the first row index whose sweek equals today.
				if(Integer.parseInt(tweek)==day){
					if(tpos==-1)
						tpos=i;
				}
				String stweek="";
				if(tweek.equals("1")){
					stweek=getText(R.string.sub3_string1).toString();
				}
				if(tweek.equals("2")){
					stweek=getText(R.string.sub3_string2).toString();
				}
				if(tweek.equals("3")){
					stweek=getText(R.string.sub3_string3).toString();
				}
				if(tweek.equals("4")){
					stweek=getText(R.string.sub3_string4).toString();
				}
				if(tweek.equals("5")){
					stweek=getText(R.string.sub3_string5).toString();
				}
				if(tweek.equals("6")){
					stweek=getText(R.string.sub3_string6).toString();
				}
				if(tweek.equals("7")){
					stweek=getText(R.string.sub3_string7).toString();
				}
				sclasslist=new String[1];
				stimelist=new String[1];
				sclasslist[0]=menucursor2.getString(0);
				stimelist[0]=sdate+" ~ "+edate;
				// a new sdcode starts the next group, which alternates the row background
				if(!sdcode.equals(menucursor2.getString(6))){
					sdcode=menucursor2.getString(6);
					// count goes up whenever a row's sdcode differs from the row before. For
					// example, sdcodes A, A, B, A give counts 1, 1, 2, 3, which means classon3,
					// classon3, classon and classon3 backgrounds.
					onsooup++;
				}
				Feed feed = new Feed(menucursor2.getString(0),menucursor2.getString(1),stweek,
						"("+sp+")",menucursor2.getString(5),"1",sclasslist,onsooup,tweek,sclasslist,stimelist);
				m_orders.add(feed);
				Log.e("sweek",menucursor2.getString(1)+":"+tweek);
				menucursor2.moveToNext();
			}
			menucursor2.close();
			db.close();

		}else{
			db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);//DB열기
			Cursor menucursor=db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='rollbook' group by sdcode  order by sweek,sstarttime",null);
			menucursor.moveToFirst();
			String kno="";
			for(int i=0;i<menucursor.getCount();i++){

				Cursor menucursor2=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject " +
						"where sgubun='rollbook' and sdcode=? order by sweek,sstarttime",new String[]{menucursor.getString(0)});
				menucursor2.moveToFirst();
				if(menucursor2.getCount()==1){
					String tweek=menucursor2.getString(2);
					String sdate=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
					String edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);
					String sp=sdate+" ~ "+edate;
					if(Integer.parseInt(tweek)==day){
						if(tpos==-1)
							tpos=i;
					}
					String stweek="";
					if(tweek.equals("1")){
						stweek=getText(R.string.sub3_string1).toString();
					}
					if(tweek.equals("2")){
						stweek=getText(R.string.sub3_string2).toString();
					}
					if(tweek.equals("3")){
						stweek=getText(R.string.sub3_string3).toString();
					}
					if(tweek.equals("4")){
						stweek=getText(R.string.sub3_string4).toString();
					}
					if(tweek.equals("5")){
						stweek=getText(R.string.sub3_string5).toString();
					}
					if(tweek.equals("6")){
						stweek=getText(R.string.sub3_string6).toString();
					}
					if(tweek.equals("7")){
						stweek=getText(R.string.sub3_string7).toString();
					}
					sclasslist=new String[1];
					stimelist=new String[1];
					sclasslist[0]=menucursor2.getString(0);
					stimelist[0]=sdate+" ~ "+edate;
					if(!kno.equals(menucursor2.getString(0)))
					{
						kno=menucursor2.getString(0);
					}
					Feed feed = new Feed(menucursor2.getString(0),menucursor2.getString(1),stweek,
							"("+sp+")",menucursor2.getString(5),"1",sclasslist,0,tweek,sclasslist,stimelist);
					Log.e("sweek",menucursor2.getString(1)+":"+tweek);
					m_orders.add(feed);
				}else{
					String mjno=menucursor2.getString(0);
					String mjname=menucursor2.getString(1);
					String mjtime=menucursor2.getString(2);
					String mdate=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
					String edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);
					String sclass=menucursor2.getString(5);

					if(Integer.parseInt(mjtime)==day){
						if(tpos==-1)
							tpos=i;
					}
					String stweek="";
					if(mjtime.equals("1")){
						stweek=getText(R.string.sub3_string1).toString();
					}
					if(mjtime.equals("2")){
						stweek=getText(R.string.sub3_string2).toString();
					}
					if(mjtime.equals("3")){
						stweek=getText(R.string.sub3_string3).toString();
					}
					if(mjtime.equals("4")){
						stweek=getText(R.string.sub3_string4).toString();
					}
					if(mjtime.equals("5")){
						stweek=getText(R.string.sub3_string5).toString();
					}
					if(mjtime.equals("6")){
						stweek=getText(R.string.sub3_string6).toString();
					}
					if(mjtime.equals("7")){
						stweek=getText(R.string.sub3_string7).toString();
					}
					sclasslist=new String[menucursor2.getCount()];
					stimelist=new String[menucursor2.getCount()];
					for(int j=0;j<menucursor2.getCount();j++){
						edate=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);

						String sdate_shin=menucursor2.getString(3).substring(0, 2)+":"+menucursor2.getString(3).substring(2, 4);
						String edate_shin=menucursor2.getString(4).substring(0, 2)+":"+menucursor2.getString(4).substring(2, 4);

						sclasslist[j]=menucursor2.getString(0);
						stimelist[j]=sdate_shin+" ~ "+edate_shin;
						menucursor2.moveToNext();
					}
					// first start time to the last row's end time
					String sp=mdate+" ~ "+edate;
					if(!kno.equals(mjno))
					{
						kno=mjno;
					}

					Feed feed = new Feed(mjno,mjname,stweek,"("+sp+")",sclass,"2",sclasslist,0,mjtime,sclasslist,stimelist);
					m_orders.add(feed);
				}
				menucursor2.close();
				menucursor.moveToNext();
			}
			menucursor.close();
			db.close();
		}

		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem, m_orders);


		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

		// As in listshow_stu, ppos and the delayed message scroll the new list to today's first
		// class.
		ppos=tpos;
		handler.sendEmptyMessageDelayed(0,50);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * One list row. classid is the group's first scode, wday the weekday label, stime the "(HH:MM
	 * ~ HH:MM)" text, gubun "1" for a single row or "2" for a merged group, count the background
	 * parity and windex the raw sweek digit. Every construction in this class passes the same
	 * array as classids and clist, and tlist holds each row's time range in the same order.
	 */
	class Feed{
		private String classid;
		private String classname;
		private String wday;
		private String stime;
		private String sclass;
		private String gubun;
		private String[] classids;
		private int count;
		private String windex;
		private String[] clist;
		private String[] tlist;

		public Feed(String classid, String classname, String wday, String stime, String sclass,String gubun,
				String[] classids,int count,String windex,String[] clist,String[] tlist) {
			super();
			this.classid = classid;
			this.classname = classname;
			this.wday = wday;
			this.stime = stime;
			this.sclass = sclass;
			this.gubun=gubun;
			this.classids=classids;
			this.count=count;
			this.windex=windex;
			this.clist=clist;
			this.tlist=tlist;

		}
		public String getclassid() {
			return classid;
		}
		public String getclassname() {
			return classname;
		}
		public String getwday() {
			return wday;
		}
		public String getstime() {
			return stime;
		}
		public String getsclass() {
			return sclass;
		}
		public String getgubun() {
			return gubun;
		}
		public String[] getclassids() {
			return classids;
		}
		public int getcount(){
			return count;
		}
		public String getwindex(){
			return windex;
		}
		public String[] getclist(){
			return clist;
		}
		public String[] gettlist(){
			return tlist;
		}
		public void setclassid(String id){
			this.classid=id;
		}
		public void setclassname(String name){
			this.classname=name;
		}
		public void setwday(String day){
			this.wday=day;
		}
		public void setstime(String stime){
			this.stime=stime;
		}
		public void setsclass(String sclass){
			this.sclass=sclass;
		}
		public void setgubun(String gubun){
			this.gubun=gubun;
		}
		public void setclassids(String[] classids){
			this.classids=classids;
		}
		public void setcount(int count){
			this.count=count;
		}
		public void setwindex(String windex){
			this.windex=windex;
		}
		public void setclist(String[] clist){
			this.clist=clist;
		}
		public void settlist(String[] tlist){
			this.tlist=tlist;
		}
	}
	/**
	 * Renders Feed rows, reusing convertView when one is given. The name line is the class name
	 * followed by " (<sclass><main_string1>)\n<stime>" in the #A6A6A6 color, and kind "3" rows
	 * show only stime. The background follows count parity, and the row is highlighted when windex
	 * equals today's weekday digit.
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
			final Feed o = items.get(position);    	  
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.csubitemdetail, null);

			}
			if (o != null) {
				TextView nameText = (TextView)v.findViewById(R.id.nametext);	    	    
				TextView juText = (TextView)v.findViewById(R.id.jutext);
				LinearLayout mline = (LinearLayout)v.findViewById(R.id.mainline);

				if(nameText !=null) {
					nameText.setText(o.getclassname());

					String p="";

					String[] sarr2=o.getclassid().split("-");	  
					if(sarr2.length==6){
						p=sarr2[3];

					}

					p=" ("+o.getsclass()+getText(R.string.main_string1).toString()+")\n"+o.getstime();
					SpannableStringBuilder s1=new SpannableStringBuilder(p);
					// The span starts at index 1, so the leading space keeps the default color and
					// everything from "(" onward takes the span color.
					s1.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")),1,p.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nameText.append(s1);
					if(o.getgubun().equals("3")) {
						nameText.setText(o.getstime());

					}

				}
				if(mline!=null){
					// An even count uses classon and an odd one classon3; the grouped builders
					// pass 0, so all their rows use classon.
					if(o.getcount()%2==0)
						mline.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
					else
						mline.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3));
				}
				if(juText !=null){
					juText.setText(o.getwday());
				}
				LinearLayout line0=(LinearLayout)v.findViewById(R.id.line0);
				LinearLayout line1=(LinearLayout)v.findViewById(R.id.line1);
				LinearLayout line2=(LinearLayout)v.findViewById(R.id.line2);

				if(line1!=null){
					Calendar cc = Calendar.getInstance();
					// Same weekday numbering as the list builders, 0 for Sunday to 6 for Saturday.
					// Both branches set a color because a recycled view keeps the previous row's
					// background.
					int today = cc.get(Calendar.DAY_OF_WEEK)-1;
					// highlight today's classes
					if(o.getwindex().equals(Integer.toString(today))){
						line0.setBackgroundColor(Color.parseColor("#E6FFFF"));
						line1.setBackgroundColor(Color.parseColor("#E6FFFF"));
						line2.setBackgroundColor(Color.parseColor("#E6FFFF"));
					}
					else{
						line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
						line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
						line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
				}

			}
			return v;
		}
	}
	/**
	 * Opens the detail screen chosen by studentgubun and gubun. For studentgubun 0 or 2, "1" goes
	 * to sub12, "2" to sub2, "3" to sub32 and "11" to sangsenew2 in "indi_profess" mode. For other
	 * studentgubun values, "1" goes to chsangstu2, "2" to sub2 and "3" to sangsenew2 in "indi"
	 * mode. Every intent then also carries the Feed's classid and classname.
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps do nothing until the first list build has created m_adapter.
			if(m_adapter==null) return;
			int index=position;

			Intent intent=null;
			Feed feed = m_adapter.getItem(index);

			if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2){

				if(gubun.equals("1")){
					intent = new Intent(getApplicationContext(), sub12.class);
					intent.putExtra("gubun", gubun);
					intent.putExtra("cgubun", feed.getgubun());
					// classids holds every scode of a merged group, and timet the displayed
					// time-range text.
					intent.putExtra("classids",(feed.getclassids()));
					intent.putExtra("timet", feed.getstime());
					intent.putExtra("classid", feed.getclassid());
					intent.putExtra("classname", feed.getclassname());
					Log.e("roomno11",feed.getclassids()[0]);
				}else if(gubun.equals("2")){
					intent = new Intent(getApplicationContext(), sub2.class);
					intent.putExtra("gubun", gubun);
					intent.putExtra("cgubun", feed.getgubun());
					intent.putExtra("classids",(feed.getclassids()));
					intent.putExtra("timet", feed.getstime());
				}else if(gubun.equals("3")){
					intent = new Intent(getApplicationContext(), sub32.class);
					intent.putExtra("gubun", gubun);
					intent.putExtra("cgubun", feed.getgubun());
					intent.putExtra("classids",(feed.getclassids()));
					intent.putExtra("timet", feed.getstime());
					Log.e("clasu",Integer.toString(feed.getclassids().length));
				}else if(gubun.equals("11")){
					intent = new Intent(getApplicationContext(), sangsenew2.class);
					intent.putExtra("gubun", "indi_profess");
					intent.putExtra("roomno", "0");
					intent.putExtra("uid", Xidstory_main.xidid);
					intent.putExtra("uname", Xidstory_main.xidname);
					intent.putExtra("sclass",(feed.getclist()));
					intent.putExtra("stime",(feed.gettlist()));
				}

			}else{
				if(gubun.equals("1")){
					intent = new Intent(getApplicationContext(), chsangstu2.class);
					intent.putExtra("gubun", gubun);
					intent.putExtra("sclass",(feed.getclist()));
					intent.putExtra("stime", (feed.gettlist()));
					intent.putExtra("timet", feed.getstime());
				}else if(gubun.equals("2")){
					intent = new Intent(getApplicationContext(), sub2.class);
					intent.putExtra("gubun", gubun);
				}else if(gubun.equals("3")){
					intent = new Intent(getApplicationContext(), sangsenew2.class);
					intent.putExtra("gubun", "indi");
					intent.putExtra("roomno","0");
					intent.putExtra("uid", Xidstory_main.xidid);
					intent.putExtra("uname", Xidstory_main.xidname);
					intent.putExtra("sclass",(feed.getclist()));
					intent.putExtra("stime",(feed.gettlist()));
				}




			}
			intent.putExtra("classid", feed.getclassid());
			intent.putExtra("classname",feed.getclassname());
			startActivity(intent);
		}

	};

}
