/*
 * Shows one class's attendance records as a list and lets staff change a student's attendance
 * status or open sangsesub to edit it. onResume copies the stored login row into Xidstory_main and
 * reads the screen mode (gubun) and class data from the intent. Students then load their own
 * record directly; everyone else first runs getclasstime2, which fetches session times and then
 * calls the list loader that matches gubun. Each loader posts a JSON request, builds Feed rows
 * (sometimes staging them in a temporary SQLite table so they can be sorted), and rebinds
 * FeedAdapter. Row buttons either write a status and post it through sendmchk, which reloads the
 * same list, or open sangsesub; the static listpos keeps the scroll position across these reloads.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.ImageView;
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
 * Implements View.OnTouchListener, but onTouch below always returns false, so it never consumes a
 * touch event. Every view field and data field is static, so these values are shared by any other
 * instance of this screen and stay set after it finishes.
 */
public class sangse extends Activity implements View.OnTouchListener{
	
	/**
	 * Created by onCreateDialog the first time showDialog(DEFAULT_PROGRESS_BAR) runs, which
	 * happens in sendmchk. The response handlers dismiss it and call removeDialog so that the next
	 * showDialog builds a new one.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog; the three
	 * must agree for the spinner to show and be cleared.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Bound in onCreate. Being static, these keep pointing at the views of the most recently
	 * created instance.
	 */
	static Button backbutton;
	static Button homebutton;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static ListView mylistview;
	
	/**
	 * Screen mode taken from the intent. The code tests for week, season_week, indi, season_indi,
	 * chkch, season_chkch and indistu, and wherever gubun contains "season_" it adds that prefix
	 * to the endpoint name. Only the exact value "chkch" selects the sangseitem2 row layouts in
	 * getView.
	 */
	static String gubun;
	static String classid;  // 강좌코드 
	static String classname;  // 강좌명
	/**
	 * Sent as drno in the week and chkch requests, and also stored in srno[0] by onResume.
	 */
	static String roomno;   // 차수 
	/**
	 * Its meaning depends on the mode. In chkch mode it must be "0", "1" or "2" and picks which
	 * attendance kinds are listed; in indi mode it is sent as duser_id; in week mode it is only
	 * shown in the header text.
	 */
	static String uid;
	static String uname;
	
	/**
	 * Session numbers that sendmchk sends as drnoList. It starts as a one-element array holding
	 * roomno. In the chkch modes getclasstime2 replaces it with the intent's "srno" array, and a
	 * length above 1 is what makes the "13" button path open sangsesub instead of posting
	 * directly.
	 */
	static String[] srno;   // 차수
	/**
	 * Class codes that getclasstime2 joins into its request. onResume overwrites it with the
	 * intent's "sclass" array, so that extra must hold at least one element before getclasstime2
	 * reads sclasslist[0].
	 */
	static String[] sclasslist;
	/**
	 * Filled by getclasstime2, one row per sclasslist entry, indexed by sugang_order minus 1. Each
	 * row is replaced by an array sized to that class's session count, so the rows are not 20 long
	 * after loading.
	 */
	static String[][] rnolist;   // 주차별 rno       
	static String[][] rdatelist;  // 주차별 등록일 
	static String[][] rstimelist;  // 주차별 시작시간          
	static String[][] retimelist;  // 주차별 끝나는시간 
	/**
	 * First visible list row. It is saved before a reload or before opening sangsesub, and each
	 * successful list load restores it with setSelection. onCreate resets it to 0.
	 */
	static int listpos;

	/**
	 * The rows currently shown. Every successful load assigns a new list and builds a new adapter
	 * over it.
	 */
	static ArrayList<Feed> m_orders=null;   
    static FeedAdapter m_adapter=null;
    	
	/**
	 * Used only through sencrypt on each outgoing JSON string and sdecrypt on each response body.
	 */
	kisa shinc;
	/**
	 * Created in onCreate; getView uses it to fill the profile image only while viewgubun is
	 * "image".
	 */
	public static ImageLoader imageLoader;

	/**
	 * On a row tap, finds the sdcode of classid in roll_book_subject, then collects every
	 * 'rollbook' row that shares that sdcode, ordered by sstarttime. This gives the related class
	 * codes and their time ranges. sangsesub opens only when more than one related class exists
	 * and the user is not studentgubun 1; otherwise the tap does nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	if(m_adapter == null)
        		return;
        	Feed feed;
        	String[] sclass = null;
        	String[] stime = null;
        	feed = m_adapter.getItem(position);
        	
        	SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
	        Cursor cursor3 = xiddb.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
	        cursor3.moveToFirst();
	        if(cursor3.getCount()>0)
	        {
	        	// The second query runs only if the first found a row, because it reads cursor3's
	        	// first column as the sdcode key.
	        	Cursor cursor2 = xiddb.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor3.getString(0)+"' order by sstarttime",null);
	        	cursor2.moveToFirst();
	        	if(cursor2.getCount()>0)
	        	{
	        		sclass = new String[cursor2.getCount()];
		        	stime = new String[cursor2.getCount()];
		        	for(int i=0;i<cursor2.getCount();i++){
		        		sclass[i] = cursor2.getString(0);
		        		// Stored times are four-digit HHMM text, so "0930" and "1045" give "09:30
		        		// ~ 10:45". A value shorter than four characters makes substring throw.
		        		String s1_stime= cursor2.getString(1).substring(0,2)+":"+ cursor2.getString(1).substring(2,4);
		    			String s1_endtime= cursor2.getString(2).substring(0,2)+":"+ cursor2.getString(2).substring(2,4);
		    			stime[i] = s1_stime + " ~ " + s1_endtime;
		        		cursor2.moveToNext();
		        	}
	        	}
	        }
	        
			// sclass stays null when classid has no sdcode or no rollbook rows share it, and a
			// length of 1 means the class has no siblings; both cases skip navigation.
			if(sclass != null && sclass.length > 1){
				if(Xidstory_main.studentgubun != 1){
					// Saved so that onResume, which runs again on return, can restore the same
					// scroll position after its reload.
					listpos = mylistview.getFirstVisiblePosition();
					Log.e("여기출발", Integer.toString(listpos));
					Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
					intent2.putExtra("gubun",gubun);
					intent2.putExtra("uid",feed.gethid());
					intent2.putExtra("rno",feed.gethrno());
					intent2.putExtra("classname",classname);
					intent2.putExtra("sclass",sclass);
					intent2.putExtra("stime",stime);
		        	startActivity(intent2);
				}
        	}

        }
    };
    
    /**
     * Reuses one static Toast. A new message replaces the text of the one on screen instead of
     * queuing behind it. The first call creates the Toast with this activity as its context.
     */
    public void toastshow(String input){
    	if(t== null){  
    		t= Toast.makeText(this, input, Toast.LENGTH_SHORT);
    	}  
    	else{  
    		t.setText(input);
    	}  
    	t.show();
	}
	/**
	 * Static, so it is shared with any later instance of this screen and keeps the context it was
	 * first created with.
	 */
	static Toast t;
	
	/**
	 * Binds views and wires the two buttons. All data loading is left to onResume, which runs
	 * after this.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sangse);
       
        backbutton = (Button)findViewById(R.id.backbutton);
        homebutton = (Button)findViewById(R.id.homebutton);
        
        mylistview = (ListView)findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
     
        maintext1 = (TextView)findViewById(R.id.maintext1);
        maintext2 = (TextView)findViewById(R.id.maintext2);
        maintext3 = (TextView)findViewById(R.id.maintext3);
        maintext4 = (TextView)findViewById(R.id.maintext4);
        
        // Starts the first load at the top of the list; later loads restore the saved value
        // instead.
        listpos = 0;
        
        shinc = new kisa();
        
        // The back button only finishes this screen; its caller is shown again.
        backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        // Toggles Xidstory_main.viewgubun between "text" and "image", saves the choice in the
        // xidoption row whose optname is 'view' (update if present, insert if not), and then
        // reloads the current list from the server. A new adapter is needed because getView picks
        // the plain or image row layout from viewgubun. The button label always names the mode a
        // press would switch to.
        homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun = "image";
					homebutton.setText("Text");
					
					SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					// Creating the options table here lets the first toggle work on a database
					// where the table does not yet exist.
					xiddb.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
			        Cursor cursor = xiddb.rawQuery("select * from xidoption where optname='view'",null);
			        cursor.moveToFirst();
			        if(cursor.getCount()>0)
			        {
						xiddb.execSQL("update xidoption set optvalue='image' where optname='view';");        	
			        }
			        else
			        {
			        	xiddb.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
			        }
			        cursor.close();
			        xiddb.close();
				}
				else{
					Xidstory_main.viewgubun = "text";
					homebutton.setText("Image");
					
					SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					xiddb.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
			        Cursor cursor = xiddb.rawQuery("select * from xidoption where optname='view'",null);
			        cursor.moveToFirst();
			        if(cursor.getCount()>0)
			        {
						xiddb.execSQL("update xidoption set optvalue='text' where optname='view';");        	
			        }
			        else
			        {
			        	xiddb.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
			        }
			        cursor.close();
			        xiddb.close();
				}
				
				// Same gubun dispatch as in sendmchk and getclasstime2, but it does not fetch the
				// session times again; it reuses the arrays already loaded.
				if(gubun.equals("week") || gubun.equals("season_week")){
					listshowweek();
				}
				else if(gubun.equals("indi") || gubun.equals("season_indi")){
					if(Xidstory_main.studentgubun == 1)
						listshowindi_stu();
					else
						listshowindi();
				}
				else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
					listshowchkch();
				}
				else if(gubun.equals("indistu")){
					listshowindi();
				}
			}
		});
        // Created after the listeners; getView reads it only in image mode.
        imageLoader = new ImageLoader(getApplicationContext());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Runs on first display and again each time the user returns from sangsesub or the login
     * screen, so the list is fetched again on every return.
     */
    public void onResume(){
		super.onResume();
		
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		
		SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

        // Only the first row of xid_log2 is read. Its id, password, name and reid columns are
        // copied into the shared Xidstory_main fields, and the other two selected columns are not
        // read.
        Cursor cursor = xiddb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null); // 자기 아이디 확인
        cursor.moveToFirst();
        if(cursor.getCount()>0)
        {
        	Xidstory_main.xidid =  cursor.getString(0);
        	Xidstory_main.xidpass = cursor.getString(1);
        	Xidstory_main.xidname = cursor.getString(2);
        	Xidstory_main.did = cursor.getString(3);
        }
        cursor.close();
        xiddb.close();
		
		// The label names the opposite of the current mode, matching the toggle in onCreate.
		if(Xidstory_main.viewgubun.equals("text")){
			homebutton.setText("Image");
		}
		else{
			homebutton.setText("Text");
		}
		
		// Without extras nothing is loaded and the list stays empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			Log.e("gubun", gubun);
			// srno keeps roomno as its single entry. The sclasslist[0] value set here is
			// overwritten by the "sclass" extra two lines later.
			srno = new String[1];
			sclasslist = new String[1];
			srno[0] = roomno;
			sclasslist[0] = classid;
			sclasslist = extras.getStringArray("sclass");
			// Students (studentgubun 1) load only their own record and skip getclasstime2.
			// Everyone else needs the session time arrays first, so getclasstime2 performs the
			// list dispatch when its response arrives.
			if(Xidstory_main.studentgubun == 1)
				listshowindi_stu();
			else
				getclasstime2();
        }
	}
    /**
     * Lists every student for one session (classid with roomno). Each student's department and
     * grade come from sugangUserInfoList, matched by student id. Rows are staged in the temporary
     * imsi_user table so SQLite can sort them by name.
     */
    public void listshowweek(){   //  week
    	
    	// get_internet returns true when there is no connection, so this returns without a
    	// request; get_internet has already shown the offline toast.
    	if(get_internet()) return;
    	
    	maintext2.setText("> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString());
    	
    	// season_week uses the season endpoint; every other value that reaches here uses
    	// sangsechkch, the same endpoint as chkch mode.
    	String rurl = "";
    	if(gubun.equals("season_week"))
    		rurl = "season_sangsechkch";
    	else
    		rurl = "sangsechkch";
    	
    	// The server base from Xidstory_main.MainURL plus the endpoint name.
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+rurl;
		RequestParams params = new RequestParams();
		String strhmsg="";
		// Request body {"dclass": classid, "drno": roomno}. A JSONException is only printed, and
		// the request is still sent with whatever was added.
		JSONObject json_new = new JSONObject();
		try {
			json_new.put("dclass", classid);
			json_new.put("drno", roomno);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// The JSON text goes through sencrypt, and the result travels as the single form field
			// "key" below.
			strhmsg = shinc.sencrypt(json_new.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key",strhmsg);
				
		AsyncHttpClient client = new AsyncHttpClient();	
				
		// Shares the main cookie store, so the server sees the login session established elsewhere
		// in the app.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		// 25000 ms timeout; when it expires onFailure runs, which closes this screen.
		client.setTimeout(25000);
        
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
	    			dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				if(dlgProgress != null && dlgProgress.isShowing()) {
		    		dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				
				String strhmsg="";
				// A null body leaves strhmsg empty. The empty-string check then shows the error
				// toast, and new JSONObject("") throws; the catch at the end logs it, so the list
				// stays as it was.
				if (responseBody != null){
					try {
						strhmsg = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					JSONObject json = new JSONObject(strhmsg);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String xmsg = xidedu.getString("xmsg");
					// On "NoLogin" the login screen opens in prelogin mode, at most once per 10000
					// ms, because Xidstory_main.logouttime is shared app-wide. For example, two
					// such replies 4 s apart open only one login screen.
					if(xmsg.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
						    Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						    intent.putExtra("mode","prelogin");
						    startActivity(intent);
					      }
	    			}
					
					// Only "Ok" rebuilds the list; any other xmsg leaves the current rows in
					// place.
					if(xmsg.toString().equals("Ok")){
						SQLiteDatabase xiddbdong = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
						// Dropping before creating gives every load an empty staging table, even
						// if an earlier run left one behind.
						xiddbdong.execSQL("drop table if exists imsi_user");
						xiddbdong.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT);");
						// One transaction covers the inserts, the sorted read and the final drop;
						// setTransactionSuccessful before endTransaction commits it.
						xiddbdong.beginTransaction();
						JSONArray jb = json.getJSONArray("rollbookweek");
						JSONArray jb3 = json.getJSONArray("sugangUserInfoList");
						int cuntjb = jb.length();
						for(int i=0; i<cuntjb; i++){
							String deptchk="";
							String gradechk="";
							// Scans the whole info list for each record, and the last matching id
							// wins. With no match, dept and grade stay empty, and getView then
							// shows no department line.
							for(int j=0; j<jb3.length();j++){
								if(jb.getJSONObject(i).getString("sugang_student_id").equals(jb3.getJSONObject(j).getString("sugang_student_id"))){
									deptchk = jb3.getJSONObject(j).getString("sugang_department_name");
									gradechk = jb3.getJSONObject(j).getString("sugang_grade");
								}
							}
							// Values are bound as arguments; apostrophes in the memo are still
							// turned into backticks before storage.
							xiddbdong.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade) values(?,?,?,?,?,?,?);",
									new Object[]{jb.getJSONObject(i).getString("sugang_week_info_num"),jb.getJSONObject(i).getString("sugang_student_id"),
									jb.getJSONObject(i).getString("sugang_student_name"),jb.getJSONObject(i).getString("sugang_attend_kind"),
									jb.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),deptchk,gradechk});
						}
						// Always a fresh list, so clear() has nothing to remove; the old adapter
						// keeps its own list until it is replaced below.
						m_orders = new ArrayList<Feed>(1);
						if(m_orders != null) m_orders.clear();
						
						// Text ORDER BY on the student name sets the display order, which differs
						// from the server order.
						Cursor cursorrl = xiddbdong.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,"
								+ "dept,grade from imsi_user order by sugang_student_name",null);  // name 을 기준으로 order by 
						cursorrl.moveToFirst();
						if(cursorrl.getCount() > 0){
							for(int i=0;i<cursorrl.getCount();i++){
								// The shown label is "name (id)". For example, name A with id 101
								// becomes "A (101)".
								String name2 = cursorrl.getString(2)+" ("+cursorrl.getString(1)+")";
			        			Feed f = new Feed(cursorrl.getString(0),cursorrl.getString(1),name2,cursorrl.getString(3),cursorrl.getString(4),cursorrl.getString(5),cursorrl.getString(6));
			        			m_orders.add(f);
			        			cursorrl.moveToNext();
							}
						}
						cursorrl.close();
						// The staging table is dropped inside the transaction, so it does not
						// persist after the load.
						xiddbdong.execSQL("drop table if exists imsi_user");
						xiddbdong.setTransactionSuccessful();
						xiddbdong.endTransaction();
						xiddbdong.close();
						
						// A new adapter over the new list; setAdapter also makes the ListView
						// forget the rows it recycled from the previous layout.
						m_adapter = new FeedAdapter( getApplicationContext(),R.layout.sub2item, m_orders );
	    				mylistview.setDividerHeight(1);
		    			mylistview.setAdapter( m_adapter );
		    			m_adapter.notifyDataSetChanged();
		    			
		    			// Restores the row saved before the reload; otherwise every reload would
		    			// jump back to the top.
		    			mylistview.setSelection(listpos); 
					}
				}
				catch(JSONException ee)
				{
					// Parse errors and missing keys are only logged; nothing is shown to the user.
					Log.e("hong",ee.getMessage());
				}          
			}
		});
	}
    /**
     * Lists one student's record for every session of classid. The header uses uname, and each row
     * label is the session number plus its date instead of a name. Rows are staged in imsi_user1
     * so they can be sorted by session number.
     */
    public void listshowindi(){  // indi
    	
    	if(get_internet()) return;
    	
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
    	String rurl = "";
    	// indistu uses the season student endpoint, season_indi the season endpoint, and every
    	// other value the plain sangseindi endpoint.
    	if(gubun.equals("indistu"))
    		rurl = "season_sangseindi_student";
    	else if(gubun.equals("season_indi"))
    		rurl = "season_sangseindi";
    	else
    		rurl = "sangseindi";
    	
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+rurl;  
		RequestParams params = new RequestParams();
		String strhmsg="";
		
		JSONObject json_new = new JSONObject();
		try {
			json_new.put("dclass", classid);
			// duser_id is sent only when studentgubun is not 1; a student request carries the
			// class code alone.
			if(Xidstory_main.studentgubun != 1)  // 교수일때만 
				json_new.put("duser_id", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			strhmsg = shinc.sencrypt(json_new.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key",strhmsg);
				
		AsyncHttpClient client = new AsyncHttpClient();	
				
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
        
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
	    			dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				if(dlgProgress != null && dlgProgress.isShowing()) {
		    		dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				String strhmsg="";
				if (responseBody != null){
					try {
						strhmsg = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					JSONObject json = new JSONObject(strhmsg);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String xmsg = xidedu.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
						    Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						    intent.putExtra("mode","prelogin");
						    startActivity(intent);
					      }
	    			}
					
					if(xmsg.toString().equals("Ok")){
						
						// Fresh list for this load. It is replaced again before the sorted read
						// below.
						m_orders = new ArrayList<Feed>(1);
    					if(m_orders != null) m_orders.clear();
    					
						JSONArray jb = json.getJSONArray("rollbookweek");
						JSONArray jb2 = json.getJSONArray("sugangUserInfoList");
						int cuntjb = jb.length();
						SQLiteDatabase xiddbdong2 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
						// Created only if missing and dropped after reading, so leftover rows from
						// a load that did not reach the drop would be listed again.
						xiddbdong2.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT);");
						xiddbdong2.beginTransaction();
						for(int i=0; i<cuntjb; i++){
							// sugang_date is MMDD text. Anything longer than three characters
							// becomes "MM월 DD일", so "0315" gives "03월 15일"; shorter values are
							// kept as they are.
							String hstatus = jb.getJSONObject(i).getString("sugang_date");
							if(hstatus != null){
								if(hstatus.length()>3)
								hstatus = hstatus.substring(0, 2)+"월 "+hstatus.substring(2, 4)+"일";
							}
							// The label is the session number, sangse_string1, and the date in
							// parentheses. It goes into the name column, so getView shows it where
							// a student name would be.
							hstatus = jb.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+hstatus+" )";
							
							String deptchk="";
							String gradechk="";
							// Same department and grade lookup as in week mode; the last matching
							// id wins.
							for(int j=0; j<jb2.length();j++){
								if(jb.getJSONObject(i).getString("sugang_student_id").equals(jb2.getJSONObject(j).getString("sugang_student_id"))){
									deptchk = jb2.getJSONObject(j).getString("sugang_department_name");
									gradechk = jb2.getJSONObject(j).getString("sugang_grade");
								}
							}
							// One-digit session numbers are zero-padded because the column is
							// TEXT. "2" becomes "02" and sorts before "10"; without the padding
							// "10" would come before "2".
							String sugang_order = jb.getJSONObject(i).getString("sugang_order");
							if(sugang_order != null){
								if(sugang_order.length()==1)
									sugang_order = "0"+sugang_order;
							}
							xiddbdong2.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,"
									+ "sugang_department_name,sugang_grade,sugang_order) values(?,?,?,?,?,?,?,?);",
									new Object[]{jb.getJSONObject(i).getString("sugang_week_info_num"),jb.getJSONObject(i).getString("sugang_student_id"),
									hstatus,jb.getJSONObject(i).getString("sugang_attend_kind"),
									jb.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),deptchk,gradechk,sugang_order});
						}
						
						m_orders = new ArrayList<Feed>(1);
    					if(m_orders != null) m_orders.clear();
    					
    					// Sorted by the padded session number and read back into Feed rows in that
    					// order.
    					Cursor cursorrl = xiddbdong2.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade from imsi_user1 order by sugang_order",null);
						cursorrl.moveToFirst();
						if(cursorrl.getCount() > 0){
							for(int i=0;i<cursorrl.getCount();i++){
								String name2 = cursorrl.getString(2);
			        			Feed f = new Feed(cursorrl.getString(0),cursorrl.getString(1),name2,cursorrl.getString(3),cursorrl.getString(4),cursorrl.getString(5),cursorrl.getString(6));
			        			m_orders.add(f);
			        			cursorrl.moveToNext();
							}
						}
						cursorrl.close();
						// Dropped inside the transaction; it is committed together with the
						// inserts.
						xiddbdong2.execSQL("drop table if exists imsi_user1");
						xiddbdong2.setTransactionSuccessful();
						xiddbdong2.endTransaction();
						xiddbdong2.close();
						
    					m_adapter = new FeedAdapter( getApplicationContext(),R.layout.sub2item, m_orders );
	    				mylistview.setDividerHeight(1);
		    			mylistview.setAdapter( m_adapter );
		    			m_adapter.notifyDataSetChanged();
		    			
		    			mylistview.setSelection(listpos); 
					}
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}          
			}
		});
    }
    /**
     * Loads the signed-in student's own record. Instead of an array, the reply holds one
     * rollbooksang object with numbered keys for sessions 1 to 20, and each session with a real
     * date becomes one row.
     */
    public void listshowindi_stu(){  // indi 학생용 
    	
    	if(get_internet()) return;
    	
    	maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
    	
    	String rurl = "";
    	// Any gubun that contains "season_" uses the season variant of sangseindi_student.
    	int ort = gubun.indexOf("season_");
    	if(ort == -1)
    		rurl = "";
    	else
    		rurl = "season_";
    	
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+rurl+"sangseindi_student";
		RequestParams params = new RequestParams();
		String strhmsg="";
		
		JSONObject json_new = new JSONObject();
		try {
			// Only the class code is sent; the server identifies the student through the session
			// cookie.
			json_new.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			strhmsg = shinc.sencrypt(json_new.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key",strhmsg);
				
		AsyncHttpClient client = new AsyncHttpClient();	
				
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
        
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
	    			dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				if(dlgProgress != null && dlgProgress.isShowing()) {
		    		dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				String strhmsg="";
				if (responseBody != null){
					try {
						strhmsg = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					JSONObject json = new JSONObject(strhmsg);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String xmsg = xidedu.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
						    Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						    intent.putExtra("mode","prelogin");
						    startActivity(intent);
					      }
	    			}
					
					if(xmsg.toString().equals("Ok")){
						
						m_orders = new ArrayList<Feed>(1);
    					if(m_orders != null) m_orders.clear();
    					
						// A single object whose keys are sugang_order_N, sugang_order_N_date,
						// sugang_order_N_kind and sugang_order_N_memo, with N from 1 to 20.
						JSONObject jb = json.getJSONObject("rollbooksang");
						
						// Reads exactly 20 sessions. getString throws if any of these keys is
						// missing, which ends the load in the catch below and leaves the list
						// unchanged.
						for(int i=1;i<=20;i++){
							String hstatus = jb.getString("sugang_order_"+Integer.toString(i)+"_date");
							if(hstatus != null){
								// A date of "0000" skips the session, so only sessions with a date
								// appear, in session order.
								if(!hstatus.equals("0000")){
									if(hstatus.length()>3)
										hstatus = hstatus.substring(0, 2)+"월 "+hstatus.substring(2, 4)+"일";
									hstatus = Integer.toString(i)+getText(R.string.sangse_string1).toString()+" ( "+hstatus+" )";
									// hrno takes the value of sugang_order_N, hid the student id,
									// and dept and grade are empty, so no department line is
									// drawn.
									Feed f = new Feed(jb.getString("sugang_order_"+Integer.toString(i)),
											jb.getString("sugang_student_id"),hstatus,jb.getString("sugang_order_"+Integer.toString(i)+"_kind"),
											jb.getString("sugang_order_"+Integer.toString(i)+"_memo").replaceAll("'", "`"),"","");
									m_orders.add(f);
								}
							}
						}
						// No staging table is used here; rows keep the 1 to 20 loop order.
						m_adapter = new FeedAdapter(getApplicationContext(),R.layout.sub2item, m_orders );
	    				mylistview.setDividerHeight(1);
		    			mylistview.setAdapter( m_adapter );
		    			m_adapter.notifyDataSetChanged();
		    			
		    			mylistview.setSelection(listpos); 
					}
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}          
			}
		});
    }
    /**
     * Lists one session's students filtered by attendance category, where uid "0", "1" or "2"
     * picks the category. It uses the same sangsechkch endpoint and the same name-sorted staging
     * table as week mode.
     */
    public void listshowchkch(){  // chkch
    	if(get_internet()) return;
    	
    	// Any uid other than "0", "1" or "2" leaves the header unchanged, and the filter below
    	// then lets no record through.
    	if(uid.equals("0")){
    		maintext2.setText("> "+getText(R.string.sangse_string3).toString());
    	}
    	else if(uid.equals("1")){
    		maintext2.setText("> "+getText(R.string.sangse_string4).toString());
    	}
    	else if(uid.equals("2")){
    		maintext2.setText("> "+getText(R.string.sangse_string5).toString());
    	}
    	
    	String rurl = "";
    	int ort = gubun.indexOf("season_");
    	if(ort == -1)
    		rurl = "";
    	else
    		rurl = "season_";
    	
    	// The season prefix is chosen the same way as in listshowindi_stu.
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+rurl+"sangsechkch";
		RequestParams params = new RequestParams();
		String strhmsg="";
		JSONObject json_new = new JSONObject();
		try {
			json_new.put("dclass", classid);
			json_new.put("drno", roomno);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			strhmsg = shinc.sencrypt(json_new.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key",strhmsg);
				
		AsyncHttpClient client = new AsyncHttpClient();	
				
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
        
		client.post(url,params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
	    			dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				if(dlgProgress != null && dlgProgress.isShowing()) {
		    		dlgProgress.dismiss();
		        	removeDialog(DEFAULT_PROGRESS_BAR);
		    	}
				String strhmsg="";
				if (responseBody != null){
					try {
						strhmsg = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					JSONObject json = new JSONObject(strhmsg);
					JSONObject xidedu = json.getJSONObject("xidedu");
					String xmsg = xidedu.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
						    Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						    intent.putExtra("mode","prelogin");
						    startActivity(intent);
					      }
	    			}
					
					if(xmsg.toString().equals("Ok")){
						// The list is created here and again after the inserts; only the second
						// one is filled.
						m_orders = new ArrayList<Feed>(1);
						if(m_orders != null) m_orders.clear();
						
						// The same imsi_user staging table as week mode; it is dropped before use
						// for the same reason.
						SQLiteDatabase xiddbdong = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
						xiddbdong.execSQL("drop table if exists imsi_user");
						xiddbdong.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT);");
						xiddbdong.beginTransaction();
						JSONArray jb = json.getJSONArray("rollbookweek");
						JSONArray jb2 = json.getJSONArray("sugangUserInfoList");
						int cuntjb = jb.length();
						
						for(int i=0; i<cuntjb; i++){
							// Keeps a record only if its attendance kind matches the category. uid
							// "0" accepts 0, 1 and 11, uid "1" accepts 2 and 12, and uid "2"
							// accepts 13. For example, kind "12" passes for uid "1", while kind
							// "11" does not.
							if((uid.equals("0") && (jb.getJSONObject(i).getString("sugang_attend_kind").equals("0") || jb.getJSONObject(i).getString("sugang_attend_kind").equals("1")
									|| jb.getJSONObject(i).getString("sugang_attend_kind").equals("11"))) ||
									(uid.equals("1") && (jb.getJSONObject(i).getString("sugang_attend_kind").equals("2") || jb.getJSONObject(i).getString("sugang_attend_kind").equals("12"))) ||
									(uid.equals("2") && jb.getJSONObject(i).getString("sugang_attend_kind").equals("13"))){
								String deptchk="";
								String gradechk="";
								for(int j=0; j<jb2.length();j++){
									if(jb.getJSONObject(i).getString("sugang_student_id").equals(jb2.getJSONObject(j).getString("sugang_student_id"))){
										deptchk = jb2.getJSONObject(j).getString("sugang_department_name");
										gradechk = jb2.getJSONObject(j).getString("sugang_grade");
									}
								}
								xiddbdong.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade) values(?,?,?,?,?,?,?);",
										new Object[]{jb.getJSONObject(i).getString("sugang_week_info_num"),jb.getJSONObject(i).getString("sugang_student_id"),
										jb.getJSONObject(i).getString("sugang_student_name"),jb.getJSONObject(i).getString("sugang_attend_kind"),
										jb.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),deptchk,gradechk});
							}
						}
						
						m_orders = new ArrayList<Feed>(1);
						if(m_orders != null) m_orders.clear();
						
						// Sorted by name, as in week mode.
						Cursor cursorrl = xiddbdong.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,"
								+ "dept,grade from imsi_user order by sugang_student_name",null);  // name 을 기준으로 order by 
						cursorrl.moveToFirst();
						if(cursorrl.getCount() > 0){
							for(int i=0;i<cursorrl.getCount();i++){
								// Same "name (id)" label as week mode.
								String name2 = cursorrl.getString(2)+" ("+cursorrl.getString(1)+")";
			        			Feed f = new Feed(cursorrl.getString(0),cursorrl.getString(1),name2,cursorrl.getString(3),cursorrl.getString(4),cursorrl.getString(5),cursorrl.getString(6));
			        			m_orders.add(f);
			        			cursorrl.moveToNext();
							}
						}
						cursorrl.close();
						
						// The drop is part of the transaction, so the table never outlives the
						// load.
						xiddbdong.execSQL("drop table if exists imsi_user");
						xiddbdong.setTransactionSuccessful();
						xiddbdong.endTransaction();
						xiddbdong.close();
						
						// Rebinds the list and then restores the saved scroll row.
						m_adapter = new FeedAdapter( getApplicationContext(),R.layout.sub2item, m_orders );
	    				mylistview.setDividerHeight(1);
		    			mylistview.setAdapter( m_adapter );
		    			m_adapter.notifyDataSetChanged();
		    			
		    			mylistview.setSelection(listpos); 
					}
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}          
			}
		});
	}
    
    /**
     * Builds each list row from a Feed. The row layout depends on whether gubun is exactly "chkch"
     * and on viewgubun. Buttons are labelled, coloured and enabled from the Feed status and
     * Xidstory_main.studentgubun, and their click listeners capture the row's rno and student id.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        /**
         * The same list object that was passed to the adapter, so it is the m_orders of the load
         * that built this adapter.
         */
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                ArrayList<Feed> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A layout is chosen only when no recycled view is offered. This works because every
            // mode or view change builds a new adapter, which empties the ListView's recycled
            // views.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Only the exact value "chkch" uses the sangseitem2 layouts; season_chkch falls to
                // the else branch, so its rows use the statusbtn path below.
                if(gubun.equals("chkch"))
            		if(Xidstory_main.viewgubun.equals("text"))
                		v = vi.inflate(R.layout.sangseitem2, null);
            		else
            			v = vi.inflate(R.layout.sangseitem2image, null);
                else
                	if(Xidstory_main.viewgubun.equals("text"))
                		v = vi.inflate(R.layout.sangseitem, null);
            		else
            			v = vi.inflate(R.layout.sangseitemimage, null);
            }
            // The rno and id are copied into final locals so the click listeners created below can
            // use them after getView returns.
            final Feed f = items.get(position);
            final String hhrno;
            final String hhid;
            // A null Feed leaves the view as inflated or recycled, without binding any fields.
            if (f != null) {
            	hhrno = f.gethrno();
            	hhid = f.gethid();
                TextView suntext = (TextView) v.findViewById(R.id.suntext);
                TextView nametext = (TextView) v.findViewById(R.id.nametext);
                TextView statetext = (TextView) v.findViewById(R.id.statetext);
                
                final Button statusbtn1 = (Button) v.findViewById(R.id.statusbtn1);
                Button statusbtn2 = (Button) v.findViewById(R.id.statusbtn2);
                LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);
                
                ImageView asim = (ImageView) v.findViewById(R.id.asimage);
                
                // In image mode the photo URL is the imageurl string resource, then the student
                // id, then ".jpg". Any exception here is swallowed so the rest of the row still
                // binds.
                if(Xidstory_main.viewgubun.equals("image")){
                	try{
                		ImageView profileim = (ImageView) v.findViewById(R.id.profileimage);
                    	String urlim = getResources().getString(R.string.imageurl)+f.gethid()+".jpg";
                    	imageLoader.DisplayImage(urlim, profileim);
                	}
        			catch(Exception e){
        				
        			}
                }
                
                Button statusbtn = null;
                // In the chkch layouts statusbtn1 is hidden and statusbtn2 is labelled from the
                // status. NONE, 0, 1 and 11 get sub3_string19, 13 gets sub3_string18, and anything
                // else gets sub3_string17. Making the buttons non-focusable keeps row taps
                // reaching the list's item click listener.
                if(gubun.equals("chkch")){
	                statusbtn1.setFocusable(false);
	                statusbtn2.setFocusable(false);
	                
	                statusbtn1.setVisibility(View.GONE);
	                if(f.gethstatus().equals("NONE") || f.gethstatus().equals("0") || f.gethstatus().equals("1") || f.gethstatus().equals("11")){
	                	statusbtn2.setText(getText(R.string.sub3_string19).toString());
	                }
	                else if(f.gethstatus().equals("13")){
	                	statusbtn2.setText(getText(R.string.sub3_string18).toString());
	                }
	                else{
	                	statusbtn2.setText(getText(R.string.sub3_string17).toString());
	                }
            	}
                else{
                	// Layouts other than chkch carry a single statusbtn, handled at the end of
                	// this method.
                	statusbtn = (Button) v.findViewById(R.id.statusbtn);
    				statusbtn.setFocusable(false);
                }
                
				// A 1-based row number: position 0 shows "1".
				if (suntext != null) {
					suntext.setText(Integer.toString(position+1));                            
				}

				if (nametext != null) {
					nametext.setText(f.gethname());
					if(!f.getdept().equals("")){
						// Department and grade go on a new line in gray. The span starts at index
						// 1 to skip the newline and runs to the end. For dept "D" and grade "3"
						// the text is "\nD  3", which is 5 characters long, so the span covers
						// indices 1 to 5.
						SpannableStringBuilder sp = new SpannableStringBuilder("\n"+f.getdept()+"  "+f.getgrade());
						sp.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, ("\n"+f.getdept()+"  "+f.getgrade()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(sp);
					}
				}
				if (statetext != null) {
					// The memo line is hidden when the memo is "0", "1" or the literal text
					// "null", and shown for any other value; statetext gets the memo text in every
					// case.
					if(f.gethsayu().equals("0") || f.gethsayu().equals("1") || f.gethsayu().equals("null"))
						sayuline.setVisibility(View.GONE);
					else
						sayuline.setVisibility(View.VISIBLE);
					statetext.setText(getText(R.string.sangse_string6).toString()+" : "+f.gethsayu());
				}
				// Both icons are decoded for every bound row. Status "2" shows the auto_save icon,
				// "12" the passive_save icon, and any other status hides the image.
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
				Bitmap bitmap2=BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);
				if(f.gethstatus().equals("2")){
					asim.setVisibility(View.VISIBLE);
					asim.setImageBitmap(bitmap);
				}
				else if(f.gethstatus().equals("12")){
					asim.setVisibility(View.VISIBLE);
					asim.setImageBitmap(bitmap2);
				}
				else{
					asim.setVisibility(View.GONE);
				}
				
				// statusbtn1 is configured even in the chkch layout, where it was just hidden. Its
				// label is never set in this method, so the colour and the click branch depend on
				// the text it already has.
				if (statusbtn1 != null) {
					if(Xidstory_main.studentgubun == 1){
						statusbtn1.setEnabled(false);
					}else{
						statusbtn1.setEnabled(true);
					}
					
					// A label of sub3_string17 or sub3_string18 gets blue text on imagebtn115; any
					// other label gets white text on imagebtn15. statusbtn2 and statusbtn use the
					// same scheme.
					if(statusbtn1.getText().equals(getText(R.string.sub3_string17).toString())
							|| statusbtn1.getText().equals(getText(R.string.sub3_string18).toString())){
						statusbtn1.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
					}
					else{
						statusbtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn1.setTextColor(Color.parseColor("#ffffff"));
					}
					
					// Writes the status chosen by the label into roll_book_user2 for this rno and
					// id, with the current date and time. A sub3_string17 label gives 12,
					// sub3_string18 gives 13, and anything else gives 11. For 12 and 11 it posts
					// the change through sendmchk and shows a confirmation toast; 13 takes the
					// branch below.
					statusbtn1.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							String[] sclass=null;
            	            String[] stime=null;
              				SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
              		    	
              				// rdate and rtime are stored as Korean-locale text in the patterns
              				// yyyy년 MM월 dd일 and HH시 mm분, not as numbers.
              				SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
              		    	SimpleDateFormat sdf2 = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
              				long now = System.currentTimeMillis();
              				// A java.sql.Date built from the current milliseconds;
              				// SimpleDateFormat formats it like any java.util.Date.
              				java.util.Date dat = new Date(now);
              				String dsd = sdf.format(dat);
              				String dsd2 = sdf2.format(dat);
							String access;
							String st;
							String updatesql;
							if(statusbtn1.getText().equals(getText(R.string.sub3_string17).toString())){
								st = getText(R.string.sangse_string7).toString();
								updatesql = "update roll_book_user2 set rstatus=\"12\",rdate=\""+dsd+"\",rtime=\""+dsd2+"\" "+ "where rno=\""+hhrno+"\" and rid=\""+hhid+"\"";
								access="12";
							}
							else if(statusbtn1.getText().equals(getText(R.string.sub3_string18).toString())){
								st = getText(R.string.sub3_string18).toString();
								updatesql = "update roll_book_user2 set rstatus=\"13\",rdate=\""+dsd+"\",rtime=\""+dsd2+"\" "+ "where rno=\""+hhrno+"\" and rid=\""+hhid+"\"";
								access="13";
							}
							else{
								st = getText(R.string.sub3_string19).toString();
								updatesql = "update roll_book_user2 set rstatus=\"11\",rdate=\""+dsd+"\",rtime=\""+dsd2+"\" "+ "where rno=\""+hhrno+"\" and rid=\""+hhid+"\"";
								access="11";
							}
							// The local row is updated before the server post, so it holds the new
							// status even if the request later fails.
							xiddb.execSQL(updatesql);
							xiddb.close();
        		    		// Saved before sendmchk, whose reload restores it.
        		    		listpos = mylistview.getFirstVisiblePosition();
							// Status 13 needs extra handling: when several sessions are involved
							// it opens sangsesub instead of posting at once.
							if(!access.equals("13")){
								sendmchk(hhrno,hhid,access);
								sub1.editchk=1;
								toastshow(st+" "+getText(R.string.all_message5).toString());
							}
							else{
								// Builds the related class codes and time ranges, using the same
								// sdcode lookup as the item click listener.
								SQLiteDatabase xiddb2 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
								Cursor cursor2 = xiddb2.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
								cursor2.moveToFirst();
								if(cursor2.getCount()>0)
						        {
									Cursor cursor3 = xiddb2.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor2.getString(0)+"' order by sstarttime",null);
									cursor3.moveToFirst();
									if(cursor3.getCount()>0)
									{
										sclass = new String[cursor3.getCount()];
										stime = new String[cursor3.getCount()];
										for(int i=0;i<cursor3.getCount();i++){
											sclass[i] = cursor3.getString(0);
											String s1_stime= cursor3.getString(1).substring(0,2)+":"+ cursor3.getString(1).substring(2,4);
							    			String s1_endtime= cursor3.getString(2).substring(0,2)+":"+ cursor3.getString(2).substring(2,4);
							    			stime[i] = s1_stime + " ~ " + s1_endtime;
											cursor3.moveToNext();
										}
									}
								}
								// srno has more than one entry only in the chkch modes, after
								// getclasstime2 replaced it with the intent's "srno" array.
								if(srno.length > 1){
									listpos = mylistview.getFirstVisiblePosition();
									Log.e("여기출발", Integer.toString(listpos));
						        	Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
						        	intent2.putExtra("gubun",gubun);
						        	intent2.putExtra("uid",f.gethid());
						        	intent2.putExtra("rno",f.gethrno());
						        	intent2.putExtra("classname",classname);
						        	intent2.putExtra("sclass",sclass);
						        	intent2.putExtra("stime",stime);
		        		    		startActivity(intent2);
								}
								else{
									// With a single session the local row is written again and the
									// status is posted at once; sendmchk's success reloads the
									// list.
									xiddb2.execSQL("update roll_book_user2 set rstatus=\"11\",rdate=\""+dsd+"\",rtime=\""+dsd2+"\" "+ "where rno=\""+hhrno+"\" and rid=\""+hhid+"\"");
									listpos = mylistview.getFirstVisiblePosition();
									sendmchk(hhrno,hhid,"13");
									sub1.editchk=1;
									toastshow(getText(R.string.all_message8).toString());
								}
								xiddb2.close();
							}
						}
					});
				}
				// statusbtn2 is disabled for students. For everyone else its click always opens
				// sangsesub with the related classes, whatever the status is.
				if (statusbtn2 != null) {
					if(Xidstory_main.studentgubun == 1)
						statusbtn2.setEnabled(false);
					else
						statusbtn2.setEnabled(true);
					// The label was set above from the status, so this colour choice follows the
					// Feed status.
					if(statusbtn2.getText().equals(getText(R.string.sub3_string17).toString())
							|| statusbtn2.getText().equals(getText(R.string.sub3_string18).toString())){
						statusbtn2.setTextColor(Color.parseColor("#33a2c5"));
						statusbtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
					}
					else{
						statusbtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn2.setTextColor(Color.parseColor("#ffffff"));
					}
					// Saves the scroll row, builds the class group the same way as the item click
					// listener, and opens sangsesub for this student and rno.
					statusbtn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							listpos = mylistview.getFirstVisiblePosition();
							String[] sclass=null;
    						String[] stime = null;
							SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
							Cursor cursor2 = xiddb.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
							cursor2.moveToFirst();
							if(cursor2.getCount()>0)
					        {
								Cursor cursor3 = xiddb.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor2.getString(0)+"' order by sstarttime",null);
								cursor3.moveToFirst();
								if(cursor3.getCount()>0)
								{
									sclass = new String[cursor3.getCount()];
									stime = new String[cursor3.getCount()];
									for(int i=0;i<cursor3.getCount();i++){
										sclass[i] = cursor3.getString(0);
										String s1_stime= cursor3.getString(1).substring(0,2)+":"+ cursor3.getString(1).substring(2,4);
						    			String s1_endtime= cursor3.getString(2).substring(0,2)+":"+ cursor3.getString(2).substring(2,4);
						    			stime[i] = s1_stime + " ~ " + s1_endtime;
										cursor3.moveToNext();
									}
								}
							}
							listpos = mylistview.getFirstVisiblePosition();
				        	Log.e("여기출발", Integer.toString(listpos));
				        	Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
				        	intent2.putExtra("gubun",gubun);
				        	intent2.putExtra("uid",f.gethid());
				        	intent2.putExtra("rno",f.gethrno());
				        	intent2.putExtra("classname",classname);
				        	intent2.putExtra("sclass",sclass);
				        	intent2.putExtra("stime",stime);
		        		    startActivity(intent2);
		        		    xiddb.close();
						}
					});
        		}    
                
				// statusbtn exists only in the layouts used outside exact "chkch" mode. Its label
				// and colour come from the Feed status, and a click listener is attached only for
				// studentgubun 0 or 2.
				if (statusbtn != null) {
					if(Xidstory_main.studentgubun == 1)
						statusbtn.setEnabled(false);
					else
						statusbtn.setEnabled(true);
	                // NONE, 0, 1 and 11 use the white-on-imagebtn15 style. NONE is labelled
	                // sub3_string21 and the other three sub3_string19.
	                if(f.gethstatus().equals("NONE") || f.gethstatus().equals("0") || f.gethstatus().equals("1") || f.gethstatus().equals("11")){
	                	statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
	        			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	                	// Each branch re-enables the button, so a student (studentgubun 1) gets an
	                	// enabled button, but no listener is attached for them in this method.
	                	statusbtn.setEnabled(true);
	                	if(f.gethstatus().equals("NONE")){
	                		statusbtn.setText(getText(R.string.sub3_string21).toString());
	                	}
	                	else{
	                		statusbtn.setText(getText(R.string.sub3_string19).toString());
	                	}
	                	// Each listener below opens sangsesub with the related class codes and
	                	// times and adds edit "0"; the three differ only in the style and label
	                	// set beforehand.
	                	if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2)
	                	{
	        				statusbtn.setOnClickListener(new View.OnClickListener() {
	        					public void onClick(View v) {
	        						String[] sclass=null;
	                	            String[] stime=null;
	        						SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
	        						Cursor cursor2 = xiddb.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
	        						cursor2.moveToFirst();
	        						if(cursor2.getCount()>0)
	        				        {
	        							Cursor cursor3 = xiddb.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor2.getString(0)+"' order by sstarttime",null);
	        							cursor3.moveToFirst();
	        							if(cursor3.getCount()>0)
	        							{
	        								sclass = new String[cursor3.getCount()];
	        								stime = new String[cursor3.getCount()];
	        								for(int i=0;i<cursor3.getCount();i++){
	        									sclass[i] = cursor3.getString(0);
	        									String s1_stime= cursor3.getString(1).substring(0,2)+":"+ cursor3.getString(1).substring(2,4);
	                			    			String s1_endtime= cursor3.getString(2).substring(0,2)+":"+ cursor3.getString(2).substring(2,4);
	                			    			stime[i] = s1_stime + " ~ " + s1_endtime;
	        									cursor3.moveToNext();
	        								}
	        							}
	        						}
	        						listpos = mylistview.getFirstVisiblePosition();
	        			        	Log.e("여기출발", Integer.toString(listpos));
	        			        	Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
	        			        	intent2.putExtra("gubun",gubun);
	        			        	intent2.putExtra("uid",f.gethid());
	        			        	intent2.putExtra("rno",f.gethrno());
	        			        	intent2.putExtra("classname",classname);
	        			        	intent2.putExtra("sclass",sclass);
	        			        	intent2.putExtra("stime",stime);
	        			        	// The edit extra is added only on this statusbtn path;
	        			        	// statusbtn2 and the item click listener leave it out.
	        			        	intent2.putExtra("edit","0");
			                		startActivity(intent2);
	        			        	xiddb.close();
	        					}
	        				});
	                	}
	                }
	                else if(f.gethstatus().equals("13")){
	                	statusbtn.setEnabled(true);
	                	statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	        			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	        			statusbtn.setText(getText(R.string.sub3_string18).toString());
	        			if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2){
	        				statusbtn.setOnClickListener(new View.OnClickListener() {
	        					public void onClick(View v) {
	        						String[] sclass=null;
	                	            String[] stime=null;
	        						SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
	        						Cursor cursor2 = xiddb.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
	        						cursor2.moveToFirst();
	        						if(cursor2.getCount()>0)
	        				        {
	        							Cursor cursor3 = xiddb.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor2.getString(0)+"' order by sstarttime",null);
	        							cursor3.moveToFirst();
	        							if(cursor3.getCount()>0)
	        							{
	        								sclass = new String[cursor3.getCount()];
	        								stime = new String[cursor3.getCount()];
	        								for(int i=0;i<cursor3.getCount();i++){
	        									sclass[i] = cursor3.getString(0);
	        									String s1_stime= cursor3.getString(1).substring(0,2)+":"+ cursor3.getString(1).substring(2,4);
	                			    			String s1_endtime= cursor3.getString(2).substring(0,2)+":"+ cursor3.getString(2).substring(2,4);
	                			    			stime[i] = s1_stime + " ~ " + s1_endtime;
	        									cursor3.moveToNext();
	        								}
	        							}
	        						}
	        						listpos = mylistview.getFirstVisiblePosition();
	        			        	Log.e("여기출발", Integer.toString(listpos));
	        			        	Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
	        			        	intent2.putExtra("gubun",gubun);
	        			        	intent2.putExtra("uid",f.gethid());
	        			        	intent2.putExtra("rno",f.gethrno());
	        			        	intent2.putExtra("classname",classname);
	        			        	intent2.putExtra("sclass",sclass);
	        			        	intent2.putExtra("stime",stime);
	        			        	intent2.putExtra("edit","0");
			                		startActivity(intent2);
	        			        	xiddb.close();
	        					}
	        				});
	        			}
	                }
	                else{
	                	// Every other status, including 2 and 12, gets the blue style with the
	                	// sub3_string17 label.
	                	statusbtn.setEnabled(true);
	                	statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	        			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	        			statusbtn.setText(getText(R.string.sub3_string17).toString());
	        			if(Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2){
	        				statusbtn.setOnClickListener(new View.OnClickListener() {
	        					public void onClick(View v) {
	        						String[] sclass=null;
	                	            String[] stime=null;
	        						SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
	        						Cursor cursor2 = xiddb.rawQuery("select sdcode from roll_book_subject where scode='"+classid+"'",null);
	        						cursor2.moveToFirst();
	        						if(cursor2.getCount()>0)
	        				        {
	        							Cursor cursor3 = xiddb.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode='"+cursor2.getString(0)+"' order by sstarttime",null);
	        							cursor3.moveToFirst();
	        							if(cursor3.getCount()>0)
	        							{
	        								sclass = new String[cursor3.getCount()];
	        								stime = new String[cursor3.getCount()];
	        								for(int i=0;i<cursor3.getCount();i++){
	        									sclass[i] = cursor3.getString(0);
	        									String s1_stime= cursor3.getString(1).substring(0,2)+":"+ cursor3.getString(1).substring(2,4);
	                			    			String s1_endtime= cursor3.getString(2).substring(0,2)+":"+ cursor3.getString(2).substring(2,4);
	                			    			stime[i] = s1_stime + " ~ " + s1_endtime;
	        									cursor3.moveToNext();
	        								}
	        							}
	        						}
	        						listpos = mylistview.getFirstVisiblePosition();
	        			        	Log.e("여기출발", Integer.toString(listpos));
	        			        	Intent intent2 = new Intent(getApplicationContext(),sangsesub.class);
	        			        	intent2.putExtra("gubun",gubun);
	        			        	intent2.putExtra("uid",f.gethid());
	        			        	intent2.putExtra("rno",f.gethrno());
	        			        	intent2.putExtra("classname",classname);
	        			        	intent2.putExtra("sclass",sclass);
	        			        	intent2.putExtra("stime",stime);
	        			        	intent2.putExtra("edit","0");
			                		startActivity(intent2);
	        			        	xiddb.close();
	        					}
	        				});
	        			}
	                }
				}
            }
            
            return v;
        }
    }
    /**
     * One list row. The same fields are reused across modes, so hname may hold "name (id)" or a
     * session label, and dept and grade may be empty strings.
     */
    class Feed{
        /**
         * The session record number; sendmchk, the local update and sangsesub all receive it.
         */
        private String hrno;     // rno
        private String hid;  // id
		private String hname; // 이름 
        /**
         * The attendance kind code as text, such as 0, 1, 2, 11, 12 or 13, or NONE. getView bases
         * the button labels and icons on it.
         */
        private String hstatus; // 출석/결석/..
        /**
         * The memo text. getView hides the memo line for "0", "1" and "null".
         */
        private String hsayu;  // 사유 
        /**
         * An empty string here (and in grade) makes getView skip the gray department line.
         */
        private String dept;
        private String grade;
        public Feed(String hrno, String hid, String hname,String hstatus,String hsayu,String dept,String grade) {
        	this.hrno = hrno;
        	this.hid = hid;
        	this.hname = hname;
        	this.hstatus = hstatus;
        	this.hsayu = hsayu;
        	this.dept = dept;
        	this.grade = grade;
        }
        public String gethrno(){return hrno;}
        public String gethid(){return hid;}
        public String gethname(){return hname;}
        public String gethstatus(){return hstatus;}
        public String gethsayu(){return hsayu;}
        public String getdept(){return dept;}
        public String getgrade(){return grade;}
        public void sethrno(String hrno) { //rno 저장
        	this.hrno = hrno;
        }
        public void sethid(String hid) {
        	this.hid = hid;
        }
        public void sethname(String hname){
        	this.hname = hname;
        }
        public void sethstatus(String hstatus) {
        	this.hstatus = hstatus;
        }
        public void sethsayu(String hsayu) {
        	this.hsayu = hsayu;
        }
        public void setdept(String dept) {
        	this.dept = dept;
        }
        public void setgrade(String grade) {
        	this.grade = grade;
        }
    }
    /**
     * Posts one student's status for the sessions in srno and, on "Ok", reloads the current list.
     * The spinner shown here is dismissed by that reload's response handler, not by this request's
     * own handlers.
     */
    public void sendmchk(final String rno,String rid,String status){
    	if(get_internet()) return;
    	// Shows the managed progress dialog, which onCreateDialog builds on first use.
    	showDialog(DEFAULT_PROGRESS_BAR);
		int i;
		// With a single entry, the row's rno replaces srno[0] so the post targets that session.
		// With several entries srno is sent unchanged.
		if(srno.length == 1) srno[0] = rno;
		JSONArray jsonArray = new JSONArray();
		// The array keeps srno's order, starting with srno[0].
		jsonArray.put(srno[0]);
		for(i=1;i<srno.length;i++){
			jsonArray.put(srno[i]);
		}
		
		String rurl = "";
    	int ort = gubun.indexOf("season_");
    	if(ort == -1)
    		rurl = "";
    	else
    		rurl = "season_";
    	
    	// The season_ prefix follows the same rule as the chkch and student loaders.
    	String url2 = Xidstory_main.MainURL(getApplicationContext(),"")+rurl+"sendmchk2";
		RequestParams params2 = new RequestParams();
		String strhmsg2="";
		JSONObject json_new2 = new JSONObject();
		try {
			json_new2.put("drnoList", jsonArray); // 차수 N개 rno 
			json_new2.put("drid", rid);                   // id
			json_new2.put("dstatus", status);         //0,1,2,11,12,13 
			// The memo field is always "0" in this request.
			json_new2.put("dsayu", "0");
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			strhmsg2 = shinc.sencrypt(json_new2.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		params2.put("key",strhmsg2);
				
		AsyncHttpClient client2 = new AsyncHttpClient();	
				
		client2.setCookieStore(Xidstory_main.myCookieStoremain);
		client2.setTimeout(25000);
		
		// Fire-and-forget: the row label does not change until the reload after a successful
		// reply.
		client2.post(url2,params2, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// A failure shows the error toast and closes the screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				// An empty or undecodable body shows the error toast, and the JSON parse then
				// fails into the catch.
				String strhmsg="";
				if (responseBody != null){
					try {
						strhmsg = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					JSONObject json = new JSONObject(strhmsg);
					JSONObject xidedu2 = json.getJSONObject("xidedu");
					String xmsg2 = xidedu2.getString("xmsg");
					// Unlike the list loaders, "NoLogin" here only shows a toast, limited by the
					// same shared 10000 ms window; it does not open the login screen.
					if(xmsg2.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
	    					toastshow(getText(R.string.all_message4).toString());
	    				  }
	    			}
					// A successful post triggers the same gubun dispatch as the mode toggle, and
					// that reload restores listpos.
					if(xmsg2.toString().equals("Ok")){
						Log.e("갯수확인:","갯수");
						
						if(gubun.equals("week") || gubun.equals("season_week")){
							listshowweek();
						}
						else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun == 1)
								listshowindi_stu();
							else
								listshowindi();
						}
						else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
							listshowchkch();
						}
						else if(gubun.equals("indistu")){
							listshowindi();
						}
					}
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}          
			}
		});
    }
    /**
     * Fetches session numbers, dates and times for every class in sclasslist, stores them in the
     * rnolist, rdatelist, rstimelist and retimelist tables, and then starts the list load for the
     * current gubun. onResume calls it for every user except students.
     */
    public void getclasstime2(){
		if(get_internet()) return;
		
		String url3 = Xidstory_main.MainURL(getApplicationContext(),"")+"classtime2";
		RequestParams params3 = new RequestParams();
		String strhmsg3="";
		JSONObject json_new3 = new JSONObject();
		try {
			// Class codes are joined with commas, so sclasslist {"A","B"} is sent as "A,B". It
			// reads sclasslist[0] first, so the array must not be empty.
			String clastlist = sclasslist[0];
			for(int i=1;i<sclasslist.length;i++){
				clastlist = clastlist+","+sclasslist[i];
			}
			Log.e("clastime2",clastlist);
			// Only dclass is sent; the time data does not depend on the session or the student.
			json_new3.put("dclass", clastlist);
			
		} catch (JSONException e3) {
			e3.printStackTrace();
		}
		try {
			strhmsg3 = shinc.sencrypt(json_new3.toString());
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		}
		params3.put("key",strhmsg3);
				
		AsyncHttpClient client3 = new AsyncHttpClient();	
				
		client3.setCookieStore(Xidstory_main.myCookieStoremain);
		client3.setTimeout(25000);
		
		// The reply holds one JSON array per class code under rollbooksang.
		client3.post(url3,params3, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				// A failure closes the screen, so the list is never loaded.
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { 
				String strhmsg3="";
				if (responseBody != null){
					try {
						strhmsg3 = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(strhmsg3.equals("")) toastshow(getText(R.string.all_message1).toString());
				
				try{
					
					JSONObject json = new JSONObject(strhmsg3);
					JSONObject xidedu3 = json.getJSONObject("xidedu");
					String xmsg3 = xidedu3.getString("xmsg");
					
					if(xmsg3.toString().equals("NoLogin")){
	    				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
	    					Xidstory_main.logouttime = System.currentTimeMillis();
						    Intent intent=new Intent(getApplicationContext(),loginActivity.class);
						    intent.putExtra("mode","prelogin");
						    startActivity(intent);
					      }
				    }
			
					if(xmsg3.toString().equals("Ok")){
						
						// getJSONArray throws if any requested class code is missing from the
						// reply, which ends everything, including the list load, in the catch
						// below.
						JSONObject jb = json.getJSONObject("rollbooksang");
						// These 20-wide arrays are allocated first, but each row is replaced below
						// by an array sized to that class's session count.
						rnolist = new String[sclasslist.length][20];
						rdatelist = new String[sclasslist.length][20];
						rstimelist = new String[sclasslist.length][20];
						retimelist = new String[sclasslist.length][20];
						
						// Tables are filled in sclasslist order, so row i always belongs to
						// sclasslist[i].
						for(int i=0;i<sclasslist.length;i++){
							JSONArray jArray = jb.getJSONArray(sclasslist[i]);
							String[] rnochk = new String[jArray.length()];
							String[] rdatechk = new String[jArray.length()];
							String[] rstimechk = new String[jArray.length()];
							String[] retimechk = new String[jArray.length()];
							for(int j=0; j<jArray.length(); j++){
								Log.e("sugang_week_info_num",jArray.getJSONObject(j).getString("sugang_week_info_num"));
								Log.e("sugang_week_info_num",jArray.getJSONObject(j).getString("sugang_order"));
								// Entries are placed by session number, not by array position:
								// sugang_order "3" goes to index 2. Session numbers must run from
								// 1 to the array length, because a larger value overflows the row.
								rnochk[Integer.parseInt(jArray.getJSONObject(j).getString("sugang_order"))-1] = jArray.getJSONObject(j).getString("sugang_week_info_num");  // 주차별 rno 생성
								// rdate is normalised by Xidstory_main.maindatechk before it is
								// stored.
								String rdate8 = Xidstory_main.maindatechk(jArray.getJSONObject(j).getString("rdate"));
								rdatechk[Integer.parseInt(jArray.getJSONObject(j).getString("sugang_order"))-1] = rdate8;             // 주차별 등록일 생성
								rstimechk[Integer.parseInt(jArray.getJSONObject(j).getString("sugang_order"))-1] = jArray.getJSONObject(j).getString("rstime");    // 주차별 시작 시간 생성
								retimechk[Integer.parseInt(jArray.getJSONObject(j).getString("sugang_order"))-1] = jArray.getJSONObject(j).getString("retime");    // 주차별 끝나는 시간 생성
							}
							// These are the filled rows; unused slots stay null.
							rnolist[i] = rnochk;
							rdatelist[i] = rdatechk;
							rstimelist[i] = rstimechk;
							retimelist[i] = retimechk;
						}
						
						// The dispatch here is the one that first loads the list for non-student
						// users.
						Bundle extras = getIntent().getExtras();
						if(gubun.equals("week") || gubun.equals("season_week")){
							listshowweek();
						}
						else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun == 1)
								listshowindi_stu();
							else
								listshowindi();
						}
						else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
							// In the chkch modes srno is replaced by the intent's "srno" array,
							// which must be present; sendmchk reads it and the 13 path uses its
							// length.
							srno = extras.getStringArray("srno");
							listshowchkch();
						}
						else if(gubun.equals("indistu")){
							listshowindi();
						}
					}
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}          
			}
		});
	}
    /**
     * Legacy managed dialogs: showDialog calls this once per id and caches the dialog until
     * removeDialog drops it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch(id) {
	    	case DEFAULT_PROGRESS_BAR:
	    		dlgProgress = new ProgressDialog(this);
	    		dlgProgress.setMessage("잠시만 기다려 주세요...");
	    		dlgProgress.setIndeterminate(true);
	    		dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		// Cancelable, so the user can dismiss the spinner with back; the request itself
	    		// keeps running.
	    		dlgProgress.setCancelable(true);
	    		return dlgProgress;
    	}

    	// Any other id falls back to the Activity default.
    	return super.onCreateDialog(id);
    } 
    /**
     * Returns true when the device has no connection, the opposite of what the name suggests, and
     * callers stop when it returns true. It checks network type 0 (mobile) and type 1 (Wi-Fi) and
     * treats either one CONNECTED as online.
     */
    public boolean get_internet(){
		boolean resultboo = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);    
			
			// When the mobile entry or its state is null, only Wi-Fi decides. For example, a
			// device without mobile radio on a connected Wi-Fi returns false and the request
			// proceeds.
			if(cm.getNetworkInfo(0) == null || cm.getNetworkInfo(0).getState() == null){
				// Offline in this branch means Wi-Fi is not connected; the toast tells the user
				// before the caller gives up.
				if(cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED){
					resultboo = false;
				}
				else{
					resultboo = true;
					toastshow(getText(R.string.chmsg_str4).toString());
				}
			}
			else{
				// Offline only when neither mobile nor Wi-Fi is CONNECTED; either one alone is
				// enough to proceed.
				NetworkInfo.State mobile = cm.getNetworkInfo(0).getState();  //핸드폰 통신망 상태 얻기  
				if (mobile != NetworkInfo.State.CONNECTED &&
					cm.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED)
				{
					resultboo = true;
					toastshow(getText(R.string.chmsg_str4).toString());
				}
				else{
					resultboo = false;
				}
			}
		} catch (Exception e) {
		        // Any exception during the check, such as a null Wi-Fi entry, counts as online, so
		        // the request is still attempted.
		        resultboo = false;
		}
		
		// true means offline, so the caller returns without sending a request.
		return resultboo;
	}
	/**
	 * Returning false leaves every touch event unconsumed, so the touched view handles it
	 * normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
