/*
 * Lets a user set the attendance-check policy for one course and save it both locally and to the
 * server. onCreate reads the current settings from the launching Intent's extras, loads the
 * course's session codes from the local roll_book_subject table, and presets the mode buttons
 * (btnclick) and value buttons (sangclick) to match. The button handlers write into static fields
 * such as sgubun, vol2, vol3, vol4, vol5 and vol10. The save button reads those fields, upserts
 * one moption4 row per session code, updates matching entries of Xidstory_main.m_time, and posts
 * the same policy through shinc.sencrypt to the week_attend_policy endpoint. A server reply of
 * "Ok" closes the screen.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views and setting values are static fields, so every instance of this activity shares them
 * and they keep their values after the activity finishes, until they are reassigned.
 */
public class MyOptionSangse extends Activity {

	static LinearLayout sailine1;

	static LinearLayout 	sline;
	static LinearLayout 	autoline4;
	static LinearLayout 		autoline6;

	ProgressDialog progressdialog;
	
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
	static Button sebtn1;
	static Button sebtn3;
	static Button beaconbtn;

	static ImageButton backbutton;
	static ImageButton homebutton;
	static Button memberbtn;
	

	
	static EditText netext;
	static TextView beacontext1;
	static Button searchbtn;
	static CheckBox check1;
	static CheckBox check2;
	static Button sendbtn;
	static TextView memtext;
	static TextView mactext;
	static TextView memtexta1;
	static TextView memtexta2;
	static TextView memtexta3;	
	static TextView auto3text;

	
	/**
	 * One Toast is kept in a static field and reused, so a second call while it is showing
	 * replaces its text instead of queuing another toast.
	 */
	static Toast toast;
	public void toastshow(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}

		toast.show();
	}
	static String b1rssi="0";
	static String b1time="0";
	String sclasscd="";
	String sdcode="";
	/**
	 * Attendance mode read by the save button: "1" for the mode chosen by btnclick(1) and "12" for
	 * the beacon mode chosen by btnclick(3). It starts from the vol1 extra, and "0" is saved the
	 * same way as "1".
	 */
	String sgubun="0";
	String sltime="0";
	String srssi="0";
	String smajor="0";
	String sminor="0";
	String sxp="0";
	String syp="0";
	String gichk="0";
	String twochk="0";
	static String rno="0";
	static String glnum;
	static String gnum;
	private static final long SCAN_PERIOD = 10000;
	
	/**
	 * Session codes of the course, filled in onCreate from roll_book_subject in sweek then
	 * sstarttime order. The save button writes one moption4 row per entry and matches m_time
	 * entries against them.
	 */
	static String[] sclasslist;	
	static String[] sclassidlist;	

	static int clickchk=0;
	Button mbutton2;
	
	static LinearLayout twoline;
	static LinearLayout giline;
	
	static CheckBox checkm1;
	static CheckBox checkm2;
	
	/**
	 * Current policy values. sangclick sets vol2 (30 to 60) and vol3 (50 to 100). vol4 and vol5
	 * hold the chosen beacon's major and minor, and vol10 holds the number typed in the mbutton2
	 * dialog. vol11 mirrors check1 at save time, and vol12 from the extras decides which of
	 * checkm1 or checkm2 starts checked.
	 */
	static String vol1="0";
	static String vol2="0";
	static String vol3="0";
	static String vol4="0";
	static String vol5="0";
	static String vol6="0";
	static String vol7="0";
	static String vol8="0";
	static String vol9="0";
	static String vol10="0";
	static String vol11="0";
	static String vol12="0";

	kisa shinc;
	
	static String[] stimelist;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionsangse);

		// checkm1 and checkm2 act as a pair in which exactly one ends up checked: clicking either
		// sets the other to the opposite state. These defaults are overridden below when extras
		// carry vol12.
		checkm1 = (CheckBox) findViewById(R.id.checkm1);
		checkm2 = (CheckBox) findViewById(R.id.checkm2);
		checkm1.setChecked(false);
		checkm2.setChecked(true);
		checkm1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkm1.isChecked()) {
					checkm2.setChecked(false);
				} else {
					checkm2.setChecked(true);
				}
			}
		});
		checkm2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkm2.isChecked()) {
					checkm1.setChecked(false);
				} else {
					checkm1.setChecked(true);
				}
			}
		});

		memtexta1 = (TextView) findViewById(R.id.memtexta1);
		memtexta2 = (TextView) findViewById(R.id.memtexta2);
		memtexta3 = (TextView) findViewById(R.id.memtexta3);
		          
		auto3text= (TextView) findViewById(R.id.auto3text);
		sebtn1 = (Button) findViewById(R.id.sebtn1);
		sebtn3 = (Button) findViewById(R.id.sebtn3);
		
		autoline4 = (LinearLayout) findViewById(R.id.autoline4);
		autoline6 = (LinearLayout) findViewById(R.id.autoline6);
		
		sbutton1 = (Button) findViewById(R.id.sbutton1);
		sbutton2 = (Button) findViewById(R.id.sbutton2);
		sbutton3 = (Button) findViewById(R.id.sbutton3);
		sbutton4 = (Button) findViewById(R.id.sbutton4);
		sbutton5 = (Button) findViewById(R.id.sbutton5);
		sbutton6 = (Button) findViewById(R.id.sbutton6);
		
		sbutton11 = (Button) findViewById(R.id.sbutton11);
		sbutton12 = (Button) findViewById(R.id.sbutton12);
		sbutton13 = (Button) findViewById(R.id.sbutton13);
		sbutton14 = (Button) findViewById(R.id.sbutton14);
		sbutton15 = (Button) findViewById(R.id.sbutton15);
		sbutton16 = (Button) findViewById(R.id.sbutton16);
		
		mbutton2 = (Button) findViewById(R.id.mbutton2);
		giline = (LinearLayout) findViewById(R.id.giline);
		twoline = (LinearLayout) findViewById(R.id.twoline);
		// btnclick also rewrites sgubun, so the mode picked here decides which branch the save
		// button takes.
		sebtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnclick(1);
			}
		});
		sebtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnclick(3);
			}
		});

		// The numbers passed are sangclick's case labels, not the stored values: 1 to 6 choose
		// vol2 and 11 to 16 choose vol3.
		sbutton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(1);
			}
		});
		sbutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(2);
			}
		});
		sbutton3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(3);
			}
		});
		sbutton4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(4);
			}
		});
		sbutton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(5);
			}
		});
		sbutton6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(6);
			}
		});

		sbutton11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(11);
			}
		});
		sbutton12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(12);
			}
		});
		sbutton13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(13);
			}
		});
		sbutton14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(14);
			}
		});
		sbutton15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(15);
			}
		});
		sbutton16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sangclick(16);
			}
		});
		// Asks for a whole number on a numeric keyboard and stores it in vol10, with an empty
		// entry stored as "0". Cancel leaves vol10 unchanged, and the caption shows the value
		// followed by "분".
		mbutton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert_box = new AlertDialog.Builder(MyOptionSangse.this, AlertDialog.THEME_HOLO_LIGHT);
				alert_box.setTitle("지각처리");
				alert_box.setMessage(getText(R.string.chmsg_str22).toString());
				final EditText input = new EditText(MyOptionSangse.this);
				input.setHint("0");
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				alert_box.setView(input);
				alert_box.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().toString().equals("")) {
							vol10 = "0";
						} else {
							vol10 = input.getText().toString();
						}
						mbutton2.setText(vol10 + " 분");
					}
				});
				alert_box.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert_box.show();
			}
		});
        
        beacontext1= (TextView) findViewById(R.id.beacontext1);
        beaconbtn = (Button) findViewById(R.id.beaconbtn);
        beaconbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
        
		
        // Both handlers are created on the main thread in onCreate. bthandler first drops any
        // further queued what==0 messages, so a burst of posts opens only one picker. With an
        // empty b_list it shows a toast and stops; otherwise it dismisses the progress dialog and
        // shows the beacon picker.
        mHandler = new Handler();
	    bthandler= new Handler(){
	    	public void handleMessage(Message msg) {
	    		bthandler.removeMessages(0);
	    		Log.e("bhand","핸들러작동");
	    		if (b_list.size()==0){
	    			toastshow("비콘이 검색되지 않습니다.");
		
	    			return;
	    		}
	    		if (progressdialog != null)
	    			progressdialog.dismiss();
	    		
	    	  
	    		dialog = onCreateDialogSingleChoice();
    			dialog.show();
	    	}
	    };

		check1 = (CheckBox) findViewById(R.id.check1);
		check2 = (CheckBox) findViewById(R.id.check2);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		homebutton = (ImageButton) findViewById(R.id.homebutton);
		memberbtn = (Button) findViewById(R.id.memberbtn);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		memtext = (TextView) findViewById(R.id.memtext);
		mactext = (TextView) findViewById(R.id.mactext);
		searchbtn=(Button) findViewById(R.id.searchbtn);
		
		sailine1 = (LinearLayout) findViewById(R.id.sailine1);
		
		shinc = new kisa();
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyOptionSangse.this.finish();
			}
		});
		
			

		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	    	
		    	// These are the defaults used when sgubun is none of "0", "1" or "12": mode "0"
		    	// with 30 and 90 and no beacon.
		    	String vol1a="0";
		    	String vol2a="30";
		    	String vol3a="90";
		    	String vol4a="0";
		    	String vol5a="0";
		    	String vol10a="0";
		    	String vol11a="0";
		    	String vol12a="0";
		    	
				// Modes "0" and "1" are both saved as "1" with the chosen vol2 and vol3 and no
				// beacon. Mode "12" saves the beacon major and minor instead. It returns with a
				// toast, before any database or network work, when both are still "0".
				if (sgubun.equals("0") || sgubun.equals("1")){
					vol1a="1";
					vol2a= vol2;
					vol3a= vol3;
					vol4a="0";
					vol5a="0";
				}else if (sgubun.equals("12")){
					vol1a="12";
					vol4a=vol4;
					vol5a=vol5;
					if (vol4a.equals("0") && vol5a.equals("0")){
		    			toastshow(getText(R.string.chmsg_str23).toString());
		    			return;
		    		}
				} else{
					vol1a="0";
				}
		    
		    	// check1 is copied into the static vol11 here, so the twoline branch below picks
		    	// up the current checkbox state.
		    	if (check1.isChecked() ){
		    		vol11 = "1";	
		    	}else{
		    		vol11 = "0";
		    	}
		    	
		    	// The minutes value and the check1 flag are stored only while their rows are
		    	// visible; otherwise "0" is stored. btnclick shows both rows for modes 1 and 12.
		    	if (giline.getVisibility()==View.VISIBLE){
		    		vol10a=vol10;
		    	}else{
		    		vol10a="0";
		    	}
		    	if (twoline.getVisibility()==View.VISIBLE){
		    		vol11a=vol11;
		    	}else{
		    		vol11a="0";
		    	}
		    	// Each session code gets one moption4 row keyed by okey: it is inserted when the
		    	// lookup finds nothing and updated otherwise. Either way, ovalue6 to ovalue9 are
		    	// set to "0".
		    	SQLiteDatabase database = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
		    
		    	int chk1=0;
		    	
		    	// chk1 grows only while checkm1 is checked. With checkm1 on, ovalue12 becomes the
		    	// 1-based position of the code (three codes give 1, 2, 3). With checkm2 on, every
		    	// row gets "0".
		    	for (int ii = 0; ii < sclassidlist.length; ii++) {	
		    		if (checkm1.isChecked()){
						chk1++;
					}
				vol12a = Integer.toString(chk1);
		    	
		    	     String sql="select * from moption4 where okey=?";
		    	     Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(sclassidlist[ii]) });
		    	     cursor.moveToFirst();
		    	     if (cursor.getCount()==0){
		    	    	 database.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) "+
		    	    			 "values(?,?,?,?,?,?,\"0\",\"0\",\"0\",\"0\",?,?,?);",
		    	    			 new Object[] { String.valueOf(sclassidlist[ii]), vol1a, vol2a, vol3a, vol4a, vol5a, vol10a, vol11a, vol12a });
		    	     }else{ 
		    	    	 database.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?"
		    	    			 +",ovalue6=\"0\",ovalue7=\"0\",ovalue8=\"0\",ovalue9=\"0\""+
		    					 ",ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
		    					 new Object[] { vol1a, vol2a, vol3a, vol4a, vol5a, vol10a, vol11a, vol12a, String.valueOf(sclassidlist[ii]) });
		    	     } 
		    	     cursor.close();
		    	}

	    		// Today's date as a yyyyMMdd string. Each entry's rdate is compared with it as an
	    		// integer, and only entries whose number is at least today's are sent.
	    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	    		String sdate = "0";
	    		long oDate = System.currentTimeMillis();
	    		java.util.Date date = new java.sql.Date(oDate);
	    		sdate = simpleDateFormat.format(date);
	    		
	    		Log.e("vol1",vol1a+":"+vol1a);
				JSONArray sjarray1 = new JSONArray();
			   
				JSONObject sjson1 = new JSONObject();
				// separate counter for the per-week details sent to the server
				int chk2=0;
				
		    	// Xidstory_main.loadtime runs first. Then each m_time entry whose sugang code
		    	// appears in sclassidlist and whose rdate passes the date test gets one JSON
		    	// element. Its week_attend_policy and week_attend_detail are also overwritten in
		    	// memory before the server answers.
		    	Xidstory_main.loadtime(getApplicationContext());
		    	try {
					for (int j = 0; j < Xidstory_main.m_time.size(); j++) {
						EditTimeClass ms1 = Xidstory_main.m_time.get(j);
						for (int ii = 0; ii < sclassidlist.length; ii++) {
							if (ms1.getsugang_code().equals(sclassidlist[ii]) && Integer.parseInt(ms1.getrdate())>= Integer.parseInt(sdate)) {
							JSONObject sjchson1 = new JSONObject();
							if (checkm1.isChecked()){
								chk2++;
							}
							// Twelve comma-separated fields in ovalue order, with fields 6 to 9
							// fixed at "0". For example, mode 1 with 30, 90, 5 minutes, check1 on,
							// and the second matching entry under checkm1 gives
							// "1,30,90,0,0,0,0,0,0,5,1,2"; chk2 counts over the whole m_time scan.
							String weeka=vol1a+","+vol2a+","+vol3a+","+vol4a+","+vol5a+","+"0"+","+"0"
									+","+"0"+","+"0"+","+vol10a+","+vol11a+","+Integer.toString(chk2);			  


		    	           sjchson1.put("sugang_week_info_num",ms1.getsugang_week_info_num());
		    	           sjchson1.put("week_attend_policy", vol1a);
		    	           sjchson1.put("week_attend_detail", weeka);
		    	           sjarray1.put(sjchson1);
		    	          
		    	            Xidstory_main.m_time.get(j).setweek_attend_policy(vol1a);
		    	         
		    	           Xidstory_main.m_time.get(j).setweek_attend_detail(weeka);
						}
		    	  
		    	  }
		    	} 
		    	// The payload is an object with one array, weekAttendPolicyList. A JSONException
		    	// is only printed, and the request still goes out with whatever was built.
		    	sjson1.put("weekAttendPolicyList", sjarray1);  
		      }catch (JSONException e) {
					e.printStackTrace();
			  }
		     database.close();
		    	   Log.e("보낸",sjson1.toString());		      

		    		 
		    	   // If encryption throws, ssid stays empty and the post is still made with an
		    	   // empty stuchk parameter.
		    	   String ssid="";
		    	  
		  	      try {
					ssid = shinc.sencrypt(sjson1.toString());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		  	      
		  	      
		  	  	String url = Xidstory_main.MainURL(getApplicationContext(), "")+ "week_attend_policy";
		    	   RequestParams params = new RequestParams();
				   params.put("stuchk", ssid);
	 
					// Shares the main cookie store so the server session carries over; a request
					// not answered within 25000 ms ends in onFailure.
					AsyncHttpClient client = new AsyncHttpClient();
					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {

							// The body is decrypted with shinc.sdecrypt, and a null body or
							// encoding failure leaves an empty string. An empty reply shows the
							// generic message, and the JSON parse that follows fails and is only
							// logged.
							String sRcvData = "";
							if (response != null) {
								try {
									sRcvData = new String(response);
									sRcvData = shinc.sdecrypt(sRcvData);

								} catch (UnsupportedEncodingException e) {
									sRcvData = "";
									e.printStackTrace();
								}
							}
							
							Log.e("받은값",sRcvData);
							if (sRcvData.equals("")) {
								toastshow(getText(R.string.all_message1).toString());
							}
							
							String sSechChk="";
							try {
								JSONObject xjson = new JSONObject(sRcvData);
								JSONObject xjson1 = xjson.getJSONObject("xidedu");
								sSechChk = xjson1.getString("xmsg");	
								// A NoLogin reply opens loginActivity in prelogin mode, but at
								// most once per 10000 ms, tracked in Xidstory_main.logouttime, so
								// overlapping replies don't stack login screens. Only "Ok" shows
								// the saved toast and closes the screen; any other message leaves
								// it open.
								if (sSechChk.toString().equals("NoLogin") &&(System.currentTimeMillis()- Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime=System.currentTimeMillis();
									Intent intent = new Intent(getApplicationContext(), loginActivity.class);
									intent.putExtra("mode","prelogin");
									startActivity(intent);
								}
								if (sSechChk.toString().equals("Ok")) {
									toastshow("저장 되었습니다.");
									finish();
								}
							}catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}		
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							toastshow(getText(R.string.all_message1).toString());
						}
					});
		    }
		});
		
		
		
		// Without extras none of the presets below run, and sclassidlist is not loaded here.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
				memtexta1.setText(extras.getString("classname") +  "    "  +  extras.getString("class")  );
				memtexta2.setText("강의시간: "+ extras.getString("time") + "   " +"요일: "+ extras.getString("wday"));
				memtexta3.setText("강의실: "+ extras.getString("classroom") );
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
				Log.e("xypp",vol7+":"+vol8+":"+vol12);
				// "0" checks checkm2 and any other value checks checkm1, which keeps the pair
				// exclusive.
				if (vol12.equals("0")){
					checkm1.setChecked(false);
					checkm2.setChecked(true);
				}else{
					checkm2.setChecked(false);
					checkm1.setChecked(true);
				}
				SQLiteDatabase database = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
				// Session codes for sdcode in week and start-time order; an empty result leaves
				// sclassidlist unassigned here.
				String sql="select scode from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sstarttime";
				Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(sdcode) });
				cursor.moveToFirst();
				if(cursor.getCount() > 0 ){
					sclassidlist = new String[cursor.getCount()];
					for(int i=0; i< cursor.getCount(); i++ ) {				
						sclassidlist[i]  = cursor.getString(0);
						cursor.moveToNext();
					}
				}
				cursor.close();				
				database.close(); 
				
				
				// Only "1" checks check1; any other value leaves its layout state.
				if (vol11.equals("1")){
		    		check1.setChecked(true);
		    	}
				mbutton2.setText(vol10+" 분");
		    	// btnclick(1) also turns a stored "0" into sgubun "1". Stored values are mapped
		    	// back to their buttons. An unrecognised vol2 falls back to 30 (case 1) and an
		    	// unrecognised vol3 to 90 (case 15), the same values the save button uses as
		    	// defaults.
		    	if (sgubun.equals("0") || sgubun.equals("1")) {
		    		btnclick(1);
		    		if (vol2.equals("30")){
		    			sangclick(1);
		    		}else if (vol2.equals("35")){
		    			sangclick(2);
		    		}else if (vol2.equals("40")){
		    			sangclick(3);
		    		}else if (vol2.equals("45")){
		    			sangclick(4); 
		    		}else if (vol2.equals("50")){
		    			sangclick(5);
		    		}else if (vol2.equals("60")){
		    			sangclick(6);
		    		}else{
		    			sangclick(1);
		    		}
		    		if (vol3.equals("50")){
		    			sangclick(11);
		    		}else if (vol3.equals("60")){
		    			sangclick(12);
		    		}else if (vol3.equals("70")){
		    			sangclick(13);
		    		}else if (vol3.equals("80")){
		    			sangclick(14);
		    		}else if (vol3.equals("90")){
		    			sangclick(15);
		    		}else if (vol3.equals("100")){
		    			sangclick(16);
		    		}else{
		    			sangclick(15); 
		    		}
		    		giline.setVisibility(View.VISIBLE);
		    		twoline.setVisibility(View.VISIBLE);
		    	}else if (sgubun.equals("12")) {
		    		btnclick(3);
		    		beacontext1.setText("비콘 고유 번호:  Major-"+ vol4 + "   Minor-"+  vol5);
		    		giline.setVisibility(View.VISIBLE);
		    		twoline.setVisibility(View.VISIBLE);
		    	}
		}
	}
	
	/**
	 * Only RESULT_OK is handled. A "member" result stores id and name in rid and rname and shows
	 * them. Any other gubun stores the mac in rmac and shows the returned name, and a missing
	 * Intent only gives a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				if (data.getExtras().getString("gubun").equals("member")) {
					rid = data.getExtras().getString("id");
					rname = data.getExtras().getString("name");
					memtext.setText(getText(R.string.sub1_string4).toString() + " : " + rname + "  (" + rid + ")");

				} else {
					String mac1 = data.getExtras().getString("name");
					rmac = data.getExtras().getString("mac");
					mactext.setText(getText(R.string.sub1_string3).toString() + " : " + mac1);
					
				}

			} else {
				toastshow(getText(R.string.all_message11).toString());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	private Handler mHandler;
	public final int REQUEST_ENABLE_BT = 0;
	String rid = null, rname = null, rmac = null ;
	Calendar calDateTime = Calendar.getInstance();

	
	/**
	 * Switches between the two modes. Each call enables the other mode's button, shows that mode's
	 * panel (autoline4 or autoline6), sets the explanation text and sgubun, and shows giline and
	 * twoline. Numbers other than 1 and 3 do nothing.
	 */
	public void btnclick(int num) {
		if (num == 1) {
			sebtn1.setEnabled(false);
			sebtn3.setEnabled(true);
			autoline4.setVisibility(View.VISIBLE);
			autoline6.setVisibility(View.GONE);
		
			auto3text.setText("교수와 학생의 스마트폰 블루투스를 이용하여 출석체크를 합니다.");
			sgubun = "1";
			giline.setVisibility(View.VISIBLE);
			twoline.setVisibility(View.VISIBLE);
		}else if (num == 3) {
			sebtn1.setEnabled(true);
			sebtn3.setEnabled(false);
			autoline4.setVisibility(View.GONE);
			autoline6.setVisibility(View.VISIBLE);
			auto3text.setText(getText(R.string.chmsg_str27).toString());
			sgubun = "12";
			giline.setVisibility(View.VISIBLE);
			twoline.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Radio-style choice over two independent groups, where the disabled button marks the current
	 * value. Cases 1 to 6 set vol2 to 30, 35, 40, 45, 50 or 60 within sbutton1 to sbutton6. Cases
	 * 11 to 16 set vol3 to 50, 60, 70, 80, 90 or 100 within sbutton11 to sbutton16. Other values
	 * change nothing.
	 */
	public void sangclick(int chk) {
		switch (chk) {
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
	 * Returns false when mobile or Wi-Fi is connected, and true after a toast when neither is. A
	 * null mobile NetworkInfo or state falls through to the Wi-Fi check alone. Any exception, such
	 * as a null Wi-Fi NetworkInfo, also returns false.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
					if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
							|| (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
						return false;
					} else {
						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}
				} else {
					if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
						return false;
					} else {
						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}
				}
			} else {
				if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

		/**
		 * For id DEFAULT_PROGRESS_BAR (1), builds an indeterminate spinner that the back key can
		 * cancel; any other id goes to the default implementation.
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

		ProgressDialog dlgProgress;
		final int DEFAULT_PROGRESS_BAR = 1;
		
		private Handler bthandler;

		Handler handler;
		Dialog dialog;
		/**
		 * Beacons offered in the picker, read by bthandler and onCreateDialogSingleChoice; static
		 * and null at start.
		 */
		static ArrayList<SBeacon> b_list = null;

		/**
		 * Rows follow b_list order, so a clicked index maps straight back to b_list. Item 0 starts
		 * highlighted, but nothing changes until a row is clicked. A click copies that beacon's
		 * major and minor into vol4 and vol5, updates beacontext1 and closes the dialog.
		 */
		public Dialog onCreateDialogSingleChoice() {
		
			List<String> listItems = new ArrayList<String>();
			for (int i = 0; i < b_list.size(); i++) {
				SBeacon o = b_list.get(i);
				listItems.add("Major: "+o.getmajor()+"  "+"Minor: "+o.getminor()+"\n"+"Rssi: "+o.getrssi());
			}
			
			final ContextThemeWrapper contextThemeWrapper  = new ContextThemeWrapper(MyOptionSangse.this, R.style.AlertDialogTheme);
			
			AlertDialog.Builder alert_box = new AlertDialog.Builder(contextThemeWrapper, AlertDialog.THEME_HOLO_LIGHT);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper,AlertDialog.THEME_HOLO_LIGHT );
			
			final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
			
			// 제목셋팅
			builder.setTitle(getText(R.string.chmsg_str31).toString())
			.setSingleChoiceItems(items,0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					vol4=b_list.get(which).getmajor();
					vol5=b_list.get(which).getminor();
					beacontext1.setText("비콘 고유 번호:  Major-"+ vol4 + "   Minor-"+  vol5);
					dialog.cancel();
				}
			});
			
			// 다이얼로그 생성
			AlertDialog alertDialog =builder.create();
			return alertDialog;
		}
		 
		/**
		 * Holds one beacon's uuid, major, minor and rssi as strings. As an inner class, each
		 * instance keeps a reference to this activity.
		 */
		class SBeacon {
			private String uuid;
			private String major;
			private String minor;
			private String rssi;

			public SBeacon(String uuid, String major, String minor, String rssi) {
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
		
	}
