/*
 * Shows one lecture-evaluation survey for a single course, lets the user answer it, and submits
 * the answers. onCreate reads the course keys from the launching intent and calls ResearchGet.
 * ResearchGet posts those keys to the server, rebuilds three local SQLite tables from the reply,
 * and turns the rows into the static m_orders list of ResearchQFeed items that FeedAdapter shows
 * one row per question. Checkbox listeners and MyWatcher write the user's choice or typed text
 * back into those same items. The send button checks every item and calls ResearchSend, which
 * posts the answers and, on a "200" status, marks the survey as answered locally. Both requests go
 * out only when get_internet reports a connection.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose working state lives almost entirely in static fields, so the course keys, the
 * views and the question list are shared by every instance, and a newer instance overwrites what
 * an older one set.
 */
public class ResearchView2 extends Activity {
	static String researchnum="";
	/**
	 * lecture_list_num, sugang_sub_code and sugang_class are copied from the intent extras in
	 * onCreate. Together they identify the course in both request bodies and in the SQL update
	 * that marks the survey answered.
	 */
	static String lecture_list_num="";
	static String sugang_sub_code="";
	static String sugang_class="";
	static String sugang_year="";
	static String sugang_semester="";
	static String sugang_sub_name="";
	static String response_usernum="";
	/**
	 * List that holds one row per question. Its adapter is replaced each time ResearchGet finishes
	 * a successful load.
	 */
	static ListView mylistview;
	static Button backbutton;
	static Button homebutton;
	static Button memberbtn;
	static Button searchbtn;
	/**
	 * The send handler disables this button before submitting. ResearchSend enables it again when
	 * there is no connection or when any response arrives in onSuccess.
	 */
	static Button sendbtn;
	/**
	 * maintext is the screen title. contenttext and contenttime receive the subject name and
	 * professor name from the server reply, and gubuntext receives the evaluation kind chosen in
	 * onCreate.
	 */
	static TextView maintext; 
	static TextView contenttext;
	static TextView contenttime;
	static TextView gubuntext;
	/**
	 * Sized to the number of questions and filled with empty strings by ResearchGet each time the
	 * list is rebuilt.
	 */
	static String[] juans;
	/**
	 * Questions in display order. The adapter, the send-button check and ResearchSend all read
	 * this one list, and the row listeners change its items in place, so the user's answers exist
	 * only here until they are sent.
	 */
	static ArrayList<ResearchQFeed> m_orders;
	static FeedAdapter m_adapter;
	/**
	 * Converts the outgoing JSON text with sencrypt before it is posted as the "param" field, and
	 * converts each response body with sdecrypt before it is parsed as JSON.
	 */
	kisa shinc;
	/**
	 * Single Toast reused by toastshow; it stays null until the first message.
	 */
	Toast t=null;
	/**
	 * Creating the Toast once and then only changing its text means a new message replaces the one
	 * on screen instead of queueing behind it.
	 */
	public void toastshow(String strdd)
	{
		if(t==null)t= Toast.makeText(this, strdd, Toast.LENGTH_SHORT);
		else t.setText(strdd);
		// Gravity 17 is Gravity.CENTER, and the y offset of 100 moves the toast below the center
		// of the screen.
		t.setGravity(17, 0, 100);
		t.show();
	}
	
	/**
	 * Binds the views and wires the back and send buttons, then loads the survey when extras are
	 * present. Without extras nothing is fetched, m_orders keeps whatever the static field last
	 * held, and the list shows nothing.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.researchviewmain);
	    backbutton=(Button)findViewById(R.id.backbutton);
	    homebutton=(Button)findViewById(R.id.homebutton);
    	mylistview=(ListView)findViewById(R.id.mlist);
    	sendbtn=(Button)findViewById(R.id.sendbtn);
    	
    	maintext=(TextView)findViewById(R.id.maintext);
    	contenttext=(TextView)findViewById(R.id.contenttext);
    	contenttime=(TextView)findViewById(R.id.contenttime);
    	gubuntext=(TextView)findViewById(R.id.gubuntext);
    	
    	// When extras are present, this literal title is replaced below by the chword_str34
    	// resource.
    	maintext.setText("설문 상세");
    	
    	// Closes the screen without saving. Unsent answers exist only in m_orders.
    	backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
    	});
    	// Checks that every question has an answer before anything is sent. Each unanswered
    	// question adds one to chksu.
    	sendbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Before ResearchGet has built the list, a tap on send does nothing.
					if(m_orders==null)return;
					int chksu=0;
					for(int c=0;c<m_orders.size();c++){
						ResearchQFeed rf=m_orders.get(c);
						Log.e("chkanswer",Integer.toString(rf.getchkanswer()));
						Log.e("etc_question",rf.getetc_question());
						Log.e("juanswer",rf.getjuanswer());
						// A choice question counts as unanswered while chkanswer is still 0, its
						// value from construction. It leaves 0 only when one of the checkboxes is
						// ticked.
						if(rf.getchkanswer()==0&&(rf.getetc_question().equals("1")==false)) {
							chksu++;
						}
						// A free-text question (etc_question "1") counts as unanswered when its
						// text is null or empty. For example, three questions with one empty text
						// field give chksu = 1, and the request is not sent.
						if(rf.getetc_question().equals("1")){
							if(rf.getjuanswer()==null) {
								chksu++;
							}else if(rf.getjuanswer().equals("")){
								chksu++;
							}
						}
					}
					Log.e("chksu",Integer.toString(chksu));
					// Disabling the button before the request starts stops a second tap from
					// posting the answers twice while the first request is still pending.
					if(chksu==0){
						sendbtn.setEnabled(false);
						ResearchSend();
			        }else{
			        	// Shows the chmsg_str32 message and sends nothing if even one question
			        	// lacks an answer.
			        	toastshow(getText(R.string.chmsg_str32).toString());
			        }
			}
    	});
    	shinc=new kisa();
    	// Extras carry the course keys and the evaluation kind chosen on the previous screen.
    	Bundle extras = getIntent().getExtras();
		if (extras != null) {
			researchnum=extras.getString("researchnum");
			lecture_list_num=extras.getString("lecture_list_num");
			sugang_sub_code=extras.getString("sugang_sub_code");
			sugang_class=extras.getString("sugang_class");
			
			// Whenever extras exist they must include kind, because equals is called on it
			// directly. Any value other than "1" (midterm evaluation) or "2" (final evaluation)
			// leaves gubuntext unchanged.
			String kind=extras.getString("kind");
			
			maintext.setText(getText(R.string.chword_str34));
			if(kind.equals("1")){
				gubuntext.setText("구분: 중간평가");
			}else if(kind.equals("2")){
				gubuntext.setText("구분: 기말평가");
			}
			// Starts the asynchronous download that fills the list.
			ResearchGet();
    	}
   
	}
	/**
	 * Does nothing beyond the superclass, so the list is not reloaded when the user returns to
	 * this screen.
	 */
	public void onResume() {
		super.onResume();
	}
	/**
	 * Posts the user's answers for this course. Then, in the callback, it marks the survey as
	 * answered in the local sresearch table and closes the screen.
	 */
	public void ResearchSend() {
		// get_internet returns true when there is no connection. In that case this method undoes
		// the button disabling done by the send handler and returns without sending.
		if(get_internet()){
			sendbtn.setEnabled(true);
			return;
		}
		// The endpoint is the researchurl string resource followed by "alectureresponse".
		String url=getResources().getString(R.string.researchurl)+"alectureresponse";
		AsyncHttpClient client = new AsyncHttpClient();
		
		// The login values are read from static fields of Xidstory_main. Only xidid goes into the
		// request, as user_id.
		String xidid=Xidstory_main.xidid;
		String xidpass=Xidstory_main.xidpass;
		String did=Xidstory_main.did;
		
		// params holds the course keys and one entry per answered question. It is later wrapped
		// under the key "xidps", the same wrapper that the server replies in both methods are read
		// from.
		JSONObject params = new JSONObject();	
        JSONObject xidparams = new JSONObject();
        try{
        	params.put("user_id",xidid);
        	params.put("lecture_list_num",lecture_list_num);
        	params.put("sugang_sub_code",sugang_sub_code);
        	params.put("sugang_class",sugang_class);
        	// questionsu counts only regular questions, those numbered below 10000, and is sent as
        	// q_count.
        	int questionsu=0;
        	
        	// Reads the first item before the loops, so m_orders must hold at least one question
        	// at this point, or get(0) throws.
        	String ans=Integer.toString(m_orders.get(0).getchkanswer());
        	// First pass: regular questions. Their key is "q" followed by the stored question
        	// number.
        	for(int s=0;s<m_orders.size();s++){
				ResearchQFeed rf=m_orders.get(s);
				String sjss=rf.getquestionnum();
				// The numeric bands are set by ResearchGet: regular questions are below 10000,
				// achievement questions are shifted into the range above 10000, and
				// general-education questions are shifted above 20000. A number of exactly 10000
				// or 20000 matches none of the three passes.
				if(Integer.parseInt(sjss)<10000){
					questionsu++;
					
					ans=ans+","+Integer.toString(rf.getchkanswer());
					// Free-text answers are URL-encoded as UTF-8 before they go into the JSON.
					if(rf.getetc_question().equals("1")){
						try {
							params.put("q"+sjss, URLEncoder.encode(rf.getjuanswer(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						// chkanswer is a one-based position in the answer list, so a value of 2
						// reads index 1. The value sent is that option's antapex, not the text
						// shown to the user.
						String anss=rf.getanswer().get(rf.getchkanswer()-1).getantapex();
						params.put("q"+sjss, anss);
					}
				}
			}
			// Second pass: achievement questions. The key drops the 10000 offset, so stored
			// question 10003 is sent as "s3".
			for(int s=0;s<m_orders.size();s++){
				ResearchQFeed rf=m_orders.get(s);
				String sjssu=rf.getquestionnum();
				if(Integer.parseInt(sjssu)>10000&&Integer.parseInt(sjssu)<20000){
					String sjss=Integer.toString(Integer.parseInt(sjssu)-10000);
					ans=ans+","+Integer.toString(rf.getchkanswer());
					if(rf.getetc_question().equals("1")){
						try {
							params.put("s"+sjss, URLEncoder.encode(rf.getjuanswer(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						String anss=rf.getanswer().get(rf.getchkanswer()-1).getantapex();
						params.put("s"+sjss, anss);
					}
				}
			}
			
			// Third pass: general-education questions. The key drops the 20000 offset, so stored
			// question 20002 is sent as "g2".
			for(int s=0;s<m_orders.size();s++){
				ResearchQFeed rf=m_orders.get(s);
				String sjssu=rf.getquestionnum();
				if(Integer.parseInt(sjssu)>20000){
					String sjss=Integer.toString(Integer.parseInt(sjssu)-20000);
					ans=ans+","+Integer.toString(rf.getchkanswer());
					if(rf.getetc_question().equals("1")){
						try {
							params.put("g"+sjss, URLEncoder.encode(rf.getjuanswer(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						String anss=rf.getanswer().get(rf.getchkanswer()-1).getantapex();
						params.put("g"+sjss, anss);
					}
				}
			}
        	
			// q_count counts only the regular questions, so achievement and general-education
			// answers are not included in it.
			params.put("q_count",Integer.toString(questionsu));
			// Wrapping happens only after every put has succeeded. If a put throws earlier,
			// xidparams stays empty and is still posted below.
			xidparams.put("xidps", params);
			
			Log.e("보낸값",xidparams.toString());
		} catch (JSONException e) {
			Log.e("error12",e.getMessage());
		}
		// paramstr stays empty if sencrypt throws, and the post still goes out with an empty
		// param.
		String paramstr="";
		try {
			paramstr=shinc.sencrypt(xidparams.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error13",e1.getMessage());
		}
		Log.e("URL",url);
        Log.e("보낸값",xidparams.toString());
        // The whole converted JSON travels as a single form field named "param".
        RequestParams reparams = new RequestParams();
        reparams.put("param", paramstr);
		// Asynchronous post. The callbacks below update views and may close the activity.
		client.post(url, reparams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            	// The button is enabled again on every success callback, so when the status is not
            	// "200" the user can try again on the same screen.
            	sendbtn.setEnabled(true);
            	String result="";
            	String ursstr="";
            	if(bytes!=null){
            		try {
            			// new String(bytes) decodes the body with the platform default charset
            			// before sdecrypt is applied.
            			result=new String(bytes);
            			ursstr=shinc.sdecrypt(result);
    				} catch (UnsupportedEncodingException e) {
    					Log.e("error13",e.getMessage());
    				}
            	}
            	// An empty decoded body shows all_message1. The JSONObject constructor below then
            	// throws on the empty string, and that exception is caught and logged, so nothing
            	// else happens.
            	if(ursstr.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
            	Log.e("ps",ursstr);
                try {
                	JSONObject json_data = new JSONObject(ursstr);
                	JSONObject xidps=json_data.getJSONObject("xidps");
		        	String status_chk=xidps.getString("status").toString();
		        	// Only the status string "200" counts as accepted. Any other status leaves the
		        	// screen open with the answers intact.
		        	if(status_chk.equals("200")){
		        		SQLiteDatabase sampleDB = null;
		        		// Opens the same private "xid_menu" database used by ResearchGet. The
		        		// update sets state to '1' for the sresearch rows that match the same
		        		// three course values sent in the request.
		        		sampleDB = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null); 
		        		String sql10="";
		        		sql10="update sresearch set state='1' where lecture_list_num=? and sugang_sub_code=? and sugang_class=?;";
		        		sampleDB.execSQL(sql10,new Object[]{lecture_list_num,sugang_sub_code,sugang_class});	        
		        		sampleDB.close();	        
		        			// The screen closes only after the database has been closed.
		        			finish();
		        	}
                } catch (JSONException e) {
                    Log.e("research", e.getMessage());
                }
                
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a network or HTTP failure, shows all_message1 and closes the screen. The
                // answers in m_orders are lost, and the send button is left disabled.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {
                // onFinish runs after either callback and only writes a log line.
                Log.e("research", "FINISH");
            }
        });
	}
	/**
	 * Downloads the survey for this course, stores it in three local tables, and then reads those
	 * tables back, ordered, to build m_orders and the list adapter.
	 */
	public void ResearchGet() {
		// The empty branch covers the offline case: get_internet has already shown all_message2,
		// so nothing is fetched and the list stays as it was.
		if(get_internet()){
		}else{
			// The endpoint is the researchurl string resource followed by "alectureuserview".
			String url=getResources().getString(R.string.researchurl)+"alectureuserview";
			AsyncHttpClient client = new AsyncHttpClient();
			String xidid=Xidstory_main.xidid;
			String xidpass=Xidstory_main.xidpass;
			String did=Xidstory_main.did;
			// The request body carries the same user and course keys as ResearchSend, with no
			// answers.
			JSONObject params = new JSONObject();	
	        JSONObject xidparams = new JSONObject();
	        try{
	        	params.put("user_id",xidid);
	        	params.put("lecture_list_num",lecture_list_num);
	        	params.put("sugang_sub_code",sugang_sub_code);
	        	params.put("sugang_class",sugang_class);
	        	xidparams.put("xidps", params);
			} catch (JSONException e) {
				Log.e("error12",e.getMessage());
			}
			Log.e("URL",url);
	        Log.e("보낸값",xidparams.toString());
	        // result stays empty if sencrypt throws, and the post still goes out with an empty
	        // param.
	        String result="";
	        try {
	        	result=shinc.sencrypt(xidparams.toString());
			} catch (UnsupportedEncodingException e1) {
				Log.e("error13",e1.getMessage());
			}
	        RequestParams reparams = new RequestParams();
	        reparams.put("param", result);
			// The callbacks run asynchronously. Until onSuccess builds the list, the send button
			// returns early because m_orders may still be null.
			client.post(url, reparams,new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {	   
	            	String result="";
	            	String ursstr="";
	            	if(bytes!=null){
	            		try {
	            			result=new String(bytes);
	            			ursstr=shinc.sdecrypt(result);
        				} catch (UnsupportedEncodingException e) {
        					Log.e("error13",e.getMessage());
        				}
	              	}
	            	
	            	// An empty decoded body shows all_message1. The JSONObject constructor then
	            	// throws, the exception is caught at the end, and the list is not built.
	            	if(ursstr.equals("")){
	        			toastshow(getText(R.string.all_message1).toString());
	        		}
	            	Log.e("ps",ursstr);
	                try {
	                	JSONObject json_data = new JSONObject(ursstr);
	                	JSONObject xidps=json_data.getJSONObject("xidps");
			        	String status_chk=xidps.getString("status").toString();
			        	// Only status "200" triggers the rebuild. Any other status leaves the
			        	// previous list and tables untouched.
			        	if(status_chk.equals("200")){
			                SQLiteDatabase sampleDB = null;
			    			sampleDB = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null); 
			    			String sql="";
			    			// Dropping the three tables before creating them makes each load start
			    			// from empty tables, so rows from an earlier course or an earlier load
			    			// cannot mix into this list.
			    			sql="drop table if exists psresearchre";
			    			sampleDB.execSQL(sql);
			    			sql="drop table if exists psresearchqu";
			    			sampleDB.execSQL(sql);
			    			sql="drop table if exists psresearchan";
			    			sampleDB.execSQL(sql);
			    			
				    	    // Only the question and answer tables are written later in this
				    	    // method.
				    	    sql="CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,"+
				    		"researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,"+
				    		"response_users TEXT)";			    	    sampleDB.execSQL(sql);
				    	    // Column positions matter: the list-building code below reads column 1
				    	    // (lecture_list_num), 3 (question_num), 4 (question_content), 6
				    	    // (question_type) and 7 (multiple_subjective) by index. Reordering
				    	    // these columns changes what each ResearchQFeed receives.
				    	    sql="CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,lecture_list_num TEXT,lecture_question_num TEXT,"+
				    		"question_num TEXT,question_content TEXT,lecture_type TEXT,question_type TEXT,multiple_subjective TEXT,"+
				    	    "gubun TEXT)";			    	    sampleDB.execSQL(sql);
				    	    // The list-building code reads columns 1 to 7 of this table by index,
				    	    // in this order, into ResearchAFeed.
				    	    sql="CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,lecture_list_num TEXT,lecture_question_num TEXT,"+
				    		"question_num TEXT,answer_num TEXT,answer_content TEXT,antapex TEXT,result_count TEXT)";			    sampleDB.execSQL(sql);			    
				    	    
			                // Each entry in resultList is one course block. Its question lists are
			                // inserted in three groups: regular, achievement and general
			                // education.
			                JSONArray resultlist=xidps.getJSONArray("resultList");
			                int jucount=resultlist.length();
			    				for(int i=0;i<jucount;i++){
			    					// These header texts are overwritten for every entry, so the
			    					// subject and professor of the last entry are the ones shown.
			    					contenttext.setText("과목명:"+resultlist.getJSONObject(i).getString("sugang_sub_name"));
			    					contenttime.setText("교수명:"+resultlist.getJSONObject(i).getString("professor_name"));
			    					
			    					// Regular questions keep their question_num exactly as
			    					// received and are tagged with gubun 'question'.
			    					if(resultlist.getJSONObject(i).getJSONArray("questionlist").length()>0){
			    						JSONArray questionlist=resultlist.getJSONObject(i).getJSONArray("questionlist");
			    						int qulength=questionlist.length();
			    						for(int s=0;s<qulength;s++){
			    							// Looks up an existing row with the same
			    							// lecture_list_num and lecture_question_num, so a
			    							// question repeated in the reply is inserted only
			    							// once.
			    							Cursor Cursor_s = sampleDB.rawQuery("select * from psresearchqu where lecture_list_num=? and lecture_question_num=?",
			    									new String[]{questionlist.getJSONObject(s).getString("lecture_list_num"),questionlist.getJSONObject(s).getString("lecture_question_num")});
			    							Cursor_s.moveToFirst();
				    						if(Cursor_s.getCount()==0){
			    						
						    					try{
						    						// The gubun value is fixed in the SQL text rather
						    						// than bound as a parameter. An insert error is
						    						// logged, and the remaining questions are still
						    						// processed.
						    						sql="insert into psresearchqu(lecture_list_num,lecture_question_num,question_num,question_content,lecture_type,question_type,multiple_subjective,gubun) values(?,?,?,?,?,?,?,'question')";
												sampleDB.execSQL(sql,new Object[]{
						    						questionlist.getJSONObject(s).getString("lecture_list_num"),
						    						questionlist.getJSONObject(s).getString("lecture_question_num"),
						    						questionlist.getJSONObject(s).getString("question_num"),
						    						questionlist.getJSONObject(s).getString("question_content"),
						    						questionlist.getJSONObject(s).getString("lecture_type"),
						    						questionlist.getJSONObject(s).getString("question_type"),
						    						questionlist.getJSONObject(s).getString("multiple_subjective")});		    					 
											}catch(Exception e1){
												Log.e("error14",e1.getMessage());
											}
				    					}
				    					Cursor_s.close();
				    					// A question's answers are processed even when the
				    					// question row already existed. Each answer is inserted
				    					// only if no row matches its lecture_list_num,
				    					// lecture_question_num and answer_num.
				    					if(questionlist.getJSONObject(s).getJSONArray("answerlist").length()>0){
				    						JSONArray answerlist=questionlist.getJSONObject(s).getJSONArray("answerlist");
				    						int aulength=answerlist.length();
				    						for(int a=0;a<aulength;a++){
				    							Cursor Cursor_a = sampleDB.rawQuery("select * from psresearchan where lecture_list_num=? and lecture_question_num=? and answer_num=?",
				    									new String[]{answerlist.getJSONObject(a).getString("lecture_list_num"),answerlist.getJSONObject(a).getString("lecture_question_num"),answerlist.getJSONObject(a).getString("answer_num")});
				    							Cursor_a.moveToFirst();
							    				if(Cursor_a.getCount()==0){
							    					Object[] sqlargs=null;
								    				try{
								    					sqlargs=new Object[]{
																answerlist.getJSONObject(a).getString("lecture_list_num"),
																answerlist.getJSONObject(a).getString("lecture_question_num"),
																answerlist.getJSONObject(a).getString("question_num"),
																answerlist.getJSONObject(a).getString("answer_num"),
																answerlist.getJSONObject(a).getString("answer_content"),
																answerlist.getJSONObject(a).getString("antapex"),
																answerlist.getJSONObject(a).getString("result_count")};
													}catch(Exception e1){
														Log.e("error14",e1.getMessage());
													}
								    				sql="insert into psresearchan(lecture_list_num,lecture_question_num,question_num,answer_num,answer_content,antapex,result_count) values(?,?,?,?,?,?,?)";
								    				// Inserts the option row, keeping the server's own
								    				// question_num, which matches the unshifted number
								    				// stored for a regular question.
								    				sampleDB.execSQL(sql,sqlargs);
								    				Log.e("333",sql);
							    				}
							    				Cursor_a.close();
				    						}
				    					}
			    					}
			    					}
			    					//성취도 평가 시작
			    					if(resultlist.getJSONObject(i).getString("seongchwido_yn").equals("1")){
			    						// Achievement questions are read only when seongchwido_yn
			    						// is "1". If the array is missing, getJSONArray throws a
			    						// JSONException, which ends the whole rebuild at the outer
			    						// catch.
			    						JSONArray seongchwidolist=resultlist.getJSONObject(i).getJSONArray("seongchwidolist");
			    						Log.e("seongchwido",seongchwidolist.toString());
			    						if(seongchwidolist.length()>0){
				    						int qulengths=seongchwidolist.length();
				    						for(int s=0;s<qulengths;s++){//성취도
				    							try{			    						
							    					sql="insert into psresearchqu(lecture_list_num,lecture_question_num,question_num,question_content,lecture_type,question_type,multiple_subjective,gubun) values(?,?,?,?,?,?,?,'seongchwido')";
											// Adding 10000 moves achievement questions into their
											// own numeric band, so question_num "3" is stored as
											// "10003". This keeps them apart from regular
											// questions that share the question_num column, and
											// they sort after them. These rows are inserted
											// directly, without the lookup used for regular
											// questions.
											sampleDB.execSQL(sql,new Object[]{
					    						seongchwidolist.getJSONObject(s).getString("lecture_list_num"),
					    						seongchwidolist.getJSONObject(s).getString("lecture_question_num"),
					    						Integer.toString(10000+Integer.parseInt(seongchwidolist.getJSONObject(s).getString("question_num"))),
					    						seongchwidolist.getJSONObject(s).getString("question_content"),
					    						seongchwidolist.getJSONObject(s).getString("lecture_type"),
					    						seongchwidolist.getJSONObject(s).getString("question_type"),
					    						seongchwidolist.getJSONObject(s).getString("multiple_subjective")});		    					 
											}catch(Exception e1){
												Log.e("error14",e1.getMessage());
											}
						    					// Each answer takes the same shifted number,
						    					// computed from its parent question rather than from
						    					// the answer object, so the later lookup by
						    					// question_num attaches it to the right question.
						    					if(seongchwidolist.getJSONObject(s).getJSONArray("answerlist").length()>0){
						    						JSONArray answerlist=seongchwidolist.getJSONObject(s).getJSONArray("answerlist");
						    						int aulength=answerlist.length();
						    						for(int a=0;a<aulength;a++){//성취도2
						    							Object[] sqlargs=null;
						    				    		try{
						    				    			sqlargs=new Object[]{
																	answerlist.getJSONObject(a).getString("lecture_list_num"),
																	answerlist.getJSONObject(a).getString("lecture_question_num"),
																	Integer.toString(10000+Integer.parseInt(seongchwidolist.getJSONObject(s).getString("question_num"))),
																	answerlist.getJSONObject(a).getString("answer_num"),
																	answerlist.getJSONObject(a).getString("answer_content"),
																	answerlist.getJSONObject(a).getString("antapex"),
																	answerlist.getJSONObject(a).getString("result_count")};
						    				    		}catch(Exception e1){
						    				    			Log.e("error14",e1.getMessage());
						    				    		}
						    				    		sql="insert into psresearchan(lecture_list_num,lecture_question_num,question_num,answer_num,answer_content,antapex,result_count) values(?,?,?,?,?,?,?)";
						    				    		// The same answer table holds every group's options.
						    				    		// The shifted question_num is what separates them.
						    				    		sampleDB.execSQL(sql,sqlargs);
						    				    		Log.e("dddd",sql);
						    				    	}
						    					}
		    								}//성취도	
		    							}
			    					}
			    					//성취도 평가 끝
			    					
			    					//교양 평가 시작
		
			    					String deperet_cd=resultlist.getJSONObject(i).getString("isu_cd");
			    					// General-education questions are read only when isu_cd is
			    					// "01" or "02". For any other code the gyoyanglist array is
			    					// never touched.
			    					if(deperet_cd.equals("01")||deperet_cd.equals("02")){
			    						if(resultlist.getJSONObject(i).getJSONArray("gyoyanglist").length()>0){
				    						JSONArray gyoyanglist=resultlist.getJSONObject(i).getJSONArray("gyoyanglist");
				    						
				    						int qulengths=gyoyanglist.length();
				    						for(int s=0;s<qulengths;s++){
				    							try{			    						
							    					sql="insert into psresearchqu(lecture_list_num,lecture_question_num,question_num,question_content,lecture_type,question_type,multiple_subjective,gubun) values(?,?,?,?,?,?,?,'gyoyang')";					    						
											// Adding 20000 gives general-education questions a
											// third band, so question_num "2" is stored as
											// "20002".
											sampleDB.execSQL(sql,new Object[]{
					    						gyoyanglist.getJSONObject(s).getString("lecture_list_num"),
					    						gyoyanglist.getJSONObject(s).getString("lecture_question_num"),
					    						Integer.toString(20000+Integer.parseInt(gyoyanglist.getJSONObject(s).getString("question_num"))),
					    						gyoyanglist.getJSONObject(s).getString("question_content"),
					    						gyoyanglist.getJSONObject(s).getString("lecture_type"),
					    						gyoyanglist.getJSONObject(s).getString("question_type"),
					    						gyoyanglist.getJSONObject(s).getString("multiple_subjective")});		    					 
											}catch(Exception e1){
												Log.e("error14",e1.getMessage());
											}
						    					if(gyoyanglist.getJSONObject(s).getJSONArray("answerlist").length()>0){
						    						JSONArray answerlist=gyoyanglist.getJSONObject(s).getJSONArray("answerlist");
						    						int aulength=answerlist.length();
						    						for(int a=0;a<aulength;a++){
						    							Object[] sqlargs=null;
						    							try{
							    							// Answers reuse the parent question's shifted
							    							// number, as in the achievement group.
							    							sqlargs=new Object[]{
				    										answerlist.getJSONObject(a).getString("lecture_list_num"),
				    										answerlist.getJSONObject(a).getString("lecture_question_num"),
				    										Integer.toString(20000+Integer.parseInt(gyoyanglist.getJSONObject(s).getString("question_num"))),
				    										answerlist.getJSONObject(a).getString("answer_num"),
				    										answerlist.getJSONObject(a).getString("answer_content"),
				    										answerlist.getJSONObject(a).getString("antapex"),
				    										answerlist.getJSONObject(a).getString("result_count")};
								    			}catch(Exception e1){
								    				Log.e("error14",e1.getMessage());
								    			}
						    							sql="insert into psresearchan(lecture_list_num,lecture_question_num,question_num,answer_num,answer_content,antapex,result_count) values(?,?,?,?,?,?,?)";
				    	    						// Inserts one option row per answer object, with no
				    	    						// existence lookup.
				    	    						sampleDB.execSQL(sql,sqlargs);	
				    	    		    					Log.e("333",sql);
						    				}	
						    					}
		    									
		    			    				}  //교양평가   			    					
				    					}
			    				}
			    			}
			    				// A new list replaces the old one, so the send check and
			    				// ResearchSend see only this load's questions. The previous
			    				// adapter still refers to the old list until it is replaced below.
			    				ResearchView2.m_orders = new ArrayList<ResearchQFeed>(1);
			    				if (ResearchView2.m_orders != null) {
			    					ResearchView2.m_orders.clear();
				                }
			    				// Casting question_num to INTEGER gives regular questions first,
			    				// then the 10000 band, then the 20000 band. A plain text sort
			    				// would put "10003" before "2".
			    				Cursor Cursor11 = sampleDB.rawQuery("select * from psresearchqu"+" order by CAST(question_num as INTEGER) ", null);
			    				Cursor11.moveToFirst();
			    				
			    				// juans gets one empty string per question, at the same index as
			    				// that question in m_orders.
			    				ResearchView2.juans=new String[Cursor11.getCount()];
			    				
			    				if(Cursor11.getCount()>0){			
			    					for(int a=0;a<Cursor11.getCount();a++){
			    						ArrayList<ResearchAFeed> answer = new ArrayList<ResearchAFeed>(1);
			    						
			    						ResearchView2.juans[a]="";
			    						
				    					// Column 3 is question_num. Ordering by answer_num cast to
				    					// INTEGER makes list index plus one equal to the option
				    					// position stored in chkanswer, which ResearchSend turns
				    					// back into an index.
				    					Cursor Cursor12 = sampleDB.rawQuery("select * from psresearchan where question_num=? order by  CAST(answer_num as INTEGER) ", new String[]{Cursor11.getString(3)});
				    					Cursor12.moveToFirst();
				    					if(Cursor12.getCount()>0){			
											for(int b=0;b<Cursor12.getCount();b++){
												// ResearchAFeed takes columns 1 to 7 in table order.
												// The shown text is answer_content (column 5), and
												// the value later sent is antapex (column 6).
												answer.add(new ResearchAFeed(Cursor12.getString(1),Cursor12.getString(2),Cursor12.getString(3),Cursor12.getString(4),Cursor12.getString(5),Cursor12.getString(6),Cursor12.getString(7)));
												Cursor12.moveToNext();
				    						}
				    					}
				    					//문항 번호 대역으로 성취도/교양 문항을 구분
				    					String qnumgb=Cursor11.getString(3);
				    					// Turns the band back into a label. For example, 10003
				    					// becomes "성취도평가 3" (achievement evaluation 3), 20002
				    					// becomes "교양평가 2" (general-education evaluation 2), and
				    					// regular number 5 stays "5". The displayed question is
				    					// then that label, ". ", and the question text.
				    					if(Integer.parseInt(qnumgb)>10000&&Integer.parseInt(qnumgb)<20000){
				    						qnumgb="성취도평가 "+Integer.toString(Integer.parseInt(qnumgb)-10000);
				    					}else if(Integer.parseInt(qnumgb)>20000){
				    						qnumgb="교양평가 "+Integer.toString(Integer.parseInt(qnumgb)-20000);
				    					}
				    					// researchnum receives lecture_list_num, etc receives
				    					// question_type, and etc_question receives
				    					// multiple_subjective. A value of "1" in that last column
				    					// makes the question a free-text one everywhere else in
				    					// this class.
				    					ResearchQFeed rf=new ResearchQFeed(
				    						Cursor11.getString(1),
				    						Cursor11.getString(3),	
				    						qnumgb+". "+Cursor11.getString(4),
				    						Cursor11.getString(6),	
				    						Cursor11.getString(7),
				    						answer
				    					);
				    					
				    					ResearchView2.m_orders.add(rf);
			    						Cursor11.moveToNext();
			    					}
			    				}
			    				// The database is closed before the adapter is built, because
			    				// every row is now held in memory.
			    				sampleDB.close();	
				        		
			    				// The adapter wraps the new m_orders list. Rows are inflated from
			    				// researchview3 in getView, not from the researchview layout
			    				// passed here.
			    				m_adapter = new FeedAdapter(getApplicationContext(),R.layout.researchview, m_orders);
			    				mylistview.setDividerHeight(1);
			    				mylistview.setAdapter(m_adapter);
			    				m_adapter.notifyDataSetChanged();
	                		 }
	                    } catch (JSONException e) {
	                        Log.e("research", e.getMessage());
	                    }
	               
	            }

	            @Override
	            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
	               // On a network or HTTP failure, shows all_message1 and closes the screen, since
	               // there is nothing to answer.
	               toastshow(getText(R.string.all_message1).toString());
	               finish();
	            }

	            @Override
	            public void onFinish() {
	                Log.e("research", "FINISH");
	            }
			});
		}
	}
    /**
     * Reports whether the device is offline: true means no mobile or Wi-Fi connection, and a
     * message has already been shown. Both callers stop their request on true.
     */
    public boolean get_internet(){
		try{
			ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
			// When there is no mobile network info, as on a device without a mobile radio, only
			// Wi-Fi is checked in the else branch.
			NetworkInfo activeNetwork0 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(activeNetwork0!=null&&activeNetwork0.getState()!=null){
				if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==android.net.NetworkInfo.State.CONNECTED ||
					connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==android.net.NetworkInfo.State.CONNECTED) {
					// Returns false, so the request proceeds, when either the mobile or the Wi-Fi
					// network is connected.
					return false;
				}else{
					toastshow(getText(R.string.all_message2).toString());
					return true;
				}
			}else{
				if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==android.net.NetworkInfo.State.CONNECTED)return false;
				
				toastshow(getText(R.string.all_message2).toString());
				return true;
			}
		} catch (Exception e){
			// Any exception, such as missing Wi-Fi network info, returns false, so the caller goes
			// ahead with its request.
			return false;
		}
	}

	/**
	 * One survey question together with the user's current answer. The adapter displays it, and
	 * the send logic reads it.
	 */
	class ResearchQFeed {
		private String researchnum;
		/**
		 * Numeric string in one of three bands: regular questions below 10000, achievement
		 * questions shifted by 10000, and general-education questions shifted by 20000.
		 */
		private String questionnum;
		private String question;
		/**
		 * etc holds question_type. etc_question holds multiple_subjective, where "1" means the
		 * question is answered with typed text instead of a checkbox.
		 */
		private String etc;
		private String etc_question;
		/**
		 * The options in answer_num order. Position i in this list is option i+1 in chkanswer.
		 */
		private ArrayList<ResearchAFeed> answer;
		/**
		 * 0 means no option has been chosen. Otherwise it is the one-based position of the chosen
		 * option, set by the row's checkbox listeners.
		 */
		private int chkanswer;
		/**
		 * Typed text for free-text questions, kept up to date by MyWatcher on every change.
		 */
		private String juanswer;

		public ResearchQFeed(String researchnum, String questionnum, String question, String etc, String etc_question, ArrayList<ResearchAFeed> answer) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.question = question;
			this.etc = etc;
			this.etc_question = etc_question;
			this.answer = answer;
			// Every question starts unanswered, which is what the send check counts.
			this.chkanswer = 0;
			this.juanswer = "";
		}

		public String getresearchnum() {
			return researchnum;
		}

		public String getquestionnum() {
			return questionnum;
		}

		public String getquestion() {
			return question;
		}

		public String getetc() {
			return etc;
		}

		public String getetc_question() {
			return etc_question;
		}

		public ArrayList<ResearchAFeed> getanswer() {
			return answer;
		}

		public int getchkanswer() {
			return chkanswer;
		}

		public String getjuanswer() {
			return juanswer;
		}

		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}

		public void setquestionnum(String questionnum) {
			this.questionnum = questionnum;
		}

		public void setquestion(String question) {
			this.question = question;
		}

		public void setetc(String etc) {
			this.etc = etc;
		}

		public void setetc_question(String etc_question) {
			this.etc_question = etc_question;
		}

		public void setnanswer(ArrayList<ResearchAFeed> answer) {
			this.answer = answer;
		}

		public void setchkanswer(int chkanswer) {
			this.chkanswer = chkanswer;
		}

		public void setjuanswer(String juanswer) {
			this.juanswer = juanswer;
		}
	}

	/**
	 * One answer option for a question, built from one psresearchan row.
	 */
	class ResearchAFeed {
		private String researchnum;
		private String questionnum;
		/**
		 * Holds the question_num column, shifted by 10000 or 20000 for achievement and
		 * general-education questions.
		 */
		private String qcountnnum;
		private String answernum;
		/**
		 * answer is the text shown beside the checkbox. antapex is the value ResearchSend posts
		 * when this option is chosen.
		 */
		private String answer;
		private String antapex;
		private String result_count;

		public ResearchAFeed(String researchnum, String questionnum, String qcountnnum, String answernum, String answer, String antapex, String result_count) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.qcountnnum = qcountnnum;
			this.answernum = answernum;
			this.answer = answer;
			this.antapex = antapex;
			this.result_count = result_count;
		}

		public String getresearchnum() {
			return researchnum;
		}

		public String getquestionnum() {
			return questionnum;
		}

		public String getqcountnnum() {
			return qcountnnum;
		}

		public String getanswernum() {
			return answernum;
		}

		public String getaanswer() {
			return answer;
		}

		public String getantapex() {
			return antapex;
		}

		public String getresult_count() {
			return result_count;
		}

		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}

		public void setquestionnum(String questionnum) {
			this.questionnum = questionnum;
		}

		public void setqcountnnum(String qcountnnum) {
			this.qcountnnum = qcountnnum;
		}

		public void setanswernum(String answernum) {
			this.answernum = answernum;
		}

		public void setaanswer(String answer) {
			this.answer = answer;
		}

		public void setantapex(String antapex) {
			this.antapex = antapex;
		}

		public void setresult_count(String result_count) {
			this.result_count = result_count;
		}
	}

//리스너 추가
	private class MyWatcher implements TextWatcher {
		/**
		 * Reassigned from the EditText tag on every change, so the watcher always writes into the
		 * item the recycled row currently shows.
		 */
		private ResearchQFeed item;
		private EditText edit;

		/**
		 * Keeps a reference to the one EditText it watches, so it can read that field's tag.
		 */
		public MyWatcher(EditText edit) {
			this.edit = edit;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires both when the user types and when getView calls setText during binding.
			Log.d("TAG", "onTextChanged: " + s);

			// Edit 에 Tag 로 데이터를 박아놓았으므로 직접 item 에 적용한다.
			item = (ResearchQFeed) edit.getTag();
			// Without a tag there is no item to update, and the change is ignored.
			if (item != null) {

				// Stores the whole current text on every change, so juanswer always matches the
				// field.
				item.setjuanswer(s.toString());
				// Text over 200 characters only triggers a warning. The long text is still stored
				// and will be sent.
				if (s.toString().length() > 200) {
					toastshow("답은 200Byte이상 입력할수 없습니다.");
				}
			}
		}

	}
	/**
	 * Builds one row per question, reusing recycled row views. It shows at most ten options plus
	 * one text row, and it connects the row widgets to the question item.
	 */
	private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {
		/**
		 * The same list object as m_orders when constructed from ResearchGet, so changes made
		 * through rows are visible to the send logic.
		 */
		private ArrayList<ResearchQFeed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<ResearchQFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row that may still show a different question. Everything
			// below resets it before binding.
			View v = convertView;
			EditText juanext;
	
			// The watcher is added only when a view is inflated, so each EditText gets exactly one
			// watcher however many times the view is reused.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchview3, null);
				EditText eee=(EditText) v.findViewById(R.id.exe11);
				eee.addTextChangedListener(new MyWatcher(eee)); 
			}
			// The question shown in this row. Its answer fields are read and written by the
			// listeners attached below.
			final ResearchQFeed shinor = items.get(position);
			if (shinor != null) {
				TextView question = (TextView) v.findViewById(R.id.question);
				question.setText(shinor.getquestion());
				juanext=(EditText) v.findViewById(R.id.exe11);
				LinearLayout exl1 =  (LinearLayout) v.findViewById(R.id.exl1);
				LinearLayout exl2 =  (LinearLayout) v.findViewById(R.id.exl2);
				LinearLayout exl3 =  (LinearLayout) v.findViewById(R.id.exl3);
				LinearLayout exl4 =  (LinearLayout) v.findViewById(R.id.exl4);
				LinearLayout exl5 =  (LinearLayout) v.findViewById(R.id.exl5);
				LinearLayout exl6 =  (LinearLayout) v.findViewById(R.id.exl6);
				LinearLayout exl7 =  (LinearLayout) v.findViewById(R.id.exl7);
				LinearLayout exl8 =  (LinearLayout) v.findViewById(R.id.exl8);
				LinearLayout exl9 =  (LinearLayout) v.findViewById(R.id.exl9);
				LinearLayout exl10 =  (LinearLayout) v.findViewById(R.id.exl10);
				LinearLayout exl11 =  (LinearLayout) v.findViewById(R.id.exl11);
				
				LinearLayout sai002 =  (LinearLayout) v.findViewById(R.id.sai002);
				LinearLayout sai003 =  (LinearLayout) v.findViewById(R.id.sai003);
				LinearLayout sai004 =  (LinearLayout) v.findViewById(R.id.sai004);
				LinearLayout sai005 =  (LinearLayout) v.findViewById(R.id.sai005);
				LinearLayout sai006 =  (LinearLayout) v.findViewById(R.id.sai006);
				LinearLayout sai007 =  (LinearLayout) v.findViewById(R.id.sai007);
				LinearLayout sai008 =  (LinearLayout) v.findViewById(R.id.sai008);
				LinearLayout sai009 =  (LinearLayout) v.findViewById(R.id.sai009);
				LinearLayout sai010 =  (LinearLayout) v.findViewById(R.id.sai010);
				LinearLayout sai011 =  (LinearLayout) v.findViewById(R.id.sai011);
				CheckBox secheck1 =  (CheckBox) v.findViewById(R.id.secheck1);
				CheckBox secheck2 =  (CheckBox) v.findViewById(R.id.secheck2);
				CheckBox secheck3 =  (CheckBox) v.findViewById(R.id.secheck3);
				CheckBox secheck4 =  (CheckBox) v.findViewById(R.id.secheck4);
				CheckBox secheck5 =  (CheckBox) v.findViewById(R.id.secheck5);
				CheckBox secheck6 =  (CheckBox) v.findViewById(R.id.secheck6);
				CheckBox secheck7 =  (CheckBox) v.findViewById(R.id.secheck7);
				CheckBox secheck8 =  (CheckBox) v.findViewById(R.id.secheck8);
				CheckBox secheck9 =  (CheckBox) v.findViewById(R.id.secheck9);
				CheckBox secheck10 =  (CheckBox) v.findViewById(R.id.secheck10);
				CheckBox secheck11 =  (CheckBox) v.findViewById(R.id.secheck11);
				
				final TextView idtext1 =  (TextView) v.findViewById(R.id.idtext1);
				final TextView idtext2 =  (TextView) v.findViewById(R.id.idtext2);
				final TextView idtext3 =  (TextView) v.findViewById(R.id.idtext3);
				final TextView idtext4 =  (TextView) v.findViewById(R.id.idtext4);
				final TextView idtext5 =  (TextView) v.findViewById(R.id.idtext5);
				final TextView idtext6 =  (TextView) v.findViewById(R.id.idtext6);
				final TextView idtext7 =  (TextView) v.findViewById(R.id.idtext7);
				final TextView idtext8 =  (TextView) v.findViewById(R.id.idtext8);
				final TextView idtext9 =  (TextView) v.findViewById(R.id.idtext9);
				final TextView idtext10 =  (TextView) v.findViewById(R.id.idtext10);
				final TextView idtext11 =  (TextView) v.findViewById(R.id.idtext11);
				
				// Recycled views keep the colors, checks and visibility from the row they showed
				// before, so every option is reset to the plain state before this row's state is
				// applied.
				idtext1.setTextColor(Color.parseColor("#000000"));
				idtext2.setTextColor(Color.parseColor("#000000"));
				idtext3.setTextColor(Color.parseColor("#000000"));
				idtext4.setTextColor(Color.parseColor("#000000"));
				idtext5.setTextColor(Color.parseColor("#000000"));
				idtext6.setTextColor(Color.parseColor("#000000"));
				idtext7.setTextColor(Color.parseColor("#000000"));
				idtext8.setTextColor(Color.parseColor("#000000"));
				idtext9.setTextColor(Color.parseColor("#000000"));
				idtext10.setTextColor(Color.parseColor("#000000"));
				idtext11.setTextColor(Color.parseColor("#000000"));
				
				exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl2.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl3.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl4.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl5.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl6.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl7.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl8.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl9.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl10.setBackgroundColor(Color.parseColor("#F3F4F6"));
				exl11.setBackgroundColor(Color.parseColor("#F3F4F6"));
				
				// These calls run while the listeners from the previous binding are still
				// attached. Those listeners act only when isChecked is true, so unchecking leaves
				// the previously bound item unchanged.
				secheck1.setChecked(false);
				secheck2.setChecked(false);
				secheck3.setChecked(false);
				secheck4.setChecked(false);
				secheck5.setChecked(false);
				secheck6.setChecked(false);
				secheck7.setChecked(false);
				secheck8.setChecked(false);
				secheck9.setChecked(false);
				secheck10.setChecked(false);
				secheck11.setChecked(false);
				
				// All option rows start hidden. The switch on the answer count below shows only as
				// many as the question has.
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
				
				// The sai002 to sai010 views are shown together with option rows 2 and up in the
				// switch below. sai011 is never shown again after this.
				sai002.setVisibility(View.GONE);
				sai003.setVisibility(View.GONE);
				sai004.setVisibility(View.GONE);
				sai005.setVisibility(View.GONE);
				sai006.setVisibility(View.GONE);
				sai007.setVisibility(View.GONE);
				sai008.setVisibility(View.GONE);
				sai009.setVisibility(View.GONE);
				sai010.setVisibility(View.GONE);
				sai011.setVisibility(View.GONE);
				
				// Final copies let the anonymous listeners capture the layouts. The TextViews are
				// already declared final.
				final LinearLayout exs1=exl1;
				final LinearLayout exs2=exl2;
				final LinearLayout exs3=exl3;
				final LinearLayout exs4=exl4;
				final LinearLayout exs5=exl5;
				final LinearLayout exs6=exl6;
				final LinearLayout exs7=exl7;
				final LinearLayout exs8=exl8;
				final LinearLayout exs9=exl9;
				final LinearLayout exs10=exl10;
				final LinearLayout exs11=exl11;
				
				// Each listener captures this item, so a choice is recorded on the question
				// currently bound to the row.
				final ResearchQFeed rf=shinor;
				// Option 1 listener. All eleven listeners follow the same pattern: when their box
				// is checked, they clear the other boxes, record their own position, and highlight
				// only their own row.
				secheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck1) {
	                    // Only a check is handled. Unticking the chosen box runs no code, so
	                    // chkanswer keeps its value and the question still counts as answered.
	                    if (isChecked) {
	                    	// Unchecking the other boxes fires their listeners with isChecked
	                    	// false, and those listeners do nothing, so the calls do not loop back
	                    	// here.
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	// Position 1 makes ResearchSend send the antapex of answer index 0.
	                    	rf.setchkanswer(1);
	                    	// The chosen row gets the blue background and white text, and every
	                    	// other row is returned to grey with black text.
	                    	exs1.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
							exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
							exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
							exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 2 listener. It clears the other ten boxes and records position 2, which
				// maps to answer index 1.
				secheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck2) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	// From here on, ResearchSend posts the antapex of the second option
	                    	// for this question.
	                    	rf.setchkanswer(2);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 3 listener. It works like option 1 and records position 3, which maps to
				// answer index 2.
				secheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck3) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	// Overwrites any earlier choice, so the last box checked is the one
	                    	// sent.
	                    	rf.setchkanswer(3);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 4 listener. It records position 4 and moves the highlight to row 4.
				secheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck4) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(4);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 5 listener. It records position 5, which maps to answer index 4.
				secheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck5) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(5);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 6 listener. It records position 6 and leaves only row 6 highlighted.
				secheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck6) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(6);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 7 listener. It records position 7, which maps to answer index 6.
				secheck7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck7) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(7);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 8 listener. It records position 8 and unchecks every other box.
				secheck8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck8) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(8);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 9 listener. It records position 9, which maps to answer index 8.
				secheck9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck9) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(9);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Option 10 listener. It records position 10, the last position the switch below
				// can show and restore.
				secheck10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck10) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck11.setChecked(false);
	                    	rf.setchkanswer(10);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	exs11.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#ffffff"));
	                    	idtext11.setTextColor(Color.parseColor("#000000"));
	                    }
                	}   	
	              }
				});
				// Listener for the eleventh box, which sits in the exl11 row. It records position
				// 11 and highlights that row.
				secheck11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getId() ==  R.id.secheck11) {
	                    if (isChecked) {
	                    	secheck1.setChecked(false);
	                    	secheck2.setChecked(false);
	                    	secheck3.setChecked(false);
	                    	secheck4.setChecked(false);
	                    	secheck5.setChecked(false);
	                    	secheck6.setChecked(false);
	                    	secheck7.setChecked(false);
	                    	secheck8.setChecked(false);
	                    	secheck9.setChecked(false);
	                    	secheck10.setChecked(false);
	                    	rf.setchkanswer(11);
	                    	exs1.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs2.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs3.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs4.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs5.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs6.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs7.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs8.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs9.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs10.setBackgroundColor(Color.parseColor("#F3F4F6"));
	                    	exs11.setBackgroundColor(Color.parseColor("#1DAADD"));
	                    	
	                    	idtext1.setTextColor(Color.parseColor("#000000"));
	                    	idtext2.setTextColor(Color.parseColor("#000000"));
	                    	idtext3.setTextColor(Color.parseColor("#000000"));
	                    	idtext4.setTextColor(Color.parseColor("#000000"));
	                    	idtext5.setTextColor(Color.parseColor("#000000"));
	                    	idtext6.setTextColor(Color.parseColor("#000000"));
	                    	idtext7.setTextColor(Color.parseColor("#000000"));
	                    	idtext8.setTextColor(Color.parseColor("#000000"));
	                    	idtext9.setTextColor(Color.parseColor("#000000"));
	                    	idtext10.setTextColor(Color.parseColor("#000000"));
	                    	idtext11.setTextColor(Color.parseColor("#ffffff"));
	                    }
                	}   	
	              }
				});
				
				// The options for this question, in answer_num order.
				ArrayList<ResearchAFeed> rc=rf.getanswer();
				
				// Shows the first n option rows for n answers, plus sai002 through the n-th sai
				// view. For example, 3 answers show exl1 to exl3, sai002 and sai003. A count of 0
				// or above 10 matches no case and leaves every option row hidden.
				switch(rc.size()){
					case 1:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());	    					 
					break;
					case 2:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());					
						sai002.setVisibility(View.VISIBLE);
					break;			
					
					case 3:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
					break;
					case 4:	
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
					break;
					case 5:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
					break;
					case 6:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						exl6.setVisibility(View.VISIBLE);
						idtext6.setText(rc.get(5).getaanswer());
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
						sai006.setVisibility(View.VISIBLE);
					break;
					case 7:	
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						exl6.setVisibility(View.VISIBLE);
						idtext6.setText(rc.get(5).getaanswer());
						exl7.setVisibility(View.VISIBLE);
						idtext7.setText(rc.get(6).getaanswer());
						
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
						sai006.setVisibility(View.VISIBLE);
						sai007.setVisibility(View.VISIBLE);
					break;
					case 8:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						exl6.setVisibility(View.VISIBLE);
						idtext6.setText(rc.get(5).getaanswer());
						exl7.setVisibility(View.VISIBLE);
						idtext7.setText(rc.get(6).getaanswer());	
						exl8.setVisibility(View.VISIBLE);
						idtext8.setText(rc.get(7).getaanswer());
						
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
						sai006.setVisibility(View.VISIBLE);
						sai007.setVisibility(View.VISIBLE);
						sai008.setVisibility(View.VISIBLE);
					break;
					case 9:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						exl6.setVisibility(View.VISIBLE);
						idtext6.setText(rc.get(5).getaanswer());
						exl7.setVisibility(View.VISIBLE);
						idtext7.setText(rc.get(6).getaanswer());	
						exl8.setVisibility(View.VISIBLE);
						idtext8.setText(rc.get(7).getaanswer());
						exl9.setVisibility(View.VISIBLE);
						idtext9.setText(rc.get(8).getaanswer());
						
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
						sai006.setVisibility(View.VISIBLE);
						sai007.setVisibility(View.VISIBLE);
						sai008.setVisibility(View.VISIBLE);
						sai009.setVisibility(View.VISIBLE);
					break;
					case 10:
						exl1.setVisibility(View.VISIBLE);
						idtext1.setText(rc.get(0).getaanswer());
						exl2.setVisibility(View.VISIBLE);
						idtext2.setText(rc.get(1).getaanswer());
						exl3.setVisibility(View.VISIBLE);
						idtext3.setText(rc.get(2).getaanswer());					
						exl4.setVisibility(View.VISIBLE);
						idtext4.setText(rc.get(3).getaanswer());					
						exl5.setVisibility(View.VISIBLE);
						idtext5.setText(rc.get(4).getaanswer());					
						exl6.setVisibility(View.VISIBLE);
						idtext6.setText(rc.get(5).getaanswer());
						exl7.setVisibility(View.VISIBLE);
						idtext7.setText(rc.get(6).getaanswer());	
						exl8.setVisibility(View.VISIBLE);
						idtext8.setText(rc.get(7).getaanswer());
						exl9.setVisibility(View.VISIBLE);
						idtext9.setText(rc.get(8).getaanswer());
						exl10.setVisibility(View.VISIBLE);
						idtext10.setText(rc.get(9).getaanswer());
						
						sai002.setVisibility(View.VISIBLE);
						sai003.setVisibility(View.VISIBLE);
						sai004.setVisibility(View.VISIBLE);
						sai005.setVisibility(View.VISIBLE);
						sai006.setVisibility(View.VISIBLE);
						sai007.setVisibility(View.VISIBLE);
						sai008.setVisibility(View.VISIBLE);
						sai009.setVisibility(View.VISIBLE);
						sai010.setVisibility(View.VISIBLE);
					break;
				}
				// The eleventh row appears only for free-text questions, those whose etc_question
				// is "1".
				if(rf.getetc_question().equals("1")){
					exl11.setVisibility(View.VISIBLE);
				}else{
					exl11.setVisibility(View.GONE);
				}
				// Restores the saved choice. setChecked(true) fires the listener just attached,
				// which stores the same position again and repeats the highlight. A value of 0
				// matches no case, so every option stays unselected.
				switch(rf.getchkanswer()){
					case 1:
						exl1.setBackgroundColor(Color.parseColor("#1DAADD"));
						secheck1.setChecked(true);
						idtext1.setTextColor(Color.parseColor("#ffffff"));
					break;
					case 2:	
						exl2.setBackgroundColor(Color.parseColor("#1DAADD"));
						secheck2.setChecked(true);
						idtext2.setTextColor(Color.parseColor("#ffffff"));					
					break;			
					
					case 3:
						exl3.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck3.setChecked(true);
						idtext3.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 4:	
						exl4.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck4.setChecked(true);
						idtext4.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 5:
						exl5.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck5.setChecked(true);
						idtext5.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 6:	
						exl6.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck6.setChecked(true);
						idtext6.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 7:	
						exl7.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck7.setChecked(true);
						idtext7.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 8:
						exl8.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck8.setChecked(true);
						idtext8.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 9:
						exl9.setBackgroundColor(Color.parseColor("#1DAADD"));
						secheck9.setChecked(true);
						idtext9.setTextColor(Color.parseColor("#ffffff"));					
					break;
					case 10:
						exl10.setBackgroundColor(Color.parseColor("#1DAADD"));	
						secheck10.setChecked(true);
						idtext10.setTextColor(Color.parseColor("#ffffff"));					
					break;				
				}
				
				// The tag must be set before setText. setText triggers MyWatcher, which reads the
				// tag, so this order writes the row's own text back into its own item instead of
				// into the item the recycled view showed before.
				juanext.setTag(rf);
				// Puts the stored text back into the field. The resulting watcher call stores the
				// same value again.
				juanext.setText(rf.juanswer);
			}
			// The same view object goes back to the ListView for reuse, with its listeners and
			// watcher still attached.
			return v;
		}
	}

}
