/*
 * Shows one course's details from the intent extras and toggles the current student between
 * applying and cancelling. kind "1" is treated as already applied: kindshow then shows the cancel
 * button, and any other value shows the apply button. A click calls sugangsaeng_direct_student
 * with the matching path and an is_interlock of "1" or "0". That method sends an encrypted
 * one-element sugangStudentInfoList and, on an "Ok" reply, stores is_interlock into kind and
 * redraws. The fields are static, so their values carry over to the next instance of the screen.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 개설강의 상세: 수강신청 / 수강취소
public class sganggrouptab3 extends Activity {

	static Button backbutton, mbutton;
	static TextView mtext, snametext, contentmtext, text1, text2, text3, date1;
	/**
	 * These defaults stay in effect when the screen opens without extras.
	 */
	static String sugang_code = "", sugang_info_num = "", kind = "0";
	static Toast t;
	kisa shinc;

	public void toastshow(String msgs) {
		if (t == null) {
			t = Toast.makeText(this, msgs, Toast.LENGTH_SHORT);
		} else {
			t.setText(msgs);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sganggrouptab3);
		shinc = new kisa();
		mtext = (TextView) findViewById(R.id.maintext);
		snametext = (TextView) findViewById(R.id.snametext);
		contentmtext = (TextView) findViewById(R.id.contentmtext);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		date1 = (TextView) findViewById(R.id.date1);
		backbutton = (Button) findViewById(R.id.backbutton);
		mbutton = (Button) findViewById(R.id.mbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// kind is checked at click time and is rewritten after each "Ok" reply, so the same button
		// alternates between apply and cancel.
		mbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (kind.equals("1")) {
					sugangsaeng_direct_student("sugangsaeng_cancle_direct_student", "0");
				} else {
					sugangsaeng_direct_student("sugangsaeng_apply_direct_student_async", "1");
				}
			}
		});

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sugang_code = extras.getString("sugang_code");
			sugang_info_num = extras.getString("sugang_info_num");
			kind = extras.getString("kind");
			mtext.setText("수강신청");
			snametext.setText("수업명: " + extras.getString("sugang_name"));
			contentmtext.setText("교수명: " + extras.getString("professor_name"));
			text1.setText(extras.getString("class_room") + " " + extras.getString("sugang_string_time"));
			text2.setText("신청기간: " + extras.getString("s_startdate") + " ~ " + extras.getString("s_enddate"));
			text3.setText("신청인원: " + extras.getString("s_max_number"));
		}
		// Runs even without extras, using the default or the previous static kind.
		kindshow();
	}

	public void kindshow() {
		if (kind.equals("1")) {
			date1.setTextColor(Color.BLACK);
			date1.setText("신청\n완료");
			mbutton.setText("수강취소");
		} else {
			date1.setTextColor(Color.RED);
			date1.setText("신청\n가능");
			mbutton.setText("수강신청");
		}
	}

	// sganggrouptab2 와 같은 요청: 신청은 is_interlock 1, 취소는 0
	public void sugangsaeng_direct_student(String path, final String is_interlock) {
		Context context = getApplicationContext();
		String urls = Xidstory_main.MainURL(context, "") + path;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The payload has the shape {"sugangStudentInfoList":[{...}]}, and the student name is
		// added only when applying.
		JSONArray jarray = new JSONArray();
		JSONObject jsonobj = new JSONObject();
		JSONObject jso = new JSONObject();
		try {
			jso.put("sugang_info_num", sugang_info_num);
			jso.put("sugang_student_id", Xidstory_main.xidid);
			jso.put("sugang_code", sugang_code);
			if (is_interlock.equals("1")) jso.put("sugang_student_name", Xidstory_main.xidname);
			jso.put("is_interlock", is_interlock);
			jarray.put(jso);
			jsonobj.put("sugangStudentInfoList", jarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String mqf = "";
		try {
			mqf = shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Here the encrypted payload goes in "mqf", whereas sangsesub uses "key".
		params.put("mqf", mqf);
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(urls, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = "";
				if (responseBody != null) {
					try {
						result = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty result still goes to the parse below, which throws, is caught and
				// logged.
				if (result.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok", result);
				try {
					JSONObject jObject = new JSONObject(result);
					String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");
					if (xmsg.equals("NoLogin")) {
						// Opens the login screen in "prelogin" mode at most once per 10 s, a limit
						// shared through Xidstory_main.logouttime.
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}
					if (xmsg.equals("Ok")) {
						// For example, starting from kind "0", a click applies with "1"; the "Ok"
						// reply sets kind to "1" and the button now reads 수강취소.
						kind = is_interlock;
						kindshow();
						toastshow(kind.equals("1") ? "수강신청 되었습니다" : "수강신청이 취소 되었습니다");
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure kind is left unchanged and the screen closes.
				toastshow(getText(R.string.all_message2).toString());
				finish();
			}
		});
	}
}
