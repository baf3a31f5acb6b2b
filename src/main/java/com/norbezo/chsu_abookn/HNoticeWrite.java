/*
 * Screen for writing a short notice and sending it to a chosen set of recipients through the
 * server. Recipients come either from the hnoticesearch picker (onActivityResult) or, when the
 * screen is opened with a "notice_num" extra, from a single stored notice in the local SQLite
 * database (noticejung). Both paths fill the same four parallel rs* arrays, which sendnotice
 * filters by the push/SMS checkboxes and noticesave later writes out. sendnotice posts a JSON
 * payload passed through shinc.sencrypt, and only a reply whose xidps.status is "200" leads to the
 * local save and closing the screen. onResume reloads the signed-in user from the xid_log2 table
 * into Xidstory_main statics before any send, so the payload carries the latest stored
 * credentials.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HNoticeWrite extends Activity {
	/**
	 * Views live in static fields, so each onCreate overwrites whatever an earlier instance of
	 * this screen stored here.
	 */
	static TextView memtext = null;	
	static Toast t;
	static EditText netext = null;
	static Button backbutton = null,homebutton = null,memberbtn = null;
	static Button sendbtn = null;
	static CheckBox pushchk,smschk;
	static TextView pushtext,smstext;
	static LinearLayout pspanel;
	static String gnum;
	static String glnum;
	static int extcnt = 2;
	static String suserid;
	/**
	 * Parallel arrays: index i means the same recipient in all four, and rsgbnnos holds that
	 * recipient's kind ("SMS", "none", "return" or another picker value). They stay null until a
	 * selection or a reply lookup fills them, which sendnotice checks for.
	 */
	String[] rsuserids = null, rsusernames = null , rstelnos = null ,rsgbnnos = null; 
	kisa shinc;
	/**
	 * Dialog id passed to showDialog in sendnotice and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * datestr holds yyyyMMdd and timestr a two-digit hour; both are seeded in onCreate and
	 * rewritten by the picker listeners.
	 */
	static String datestr,timestr;
	ProgressDialog dlgProgress;
	/**
	 * One Toast is reused, so a new message replaces the text already showing instead of queueing
	 * behind it.
	 */
	public void toastshow(String msg){
		if(t == null){
			t = Toast.makeText(HNoticeWrite.this, msg, Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticewrite);	
		
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		memberbtn = (Button) findViewById(R.id.memberbtn);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		netext = (EditText) findViewById(R.id.exe1);
		memtext = (TextView)findViewById(R.id.memtext);
		pspanel = (LinearLayout)findViewById(R.id.pspanel);
		pushtext = (TextView)findViewById(R.id.pushtext);
		smstext = (TextView)findViewById(R.id.smstext);
		pushchk = (CheckBox)findViewById(R.id.pushchk);
		smschk = (CheckBox)findViewById(R.id.smschk);
		shinc = new kisa();
		// Caps typed input at 200 characters.
		netext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200) });	
		netext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s,int start,int before, int count) {			
			    // Above 1000 characters the text is cut back to its first 199 characters and the
			    // cursor moved to the end, so typing continues after the kept text.
			    if (s.length()> 1000) 
			    {
			    	toastshow(getText(R.string.all_message24).toString());					    	
				    netext.setText(netext.getText().toString().substring(0, 199) );
				    int position = netext.getText().toString().length();
				    netext.setSelection(position);					    
			    }
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}		
			public void afterTextChanged(Editable s) {}
			});	
		
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				finish();
			}
		});
		
		memberbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),hnoticesearch.class);			
				// Request code 0; onActivityResult does not check the code and acts on any
				// RESULT_OK.
				startActivityForResult(it, 0);		
			}	
		});
	
		// Sends as well, but unlike sendbtn it does not disable itself first.
		homebutton.setOnClickListener(new OnClickListener() {//발송
			public void onClick(View v) {
				sendnotice();
			}
		});
		
		sendbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
				// Disabling blocks a second tap while a send is running; every early return in
				// sendnotice and every failed server reply turns it back on.
				sendbtn.setEnabled(false);
				sendnotice();
			}
		});	
		
		// Seeds the date and hour strings from the current clock, for example an hour of 9 formats
		// as "09".
		SimpleDateFormat Dformat = new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat Tformat = new SimpleDateFormat ("HH", Locale.KOREA);
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		datestr = Dformat.format(date);
		timestr = Tformat.format(date);
	}
	/**
	 * Stores the picked date in calDateTime and rebuilds datestr. monthOfYear is zero-based, so
	 * month index 2 with day 5 appends "03" and "05".
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {	//날짜 설정	  
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {	  
			calDateTime.set(Calendar.YEAR, year);	  
			calDateTime.set(Calendar.MONTH, monthOfYear);	  
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);	  
				  
	        String yearval = Integer.toString(year)+getText(R.string.nwrite_string3).toString();	  
	        String monthval = Integer.toString(monthOfYear+1)+getText(R.string.nwrite_string4).toString();	  
	        String dayval = Integer.toString(dayOfMonth)+getText(R.string.nwrite_string5).toString();	  
	        
	        datestr = Integer.toString(year);
	        if(monthOfYear+1 < 10){
	        	datestr = datestr + "0" + Integer.toString(monthOfYear+1);
	        }else{
	        	datestr = datestr + Integer.toString(monthOfYear+1);
	        }	        
	        if(dayOfMonth < 10){
	        	datestr = datestr + "0" + Integer.toString(dayOfMonth);
	        	
	        }else{
	        	datestr = datestr + Integer.toString(dayOfMonth);
	        }	       
			}	  
		};	  
	  
	/**
	 * Only the hour reaches timestr, zero-padded (7 becomes "07"); the minute goes into
	 * calDateTime alone.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {	//시간 설정	  
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	  
			calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);	  
			calDateTime.set(Calendar.MINUTE, minute);	  
			
			String hourval = Integer.toString(hourOfDay)+getText(R.string.sub3_string15).toString();	  
			String minuteval = Integer.toString(minute)+getText(R.string.sub3_string16).toString();
			
			if(hourOfDay < 10){
				timestr = "0"+Integer.toString(hourOfDay);
			}else{
			        
				timestr = Integer.toString(hourOfDay);
			}
		}	  
	};	 
	
	/**
	 * Field initializer, so the calendar exists before either picker listener can run.
	 */
	Calendar calDateTime = Calendar.getInstance();  
	
	@Override            
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == RESULT_OK){
			String susernames = "";
			int pushcnt = 0,smscnt = 0;
			String[] rcuserids = null, rcusernames = null, rctelnos = null,rcgbnnos = null;
			if(intent != null){
				rcuserids = intent.getExtras().getStringArray("suser_id");					
				rcusernames = intent.getExtras().getStringArray("suser_name");
				rctelnos = intent.getExtras().getStringArray("tel_no");
				rcgbnnos = intent.getExtras().getStringArray("gubun");
				// One recipient shows just the name; three show the first name followed by " - 2"
				// and the count suffix.
				if(rcuserids.length == 1){
					susernames = rcusernames[0];						
				}else{
					susernames = rcusernames[0] + " - " + Integer.toString(rcuserids.length-1)+getText(R.string.sub3_string14).toString();					
				}			
				for(int i =0 ; i < rcgbnnos.length;i++){
					if(rcgbnnos[i].equals("SMS")){
						smscnt++;
					}else{
						pushcnt++;
					}
				}
				pushtext.setText("PUSH-"+Integer.toString(pushcnt)+getText(R.string.sub3_string14).toString());
				smstext.setText("SMS-"+Integer.toString(smscnt)+getText(R.string.sub3_string14).toString());
				memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : " + susernames);
			}else{
				toastshow(getText(R.string.all_message11).toString());
				rcuserids = null;rcusernames = null;rctelnos = null;rcgbnnos = null;
			}			
			// The new selection replaces the old one as a whole; a cancelled picker leaves the
			// previous selection untouched.
			rsuserids = rcuserids;rsusernames = rcusernames;rstelnos = rctelnos;rsgbnnos = rcgbnnos;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;		
		// Copies the first row of xid_log2 into Xidstory_main; with no row the statics keep their
		// earlier values.
		SQLiteDatabase mdb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor mCursor = mdb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		mCursor.moveToFirst();
		if(mCursor.getCount() > 0){
			Xidstory_main.xidid = mCursor.getString(0);
			Xidstory_main.xidpass = mCursor.getString(1);	
			Xidstory_main.xidname = mCursor.getString(2);
			Xidstory_main.did = mCursor.getString(3);
		}
		mCursor.close();
		mdb.close();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A "notice_num" extra switches the screen into reply mode.
		if(bundle != null){
			String notice_code = bundle.getString("notice_num");
			
			if(notice_code != null){
				// Reply recipients carry the kind "return", which sendnotice includes regardless
				// of the checkboxes, so those controls are hidden.
				pushtext.setVisibility(View.GONE);
		    	smstext.setVisibility(View.GONE);
		    	pushchk.setVisibility(View.GONE);
		    	smschk.setVisibility(View.GONE);
		    	pspanel.setVisibility(View.GONE);
		    	sendbtn.setEnabled(true);
		    	homebutton.setEnabled(true);
		    	try {
					noticejung(notice_code);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Looks up the notice for the current user and makes its sender the only recipient. Columns
	 * are read by position from select *, so 10 (id), 1 (name) and 11 (phone) depend on the
	 * table's column order. The name is URL-decoded as UTF-8. If no row matches, the current
	 * selection and controls stay as they were.
	 */
	public void noticejung(String notice_num) throws UnsupportedEncodingException{	//답장달기
		SQLiteDatabase mdb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor mCursor = mdb.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?", new String[]{notice_num, String.valueOf(Xidstory_main.xidid)});
		mCursor.moveToFirst();
		if(mCursor.getCount() != 0){
			// Locals shadow the fields of the same names; they are copied across with this. below.
			String[] rsuserids = new String[1];
			String[] rsusernames = new String[1];
			String[] rstelnos = new String[1];
			String[] rsgbnnos = new String[1];

			rsuserids[0] = mCursor.getString(10);
			rsusernames[0] = mCursor.getString(1);
			rsusernames[0] = URLDecoder.decode(rsusernames[0],"UTF-8");
			rstelnos[0] = mCursor.getString(11);
			rsgbnnos[0] = "return";
			
			this.rsuserids = rsuserids;//함수 호출시 1명
			this.rsusernames = rsusernames;
			this.rstelnos = rstelnos;
			this.rsgbnnos = rsgbnnos;
			
			memberbtn.setVisibility(View.GONE);
			memtext.setText("   "+getText(R.string.nwrite_string2).toString()+" : " + this.rsusernames[0]);
			pushtext.setVisibility(View.GONE);
	    	smstext.setVisibility(View.GONE);
	    	pushchk.setVisibility(View.GONE);
	    	smschk.setVisibility(View.GONE);
	    	pspanel.setVisibility(View.GONE);
	    	sendbtn.setEnabled(true);
	    	homebutton.setEnabled(true);
		}
		mCursor.close();
		mdb.close();
	}
	public void sendnotice(){	//서버에 전송
		// Checks run in order: empty text, over 1000 characters, no recipients, no network. Each
		// failure shows a message and re-enables sendbtn.
		if(netext.getText().length() < 1){
	    	toastshow(getText(R.string.all_message25).toString());
	    	sendbtn.setEnabled(true);
	    	return;
	    }if(netext.getText().length() > 1000){
	    	toastshow(getText(R.string.all_message24).toString());					    	
	    	sendbtn.setEnabled(true);
	    	return;
	    }if(rsuserids == null || rsuserids.length == 0){
			toastshow(getText(R.string.all_message15).toString());
			sendbtn.setEnabled(true);
			return;
		}if(get_internet() == true){
			toastshow(getText(R.string.all_message2).toString());
			sendbtn.setEnabled(true);
			return;
		}
		String xids = "";
		
		String url = getResources().getString(R.string.psurl);
		url = url + "pushsend";
		String rsuids = "";
		
		// Builds a comma-separated id list. With ids a, b, c of kinds return, none and PUSH and
		// only push checked, a passes as a reply, b is skipped because "none" needs the SMS box,
		// and c passes, giving "a,c".
		for(int i = 0 ; i < rsuserids.length;i++){
			if(rsgbnnos[i].equals("return") || (pushchk.isChecked() == true && rsgbnnos[i].equals("none") == false) || (smschk.isChecked() == true && rsgbnnos[i].equals("none") == true)){
				rsuids = rsuids.equals("") ? rsuserids[i] : rsuids + "," + rsuserids[i];
			}
		}
		// Nothing selected after filtering means no request is made.
		if(rsuids.equals("")){
			toastshow(getText(R.string.all_message12).toString());
			sendbtn.setEnabled(true);
			return;
		}
		// The spinner is built in onCreateDialog and dismissed in onSuccess.
		showDialog(DEFAULT_PROGRESS_BAR);
		// Payload shape is {"xidps":{...}}, sent with no reservation ("0" and an empty date).
		JSONObject xidps = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			xidps.put("user_id", Xidstory_main.xidid);
			xidps.put("user_name", Xidstory_main.xidname);
			xidps.put("tel", Xidstory_main.xidtelno);
			xidps.put("user_ids", rsuids);
			xidps.put("contents", netext.getText().toString());
			xidps.put("reservation", "0");
			xidps.put("reservation_date", "");
			object.put("xidps", xidps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs only the payload length, not its contents.
		Log.e("보낸데이터",Integer.toString(object.toString().length()));
		try {
			// If sencrypt throws, xids stays "" and the request goes out with an empty param.
			xids = shinc.sencrypt(object.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		// Final copy so the response handler can hand the sent id list to noticesave.
		final String sentids = rsuids;
		RequestParams  params = new RequestParams();
		params.put("param",xids);         			
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			// A transport failure shows the network message and closes the screen.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message2).toString());	
				finish();
			}
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {	
				dlgProgress.dismiss();
				// Removing the dialog makes the next showDialog build a fresh one through
				// onCreateDialog.
				removeDialog(DEFAULT_PROGRESS_BAR);
				String url_data = "";
				if(responseBody != null){
					try {
						url_data = shinc.sdecryptutf(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty or undecodable body counts as a failed send and lets the user retry.
				if(url_data.equals("")){
					toastshow(getText(R.string.all_message1).toString());
					sendbtn.setEnabled(true);
					return;
				}		        
			    try {
			    	JSONObject jObj1 = new JSONObject(url_data);
					JSONObject jObj = jObj1.getJSONObject("xidps");	
					String status = jObj.getString("status");
					// Only status "200" records the notice locally and closes the screen; any
					// other status or malformed JSON keeps the text for a retry.
					if(status.equals("200")){
						noticesave(sentids);
						toastshow(getText(R.string.all_message26).toString());
						finish();
					}else{
						toastshow(getText(R.string.all_message1).toString());
						sendbtn.setEnabled(true);
					}					
			    } catch (JSONException e) {
		        	Log.e("HNoticeWrite", e.getMessage());
		        	toastshow(getText(R.string.all_message1).toString());
		        	sendbtn.setEnabled(true);
		        }
			}	
		});
	}
	/**
	 * Every row written by one send shares nnum, the current time in milliseconds, and one
	 * "yyyy-MM-dd HH:mm" timestamp. The table is created on first use.
	 */
	public void noticesave(String ids){	//보낸 알림 저장 (hgrouptab1, hNoticeViewsang 에서 읽음)
		String nnum = Long.toString(System.currentTimeMillis());
		String wtime = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.KOREA).format(new Date(System.currentTimeMillis()));
		SQLiteDatabase mdb = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		mdb.execSQL("CREATE TABLE if not exists noticeuser(sun INTEGER PRIMARY KEY AUTOINCREMENT,NOTICE_NUM TEXT,USER_ID TEXT,USER_NM TEXT,CONTENTS TEXT,WTIME TEXT,RDATE TEXT,RRESULT TEXT,RGUBUN TEXT,PSGUBUN TEXT,SENDER TEXT)");
		for(int i = 0 ; i < rsuserids.length;i++){
			// Wrapping both sides in commas keeps partial ids from matching, so id "12" is not
			// found in ",123,45,".
			if((","+ids+",").contains(","+rsuserids[i]+",")){
				// RDATE starts empty and RRESULT at '0'. RGUBUN keeps the raw kind, while PSGUBUN
				// is "SMS" only for kind SMS and "PUSH" for all others, including "return" and
				// "none".
				mdb.execSQL("insert into noticeuser(NOTICE_NUM,USER_ID,USER_NM,CONTENTS,WTIME,RDATE,RRESULT,RGUBUN,PSGUBUN,SENDER) values(?,?,?,?,?,'','0',?,?,?);",
						new Object[]{nnum, rsuserids[i], rsusernames[i], netext.getText().toString(), wtime, rsgbnnos[i], rsgbnnos[i].equals("SMS") ? "SMS" : "PUSH", Xidstory_main.xidid});
			}
		}
		mdb.close();
	}
	/**
	 * Network type 0 is mobile and 1 is Wi-Fi. The method returns true, after a toast, only when
	 * neither is connected; any exception returns false, so the send goes ahead.
	 */
	public boolean get_internet(){
		Boolean retinter = false;
		try{
			ConnectivityManager manager = (ConnectivityManager)
					getSystemService(Context.CONNECTIVITY_SERVICE);		
	        // mobile 먼저 체크하고		
			if (manager.getNetworkInfo(0)!=null&&manager.getNetworkInfo(0).getState()!=null && manager.getNetworkInfo(0).getState() ==NetworkInfo.State.CONNECTED){
				retinter = false;			
			}else{	// wifi 상태를 체크합니다.
				if(manager.getNetworkInfo(1).getState() ==NetworkInfo.State.CONNECTED){
					retinter = false;			
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					retinter = true;
				}
			}
		}catch(Exception e){
			retinter = false;
		}
		return retinter;
	}
	
	/**
	 * The spinner is cancelable and kept in dlgProgress so the response handler can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch(id){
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
}
