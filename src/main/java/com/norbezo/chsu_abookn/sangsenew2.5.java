package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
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

public class sangsenew2 extends Activity implements View.OnTouchListener {
	static String	gubun;
	static String	uid;
	static ArrayList<Feed_SangseMain> m_ordersmain=null;
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;
	static String[] sclasslist;
	static int listpos;
	static int reloadchk=0;
	private int[] groupStatus;
	static TextView maintext2;
	static TextView inditext;
	static String defaulttext="";
	ProgressDialog dlgProgress;
	kisa shinc;

	public void listshowchkch() {
		if(get_internet())return;

		if(uid.equals("0")) {
			maintext2.setText("> "+getText(R.string.sangse_string3).toString());
			defaulttext="> "+getText(R.string.sangse_string3).toString();
		}
		else if(uid.equals("1")) {
			maintext2.setText("> "+getText(R.string.sangse_string4).toString());
			defaulttext="> "+getText(R.string.sangse_string4).toString();
		}
		else if(uid.equals("2")) {
			maintext2.setText("> "+getText(R.string.sangse_string5).toString());
			defaulttext="> "+getText(R.string.sangse_string5).toString();
		}


		int littleseason=gubun.indexOf("season_");
		String subhead = "";
		if (littleseason == -1 ) {
		} else {
			subhead = "season_";
		}
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + subhead + "classhk2";
		JSONArray jsonar;
		jsonar = new JSONArray();
		jsonar.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++)jsonar.put(sclasslist[i]);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("drnoList", jsonar);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		Log.e("보낸값1:", jsonobj.toString());

		RequestParams params = new RequestParams();
		String body758="";
		try {
			body758=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key",body758);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (dlgProgress != null && dlgProgress.isShowing()) {dlgProgress.dismiss();removeDialog(1);}
				String re="";
				if(arg2!=null) {
					try {
						re=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(re.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("re4",re);
				JSONObject jsona;
				JSONObject jsontemp;
				try {
					jsontemp = new JSONObject(re);
					String xmsg=jsontemp.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10*1000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent Loginmenu = new Intent(getApplicationContext(), loginActivity.class);
							Loginmenu.putExtra("mode", "prelogin");
							startActivity(Loginmenu);
						}
					}
					if (xmsg.toString().equals("Ok")) {
						String sortst="sugang_student_name,sugang_student_id";
						//sort=0 이름순,sort=1 학번순
						if(Xidstory_main.sortkey.equals("1"))sortst="sugang_student_id,sugang_student_name";

						SQLiteDatabase db;
						db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("drop table if exists indisanglist");
						db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT," +
								"sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT," +
								"sugang_grade TEXT,etcinfo TEXT,datet TEXT,timet TEXT);");

						JSONArray rollbooksang;

						db.beginTransaction();
						jsona = jsontemp.getJSONObject("rollbooksang");
						for (int i = 0; i < sclasslist.length; i++) {
							rollbooksang = jsona.getJSONArray(sclasslist[i]);
							for (int j = 0; j < rollbooksang.length(); j++) {
								String weekbun = rollbooksang.getJSONObject(j).getString("sugang_order");
								if (weekbun.length() == 1) weekbun = "0" + weekbun;

								String dday="";
								String ttime="";
								String weekdrno=rollbooksang.getJSONObject(j).getString("sugang_week_info_num");
								Cursor curtime=db.rawQuery("select rstime,retime,rdate from classtime2"+
										" where sugang_week_info_num=?",new String[]{weekdrno});
								curtime.moveToFirst();

								if(curtime.getCount()>0) {
									ttime=curtime.getString(0).substring(0,2)+":"+
											curtime.getString(0).substring(2,4)+" ~ "+
											curtime.getString(1).substring(0,2)+":"+
											curtime.getString(1).substring(2,4);
									dday=curtime.getString(2).substring(4,6)+
											getText(R.string.nwrite_string4).toString()+
											curtime.getString(2).substring(6,8)+
											getText(R.string.nwrite_string5).toString();
								}
								curtime.close();

								String chkstr=rollbooksang.getJSONObject(j).getString("sugang_attend_memo").replaceAll("'","`").replaceAll("null","");
								String stri1="";
								String stri2="";
								if(rollbooksang.getJSONObject(j).has("etc_info_2") &&
										rollbooksang.getJSONObject(j).has("etc_info_3")) {
									stri1=rollbooksang.getJSONObject(j).getString("etc_info_2").replaceAll("null","");
									stri2=rollbooksang.getJSONObject(j).getString("etc_info_3").replaceAll("null","");
									stri2=URLDecoder.decode(stri2,"UTF-8");


									if(stri1.equals("1")) stri1="직계가족의사망및유사참사";
									else if(stri1.equals("2")) stri1="본인결혼";
									else if(stri1.equals("3")) stri1="총장이허가한각종공식행사참가";
									else if(stri1.equals("4")) stri1="교육실습및학습답사";
									else if(stri1.equals("5")) stri1="개강후수업일수4분의1이내전역하는군제대복학자";
									else if(stri1.equals("6")) stri1="기타";

									if(chkstr.length()>0) chkstr=chkstr+"\n"+stri1+" - "+stri2;
									else chkstr=stri1+" - "+stri2;
								}
								if(chkstr.equals(" - ")) {
									chkstr="";
								}
								chkstr=URLEncoder.encode(chkstr,"UTF-8");

								String skind=rollbooksang.getJSONObject(j).getString("sugang_attend_kind");
								if (((uid.equals("0") && (skind.equals("0") || skind.equals("1") ||
										skind.equals("11") || skind.equals("21") || skind.equals("NONE"))) ||
										(uid.equals("1") && (skind.equals("2") || skind.equals("12") ||
												skind.equals("22") || skind.equals("92") || skind.equals("5"))) ||
										(uid.equals("2") && (skind.equals("3") || skind.equals("13") ||
												skind.equals("23") || skind.equals("4") || skind.equals("14") ||
												skind.equals("24") || skind.equals("35"))))
								) {
									db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num," +
											"sugang_student_id,sugang_student_name,sugang_attend_kind," +
											"sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet) " +
											"values(?,?,?,?,?,?,?,?,?,?,?,?);",
											new Object[]{weekbun,
											rollbooksang.getJSONObject(j).getString("sugang_order"),
											rollbooksang.getJSONObject(j).getString("sugang_week_info_num"),
											rollbooksang.getJSONObject(j).getString("sugang_student_id"),
											rollbooksang.getJSONObject(j).getString("sugang_student_name"),
											rollbooksang.getJSONObject(j).getString("sugang_attend_kind"),
											chkstr,
											rollbooksang.getJSONObject(j).getString("sugang_department_name").replaceAll("null", ""),
											rollbooksang.getJSONObject(j).getString("sugang_grade").replaceAll("null", ""),
											rollbooksang.getJSONObject(j).getString("etc_info_1").replaceAll("null", ""),
											dday,
											ttime});
								}
							}
						}
						db.setTransactionSuccessful();
						db.endTransaction();

						m_ordersmain = new ArrayList<>(1);
						ArrayList<Feed_Sangse> m_orders;
						Feed_SangseMain mainfeed;
						if (m_ordersmain != null) m_ordersmain.clear();
						String query = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name," +
								"sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet " +
								" from indisanglist group by sugang_student_id" +
								" order by " + sortst;
						Cursor cur = db.rawQuery(query, null);
						cur.moveToFirst();
						for (int i = 0; i < cur.getCount(); i++) {
							m_orders = new ArrayList<>(1);
							String query2 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name," +
									"sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet " +
									" from indisanglist where sugang_student_id=?" +
									" order by datet,timet";
							Cursor cur2 = db.rawQuery(query2, new String[]{cur.getString(2)});
							cur2.moveToFirst();
							for (int fff = 0; fff < cur2.getCount(); fff++) {
								m_orders.add(new Feed_Sangse(cur2.getString(0), cur2.getString(2), cur2.getString(3),
										cur2.getString(4), URLDecoder.decode(cur2.getString(5), "UTF-8"), cur2.getString(6),
										cur2.getString(7),cur2.getString(8), "0", cur2.getString(10), cur2.getString(9)));
								cur2.moveToNext();
							}
							cur2.close();
							mainfeed = new Feed_SangseMain(cur.getString(0), cur.getString(2),
									cur.getString(3) + "(" + cur.getString(2) + ")", cur.getString(4),
									URLDecoder.decode(cur.getString(5), "UTF-8"), cur.getString(6),
									cur.getString(7), cur.getString(8), "0", "", "", m_orders);
							m_ordersmain.add(mainfeed);
							cur.moveToNext();
						}
						cur.close();

						db.close();
						setListEvent();
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						if (reloadchk == 0) {
							groupStatus = new int[m_ordersmain.size()];
							reloadchk = 1;
							for (int k = 0; k < m_ordersmain.size(); k++)
								mylistview.expandGroup(k);
						}
						for (int i = 0; i < m_ordersmain.size(); i++) {
							if (groupStatus!=null&&groupStatus.length>i && groupStatus[i] == 1) mylistview.expandGroup(i);
						}
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}});
	}

	public void sendmchkold(final int groupid, final int childid, String drno, String drid, String chk) {
		if(get_internet())return;


		int littleseason=gubun.indexOf("season_");
		String subhead = "";
		if (littleseason == -1 ) {
		} else {
			subhead = "season_";
		}
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + subhead + "sendmchk";
		RequestParams params = new RequestParams();
		String body91="";
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("drno", drno);
			jsonobj.put("drid", drid);
			jsonobj.put("dstatus", chk);
			jsonobj.put("dsayu", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			body91=shinc.sencrypt(jsonobj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",body91);
		Log.e("봬낸값",jsonobj.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String re="";
				if(arg2!=null) {
					try {
						re=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(re.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject jsontemp;
				try {
					jsontemp = new JSONObject(re);
					String xmsg=jsontemp.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10*1000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
					}
					if (xmsg.toString().equals("Ok")) {
						allchkdis();
						Feed_Sangse feed_temp;
						ArrayList<Feed_Sangse> sublist=m_ordersmain.get(groupid).getsublist();
						feed_temp=sublist.get(childid);
						feed_temp.sethstatus(chk);
						feed_temp.seteditchk("0");
						m_adapter_sangse.notifyDataSetChanged();
						if(gubun.equals("week")||gubun.equals("season_week")) {
							maintext2.setText(defaulttext + "\n> " + suchkstr());
							sub22.editchk=1;
						}
						else if(gubun.equals("indi")||gubun.equals("season_indi")) {
							if(Xidstory_main.studentgubun==1) {
								maintext2.setText(defaulttext + "\n> " + suchkstr());
							}
							else {
								sub32.editchk=1;
								inditext.setText(defaulttext +"\n"+ suchkstr());
							}
						}
						else if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
							sub12.editchk=1;
						}
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}
			}});
	}
}
