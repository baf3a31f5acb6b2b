/*
 * Lets the user write a message of up to 200 characters and post it to the server's "pushsend"
 * endpoint for a chosen set of recipients. Recipients come either from the hnoticesearch screen,
 * started for a result, or from a "notice_num" extra that loads one reply recipient from the local
 * SQLite table hnoticedbs1. sendnotice checks the text, the recipients and connectivity, then
 * filters recipients by category and the PUSH/SMS checkboxes. It builds a JSON body under "xidps",
 * passes it through shinc.sencrypt and posts it asynchronously while a progress dialog is shown.
 * The four rs arrays are parallel and always read by the same index.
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

public class ResearchWrite extends Activity {
	
	/**
	 * Widgets and date strings are static, so they are shared by every instance of this activity
	 * and hold the views of the instance created most recently.
	 */
	static EditText netext;
	static Button backbutton,homebutton,memberbtn,sendbtn;
	static TextView memtext;
	
	static TextView pushtext,smstext;
	
	static CheckBox pushchk,smschk;
	static LinearLayout pspanel;
	
	static String gnum,glnum;
	static int extcnt=2;

	static String suserid;

	/**
	 * Turns the outgoing JSON into the "param" value and turns the response body back into JSON
	 * text; created once in onCreate.
	 */
	kisa shinc;
	static Toast t;
	
	/**
	 * Parallel arrays of recipient id, name, phone number and category; each index describes one
	 * recipient, and null means nothing has been selected yet.
	 */
	String [] rsuserids=null, rsusernames=null, rstelnos=null,rsgbnnos=null;
	
	/**
	 * Updated by the date and time listeners below.
	 */
	Calendar calDateTime = Calendar.getInstance();
	static String datestr,timestr;
	
	/**
	 * Assigned in onCreateDialog and dismissed in both HTTP callbacks, so it must exist before a
	 * response can arrive.
	 */
	ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Reuses one static Toast, so a new message replaces the text already on screen instead of
	 * queuing behind it.
	 */
	public void toastshow(String msg)
    {
		if(t==null)
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(msg);
		}
		t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.researchwrite);        
        backbutton=(Button)findViewById(R.id.backbutton);
        homebutton=(Button)findViewById(R.id.homebutton);
        memberbtn=(Button)findViewById(R.id.memberbtn);
        sendbtn=(Button)findViewById(R.id.sendbtn);
        netext=(EditText)findViewById(R.id.exe1);
        memtext=(TextView)findViewById(R.id.memtext);
        
        pspanel=(LinearLayout)findViewById(R.id.pspanel);
        pushtext=(TextView)findViewById(R.id.pushtext);
        smstext=(TextView)findViewById(R.id.smstext);
        pushchk=(CheckBox)findViewById(R.id.pushchk);
        smschk=(CheckBox)findViewById(R.id.smschk);
        
        shinc=new kisa();
        
        // Caps typed input at 200 characters before the watcher below ever sees it.
        netext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
        
        netext.addTextChangedListener(
               	new TextWatcher() { 
               		
               		public void afterTextChanged(Editable s) { } 
               		 
               		public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 
               		 
               		// 텍스트가 변경되면서 호출 
               		public void onTextChanged(CharSequence s, int start, int before, int count) { 
               			if (s.length() > 1000) 
               			{
               				toastshow(getText(R.string.all_message24).toString());
               				// After cutting the text, the caret is moved to the end, because
               				// setText would otherwise reset the cursor position.
               				netext.setText(netext.getText().toString().substring(0, 199)); 
               				
               				int slen = netext.getText().toString().length(); 
               				netext.setSelection(slen); 
               			}
               				
               		}
               	}
               );
        

        backbutton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		finish();
        	}
        }); 
        
        // Opens the recipient picker with request code 0; the result arrives in onActivityResult.
        memberbtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v)
        	{
  				Intent intent = new Intent(getApplicationContext(), hnoticesearch.class );
  				startActivityForResult(intent, 0);
        	}
        }); 
        
        
        // Sends without disabling sendbtn first, unlike the send button below.
        homebutton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		sendnotice();   		
        	}
        }); 
        
        
        sendbtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v){
        		
        		// Disabled before sending so repeated taps cannot post twice; every early return
        		// in sendnotice and onFailure turn it back on.
        		sendbtn.setEnabled(false);
        		sendnotice();
        		
        	}
        }); 

        // Seeds datestr as yyyyMMdd and timestr as a two-digit 24-hour hour from the current time.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ( "yyyyMMdd", Locale.KOREA );
        SimpleDateFormat mmSimpleDateFormat = new SimpleDateFormat ( "HH", Locale.KOREA );
        long now = System.currentTimeMillis();
        Date date = new Date ( now );
        datestr = mSimpleDateFormat.format ( date ).toString();
        timestr = mmSimpleDateFormat.format(date);
        
    }
    
    
    /**
     * Reads the picker's four string arrays from the result extras and shows a summary of who was
     * chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK)
        {
        	String [] suserids=null;
        	String [] susernames=null;
        	String [] stelnos=null;
        	String [] sgbns=null;
        	
    		
    		if(data != null)
            {
    			suserids=data.getExtras().getStringArray("suser_id");
    			susernames=data.getExtras().getStringArray("suser_name");
    			stelnos=data.getExtras().getStringArray("tel_no");
    			sgbns=data.getExtras().getStringArray("gubun");
    			
    			String memo;
    			// For one recipient the label is just the name; for three it becomes the first
    			// name, then " - 2", then the sub3_string14 suffix.
    			if(suserids.length==1)
    			 memo=susernames[0];
    			else
    				memo=susernames[0]+" - "+ Integer.toString(suserids.length-1)+getText(R.string.sub3_string14).toString();
        		
        		int pushcnt=0,smscnt=0;
        		// Entries whose category is exactly "SMS" count as SMS, and every other value
        		// counts as PUSH.
        		for(int i=0;i<sgbns.length;i++)
        		{
        			if(sgbns[i].equals("SMS"))
        			{
        				smscnt++;
        			}
        			else
        			{
        				pushcnt++;
        			}
        		}
        		

        		pushtext.setText("PUSH-"+Integer.toString(pushcnt)+getText(R.string.sub3_string14).toString());
        		smstext.setText("SMS-"+Integer.toString(smscnt)+getText(R.string.sub3_string14).toString());
        		memtext.setText("   "+getText(R.string.nwrite_string1).toString()+" : "+memo);
        		
    		}
    		else
    		{
    			toastshow(getText(R.string.all_message11).toString());
    		}
    		
    		// Runs even when data is null; the arrays are then null, so an earlier selection is
    		// cleared and sendnotice refuses with all_message15.
    		rsuserids=suserids;
			rsusernames=susernames;
			rstelnos=stelnos;
			rsgbnnos=sgbns;
    		
        }
    }
    
    /**
     * Reloads the logged-in user from the first row of xid_log2 into Xidstory_main's static fields
     * each time the screen returns to the front.
     */
    @Override
    public void onResume(){
      super.onResume();
      
      PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

      SQLiteDatabase db1=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
      Cursor c1 = db1.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null); 
      c1.moveToFirst();
      // With an empty table the previous values in Xidstory_main stay unchanged.
      if (c1.getCount()>0)
      {
          Xidstory_main.xidid=c1.getString(0);
          Xidstory_main.xidpass=c1.getString(1);
          Xidstory_main.xidname=c1.getString(2);
          Xidstory_main.did=c1.getString(3);
      }

      c1.close(); 
      db1.close(); 


      // A "notice_num" extra means a reply to one stored notice; the PUSH/SMS panel is hidden and
      // the recipient is loaded from the local database.
      Bundle extras = getIntent().getExtras();
      if(extras != null)
      {
    	  String nnum = extras.getString("notice_num");
    	  if(nnum!=null)
    	  {
    		  pushtext.setVisibility(View.GONE);
    		  smstext.setVisibility(View.GONE);
    		  pushchk.setVisibility(View.GONE);
    		  smschk.setVisibility(View.GONE);
    		  pspanel.setVisibility(View.GONE);
              sendbtn.setEnabled(true);
          	  homebutton.setEnabled(true);
    		  try {
    			  noticejung(nnum);
			  } catch (UnsupportedEncodingException e) {
				  e.printStackTrace();
			  }
    		  
    	  }
      }

        
    }
    /**
     * Looks up the notice by its number and the current user id; if no row matches, the recipient
     * arrays and the screen stay as they were.
     */
    public void noticejung(String nnum) throws UnsupportedEncodingException
    {
    	
        SQLiteDatabase db1=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
        Cursor c1 = db1.rawQuery("select * from hnoticedbs1 where "+
		        "notice_num=? "+
		        "AND userid=?"
		        , new String[] {String.valueOf(nnum), String.valueOf(Xidstory_main.xidid)}); 
        c1.moveToFirst(); 
        if (c1.getCount()!=0)
        {
        	// Columns are read by position: 10 is the sender id, 1 is the URL-encoded name decoded
        	// as UTF-8, and 11 is the phone number.
        	String jsuserid=c1.getString(10);
        	String jusername=URLDecoder.decode(c1.getString(1),"UTF-8");
        	String jtelnos=c1.getString(11);
        	
			rsuserids=new String[1];
			rsusernames=new String[1];
			rstelnos=new String[1];
			rsgbnnos=new String[1];
			
        	rsuserids[0]=jsuserid;
        	rsusernames[0]=jusername;
        	rstelnos[0]=jtelnos;
        	// The category "return" makes sendnotice include this recipient whatever the
        	// checkboxes say.
        	rsgbnnos[0]="return";
        	
        	// Hides the picker button so the reply recipient cannot be replaced.
        	memberbtn.setVisibility(View.GONE);
        	memtext.setText("   "+getText(R.string.nwrite_string2).toString()+" : "+rsusernames[0]);
        	pushtext.setVisibility(View.GONE);
  		  	smstext.setVisibility(View.GONE);
  		  	pushchk.setVisibility(View.GONE);
  		  	smschk.setVisibility(View.GONE);
  		  	pspanel.setVisibility(View.GONE);
            sendbtn.setEnabled(true);
        	homebutton.setEnabled(true);
        }
        c1.close(); 
        db1.close(); 
    	
    }
    
    
    /**
     * The checks run in order: empty text, text over 1000 characters, no recipients, then
     * connectivity; each failure shows a toast, re-enables sendbtn and returns.
     */
    public void sendnotice() {
		//check
		
		if(netext.getText().length()<1)
		{
			toastshow(getText(R.string.all_message25).toString());
			sendbtn.setEnabled(true);

			return;
		}
		if(netext.getText().length()>1000)
		{
			toastshow(getText(R.string.all_message24).toString());
			sendbtn.setEnabled(true);
			return;
		}
		else if(rsuserids==null) 
		{
			toastshow(getText(R.string.all_message15).toString());
			sendbtn.setEnabled(true);
			return;
		}
		else if(rsuserids.length==0) 
		{
			toastshow(getText(R.string.all_message15).toString());
			sendbtn.setEnabled(true);
			return;
		}
		
		// get_internet returns true when no connection is available, so true here stops the send.
		if(get_internet())
		{
			toastshow(getText(R.string.all_message2).toString());
			sendbtn.setEnabled(true);
			return;
		}
		
    	
        String url = getResources().getString(R.string.psurl)+"pushsend";
        
        String userids="";
        
    	// A recipient is kept if its category is "return", if PUSH is checked and its category is
    	// not "none", or if SMS is checked and its category is "none".
    	for(int i=0;i<rsuserids.length;i++)
    	{
    		if(rsgbnnos[i].equals("return") || (pushchk.isChecked() && !rsgbnnos[i].equals("none")) 
    				|| (smschk.isChecked() && rsgbnnos[i].equals("none")) )
    		{
    			// Builds a comma-separated list with no leading comma, so ids a and b give "a,b".
    			userids = userids.equals("") ? rsuserids[i] : userids + "," + rsuserids[i];
    		}
    	}
    	
    	if(userids.equals("")) 
		{
			toastshow(getText(R.string.all_message12).toString());
			sendbtn.setEnabled(true);
			return;
		}
    	
    	// The first call makes onCreateDialog build the spinner; removeDialog in the callbacks
    	// discards it, so the next send builds a new one.
    	showDialog(DEFAULT_PROGRESS_BAR);
    	
        JSONObject myObject = new JSONObject();
        JSONObject paramObject = new JSONObject();
        String asParam="";
        
        try {
		    myObject.put("user_id", Xidstory_main.xidid);
		    myObject.put("user_name", Xidstory_main.xidname);
		    myObject.put("tel", Xidstory_main.xidtelno);
		    myObject.put("user_ids", userids);
		    myObject.put("contents", netext.getText().toString());
		    // Every message is sent as immediate, with reservation "0" and an empty reservation
		    // date.
		    myObject.put("reservation","0");
		    myObject.put("reservation_date", "");
		    paramObject.put("xidps", myObject);
	    } catch (JSONException e) {
	            e.printStackTrace();
	    }
    	
	      Log.e("보낸데이터",Integer.toString(paramObject.toString().length()));
	      try {
	    	  
	    	  // If encoding fails, asParam stays empty and the request is still posted.
	    	  asParam=shinc.sencrypt(paramObject.toString());
		  } catch (UnsupportedEncodingException e1) {
			  e1.printStackTrace();
		  }
	      
	      RequestParams params = new RequestParams();
	      params.put("param",asParam);
	      
	      AsyncHttpClient client = new AsyncHttpClient();
	      
	      // Callbacks run on the thread that made the request, so they can update views and finish
	      // the activity directly.
	      client.post(url,params, new AsyncHttpResponseHandler() {
	      @Override
		  public void onSuccess(int statusCode, Header[] headers, byte[] response) {
	          String source="";
	          // called when response HTTP status is "200 OK"
	          
	          dlgProgress.dismiss();
	          removeDialog(DEFAULT_PROGRESS_BAR);
	          
	          if(response!=null)
	          {
	    	  	  try {
	    	  		  source=shinc.sdecryptutf(new String(response));
	    	  	  
	    	  	  } catch (UnsupportedEncodingException e) {
	    	  		  e.printStackTrace();
	    	  	  }
	          }
	          
	          // An empty body, or one that could not be decoded, shows the generic error; parsing
	          // below then fails and is only logged.
	          if(source.equals(""))
	          {
	        	  toastshow(getText(R.string.all_message1).toString());
	          }

	          try {
	    	      JSONObject jsonObj = new JSONObject(source);
	    	      
	    	      JSONObject resobj=jsonObj.getJSONObject("xidps");
	    	      
	    	      // Only status "200" closes the screen; any other status leaves the activity open
	    	      // with no message.
	    	      if(resobj.getString("status").equals("200"))
	    	      {
	    	    	  toastshow(getText(R.string.all_message26).toString());
	    	    	  finish();
	    	      }

	          } catch (JSONException e) {
	    	      Log.e("shin",e.getMessage());
	          }


		  }

		  // Re-enables sending so the user can retry after an HTTP error or a network error.
		  @Override
		  public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
	          // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	          dlgProgress.dismiss();
	          removeDialog(DEFAULT_PROGRESS_BAR);
	          sendbtn.setEnabled(true);
	          toastshow(getText(R.string.all_message1).toString());
		  }
		  
	      });
	
	}
	
    /**
     * Returns true only after showing a toast when neither mobile nor Wi-Fi is connected, and
     * false when one of them is connected.
     */
    public boolean get_internet()
    { 
    	try{
    		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
    		// Devices without mobile data give null network info, so that case checks Wi-Fi alone.
    		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
    		{
    			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED 
    			|| manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED ) 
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
    			if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED)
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
    	catch (Exception e)
    	{
    		// Any exception while querying is treated as connected, so the send goes ahead.
    		return false;
    	}
    }
    
    /**
     * Builds a cancelable indeterminate spinner for DEFAULT_PROGRESS_BAR and passes any other id
     * to the base class.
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
		}
		return super.onCreateDialog(id);
	}
    
    
    /**
     * Builds datestr as yyyyMMdd, padded to two digits; monthOfYear is zero-based, so month index
     * 2 with day 5 adds "0305".
     */
    DatePickerDialog.OnDateSetListener dateSetListener =    new DatePickerDialog.OnDateSetListener() { 
		@Override 
		public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) { 
			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			String sbtndate=Integer.toString(year)+getText(R.string.nwrite_string3).toString()
										 +Integer.toString(monthOfYear+1)+getText(R.string.nwrite_string4).toString()
										 +Integer.toString(dayOfMonth)+getText(R.string.nwrite_string5).toString();
			
			datestr=Integer.toString(year);
			if(monthOfYear+1<10)
				datestr=datestr+"0"+Integer.toString(monthOfYear+1);
			else
				datestr=datestr+Integer.toString(monthOfYear+1);
			
			if(dayOfMonth<10)
				datestr=datestr+"0"+Integer.toString(dayOfMonth);
			else
				datestr=datestr+Integer.toString(dayOfMonth);
		} 
	}; 

	/**
	 * Stores the chosen hour in timestr as two digits, so hour 7 becomes "07"; minutes go only
	 * into calDateTime.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() { 
		
		@Override 
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
			calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calDateTime.set(Calendar.MINUTE, minute);
			
			String stimedate=Integer.toString(hourOfDay)+getText(R.string.sub3_string15).toString()
							+Integer.toString(minute)+getText(R.string.sub3_string16).toString();

			if(hourOfDay<10)
				timestr="0"+Integer.toString(hourOfDay);
			else
				timestr=Integer.toString(hourOfDay);
		} 
	}; 

}
