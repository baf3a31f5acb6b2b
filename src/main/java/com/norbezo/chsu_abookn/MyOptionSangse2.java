/*
 * Edits the attendance-check settings of one course and saves them both to the local SQLite
 * database and to a server. onCreate reads the course's current values from Intent extras into
 * mostly static fields, restores the matching buttons and wires every listener. btnclick picks the
 * mode, kept in sgubun, and sangclick picks the two numeric thresholds vol2 and vol3. In beacon
 * mode a Bluetooth LE scan fills b_list, a delayed handler message then offers the found beacons
 * in a choice dialog, and the chosen major and minor land in vol4 and vol5. The send button writes
 * the settings into table moption4 for every id in sclassidlist, builds a JSON list from
 * Xidstory_main.m_time, encrypts it with shinc and posts it; a server reply of Ok closes the
 * activity.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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
 * Most view references and setting values are static, so they belong to the class rather than to
 * one screen instance and keep their last values while the process lives; onCreate reassigns the
 * views each time, but vol fields not present in the extras keep what an earlier run left.
 */
public class MyOptionSangse2 extends Activity{	
	String sclasscd = "", sdcode = "";
	static String rno="0";
	/**
	 * sgubun holds the mode code that btnclick sets ("1", "12" or "17") and that sendbtn branches
	 * on; a value not matching any branch leaves sendbtn's defaults in place.
	 */
	String sgubun="0",sltime="0",srssi="0",smajor="0",sminor="0",sxp="0",syp="0";
	static String b1time="0",b1rssi="0";
	static String glnum,gnum;
	static TextView auto3text,memtexta1,memtexta2,memtexta3,memtext3z;
	static Button sendbtn,sebtn1,sebtn2,sebtn3, sebtn4,sebtn5,sebtn6,beaconbtn;
	Button mbutton2;
	Button sbutton1;
	Button sbutton2;
	Button sbutton3;
	Button sbutton4;
	Button sbutton5;
	Button sbutton6;
	Button sbutton11;
	Button sbutton12;
	Button sbutton13;
	Button sbutton14;
	Button sbutton15;
	Button sbutton16;	
	static CheckBox checkm1,check1;
	static CheckBox checkm2,check2;
	static CheckBox checkm61,checkm62;
	static EditText netext;
	static LinearLayout sailine1, autoline6,autoline22,autoline61,autoline4,autoline5,autoline7,autoline8;
	static LinearLayout giline,twoline,stuchkline,sline;
	static ImageButton backbutton,homebutton;
	static TextView beacontext1;
	static int clickchk=0;
	static Toast t;
	
	/**
	 * Beacons found during the current scan; it is replaced with a new empty list on each
	 * beacon-button press and read by bthandler and the choice dialog, all on the main thread.
	 */
	static ArrayList<SBeacon> b_list; 
	kisa shinc;
	String gichk="0",twochk="0";
	/**
	 * vol2 and vol3 are the thresholds chosen through sangclick, vol4 and vol5 the beacon major
	 * and minor, vol10 a dot-separated time string, vol11 "1" or "0" mirroring check1, and vol12
	 * selects which of checkm1 or checkm2 starts checked.
	 */
	static String vol1="0",vol2="0",vol3="0",vol4="0",vol5="0",vol6="0";
	static String vol7="0",vol8="0",vol9="0",vol10="0",vol11="0",vol12="0";
	/**
	 * sclassidlist is filled in onCreate from roll_book_subject and must be set before sendbtn
	 * runs, since the save loops index it directly.
	 */
	static String[] stimelist,sclasslist,sclassidlist;
	String rid=null,rname=null,rmac=null;
	Calendar calDateTime = Calendar.getInstance();
	final int DEFAULT_PROGRESS_BAR = 1;
	Dialog dialog;
	ProgressDialog dlgProgress;
  	Handler handler;
  	ProgressDialog progressdialog;
	/**
	 * Reuses one static Toast and only swaps its text, so a burst of messages replaces the shown
	 * text instead of queuing many toasts.
	 */
	public void toastshow(String strmsg) {		
		if(t==null) {    	
			t = Toast.makeText(this,strmsg,   Toast.LENGTH_SHORT);   			
		}
		else {
			t.setText(strmsg);
		}
		t.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionsangse);
		checkm1=(CheckBox) findViewById(R.id.checkm1);
		checkm2=(CheckBox) findViewById(R.id.checkm2);
		// Defaults to checkm2 checked; the package check below and the vol12 extra may override
		// this.
		checkm1.setChecked(false);
		checkm2.setChecked(true);
		
		String packname=getApplicationContext().getPackageName();
		// For a fixed set of application package names the Line1112 row is hidden and, except for
		// two of them, checkm1 is checked by default; the same test runs again at the end of
		// onCreate so it wins over the vol12 extra.
		if(packname.equals("com.bsks.bsks_abookn")||
			packname.equals("com.dau.dau_abookn")||
			packname.equals("com.ghu.ghu_abookn")||
			packname.equals("com.gpc.gpc_abookn")||	
			packname.equals("com.jau.jau_abookn")||					
			packname.equals("com.kangnam.kangnam_abookn")||
			packname.equals("com.kyungil.kiuabook")||					
			packname.equals("com.kjc.kjc_abookn")||					
			packname.equals("com.klc.klc_abookn")||					
			packname.equals("com.kmu.kmu_abookn")||					
			packname.equals("com.sc.sc_abookn")||					
			packname.equals("com.ttc.ttc_abookn")) {
			LinearLayout tpline4=(LinearLayout)findViewById(R.id.Line1112);
			tpline4.setVisibility(View.GONE);
			if(!packname.equals("com.gpc.gpc_abookn")&&
			   !packname.equals("com.kmu.kmu_abookn")) {		
				checkm1.setChecked(true);
				checkm2.setChecked(false);
			}
			
		}
		
		// checkm1 and checkm2 act as a radio pair: clicking either sets the other to the opposite
		// state, so exactly one stays checked after any click.
		checkm1.setOnClickListener(new CheckBox.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkm1.isChecked()) {
					checkm2.setChecked(false);					
				}
				else {
					checkm2.setChecked(true);					
				}
			}
		});
		
		checkm2.setOnClickListener(new CheckBox.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkm2.isChecked()) {
					checkm1.setChecked(false);						
				}
				else {
					checkm1.setChecked(true);						
				}
			}
		});

		autoline61=(LinearLayout) findViewById(R.id.autoline6_1);
		
		checkm61=(CheckBox) findViewById(R.id.checkm61);
		checkm62=(CheckBox) findViewById(R.id.checkm62);
		checkm61.setChecked(false);
		checkm62.setChecked(true);
		// checkm61 and checkm62 form a second radio pair that also toggles autoline61; checkm61
		// checked hides the beacon row, and sendbtn then saves major and minor as "0".
		checkm61.setOnClickListener(new CheckBox.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkm61.isChecked()) {
					checkm62.setChecked(false);
					autoline61.setVisibility(View.GONE);					
				}
				else {
					checkm62.setChecked(true);
					autoline61.setVisibility(View.VISIBLE);					
				}
			}
		});
		checkm62.setOnClickListener(new CheckBox.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkm62.isChecked()) {
					checkm61.setChecked(false);
					autoline61.setVisibility(View.VISIBLE);
				}
				else {
					checkm61.setChecked(true);
					autoline61.setVisibility(View.GONE);
				}
			}
		});
		memtexta1=(TextView) findViewById(R.id.memtexta1);
		memtexta2=(TextView) findViewById(R.id.memtexta2);
		memtexta3=(TextView) findViewById(R.id.memtexta3);
		auto3text=(TextView) findViewById(R.id.auto3text);
		memtext3z=(TextView) findViewById(R.id.memtext3z);
		sebtn1=(Button) findViewById(R.id.sebtn1);
		sebtn3=(Button) findViewById(R.id.sebtn3);
		sebtn5=(Button) findViewById(R.id.sebtn32);
		autoline4=(LinearLayout) findViewById(R.id.autoline4);
		autoline6=(LinearLayout) findViewById(R.id.autoline6);
		autoline22=(LinearLayout) findViewById(R.id.autoline22);
		sbutton1=(Button) findViewById(R.id.sbutton1);
		sbutton2=(Button) findViewById(R.id.sbutton2);
		sbutton3=(Button) findViewById(R.id.sbutton3);
		sbutton4=(Button) findViewById(R.id.sbutton4);
		sbutton5=(Button) findViewById(R.id.sbutton5);
		sbutton6=(Button) findViewById(R.id.sbutton6);
		sbutton11=(Button) findViewById(R.id.sbutton11);
		sbutton12=(Button) findViewById(R.id.sbutton12);
		sbutton13=(Button) findViewById(R.id.sbutton13);
		sbutton14=(Button) findViewById(R.id.sbutton14);
		sbutton15=(Button) findViewById(R.id.sbutton15);
		sbutton16=(Button) findViewById(R.id.sbutton16);
		mbutton2=(Button) findViewById(R.id.mbutton2);
		giline=(LinearLayout) findViewById(R.id.giline);
		twoline=(LinearLayout) findViewById(R.id.twoline);
		stuchkline=(LinearLayout) findViewById(R.id.stuchkline);

		
		// Button to mode mapping is sebtn1 to 1, sebtn3 to 3 and sebtn5 to 6; btnclick ignores any
		// other number.
		sebtn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {			
				btnclick(1);				
			}
		});
		sebtn3.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {			
				btnclick(3);
			}
		});
		sebtn5.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {			
				btnclick(6);
			}
		});
		
		// Buttons 1 to 6 choose vol2 and buttons 11 to 16 choose vol3 through sangclick.
		sbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(1);
			}});
		sbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(2);
			}});
		sbutton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {
				sangclick(3);
			}});
		sbutton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(4);
			}});
		sbutton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(5);
			}});
		sbutton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(6);
			}});
		sbutton11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(11);
			}});
		sbutton12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(12);
			}});
		sbutton13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(13);
			}});
		sbutton14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(14);
			}});
		sbutton15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(15);
			}});
		sbutton16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {	
				sangclick(16);
			}});
		mbutton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btview) {
				
				String[] ftime=null;
				String timetp="";
				// vol10 is treated as valid only when it splits into at least 8 dot-separated
				// parts; for example "0" gives 1 part and is replaced by a default template.
				ftime=vol10.split("\\.");
				timetp=vol10;
				Log.e("vol10",vol10);
				// The default template differs only in its last two parts, "-10.5" when check1 is
				// checked and "0.0" otherwise.
				if(ftime.length<8) {
					if(check1.isChecked()) 
						timetp="-5.10.10.20.20.60.-10.5";
					else
						timetp="-5.10.10.20.20.60.0.0";
				}						
				Intent mainIntent = new Intent(getApplicationContext(),MyOptionSangse4.class);
				// merge is the opposite of checkm1: checked sends "False", unchecked sends "True".
				if(checkm1.isChecked()) {
					mainIntent.putExtra("merge", "False");
				}
				else {
					mainIntent.putExtra("merge", "True");
				}
				mainIntent.putExtra("sdcode", sdcode);
				mainIntent.putExtra("time", timetp);
	    		if(check1.isChecked()) 
	    			mainIntent.putExtra("twoline", "True");
	    		else
	    			mainIntent.putExtra("twoline", "False");
				// Request code 0; the time string that screen returns comes back through
				// onActivityResult into vol10.
				MyOptionSangse2.this.startActivityForResult(mainIntent, 0);   
						
			}
			
		});
		//블루투스 비콘 설정
		beacontext1=(TextView) findViewById(R.id.beacontext1);
		beaconbtn=(Button) findViewById(R.id.beaconbtn);
		beaconbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a fresh list, begins the LE scan, and schedules message 0
				// after 8000 ms, before the 10000 ms SCAN_PERIOD stop, so the dialog is built
				// while the scan may still add entries.
				b_list = new ArrayList<SBeacon>(1);
				scanLeDevice(true);
		        bthandler.sendEmptyMessageDelayed(0,8000);
		        progressdialog = ProgressDialog.show(MyOptionSangse2.this, "", "잠시만 기다려 주세요 ...", true);
		        progressdialog.setCancelable(true);
			}
		});
		mHandler = new Handler();
		
        // When the device has no Bluetooth adapter the beacon button is disabled, which keeps
        // scanLeDevice from being reached with a null adapter.
        final  BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        
        if (mBluetoothAdapter == null) {
            beaconbtn.setEnabled(false);
        }
		
        // Runs 8 seconds after a scan starts; removeMessages(0) drops any other pending copy so
        // repeated presses do not stack dialogs.
        bthandler = new Handler(){ 
        	@Override
            public void handleMessage(Message msg) { 
        		bthandler.removeMessages(0); 
              
        		// With no beacon found it returns before dismissing the progress dialog, which the
        		// user can still cancel because it was made cancelable.
        		if(b_list.size()==0) {
        			toastshow("비콘이 검색되지 않습니다.");
        			return;
        		}
        		if(progressdialog!=null)
        			progressdialog.dismiss();
                dialog=onCreateDialogSingleChoice();        		
        		dialog.show();  
        	} 
   		}; 
		
		// check1 and check2 must be looked up before the extras are applied below, because
		// btnclick(1) and the restore code read check2 and check1.
		check1=(CheckBox) findViewById(R.id.check1);
		check2=(CheckBox) findViewById(R.id.check2);
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(ImageButton)findViewById(R.id.homebutton);		
		sendbtn=(Button)findViewById(R.id.sendbtn);
		sailine1=(LinearLayout)findViewById(R.id.sailine1);		
		
		shinc = new kisa();		
		
		backbutton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		check2.setOnClickListener(new View.OnClickListener() {    		
			@Override
			public void onClick(View v) {
				if(check2.isChecked()) {
					giline.setVisibility(View.VISIBLE);				
				}
				else {
					giline.setVisibility(View.GONE);		
				}							
			}
		});
		
		homebutton.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		sendbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defaults used when sgubun matches no branch: vol1tp "0", vol2tp "30", vol3tp
				// "90", and all beacon and time fields "0".
				String vol4tp="0",vol5tp="0";
				String vol1tp="0",vol2tp="30",vol3tp="90";
				String timetp,twotp;
				timetp="0";
				twotp="0";
				// Modes "0" and "1" both save as policy "1" with the chosen vol2 and vol3
				// thresholds; beacon and time fields are zeroed.
				if(sgubun.equals("0")||
					sgubun.equals("1")) {	
					vol1tp="1";
					vol2tp=vol2;
					vol3tp=vol3;
					vol4tp="0";
					vol5tp="0";
					timetp="0";
				}
				else if(sgubun.equals("12")) {
					vol1tp="12";
					vol2tp="30";vol3tp="90";
					vol4tp=vol4;
					vol5tp=vol5;	
					
					// With checkm61 checked the beacon values are saved as "0"; otherwise a beacon
					// must have been chosen, since major and minor both "0" means none was picked
					// and saving stops.
					if(checkm61.isChecked()) {
						vol4tp="0";
						vol5tp="0";				 				
					}
					else {
						if(vol4tp.equals("0") && vol5tp.equals("0")) {
							//비콘 데이터가 없습니다.
							toastshow(getText(R.string.chmsg_str23).toString());
							return;
						}
					}
					// Mode "12" refuses to save until vol10 has at least 8 dot-separated parts,
					// for example as set by the MyOptionSangse4 screen.
					String[] ftime=vol10.split("\\.");					
					if(ftime.length<8) {
						toastshow("출석,지각,결석,퇴실 시간을 설정해 주세요");
						return;
					}
					timetp=vol10;					
				}
				else if(sgubun.equals("17")) {
					vol1tp="17";
					vol2tp="30";vol3tp="90";
					vol4tp="0";
					vol5tp="0";	
				}
				
				// vol11 is rewritten from check1 here, so the saved two-check flag always matches
				// the checkbox at send time.
				if(check1.isChecked()) 
					vol11="1";
				else 
					vol11="0";
				twotp=vol11;
				
				// Same database name as used in onCreate; it is closed only after the JSON list is
				// built.
				SQLiteDatabase dbn= openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
				int i,n=0;	

				// seq counts 1, 2, 3 across class ids only while checkm1 is checked; with it
				// unchecked every row gets seq "0".
				for(i=0;i<sclassidlist.length;i++) {
					if(checkm1.isChecked()) n++;
					
					String seq=Integer.toString(n);
															
					// Upsert by okey: a class id with no moption4 row gets an insert, an existing
					// one gets an update; ovalue6 to ovalue9 are always written as "0".
					Cursor cursor1 = dbn.rawQuery("select * from moption4 where okey=?", new String[]{sclassidlist[i]});            
		            cursor1.moveToFirst();
		            if(cursor1.getCount()==0)//아직까지 등록되지 않은 과목
		            	dbn.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,\"0\",\"0\",\"0\",\"0\",?,?,?);",
		            			new Object[]{sclassidlist[i],vol1tp,vol2tp,vol3tp,vol4tp,vol5tp,timetp,twotp,seq});
	   		        else//이미 등록된것이라면 당연히 변경해야 되지...
	   		        	dbn.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=\"0\",ovalue7=\"0\",ovalue8=\"0\",ovalue9=\"0\",ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
	   		        			new Object[]{vol1tp,vol2tp,vol3tp,vol4tp,vol5tp,timetp,twotp,seq,sclassidlist[i]});
				    cursor1.close();
				}
				
				//서버에 전송  --- 사용하는 수업에 대해서만 전송
				SimpleDateFormat sdfwdate = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
				long now = System.currentTimeMillis();
				Date cDate = new Date(now);
				String wdate = sdfwdate.format(cDate);
				
				StringBuilder stringBuilder2=null;
				
				Log.e("vol1",vol1tp+":"+vol1tp);
				
				String stuchk = "";
				
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				JSONObject setObject = null;					
				
				// n restarts from 0, so seq numbering for the server list is counted independently
				// of the database loop above.
				n=0;
				// Reloads Xidstory_main.m_time before it is scanned, so the server list is built
				// from fresh schedule entries.
				Xidstory_main.loadtime(getApplicationContext());
				try {
					for(i=0;i<Xidstory_main.m_time.size();i++) {
						EditTimeClass edittimec = (EditTimeClass)Xidstory_main.m_time.get(i);
						String weekattenddata="";
						
						// Only schedule entries whose course code appears in sclassidlist and
						// whose date is today or later are sent; each match adds one JSON object.
						for(int i1=0;i1<sclassidlist.length;i1++) {
							if (!edittimec.getsugang_code().equals(sclassidlist[i1]))
								continue;
							if (Integer.parseInt(edittimec.getrdate()) >= Integer.parseInt(wdate)) {
								if(checkm1.isChecked()) n++;
								String seq = Integer.toString(n);
								stringBuilder2 = new StringBuilder();
								
								// The detail string has 12 comma fields: policy, the two
								// thresholds, major, minor, four zeros, the time string, the
								// two-check flag and seq.
								stringBuilder2.append(vol1tp + "," + vol2tp + "," + vol3tp + "," + vol4tp + ","+ vol5tp + ",0,0,0,0,"+timetp +","+ twotp + ","
										+ seq);
								weekattenddata = edittimec.getsugang_week_info_num();
								
								// Every schedule entry sharing the same week info number and
								// holding a 15-field detail adds its fields 12 to 14 to the end,
								// so two such entries append six extra fields.
								for (int i2 = 0; i2 < Xidstory_main.m_time.size(); i2++) {
									EditTimeClass edittimec1 = (EditTimeClass) Xidstory_main.m_time.get(i2);
									
									String edittimec1tp = edittimec1.getsugang_week_info_num();
									String edittimec1tpdata = edittimec1.getweek_attend_detail();
									if (weekattenddata.equals(edittimec1tp)) {
										String[] fweek = null;
										fweek = edittimec1tpdata.split(",");
										if (fweek.length == 15) {
											stringBuilder2.append("," + fweek[12] + "," + fweek[13] + "," + fweek[14]);
										}
									}
								}
								
								// One object per matching entry, carrying the week info number,
								// the policy code and the detail string built above.
								setObject = new JSONObject();
								setObject.put("sugang_week_info_num",weekattenddata);
								setObject.put("week_attend_policy",vol1tp);
								setObject.put("week_attend_detail",stringBuilder2.toString());
								
								jsonArray.put(setObject);
															
								((EditTimeClass) Xidstory_main.m_time.get(i)).setweek_attend_policy(vol1tp);
								((EditTimeClass) Xidstory_main.m_time.get(i)).setweek_attend_detail(stringBuilder2.toString());								
								
							}
						}
					}					
					jsonObject.put("weekAttendPolicyList", jsonArray);
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				
				// Closed after both loops, since the database loop and the JSON loop run inside
				// the same click.
				dbn.close();
				
				try {
				    // The whole JSON text is passed through shinc.sencrypt and sent as the single
				    // stuchk parameter; if encoding fails stuchk stays empty.
				    stuchk = shinc.sencrypt(jsonObject.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				// The endpoint is the base URL from Xidstory_main.MainURL with
				// "week_attend_policy" appended.
				String url = Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";					
				final RequestParams params = new RequestParams();
				params.put("stuchk", stuchk);				
				AsyncHttpClient client = new AsyncHttpClient();
				
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				// The shared cookie store and user agent from Xidstory_main keep the request in
				// the same session as the rest of the app; the timeout is 25 seconds.
				client.setTimeout(25000);
				client.setUserAgent(Xidstory_main.useragentstr);
				client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							String result="";
							// The raw body is decoded with shinc.sdecrypt; a null body or an
							// encoding failure leaves result empty.
							if (response != null){
				                try {
									result = new String(response);
									result = shinc.sdecrypt(result);
								} catch (UnsupportedEncodingException e2){
									e2.printStackTrace();
									result = "";
								}
				            }	
							// An empty result shows the failure message, then still reaches JSON
							// parsing, where the parse exception is caught and logged.
							if(result.equals("")) {
								//전송실패
								toastshow(getText(R.string.all_message1).toString());
							}
							
							try {
								JSONObject jsonObj = new JSONObject(result);																	
								JSONObject jsonGetData = jsonObj.getJSONObject("xidedu");
								String xmsg=jsonGetData.getString("xmsg");
								
								// NoLogin opens the login screen in prelogin mode, at most once
								// per 10 seconds across the app, because logouttime is shared in
								// Xidstory_main.
								if (xmsg.toString().equals("NoLogin")) {
			    					if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
										Xidstory_main.logouttime=System.currentTimeMillis();
										
										Intent mainIntent = new Intent(getApplicationContext(),loginActivity.class);
										mainIntent.putExtra("mode", "prelogin");
						    			MyOptionSangse2.this.startActivity(mainIntent);
			    					}
								}
			    				// Only Ok counts as saved: it sets Xidstory_main.optionmidify to 1
			    				// and closes this screen; any other xmsg leaves the screen open
			    				// with no message.
			    				if (xmsg.toString().equals("Ok")) {
									toastshow("저장 되었습니다.");
									Xidstory_main.optionmidify=1;
									finish();
								}
							} 
							catch (JSONException e) {
							    Log.e("optsave", e.getMessage());
							}						
							
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
							//전송실패
							toastshow(getText(R.string.all_message1).toString());
						}   				
				});
			}
		});					
		
		// Without extras no settings are loaded and sclassidlist stays as a previous run left it.
		Bundle extras = getIntent().getExtras();		
		if (extras != null) {
			
			memtexta1.setText(extras.getString("classname")+"    "+extras.getString("class"));
			memtexta2.setText("강의시간: "+extras.getString("time")+"   요일: "+extras.getString("wday"));
			memtexta3.setText("강의실: "+extras.getString("classroom"));
			
			sclasscd=extras.getString("classid");
			sdcode=extras.getString("sdcode");
			sgubun=extras.getString("vol1");
			vol2=extras.getString("vol2");
			vol3=extras.getString("vol3");
			vol4=extras.getString("vol4");
			vol5=extras.getString("vol5");
			vol6=extras.getString("vol6");
			vol7=extras.getString("vol7");
			vol8=extras.getString("vol8");
			vol9=extras.getString("vol9");
			vol10=extras.getString("vol10");
			vol11=extras.getString("vol11");
			vol12=extras.getString("vol12");
			// vol12 "0" selects checkm2; any other value selects checkm1.
			if(vol12.equals("0")) {
				checkm1.setChecked(false);
				checkm2.setChecked(true);
			}
			else {
				checkm2.setChecked(false);
				checkm1.setChecked(true);
			}

			SQLiteDatabase dbnt= openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);																
			// Collects every class code of this sdcode in rollbook rows, ordered by weekday and
			// start time; with no rows sclassidlist is left unchanged.
			Cursor cursornt = dbnt.rawQuery("select scode from roll_book_subject where sgubun='rollbook' and sdcode=?"+" order by sweek,sstarttime", new String[]{sdcode});
			cursornt.moveToFirst();        
			if(cursornt.getCount()>0) {
				sclassidlist = new String[cursornt.getCount()];
				for(int a=0;a<cursornt.getCount(); a++) {
					sclassidlist[a] = cursornt.getString(0);
					cursornt.moveToNext();
				}
			}
			cursornt.close();
			dbnt.close();
			
			// Only "1" checks check1; other values leave it as the layout set it.
			if(vol11.equals("1")) {			
				check1.setChecked(true);
			}
			
			if(vol10.equals("0")) {
				memtext3z.setText("설정된 시간에 체크를 하면 출석,지각,결석이 적용됩니다.");
				
			}
			else {
				memtext3z.setText("설정된 시간에 체크를 하면 출석,지각,결석이 적용됩니다."+"("+vol10+")");
			}			
			
			// Restores the button state from the saved values; a vol2 outside 30, 35, 40, 45, 50
			// or 60 falls back to button 1 (30), and a vol3 outside 50 to 100 in steps of 10 falls
			// back to button 15 (90).
			if(sgubun.equals("0")||sgubun.equals("1")) {								
				btnclick(1);				
				if(vol2.equals("30"))
					sangclick(1);
				else if(vol2.equals("35"))
					sangclick(2);
				else if(vol2.equals("40"))
					sangclick(3);
				else if(vol2.equals("45"))
					sangclick(4);
				else if(vol2.equals("50"))
					sangclick(5);
				else if(vol2.equals("60"))
					sangclick(6);
				else
					sangclick(1);
				
				if(vol3.equals("50"))
					sangclick(11);
				else if(vol3.equals("60"))
					sangclick(12);
				else if(vol3.equals("70"))
					sangclick(13);
				else if(vol3.equals("80"))
					sangclick(14);
				else if(vol3.equals("90"))
					sangclick(15);
				else if(vol3.equals("100"))
					sangclick(16);
				else
					sangclick(15);
			
				// vol6 "0" unchecks check2 and hides giline; any other value shows it.
				if(vol6.equals("0")) {					
					check2.setChecked(false);
				}	
				else {
					check2.setChecked(true);
				}
				stuchkline.setVisibility(View.GONE);
				if(check2.isChecked()) {
					giline.setVisibility(View.VISIBLE);
				}
				else {
					giline.setVisibility(View.GONE);
				}
				twoline.setVisibility(View.GONE);				
			}
			else if(sgubun.equals("12")) {								
				btnclick(3);
				// Same beacon-row logic as btnclick(3): both values "0" means no beacon, so
				// checkm61 is checked and the beacon row is hidden.
				if(vol4.equals("0") && vol5.equals("0")) {
					checkm61.setChecked(true);					
					checkm62.setChecked(false);
					autoline61.setVisibility(View.GONE);
				}
				else {
					checkm61.setChecked(false);					
					checkm62.setChecked(true);
					autoline61.setVisibility(View.VISIBLE);
				}				
				beacontext1.setText("비콘 고유 번호:  Major-"+vol4+"   Minor-"+vol5);
				giline.setVisibility(View.VISIBLE);
				twoline.setVisibility(View.VISIBLE);
				stuchkline.setVisibility(View.GONE);				
			}	
			else if(sgubun.equals("17")) {
				btnclick(6);
			}
			
			
		}
		
		// Repeats the package check from the top of onCreate so its checkm1 default overrides the
		// value restored from vol12.
		String packname2=getApplicationContext().getPackageName();
		if(packname2.equals("com.bsks.bsks_abookn")||
			packname2.equals("com.dau.dau_abookn")||
			packname2.equals("com.ghu.ghu_abookn")||
			packname2.equals("com.gpc.gpc_abookn")||	
			packname2.equals("com.jau.jau_abookn")||					
			packname2.equals("com.kangnam.kangnam_abookn")||
			packname2.equals("com.kyungil.kiuabook")||					
			packname2.equals("com.kjc.kjc_abookn")||					
			packname2.equals("com.klc.klc_abookn")||					
			packname2.equals("com.kmu.kmu_abookn")||							
			packname2.equals("com.sc.sc_abookn")||					
			packname2.equals("com.ttc.ttc_abookn")) {
				
			LinearLayout tpline4=(LinearLayout)findViewById(R.id.Line1112);
			tpline4.setVisibility(View.GONE);				
			
			if(!packname2.equals("com.gpc.gpc_abookn")&&
			   !packname2.equals("com.kmu.kmu_abookn")) {
				checkm1.setChecked(true);
				checkm2.setChecked(false);
			}
		}	
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending scan-result message so the beacon dialog is not built after the activity
		// is destroyed.
		bthandler.removeMessages(0);
	}
	@Override
    protected void onActivityResult(
        int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates vol10, and it then requires the returned Intent to carry a "time"
        // extra; "0" shows the plain hint, any other value appends it in parentheses.
        if (resultCode == Activity.RESULT_OK) {
             vol10=data.getExtras().getString("time");
             if(vol10.equals("0")) {
      			memtext3z.setText("설정된 시간에 체크를 하면 출석,지각,결석이 적용됩니다.");
     		}
     		else {
    			memtext3z.setText("설정된 시간에 체크를 하면 출석,지각,결석이 적용됩니다."+"("+vol10+")");
     		}	
        }
    }	
	/**
	 * Enables the other two mode buttons and disables the chosen one, so the disabled button marks
	 * the current mode, then shows that mode's rows and sets sgubun.
	 */
	public void btnclick(int nbtn) {
		if(nbtn==1) {
			sebtn1.setEnabled(false);
			sebtn3.setEnabled(true);		
			sebtn5.setEnabled(true);		
			autoline4.setVisibility(View.VISIBLE);
			autoline6.setVisibility(View.GONE);
			auto3text.setText("교수와 학생의 스마트폰 블루투스를 이용하여 출석체크를 합니다.");
			sgubun="1";
			stuchkline.setVisibility(View.GONE);
			if(check2.isChecked()) {
				giline.setVisibility(View.VISIBLE);
			}
			else {
				giline.setVisibility(View.GONE);
			}			
			twoline.setVisibility(View.GONE);
		}
		else if(nbtn==3) {
			sebtn1.setEnabled(true);
			sebtn3.setEnabled(false);		
			sebtn5.setEnabled(true);		
			autoline4.setVisibility(View.GONE);
			autoline6.setVisibility(View.VISIBLE);
			auto3text.setText(getText(R.string.chmsg_str27).toString());	
			sgubun="12";
			giline.setVisibility(View.VISIBLE);
			twoline.setVisibility(View.VISIBLE);
			stuchkline.setVisibility(View.GONE);
			if(vol4.equals("0") && vol5.equals("0")) {
				checkm61.setChecked(true);					
				checkm62.setChecked(false);
				autoline61.setVisibility(View.GONE);
			}
			else {
				checkm61.setChecked(false);					
				checkm62.setChecked(true);
				autoline61.setVisibility(View.VISIBLE);
			}				
			beacontext1.setText("비콘 고유 번호:  Major-"+vol4+"   Minor-"+vol5);
		}
		else if(nbtn==6) {
			sebtn1.setEnabled(true);
			sebtn3.setEnabled(true);		
			sebtn5.setEnabled(false);		
			autoline4.setVisibility(View.GONE);
			autoline6.setVisibility(View.GONE);
			auto3text.setText("일회용 비밀번호를 이용하여 출석체크 합니다.");
			giline.setVisibility(View.GONE);
			twoline.setVisibility(View.GONE);
			stuchkline.setVisibility(View.GONE);
			sgubun="17";
		}
	}
	/**
	 * Disables the chosen button in its group of six and enables the rest, so the disabled button
	 * marks the selection; for example n 3 sets vol2 to "40", and n 14 sets vol3 to "80".
	 */
	public void sangclick(int n) {
		switch(n) {
			case 1: 
				vol2="30";
				sbutton1.setEnabled(false);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(true);				
				sbutton4.setEnabled(true);	
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(true);
				break;
			case 2: 
				vol2="35";
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(false);
				sbutton3.setEnabled(true);				
				sbutton4.setEnabled(true);	
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(true);
				break;
			case 3: 
				vol2="40";
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(false);				
				sbutton4.setEnabled(true);	
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(true);
				break;
			case 4: 
				vol2="45";
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(true);				
				sbutton4.setEnabled(false);	
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(true);
				break;
			case 5: 
				vol2="50";
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(true);				
				sbutton4.setEnabled(true);	
				sbutton5.setEnabled(false);
				sbutton6.setEnabled(true);
				break;
			case 6: 
				vol2="60";
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(true);				
				sbutton4.setEnabled(true);	
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(false);
				break;	
			case 11: 
				vol3="50";
				sbutton11.setEnabled(false);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(true);				
				sbutton14.setEnabled(true);	
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(true);
				break;
			case 12: 
				vol3="60";
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(false);
				sbutton13.setEnabled(true);				
				sbutton14.setEnabled(true);	
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(true);
				break;
			case 13: 
				vol3="70";
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(false);				
				sbutton14.setEnabled(true);	
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(true);
				break;
			case 14: 
				vol3="80";
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(true);				
				sbutton14.setEnabled(false);	
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(true);
				break;
			case 15: 
				vol3="90";
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(true);				
				sbutton14.setEnabled(true);	
				sbutton15.setEnabled(false);
				sbutton16.setEnabled(true);
				break;
			case 16: 
				vol3="100";
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(true);				
				sbutton14.setEnabled(true);	
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(false);
				break;				
		}
	} 
	
	/**
	 * Returns true after showing a message when neither mobile nor Wi-Fi is connected, and false
	 * when one is connected or when any exception occurs; when mobile info is absent only Wi-Fi is
	 * checked.
	 */
	public boolean get_internet() {
		try{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(0).getState() != null) //mobile
			{				
				if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) && (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				else {
					return false;
				}
			}
			else {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				else {
					return false;
				}
			}
		}catch (Exception e){
			return false;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id)
		{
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
     * Set true when a scan starts and false when it stops, either by the delayed runnable or by
     * scanLeDevice(false).
     */
    private boolean mScanning;
    private Handler mHandler;

    /**
     * Scan length in milliseconds before the delayed runnable stops the LE scan.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBluetoothAdapter;
    
    public final int REQUEST_ENABLE_BT =0; 
    /**
     * On Android S and later without BLUETOOTH_CONNECT permission it returns without scanning;
     * bthandler still fires after 8 seconds and then reports that no beacon was found.
     */
    private void scanLeDevice(final boolean enable) {
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
    		return;
		}
        if (enable) {
            // Posted before startLeScan so the scan is always stopped after SCAN_PERIOD, with the
            // permission checked again at that moment.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                	mScanning = false;
                	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                		return;
                	}
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;            
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {            
            mScanning = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
			}
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }
    
    private Handler bthandler;
    
    /**
     * Parses each advertisement record into UUID, major and minor and adds new allowed beacons to
     * b_list.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord){        	
        	// Work is moved to the main thread so b_list is only touched on the thread where
        	// bthandler and the dialog read it.
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
        			int startByte;
        			if (scanRecord == null) {
        				return;
        			}
Log.e("size",Integer.toString(scanRecord.length));        			
        			// Tries offsets 2 to 5 for the byte pair 0x02, 0x15; if none matches in a long
        			// record, startByte ends at 6 and parsing continues from there.
        			for (startByte = 2; startByte <= 5 && startByte + 3 < scanRecord.length; startByte++) {
        				if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && 
        						((int) scanRecord[startByte + 3] & 0xff) == 0x15) {
        					break;
        				}
        			}
        			
        			// The record must reach byte startByte + 23; for startByte 5 that means at
        			// least 29 bytes.
        			if (scanRecord.length < startByte + 24) {
        				return;
        			}
        			
        			byte[] uuidBytes_little = new byte[16];
        			// The 16 UUID bytes start 4 past startByte, so with startByte 5 they are bytes
        			// 9 to 24.
        			System.arraycopy(scanRecord, startByte + 4, uuidBytes_little, 0, 16);

					byte[] uuidBytes = uuidBytes_little;
					
					String hexString = bytesToHex(uuidBytes);
					// Groups 32 hex digits as 8-4-4-4-12 with dashes, in upper case because
					// hexArray uses capitals.
					String uuidString = hexString.substring(0, 8) + "-" + hexString.substring(8, 12) + "-" + hexString.substring(12, 16) + "-" + hexString.substring(16, 20) + "-" + hexString.substring(20, 32);
					
					// Major and minor are big-endian 16-bit values; bytes 0x01 and 0x2C give 1 *
					// 256 + 44 = 300.
					int major = (int) (scanRecord[startByte + 20] & 0xff) * 0x100 + (int) (scanRecord[startByte + 21] & 0xff);
					int minor = (int) (scanRecord[startByte + 22] & 0xff) * 0x100 + (int) (scanRecord[startByte + 23] & 0xff);	
					
					boolean jungbok = false;
					
					// Only beacons whose UUID text equals one of these fixed strings are kept;
					// jungbok stays false for all others.
					if(uuidString.equals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0") || uuidString.equals("12345678-9012-3456-7890-123456789012") || uuidString.equals("D5756247-57A2-4344-915D-9599497940A7")
							|| uuidString.equals("648E3B8C-0D09-4DEB-98D1-B0B2122AE7F5") || uuidString.equals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"))
						jungbok = true;
					
					SBeacon b_device;
					// 중복 체크
					boolean isExist = false;
					// A beacon already in the list with the same UUID, major and minor is not
					// added again, so repeated advertisements keep the first RSSI seen.
					for (int i = 0; i < b_list.size(); i++) {
						b_device = b_list.get(i);
						if (b_device.getuuid().equals(uuidString)
								&& b_device.getmajor().equals(Integer.toString(major))
								&& b_device.getminor().equals(Integer.toString(minor)))
							isExist = true;
					}
					if (!isExist && jungbok) {						
						b_device = new SBeacon(uuidString, Integer.toString(major),
								Integer.toString(minor), Integer.toString(rssi));
						b_list.add(b_device);
						
						Log.e("beacon",uuidString+"-"+Integer.toString(major)+"-"+Integer.toString(minor)+"-"+Integer.toString(rssi));
					}
                }
              });
        }
    }; 
    
    
    
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two hex digits, high nibble first; byte 0xAF gives v = 175, 175 >>> 4 = 10
     * ("A") and 175 & 15 = 15 ("F").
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
    
    /**
     * Holds one scanned beacon as strings; the choice dialog reads its fields directly and the
     * duplicate check compares uuid, major and minor.
     */
    class SBeacon {
		private String uuid;
		private String major;
		private String minor;
		private String rssi;

		public SBeacon(String uuid, String major, String minor, String rssi) {
			super();
			this.uuid = uuid;
			this.major = major;
			this.minor = minor;
			this.rssi = rssi;
		}


		public String getuuid() {
			return uuid;
		}
		public String getmajor() {
			return major;
		}
		public String getminor() {
			return minor;
		}
		public String getrssi() {
			return rssi;
		}

		public void setuuid(String uuid) {
			this.uuid = uuid;
		}
		public void setmajor(String major) {
			this.major = major;
		}
		public void setminor(String minor) {
			this.minor = minor;
		}
		public void setrssi(String rssi) {
			this.rssi = rssi;
		}
	}
    /**
     * Builds a single-choice list whose item positions match b_list indices, so which in the click
     * handler picks the same beacon.
     */
    public Dialog onCreateDialogSingleChoice() {
        ArrayList<String> strs = new ArrayList<String>();
        SBeacon b_device;
        for (int i = 0; i < b_list.size(); i++) {
			b_device = b_list.get(i);
			strs.add("Major: "+b_device.major+"  Minor: "+b_device.minor+"\nRssi: "+b_device.rssi);
		}
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

            AlertDialog.Builder builder = new AlertDialog.Builder(wrappedContext,AlertDialog.THEME_HOLO_LIGHT);
            // The initially checked item is 0; b_list is never empty here because bthandler
            // returns earlier when nothing was found.
            CharSequence[] csstrs = (CharSequence[]) strs.toArray(new CharSequence[strs.size()]);
            builder.setTitle(getText(R.string.chmsg_str31).toString())
                    .setSingleChoiceItems(csstrs, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// The chosen beacon's major and minor become vol4 and vol5, which
							// sendbtn saves in mode "12".
							vol4 = b_list.get(which).getmajor();
							vol5 = b_list.get(which).getminor();	
							beacontext1.setText("비콘 고유 번호:  Major-"+vol4+"   Minor-"+vol5);
                            dialog.cancel();
                        }
                    });
            return builder.create();
		}
}
