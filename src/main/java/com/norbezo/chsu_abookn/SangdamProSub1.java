/*
 * Shows one day's consultation slots for the signed-in user and lets them edit or delete a slot.
 * onResume copies stored login fields from the local xid_menu database into Xidstory_main statics,
 * then passes the "sdate" extra to getsangdamdate. getsangdamdate posts the user id and date to
 * the server, and on a reply whose base.xmsg is "Ok" it rebuilds the local sangdammaindata table
 * from result.p_MainList. listshow then reads that table back into Feed rows for FeedAdapter, or
 * into one placeholder row for NoFeedAdapter when the table is empty. Views, lists and adapters
 * are static fields, so they are shared across instances of this activity.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SangdamProSub1 extends Activity implements OnTouchListener{
	/**
	 * Passed to listshow after each successful fetch.
	 */
	String glnum;
	String Lurl="list";
	static String lastpos;
	static Toast toast;
	/**
	 * Reuses one static Toast so quick successive messages replace the visible text instead of
	 * queueing several toasts; the first call ties the toast to whichever instance created it.
	 */
	public void toastshow(String msg){
		if(toast==null){
			toast=Toast.makeText(SangdamProSub1.this, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}


	/**
	 * Both adapters are rebuilt by listshow on each refresh; only one of them is attached to
	 * mylistview at a time.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * m_orders backs FeedAdapter, and m_ordersno holds the single placeholder row used when the
	 * day has no slots.
	 */
	static ArrayList<Feed> m_orders;
	static ArrayList<Feed> m_ordersno;
	static String dpos,hpos;
	static int spos;
	/**
	 * Holds the "sdate" extra read in onResume.
	 */
	static String gubun="";
	static String datestr="";

	static TextView mtext;
	static ListView mylistview;
	static LinearLayout titlebar;
	static Button backbutton;
	/**
	 * List position restored by listshow after each rebuild; the only value assigned in this class
	 * is 0, so each rebuild scrolls to the first row.
	 */
	static int gpos;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sangdamsub1);
		
		// These statics are reset on each creation because otherwise they would keep values from
		// an earlier instance; listshow later sets lastpos to the SEQ of the last row it reads.
		lastpos="0";
		hpos="0";
		dpos="0";
		

		mtext=(TextView)this.findViewById(R.id.maintext);
		mylistview=(ListView)this.findViewById(R.id.mlist);
		// Created empty here; listshow clears and refills this same list, and FeedAdapter keeps a
		// reference to it.
		m_orders=new ArrayList<Feed>(1);
		titlebar = (LinearLayout)this.findViewById(R.id.titlebar);
		backbutton = (Button)this.findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// Must exist before onResume runs, because getsangdamdate and the delete handler both pass
		// request and reply text through it.
		shinc=new kisa();
		gpos=0;
	}

	/**
	 * One consultation slot as 16 strings; the field order matches the JSON keys read in
	 * getsangdamdate and the columns of sangdammaindata after its sun key.
	 */
	class Feed {
		private String SEQ;
		private String SANGDAM_ILJA;
		private String SANGDAMSIGAN_FROM;
		private String SANGDAMSIGAN_TO;
		private String SANGDAMYOIL;
		private String JUNGWON;
		private String JANYEOSUK;
		private String GYOSU_SABEON;
		private String DAMDANGJA_NM;
		private String SANGDAMSCHEDULE_CD;
		private String SANGDAMGUBUN_NM;
		private String SANGDAMYUHYEONG_CD;
		private String SANGDAMGUBUN_CD_OLD;
		private String SANGDAMGUBUN_CD;
		private String ILBAN_SANGDAM;
		private String MENTO_SANGDAM;
	
		/**
		 * Parameter order is the contract with listshow, which passes cursor columns 1 to 16 as p0
		 * to p15.
		 */
		public Feed(String 	p0,String 	p1,String 	p2,String 	p3,String 	p4,String 	p5,String 	p6,String 	p7,String 	p8,
				String 	p9,String 	p10,String 	p11,String 	p12,String 	p13,String 	p14,String 	p15){		
			SEQ= 	p0;
			SANGDAM_ILJA= 	p1;
			SANGDAMSIGAN_FROM= 	p2;
			SANGDAMSIGAN_TO= 	p3;
			SANGDAMYOIL= 	p4;
			JUNGWON= 	p5;
			JANYEOSUK= 	p6;
			GYOSU_SABEON= 	p7;
			DAMDANGJA_NM= 	p8;
			SANGDAMSCHEDULE_CD= 	p9;
			SANGDAMGUBUN_NM= 	p10;
			SANGDAMYUHYEONG_CD= 	p11;
			SANGDAMGUBUN_CD_OLD= 	p12;
			SANGDAMGUBUN_CD= 	p13;
			ILBAN_SANGDAM= 	p14;
			MENTO_SANGDAM= 	p15;
		}
		public String getSEQ() {
			return SEQ;
		}
		public String getSANGDAM_ILJA() {
			return SANGDAM_ILJA;
		}
		public String getSANGDAMSIGAN_FROM() {
			return SANGDAMSIGAN_FROM;
		}
		public String getSANGDAMSIGAN_TO() {
			return SANGDAMSIGAN_TO;
		}
		public String getSANGDAMYOIL() {
			return SANGDAMYOIL;
		}
		public String getJUNGWON() {
			return JUNGWON;
		}
		public String getJANYEOSUK() {
			return JANYEOSUK;
		}
		public String getGYOSU_SABEON() {
			return GYOSU_SABEON;
		}
		public String getDAMDANGJA_NM() {
			return DAMDANGJA_NM;
		}
		public String getSANGDAMSCHEDULE_CD() {
			return SANGDAMSCHEDULE_CD;
		}
		public String getSANGDAMGUBUN_NM() {
			return SANGDAMGUBUN_NM;
		}
		public String getSANGDAMYUHYEONG_CD() {
			return SANGDAMYUHYEONG_CD;
		}
		public String getSANGDAMGUBUN_CD_OLD() {
			return SANGDAMGUBUN_CD_OLD;
		}
		public String getSANGDAMGUBUN_CD() {
			return SANGDAMGUBUN_CD;
		}
		public String getILBAN_SANGDAM() {
			return ILBAN_SANGDAM;
		}
		public String getMENTO_SANGDAM() {
			return MENTO_SANGDAM;
		}
		
			public void setSEQ(String pseq) {
				SEQ = pseq;
			}
			public void setSANGDAM_ILJA(String sdamilja) {
				SANGDAM_ILJA = sdamilja;
			}
			public void setSANGDAMSIGAN_FROM(String pfrom) {
				SANGDAMSIGAN_FROM = pfrom;
			}
			public void setSANGDAMSIGAN_TO(String pto) {
				SANGDAMSIGAN_TO = pto;
			}
			public void setSANGDAMYOIL(String pyoil) {
				SANGDAMYOIL = pyoil;
			}
			public void setJUNGWON(String pjungwon) {
				JUNGWON = pjungwon;
			}
			public void setJANYEOSUK(String pyeosuk) {
				JANYEOSUK = pyeosuk;
			}
			public void setGYOSU_SABEON(String sabeon) {
				GYOSU_SABEON = sabeon;
			}
			public void setDAMDANGJA_NM(String damdangja) {
				DAMDANGJA_NM = damdangja;
			}
			public void setSANGDAMSCHEDULE_CD(String schedule) {
				SANGDAMSCHEDULE_CD = schedule;
			}
			public void setSANGDAMGUBUN_NM(String gubun) {
				SANGDAMGUBUN_NM = gubun;
			}
			public void setSANGDAMYUHYEONG_CD(String yuhyeong) {
				SANGDAMYUHYEONG_CD = yuhyeong;
			}
			public void setSANGDAMGUBUN_CD_OLD(String gubunold) {
				SANGDAMGUBUN_CD_OLD = gubunold;
			}
			public void setSANGDAMGUBUN_CD(String gubuncd) {
				SANGDAMGUBUN_CD = gubuncd;
			}
			public void setILBAN_SANGDAM(String ilban) {
				ILBAN_SANGDAM = ilban;
			}
			public void setMENTO_SANGDAM(String mento) {
				MENTO_SANGDAM = mento;
			}
		
	}


	/**
	 * Runs on each return to the activity, so the day's list is fetched again after SangdamProSub2
	 * or SangdamProCreate closes.
	 */
	@Override
	public void onResume() // 액티비티 중단후 재실행시 호출
	{
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
		// Only the first row of xid_log2 is used; when the table is empty the Xidstory_main fields
		// keep whatever values they already held.
		Cursor c = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		c.moveToFirst();
		if (c.getCount()>0)
		{
			// xidid is later sent as GYOSU_SABEON in both the list and the delete requests.
			Xidstory_main.xidid=c.getString(0);
			Xidstory_main.xidpass=c.getString(1);
			Xidstory_main.xidname=c.getString(2);
			Xidstory_main.did=c.getString(3);
		}
		c.close();
		db.close();

		mtext.setText("일자별 상담일정");
		Bundle extras = getIntent().getExtras();
		// Without extras no request is made and the list keeps its previous contents.
		if (extras != null) {
			gubun = extras.getString("sdate");
			getsangdamdate(gubun);
		}


		super.onResume();


	}

	kisa shinc;

	public void getsangdamdate(String sdate) {
		// Endpoint is the base URL from resources plus the list procedure name.
		String	serverurl=getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_pro_main";

		AsyncHttpClient client = new AsyncHttpClient();
		// The two parameters go into a JSON object whose text is passed through shinc.sencrypt and
		// posted as the single form field en_key; if sencrypt throws, input stays "" and an empty
		// en_key is posted.
		JSONObject param2=new JSONObject();
		Log.e("sdate",sdate);
		try{
			param2.put("GYOSU_SABEON", Xidstory_main.xidid);
			param2.put("SANGDAM_ILJA", sdate);
		}catch(JSONException e){
			Log.e("error23",e.getMessage());
		}
		Log.e("param",param2.toString());
		String input = "";
		try {
			input = shinc.sencrypt(param2.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error24",e.getMessage());
		}
		RequestParams params = new RequestParams();

		params.put("en_key", input);
		// The post is asynchronous, so getsangdamdate returns at once and the list updates later
		// inside onSuccess.
		client.post(serverurl, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {

				// When the body is null or sdecrypt throws, newResponse stays "", the toast is
				// shown, and new JSONObject("") then throws a JSONException that is caught below,
				// so the list is left unchanged.
				String newResponse = "";
				if(response!=null){
					try {
						newResponse = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						Log.e("error26",e.getMessage());
					}
				}
				if(newResponse.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				// JSON Object
				Log.e("!!!sangdam",newResponse);int rcnt1=0;
				JSONObject jObject=null;
				try{
					jObject = new JSONObject(newResponse);
					// Only the exact message "Ok" leads to a table rebuild; any other message
					// leaves the table and list as they were.
					String msg=jObject.getJSONObject("base").getString("xmsg").toString();if(msg.equals("Ok")){
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
						// Dropping and recreating the table means it holds only this reply's rows;
						// sun is an autoincrement key in column 0, which listshow skips.
						db.execSQL("drop table if exists sangdammaindata");
						db.execSQL("CREATE TABLE if not exists sangdammaindata(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "SEQ TEXT,"
								+ "SANGDAM_ILJA TEXT,"
								+ "SANGDAMSIGAN_FROM TEXT,"
								+ "SANGDAMSIGAN_TO TEXT,"
								+ "SANGDAMYOIL TEXT,"
								+ "JUNGWON TEXT,"
								+ "JANYEOSUK TEXT,"
								+ "GYOSU_SABEON TEXT,"
								+ "DAMDANGJA_NM TEXT,"
								+ "SANGDAMSCHEDULE_CD TEXT,"
								+ "SANGDAMGUBUN_NM TEXT,"
								+ "SANGDAMYUHYEONG_CD TEXT,"
								+ "SANGDAMGUBUN_CD_OLD TEXT,"
								+ "SANGDAMGUBUN_CD TEXT,"
								+ "ILBAN_SANGDAM TEXT,"
								+ "MENTO_SANGDAM TEXT)");
						// Each element must carry all 16 keys; getString throws on a missing key,
						// the outer catch logs it, rows inserted before that element stay in the
						// table, and listshow is not reached.
						JSONArray mArr=jObject.getJSONObject("result").getJSONArray("p_MainList");
						rcnt1=mArr.length();
						for(int i=0;i<rcnt1;i++){

							// Values are bound through ? placeholders in the same order as the
							// column list.
							db.execSQL("insert into sangdammaindata(SEQ,SANGDAM_ILJA,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO,SANGDAMYOIL,JUNGWON,JANYEOSUK,GYOSU_SABEON,DAMDANGJA_NM,"
									+ "SANGDAMSCHEDULE_CD,SANGDAMGUBUN_NM,SANGDAMYUHYEONG_CD,SANGDAMGUBUN_CD_OLD,SANGDAMGUBUN_CD,ILBAN_SANGDAM,MENTO_SANGDAM)"+
									" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
									new Object[]{
									mArr.getJSONObject(i).getString("SEQ"),
									mArr.getJSONObject(i).getString("SANGDAM_ILJA"),
									mArr.getJSONObject(i).getString("SANGDAMSIGAN_FROM"),
									mArr.getJSONObject(i).getString("SANGDAMSIGAN_TO"),
									mArr.getJSONObject(i).getString("SANGDAMYOIL"),
									mArr.getJSONObject(i).getString("JUNGWON"),
									mArr.getJSONObject(i).getString("JANYEOSUK"),
									mArr.getJSONObject(i).getString("GYOSU_SABEON"),
									mArr.getJSONObject(i).getString("DAMDANGJA_NM"),
									mArr.getJSONObject(i).getString("SANGDAMSCHEDULE_CD"),
									mArr.getJSONObject(i).getString("SANGDAMGUBUN_NM"),
									mArr.getJSONObject(i).getString("SANGDAMYUHYEONG_CD"),
									mArr.getJSONObject(i).getString("SANGDAMGUBUN_CD_OLD"),
									mArr.getJSONObject(i).getString("SANGDAMGUBUN_CD"),
									mArr.getJSONObject(i).getString("ILBAN_SANGDAM"),
									mArr.getJSONObject(i).getString("MENTO_SANGDAM")});
						}
						db.close();
						listshow(glnum);
					}	
				}catch(JSONException e){
					Log.e("shin",e.getMessage());	
				}
			}
			// A failed request shows the error toast and closes this screen.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// called when the request fails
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
	 * Rebuilds the visible list from sangdammaindata; it relies on getsangdamdate having created
	 * that table.
	 */
	public void listshow(String sel) {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
		if(m_orders != null){
			m_orders.clear();
		}

		int rcnt=0;
		// SEQ is a TEXT column, so the order is by string, e.g. "10" sorts before "9".
		Cursor c1 = db.rawQuery("select * from sangdammaindata order by SEQ", null);
		c1.moveToFirst();
		rcnt=c1.getCount();
		// Cursor columns 1 to 16 map to Feed p0 to p15; column 0 (sun) is skipped.
		for(int i=0;i<rcnt;i++){
			Feed o1=null;if(c1.getString(4).equals("0")){

			}
			// If building a Feed throws, o1 stays null and null is still added; FeedAdapter skips
			// binding for a null item.
			try{
				o1 = new Feed(c1.getString(1),
						c1.getString(2),c1.getString(3),c1.getString(4),c1.getString(5),c1.getString(6),c1.getString(7),
						c1.getString(8),c1.getString(9),c1.getString(10),c1.getString(11),c1.getString(12),c1.getString(13),
						c1.getString(14),c1.getString(15),c1.getString(16));}catch(Exception e){
							e.printStackTrace();
						}
			lastpos=c1.getString(1);
			m_orders.add(o1);c1.moveToNext();
		} 
		// An empty table gets one placeholder Feed so the list can show the "no slots" row;
		// NoFeedAdapter never reads the placeholder's values.
		if(c1.getCount()==0){
			Feed o1=null;
			m_ordersno=new ArrayList<Feed>(1);
			m_ordersno.clear();
			o1 = new Feed("1","1","1","0","0",
					"0","0","0","0",
					"0","0","0","0",
					"0","0","0");
			m_ordersno.add(o1);

			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		}else{
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		c1.close();
		db.close();

		// Runs after either adapter is attached, so the position applies to the new contents.
		mylistview.setSelection(gpos);


	}


	/**
	 * Returning false leaves any touch event unconsumed so normal view handling continues.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}



	/**
	 * Binds each Feed into a sangdamitem row with date, weekday, times, capacity, remaining seats
	 * and two checkboxes, plus edit and delete buttons.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// o is final so the click listeners capture this row's Feed; the listeners are
			// attached again on each bind, so a recycled view always acts on its current item.
			View v = convertView;final Feed o;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.sangdamitem, null);
				}
				o = items.get(position);
		
				if (o != null) {
					Button yoilbtn = (Button) v.findViewById(R.id.yoilbtn);
					Button datebtn = (Button) v.findViewById(R.id.datebtn1);
					Button gubunbtn = (Button) v.findViewById(R.id.gubunbtn);
					Button timebtn1 = (Button) v.findViewById(R.id.timebtn1);
					Button timebtn2 = (Button) v.findViewById(R.id.timebtn2);
					Button inbtn1 = (Button) v.findViewById(R.id.inbtn1);
					Button inbtn2 = (Button) v.findViewById(R.id.inbtn2);
					CheckBox guchk1 = (CheckBox)v.findViewById(R.id.guchk1);
					CheckBox guchk2 = (CheckBox)v.findViewById(R.id.guchk2);
					Button editbtn = (Button) v.findViewById(R.id.editbtn);
					editbtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Editing is allowed only when JUNGWON equals JANYEOSUK as strings;
							// "5" and "5" opens SangdamProSub2 with the row's SEQ, while "5" and
							// "3" shows the toast saying a slot that has applications cannot be
							// edited.
							if(o.getJUNGWON().equals(o.getJANYEOSUK())){
								Intent intent = new Intent(SangdamProSub1.this.getApplicationContext(),SangdamProSub2.class);
								intent.putExtra("seq", o.getSEQ());
								startActivity(intent);
							}else{
								toastshow("이미 상담신청한 상담은 수정할수 없습니다.");
							}
							
						}
					});Button delbtn = (Button) v.findViewById(R.id.delbtn);
					delbtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Uses the same capacity-equals-remaining test as edit; the
							// confirmation dialog appears only when it holds.
							if(o.getJUNGWON().equals(o.getJANYEOSUK())){
								new AlertDialog.Builder(SangdamProSub1.this, AlertDialog.THEME_HOLO_LIGHT)
								.setTitle("상담삭제").setMessage("해당상담을 삭제 하시겠습니까?")
								.setIcon(R.drawable.icon)
								.setPositiveButton(getText(
										R.string.news_string2).toString(),
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {	
										// The delete request sends the user id, the row's date and
										// SEQ, wrapped in en_key the same way as the list request.
										String	serverurl=getResources().getString(R.string.sangdamurl)+"en_p_hannam_sangdam_pro_delete_single";

										AsyncHttpClient client = new AsyncHttpClient();
										JSONObject param2=new JSONObject();
										try{
											param2.put("GYOSU_SABEON", Xidstory_main.xidid);
											param2.put("SANGDAM_ILJA", o.getSANGDAM_ILJA());
											param2.put("SEQ", o.getSEQ());
										}catch(JSONException e){
											Log.e("error23",e.getMessage());
										}
										String input = "";
										try {
											input = shinc.sencrypt(param2.toString());
										} catch (UnsupportedEncodingException e) {
											Log.e("error24",e.getMessage());
										}
										RequestParams params = new RequestParams();

										params.put("en_key", input);
										client.post(serverurl, params,
												new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers,
													byte[] response) {

												String newResponse = "";
												if(response!=null){
													try {
														newResponse = shinc.sdecrypt(new String(response));
													} catch (UnsupportedEncodingException e) {
														Log.e("error26",e.getMessage());
													}
												}
												if(newResponse.equals("")){
													toastshow(getText(R.string.all_message1).toString());
												}
												// JSON Object
												Log.e("!!!sangdam",newResponse);
												JSONObject jObject=null;
												try{
													jObject = new JSONObject(newResponse);
													// After any reply that parses as JSON with
													// base.xmsg, the row's date is fetched again so the
													// list reflects the server's current state.
													String msg=jObject.getJSONObject("base").getString("xmsg").toString();msg.equals("Ok");

														
													getsangdamdate(o.getSANGDAM_ILJA());
														
												}catch(JSONException e){
													Log.e("shin",e.getMessage());	
												}
											}
											@Override
											public void onFailure(int statusCode, Header[] headers,
													byte[] errorResponse, Throwable e) {
												// called when the request fails
												toastshow(getText(R.string.all_message1).toString());
												// As with the list request, a failed delete closes
												// the screen.
												finish();

											}
											@Override
											public void onFinish() {
												Log.e("shin","FINISH");	
											}
										});
									}
								}).setNegativeButton(getText(
										R.string.news_string3).toString(),
										new DialogInterface.OnClickListener() {
									// Does nothing further; the dialog closes itself when a button
									// is pressed.
									public void onClick(DialogInterface dialog,int which) {
										
									}
								}).show();
							}else{
								toastshow("이미 상담신청한 상담은 삭제할수 없습니다.");
							}
							
						}
					});

					if (gubunbtn != null) {
						gubunbtn.setText(o.getSANGDAMGUBUN_NM());
					}
					if (datebtn != null) {
						// SANGDAM_ILJA must hold at least 8 characters, read as four, two and two
						// digits, e.g. "12345678" becomes "1234-56-78"; a shorter value throws
						// StringIndexOutOfBoundsException.
						String tmpday = o.getSANGDAM_ILJA();
						String smperiod=tmpday.substring(0,4)+"-"+tmpday.substring(4,6)+"-"+tmpday.substring(6,8);
						datebtn.setText(smperiod);
					}
					if (yoilbtn != null) {
						// Values "1" to "7" map to Sunday through Saturday; any other value leaves
						// whatever text the recycled view already had.
						if(o.getSANGDAMYOIL().equals("1")){
						yoilbtn.setText("일요일");
					}if(o.getSANGDAMYOIL().equals("2")){
						yoilbtn.setText("월요일");
					}if(o.getSANGDAMYOIL().equals("3")){
						yoilbtn.setText("화요일");
					}if(o.getSANGDAMYOIL().equals("4")){
						yoilbtn.setText("수요일");
					}if(o.getSANGDAMYOIL().equals("5")){
						yoilbtn.setText("목요일");
					}if(o.getSANGDAMYOIL().equals("6")){
						yoilbtn.setText("금요일");
					}if(o.getSANGDAMYOIL().equals("7")){
						yoilbtn.setText("토요일");
					}
					}
					if (timebtn1 != null) {
						if (timebtn2 != null) {
							// Times need at least 4 characters, split as two and two, e.g. "0930"
							// becomes "09:30".
							String tmpfrom = o.getSANGDAMSIGAN_FROM();
							String tmpto = o.getSANGDAMSIGAN_TO();
							String tmpf = tmpfrom.substring(0,2)+":"+tmpfrom.substring(2,4);
							String tmpt = tmpto.substring(0,2)+":"+tmpto.substring(2,4);
							timebtn1.setText(tmpf);
							timebtn2.setText(tmpt);
						}
					}
					if (inbtn1 != null) {
						inbtn1.setText("정원: "+o.getJUNGWON()+" 명");
					}
					if (inbtn2 != null) {
						inbtn2.setText("잔여: "+o.getJANYEOSUK()+" 명");
					}
					if (guchk1 != null) {
						// Both boxes are set explicitly in each branch so a recycled row never
						// keeps the previous row's checked state; each test is an exact string
						// match.
						if(o.getILBAN_SANGDAM().equals("10")){
							guchk1.setChecked(true);
						}else{
							guchk1.setChecked(false);
						}
					}
					if (guchk2 != null) {
						if(o.getMENTO_SANGDAM().equals("13")){
							guchk2.setChecked(true);
						}else{
							guchk2.setChecked(false);
						}
					}
				}
			return v;
		}
	}

	/**
	 * Shows the single "no slots" row whose button opens SangdamProCreate; the list item itself is
	 * never read.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The listener is attached only when the view is first inflated, because it does
				// not depend on the row's item.
				v = vi.inflate(R.layout.nofeeditem2, null);
				Button setbtn = (Button)v.findViewById(R.id.setbtn);
				setbtn.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SangdamProSub1.this.getApplicationContext(),SangdamProCreate.class);
						startActivity(intent);
					}
				});
			}

			return v;
		}
	}
	/**
	 * Returns true when no connection is found (after showing a toast) and false when connected or
	 * when any exception occurs; network types 0 and 1 are ConnectivityManager's mobile and Wi-Fi
	 * types.
	 */
	public boolean get_internet(){
		try {// 인터넷 상태 체크
			ConnectivityManager cManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			// When mobile info or its state is missing, only Wi-Fi is checked.
			if(cManager.getNetworkInfo(0)==null||cManager.getNetworkInfo(0).getState()==null){
				if(cManager.getNetworkInfo(1).getState()== State.CONNECTED){
					return false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}				
			}
			// Mobile connected is enough; otherwise Wi-Fi is checked before reporting no
			// connection.
			State mobile = cManager.getNetworkInfo(0).getState();
			if(mobile==State.CONNECTED){
				// lte 또는 3g 연결이 되었다면..
				return false;				
			}else if(cManager.getNetworkInfo(1).getState()==State.CONNECTED){
				return false;
			}else{
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}	

		} catch (Exception e) {
			// 에러가 발생했다면
			return false;
		}
	}
}
