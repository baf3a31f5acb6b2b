/*
 * Shows the user's timetable for the current week, as a day-by-day list and as a five-column grid.
 * On the first window focus, listshowtimetable posts to the server and decrypts the reply through
 * the kisa helper. It expands each course's numbered session entries that fall on this week's
 * dates, stores them in the newtimetable table of the local xid_menu database, and builds the Feed
 * list. timetable_refresh then reads that table back, merges nearby sessions into blocks, and
 * fills the grid columns with addsay spacers and addtime blocks sized from col1's height. Half a
 * second later the handler draws the container view into a JPEG on external storage, and the home
 * button switches which of the two views is visible.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnTouchListener part is only onTouch, which returns false, so a view using this listener
 * never consumes its touches.
 */
public class timetable3 extends Activity implements OnTouchListener {
	LinearLayout centermainline;
	LinearLayout mainlinear;
	LinearLayout yline;
	/**
	 * col1 to col5 are the Monday-to-Friday grid columns that addsay and addtime append to; col1's
	 * height alone sets the vertical scale for all five.
	 */
	LinearLayout col1;
	LinearLayout col2;
	LinearLayout col3;
	LinearLayout col4;
	LinearLayout col5;
	/**
	 * These views are held in static fields, so they always point at the views of the most
	 * recently created instance of this activity.
	 */
	static ImageButton backbutton;
	static Button homebutton;
	/**
	 * container is looked up from the same id as centermainline3, so it is the view shown when
	 * viewstyle is "list", and it is the one the handler draws to a bitmap.
	 */
	private LinearLayout container;
	static ScrollView scr1;
	/**
	 * A single toast is kept so that repeated messages replace its text instead of queueing
	 * separate toasts.
	 */
	Toast t = null;
	Handler bthandler;
	static ListView mylistview; // 리스트 객체 변수

    /**
     * The list backing the list view is static and is replaced with a new list on every successful
     * server response.
     */
    static ArrayList<Feed> m_orders; // 리스트에 보여줄 항목 저장 변수
    static FeedAdapter m_adapter; // 어탭터

    /**
     * The static "list"/"grid" choice survives across instances of this activity; onCreate does
     * not read it, and only the home button handler changes it and the visibility it controls.
     */
    static String viewstyle="list";
    LinearLayout centermainline2;
    LinearLayout centermainline3;

	TextView text001;
	TextView text002;
	TextView text003;
	TextView text004;
	TextView text005;
	TextView text006;
	TextView text007;
	TextView text008;
	TextView text009;
	TextView text010;
	TextView text011;
	TextView text012;
	TextView text013;
	TextView text014;
	TextView text015;
	TextView text016;

	TextView text1011;
	TextView text1012;
	TextView text1013;
	TextView text1014;
	TextView text1015;

	TextView text101;
	TextView text102;
	TextView text103;
	TextView text104;
	TextView text105;
	TextView text106;
	TextView text107;
	TextView text108;
	TextView text109;
	TextView text110;
	TextView text111;
	/**
	 * shinc turns the raw response body into JSON text through sdecrypt; it is created at the end
	 * of onCreate, before any request can run.
	 */
	kisa shinc;

    /**
     * If no toast exists yet, one is created; otherwise the existing toast gets the new text
     * before show(), so only one toast is ever on screen from this activity.
     */
    public void toastshow(String tstr)
    {
    	if(t==null)
    	{
    		t = Toast.makeText(this, tstr, Toast.LENGTH_SHORT);
    	}
    	else
    	{
    		t.setText(tstr);
    	}
    	t.show();
    }

    /**
     * startchk is 0 until the first focus change triggers the load, then 1; onCreate resets it, so
     * each new instance loads exactly once.
     */
    static int startchk=0;

    /**
     * imgsun is the 1-to-15 colour index used by addtime; it is static and not reset in onCreate,
     * so a reload continues the colour sequence where the last one stopped.
     */
    static int imgsun=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetableview2);

		centermainline=(LinearLayout)findViewById(R.id.centermainline);
		mainlinear=(LinearLayout)findViewById(R.id.mainlinear);
		yline=(LinearLayout)findViewById(R.id.yline);
		col1=(LinearLayout)findViewById(R.id.col1);
		col2=(LinearLayout)findViewById(R.id.col2);
		col3=(LinearLayout)findViewById(R.id.col3);
		col4=(LinearLayout)findViewById(R.id.col4);
		col5=(LinearLayout)findViewById(R.id.col5);
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		scr1=(ScrollView)findViewById(R.id.scr1);
		 mylistview=(ListView)findViewById(R.id.mlist);
		 container=(LinearLayout)findViewById(R.id.centermainline3);
	     centermainline2 = (LinearLayout) findViewById(R.id.centermainline2);
	     centermainline3 = (LinearLayout) findViewById(R.id.centermainline3);

		 text001=(TextView)findViewById(R.id.text001);
		 text002=(TextView)findViewById(R.id.text002);
		 text003=(TextView)findViewById(R.id.text003);
		 text004=(TextView)findViewById(R.id.text004);
		 text005=(TextView)findViewById(R.id.text005);
		 text006=(TextView)findViewById(R.id.text006);
		 text007=(TextView)findViewById(R.id.text007);
		 text008=(TextView)findViewById(R.id.text008);
		 text009=(TextView)findViewById(R.id.text009);
		 text010=(TextView)findViewById(R.id.text010);
		 text011=(TextView)findViewById(R.id.text011);
		 text012=(TextView)findViewById(R.id.text012);
		 text013=(TextView)findViewById(R.id.text013);
		 text014=(TextView)findViewById(R.id.text014);
		 text015=(TextView)findViewById(R.id.text015);
		 text016=(TextView)findViewById(R.id.text016);

		 // The hour rows run from 08:00 to 23:00, one row per hour, each labelled with a counter
		 // from 0 to 15 plus a localized suffix.
		 text001.setText("0"+getText(R.string.chmsg_str62).toString()+"\n08:00");
		 text002.setText("1"+getText(R.string.chmsg_str62).toString()+"\n09:00");
		 text003.setText("2"+getText(R.string.chmsg_str62).toString()+"\n10:00");
		 text004.setText("3"+getText(R.string.chmsg_str62).toString()+"\n11:00");
		 text005.setText("4"+getText(R.string.chmsg_str62).toString()+"\n12:00");
		 text006.setText("5"+getText(R.string.chmsg_str62).toString()+"\n13:00");
		 text007.setText("6"+getText(R.string.chmsg_str62).toString()+"\n14:00");
		 text008.setText("7"+getText(R.string.chmsg_str62).toString()+"\n15:00");
		 text009.setText("8"+getText(R.string.chmsg_str62).toString()+"\n16:00");
		 text010.setText("9"+getText(R.string.chmsg_str62).toString()+"\n17:00");
		 text011.setText("10"+getText(R.string.chmsg_str62).toString()+"\n18:00");
		 text012.setText("11"+getText(R.string.chmsg_str62).toString()+"\n19:00");
		 text013.setText("12"+getText(R.string.chmsg_str62).toString()+"\n20:00");
		 text014.setText("13"+getText(R.string.chmsg_str62).toString()+"\n21:00");
		 text015.setText("14"+getText(R.string.chmsg_str62).toString()+"\n22:00");
		 text016.setText("15"+getText(R.string.chmsg_str62).toString()+"\n23:00");

		 text101=(TextView)findViewById(R.id.text101);
		 text102=(TextView)findViewById(R.id.text102);
		 text103=(TextView)findViewById(R.id.text103);
		 text104=(TextView)findViewById(R.id.text104);
		 text105=(TextView)findViewById(R.id.text105);
		 text106=(TextView)findViewById(R.id.text106);
		 text107=(TextView)findViewById(R.id.text107);
		 text108=(TextView)findViewById(R.id.text108);
		 text109=(TextView)findViewById(R.id.text109);
		 text110=(TextView)findViewById(R.id.text110);
		 text111=(TextView)findViewById(R.id.text111);


		 // The period labels give each lettered period with its start time; the 12:30 row has only
		 // a time, with no letter.
		 text101.setText("Z교시"+"\n08:10");
		 text102.setText("A교시"+"\n09:30");
		 text103.setText("B교시"+"\n11:00");
		 text104.setText("12:30"+"\n");
		 text105.setText("C교시"+"\n13:30");
		 text106.setText("D교시"+"\n15:00");
		 text107.setText("E교시"+"\n16:30");
		 text108.setText("F교시"+"\n18:00");
		 text109.setText("G교시"+"\n19:30");
		 text110.setText("H교시"+"\n21:00");
		 text111.setText("I교시"+"\n22:30");

    	text1011=(TextView)findViewById(R.id.text1011);
    	text1012=(TextView)findViewById(R.id.text1022);
    	text1013=(TextView)findViewById(R.id.text1033);
    	text1014=(TextView)findViewById(R.id.text1044);
    	text1015=(TextView)findViewById(R.id.text1055);


    	// Each day header is a localized weekday name over a month/day label, split from
    	// getCurWeek's four-character MMdd result: characters 0–1 are the month and 2–3 are the
    	// day.
    	text1011.setText( getText(R.string.sub3_string1).toString() +"\n"+getCurWeek(1).substring(0, 2)+"/"+getCurWeek(1).substring(2, 4) );
    	text1012.setText (getText(R.string.sub3_string2).toString() +"\n"+getCurWeek(2).substring(0, 2)+"/"+getCurWeek(2).substring(2, 4));
    	text1013.setText( getText(R.string.sub3_string3).toString() +"\n"+getCurWeek(3).substring(0, 2)+"/"+getCurWeek(3).substring(2, 4));
    	text1014.setText (getText(R.string.sub3_string4).toString() +"\n"+getCurWeek(4).substring(0, 2)+"/"+getCurWeek(4).substring(2, 4));
    	text1015.setText( getText(R.string.sub3_string5).toString() +"\n"+getCurWeek(5).substring(0, 2)+"/"+getCurWeek(5).substring(2, 4));

		//bthandler
		 bthandler=new Handler()
		 {
		   public void handleMessage(Message msg)
		   {

		 		// Any other pending message 0 is dropped, so back-to-back refreshes produce one
		 		// capture from this delivery.
		 		bthandler.removeMessages(0);

		 		container.setDrawingCacheEnabled(true);
		 		container.buildDrawingCache( true );
		 		// The bitmap uses the container's measured size, so it covers the whole content
		 		// even when only part of it is scrolled into view.
		 		Bitmap captu =  Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.RGB_565 );
		 		Canvas cv = new Canvas( captu );
		 		container.draw( cv );
		 			// 파일로 저장하기
		 		FileOutputStream fos;
		 		try {
		 			// The image always goes to the same file name at the root of external storage;
		 			// a FileOutputStream opened this way replaces any earlier file.
		 			fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/xidtimetable.jpeg");

		 			Log.e("fos","fosss");
		 			if( captu != null )
		 			{
		 				Log.e("fos","capt");
		 			}
		 			else
		 			{
		 				Log.e("fos","captnull");
		 			}
		 			// JPEG quality 100 is the highest quality setting; if the file cannot be
		 			// opened, the FileNotFoundException branch skips this call.
		 			captu.compress( Bitmap.CompressFormat.JPEG, 100, fos );
		 		} catch (FileNotFoundException e) {
		 			e.printStackTrace();
		 		}

		    }
		};





		// The back button simply closes this activity.
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});


        // Each click flips viewstyle and swaps visibility between centermainline2 ("grid") and
        // centermainline3 ("list"); the button text names the view the next click will switch to.
        homebutton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				if(viewstyle.equals("grid"))
				{
					viewstyle="list";
					homebutton.setText(getText(R.string.chmsg_str64).toString());
					centermainline2.setVisibility(View.GONE);
					centermainline3.setVisibility(View.VISIBLE);

				}
				else
				{
					viewstyle="grid";
					homebutton.setText(getText(R.string.chmsg_str65).toString());
					centermainline2.setVisibility(View.VISIBLE);
					centermainline3.setVisibility(View.GONE);
				}

			}
		});


        // startchk is reset here so that the first onWindowFocusChanged of this new instance
        // performs the load.
        shinc=new kisa();
        startchk=0;

	}

	//픽셀 값을 dp 단위로 변환.
    public static float convertPixelsToDp(float px,Context context){
        // The conversion divides by densityDpi/160, the scale of one dp; for example 300 px at 480
        // dpi gives 300 / 3 = 100 dp.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

   /**
    * Loading starts on the first focus rather than in onCreate because addsay and addtime size
    * their views from col1.getHeight(), which stays 0 until the layout has been measured.
    */
   @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// The guard keeps later focus changes, such as returning from a dialog, from rebuilding
    	// the timetable and appending duplicate grid blocks.
    	if ( startchk == 0 )
    	{
    		Log.e("col1",Integer.toString(col1.getHeight()));
    		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT, (int)(mainlinear.getHeight()*1.6));


    	// startchk is set after the call; the request runs asynchronously, so the flag is set
    	// before any response arrives.
    	listshowtimetable();
    	startchk=1;

    	}



	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;
	}

	/**
	 * Returning false lets the touched view continue its own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	//현재 주의 원하는방향에 대해서 해당 주를 알려주는 함수
    //wgb : 1 --> 월요일, 2 --> 화요일, 3 --> 수요일, 4 --> 목요일, 5 --> 금요일, 6 -->토요일, 7 --> 일요일
    public static String getCurWeek(int wgb){
    	String pre="";
        Date curDate;


        // MMdd gives four digits, month then day, which is the format listshowtimetable compares
        // session dates against.
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        Calendar cal = Calendar.getInstance();

        // Setting DAY_OF_WEEK moves the calendar to that weekday within the week containing today;
        // where that week starts follows the default locale's first day of the week. Any wgb
        // outside 1–7 leaves today's date.
        switch ( wgb ) {
            case 1:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 2:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 3:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 5:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;
            case 6:
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;
            case 7:
            	cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;

        }
        curDate = cal.getTime();

        pre = sdf.format(curDate);

        return pre;
    }

 	 public void listshowtimetable()
 	 {
 		 // get_internet returns true when no network is connected, having already shown a toast,
 		 // so in that case nothing is requested.
 		 boolean chkinternet=get_internet();
 		 if(chkinternet==true)
 		 {
 			return;
 		 }

 		 String nurl=Xidstory_main.MainURL(getApplicationContext(), "")+"timetable";
 		 // A studentgubun of 2 selects the professor endpoint; every other value uses the student
 		 // one.
 		 if(Xidstory_main.studentgubun==2)
 		 {
 			 nurl=Xidstory_main.MainURL(getApplicationContext(), "")+"timetable_for_professor";
 		 }
 		 final AsyncHttpClient client = new AsyncHttpClient();

 		 // The main activity's cookie store is shared, so the request carries that session's
 		 // cookies.
 		 client.setCookieStore(Xidstory_main.myCookieStoremain);
 		 // The timeout is 25000 ms, that is 25 seconds.
 		 client.setTimeout(25000);
 			
 		client.post(nurl,null, new AsyncHttpResponseHandler() {


 		
			// On any failure the user sees a message and this screen closes.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message2).toString());
				finish();
			}
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody)
			{
				String jsonStr="";
				// A null body leaves jsonStr empty, which takes the empty-reply path below.
				if(responseBody!=null)
 				{
     				String mnewstr="";
    			try
    			{
    				mnewstr=new String( responseBody );
         			// The body is decoded with the platform default charset, and then sdecrypt
         			// turns it into the JSON text.
         			jsonStr=shinc.sdecrypt(mnewstr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

 				}

				// Parsing still runs after this toast; org.json rejects empty text with a
				// JSONException, which the catch at the end logs.
				if(jsonStr.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("timetable",jsonStr);
				try
				{
					//Getting JSON Object from Web Response
					JSONObject xidedujson = new JSONObject(jsonStr);
					JSONObject xidedujson2 = xidedujson.getJSONObject("xidedu");
					String xidmsg=xidedujson2.getString("xmsg");
					// A fresh empty list is made on every response, so a NoLogin or other reply
					// ends with an empty list attached to the list view.
					m_orders = new ArrayList<Feed>(1);
					if(m_orders != null){
				    	m_orders.clear();
				    }
					if(xidmsg.toString().equals("NoLogin"))
					{
						// logouttime is shared through Xidstory_main, so the login screen opens at
						// most once per 10 seconds even if several screens get NoLogin together.
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
						{
		                	Xidstory_main.logouttime=System.currentTimeMillis();
		                	Intent intent = new Intent(getApplicationContext(), loginActivity.class);
		                	intent.putExtra("mode","prelogin");
		                	startActivity(intent);
						}
					}

					if(xidmsg.toString().equals("Ok"))
					{

         				// Each rollbook element is one course, carrying base times and room plus
         				// numbered session fields.
         				JSONArray jArray1 = xidedujson.getJSONArray("rollbook");
         				int chiljson=jArray1.length();
         				int vorder=0;
	    				SQLiteDatabase db=openOrCreateDatabase("xid_menu",0, null);

	    				// The table is dropped and recreated, so it always holds only this
	    				// response's sessions and the sun numbering restarts.
	    				db.execSQL("drop table if exists newtimetable");
	    				db.execSQL("create table if not exists newtimetable(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_name TEXT,class_room TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_sub_code TEXT,day TEXT);");

	    				 String day_string="";
	    				 // d runs 1 to 6, matching getCurWeek's Monday-to-Saturday numbering; only
	    				 // days 1 to 5 are later drawn on the grid.
	    				 for(int d=1;d<7;d++)
	    				 {

	    					 day_string="";
	    					if(d==1)
	    					{
	    						day_string=getText(R.string.timetable_string1).toString();
	    					}
	    					if(d==2)
	    					{
	    						day_string=getText(R.string.timetable_string2).toString();
	    					}
	    					if(d==3)
	    					{
	    						day_string=getText(R.string.timetable_string3).toString();
	    					}
	    					if(d==4)
	    					{
	    						day_string=getText(R.string.timetable_string4).toString();
	    					}
	    					if(d==5)
	    					{
	    						day_string=getText(R.string.timetable_string5).toString();
	    					}
	    					if(d==6)
	    					{
	    						day_string=getText(R.string.timetable_string6).toString();
	    					}
	    					if(d==7)
	    					{
	    						day_string=getText(R.string.timetable_string7).toString();
	    					}

	    					 // The grouping state is reset per day, so a session group never spans
	    					 // two days.
	    					 String beforeday="";
	    					 String beforesubcode="";
	    					 int bstart=0;
	    					 vorder=0;

	    					for(int i=0;i<chiljson;i++)
		    				{
		    					// Session slots 1 to 19 are probed by key; a slot without its
		    					// _date key is skipped.
		    					for(int z=1;z<20;z++)
		    					{
		    							if(jArray1.getJSONObject(i).has("sugang_order_"+Integer.toString(z)+"_date"))
		    							{
						            		String sttime=jArray1.getJSONObject(i).getString("sugang_starttime");
						            		String ettime=jArray1.getJSONObject(i).getString("sugang_endtime");
						            		String room=jArray1.getJSONObject(i).getString("class_room");
						            		//원본날짜
						            		String sttmp1=jArray1.getJSONObject(i).getString("sugang_order_"+Integer.toString(z)+"_date");
						            		//변경날짜
						            		String sttmp2=jArray1.getJSONObject(i).getString("sugang_order_"+Integer.toString(z)+"_modify_date");
						            		//변경 시작시간
						            		String sttmp3=jArray1.getJSONObject(i).getString("sugang_order_"+Integer.toString(z)+"_modify_stime");
						            		//변경 끝시간
						            		String sttmp4=jArray1.getJSONObject(i).getString("sugang_order_"+Integer.toString(z)+"_modify_etime");
						            		//변경 강의실
						            		String sttmp5=jArray1.getJSONObject(i).getString("sugang_order_"+Integer.toString(z)+"_modify_room");

                                    		// "00000000" means the date was not changed; otherwise
                                    		// characters 4–7 of the eight-character value become
                                    		// the date, so a yyyyMMdd value yields its MMdd part.
                                    		if(!sttmp2.equals("00000000"))
                                    		{
                    							sttmp1=sttmp2.substring(4,8);
                                    		}

                                    		// A changed time of "0000" means no change, so the
                                    		// course's base start and end times stay in effect.
                                    		if(!sttmp3.equals("0000"))
                                    		{
						            			sttime=sttmp3;
                                    		}

                                    		// The same "0000" rule applies to the end time.
                                    		if(!sttmp4.equals("0000"))
                                    		{
                                    			ettime=sttmp4;
                                    		}

                                    		// org.json returns the text "null" for a JSON null, so
                                    		// a room override applies only when a real value was
                                    		// sent.
                                    		if(sttmp5!=null&&!sttmp5.equals("null"))
                                    		{
                                    			room=sttmp5;
                                    		}



                                    		// Only sessions whose effective date equals this
                                    		// week's date for day d are kept.
                                    		if(sttmp1.equals(getCurWeek(d)))
                                    		{
				            				String add_class_dayname=day_string;
				            				String add_class_chk="";

				            				// The first kept session of a day gets chk "1" and the
				            				// rest get "2"; FeedAdapter shows the weekday name
				            				// only on "1".
				            				if(add_class_dayname.equals(beforeday))
				            				{
				            					add_class_chk="2";
				            				}
				            				else
				            				{
				            					beforeday=add_class_dayname;
  				            					add_class_chk="1";
				            				}

                    	                	String code=jArray1.getJSONObject(i).getString("sugang_code");
                    	                	// For a code with four or more dash-separated parts,
                    	                	// such as "AA-BB-CC-DD", nsubcode becomes the third
                    	                	// part, "CC"; shorter codes are used whole.
                    	                	String[] tmp=code.split("-");
                    	                	String nsubcode="";
                   	                		if(tmp.length>=4)
               	                			{
               	                				nsubcode=tmp[2];
               	                			}
               	                			else
               	                			{
               	                				nsubcode=code;
               	                			}

                   	                		String subcode=code;

					                		// subcode is the code without its last dash part, so
					                		// "AA-BB-CC-DD" gives "AA-BB-CC"; a code with no dash
					                		// stays whole, since the loop does not run.
					                		if(tmp.length!=0)
					                		{
					                			subcode=tmp[0];
					                			for(int ictmp=1;ictmp<tmp.length-1;ictmp++)
			                					{
			                						subcode+="-"+tmp[ictmp];
			                					}
					                		}


		                					int begintime=0;
		                					int endtime=0;
		                					// Times are HHmm strings turned into minutes after
		                					// midnight, so "0930" becomes 9*60+30 = 570; begintime
		                					// stays 0 when the end time has three or fewer
		                					// characters.
		                					if(ettime.length()>3)
		                					{
		                						begintime=Integer.parseInt(sttime.substring(0,2))*60+Integer.parseInt(sttime.substring(2,4));
		                					}
		                					endtime=Integer.parseInt(ettime.substring(0,2))*60+Integer.parseInt(ettime.substring(2,4));

		                					// A new group starts when the subcode changes, or when
		                					// it is the same subcode but the gap from the previous
		                					// end is over 20 minutes. For example, with the
		                					// previous end at 645 (10:45), a start at 660 gives 15
		                					// and the same group, while a start at 780 gives 135
		                					// and a new group.
		                					if(subcode.equals(beforesubcode))
		                					{
		                						int chk=begintime-bstart;
		                						Log.e("int",Integer.toString(chk));
		                						if(Math.abs(chk)>20)
		                						{
			                						vorder++;
		                						}
		                					}
		                					else
		                					{
		                						beforesubcode=subcode;
		                						vorder++;
		                					}

	                				   		// The subcode with vorder appended is stored as
	                				   		// sugang_sub_code; timetable_refresh groups on it to
	                				   		// merge back-to-back sessions into one grid block.
	                				   		String sugangcodechk=subcode+Integer.toString(vorder);
	                				   		// The end of this session becomes the reference point
	                				   		// for the gap check of the next matching session.
	                				   		bstart=endtime;

	                				   		String sugangarray="insert into newtimetable(sugang_code,sugang_name,professor_name,class_room,sugang_string_time,sugang_starttime,sugang_endtime,sugang_sub_code,day ) values(?,?,?,?,?,?,?,?,?);";
						            		String carry1=jArray1.getJSONObject(i).getString("sugang_code");
						            		String carry2=jArray1.getJSONObject(i).getString("sugang_name");
						            		String carry3=jArray1.getJSONObject(i).getString("professor_name");
						            		String carry5=jArray1.getJSONObject(i).getString("sugang_string_time");

		                   	                Log.e("sql",sugangarray);

		                   	                // Each kept session becomes one row, with the
		                   	                // effective room and times and the day number as text.
		                   	                db.execSQL(sugangarray, new Object[]{carry1,carry2,carry3,room,carry5,sttime,ettime,sugangcodechk,Integer.toString(d)});

		                   	                // The list entry shows the course name with nsubcode
		                   	                // and a localized suffix in parentheses, using the
		                   	                // effective times and room.
		                   	                m_orders.add(new Feed(jArray1.getJSONObject(i).getString("sugang_name")+"("+nsubcode+getText(R.string.main_string1)+")",sttime,ettime,room,jArray1.getJSONObject(i).getString("professor_name"),add_class_dayname,add_class_chk));
				            				}
                                    	}
		    					}
		    				}
	    				 }
	    				// The database is closed before timetable_refresh, which opens it again
	    				// itself.
	    				db.close();
	    				timetable_refresh();
					}
					// The adapter is rebuilt on the new list each time; with the setup above, the
					// list is never null here.
					if(m_orders!=null)
					{
						m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
				    	mylistview.setDividerHeight(1);
				    	mylistview.setAdapter(m_adapter);
				    	m_adapter .notifyDataSetChanged();
					}
				}
			    catch (JSONException e)
				{
					Log.e("shin",e.getMessage());
			    }

			}
			});

	 }



     /**
      * Feed holds one row of the list view; tchk is "1" for the first session of a day and "2" for
      * later ones, and FeedAdapter also handles a "0" header row that this class never creates.
      */
     class Feed //만들 항목 정의
     {
     private String tname;
     private String tstime;
     private String tetime;
     private String troom;
     private String tpname;
     private String tweek;
     private String tchk;

     public Feed(String tname,String tstime,String tetime,String troom,String tpname,String tweek,String tchk)
     {
        this.tname = tname;
        this.tstime = tstime;
        this.tetime = tetime;
        this.troom = troom;
        this.tpname = tpname;
        this.tweek = tweek;
        this.tchk = tchk;
     }

     public String gettname(){return tname;}
     public String gettstime(){return tstime;}
     public String gettetime(){return tetime;}

     public String gettroom(){return troom;}

     public String gettpname(){return tpname;}

     public String getweek(){return tweek;}
     public String getchk(){return tchk;}

     public void settname(String tname){this.tname=tname;}
     public void settstime(String tstime){this.tstime=tstime;}
     public void settetime(String tetime){this.tetime=tetime;}
     public void settroom(String troom){this.troom=troom;}
     public void settpname(String tpname){this.tpname=tpname;}

     public void setweek(String tweek){this.tweek=tweek;}
     public void setchk(String tchk){this.tchk=tchk;}

     }





     /**
      * HHmm is turned into 12-hour text with a zero-padded hour, for example "0930" → "AM 09:30",
      * "1230" → "PM 12:30", "1530" → "PM 03:30" and "2230" → "PM 10:30"; the input needs at least
      * four digits.
      */
     public String timechange(String ch)
     {
                                                 String part1=ch.substring(0,2);
                                                 String part2=ch.substring(2,4);
                                                 if ( Integer.parseInt( part1 ) < 12 )
                                                 {
                                                                 return "AM "+part1+":"+part2;
                                                 }
                                                 else if ( Integer.parseInt( part1 ) == 12 )
                                                 {
                                                                 return "PM "+"12"+":"+part2;
                                                 }
                                                 else
                                                 {
                                                                 if ( Integer.parseInt( part1 )-12 < 10 )
                                                                 {
                                                                                 return "PM "+"0"+Integer.toString(Integer.parseInt( part1 )-12)+":"+part2;
                                                                 }
                                                                 else
                                                                 {
                                                                                 return "PM "+Integer.toString(Integer.parseInt( part1 )-12)+":"+part2;
                                                                 }

                                                 }
     }

		/**
		 * The adapter renders Feed rows into timetableitem2 views and keeps its own reference to
		 * the same list it passes to ArrayAdapter.
		 */
		private class FeedAdapter extends ArrayAdapter<Feed> {

		        private ArrayList<Feed> items;

		        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> feeds) {
		                super(context, textViewResourceId, feeds);
		                this.items = feeds;
		        }

		        public View getView(int position, View convertView, ViewGroup parent) {
		                View v = convertView;
		                Feed feed= items.get(position);
		                // Recycled row views are reused as they are; a new one is inflated only
		                // when none is offered.
		                if (v == null) {
		                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                    v = vi.inflate(R.layout.timetableitem2, null);
		                }
		              LinearLayout conbox= (LinearLayout) v.findViewById(R.id.subline);
		                if (feed != null) {
		                    // A "0" row sets only the weekday label and leaves the other fields as
		                    // they were.
		                    if(feed.getchk().equals("0")) {
		                    	TextView tstime=(TextView)v.findViewById(R.id.wd);
		                    	if(tstime!=null)
		                    	{
		                    		tstime.setText(feed.getweek());
		                    	}
		                    }
		                    else {
		                    	TextView tstime=(TextView)v.findViewById(R.id.timetext);
		                    	TextView tetime=(TextView)v.findViewById(R.id.roomtext);
		                    	TextView troom=(TextView)v.findViewById(R.id.subtext);
		                    	TextView tpname=(TextView)v.findViewById(R.id.protext);
		                    	TextView tweek=(TextView)v.findViewById(R.id.wd);

		                    	if(tweek!=null)
		                    	{
		                    		// A "1" row starts a day: it shows the weekday name and uses
		                    		// the full background.
		                    		if(feed.getchk().equals("1"))
		                    		{
	                    				tweek.setText(feed.getweek());

		                    			// The backgrounds alternate by day; the names for days 1,
		                    			// 3 and 5 use the bg1 drawables and the others use bg2.
		                    			if(feed.getweek().equals(getText(R.string.timetable_string1).toString())||feed.getweek().equals(getText(R.string.timetable_string3).toString())||feed.getweek().equals(getText(R.string.timetable_string5).toString()))
		                    			{
		                    				conbox.setBackgroundResource(R.drawable.ttb_month_bg1);
		                    			}
		                    			else
		                    			{
		                    				conbox.setBackgroundResource(R.drawable.ttb_month_bg2);
		                    			}



		                    		}
		                    		else
		                    		{


		                    			// A continuation row blanks the weekday label and uses the
		                    			// _0 variant of the same day's background.
		                    			tweek.setText("");
		                    			if(feed.getweek().equals(getText(R.string.timetable_string1).toString())||feed.getweek().equals(getText(R.string.timetable_string3).toString())||feed.getweek().equals(getText(R.string.timetable_string5).toString()))
		                    			{
		                    				conbox.setBackgroundResource(R.drawable.ttb_month_bg1_0);
		                    			}
		                    			else
		                    			{
		                    				conbox.setBackgroundResource(R.drawable.ttb_month_bg2_0);
		                    			}
		                    		}

		                    	}
		                    	if(tstime!=null)
		                    	{
		                    		// The time range is built from both HHmm values through
		                    		// timechange, as in "AM 09:30 - AM 10:45".
		                    		tstime.setText(timechange(feed.gettstime())+" - "+timechange(feed.gettetime()));
		                    	}
		                    	if(tetime!=null)
		                    	{
		                    		tetime.setText(feed.gettroom());
		                    	}
		                    	if(troom!=null)
		                    	{
		                    		troom.setText(feed.gettname());
		                    	}
		                    	if(tpname!=null)
		                    	{
		                    		tpname.setText(feed.gettpname());
		                    	}

		                    }
		                }
		                return v;




		        }
		}



		//  ! 새로운 table을 이용해 시간표를 그리는 작업 알고리듬 for timetable.

		//  1) 강의명이 선택되었을 때, 요일순으로 이를 선택한다.
		//     선택 조건  : A. 개별적인 강의명의 시작시간 중 가장 빠른 시간을 선택한다.
		//				B. 개별적인 강의명의 끝시간 중 가장 느린 시간을 선택한다.
		//				C. 선택된 강의명에 대하여 해당 강의실 정보를 선택한다.
		//  2) 요일순으로 A, B, C를 동일시간표별 분리할 수 있도록 label한다.

    public void timetable_refresh()
    {
        // timetable_refresh runs after the insert loop and lays out each weekday column from top
        // to bottom. Grid time is counted in units of about six minutes (hour*10 plus a scaled
        // minute part), starting at 80 (08:00) and ending at 240 (24:00). It finally posts the
        // delayed capture message.
        SQLiteDatabase db=openOrCreateDatabase("xid_menu",0, null);
        Cursor data_cursorl_b,data_cursorl_c;
        // Creating the table if it is missing lets the queries below run even if no table was
        // created before.
        db.execSQL("create table if not exists newtimetable(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_name TEXT,class_room TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_sub_code TEXT,day TEXT);");
        // dniveric starts at 240 and ends as the earliest block start across all days.
        int dniveric=4*60;
    	for(int i=1;i<6;i++)
        {
    		// vbtime is the column's fill position, starting at 80, which is 08:00 in grid units.
    		int vbtime=80;
			// One row is returned per session group on day i, ordered by start time, so blocks are
			// appended top to bottom.
			data_cursorl_c=db.rawQuery("select sugang_sub_code from newtimetable where day='"+Integer.toString(i)+"' group by sugang_sub_code  order by sugang_starttime", null);
			data_cursorl_c.moveToFirst();
			Log.e("1cnt",Integer.toString(data_cursorl_c.getCount()));

			for(int z=0;z<data_cursorl_c.getCount();z++)
			{
				int add_class_ptime=0;
				// The group's earliest start and latest end form the block's span; name, professor
				// and room come from the grouped row.
				data_cursorl_b=db.rawQuery("select sugang_code,sugang_name,professor_name,class_room," +
						"min(sugang_starttime),max(sugang_endtime)," +
						"sugang_sub_code from newtimetable where sugang_sub_code=? and day=? group by sugang_sub_code", new String[]{data_cursorl_c.getString(0), Integer.toString(i)});
				data_cursorl_b.moveToFirst();
				if(data_cursorl_b.getCount()!=0)
				{
					Log.e("sugang_sub_code",data_cursorl_b.getString(6));
					// Grid units are hour*10 plus (minutes/10, truncated)*1.67, truncated; for
					// example "0930" gives 90 + (int)(3*1.67) = 95 and "1045" gives 100 + 6 = 106.
					add_class_ptime=(Integer.parseInt(data_cursorl_b.getString(4).substring(0, 2))*10+(int) ( (int)(Integer.parseInt(data_cursorl_b.getString(4).substring(2, 4))/10) * 1.67));

					int fstime=(Integer.parseInt(data_cursorl_b.getString(5).substring(0, 2))*10+(int) ( (int)(Integer.parseInt(data_cursorl_b.getString(5).substring(2, 4))/10) * 1.67));

					if ( dniveric >= add_class_ptime )
					{
						dniveric = add_class_ptime;
					}

					// The space between the current fill position and this block's start becomes a
					// blank spacer.
					if(vbtime<=add_class_ptime)
					{
						addsay(i,add_class_ptime-vbtime);
					}

					String dd;
					// A block starting before the fill position, because it overlaps the previous
					// one, is skipped entirely.
					if(vbtime<=add_class_ptime)
					{
						dd=getText(R.string.sub3_string10).toString()+" : "+data_cursorl_b.getString(1)+"\n"+getText(R.string.sub3_string11).toString()+" : "+data_cursorl_b.getString(4).substring(0,2)+":"+data_cursorl_b.getString(4).substring(2,4)+"~"+data_cursorl_b.getString(5).substring(0,2)+":"+data_cursorl_b.getString(5).substring(2,4)+"\n"+getText(R.string.chmsg_str63).toString()+" : "+data_cursorl_b.getString(2)+"\n"+getText(R.string.sub3_string12).toString()+" : "+data_cursorl_b.getString(3);
						// The block's height in units is its span, so 95 to 106 gives 11 units.
						addtime(i,fstime-add_class_ptime,data_cursorl_b.getString(1),data_cursorl_b.getString(3),dd);
						// The fill position moves to this block's end, so the next block's spacer
						// is measured from there.
						vbtime=fstime;
					}
				}
				data_cursorl_b.close();
				data_cursorl_c.moveToNext();
			}
		    // The rest of the column down to 24:00 is filled with a spacer.
		    addsay(i,240-vbtime);
		    data_cursorl_c.close();
        }
        db.close();
        Log.e("yachk", Integer.toString(dniveric));
        // If the earliest class on any day starts after 150 (15:00), the scroll view jumps to the
        // bottom, where the classes are.
        if ( dniveric > 150 )
        {
        	scr1.fullScroll( View.FOCUS_DOWN );
        }

        //메시지 던진다.
        bthandler.sendEmptyMessageDelayed(0, 500);
    }


		 /**
		  * addsay appends a blank spacer of countt grid units to column cs (1 to 5); any other cs
		  * adds nothing.
		  */
		 public void addsay(int cs, int countt)
		   {
	    	    Log.e("addsay",Integer.toString(cs)+":"+Integer.toString(countt));
	    	    LinearLayout tm = null;

	    	    switch(cs)
	    		{
	    	    	case 1:
	    	    		tm= col1;
    	      		  	break;
	    	    	case 2:
	    	    		tm= col2;
    	      		  	break;
	    	    	case 3:
	    	    		tm= col3;
    	      		  	break;
	    	    	case 4:
	    	    		tm= col4;
    	      		  	break;
	    	    	case 5:
	    	    		tm= col5;
    	      		  	break;
	    		}

	    		int setHeight = col1.getHeight();


	    		// The column height covers 160 units (08:00 to 24:00), so each unit is height/160
	    		// px; for example, with 1600 px a 15-unit gap becomes 150 px.
	    		float a=(float)setHeight/160;
  	      		int cnt=(int)(a*countt);

   				Log.e("height",Integer.toString(setHeight));
   				Log.e("cnt",Integer.toString(cnt));


  	      		if(cs<=5&&cs>=1)
  	      		{
  	      			LinearLayout.LayoutParams lbt = new LinearLayout.LayoutParams(
  		                 LinearLayout.LayoutParams.FILL_PARENT, cnt);

  	      			LinearLayout vline = new LinearLayout(this);
  	      			vline.setOrientation(LinearLayout.VERTICAL);
  	      			vline.setLayoutParams(lbt);

  	      		  Drawable right = this.getResources().getDrawable( R.drawable.time0 );
  	  	    	   vline.setBackgroundDrawable(right);

  	      		  // A zero-unit gap adds no view.
  	      		  if(countt!=0)
  	      		  {
  	      			  tm.addView(vline);
  	      		  }
  	      		}

	   }


		 /**
		  * addtime appends one class block of countt grid units to column cs, showing the course
		  * name over the room. Both labels open a dialog with the full details text, sangtext.
		  */
		 public void addtime(int cs, int countt,String name,String bkm,String sangtext)
	   {


		   // The index moves through 1 to 15 and wraps, so consecutive blocks get different
		   // colours.
		   imgsun++ ;
		   if(imgsun>15)
		   {
				   imgsun=1 ;
		   }

		   Log.e("addtime",Integer.toString(cs)+":"+Integer.toString(countt)+":"+name+":"+bkm);
	       LinearLayout tm = null;
	  		  switch(cs)
				{

				case 1:
					tm= col1;
						break;
				case 2:
					tm= col2;
						break;
				case 3:
					tm= col3;
						break;
				case 4:
					tm= col4;
						break;
				case 5:
					tm= col5;
						break;
				}
	  	    	    	    	    	       // The same height/160 scale as addsay keeps spacers
	  	    	    	    	    	       // and blocks aligned.
	  	    	    	    	    	       int setHeight = col1.getHeight();


	  	 float a;
	  	 a=(float)setHeight/160;
	  	int cnt=(int)(a*countt);

	  	Log.e("cnt",Integer.toString(cnt));

		if(cs<=5&&cs>=1)
  		{

 	    	LinearLayout.LayoutParams box = new LinearLayout.LayoutParams(
 	                 LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
 	    	TextView cs1 =new TextView(this);
 			cs1.setLayoutParams(box);
 			cs1.setGravity( 81 );
 			cs1.setText(name);
 			cs1.setTextColor(Color.parseColor("#000000"));
 			cs1.setTextSize(11);
 			cs1.setTypeface(null, Typeface.BOLD);
 			// Tapping the name opens a detail dialog; the OK button has an empty listener, so
 			// clicking it just dismisses the dialog.
 			cs1.setOnClickListener(new OnClickListener() {
 				public void onClick(View view){
 					String bk= getText(R.string.all_message23).toString();

 					AlertDialog.Builder dialog_star = new AlertDialog.Builder(timetable3.this, AlertDialog.THEME_HOLO_LIGHT);
 					dialog_star.setTitle(getText(R.string.main_menu6).toString());

 					dialog_star.setMessage(sangtext);

 					dialog_star.setIcon(R.drawable.icon);
 					dialog_star.setPositiveButton(getText(R.string.main_string6).toString(),	new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {

 						}
 					});


 					AlertDialog chdialog=dialog_star.create();
 					chdialog .show();
 				}
 			});



 	    	LinearLayout.LayoutParams box2 = new LinearLayout.LayoutParams(
 	                 LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1);
 	    	TextView cs2 =new TextView(this);
 			cs2.setLayoutParams(box2);
 			cs2.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.TOP );
 			cs2.setText(bkm);

 			// The room text colour follows the same index as the block background below, so each
 			// block's colours match.
 			switch(imgsun)
  		  	{
  		  		case 1:
  		  			cs2.setTextColor(Color.parseColor("#9B2D2A"));
  		  			break;
  		  		case 2:
  		  			cs2.setTextColor(Color.parseColor("#498113"));
  		  			break;
  		  		case 3:
  		  			cs2.setTextColor(Color.parseColor("#2D4D91"));
  		  			break;
  		  		case 4:
  		  			cs2.setTextColor(Color.parseColor("#A15329"));
  		  			break;
  		  		case 5:
  		  			cs2.setTextColor(Color.parseColor("#3D853D"));
  		  			break;
  		  		case 6:
  		  			cs2.setTextColor(Color.parseColor("#5046A4"));
  		  			break;
  		  		case 7:
  		  			cs2.setTextColor(Color.parseColor("#C0943A"));
  		  			break;
  		  		case 8:
  		  			cs2.setTextColor(Color.parseColor("#1C7958"));
  		  			break;
  		  		case 9:
  		  			cs2.setTextColor(Color.parseColor("#583881"));
  		  			break;
  		  		case 10:
  		  			cs2.setTextColor(Color.parseColor("#B8A334"));
  		  			break;
  		  		case 11:
  		  			cs2.setTextColor(Color.parseColor("#2B939D"));
  		  			break;
  		  		case 12:
  		  			cs2.setTextColor(Color.parseColor("#8F469A"));
  		  			break;
  		  		case 13:
  		  			cs2.setTextColor(Color.parseColor("#839F2B"));
  		  			break;
  		  		case 14:
  		  			cs2.setTextColor(Color.parseColor("#2B658B"));
  		  			break;
  		  		case 15:
  		  			cs2.setTextColor(Color.parseColor("#6F6F6F"));
  		  			break;
  		  	}


 			cs2.setTextSize(10);
 			// The room label is kept to one line so it does not change the block's layout height.
 			cs2.setSingleLine(true);
 			cs2.setOnClickListener(new OnClickListener() {
 				public void onClick(View view){
 					String bk= getText(R.string.all_message23).toString();


 					AlertDialog.Builder dialog_star = new AlertDialog.Builder(timetable3.this, AlertDialog.THEME_HOLO_LIGHT);
 					dialog_star.setTitle(getText(R.string.main_menu6).toString());

 					dialog_star.setMessage(sangtext);

 					dialog_star.setIcon(R.drawable.icon);
 					dialog_star.setPositiveButton(getText(R.string.main_string6).toString(),	new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {

 						}
 					});


 					AlertDialog chdialog=dialog_star.create();
 					chdialog .show();

 				}
 			});


 	    	// The block's pixel height comes from the grid span; the two labels share it through
 	    	// their equal weights.
 	    	LinearLayout.LayoutParams lbt2 = new LinearLayout.LayoutParams(
 	                 LinearLayout.LayoutParams.FILL_PARENT, cnt);


 	    	LinearLayout vline2 = new LinearLayout(this);
 	    	vline2.setOrientation(LinearLayout.VERTICAL);
 	    	vline2.setLayoutParams(lbt2);


 		  	switch(imgsun)
  		  	{
  		  		case 1:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time1 ));
  		  			break;
  		  		case 2:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time2 ));
  		  			break;
  		  		case 3:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time3 ));
  		  			break;
  		  		case 4:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time4 ));
  		  			break;
  		  		case 5:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time5 ));
  		  			break;
  		  		case 6:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time6 ));
  		  			break;
  		  		case 7:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time7 ));
  		  			break;
  		  		case 8:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time8 ));
  		  			break;
  		  		case 9:
   	    	       vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time9 ));
  		  			break;
  		  		case 10:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time10 ));
  		  			break;
  		  		case 11:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time11 ));
  		  			break;
  		  		case 12:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time12 ));
  		  			break;
  		  		case 13:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time13 ));
  		  			break;
  		  		case 14:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time14 ));
  		  			break;
  		  		case 15:
  		  			vline2.setBackgroundDrawable(this.getResources().getDrawable( R.drawable.time15 ));
  		  			break;
  		  	}



 		  	  // The name and room labels are stacked inside the sized block, which then goes at
 		  	  // the bottom of the column.
 		  	  vline2.addView(cs1);
 			  vline2.addView(cs2);
 			  tm.addView(vline2);

  		}
	  }


     /**
      * get_internet returns true when offline (after showing a toast) and false when a network is
      * connected or the check throws.
      */
     public boolean get_internet()
     {
    	 try
    	 {
    		//////////////인터넷 연결 여부 체크//////////////
    		final ConnectivityManager connMgr = (ConnectivityManager)
    		getSystemService(Context.CONNECTIVITY_SERVICE);
    		  // When mobile network info exists, the device counts as offline only if both mobile
    		  // and Wi-Fi are not connected.
    		  if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){

    	    	 if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
    	    	 !=
    	    	  NetworkInfo.State.CONNECTED &&
    	    	  connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() !=
    	    	  NetworkInfo.State.CONNECTED){
    	    		 toastshow(getText(R.string.chmsg_str4).toString());
    	    	return true;
    	    	 }
    		  }
    		  else
    		  {
    			  // Without mobile network info, only the Wi-Fi state decides.
    			  if(connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() !=
    	    	    	  NetworkInfo.State.CONNECTED)
    			  {
    				  toastshow(getText(R.string.chmsg_str4).toString());
    				  return true;
    			  }
    			  else
    			  {
    				  return false;
    			  }
    		  }
    	 }
    	 catch(Exception e)
    	 {
    		 // An exception during the check counts as online, so the request is still attempted.
    		 return false;
    	 }
	    	// Reached when mobile is connected, which counts as online.
	    	return false;
	 }


}
