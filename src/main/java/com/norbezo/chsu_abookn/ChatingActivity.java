/*
 * Shows a chat thread with one other user and lets the signed-in user post to it. onResume reads
 * the user id, name, gubun and notice number from the launching Intent and calls recvnotice, which
 * posts to the server and rebuilds the list from the reply. The write button posts a new message
 * and, on an "Ok" reply, calls recvnotice again to reload the thread; a local broadcast whose
 * "gubun" extra equals the shown name also triggers that reload. Request values go through
 * ShinCrypt.sencrypt and replies through sdecrypt before JSON parsing, and stored login data is
 * read from the local "xid_menu" database into static fields of Xidstory_main.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatingActivity extends Activity {
	/**
	 * Views and chat state live in static fields, so they are shared by every instance of this
	 * activity and are reassigned each time onCreate runs.
	 */
	static Button backbutton,homebutton,writeim;
	static EditText redit;
	static TextView mtext;
	static ListView mylistview1;
	static String mroomno;
	static String lastchat;
	/**
	 * kduserid starts from the Intent's "userid" extra and is then replaced by the "duserid" value
	 * of each list reply; kdusernm is the name the broadcast receiver compares against.
	 */
	static String kduserid="";
	static String kdusernm="";
	static String idstr="";
	static String ref;
	static subitemAdapter m_adapter1;
	static ArrayList<Sitem> m_orders1;
	ShinCrypt shinc;
	static String wcfnum;
	static String mroomsu;
	/**
	 * Opening, middle and closing pieces of an HTML anchor; getView joins them around a word as
	 * fhtml + word + lhtml + word + ehtml.
	 */
	static String fhtml="<a href=\"";
	static String lhtml="\">";
	static String ehtml="</a>";
	static String datetext;
	/**
	 * One shared Toast is reused so that a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	static Toast t;
	
	/**
	 * Reloads the thread with gubun "1" and notice number "0" only when the broadcast's "gubun"
	 * extra equals the name of the user shown here.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
        	String myslabel=intent.getExtras().getString("gubun");
        	if(myslabel.equals(kdusernm)){
	       		 recvnotice("1",kduserid,"0");
        	}
        }};
	
	//롱클릭 리스너
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener(){
  		@Override
  		public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
  			// Copies the raw stored message text, not the linkified HTML, of the long-pressed row;
  			// returning true consumes the long click.
  			String localstr=m_adapter1.getItem(position).getmsg();
  			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
  			clipboard.setText(localstr);
  			toastshow("대화 내용이 클립보드에 복사되었습니다.");
  		return true;
		}
    	};
    
	/**
	 * The Toast is created with the first context that calls this and only its text is changed
	 * afterwards.
	 */
	public void toastshow(String str){
		if(t==null){
			t=Toast.makeText(ChatingActivity.this, str,Toast.LENGTH_SHORT);
		}else{
			t.setText(str);
		}
		t.show();
	}
	 /**
	  * Sets up views and listeners and registers the broadcast receiver; shinc is created here,
	  * before onResume first calls recvnotice, so every request path finds it set.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.chating);
	        mylistview1=(ListView)findViewById(R.id.mlist);
	        backbutton=(Button)findViewById(R.id.backbutton);
	        homebutton=(Button)findViewById(R.id.homebutton);
	        writeim=(Button)findViewById(R.id.rokbutton);
	        mtext=(TextView)findViewById(R.id.maintext);
	        mroomno="0";
	    	ref="0";
	    	redit=(EditText)findViewById(R.id.replyedit);
	    	mylistview1.setOnItemLongClickListener(LitemClickListener);
	    	m_orders1=new ArrayList<Sitem>();
	    	lastchat="0";
	        backbutton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
	        });        
	        writeim.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	// Input must be 1 to 1000 characters long; a true result from get_internet
	            	// means no connection, and the send stops with a message.
	            	if(redit.getText().length()<1){
	            		toastshow("내용을 입력해주세요");
	            	}else if(redit.getText().length()>1000){
	            		toastshow("내용은 1000자이상 입력할수 없습니다.");
	            	}else if(ChatingActivity.this.get_internet()){
	    	  			toastshow(getText(R.string.chmsg_str4).toString());
	    	  		}else{
		            	SQLiteDatabase db;
		        		// Refreshes id, password, name and reid in Xidstory_main from the first
		        		// row of xid_log2; if the table has no rows the earlier values stay in
		        		// place.
		        		db=ChatingActivity.this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
		        		//userid를 가져오기
		        		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2" ,null);
		        		cursor.moveToFirst();
		        		if(cursor.getCount()>0){
		        			Xidstory_main.xidid=cursor.getString(0);
		        			Xidstory_main.xidpass=cursor.getString(1);
		        			Xidstory_main.xidname=cursor.getString(2);
		        			Xidstory_main.did=cursor.getString(3);
		        		}
		        		cursor.close();
		        		db.close();
		        		// The button stays disabled until the request succeeds; on failure the
		        		// activity is finished instead of re-enabling it.
		        		writeim.setEnabled(false);
	            		String url=ChatingActivity.this.getResources().getString(R.string.rollserverurl)+"rb_post.php";
	            		RequestParams params = new RequestParams();
	                	String strid_1=shinc.sencrypt(Xidstory_main.xidid);
	    	           	String strid_2=shinc.sencrypt(Xidstory_main.xidpass);
	    	           	String strid_3=shinc.sencrypt(Xidstory_main.xidname);
	    	           	String strid_4=shinc.sencrypt(redit.getText().toString());
	    	           	// Fixed values are sent for dgubun ("3"), telno0 and dsu ("1"); the same
	    	           	// encrypted name goes in both duser_nm and duser_nm2.
	    	           	String strid_5=shinc.sencrypt("3");
	    	           	params.put("duser_id",strid_1);
	    	           	params.put("duser_pw",strid_2);
	    	           	params.put("duser_nm",strid_3);
	    	           	params.put("duser_nm2",strid_3);
	    	           	params.put("duser_ne",strid_4);
	    	           	params.put("dgubun",strid_5);
	    	           	params.put("id0",shinc.sencrypt(kduserid));
	    	           	params.put("name0",shinc.sencrypt(kdusernm));
	    	           	params.put("telno0",shinc.sencrypt("000-000-0000"));
	    	           	params.put("dsu",shinc.sencrypt(Integer.toString(1)));
	    	           	AsyncHttpClient client = new AsyncHttpClient();
	    	           	// The response body is decrypted and must hold an "xidedu" object whose
	    	           	// "xmsg" field is checked for "NoLogin" or "Ok"; a JSONException is only
	    	           	// logged.
	    	           	client.post(url,params,new AsyncHttpResponseHandler(){
	    	           		@Override
	    	           		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	    	           			toastshow(getText(R.string.all_message2).toString());
	    	           			finish();
	    	           		}
	    	           		@Override
	    	           		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	    	           			writeim.setEnabled(true);
	    	           			String result= new String(responseBody);
	    	    	           	JSONObject json;
	    	    	           	result=shinc.sdecrypt(result);
		    	           		try {
		    	           			json = new JSONObject(result);
		    	           			JSONObject jsonObj = json.getJSONObject("xidedu");
		    	           			String secnod=jsonObj.getString("xmsg");
		    	           			if(secnod.toString().equals("NoLogin")){
		    	       	   				// Opens the login screen in "prelogin" mode at most once
		    	       	   				// per 10 000 ms: a second NoLogin 4 000 ms after the first
		    	       	   				// finds the gap under 10 000 and does nothing.
		    	       	   				if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
		    	       	   					Xidstory_main.logouttime=System.currentTimeMillis();
		    	       	   					Intent bIntent = new Intent(getApplicationContext(), loginActivity.class);
			    				      		bIntent.putExtra("mode", "prelogin");
			    				      		startActivity(bIntent);
		    	       	   				}
		    	       	   			}
		    	           			// After a successful post the thread is fetched again from the
		    	           			// server and the input box is cleared, so the new message
		    	           			// appears only through that reload.
		    	           			if(secnod.equals("Ok")){
		    	           				recvnotice("1",kduserid,"0");
		    	           				redit.setText("");
		    	           				
		    	           			}
		    	           		}catch (JSONException e1) {
		    	           			Log.e("shin",e1.getMessage());
		    	           		}	
	    	           		}
	    	           	});
	            	}
	            }});
	        shinc=new ShinCrypt();
	        IntentFilter dFilter = new IntentFilter("com.norbezo.chsu_abookn.chating.stucall");
	        // The receiver is registered only on API 26 and above, with RECEIVER_NOT_EXPORTED, and
	        // onDestroy unregisters under the same condition so the two calls stay paired.
	        if (Build.VERSION.SDK_INT >= 26)
			{
		        this.registerReceiver(XidCallReceiver,dFilter, Context.RECEIVER_NOT_EXPORTED);
			}
		 }
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// 수신기는 API 26 이상에서만 등록된다
			if (Build.VERSION.SDK_INT >= 26) {
				unregisterReceiver(XidCallReceiver);
			}
		}
	 /**
	  * Runs on every resume, so returning to the screen refetches the thread with the Intent's
	  * gubun, userid and notice_num; without extras nothing is loaded.
	  */
	 public void onResume() {
	   	 super.onResume();
	   	 //userid불러오기
	   	 Bundle extras = getIntent().getExtras();
	   	 if(extras !=null)
	   	 {
	   		 String gubun=extras.getString("gubun");
	   		 String notice_num=extras.getString("notice_num");
	   		 String userid=extras.getString("userid");
	   		 String usernm=extras.getString("usernm");
	   		 kdusernm=usernm;
	   		 mtext.setText(kdusernm);
	   		 kduserid=userid;
	   		 recvnotice(gubun,userid,notice_num);
	   		 
	   	 }
	   	 @SuppressWarnings("unused")
		 PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		 
	 }
	 /**
	  * Makes sure the hnoticedbs table exists, refreshes stored credentials, then posts id,
	  * password, gubun, user id and notice number to rb_ps_list.php and rebuilds the list from the
	  * reply.
	  */
	 public void recvnotice(String gubun,String userid,String notice_num){
		 	SQLiteDatabase db;
    		db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
    		db.execSQL("create table if not exists hnoticedbs(notice_num TEXT,userid TEXT,read_state TEXT)");
    		//userid를 가져오기
    		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2" ,null);
    		cursor.moveToFirst();
    		if(cursor.getCount()>0){
    			Xidstory_main.xidid=cursor.getString(0);
    			Xidstory_main.xidpass=cursor.getString(1);
    			Xidstory_main.xidname=cursor.getString(2);
    			Xidstory_main.did=cursor.getString(3);
    		}
    		cursor.close();
    		db.close();
	   		
	   		// The server base URL comes from a string resource and the endpoint name is appended
	   		// directly, so the resource must end with a separator.
	   		String url=getResources().getString(R.string.rollserverurl)+"rb_ps_list.php";//서버주소
	        RequestParams params = new RequestParams();
	        String strid_1=shinc.sencrypt(Xidstory_main.xidid);
	      	String strid_2=shinc.sencrypt(Xidstory_main.xidpass);
           	String strid_3=shinc.sencrypt(userid);
           	String strid_4=shinc.sencrypt(gubun);
           	String strid_5=shinc.sencrypt(notice_num);
           	params.put("duser_id",strid_1);
           	params.put("duser_pw",strid_2);
           	params.put("dgubun",strid_4);
           	params.put("duserid",strid_3);
           	params.put("dnoticenum",strid_5);
           	AsyncHttpClient client = new AsyncHttpClient();
           	client.post(url,params,new AsyncHttpResponseHandler(){
           		@Override
           		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
           			// Any HTTP failure shows a generic message and closes the activity.
           			toastshow(getText(R.string.all_message2).toString());
           			finish();
           		}
           		@Override
           		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
           			 String result= new String(responseBody);
           			 String ns;
    	           	JSONObject json;
    	           	result=shinc.sdecrypt(result);
	           		try {
	           			json = new JSONObject(result);
		           		JSONObject jsonObj1 = json.getJSONObject("xidedu");
		           		ns=jsonObj1.getString("xmsg");
		           		// kduserid is overwritten from the reply before xmsg is checked, so later
		           		// sends and reloads use the id the server returned.
		           		kduserid=jsonObj1.getString("duserid");
		           		if(ns.toString().equals("NoLogin")){
		   	   				if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
		   	   					Xidstory_main.logouttime=System.currentTimeMillis();
		   	   					Intent bIntent = new Intent(getApplicationContext(), loginActivity.class);
				   				bIntent.putExtra("mode", "prelogin");
				   				startActivity(bIntent);
		   	   				}
		   	   			}
	           			if(ns.equals("Ok")){
	           				// The list is cleared only on "Ok", so a NoLogin reply leaves the
	           				// previous messages visible.
	           				if(m_orders1!=null){
					 		m_orders1.clear();
					 		}
		           			// mcount must parse as an integer; when it is 0 the "xpslist" array is
		           			// not read and the list is shown empty.
		           			int mcount= Integer.parseInt(jsonObj1.getString("mcount"));
			           		if(mcount!=0){
			           			JSONArray jArray = json.getJSONArray("xpslist");
			           			for (int i=0; i<jArray.length(); i++){
			           				String szrder=jArray.getJSONObject(i).getString("NOITCE_WRITEUSER");
			           				String szsub = jArray.getJSONObject(i).getString("NOTICE_WRITENAME");
			           				String semp=jArray.getJSONObject(i).getString("NOTICE_CONTENTS");
			           				String spos=jArray.getJSONObject(i).getString("NOTICE_WRITETIME");
			           				// Rows from the server get roomno "0" and readcnt "0"; only
			           				// sender id, sender name, contents and time carry data.
			           				Sitem item=new Sitem("0",szrder,szsub,semp,spos,"0");
			           				m_orders1.add(item);
			           				
					            	//읽음 상태값으로 변경하기
			           				SQLiteDatabase db;
						    		db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
						    		// Marks each received notice as read locally, matching on its
						    		// NOTICE_NUM and the signed-in id; the database is opened and
						    		// closed once per row.
						    		String retrst=" update hnoticedbs set read_state='1' where notice_num=? and userid=? ;";
						    		db.execSQL(retrst, new Object[]{jArray.getJSONObject(i).getString("NOTICE_NUM"), Xidstory_main.xidid});
						    		db.close();
					    			
			           			}	
	           			}
	           			// A fresh adapter is set on every reload, and selecting the last index
	           			// scrolls to the newest message, e.g. 12 items selects position 11.
	           			m_adapter1 = new subitemAdapter(getApplicationContext(),R.layout.chatitem,m_orders1);
	   				    mylistview1.setAdapter(m_adapter1);
	   				    if(m_adapter1.getCount()!=0){
	   				    	mylistview1.setSelection(m_adapter1.getCount()-1);
	   				    }
	           		}
    	           		
	           			
	           		}catch (JSONException e1) {
						Log.e("shin",e1.getMessage());
					}
           		}
           	});
	 }
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        super.onActivityResult(requestCode, resultCode, intent);
	    }
	
	 /**
	  * Appends one message to the shared list, rebinds a new adapter and scrolls to the bottom,
	  * without contacting the server.
	  */
	 public void showchat(String roomno,String susedid,String susername,String msg,String dtime,String readcnt){
		Sitem item=new Sitem(roomno,susedid,susername,msg,dtime,readcnt);
		m_orders1.add(item);
		m_adapter1 = new subitemAdapter(getApplicationContext(),R.layout.chatitem,m_orders1);
		mylistview1.setAdapter(m_adapter1);
		m_adapter1.notifyDataSetChanged();
	    if(m_adapter1.getCount()!=0){
	    	mylistview1.setSelection(m_adapter1.getCount()-1);
	    }
	 }

	 /**
	  * Returns true when neither network type 0 nor type 1 reports CONNECTED, showing the
	  * no-connection message first; it returns false when either is connected or when any
	  * exception is thrown.
	  */
	 public boolean get_internet(){//인터넷 연결여부 확인
	  		try{
	  		    int conn;
	  		     ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	  		    // If type 0 has no info or no state, only type 1 is checked; a missing type 1 info
	  		    // throws there, and the catch turns that into false.
	  		    if (manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).getState() != null) {
	  			conn =manager.getNetworkInfo(0).getState().compareTo(NetworkInfo.State.CONNECTED);
	  			if(conn!=0){
	  				conn =manager.getNetworkInfo(1).getState().compareTo(NetworkInfo.State.CONNECTED);
	  				if(conn!=0){
	  					toastshow(getText(R.string.chmsg_str4).toString());
	  					return true;
	  				}else{
	  					return false;
	  				}		
	  			}else{
	  				return false;
	  			}
	  		    }
	  			else {
	  				  conn =manager.getNetworkInfo(1).getState().compareTo(NetworkInfo.State.CONNECTED);
	  				  if(conn!=0){
	  					toastshow(getText(R.string.chmsg_str4).toString());
		  					return true;
	  				  }else{
	  					return false; 
	  				  }
	  			}
	  		} catch(Exception e) {
	  			return false;
	  		}
	 	}	

	/**
	 * Holds one chat row as six strings set once in the constructor; the adapter reads sender id,
	 * message and time from it.
	 */
	class Sitem {
		private String roomno;
		private String suserid;
		private String susername;
		private String msg;
		private String dtime;
		private String readcnt;
	
		public Sitem(String roomno,String suserid,String susername,String msg,String dtime,String readcnt) {
			this.roomno =roomno;
			this.suserid =suserid;
			this.susername =susername;
			this.msg =msg;
			this.dtime =dtime;
			this.readcnt =readcnt;
		}

		public String getroomno() {
			return roomno;
		}

		public String getsuserid() {
			return suserid;
		}
		public String getsusername() {
			return susername;
		}
		public String getmsg() {
			return msg;
		}
		public String getdtime() {
			return dtime;
		}
		public String getreadcnt() {
			return readcnt;
		}

	}

	 	/**
	 	 * Binds Sitem rows to the chatitem layout, showing each message on the right when the
	 	 * sender is the signed-in user and on the left otherwise.
	 	 */
	 	private class subitemAdapter extends ArrayAdapter<Sitem> {
	 	 	private ArrayList<Sitem> items;
	 	 	public subitemAdapter(Context context, int textViewResourceId,ArrayList<Sitem> items) {
	 	 		super(context, textViewResourceId, items);
	 	 		this.items = items;
	 	 	}
 
	 	 		@Override
	 	 		public View getView(int position, View convertView, ViewGroup parent) {
	 	 			View v = convertView;
	 	 			Sitem item = items.get(position);
	 	 			// Recycled rows are reused as they are; a new row is inflated only when
	 	 			// convertView is null, and every field is set again below so no old content
	 	 			// remains.
	 	 			if (v == null) {
	 	 				LayoutInflater vi = (LayoutInflater)getSystemService(
	 	 				Context.LAYOUT_INFLATER_SERVICE);
	 	 				v = vi.inflate(R.layout.chatitem, null);
	 	 			}
 
	 	 			if (item != null) {
	 	 				LinearLayout lLayout=(LinearLayout)v.findViewById(R.id.lin_left);
	 	 				LinearLayout rLayout=(LinearLayout)v.findViewById(R.id.lin_right);
	 	 				// Compares against Xidstory_main.xidid, which recvnotice and the send
	 	 				// handler refresh from xid_log2 before each request.
	 	 				if(Xidstory_main.xidid.equals(item.getsuserid())){
	 	 					lLayout.setVisibility(View.GONE);
	 	 					rLayout.setVisibility(View.VISIBLE);
	 	 				}else{
	 	 					rLayout.setVisibility(View.GONE);
	 	 					lLayout.setVisibility(View.VISIBLE);
	 	 				}
	 	 				TextView mtalktext=(TextView)v.findViewById(R.id.talktext);
	 	 				TextView mdtimetext=(TextView)v.findViewById(R.id.dtimetext);
	 	 				TextView rtalktext=(TextView)v.findViewById(R.id.rtalktext);
	 	 				TextView rdtimetext=(TextView)v.findViewById(R.id.rdtimetext);
	 	 				ImageView mproimage=(ImageView)v.findViewById(R.id.proimage);
	 	 				// chatfsize must hold an integer string, since it is parsed on every bind;
	 	 				// both text views get the same size because only one side is visible.
	 	 				mtalktext.setTextSize(Integer.parseInt(Xidstory_main.chatfsize));
	 	 				rtalktext.setTextSize(Integer.parseInt(Xidstory_main.chatfsize));
	 	 				if (mtalktext != null) {
	 	 					// Splits the message on single spaces, HTML-escapes each word and
	 	 					// wraps any word containing one of the listed domain fragments in an
	 	 					// anchor; "go example.com" becomes " go <a
	 	 					// href="example.com">example.com</a>", with a leading space.
	 	 					String[] aStrings = item.getmsg().split(" ");
	 	 					String astr="";
	 	 					// 받아온 문자열[i]을 확인하면서 인터넷주소 형태를 갖고 있으면 링크로 만들어 준다.
	 	 					for(int i=0;i<aStrings.length;i++){
	 	 						String word=TextUtils.htmlEncode(aStrings[i]);
	 	 						if(aStrings[i].contains(".co.")||aStrings[i].contains(".com")||aStrings[i].contains(".net")||aStrings[i].contains(".org")||aStrings[i].contains(".kr")||aStrings[i].contains(".or.")||aStrings[i].contains(".ne.")||aStrings[i].contains(".re")||aStrings[i].contains(".pe.")){
	 	 							astr=astr+" "+fhtml+word+lhtml+word+ehtml;
	 	 						}else{
	 	 							astr=astr+" "+word;
	 	 						}
	 	 					}
 
	 	 					// Both the left and right views receive the same linkified text, and
	 	 					// Linkify then adds links for other patterns; LinkMovementMethod makes
	 	 					// the links respond to taps.
	 	 					mtalktext.setText(Html.fromHtml(astr));
	 	 					Linkify.addLinks(mtalktext, Linkify.ALL);
	 	 					mtalktext.setMovementMethod(LinkMovementMethod.getInstance()); 
	 	 					rtalktext.setText(Html.fromHtml(astr));
	 	 					Linkify.addLinks(rtalktext, Linkify.ALL);
	 	 					rtalktext.setMovementMethod(LinkMovementMethod.getInstance());
	 	 				}
	 	 				// The time string is shown exactly as the server sent it, on both sides of
	 	 				// the row.
	 	 				if (mdtimetext != null) {
	 	 					String datestr="";
	 	 					datestr=item.getdtime();
	 	 					mdtimetext.setText(datestr);
	 	 					rdtimetext.setText(datestr);
	 	 				}
 
	 	 			}
	 	 			return v;
	 	 	}
 	}
}
