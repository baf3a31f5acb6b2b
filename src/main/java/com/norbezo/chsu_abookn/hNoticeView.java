/*
 * Shows one notice whose number, subject, time and content arrive as Intent extras, and reports it
 * to the server as read while its stored read_state is 0. onResume copies the saved login from
 * table xid_log2 into Xidstory_main, fills the views, and looks up the notice's row in hnoticedbs1
 * for the current user. If read_state is 0 and get_internet finds a connection, NoticeResponse
 * posts the user id, notice number and server value. A status 200 reply marks the row read, stores
 * the writer's id and phone, and recounts the user's unread notices into Xidstory_main.pssu.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeView extends Activity {
	static Button backbutton;
	/**
	 * These fields are static, so the last opened notice's values outlive the instance; the ok
	 * button forwards whatever notice_num holds when it is clicked.
	 */
	static String notice_num,subject,wtime,notice_content,gl_name ;
	static TextView notitle,nocontent,nowriter,notime,nowritetime;
	static Toast t;
	static Button okbutton; 
	kisa shinc;
	/**
	 * Same reuse scheme as elsewhere: one static Toast, created on the first call and retexted
	 * afterwards.
	 */
	public void toastshow(String str)
	{
		if(t==null)
		{
			t=t.makeText(this,str,t.LENGTH_SHORT);
		}
		else
		{
			t.setText(str);
		}
		t.show();
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeview);
		backbutton = (Button)findViewById(R.id.backbutton);
		okbutton = (Button)findViewById(R.id.rokbutton);
		nocontent = (TextView)findViewById(R.id.nocontent);
		nowriter = (TextView)findViewById(R.id.nowriter);
		notime = (TextView)findViewById(R.id.notime);
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 
				finish();
			}
		});
		
		okbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 
				Intent secintent=new Intent(getApplicationContext(),HNoticeWrite.class);
				secintent.putExtra("notice_num", notice_num);
				startActivity(secintent);
				
			}
		});
		shinc= new kisa();
		
		
	}

	public void onResume() {
		PersistentCookieStore myCookieStoremain;
		myCookieStoremain = Xidstory_main.myCookieStoremain;
		// The saved login is copied only when xid_log2 has rows, and only from the first row;
		// otherwise Xidstory_main keeps its current values.
		SQLiteDatabase mydbm = (SQLiteDatabase) openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
		Cursor mresult = null;
		mresult = mydbm.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null); 
		mresult.moveToFirst();
		if(mresult.getCount() > 0)
		{
			Xidstory_main.xidid = mresult.getString(0);
			Xidstory_main.xidpass = mresult.getString(1);
			Xidstory_main.xidname = mresult.getString(2);
			Xidstory_main.did = mresult.getString(3); 
		}
		mresult.close();
		mydbm.close();
		
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			 notice_num = extras.getString("notice_num");
			 subject = extras.getString("subject");
			 wtime = extras.getString("wtime");
			 notice_content = extras.getString("notice_content");
			 gl_name = extras.getString("gl_name");
			 
			  
			 // subject is shown in nowriter and wtime in notime; gl_name is stored but not
			 // displayed.
			 nowriter.setText(subject);
			 notime.setText(wtime);
			 nocontent.setText(notice_content);
			 SQLiteDatabase mydbs = (SQLiteDatabase) openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
			 Cursor mresults = null;
			 // Looks up this notice for the current user; columns are read by index: 0 read_state,
			 // 2 g_num, 3 server.
			 mresults = mydbs.rawQuery("select read_state,wutel,g_num,server from hnoticedbs1 where notice_num=? and userid=?",
					 new String[]{String.valueOf(notice_num), String.valueOf(Xidstory_main.xidid)}); 
		     mresults.moveToFirst(); 
		     if(mresults.getCount()!=0)
		     { 
		    	 Log.e("cc",mresults.getString(0));
		    	 // A read_state of 0 triggers the read report with the row's server value; a row
		    	 // already at 1 sends nothing.
		    	 if(mresults.getString(0).equals("0"))
			     {
			    	 NoticeResponse(notice_num,mresults.getString(3));
			     } 
		    	 // A g_num of 0 hides the ok button; a null g_num leaves it visible.
		    	 if(mresults.getString(2)!=null)
		    	 {
		    		 if(mresults.getString(2).equals("0"))
				     {
				    	 okbutton.setVisibility(View.GONE); 
				     }
		    	 }
		    	 
		     } 
		     mresults.close();
		     mydbs.close();   
		 
		}
		
		super.onResume();
	}

	public void NoticeResponse(final String notice_num,String server)
	{
		// get_internet returns true when offline, so in that case no report is sent and the row
		// stays unread for the next visit.
		if(get_internet()){return;}
		// URL comes from the psurl string resource, not MainURL; the body
		// {xidps:{user_id,nuser_no,server}} is sent through sencrypt as param, and no cookie store
		// is set on this client.
		String str=getResources().getString(R.string.psurl)+"psread";
		//파라미터 
		JSONObject obj2 = new JSONObject();
		JSONObject obj = new JSONObject();
		try {
			obj2.put("user_id", Xidstory_main.xidid);//아이디
			obj2.put("nuser_no", notice_num);
			obj2.put("server", server);
			obj.put("xidps", obj2);

		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		String   sVal="";
		try {
			sVal=shinc.sencrypt(obj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("cc11",obj.toString());

		RequestParams params = new RequestParams();
		params.put("param", sVal);  
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(str, params, new AsyncHttpResponseHandler()
		{
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{ 
				String str="";
				if(responseBody != null)
				{
					try {
						// A null body or a thrown exception leaves str empty, which shows the
						// toast and then fails JSON parsing, caught below.
						str=shinc.sdecryptutf(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}   
				if(str.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("re",str);
				try {
				JSONObject jsonobj = new JSONObject(str);

				JSONObject psobject = jsonobj.getJSONObject("xidps"); 
				
				String  psstatus=  psobject.getString("status");
				// status is compared as the string 200; any other value leaves the local row
				// unchanged.
				if (psstatus.toString().equals("200")) //성공
				{
					String  psnuser_no="";
					JSONArray psarray = psobject.getJSONArray("resultList");
					if (psarray.length() > 0) 
					{
						// Only the first resultList entry is used; an empty list leaves read_state
						// at 0, so the report repeats on the next visit.
						psnuser_no=psarray.getJSONObject(0).getString("write_user"); 
						String  write_phone=psarray.getJSONObject(0).getString("write_phone"); 
						 
						
					    SQLiteDatabase mydb1 = (SQLiteDatabase) openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
						
						// The update matches on notice_num alone, while the unread count below is
						// limited to the current user.
						mydb1.execSQL("update hnoticedbs1 set read_state='1',wuid=?,wutel=? where notice_num=?  ;",
								new Object[]{psnuser_no, write_phone, String.valueOf(notice_num)});
						Cursor mresult = null;
						mresult = mydb1.rawQuery("select * from hnoticedbs1 where userid=? and read_state='0' ",
								new String[]{String.valueOf(Xidstory_main.xidid)});  
					    mresult.moveToFirst(); 
					    // pssu holds the count as a string; e.g. 3 unread rows left after this
					    // update give "3".
					    Xidstory_main.pssu=Integer.toString(mresult.getCount()); 
					    mresult.close();
						mydb1.close();
						
						
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				toastshow(getText(R.string.all_message1).toString());
			}
		});
	}
	
	/**
	 * Returns true, after showing a message, when neither mobile (type 0) nor Wi-Fi (type 1) is
	 * connected; returns false when either is connected or when any exception is thrown, so a
	 * failed check lets the request go ahead.
	 */
	public  boolean get_internet()
	{
		try{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if(manager.getNetworkInfo(0)!=null)
			{
				if (manager.getNetworkInfo(0).getState()!= null)
				{//3G

					// With mobile info present, a connection on either network counts as online.
					if(manager.getNetworkInfo(0).getState()==NetworkInfo.State.CONNECTED || manager.getNetworkInfo(1).getState()== NetworkInfo.State.CONNECTED)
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
				{//wifi
					if(manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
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
			else
			{
				//wifi
				if(manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
				{
					return false;
				}
				else
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}

		}catch(Exception ex)
		{return false;}
	}

    

}
