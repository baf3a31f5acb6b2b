/*
 * Shows one counselling request read from the local xid_menu database and lets the student delete
 * it on the server. onCreate wires the buttons, builds the shinc helper and, when a SINCHEONG_NO
 * extra is present, calls listshow to fill the text views and record the request's status code.
 * onResume reloads the logged-in user into Xidstory_main's static fields, and the delete request
 * sends Xidstory_main.xidid as SINCHEONGJA. Most fields are static, so their values stay shared
 * between instances and outlive a finished screen.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SangdamStuSub2 extends Activity implements View.OnTouchListener {
	static LinearLayout titlebar;
	static Button backbutton, delbtn;
	static TextView mtext;
	static TextView text0, text1, text2, text3, text4;

	static Toast t;

	public void toastshow(String str) {
		if (t == null) {
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			t.setText(str);
		}
		t.show();
	}

	/**
	 * SINCHEONG_NO keeps its last value when the activity starts without extras, because listshow
	 * is then skipped and nothing resets it.
	 */
	static String gubun = "";
	static String SINCHEONG_NO = "", datestr = "", datestr1 = "";

	String glnum;

	Calendar calDateTime = Calendar.getInstance();

	String Lurl = "list";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sangdamitemstu2);

		mtext = (TextView) findViewById(R.id.maintext);
		titlebar = (LinearLayout) findViewById(R.id.titlebar);

		backbutton = (Button) findViewById(R.id.backbutton);
		text0 = (TextView) findViewById(R.id.text0);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		delbtn = (Button) findViewById(R.id.delbtn);

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		delbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SINCHEONGSANGTAE_CD is filled by listshow; if no matching row was found it stays
				// "" and the delete dialog is offered.
				if (SINCHEONGSANGTAE_CD.equals("SD01003")) {
					toastshow("신청이 완료되어 삭제할수없습니다.");
				} else {
					new AlertDialog.Builder(SangdamStuSub2.this).setTitle("상담삭제").setMessage("해당상담을 삭제 하시겠습니까?").setIcon(R.drawable.icon)
							.setPositiveButton(SangdamStuSub2.this.getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The request date is looked up again for the delete call;
									// with no matching row iljastr stays "" and is still sent.
									SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
									Cursor c = db.rawQuery("select SINCHEONG_ILJA from sangdamstulist where SINCHEONG_NO=?",
											new String[] { String.valueOf(SINCHEONG_NO) });
									c.moveToFirst();

									String iljastr = "";
									if (c.getCount() > 0) {
										iljastr = c.getString(0);
									}
									c.close();
									db.close();
									String url = getResources().getString(R.string.sangdamurl) + "en_p_hannam_sangdam_stu_delete_sangdam";
									JSONObject job = new JSONObject();
									try {
										job.put("SINCHEONG_NO", SINCHEONG_NO);
										job.put("SINCHEONG_ILJA", iljastr);
										job.put("SINCHEONGJA", Xidstory_main.xidid);
									} catch (JSONException e) {
										Log.e("error23", e.getMessage());
									}

									String output1 = "";
									try {
										// The JSON text is passed through shinc.sencrypt and sent
										// as the single en_key form field; if the conversion
										// throws, output1 stays "" and the post still goes out.
										output1 = shinc.sencrypt(job.toString());
									} catch (UnsupportedEncodingException e) {
										Log.e("error24", e.getMessage());
									}
									RequestParams params = new RequestParams();
									params.put("en_key", output1);
									AsyncHttpClient client = new AsyncHttpClient();

									client.post(url, params, new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
											toastshow(SangdamStuSub2.this.getText(R.string.all_message1).toString());
											finish();
										}

										@Override
										public void onFinish() {
											Log.e("shin", "FINISH");
										}

										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
											String content = "";
											if (responseBody != null) {
												try {
													content = shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													Log.e("error26", e.getMessage());
												}
											}

											// An empty body, or one that sdecrypt could not
											// convert, shows the generic message; the JSON parse
											// that follows then throws on "" and is only logged.
											if (content.equals("")) {
												toastshow(SangdamStuSub2.this.getText(R.string.all_message1).toString());
											}
											Log.e("!!!sangdam", content);
											String content1 = "";
											try {
												JSONObject myObject;
												myObject = new JSONObject(content);
												JSONObject baseObject = myObject.getJSONObject("base");
												content1 = baseObject.getString("xmsg").toString();
												// Only an xmsg of exactly "Ok" confirms the delete
												// and closes the screen; any other reply leaves the
												// screen open with no message.
												if (content1.equals("Ok")) {
													toastshow("삭제 되었습니다.");
													finish();
												}

											} catch (JSONException e) {
												Log.e("shin", e.getMessage());
											}
										}

									});

								}
							}).setNegativeButton(SangdamStuSub2.this.getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).show();

				}
			}
		});

		// shinc must exist before any delete is confirmed, because the dialog's click handler
		// calls it; it is set here after the listeners are wired, which is before any click can
		// happen.
		shinc = new kisa();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			SINCHEONG_NO = extras.getString("SINCHEONG_NO");
			listshow();
		}
	}

	String SINCHEONGSANGTAE_CD = "";

	/**
	 * Copies the first row of xid_log2 into Xidstory_main's id, password, name and did fields each
	 * time the screen returns; xid_gubun is selected but never read. With no row the previous
	 * values stay.
	 */
	public void onResume() {

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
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

		mtext.setText("상담상세");
		super.onResume();
	}

	kisa shinc;

	/**
	 * Reads the request row for SINCHEONG_NO, reformats the stored date and times for display and
	 * keeps the status code used by the delete button.
	 */
	public void listshow() {

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor c = db
				.rawQuery(
						"select SINCHEONG_ILJA,SANGDAMSIGAN_FROM,SANGDAMSIGAN_TO,SINCHEONG_NAEYONG,SINCHEONG_DAPBYEON,SINCHEONGSANGTAE_CD,DAMDANGJA_NM from sangdamstulist where SINCHEONG_NO=?",
						new String[] { String.valueOf(SINCHEONG_NO) });
		c.moveToFirst();

		String from = "";
		String to = "";

		String ilja = "";
		if (c.getCount() > 0) {
			// yyyyMMdd -> yyyy-MM-dd, HHmm -> HH:mm
			String tmpstr = c.getString(0);
			// The stored date needs at least 8 characters and each time at least 4, e.g. 20240315
			// becomes 2024-03-15 and 0930 becomes 09:30; shorter values throw
			// StringIndexOutOfBoundsException.
			ilja = tmpstr.substring(0, 4) + "-" + tmpstr.substring(4, 6) + "-" + tmpstr.substring(6, 8);
			tmpstr = c.getString(1);
			from = tmpstr.substring(0, 2) + ":" + tmpstr.substring(2, 4);
			tmpstr = c.getString(2);
			to = tmpstr.substring(0, 2) + ":" + tmpstr.substring(2, 4);
			text0.setText(c.getString(6));
			text1.setText(ilja);
			text2.setText(from + " ~ " + to);
			// Every occurrence of the text "null" is removed, including inside longer words, so a
			// missing value shows as blank.
			text3.setText(c.getString(3).replaceAll("null", ""));
			text4.setText(c.getString(4).replaceAll("null", ""));
			SINCHEONGSANGTAE_CD = c.getString(5);
		}
		c.close();
		db.close();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Returns true and shows a toast when neither mobile nor Wi-Fi is connected, false when either
	 * is connected. If there is no usable mobile network info, only Wi-Fi is checked. Any
	 * exception, such as missing Wi-Fi info, yields false, meaning the device is treated as
	 * online.
	 */
	public boolean get_internet() {
		try {
			String str = "";
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					str = this.getText(R.string.chmsg_str4).toString();
					toastshow(str);
					return true;
				} else {
					return false;
				}
			} else {
				if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					str = this.getText(R.string.chmsg_str4).toString();
					toastshow(str);
					return true;
				}
			}

		} catch (Exception ex) {
			return false;
		}
	}

}
