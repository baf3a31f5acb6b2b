/*
 * Runs a student attendance check for one or more class sessions by scanning for a Bluetooth LE
 * iBeacon and reporting the result to a server. onCreate reads the session list, a policy and a
 * comma-separated detail string from the launching intent. It looks up the session start and end
 * times in a local SQLite table, and it enables the check button only inside that window widened
 * by five minutes. The button starts a timed LE scan, and the scan callback matches each beacon's
 * major/minor against the sessions or the detail fields; a match calls chulfnc, which picks a
 * status code and posts it through sendchk. Progress is shared through static fields (chkchul,
 * twochk, twocnt, starttime, endtime), and getchchk reads the server's recorded status to open a
 * second, exit check.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chsang_Student_Beacon extends Activity {
	
	/**
	 * Encrypts every request body (sencrypt) and decrypts every response body (sdecrypt) in
	 * getchchk and sendchk.
	 */
	kisa shinc;
	int val=0;
	
	/**
	 * Taken from BluetoothManager on API 18+ and used for startLeScan/stopLeScan. mBtAdapter below
	 * comes from getDefaultAdapter and is used only to check and switch Bluetooth on.
	 */
	private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    private BluetoothAdapter mBtAdapter;
    
    /**
     * Static so one Toast is reused: a new message replaces the visible text instead of queuing
     * another toast. The first instance's context creates it.
     */
    static Toast toast;
    
	 /**
	  * Creates the toast on first use, then only swaps its text, so rapid calls show the latest
	  * message.
	  */
	 public void toastshow(String msg) {
    	 if (toast == null) {
    		 toast = Toast.makeText(Chsang_Student_Beacon.this,msg, Toast.LENGTH_SHORT);
    	    } else toast.setText(msg);
    	   toast.show();
    }

    /**
     * Ten seconds, in milliseconds. The same value drives both the scan stop in scanLeDevice and
     * the failure timeout posted to bthandler.
     */
    private static final long SCAN_PERIOD = 10000;
    
    Button backbutton,pbutton;
    
    TextView maintext1,maintext2,maintext3,maintext4;
    /**
     * anihandler drives the 50 ms loading animation, and bthandler fires once the scan period ends
     * to judge success or failure.
     */
    Handler handler,bthandler,anihandler,handler3;
    SQLiteDatabase db;
    
    ImageView aniimage;
    
    /**
     * Decoded once in onCreate and reused for the idle, success and error states of aniimage.
     */
    Bitmap check_round_no = null;
    Bitmap check_round_suc = null;
    Bitmap check_round_error = null;
    
    /**
     * anicount is the current animation frame, kept in 0..23 by anihandler.
     */
    static int bcnt,anicount;
    static int twochk,twocnt;// two이면 2번 확인 필요 true
    /**
     * chkchul is 0 until chulfnc accepts a beacon, which tells bthandler whether to show the
     * error. timechk is 1 when onCreate found the current time inside the session window, and
     * getchchk reads it.
     */
    static int chkchul,timechk;
    
    /**
     * chkchul keeps the last dash-separated segment of the first session entry and is sent as
     * drno. logstr collects a timestamped trace of every beacon seen.
     */
    static String classid,rno,policy,dgubun="",detail,timet="",logstr = "",chkswin="";
    static String classname;
    /**
     * Four-digit HHmm strings compared as integers (for example "0905" parses as 905). chulfnc and
     * getchchk also slice them into hours and minutes, so they must keep four characters.
     */
    static String endtime="0000",starttime="0000";
    
    /**
     * Each session entry is dash-separated. The last segment is a numeric session code and the
     * segments before it form the subject code looked up in SQLite.
     */
    static String[] sclasslist;
    static String[] stimelist;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chsang_student_beacon);
		
		// Decoded once so later state changes only swap bitmaps instead of decoding resources
		// again.
		check_round_no = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
		check_round_suc = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
		check_round_error = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);
		
		backbutton = (Button)findViewById(R.id.backbutton);
		
		maintext1 = (TextView)findViewById(R.id.memtexta1);
		maintext2 = (TextView)findViewById(R.id.memtexta2);
		maintext3 = (TextView)findViewById(R.id.memtexta3);
		maintext4 = (TextView)findViewById(R.id.memtexta4);
		
		aniimage = (ImageView)findViewById(R.id.aniimage);
    	
		pbutton = (Button)findViewById(R.id.pbutton);
		// Each press starts a fresh attempt: it resets the trace, starts the animation and, for
		// policy "11" or "12", launches a timed LE scan.
		pbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				long now = System.currentTimeMillis();
				java.util.Date date = new java.util.Date(now);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);
				SimpleDateFormat sdf2 = new SimpleDateFormat("",Locale.KOREA);
		   		String formatDate = sdf.format(date);
		   		// Starts a new trace with the user id and a local timestamp; the scan callback
		   		// appends one entry per advertisement seen.
		   		logstr = "xid,"+Xidstory_main.xidid+","+formatDate+",";
		   		
		   		// Starts the loading animation, which keeps rescheduling itself until a result
		   		// handler removes message 0.
		   		anihandler.sendEmptyMessageDelayed(0, 50);
		   		
		   		if(policy.equals("12")||policy.equals("11")){
		   			
		   			// Cleared so that, unless a matching beacon arrives before the timeout,
		   			// bthandler treats the attempt as failed.
		   			chkchul = 0;
		   			
		   			if (Build.VERSION.SDK_INT >= 18 ) {
		   				// Disabled during the scan so a second press cannot start an overlapping
		   				// scan and a second timeout.
		   				pbutton.setEnabled(false);
		   				
		   				if (!mBtAdapter.isEnabled()) {
						    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						    		
						    		// On Android 12+ without BLUETOOTH_CONNECT the handler returns
						    		// here before scanning, with the button already disabled.
						    		if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							        	return;
									}
						    	}   
						        
						        // Bluetooth is not enable :)
						        mBtAdapter.enable();
		   				}
		   				
		   				// Also posts its own stop after SCAN_PERIOD, independent of the bthandler
		   				// timeout posted next.
		   				scanLeDevice(true);
						
						// After the same ten seconds bthandler stops the scan and shows the error
						// if chkchul is still 0.
						bthandler.sendEmptyMessageDelayed( 0, SCAN_PERIOD );
		   			}
		   			else {
		   				
		   				// Below API 18 the LE scan calls are unavailable, so the animation is
		   				// stopped and an error is shown at once.
		   				anihandler.removeMessages(0);
		   	   			aniimage.setImageBitmap(check_round_error);
		   	   			
		   	   			maintext2.setText(getText(R.string.chmsg_str10).toString());
		   				
		   			}
		   		}
			}	
        });
		
		shinc = new kisa();
        
        // Runs on the main looper because it updates aniimage. Each tick decodes the frame for
        // anicount, advances the index and reposts itself 50 ms later, so one 24-frame cycle takes
        // about 1.2 s.
        anihandler = new Handler(Looper.getMainLooper()) { 
            public void handleMessage(Message msg)
             {
				Bitmap bmaps = null;
				 
				switch (anicount) {
				case 0:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0000);
					break;
				case 1:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0001);
					break;	
				case 2:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0002);
					break;	
				case 3:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0003);
					break;	
				case 4:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0004);
					break;	
				case 5:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0005);
					break;	
				case 6:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0006);
					break;	
				case 7:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0007);
					break;	
				case 8:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0008);
					break;	
				case 9:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0009);
					break;		
				case 10:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0010);
					break;	
				case 11:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0011);
					break;	
				case 12:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0012);
					break;	
				case 13:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0013);
					break;	
				case 14:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0014);
					break;	
				case 15:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0015);
					break;	
				case 16:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0016);
					break;	
				case 17:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0017);
					break;	
				case 18:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0018);
					break;	
				case 19:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0019);
					break;		
				case 20:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0020);
					break;	
				case 21:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0021);
					break;	
				case 22:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0022);
					break;	
				case 23:
					bmaps = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0023);
					break;	
					
				}
				
				// Wraps after the last frame: 23 becomes 24 here, which resets to 0 on the next
				// line.
				anicount++;
				
				if(anicount>23)anicount = 0;
				
				aniimage.setImageBitmap(bmaps);
				
				// The self-repost is what keeps the loop alive; removeMessages(0) elsewhere is the
				// only way it stops.
				anihandler.sendEmptyMessageDelayed(0, 50);
             }
		};
		
		// Timeout for a scan attempt. It stops scanning and the animation; a successful chulfnc
		// has already set chkchul to 1, so only an unmatched attempt gets the error image and
		// text.
		bthandler = new Handler(Looper.getMainLooper()) { 
            public void handleMessage(Message msg) {
            	
            	// Drops any duplicate timeout still queued so one attempt produces one verdict.
            	bthandler.removeMessages(0);
    			scanLeDevice(false);
                
                //스캔 시간 종료 후 미확인이면 실패 처리
                anihandler.removeMessages(0);
   	   			if(chkchul==0){
   	   				aniimage.setImageBitmap(check_round_error);
   	   				maintext2.setText(getText(R.string.chmsg_str12).toString());
	   	   			
	   	   			if (Build.VERSION.SDK_INT >= 16 ) {
	   	   				pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));
	   				}else{
	   					pbutton.setBackgroundResource(R.drawable.xstubtn2);
	   	   			}
   	   			}
            }
		};
		
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Created on the main thread here, so the delayed scan-stop runnable also runs on the main
        // thread.
        mHandler = new Handler();
        
        if (Build.VERSION.SDK_INT >= 18 ) {
        	
        	final BluetoothManager bluetoothManager =
    	            (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    	    mBluetoothAdapter = bluetoothManager.getAdapter();

    		// Checks if Bluetooth is supported on the device.
    		if (mBluetoothAdapter == null) {
    		    
    		    // With no adapter onCreate returns here, so the back button listener and the
    		    // intent parsing below are never set up.
    		    return;
    		}
        }
		
        backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}	

		});	
        
        // Idle state shown until a check starts or getchchk reports a status.
        aniimage.setImageBitmap(check_round_no);
        
        Intent mainintent = getIntent();
		Bundle extras = mainintent.getExtras();

		// Everything below depends on the intent extras. Without them the button stays enabled and
		// starttime/endtime keep their "0000" defaults.
		if (extras != null) {
			
			// Kept disabled until the time-window check at the end of this block decides.
			pbutton.setEnabled(false);
			
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			
			sclasslist = new String[1];
			stimelist = new String[1];
			
			sclasslist[0] = classid;
			
			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");
			policy = extras.getString("policy");
			detail = extras.getString("detail");
			
			// Builds three HHmm values: now, now plus five minutes and now minus five minutes. At
			// 09:58 they are "0958", "1003" and "0953".
			long now = System.currentTimeMillis();
			//현재시간
	   		java.util.Date date = new java.util.Date(now);
	   		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
	   		SimpleDateFormat sdf = new SimpleDateFormat("HHmm",Locale.KOREA);
	   		
	   		String formatDate2 = sdf2.format(date);
	   		String formatDate = sdf.format(date);
	   		
	   		//현재시간에서 5분을 더한값
	   		long afterFiveMinsTomorrow = System.currentTimeMillis() + 1000 * 60 * 5; // 5분 값을 미리 더해줍니다.
			java.util.Date date2 = new java.util.Date(afterFiveMinsTomorrow);
			String formatDate3 = sdf.format(date2);
			
			//현재시간에서 5분 뺀값
	   		long beforeFiveMinsDayea = System.currentTimeMillis() - 1000 * 60 * 5;
			java.util.Date date3 = new java.util.Date(beforeFiveMinsDayea);
			String formatDate4 = sdf.format(date3);
			
			maintext1.setText(formatDate2);
			maintext3.setText(classname);
			maintext4.setText(timet);
		   		
			
			Log.e("policy",policy);
			
			// Splits the first session entry, for example "A-B-123" into scode "A-B" and swin
			// "123". An entry without a dash yields the whole string for both.
			String sclass = sclasslist[0];
			String[] stmp = sclass.split("-");

			String scode = stmp[0]; 
			String swin = stmp[stmp.length-1];
			
			for(int i=1;i<=stmp.length-2;i++){
				scode = scode+"-"+stmp[i];
			}
			
			Log.e("scode",scode);
			Log.e("swin",swin);
			
			chkswin = swin;
			
			// String.split drops trailing empty fields, so detail needs a field at index 10 or
			// later that is not empty. Otherwise the read below throws.
			String[] dtemp = detail.split(",");
			
			if(dtemp[10].equals("1")){
				twochk = 1;
			}else{
				twochk = 0;
			}
			
			// The table is created if absent so the query below does not fail on a device that has
			// never stored the subject list.
			db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			
			String stmp2 = "";
			
			// Sentinels outside the HHmm range (0..2359). If no session is found, start stays
			// 10000 and end stays 0, so the window test below fails and the button stays off.
			String min = "10000",max="0";
			
			for(int j=0;j<sclasslist.length;j++){
				stmp2 = sclasslist[j];
				String[] stmp3 = stmp2.split("-");
				
				String scode3 = stmp3[0]; 
				for(int i=1;i<=stmp3.length-2;i++){
					scode3 = scode3+"-"+stmp3[i];
				}	
				
				Log.e("sdcode2",scode3);	
				
				// Only the first matching row is read. For sessions 0900-1050 and 1100-1250 the
				// loop ends with min "0900" and max "1250".
				Cursor c2 = db.rawQuery("select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?", new String[]{scode3});
				c2.moveToFirst();
				if(c2.getCount()!=0){
					
					Log.e("time",c2.getString(0)+":"+c2.getString(1));
					
					if(Integer.parseInt(min)>Integer.parseInt(c2.getString(0))){
						min = c2.getString(0);
					}
					if(Integer.parseInt(max)<Integer.parseInt(c2.getString(1))){
						max = c2.getString(1);
					}	
				}
				c2.close();
			}
			
			db.close();
			
			starttime = min;
			endtime = max;
			
			timechk = 1;
			
			// Open from five minutes before the earliest start to five minutes after the latest
			// end. With start 0900, end 1050 and now 08:56: 0901 >= 900 and 0851 <= 1050, so the
			// button is enabled.
			if(Integer.parseInt(starttime) <= Integer.parseInt(formatDate3) && Integer.parseInt(endtime) >= Integer.parseInt(formatDate4)){
				pbutton.setEnabled(true);
			}else{
				timechk = 0;
				pbutton.setEnabled(false);
				maintext2.setText(getText(R.string.chmsg_str14).toString());
			}
			
		}
	}
	
	/**
	 * Starts or stops the LE scan with the shared mLeScanCallback. On Android 12+ without
	 * BLUETOOTH_CONNECT it returns without doing either.
	 */
	private void scanLeDevice(final boolean enable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    		
    		if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	        	return;
			}
    		
    	}
	    if (enable) {
	        // Stops scanning after a pre-defined scan period.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mScanning = false;
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
	            		
	            		if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				        	return;
						}
	            		
	            	}
	                mBluetoothAdapter.stopLeScan(mLeScanCallback);
	            }
	        }, SCAN_PERIOD);

	        mScanning = true;
	        mBluetoothAdapter.startLeScan(mLeScanCallback);
	    } else {
	        mScanning = false;
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        		
        		if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
		        	return;
				}
        		
        	}
	        mBluetoothAdapter.stopLeScan(mLeScanCallback);
	    }
	}
    
    /**
     * Chooses the status code to send. timecut is a lateness threshold in minutes, and sqr is an
     * optional reference time as yyyyMMddHHmmss. A sgbnu of "0" means a plain check: "2" normal or
     * "3" late, or "5"/"35" when a two-step check has not done its first step. Any other sgbnu is
     * sent as is, or prefixed with "3" when late.
     */
    public void chulfnc(int timecut,String sqr,String sgbnu){
    	
    	Log.e("chulfnc",sqr);
    	
    	// With a zero threshold no clock comparison is made.
    	if(timecut==0){
    		//입실체크 정상처리=2
    		//시간있어도그냥 2처리
    		chkchul = 1;
    		
    		if(sgbnu.equals("0")){
    			// twochk 1 with twocnt 0 marks the first of two checks, so "5" is sent. Once
    			// getchchk sets twocnt to 1 the same path sends "2".
    			if(twochk==1 && twocnt == 0){
    				sendchk(chkswin,"5");	
    			}else{
    				sendchk(chkswin,"2");
    			}
    		}else{
	    		sendchk(chkswin,sgbnu);
    		}
    		
			anihandler.removeMessages(0);
   	   		aniimage.setImageBitmap(check_round_suc);
			
			maintext2.setText(getText(R.string.chmsg_str15).toString());
   			
 			if (Build.VERSION.SDK_INT >= 16 ) {
 				pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
 			}else{
 				pbutton.setBackgroundResource(R.drawable.xstubtn3);
   			}
    	}else{
    		try {
    			//기준 시간에서 지난 분이 timecut 이상이면 지각(3)처리
    			chkchul = 1;
				
				// Date here is java.sql.Date from the imports; only getTime and formatting are
				// used, both inherited from java.util.Date.
				long now = System.currentTimeMillis();
				//현재시간
		   		Date date = new Date(now);
		   		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
		   		
		   		// The default reference is today at starttime, for example "2024-..." style date
		   		// plus " 09:00:00" for starttime "0900".
		   		String formatDate = sdf.format(date)+" "+starttime.substring(0,2)+":"+starttime.substring(2,4)+":00";
		   		
		   		// A reference of at least 14 characters replaces that default: "20240301091500"
		   		// becomes "2024-03-01 09:15:00".
		   		if(!sqr.equals("")&&sqr.length()>=14){
		   			formatDate = sqr.substring(0,4)+"-"+sqr.substring(4,6)+"-"+sqr.substring(6,8)+" "+sqr.substring(8,10)+":"+sqr.substring(10,12)+":"+sqr.substring(12,14);
		   		}
		   		
		   		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   		
		   		//현재시간
				now = System.currentTimeMillis();
				date = new Date(now);
				
		   		java.util.Date date1 = format.parse(formatDate);
		   		java.util.Date date2 = date;
		   		
		   		long chulcha = date2.getTime() - date1.getTime();
		   		
		   		// Minutes since the reference, truncated toward zero. With start 09:00, now 09:12
		   		// and timecut 10, 12 >= 10 sends "3"; at 09:05, 5 < 10 sends "2". Before the start
		   		// time the difference is negative, so the check is never late.
		   		if(timecut<=(int)(chulcha/60/1000)){
		   			
		   			if(sgbnu.equals("0")){
		    			if(twochk==1 && twocnt == 0){
		    				sendchk(chkswin,"35");	
		    			}else{
		    				sendchk(chkswin,"3");
		    			}
		    		}else{
		    			sendchk(chkswin,"3"+sgbnu);
		    		}
		   			
		   			anihandler.removeMessages(0);
		   	   		aniimage.setImageBitmap(check_round_suc);
		   			
		   			maintext2.setText(getText(R.string.chmsg_str16).toString());
		   			
		   			if (Build.VERSION.SDK_INT >= 16 ) {
		   				pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
		   	   		}else{
		   	   			pbutton.setBackgroundResource(R.drawable.xstubtn3);
		   	   		}
		   		}else{
		   			
		   			if(sgbnu.equals("0")){
		    			if(twochk==1 && twocnt == 0){
		    				sendchk(chkswin,"5");	
		    			}else{
		    				sendchk(chkswin,"2");
		    			}
		    		}else{
		    			sendchk(chkswin,sgbnu);
		    		}
		   			
		   			anihandler.removeMessages(0);
		   	   		aniimage.setImageBitmap(check_round_suc);
		   	   		
		   	   		maintext2.setText(getText(R.string.chmsg_str15).toString());
		   			
		   			if (Build.VERSION.SDK_INT >= 16 ) {
		   				pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
		   	   		}else{
		   	   			pbutton.setBackgroundResource(R.drawable.xstubtn3);
		   	   		}
		   		}
		   		
		   		Log.e("시간차이",Long.toString(chulcha));
		   		
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Receives every LE advertisement while scanning, whether or not it is an iBeacon.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The callback arrives off the UI thread. The work is posted to the UI thread because
            // it touches views and the shared static fields.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	Log.e("mmmm","LeScanCallback");
                    // This only works with iBeacons.
                    int startByte = 2;
                    
                    boolean patternFound = false;
                    // Tries offsets 2 through 5 for the two-byte iBeacon marker. The scan record
                    // must be long enough for the reads that follow, or indexing throws.
                    while (startByte <= 5) {
                        if ((((int) scanRecord[startByte + 2]) == 0x02
                                && // Identifies an iBeacon
                                ((int) scanRecord[startByte + 3]) == 0x15)) { // Identifies correct data length
                            patternFound = true;
                            break;
                        }
                        startByte++;
                    }

                    
                    if (patternFound) {
                        // Read uuid
                        byte[] uuidBytes = new byte[16];
                        // The 16 UUID bytes start right after the marker. Major and minor follow
                        // at offsets 20-21 and 22-23, big-endian.
                        System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                        String hexString = bytesToHex(uuidBytes);

                        Log.e("mmmm","patternFound=true");
                        // Here is your UUID
                        String uuid =  hexString.substring(0, 8) + "-" +
                                hexString.substring(8, 12) + "-" +
                                hexString.substring(12, 16) + "-" +
                                hexString.substring(16, 20) + "-" +
                                hexString.substring(20, 32);

                        // Here is your Major value
                        int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);

                        // Here is your Minor value
                        int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
                        
                        // Fields 3 and 4 hold the expected major and minor for policy "12", field
                        // 8 is passed as the reference time and field 9 is the lateness threshold.
                        String[] tdetail = detail.split(",");
                        
                        String tmsg5 = "";
                        tmsg5 = uuid+":"+Integer.toString(major)+":"+Integer.toString(minor)+"-"+tdetail[3]+":"+tdetail[4];
                        logstr+=tmsg5+",";
                        
                        Log.e("mmmm","policy="+policy);
                    	
                        Log.e("mmmm",tdetail[3]+"-"+tdetail[4]);
                        Log.e("mmmm",Integer.toString(major)+":"+Integer.toString(minor));
                    	
                    	if(policy.equals("11")){
	                        int dcnt = 0;
	                        //권한설정 없음
	                        for(int i=0;i<sclasslist.length;i++){
								// Policy "11" encodes major and minor as one number. Major 12 with
								// minor 345 gives 120345, which matches an entry ending in
								// "-120345". A last segment that is not numeric makes parseInt
								// throw.
								int sendvalue = Integer.parseInt(sclasslist[i].split("-")[sclasslist[i].split("-").length-1]);
	                            
								if(((major*10000)+minor)==sendvalue){
									dcnt = 1;
								}
	                        }
	                        
	                        if(dcnt==1){
	                        	// Stops scanning on the first match so later advertisements do not
	                        	// restart the check.
	                        	scanLeDevice(false);
	            				String pstt = "";
	            				
	            				if(tdetail.length>=6){
	            					pstt = tdetail[8];
	            				}
	            				
	            				String delay = "";
	            				
	            				// An empty threshold field is treated as 0, which makes chulfnc
	            				// skip the lateness comparison.
	            				if(tdetail[9].equals("")){
	            					delay = "0";
	            				}else{
	            					delay = tdetail[9];
	            				}
	            				
	            				chulfnc(Integer.parseInt(delay),pstt,"0");
	                        }
                    	}else if(policy.equals("12")){
                    		//권한설정
                    		if((major+"").equals(tdetail[3])&&(minor+"").equals(tdetail[4])){
                        		scanLeDevice(false);
            					
                        		String pstt = "";
                				if(tdetail.length>=6){
                					pstt = tdetail[8];
                				}
                				
                				String delay = "";
                				
                				if(tdetail[9].equals("")){
                					delay = "0";
                				}else{
                					delay = tdetail[9];
                				}
                				
                				chulfnc(Integer.parseInt(delay),pstt,"0");	
                        	}
                    	} 
                    }
                }
            });
        }
    };
    
   
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    
    /**
     * Writes two upper-case hex digits per byte, high nibble first. The 0xFF mask stops sign
     * extension, so byte -1 becomes "FF" and 10 becomes "0A".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the self-reposting animation loop so it does not keep running after the activity is
		// gone.
		anihandler.removeMessages(0);
	}
	
	/**
	 * Asks the server for the recorded status of session chkswin and sets the button, text and
	 * twocnt to match. A first-step status reopens the button as an exit check only within ten
	 * minutes of endtime.
	 */
	public void getchchk(){
		
		String url = "";
		String value = "";
		
		url = Xidstory_main.MainURL(this.getApplicationContext(),"") + "nos/absentstudentcheck";
		
		RequestParams params = new RequestParams();
		JSONObject obj0 = new JSONObject();
		try {
			obj0.put("duser_id", Xidstory_main.xidid);
			obj0.put("drno", chkswin);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// A JSONException above leaves obj0 with whatever fields were added before it, and
			// that is what gets encrypted.
			value = shinc.sencrypt(obj0.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", value);
		Log.e("보낸값", obj0.toString());

		AsyncHttpClient client = new AsyncHttpClient();               

		client.setCookieStore(Xidstory_main.myCookieStoremain);        
		// Allows 25 seconds instead of the library's default before onFailure runs.
		client.setTimeout(25000); // 제한시간 설정 // 기본은 10초 
		client.post(url, params, new AsyncHttpResponseHandler() {    	        	
			@Override        
			public void onFailure(int statusCode, Header[] headers, byte[] response, java.lang.Throwable e) {         
				toastshow(getText(R.string.all_message1).toString());
				// Any transport failure closes the screen after the toast.
				finish();
			}        
			@Override        
			public void onSuccess(int statusCode, Header[] headers, byte[] response1) {      

				String response = "";
				if (response1 != null) {      
					try {   
						response = shinc.sdecrypt(new String(response1));           
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}           

				}

				// An empty or undecryptable body shows the toast, then fails JSON parsing below,
				// and that failure is only logged.
				if(response.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("받은값", response);   
				
				JSONObject jObject;         
				try {         
					jObject = new JSONObject(response);
					
					JSONObject attach_obj = jObject.getJSONObject("xidedu");
					String xmsg = attach_obj.getString("xmsg");
					
					if(xmsg.toString().equals("NoLogin")){
						// Opens the login screen at most once per ten seconds across all screens
						// sharing Xidstory_main.logouttime, so several NoLogin replies in a row do
						// not stack login screens.
						long time = (System.currentTimeMillis() - Xidstory_main.logouttime);
						
						if(time > 10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}
					
					if (xmsg.toString().equals("Ok")) {
						
						JSONObject attach_obj0 = jObject.getJSONObject("rollbooksang");
						
						String twin = attach_obj0.getString("sugang_attend_kind");
						
						
						Log.e("조회",twin);
						
						//-1, 0, 1, 2, 3, 4, 5, 
						//NONE
						if(twin.equals("NONE")){
							twocnt = 0;
							aniimage.setImageBitmap(check_round_no);
							//출석체크
							if(timechk==1){
								maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
								pbutton.setEnabled(true);
							}else{
								maintext2.setText(getText(R.string.chmsg_str14).toString());
							}
						}else if(twin.equals("0")||twin.equals("1")||twin.equals("11")||twin.equals("21")){
							twocnt = 0;
							aniimage.setImageBitmap(check_round_no);
							//출석체크
							if(timechk==1){
								pbutton.setEnabled(true);
								maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
							}else{
								maintext2.setText(getText(R.string.chmsg_str14).toString());
							}
							
						}else{
							aniimage.setImageBitmap(check_round_suc);
							//출석 체크완료
							if(twin.equals("2")||twin.equals("12")||twin.equals("22")||twin.equals("92")){
								// twocnt 2 marks the check as finished.
								twocnt = 2;
								maintext2.setText(getText(R.string.chmsg_str15).toString());
								//두번확인
								pbutton.setEnabled(false);
							}else if(twin.equals("3")||twin.equals("13")||twin.equals("23")){
								twocnt = 2;
								maintext2.setText(getText(R.string.chmsg_str16).toString());
								//두번확인
								pbutton.setEnabled(false);
							}else if(twin.equals("4")||twin.equals("14")||twin.equals("24")){
								twocnt = 2;
								maintext2.setText("\"조퇴\" 처리 되었습니다.");
								//두번확인
								pbutton.setEnabled(false);
							}else if(twin.equals("5")||twin.equals("35")){//두번확인
	 							// The first of two checks is recorded, so the exit check is
	 							// allowed only near the end of the session.
	 							try {
	 								long now = System.currentTimeMillis();
	 								//현재시간
	 						   		Date date = new Date(now);
	 						   		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
	 						   		
	 						   		String formatDate = sdf.format(date)+" "+endtime.substring(0,2)+":"+endtime.substring(2,4)+":00";
	 						   		
	 						   		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 						   		
	 						   		//현재시간
	 								now = System.currentTimeMillis();
	 								date = new Date(now);
	 								
	 						   		java.util.Date date1 = format.parse(formatDate);
	 						   		java.util.Date date2 = date;
	 						   		
	 						   		long chulcha = date2.getTime() - date1.getTime();
	 
	 						   		// Minutes from endtime: with endtime "1050", now 10:45 gives
	 						   		// -5 and opens the exit check, while 11:05 gives 15 and keeps
	 						   		// it closed.
	 						   		int mychul = (int)(chulcha/60/1000);
	 								
	 								//출결 별이유없을때 이후처리
	 								if(mychul>=-10&&mychul<=10){//종료시간 전후 10분이내면 두번째 확인(퇴실체크)
	 									// With twocnt 1, the next successful scan makes chulfnc
	 									// send "2" or "3" instead of "5" or "35".
	 									twocnt = 1;
	 									//두번확인
	 									pbutton.setEnabled(true);
	 									maintext2.setText(getText(R.string.chmsg_str18).toString());
	 									pbutton.setText("퇴실체크");
	 								}else{
	 									pbutton.setEnabled(false);
	 									maintext2.setText(getText(R.string.chmsg_str19).toString());
	 								}
	 								
	 								
	 							} catch (ParseException e) {
	 								e.printStackTrace();
	 							}
							}
						}
					}

				} catch (JSONException e) {         
					Log.e("shin", e.getMessage());   
				} 

			}        
		});   
	}
	
	/**
	 * Posts status stt for every session in sclasslist in one request, so all listed sessions get
	 * the same result.
	 */
	public void sendchk(String msg,String stt){
		
		String url = "";
		String value = "";
		
		url = Xidstory_main.MainURL(this.getApplicationContext(),"") + "stuchk";
		
		RequestParams params = new RequestParams();
		JSONObject obj0 = new JSONObject();
		try {
			
			JSONArray attendlist = new JSONArray();
			
			for(int i=0;i<sclasslist.length;i++){
				JSONObject obj1 = new JSONObject();
				// The last dash segment of each entry is sent as the session number, for example
				// "123" from "A-B-123".
				String sdcode = sclasslist[i].split("-")[sclasslist[i].split("-").length-1];
				obj1.put("sugang_week_info_num",sdcode);
				obj1.put("sugang_attend_kind",stt);
				attendlist.put(obj1);
			}
			
			long now = System.currentTimeMillis();
			//현재시간
	   		java.util.Date date = new java.util.Date(now);
	   		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA);
	   		String formatDate = sdf.format(date);
	   		
			// Method details sent with every result: fixed source and position values, the phone's
			// local time as yyyyMMddHHmmss and the method tag "PBLE".
			JSONObject obj2 = new JSONObject();
			obj2.put("at_si","XID");
			obj2.put("at_wh","0,0");
			obj2.put("ph_time",formatDate);
			obj2.put("method","PBLE");
			
			obj0.put("sugang_student_id", Xidstory_main.xidid);
			obj0.put("device_id", Xidstory_main.did);
			obj0.put("attendResultList", attendlist);
			obj0.put("attendMethod", obj2);
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.e("보낸값", obj0.toString());
		
		try {
			value = shinc.sencrypt(obj0.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The encrypted JSON travels as the single form field "stuchk".
		params.put("stuchk", value);
		

		AsyncHttpClient client = new AsyncHttpClient();               

		client.setCookieStore(Xidstory_main.myCookieStoremain);        
		client.setTimeout(25000); // 제한시간 설정 // 기본은 10초 
		client.post(url, params, new AsyncHttpResponseHandler() {    	        	
			@Override        
			public void onFailure(int statusCode, Header[] headers, byte[] response, java.lang.Throwable e) {         
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}        
			@Override        
			public void onSuccess(int statusCode, Header[] headers, byte[] response1) {      

				String response = "";
				if (response1 != null) {      
					try {   
						response = shinc.sdecrypt(new String(response1));           
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}           
				}

				Log.e("받은값", response);   

				if(response.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				JSONObject jObject;         
				try {         
					jObject = new JSONObject(response);
					JSONObject attach_obj = jObject.getJSONObject("xidedu");
					String xmsg = attach_obj.getString("xmsg");
					
					if(xmsg.toString().equals("NoLogin")){
						long time = (System.currentTimeMillis() - Xidstory_main.logouttime);
						
						if(time > 10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}
					
					// On "Ok" the button is locked to prevent a second submission. Any other
					// reply, NoLogin included, shows the error image while the animation has
					// already stopped.
					if (xmsg.toString().equals("Ok")) {
						pbutton.setEnabled(false);
						toastshow(getText(R.string.chmsg_str20).toString());
					}else{
						aniimage.setImageBitmap(check_round_error);
	   	   				maintext2.setText(getText(R.string.chmsg_str12).toString());
					}

				} catch (JSONException e) {         
					Log.e("shin", e.getMessage());   
				} 

			}        
		});   
	}
	
	@Override
    public void onResume() {
        super.onResume();

        // Requests carry Xidstory_main.myCookieStoremain, so when it is null
        // XidPreference.get_cookie is called before the user can start a check.
        if (Xidstory_main.myCookieStoremain == null) {
			XidPreference objPref = new XidPreference(getApplicationContext());
			objPref.get_cookie();
        }
        
     // GPS설정 상태 검사
     		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
     		// Checks only the GPS provider; while it is off, each resume shows the dialog again.
     		boolean isGPS = locationManager.isProviderEnabled (LocationManager.GPS_PROVIDER);
     		if(!isGPS){
     			
     			 AlertDialog.Builder gsDialog = new AlertDialog.Builder(this);
                  gsDialog.setTitle("위치");
                  gsDialog.setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)");
                  gsDialog.setIcon(R.drawable.icon);
                  gsDialog.setPositiveButton("확 인", new DialogInterface.OnClickListener()
                  {
                   public void onClick(DialogInterface dialog, int which) {
                    // GPS설정 화면으로 이동
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                   }
                  }).show();
     		}
    }
}
