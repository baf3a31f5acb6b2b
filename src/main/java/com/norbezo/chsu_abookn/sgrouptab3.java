/*
 * Shows the signed-in user's list of lecture evaluations, fetched from a server and cached in the
 * local "xid_menu" database. onCreate starts getresearchdata, which posts the stored credentials
 * and, on a status "200" reply, rebuilds the sresearch table and calls listshow. listshow reads
 * that table into Feed objects and binds either FeedAdapter or a one-row NoFeedAdapter
 * placeholder. onResume reloads credentials from xid_log2 and re-runs listshow, and a "getpush"
 * broadcast also triggers listshow. Tapping an unanswered row opens ResearchView2 with that row's
 * keys, and gpos keeps the scroll position for the next listshow.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list state and views are static, so they are shared by every instance of this screen and
 * survive past one instance's lifetime.
 */
public class sgrouptab3 extends Activity implements ListView.OnTouchListener {
	static ArrayList<Feed> m_orders;

	static ArrayList<Feed> m_ordersno;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static ListView mylistview;
	/**
	 * One Toast is kept and reused so a new message replaces the text of the one on screen instead
	 * of queueing another toast.
	 */
	static Toast t;

	static Button backbutton;
	String Lurl = "list";

	/**
	 * Set by listshow to the response_usernum of the last row read; it stays "0" when the table is
	 * empty.
	 */
	static String lastpos;
	static String hpos;
	static String dpos;
	/**
	 * gpos holds the list's first visible position, saved on item click and restored by listshow
	 * through setSelection.
	 */
	static int gpos, spos;
	static TextView mtext;
	static LinearLayout titlebar;
	String glnum;
	static String gubun = "";
	kisa cipher;

	public void toastshow(String str) {

		if (t == null) {
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			t.setText(str);
		};
		t.show();
	}
	/**
	 * Reloads the list from the local table, with no network request, when a broadcast arrives
	 * whose "gubun" extra is "getpush".
	 */
	private BroadcastReceiver XidCallReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();

			// getExtras() can return null and getString can return null, so a broadcast without
			// the extra raises an exception here.
			if (b.getString("gubun").equals("getpush")) {
				listshow("0");
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab3);

		lastpos = "0";
		hpos = "0";
		dpos = "0";
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		m_orders = new ArrayList<Feed>(1);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);

		backbutton = (Button) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//리시버
		IntentFilter fil = new IntentFilter("com.xidsys.xidstory_abook.sgrouptab2");
		//버전 체크
		int version = Build.VERSION.SDK_INT;
		// The receiver is registered only on API 26 and above, using RECEIVER_NOT_EXPORTED so only
		// broadcasts from this app reach it.
		if(version >= 26) {
			this.registerReceiver(this.XidCallReceiver,fil, Context.RECEIVER_NOT_EXPORTED);
		}
		cipher=new kisa();

		// Starting at 0 makes the first listshow call scroll to the top.
		gpos = 0;
		getresearchdata();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same API check as in onCreate is needed here: unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if(Build.VERSION.SDK_INT >= 26) {
			unregisterReceiver(this.XidCallReceiver);
		}
	}
	public void onResume()
	{
		//init 정보..
		SQLiteDatabase mydatabase3 = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
		// Only the first row of xid_log2 is read; if the table is empty, the Xidstory_main
		// credential fields keep whatever values they already held.
		Cursor cursor = mydatabase3.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0)
		{
			Xidstory_main.xidid=cursor.getString(0);
			Xidstory_main.xidpass=cursor.getString(1);
			Xidstory_main.xidname=cursor.getString(2);
			Xidstory_main.did=cursor.getString(3);
		}

		cursor.close();
		mydatabase3.close();

		mtext.setText(getText(R.string.chword_str30));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			gubun = bundle.getString("gubun");
			// A "gubun" extra of "1" shows the title bar, which holds the back button.
			if (gubun.equals("1")) {
				titlebar.setVisibility(View.VISIBLE);
			}
			listshow(glnum);
		} else {
			listshow(glnum);
		};

		super.onResume();
	}

	public void getresearchdata()
	{
		String tempresult="";
		// The request body nests the credentials under "xidps", e.g.
		// {"xidps":{"user_id":..,"user_pass":..,"device_id":..,"device_gubun":"Android"}}.
		String urlstr=getResources().getString(R.string.researchurl)+"a"+"lectureuserlist";
		String xidid=Xidstory_main.xidid;
		String xidpass=Xidstory_main.xidpass;
		String did=Xidstory_main.did;

		JSONObject xidps = new JSONObject();
		JSONObject alldata = new JSONObject();
		try {
			xidps.put("user_id", xidid);
			xidps.put("user_pass", xidpass);
			// When xidshinname equals "shinheean", the request is sent with an empty device id and
			// device type "pc" instead of the stored device id.
			if((Xidstory_main.xidshinname!=null)&&(Xidstory_main.xidshinname.equals("shinheean")))
			{
				xidps.put("device_id","");
				xidps.put("device_gubun","pc");
			}
			else
			{
				xidps.put("device_id",did);
				xidps.put("device_gubun","Android");
			}

			alldata.put("xidps", xidps);

		} catch (JSONException e) {
			Log.e("error23",e.getMessage());
		};

		try {
			// If sencrypt throws, tempresult stays "" and the request is still posted with an
			// empty "param" field.
			tempresult=cipher.sencrypt(alldata.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error24",e.getMessage());
		};
		RequestParams params = new RequestParams();
		params.put("param",tempresult);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(urlstr, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				Log.e("shin","FINISH");
			}

			public void onSuccess(int statuscode, Header[] headers, byte[] responsebody)
			{
				String result="";
				if (responsebody != null) {
					try {
						result = new String(responsebody);
						// The reply body is passed through cipher.sdecrypt before it is parsed as
						// JSON.
						result=cipher.sdecrypt(result);
					} catch (UnsupportedEncodingException e) {
						Log.e("error26",e.getMessage());
						result="";
					}
				}

				// An empty result only shows a toast; the JSONObject constructor below then throws
				// on "" and the exception is logged by the catch at the end.
				if(result.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				};
				Log.e("!!!research",result);
				try {
					JSONObject mobj=new JSONObject(result);
					JSONObject jobjall= mobj.getJSONObject("xidps");

					// Any status other than "200" leaves the local table and the list unchanged.
					if (jobjall.getString("status").toString().equals("200"))
					{
						SQLiteDatabase mydatabase1 = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
						// Dropping the table first means the cache holds only rows from the latest
						// successful reply, never rows from earlier replies.
						mydatabase1.execSQL("drop table if exists sresearch");
						mydatabase1.execSQL("CREATE TABLE if not exists sresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,response_usernum TEXT,"
								+ "lecture_list_num TEXT,"
								+ "sugang_student_id TEXT,"
								+ "sugang_department_code TEXT,"
								+ "sugang_department_name TEXT,"
								+ "sugang_grade TEXT,"
								+ "sugang_sub_code TEXT,"
								+ "sugang_sub_name TEXT,"
								+ "professor_id TEXT,"
								+ "professor_name TEXT,"
								+ "sugang_class TEXT,"
								+ "sugang_kangja_gu TEXT,"
								+ "sugang_isu TEXT,"
								+ "state TEXT,"
								+ "mid_final TEXT)");

						JSONArray aResction = jobjall.getJSONArray("resultList");
						int tsu=aResction.length();

						for (int k=0;k<tsu;k++) {
							// A row is inserted only if no row with the same response_usernum,
							// sugang_sub_code and sugang_class exists yet, so in duplicate entries
							// of one reply the first one wins.
							Cursor cursor = mydatabase1.rawQuery("select * from sresearch where response_usernum=? and sugang_sub_code=? and sugang_class=?", new String[] {
									aResction.getJSONObject(k).getString("response_usernum"),
									aResction.getJSONObject(k).getString("sugang_sub_code"),
									aResction.getJSONObject(k).getString("sugang_class") });
							cursor.moveToFirst();
							// Each field is read with getString, so an entry missing any of the
							// listed keys throws JSONException and stops the loop, leaving the
							// rows already inserted.
							if(cursor.getCount()==0) {
								String sinsadata = "insert into sresearch(response_usernum,lecture_list_num,sugang_student_id,sugang_department_code,sugang_department_name,sugang_grade,sugang_sub_code,sugang_sub_name,professor_id,professor_name,sugang_class,sugang_kangja_gu,sugang_isu,state,mid_final) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

								mydatabase1.execSQL(sinsadata, new Object[] {
										aResction.getJSONObject(k).getString("response_usernum"),
										aResction.getJSONObject(k).getString("lecture_list_num"),
										aResction.getJSONObject(k).getString("sugang_student_id"),
										aResction.getJSONObject(k).getString("sugang_department_code"),
										aResction.getJSONObject(k).getString("sugang_department_name"),
										aResction.getJSONObject(k).getString("sugang_grade"),
										aResction.getJSONObject(k).getString("sugang_sub_code"),
										aResction.getJSONObject(k).getString("sugang_sub_name"),
										aResction.getJSONObject(k).getString("professor_id"),
										aResction.getJSONObject(k).getString("professor_name"),
										aResction.getJSONObject(k).getString("sugang_class"),
										aResction.getJSONObject(k).getString("sugang_kangja_gu"),
										aResction.getJSONObject(k).getString("sugang_isu"),
										aResction.getJSONObject(k).getString("state"),
										aResction.getJSONObject(k).getString("mid_final") });
								Log.e("sql", sinsadata);
							}
							cursor.close();
						};
						mydatabase1.close();

						// The list is redrawn only after every insert has finished and the
						// database is closed.
						listshow(glnum);


					}

				} catch (JSONException e1) {
					Log.e("shin",e1.getMessage());
				};

			}

			// On a network or HTTP failure the toast is shown and the screen closes.
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}});

	}

	//listshow-가져오기>즉시읽기
	public void listshow(String listnum) {

		SQLiteDatabase mydatabase3 = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
		if (m_orders != null) {
			m_orders.clear();
		}

		int nok=0;
		// With select *, the column indexes follow the CREATE TABLE order: 1 response_usernum, 2
		// lecture_list_num, 3 student id, 7 sub code, 8 sub name, 10 professor name, 11 class, 14
		// state, 15 mid_final. Sorting by state puts "0" rows before "1" rows.
		Cursor cursor = mydatabase3.rawQuery("select * from sresearch order by state,sugang_sub_name", null);
		cursor.moveToFirst();

		for (int i=0;i<cursor.getCount();i++) {
			// nok counts rows whose state is "0"; for example, states "0", "0", "1" give nok = 2,
			// which is stored in Xidstory_main.lecturesu below.
			if (cursor.getString(14).equals("0")) {
				nok++;
			}
			Feed m_feed =null;
			try {
				//researchnum,studentid,subject,kind,regdate,user_name

				m_feed = new Feed(cursor.getString(1), cursor.getString(3), URLDecoder.decode(cursor.getString(8), "UTF-8"), cursor.getString(15), cursor.getString(14), cursor.getString(10), cursor.getString(14), cursor.getString(2), cursor.getString(7), cursor.getString(11));
				Log.e("kind",cursor.getString(4));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lastpos = cursor.getString(1);
			m_orders.add(m_feed);
			cursor.moveToNext();
		};

		// With no rows, a placeholder Feed of "1" values is bound through NoFeedAdapter, which
		// ignores the item and inflates only the nofeeditem layout.
		if (cursor.getCount() == 0) {
			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed m_feed;
			m_feed = new Feed("1", "1", "1", "1", "1", "1", "1","1","1","1");
			m_ordersno.add(m_feed);

			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		} else {
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);

			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();

		}
		cursor.close();
		Xidstory_main.lecturesu=Integer.toString(nok);
		mydatabase3.close();
		mylistview.setSelection(gpos);

	}
	/**
	 * Returns true when neither network type 0 (mobile) nor type 1 (Wi-Fi) is CONNECTED, after
	 * showing a toast; it returns false when either one is connected, and also when any exception
	 * is thrown.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager cnnm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); // check internet
			if ((cnnm.getNetworkInfo(0)) != null && (cnnm.getNetworkInfo(0)).getState() != null) {
				if (((cnnm.getNetworkInfo(0)).getState() != NetworkInfo.State.CONNECTED) && ((cnnm.getNetworkInfo(1)).getState() != NetworkInfo.State.CONNECTED)) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				} else {
					return false;
				}
			} else {
				// When type 0 is absent, only type 1 decides the result; a null info for type 1
				// throws and ends in the catch that returns false.
				if ((cnnm.getNetworkInfo(1)).getState() == NetworkInfo.State.CONNECTED) {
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
	public boolean onTouch(View view, MotionEvent event) {

		return false;
	}
	/**
	 * Holds one evaluation row for display and for the extras sent to ResearchView2. The getters
	 * and setters pass values through unchanged.
	 */
	class Feed {
		private String researchnum;
		private String user_id;
		private String subject;
		private String kind;
		private String regdate;
		private String user_name;
		private String state;
		private String lecture_list_num;
		private String sugang_sub_code;
		private String sugang_class;

		public Feed(String researchnum, String user_id, String subject, String kind, String regdate, String user_name,String state,String lecture_list_num,String sugang_sub_code,String sugang_class) {
			this.researchnum = researchnum;
			this.user_id = user_id;
			this.subject = subject;
			this.kind = kind;
			this.regdate=regdate;
			this.user_name = user_name;
			this.state=state;
			this.lecture_list_num=lecture_list_num;
			this.sugang_sub_code=sugang_sub_code;
			this.sugang_class=sugang_class;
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
		public String getstate() {
			return state;
		}
		public String getlecture_list_num() {

			return lecture_list_num;
		}
		public String getsugang_sub_code() {
			return sugang_sub_code;
		}
		public String getsugang_class() {

			return sugang_class;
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
		public void setstate(String state) {
			this.state = state;
		}
		public void setlecture_list_num(String lecture_list_num) {
			this.lecture_list_num = lecture_list_num;
		}
		public void setsugang_sub_code(String sugang_sub_code) {
			this.sugang_sub_code = sugang_sub_code;
		}
		public void setsugang_class(String sugang_class) {
			this.sugang_class = sugang_class;
		}
	}
	//리스트-시작>목록
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Each row's label is chosen from two fields: state "1" shows a red "response
				// complete" label; otherwise the label is grey, and kind "1" selects the midterm
				// label and kind "2" the final label.
				v = vi.inflate(R.layout.researchitem3, null);
			}
			Feed o = items.get(position);
			if (o != null) {

				TextView id_t = (TextView) v.findViewById(R.id.idtext);
				TextView content_t = (TextView) v.findViewById(R.id.contentmtext);
				LinearLayout mline = (LinearLayout) v.findViewById(R.id.cyline1);
				TextView date_t = (TextView) v.findViewById(R.id.date1);


				if (id_t != null) {
						id_t.setText("교수명: " + o.getuser_name());
				}
				if (content_t != null) {
						content_t.setText("과목명: " + o.getsubject());
				}

				if (date_t != null) {

					String account = o.getkind();
					if(o.getstate().equals("1"))
					{
						date_t.setTextColor(Color.parseColor("#ff0000"));
						date_t.setText("응답\r\n완료");
					}
					else {
						date_t.setTextColor(Color.parseColor("#99A3B0"));

						// For a kind other than "1" or "2" only the colour is set, so a recycled
						// view keeps its earlier label text.
						if (account.equals("1")) {
							date_t.setText("중간\r\n평가");
						} else if (account.equals("2")) {
							date_t.setText("기말\r\n평가");
						}
					}
				}
			}
			return v;
		}
	};
	/**
	 * Opens ResearchView2 only for unanswered rows; a state of "1" shows an "already answered"
	 * toast instead.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			// Clicks are ignored unless the list is showing the current FeedAdapter, so the
			// NoFeedAdapter placeholder row can't be opened.
			if (m_adapter == null || av.getAdapter() != m_adapter) {
				return;
			}

			// The first visible position is saved before the new activity starts, so the listshow
			// call in onResume restores the same scroll position on return.
			gpos = mylistview.getFirstVisiblePosition();

			Feed o = m_adapter.getItem(pos);

			if(o.getstate().equals("1"))
			{
				toastshow("이미 응답한 평가입니다.");
			}
			else {
				Intent in = new Intent(getApplicationContext(), ResearchView2.class);

				String researchnum = o.getresearchnum();
				String lecture_list_num = o.getlecture_list_num();
				String sugang_sub_code = o.getsugang_sub_code();
				String sugang_class = o.getsugang_class();
				String kind = o.getkind();


				// ResearchView2 receives the row's identifying keys: researchnum
				// (response_usernum), lecture_list_num, sub code, class and kind (mid_final).
				in.putExtra("researchnum", researchnum);
				in.putExtra("lecture_list_num", lecture_list_num);
				in.putExtra("sugang_sub_code", sugang_sub_code);
				in.putExtra("sugang_class", sugang_class);
				in.putExtra("kind", kind);
				startActivity(in);
			}
		}

	};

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
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			// No data is bound, so the placeholder row looks the same whatever Feed it holds.
			return v;
		}
	};
}
