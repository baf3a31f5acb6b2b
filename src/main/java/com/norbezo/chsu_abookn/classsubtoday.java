/*
 * Shows a list of class-session cards, built from the local SQLite database "xid_menu" after
 * refreshing that database from the server. onResume reloads the saved login fields from xid_log2.
 * It then picks one of three asynchronous fetches, student_log_all, getclasstime2 or
 * student_today_all, using the "gubun" extra and Xidstory_main.studentgubun. Each fetch rewrites
 * working tables from the decoded reply and then calls listshow or listshow_stu. Those two methods
 * group rows by sdcode into Feed cards and hand them to FeedAdapter, and the item click listener
 * sends each card's arrays and ids to another screen. The static fields m_orders, m_adapter, ppos
 * and gubun carry state between the fetch callbacks, the list builders and the click listener, and
 * a "change" broadcast rebuilds the list through listshow.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener only through onTouch at the end, which returns false and so never
 * consumes a touch.
 */
public class classsubtoday extends Activity implements View.OnTouchListener{

	/**
	 * gubun is the launching intent's "gubun" extra and selects both the fetch path and the click
	 * target. It is static, so it keeps the last value when a new launch has no extras. The three
	 * list arrays are allocated afresh for each card in the list builders and passed by reference
	 * into Feed, so every card keeps its own arrays. clist is filled by getclasstime2 with the
	 * scode values it sends.
	 */
	static String gubun,stimelist[],sclasslist[],sclasslist2[],clist[];
	/**
	 * Repainted through handler about 50 ms after each list rebuild.
	 */
	static LinearLayout centermainline;
	
	/**
	 * Static, so it refers to the list view of the most recently created instance of this
	 * activity.
	 */
	static ListView mylistview;
	/**
	 * Replaced with a new adapter on every list rebuild; the click listener reads cards from it
	 * and does nothing while it is still null.
	 */
	static FeedAdapter m_adapter;
	/**
	 * Card list for the adapter; each list builder assigns a fresh ArrayList, so an old adapter
	 * keeps the previous list.
	 */
	static ArrayList<Feed> m_orders;
	/**
	 * Set after each rebuild to the index of the first card whose weekday number equals today's,
	 * or -1 when no card matches.
	 */
	static int ppos;
	/**
	 * Any message sent to it only calls centermainline.postInvalidate, which is safe to call from
	 * any thread.
	 */
	Handler handler;
	/**
	 * Request bodies go through its sencrypt and response bodies through its sdecrypt before JSON
	 * parsing.
	 */
	kisa shinc;
	/**
	 * One shared Toast, so repeated messages replace the visible text instead of queuing more
	 * toasts.
	 */
	static Toast t;
	static Button backbutton;
	/**
	 * Used by the fetch callbacks and the list builders, each of which opens and closes it;
	 * onResume declares a local of the same name that hides this field.
	 */
	SQLiteDatabase db;
	/**
	 * Creates the toast once with this activity as context, then only swaps the text and shows it
	 * again on later calls.
	 */
	public void toastshow(String temps)
	{
		 if(t==null) t=Toast.makeText(classsubtoday.this, temps, Toast.LENGTH_SHORT);
		 else t.setText(temps);
		 t.show(); 
	}
	
	

	
	 /**
	  * Rebuilds the list from the cached tables when a broadcast arrives with the extra gubun
	  * equal to "change"; other values are ignored.
	  */
	 private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
	 	@Override 
	 	public void onReceive(Context context, Intent intent) {  	 	    
	 		// The extra is read without a null check, so matching broadcasts are expected to carry
	 		// a "gubun" string.
	 		String mode=intent.getExtras().getString("gubun");
	 		
	 		if(mode.equals("change")){
	 		// listshow rebuilds from roll_book_subject and the in-memory Xidstory_main.m_time
	 		// cache, so it makes no network request.
	 		listshow();	
	 		}
	 	}
	 };
	
	
	
	 /**
	  * Binds the list and its click listener, creates the repaint handler, and registers the
	  * receiver.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.classsub);
	        
	        mylistview=(ListView)findViewById(R.id.mlist);
	        mylistview.setOnItemClickListener(itemClickListener);
	        centermainline=(LinearLayout)findViewById(R.id.centermainlineqq);
	        	      
	        // Created before onResume runs, because every fetch method needs shinc to encode its
	        // request.
	        shinc=new kisa();
	        handler=new Handler() {
	    		@Override
	    		public void handleMessage(Message msg) {
	    			centermainline.postInvalidate();
	    		}
	    	};
	    	
	    	// The action string must match the one used by the code that sends the "change"
	    	// broadcast.
	    	IntentFilter filter = new IntentFilter("com.kuma.kuma_abookn.classsub");
		      
		      
		    // The receiver is registered only on API 26 and above, with RECEIVER_NOT_EXPORTED so
		    // other apps cannot deliver to it; on older devices no broadcast reaches this screen.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    	registerReceiver(XidCallReceiver, filter,RECEIVER_NOT_EXPORTED);
		          }
	    
	 }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Uses the same version test as the registration, so unregisterReceiver is only called
			// for a receiver that was actually registered.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				unregisterReceiver(XidCallReceiver);
			}
		}
	

		/**
		 * Inflates R.menu.main; no item selection handler is present here, so the menu only shows.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		
			getMenuInflater().inflate(R.menu.main, menu);
			
			
			return true;
		}
		
		@Override
		public void onBackPressed()
		{  
		  super.onBackPressed();
			finish();
		}
		
		/**
		 * Runs on every return to the screen, so each resume starts a fresh fetch and rebuilds the
		 * list when the reply arrives.
		 */
		@Override
		public void onResume(){
			super.onResume();	
			
			PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain ;
			
      	// Only the first row of xid_log2 is used; with an empty table the Xidstory_main login
      	// fields keep their previous values.
      	SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
          Cursor recordset=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
          recordset.moveToFirst();
          
          if(recordset.getCount()>0){
  		        Xidstory_main.xidid=recordset.getString(0);
  		        Xidstory_main.xidpass=recordset.getString(1);
  		        Xidstory_main.xidname=recordset.getString(2);
  		        Xidstory_main.did=recordset.getString(3);
  		        
  		        // studentgubun comes from column 5 (xid_sgubun); when that text is not an integer
  		        // the exception is printed and the old value stays.
  		        try{
  		        	Xidstory_main.studentgubun=Integer.parseInt(recordset.getString(5));
  		          }
  		          catch(Exception e){
  		        	e.printStackTrace(); 
  		          }  	
  		        
  		        
  			
      	}
          
          
          recordset.close();
          db.close();
      	
      	// gubun changes only when the intent has extras; otherwise the static value from an
      	// earlier launch is reused.
      	Bundle extras = getIntent().getExtras();
      	if (extras != null) {
         gubun= extras.getString("gubun");
      	}
      	
      	// "11" always takes the full-log path, whatever studentgubun is. Otherwise studentgubun 2
      	// takes the timetable path and every other value takes the today path. All three only
      	// start a request, and the list is built later in its callback.
      	if(gubun.equals("11")) {
      		student_log_all();
      	}
      	else if(Xidstory_main.studentgubun==2) {
      		// getclasstime2 tests m_time before the seeding below runs, so on a first resume it
      		// still starts a fetch even when classtime2 already holds rows.
      		getclasstime2();
      	}
      	else {
      		  student_today_all();
      	  }
      	
      	
      	// Reopens the database to fill the shared caches from local tables, but only when they are
      	// null or empty, so a reply that already filled them is not overwritten.
      	db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
      
      	
      	if(Xidstory_main.m_time==null || Xidstory_main.m_time.size()==0) {
      		Xidstory_main.m_time= new ArrayList<EditTimeClass>(1);
      		// The table is created first so the following select cannot fail on a fresh install;
      		// an empty table leaves m_time as an empty list.
      		db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
      		 Cursor recordset4=db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",null);
    			recordset4.moveToFirst();
    			
    			 // Each row becomes one EditTimeClass, with arguments in the order of the select
    			 // columns; sugang_semester_num is not read.
    			 for(int j=0;j<recordset4.getCount();j++){
    				Xidstory_main.m_time.add(
    						new EditTimeClass(
		        			recordset4.getString(0),
		        			recordset4.getString(1),
		        			recordset4.getString(2),
		        			recordset4.getString(3),
		        			recordset4.getString(4),
		        			recordset4.getString(5),
		        			recordset4.getString(6),
		        			recordset4.getString(7)
		        			) 			
					
					);
	        		recordset4.moveToNext();
	    			  
	        	}
	        	recordset4.close();
      		
      	}
      	// Same seeding pattern for the edit rules: one EditRuleClass per roll_book_edit row, six
      	// columns in select order.
      	if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0) {
      		Xidstory_main.m_edit= new ArrayList<EditRuleClass>(1);
      		db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
      		Cursor recordset5=db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
    			recordset5.moveToFirst();
    			
    			 for(int j=0;j<recordset5.getCount();j++){
    				Xidstory_main.m_edit.add(
    						new EditRuleClass(
		        			recordset5.getString(0),
		        			recordset5.getString(1),
		        			recordset5.getString(2),
		        			recordset5.getString(3),
		        			recordset5.getString(4),
		        			recordset5.getString(5)
		        			) 			
					
					);
	        		recordset5.moveToNext();
	    			  
	        	}
	        	recordset5.close();
      		
      	}
      
      	db.close();
		}
	
	
/**
 * Fetches today's sessions for the current user. On an "Ok" reply it rebuilds
 * roll_book_subject_stu with one row per session and then calls listshow_stu.
 */
public void student_today_all(){
			
			  // The endpoint name is appended to the base URL returned by Xidstory_main.MainURL.
			  String url = Xidstory_main.MainURL(getApplicationContext(),"")+"today_week_attend_detail";
		        
		        String jsonstring="";
		        // The payload is an empty JSON object. Its sencrypt result is sent as the form
		        // field "key", and if sencrypt throws, an empty string is sent instead.
		        JSONObject jso=new JSONObject();
		        try {
				jsonstring=shinc.sencrypt(jso.toString());
		        } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
		        }
		        
		        Log.e("jso",jso.toString());
			
		        RequestParams rp = new RequestParams();	
				rp.put("key", jsonstring);
				// A new client per call shares Xidstory_main.myCookieStoremain, so cookies stored
				// by earlier requests go with this one; it times out after 25000 ms.
				AsyncHttpClient ahc = new AsyncHttpClient();
				
				ahc.setCookieStore(Xidstory_main.myCookieStoremain);
				
				ahc.setTimeout(25000);

				ahc.post(url,rp, new AsyncHttpResponseHandler() {
					// Any transport failure shows the generic message and closes this screen.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						
						toastshow(getText(R.string.all_message1).toString());
						finish();
						
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// With a null body or a failed decode, temps stays "". The toast is shown,
						// and new JSONObject("") then throws a JSONException that the outer catch
						// logs.
						String temps="";
						try {
							if(arg2!=null) {
							String imsi=new String(arg2);
							temps=shinc.sdecrypt(imsi);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						if(temps.equals("")) toastshow(getText(R.string.all_message1).toString());
						 Log.e("classtime2",temps);
						
						try {
							JSONObject root = new JSONObject(temps);
							String mymessage=root.getJSONObject("xidedu").getString("xmsg");
							
							// A "NoLogin" reply opens the login screen in "prelogin" mode, but
							// only when more than 10000 ms have passed since the shared
							// logouttime. This stops several replies arriving within 10 s from
							// each opening a login screen; the method then falls through to the
							// "Ok" test, which fails.
							if(mymessage.toString().equals("NoLogin") && (System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
								
								Xidstory_main.logouttime=System.currentTimeMillis();
								
								Intent nintent = null;
								nintent=new Intent( getApplicationContext(), loginActivity.class);
								nintent.putExtra("mode","prelogin");
								startActivity(nintent);
								
								
							}	
							
							// Any reply other than "Ok" leaves the tables and the visible list
							// unchanged.
							if(!mymessage.toString().equals("Ok"))   
							{
								
								
								
							}
							else{
								
								JSONArray jsontimemessage=root.getJSONArray("rollbook");
								
								int tcounts=jsontimemessage.length();
								
								
								// Dropping and recreating both tables makes every reply fully
								// replace the earlier content; imsi_user_stu is recreated but left
								// empty on this path.
								db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
								db.execSQL("drop table if exists roll_book_subject_stu");
								db.execSQL("drop table if exists imsi_user_stu");
								db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
								db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
							
								Log.e("shin",temps);
								
								try {		
									
									// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday),
									// so subtracting 1 gives 0 to 6. For a Wednesday 4 becomes 3,
									// and that number is stored as sweek on every inserted row.
									int rcounts=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
									
									for(int k=0;k<tcounts;k++){

										   String temppolicy=jsontimemessage.getJSONObject(k).getString("week_attend_policy");
										   String tempdetial=jsontimemessage.getJSONObject(k).getString("week_attend_detail");
										   String tempsugangdate=jsontimemessage.getJSONObject(k).getString("sugang_date");
										   
										   // Entries whose sugang_date is "0000" are skipped and
										   // produce no row.
										   if(tempsugangdate.equals("0000")) continue;
										   
										// Modified times replace the scheduled ones unless they
										// are "0000". For example, starttime "0900" with
										// modified_starttime "1000" stores "1000".
										String stime=jsontimemessage.getJSONObject(k).getString("sugang_starttime");
										String etime=jsontimemessage.getJSONObject(k).getString("sugang_endtime");
										if(!jsontimemessage.getJSONObject(k).getString("sugang_modified_starttime").equals("0000")) stime=jsontimemessage.getJSONObject(k).getString("sugang_modified_starttime");
										if(!jsontimemessage.getJSONObject(k).getString("sugang_modified_endtime").equals("0000")) etime=jsontimemessage.getJSONObject(k).getString("sugang_modified_endtime");
										
										String temppid=jsontimemessage.getJSONObject(k).getString("sugang_week_info_num");
										String temppname=jsontimemessage.getJSONObject(k).getString("sugang_order");
										
										String tempcode=jsontimemessage.getJSONObject(k).getString("sugang_code");
										
										// Codes with 7 dash parts lose the last part, codes with 8
										// parts lose the last part, and any other length is kept
										// whole. For example "A-B-C-D-E-F-G" becomes
										// "A-B-C-D-E-F".
										String[] temp=tempcode.split("-");
										
										String tempt=jsontimemessage.getJSONObject(k).getString("sugang_info_num");
										
										if(temp.length==7) tempcode=temp[0]+"-"+temp[1]+"-"+temp[2]+"-"+temp[3]+"-"+temp[4]+"-"+temp[5];
										else if(temp.length==8) tempcode=temp[0]+"-"+temp[1]+"-"+temp[2]+"-"+temp[3]+"-"+temp[4]+"-"+temp[5]+"-"+temp[6];
										
										// Guarantees at least 12 comma fields so that tempa[11]
										// exists. String.split drops trailing empty fields, so
										// "1,2,3" or "1,,,,,,,,,,," (split gives 1 field) is
										// replaced by twelve zeros.
										if(tempdetial==null) tempdetial="0,0,0,0,0,0,0,0,0,0,0,0";
										if(tempdetial!=null &&tempdetial.split(",").length<12) tempdetial="0,0,0,0,0,0,0,0,0,0,0,0";
										
										String[] tempa=tempdetial.split(",");
								        
										String tid="";
										String tdevicegubun="";
										String tdeviceid="";
										String tmacid="";
										String tmacname="";
										// Finds entries in rollbookuser whose sugang_info_num
										// equals this session's and takes the first deviceInfoList
										// element. A later match overwrites an earlier one, and
										// with no match the five device fields stay empty strings.
										JSONArray jsonarr2=root.getJSONArray("rollbookuser");
										
										for(int t=0;t<jsonarr2.length();t++){

											if(tempt.equals(jsonarr2.getJSONObject(t).getString("sugang_info_num"))){
												JSONArray jsonarr3=jsonarr2.getJSONObject(t).getJSONArray("deviceInfoList");
												
												if(jsonarr3.length()!=0){
												tid=jsonarr3.getJSONObject(0).getString("muser_id");
												tdevicegubun=jsonarr3.getJSONObject(0).getString("device_gubun");
												tdeviceid=jsonarr3.getJSONObject(0).getString("device_id");
												tmacid=jsonarr3.getJSONObject(0).getString("mac_id");
												tmacname=jsonarr3.getJSONObject(0).getString("mac_name");
												}
											
											}
											
										}
								        
										
								        // sno holds sugang_week_info_num, while the classroom and
								        // date columns are empty and sgubun is fixed to
								        // 'rollbook'. sdcode is the trimmed code plus "-" plus
								        // detail field 11 plus "-" plus sugang_order, so
								        // "A-B-C-D-E-F" with field "5" and order "3" gives
								        // "A-B-C-D-E-F-5-3". listshow_stu merges rows with the
								        // same sdcode into one card.
								        temps="insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail, pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) values(?,?,?,?,?,'',?,?,?,'','',?,'rollbook',?,?,?,?,?,?,?,?);";
								        Object[] targs=new Object[]{temppid,jsontimemessage.getJSONObject(k).getString("sugang_code"),
								        		jsontimemessage.getJSONObject(k).getString("sugang_name"),jsontimemessage.getJSONObject(k).getString("professor_id"),
							        		    jsontimemessage.getJSONObject(k).getString("professor_name"),
							        		    Integer.toString(rcounts),stime,etime,
							        		    jsontimemessage.getJSONObject(k).getString("sugang_class"),tempcode+"-"+tempa[11]+"-"+temppname,
							        		    temppolicy,tempdetial,tid,tdevicegubun,tdeviceid,tmacid,tmacname};
							         
							            db.execSQL(temps,targs); 	
							            Log.e("sql",temps);
							    }	   
									
									// Closed here because listshow_stu opens its own connection.
									db.close();
				    	        
									listshow_stu();
								
								}
								  catch (JSONException e) {
									Log.e("shin",e.getMessage());
									}
			
								
							}
							}
						 catch (JSONException e) {
							 Log.e("shin",e.getMessage());
						}

					}
		        	});
			
				
	        
				Log.e("mmm", "0");
			
		}
	
/**
 * Fetches the user's full roll book. It rebuilds roll_book_subject_stu with one row per subject
 * and imsi_user_stu with one row per dated order, then calls listshow_stu.
 */
public void student_log_all(){
			
			  String url = Xidstory_main.MainURL(getApplicationContext(),"")+"student_log_all";
		        
		        String jsonstring="";
		        JSONObject jso=new JSONObject();
		        try {
				// Same empty-object payload and "key" form field as the today path.
				jsonstring=shinc.sencrypt(jso.toString());
		        } catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
		        }
		        
		        Log.e("jso",jso.toString());
			
		        RequestParams rp = new RequestParams();	
				rp.put("key", jsonstring);
				AsyncHttpClient ahc = new AsyncHttpClient();
				
				ahc.setCookieStore(Xidstory_main.myCookieStoremain);
				
				ahc.setTimeout(25000);

				ahc.post(url,rp, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						
						toastshow(getText(R.string.all_message1).toString());
						finish();
						
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String temps="";
						try {
							if(arg2!=null) {
							String imsi=new String(arg2);
							temps=shinc.sdecrypt(imsi);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						if(temps.equals("")) toastshow(getText(R.string.all_message1).toString());
						 Log.e("2student_log_all",temps);
						
						try {
							JSONObject root = new JSONObject(temps);
							String mymessage=root.getJSONObject("xidedu").getString("xmsg");
							
							// Same rate-limited redirect to the login screen as in
							// student_today_all.
							if(mymessage.toString().equals("NoLogin") && (System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
								
								Xidstory_main.logouttime=System.currentTimeMillis();
								
								Intent nintent = null;
								nintent=new Intent( getApplicationContext(), loginActivity.class);
								nintent.putExtra("mode","prelogin");
								startActivity(nintent);
								
							}	
							
							if(mymessage.toString().equals("Ok")){
								
								JSONArray jsontimemessage=root.getJSONArray("rollbook");
								
								int tcounts=jsontimemessage.length();
								
								// Both tables are dropped and recreated. roll_book_subject_stu has
								// policy and detail columns here but no device columns, and the
								// insert below leaves policy and detail null.
								db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
								db.execSQL("drop table if exists roll_book_subject_stu");
								db.execSQL("drop table if exists imsi_user_stu");
								db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT);");
								db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT);");
								
								for(int k=0;k<tcounts;k++){
									
									String tempcode=jsontimemessage.getJSONObject(k).getString("sugang_code");
									String[] temp=tempcode.split("-");
									Log.e("count",Integer.toString(temp.length));
									
									// Same dash-part trimming as the today path, but sdcode here
									// is only the trimmed code, so each subject's rows form one
									// card.
									if(temp.length==7) tempcode=temp[0]+"-"+temp[1]+"-"+temp[2]+"-"+temp[3]+"-"+temp[4]+"-"+temp[5];
									else if(temp.length==8) tempcode=temp[0]+"-"+temp[1]+"-"+temp[2]+"-"+temp[3]+"-"+temp[4]+"-"+temp[5]+"-"+temp[6];
									
									// Thirteen bound values: sugang_info_num as sno, full
									// sugang_code as scode, then name, professor, room, weekday,
									// times, dates, class, and the trimmed code as sdcode.
									temps="insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,'rollbook',?);";
									Object[] targs=new Object[]{jsontimemessage.getJSONObject(k).getString("sugang_info_num"),
											jsontimemessage.getJSONObject(k).getString("sugang_code"),
											jsontimemessage.getJSONObject(k).getString("sugang_name"),
											jsontimemessage.getJSONObject(k).getString("professor_id"),
											jsontimemessage.getJSONObject(k).getString("professor_name"),
											jsontimemessage.getJSONObject(k).getString("class_room"),
											jsontimemessage.getJSONObject(k).getString("sugang_week"),
											jsontimemessage.getJSONObject(k).getString("sugang_starttime"),
											jsontimemessage.getJSONObject(k).getString("sugang_endtime"),
											jsontimemessage.getJSONObject(k).getString("sugang_startdate"),
											jsontimemessage.getJSONObject(k).getString("sugang_enddate"),
											jsontimemessage.getJSONObject(k).getString("sugang_class"),
											tempcode};
									
									db.execSQL(temps,targs);
									Log.e("sql",temps);
									
									// Orders 1 to 17 are read, each from its own set of keys such
									// as sugang_order_1_date and sugang_order_1_modify_date.
									for(int j=1;j<18;j++){
										String sstamp=jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)+"_date");
										String sdate=jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)+"_modify_date");
														
											String sstring="";
											// A modify date of "00000000" means the scheduled
											// stamp is used. Its first four characters split as
											// two digits plus nwrite_string4 text and two digits
											// plus nwrite_string5 text, so "1122" gives "11",
											// string4, " 22", string5. The length check prevents
											// substring errors on short stamps.
											if(sdate.equals("00000000")) {
												if(sstamp!=null &&sstamp.length()>3)sstamp=sstamp.substring(0, 2)+getText(R.string.nwrite_string4).toString() +" "+sstamp.substring(2, 4)+getText(R.string.nwrite_string5).toString() ;
												sstring=Integer.toString(j)+getText(R.string.sangse_string1).toString() +" ( "+sstamp+" )";				
											}
											else{
												// An 8-character modify date uses characters 4-6 and
												// 6-8, and a 4-character one uses 0-2 and 2-4.
												// "12345678" yields "56" and "78", and other lengths
												// are shown unchanged.
												if(sdate!=null &&sdate.length()==8)sdate=sdate.substring(4, 6)+getText(R.string.nwrite_string4).toString() +" "+sdate.substring(6, 8)+getText(R.string.nwrite_string5).toString() ;
												if(sdate!=null &&sdate.length()==4)sdate=sdate.substring(0,2)+getText(R.string.nwrite_string4).toString() +" "+sdate.substring(2, 4)+getText(R.string.nwrite_string5).toString() ;
												sstring=Integer.toString(j)+getText(R.string.sangse_string1).toString() +" ( "+sdate+" )";
											}
											
											// Zero-pads the order to two digits, so 7 becomes "07"
											// while 12 stays "12", and text ordering of
											// sugang_order matches numeric order.
											String tj=Integer.toString(j);
											if( tj!= null && tj.length()==1 ) tj="0"+tj;

										// Only orders whose date is not "0000" get a row. The row
										// stores the current user's id, the display label in the
										// name column, the attendance kind, the memo with
										// apostrophes turned into backticks, and the padded order.
										if(!jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)+"_date").equals("0000"))
											{	
											temps="insert into imsi_user_stu(scode,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order) values(?,?,?,?,?,?,'','',?);";
											Object[] uargs=new Object[]{jsontimemessage.getJSONObject(k).getString("sugang_code"),
													jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)),
													Xidstory_main.xidid,sstring,
													jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)+"_kind"),
													jsontimemessage.getJSONObject(k).getString("sugang_order_"+Integer.toString(j)+"_memo").replaceAll("'", "`"),
													tj};
										
											db.execSQL(temps,uargs);
						    	     	   		Log.e("sql1",temps); 
										
											}
													            
									}
								}
								
								db.close();
								
								// Called only after the database is closed, because listshow_stu
								// reopens it.
								listshow_stu();
							}
						}
						 catch (JSONException e) {
							 Log.e("shin",e.getMessage());
						}

					}
		        	});
	        
				Log.e("mmm", "0");
			
		}

	
    /**
     * Turns roll_book_subject_stu into cards: one card per distinct sdcode, with type "1" for a
     * single row and "2" for several merged rows.
     */
    public void listshow_stu(){
    	m_orders = new ArrayList<Feed>(1);
    	m_orders.clear();
  Log.e("mmm", "1");  
  
  // Same 0-6 weekday number as stored by the today path, used to find the first card for today.
  int cweek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);      
       
        // Each result row is one sdcode group with its row count; the count column is not read,
        // and the group's rows are fetched by the next query.
        Cursor recordset=db.rawQuery("select sdcode,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode  order by sweek,sstarttime",null);
        recordset.moveToFirst();
        
        String pos="";
        int ppos2=-1;
        Log.e("mmm", "2");
      
        for(int i=0;i<recordset.getCount();i++) {   
    	  // Fetches the group's rows in weekday and start-time order, so array index j in the
    	  // loops below is the j-th session of the group.
    	  Cursor recordset3=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? order by sweek,sstarttime ",new String[]{recordset.getString(0)});
          recordset3.moveToFirst();
          Log.e("menu",recordset3.getString(0));
          if(recordset3.getCount()==1){
        	// The last dash part of sdcode starts the time label; for a today-path sdcode like
        	// "A-B-C-D-E-F-5-3" that is "3", followed by sangse_string1 and " (09:00 ~ 10:00)".
        	String[] a=recordset3.getString(6).split("-");
        	Log.e("sdcode",recordset3.getString(6));
        	  String aaz=recordset3.getString(2);
        	  // Times are stored as HHMM and shown as HH:MM, so "0930" becomes "09:30"; values
        	  // shorter than four characters would make substring throw.
        	  String atime=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        	  String atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        	  // Only the first matching card is recorded. On the today path every row carries
        	  // today's weekday, so any non-empty list gives 0.
        	  if(Integer.parseInt(aaz)==cweek && ppos2==-1) ppos2=i;
        	  String weekimsi="";
        	  // Only "1" to "7" have a weekday label; any other value, such as "0" stored on a
        	  // Sunday, leaves the label empty.
        	  if(aaz.equals("1")) weekimsi=getText(R.string.sub3_string1).toString();
        	  if(aaz.equals("2")) weekimsi=getText(R.string.sub3_string2).toString();
        	  if(aaz.equals("3")) weekimsi=getText(R.string.sub3_string3).toString();
        	  if(aaz.equals("4")) weekimsi=getText(R.string.sub3_string4).toString();
        	  if(aaz.equals("5")) weekimsi=getText(R.string.sub3_string5).toString();
        	  if(aaz.equals("6")) weekimsi=getText(R.string.sub3_string6).toString();
        	  if(aaz.equals("7")) weekimsi=getText(R.string.sub3_string7).toString();
        	  
        	  
        	  // New one-element arrays for this card, so earlier Feed objects keep the arrays they
        	  // were given.
        	  sclasslist=new String[1];
        	  sclasslist2=new String[1];
        	  
        	  stimelist=new String[1];
        	  stimelist=new String[1];
        	  
        	  // classids entries are "scode-sno", clist entries are the bare scode, and tlist
        	  // entries are the "HH:MM ~ HH:MM" range.
        	  sclasslist[0]= recordset3.getString(0)+"-"+recordset3.getString(7);
        	  sclasslist2[0]= recordset3.getString(0);
        	  stimelist[0]= atime+" ~ "+atime2;
        	  if(!pos.equals(recordset3.getString(0))) pos=recordset3.getString(0);
        	  
        	  // The card id is "scode-sno", count is 0, windex is the weekday number, and policy
        	  // and detail come from the row.
        	  Feed  o = new Feed(
        			  recordset3.getString(0)+"-"+recordset3.getString(7),
        			  recordset3.getString(1),
        			  weekimsi,
        			  a[a.length-1]+getText(R.string.sangse_string1).toString() +" ("+atime+" ~ "+atime2+")",
        			  recordset3.getString(5),
        			  "1",
        			  sclasslist,0,recordset3.getString(2),sclasslist2,stimelist,
        			  recordset3.getString(8),recordset3.getString(9)
        			  	
					); 	
        	  
        	  m_orders.add(o);
        	  
          }
          else{
        	  
        	  // Code, name, weekday, class, sno, policy and detail are taken from the first row
        	  // before the loop moves the cursor.
        	  String[] a=recordset3.getString(6).split("-");
        	  
        	  String ascode=recordset3.getString(0);
        	  String asname=recordset3.getString(1);
        	  String aaz=recordset3.getString(2);
        	  String atime=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        	  String atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        	  String classa=recordset3.getString(5);
        	  if(Integer.parseInt(aaz)==cweek && ppos2==-1) ppos2=i;
        	  String weekimsi="";
        	  if(aaz.equals("1")) weekimsi=getText(R.string.sub3_string1).toString();
        	  if(aaz.equals("2")) weekimsi=getText(R.string.sub3_string2).toString();
        	  if(aaz.equals("3")) weekimsi=getText(R.string.sub3_string3).toString();
        	  if(aaz.equals("4")) weekimsi=getText(R.string.sub3_string4).toString();
        	  if(aaz.equals("5")) weekimsi=getText(R.string.sub3_string5).toString();
        	  if(aaz.equals("6")) weekimsi=getText(R.string.sub3_string6).toString();
        	  if(aaz.equals("7")) weekimsi=getText(R.string.sub3_string7).toString();
        	        	  
        	  
        	  sclasslist=new String[recordset3.getCount()];
        	  sclasslist2=new String[recordset3.getCount()];
        	  
        	  stimelist=new String[recordset3.getCount()];
        	  
        	  // The merged card's id uses the first row's sno, while classids lists every row's
        	  // "scode-sno".
        	  String sno=recordset3.getString(7);
        	  String apolicy=recordset3.getString(8);
        	  String adetail=recordset3.getString(9);
        	  
        	  // the card shows the first row's start and the last row's end
        	  for(int j=0;j<recordset3.getCount();j++){
        		  // After the loop, atime2 holds the last row's end; the cursor ends past the last
        		  // row and is not read again.
        		  atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        		  String rowstart=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        		  atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        		  
        		  
        		  sclasslist[j]= recordset3.getString(0)+"-"+recordset3.getString(7);
        		  sclasslist2[j]= recordset3.getString(0);
        		  stimelist[j]= rowstart+" ~ "+atime2;
        		  
        		  recordset3.moveToNext();
        	  }
        	  if(!pos.equals(ascode)) pos=ascode;
        	  
        	  Feed  o = new Feed(
        			  ascode+"-"+sno,
        			  asname,
        			  weekimsi,
        			  a[a.length-1]+getText(R.string.sangse_string1).toString() +" ("+atime+" ~ "+atime2+")",
        			  classa,
        			  "2",
        			  sclasslist,0,aaz,sclasslist2,stimelist,apolicy,adetail 
        			  	
					); 	
        	  
        	  m_orders.add(o); 
        	  
          }
        
          // Closing each group cursor inside the loop keeps only the outer cursor open across
          // iterations.
          recordset3.close();
        	recordset.moveToNext();
        }   
        
         
        recordset.close();
       
     
        db.close();
        
        // A fresh adapter is attached on each rebuild, and the repaint message is delayed 50 ms
        // after the adapter is set.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem,m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        
        m_adapter.notifyDataSetChanged();
        ppos=ppos2;
        handler.sendEmptyMessageDelayed(0, 50); 
     
       
    }

    
    
    /**
     * Works in three stages. First it copies today's timetable matches from roll_book_subject into
     * roll_book_subject3. Next it copies those rows into roll_book_subject2 with a time-gap group
     * number appended to sdcode. Last it builds one card per sdcode group of roll_book_subject2.
     */
    public void listshow(){
    	
    	 // Today's date as yyyyMMdd, compared as text with each EditTimeClass rdate.
    	 String pattern = "yyyyMMdd";
 		
 		long nowLong=System.currentTimeMillis();
 		SimpleDateFormat sdf= new SimpleDateFormat(pattern, Locale.KOREA);

 		String now=sdf.format(new Date(nowLong));
     		
        // Both working tables are dropped and recreated, so each call starts from empty copies.
        db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);      
        db.execSQL("drop table if exists roll_book_subject2");
        db.execSQL("create table if not exists roll_book_subject2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");	
        
        db.execSQL("drop table if exists roll_book_subject3");
        db.execSQL("create table if not exists roll_book_subject3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);");	
      
        Cursor recordset=db.rawQuery("select sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime",null);
        recordset.moveToFirst();
        
	        	// Every subject row is checked against every m_time entry. A subject with several
	        	// entries for today gets several rows, and a subject with none gets no row.
	        	for(int j=0;j<recordset.getCount();j++){		
	        		
	        		for(int i=0;i<Xidstory_main.m_time.size();i++){
	        			
	        			EditTimeClass ap = Xidstory_main.m_time.get(i);
	   		         
	   		         if(ap.getrdate().equals(now) && ap.getsugang_code().equals(recordset.getString(1)) ){
	   		        	
	   		        	String sorder=ap.getsugang_order();
	   		        	
	   		        	String rstime = ap.getrstime();
	   		        	String retime = ap.getretime();
	   			        String [] checkdetail = ap.getweek_attend_detail().split(",");
	   			        
	   			        // Detail field 11 is used when the detail string has at least 12 comma
	   			        // fields; otherwise an empty string is used.
	   			        String sjohap = "";
	   			        if(checkdetail.length>=12) {
	   			        	sjohap = checkdetail[11];
	   			        }
	   			        
	 		        // The start and end times come from the m_time entry, not from the subject.
	 		        // sdcode becomes the subject's sdcode plus "-" plus the order plus "-" plus
	 		        // detail field 11.
	 		        String tsql="insert into roll_book_subject3 (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	 		        Object[] targs=new Object[]{recordset.getString(0),recordset.getString(1),
			        		recordset.getString(2),recordset.getString(3),
		        		    recordset.getString(4),recordset.getString(5),
		        		    recordset.getString(6),rstime,retime,recordset.getString(9),recordset.getString(10),
		        		    recordset.getString(11),recordset.getString(12),recordset.getString(13)+"-"+sorder+"-"+sjohap};
		         
		            db.execSQL(tsql,targs); 	
	   		        
	   			        
	   		         }
	        	}recordset.moveToNext(); 
       }recordset.close();
	        	
	        	// "select *" includes sun at index 0, so every column index below is one higher
	        	// than in the insert list: 8 is sstarttime, 9 is sendtime and 14 is sdcode.
	        	Cursor recordset2=db.rawQuery("select * from roll_book_subject3 order by sdcode,sstarttime ",null);
		          recordset2.moveToFirst();
		          
	        	
	        	String sk="";
	        	// rows whose start is more than 20 minutes away from the previous end begin a new group
	        	int prevend=-1;
	        	int groupno=0;
	        
	        	 for(int i=0;i<recordset2.getCount();i++) {
	          		   
	          		   
	          		  // Converts HHMM to minutes since midnight, so "0930" becomes 9*60+30 = 570.
	          		  int endcheck=Integer.parseInt(recordset2.getString(9).substring(0, 2))*60+
	           				Integer.parseInt(recordset2.getString(9).substring(2, 4));
	      		     int startcheck=Integer.parseInt(recordset2.getString(8).substring(0, 2))*60+
	      		    		Integer.parseInt(recordset2.getString(8).substring(2, 4));
	      		     
	          		   // The first row starts group 0. A later row starts a new group when its
	          		   // start is more than 20 minutes from the previous row's end: after an end
	          		   // at 600, a start at 615 (gap 15) stays in the group, and a start at 630
	          		   // (gap 30) increments it.
	          		   if(prevend!=-1){
	          		   Log.e("ad", Integer.toString(startcheck)+"-"+Integer.toString(prevend)+"-"+Integer.toString(groupno));
	        		   if(Math.abs(startcheck-prevend)>20){
	      		     groupno++;
	      		     
	        		   }
	          		   }
	        		   
	        		   // The group number is appended to sdcode with no separator, for example
	        		   // sdcode "...-3-5" in group 0 becomes "...-3-50". The counter runs across
	        		   // all rows and is not reset when sdcode changes.
	        		   sk=Integer.toString(groupno);
	        		   
            		     String tsql3="insert into roll_book_subject2 (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            		     Object[] targs3=new Object[]{recordset2.getString(1),recordset2.getString(2),
            		    		recordset2.getString(3),recordset2.getString(4),
            		    		recordset2.getString(5),recordset2.getString(6),
            		    		recordset2.getString(7),recordset2.getString(8),recordset2.getString(9),recordset2.getString(10),
            		    		recordset2.getString(11),recordset2.getString(12),recordset2.getString(13),recordset2.getString(14)+sk};
            		     Log.e("sqlazaz",tsql3);
            		            db.execSQL(tsql3,targs3);
            		     
            		 recordset2.moveToNext();   
            		 // Updated after the insert so that the next row is compared with this row's
            		 // end time.
            		 prevend=endcheck;
            		
	          	   }
            		 
            		 recordset2.close();
        
        
        db.close();

     	// Stage three matches listshow_stu, except that card ids are the bare scode and policy and
     	// detail are empty strings.
     	m_orders = new ArrayList<Feed>(1);
    	m_orders.clear();
  
  int cweek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);      
       
        // Groups by the gap-extended sdcode, so only sessions of one subject, order and time block
        // share a card.
        recordset=db.rawQuery("select sdcode,count(*) from roll_book_subject2 where sgubun='rollbook' group by sdcode  order by sweek,sstarttime",null);
        recordset.moveToFirst();
        
        String pos="";
        int ppos2=-1;
      
        for(int i=0;i<recordset.getCount();i++) {   
    	  Cursor recordset3=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject2 where sgubun='rollbook' and sdcode=? order by sweek,sstarttime",new String[]{recordset.getString(0)});
        
          recordset3.moveToFirst();
          
          if(recordset3.getCount()==1){
        	// The label uses the seventh dash part of sdcode (a[6]), so every sdcode reaching here
        	// needs at least seven parts.
        	String[] a=recordset3.getString(6).split("-");
        	  
        	  String aaz=recordset3.getString(2);
        	  String atime=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        	  String atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        	  // Marks the first card whose weekday number equals today's, giving ppos its value.
        	  if(Integer.parseInt(aaz)==cweek && ppos2==-1) ppos2=i;
        	  String weekimsi="";
        	  if(aaz.equals("1")) weekimsi=getText(R.string.sub3_string1).toString();
        	  if(aaz.equals("2")) weekimsi=getText(R.string.sub3_string2).toString();
        	  if(aaz.equals("3")) weekimsi=getText(R.string.sub3_string3).toString();
        	  if(aaz.equals("4")) weekimsi=getText(R.string.sub3_string4).toString();
        	  if(aaz.equals("5")) weekimsi=getText(R.string.sub3_string5).toString();
        	  if(aaz.equals("6")) weekimsi=getText(R.string.sub3_string6).toString();
        	  if(aaz.equals("7")) weekimsi=getText(R.string.sub3_string7).toString();
        	  
        	  
        	  // classids and clist are the same array here, each entry the bare scode.
        	  sclasslist=new String[1];
        	  stimelist=new String[1];
        	  stimelist=new String[1];
        	  
        	  sclasslist[0]= recordset3.getString(0);
        	  stimelist[0]= atime+" ~ "+atime2;
        	  if(!pos.equals(recordset3.getString(0))) pos=recordset3.getString(0);
        	  
        	  // Policy and detail are passed as empty strings.
        	  Feed  o = new Feed(recordset3.getString(0),
        			  recordset3.getString(1),
        			  weekimsi,
        			  a[6]+getText(R.string.sangse_string1).toString() +" ("+atime+" ~ "+atime2+")",
        			  recordset3.getString(5),
        			  "1",
        			  sclasslist,0,recordset3.getString(2),sclasslist,stimelist,"","" 
        			  	
					); 	
        	  
        	  m_orders.add(o);
        	  
          }
          else{
        	  
        	  String[] a=recordset3.getString(6).split("-");
        	  
        	  String ascode=recordset3.getString(0);
        	  String asname=recordset3.getString(1);
        	  String aaz=recordset3.getString(2);
        	  String atime=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        	  String atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        	  String classa=recordset3.getString(5);
        	  if(Integer.parseInt(aaz)==cweek && ppos2==-1) ppos2=i;
        	  String weekimsi="";
        	  if(aaz.equals("1")) weekimsi=getText(R.string.sub3_string1).toString();
        	  if(aaz.equals("2")) weekimsi=getText(R.string.sub3_string2).toString();
        	  if(aaz.equals("3")) weekimsi=getText(R.string.sub3_string3).toString();
        	  if(aaz.equals("4")) weekimsi=getText(R.string.sub3_string4).toString();
        	  if(aaz.equals("5")) weekimsi=getText(R.string.sub3_string5).toString();
        	  if(aaz.equals("6")) weekimsi=getText(R.string.sub3_string6).toString();
        	  if(aaz.equals("7")) weekimsi=getText(R.string.sub3_string7).toString();
        	        	  
        	  
        	  sclasslist=new String[recordset3.getCount()];
        	  
        	  
        	  // One time range per row of the group, in weekday and start-time order.
        	  stimelist=new String[recordset3.getCount()];
        	  
        	  // the card shows the first row's start and the last row's end
        	  for(int j=0;j<recordset3.getCount();j++){
        		  // Each pass overwrites atime2, so it ends as the last row's end, as in
        		  // listshow_stu.
        		  atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        		  String rowstart=recordset3.getString(3).substring(0, 2)+":"+recordset3.getString(3).substring(2, 4) ;
        		  atime2=recordset3.getString(4).substring(0, 2)+":"+recordset3.getString(4).substring(2, 4) ;
        		  
        		  
        		  sclasslist[j]= recordset3.getString(0);
        		  stimelist[j]= rowstart+" ~ "+atime2;
        		  
        		  recordset3.moveToNext();
        	  }
        	  if(!pos.equals(ascode)) pos=ascode;
        	  
        	  Feed  o = new Feed(
        			  ascode,
        			  asname,
        			  weekimsi,
        			  a[6]+getText(R.string.sangse_string1).toString() +" ("+atime+" ~ "+atime2+")",
        			  classa,
        			  "2",
        			  sclasslist,0,aaz,sclasslist,stimelist,"","" 
        			  	
					); 	
        	  
        	  // Cards are added in the order of the grouped query.
        	  m_orders.add(o);  
          }
        
          recordset3.close();
        	recordset.moveToNext();
        }   
        
         
        recordset.close();
       
     
        db.close();
        
        // Same adapter swap and delayed repaint as in listshow_stu.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem,m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        
        m_adapter.notifyDataSetChanged();
        ppos=ppos2;
        handler.sendEmptyMessageDelayed(0, 50); 
     
       
    }

	    /**
	     * Fetches today's timetable entries only while m_time is null or empty; otherwise it goes
	     * straight to listshow with the cached entries.
	     */
	    public void getclasstime2(){
	    	
	    	if(Xidstory_main.m_time==null || Xidstory_main.m_time.size()==0) {
	    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+"classtime2";
	        
	        String jsonstring="";
	        JSONObject jso=new JSONObject();
	        try {
	       	SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
        
        	Cursor recordset=db.rawQuery("select scode from roll_book_subject",null);
        	recordset.moveToFirst();
		
            String temps="";
            // Sends every scode in roll_book_subject as one comma list under "dclass", so codes X
            // and Y give "X,Y". An empty table sends "" and leaves clist unchanged.
            if(recordset.getCount()>0) {
        	temps=recordset.getString(0);
        	clist=new String[recordset.getCount()];
        	for(int i=0;i<recordset.getCount();i++){
        		
        		if(i==0) temps=recordset.getString(0);	
        		else temps+=("," +recordset.getString(0));
        		
        		clist[i]=recordset.getString(0);
        		recordset.moveToNext();
        	}
            }
        	recordset.close();
            db.close();
	        
			// JSONException here can come only from put, and the request is still sent with
			// whatever the object holds.
			jso.put("dclass",temps);
			
	        } catch (JSONException e) {
			e.printStackTrace();
	        }
	        try {
			jsonstring=shinc.sencrypt(jso.toString());
	        } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
	        }
	        
	        Log.e("jso",jso.toString());
		
	        RequestParams rp = new RequestParams();	
			rp.put("key", jsonstring);
			AsyncHttpClient ahc = new AsyncHttpClient();
			
			ahc.setCookieStore(Xidstory_main.myCookieStoremain);
			
			ahc.setTimeout(25000);

			// The callback follows the same failure, decode and NoLogin handling as the other
			// fetches.
			ahc.post(url,rp, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
					toastshow(getText(R.string.all_message1).toString());
					finish();
					
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String temps="";
					try {
						if(arg2!=null) {
						String imsi=new String(arg2);
						temps=shinc.sdecrypt(imsi);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if(temps.equals("")) toastshow(getText(R.string.all_message1).toString());
					 Log.e("classtime2",temps);
					
					try {
						JSONObject root = new JSONObject(temps);
						String mymessage=root.getJSONObject("xidedu").getString("xmsg");
						
						
						if(mymessage.toString().equals("NoLogin") && (System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent nintent = null;
							nintent=new Intent( getApplicationContext(), loginActivity.class);
							nintent.putExtra("mode","prelogin");
							startActivity(nintent);
							
						}	
						
						if(!mymessage.toString().equals("Ok"))   
						{
							
							
						}
						else{
							// m_time is replaced before parsing, so it holds only this reply's
							// entries. If parsing stops partway, it keeps only the entries read so
							// far.
							Xidstory_main.m_time= new ArrayList<EditTimeClass>(1);
							// rollbooksang is an object keyed by scode, and each key holds that
							// subject's entries.
							JSONObject jssn=root.getJSONObject("rollbooksang");			
							
							 SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
							
	        	            	    db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
	        	            	    // All inserts and updates for this reply are committed
	        	            	    // together when setTransactionSuccessful is followed by
	        	            	    // endTransaction.
	        	            	    db.beginTransaction();
	        	            	    
	        	            	    Cursor recordset=db.rawQuery("select scode from roll_book_subject",null);
	        		        	recordset.moveToFirst();
	        	            	    for(int i=0;i<recordset.getCount();i++){
	        	            	    	
	        		        	            // A subject missing from rollbooksang makes
	        		        	            // getJSONArray throw, and the outer catch only logs
	        		        	            // it, so nothing after this point runs for that reply.
	        		        	            JSONArray jsontimemessage=jssn.getJSONArray(recordset.getString(0));
		        	
			        	            	    	for(int j=0;j<jsontimemessage.length();j++){
			        	            	    		
			        	            	    		String temprsno=jsontimemessage.getJSONObject(j).getString("sugang_week_info_num");
			        		        			
			        	            	    		// The date is passed through
			        	            	    		// Xidstory_main.maindatechk before storage; listshow
			        	            	    		// later compares it with today's yyyyMMdd text.
			        	            	    		String temprdate=Xidstory_main.maindatechk(jsontimemessage.getJSONObject(j).getString("rdate"));
			        	            	    		
			        	            	    		String temprstime=jsontimemessage.getJSONObject(j).getString("rstime");
			        		        				String temprendtime=jsontimemessage.getJSONObject(j).getString("retime");
			        		        				String temprorder=jsontimemessage.getJSONObject(j).getString("sugang_order");
			        		        				String temppolicy=jsontimemessage.getJSONObject(j).getString("week_attend_policy");
			        		        				String tempdetial=jsontimemessage.getJSONObject(j).getString("week_attend_detail");
			        		        				// Only entries whose is_interlock is "1" are kept,
			        		        				// both in m_time and in classtime2.
			        		        				if(jsontimemessage.getJSONObject(j).getString("is_interlock").equals("1")){
			        		        					
			        		        					EditTimeClass et=
			        		        							new EditTimeClass(recordset.getString(0),temprsno, temprdate, temprstime, temprendtime, temprorder, temppolicy, tempdetial);
			        		        					Xidstory_main.m_time.add(et);
			        		        					
			        		        					// Upsert keyed by sugang_week_info_num. A new key
			        		        					// inserts all columns, and an existing key updates
			        		        					// the date, times, policy and detail but not
			        		        					// sugang_code or sugang_order.
			        		        					Cursor recordset2=db.rawQuery("select * from classtime2 where sugang_week_info_num=?",new String[]{temprsno});
			        		        					recordset2.moveToFirst();
			        		        					
			        		        					if(recordset2.getCount()==0){
			        		        						db.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);",
												        new Object[]{recordset.getString(0),temprsno,temprdate,temprstime,temprendtime,temprorder,temppolicy,tempdetial});
			        		        					}else{
			        		        					db.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
			        		    							new Object[]{temprdate,temprstime,temprendtime,temppolicy,tempdetial,temprsno});
			        		        					}
			        		        					recordset2.close();
			        		            	    		
			        		        				}

			        	            	    		
			        	            	    	}
			        	            	    	
			        	            	    	recordset.moveToNext();
			        	            	    }
			        	            	    recordset.close();	
			        	            	    
			        	            	    db.setTransactionSuccessful();	      
			        	            	    db.endTransaction();
			        	             
			        		        	
			        		        	db.close();
			        		        	// The database is closed first because listshow reopens
			        		        	// it.
			        		        	listshow();
			        		        
			        		        	Log.e("timelist",Integer.toString(Xidstory_main.m_time.size()));
						}
						
					}
					catch (JSONException e) {
						Log.e("shin",e.getMessage());
					}

				}
	        	});

	    	
	    	}
	    	else listshow();
	    
	    }
	    
	
	
	 /**
	  * One list card. gubun is "1" for a single session or "2" for merged sessions. classids holds
	  * the ids forwarded to the next screen, clist and tlist hold the per-session codes and time
	  * ranges, and windex holds the weekday number as text.
	  */
	 class Feed {
	        private String classid;
	        private String classname;
	        private String wday;
	        private String stime;
	        private String sclass;
	        private String gubun;
	        private String[] classids;
	        private int count;
	        private String windex;
	        
	        private String clist[];
	        private String tlist[];
	        private String policy;
	        private String detail;
	        
	        /**
	         * Stores the arrays by reference; the callers allocate new arrays for each card, so
	         * cards do not share them.
	         */
	        public Feed(String classid, String classname, String wday,String stime,String sclass,String gubun,String[] classids,int count,String windex,String[] clist,String[] tlist,String policy,String detail ) {	        	
	           
	        	this.classid = classid;
	            this.classname = classname;
	            this.wday = wday;
	            this.stime = stime;
	            this.sclass = sclass;
	            this.gubun=gubun;
	            this.classids = classids;
	            this.count=count;
	            this.windex=windex;
	            this.clist = clist;
	    		this.tlist = tlist;
	    		this.policy = policy;
	    		this.detail = detail;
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
	        /**
	         * Every Feed built in this class passes 0, so the adapter's even-count background is
	         * the one drawn.
	         */
	        public int getcount() {	          
	            return count;
	        }
	        public String getwindex() {	          
	            return windex;
	        }
	        public String[] getclist() {
	            return clist;
	        }

	        public String[] gettlist() {
	            return tlist;
	        } 
	        
	        public String getpolicy() {	          
	            return policy;
	        }
	        public String getdetail() {
	            return detail;
	        }
	    	
	        public void setclassid(String classid){
	        	this.classid=classid;
	        }
	        public void setclassname(String classname){
	        	this.classname=classname;
	        }
	        public void setwday(String wday){
	        	this.wday=wday;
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
	 			this.clist = clist;
	 		}
	        public void settlist(String[] tlist){
	 			this.tlist = tlist;
	 		}
	 		public void setpolicy(String policy){
	 			this.policy = policy;
	 		}	        
	 		public void setdetail(String detail){
	 			this.detail = detail;
	 		}
	    }
	
	 /**
	  * Holds the same list that was passed to super, so items.get and getItem return the same
	  * cards.
	  */
	 private class FeedAdapter extends ArrayAdapter<Feed>{
	    	private ArrayList<Feed> items;

	        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        @Override
	        public View getView(final int posi, View convertView, ViewGroup parent) {
	                View v = convertView;
	                
	                Feed o = items.get(posi);
	                
	                // Reuses convertView when given and otherwise inflates csubitemdetail. The
	                // csubitem id passed to super is used only by ArrayAdapter's own getView,
	                // which this override replaces.
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.csubitemdetail, null);            
	                }
	                
	                if (o != null) {
	                       TextView t1 = (TextView) v.findViewById(R.id.nametext);  
	                       TextView t2 = (TextView) v.findViewById(R.id.jutext);  
	                   
	                       LinearLayout iv1 = (LinearLayout) v.findViewById(R.id.mainline);
	                       
	                       ImageView ivq = (ImageView)v.findViewById(R.id.maincopy_image);
							// The status icon is set only for studentgubun 1 and gubun "1". A
							// policy above 10 shows the arrow, anything else shows the error mark,
							// and policy must be integer text for parseInt.
							if(ivq!=null && Xidstory_main.studentgubun==1 && gubun.equals("1")) {
								
								// Both bitmaps are decoded on every call for a qualifying row.
								Bitmap bitObitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.list_arrow_icon);
								Bitmap bitObitmap15 = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);
								
								if(Integer.parseInt(o.getpolicy())>10) ivq.setImageBitmap(bitObitmap5);
								else ivq.setImageBitmap(bitObitmap15);
							}
	                       
	                       if(t1 != null){
	                    	   // setText runs before append, so a reused row view does not keep
	                    	   // text appended for an earlier card.
	                    	   t1.setText(o.getclassname());
	                    	   
	                    	   String[] a=o.getclassid().split("-");
				               String strT ="";
					             
					             // A card id with seven dash parts adds " (" + part 2 +
					             // main_string1 + ")" before the newline and the time label.
					             if(a.length==7){
					            	 strT = " ("+a[2]+getText(R.string.main_string1).toString()+")";
					                 }
					             strT+="\n"+o.getstime();
					             
					             
					             SpannableStringBuilder builder = new SpannableStringBuilder(strT);
					             
					             // Grey is applied from index 1 to the end, leaving index 0 (the
					             // leading space or newline) unstyled; strT always has at least
					             // the newline, so the range is valid.
					             builder.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, strT.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					             
					             t1.append(builder);
					             
					             if(o.getgubun().equals("3")) t1.setText(o.getstime());
					              
					            	 
	                       }
	                         
	                       // With count always 0, count%2 is 0 and the classon background is used.
	                       if(iv1 != null){
	                    	   if(o.getcount()%2==0) iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
	                    	   else iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3));
	                       }
	                       if(t2 != null){
	                    	   t2.setText(o.getwday());
	                       }
	                }
	                return v;
	        }
	}
	    
	    
		/**
		 * Routes a tapped card by studentgubun and gubun. Values 0 and 2 pick sub12, sub2, sub32
		 * or sangsenew2 ("indi_profess"). Any other studentgubun picks the check screens for gubun
		 * "1" only when policy exceeds 10, sub2 for "2" and sangsenew2 ("indi") for "3".
		 */
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	    {

	        @Override
	        public void  onItemClick(AdapterView<?> parent, View v, int position, long id)  {
	        
	        	// Taps before the first list build do nothing.
	        	if(m_adapter==null) return;
	        	
	     		Feed o = m_adapter.getItem(position);
	     		
	     		if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2){
	     			
	     			if(gubun.equals("1")){
	     				// The sub12, sub2 and sub32 branches all send the same extras: gubun, card
	     				// type, classids, time label, card id and name.
	     				Intent login = new Intent(getApplicationContext(), sub12.class);
	     				login.putExtra("gubun",gubun );
	     				login.putExtra("cgubun",o.getgubun() );
	     				login.putExtra("classids",o.getclassids() );
	     				login.putExtra("timet",o.getstime() );
	     				login.putExtra("classid",o.getclassid() );
	     				login.putExtra("classname",o.getclassname() );
	     				startActivity(login);
	     			}
	     			else if(gubun.equals("2")){
	     				Intent login = new Intent(getApplicationContext(), sub2.class);
	     				login.putExtra("gubun",gubun );
	     				login.putExtra("cgubun",o.getgubun() );
	     				login.putExtra("classids",o.getclassids() );
	     				login.putExtra("timet",o.getstime() );
	     				login.putExtra("classid",o.getclassid() );
	     				login.putExtra("classname",o.getclassname() );
	     				startActivity(login);
	     			}
	     			else if(gubun.equals("3")){
	     				Intent login = new Intent(getApplicationContext(), sub32.class);
	     				login.putExtra("gubun",gubun );
	     				login.putExtra("cgubun",o.getgubun() );
	     				login.putExtra("classids",o.getclassids() );
	     				login.putExtra("timet",o.getstime() );
	     				Log.e("clasu",Integer.toString(o.getclassids().length));
	     				login.putExtra("classid",o.getclassid() );
	     				login.putExtra("classname",o.getclassname() );
	     				startActivity(login);
	     			}
	     			else if(gubun.equals("11")){
	     				// The full-log view opens sangsenew2 with the card's code list and time
	     				// ranges plus the current user's id and name.
	     				Intent i2 = new Intent(getApplicationContext(), sangsenew2.class);
			             i2.putExtra("gubun","indi_profess");
			             i2.putExtra("roomno","0");
			             i2.putExtra("uid",Xidstory_main.xidid);
			             i2.putExtra("uname",Xidstory_main.xidname);
			             i2.putExtra("sclass",o.getclist());
			             i2.putExtra("stime",o.gettlist());
			             i2.putExtra("classid",o.getclassid());
			             i2.putExtra("classname",o.getclassname());
			    		 startActivity(i2);
		           }
	     		}
	     		else{
	     				if(gubun.equals("1")){
	     					
	     				// Cards with policy 10 or lower do nothing when tapped; policy must be
	     				// integer text.
	     				if(Integer.parseInt(o.getpolicy())>10){
						
						Intent i=null;
						
						// API 18 and above with policy other than "103" uses chsangstu2, switching
						// to chsangstunew1 only for policy "12" when detail field 9 contains a
						// dot. Lower API levels or policy "103" use chsangstu3.
						if(Build.VERSION.SDK_INT >= 18 && !o.getpolicy().equals("103")){
							i = new Intent(getApplicationContext(), chsangstu2.class);
							// Reading field 9 needs at least 10 comma fields in detail; the today
							// path guarantees 12.
							if(o.getpolicy().equals("12")&&o.getdetail().split(",")[9].contains(".")) i = new Intent(getApplicationContext(), chsangstunew1.class); // 구간(시작 기준 분) 방식 비콘
						}
						else{
							i = new Intent(getApplicationContext(), chsangstu3.class);
						}
						
						i.putExtra("gubun",gubun );
						i.putExtra("sclass",o.getclassids() );
					    i.putExtra("stime",o.gettlist());
					    i.putExtra("timet",o.getstime() );
					    i.putExtra("policy",o.getpolicy() );
					    i.putExtra("detail",o.getdetail() );
					    // Collects the text after the last dash of each class id, so "X-12" gives
					    // "12", which is the sno suffix added by listshow_stu.
					    ArrayList<String> rnolist=new ArrayList<String>();
					    for(String c:o.getclassids()) rnolist.add(c.substring(c.lastIndexOf("-")+1));
					    i.putExtra("rnolist",rnolist);
					    
					    i.putExtra("classid",o.getclassid());
					    i.putExtra("classname",o.getclassname());
						startActivity(i);
					
	     			}
	     		}
	     		else if(gubun.equals("2")){
	     			// For gubun "2" only gubun, the card id and the name are passed.
	     			Intent login = new Intent(getApplicationContext(), sub2.class);
     				login.putExtra("gubun",gubun );
     				login.putExtra("classid",o.getclassid() );
     				login.putExtra("classname",o.getclassname() );
     				startActivity(login);
	     		}
	     		else if(gubun.equals("3")){
	     			// For gubun "3", sangsenew2 opens in "indi" mode with room "0" and the card's
	     			// code and time arrays.
	     			Intent i2 = new Intent(getApplicationContext(), sangsenew2.class);
		             i2.putExtra("gubun","indi");
		             i2.putExtra("roomno","0");
		             i2.putExtra("uid",Xidstory_main.xidid);
		             i2.putExtra("uname",Xidstory_main.xidname);
		             i2.putExtra("sclass",o.getclist());
		             i2.putExtra("stime",o.gettlist());
		             i2.putExtra("classid",o.getclassid());
		             i2.putExtra("classname",o.getclassname());
		    		 startActivity(i2);
	     		}
	     		    
		        }
	        }   
	        
	    };



		/**
		 * Returns false so touches pass on to other handlers.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	
}
