/*
 * Student attendance screen driven by a button press. onCreate reads the class, the policy and a
 * comma-separated detail string from the intent, derives the class time window from the local
 * subject table, then calls getchchk. The server reply to getchchk sets twocnt and decides whether
 * the button is enabled. A press checks the typed number for policies 13 and 15, then chulfnc
 * turns the policy, the elapsed minutes and twocnt into an attendance code, which sendchk posts
 * for every period in sclasslist. State sits in static fields read by onCreate, the click handler
 * and both HTTP callbacks, so getchchk must have answered before the button can be pressed.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 블루투스(BLE) 없이 하는 학생 출석체크 (BLE 미지원 단말, 정책 103)
public class chsangstu3 extends Activity {
	/**
	 * Shared by every instance. The first call creates the toast and later calls only replace its
	 * text, so quick messages replace one another instead of queuing.
	 */
	static Toast t;
	public void toastshow(String ttt){
		if(t==null){
			t=Toast.makeText(this, ttt, Toast.LENGTH_SHORT);
		}else{
			t.setText(ttt);
		}
		t.show();
	}

	/**
	 * Request JSON goes through its sencrypt method and each reply through its sdecrypt method.
	 */
	kisa shinc;
	SQLiteDatabase db;

	static ImageView aniimage;
	static Button backbutton,pbutton;
	static TextView maintext1,maintext2,maintext3,maintext4;
	static EditText messageedit;

	/**
	 * detail is comma-separated. The code uses field 5 as the number to type, field 8 as an
	 * optional yyyyMMddHHmmss reference time, field 9 as the late threshold in minutes and field
	 * 10 as the two-step flag.
	 */
	static String classname,classid,policy,detail;
	static String timet="";
	/**
	 * Each entry is dash-separated: the last part is the period number sent to the server, and the
	 * rest, rejoined, is the subject code. So "CS101-02-7" gives code "CS101-02" and number "7".
	 */
	static String[] sclasslist;
	static String[] stimelist;
	static String chkswin="";
	/**
	 * HHmm strings such as "0900", compared as integers and sliced into hours and minutes.
	 */
	static String starttime="0000";
	static String endtime="0000";
	/**
	 * timechk is 1 while the clock is inside the class window, and twochk is 1 when detail field
	 * 10 is "1". getchchk sets twocnt: 0 before any check, 1 or 3 in the checkout window after
	 * code 5 or 35, and 2 once the day is done.
	 */
	static int timechk,twochk,twocnt;

	Bitmap check_round_no=null;
	Bitmap check_round_suc=null;
	Bitmap check_round_error=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chsang_stu3);

		check_round_no=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_no);
		check_round_suc=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_suc);
		check_round_error=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_error);

		backbutton=(Button)findViewById(R.id.backbutton);
		maintext1=(TextView)findViewById(R.id.memtexta1);
		maintext2=(TextView)findViewById(R.id.memtexta2);
		maintext3=(TextView)findViewById(R.id.memtexta3);
		maintext4=(TextView)findViewById(R.id.memtexta4);
		aniimage=(ImageView)findViewById(R.id.aniimage);
		messageedit=(EditText)findViewById(R.id.messageedit);
		pbutton=(Button)findViewById(R.id.pbutton);
		shinc=new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		pbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String[] xlist=detail.split(",");
				// 번호입력 방식은 번호가 맞아야 함
				if((policy.equals("13")||policy.equals("15"))&&(!messageedit.getText().toString().equals(xlist[5])||xlist[5].equals("0"))){
					aniimage.setImageBitmap(check_round_error);
					maintext2.setText(getText(R.string.chmsg_str12).toString());
					return;
				}
				// An empty threshold stays 0, which makes chulfnc skip the late check.
				int st2=0;
				if(!xlist[9].equals("")){
					st2=Integer.parseInt(xlist[9]);
				}
				// 번호입력만 확인된 출석, 그 외는 위치 미확인 출석(6)
				if(policy.equals("13")) chulfnc(st2, xlist[8], "0");
				else chulfnc(st2, xlist[8], "6");
			}
		});

		aniimage.setImageBitmap(check_round_no);

		Bundle extras=this.getIntent().getExtras();
		if(extras!=null){
			// Stays disabled until getchchk's reply decides whether a check is possible.
			pbutton.setEnabled(false);
			classid=extras.getString("classid");
			classname=extras.getString("classname");
			timet=extras.getString("timet");
			sclasslist=extras.getStringArray("sclass");
			stimelist=extras.getStringArray("stime");
			policy=extras.getString("policy");
			detail=extras.getString("detail");

			long fnow5=System.currentTimeMillis();
			Date ndate5=new Date(fnow5);
			SimpleDateFormat sdf5=new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
			// The current time as HHmm, so 09:35 becomes "0935" and compares as 935.
			SimpleDateFormat sdf52=new SimpleDateFormat("HHmm", Locale.KOREA);
			String formDate52=sdf52.format(ndate5);
			maintext1.setText(sdf5.format(ndate5));
			maintext3.setText(classname);
			maintext4.setText(timet);

			String[] sstudata=sclasslist[0].split("-");
			// The first period's number identifies this class in getchchk's query.
			chkswin=sstudata[sstudata.length-1];

			String[] splist=detail.split(",");
			if(splist[10].equals("1")){
				twochk=1;
			}else{
				twochk=0;
			}

			if(policy.equals("13")||policy.equals("15")){
				messageedit.setVisibility(View.VISIBLE);
			}else{
				messageedit.setVisibility(View.GONE);
			}

			// 강의 정보에서 시작시간, 종료시간 추출
			db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// Creating the table when it is missing keeps the query below from failing on a fresh
			// install; with no rows the window stays empty.
			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			// These sentinels lie outside any HHmm value, so the loop keeps the earliest start and
			// the latest end. Periods 0900-0950 and 1000-1050 give 0900 and 1050; when nothing
			// matches, 10000 and 0 put every time outside the window.
			String stime="10000";
			String etime="0";
			for(int i=0; i<sclasslist.length; i++){
				String[] sdcode3=sclasslist[i].split("-");
				String sdcode2=sdcode3[0];
				for(int j=1; j<sdcode3.length-1; j++){
					sdcode2=sdcode2+"-"+sdcode3[j];
				}
				// Only the first matching rollbook row for each period is read.
				Cursor mainc2=db.rawQuery("select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?",new String[]{sdcode2});
				mainc2.moveToFirst();
				if(mainc2.getCount()!=0){
					if(Integer.parseInt(stime)>Integer.parseInt(mainc2.getString(0))){
						stime=mainc2.getString(0);
					}
					if(Integer.parseInt(etime)<Integer.parseInt(mainc2.getString(1))){
						etime=mainc2.getString(1);
					}
				}
				mainc2.close();
			}
			db.close();
			starttime=stime;
			endtime=etime;

			timechk=1;
			// Inclusive at both ends: with 0900 and 1050, 09:00 and 10:50 are in class, but 10:51
			// is not.
			if(!(Integer.parseInt(stime)<=Integer.parseInt(formDate52)&&Integer.parseInt(etime)>=Integer.parseInt(formDate52))){
				// 수업 시간이 아님 - 출석체크 안보이게
				timechk=0;
				maintext2.setText(getText(R.string.chmsg_str14).toString());
				messageedit.setEnabled(false);
			}
			// Called after timechk is set, because the reply handler reads timechk to decide
			// whether to enable the button.
			getchchk();
		}
	}

	/**
	 * Chooses the attendance code and sends it. op1 is the late threshold in minutes, op2 an
	 * optional reference timestamp and op3 either "0" or "6". With a threshold, the minutes since
	 * today's starttime (or since op2) decide lateness. With starttime 0900 and op1 10, a press at
	 * 09:12 gives 12 minutes, so the code is "3", "35" or "36"; at 09:08 it stays "2", "5" or "6".
	 * twocnt 1 never counts as late, and twocnt 3 always does.
	 */
	public void chulfnc(int op1,String op2,String op3){
		String kind=op3;
		if(op3.equals("0")){
			if(twochk==1&&twocnt==0) kind="5";
			else kind="2";
		}
		int msg=R.string.chmsg_str15;
		if(op1!=0){
			try{
				String foramtnow=new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(System.currentTimeMillis()))+" "+starttime.substring(0, 2)+":"+starttime.substring(2, 4)+":00";
				if(op2.length()>=14){
					// 기준 시각이 주어진 경우 해당 시각 사용
					foramtnow=op2.substring(0, 4)+"-"+op2.substring(4, 6)+"-"+op2.substring(6, 8)+" "+op2.substring(8, 10)+":"+op2.substring(10, 12)+":"+op2.substring(12, 14);
				}
				java.util.Date beginDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(foramtnow);
				// Whole minutes, truncated, and negative before the reference time, so an early
				// press never reaches a positive threshold.
				long sec=(System.currentTimeMillis()-beginDate.getTime())/60/1000;
				if(twocnt==3||(twocnt!=1&&op1<=(int)sec)){
					// 지각
					if(op3.equals("0")){
						if(twochk==1&&twocnt==0) kind="35";
						else kind="3";
					}else{
						kind="3"+op3;
					}
					msg=R.string.chmsg_str16;
				}
			}catch(ParseException pe){
				pe.printStackTrace();
				return;
			}
		}
		// The success image and message appear without waiting for sendchk's reply; only a non-Ok
		// reply swaps in the error image.
		sendchk(chkswin, kind);
		aniimage.setImageBitmap(check_round_suc);
		maintext2.setText(getText(msg).toString());
		pbutton.setBackgroundResource(R.drawable.xstubtn3);
	}

	/**
	 * Asks the server for this student's current attendance code for period chkswin, then sets the
	 * screen, the button and twocnt from it.
	 */
	public void getchchk(){
		String url=Xidstory_main.MainURL(getApplicationContext(), "")+"nos/absentstudentcheck";
		RequestParams params = new RequestParams();
		String in="";
		JSONObject re=new JSONObject();
		try {
			re.put("duser_id", Xidstory_main.xidid);
			re.put("drno", chkswin);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			in=shinc.sencrypt(re.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", in);

		AsyncHttpClient client = new AsyncHttpClient();
		// Reuses the shared cookie store, so the request carries the login session; after 25
		// seconds onFailure closes the screen.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String tmp = "";
				if (responseBody!= null) {
					try {
						tmp=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply also makes the JSON parse below throw, and that exception is only
				// logged.
				if(tmp.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try{
					JSONObject resp=new JSONObject(tmp);
					String ichxmsg=resp.getJSONObject("xidedu").getString("xmsg");
					if(ichxmsg.equals("NoLogin")){
						// Both handlers share logouttime, so at most one login screen opens every
						// 10 seconds.
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent2=new Intent(getApplicationContext(),loginActivity.class);
							intent2.putExtra("mode","prelogin");
							startActivity(intent2);
						}
					}
					if(ichxmsg.equals("Ok")){
						String aaa=resp.getJSONObject("rollbooksang").getString("sugang_attend_kind");
						Log.e("조회", aaa);
						// These codes count as not yet attended, and the button opens only inside
						// the class window.
						if(aaa.equals("NONE")||aaa.equals("0")||aaa.equals("1")||aaa.equals("11")||aaa.equals("21")){
							twocnt=0;
							aniimage.setImageBitmap(check_round_no);
							if(timechk==1){
								// 수업중 - 눌러주세요 보임.
								maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
								pbutton.setEnabled(true);
								messageedit.setEnabled(true);
							}else{
								maintext2.setText(getText(R.string.chmsg_str14).toString());
								messageedit.setEnabled(false);
							}
						}else if(aaa.equals("5")||aaa.equals("35")){
							// 퇴실체크 가능 (종료 +- 10분 이내)
							aniimage.setImageBitmap(check_round_suc);
							try{
								// Checkout is offered from 10 minutes before to 10 minutes after
								// endtime. With 1050, 10:43 gives -7 and is allowed, while 11:01
								// gives 11 and is not. twocnt 3 makes chulfnc mark the checkout
								// late when a threshold is set.
								String foramtnow=new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(System.currentTimeMillis()))+" "+endtime.substring(0, 2)+":"+endtime.substring(2, 4)+":00";
								long sec=(System.currentTimeMillis()-new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(foramtnow).getTime())/60/1000;
								if(-10<=(int)sec&&(int)sec<=10){
									twocnt=aaa.equals("35")?3:1;
									pbutton.setEnabled(true);
									maintext2.setText(getText(R.string.chmsg_str18).toString());
									pbutton.setText("퇴실체크");
								}else{
									pbutton.setEnabled(false);
									maintext2.setText(getText(R.string.chmsg_str19).toString());
								}
							}catch(ParseException pe){
								pe.printStackTrace();
							}
						}else{
							// 처리가 완료된 상태
							twocnt=2;
							messageedit.setEnabled(false);
							aniimage.setImageBitmap(check_round_suc);
							pbutton.setEnabled(false);
							// Late codes get the late message, codes 4, 14 and 24 get the
							// early-leave text, and the rest get the normal done message.
							if(aaa.equals("3")||aaa.equals("13")||aaa.equals("23")||aaa.equals("36")){
								maintext2.setText(getText(R.string.chmsg_str16).toString());
							}else if(aaa.equals("4")||aaa.equals("14")||aaa.equals("24")){
								maintext2.setText("\"조퇴\" 처리 되었습니다.");
							}else{
								maintext2.setText(getText(R.string.chmsg_str15).toString());
							}
						}
					}
				}catch(JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				// A failed or timed-out query closes the screen.
				finish();
			}
		});
	}

	/**
	 * Posts one attendResultList entry per period in sclasslist, all with code op2, plus fixed
	 * method fields and the phone's 14-digit timestamp. The JSON goes through shinc.sencrypt and
	 * is sent under the stuchk field.
	 */
	public void sendchk(String op1,String op2){
		String url=Xidstory_main.MainURL(getApplicationContext(), "")+"stuchk";
		RequestParams params = new RequestParams();
		String in="";
		JSONObject re=new JSONObject();
		try {
			JSONArray abd2=new JSONArray();
			for(int i=0; i<sclasslist.length; i++){
				JSONObject abd=new JSONObject();
				String[] sdcode3=sclasslist[i].split("-");
				abd.put("sugang_week_info_num", sdcode3[sdcode3.length-1]);
				abd.put("sugang_attend_kind", op2);
				abd2.put(abd);
			}
			JSONObject abd3=new JSONObject();
			abd3.put("at_si", "XID");
			abd3.put("at_wh", "0,0");
			abd3.put("ph_time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date(System.currentTimeMillis())));
			abd3.put("method", "PBLE");
			re.put("sugang_student_id",Xidstory_main.xidid);
			re.put("device_id", Xidstory_main.did);
			re.put("attendResultList", abd2);
			re.put("attendMethod", abd3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			in=shinc.sencrypt(re.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("stuchk", in);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String tmp = "";
				if (responseBody!= null) {
					try {
						tmp=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(tmp.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try{
					JSONObject resp=new JSONObject(tmp);
					String ichxmsg=resp.getJSONObject("xidedu").getString("xmsg");
					if(ichxmsg.equals("NoLogin")){
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent2=new Intent(getApplicationContext(),loginActivity.class);
							intent2.putExtra("mode","prelogin");
							startActivity(intent2);
						}
					}
					if(ichxmsg.equals("Ok")){
						// An Ok reply locks the button, so the same check cannot be sent again
						// from this screen.
						pbutton.setEnabled(false);
						toastshow(getText(R.string.chmsg_str20).toString());
					}else{
						aniimage.setImageBitmap(check_round_error);
					}
				}catch(JSONException e){
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}
}
