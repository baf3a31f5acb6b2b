package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener {
	static String defaulttext="";
	static String gubun;
	static String uid;
	static String[] sclasslist;
	static TextView inditext,maintext2;
	static boolean[] checkpv,checkchildpv;
	static int listpos;
	static LinearLayout searchcholine;
	static ExpandableListView mylistview;
	static MyExpandableListAdapter m_adapter_sangse; 
	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc;
	ProgressDialog dlgProgress;
	static int reloadchk;
	private int[] groupStatus;
	kisa shinc;

	public void listshowchkch(){
		if(get_internet())return;
		
		if(uid.equals("0")){
			maintext2.setText("> "+getText(R.string.sangse_string3).toString());
			defaulttext="> "+getText(R.string.sangse_string3).toString();
		}else if(uid.equals("1")){
			maintext2.setText("> "+getText(R.string.sangse_string4).toString());
			defaulttext="> "+getText(R.string.sangse_string4).toString();
		}else if(uid.equals("2")){
			maintext2.setText("> "+getText(R.string.sangse_string5).toString());
			defaulttext="> "+getText(R.string.sangse_string5).toString();
		}
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"classhk2";
		
		JSONArray jarray=new JSONArray();
		jarray.put(sclasslist[0]);
		for(int i=1;i<sclasslist.length;i++){
			jarray.put(sclasslist[i]);
		}
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drnoList", jarray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		if (dlgProgress != null) {
    				if (dlgProgress.isShowing()) {
    					dlgProgress.dismiss();
    					removeDialog(1);
    				}
    			}

        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
            		if(xmsg.toString().equals("NoLogin")){
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		Intent i = new Intent(getApplicationContext(), loginActivity.class);
        	 				i.putExtra("mode", "prelogin");
        	 				startActivity(i);
                    	}
                	}
            		
            		if(xmsg.toString().equals("Ok")){
					ArrayList<Feed_Sangse> mm_orders = new ArrayList<Feed_Sangse>(1);
                    	m_orders=mm_orders;
						if (m_orders != null) {
                    		m_orders.clear();
                    	}
						
						ArrayList<Feed_Sangse> mm_ordersc = new ArrayList<Feed_Sangse>(1);
                    	m_ordersc=mm_ordersc;
						if (m_ordersc != null) {
							m_ordersc.clear();
                    	}
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						db.execSQL("drop table if exists imsi_user");
						db.execSQL("create table if not exists imsi_user("
								+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sugang_week_info_num TEXT,"
								+ "sugang_student_id TEXT,"
								+ "sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,"
								+ "sugang_attend_memo TEXT,"
								+ "dept TEXT,"
								+ "grade TEXT,"
								+ "etcinfo TEXT);");

						db.beginTransaction();
						JSONObject jObjectd;
	                    jObjectd = jObject.getJSONObject("rollbooksang");
						for(int i=0;i<sclasslist.length;i++){
							int cnt=0;
	                  	  	JSONArray jsonarray = jObjectd.getJSONArray(sclasslist[i]);
	                  	  	int len=jsonarray.length();
							for(cnt=0;cnt<len;cnt++){
								db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,"
										+ "sugang_student_name,"
										+ "sugang_attend_kind,"
										+ "sugang_attend_memo,dept,grade,etcinfo) values("
										+ "?,?,?,?,?,?,?,?);",
										new Object[]{
										jsonarray.getJSONObject(cnt).getString("sugang_week_info_num"),
										jsonarray.getJSONObject(cnt).getString("sugang_student_id"),
										jsonarray.getJSONObject(cnt).getString("sugang_student_name"),
										jsonarray.getJSONObject(cnt).getString("sugang_attend_kind"),
										jsonarray.getJSONObject(cnt).getString("sugang_attend_memo").replaceAll("'","`"),
										jsonarray.getJSONObject(cnt).getString("sugang_department_name").replaceAll("null",""),
										jsonarray.getJSONObject(cnt).getString("sugang_grade").replaceAll("null",""),
										jsonarray.getJSONObject(cnt).getString("etc_info_1").replaceAll("null","")
										});
								}
							
							String order_data="";
							if(Xidstory_main.sortkey.equals("1")){
								searchcholine.setVisibility(View.GONE);
								order_data="sugang_student_id";
							}else{
								searchcholine.setVisibility(View.VISIBLE);
								order_data="sugang_student_name,sugang_student_id";
							}
							searchcholine.setVisibility(View.GONE);
							
							Cursor c1=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,"
									+ "etcinfo from imsi_user where sugang_week_info_num=?"
									+ " order by "
									+ order_data, new String[]{sclasslist[0]});
							c1.moveToFirst();
							
							Cursor c2=db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,"
									+ "etcinfo from imsi_user where sugang_week_info_num=?"
									+ " order by "
									+ order_data, new String[]{sclasslist[i]});
							c2.moveToFirst();
							
					    	if(c1.getCount()>0 && c2.getCount()>0){
					    		for(int cnti=0;cnti<c1.getCount();cnti++){
					    			String stt2="";
									String stt3="";
										
										// class time range and date of this lecture
										Cursor cc=db.rawQuery("select rstime,retime,rdate from classtime2 "
												+ "where sugang_week_info_num=?",
												new String[]{c2.getString(0)});
										
										cc.moveToFirst();
										
										if(cc.getCount()>0){
											stt2=cc.getString(0).substring(0,2)+":"+cc.getString(0).substring(2,4)+" ~ "+cc.getString(1).substring(0,2)+":"+cc.getString(1).substring(2,4);
											stt3=cc.getString(2).substring(4,6)+"월"+cc.getString(2).substring(6,8)+"일";
										}
										cc.close();
									
									Feed_Sangse fd=new Feed_Sangse(
											c2.getString(0),
											c2.getString(1),
											c2.getString(2)+" ("+c2.getString(1)+")",
											c2.getString(3),
											c2.getString(4),
											c2.getString(5),
											c2.getString(6),
											c2.getString(7),
											"0",
											stt2,
											stt3,
											"0"
									);
									
									Feed_Sangse fdc=new Feed_Sangse(
											c2.getString(0),
											c2.getString(1),
											c2.getString(2)+" ("+c2.getString(1)+")",
											c2.getString(3),
											c2.getString(4),
											c2.getString(5),
											c2.getString(6),
											c2.getString(7),
											"0",
											stt2,
											stt3,
											"0"
									);
						
									// keep only the students whose attendance kind in the first lecture matches uid
									if((uid.equals("0") && (c1.getString(3).equals("0") || c1.getString(3).equals("1")
										|| c1.getString(3).equals("11") || c1.getString(3).equals("21")))
										|| (uid.equals("1") && (c1.getString(3).equals("2") || c1.getString(3).equals("12")
												|| c1.getString(3).equals("22") || c1.getString(3).equals("92") || c1.getString(3).equals("5")))
										|| (uid.equals("2") && (c1.getString(3).equals("3") || c1.getString(3).equals("13")
												|| c1.getString(3).equals("23") || c1.getString(3).equals("4") || c1.getString(3).equals("14")
												|| c1.getString(3).equals("24") || c1.getString(3).equals("35")))
										){
										if(i==0){
											m_orders.add(fd);
										}
										if(sclasslist.length>0){
											m_ordersc.add(fdc);
										}
									}
									
									c1.moveToNext();
									c2.moveToNext();
					    		}
					    		}
							
							c1.close();
							c2.close();
						}
						db.execSQL("drop table if exists imsi_user");
						db.setTransactionSuccessful();
						db.endTransaction();
						
						db.close();
						
						setListEvent();
						mylistview.setDividerHeight(1);
                    	mylistview.setAdapter(m_adapter_sangse);
                    	m_adapter_sangse.notifyDataSetChanged();
                    	
                    	// first load: size the state arrays and expand every group
                    	if(reloadchk==0){
                    		groupStatus = new int[m_orders.size()];
                    		checkpv = new boolean[m_orders.size()];
                    		checkchildpv = new boolean[m_ordersc.size()];
                    		reloadchk=1;
                    		for(int i=0; i<m_orders.size(); i++){
                    			mylistview.expandGroup(i);
                    	    }
                    	}
        	        	for (int i=0; i<m_orders.size(); i++) {
        	        	    if(groupStatus!=null){
        	        	    if(groupStatus.length>i){
        	        	    	if(groupStatus[i]==1){
        		        	    	mylistview.expandGroup(i);
        		                }
        	        	}
        	        	}
        	        }
        	        mylistview.setSelection(listpos);
        	        }
                } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
            	}
            	
        	}
        	
        	@Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (dlgProgress != null) {
					if (dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}
				}
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
        	}
 	   	});
    }

	public void sendmchkold(final int degree,String sussun,String drid,final String chk1){
		if(get_internet())return;
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"sendmchk";
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drno", sussun);
			jObject.put("drid", drid);
			jObject.put("dstatus", chk1);
			jObject.put("dsayu", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
                	if(xmsg.toString().equals("NoLogin")){
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		toastshow(getText(R.string.all_message4).toString());
                    	}
                	}
            		
            		if(xmsg.toString().equals("Ok")){
						Feed_Sangse f_sangse=m_ordersc.get(degree);
						f_sangse.sethstatus(chk1);
						
						f_sangse.seteditchk("0");
						m_adapter_sangse.notifyDataSetChanged();

						if(gubun.equals("week") || gubun.equals("season_week")){
							maintext2.setText(defaulttext+"\n> "+suchkstr());
							sub2.editchk=1;
						}else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun==1){
								maintext2.setText(defaulttext+"\n> "+suchkstr());
							}else{
								sub3.editchk=1;
								inditext.setText(defaulttext+"\n"+suchkstr());
							}
						}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
							sub1.editchk=1;
						}
        	        }
                } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
            	}
            	
        	}
        	
        	@Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
        	}
 	   	});
    }
	
	public void sendmchk(String[] arrsussun,String drid,final String chk1){
		if (this.get_internet()) {
			return;
		}
		showDialog(1);   // dialog show
		JSONArray jarray=new JSONArray();
		jarray.put(arrsussun[0]);
		for(int i=1;i<arrsussun.length;i++){
			jarray.put(arrsussun[i]);
		}
		
		String snu="";
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params    = new RequestParams();
		
		if(gubun.indexOf("season_")!=-1){
			snu="season_";
		}
		
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+snu+"sendmchk2";
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put("drnoList", jarray);
			jObject.put("drid", drid);
			jObject.put("dstatus", chk1);
			jObject.put("dsayu", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String afterEnc="";
		try {
			afterEnc = shinc.sencrypt(jObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		params.put("key", afterEnc);

    	client.setCookieStore(Xidstory_main.myCookieStoremain);
    	client.setTimeout(25 * 1_000);
    	client.post(url, params ,new AsyncHttpResponseHandler() {
        	@Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        		String htmlString="";
        		if(response!=null){
            		try {
            			htmlString=new String(shinc.sdecrypt(new String(response)));
            		} catch (UnsupportedEncodingException e2) {
            			e2.printStackTrace();
            		}
            	}else{
            		htmlString="";
            	}
        		
        		if(htmlString.equals("")){
        			toastshow(getText(R.string.all_message1).toString());
        		}
        		
                try {
                	JSONObject jObject = new JSONObject(htmlString);
                	JSONObject cObject=jObject.getJSONObject("xidedu");
                	String xmsg=cObject.getString("xmsg");
            		
                	if(xmsg.toString().equals("NoLogin")){
                		if(System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1_000){
                    		Xidstory_main.logouttime = System.currentTimeMillis();
                    		toastshow(getText(R.string.all_message4).toString());
                    	}
                	}
            		
            		if(xmsg.toString().equals("Ok")){
						// reload the list shown for the current mode
						if(gubun.equals("week") || gubun.equals("season_week")){
							listshowweeknew();
						}else if(gubun.equals("indi") || gubun.equals("season_indi")){
							if(Xidstory_main.studentgubun==1){
								listshowindi_stu();
							}else{
								listshowindi();
							}
						}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
							listshowchkch();
						}else if(gubun.equals("indistu")){
							listshowindi();
						}
        	        }
                } catch (JSONException e) {
                  Log.e("shin",e.getMessage());
            	}
            	
        	}
        	
        	@Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            	toastshow(getText(R.string.all_message1).toString());
            	finish();
        	}
 	   	});
    }
}
