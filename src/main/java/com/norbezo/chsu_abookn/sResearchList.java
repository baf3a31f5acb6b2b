/*
 * An Android screen that fetches the signed-in user's research list from a server and returns the
 * number of the item the user taps to the screen that started it. On each resume it copies stored
 * login values from a local SQLite table into static fields of Xidstory_main, then recvnotice
 * checks connectivity, wraps the user id in JSON, passes it through shinc.sencrypt and posts it.
 * The reply is decrypted, parsed into Feed rows and shown through FeedAdapter, or through
 * NoFeedAdapter as a single placeholder row when the list is empty. The list, adapters, widgets
 * and toast are held in static fields that every instance shares.
 */
package com.norbezo.chsu_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class sResearchList extends Activity implements OnTouchListener {


	/**
	 * One list row, holding the five strings exactly as they arrive in the server's resultList
	 * entries.
	 */
	class Feed {


		private String  researchnum;  		//논문설문 번호
		private String  user_id;  			//아이디
		private String  subject;
		/**
		 * Read by FeedAdapter.getView, where "1", "2" and "3" pick a two-line label and any other
		 * value sets no label text.
		 */
		private String  kind;		//구분값
		private String    regdate;		//날짜


		public Feed(String researchnum,String user_id,String subject,String kind,String regdate) {


			this.researchnum=researchnum;
			this.user_id=user_id;
			this.subject=subject;
			this.kind=kind;
			this.regdate=regdate;



		}

		public String  getresearchnum() {
			return researchnum;
		}
		public String  getuser_id() {
			return user_id;
		}
		public String  getsubject() {
			return subject;
		}
		public String  getkind() {
			return kind;
		}	
		public String  getregdate() {
			return regdate;
		}


		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}
		public void  setuser_id(String user_id) {
			this.user_id = user_id;
		}
		public void  setsubject(String subject) {
			this.subject = subject;
		}
		public void setkind(String kind) {
			this.kind = kind;
		}  
		public void setregdate(String regdate) {
			this.regdate = regdate;
		}  

	}

	/**
	 * Keeps a reference to the very list it is given (m_orders), so clearing or refilling that
	 * list changes what this adapter shows.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {


		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}   

		/**
		 * Reuses convertView when the list supplies one and otherwise inflates researchitem3, then
		 * fills the date, subject and kind views, skipping any view the layout lacks.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.idtext);
				TextView bt = (TextView) v.findViewById(R.id.contentmtext);
				TextView dt = (TextView) v.findViewById(R.id.date1);   
				if (tt != null) {                                  

					// The date text is prefixed with the localized news_string5 label and ": ".
					tt.setText(getText(R.string.news_string5).toString()+": "+o.getregdate());
				}
				if(bt != null){
					bt.setText(o.getsubject());                            
				}
				if(dt != null){
					String temp=o.getkind();
					if(temp.equals("1")){
						dt.setText("설문\r\n조사");
					}else if(temp.equals("2")){
						dt.setText("강의\r\n평가");
					}else if(temp.equals("3")){
						dt.setText("문제\r\n은행");
					}


				}
			}   		

			return v;
		}
	}

	/**
	 * Always returns the nofeeditem view and never reads its items, so the dummy Feed only gives
	 * the list a count of one row.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {


		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}   

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}

			return v;
		}
	}  
	ProgressDialog dlgProgress; 
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR	= 1;
	static TextView mtext;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_ordersno;
	static ListView mylistview;	
	static LinearLayout titlebar;
	static Toast t;
	String Lurl="list";
	/**
	 * First visible list position, reset in onCreate and recorded when a row is tapped.
	 */
	static int scpos;
	static int spos;
	static Button 	backbutton,    homebutton;
	kisa shinc;	
	static String  gubun="";
	String glnum;
	static String hpos,lastpos,dpos;
	/**
	 * Reuses one static Toast, so a new message replaces the text of the one showing instead of
	 * queuing behind it.
	 */
	public void toastshow(String str){
		if(t==null)
			t=Toast.makeText(this,str,Toast.LENGTH_SHORT);
		else
			t.setText(str);
		t.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sresearchlist);
		lastpos="0"; hpos="0";dpos="0";
		mtext=(TextView)findViewById(R.id.maintext);
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);      
		mylistview.setOnItemLongClickListener(LitemClickListener);
		// Created here, before the first onResume, so the success handler always has a list to
		// clear and fill.
		m_orders = new ArrayList<Feed>(1);
		titlebar=(LinearLayout)findViewById(R.id.titlebar);
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);			
		shinc=new kisa();
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Hidden, so its listener that opens sResearchWrite is not reachable from this screen.
		homebutton.setVisibility(View.GONE);
		homebutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {    				
				
				
				{
					Intent intent=new Intent(getApplicationContext(),sResearchWrite.class);
					startActivity(intent);
				}
			}
		});
		scpos=0;


	}
	/**
	 * Login values must be loaded before recvnotice, because the request reads
	 * Xidstory_main.xidid.
	 */
	public void onResume(){
		PersistentCookieStore myCookieStoremain;
		myCookieStoremain=Xidstory_main.myCookieStoremain;

		SQLiteDatabase myDB = null;       		
		myDB = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
		Cursor dCur = myDB.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		// With zero rows the getString calls are skipped and the Xidstory_main fields keep their
		// earlier values.
		dCur.moveToFirst();
		if(dCur.getCount()>0)
		{
			Xidstory_main.xidid=dCur.getString(0);        			
			Xidstory_main.xidpass=dCur.getString(1);        			
			Xidstory_main.xidname=dCur.getString(2);
			Xidstory_main.did=dCur.getString(3);

		}
		dCur.close();
		myDB.close();		


		// Runs on every resume, so coming back to this screen fetches the list again.
		recvnotice();
		super.onResume();
	}


	public void recvnotice(){

		// get_internet returns true when there is no connection, so no request is sent then.
		if(get_internet()) return;

		String proxyUrl = getResources().getString(R.string.researchurl)+"aresearchlist";
		String id = Xidstory_main.xidid;
		JSONObject json = new JSONObject();
		JSONObject pstr = new JSONObject();
		try {
			json.put("user_id", id);
			// Request body has the form {"xidps":{"user_id":id}} before encryption; the result is
			// sent as form field "param".
			pstr.put("xidps", json);
		} catch (JSONException e) {
			Log.e("error12", e.getMessage());  
		}

		Log.e("URL", proxyUrl);
		Log.e("보낸값", pstr.toString());
		String keydata="";

		try {
			keydata = shinc.sencrypt(pstr.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error13", e1.getMessage());  
		}		

		RequestParams params = new RequestParams();
		params.put("param", keydata);
		AsyncHttpClient client = new AsyncHttpClient();

		// Response callbacks run later, after recvnotice has returned.
		client.post(proxyUrl, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int p, Header[] h, byte[] k) {
				String jdata="";
				if(k!=null){
					try {
						jdata = shinc.sdecryptutf(new String(k));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());  
					}
				}
				// An empty decrypted body shows all_message1; parsing "" then throws
				// JSONException, which is logged, and the list stays as it was.
				if(jdata.equals(""))   {toastshow(getText(R.string.all_message1).toString());} 
				Log.e("ps", jdata);
				try {
					JSONObject all = new JSONObject(jdata);
					JSONObject ps = all.getJSONObject("xidps");
					String temp=ps.getString("status").toString();
					// Only status "200" changes the list; any other status leaves the previous
					// rows on screen.
					if(temp.equals("200")){
						// Cleared before refilling, so repeated resumes do not pile up duplicate
						// rows.
						if(m_orders!=null)m_orders.clear();
						JSONArray jArray = ps.getJSONArray("resultList");
						int xsize=jArray.length();
						if(xsize>0){
							for (int i = 0; i < xsize; i++) {      

								// Each entry must have all five keys; a missing one throws, ends
								// the loop and skips the adapter setup below.
								String researchnum = jArray.getJSONObject(i).getString("researchnum");
								String user_id = jArray.getJSONObject(i).getString("user_id");
								String subject = jArray.getJSONObject(i).getString("subject");
								String kind=jArray.getJSONObject(i).getString("kind");						
								String regdate=jArray.getJSONObject(i).getString("regdate");					

								Feed o1 = new Feed(researchnum,user_id,subject,kind,regdate);
								m_orders.add(o1);
							}

							// A new adapter is built each time, but it wraps the same m_orders
							// list.
							m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem,m_orders);

							mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapter);
							m_adapter.notifyDataSetChanged();	
						}else{
							// empty result: show a single placeholder row
							m_ordersno = new ArrayList<Feed>(1);
							if(m_ordersno!=null)m_ordersno.clear();
							Feed o=null;
							// These "1" values are never displayed, because NoFeedAdapter ignores
							// item contents.
							o = new Feed("1","1","1","1","1");
							m_ordersno.add(o);
							m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
							// Clearing m_adapter makes the item click handler ignore taps on the
							// placeholder row.
							m_adapter = null;

							mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapterno);
							m_adapterno.notifyDataSetChanged();	
						}
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());  
				}
			}			
			@Override
			public void onFailure(int h,Header[] t,byte[] k, Throwable b)  { 
				// A network failure shows all_message1 and closes the screen with no result set.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onFinish() { 
				Log.e("shin", "FINISH"); 
			}
		});
	}

	/**
	 * Returns true when there is no usable connection, the reverse of what the name suggests. When
	 * the mobile entry or its state is null, only Wi-Fi is checked; otherwise either network being
	 * CONNECTED counts. Any exception returns false, so the request goes ahead.
	 */
	public boolean get_internet(){
		try{
			ConnectivityManager wjwm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

			if(wjwm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || wjwm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
				if( wjwm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ) { //WiFi connection
					return false;
				}
				else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true; 
				}							
			}else if( wjwm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED ||
					wjwm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ) {
				return false; 
			}
			else
			{
				toastshow(getText(R.string.chmsg_str4).toString());

				return true; 
			}
		}catch(Exception e){
			return false;
		}        
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {      
			// Null while the placeholder is shown, so that row cannot be selected.
			if (m_adapter == null) return;
			int m_position=position;
			scpos=mylistview.getFirstVisiblePosition();
			Feed o = m_adapter.getItem(m_position);
			// Reuses the launching intent as the result, adding research_num before finishing with
			// RESULT_OK.
			Intent intent=getIntent();
			intent.putExtra("research_num", o.getresearchnum());
			setResult(RESULT_OK,intent);
			finish();
		}
	};


	private OnItemLongClickListener LitemClickListener = new OnItemLongClickListener() {           

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int pos,
				long id) {
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}; 
	/**
	 * Builds a cancelable indeterminate spinner for DEFAULT_PROGRESS_BAR; any other id goes to the
	 * superclass.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {

		switch(id) {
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

}
