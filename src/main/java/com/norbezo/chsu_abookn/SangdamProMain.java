/*
 * Shows one month's consultation dates. On creation the current month is formatted as yyyyMM,
 * wrapped in JSON, encrypted through kisa and posted to the server; an "Ok" reply rebuilds two
 * SQLite tables in the xid_menu database, and listshow then reads sangdamdate back into the
 * ListView. The month can be changed through SangdamDate (the result extras datestr1 and datestr2)
 * or through the date-set listener, and both rerun getsangdamdate. Tapping a row opens
 * SangdamProSub1 with that row's date. Adapters, list data, views and positions are static, so
 * every instance shares them and each onCreate reassigns them.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SangdamProMain extends Activity implements View.OnTouchListener {
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_orders, m_ordersno;
	static ListView mylistview;

	static TextView mtext;
	static LinearLayout titlebar;
	static Button backbutton, homebutton, t1button;

	/**
	 * Set to the sdate of the last row read by listshow.
	 */
	static String lastpos;
	static String hpos;
	static String dpos;
	/**
	 * First visible list position, saved on a row tap and restored after each rebuild of the list.
	 */
	static int gpos, spos;
	static Toast t;
	/**
	 * datestr holds the selected month as yyyyMM and is sent as SANGDAM_MONTH.
	 */
	static String datestr = "", gubun = "";

	String Lurl = "list";

	Calendar calDateTime = Calendar.getInstance();
	String glnum;
	kisa shinc;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps are ignored until a data adapter has been built, for example when the first
			// load shows only the empty placeholder row.
			if (m_adapter == null)
				return;

			// Saved so that listshow's setSelection returns the list to the same scroll spot.
			gpos = mylistview.getFirstVisiblePosition();
			String snumt = m_adapter.getItem(position).getsdate();
			// Takes characters 0-3, 5-6 and 8-9, so "YYYY-MM-DD" becomes "YYYYMMDD". A date
			// shorter than 10 characters throws here.
			String snum = snumt.substring(0, 4) + snumt.substring(5, 7)
					+ snumt.substring(8, 10);

			Intent myintent = new Intent(
					getApplicationContext(),
					SangdamProSub1.class);
			myintent.putExtra("sdate", snum);
			startActivity(myintent);

		}
	};

	/**
	 * One Toast is reused, so a new message replaces the visible text instead of queueing another
	 * toast.
	 */
	public void toastshow(String str) {
		if (t == null) {
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else
			t.setText(str);
		t.show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamtab);

		lastpos = "0";
		hpos = "0";
		dpos = "0";

		mtext = (TextView) findViewById(R.id.maintext);

		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);

		// Created before the first listshow, which clears and refills this same list.
		m_orders = new ArrayList<Feed>(1);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);

		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(),
						SangdamProCreate.class);
				startActivity(myIntent);
			}
		});

		t1button = (Button) findViewById(R.id.t1button);
		t1button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent myIntent = new Intent(
						getApplicationContext(),
						SangdamDate.class);
				// The picker gets gubun "ym" and returncd "1". Its reply arrives in
				// onActivityResult under request code 0.
				myIntent.putExtra("gubun", "ym");

				myIntent.putExtra("returncd", "1");

				startActivityForResult(myIntent, 0);
			}

		});

		// One format produces the yyyyMM value for the server; the other produces the year/month
		// label shown on t1button.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMM", Locale.KOREA);
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy년 MM월", Locale.KOREA);
		long now = System.currentTimeMillis();
		Date date = new Date(now);

		String da = dateformat.format(date);
		String da1 = dateformat1.format(date);
		t1button.setText(da1);
		datestr = da;

		shinc = new kisa();
		// Reset so the first load shows the top of the list.
		gpos = 0;

		getsangdamdate();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result changes the month: datestr1 becomes the server value, datestr2 the
		// button label. The result Intent is expected to carry extras.
		if (resultCode == Activity.RESULT_OK) {
			String str = data.getExtras().getString("datestr1");
			String str1 = data.getExtras().getString("datestr2");

			datestr = str;
			t1button.setText(str1);

			getsangdamdate();
		}

	}

	@Override
	public void onResume() {
		// Copies the first xid_log2 row into the Xidstory_main statics each time the screen
		// resumes. If the table is empty, those fields keep their old values.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

		Cursor c1 = db.rawQuery(
				"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2"
				, null);
		c1.moveToFirst();

		if (c1.getCount() > 0) {
			Xidstory_main.xidid = c1.getString(0);
			Xidstory_main.xidpass = c1.getString(1);
			Xidstory_main.xidname = c1.getString(2);
			Xidstory_main.did = c1.getString(3);
		}
		c1.close();
		db.close();

		mtext.setText("상담");
		super.onResume();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Builds datestr with a two-digit month because Calendar months are 0-based. For example,
	 * monthOfYear 2 gives month 3 and "YYYY03", while the label keeps "3월" unpadded.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String dat1 = "", dat2 = "";

			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DATE, dayOfMonth);

			dat1 = Integer.toString(year);
			dat2 = Integer.toString(monthOfYear + 1);

			String da2 = dat1 + "년 " + dat2 + "월";

			datestr = Integer.toString(year);

			if ((monthOfYear + 1) < 10)
				datestr = datestr + "0" + Integer.toString(monthOfYear + 1);
			else
				datestr = datestr + Integer.toString(monthOfYear + 1);

			t1button.setText(da2);

			getsangdamdate();
		}
	};

	/**
	 * Sends {"SANGDAM_MONTH": datestr}, encrypted by shinc, as the en_key form field. The reply is
	 * handled later on the AsyncHttpClient callbacks, so this method returns before any table or
	 * list is updated.
	 */
	public void getsangdamdate() {

		String shinurl = getResources().getString(R.string.sangdamurl)
				+ "en_p_hannam_sangdam_pro_month";

		JSONObject json = new JSONObject();

		try {
			json.put("SANGDAM_MONTH", datestr);
		} catch (JSONException e) {
			Log.e("error23", e.getMessage());
		}
		Log.e("param", json.toString());
		// If encryption throws, shinparam stays empty and the request is still posted with that
		// empty en_key.
		String shinparam = "";
		try {
			shinparam = shinc.sencrypt(json.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error24", e.getMessage());
		}

		RequestParams params = new RequestParams();
		params.put("en_key", shinparam);

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(shinurl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request shows the error message and closes this screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

			@Override
			public void onFinish() {
				Log.e("shin", "FINISH");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// called when success reponse comes

				String json = "";
				// A null body or a decryption error leaves json empty. The toast below then shows,
				// and new JSONObject("") throws into the catch, so the tables and list stay as
				// they were.
				if (responseBody != null) {
					try {
						json = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						Log.e("error26", e.getMessage());
					}

				}

				if (json.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("!!!sangdam", json);

				int nsize = 0;
				try {
					JSONObject gson = new JSONObject(json);
					JSONObject xbase = gson.getJSONObject("base");
					String shinerror = xbase.getString("xmsg").toString();

					// Any xmsg other than "Ok" leaves the previous tables and list untouched.
					if (shinerror.equals("Ok")) {

						SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

						// Both tables are dropped and recreated on every "Ok" reply, so they hold
						// only the latest month. An exception during the inserts leaves them
						// partly filled and skips listshow.
						String query = "drop table if exists sangdamdate ";
						db.execSQL(query);

						String columns = "sun INTEGER PRIMARY KEY AUTOINCREMENT,sdate TEXT,syoil TEXT,tyoil TEXT,scount TEXT";

						query = "CREATE TABLE if not exists sangdamdate(" + columns + ")";
						db.execSQL(query);

						query = "drop table if exists sangdamgubun ";
						db.execSQL(query);

						columns = "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"LABEL TEXT,SANGDAMYUHYEONG_CD TEXT,SANGDAMGUBUN_CD TEXT,DATA TEXT";

						query = "CREATE TABLE if not exists sangdamgubun(" + columns + ")";
						db.execSQL(query);

						JSONObject null_data = gson.getJSONObject("result");
						JSONArray gLIST = null_data.getJSONArray("p_CalendarList");

						nsize = gLIST.length();
						for (int i = 0; i < nsize; i++) {

							// scount is always stored as "0". Only the three date fields come from
							// p_CalendarList.
							db.execSQL("insert into sangdamdate(sdate,syoil,tyoil,scount) values(?,?,?,\"0\");",
									new Object[] {
											gLIST.getJSONObject(i).getString("SANGDAM_ILJA"),
											gLIST.getJSONObject(i).getString("SANGDAMYOIL"),
											gLIST.getJSONObject(i).getString("YOIL") });
						}// end of for[i]

						JSONArray gLIST1 = null_data
								.getJSONArray("p_SANGDAMGUBUN_CDList");

						nsize = gLIST1.length();
						for (int i = 0; i < nsize; i++) {

							// sangdamgubun is written here but not read anywhere in this class.
							db.execSQL("insert into sangdamgubun(LABEL,SANGDAMYUHYEONG_CD,SANGDAMGUBUN_CD,DATA) values(?,?,?,?);",
									new Object[] {
											gLIST1.getJSONObject(i).getString("LABEL"),
											gLIST1.getJSONObject(i)
													.getString("SANGDAMYUHYEONG_CD"),
											gLIST1.getJSONObject(i)
													.getString("SANGDAMGUBUN_CD"),
											gLIST1.getJSONObject(i).getString("DATA") });
						}// end of for[i]

						db.close();

						// Runs after db.close(); listshow opens its own connection.
						listshow(glnum);
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});

	}

	/**
	 * Rebuilds m_orders from sangdamdate, sorted by the sdate text. Cursor columns 1-4 map to
	 * sdate, syoil, tyoil and scount; column 0 is the autoincrement key.
	 */
	public void listshow(String comein) {

		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				SQLiteDatabase.OPEN_READWRITE, null);

		if (m_orders != null)
			m_orders.clear();

		String selectall = "select * from sangdamdate";
		String selectall1 = selectall + " order by sdate";

		Feed o = null;
		Cursor c2 = db.rawQuery(selectall1, null);
		c2.moveToFirst();

		for (int i = 0; i < c2.getCount(); i++) {
			if (c2.getString(4).equals("0")) {
				o = null;
			}

			// If constructing a Feed throws, a null entry is added, and FeedAdapter leaves that
			// row's view unfilled.
			try {

				o = new Feed(c2.getString(1), c2.getString(2), c2.getString(3),
						c2.getString(4));
			} catch (Exception e) {
				e.printStackTrace();
				o = null;
			}

			lastpos = c2.getString(1);
			m_orders.add(o);

			c2.moveToNext();
		}

		// With no rows, a single dummy Feed backs NoFeedAdapter, which ignores the data and only
		// inflates the placeholder layout. m_adapter keeps whatever value it had before.
		if (c2.getCount() == 0) {

			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed ono = new Feed("1", "1", "1", "0");
			m_ordersno.add(ono);

			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,
					m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);

			m_adapterno.notifyDataSetChanged();

		} else {

			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);

			m_adapter.notifyDataSetChanged();

		}

		c2.close();
		db.close();

		// Restores the position saved by the last row tap, or 0 after onCreate.
		mylistview.setSelection(gpos);
	}

	/**
	 * Holds one sangdamdate row as strings: the date, two weekday fields and a count.
	 */
	class Feed {
		private String sdate, syoil, tyoil, scount;

		public Feed(String sdate, String syoil, String tyoil, String scount) {
			this.sdate = sdate;
			this.syoil = syoil;
			this.tyoil = tyoil;
			this.scount = scount;

		}

		public String getsdate() {
			return sdate;
		}

		public String getsyoil() {
			return syoil;
		}

		public String gettyoil() {
			return tyoil;
		}

		public String getscount() {
			return scount;
		}

		public void setsdate(String sdate) {
			this.sdate = sdate;
		}

		public void setsyoil(String syoil) {
			this.syoil = syoil;
		}

		public void settyoil(String tyoil) {
			this.tyoil = tyoil;
		}

		public void setscount(String scount) {
			this.scount = scount;
		}

	}

	/**
	 * Fills sangdateitem rows, reusing convertView when the list hands one back. Even positions
	 * get white backgrounds and odd positions #F8F8F8, so row 0 is white and row 1 gray. Only
	 * sdate and tyoil are shown.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangdateitem, null);

			}

			Feed o = items.get(position);

			// For a null Feed, a recycled view keeps the text and colours of the row it last
			// showed.
			if (o != null) {

				TextView tt = (TextView) v.findViewById(R.id.suntext);
				TextView tt3 = (TextView) v.findViewById(R.id.nametext);

				LinearLayout mline1 = (LinearLayout) v
						.findViewById(R.id.mline1);
				LinearLayout mline2 = (LinearLayout) v
						.findViewById(R.id.mline2);
				LinearLayout mline3 = (LinearLayout) v
						.findViewById(R.id.mline3);

				if (position % 2 == 0) {
					mline1.setBackgroundColor(Color.WHITE);
					mline2.setBackgroundColor(Color.WHITE);
					mline3.setBackgroundColor(Color.WHITE);

				} else {
					mline1.setBackgroundColor(Color.parseColor("#F8F8F8"));
					mline2.setBackgroundColor(Color.parseColor("#F8F8F8"));
					mline3.setBackgroundColor(Color.parseColor("#F8F8F8"));

				}

				if (tt != null) {
					tt.setText(o.getsdate());
				}

				if (tt3 != null) {
					tt3.setText(o.gettyoil());
				}

			}

			return v;

		}
	}

	/**
	 * Shows the no-data layout for every position, whatever the item holds.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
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

			return v;

		}
	}

	/**
	 * Returns true when neither mobile (type 0) nor Wi-Fi (type 1) is connected, after showing a
	 * message; returns false when either is connected. Any exception also returns false, including
	 * a null Wi-Fi NetworkInfo in the else branch.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connec.getNetworkInfo(0) != null
					&& connec.getNetworkInfo(0).getState() != null) {

				if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}

				if (connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}

				toastshow(getText(R.string.chmsg_str4).toString());
				return true;

			} else {

				if (connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				}

				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}

		} catch (Exception e) {
			return false;
		}
	}

}
