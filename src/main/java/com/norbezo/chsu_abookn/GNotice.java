/*
 * Shows the notices sent to the logged-in user, keeping a local copy in table roll_book_gnotic of
 * the SQLite database xid_menu. onCreate creates the table; onResume copies saved login fields
 * from xid_log2 into Xidstory_main's static fields and then calls recvnotice_notice. That method
 * posts to the server, decrypts the reply with kisa, inserts notices not yet stored with
 * notice_etc_2 set to '0', and calls listshow. listshow binds the rows still flagged '0' to the
 * list, or binds a one-row placeholder when none remain, and a long press sets a row's flag to '1'
 * so later listings leave it out.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GNotice extends Activity implements View.OnTouchListener {

	String Lurl = "list";
	/**
	 * Used in the response callback to decrypt the server reply through sdecrypt before it is
	 * parsed as JSON.
	 */
	kisa shinc;
	static LinearLayout titlebar;

	static Button backbutton;
	static String gubun = "";

	/**
	 * Kept static so repeated messages reuse one Toast and replace its text instead of queuing
	 * several.
	 */
	static Toast toast = null;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;

	static String scode = "";
	static String wnum = "";
	static int spos;
	static String hpos;
	static String dpos;
	static String lastpos;
	static int scpos;
	
	static TextView mtext;
	
	static ListView mylistview;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_ordersno;

	
	  String glnum;
	  
	
	/**
	 * The first call creates the toast for this activity; every later call only swaps the text and
	 * shows it again.
	 */
	public void toastshow(String tstr)
	{
		if (toast==null)
		{
			toast = Toast.makeText(GNotice.this, tstr, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(tstr);
		}
		toast.show();
	}
	
	 /**
	  * A plain tap on a row does nothing; only the long-press listener below acts on rows.
	  */
	 private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	 {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
         {
         } // end onItemClick
     };
     
   // 길게눌러서 삭제하기!======================
  	private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() 
  	{
  		// Returning true consumes the long press, so the short-click listener is not also fired.
  		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
  	  	{
  			// m_adapter is null while the placeholder row is showing, so a long press there opens
  			// no dialog.
  			if (m_adapter==null) { return true; }
  			// The position indexes m_orders, because FeedAdapter wraps that same list.
  			final Feed fe = m_adapter.getItem(position);
  			final String rno = fe.getnotice_num();
  			AlertDialog.Builder dialog2 = new AlertDialog.Builder(GNotice.this, AlertDialog.THEME_HOLO_LIGHT);

  		    dialog2.setTitle(GNotice.this.getText(R.string.news_string1).toString());
  		    dialog2.setMessage(GNotice.this.getText(R.string.all_message28).toString());           
  		    dialog2.setIcon(R.drawable.icon);
  		    dialog2.setPositiveButton(GNotice.this.getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {

  		    public void onClick(DialogInterface dialog, int which) {
		        // rno is the zero-padded notice_num exactly as stored, so the where clause matches
		        // the row. Setting the flag to '1' drops it from listshow's query, and listshow
		        // then rebuilds the list.
		        SQLiteDatabase mydb2 = GNotice.this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        String sql = "update roll_book_gnotic set notice_etc_2='1' where notice_num=?";
				Log.e("sin", sql);
				mydb2.execSQL(sql, new Object[]{rno});
		        mydb2.close();
		   		listshow();
  		    }
  		    });
  		    dialog2.setNegativeButton(GNotice.this.getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {

  		    public void onClick(DialogInterface dialog, int which) {
  		   
  		        }
  		    });
  		    dialog2.show();
  		 
  		      return true;
  		
  		
  		}
  	};
	
	
	
	
	
	

	/**
	 * One notice row. The constructor order matches table columns 1 to 7, which is how listshow
	 * fills it, and notice_message and notice_etc_1 hold URL-encoded text.
	 */
	class Feed {
		private String notice_num;
		private String notice_kind;
		private String sender_id;
		private String sender_name;
		private String receiver_id;
		private String notice_message;
		private String notice_etc_1;
		
		
		public Feed(String notice_num, String notice_kind, String sender_id, String sender_name, String receiver_id, String notice_message, String notice_etc_1) {
			this.notice_num = notice_num;
			this.notice_kind = notice_kind;
			this.sender_id = sender_id;
			this.sender_name = sender_name;
			this.receiver_id = receiver_id;
			this.notice_message = notice_message;
			this.notice_etc_1 = notice_etc_1;
			
		}
		public String getnotice_num() { return notice_num; }
		public String getnotice_kind() { return notice_kind; }
		public String getsender_id() { return sender_id; }
		public String getsender_name() { return sender_name; }
		public String getreceiver_id() { return receiver_id; }
		public String getnotice_message() { return notice_message; }
		public String getnotice_etc_1() { return notice_etc_1; }

		
		public void setnotice_num(String value) { this.notice_num = value; }
		public void setnotice_kind(String value) { this.notice_kind = value; }
		public void setsender_id(String value) { this.sender_id = value; }
		public void setsender_name(String value) { this.sender_name = value; }
		public void setreceiver_id(String value) { this.receiver_id = value; }
		public void setnotice_message(String value) { this.notice_message = value; }
		public void setnotice_etc_1(String value) { this.notice_etc_1 = value; }

	}
	/**
	 * Renders a notice with the gnoticeitem layout, inflating a view only when no recycled one is
	 * passed in.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			// items is the very list passed in (m_orders), so listshow's clear and refill change
			// what this adapter renders.
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gnoticeitem, null);
			}
			final Feed o = items.get(position);
			
			if (o != null) {
				TextView tv = (TextView) v.findViewById(R.id.idtext);
				TextView tt = (TextView) v.findViewById(R.id.titlemtext);
				TextView ct = (TextView) v.findViewById(R.id.contentmtext);

				TextView dt = (TextView) v.findViewById(R.id.date1);

				if (tt != null) {
					// The title view is hidden for an empty value or the text "null", which
					// org.json's getString returns for a JSON null.
					if (o.getnotice_etc_1().equals("null") || o.getnotice_etc_1().equals("") || o.getnotice_etc_1().equals(" "))
					{
						tt.setText("");
						tt.setVisibility(View.GONE);
					}
					else
					{
						// Reverses the URLEncoder.encode applied when the notice was inserted.
						tt.setText(URLDecoder.decode(o.getnotice_etc_1()));
						tt.setVisibility(View.VISIBLE);
					}
				}
				if (tv != null) {
					tv.setText("보낸사람: "+o.getsender_name());
				}
				if (dt != null) {
					dt.setText("알림");
				}
				if (ct != null) {
					ct.setText(URLDecoder.decode(o.getnotice_message()));
				}
				
			}
			return v;
		}
	}
	/**
	 * Ignores the row data and always inflates nofeeditem; it only backs the single placeholder
	 * row used when no notices remain.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gnotice);

		// lastpos is overwritten by listshow with the notice_num of the last row it reads.
		lastpos="0";
		hpos = "0"; dpos="0";
		mtext = (TextView) findViewById(R.id.maintext);
		
		mylistview = (ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		mylistview.setOnItemLongClickListener(LitemClickListener);
		// Created once here. listshow clears and refills it rather than replacing it.
		m_orders = new ArrayList<Feed>(1);
		
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		backbutton = (Button) findViewById(R.id.backbutton);
		shinc = new kisa();
		
		backbutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				GNotice.this.finish();
			}
		});

		scpos=0;
		
		SQLiteDatabase sql = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		// sun is an autoincrement key that listshow skips by reading from column 1. notice_etc_2
		// is the display flag: '0' is listed and '1' is dismissed. "if not exists" lets onCreate
		// run again without error.
		String sql2l = "create table if not exists roll_book_gnotic(sun INTEGER PRIMARY KEY AUTOINCREMENT,notice_num TEXT,notice_kind TEXT,sender_id TEXT,sender_name TEXT,receiver_id TEXT,notice_message TEXT,notice_etc_1 TEXT,notice_etc_2 TEXT);";
		sql.execSQL(sql2l);
		sql.close();
	}

	@Override
	public void onResume() {
		
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		
		// When xid_log2 has rows, the first row's id, password, name and reid go into
		// Xidstory_main's static fields; otherwise those fields keep their earlier values.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2 ";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		
		if (cursor.getCount()>0)
		{
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
			

		}

	cursor.close();
	// The request is asynchronous, so its callback runs after this method returns and opens its
	// own database handle.
	recvnotice_notice();
		db.close();

		super.onResume();
	}
	
	
	public void recvnotice_notice()
	{
		// get_internet returns true when there is no connection. The fetch is then skipped, and
		// listshow is not reached from here, so stored notices are not listed either.
		if (get_internet()) { return; }

		String url;
		

		url = Xidstory_main.MainURL(getApplicationContext(), "")
				+ "notice_receiverlist";
		// A new client is made per call, but it shares Xidstory_main's cookie store so the server
		// session carries over; the timeout is 25 seconds.
		final AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, null, new AsyncHttpResponseHandler()
		{
			public void onSuccess(int statusCode, Header[] headers, byte[] c) 
			{
				// An empty or null body shows a toast. The JSON parse of "" then throws into the
				// catch, so listshow is skipped.
				String returndata = "";
				if (c != null) {
					try {
						returndata = new String(c);
						returndata = shinc.sdecrypt(returndata);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						returndata = "";
					}
				}
				if (returndata.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					Log.e("down", returndata);
					JSONObject json1 = new JSONObject(returndata);
					
					JSONObject json2 = json1.getJSONObject("xidedu");
					
					String Willmsg = json2.getString("xmsg");
					
					if (Willmsg.toString().equals("NoLogin"))
					{
						// A login screen opens at most once per 10 seconds, using the shared
						// logouttime, so repeated NoLogin replies do not stack login activities.
						if (System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);	
						}
					}
					if (Willmsg.toString().equals("Ok")) 
					{
						
			    	 SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	    
			
			       	//================공지사항 저장
			       	
			       	
							JSONArray catearray = json1.getJSONArray("rollbook");
							// Each object needs all seven keys; a missing one throws
							// JSONException, ending the loop in the catch block without reaching
							// listshow.
							int moa = catearray.length();
							for (int i = 0; i < moa; i++) 
							{
							
								String rnotice_num = catearray.getJSONObject(i).getString("notice_num");

								String rnotice_kind = catearray.getJSONObject(i).getString("notice_kind");
									
								String rsender_id = catearray.getJSONObject(i).getString("sender_id");

								String rsender_name = catearray.getJSONObject(i).getString("sender_name");
									
								String rreceiver_id = catearray.getJSONObject(i).getString("receiver_id");

								String rnotice_message = catearray.getJSONObject(i).getString("notice_message");

								String rnotice_etc_1 = catearray.getJSONObject(i).getString("notice_etc_1");


										// padded with zeros to ten digits
										for(int i1=rnotice_num.length();i1<10;i1++)
										{
											// Example: "42" becomes "0000000042", so listshow's
											// text sort "order by notice_num desc" matches numeric
											// order. Values of ten or more characters are left
											// unchanged.
											rnotice_num = "0" + rnotice_num;
										}	
										Log.e("notice_num", rnotice_num);
										String sqll2 = "select * from roll_book_gnotic where notice_num=?";
										Cursor cc1 = db1.rawQuery(sqll2, new String[]{rnotice_num});
										cc1.moveToFirst();
			   	
										// Only unseen notice numbers are inserted, so a refetch
										// neither duplicates a row nor resets a dismissed row's
										// '1' flag.
										if (cc1.getCount()==0){
											sqll2 = "insert into roll_book_gnotic(notice_num,notice_kind,sender_id,sender_name,receiver_id,notice_message,notice_etc_1,notice_etc_2) values(?,?,?,?,?,?,?,'0');";
											// The message and notice_etc_1 are stored URL-encoded;
											// FeedAdapter decodes them for display.
											db1.execSQL(sqll2, new Object[]{rnotice_num, rnotice_kind, rsender_id, rsender_name, rreceiver_id, URLEncoder.encode(rnotice_message), URLEncoder.encode(rnotice_etc_1)});

										}
								cc1.close();
								
							}
							db1.close();
						}
					// This runs for any reply that parses with an xidedu.xmsg field, not only
					// "Ok", so the list is redrawn from the database even after NoLogin.
					listshow();
					} 
					catch (JSONException e1)
					{
						Log.e("shin",e1.getMessage());
					}
					
				}
			// A network or HTTP failure shows a toast and closes the screen.
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				toastshow(getText(R.string.all_message2).toString());
				GNotice.this.finish();
			}
		});
	
	
	}
	
	
	
	/**
	 * Rebuilds the list from the database. Rows flagged '0' are read newest notice_num first, each
	 * becoming a Feed from columns 1 to 7. Because the order is descending, lastpos ends holding
	 * the smallest notice_num shown.
	 */
	public void listshow()
	{
		SQLiteDatabase sql = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		if (m_orders!=null)
		{
			m_orders.clear();
		}
		String sql2l = "select * from roll_book_gnotic where notice_etc_2 = '0'  order by notice_num desc";
		Cursor cursor1 = sql.rawQuery(sql2l, null);
		cursor1.moveToFirst();
		
		for(int i=0;i<cursor1.getCount();i++)
		{
			Feed oo = new Feed(cursor1.getString(1), cursor1.getString(2), cursor1.getString(3), cursor1.getString(4), cursor1.getString(5), cursor1.getString(6), cursor1.getString(7));
			lastpos = cursor1.getString(1);
			m_orders.add(oo);
			cursor1.moveToNext();
		}
		// With no rows, a single Feed of dummy values feeds NoFeedAdapter. m_adapter is set to
		// null so the long-press handler ignores that row.
		if (cursor1.getCount()==0)
		{
			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed fd = new Feed("1", "1", "1", "1", "1", "1", "1");
			m_ordersno.add(fd);
			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			m_adapter = null;
			
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		}
		else
		{
			// A new FeedAdapter is built over the same m_orders on each call. Its getView inflates
			// gnoticeitem itself, so the layout id passed here does not decide the row layout.
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);

			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		
		cursor1.close();
		sql.close();
	
	}
	
	
	/**
	 * Returns false when mobile data or Wi-Fi is connected, and true with a toast when neither is.
	 * When the mobile NetworkInfo is null, only Wi-Fi is checked. Any exception falls through to
	 * false, so the fetch proceeds.
	 */
	public boolean get_internet()
	{
		try
		{
			ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
			if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			{
				if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)
				{
					if ((conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) 
						|| (conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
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
					if (conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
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
			if (conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
			{
				return false;
			}
			else
			{
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		}
	} catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * For DEFAULT_PROGRESS_BAR this builds a cancelable spinner with an indeterminate progress
	 * message and stores it in dlgProgress; other ids go to the platform default.
	 */
	protected Dialog onCreateDialog(int id) {
		switch(id)
        {
        case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(GNotice.this.getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);              
                return dlgProgress;
        default:
                return super.onCreateDialog(id);
        }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
