/*
 * Lists the research entries stored in the local "xid_menu" SQLite table sresearch, newest first
 * by its sun column, and keeps that list in static fields. onResume first copies the first
 * xid_log2 login row into static fields on Xidstory_main, then shows the title bar when the
 * launching intent's "gubun" extra is "1", then rebuilds the list through listshow. Tapping a row
 * opens ResearchView2 with that row's number and kind. Long-pressing asks for confirmation,
 * deletes the matching rows and rebuilds. A broadcast whose "gubun" extra is "getpush" also
 * rebuilds the list.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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

import com.loopj.android.http.PersistentCookieStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * The views, adapters and list data are static so the listeners and the receiver can reach them;
 * onCreate must run before listshow because it binds mylistview and creates m_orders.
 */
public class sgrouptab2 extends Activity implements View.OnTouchListener {
	static Toast t;
	static ArrayList<Feed> m_orders;

	static ArrayList<Feed> m_ordersno;
	static NoFeedAdapter m_adapterno;
	String glnum;
	
	static int spos;
	static String lastpos;
	static String hpos;
	static String dpos;
	static String gubun="";

	static ListView mylistview;
	static TextView mtext;
	static LinearLayout titlebar;

	/**
	 * One Toast is reused: the first call creates it and later calls only replace its text, so
	 * rapid calls update one message instead of queueing several.
	 */
	public void toastshow(final String tempstr3) {
		if (t == null) {
			t = Toast.makeText(this, tempstr3, Toast.LENGTH_SHORT);
		} else {
			t.setText(tempstr3);
		}

		t.show();

	}

	String Lurl = "list";
	static Button backbutton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);

		// lastpos is later overwritten by listshow with the column 1 value of the last row read.
		lastpos = "0";
		hpos = "0";
		dpos = "0";

		mtext = (TextView) findViewById(R.id.maintext);

		mylistview = (ListView) findViewById(R.id.mlist);

		mylistview.setOnItemClickListener(itemClickListener);

		mylistview.setOnItemLongClickListener(LitemClickListener);


		m_orders = new ArrayList<Feed>(1);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);

		backbutton = (Button) findViewById(R.id.backbutton);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}
		});
		// context-registered receiver, not exported
		IntentFilter intentFilter;
		// The action string is the one XidCallReceiver is registered for; registration happens
		// only on API 26 and above, and onDestroy unregisters under the same check, so the two
		// calls stay paired.
		intentFilter = new IntentFilter("com.norbezo.chsu_abookn.sgrouptab2");
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(XidCallReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		}
	
	
		// Resetting here makes a new instance start at the top, while returning from ResearchView2
		// runs only onResume and keeps the saved scroll position.
		gpos = 0;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			unregisterReceiver(XidCallReceiver);
		}
	}

	/**
	 * Index of the first visible row, saved when a row is tapped and applied by setSelection at
	 * the end of listshow.
	 */
	static int gpos;
	
	public void onResume() {

			SQLiteDatabase db;
			PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

			db = openOrCreateDatabase("xid_menu", 0, null);

			Cursor resultSet; 

			String E_qry="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";

			// stored login
			resultSet = db.rawQuery(E_qry, null);
			resultSet.moveToFirst();
			// Only the first xid_log2 row is read; with no rows the Xidstory_main fields keep
			// whatever values they already had.
			if (resultSet.getCount() > 0) {

				Xidstory_main.xidid=resultSet.getString(0);
				Xidstory_main.xidpass=resultSet.getString(1);
				Xidstory_main.xidname=resultSet.getString(2);
				Xidstory_main.did=resultSet.getString(3);

			}

			resultSet.close();

			db.close();
			
			Bundle extras = getIntent().getExtras();
			// extras를 활용하여 필요한 작업 수행
			if (extras != null) {
				gubun = extras.getString("gubun");
				if (gubun.equals("1")) {

					titlebar.setVisibility(View.VISIBLE);
				}


				listshow(glnum);
			}else{
				listshow(glnum);
			}

		super.onResume();
	}
	
	static FeedAdapter m_adapter;
	/**
	 * Clears m_orders, reads every sresearch row ordered by sun descending, and builds one Feed
	 * per row from columns 1 to 6, with column 3 URL-decoded as UTF-8. For example, rows with sun
	 * 5 and 3 show the sun 5 row first and leave lastpos at the column 1 value of the sun 3 row.
	 */
	public void listshow(String opkind) {

		SQLiteDatabase db;
		Cursor resultSet;
		db = openOrCreateDatabase("xid_menu", 0, null);
		
		if (m_orders != null)
			m_orders.clear();
		
		resultSet = db.rawQuery("select * from sresearch order by sun desc", null);

		
		resultSet.moveToFirst();

		for (int i = 0; i < resultSet.getCount(); i++) {

			String strtemp2 = "";
			Feed o1 = null;

			String temp2 = resultSet.getString(3);

			// If decoding throws, o1 stays null and a null entry is still added;
			// FeedAdapter.getView leaves the row's views unfilled for a null entry.
			try {
				strtemp2 = URLDecoder.decode(temp2, "UTF-8");

				o1 = new Feed(resultSet.getString(1), resultSet.getString(2),
				strtemp2, resultSet.getString(4), resultSet.getString(5), resultSet.getString(6));
				Log.e("kind", resultSet.getString(4));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			lastpos = resultSet.getString(1);

			m_orders.add(o1);

			resultSet.moveToNext();
		}

		// With zero rows, a placeholder Feed of "1" values feeds NoFeedAdapter. m_adapter is set
		// to null so that both click listeners return early instead of acting on the placeholder.
		if (resultSet.getCount() == 0) {

			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();

			Feed o1 = new Feed("1", "1", "1",
					"1", "1","1");
			m_ordersno.add(o1);

			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,
					m_ordersno);
			m_adapter = null;

			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();

		} else {

			// The adapter holds m_orders itself, so the next listshow clearing m_orders also
			// empties this adapter's data until a new adapter is set.
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);

			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		
		
		resultSet.close();
		db.close();

		mylistview.setSelection(gpos);
	}//  listshow

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {

			if (m_adapter == null) {
				return;
			}
			
			// Saved before leaving so that listshow, run again from onResume, scrolls back to this
			// row.
			gpos=mylistview.getFirstVisiblePosition();

			Feed o = m_adapter.getItem(position);

			Intent intent = new Intent(getApplicationContext(), ResearchView2.class);
			intent.putExtra("researchnum", o.getresearchnum());

			intent.putExtra("kind", o.getkind());
			startActivity(intent);
		}
	}; // itemclicklister


	private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(final AdapterView<?> a, View v, int position,
				long id) {

			// Returning true consumes the long press even when only the placeholder is shown, so
			// no click follows.
			if (m_adapter == null) {
				return true;
			}
			final Feed o = m_adapter.getItem(position);

			// rno comes from column 1, and the delete matches it against response_usernum, so
			// every row with that value is removed.
			final String rno =o.getresearchnum();

			new AlertDialog.Builder(sgrouptab2.this,AlertDialog.THEME_HOLO_LIGHT)
					.setTitle(getText(R.string.news_string1).toString())
					.setMessage(getText(R.string.all_message28).toString())
					.setIcon(R.drawable.icon)
					.setPositiveButton(getText(R.string.news_string2).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									SQLiteDatabase db;

									db = openOrCreateDatabase("xid_menu", 0, null);
									db.execSQL("delete from sresearch where response_usernum=?;",
											new Object[] { rno });

									db.close();

								// gpos is unchanged here, so after reloading the list scrolls to
								// the last position saved by a tap.
								listshow("0");
								}
							})
					.setNegativeButton(getText(R.string.news_string3).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			return true;
		}
	}; // itemclicklister

	/** Reloads the list when a push broadcast arrives */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();

			// Any other "gubun" value is ignored and the list is left as it is.
			String getpush = extras.getString("gubun");
			if (getpush.equals("getpush")) {

				listshow("0");
			}

		}
	};

// 네트웍 연결 검사
	public boolean get_internet() {

		// Network type 0 is mobile and type 1 is Wi-Fi. The method returns false when either is
		// connected, and returns true after a toast when neither is. Any exception gives false.
		// Example: mobile disconnected and Wi-Fi connected returns false with no toast.
		try {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conn.getNetworkInfo(0) != null) {

				if (conn.getNetworkInfo(0).getState() != null) {

					if (conn.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
							|| conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
						return false;
					else {

						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}

				} else {

					if (conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
						return false;
					else {

						toastshow(getText(R.string.chmsg_str4).toString());
						return true;
					}
				}

			} else {

				if (conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
					return false;
				else {

					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}

		} catch (Exception e) {

			return false;

		}


	}
	/**
	 * Returning false leaves every touch event to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		
		return false;
	}

	/**
	 * One sresearch row held as strings: researchnum from column 1, user_id 2, the decoded subject
	 * 3, kind 4, regdate 5 and user_name 6.
	 */
	class Feed {

		private String researchnum;
		private String user_id;
		private String subject;
		private String kind;
		private String regdate;
		private String user_name;

		public Feed(String researchnum, String user_id, String subject, String kind, String regdate, String user_name) {
			this.researchnum = researchnum;
			this.user_id = user_id;
			this.subject = subject;
			this.kind = kind;
			this.regdate = regdate;
			this.user_name = user_name;
		}

		public String getresearchnum() {
			return researchnum;
		}

		public String getuser_id() {
			return user_id;
		}

		public String getsubject() {
			return subject;
		}

		public String getkind() {
			return kind;
		}

		public String getregdate() {
			return regdate;
		}

		public String getuser_name() {
			return user_name;
		}


		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}

		public void setuser_id(String user_id) {
			this.user_id = user_id;
		}

		public void setsubject(String subject) {
			this.subject = subject;
		}

		public void setkind(String kind) {
			this.kind = kind;
		}

		public void setregdate(String regdate) {
			this.regdate = regdate;
		}

		public void setuser_name(String user_name) {
			this.user_name = user_name;
		}
	}

	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {

				// New rows inflate researchitem3, not the layout id passed to the constructor;
				// recycled views are reused as they are.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem3, null);
			}

			Feed o = items.get(position);
			if (o != null) {

				TextView tt2 = (TextView) v.findViewById(R.id.date1);
				TextView tt1 = (TextView) v.findViewById(R.id.idtext);
				TextView tt3 = (TextView) v.findViewById(R.id.contentmtext);
				LinearLayout cyline1 = (LinearLayout) v.findViewById(R.id.cyline1);

				if(tt1!=null){
					
					String student = getText(R.string.news_string4).toString()+": "+o.getuser_name();

						tt1.setText(student);
				
				}

				if(tt3!=null){
	
						tt3.setText(o.getsubject());				}
				if(tt2!=null){
		
						String kind = o.getkind();

					   // Kind codes "1", "2" and "3" map to fixed labels; any other value sets no
					   // text on tt2.
					   if (kind.equals("1")) {
						   tt2.setText("설문\r\n조사");
					   } else if (kind.equals("2")) {
						   tt2.setText("강의\r\n평가");
					   } else if (kind.equals("3")) {
						   tt2.setText("퀴즈");
					   }

				}

			}
			return v;
		}
	}

	private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * The view carries no data binding, so the placeholder Feed's values are never displayed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}

			return v;
		}
	}

	

}
