/*
 * Runs one Bluetooth-based attendance pass for a single class and shows present and absent
 * students in two lists. Each pass runs in order: wait for the adapter to be on, post the class to
 * the server (chstart), scan for nearby devices while counting down, match scan reports against
 * the local roll_book_user2 table, optionally push to matched students' devices and wait
 * (sendplanb with planbhandler), fetch server statuses (sendresultpre), then upload the final
 * lists (sendresult). Message handlers act as one-second timers, and the static fields carry state
 * between these steps. chandler separately polls the server every ten ticks through resultch. The
 * row buttons let the user override a student's status through sendmchk.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static, so it is shared by every instance of this activity and keeps its values
 * between launches unless onCreate or a handler resets it.
 */
public class chsang3 extends Activity {
	
	/**
	 * Encrypts every request body (sencrypt) and decrypts every response (sdecrypt) sent to or
	 * received from the server.
	 */
	kisa shinc;
	SQLiteDatabase db;
	long          fnow;
	private BluetoothAdapter mBtAdapter;
	
	/**
	 * Set in onCreate and used by the list adapter to load profile photos when the image URL
	 * resource is not "local".
	 */
	public static ImageLoader imageLoader;
	
	public final static int MESSAGE_STATE_CHANGE = 1;
    public final static int MESSAGE_READ = 2;
    public final static int MESSAGE_WRITE = 3;
    public final static int MESSAGE_DEVICE_NAME = 4;
    public final static int MESSAGE_TOAST = 5;
	
    ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	
    /**
     * Rows for the left (c_) and right (g_) lists. cglistview rebuilds both from roll_book_user2
     * on every refresh, so they are never edited in place.
     */
    static ArrayList<ChFeed> c_m_orders;
	static ArrayList<ChFeed> g_m_orders;
	static FeedAdapter c_m_adapter,g_m_adapter;
	private static String haddress;
	/**
	 * classid and classname arrive as extras. srno and sclass hold every roll-book number and
	 * class id sent with a request; index 0 is the primary one.
	 */
	static String classid,classname;
	static String[] srno,sclass;
	/**
	 * Current roll-book number. Every roll_book_user2 query and update in this activity is limited
	 * to rows with this rno.
	 */
	static String rno;
	/**
	 * "1" makes the scan start on its own once Bluetooth is on. Any other value only shows the
	 * list and starts the polling timer. onCreate overwrites it from the "auto" extra.
	 */
	private static String autochk="1";
	/**
	 * Tick counters for the scan countdown (val), the upload retry timer (val1) and the chstart
	 * retry timer (val2). Each is reset to 0 before its timer is restarted.
	 */
	int val=0,val1=0,val2=0;
	
	/**
	 * bigroom adds seconds to the countdown and bchk adds discovery rounds. roomchk sets both for
	 * the current class.
	 */
	public int bigroom=0,bchk=0;
	/**
	 * RSSI threshold in dBm. A discovered device counts only when its RSSI is above this value,
	 * and stored reports are ignored when their RSSI is at or below it. roomchk sets it to the
	 * negated ovalue2 setting, which is -90 by default.
	 */
	public short grssi=-100;
	
	/**
	 * chksend, chksend1 and chksend2 are one-shot guards that stop each timer's completion step
	 * from running twice. cval counts chandler ticks. chking is 1 while a scan's results are still
	 * pending upload, and the status merge then keeps local present marks.
	 */
	static int chksend,chksend1,chksend2,cval,chking;
	static String sgubun="";
	/**
	 * Set to 1 by the finish button so that a successful upload closes the activity.
	 */
	static int endchk;
	/**
	 * pbuttonchk blocks repeat taps on the finish button until onResume clears it. sendresult
	 * increments startcount and then compares it with 2 to decide whether to start another scan.
	 */
	static int pbuttonchk,startcount;
	static String cgubun="";
	static ListView c_mylistview,g_mylistview;
	/**
	 * Student id whose status was last changed by hand. That row is highlighted in light blue, and
	 * cglistview scrolls to it.
	 */
	static String LLstr = "";
	/**
	 * Device id of this phone, learned from a stmac report when the real MAC is unavailable. It
	 * stays "Android" until one is learned, and sendresult only reports it when it has changed.
	 */
	public static String my_mac_id="Android";
	static Button homebutton,pbutton,pbutton1;
	/**
	 * scnt is the base countdown length in seconds. scnt1 + 2 is the number of one-second ticks
	 * the retry timers wait. bcnt counts discovery rounds. editcnt counts local present marks not
	 * yet uploaded.
	 */
	static int bcnt,scnt=30,scnt1=3,editcnt;
	/**
	 * Each Handler below is used as a timer: it reposts an empty message to itself with a delay
	 * until its counter runs out.
	 */
	Handler chandler;
	Handler handler;
	Handler handler1;
	Handler handler2;
	Handler handler3;
	Handler handler4;
	Handler planbhandler;
	static TextView timetext,chtext,gstext,maintext;
	/**
	 * clistpos and glistpos are fallback scroll positions. LLcnt and RLcnt are the 1-based rows
	 * each list scrolls to after a refresh. planbcount counts ticks of the push wait.
	 */
	static int clistpos,glistpos,planbcount,LLcnt,RLcnt;
	
	/**
	 * Attendance policy values passed in as extras. sendpolicy joins them into the
	 * week_attend_detail string.
	 */
	static String ovalue1="",ovalue2="",ovalue3="",ovalue4="",ovalue5="",ovalue6="",ovalue7="",ovalue8="",ovalue9="",ovalue10="",ovalue11="",ovalue12="";
	
	/**
	 * Reuses one static Toast, so a new message replaces the one already showing instead of
	 * queueing behind it.
	 */
	public void toastshow(String msg){
		if(t == null){
	       t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	    }else{
	       t.setText(msg);
	    }
	    t.show();
	}

    static Toast t;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprofess);
		
		timetext = (TextView)findViewById(R.id.timetext);
		chtext = (TextView)findViewById(R.id.chtext);
		gstext = (TextView)findViewById(R.id.gstext);
		maintext = (TextView)findViewById(R.id.maintext);
		pbutton = (Button)findViewById(R.id.pbutton);
		pbutton1 = (Button)findViewById(R.id.pbutton1);
		c_mylistview = (ListView)findViewById(R.id.mlist1);
		g_mylistview = (ListView)findViewById(R.id.mlist2);
    	c_mylistview.setOnItemClickListener(citemClickListener);
    	g_mylistview.setOnItemClickListener(gitemClickListener);
    	homebutton = (Button)findViewById(R.id.homebutton);
		
		// Wakes the screen, shows the activity over the lock screen and keeps the screen on for
		// the whole scan.
		this.getWindow().addFlags(  
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |// 잠금 제거~

				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |

				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		// Switches rows between text and image layouts, saves the choice in the xidoption table
		// and rebuilds the lists. The button shows the mode it will switch to.
		homebutton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if(Xidstory_main.viewgubun.equals("text")){
    				Xidstory_main.viewgubun="image";
    				homebutton.setText("Text");
    				// Updates the 'view' row if one exists, otherwise inserts it, so the table
    				// keeps at most one row per option name through this code.
    				db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
    				db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
    				Cursor Profilecur = db.rawQuery("select * from xidoption where optname='view'", null);
    			    Profilecur.moveToFirst();
    		        if(Profilecur.getCount()>0){
    		        	db.execSQL("update xidoption set optvalue='image' where optname='view';");
    		        }else{
    		        	db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
    		        }
    				Profilecur.close();
    				db.close();
    			}else{
    				Xidstory_main.viewgubun="text";
    				homebutton.setText("Image");
    				db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
    				db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
    				Cursor Profilecur = db.rawQuery("select * from xidoption where optname='view'", null);
    			    Profilecur.moveToFirst();
    		        if(Profilecur.getCount()>0){
    		        	db.execSQL("update xidoption set optvalue='text' where optname='view';");
    		        }else{
    		        	db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
    		        }
    				Profilecur.close();
    				db.close();	
    			}
    			cglistview();
    		}
    	});
		
		// Stores autooff=1 the first time. Otherwise it reads the ovalue of the first moptions
		// row, whatever its key.
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor Col3 = db.rawQuery("select * from moptions", null);
 		Col3.moveToFirst();
 		if(Col3.getCount()==0){
 			db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
 		}else{
 			Xidstory_main.autooff=Col3.getString(1);
 		}
 		Col3.close();
 		db.close();
 		
 		// Polling timer. Each tick reschedules itself one second later, and every tenth tick calls
 		// resultch. Callers set cval to 9 first so the next tick lands on 10 and polls at once.
 		chandler = new Handler() {
     		public void handleMessage(Message msg) {
     			cval++;
     			chandler.sendEmptyMessageDelayed(0, 1000);
     			if(cval%10==0){
     				resultch();
     			}
 			}
     	};
 		
		// Scan countdown, started by chstart. The label shows the seconds left, and the final tick
		// ends discovery and evaluates the results.
		handler = new Handler() {
    		public void handleMessage(Message msg) {
    			val++;
    			String runtime="";
    			// For example, with scnt=30 and bigroom=0, tick val=1 shows 29, and val=25 shows
    			// 5, padded to "05".
    			runtime = Long.toString(scnt+bigroom-val);
    			if((scnt+bigroom-val)<10)runtime = "0"+Long.toString(scnt+bigroom-val);
    			timetext.setText("00:00:"+runtime);
    			// The timer reposts while val is at most scnt+bigroom-1. With 30 seconds, tick 30
    			// reaches 00 and falls through to the evaluation below.
    			if(val<=(scnt+bigroom-1)){
    				handler.sendEmptyMessageDelayed(0, 1000);
    			}else{
    				// The chksend guard lets evaluation run only once per scan. Setting bcnt to 10
    				// stops the discovery-finished handler from starting another round.
    				if(chksend==0){
    					chksend=1;
    					bcnt=10;
    					handler.removeMessages(0);
    					mBtAdapter.cancelDiscovery();
    					
    					Handler handler =new Handler();
    					Runnable r = new Runnable() {
    					@Override
    					public void run() {
    					 }
    					} ;
    					handler.postDelayed(r, 2000);
    					try{
    						// Pattern letters are quoted Korean literals, so the stored rdate and
    						// rtime strings follow a fixed Korean format. Every status update in
    						// this activity uses the same two patterns.
    						SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
    						SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
    						long mNow = System.currentTimeMillis();
    						Date mReDate = new Date(mNow);
    						String n_date = format.format(mReDate);
    						String n_time = format1.format(mReDate);
    						db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
    						// All the updates below run in one transaction. Any exception skips
    						// setTransactionSuccessful, so the uploads after it never run, and the
    						// catch only logs.
    						db.beginTransaction();
    						
    						db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
    					
    						maintext.setText(classname+" "+getText(R.string.main_menu1).toString()+" "+Integer.toString(Xidstory_main.list.size()));
    						
    						// Runs each SQL statement queued in Xidstory_main.list. chstart resets
    						// that list to empty when a scan starts.
    						if(Xidstory_main.list.size()!=0){
    					 		for(int j=0;j<Xidstory_main.list.size();j++){
    					 			db.execSQL(Xidstory_main.list.get(j));
    					 		}
    					 	}
    					 	ArrayList<String> rollnum = new ArrayList<String>();
    					 	ArrayList<String> rnum = new ArrayList<String>();
    					 	ArrayList<String> rstatus = new ArrayList<String>();
    					 	ArrayList<String> rdmac = new ArrayList<String>();
    					 	ArrayList<String> stlist = new ArrayList<String>();
    					 	int mcount = 0;
    					 	// Loads the students who have a usable device id (not "0", "null" or
    					 	// empty) into three parallel lists indexed alike: rnum is the id,
    					 	// rdmac the device id and rstatus the status.
    					 	Cursor Col3 = db.rawQuery("select rid,macid,rstatus from roll_book_user2 where rno='"+rno+"' and (macid <> \"0\"  and macid <> "+"\"null\"  "+"and macid <> "+"\"\") ", null);
    					 	Col3.moveToFirst();
    					 	for(int t=0;t<Col3.getCount();t++){
    					 		rnum.add(Col3.getString(0));
    					 		rdmac.add(Col3.getString(1));
    					 		rstatus.add(Col3.getString(2));
    					 		Col3.moveToNext();
    					 	}
    					 	Col3.close();
    					 	// Each stmac row for this class holds a '#'-separated list of
    					 	// "id;name" or "id;name;rssi" entries. These are device reports
    					 	// gathered elsewhere.
    					 	Cursor Col7 = db.rawQuery("select mac_id from stmac where rno='"+rno+"'", null);
    					 	Col7.moveToFirst();
    					 	for(int t=0;t<Col7.getCount();t++){
    					 		stlist.add(Col7.getString(0));
    					 		Col7.moveToNext();
    					 	}
    					 	Col7.close();
    					 	String[] ddmac={};
    					 	String[] msplit={};
    					 	Boolean mboo=true;
    					 	
    					 	// Matching runs only when the threshold is -70 or lower, and the
    					 	// default of -90 qualifies. A room configured with a stronger
    					 	// threshold, such as -60, skips matching entirely.
    					 	if(grssi<=-70){
    					 	
	    					 	for(int l=0;l<stlist.size();l++){
	    					 		int mpos=-1;
	    					 		// When this phone's own id is a placeholder (the fixed
	    					 		// 02:00:00:00:00:00 address, "Android" or empty), reports are
	    					 		// matched by its device name instead.
	    					 		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals(""))mpos = stlist.get(l).indexOf(Xidstory_main.mac_name);
	    					 		else mpos = stlist.get(l).indexOf(Xidstory_main.mac_id);
	    					 		if(mpos>=0){
	    					 			// Only reports that mention this phone are processed in
	    					 			// this first pass. For example, "AA;Kim;-60#BB;Lee" gives
	    					 			// two entries: ["AA","Kim","-60"] and ["BB","Lee"].
	    					 			ddmac=stlist.get(l).split("#");
	    					 			for(int ss=0;ss<ddmac.length;ss++){
	    					 				msplit=ddmac[ss].split(";");
	    					 				// Learns this phone's real id from the entry whose
	    					 				// name equals its own name. sendresult later uploads
	    					 				// that id.
	    					 				if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
	    						 				if(msplit[1].equals(Xidstory_main.mac_name)){
	    						 					my_mac_id=msplit[0];
	    						 				}
	    						 			}
	    					 				if(msplit.length==2||msplit.length==3){
	    					 					mboo=true;
					    		 		 		// A third field of two or more characters is read as
					    		 		 		// RSSI. With grssi=-90, "-85" keeps the entry and
					    		 		 		// "-95" drops it. Two-part entries are always kept.
					    		 		 		if(msplit.length==3&&msplit[2]!=null&&msplit[2].length()>=2&&Integer.parseInt(msplit[2])<=grssi)mboo=false;
					    		 		 		if (mboo){
	    					 							for(int t=0;t<rnum.size();t++){
	    					 								if(rdmac.get(t).equals(msplit[0])||rdmac.get(t).equals(msplit[1])){
	    					 									// A student matches when the entry's id or name
	    					 									// equals their stored device id.
	    					 									rstatus.set(t, "2");
					    		 			 					// Only a student matched by the first entry of a
					    		 			 					// report goes into rollnum, and the count check
					    		 			 					// keeps rollnum free of duplicates. rollnum later
					    		 			 					// picks the devices that receive the push.
					    		 			 					if(ss==0){
	    					 										int chka=0;
	    					 										for(int m=0;m<rollnum.size();m++){
	    					 											if(rollnum.get(m).equals(rnum.get(t)))chka++;
	    					 										}
	    					 										if(chka==0)rollnum.add(rnum.get(t));
	    					 									}
	    					 								}
	    					 							}
	    					 					}
	    					 				}
	    					 			}
	    					 			// Blanks the report so the second pass cannot count it
	    					 			// again.
	    					 			stlist.set(l, "");
	    					 		}
	    					 	}
    					 	
		    					 	// This second pass runs only at -90 or lower. It follows
		    					 	// reports that mention a student already marked present, so
		    					 	// marks spread from report to report.
		    					 	if(grssi<=-90){
			    					 	for(int l=0;l<rnum.size();l++){
			    					 		for(int s=0;s<stlist.size();s++){
			    					 			int stat=-1;
			    					 			// Only students already marked "2" are searched for.
			    					 			// For anyone else, stat stays -1 and the report is
			    					 			// skipped.
			    					 			if(rstatus.get(l).equals("2"))stat = stlist.get(s).indexOf(rdmac.get(l));
			    					 			if(stat>=0){
		    					 					ddmac=stlist.get(s).split("#");
	    					 						for(int ss=0;ss<ddmac.length;ss++){
	    					 							msplit=ddmac[ss].split(";");
	    					 							if(msplit.length==2||msplit.length==3){
	    					 								mboo=true;
	    					 								if(msplit.length==3&&msplit[2]!=null&&msplit[2].length()>=2&&Integer.parseInt(msplit[2])<=grssi)mboo=false;
	    					 								if(mboo){
	    					 									for(int t=0;t<rnum.size();t++){
	    					 										if(rdmac.get(t).equals(msplit[0])||rdmac.get(t).equals(msplit[1])){
	    					 											rstatus.set(t, "2");
	    					 											if(ss==0){
	    					 												int chka=0;
	    					 												for(int m=0;m<rollnum.size();m++){
	    					 													if(rollnum.get(m).equals(rnum.get(t)))chka++;
	    					 												}
	    					 												if(chka==0)rollnum.add(rnum.get(t));
	    					 											}
	    					 										}
	    					 									}
	    					 								}
	    					 							}
	    					 						}
	    					 						stlist.set(s, "");
			    					 			}
			    					 		}
			    					 	}
    					 			}
    					 		}
    					 	
    					 	// Writes each "2" to the database only when exactly one student holds
    					 	// that device id. Rows already at "2" are left untouched, yet editcnt
    					 	// still counts the attempt.
    					 	String tablem="";
    					 	for(int i=0;i<rstatus.size();i++){
    					 		if(rstatus.get(i).equals("2")){
	    					 		Cursor Col2 = db.rawQuery("select * from roll_book_user2 where rno='"+rno+"' and macid='"+rdmac.get(i)+"'", null);
	        					 	Col2.moveToFirst();
	        					 	mcount = Col2.getCount();
	        					 	if(mcount==1){
	    					 			tablem="update roll_book_user2 set rstatus=\"2\",rdate=\""+n_date+"\",rtime=\""+n_time+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and rid=\""+rnum.get(i)+"\" ";
	    					 			db.execSQL(tablem);
	    					 			editcnt++;
	    					 		}
	    					 		Col2.close();
    					 		}
    					 	}    					 	
       					 	
    					 	// Commits, then enables the rescan button, redraws the lists and hands
    					 	// rollnum to the push step.
    					 	db.setTransactionSuccessful();
    						db.endTransaction();
    						db.close();
    						pbutton1.setEnabled(true);
    						cglistview();
    						timetext.setText(getText(R.string.ch_string1).toString());
    						// If rollnum is empty, or no absent student has a device id, sendplanb
    						// goes straight to sendresultpre.
    						sendplanb(rollnum);
    				 	}catch(Exception e){
    				 		Log.e("error1", e.getMessage());
    				 	}
    				}
    			}
 			}
    	};
    	
    	// Retry timer for the upload. It waits scnt1+2 ticks (5 with the default 3), then calls
    	// sendresultpre once. sendresult restarts it when offline or when a request fails.
    	handler1 = new Handler() {
    		public void handleMessage(Message msg) {
    			val1++;
    			if(val1<=(scnt1+2)){
    				handler1.sendEmptyMessageDelayed(0, 1000);
    			}else{
    				if(chksend1==0){
    					chksend1=1;
    					handler1.removeMessages(0);
    					timetext.setText(getText(R.string.ch_string2).toString());
    		    		sendresultpre();
    				}
    			}
 			}
    	};
    	
    	// Retry timer for chstart. After 5 ticks it starts the scan again, or just shows the list,
    	// according to autochk.
    	handler2 = new Handler() {
    		public void handleMessage(Message msg) {
    			val2++;
    			if(val2<=(scnt1+2)){
    				handler2.sendEmptyMessageDelayed(0, 1000);
    			}else{
    				if(chksend2==0){
    					chksend2=1;
    					handler2.removeMessages(0);
    					timetext.setText(getText(R.string.ch_string3).toString());
    					if(autochk.equals("1")){
    						cval=9;
     						chandler.sendEmptyMessage(0);
    						chstart();
    					}else{
    						cglistview();
    						chandler.sendEmptyMessage(0);
    					}
    				}
    			}
 			}
    	};
    	
    	// Polls every 100 ms until the adapter reports enabled, because enable() returns before
    	// the radio is on. Then it starts the scan or only the list.
    	handler3 = new Handler() {
    		public void handleMessage(Message msg) {
    			if(!mBtAdapter.isEnabled()){
    				handler3.sendEmptyMessageDelayed(0, 100);
    			}else{
    				handler3.removeMessages(0);
    				if(autochk.equals("1")){
    					cval=9;
 						chandler.sendEmptyMessage(0);
    					chstart();
    				}else{
    					cglistview();
    					chandler.sendEmptyMessage(0);
    				}
    			}
 			}
    	};
    	
    	// Waits about ten seconds after the push while a spinner shows: the first tick is
    	// immediate and the eleventh ends it. It then marks the devices listed in
    	// Xidstory_main.pblist present and moves on to the status sync.
    	planbhandler = new Handler() {
    		public void handleMessage(Message msg) {
    			planbcount++;
    			if(planbcount<=10){
    				planbhandler.sendEmptyMessageDelayed(0, 1000);
    			}else{
    				dlgProgress.dismiss();
    				removeDialog(DEFAULT_PROGRESS_BAR);
    				
    				if(Xidstory_main.pblist.size()>0){
    					for(int x=0;x<Xidstory_main.pblist.size();x++){
    						SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
    						SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
    						long mNow = System.currentTimeMillis();
    				        Date mReDate = new Date(mNow);
    						String n_date = format.format(mReDate);
    				        String n_time = format1.format(mReDate);
    						// Uses the first field of the first '#'-entry as the device id. For
    						// "AA;x#BB;y", that is "AA".
    						String[] m_id = Xidstory_main.pblist.get(x).split("#")[0].split(";");
    						SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
    						Cursor cur = db.rawQuery( "select * from roll_book_user2 where rno='"+ rno+ "' and macid='" +m_id[0]+ "'", null);
    						cur.moveToFirst();
    						// Marks present only when exactly one student has that device id, and
    						// only if the student is not already "2".
    						if(cur.getCount() == 1 ){
    							db.execSQL( "update roll_book_user2 set rstatus=\"2\",rdate=\""+n_date+"\",rtime=\""+n_time+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and macid=\""+m_id[0]+"\"");
    							editcnt++;
    						}
    						cur.close();
    						db.close();
    					}
    					cglistview();
    				}
    				
    				// Setting chksend1 keeps the upload retry timer from running sendresultpre a
    				// second time for this pass.
    				chksend1=1;
    				planbhandler.removeMessages(0);
    				timetext.setText(getText(R.string.ch_string1).toString());
		    		sendresultpre();
			   }
 			}
    	};
    	
 		// Scrolls each list to its stored 1-based row and removes any queued repeat.
 		handler4 = new Handler() {
    		public void handleMessage(Message msg) {
    			c_mylistview.setSelection(LLcnt-1);
    			g_mylistview.setSelection(RLcnt-1);
    			Log.e("RLcnt", Integer.toString(RLcnt));
    			handler4.removeMessages(0);
    		}
		};
    	
    	// The rescan button stays disabled until a countdown ends. Pressing it resets the
    	// countdown and waits for Bluetooth again through handler3.
    	pbutton1.setEnabled(false);
    	pbutton1.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			pbutton1.setEnabled(false);
    			timetext.setText(getText(R.string.ch_string4).toString());
    			val=0;
    			if(!mBtAdapter.isEnabled())mBtAdapter.enable();
    			handler3.sendEmptyMessage(0);
    		}
        });
    	
    	// Finish button. It stops the countdown and sets endchk, so a successful upload closes the
    	// activity. If nothing was marked locally, it closes at once.
    	pbutton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The pbuttonchk guard ignores repeat taps until onResume clears it.
    			if(pbuttonchk==1)return;
    			pbuttonchk=1;
    			pbutton.setEnabled(false);
    			handler.removeMessages(0);
    			startcount=3;
    			val=scnt;
    			endchk=1;
    			if(editcnt>0){
    				sendresultpre();
    			}else{
    				finish();
    			}
    		}
        });
    	
    	shinc = new kisa();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Both receivers are registered only on API 26 and higher, as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
        }
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Extras supply the class identity, its roll numbers and policy values. Without extras,
        // these statics keep their earlier values.
        Bundle extras = getIntent().getExtras();
		if(extras != null){
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			rno = extras.getString("rno");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			
			// This local scnt shadows the static countdown length, so the static stays 30 here.
			int scnt = extras.getStringArray("srno").length;
			srno = new String[scnt];
			// A single-element array is replaced by the rno extra. Longer arrays are used as
			// passed. The same rule applies to sclass with classid.
			if(scnt==1)srno[0]=rno;
			else srno = extras.getStringArray("srno");
			
			scnt = extras.getStringArray("sclass").length;
			sclass = new String[scnt];
			if(scnt==1)sclass[0]=classid;
			else sclass = extras.getStringArray("sclass");
			
			ovalue1 = extras.getString("ovalue1");
			ovalue2 = extras.getString("ovalue2");
			ovalue3 = extras.getString("ovalue3");
			ovalue4 = extras.getString("ovalue4");
			ovalue5 = extras.getString("ovalue5");
			ovalue6 = extras.getString("ovalue6");
			ovalue7 = extras.getString("ovalue7");
			ovalue8 = extras.getString("ovalue8");
			ovalue9 = extras.getString("ovalue9");
			ovalue10 = extras.getString("ovalue10");
			ovalue11 = extras.getString("ovalue11");
			ovalue12 = extras.getString("ovalue12");
			autochk = extras.getString("auto");
		}
		maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
    	timetext.setText(getText(R.string.ch_string4).toString());
    	db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
	 	// Initial counts: statuses 2, 12, 22 and 92 count as present, and 0, 1, 11 and 21 as
	 	// absent. cglistview later recounts using its wider status groups.
	 	Col3 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ", null);
	 	int rcount = Col3.getCount();
	 	Col3.close();
	 	Cursor Col4 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ", null);
	 	int gcount = Col4.getCount();
	 	Col4.close();
	 	chtext.setText(getText(R.string.ch_string5).toString()+" : "+ Integer.toString(rcount)+getText(R.string.sub3_string14).toString());
	 	gstext.setText(getText(R.string.ch_string6).toString()+" : "+ Integer.toString(gcount)+getText(R.string.sub3_string14).toString());
	 	db.close();
    	
    	// Without a Bluetooth adapter, the activity shows a message and closes before any timer
    	// starts.
    	mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    	if (mBtAdapter == null) {
	    	toastshow(getText(R.string.all_message16).toString());
    		finish();
            return;
        }
    	// The local adapter's address. startFetch keeps the bond whose address equals this one.
    	haddress = mBtAdapter.getAddress();
    	if(!mBtAdapter.isEnabled()) mBtAdapter.enable();
    	
		// Receives device reports for a class through XidCallReceiver.
		IntentFilter filter2 = new IntentFilter("com.xidsys.xidstory_abook.chsangstu.stucall");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(XidCallReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        }
    	// Starts the run: handler3 waits for the radio, then chstart begins the scan.
    	handler3.sendEmptyMessage(0);
    	endchk=0;
    	editcnt=0;
    	clistpos=0;
    	glistpos=0;
    	// Resets the per-session counters. startcount at 3 means sendresult does not start another
    	// scan after a successful upload.
    	startcount=3;
		imageLoader = new ImageLoader(getApplicationContext());
	}
	
	/**
	 * Stops discovery and every timer so no callback runs on a closed screen. XidCallReceiver is
	 * unregistered inside a try, because the call throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            Handler handler =new Handler();
			Runnable r = new Runnable() {
 			@Override
 			public void run() {
 				}
			} ;
			handler.postDelayed(r, 2000);
        }
		chandler.removeMessages(0);
		handler.removeMessages(0);
		handler1.removeMessages(0);
		handler2.removeMessages(0);
		handler3.removeMessages(0);
		sub1.editchk=1;
		unregisterReceiver(mReceiver);
		try {
			unregisterReceiver(XidCallReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the login fields into Xidstory_main, clears the finish-button guard and updates the
	 * view-mode label. It also fills the class-time and edit-rule caches from the database when
	 * they are empty.
	 */
	public void onResume() {
        super.onResume();
        
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        
        db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);  
        // Only the first xid_log2 row is used. A non-numeric xid_sgubun is logged and leaves
        // studentgubun unchanged.
        Cursor cur = db.rawQuery( "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        cur.moveToFirst();
        if(cur.getCount() > 0){
        	Xidstory_main.xidid  = cur.getString(0);
        	Xidstory_main.xidpass  = cur.getString(1);
        	Xidstory_main.xidname  = cur.getString(2);
        	Xidstory_main.did  = cur.getString(3);
        	try{
        	    Xidstory_main.studentgubun  = Integer.parseInt(cur.getString(5));
        	  }catch(Exception e){
        		  e.printStackTrace();
        	  }  
        }
        cur.close();
        db.close();
        
        pbuttonchk=0;
        
        if(Xidstory_main.viewgubun.equals("text")){
    		homebutton.setText("Image");
    	}else{
    		homebutton.setText("Text");
    	}
        
 		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);  
 		// m_time is rebuilt from classtime2 only when it is null or empty, so entries already
 		// cached in memory are kept, including those that sendpolicy changed.
 		if(Xidstory_main.m_time == null || Xidstory_main.m_time.size()==0){
 			Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
 			db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
	 		Cursor cur4 = db.rawQuery( "select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2", null);
	 	 	cur4.moveToFirst();
	 	 	for(int i=0;i<cur4.getCount();i++){
	 	 		String sugang_code = cur4.getString(0);
	 	 		String sugang_week_info_num = cur4.getString(1);
	 			String rdate = cur4.getString(2);
	 			String rstime = cur4.getString(3);
	 			String retime = cur4.getString(4);
	 			String sugang_order = cur4.getString(5);
	 			String week_attend_policy = cur4.getString(6);
	 			String week_attend_detail = cur4.getString(7);
			    EditTimeClass times=new EditTimeClass(sugang_code, sugang_week_info_num, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail);
			 	Xidstory_main.m_time.add(times);
			 	cur4.moveToNext();
	 	 	}
	 	 	cur4.close();
 		}
 		

 		// m_edit is loaded from roll_book_edit under the same rule.
 		if(Xidstory_main.m_edit == null || Xidstory_main.m_edit.size()==0){
 			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
 			db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
	 		Cursor cur5 = db.rawQuery( "select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit", null);
	 	 	cur5.moveToFirst();
	 	 	for(int i=0;i<cur5.getCount();i++){
	 	 		String sugang_semester_num = cur5.getString(0);
	 	 		String current_modify_date_num = cur5.getString(1);
	 			String modify_start_date = cur5.getString(2);
	 			String modify_end_date = cur5.getString(3);
	 			String modify_sugang_start_date = cur5.getString(4);
	 			String modify_sugang_end_date = cur5.getString(5);
	 			EditRuleClass editrule=new EditRuleClass(sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date);
	 			Xidstory_main.m_edit.add(editrule);
	 			cur5.moveToNext();
	 	 	}
	 	 	cur5.close();
 		}
 		db.close();
    }
	
	/**
	 * Pushes a message to the devices of students in rollnum. It then waits, through planbhandler,
	 * for replies gathered in Xidstory_main.pblist before syncing.
	 */
	public void sendplanb(ArrayList<String> rollnum){
		 if(rollnum.size()==0){
			 sendresultpre();
			 return;
		 }
		List<String> regids = new ArrayList<String>();
		int cntrall = 0;
		String flist="";
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		// Lists absent students (status 0 or NONE) who have a device id.
		Cursor Col4 = db.rawQuery("select macid from roll_book_user2 where rno=\""+rno+"\" and ( rstatus=\"0\" or rstatus=\"NONE\") and macid <> \"0\" and macid <> "+"\"null\"  ", null);
		Col4.moveToFirst();
	 	cntrall = Col4.getCount();
	 	if(cntrall!=0){
	 		// Pairs items by position and uses at most the smaller count. With three rollnum ids
	 		// and two absent device ids, flist holds two "rid;macid#" pairs.
	 		if(cntrall>rollnum.size())cntrall=rollnum.size();
	 		for(int i=0;i<cntrall;i++){
	 			flist = flist+rollnum.get(i)+";"+Col4.getString(0)+"#";
	 			Col4.moveToNext();
	 		}
	 	}
		Col4.close();
		for(int i=0;i<cntrall;i++){
			// Collects the did of the first cntrall rollnum students as push targets. The order
			// matches the pairs in flist.
			Cursor Col2 = db.rawQuery("select did from roll_book_user2 where rno=\""+rno+"\" and rid=\""+rollnum.get(i)+"\"", null);
			Col2.moveToFirst();
		 	if(cntrall!=0)regids.add(Col2.getString(0));
			Col2.close();
		}
		db.close();
		if(cntrall==0){
			sendresultpre();
			return;
		}
		
		// Allows every operation on the calling thread. The send itself still runs on the
		// background thread below.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// The sender key comes from the pushsendernum string resource.
		Sender sender = new Sender(getText(R.string.pushsendernum).toString());
		 
		// The "sfnum" field carries the flist pairs, so each target knows which absent device to
		// look for. The other fields are fixed values.
		com.google.android.gcm.server.Message message = new com.google.android.gcm.server.Message.Builder()
		.addData("msg", "수업 출석 체크 정보가 도착했습니다")
		.addData("gubun", "rollbook")
		.addData("plevel", "7")
		.addData("sfnum", flist)
		.addData("glnum", "5")
		.addData("usernm", "0")
		.addData("wdate", "5").build();
		new Thread(new Runnable() {
			public void run() {
				MulticastResult result = null;
		
				try {
				    // Sends to every collected device with up to 5 retries. The per-device results
				    // are read but not acted on.
				    result = sender.send(message, regids, 5);
				    if (result != null) {
				        List<Result> results = result.getResults();
				        for (Result res : results) {
				        }
				    }
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
		}).start();
		
		// The progress dialog comes from onCreateDialog. planbhandler dismisses it after about ten
		// seconds.
		showDialog(DEFAULT_PROGRESS_BAR);
		planbcount = 0;
		planbhandler.sendEmptyMessage(0);
	}
	
	/**
	 * Back only shows a message. The activity closes through the finish button or through finish
	 * after an upload.
	 */
	@Override
	public void onBackPressed() {
		toastshow(getText(R.string.all_message34).toString());
	}
	
    /**
     * Binds ChFeed rows to either the text or image row layout. Each row shows the name, an icon
     * for how the status was set and a status button that opens the override dialog.
     */
    private class FeedAdapter extends ArrayAdapter<ChFeed> {
		private ArrayList<ChFeed> items;
		
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// The layout is chosen only when a row is first inflated. Switching modes works
			// because cglistview sets new adapters, which makes ListView inflate rows again.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(Xidstory_main.viewgubun.equals("text"))v = vi.inflate(R.layout.mainprofessitem2, null);
				else v = vi.inflate(R.layout.mainprofessitemimage2, null);
			}
			final ChFeed p = items.get(position);
			final int ppos = position;
			if (p != null) {
				TextView nametext = (TextView)v.findViewById(R.id.nametext);
				ImageView maincopy = (ImageView)v.findViewById(R.id.maincopy);
				Button statusbtn = (Button)v.findViewById(R.id.statusbtn);
				LinearLayout topline = (LinearLayout)v.findViewById(R.id.topline);
				LinearLayout topline2 = (LinearLayout)v.findViewById(R.id.topline2);
				// Highlights the row of the student changed last by hand (LLstr) and resets every
				// other row to white, since rows are recycled.
				if(p.getuserid().equals(LLstr)){
					topline.setBackgroundColor(Color.parseColor("#b2ebf4"));
					topline2.setBackgroundColor(Color.parseColor("#b2ebf4"));
				}else{
					topline.setBackgroundColor(Color.parseColor("#ffffff"));
					topline2.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				statusbtn.setFocusable(false);
				
				
				if(Xidstory_main.viewgubun.equals("image")){
					try{
		    			ImageView image = (ImageView) v.findViewById(R.id.profileimage);
		    			if(image != null){
		    				String iurl = getResources().getString(R.string.imageurl)+p.getuserid()+".jpg";
		    				// When the URL resource is "local", no download happens. Rows cycle
		    				// through ten bundled images by position, so row 13 gets check04.
		    				if(!getResources().getString(R.string.imageurl).equals("local")){
		    					imageLoader.DisplayImage(iurl, image);
		    				}else{
		    					Bitmap im1=BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
				    			Bitmap im2=BitmapFactory.decodeResource(getResources(), R.drawable.check01);
				    			Bitmap im3=BitmapFactory.decodeResource(getResources(), R.drawable.check02);
				    			Bitmap im4=BitmapFactory.decodeResource(getResources(), R.drawable.check03);
				    			Bitmap im5=BitmapFactory.decodeResource(getResources(), R.drawable.check04);
				    			Bitmap im6=BitmapFactory.decodeResource(getResources(), R.drawable.check05);
				    			Bitmap im7=BitmapFactory.decodeResource(getResources(), R.drawable.check06);
				    			Bitmap im8=BitmapFactory.decodeResource(getResources(), R.drawable.check07);
				    			Bitmap im9=BitmapFactory.decodeResource(getResources(), R.drawable.check08);
				    			Bitmap im10=BitmapFactory.decodeResource(getResources(), R.drawable.check09);
				    			Bitmap im11=BitmapFactory.decodeResource(getResources(), R.drawable.check10);
				    			image.setImageBitmap(im1);
				    			if(ppos%10==0)image.setImageBitmap(im2);
				    			if(ppos%10==1)image.setImageBitmap(im3);
				    			if(ppos%10==2)image.setImageBitmap(im4);
				    			if(ppos%10==3)image.setImageBitmap(im5);
				    			if(ppos%10==4)image.setImageBitmap(im6);
				    			if(ppos%10==5)image.setImageBitmap(im7);
				    			if(ppos%10==6)image.setImageBitmap(im8);
				    			if(ppos%10==7)image.setImageBitmap(im9);
				    			if(ppos%10==8)image.setImageBitmap(im10);
				    			if(ppos%10==9)image.setImageBitmap(im11);
		    				}
		    			}
		    		}catch(Exception e){}
				}
				
				if (nametext != null){
	                String[] titems = p.getusername().split("\n");
	                nametext.setText(titems[0]);
	                SpannableStringBuilder ssb;
	                if(Xidstory_main.viewgubun.equals("text")){
	                	String sub="";
	                	if(titems.length==2){
	                		sub = "\n( "+titems[1]+" )";
	                	}else if(titems.length>=3){
	                		sub = "\n"+titems[1]+"\n"+titems[2];
	                	}
	    				ssb = new SpannableStringBuilder(sub);
	    	    		// The span starts at 1 so the leading newline is not coloured.
	    	    		if(sub != null && sub.length()>0)ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ababab")), 1, sub.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	    		nametext.append(ssb);
	                }else{
	    				String sub="";
	    				if(titems.length==2){
	    					sub = "\n( "+titems[1]+" )";
	                	}else if(titems.length>=3){
	    					sub = "\n"+titems[1]+"\n"+titems[2];
	    				}
	    				ssb = new SpannableStringBuilder(sub);
	    	    		if(sub != null && sub.length()>0)ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ababab")), 1, sub.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	    		nametext.append(ssb);
	    			}
				}
					

	    		Bitmap im12=BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
	    		Bitmap im13=BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
	    		
	    		// Statuses 2 to 6 show the auto icon. 12, 13, 14, 22, 23, 24 and 92 show the
	    		// passive icon. Any other status hides the icon.
	    		if(p.getstatus().equals("2")||p.getstatus().equals("3")||p.getstatus().equals("4")||p.getstatus().equals("5")||p.getstatus().equals("6")){
	    			maincopy.setVisibility(View.VISIBLE);
	    			maincopy.setImageBitmap(im12);
	    		}else if(p.getstatus().equals("12")||p.getstatus().equals("13")||p.getstatus().equals("14")||p.getstatus().equals("22")||p.getstatus().equals("92")||p.getstatus().equals("23")||p.getstatus().equals("24")){
	    			maincopy.setVisibility(View.VISIBLE);
	    			maincopy.setImageBitmap(im13);
	    		}else{
	    			maincopy.setVisibility(View.GONE);
	    		}
	    		
	    		// The button look follows the status group: 2/12/22/92/OUT, absent codes
	    		// (0/1/11/21/NONE), 3/13/23, 4/14/24, and the single codes 5, 35, 6 and 36, which
	    		// use fixed labels. Recycled rows with any other status keep their previous look.
	    		if(p.getstatus().equals("2")||p.getstatus().equals("12")||p.getstatus().equals("22")||p.getstatus().equals("92")||p.getstatus().equals("OUT")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	    			statusbtn.setText(getText(R.string.sub3_string17).toString());
	    		}else if(p.getstatus().equals("0")||p.getstatus().equals("1")||p.getstatus().equals("11")||p.getstatus().equals("21")||p.getstatus().equals("NONE")){
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
	    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	    			statusbtn.setEnabled(true);
	    			if(p.getstatus().equals("NONE"))statusbtn.setText(getText(R.string.sub3_string21).toString());
	    			else statusbtn.setText(getText(R.string.sub3_string19).toString());
	    		}else if(p.getstatus().equals("3")||p.getstatus().equals("13")||p.getstatus().equals("23")){
	    			statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	    			statusbtn.setText(getText(R.string.sub3_string18).toString());
	    		}else if(p.getstatus().equals("4")||p.getstatus().equals("14")||p.getstatus().equals("24")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#33a2c5"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
	    			statusbtn.setText(getText(R.string.sub3_string22).toString());
	    		}else if(p.getstatus().equals("5")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
	    			statusbtn.setText("출석(1차)");
	    		}else if(p.getstatus().equals("35")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
	    			statusbtn.setText("지각(1차)");
	    		}else if(p.getstatus().equals("6")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
	    			statusbtn.setText("출석(위치X)");
	    		}else if(p.getstatus().equals("36")){
	    			statusbtn.setEnabled(true);
	    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
	    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
	    			statusbtn.setText("지각(위치X)");
	    		}
	    		// Opens an override dialog. Each of its four buttons sends status 12, 13, 14 or 11
	    		// for this student through sendmchk. Only the title changes with the current
	    		// status.
	    		statusbtn.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			
	        			// Pauses polling while the dialog is open. sendmchk restarts it when its
	        			// request finishes, but cancelling the dialog does not.
	        			chandler.removeMessages(0);
	        			
	        			// Manual changes are refused while a scan's results are still pending
	        			// upload.
	        			if(chking==1){
	        				toastshow(getText(R.string.chmsg_str5).toString());
	        				return;
	        			}
	        			
	        			String stbutton = p.getstatus();
	        			if(stbutton.equals("0")||stbutton.equals("1")||stbutton.equals("11")||stbutton.equals("21")||stbutton.equals("NONE")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str6).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("2")||stbutton.equals("12")||stbutton.equals("22")||stbutton.equals("92")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str6).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();                    			
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("3")||stbutton.equals("13")||stbutton.equals("23")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str6).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("4")||stbutton.equals("14")||stbutton.equals("24")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str6).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("5")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str7).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("35")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str7).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("6")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str8).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}else if(stbutton.equals("36")){
	        				AlertDialog.Builder builder = new AlertDialog.Builder(chsang3.this, AlertDialog.THEME_HOLO_LIGHT);
	        				final LayoutInflater inflater = getLayoutInflater();
	        				final View resid = inflater.inflate(R.layout.selectbtn, null);
	        				builder.setView(resid);
	        				TextView titletext2 = (TextView)resid.findViewById(R.id.titletext2);
	        				Button statusbtna = (Button)resid.findViewById(R.id.statusbtna);
	        				Button statusbtnb = (Button)resid.findViewById(R.id.statusbtnb);
	        				Button statusbtnc = (Button)resid.findViewById(R.id.statusbtnc);
	        				Button statusbtnd = (Button)resid.findViewById(R.id.statusbtnd);
	        				titletext2.setText(getText(R.string.chmsg_str8).toString());
	        				final AlertDialog dialog = builder.create();
	        				statusbtna.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"12");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnb.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"13");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnc.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"14");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				statusbtnd.setOnClickListener(new View.OnClickListener() {
	                    		@Override
	                    		public void onClick(View v) {
	                    			sendmchk(p.getuserid(),"11");
	                    			dialog.dismiss();
	                    		}
	                        });
	        				dialog.show();
	        			}
	        		}
	            });
			}
			return v;
		}
    }
	
    /**
     * Handles report broadcasts for the current class. Each "id;name" entry marks the students
     * with that device id present, in one transaction.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			String ggn = extras.getString("gubun");
			// Only extras with gubun "strecv" and an rno equal to this class are processed.
			if(ggn.equals("strecv")){
				String erno = extras.getString("rno");
				String var = extras.getString("value");
				if(rno.equals(erno)){
					String[] rvar;
					rvar = var.split("#");
					int chkxid=0;
					SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
					long mNow = System.currentTimeMillis();
			        Date mReDate = new Date(mNow);
					String n_date = format.format(mReDate);
			        String n_time = format1.format(mReDate);
			        // A report with five or more entries is always applied. A shorter one is
			        // applied only when it mentions this phone's device id.
			        if(rvar.length>=5){
			        	chkxid=1;
			        }else{
			        	if(var.indexOf(Xidstory_main.mac_id)!=-1)chkxid=1;
			        }
			        if(chkxid==1){
						db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
						db.beginTransaction();
				        for(int t=0;t<rvar.length;t++){
				 			String[] tvar = rvar[t].split(";");
				 			// Entries that do not split into exactly two fields are skipped. These
				 			// updates do not change editcnt.
				 			if(tvar.length==2){
				 				String tableup = "update roll_book_user2 set rstatus=\"2\",rdate=\""+n_date+"\",rtime=\""+n_time+"\" where rno=\""+rno+"\" and  macid=\""+tvar[0]+"\"";
			 	    			db.execSQL(tableup);
			 	    		}
				 		}
				        db.setTransactionSuccessful();
				 		db.endTransaction();
				 		db.close();
				 	}
				}
			}
	    }
	};
    
	/**
	 * Handles each discovered device and marks its student present when the signal is strong
	 * enough. When discovery finishes, it starts another round until the round limit is reached.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing RSSI falls back to Short.MIN_VALUE, which never passes the rssi >
                // grssi check.
                short rssi =  intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                String address = device.getName()!=null?device.getName():"";
                // Removes every character of the device name except Hangul syllables, ASCII
                // letters, digits and whitespace, so names can be compared with stored ids.
                address = address.replaceAll("[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]", "");
                db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
            	// Matches students by hardware address or by cleaned name.
            	Cursor Col3 = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+address+"\" )", null);
            	Col3.moveToFirst();
     		 	int rcount = Col3.getCount();
            	Log.e("bluetooth","address:"+device.getAddress()+"-name:"+address+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
            	
            	// When several students match, the device is ambiguous: their ids go into
            	// roll_book_macdel and nobody is marked.
            	if(rssi>grssi&&rcount>1&&device.getAddress()!=null&&address!=null&&!device.getAddress().equals("null")&&!address.equals("null")&&!device.getAddress().equals("")&&!address.equals("")&&!address.equals("0")){
	     			for(int t=0;t<rcount;t++){
	     				String mtab = "insert into roll_book_macdel(rno,rid) values(\""+Col3.getString(0)+"\",\""+Col3.getString(1)+"\")";
	     				db.execSQL(mtab);
	     				Col3.moveToNext();
                	}
	     		}
            	
            	// A single match with RSSI above the threshold (for example -75 against -90) marks
            	// that student present and increments editcnt.
            	if(rssi>grssi&&rcount==1&&device.getAddress()!=null&&address!=null&&!device.getAddress().equals("null")&&!address.equals("null")&&!device.getAddress().equals("")&&!address.equals("")&&!address.equals("0")){
            		
            		Log.e("b11111","QQaddress:"+device.getAddress()+"-name:"+address+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
            		SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
    				SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
    			    long mNow = System.currentTimeMillis();
    			    Date mReDate = new Date(mNow);
    				String n_date = format.format(mReDate);
    				String n_time = format1.format(mReDate);
            		editcnt++;
                	String tablem="update roll_book_user2 set rstatus=\"2\",rdate=\""+n_date+"\",rtime=\""+n_time+"\" where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+address+"\")";
		 			db.execSQL(tablem);
		 			
		 			// If the match was by name, the hardware address is stored in roll_book_mac,
		 			// once per student. The student's macid is then replaced by it, so later scans
		 			// match by address.
		 			Cursor Col6 = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+address+"\" )", null);
	            	Col6.moveToFirst();
	            	if(Col6.getCount()!=0){
	     	 			Cursor Col8 = db.rawQuery("select rno,rid from roll_book_mac where rno=\""+rno+"\" and rid=\""+Col6.getString(1)+"\" ", null);
		            	Col8.moveToFirst();
		            	if(Col8.getCount() == 0){
		            		tablem="insert into roll_book_mac(rno,rid,macid) values(\""+Col6.getString(0)+"\",\""+Col6.getString(1)+"\",\""+device.getAddress()+"\")";
		            		db.execSQL(tablem);
		            	}
		            	Col8.close();
		            	tablem="update roll_book_user2 set macid=\""+device.getAddress()+"\" where rno=\""+rno+"\" and rid=\""+Col6.getString(1)+"\" ";
		            	db.execSQL(tablem);
	            	}
		            Col6.close();
                }
            	Col3.close();
            	
            	// Recounts both groups and redraws the lists after every discovery event.
            	Cursor Col2 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ", null);
            	int rcount1 = Col2.getCount();
            	Col2.close();
            	Cursor Col5 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"NONE\" or rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ", null);
		        int gcount = Col5.getCount();
		        Col5.close();
                chtext.setText(getText(R.string.ch_string5).toString()+" : "+ Integer.toString(rcount1)+getText(R.string.sub3_string14).toString());
                gstext.setText(getText(R.string.ch_string6).toString()+" : "+ Integer.toString(gcount)+getText(R.string.sub3_string14).toString());
                db.close();
     		 	cglistview();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Starts another round until bcnt reaches 3 + bchk: three rounds normally, six
                // when roomchk set bchk. Setting bcnt to 10 at the end of the countdown stops the
                // rounds.
                bcnt++;
                if (bcnt < 3+bchk) {
                    mBtAdapter.startDiscovery();
                } 
            }
        }
    };
    
    /**
     * Fetches statuses from the server (classhk_simple), merges them into the local table, redraws
     * the lists, then calls sendresult.
     */
    public void sendresultpre(){
		JSONObject job = new JSONObject();
		try {
			job.put("drno", srno[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rtvalue ="";
		try {
			// The request body is the encrypted JSON {"drno": srno[0]}, sent in the "key"
			// parameter.
			rtvalue = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk_simple";
		RequestParams params = new RequestParams();
	    params.put("key", rtvalue);
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				// An empty or failed decryption shows an error, and the JSON parse that follows
				// then throws and is only logged.
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
					JSONObject jObject = new JSONObject(result);
					JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		// NoLogin opens the login screen, at most once every ten seconds across
		       		// screens through the shared logouttime.
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
			            	startActivity(intent);
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
						SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
						long mNow = System.currentTimeMillis();
						Date mReDate = new Date(mNow);
						String n_date = format.format(mReDate);
						String n_time = format1.format(mReDate);
						JSONArray rarlck = jObject.getJSONArray("result");
    			    	int j_6 = rarlck.length();
    			    	for(int aa = 0;aa<j_6;aa++){
    			    		String rid = rarlck.getJSONObject(aa).getString("ss_id");
    			    		String status = rarlck.getJSONObject(aa).getString("sa_kind");
	    			    	// While scan results are pending (chking == 1), absent server codes
	    			    	// (0, 1, 11, 21, NONE) do not overwrite local rows, so local present
	    			    	// marks survive. Otherwise every server status is copied.
	    			    	if(chking == 1){
	    			    		if(!status.equals("0")&&!status.equals("1")&&!status.equals("11")&&!status.equals("21")&&!status.equals("NONE"))db.execSQL("update roll_book_user2 set rstatus=\""+status+"\",rdate='"+n_date+"',rtime='"+n_time+"' where rno='"+srno[0]+"' and rid='"+rid+"'");
	    			    	}else{
	    			    		db.execSQL("update roll_book_user2 set rstatus=\""+status+"\",rdate='"+n_date+"',rtime='"+n_time+"' where rno='"+srno[0]+"' and rid='"+rid+"'");
	    			    	}
	    				}
    			    	db.close();
		       			cglistview();
	    				// Upload happens only after an Ok merge. Any other reply ends the chain
	    				// here.
	    				sendresult();
		       		}
				} catch (JSONException e) {
					Log.e("xdev", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
    
    /**
     * Uploads the full attendance list and the learned device ids to resultrollbook2. When
     * offline, it retries through handler1 after about five seconds.
     */
    public void sendresult(){
    	// startcount grows by one per upload. Since onCreate and the finish button set it to 3,
    	// the startcount < 2 branch below does not follow those starts.
    	startcount++;
    	int sk=0,sh=0;
		// Clears the pending flag before merging, so later polls copy every server status.
		chking = 0;
		JSONArray srnolist = new JSONArray();
		srnolist.put(srno[0]);
		for(int i = 1;i<srno.length;i++)srnolist.put(srno[i]);
		
		if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
	    	chksend1=0;
	    	val1=0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
			return;
	    }
		
		String flink="";
		// Classes whose sgubun contains "season_" use the "season_" endpoint variants.
		if(sgubun.indexOf("season_")!=-1)flink="season_";
		
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+flink+"resultrollbook2";
		RequestParams params = new RequestParams();
		JSONObject job = new JSONObject();
		JSONObject chatJobj = null;
		JSONArray attendList = new JSONArray();
		JSONArray absentList = new JSONArray();
		JSONArray macList = new JSONArray();
		JSONArray deleteList = new JSONArray();
		try {
			job.put("drnoList", srnolist);
			job.put("gl_num", sclass[0]);
			try {
				job.put("gl_name", URLEncoder.encode(classname, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			Cursor Col7 = db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"", null);
			int chka=Col7.getCount();
			Col7.moveToFirst();
			for(int t=0;t<chka;t++){
				chatJobj = new JSONObject();
				chatJobj.put("drid", Col7.getString(2));
				chatJobj.put("dstatus", Col7.getString(1));
				// NONE, 0, 1 and 11 go to absentList. Every other status, including 21, goes to
				// attendList.
				if(Col7.getString(1).equals("NONE")||Col7.getString(1).equals("0")||Col7.getString(1).equals("1")||Col7.getString(1).equals("11")){
					absentList.put(sh, chatJobj);
					sh++;
				}else{
					attendList.put(sk, chatJobj);
					sk++;
				}
				Col7.moveToNext();
			}
			Col7.close();
			// macList holds every address learned by name during the scan, one {drid, mac_id} per
			// row.
			Col7 = db.rawQuery("select rno,rid,macid from roll_book_mac where rno=\""+rno+"\"", null);
			chka=Col7.getCount();
			Col7.moveToFirst();
			for(int t=0;t<chka;t++){
				chatJobj = new JSONObject();
				chatJobj.put("drid", Col7.getString(1));
				chatJobj.put("mac_id", Col7.getString(2));
				macList.put(t, chatJobj);
				Col7.moveToNext();
			}
			Col7.close();
			
			// When this phone's id is a placeholder but a real one was learned, that id is
			// appended after the table rows under the user's own id.
			if(Xidstory_main.mac_id.equals("02:00:00:00:00:00")||Xidstory_main.mac_id.equals("Android")||Xidstory_main.mac_id.equals("")){
				if(!my_mac_id.equals("Android")){
					chatJobj = new JSONObject();
					chatJobj.put("drid", Xidstory_main.xidid);
					chatJobj.put("mac_id", my_mac_id);
					macList.put(chka, chatJobj);
				}
			}
			
			Col7 = db.rawQuery("select rid from roll_book_macdel where rno=\""+rno+"\"", null);
			chka=Col7.getCount();
			Col7.moveToFirst();
			for(int t=0;t<chka;t++){
				Col7.moveToNext();
			}
			Col7.close();
			db.close();
			
			job.put("attendList", attendList);
			job.put("absentList", absentList);
			job.put("macList", macList);
			job.put("deleteList", deleteList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rtvalue ="";
		try {
			rtvalue = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		params.put("key", rtvalue);
		// When nobody is absent, startcount is reset to 3, so another scan cannot follow this
		// upload.
		if(absentList.length()==0)startcount=3;
		AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
		    		JSONObject jObject = new JSONObject(result);
		    		JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
			            	startActivity(intent);
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			toastshow(getText(R.string.all_message30).toString());
		       			chandler.removeMessages(0);
		       			// Removing pending ticks first keeps a single polling chain running after
		       			// the restart.
		       			chandler.sendEmptyMessage(0);
		       			editcnt=0;
		       			// startcount below 2 starts a new scan. Otherwise, if the finish button
		       			// set endchk, the activity closes.
		       			if(startcount<2){
		       				pbutton1.setEnabled(false);
			    			timetext.setText(getText(R.string.ch_string4).toString());
			    			val=0;
			    			if(!mBtAdapter.isEnabled())mBtAdapter.enable();
			    			handler3.sendEmptyMessage(0);
		       			}else{
		       				if(endchk==1){
		       					finish();
		       				}
		       			}
		       		}
		       	} catch (JSONException e) {
		    		Log.e("xdev", e.getMessage());
		    	}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message32).toString());
				chksend1=0;
		    	val1=0;
				handler1.removeMessages(0);
				handler1.sendEmptyMessage(0);
			}
		});
	}
    
    /**
     * Registers the scan with the server (sendroolbook). On Ok it refreshes the device ids, clears
     * the scan tables, starts discovery and starts the countdown. When offline or when the request
     * fails, handler2 retries after about five seconds.
     */
    public void chstart(){
    	if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
	    	chksend2=0;
	    	val2=0;
			handler2.sendEmptyMessage(0);
			return;
	    }
		String flink="";
		if(sgubun.indexOf("season_")!=-1)flink="season_";
		
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+flink+"sendroolbook";
		RequestParams params = new RequestParams();
		JSONObject job = new JSONObject();
		try {
			job.put("drno", rno);
			job.put("gl_num", classid);
			// Loads the room settings before the countdown starts, since they set grssi, bigroom
			// and bchk for this scan.
			bigroom = roomchk(classid);
			if(bigroom>0)bchk = 3;
			else bchk = 0;
			try {
				job.put("gl_name", URLEncoder.encode(classname, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rtvalue ="";
		try {
			rtvalue = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		params.put("key", rtvalue);
		Log.e("start1","start1");
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.e("start2","start2");
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
					JSONObject jObject = new JSONObject(result);
					JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
			            	startActivity(intent);
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			// Empties the SQL and push-reply queues so nothing left over from an
		       			// earlier scan is applied.
		       			Xidstory_main.list = new ArrayList<String>();
		       			Xidstory_main.pblist = new ArrayList<String>();
		       			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		       			JSONArray rarlck = jObject.getJSONArray("rollbookuser");
    			    	int j_6 = rarlck.length();
    			    	for(int aa = 0;aa<j_6;aa++){
    			    		String rmac = rarlck.getJSONObject(aa).getString("mac_id");
    			    		String rname = rarlck.getJSONObject(aa).getString("mac_name");
    			    		String did = rarlck.getJSONObject(aa).getString("device_id");
    			    		String dgubun = rarlck.getJSONObject(aa).getString("device_gubun");
    			    		Log.e("asdf","id:"+rarlck.getJSONObject(aa).getString("sugang_student_id")+"macid:"+rmac);
    			    		// Devices registered as "iPhone" or "Android" use their URL-decoded
    			    		// device name as the id instead. The mReceiver name match then
    			    		// connects them to their hardware address.
    			    		if(rmac.equals("iPhone")||rmac.equals("Android"))rmac = URLDecoder.decode(rname);
    			    		db.execSQL("update roll_book_user2 set macid=\""+rmac+"\",did=\""+did+"\",dgubun=\""+dgubun+"\" where rid=\""+rarlck.getJSONObject(aa).getString("sugang_student_id")+"\" and rno=\""+rno+"\";");
    			    		Log.e("macid",rarlck.getJSONObject(aa).getString("sugang_student_id")+" - "+rmac);
	    				}
    			    	db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
    			    	// Removes this class's earlier reports and recreates the address and
    			    	// ambiguity tables, so each scan starts empty.
    			    	db.execSQL("delete from stmac where rno='"+rno+"'");
    			    	db.execSQL("drop table if exists roll_book_mac");
    			    	db.execSQL("drop table if exists roll_book_macdel");
    			    	db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
    			    	db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
    			    	Cursor Col7 = db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' and rstatus='NONE'", null);
    					Col7.moveToFirst();
    					int chka=Col7.getCount();
    					Col7.close();
    					db.close();
    					// If any student still has status NONE, the class's attendance policy is
    					// posted first. Otherwise the lists are just redrawn.
    					if(chka==0){
    						cglistview();
    					}else{
    						sendpolicy();
    					}
    					// Any running discovery is cancelled before a new one starts, and bcnt is
    					// reset so the full number of rounds runs.
    					if(mBtAdapter.isDiscovering())mBtAdapter.cancelDiscovery();
    					bcnt=0;
    					fnow = System.currentTimeMillis();
    					// chking=1 marks scan results as pending until sendresult clears it.
    					chking=1;
    					handler.sendEmptyMessage(0);
    					chksend=0;
    					bcnt=0;
    					Log.e("start3","start3");
    					mBtAdapter.startDiscovery();
    					Log.e("start4","start4");
		       		}
		       	} catch (Exception e) {
		    		Log.e("xdev", e.getMessage());
		    	}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message32).toString());
				chksend2=0;
				val2=0;
				handler2.sendEmptyMessage(0);
			}
		});
	}
    
    /**
     * Posts the attendance policy for every cached class time whose week number is in srno, and
     * updates the same cached entries in m_time. The server reply is only checked for NoLogin.
     */
    public void sendpolicy(){
		SimpleDateFormat format_2 = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
		long mNow = System.currentTimeMillis();
        Date mReDate_2 = new Date(mNow);
		String n_date_2 = format_2.format(mReDate_2);
		SimpleDateFormat format_3 = new SimpleDateFormat ("yyyyMMddHHmmss", Locale.KOREA);
		long mNow1 = System.currentTimeMillis();
        Date mReDate1 = new Date(mNow1);
		String n_date1 = format_3.format(mReDate1);
		
		JSONArray attendList = new JSONArray();
		JSONObject sendJobj = new JSONObject();
		JSONObject chatJobj= new JSONObject() ; 
		try {
			for(int t=0;t<Xidstory_main.m_time.size();t++){
				EditTimeClass temp = Xidstory_main.m_time.get(t);
				for(int t1=0;t1<srno.length;t1++){
					// Each matching pair adds one entry. A week number listed twice in srno is
					// therefore sent twice.
					if(temp.getsugang_week_info_num().equals(srno[t1])){
						String wt = temp.getsugang_week_info_num();
						String weekz = wt;
						chatJobj = new JSONObject();
						chatJobj.put("sugang_week_info_num", weekz);
						chatJobj.put("week_attend_policy", ovalue1);
						// The detail string is ovalue1 to ovalue8, then the current yyyyMMddHHmmss
						// time in place of ovalue9, then ovalue10 to ovalue12: twelve
						// comma-separated fields.
						chatJobj.put("week_attend_detail"	, ovalue1+","+ovalue2+","+ovalue3+","+ovalue4+","+ovalue5+","+ovalue6+","+ovalue7+","+ovalue8+","+n_date1+","+ovalue10+","+ovalue11+","+ovalue12);
				 		attendList.put(chatJobj);
				 		Xidstory_main.m_time.get(t).setweek_attend_policy(ovalue1);
				 		Xidstory_main.m_time.get(t).setweek_attend_detail(ovalue1+","+ovalue2+","+ovalue3+","+ovalue4+","+ovalue5+","+ovalue6+","+ovalue7+","+ovalue8+","+n_date1+","+ovalue10+","+ovalue11+","+ovalue12);
					}
				}
		 	}
			sendJobj.put("weekAttendPolicyList", attendList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result ="";
		try {
			result = shinc.sencrypt(sendJobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
		RequestParams params = new RequestParams();
		params.put("stuchk", result);
		AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
		    		JSONObject jObject = new JSONObject(result);
		    		JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
			            	startActivity(intent);
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			
		       		}
		       	} catch (JSONException e) {
		    		Log.e("xdev", e.getMessage());
		    	}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
    
	/**
	 * Rebuilds both lists from roll_book_user2. The left list gets present or late-type statuses
	 * and the right list everything else. It also scrolls to the highlighted student and updates
	 * the two counters.
	 */
	public void cglistview(){
    	int cntr1 = 0,cntr2 = 0;
 		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
 		c_m_orders = new ArrayList<ChFeed>(1);
 		g_m_orders = new ArrayList<ChFeed>(1);
 		// The current first visible rows are kept as scroll targets when the highlighted student
 		// is not found.
 		LLcnt = c_mylistview.getFirstVisiblePosition();
 		RLcnt = g_mylistview.getFirstVisiblePosition();
 		
 		if(c_m_orders != null)c_m_orders.clear();
 		if(g_m_orders != null)g_m_orders.clear();
 		String datekey = "rname,rid";
 		// Sorts by name then id, unless Xidstory_main.sortkey is "1", which sorts by id then name.
 		if(Xidstory_main.sortkey.equals("1"))datekey = "rid,rname";
 		Cursor Col3 = db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' order by "+datekey, null);
     	Col3.moveToFirst();
     	if(Col3.getCount()>0){
     		for(int l=0;l<Col3.getCount();l++){
	     		ChFeed m_orders = new ChFeed(Col3.getString(0),Col3.getString(1),Col3.getString(2),Col3.getString(3));
	     		// Statuses 2, 3, 4, 5, 6, 12, 13, 14, 22, 23, 24, 35, 36, 92 and OUT go to the
	     		// left list. Anything else, including null-free unknown codes, goes to the right
	     		// list.
	     		if(Col3.getString(3).equals("2")||Col3.getString(3).equals("12")||Col3.getString(3).equals("22")||Col3.getString(3).equals("92")||Col3.getString(3).equals("3")||Col3.getString(3).equals("13")||Col3.getString(3).equals("23")||Col3.getString(3).equals("4")||Col3.getString(3).equals("14")||Col3.getString(3).equals("24")||Col3.getString(3).equals("5")||Col3.getString(3).equals("6")||Col3.getString(3).equals("35")||Col3.getString(3).equals("36")||Col3.getString(3).equals("OUT")){
	     			c_m_orders.add(m_orders);
		     		cntr1++;
		     		// When the highlighted student is found, their list scrolls to the student's
		     		// 1-based row and the other list scrolls to glistpos+1 (or clistpos+1).
		     		if(Col3.getString(0).equals(LLstr)){
     		     		LLcnt=(cntr1);
     		     		RLcnt=(glistpos+1);
     		     	}
	     		}else{
	     			g_m_orders.add(m_orders);
		     		cntr2++;
		     		if(Col3.getString(0).equals(LLstr)){
     		     		LLcnt=(clistpos+1);
     		     		RLcnt=(cntr2);
     		     	}
	     		}
	     		Col3.moveToNext();
     		}
     	}
     	// New adapters are set each time instead of updating the old ones, so every row is
     	// inflated again for the current view mode.
     	c_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, c_m_orders);
     	g_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, g_m_orders);
     	c_mylistview.setDividerHeight(1);
    	c_mylistview.setAdapter(c_m_adapter);
    	c_m_adapter.notifyDataSetChanged();
    	g_mylistview.setDividerHeight(1);
    	g_mylistview.setAdapter(g_m_adapter);
    	g_m_adapter.notifyDataSetChanged();
 	 	db.close();
	 	// setSelection uses 0-based indexes, hence the minus one.
	 	c_mylistview.setSelection(LLcnt-1);
	 	g_mylistview.setSelection(RLcnt-1);
	 	chtext.setText(getText(R.string.ch_string5).toString()+" : "+ Integer.toString(cntr1)+getText(R.string.sub3_string14).toString());
     	gstext.setText(getText(R.string.ch_string6).toString()+" : "+ Integer.toString(cntr2)+getText(R.string.sub3_string14).toString());
    }
	
	/**
	 * One list row. The constructor arguments are id, display name, p_gubun and status code, in
	 * that order.
	 */
	class ChFeed{
    	private String username;
    	private String userid;
    	private String p_gubun;
    	private String status;
    	
    	/**
    	 * The parameter names do not match the fields. Url fills userid, Title fills username,
    	 * Link fills p_gubun and Date fills status.
    	 */
    	public ChFeed(String Url, String  Title,String  Link,String  Date){
        	userid = Url;
			username = Title;
			p_gubun = Link;
			status = Date;
		}
    	
    	public String getuserid() {return userid;}
    	public String getusername() {return username;}
    	public String getp_gubun() {return p_gubun;}
    	public String getstatus() {return status;}
    	public void setuserid(String userid) {this.userid = userid;}
    	public void setusername(String username) {this.username = username;}
    	public void setp_gubun(String p_gubun) {this.p_gubun = p_gubun;}
    	public void setstatus(String status) {this.status = status;}
    }
	
    private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        	// Row clicks do nothing; status changes go through the row's button.
		}
    };

    private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id){
        	// Row clicks do nothing; status changes go through the row's button.
		}
    };

    /**
     * Removes the bond of every paired device except the one whose address equals haddress.
     * removeBond is not public API, so it is looked up and called by reflection, and any failure
     * is only logged.
     */
    public static void startFetch(BluetoothAdapter mBluetoothAdapter) {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        try {
            Class<?> btDeviceInstance = Class.forName(BluetoothDevice.class.getCanonicalName());
            Method removeBondMethod = btDeviceInstance.getMethod("removeBond");
            String ha = haddress;
            Iterator<BluetoothDevice> iter = pairedDevices.iterator();
            boolean hasPaired = false;
            while (iter.hasNext()) {
                BluetoothDevice btDevice = iter.next();
                if (!btDevice.getAddress().equals(ha)) {
                    removeBondMethod.invoke(btDevice);
                    Log.i("xdev", "Cleared Pairing");
                    hasPaired = true;
                }
            }
            if (!hasPaired) {
                Log.i("xdev", "Not Paired");
            }
        } catch (Throwable t) {
            Log.e("xdev", "Error pairing", t);
        }
    }
    
    /**
     * Builds the cancelable spinner shown by sendplanb for DEFAULT_PROGRESS_BAR.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
            switch(id) {
            case DEFAULT_PROGRESS_BAR :
                    
                    dlgProgress = new ProgressDialog(this);
                    dlgProgress.setMessage(getText(R.string.chmsg_str3).toString());
                    dlgProgress.setIndeterminate(true);  
                    dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);    
                    dlgProgress.setCancelable(true);        
                    return dlgProgress;
            default:
                return super.onCreateDialog(id);
            }     
    }
    
    /**
     * Returns true when no connection is up, after showing a message. Callers treat true as
     * "offline, stop". Any exception returns false, so the request is still attempted.
     */
    public boolean get_internet(){
    	try{
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Devices without a mobile network entry are judged by Wi-Fi alone. Otherwise a
			// connection on either mobile or Wi-Fi counts as online.
			if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null){
		    	if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
	            	return false;
	            }else{
	            	toastshow(getText(R.string.chmsg_str4).toString());
	    	    	return true;
	            }
	        }else{
	        	if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	        	connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
	        		return false;
		        }else{
		        	toastshow(getText(R.string.chmsg_str4).toString());
	    	    	return true;
		        }
	        }
		}catch (Exception e){
	    	return false;
	    }
	}
    
    /**
     * Sends one manual status override for student hhid to sendmchk2, for every roll number in
     * srno, always with reason "0".
     */
    public void sendmchk(final String hhid,final String dstatus){
    	String dsayu = "0";
		if(get_internet())return;
		JSONArray srnolist = new JSONArray();
		srnolist.put(srno[0]);
		for(int i = 1;i<srno.length;i++)srnolist.put(srno[i]);
		
		String flink="";
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+flink+"sendmchk2";
		RequestParams params = new RequestParams();
		JSONObject job = new JSONObject();
		try {
			job.put("drnoList", srnolist);
			job.put("drid", hhid);
			job.put("dstatus", dstatus);
			job.put("dsayu", dsayu);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rtvalue ="";
		try {
			rtvalue = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		
		params.put("key", rtvalue);
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				// Restarts polling whether the request succeeds or fails. cval=9 makes the first
				// tick poll at once, so the change shows quickly.
				cval=9;
       			chandler.sendEmptyMessage(0);
				try {
		    		JSONObject jObject = new JSONObject(result);
		    		JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			// Only a confirmed change highlights the row and makes cglistview scroll
		       			// to it.
		       			LLstr=hhid;
		       		}
		       	} catch (JSONException e) {
		    		Log.e("xdev", e.getMessage());
		    	}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				cval=9;
				chandler.sendEmptyMessage(0);
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
    
    /**
     * Looks up the room settings for a class id and sets grssi to minus the stored RSSI value. It
     * returns the stored value minus 30 as extra countdown seconds.
     */
    public int roomchk(String ivh){
    	String chost="30",crssi="90";
    	db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		String chkvh = ivh;
		String [] chksp = ivh.split("-");
		String vhname = "";
    	// A seven-part id drops its last part, so "a-b-c-d-e-f-g" becomes "a-b-c-d-e-f". It is
    	// then mapped to the smallest matching scode, which keys the settings row.
    	if(chksp.length==7)vhname = chksp[0]+"-"+chksp[1]+"-"+chksp[2]+"-"+chksp[3]+"-"+chksp[4]+"-"+chksp[5];
    	else vhname = chkvh;
    	Cursor selectQy = db.rawQuery("select min(scode) from roll_book_subject where sgubun='rollbook' and sdcode='"+vhname+"' group by sdcode" , null);
		selectQy.moveToFirst();
    	if(selectQy.getCount()!=0){
    		chkvh = selectQy.getString(0);
    	}
    	selectQy.close();
    	// Missing rows or "null" values keep the defaults 30 and 90, which give 0 extra seconds
    	// and a threshold of -90.
    	Cursor selectQx = db.rawQuery("select okey,ovalue1,ovalue2 from moption3 where okey='"+chkvh+"'", null);
		selectQx.moveToFirst();
    	if(selectQx.getCount()!=0){
    		if(selectQx.getString(1)!=null&&!selectQx.getString(1).equals("null"))chost = selectQx.getString(1);
    		if(selectQx.getString(2)!=null&&!selectQx.getString(2).equals("null"))crssi = selectQx.getString(2);
    	}
    	selectQx.close();
    	db.close();
    	// For example, ovalue1 "50" and ovalue2 "80" give grssi -80 and a return value of 20,
    	// which makes a 50-second countdown. A non-numeric value throws, and chstart does not
    	// catch the exception here.
    	grssi=(short)(Short.parseShort(crssi)*-1);
    	return Integer.parseInt(chost)-30;
    }
    
    /**
     * Periodic poll from chandler. It uses the same request and merge as sendresultpre but never
     * uploads afterwards.
     */
    public void resultch(){
		JSONObject job = new JSONObject();
		try {
			job.put("drno", srno[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String rtvalue ="";
		try {
			rtvalue = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk_simple";
		RequestParams params = new RequestParams();
	    params.put("key", rtvalue);
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result ="";
				if(response!= null){try {result = shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {e.printStackTrace();}}
				if(result.equals("")){toastshow(getText(R.string.all_message1).toString());}
				try {
					JSONObject jObject = new JSONObject(result);
					JSONObject eduresult = jObject.getJSONObject("xidedu");
		       		String rtstr = eduresult.getString("xmsg");
		       		if(rtstr.toString().equals("NoLogin")){
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
			            	startActivity(intent);
						}
		       		}
		       		if(rtstr.toString().equals("Ok")){
		       			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						SimpleDateFormat format = new SimpleDateFormat ("yyyy년 MM월 dd일", Locale.KOREA);
						SimpleDateFormat format1 = new SimpleDateFormat ("HH시 mm분", Locale.KOREA);
						long mNow = System.currentTimeMillis();
						Date mReDate = new Date(mNow);
						String n_date = format.format(mReDate);
						String n_time = format1.format(mReDate);
						JSONArray rarlck = jObject.getJSONArray("result");
    			    	int j_6 = rarlck.length();
    			    	for(int aa = 0;aa<j_6;aa++){
    			    		String rid = rarlck.getJSONObject(aa).getString("ss_id");
    			    		String status = rarlck.getJSONObject(aa).getString("sa_kind");
    			    		// Both branches skip absent server codes (0, 1, 11, 21, NONE), so
    			    		// polling can raise a student to a present-type status but never
    			    		// lowers one.
    			    		if(chking == 1){
		    			    	if(!status.equals("0")&&!status.equals("1")&&!status.equals("11")&&!status.equals("21")&&!status.equals("NONE"))db.execSQL("update roll_book_user2 set rstatus=\""+status+"\",rdate='"+n_date+"',rtime='"+n_time+"' where rno='"+srno[0]+"' and rid='"+rid+"'");
		    			    }else{
		    			    	if(!status.equals("0")&&!status.equals("1")&&!status.equals("11")&&!status.equals("21")&&!status.equals("NONE"))db.execSQL("update roll_book_user2 set rstatus=\""+status+"\",rdate='"+n_date+"',rtime='"+n_time+"' where rno='"+srno[0]+"' and rid='"+rid+"'");
		    			    }
	    			    }
    			    	db.close();
		       			cglistview();
		       		}
				} catch (JSONException e) {
					Log.e("xdev", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
}
