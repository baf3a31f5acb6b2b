/*
 * Shows the attendance summary of one or more lecture sessions as an expandable list, where each
 * group is a student and each child is that student's counts in one session. onResume loads the
 * stored login into Xidstory_main, reads the class ids from the launching intent and calls
 * listshow. listshow posts the encrypted id list, decrypts the reply, stages each session's
 * students in the imsi_user table of the xid_menu database, and rebuilds the static m_orders and
 * m_ordersc lists that MyExpandableListAdapter reads. Children are found by index arithmetic over
 * m_ordersc, so both lists must be rebuilt together before the adapter draws. Clicking a group or
 * a child opens sangsenew, and the home button switches between text and image mode and reloads.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub3 extends Activity implements View.OnTouchListener {
	/**
	 * Dialog id shared by showDialog in listshow and onCreateDialog, which builds the spinner for
	 * it.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;

	/**
	 * Session codes in the order of the server reply, filled by listshow; a group click passes the
	 * whole array to sangsenew, and a child click passes one entry chosen by child position.
	 */
	static String[] sugang_codelist;
	public static String[] group = { "book", "apple", "card" };
	public static String[][] child = { { "a", "b", "c" }, { "a2", "b2", "c2" }, { "a3", "b3", "c3" } };
	/**
	 * Group rows: one Feed per student, taken from the first session of the reply only, in the
	 * sort order chosen by Xidstory_main.sortkey.
	 */
	static ArrayList<Feed> m_orders = null;
	/**
	 * Child rows for every session, stored session after session: with N students, entries 0..N-1
	 * belong to session 0, N..2N-1 to session 1, and so on. Every child lookup depends on this
	 * layout.
	 */
	static ArrayList<Feed> m_ordersc = null;
	static MyExpandableListAdapter m_adapter;
	static ExpandableListView mylistview;
	/**
	 * Screen type from the intent extra "gubun"; any value containing "season_" selects the season
	 * endpoint and sends "season_week" instead of "indi" to sangsenew.
	 */
	static String sgubun = "";
	static String classid, classname;
	/**
	 * First visible list position, saved on each group or child click and restored by setSelection
	 * after the next successful load.
	 */
	static int listpos;
	kisa shinc;
	static Button backbutton, homebutton;
	static TextView maintext1, maintext2, maintext3, maintext4, maintext5;
	public static ImageLoader imageLoader;
	/**
	 * 0 until the first successful load after onCreate; while it is 0, listshow sizes groupStatus
	 * and expands every group, and then it sets this flag to 1.
	 */
	static int reloadchk;
	static LinearLayout searchcholine;
	static Button searchbtn1, searchbtn2, searchbtn3, searchbtn4, searchbtn5, searchbtn6, searchbtn7, searchbtn8,
			searchbtn9, searchbtn10, searchbtn11, searchbtn12, searchbtn13, searchbtn14;
	static boolean[][] checkpv;
	/**
	 * Class ids sent to the server as dridList; entry i is also used to pick which reply element
	 * supplies the students for session i.
	 */
	static String[] sclasslist;
	/**
	 * Per group, 1 when expanded and 0 when collapsed, kept by the listeners in setListEvent and
	 * read to restore expansion and to pick the arrow icon.
	 */
	private int[] groupStatus;
	static String[][] workgigbn;
	/**
	 * Static reload flag: onResume fetches only while it is 1, and listshow clears it; in this
	 * class, only onCreate sets it to 1.
	 */
	static int editchk;
	/**
	 * Start~end times ("HH:MM~HH:MM") of each session, in the same order as sugang_codelist.
	 */
	String[] stimelist = null;
	/**
	 * One shared toast, so a new message replaces the text of the one on screen instead of queuing
	 * another.
	 */
	static Toast toast = null;

	/**
	 * Creates the toast on first use and afterwards only changes its text before showing it again.
	 */
	public void toastshow(String t) {
		if (toast == null) {
			toast = Toast.makeText(this, t, Toast.LENGTH_SHORT);
		} else {
			toast.setText(t);
		}
		toast.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub3);
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		mylistview = (android.widget.ExpandableListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		maintext1 = (TextView) findViewById(R.id.maintext1);
		maintext2 = (TextView) findViewById(R.id.maintext2);
		maintext3 = (TextView) findViewById(R.id.maintext3);
		maintext4 = (TextView) findViewById(R.id.maintext4);
		maintext5 = (TextView) findViewById(R.id.maintext5);
		shinc = new kisa();
		reloadchk = 0;
		searchcholine = (LinearLayout) findViewById(R.id.searchcholine);
		searchbtn1 = (Button) findViewById(R.id.searchbtn1);
		searchbtn2 = (Button) findViewById(R.id.searchbtn2);
		searchbtn3 = (Button) findViewById(R.id.searchbtn3);
		searchbtn4 = (Button) findViewById(R.id.searchbtn4);
		searchbtn5 = (Button) findViewById(R.id.searchbtn5);
		searchbtn6 = (Button) findViewById(R.id.searchbtn6);
		searchbtn7 = (Button) findViewById(R.id.searchbtn7);
		searchbtn8 = (Button) findViewById(R.id.searchbtn8);
		searchbtn9 = (Button) findViewById(R.id.searchbtn9);
		searchbtn10 = (Button) findViewById(R.id.searchbtn10);
		searchbtn11 = (Button) findViewById(R.id.searchbtn11);
		searchbtn12 = (Button) findViewById(R.id.searchbtn12);
		searchbtn13 = (Button) findViewById(R.id.searchbtn13);
		searchbtn14 = (Button) findViewById(R.id.searchbtn14);
		// The consonant search bar starts hidden; each of its 14 buttons scrolls to the first
		// student whose name starts with that consonant.
		searchcholine.setVisibility(View.GONE);
		searchbtn1.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㄱ");
					}
				});
		searchbtn2.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㄴ");
					}
				});
		searchbtn3.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㄷ");
					}
				});
		searchbtn4.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㄹ");
					}
				});
		searchbtn5.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅁ");
					}
				});
		searchbtn6.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅂ");
					}
				});
		searchbtn7.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅅ");
					}
				});
		searchbtn8.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅇ");
					}
				});
		searchbtn9.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅈ");
					}
				});
		searchbtn10.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅊ");
					}
				});
		searchbtn11.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅋ");
					}
				});
		searchbtn12.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅌ");
					}
				});
		searchbtn13.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅍ");
					}
				});
		searchbtn14.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						scrollh("ㅎ");
					}
				});
		backbutton.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// Marks the list for loading, so the onResume that follows creation calls listshow.
		Log.e("sug2ed", Integer.toString(editchk));
		editchk = 1;
		Log.e("sug3ed", Integer.toString(editchk));
		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Opens sangsenew for the whole student, passing all session codes and times; returns
			// true so the click does not also expand or collapse the group.
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				Log.e("groupclick", "click");
				listpos = mylistview.getFirstVisiblePosition();
				Feed o = m_orders.get(groupPosition);
				String idstrb = o.gethid();
				String namestr = o.gethname();
				String infob = "";
				// The two marker characters in etcinfo become the labels "특기생" and "외국인"; any
				// other value is shown as it is.
				if (o.getetcinfo().equals("※")) {
					infob = "특기생";
				} else if (o.getetcinfo().equals("◈")) {
					infob = "외국인";
				} else {
					infob = o.getetcinfo();
				}
				// With no department, only the id and label follow the name; otherwise department
				// and grade go on a second line.
				if (o.getdept().equals("")) {
					namestr = namestr + " ( " + o.gethid() + " ) " + infob;
				} else {
					namestr = namestr + " ( " + o.gethid() + " ) " + infob + "\n" + o.getdept() + "  "
							+ o.getgrade();
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew.class);
				if (sgubun.indexOf("season_") != -1) {
					intent.putExtra("gubun", "season_week");
				} else {
					intent.putExtra("gubun", "indi");
				}
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", idstrb);
				intent.putExtra("uid", idstrb);
				intent.putExtra("uname", namestr);
				intent.putExtra("sclass", sugang_codelist);
				intent.putExtra("stime", stimelist);
				// The group position is passed as a string under "imagecnt".
				intent.putExtra("imagecnt", Integer.toString(groupPosition));
				startActivity(intent);
				return true;
			}
		});
		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// Opens sangsenew for one student in one session, passing one-element arrays that hold
			// only that session's code and time.
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
					long id) {
				Log.e("childclick", "click");
				listpos = mylistview.getFirstVisiblePosition();
				try {
					String[] tfff = new String[1];
					String[] tfffb = new String[1];
					// The child position indexes sessions in reply order, which is the order of
					// sugang_codelist and stimelist.
					tfff[0] = sugang_codelist[childPosition];
					tfffb[0] = stimelist[childPosition];
					// Uses the session-after-session layout of m_ordersc: with 30 students, child
					// 2 of group 4 is entry 30*2+4 = 64.
					Feed o = m_ordersc.get(m_orders.size() * childPosition + groupPosition);
					String idstrb = o.gethid();
					String namestr = o.gethname();
					String infob = "";
					if (o.getetcinfo().equals("※")) {
						infob = "특기생";
					} else if (o.getetcinfo().equals("◈")) {
						infob = "외국인";
					} else {
						infob = o.getetcinfo();
					}
					if (o.getdept().equals("")) {
						namestr = namestr + " ( " + o.gethid() + " )" + infob;
					} else {
						namestr = namestr + " ( " + o.gethid() + " )" + infob + "\n" + o.getdept() + "  "
								+ o.getgrade();
					}
					Intent intent = new Intent(getApplicationContext(), sangsenew.class);
					if (sgubun.indexOf("season_") != -1) {
						intent.putExtra("gubun", "season_week");
					} else {
						intent.putExtra("gubun", "indi");
					}
					intent.putExtra("classid", classid);
					intent.putExtra("classname", classname);
					intent.putExtra("roomno", idstrb);
					intent.putExtra("uid", idstrb);
					intent.putExtra("uname", namestr);
					intent.putExtra("sclass", tfff);
					intent.putExtra("stime", tfffb);
					intent.putExtra("imagecnt", Integer.toString(groupPosition));
					startActivity(intent);
				} catch (Exception ev) {
					Log.e("error", ev.getMessage());
				}
				// Returns false, so the click is not reported as handled.
				return false;
			}
		});
		homebutton.setOnClickListener(new Button.OnClickListener() {
					// The button label names the mode it will switch to: "Text" while images show,
					// "Image" while text shows.
					public void onClick(View v) {
						if (Xidstory_main.viewgubun.equals("text")) {
							Xidstory_main.viewgubun = "image";
							homebutton.setText("Text");
							// Saves the mode as the 'view' row of xidoption. The table is created
							// first so a fresh database works, and the row is updated if it exists
							// or inserted otherwise.
							SQLiteDatabase dh_menu = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							dh_menu.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
							Cursor MyCursor351 = dh_menu.rawQuery("select * from xidoption where optname='view'", null);
							MyCursor351.moveToFirst();
							if (MyCursor351.getCount() > 0) {
								dh_menu.execSQL("update xidoption set optvalue='image' where optname='view';");
							} else {
								dh_menu.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
							}
							MyCursor351.close();
							dh_menu.close();
						} else {
							Xidstory_main.viewgubun = "text";
							homebutton.setText("Image");
							SQLiteDatabase dh_menu = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							dh_menu.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
							Cursor MyCursor351 = dh_menu.rawQuery("select * from xidoption where optname='view'", null);
							MyCursor351.moveToFirst();
							if (MyCursor351.getCount() > 0) {
								dh_menu.execSQL("update xidoption set optvalue='text' where optname='view';");
							} else {
								dh_menu.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
							}
							MyCursor351.close();
							dh_menu.close();
						}
						// Fetches again, so the list is rebuilt and drawn in the new mode.
						listshow();
					}
				});
		imageLoader = new ImageLoader(getApplicationContext());
	}

	/**
	 * Finds the first group whose name's first character SoundSearcher.matchString pairs with the
	 * given consonant. Later matches are ignored, and with no match the list does not move.
	 */
	public void scrollh(String wi) {
		int scrollposition = -1;
		for (int i = 0; i < m_orders.size(); i++) {
			if (SoundSearcher.matchString(m_orders.get(i).gethname().substring(0, 1), wi)) {
				if (scrollposition == -1) {
					scrollposition = i;
				}
			}
		}
		if (scrollposition != -1) {
			// Scrolls to the matched student's group row, e.g. the first match at index 7 selects
			// group 7.
			mylistview.setSelectedGroup(scrollposition);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item 1 collapses every group and item 2 expands every group; both loops skip when no
		// data has loaded yet.
		menu.add(0, 1, 0, "접어서보기");
		menu.add(0, 2, 0, "펼쳐서보기");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			for (int i = 0; m_orders != null && i < m_orders.size(); i++) {
				mylistview.collapseGroup(i);
			}
			return true;
		case 2:
			for (int i = 0; m_orders != null && i < m_orders.size(); i++) {
				mylistview.expandGroup(i);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen: restores the login and mode label, re-reads the
		// intent and reloads only when editchk is 1.
		super.onResume();
		PersistentCookieStore myCookie0 = Xidstory_main.myCookieStoremain;
		// The year/semester heading is written only when both values are non-empty.
		if (!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {
			maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " "
					+ Xidstory_main.hsemester + getText(R.string.sub3_string9).toString());
		}
		SQLiteDatabase dh_xid_log2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor MyCursor2 = dh_xid_log2
				.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		MyCursor2.moveToFirst();
		// Copies the stored id, password, name and reid into Xidstory_main; with no stored row,
		// the current values are kept.
		if (MyCursor2.getCount() > 0) {
			Xidstory_main.xidid = MyCursor2.getString(0);
			Xidstory_main.xidpass = MyCursor2.getString(1);
			Xidstory_main.xidname = MyCursor2.getString(2);
			Xidstory_main.did = MyCursor2.getString(3);
			try {
				// If the stored value in column 5 is not a number, the previous studentgubun is
				// kept.
				Xidstory_main.studentgubun = Integer.parseInt(MyCursor2.getString(5));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		MyCursor2.close();
		dh_xid_log2.close();
		// A new adapter is made on each resume but is attached to the list only in listshow's
		// success handler.
		m_adapter = new MyExpandableListAdapter(this);
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
		} else {
			homebutton.setText("Text");
		}
		Bundle bundle = this.getIntent().getExtras();
		// Without extras nothing is loaded and the list stays as it was.
		if (bundle != null) {
			sgubun = bundle.getString("gubun");
			classid = bundle.getString("classid");
			classname = bundle.getString("classname");
			// The intent must carry a "classids" array. With one entry, the separate classid extra
			// is used instead of the array's element.
			int cnt = bundle.getStringArray("classids").length;
			sclasslist = new String[cnt];
			if (cnt == 1) {
				sclasslist[0] = classid;
			} else {
				sclasslist = bundle.getStringArray("classids");
			}
			maintext2.setText("> " + getText(R.string.sub3_string10).toString() + " : " + classname);
			// Skips the network call on resumes after the first load, e.g. when coming back from
			// sangsenew.
			if (editchk == 1) {
				listshow();
			}
		}
	}

	/**
	 * Keeps groupStatus in step with the list; the null checks cover expansions that happen before
	 * the first load has sized it.
	 */
	private void setListEvent() {
		mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				if (groupStatus != null)
					groupStatus[groupPosition] = 1;
				Log.e("click", "1");
			}
		});
		mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				if (groupStatus != null)
					groupStatus[groupPosition] = 0;
				Log.e("click", "0");
			}
		});
	}

	/**
	 * Loads the roll data: builds {"dridList":[ids...]}, passes it through shinc.sencrypt, posts
	 * it as the "key" parameter with the shared cookie store, and on success rebuilds the lists
	 * and restores expansion and scroll.
	 */
	public void listshow() {
		// get_internet returns true when there is no connection, and then no request is made.
		if (get_internet())
			return;
		// Cleared before the request, so later resumes do not fetch again.
		editchk = 0;
		String stype = "eindich3";
		if (sgubun.indexOf("season_") != -1) {
			stype = "season_indich";
		}
		String host = "";
		host = Xidstory_main.MainURL(getApplicationContext(), "") + stype;
		RequestParams params = new RequestParams();
		JSONArray mylist = new JSONArray();
		// Ids go in sclasslist order, so sclasslist must have at least one entry.
		mylist.put(sclasslist[0]);
		for (int k = 1; k < sclasslist.length; k++) {
			mylist.put(sclasslist[k]);
		}
		JSONObject mm = new JSONObject();
		try {
			mm.put("dridList", mylist);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("보낸값=", mm.toString());
		String tresult = "";
		try {
			// If encryption throws, the empty string is sent as the key.
			tresult = shinc.sencrypt(mm.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The spinner stays up until onSuccess or onFailure dismisses it.
		showDialog(DEFAULT_PROGRESS_BAR);
		params.put("key", tresult);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		// The request gives up after 25000 ms, which leads to onFailure.
		client.setTimeout(25000);
		client.post(host, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				dlgProgress.dismiss();
				// Removing the dialog makes the next showDialog build a fresh one through
				// onCreateDialog.
				removeDialog(DEFAULT_PROGRESS_BAR);
				String resulttxt = "";
				if (response != null) {
					try {
						resulttxt = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply shows the error toast; parsing "" then throws JSONException,
				// which is logged below, and the list is left unchanged.
				if (resulttxt.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("indi", resulttxt);
				try {
					JSONObject json = new JSONObject(resulttxt);
					JSONObject jsonc = null;
					jsonc = json.getJSONObject("xidedu");
					String gubun = jsonc.getString("xmsg");
					// A NoLogin reply opens the login screen at most once per 10000 ms, measured
					// from Xidstory_main.logouttime.
					if (gubun.toString().equals("NoLogin")
							&& System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
						Xidstory_main.logouttime = System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
					}
					// Only an "Ok" reply rebuilds the lists; any other xmsg leaves the screen as
					// it was.
					if (gubun.toString().equals("Ok")) {
						JSONArray jsonarray = json.getJSONArray("rollbookindi");
						int tsize = jsonarray.length();
						String tweeksub = "";
						String starttime = "";
						String endtime = "";
						String stimet = "";
						String etimet = "";
						String roomno = "";
						String idstrb = "";
						String namestrb = "";
						String csu = "";
						String gsu = "";
						String ggsu = "";
						// Both arrays have one slot per session in the reply.
						sugang_codelist = new String[tsize];
						stimelist = new String[tsize];
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null) {
							m_orders.clear();
						}
						m_ordersc = new ArrayList<Feed>(1);
						if (m_ordersc != null) {
							m_ordersc.clear();
						}
						SQLiteDatabase dbtable = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// All per-session table work runs in one transaction, which is committed
						// after the loop.
						dbtable.beginTransaction();
						String sugang_code = "";
						// start time of the first lecture, shown with the end time of the last one
						String firststart = "";
						for (int i = 0; i < tsize; i++) {
							tweeksub = jsonarray.getJSONObject(i).getString("sugang_week");
							roomno = jsonarray.getJSONObject(i).getString("class_room");
							sugang_code = jsonarray.getJSONObject(i).getString("sugang_code");
							// Times come as four digits: "0930" gives "09" + sub3_string15 + "30"
							// + sub3_string16 for the heading, and "09:30" for stimet.
							starttime = jsonarray.getJSONObject(i).getString("sugang_starttime").substring(0, 2)
									+ getText(R.string.sub3_string15).toString()
									+ jsonarray.getJSONObject(i).getString("sugang_starttime").substring(2, 4)
									+ getText(R.string.sub3_string16).toString();
							endtime = jsonarray.getJSONObject(i).getString("sugang_endtime").substring(0, 2)
									+ getText(R.string.sub3_string15).toString()
									+ jsonarray.getJSONObject(i).getString("sugang_endtime").substring(2, 4)
									+ getText(R.string.sub3_string16).toString();
							stimet = jsonarray.getJSONObject(i).getString("sugang_starttime").substring(0, 2) + ":"
									+ jsonarray.getJSONObject(i).getString("sugang_starttime").substring(2, 4);
							etimet = jsonarray.getJSONObject(i).getString("sugang_endtime").substring(0, 2) + ":"
									+ jsonarray.getJSONObject(i).getString("sugang_endtime").substring(2, 4);
							String total = jsonarray.getJSONObject(i).getString("sugang_total_number");
							String type = "";
							// Weekday codes "1" to "7" map to sub3_string1 to sub3_string7; any
							// other code leaves the weekday text empty.
							if (tweeksub.equals("1")) {
								type = getText(R.string.sub3_string1).toString();
							}
							if (tweeksub.equals("2")) {
								type = getText(R.string.sub3_string2).toString();
							}
							if (tweeksub.equals("3")) {
								type = getText(R.string.sub3_string3).toString();
							}
							if (tweeksub.equals("4")) {
								type = getText(R.string.sub3_string4).toString();
							}
							if (tweeksub.equals("5")) {
								type = getText(R.string.sub3_string5).toString();
							}
							if (tweeksub.equals("6")) {
								type = getText(R.string.sub3_string6).toString();
							}
							if (tweeksub.equals("7")) {
								type = getText(R.string.sub3_string7).toString();
							}
							sugang_codelist[i] = sugang_code;
							stimelist[i] = stimet + "~" + etimet;
							if (firststart.equals("")) {
								firststart = starttime;
							}
							// The heading is rewritten for each session, so after the loop it
							// shows the last session's weekday and the first session's start time
							// with the last session's end time.
							maintext3.setText("> " + getText(R.string.sub3_string11).toString() + " : " + type + " "
									+ firststart + "~" + endtime);
							// Room and enrolment total also end up showing the last session's
							// values.
							maintext4.setText("> " + getText(R.string.sub3_string12).toString() + " : " + roomno);
							maintext5.setText(
									"> " + getText(R.string.sub3_string13).toString() + " : " + total + " " + getText(R.string.sub3_string14).toString());
							// The staging table is dropped and recreated for each session, so it
							// holds only this session's students when it is read back.
							dbtable.execSQL("drop table if exists imsi_user");
							dbtable.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,attend_count TEXT,absent_count TEXT,late_count TEXT,dept TEXT,grade TEXT,etcinfo TEXT,interlock TEXT);");
							int ti = i;
							// Picks the reply element whose sugang_code equals sclasslist[i]; if
							// several match, the last one wins, and with no match element i is
							// used. Students then follow the requested id order even when the
							// reply is ordered differently.
							for (int sui = 0; sui < sclasslist.length; sui++) {
								if (i < sclasslist.length) {
									if (sclasslist[i].equals(jsonarray.getJSONObject(sui).getString("sugang_code"))) {
										ti = sui;
									}
								}
							}
							JSONArray eindich3List = jsonarray.getJSONObject(ti).getJSONArray("indich3List");
							int sizea = eindich3List.length();
							for (int ui = 0; ui < sizea; ui++) {
								// Attendance is attend_count + a_5_count + a_6_count and lateness
								// is late_count + early_count + a_35_count + a_36_count, e.g.
								// 10+1+2 gives "13". The literal text "null" is removed from
								// department, grade, etcinfo and interlock.
								dbtable.execSQL(
										"insert into imsi_user(sugang_student_id,sugang_student_name,attend_count,absent_count,late_count,dept,grade,etcinfo,interlock) values(?,?,?,?,?,?,?,?,?);",
										new Object[] {
												eindich3List.getJSONObject(ui).getString("sugang_student_id"),
												eindich3List.getJSONObject(ui).getString("sugang_student_name"),
												Integer.toString(
														Integer.parseInt(eindich3List.getJSONObject(ui).getString("attend_count"))
																+ Integer.parseInt(eindich3List.getJSONObject(ui).getString("a_5_count"))
																+ Integer.parseInt(eindich3List.getJSONObject(ui).getString("a_6_count"))),
												eindich3List.getJSONObject(ui).getString("absent_count"),
												Integer.toString(
														Integer.parseInt(eindich3List.getJSONObject(ui).getString("late_count"))
																+ Integer.parseInt(eindich3List.getJSONObject(ui).getString("early_count"))
																+ Integer.parseInt(eindich3List.getJSONObject(ui).getString("a_35_count"))
																+ Integer.parseInt(eindich3List.getJSONObject(ui).getString("a_36_count"))),
												eindich3List.getJSONObject(ui).getString("sugang_department_name").replaceAll("null", ""),
												eindich3List.getJSONObject(ui).getString("sugang_grade").replaceAll("null", ""),
												eindich3List.getJSONObject(ui).getString("etc_info_1").replaceAll("null", ""),
												eindich3List.getJSONObject(ui).getString("is_interlock").replaceAll("null", "") });
							}
							// Sorts by student id when sortkey is "1", and by name otherwise.
							String sindex = "sugang_student_id";
							if (!Xidstory_main.sortkey.equals("1")) {
								sindex = "sugang_student_name";
							}
							Cursor MyCursor = dbtable.rawQuery(
									"select sugang_student_id,sugang_student_name,attend_count,absent_count,late_count,dept,grade,etcinfo,interlock from imsi_user order by "
											+ sindex + "",
									null);
							MyCursor.moveToFirst();
							if (MyCursor.getCount() > 0) {
								for (int ui = 0; ui < MyCursor.getCount(); ui++) {
									idstrb = MyCursor.getString(0);
									namestrb = MyCursor.getString(1);
									csu = MyCursor.getString(2);
									gsu = MyCursor.getString(3);
									ggsu = MyCursor.getString(4);
									String deptb = MyCursor.getString(5);
									String gradeb = MyCursor.getString(6);
									// Two separate Feed objects are made, so the group and child
									// lists never share an instance.
									Feed fdtemp1 = new Feed(idstrb, namestrb, csu, gsu, ggsu, deptb, gradeb,
											stimet + "~" + etimet, MyCursor.getString(7), MyCursor.getString(8));
									Feed fdtemp2 = new Feed(idstrb, namestrb, csu, gsu, ggsu, deptb, gradeb,
											stimet + "~" + etimet, MyCursor.getString(7), MyCursor.getString(8));
									// Groups come only from the first session, while every session
									// is appended to m_ordersc in the same sort order. The child
									// arithmetic lines up when each session returns the same
									// students.
									if (i == 0) {
										m_orders.add(fdtemp1);
									}
									m_ordersc.add(fdtemp2);
									MyCursor.moveToNext();
								}
							}
							MyCursor.close();
						}
						dbtable.setTransactionSuccessful();
						dbtable.endTransaction();
						dbtable.close();
						// The expand and collapse listeners are attached before the expandGroup
						// calls below, so those expansions are recorded in groupStatus.
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
						// On the first load every group is expanded, and each becomes 1 in
						// groupStatus.
						if (reloadchk == 0) {
							groupStatus = new int[m_orders.size()];
							reloadchk = 1;
							for (int i = 0; i < m_orders.size(); i++) {
								mylistview.expandGroup(i);
							}
						}
						// On later loads, groups that were expanded are expanded again; the length
						// check covers a reload that returns more students than groupStatus holds.
						for (int i = 0; i < m_orders.size(); i++) {
							if (groupStatus != null) {
								if (groupStatus.length > i) {
									if (groupStatus[i] == 1)
										mylistview.expandGroup(i);
								}
							}
						}
						// Returns to the position saved at the last click.
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Array adapter that draws one flat row per Feed, with the same photo and name formatting as
	 * the group rows.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout is chosen only when a new view is inflated; a recycled convertView
				// keeps the layout it was made with.
				if (Xidstory_main.viewgubun.equals("text")) {
					v = vi.inflate(R.layout.sub3item, null);
				} else {
					v = vi.inflate(R.layout.sub3itemimage2, null);
				}
			}
			final Feed o = items.get(position);
			if (o != null) {
				TextView suntext = (TextView) v.findViewById(R.id.suntext);
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView cstext = (TextView) v.findViewById(R.id.cstext);
				TextView gstext = (TextView) v.findViewById(R.id.gstext);
				TextView ggtext = (TextView) v.findViewById(R.id.ggtext);
				if (Xidstory_main.viewgubun.equals("image")) {
					try {
						ImageView profileimage = (ImageView) v.findViewById(R.id.profileimage);
						if (profileimage != null) {
							// Unless the imageurl resource is "local", the photo is loaded from
							// imageurl + id + ".jpg", e.g. id 2019001 gives imageurl +
							// "2019001.jpg".
							String idstr = getResources().getString(R.string.imageurl) + o.gethid() + ".jpg";
							if (getResources().getString(R.string.imageurl).equals("local") == false) {
								Picasso.with(sub3.this).load(idstr).into(profileimage);
						}else {
							Bitmap bt1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
							Bitmap bt2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
							Bitmap bt3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
							Bitmap bt4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
							Bitmap bt5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
							Bitmap bt6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
							Bitmap bt7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
							Bitmap bt8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
							Bitmap bt9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
							Bitmap bt10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
							Bitmap bt11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
							profileimage.setImageBitmap(bt1);
							// In local mode the picture cycles through ten bundled images by
							// position % 10, e.g. position 13 gives check04. For a non-negative
							// position one of the ten always replaces id_photobg.
							if (position % 10 == 0) {
								profileimage.setImageBitmap(bt2);
							}
							if (position % 10 == 1) {
								profileimage.setImageBitmap(bt3);
							}
							if (position % 10 == 2) {
								profileimage.setImageBitmap(bt4);
							}
							if (position % 10 == 3) {
								profileimage.setImageBitmap(bt5);
							}
							if (position % 10 == 4) {
								profileimage.setImageBitmap(bt6);
							}
							if (position % 10 == 5) {
								profileimage.setImageBitmap(bt7);
							}
							if (position % 10 == 6) {
								profileimage.setImageBitmap(bt8);
							}
							if (position % 10 == 7) {
								profileimage.setImageBitmap(bt9);
							}
							if (position % 10 == 8) {
								profileimage.setImageBitmap(bt10);
							}
							if (position % 10 == 9) {
								profileimage.setImageBitmap(bt11);
							}
						}
					}
					} catch (Exception ev4) {
					}
				}
				if (suntext != null) {
					// Rows are numbered from 1.
					suntext.setText(Integer.toString(position + 1));
				}
				if (nametext != null) {
					nametext.setText(o.gethname());
					if (Xidstory_main.viewgubun.equals("text")) {
						String infob;
						// An etcinfo that is null, empty or the text "null" adds nothing; any
						// other value is appended in red.
						if (o.getetcinfo() == null || o.getetcinfo().equals("") || o.getetcinfo().equals("null")) {
						} else {
							infob = " " + o.getetcinfo();
							SpannableStringBuilder ssb = new SpannableStringBuilder(infob);
							// The span starts at index 1, so the first character of the appended
							// text keeps the default colour.
							ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, infob.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							nametext.append(ssb);
						}
						if (o.getdept().equals("")) {
							infob = " ( " + o.gethid() + " )";
						} else {
							infob = " ( " + o.gethid() + " )\n" + o.getdept() + "  " + o.getgrade();
						}
						SpannableStringBuilder ssb = new SpannableStringBuilder(infob);
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, infob.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb);
					} else {
						String infob;
						if (o.getetcinfo() == null || o.getetcinfo().equals("") || o.getetcinfo().equals("null")) {
						} else {
							infob = " " + o.getetcinfo();
							SpannableStringBuilder ssb = new SpannableStringBuilder(infob);
							ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, infob.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							nametext.append(ssb);
						}
						if (o.getdept().equals("")) {
							infob = "( " + o.gethid() + " )";
						} else {
							infob = "( " + o.gethid() + " )\n" + o.getdept() + "  " + o.getgrade();
						}
						SpannableStringBuilder ssb = new SpannableStringBuilder(infob);
						ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, infob.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(ssb);
					}
				}
				if (cstext != null) {
					cstext.setText(o.getcssu());
				}
				if (gstext != null) {
					gstext.setText(o.getgssu());
				}
				if (ggtext != null) {
					ggtext.setText(o.getggsu());
				}
			}
			return v;
		}
	}

	/**
	 * One student's row for one session: id, name, the attendance, absence and lateness counts as
	 * strings, department, grade, the session's "HH:MM~HH:MM" range, the etcinfo marker and the
	 * interlock flag. The constructor takes them in that order.
	 */
	class Feed {
		private String hid, hname, cssu, gssu, ggsu, dept, grade, timet, etcinfo, interlock;

		public Feed(String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9,
				String a10) {
			hid = a1;
			hname = a2;
			cssu = a3;
			gssu = a4;
			ggsu = a5;
			dept = a6;
			grade = a7;
			timet = a8;
			etcinfo = a9;
			interlock = a10;
		}

		public String gethid() {
			return hid;
		}

		public String gethname() {
			return hname;
		}

		public String getcssu() {
			return cssu;
		}

		public String getgssu() {
			return gssu;
		}

		public String getggsu() {
			return ggsu;
		}

		public String getdept() {
			return dept;
		}

		public String getgrade() {
			return grade;
		}

		public String gettimet() {
			return timet;
		}

		public String getetcinfo() {
			return etcinfo;
		}

		public String getinterlock() {
			return interlock;
		}

		public void sethid(String a1) {
			hid = a1;
		}

		public void sethname(String a1) {
			hname = a1;
		}

		public void setcssu(String a1) {
			cssu = a1;
		}

		public void setgssu(String a1) {
			gssu = a1;
		}

		public void setggsu(String a1) {
			ggsu = a1;
		}

		public void setdept(String a1) {
			dept = a1;
		}

		public void setgrade(String a1) {
			grade = a1;
		}

		public void settimet(String a1) {
			timet = a1;
		}

		public void setetcinfo(String a1) {
			etcinfo = a1;
		}

		public void setinterlock(String a1) {
			interlock = a1;
		}
	}

	/**
	 * Adapter for the expandable list: groups are the m_orders entries and children are that
	 * student's rows from each session in m_ordersc. It reads the static lists directly, so they
	 * must be rebuilt before it draws.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		Context ctx;

		public MyExpandableListAdapter(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Same session-after-session index as the click handler: group + student count *
			// child.
			return m_ordersc.get(groupPosition + m_orders.size() * childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Sessions per student, e.g. 60 child rows for 30 students gives 2.
			return m_ordersc.size() / m_orders.size();
		}

		/**
		 * Returns the recycled view, or inflates the given layout when there is none.
		 */
		public View getConvertView(View convertView, int viewid) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				return vi.inflate(viewid, null);
			} else
				return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater.inflate(R.layout.sub3itemc, null);
			}
			Feed o = m_ordersc.get(groupPosition + m_orders.size() * childPosition);
			TextView nametext = (TextView) view.findViewById(R.id.nametext);
			TextView cstext = (TextView) view.findViewById(R.id.cstext);
			TextView gstext = (TextView) view.findViewById(R.id.gstext);
			TextView ggtext = (TextView) view.findViewById(R.id.ggtext);
			LinearLayout widgetx1 = (LinearLayout) view.findViewById(R.id.widgetx111);
			LinearLayout widgetxx1 = (LinearLayout) view.findViewById(R.id.widgetx11);
			LinearLayout widgetx2 = (LinearLayout) view.findViewById(R.id.widgetx112);
			if (nametext != null) {
				nametext.setText(o.gettimet());
			}
			if (cstext != null) {
				cstext.setText(o.getcssu());
			}
			if (gstext != null) {
				gstext.setText(o.getgssu());
			}
			if (ggtext != null) {
				ggtext.setText(o.getggsu());
			}
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_orders.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_orders.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			final int gpos = groupPosition;
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// As in FeedAdapter, the text or image layout is chosen only when a new view is
				// inflated.
				if (Xidstory_main.viewgubun.equals("text")) {
					view = infalInflater.inflate(R.layout.sub3item, null);
				} else {
					view = infalInflater.inflate(R.layout.sub3itemimage2, null);
				}
			}
			TextView suntext = (TextView) view.findViewById(R.id.suntext);
			TextView nametext = (TextView) view.findViewById(R.id.nametext);
			ImageView peoimg = (ImageView) view.findViewById(R.id.pv);
			Feed o = m_orders.get(groupPosition);
			Log.e("viewgubun", Xidstory_main.viewgubun);
			if (Xidstory_main.viewgubun.equals("image")) {
				try {
					ImageView profileimage = (ImageView) view.findViewById(R.id.profileimage);
					if (profileimage != null) {
						// Photo loading follows the same remote or local rules as FeedAdapter,
						// with the group position in place of the list position.
						String idstr = getResources().getString(R.string.imageurl) + o.gethid() + ".jpg";
						if (getResources().getString(R.string.imageurl).equals("local") == false) {
							Picasso.with(sub3.this).load(idstr).into(profileimage);
						} else {
							Bitmap bt1 = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
							Bitmap bt2 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
							Bitmap bt3 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
							Bitmap bt4 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
							Bitmap bt5 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
							Bitmap bt6 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
							Bitmap bt7 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
							Bitmap bt8 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
							Bitmap bt9 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
							Bitmap bt10 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
							Bitmap bt11 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
							profileimage.setImageBitmap(bt1);
							if (groupPosition % 10 == 0) {
								profileimage.setImageBitmap(bt2);
							}
							if (groupPosition % 10 == 1) {
								profileimage.setImageBitmap(bt3);
							}
							if (groupPosition % 10 == 2) {
								profileimage.setImageBitmap(bt4);
							}
							if (groupPosition % 10 == 3) {
								profileimage.setImageBitmap(bt5);
							}
							if (groupPosition % 10 == 4) {
								profileimage.setImageBitmap(bt6);
							}
							if (groupPosition % 10 == 5) {
								profileimage.setImageBitmap(bt7);
							}
							if (groupPosition % 10 == 6) {
								profileimage.setImageBitmap(bt8);
							}
							if (groupPosition % 10 == 7) {
								profileimage.setImageBitmap(bt9);
							}
							if (groupPosition % 10 == 8) {
								profileimage.setImageBitmap(bt10);
							}
							if (groupPosition % 10 == 9) {
								profileimage.setImageBitmap(bt11);
							}
						}
					}
				} catch (Exception ev4) {
				}
			}
			if (suntext != null) {
				// Groups are numbered from 1.
				suntext.setText(Integer.toString(groupPosition + 1));
			}
			if (nametext != null) {
				nametext.setText(o.gethname());
				nametext.append(" ( " + o.gethid() + " )");
				String infob = "";
				if (o.getetcinfo() == null || o.getetcinfo().equals("") || o.getetcinfo().equals("null")) {
				} else {
					// The two marker characters become the labels " 특기생" and " 외국인", shown in red
					// after the id.
					if (o.getetcinfo().equals("※")) {
						infob = " 특기생";
					} else if (o.getetcinfo().equals("◈")) {
						infob = " 외국인";
					} else {
						infob = " " + o.getetcinfo();
					}
					SpannableStringBuilder ssb = new SpannableStringBuilder(infob);
					ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, infob.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(ssb);
				}
				String cssum = "0";
				String gssum = "0";
				String ggssum = "0";
				// Adds up the counts of this student across every session. cssum takes the
				// attendance column, gssum the lateness column (getggsu) and ggssum the absence
				// column (getgssu); e.g. attendance 3 and 2 in two sessions gives "5".
				for (int o1 = 0; o1 < m_ordersc.size() / m_orders.size(); o1++) {
					Feed ad = m_ordersc.get(m_orders.size() * o1 + groupPosition);
					cssum = Integer.toString(Integer.parseInt(ad.getcssu()) + Integer.parseInt(cssum));
					gssum = Integer.toString(Integer.parseInt(ad.getggsu()) + Integer.parseInt(gssum));
					ggssum = Integer.toString(Integer.parseInt(ad.getgssu()) + Integer.parseInt(ggssum));
				}
				// Each total gets a leading newline or two spaces and its label; the colour spans
				// start at index 1, past the first character.
				cssum = "\n" + getText(R.string.sub3_string17).toString() + ":" + cssum;
				gssum = "  " + getText(R.string.sub3_string18).toString() + "," + getText(R.string.sub3_string22).toString() + ":" + gssum;
				ggssum = "  " + getText(R.string.sub3_string19).toString() + ":" + ggssum;
				SpannableStringBuilder cssu = new SpannableStringBuilder(cssum);
				cssu.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, cssum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableStringBuilder gssu = new SpannableStringBuilder(gssum);
				gssu.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, gssum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableStringBuilder ggssu = new SpannableStringBuilder(ggssum);
				ggssu.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, ggssum.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Both modes append the same department/grade suffix and the three coloured
				// totals.
				if (Xidstory_main.viewgubun.equals("text")) {
					if (o.getdept().equals("")) {
						infob = " ";
					} else {
						infob = "\n" + o.getdept() + "  " + o.getgrade();
					}
					SpannableStringBuilder sub = new SpannableStringBuilder(infob);
					sub.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, infob.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(sub);
					nametext.append(cssu);
					nametext.append(gssu);
					nametext.append(ggssu);
				} else {
					if (o.getdept().equals("")) {
						infob = " ";
					} else {
						infob = "\n" + o.getdept() + "  " + o.getgrade();
					}
					SpannableStringBuilder sub = new SpannableStringBuilder(infob);
					sub.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, infob.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(sub);
					nametext.append(cssu);
					nametext.append(gssu);
					nametext.append(ggssu);
				}
			}
			if (peoimg != null) {
				// The arrow toggles the group from groupStatus, and the expand/collapse listeners
				// then update groupStatus.
				peoimg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (groupStatus[gpos] == 1) {
							mylistview.collapseGroup(gpos);
						} else {
							mylistview.expandGroup(gpos);
						}
					}
				});
				// Up arrow while expanded, down arrow while collapsed.
				if (groupStatus[groupPosition] == 1) {
					peoimg.setImageResource(R.drawable.peo_ar_up);
				} else {
					peoimg.setImageResource(R.drawable.peo_ar_down);
				}
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which stay stable only until the lists are rebuilt.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Builds the cancelable spinner for DEFAULT_PROGRESS_BAR and stores it in dlgProgress so the
	 * response handlers can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case (DEFAULT_PROGRESS_BAR):
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Returns true, after showing the no-connection toast, when neither mobile data nor Wi-Fi is
	 * connected, and false when either is.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// When there is no mobile network info or state, only Wi-Fi is checked.
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null
					|| manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
			NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobile.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTED) {
				return false;
			} else {
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		return false;
	}
}
