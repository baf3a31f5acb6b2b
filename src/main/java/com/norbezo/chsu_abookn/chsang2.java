/*
 * Runs one attendance session for the roll-book number in rno. It reads the session's students
 * from the local SQLite table roll_book_user2 and splits them into a checked list and an unchecked
 * list by status code. It marks students whose Bluetooth address or device name is seen nearby,
 * and polls the server every ten seconds for status changes. Every request goes out encrypted
 * through shinc to a URL built from Xidstory_main.MainURL, and every reply comes back the same
 * way. Handlers act as one-second timers that retry sends while the device is offline. Most state
 * sits in static fields, and each callback reads and writes them.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang2 extends Activity {
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_WRITE = 3;
	private BluetoothAdapter mBtAdapter;
	/**
	 * These views are static, so after another instance runs onCreate they refer to that
	 * instance's layout. Callbacks update them by reassigning the fields.
	 */
	static TextView timetext,maintext,chtext,gstext;
	static Button pbutton,pbutton1,homebutton;
	SQLiteDatabase db;
	long fnow;
	/**
	 * sendresult increments this first. It is forced to 3 in onCreate, by pbutton and when no
	 * absent rows exist. sendresult's Ok reply rescans only while it is below 2; otherwise it may
	 * finish the activity.
	 */
	static int startcount;
	static LinearLayout timeline;
	kisa shinc;
	/**
	 * rno keys every roll_book_user2 query in this class. sgubun only matters for whether it
	 * contains "season_", which selects the season endpoints.
	 */
	static String cgubun="",rno,classid,sgubun="",classname;
	GPSTracker gps;ProgressDialog progressdialog;
	static String[] srno,sclass;
	private static String autochk="1";
	public static String my_mac_id="Android";
	/**
	 * chksend1 and chksend2 make the retry timers fire their send only once per countdown.
	 * pbuttonchk stops a second tap on pbutton until onResume clears it.
	 */
	static int chksend1,chksend2,chksend,pbuttonchk;	
	/**
	 * endchk becomes 1 when pbutton is pressed, so the next Ok reply to sendresult finishes the
	 * activity. editcnt counts local status edits since the last accepted upload.
	 */
	static int clistpos,glistpos,endchk,planbcount,editcnt,gpschk;
	int val=0,val1=0,val2=0;
	/**
	 * cval counts chandler ticks. scnt1 sets the retry delay: a handler started with its counter
	 * at 0 keeps rescheduling while the counter is at most scnt1+2. With 3 that is 6 messages and
	 * about 5 seconds. bcnt counts finished discovery runs. LLcnt and RLcnt hold 1-based list
	 * positions to restore.
	 */
	static int cval,scnt=30,scnt1=3,bcnt,LLcnt,RLcnt;
	/**
	 * bigroom is the value roomchk returns. bchk adds extra discovery rounds: 3 when bigroom is
	 * positive, else 0.
	 */
	public int bigroom=0,bchk=0;
	/**
	 * Minimum RSSI a found device must exceed. roomchk overwrites it with the negated room
	 * setting, for example 90 becomes -90.
	 */
	public short grssi=-100;
	/**
	 * Student id last confirmed by sendmchk. cglistview scrolls both lists to that row, and
	 * getView highlights it.
	 */
	static String LLstr="";
	static FeedAdapter c_m_adapter,g_m_adapter;	
	/**
	 * Raw attendance options taken from the intent extras. sendpolicy joins them into the
	 * comma-separated week_attend_detail, but it puts the generated code in place of ovalue6 and a
	 * timestamp in place of ovalue9.
	 */
	static String ovalue1="",ovalue2="",ovalue3="",ovalue4="",ovalue5="",ovalue6="",ovalue7="",ovalue8="",ovalue9="",ovalue10="",ovalue11="",ovalue12="";
	public static ImageLoader imageLoader;
	final int DEFAULT_PROGRESS_BAR =1;
	ProgressDialog dlgProgress;
	Handler chandler,handler1,handler2,planbhandler,handler4;
	static ArrayList<ChFeed>   c_m_orders;
	static ArrayList<ChFeed>   g_m_orders;
	/**
	 * Address that startFetch leaves paired; every other bonded device loses its bond.
	 */
	private static String haddress;	
	static ListView c_mylistview, g_mylistview;
	static Toast toast;  //토스트
    /**
     * Keeps a single Toast and only swaps its text. Rapid messages then replace one another
     * instead of queueing one after another.
     */
    public void toastshow(String msg)
    {  
        if(toast==null){  
            toast = Toast.makeText(chsang2.this, msg, Toast.LENGTH_SHORT);  
        }else{  
            toast.setText(msg);        // 토스트 값 변경  
        }  
        toast.show();  
    }  
	/**
	 * Applies a broadcast of student device ids to this session. The value is a '#'-separated list
	 * of "id;x" pairs. Each matching roll_book_user2 row gets status 2 with the current date and
	 * time.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle getbundle = intent.getExtras();
			String lgubun = getbundle.getString("gubun");
			// Only "strecv" broadcasts for the session currently shown (rno) are handled; any
			// other roll-book number is ignored.
			if (lgubun.equals("strecv")) {
				String rno1 = getbundle.getString("rno");
				String lvalue = getbundle.getString("value");
				if (rno.equals(rno1)) {
					String lvalues[] = lvalue.split("#");
					SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					long curTime =System.currentTimeMillis();
					Date mDate =new Date(curTime);
		    		String strCurYear=CurYearFormat.format(mDate);
		    		String strCurHour=CurHourFormat.format(mDate);
		    		// The list is applied when it has at least five entries, or when it contains
		    		// this device's own mac_id. For example, "a;1#b;2" has two entries, so it is
		    		// applied only if it contains Xidstory_main.mac_id.
		    		if (lvalues.length>=5||lvalue.indexOf(Xidstory_main.mac_id)!=-1) {
						db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// A single transaction makes all row updates commit together. It also
						// avoids one disk commit per entry.
						db.beginTransaction();
						for (int n = 0; n < lvalues.length; n++) {
							String lvalues1[] = lvalues[n].split(";");
							// Entries that do not split into exactly two parts on ';' are skipped
							// without error.
							if(lvalues1.length==2)
							{
								String sql = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurYear+"\",rtime=\""+strCurHour+"\" where rno=\""+rno+"\" and  macid=\""+lvalues1[0]+"\"";
								db.execSQL(sql);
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
	 * Handles Bluetooth discovery. Each found device is matched against this session's rows by
	 * address or cleaned name, and single matches above the RSSI threshold get status 2. When a
	 * discovery run finishes, a new run starts until the round limit is reached.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	if (BluetoothDevice.ACTION_FOUND.equals(action)){
        		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        		// Short.MIN_VALUE is used when the intent has no RSSI. That value never exceeds
        		// grssi, so such a device is never marked.
        		short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
        		String name = device.getName();
        		if(name!=null){
        			name=device.getName();
        		}else{
        			name="";
        		}
        		// Strips every character except Hangul syllables, ASCII letters, digits and
        		// whitespace, so the name can be compared with the stored macid text.
        		name=name.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
        		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        		// A row matches when its macid holds either the hardware address or the cleaned
        		// name. The number of matches decides which branch below runs.
        		Cursor cur = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+name+"\" )",null);
				cur.moveToFirst();
				int nt=cur.getCount();
        		Log.e("bluetooth", "address:"+device.getAddress()+"-name:"+name+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
        		// If more than one row matches, the device is ambiguous. Those rows are recorded
        		// in roll_book_macdel instead of being marked. The device must also beat grssi and
        		// have a non-empty address and a name other than "null" or "0".
        		if(rssi>grssi&&nt>1&&device.getAddress()!=null&&name!=null&&!device.getAddress().equals("null")&&!name.equals("null")&&!device.getAddress().equals("")&&!name.equals("")&&!name.equals("0"))
				{
					for(int m = 0; m < nt; m++ )
					{
						String sql = "insert into roll_book_macdel(rno,rid) values(\""+(String)cur.getString(0)+"\",\""+(String)cur.getString(1)+"\")";
						db.execSQL(sql);
						cur.moveToNext();
					}
        		}
        		// The same signal and name rules apply, but with exactly one matching row the
        		// student is marked with status 2 and stamped with the current date and time.
        		if(rssi>grssi&&nt==1&&device.getAddress()!=null&&name!=null&&!device.getAddress().equals("null")&&!name.equals("null")&&!device.getAddress().equals("")&&!name.equals("")&&!name.equals("0"))
				{
					Log.e("b11111","QQaddress:"+device.getAddress()+"-name:"+name+"-su:"+Integer.toString(rssi)+"-su:"+Integer.toString(grssi));
					SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					long curTime =System.currentTimeMillis();
					Date mDate =new Date(curTime);
		    		String strCurYear=CurYearFormat.format(mDate);
		    		String strCurHour=CurHourFormat.format(mDate);
		    		editcnt++;
					String sql = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurYear+"\",rtime=\""+strCurHour+"\" where rno=\""+rno+"\" and ( macid=\""+device.getAddress()+"\" or macid=\""+name+"\")";
					db.execSQL(sql);
					// This repeats the lookup by name only. A hit means the student was matched by
					// device name, so the real address is learned here.
					Cursor cur1 = db.rawQuery("select rno,rid from roll_book_user2 where rno=\""+rno+"\" and ( macid=\""+name+"\" )",null);
					cur1.moveToFirst();
					int mm =cur1.getCount();
					if(mm!=0)
					{
						// The learned address is stored in roll_book_mac once per student, and is
						// then written into macid so later scans match by address. sendresult
						// uploads roll_book_mac as macList.
						Cursor cur4 = db.rawQuery("select rno,rid from roll_book_mac where rno=\""+rno+"\" and rid=\""+cur1.getString(1)+"\" ",null);
						cur4.moveToFirst();
						int bbbb =cur4.getCount();
						if(bbbb==0)
						{
							sql = "insert into roll_book_mac(rno,rid,macid) values(\""+cur1.getString(0)+"\",\""+cur1.getString(1)+"\",\""+device.getAddress()+"\")";
							db.execSQL(sql);
						}
						cur4.close();
						sql = "update roll_book_user2 set macid=\""+device.getAddress()+"\" where rno=\""+rno+"\" and rid=\""+cur1.getString(1)+"\" ";
						db.execSQL(sql);
					}
					cur1.close();
				}
				cur.close();
				// The header counts are computed here, but cglistview, called just below, sets
				// chtext and gstext again from its own wider status grouping.
				Cursor cur2 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\"  or rstatus=\"3\" or rstatus=\"13\" or rstatus=\"23\" or rstatus=\"4\" or rstatus=\"14\" or rstatus=\"24\" or rstatus=\"5\" or rstatus=\"6\" or rstatus=\"OUT\") ",null);int su1=cur2.getCount();cur2.close();
				Cursor cur3 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"NONE\" or rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",null);int su2=cur3.getCount();cur3.close();
				chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(su1)+getText(R.string.sub3_string14).toString());
				gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(su2)+getText(R.string.sub3_string14).toString());
				db.close();
				cglistview();	
			}
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            	bcnt++;
            	if(bcnt<bchk+3){
            		mBtAdapter.startDiscovery();
            	}
            }
        }
    };
    /**
     * Removing message 0 ends chandler's self-rescheduling loop. Without it the loop would keep
     * calling resultch every ten seconds after the screen is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        chandler.removeMessages(0);
        sub1.editchk=1;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainprofess2);
        timeline=(LinearLayout)findViewById(R.id.timeline);
        timetext=(TextView)findViewById(R.id.timetext);
        chtext=(TextView)findViewById(R.id.chtext);
        gstext=(TextView)findViewById(R.id.gstext);
		maintext=(TextView)findViewById(R.id.maintext);
		pbutton=(Button)findViewById(R.id.pbutton);
		pbutton1=(Button)findViewById(R.id.pbutton1);
		c_mylistview=(ListView)findViewById(R.id.mlist1);
		g_mylistview=(ListView)findViewById(R.id.mlist2);
		c_mylistview.setOnItemClickListener(citemClickListener);
		g_mylistview.setOnItemClickListener(gitemClickListener);
		homebutton=(Button)findViewById(R.id.homebutton);
	    // These flags keep the screen on and let it show and wake over the lock screen while
	    // attendance runs.
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    // Toggles Xidstory_main.viewgubun between "text" and "image" and saves the choice in
	    // xidoption under optname 'view'. It redraws the lists so the adapters use the matching
	    // row layout; the button shows the mode a tap would switch to.
	    homebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(Xidstory_main.viewgubun.equals("text"))
					{
						Xidstory_main.viewgubun="image";
						homebutton.setText("Text");
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
			    		db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
			    		Cursor cur = db.rawQuery("select * from xidoption where optname='view'",null);cur.moveToFirst();
			    		int gubun=cur.getCount();
			    		// Updates the single 'view' row if it already exists, otherwise inserts
			    		// it, so repeated toggles do not pile up duplicate rows.
			    		if(gubun>0)
			    		{
		    				String sql = "update xidoption set optvalue='image' where optname='view';";
                            db.execSQL(sql);	
						}else{
		    				String sql = "insert into xidoption(optname,optvalue) values('view','image');";
							db.execSQL(sql);
			    		}
			    		cur.close();
			    		db.close();	
					}else{
						Xidstory_main.viewgubun="text";
						homebutton.setText("Image");
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
			    		db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
			    		Cursor cur = db.rawQuery("select * from xidoption where optname='view'",null);cur.moveToFirst();
			    		int gubun=cur.getCount();
			    		if(gubun>0)
			    		{
							String sql = "update xidoption set optvalue='text' where optname='view';";
                            db.execSQL(sql);	
						}else{
			    				String sql = "insert into xidoption(optname,optvalue) values('view','text');";
								db.execSQL(sql);
			    		}
			    		cur.close();
			    		db.close();
					}
					cglistview();
			}
		});
		// On first run moptions is empty, and autooff "1" is inserted. Later runs copy the first
		// row's ovalue into Xidstory_main.autooff.
		SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
		db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
    	Cursor cur1 = db.rawQuery("select * from moptions",null);
 		cur1.moveToFirst();
 		if(cur1.getCount()==0)
 		{
 			String sql = "insert into moptions(okey,ovalue) values(\"autooff\",\"1\");";
			db.execSQL(sql);
 		}else{
 			Xidstory_main.autooff=cur1.getString(1);
			
 		}
 		cur1.close();
		db.close();
		// One-second tick that reschedules itself. Every tenth tick calls resultch to pull status
		// changes. sendmchk sets cval to 9 so the very next tick reaches 10 and polls at once.
		chandler = new Handler(){public void handleMessage(Message msg){cval++;chandler.sendEmptyMessageDelayed(0, 1000);if(cval%10==0){resultch();}}};
		// Retry timer for sendresult. After about scnt1+2 seconds it shows the retry text and
		// calls sendresult once; chksend1 stops a second firing in the same countdown.
		handler1 = new Handler(){public void handleMessage(Message msg){val1++;if(val1<=scnt1+2){handler1.sendEmptyMessageDelayed(0, 1000);}else{if(chksend1==0){chksend1=1;handler1.removeMessages(0);Log.e("sendorllbook", "handler1");timetext.setText(getText(R.string.ch_string2).toString());sendresult();}}}};
		// Retry timer for chstart, with the same countdown as handler1. When autochk is not "1" it
		// only redraws the lists instead of asking the server again.
		handler2 = new Handler(){public void handleMessage(Message msg){val2++;if(val2<=scnt1+2){handler2.sendEmptyMessageDelayed(0, 1000);}else{if(chksend2==0){chksend2=1;handler2.removeMessages(0);	timetext.setText(getText(R.string.ch_string3).toString()); if(autochk.equals("1")){chstart();}else{cglistview();}}}}};
		// Scrolls both lists to the saved 1-based positions LLcnt and RLcnt, converted to 0-based,
		// and clears any queued message.
		handler4 = new Handler(){public void handleMessage(Message msg){
			c_mylistview.setSelection(LLcnt-1);
			g_mylistview.setSelection(RLcnt-1);
			Log.e("LLcnt", Integer.toString(LLcnt));
			Log.e("RLcnt", Integer.toString(RLcnt));
			Log.e("목록정렬","목록정렬");
			 handler4.removeMessages(0);
			
			}
		};
		// Runs once a second after sendplanb. After 11 messages, about ten seconds, it closes the
		// progress dialog, applies Xidstory_main.pblist to the local rows and then uploads the
		// result.
		planbhandler = new Handler(){public void handleMessage(Message msg){planbcount++;if(planbcount<=10){planbhandler.sendEmptyMessageDelayed(0, 1000);}else{dlgProgress.dismiss();chsang2.this.removeDialog(DEFAULT_PROGRESS_BAR);
		if(Xidstory_main.pblist.size()>0)
		{
			for(int k=0;k<Xidstory_main.pblist.size();k++)
			{
				SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
				SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
				long curTime =System.currentTimeMillis();
				Date mDate =new Date(curTime);
				String strCurYear=CurYearFormat.format(mDate);
				String strCurHour=CurHourFormat.format(mDate);
				// For each entry, the text before the first '#' and then before the first ';' is
				// used as the macid to look up.
				String gtitle3 = (String) Xidstory_main.pblist.get(k);
				String ltitle4[] = gtitle3.split("#");
				String ltitleendo[] = ltitle4[0].split(";");
				SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
				Cursor cur = db.rawQuery("select * from roll_book_user2 where rno='"+rno+"' and macid='"+ltitleendo[0]+"'",null);
				cur.moveToFirst();
				int cnt2 = cur.getCount();
				// Only a unique macid match is updated; zero or several matching rows leave the
				// data unchanged.
				if(cnt2==1)
				{
					// The rstatus <> "2" condition keeps the original date and time for students
					// who were already marked.
					String sql = "update roll_book_user2 set rstatus=\"2\",rdate=\""+strCurYear+"\",rtime=\""+strCurHour+"\" where rno=\""+rno+"\" and rstatus <> \"2\" and macid=\""+ltitleendo[0]+"\"";
					db.execSQL(sql);
					editcnt++;
				}
		    	cur.close();
		    	db.close();
			}
			cglistview();
		}
		// chksend1 is set before calling sendresult. If sendresult finds the device offline it
		// clears the flag again and starts handler1 to retry.
		chksend1=1;planbhandler.removeMessages(0);timetext.setText(getText(R.string.ch_string1).toString());sendresult();}}};
		// pbutton1 starts disabled. Tapping it resets val and turns Bluetooth on when it is off.
		pbutton1.setEnabled(false);
		pbutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pbutton1.setEnabled(false);timetext.setText(getText(R.string.ch_string4).toString());val=0;if(!mBtAdapter.isEnabled()){mBtAdapter.enable();}}});
		// Ends the session. It stops polling and looks for students left in statuses 5/35 or 6/36.
		// A dialog for each group lets the user convert them and upload, keep them as they are and
		// leave, or mark them all with status 11.
		pbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// pbuttonchk blocks repeated taps. onResume clears it.
				if(pbuttonchk==1)
				{
					return;
				}
				pbuttonchk=1;
				pbutton.setEnabled(false);
				startcount=3;
				// endchk=1 makes the next Ok reply to sendresult finish the activity. startcount=3
				// stays at 2 or more after the increment, so that reply does not restart
				// discovery.
				val=scnt;endchk=1;
				Log.e("sendorllbook", "pbutton");
				 chandler.removeMessages(0);
				SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
				
				// ccnt1 counts rows in status 5 or 35, and ccnt1_1 counts rows in 6 or 36. Their
				// sum, ccnt3, decides whether to leave at once.
				Cursor cur2 = db.rawQuery("select rid,rstatus from roll_book_user2 where rno=\""+rno+"\" and (rstatus='5' or rstatus='35')",null);
				cur2.moveToFirst();int ccnt1=cur2.getCount();
 			 	int ccnt3=ccnt1+0;cur2.close();
 			    Cursor cur3 = db.rawQuery("select rid,rstatus from roll_book_user2 where rno=\""+rno+"\" and (rstatus='6' or rstatus='36')",null);cur3.moveToFirst();int ccnt1_1=cur3.getCount();
			 	ccnt3=ccnt3+ccnt1_1;cur3.close();
 			 	
    	    	db.close();
    	    	if(ccnt1>0)
    	    	{
    	    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this,AlertDialog.THEME_HOLO_LIGHT);
    	    		builder.setTitle("처리");builder.setMessage("퇴실체크를 하지 않은 학생이 "+ccnt1+"명 있습니다. 일괄처리 하시겠습니까?");
    	    		// Converts 5 to 12 and 35 to 13, sets editcnt, then uploads. The upload's Ok
    	    		// reply finishes the activity because endchk is 1.
    	    		builder.setPositiveButton("일괄처리",
    	    				new DialogInterface.OnClickListener() {
    	    					public void onClick(DialogInterface dialog, int whichButton) 
    	    					{
    	    						SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
        	    		    		String sql = "update roll_book_user2 set rstatus='12'  where rno=\""+rno+"\" and (rstatus='5') ";
    	    		                db.execSQL(sql);
    	    		                sql = "update roll_book_user2 set rstatus='13'  where rno=\""+rno+"\" and (rstatus='35') ";
    	    		                db.execSQL(sql);
    	    						db.close();
    	    						editcnt=1;
                                    sendresult();
    	    					}
    	    				});
    	    		// Leaves without changing or uploading anything.
    	    		builder.setNegativeButton("현상태로유지",
    	    				new DialogInterface.OnClickListener() {
    	    					public void onClick(DialogInterface dialog, int whichButton) 
    	    					{
    	    						finish();
    	    					}
    	    				});
    	    		// Puts every row of this group into status 11 and uploads.
    	    		builder.setNeutralButton("일괄결석처리", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
    	    		    		String sql = "update roll_book_user2 set rstatus='11'  where rno=\""+rno+"\" and (rstatus='5' or rstatus='35') ";
	    		                db.execSQL(sql);
	    						db.close();
	    						editcnt=1;
                                sendresult();
						}
					});
    	    		builder.show();
    	    	}
    	    	// Same choices for statuses 6 and 36: 6 becomes 12, 36 becomes 13, or both become
    	    	// 11.
    	    	if(ccnt1_1>0)
    	    	{
    	    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this,AlertDialog.THEME_HOLO_LIGHT);
    	    		builder.setTitle("처리");builder.setMessage("위치가 맞지 않는 학생이 "+ccnt1_1+"명 있습니다. 일괄처리 하시겠습니까?");
    	    		builder.setPositiveButton("일괄처리",
    	    				new DialogInterface.OnClickListener() {
    	    					public void onClick(DialogInterface dialog, int whichButton) 
    	    					{
    	    						SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
        	    		    		String sql = "update roll_book_user2 set rstatus='12'  where rno=\""+rno+"\" and (rstatus='6') ";
    	    		                db.execSQL(sql);
    	    		                sql = "update roll_book_user2 set rstatus='13'  where rno=\""+rno+"\" and (rstatus='36') ";
    	    		                db.execSQL(sql);
    	    						db.close();
    	    						editcnt=1;
                                    sendresult();
    	    					}
    	    				});
    	    		builder.setNegativeButton("현상태로유지",
    	    				new DialogInterface.OnClickListener() {
    	    					public void onClick(DialogInterface dialog, int whichButton) 
    	    					{
    	    						finish();
    	    					}
    	    				});
    	    		builder.setNeutralButton("일괄결석처리", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
    	    		    		String sql = "update roll_book_user2 set rstatus='11'  where rno=\""+rno+"\" and (rstatus='6' or rstatus='36') ";
	    		                db.execSQL(sql);
	    						db.close();
	    						editcnt=1;
                                sendresult();
						}
					});
    	    		builder.show();
    	    	}
    	    	// When neither group has rows the activity finishes here right away; no upload is
    	    	// made on this path.
    	    	if(ccnt3==0)
    	    	{
    	    		finish();
    	    	}
			}
		});
		// shinc supplies sencrypt for every request payload and sdecrypt for every reply body in
		// this class.
		shinc = new kisa();
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			cgubun=extras.getString("cgubun");
			sgubun=extras.getString("gubun");
			rno=extras.getString("rno");
			classid=extras.getString("classid");
			classname=extras.getString("classname");
			// If the passed array has a single element it is replaced by rno; otherwise the whole
			// array is used. srno[0] is the session id for sendresult, sendmchk and resultch.
			String sno[] = extras.getStringArray("srno");srno=new String[sno.length];
			if(sno.length==1)
			{
				srno[0]=rno;
			}else{
				srno=extras.getStringArray("srno");		
			}
			// Same rule for class ids: a single-element array becomes classid, and sclass[0] goes
			// out as gl_num in sendresult.
			String sno2[] = extras.getStringArray("sclass");sclass=new String[sno2.length];
			if(sno2.length==1)
			{
				sclass[0]=classid;
			}else{
				sclass=extras.getStringArray("sclass");		
			}
			ovalue1=extras.getString("ovalue1");ovalue2=extras.getString("ovalue2");ovalue3=extras.getString("ovalue3");ovalue4=extras.getString("ovalue4");ovalue5=extras.getString("ovalue5");ovalue6=extras.getString("ovalue6");
			ovalue7=extras.getString("ovalue7");ovalue8=extras.getString("ovalue8");ovalue9=extras.getString("ovalue9");ovalue10=extras.getString("ovalue10");ovalue11=extras.getString("ovalue11");ovalue12=extras.getString("ovalue12");
			EditTimeClass eval;
			// Modes 3/13 and 5/15 use a displayed number. The sixth comma field of the session's
			// saved week_attend_detail holds it, and "0" there means no number has been made yet.
			if(ovalue1!=null&&(ovalue1.equals("3")||ovalue1.equals("13")))
			{
				String ttime ="";
				// Scans the cached week times for srno[0]. When several entries match, the last
				// one found wins.
				for (int n = 0; n < Xidstory_main.m_time.size(); n++) {
					eval=(EditTimeClass)Xidstory_main.m_time.get(n);
					String info1=eval.getsugang_week_info_num();
					if(srno[0].equals(info1))
					{
						ttime =eval.getweek_attend_detail();
					}
				}
				// Index 5 is the same slot that sendpolicy fills with the generated number, so a
				// number already sent is shown again on re-entry.
				String anum[]=ttime.split(",");
				if(anum[5].equals("0"))
				{
					// Draws values in 0..99999 until one is above 10000, with at most 100 draws.
					// Setting j to 1000 ends the loop. Example: 0.05 gives 5000 and is rejected;
					// 0.4321 gives 43210 and is kept.
					SecureRandom random = new SecureRandom();
					int rtime=0;
					for(int j = 0 ; j < 100 ; j++){
						rtime=(int) (random.nextDouble() * 100000);
						if(rtime>10000)
						{
						    j=1000;
						}	
						Log.e("랜덤",Integer.toString(rtime));
					}
					sendpolicy(ovalue1, Integer.toString(rtime));
					timetext.setText(Integer.toString(rtime));
				}else{
					timetext.setText(anum[5]);
				}
				timeline.setVisibility(View.VISIBLE);
			}else{	
				if(ovalue1.equals("5")||ovalue1.equals("15"))
				{
					if(ovalue1.equals("15"))
					{
						// Mode 15 needs coordinates. When ovalue7 or ovalue8 is zero, the device's
						// current GPS position is used instead and later sent by sendpolicy.
						if(ovalue7.equals("0")||ovalue8.equals("0")||ovalue7.equals("0.0")||ovalue8.equals("0.0"))
						{
							progressdialog=ProgressDialog.show(this,"", "잠시만 기다려 주세요 ...",true);			
							progressdialog.setCancelable(true);
							gps = new GPSTracker(this);
							if(gps.canGetLocation()){	
								progressdialog.dismiss();
								double latitude = gps.getLatitude();
								double longitude = gps.getLongitude();
								String lati = Double.toString(latitude);
								String longi = Double.toString(longitude);
								ovalue7=lati;
								ovalue8=longi;
							}else{	
								progressdialog.dismiss();
								// Returning here leaves onCreate early. The title, the lists and
								// the chandler loop below are not set up.
								gps.showSettingsAlert();gpschk=1;return;
							}
						}
					}
					String ttime ="";
					for (int n = 0; n < Xidstory_main.m_time.size(); n++) {
						eval=(EditTimeClass)Xidstory_main.m_time.get(n);
						String info1=eval.getsugang_week_info_num();
						if(srno[0].equals(info1))
						{
							ttime =eval.getweek_attend_detail();
						}
					}
					String anum[]=ttime.split(",");
					if(anum[5].equals("0"))
					{
						SecureRandom random = new SecureRandom();
						int rtime=0;
						for(int j = 0 ; j < 100 ; j++){
							rtime=(int) (random.nextDouble() * 100000);
							if(rtime>10000)
							{
							    j=1000;
							}
							Log.e("랜덤",Integer.toString(rtime));
						}
						sendpolicy(ovalue1, Integer.toString(rtime));
						timetext.setText(Integer.toString(rtime));
					}else{
						timetext.setText(anum[5]);
					}
					timeline.setVisibility(View.VISIBLE);
				}else if(ovalue1.equals("2")||ovalue1.equals("12")||ovalue1.equals("103")){
					timetext.setText("비콘");
					timeline.setVisibility(View.GONE);
				}else if(ovalue1.equals("4")||ovalue1.equals("14")){
					timetext.setText("위치(GPS)");
					timeline.setVisibility(View.GONE);
				}
			}
			// An "auto" extra of "1" makes handler2 call chstart after its countdown; any other
			// value only redraws.
			autochk = extras.getString("auto");
		}
		maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Statuses in the first list are counted as checked and those in the second as unchecked.
		// cglistview recomputes both counts when it runs below.
		Cursor cur2 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"3\" or rstatus=\"13\" or rstatus=\"23\" or rstatus=\"4\" or rstatus=\"14\" or rstatus=\"24\" or rstatus=\"5\"  or rstatus=\"35\" or rstatus=\"6\" or rstatus=\"36\" or rstatus=\"OUT\") ",null);int su1=cur2.getCount();cur2.close();
		Cursor cur3 = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",null);int su2=cur3.getCount();cur3.close();
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(su1)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(su2)+getText(R.string.sub3_string14).toString());
		db.close();
		// Resets the session counters before the first draw. startcount=3 means an Ok upload does
		// not start a rescan unless it is lowered.
		endchk=0;editcnt=0;clistpos=0;glistpos=0;startcount=3;
		imageLoader = new ImageLoader(getApplicationContext());
		cglistview();
		// Starts the one-second chandler loop, which polls through resultch every ten seconds.
		chandler.sendEmptyMessage(0);
    }
    /**
     * Reloads the saved login into Xidstory_main. It fills the cached week times and edit rules
     * from SQLite only when those lists are null or empty, and it re-enables pbutton.
     */
    public void onResume() {
        super.onResume();
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
        String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2";
        Cursor cur = db.rawQuery(sql,null);
		cur.moveToFirst();
		// Only the first xid_log2 row is read. If xid_sgubun is not a number, studentgubun keeps
		// its previous value.
		if (cur.getCount()>0) {
			Xidstory_main.xidid = cur.getString(0);
			Xidstory_main.xidpass = cur.getString(1);
			Xidstory_main.xidname = cur.getString(2);
			Xidstory_main.did = cur.getString(3);
			try{
				Xidstory_main.studentgubun = Integer.parseInt(cur.getString(5));
			}catch (Exception e)
			{
		         e.printStackTrace();	
			}
		}
		cur.close();
		db.close();
		// Clearing the flag lets pbutton end the session again after coming back to this screen.
		pbuttonchk=0;
		if(Xidstory_main.viewgubun.equals("text"))
		{
			homebutton.setText("Image");
		}else{
			homebutton.setText("Text");
		}
		Log.e("resume","resume");
		db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
		EditTimeClass eval2;
		EditRuleClass eval;
		// Creating the table first lets the query below run on a fresh database. It then returns
		// no rows and leaves the list empty.
		if(Xidstory_main.m_time == null ||Xidstory_main.m_time.size() == 0){
			Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
			String sql1 = "create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);";
			db.execSQL(sql1);
	    	String recode3 = "select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2";
	    	Cursor cur3 = db.rawQuery(recode3,null);
			cur3.moveToFirst();
				for(int n = 0; n < cur3.getCount(); n++ )
				{
					String sugang_code =cur3.getString(0);
					String sugang_week_info_num =cur3.getString(1);
					String rdate =cur3.getString(2);
					String rstime =cur3.getString(3);
					String retime =cur3.getString(4);
					String sugang_order =cur3.getString(5);
					String week_attend_policy =cur3.getString(6);
					String week_attend_detail =cur3.getString(7);
					eval2 = new EditTimeClass(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail);
					Xidstory_main.m_time.add(eval2);
					cur3.moveToNext();
				}
			cur3.close();
		}
		// Same lazy load for edit rules from roll_book_edit, skipped when a non-empty list is
		// already cached.
		if(Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0){
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			String sql1 = "create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);";
			db.execSQL(sql1);
	    	String recode2 = "select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit";
	    	Cursor cur2 = db.rawQuery(recode2,null);
			cur2.moveToFirst();
				for(int n = 0; n < cur2.getCount(); n++ )
				{
					String sugang_semester_num =cur2.getString(0);
					String current_modify_date_num =cur2.getString(1);
					String modify_start_date =cur2.getString(2);
					String modify_end_date =cur2.getString(3);
					String modify_sugang_start_date =cur2.getString(4);
					String modify_sugang_end_date =cur2.getString(5);
					eval = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
					Xidstory_main.m_edit.add(eval);
					cur2.moveToNext();
				}
			cur2.close();
		}
		db.close();
    }
    /**
     * Pairs each id in pblist with the MAC of an unchecked student (status 0 or NONE), pushes the
     * pairs to those ids' devices through the GCM Sender, and then waits in planbhandler before
     * uploading. With nothing to pair it uploads right away.
     */
    public void sendplanb(ArrayList<String> pblist)
    {
    	if(pblist.size()==0)
    	{
    		sendresult();
    		return;
    	}
    	List<String> arrayList = new ArrayList<String>();
		SQLiteDatabase db1 = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
		String sendmessage= "";
		// Rows whose macid is the text "0" or "null" are excluded, so only devices with a stored
		// address are paired.
		Cursor cur2 = db1.rawQuery("select macid from roll_book_user2 where rno=\""+rno+"\" and ( rstatus=\"0\" or rstatus=\"NONE\") and macid <> \"0\" and macid <> \"null\"  ",null);
		cur2.moveToFirst();
		int count=cur2.getCount();
		int count1=0;
		if(count!=0)
		{
			// The pair count is the smaller of the two sizes. Example: three ids and two MACs give
			// 2.
			if(count>pblist.size())
			{
				count1=pblist.size();
			}else{
				count1=count;
			}
			for(int nb = 0; nb < count1; nb++ )
			{ 
				// Builds "id;mac#" for each pair. Ids A, B with MACs m1, m2 give "A;m1#B;m2#".
				sendmessage = sendmessage+(String)pblist.get(nb)+";"+cur2.getString(0)+"#";
				cur2.moveToNext();
			}
		}
		cur2.close();
		// Looks up the device id (did) of each paired student. These did values are the push
		// recipients.
		for(int k = 0;k<count1;k++)
		{
			Cursor cur1 = db1.rawQuery("select did from roll_book_user2 where rno=\""+rno+"\" and rid=\""+(String)pblist.get(k)+"\"",null);
			cur1.moveToFirst();
			if(count!=0)
			{
				arrayList.add(cur1.getString(0));
			}
			cur1.close();
		}
	 	db1.close();
	 	if(count==0)
		{
	 		sendresult();
	 		return;	
		}
    	// Relaxes the main thread's StrictMode policy. The push itself is sent from the new thread
    	// started below.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();StrictMode.setThreadPolicy(policy);
		Sender sender = new Sender(getText(R.string.pushsendernum).toString());
		com.google.android.gcm.server.Message messagepush = new com.google.android.gcm.server.Message.Builder().addData("msg", "수업 출석 체크 정보가 도착했습니다").addData("gubun", "rollbook").addData("plevel", "7").addData("sfnum", sendmessage).addData("glnum", "5").addData("usernm", "0").addData("wdate", "5").build();
		new Thread(new Runnable() {
			public void run() {
				MulticastResult result;
				try {
					// The third argument is the Sender's retry count. Per-device results are only
					// logged.
					result = sender.send(messagepush, arrayList, 5);
					if (result != null) {
						List<Result> mresult = result.getResults();
					    for (Result r : mresult) {
					    	Log.e("pushlog",r.getMessageId()+":"+r.toString());
					    }
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The progress dialog comes from onCreateDialog. planbhandler dismisses it after its
		// ten-second wait.
		showDialog(DEFAULT_PROGRESS_BAR);
		planbcount=0;
		planbhandler.sendEmptyMessage(0);
    }
    @Override
	public void onBackPressed() {
			toastshow(getText(R.string.all_message34).toString());
	}
    /**
     * Uploads the session's final state: all srno ids, the class, attended and absent students,
     * learned device addresses, and an empty delete list. When offline it starts handler1 to retry
     * after about five seconds.
     */
    public void sendresult(){
    	startcount++;
    	JSONArray drnoList = new JSONArray();
    	drnoList.put(srno[0]);
    	for(int nn=1;nn<srno.length;nn++)
		{
        	drnoList.put(srno[nn]);
		}
    	// get_internet returns true when there is no connection, so the first branch is the
    	// offline path.
    	boolean ntwo = get_internet();
		if(ntwo){
			toastshow(getText(R.string.all_message33).toString());
			chksend1=0;
			val1=0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
		}else{
		// A sgubun that contains "season_" selects the season variant of the endpoint.
		int pos=sgubun.indexOf("season_");
    	String kpos="";    
    	if(pos!=-1)
    	{
    		kpos="season_";
    	}
    	String sendjsonurl = Xidstory_main.MainURL(getApplicationContext(),"");
    	String urlboard = sendjsonurl+kpos+"resultrollbook2";
		RequestParams params = new RequestParams();
		JSONObject jrollbook = new JSONObject();
		JSONArray jattandList = new JSONArray();
		JSONArray absentList = new JSONArray();
		JSONArray macList = new JSONArray();
		JSONArray delList = new JSONArray();
		try {
			jrollbook.put("drnoList", drnoList);
			jrollbook.put("gl_num", sclass[0]);
			try {
	    		jrollbook.put("gl_name",URLEncoder.encode(classname,"UTF-8"));
	    	} catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}
    		db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
    		// Only rows of rno are reported, even though drnoList carries every srno.
    		String atten = "select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"";
    		Cursor cur = db.rawQuery(atten,null);
			int dnt=cur.getCount();
			cur.moveToFirst();
			int acnt=0,bcnt=0;
			for(int n = 0; n < dnt; n++ )
			{
				JSONObject ob = new JSONObject();
				ob.put("drid", cur.getString(2));ob.put("dstatus", cur.getString(1));
				// Statuses NONE, 0, 1 and 11 go to absentList; every other status, including 2, 12
				// and OUT, goes to attendList.
				if(cur.getString(1).equals("NONE")||cur.getString(1).equals("0")||cur.getString(1).equals("1")||cur.getString(1).equals("11"))
				{
					absentList.put(acnt,ob);acnt++;
				}else{
					jattandList.put(bcnt,ob);bcnt++;
				}
				cur.moveToNext();
			}
			cur.close();
			acnt=0;
    		// Addresses learned during discovery are uploaded so the server can store them per
    		// student.
    		String atten2 = "select rno,rid,macid from roll_book_mac where rno=\""+rno+"\"";
    		Cursor cur1 = db.rawQuery(atten2,null);
			int dnt1=cur1.getCount();
			cur1.moveToFirst();
			for(int n = 0; n < dnt1; n++ )
			{	
				JSONObject ob1 = new JSONObject();
				ob1.put("drid", cur1.getString(1));
				ob1.put("mac_id", cur1.getString(2));
				macList.put(acnt,ob1);acnt++;
				cur1.moveToNext();
			}	
			cur1.close();
			// When the known own mac_id is empty, "Android", or 02:00:00:00:00:00 (the fixed
			// address Android reports when the real one is hidden), my_mac_id is sent for the
			// logged-in user instead, if it is set.
			if((Xidstory_main.mac_id.equals("02:00:00:00:00:00")||(Xidstory_main.mac_id.equals("Android")|| Xidstory_main.mac_id.equals(""))))
			{
				if(!my_mac_id.equals("Android")){ 
					JSONObject ob1 = new JSONObject();
					ob1.put("drid", Xidstory_main.xidid);ob1.put("mac_id", my_mac_id);
					// Index dnt1 is the slot right after the roll_book_mac entries.
					macList.put(dnt1,ob1);
				}	
			}		
			String atten3 = "select rid from roll_book_macdel where rno=\""+rno+"\"";
			Cursor cur2 = db.rawQuery(atten3,null);
			int dnt2=cur2.getCount();
			cur2.moveToFirst();
			for(int n = 0; n < dnt2; n++ )
			{	
				cur2.moveToNext();
			}	
			cur2.close();db.close();
			jrollbook.put("attendList", jattandList);
			
			jrollbook.put("absentList", absentList);
			jrollbook.put("macList", macList);
			jrollbook.put("deleteList", delList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String enjson = "";
		try {enjson = shinc.sencrypt(jrollbook.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		params.put("key", enjson);
		// With nobody absent, startcount is 3, so an Ok reply never starts another scan.
		if(absentList.length()==0)
		{
			startcount=3;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		// Decrypts the reply and reads xidedu.xmsg. NoLogin opens the login screen, and Ok clears
		// editcnt and then either rescans or finishes.
		client.post(urlboard, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String recodes="";
				if (arg2 != null){
					String outputs = "";
					try {outputs = new String(arg2);} catch (Exception e) {e.printStackTrace();}
					try {recodes = shinc.sdecrypt(outputs);} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				}
				try {
					// For an empty reply the toast shows, and then parsing "" throws
					// JSONException, which the catch below logs.
					if(recodes.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					JSONObject roomdetail = new JSONObject(recodes);
					JSONObject infoObject = roomdetail.getJSONObject("xidedu");
					String message = infoObject.getString("xmsg");
					// logouttime is shared with the other requests, so the login screen opens at
					// most once per 10 seconds.
					if(message.toString().equals("NoLogin"))
					{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(message.toString().equals("Ok"))
					{
						toastshow(getText(R.string.all_message30).toString());
						editcnt=0;
						// Below 2 the scan restarts through Bluetooth enabling. Otherwise the
						// activity finishes only when endchk was set by pbutton.
						if(startcount<2)
					    {
							pbutton1.setEnabled(false);
							timetext.setText(getText(R.string.ch_string4).toString());
							val=0;
							if(!mBtAdapter.isEnabled()){
								mBtAdapter.enable();}
					    }else{
					 	   if(endchk==1){
					 		   finish();
					 	   }
					    }
					}
				} catch (JSONException e) {
					Log.e("abook", e.getMessage());
				}
			}
			// Network failure starts the handler1 countdown, which calls sendresult again after
			// about five seconds.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				toastshow(getText(R.string.all_message32).toString());
				chksend1=0;
				val1=0;
				handler1.removeMessages(0);handler1.sendEmptyMessage(0);
			}});
		}
    }
    /**
     * Asks the server for each student's device details, stores them in roll_book_user2, empties
     * the per-session address tables and starts Bluetooth discovery. When offline it retries
     * through handler2.
     */
    public void chstart()
    {
    	// Inverted result: true means offline.
    	boolean ntwo = get_internet();
		if(ntwo){
			toastshow(getText(R.string.all_message33).toString());
			chksend2=0;
			val2=0;
			handler2.sendEmptyMessage(0);
		}else{
		int pos=sgubun.indexOf("season_");
    	String kpos="";    
    	if(pos!=-1)
    	{
    		kpos="season_";
    	}
    	String sendjsonurl = Xidstory_main.MainURL(getApplicationContext(),"");
    	String urlboard = sendjsonurl+kpos+"sendroolbook";
    	RequestParams params = new RequestParams();
		String enjson = "";
		JSONObject rollbook=new JSONObject();
		try {
	    	rollbook.put("drno", rno);rollbook.put("gl_num", classid);
	    	// roomchk also sets grssi. A positive result gives three extra discovery rounds
	    	// through bchk.
	    	bigroom=roomchk(classid);
	    	if(bigroom>0)
	    	{
	    		bchk=3;
	    	}else{
	    		bchk=0;
	    	}
	    	try {
	    		rollbook.put("gl_name",URLEncoder.encode(classname,"UTF-8"));
	    	} catch (UnsupportedEncodingException e) {
	    		e.printStackTrace();
	    	}
		} catch (JSONException e1) {e1.printStackTrace();}
		try {enjson = shinc.sencrypt(rollbook.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		params.put("key", enjson);
    	AsyncHttpClient client = new AsyncHttpClient();
	    client.setCookieStore(Xidstory_main.myCookieStoremain);
	    client.setTimeout(25000);
	    client.post(urlboard, params, new AsyncHttpResponseHandler(){
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				toastshow(getText(R.string.all_message32).toString());
				chksend2=0;
				val2=0;
				handler2.sendEmptyMessage(0);
			}
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) 
			{
				String recodes="";
				if (arg2 != null){
					String outputs = "";
					try {outputs = new String(arg2);} catch (Exception e) {e.printStackTrace();}
					try {recodes = shinc.sdecrypt(outputs);} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				}
				try {
					if(recodes.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					JSONObject roomdetail = new JSONObject(recodes);
					JSONObject infoObject = roomdetail.getJSONObject("xidedu");
					String message = infoObject.getString("xmsg");
					if(message.toString().equals("NoLogin"))
					{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(message.toString().equals("Ok"))
					{
						Xidstory_main.list = new ArrayList<String>();
						Xidstory_main.pblist = new ArrayList<String>();
						SQLiteDatabase db = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
						JSONArray roolbookuser = roomdetail.getJSONArray("rollbookuser");int arrayl = roolbookuser.length();
						for(int n = 0; n < arrayl; n++ )
						{
							String mac_id = roolbookuser.getJSONObject(n).getString("mac_id");
							String did = roolbookuser.getJSONObject(n).getString("device_id");
							String dgubun = roolbookuser.getJSONObject(n).getString("device_gubun");
							String mac_name = roolbookuser.getJSONObject(n).getString("mac_name");
							// "iPhone" and "Android" are placeholder ids. For these the
							// URL-decoded device name is stored instead, and mReceiver then
							// matches it against the cleaned Bluetooth name.
							if(mac_id.equals("iPhone")||mac_id.equals("Android"))
							{
								mac_id=URLDecoder.decode(mac_name);
							}
							// A bound statement, so values from the reply are passed as arguments
							// and not spliced into the SQL.
							String sql = "update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?;";
							db.execSQL(sql, new Object[]{mac_id, did, dgubun, roolbookuser.getJSONObject(n).getString("sugang_student_id"), rno});
						}
						// Removes the stmac rows of this session, creating the table first so the
						// delete cannot fail.
						db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
						db.execSQL("delete from stmac where rno='"+rno+"'");	
						// Dropping and recreating both tables empties them for every session, not
						// just this rno. Addresses and ambiguities are then collected fresh by
						// mReceiver.
						db.execSQL("drop table if exists roll_book_mac");
						db.execSQL("drop table if exists roll_book_macdel");
						db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
						db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
						db.close();
						cglistview();
							 // Any discovery already running is cancelled and bcnt is reset, so
							 // the round limit counts from this start.
							 if(mBtAdapter.isDiscovering()) {
                                 mBtAdapter.cancelDiscovery();
								 }
		    	    		 bcnt=0;
		    	    		 fnow=System.currentTimeMillis();
		    	    		 chksend=0;bcnt=0;
		    	    		 mBtAdapter.startDiscovery();
					}
				} catch (Exception e) {
					Log.e("abook", e.getMessage());
				}			
			}});
		}
    }
	/**
	 * Rebuilds both lists from roll_book_user2 and sorts each row into checked or unchecked by
	 * status. It restores the scroll positions, favouring the row in LLstr, and writes both counts
	 * into the header.
	 */
	public void cglistview() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);
		c_m_orders = new ArrayList<ChFeed>(1);
		g_m_orders = new ArrayList<ChFeed>(1);
    	int nt1=0,nt2=0;
    	// The first visible rows are kept as a fallback. setSelection below uses them minus one,
    	// so first visible row 5 becomes selection 4.
    	LLcnt = c_mylistview.getFirstVisiblePosition();
    	RLcnt = g_mylistview.getFirstVisiblePosition();
		if(c_m_orders!=null)
		{
			c_m_orders.clear();
		}
		if(g_m_orders!=null)
		{
			g_m_orders.clear();
		}
		// Sorts by name then id, or by id then name when Xidstory_main.sortkey is "1".
		String sortkey="rname,rid";
		if(Xidstory_main.sortkey.equals("1"))
		{
			sortkey="rid,rname";
		}
		
    	
		// rno is spliced in directly, so an id containing a quote would change the statement.
		Cursor sset = db.rawQuery("select rid ,rname,dgubun,rstatus from roll_book_user2 where rno='"+rno+"' order by "+sortkey,null);
		
		sset.moveToFirst();
		if (sset.getCount()>0) {
			for (int n = 0; n < sset.getCount(); n++) {
				ChFeed feed = new ChFeed(sset.getString(0),sset.getString(1),sset.getString(2),sset.getString(3));
				// This status set is the checked list. Every other status, including NONE, 0, 1,
				// 11 and 21, goes to the unchecked list.
				if (sset.getString(3).equals("2")||sset.getString(3).equals("12") || sset.getString(3).equals("22") || sset.getString(3).equals("92")||sset.getString(3).equals("3")||sset.getString(3).equals("13") || sset.getString(3).equals("23") || sset.getString(3).equals("4") || sset.getString(3).equals("14") || sset.getString(3).equals("24") || sset.getString(3).equals("5") || sset.getString(3).equals("6") || sset.getString(3).equals("35") || sset.getString(3).equals("36") ||sset.getString(3).equals("OUT")) 
				{
					c_m_orders.add(feed);nt1++;
					// When LLstr is found, its 1-based position is used for its own list and the
					// other list falls back to clistpos+1 or glistpos+1. Example: LLstr is the 4th
					// checked row, so the checked list selects index 3 and the unchecked list
					// selects glistpos.
					if(sset.getString(0).equals(LLstr))
					{
						LLcnt=nt1;RLcnt=glistpos+1;
					}
				}else{
					g_m_orders.add(feed);nt2++;
					if(sset.getString(0).equals(LLstr))
					{
						LLcnt=clistpos+1;RLcnt=nt2;
					}
				}
				sset.moveToNext();
			}
		}
		// New adapters over the newly built lists replace the old ones. setAdapter then redraws
		// every row with the current viewgubun.
		c_m_adapter = new FeedAdapter(getApplicationContext(),R.layout.mainprofessitem, c_m_orders);
		g_m_adapter = new FeedAdapter(getApplicationContext(),R.layout.mainprofessitem, g_m_orders);
		c_mylistview.setDividerHeight(1);
		c_mylistview.setAdapter(c_m_adapter);
		c_m_adapter.notifyDataSetChanged();
		g_mylistview.setDividerHeight(1);
		g_mylistview.setAdapter(g_m_adapter);
		g_m_adapter.notifyDataSetChanged();
		db.close();
	    c_mylistview.setSelection(LLcnt-1);
	    g_mylistview.setSelection(RLcnt-1);
		// These counts overwrite any set earlier in onCreate or mReceiver, because cglistview
		// always runs after them.
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(nt1)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(nt2)+getText(R.string.sub3_string14).toString());
	}
	
	private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FeedAdapter m_adapter = c_m_adapter;
		}
		
	};
	
	private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FeedAdapter m_adapter = g_m_adapter;
		}
    };
	/**
	 * Adapter shared by both lists. Each row shows the student name, a status button and,
	 * depending on the view mode, a photo and an icon marking how the status was set.
	 */
	private class FeedAdapter extends ArrayAdapter<ChFeed> {
		private ArrayList<ChFeed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		/**
		 * The row layout is chosen from viewgubun only when a new view is inflated; a recycled
		 * convertView keeps the layout it was made with.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				if(Xidstory_main.viewgubun.equals("text"))
				{	
					v = vi.inflate(R.layout.mainprofessitem2, null);
				}else{
					v = vi.inflate(R.layout.mainprofessitemimage2, null);	
				}
			}
			ChFeed p = items.get(position);
			if (p != null) {
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				final ImageView maincopy = (ImageView) v.findViewById(R.id.maincopy);
				final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
				
				LinearLayout topline= (LinearLayout)v.findViewById(R.id.topline);
				LinearLayout topline2= (LinearLayout)v.findViewById(R.id.topline2);
				
				// The row of the student last changed through sendmchk is tinted; every other row
				// is reset to white because views are reused.
				if(p.getuserid().equals(LLstr))
				{
					topline.setBackgroundColor(Color.parseColor("#B2EBF4"));
					topline2.setBackgroundColor(Color.parseColor("#B2EBF4"));
				}else{
					topline.setBackgroundColor(Color.parseColor("#FFFFFF"));
					topline2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				statusbtn.setFocusable(false);
				// In image mode the photo is loaded by user id from the imageurl resource through
				// imageLoader. When that resource is "local", one of ten bundled images is picked
				// by position instead.
				if(Xidstory_main.viewgubun.equals("image"))
				{	
					try {
						ImageView imageurl = (ImageView) v.findViewById(R.id.profileimage);
						if(imageurl!=null){
							String amimages = getResources().getString(R.string.imageurl)+p.getuserid()+".jpg";
		    				    if(!getResources().getString(R.string.imageurl).equals("local"))
		    				    { 
		    				    	imageLoader.DisplayImage(amimages, imageurl);	 	
		    				    }else{
		    						Bitmap imageurl1;
		    						Bitmap icheck01 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
		    						Bitmap icheck02 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
		    						Bitmap icheck03 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
		    						Bitmap icheck04 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
		    						Bitmap icheck05 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
		    						Bitmap icheck06 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
		    						Bitmap icheck07 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
		    						Bitmap icheck08 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
		    						Bitmap icheck09 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
		    						Bitmap icheck10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
		    						imageurl1= BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
			    					imageurl.setImageBitmap(imageurl1);
							    			 // The bundled image repeats every ten rows: position
							    			 // 23 gives 23 % 10 = 3 and shows check04.
							    			 if (position%10==0)
							    			    {
								    					imageurl.setImageBitmap(icheck01);		 
								    			 }
							    			 if (position%10==1)
							    			    {
								    					imageurl.setImageBitmap(icheck02);		 
							    			 	}
							    			 if (position%10==2)
							    			    {
								    					imageurl.setImageBitmap(icheck03);		 
							    			 	}
							    			 if (position%10==3)
							    			    {
								    					imageurl.setImageBitmap(icheck04);		 
							    			 	}
							    			 if (position%10==4)
							    			    {
								    					imageurl.setImageBitmap(icheck05);		 
							    			 	}
							    			 if (position%10==5)
							    			    {
								    					imageurl.setImageBitmap(icheck06);		 
							    			 	}
							    			 if (position%10==6)
							    			    {
								    					imageurl.setImageBitmap(icheck07);		 
							    			 	}
							    			 if (position%10==7)
							    			    {
								    					imageurl.setImageBitmap(icheck08);		 
							    			 	}
							    			 if (position%10==8)
							    			    {
								    					imageurl.setImageBitmap(icheck09);		 
							    			 	}
							    			 if (position%10==9)
							    			    {
								    					imageurl.setImageBitmap(icheck10);		 
							    			 	}
		    				    	}   				   
		    			   }
					} catch (Exception e) {
					}
				}
				if (nametext != null) {
					// The stored name may have several lines. The first line is the name; a second
					// line alone is added in parentheses, and with three or more lines the second
					// and third are added. Example: "A\nB" shows "A" and a grey "( B )".
					String[] emxx = p.getusername().split("\n");
					nametext.setText(emxx[0]+"");
					if(Xidstory_main.viewgubun.equals("text"))
					{	
						String amstrr="";
						if(emxx.length==2)
						{
							amstrr="\n( "+emxx[1]+" )";
						}else{
							if(emxx.length>=3)
							{
								amstrr="\n"+emxx[1]+"\n"+emxx[2];
							}
						}
						 SpannableStringBuilder ssb = new SpannableStringBuilder(amstrr);
						 // The span starts at 1 so the leading newline is left out. Empty extras
						 // get no span.
						 if (amstrr != null && amstrr.length() > 0)
						 	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, amstrr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb);
					}else{
						String amstrr="";
						if(emxx.length==2)
						{
							amstrr="\n( "+emxx[1]+" )";
						}else if(emxx.length>=3){
							amstrr="\n"+emxx[1]+"\n"+emxx[2];	
						}
						 SpannableStringBuilder ssb = new SpannableStringBuilder(amstrr);
						 if (amstrr != null && amstrr.length() > 0)
						 	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1, amstrr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							nametext.append(ssb);
					}
				}	
				Bitmap studentimage1=BitmapFactory.decodeResource(chsang2.this.getResources(), R.drawable.auto_save_icon);
				Bitmap staffimage1=BitmapFactory.decodeResource(chsang2.this.getResources(), R.drawable.passive_save_icon);
				// Statuses 2 to 6 show one icon, and 12, 13, 14, 22, 23, 24 and 92 show the other.
				// Any other status hides the icon.
				if(p.getstatus().equals("2")||p.getstatus().equals("3")||p.getstatus().equals("4")||p.getstatus().equals("5")||p.getstatus().equals("6"))
		    	{	
					maincopy.setVisibility(View.VISIBLE);
					maincopy.setImageBitmap(studentimage1);
		    	}else{
		    		if(p.getstatus().equals("12")||p.getstatus().equals("13")||p.getstatus().equals("14")||p.getstatus().equals("22")||p.getstatus().equals("92")||p.getstatus().equals("23")||p.getstatus().equals("24"))
		    		{
		    			 maincopy.setVisibility(View.VISIBLE);
		    			 maincopy.setImageBitmap(staffimage1);
		        	}else{ maincopy.setVisibility(View.GONE);}		
				}
				// Button text and style come from status groups. 2/12/22/92/OUT, 0/1/11/21/NONE,
				// 3/13/23 and 4/14/24 each share a look, and 5, 35, 6 and 36 each get their own
				// label.
				if(p.getstatus().equals("2")||p.getstatus().equals("12")||p.getstatus().equals("22")||p.getstatus().equals("92")||p.getstatus().equals("OUT"))
		    	{	      
					statusbtn.setEnabled(true);
					statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
					statusbtn.setText(getText(R.string.sub3_string17).toString());
		    	}else{
		    		if (p.getstatus().equals("0") || p.getstatus().equals("1") || p.getstatus().equals("11") || p.getstatus().equals("21") || p.getstatus().equals("NONE"))
						{ 
		    				statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
		    				statusbtn.setTextColor(Color.parseColor("#ffffff"));
		    				statusbtn.setEnabled(true);
		    				if(p.getstatus().equals("NONE"))
		    				{
		    					statusbtn.setText(getText(R.string.sub3_string21).toString());
		    				}else{
		    					statusbtn.setText(getText(R.string.sub3_string19).toString());
		    				}
		        	}else{	
		        		if(p.getstatus().equals("3")||p.getstatus().equals("13")||p.getstatus().equals("23"))
		        		{
		        			statusbtn.setTextColor(Color.parseColor("#33a2c5"));
			        		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
			        		statusbtn.setText(getText(R.string.sub3_string18).toString());
		        		}else{	
		        			if(p.getstatus().equals("4")||p.getstatus().equals("14")||p.getstatus().equals("24"))
				        		{
				        			statusbtn.setEnabled(true);
				        			statusbtn.setTextColor(Color.parseColor("#33a2c5"));
					        		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
					        		statusbtn.setText(getText(R.string.sub3_string22).toString());
				        		}else{
				        			if(p.getstatus().equals("5"))
		        			    	{
				        				statusbtn.setEnabled(true);
		        						statusbtn.setTextColor(Color.parseColor("#ffffff"));
		        						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
		        						statusbtn.setText("출석(1차)");
		        			    	}else{
		        			    		if(p.getstatus().equals("35"))
		        			    		{
		        			    			statusbtn.setEnabled(true);
		        			    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
		        			    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
		        			    			statusbtn.setText("지각(1차)");
		        			    		}else{
			        		    			if(p.getstatus().equals("6"))
			            			    	{
		        			    				statusbtn.setEnabled(true);
			            			    		statusbtn.setTextColor(Color.parseColor("#ffffff"));
			            			    		statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
			            			    		statusbtn.setText("출석(위치X)");
			            			    	}else{
			            			    		if(p.getstatus().equals("36"))
			            			    		{
			            			    			statusbtn.setEnabled(true);
			            			    			statusbtn.setTextColor(Color.parseColor("#ffffff"));
			            			    			statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
			            			    			statusbtn.setText("지각(위치X)");
			            			    		}
			            			    	}
		        			    		}
		        			    	}
		        		}
		        	}	 
		    	}
				}
				// The button opens a four-choice dialog for changing one student's status.
				statusbtn.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	// Polling pauses while the dialog is open. sendmchk's reply restarts the
			        	// chandler loop.
			        	chandler.removeMessages(0);
			        	String status = p.getstatus();
			        	Log.e("status", status);
				    	// Every dialog offers the same four choices, which send statuses 12, 13,
				    	// 14 and 11. Only the title changes: chmsg_str6 for these groups,
				    	// chmsg_str7 for 5 and 35, chmsg_str8 for 6 and 36.
				    	if (status.equals("0") || status.equals("1") || status.equals("11") || status.equals("21") || status.equals("NONE")){
						   AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);
	    				   title.setText(getText(R.string.chmsg_str6).toString());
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
				    	}else if(status.equals("2")||status.equals("12")||status.equals("22")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str6).toString());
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
				    	}else if(status.equals("3")||status.equals("13")||status.equals("23")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str6).toString());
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
				    	}else if(status.equals("4")||status.equals("14")||status.equals("24")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str6).toString());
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
				    	}else if(status.equals("5")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str7).toString());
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
				    	}else if(status.equals("35")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str7).toString());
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
				    	}else if(status.equals("6")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str8).toString());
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
				    	}else if(status.equals("36")){
				    		AlertDialog.Builder builder = new AlertDialog.Builder(chsang2.this, AlertDialog.THEME_HOLO_LIGHT);
						   LayoutInflater inflater = getLayoutInflater();
						   View layout = inflater.inflate(R.layout.selectbtn, null);
						   builder.setView(layout);
						   TextView title=(TextView)layout.findViewById(R.id.titletext2);
	    				   Button statusbtna = (Button)layout.findViewById(R.id.statusbtna);
	    				   Button statusbtnb = (Button)layout.findViewById(R.id.statusbtnb);
	    				   Button statusbtnc = (Button)layout.findViewById(R.id.statusbtnc);
	    				   Button statusbtnd = (Button)layout.findViewById(R.id.statusbtnd);

	    				   title.setText(getText(R.string.chmsg_str8).toString());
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
	 * Holds one roll_book_user2 row for display: id, name text, device type and status code, all
	 * as the strings read from SQLite.
	 */
	class ChFeed {
		private String userid;
		private String username;
		private String p_gubun;
		private String status;
		
		public ChFeed(String userid, String username, String gubun,  String status) {
			this.userid = userid;
			this.username = username;
			this.p_gubun = gubun;
			this.status = status;
		}
		public String getuserid() {
			return userid;
		}
		public String getusername() {
			return username;
		}
		public String getp_gubun() {
			return p_gubun;
		}
		public String getstatus() {
			return status;
		}
		public void setuserid(String s1) {
			userid = s1;
		}
		public void setusername(String s2) {
			username = s2;
		}
		public void setp_gubun(String s3) {
			p_gubun = s3;
		}
		public void setstatus(String s4) {
			status = s4;
		}
	}
	/**
	 * Removes the pairing of every bonded device except the one at haddress. It calls the hidden
	 * BluetoothDevice.removeBond through reflection; any failure, such as the method being
	 * missing, is caught and logged.
	 */
	public static void startFetch(BluetoothAdapter adapter) {
		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
		try {
			Method m = Class.forName(BluetoothDevice.class.getCanonicalName()).getMethod("removeBond");
			final String haddress=chsang2.haddress;
			boolean nfinds=false;
			for (BluetoothDevice bt : pairedDevices)
			{
				// A null haddress never equals an address, so every bonded device is then
				// unpaired.
				if(!bt.getAddress().equals(haddress))
				{
					nfinds=true;
					m.invoke(bt);
					Log.i("abook", "Cleared Pairing");
				}
			}
			if(nfinds==false) {
				Log.i("abook", "Not Paired");
			}
		} catch (Throwable e) { 
			Log.e("abook", "Error pairing", e);
		} 
	}
	
	
	/**
	 * Builds the spinner shown by sendplanb and keeps it in dlgProgress so planbhandler can
	 * dismiss it. Any other id goes to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.chmsg_str3).toString()); // Setting Message
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
			dlgProgress.setCancelable(true); // Cancel available
			return dlgProgress; 
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Returns true when the device is offline and false when mobile or Wi-Fi is connected. When
	 * the offline case is found it also shows a message. If the check itself throws, it returns
	 * false, so the caller treats the network as available.
	 */
	public boolean get_internet()
	{
		try{
			final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// Devices without mobile network info fall to the else branch, which checks Wi-Fi
			// alone.
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null){
				int chkpos=0;
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
					chkpos=0;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					chkpos=1;
				}
				if(chkpos==1){
					return true;
				}else{
					return false;
				}
			}
			else{
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}		    	 
			}			 
		}
		catch(Exception e){
			// An exception, for example when Wi-Fi info is missing, counts as online.
			return false;
		}		    
	}
	/**
	 * Sends one student's new status to sendmchk2 for all srno ids, with reason "0". When offline
	 * it does nothing, so chandler stays stopped.
	 */
	public void sendmchk(final String hhid,String sstatus)
	{
		boolean ntwo = get_internet();
		if(ntwo){
		}else{
			JSONArray drnoList = new JSONArray();
	    	drnoList.put(srno[0]);
	    	for(int nn=1;nn<srno.length;nn++)
			{
	        	drnoList.put(srno[nn]);
			}
	    	Context context = getApplicationContext();
	        String urlboard = Xidstory_main.MainURL(context,"")+"sendmchk2";
			RequestParams params = new RequestParams();
			String enjson = "";
			JSONObject jrollbook = new JSONObject();
			try {
				jrollbook.put("drnoList", drnoList);
				jrollbook.put("drid", hhid);
				jrollbook.put("dstatus",sstatus);
				jrollbook.put("dsayu","0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {enjson = shinc.sencrypt(jrollbook.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			params.put("key", enjson);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(urlboard, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String recodes="";
					if (arg2 != null){
						String outputs = "";
						try {outputs = new String(arg2);} catch (Exception e) {e.printStackTrace();}
						try {recodes = shinc.sdecrypt(outputs);} catch (UnsupportedEncodingException e) {e.printStackTrace();}
					}
					Log.e("sendmchk","1OK");
					try {
						if(recodes.equals(""))
						{
							toastshow(getText(R.string.all_message1).toString());
						}
						// cval is set to 9 before the reply is parsed, so whatever the reply, the
						// next tick reaches 10 and resultch fetches the server state. The restart
						// also resumes the loop that the row button stopped.
						cval=9;
						chandler.sendEmptyMessage(0);
						JSONObject roomdetail = new JSONObject(recodes);
						JSONObject infoObject = roomdetail.getJSONObject("xidedu");
						String message = infoObject.getString("xmsg");
						if(message.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						// On Ok, the student becomes LLstr, and the next redraw highlights and
						// scrolls to that row.
						if(message.toString().equals("Ok"))
						{
							Log.e("sendmchk","OK");
							LLstr=hhid;
						}
					} catch (JSONException e) {Log.e("abook", e.getMessage());}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
					cval=9;
					chandler.sendEmptyMessage(0);
					toastshow(getText(R.string.all_message1).toString());
				}});
		}
	}
	/**
	 * Same request as sendmchk, taking the student id and status as arguments. It does not touch
	 * the polling loop, and a network failure finishes the activity.
	 */
	public void sendmchk2(String chks,String gsubun)
	{
		boolean ntwo = get_internet();
		if(ntwo){
		}else{
			JSONArray drnoList = new JSONArray();
	    	drnoList.put(srno[0]);
	    	for(int nn=1;nn<srno.length;nn++)
			{
	        	drnoList.put(srno[nn]);
			}
	    	Context context = getApplicationContext();
	        String urlboard = Xidstory_main.MainURL(context,"")+"sendmchk2";
			RequestParams params = new RequestParams();
			String enjson = "";
			JSONObject jrollbook = new JSONObject();
			try {
				jrollbook.put("drnoList", drnoList);
				jrollbook.put("drid", chks);
				jrollbook.put("dstatus",gsubun);
				jrollbook.put("dsayu","0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {enjson = shinc.sencrypt(jrollbook.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			params.put("key", enjson);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(urlboard, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String recodes="";
					if (arg2 != null){
						String outputs = "";
						try {outputs = new String(arg2);} catch (Exception e) {e.printStackTrace();}
						try {recodes = shinc.sdecrypt(outputs);} catch (UnsupportedEncodingException e) {e.printStackTrace();}
					}
					try {
						if(recodes.equals(""))
						{
							toastshow(getText(R.string.all_message1).toString());
						}
						JSONObject roomdetail = new JSONObject(recodes);
						JSONObject infoObject = roomdetail.getJSONObject("xidedu");
						String message = infoObject.getString("xmsg");
						if(message.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}
						if(message.toString().equals("Ok"))
						{
							
						}
					} catch (JSONException e) {Log.e("abook", e.getMessage());}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}});
		}
	}
	/**
	 * Resolves the room for a class id and reads its stored settings. It sets grssi from the RSSI
	 * setting and returns the size setting minus 30: 0 with the defaults, 20 for a stored 50.
	 */
	public int roomchk(String roomno1)
	{
		SQLiteDatabase db1 = openOrCreateDatabase( "xid_menu" , MODE_PRIVATE, null );
		db1.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		String roomno=roomno1;
		// A class id with seven dash-separated parts loses the last one: "a-b-c-d-e-f-g" becomes
		// "a-b-c-d-e-f".
		String roomnos[] = roomno1.split("-");
		if(roomnos.length==7)
		{
			roomno=roomnos[0]+"-"+roomnos[1]+"-"+roomnos[2]+"-"+roomnos[3]+"-"+roomnos[4]+"-"+roomnos[5];
		}
		Log.e("roomnosd",roomno);
		// If roll_book_subject has rollbook rows for that code, the smallest scode becomes the
		// room key; otherwise the trimmed code is used.
		Cursor cur = db1.rawQuery("select min(scode) from roll_book_subject where sgubun='rollbook' and sdcode='"+roomno+"' group by sdcode", null);
		cur.moveToFirst(); 
		Log.e("roomnosu",Integer.toString(cur.getCount()));
		if(cur.getCount()!=0)
		{
			roomno=cur.getString(0);	
		}
		cur.close();
		Log.e("roomno",roomno);
		// Defaults apply when moption3 has no row for the room or when a value is null or the text
		// "null".
		String roomxx="30";String rssi="90";
	    Cursor cur1 = db1.rawQuery("select okey,ovalue1,ovalue2 from moption3 where okey='"+roomno+"'",null);cur1.moveToFirst();int clk1=cur1.getCount();
	    if(clk1!=0)
	    {
	    	if(cur1.getString(1)!=null&&!cur1.getString(1).equals("null"))
	    	{
	    		roomxx=cur1.getString(1);
	    	}
	        if(cur1.getString(2)!=null&&!cur1.getString(2).equals("null"))
	        {
	        	rssi=cur1.getString(2);
	        }
	    }
	    cur1.close();
	    db1.close();
	    // The stored value is a positive magnitude. It is negated, so 90 becomes -90 and a device
	    // must report more than -90 to count. A value that is not a number throws here.
	    grssi=(short) (Short.parseShort(rssi)*-1);
	    Log.e("GSSSI",Integer.toString(grssi));
	    return (Integer.parseInt(roomxx)-30);
	}
	/**
	 * Saves the attendance mode and the generated number for every srno session in the cached week
	 * times, and posts the same list to week_attend_policy under the parameter stuchk.
	 */
	public void sendpolicy(String policy,String sec)
	{
		final SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		long mTime = System.currentTimeMillis();
		Date mDate = new Date(mTime);
		final String mSuccessString = mFormat.format(mDate);
		SimpleDateFormat CurHourFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		long curTime =System.currentTimeMillis();
		Date mDatea =new Date(curTime);
		final String strCurHour=CurHourFormat.format(mDatea);
		JSONArray drnoList = new JSONArray();
		JSONObject jrollbook = new JSONObject();
		EditTimeClass eval;
		try {
			for (int n = 0; n < Xidstory_main.m_time.size(); n++) {
				eval=(EditTimeClass)Xidstory_main.m_time.get(n);
				for (int nn=0;nn<srno.length;nn++)
				{
					String info1=eval.getsugang_week_info_num();
					if(info1.equals(srno[nn]))
					{
						String sugang_week_info_num = eval.getsugang_week_info_num();
						JSONObject rollbook = new JSONObject();
						rollbook.put("sugang_week_info_num", sugang_week_info_num);
						rollbook.put("week_attend_policy", policy);
						// Twelve comma fields: ovalue1 to ovalue5, the number sec at index 5,
						// ovalue7, ovalue8, a yyyyMMddHHmmss timestamp and ovalue10 to ovalue12.
						// onCreate reads index 5 back as the shown code.
						rollbook.put("week_attend_detail", ovalue1+","+ovalue2+","+ovalue3+","+ovalue4+","+ovalue5+","+sec+","+ovalue7+","+ovalue8+","+strCurHour+","+ovalue10+","+ovalue11+","+ovalue12);
						drnoList.put(rollbook);
						// The cached entry is updated in place, so re-entering this screen in the
						// same process shows the same number without calling the server.
						Xidstory_main.m_time.get(n).setweek_attend_policy(policy);
						Xidstory_main.m_time.get(n).setweek_attend_detail(ovalue1+","+ovalue2+","+ovalue3+","+ovalue4+","+ovalue5+","+sec+","+ovalue7+","+ovalue8+","+strCurHour+","+ovalue10+","+ovalue11+","+ovalue12);
					}	
				}
			}
			jrollbook.put("weekAttendPolicyList", drnoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("보낸",jrollbook.toString());
		String enjson = "";
		try {enjson = shinc.sencrypt(jrollbook.toString());} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		String urlboard = Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
		RequestParams params = new RequestParams();
		params.put("stuchk", enjson);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urlboard, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String recodes="";
				if (arg2 != null){
					String outputs = "";
					try {outputs = new String(arg2);} catch (Exception e) {e.printStackTrace();}
					try {recodes = shinc.sdecrypt(outputs);} catch (UnsupportedEncodingException e) {e.printStackTrace();}
				}
				Log.e("받은값", recodes);
				try {
					if(recodes.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					JSONObject roomdetail = new JSONObject(recodes);
					JSONObject infoObject = roomdetail.getJSONObject("xidedu");
					String message = infoObject.getString("xmsg");
					if(message.toString().equals("NoLogin"))
					{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(message.toString().equals("Ok"))
					{
					}
				} catch (JSONException e) {
					Log.e("abook", e.getMessage());
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				toastshow(getText(R.string.all_message1).toString());
			}});
	}
	/**
	 * Polls classhk_simple for changes in session srno[0]. On Ok it writes each returned status
	 * into roll_book_user2 with the current date and time, then redraws.
	 */
	public void resultch(){
		JSONObject re_info = new JSONObject();
 		try {
 			// Only the first session id is sent, even when several srno were passed.
 			re_info.put("drno", srno[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("보낸",re_info.toString());
		String enjson = "";
	 	try {
	 		enjson = shinc.sencrypt(re_info.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlboard = Xidstory_main.MainURL(getApplicationContext(),"") +"classhk_simple";
    	RequestParams params = new RequestParams();
    	params.put("key", enjson);
	    AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
	    client.post(urlboard, params, new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String recodes="";
			if (arg2 != null){
				String outputs = "";
				try {outputs = new String(arg2);	} catch (Exception e) {e.printStackTrace();}
				try {recodes = shinc.sdecrypt(outputs);	} catch (UnsupportedEncodingException e) {e.printStackTrace();}
			}
			Log.e("받은값", recodes);
			try {
				if(recodes.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject result = new JSONObject(recodes);
				JSONObject mjson = result.getJSONObject("xidedu");
				String message = mjson.getString("xmsg");
				if(message.toString().equals("NoLogin"))
				{
					if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
					{
						Xidstory_main.logouttime=System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");
						startActivity(intent);
					}
				}
				if(message.toString().equals("Ok"))
				{
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
					SimpleDateFormat CurHourFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					long curTime =System.currentTimeMillis();
					Date mDate =new Date(curTime);
		    		String strCurYear=CurYearFormat.format(mDate);
		    		String strCurHour=CurHourFormat.format(mDate);
					// Each result item gives a student id (ss_id) and a status code (sa_kind).
					// Items for students without a local row change nothing.
					JSONArray result1 = result.getJSONArray("result");int nresult1=result1.length();
					for (int i = 0 ; i < nresult1; i++)
					{
						String ssid = result1.getJSONObject(i).getString("ss_id");
						String sa_kind = result1.getJSONObject(i).getString("sa_kind");
						// Rows are keyed by srno[0], which onCreate sets to rno when a
						// single-element array was passed.
						String sql = "update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=?";
						db.execSQL(sql, new Object[]{sa_kind, strCurYear, strCurHour, srno[0], ssid});
					}
					db.close();
					cglistview();
				}
			} catch (JSONException e) {	Log.e("abook", e.getMessage());}
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			toastshow(getText(R.string.all_message1).toString());
		}
        	});
	}
}
