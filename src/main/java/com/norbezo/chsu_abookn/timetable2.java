/*
 * Fetches the signed-in user's timetable from the server and shows it two ways: as a list of class
 * rows and as a five-column grid of coloured blocks. After the first window focus,
 * listshowtimetable posts a request whose reply is passed through shinc.sdecrypt and parsed as
 * JSON. Each day's entries are merged into blocks, written to the local "newtimetable" table and
 * collected into m_orders for the list. timetable_refresh then reads the table back, grouped by
 * block, and calls addsay for gaps and addtime for classes to fill columns col1 to col5. Last,
 * bthandler draws centermainline3 into a JPEG file on external storage.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timetable2 extends Activity  implements View.OnTouchListener{
	static ImageButton backbutton;
	LinearLayout mainlinear,centermainline,col1,col2,col3,col4,col5,centermainline2,centermainline3,yline;
	TextView text001,text002,text003,text004,text005,text006,text007,text008;
	TextView text009,text010,text011,text012,text013,text014,text015,text016;
	TextView text101,text102,text103,text104,text105,text106,text107,text108,text109,text110,text111;
	static Button homebutton;
	kisa shinc;
	/**
	 * One Toast reused by toastshow, so a new message replaces the shown text instead of queueing
	 * another toast.
	 */
	Toast t=null;
	/**
	 * First-focus guard for onWindowFocusChanged; reset to 0 in onCreate and set to 1 once the
	 * timetable request is sent.
	 */
	static int startchk;
	/**
	 * Tracks which view the home button shows, "grid" or "list"; being static, it outlives this
	 * activity instance.
	 */
	static String viewstyle="list";
	/**
	 * Rows for the list adapter, rebuilt from scratch on every successful reply.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
    Handler bthandler;
	static ListView mylistview;
	static ScrollView scr1;
	/**
	 * Colour slot 1 to 15 for the next grid block; static, so the cycle continues across activity
	 * instances.
	 */
	static int imgsun;
	private LinearLayout container;
	/**
	 * Creates the Toast on first use and afterwards only changes its text, so repeated calls show
	 * one toast.
	 */
	public void toastshow(String str){
		if(t==null){
			t=Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}else{
			t.setText(str);
		}
		t.show();	
	}
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the layout, sets fixed period labels (first column hourly from 08:00, second
        // column in 90-minute steps from 09:00), and wires the buttons and the capture handler.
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


        mylistview = (ListView)findViewById(R.id.mlist);
        container=(LinearLayout)findViewById(R.id.centermainline3);
        
        centermainline2=(LinearLayout)findViewById(R.id.centermainline2);
        centermainline3=(LinearLayout)findViewById(R.id.centermainline3);
        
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
      	
      	text001.setText("0교시\n08:00");
      	text002.setText("1교시\n09:00");
      	text003.setText("2교시\n10:00");
      	text004.setText("3교시\n11:00");
      	text005.setText("4교시\n12:00");
      	text006.setText("5교시\n13:00");
      	text007.setText("6교시\n14:00");
      	text008.setText("7교시\n15:00");
      	text009.setText("8교시\n16:00");
      	text010.setText("9교시\n17:00");
      	text011.setText("10교시\n18:00");
      	text012.setText("11교시\n19:00");
      	text013.setText("12교시\n20:00");
      	text014.setText("13교시\n21:00");
      	text015.setText("14교시\n22:00");
      	text016.setText("15교시\n23:00");
      	
      	text101.setText("");
        text102.setText("A교시\n09:00");
       	text103.setText("B교시\n10:30");
       	text104.setText("C교시\n12:00");
       	text105.setText("D교시\n13:30");
       	text106.setText("E교시\n15:00");
       	text107.setText("F교시\n16:30");
      	text108.setText("G교시\n18:00");
      	text109.setText("H교시\n19:30");
      	text110.setText("I교시\n21:00");
      	text111.setText("J교시\n22:30");
      	
      	  // saves the list view as a JPEG image on external storage
      	  bthandler=new Handler(){
		      	@Override
		      	public void handleMessage(Message mmsg) {
		      		
		      		// Drops any other queued capture message, then draws the container's measured
		      		// area into an RGB_565 bitmap and compresses it at quality 100 into
		      		// hnutimetable.jpeg.
		      		bthandler.removeMessages(0);
		      		container.setDrawingCacheEnabled(true);
		      		container.buildDrawingCache(true);
		      		 Bitmap capt= Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.RGB_565);
		      		 
		      		 Canvas canvasview=new Canvas(capt);
						
					container.draw(canvasview);
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/hnutimetable.jpeg");
					
				     Log.e("fos", "fosss");
					if(capt!=null){
				      	Log.e("fos", "capt");
					}else{
				      	Log.e("fos", "captnull");				  		
					}
						capt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		      		}
		      	};        
      	
		// Back closes this activity.
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		// Toggles between centermainline2 (grid) and centermainline3 (list), updating viewstyle
		// and the button label to match.
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(viewstyle.equals("grid")){
					viewstyle="list";
					homebutton.setText("목록");
			        centermainline2.setVisibility(View.GONE);
			        centermainline3.setVisibility(View.VISIBLE);
				}else{
					viewstyle="grid";
					homebutton.setText("표");
			        centermainline2.setVisibility(View.VISIBLE);
			        centermainline3.setVisibility(View.GONE);
				}
			}

		});
    	
    	// The shinc helper must exist before the reply arrives, since onSuccess calls its sdecrypt
    	// on the response text.
    	shinc=new kisa();
    	startchk=0;
    }
	 /**
	  * Runs the fetch on the first focus change only; at that point the layout has been measured,
	  * so col1.getHeight() used by addsay and addtime returns a real height.
	  */
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	        if(startchk==0){         
	        	Log.e("col1", Integer.toString(col1.getHeight()));
	        	LinearLayout.LayoutParams lnp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(mainlinear.getHeight()*1.6));
	        
	        	listshowtimetable();
	         	startchk=1;    	
	        }        
	    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
	public void onResume() {
    	super.onResume();
    	PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;
    }
    /**
     * One list row: subject, start and end as "HHMM" strings, room, professor, weekday label and a
     * chk flag that sets how the row is styled.
     */
    class Feed {
    	private String tname;
    	private String tstime;
        private String tetime;
        private String troom;
        private String tpname;
        private String tweek;
        private String tchk;

        public Feed(String name,String stime,String etime,String room,String pname,String week,String chk){
        	tname=name;
        	tstime=stime;
        	tetime=etime;
        	troom=room;
        	tpname=pname;
        	tweek=week;
        	tchk=chk;
        }

        public String gettname(){ 
        	return tname; 
        }                
        public String gettstime(){ 
            return tstime; 
        }              
        public String gettetime(){ 
            return tetime; 
        } 
        public String gettroom(){ 
            return troom; 
        } 
        public String gettpname(){ 
            return tpname; 
        }           
        public String getweek(){ 
            return tweek; 
        }         
        public String getchk(){ 
            return tchk; 
        }              
        public void settname(String name){ 
        	tname = name; 
        }                
        public void settstime(String stime){ 
            tstime = stime; 
        }              
        public void settetime(String etime){ 
        	tetime = etime; 
        } 
        public void settroom(String room){ 
        	troom = room; 
        } 
        public void settpname(String pname){ 
        	tpname = pname; 
        }           
        public void setweek(String week){ 
        	tweek = week; 
        }            
        public void setchk(String chk){ 
        	tchk = chk; 
        }
    }	
	/**
	 * Renders Feed rows; it inflates timetableitem2 for each new view, whatever layout id was
	 * given to the constructor.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items){
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when there is one and inflates a new one only when
			// convertView is null.
			View v = convertView;
			final Feed o = items.get(position);
			if(v == null){
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.timetableitem2,null);
			}

	         LinearLayout sub1=(LinearLayout)v.findViewById(R.id.subline);
	         if(o != null){		
		         
		         // chk "0" fills only the weekday label; any other value fills the full row with
		         // time, room, subject and professor.
		         if(o.getchk().equals("0")){
			         TextView wdt = (TextView)v.findViewById(R.id.wd);		        	 
			           if(wdt != null){
				           wdt.setText(o.getweek());
				       }
		            }else{

		            TextView tvt = (TextView)v.findViewById(R.id.timetext);
			        TextView tvt2 = (TextView)v.findViewById(R.id.roomtext);
			        TextView tvt3 = (TextView)v.findViewById(R.id.subtext);
			        TextView tvt4 = (TextView)v.findViewById(R.id.protext);	         
		            TextView wdt = (TextView)v.findViewById(R.id.wd);

		           // chk "1" marks a day's first row: it shows the weekday name and uses the plain
		           // bg1/bg2 background. Later rows of the same day show an empty label with the
		           // "_0" background. Days 1, 3 and 5 get bg1, the rest bg2, so adjacent days
		           // alternate.
		           if(wdt != null){
		        	if(o.getchk().equals("1")){  	 
			            wdt.setText(o.getweek());
				           
					       if(o.getweek().equals(getText(R.string.timetable_string1).toString())
					   		||o.getweek().equals(getText(R.string.timetable_string3).toString())
					   		||o.getweek().equals(getText(R.string.timetable_string5).toString())){ 
					    	   sub1.setBackgroundResource(R.drawable.ttb_month_bg1);
					       }else{ 
					    	   sub1.setBackgroundResource(R.drawable.ttb_month_bg2);
					       }
			           }else{
				            wdt.setText("");
			        	       if(o.getweek().equals(getText(R.string.timetable_string1).toString())
				        		   		||o.getweek().equals(getText(R.string.timetable_string3).toString())
				        		   		||o.getweek().equals(getText(R.string.timetable_string5).toString())){ 
				        	    	   sub1.setBackgroundResource(R.drawable.ttb_month_bg1_0);
				        	       }else{ 
				        	    	   sub1.setBackgroundResource(R.drawable.ttb_month_bg2_0);
				        	       }
				           }
			         }
			         		        
			           // Start and end are shown in 12-hour form through timechange, e.g. "0900"
			           // and "1030" become "AM 09:00 - AM 10:30".
			           if(tvt != null){
			               tvt.setText(timechange(o.gettstime())+" - "+timechange(o.gettetime()));
			           }      	 
			           if(tvt2 != null){
			               tvt2.setText(o.gettroom());
			           } 
			           if(tvt3 != null){
			               tvt3.setText(o.gettname());
			           }      	 
			           if(tvt4 != null){
			               tvt4.setText(o.gettpname());
			           } 
		            }

	         }
			return v;
		}

	}
    
	/**
	 * Sends the timetable request and, on success, rebuilds both the local table and the list from
	 * the reply; it returns at once, with a toast, when get_internet reports no connection.
	 */
	public void listshowtimetable(){
		
		if(this.get_internet()){
			return;
		}

		String str1;
		str1=Xidstory_main.MainURL(getApplicationContext(),"")+"timetable";
		
		// studentgubun 2 selects the professor endpoint instead of the student one.
		if(Xidstory_main.studentgubun==2){
			str1=Xidstory_main.MainURL(getApplicationContext(),"")+"timetable_for_professor";
		}
		

		// Uses the shared cookie store from Xidstory_main so the request carries the existing
		// login session; the 25-second timeout ends in onFailure.
		AsyncHttpClient timetableclient = new AsyncHttpClient();
		
		timetableclient.setCookieStore(Xidstory_main.myCookieStoremain);
		timetableclient.setTimeout(25000);	
		timetableclient.post(str1, null, new AsyncHttpResponseHandler() {		
 		    @Override
 		    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
 		        // called when the request succeeds
 		    	String str123="";
	        	// str123 stays empty when the body is null or sdecrypt throws; a toast is then
	        	// shown and the JSON parse below fails into the JSONException handler.
	        	if(response!=null){
	        		try {
						str123=shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
	        	}
	        	if(str123.equals("")){
	        		toastshow(getText(R.string.all_message1).toString());
	        	}

	    		try {
					JSONObject jb1=new JSONObject(str123);
				  	String xmsg=jb1.getJSONObject("xidedu").getString("xmsg");

				  	// The list is emptied before parsing, so a "NoLogin" reply still ends with an
				  	// empty list bound to the view.
				  	m_orders = new ArrayList<Feed>(1);
				    if(m_orders != null)
				    m_orders.clear();
				    // On "NoLogin" it opens the login screen in "prelogin" mode, at most once per
				    // 10 seconds, using Xidstory_main.logouttime as the shared throttle.
				    if(xmsg.toString().equals("NoLogin")){
				    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent loignintent = new Intent(getApplicationContext(),loginActivity.class);
							loignintent.putExtra("mode", "prelogin");
							startActivity(loignintent);
				    	}
				    }		
				    if(xmsg.toString().equals("Ok")){
				    	JSONArray jaryc=jb1.getJSONArray("rollbook");
				    	int cntjaryc=jaryc.length();
				    	
		    			// The table is dropped and created again, so timetable_refresh afterwards
		    			// sees only this reply's rows.
		    			SQLiteDatabase mDb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);            

				        mDb.execSQL("drop table if exists newtimetable");
	            		mDb.execSQL("create table if not exists newtimetable"
	                            			    		+"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
	                            			    		+"sugang_code TEXT,"
	                            			    		+"sugang_name TEXT,"
	                            			    		+"professor_name TEXT,"
	                            			    		+"class_room TEXT,"
	                            			    		+"sugang_string_time TEXT,"
	                            			    		+"sugang_starttime TEXT,"
	                            			    		+"sugang_endtime TEXT,"
	                            			    		+"sugang_sub_code TEXT,"
	                            			    		+"day TEXT"
				    			                    		+");");
	            		
	            		// cnti numbers blocks within a day, cnttime holds the previous entry's end
	            		// in minutes, and abcsub holds the previous entry's trimmed course code.
	            		int cnti=0;
	            		int wtime=0;
	            		int ntime=0;
	            		int cnttime=0;
	            		String abcsub="";
	            		
	            		// Walks weekdays 1 to 7 in order, taking for each the entries whose
	            		// sugang_week matches, so list rows come out grouped by day. Only days 1
	            		// to 5 are later drawn in the grid.
	            		for(int i=1;i<8;i++){
        					String wstr1="";
	            			String wstr2="";
	            			cnti=0;
	            			cnttime=0;
	            			
	    					if(i==1){
	    		    			wstr1=getText(R.string.timetable_string1).toString();
	    		    			}else{
	        		    			wstr1="";
	        		    		}

	    			  		  	if(i==2){
	    			  		  		wstr1=getText(R.string.timetable_string2).toString();
	    			    			}
	    					
	    	     		    	if(i==3){
	    				    		wstr1=getText(R.string.timetable_string3).toString();
	    			    			}
	    	     		    	if(i==4){
	   				    		wstr1=getText(R.string.timetable_string4).toString();
	   			    			}
	    					
	    			    		if(i==5){
	    				    		wstr1=getText(R.string.timetable_string5).toString();
	    			    			}
	    			    		if(i==6){
	   				    		wstr1=getText(R.string.timetable_string6).toString();
	   			    			}
	    			    		if(i==7){
	       					    wstr1=getText(R.string.timetable_string7).toString();
	       		     			}

	            			// Entries within one day keep the order of the JSON array; block
	            			// merging below compares each entry only with the one before it.
	            			for(int j=0;j<cntjaryc;j++){
		    			  			if(jaryc.getJSONObject(j).getString("sugang_week").equals(Integer.toString(i)))
		    			  			{
		    			  				String chk;
		    			  				// wstr2 starts empty for each day and is set on the first
		    			  				// match, so the first row of a day gets chk "1" and the
		    			  				// rest get "2".
		    			  				if (wstr1.equals(wstr2))
		    			  				{
		    			  					chk="2";
		    			  				}
		    			  				else
		    			  				{
		    			  					chk="1";
		    			  					wstr2=wstr1;
		    			  				}
		    			  				// abc2 is the third dash-separated part of the course
		    			  				// code, shown in the row title. abc is the code with its
		    			  				// last part removed when it has 7 or 8 parts. For
		    			  				// "a-b-c-d-e-f-g": abc2 = "c" and abc = "a-b-c-d-e-f".
		    			  				String abc="",abc2="";
		    			  				abc=jaryc.getJSONObject(j).getString("sugang_code");
		    			  				String[] splitabc = abc.split("-");
		    			  			    if (splitabc.length >= 4) { 
		    			  			    	abc2=splitabc[2];
		    			  			    }else
		    			  			    {
		    			  			    	abc2=abc;
		    			  			    }
		    			  			  if(splitabc.length==7){
		    				  			abc=splitabc[0]+"-"+splitabc[1]+"-"+splitabc[2]+"-"+splitabc[3]+"-"+splitabc[4]+"-"+splitabc[5];
		    			  			    }else if(splitabc.length==8){
		    				  			abc=splitabc[0]+"-"+splitabc[1]+"-"+splitabc[2]+"-"+splitabc[3]+"-"+splitabc[4]+"-"+splitabc[5]+"-"+splitabc[6];

		    			  			    }

		    			  			    // Start is converted to minutes after midnight, e.g.
		    			  			    // "0930" gives 9*60+30 = 570. When the end string has
		    			  			    // three or fewer characters, start is taken as 0.
		    			  			    if(jaryc.getJSONObject(j).getString("sugang_endtime").length()>3){
		    			  			    	wtime=Integer.parseInt(jaryc.getJSONObject(j).getString("sugang_starttime").substring(0,2))*60;
		    			  			    	wtime=wtime+Integer.parseInt(jaryc.getJSONObject(j).getString("sugang_starttime").substring(2,4));
		    			  			    }else{
		    			  			    	wtime=0;
		    			  			    }

	    			  			   
		    			  			    // End in minutes, e.g. "1045" gives 645. substring(2,4)
		    			  			    // needs at least four characters, otherwise this throws.
		    			  			    ntime=Integer.parseInt(jaryc.getJSONObject(j).getString("sugang_endtime").substring(0,2))*60;
		    			  			    ntime=ntime+Integer.parseInt(jaryc.getJSONObject(j).getString("sugang_endtime").substring(2,4));
	    			  			    	
		    			  			    // a new block starts with another course code or a gap of more than 20 minutes
		    			  			    if(!abcsub.equals(abc)){
		    			  			    	
		    			  			    	cnti++;
		    			  			    	abcsub=abc;
		    			  			    }else{
		    			  			    	// Same code as the previous entry: a new block starts
		    			  			    	// only if this start differs from the previous end by
		    			  			    	// more than 20 minutes. Previous end 650 (10:50) and
		    			  			    	// start 660 (11:00) give 10, so the block continues;
		    			  			    	// start 780 gives 130, so a new block begins.
		    			  			    	int inttt=wtime-cnttime;
		    			  			    	Log.e("int", Integer.toString(inttt));
		    			  			    	if(Math.abs(inttt)>20){
			    			  			    	cnti++;  
		    			  			    	}
		    			  			    }
		    			  			    
		    			  			    // The block number is appended to form sugang_sub_code, so
		    			  			    // back-to-back periods of one course share a key that
		    			  			    // timetable_refresh groups on.
		    			  			    abc=abc+Integer.toString(cnti);
		                        		    String insertsql="insert into newtimetable(sugang_code,sugang_name,professor_name,class_room,sugang_string_time,sugang_starttime,sugang_endtime,sugang_sub_code,day" 
		                        		    		+" ) values(?,?,?,?,?,?,?,?,?);";
		                        		    Log.e("sql", insertsql);
		                        		    mDb.execSQL(insertsql, new Object[]{
				    			  				jaryc.getJSONObject(j).getString("sugang_code"),
				    			  				jaryc.getJSONObject(j).getString("sugang_name"),
				    			  				jaryc.getJSONObject(j).getString("professor_name"),
				    			  				jaryc.getJSONObject(j).getString("class_room"),
				    			  				jaryc.getJSONObject(j).getString("sugang_string_time"),
				    			  				jaryc.getJSONObject(j).getString("sugang_starttime"),
				    			  				jaryc.getJSONObject(j).getString("sugang_endtime"),
				    			  				abc,
				    			  				Integer.toString(i)});
		                        		    // The title adds abc2 and a resource suffix to the
		                        		    // subject name; the row takes the day's label wstr1
		                        		    // and the chk computed above.
		                        		    m_orders.add(new Feed((jaryc.getJSONObject(j).getString("sugang_name"))+"("+abc2+getText(R.string.main_string1)+")",jaryc.getJSONObject(j).getString("sugang_starttime"),jaryc.getJSONObject(j).getString("sugang_endtime"),jaryc.getJSONObject(j).getString("class_room"),(jaryc.getJSONObject(j).getString("professor_name")),wstr1,chk));
		                        		    // Remembered so the next entry's gap check compares
		                        		    // against this entry's end.
		                        		    cnttime=ntime;

		    			  			}	
	            			}
	            			// Cleared at the end of each day so the first entry of the next day
	            			// always starts a new block.
	            			abcsub="";

			        	}
	            		mDb.close();

				      	// Builds the grid from the table just written; it runs only after an "Ok"
				      	// reply.
				      	timetable_refresh();	                            		    		

				    }
				    if(m_orders != null)
					{
			    		// A new adapter is set on every reply, replacing any earlier one.
			    		m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
			    		mylistview.setDividerHeight(1);    
			    		mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
 		    	
  		    }
 		    // On a failed request it shows a message and closes the activity.
 		    @Override
 		    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
 		        // called when the request fails
 		    	toastshow(getText(R.string.all_message2).toString());
 		    	finish();
 		    }
 		});
	}
	/**
	 * Draws the grid from the local table, stacking spacers and class blocks from top to bottom in
	 * each weekday column. The vertical scale is ten units per hour from 08:00 (80) to 24:00
	 * (240), so 160 units match col1's height.
	 */
	public void timetable_refresh(){

	
		SQLiteDatabase mDb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		mDb.execSQL("create table if not exists newtimetable"
        +"(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
        +"sugang_code TEXT,"
        +"sugang_name TEXT,"
        +"professor_name TEXT,"
        +"class_room TEXT,"
        +"sugang_string_time TEXT,"
        +"sugang_starttime TEXT,"
        +"sugang_endtime TEXT,"
        +"sugang_sub_code TEXT,"
        +"day TEXT"
            +");");
		// addcha is the gap before a block, addt a block's length, nowtime where the column has
		// been filled to so far, and yachk the earliest start seen over all days.
		int addcha=0;
		int addt=0;     
		int nowtime;
		int yachk=240;
		int abctt,abctt2,abctt3,abctt4;
		String strcode;
		// Only weekdays 1 to 5 are drawn, each in its own column.
		for(int i=1;i<6;i++){
			// Every column starts at 08:00, i.e. unit 80.
			nowtime=80;
			// One row per distinct block of the day, ordered by start time.
			Cursor cursor = mDb.rawQuery("select sugang_sub_code,sugang_name from newtimetable where day=?"+" group by sugang_sub_code,sugang_name  order by sugang_starttime", new String[]{Integer.toString(i)});
			cursor.moveToFirst();
			Log.e("1cnt",Integer.toString(cursor.getCount()));
			
			for(int j=0;j<cursor.getCount();j++){
				// Merges all rows of one block into a single span, using the earliest start and
				// the latest end.
				strcode="select sugang_code,sugang_name,professor_name,class_room,min(sugang_starttime),max(sugang_endtime),sugang_sub_code from newtimetable where sugang_sub_code=? and day=? and sugang_name=?  group by sugang_sub_code";
				Cursor cursor2 = mDb.rawQuery(strcode, new String[]{cursor.getString(0),Integer.toString(i),cursor.getString(1)});
				cursor2.moveToFirst();
				if(cursor2.getCount()==0){
				}else{
					Log.e("sugang_sub_code",cursor2.getString(6));
					// times are scaled to ten units per hour
			        abctt=Integer.parseInt(cursor2.getString(4).substring(0,2))*10;
					// Minutes are cut to tens and multiplied by 1.67, then truncated. "0930" gives
					// 90 + (int)(3*1.67) = 95, and "1045" gives 100 + (int)(4*1.67) = 106.
					abctt2=Integer.parseInt(cursor2.getString(4).substring(2,4));
					abctt2=abctt2/10;
					abctt3=(int) ((float)abctt2*1.67);
					abctt=abctt+abctt3;        			        	
					abctt2=Integer.parseInt(cursor2.getString(5).substring(0,2))*10;
					abctt3=Integer.parseInt(cursor2.getString(5).substring(2,4));
					abctt3=abctt3/10;
					abctt4=(int) ((float)abctt3*1.67);
					abctt2=abctt2+abctt4;        			        	
					// Gap from the current fill level: with nowtime 80 and a start at 95, the
					// spacer is 15 units tall.
					addcha=abctt-nowtime;			    	    	
					if(yachk>abctt){
						yachk=abctt;
					}
					
					// The spacer must be added before the block so the column stacks in time
					// order.
					addsay(i,addcha);
					// The fill level moves to this block's end, so the next gap is measured from
					// there. For 95 to 106, addt is 11 units.
					nowtime=abctt2;
					addt=abctt2-abctt;
					String timetext="과  목 : "
							+cursor2.getString(1)
							+"\n"+"시  간 : "
							+cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4)+"~"
							+cursor2.getString(5).substring(0,2)+":"+cursor2.getString(5).substring(2,4)
							+"\n"+"교  수 : "
							+cursor2.getString(2)
							+"\n"+"강의실 : "
							+cursor2.getString(3);
					
					// The block shows the subject and room; the full details go to a dialog opened
					// by tapping either text.
					addtime(i,addt,cursor2.getString(1),cursor2.getString(3),timetext);
				}
				cursor2.close();
				cursor.moveToNext();
			}
			// Fills the rest of the column down to 24:00 (unit 240).
			addcha=240;
			addcha=addcha-nowtime;
			addsay(i,addcha);
			cursor.close();
		}
		
		
		mDb.close();
		Log.e("yachk", Integer.toString(yachk));				   
		// If no class starts before 15:00 (unit 150), the grid is scrolled to the bottom so the
		// classes are in view.
		if(yachk>150){
		scr1.fullScroll(View.FOCUS_DOWN);	
			
		}    	
		
		// Sends the capture message after 500 ms so the new grid views can be laid out before they
		// are drawn to the file.
		bthandler.sendEmptyMessageDelayed(0, 500);

	}
	/**
	 * Divides by the density factor: at 320 dpi, 100 px gives 100 / 2 = 50 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
	/**
	 * Adds an empty spacer of cnt grid units to column conchk. Every column uses col1's height,
	 * scaled so 160 units fill it: with a 1600 px column, 15 units give 150 px. A zero gap adds
	 * nothing.
	 */
	public void addsay(int conchk,int cnt){
		Log.e("addsay", Integer.toString(conchk)+":"+Integer.toString(cnt));		
		LinearLayout colnow=null;

		if(conchk==1){
			colnow=col1;
		}
		if(conchk==2){
			colnow=col2;
		}					    	    		
		if(conchk==3){
			colnow=col3;
		}					    	    		
		if(conchk==4){
			colnow=col4;
		}					    	    		
		if(conchk==5){
			colnow=col5;
		}

       int incnt=col1.getHeight();
       int heightcnt=(int)((float)incnt/160*(float)cnt);
       
		Log.e("height", Integer.toString(incnt));
		Log.e("cnt", Integer.toString(heightcnt));	
		
		if(conchk<6&&conchk>0){
			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					ListView.LayoutParams.FILL_PARENT,heightcnt);
			LinearLayout ll=new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(relativeParams);	
			Drawable dimg=getResources().getDrawable(R.drawable.time0);
			ll.setBackgroundDrawable(dimg);

			if(cnt!=0){
				colnow.addView(ll);   
			}

		}				
	}
	/**
	 * Adds one class block of cnt grid units to column conchk. Height is scaled as in addsay, and
	 * colour and background come from the cycling imgsun slot.
	 */
	public void addtime(int conchk,int cnt,String chname,String chname2,final String sangtext){
		// Steps through slots 1 to 15 and wraps, so consecutive blocks get different colours even
		// across days.
		imgsun++;
		if(imgsun>15){
			imgsun=1;
		}

		Log.e("addtime", Integer.toString(conchk)+":"+Integer.toString(cnt)+":"+chname+":"+chname2);		
		LinearLayout colnow=null;

       int incnt=col1.getHeight();
       cnt=(int)((float)incnt/160*(float)cnt);
		Log.e("cnt", Integer.toString(cnt));
		if(conchk==1){
			colnow=col1;
		}
		if(conchk==2){
			colnow=col2;
		}					    	    		
		if(conchk==3){
			colnow=col3;
		}					    	    		
		if(conchk==4){
			colnow=col4;
		}					    	    		
		if(conchk==5){
			colnow=col5;
		}

		// Days outside 1 to 5 have no column, so nothing is added for them.
		if(conchk<6&&conchk>0){
			LinearLayout.LayoutParams subtreeParams = new LinearLayout.LayoutParams(
			ListView.LayoutParams.FILL_PARENT,
			ListView.LayoutParams.WRAP_CONTENT,1);

			// The subject text sits at the bottom of the upper half and the room text at the top
			// of the lower half; both have weight 1, so they split the block between them.
			TextView th1st=new TextView(this);
			th1st.setLayoutParams(subtreeParams);
			th1st.setGravity(Gravity.CENTER|Gravity.BOTTOM);
			th1st.setText(chname);
			th1st.setTextColor(Color.parseColor("#000000"));		        	
			th1st.setTextSize(11);
			th1st.setTypeface(null, Typeface.BOLD);

			// A tap on either text opens the same dialog with sangtext; its OK button only closes
			// it.
			th1st.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String title_str123=getText(R.string.all_message23).toString();
					AlertDialog.Builder finishDialog =new AlertDialog.Builder(timetable2.this,AlertDialog.THEME_HOLO_LIGHT);
					finishDialog.setTitle((String)"시간표"); 
					finishDialog.setMessage(sangtext); 
					finishDialog.setIcon(R.drawable.icon); 
					finishDialog.setPositiveButton((String)"확인", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							return;
						} 
						}).show(); 		

				}

			});      	
			
			LinearLayout.LayoutParams subtreeParams2 = new LinearLayout.LayoutParams(
					ListView.LayoutParams.FILL_PARENT,
					ListView.LayoutParams.WRAP_CONTENT,1);
			TextView th1st2=new TextView(this);
			th1st2.setLayoutParams(subtreeParams2);
			th1st2.setGravity(Gravity.CENTER|Gravity.TOP);
			th1st2.setText(chname2);

			// The room text colour is matched to the slot used for the block background below.
			if(imgsun==1){
				th1st2.setTextColor(Color.parseColor("#9B2D2A"));
			}else if(imgsun==2){	
				th1st2.setTextColor(Color.parseColor("#498113"));	
			}else if(imgsun==3){			
				th1st2.setTextColor(Color.parseColor("#2D4D91"));
			}else if(imgsun==4){	
				th1st2.setTextColor(Color.parseColor("#A15329"));
			}else if(imgsun==5){	
				th1st2.setTextColor(Color.parseColor("#3D853D"));
			}else if(imgsun==6){	
				th1st2.setTextColor(Color.parseColor("#5046A4"));
			}else if(imgsun==7){			
				th1st2.setTextColor(Color.parseColor("#C0943A"));
			}else if(imgsun==8){	
				th1st2.setTextColor(Color.parseColor("#1C7958"));
			}else if(imgsun==9){	
				th1st2.setTextColor(Color.parseColor("#583881"));
			}else if(imgsun==10){	
				th1st2.setTextColor(Color.parseColor("#B8A334"));
			}else if(imgsun==11){			
				th1st2.setTextColor(Color.parseColor("#2B939D"));
			}else if(imgsun==12){	
				th1st2.setTextColor(Color.parseColor("#8F469A"));
			}else if(imgsun==13){			
				th1st2.setTextColor(Color.parseColor("#839F2B"));
			}else if(imgsun==14){	
				th1st2.setTextColor(Color.parseColor("#2B658B"));
			}else if(imgsun==15){			
				th1st2.setTextColor(Color.parseColor("#6F6F6F"));
			}		        	
			th1st2.setTextSize(10);
			th1st2.setSingleLine(true);
			th1st2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String title_str123=getText(R.string.all_message23).toString();
					
					AlertDialog.Builder finishDialog =new AlertDialog.Builder(timetable2.this,AlertDialog.THEME_HOLO_LIGHT);
					finishDialog.setTitle((String)"시간표"); 
					finishDialog.setMessage(sangtext); 
					finishDialog.setIcon(R.drawable.icon); 
					finishDialog.setPositiveButton((String)"확인", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							return;
						} 
						}).show(); 							

				}

			});   

			LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
					ListView.LayoutParams.FILL_PARENT,cnt);
			LinearLayout ll=new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(relativeParams);	
			// The background drawable time1 to time15 follows the same slot as the room text
			// colour.
			if(imgsun==1){
				Drawable dimg=getResources().getDrawable(R.drawable.time1);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==2){	
				Drawable dimg=getResources().getDrawable(R.drawable.time2);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==3){			
				Drawable dimg=getResources().getDrawable(R.drawable.time3);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==4){	
				Drawable dimg=getResources().getDrawable(R.drawable.time4);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==5){	
				Drawable dimg=getResources().getDrawable(R.drawable.time5);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==6){	
				Drawable dimg=getResources().getDrawable(R.drawable.time6);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==7){			
				Drawable dimg=getResources().getDrawable(R.drawable.time7);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==8){	
				Drawable dimg=getResources().getDrawable(R.drawable.time8);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==9){	
				Drawable dimg=getResources().getDrawable(R.drawable.time9);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==10){	
				Drawable dimg=getResources().getDrawable(R.drawable.time10);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==11){			
				Drawable dimg=getResources().getDrawable(R.drawable.time11);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==12){	
				Drawable dimg=getResources().getDrawable(R.drawable.time12);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==13){			
				Drawable dimg=getResources().getDrawable(R.drawable.time13);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==14){	
				Drawable dimg=getResources().getDrawable(R.drawable.time14);
				ll.setBackgroundDrawable(dimg);
			}else if(imgsun==15){			
				Drawable dimg=getResources().getDrawable(R.drawable.time15);
				ll.setBackgroundDrawable(dimg);
			}
			
			// Both texts go into the block, and the block into the day column after any spacer
			// added before it.
			ll.addView(th1st);
			ll.addView(th1st2);                
			colnow.addView(ll);
		}				
			
	}
	
	/**
	 * Turns an "HHMM" string into 12-hour text with a two-digit hour. "0905" gives "AM 09:05",
	 * "1200" gives "PM 12:00", "1330" gives "PM 01:30" and "2230" gives "PM 10:30". Only the first
	 * four characters are read.
	 */
	public String timechange(String str){
		String str2="";
		String str4="";
		String str5="";
		str2=str.substring(0,2);
		str4=str.substring(2,4);
		if(Integer.parseInt(str2)<12){
			str5="AM "+str2+":"+str4;
		}else if(Integer.parseInt(str2)==12){
			str5="PM 12:"+str4;
		}else if((Integer.parseInt(str2)-12)<10){
			str5="PM 0"+Integer.toString(Integer.parseInt(str2)-12)+":"+str4;
		}else{
			str5="PM "+Integer.toString(Integer.parseInt(str2)-12)+":"+str4;
		}
		return str5;
	}
	/**
	 * Returns false so touch events are not consumed and reach the normal click handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}	
	/**
	 * Returns true when neither mobile data nor Wi-Fi is connected, after showing a toast, and
	 * false when either is connected. It also returns false when the check throws, so the request
	 * is still sent.
	 */
	public boolean get_internet(){
		try{
	   		ConnectivityManager cmanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	   		NetworkInfo ninfo = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	   		// When the device reports no mobile network, only Wi-Fi is checked.
	   		if(ninfo!=null&&ninfo.getState()!=null){
	   			if(cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED ||
	   			cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
		      		return false;
		      	}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
		      	}
	   		}else if(cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED ){
	      		return false;
	      	}else{
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
	      	}
		}catch(Exception e){
			return false;
		}
	}
	
}
