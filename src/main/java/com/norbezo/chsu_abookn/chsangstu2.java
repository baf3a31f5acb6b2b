/*
 * Runs one student attendance check screen. onCreate reads the class list, policy and detail
 * string from the intent extras, compares the current HHmm with start and end times stored in a
 * local SQLite table, and asks the server for the student's current record through getchchk.
 * Pressing pbutton runs the check the policy selects: a BLE beacon scan, a typed number, a GPS
 * distance test, or number plus distance. A passing check reaches chulfnc, which picks a result
 * code from elapsed minutes and the twochk/twocnt state and posts it with sendchk. The scan
 * timeout handler and chulfnc share the static chkchul flag.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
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

public class chsangstu2 extends Activity {
	/**
	 * One static Toast is reused, so a new message replaces the visible text instead of queueing
	 * another toast, and the toast outlives a single activity instance.
	 */
	static Toast t;
	/**
	 * The toast is created on first use with this activity as its context; later calls only swap
	 * the text and show it again.
	 */
	public void toastshow(String ttt){
		if(t==null){
			t=Toast.makeText(this, ttt, Toast.LENGTH_SHORT);
		}else{
			t.setText(ttt);
		}
		t.show();
	}
	
	kisa shinc;
	long fnow;
	SQLiteDatabase db;
	/**
	 * One BLE scan lasts this many milliseconds. Both the stop Runnable in scanLeDevice and the
	 * bthandler timeout posted by the button use it, so both fire about 10 s after the press.
	 */
	private static final long SCAN_PERIOD = 10000;
	
	static ImageView aniimage;
	static Button backbutton;
	static TextView maintext1,maintext2,maintext3,maintext4;
	static Button pbutton,pbutton2,statusbtn;

	static String classname;
	static String timet="";
	static String[] sclasslist;
	static String[] stimelist;
	static String policy;
	/**
	 * detail is a comma-separated string read by index. Fields 3 and 4 are compared with the
	 * beacon major and minor, 5 with the typed number, and 6 and 7 give the target latitude and
	 * longitude. Field 8 is a yyyyMMddHHmmss base time, field 9 a minute count, and field 10 sets
	 * twochk.
	 */
	static String detail;
	static String classid;
	
	Bitmap check_round_no=null;
	Bitmap check_round_suc=null;
	Bitmap check_round_error=null;
	/**
	 * Frame index of the loading animation, from 0 to 23, advanced by anihandler.
	 */
	static int anicount;
	static EditText messageedit,sayutext;
	static int chdocnt;
	static String serchmac="";
	static String serchmad="";
	static String pdid="";
	/**
	 * twochk is 1 only when detail field 10 is "1". twocnt is set from the server record in
	 * getchchk: 0 when nothing is recorded yet, 2 when finished, and 1 or 3 inside the exit
	 * window. chulfnc reads both to choose the code it sends.
	 */
	static int twochk;
	static int twocnt;
	static int popchk;
	static int backchk;
	/**
	 * chkchul is reset to 0 when a scan starts and set to 1 by chulfnc. bthandler shows the error
	 * image only while it is still 0.
	 */
	static int chkchul;
	static int cmacchk;
	/**
	 * timechk is 1 only when the current HHmm lies between starttime and endtime. getchchk's reply
	 * reads it to decide whether to enable the button.
	 */
	static int timechk;
	/**
	 * starttime and endtime are HHmm strings: the earliest start and latest end found locally for
	 * all entries of sclasslist. They hold "0000" until onCreate assigns them.
	 */
	static String starttime="0000";
	static String endtime="0000";
	static String dgubun="";
	static String chkswin="";
	
	static int dcnt;
	
	int val=0;
	public int blueclosechk=0;
	public int timegubun=30;
	public int bigroom=0;
	public int bchk=0;
	public short brssi=-100;
	
	static String cmacid="";
	
	static AlertDialog adlg;
	
	private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    public final int REQUEST_ENABLE_BT=0;
    
    
    Handler handler;
    Handler handler2;
    Handler handler3;
    Handler handler4;
    Handler bthandler;
    Handler anihandler;
    static int bcnt;
    

    private BluetoothAdapter mBtAdapter;
    
    
    static String rno;
    public static Context arg1;
    public static String adminaddress="C8:14:79:F3:D3:09";
    static String glnum="";
	static short chkfetch;
	
	GPSTracker gps;
	

	/**
	 * Lookup table for bytesToHex; index 0 to 15 gives the uppercase hex digit.
	 */
	final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chsang_stu2);
		
		// Three status images are decoded once and swapped into aniimage: idle, success and error.
		check_round_no=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_no);
		check_round_suc=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_suc);
		check_round_error=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_error);
		
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext1=(TextView)findViewById(R.id.memtexta1);
		maintext2=(TextView)findViewById(R.id.memtexta2);
		maintext3=(TextView)findViewById(R.id.memtexta3);
		maintext4=(TextView)findViewById(R.id.memtexta4);
		aniimage=(ImageView)findViewById(R.id.aniimage);
		messageedit=(EditText)findViewById(R.id.messageedit);
		
		pbutton=(Button)findViewById(R.id.pbutton);
		
		pbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The loading animation starts before any check. Each failure branch below stops
				// it with removeMessages(0), and a success stops it in chulfnc.
				anihandler.sendEmptyMessageDelayed(0, 50);
				
				// Policies "11" and "12" start the scan the same way; they differ only in how
				// onLeScan matches a beacon.
				if(policy.equals("11")){
				 // 구 스캔 수행
					
					//비콘방식
					chkchul=0;
					if(Build.VERSION.SDK_INT >= 18){
						// An adapter that is off is switched on first. On API 31 and above without
						// BLUETOOTH_CONNECT, the click returns here and the animation keeps
						// running.
						if (!mBtAdapter.isEnabled()) {
							if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
								mBtAdapter.enable();
							} else {
								return;
							}
						}
						
						scanLeDevice(true);
						// The timeout is queued alongside the scan. When it fires, bthandler stops
						// the scan and reports failure unless a match has already set chkchul.
						bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
					}
					else{
						// Below API 18 no LE scan exists, so the check fails at once with
						// chmsg_str10.
						anihandler.removeMessages(0);
						aniimage.setImageBitmap(check_round_error);
						maintext2.setText(getText(R.string.chmsg_str10).toString());	
					}
				}else if(policy.equals("12")){
					// 신 스캔 수행
					
					chkchul=0;
					if(Build.VERSION.SDK_INT >= 18){
						if (!mBtAdapter.isEnabled()) {
							if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
								mBtAdapter.enable();
							} else {
								return;
							}
						}
						
						scanLeDevice(true);
						bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
					}
					else{
						anihandler.removeMessages(0);
						aniimage.setImageBitmap(check_round_error);
						maintext2.setText(getText(R.string.chmsg_str10).toString());	
					}
			
				}else if(policy.equals("13")){
					// 번호입력
					String[] xlist=detail.split(",");
					Log.e("문자", xlist[5]+":"+messageedit.getText());
					// The typed text must equal detail field 5. A field value of "0" always fails
					// and shows chmsg_str11 rather than chmsg_str12.
					if(messageedit.getText().toString().equals(xlist[5])&&!xlist[5].equals("0")){
						String st1="";
						int st2=0;
						if(xlist.length>=6){
							// st1 is the base time string handed to chulfnc as op2.
							st1=xlist[8];
						}
						messageedit.setEnabled(false);
							
						if(!xlist[9].equals("")){
							// Field 9 is the minute threshold. An empty field leaves 0, which
							// makes chulfnc record without comparing times.
							st2=Integer.parseInt(xlist[9]);
						}
						
						// op3 "0" lets chulfnc choose the code from twochk and twocnt.
						chulfnc(st2, st1,"0");
					}else{
						anihandler.removeMessages(0);
						
						aniimage.setImageBitmap(check_round_error);
						if(xlist[5].equals("0")){
							maintext2.setText(getText(R.string.chmsg_str11).toString());
						}else{
							maintext2.setText(getText(R.string.chmsg_str12).toString());
						}
						
						if(Build.VERSION.SDK_INT>=16){
							pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));	
						}else{
							pbutton.setBackgroundResource(R.drawable.xstubtn2);	
						}
					}
				}else if(policy.equals("14")){
					// 장소반경
					 gps = new GPSTracker(chsangstu2.this);
					 // A new GPSTracker is built on each press. Location.distanceTo gives metres
					 // between the point in detail fields 6 and 7 and the device position.
					 if (gps.canGetLocation()) {
						 String[] xlist=detail.split(",");
						 double longitude = gps.getLatitude();
						 double latitude = gps.getLongitude();
						 String holatitude=Double.toString(longitude);
						 String holongitude=Double.toString(latitude);
						 
							Location locationA = new Location("point A");
						 	locationA.setLatitude(Double.parseDouble(xlist[6]));
						 	locationA.setLongitude(Double.parseDouble(xlist[7]));

					        Location locationB = new Location("point B");
				 	        locationB.setLatitude(longitude);
					        locationB.setLongitude(latitude);
					        
							double distance = locationA.distanceTo(locationB);
							Log.e("distance", Double.toString(distance));
				    
							// Anything under 30 metres passes. For example, 12.4 m calls chulfnc,
							// while 45 m shows chmsg_str12 with the failure background.
							if(distance<30){
								String st1="";
								int st2=0;
								if(xlist.length>=6){
									st1=xlist[8];
								}
								if(!xlist[9].equals("")){
									st2=Integer.parseInt(xlist[9]);
								}
								chulfnc(st2, st1,"0");
							}else{
								anihandler.removeMessages(0);
								aniimage.setImageBitmap(check_round_error);
								maintext2.setText(getText(R.string.chmsg_str12).toString());
								
								if(Build.VERSION.SDK_INT>=16){
									pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));	
								}else{
									pbutton.setBackgroundResource(R.drawable.xstubtn2);	
								}
							}
								
					 }else{
			                // can't get location
			                // GPS or Network is not enabled
			                // Ask user to enable GPS/network in settings
			                gps.showSettingsAlert();
			               
							// When no location is available, the animation stops and the button
							// returns to the xstubtn1 background, with no error image.
							anihandler.removeMessages(0);
							
							if(Build.VERSION.SDK_INT>=16){
								pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn1));	
							}else{
								pbutton.setBackgroundResource(R.drawable.xstubtn1);	
							}
			            }
						
				}else if(policy.equals("15")){
					//번호입력 + 장소반경
					String[] xlist=detail.split(",");
					Log.e("문자", xlist[5]+":"+messageedit.getText());
					// Policy "15" checks the number first. Location then only chooses op3: "0"
					// within 30 m, "6" otherwise. A correct number therefore always reaches
					// chulfnc, with the distance result carried in the code.
					if(messageedit.getText().toString().equals(xlist[5])&&!xlist[5].equals("0")){
						messageedit.setEnabled(false);
						
						gps = new GPSTracker(chsangstu2.this);
						 if (gps.canGetLocation()) {
							 double longitude = gps.getLatitude();
							 double latitude = gps.getLongitude();
							 String holatitude=Double.toString(longitude);
							 String holongitude=Double.toString(latitude);
							 
								Location locationA = new Location("point A");
							 	locationA.setLatitude(Double.parseDouble(xlist[6]));
							 	locationA.setLongitude(Double.parseDouble(xlist[7]));

						        Location locationB = new Location("point B");
					 	        locationB.setLatitude(longitude);
						        locationB.setLongitude(latitude);
						        
								double distance = locationA.distanceTo(locationB);
								Log.e("distance", Double.toString(distance));
					    
								if(distance<30){
									String st1="";
									int st2=0;
									if(xlist.length>=6){
										st1=xlist[8];
									}
									if(!xlist[9].equals("")){
										st2=Integer.parseInt(xlist[9]);
									}
									
									chulfnc(st2, st1,"0");
								}else{
									String st1="";
									int st2=0;
									if(xlist.length>=6){
										st1=xlist[8];
									}
									if(!xlist[9].equals("")){
										st2=Integer.parseInt(xlist[9]);
									}
									
									// op3 "6" makes chulfnc send "6", or "36" in its late branch.
									chulfnc(st2, st1,"6");
								}
									
						 }else{
				                // can't get location
				                // GPS or Network is not enabled
				                // Ask user to enable GPS/network in settings
				                gps.showSettingsAlert();
				               
								anihandler.removeMessages(0);
								
								if(Build.VERSION.SDK_INT>=16){
									pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn1));	
								}else{
									pbutton.setBackgroundResource(R.drawable.xstubtn1);	
								}
				            }
						
					}else{
						// A wrong or disabled number ends here, the same way as policy "13".
						anihandler.removeMessages(0);
						
						aniimage.setImageBitmap(check_round_error);
						if(xlist[5].equals("0")){
							maintext2.setText(getText(R.string.chmsg_str11).toString());
						}else{
							maintext2.setText(getText(R.string.chmsg_str12).toString());
						}
						
						if(Build.VERSION.SDK_INT>=16){
							pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));	
						}else{
							pbutton.setBackgroundResource(R.drawable.xstubtn2);	
						}
					}
					
				}
			}
		});

		
		// shinc is the helper whose sencrypt and sdecrypt wrap every request and reply body in
		// getchchk and sendchk.
		shinc=new kisa();

		
		// 애니메이션 핸들러
		anihandler=new Handler(){
			// Each message shows the frame for anicount and then reposts itself after 50 ms. The
			// animation therefore runs at about 20 frames a second until some path calls
			// removeMessages(0). Every tick decodes the frame from resources again.
			public void handleMessage(Message msg){
				Bitmap ttmp=null;
				
				switch(anicount){
				case 0:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0000);
					break;
				case 1:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0001);
					break;
				case 2:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0002);
					break;
				case 3:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0003);
					break;
				case 4:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0004);
					break;
				case 5:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0005);
					break;	
				case 6:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0006);
					break;
				case 7:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0007);
					break;
				case 8:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0008);
					break;
				case 9:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0009);
					break;	
				case 10:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0010);
					break;
				case 11:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0011);
					break;
				case 12:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0012);
					break;
				case 13:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0013);
					break;	
				case 14:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0014);
					break;
				case 15:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0015);
					break;
				case 16:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0016);
					break;
				case 17:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0017);
					break;	
				case 18:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0018);
					break;
				case 19:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0019);
					break;
				case 20:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0020);
					break;
				case 21:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0021);
					break;	
				case 22:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0022);
					break;
				case 23:
					ttmp=BitmapFactory.decodeResource(getResources(),R.drawable.loding_0023);
					break;
				}
				anicount++;
				// Wraps after frame 23, so the sequence repeats: 22, 23, 0, 1.
				if(anicount>23){
					anicount=0;
				}
				aniimage.setImageBitmap(ttmp);
				anihandler.sendEmptyMessageDelayed(0, 50);
			}
		};
		

		// 스캔 시간 종료 후 스캔 중지 및 결과 처리
		bthandler=new Handler(){
			// Runs once, SCAN_PERIOD after the press. It removes any duplicate message, stops the
			// scan and the animation, then judges the result by chkchul.
			public void handleMessage(Message msg){
				bthandler.removeMessages(0);
				scanLeDevice(false);
				anihandler.removeMessages(0);

				// 출석처리 진행 여부에 따른 처리
				if(chkchul==0){
					aniimage.setImageBitmap(check_round_error);
					maintext2.setText(getText(R.string.chmsg_str12).toString());
					
					if(Build.VERSION.SDK_INT>=16){
						pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));	
					}else{
						pbutton.setBackgroundResource(R.drawable.xstubtn2);	
					}
				}
			}
		};

		
		// mBtAdapter is used for the isEnabled/enable checks, and mBluetoothAdapter from
		// BluetoothManager for scanning.
		mBtAdapter=BluetoothAdapter.getDefaultAdapter();
		mHandler = new Handler();

		if(Build.VERSION.SDK_INT >= 18){
			final BluetoothManager bluetoothManager =
					(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();

			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				// With no adapter, onCreate returns here. The back button, the extras and the
				// server lookup are then never set up.
				return;
			}
		}
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});


	
		aniimage.setImageBitmap(check_round_no);

		
		// 해당 강의 ID
		Bundle extras=this.getIntent().getExtras();
		if(extras!=null){
			// Everything below depends on the extras. pbutton stays disabled until getchchk's
			// reply enables it.
			pbutton.setEnabled(false);
			classid=extras.getString("classid");
			classname=extras.getString("classname");
			timet=extras.getString("timet");
			
			sclasslist=new String[1];
			sclasslist[0]=classid;
			stimelist=new String[1];
	
			// These extras replace the one-element arrays built just above.
			sclasslist=extras.getStringArray("sclass");
			stimelist=extras.getStringArray("stime");
			policy=extras.getString("policy");
			detail=extras.getString("detail");
			
			Log.e("policy", policy);
			Log.e("detail", detail);
			Log.e("sclasslist", sclasslist[0]);
			long fnow5=System.currentTimeMillis();
        	Date ndate5=new Date(fnow5);
            SimpleDateFormat sdf5=new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            // The current time as HHmm, compared as an integer with the stored times. For example,
            // 09:05 becomes 905.
            SimpleDateFormat sdf52=new SimpleDateFormat("HHmm", Locale.KOREA);
            String formDate5=sdf5.format(ndate5);
            String formDate52=sdf52.format(ndate5);
            maintext1.setText(formDate5);
            maintext3.setText(classname);
            maintext4.setText(timet);
            
            Log.e("policy", policy);
            
            // Class entries are dash-joined. The last part, swin, is sent as drno and ends up in
            // chkswin; the earlier parts are rejoined as scode. For example, "A-B-C-77" gives
            // scode "A-B-C" and swin "77".
            String[] sstudata=sclasslist[0].split("-");
            String scode=sstudata[0];
            String swin=sstudata[sstudata.length-1];
            
            for(int i=1; i<sstudata.length-1; i++){
            	scode=scode+"-"+sstudata[i];
            }
            
            Log.e("scode", scode);
            Log.e("swin", swin);
            chkswin=swin;
            
            String[] splist=detail.split(",");
            if(splist[10].equals("1")){
            	twochk=1;
            }else{
            	twochk=0;
            }
            
            // These two cases disable the check up front and skip the server lookup entirely,
            // showing chmsg_str13 or chmsg_str11.
            if(policy.equals("11")&&splist[8].equals("0")){
    				timechk=0;
    				pbutton.setEnabled(false);
    				maintext2.setText(getText(R.string.chmsg_str13).toString());
    				messageedit.setEnabled(false);
            }else if((policy.equals("13")||policy.equals("15"))&&splist[5].equals("0")){
    			
    			timechk=0;
				pbutton.setEnabled(false);
				maintext2.setText(getText(R.string.chmsg_str11).toString());
				messageedit.setEnabled(false);
    			
            }else{
            	// 등록된 출첵 정보 받아옴.
            	getchchk();
            }
            
            
            // 번호입력 방식일 때만 입력창 표시
            if(policy.equals("13")||policy.equals("15")){
            	// The number field is shown only for policies "13" and "15".
            	messageedit.setVisibility(View.VISIBLE);
            }else{
            	messageedit.setVisibility(View.GONE);
            }
            
            // 강의 정보에서 시작시간, 종료시간 추출
            db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// The table is created if missing, so the query below does not fail on a fresh
			// install.
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
            // stime starts above any HHmm and etime below, so the first matching row replaces
            // both. The loop then keeps the minimum start and maximum end. For example, rows
            // 0900–1015 and 1030–1145 give 0900 and 1145.
            String stime="10000";
            String etime="0";
            
            for(int i=0; i<sclasslist.length; i++){
            	String[] sdcode3=sclasslist[i].split("-");
            	String sdcode2=sdcode3[0];
            	for(int j=1; j<sdcode3.length-1; j++){
            		sdcode2=sdcode2+"-"+sdcode3[j];
            	}
            	Log.e("sdcode2", sdcode2);
	            // Each class entry loses its last dash part before matching scode, the same way
	            // scode was built above. An entry with no local row is skipped.
	            Cursor mainc2=db.rawQuery("select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?",new String[]{sdcode2});
	            mainc2.moveToFirst();
	            
	            
	            if(mainc2.getCount()!=0){
	            	Log.e("time", mainc2.getString(0)+":"+mainc2.getString(1));
		            if(Integer.parseInt(stime)>Integer.parseInt(mainc2.getString(0))){
		            	stime=mainc2.getString(0);
		            }
		            if(Integer.parseInt(etime)<Integer.parseInt(mainc2.getString(1))){
		            	etime=mainc2.getString(1);
		            }
	            }
	            mainc2.close();
            }
            db.close();

            Log.e("stime", stime);
            Log.e("etime", etime);
            
            starttime=stime;
            endtime=etime;
            

            // getchchk has already been started above. Its reply runs later on the main thread and
            // reads the timechk value set here.
            timechk=1;
            
            // The window is inclusive at both ends. For example, with 900 and 1145, a time of 1000
            // passes, while 1200 disables the button with chmsg_str14.
            if(Integer.parseInt(stime)<=Integer.parseInt(formDate52)&&Integer.parseInt(etime)>=Integer.parseInt(formDate52)){
        		// 정상적인 상태
            }else{
        		// 시간이 넘은 정규수업 - 출석체크 안보이게
        		timechk=0;
				pbutton.setEnabled(false);
				maintext2.setText(getText(R.string.chmsg_str14).toString());
				messageedit.setEnabled(false);
        	}

		}
	}

	// 안드로이드 Bluetooth Version 4 LE 장치 스캔
	private void scanLeDevice(final boolean enable) {
		// On API 31 and above without BLUETOOTH_CONNECT, neither start nor stop happens.
		if (Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);

		} else {
			mScanning = false;
			if (Build.VERSION.SDK_INT < 31 || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	
	
	//BLE 스캔 후 어댑터
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// The callback arrives off the main thread. Its work is moved to the UI thread because
			// it reads shared static state and ends in view updates through chulfnc.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int startByte=2;
					boolean patternFound = false;

					// Searches offsets 2 to 5 for the 0x02 0x15 pair that marks iBeacon data.
					// startByte is left at the offset found, and the fields below are read
					// relative to it.
					while (startByte <= 5) {
						if ( ((int) scanRecord[startByte + 2 ] & 0xff ) == 0x02 && ((int) scanRecord[startByte + 3 ] & 0xff ) == 0x15) { //Identifies an iBeacon
							patternFound = true;
							break;
						}
						startByte++;
					}

					if (patternFound) {
						//Convert to hex String
						final byte[] uuidBytes = new byte[16];
						// The UUID is the 16 bytes after the marker, formatted 8-4-4-4-12. Major
						// and minor follow it as big-endian 16-bit values; for example, bytes 0x01
						// 0x2C give 300.
						System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
						final String hexString = bytesToHex(uuidBytes);

						//Here is your UUID
						final String uuid =  hexString.substring(0,8) + "-" +
								hexString.substring(8,12) + "-" +
								hexString.substring(12,16) + "-" +
								hexString.substring(16,20) + "-" +
								hexString.substring(20,32);

						//Here is your Major value
						final int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);

						//Here is your Minor value
						final int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);

						String[] splist=detail.split(",");
						Log.e("mmmm", Integer.toString(major)+":"+Integer.toString(minor));

						if(policy.equals("11")){
							boolean chkave=false;
							for(int i=0; i<sclasslist.length; i++){
								String[] zlist=sclasslist[i].split("-");
								// Policy "11" encodes major and minor as major*10000+minor and
								// compares that with the last dash part of each class. For
								// example, major 1 and minor 234 match "10234".
								if(major*10000+minor==Integer.parseInt(zlist[zlist.length-1])){
									chkave=true;
								}
							}

							if(chkave==true){
								// Stopping the scan on the first match prevents further callbacks
								// from recording again. chulfnc then sets chkchul, so the later
								// timeout shows no error.
								scanLeDevice(false);

								String st1="";
								String st2="";

								if(splist.length>=6){
									st1=splist[8];
								}
								
								
								// An empty field 9 becomes "0", which chulfnc treats as no
								// lateness threshold.
								if(!splist[9].equals("")){
									st2=splist[9];
								}else{
									st2="0";
								}
								
								chulfnc(Integer.parseInt(st2), st1,"0");
							}

						}else if(policy.equals("12")){
							// Policy "12" compares the decimal strings of major and minor with
							// detail fields 3 and 4 exactly.
							if(Integer.toString(major).equals(splist[3])&&Integer.toString(minor).equals(splist[4])){
								scanLeDevice(false);
								
								String st1="";
								String st2="";

								if(splist.length>=6){
									st1=splist[8];
								}
								
								
								if(!splist[9].equals("")){
									st2=splist[9];
								}else{
									st2="0";
								}
								
								chulfnc(Integer.parseInt(st2), st1,"0");
							}
						}
					}
				}

			});

		}

	};

	/**
	 * op1 is a minute threshold, op2 an optional yyyyMMddHHmmss base time, and op3 either "0" or a
	 * code to send. With op1 of 0, the code is sent at once: "5" on the first of two checks, "2"
	 * otherwise, or op3 itself. Otherwise the minutes since the base time decide between a "3"
	 * code and the normal one.
	 */
	public void chulfnc(int op1,String op2,String op3){
		Log.e("chulfnc", op2);
		if(op1==0){
			chkchul=1;
			
			if(op3.equals("0")){
    			if(twochk==1&&twocnt==0){
    				sendchk(chkswin, "5");	
    			}else{
					sendchk(chkswin, "2");
				}
			}else{
        		
				sendchk(chkswin, op3);
			}
			
			anihandler.removeMessages(0);
			aniimage.setImageBitmap(check_round_suc);
			maintext2.setText(getText(R.string.chmsg_str15).toString());
			
			if(Build.VERSION.SDK_INT>=16){
				pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));	
			}else{
				pbutton.setBackgroundResource(R.drawable.xstubtn3);	
			}
		}
		else{
			try{
				chkchul=1;
				long fnow99=System.currentTimeMillis();
				Date ndate99=new Date(fnow99);
				SimpleDateFormat sdfnow=new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
				// By default the base time is today at starttime. A 14-character op2 replaces it;
				// shorter values are ignored.
				String foramtnow=sdfnow.format(ndate99)+" "+starttime.substring(0, 2)+":"+starttime.substring(2, 4)+":00";
				if(!op2.equals("")){
					if(op2.length()>=14){
					// 기준 시각이 주어진 경우 해당 시각 사용
						foramtnow=op2.substring(0, 4)+"-"+op2.substring(4, 6)+"-"+op2.substring(6, 8)+" "+op2.substring(8, 10)+":"+op2.substring(10, 12)+":"+op2.substring(12, 14);
					}
				}
				
				final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long fnow3=System.currentTimeMillis();
				Date ndate3=new Date(fnow3);
				java.util.Date beginDate=dateFormat.parse(foramtnow);
				Date endDate = ndate3;
				long diff = endDate.getTime() - beginDate.getTime();
				// Despite its name, sec holds whole minutes, truncated, and is negative before the
				// base time. For example, a base of 09:00 and a current time of 09:25:40 give 25.
				long sec= diff / 60 / 1000;
				
				// twocnt 3 always takes this branch; twocnt 1 never does. Otherwise the code is
				// late once the minutes reach op1. For example, with op1 10 and 25 minutes
				// elapsed, "3" is sent, or "36" when op3 is "6".
				if(twocnt==3||(twocnt!=1&&op1<=(int)sec)){
					
					if(op3.equals("0")){
						if(twochk==1&&twocnt==0){
		    				sendchk(chkswin, "35");
		    			}else{
							sendchk(chkswin, "3");
						}
					}else{
						sendchk(chkswin, "3"+op3);
					}
					
					anihandler.removeMessages(0);
					aniimage.setImageBitmap(check_round_suc);
					maintext2.setText(getText(R.string.chmsg_str16).toString());
					
					if(Build.VERSION.SDK_INT>=16){
						pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));	
					}else{
						pbutton.setBackgroundResource(R.drawable.xstubtn3);	
					}
				}else{
					
					if(op3.equals("0")){
						if(twochk==1&&twocnt==0){
							
		    				sendchk(chkswin, "5");	
		    			}else{
							sendchk(chkswin, "2");
						}
					}else{
						sendchk(chkswin, op3);
					}
				
					anihandler.removeMessages(0);
					aniimage.setImageBitmap(check_round_suc);
					maintext2.setText(getText(R.string.chmsg_str15).toString());
					
					if(Build.VERSION.SDK_INT>=16){
						pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));	
					}else{
						pbutton.setBackgroundResource(R.drawable.xstubtn3);	
					}
				}
				Log.e("시간차이", Long.toString(diff));
			}catch(ParseException pe){
				pe.printStackTrace();
				return;
			}
		}
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first. For example, 0xAF becomes
	 * "AF", so 16 bytes give 32 characters.
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for ( int j = 0; j < bytes.length; j++ ) {
			v = bytes[j] & 0xFF;
			hexChars[j*2] = hexArray[v/16];
			hexChars[j*2 + 1] = hexArray[v%16];
		}
		return new String(hexChars);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the self-reposting animation so it does not run after the screen is gone.
		anihandler.removeMessages(0);

	}
	
	/**
	 * Posts {duser_id, drno} to nos/absentstudentcheck under "key", after passing it through
	 * shinc.sencrypt. The reply goes through sdecrypt, and rollbooksang.sugang_attend_kind decides
	 * the button, text and twocnt.
	 */
	public void getchchk(){
		String url=Xidstory_main.MainURL(getApplicationContext(), "")+"nos/absentstudentcheck";		
		RequestParams params = new RequestParams();
		String in="";
		JSONObject re=new JSONObject();
		try {
			re.put("duser_id", Xidstory_main.xidid);
			re.put("drno", chkswin);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		try {
			in=shinc.sencrypt(re.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("key", in);

		Log.e("보낸값", re.toString());
		
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String tmp = "";
				if (responseBody!= null) {
					try {
						tmp=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				// An empty reply shows the error toast. Parsing "" then throws JSONException,
				// which is only logged, so the UI is left as it was.
				if(tmp.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				
				Log.e("받은값", tmp);
				
				try{
					JSONObject resp=new JSONObject(tmp);
					String ichxmsg=resp.getJSONObject("xidedu").getString("xmsg");
					
					if(ichxmsg.toString().equals("NoLogin")){
						
						long fnow3=System.currentTimeMillis();
						// Several replies may report NoLogin. The shared logouttime opens the
						// login screen at most once every 10 seconds.
						if(fnow3-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent2=new Intent(getApplicationContext(),loginActivity.class);
							intent2.putExtra("mode","prelogin");
							startActivity(intent2);
						}
					}
					
					if(ichxmsg.toString().equals("Ok")){
						JSONObject abd2=resp.getJSONObject("rollbooksang");
						String aaa=abd2.getString("sugang_attend_kind");
						Log.e("조회", aaa);
						
						// "NONE" and the codes "0", "1", "11" and "21" are handled alike: twocnt
						// becomes 0, and the button is enabled only when timechk is 1.
						if(aaa.equals("NONE")){

							// 정상처리의 텍스트, 버튼
							twocnt=0;
							aniimage.setImageBitmap(check_round_no);
							
							if(timechk==1){
								// 수업중 - 눌러주세요 보임.
								maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
								pbutton.setEnabled(true);
								messageedit.setEnabled(true);
							}else{
								// 수업 시간이 아님 - 안보임
								maintext2.setText(getText(R.string.chmsg_str14).toString());
								messageedit.setEnabled(false);
							}
							
							
						}else if(aaa.equals("0")||aaa.equals("1")||aaa.equals("11")||aaa.equals("21")){
							
							// 정상처리의 텍스트, 버튼
							twocnt=0;
							aniimage.setImageBitmap(check_round_no);
							
							if(timechk==1){
								// 수업중 - 눌러주세요 보임.
								pbutton.setEnabled(true);
								maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
								messageedit.setEnabled(true);
							}else{
								// 수업 시간이 아님 - 안보임
								maintext2.setText(getText(R.string.chmsg_str14).toString());
								messageedit.setEnabled(false);
							}
							
							
						}else{
							// 처리가 완료된 상태
							messageedit.setEnabled(false);
							aniimage.setImageBitmap(check_round_suc);
						
							
							// The finished codes set twocnt to 2 and leave the button disabled.
							// Any code not listed keeps the success image and the existing text.
							if(aaa.equals("2")||aaa.equals("12")||aaa.equals("22")||aaa.equals("92")){
								twocnt=2;
								maintext2.setText(getText(R.string.chmsg_str15).toString());
								pbutton.setEnabled(false);
							}else if(aaa.equals("3")||aaa.equals("13")||aaa.equals("23")){
								twocnt=2;
								maintext2.setText(getText(R.string.chmsg_str16).toString());
								pbutton.setEnabled(false);
							}else if(aaa.equals("4")||aaa.equals("14")||aaa.equals("24")){
								twocnt=2;
								// 조퇴
								maintext2.setText("\"조퇴\" 처리 되었습니다.");
								pbutton.setEnabled(false);
							}else if(aaa.equals("5")||aaa.equals("35")){
								// 퇴실
								try{
							    	// For "5" or "35", the minutes are measured from today at
							    	// endtime. For example, with endtime 1145, 11:50 gives 5 and
							    	// reopens the button for the exit check; 12:00 gives 15 and
							    	// shows chmsg_str19.
							    	long fnow99=System.currentTimeMillis();
									Date ndate99=new Date(fnow99);
									SimpleDateFormat sdfnow=new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
									String foramtnow=sdfnow.format(ndate99)+" "+endtime.substring(0, 2)+":"+endtime.substring(2, 4)+":00";
								
									final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									long fnow3=System.currentTimeMillis();
									Date ndate3=new Date(fnow3);
									java.util.Date beginDate=dateFormat.parse(foramtnow);
									Date endDate = ndate3;
									long diff = endDate.getTime() - beginDate.getTime();
									long sec= diff / 60 / 1000;
									
									if(-10<=(int)sec&&(int)sec<=10){
										// twocnt 3 later makes chulfnc send a "3" code regardless
										// of time; twocnt 1 makes it take the normal branch.
										twocnt=aaa.equals("35")?3:1;
										//퇴실체크 가능 (종료 +- 10분 이내)
										pbutton.setEnabled(true);
										maintext2.setText(getText(R.string.chmsg_str18).toString());
										pbutton.setText("퇴실체크");
										messageedit.setEnabled(true);
									}else{
										//이외의 시간일 경우 출석처리 불가능.
										pbutton.setEnabled(false);
										maintext2.setText(getText(R.string.chmsg_str19).toString());
										messageedit.setEnabled(false);
									}
									
									
								}catch(ParseException pe){
									pe.printStackTrace();							
								}
							}
							

						}
					}
					
				}catch(JSONException e){
					Log.e("shin", e.getMessage());
				}
				
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A network failure shows the error toast and closes the screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();

			}
		});

	}
	
	
	/**
	 * Builds one attendResultList entry per class. Each entry carries that class's last dash part
	 * and the same code op2, plus attendMethod stamped with the current yyyyMMddHHmmss time. The
	 * body goes through shinc.sencrypt and is posted under "stuchk".
	 */
	public void sendchk(String op1,String op2){
		String url=Xidstory_main.MainURL(getApplicationContext(), "")+"stuchk";		
		RequestParams params = new RequestParams();
		String in="";
		JSONObject re=new JSONObject();
		try {
			
				JSONArray abd2=new JSONArray();
				for(int i=0; i<sclasslist.length; i++){
					JSONObject abd=new JSONObject();
					String[] sdcode3=sclasslist[i].split("-");
					abd.put("sugang_week_info_num", sdcode3[sdcode3.length-1]);
					abd.put("sugang_attend_kind", op2);
					abd2.put(abd);
				}
				
				long fnow99=System.currentTimeMillis();
				Date ndate99=new Date(fnow99);
				SimpleDateFormat sdfnow=new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
				String foramtnow=sdfnow.format(ndate99);

				JSONObject abd3=new JSONObject();
				abd3.put("at_si", "XID");
				abd3.put("at_wh", "0,0");
				abd3.put("ph_time", foramtnow);
				abd3.put("method", "PBLE");
				
				re.put("sugang_student_id",Xidstory_main.xidid);
				re.put("device_id", Xidstory_main.did);
				re.put("attendResultList", abd2);
				re.put("attendMethod", abd3);
				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	
		Log.e("보낸값", re.toString());
		
		try {
			in=shinc.sencrypt(re.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.put("stuchk", in);

		
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String tmp = "";
				if (responseBody!= null) {
					try {
						tmp=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				Log.e("받은값", tmp);
				
				if(tmp.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
				try{
					JSONObject resp=new JSONObject(tmp);
					String ichxmsg=resp.getJSONObject("xidedu").getString("xmsg");
					
					if(ichxmsg.toString().equals("NoLogin")){
						
						long fnow3=System.currentTimeMillis();
						if(fnow3-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent2=new Intent(getApplicationContext(),loginActivity.class);
							intent2.putExtra("mode","prelogin");
							startActivity(intent2);
						}
					}
					
					if(ichxmsg.toString().equals("Ok")){
						// chulfnc has already shown success before this reply. An Ok response
						// additionally disables pbutton so the check cannot be sent twice.
						pbutton.setEnabled(false);
						
						toastshow(getText(R.string.chmsg_str20).toString());
					}
					
				}catch(JSONException e){
					Log.e("shin", e.getMessage());
				}
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				// A failure here also closes the screen, even though the success image is already
				// showing.
				finish();
			}
		});

	}
	
	
	
	public void onResume(){
		super.onResume();
		PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;
	}
}
