/*
 * Lets the user write a short text message and post it to the server's pushsend endpoint for a
 * list of recipients. The recipient list comes from one of two places. It can be the arrays that
 * another activity returns to onActivityResult. Or, when the launching intent carries notice_num,
 * it is a single row that noticejung reads from the local hnoticedbs1 table. onResume first
 * reloads the login fields from xid_log2 into Xidstory_main statics, and noticejung needs those
 * fields for its query. sendnotice checks the text, the recipients and connectivity, then builds a
 * nested JSON object, passes it through shinc.sencrypt and posts it, showing a progress dialog
 * until the response handler runs. The date and time listeners write zero-padded strings into
 * datestr and timestr, and onCreate seeds both with the current time.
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

public class sResearchWrite  extends Activity{
	kisa shinc;
	/**
	 * These four arrays run in parallel, so index i in each one describes the same recipient;
	 * rsgbnnos holds a type string, and the code compares it with "SMS" and "none" or sets it to
	 * "return".
	 */
	String [] rsuserids=null;
	String [] rsusernames=null;
	String [] rstelnos=null;
	String [] rsgbnnos=null;
	/**
	 * The static view fields are reassigned in every onCreate, so they always point at the views
	 * of the most recently created instance.
	 */
	static EditText netext;
	static TextView memtext;
	static Button homebutton;
	static Button backbutton;
	static Toast t;
	static Button sendbtn;
	static String glnum;
	static int extcnt=2;
	//<--- 예약 전송  --->//
	static LinearLayout pspanel;
	static TextView pushtext;
	static TextView smstext;
	static CheckBox pushchk;
	static CheckBox smschk;
	/**
	 * datestr holds year, month and day as one digit string, with month and day padded to two
	 * digits; timestr holds the hour as two digits.
	 */
	static String datestr;
	static String timestr;
	static String suserid;
	static String gnum;
	
	/**
	 * One static Toast is reused, so a new message replaces the text on screen instead of queueing
	 * behind the previous one.
	 */
	public void toastshow(String msg){
		if(t==null)
			t=Toast.makeText(sResearchWrite.this, msg, Toast.LENGTH_SHORT);
		else{
			t.setText(msg);
		}
		t.show();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sresearchwrite);
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		sendbtn=(Button)findViewById(R.id.sendbtn);
		netext=(EditText)findViewById(R.id.exe1);
		memtext=(TextView)findViewById(R.id.memtext);
		pspanel=(LinearLayout)findViewById(R.id.pspanel);
		pushtext=(TextView)findViewById(R.id.pushtext);
		smstext=(TextView)findViewById(R.id.smstext);
		pushchk=(CheckBox)findViewById(R.id.pushchk);		
		smschk=(CheckBox)findViewById(R.id.smschk);
		shinc=new kisa();
		// The input filter caps typed or pasted text at 200 characters before any listener sees
		// it.
		netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
		netext.addTextChangedListener(new TextWatcher(){
			 
            public void afterTextChanged(Editable s) {
            }
 
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
 
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                if(s.length()>1000){
                	 toastshow(getText(R.string.all_message24).toString());
                	 netext.setText(netext.getText().toString().substring(0,199));
                 	int piti=netext.getText().toString().length();
                 	// setText moves the caret back to the start, so it is put back at the end of
                 	// the trimmed text.
                 	netext.setSelection(piti);
                 }
            }
		});
		
		
		
		backbutton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
		   }});
		// The home button also sends, but unlike sendbtn it does not disable itself first.
		homebutton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				sendnotice();
		   }});
		sendbtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// The button is disabled to stop double submission; every early exit in sendnotice
				// and the onFailure callback enable it again.
				sendbtn.setEnabled(false);
				sendnotice();
				
		   }});
		// Seeds datestr and timestr with the current date and hour, so they hold values before any
		// picker callback runs.
		SimpleDateFormat  sdfDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		SimpleDateFormat  sdfTime = new SimpleDateFormat("HH", Locale.KOREA);
		long now = System.currentTimeMillis();
		Date dateDate = new Date(now);
		datestr = sdfDate.format(dateDate);
		timestr = sdfTime.format(dateDate);
	}

	/**
	 * Expects the extras suser_id, suser_name, tel_no and gubun as string arrays of equal length.
	 * Under RESULT_OK with null data it shows a toast and still copies the null locals into the rs
	 * arrays, which clears any earlier selection.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String [] suserids=null;
		String [] susernames=null;
		String [] telnos=null;
		String [] gbnnos1=null;
		super.onActivityResult(requestCode, resultCode, data);
		String msg="";
		if(resultCode==RESULT_OK){
			if(data!=null){
				
				suserids=data.getExtras().getStringArray("suser_id");
				susernames=data.getExtras().getStringArray("suser_name");
				telnos=data.getExtras().getStringArray("tel_no");
				gbnnos1=data.getExtras().getStringArray("gubun");
				
				if(suserids.length==1){
					msg= susernames[0];
				}else
				msg= susernames[0]+" - "+Integer.toString(suserids.length -1)+getText(R.string.sub3_string14).toString()+"";
				int cnt=0;
				int cnt3=0;
				// Every entry equal to "SMS" counts toward SMS and any other value counts toward
				// PUSH; a gubun of {"SMS", other, "SMS"} shows PUSH-1 and SMS-2.
				for(int i =0 ; i<gbnnos1.length;i++){
					if(gbnnos1[i].equals("SMS")){
						cnt3++;
					}else{
						cnt++;
					}
				}
				pushtext.setText("PUSH-"+Integer.toString(cnt)+getText(R.string.sub3_string14).toString());
				smstext.setText("SMS-"+Integer.toString(cnt3)+getText(R.string.sub3_string14).toString());
				memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : "+msg);
				
			}else{
				
				toastshow(getText(R.string.all_message11).toString());
			}
			rsuserids=suserids;
			rsusernames=susernames;
			rstelnos=telnos;
			rsgbnnos=gbnnos1;
		}
	}

	public void onResume(){

		super.onResume();
		 PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain; 
		 SQLiteDatabase db = openOrCreateDatabase( "xid_menu", Activity.MODE_PRIVATE, null);
		  // Only the first row of xid_log2 is read; if the table is empty, the earlier
		  // Xidstory_main values stay as they were.
		  Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		  cursor.moveToFirst();
		  if (cursor.getCount() > 0) {
			 Xidstory_main.xidid=cursor.getString(0);
			 Xidstory_main.xidpass=cursor.getString(1);
			 Xidstory_main.xidname=cursor.getString(2);
			 Xidstory_main.did=cursor.getString(3);
		  }
		  cursor.close();
		  db.close();
		
		// When notice_num is present, the screen becomes a single-recipient reply: the push/SMS
		// choice is hidden, both send buttons are enabled and the recipient is loaded.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			 String gnum=extras.getString("notice_num");
			if(gnum!=null){		
				
				pushtext.setVisibility(View.GONE);
				smstext.setVisibility(View.GONE);
				pushchk.setVisibility(View.GONE);
				smschk.setVisibility(View.GONE);
				pspanel.setVisibility(View.GONE);
				sendbtn.setEnabled(true);
				homebutton.setEnabled(true);
				
				
				try {
					noticejung(gnum);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}//데이터 전달에 의한 키값 조사  
	}	
	/**
	 * Reads the hnoticedbs1 row that matches the notice number and the current
	 * Xidstory_main.xidid. It takes column 10 as the id, column 1 URL-decoded from UTF-8 as the
	 * name and column 11 as the phone number, and fills one-element rs arrays with type "return".
	 * If no row matches, the arrays and the screen are left untouched.
	 */
	public void noticejung(String gnum) throws UnsupportedEncodingException{
 					
 					String suser_id=null;
 					String suser_name=null;
 					String tel_no=null;
 					String gubun=null;
 					SQLiteDatabase db = openOrCreateDatabase( "xid_menu", Activity.MODE_PRIVATE, null);
 					 
		Cursor cursor1 = db.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?", new String[]{String.valueOf(gnum), String.valueOf(Xidstory_main.xidid)});
  		cursor1.moveToFirst();
  		if (cursor1.getCount() == 0) {
  		     
  		 } else {
  		     
 			 // The loop body runs exactly once and reads only the first matching row.
 			 for (int i =  0; i <1; i ++) {
 				 suser_id =cursor1.getString(10);
 				 suser_name =URLDecoder.decode(cursor1.getString(1),"UTF-8");
 				 tel_no=cursor1.getString(11);
 				 gubun="return";
 				 
 			}
 			
   			 rsuserids=new String[1];
   			 rsusernames=new String[1];
   			 rstelnos=new String[1];
   			 rsgbnnos=new String[1];
   			 rsuserids[0]=suser_id;
   			 rsusernames[0]=suser_name;
   			 rstelnos[0]=tel_no;
   			 rsgbnnos[0]=gubun;
   			 
   			 memtext.setText("   "+getText(R.string.nwrite_string2).toString()+" : "+rsusernames[0]);
  			 pushtext.setVisibility(View.GONE);
 			 smstext.setVisibility(View.GONE);
 			 pushchk.setVisibility(View.GONE);
 			  smschk.setVisibility(View.GONE);
 			 pspanel.setVisibility(View.GONE);
 			  sendbtn.setEnabled(true);
 			 homebutton.setEnabled(true);
 		
 			 
  		 }//데이터 재전송 결과 
  		cursor1.close();
  		db.close();//sql데이터 종료
	}
	/**
	 * Checks run in this order: text length, then presence of recipients, then connectivity, and
	 * only after that is the request built and posted.
	 */
	public void sendnotice(){
	//보내기 선택(프로그레스바 생성/결과값수신시 닫기)
		String param="";
		
		
		//보낼 값 수신 ,내용수신  후 그것을 선별
		if(netext.getText().length()<1){
			
			toastshow(getText(R.string.all_message25).toString());
			sendbtn.setEnabled(true);
		}else if(netext.getText().length()>1000){
			
			toastshow(this.getText(R.string.all_message24).toString());
			sendbtn.setEnabled(true);
		}else{
			if(rsuserids==null||rsuserids.length==0){
				
				toastshow(getText(R.string.all_message15).toString());
				sendbtn.setEnabled(true);
			}else{
				// get_internet returns true when there is no connection, so this branch is the
				// offline case.
				if(get_internet()){
					
					toastshow(this.getText(R.string.all_message2).toString());
					sendbtn.setEnabled(true);
				}else{
				// 밑에부터 이제 보내는 과정이다.
			 
							AsyncHttpClient client = new AsyncHttpClient();
							String url=getResources().getString(R.string.psurl)+"pushsend";
							// The first recipient is always included without checking its type. A
							// later recipient is added when push is checked and its type is not
							// "none", or when SMS is checked and its type is "none". With push
							// checked, SMS unchecked and types {"SMS", x, "none"}, the ids at
							// indexes 0 and 1 are sent.
							String suser_ids = rsuserids[0];
	   						for( int i =1 ; i<rsuserids.length; i++){  
	   							if((pushchk.isChecked()&&!rsgbnnos[i].equals("none"))||(smschk.isChecked()&&rsgbnnos[i].equals("none"))){ 
	   								suser_ids = suser_ids +","+rsuserids[i];
	   							}
	   						}
							if(rsuserids.length==0   ){
								toastshow(getText(R.string.all_message12).toString());
								return;
							}
		  					// The first showDialog call runs onCreateDialog, which assigns
		  					// dlgProgress; onSuccess dismisses it through that field.
		  					showDialog(DEFAULT_PROGRESS_BAR);
				    		JSONObject params=new JSONObject();
				    		JSONObject params1=new JSONObject();
				    		
				    		try{
				    		params.put("user_id", Xidstory_main.xidid);
				    		params.put("user_name", Xidstory_main.xidname);
				    		params.put("tel", Xidstory_main.xidtelno);
				    		params.put("user_ids", suser_ids);
				    		params.put("contents", netext.getText().toString());
				    		// Reservation is always sent as "0" with an empty date; datestr and
				    		// timestr are not part of this payload.
				    		params.put("reservation", "0");
				    		params.put("reservation_date", "");				    		
				    		// The payload is nested under "xidps", and the reply is read back
				    		// under the same key.
				    		params1.put("xidps", params );
				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
				    	// Only the length of the JSON is logged, not its content.
				    	Log.e("보낸데이터",Integer.toString(params1.toString().length()));
						try {
							// If this throws, param stays empty and the post still goes out with
							// that value.
							param=shinc.sencrypt(params1.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				    	
						RequestParams rq=new RequestParams();
						rq.put("param", param);
				    	client.post(url,rq, new AsyncHttpResponseHandler(){
							@Override
							public void onSuccess(int statusCode, Header[] headers,	byte[] response) {
								dlgProgress.dismiss();
								removeDialog(DEFAULT_PROGRESS_BAR);
							   		String test="";
							   		String tt="";
							   		
							   		if(response!=null){
										try {
											tt=new String (response);
											test =shinc.sdecryptutf(tt);
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
										}
									}else{
										test="";
									}
									if(test.equals("")){
										
										toastshow(getText(R.string.all_message1).toString());
					    				}
							  		try {
							   			JSONObject sendcomps  =new JSONObject(test );
							   			JSONObject sendcomp=sendcomps.getJSONObject("xidps");
							   			String nums=sendcomp.getString("status");
							   			if(nums.equals("200")){
							   				toastshow(getText(R.string.all_message26).toString());
							   				finish();
							   			}else{
							   				
							   			}
							   		}catch (JSONException e) {
							   			Log.e("shin",e.getMessage());
							   		}
									
								
																		
							}
				    		@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) { 
								removeDialog(DEFAULT_PROGRESS_BAR);
								sendbtn.setEnabled(true);
								toastshow(getText(R.string.all_message1).toString());
				    		}
							});
				}//internet 끊김 체크
				
			}
		}

		
		
	}//전송누르면 맨처음 시작지점
	/**
	 * Returns true when offline. It queries network types 0 and 1, the mobile and Wi-Fi constants
	 * of ConnectivityManager. If type 0 has no info or state, only Wi-Fi is checked. If either
	 * network is connected it returns false. Any exception also returns false, which the caller
	 * treats as online.
	 */
	public boolean get_internet(){
		Boolean nettest=true;
		try{ 
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
			if((manager.getNetworkInfo(0)!=null)&&(manager.getNetworkInfo(0).getState()!=null)){
				if (manager.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED &&
			   		       manager.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED) { 
					toastshow(getText(R.string.chmsg_str4).toString());
					   	  	return true;	
				}else{
						nettest=false;
				}
				return nettest; 	
			}else{
				 if (manager.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED){ 
				 	toastshow(getText(R.string.chmsg_str4).toString());
					return true;	
				 }else{
					 nettest=false;
				 }
				 return nettest; 	
			}
		}catch(Exception e){
			return false;
		}
	
	}
	/**
	 * This id links showDialog, onCreateDialog and removeDialog for the send spinner.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The dialog is cancelable, so the user can dismiss it while the request is still in
			// flight; the handler still runs when the reply arrives.
			dlgProgress.setCancelable(true);
			return (dlgProgress);
		}
		return (super.onCreateDialog(id));
	}
	
	/**
	 * calDateTime mirrors whatever the date and time pickers last set.
	 */
	Calendar  calDateTime = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) {
	        calDateTime.set(Calendar.YEAR,year);
	        calDateTime.set(Calendar.MONTH, monthOfYear);
	        calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        String year_=Integer.toString(year);
    		String month_=Integer.toString(monthOfYear+1);
    		String day_=Integer.toString(dayOfMonth);
    		String ret = year_ + getText(R.string.nwrite_string3).toString() + month_ + getText(R.string.nwrite_string4).toString() + day_ + getText(R.string.nwrite_string5).toString();
    		
    	    // monthOfYear is zero-based, so month index 2 becomes "03", and day 5 becomes "05";
    	    // the year is appended unpadded.
    	    datestr=(Integer.toString(year));
    	    if(monthOfYear+1<10){
		 		datestr=datestr+"0"+Integer.toString(monthOfYear+1);
		 	}else{
		 		datestr=datestr+Integer.toString(monthOfYear+1);
		 	}
		 	
		 	if(dayOfMonth<10){
		 		datestr=datestr+"0"+Integer.toString(dayOfMonth);
		 	}else{
		 		datestr=datestr+Integer.toString(dayOfMonth);
		 	}
	    }
	};
	
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
	    @Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
	        calDateTime.set(Calendar.MINUTE, minute);
	        String hour = Integer.toString(hourOfDay);
			String minu = Integer.toString(minute);
			String ret = hour +getText(R.string.sub3_string15).toString() + minu + getText(R.string.sub3_string16).toString();
		
			// Only the hour goes into timestr, padded so that 7 becomes "07"; the minute is kept
			// only in calDateTime.
			if(hourOfDay<10){
		 		timestr="0"+Integer.toString(hourOfDay);
		 	}else{
		 		timestr=Integer.toString(hourOfDay);
		 	}
	    }
	};
	
	
}
