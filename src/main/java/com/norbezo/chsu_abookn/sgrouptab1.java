/*
 * Shows the signed-in user's sent surveys as a list backed by a local SQLite cache. Each time the
 * activity resumes, it loads stored credentials from the xid_menu database and checks
 * connectivity. It then posts an encrypted JSON request for the user's list, and on a 200 status
 * rebuilds the psresearchse table from the reply before listshow binds the rows to the ListView. A
 * long press asks for confirmation, then delnotice asks the server to delete that survey and, on
 * success, removes it locally and redraws the list; a tap opens hResearchViewsang for the chosen
 * survey. Views, adapters and list data live in static fields shared by every instance of the
 * activity.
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

public class sgrouptab1 extends Activity implements View.OnTouchListener{
	
	

	/**
	 * Views are held in static fields, so they refer to the views of the most recently created
	 * instance; listshow and both click listeners reach the list through mylistview.
	 */
	static ListView mylistview;
    static TextView mtext;
    static Button backbutton;
    static LinearLayout titlebar;
    
    
    
 	/**
 	 * Position markers are reset to "0" in onCreate; listshow leaves lastpos holding the
 	 * researchnum of the last row it read, which is the lowest in its descending sort.
 	 */
 	static String lastpos;
 	static String hpos;
 	static String dpos;
    static int spos;
    static int scpos;
    
 	/**
 	 * Encrypts the outgoing request parameter and decrypts the server reply in both recvnotice and
 	 * delnotice.
 	 */
 	kisa         shinc;
    String Lurl = "list";
    static String gubun = "";
    /**
     * m_adapter is non-null only while real rows are shown; the click listeners use null to
     * recognise the placeholder list and ignore taps on it.
     */
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static ArrayList<Feed> m_orders;
 	static ArrayList<Feed> m_ordersno;

 	
    String glnum;
 	
 	/**
 	 * One Toast is shared and reused, so a new message replaces the text of the one already on
 	 * screen instead of queuing behind it.
 	 */
 	static Toast t=null;
    public void toastshow(String str){
    	if(t == null)
    	   t = Toast.makeText(sgrouptab1.this, str, Toast.LENGTH_SHORT);
    	else
    	   t.setText(str);
    	t.show();
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only views and listeners are set up here; loading is left to onResume, so the list is
        // fetched again each time the screen comes back into view, for example after returning
        // from a survey's detail screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptab1);
        
        lastpos = "0";
     	hpos    = "0";
     	dpos    = "0";
		mtext=(TextView)findViewById(R.id.maintext); 
    	mylistview = (ListView)findViewById(R.id.mlist);
    	mylistview.setOnItemClickListener(itemClickListener);

    	mylistview.setOnItemLongClickListener(LitemClickListener);
    	mtext.setText("학교 소식");
    	// The list starts empty; listshow clears and refills this same list object rather than
    	// replacing it.
    	m_orders = new ArrayList<Feed>(1);
    	titlebar = (LinearLayout)findViewById(R.id.titlebar); 
    	backbutton = (Button)findViewById(R.id.backbutton);
       	shinc = new kisa();
    	backbutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	finish();
		    }
		});
    	scpos=0;
    }
    @Override
	public void onResume() {
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		SQLiteDatabase db = null;
		// Only the first stored login row is read into Xidstory_main's static fields; when
		// xid_log2 has no rows, those fields keep whatever values they already held.
		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null);
		String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2"; 
		Cursor reCursor = db.rawQuery(sql, null);
		reCursor.moveToFirst();
		
		if (reCursor.getCount() > 0) {
			Xidstory_main.xidid = reCursor.getString(0); // User.id
			Xidstory_main.xidpass = reCursor.getString(1); // User.pass
			Xidstory_main.xidname = reCursor.getString(2); // User.name
			Xidstory_main.did= reCursor.getString(3); // User.did			
		}
		reCursor.close();
		db.close();
    	// recvnotice sends Xidstory_main.xidid as user_id, so it has to run after the credentials
    	// above are loaded.
    	recvnotice();
    	super.onResume();
   	}
    
    /**
     * Fetches the user's sent surveys and, on a 200 status, replaces the local psresearchse cache
     * and redraws the list; the post is asynchronous, so this returns before the list changes.
     */
    public void recvnotice(){
    	
    	//1 net state check    	
    	 if(get_internet())
         {
         	return;
         }
       	 
    	String url = getResources().getString(R.string.researchurl)+"aresearchsendlist"; 
		String xid_id = Xidstory_main.xidid;
		// The request body is wrapped as {"xidps":{"user_id":...}}, the same envelope the reply is
		// read from.
		JSONObject jsonparam = new JSONObject();
		JSONObject jsonparamf = new JSONObject();
		
		try {
			jsonparam.put("user_id",xid_id);
			jsonparamf.put("xidps", jsonparam);
		} catch (JSONException e) {
			Log.e("error12",e.getMessage());
		}
		Log.e("URL",url);
		Log.e("보낸값",jsonparamf.toString());
		String sendvalue ="";
		try {
			// If encryption throws, sendvalue stays empty and the empty string is still posted as
			// param.
			sendvalue = shinc.sencrypt(jsonparamf.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error13",e1.getMessage());
		}
		RequestParams jsonparams = new RequestParams();
		jsonparams.put("param", sendvalue);
		
		AsyncHttpClient jsoncleintp = new AsyncHttpClient();
		
		
		jsoncleintp.post(url,jsonparams,
    			 new AsyncHttpResponseHandler() {
		  @Override
		  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			  String params ="";
	    		if(responseBody!=null){
				try {
					params = shinc.sdecryptutf(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					Log.e("error13",e.getMessage());
					params ="";
				}
	    		}
				// An empty reply still falls through to the parser below, where new JSONObject("")
				// throws JSONException; that is caught and logged, so nothing else happens after
				// the toast.
				if(params.equals("")){
	      			toastshow(getText(R.string.all_message1).toString());
				}
		    	Log.e("ps",params);
		  	  try {
					JSONObject jObject = new JSONObject(params);
					JSONObject pObject = jObject.getJSONObject("xidps");
					if(pObject.getString("status").toString().equals("200") ){
							SQLiteDatabase db1 = null;
							db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null);
							// The cache is dropped and rebuilt from scratch, so local rows for
							// surveys the server no longer returns disappear; a non-200 status
							// skips this and leaves the old table and list untouched.
							db1.execSQL("drop table if exists psresearchse");
							db1.execSQL("CREATE TABLE if not exists psresearchse(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,subject TEXT,anonymity TEXT,state TEXT,kind TEXT,all_users TEXT,regdate TEXT,deadline TEXT,questionlist TEXT,responseresearch TEXT,response_count TEXT)");
				
							String sql ="";
							JSONArray plist = pObject.getJSONArray("resultList");
							int len = plist.length();
			
							for(int i=0;i<len ;i++ ){
								// Because the table was just emptied, this lookup only catches
								// entries repeated within this same reply with the same
								// researchnum, year and semester; the first such entry is kept and
								// later ones are skipped.
								Cursor	reCursor = db1.rawQuery("select * from psresearchse where researchnum=? and sugang_year=? and sugang_semester=?", new String[]{plist.getJSONObject(i).getString("researchnum"), plist.getJSONObject(i).getString("sugang_year"), plist.getJSONObject(i).getString("sugang_semester")});
								reCursor.moveToFirst();
								if(reCursor.getCount()==0){
									// values are bound as arguments so quotes in the server data cannot break the statement
									Object[] values = null;
									try {
										// A missing key makes getString throw; that is caught
										// below and sql is set to null for this entry.
										values = new Object[]{
												plist.getJSONObject(i).getString("researchnum"),
												plist.getJSONObject(i).getString("sugang_year"),
												plist.getJSONObject(i).getString("sugang_semester"),
												plist.getJSONObject(i).getString("user_id"),
												plist.getJSONObject(i).getString("subject"),
												plist.getJSONObject(i).getString("anonymity"),
												plist.getJSONObject(i).getString("state"),
												plist.getJSONObject(i).getString("kind"),
												plist.getJSONObject(i).getString("all_users"),
												plist.getJSONObject(i).getString("regdate"),
												plist.getJSONObject(i).getString("deadline"),
												plist.getJSONObject(i).getString("questionlist"),
												plist.getJSONObject(i).getString("responseresearch"),
												plist.getJSONObject(i).getString("response_count")};
										sql="insert into psresearchse(researchnum,sugang_year,sugang_semester,user_id,subject,anonymity,state,kind,all_users,regdate,deadline,questionlist,responseresearch,response_count) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
										
									} catch (Exception e) {
										Log.e("error14",e.getMessage());
										sql=null;
									}
									Log.e("111", sql);
								   db1.execSQL(sql, values);
								}
								reCursor.close();
							}
							
							db1.close();
							// The list is redrawn only after every entry of the reply has been
							// processed and the database closed.
							listshow();
					   
					}

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
		  
			  
		  
		  
		  }	
	    		
		  
		  @Override
		  public void onFailure(int statusCode, Header[] headers,  byte[] errorResponse, Throwable e) {
			  // Any HTTP failure shows the toast and closes the activity.
			  toastshow(getText(R.string.all_message1).toString());
		      finish();
		  }
		  @Override
		  public void onFinish() {
		    Log.e("shin","FINISH");
		  }
		 });
    	
    	
    	
    }
    /**
     * Asks the server to delete survey noticenum for the current user. Only after a 200 status
     * does it delete the local rows with that researchnum, across all years and semesters, and
     * call listshow.
     */
    public void delnotice(final String noticenum){
    	String url = getResources().getString(R.string.researchurl)+"aresearchsendlistdel"; 
		JSONObject jsonparam = new JSONObject();
		JSONObject jsonparamf = new JSONObject();
		
		try {
			jsonparam.put("user_id",Xidstory_main.xidid);
			jsonparam.put("researchnum",noticenum);
			jsonparamf.put("xidps", jsonparam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("URL",url);
		Log.e("보낸값",jsonparamf.toString());
		String sendvalue ="";
		try {
			sendvalue = shinc.sencrypt(jsonparamf.toString());
		} catch (UnsupportedEncodingException e1) {			
			Log.e("error13",e1.getMessage());
		}
		RequestParams jsonparams = new RequestParams();
		jsonparams.put("param", sendvalue);
		
		AsyncHttpClient jsoncleintp = new AsyncHttpClient();
		
		
		
		
		
		jsoncleintp.post(url,jsonparams,
    			 new AsyncHttpResponseHandler() {
		  @Override
		  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			  String params ="";
	    		if(responseBody!=null){
				try {
					params = shinc.sdecryptutf(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					Log.e("error13",e.getMessage());
					params ="";
				}
	    		}
				if(params.equals("")){
	      			toastshow(getText(R.string.all_message1).toString());
				}
		    	Log.e("ps",params);
		  	  try {
					JSONObject jObject = new JSONObject(params);
					JSONObject pObject = jObject.getJSONObject("xidps");
					if(pObject.getString("status").toString().equals("200") ){
						SQLiteDatabase db1 = null;
						db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null);							
						// Creating the table if absent keeps the delete from failing when no list
						// has been cached yet.
						db1.execSQL("CREATE TABLE if not exists psresearchse(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,subject TEXT,anonymity TEXT,state TEXT,kind TEXT,all_users TEXT,regdate TEXT,deadline TEXT,questionlist TEXT,responseresearch TEXT,response_count TEXT)");						
						db1.execSQL("delete from psresearchse where researchnum = ?", new Object[]{noticenum});
						db1.close();
						listshow();
						
	
					}
	
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
		  }	
	    		
		  
		  @Override
		  public void onFailure(int statusCode, Header[] headers,  byte[] errorResponse, Throwable e) {
			  toastshow(getText(R.string.all_message1).toString());
		      finish();
		  }
		  @Override
		  public void onFinish() {
		    Log.e("shin","FINISH");
		  }
		 });
    	
    	
    	
    }
    /**
     * Rebuilds the on-screen list from psresearchse alone, with no network access; it is called
     * after each successful server call.
     */
    public void listshow(){
		SQLiteDatabase db = null;
		db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null); 
 		
		Feed ffdata = null;
    	if (m_orders != null) {
    		m_orders.clear();
    	}
            	
		// researchnum is a TEXT column, so the descending order compares strings: "9" sorts ahead
		// of "10".
		Cursor reCursor = db.rawQuery("select * from psresearchse order by researchnum desc", null);
		reCursor.moveToFirst();
		for(int i=0;i<reCursor.getCount();i++){
			// Column 0 is the sun key; columns 1 to 14 are passed in table order, which matches
			// the constructor's parameter order.
			ffdata = new Feed(reCursor.getString(1), 
					 reCursor.getString(2),
					 reCursor.getString(3),
					 reCursor.getString(4),
					 reCursor.getString(5),
					 reCursor.getString(6),
					 reCursor.getString(7),
					 reCursor.getString(8),
					 reCursor.getString(9),
					 reCursor.getString(10),
					 reCursor.getString(11),
					 reCursor.getString(12),
					 reCursor.getString(13),
					 reCursor.getString(14));
			
			lastpos=reCursor.getString(1);
			m_orders.add(ffdata);
			
			reCursor.moveToNext();
		}
		
		// With no rows, a single placeholder item drives NoFeedAdapter so the empty-state layout
		// appears, and m_adapter is set to null so taps and long presses are ignored.
		if(reCursor.getCount()==0){
			this.m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed dummy = new Feed("1","1","1","1","1","1","1","1","1","1","1","1","1","1");
			m_ordersno.add(dummy);
			this.m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			m_adapter = null;
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		}
		else{
			// The layout passed here only serves ArrayAdapter's default view; FeedAdapter.getView
			// inflates researchitem2 instead.
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
	        
		}
		reCursor.close();
		db.close();
    }
    /**
     * Returns true when no connection is available, after showing a toast, and false when mobile
     * or Wi-Fi is connected. When the device reports no mobile network info, only Wi-Fi is
     * checked. Any exception, such as a null Wi-Fi info, yields false, so callers go ahead with
     * their request.
     */
    public boolean get_internet()
    {
    	try
    	{
		ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)
		{
			if (conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
				toastshow(getText(R.string.chmsg_str4).toString());
	 		   return true;
	 		} else {
	 			return false;
			}
		}
		else		
		{
		    if(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) 
		    {
				
			    return false;
		    } 
		    else 
		    {
			   	toastshow(getText(R.string.chmsg_str4).toString());
			    return true;
			} 
		}	
		}catch(Exception e){
    		return false;
    	}
    }
    final int DEFAULT_PROGRESS_BAR = 1;
    ProgressDialog dlgProgress;
    @Override

    protected Dialog onCreateDialog(int id) {
        switch(id) {
        case DEFAULT_PROGRESS_BAR:
                // prepare the dialog

        	dlgProgress = new ProgressDialog(this);
        	dlgProgress.setMessage(getText(R.string.all_message3).toString());

        	dlgProgress.setIndeterminate(true);
        	dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	dlgProgress.setCancelable(true);
                return dlgProgress;
        }
        return super.onCreateDialog(id);
    }
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Feed investor = null;
			if(m_adapter==null){
        		return;
        	}
			// The first visible row index is saved in scpos before the detail screen is opened.
			scpos = mylistview.getFirstVisiblePosition();
			investor = m_adapter.getItem(position);
    		Intent viewintent = null;
    		viewintent = new Intent(getApplicationContext(), hResearchViewsang.class);
    		// The detail screen receives only the survey's researchnum, under the "researchnum"
    		// extra.
    		viewintent.putExtra("researchnum", investor.getresearchnum());
			startActivity(viewintent);
            return; 
		}
	};
	
	private AdapterView.OnItemLongClickListener LitemClickListener  = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
			Feed investor = null;
			final String rno;
			if(m_adapter==null){
        		return true;
        	}
			investor = m_adapter.getItem(position);
			rno = investor.getresearchnum();
	    	new AlertDialog.Builder(sgrouptab1.this , AlertDialog.THEME_HOLO_LIGHT )
			.setTitle("설문")
			.setMessage("보낸설문을 삭제 하시겠습니까?")
			.setIcon(R.drawable.icon)
			.setPositiveButton(sgrouptab1.this.getText(R.string.news_string2).toString(),
			new DialogInterface.OnClickListener() {
					public void onClick(
									DialogInterface dialog,
									int whichButton) {
						// rno is final so this callback, which runs after onItemLongClick has
						// returned, can still pass it to delnotice.
						delnotice(rno);
					}
				})
			.setNegativeButton(sgrouptab1.this.getText(R.string.news_string3).toString(),
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
						
						}
					}).show();
			 // Returning true consumes the long press, so onItemClick does not also fire for the
			 // same touch.
			 return true;
		}
	};
	
	
    /**
     * Returning false leaves the event unconsumed, so any view this listener is attached to keeps
     * its normal touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
		return false;
    }
	
	/**
	 * Holds one cached survey row as strings, filled by listshow from the psresearchse columns.
	 */
	class Feed {
		private String researchnum;
		private String sugang_year;
		private String sugang_semester;
		private String user_id;
		private String subject;
		private String anonymity;
		private String state;
		private String all_users;
		private String regdate;
		private String deadline;
		private String questionlist;
		private String responseresearch;
		private String kind;
		private String response_count;
		
		public Feed(String researchnum, String sugang_year,String sugang_semester,String user_id, String subject, String anonymity, 
				String state, String kind,String all_users, String regdate, String deadline, String questionlist, String responseResearch, String response_count) 
		{
			this.researchnum = researchnum;
			this.sugang_year = sugang_year;
			this.sugang_semester = sugang_semester;
			this.user_id = user_id;
			this.subject = subject;
			this.anonymity = anonymity;
			this.state = state;
			this.all_users = all_users;
			this.regdate = regdate;
			this.deadline = deadline;
			this.questionlist = questionlist;
			this.kind = responseResearch;
			this.response_count = response_count;
		}
		
		public String getresearchnum() {return this.researchnum;		}
		public String getsugang_year() {return this.sugang_year;		}
		public String getsugang_semester() {return this.sugang_semester;		}
		public String getuser_id() {return this.user_id;		}
		public String getsubject() {return this.subject;		}
		public String getanonymity() {return this.anonymity;		}
		public String getstate() {return this.state;		}
		public String getkind() {return this.kind;		}
		public String getall_users() {return this.all_users;		}
		public String getregdate() {return this.regdate;		}
		public String getdeadline() {return this.deadline;		}
		public String getquestionlist() {return this.questionlist;		}
		public String getresponse_count() {return this.response_count;		}
		
		public void setresearchnum(String researchnum) {this.researchnum = researchnum;	}
		public void setsugang_year(String sugang_year) {this.sugang_year = sugang_year;	}
		public void setsugang_semester(String sugang_semester) {this.sugang_semester = sugang_semester;	}
		public void setuser_id(String user_id) {this.user_id = user_id;	}
		public void setsubject(String subject) {this.subject = subject;	}
		public void setanonymity(String anonymity) {this.anonymity = anonymity;	}
		public void setstate(String state) {this.state = state;	}
		public void setkind(String kind) {this.kind = kind;	}
		public void setall_users(String all_users) {this.all_users = all_users;	}
		public void setregdate(String regdate) {this.regdate = regdate;	}
		public void setdeadline(String deadline) {this.deadline = deadline;	}
		public void setquestionlist(String questionlist) {this.questionlist = questionlist;	}
		public void setresponse_count(String response_count) {this.response_count = response_count;	}
	}
	
    
    
    

	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Feed o;
			View v;
			
			v = convertView;
			// A recycled row view is reused when the list supplies one; a new one is inflated only
			// otherwise.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)sgrouptab1.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem2, null); 
			}
			
			o = items.get(position);
			
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.idtext);
				TextView ft = (TextView) v.findViewById(R.id.contentmtext);
				TextView dt = (TextView) v.findViewById(R.id.date1);
				if (tt != null) {
					// Shows the registration date after a label taken from string resources.
					tt.setText(sgrouptab1.this.getText(R.string.news_string5).toString()+": "+o.getregdate());
				}

				if (ft != null) {
					ft.setText(o.getsubject());
				}

				if (dt != null) {
					// response_count is parsed and printed again, so "007" shows as "7"; an empty
					// or non-numeric value makes parseInt throw NumberFormatException while the
					// row is drawn.
					dt.setText(Integer.toString(Integer.parseInt(o.getresponse_count()))+"명");
				}
			}
			
			return v;
		}
	}

	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores the item and position and always shows the nofeeditem layout, so the
			// placeholder Feed's field values never appear on screen.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)sgrouptab1.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null); 
			}
			
			return v;
		}
	}
	
	
}
