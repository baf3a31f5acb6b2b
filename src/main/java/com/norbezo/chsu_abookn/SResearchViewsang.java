/*
 * Shows the tallied results of one survey, chosen by the "researchnum" extra of the starting
 * Intent. On each resume the activity loads the stored login from the local xid_menu database into
 * the shared Xidstory_main fields. It then posts an encrypted request for that survey and decrypts
 * the reply. The reply fills three header TextViews, rebuilds three local cache tables and becomes
 * a list of ResearchQFeed questions, each holding its ResearchAFeed answers. FeedAdapter draws
 * each question with up to ten answer rows showing their response counts, and tapping a row opens
 * ResearchMemberList for that answer.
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
 * Activity whose views and data live mostly in static fields, so they are shared by every instance
 * and outlive a single screen; onCreate must bind the views before onResume starts the request
 * whose callback writes into them.
 */
public class SResearchViewsang extends Activity {

	/**
	 * Survey id taken from the Intent extras in onResume and sent as "researchnum" in the request.
	 */
	static String researchnum;
	/**
	 * List that shows the question rows; it gets a new FeedAdapter after each successful response.
	 */
	static ListView mylistview;
	/**
	 * Single Toast reused by toastshow, so a new message replaces the text of the current one
	 * rather than queuing another popup.
	 */
	static Toast t;
	static String wtime;
	/**
	 * Helper whose sencrypt and sdecryptutf wrap the request body and unwrap the response body; it
	 * is created in onCreate, so recvnotice must not run before onCreate.
	 */
	kisa shinc;
	/**
	 * Questions parsed from the latest response, each carrying its own answer list; FeedAdapter
	 * reads them by position.
	 */
	static ArrayList<ResearchQFeed> m_orders;
	/**
	 * Adapter over m_orders, replaced on every successful response.
	 */
	static FeedAdapter m_adapter;

	static String gl_name;
	static String notice_content;
	static String subject;

	static ArrayList<hgrouptab2.Feed> m_ordersno;
	static NoFeedAdapter m_adapterno;
	static TextView notitle,nowritetime,contenttime,nocontent,smstext,pushtext;
	static Button backbutton,okbutton;


	/**
	 * Shows msgdes as a short toast, creating the Toast on first use and then only changing its
	 * text, so repeated calls never stack popups.
	 */
	public void toastshow(String msgdes) {

		// The first call decides which Context the shared Toast is built with; later calls reuse
		// that object.
		if (t == null) {
			t = Toast.makeText(this, msgdes, Toast.LENGTH_SHORT);
		} else {
			t.setText(msgdes);
		}
		t.show();

	}

	/**
	 * Inflates the results layout, binds the header views and the list, and wires the back button;
	 * no data is loaded here because onResume does that.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Every findViewById below depends on this layout being set first, or the lookups would
		// return null.
		setContentView(R.layout.sresearchnewsang);

		backbutton=(Button)findViewById(R.id.backbutton);
		smstext=(TextView)findViewById(R.id.smstext);
		pushtext=(TextView)findViewById(R.id.pushtext);
		nocontent=(TextView)findViewById(R.id.contenttext);
		contenttime=(TextView)findViewById(R.id.contenttime);
		// The item click listener is attached here, but the rows react to taps through the
		// per-answer listeners set in FeedAdapter.getView.
		mylistview=(ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);

		// Must exist before recvnotice runs, because both the request encryption and the response
		// decryption go through it.
		shinc = new kisa();



		// Back only closes this activity, returning to whatever screen started it.
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SResearchViewsang.this.finish();

			}
		});



	}

	/**
	 * Runs on every return to the screen, so the login is reread and the survey results are
	 * fetched again each time.
	 */
	@Override
	public void onResume() {

		// Reads the shared cookie store of the main screen; nothing in this method uses the local
		// copy further.
		PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		
		// The login table xid_log2 is read from the app-private xid_menu database; only its first
		// row is used.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
		String query1 = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
		Cursor cur = db.rawQuery(query1, null);

		// moveToFirst is needed before any getString; on an empty table it returns false and the
		// count check below keeps the reads from running.
		cur.moveToFirst();

		int count1 = cur.getCount();
		// With no stored login the Xidstory_main fields keep whatever values they already had, so
		// recvnotice may send an old or null user id.
		if(count1>0)
		{
			Xidstory_main.xidid = cur.getString(0);
			Xidstory_main.xidpass = cur.getString(1);
			Xidstory_main.xidname = cur.getString(2);
			Xidstory_main.did=cur.getString(3);
		}

		cur.close();
		db.close();

		// Without extras no request is made and the screen keeps its last content.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			researchnum = extras.getString("researchnum");
			// researchnum may be null if the Intent lacks that key; it is then sent as-is in the
			// request.
			recvnotice(researchnum);

		}

		// The superclass call comes last here, after the login copy and the request have been
		// started.
		super.onResume();
	}



	/**
	 * Posts an encrypted request for survey ntb_id and, when the reply arrives, fills the header,
	 * refreshes the three cache tables and rebuilds the question list. The call returns at once;
	 * all UI work happens in the response handler, which AsyncHttpClient runs after the network
	 * round trip.
	 */
	public void recvnotice(String ntb_id)
	{
		// get_internet returns true when no connection is found, after it has already shown its
		// own toast, so nothing is sent.
		if(get_internet())
		{
			return;
		}
		// Endpoint is the base researchurl string resource with "aresearchresult" appended
		// directly, so the resource must end with any needed separator.
		String url = getResources().getString(R.string.researchurl)+"aresearchresult";
		
		String mid =Xidstory_main.xidid;


		// Request body has the shape {"xidps":{"user_id":...,"researchnum":...}}; the server reply
		// uses the same "xidps" wrapper.
		JSONObject top = new JSONObject();
		JSONObject myparams = new JSONObject();

		try {

			myparams.put("user_id", mid);
			myparams.put("researchnum", ntb_id);  
			// If a put throws, the error is only logged and the partly built object is still
			// encrypted and sent.
			top.put("xidps", myparams);

		} catch (JSONException e) {
			Log.e("error12", e.getMessage());
		}

		Log.e("URL",url);

		Log.e("보낸값",top.toString());
		// Stays empty if encryption throws UnsupportedEncodingException, in which case an empty
		// "param" is posted.
		String jsonString1="";
		try {
			// The whole JSON text is encrypted into one string, which becomes the only form field
			// of the POST.
			jsonString1 = shinc.sencrypt(top.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The server receives the encrypted JSON as a form field named "param".
		RequestParams params = new RequestParams();
		params.put("param", jsonString1);

		AsyncHttpClient client = new AsyncHttpClient();

		// A new client per call; the handler below runs after the response arrives, by which time
		// the activity may already be finishing.
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
								  Header[] headers, byte[] responseBody) {

				String jsonStr="";

				// A null body leaves jsonStr empty, which leads to the toast below and then a
				// JSONException that the outer catch logs.
				if(responseBody!=null) {
					try {
						jsonStr=shinc.sdecryptutf(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						Log.e("error13", e.getMessage());
					}
				}

				// An empty result shows the generic message but does not stop processing; the JSON
				// parse that follows throws and is logged, so the list is left unchanged.
				if(jsonStr.equals(""))
					toastshow(getText(R.string.all_message1).toString());

				SQLiteDatabase db=null;
				Log.e("ps", jsonStr);

				try {

					// Reply is expected as {"xidps":{"status":"200","resultList":[...]}}; a
					// missing key throws JSONException and skips every later step.
					JSONObject json = new JSONObject(jsonStr);
					JSONObject xidps = json.getJSONObject("xidps");

					// Any status other than the string "200" ends the handler silently, leaving
					// the header, cache and list as they were.
					if (!xidps.getString("status").toString().equals("200"))
						return;

					// Each resultList entry is one survey record holding a "questionlist", and
					// each question holds an "answerlist".
					JSONArray resultList = xidps.getJSONArray("resultList");

					// The header is filled only from the first entry, so with an empty resultList
					// the three header views keep their old text.
					if(resultList.length()!=0) {

						String sss=resultList.getJSONObject(0).getString("subject");
						nocontent.setText(sss);

						// Example: a regdate of "2020-03-02" is shown after the written-date
						// label, giving "작성일자: 2020-03-02".
						sss="작성일자: "+resultList.getJSONObject(0).getString("regdate");
						contenttime.setText(sss);

						// Example: all_users "30" and response_count "12" give "총인원 : 30명   응답인원 :
						// 12명", total people then people who answered.
						sss="총인원 : "+resultList.getJSONObject(0).getString("all_users")+"명   응답인원 : "+resultList.getJSONObject(0).getString("response_count")+"명";
						smstext.setText(sss);

					}

					// The cache lives in the same xid_menu database as the login table and is
					// closed again after the loops.
					db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE,
							null);
					// The three survey tables are dropped on every successful response, so the
					// cache only ever holds the data of the latest reply.
					db.execSQL("drop table if exists psresearchre1");
					db.execSQL("drop table if exists psresearchqu1");
					db.execSQL("drop table if exists psresearchan1");

					// Tables are recreated right after the drop; all values are stored as TEXT,
					// including the counts.
					db.execSQL("CREATE TABLE if not exists psresearchre1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
					db.execSQL("CREATE TABLE if not exists psresearchqu1(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,etc TEXT,etc_question TEXT)");
					db.execSQL("CREATE TABLE if not exists psresearchan1(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,image TEXT,result_count TEXT)");


						// Walks every survey entry, caching it and then its questions and answers;
						// the same keys are read from the JSON again for each insert and feed
						// object.
						for (int i = 0, totalResults = resultList.length(); i < totalResults; i++) {
							Cursor curqq = db.rawQuery(
									"select * from psresearchre1 where researchnum=? and sugang_year=? and sugang_semester=?",
									new String[] { resultList.getJSONObject(i).getString("researchnum"), resultList.getJSONObject(i).getString("sugang_year"), resultList.getJSONObject(i).getString("sugang_semester") });
							curqq.moveToFirst();
							int chknum=curqq.getCount();

							// Because the tables were just dropped, a zero count here means the
							// same researchnum, year and semester did not appear earlier in this
							// reply; duplicates within one reply are inserted once.
							if(chknum==0)
							{
								// response_users is always stored as the literal '0' here; the
								// reply's response_count goes only to the header text.
								String tqry = "insert into psresearchre1(sugang_year,sugang_semester,researchnum,regdate,subject,user_id,state,deadline,all_users,response_users) values(?,?,?,?,?,?,?,?,?,'0')";
								String[] targs=null;
								try {
									targs = new String[] { resultList.getJSONObject(i).getString("sugang_year"), resultList.getJSONObject(i).getString("sugang_semester"), resultList.getJSONObject(i).getString("researchnum"), resultList.getJSONObject(i).getString("regdate"), resultList.getJSONObject(i).getString("subject"), resultList.getJSONObject(i).getString("user_id"), resultList.getJSONObject(i).getString("state"), resultList.getJSONObject(i).getString("deadline"), resultList.getJSONObject(i).getString("all_users") };

								} catch (Exception e) {
									Log.e("error14", e.getMessage());
								}
								Log.e("111", tqry);
								db.execSQL(tqry, targs);

							}
							curqq.close();

							// A missing "questionlist" throws JSONException, which skips the rest
							// of the handler including the list update.
							JSONArray questionList = resultList.getJSONObject(i).getJSONArray("questionlist");

							// A fresh list is built for this entry's questions and m_orders is
							// reassigned to it, so after the loop m_orders holds the questions of
							// the last entry.
							m_orders = new ArrayList<ResearchQFeed>(1);
							if (m_orders != null) {
								m_orders.clear();
							}

							// For each question, cache it once per researchnum and questionnum,
							// then collect its answers before adding the question to m_orders.
							for (int j = 0, totalResults1 = questionList.length(); j < totalResults1; j++) {

								Cursor cur1 = db.rawQuery(
										"select * from psresearchqu1 where researchnum=? and questionnum=?",
										new String[] { questionList.getJSONObject(j).getString("researchnum"), questionList.getJSONObject(j).getString("questionnum") });
								cur1.moveToFirst();
								// Only a question not yet cached in this reply is inserted, keyed
								// by researchnum and questionnum.
								if(cur1.getCount()==0) {
									String qry = "insert into psresearchqu1(researchnum,questionnum,question,etc,etc_question) values(?,?,?,?,?)";
									String[] qargs=null;

									try {
										qargs = new String[] { questionList.getJSONObject(j).getString("researchnum"), questionList.getJSONObject(j).getString("questionnum"), questionList.getJSONObject(j).getString("question"), questionList.getJSONObject(j).getString("etc"), questionList.getJSONObject(j).getString("etc_question") };

									} catch (Exception e) {
										Log.e("error14", e.getMessage());
									}

									db.execSQL(qry, qargs);
									Log.e("222", qry);
								}
								cur1.close();

								// Answers for this one question; the list goes into the
								// ResearchQFeed built after the inner loop.
								ArrayList<ResearchAFeed> roFe1 = new ArrayList<ResearchAFeed>(1);

								JSONArray answerList = questionList.getJSONObject(j).getJSONArray("answerlist");

								// Each answer is cached once per researchnum, questionnum and
								// answernum, but it is added to roFe1 every time, duplicates
								// included.
								for (int k = 0, totalResults2 = answerList.length(); k < totalResults2; k++) {

									Cursor curq2 = db.rawQuery(
											"select * from psresearchan1 where researchnum=? and questionnum=? and answernum=?",
											new String[] { answerList.getJSONObject(k).getString("researchnum"), answerList.getJSONObject(k).getString("questionnum"), answerList.getJSONObject(k).getString("answernum") });
									curq2.moveToFirst();

									int chk2=curq2.getCount();

									// A zero count means this answer key has not been stored yet
									// during the current reply.
									if(chk2==0)
									{
										String qry2 = "insert into psresearchan1(researchnum,questionnum,answernum,answer,image,result_count) values(?,?,?,?,?,?)";
										String[] qargs2=null;
										try {
											qargs2 = new String[] { answerList.getJSONObject(k).getString("researchnum"), answerList.getJSONObject(k).getString("questionnum"), answerList.getJSONObject(k).getString("answernum"), answerList.getJSONObject(k).getString("answer"), answerList.getJSONObject(k).getString("image"), answerList.getJSONObject(k).getString("result_count") };

										} catch (Exception e) {
											Log.e("error14", e.getMessage());
										}

										db.execSQL(qry2, qargs2);
										Log.e("333", qry2);
									}
									curq2.close();
									// Answer order in roFe1 follows the reply's answerlist order,
									// and FeedAdapter maps index 0 to the first answer row, index
									// 1 to the second, and so on.
									roFe1.add(new ResearchAFeed(answerList.getJSONObject(k).getString("researchnum"),answerList.getJSONObject(k).getString("questionnum"),answerList.getJSONObject(k).getString("answernum"),answerList.getJSONObject(k).getString("answer"),answerList.getJSONObject(k).getString("image"),answerList.getJSONObject(k).getString("result_count")));
								}
								// The question is added only after all its answers are collected,
								// so its ResearchQFeed always holds the full answer list.
								m_orders.add(new ResearchQFeed(questionList.getJSONObject(j).getString("researchnum"),questionList.getJSONObject(j).getString("questionnum"),questionList.getJSONObject(j).getString("question"),questionList.getJSONObject(j).getString("etc"),questionList.getJSONObject(j).getString("etc_question"),roFe1));

							}
						}

					// The database is closed only on this path; if a JSONException is thrown
					// inside the loops the handle stays open.
					db.close();

					// The list is rebound to a new adapter over the last m_orders on every
					// success.
					m_adapter = new FeedAdapter(getApplicationContext(),R.layout.researchview, m_orders);
					mylistview.setDividerHeight(1);
					mylistview.setAdapter(m_adapter);
					m_adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}

			// Any HTTP or network failure shows the generic message and closes the screen.
			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				SResearchViewsang.this.finish();
			}

			// Runs after either onSuccess or onFailure and only writes a log line.
			@Override
			public void onFinish() {
				Log.e("shin", "FINISH");
			}

		});
	}

	/**
	 * Returns true when neither mobile data nor Wi-Fi is connected, after showing the chmsg_str4
	 * toast; returns false when a connection is found. recvnotice uses true as its signal to stop.
	 */
	public boolean get_internet() {
		boolean intbool=false;

		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Devices without a mobile network report null here, so only the Wi-Fi state decides
			// the result on those devices.
			if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null) {
				NetworkInfo  mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI ); 
				if ( mWifi.getState()  == NetworkInfo.State.CONNECTED) {
					intbool=false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					intbool=true;
				}
			}
			else if (mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()  == NetworkInfo.State.CONNECTED ||
					mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI ).getState()  == NetworkInfo.State.CONNECTED) {
				// Either mobile or Wi-Fi being CONNECTED counts as online; CONNECTING or other
				// states count as offline.
				intbool=false;

			}else{
				// Offline case for devices that do have a mobile network: the toast is shown here,
				// so callers need not show their own message.
				toastshow(getText(R.string.chmsg_str4).toString());
				intbool=true;
			}


		} catch (Exception e) {
			// on any failure the connection is treated as available
		}
		return intbool;
	}


	/**
	 * Listener set on the list in onCreate; it reads the current adapter, and each answer row
	 * handles its own tap.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			FeedAdapter fadapter = (FeedAdapter) m_adapter;


		}
	};

	/**
	 * One survey question and its answer options, built from one questionlist entry of the reply;
	 * FeedAdapter reads question and answer to draw a row.
	 */
	class ResearchQFeed {

		private String researchnum;
		private String questionnum;
		private String question;
		private String etc;
		private String etc_question;
		private ArrayList<ResearchAFeed> answer;
		/**
		 * Starts at 0 in the constructor; setchkanswer is the only way it changes.
		 */
		private int chkanswer;

		public ResearchQFeed(String researchnum, String questionnum, String question, String etc, String etc_question, ArrayList<ResearchAFeed> answer) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.question = question;
			this.etc = etc;
			this.etc_question = etc_question;
			this.answer = answer;
			// The answer list is stored as the same reference passed in, so changes to that list
			// show through getanswer.
			this.chkanswer=0;

		}

		public String getresearchnum() {
			return this.researchnum;
		}

		public String getquestionnum() {
			return this.questionnum;
		}

		public String getquestion() {
			return this.question;
		}

		public String getetc() {
			return this.etc;
		}

		public String getetc_question() {
			return this.etc_question;
		}

		public  ArrayList<ResearchAFeed> getanswer() {
			return this.answer;
		}

		public int getchkanswer() {
			return this.chkanswer;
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

		public void setnanswer( ArrayList<ResearchAFeed> answer) {
			this.answer = answer;
		}

		public void setchkanswer(int chkanswer) {
			this.chkanswer = chkanswer;
		}
	}
	
	/**
	 * One answer option of a question with the number of people who chose it; every value is kept
	 * as the string from the reply, so result_count is never parsed as a number.
	 */
	class ResearchAFeed {

		private String researchnum;
		private String questionnum;
		private String answernum;
		private String answer;
		private String image;
		private String result_count;

		public ResearchAFeed(String researchnum, String questionnum, String answernum, String answer, String image, String result_count) {
			this.researchnum = researchnum;
			this.questionnum = questionnum;
			this.answernum = answernum;
			this.answer = answer;
			this.image = image;
			this.result_count = result_count;

		}

		public String getresearchnum() {
			return this.researchnum;
		}

		public String getquestionnum() {
			return this.questionnum;
		}

		public String getanswernum() {
			return this.answernum;
		}

		public String getaanswer() {
			return this.answer;
		}

		public String getimage() {
			return this.image;
		}

		public String getresult_count() {
			return this.result_count;
		}

		public void setresearchnum(String researchnum) {
			this.researchnum = researchnum;
		}

		public void setquestionnum(String questionnum) {
			this.questionnum = questionnum;
		}

		public void setanswernum(String answernum) {
			this.answernum = answernum;
		}

		public void setaanswer(String answer) {
			this.answer = answer;
		}

		public void setimage(String image) {
			this.image = image;
		}

		public void setresult_count(String result_count) {
			this.result_count = result_count;
		}

	}

	/**
	 * Adapter over m_orders that turns each ResearchQFeed into a row with up to ten answer lines
	 * and their counts.
	 */
	private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {

		private ArrayList<ResearchQFeed> items;
		
		/**
		 * The resource id passed to the superclass is not used for drawing, because getView
		 * inflates researchview2 itself.
		 */
		public FeedAdapter(Context context, int textViewResourceId,
						   ArrayList<ResearchQFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Builds or refreshes one question row. Because the list recycles rows, every answer line
		 * is first hidden and then only the lines this question needs are shown and filled, so a
		 * row reused from a question with more answers does not keep stale lines.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final ResearchQFeed o = items.get(position);
			// A recycled row is reused as-is; it is inflated only when the list passes null.
			View v = convertView;
			
			// Inflating with a null parent makes the layout's own root layout parameters be
			// ignored.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchview2, null);
			}
			
			// Only a non-null item is drawn; a null item returns the view unchanged.
			if (o != null) 
			{
				TextView svyquestion  = (TextView) v.findViewById(R.id.question);
				svyquestion.setText(o.getquestion());
				EditText exe11 = (EditText) v.findViewById(R.id.exe11);
				LinearLayout exl1 = (LinearLayout) v.findViewById(R.id.exl1);
				LinearLayout exl2 = (LinearLayout) v.findViewById(R.id.exl2);
				LinearLayout exl3 = (LinearLayout) v.findViewById(R.id.exl3);
				LinearLayout exl4 = (LinearLayout) v.findViewById(R.id.exl4);
				LinearLayout exl5 = (LinearLayout) v.findViewById(R.id.exl5);
				LinearLayout exl6 = (LinearLayout) v.findViewById(R.id.exl6);
				LinearLayout exl7 = (LinearLayout) v.findViewById(R.id.exl7);
				LinearLayout exl8 = (LinearLayout) v.findViewById(R.id.exl8);
				LinearLayout exl9 = (LinearLayout) v.findViewById(R.id.exl9);
				LinearLayout exl10 = (LinearLayout) v.findViewById(R.id.exl10);
				LinearLayout exl11 = (LinearLayout) v.findViewById(R.id.exl11);
				LinearLayout sai01 = (LinearLayout) v.findViewById(R.id.sai001);
				LinearLayout sai02 = (LinearLayout) v.findViewById(R.id.sai002);
				LinearLayout sai03 = (LinearLayout) v.findViewById(R.id.sai003);
				LinearLayout sai04 = (LinearLayout) v.findViewById(R.id.sai004);
				LinearLayout sai05 = (LinearLayout) v.findViewById(R.id.sai005);
				LinearLayout sai06 = (LinearLayout) v.findViewById(R.id.sai006);
				LinearLayout sai07 = (LinearLayout) v.findViewById(R.id.sai007);
				LinearLayout sai08 = (LinearLayout) v.findViewById(R.id.sai008);
				LinearLayout sai09 = (LinearLayout) v.findViewById(R.id.sai009);
				LinearLayout sai10 = (LinearLayout) v.findViewById(R.id.sai010);
				LinearLayout sai11 = (LinearLayout) v.findViewById(R.id.sai011);

				TextView secheck1 = (TextView) v.findViewById(R.id.secheck1);
				TextView secheck2 = (TextView) v.findViewById(R.id.secheck2);
				TextView secheck3 = (TextView) v.findViewById(R.id.secheck3);
				TextView secheck4 = (TextView) v.findViewById(R.id.secheck4);
				TextView secheck5 = (TextView) v.findViewById(R.id.secheck5);
				TextView secheck6 = (TextView) v.findViewById(R.id.secheck6);
				TextView secheck7 = (TextView) v.findViewById(R.id.secheck7);
				TextView secheck8 = (TextView) v.findViewById(R.id.secheck8);
				TextView secheck9 = (TextView) v.findViewById(R.id.secheck9);
				TextView secheck10 = (TextView) v.findViewById(R.id.secheck10);
				TextView secheck11 = (TextView) v.findViewById(R.id.secheck11);

				TextView idtext1 = (TextView) v.findViewById(R.id.idtext1);
				TextView idtext2 = (TextView) v.findViewById(R.id.idtext2);
				TextView idtext3 = (TextView) v.findViewById(R.id.idtext3);
				TextView idtext4 = (TextView) v.findViewById(R.id.idtext4);
				TextView idtext5 = (TextView) v.findViewById(R.id.idtext5);
				TextView idtext6 = (TextView) v.findViewById(R.id.idtext6);
				TextView idtext7= (TextView) v.findViewById(R.id.idtext7);
				TextView idtext8= (TextView) v.findViewById(R.id.idtext8);
				TextView idtext9 = (TextView) v.findViewById(R.id.idtext9);
				TextView idtext10= (TextView) v.findViewById(R.id.idtext10);
				TextView idtext11= (TextView) v.findViewById(R.id.idtext11);

				// Reset step for recycling: every count line and every answer line is hidden
				// before the switch below re-shows the right number.
				sai01.setVisibility(View.GONE);
				sai02.setVisibility(View.GONE);
				sai03.setVisibility(View.GONE);
				sai04.setVisibility(View.GONE);
				sai05.setVisibility(View.GONE);
				sai06.setVisibility(View.GONE);
				sai07.setVisibility(View.GONE);
				sai08.setVisibility(View.GONE);
				sai09.setVisibility(View.GONE);
				sai10.setVisibility(View.GONE);
				sai11.setVisibility(View.GONE);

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
				
				// Captured by the click listeners below, so each tap uses the answers of the
				// question this row was last bound to.
				final ArrayList<ResearchAFeed> answers=o.getanswer();
				
				// Opens the member list for the first answer. The same pattern repeats for rows
				// two to ten with indexes 1 to 9. A hidden row takes no taps and row i is shown
				// only when there are more than i answers, so the get call stays in range.
				exl1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(0).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(0).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(0).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(1).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(1).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(1).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(2).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(2).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(2).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(3).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(3).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(3).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(4).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(4).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(4).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(5).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(5).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(5).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl7.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(6).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(6).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(6).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl8.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(7).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(7).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(7).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl9.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(8).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(8).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(8).getanswernum());
						startActivity(surveyintent);
					}
				});

				exl10.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent surveyintent = new Intent(getApplicationContext(), ResearchMemberList.class);
						surveyintent.putExtra("researchnum", answers.get(9).getresearchnum());
						surveyintent.putExtra("questionnum", answers.get(9).getquestionnum());
						surveyintent.putExtra("answernum", answers.get(9).getanswernum());
						startActivity(surveyintent);
					}
				});

				// The answer count picks the switch case, so it is logged to help match rows to
				// data.
				Log.e("count", Integer.toString(answers.size()));
				// Each case shows the first N answer lines, sets their text and "count 명" labels,
				// and shows the first N count lines. Only counts one to ten have a case; any other
				// count, including zero, leaves every line hidden. Line eleven is never shown.
				switch(answers.size()) {


					// Ten answers: lines one to ten become visible, each with its answer text from
					// index 0 to 9.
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

						// Example: a result_count of "7" is shown as "7 명", seven people.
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

						sai01.setVisibility(View.VISIBLE);
						sai02.setVisibility(View.VISIBLE);
						sai03.setVisibility(View.VISIBLE);
						sai04.setVisibility(View.VISIBLE);
						sai05.setVisibility(View.VISIBLE);
						sai06.setVisibility(View.VISIBLE);
						sai07.setVisibility(View.VISIBLE);
						sai08.setVisibility(View.VISIBLE);
						sai09.setVisibility(View.VISIBLE);
						sai10.setVisibility(View.VISIBLE);

						break;

				// Nine answers: the same steps as for ten, stopping at line nine.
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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					sai05.setVisibility(View.VISIBLE);
					sai06.setVisibility(View.VISIBLE);
					sai07.setVisibility(View.VISIBLE);
					sai08.setVisibility(View.VISIBLE);
					sai09.setVisibility(View.VISIBLE);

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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					sai05.setVisibility(View.VISIBLE);
					sai06.setVisibility(View.VISIBLE);
					sai07.setVisibility(View.VISIBLE);
					sai08.setVisibility(View.VISIBLE);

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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					sai05.setVisibility(View.VISIBLE);
					sai06.setVisibility(View.VISIBLE);
					sai07.setVisibility(View.VISIBLE);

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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					sai05.setVisibility(View.VISIBLE);
					sai06.setVisibility(View.VISIBLE);

					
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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					sai05.setVisibility(View.VISIBLE);
					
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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					sai04.setVisibility(View.VISIBLE);
					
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

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);
					sai03.setVisibility(View.VISIBLE);
					
					break;

				case 2:

					exl1.setVisibility(View.VISIBLE);
					idtext1.setText(answers.get(0).getaanswer());
					exl2.setVisibility(View.VISIBLE);
					idtext2.setText(answers.get(1).getaanswer());

					secheck1.setText(answers.get(0).getresult_count()+" 명");
					secheck2.setText(answers.get(1).getresult_count()+" 명");

					sai01.setVisibility(View.VISIBLE);
					sai02.setVisibility(View.VISIBLE);

					break;

				// One answer: only the first line and its count are shown.
				case 1:

					exl1.setVisibility(View.VISIBLE);
					idtext1.setText(answers.get(0).getaanswer());

					secheck1.setText(answers.get(0).getresult_count()+" 명");

					sai01.setVisibility(View.VISIBLE);
					
					break;


				}

			}
			return v;
		}
	}
	
	/**
	 * Adapter over hgrouptab2.Feed items that inflates a nofeeditem row per position without
	 * binding any item data to it.
	 */
	private class NoFeedAdapter extends ArrayAdapter<hgrouptab2.Feed> 
	{

		private ArrayList<hgrouptab2.Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<hgrouptab2.Feed> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		/**
		 * Recycled rows are returned unchanged and new ones are inflated, so every row looks the
		 * same whatever the item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);

			}
			return v;
		}
	}	

}
