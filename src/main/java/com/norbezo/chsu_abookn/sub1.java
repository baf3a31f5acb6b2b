/*
 * Drives an attendance screen for one class or for several linked classes taught as one session.
 * onCreate reads the class ids and per-class options from the launching Intent and the local
 * SQLite database xid_menu. It then calls getclasstime2 (several classes) or getclasstime (one
 * class, and the last step for several), which fetch the week schedule, cache it locally and fill
 * sixteen week buttons. Choosing a week in jubtnclick sets the static rno, enables or disables the
 * start and reset buttons for the current time, and calls chkhk, which stores that week's students
 * and shows three status counts. The start buttons choose a follow-on screen from ovalue1 and
 * launch it with the selected week numbers. onResume then acts on the sessionchk and editchk flags
 * that login redirects and those launches leave in shared static fields.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single roll book; it implements View.OnTouchListener, but onTouch passes every
 * event on unhandled.
 */
public class sub1 extends Activity implements View.OnTouchListener {

	/**
	 * One Toast reused by toastshow, so a new message replaces the text of the toast already shown
	 * rather than creating another one.
	 */
	static Toast t;
	/**
	 * Static view references, rebound in every onCreate; jubtnclick and the HTTP callbacks reach
	 * the views through these fields.
	 */
	static Button backbutton, homebutton, chsubtn, ggsubtn, ghsubtn, ju1,
			ju2, ju3, ju4, ju5, ju6, ju7, ju8, ju9, ju10, ju11, ju12, ju13,
			ju14, ju15, ju16, chstartbtn, chstartbtn1, chstartbtn2, newbtn;
	/**
	 * subtext1 shows the date and time range or the week title, subtext3 the room, and subtext5
	 * the total head count.
	 */
	static TextView subtext1, subtext3, subtext5;
	/**
	 * Only one of these two rows is visible, chosen in onCreate from Xidstory_main.autosugang.
	 */
	static LinearLayout sudline,jadline;
					
	/**
	 * Every request body goes through shinc.sencrypt and every response body through
	 * shinc.sdecrypt before JSON parsing.
	 */
	kisa shinc;
	/**
	 * Created on each start press that needs coordinates, then read once for latitude and
	 * longitude.
	 */
	GPSTracker gps;
	ProgressDialog progressdialog;

	/**
	 * sugang_week_info_num of the selected week. getclasstime empties it before parsing,
	 * jubtnclick sets it, and chkhk, the list buttons, reset and the start buttons all act on it.
	 */
	static String rno = "";
	/**
	 * Taken from the "cgubun" extra and only forwarded to the start screens.
	 */
	static String cgubun = "";
	/**
	 * The "gubun" extra; when it contains "season_", every server URL built here gets the
	 * "season_" prefix.
	 */
	static String sgubun = "";
	static String classid;
	static String classname;
	/**
	 * Class ids from the "classids" extra. A length above 1 switches every handler to the
	 * multi-class path based on rnolist and the related arrays.
	 */
	static String[] sclasslist;
	/**
	 * Rebuilt by each button handler: for every class in sclasslist, the week number at the same
	 * week index as rno.
	 */
	static String[] srno;

	/**
	 * Options for sclasslist[0] from table moption4. ovalue1 picks the start screen, ovalue11
	 * refines that choice, and ovalue7/ovalue8 hold coordinates. All twelve are forwarded as
	 * extras.
	 */
	static String ovalue1 = "";
	static String ovalue2 = "";
	static String ovalue3 = "";
	static String ovalue4 = "";
	static String ovalue5 = "";
	static String ovalue6 = "";
	static String ovalue7 = "";
	static String ovalue8 = "";
	static String ovalue9 = "";
	static String ovalue10 = "";
	static String ovalue11 = "";
	static String ovalue12 = "";

	/**
	 * One slot per week button; the index is the button number minus one. getclasstime fills them
	 * from the server's rollbook array.
	 */
	static String[] rnos = new String[16];
	static String[] rtitles = new String[16];
	static String[] rdates = new String[16];
	/**
	 * rdatetimes and rdatetimee join the 8-digit date with the HHmm start or end time, giving a
	 * 12-digit string that jubtnclick compares numerically.
	 */
	static String[] rdatetimes = new String[16];
	static String[] rdatetimee = new String[16];
	/**
	 * A week's room: the modified room when the server sends one, otherwise the class default.
	 */
	static String[] rclassroom = new String[16];

	/**
	 * Time text from the launcher. It is shown for several classes and becomes the single stimet
	 * entry for one class.
	 */
	static String timet = "";
	/**
	 * Per-class "HH:mm~HH:mm" ranges for the selected week, passed to the list screen.
	 */
	static String[] stimet;

	static TextView maintext;
	static TextView maintext1;

	/**
	 * Set to 1 just after a start screen is launched; onResume clears it and refreshes the counts
	 * through chkhk.
	 */
	static int editchk = 0;

	/**
	 * 0 while unchecked or pending, 1 when server and device clocks agree, 2 when they differ. At
	 * 2, reset and start only show a toast.
	 */
	static int autotimechk = 0;

	/**
	 * "1" is set when reset, getclasstime2 or getclasstime hit NoLogin, and "2" when chkhk does.
	 * onResume acts on it once the login screen returns.
	 */
	static String sessionchk = "0";

	/**
	 * Shows data in the shared toast, creating it on the first call only.
	 */
	public void toastshow(String data) {

		if (t == null) {
			t = Toast.makeText(sub1.this, data, Toast.LENGTH_SHORT);
		} else {
			t.setText(data);
		}
		t.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout before any findViewById below; each lookup would return null without
		// it.
		setContentView(R.layout.sub1);
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);
		newbtn = (Button) findViewById(R.id.newbutton);
		ju1 = (Button) findViewById(R.id.ju1);
		ju2 = (Button) findViewById(R.id.ju2);
		ju3 = (Button) findViewById(R.id.ju3);
		ju4 = (Button) findViewById(R.id.ju4);
		ju5 = (Button) findViewById(R.id.ju5);
		ju6 = (Button) findViewById(R.id.ju6);
		ju7 = (Button) findViewById(R.id.ju7);
		ju8 = (Button) findViewById(R.id.ju8);
		ju9 = (Button) findViewById(R.id.ju9);
		ju10 = (Button) findViewById(R.id.ju10);
		ju11 = (Button) findViewById(R.id.ju11);
		ju12 = (Button) findViewById(R.id.ju12);
		ju13 = (Button) findViewById(R.id.ju13);
		ju14 = (Button) findViewById(R.id.ju14);
		ju15 = (Button) findViewById(R.id.ju15);
		ju16 = (Button) findViewById(R.id.ju16);
		chstartbtn = (Button) findViewById(R.id.chstartbtn);
		chstartbtn1 = (Button) findViewById(R.id.chstartbtn1);
		chstartbtn2 = (Button) findViewById(R.id.chstartbtn2);
		subtext1 = (TextView) findViewById(R.id.subtext1);
		subtext3 = (TextView) findViewById(R.id.subtext3);
		subtext5 = (TextView) findViewById(R.id.subtext5);
		chsubtn = (Button) findViewById(R.id.chsubtn);
		ggsubtn = (Button) findViewById(R.id.ggsubtn);
		ghsubtn = (Button) findViewById(R.id.ghsubtn);
		maintext = (TextView) findViewById(R.id.maintext);
		maintext1 = (TextView) findViewById(R.id.maintext1);
		sudline = (LinearLayout) findViewById(R.id.sudline);
		jadline = (LinearLayout) findViewById(R.id.jadline);
		
		// "1" shows sudline and hides jadline; any other value does the reverse.
		if(Xidstory_main.autosugang.equals("1")) {
			
			sudline.setVisibility(View.VISIBLE);	
			jadline.setVisibility(View.GONE);
			
		}else{
			
			sudline.setVisibility(View.GONE);	
			jadline.setVisibility(View.VISIBLE);
			
		}

		shinc = new kisa();

		// Placeholder labels; getclasstime clears all sixteen and relabels them with the server's
		// sugang_order values.
		ju1.setText("1" + getText(R.string.sangse_string1).toString());
		ju2.setText("2" + getText(R.string.sangse_string1).toString());
		ju3.setText("3" + getText(R.string.sangse_string1).toString());
		ju4.setText("4" + getText(R.string.sangse_string1).toString());
		ju5.setText("5" + getText(R.string.sangse_string1).toString());
		ju6.setText("6" + getText(R.string.sangse_string1).toString());
		ju7.setText("7" + getText(R.string.sangse_string1).toString());
		ju8.setText("8" + getText(R.string.sangse_string1).toString());
		ju9.setText("9" + getText(R.string.sangse_string1).toString());
		ju10.setText("10" + getText(R.string.sangse_string1).toString());
		ju11.setText("11" + getText(R.string.sangse_string1).toString());
		ju12.setText("12" + getText(R.string.sangse_string1).toString());
		ju13.setText("13" + getText(R.string.sangse_string1).toString());
		ju14.setText("14" + getText(R.string.sangse_string1).toString());
		ju15.setText("15" + getText(R.string.sangse_string1).toString());
		ju16.setText("16" + getText(R.string.sangse_string1).toString());

		// Each week button passes its 1-based number to jubtnclick, which indexes rnos and the
		// other slot arrays with number minus one.
		ju1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(1);
			}
		}) ;

		ju2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(2);
			}
		}) ;
		ju3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(3);
			}
		}) ;
		ju4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(4);
			}
		}) ;
		ju5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(5);
			}
		}) ;
		ju6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(6);
			}
		}) ;
		ju7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(7);
			}
		}) ;
		ju8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(8);
			}
		}) ;
		ju9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(9);
			}
		}) ;
		ju10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(10);
			}
		}) ;
		ju11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(11);
			}
		}) ;
		ju12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(12);
			}
		}) ;
		ju13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(13);
			}
		}) ;
		ju14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(14);
			}
		}) ;
		ju15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(15);
			}
		}) ;
		ju16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				jubtnclick(16);
			}
		}) ;

		// Back just closes the screen, without any request.
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 홈버튼
		homebutton.setOnClickListener(new View.OnClickListener() {
			// The resource strings and the comment call this the home button, but it asks to reset
			// the selected week(s) through the reset2 endpoint.
			public void onClick(View v) {

				// Blocked while timechk has found the device clock out of line with the server.
				if (autotimechk == 2) {
					toastshow(getText(R.string.chmsg_str36).toString());
				} else {
					String text = getText(R.string.all_message23).toString();
					// The confirmation message starts with the current subtext1 text, so it names
					// the week or time being reset.
					new AlertDialog.Builder(sub1.this, AlertDialog.THEME_HOLO_LIGHT)
							.setTitle("안내").setMessage(subtext1.getText()+" "+getText(R.string.chmsg_str37).toString())
							.setIcon(R.drawable.icon)
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									// For several classes, finds the week index where rno appears
									// and takes that index from every class. Example: rno found at
									// index 3 of class 0 makes srno the fourth week of each class.
									// If rno is not found, index 0 is used.
									if ((sclasslist != null) && (sclasslist.length > 1)) {

										srno = new String[sclasslist.length];
										int gubunnum = 0;
										for (int i = 0; i < sclasslist.length; i++) {

											for (int b = 0; b < rnolist[i].length; b++) {

												if (rnolist[i][b].equals(rno)) {
														gubunnum = b;
												}

											}

											srno[i] = rnolist[i][gubunnum];

										}
									} else {
										// A single class resets only the selected week.
										srno = new String[1];
										srno[0] = rno;
									}

									String temp = srno[0];

									// The array keeps srno order; the server receives it as
									// {"drnoList":[...]}.
									JSONArray sarray = new JSONArray();
									sarray.put(srno[0]);

									for (int i = 1; i < srno.length; i++) {
										sarray.put(srno[i]);
									}

									String gubun = "";
									// student / season 구분
									if (sgubun.indexOf("season_") != -1) {
										gubun = "season_";
									}
									String mainurl = Xidstory_main.MainURL(getApplicationContext(), "");
									String weburl = mainurl + gubun + "reset2";

									RequestParams params = new RequestParams();
									JSONObject joinobject = new JSONObject();
									try {
										joinobject.put("drnoList", sarray);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									String skey = "";
									try {
										// If the call throws, skey stays empty and the request is
										// still posted.
										skey = shinc.sencrypt(joinobject.toString());
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}

									params.put("key", skey);

									AsyncHttpClient client = new AsyncHttpClient();
									// Uses the cookie store held in Xidstory_main, so the request
									// carries the logged-in session.
									client.setCookieStore(Xidstory_main.myCookieStoremain);
									client.post(weburl, params, new AsyncHttpResponseHandler() {
										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

											String mresult = "";
											if (responseBody != null) {
												try {
													mresult = shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
											}

											// An empty body only shows a toast; new JSONObject("")
											// then throws, and the catch below logs it.
											if (mresult.equals("")) {
												toastshow(getText(R.string.all_message1).toString());
											}
											String xmsg = "";

											try {

												JSONObject jobject = new JSONObject(mresult);
												JSONObject joejson = jobject.getJSONObject("xidedu");
												xmsg = joejson.getString("xmsg");

												// NoLogin opens the login screen at most once per
												// 10000 ms across the app through
												// Xidstory_main.logouttime. Example: a second
												// NoLogin 4 s after the first does nothing.
												if (xmsg.toString().equals("NoLogin")) {

													long systemtime = System.currentTimeMillis();

													// 과도한 반복
													if ((systemtime - Xidstory_main.logouttime) > 10000) {

														Xidstory_main.logouttime = systemtime;

														Intent newIntent = new Intent(getApplicationContext(),
																loginActivity.class);
														// Tells onResume to reload extras and options when
														// the user comes back from login.
														sessionchk = "1";
														newIntent.putExtra("mode", "prelogin");
														startActivity(newIntent);

													}

												}

												// On success, every reset week is also set to
												// rstatus "0" locally before chkhk fetches the
												// server's view of the selected week.
												if (xmsg.toString().equals("Ok")) {

													toastshow(getText(R.string.all_message10).toString());

													for (int i = 0; i < (srno.length); i++) {

														// The database is opened and closed once per week
														// number; each update uses a quoted string literal,
														// not bound arguments.
														SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu",
																SQLiteDatabase.OPEN_READWRITE, null);
														mydbmenu.execSQL(
																"update roll_book_user2 set rstatus=\"0\" where rno=\""
																		+ srno[i] + "\"");
														mydbmenu.close();

													}

													// Refreshes the list and the three counts for rno
													// only, even when several weeks were reset.
													chkhk(rno);

												}

											} catch (JSONException e) {

												Log.e("shin", e.getMessage());
											}

										}

										// A failed request is ignored: no toast and no local
										// change.
										public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
												Throwable error) {

										}
									});

								}
							}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog.
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							}).show();
				}

			}
		});

		// 변경등록
		newbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Opens NewPhone for the selected week, passing rno as "roomno".
				Intent newIntent = new Intent(getApplicationContext(), NewPhone.class);
				newIntent.putExtra("roomno", rno);
				startActivity(newIntent);

			}
		});

		// 학생조회
		chsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Empty text means no week is loaded: getclasstime clears these labels when rno is
				// empty.
				if (chsubtn.getText().equals("")) {
					return;
				}

				// Unlike reset, the index search runs over all classes first, and the second loop
				// then builds srno and stimet.
				if ((sclasslist != null) && (sclasslist.length > 1)) {

					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int gubunnum = 0;
					for (int i = 0; i < sclasslist.length; i++) {

						for (int b = 0; b < rnolist[i].length; b++) {

							if (rnolist[i][b].equals(rno)) {
								gubunnum = b;
							}

						}

					}

					for (int i = 0; i < sclasslist.length; i++) {

						srno[i] = rnolist[i][gubunnum];
						// Turns stored HHmm values into a range. Example: "0900" and "1050" become
						// "09:00~10:50". Both values need at least four characters.
						stimet[i] = rstimelist[i][gubunnum].substring(0, 2) + ":"
								+ rstimelist[i][gubunnum].substring(2, 4) + "~"
								+ retimelist[i][gubunnum].substring(0, 2) + ":"
								+ retimelist[i][gubunnum].substring(2, 4);
						

					}
				} else {

					// With one class, timet from the launcher stands in for the range.
					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;

				}

				// 하나로 건수 조회
				Intent intent = new Intent(getApplicationContext(), sangsenew.class);

				String gubun = "";
				// student / season 구분
				if (sgubun.indexOf("season_") != -1) {
					gubun = "season_";
				}

				// The list screen gets "[season_]chkch"; uid "1" is tied to this count. "sclass"
				// carries the same srno array.
				intent.putExtra("gubun", gubun + "chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				intent.putExtra("uid", "1");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);

				startActivity(intent);

			}
		});

		// 공결조회
		ggsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Same flow as the previous list button, but for the count shown on ggsubtn; uid
				// is "2".
				if (ggsubtn.getText().equals("")) {
					return;
				}

				if ((sclasslist != null) && (sclasslist.length > 1)) {

					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int gubunnum = 0;
					for (int i = 0; i < sclasslist.length; i++) {

						for (int b = 0; b < rnolist[i].length; b++) {

							if (rnolist[i][b].equals(rno)) {
								gubunnum = b;
							}

						}

					}

					for (int i = 0; i < sclasslist.length; i++) {

						srno[i] = rnolist[i][gubunnum];
						stimet[i] = rstimelist[i][gubunnum].substring(0, 2) + ":"
								+ rstimelist[i][gubunnum].substring(2, 4) + "~"
								+ retimelist[i][gubunnum].substring(0, 2) + ":"
								+ retimelist[i][gubunnum].substring(2, 4);
					}
				} else {

					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;

				}

				// 하나로 건수 조회
				Intent intent = new Intent(getApplicationContext(), sangsenew.class);
				String gubun = "";
				// student / season 구분
				if (sgubun.indexOf("season_") != -1) {
					gubun = "season_";
				}

				intent.putExtra("gubun", gubun + "chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				// uid "2" tells sangsenew which status group to show.
				intent.putExtra("uid", "2");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);

				startActivity(intent);

			}
		});

		// 무단조회
		ghsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Same flow again for the count on ghsubtn, with uid "0".
				if (ghsubtn.getText().equals("")) {
					return;
				}

				if ((sclasslist != null) && (sclasslist.length > 1)) {

					srno = new String[sclasslist.length];
					stimet = new String[sclasslist.length];

					int gubunnum = 0;
					for (int i = 0; i < sclasslist.length; i++) {

						for (int b = 0; b < rnolist[i].length; b++) {

							if (rnolist[i][b].equals(rno)) {
								gubunnum = b;
							}

						}

					}

					for (int i = 0; i < sclasslist.length; i++) {

						srno[i] = rnolist[i][gubunnum];
						stimet[i] = rstimelist[i][gubunnum].substring(0, 2) + ":"
								+ rstimelist[i][gubunnum].substring(2, 4) + "~"
								+ retimelist[i][gubunnum].substring(0, 2) + ":"
								+ retimelist[i][gubunnum].substring(2, 4);
					}
				} else {

					srno = new String[1];
					stimet = new String[1];
					srno[0] = rno;
					stimet[0] = timet;

				}

				// 하나로 건수 조회
				Intent intent = new Intent(getApplicationContext(), sangsenew.class);
				String gubun = "";
				// student / season 구분
				if (sgubun.indexOf("season_") != -1) {
					gubun = "season_";
				}

				intent.putExtra("gubun", gubun + "chkch");
				intent.putExtra("classid", classid);
				intent.putExtra("classname", classname);
				intent.putExtra("roomno", rno);
				// uid "0" marks this count's group for sangsenew.
				intent.putExtra("uid", "0");
				intent.putExtra("uname", "1");
				intent.putExtra("srno", srno);
				intent.putExtra("sclass", srno);
				intent.putExtra("stime", stimet);

				startActivity(intent);

			}
		});

		// First start button. On Wi-Fi it asks before starting; otherwise it starts at once. Both
		// paths send "auto" as "1".
		chstartbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 시간버튼이 클릭되었을경우

				if (autotimechk == 2) {
					toastshow(getText(R.string.chmsg_str36).toString());
				} else {

					// get_internet1 is true only while Wi-Fi is connected, so the dialog appears
					// only then.
					if (get_internet1()) {

						String text = getText(R.string.all_message23).toString();
						new AlertDialog.Builder(sub1.this, AlertDialog.THEME_HOLO_LIGHT)
								.setTitle("안내").setMessage(getText(R.string.chmsg_str38).toString())
								.setIcon(R.drawable.icon)
								.setPositiveButton("변경후시작", new DialogInterface.OnClickListener() {
									// The first dialog button has an empty handler: it closes the
									// dialog and starts nothing.
									public void onClick(DialogInterface dialog, int whichButton) {



									}
								}).setNegativeButton("그냥시작", new DialogInterface.OnClickListener() {
									// The second dialog button runs the normal start path.
									public void onClick(DialogInterface dialog, int whichButton) {

										if ((sclasslist != null) && (sclasslist.length > 1)) {

											srno = new String[sclasslist.length];
											int gubunnum = 0;
											for (int i = 0; i < sclasslist.length; i++) {

												for (int b = 0; b < rnolist[i].length; b++) {

													if (rnolist[i][b].equals(rno)) {
														gubunnum = b;
													}

												}

											}

											for (int i = 0; i < sclasslist.length; i++) {

												srno[i] = rnolist[i][gubunnum];

											}
										} else {
											srno = new String[1];
											srno[0] = rno;
										}

										Intent intent = null;
										// 1 when a class with an attendance policy of 0, 1 or 11
										// ends within five minutes either side of now; see
										// mainendtimechk.
										int twochk = mainendtimechk(rno);

										// Picks the start screen. "", "0" and "1" go to chsang
										// unless ovalue11 isn't "0" and twochk is 1, which gives
										// chsang11. "11" goes to chsang3 or chsang11 by ovalue11.
										// The 2-, 3-, 4- and 5-series codes go to chsang2. intent
										// is set only for the values tested here.
										if (ovalue1.equals("") || ovalue1.equals("0") || ovalue1.equals("1")) {

											if (ovalue11.equals("0") || twochk == 0) {

												intent = new Intent(getApplicationContext(), chsang.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang11.class);

											}

										} else if (ovalue1.equals("11")) {

											if (ovalue11.equals("0")) {

												intent = new Intent(getApplicationContext(), chsang3.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang11.class);

											}

										} else if (ovalue1.equals("2") || ovalue1.equals("12")
												|| ovalue1.equals("103")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("3") || ovalue1.equals("13")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("4") || ovalue1.equals("14")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("5") || ovalue1.equals("15")) {

											// The 5-series needs coordinates; "0" or "0.0" in
											// either field means none are stored yet.
											if (ovalue7.equals("0") || ovalue8.equals("0") || ovalue7.equals("0.0")
													|| ovalue8.equals("0.0")) {

												// gps 체크시작

												progressdialog = ProgressDialog.show(sub1.this, "",
														"잠시만 기다려 주세요 ...", true);
												progressdialog.setCancelable(true);

												gps = new GPSTracker(sub1.this);

												// check if GPS enabled
												if (gps.canGetLocation()) {

													progressdialog.dismiss();

												} else {
													// can't get location
													// GPS or Network is not enabled
													// Ask user to enable GPS/network in settings

													progressdialog.dismiss();
													gps.showSettingsAlert();
													return;
												}
												// gps 체크종료

												double latitude = gps.getLatitude();
												double longitude = gps.getLongitude();

												String stringLa = Double.toString(latitude);
												String stringLo = Double.toString(longitude);

												// Stored in the static fields, so later starts in
												// this process skip the GPS step.
												ovalue7 = stringLa;
												ovalue8 = stringLo;

												intent = new Intent(getApplicationContext(), chsang2.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang2.class);

											}

										}

										String gubun = "";
										// student / season 구분
										if (sgubun.indexOf("season_") != -1) {
											gubun = "season_";
										}

										// The start screen gets "[season_]chkstart" along with the
										// class, week and option values.
										intent.putExtra("gubun", gubun + "chkstart");

										intent.putExtra("cgubun", cgubun);
										intent.putExtra("rno", rno);
										intent.putExtra("classid", classid);
										intent.putExtra("classname", classname);
										intent.putExtra("srno", srno);
										intent.putExtra("sclass", sclasslist);
										intent.putExtra("auto", "1");

										// Passed as text: "0" or "1".
										intent.putExtra("twochk", Integer.toString(twochk));

										intent.putExtra("ovalue1", ovalue1);
										intent.putExtra("ovalue2", ovalue2);
										intent.putExtra("ovalue3", ovalue3);
										intent.putExtra("ovalue4", ovalue4);
										intent.putExtra("ovalue5", ovalue5);
										intent.putExtra("ovalue6", ovalue6);
										intent.putExtra("ovalue7", ovalue7);
										intent.putExtra("ovalue8", ovalue8);
										intent.putExtra("ovalue9", ovalue9);
										intent.putExtra("ovalue10", ovalue10);
										intent.putExtra("ovalue11", ovalue11);
										intent.putExtra("ovalue12", ovalue12);

										startActivity(intent);

										// Marks that a start screen was opened, so onResume
										// refreshes the counts on return.
										editchk = 1;

									}
								}).show();

					} else {

						// Without Wi-Fi the same start steps run at once; here srno[i] is filled
						// inside the search loop.
						if ((sclasslist != null) && (sclasslist.length > 1)) {

							srno = new String[sclasslist.length];
							int gubunnum = 0;
							for (int i = 0; i < sclasslist.length; i++) {

								for (int b = 0; b < rnolist[i].length; b++) {

									if (rnolist[i][b].equals(rno)) {
										gubunnum = b;
									}

								}

								srno[i] = rnolist[i][gubunnum];

							}
						} else {
							srno = new String[1];
							srno[0] = rno;
						}

						Intent intent = null;
						int twochk = mainendtimechk(rno);

						if (ovalue1.equals("") || ovalue1.equals("0") || ovalue1.equals("1")) {

							if (ovalue11.equals("0") || twochk == 0) {

								intent = new Intent(getApplicationContext(), chsang.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang11.class);

							}

						} else if (ovalue1.equals("11")) {

							if (ovalue11.equals("0")) {

								intent = new Intent(getApplicationContext(), chsang3.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang11.class);

							}

						} else if (ovalue1.equals("2") || ovalue1.equals("12") || ovalue1.equals("103")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("3") || ovalue1.equals("13")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("4") || ovalue1.equals("14")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("5") || ovalue1.equals("15")) {

							if (ovalue7.equals("0") || ovalue8.equals("0") || ovalue7.equals("0.0")
									|| ovalue8.equals("0.0")) {

								// gps 체크시작

								progressdialog = ProgressDialog.show(sub1.this, "", "잠시만 기다려 주세요 ...", true);
								progressdialog.setCancelable(true);

								gps = new GPSTracker(sub1.this);

								// check if GPS enabled
								if (gps.canGetLocation()) {

									progressdialog.dismiss();

								} else {
									// can't get location
									// GPS or Network is not enabled
									// Ask user to enable GPS/network in settings

									progressdialog.dismiss();
									gps.showSettingsAlert();
									return;
								}
								// gps 체크종료

								double latitude = gps.getLatitude();
								double longitude = gps.getLongitude();

								String stringLa = Double.toString(latitude);
								String stringLo = Double.toString(longitude);

								ovalue7 = stringLa;
								ovalue8 = stringLo;

								intent = new Intent(getApplicationContext(), chsang2.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang2.class);

							}

						}

						String gubun = "";
						// student / season 구분
						if (sgubun.indexOf("season_") != -1) {
							gubun = "season_";
						}

						intent.putExtra("gubun", gubun + "chkstart");

						intent.putExtra("cgubun", cgubun);
						intent.putExtra("rno", rno);
						intent.putExtra("classid", classid);
						intent.putExtra("classname", classname);
						intent.putExtra("srno", srno);
						intent.putExtra("sclass", sclasslist);
						intent.putExtra("auto", "1");

						intent.putExtra("twochk", Integer.toString(twochk));

						Log.e("twochk", Integer.toString(twochk));

						intent.putExtra("ovalue1", ovalue1);
						intent.putExtra("ovalue2", ovalue2);
						intent.putExtra("ovalue3", ovalue3);
						intent.putExtra("ovalue4", ovalue4);
						intent.putExtra("ovalue5", ovalue5);
						intent.putExtra("ovalue6", ovalue6);
						intent.putExtra("ovalue7", ovalue7);
						intent.putExtra("ovalue8", ovalue8);
						intent.putExtra("ovalue9", ovalue9);
						intent.putExtra("ovalue10", ovalue10);
						intent.putExtra("ovalue11", ovalue11);
						intent.putExtra("ovalue12", ovalue12);

						startActivity(intent);

						editchk = 1;

					}

				}

			}
		});

		// Second start button with the same behavior as the first, including the Wi-Fi dialog and
		// "auto" set to "1".
		chstartbtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 시간버튼이 클릭되었을경우

				if (autotimechk == 2) {
					toastshow(getText(R.string.chmsg_str36).toString());
				} else {

					// The dialog is shown only while Wi-Fi is connected, as for the first button.
					if (get_internet1()) {

						String text = getText(R.string.all_message23).toString();
						new AlertDialog.Builder(sub1.this, AlertDialog.THEME_HOLO_LIGHT)
								.setTitle("안내").setMessage(getText(R.string.chmsg_str38).toString())
								.setIcon(R.drawable.icon)
								.setPositiveButton("변경후시작", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {



									}
								}).setNegativeButton("그냥시작", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										if ((sclasslist != null) && (sclasslist.length > 1)) {

											srno = new String[sclasslist.length];
											int gubunnum = 0;
											for (int i = 0; i < sclasslist.length; i++) {

												for (int b = 0; b < rnolist[i].length; b++) {

													if (rnolist[i][b].equals(rno)) {
														gubunnum = b;
													}

												}

											}

											for (int i = 0; i < sclasslist.length; i++) {

												srno[i] = rnolist[i][gubunnum];

											}
										} else {
											srno = new String[1];
											srno[0] = rno;
										}

										Intent intent = null;
										// Computed again on each press, because it depends on the
										// current time.
										int twochk = mainendtimechk(rno);

										if (ovalue1.equals("") || ovalue1.equals("0") || ovalue1.equals("1")) {

											if (ovalue11.equals("0") || twochk == 0) {

												intent = new Intent(getApplicationContext(), chsang.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang11.class);

											}

										} else if (ovalue1.equals("11")) {

											if (ovalue11.equals("0")) {

												intent = new Intent(getApplicationContext(), chsang3.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang11.class);

											}

										} else if (ovalue1.equals("2") || ovalue1.equals("12")
												|| ovalue1.equals("103")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("3") || ovalue1.equals("13")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("4") || ovalue1.equals("14")) {

											intent = new Intent(getApplicationContext(), chsang2.class);

										} else if (ovalue1.equals("5") || ovalue1.equals("15")) {

											if (ovalue7.equals("0") || ovalue8.equals("0") || ovalue7.equals("0.0")
													|| ovalue8.equals("0.0")) {

												// gps 체크시작

												progressdialog = ProgressDialog.show(sub1.this, "",
														"잠시만 기다려 주세요 ...", true);
												progressdialog.setCancelable(true);

												gps = new GPSTracker(sub1.this);

												// check if GPS enabled
												if (gps.canGetLocation()) {

													progressdialog.dismiss();

												} else {
													// can't get location
													// GPS or Network is not enabled
													// Ask user to enable GPS/network in settings

													progressdialog.dismiss();
													gps.showSettingsAlert();
													return;
												}
												// gps 체크종료

												double latitude = gps.getLatitude();
												double longitude = gps.getLongitude();

												String stringLa = Double.toString(latitude);
												String stringLo = Double.toString(longitude);

												ovalue7 = stringLa;
												ovalue8 = stringLo;

												intent = new Intent(getApplicationContext(), chsang2.class);

											} else {

												intent = new Intent(getApplicationContext(), chsang2.class);

											}

										}

										String gubun = "";
										// student / season 구분
										if (sgubun.indexOf("season_") != -1) {
											gubun = "season_";
										}

										intent.putExtra("gubun", gubun + "chkstart");

										intent.putExtra("cgubun", cgubun);
										intent.putExtra("rno", rno);
										intent.putExtra("classid", classid);
										intent.putExtra("classname", classname);
										intent.putExtra("srno", srno);
										intent.putExtra("sclass", sclasslist);
										intent.putExtra("auto", "1");

										intent.putExtra("twochk", Integer.toString(twochk));

										intent.putExtra("ovalue1", ovalue1);
										intent.putExtra("ovalue2", ovalue2);
										intent.putExtra("ovalue3", ovalue3);
										intent.putExtra("ovalue4", ovalue4);
										intent.putExtra("ovalue5", ovalue5);
										intent.putExtra("ovalue6", ovalue6);
										intent.putExtra("ovalue7", ovalue7);
										intent.putExtra("ovalue8", ovalue8);
										intent.putExtra("ovalue9", ovalue9);
										intent.putExtra("ovalue10", ovalue10);
										intent.putExtra("ovalue11", ovalue11);
										intent.putExtra("ovalue12", ovalue12);

										startActivity(intent);

										editchk = 1;

									}
								}).show();

					} else {

						// No-Wi-Fi path: the same screen choice as the dialog path, without
						// asking.
						if ((sclasslist != null) && (sclasslist.length > 1)) {

							srno = new String[sclasslist.length];
							int gubunnum = 0;
							for (int i = 0; i < sclasslist.length; i++) {

								for (int b = 0; b < rnolist[i].length; b++) {

									if (rnolist[i][b].equals(rno)) {
										gubunnum = b;
									}

								}

								srno[i] = rnolist[i][gubunnum];

							}
						} else {
							srno = new String[1];
							srno[0] = rno;
						}

						Intent intent = null;
						int twochk = mainendtimechk(rno);

						if (ovalue1.equals("") || ovalue1.equals("0") || ovalue1.equals("1")) {

							if (ovalue11.equals("0") || twochk == 0) {

								intent = new Intent(getApplicationContext(), chsang.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang11.class);

							}

						} else if (ovalue1.equals("11")) {

							if (ovalue11.equals("0")) {

								intent = new Intent(getApplicationContext(), chsang3.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang11.class);

							}

						} else if (ovalue1.equals("2") || ovalue1.equals("12") || ovalue1.equals("103")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("3") || ovalue1.equals("13")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("4") || ovalue1.equals("14")) {

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else if (ovalue1.equals("5") || ovalue1.equals("15")) {

							if (ovalue7.equals("0") || ovalue8.equals("0") || ovalue7.equals("0.0")
									|| ovalue8.equals("0.0")) {

								// gps 체크시작

								progressdialog = ProgressDialog.show(sub1.this, "", "잠시만 기다려 주세요 ...", true);
								progressdialog.setCancelable(true);

								gps = new GPSTracker(sub1.this);

								// check if GPS enabled
								if (gps.canGetLocation()) {

									progressdialog.dismiss();

								} else {
									// can't get location
									// GPS or Network is not enabled
									// Ask user to enable GPS/network in settings

									progressdialog.dismiss();
									gps.showSettingsAlert();
									return;
								}
								// gps 체크종료

								double latitude = gps.getLatitude();
								double longitude = gps.getLongitude();

								String stringLa = Double.toString(latitude);
								String stringLo = Double.toString(longitude);

								ovalue7 = stringLa;
								ovalue8 = stringLo;

								intent = new Intent(getApplicationContext(), chsang2.class);

							} else {

								intent = new Intent(getApplicationContext(), chsang2.class);

							}

						}

						String gubun = "";
						// student / season 구분
						if (sgubun.indexOf("season_") != -1) {
							gubun = "season_";
						}

						intent.putExtra("gubun", gubun + "chkstart");

						intent.putExtra("cgubun", cgubun);
						intent.putExtra("rno", rno);
						intent.putExtra("classid", classid);
						intent.putExtra("classname", classname);
						intent.putExtra("srno", srno);
						intent.putExtra("sclass", sclasslist);
						intent.putExtra("auto", "1");

						intent.putExtra("twochk", Integer.toString(twochk));

						intent.putExtra("ovalue1", ovalue1);
						intent.putExtra("ovalue2", ovalue2);
						intent.putExtra("ovalue3", ovalue3);
						intent.putExtra("ovalue4", ovalue4);
						intent.putExtra("ovalue5", ovalue5);
						intent.putExtra("ovalue6", ovalue6);
						intent.putExtra("ovalue7", ovalue7);
						intent.putExtra("ovalue8", ovalue8);
						intent.putExtra("ovalue9", ovalue9);
						intent.putExtra("ovalue10", ovalue10);
						intent.putExtra("ovalue11", ovalue11);
						intent.putExtra("ovalue12", ovalue12);

						startActivity(intent);

						editchk = 1;

					}

				}

			}
		});

		// Third start button: no Wi-Fi check and no dialog, and it sends "auto" as "0".
		chstartbtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 시간버튼이 클릭되었을경우

				if (autotimechk == 2) {
					toastshow(getText(R.string.chmsg_str36).toString());
				} else {

					if ((sclasslist != null) && (sclasslist.length > 1)) {

						srno = new String[sclasslist.length];
						int gubunnum = 0;
						for (int i = 0; i < sclasslist.length; i++) {

							for (int b = 0; b < rnolist[i].length; b++) {

								if (rnolist[i][b].equals(rno)) {
									gubunnum = b;
								}

							}

							srno[i] = rnolist[i][gubunnum];

						}
					} else {
						srno = new String[1];
						srno[0] = rno;
					}

					Intent intent = null;
					// Same screen choice as the other start buttons.
					int twochk = mainendtimechk(rno);

					if (ovalue1.equals("") || ovalue1.equals("0") || ovalue1.equals("1")) {

						if (ovalue11.equals("0") || twochk == 0) {

							intent = new Intent(getApplicationContext(), chsang.class);

						} else {

							intent = new Intent(getApplicationContext(), chsang11.class);

						}

					} else if (ovalue1.equals("11")) {

						if (ovalue11.equals("0")) {

							intent = new Intent(getApplicationContext(), chsang3.class);

						} else {

							intent = new Intent(getApplicationContext(), chsang11.class);

						}

					} else if (ovalue1.equals("2") || ovalue1.equals("12") || ovalue1.equals("103")) {

						intent = new Intent(getApplicationContext(), chsang2.class);

					} else if (ovalue1.equals("3") || ovalue1.equals("13")) {

						intent = new Intent(getApplicationContext(), chsang2.class);

					} else if (ovalue1.equals("4") || ovalue1.equals("14")) {

						intent = new Intent(getApplicationContext(), chsang2.class);

					} else if (ovalue1.equals("5") || ovalue1.equals("15")) {

						if (ovalue7.equals("0") || ovalue8.equals("0") || ovalue7.equals("0.0")
								|| ovalue8.equals("0.0")) {

							// gps 체크시작

							progressdialog = ProgressDialog.show(sub1.this, "", "잠시만 기다려 주세요 ...", true);
							progressdialog.setCancelable(true);

							gps = new GPSTracker(sub1.this);

							// check if GPS enabled
							if (gps.canGetLocation()) {

								progressdialog.dismiss();

							} else {
								// can't get location
								// GPS or Network is not enabled
								// Ask user to enable GPS/network in settings

								progressdialog.dismiss();
								gps.showSettingsAlert();
								return;
							}
							// gps 체크종료

							double latitude = gps.getLatitude();
							double longitude = gps.getLongitude();

							String stringLa = Double.toString(latitude);
							String stringLo = Double.toString(longitude);

							ovalue7 = stringLa;
							ovalue8 = stringLo;

							intent = new Intent(getApplicationContext(), chsang2.class);

						} else {

							intent = new Intent(getApplicationContext(), chsang2.class);

						}

					}

					String gubun = "";
					// student / season 구분
					if (sgubun.indexOf("season_") != -1) {
						gubun = "season_";
					}

					intent.putExtra("gubun", gubun + "chkstart");

					intent.putExtra("cgubun", cgubun);
					intent.putExtra("rno", rno);
					intent.putExtra("classid", classid);
					intent.putExtra("classname", classname);
					intent.putExtra("srno", srno);
					intent.putExtra("sclass", sclasslist);
					// The only start path that sends "0" here.
					intent.putExtra("auto", "0");

					intent.putExtra("twochk", Integer.toString(twochk));

					intent.putExtra("ovalue1", ovalue1);
					intent.putExtra("ovalue2", ovalue2);
					intent.putExtra("ovalue3", ovalue3);
					intent.putExtra("ovalue4", ovalue4);
					intent.putExtra("ovalue5", ovalue5);
					intent.putExtra("ovalue6", ovalue6);
					intent.putExtra("ovalue7", ovalue7);
					intent.putExtra("ovalue8", ovalue8);
					intent.putExtra("ovalue9", ovalue9);
					intent.putExtra("ovalue10", ovalue10);
					intent.putExtra("ovalue11", ovalue11);
					intent.putExtra("ovalue12", ovalue12);

					startActivity(intent);

					editchk = 1;

				}

			}
		});

		// Starts the asynchronous clock check before the extras are read, so autotimechk can still
		// be 0 when the first buttons are enabled.
		timechk();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");

			maintext.setText(classname);

			// sclasslist[0] is read below without a check, so the "classids" extra must hold at
			// least one id whenever extras are present.
			sclasslist = extras.getStringArray("classids");
			// The table is created if absent, so the query below can run on a fresh database.
			SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

			// 붙어서 수강
			mydbmenu.execSQL(
					"create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");

			{

				// Builds the filter for every class id. Example: ids A and B give (
				// sugang_code='A' or sugang_code='B' ).
				String classidq = " sugang_code='" + sclasslist[0] + "' ";

				if (sclasslist.length > 1) {

					classidq = " ( sugang_code='" + sclasslist[0] + "' ";

					for (int i = 1; i < sclasslist.length; i++) {

						classidq += " or sugang_code='" + sclasslist[i] + "' ";

					}

					classidq += " ) ";

				}

				// For each sugang_order, takes the earliest start and latest end among the
				// interlocked rows; the rows are only written to the log.
				Cursor cursor2 = mydbmenu.rawQuery(
						"select sugang_code,sugang_order,rdate,min(rstime),max(retime) from classtime3  where " + classidq
								+ " and is_interlock='1' group by sugang_order order by  CAST(sugang_order as INTEGER)  ;",
						null);

				cursor2.moveToFirst();

				Log.e("classtime3L", Integer.toString(cursor2.getCount()));

				if (cursor2.getCount() > 0) {
					for (int j = 0; j < cursor2.getCount(); j++) {

						Log.e("classtime3", cursor2.getString(0) + " - " + cursor2.getString(1) + " - "
								+ cursor2.getString(2) + " - " + cursor2.getString(3) + " - " + cursor2.getString(4));
						cursor2.moveToNext();

					}
				}

				cursor2.close();
			}

			// 학생설정 가져오기

			Cursor cursor3 = mydbmenu.rawQuery("select ovalue1,ovalue2,ovalue3,ovalue4,ovalue5"
					+ ",ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 " + " where okey=\""
					+ sclasslist[0] + "\";", null);

			// Only the first class's options are loaded. If there is no row, the ovalue fields
			// keep their previous static values, empty strings at first.
			cursor3.moveToFirst();

			if (cursor3.getCount() > 0) {

				ovalue1 = cursor3.getString(0);
				ovalue2 = cursor3.getString(1);
				ovalue3 = cursor3.getString(2);
				ovalue4 = cursor3.getString(3);
				ovalue5 = cursor3.getString(4);
				ovalue6 = cursor3.getString(5);
				ovalue7 = cursor3.getString(6);
				ovalue8 = cursor3.getString(7);
				ovalue9 = cursor3.getString(8);
				ovalue10 = cursor3.getString(9);
				ovalue11 = cursor3.getString(10);
				ovalue12 = cursor3.getString(11);

			}

			cursor3.close();

			mydbmenu.close();

			// For several classes, getclasstime2 fills the per-class arrays and then calls
			// getclasstime itself; a single class goes straight to getclasstime.
			if ((sclasslist != null) && (sclasslist.length > 1)) {

				getclasstime2();

			} else {

				getclasstime();

			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the shared main menu; returning true makes it show.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;

	}

	/**
	 * Compares the server clock with the device clock and records the result in autotimechk.
	 */
	public void timechk() {

		// get_internet returns true when there is no connection; in that case autotimechk keeps
		// its last value.
		if (get_internet()) {
			return;
		}

		// Reset to "unchecked" until the response arrives.
		autotimechk = 0;

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "serverinputtime";

		RequestParams params = new RequestParams();

		AsyncHttpClient client = new AsyncHttpClient();
		// 25000 ms timeout; this request sets no cookie store.
		client.setTimeout(25000);
		client.post(weburl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String mresult = "";
				if (responseBody != null) {
					try {
						mresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (mresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				String xmsg = "";
				String mcount = "";

				try {

					JSONObject jobject = new JSONObject(mresult);
					JSONObject joejson = jobject.getJSONObject("xidedu");

					xmsg = joejson.getString("xmsg");

					if (xmsg.toString().equals("Ok")) {

						// mcount is parsed as a 12-digit yyMMddHHmmss number, the same layout as
						// the local value built below.
						mcount = joejson.getString("mcount");

						if (mcount != null) {

							long systemtime = System.currentTimeMillis();

							Date currentTime = new Date(systemtime);

							// yyMMdd plus HHmmss concatenates to 12 digits, so numeric order
							// follows time order.
							SimpleDateFormat mFormat = new SimpleDateFormat("yyMMdd", Locale.KOREA);
							SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmmss", Locale.KOREA);

							String curdate = mFormat.format(currentTime);
							String curtime = mFormat2.format(currentTime);

							long servert = Long.parseLong(mcount);
							long currentt = Long.parseLong(curdate + curtime);

							// 1000000 is one step in the dd digits. A gap only in hours, minutes
							// or seconds stays below it, at most 235959. Within one month, a dd
							// gap of two or more always exceeds it.
							long timesub = servert - currentt;

							if (Math.abs(timesub) > 1000000) {

								autotimechk = 2;

							} else {

								autotimechk = 1;

							}

						} // mcount

					} // xmsg

				} catch (JSONException e) {

					Log.e("shin", e.getMessage());

				}

			}

			// On failure autotimechk stays 0, which blocks nothing.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	@Override
	public void onResume() {
		// The label appears only when both the year and the semester are known.
		super.onResume();

		if (!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {

			maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " " + Xidstory_main.hsemester
					+ getText(R.string.sub3_string9).toString());

		}

		// Reloads the stored login from the first row of xid_log2 into Xidstory_main.
		SQLiteDatabase mydbmenu3 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

		Cursor cursor3 = mydbmenu3
				.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);

		cursor3.moveToFirst();
		if (cursor3.getCount() > 0) {

			Xidstory_main.xidid = cursor3.getString(0);
			Xidstory_main.xidpass = cursor3.getString(1);
			Xidstory_main.xidname = cursor3.getString(2);
			Xidstory_main.did = cursor3.getString(3);

			String student = "";

			try{

				student = cursor3.getString(5);

				// A missing or non-numeric column leaves studentgubun unchanged; mainendtimechk
				// branches on it.
				Xidstory_main.studentgubun = Integer.parseInt(student);

			}catch(Exception e){

				e.printStackTrace();

			}


		}
		cursor3.close();

		mydbmenu3.close();


		// Return from a login started by reset, getclasstime2 or getclasstime: extras and options
		// are reloaded, but the schedule is not fetched again.
		if (sessionchk.equals("1")) {
			sessionchk = "0";
			// 수업변경
			Bundle extras = getIntent().getExtras();

			if (extras != null) {

				cgubun = extras.getString("cgubun");
				sgubun = extras.getString("gubun");
				classid = extras.getString("classid");
				classname = extras.getString("classname");
				timet = extras.getString("timet");

				maintext.setText(classname);

				// For one class the element is set to classid rather than taken from the array;
				// for several, the extra's array replaces the new one.
				sclasslist = new String[extras.getStringArray("classids").length];

				if (sclasslist.length == 1) {

					sclasslist[0] = classid;

				} else {

					sclasslist = extras.getStringArray("classids");

				}

				Log.e("shin", "111111");

				SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
				// 학생설정 가져오기

				Cursor cursor4 = mydbmenu.rawQuery("select ovalue1,ovalue2,ovalue3,ovalue4,ovalue5"
						+ ",ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12 from moption4 " + " where okey=\""
						+ sclasslist[0] + "\";", null);

				cursor4.moveToFirst();

				if (cursor4.getCount() > 0) {

					ovalue1 = cursor4.getString(0);
					ovalue2 = cursor4.getString(1);
					ovalue3 = cursor4.getString(2);
					ovalue4 = cursor4.getString(3);
					ovalue5 = cursor4.getString(4);
					ovalue6 = cursor4.getString(5);
					ovalue7 = cursor4.getString(6);
					ovalue8 = cursor4.getString(7);
					ovalue9 = cursor4.getString(8);
					ovalue10 = cursor4.getString(9);
					ovalue11 = cursor4.getString(10);
					ovalue12 = cursor4.getString(11);

				}

				cursor4.close();

				mydbmenu.close();

			}

		} else if (sessionchk.equals("2")) {

			sessionchk = "0";
			// 표준 변경

			Log.e("shin", "2222");

			chkhk(rno);

		}

		// Return from a start screen: the counts are refreshed.
		if (editchk == 1) {

			editchk = 0;

			Log.e("shin", "3333");

			chkhk(rno);

		}


		if(rno != null){

			Log.e("re-rno",rno);

		}else{

			Log.e("re-rno","null");

		}

		// Runs whenever a week is selected, so one resume can post classhk more than once when a
		// branch above also did.
		if ( rno != null && !rno.equals("")) {

			Log.e("resume","resume");

			Log.e("shin", "44444");

			chkhk(rno);

		}

	}

	/**
	 * Reloads the extras and posts the class id to attend_row. Only an empty response is acted on,
	 * with a toast; a failed request toasts and closes the screen.
	 */
	public void getchulseokbu() {

		if (get_internet()) {
			return;
		}

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");

			maintext.setText(classname);

			sclasslist = extras.getStringArray("classids");

			if (sclasslist != null) {

				int count = sclasslist.length;

			}

		}

		// 출석부 일별
		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "attend_row";

		RequestParams params = new RequestParams();

		JSONObject joinobject = new JSONObject();

		try {
			// The payload carries only classid, even when several classes are loaded.
			joinobject.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String skey = "";
		try {
			skey = shinc.sencrypt(joinobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", skey);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(weburl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String mresult = "";
				if (responseBody != null) {
					try {
						mresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (mresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

		});

	}

	/**
	 * Selects week button gubun (1 to 16): it updates the title, room, selection state and the
	 * enabled state of reset and start, then refreshes the counts.
	 */
	public void jubtnclick(int gubun) {

		int mgubun = gubun;

		// Starts a new clock check each time; autotimechk goes back to 0 until that reply arrives.
		timechk();

		// Acts only on a slot filled by getclasstime; for an empty slot only the button highlight
		// changes below.
		if ((rnos[mgubun - 1] != null) && (rtitles[mgubun - 1] != null)
				&& (rdates[mgubun - 1] != null)) {

			// The start test uses now plus 300000 ms, so a start opens five minutes early; the end
			// test uses the real time.
			long systemtime = System.currentTimeMillis() + 300000;
			Date currentTime = new Date(systemtime);

			long systemtime2 = System.currentTimeMillis();
			Date currentTime2 = new Date(systemtime2);

			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
			SimpleDateFormat mFormat3 = new SimpleDateFormat("HHmm", Locale.KOREA);

			String curdate = mFormat.format(currentTime2);
			String curtime = mFormat2.format(currentTime);
			String curtime2 = mFormat3.format(currentTime2);

			boolean chk = false;
			String mititles = "";
			String mitimes = "";

			// Reset and start are enabled only on the week's own date.
			if (curdate.equals(rdates[mgubun - 1])) {

				if ((sclasslist != null) && (sclasslist.length > 1)) {

					// For several classes, the title begins with the first class's date as
					// yyyy-MM-dd, and other dates are added when they differ.
					String tempdate = rdatelist[0][mgubun - 1];
					mititles = tempdate.substring(0, 4) + "-" + tempdate.substring(4, 6) + "-"
							+ tempdate.substring(6, 8);

					// Sentinels: "10000" is above any HHmm start, and "0" is below any end.
					String tempstart = "10000";
					String tempend = "0";

					for (int i = 0; i < sclasslist.length; i++) {

						String mregtit = "";

						String tempst = rstimelist[i][mgubun - 1];
						String tempet = retimelist[i][mgubun - 1];

						if (Integer.parseInt(tempstart) > Integer.parseInt(tempst)) {

							tempstart = tempst;

						}

						if (Integer.parseInt(tempend) < Integer.parseInt(tempet)) {

							tempend = tempet;

						}

						// A class held on a different date for this week sets chk, which shows the
						// date and time list and disables the buttons.
						if (!tempdate.equals(rdatelist[i][mgubun - 1])) {

							mregtit = rdatelist[i][mgubun - 1];

							mregtit = mregtit.substring(0, 4) + "-" + mregtit.substring(4, 6) + "-"
									+ mregtit.substring(6, 8);

							mititles = mititles + " , " + mregtit;

							chk = true;

						}

						if (mitimes.equals("")) {
							mitimes = rstimelist[i][mgubun - 1].substring(0, 2) + ":"
									+ rstimelist[i][mgubun - 1].substring(2, 4) + "~"
									+ retimelist[i][mgubun - 1].substring(0, 2) + ":"
									+ retimelist[i][mgubun - 1].substring(2, 4);
						} else {

							mitimes = mitimes + " , " + rstimelist[i][mgubun - 1].substring(0, 2) + ":"
									+ rstimelist[i][mgubun - 1].substring(2, 4) + "~"
									+ retimelist[i][mgubun - 1].substring(0, 2) + ":"
									+ retimelist[i][mgubun - 1].substring(2, 4);
						}

						Log.e("rd", rdatelist[i][mgubun - 1]);

					}

					// Joins the date with the combined times into 12-digit numbers. Example: class
					// 0900 to 1050 at 08:57 gives start 0900 <= 0902 and end 1050 >= 0857, so the
					// buttons are enabled. At 08:50, 0900 > 0855 disables them.
					if ((Long.parseLong(rdatelist[0][mgubun - 1] + tempstart) <= Long.parseLong(curdate + curtime))
							&& (Long.parseLong(rdatelist[0][mgubun - 1] + tempend) >= Long
									.parseLong(curdate + curtime2))) {
						
						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
						
					} else {

						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);
					}

				} else {

					// Single class: the same window test, using the stored start and end values
					// for the slot.
					if ((Long.parseLong(rdatetimes[mgubun - 1]) <= Long.parseLong(curdate + curtime))
							&& (Long.parseLong(rdatetimee[mgubun - 1]) >= Long.parseLong(curdate + curtime2))) {
						chstartbtn.setEnabled(true);
						chstartbtn1.setEnabled(true);
						chstartbtn2.setEnabled(true);
						homebutton.setEnabled(true);
					} else {

						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);
					}

				}

			} else {

				chstartbtn.setEnabled(false);
				chstartbtn1.setEnabled(false);
				chstartbtn2.setEnabled(false);
				homebutton.setEnabled(false);
			}

			// Without mixed dates the prepared title for the slot is shown.
			if (chk == false) {

				subtext1.setText(rtitles[mgubun - 1]);

			} else {

				// 날짜가 다른 과목이 섞이면 날짜와 시간 목록을 보여주고 시작을 막는다.
				subtext1.setText(mititles + "\n" + mitimes);

				chstartbtn.setEnabled(false);
				chstartbtn1.setEnabled(false);
				chstartbtn2.setEnabled(false);
				homebutton.setEnabled(false);
			}

			subtext3.setText(rclassroom[mgubun - 1]);

			// Makes this week the current rno and fetches its student list and counts.
			rno = rnos[mgubun - 1];
			chkhk(rno);

		}

		// All week buttons are re-enabled, then the chosen one is disabled to mark it as selected.
		ju1.setEnabled(true);
		ju2.setEnabled(true);
		ju3.setEnabled(true);
		ju4.setEnabled(true);
		ju5.setEnabled(true);
		ju6.setEnabled(true);
		ju7.setEnabled(true);
		ju8.setEnabled(true);
		ju9.setEnabled(true);
		ju10.setEnabled(true);
		ju11.setEnabled(true);
		ju12.setEnabled(true);
		ju13.setEnabled(true);
		ju14.setEnabled(true);
		ju15.setEnabled(true);
		ju16.setEnabled(true);

		switch (mgubun) {
		case 1:
			ju1.setEnabled(false);
			break;
		case 2:
			ju2.setEnabled(false);
			break;
		case 3:
			ju3.setEnabled(false);
			break;
		case 4:
			ju4.setEnabled(false);
			break;
		case 5:
			ju5.setEnabled(false);
			break;
		case 6:
			ju6.setEnabled(false);
			break;
		case 7:
			ju7.setEnabled(false);
			break;
		case 8:
			ju8.setEnabled(false);
			break;
		case 9:
			ju9.setEnabled(false);
			break;
		case 10:
			ju10.setEnabled(false);
			break;
		case 11:
			ju11.setEnabled(false);
			break;
		case 12:
			ju12.setEnabled(false);
			break;
		case 13:
			ju13.setEnabled(false);
			break;
		case 14:
			ju14.setEnabled(false);
			break;
		case 15:
			ju15.setEnabled(false);
			break;
		case 16:
			ju16.setEnabled(false);
			break;
		}

	}

	// 출석부 시간 정보 여러수강과목
	static String[][] rnolist;
	/**
	 * rnolist and these three arrays are indexed [class in sclasslist][week index]; getclasstime2
	 * fills them, and jubtnclick, getclasstime and the button handlers read them.
	 */
	static String[][] rdatelist;
	static String[][] rstimelist;
	static String[][] retimelist;

	/**
	 * Fetches each linked class's weeks from classtime2 and fills the per-class arrays, then hands
	 * over to getclasstime.
	 */
	public void getclasstime2() {

		if (get_internet()) {
			return;
		}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + "classtime2";

		RequestParams params = new RequestParams();

		JSONObject joinobject = new JSONObject();

		try {

			// 과목코드리스트
			String classids = sclasslist[0];

			for (int i = 1; i < sclasslist.length; i++) {

				classids += "," + sclasslist[i];

			}

			// The class ids travel as one comma-joined string, for example "A,B".
			joinobject.put("dclass", classids);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String skey = "";
		try {
			skey = shinc.sencrypt(joinobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", skey);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(weburl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String mresult = "";
				if (responseBody != null) {
					try {
						mresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (mresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				String xmsg = "";

				try {

					JSONObject jobject = new JSONObject(mresult);
					JSONObject joejson = jobject.getJSONObject("xidedu");

					xmsg = joejson.getString("xmsg");

					// Same throttled login redirect as in the reset handler; sessionchk "1" makes
					// onResume reload the options.
					if (xmsg.toString().equals("NoLogin")) {

						long systemtime = System.currentTimeMillis();

						// 과도한 반복
						if ((systemtime - Xidstory_main.logouttime) > 10000) {

							Xidstory_main.logouttime = systemtime;

							Intent newIntent = new Intent(getApplicationContext(), loginActivity.class);
							sessionchk = "1";
							newIntent.putExtra("mode", "prelogin");
							startActivity(newIntent);

						}

					}

					if (xmsg.toString().equals("Ok")) {

						JSONObject joejsony = jobject.getJSONObject("rollbooksang");

						// Sized for 20 weeks per class, but each row is replaced below by an array
						// sized to that class's entry count.
						rnolist = new String[sclasslist.length][20];
						rdatelist = new String[sclasslist.length][20];
						rstimelist = new String[sclasslist.length][20];
						retimelist = new String[sclasslist.length][20];

						for (int i = 0; i < sclasslist.length; i++) {

							// The response must hold an array under every class id, or
							// getJSONArray throws and the schedule is not loaded.
							JSONArray jsonarray2 = joejsony.getJSONArray(sclasslist[i]);

							String[] mrnolist = new String[jsonarray2.length()];
							String[] mrdatelist = new String[jsonarray2.length()];
							String[] mrstimelist = new String[jsonarray2.length()];
							String[] mretimelist = new String[jsonarray2.length()];

							for (int a = 0; a < jsonarray2.length(); a++) {

								// sugang_order is 1-based and gives the slot index, so each
								// class's orders must run from 1 to its entry count. Example:
								// three entries with orders 1, 2, 3 fill indexes 0 to 2.
								int num = Integer.parseInt(jsonarray2.getJSONObject(a).getString("sugang_order")) - 1;
								mrnolist[num] = jsonarray2.getJSONObject(a).getString("sugang_week_info_num");
								// Later code takes characters 0 to 8 of this value as yyyyMMdd.
								mrdatelist[num] = Xidstory_main.maindatechk(jsonarray2.getJSONObject(a).getString("rdate"));
								mrstimelist[num] = jsonarray2.getJSONObject(a).getString("rstime");
								mretimelist[num] = jsonarray2.getJSONObject(a).getString("retime");

							}

							rnolist[i] = mrnolist;
							rdatelist[i] = mrdatelist;
							rstimelist[i] = mrstimelist;
							retimelist[i] = mretimelist;

						}

						// getclasstime runs only after the arrays exist, because its multi-class
						// path reads rstimelist and retimelist.
						getclasstime();

					}

				} catch (JSONException e) {

					Log.e("shin", e.getMessage());

				}

			}

			// A failed request shows a toast and closes the screen.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

		});

	}

	// 출석부 시간 정보
	public void getclasstime() {

		// Loads the week schedule for classid: it fills the week buttons and slot arrays, caches
		// weeks and today's students in SQLite, and picks the week running now.
		if (get_internet()) {
			return;
		}

		String gubun = "";
		// student / season 구분
		if (sgubun.indexOf("season_") != -1) {
			gubun = "season_";
		}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + gubun + "classtime";

		RequestParams params = new RequestParams();

		JSONObject joinobject = new JSONObject();

		try {
			joinobject.put("dclass", classid); // 수강코드값
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("getclasstime", joinobject.toString());

		String skey = "";
		try {
			skey = shinc.sencrypt(joinobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


		params.put("key", skey);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(weburl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String mresult = "";
				if (responseBody != null) {
					try {
						mresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (mresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("getclasstime_re", mresult);

				String xmsg = "";

				try {

					// Emptied before parsing, so a non-Ok reply leaves no week selected.
					rno = "";

					JSONObject jobject = new JSONObject(mresult);
					JSONObject joejson = jobject.getJSONObject("xidedu");

					xmsg = joejson.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {

						long systemtime = System.currentTimeMillis();

						// 과도한 반복
						if ((systemtime - Xidstory_main.logouttime) > 10000) {

							Xidstory_main.logouttime = systemtime;

							Intent newIntent = new Intent(getApplicationContext(), loginActivity.class);
							sessionchk = "1";
							newIntent.putExtra("mode", "prelogin");
							startActivity(newIntent);

						}

					}

					if (xmsg.toString().equals("Ok")) {

						JSONObject joejsony = jobject.getJSONObject("rollbooksang");

						String rname = joejsony.getString("class_room");
						// Each HHmm value is split into hours and minutes with the resource
						// strings between them; values shorter than four characters would throw
						// here.
						String sugang_starttime = joejsony.getString("sugang_starttime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString()
								+ joejsony.getString("sugang_starttime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();
						String sugang_endtime = joejsony.getString("sugang_endtime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString()
								+ joejsony.getString("sugang_endtime").substring(2, 4)
								+ getText(R.string.sub3_string16).toString();

						String stotcount = joejsony.getString("totcount");

						// Today's date in long Korean form, used as the first line of subtext1.
						SimpleDateFormat mFormat = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);

						long systemtime = System.currentTimeMillis();
						Date currentTime = new Date(systemtime);
						String mDate = mFormat.format(currentTime);

						if ((sclasslist != null) && (sclasslist.length > 1)) {

							// 여러과목
							subtext1.setText(mDate + "\n" + timet);

						} else {

							// 하나과목
							subtext1.setText(mDate + "\n" + sugang_starttime + "~" + sugang_endtime);

						}

						subtext3.setText(rname);
						subtext5.setText(stotcount + " 명");

						SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

						// Both tables are created if absent, before the transaction that writes to
						// them.
						mydbmenu.execSQL("create table if not exists " + "roll_book_classtime"
								+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "rno TEXT," + "rid TEXT," + "rname TEXT,"
								+ "rglnum TEXT," + "rsname TEXT," + "rdate TEXT," + "rstime TEXT," + "retime TEXT,"
								+ "rtotsu TEXT," + "roksu TEXT," + "rnosu TEXT," + "gita TEXT);");

						mydbmenu.execSQL("create table if not exists " + "roll_book_user2"
								+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "rno TEXT," + "rid TEXT," + "rname TEXT,"
								+ "macid TEXT," + "rdate TEXT," + "rtime TEXT," + "rstatus TEXT," + "rsayu TEXT,"
								+ "did TEXT," + "dgubun TEXT);");

						// All week and student writes below share one transaction, committed after
						// the loop.
						mydbmenu.beginTransaction();

						mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
						String curdate = mFormat.format(currentTime);

						int juchk = -1;
						int juchksu = -1;

						// The buttons start disabled, and only today's week in its time window
						// turns them back on.
						chstartbtn.setEnabled(false);
						chstartbtn1.setEnabled(false);
						chstartbtn2.setEnabled(false);
						homebutton.setEnabled(false);

						JSONArray jsonarray = jobject.getJSONArray("rollbook");
						int maxcu = -1;

						// All labels are cleared, so buttons past the last server entry stay
						// blank.
						ju1.setText("");
						ju2.setText("");
						ju3.setText("");
						ju4.setText("");
						ju5.setText("");
						ju6.setText("");
						ju7.setText("");
						ju8.setText("");
						ju9.setText("");
						ju10.setText("");
						ju11.setText("");
						ju12.setText("");
						ju13.setText("");
						ju14.setText("");
						ju15.setText("");
						ju16.setText("");

						// maxcu always equals i, so entry i goes to week button i+1.
						for (int i = 0; i < jsonarray.length(); i++) {

							maxcu = maxcu + 1;

							String mrdate = Xidstory_main.maindatechk(jsonarray.getJSONObject(i).getString("rdate"));
							String mrstime = jsonarray.getJSONObject(i).getString("rstime");
							String mretime = jsonarray.getJSONObject(i).getString("retime");
							String morder = jsonarray.getJSONObject(i).getString("sugang_order");

							String mrday = mrdate.substring(0, 4) + mrdate.substring(4, 6) + mrdate.substring(6, 8);

							SimpleDateFormat mFormat11 = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
							SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMdd");
							// A date that cannot be parsed ends the whole pass in the
							// ParseException handler.
							java.util.Date getD1 = sd1.parse(mrday);

							String mrtitle = mFormat11.format(getD1);

							String modifyed_room = jsonarray.getJSONObject(i).getString("sugang_modified_class_room");

							// The server sends the text "null" when there is no room change, so it
							// is checked as a string.
							if ((modifyed_room != null) && !modifyed_room.equals("null")) {

								rclassroom[i] = modifyed_room;

							} else {

								rclassroom[i] = rname;

							}

							if (mrstime != null) {

								sugang_starttime = mrstime.substring(0, 2) + getText(R.string.sub3_string15).toString()
										+ mrstime.substring(2, 4) + getText(R.string.sub3_string16).toString();

							}

							if (mretime != null) {

								sugang_endtime = mretime.substring(0, 2) + getText(R.string.sub3_string15).toString()
										+ mretime.substring(2, 4) + getText(R.string.sub3_string16).toString();

							}

							// The slot arrays have 16 entries, so rollbook must hold at most 16
							// weeks.
							rnos[i] = jsonarray.getJSONObject(i).getString("sugang_week_info_num");

							if ((sclasslist != null) && (sclasslist.length > 1)) {

								// 여러수강과목일경우 시작과 끝 시간을 변경해준다.

								String tempstart = "10000";
								String tempend = "0";

								// For several classes the title shows the earliest start and
								// latest end across classes for this week, skipping classes
								// without that week.
								for (int a = 0; a < sclasslist.length; a++) {

									if ((rstimelist[a][i] == null) || (retimelist[a][i] == null)) {

									} else {

										String tempst = rstimelist[a][i];
										String tempet = retimelist[a][i];

										if (Integer.parseInt(tempstart) > Integer.parseInt(tempst)) {

											tempstart = tempst;

										}

										if (Integer.parseInt(tempend) < Integer.parseInt(tempet)) {

											tempend = tempet;

										}

									}

								}

								if ((tempstart != null) && (tempstart.length() > 3)) {

									sugang_starttime = tempstart.substring(0, 2) + getText(R.string.sub3_string15).toString()
											+ tempstart.substring(2, 4) + getText(R.string.sub3_string16).toString();

								}

								if ((tempend != null) && (tempend.length() > 3)) {

									sugang_endtime = tempend.substring(0, 2) + getText(R.string.sub3_string15).toString()
											+ tempend.substring(2, 4) + getText(R.string.sub3_string16).toString();

								}

								rtitles[i] = mrtitle + "\n" + sugang_starttime + "~" + sugang_endtime;

							} else {

								rtitles[i] = mrtitle + "\n" + sugang_starttime + "~" + sugang_endtime;

							}

							rdates[i] = mrday;
							rdatetimes[i] = mrdate + mrstime;
							rdatetimee[i] = mrdate + mretime;

							int color;
							int imgsrc;

							// Past and today's weeks get imagebtn111 and color #33a2c5; future
							// weeks get imagebtn11 and -1, which equals Color.WHITE. rno ends as
							// the last week not after today.
							if (Integer.parseInt(curdate) >= Integer.parseInt(mrday)) {

								imgsrc = R.drawable.imagebtn111;
								color = Color.parseColor("#33a2c5");

								rno = jsonarray.getJSONObject(i).getString("sugang_week_info_num");

								// Until today's week is reached, each past week rewrites subtext1.
								if (juchk == -1) {

									rno = jsonarray.getJSONObject(i).getString("sugang_week_info_num");

									if ((sclasslist != null) && (sclasslist.length > 1)) {

										// 여러수강과목
										subtext1.setText(mDate + "\n" + timet);

									} else {

										subtext1.setText(rtitles[i]);

										subtext3.setText(rclassroom[i]);

									}

								}

							} else {

								imgsrc = R.drawable.imagebtn11;
								color = -1;

							}

							// Labels each button with the server's order number and the suffix
							// string.
							switch (maxcu) {

							case 0:

								ju1.setBackgroundResource(imgsrc);
								ju1.setTextColor(color);
								ju1.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 1:
								ju2.setBackgroundResource(imgsrc);
								ju2.setTextColor(color);
								ju2.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 2:
								ju3.setBackgroundResource(imgsrc);
								ju3.setTextColor(color);
								ju3.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 3:
								ju4.setBackgroundResource(imgsrc);
								ju4.setTextColor(color);
								ju4.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 4:
								ju5.setBackgroundResource(imgsrc);
								ju5.setTextColor(color);
								ju5.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 5:
								ju6.setBackgroundResource(imgsrc);
								ju6.setTextColor(color);
								ju6.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 6:
								ju7.setBackgroundResource(imgsrc);
								ju7.setTextColor(color);
								ju7.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 7:
								ju8.setBackgroundResource(imgsrc);
								ju8.setTextColor(color);
								ju8.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 8:
								ju9.setBackgroundResource(imgsrc);
								ju9.setTextColor(color);
								ju9.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 9:
								ju10.setBackgroundResource(imgsrc);
								ju10.setTextColor(color);
								ju10.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 10:
								ju11.setBackgroundResource(imgsrc);
								ju11.setTextColor(color);
								ju11.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 11:
								ju12.setBackgroundResource(imgsrc);
								ju12.setTextColor(color);
								ju12.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 12:
								ju13.setBackgroundResource(imgsrc);
								ju13.setTextColor(color);
								ju13.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 13:
								ju14.setBackgroundResource(imgsrc);
								ju14.setTextColor(color);
								ju14.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 14:
								ju15.setBackgroundResource(imgsrc);
								ju15.setTextColor(color);
								ju15.setText(morder + getText(R.string.sangse_string1).toString());

								break;
							case 15:
								ju16.setBackgroundResource(imgsrc);
								ju16.setTextColor(color);
								ju16.setText(morder + getText(R.string.sangse_string1).toString());

								break;

							}

							// Today's week: reset and start stay enabled only inside the window,
							// and its students are cached.
							if (curdate.equals(mrday)) {

								chstartbtn.setEnabled(true);
								chstartbtn1.setEnabled(true);
								chstartbtn2.setEnabled(true);
								homebutton.setEnabled(true);

								// Same five-minute early start as in jubtnclick.
								long systemtime2 = System.currentTimeMillis() + 300000;
								Date currentTime2 = new Date(systemtime2);

								long systemtime3 = System.currentTimeMillis();
								Date currentTime3 = new Date(systemtime3);

								mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
								SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
								SimpleDateFormat mFormat3 = new SimpleDateFormat("HHmm", Locale.KOREA);

								String curdate3 = mFormat.format(currentTime3);
								String curtime = mFormat2.format(currentTime2);
								String curtime2 = mFormat3.format(currentTime3);

								if ((sclasslist != null) && (sclasslist.length > 1)) {

									String tempstart = "10000";
									String tempend = "0";

									for (int a = 0; a < sclasslist.length; a++) {

										String tempst = rstimelist[a][i];
										String tempet = retimelist[a][i];

										if (Integer.parseInt(tempstart) > Integer.parseInt(tempst)) {

											tempstart = tempst;

										}

										if (Integer.parseInt(tempend) < Integer.parseInt(tempet)) {

											tempend = tempet;

										}

									}

									// For several classes, the window runs from the earliest start
									// to the latest end across classes on the first class's date.
									if ((Long.parseLong(rdatelist[0][i] + tempstart) > Long.parseLong(curdate + curtime))
											|| (Long.parseLong(rdatelist[0][i] + tempend) < Long.parseLong(curdate + curtime2))) {
										// 시간이 아직 아닌애들..
										chstartbtn.setEnabled(false);
										chstartbtn1.setEnabled(false);
										chstartbtn2.setEnabled(false);
										homebutton.setEnabled(false);
									} else {

										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);
										homebutton.setEnabled(true);

										Log.e("juchksu11", Integer.toString(i));

										jsonarray.getJSONObject(i).getString("sugang_week_info_num");
										// Remembers today's running week so it can be selected
										// after the loop.
										juchksu = i;

									}

								} else {

									if ((Long.parseLong(rdatetimes[i]) > Long.parseLong(curdate3 + curtime))
											|| (Long.parseLong(rdatetimee[i]) < Long.parseLong(curdate3 + curtime2))) {
										// 시간이 아직 아닌애들..
										chstartbtn.setEnabled(false);
										chstartbtn1.setEnabled(false);
										chstartbtn2.setEnabled(false);
										homebutton.setEnabled(false);
									} else {

										chstartbtn.setEnabled(true);
										chstartbtn1.setEnabled(true);
										chstartbtn2.setEnabled(true);
										homebutton.setEnabled(true);

										Log.e("juchksu22", Integer.toString(i));

										jsonarray.getJSONObject(i).getString("sugang_week_info_num");
										juchksu = i;

									}

								}

								// Adds or updates every student in today's week, keyed by student
								// id and week number.
								JSONArray jsonarray2 = jobject.getJSONArray("rollbookuser");

								for (int b = 0; b < jsonarray2.length(); b++) {

									Cursor cursor3 = mydbmenu
											.rawQuery(
													"select * from roll_book_user2 where rid=\""
															+ jsonarray2.getJSONObject(b).getString("sugang_student_id")
															+ "\" and " + "rno=\""
															+ jsonarray.getJSONObject(i)
																	.getString("sugang_week_info_num")
															+ "\"",
													null);

									cursor3.moveToFirst();

									if (cursor3.getCount() > 0) {

										// An existing row has rname reset to "0" and macid
										// replaced; rstatus is kept.
										String mquery = "update roll_book_user2 set " + "rname=\"0\",macid=\""
												+ jsonarray2.getJSONObject(b).getString("mac_id") + "\" "
												+ "where rid=\""
												+ jsonarray2.getJSONObject(b).getString("sugang_student_id")
												+ "\" and " + "rno=\"" + jsonarray.getJSONObject(i)
														.getString("sugang_week_info_num")
												+ "\";";

										mydbmenu.execSQL(mquery);
										Log.e("sql", mquery);

										Xidstory_main.writedata("sub1 - update - ", mquery);

									} else {

										// A new student row starts with rname, rstatus and rsayu
										// all "0".
										String mquery = "insert into roll_book_user2 "
												+ "(rno,rid,rname,rstatus,rsayu,macid) values("
												+ "\"" + jsonarray.getJSONObject(i).getString("sugang_week_info_num")
												+ "\"," + "\""
												+ jsonarray2.getJSONObject(b).getString("sugang_student_id") + "\","
												+ "\"0\"," + "\"0\"," + "\"0\"," + "\""
												+ jsonarray2.getJSONObject(b).getString("mac_id") + "\"" + ");";

										mydbmenu.execSQL(mquery);

										Xidstory_main.writedata("sub1 - insert - ", mquery);

									}

									cursor3.close();

								}

								// 현재선택된 출석부 카운트 구해서 보여줌.
								Cursor cursor4 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\""
										+ rno
										+ "\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ",
										null);
								// Provisional counts; the chkhk call after the commit recomputes
								// them with a wider set of status codes.
								int mchc = cursor4.getCount();
								cursor4.close();

								Cursor cursor5 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\""
										+ rno
										+ "\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",
										null);
								int mnoc = cursor5.getCount();
								cursor5.close();

								Cursor cursor6 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\""
										+ rno
										+ "\" and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"4\" or rstatus =\"14\" or rstatus =\"24\" ) ",
										null);

								int mgoc = cursor6.getCount();
								cursor6.close();

								chsubtn.setText(Integer.toString(mchc));
								ghsubtn.setText(Integer.toString(mnoc));
								ggsubtn.setText(Integer.toString(mgoc));

								// Marks today's week as processed, which stops the subtext1
								// rewrites above.
								juchk = i;

							}

							Cursor cursor4 = mydbmenu.rawQuery("select * from roll_book_classtime " + "where rno=\""
									+ jsonarray.getJSONObject(i).getString("sugang_week_info_num") + "\"", null);

							// Every week's summary is stored or updated in roll_book_classtime,
							// keyed by its week number, using bound arguments.
							cursor4.moveToFirst();

							if (cursor4.getCount() > 0) {

								String mquery = "update roll_book_classtime set "
										+ "rid=?,rname=?,rglnum=?,rsname=?,rdate=?,rstime=?,retime=?,"
										+ "rtotsu=?,roksu=?,rnosu=?,gita=? where rno=?;";

								mydbmenu.execSQL(mquery, new Object[] {
										jsonarray.getJSONObject(i).getString("professor_id"),
										jsonarray.getJSONObject(i).getString("professor_name"),
										jsonarray.getJSONObject(i).getString("sugang_code"),
										jsonarray.getJSONObject(i).getString("sugang_name"),
										Xidstory_main.maindatechk(jsonarray.getJSONObject(i).getString("rdate")),
										jsonarray.getJSONObject(i).getString("rstime"),
										jsonarray.getJSONObject(i).getString("retime"),
										jsonarray.getJSONObject(i).getString("sugang_week_total_number"),
										jsonarray.getJSONObject(i).getString("sugang_week_attend_number"),
										jsonarray.getJSONObject(i).getString("sugang_week_absent_number"),
										"",
										jsonarray.getJSONObject(i).getString("sugang_week_info_num") });

							} else {

								String mquery = "insert into roll_book_classtime "
										+ "(rno,rid,rname,rglnum,rsname,rdate,rstime,retime,rtotsu,roksu,rnosu,gita ) "
										+ "values(?,?,?,?,?,?,?,?,?,?,?,?);";

								mydbmenu.execSQL(mquery, new Object[] {
										jsonarray.getJSONObject(i).getString("sugang_week_info_num"),
										jsonarray.getJSONObject(i).getString("professor_id"),
										jsonarray.getJSONObject(i).getString("professor_name"),
										jsonarray.getJSONObject(i).getString("sugang_code"),
										jsonarray.getJSONObject(i).getString("sugang_name"),
										Xidstory_main.maindatechk(jsonarray.getJSONObject(i).getString("rdate")),
										jsonarray.getJSONObject(i).getString("rstime"),
										jsonarray.getJSONObject(i).getString("retime"),
										jsonarray.getJSONObject(i).getString("sugang_week_total_number"),
										jsonarray.getJSONObject(i).getString("sugang_week_attend_number"),
										jsonarray.getJSONObject(i).getString("sugang_week_absent_number"),
										"" });

							}

							cursor4.close();

						} // for

						// Commits all the writes from the loop before the database is closed.
						mydbmenu.setTransactionSuccessful();
						mydbmenu.endTransaction();

						mydbmenu.close();

						// With no past or current week, the counts and title are cleared, and the
						// list buttons then do nothing.
						if ((rno != null) && !rno.equals("")) {

							chkhk(rno);

						} else {

							chsubtn.setText("");
							ghsubtn.setText("");
							ggsubtn.setText("");
							subtext1.setText("");

						}

						Log.e("juchksu33", Integer.toString(juchksu));

						// 지금 시간에 해당하는 주차 버튼을 선택한다.
						if (juchksu != -1) {

						
							// Selects the running week through jubtnclick, which also runs chkhk
							// and timechk again.
							jubtnclick(juchksu + 1);
							
							
						} else {

						
							// No week runs now, so the title stays empty.
							subtext1.setText("");
							
						}

					}

				} catch (JSONException e) {

					// Errors are only logged; the writes made so far in the transaction are not
					// committed.
					Log.e("classtimeerror1", e.getMessage());

				} catch (ParseException e1) {

					Log.e("classtimeerror2", e1.getMessage());
					e1.printStackTrace();

				}

			}

			// Failure shows a toast and closes the screen.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

		});

	}

	/**
	 * Fetches the student list for week rrno from classhk, stores it in roll_book_user2 and shows
	 * the three status counts.
	 */
	public void chkhk(String rrno) {

		if (get_internet()) {
			return;
		}

		String gubun = "";
		// student / season 구분
		if (sgubun.indexOf("season_") != -1) {
			gubun = "season_";
		}

		String weburl = Xidstory_main.MainURL(getApplicationContext(), "") + gubun + "classhk";

		RequestParams params = new RequestParams();

		JSONObject joinobject = new JSONObject();

		try {

			// The server is asked for rrno only.
			joinobject.put("drno", rrno);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String skey = "";
		try {
			skey = shinc.sencrypt(joinobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


		params.put("key", skey);

		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(weburl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String mresult = "";
				if (responseBody != null) {
					try {
						mresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (mresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				String xmsg = "";

				try {

					JSONObject jobject = new JSONObject(mresult);
					JSONObject joejson = jobject.getJSONObject("xidedu");

					xmsg = joejson.getString("xmsg");

					if (xmsg.toString().equals("NoLogin")) {

						long systemtime = System.currentTimeMillis();

						// 과도한 반복
						if ((systemtime - Xidstory_main.logouttime) > 10000) {

							Xidstory_main.logouttime = systemtime;

							Intent newIntent = new Intent(getApplicationContext(), loginActivity.class);
							// "2" makes onResume call chkhk again after login.
							sessionchk = "2";
							newIntent.putExtra("mode", "prelogin");
							startActivity(newIntent);

						}

					}

					if (xmsg.toString().equals("Ok")) {

						SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

						// The counts read "0" while the rows are being written.
						chsubtn.setText("0");
						ghsubtn.setText("0");
						ggsubtn.setText("0");

						mydbmenu.beginTransaction();

						JSONArray jsonarray = jobject.getJSONArray("rollbookweek");

						// Each entry adds or updates one student row for its week.
						for (int i = 0; i < jsonarray.length(); i++) {

							Cursor cursor3 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rid=\""
									+ jsonarray.getJSONObject(i).getString("sugang_student_id") + "\" and " + "rno=\""
									+ jsonarray.getJSONObject(i).getString("sugang_week_info_num") + "\"", null);

							cursor3.moveToFirst();
							if (cursor3.getCount() > 0) {

								// etc_info_1 is added after the name only when it has a real
								// value; otherwise a single space is used.
								String gita = jsonarray.getJSONObject(i).getString("etc_info_1");

								if ((gita != null) && (gita != "") && !gita.equals("null")) {

									gita = " " + gita;

								} else {

									gita = " ";

								}

								// rname is stored as name, extra info, id in brackets, department
								// and grade, with "null" text removed. Example: name N, extra E,
								// id 7, department D, grade 3 gives "N E\n(7)\nD  3". rstatus
								// takes sugang_attend_kind.
								mydbmenu.execSQL("update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?;",
										new Object[] {
												jsonarray.getJSONObject(i).getString("sugang_student_name") + gita + "\n("
														+ jsonarray.getJSONObject(i).getString("sugang_student_id") + ")" + "\n"
														+ jsonarray.getJSONObject(i).getString("sugang_department_name").replaceAll("null", "") + "  "
														+ jsonarray.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
												jsonarray.getJSONObject(i).getString("sugang_attend_kind"),
												jsonarray.getJSONObject(i).getString("sugang_student_id"),
												jsonarray.getJSONObject(i).getString("sugang_week_info_num") });

							} else {

								String gita = jsonarray.getJSONObject(i).getString("etc_info_1");

								if ((gita != null) && (gita != "") && !gita.equals("null")) {

									gita = " " + gita;

								} else {

									gita = " ";

								}

								// New rows store "0" in rsayu and macid.
								mydbmenu.execSQL("insert into roll_book_user2 "
										+ "(rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,?,?);",
										new Object[] {
												jsonarray.getJSONObject(i).getString("sugang_week_info_num"),
												jsonarray.getJSONObject(i).getString("sugang_student_id"),
												jsonarray.getJSONObject(i).getString("sugang_student_name") + gita + "\n("
														+ jsonarray.getJSONObject(i).getString("sugang_student_id") + ")" + "\n"
														+ jsonarray.getJSONObject(i).getString("sugang_department_name").replaceAll("null", "") + "  "
														+ jsonarray.getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
												jsonarray.getJSONObject(i).getString("sugang_attend_kind"),
												"0",
												"0" });

							}

							cursor3.close();

						} // for

						// 현재선택된 출석부 카운트 구해서 보여줌.
						Cursor cursor4 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\"" + rno
								+ "\" and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\"  or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ",
								null);
						// The counts use the field rno, not rrno; every caller shown passes rno,
						// so they match.
						int mchc = cursor4.getCount();
						cursor4.close();

						Cursor cursor5 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\"" + rno
								+ "\" and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ",
								null);
						int mnoc = cursor5.getCount();
						cursor5.close();

						Cursor cursor6 = mydbmenu.rawQuery("select * from roll_book_user2 " + "where rno=\"" + rno
								+ "\" and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" or rstatus =\"4\" or rstatus =\"14\" or rstatus =\"24\" or rstatus =\"35\" or rstatus =\"36\" ) ",
								null);

						int mgoc = cursor6.getCount();
						cursor6.close();

						chsubtn.setText(Integer.toString(mchc));
						ghsubtn.setText(Integer.toString(mnoc));
						ggsubtn.setText(Integer.toString(mgoc));

						// Committed after the counts are read, within the same transaction.
						mydbmenu.setTransactionSuccessful();
						mydbmenu.endTransaction();

						mydbmenu.close();

					} // if(xmsg.toString().equals("Ok")){

				} catch (JSONException e) {

					Log.e("error", e.getMessage());
					e.printStackTrace();

				}

			}

			// Failure shows a toast and closes the screen.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

		});

	}

	ProgressDialog dlgProgress;

	/**
	 * Dialog id for the spinner progress dialog built in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;

	/**
	 * Builds the spinner dialog for DEFAULT_PROGRESS_BAR and leaves any other id to the framework.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dlg = null;
		switch (id) {

		case DEFAULT_PROGRESS_BAR: {
			// Progress Bar 설정
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 회전하는 원형 모양
			dlgProgress.setCancelable(true);
			dlg = dlgProgress;
			break;
		}

		default:
			dlg = super.onCreateDialog(id);
			break;
		}

		return dlg;
	}

	/**
	 * Returns true when there is no connection, after a toast, so callers skip their request.
	 */
	public boolean get_internet() {

		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Indexes 0 and 1 are the mobile and Wi-Fi network types. Without mobile info, only
			// Wi-Fi decides.
			if ((cm.getNetworkInfo(0) == null) || (cm.getNetworkInfo(0).getState() == null)) {

				// wifi
				if (cm.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED) {

					toastshow(getText(R.string.chmsg_str4).toString());

					return true;

				} else {

					return false;

				}

			} else if (cm.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED
					&& cm.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED) {

				toastshow(getText(R.string.chmsg_str4).toString());

				return true;

			}
		} catch (Exception e) {

			// Any exception counts as connected, so the request still goes ahead.
			return false;

		}

		return false;

	}

	/**
	 * Returns true only when Wi-Fi is connected; errors and other networks give false.
	 */
	public boolean get_internet1() {

		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			// wifi
			if (cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

				return true;

			}
		} catch (Exception e) {

		}

		return false;

	}

	/**
	 * Returns 1 or 2 when tempclass contains one of the listed codes and 0 otherwise. The checks
	 * run in order, so a later match overrides an earlier one.
	 */
	public int gethonamdchk(String tempclass) {

		// 본이면 1
		// 부면 2
		int clone = 0;

		if (tempclass.indexOf("2015-1-R80-3-01-140794") != -1) {
			clone = 1;
		}

		if (tempclass.indexOf("2015-1-R80-3-02-140794") != -1) {
			clone = 1;
		}

		if (tempclass.indexOf("2015-1-R80-3-01-140785") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-02-140785") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-01-140784") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-02-140784") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-01-140820") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-02-140820") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-01-140790") != -1) {
			clone = 1;
		}
		if (tempclass.indexOf("2015-1-R80-3-02-140790") != -1) {
			clone = 1;
		}

		if (tempclass.indexOf("2015-1-R80-4-01-140919") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-02-140919") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-01-141066") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-02-141066") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-01-140826") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-02-140826") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-01-141069") != -1) {
			clone = 2;
		}
		if (tempclass.indexOf("2015-1-R80-4-02-141069") != -1) {
			clone = 2;
		}

		return clone;

	}

	/**
	 * Returns 1 when a class with attendance policy 0, 1 or 11 has its latest end time within five
	 * minutes either side of now; otherwise 0.
	 */
	public int mainendtimechk(String roomno) {

		int chk = 0;

		// Both bounds are HHmm strings. Example: at 10:48 they are 1053 and 1043, so an end of
		// 1050 counts. Near midnight the upper bound wraps to a small value and the test fails.
		long systemtime3 = System.currentTimeMillis() + 300000;
		long systemtime4 = System.currentTimeMillis() - 300000;
		Date currentTime3 = new Date(systemtime3);
		Date currentTime4 = new Date(systemtime4);

		SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
		SimpleDateFormat mFormat3 = new SimpleDateFormat("HHmm", Locale.KOREA);

		String curtime2 = mFormat2.format(currentTime3);
		String curtime3 = mFormat3.format(currentTime4);

		// In student mode every subject group is checked and roomno is not used; otherwise only
		// roomno's week is checked.
		if (Xidstory_main.studentgubun == 1) {

			SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

			Cursor cursor = mydbmenu.rawQuery(
					"select sdcode from roll_book_subject_stu where ( policy='0' or policy='1' or policy='11' )  group by sdcode",
					null);

			cursor.moveToFirst();

			int gnum1 = cursor.getCount();
			int three = 0;

			String endtime = "0";

			for (int b = 0; b < gnum1; b++) {

				endtime = "0";

				Cursor cursor2 = mydbmenu.rawQuery(
						"select sstarttime,sendtime,policy,sno,detail from roll_book_subject_stu where sdcode='"
								+ cursor.getString(0) + "'",
						null);

				cursor2.moveToFirst();

				int gnum123 = cursor2.getCount();
				int gnum = gnum123;

				for (int i = 0; i < gnum; i++) {

					// detail must have at least eleven comma-separated fields. A group counts only
					// when field 10 is not "0".
					String[] detailarray = cursor2.getString(4).split(",");
					String p10 = detailarray[10];

					if (!p10.equals("0")) {

						String ttt = cursor2.getString(1);

						// Keeps the latest end time as an integer HHmm.
						if (Integer.parseInt(endtime) < Integer.parseInt(ttt)) {

							endtime = ttt;

						}

					}

					cursor2.moveToNext();

				}

				cursor.moveToNext();

				if (!endtime.equals("0")) {

					// Counts this group when its latest end falls inside the window.
					if ((Long.parseLong(endtime) <= Long.parseLong(curtime2))
							&& (Long.parseLong(endtime) >= Long.parseLong(curtime3))) {

						three += 1;

					}

				}

			}

			if (three == 0) {

			} else {

				chk = 1;

			}

		} else {

			SQLiteDatabase mydbmenu = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

			mydbmenu.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_code TEXT," + "sugang_semester_num TEXT," + "sugang_week_info_num TEXT,"
					+ "rdate TEXT," + "rstime TEXT," + "retime TEXT," + "sugang_order TEXT,"
					+ "week_attend_policy TEXT," + "week_attend_detail TEXT," + "is_interlock TEXT," + "sugang_dcode TEXT);");

			// Finds the class and order of the given week, limited to policies 0, 1 and 11.
			Cursor cursor = mydbmenu.rawQuery("select sugang_dcode,sugang_order from classtime3 where sugang_week_info_num='" + roomno
					+ "' and ( week_attend_policy='0' or week_attend_policy='1' or week_attend_policy='11' )", null);

			cursor.moveToFirst();

			int three = 0;

			if (cursor.getCount() > 0) {

				// Takes the latest end among rows with the same dcode and order.
				Cursor cursor2 = mydbmenu.rawQuery("select max(retime),week_attend_detail from classtime3 "
						+ "where sugang_dcode='"+cursor.getString(0)+"' "
						+ "and sugang_order='"+cursor.getString(1)+"' "
						+ "group by sugang_dcode,sugang_order ", null);

				cursor2.moveToFirst();

				if (cursor2.getCount() > 0) {

					Log.e("string",cursor2.getString(0)+":"+cursor2.getString(1));

					// The same field-10 rule as the student branch decides whether the end time is
					// tested.
					String[] detailarray = cursor2.getString(1).split(",");

					String p10 = detailarray[10];
					
					if (!p10.equals("0")) {

						String endtime = cursor2.getString(0);
						if ((Long.parseLong(endtime) <= Long.parseLong(curtime2))
								&& (Long.parseLong(endtime) >= Long.parseLong(curtime3))) {

							three += 1;

						}

					}

				}

				cursor2.close();

			}

			cursor.close();

			mydbmenu.close();

			if (three == 0) {

			} else {

				chk = 1;

			}

		}

		// Any match gives 1, which can route the start buttons to chsang11.
		return chk;

	}

	/**
	 * Returns false, so touches are passed on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
