/*
 * Shows the signed-in user's weekly lecture timetable in a list. onResume reloads the saved login
 * row from the local SQLite table into Xidstory_main's static fields, then listshowtimetable
 * checks connectivity and posts to the server's "timetable" URL with the shared cookie store. A
 * successful reply is passed through shinc.sdecrypt, parsed as JSON, and flattened into Feed rows
 * ordered by weekday 1 to 7. FeedAdapter then renders each row with a weekday label on the first
 * lecture of the day and formatted times from timechange.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timetable extends Activity implements View.OnTouchListener{
	
	static ListView mylistview;
	static ArrayList<Feed>m_orders;
	static FeedAdapter m_adapter;	
	kisa shinc;
	static ImageButton backbutton;
	/**
	 * One shared Toast, so a new message replaces the text of the one on screen instead of
	 * queueing behind it.
	 */
	static Toast t;
	public void toastshow(String str){
		if(t==null){
			t=Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}else{
			t.setText(str);		
		}
		t.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetableview);
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		// Must exist before any response arrives, because onSuccess uses it to process the body.
		shinc=new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	      getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	  
	  @Override
	  public void onResume(){
		  super.onResume();
		  PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;
			// Only the first row of xid_log2 is read; with no rows the Xidstory_main fields keep
			// their previous values.
			SQLiteDatabase xidsun = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);	   
			Cursor c = xidsun.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
			c.moveToFirst();
			if(c.getCount()>0){
				Xidstory_main.xidid=c.getString(0);
				Xidstory_main.xidpass=c.getString(1);
				Xidstory_main.xidname=c.getString(2);
				Xidstory_main.did=c.getString(3);
				try{
					// A non-numeric or null value in xid_sgubun is caught here and leaves
					// studentgubun unchanged.
					Xidstory_main.studentgubun=Integer.parseInt(c.getString(5));
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			c.close();
			xidsun.close();
		
		// Running on every resume means the timetable is fetched again each time the screen
		// returns to the foreground.
		listshowtimetable();
	}	
	public void listshowtimetable(){
		// get_internet returns true when there is no connection and has already shown the toast,
		// so the request is skipped.
		if(get_internet()==true){
			return;
		}
		String mainurl = Xidstory_main.MainURL(getApplicationContext(),"");
		String total_url=mainurl+"timetable";
		PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;
		AsyncHttpClient client = new AsyncHttpClient();	
		client.setCookieStore(myCookieStoremain);
		client.setTimeout(25000);

		
		client.post(total_url, null, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] _Response) {
				String Response="";		    	
		    	if (_Response !=null ) {
		    		try {
						// The raw bytes become a String with the platform default charset before
						// they are handed to sdecrypt.
						Response = shinc.sdecrypt(new String(_Response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
		    	} 
				// An empty body only raises a toast; new JSONObject("") then throws, and that
				// exception is logged by the catch below.
				if(Response.equals("")){
         			toastshow(getText(R.string.all_message1).toString());
				}
				
				Log.e("timetable", Response);
				
				
	   	 	    JSONObject json;
				try {
					
	 	 	  
					json = new JSONObject(Response);
					
		   	   	    JSONObject xidedu = json.getJSONObject("xidedu");
		   	   		String xmsg = xidedu.getString("xmsg");
		   	   		long currentTime=System.currentTimeMillis();
	   	   		
		   	   		// The 10000 ms window since Xidstory_main.logouttime stops repeated responses
		   	   		// from opening the login screen again and again; the timestamp is refreshed
		   	   		// before launching.
		   	   		if(xmsg.toString().equals("NoLogin") && currentTime-Xidstory_main.logouttime>10000){
		   	   		 	Xidstory_main.logouttime=System.currentTimeMillis();
		   	   			Intent i = new Intent(getApplicationContext(),loginActivity.class);
		   	   			i.putExtra("mode","prelogin");	 	   			
		   			    startActivity(i);
		   	   		}   			
		   	   		
		   	   	if(xmsg.toString().equals("Ok")){
	    	   		 m_orders= new ArrayList<Feed>(1);
	    	   		  
		   	   		 if(m_orders!=null){
		   	   		 m_orders.clear();
		   	   		 };	   	   		 
		   	   		JSONArray rollbook = json.getJSONArray("rollbook");

	    	   		 int rollbookcount=rollbook.length();
	    	   		 String pre_week="";
	    	   		 String week="";
		   	   		 // Days run from 1 to 7 and each pass scans the whole rollbook, so rows come
		   	   		 // out grouped by weekday in that order and keep the server's order within a
		   	   		 // day.
		   	   		 for(int i=1; i<8; i++){
		   	   	    	  // Resetting pre_week for each day makes the first match of that day
		   	   	    	  // differ from week, so it receives chk "1".
		   	   	    	  pre_week="";
		   	   			 if(i==1){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string1).toString();
			   	    	 }

		   	   			 if(i==2){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string2).toString();
			   	    	 }	

		   	   			 if(i==3){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string3).toString();
			   	    	 }	

		   	   			 if(i==4){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string4).toString();
			   	    	 }	

		   	   			 if(i==5){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string5).toString();
			   	    	 }	
		   	   			 if(i==6){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string6).toString();
			   	    	 }	

		   	   			 if(i==7){
		   	   				week=((timetable)timetable.this).getText(R.string.timetable_string7).toString();
			   	    	 }	


		   	   			// "1" marks the first lecture of a day, "2" the following ones
		   	   			String chk="1";	 
		   				        for(int ii=0; ii<rollbookcount; ii++){

		   	      		            // sugang_week is matched as text against the day number, so a
		   	      		            // value such as "01" would not match day 1.
		   	      		            if(rollbook.getJSONObject(ii).getString("sugang_week").equals(Integer.toString(i))){
		   	   				            if(week.equals(pre_week)){
		   	   				        	   chk="2";
			   	   				        }
			   	   				        else{
			   	   				           pre_week=week;
			   	   					       chk="1";
			   	   				        }
		   	      			            String codeedit=rollbook.getJSONObject(ii).getString("sugang_code");
		   	      			            String subCode = codeedit;
		   	      			            String arrSubCode[] = subCode.split("-");
		   	      			            // Only codes with exactly six dash-separated parts are
		   	      			            // shortened; for "A-B-C-D-E-F" the fourth part "D" is
		   	      			            // shown, and any other code is shown whole.
		   	      			            if(arrSubCode.length==6) {
		   	      			                subCode = arrSubCode[3];
		   	      			            }
		   	      			        
		   		   	   				    Feed m_feed=new
		   		   		   				Feed(rollbook.getJSONObject(ii).getString("sugang_name")+"("+subCode+((timetable)timetable.this).getText(R.string.main_string1)+")",   		   		   					
		   		    	   		   				rollbook.getJSONObject(ii).getString("sugang_starttime"),
		   		    	   		   				rollbook.getJSONObject(ii).getString("sugang_endtime"),
		   		    	   		   				rollbook.getJSONObject(ii).getString("class_room"),
		   		    	   		   				rollbook.getJSONObject(ii).getString("professor_name"),
		   		    	   		   				week,
		   		    	   		   				chk);	 
		   		   				    m_orders.add(m_feed);
		   	      		             }
		   	      	            }
		   	   		 }
		   	      	       	    // The adapter keeps a reference to m_orders itself, so getView
		   	      	       	    // reads the same list built above.
		   	      	       	    m_adapter = (FeedAdapter) new
		   		      			FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders); 		   
			   			        mylistview.setDividerHeight(1);
		   						mylistview.setAdapter(m_adapter); 

		   						((FeedAdapter) m_adapter).notifyDataSetChanged();
		   	   	}

		   			
		   	   		
		   						
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
				
		   
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
     			// Any HTTP failure or timeout (25000 ms) closes the screen after the toast.
     			toastshow(getText(R.string.all_message2).toString());
     			finish();
		    }
		});		
	}
	


	
	/**
	 * One timetable row; tchk is "1" for the first lecture of a weekday and "2" for the later
	 * ones, and tweek holds the localized day label.
	 */
	class Feed{
		public Feed(String _name,String _stime,String _etime,String _room,String _pname,String _week,String _chk){
			tname=_name;
			tstime=_stime;
			tetime=_etime;
			troom=_room;
			tpname=_pname;
			tweek=_week;
			tchk=_chk;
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
		
		
		public void settname(String _name){
			tname=_name;
		}
		public void settstime(String _stime){
			tstime=_stime;
		}
		public void settetime(String _etime){
			tetime=_etime;
		}
		public void settroom(String _room){
			troom=_room;
		}

		
		public void settpname(String _pname){
			tpname=_pname;
		}
		
		public void setweek(String _week){
			tweek=_week;
		}
		
		public void setchk(String _chk){
			tchk=_chk;
		}
		
		private String tname;
		private String tstime;
		private String tetime;
		private String troom;
		private String tpname;
		private String tweek;
		private String tchk;
	}
	
	/**
	 * Turns a "HHMM" string into a 12-hour label. The string needs at least four characters and a
	 * numeric hour, or substring or parseInt throws. Examples: "0900" gives "AM 09:00", "1200"
	 * gives "PM 12:00", "1330" gives 13-12=1, padded to "PM 01:30", and "2215" gives "PM 10:15".
	 */
	public String timechange(String str){
		String re_txt="";
		String str_hour=str.substring(0, 2);
		String str_minute=str.substring(2, 4);
		
    	if(Integer.parseInt(str_hour)<12){
    		re_txt="AM "+str_hour+":"+str_minute;
    	}
    	else if(Integer.parseInt(str_hour)==12){
    		re_txt="PM "+"12"+":"+str_minute;
    	}        	        		
    	else{

        
		  	// Hours 13 to 21 leave a single digit after subtracting 12, so a "0" is prefixed to
		  	// keep two-digit hours.
		  	if(Integer.parseInt(str_hour)-12 < 10){
		  	    String replacehour=Integer.toString(Integer.parseInt(str_hour)-12);
		  	    replacehour="0"+replacehour;
		        re_txt="PM "+replacehour+":"+str_minute;
		  	}
		    else{
		    	String replacehour=Integer.toString(Integer.parseInt(str_hour)-12);
		          re_txt="PM "+replacehour+":"+str_minute;
		    }
        }	
		return re_txt;
	}
	
	/**
	 * Builds each row from R.layout.timetableitem2 and reuses convertView when the list passes one
	 * in.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;


		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> inputItems) {
			super(context, textViewResourceId, inputItems);
			
			items=inputItems;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			Feed feed=items.get(position);
			
			if(v==null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				v=vi.inflate(R.layout.timetableitem2, null);
				
			}
			// l1 is used for the background below without a null check, so the row layout must
			// contain R.id.subline.
			LinearLayout l1=(LinearLayout)v.findViewById(R.id.subline);

			if(feed!=null) { 
				if(feed.getchk().equals("0")){
					//안쓰는데임
					TextView wd=(TextView)v.findViewById(R.id.wd);
				
					if(wd!=null){
						wd.setText(feed.getweek());	
					}	
				}
				else{
					TextView tname=(TextView)v.findViewById(R.id.timetext);
					TextView troom=(TextView)v.findViewById(R.id.roomtext);
					TextView tsub=(TextView)v.findViewById(R.id.subtext);
					TextView tpro=(TextView)v.findViewById(R.id.protext);
					TextView wd=(TextView)v.findViewById(R.id.wd);
					
					if(wd!=null){
						
						// Both branches set the weekday text and the background, which resets any
						// leftover state in a recycled view.
						if(feed.getchk().equals("1")){
							wd.setText(feed.getweek());
							// Days 1, 3 and 5 get the bg1 drawables and the other days get bg2, so
							// adjacent days are shaded differently; rows after the first in a day
							// use the "_0" variant.
							if(feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string1).toString())||  
									feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string3).toString()) ||
									feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string5).toString())){
								l1.setBackgroundResource(R.drawable.ttb_month_bg1);								
							}
							else{
								l1.setBackgroundResource(R.drawable.ttb_month_bg2);
							}   		   				        
						}
						else{
							wd.setText("");
							if(feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string1).toString())||   		   					    	
									feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string3).toString()) ||
									feed.getweek().equals(((timetable)timetable.this).getText(R.string.timetable_string5).toString())){
								l1.setBackgroundResource(R.drawable.ttb_month_bg1_0);								
							}
							else{
								l1.setBackgroundResource(R.drawable.ttb_month_bg2_0);
							}   		   				        							
						}

					}	
				
					if (tname != null) {
						// Start and end times go through timechange, giving for example "AM 09:00
						// - PM 01:30".
						tname.setText(((timetable) timetable.this).timechange(feed.gettstime())
								+ " - "
								+ ((timetable) timetable.this).timechange(feed.gettetime()));	
					}
					
					if (troom != null) {
		       			troom.setText(feed.gettroom());	
					}
		    
		       		if(tsub!=null){
		       			tsub.setText(feed.gettname());	
		       		}	      			

		       		if(tpro!=null){
		       			tpro.setText(feed.gettpname());	
		       		}		    
					
				}
		    }
			
			return v;
		}
	}


	public boolean get_internet(){

         try{			
		   // The result is inverted: false means connected and the caller goes on, and true means
		   // offline, after the toast has been shown.
		   ConnectivityManager manager = (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
			

				   // A device may report no mobile network info; in that case only the Wi-Fi state
				   // decides.
				   if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null  && 
					       manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
			      {
					  if ( manager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE ).getState() == NetworkInfo.State.CONNECTED ||
							 manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED )
							return false;
					  else{
						 toastshow(getText(R.string.chmsg_str4).toString());
					     return true;	
					  }  
			      }
		          else{
		        	    if ( manager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ).getState() == NetworkInfo.State.CONNECTED )
						   return false;			        	  
		        	    else{
		        	    	toastshow(getText(R.string.chmsg_str4).toString());
		        	    	return true;
		        	    }
		          }           
         }catch(Exception e){
   	      // Any exception here returns false, so the request is still attempted.
   	      return false;
         }		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event unconsumed, so normal view handling goes on.
		return false;
	}	
}
