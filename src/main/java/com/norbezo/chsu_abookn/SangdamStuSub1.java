/*
 * Shows a student the counseling time slots open in one month, fetched from a server, and lets
 * them pick one. onCreate reads the department, type and category codes from the launching intent
 * and sets the month to the current one. getlist posts these codes with the month as a JSON string
 * passed through kisa.sencrypt. On success it decodes the reply, rebuilds the local Check_TimeList
 * table in the xid_menu database and calls listshow, which binds those rows to FeedAdapter or
 * binds a one-row NoFeedAdapter placeholder. Picking a slot with free seats stores its local row
 * id in SangdamStuCreate.sentcnt and closes the activity.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class SangdamStuSub1 extends Activity implements View.OnTouchListener{

	/**
	 * The view, adapter and list fields are static, so they are shared by every instance of this
	 * activity and are reassigned in onCreate and listshow.
	 */
	static ListView mylistview;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static TextView mtext;
	/**
	 * Filled from the intent extras in onCreate and sent with every getlist request; being static,
	 * they keep their last values when a later launch carries no extras.
	 */
	static String   SANGDAMBUSEO_CD="",SANGDAMYUHYEONG_CD="",SANGDAMGUBUN_CD="";
	static LinearLayout titlebar;
	/**
	 * datestr1 holds the requested month as yyyyMM and is sent as SANGDAM_MONTH; onCreate, the
	 * date dialog listener and onActivityResult all overwrite it.
	 */
	static String datestr1="",datestr="";
	/**
	 * onCreate resets lastpos, dpos and hpos to "0"; listshow later sets lastpos to the
	 * GYOSU_SABEON of the last row it reads.
	 */
	static String gubun="",lastpos,dpos,hpos;
	static int gpos,spos;
	/**
	 * The single Toast reused by toastshow.
	 */
	static Toast t;

	static Button backbutton,datebtn1;
	String glnum;
	kisa shinc;
	/**
	 * Holds the date last chosen in the date dialog.
	 */
	Calendar calDateTime = Calendar.getInstance();
	String Lurl="list";
	/**
	 * Builds datestr1 as a four-digit year followed by a zero-padded month, because DatePicker
	 * months start at 0; monthOfYear 2 becomes "03". It then refetches the list for that month.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calDateTime.set(Calendar.YEAR, year);
			calDateTime.set(Calendar.MONTH, monthOfYear);
			calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			// The button label uses the unpadded month, for example "3월", while datestr1 keeps the
			// padded form the server gets.
			String mstr=Integer.toString(year)+"년"+Integer.toString(monthOfYear+1)+"월";
			datestr1=Integer.toString(year);
			if((monthOfYear+1)<10){
				datestr1=datestr1+"0"+Integer.toString(monthOfYear+1);
			}else{
				datestr1=datestr1+Integer.toString(monthOfYear+1);
			}
			datebtn1.setText(mstr);
			getlist();
		}

	};
	
	/**
	 * Creates the shared Toast only on the first call; later calls change its text and show it
	 * again.
	 */
	public void toastshow(String str){
		if(t==null){
			t=Toast.makeText(SangdamStuSub1.this,str, Toast.LENGTH_SHORT);
		}else{
			t.setText(str);
		}
		t.show();	
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamsub1stu);
		// Resets the static position markers, since they may still hold values from an earlier
		// instance.
		lastpos="0";hpos="0";dpos="0";
		mtext = (TextView)findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);
		m_orders = new ArrayList<Feed>(1);
		titlebar=(LinearLayout)findViewById(R.id.titlebar);

	
		backbutton = (Button) findViewById(R.id.backbutton);
		datebtn1 = (Button) findViewById(R.id.datebtn1);

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// dateform gives the yyyyMM request value and dateform2 gives the button label, both from
		// the current time, so the first fetch is for the current month.
		SimpleDateFormat dateform = new SimpleDateFormat("yyyyMM",Locale.KOREA);
		SimpleDateFormat dateform2 = new SimpleDateFormat("yyyy년 MM월",Locale.KOREA);
		
		long now = System.currentTimeMillis(); 
	    Date date = new Date(now); 
	    
	    String dstr = dateform.format(date); 
	    String dstr2 = dateform2.format(date); 
	    
	    datebtn1.setText(dstr2);
	    datestr1=dstr;
	    
	    datebtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens SangdamDate in year-month mode with request code 0; onActivityResult reads
				// the chosen month from it.
				Intent intent = new Intent(getApplicationContext(), SangdamDate.class);
				intent.putExtra("gubun", "ym");
				intent.putExtra("returncd", "1");
				startActivityForResult(intent,0);	
			}
		});
		
		
		shinc = new kisa();
    	gpos=0;
		// getlist runs here only when extras are present; without them nothing is fetched until a
		// month is picked.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			SANGDAMBUSEO_CD = extras.getString("SANGDAMBUSEO_CD");
			SANGDAMYUHYEONG_CD = extras.getString("SANGDAMYUHYEONG_CD");
			SANGDAMGUBUN_CD = extras.getString("SANGDAMGUBUN_CD");
			getlist();
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked, so any OK result counts as a month choice: datestr1 from the
		// result becomes the request month and datestr2 becomes the button label.
		if (resultCode == RESULT_OK) {
			String bigo = data.getExtras().getString("datestr1");
			String bigo2 = data.getExtras().getString("datestr2");
			datestr1 = bigo;
			datebtn1.setText(bigo2);
			getlist();
		}
	}	

	   /**
	    * Builds the request JSON, sends it as the en_key form field and returns right away; the
	    * list is filled later in the success callback through the Check_TimeList table and
	    * listshow.
	    */
	   public void getlist(){
			String apiurl = getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_stu_check_time";
			JSONObject param = new JSONObject();
			String params="";
			try {
				param.put("SANGDAMBUSEO_CD",SANGDAMBUSEO_CD);
				param.put("SANGDAM_MONTH",datestr1);
				param.put("SANGDAMYUHYEONG_CD",SANGDAMYUHYEONG_CD);
				param.put("SANGDAMGUBUN_CD",SANGDAMGUBUN_CD);
				// Only for department "13" is a GYOSU_SABEON added. It comes from column 2
				// (SABEON) of the first MENTOList row, and the table is created first so the query
				// cannot fail on a missing table. An empty table sends "".
				if(SANGDAMBUSEO_CD.equals("13")){
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					db.execSQL("CREATE TABLE if not exists MENTOList(sun INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,SABEON TEXT)");
					String sabun="";
					Cursor c = db.rawQuery("select * from MENTOList", null);
					c.moveToFirst();
					int ljs = c.getCount();
					if(ljs > 0){
						sabun=c.getString(2);
						c.moveToNext();
					}   
					c.close();
					db.close();	
					param.put("GYOSU_SABEON",sabun);
				}
				Log.e("param",param.toString());
			} catch (JSONException e1) {
				Log.e("error23",e1.getMessage());
			}
			try {
				// If sencrypt throws, params stays "" and an empty en_key is posted.
				params= shinc.sencrypt(param.toString());
			} catch (UnsupportedEncodingException e) {
				Log.e("error24",e.getMessage());
			}
			
			RequestParams json = new RequestParams();
			json.put("en_key", params);		
			AsyncHttpClient http = new AsyncHttpClient();
	        http.post(apiurl, json, new AsyncHttpResponseHandler() {
				@Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String decr="";		
				try {
					if (responseBody != null){
						// A null body leaves decr as "".
						decr =shinc.sdecrypt(new String(responseBody));
					}
				} catch (UnsupportedEncodingException e2) {
					Log.e("error26",e2.getMessage());
				}
				// After this message parsing still runs, and new JSONObject("") throws a
				// JSONException that the catch below only logs, so the table and list stay as they
				// were.
				if(decr.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("!!!sangdam", decr);
				try {
					JSONObject jObject = new JSONObject(decr);
					// Only a base.xmsg of exactly "Ok" replaces the stored slots; any other value
					// shows the failure message and keeps the previous table.
					String status = jObject.getJSONObject("base").getString("xmsg").toString();
					if (status.equals("Ok")) {
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// Dropping and recreating the table means listshow sees only the slots
						// from this reply, never rows from an earlier month.
						db.execSQL("drop table if exists Check_TimeList");
						// listshow reads this table by column index, so the order matters: 0 sun,
						// 1 GYOSU_SABEON, 2 SANGDAM_ILJA, 3 SANGDAMYOIL, 4 YOIL, 5 and 6 the from
						// and to times, 7 SOSOK, 8 SANGDAMYUHYEONG_CD, 9 JUNGWON, 10 JANYEOSUK, 11
						// DAMDANGJA_NM.
						db.execSQL("CREATE TABLE if not exists Check_TimeList(sun INTEGER PRIMARY KEY AUTOINCREMENT,GYOSU_SABEON TEXT,SANGDAM_ILJA TEXT,SANGDAMYOIL TEXT,YOIL TEXT,SANGDAMSIGAN_FROM TEXT,SANGDAMSIGAN_TO TEXT,SOSOK TEXT,SANGDAMYUHYEONG_CD TEXT,JUNGWON TEXT,JANYEOSUK TEXT,DAMDANGJA_NM TEXT)");
	
						JSONArray jArray = jObject.getJSONObject("result").getJSONArray("p_Check_TimeList");
						int jArraysize = jArray.length();
						
						// All inserts for the reply commit together in one transaction.
						db.beginTransaction();
						for(int i=0;i< jArraysize;i++){
							db.execSQL("insert into Check_TimeList(GYOSU_SABEON,SANGDAM_ILJA,SANGDAMYOIL,YOIL,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO,SOSOK,SANGDAMYUHYEONG_CD,JUNGWON,JANYEOSUK,DAMDANGJA_NM) "+ 
									"values(?,?,?,?,?,?,?,?,?,?,?);",
									new Object[]{jArray.getJSONObject(i).getString("GYOSU_SABEON"),jArray.getJSONObject(i).getString("SANGDAM_ILJA"),jArray.getJSONObject(i).getString("SANGDAMYOIL"),jArray.getJSONObject(i).getString("YOIL"),
									jArray.getJSONObject(i).getString("SANGDAMSIGAN_FROM"),jArray.getJSONObject(i).getString("SANGDAMSIGAN_TO"),
									jArray.getJSONObject(i).getString("SOSOK"),jArray.getJSONObject(i).getString("SANGDAMYUHYEONG_CD"),jArray.getJSONObject(i).getString("JUNGWON"),
									jArray.getJSONObject(i).getString("JANYEOSUK"),jArray.getJSONObject(i).getString("DAMDANGJA_NM")});
						}

						db.setTransactionSuccessful();
						db.endTransaction();	
						db.close();
						
						// Both branches call listshow; for an empty reply the "no counseling"
						// message comes first, and listshow then shows the placeholder row.
						if(jArraysize==0){
							toastshow("상담이 없습니다.");
							listshow();
						}else{
							Log.e("count",Integer.toString(jArraysize));
							listshow();					
						}
					} else {
						toastshow("상담일정 검색이 실패 하였습니다. 잠시후 다시 시도 하세요");
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}		
	        }
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request shows the common error message and closes the activity.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onFinish() {
				Log.e("shin","FINISH");
			}
		});	
	   }
	   
	@Override
	public void onResume(){
		// Reloads the first xid_log2 row into the static login fields of Xidstory_main each time
		// the activity resumes; an empty table leaves those fields unchanged.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		c.moveToFirst();
		int ljs = c.getCount();
		if(ljs > 0){
			Xidstory_main.xidid=c.getString(0);
			Xidstory_main.xidpass=c.getString(1);
			Xidstory_main.xidname=c.getString(2);
			Xidstory_main.did=c.getString(3);
		}   
		c.close();
		db.close();
		
		mtext.setText("상담 가능 시간");

		super.onResume();
	}
	
	   /**
	    * Rebuilds m_orders from Check_TimeList and attaches a new adapter each time. The table
	    * must exist, which getlist ensures before it calls this.
	    */
	   public void listshow(){
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			Feed fe = null;
			int lpos=0;
			if (m_orders!=null){
				m_orders.clear(); 
			}
			Cursor c = db.rawQuery("select * from Check_TimeList", null);
			c.moveToFirst();
			for(int i=0;i< c.getCount();i++){
				String svalue = c.getString(4);
				if(svalue.equals("0")){
					lpos=lpos+1;
				}  
				try {
			    	  // Column indexes follow the table order, except the row id in column 0,
			    	  // which is passed as the eleventh argument, s_sun.
			    	  fe = new Feed(c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),c.getString(9),c.getString(10),c.getString(0),c.getString(11));
			    } catch (Exception e) {
			        e.printStackTrace();
			        // A row that fails to build is still added as null; FeedAdapter leaves a null
			        // entry's view unfilled.
			        fe = null;
			    }	
				lastpos=c.getString(1);
				m_orders.add(fe);
				c.moveToNext();
			}
			// With no rows, a single dummy Feed gives the list one item to draw. NoFeedAdapter
			// only inflates nofeeditem and never reads the Feed, so its values do not matter.
			if(c.getCount() == 0){
				m_ordersno = new ArrayList<Feed>(1); 
				m_ordersno.clear();
				Feed fno = new Feed("1","1","1","0","0","0","0","0","0","0","0","0");
				m_ordersno.add(fno);
				m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
				mylistview.setDividerHeight(0);
				mylistview.setAdapter(m_adapterno);
				m_adapterno.notifyDataSetChanged();					
			}else{
				// A fresh FeedAdapter is set over the shared m_orders list that was just refilled.
				m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
				mylistview.setDividerHeight(0);
				mylistview.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();					
			}
			c.close();
			db.close();
		}
		
		// Returns true (after showing a message) when neither mobile nor Wi-Fi is connected
		public boolean get_internet(){
	       	try{
	       		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	       		// When there is no mobile network info, only the Wi-Fi state decides the result.
	       		if((manager.getNetworkInfo(manager.TYPE_MOBILE))!=null){
	       			if(manager.getNetworkInfo(manager.TYPE_MOBILE).getState()!=null){
	       				if (manager.getNetworkInfo(manager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
	       						|| manager.getNetworkInfo(manager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
	       				    return false;
	       				}else{
	       					toastshow(getText(R.string.chmsg_str4).toString());
	       					return true;
	       				}
	       			}else{
	       				if (manager.getNetworkInfo(manager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
	       					return false;
	       				}else{
	       					toastshow(getText(R.string.chmsg_str4).toString());
	       					return true;
	       				}
	       			}
	       		}else{
	       			if (manager.getNetworkInfo(manager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
	       				return false;
	       			}else{
	       				toastshow(getText(R.string.chmsg_str4).toString());
	       				return true;
	       			}
	       		}
		    }catch(Exception e){		
		    	// Any exception returns false, the same result as being connected.
		    	return false;
		    }
		}		   
		   
		/**
		 * One counseling slot as read from Check_TimeList, with every column kept as a string.
		 */
		class Feed {  

			private String GYOSU_SABEON;
			public String getGYOSU_SABEON() { return GYOSU_SABEON; }
		    private String SANGDAM_ILJA;
		    public String getSANGDAM_ILJA() { return SANGDAM_ILJA; }
		    private String SANGDAMYOIL;
		    public String getSANGDAMYOIL() { return SANGDAMYOIL; }
		    private String YOIL;
		    public String getYOIL() { return YOIL; }
		    private String SANGDAMSIGAN_FROM;
		    public String getSANGDAMSIGAN_FROM() { return SANGDAMSIGAN_FROM; }
		    private String SANGDAMSIGAN_TO;
		    public String getSANGDAMSIGAN_TO() { return SANGDAMSIGAN_TO; }
		    private String SANGDAMYUHYEONG_CD;
		    public String getSANGDAMYUHYEONG_CD() { return SANGDAMYUHYEONG_CD; }
		    private String SOSOK;
		    public String getSOSOK() { return SOSOK; }
		    private String JUNGWON;
		    public String getJUNGWON() { return JUNGWON; }
		    private String JANYEOSUK;
		    public String getJANYEOSUK() { return JANYEOSUK; }
		    /**
		     * The local sun row id. The edit button parses it into SangdamStuCreate.sentcnt.
		     */
		    private String SUN;
		    public String getSUN() { return SUN; }
		    private String DAMDANGJA_NM;
		    public String getDAMDANGJA_NM() { return DAMDANGJA_NM; }
		    

		    public void setGYOSU_SABEON (String aa) { this.GYOSU_SABEON = aa; }
		    public void setSANGDAM_ILJA (String aa) { this.SANGDAM_ILJA = aa; }
		    public void setSANGDAMYOIL  (String aa) { this.SANGDAMYOIL  = aa; }
		    public void setYOIL  (String aa) { this.YOIL  = aa; }
		    public void setSANGDAMSIGAN_FROM  (String aa) { this.SANGDAMSIGAN_FROM  = aa; }
		    public void setSANGDAMSIGAN_TO  (String aa) { this.SANGDAMSIGAN_TO  = aa; }
		    public void setSANGDAMYUHYEONG_CD(String aa) { this.SANGDAMYUHYEONG_CD = aa; }
		    public void setSOSOK (String aa) { this.SOSOK = aa; }
		    public void setJUNGWON (String aa) { this.JUNGWON = aa; }
		    public void setJANYEOSUK (String aa) { this.JANYEOSUK = aa; }
		    public void setSUN (String aa) { this.SUN = aa; }
		    public void setDAMDANGJA_NM (String aa) { this.DAMDANGJA_NM = aa; }
		    
		    public Feed(String s_GYOSU_SABEON, String s_SANGDAM_ILJA, String s_SANGDAMYOIL, 
		    		    String s_YOIL,String s_SANGDAMSIGAN_FROM, String s_SANGDAMSIGAN_TO,
		    		    String s_SOSOK, String s_SANGDAMYUHYEONG_CD, String s_JUNGWON, String s_JANYEOSUK,String s_sun,String s_DAMDANGJA_NM)
		    {
		        GYOSU_SABEON = s_GYOSU_SABEON;
		        SANGDAM_ILJA = s_SANGDAM_ILJA;
		        SANGDAMYOIL = s_SANGDAMYOIL;
		        YOIL = s_YOIL;
		        SANGDAMSIGAN_FROM = s_SANGDAMSIGAN_FROM;
		        SANGDAMSIGAN_TO = s_SANGDAMSIGAN_TO;
		        SANGDAMYUHYEONG_CD = s_SANGDAMYUHYEONG_CD;
		        SOSOK = s_SOSOK;
		        JUNGWON = s_JUNGWON;
		        JANYEOSUK = s_JANYEOSUK;
		        SUN = s_sun;
		        DAMDANGJA_NM = s_DAMDANGJA_NM;
		    }
		}  
		/**
		 * Binds each slot to a recycled or newly inflated sangdamitemstu view, showing the date,
		 * time, counselor and seats, with a button to pick the slot.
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
		                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		                v = vi.inflate(R.layout.sangdamitemstu, null);  
		            }  
		            // Entries can be null when listshow could not build a row; the view is then
		            // returned without text or click handling.
		            final Feed feed = items.get(position);
		            if (feed != null) { 
		                TextView tt1 = (TextView) v.findViewById(R.id.datebtn1);
		                TextView tt2 = (TextView) v.findViewById(R.id.timebtn1);
		                TextView tt3 = (TextView) v.findViewById(R.id.inbtn1);
		                TextView tt4 = (TextView) v.findViewById(R.id.sokbtn1);
		                
		                Button editbtn = (Button) v.findViewById(R.id.editbtn);
		                // The listener is set again on every bind, so a recycled view always acts
		                // on its current row.
		                editbtn.setOnClickListener(new View.OnClickListener() {
		        			@Override
		        			public void onClick(View v) {
		        				// JANYEOSUK is compared as the string "0"; a slot with no seats
		        				// left is refused with a message instead of being picked.
		        				if(feed.getJANYEOSUK().equals("0")){
		        					toastshow("잔여석이 없습니다.");
		        				}else{
		        					// SUN comes from the integer primary key, so parseInt gets
		        					// digits. The chosen row id is handed over through a static
		        					// field before the activity closes.
		        					SangdamStuCreate.sentcnt=Integer.parseInt(feed.getSUN());
		        					finish();
		        				}
		        			}
		        		});
		                
		                if (tt1 != null) {tt1.setText(feed.getSANGDAM_ILJA()+"  "+feed.getYOIL());}
		                if (tt4 != null) {tt4.setText(feed.getDAMDANGJA_NM()+" ("+feed.getSOSOK()+")");}
		                if (tt2 != null) {
		                	String str1=feed.getSANGDAMSIGAN_FROM();
		                	String str2=feed.getSANGDAMSIGAN_TO();
		                	// Times are HHMM strings: "0930" becomes "09:30". A string shorter
		                	// than four characters throws StringIndexOutOfBoundsException.
		                	String fstr1=str1.substring(0,2)+":"+str1.substring(2,4);
		                	String fstr2=str2.substring(0,2)+":"+str2.substring(2,4);
		                	tt2.setText(fstr1+" ~ "+fstr2);
		                }
						if (tt3 != null) {tt3.setText("정원 - "+ feed.getJUNGWON()+" 명      잔여 - "+ feed.getJANYEOSUK()+" 명");}
		            }  
		            return v;
		    }  
		    
		}  
		/**
		 * Shows the empty-state layout for each item and ignores the items it holds.
		 */
		private class NoFeedAdapter extends ArrayAdapter<Feed> {  
		    private ArrayList<Feed> items;  
		  
		    public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {  
		             super(context, textViewResourceId, items);  
		             this.items = items;  
		    }  
		   
		    @Override
		    public View getView(final int position, View convertView, ViewGroup parent) {  
		            View v = convertView;  
		            if (v == null) {  
		                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		                v = vi.inflate(R.layout.nofeeditem, null);  
		            }  
		            return v;  
		    }  
		    
		}  
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}	
}
