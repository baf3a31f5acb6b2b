/*
 * Shows the user's counselling requests between two chosen dates. The requests are fetched from a
 * server and cached in the local SQLite database xid_menu. onResume loads the user id from table
 * xid_log2, then getsangdamdate posts that id and the yyyyMMdd range held in datestr1 and
 * datestr2; from the reply it rebuilds sangdamstulist and seven code tables, then calls listshow.
 * listshow reads sangdamstulist into Feed objects and binds them through FeedAdapter, or binds one
 * placeholder row through NoFeedAdapter when the table is empty. The date buttons change the range
 * through SangdamDate results, and most view and list state lives in static fields shared by these
 * methods.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTouch is the only part of OnTouchListener this class supplies, and it never consumes an event.
 */
public class SangdamStuMain extends Activity implements View.OnTouchListener {
	static TextView mtext;
	static String lastpos,hpos,dpos;
	/**
	 * Query range bounds as yyyyMMdd strings, sent as START_SINCHEONG_ILJA and END_SINCHEONG_ILJA.
	 * onCreate sets both to today, and the date listeners or onActivityResult replace them.
	 */
	static String datestr1="",datestr2="";
	static Button t1button,t2button,t3button;
	/**
	 * One Calendar shared by both date listeners, so it holds whichever date was picked last
	 * through either of them.
	 */
	Calendar calDateTime = Calendar.getInstance();
	static ListView mylistview;
	/**
	 * Single toast kept across calls by toastshow.
	 */
	static Toast t;
	static Button backbutton,homebutton;
	/**
	 * Assigned only at the end of onCreate. getsangdamdate and its response handler call sencrypt
	 * and sdecrypt on it, so they must not run before onCreate finishes.
	 */
	kisa shinc;
	/**
	 * First visible list position, saved when an item is tapped and reset to 0 in onCreate.
	 */
	static int gpos;
	String glnum,Lurl="list";
	static String gubun="";
	static LinearLayout titlebar;
	/**
	 * After listshow, only one of these two adapters is bound. m_adapter is null while the
	 * placeholder is shown, and itemClickListener checks that before reading a row.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * m_orders holds the real rows; m_ordersno holds the single placeholder Feed used when the
	 * table is empty.
	 */
	static ArrayList<Feed> m_orders,m_ordersno;
	ArrayList<String> arraylist;
	Spinner sp;
    static int spos;
	
    /**
     * Reuses one Toast. The first call creates it with this activity as context, and later calls
     * only replace its text, so repeated messages update the same toast rather than building a new
     * one each time.
     */
    public void toastshow(String message) {  
        if (t == null) {
            t = Toast.makeText(SangdamStuMain.this, message,
	            Toast.LENGTH_SHORT);
        } else {
            t.setText(message);
        }
        t.show();
    }
	
	/**
	 * Turns a picked date into two strings: an unpadded year-month-day label for t1button and a
	 * zero-padded yyyyMMdd value for datestr1. DatePicker months are 0-based, hence monthOfYear+1
	 * throughout.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener1 =
            new DatePickerDialog.OnDateSetListener() {
 
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calDateTime.set(Calendar.YEAR, year);
                    calDateTime.set(Calendar.MONTH, monthOfYear);
                    calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String tempstr="", tempstr1="";
                    // Label form with no leading zeros; monthOfYear 2 and dayOfMonth 5 show as
                    // month 3 and day 5.
                    tempstr=tempstr+Integer.toString(year)+"- "+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                    tempstr1=tempstr1+Integer.toString(year);
                    // Pads the month to two digits: monthOfYear 2 becomes "03", while monthOfYear
                    // 10 becomes "11" unchanged.
                    if ((monthOfYear+1)<10)
                    {
                    	tempstr1=tempstr1+"0"+Integer.toString(monthOfYear+1);
                    }
                    else
                    {
                    	tempstr1=tempstr1+Integer.toString(monthOfYear+1);
                    }
                    // Pads the day: 5 becomes "05". Together with the month padding, a four-digit
                    // year always gives an eight-character query value, such as the suffix "0305"
                    // for the example above.
                    if ((dayOfMonth)<10)
                    {
                    	tempstr1=tempstr1+"0"+Integer.toString(dayOfMonth);
                    }
                    else
                    {
                    	tempstr1=tempstr1+Integer.toString(dayOfMonth);
                    }
                    
                    // Only datestr1 and the label change; the list is not refetched until
                    // getsangdamdate runs again.
                    datestr1=tempstr1;
                    t1button.setText(tempstr);
                }};   
                
     /**
      * Same conversion as dateSetListener1, but it writes the end of the range to datestr2 and
      * t2button.
      */
     DatePickerDialog.OnDateSetListener dateSetListener2 =
                     new DatePickerDialog.OnDateSetListener() {
          
                         @Override
                         public void onDateSet(DatePicker view, int year, int monthOfYear,
                                               int dayOfMonth) {
                             calDateTime.set(Calendar.YEAR, year);
                             calDateTime.set(Calendar.MONTH, monthOfYear);
                             calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                             String tempstr="", tempstr1="";
                             tempstr=tempstr+Integer.toString(year)+"- "+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
                             tempstr1=tempstr1+Integer.toString(year);
                             if ((monthOfYear+1)<10)
                             {
                             	tempstr1=tempstr1+"0"+Integer.toString(monthOfYear+1);
                             }
                             else
                             {
                             	tempstr1=tempstr1+Integer.toString(monthOfYear+1);
                             }
                             
                             if ((dayOfMonth)<10)
                             {
                             	tempstr1=tempstr1+"0"+Integer.toString(dayOfMonth);
                             }
                            else
                             {
                             	tempstr1=tempstr1+Integer.toString(dayOfMonth);
                             }
                             
                             datestr2=tempstr1;
                             t2button.setText(tempstr);
                         }
                     
		};  
		
		/**
		 * Opens SangdamStuSub2 for the tapped request, passing its SINCHEONG_NO as the only extra.
		 */
		private AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
				// m_adapter is null while the placeholder row is shown, so tapping that row does
				// nothing.
				if (m_adapter == null) {
	       			return;		
	       		}
					// Remembers the scroll position before leaving this screen.
					gpos=mylistview.getFirstVisiblePosition();
					Feed feed = m_adapter.getItem(position);
					
					Intent intent1 = new Intent(getApplicationContext(), SangdamStuSub2.class);
					intent1.putExtra("SINCHEONG_NO",feed.getSINCHEONG_NO());
					startActivity(intent1);
				}
		};
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sangdamtabstu);
		lastpos="0";
		hpos="0";
		dpos="0";
		mtext=(TextView) findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		// Starts empty so m_orders is never null before listshow fills it.
		m_orders = new ArrayList<Feed>(1);
		titlebar=(LinearLayout) findViewById(R.id.titlebar);
		backbutton=(Button) findViewById(R.id.backbutton);
		homebutton=(Button) findViewById(R.id.homebutton);
		
		
    	backbutton.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v) {
	        	finish();
		    }
	    });
	    
    	// homebutton starts SangdamStuCreate; this activity stays beneath it and runs onResume,
    	// and so refetches, when the user comes back.
    	homebutton.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v) {
		    	Intent intent1 = new Intent(getApplicationContext(), SangdamStuCreate.class);
				startActivity(intent1);
		    }
	    });
	    
    	t1button=(Button) findViewById(R.id.t1button);
    	t2button=(Button) findViewById(R.id.t2button);
    	t3button=(Button) findViewById(R.id.t3button);
    	
    	// Both date buttons open SangdamDate in ymd mode with request code 0. The returncd extra,
    	// "1" or "2", is what onActivityResult uses to tell the start of the range from the end.
    	t1button.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v) {
		    	Intent iintent = new Intent(getApplicationContext(), SangdamDate.class);
		    	iintent.putExtra("gubun","ymd");
		    	iintent.putExtra("returncd","1");
				startActivityForResult(iintent, 0);
				
		    }
	    });
    	 
    	 
    	t2button.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v) {
		    	Intent iintent = new Intent(getApplicationContext(), SangdamDate.class);
		    	iintent.putExtra("gubun","ymd");
		    	iintent.putExtra("returncd","2");
				startActivityForResult(iintent, 0);
		    }
	    });
    	 
    	
    	// Refetches the list for the current datestr1 to datestr2 range without leaving the
    	// screen.
    	t3button.setOnClickListener(new View.OnClickListener(){ 
		    public void onClick(View v) {
		    	getsangdamdate();
		    }
	    });
    	 
    	 
    	 // Defaults both ends of the range to today. sdf gives the query form and sdf1 the label
    	 // form, and both format the same instant now, so they cannot disagree across midnight.
    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
         SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
         long now = System.currentTimeMillis();
         Date date1 = new Date(now);
         String makedate = sdf.format(date1);
         String sdf2=sdf1.format(date1);
         t1button.setText(sdf2);
         t2button.setText(sdf2);
         datestr1=makedate;
         datestr2=makedate;
    	 
         // Opens or creates the app-wide database xid_menu. Each method here opens its own handle
         // on it rather than sharing one.
         SQLiteDatabase db = openOrCreateDatabase(
                 "xid_menu", // 데이이터 베이스
                                                // 이름
                 Context.MODE_PRIVATE, // 모드
                 null); // factory
      
         // Dropping the table first clears rows from any earlier visit. listshow at the end of
         // onCreate then finds an empty table and shows the placeholder until the server reply
         // arrives.
         db.execSQL("drop table if exists sangdamstulist");

  		// This schema has no DAMDANGJA_NM column; the success handler in getsangdamdate drops the
  		// table and recreates it with that column before inserting.
  		String sqlstr="CREATE TABLE if not exists sangdamstulist(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
					" SINCHEONG_DAPBYEON TEXT" +		//회신
					",SANGDAMBUSEO_CD TEXT" +	//상담부서
					",SINCHEONG_NO TEXT" +	//신청번호
					",SANGDAMSIGAN_TO TEXT" +	//상담시간_TO
					",SINCHEONGJA TEXT" +	//신청자
					",SANGDAMDONGGI_CD TEXT" +	//상담동기
					",SANGDAMSIGAN_FROM TEXT" +	//상담시간_FROM
					",SANGDAMYUHYEONG_CD TEXT" +	//상담유형
					",EOPMU_GB TEXT" +	//업무구분
					",SINCHEONG_NAEYONG TEXT" +	//신청내용
					",SANGDAMJONGRYU_CD TEXT" +	//상담종류
					",SANGDAM_ILSI TEXT" +	//상담일시
					",SINCHEONG_ILJA TEXT" +	//신청일자
					",SINCHEONGSANGTAE_CD TEXT" +	//처리상태
					",TEAM_CD TEXT" +	//상담팀
					",SINCHEONG_JEMOK TEXT" +	//신청제목
					",DAMDANGJA TEXT" +	//담당자
					",SANGDAM_ILJA TEXT" +	//상담일자
					",CHEORIGUBUN_CD TEXT" +	//처리구분
					",SINCHEONG_SIGAN TEXT" +	//신청시간
					",SANGDAMGUBUN_CD TEXT" +	//상담구분
					",SANGDAMJUJE_CD TEXT" +		//상담주제
		     ")";
		
  		db.execSQL(sqlstr);
  		
  		 db.close();
  	
  		// The spinner is filled with two fixed choices.
  		arraylist=new ArrayList<String>();
  		arraylist.add("일반상담");
  		arraylist.add("멘토상담");
  		ArrayAdapter<String>	aa1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,  arraylist);
  		aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  		sp=(Spinner) findViewById(R.id.u2);
  		sp.setPrompt("선택");
  		sp.setAdapter(aa1);
         // Shows the placeholder row, since the table was just recreated empty.
         listshow(glnum);
         
         // shinc is set only here, after the first listshow. onResume always follows onCreate, so
         // the fetch it starts finds shinc assigned.
         shinc= new kisa();
         gpos=0;
         
	}
	
    /**
     * Receives the SangdamDate result. The datestr1 extra is the value sent to the server and the
     * datestr2 extra is the button label. onResume runs right after this when the activity comes
     * back, so the new range is fetched without pressing t3button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the range as it was.
        if(resultCode == RESULT_OK) {
                String returncd=data.getExtras().getString("returncd");
                String returnstr=data.getExtras().getString("datestr1");
                String returnstr2=data.getExtras().getString("datestr2");
                // A returncd other than "1" or "2" changes nothing.
                if (returncd.equals("1"))
                {
                	datestr1=returnstr;
                	t1button.setText(returnstr2);
                }
                else if(returncd.equals("2"))
                {
                	datestr2=returnstr;
                	t2button.setText(returnstr2);
                }
                
        }
}		
		
	
	@Override
	public void onResume() {
	
		SQLiteDatabase db = openOrCreateDatabase(
	                "xid_menu", // 데이이터 베이스
	                                               // 이름
	                Context.MODE_PRIVATE, // 모드
	                null); // factory
	         // Copies the first row of xid_log2 into Xidstory_main's static fields, so
	         // getsangdamdate sends the id stored there. With no row, the earlier values of those
	         // fields remain.
	         Cursor cursor1 = db.rawQuery(
	       			"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
	       	cursor1.moveToFirst();
	       	if (cursor1.getCount() > 0) {
	       	
	       		Xidstory_main.xidid =cursor1.getString(0);
	       		Xidstory_main.xidpass = cursor1.getString(1);
	       		Xidstory_main.xidname = cursor1.getString(2);
	       		Xidstory_main.did = cursor1.getString(3);
	       	
	       	}
	       	cursor1.close();
	       	db.close();
		
		mtext.setText("상담");
		
		// Refetches on every resume: the first one after onCreate, and each return from another
		// activity started here.
		getsangdamdate();
		super.onResume();
	}	
	
	
	/**
	 * Posts the user id and date range to the sangdamurl resource followed by a fixed procedure
	 * path. The reply arrives asynchronously, rebuilds the cached tables and redraws the list.
	 */
	public void getsangdamdate()
	{
		String SangdamUrl = getResources().getString(R.string.sangdamurl);
		String Surl=SangdamUrl+"en_p_hannam_sangdam_stu_my_sangdam";
		JSONObject json = new JSONObject();
    	String encData = "";
    // A JSONException here is only logged, so the request still goes out with whichever keys were
    // set.
    try {
    	json.put("SINCHEONGJA",Xidstory_main.xidid);json.put("START_SINCHEONG_ILJA",datestr1);json.put("END_SINCHEONG_ILJA",datestr2);
	} catch (JSONException e) {
		Log.e("error23", e.getMessage());
	}
    try {
		// The JSON text passes through shinc.sencrypt and is sent as the single form field en_key.
		// On UnsupportedEncodingException, encData stays empty and en_key is posted empty.
		encData = shinc.sencrypt(json.toString());
	} catch (UnsupportedEncodingException e1) {
		Log.e("error24", e1.getMessage());
	}
    RequestParams params = new RequestParams();
    
    params.put("en_key", encData);
    AsyncHttpClient client = new AsyncHttpClient();
    // loopj delivers these callbacks to the looper of the thread that made the request, here the
    // main thread. That is why the handlers below can show toasts, touch views and call finish.
    client.post(Surl, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
			String jsondata="";
			// With a null body, jsondata stays empty; otherwise it holds the sdecrypt result of
			// the body read as a String.
			if (arg2 != null) 
			try {
				jsondata=shinc.sdecrypt(new String(arg2));
			} catch (UnsupportedEncodingException e1) {
				Log.e("error26", e1.getMessage());
			}
			// Parsing still runs after this toast. Empty text is not valid JSON, so the
			// constructor below throws, the catch only logs, and nothing is rebuilt.
			if (jsondata.equals("")) {// 데이터가져오기실패
				toastshow(getText(R.string.all_message1).toString());
			}
			Log.e("!!!sangdam",jsondata);
			try {
				JSONObject json = new JSONObject(jsondata);
				String xmsg = json.getJSONObject("base").getString("xmsg").toString();
				// Only a base.xmsg of exactly "Ok" rebuilds the cache; any other message leaves
				// the tables and the list as they were.
				if (xmsg.equals("Ok")) {
					 SQLiteDatabase db = openOrCreateDatabase(
			                    "xid_menu", // 데이이터 베이스
			                                                   // 이름
			                    Context.MODE_PRIVATE, // 모드
			                    null); // factory
			         // Each table is dropped and recreated before inserting, so the cache holds
			         // only the rows of this reply rather than adding to earlier ones.
			         db.execSQL("drop table if exists sangdamstulist");

		  			// Unlike the table made in onCreate, this one includes DAMDANGJA_NM, which
		  			// becomes column 23 when sun is counted as 0.
		  			String sqlstr="CREATE TABLE if not exists sangdamstulist(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				  						" SINCHEONG_DAPBYEON TEXT" +		//회신
			  							",SANGDAMBUSEO_CD TEXT" +	//상담부서
			  							",SINCHEONG_NO TEXT" +	//신청번호
			  							",SANGDAMSIGAN_TO TEXT" +	//상담시간_TO
			  							",SINCHEONGJA TEXT" +	//신청자
			  							",SANGDAMDONGGI_CD TEXT" +	//상담동기
			  							",SANGDAMSIGAN_FROM TEXT" +	//상담시간_FROM
			  							",SANGDAMYUHYEONG_CD TEXT" +	//상담유형
			  							",EOPMU_GB TEXT" +	//업무구분
			  							",SINCHEONG_NAEYONG TEXT" +	//신청내용
			  							",SANGDAMJONGRYU_CD TEXT" +	//상담종류
			  							",SANGDAM_ILSI TEXT" +	//상담일시
			  							",SINCHEONG_ILJA TEXT" +	//신청일자
			  							",SINCHEONGSANGTAE_CD TEXT" +	//처리상태
			  							",TEAM_CD TEXT" +	//상담팀
			  							",SINCHEONG_JEMOK TEXT" +	//신청제목
			  							",DAMDANGJA TEXT" +	//담당자
			  							",SANGDAM_ILJA TEXT" +	//상담일자
			  							",CHEORIGUBUN_CD TEXT" +	//처리구분
			  							",SINCHEONG_SIGAN TEXT" +	//신청시간
			  							",SANGDAMGUBUN_CD TEXT" +	//상담구분
			  							",SANGDAMJUJE_CD TEXT"+		//상담주제
			  							",DAMDANGJA_NM TEXT"+		//상담담당자
					     ")";
				
			  		db.execSQL(sqlstr);

			  		// Status code table; FeedAdapter looks up COMMON_NAME here by each row's
			  		// SINCHEONGSANGTAE_CD.
			  		db.execSQL("drop table if exists SINCHEONGSANGTAE_CODEList");
		  			sqlstr="CREATE TABLE if not exists SINCHEONGSANGTAE_CODEList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"COMMON_CD TEXT" +
							",SAYONG_YN TEXT" +
							",CODE_CD TEXT" +
							",COMMON_NAME TEXT"+
			     ")";
		
			  		db.execSQL(sqlstr);


			  		// The tables from here to MENTOList are written by this handler but not read
			  		// anywhere in this class.
			  		db.execSQL("drop table if exists SANGDAMKINDList");
		  			sqlstr="CREATE TABLE if not exists SANGDAMKINDList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"LABEL TEXT" +
							",SANGDAMYUHYEONG_CD TEXT" +
							",SANGDAMBUSEO_CD TEXT" +
							",SAYONG_YN TEXT"+
							",SANGDAMGUBUN_CD TEXT"+
			     ")";
		
			  		db.execSQL(sqlstr);

			  		db.execSQL("drop table if exists SANGDAMGUBUNDONGGIList");
		  			sqlstr="CREATE TABLE if not exists SANGDAMGUBUNDONGGIList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"LABEL TEXT" +
							",SANGDAMBUSEO_CD TEXT" +
							",SAYONG_YN TEXT" +
							",SANGDAMDONGGI_CD TEXT"+
							",SANGDAMGUBUN_CD TEXT"+
			     ")";
		
			  		db.execSQL(sqlstr);

			  		db.execSQL("drop table if exists SANGDAMMOKJEOKList");
		  			sqlstr="CREATE TABLE if not exists SANGDAMMOKJEOKList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"SANGDAMBUSEO_CD TEXT" +
							",SANGDAMJUJE_NM TEXT" +
							",SANGDAMGUBUN_CD TEXT" +
							",SANGDAMJUJE_CD TEXT"+
			     ")";
		
			  		db.execSQL(sqlstr);
			  		
			  		db.execSQL("drop table if exists SANGDAMCODEList");
		  			sqlstr="CREATE TABLE if not exists SANGDAMCODEList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"COMMON_NAME TEXT" +
							",GROUP_CD TEXT" +
							",EOPMU_GB TEXT" +
							",COMMON_CD TEXT"+
							",SAYONG_YN TEXT"+
							",CODE_CD TEXT" +
			     ")";
		
			  		db.execSQL(sqlstr);
			  		
			  		db.execSQL("drop table if exists SANGDAMBUSEOList");
		  			sqlstr="CREATE TABLE if not exists SANGDAMBUSEOList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"SANGDAMBUSEO_CD TEXT" +
							",SIMRI_YN TEXT" +
							",EOPMU_GB TEXT" +
							",SANGDAMBUSEO_NM TEXT"+
							",TEAM_CD TEXT"+
			     ")";
		
			  		db.execSQL(sqlstr);

			  		db.execSQL("drop table if exists MENTOList");
		  			sqlstr="CREATE TABLE if not exists MENTOList(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
	  						"NAME TEXT" +
							",SABEON TEXT" +
							
			     ")";
		
			  		db.execSQL(sqlstr);
			         
					JSONObject json1 = null;
					
		            // All eight arrays must be present under result. getJSONArray, or getString on
		            // a missing key, throws JSONException. That ends the handler at that point:
		            // tables filled so far keep their rows and listshow is not called.
		            json1 = json.getJSONObject("result");
		            
		            
		            JSONArray plist=json1.getJSONArray("p_SangDam_SinCheongList");
		            int plsize=plist.length();
				
		            String xinsertstr="";
		            // Bound ? parameters let values that contain quotes be stored as they are. The
		            // 23 placeholders match the 23 listed columns in order.
		            for (int z = 0; z < plsize; z++) {
		            	
		            	xinsertstr="insert into sangdamstulist(SINCHEONG_DAPBYEON," +
		            					"SANGDAMBUSEO_CD," +
		            					"SINCHEONG_NO," +
		            					"SANGDAMSIGAN_TO," +
		            					"SINCHEONGJA," +
		            					"SANGDAMDONGGI_CD," +
		            					"SANGDAMSIGAN_FROM," +
		            					"SANGDAMYUHYEONG_CD," +
		            					"EOPMU_GB," +
		            					"SINCHEONG_NAEYONG," +
		            					"SANGDAMJONGRYU_CD," +
		            					"SANGDAM_ILSI," +
		            					"SINCHEONG_ILJA," +
		            					"SINCHEONGSANGTAE_CD," +
		            					"TEAM_CD," +
		            					"SINCHEONG_JEMOK," +
		            					"DAMDANGJA," +
		            					"SANGDAM_ILJA," +
		            					"CHEORIGUBUN_CD," +
		            					"SINCHEONG_SIGAN," +
		            					"SANGDAMGUBUN_CD," +
		            					"SANGDAMJUJE_CD," +
		            					"DAMDANGJA_NM"+
		            				") values("+
		            				"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"+
                            	 ");";
		            	Log.e("sangdam",xinsertstr);
						db.execSQL(xinsertstr, new Object[] {
		            				plist.getJSONObject(z).getString("SINCHEONG_DAPBYEON"),
		            				plist.getJSONObject(z).getString("SANGDAMBUSEO_CD"),
		            				plist.getJSONObject(z).getString("SINCHEONG_NO"),
		            				plist.getJSONObject(z).getString("SANGDAMSIGAN_TO"),
		            				plist.getJSONObject(z).getString("SINCHEONGJA"),
		            				plist.getJSONObject(z).getString("SANGDAMDONGGI_CD"),
		            				plist.getJSONObject(z).getString("SANGDAMSIGAN_FROM"),
		            				plist.getJSONObject(z).getString("SANGDAMYUHYEONG_CD"),
		            				plist.getJSONObject(z).getString("EOPMU_GB"),
		            				plist.getJSONObject(z).getString("SINCHEONG_NAEYONG"),
		            				plist.getJSONObject(z).getString("SANGDAMJONGRYU_CD"),
		            				plist.getJSONObject(z).getString("SANGDAM_ILSI"),
		            				plist.getJSONObject(z).getString("SINCHEONG_ILJA"),
		            				plist.getJSONObject(z).getString("SINCHEONGSANGTAE_CD"),
		            				plist.getJSONObject(z).getString("TEAM_CD"),
		            				plist.getJSONObject(z).getString("SINCHEONG_JEMOK"),
		            				plist.getJSONObject(z).getString("DAMDANGJA"),
		            				plist.getJSONObject(z).getString("SANGDAM_ILJA"),
		            				plist.getJSONObject(z).getString("CHEORIGUBUN_CD"),
		            				plist.getJSONObject(z).getString("SINCHEONG_SIGAN"),
		            				plist.getJSONObject(z).getString("SANGDAMGUBUN_CD"),
		            				plist.getJSONObject(z).getString("SANGDAMJUJE_CD"),
		            				plist.getJSONObject(z).getString("DAMDANGJA_NM")});  	
		            }
		            
		            JSONArray plist1=json1.getJSONArray("p_SINCHEONGSANGTAE_CODEList");
		            int plsize1=plist1.length();
		            
		            String xinsertstr1="";
		            // Each status entry must carry all four keys; the order of values follows the
		            // column list.
		            for (int z = 0; z < plsize1; z++) {
            				xinsertstr1="insert into SINCHEONGSANGTAE_CODEList(COMMON_CD," +
            											"SAYONG_YN," +
            											"CODE_CD," +
            											"COMMON_NAME" +
            						") values(?,?,?,?);";
            					db.execSQL(xinsertstr1, new Object[] {
            												plist1.getJSONObject(z).getString("COMMON_CD"),
            												plist1.getJSONObject(z).getString("SAYONG_YN"),
            												plist1.getJSONObject(z).getString("CODE_CD"),
            												plist1.getJSONObject(z).getString("COMMON_NAME")});  	
		            }

		            JSONArray plist2=json1.getJSONArray("p_SANGDAMKINDList");
		            int plsize2=plist2.length();
		            
		            String xinsertstr2="";
		            for (int z = 0; z < plsize2; z++) {
		            		xinsertstr2="insert into SANGDAMKINDList(LABEL," +
		            											"SANGDAMYUHYEONG_CD," +
		            											"SANGDAMBUSEO_CD," +
		            											"SAYONG_YN," +
		            											"SANGDAMGUBUN_CD" +
		            							") values(?,?,?,?,?);";
		            					db.execSQL(xinsertstr2, new Object[] {
		            													plist2.getJSONObject(z).getString("LABEL"),
		            													plist2.getJSONObject(z).getString("SANGDAMYUHYEONG_CD"),
		            													plist2.getJSONObject(z).getString("SANGDAMBUSEO_CD"),
		            													plist2.getJSONObject(z).getString("SAYONG_YN"),
		            													plist2.getJSONObject(z).getString("SANGDAMGUBUN_CD")});  	
		            }

		            JSONArray plist3=json1.getJSONArray("p_SANGDAMGUBUNDONGGIList");
		            int plsize3=plist3.length();
		            
		            String xinsertstr3="";
		            for (int z = 0; z < plsize3; z++) {
		            		xinsertstr3="insert into SANGDAMGUBUNDONGGIList(LABEL," +
		            											"SANGDAMBUSEO_CD," +
		            											"SAYONG_YN," +
		            											"SANGDAMDONGGI_CD," +
		            											"SANGDAMGUBUN_CD" +
		            								") values(?,?,?,?,?);";
		            					db.execSQL(xinsertstr3, new Object[] {
		            												plist3.getJSONObject(z).getString("LABEL"),
		            												plist3.getJSONObject(z).getString("SANGDAMBUSEO_CD"),
		            												plist3.getJSONObject(z).getString("SAYONG_YN"),
		            												plist3.getJSONObject(z).getString("SANGDAMDONGGI_CD"),
		            												plist3.getJSONObject(z).getString("SANGDAMGUBUN_CD")});  	
		            }
		            

		            JSONArray plist4=json1.getJSONArray("p_SANGDAMMOKJEOKList");
		            int plsize4=plist4.length();
		            
		            String xinsertstr4="";
		            for (int z = 0; z < plsize4; z++) {
		            		xinsertstr4="insert into SANGDAMMOKJEOKList(SANGDAMBUSEO_CD," +
		            											"SANGDAMJUJE_NM," +
		            											"SANGDAMGUBUN_CD," +
		            											"SANGDAMJUJE_CD" +
		            									") values(?,?,?,?);";
		            					db.execSQL(xinsertstr4, new Object[] {
		            													plist4.getJSONObject(z).getString("SANGDAMBUSEO_CD"),
		            													plist4.getJSONObject(z).getString("SANGDAMJUJE_NM"),
		            													plist4.getJSONObject(z).getString("SANGDAMGUBUN_CD"),
		            													plist4.getJSONObject(z).getString("SANGDAMJUJE_CD")});  	
		            }
		            

		            JSONArray plist5=json1.getJSONArray("p_SANGDAMCODEList");
		            int plsize5=plist5.length();
		            
		            String xinsertstr5="";
		            for (int z = 0; z < plsize5; z++) {
		            		xinsertstr5="insert into SANGDAMCODEList(COMMON_NAME," +
		            										"GROUP_CD," +
		            										"EOPMU_GB," +
		            										"COMMON_CD," +
		            										"SAYONG_YN," +
		            										"CODE_CD" +
		            								") values(?,?,?,?,?,?);";
		            					db.execSQL(xinsertstr5, new Object[] {
		            											plist5.getJSONObject(z).getString("COMMON_NAME"),
		            											plist5.getJSONObject(z).getString("GROUP_CD"),
		            											plist5.getJSONObject(z).getString("EOPMU_GB"),
		            											plist5.getJSONObject(z).getString("COMMON_CD"),
		            											plist5.getJSONObject(z).getString("SAYONG_YN"),
		            											plist5.getJSONObject(z).getString("CODE_CD")});  	
		            }

		            JSONArray plist6=json1.getJSONArray("p_SANGDAMBUSEOList");
		            int plsize6=plist6.length();
		            
		            String xinsertstr6="";
		            for (int z = 0; z < plsize6; z++) {
		            		xinsertstr6="insert into SANGDAMBUSEOList(SANGDAMBUSEO_CD," +
		            										"SIMRI_YN," +
		            										"EOPMU_GB," +
		            										"SANGDAMBUSEO_NM," +
		            										"TEAM_CD" +
		            								") values(?,?,?,?,?);";
		            				Log.e("부서", xinsertstr6);
		            				db.execSQL(xinsertstr6, new Object[] {
		            											plist6.getJSONObject(z).getString("SANGDAMBUSEO_CD"),
		            											plist6.getJSONObject(z).getString("SIMRI_YN"),
		            											plist6.getJSONObject(z).getString("EOPMU_GB"),
		            											plist6.getJSONObject(z).getString("SANGDAMBUSEO_NM"),
		            											plist6.getJSONObject(z).getString("TEAM_CD")});  	
		            }
		            
		            // The mentor count is logged before the loop, so the log shows how many rows
		            // are expected even if an insert fails.
		            JSONArray plist7=json1.getJSONArray("p_MENTOList");
		            int plsize7=plist7.length();
		            Log.e("멘토수",Integer.toString(plsize7));
		            String xinsertstr7="";
		            for (int z = 0; z < plsize7; z++) {
		            		xinsertstr7="insert into MENTOList(NAME,SABEON) values(?,?);";
		            				Log.e("멘토", xinsertstr7);
		            				db.execSQL(xinsertstr7, new Object[] {
		            										plist7.getJSONObject(z).getString("NAME"),
		            										plist7.getJSONObject(z).getString("SABEON")});  	
		            }
		            
		         db.close();
		         // Redraws from the rebuilt table; this line is reached only when every array
		         // above parsed without error.
		         listshow(glnum);
				}
			} catch (JSONException e) {
				Log.e("shin", e.getMessage());
			}
		}

		// Runs after either onSuccess or onFailure and only logs.
		@Override
		public void onFinish() {
			Log.e("shin", "FINISH");
		}
		
		// Any failed request shows the generic message and closes this screen with finish.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] arg2,
				Throwable arg3) {
			toastshow(getText(R.string.all_message1).toString());
			finish();
		}
	});
    
    
		
	}

		
	
    /**
     * Rebuilds m_orders from sangdamstulist and rebinds mylistview, choosing FeedAdapter or the
     * placeholder adapter by row count.
     */
    public void listshow(String glnum)
    {
    	
         SQLiteDatabase db = openOrCreateDatabase(
                 "xid_menu", // 데이이터 베이스
                                                // 이름
                 Context.MODE_PRIVATE, // 모드
                 null); // factory
     
         
         // A new list each call, so the adapter bound earlier keeps its own list until it is
         // replaced below.
         m_orders = new ArrayList<Feed>(1);
             // SINCHEONG_NO is TEXT, so rows sort as strings: "10" comes before "9".
             String dbstr="select * from sangdamstulist order by SINCHEONG_NO";
         
                Cursor  cursor = db.rawQuery(dbstr, null);  
                cursor.moveToFirst();
                
  		// Columns are read by position: 0 is sun, and 1 to 22 follow the schema order.
  		// DAMDANGJA_NM, at 23 when present, is not read because Feed has no field for it.
  		for (int i = 0; i < cursor.getCount(); i++) {
  			Feed feed = null;
  	         // 임시 배열 Feed 객체는 ArrayList로 매핑됨
  	
  	try { 
	String sincheong_DAPBYEON=cursor.getString(1);
	String sangdamBUSEO_CD=cursor.getString(2);
	String sincheong_NO =cursor.getString(3);
	String sangdamSIGAN_TO=cursor.getString(4);
	String sincheongja=cursor.getString(5);
	String sangdamDONGGI_CD =cursor.getString(6);
	String sangdamSIGAN_FROM=cursor.getString(7);
	String sangdamYUHYEONG_CD=cursor.getString(8);
	String eopmU_GB=cursor.getString(9);
	String sincheong_NAEYONG=cursor.getString(10);
	String sangdamJONGRYU_CD=cursor.getString(11);
	String sangdam_ILSI=cursor.getString(12);
	String sincheong_ILJA=cursor.getString(13);
	String sincheongSANGTAE_CD=cursor.getString(14);
	String team_CD=cursor.getString(15);
	String sincheong_JEMOK=cursor.getString(16);
	String damdangja=cursor.getString(17);
	String sangdam_ILJA=cursor.getString(18);
	String cheorigubun_CD=cursor.getString(19);
	String sincheong_SIGAN=cursor.getString(20);
	String sangdamGUBUN_CD=cursor.getString(21);
	String sangdamJUJE_CD=cursor.getString(22);
		
		
	
	// The argument order must match the Feed constructor, which follows the same column order as
	// the table.
	feed = new Feed(sincheong_DAPBYEON, sangdamBUSEO_CD,sincheong_NO, 
			sangdamSIGAN_TO, sincheongja, sangdamDONGGI_CD, sangdamSIGAN_FROM, sangdamYUHYEONG_CD, 
			eopmU_GB, sincheong_NAEYONG, sangdamJONGRYU_CD, sangdam_ILSI, sincheong_ILJA, sincheongSANGTAE_CD,team_CD,sincheong_JEMOK,damdangja,sangdam_ILJA,cheorigubun_CD,sincheong_SIGAN,sangdamGUBUN_CD,sangdamJUJE_CD);
				
	
		} catch (Exception e) {
			e.printStackTrace();
		}
  	           m_orders.add(feed); // 임시배열에 추가

  	    cursor.moveToNext();
  		}  
  	
                // An empty table binds one dummy Feed to NoFeedAdapter, whose rows ignore the
                // data. m_adapter is set to null so that itemClickListener ignores taps.
                if (cursor.getCount() == 0)
                {
                	m_ordersno = new ArrayList<Feed>(1);
   			 m_ordersno.clear();
   		
              Feed   feed = new Feed("1","1","1", "0",
      				"0",  "0", "0",
      				"0", "0", "0",
      				 "0", "0", "0","0","0",
      				 "0", "0", "0","0","0",
      				 "0","0");
  			m_ordersno.add(feed); // 임시배열에 추가
          
           	m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
           	m_adapter = null;
   			mylistview.setDividerHeight(0);
   			mylistview.setAdapter( m_adapterno);
   			m_adapterno.notifyDataSetChanged();
   		}
        else
        {
        	Log.e("count",Integer.toString(m_orders.size()));
           	// A new adapter is created over the new m_orders on each call, replacing whatever
           	// adapter was bound before.
           	m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
   			mylistview.setDividerHeight(0);
   			mylistview.setAdapter( m_adapter);
   			m_adapter.notifyDataSetChanged();
   		}   	
                  	
                cursor.close();
                db.close();
    
    }	
    
    /**
     * Binds each Feed to a sangdatestuitem row that shows the request date, the request time and
     * the status name. It keeps its own reference to the list it was built with, which is the
     * m_orders from the same listshow call.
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
    		// Inflates only when no recycled view is offered; a recycled row keeps its earlier
    		// texts until they are overwritten below.
    		if (v == null) {
    			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			//가져온 xml 외부파일에 선언한 레이아웃을 뷰에 대입 
    			v = vi.inflate(R.layout.sangdatestuitem, null);
    		
    		}
		
    		Feed feed = items.get(position);
    		if (feed != null) {
    	    	TextView stattext;
    	    	TextView datetext;
    	    	TextView sstatetext;
    	    	LinearLayout mline1,mline2,mline3;
    	    	stattext=(TextView) v.findViewById(R.id.stattext);
    	    	datetext=(TextView) v.findViewById(R.id.datetext);
    	    	sstatetext=(TextView) v.findViewById(R.id.sstatetext);
    	    	
    	    	mline1=(LinearLayout) v.findViewById(R.id.mline1);
    	    	mline2=(LinearLayout) v.findViewById(R.id.mline2);
    	    	mline3=(LinearLayout) v.findViewById(R.id.mline3);
    	    	
    	    	// Even positions get white and odd positions #F8F8F8, giving alternating stripes.
    	    	// Both branches set all three lines, so a recycled row never keeps the other
    	    	// shade.
    	    	if (position%2 == 0)
    	    	{
    	    		mline1.setBackgroundColor(Color.WHITE);
    	    		mline2.setBackgroundColor(Color.WHITE);
    	    		mline3.setBackgroundColor(Color.WHITE);
    	    	}
    	    	else
    	    	{
    	    		mline1.setBackgroundColor(Color.parseColor("#F8F8F8"));
    	    		mline2.setBackgroundColor(Color.parseColor("#F8F8F8"));
    	    		mline3.setBackgroundColor(Color.parseColor("#F8F8F8"));
    	    	}
    			

    			if (stattext != null) {
    				String date=feed.getSINCHEONG_ILJA();
    				
    				// SINCHEONG_ILJA must hold at least eight characters in yyyyMMdd order and is
    				// shown as yyyy-MM-dd; a shorter value throws StringIndexOutOfBoundsException.
    				stattext.setText(date.substring(0, 4)+"-"+date.substring(4, 6)+"-"+date.substring(6, 8));
    			}

    			if (datetext != null) {
    				String date=feed.getSINCHEONG_SIGAN();
    				
    				// SINCHEONG_SIGAN needs at least four characters; for example "1430" becomes
    				// "14:30".
    				datetext.setText(date.substring(0, 2)+":"+date.subSequence(2, 4));
    			}

    			if (sstatetext != null) {
    				String date=feed.getSINCHEONGSANGTAE_CD();

    				// Opens the database once for each bound row to turn the status code into its
    				// COMMON_NAME. When no code matches, the text view keeps whatever it already
    				// showed.
    				SQLiteDatabase db = openOrCreateDatabase(
    		                "xid_menu", // 데이이터 베이스
    		                                             // 이름
    		                Context.MODE_PRIVATE, // 모드
    		                null); // factory
							Cursor cursor1=db.rawQuery("select COMMON_NAME from SINCHEONGSANGTAE_CODEList where COMMON_CD=?", new String[] {String.valueOf(date)});
							cursor1.moveToFirst();
							if(cursor1.getCount()>0)
							{
								
		    				sstatetext.setText(cursor1.getString(0));
							}
							
							cursor1.close();
					db.close();
    			}
    							
    		}
			
    		return v;
    	}
    }
    
    /**
     * Draws every entry, which here is always the single placeholder, as a plain nofeeditem layout
     * without reading the Feed.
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
    			//가져온 xml 외부파일에 선언한 레이아웃을 뷰에 대입 
    			v = vi.inflate(R.layout.nofeeditem, null);
		
    		}
    		return v;
    	}
    }
	
    
    /**
     * Returns true, and shows the chmsg_str4 toast, when neither mobile nor Wi-Fi is connected.
     * Returns false when either one is connected or when any exception occurs.
     */
    public  boolean get_internet() {
    	   boolean mflag=true;
    	   try{
    	      //현재 연결된 네트워크 타입을 구한다.
    	      if(((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && 
    	              ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {      //mobile 망 사용유무 체크
    	                  // The Wi-Fi state is checked only when mobile is not connected; a null
    	                  // Wi-Fi NetworkInfo throws and lands in the catch below.
    	                  if(((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED &&                ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {     //wifi 망 사용유무 체크
    	                      mflag=true;
    	                      toastshow(getText(R.string.chmsg_str4).toString());
    	                  } else {
    	                      mflag=false;         //연결됨
    	                  }
    	      }
    	      else {
    	          // Reached when there is no mobile NetworkInfo or it has no state, so Wi-Fi alone
    	          // decides the result.
    	          if(((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {     //wifi 망 사용유무 체크
    	    	     mflag=false;     //해당하는 케이스는 Wifi 에 연결되어있는 경우를 뜻함
    	          } else {
    	              mflag=true;         
    	              	toastshow(getText(R.string.chmsg_str4).toString());
    	          }
    	      }
    	   }catch(Exception e){
    	       // Any exception is treated the same as being connected.
    	       mflag=false;
    	   }
    	   return mflag;
    	}

	

	/**
	 * Returning false leaves the event unconsumed, so the view goes on with its own touch
	 * handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Holder for one request row, with one String per sangdamstulist column except sun and
	 * DAMDANGJA_NM. Values are stored as given, so null columns stay null.
	 */
	class Feed {
		private String SINCHEONG_DAPBYEON;		//회신
		private String SANGDAMBUSEO_CD;	//상담부서
		private String SINCHEONG_NO;	//신청번호
		private String SANGDAMSIGAN_TO;	//상담시간_TO
		private String SINCHEONGJA;	//신청자
		private String SANGDAMDONGGI_CD;	//상담동기
		private String SANGDAMSIGAN_FROM;	//상담시간_FROM
		private String SANGDAMYUHYEONG_CD;	//상담유형
		private String EOPMU_GB;	//업무구분
		private String SINCHEONG_NAEYONG;	//신청내용
		private String SANGDAMJONGRYU_CD;	//상담종류
		private String SANGDAM_ILSI;	//상담일시
		private String SINCHEONG_ILJA;	//신청일자
		private String SINCHEONGSANGTAE_CD;	//처리상태
		private String TEAM_CD;	//상담팀
		private String SINCHEONG_JEMOK;	//신청제목
		private String DAMDANGJA;	//담당자
		private String SANGDAM_ILJA;	//상담일자
		private String CHEORIGUBUN_CD;	//처리구분
		private String SINCHEONG_SIGAN;	//신청시간
		private String SANGDAMGUBUN_CD;	//상담구분
		private String SANGDAMJUJE_CD;		//상담주제
		
		/**
		 * Parameters follow the column order of sangdamstulist; listshow relies on that order when
		 * it passes cursor values read by index.
		 */
		public Feed(String sINCHEONG_DAPBYEON, String sANGDAMBUSEO_CD,
				String sINCHEONG_NO, String sANGDAMSIGAN_TO, String sINCHEONGJA,
				String sANGDAMDONGGI_CD, String sANGDAMSIGAN_FROM,
				String sANGDAMYUHYEONG_CD, String eOPMU_GB,
				String sINCHEONG_NAEYONG, String sANGDAMJONGRYU_CD,
				String sANGDAM_ILSI, String sINCHEONG_ILJA,
				String sINCHEONGSANGTAE_CD, String tEAM_CD,
				String sINCHEONG_JEMOK, String dAMDANGJA, String sANGDAM_ILJA,
				String cHEORIGUBUN_CD, String sINCHEONG_SIGAN,
				String sANGDAMGUBUN_CD, String sANGDAMJUJE_CD) {
			super();
			SINCHEONG_DAPBYEON = sINCHEONG_DAPBYEON;
			SANGDAMBUSEO_CD = sANGDAMBUSEO_CD;
			SINCHEONG_NO = sINCHEONG_NO;
			SANGDAMSIGAN_TO = sANGDAMSIGAN_TO;
			SINCHEONGJA = sINCHEONGJA;
			SANGDAMDONGGI_CD = sANGDAMDONGGI_CD;
			SANGDAMSIGAN_FROM = sANGDAMSIGAN_FROM;
			SANGDAMYUHYEONG_CD = sANGDAMYUHYEONG_CD;
			EOPMU_GB = eOPMU_GB;
			SINCHEONG_NAEYONG = sINCHEONG_NAEYONG;
			SANGDAMJONGRYU_CD = sANGDAMJONGRYU_CD;
			SANGDAM_ILSI = sANGDAM_ILSI;
			SINCHEONG_ILJA = sINCHEONG_ILJA;
			SINCHEONGSANGTAE_CD = sINCHEONGSANGTAE_CD;
			TEAM_CD = tEAM_CD;
			SINCHEONG_JEMOK = sINCHEONG_JEMOK;
			DAMDANGJA = dAMDANGJA;
			SANGDAM_ILJA = sANGDAM_ILJA;
			CHEORIGUBUN_CD = cHEORIGUBUN_CD;
			SINCHEONG_SIGAN = sINCHEONG_SIGAN;
			SANGDAMGUBUN_CD = sANGDAMGUBUN_CD;
			SANGDAMJUJE_CD = sANGDAMJUJE_CD;
		}
		/**
		 * Getters return the stored strings. FeedAdapter reads SINCHEONG_ILJA, SINCHEONG_SIGAN and
		 * SINCHEONGSANGTAE_CD, and itemClickListener reads SINCHEONG_NO.
		 */
		public String getSINCHEONG_DAPBYEON() {
			return SINCHEONG_DAPBYEON;
		}
		public String getSANGDAMBUSEO_CD() {
			return SANGDAMBUSEO_CD;
		}
		public String getSINCHEONG_NO() {
			return SINCHEONG_NO;
		}
		public String getSANGDAMSIGAN_TO() {
			return SANGDAMSIGAN_TO;
		}
		public String getSINCHEONGJA() {
			return SINCHEONGJA;
		}
		public String getSANGDAMDONGGI_CD() {
			return SANGDAMDONGGI_CD;
		}
		public String getSANGDAMSIGAN_FROM() {
			return SANGDAMSIGAN_FROM;
		}
		public String getSANGDAMYUHYEONG_CD() {
			return SANGDAMYUHYEONG_CD;
		}
		public String getEOPMU_GB() {
			return EOPMU_GB;
		}
		public String getSINCHEONG_NAEYONG() {
			return SINCHEONG_NAEYONG;
		}
		public String getSANGDAMJONGRYU_CD() {
			return SANGDAMJONGRYU_CD;
		}
		public String getSANGDAM_ILSI() {
			return SANGDAM_ILSI;
		}
		public String getSINCHEONG_ILJA() {
			return SINCHEONG_ILJA;
		}
		public String getSINCHEONGSANGTAE_CD() {
			return SINCHEONGSANGTAE_CD;
		}
		public String getTEAM_CD() {
			return TEAM_CD;
		}
		public String getSINCHEONG_JEMOK() {
			return SINCHEONG_JEMOK;
		}
		public String getDAMDANGJA() {
			return DAMDANGJA;
		}
		public String getSANGDAM_ILJA() {
			return SANGDAM_ILJA;
		}
		public String getCHEORIGUBUN_CD() {
			return CHEORIGUBUN_CD;
		}
		public String getSINCHEONG_SIGAN() {
			return SINCHEONG_SIGAN;
		}
		public String getSANGDAMGUBUN_CD() {
			return SANGDAMGUBUN_CD;
		}
		public String getSANGDAMJUJE_CD() {
			return SANGDAMJUJE_CD;
		}
		/**
		 * Each setter replaces one field in memory only; the change reaches neither the database
		 * nor the list until a row is redrawn from this Feed.
		 */
		public void setSINCHEONG_DAPBYEON(String sINCHEONG_DAPBYEON) {
			SINCHEONG_DAPBYEON = sINCHEONG_DAPBYEON;
		}
		public void setSANGDAMBUSEO_CD(String sANGDAMBUSEO_CD) {
			SANGDAMBUSEO_CD = sANGDAMBUSEO_CD;
		}
		public void setSINCHEONG_NO(String sINCHEONG_NO) {
			SINCHEONG_NO = sINCHEONG_NO;
		}
		public void setSANGDAMSIGAN_TO(String sANGDAMSIGAN_TO) {
			SANGDAMSIGAN_TO = sANGDAMSIGAN_TO;
		}
		public void setSINCHEONGJA(String sINCHEONGJA) {
			SINCHEONGJA = sINCHEONGJA;
		}
		public void setSANGDAMDONGGI_CD(String sANGDAMDONGGI_CD) {
			SANGDAMDONGGI_CD = sANGDAMDONGGI_CD;
		}
		public void setSANGDAMSIGAN_FROM(String sANGDAMSIGAN_FROM) {
			SANGDAMSIGAN_FROM = sANGDAMSIGAN_FROM;
		}
		public void setSANGDAMYUHYEONG_CD(String sANGDAMYUHYEONG_CD) {
			SANGDAMYUHYEONG_CD = sANGDAMYUHYEONG_CD;
		}
		public void setEOPMU_GB(String eOPMU_GB) {
			EOPMU_GB = eOPMU_GB;
		}
		public void setSINCHEONG_NAEYONG(String sINCHEONG_NAEYONG) {
			SINCHEONG_NAEYONG = sINCHEONG_NAEYONG;
		}
		public void setSANGDAMJONGRYU_CD(String sANGDAMJONGRYU_CD) {
			SANGDAMJONGRYU_CD = sANGDAMJONGRYU_CD;
		}
		public void setSANGDAM_ILSI(String sANGDAM_ILSI) {
			SANGDAM_ILSI = sANGDAM_ILSI;
		}
		public void setSINCHEONG_ILJA(String sINCHEONG_ILJA) {
			SINCHEONG_ILJA = sINCHEONG_ILJA;
		}
		public void setSINCHEONGSANGTAE_CD(String sINCHEONGSANGTAE_CD) {
			SINCHEONGSANGTAE_CD = sINCHEONGSANGTAE_CD;
		}
		public void setTEAM_CD(String tEAM_CD) {
			TEAM_CD = tEAM_CD;
		}
		public void setSINCHEONG_JEMOK(String sINCHEONG_JEMOK) {
			SINCHEONG_JEMOK = sINCHEONG_JEMOK;
		}
		public void setDAMDANGJA(String dAMDANGJA) {
			DAMDANGJA = dAMDANGJA;
		}
		public void setSANGDAM_ILJA(String sANGDAM_ILJA) {
			SANGDAM_ILJA = sANGDAM_ILJA;
		}
		public void setCHEORIGUBUN_CD(String cHEORIGUBUN_CD) {
			CHEORIGUBUN_CD = cHEORIGUBUN_CD;
		}
		public void setSINCHEONG_SIGAN(String sINCHEONG_SIGAN) {
			SINCHEONG_SIGAN = sINCHEONG_SIGAN;
		}
		public void setSANGDAMGUBUN_CD(String sANGDAMGUBUN_CD) {
			SANGDAMGUBUN_CD = sANGDAMGUBUN_CD;
		}
		public void setSANGDAMJUJE_CD(String sANGDAMJUJE_CD) {
			SANGDAMJUJE_CD = sANGDAMJUJE_CD;
		}
	}

   
}
