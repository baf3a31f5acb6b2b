/*
 * Runs a student attendance screen that scans for a Bluetooth LE beacon and reports the result to
 * a server. onCreate reads the course data from the intent extras and finds the earliest start and
 * latest end time in the local roll_book_subject_stu table. It then calls getchchk to fetch any
 * attendance already recorded. Depending on that answer and on policy, a scan starts by itself or
 * from the button. mLeScanCallback checks each advertisement and, on a match, hands off to chulfnc
 * (policy "11") or chulfnc2 (policy "12"); these pick an attendance code, post it through sendchk
 * and update the screen. Most state is static, so policy, detail, kind, twochk and twocnt are
 * shared by every instance of the activity and are read by the callbacks after onCreate and
 * getchchk set them.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ImageButton;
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
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsangstunew1 extends Activity {
	//SQLite
	SQLiteDatabase db;
	
	/**
	 * Display slots: maintext1 gets today's date, maintext2 the running status message, maintext3
	 * the class name and maintext4 the class time.
	 */
	TextView maintext1;
	TextView maintext2;
	TextView maintext3;
	TextView maintext4;
	
	/**
	 * Request JSON is passed through shinc.sencrypt before posting, and response bodies through
	 * shinc.sdecrypt before parsing, in both getchchk and sendchk.
	 */
	kisa shinc;
		
	Button pbutton;

	//Toast
	static Toast toast=null;
	/**
	 * Reuses one static Toast, so a new message replaces the text on screen instead of queuing
	 * behind the previous toast.
	 */
	public void toastshow(String msg){
		if(toast==null){
			toast=Toast.makeText(this,msg, Toast.LENGTH_SHORT);
		}else{ 
			toast.setText(msg);
		}
		toast.show();
	}

	//hex 변환용
	static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Decoded once in onCreate and reused for the idle, success and error states of aniimage.
	 */
	Bitmap check_round_no=null;
	Bitmap check_round_suc=null;
	Bitmap check_round_error=null;
	
	ImageView aniimage;
	/**
	 * Index of the next animation frame, from 0 to 23. It is static, so a new instance continues
	 * from where the last one stopped.
	 */
	static int anicount = 0;
	
    Handler handler;
    Handler handler3;
    
    //Action Handler
    Handler anihandler;
    
    // 0 = 비콘 미인식, 1 = 비콘 인식됨
	static int chkchul = 0;
    //블루투스 타임아웃 설정 
    Handler bthandler;
    
    // bluetooth start
  	private BluetoothAdapter mBtAdapter;
  	/**
  	 * Milliseconds used twice: as the delay of bthandler's timeout and as the auto-stop delay
  	 * posted inside scanLeDevice(true).
  	 */
  	private static final long SCAN_PERIOD = 10000;
  	/**
  	 * Created in onCreate on the main thread, so the auto-stop Runnable from scanLeDevice runs on
  	 * the UI thread.
  	 */
  	private Handler mHandler;
  	private boolean mScanning;
  	/**
  	 * Obtained from BluetoothManager and used only to start and stop LE scans; mBtAdapter, from
  	 * getDefaultAdapter, is used for the isEnabled and enable calls.
  	 */
  	private BluetoothAdapter mBluetoothAdapter;

    Button backbutton;
    Button homebutton;

    int val = 0;
	
  	/**
  	 * Numbers taken from the "rnolist" extra. Under policy "12" they are matched against
  	 * major*10000+minor, sendchk posts one result per entry, and the home button passes the list
  	 * on to Meeting.
  	 */
  	static ArrayList<String> grnoList = new ArrayList<String>(); 
  	
  	//과목 리스트 정보
  	static String classid, classname, timet, detail, policy;
  	/**
  	 * Each sclasslist entry is hyphen-separated. The part before the last hyphen is the subject
  	 * code looked up in SQLite, and the last part is a number matched against the beacon.
  	 */
  	static String[] sclasslist = null, stimelist = null;
  	/**
  	 * Last hyphen segment of sclasslist[0], set in onCreate and sent as drno by getchchk.
  	 */
  	static String chkswin = "";
  	
  	static String dgubun = "";
	static int bcnt = 0;
  	
  	/**
  	 * Receives every LE advertisement while a scan is running and decides whether it matches the
  	 * current class.
  	 */
  	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// The platform may deliver scan results off the main thread, so all parsing and UI
			// work is moved onto the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					boolean devicesFound = false;
					// Searches offsets 2 to 5 for the two type bytes 0x02 0x15. The position found
					// anchors every later offset.
					int startByte = 2;
					while (scanRecord != null && startByte <= 5
							&& startByte + 3 < scanRecord.length) {
						if ( ((int) scanRecord[startByte + 2] & 0xff) == 0x02
								&& ((int) scanRecord[startByte + 3] & 0xff) == 0x15) {
							devicesFound = true;
							break;
						}
						startByte++;
					}

					// Needs 24 bytes from startByte: 4 header bytes, a 16-byte UUID, 2 major bytes
					// and 2 minor bytes. With startByte 5 the record must be at least 29 bytes
					// long.
					if (devicesFound && scanRecord.length >= startByte + 24) {
						byte[] uuidBytes = new byte[16];
						System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
						String hexString = bytesToHex(uuidBytes);
						// Formats the 32 hex digits as 8-4-4-4-12 groups for the log string only;
						// matching uses major and minor.
						String uuid = hexString.substring(0, 8) + "-"
								+ hexString.substring(8, 12) + "-"
								+ hexString.substring(12, 16) + "-"
								+ hexString.substring(16, 20) + "-"
								+ hexString.substring(20, 32);

						// major
						final int major = (scanRecord[startByte + 20] & 0xff) * 0x100
								+ (scanRecord[startByte + 21] & 0xff);

						// minor
						final int minor = (scanRecord[startByte + 22] & 0xff) * 0x100
								+ (scanRecord[startByte + 23] & 0xff);
						
						// detail is a comma list. Fields 3 and 4 hold the expected major and
						// minor, field 8 is the start timestamp (d10), field 9 the window spec
						// (d11), and field 10 the double-check flag read in onCreate.
						String[] ds0 = detail.split(",");
						// Appends uuid:major:minor followed by the expected major:minor for each
						// advertisement seen, after the header written by the button click.
						logstr += uuid+":"+Integer.toString(major)+":"+Integer.toString(minor) + "-" + ds0[3] + ":" + ds0[4] + ",";

						// Policy "11" matches the combined beacon number against the last segment
						// of every sclasslist entry. For example major 12 and minor 345 give
						// 120345, which matches an entry ending in "-120345".
						if(policy.equals("11")) {
							int chk = 0;
							for(int i=0;i<sclasslist.length;i++) {
								String[] cal = sclasslist[i].split("-"); 
								if((major * 10000) + minor == Integer.parseInt(cal[cal.length-1])) {
									chk = 1;
								}
							}
							if(chk == 1){
								// Stops scanning as soon as a match is found, before reporting
								// attendance.
								scanLeDevice(false);
								
								String d10 = "";
								// d10 defaults to empty and d11 to "0". Field 9 being empty makes
								// chulfnc take its no-window branch.
								if(ds0.length>=6) d10 = ds0[8];
								String d11 = "0";
								if(!ds0[9].equals("")) d11 = ds0[9];
								chulfnc(d11,d10);
							}
						}else if(policy.equals("12")) {
							int chk = 0;
							if(Integer.toString(major).equals(ds0[3]) && Integer.toString(minor).equals(ds0[4])) {
								chk = 1;
							}
							// major/minor가 0이면 수강 번호 목록과 비교
							if(ds0[3].equals("0") || ds0[4].equals("0")) {
								for(int i=0;i<grnoList.size();i++) {
									if((major * 10000) + minor == Integer.parseInt(grnoList.get(i))) {
										chk = 1;
									}
								}
							}
						    if(chk == 1) {
								
								// Marks the beacon as found so the bthandler timeout does not show
								// the failure message when it fires.
								chkchul = 1;

						    	scanLeDevice(false);
						    	
						    	String d10 = "";
								if(ds0.length>=6) d10 = ds0[8];
								
								// The time code from Sugang_Time_Chk, based on the start
								// timestamp, the start and end times and detail, decides which
								// attendance kind chulfnc2 sends.
								int chkstime = Xidstory_main.Sugang_Time_Chk(d10,starttime,endtime,detail);
								chulfnc2(chkstime);
						    }
						}
					}
				}
			});
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chsang_student_beacon);
		
		check_round_no=BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
		check_round_suc=BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
		check_round_error=BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);
		//SetManager
		backbutton=(Button)this.findViewById(R.id.backbutton);
	    
	    homebutton=(Button)this.findViewById(R.id.homebutton);
	    
		maintext1=(TextView)this.findViewById(R.id.memtexta1);
		maintext2=(TextView)this.findViewById(R.id.memtexta2);
		maintext3=(TextView)this.findViewById(R.id.memtexta3);
		maintext4=(TextView)this.findViewById(R.id.memtexta4);

		aniimage = (ImageView) findViewById(R.id.aniimage);
	    
	    pbutton=(Button)this.findViewById(R.id.pbutton);
	    // Starts a manual check. The animation always starts, but a scan starts only under policy
	    // "12".
	    pbutton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				maintext2.setText("출석체크중입니다.");
				Long now = System.currentTimeMillis();
			    Date date = new Date(now);
			    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
			    SimpleDateFormat sdfNow3 = new SimpleDateFormat("", Locale.KOREA);
			    String time2 = sdfNow.format(date);
		    	
			    // Starts a fresh log line for this attempt. The callback appends one entry per
			    // advertisement.
			    logstr = "xid"+","+Xidstory_main.xidid+","+time2+",";
			    
				anihandler.sendEmptyMessageDelayed(0, 50);
				
				if(policy.equals("12")) {
					// The button stays disabled until bthandler re-enables it after a failed scan
					// or a result arrives. chkchul is reset so the timeout can report a miss.
					pbutton.setEnabled(false);
					chkchul = 0;
					if (Build.VERSION.SDK_INT >= 18) {
						if (!mBtAdapter.isEnabled()) {
					    	// On API 31 and above, enabling the adapter needs BLUETOOTH_CONNECT.
					    	// Without it the click ends here, before any scan starts.
					    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					                && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					            return;
					        }
					    	mBtAdapter.enable();
						}
					
						scanLeDevice(true);
						// Schedules the timeout that stops the scan and shows an error if no
						// beacon matched within SCAN_PERIOD.
						bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
						
					}else {
	    				// LE scanning needs API 18, so older devices get the error image and
	    				// message instead.
	    				anihandler.removeMessages(0);
	    				aniimage.setImageBitmap(check_round_error);
						maintext2.setText(getText(R.string.chmsg_str10).toString());
					}

				}
			}});
	    
	    shinc = new kisa();
	    
	    // Shows the next loading frame every 50 ms and re-posts itself, so the animation runs
	    // until some path calls removeMessages(0).
	    anihandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
            	Bitmap bit = null; 
            	switch(anicount){
                    case 0:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0000);
                    	break;
                    case 1:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0001);
                		break;
                    case 2:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0002);
                		break;
                    case 3:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0003);
                		break;
                    case 4:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0004);
                		break;
                    case 5:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0005);
                		break;
                    case 6:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0006);
                		break;
                    case 7:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0007);
                		break;
                    case 8:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0008);
                		break;
                    case 9:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0009);
                		break;
                    case 10:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0010);
                		break;
                    case 11:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0011);
                		break;
                    case 12:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0012);
                		break;
                    case 13:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0013);
                		break;
                    case 14:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0014);
                		break;
                    case 15:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0015);
                		break;
                    case 16:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0016);
                		break;
                    case 17:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0017);
                		break;
                    case 18:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0018);
                		break;
                    case 19:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0019);
                		break;
                    case 20:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0020);
                		break;
                    case 21:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0021);
                		break;
                    case 22:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0022);
                		break;
                    case 23:
                    	bit = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0023);
                		break;
            	}
            	anicount++;
            	// Wraps after frame 23, so the 24 frames loop continuously.
            	if(anicount > 23) anicount = 0;
				aniimage.setImageBitmap(bit);
            	anihandler.sendEmptyMessageDelayed(0, 50);
            }
		};
	    
	  //블루투스 타임아웃 체크 핸들러
        bthandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg){
            	// Runs SCAN_PERIOD after a scan starts. It cancels any duplicate pending timeout,
            	// stops the scan and stops the animation whether or not a beacon was found.
            	bthandler.removeMessages(0);
            	scanLeDevice(false);
            	anihandler.removeMessages(0);
            	// The error and the re-enabled button appear only when no match set chkchul to 1
            	// during the scan.
            	if(chkchul == 0){
					pbutton.setEnabled(true);
	    			aniimage.setImageBitmap(check_round_error);
					maintext2.setText(getText(R.string.chmsg_str12).toString());
            	}
            }
		};
   	
		//find BLE
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = new Handler();
		if(Build.VERSION.SDK_INT >= 18){
			// Bluetooth LE scanning needs API 18, so older devices skip the adapter lookup and
			// leave mBluetoothAdapter null.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				return;
			}
		}
		
		backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish(); 
            }
        });
		
		homebutton.setVisibility(View.VISIBLE);
		// Opens Meeting with the same grnoList. Paths that finish or reject a check hide this
		// button.
		homebutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),Meeting.class);
					intent.putExtra("rnolist", grnoList);
					startActivity(intent);
				}
		});
		
	    // Shows the idle image until getchchk or a scan changes it.
	    aniimage.setImageBitmap(check_round_no);
		Bundle extras = this.getIntent().getExtras();
		if(extras!=null){
			// The button is disabled while the extras are read and the SQLite query runs, and is
			// enabled again at the end of this block.
			pbutton.setEnabled(false);
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			sclasslist = new String[1];
			stimelist = new String[1];
			sclasslist[0] = classid;
			// The array built just above is replaced by the "sclass" extra, so sclasslist holds
			// whatever the caller passed.
			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");
			policy = extras.getString("policy");
			detail = extras.getString("detail");
			grnoList = extras.getStringArrayList("rnolist");
					
			final Long now = System.currentTimeMillis();
			Date date = new Date(now);
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
			SimpleDateFormat sdfNow2 = new SimpleDateFormat("HHmm",Locale.KOREA);
			final String time1 = sdfNow.format(date);
			final String time2 = sdfNow2.format(date);
			//set format type & now time
			final Long nowp5 = System.currentTimeMillis()+300000;
			Date tdate = new Date(nowp5);
			final String time3 = sdfNow2.format(tdate);
			final Long nowm5 = System.currentTimeMillis()-300000;
			tdate = new Date(nowm5);
			final String time4 = sdfNow2.format(tdate);
			
			// Only the formatted date goes on screen.
			maintext1.setText(time1);
			maintext3.setText(classname);
			maintext4.setText(timet);
			
			// Splits sclasslist[0] on hyphens and keeps the last segment: "AB-01-1234" gives
			// chkswin "1234".
			String chkrno1[] = sclasslist[0].split("-");
			String chkrno2 = chkrno1[0];
			String chkrno3 = chkrno1[chkrno1.length - 1];
			for(int i=1;i<chkrno1.length - 1;i++) {
				chkrno2 = chkrno2 + "-" + chkrno1[i];
			}
			chkswin = chkrno3;
			
			// detail field 10 equal to "1" turns on the two-step check (twochk = 1), which makes
			// chulfnc and chulfnc2 send first-check codes.
			String ds[] = detail.split(",");
			
			if(ds[10].equals("1")) {
				twochk = 1;
			}else {
				twochk = 0;
			}

			//select
			db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			// Creates the local subject table if this is the first run, so the query below finds
			// an empty table instead of failing.
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,"
					+"sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,"
					+"sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,"
					+"pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			
			// 전체 과목 중 가장 이른 시작시간과 가장 늦은 종료시간을 구함
			starttime = "10000";
			// Sentinels: starttime "10000" is larger than any HHmm value and endtime "0" smaller,
			// so the first row found replaces both.
			endtime = "0";
			
			// For each class, looks up the subject code (everything before the last hyphen) and
			// widens the window. Rows 0900-1000 and 1030-1130 give starttime "0900" and endtime
			// "1130".
			for(int i=0;i<sclasslist.length;i++) {
				String ds1[] = sclasslist[i].split("-");
				String tds1 = ds1[0];
				for(int j=1;j<ds1.length - 1;j++) {
					tds1 = tds1 + "-" + ds1[j];
				}
				
				Cursor chkc = db.rawQuery("select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?", new String[]{tds1});
				chkc.moveToFirst();
				// Classes with no row in the table leave the window unchanged. If none match,
				// starttime stays "10000".
				if(chkc.getCount()!=0) {
					if(Integer.parseInt(starttime) > Integer.parseInt(chkc.getString(0)))
						starttime = chkc.getString(0);
					if(Integer.parseInt(endtime) < Integer.parseInt(chkc.getString(1)))
						endtime = chkc.getString(1);
				}
				chkc.close();	
				
			}
			db.close();
			timechk = 1;
			chsangstunew1.this.pbutton.setEnabled(true);
		}
		// Always asks the server for the existing record, even without extras. Its response
		// decides whether scanning starts by itself.
		getchchk();
	}
	
	/**
	 * Earliest start and latest end across the classes as HHmm strings, filled in by onCreate.
	 * chulfnc uses starttime as the default reference time.
	 */
	static String starttime = "0000";
	static String endtime = "0000";
	
	static int timechk = 0;
    /**
     * Attempt log built by the button click and the scan callback.
     */
    static String logstr = "";
    // 중복체크
    static int twochk = 0;
    /**
     * Progress of the two-step check, set from the server's kind in getchchk: 0 means nothing
     * recorded, 1 means a first check (kind "5" or "35") exists, and 2 means a final result
     * exists.
     */
    static int twocnt = 0;
	/**
	 * Starts or stops the LE scan with mLeScanCallback. On API 31 and above, nothing happens
	 * without BLUETOOTH_CONNECT.
	 */
	@SuppressLint("NewApi") private void scanLeDevice(final boolean enable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
		
		// A start also posts its own stop after SCAN_PERIOD, separate from bthandler. Each start
		// adds another such Runnable.
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
		                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
		            return;
		        }
					
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
	            return;
	        }
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}			
	}
	
	/**
	 * Turns the time code from Sugang_Time_Chk into an attendance kind, posts it with sendchk,
	 * then maps chkstime to a display state (1 absent, 2 present, 3 late). Any other final value
	 * leaves the screen unchanged.
	 */
	public void chulfnc2(int chkstime) {
		// Code 0 means outside the check time: nothing is sent and the error state is shown.
		if(chkstime == 0){
			homebutton.setVisibility(View.GONE);
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_error);
			maintext2.setText("출석체크 시간이 지났습니다.");
			pbutton.setBackgroundResource(R.drawable.xstubtn3);
			return;
		}
		// 전송 후 chkstime은 화면 표시 상태(1 = 결석, 2 = 출석, 3 = 지각)가 됨
		if(chkstime == 10) {
			// Code 10 is acted on only after a first check (twocnt 1). It re-sends the final kind:
			// "2" if the first check was "5", "3" if it was "35".
			if(twocnt == 1) {
				if(kind.equals("5")) {
					sendchk(chkswin,"2");
					chkstime = 2;
				}else if(kind.equals("35")) {
					sendchk(chkswin,"3");
					chkstime = 3;
				}else {
					chkstime = 0;
				}
			}else {
				chkstime = 0;
			}
		}else if(chkstime == 1 || chkstime == 11) {
			// Codes 1 and 11 are the present window. A single check sends "2". A first check of a
			// two-step check sends "5". Only code 11 confirms an existing first check.
			if(twochk == 0) {
				sendchk(chkswin,"2");
				chkstime = 2;
			}
			else {
				if(twocnt == 0) {
					sendchk(chkswin,"5");
					chkstime = 2;
				}else if(twocnt == 1 && chkstime == 11) {
					if(kind.equals("5")) {
						sendchk(chkswin,"2");
						chkstime = 2;
					}else if(kind.equals("35")) {
						sendchk(chkswin,"3");
						chkstime = 3;
					}else {
						chkstime = 0;
					}
				}else {
					chkstime = 0;
				}
			}
		}else if(chkstime == 2 || chkstime == 12) {
			// Codes 2 and 12 are the late window: "3" for a single check and "35" for a first
			// check. Code 12 confirms an earlier first check.
			if(twochk == 0) {
				sendchk(chkswin,"3");
				chkstime = 3;
			}
			else {
				if(twocnt == 0) {
					sendchk(chkswin,"35");
					chkstime = 3;
				}else if(twocnt == 1 && chkstime == 12) {
					if(kind.equals("5")) {
						sendchk(chkswin,"2");
						chkstime = 2;
					}else if(kind.equals("35")) {
						sendchk(chkswin,"3");
						chkstime = 3;
					}else {
						chkstime = 0;
					}
				}else {
					chkstime = 0;
				}
			}
			
		}else if(chkstime == 3 || chkstime == 13) {
			// Codes 3 and 13 send absent ("1") for both single and first checks. Only code 13 can
			// confirm an earlier first check.
			if(twochk == 0) {
				sendchk(chkswin,"1");
				chkstime = 1;
			}
			else {
				if(twocnt == 0) {
					sendchk(chkswin,"1");
					chkstime = 1;
				}else if(twocnt == 1 && chkstime == 13) {
					if(kind.equals("5")) {
						sendchk(chkswin,"2");
						chkstime = 2;
					}else if(kind.equals("35")) {
						sendchk(chkswin,"3");
						chkstime = 3;
					}else {
						chkstime = 0;
					}
				}else {
					chkstime = 0;
				}
			}
		}else if(chkstime == 4 || chkstime == 14) {
			// Codes 4 and 14 send "2" for a single check but "1" for a first check. Code 14
			// confirms an earlier first check.
			if(twochk == 0) {
				sendchk(chkswin,"2");
				chkstime = 2;
			}
			else {
				if(twocnt == 0) {
					sendchk(chkswin,"1");
					chkstime = 1;
				}else if(twocnt == 1 && chkstime == 14) {
					if(kind.equals("5")) {
						sendchk(chkswin,"2");
						chkstime = 2;
					}else if(kind.equals("35")) {
						sendchk(chkswin,"3");
						chkstime = 3;
					}else {
						chkstime = 0;
					}
				}else {
					chkstime = 0;
				}
			}
		}else {
			// Any code not handled above sends nothing and leaves the screen as it is.
			chkstime = 0;
		}
		// The absent state also hides the home button. The present and late states keep it and
		// only change the image and text.
		if(chkstime == 1) {
			homebutton.setVisibility(View.GONE);
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_error);
			maintext2.setText("출석체크 시간이 지났습니다.\n결석 처리 되었습니다.");


			pbutton.setBackgroundResource(R.drawable.xstubtn3);
		}else if(chkstime == 2) {
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_suc);
			maintext2.setText(getText(R.string.chmsg_str15).toString());


			pbutton.setBackgroundResource(R.drawable.xstubtn3);
		}else if(chkstime == 3) {
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_suc);
			maintext2.setText(getText(R.string.chmsg_str16).toString());


			pbutton.setBackgroundResource(R.drawable.xstubtn3);
		}
	}
	
	/**
	 * Handles a policy "11" match. d11 is a dot-separated window spec measured in minutes from a
	 * reference start time, and d10 is an optional yyyyMMddHHmmss start.
	 */
	public void chulfnc(String d11, String d10) {
		// A spec of "0" means there is no time window, so the else branch records presence right
		// away.
		if(!d11.equals("0")) {
			
			try{
				chkchul = 1;
		        //시간 fnc
				long uNow=System.currentTimeMillis();
				Date date = new Date(uNow);
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
				
				String chenow = sdfNow.format(date);
				// Default reference is today at starttime, for example "0900" gives today
				// 09:00:00. It is used when d10 has fewer than 14 characters.
				String defstart = chenow+" "+starttime.substring(0,2)+":"+starttime.substring(2,4)+":00";
				SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        //정상적인 시간설정 check
		        java.util.Date nnstart = null;
		        if(!d10.equals("") && d10.length() >= 14)
		        	nnstart = sdfNow2.parse(d10.substring(0,4)+"-"+d10.substring(4,6)+"-"+d10.substring(6,8)+" "+d10.substring(8,10)+":"+d10.substring(10,12)+":"+d10.substring(12,14));
		        else 
		        	nnstart = sdfNow2.parse(defstart);

		        Date cdate = new Date(System.currentTimeMillis());
				// 기준 시간부터 지난 분
				long difT = cdate.getTime() - nnstart.getTime();
				// Whole minutes since the reference, truncated toward zero: 15 min 40 s gives 15.
				// Before the start the value is negative.
				long Mi = difT / 60 / 1000;
				int chstmin = (int) Mi;
				
				String[] cd1 = d11.split("\\.");
				int cd_sh_min = 0;
				int cd_eh_min = 0;
				int cd_su_min = 0;
				int cd_eu_min = 0;
				int cd_sht_min = 0;
				int cd_eht_min = 0;
				// Specs with fewer than six numbers leave all bounds at 0. Then only chstmin 0
				// counts as present; otherwise the "time passed" branch runs without sending.
				if(cd1.length>=6){
					cd_sh_min = Integer.parseInt(cd1[0]);
					cd_eh_min = Integer.parseInt(cd1[1]);
					cd_su_min = Integer.parseInt(cd1[2]);
					cd_eu_min = Integer.parseInt(cd1[3]);
					cd_sht_min = Integer.parseInt(cd1[4]);
					cd_eht_min = Integer.parseInt(cd1[5]);
				}
				// An upper bound of 60 for the last pair is widened to 10000. Only whether both
				// values of that pair are zero is checked below.
				if(cd_eht_min == 60) cd_eht_min = 10000;
				// Worked case with d11 "0.10.11.20.0.60": 5 minutes in gives present ("2" or "5"),
				// 15 minutes gives late ("3" or "35"), and 25 minutes sends absent ("1") because
				// the last pair is not 0,0.
				if(chstmin >= cd_sh_min && chstmin <= cd_eh_min){
					// 중복체크인 경우(twochk = 1, twocnt = 0) 1차 체크로 전송
					if(twochk == 1 && twocnt == 0) {
						// During a two-step check with no earlier check, sends the first-check
						// code instead of the final one.
						sendchk(chkswin,"5");
					}else {
						sendchk(chkswin,"2");
					}
					anihandler.removeMessages(0);
					aniimage.setImageBitmap(check_round_suc);
					maintext2.setText(getText(R.string.chmsg_str15).toString());


					if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
			    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				}else if(cd_sh_min == 0 && cd_eh_min == 0){
					// When the last pair is 0,0, an out-of-window scan only shows "time passed"
					// and records nothing.
					if(cd_sht_min == 0 && cd_eht_min == 0){
						homebutton.setVisibility(View.GONE);
						anihandler.removeMessages(0);
		    			aniimage.setImageBitmap(check_round_error);
						maintext2.setText("출석체크 시간이 지났습니다.");


		    			if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
				    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				    	return;
					}
					// Otherwise, a miss outside both windows records absent ("1").
					homebutton.setVisibility(View.GONE);
					sendchk(chkswin,"1");
					anihandler.removeMessages(0);
	    			aniimage.setImageBitmap(check_round_error);
					maintext2.setText("출석체크 시간이 지났습니다.\n결석 처리 되었습니다.");


	    			if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
			    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				}else if(chstmin >= cd_su_min && chstmin <= cd_eu_min){
					// 중복체크인 경우
					if(twochk == 1 && twocnt == 0) {
						// Late window: first-check code "35" during an unfinished two-step check,
						// else "3".
						sendchk(chkswin,"35");
					}else {
						sendchk(chkswin,"3");
					}
					anihandler.removeMessages(0);
					aniimage.setImageBitmap(check_round_suc);
					maintext2.setText(getText(R.string.chmsg_str16).toString());


					if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
			    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				}else{
					// Same rule as the branch above: a last pair of 0,0 means show the message
					// without sending.
					if(cd_sht_min == 0 && cd_eht_min == 0){
						homebutton.setVisibility(View.GONE);
						anihandler.removeMessages(0);
		    			aniimage.setImageBitmap(check_round_error);
						maintext2.setText("출석체크 시간이 지났습니다.");


		    			if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
				    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				    	return;
					}
					homebutton.setVisibility(View.GONE);
					sendchk(chkswin,"1");
					anihandler.removeMessages(0);
	    			aniimage.setImageBitmap(check_round_error);
					maintext2.setText("출석체크 시간이 지났습니다.\n결석 처리 되었습니다.");


	    			if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
			    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
				}
			}catch(ParseException pe){
				pe.printStackTrace();
			}
	        
		}else {
			// No window to check, so the match counts as on time right away.
			chkchul = 1;
			// 중복체크인 경우(twochk = 1, twocnt = 0) 1차 체크로 전송
			if(twochk == 1 && twocnt == 0) {
				sendchk(chkswin,"5");
			}else {
				sendchk(chkswin,"2");
			}
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_suc);
			maintext2.setText(getText(R.string.chmsg_str15).toString());


			if(Build.VERSION.SDK_INT >= 16)pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
	    	else pbutton.setBackgroundResource(R.drawable.xstubtn3);
		}
	}
	
	/**
	 * Writes each byte as two uppercase hex digits, high nibble first: 0x1F becomes "1F" and 0xA0
	 * becomes "A0".
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Stops the self-reposting animation loop so it does not keep running after the activity
	    // is gone.
	    anihandler.removeMessages(0);
	}
	
	static String rno;
	
	/**
	 * Asks the server for the student's recorded attendance kind for chkswin. From that kind it
	 * sets twocnt and kind, then either shows the final state or starts a scan.
	 */
	public void getchchk() {
		final Context context = getApplicationContext();
		String url=Xidstory_main.MainURL(context,"");
	    url += "nos/absentstudentcheck";
	    
	    RequestParams params = new RequestParams();
        JSONObject jsonParams = new JSONObject();
        try {
        	// duser_id and drno are placed in a JSON object; its transformed text is posted as the
        	// single form field "key".
        	jsonParams.put("duser_id", Xidstory_main.xidid);
        	jsonParams.put("drno",chkswin);
            
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        String k="";
        try {
			k=shinc.sencrypt(jsonParams.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        params.put("key", k);
	    AsyncHttpClient client = new AsyncHttpClient();
        //Set Cookies
      	client.setCookieStore(Xidstory_main.myCookieStoremain);
        // 25-second timeout. A failure shows a toast and closes the screen.
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
      	client.post(url, params, new AsyncHttpResponseHandler() {
          //응답 성공
          public void onSuccess(int state, Header[] headers, byte[] responseBody) {
              String jsonString = "";
              // A null or failed body leaves jsonString empty. The toast is shown, then new
              // JSONObject("") throws and is logged.
              if(responseBody!=null){
              	try {
							jsonString=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
              }
              if(jsonString.equals("")){
              	toastshow(getText(R.string.all_message1).toString());
              }
              try {
                  JSONObject json = new JSONObject(jsonString);
                  JSONObject loginO=json.getJSONObject("xidedu");
                  String check=loginO.getString("xmsg");
                  // "NoLogin" opens the login screen at most once per 10 seconds, using logouttime
                  // shared through Xidstory_main.
                  if(check.toString().equals("NoLogin")){
                	  if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                		  Xidstory_main.logouttime=System.currentTimeMillis();
                		  Intent intent = new Intent(getApplicationContext(),loginActivity.class);
                    	  intent.putExtra("mode", "prelogin");
                    	  startActivity(intent);
                	  }
                  }
                  if(check.toString().equals("Ok")){
            		  JSONObject rollbooksang = json.getJSONObject("rollbooksang");

                      kind = rollbooksang.getString("sugang_attend_kind");

                      // An empty start timestamp is passed, so the time code comes only from
                      // starttime, endtime and detail. Codes of 10 and above mark the second-check
                      // phase used below.
                      int chkstime = Xidstory_main.Sugang_Time_Chk("",starttime,endtime,detail);
                      
                      // 기존 출석 기록(kind)에 따른 처리 상태
                      int kindstate = 0;
                      // Kinds "NONE", "0", "1", "11" and "21" mean not checked yet. The 2x, 3x and
                      // 4x groups are final present, late and leave-early results. "5" and "35"
                      // are first checks. Any other kind keeps kindstate 0 and shows the success
                      // image with no message.
                      if( kind.equals("NONE") || kind.equals("0") ||
                   		  kind.equals("1") || kind.equals("11") || kind.equals("21") ) {
                    	  twocnt = 0;
                    	  kindstate = 1;
                      }else if( kind.equals("2") || kind.equals("12") ||
                    		    kind.equals("22") || kind.equals("92") ) {
                    	  twocnt = 2;
                    	  kindstate = 2;
                      }else if( kind.equals("3") || kind.equals("13") ||
	                    		kind.equals("23") ) {
	                	  twocnt = 2;
	                	  kindstate = 3;
                      }else if( kind.equals("4") || kind.equals("14") ||
 	                    		kind.equals("24") ) {
 	                	  twocnt = 2;
 	                	  kindstate = 4;
                      }else if( kind.equals("5") || kind.equals("35") ) {
                    	  twocnt = 1;
                    	  kindstate = 5;
                      }
                      
                      // Not checked yet: under policy "12" the scan starts automatically, with the
                      // same adapter and permission steps as the button click.
                      if(kindstate == 1){
           				  aniimage.setImageBitmap(check_round_no);
        				  anihandler.sendEmptyMessageDelayed(0, 50);
	      				  if(policy.equals("12")) {
		    				  homebutton.setVisibility(View.VISIBLE);
		        			  pbutton.setEnabled(false);
		        			  chkchul = 0;
		        			  if (Build.VERSION.SDK_INT >= 18) {
		        			      pbutton.setEnabled(false);
		  					      maintext2.setText(getText(R.string.all_message31).toString());
		        				  if (!mBtAdapter.isEnabled()) {
		                			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
		                	                  && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
		                	              // This return leaves onSuccess. The animation started
		                	              // above keeps running without a scan.
		                	              return;
		                	          }
		                    		  mBtAdapter.enable();
		          				  }
		        				  scanLeDevice(true);
		        				  bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
		        			  }else {
		                		  anihandler.removeMessages(0);
		                		  aniimage.setImageBitmap(check_round_error);
		        				  maintext2.setText(getText(R.string.chmsg_str10).toString());
		        			  }
	    				  }
                      }else{
                    	  // Any recorded result hides the home button and disables the button so
                    	  // no second report is made.
                    	  homebutton.setVisibility(View.GONE);
            			  aniimage.setImageBitmap(check_round_suc);
            			  
            			  if(kindstate == 2){
            				  twocnt = 2;
            				  maintext2.setText(getText(R.string.chmsg_str15).toString());
                    		  pbutton.setEnabled(false);
            			  }else if(kindstate == 3) {
                			  twocnt = 2;
            				  maintext2.setText(getText(R.string.chmsg_str16).toString());
                    		  pbutton.setEnabled(false);
            			  }else if(kindstate == 4){
            				  twocnt = 2;
                			  maintext2.setText("\"조퇴\" 처리 되었습니다.");
                    		  pbutton.setEnabled(false);
            			  }else if(kindstate == 5){ // 1차 체크된 경우, kind = 5 or 35
            				  try {
            					   // After a first check, the button is relabeled for the checkout
            					   // scan, which starts only in the second-check phase. Otherwise
            					   // a waiting message is shown.
            					   if(chkstime >= 10) {
		                    		   pbutton.setEnabled(false);
		                    		   maintext2.setText(getText(R.string.chmsg_str18).toString());
									   pbutton.setText("퇴실체크");
		                   			   aniimage.setImageBitmap(check_round_no);
		                   			   anihandler.sendEmptyMessageDelayed(0, 50);
			   	                	   if(policy.equals("12")) {
			   	                           homebutton.setVisibility(View.VISIBLE);
			   	                		   pbutton.setEnabled(false);
			   	                		   chkchul = 0;
			   	                		   if (Build.VERSION.SDK_INT >= 18) {
			   	                			   pbutton.setEnabled(false);
			   	          					   maintext2.setText(getText(R.string.all_message31).toString());
			   	                			   if (!mBtAdapter.isEnabled()) {
			   	                        		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
			   	                        	               && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			   	                        	           return;
			   	                        	       }
			   	                            	   mBtAdapter.enable();
			   	                  			   }
			   	                			   scanLeDevice(true);
			   	                			   bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
			   	                		   }else {
			   	                        	   anihandler.removeMessages(0);
			   	                        	   aniimage.setImageBitmap(check_round_error);
			   	                			   maintext2.setText(getText(R.string.chmsg_str10).toString());
			   	                		   }
			   	                	   }
            					   }else {
            						   // Still before the second-check phase: the button stays
            						   // disabled until the screen is reopened.
            						   maintext2.setText(getText(R.string.chmsg_str19).toString());
                        			   pbutton.setEnabled(false);
            					   }
            				  }catch(Exception e) {
            				  
            				  }
            			  }
                	  }
                  }
              } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
              }
          }
          //Failed
          public void onFailure(int state, Header[] headers, byte[] responseBody,
              Throwable error) {
        	// Unlike sendchk, a failed status request closes the activity.
        	toastshow(getText(R.string.all_message1).toString());
        	finish();
          }
      }); 
	}
	
	/**
	 * Posts the attendance kind for every grnoList entry in one request under the form field
	 * "stuchk". On "Ok" it locks the screen.
	 */
	public void sendchk(String rno, final String kind) {
		final Context context = getApplicationContext();
		String url = Xidstory_main.MainURL(context,"");
	    url += "stuchk";
	    
	    RequestParams params = new RequestParams();
        
        JSONObject jsonParams2 = new JSONObject();
        try {
        	JSONArray sgl = new JSONArray();
        	// One attendResultList entry per grnoList number, all with the same kind. An empty
        	// list sends an empty array.
        	for(int i=0;i<grnoList.size();i++) {
	        	String weekno = grnoList.get(i);
	        	JSONObject
	            jsonParams3 = new JSONObject();
	            jsonParams3.put("sugang_week_info_num", weekno);
	            jsonParams3.put("sugang_attend_kind", kind);
	            sgl.put(jsonParams3);
        	}
        	Long now = System.currentTimeMillis();
		    Date date = new Date(now);
		    // Timestamp of the phone's clock at send time, in yyyyMMddHHmmss form.
		    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		    String time = sdfNow.format(date);
	        JSONObject
            jsonParams4 = new JSONObject();
	        jsonParams4.put("at_si", "XID");
	        jsonParams4.put("at_wh", "0,0");
	        jsonParams4.put("ph_time", time);
	        jsonParams4.put("method", "PBLE");
        	jsonParams2.put("sugang_student_id", Xidstory_main.xidid);
        	jsonParams2.put("device_id", Xidstory_main.did);
	        jsonParams2.put("attendResultList", sgl);
	        jsonParams2.put("attendMethod", jsonParams4);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        String k="";
        try {
			k=shinc.sencrypt(jsonParams2.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
        // Receives the transformed JSON text, the same way getchchk uses "key".
        params.put("stuchk", k);
	    AsyncHttpClient client = new AsyncHttpClient();
        //Set Cookies
      	client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
      	client.post(url, params, new AsyncHttpResponseHandler() {
          //응답 성공
          public void onSuccess(int state, Header[] headers, byte[] responseBody) {
              String jsonString = "";
              if(responseBody!=null){
              	try {
							jsonString=shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
              }
              if(jsonString.equals("")){
              	toastshow(getText(R.string.all_message1).toString());
              }
              try {
                  JSONObject json = new JSONObject(jsonString);
                  JSONObject loginO=json.getJSONObject("xidedu");
                  String check=loginO.getString("xmsg");
                  if(check.toString().equals("NoLogin")){
                	  if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
                		  Xidstory_main.logouttime=System.currentTimeMillis();
                		  Intent intent = new Intent(getApplicationContext(),loginActivity.class);
                    	  intent.putExtra("mode", "prelogin");
                    	  startActivity(intent);
                	  }
                  }
                  // The screen text was already set by the caller. Success only disables the
                  // button, hides the home button and shows a toast.
                  if(check.toString().equals("Ok")){
                	  pbutton.setEnabled(false);
                	  homebutton.setVisibility(View.GONE);
                	  toastshow(getText(R.string.chmsg_str20).toString());
                  }else{
                	  // Any other xmsg, including "NoLogin", switches to the error image and
                	  // message.
                	  aniimage.setImageBitmap(check_round_error);
                	  maintext2.setText(getText(R.string.chmsg_str12).toString());
                  }
              } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
              }
          }
          //Failed
          public void onFailure(int state, Header[] headers, byte[] responseBody,
              Throwable error) {
        	// A network failure shows a toast and leaves the screen open.
        	toastshow(getText(R.string.all_message1).toString());
          }
      }); 
	}
	
	/**
	 * Last attendance kind from getchchk. chulfnc2 reads it to choose the final code during the
	 * second check.
	 */
	static String kind="0";
	
	@Override
	public void onResume(){
		super.onResume();
		// Restores the cookie store through XidPreference when it is null, before any request uses
		// it.
		if(Xidstory_main.myCookieStoremain == null){
			XidPreference xp=new XidPreference(getApplicationContext());
			xp.get_cookie();
		}
		// Resets the label on each resume. The checkout label is set again only when a getchchk
		// response arrives afterwards.
		pbutton.setText("비콘출석체크");
		
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// If GPS is off, a dialog says location must be on for the check and opens the location
		// settings when confirmed.
		if( !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
		    .setTitle("위치")
		    .setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)")
		    .setIcon(R.drawable.icon)
		    .setPositiveButton("확 인", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		        	intent.addCategory(Intent.CATEGORY_DEFAULT);
		        	startActivity(intent);
		        }
		    }).show(); 
		}
	}
}
