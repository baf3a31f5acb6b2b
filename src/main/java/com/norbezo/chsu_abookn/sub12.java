/*
 * Shows one course's weeks on up to twenty week buttons, shows the attendance counts of the
 * selected week, and opens attendance, reset and student-list screens for that week. Entry extras
 * name the classes. getclasstime2 fetches their sessions, rebuilds the local classtime2list table
 * and order_list, and may auto-select a week through jubtnclick. It then chains to getclasstime,
 * which stores rooms and students before chkhk recounts statuses. The button handlers read the
 * selection from static fields such as hju, rno and sustarttime. timechk sets autotimechk, which
 * blocks starting when the device clock strays, and sessionchk and editchk make onResume repeat a
 * load.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view references and selection state are static, so every instance of this activity shares
 * them and they outlive it. onCreate reassigns the views and clears rno and hju each time. The
 * onTouch override returns false, so it consumes no touch event.
 */
public class sub12 extends Activity implements OnTouchListener{
	static TextView maintext,maintext1;
	static Button ju1,ju2,ju3,ju4,ju5,ju6,ju7,ju8,ju9,ju10,ju11,ju12,ju13,ju14,ju15,ju16,ju17,ju18,ju19,ju20;
	static Button homebutton, newbtn;
	static ImageButton backbutton;
	static LinearLayout sudline, jadline; 
	static Button chstartbtn, chstartbtn1, chstartbtn2,chsubtn,ggsubtn,ghsubtn;
	/**
	 * sgubun comes from the gubun extra. When it contains season_, most requests and launched
	 * screens use the season_ prefixed endpoint or mode. cgubun is passed unchanged to the
	 * attendance screens.
	 */
	static String sgubun="",cgubun="";
	static String classid,classname;
	static String[] sclasslist;
	/**
	 * srno holds the session numbers of the selected week and stimet holds their HH:mm~HH:mm
	 * ranges. The button handlers rebuild both, and both keep their previous contents when no week
	 * is selected.
	 */
	static String[] srno,stimet;
 	static String timet = "";
	/**
	 * 1-based number of the selected week button as a string, or empty when none is chosen.
	 * Handlers turn it into an order_list index with parseInt minus one.
	 */
	static String hju="";
	
	static String ovalue1="";
	static String ovalue2="";
	static String ovalue3="";
	static String ovalue4="";
	static String ovalue5="";
	static String ovalue6="";
	static String ovalue7="";
	static String ovalue8="";
	static String ovalue9="";
	static String ovalue10="";
	static String ovalue11="";
	static String ovalue12="";
	static TextView subtext1, subtext3, subtext5;
	static String[][] rnolist, rdatelist, retimelist, rstimelist;
	
	/**
	 * One Feed per week, built in getclasstime2 in weekbun order. Position i corresponds to button
	 * ju(i+1) and to rcount i+1. It stays null until the first successful load, which jubtnclick
	 * checks before using it.
	 */
	static ArrayList<Feed> order_list;
	/**
	 * 0 before or without a clock check, 1 when the server time matched and 2 when it differed too
	 * much. A value of 2 blocks the reset button and all three start buttons.
	 */
	static int autotimechk=0;
	kisa shinc;
	static Toast toast;
	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Session number of the first session of the selected week. It is the key for the local
	 * roll_book_user2 rows and the value sent to classhk. It stays null until a week is selected,
	 * and chkhk returns early on null.
	 */
	static String rno;
	/**
	 * Set to 1 when a start button launches an attendance screen, so the next onResume refreshes
	 * the counts with chkhk and sets it back to 0.
	 */
	static int editchk=0;
    static String[] rnos = new String[16];
    static String[] rtitles = new String[16];
    static String[] rdates = new String[16];
    static String[] rdatetimes = new String[16];
    static String[] rdatetimee = new String[16];
    static String[] rclassroom = new String[16];
    /**
     * Window of the selected week as yyyyMMddHHmm strings: the date plus the earliest start, and
     * the date plus the latest end. The start buttons parse them as longs, so jubtnclick must fill
     * them before those buttons are pressed.
     */
    static String suendtime="", sustarttime="";
    /**
     * "1" after a NoLogin reply from a load request, "2" after one from chkhk. onResume then
     * repeats the matching load once and resets the value to "0".
     */
    static String sessionchk="0";
	
	/**
	 * Reuses one static Toast, so a new message replaces the visible text instead of queuing
	 * another toast.
	 */
	public void toastshow(String s){
		if(toast==null){
			toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		}else{
			toast.setText(s);
		}
		toast.show();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_sub111);
		backbutton= (ImageButton) findViewById(R.id.backbutton);
		homebutton= (Button) findViewById(R.id.homebutton);
		newbtn= (Button) findViewById(R.id.newbutton);
		// The new-phone button starts hidden, and nothing in this class makes it visible again.
		newbtn.setVisibility(View.GONE);
		// Under one specific package name the home button, which drives the reset flow, is hidden.
		// getclasstime2 uses the same package check to pick a different auto-select window.
		if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
			homebutton.setVisibility(View.GONE);
		}
		ju1= (Button) findViewById(R.id.ju1);
		ju2= (Button) findViewById(R.id.ju2);
		ju3= (Button) findViewById(R.id.ju3);
		ju4= (Button) findViewById(R.id.ju4);
		ju5= (Button) findViewById(R.id.ju5);
		ju6= (Button) findViewById(R.id.ju6);
		ju7= (Button) findViewById(R.id.ju7);
		ju8= (Button) findViewById(R.id.ju8);
		ju9= (Button) findViewById(R.id.ju9);
		ju10= (Button) findViewById(R.id.ju10);
		ju11= (Button) findViewById(R.id.ju11);
		ju12= (Button) findViewById(R.id.ju12);
		ju13= (Button) findViewById(R.id.ju13);
		ju14= (Button) findViewById(R.id.ju14);
		ju15= (Button) findViewById(R.id.ju15);
		ju16= (Button) findViewById(R.id.ju16);
		ju17= (Button) findViewById(R.id.ju17);
		ju18= (Button) findViewById(R.id.ju18);
		ju19= (Button) findViewById(R.id.ju19);
		ju20= (Button) findViewById(R.id.ju20);
		chstartbtn= (Button) findViewById(R.id.chstartbtn3);
		chstartbtn1= (Button) findViewById(R.id.chstartbtn1);
		chstartbtn2= (Button) findViewById(R.id.chstartbtn2);
		subtext1= (TextView) findViewById(R.id.subtext1);
		subtext3= (TextView) findViewById(R.id.subtext3);
		subtext5= (TextView) findViewById(R.id.subtext5);
		chsubtn= (Button) findViewById(R.id.chsubtn);
		ggsubtn= (Button) findViewById(R.id.ggsubtn);
		ghsubtn= (Button) findViewById(R.id.ghsubtn);
		maintext= (TextView) findViewById(R.id.maintext);	
		maintext1= (TextView) findViewById(R.id.maintext1);	
		sudline= (LinearLayout) findViewById(R.id.sudline);
		jadline= (LinearLayout) findViewById(R.id.jadline);
		shinc = new kisa();


		// Clears the previous selection held in the static fields, since an earlier instance may
		// have left them set.
		rno=null;
		hju="";
		subtext1.setText("");
		subtext3.setText("");
		subtext5.setText("");
		chsubtn.setText("");
		ggsubtn.setText("");
		ghsubtn.setText("");
		// Default labels are the button number plus a suffix. getclasstime2 blanks all twenty and
		// relabels only the weeks the server returns.
		ju1.setText("1"+ getText(R.string.sangse_string1).toString());
		ju2.setText("2"+ getText(R.string.sangse_string1).toString());
		ju3.setText("3"+ getText(R.string.sangse_string1).toString());
		ju4.setText("4"+ getText(R.string.sangse_string1).toString());
		ju5.setText("5"+ getText(R.string.sangse_string1).toString());
		ju6.setText("6"+ getText(R.string.sangse_string1).toString());
		ju7.setText("7"+ getText(R.string.sangse_string1).toString());
		ju8.setText("8"+ getText(R.string.sangse_string1).toString());
		ju9.setText("9"+ getText(R.string.sangse_string1).toString());
		ju10.setText("10"+ getText(R.string.sangse_string1).toString());
		ju11.setText("11"+ getText(R.string.sangse_string1).toString());
		ju12.setText("12"+ getText(R.string.sangse_string1).toString());
		ju13.setText("13"+ getText(R.string.sangse_string1).toString());
		ju14.setText("14"+ getText(R.string.sangse_string1).toString());
		ju15.setText("15"+ getText(R.string.sangse_string1).toString());
		ju16.setText("16"+ getText(R.string.sangse_string1).toString());
		ju17.setText("17"+ getText(R.string.sangse_string1).toString());
		ju18.setText("18"+ getText(R.string.sangse_string1).toString());
		ju19.setText("19"+ getText(R.string.sangse_string1).toString());
		ju20.setText("20"+ getText(R.string.sangse_string1).toString());
		// Each week button passes its 1-based number to jubtnclick, which ignores numbers beyond
		// the loaded week count.
		ju1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(1);
				
			}
		});
		ju2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(2);
			}
		});
		ju3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(3);				
			}
		});
		ju4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(4);				
			}
		});
		ju5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(5);	
			}
		});
		ju6.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(6);				
			}
		});
		ju7.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(7);				
			}
		});
		ju8.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(8);				
				
			}
		});
		ju9.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(9);
			}
		});
		ju10.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(10);
			}
		});
		ju11.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(11);
			}
		});
		ju12.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(12);
			}
		});
		ju13.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(13);
			}
		});
		ju14.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(14);
			}
		});
		ju15.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(15);
			}
		});
		ju16.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(16);
			}
		});
		ju17.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(17);
			}
		});
		ju18.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(18);
			}
		});
		ju19.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(19);
			}
		});
		ju20.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				jubtnclick(20);
			}
		});
		backbutton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}		
		});
		
		// Runs the reset flow. After confirmation it sends the selected week's session numbers to
		// the reset2 endpoint and, on success, marks them all 0 locally.
		homebutton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(autotimechk==2){
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				getText(R.string.all_message23).toString();
				new AlertDialog.Builder(sub12.this, AlertDialog.THEME_HOLO_LIGHT)				
				.setTitle(getText(R.string.chmsg_str66).toString())
				.setMessage(subtext1.getText()+" "+ getText(R.string.chmsg_str37).toString())
				.setIcon(R.drawable.icon)
				.setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
					// 확인 버튼 클릭시 설정
					public void onClick(DialogInterface dialog, int whichButton) {
						// Rebuilds srno from the selected week. With no selection, srno keeps
						// whatever an earlier handler left, and its first element is read right
						// below.
						if(hju!=null&&hju!=""){
							ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju)-1).getslist();
							srno = new String[slist.size()];
							stimet = new String[slist.size()];
							for (int i = 0; i < slist.size(); i++) {								
								SFeed sFeed = (SFeed) slist.get(i);
								srno[i] = sFeed.getrno();
							}
						}
						
						String url="";
						String sujagu="";
						
						// Builds the drnoList array in session order; for example, sessions 101
						// and 102 give ["101","102"].
						JSONArray jarray=new JSONArray();
						jarray.put(srno[0]);
						for (int i = 1; i < srno.length; i++) {
							String value = srno[i];
							jarray.put(value);
						}
						// An sgubun without season_ gives the plain endpoint reset2; one with it
						// gives season_reset2.
						if(sgubun.indexOf("season_")==-1){
							sujagu="";
						}else{
							sujagu="season_";			 
						}
						url = Xidstory_main.MainURL(getApplicationContext() ,"")+sujagu+"reset2";	
						RequestParams params = new RequestParams();
						String ncstmp="";
						JSONObject jarray1=new JSONObject();
						try {
							jarray1.put("drnoList", jarray);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							ncstmp = shinc.sencrypt(jarray1.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The JSON text is run through shinc.sencrypt and sent as the single key
						// form field. If the transform throws, ncstmp stays empty and the request
						// still goes out.
						params.put("key",ncstmp);
						AsyncHttpClient client = new AsyncHttpClient();

						// Uses the cookie store held by Xidstory_main, so the request carries the
						// same session as the other requests of the app.
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.post(url, params, new AsyncHttpResponseHandler() {
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String nchkstr="";
								if (responseBody != null) {
									String result = new String(responseBody);
									try {
										nchkstr = shinc.sdecrypt(result);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}		
								// An empty reply only shows a toast. Parsing still continues, and
								// the JSONException it raises is logged.
								if(nchkstr.equals("")){
									toastshow(getText(R.string.all_message1).toString());
								}

								try {
									JSONObject jsonobject = new JSONObject(nchkstr);
									JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
									String xmsg = jsonobject2.getString("xmsg");		
									// NoLogin opens the login screen at most once per ten seconds,
									// tracked by the shared Xidstory_main.logouttime. It also sets
									// sessionchk to 1, so onResume reloads the weeks after login.
									if(xmsg.toString().equals("NoLogin")){
										 if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
										    	Xidstory_main.logouttime=System.currentTimeMillis();
												Intent intent = new Intent(getApplicationContext(), loginActivity.class);
												sessionchk="1";
												intent.putExtra("mode", "prelogin");
												startActivity(intent);
										 }						 
								     }						
									 // On Ok every session of the week gets rstatus 0 in
									 // roll_book_user2. chkhk then reloads the statuses for the
									 // first session, which refreshes the three count buttons.
									 if(xmsg.toString().equals("Ok")){
										 toastshow(getText(R.string.all_message10).toString());
										 Log.e("chkhk", "1");
										 // The database is opened and closed once for each session
										 // number rather than once for the whole loop.
										 for (int i = 0; i < srno.length; i++) {
												SQLiteDatabase sdb = openOrCreateDatabase("xid_menu",
														MODE_PRIVATE, null);
					                  			sdb.execSQL("update roll_book_user2 set rstatus=\"0\" where rno=?", new Object[]{srno[i]});
					                  			sdb.close();
										 }
										 chkhk(srno[0]);
									 }
								} catch (JSONException e) {
									Log.e("shin", e.getMessage());
								}

								
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
							}
						});
					}
				})
				.setNegativeButton(getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {
					// 취소버튼 클릭시 설정
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.show();		
			}
		});
		
		// Passes the current rno, which is still null if no week has been selected.
		newbtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), NewPhone.class );
				intent.putExtra("roomno", rno ); 
				startActivity(intent);
			}
		});		

		
		// The three count buttons open the same list screen and differ only in the uid extra: 1
		// here, 2 for ggsubtn and 0 for ghsubtn.
		chsubtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
				// Empty text means chkhk has not filled the counts yet, so nothing is opened.
				if(chsubtn.getText().equals("")){
					return;
				}
				if(hju!=null&&hju!=""){
					ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[slist.size()];
					stimet = new String[slist.size()];
					
					for (int i = 0; i < slist.size(); i++) {									
						SFeed sFeed = (SFeed) slist.get(i);
						srno[i] = sFeed.getrno();
						// Turns HHmm strings into a range; for example, stime 0900 and etime 1050
						// give 09:00~10:50. Both strings need at least four characters.
						stimet[i] = sFeed.getstime().substring(0,2)+":"+sFeed.getstime().substring(2,4)+ "~" + sFeed.getetime().substring(0,2)+":"+sFeed.getetime().substring(2,4);
					}
				}
				String sujagu="";
				if(sgubun.indexOf("season_")==-1){
					sujagu="";
				}else{
					sujagu="season_";			 
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class );
				intent.putExtra("gubun", sujagu+"chkch" ); 
				intent.putExtra("classid", classid ); 
				intent.putExtra("classname", classname ); 
				intent.putExtra("roomno", rno ); 

				intent.putExtra("uid", "1" ); 
				intent.putExtra("uname", "1" ); 
				intent.putExtra("srno",srno); 
				// The same srno array is sent under both the srno key and the sclass key.
				intent.putExtra("sclass",srno); 
				intent.putExtra("stime",stimet); 
				
				startActivity(intent);
				}		
		});
		ggsubtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
				if(ggsubtn.getText().equals("")){
					return;
				}
				if(hju!=null&&hju!=""){
					ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[slist.size()];
					stimet = new String[slist.size()];
					for (int i = 0; i < slist.size(); i++) {									
						SFeed sFeed = (SFeed) slist.get(i);
						srno[i] = sFeed.getrno();
						stimet[i] = sFeed.getstime().substring(0,2)+":"+sFeed.getstime().substring(2,4)+ "~" + sFeed.getetime().substring(0,2)+":"+sFeed.getetime().substring(2,4);
					}
				}
				String sujagu="";
				if(sgubun.indexOf("season_")==-1){
					sujagu="";
				}else{
					sujagu="season_";			 
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class );
				intent.putExtra("gubun", sujagu+"chkch" ); 
				intent.putExtra("classid", classid ); 
				intent.putExtra("classname", classname ); 
				intent.putExtra("roomno", rno ); 
				// uid 2 separates this list from the chsubtn (1) and ghsubtn (0) lists; all other
				// extras are the same.
				intent.putExtra("uid", "2" ); 
				intent.putExtra("uname", "1" ); 

				intent.putExtra("srno",srno); 
				intent.putExtra("sclass",srno); 
				intent.putExtra("stime",stimet); 
				startActivity(intent);
				}		
		});
		ghsubtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
				if(ghsubtn.getText().equals("")){
					return;
				}
				if(hju!=null&&hju!=""){
					ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju)-1).getslist();
					srno = new String[slist.size()];
					stimet = new String[slist.size()];
					for (int i = 0; i < slist.size(); i++) {									
						SFeed sFeed = (SFeed) slist.get(i);
						srno[i] = sFeed.getrno();
						stimet[i] = sFeed.getstime().substring(0,2)+":"+sFeed.getstime().substring(2,4)+ "~" + sFeed.getetime().substring(0,2)+":"+sFeed.getetime().substring(2,4);
					}
				}
				String sujagu="";
				if(sgubun.indexOf("season_")==-1){
					sujagu="";
				}else{
					sujagu="season_";			 
				}
				Intent intent = new Intent(getApplicationContext(), sangsenew2.class );
				intent.putExtra("gubun", sujagu+"chkch" ); 
				intent.putExtra("classid", classid ); 
				intent.putExtra("classname", classname ); 
				intent.putExtra("roomno", rno ); 
				intent.putExtra("uid", "0" ); 
				intent.putExtra("uname", "1" ); 

				intent.putExtra("srno",srno); 
				intent.putExtra("sclass",srno); 
				intent.putExtra("stime",stimet); 
				startActivity(intent);
			}		
		});

		// Start button for the policy 17 flow. It checks the clock flag, the session time window
		// and that the week covers a single date, then opens chsangpronew with the week's policy
		// fields.
		chstartbtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(autotimechk==2){
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				// Now plus five minutes, now minus five minutes and now itself, each formatted as
				// HHmm and later joined to today's yyyyMMdd for yyyyMMddHHmm comparisons.
				long mNow = System.currentTimeMillis()+(300*1000);
				long mNow1 = System.currentTimeMillis()-(300*1000);
				Date mReDate = new Date(mNow);
				Date mReDate1 = new Date(mNow1);
				long mNow2 = System.currentTimeMillis();
				Date mReDate2 = new Date(mNow2);
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
				SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm",Locale.KOREA);
				String atimee = mFormat1.format(mReDate);
				String atimes = mFormat1.format(mReDate2);
				String atimes1 = mFormat1.format(mReDate1);
				String adate = mFormat.format(mReDate2);
				   // The press is allowed when the start is no later than now plus five minutes
				   // and either now or now minus five minutes is no later than the end. For a
				   // 0900-1050 session today: at 0853, 0858 is before 0900, so it is refused; at
				   // 1053, 1048 ≤ 1050, so it passes; at 1056, both 1056 and 1051 exceed 1050, so
				   // it is refused.
				   if((Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes)<=Long.parseLong(suendtime))||
						   (Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes1)<=Long.parseLong(suendtime))){
				   }else{
					   toastshow( getText(R.string.chmsg_str46).toString());
						return;
				   }
				   // Counts date changes along the session list. getclasstime2 orders the list by
				   // date, so this equals the number of distinct dates; for example, dates A, A, B
				   // give 2.
				   int rcoun=0;
				   if (hju != null && hju != "") {
					   ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju) - 1).getslist();
						String rcountchk = "";
						for (int i = 0; i < slist.size(); i++) {
							SFeed sFeed = (SFeed) slist.get(i);
							if(!rcountchk.equals(sFeed.getdate())){
								rcountchk=sFeed.getdate();
								rcoun++;
							}

					 	}
					}
				   // A week spread over more than one date is refused with a message.
				   if(rcoun>1){
					   toastshow( getText(R.string.chmsg_str45).toString());
						return;
				   }else{
					    ArrayList<String> rnolist = new ArrayList<String>();						   
					    String apolicy="", adetail="";
					    if (hju != null && hju != "") {
					    	apolicy = order_list.get(Integer.parseInt(hju) - 1).getpolicy();
					    	adetail = order_list.get(Integer.parseInt(hju) - 1).getdetail();	
					    	// A week whose policy is neither 17 nor 12 is switched in order_list
					    	// to policy 17 with a twelve-field detail. apolicy and adetail were
					    	// read before the switch, so this launch still carries the old values
					    	// and only later reads see the new ones.
					    	if (!apolicy.equals("17") && !apolicy.equals("12")) {
						    	order_list.get(Integer.parseInt(hju) - 1).setpolicy("17");
						    	order_list.get(Integer.parseInt(hju) - 1).setdetail("17,30,90,0,0,0,0,0,0,0,0,0");
					    	}
					    	// rnolist holds the same session numbers as srno, as a list for the
					    	// intent.
					    	ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju) - 1).getslist();
							srno = new String[slist.size()];
							for (int i = 0; i < slist.size(); i++) {									
								SFeed sFeed = (SFeed) slist.get(i);
								srno[i] = sFeed.getrno();
								rnolist.add(sFeed.getrno());
							}
					    }
					    // Policy 12 shows a fixed message and opens nothing. chstartbtn2 does the
					    // same, while chstartbtn1 opens chsangpronew2 instead.
					    if (apolicy.equals("12")) {
							toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
							return;
					    }else{
							String sujagu="";
							if(sgubun.indexOf("season_")==-1){
								sujagu="";
							}else{
								sujagu="season_";			 
							}
	
							Intent intent = new Intent(getApplicationContext(), chsangpronew.class );
							intent.putExtra("gubun", sujagu+"chkstart" ); 
							intent.putExtra("cgubun", cgubun ); 
							intent.putExtra("rno", rno );
							intent.putExtra("classid", classid );
							intent.putExtra("classname", classname );
							intent.putExtra("srno", srno );
							intent.putExtra("sclass", sclasslist );
							intent.putExtra("auto", "1" );
		
							intent.putExtra("policy",apolicy ); 
							intent.putExtra("detail",adetail ); 
							intent.putExtra("rnolist", rnolist); 			
				 			
							// The detail is split on commas. ovalue1 is the policy and fields 1 to
							// 11 become ovalue2 to ovalue12, so the detail needs at least twelve
							// fields or the indexing throws ArrayIndexOutOfBoundsException.
							// getclasstime2 stores twelve zeros for shorter server values.
							final String detail = adetail;
							String[] detailvalue = detail.split(",");
							intent.putExtra("ovalue1",apolicy ); 
							intent.putExtra("ovalue2",detailvalue[1] ); 
							intent.putExtra("ovalue3",detailvalue[2] ); 
							intent.putExtra("ovalue4",detailvalue[3] ); 
							intent.putExtra("ovalue5",detailvalue[4] ); 
							intent.putExtra("ovalue6",detailvalue[5] ); 
							intent.putExtra("ovalue7",detailvalue[6] ); 
							intent.putExtra("ovalue8",detailvalue[7] ); 
							intent.putExtra("ovalue9",detailvalue[8] ); 
							intent.putExtra("ovalue10",detailvalue[9] ); 
							intent.putExtra("ovalue11",detailvalue[10] ); 
							intent.putExtra("ovalue12",detailvalue[11] ); 							
							startActivity(intent);
							// Set after launching, so onResume refreshes the counts when this
							// screen returns.
							editchk=1;
						}
				   }

				
			}
		});

		// Start button for policy 1, with the same clock, window and single-date checks as
		// chstartbtn. Policy 12 opens chsangpronew2. Any other policy is first saved as policy 1
		// through sendpolicy, then chsang opens with auto 1.
		chstartbtn1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(autotimechk==2){
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				long mNow = System.currentTimeMillis()+(300*1000);
				long mNow1 = System.currentTimeMillis()-(300*1000);
				Date mReDate = new Date(mNow);
				Date mReDate1 = new Date(mNow1);
				long mNow2 = System.currentTimeMillis();
				Date mReDate2 = new Date(mNow2);
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
				SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm",Locale.KOREA);
				String atimee = mFormat1.format(mReDate);
				String atimes = mFormat1.format(mReDate2);
				String atimes1 = mFormat1.format(mReDate1);
				
				String adate = mFormat.format(mReDate2);
				   if((Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes)<=Long.parseLong(suendtime))||
						   (Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes1)<=Long.parseLong(suendtime))){
				   }else{
					   toastshow( getText(R.string.chmsg_str46).toString());
						return;
				   }
				   int rcoun=0;
				   if (hju != null && hju != "") {
					   ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju) - 1).getslist();
						String rcountchk = "";
						for (int i = 0; i < slist.size(); i++) {
							SFeed sFeed = (SFeed) slist.get(i);
							if(!rcountchk.equals(sFeed.getdate())){
								rcountchk=sFeed.getdate();
								rcoun++;
							}
					 	}
					}
				   if(rcoun>1){
					   toastshow( getText(R.string.chmsg_str45).toString());
						return;
				   }
				    ArrayList<String> rnolist = new ArrayList<String>();				   
				    String apolicy="",adetail="";
				    if (hju != null && hju != "") {
				    	apolicy = order_list.get(Integer.parseInt(hju) - 1).getpolicy();
				    	adetail = order_list.get(Integer.parseInt(hju) - 1).getdetail();	
				    	// Weeks with a policy other than 1 or 12 are switched to 1 in order_list.
				    	// As in chstartbtn, the local apolicy keeps the previous value for the
				    	// extras.
				    	if (!apolicy.equals("1") && !apolicy.equals("12")) {
					    	order_list.get(Integer.parseInt(hju) - 1).setpolicy("1");
					    	order_list.get(Integer.parseInt(hju) - 1).setdetail("1,30,90,0,0,0,0,0,0,0,0,0");
				    	}
				    	ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju) - 1).getslist();
						srno = new String[slist.size()];
						for (int i = 0; i < slist.size(); i++) {									
							SFeed sFeed = (SFeed) slist.get(i);
							srno[i] = sFeed.getrno();
							rnolist.add(sFeed.getrno());
						}
				    }
					String sujagu="";
					if(sgubun.indexOf("season_")==-1){
						sujagu="";
					}else{
						sujagu="season_";			 
					}
				    // Policy 12 opens a different screen with the same extras and returns before
				    // sendpolicy, so its policy is not resent to the server.
				    if (apolicy.equals("12")) {
						Intent intent = new Intent(getApplicationContext(), chsangpronew2.class );
						intent.putExtra("gubun", sujagu+"chkstart" ); 
						intent.putExtra("cgubun", cgubun ); 
						intent.putExtra("rno", rno );
						intent.putExtra("classid", classid );
						intent.putExtra("classname", classname );
						intent.putExtra("srno", srno );
						intent.putExtra("sclass", sclasslist );
						intent.putExtra("auto", "1" );
						intent.putExtra("policy",apolicy ); 
						intent.putExtra("detail",adetail ); 
						intent.putExtra("rnolist", rnolist); 			
			 			
						final String detail = adetail;
						String[] detailvalue = detail.split(",");
						intent.putExtra("ovalue1",apolicy ); 
						intent.putExtra("ovalue2",detailvalue[1] ); 
						intent.putExtra("ovalue3",detailvalue[2] ); 
						intent.putExtra("ovalue4",detailvalue[3] ); 
						intent.putExtra("ovalue5",detailvalue[4] ); 
						intent.putExtra("ovalue6",detailvalue[5] ); 
						intent.putExtra("ovalue7",detailvalue[6] ); 
						intent.putExtra("ovalue8",detailvalue[7] ); 
						intent.putExtra("ovalue9",detailvalue[8] ); 
						intent.putExtra("ovalue10",detailvalue[9] ); 
						intent.putExtra("ovalue11",detailvalue[10] ); 
						intent.putExtra("ovalue12",detailvalue[11] ); 							
						startActivity(intent);
						editchk=1;
						return;
				    }
			    	// sendpolicy writes the local classtime2 table and posts to the server
			    	// asynchronously. The screen opens without waiting for the reply.
			    	sendpolicy(rnolist, "1");

					Intent intent = new Intent(getApplicationContext(), chsang.class );
					intent.putExtra("gubun", sujagu+"chkstart" ); 
					intent.putExtra("cgubun", cgubun ); 
					intent.putExtra("rno", rno );
					intent.putExtra("classid", classid );
					intent.putExtra("classname", classname );
					intent.putExtra("srno", srno );
					intent.putExtra("sclass", sclasslist );
					intent.putExtra("auto", "1" );
		 			
					final String detail = adetail;
					String[] detailvalue = detail.split(",");
					intent.putExtra("ovalue1",apolicy ); 
					intent.putExtra("ovalue2",detailvalue[1] ); 
					intent.putExtra("ovalue3",detailvalue[2] ); 
					intent.putExtra("ovalue4",detailvalue[3] ); 
					intent.putExtra("ovalue5",detailvalue[4] ); 
					intent.putExtra("ovalue6",detailvalue[5] ); 
					intent.putExtra("ovalue7",detailvalue[6] ); 
					intent.putExtra("ovalue8",detailvalue[7] ); 
					intent.putExtra("ovalue9",detailvalue[8] ); 
					intent.putExtra("ovalue10",detailvalue[9] ); 
					intent.putExtra("ovalue11",detailvalue[10] ); 
					intent.putExtra("ovalue12",detailvalue[11] ); 							
					startActivity(intent);
					editchk=1;
			}
		});
		// Third start button, with the clock and window checks only: no single-date check and no
		// policy change. Policy 12 is refused, and other weeks open chsang with auto 0.
		chstartbtn2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {	
				if(autotimechk==2){
					toastshow(getText(R.string.chmsg_str36).toString());
					return;
				}
				long mNow = System.currentTimeMillis()+(300*1000);
				long mNow1 = System.currentTimeMillis()-(300*1000);
				Date mReDate = new Date(mNow);
				Date mReDate1 = new Date(mNow1);
				long mNow2 = System.currentTimeMillis();
				Date mReDate2 = new Date(mNow2);
				SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
				SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm",Locale.KOREA);
				String atimee = mFormat1.format(mReDate);
				String atimes = mFormat1.format(mReDate2);
				String atimes1 = mFormat1.format(mReDate1);
				String adate = mFormat.format(mReDate2);
				   if((Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes)<=Long.parseLong(suendtime))||
						   (Long.parseLong(sustarttime)<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes1)<=Long.parseLong(suendtime))){
				   }else{
					   toastshow( getText(R.string.chmsg_str46).toString());
					   return;
				   }
					    String apolicy="", adetail="";
					    if (hju != null && hju != "") {
					    	apolicy = order_list.get(Integer.parseInt(hju) - 1).getpolicy();
					    	adetail = order_list.get(Integer.parseInt(hju) - 1).getdetail();	
					    	ArrayList<SFeed> slist = order_list.get(Integer.parseInt(hju) - 1).getslist();
							srno = new String[slist.size()];
							for (int i = 0; i < slist.size(); i++) {									
								SFeed sFeed = (SFeed) slist.get(i);
								srno[i] = sFeed.getrno();
							}
					    }
					    if (apolicy.equals("12")) {
							toastshow("비콘 출석체크 방식입니다. 해당 메뉴를 사용할수 없습니다.");
							return;
					    }else{
							String sujagu="";
							if(sgubun.indexOf("season_")==-1){
								sujagu="";
							}else{
								sujagu="season_";			 
							}
	
							Intent intent = new Intent(getApplicationContext(), chsang.class );
							intent.putExtra("gubun", sujagu+"chkstart" ); 
							intent.putExtra("cgubun", cgubun ); 
							intent.putExtra("rno", rno );
							intent.putExtra("classid", classid );
							intent.putExtra("classname", classname );
							intent.putExtra("srno", srno );
							intent.putExtra("sclass", sclasslist );
							// auto 0 is the only extra that differs from the chsang launch in
							// chstartbtn1.
							intent.putExtra("auto", "0" );
				 			
							final String detail = adetail;
							String[] detailvalue = detail.split(",");
							intent.putExtra("ovalue1",apolicy ); 
							intent.putExtra("ovalue2",detailvalue[1] ); 
							intent.putExtra("ovalue3",detailvalue[2] ); 
							intent.putExtra("ovalue4",detailvalue[3] ); 
							intent.putExtra("ovalue5",detailvalue[4] ); 
							intent.putExtra("ovalue6",detailvalue[5] ); 
							intent.putExtra("ovalue7",detailvalue[6] ); 
							intent.putExtra("ovalue8",detailvalue[7] ); 
							intent.putExtra("ovalue9",detailvalue[8] ); 
							intent.putExtra("ovalue10",detailvalue[9] ); 
							intent.putExtra("ovalue11",detailvalue[10] ); 
							intent.putExtra("ovalue12",detailvalue[11] ); 							
							startActivity(intent);
							editchk=1;
					   }
				

			}
		});	
		// The server clock check starts before the extras are read and runs alongside the week
		// load.
		timechk();

		// Week data loads only when a non-empty classids array arrives. Without it the buttons
		// keep their default labels, and order_list stays as any earlier instance left it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");		
			maintext.setText(classname);				
			sclasslist = extras.getStringArray("classids");
			if(sclasslist!=null){
				if(sclasslist.length>0){
					getclasstime2();	
				}
			}
		} 
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Saves one attendance policy for every session number in alist. It writes the policy to the
	 * local classtime2 table, then posts the list to week_attend_policy. The local write happens
	 * before the request, so it stands even if the server rejects the change.
	 */
	public void sendpolicy(ArrayList<String> alist, String value){
		int sizetmp = alist.size();
		// The detail always has twelve comma fields. For value 17 it is 17,30,90 followed by nine
		// zeros. Value 1 also sets the sixth field to 1, giving 1,30,90,0,0,1,0,0,0,0,0,0.
		String pstr2 = value+",30,90,0,0,0,0,0,0,0,0,0";
		if(value.equals("1")){
			pstr2 = value+",30,90,0,0,1,0,0,0,0,0,0";
		}
		
		
		JSONArray jarray=new JSONArray();
		JSONObject jobject1=new JSONObject();
		SQLiteDatabase sdb = openOrCreateDatabase("xid_menu",
				MODE_PRIVATE, null);
		// Each entry holds a session number, the policy and the detail. An empty alist sends an
		// empty weekAttendPolicyList.
		for (int i = 0; i < sizetmp; i++) {
			JSONObject jobject=new JSONObject();
			try {
				jobject.put("sugang_week_info_num", alist.get(i));
				jobject.put("week_attend_policy", value);
				jobject.put("week_attend_detail", pstr2);
				jarray.put(jobject);
				sdb.execSQL("update classtime2 set week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?",
						new Object[]{value, pstr2, alist.get(i)});
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		sdb.close();
		try {
			jobject1.put("weekAttendPolicyList", jarray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("보낸", jobject1.toString());
		String ncstmp="";
		try {
			ncstmp = shinc.sencrypt(jobject1.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url="";
		url = Xidstory_main.MainURL(getApplicationContext() ,"")+"week_attend_policy";
		RequestParams params = new RequestParams();
		// Unlike the other requests, this payload goes in a form field named stuchk.
		params.put("stuchk",ncstmp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
			Log.e("받은값", nchkstr);
			if(nchkstr.equals("")){
				toastshow(getText(R.string.all_message1).toString());
			}

			try {
				JSONObject jsonobject = new JSONObject(nchkstr);
				JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
				String xmsg = jsonobject2.getString("xmsg");		
				if(xmsg.toString().equals("NoLogin")){
					if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
						Xidstory_main.logouttime=System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
					    intent.putExtra("mode", "prelogin");
					    startActivity(intent);
					 }
			     }
				// Ok raises the shared Xidstory_main.optionmidify flag. A NoLogin reply here does
				// not set sessionchk, so onResume does not repeat this save.
				if(xmsg.toString().equals("Ok")){
                   Xidstory_main.optionmidify=1;
				}
               } catch (JSONException e) {
            	   Log.e("shin", e.getMessage());
               }
           }				
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
			toastshow(getText(R.string.all_message1).toString());
         }
		});
	}
	
	// compares the device clock with the server clock; autotimechk becomes 2 when they differ too much
	public void timechk(){
		// get_internet returns true when offline, so the check is skipped and autotimechk keeps
		// its previous value.
		if(get_internet())return;
		autotimechk=0;
		String url = Xidstory_main.MainURL(getApplicationContext() ,"")+"serverinputtime";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
			if(nchkstr.equals("")){
				toastshow(getText(R.string.all_message1).toString());
			}
				try {
					JSONObject jsonobject = new JSONObject(nchkstr);
					JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
					String xmsg = jsonobject2.getString("xmsg");		
					if(xmsg.toString().equals("Ok")){
						String mcount = jsonobject2.getString("mcount");
						if(mcount!=null){
	    					// Local time is packed as yyMMddHHmmss and subtracted from the
	    					// server's mcount as plain numbers.
	    					final long mNow1 = System.currentTimeMillis();
	    					Date mReDate1 = new Date(mNow1);
	    					SimpleDateFormat mFormat11 = new SimpleDateFormat("yyMMdd",Locale.KOREA);
	    					SimpleDateFormat mFormat22 = new SimpleDateFormat("HHmmss",Locale.KOREA);
	    					String atimee1 = mFormat22.format(mReDate1);
							String mct = mFormat11.format(mReDate1)+atimee1;
							// The last six digits are HHmmss. Two times on the same day therefore
							// differ by at most 235959 and pass. A difference of one in the day
							// digits together with a later clock time already exceeds 1000000 and
							// sets autotimechk to 2.
							Long mcttmp = Long.parseLong(mcount)-Long.parseLong(mct);
							if(Math.abs(mcttmp)>1000000){
								autotimechk=2;
							}else{
								autotimechk=1;
							}
						}
				     }
					 
                   } catch (JSONException e) {
                	   Log.e("shin", e.getMessage());
                   }
           }				
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
         }
		});
	}
	
	

	/**
	 * Reloads the stored login record into Xidstory_main on every resume, then repeats any load
	 * requested through sessionchk or editchk.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!Xidstory_main.hyear.equals("")&&!Xidstory_main.hsemester.equals("")){
			maintext1.setText(Xidstory_main.hyear+getText(R.string.sub3_string8).toString()+" "+Xidstory_main.hsemester+getText(R.string.sub3_string9).toString());
		}
		SQLiteDatabase sdb = openOrCreateDatabase("xid_menu",
				MODE_PRIVATE, null);
		Cursor result44 = sdb
				.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		result44.moveToFirst();
		// Only the first row of xid_log2 is read. A non-numeric xid_sgubun leaves studentgubun
		// unchanged, and the selected xid_gubun column is never read.
		if (result44.getCount() > 0) {
			Xidstory_main.xidid = result44.getString(0);
			Xidstory_main.xidpass = result44.getString(1);
			Xidstory_main.xidname = result44.getString(2);
			Xidstory_main.did = result44.getString(3);
			try {
				Xidstory_main.studentgubun = Integer.parseInt(result44.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		result44.close();
		sdb.close();
		
		// Value 1 came from a NoLogin reply during a load, so the full load from the intent extras
		// is repeated after login.
		if(sessionchk.equals("1")){
			sessionchk="0";
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				cgubun = extras.getString("cgubun");
				sgubun = extras.getString("gubun");
				classid = extras.getString("classid");
				classname = extras.getString("classname");
				timet = extras.getString("timet");
				maintext.setText(classname);				
				sclasslist = extras.getStringArray("classids");
				if(sclasslist!=null){
					if(sclasslist.length>0){
						getclasstime2();
					}
				}
			} 
		}else if(sessionchk.equals("2")){
			sessionchk="0";
			Log.e("chkhk", "2");
			chkhk(rno);
		}
		Log.e("resume","resume1="+Integer.toString(editchk));
		// A start screen was opened earlier, so the counts are refreshed. If sessionchk was 2 as
		// well, chkhk runs twice.
		if(editchk==1){
			editchk=0;
			Log.e("chkhk", "3");
			chkhk(rno);						
		}
	}
	/**
	 * One session of a week: the week name in sugang_order, the session number rno, the date as
	 * yyyyMMdd, and the start and end as HHmm strings. getclasstime2 fills it from classtime2list.
	 */
	class SFeed {
		private String sugang_order,rno,date,stime,etime;
		public SFeed(String sugang_order,String rno,String date,String stime,String etime){
			this.sugang_order = sugang_order;
			this.rno = rno;
			this.date = date;
			this.stime = stime;
			this.etime = etime;
		}
		public String getsugang_order() {
			return this.sugang_order;
		}
		public String getrno() {
			return this.rno;
		}
		public String getdate() {
			return this.date;
		}
		public String getstime() {
			return this.stime;
		}
		public String getetime() {
			return this.etime;
		}
		
		public void setsugang_order(String idx) {
			this.sugang_order = idx;
		}
		public void setrno(String idx) {
			this.rno = idx;
		}
		public void setdate(String idx) {
			this.date = idx;
		}
		public void setstime(String idx) {
			this.stime = idx;
		}
		public void setetime(String idx) {
			this.etime = idx;
		}
	}
	/**
	 * Data for one week button. rcount is the 1-based button position as text and titletext1 the
	 * formatted date and time range. titletext2 is the room set by getclasstime. date, stime and
	 * etime hold the week's date, earliest start and latest end. policy comes with its
	 * comma-separated detail, and sublist holds the week's sessions.
	 */
	class Feed {
		private String sugang_order, rcount, titletext1,titletext2,date,stime,etime,policy,detail;
		private ArrayList<SFeed> sublist;
		public Feed(String sugang_order, String rcount, String titletext1, String titletext2,String date,String stime,String etime,String policy,String detail,
				ArrayList<SFeed> sublist) {
			this.sugang_order = sugang_order;
			this.rcount = rcount;
			this.titletext1 = titletext1;
			this.titletext2 = titletext2;
			this.date = date;
			this.stime = stime;
			this.etime = etime;
			this.sublist = sublist;
			this.policy = policy;
			this.detail = detail;
		}
		public String getsugang_order() {
			return this.sugang_order;
		}
		public String getrcount() {
			return this.rcount;
		}
		public String gettitletext1() {
			return this.titletext1;
		}
		public String gettitletext2() {
			return this.titletext2;
		}
		public String getdate() {
			return this.date;
		}
		public String getstime() {
			return this.stime;
		}
		public String getetime() {
			return this.etime;
		}
		public String getpolicy() {
			return this.policy;
		}
		public String getdetail() {
			return this.detail;
		}
		public ArrayList<SFeed> getslist() {
			return this.sublist;
		}
		public void setsugang_order(String idx) {
			this.sugang_order = idx;
		}
		public void setrcount(String idx) {
			this.rcount = idx;
		}
		public void settitletext1(String idx) {
			this.titletext1 = idx;
		}
		public void settitletext2(String idx) {
			this.titletext2 = idx;
		}
		public void setdate(String idx) {
			this.date = idx;
		}
		public void setstime(String idx) {
			this.stime = idx;
		}
		public void setetime(String idx) {
			this.etime = idx;
		}
		public void setpolicy(String idx) {
			this.policy = idx;
		}
		public void setdetail(String idx) {
			this.detail = idx;
		}
	}
	/**
	 * Selects week buttonnumber. It rechecks the clock, enables or disables the action buttons
	 * from the week's time check, and shows the week's text. It then points rno at the first
	 * session, reloads the counts and disables only the chosen week button.
	 */
	public void jubtnclick(int buttonnumber) {
		if (order_list == null)
			return;
		// Numbers past the loaded weeks are ignored; for example, button 15 does nothing when only
		// 12 weeks are loaded.
		if (buttonnumber > order_list.size())
			return;
		// timechk runs asynchronously, so autotimechk may still hold the previous result if a
		// start button is pressed right after.
		timechk();
		hju = Integer.toString(buttonnumber);
		final long mNow = System.currentTimeMillis()+(300*1000);
		final long mNow1 = System.currentTimeMillis()-(900*1000);
		final long mNow2 = System.currentTimeMillis();
		final Date mReDate = new Date(mNow);
		final Date mReDate1 = new Date(mNow1);
		final Date mReDate2 = new Date(mNow2);
		final long mNow22 = System.currentTimeMillis();
		final Date mReDate22 = new Date(mNow22);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
		SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm",Locale.KOREA);
		final String formatDate = mFormat.format(mReDate2);
		final String atimee = mFormat1.format(mReDate);
		final String atimes = mFormat1.format(mReDate2);
		final String atimes1 = mFormat1.format(mReDate1);
		
		final String adate = mFormat.format(mReDate22);
		
		// rcount is i+1 for the i-th week, so this matches the Feed at index buttonnumber-1, the
		// same one hju points to.
		for (int j = 0; j < order_list.size(); j++) {
			if (order_list.get(j).getrcount().equals(Integer.toString(buttonnumber))){
				// Xidstory_main.Sugang_Time_Chk decides from the week's date, times and detail
				// whether actions are allowed. Zero disables all three start buttons and the home
				// button.
				int chkskt= Xidstory_main.Sugang_Time_Chk(order_list.get(j).getdate(), order_list.get(j).getstime(), order_list.get(j).getetime(), order_list.get(j).getdetail());
				Log.e("chkfffffff",Integer.toString(chkskt));
				if(chkskt!=0){
					chstartbtn1.setEnabled(true);	
					// Policy 12 weeks enable only chstartbtn1. The other two start buttons keep
					// whatever enabled state they had before.
					if(!order_list.get(j).getpolicy().equals("12")){
						chstartbtn2.setEnabled(true);	
						chstartbtn.setEnabled(true);	
					}
					homebutton.setEnabled(true);
					// The window is set only when actions are allowed; otherwise the fields keep
					// the previous week's values.
					sustarttime = order_list.get(j).getdate()+order_list.get(j).getstime();
					suendtime = order_list.get(j).getdate()+order_list.get(j).getetime();
				}else{
					chstartbtn.setEnabled(false);	
					chstartbtn1.setEnabled(false);	
					chstartbtn2.setEnabled(false);	
					homebutton.setEnabled(false);	
				}
				subtext1.setText(order_list.get(j).gettitletext1());
				subtext3.setText(order_list.get(j).gettitletext2());
				ArrayList<SFeed> slist = order_list.get(j).getslist();
				// rno comes from the first session of the week in date and start-time order.
				if(slist!=null){
					rno = slist.get(0).getrno();
				}
			}
		}
		Log.e("chkhk", "4");
		// Runs with the new rno. If no week matched, rno stays as it was.
		chkhk(rno);
		
		// Enables all twenty buttons, then disables the chosen one so it shows as selected.
		ju1.setEnabled(true);
		ju2.setEnabled(true);
		ju3.setEnabled(true);
		ju4.setEnabled(true);
		ju5.setEnabled(true);
		ju6.setEnabled(true);
		ju7.setEnabled(true);
		ju8.setEnabled(true);
		ju9.setEnabled(true);
		ju10.setEnabled(true);
		ju11.setEnabled(true);
		ju12.setEnabled(true);
		ju13.setEnabled(true);
		ju14.setEnabled(true);
		ju15.setEnabled(true);
		ju16.setEnabled(true);
		ju17.setEnabled(true);
		ju18.setEnabled(true);
		ju19.setEnabled(true);
		ju20.setEnabled(true);
		switch(buttonnumber){
		case 1:
			ju1.setEnabled(false);
			break;
		case 2:
			ju2.setEnabled(false);
			break;
		case 3:
			ju3.setEnabled(false);
			break;
		case 4:
			ju4.setEnabled(false);
			break;
		case 5:
			ju5.setEnabled(false);
			break;
		case 6:
			ju6.setEnabled(false);
			break;
		case 7:
			ju7.setEnabled(false);
			break;
		case 8:
			ju8.setEnabled(false);
			break;
		case 9:
			ju9.setEnabled(false);
			break;
		case 10:
			ju10.setEnabled(false);
			break;
		case 11:
			ju11.setEnabled(false);
			break;
		case 12:
			ju12.setEnabled(false);
			break;
		case 13:
			ju13.setEnabled(false);
			break;
		case 14:
			ju14.setEnabled(false);
			break;
		case 15:
			ju15.setEnabled(false);
			break;
		case 16:
			ju16.setEnabled(false);
			break;
		case 17:
			ju17.setEnabled(false);
			break;
		case 18:
			ju18.setEnabled(false);
			break;
		case 19:
			ju19.setEnabled(false);
			break;
		case 20:
			ju20.setEnabled(false);
			break;
		}
	}
	/**
	 * Loads all sessions of the classes in sclasslist and caches them in classtime2list. It then
	 * rebuilds order_list and the week buttons, auto-selects the current week when one matches,
	 * and calls getclasstime. A request failure shows a message and closes the screen.
	 */
	public void getclasstime2(){
		if(get_internet())return;
		 
		// This endpoint is always the plain classtime2 path; sgubun is not checked here.
		String sujagu="";
		String url = Xidstory_main.MainURL(getApplicationContext() ,"")+sujagu+"classtime2";		
		RequestParams params = new RequestParams();
		String ncstmp="";
		JSONObject jarray=new JSONObject();
		try {
			// Class ids are joined with commas; for example, A1 and B2 give A1,B2. sclasslist must
			// be non-empty, which onCreate and onResume check first.
			String atmp = sclasslist[0];
			for (int i = 1; i < sclasslist.length; i++) {
				atmp+=","+sclasslist[i];
			}
			jarray.put("dclass", atmp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ncstmp = shinc.sencrypt(jarray.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",ncstmp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
			if(nchkstr.equals("")){
				toastshow(getText(R.string.all_message1).toString());
			}
			try {
				JSONObject jsonobject = new JSONObject(nchkstr);
				String blank="";
				JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
				String xmsg = jsonobject2.getString("xmsg");		
				if(xmsg.toString().equals("NoLogin")){
					if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
						Xidstory_main.logouttime=System.currentTimeMillis();
				    	Intent intent = new Intent(getApplicationContext(), loginActivity.class);
				    	sessionchk="1";
				    	intent.putExtra("mode", "prelogin");
						startActivity(intent);
					 }						 
			     }						
				 if(xmsg.toString().equals("Ok")){
					 SQLiteDatabase sdb = openOrCreateDatabase("xid_menu",
								MODE_PRIVATE, null);						
					// The cache table is dropped and recreated on every successful load, so it
					// holds only the current reply. blank is empty and only splits the column
					// definition.
					sdb.execSQL("drop table if exists classtime2list");
					sdb.execSQL("create table if not exists classtime2list(sun "+blank+"INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_code TEXT,sugang_week_info_num TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
					sdb.beginTransaction();
					order_list = new ArrayList<Feed>(1);
					if(order_list!=null){
						order_list.clear();
					}


					JSONObject json1 = jsonobject.getJSONObject("rollbooksang");
					for (int kcount = 0; kcount < sclasslist.length; kcount++) {
						// Each class id in sclasslist must be a key in rollbooksang. Otherwise
						// getJSONArray throws and the rest of the load is skipped.
						JSONArray oneclass = json1.getJSONArray(sclasslist[kcount]);
						for (int j = 0; j < oneclass.length(); j++) {
							String is_interlock = oneclass.getJSONObject(j).getString("is_interlock");
							String weekname = oneclass.getJSONObject(j).getString("sugang_order");
							String apolicy=oneclass.getJSONObject(j).getString("week_attend_detail");
							String aweek_attend_policy=oneclass.getJSONObject(j).getString("week_attend_policy");
							// One-digit week names get a leading zero, so 3 becomes 03 and sorts
							// before 10 in the text-based group by and order by below.
							String weekbun=weekname.length()==1?"0"+weekname:weekname;
							// A detail with fewer than twelve comma fields is stored as twelve
							// zeros, so the ovalue indexing in the start buttons can read fields 1
							// to 11.
							if(apolicy==null){
								apolicy="0,0,0,0,0,0,0,0,0,0,0,0";
							}else{
								if(apolicy!=null){
									String[] cdetailtmpa = apolicy.split(",");
									if(cdetailtmpa.length<12){
										apolicy="0,0,0,0,0,0,0,0,0,0,0,0";
									}
								}
							}
							
							// Only sessions with is_interlock 1 are stored. Other rows never reach
							// the buttons.
							if(is_interlock.equals("1")){
								sdb.execSQL("insert into classtime2list("
										+ "weekbun,weekname"
										+ ",sugang_code"
										+ ",sugang_week_info_num"
										+ ",sugang_date"
										+ ",sugang_starttime"
										+ ",sugang_endtime"
										+ ",week_attend_policy"
										+ ",week_attend_detail) VALUES(?,?,?,?,?,?,?,?,?)",
										new Object[]{weekbun, weekname,
										sclasslist[kcount],
										oneclass.getJSONObject(j).getString("sugang_week_info_num"),
										Xidstory_main.maindatechk(oneclass.getJSONObject(j).getString("rdate")),
										oneclass.getJSONObject(j).getString("rstime"),
										oneclass.getJSONObject(j).getString("retime"),
										aweek_attend_policy,
										apolicy});
							}


						}
					}
					// The cache is committed before the buttons are built, since the queries below
					// read from it.
					sdb.setTransactionSuccessful();
		    		sdb.endTransaction();
						// All twenty labels are cleared first, so buttons beyond the returned week
						// count stay blank.
						ju1.setText("");
						ju2.setText("");
						ju3.setText("");
						ju4.setText("");
						ju5.setText("");
						ju6.setText("");
						ju7.setText("");
						ju8.setText("");
						ju9.setText("");
						ju10.setText("");
						ju11.setText("");
						ju12.setText("");
						ju13.setText("");
						ju14.setText("");
						ju15.setText("");
						ju16.setText("");
						ju17.setText("");
						ju18.setText("");
						ju19.setText("");
						ju20.setText("");
					final long mNow = System.currentTimeMillis()+(300*1000);
					final long mNow1 = System.currentTimeMillis()-(900*1000);
					final long mNow2 = System.currentTimeMillis();
					final Date mReDate = new Date(mNow);
					final Date mReDate1 = new Date(mNow1);
					final Date mReDate2 = new Date(mNow2);
					final long mNow22 = System.currentTimeMillis();
					final Date mReDate22 = new Date(mNow22);
					SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
					SimpleDateFormat mFormat1 = new SimpleDateFormat("HHmm",Locale.KOREA);
					final String formatDate = mFormat.format(mReDate2);
					final String atimee = mFormat1.format(mReDate);
					final String atimes = mFormat1.format(mReDate2);
					final String atimes1 = mFormat1.format(mReDate1);
					
					final String adate = mFormat.format(mReDate22);
					// One row per weekbun, with the earliest start and the latest end.
					// sugang_date, the policy and the detail come from whichever row of the group
					// SQLite picks.
					Cursor result41 = sdb
							.rawQuery("select weekbun,weekname,sugang_date,min(sugang_starttime),max(sugang_endtime),week_attend_policy,week_attend_detail from classtime2list group by weekbun order by weekbun ",
									null);
					result41.moveToFirst();
					String rcountstr="";
					int rcounti = -1;
					int rcountsun = R.drawable.imagebtn11;
					int rcountcolor = Color.WHITE;
					// Week i goes to button i+1 and to order_list index i. Weeks past twenty still
					// go into order_list but get no button.
					for (int i = 0; i < result41.getCount(); i++) {
						ArrayList<SFeed> slist = new ArrayList<SFeed>(1);
						// Sessions are matched by weekname, so weeks with the same name across
						// classes merge into one list, ordered by date and start time.
						Cursor result42 = sdb
								.rawQuery("select weekbun,weekname,sugang_code,sugang_week_info_num,sugang_date,sugang_starttime,sugang_endtime from classtime2list where weekname=? order by sugang_date,sugang_starttime",
										new String[]{result41.getString(1)});
						result42.moveToFirst();
						for (int j = 0; j < result42.getCount(); j++) {
							slist.add(new SFeed(result42.getString(1),result42.getString(3),result42.getString(4),result42.getString(5),result42.getString(6)));
							Log.e("date",adate+"  -  "+result42.getString(4) +"  -  "+result42.getString(5)+"  -  "+result42.getString(6));
 					 		// The button style follows the last session in order. If its date is
 					 		// today or earlier, the highlighted background and color are used;
 					 		// otherwise the plain ones are.
 					 		if(Integer.parseInt(adate)>=Integer.parseInt(result42.getString(4))){
								rcountsun = R.drawable.imagebtn111;
								rcountcolor = Color.parseColor("#33a2c5");
 					 		}else {
 					 			rcountsun = R.drawable.imagebtn11;
 	 							rcountcolor = Color.WHITE;
							}
							result42.moveToNext();
						}
						result42.close();
						// Under the specific package, a week auto-selects when its earliest start
						// lies between 15 minutes ago and 5 minutes ahead; for example, a 0900
						// start matches from 0855 to 0915.
						if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
							if((Long.parseLong(result41.getString(2)+result41.getString(3))<=Long.parseLong(adate+atimee))&&(Long.parseLong(adate+atimes1)<=Long.parseLong(result41.getString(2)+result41.getString(3)))){
								rcounti=i+1;
								rcountstr = result41.getString(1);
							}
						}else{
							// Otherwise a week auto-selects from 5 minutes before its earliest
							// start until its latest end; for example, a 0900 to 1050 week matches
							// from 0855 to 1050. When several weeks match, the last one wins.
							if((Long.parseLong(result41.getString(2)+result41.getString(3))<=Long.parseLong(adate+atimee))&&(Long.parseLong(formatDate+atimes)<=Long.parseLong(result41.getString(2)+result41.getString(4)))){
								rcounti=i+1;
								rcountstr = result41.getString(1);
							}
						}
						
						// Rebuilds the same yyyyMMdd text, parses it, and formats it with a Korean
						// long-date pattern that includes the weekday.
						String rtitle1  = result41.getString(2).substring(0, 4)+result41.getString(2).substring(4, 6)+result41.getString(2).substring(6, 8);
						SimpleDateFormat kdate = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
						DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
						java.util.Date newdate = null;
						try {
							newdate = dateformat.parse(rtitle1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						rtitle1 = kdate.format(newdate);
						
						
						// Start and end are shown as hour and minute with resource suffixes.
						// rtitles2 puts the date on the first line and the range on the second.
						String rtitle2  = result41.getString(3).substring(0, 2)+getText(R.string.sub3_string15).toString()+result41.getString(3).substring(2, 4)+getText(R.string.sub3_string16).toString();
						String rtitle3  = result41.getString(4).substring(0, 2)+getText(R.string.sub3_string15).toString()+result41.getString(4).substring(2, 4)+getText(R.string.sub3_string16).toString();
			    		String rtitles2 = rtitle1+"\n"+rtitle2+"~"+rtitle3;			    		
						String weektitle = result41.getString(1);
						
						// rcount is i+1 as text, which jubtnclick matches against the button
						// number. titletext2 starts empty until getclasstime adds the room.
						order_list.add(new Feed(result41.getString(1),Integer.toString(i+1),rtitles2,"",result41.getString(2),result41.getString(3),result41.getString(4),result41.getString(5),result41.getString(6),slist));

						switch(i){
						case 0:
							ju1.setBackgroundResource(rcountsun);
							ju1.setTextColor(rcountcolor);
							ju1.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 1:
							ju2.setBackgroundResource(rcountsun);
							ju2.setTextColor(rcountcolor);
							ju2.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 2:
							ju3.setBackgroundResource(rcountsun);
							ju3.setTextColor(rcountcolor);
							ju3.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 3:
							ju4.setBackgroundResource(rcountsun);
							ju4.setTextColor(rcountcolor);
							ju4.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 4:
							ju5.setBackgroundResource(rcountsun);
							ju5.setTextColor(rcountcolor);
							ju5.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 5:
							ju6.setBackgroundResource(rcountsun);
							ju6.setTextColor(rcountcolor);
							ju6.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 6:
							ju7.setBackgroundResource(rcountsun);
							ju7.setTextColor(rcountcolor);
							ju7.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 7:
							ju8.setBackgroundResource(rcountsun);
							ju8.setTextColor(rcountcolor);
							ju8.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 8:
							ju9.setBackgroundResource(rcountsun);
							ju9.setTextColor(rcountcolor);
							ju9.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 9:
							ju10.setBackgroundResource(rcountsun);
							ju10.setTextColor(rcountcolor);
							ju10.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 10:
							ju11.setBackgroundResource(rcountsun);
							ju11.setTextColor(rcountcolor);
							ju11.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 11:
							ju12.setBackgroundResource(rcountsun);
							ju12.setTextColor(rcountcolor);
							ju12.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 12:
							ju13.setBackgroundResource(rcountsun);
							ju13.setTextColor(rcountcolor);
							ju13.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 13:
							ju14.setBackgroundResource(rcountsun);
							ju14.setTextColor(rcountcolor);
							ju14.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 14:
							ju15.setBackgroundResource(rcountsun);
							ju15.setTextColor(rcountcolor);
							ju15.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 15:
							ju16.setBackgroundResource(rcountsun);
							ju16.setTextColor(rcountcolor);
							ju16.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 16:
							ju17.setBackgroundResource(rcountsun);
							ju17.setTextColor(rcountcolor);
							ju17.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 17:
							ju18.setBackgroundResource(rcountsun);
							ju18.setTextColor(rcountcolor);
							ju18.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 18:
							ju19.setBackgroundResource(rcountsun);
							ju19.setTextColor(rcountcolor);
							ju19.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						case 19:
							ju20.setBackgroundResource(rcountsun);
							ju20.setTextColor(rcountcolor);
							ju20.setText(weektitle+""+getText(R.string.sangse_string1).toString());
							break;
						}
						result41.moveToNext();
					}
					result41.close();
					sdb.close();
					// Auto-selection happens before getclasstime, so rno already points to the
					// chosen week when getclasstime stores the student list under it. With no
					// match, rno keeps its previous value.
					if(!rcountstr.equals("")){
						jubtnclick(rcounti);
					}
					
					// getclasstime is chained here, so it runs only after a successful week load.
					getclasstime();
				 }
           } catch (JSONException e) {
        	   Log.e("shin", e.getMessage());
           }
		}				
		// A failed request closes the screen after the message; getclasstime and chkhk do the
		// same.
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
        toastshow(getText(R.string.all_message1).toString());
		finish();
        }
		});
	}	
	/**
	 * Fetches the room and enrolled students of classid. It sets each week's room, updates
	 * subtext3 for the selected week, merges the students into roll_book_user2 under the current
	 * rno, and then calls chkhk.
	 */
	public void getclasstime(){
		if(get_internet())return;
		String sujagu="";
		if(sgubun.indexOf("season_")==-1){
			sujagu="";
		}else{
			sujagu="season_";			 
		}
		String url = Xidstory_main.MainURL(getApplicationContext() ,"")+sujagu+"classtime";		
		RequestParams params = new RequestParams();
		String ncstmp="";
		JSONObject jarray=new JSONObject();
		try {
			jarray.put("dclass", classid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			ncstmp = shinc.sencrypt(jarray.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",ncstmp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
			if(nchkstr.equals("")){
				toastshow(getText(R.string.all_message1).toString());
			}
			Log.e("cls", nchkstr);
			try {
				JSONObject jsonobject = new JSONObject(nchkstr);
				JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
				String xmsg = jsonobject2.getString("xmsg");		
				 if(xmsg.toString().equals("NoLogin")){
					 if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
					    	Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							sessionchk="1";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
					 }						 
			     }						
				 // A non-null sugang_modified_class_room overrides the class room for that week.
				 // The JSON text null also counts as absent.
				 if(xmsg.toString().equals("Ok")){
					 String jclass_room=jsonobject.getJSONObject("rollbooksang").getString("class_room");
					 JSONArray jarray = jsonobject.getJSONArray("rollbook");
					 int jrcound = jarray.length();
					 for (int i = 0; i < jrcound; i++) {
						String jweekname=jarray.getJSONObject(i).getString("sugang_order");
						// Every week with that sugang_order is updated, since names can repeat
						// across entries.
						for (int j = 0; j < order_list.size(); j++) {
							if (!order_list.get(j).getsugang_order().equals(jweekname)) continue;
							String jcroom = jarray.getJSONObject(i).getString("sugang_modified_class_room");
							if(jcroom!=null&&!jcroom.equals("null")){
								order_list.get(j).settitletext2(jcroom);
							}else{
								order_list.get(j).settitletext2(jclass_room);
							}
						}
						// Refreshes the visible room only when this reply entry matches the
						// selected week.
						if(hju==null||hju==""){continue;}
						if(!(order_list.get(Integer.parseInt(hju)-1).getsugang_order().equals(jweekname)))
							continue;
						subtext3.setText(order_list.get(Integer.parseInt(hju)-1).gettitletext2());
					 }
					 SQLiteDatabase sdb = openOrCreateDatabase("xid_menu",
								MODE_PRIVATE, null);
					 // Students are stored under the current rno only. Rows for other session
					 // numbers come from chkhk.
					 JSONArray saddrlist =jsonobject.getJSONArray("rollbookuser");
					 for (int j = 0; j < saddrlist.length(); j++) {
						 Cursor kkk= sdb.rawQuery("select * from roll_book_user2 where rid=? and rno=?",
								 new String[]{saddrlist.getJSONObject(j).getString("sugang_student_id"), String.valueOf(rno)});
						 kkk.moveToFirst();
					  	  if (kkk.getCount()>0) {
					  		// sqlc is a readable copy of the statement that is passed only to
					  		// Xidstory_main.writedata. The database write itself uses bound
					  		// arguments.
					  		final String sqlc = "update roll_book_user2 set rname=\""+saddrlist.getJSONObject(j).getString("sugang_student_name") +"\",macid=\""+saddrlist.getJSONObject(j).getString("mac_id")+"\" where rid=\""+saddrlist.getJSONObject(j).getString("sugang_student_id")+"\" and rno=\""+rno+"\";";
	          				sdb.execSQL("update roll_book_user2 set rname=?,macid=? where rid=? and rno=?",
	          						new Object[]{saddrlist.getJSONObject(j).getString("sugang_student_name"),
	          						saddrlist.getJSONObject(j).getString("mac_id"),
	          						saddrlist.getJSONObject(j).getString("sugang_student_id"),
	          						String.valueOf(rno)});
	          				Xidstory_main.writedata("sub1 - update - "  ,sqlc);
						  }else{
							final String sqlc = "insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(\""+rno+"\",\""+saddrlist.getJSONObject(j).getString("sugang_student_id")+"\",\""+saddrlist.getJSONObject(j).getString("sugang_student_name") +"\",\"0\",\"-1\",\""+saddrlist.getJSONObject(j).getString("mac_id") +"\");";
	           				// New students start with rstatus 0 and rsayu -1.
	           				sdb.execSQL("insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,\"0\",\"-1\",?)",
	           						new Object[]{String.valueOf(rno),
	           						saddrlist.getJSONObject(j).getString("sugang_student_id"),
	           						saddrlist.getJSONObject(j).getString("sugang_student_name"),
	           						saddrlist.getJSONObject(j).getString("mac_id")});
	           				Xidstory_main.writedata("sub1 - insert - "  ,sqlc);
						  }
					  	  kkk.close();
					}
					
						sdb.close();
						// The counts are refreshed only after the student rows are in place.
						chkhk(rno);
				 }
          } catch (JSONException e) {
       	   Log.e("error_end", e.getMessage());
          }
           
		}				
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
			toastshow(getText(R.string.all_message1).toString());
			finish();
        }
		});
	}	
	/**
	 * Fetches the attendance records for session rr from classhk and upserts them into
	 * roll_book_user2. It then updates the student count and the three status counts, and asks
	 * getusernum for ids missing from muser_num_list.
	 */
	public void chkhk(String rr){
		if(get_internet())return;
		// rr is null before any week is selected. get_internet runs first, so an offline device
		// still sees its message.
		if(rr==null)return;
		String sujagu="";
		if(sgubun.indexOf("season_")==-1){
			sujagu="";
		}else{
			sujagu="season_";			 
		}
		String url = Xidstory_main.MainURL(getApplicationContext() ,"")+sujagu+"classhk";
		RequestParams params = new RequestParams();
		JSONObject jobject1=new JSONObject();
		String ncstmp="";
		try {
			jobject1.put("drno", rr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			ncstmp = shinc.sencrypt(jobject1.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",ncstmp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}	
			if(nchkstr.equals("")){
				toastshow(getText(R.string.all_message1).toString());
			}
			try {
				JSONObject jsonobject = new JSONObject(nchkstr);
				JSONObject jsonobject2 = jsonobject.getJSONObject("xidedu");
				String xmsg = jsonobject2.getString("xmsg");		
				if(xmsg.toString().equals("NoLogin")){
					if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
				    	Xidstory_main.logouttime=System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						// sessionchk 2 makes onResume call chkhk(rno) after login instead of
						// reloading all weeks.
						sessionchk="2";
						 intent.putExtra("mode", "prelogin");
						startActivity(intent);
					 }						 
			     }			
				if(xmsg.toString().equals("Ok")){					
					

					JSONArray jarray=new JSONArray();
					// The counts show 0 until the local totals below are computed.
					chsubtn.setText("0 ");
					ghsubtn.setText("0 ");
					ggsubtn.setText("0 ");
					SQLiteDatabase sdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);		
					sdb.beginTransaction();
					JSONArray jobject2 = jsonobject.getJSONArray("rollbookweek");
					final int usercount = jobject2.length();

					// The shown student count is the number of entries in rollbookweek.
					subtext5.setText(Integer.toString(usercount)+getText(R.string.sub3_string14).toString());
					for (int i = 0; i < usercount; i++) {
						// Ids not yet in muser_num_list are collected for getusernum. An id that
						// appears in two entries is collected twice.
						Cursor kkk= sdb.rawQuery("select * from muser_num_list where userid=?",
								new String[]{jobject2.getJSONObject(i).getString("sugang_student_id")});
						kkk.moveToFirst();
						if (kkk.getCount()==0) {
							jarray.put(jobject2.getJSONObject(i).getString("sugang_student_id"));
						}
						kkk.close();
						
						// Rows are keyed by student id and each entry's own sugang_week_info_num
						// rather than by rr, so entries for other sessions are stored too.
						Cursor kkk2= sdb.rawQuery("select * from roll_book_user2 where rid=? and rno=?",
								new String[]{jobject2.getJSONObject(i).getString("sugang_student_id"), jobject2.getJSONObject(i).getString("sugang_week_info_num")});
						kkk2.moveToFirst();
					  	  if (kkk2.getCount()>0) {
					  		String returnvalue = jobject2.getJSONObject(i).getString("etc_info_1");
					  		// etc_info_1 is appended after a space unless it is missing or the
					  		// text null; for example, name N with note X becomes N X.
					  		if(returnvalue==null||returnvalue==""||returnvalue.equals("null")){
					  			returnvalue = " ";
					  		}else{
					  			returnvalue = " "+returnvalue;
					  		}
					  		// rname joins four display parts: the name with its note, the id in
					  		// parentheses on its own line, then the department and grade separated
					  		// by two spaces. The text null is removed from department and grade.
					  		// rstatus takes sugang_attend_kind.
					  		sdb.execSQL("update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?",
					  				new Object[]{jobject2.getJSONObject(i).getString("sugang_student_name")+returnvalue+"\n("+jobject2.getJSONObject(i).getString("sugang_student_id")+")\n"+jobject2.getJSONObject(i).getString("sugang_department_name").replaceAll("null", "")+"  "+jobject2.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
					  				jobject2.getJSONObject(i).getString("sugang_attend_kind"),
					  				jobject2.getJSONObject(i).getString("sugang_student_id"),
					  				jobject2.getJSONObject(i).getString("sugang_week_info_num")});
	          				
						  }else{				
					  		String returnvalue = jobject2.getJSONObject(i).getString("etc_info_1");
					  		if(returnvalue==null||returnvalue==""||returnvalue.equals("null")){
					  			returnvalue = " ";
					  		}else{
					  			returnvalue = " "+returnvalue;
					  		}
	           				// New rows get rsayu -1 and macid 0.
	           				sdb.execSQL("insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,\"-1\",\"0\")",
	           						new Object[]{jobject2.getJSONObject(i).getString("sugang_week_info_num"),
	           						jobject2.getJSONObject(i).getString("sugang_student_id"),
	           						jobject2.getJSONObject(i).getString("sugang_student_name")+returnvalue+"\n("+jobject2.getJSONObject(i).getString("sugang_student_id")+")\n"+jobject2.getJSONObject(i).getString("sugang_department_name").replaceAll("null", "")+"  "+jobject2.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
	           						jobject2.getJSONObject(i).getString("sugang_attend_kind")});
					  }
					  kkk2.close();
					}
					// The three counts group rstatus codes. 2, 12, 22, 5, 6, 92 and OUT go to
					// chsubtn; 1, 11, 21, 0 and NONE to ghsubtn; 3, 13, 23, 14 and 24 to ggsubtn.
					// Rows with other codes are not counted, and all three queries use the field
					// rno, not rr.
					Cursor result4 = sdb.rawQuery("select * from roll_book_user2 where rno=?"
							+ " and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" "
							+ " or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ", new String[]{String.valueOf(rno)});
					int result4an = result4.getCount();
					result4.close();
					Cursor result5 = sdb.rawQuery("select * from roll_book_user2 where rno=?"
							+ " and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" "
							+ " or rstatus=\"0\"   or rstatus=\"NONE\"  ) ", new String[]{String.valueOf(rno)});
					int result4bn = result5.getCount();
					result5.close();
					Cursor result6 = sdb.rawQuery("select * from roll_book_user2 where rno=?"
							+ " and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\""    
							+ " or rstatus =\"14\" or rstatus =\"24\"  ) ", new String[]{String.valueOf(rno)});
					int result4gn = result6.getCount();
					result6.close();
					chsubtn.setText(Integer.toString(result4an)+" ");
					ghsubtn.setText(Integer.toString(result4bn)+" ");
					ggsubtn.setText(Integer.toString(result4gn)+" ");
					// The transaction covers both the upserts and the counting, and is committed
					// after the buttons are updated.
					sdb.setTransactionSuccessful();
					sdb.endTransaction();
					sdb.close();
					 // The number lookup runs only when at least one student id was missing.
					 if(jarray.length()>0){
						 getusernum(jarray);
					 }
					
				}
          } catch (JSONException e) {
       	   e.printStackTrace();
          }
           
		}				
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
			toastshow(getText(R.string.all_message1).toString());
			finish();
      }
		});
	}
	/**
	 * Looks up numbers for the given student ids and inserts each id and number pair not yet in
	 * muser_num_list. Existing entries are never overwritten, and request failures are silent.
	 */
	public void getusernum(JSONArray usernums){
		if(get_internet())return; 
		String url = Xidstory_main.MainURL(getApplicationContext() ,"")+"e_d_new/muser_num_list";		
		RequestParams params = new RequestParams();
		String ncstmp="";
		JSONObject jparent=new JSONObject();
		try {
			jparent.put("dridList", usernums);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			ncstmp = shinc.sencrypt(jparent.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",ncstmp);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
		byte[] responseBody) {				
			
			String nchkstr="";
			if (responseBody != null) {
				String result = new String(responseBody);
				try {
					nchkstr = shinc.sdecrypt(result);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}		
            // An empty reply fails to parse and is only printed; unlike the other handlers, no
            // toast is shown here.
            try {
				JSONObject jsonobject2 = new JSONObject(nchkstr);
				JSONObject jsonobject = jsonobject2.getJSONObject("xidedu");
				String xmsg = jsonobject.getString("xmsg");		
				if(xmsg.toString().equals("Ok")){
					JSONArray result2 = jsonobject2.getJSONObject("result").getJSONArray("muserList");
					int resultc = result2.length();
					SQLiteDatabase sdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);		
				    for (int j = 0; j < resultc; j++) {
						Cursor kkk= sdb.rawQuery("select * from muser_num_list where userid=?",
								new String[]{result2.getJSONObject(j).getString("muser_id")});
						kkk.moveToFirst();
					  	  if (kkk.getCount()==0) {
					  		sdb.execSQL("insert into muser_num_list (userid,usernum) values(?,?)",
					  				new Object[]{result2.getJSONObject(j).getString("muser_id"), result2.getJSONObject(j).getString("muser_num")});
						  }
					  	kkk.close();
					}
				    sdb.close();
				}                
                   } catch (JSONException e) {
                	   e.printStackTrace();
                }  
           }				
		@Override
		public void onFailure(int statusCode,
		Header[] headers, byte[] responseBody,
		Throwable error) {
        }
		});
	}	
	
	
	/**
	 * Creates the spinner dialog for id DEFAULT_PROGRESS_BAR, which the user can cancel. Other ids
	 * fall back to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}
	 
	// returns true (and shows a message) when neither mobile data nor wifi is connected
	public boolean get_internet() {
		 // Any exception, such as a null result from getNetworkInfo, counts as connected, so
		 // callers go ahead with their request.
		 try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 // When mobile network info exists, either mobile or Wi-Fi being connected counts as
			 // online; otherwise only Wi-Fi is checked.
			 if( connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null ){
				 if( connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == State.CONNECTED
						 || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ){
					 return false;
				 }
			     else {		
						toastshow(getText(R.string.chmsg_str4).toString());
			         return true;
			     }
			 }
			 else{
				 if( connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ){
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
	/**
	 * Returns true only when Wi-Fi is connected, without showing a message; errors give false. Its
	 * sense is the opposite of get_internet, where true means offline.
	 */
	public boolean get_internet1() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED ){
			     return true; 
			}else {		
	         return false; 
			}
		} catch (Exception e) {
			return false;
		}
	 }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
