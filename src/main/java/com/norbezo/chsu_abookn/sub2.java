/*
 * Shows a weekly attendance summary for one or more classes as an expandable list, fetched from a
 * server after a stored login is reloaded. onResume copies the saved login row into Xidstory_main,
 * reads the class ids from the launching intent and calls listshow. listshow posts an encrypted id
 * list and rebuilds two static lists from the decrypted JSON reply. MyExpandableListAdapter draws
 * those lists: m_orders gives one group row per week, and m_ordersc gives the children, read with
 * a stride equal to the group count. Clicking a group or a child opens sangsenew with the matching
 * ids, and groupStatus, kept by the expand and collapse listeners, lets groups reopen after a
 * reload.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class sub2 extends Activity implements View.OnTouchListener{
	static Button backbutton;
	/**
	 * Group rows, one Feed per week whose is_interlock is "1", taken from the weekch3List of the
	 * reply entry that matches the first requested class; null until the first successful reply.
	 */
	static ArrayList<Feed> m_orders = null;
	/**
	 * Child rows stored as consecutive blocks, one block per reply entry, each holding that
	 * entry's interlocked weeks in group order; child c of group g sits at index
	 * c*m_orders.size()+g. Example: with 15 weeks and 3 classes the list holds 45 Feeds, and child
	 * 2 of group 4 is at index 34.
	 */
	static ArrayList<Feed> m_ordersc = null;
	static ExpandableListView mylistview;
	static MyExpandableListAdapter m_adapter;
	/**
	 * Request kind from the intent extra "gubun"; any value containing "season_" switches the
	 * server path and the "gubun" passed on to detail screens.
	 */
	static String sgubun="";
	static String classid;
	static String classname;
	/**
	 * Class ids sent to the server: either the "classids" extra or a one-element array holding
	 * classid.
	 */
	static String[] sclasslist;
	static TextView maintext3;
	static TextView maintext2;
	static TextView maintext1;
	static TextView maintext4;	
	/**
	 * 0 until the first successful load, which then allocates groupStatus and expands every group;
	 * after that it stays 1, so later loads only restore the saved states.
	 */
	static int reloadchk;
	/**
	 * Set to 1 in onCreate and cleared by listshow, so within this code the request runs on the
	 * first onResume after creation and not again when returning from a detail screen.
	 */
	static int editchk;
	static boolean[][] checkpv;
	/**
	 * First visible list position, saved on each group or child click and restored with
	 * setSelection after the list is rebuilt.
	 */
	static int listpos;
	/**
	 * Per-group expand state, 1 for expanded and 0 for collapsed, written by the listeners from
	 * setListEvent and read to choose arrow images and restore expansion.
	 */
	private int[] groupStatus;
	static Toast t;
	static String[][] workgigbn;
	//테스트용 문자열입니다.
	public static String[] group = {"book","apple","card"};
	public static String[][] child = {{"a","b","c"},{"a2","b2","c2"},{"a3","b3","c3"}};
    ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    kisa shinc;
	/**
	 * Item click listener that only logs the click.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e("shin","click");
		}
	};
	
	/**
	 * Reuses one static Toast, so a new message replaces the text on screen instead of queuing
	 * another toast.
	 */
	public void toastshow(String tmessage)
	{
		if(t==null)
		{
			t=Toast.makeText(this,tmessage,Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(tmessage);
		}
		
		t.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub2);
		backbutton = (Button)findViewById(R.id.backbutton);
		mylistview = (ExpandableListView)findViewById(R.id.mlist);
		this.maintext1 = (TextView)findViewById(R.id.maintext1);
		this.maintext2 = (TextView)findViewById(R.id.maintext2);
		this.maintext3 = (TextView)findViewById(R.id.maintext3);
		this.maintext4 = (TextView)findViewById(R.id.maintext4);
		shinc = new kisa();
		// These static fields outlive earlier instances, so they are reset here; a new screen then
		// expands all groups and starts at the top.
		sub2.reloadchk = 0;
		sub2.listpos = 0;
		editchk=1;
		// A group click opens the detail screen for the whole week, passing every child's week
		// number and time range. Returning true consumes the click, so groups expand or collapse
		// only through the arrow image or the menu.
		this.mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
		{
            
			@Override
        	public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
				Log.e("groupclick","click");
				sub2.listpos = mylistview.getFirstVisiblePosition();   
				// Uses the same stride as the adapter: element m is the child at index
				// m*groupCount+groupPosition. Example: with 3 classes of 10 weeks, group 4
				// collects indices 4, 14 and 24.
				String[] sclass = new String[sub2.m_ordersc.size()/sub2.m_orders.size()];
				String[] sdate = new String[sub2.m_ordersc.size()/sub2.m_orders.size()];
				for(int m=0;m<sub2.m_ordersc.size()/sub2.m_orders.size();m++)
				{
					Feed o = sub2.m_ordersc.get(m*sub2.m_orders.size()+groupPosition);
					sclass[m] = o.getlrno();
					sdate[m] = o.getdate();
				}
				Feed o = sub2.m_orders.get(groupPosition);
				String lrno = o.getlrno();
				String lju = o.getlju();
				Intent intent = new Intent(getApplicationContext(),sangsenew.class);
				if(sgubun.indexOf("season_")!=-1)
				{
					intent.putExtra("gubun","season_week");
				}
				else
				{
					intent.putExtra("gubun","week");
				}
				intent.putExtra("classid",classid);
				intent.putExtra("classname",classname);
				intent.putExtra("roomno",lrno);
				intent.putExtra("uid",lju);
				intent.putExtra("uname","1");
				intent.putExtra("sclass",sclass);
				intent.putExtra("stime",sdate);
				startActivity(intent);
                return true;
        	}
		});
		// A child click sends one-element sclass and stime arrays for that single class entry.
		// Failures such as an out-of-range index are logged instead of thrown, and returning false
		// leaves the default handling in place.
		this.mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		    @Override
		    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
		                                int childPosition, long id) {
			    Log.e("childclick","click");
			    sub2.listpos = mylistview.getFirstVisiblePosition();   
			    try
			    {
			    String[] sclass = new String[1];
			    String[] sdate = new String[1];
			    Feed o = sub2.m_ordersc.get(childPosition*sub2.m_orders.size()+groupPosition);
				sclass[0] = o.getlrno();
				sdate[0]= o.getdate();
				Feed so = sub2.m_orders.get(groupPosition);
				String lrno = so.getlrno();
				String lju = so.getlju();
				Intent intent = new Intent(getApplicationContext(),sangsenew.class);
				if(sgubun.indexOf("season_")!=-1)
				{
					intent.putExtra("gubun","season_week");
				}
				else
				{
					intent.putExtra("gubun","week");
				}
				intent.putExtra("classid",classid);
				intent.putExtra("classname",classname);
				intent.putExtra("roomno",lrno);
				intent.putExtra("uid",lju);
				intent.putExtra("uname","1");
				intent.putExtra("sclass",sclass);
				intent.putExtra("stime",sdate);
				startActivity(intent);
			    }catch(Exception e){Log.e("error",e.getMessage());}
			    return false;
		    }
		});
		this.backbutton.setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) 
			 {
				 finish();
			 }
		 });
	}
    	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "접어서보기");
		menu.add(0, 2, 0, "펼쳐서보기");
		return true;
	}
	
	/**
	 * Menu item 1 collapses every group and item 2 expands every group; both loops stop at once
	 * while m_orders is still null before any data has loaded.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int i=0;
		switch (item.getItemId()) {
		case 1:
			for(i=0;m_orders!=null&&i<m_orders.size();i++)
			{
				mylistview.collapseGroup(i);
			}
			return true;
		case 2:
			for(i=0;m_orders!=null&&i<m_orders.size();i++)
			{
				mylistview.expandGroup(i);
			}
			return true;
		default:
			return false;
		}
	}
	@Override
    public void onResume()
    {
		super.onResume();
		PersistentCookieStore myCookieStore1 = Xidstory_main.myCookieStoremain;
		SQLiteDatabase sampleDB = null;
		String id ="";
		String pwd ="";
		String sql = "";
		String name = "";
		String reid = "";
        // This local sgubun holds the stored student-type column, separate from the static request
        // kind that is set from the extras below.
        String sgubun="";
		sampleDB = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2";
		Cursor c = sampleDB.rawQuery(sql, null);
		// The break limits the body to one pass, so only the first row of xid_log2 is read; an
		// empty table skips it and leaves Xidstory_main unchanged.
		while (c.moveToFirst()) 
		{
			c.moveToFirst();
			if(c.getCount()>0)
			{
			id = c.getString(0);
			pwd = c.getString(1);
			name = c.getString(2);
			reid = c.getString(3);
            sgubun = c.getString(5);
			Xidstory_main.xidid = id;
			Xidstory_main.xidpass = pwd;
			Xidstory_main.xidname = name;
			Xidstory_main.did = reid;
			// A non-numeric stored value is only printed, and the previous studentgubun stays in
			// place.
			try {
                Xidstory_main.studentgubun = Integer.parseInt(sgubun);
            } catch (Exception e) {
                e.printStackTrace();
            }
			}
			break;
		}
		
		c.close();
		sampleDB.close();
		m_adapter = new MyExpandableListAdapter(this);
		Bundle extras = getIntent().getExtras();
		// Without extras the method returns before listshow, so no request is made.
		if (extras==null) {
			return;
		}
		sub2.sgubun = extras.getString("gubun");
		sub2.classid = extras.getString("classid");
		sub2.classname = extras.getString("classname");
		// Example: two ids in "classids" give cscount 2, and sclasslist becomes that array.
		// Without the extra, or with a one-element array, cscount is 1 and sclasslist holds
		// classid instead.
		int cscount = extras.getStringArray("classids") == null ? 1 : extras.getStringArray("classids").length;
		sub2.sclasslist = new String[cscount];
		if(cscount==1)
		{
			sub2.sclasslist[0] = sub2.classid;
		}
		else
		{
			sub2.sclasslist = extras.getStringArray("classids");
		}
		this.maintext1.setText(sub2.classname);
		if(editchk==1)
		{
		listshow();
		}
    }

	public void listshow()
	{
		// get_internet returns true when nothing is connected; it has already shown a toast by
		// then, and no request is sent.
		if(get_internet())
		{
			return;
		}
		String lurl = "weekch3";
		if(sub2.sgubun.indexOf("season_")!=-1)
		{
			lurl = "season_weekch";
		}
		editchk = 0;

		// The body is {"dridList":[ids]}, encrypted by shinc.sencrypt and posted as the single
		// form field "key"; an encoding failure is only printed.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(sub2.sclasslist[0]);
		for(int i=1;i<sub2.sclasslist.length;i++)
		{
			jsonArray.put(sub2.sclasslist[i]);
		}
		String urls = Xidstory_main.MainURL(getApplicationContext(),"")+lurl;
		RequestParams params = new RequestParams();
		String enstr = "";
		JSONObject listjson = new JSONObject();
		try {
			listjson.put("dridList",jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("요청수수:",Integer.toString(jsonArray.length()));
		try {
			enstr = shinc.sencrypt(listjson.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", enstr);

		AsyncHttpClient client = new AsyncHttpClient();
		// Shares the cookie store from Xidstory_main so the request carries that session; the
		// timeout is 25 seconds.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urls,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) 
			{
				String strson = "";
				if(response!=null)
				{
					try {
						strson = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				// A null body or a decryption encoding error leaves strson empty and shows the
				// generic message; new JSONObject then throws, and the catch at the end only logs
				// it.
				if(strson.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject json;
				try {
					json = new JSONObject(strson);
					JSONObject resultjson = json.getJSONObject("xidedu");
					String msg = resultjson.getString("xmsg");
					if(msg.toString().equals("NoLogin"))
					{
							// show the login screen at most once every 10 seconds
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent2 = new Intent(getApplicationContext(),loginActivity.class);
							intent2.putExtra("mode","prelogin");
							startActivity(intent2);
							}
					}
					if(msg.toString().equals("Ok"))
					{
						// Both lists are replaced on each successful reply, so the adapter
						// attached below reads only this reply's data.
						sub2.m_orders = new ArrayList<Feed>(1);
						if (sub2.m_orders != null) 
						{
							sub2.m_orders.clear();
						}
						sub2.m_ordersc = new ArrayList<Feed>(1);
						if (sub2.m_ordersc != null) 
						{
							sub2.m_ordersc.clear();
						}
						// Each rollbookweek entry is one class. Entry 0 also fills the header
						// texts and the group rows, and every entry contributes its own block of
						// child rows.
						JSONArray mainlistMap = json.getJSONArray("rollbookweek");
						int count = mainlistMap.length();
						Log.e("총수:",Integer.toString(count));
						for (int i = 0; i <count; i++) 
						{
							Log.e("시작시간",mainlistMap.getJSONObject(i).getString("sugang_starttime"));
							if(i==0)
							{
								String sugangweek = mainlistMap.getJSONObject(i).getString("sugang_week");
								String sugangroom = mainlistMap.getJSONObject(i).getString("class_room");
								// Times arrive as HHMM strings: "0930" becomes "09", resource
								// sub3_string15, "30", then sub3_string16. The end time comes from
								// the last entry, so the header runs from the first entry's start
								// to the last entry's end.
								String sugangstartime = mainlistMap.getJSONObject(i).getString("sugang_starttime").substring(0,2)+getText(R.string.sub3_string15).toString()+mainlistMap.getJSONObject(i).getString("sugang_starttime").substring(2,4)+getText(R.string.sub3_string16).toString();
								String sugangendtime = mainlistMap.getJSONObject(count-1).getString("sugang_endtime").substring(0,2)+getText(R.string.sub3_string15).toString()+mainlistMap.getJSONObject(count-1).getString("sugang_endtime").substring(2,4)+getText(R.string.sub3_string16).toString();
								String sugangcfcura = mainlistMap.getJSONObject(i).getString("sugang_total_number");
								String gubunstr = "";
								// sugang_week "1" to "7" maps to resources sub3_string1 to
								// sub3_string7; any other value leaves the day text empty.
								if(sugangweek.equals("1"))
								{
									gubunstr = getText(R.string.sub3_string1).toString();
								}
								if(sugangweek.equals("2"))
								{
									gubunstr = getText(R.string.sub3_string2).toString();
								}
								if(sugangweek.equals("3"))
								{
									gubunstr = getText(R.string.sub3_string3).toString();
								}
								if(sugangweek.equals("4"))
								{
									gubunstr = getText(R.string.sub3_string4).toString();
								}
								if(sugangweek.equals("5"))
								{
									gubunstr = getText(R.string.sub3_string5).toString();
								}
								if(sugangweek.equals("6"))
								{
									gubunstr = getText(R.string.sub3_string6).toString();
								}
								if(sugangweek.equals("7"))
								{
									gubunstr = getText(R.string.sub3_string7).toString();
								}
								sub2.maintext2.setText("> "+getText(R.string.sub3_string11).toString() +" : "+gubunstr+" "+sugangstartime+"~"+sugangendtime);
								sub2.maintext3.setText("> "+getText(R.string.sub3_string12).toString() +" : "+sugangroom);
								sub2.maintext4.setText("> "+getText(R.string.sub3_string13).toString() +" : "+sugangcfcura+" "+getText(R.string.sub3_string14).toString());

								// Picks the entry whose sugang_code equals sclasslist[0] to supply
								// the group rows. i is 0 here, the last matching entry wins, and
								// entry 0 is used when nothing matches.
								int setposition = 0;
								for(int m=0;m<sub2.sclasslist.length;m++)
								{
									if(i<sub2.sclasslist.length)
									{
									if(sub2.sclasslist[i].equals(mainlistMap.getJSONObject(m).getString("sugang_code")))
									{
										setposition = m;
									}
									}
								}
						         JSONArray weekchk3jsonArray = mainlistMap.getJSONObject(setposition).getJSONArray("weekch3List");
						         for (int m = 0; m < weekchk3jsonArray.length(); m++) 
									{
										// Group Feed fields: lrno is the week info number, lju the
										// order, lcs the header time range, lgs the absent count,
										// lgg late plus early, and date the formatted sugang_date.
										String susatrttime = weekchk3jsonArray.getJSONObject(m).getString("sugang_date").substring(0,2)+getText(R.string.nwrite_string4).toString()+" "+weekchk3jsonArray.getJSONObject(m).getString("sugang_date").substring(2,4)+getText(R.string.nwrite_string5).toString();
										String wlcs = weekchk3jsonArray.getJSONObject(m).getString("sugang_week_absent_number");
										int gcnu = Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_late_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_early_number"));
										String wgcnu = Integer.toString(gcnu);
										Feed fs = new Feed(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_info_num"),weekchk3jsonArray.getJSONObject(m).getString("sugang_order"),""+sugangstartime+"~"+sugangendtime,wlcs,wgcnu,susatrttime,weekchk3jsonArray.getJSONObject(m).getString("is_interlock"));
										if(weekchk3jsonArray.getJSONObject(m).getString("is_interlock").equals("1"))
										{
										sub2.m_orders.add(fs);
										}
									}
							}

								 JSONArray weekchk3jsonArray = mainlistMap.getJSONObject(i).getJSONArray("weekch3List");  
					             for (int m = 0; m < weekchk3jsonArray.length(); m++) 
									{
										// The child time range defaults to the regular
										// HH:MM~HH:MM; for example, "0900" and "1050" give
										// "09:00~10:50".
										String wlcs2 = weekchk3jsonArray.getJSONObject(m).getString("sugang_starttime").substring(0,2)+":"+weekchk3jsonArray.getJSONObject(m).getString("sugang_starttime").substring(2,4);
										String wlcs3 = "";
										String wlcs4 = weekchk3jsonArray.getJSONObject(m).getString("sugang_endtime").substring(0,2)+":"+weekchk3jsonArray.getJSONObject(m).getString("sugang_endtime").substring(2,4);
										wlcs3 = wlcs2+"~"+wlcs4;
										// a modified time replaces the regular one only when both ends are set
										if(weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_starttime").equals("0000")||weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_endtime").equals("0000"))
										{

										}
										else
										{
											String wlcs5 = weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_starttime").substring(0,2)+":"+weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_starttime").substring(2,4);
											String wlcs6 = weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_endtime").substring(0,2)+":"+weekchk3jsonArray.getJSONObject(m).getString("sugang_modified_endtime").substring(2,4);
											wlcs3 = wlcs5+"~"+wlcs6;
										}
										// Child counts are parsed with Integer.parseInt, so each
										// field must be an integer string. lcs is attend plus the
										// sugang_5 and sugang_6 numbers, lgg is late, early,
										// sugang_35 and sugang_36, and lgs is absent; date holds
										// the time range.
										int lgg2 = Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_attend_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_5_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_6_number"));
										int lgg3 = Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_late_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_early_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_35_number"))+Integer.parseInt(weekchk3jsonArray.getJSONObject(m).getString("sugang_36_number"));
										String wlcs = Integer.toString(lgg2);
										String wlgs = Integer.toString(lgg3);
									    Feed fs2 = new Feed(weekchk3jsonArray.getJSONObject(m).getString("sugang_week_info_num"),weekchk3jsonArray.getJSONObject(m).getString("sugang_order"),wlcs,weekchk3jsonArray.getJSONObject(m).getString("sugang_week_absent_number"),wlgs,wlcs3,weekchk3jsonArray.getJSONObject(m).getString("is_interlock"));
										// Only interlocked weeks are added, so a block lines up
										// with the group list only when every entry has the same
										// interlocked weeks in the same order.
										if(weekchk3jsonArray.getJSONObject(m).getString("is_interlock").equals("1"))
										{
									    sub2.m_ordersc.add(fs2);
										}
									 }

						}
						// The listeners are set before any expandGroup call, so the expansions
						// below record 1 in groupStatus.
						sub2.this.setListEvent();
					    sub2.mylistview.setDividerHeight(1);
					    sub2.mylistview.setAdapter(sub2.m_adapter);
					    sub2.m_adapter.notifyDataSetChanged();
					    // On the first load groupStatus is sized to the group count and every
					    // group is expanded, which sets each entry to 1 through the listener.
					    // Later loads keep the old array and re-expand the groups marked 1 on the
					    // new adapter.
					    if(sub2.reloadchk==0)
						{
					    	groupStatus  = new int[sub2.m_orders.size()]; 
					    	sub2.reloadchk=1;
					    	for(int i=0;i<m_orders.size();i++)
							{
								mylistview.expandGroup(i);
							}
						}
					    for(int i=0;i<m_orders.size();i++)
					    {
					    if(groupStatus != null && groupStatus.length > i ){
							if(groupStatus[i]==1)
							{
								mylistview.expandGroup(i);
							}
						}
					    }
					    mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());

				}

				}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) 
			{
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	
}
	/**
	 * Adapter over the static lists: groups come from m_orders, and the children of a group come
	 * from m_ordersc through the stride layout, so both lists must be set before it is attached.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter { 
	     Context ctx;
	     public MyExpandableListAdapter (Context context){
	         ctx = context;
	     }
	    
	     public Object getChild(int groupPosition, int childPosition) {
	    Feed o = sub2.m_ordersc.get(groupPosition+sub2.m_orders.size()*childPosition);
	         return o;
	     }

	     public long getChildId(int groupPosition, int childPosition) {
	         return childPosition;
	     }

	     /**
	      * Integer division of the two sizes gives the number of blocks, one per class; for
	      * example, 45 children over 15 groups gives 3.
	      */
	     public int getChildrenCount(int groupPosition) {
	         return sub2.m_ordersc.size()/sub2.m_orders.size();
	     }
	    
	     public Object getGroup(int groupPosition) {
		 Feed o = sub2.m_orders.get(groupPosition);
	         return o;
	     }

	     public int getGroupCount() {
	         return sub2.m_orders.size();
	     }

	     public long getGroupId(int groupPosition) {
	         return groupPosition;
	     }
	     /**
	      * Inflates resId only when no recycled view is supplied.
	      */
	     public View getConvertView(View v, int resId) {
	         if (v == null) { 
  
	                 LayoutInflater vi2 = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	                 v = vi2.inflate(resId, null); 
	             }
	         return v;
	     }

	     public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	 View v;
	    	 if (convertView == null) { 
	    		 LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); v = vi.inflate(R.layout.sub2item, null); 
	    	 }
	    		 else v = convertView;
	    	 TextView dtext = (TextView)v.findViewById(R.id.datetext);
	    	 TextView ttext = (TextView)v.findViewById(R.id.timetext);
	    	 ImageView preview = (ImageView)v.findViewById(R.id.pv);
	    	 Button lju = (Button)v.findViewById(R.id.lju);
	    	 // Keeps the button from taking focus away from the row, so clicks on the row still
	    	 // reach the group click listener.
	    	 lju.setFocusable(false);
			 Feed so = sub2.m_orders.get(groupPosition);
		     so.getlrno();
			 final String lju2 = so.getlju();
			 if(dtext!=null){
			 dtext.setText(so.getdate());
			 }
			 if(ttext!=null)
			 {
				 ttext.setText("");
				 int totalcs = 0;
				 int totalgs = 0;
				 int totalgg = 0;
			    // Sums the children's counts across all classes for this week; for example, attend
			    // values 20, 18 and 19 give 57.
			    for(int i=0;i<sub2.m_ordersc.size()/sub2.m_orders.size();i++)
			    {
			    	Feed o = sub2.m_ordersc.get(i*sub2.m_orders.size()+groupPosition);
			    	totalcs=totalcs+Integer.parseInt(o.getlcs());
			    	totalgg=totalgg+Integer.parseInt(o.getlgg());
			    	totalgs=totalgs+Integer.parseInt(o.getlgs());
			    }
			    String lcs = "  "+getText(R.string.sub3_string17).toString()+":"+Integer.toString(totalcs);
				String lgg = "  "+getText(R.string.sub3_string18).toString()+","+getText(R.string.sub3_string22).toString()+":"+Integer.toString(totalgg);
				String lgs = "  "+getText(R.string.sub3_string19).toString()+":"+Integer.toString(totalgs);
				SpannableStringBuilder sp1 = new SpannableStringBuilder(lcs);
				SpannableStringBuilder sp2 = new SpannableStringBuilder(lgg);
				SpannableStringBuilder sp3 = new SpannableStringBuilder(lgs);
				// Each span starts at index 1, leaving the first of the two leading spaces
				// uncoloured; 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
				sp1.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")),1,lcs.length(),33);
				sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),1,lgg.length(),33);
				sp3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")),1,lgs.length(),33);
				ttext.append(sp1);
				ttext.append(sp2);
				ttext.append(sp3);
			 }
			 if(lju!=null)
			 {
			lju.setText(lju2+getText(R.string.sub3_string20).toString());
			 }
			 if(preview!=null)
			 {
			 	// The arrow toggles expansion from the saved state, the expand or collapse
			 	// listener then updates groupStatus, and the image follows that state the next
			 	// time the row is drawn.
			 	preview.setOnClickListener(new View.OnClickListener() 
			 	{ 
					 @Override
					 public void onClick(View v) 
					 {
						 if(groupStatus[groupPosition]==1)
						 {
							 mylistview.collapseGroup(groupPosition);
						 }
						 else
						 {
							 mylistview.expandGroup(groupPosition);
						 }
					 }
			 	});
			 	if(groupStatus[groupPosition]==1)
			 	{
			 		preview.setImageResource(R.drawable.peo_ar_up);
			 	}
			 	else
			 	{
			 		preview.setImageResource(R.drawable.peo_ar_down);	
			 	}
		    }
	         return v; 
	     }

	     /**
	      * A child row shows the class time range in the date field along with its counts; a row
	      * whose interlock is "0" hides its mainline layout.
	      */
	     public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	     { 
	    	 Feed o = sub2.m_ordersc.get(groupPosition+sub2.m_orders.size()*childPosition);
	    	 View v;
	    	 if (convertView == null) {
	    		 LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		 v = vi.inflate(R.layout.sub2itemchild, null);
	    	 }
	    	 else
	    	 {
	    		 v=convertView;
	    	 }
	    	 TextView dtext = (TextView)v.findViewById(R.id.datetext);
	    	 TextView lcstext = (TextView)v.findViewById(R.id.lcstext);
	    	 TextView lgstext = (TextView)v.findViewById(R.id.lgstext);
	    	 TextView lggtext = (TextView)v.findViewById(R.id.lggtext);
	    	 LinearLayout mainline = (LinearLayout)v.findViewById(R.id.mainline);
			 o.getlrno();
			 o.getlju();
			 if(o.getinterlock().equals("0"))
			 {
				 mainline.setVisibility(View.GONE);
			 }
			 else
			 {
				 mainline.setVisibility(View.VISIBLE);
			 }
	    	 if(dtext!=null)
	    	 {
	    		 dtext.setText(o.getdate());
	    	 }
	    	 if(lcstext!=null)
	    	 {
	    		 lcstext.setText(o.getlcs());
	    	 }
	    	 if(lgstext!=null)
	    	 {
	    		 lgstext.setText(o.getlgs());
	    	 }
	    	 if(lggtext!=null)
	    	 {
	    		 lggtext.setText(o.getlgg());
	    	 }
		     return v;
	     }

	     public boolean isChildSelectable(int arg0, int arg1) {
	         return true;
	     } 
	    
	     public boolean hasStableIds() {
	         return true;
	     }

	         
	 }
	/**
	 * Holder of seven strings for one list row; what each field means depends on whether listshow
	 * built it as a group or as a child.
	 */
	class Feed {
		private String lrno;
		private String lju;
		private String lcs;
		private String lgs;
		private String lgg;
		private String date;
		private String interlock;
		public Feed(String p_lrno ,String p_lju,String p_lcs,String p_lgs,String p_lgg,String p_date,String interlock) {
		this.lrno = p_lrno;
		this.lju = p_lju;
		this.lcs = p_lcs;
		this.lgs = p_lgs;
		this.lgg = p_lgg;
		this.date = p_date;
		this.interlock = interlock;
		}
		public String getlrno(){
	         return this.lrno;
		}
		public String getlju() {
	         return this.lju;
	     }
		public String getlcs() {
	         return this.lcs;
	     }
		public String getlgs() {
	         return this.lgs;
	     }
		public String getlgg() {
	         return this.lgg;
	     }
		public String getdate() {
	         return this.date;
	     }
		public String getinterlock() {
			return this.interlock;
		}
		public void setlrno(String p_lrno) {
	         this.lrno = p_lrno;
		}
		public void setlju(String p_lju) {
	         this.lju = p_lju;
	     }
		public void setlcs(String p_lcs) {
	         this.lcs = p_lcs;
	     }
		public void setlgs(String p_lgs) {
	         this.lgs = p_lgs;
	     }
		public void setlgg(String p_lgg) {
	         this.lgg = p_lgg;
	     }
		public void setdate(String p_date) {
	         this.date = p_date;
	     }

		public void setinterlock(String interlock) {
			this.interlock = interlock;
		}

	}
	/**
	 * ArrayAdapter that draws each Feed with the sub2item layout and makes its button open sangse
	 * for that row, passing the full sclasslist.
	 */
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
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.sub2item, null);
            }
            Feed o = items.get(position);
            if (o != null) {
            	TextView lcstext = (TextView)v.findViewById(R.id.lcstext);
        		TextView lgstext = (TextView)v.findViewById(R.id.lgstext);
        		TextView lggtext = (TextView)v.findViewById(R.id.lggtext);
        		Button lju = (Button)v.findViewById(R.id.lju);
        		final String lrno = o.getlrno();
    			final  String lju45 = o.getlju();
                if (lcstext != null) {
                      lcstext.setText(o.getlcs());                            
                }
                if(lgstext != null)
                {
                    lgstext.setText(o.getlgs());
                }
                if(lggtext != null)
                {
                	lggtext.setText(o.getlgg());
                }
                if(lju != null)
                {
                	lju.setText(o.getlju()+getText(R.string.sub3_string20).toString());
                }
                lju.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),sangse.class);
						if(sgubun.indexOf("season_")!=-1)
						{
							intent.putExtra("gubun","season_week");
						}
						else
						{
							intent.putExtra("gubun","week");
						}
						intent.putExtra("classid",classid);
						intent.putExtra("classname",classname);
						intent.putExtra("roomno",lrno);
						intent.putExtra("uid",lju45);
						intent.putExtra("uname","1");
						intent.putExtra("sclass",sub2.sclasslist);
						startActivity(intent);
					}
				});
            }
            return v;
        }
	}
	 /**
	  * Keeps groupStatus in step with the list; events that arrive before groupStatus is allocated
	  * are ignored.
	  */
	 private void setListEvent(){
	        
	        mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	         
	            @Override
	            public void onGroupExpand(int arg0) 
	            {
	        		if(groupStatus !=null)
	        		{
	        			groupStatus[arg0]=1;
	        		}
	                Log.e("click","1");
	            }
	        });
	        mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	         
	            @Override
	            public void onGroupCollapse(int arg0) 
	            {
	        		if(groupStatus !=null)
	        		{
	        			groupStatus[arg0]=0;
	        		}
	                Log.e("click","0");
	            }
	        });
	    }
	 /**
	  * Returns true when neither mobile nor Wi-Fi is connected, after showing a toast. A device
	  * without mobile network info is judged on Wi-Fi alone, and any exception returns false, so
	  * the caller goes ahead.
	  */
	 public boolean get_internet() {
		try{
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
		    {
		    	if((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) )
		    	{
		    		return false;
		    	}
		    	else
		    	{
		    		toastshow(getText(R.string.chmsg_str4).toString());
		    		return true;
		    	}
		    }
		    else if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
		    {
		    	return false;
		    }
		    else
		    {
		    	toastshow(getText(R.string.chmsg_str4).toString());
		    	return true;
		    }
		}catch(Exception e)
		{
			return false;
		}
		 
	 }
	 /**
	  * Classifies lcno by which listed code strings it contains: 0 for none, 1 for the first ten
	  * and 2 for the last eight. Later checks overwrite earlier ones, so a string containing codes
	  * from both lists yields 2.
	  */
	 public int gethonamdchk(String lcno)
	 {
		 int gubun=0;
		 if(lcno.indexOf("2015-1-R80-3-01-140794")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-02-140794")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-01-140785")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-02-140785")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-01-140784")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-02-140784")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-01-140820")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-02-140820")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-01-140790")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-3-02-140790")!=-1)
		 {
			 gubun=1;
		 }
		 if(lcno.indexOf("2015-1-R80-4-01-140919")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-02-140919")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-01-141066")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-02-141066")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-01-140826")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-02-140826")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-01-141069")!=-1)
		 {
			 gubun=2;
		 }
		 if(lcno.indexOf("2015-1-R80-4-02-141069")!=-1)
		 {
			 gubun=2;
		 }
		 return gubun;
	 }
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 switch(id)
		 {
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

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
}
