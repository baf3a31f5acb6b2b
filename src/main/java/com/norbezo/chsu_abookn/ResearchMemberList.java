/*
 * Shows who gave one answer to a survey question. onResume reads the researchnum, questionnum and
 * answernum extras and calls memberget, which posts them as JSON nested under xidps, after passing
 * it through a kisa instance, to the researchurl resource with aresearchanswerresult appended.
 * When the reply's status is 200, its resultList rows replace the psresearchuser table in the
 * private xid_menu database. memberlistview then reads that table back, sorted by user_name, into
 * Feed objects that FeedAdapter shows. The survey numbers, list view, adapter and rows live in
 * static fields, so they are shared by every instance of the activity.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * The activity implements OnTouchListener, but onTouch below only returns false, so a touch passed
 * to it is never consumed.
 */
public class ResearchMemberList extends Activity implements View.OnTouchListener {
	
	static Button backbutton;
	/**
	 * One Toast is reused by toastshow, so repeated messages replace each other instead of queuing
	 * one after another.
	 */
	static Toast t;
	static ListView mylistview;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	
	/**
	 * These are set from the intent extras in onResume and read by memberget when it builds the
	 * request. Because they are static, the last values outlive the instance that set them.
	 */
	static String researchnum;
	static String questionnum;
	static String answernum;
	static String roomno;
	/**
	 * Its sencrypt and sdecryptutf calls wrap the outgoing request and unwrap the reply. It is
	 * created in onCreate, which the lifecycle runs before onResume calls memberget.
	 */
	kisa shinc;
	/**
	 * The Toast is created on first use, and later calls only change its text, so a quick second
	 * call updates the visible message rather than stacking a new one.
	 */
	public void toastshow(String msg){
		if(t==null){
			t=Toast.makeText(ResearchMemberList.this, msg, Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		
		t.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.researchmemberlist);

		
		backbutton=(Button) findViewById(R.id.backbutton);

		mylistview=(ListView)findViewById(R.id.mlist);

		
		shinc= new kisa();
		
		//뒤로가기클릭리스너
		backbutton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
	    
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	/**
	 * This runs on every return to the screen, so the member list is fetched again each time. With
	 * no extras, no request is sent and the list stays as it was.
	 */
	public void onResume() {
		super.onResume();
		
		PersistentCookieStore myCookieStore1=Xidstory_main.myCookieStoremain;
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			researchnum=extras.getString("researchnum");
			questionnum=extras.getString("questionnum");
			answernum=extras.getString("answernum");
			
			
			
			memberget();
		}
	}
	

	//설문 응답자 목록을 서버에서 받아 DB에 저장하는 함수
	public void memberget(){
		
		// The action name is appended directly to the resource string, with no separator added
		// here.
		String mstr= getResources().getString(R.string.researchurl)+"aresearchanswerresult";
		
		JSONObject json = new JSONObject();
		JSONObject jsread = new JSONObject();
		
		
		try {
			json.put("researchnum", researchnum);
			json.put("questionnum", questionnum);
			json.put("answernum", answernum);
			// The request has the shape
			// {"xidps":{"researchnum":..,"questionnum":..,"answernum":..}}, and an extra that is
			// null is left out by put.
			jsread.put("xidps", json);
			
		} catch (JSONException e) {
			Log.e("error12",e.getMessage());
		}
		
		RequestParams params = new RequestParams();
		
		Log.e("URL",mstr);
		Log.e("보낸값", jsread.toString());
		
		String param="";
		try {
			// If sencrypt throws, param stays empty and the empty value is still posted.
			param=shinc.sencrypt(jsread.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		
		
		params.put("param",param);

		
		AsyncHttpClient client = new AsyncHttpClient();

		client.post(mstr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
            	Log.e("shin","FINISH");
            }
            
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// Any HTTP error or network failure shows the generic message and closes the
				// activity, which sends the user back to the previous screen.
				toastshow(getText(R.string.all_message1).toString());
				
				finish();
				
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String jsonString="";
				
				
				if(response!=null){
				
					try {						
						// The reply bytes become a String in the platform default charset before
						// sdecryptutf. A null body or an exception leaves jsonString empty.
						jsonString= shinc.sdecryptutf(new String(response));
						
					} catch (UnsupportedEncodingException e1) {
						Log.e("error13",e1.getMessage());
					}
				}
					// An empty result only shows the message and does not return. new
					// JSONObject("") then throws a JSONException, which the catch below logs, so
					// nothing else happens.
					if(jsonString.equals("")){
						toastshow(getText(R.string.all_message1).toString());
						
					}
				
				Log.e("ps",jsonString);
				JSONObject jsonobj;
				
				try {
					jsonobj = new JSONObject(jsonString);
					
					JSONObject json = jsonobj.getJSONObject("xidps");
					//접속 성공시   
					if(json.getString("status").toString().equals("200")){
						
						// Only status "200" inside xidps touches the table. Any other status
						// leaves the old table and the shown list unchanged.
						SQLiteDatabase msd=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// Dropping and recreating the table makes each successful reply replace
						// the previous responders rather than add to them.
						msd.execSQL("drop table if exists psresearchuser");
												
						// Column order matters: memberlistview reads columns 1 to 11 by index, and
						// sun is column 0.
						msd.execSQL("CREATE TABLE if not exists psresearchuser("+
								"sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+"researchnum TEXT,"
								+"response_usernum TEXT,"
								+"user_id TEXT,"
								+"user_name TEXT,"		
								+"response_state TEXT,"	
								+"sugang_year TEXT,"	
								+"sugang_semester TEXT,"	
								+"sugang_sub_code TEXT,"
								+"sugang_sub_name TEXT,"	
								+"sugang_class TEXT,"
								+"researchresult TEXT)"
						);					
						
						
						
						JSONArray jArray= json.getJSONArray("resultList");
						
						
						// Each row is inserted with bound parameters. A row missing any of the
						// eleven keys throws inside the inner try and is logged and skipped, while
						// the other rows are still stored.
						for(int i=0;i<jArray.length();i++){
							try{

								msd.execSQL("insert into psresearchuser(researchnum,response_usernum,user_id,user_name,response_state,sugang_year,sugang_semester,sugang_sub_code,sugang_sub_name,sugang_class,researchresult) values(?,?,?,?,?,?,?,?,?,?,?)",
									new Object[]{
										jArray.getJSONObject(i).getString("researchnum"),
										jArray.getJSONObject(i).getString("response_usernum"),
										jArray.getJSONObject(i).getString("user_id"),
										jArray.getJSONObject(i).getString("user_name"),
										jArray.getJSONObject(i).getString("response_state"),
										jArray.getJSONObject(i).getString("sugang_year"),
										jArray.getJSONObject(i).getString("sugang_semester"),
										jArray.getJSONObject(i).getString("sugang_sub_code"),
										jArray.getJSONObject(i).getString("sugang_sub_name"),
										jArray.getJSONObject(i).getString("sugang_class"),
										jArray.getJSONObject(i).getString("researchresult")
									});

							}catch(Exception e){
								Log.e("error14",e.getMessage());
							}
						}

						
						// The list is built only after every row of this reply has been inserted.
						memberlistview();
						
						
						

					
						
					}
					

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
				
			}
			
		});
	}
	
	//리스트메뉴 뷰에 보여주는 함수
	public void memberlistview(){		
		
		SQLiteDatabase msd=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		

		
		// Rows come back sorted by user_name text, not in the order the server sent them.
		Cursor mc=msd.rawQuery("select * from psresearchuser order by user_name",null);
		    
		int count = mc.getCount();
	
	    mc.moveToFirst();
	  
	    // A new list is made on every call, so rows from an earlier load never carry over.
	    m_orders = new ArrayList<Feed>(1);
	    
		m_orders.clear();
	    
	    
	    // The cursor is walked count times with moveToNext after each row. getString(1) to
	    // getString(11) fill the Feed constructor from researchnum to researchresult, skipping sun
	    // at index 0.
	    for(int i=0; i < count; i++){

	    			Feed f = new Feed(
	    					mc.getString(1),
	    					mc.getString(2),
	    					mc.getString(3),
	    					mc.getString(4),
	    					mc.getString(5),
	    					mc.getString(6),
	    					mc.getString(7),
	    					mc.getString(8),
	    					mc.getString(9),
	    					mc.getString(10),
	    					mc.getString(11)
	
	    					);
	    			m_orders.add(f);
	    			mc.moveToNext();
	    
	    }
	   
	    mc.close();
	    msd.close();
	    


	    // A new adapter is built and set on every load instead of refilling the old one.
	    m_adapter= new FeedAdapter(getApplicationContext(),R.layout.csubitem,m_orders);
	    
		mylistview.setDividerHeight(1);
	    mylistview.setAdapter(m_adapter);
	    m_adapter.notifyDataSetChanged();
	    

		
	}

	

	/**
	 * Each Feed is drawn into the csubitem layout, and only its name and id are shown.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed>{
	    private ArrayList<Feed> items;

	    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects){
	    	super(context, textViewResourceId, objects);
	    	this.items=objects;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent){
	    	View v=convertView;

	    	// A row view handed back by the ListView is reused, and only a null convertView
	    	// inflates a new csubitem view.
	    	if(v==null){
		    	LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	    v=vi.inflate(R.layout.csubitem,null);
	    	}
	    	
	    	Feed f = items.get(position);
	    	
            	if(f!=null){
            		TextView tn=(TextView)v.findViewById(R.id.nametext);
            	
            		ImageView img=(ImageView)v.findViewById(R.id.maincopy_image);
            		
            		// The image in the row layout is hidden for every member row.
            		img.setVisibility(View.GONE);
            		
            		
            		if(tn!=null){
            				// The text is the name, two spaces, then the id in parentheses; for
            				// example, user_name "N" and user_id "42" give "N  (42)".
            				tn.setText(f.getuser_name()+"  ("+f.getuser_id()+")");
            		      		
            		}
            	}

	    	return v;
	    	
	    }
	}
	
	/**
	 * Holds one responder row as strings, with one field for each psresearchuser column except
	 * sun. Of its getters, only getuser_name and getuser_id are called in this file.
	 */
	class Feed{
		private String researchnum;
		private String response_usernum;
		private String user_id;
		private String user_name;
		private String response_state;
		private String sugang_year;
		private String sugang_semester;
		private String sugang_sub_code;
		private String sugang_sub_name;
		private String sugang_class;
		private String researchresult;

	    /**
	     * The parameter order must match the column order in which memberlistview reads the
	     * cursor.
	     */
	    public Feed(String mresearchnum,String mresponse_usernum,String muser_id,String muser_name,String mresponse_state,
	    		String msugang_year,String msugang_semester,String msugang_sub_code,String msugang_sub_name,String msugang_class,String mresearchresult){
	    	researchnum=mresearchnum;
			response_usernum=mresponse_usernum;
			user_id=muser_id;
			user_name=muser_name;
			response_state=mresponse_state;
			sugang_year=msugang_year;
			sugang_semester=msugang_semester;
			sugang_sub_code=msugang_sub_code;
			sugang_sub_name=msugang_sub_name;
			sugang_class=msugang_class;
			researchresult=mresearchresult;
	      
		  	
	    }
	    

		public String getresearchnum(){
			return researchnum;
		}
		
		public String getresponse_usernum(){
			return response_usernum;
		}
		
		public String getuser_id(){
			return user_id;
		}
		
		public String getuser_name(){
			return user_name;
		}

		public String getresponse_state(){
			return response_state;
		}
		
		public String getsugang_year(){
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
		
		public String getsugang_class(){
			return sugang_class;
		}

		public String getresearchresult(){
			return researchresult;
		}		

		public void setresearchnum(String mresearchnum){
			researchnum=mresearchnum;
		}
		
		public void setresponse_usernum(String mresponse_usernum){
			response_usernum=mresponse_usernum;
		}
		
		public void setuser_id(String muser_id){
			user_id=muser_id;
		}
		
		public void setuser_name(String muser_name){
			user_name=muser_name;
		}

		public void setresponse_state(String mresponse_state){
			response_state=mresponse_state;
		}
		
		public void setsugang_year(String msugang_year){
			sugang_year=msugang_year;
		}
		
		public void setsugang_semester(String msugang_semester){
			sugang_semester=msugang_semester;
		}
		
		public void setsugang_sub_code(String msugang_sub_code){
			sugang_sub_code=msugang_sub_code;
		}
		
		public void setsugang_sub_name(String msugang_sub_name){
			sugang_sub_name=msugang_sub_name;
		}
		
		public void setsugang_class(String msugang_class){
			sugang_class=msugang_class;
		}

		public void setresearchresult(String mresearchresult){
			researchresult=mresearchresult;
		}		
	}




	/**
	 * Returning false leaves the event unconsumed, so other touch handling still runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
}
