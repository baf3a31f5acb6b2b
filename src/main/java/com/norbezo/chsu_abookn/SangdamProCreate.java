/*
 * Collects a consultation slot (date, start and end time, capacity, type) and posts it as
 * encrypted JSON to sangdamurl plus apiname. The date and time buttons start picker activities for
 * a result, and onActivityResult tells the replies apart by their "returncd" extra. The type
 * spinner is filled from the local sangdamgubun table, with two parallel lists holding the codes
 * for each row. The send button checks every field before savesangdam runs. seq and apiname are
 * plain fields, so a subclass that sets them turns the same screen into an update. onResume
 * reloads the login globals from xid_log2 on every resume.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 교수 상담일정 등록 (SangdamProSub2 가 수정에 그대로 씀)
public class SangdamProCreate extends Activity {

	/**
	 * Static, so SangdamProSub2 can change these views after super.onCreate has bound them.
	 */
	static Button backbutton, sendbtn, datebtn1, timebtn1, timebtn2;
	static TextView mtext;
	static EditText exe1;
	static Spinner sp1;
	static Toast t;

	/**
	 * Empty means not chosen yet. datestr1 holds yyyyMMdd, fromstr and tostr hold four-digit HHmm,
	 * and a non-empty seq marks an existing slot.
	 */
	String datestr1 = "", fromstr = "", tostr = "", seq = "";
	/**
	 * Appended to the sangdamurl resource to form the request URL.
	 */
	String apiname = "en_p_hannam_sangdam_pro_save_single";
	/**
	 * Parallel lists: a spinner position p selects label p, type code p and category code p.
	 */
	ArrayList<String> arraylist1, cdarraylist1, cdarraylist2;
	kisa shinc;

	public void toastshow(String xmsg) {
		if (t == null) t = Toast.makeText(this, xmsg, Toast.LENGTH_SHORT);
		else t.setText(xmsg);
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamcreatepro);
		shinc = new kisa();

		mtext = (TextView) findViewById(R.id.maintext);
		datebtn1 = (Button) findViewById(R.id.datebtn1);
		timebtn1 = (Button) findViewById(R.id.timebtn1);
		timebtn2 = (Button) findViewById(R.id.timebtn2);
		exe1 = (EditText) findViewById(R.id.exe1);
		sp1 = (Spinner) findViewById(R.id.u1);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		backbutton = (Button) findViewById(R.id.backbutton);
		mtext.setText("상담일정 등록");
		datebtn1.setText("선택하세요");
		timebtn1.setText("시작시간");
		timebtn2.setText("종료시간");

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		datebtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SangdamDate.class);
				intent.putExtra("gubun", "ymd");
				intent.putExtra("returncd", "1");
				// All three pickers use request code 0; only the returncd extra ("1" date, "2"
				// start, "3" end) tells their results apart.
				startActivityForResult(intent, 0);
			}
		});
		timebtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SangdamTime.class);
				intent.putExtra("returncd", "2");
				startActivityForResult(intent, 0);
			}
		});
		timebtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SangdamTime.class);
				intent.putExtra("returncd", "3");
				startActivityForResult(intent, 0);
			}
		});

		// 상담구분: SangdamProMain 이 받아 둔 sangdamgubun
		arraylist1 = new ArrayList<String>();
		cdarraylist1 = new ArrayList<String>();
		cdarraylist2 = new ArrayList<String>();
		// The table is created if missing, so on first run the query returns no rows and the
		// spinner is empty.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists sangdamgubun(sun INTEGER PRIMARY KEY AUTOINCREMENT,LABEL TEXT,SANGDAMYUHYEONG_CD TEXT,SANGDAMGUBUN_CD TEXT,DATA TEXT)");
		Cursor c = db.rawQuery("select LABEL,SANGDAMYUHYEONG_CD,SANGDAMGUBUN_CD from sangdamgubun", null);
		c.moveToFirst();
		// Reads every stored row in table order, so spinner positions line up with both code
		// lists.
		for (int i = 0; i < c.getCount(); i++) {
			arraylist1.add(c.getString(0));
			cdarraylist1.add(c.getString(1));
			cdarraylist2.add(c.getString(2));
			c.moveToNext();
		}
		c.close();
		db.close();
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraylist1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setPrompt("선택");
		sp1.setAdapter(adapter1);

		sendbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (datestr1.equals("")) {
					toastshow("상담일자를 선택하세요");
					return;
				}
				if (fromstr.equals("") || tostr.equals("")) {
					toastshow("상담시간을 선택하세요");
					return;
				}
				// An empty spinner reports position -1, which this check rejects before
				// savesangdam can call get(-1) on the code lists.
				if (exe1.getText().toString().equals("") || sp1.getSelectedItemPosition() < 0) {
					toastshow("정원과 상담구분을 입력하세요");
					return;
				}
				savesangdam();
			}
		});
	}

	public void savesangdam() {
		String ncurl = getResources().getString(R.string.sangdamurl) + apiname;
		JSONObject json = new JSONObject();
		try {
			// SEQ is sent only when editing an existing slot; a new slot omits it.
			if (!seq.equals("")) json.put("SEQ", seq);
			json.put("GYOSU_SABEON", Xidstory_main.xidid);
			json.put("SANGDAM_ILJA", datestr1);
			json.put("SANGDAMSIGAN_FROM", fromstr);
			json.put("SANGDAMSIGAN_TO", tostr);
			json.put("JUNGWON", exe1.getText().toString());
			json.put("SANGDAMYUHYEONG_CD", cdarraylist1.get(sp1.getSelectedItemPosition()));
			json.put("SANGDAMGUBUN_CD", cdarraylist2.get(sp1.getSelectedItemPosition()));
		} catch (JSONException e2) {
			Log.e("error23", e2.getMessage());
		}
		String result23 = "";
		try {
			result23 = shinc.sencrypt(json.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("error24", e.getMessage());
		}
		RequestParams params = new RequestParams();
		// This endpoint reads the ciphertext from "en_key", not "key".
		params.put("en_key", result23);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ncurl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String result22 = "";
				if (response != null) {
					try {
						result22 = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						Log.e("error26", e.getMessage());
					}
				}
				// An empty reply shows the error toast, then new JSONObject("") throws and the
				// JSONException is only logged.
				if (result22.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("!!!sangdam", result22);
				try {
					JSONObject json = new JSONObject(result22);
					String msg = json.getJSONObject("base").getString("xmsg");
					// Only xmsg "Ok" closes the screen; any other message keeps the form open for
					// another try.
					if (msg.equals("Ok")) {
						toastshow("상담일정이 저장되었습니다.");
						finish();
					} else {
						toastshow("상담일정 저장이 실패 하였습니다. 잠시후 다시 시도 하세요");
					}
				} catch (JSONException e) {
					Log.e("netlog", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				// A network failure also closes the screen, so the entered values are discarded.
				finish();
			}
		});
	}

	// SangdamDate: datestr1 yyyyMMdd / SangdamTime: datestr1 Hmm
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String returncd = data.getExtras().getString("returncd");
			String str = data.getExtras().getString("datestr1");
			// A date result stores yyyyMMdd in datestr1 and shows the separate "datestr2" text on
			// the button.
			if (returncd.equals("1")) {
				datestr1 = str;
				datebtn1.setText(data.getExtras().getString("datestr2"));
				return;
			}
			// A three-digit time gets one leading zero, e.g. "930" becomes "0930" and then shows
			// as "09:30".
			if (str.length() < 4) str = "0" + str;
			if (returncd.equals("2")) fromstr = str;
			else tostr = str;
			timeshow();
		}
	}

	public void timeshow() {
		// Reads the first four characters, e.g. "1400" becomes "14:00". A value shorter than four
		// characters would throw here.
		if (!fromstr.equals("")) timebtn1.setText(fromstr.substring(0, 2) + ":" + fromstr.substring(2, 4));
		if (!tostr.equals("")) timebtn2.setText(tostr.substring(0, 2) + ":" + tostr.substring(2, 4));
	}

	@Override
	public void onResume() {
		// Only the first xid_log2 row is read; when the table is empty the global login fields
		// keep their current values.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			Xidstory_main.xidid = c.getString(0);
			Xidstory_main.xidpass = c.getString(1);
			Xidstory_main.xidname = c.getString(2);
			Xidstory_main.did = c.getString(3);
		}
		c.close();
		db.close();
		super.onResume();
	}
}
