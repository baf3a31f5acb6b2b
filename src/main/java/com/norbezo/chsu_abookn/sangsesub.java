/*
 * Shows one student's status in each period of a multi-period class and lets the user set a new
 * status for any period. onResume reads the intent extras into static fields and calls
 * getclasstime2, which fills srno; getclasstime2 then calls listshow, which builds one list row
 * per entry of srno. A row button calls sendmchk, which updates the local table, posts the change
 * and, on an "Ok" reply, calls listshow again to reload. Every request goes through post, and
 * every reply goes through readok. The progress dialog opened in getclasstime2 stays up until
 * listshow's reply arrives or a request fails.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// One student's status in each period (교시) of a class of several periods, opened from sangse:
// finds the period's rno of the same week (classtime2), shows the statuses (classhk2) and sets one per period (sendmchk2).
public class sangsesub extends Activity {

	/**
	 * Stays null until onCreateDialog first builds it, which is why every dismiss checks for null
	 * and isShowing first.
	 */
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;

	static Button backbutton;
	static TextView maintext1;
	static TextView maintext2;
	static ListView mylistview;
	static String gubun;
	static String uid;
	static String rno;
	static String classname;
	static String[] sclasslist;
	static String[] stimelist;
	static String[] srno;     // 교시별 rno
	static ArrayList<Feed> m_orders=null;
	static FeedAdapter m_adapter=null;
	kisa shinc;

	/**
	 * A single Toast is kept in a static field and reused, so quick successive messages replace
	 * its text instead of queueing. It keeps the context of the instance that created it first.
	 */
	static Toast t;
	public void toastshow(String input){
		if(t== null){
			t= Toast.makeText(this, input, Toast.LENGTH_SHORT);
		}
		else{
			t.setText(input);
		}
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangsesub);
		backbutton = (Button)findViewById(R.id.backbutton);
		maintext1 = (TextView)findViewById(R.id.maintext1);
		maintext2 = (TextView)findViewById(R.id.maintext2);
		mylistview = (ListView)findViewById(R.id.mlist);
		shinc = new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Extras are read here, not in onCreate, so each return to the screen reloads the intent data
	 * and fetches again. Without extras nothing is fetched and the static fields keep their old
	 * values.
	 */
	public void onResume(){
		super.onResume();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			gubun = extras.getString("gubun");
			uid = extras.getString("uid");
			rno = extras.getString("rno");
			classname = extras.getString("classname");
			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");
			maintext1.setText(classname);
			maintext2.setText("> "+uid);
			getclasstime2();
		}
	}

	/**
	 * Returns "season_" when gubun contains that text anywhere, for example "season_1", and ""
	 * otherwise. gubun must already be set from the extras.
	 */
	public String seasonhead(){
		if(gubun.indexOf("season_") == -1)
			return "";
		return "season_";
	}

	/**
	 * Decrypts the body and parses it. The JSON is returned only when xidedu.xmsg is "Ok". Any
	 * other xmsg, a null body or unparsable text gives null, so callers treat null as "stop here".
	 */
	public JSONObject readok(byte[] responseBody){
		String strhmsg="";
		if (responseBody != null){
			try {
				strhmsg = shinc.sdecrypt(new String(responseBody));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An empty string still reaches the parse below, which throws; the catch then leads to
		// null.
		if(strhmsg.equals("")) toastshow(getText(R.string.all_message1).toString());
		try{
			JSONObject json = new JSONObject(strhmsg);
			String xmsg = json.getJSONObject("xidedu").getString("xmsg");
			if(xmsg.equals("NoLogin")){
				// logouttime is shared through Xidstory_main, so a run of NoLogin replies shows
				// the message at most once every 10000 ms.
				if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000){
					Xidstory_main.logouttime = System.currentTimeMillis();
					toastshow(getText(R.string.all_message4).toString());
				}
			}
			if(xmsg.equals("Ok")) return json;
		}
		catch(JSONException ee)
		{
			Log.e("hong",ee.getMessage());
		}
		return null;
	}

	/**
	 * Builds the URL from the base returned by MainURL plus path, and sends the whole JSON
	 * encrypted in one "key" parameter. It uses the shared cookie store so the session goes along,
	 * with a 25 s timeout. If encryption throws, an empty key is sent.
	 */
	public void post(String path, JSONObject json_new, AsyncHttpResponseHandler handler){
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+path;
		RequestParams params = new RequestParams();
		String strhmsg="";
		try {
			strhmsg = shinc.sencrypt(json_new.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key",strhmsg);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, handler);
	}

	// 같은 주차의 교시별 rno
	public void getclasstime2(){
		JSONObject json_new = new JSONObject();
		try {
			// sclasslist must hold at least one entry. For example {"A","B","C"} becomes "A,B,C".
			String clastlist = sclasslist[0];
			for(int i=1;i<sclasslist.length;i++){
				clastlist = clastlist+","+sclasslist[i];
			}
			json_new.put("dclass", clastlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only opened here; the dialog is closed by listshow's reply or by either failure handler.
		showDialog(DEFAULT_PROGRESS_BAR);
		post("classtime2", json_new, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject json = readok(responseBody);
				if(json == null){
					if(dlgProgress != null && dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
					}
					return;
				}
				try{
					// First pass: take the sugang_order of the entry whose sugang_week_info_num
					// equals rno. If several match, the last one wins; if none match, order stays
					// "".
					JSONObject jb = json.getJSONObject("rollbooksang");
					String order = "";
					for(int i=0;i<sclasslist.length;i++){
						JSONArray jArray = jb.getJSONArray(sclasslist[i]);
						for(int j=0; j<jArray.length(); j++){
							if(jArray.getJSONObject(j).getString("sugang_week_info_num").equals(rno))
								order = jArray.getJSONObject(j).getString("sugang_order");
						}
					}
					// Second pass: for each class, keep the number of its entry with that same
					// order. For example, if rno has order "3" in class A, srno[i] becomes each
					// class's order-3 number. A class with no such entry gets "", which sendmchk
					// ignores.
					srno = new String[sclasslist.length];
					for(int i=0;i<sclasslist.length;i++){
						JSONArray jArray = jb.getJSONArray(sclasslist[i]);
						srno[i] = "";
						for(int j=0; j<jArray.length(); j++){
							if(jArray.getJSONObject(j).getString("sugang_order").equals(order))
								srno[i] = jArray.getJSONObject(j).getString("sugang_week_info_num");
						}
					}
					// Chained here because listshow reads srno, which is only complete at this
					// point.
					listshow();
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}
			}
		});
	}

	// 교시별 현재 상태
	public void listshow(){
		JSONObject json_new = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// The order of srno fixes the row order, and row i is labelled with stimelist[i].
		for(int i=0;i<srno.length;i++){
			jsonArray.put(srno[i]);
		}
		try {
			json_new.put("drnoList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(seasonhead()+"classhk2", json_new, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Closes the dialog from getclasstime2. When the call comes from sendmchk no
				// dialog is showing, so the check skips it.
				if(dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
				}
				JSONObject json = readok(responseBody);
				if(json == null) return;
				try{
					JSONObject jb = json.getJSONObject("rollbooksang");
					// The list and adapter are rebuilt on each reply rather than updated in place.
					m_orders = new ArrayList<Feed>(1);
					for(int i=0;i<srno.length;i++){
						// Stays "NONE" when the reply has no entry for this rno or no row for uid;
						// statustext shows it as sub3_string21.
						String hstatus = "NONE";
						if(jb.has(srno[i])){
							JSONArray jArray = jb.getJSONArray(srno[i]);
							for(int j=0; j<jArray.length(); j++){
								if(jArray.getJSONObject(j).getString("sugang_student_id").equals(uid))
									hstatus = jArray.getJSONObject(j).getString("sugang_attend_kind");
							}
						}
						String htime = "";
						// stimelist may be null or shorter than srno, and such rows get an empty
						// time label.
						if(stimelist != null && stimelist.length > i) htime = stimelist[i];
						m_orders.add(new Feed(srno[i], htime, hstatus));
					}
					m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sangsesubitem, m_orders);
					mylistview.setAdapter(m_adapter);
					m_adapter.notifyDataSetChanged();
				}
				catch(JSONException ee)
				{
					Log.e("hong",ee.getMessage());
				}
			}
		});
	}

	// 한 교시의 상태 변경 (sangse 의 한 교시 변경과 같이)
	public void sendmchk(final String hrno, final String status){
		// Rows whose period had no match carry "", and clicking them does nothing.
		if(hrno.equals("")) return;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
		Date dat = new Date(System.currentTimeMillis());
		// The local row for this rno and student is updated before the request is sent, whatever
		// the server later answers.
		SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
		xiddb.execSQL("update roll_book_user2 set rstatus=?,rdate=?,rtime=? where rno=? and rid=?",
				new Object[]{status, sdf.format(dat), sdf2.format(dat), hrno, uid});
		xiddb.close();
		JSONObject json_new = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(hrno);
		try {
			json_new.put("drnoList", jsonArray);
			json_new.put("drid", uid);
			json_new.put("dstatus", status);
			// Sends a one-element rno list, with dsayu fixed at "0".
			json_new.put("dsayu", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(seasonhead()+"sendmchk2", json_new, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only after an "Ok" reply: editchk is set, a message is shown and listshow
				// reloads the rows from the server.
				if(readok(responseBody) == null) return;
				sub1.editchk = 1;
				toastshow(getText(R.string.all_message5).toString());
				listshow();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage("잠시만 기다려 주세요...");
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Maps a status code to a label. For example "13" gives sub3_string18, the label of
	 * statusbtn2, which sends "13". "11" gives sub3_string19, like statusbtn3. "12" is not listed,
	 * so it falls to sub3_string17, statusbtn1's label. "92" also gets chmsg_str42 appended.
	 */
	public String statustext(String hstatus){
		if(hstatus.equals("NONE"))
			return getText(R.string.sub3_string21).toString();
		if(hstatus.equals("0") || hstatus.equals("1") || hstatus.equals("11") || hstatus.equals("21"))
			return getText(R.string.sub3_string19).toString();
		if(hstatus.equals("3") || hstatus.equals("13") || hstatus.equals("23"))
			return getText(R.string.sub3_string18).toString();
		if(hstatus.equals("92"))
			return getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")";
		return getText(R.string.sub3_string17).toString();
	}

	/**
	 * Keeps the same list object it is given, so getView reads the rows that listshow built.
	 */
	class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views have every text and listener reset below, so a reused row never keeps
			// another period's rno.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangsesubitem, null);
			}
			final Feed f = items.get(position);
			TextView nametext = (TextView) v.findViewById(R.id.nametext);
			TextView statetext = (TextView) v.findViewById(R.id.statetext);
			Button statusbtn1 = (Button) v.findViewById(R.id.statusbtn1);
			Button statusbtn2 = (Button) v.findViewById(R.id.statusbtn2);
			Button statusbtn3 = (Button) v.findViewById(R.id.statusbtn3);
			// For example, position 0 with htime "1교시" shows "1. 1교시".
			nametext.setText(Integer.toString(position+1)+". "+f.gethtime());
			statetext.setText(statustext(f.gethstatus()));
			statusbtn1.setText(getText(R.string.sub3_string17).toString());
			statusbtn2.setText(getText(R.string.sub3_string18).toString());
			statusbtn3.setText(getText(R.string.sub3_string19).toString());
			// The three buttons send "12", "13" and "11" for the rno captured from this row's
			// Feed.
			statusbtn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendmchk(f.gethrno(), "12");
				}
			});
			statusbtn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendmchk(f.gethrno(), "13");
				}
			});
			statusbtn3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendmchk(f.gethrno(), "11");
				}
			});
			return v;
		}
	}

	/**
	 * Holds one row: the period's rno, its time label and its status code, fixed at construction.
	 */
	class Feed{
		private String hrno;
		private String htime;
		private String hstatus;
		public Feed(String hrno, String htime, String hstatus){
			this.hrno = hrno;
			this.htime = htime;
			this.hstatus = hstatus;
		}
		public String gethrno() {
			return hrno;
		}
		public String gethtime() {
			return htime;
		}
		public String gethstatus() {
			return hstatus;
		}
	}
}
