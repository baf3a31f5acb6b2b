/*
 * Shows the logged-in user's surveys and keeps a local SQLite copy of them in step with the
 * server. On each resume it reads the saved login row into Xidstory_main's static fields, then
 * getgp posts the user id to the server and merges the returned list into the psresearchlist
 * table. After the merge, listshow rebuilds the ListView from the whole table through FeedAdapter.
 * Tapping a row whose response_state is "0" opens ResearchView. getgp depends on the login load
 * having run first, because it reads Xidstory_main.xidid.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class classgp extends Activity implements View.OnTouchListener {
	static ListView mylistview;
	static String gubun,sclasslist[],stimelist[];
	static Button backbutton;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	SQLiteDatabase db;
	kisa shinc;
	/**
	 * One shared Toast is kept so that a new message replaces the text of the one on screen
	 * instead of queuing behind it.
	 */
	static Toast t;
	public void toastshow(String msg){
		if(t==null){
			t= Toast.makeText(classgp.this, msg,Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classsub);

		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		// shinc has to exist before onResume calls getgp, which uses it both to build the request
		// and to read the reply.
		shinc=new kisa();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Only rows whose response_state is "0" open the survey screen; taps on any other row do
	 * nothing.
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
															 long id) {
			// m_adapter is static, so it can still hold an adapter from an earlier instance; it is
			// null only until listshow has run once.
			if (m_adapter==null) return;
			Feed feed = m_adapter.getItem(index);
			Intent intent;
			if(feed.getresponse_state().equals("0")){
				intent = new Intent(getApplicationContext(), ResearchView.class);
				intent.putExtra("researchnum", feed.getresearchnum());
				intent.putExtra("response_usernum", feed.getresponse_usernum());
				startActivity(intent);
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		Cursor xidCursor;
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		xidCursor = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null).rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
				null);
		// Only the first row of xid_log2 is read. If the table is empty, the Xidstory_main fields
		// keep whatever values they already held.
		xidCursor.moveToFirst();
		if (xidCursor.getCount() > 0) {
			Xidstory_main.xidid = xidCursor.getString(0);
			Xidstory_main.xidpass = xidCursor.getString(1);
			Xidstory_main.xidname = xidCursor.getString(2);
			Xidstory_main.did = xidCursor.getString(3);
			// If column 5 is not a number, the exception is caught and studentgubun keeps its
			// previous value.
			try{
				Xidstory_main.studentgubun=Integer.parseInt(xidCursor.getString(5));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		xidCursor.close();
		getgp();
	}
	/**
	 * Builds the body {"xidps":{"user_id":sid}}, passes it through shinc.sencrypt and posts the
	 * result as the single "param" field. If sencrypt throws, tempstr stays "" and an empty param
	 * is sent.
	 */
	public void getgp(){
		String sid=Xidstory_main.xidid;
		JSONObject xidps = new JSONObject();
		JSONObject xidps2 = new JSONObject();
		try {
			xidps.put("user_id", sid);
			xidps2.put("xidps", xidps);
		} catch (JSONException e1) {
			Log.e("error12", e1.getMessage());
		}
		String tempstr = "";
		try {
			tempstr = shinc.sencrypt(xidps2.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error13", e1.getMessage());
		}
		RequestParams params = new RequestParams();
		params.put("param", tempstr);
		AsyncHttpClient client = new AsyncHttpClient();
		// The post is asynchronous: getgp returns right away, and the handler below runs once the
		// response arrives.
		client.post(getString(R.string.researchurl)+"researchuserlist", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					  byte[] response) {
				String rearray = "";
				if (response != null) {
					try {
						rearray = shinc
								.sdecryptutf(new String(response));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());
					}
				}
				// An empty reply shows the error toast, but parsing still goes on, and the
				// JSONException thrown for "" is caught and logged below.
				if(rearray.toString().equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ps",rearray);
				try {
					JSONObject obj = new JSONObject(rearray);
					JSONObject xidps = obj.getJSONObject("xidps");
					// The merge and list refresh happen only when status is "200". Any other
					// status leaves the table and the list as they were.
					if (xidps.getString("status").toString().equals("200")) {
						SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

						// The table is created here, on the first successful reply, so listshow is
						// reached only after it exists.
						db.execSQL("CREATE TABLE if not exists psresearchlist(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,response_usernum TEXT,response_state TEXT,sugang_year TEXT,sugang_semester TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,sugang_class TEXT,user_name TEXT,rechk TEXT)");
						Cursor c;
						JSONArray arr=xidps.getJSONArray("resultList");
						int top = arr.length();
						// Insert surveys not stored yet, otherwise refresh their response state
						for(int i=0;i<top;i++){
							// An entry counts as already stored when researchnum,
							// response_usernum, sugang_year and sugang_semester all match.
							c=db.rawQuery("select * from psresearchlist where researchnum=? and response_usernum=? and sugang_year=? and sugang_semester=?", new String[]{arr.getJSONObject(i).getString("researchnum"),arr.getJSONObject(i).getString("response_usernum"),arr.getJSONObject(i).getString("sugang_year"),arr.getJSONObject(i).getString("sugang_semester")});
							c.moveToFirst();
							// New entries are inserted with rechk set to '0'.
							if(c.getCount()==0)
							{
								String sql = null;
								Object[] args = null;
								try {
									args = new Object[]{arr.getJSONObject(i).getString("researchnum"),
											arr.getJSONObject(i).getString("response_usernum"),
											arr.getJSONObject(i).getString("response_state"),
											arr.getJSONObject(i).getString("sugang_year"),
											arr.getJSONObject(i).getString("sugang_semester"),
											arr.getJSONObject(i).getString("sugang_sub_code"),
											arr.getJSONObject(i).getString("sugang_sub_name"),
											arr.getJSONObject(i).getString("sugang_class"),
											arr.getJSONObject(i).getString("user_name")};
									sql = "insert into psresearchlist(researchnum,response_usernum,response_state,sugang_year,sugang_semester,sugang_sub_code,sugang_sub_name,sugang_class,user_name,rechk ) values(?,?,?,?,?,?,?,?,?,'0')";
									Log.e("dk1",sql);
								} catch (Exception e) {
									Log.e("error14", e.getMessage());
								}
								db.execSQL(sql, args);
							}else{
								String sql = null;
								Object[] args = null;
								try {
									args = new Object[]{arr.getJSONObject(i).getString("response_state"),arr.getJSONObject(i).getString("researchnum"),arr.getJSONObject(i).getString("response_usernum")};
									sql = "update psresearchlist set response_state=? where researchnum=? and response_usernum=?";
									Log.e("dk2",sql);
								} catch (Exception e) {
									Log.e("error14", e.getMessage());
								}
								db.execSQL(sql, args);
							}
							c.close();
						}
						// The connection is closed before listshow, which opens its own.
						db.close();
						listshow();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					  byte[] errorResponse, Throwable e) {
				// A failed request shows the error toast and closes this screen.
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
	 * Replaces the static m_orders with a fresh list built from every row of psresearchlist, then
	 * attaches a new adapter to the ListView.
	 */
	public void listshow(){
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor c;
		c=db.rawQuery("select * from psresearchlist", null);
		c.moveToFirst();
		for(int i=0;i<c.getCount();i++){
			// Columns 1 to 10 skip the sun key at index 0 and match the order of the Feed
			// constructor arguments.
			Feed item = new Feed(c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),c.getString(9),c.getString(10));
			m_orders.add(item);
			c.moveToNext();
		}
		c.close();
		db.close();
		m_adapter = new FeedAdapter(getApplicationContext(),R.layout.csubitem, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}


	/**
	 * Builds each row from its Feed: the subject name with a gray class line beneath it, plus a
	 * pending or finished look chosen by response_state.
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
			Feed p = items.get(position);
			TextView chktext;
			ImageView copyimage;
			// Rows are recycled: a new view is inflated from csubitemdetailgp only when there is
			// no convertView to reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.csubitemdetailgp, null);
			}
			if (p != null) {
				TextView name = (TextView) v.findViewById(R.id.nametext);
				TextView jutext = (TextView) v.findViewById(R.id.jutext);
				LinearLayout mainline=(LinearLayout)v.findViewById(R.id.mainline);

				copyimage=(ImageView)v.findViewById(R.id.maincopy_image);
				chktext=(TextView)v.findViewById(R.id.chktext);

				if (name != null) {
					name.setText(p.getsugang_sub_name());
					// The text starts with "\n", so the span begins at index 1. For class "01",
					// everything from "(" to the end, "(01" plus main_string1 and ")", is gray,
					// and it sits on a new line under the subject name.
					String tempstr="\n("+p.getsugang_class()+getText(R.string.main_string1).toString()+")";
					SpannableStringBuilder sps=new SpannableStringBuilder(tempstr);
					sps.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, tempstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					name.append(sps);
				}

				LinearLayout line0 = (LinearLayout) v.findViewById(R.id.line0);
				LinearLayout line1 = (LinearLayout) v.findViewById(R.id.line1);
				LinearLayout line2 = (LinearLayout) v.findViewById(R.id.line2);


				// Both branches set the colors and the visibility of both views, because a
				// recycled view still carries the state of the row it showed last. A state of "0"
				// gets a light cyan background and the image; any other state gets white and the
				// "완료" text.
				if (line1 != null) {
					if(p.getresponse_state().equals("0")){
						line0.setBackgroundColor(Color
								.parseColor("#E6FFFF"));
						line1.setBackgroundColor(Color
								.parseColor("#E6FFFF"));
						line2.setBackgroundColor(Color
								.parseColor("#E6FFFF"));

						copyimage.setVisibility(View.VISIBLE);
						chktext.setVisibility(View.GONE);
					}else{
						line0.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
						line1.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
						line2.setBackgroundColor(Color
								.parseColor("#FFFFFF"));

						copyimage.setVisibility(View.GONE);
						chktext.setVisibility(View.VISIBLE);
						chktext.setText("완료");
					}
				}
			}
			return v;
		}
	}

	/**
	 * Holds one psresearchlist row as strings, in the same order as the table columns after sun.
	 */
	class Feed {
		private String researchnum;
		private String response_usernum;
		private String response_state;
		private String sugang_year;
		private String sugang_semester;
		private String sugang_sub_code;
		private String sugang_sub_name;
		private String sugang_class;
		private String user_name;
		private String rechk;
		public Feed(String researchnum,String response_usernum,String response_state,String sugang_year,String sugang_semester,String sugang_sub_code,String sugang_sub_name,String sugang_class,String user_name,String rechk) {
			this.researchnum = researchnum;
			this.response_usernum=response_usernum;
			this.response_state=response_state;
			this.sugang_year = sugang_year;
			this.sugang_semester=sugang_semester;
			this.sugang_sub_code=sugang_sub_code;
			this.sugang_sub_name=sugang_sub_name;
			this.sugang_class=sugang_class;
			this.user_name=user_name;
			this.rechk=rechk;
		}

		public String getresearchnum() {
			return researchnum;
		}
		public String getresponse_usernum(){
			return response_usernum;
		}
		public String getresponse_state(){
			return response_state;
		}
		public String getsugang_year() {
			return sugang_year;
		}
		public String getsugang_semester(){
			return sugang_semester;
		}
		public String getsugang_sub_code(){
			return sugang_sub_code;
		}
		public String getsugang_sub_name(){
			return sugang_sub_name;
		}
		public String getsugang_class() {
			return sugang_class;
		}
		public String getuser_name(){
			return user_name;
		}
		public String getrechk() {
			return rechk;
		}


		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}
		public void setresponse_usernum(String response_usernum){
			this.response_usernum=response_usernum;
		}
		public void setresponse_state(String response_state){
			this.response_state=response_state;
		}
		public void setsugang_year(String sugang_year) {
			this.sugang_year = sugang_year;
		}
		public void setsugang_semester(String sugang_semester){
			this.sugang_semester=sugang_semester;
		}
		public void setsugang_sub_code(String sugang_sub_code){
			this.sugang_sub_code=sugang_sub_code;
		}
		public void setsugang_sub_name(String sugang_sub_name){
			this.sugang_sub_name=sugang_sub_name;
		}
		public void setsugang_class(String sugang_class) {
			this.sugang_class = sugang_class;
		}
		public void setuser_name(String user_name){
			this.user_name=user_name;
		}
		public void setrechk(String rechk) {
			this.rechk = rechk;
		}
	}

}
