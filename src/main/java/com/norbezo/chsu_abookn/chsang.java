/*
 * Runs a timed attendance round for one session, keyed by rno, and keeps the roll in the local
 * SQLite database "xid_menu" (table roll_book_user2) in step with a server. onCreate reads the
 * intent extras and may offer to restore unsent results. handler3 then waits for Bluetooth and
 * calls pushstart, which after 3 seconds calls chstart. On an "Ok" reply, chstart starts discovery
 * and the one-second handler clock, and when the round ends sendresult posts the whole roll.
 * Between rounds stuhandler and getresearchresult2 keep polling for beacon and step reports, while
 * taps on either list change a student's status locally during a round or through sendmchk
 * afterwards. Nearly all state is held in static fields, so onCreate resets the counters it
 * depends on.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.os.Looper;
import android.os.Message;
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

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang extends Activity {
	/**
	 * Public message codes; every handler in this class sends and removes only message 0 and never
	 * reads msg.what.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Once-only guards: chksend stops the main clock's end-of-round send from firing twice;
	 * chksend1 and chksend2 do the same for the handler1 and handler2 retry timers, and the
	 * failure paths reset them to 0 to arm another retry.
	 */
	static int chksend1;
	static int chksend2;
	static int chksend;
	SQLiteDatabase db;
	kisa shinc;
	public static ImageLoader imageLoader;
	XidAdvertise xidad;
	/**
	 * Tick counters: val counts seconds of the current round in handler and also decides whether a
	 * list tap is applied locally; val1 and val2 count the retry delays of handler1 and handler2.
	 */
	int val=0;
	int val1=0;
	int val2=0;
	/**
	 * Extra seconds added to scnt when computing the round length in handler; chstart sets it back
	 * to 0 before each round.
	 */
	public int bigroom=0;
	public int bchk=0;
    private ProgressDialog pDialog;
    public short grssi=-100;
    private final static ImageDownloader imageDownloader = new ImageDownloader();
    Handler handler,handler1,handler2,handler3,loginhandler,stuhandler;
	/**
	 * sendresult increments this before posting, and a successful reply restarts the round only
	 * while it is below 2; onCreate and the stop button both set it to 3, and a roll with no
	 * absentees forces it to 3.
	 */
	static	int startcount=0;
	static int stucount=0;
	final int DEFAULT_PROGRESS_BAR = 1;
	static int bcnt;
	static int maincount=0;
	/**
	 * Round length in seconds: with scnt=10 and bigroom=0 the clock keeps rescheduling while val
	 * is 1..9 and ends the round on the tick where val reaches 10.
	 */
	static int scnt=10;
	/**
	 * Retry delay base: handler1 and handler2 keep ticking while their counter is at most scnt1+2
	 * = 5, so the retry action runs on the sixth tick, about five seconds after the first
	 * immediate message.
	 */
	static int scnt1=3;
	static int pbuttonchk;
	static Toast t=null;
	long fnow;
	static TextView timetext,chtext,gstext,maintext;
	static ArrayList<ChFeed> c_m_orders,g_m_orders;
	private static FeedAdapter c_m_adapter,g_m_adapter;
	static ListView c_mylistview,g_mylistview;
	/**
	 * Session identifiers copied from the intent extras in onCreate; rno is the key used in every
	 * roll_book_user2 query and server request.
	 */
	static String rno,classid,classname,spid,sgubun="",cgubun="",twochk="";
	public static String noid="",nostatus="";
	static Button pbutton;
	private BluetoothAdapter mBtAdapter;
    static Button pbutton1,homebutton;
    /**
     * editcnt counts unsent edits (the stop button only posts when it is above 0); clistpos and
     * glistpos hold the lists' scroll positions captured before a rebuild; endchk=1 makes a
     * successful send finish the activity.
     */
    static int editcnt,clistpos,glistpos,endchk;
    /**
     * srno lists every session number the roll is sent for and sclass the matching class ids;
     * LLstr is the id of the most recently changed student, which cglistview scrolls to and
     * FeedAdapter highlights.
     */
    static String sclass[],srno[],LLstr="";
    ProgressDialog dlgProgress;
    public static String my_mac_id="Android";
    public static String useragentstr="androidv2.65";
    /**
     * One-based positions that cglistview passes, minus one, to setSelection on the first and
     * second list.
     */
    static int LLcnt,RLcnt;
    /**
     * Mode flag from the "auto" extra: "1" makes taps write the database directly during a round
     * and starts rounds with pushstart, while "0" hides the device icons and skips pushstart.
     */
    private static String autochk="1";
    /**
     * Tap handler for the first list, which holds rows with status 2, 12, 22 or 5; a tap resets
     * the student to status "0".
     */
    private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() 
    {
		
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) 
	    { 
			if (c_m_adapter == null) 
	    	{	
	    		return;
	    	}
			  final ChFeed item = c_m_adapter.getItem(position);
			  // A step value (stored in rsayu) above 600 lets any row be reset, even status 2 or
			  // 22; rsayu must hold an integer string or parseInt throws.
			  if(Integer.parseInt(item.getstep())>600)
				{
				  	// Scroll positions are saved before cglistview replaces both adapters, so the
				  	// rebuilt lists can be scrolled back near where the user was.
				  	clistpos=c_mylistview.getFirstVisiblePosition();
					glistpos=g_mylistview.getFirstVisiblePosition();
					// While the round is still running (val at most scnt-1, e.g. val=4 with
					// scnt=10) in auto mode the change is written locally and sent later with the
					// whole roll; otherwise sendmchk pushes this single change to the server and
					// writes it locally only after an "Ok".
					if(val<=scnt-1&&autochk.equals("1"))
					{
						db=openOrCreateDatabase("xid_menu",0, null);
						SimpleDateFormat formatter;
						SimpleDateFormat formatter1;
						long now=System.currentTimeMillis();
				        Date date = new Date(now);
						formatter= new SimpleDateFormat ("yyyy\ub144 MM\uc6d4 dd\uc77c", java.util.Locale.KOREA);
						formatter1= new SimpleDateFormat ("HH\uc2dc mm\ubd84", java.util.Locale.KOREA);
				        
						// Stamps the row with today's date and the current hour and minute,
						// formatted with the same two patterns that sendmchk and SaveTemp use.
						String sql="update roll_book_user2 set rstatus=\"0\",rdate=\""+formatter.format(date)+"\",rtime=\""+formatter1.format(date)+"\" where rno=\""+rno+"\" and rid='"+item.getuserid()+"'";
						LLstr=item.getuserid();
		        		db.execSQL(sql);
		        		db.close();
		        		cglistview();
		        		editcnt++;
					}
					else
					{
						
						sendmchk(item.getuserid(),"0");
					}
				  editcnt++;
				  return;
				}
			  // Without a high step, rows already at status 2 or 22 cannot be reset from this
			  // list; only 12 and 5 rows fall through.
			  if(item.getstatus().equals("2")||item.getstatus().equals("22"))
				{
				 return;
				}
			  clistpos=c_mylistview.getFirstVisiblePosition();
				glistpos=g_mylistview.getFirstVisiblePosition();
				if(val<=scnt-1&&autochk.equals("1"))
				{
					db=openOrCreateDatabase("xid_menu",0, null);
					SimpleDateFormat formatter;
					SimpleDateFormat formatter1;
					long now=System.currentTimeMillis();
					
			        Date date = new Date(now);
			        
					formatter= new SimpleDateFormat ("yyyy\ub144 MM\uc6d4 dd\uc77c", java.util.Locale.KOREA);
					formatter1= new SimpleDateFormat ("HH\uc2dc mm\ubd84", java.util.Locale.KOREA);
			        
					
					String sql="update roll_book_user2 set rstatus=\"0\",rdate=\""+formatter.format(date)+"\",rtime=\""+formatter1.format(date)+"\" where rno=\""+rno+"\" and rid='"+item.getuserid()+"'";
					LLstr=item.getuserid();
	        		db.execSQL(sql);
	        		db.close();
	        		cglistview();
	        		editcnt++;
				}
				else
				{
					
					sendmchk(item.getuserid(),"0");
				}
			  editcnt++;
	        	
	    } 
  };
  /**
   * Tap handler for the second list (every status not shown in the first list); a tap marks the
   * student with status "12", which cglistview moves to the first list and FeedAdapter shows with
   * the passive icon.
   */
  private AdapterView.OnItemClickListener gitemClickListener = new AdapterView.OnItemClickListener() 
  {
		
	    public void onItemClick(AdapterView<?> a, View v, int position, long id) 
	    { 
			if (g_m_adapter == null) 
	    	{	
	    		return;
	    	}
			  final ChFeed item = g_m_adapter.getItem(position);
			  {
				clistpos=c_mylistview.getFirstVisiblePosition();
				glistpos=g_mylistview.getFirstVisiblePosition();
					// Same rule as the first list: local write during an auto-mode round,
					// otherwise a sendmchk call with status "12".
					if(val<=scnt-1&&autochk.equals("1"))
					{
						Log.e("FFFFFF","FFFFF");
						db=openOrCreateDatabase("xid_menu",0, null);
						SimpleDateFormat formatter;
						SimpleDateFormat formatter1;
						long now=System.currentTimeMillis();
						
				        Date date = new Date(now);
				        
						formatter= new SimpleDateFormat ("yyyy\ub144 MM\uc6d4 dd\uc77c", java.util.Locale.KOREA);
						formatter1= new SimpleDateFormat ("HH\uc2dc mm\ubd84", java.util.Locale.KOREA);
				        
						
						String sql="update roll_book_user2 set rstatus=\"12\",rdate=\""+formatter.format(date)+"\",rtime=\""+formatter1.format(date)+"\" where rno=\""+rno+"\" and rid='"+item.getuserid()+"'";
						LLstr=item.getuserid();
		        		db.execSQL(sql);
		        		db.close();
		        		cglistview();
					}
					else
					{
						
						sendmchk(item.getuserid(),"12");
					}
				  editcnt++;
			  }
	    } 
   }; 
    /**
     * Reuses one static Toast, so a new message replaces the text of the one on screen instead of
     * queuing another toast behind it.
     */
    public void toastshow(String message)
	{
		if(t==null)
		{
			t=Toast.makeText(this,message,Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(message);
		}
		t.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainprofess);
		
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
		// Keeps the screen on and lets the activity show over the lock screen and wake the device
		// while a round runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Toggles Xidstory_main.viewgubun between "text" and "image", writes the optname='view'
		// row of xidoption (updating it when one exists and inserting it otherwise), then rebuilds
		// the lists so rows are inflated with the matching layout.
		homebutton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(Xidstory_main.viewgubun.equals("text"))
				{	
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					db=openOrCreateDatabase("xid_menu", 0, null);
					String table_xid_log="create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);";
					db.execSQL(table_xid_log);
					
					Cursor c = db.rawQuery("select * from xidoption where optname='view'",null);
					c.moveToFirst();
					int cnt=c.getCount();
					if(cnt>0)
					{
						String sql_name = "update xidoption set optvalue='"+"image"+"' where optname='view';";
						db.execSQL(sql_name);
					}
					else
					{
						String sql_name = "insert into xidoption(optname,optvalue) values('view','"+"image"+"');";
						db.execSQL(sql_name);
					}
					
					c.close();
					db.close();
					
				}
				else
				{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");
					db=openOrCreateDatabase("xid_menu", 0, null);
					String table_xid_log="create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);";
					db.execSQL(table_xid_log);
					
					Cursor c = db.rawQuery("select * from xidoption where optname='view'",null);
					c.moveToFirst();
					int cnt=c.getCount();
					if(cnt>0)
					{
						String sql_name = "update xidoption set optvalue='"+"image"+"' where optname='view';";
						db.execSQL(sql_name);
					}
					else
					{
						String sql_name = "insert into xidoption(optname,optvalue) values('view','"+"text"+"');";
						db.execSQL(sql_name);
					}
					
					c.close();
					db.close();
					
				}
				cglistview();
			}
		});
		// The BLE advertiser is created only on API level 21 or newer; pushstart and the stop
		// button call xidad.
		if (Build.VERSION.SDK_INT >= 21 ) {
			xidad = new XidAdvertise();
		}
		db=openOrCreateDatabase("xid_menu", 0, null);
		// moptions is seeded with autooff=1 on first use; on later runs the value column of the
		// first row is copied into Xidstory_main.autooff without checking its key.
		String table_xid_log = "CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)";	Cursor cc;
		db.execSQL(table_xid_log);
		int datacnt=0;
		cc=db.rawQuery("select * from moptions",null);
		cc.moveToFirst();
		datacnt=cc.getCount();
		if(datacnt==0)
		{
			String sql = "insert into moptions(okey,ovalue) values(\"autooff\",\""+"1"+"\");";
			db.execSQL(sql);
		}
		else
		{
			Xidstory_main.autooff=cc.getString(1);
		}
		cc.close();
		// Creates the tables that hold unsent results, so CountTemp, LoadTemp and DeleteTemp can
		// query them before anything has been saved.
		table_xid_log = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
		db.execSQL(table_xid_log);
		table_xid_log = "create table if not exists roll_book_temp_sang(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,subrno TEXT,gl_num TEXT,gl_name TEXT);";
		db.execSQL(table_xid_log);
		db.close();
		// Session keep-alive: posts to serverinputtime and ignores the reply, then schedules
		// itself again in ten minutes. When get_internet reports no connection it returns before
		// rescheduling, so that tick ends the cycle; onDestroy removes any pending message.
		loginhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(get_internet())return;
				
				String url = Xidstory_main.MainURL(getApplicationContext(),"")+"serverinputtime";
				RequestParams params = new RequestParams();
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout( 25000 ); 
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.setUserAgent(useragentstr);
				 client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
					}

				});

				// keep the server session alive every 10 minutes
				loginhandler.removeMessages(0);
				loginhandler.sendEmptyMessageDelayed(0, 600000);

			}

		};
		// Main round clock, one message per second: advances val and the shared elapsed counter
		// maincount and shows it as hh:mm:ss (maincount=3725 gives 01:02:05).
		handler = new Handler()
        {
			public void handleMessage(Message msg)
			{
				val++;
				String status;
				maincount++;
				int h=maincount/3600;
				int m=(maincount%3600)/60;
				int s=maincount%60;
				status=String.format("%02d", h)+":"+String.format("%02d", m)+":"+String.format("%02d", s);
				Log.e("\uc22b\uc790",Integer.toString(val)+":"+Integer.toString(bigroom)+":"+Integer.toString(scnt));
				Long.toString(scnt+bigroom-val);
				if(scnt+bigroom-val<10)Long.toString(scnt+bigroom-val);
				timetext.setTextSize(40);
				timetext.setText(status);
				// While the round lasts it reschedules itself and polls the server at ticks 6, 12,
				// 18, 24 and 27; the later ticks are reached only when bigroom lengthens the
				// round.
				if(val<=scnt+bigroom-1)
				{
					if(val==6||val==12||val==18||val==24||val==27)
						getresearchresult(rno);
					handler.sendEmptyMessageDelayed(0,1000);
				}
				else
				{
					// At the end of the round the student polling clock starts, and then, once per
					// round thanks to chksend, discovery is cancelled, the restart button is
					// enabled, the lists are refreshed and the roll is sent.
					studentchk();
					if(chksend==0)
					{
						chksend=1;
						bcnt=10;
						handler.removeMessages(0);
						// On API 31+ without BLUETOOTH_CONNECT the end-of-round work stops here,
						// after chksend is set, so the roll is not sent for this round.
						if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						mBtAdapter.cancelDiscovery();
						Handler mHandler = new Handler();		
						mHandler.postDelayed(new Runnable() {
							public void run() {
							}
						}, 2000);
						try
						{
							pbutton1.setEnabled(true);
							
							cglistview();
							sendresult();
						}
						catch(Exception e)
						{
							Log.e("error1",e.getMessage());
						}
					}
				}
				
			}
        };
        // Runs after a round ends: keeps the hh:mm:ss display going from maincount and every 10
        // ticks polls getresearchresult2. It reschedules itself each second until onDestroy
        // removes it or a NoLogin reply reaches getresearchresult2.
        stuhandler = new Handler()
        {
			public void handleMessage(Message msg)
			{
				stucount++;
				String status;
				maincount++;
				int h=maincount/3600;
				int m=(maincount%3600)/60;
				int s=maincount%60;
				status=String.format("%02d", h)+":"+String.format("%02d", m)+":"+String.format("%02d", s);
				timetext.setText(status);
				if(stucount>=10)
				{
					stucount=0;
					getresearchresult2(rno);
				}
				stuhandler.sendEmptyMessageDelayed(0,1000);
				
				
			}
        };
        // Retry timer for sendresult, armed by its offline and failure paths: after about five
        // seconds it shows the red notice once and calls sendresult again.
        handler1 = new Handler()
        {
			public void handleMessage(Message msg)
			{
				val1++;

				if(val1<=scnt1+2)
				{
					handler1.sendEmptyMessageDelayed(0,1000);
				}
				else
				{
					if(chksend1==0)
					{
						chksend1=1;
						handler1.removeMessages(0);
						timetext.setTextColor(Color.RED);
						timetext.setText(getText(R.string.ch_string2).toString());
						sendresult();

					}
				}
			}
        };
        // Retry timer for chstart's offline and failure paths: after about five seconds it starts
        // another pushstart in auto mode, or only refreshes the lists in manual mode.
        handler2 = new Handler()
        {
			public void handleMessage(Message msg)
			{
				val2++;

				if(val2<=scnt1+2)
				{
					handler2.sendEmptyMessageDelayed(0,1000);
				}
				else
				{
					if(chksend2==0)
					{
						chksend2=1;
						handler2.removeMessages(0);
						timetext.setText(getText(R.string.ch_string3).toString());
						if(autochk.equals("1"))
						{
							Log.e("chsang","start");
							pushstart();
						}
						else
							cglistview();
					}
				}
			}
        };
        // Polls every 100 ms until the Bluetooth adapter reports enabled, then starts the round;
        // if Bluetooth never turns on it keeps polling until onDestroy.
        handler3 = new Handler()
        {
			public void handleMessage(Message msg)
			{
				// wait until Bluetooth is switched on
				if(!mBtAdapter.isEnabled())
				{
					handler3.sendEmptyMessageDelayed(0,100);
				}
				else
				{
					handler3.removeMessages(0);
					if(autochk.equals("1"))
					{
						Log.e("chsang","start1");
						pushstart();
					}
					else
						cglistview();
				}
			}
        };
        		
        // The restart button stays disabled until the main clock finishes a round; a click resets
        // val so the next round counts from zero and goes through handler3 again.
        pbutton1.setEnabled(false);
	    pbutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pbutton1.setEnabled(false);	
				timetext.setText(getText(R.string.ch_string4).toString());
				val=0;
				
				if(!mBtAdapter.isEnabled())
				{
					if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					mBtAdapter.enable();
				}
				handler3.sendEmptyMessage(0);
				
			}
		});

	    // Stop button, guarded by pbuttonchk so a double tap does nothing (onResume clears it). It
	    // posts the fixed policy, stops advertising and the clock, and sets val=scnt so later taps
	    // go to the server. It sets endchk so a successful sendresult finishes, or finishes at
	    // once when there are no unsent edits.
	    pbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				if(pbuttonchk==1)
					return;

				sendpolicy();
				pbuttonchk=1;
				xidad.stopAdvertise();
				pbutton.setEnabled(false);
				handler.removeMessages(0);	
				startcount=3;
				val=scnt;
				endchk=1;
				Log.e("sendorllbook","pbutton");
				if(editcnt>0)
					sendresult();
				else
					finish();
				
			}
		});
        shinc=new kisa();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    	// Reads the session from the intent. When an array extra has exactly one element, that
    	// slot is filled with rno (or classid) instead of the passed value; with two or more the
    	// passed array is used as is.
    	Bundle bd = getIntent().getExtras();
        if(bd != null) 
        {
        	cgubun=bd.getString("cgubun");
        	sgubun=bd.getString("gubun");
        	rno=bd.getString("rno");
        	classid=bd.getString("classid");
        	classname=bd.getString("classname");
    		int roomcnt=bd.getStringArray("srno").length;
    		srno=new String[roomcnt];
    		if(roomcnt==1)
    			srno[0]=rno;
    		else
    			srno=bd.getStringArray("srno");
    		roomcnt=bd.getStringArray("sclass").length;
    		sclass=new String[roomcnt];
    		if(roomcnt==1)
    			sclass[0]=classid;
    		else
    			sclass=bd.getStringArray("sclass");	
    		twochk=bd.getString("ovalue11");
    		autochk=bd.getString("auto");
        } 
        maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
	    timetext.setText(getText(R.string.ch_string4).toString());
	    db=openOrCreateDatabase("xid_menu", 0, null);
	    // Initial counts for the two labels; this query counts status 92 as present and the second
	    // counts only 1, 11, 21 and 0, while cglistview later recounts with its own split.
	    Cursor cui = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"5\") ",null);    
		int cn=cui.getCount();
		cui.close();
	    cui = db.rawQuery("select * from roll_book_user2 where rno=\""+rno+"\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",null);    
		int cn1=cui.getCount();
		cui.close();
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(cn)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(cn1)+getText(R.string.sub3_string14).toString());
	    db.close();
        // Without a Bluetooth adapter the activity cannot run a round, so it shows a message and
        // closes.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) 
        {
        	toastshow(getText(R.string.all_message16).toString());
        	finish();
        	return;
        }
		if(!mBtAdapter.isEnabled()) 
		{
			// On API 31+ without BLUETOOTH_CONNECT, onCreate returns here, so the counters below
			// are not reset and neither the keep-alive nor handler3 is started.
			if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			mBtAdapter.enable();
		}
	    // These are static and survive from a previous instance, so they are reset before a new
	    // session starts.
	    endchk=0;
	    editcnt=0;
		clistpos=0;
		glistpos=0;
		startcount=3;
    	imageLoader=new ImageLoader(getApplicationContext());

		loginhandler.sendEmptyMessage(0);
		// CountTemp returns the save time of leftover results for this rno, or "" when there are
		// none, in which case the round starts straight away.
		String st=CountTemp();
		if(!st.equals(""))
		{
			String str="\uc11c\ubc84\ub85c \uc804\uc1a1\ud558\uc9c0 \ubabb\ud55c \ucd9c\uacb0\ub370\uc774\ud130\n("+st+"\uc5d0\uc800\uc7a5)\uac00 \uc788\uc2b5\ub2c8\ub2e4.\n"
					+ "\ubd88\ub7ec\uc624\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
			 new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		     .setTitle("\uc548\ub0b4")
		     .setMessage(str)
		     .setIcon(R.drawable.icon)
		     .setCancelable(false)
		     .setPositiveButton(getText(R.string.login_string2).toString(), new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) {
		        	 // Restoring in auto mode copies the saved rows back into roll_book_user2,
		        	 // drops the copy and starts the round; in manual mode LoadSendTemp posts the
		        	 // saved rows to the server instead, and no round is started from here.
		        	 if(autochk.equals("1"))
		        	 {
		        		LoadTemp();
		        		DeleteTemp();
		        		handler3.sendEmptyMessage(0); 
		        	 }
		        	 else
		        		 LoadSendTemp();
		        	 
		         }
		     })
		     .setNegativeButton(getText(R.string.login_string3).toString(), new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int which) { 
		        	 // Declining discards the saved rows for this rno and starts a normal round.
		        	 DeleteTemp();
		        	 handler3.sendEmptyMessage(0); 
		        }
		     }).show();
		}
		else
			handler3.sendEmptyMessage(0); 
		maincount=0;
	}
    /**
     * Starts the post-round polling clock one second from now; each call adds a new message to
     * stuhandler's queue.
     */
    public void studentchk()
    {
		stuhandler.sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * Stops discovery when permitted and removes every handler's pending message, so no timer
     * fires into the destroyed activity; it also sets sub1.editchk to 1.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(mBtAdapter!=null)
        {
			if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBtAdapter.cancelDiscovery();
			}
		    Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
				}
			}, 2000);  
		    
        }
        loginhandler.removeMessages(0);
        handler.removeMessages(0);
        handler1.removeMessages(0);
        handler2.removeMessages(0);
        handler3.removeMessages(0);
        stuhandler.removeMessages(0);
		sub1.editchk=1;
    }
    /**
     * Snapshots the current roll before it is sent, so an interrupted send can be restored on the
     * next start. Both temp tables are emptied for every session first, then each roll_book_user2
     * row of rno is copied with the current date and time in place of its own. One
     * roll_book_temp_sang row per srno entry is added, all with sclass[0] and classname.
     * sendresult calls it in auto mode and DeleteTemp clears it after an "Ok".
     */
    public void SaveTemp()
	 {
    	SimpleDateFormat formatter;
		SimpleDateFormat formatter1;
		long now=System.currentTimeMillis();
    	Date date = new Date(now);
		formatter= new SimpleDateFormat ("yyyy\ub144 MM\uc6d4 dd\uc77c", java.util.Locale.KOREA);
		formatter1= new SimpleDateFormat ("HH\uc2dc mm\ubd84", java.util.Locale.KOREA);
		String sr,stime;
		sr=formatter.format(date);
		stime=formatter1.format(date);
		db=openOrCreateDatabase("xid_menu",0, null);
		String table = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
		db.execSQL(table);
		table = "create table if not exists roll_book_temp_sang(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,subrno TEXT,gl_num TEXT,gl_name TEXT);";
		db.execSQL(table);
		db.execSQL("delete  from roll_book_temp ");
		db.execSQL("delete  from roll_book_temp_sang ");
		String sql="select  rid,rname,rdate,rtime,rstatus,rsayu from roll_book_user2 where rno='"+rno+"'";
		Cursor c;
		c=db.rawQuery(sql,null);
		c.moveToFirst();
		if(c.getCount()>0)
		{
			for(int i=0;i<c.getCount();i++)
			{
				sql="insert into roll_book_temp(rno,rid,rname,rdate,rtime,rstatus,rsayu) values('"+rno+"','"+c.getString(0)+"','"+c.getString(1)+"','"+sr+"','"+stime+"','"+c.getString(4)+"','"+c.getString(5)+"');";
				db.execSQL(sql);
				Log.e("save",sql);
				c.moveToNext();
			}
		}
		c.close();
		for(int i=0;i<srno.length;i++)
		{
			sql="insert into roll_book_temp_sang(rno,subrno,gl_num,gl_name) values('"+rno+"','"+srno[i]+"','"+sclass[0]+"','"+classname+"');";
			db.execSQL(sql);
		}
		db.close();
		
	 }
    /**
     * Writes each saved row's date, time, status and reason back onto the roll_book_user2 row with
     * the same rid; editcnt is raised so the stop button will post the restored roll.
     */
    public void LoadTemp()
	 {
     	db=openOrCreateDatabase("xid_menu",0, null);
		String table = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
		db.execSQL(table);
		String sql="select  rid,rname,rdate,rtime,rstatus,rsayu from roll_book_temp where rno='"+rno+"'";
		Cursor c;
		c=db.rawQuery(sql,null);
		c.moveToFirst();
		if(c.getCount()>0)
		{
			for(int i=0;i<c.getCount();i++)
			{
				sql="update roll_book_user2 set rdate='"+c.getString(2)+"',rtime='"+c.getString(3)+"',rstatus='"+c.getString(4)+"',rsayu='"+c.getString(5)+"' where rno='"+rno+"' and rid='"+c.getString(0)+"'";
				db.execSQL(sql);
				Log.e("load",sql);
				c.moveToNext();
			}
		}
		c.close();
		
		db.close();
		
		editcnt++;

	 }
    /**
     * Sends saved rows straight to the server (sendmchk4) instead of restoring them locally: each
     * becomes {student id, status}, with "NONE" sent as "0". The whole list is repeated once per
     * srno entry, wrapped in sendmchk4List and encrypted as the "key" parameter. When there are no
     * saved rows nothing is sent and the method ends without any further action.
     */
    public void LoadSendTemp()
	 {
		 JSONArray ja = new JSONArray();
		 JSONArray ja1 = new JSONArray();
		 JSONObject jo = new JSONObject();

		 	db=openOrCreateDatabase("xid_menu", 0, null);
		 	String sql="select rid,rstatus from roll_book_temp where rno=\""+rno+"\"";
		 	Cursor c;
		 	c=db.rawQuery(sql,null);
		 	int cnt=c.getCount();
		 	c.moveToFirst();
		 	for(int i=0;i<cnt;i++)
			{
		 		JSONObject sci = new JSONObject();
				try {
					String status = c.getString(1);
					if (status.equals("NONE")) {
						status = "0";
					}
					sci.put("sugang_student_id", c.getString(0));
					sci.put("sugang_attend_kind", status);

					ja1.put(sci);
				} catch (JSONException e) {
				}
			
				c.moveToNext();
			}
		 	
			c.close();
			db.close();
			if(ja1.length()!=0){
		 	  for(int i=0; i<srno.length; i++){
					try {
						JSONObject abc = new JSONObject();
				        abc.put("sugang_week_info_num",srno[i]);
				        abc.put("attendKindList", ja1);
				        ja.put(abc);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
			 	}
		 	  Log.e("rec", ja.toString());
		 	 String url = "";
		 	 String key="";
		 	 url=Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk4";
			 RequestParams params = new RequestParams();
			 
			 try {
				jo.put("sendmchk4List", ja);
				jo.put("loc","androidresend");
			 } catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				key=shinc.sencrypt(jo.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				}
			params.put("key", key);
			showDialog(DEFAULT_PROGRESS_BAR);
			 AsyncHttpClient client1 = new AsyncHttpClient();
				client1.setCookieStore(Xidstory_main.myCookieStoremain);
				client1.setTimeout( 25000 ); 
				client1.setUserAgent(useragentstr);
		client1.post(url,params, new AsyncHttpResponseHandler(){ 

			 // dlgProgress is the dialog built by onCreateDialog for showDialog above;
			 // removeDialog discards it so the next showDialog builds a fresh one.
			 public void onSuccess(int statusCode,Header[] headers, byte[] response){
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				 String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
				 // An empty or undecryptable reply only shows a toast; parsing "" then throws
				 // JSONException, which the catch below logs.
				 if(rec.equals(""))
				 {
					 Log.e("rec","err7");
					 toastshow(getText(R.string.all_message1).toString());
				 }
				 try {
					Log.e("aa",rec);
					
					JSONObject obj = new JSONObject(rec);
					JSONObject xidObj = obj.getJSONObject("xidedu");
					String result = xidObj.getString("xmsg");
					// A NoLogin reply opens the login screen in "prelogin" mode at most once every
					// 10 seconds, using the shared Xidstory_main.logouttime stamp.
					if(result.toString().equals("NoLogin"))
					{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent ito;
							ito=new Intent(getApplicationContext(),loginActivity.class);
							ito.putExtra("mode", "prelogin");
							startActivity(ito);
						}
					}
					// Only after the server accepts the rows are they copied into roll_book_user2,
					// the temp rows for rno removed and the lists rebuilt; any other reply,
					// NoLogin included, closes the activity.
					if(result.toString().equals("Ok"))
					{
				     	db=openOrCreateDatabase("xid_menu",0, null);
						String table = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
						db.execSQL(table);
						String sql="select  rid,rname,rdate,rtime,rstatus,rsayu from roll_book_temp where rno='"+rno+"'";
						Cursor c;
						c=db.rawQuery(sql,null);
						c.moveToFirst();
						if(c.getCount()>0)
						{
							for(int i=0;i<c.getCount();i++)
							{
								sql="update roll_book_user2 set rdate='"+c.getString(2)+"',rtime='"+c.getString(3)+"',rstatus='"+c.getString(4)+"',rsayu='"+c.getString(5)+"' where rno='"+rno+"' and rid='"+c.getString(0)+"'";
								db.execSQL(sql);
								Log.e("load",sql);
								c.moveToNext();
							}
						}
						c.close();
						
						db.close();
						DeleteTemp();
						cglistview();
					}
					else
					{
						toastshow("\uc800\uc7a5\ub41c \ub370\uc774\ud130 \ubd88\ub7ec\uc624\uae30\uac00 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
						finish();
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
					}
			    
            }
			 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
			 {
				  dlgProgress.dismiss();
				  removeDialog(DEFAULT_PROGRESS_BAR);
				  toastshow("\uc800\uc7a5\ub41c \ub370\uc774\ud130 \ubd88\ub7ec\uc624\uae30\uac00 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
				  finish();
			 }
		});}
	 }
    /**
     * Removes saved rows for the current rno only, leaving other sessions' leftovers in both temp
     * tables.
     */
    public void DeleteTemp()
	 {
		db=openOrCreateDatabase("xid_menu",0, null);
		String table = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
		db.execSQL(table);
		db.execSQL("delete  from roll_book_temp where rno='"+rno+"'");
		db.execSQL("delete  from roll_book_temp_sang where rno='"+rno+"'");
		db.close();
	 }
    /**
     * Returns "date time" from the first saved row for rno, which onCreate shows in its restore
     * prompt, or "" when none is saved.
     */
    public String CountTemp()
	 {
		String count="";
		db=openOrCreateDatabase("xid_menu",0, null);
		String table = "create table if not exists roll_book_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
		db.execSQL(table);
		String sql="select  rdate,rtime from roll_book_temp where rno='"+rno+"'";
		Cursor c;
		c=db.rawQuery(sql,null);
		c.moveToFirst();
		if(c.getCount()>0)
		{
			count=c.getString(0)+" "+c.getString(1);
		}
		c.close();
		db.close();
		Log.e("count",count);
		return count;
	 }
    @Override
	public void onResume() 
	{
		super.onResume();
		

		db=openOrCreateDatabase("xid_menu",0, null);
		// Copies the stored login fields from the first xid_log2 row into Xidstory_main; a
		// non-numeric value in the last column only logs the parse failure and leaves studentgubun
		// unchanged.
		Cursor c=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);    
		c.moveToFirst();
		int cn=c.getCount();
		if(cn>0)
		{
			Xidstory_main.xidid=c.getString(0);
			Xidstory_main.xidpass=c.getString(1);
			Xidstory_main.xidname=c.getString(2);
			Xidstory_main.did=c.getString(3);
			try {
				Xidstory_main.studentgubun=Integer.parseInt(c.getString(5));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		// Looks up spid for the class; pushstart passes it to the BLE advertiser, so it must be
		// loaded before a round starts.
		c=db.rawQuery("select spid from roll_book_subject where scode='"+classid+"'",null);    
		c.moveToFirst();
		if(c.getCount()>0)
		{
			spid=c.getString(0);
		}
		c.close();
		db.close();
		// Re-arms the stop button and labels the home button with the view mode a tap would switch
		// to.
		pbuttonchk=0;
		if(Xidstory_main.viewgubun.equals("text"))
		{
			homebutton.setText("Image");
		}
		else
			homebutton.setText("Text");
		
	}
    /**
     * Sends one student's status change (hhid, chk) to sendmchk2 for every session in srno. The
     * local row is updated with the same status and current time only when the server replies
     * "Ok", so a failed request leaves the database unchanged.
     */
    public void sendmchk(final String hhid,final String chk) 
    {
    	if(get_internet()){
			return;
		} 
    	showDialog(DEFAULT_PROGRESS_BAR);
		JSONArray ja = new JSONArray();

			// srno[0] is put first and the loop copies the rest, giving the same order as srno.
			ja.put(srno[0]);
		 	for(int i=1;i<srno.length;i++)
		 		ja.put(srno[i]);
		 	
		String urls = Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk2";
		RequestParams params = new RequestParams();
		JSONObject jo= new JSONObject();
		try {
			jo.put("drnoList", ja);
			jo.put("drid", hhid);
			jo.put("dstatus", chk);
			jo.put("dsayu", "0");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		String pwstr="";
		try {
			pwstr=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", pwstr);	
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			client.setUserAgent(useragentstr);
		 client.post(urls,params, new AsyncHttpResponseHandler(){ 

		 public void onSuccess(int statusCode,Header[] headers, byte[] response){
		 	
			dlgProgress.dismiss();
			removeDialog(DEFAULT_PROGRESS_BAR);
				 String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
				 if(rec.equals(""))
				 {
					 Log.e("rec","err7");
					 toastshow(getText(R.string.all_message1).toString());
				 }
				
				  try {
						 JSONObject obj = new JSONObject(rec);
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent ito;
								ito=new Intent(getApplicationContext(),loginActivity.class);
								ito.putExtra("mode", "prelogin");
								startActivity(ito);
							}
						}
						if(result.toString().equals("Ok"))
						{
							db=openOrCreateDatabase("xid_menu", 0, null);
							SimpleDateFormat formatter;
							SimpleDateFormat formatter1;
							long now=System.currentTimeMillis();
							
					        Date date = new Date(now);
							formatter= new SimpleDateFormat ("yyyy\ub144 MM\uc6d4 dd\uc77c", java.util.Locale.KOREA);
							formatter1= new SimpleDateFormat ("HH\uc2dc mm\ubd84", java.util.Locale.KOREA);

							String aa,bb;
							aa=formatter.format(date);
							bb=formatter1.format(date);
							
							// Applies the accepted change locally, marks the student as last
							// changed and rebuilds both lists so the row moves to its new list.
							String sql="update roll_book_user2 set rstatus=\""+chk+"\",rdate=\""+aa+"\",rtime=\""+bb+"\" where rno=\""+rno+"\" and rid='"+hhid+"'";
							LLstr=hhid;
			        		db.execSQL(sql);
			        		db.close();
			        		cglistview();
			        		noid="";
			        		nostatus="";
			        		
	        		LLstr=hhid;
							
						}
						
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
						}
			    
             }

				 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
				 {
					 Log.e("rec","err6");
					 dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					 toastshow(getText(R.string.all_message1).toString());
				 }

			});
	}
	/**
	 * Polls the server for reports about session chk and applies them to roll_book_user2. It is
	 * called from the round clock at fixed ticks, and only the plain nos_param1 parameter is
	 * posted.
	 */
	public void getresearchresult(final String chk) 
    {
    	if(get_internet()){
			return;
		} 

		String urls = Xidstory_main.MainURL(getApplicationContext(),"")+"getresearchresult";
		RequestParams params = new RequestParams();
		JSONObject jo= new JSONObject();
		try {
			jo.put("nos_param1", chk);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",jo.toString());
		params.put("nos_param1", chk);	
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			client.setUserAgent(useragentstr);
		 client.post(urls,params, new AsyncHttpResponseHandler(){ 

		 public void onSuccess(int statusCode,Header[] headers, byte[] response){
		 
				 String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
			 	
				Log.e("aa",new String(response));
				if(rec.equals(""))
				 {
					 Log.e("aa","\uc5d0\ub7ec\uc784");
					 toastshow(getText(R.string.all_message1).toString());
				 }
				
				  Log.e("aa",rec);
				  try {
						JSONObject obj = new JSONObject(rec);
						
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent ito;
								ito=new Intent(getApplicationContext(),loginActivity.class);
								ito.putExtra("mode", "prelogin");
								startActivity(ito);
							}
						}
						if(result.toString().equals("Ok"))
						{
							db=openOrCreateDatabase("xid_menu", 0, null);
							JSONArray ja=obj.getJSONArray("rollbookuser");
							int cnt=ja.length();
							int gcount=0;
							for(int i=0;i<cnt;i++)
							{
								// Each report's nos_param2 must split on "-" into exactly three
								// parts: a kind tag, an encrypted payload in the middle and a
								// third part; anything else is skipped.
								String param1=ja.getJSONObject(i).getString("nos_param1");
								String sayu[]=ja.getJSONObject(i).getString("nos_param2").split("-");
								if(sayu.length==3)
								{
									String sb="";
									if(response!=null)
									{
										try {
											sb=shinc.sdecrypt(sayu[1]);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									 }
									long now=System.currentTimeMillis();
									Date date=new Date(now);
									SimpleDateFormat formatter;
									SimpleDateFormat formatter1;
									// Current date as yyyyMMdd and time as HHmmss, for comparison
									// with the beacon timestamp.
									formatter=new SimpleDateFormat ("yyyyMMdd",java.util.Locale.KOREA);
									formatter1=new SimpleDateFormat ("HHmmss",java.util.Locale.KOREA);
									String ss,ss1;
									ss=formatter.format(date);
									ss1=formatter1.format(date);
									// NEWSTEP payload "rid:value:..." (at least three fields)
									// writes value into rsayu, which cglistview sorts by and
									// FeedAdapter shows as the step colour.
									if(sayu[0].equals("NEWSTEP"))
									{
										String uarr[]=sb.split(":");
										if(uarr.length>=3)
										{
											gcount++;
											String sql="update roll_book_user2 set rsayu=? where rno=? and rid=?;";

											db.execSQL(sql, new Object[]{uarr[1], param1, uarr[0]});
										}
									}
									else if(sayu[0].equals("NEWBEACON"))
									{
										// NEWBEACON payload splits on "-" with a timestamp in the
										// second field, read as yyyyMMddHHmmss from its first 14
										// characters; fewer than two fields throws an index
										// exception.
										String uarr[]=sb.split("-");
										if(uarr[1].length()>13)
										{
											// Only beacons from today count; both times are turned
											// into seconds since midnight and compared as an
											// absolute gap, so a report from before midnight never
											// matches.
											if(ss.equals(uarr[1].substring(0,8)))
											{
												// Example: now 10:15:00 gives 36900 s, beacon
												// 10:12:30 gives 36750 s, gap 150 s, which is under
												// 300, so the student is marked present.
												int num=Math.abs(
														( Integer.parseInt(ss1.substring(0,2))*3600+ Integer.parseInt(ss1.substring(2,4))*60+ Integer.parseInt(ss1.substring(4,6)))
														-( Integer.parseInt(uarr[1].substring(8,10))*3600+ Integer.parseInt(uarr[1].substring(10,12))*60+ Integer.parseInt(uarr[1].substring(12,14)))
														);
												// beacon seen within the last 5 minutes
												if(num<(60*5))
												{
													gcount++;
													editcnt++;
													// Sets status 2 unless the row is already 2 or 3, so
													// rows at status 3 are never changed by a beacon.
													String sql="update roll_book_user2 set rstatus='2' where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;";
													db.execSQL(sql, new Object[]{param1, uarr[0]});
													
												}
											}
											
										}
									}
								}
							}
							db.close();
							// The lists are rebuilt once per reply and only if at least one row
							// matched.
							if(gcount>0)
							{
								cglistview();
							}
							
							
						}
						
					} catch (JSONException e) {
						}
			    
             }

				 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
				 {
					 toastshow(getText(R.string.all_message1).toString());
				 }

			});
	}
    /**
     * Post-round version of getresearchresult, driven by stuhandler every 10 seconds. It does
     * nothing while the second list is empty, stops stuhandler on a NoLogin reply, and sends the
     * newly present students to the server.
     */
    public void getresearchresult2(final String chk) 
    {
    	if(get_internet()){
			return;
		}
		if(g_m_orders.size()==0)
			return;
		String urls = Xidstory_main.MainURL(getApplicationContext(),"")+"getresearchresult";
		RequestParams params = new RequestParams();
		JSONObject jo= new JSONObject();
		try {
			jo.put("nos_param1", chk);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",jo.toString());
		params.put("nos_param1", chk);	
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			client.setUserAgent(useragentstr);
		 client.post(urls,params, new AsyncHttpResponseHandler(){ 

		 public void onSuccess(int statusCode,Header[] headers, byte[] response){
		 
			 	String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
				Log.e("aa",new String(response));
				if(rec.equals(""))
				 {
					 Log.e("aa","\uc5d0\ub7ec\uc784");
					 toastshow(getText(R.string.all_message1).toString());
				 }
				
				  Log.e("aa",rec);
				  try {
						JSONObject obj = new JSONObject(rec);
						
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						
						// Unlike the other calls, a NoLogin reply here does not open the login
						// screen; it only stops the polling clock when the last logout stamp is
						// over 10 seconds old.
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								stuhandler.removeMessages(0);
							}
						}
						if(result.toString().equals("Ok"))
						{
								
							JSONArray ja1 = new JSONArray();
							db=openOrCreateDatabase("xid_menu", 0, null);
							JSONArray ja=obj.getJSONArray("rollbookuser");
							int cnt=ja.length();
							int gcount=0;
							for(int i=0;i<cnt;i++)
							{
								String param1=ja.getJSONObject(i).getString("nos_param1");
								String sayu[]=ja.getJSONObject(i).getString("nos_param2").split("-");
								if(sayu.length==3)
								{
									String sb="";
									if(response!=null)
									{
										try {
											sb=shinc.sdecrypt(sayu[1]);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									 }
									long now=System.currentTimeMillis();
									Date date=new Date(now);
									SimpleDateFormat formatter;
									SimpleDateFormat formatter1;
									formatter=new SimpleDateFormat ("yyyyMMdd",java.util.Locale.KOREA);
									formatter1=new SimpleDateFormat ("HHmmss",java.util.Locale.KOREA);
									String ss,ss1;
									ss=formatter.format(date);
									ss1=formatter1.format(date);
									if(sayu[0].equals("NEWSTEP"))
									{
										String uarr[]=sb.split(":");
										if(uarr.length>=3)
										{
											gcount++;
											String sql="update roll_book_user2 set rsayu=? where rno=? and rid=?;";

											db.execSQL(sql, new Object[]{uarr[1], param1, uarr[0]});
										}
									}
									else if(sayu[0].equals("NEWBEACON"))
									{
										String uarr[]=sb.split("-");
										if(uarr[1].length()>13)
										{
											if(ss.equals(uarr[1].substring(0,8)))
											{
												int num=Math.abs(
														( Integer.parseInt(ss1.substring(0,2))*3600+ Integer.parseInt(ss1.substring(2,4))*60+ Integer.parseInt(ss1.substring(4,6)))
														-( Integer.parseInt(uarr[1].substring(8,10))*3600+ Integer.parseInt(uarr[1].substring(10,12))*60+ Integer.parseInt(uarr[1].substring(12,14)))
														);
												// beacon seen within the last 5 minutes
												if(num<(60*5)&&uarr[0].length()>3)
												{
													gcount++;
													editcnt++;
													String sql="update roll_book_user2 set rstatus='2' where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;";
													db.execSQL(sql, new Object[]{param1, uarr[0]});
													// Each student id is added to ja1 at most once per
													// reply, even if several beacons match, with status
													// "2" and a marker memo.
													int lll=0;
													for(int ii=0;ii<ja1.length();ii++)
													{
														if(ja1.getJSONObject(ii).getString("sugang_student_id").equals(uarr[0]))
															lll++;
													}
													if(lll==0)
													{
														JSONObject sci = new JSONObject();
														sci.put("sugang_student_id",uarr[0]);
														sci.put("sugang_attend_kind","2");
														sci.put("sugang_attend_memo","studentchkandroid");
														ja1.put(sci);
													}
													
												}
											}
											
										}
									}
								}
							}
							db.close();
							if(gcount>0)
							{
								cglistview();
								JSONArray ja_sugang = new JSONArray();
								JSONObject jo_sugang = new JSONObject();
								
								// Newly present students are posted to sendmchk4_no_push in the
								// same per-session layout as LoadSendTemp; the reply is only
								// decrypted and logged.
								if(ja1.length()!=0){
							 	  for(int i=0; i<srno.length; i++){
										try {
											JSONObject abc = new JSONObject();
									        abc.put("sugang_week_info_num",srno[i]);
									        abc.put("attendKindList", ja1);
									        ja_sugang.put(abc);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
								 	}
							 	  Log.e("rec", ja_sugang.toString());
							 	 String url = "";
							 	 String key="";
							 	 url=Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk4_no_push";
								 RequestParams params = new RequestParams();
								 
								 try {
									jo_sugang.put("sendmchk4List", ja_sugang);
									jo_sugang.put("loc","androidresend2");
								 } catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									key=shinc.sencrypt(jo_sugang.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									}
								params.put("key", key);
								
								 AsyncHttpClient client1 = new AsyncHttpClient();
									client1.setCookieStore(Xidstory_main.myCookieStoremain);
									client1.setTimeout( 25000 ); 
									client1.setUserAgent(useragentstr);
							client1.post(url,params, new AsyncHttpResponseHandler(){ 

								 public void onSuccess(int statusCode,Header[] headers, byte[] response){
									
									 String rec="";
									 if(response!=null)
									 {
										 try {
											rec=shinc.sdecrypt(new String(response));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									 }
									 if(rec.equals(""))
									 {
										 Log.e("rec","err7");
										 toastshow(getText(R.string.all_message1).toString());
									 }
									Log.e("aa",rec);
								}
								 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
								 {
								 }
							});}
							}
							// Reset on every "Ok" reply, so the next poll happens 10 ticks after
							// this reply.
							stucount=0;
							
						}
						
					} catch (JSONException e) {
						}
			    
             }

				 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
				 {
					 toastshow(getText(R.string.all_message1).toString());
				 }

			});
	}
	/**
	 * Back only shows a message; the stop button is the way out of a session.
	 */
	@Override
 	public void onBackPressed() 
    { 
		toastshow(getText(R.string.all_message34).toString());
    }

	/**
	 * Posts the whole roll for all sessions in srno. Results are snapshotted first in auto mode,
	 * chktime rows are marked as checked, and offline the handler1 retry is armed. Rows are split
	 * into attendList and absentList and sent with the device MAC list, encrypted as "key". On
	 * "Ok" the snapshot is deleted, then the activity either restarts the round or finishes.
	 */
	public void sendresult() 
    {
		if(autochk.equals("1"))
			SaveTemp();
		startcount++;
		int i;
		JSONArray ja = new JSONArray();
		ja.put(srno[0]);
	 	for(i=1;i<srno.length;i++)
	 		ja.put(srno[i]);

	 	db=openOrCreateDatabase("xid_menu", 0, null);
		String table = "create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);";
		db.execSQL(table);
		
		for(i=0;i<srno.length;i++)
		{
			// Marks each session's chktime row with chchk='1' before the network check, so this
			// happens even when the send does not go out.
			String sql="update chktime set chchk='1' where sugang_week_info_num='"+srno[i]+"'";
			db.execSQL(sql);
		}
		db.close();
		if(get_internet())
		{
			toastshow(getText(R.string.all_message33).toString());
			chksend1=0;
			val1=0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
			return;
		} 
		db=openOrCreateDatabase("xid_menu", 0, null);
		// A sgubun containing "season_" selects the season variant of the endpoint.
		int idx=sgubun.indexOf("season_");
		String season;
		if(idx==-1)
			season="";
		else
			season="season_";
		String urls = Xidstory_main.MainURL(getApplicationContext(),"")+season+"resultrollbook2";
		RequestParams params = new RequestParams();
		JSONObject jo= new JSONObject();
		JSONArray jatt=new JSONArray();
		JSONArray jaab=new JSONArray();
		JSONArray jamac=new JSONArray();
		JSONArray jamcd=new JSONArray();
		try {
			jo.put("drnoList", ja);
			jo.put("gl_num", sclass[0]);
			try {
				// The class name is URL-encoded as UTF-8 inside the JSON before the whole object
				// is encrypted.
				jo.put("gl_name", URLEncoder.encode(classname, "UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		
		Cursor c=db.rawQuery("select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=\""+rno+"\"",null);    
		int ccnt=c.getCount();
		c.moveToFirst();
		int attcnt=0,abnum=0;
		for(i = 0; i < ccnt; i++) { 
		 JSONObject abcList = new JSONObject();
			try {
				
				abcList.put("drid", c.getString(2));
				abcList.put("dstatus", c.getString(1));
				// Statuses NONE, 0, 1 and 11 go to absentList; every other status, 2, 12, 22 and 5
				// included, goes to attendList. Each list is filled by index in cursor order.
				if(c.getString(1).equals("NONE")||c.getString(1).equals("0")||c.getString(1).equals("1")||c.getString(1).equals("11"))
				{
					jaab.put(abnum, abcList);
					abnum++;
				}
				else
				{
					jatt.put(attcnt,abcList);
					attcnt++;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		        c.moveToNext();
        }  
		c.close();
		// Every roll_book_mac row for this rno becomes a {drid, mac_id} entry; chstart drops and
		// recreates that table at the start of each round.
		c=db.rawQuery("select rno,rid,macid from roll_book_mac where rno=\""+rno+"\"",null);    
		ccnt=c.getCount();
		c.moveToFirst();
		for(i = 0; i < ccnt; i++) { 
	         JSONObject abcList = new JSONObject();
				abcList.put("drid", c.getString(1));
				abcList.put("mac_id", c.getString(2));
				jamac.put(i,abcList);
			        c.moveToNext();
	        } 
		
	          c.close();
	          // Adds this device's own entry at the next index only when Xidstory_main.mac_id is
	          // "02:00:00:00:00:00", "Android" or "", and my_mac_id is not "Android".
	          if((!Xidstory_main.mac_id.equals("02:00:00:00:00:00")&&!Xidstory_main.mac_id.equals("Android")&&!Xidstory_main.mac_id.equals(""))||my_mac_id.equals("Android"))
			   {
	        	   
			   }
			    else
			    {
				     JSONObject abcList = new JSONObject();
		        	 abcList.put("drid", Xidstory_main.xidid);
					 abcList.put("mac_id", my_mac_id);
					 jamac.put(ccnt,abcList);
			    }
	          
	          c=db.rawQuery("select rid from roll_book_macdel where rno=\""+rno+"\"",null);    
			  ccnt=c.getCount();
			  c.moveToFirst();
			  for(i = 0; i < ccnt; i++) { 
		            c.moveToNext();
		         } 
			  c.close();
			   db.close();
			
			
			jo.put("attendList", jatt);
			jo.put("absentList", jaab);
			jo.put("macList", jamac);
			// deleteList is always sent as an empty array.
			jo.put("deleteList", jamcd);
			
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		String pwstr = "";
		Log.e("\uc6d0\ubcf8:",jo.toString());
		try {
			pwstr=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", pwstr);	
		// With no absentees startcount becomes 3, so a successful reply never restarts the round.
		if(jaab.length()==0)
			startcount=3;
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			client.setUserAgent(useragentstr);
		 client.post(urls,params, new AsyncHttpResponseHandler(){ 

		 public void onSuccess(int statusCode,Header[] headers, byte[] response){
		 	
				 String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
				 if(rec.equals(""))
				 {
					 Log.e("rec","err11");
						toastshow(getText(R.string.all_message1).toString());
				 }
				 try
				 {
					 JSONObject obj = new JSONObject(rec);
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent ito;
								ito=new Intent(getApplicationContext(),loginActivity.class);
								ito.putExtra("mode", "prelogin");
								startActivity(ito);
								pbutton.setEnabled(true);
							}
						}
						// On "Ok" the saved snapshot and edit count are cleared. With startcount
						// below 2 a new round starts the same way as the restart button; otherwise
						// the activity closes only when the stop button set endchk.
						if(result.toString().equals("Ok"))
						{
							timetext.setTextColor(Color.BLACK);
							DeleteTemp();
							editcnt=0;
							if(startcount<2)
							{
								pbutton1.setEnabled(false);	
								timetext.setText(getText(R.string.ch_string4).toString());
								val=0;
								
								if(!mBtAdapter.isEnabled())
								{
									if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
										return;
									}
									mBtAdapter.enable();
								}
								handler3.sendEmptyMessage(0);
							}
							else
							{
								if(endchk==1)
								finish();
							}
						}


				 }
				 catch(JSONException e)
				 {
					 Log.e("shin", e.getMessage());
				 }

           }

				 // On failure the handler1 retry is armed, which calls sendresult again about five
				 // seconds later and snapshots and increments startcount again.
				 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
				 {
					 toastshow(getText(R.string.all_message32).toString());
						chksend1=0;
						val1=0;
						handler1.removeMessages(0);
						handler1.sendEmptyMessage(0);
				 }

			});
	}
	/**
	 * Starts a round in auto mode: restarts BLE advertising with spid and rno and sends a push
	 * request (target "absent", level 44) through client_send_push. A main-thread message 3
	 * seconds later dismisses the wait dialog and calls chstart whatever the push reply was. When
	 * offline it returns without advertising or retrying.
	 */
	public void pushstart()
	{
		if(get_internet()){
			return;
		} 
		xidad.stopAdvertise();
		xidad.startAdvertise(getApplicationContext(),spid,rno,rno);
		new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg)
			{
				if(pDialog!=null)
					pDialog.dismiss();
				chstart();
			}
		}.sendEmptyMessageDelayed(0, 3000);
		String ku="e_d_new/client_send_push";
		
		String surl = Xidstory_main.MainURL(getApplicationContext(),"")+ku;
		Log.e("surl",surl);
		RequestParams params = new RequestParams();
		
		JSONObject jso = new JSONObject();
		try 
		{
			// Push content is built once and nested under both fcm and apns keys, with a one-hour
			// time_to_live and the session number in sfnum and sangse.
			JSONObject job=new JSONObject();
			job.put("msg",  "\ucd9c\uc11d\uccb4\ud06c\uc911\uc785\ub2c8\ub2e4.");
			job.put("gubun",  "rollbook");
			job.put("plevel",  "44");
			job.put("sfnum",  rno);

			JSONObject jc2=new JSONObject();
			JSONObject jcc;
			jc2.put("priority",  "high");
			jc2.put("time_to_live",  "3600");
			jc2.put("data",  job);

			jcc=new JSONObject();
			jcc.put("title" , "");
			jcc.put("body" , "");
			JSONObject jc3=new JSONObject();
			jc3.put("badge", "1");
			jc3.put("sound", "default");
			jc3.put("alert", jcc);
			jc3.put("content-available", "1");
			JSONObject jc4=new JSONObject();
			jc4.put("aps", jc3);
			
			jc4.put("sangse", "rollbook:44:"+rno);
			
			JSONObject jc5=new JSONObject();
			jc5.put("fcm", jc2);
			jc5.put("apns", jc4);
			jso.put("sugang_week_info_num", rno);
			jso.put("target", "absent");
			jso.put("data", jc5);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",jso.toString());
		String pwstr="";
		try {
			pwstr=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", pwstr);
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
			client.setUserAgent(useragentstr);
		 client.post(surl, params, new AsyncHttpResponseHandler(){ 
		 public void onSuccess(int statusCode, Header[] headers,byte[] response) { 
			 String rec="";
			 if(response!=null)
			 {
				 try {
					rec=shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			 }
			 if(rec.equals(""))
			 {
					 Log.e("rec","err12");
						toastshow(getText(R.string.all_message1).toString());
			 }
			try
			 {
					 JSONObject obj = new JSONObject(rec);
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						Log.e("rec",rec);
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent ito;
								ito=new Intent(getApplicationContext(),loginActivity.class);
								ito.putExtra("mode", "prelogin");
								startActivity(ito);
							}
						}
						if(result.toString().equals("Ok"))
						{
						}
			 }
			 catch(Exception e)
			 {
				 Log.e("shin", e.getMessage());
			 }
       }

	 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
	 {
			 pDialog.dismiss();
				 toastshow(getText(R.string.all_message32).toString());
	 }

	});
		
	}
	/**
	 * Registers the round with the server (sendroolbook, or its season variant). On "Ok" it stores
	 * each student's device details, empties this round's MAC tables, starts Bluetooth discovery
	 * and the one-second handler clock, and 6 seconds later sends the second push. When offline or
	 * on failure it arms the handler2 retry.
	 */
	public void chstart()
	{
		if(get_internet()){
			toastshow(getText(R.string.all_message33).toString());
			chksend2=0;
			val2=0;
			handler2.sendEmptyMessage(0);
			return;
		} 
		int idx=sgubun.indexOf("season_");
		String season;
		if(idx==-1)
			season="";
		else
			season="season_";
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+season+"sendroolbook";
		RequestParams params = new RequestParams();	
		JSONObject jo= new JSONObject();
		try {
			jo.put("drno", rno);
			jo.put("gl_num", classid);
			bigroom=0;
			bchk=0;
			try {
				jo.put("gl_name", URLEncoder.encode(classname, "UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		String pwstr = "";
		try {
			pwstr=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", pwstr);	
		 AsyncHttpClient client1 = new AsyncHttpClient();
			client1.setCookieStore(Xidstory_main.myCookieStoremain);
			client1.setTimeout( 25000 ); 
			client1.setUserAgent(useragentstr);
		 client1.post(url, params, new AsyncHttpResponseHandler(){ 

			 public void onSuccess(int statusCode, Header[] headers,byte[] response){
				
				 String rec="";
				 if(response!=null)
				 {
					 try {
						rec=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				 }
				 if(rec.equals(""))
				 {
					 Log.e("rec","err1");
					 toastshow(getText(R.string.all_message1).toString());
				 }
				 try
				 {
					 JSONObject obj = new JSONObject(rec);
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						Log.e("rec",rec);
						if(result.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();
								Intent ito;
								ito=new Intent(getApplicationContext(),loginActivity.class);
								ito.putExtra("mode", "prelogin");
								startActivity(ito);
							}
						}
						if(result.toString().equals("Ok"))
						{
							
							Xidstory_main.list=new ArrayList<>();
							Xidstory_main.pblist=new ArrayList<>();
							int i=0;
							db=openOrCreateDatabase("xid_menu", 0, null);
							
							JSONArray jaa = obj.getJSONArray("rollbookuser");
							int cnt=jaa.length();
							String macid="",macname="";
							String dids="",dgubuns="";
							String sql;
							// Saves mac_id, device_id and device_gubun onto each student's row;
							// dgubun is what FeedAdapter uses to choose the device icon.
							for(i=0;i<cnt;i++)
							{
								macid=jaa.getJSONObject(i).getString("mac_id");
								macname=jaa.getJSONObject(i).getString("mac_name");
								dids=jaa.getJSONObject(i).getString("device_id");

								dgubuns=jaa.getJSONObject(i).getString("device_gubun");
								// phones without a real MAC report their device name instead
								if(macid.equals("iPhone")||macid.equals("Android"))
									macid=URLDecoder.decode(macname);
								
								sql ="update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?;";
			                    db.execSQL(sql, new Object[]{macid, dids, dgubuns, jaa.getJSONObject(i).getString("sugang_student_id"), rno});
							}
							sql = "create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);";
							db.execSQL(sql);
							// Clears stmac rows for this session and recreates roll_book_mac and
							// roll_book_macdel empty, so the next sendresult sends only MAC rows
							// written during this round.
							sql="delete from stmac where rno='"+rno+"'";
							db.execSQL(sql);
							sql="drop table if exists roll_book_mac";
							db.execSQL(sql);
							sql="drop table if exists roll_book_macdel";
							db.execSQL(sql);
							 sql = "create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
								db.execSQL(sql);
								 sql = "create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);";
									db.execSQL(sql);
							db.close();
							cglistview();
	    				
		     		        if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
		    		        	return;
		    		        }
		    				if (mBtAdapter.isDiscovering()) {
		    					mBtAdapter.cancelDiscovery();
		    				}		
		    				// This callback runs on the main thread, so the queued clock message
		    				// is handled only after chksend is reset below, and the end-of-round
		    				// send is armed before the first tick.
		    				bcnt=0;
		    				fnow=System.currentTimeMillis();
		    				handler.sendEmptyMessage(0);
		    				chksend=0;
		    		        bcnt=0;
		    		        mBtAdapter.startDiscovery();
							new Handler(Looper.getMainLooper()){
								public void handleMessage(Message msg)
								{

									pushstart6();
								}
							}.sendEmptyMessageDelayed(0, 6000);
						}
						
					 
				 }
				 catch(Exception e)
				 {
					 Log.e("shin", e.getMessage());
				 }
			
		 }
		 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
			 {
			 toastshow(getText(R.string.all_message32).toString());
				chksend2=0;
				val2=0;
				handler2.sendEmptyMessage(0);
			 }


		});
	}
	/**
	 * Second push of a round, sent 6 seconds after discovery starts, with target "all" and level
	 * 55; the reply is only decrypted, and failure shows a toast.
	 */
	public void pushstart6()
	{
		if(get_internet()){
			return;
		} 
		String ku="e_d_new/client_send_push";
		
		String surl = Xidstory_main.MainURL(getApplicationContext(),"")+ku;
		RequestParams params = new RequestParams();
		
		JSONObject jso = new JSONObject();
		try 
		{
			JSONObject job=new JSONObject();
			job.put("msg",  "\ucd9c\uc11d\uccb4\ud06c\uc911\uc785\ub2c8\ub2e4.");
			job.put("gubun",  "rollbook");
			job.put("plevel",  "55");
			job.put("sfnum",  rno);

			JSONObject jc2=new JSONObject();
			JSONObject jcc;
			jc2.put("priority",  "high");
			jc2.put("time_to_live",  "3600");
			jc2.put("data",  job);

			jcc=new JSONObject();
			jcc.put("title" , "");
			jcc.put("body" , "");
			JSONObject jc3=new JSONObject();
			jc3.put("badge", "1");
			jc3.put("sound", "default");
			jc3.put("alert", jcc);
			jc3.put("content-available", "1");
			JSONObject jc4=new JSONObject();
			jc4.put("aps", jc3);
			jc4.put("sangse", "rollbook:55:"+rno);
			JSONObject jc5=new JSONObject();
			jc5.put("fcm", jc2);
			jc5.put("apns", jc4);
			jso.put("sugang_week_info_num", rno);
			jso.put("target", "all");
			jso.put("data", jc5);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",jso.toString());
		String pwstr="";
		try {
			pwstr=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", pwstr);
		 AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout( 25000 ); 
			client.setUserAgent(useragentstr);
		 client.post(surl, params, new AsyncHttpResponseHandler(){ 
		 public void onSuccess(int statusCode, Header[] headers,byte[] response) { 
			 String rec="";
			if(response!=null)
			  {
			     try {
					rec=shinc.sdecrypt(new String(response));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			 }
			if(rec.equals(""))
			 {
					 Log.e("rec","err2");
					 toastshow(getText(R.string.all_message1).toString());
			 }
			try
			 {
					 JSONObject obj = new JSONObject(rec);
						JSONObject xidObj = obj.getJSONObject("xidedu");
						String result = xidObj.getString("xmsg");
						if(result.toString().equals("Ok"))
						{
						}
			 }
			 catch(Exception e)
			 {
				 Log.e("shin", e.getMessage());
			 }
       }

	 public void onFailure(int statusCode,Header[] headers, byte[] errorResponse  , Throwable e)
	 {
		 toastshow(getText(R.string.all_message32).toString());
	 }

	});
		
	}
	/**
	 * Rebuilds both lists from roll_book_user2 for rno, sorted by numeric rsayu (step) descending,
	 * then by id and name in the order Xidstory_main.sortkey selects ("1" puts rid first).
	 * Statuses 2, 12, 22 and 5 go to the first list and all others to the second. New adapters
	 * replace the old ones, and both lists scroll to the last changed student.
	 */
	public void cglistview()
	{
		int i;
		Cursor c;
		db=openOrCreateDatabase("xid_menu",0, null);
		c_m_orders=new ArrayList<ChFeed>(1);
		g_m_orders=new ArrayList<ChFeed>(1);
		if(c_m_orders!=null)
			c_m_orders.clear();
		if(g_m_orders!=null)
			g_m_orders.clear();
		String sqlor="";
		
		if(Xidstory_main.sortkey.equals("1"))
			sqlor="rid,rname";
		else
			sqlor="rname,rid";
		c=db.rawQuery("select rid ,rname,dgubun,rstatus,rsayu from roll_book_user2 where rno='"+rno+"' order by CAST(rsayu AS INTEGER) DESC,"+sqlor,null);    
		
		c.moveToFirst();
		int c1=0,c2=0;
        if(c.getCount()>0)
        {
        	for(i=0;i<c.getCount();i++)
        	{
        		ChFeed pn1 = new ChFeed(
        				c.getString(0), 
        				c.getString(1), 
        				c.getString(2), 
        				c.getString(3),
        				c.getString(4)
        	    		);
        		if(c.getString(3).equals("2")||c.getString(3).equals("12")||c.getString(3).equals("22")||c.getString(3).equals("5"))
        		{
        			c1++;
        			c_m_orders.add(pn1);
        			// When LLstr is in the first list, that list scrolls to its 1-based position
        			// and the second list returns to its saved position; e.g. the third present
        			// row with glistpos=4 gives setSelection(2) and setSelection(4). If LLstr
        			// matches no row, the static LLcnt and RLcnt keep their previous values.
        			if(c.getString(0).equals(LLstr))
        			{
        				LLcnt=c1;
        				RLcnt=glistpos+1;
        			}
        		}
        		else
        		{
        			c2++;
        			g_m_orders.add(pn1);
        			if(c.getString(0).equals(LLstr))
        			{
        				LLcnt=clistpos+1;
        				RLcnt=c2;
        			}
        		}
        		c.moveToNext();
        	}
        }
        c.close();
        
	    c_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, c_m_orders);
	    g_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, g_m_orders);

	    c_mylistview.setDividerHeight(1);
	    c_mylistview.setAdapter(c_m_adapter);
        c_m_adapter.notifyDataSetChanged();
        
        g_mylistview.setDividerHeight(1);
        g_mylistview.setAdapter(g_m_adapter);
        g_m_adapter.notifyDataSetChanged();
        db.close();
		c_mylistview.setSelection(LLcnt-1); 
		g_mylistview.setSelection(RLcnt-1);
		// The label counts come from this split, so status 92 is counted in the second list here,
		// unlike the counts shown in onCreate.
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(c1)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(c2)+getText(R.string.sub3_string14).toString());

	}
	/**
	 * showDialog(DEFAULT_PROGRESS_BAR) builds a cancelable spinner and stores it in dlgProgress,
	 * whose dismiss is called by the network callbacks; after removeDialog the next showDialog
	 * builds a new one.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DEFAULT_PROGRESS_BAR:

            dlgProgress = new ProgressDialog(this);
            dlgProgress.setMessage(getText(R.string.all_message3).toString());
            dlgProgress.setIndeterminate(true);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCancelable(true);
                
            return dlgProgress;
        default:
        	return super.onCreateDialog(id);
        }
    }
	/**
	 * Renders each ChFeed row: name, status icon, device icon and step colour, with the last
	 * changed student highlighted.
	 */
	private class FeedAdapter extends ArrayAdapter<ChFeed> {

	    private ArrayList<ChFeed> items;

	    public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	            View v = convertView;
	            // The layout follows the current view mode only when a row is first inflated;
	            // recycled rows keep the layout they were inflated with, and the home button
	            // switches mode by giving the lists new adapters.
	            if (v == null) 
	            {
	                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                if(Xidstory_main.viewgubun.equals("text"))
	                {
	                	v = vi.inflate(R.layout.mainprofessitem, null);
	                }
	                else
	                {
	                	v = vi.inflate(R.layout.mainprofessitemimage, null);
	                }
	            }
	            ChFeed pn= items.get(position);
	            if (pn != null) 
	            {
	            	TextView tt = (TextView) v.findViewById(R.id.nametext);
		            	
	            	ImageView im=(ImageView)v.findViewById(R.id.maincopy);  
	            	ImageView im11=(ImageView)v.findViewById(R.id.maincopy_image);  
	            	LinearLayout stepimage=(LinearLayout)v.findViewById(R.id.stepimage);  
					LinearLayout topline=(LinearLayout)v.findViewById(R.id.topline);
					if(pn.getuserid().equals(LLstr))
						topline.setBackgroundColor(Color.parseColor("#B2EBF4"));
					else
						topline.setBackgroundColor(Color.parseColor("#FFFFFF"));

	            	if(Xidstory_main.viewgubun.equals("image"))
	                {
	                	try
	    	            {
	                		 ImageView imageview = (ImageView)v.findViewById(R.id.profileimage);  

							if(imageview != null)
							{
									// Image mode loads the profile photo from the imageurl
									// resource plus "<userid>.jpg"; when that resource is "local"
									// a bundled placeholder is shown, and any exception leaves the
									// image as it is.
									String photoname= pn.getuserid()+".jpg";
									String imgs=getResources().getString(R.string.imageurl)+photoname;

									if(!(getResources().getString(R.string.imageurl).equals("local")))
									imageLoader.DisplayImage(imgs, imageview);
		            				else
		                                 imageview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg));
							}
	    	            } catch (Exception e) {}
	                }
	            	if(tt != null) 
	            	{
	                	// The name field may hold extra lines separated by "\n": the first line is
	                	// the name, and text mode appends the rest in grey, e.g. "A\nB" shows "A"
	                	// then "\n( B )", and three or more parts show the second and third lines.
	                	String[] s1=pn.getusername().split("\n");
	                	if(s1.length!=0)
	                		tt.setText(s1[0]);
	                	if(Xidstory_main.viewgubun.equals("text"))
	                	{
	                		String ss="";
	                		if(s1.length==2)
	                			ss="\n( "+s1[1]+" )";
	                		else if(s1.length>=3)
	                			ss="\n"+s1[1]+"\n"+s1[2];
	                		SpannableStringBuilder span =  new SpannableStringBuilder(ss);
	                  	  if(ss!=null&&ss.length()>0)
	                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")), 1,ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                	tt.append(span);
	                	}
	                	
	            	} 
	            	Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
	            	Bitmap bm1 = BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);
	            	// Status 2 and 5 show the automatic icon and 12 the passive icon; any other
	            	// status hides the icon.
	            	if(pn.getstatus().equals("2")||pn.getstatus().equals("5"))
	            	{
	            		im.setVisibility(View.VISIBLE);
	            		im.setImageBitmap(bm);
	            	}
	            	else if(pn.getstatus().equals("12"))
	            	{
	            		im.setVisibility(View.VISIBLE);
	            		im.setImageBitmap(bm1);
	            	}
	            	else
	            		im.setVisibility(View.GONE);
	            	
	            	Bitmap bmm = BitmapFactory.decodeResource(getResources(),R.drawable.ag);
	            	Bitmap bmm1 = BitmapFactory.decodeResource(getResources(),R.drawable.ig);
	            	Bitmap bmm2 = BitmapFactory.decodeResource(getResources(),R.drawable.gg);
	            	Bitmap bmm3 = BitmapFactory.decodeResource(getResources(),R.drawable.icon_absence);
	            	// Device icon from dgubun: Android, iPhone and FeaturePhones each have their
	            	// own image, and null or any other value shows the absence image; manual mode
	            	// hides it.
	            	if(pn.getp_gubun()==null)
	            	{
	            		im11.setVisibility(View.VISIBLE);
	            		im11.setImageBitmap(bmm3);
	            	}
	            	else if(pn.getp_gubun().equals("Android"))
	            	{
		            	im11.setVisibility(View.VISIBLE);
		            	im11.setImageBitmap(bmm);
	            	}
	            	else if(pn.getp_gubun().equals("iPhone"))
	            	{
		            	im11.setVisibility(View.VISIBLE);
		            	im11.setImageBitmap(bmm1);
	            	}
	            	else if(pn.getp_gubun().equals("FeaturePhones"))
	            	{
	            		im11.setVisibility(View.VISIBLE);
	            		im11.setImageBitmap(bmm2);
	            	}
	            	else
	            	{
	            		im11.setVisibility(View.VISIBLE);
	            		im11.setImageBitmap(bmm3);

	            	}            	
	            	if(autochk.equals("0"))
	            		im11.setVisibility(View.GONE);
	            	// Step comes from rsayu and must parse as an integer: -2 and -1 are grey,
	            	// 0..599 white, 600..999 yellow and 1000 or more red, while any other negative
	            	// value leaves the background as it was.
	            	int step=Integer.parseInt(pn.getstep());
	            	if(step==-2||step==-1)
	            		stepimage.setBackgroundColor(Color.parseColor("#E3E3E3"));
	            	else if(step>=0&&step<600)
	            		stepimage.setBackgroundColor(Color.parseColor("#FFFFFF"));
	            	else if(step>=600&&step<1000)
	            		stepimage.setBackgroundColor(Color.parseColor("#FFCC00"));
	            	else if(step>=1000)
	            		stepimage.setBackgroundColor(Color.parseColor("#FF0000"));

	            }
	            return v;
	     }
	}
    /**
     * Returns true when there is no mobile or Wi-Fi connection (and shows a toast), and false when
     * either is connected; callers treat true as "offline, stop". If the check itself throws it
     * returns false, so the request is attempted anyway.
     */
    public boolean get_internet()
    {
    	try
    	{
    		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
    		{
	    		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED||manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
	    		{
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
    			if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)
    			{
    				return false;
    			}
    			else
    			{
    			 toastshow(getText(R.string.chmsg_str4).toString());
    			 return true;
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		 return false;
    	}
    }
    /**
     * One list row: the student's id, name, device kind (dgubun), status and step, the last filled
     * from rsayu in cglistview.
     */
    class ChFeed
    {
    	private String userid;
    	private String username;
    	private String p_gubun;
    	private String status;
    	private String step;
    	
    	public ChFeed(String userid,String username,String p_gubun,String status,String step)
    	{
    		this.userid = userid;
    		this.username = username;
    		this.p_gubun =p_gubun;
    		this.status =status;
    		this.step =step;
    	}
    	public String getuserid(){
    		return userid;
    	}
    	
    	public String getusername(){
    		return username;
    	}
    	
    	public String getp_gubun(){
    		return p_gubun;
    	}
    	
    	public String getstatus(){
    		return status;
    	}
    	public String getstep(){
    		return step;
    	}
    	public void setuserid(String userid){
    		this.userid = userid;
    	}
    	
    	public void setusername(String username){
    		this.username=username;
    	}
    	
    	public void setp_gubun(String p_gubun){
    		this.p_gubun=p_gubun;
    	}
    	
    	public void setstatus(String status){
    		this.status=status;
    	}
    	public void setstep(String step){
    		this.step=step;
    	}
    }
    /**
     * Posts attendance policy "1" with a fixed detail string for every session in srno, encrypted
     * under the "stuchk" parameter; the reply is only decrypted and logged, and a failure is
     * ignored.
     */
    public void sendpolicy() 
    {
		 JSONArray ja = new JSONArray();
		 JSONObject jo = new JSONObject();
	 	 for(int i=0; i<srno.length; i++){
	 		 JSONObject abc = new JSONObject();
			try {
				  abc.put("sugang_week_info_num",srno[i]);
				  abc.put("week_attend_policy", "1");
				  abc.put("week_attend_detail", "1,30,90,0,0,0,0,0,0,0,0,0");
				  ja.put(abc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
	 	}
	 		
		try {
			jo.put("weekAttendPolicyList", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("\ubcf4\ub0b8", jo.toString());
		String a1 = "";
		try {
			a1=shinc.sencrypt(jo.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		String url = "";
		String key="";
		url=Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
		key=a1;
		RequestParams params = new RequestParams();
		params.put("stuchk", key);
		 AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		 client.setTimeout( 25000 ); 
		 client.post(url, params, new AsyncHttpResponseHandler()
		 {
			 
				 @Override
					 public void onSuccess(int statusCode,Header[] headers, byte[] response){
			 		
			 		 	String resultData="";
			 		 	 if(response!=null)
						 {
							 try {
								resultData=shinc.sdecrypt(new String(response));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						 }
						Log.e("\ubc1b\uc740\uac12",resultData); 
					 	
		 		}
	
				    public void onFailure(int statusCode,	Header[] headers, byte[]response, Throwable e) {
				    } 
		    });
    	}
	/**
	 * Turns each byte into two uppercase hex digits, high nibble first; masking with 0xFF keeps
	 * negative bytes in range, so -1 becomes "FF" and 0x3A becomes "3A".
	 */
	private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2    ] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
	
    /**
     * Digit lookup for bytesToHex, indexed by a nibble value 0..15.
     */
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
}
