package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements
		View.OnTouchListener  {
	int c_complete = 1;
	static String gubun;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static String[] srno;
	static String[] sclasslist;
	static String[] stimelist;
	private int[] groupStatus;
	static Button homebutton;
	static String classid;
	static String roomno;
	static String classname;
	static String uid;
	static String uname;
	static CheckBox secheck;
	static LinearLayout memoline;
	static LinearLayout indiimageline;
	kisa shinc;
	static TextView maintext1;
	static TextView maintext2;
	ProgressDialog dlgProgress;
	static ExpandableListView mylistview;
	static MyExpandableListAdapter m_adapter_sangse;
	static int reloadchk = 0;
	static int listpos = 0;
	static String searchtext = "";
	static String defaulttext = "";
	static int michk = 1;
	static int ghchk = 1;
	static int chchk = 1;
	static int ggchk = 1;


	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, Menu.NONE,
				"접어서보기");
		menu.add(0, 2, Menu.NONE,
				"펼쳐서보기");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			for (int i = 0; i < m_ordersmain.size(); i++) {
				mylistview.collapseGroup(i);
			}
			return true;
		}
		case 2: {
			for (int i = 0; i < m_ordersmain.size(); i++) {
				mylistview.expandGroup(i);
			}
			return true;
		}

		}
		return false;
	}

	public void allchkdis() {
		for (int i = 0; i < m_ordersmain.size(); i++) {
			Feed_SangseMain dt = m_ordersmain.get(i);
			dt.setcheck(false);
			ArrayList<Feed_Sangse> plist = dt.getsublist();
			for (int j = 0; j < plist.size(); j++) {
				Feed_Sangse dtl = plist.get(j);
				dtl.setcheck(false);
			}
		}
		secheck.setChecked(false);
		m_adapter_sangse.notifyDataSetChanged();
		mylistview.setSelection(listpos);
		chkbline();
	}

	@Override
	public void onResume() {
		super.onResume();
		SQLiteDatabase xidSqldb = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		Cursor xidlog = xidSqldb
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		xidlog.moveToFirst();
		if (xidlog.getCount() > 0) {
			Xidstory_main.xidid = xidlog.getString(0);
			Xidstory_main.xidpass = xidlog.getString(1);
			Xidstory_main.xidname = xidlog.getString(2);
			Xidstory_main.did = xidlog.getString(3);
		}
		xidlog.close();

		if (Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0) {
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			xidSqldb
					.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
			String sql = "select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit";
			Cursor c2 = xidSqldb.rawQuery(sql, null);
			c2.moveToFirst();
			for (int i = 0; i < c2.getCount(); i++) {
				String sug_sem = c2.getString(0);
				String curmodify = c2.getString(1);
				String modistartdate = c2.getString(2);
				String modienddate = c2.getString(3);
				String modisustartdate = c2.getString(4);
				String modisuenddate = c2.getString(5);
				EditRuleClass erc = new EditRuleClass(sug_sem, curmodify,
						modistartdate, modienddate, modisustartdate,
						modisuenddate);
				Xidstory_main.m_edit.add(erc);
				c2.moveToNext();
			}
			c2.close();
		}
		xidSqldb.close();
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
			indiimageline.setVisibility(View.GONE);

		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(View.GONE);
			Xidstory_main.viewgubun = "text";
		}
		// 초기 데이터 읽어오기 끝
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			m_adapter_sangse = new MyExpandableListAdapter(this);
			gubun = extra.getString("gubun");
			classid = extra.getString("classid");
			c_complete = chk_complete(classid);
			classname = extra.getString("classname");
			maintext1.setText(classname);
			roomno = extra.getString("roomno");
			uid = extra.getString("uid");
			uname = extra.getString("uname");
			Log.e("gubun", gubun);
			srno = new String[1];
			srno[0] = roomno;
			sclasslist = new String[1];
			sclasslist[0] = classid;
			stimelist = new String[1];
			sclasslist = extra.getStringArray("sclass");
			stimelist = extra.getStringArray("stime");
			if (gubun.equals("week") || gubun.equals("season_week")) {
				listshowweeknew();
			} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				if (Xidstory_main.studentgubun == 1) {
					listshowindi_stu();
				} else {
					listshowindi();
					memoline.setVisibility(View.VISIBLE);
				}
			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
				listshowchkch();
			} else if (gubun.equals("indistu")) {
				listshowindi();
			} else if (gubun.equals("indi_profess")) {
				listshowindi_stu_profess();
				homebutton.setVisibility(View.GONE);
				Xidstory_main.viewgubun = "text";
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 99) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Xidstory_main.viewgubun = "image";
				homebutton.setText("Text");
				SQLiteDatabase xidSqldb = openOrCreateDatabase("xid_menu",
						Context.MODE_PRIVATE, null);
				xidSqldb
						.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
				Cursor c2 = xidSqldb
						.rawQuery(
								"select * from xidoption where optname='view'",
								null);
				c2.moveToFirst();
				if (c2.getCount() > 0) {
					String sqlup = "update xidoption set optvalue='image' where optname='view';";
					xidSqldb.execSQL(sqlup);
				} else {
					xidSqldb
							.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
				}
				c2.close();
				xidSqldb.close();
			}
		}
	}

	public void listshowweeknew() {
		if (get_internet())
			return;
		defaulttext = "> " + uid
				+ getText(R.string.sangse_string1).toString() + " "
				+ getText(R.string.sangse_string2).toString();
		maintext2.setText("> " + uid
				+ getText(R.string.sangse_string1).toString()
				+ " "
				+ getText(R.string.sangse_string2).toString());
		String weekurl = "classhk2";
		if (gubun.equals("season_week")) {
			weekurl = "season_sangsechkch";
		}
		Context context = getApplicationContext();
		// 요청 URL 생성
		String url = Xidstory_main.MainURL(context, "") + weekurl;

		JSONArray drnolist = new JSONArray();
		drnolist.put(sclasslist[0]);
		for (int s = 1; s < sclasslist.length; s++) {
			drnolist.put(sclasslist[s]);
		}
		JSONObject drnobj = new JSONObject();

		try {
			drnobj.put("drnoList", drnolist);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();

		String encalbe = "";
		try {
			encalbe = shinc.sencrypt(drnobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		params.put("key", encalbe);
		Log.e("보낸값:", drnobj.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25*1000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String strresult = "";
				if (responseBody != null) {
					try {
						strresult = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (strresult.equals("")) {
					toastshow(getText(R.string.all_message1).toString());

				}
				Log.e("re1", strresult);
				try {
					JSONObject jObject = new JSONObject(strresult);
					JSONObject jObject_xidedu = jObject.getJSONObject("xidedu");
					String msg = jObject_xidedu.getString("xmsg");
					if (msg.toString().equals("NoLogin")) {
						long predifference = System.currentTimeMillis()
								- Xidstory_main.logouttime;
						if (predifference > 10 * 1000) {
							Xidstory_main.logouttime = System
									.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}

					String sms = "";
					if (msg.toString().equals("Ok")) {
						sms = "sugang_student_name,sugang_student_id";
						String sortk = Xidstory_main.sortkey;
						if (sortk.equals("1")) {
							sms = "sugang_student_id,sugang_student_name";
						}
						SQLiteDatabase xidSqldb = openOrCreateDatabase(
								"xid_menu", Context.MODE_PRIVATE, null);
						xidSqldb
								.execSQL("drop table if exists indisanglist");
						xidSqldb
								.execSQL("create table if not exists indisanglist"
										+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");

						xidSqldb.beginTransaction();
						String dateer = "";
						String timeer = "";
						JSONObject dno_obj = jObject
								.getJSONObject("rollbooksang");

						for (int z = 0; z < sclasslist.length; z++) {
							JSONArray dno_arr = dno_obj
									.getJSONArray(sclasslist[z]);
							for (int k = 0; k < dno_arr.length(); k++) {
								String sugangweekname = dno_arr.getJSONObject(k)
										.getString("sugang_order");
								String sugangweekbun = sugangweekname;
								if (sugangweekbun.length() == 1) {
									sugangweekbun = "0" + sugangweekbun;
								}

								String sugang_week_info_num = dno_arr
										.getJSONObject(k).getString(
												"sugang_week_info_num");
								// 일자 시간 읽어오기
								String selweeksql = "select rstime,retime,rdate from classtime2 where sugang_week_info_num=?";
								Cursor c=null;
								c = xidSqldb
										.rawQuery(
												selweeksql,
												new String[] { sugang_week_info_num });
								c.moveToFirst();
								if (c.getCount() > 0) {
									timeer = c.getString(0).substring(0, 2)
											+ ":"
											+ c.getString(0).substring(2, 4)
											+ " ~ "
											+ c.getString(1).substring(0, 2)
											+ ":"
											+ c.getString(1).substring(2, 4);
									dateer = c.getString(2).substring(4, 6)
											+ getText(R.string.nwrite_string4)
													.toString()
											+ c.getString(2).substring(6, 8)
											+ getText(R.string.nwrite_string5)
													.toString();
								} else {
									dateer = "";
									timeer = "";
								}
								c.close();
								// 일자,시간 끝
								String smemo = dno_arr.getJSONObject(k)
										.getString("sugang_attend_memo");
								smemo = smemo.replaceAll("'", "`");
								smemo = smemo.replaceAll("null", "");
								if (dno_arr.getJSONObject(k).has("etc_info_2")
										&& dno_arr.getJSONObject(k).has(
												"etc_info_3")) {
									String etc2 = dno_arr.getJSONObject(k)
											.getString("etc_info_2");
									String etc3 = dno_arr.getJSONObject(k)
											.getString("etc_info_3");
									etc2 = etc2.replaceAll("null", "");
									etc3 = etc3.replaceAll("null", "");
									etc3 = URLDecoder.decode(etc3, "UTF-8");
									if (etc2.equals("1")) {
										etc2 = "직계가족의사망및유사참사";
									} else if (etc2.equals("2")) {
										etc2 = "본인결혼";
									} else if (etc2.equals("3")) {
										etc2 = "총장이허가한각종공식행사참가";
									} else if (etc2.equals("4")) {
										etc2 = "교육실습및학습답사";
									} else if (etc2.equals("5")) {
										etc2 = "개강후수업일수4분의1이내전역하는군제대복학자";
									} else if (etc2.equals("6")) {
										etc2 = "기타";
									}
									if (smemo.length() > 0) {
										smemo = smemo + "\n" + etc2 + " - "
												+ etc3;
									} else {
										smemo = etc2 + " - " + etc3;
									}
								}
								if (smemo.equals(" - ")) {
									smemo = "";
								}
								smemo = URLEncoder.encode(smemo, "UTF-8");
								String skinda = dno_arr.getJSONObject(k)
										.getString("sugang_attend_kind");

								if ((
										(skinda.equals("2") || skinda
												.equals("12")
												|| skinda.equals("22") || skinda
													.equals("92")) && chchk == 1)
										|| ((skinda.equals("1")
												|| skinda.equals("11")
												|| skinda.equals("21")
												|| skinda.equals("91") || skinda
												.equals("0")) && ghchk == 1)
										|| ((skinda.equals("3")
												|| skinda.equals("13")
												|| skinda.equals("23")
												|| skinda.equals("93")
												|| skinda.equals("4")
												|| skinda.equals("14")
												|| skinda.equals("24") || skinda
													.equals("94")) && ggchk == 1)
										|| (skinda.equals("NONE") && michk == 1)) {
									xidSqldb
											.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,"
													+ "sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,"
													+ "datet,timet)"
													+ " values(?,?,?,?,?,?,?,?,?,?,?,?);",
													new Object[] {
													sugangweekbun,
													sugangweekname,
													sugang_week_info_num,
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_student_id"),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_student_name"),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_attend_kind"),
													smemo,
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_department_name")
															.replaceAll(
																	"null", ""),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"sugang_grade")
															.replaceAll(
																	"null", ""),
													dno_arr
															.getJSONObject(k)
															.getString(
																	"etc_info_1")
															.replaceAll(
																	"null", ""),
													dateer,
													timeer });
								}

							}
						}
						xidSqldb.setTransactionSuccessful();
						xidSqldb.endTransaction();
						m_ordersmain = new ArrayList<Feed_SangseMain>(1);
						if (m_ordersmain != null) {
							m_ordersmain.clear();
						}
						Cursor cc=null,cc2=null;
						cc = xidSqldb
								.rawQuery(
										"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet"
												+ "  from indisanglist group by sugang_student_id order by "
												+ sms, null);
						cc.moveToFirst();
						for (int i = 0; i < cc.getCount(); i++) {
							ArrayList<Feed_Sangse> mSubLsit = new ArrayList<Feed_Sangse>(
									1);
							cc2 = xidSqldb
									.rawQuery(
											"select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet"
													+ "  from indisanglist where sugang_student_id=?"
													+ " order by datet,timet",
											new String[] { cc.getString(2) });
							cc2.moveToFirst();
							for (int j = 0; j < cc2.getCount(); j++) {
								String hstu_memo = URLDecoder.decode(
										cc2.getString(5), "UTF-8");
								mSubLsit.add(new Feed_Sangse(cc2.getString(0),
										cc2.getString(2), cc2.getString(3),
										cc2.getString(4), hstu_memo,
										cc2.getString(6), cc2.getString(7),
										cc2.getString(8), "0",
										cc2.getString(10), cc2.getString(9)));

								cc2.moveToNext();
							}
							cc2.close();
							String hstu_memo = URLDecoder.decode(cc.getString(5),
									"UTF-8");
							Feed_SangseMain ml = new Feed_SangseMain(cc
									.getString(0), cc.getString(2), cc
									.getString(3)
									+ "(" + cc.getString(2) + ")", cc
									.getString(4), hstu_memo, cc
									.getString(6), cc.getString(7), cc
									.getString(8), "0", "", "", mSubLsit);
							m_ordersmain.add(ml);

							cc.moveToNext();
						}
						cc.close();
						xidSqldb.close();
						maintext2.setText(defaulttext + "\n> " + suchkstr());
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						if (reloadchk == 0) {
							groupStatus = new int[m_ordersmain.size()];
							reloadchk = 1;
							for (int c = 0; c < m_ordersmain.size(); c++) {
								mylistview.expandGroup(c);
							}
						}
						for (int c1 = 0; c1 < m_ordersmain.size(); c1++) {
							if (groupStatus != null
									&& groupStatus.length > c1
									&& groupStatus[c1] == 1) {
								mylistview.expandGroup(c1);
							}
						}
						if (searchtext.equals("") == false) {
							Feed_SangseMain current1 = null;
							// flat list position = group index + children of all earlier groups
							int countposition = 0;
							int tposition = -1;
							for (int k = 0; k < m_ordersmain.size(); k++) {
								current1 = m_ordersmain.get(k);
								String hid = current1.gethid();
								String hname1 = current1.gethname();
								if (searchtext.equals(hid)
										|| searchtext.equals(hname1)) {
									if (tposition == -1) {
										tposition = k + countposition;
									}
								}
								countposition = countposition + current1.getsublist().size();
							}

							if (tposition == -1) {
								int countposition2 = 0;
								for (int k = 0; k < m_ordersmain.size(); k++) {
									current1 = m_ordersmain.get(k);
									String hid = current1.gethid();
									String hname1 = current1.gethname();
									if (hid.contains(searchtext)
											|| hname1.contains(searchtext)) {
										if (tposition == -1) {
											tposition = k + countposition2;
										}
									}
									countposition2 = countposition2 + current1.getsublist().size();
								}
							}
							if (tposition != -1) {
								mylistview.setSelection(tposition);
							} else {
								toastshow("검색결과가 없습니다.");
							}
							searchtext = "";
						} else {
							mylistview.setSelection(listpos);
						}
					}
				} catch (JSONException e1) {
					Log.e("shin", e1.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}

}
