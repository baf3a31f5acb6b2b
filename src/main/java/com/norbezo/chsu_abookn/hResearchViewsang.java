/*
 * Shows the results of one survey. On resume it restores the logged-in user from the local
 * xid_menu database, then posts an encrypted request for the survey number passed in the launching
 * intent and renders the decrypted reply. The reply's first result fills the header views. Each
 * survey, question and answer in it is cached into three tables that are dropped and recreated on
 * every successful reply. Questions and their answer lists become ResearchQFeed and ResearchAFeed
 * objects, which FeedAdapter binds into rows of numbered answer slots, and tapping a slot opens
 * ResearchMemberList for that answer.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * onCreate must run before onResume: the network callback writes into views that onCreate looks
 * up, and it uses the kisa helper that onCreate creates. The fetch sits in onResume, so coming
 * back to this screen repeats the request and rebuilds the list.
 */
public class hResearchViewsang extends Activity{

    /**
     * View references are static, so they are shared by every instance of this activity and point
     * at the views of whichever instance ran onCreate last; the reply callback writes into those.
     */
    static Button backbutton,okbutton;
    static TextView notitle,contenttime,smstext,pushtext,nowritetime,nocontent;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * Questions of the last survey handled in the reply; the parse loop replaces it for each
	 * survey and then hands it to FeedAdapter.
	 */
	static ArrayList<ResearchQFeed> m_orders;
	static ArrayList<hgrouptab2.Feed> m_ordersno;
	static ListView mylistview;
	static String gl_name;
	static String notice_content,subject;
	/**
	 * researchnum is the survey number read from the intent extra "researchnum" in onResume and
	 * sent to the server as the request key.
	 */
	static String wtime,researchnum;
    /**
     * One toast for all calls of toastshow, so a new message replaces the text on screen instead
     * of queueing a second toast.
     */
    static Toast t;
	/**
	 * Helper that encrypts the request parameter and decrypts the response body; it is created in
	 * onCreate, so recvnotice relies on onCreate having run first.
	 */
	kisa shinc;
	 /**
	  * Creates the toast on first use with this activity as context, and afterwards only swaps its
	  * text before showing it again.
	  */
	 public void toastshow(String msg) {

	        if (t == null) {
	      	  t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	        } else {
	      	  t.setText(msg);
	        }
	        t.show();
		    }
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sresearchviewsang);
        
        backbutton = (Button)findViewById(R.id.backbutton);    
        smstext = (TextView)findViewById(R.id.smstext);    
        pushtext = (TextView)findViewById(R.id.pushtext);    
        nocontent = (TextView)findViewById(R.id.contenttext);    
        contenttime = (TextView)findViewById(R.id.contenttime);    
        mylistview = (ListView)findViewById(R.id.mlist);
        // Row taps go to itemClickListener at the end of the class, while taps on single answers
        // are handled inside each row by FeedAdapter.
        mylistview.setOnItemClickListener(itemClickListener);
        
    	shinc = new kisa();
    	backbutton.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				// Back only closes this screen; any request still running can still call back and
				// touch the static views.
				finish();
			}});
	}
	@Override
    public void onResume() {

        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
        // Reads the stored login row from xid_log2. openOrCreateDatabase creates the database file
        // if needed but not this table, so the query expects the table to exist already.
        SQLiteDatabase myql = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor sun1 = myql.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        sun1.moveToFirst();
        // Only the first row is used; with an empty table the Xidstory_main fields keep whatever
        // values they held before.
        if(sun1.getCount()>0)
        {
            // Copies the first four selected columns, in select order, into Xidstory_main statics;
            // xidid is the value recvnotice later sends as user_id.
            Xidstory_main.xidid =sun1.getString(0);
            Xidstory_main.xidpass =sun1.getString(1);
            Xidstory_main.xidname =sun1.getString(2);
            Xidstory_main.did =sun1.getString(3);
        }
        // Cursor and database are closed before the request starts; the success callback opens the
        // database again on its own.
        sun1.close();
        myql.close();

		// With no extras no request is made, and the views keep what they showed before; the
		// survey number must be a String under the key "researchnum".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			researchnum= bundle.getString("researchnum");
			recvnotice(researchnum);
		}

        // recvnotice only queues the request, so the reply is handled after this method returns.
        super.onResume();
    }
	  /**
	   * Sends the survey-result request and handles the reply in callbacks. The caller gets
	   * nothing back: display, caching and error handling all happen inside the response handler.
	   */
	  public void recvnotice(final String researchnum) 
	    {
	    	// get_internet returns true when it found no connection, after showing its own toast,
	    	// so in that case the request is skipped.
	    	if(get_internet()==true)
	    	{
	    		return;
	    	}
	        // The endpoint is the researchurl string resource with "aresearchresult" appended.
	        String url=getResources().getString(R.string.researchurl)+"aresearchresult";
	    	String chkid= Xidstory_main.xidid;
	        // The request body has the shape {"xidps":{"user_id":…,"researchnum":…}}; the inner
	        // object is built first and then wrapped under xidps.
	        JSONObject object = new JSONObject();
	        JSONObject sub = new JSONObject();
	        try {          
	        	object.put("user_id", chkid);
	        	object.put("researchnum", researchnum);
	        	sub.put("xidps", object);
	            }  catch (JSONException e) {Log.e("error12", e.getMessage()); }
	        // Logs the URL and the request JSON before encryption; the Korean tag means "sent
	        // value".
	        Log.e("URL",url);
	        Log.e("보낸값",sub.toString());
	        RequestParams params = new RequestParams();
	        // If encryption throws, suncoder stays an empty string and that empty value is still
	        // posted.
	        String suncoder="";
			try {
				suncoder = shinc.sencrypt(sub.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        params.put("param", suncoder);
            // A new client per call posts the encrypted JSON as the single form field named param.
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
		      @Override
		      public void onSuccess(final int statusCode,  Header[] headers, byte[] responseBody) {
				  // ee1 stays empty when the body is null or decryption throws. In that case the
				  // toast below warns the user, new JSONObject("") then throws, and the outer
				  // catch only logs it, so views and tables stay unchanged.
				  String ee1 = "";
				  if (responseBody != null) {
					  try {
						  ee1 = shinc.sdecryptutf(new String(responseBody));
					  } catch (UnsupportedEncodingException e) {
						  Log.e("error13", e.getMessage());
					  }
				  }
				  if(ee1.equals("")==true)
				  {
					  toastshow(getText(R.string.all_message1).toString());
				  }
				  Log.e("ps",ee1);
					try {
						// Reply layout: the xidps object holds status and resultList; every other
						// value is read from resultList entries.
						JSONObject jObject = new JSONObject(ee1);
						JSONObject jArray1 = jObject.getJSONObject("xidps");
						// Only the status text "200" leads to display and caching; any other
						// status leaves everything unchanged and shows no message.
						if(jArray1.getString("status").toString().equals("200")==true){
						JSONArray jArray = jArray1.getJSONArray("resultList");
		            	// The header uses only the first result, and an empty resultList leaves
		            	// the header texts as they were.
		            	if(jArray.length()!=0)
		            	{
		            	// The date label means "date written". In the counts line, "총인원" is the
		            	// total number of people and "응답인원" the number who responded, each
		            	// followed by the people counter 명. For example, all_users 30 and
		            	// response_count 12 shows "총인원 : 30명   응답인원 : 12명".
		            	nocontent.setText(jArray.getJSONObject(0).getString("subject"));
		            	contenttime.setText("작성일자: "+jArray.getJSONObject(0).getString("regdate"));
		            	smstext.setText("총인원 : "+jArray.getJSONObject(0).getString("all_users")+"명   응답인원 : "+jArray.getJSONObject(0).getString("response_count")+"명");
		            	}
						
			    		//받은 데이터베이스처리
	           		SQLiteDatabase myql = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null); 
			    	// Dropping all three tables before recreating them makes the cache hold only
			    	// this reply. The existence checks below therefore only skip entries that
			    	// repeat inside the same reply.
			    	myql.execSQL("drop table if exists psresearchre1");
			    	myql.execSQL("drop table if exists psresearchqu1");
			    	myql.execSQL("drop table if exists psresearchan1");
	           		// Every value is stored as TEXT; sun is just a local autoincrement key, and
	           		// rows are matched on the server's number fields instead.
	           		myql.execSQL("CREATE TABLE if not exists psresearchre1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
	           	    myql.execSQL("CREATE TABLE if not exists psresearchqu1(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,etc TEXT,etc_question TEXT)");
	           	    myql.execSQL("CREATE TABLE if not exists psresearchan1(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,image TEXT,result_count TEXT)");
	                // Each survey in resultList is cached, but only the last one's questions end
	                // up in the list shown.
	                for(int i=0;i<jArray.length();i++)
	                {  
	                	JSONObject research = jArray.getJSONObject(i);
	                	// A survey row is identified by researchnum, sugang_year and
	                	// sugang_semester together. getString throws for a missing key, which
	                	// aborts the rest of the parse and leaves the tables partly filled.
	                	Cursor mCount= myql.rawQuery("select * from psresearchre1 where researchnum=? and sugang_year=? and sugang_semester=?",
	                			new String[]{research.getString("researchnum"), research.getString("sugang_year"), research.getString("sugang_semester")});
	         	        mCount.moveToFirst();
	                      if(mCount.getCount()==0)
	                      {
	                    	// response_users is always stored as the literal '0'; the server's
	                    	// response_count only reaches the header text, not this table.
	                    	String insertre = "insert into psresearchre1(sugang_year,sugang_semester,researchnum,regdate,subject,user_id,state,deadline,all_users,response_users) values(?,?,?,?,?,?,?,?,?,'0')";
	                    	Object[] rerow = null;
	                    	try {
	                    		rerow = new Object[]{
	                    				research.getString("sugang_year"),
	                    				research.getString("sugang_semester"),
	                    				research.getString("researchnum"),
	                    				research.getString("regdate"),
	                    				research.getString("subject"),
	                    				research.getString("user_id"),
	                    				research.getString("state"),
	                    				research.getString("deadline"),
	                    				research.getString("all_users")};
	                    	} catch (Exception e) {
	                    		Log.e("error14", e.getMessage());
	                    	}
	                    	// The logged text is the SQL with placeholders, not the bound values.
	                    	Log.e("111", insertre);
	        			    myql.execSQL(insertre, rerow);
	                      }
	                      // Each lookup cursor is closed right after its count check, before the
	                      // nested loops open more cursors.
	                      mCount.close();
	                      // questionlist is required for every survey; if it is missing, the
	                      // resulting JSONException ends processing for the whole reply.
	                      JSONArray questions = research.getJSONArray("questionlist");
	                      // m_orders is replaced for each survey, so after the outer loop it holds
	                      // the questions of the last survey in resultList.
	                      m_orders = new ArrayList<ResearchQFeed>(1);
	                      if (m_orders != null) {
	                    	  m_orders.clear();
	                      }
	                      for(int j=0;j<questions.length();j++)
	                      {
	                    	  JSONObject questionItem = questions.getJSONObject(j);
	                    	  // A question row is identified by researchnum and questionnum, using
	                    	  // the values inside the question item rather than those of the
	                    	  // enclosing survey.
	                    	  Cursor qCount = myql.rawQuery("select * from psresearchqu1 where researchnum=? and questionnum=?",
	                    			  new String[]{questionItem.getString("researchnum"), questionItem.getString("questionnum")});
	                    	  qCount.moveToFirst();
	                    	  if(qCount.getCount()==0)
	                    	  {
	                    		  String insertqu = "insert into psresearchqu1(researchnum,questionnum,question,etc,etc_question) values(?,?,?,?,?)";
	                    		  Object[] qurow = null;
	                    		  try {
	                    			  qurow = new Object[]{
	                    					  questionItem.getString("researchnum"),
	                    					  questionItem.getString("questionnum"),
	                    					  questionItem.getString("question"),
	                    					  questionItem.getString("etc"),
	                    					  questionItem.getString("etc_question")};
	                    		  } catch (Exception e) {
	                    			  Log.e("error14", e.getMessage());
	                    		  }
	                    		  // A question is inserted before its answers; nothing in the
	                    		  // table depends on that order, since rows are linked only by
	                    		  // matching number fields.
	                    		  myql.execSQL(insertqu, qurow);
	                    		  Log.e("222", insertqu);
	                    	  }
	                    	  qCount.close();
	                    	  JSONArray answersJson = questionItem.getJSONArray("answerlist");
	                    	  // Answers are gathered in reply order, and that order decides which
	                    	  // slot, 1 to 10, each answer takes in FeedAdapter.
	                    	  ArrayList<ResearchAFeed> answerList = new ArrayList<ResearchAFeed>(1);
	                    	  for(int k=0;k<answersJson.length();k++)
	                    	  {
	                    		  JSONObject answerItem = answersJson.getJSONObject(k);
	                    		  // An answer row is identified by researchnum, questionnum and
	                    		  // answernum.
	                    		  Cursor aCount = myql.rawQuery("select * from psresearchan1 where researchnum=? and questionnum=? and answernum=?",
	                    				  new String[]{answerItem.getString("researchnum"), answerItem.getString("questionnum"), answerItem.getString("answernum")});
	                    		  aCount.moveToFirst();
	                    		  if(aCount.getCount()==0)
	                    		  {
	                    			  String insertan = "insert into psresearchan1(researchnum,questionnum,answernum,answer,image,result_count) values(?,?,?,?,?,?)";
	                    			  Object[] anrow = null;
	                    			  try {
	                    				  anrow = new Object[]{
	                    						  answerItem.getString("researchnum"),
	                    						  answerItem.getString("questionnum"),
	                    						  answerItem.getString("answernum"),
	                    						  answerItem.getString("answer"),
	                    						  answerItem.getString("image"),
	                    						  answerItem.getString("result_count")};
	                    			  } catch (Exception e) {
	                    				  Log.e("error14", e.getMessage());
	                    			  }
	                    			  myql.execSQL(insertan, anrow);
	                    			  Log.e("333", insertan);
	                    		  }
	                    		  // The answer is added to the in-memory list whether or not it
	                    		  // was already in the table, so an answer repeated in the reply
	                    		  // shows twice on screen but is stored once.
	                    		  aCount.close();
	                    		  answerList.add(new ResearchAFeed(answerItem.getString("researchnum"),
	                    				  answerItem.getString("questionnum"),
	                    				  answerItem.getString("answernum"),
	                    				  answerItem.getString("answer"),
	                    				  answerItem.getString("image"),
	                    				  answerItem.getString("result_count")));
	                    	  }
	                    	  // The question object is built only after its answer loop has
	                    	  // finished, so it carries its full answer list.
	                    	  m_orders.add(new ResearchQFeed(questionItem.getString("researchnum"),
	                    			  questionItem.getString("questionnum"),
	                    			  questionItem.getString("question"),
	                    			  questionItem.getString("etc"),
	                    			  questionItem.getString("etc_question"), answerList));
	                      }
	                }
	                // The database is closed before the list is rebound; getView reads only the
	                // in-memory objects.
	                myql.close();
	                // A new adapter is attached on each successful reply and replaces the earlier
	                // one. Rows are inflated through the activity's getSystemService in getView,
	                // not through the context passed here.
	                m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_orders);
	                mylistview.setDividerHeight(1);
	                mylistview.setAdapter(m_adapter);
	                m_adapter.notifyDataSetChanged();
		                
						}
					} catch (JSONException e) {Log.e("shin", e.getMessage());
					}
		      }
		      @Override
		      public void onFailure(int statusCode,  Header[] headers, byte[] responseBody, Throwable error) {
		    	  // Any HTTP failure shows the generic message and closes this screen.
		    	  toastshow(getText(R.string.all_message1).toString());
		    	  finish();
			      
		      }
		      @Override
		      public void onFinish() {
		    	  // onFinish runs after either success or failure and only logs.
		    	  Log.e("shin","FINISH");
		      }
		});               
	    }
	/**
	 * Returns true when neither mobile nor Wi-Fi is connected, after showing the chmsg_str4 toast,
	 * and false when either one is connected. Any exception, for instance from a missing Wi-Fi
	 * network info, is swallowed and yields false, so the request then goes ahead.
	 */
	public boolean get_internet()
	{
		try{
	          ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	          // On devices that report no mobile network info, or no state for it, only Wi-Fi
	          // decides the result.
	          if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null)
	          {
	             if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==android.net.NetworkInfo.State.CONNECTED) {return false;}
	             else {
	            	 toastshow(getText(R.string.chmsg_str4).toString());return true;
	             }
	          }
	          else{
	          // Otherwise a connection on either mobile or Wi-Fi counts as online.
	          if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==android.net.NetworkInfo.State.CONNECTED||cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==android.net.NetworkInfo.State.CONNECTED) {return false;}
	          else{
	        	  toastshow(getText(R.string.chmsg_str4).toString());return true;
	          }
	          }
	          
	    }catch(Exception e)
	    {}
	 // Reached only after an exception, which treats an unknown state as online.
	 return false;
	}
	
	/**
	 * One question with its answers, as parsed from questionlist. chkanswer starts at 0 and is
	 * reachable only through its accessors.
	 */
	class ResearchQFeed {
		private String researchnum;
		private String questionnum;
		private String question;
		private String etc;
		private String etc_question;
		/**
		 * Holds the list passed to the constructor itself, not a copy; FeedAdapter reads it when
		 * binding a row.
		 */
		private ArrayList<ResearchAFeed> answer;
		private int chkanswer;
		public ResearchQFeed(String researchnum,String questionnum,String question,String etc,String etc_question,ArrayList<ResearchAFeed> answer) {
				this.researchnum=researchnum;
				this.questionnum=questionnum;
				this.question=question;
				this.etc=etc;
				this.etc_question=etc_question;
				this.answer=answer;
				this.chkanswer=0;
		}
		public String getresearchnum() {return researchnum;}
		public String getquestionnum() {return questionnum;}
		public String getquestion() {return question;}
		public String getetc() {return etc;}
		public String getetc_question() {return etc_question;}
		public ArrayList<ResearchAFeed> getanswer() {return answer;}
		public int getchkanswer() {return chkanswer;}
		public void setresearchnum(String researchnum) {this.researchnum=researchnum;}
		public void setquestionnum(String questionnum) {this.questionnum=questionnum;}
		public void setquestion(String question) {this.question=question;}
		public void setetc(String etc) {this.etc=etc;}
		public void setetc_question(String etc_question) {this.etc_question=etc_question;}
		public void setnanswer(ArrayList<ResearchAFeed> answer) {this.answer=answer;}
		public void setchkanswer(int chkanswer) {this.chkanswer=chkanswer;}
	}
	/**
	 * One answer option. result_count keeps the server's text as is, and FeedAdapter shows it
	 * followed by the people counter 명.
	 */
	class ResearchAFeed {
		private String researchnum;
		private String questionnum;
		private String answernum;
		private String answer;
		private String image;
		private String result_count;
		public ResearchAFeed(String researchnum,String questionnum,String answernum,String answer,String image,String result_count ) {
			this.researchnum=researchnum;
			this.questionnum=questionnum;
			this.answernum=answernum;
			this.answer=answer;
			this.image=image;
			this.result_count=result_count;
		}
		public String getresearchnum() {return researchnum;}
		public String getquestionnum() {return questionnum;}
		public String getanswernum() {return answernum;}
		public String getaanswer() {return answer;}
		public String getimage() {return image;}
		public String getresult_count() {return result_count;}
		public void setresearchnum(String researchnum) {this.researchnum=researchnum;}
		public void setquestionnum(String questionnum) {this.questionnum=questionnum;}
		public void setanswernum(String answernum) {this.answernum=answernum;}
		public void setaanswer(String answer) {this.answer=answer;}
		public void setimage(String image) {this.image=image;}
		public void setresult_count(String result_count) {this.result_count=result_count;}
		}
/**
 * Binds one ResearchQFeed per row using researchview2, whose numbered exl, sail, idtext and
 * secheck views run from 1 to 11; slot n shows the answer at index n-1.
 */
private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {
    /**
     * object is the same list passed to super, so its positions match the counts the adapter
     * reports.
     */
    private ArrayList<ResearchQFeed> object;
    public FeedAdapter(Context context, int textViewResourceId, ArrayList<ResearchQFeed> objects) {
        super(context, textViewResourceId, objects);
        this.object = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is, which is why every slot is reset further down before it
        // is filled.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout params of the row's root view.
            v = vi.inflate(R.layout.researchview2, null);
        }
        ResearchQFeed p = object.get(position);
        if (p != null) {
    		TextView question = (TextView)v.findViewById(R.id.question);    
    		question.setText(p.getquestion());  
            final EditText explain=(EditText)v.findViewById(R.id.exe11);
    		LinearLayout exl1=(LinearLayout)v.findViewById(R.id.exl1);
    		LinearLayout exl2=(LinearLayout)v.findViewById(R.id.exl2);
    		LinearLayout exl3=(LinearLayout)v.findViewById(R.id.exl3);
    		LinearLayout exl4=(LinearLayout)v.findViewById(R.id.exl4);
    		LinearLayout exl5=(LinearLayout)v.findViewById(R.id.exl5);
    		LinearLayout exl6=(LinearLayout)v.findViewById(R.id.exl6);
    		LinearLayout exl7=(LinearLayout)v.findViewById(R.id.exl7);
    		LinearLayout exl8=(LinearLayout)v.findViewById(R.id.exl8);
    		LinearLayout exl9=(LinearLayout)v.findViewById(R.id.exl9);
    		LinearLayout exl10=(LinearLayout)v.findViewById(R.id.exl10);
    		LinearLayout exl11=(LinearLayout)v.findViewById(R.id.exl11);
    		LinearLayout sail1=(LinearLayout)v.findViewById(R.id.sai001);
    		LinearLayout sail2=(LinearLayout)v.findViewById(R.id.sai002);
    		LinearLayout sail3=(LinearLayout)v.findViewById(R.id.sai003);
    		LinearLayout sail4=(LinearLayout)v.findViewById(R.id.sai004);
    		LinearLayout sail5=(LinearLayout)v.findViewById(R.id.sai005);
    		LinearLayout sail6=(LinearLayout)v.findViewById(R.id.sai006);
    		LinearLayout sail7=(LinearLayout)v.findViewById(R.id.sai007);
    		LinearLayout sail8=(LinearLayout)v.findViewById(R.id.sai008);
    		LinearLayout sail9=(LinearLayout)v.findViewById(R.id.sai009);
    		LinearLayout sail10=(LinearLayout)v.findViewById(R.id.sai010);
    		LinearLayout sail11=(LinearLayout)v.findViewById(R.id.sai011);
    		final TextView secheck1=(TextView)v.findViewById(R.id.secheck1);
    		final TextView secheck2=(TextView)v.findViewById(R.id.secheck2);
    		final TextView secheck3=(TextView)v.findViewById(R.id.secheck3);
    		final TextView secheck4=(TextView)v.findViewById(R.id.secheck4);
    		final TextView secheck5=(TextView)v.findViewById(R.id.secheck5);
    		final TextView secheck6=(TextView)v.findViewById(R.id.secheck6);
    		final TextView secheck7=(TextView)v.findViewById(R.id.secheck7);
    		final TextView secheck8=(TextView)v.findViewById(R.id.secheck8);
    		final TextView secheck9=(TextView)v.findViewById(R.id.secheck9);
    		final TextView secheck10=(TextView)v.findViewById(R.id.secheck10);
    		final TextView secheck11=(TextView)v.findViewById(R.id.secheck11);
    		final TextView idtext1=(TextView)v.findViewById(R.id.idtext1);
    		final TextView idtext2=(TextView)v.findViewById(R.id.idtext2);
    		final TextView idtext3=(TextView)v.findViewById(R.id.idtext3);
    		final TextView idtext4=(TextView)v.findViewById(R.id.idtext4);
    		final TextView idtext5=(TextView)v.findViewById(R.id.idtext5);
    		final TextView idtext6=(TextView)v.findViewById(R.id.idtext6);
    		final TextView idtext7=(TextView)v.findViewById(R.id.idtext7);
    		final TextView idtext8=(TextView)v.findViewById(R.id.idtext8);
    		final TextView idtext9=(TextView)v.findViewById(R.id.idtext9);
    		final TextView idtext10=(TextView)v.findViewById(R.id.idtext10);
    		final TextView idtext11=(TextView)v.findViewById(R.id.idtext11);
    		// Every slot is hidden first because a recycled convertView still carries the
    		// visibility of the question it showed before; the switch below then reveals only the
    		// slots this question needs.
    		sail1.setVisibility(View.GONE);
    		sail2.setVisibility(View.GONE);
    		sail3.setVisibility(View.GONE);
    		sail4.setVisibility(View.GONE);
    		sail5.setVisibility(View.GONE);
    		sail6.setVisibility(View.GONE);
    		sail7.setVisibility(View.GONE);
    		sail8.setVisibility(View.GONE);
    		sail9.setVisibility(View.GONE);
    		sail10.setVisibility(View.GONE);
    		sail11.setVisibility(View.GONE);
    		exl1.setVisibility(View.GONE);
    		exl2.setVisibility(View.GONE);
    		exl3.setVisibility(View.GONE);
    		exl4.setVisibility(View.GONE);
    		exl5.setVisibility(View.GONE);
    		exl6.setVisibility(View.GONE);
    		exl7.setVisibility(View.GONE);
    		exl8.setVisibility(View.GONE);
    		exl9.setVisibility(View.GONE);
    		exl10.setVisibility(View.GONE);
    		exl11.setVisibility(View.GONE);
    		// Kept final so that the click listeners below close over this row's own answer list.
    		final ArrayList<ResearchAFeed> answers=p.getanswer();
     		// Slots 1 to 10 each open ResearchMemberList with the researchnum, questionnum and
     		// answernum of the answer at the same index. The listeners are reassigned on every
     		// bind, so a recycled row always points at its current question's answers. Views
     		// marked GONE receive no clicks, so these get calls only run for indexes the switch
     		// has made visible.
     		exl1.setOnClickListener(new View.OnClickListener() {
     			@Override
    			public void onClick(View v) {
    				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
    				myIntent.putExtra("researchnum", answers.get(0).getresearchnum()); 
    				myIntent.putExtra("questionnum", answers.get(0).getquestionnum());
    				myIntent.putExtra("answernum", answers.get(0).getanswernum());
    				startActivity(myIntent);
    			}});
         		exl2.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(1).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(1).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(1).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl3.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(2).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(2).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(2).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl4.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(3).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(3).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(3).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl5.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(4).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(4).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(4).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl6.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(5).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(5).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(5).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl7.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(6).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(6).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(6).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl8.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(7).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(7).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(7).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl9.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(8).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(8).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(8).getanswernum());
        				startActivity(myIntent);
        			}});
         		exl10.setOnClickListener(new View.OnClickListener() {
         			@Override
        			public void onClick(View v) {
        				Intent myIntent = new Intent(getApplicationContext(),ResearchMemberList.class);
        				myIntent.putExtra("researchnum", answers.get(9).getresearchnum()); 
        				myIntent.putExtra("questionnum", answers.get(9).getquestionnum());
        				myIntent.putExtra("answernum", answers.get(9).getanswernum());
        				startActivity(myIntent);
        			}});
    		Log.e("count", Integer.toString(answers.size())); 
    		// The answer count decides how many leading slots appear: case k shows exl1 to exlk
    		// and sail1 to sailk, puts answer k's text in idtextk and its count plus 명 in
    		// secheckk. With three answers counting 5, 0 and 7, slots 1 to 3 show "5 명", "0 명" and
    		// "7 명" and the rest stay hidden. Sizes that match no case, such as 0, leave every
    		// slot hidden.
    		switch (answers.size()) {
    			// A single answer fills only slot 1; the later cases repeat the same pattern with
    			// one more slot each.
    			case 1: 
    				exl1.setVisibility(View.VISIBLE);
    				idtext1.setText(answers.get(0).getaanswer());
    				secheck1.setText(answers.get(0).getresult_count()+" 명");
    				sail1.setVisibility(View.VISIBLE);
    			break;
    			case 2: 
					exl1.setVisibility(View.VISIBLE);
					idtext1.setText(answers.get(0).getaanswer());
					exl2.setVisibility(View.VISIBLE);
					idtext2.setText(answers.get(1).getaanswer());
					secheck1.setText(answers.get(0).getresult_count()+" 명");
					secheck2.setText(answers.get(1).getresult_count()+" 명");
					sail1.setVisibility(View.VISIBLE);
					sail2.setVisibility(View.VISIBLE);
				break;
    			case 3: 
					exl1.setVisibility(View.VISIBLE);
					idtext1.setText(answers.get(0).getaanswer());
					exl2.setVisibility(View.VISIBLE);
					idtext2.setText(answers.get(1).getaanswer());
					exl3.setVisibility(View.VISIBLE);
					idtext3.setText(answers.get(2).getaanswer());
					secheck1.setText(answers.get(0).getresult_count()+" 명");
					secheck2.setText(answers.get(1).getresult_count()+" 명");
					secheck3.setText(answers.get(2).getresult_count()+" 명");
					sail1.setVisibility(View.VISIBLE);
					sail2.setVisibility(View.VISIBLE);
					sail3.setVisibility(View.VISIBLE);
				break;
			case 4: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
			break;
			case 5: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
			break;
			case 6: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				exl6.setVisibility(View.VISIBLE);
				idtext6.setText(answers.get(5).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				secheck6.setText(answers.get(5).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
				sail6.setVisibility(View.VISIBLE);
			break;
			case 7: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				exl6.setVisibility(View.VISIBLE);
				idtext6.setText(answers.get(5).getaanswer());
				exl7.setVisibility(View.VISIBLE);
				idtext7.setText(answers.get(6).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				secheck6.setText(answers.get(5).getresult_count()+" 명");
				secheck7.setText(answers.get(6).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
				sail6.setVisibility(View.VISIBLE);
				sail7.setVisibility(View.VISIBLE);
			break;
			case 8: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				exl6.setVisibility(View.VISIBLE);
				idtext6.setText(answers.get(5).getaanswer());
				exl7.setVisibility(View.VISIBLE);
				idtext7.setText(answers.get(6).getaanswer());
				exl8.setVisibility(View.VISIBLE);
				idtext8.setText(answers.get(7).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				secheck6.setText(answers.get(5).getresult_count()+" 명");
				secheck7.setText(answers.get(6).getresult_count()+" 명");
				secheck8.setText(answers.get(7).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
				sail6.setVisibility(View.VISIBLE);
				sail7.setVisibility(View.VISIBLE);
				sail8.setVisibility(View.VISIBLE);
			break;
			case 9: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				exl6.setVisibility(View.VISIBLE);
				idtext6.setText(answers.get(5).getaanswer());
				exl7.setVisibility(View.VISIBLE);
				idtext7.setText(answers.get(6).getaanswer());
				exl8.setVisibility(View.VISIBLE);
				idtext8.setText(answers.get(7).getaanswer());
				exl9.setVisibility(View.VISIBLE);
				idtext9.setText(answers.get(8).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				secheck6.setText(answers.get(5).getresult_count()+" 명");
				secheck7.setText(answers.get(6).getresult_count()+" 명");
				secheck8.setText(answers.get(7).getresult_count()+" 명");
				secheck9.setText(answers.get(8).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
				sail6.setVisibility(View.VISIBLE);
				sail7.setVisibility(View.VISIBLE);
				sail8.setVisibility(View.VISIBLE);
				sail9.setVisibility(View.VISIBLE);
			break;
			// Ten answers is the largest count handled, filling slots 1 to 10.
			case 10: 
				exl1.setVisibility(View.VISIBLE);
				idtext1.setText(answers.get(0).getaanswer());
				exl2.setVisibility(View.VISIBLE);
				idtext2.setText(answers.get(1).getaanswer());
				exl3.setVisibility(View.VISIBLE);
				idtext3.setText(answers.get(2).getaanswer());
				exl4.setVisibility(View.VISIBLE);
				idtext4.setText(answers.get(3).getaanswer());
				exl5.setVisibility(View.VISIBLE);
				idtext5.setText(answers.get(4).getaanswer());
				exl6.setVisibility(View.VISIBLE);
				idtext6.setText(answers.get(5).getaanswer());
				exl7.setVisibility(View.VISIBLE);
				idtext7.setText(answers.get(6).getaanswer());
				exl8.setVisibility(View.VISIBLE);
				idtext8.setText(answers.get(7).getaanswer());
				exl9.setVisibility(View.VISIBLE);
				idtext9.setText(answers.get(8).getaanswer());
				exl10.setVisibility(View.VISIBLE);
				idtext10.setText(answers.get(9).getaanswer());
				secheck1.setText(answers.get(0).getresult_count()+" 명");
				secheck2.setText(answers.get(1).getresult_count()+" 명");
				secheck3.setText(answers.get(2).getresult_count()+" 명");
				secheck4.setText(answers.get(3).getresult_count()+" 명");
				secheck5.setText(answers.get(4).getresult_count()+" 명");
				secheck6.setText(answers.get(5).getresult_count()+" 명");
				secheck7.setText(answers.get(6).getresult_count()+" 명");
				secheck8.setText(answers.get(7).getresult_count()+" 명");
				secheck9.setText(answers.get(8).getresult_count()+" 명");
				secheck10.setText(answers.get(9).getresult_count()+" 명");
				sail1.setVisibility(View.VISIBLE);
				sail2.setVisibility(View.VISIBLE);
				sail3.setVisibility(View.VISIBLE);
				sail4.setVisibility(View.VISIBLE);
				sail5.setVisibility(View.VISIBLE);
				sail6.setVisibility(View.VISIBLE);
				sail7.setVisibility(View.VISIBLE);
				sail8.setVisibility(View.VISIBLE);
				sail9.setVisibility(View.VISIBLE);
				sail10.setVisibility(View.VISIBLE);
			break;
    		 }
        }
        // The same view, filled or with every slot hidden, is handed back to the list for display
        // and later recycling.
        return v;
    }
}
/**
 * Inflates nofeeditem for each position and returns it without binding any hgrouptab2.Feed data,
 * so every row looks the same.
 */
private class NoFeedAdapter extends ArrayAdapter<hgrouptab2.Feed> {
    private ArrayList<hgrouptab2.Feed> object;
    public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<hgrouptab2.Feed> objects) {
        super(context, textViewResourceId, objects);
        this.object = objects;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.nofeeditem, null);
        }
        return v; 
    }
}

/**
 * Registered on the list in onCreate. A row tap only copies m_adapter into a local variable, so it
 * has no visible effect; navigation comes from the slot listeners set in FeedAdapter.getView.
 */
private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
    	FeedAdapter adapter = m_adapter;
    }
};

}
