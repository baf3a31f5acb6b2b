package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Detail view of attendance records: view setup, status buttons that send attendance
// changes to the server, list click handlers, the memo dialog and the text/image toggle.
public class sangsenew2 extends Activity implements OnTouchListener {
	static String gubun;
	static String defaulttext="";
	static String searchtext="";
	static String uid;
	static String uname;
	static int chkitem;
	static ExpandableListView mylistview;
	static ImageButton backbutton;
	static Button memobutton;
	static Button homebutton;
	static LinearLayout allline;
	static LinearLayout indiline;
	static TextView inditext;
	static ImageView indiimage;
	static LinearLayout indiimageline;
	static TextView maintext1;
	static TextView maintext2;
	static TextView maintext3;
	static TextView maintext4;
	static TextView sutext;
	static  int listpos;
	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc ;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static LinearLayout memoline;
	static TextView memotext;
	public static ImageLoader imageLoader;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static CheckBox secheck;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	static Button homebutton1;
	private int[] groupStatus;
	static String roomno;
	static String[] placelist;
	static String[] sclasslist;
	static String[] stimelist;
	static String[] srno;
	static String[][] rnolist=null;
	static String[][] rdatelist=null;
	static String[][] rstimelist=null;
	static String[][] retimelist=null;

	static String classname;
	static String classid;

	static String suganginfonum="";
	static String sugangstudentid="";
	static int reloadchk=0;

	static int chchk=1;
	static int ggchk=1;
	static int ghchk=1;
	static int michk=1;

	static MyExpandableListAdapter m_adapter_sangse;

	ProgressDialog dlgProgress;
	final int DEFAULT_PROGRESS_BAR = 1;
	int c_complete = 1;

	static Toast t = null;
	public void toastshow(String txt){
		if(t==null){
			t = Toast.makeText(sangsenew2.this, txt, Toast.LENGTH_SHORT);
		}else{
			t.setText(txt);
		}
		t.show();
	}
	kisa shinc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getText(R.string.Gongil).equals("Y")){
			setContentView(R.layout.sangsenew2);
		}else{
			setContentView(R.layout.sangsenew);
		}
		
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		mylistview=(ExpandableListView)findViewById(R.id.mlist);
		maintext1=(TextView)findViewById(R.id.maintext1);
		maintext2=(TextView)findViewById(R.id.maintext2);
		maintext3=(TextView)findViewById(R.id.maintext3);
		maintext4=(TextView)findViewById(R.id.maintext4);
		sutext=(TextView)findViewById(R.id.sutext);
		memoline=(LinearLayout)findViewById(R.id.memoline);
		memobutton=(Button)findViewById(R.id.memobutton);
		memotext=(TextView)findViewById(R.id.memotext);
		secheck=(CheckBox)findViewById(R.id.secheck);
		if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")){
			secheck.setVisibility(View.GONE);	
		}
		
		statusbtna=(Button)findViewById(R.id.statusbtna);
		statusbtnb=(Button)findViewById(R.id.statusbtnb);
		statusbtnc=(Button)findViewById(R.id.statusbtnc);
		statusbtnd=(Button)findViewById(R.id.statusbtnd);
		
		homebutton1=(Button)findViewById(R.id.homebutton1);
		if(Xidstory_main.studentgubun==1){
			homebutton1.setVisibility(View.GONE);	
		}else{
			homebutton1.setVisibility(View.VISIBLE);	
		}
		
		sangsenew2.chchk=1;
		sangsenew2.ggchk=1;
		sangsenew2.ghchk=1;
		sangsenew2.michk=1;
		
		homebutton1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SangseFilter.class);
				startActivity(intent);
			}
		});
		
		allline=(LinearLayout)findViewById(R.id.meditline);
		allline.setVisibility(View.GONE);
		indiline=(LinearLayout)findViewById(R.id.indiline);
		indiline.setVisibility(View.GONE);
		indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
		indiimageline.setVisibility(View.GONE);
		inditext=(TextView)findViewById(R.id.inditext);
		indiimage=(ImageView)findViewById(R.id.indiimage);
		
		secheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int i,j;
				Feed_SangseMain dd;
				Feed_Sangse ee;
				listpos=mylistview.getFirstVisiblePosition();
				if(secheck.isChecked()){
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						if((Xidstory_main.maineditchk(dd.gethrno())==1)&& c_complete==1){
							dd.setcheck(true);
						}
						ArrayList<Feed_Sangse> iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							if((Xidstory_main.maineditchk(ee.gethrno())==1)&& c_complete==1){
								if(!ee.gethstatus().equals("OUT")){
									if(ee.gethstatus().equals("21") || ee.gethstatus().equals("22") 
											|| ee.gethstatus().equals("23") || ee.gethstatus().equals("24") || ee.gethstatus().equals("92")){
										ee.setcheck(false);
									}else{
										ee.setcheck(true);
									}
								}
							}
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}else{
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						dd.setcheck(false);
						ArrayList<Feed_Sangse> iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							ee.setcheck(false);
						}
					}
					m_adapter_sangse.notifyDataSetChanged();
					mylistview.setSelection(listpos);
					chkbline();
				}
			}
		});

		
		
		statusbtna.setOnClickListener(new View.OnClickListener() {//결석
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"12");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'12');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   JSONObject j1 = new JSONObject();
        try {
        	j1.put("sendmchk4List", sendmchk4List);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        String t6="";
		try {
			t6 = shinc.sencrypt(j1.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       client.setTimeout(25 * 1000);
			       
						showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
												Log.e("gubun",gubun+Integer.toString(sub12.editchk));
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub22.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												sub12.editchk=1;

						        		  }else{
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
				    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					finish();
							}	  
					    });
				}
			}
		});
		
		statusbtnb.setOnClickListener(new View.OnClickListener() {//지각
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"13");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'13');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   JSONObject j1 = new JSONObject();
		        try {
		        	j1.put("sendmchk4List", sendmchk4List);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        String t6="";
				try {
					t6 = shinc.sencrypt(j1.toString());
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
		        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       client.setTimeout(25 * 1000);
			       
						showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
						        			  
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub22.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												sub12.editchk=1;
												
						        		  }else{
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
				    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					finish();
							}	  
					    });
				}
			}
		});
		
		statusbtnc.setOnClickListener(new View.OnClickListener() {//교강사사유
			public void onClick(View v) {
				if(getText(R.string.Gongil).equals("Y")){
					int i,j,i1=0,in=0;
					String hhid="";
					String hhname="";
					Feed_SangseMain dd;
					Feed_Sangse ee;
					ArrayList<Feed_Sangse> iiii;
					ArrayList<String> ddd=new ArrayList<String>();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii=dd.getsublist();
						for(j=0;j<iiii.size();j++){
							ee=iiii.get(j);
							if(ee.getcheck()){
								if(ee.gethstatus().equals("92")){
									i1++;
								}
								if(hhid.equals("")){
									hhid=ee.gethid();
									hhname=ee.gethname();
								}
								if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
									in++;
								}else{
									ddd.add(ee.gethrno());
									
								}
							}
						}
					}
					if(i1>0){
						toastshow(getText(R.string.chmsg_str43).toString());	
					}else if(in==0){
						Intent mintent;
						mintent = new Intent(getApplicationContext(), gongil.class);//교강사사유직접입력
						mintent.putExtra("uid", hhid);
						mintent.putExtra("uname", hhname);
						mintent.putExtra("rnolist", ddd.toArray(new String[ddd.size()]));
						startActivity(mintent);
						allchkdis();
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					int i,j;
					String t1="";
					Feed_SangseMain dd;
					Feed_Sangse ee;
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						ArrayList<Feed_Sangse> iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'14');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
					RequestParams params = new RequestParams();
					JSONObject j1 = new JSONObject();
					try {
						j1.put("sendmchk4List", sendmchk4List);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					String t6="";
					try {
						t6 = shinc.sencrypt(j1.toString());
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					params.put("key", t6);
					
					AsyncHttpClient client = new AsyncHttpClient();
				       client.setCookieStore(Xidstory_main.myCookieStoremain);
				       client.setTimeout(25 * 1000);
						showDialog(DEFAULT_PROGRESS_BAR); 
					       client.post(url, params,new AsyncHttpResponseHandler() {
							    	  @Override
							    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							    		  if (dlgProgress != null && dlgProgress.isShowing()) {
							    			  dlgProgress.dismiss();
							    			  removeDialog(DEFAULT_PROGRESS_BAR); 
											}
							    		  String t1="";
							    		    if (responseBody != null) {
							    		        try {
													t1 = shinc.sdecrypt(new String(responseBody));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
							    		    }
											if(t1.equals("")){
												toastshow(getText(R.string.all_message1).toString());	
											}
										     try {
								        		 JSONObject emt0 = new JSONObject(t1);
								        		 JSONObject emt = emt0.getJSONObject("xidedu");
											     String Result =emt.getString("xmsg");
								        		  if(Result.toString().equals("NoLogin")){
								        			  long l11=System.currentTimeMillis();
								        			  if((l11-Xidstory_main.logouttime)>10000){
								        				  Xidstory_main.logouttime=l11;
								        				  toastshow(getText(R.string.all_message4).toString());	
								        			  }
								        		  }
								        		  if(Result.toString().equals("Ok")){
								        			  allchkdis();
													if(gubun.equals("week") || gubun.equals("season_week")){
									    				 listshowweeknew();
									    				 sub22.editchk=1;
									    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
									    				 if(Xidstory_main.studentgubun==1){
									    					 listshowindi_stu();
									    					 
									    				 }else{
										    				 listshowindi();
										    				 sub32.editchk=1;
									    				 }
									    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
									    				 listshowchkch();
									    				 sub12.editchk=1;
									    			 }else if(gubun.equals("indistu")){
									    				 listshowindi();
													 }
													sub12.editchk=1;
								        		  }else{
										        		  toastshow(getText(R.string.all_message1).toString());	
								        		  }
											} catch (JSONException e) {
												Log.e("shin", e.getMessage());
											}
							    	  }

									@Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
										if (dlgProgress != null && dlgProgress.isShowing()) {
											  dlgProgress.dismiss();
						    				  removeDialog(DEFAULT_PROGRESS_BAR);
										  }
				    					toastshow(getText(R.string.all_message1).toString());	
				    					finish();
									}	  
						    });
				}
			}
		});
		statusbtnd.setOnClickListener(new View.OnClickListener() {//출석
			public void onClick(View v) {
				int i,j,i1=0,in=0,twok=0;
				String t1="";
				String hhid="";
				Feed_SangseMain dd;
				Feed_Sangse ee;
				ArrayList<Feed_Sangse> iiii;
				ArrayList<Feed_Sangse> iiii1;
				ArrayList<String> ddd=new ArrayList<String>();
				for(i=0;i<m_ordersmain.size();i++){
					dd=m_ordersmain.get(i);
					iiii=dd.getsublist();
					for(j=0;j<iiii.size();j++){
						ee=iiii.get(j);
						t1=ee.gethrno();
						if((Xidstory_main.maineditchk(t1)==1)&& c_complete==1){
							if(ee.getcheck()){
								if(ee.gethstatus().equals("92")){
									in++;
									ddd.add(t1);
									if(hhid.equals("")){
										hhid=ee.gethid();
									}
									if((!hhid.equals("")) && (!hhid.equals(ee.gethid()))){
										twok=twok+1;
									}
								}else{
									i1++;
								}
							}
						}
					}
				}
				if((i1>0) && (in>0)){
					toastshow(getText(R.string.chmsg_str43).toString());	
				}else if((i1==0) && (in>0)){
					if((getText(R.string.GongilEdit).equals("Y")) && (twok==0)){
						sendmchknew92(ddd.toArray(new String[in]),hhid,"11");
					}else{
						toastshow(getText(R.string.chmsg_str44).toString());	
					}
				}else{
					JSONArray sendmchk4List = new JSONArray();
					JSONArray sendmchk4List1 = new JSONArray();
					JSONObject iijjile=new JSONObject();
					JSONObject iijjile1=new JSONObject();
					if(m_ordersmain != null && m_ordersmain.size() == 0) return;
					SQLiteDatabase mDB1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB1.execSQL("drop table if exists templist");
					mDB1.execSQL("create table if not exists templist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_kind TEXT);");
					mDB1.beginTransaction();
					for(i=0;i<m_ordersmain.size();i++){
						dd=m_ordersmain.get(i);
						iiii1=dd.getsublist();
						for(j=0;j<iiii1.size();j++){
							ee=iiii1.get(j);
							t1=ee.gethrno();
							if(Xidstory_main.maineditchk(t1)==1 && c_complete==1){
								if(ee.getcheck()){
									
									String query = "insert into templist(sugang_week_info_num,sugang_student_id,sugang_kind) values(?,?,'11');";
									mDB1.execSQL(query, new Object[]{String.valueOf(ee.gethrno()), String.valueOf(ee.gethid())});
								}
							}
						}
					}
					mDB1.setTransactionSuccessful();
					mDB1.endTransaction();
				
					String query = "select sugang_week_info_num,sugang_student_id,sugang_kind from templist group by sugang_week_info_num";
					Cursor c = mDB1.rawQuery(query, null);
					c.moveToFirst();
					for(i=0;i<c.getCount();i++){
						Cursor c1212 = mDB1.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_kind from templist where sugang_week_info_num=?", new String[]{c.getString(0)});
						c1212.moveToFirst();
						JSONArray sendmchk4List2 = new JSONArray();
						for(j=0;j<c1212.getCount();j++){
							try {	            		
								iijjile = new JSONObject();
								iijjile.put("sugang_student_id",c1212.getString(1));
								iijjile.put("sugang_attend_kind",c1212.getString(2));
								sendmchk4List2.put(iijjile);
							} catch (JSONException e) {
							}
							c1212.moveToNext();
						}
						c1212.close();
						try {	            		
							if(sendmchk4List2.length()>0){
								iijjile = new JSONObject();
								iijjile.put("sugang_week_info_num",c.getString(0));
								iijjile.put("attendKindList",sendmchk4List2);
								sendmchk4List.put(iijjile);
							}
						} catch (JSONException e) {
						}
						c.moveToNext();
					}
					c.close();
					mDB1.close();
					if(sendmchk4List.length() == 0){
						toastshow(getText(R.string.all_message12).toString()); 
						return;
					}
					
					listpos=mylistview.getFirstVisiblePosition();
					String twogubun="";
					if(gubun.indexOf("season_")!=-1){
						twogubun="season_";
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"") + twogubun + "sendmchk4";
				   RequestParams params = new RequestParams();
				   JSONObject j1 = new JSONObject();
		        try {
		        	j1.put("sendmchk4List", sendmchk4List);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        String t6="";
				try {
					t6 = shinc.sencrypt(j1.toString());
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
		        params.put("key", t6);
			       
			       AsyncHttpClient client = new AsyncHttpClient();
			       client.setCookieStore(Xidstory_main.myCookieStoremain);
			       client.setTimeout(25 * 1000);
			       
							showDialog(DEFAULT_PROGRESS_BAR); 
			       client.post(url, params,new AsyncHttpResponseHandler() {
					    	  @Override
					    	  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					    		  if (dlgProgress != null && dlgProgress.isShowing()) {
					    			  dlgProgress.dismiss();
					    			  removeDialog(DEFAULT_PROGRESS_BAR); 
									}
					    		  String t1="";
					    		    if (responseBody != null) {
					    		        try {
											t1 = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
					    		    }
									if(t1.equals("")){
										toastshow(getText(R.string.all_message1).toString());	
									}
								     try {
						        		 JSONObject emt0 = new JSONObject(t1);
						        		 JSONObject emt = emt0.getJSONObject("xidedu");
									     String Result =emt.getString("xmsg");
						        		  if(Result.toString().equals("NoLogin")){
						        			  long l11=System.currentTimeMillis();
						        			  if((l11-Xidstory_main.logouttime)>10000){
						        				  Xidstory_main.logouttime=l11;
						        				  toastshow(getText(R.string.all_message4).toString());	
						        			  }
						        		  }
						        		  if(Result.toString().equals("Ok")){
						        			  allchkdis();
												if(gubun.equals("week") || gubun.equals("season_week")){
								    				 listshowweeknew();
								    				 sub22.editchk=1;
								    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
								    				 if(Xidstory_main.studentgubun==1){
								    					 listshowindi_stu();
								    					 
								    				 }else{
									    				 listshowindi();
									    				 sub32.editchk=1;
								    				 }
								    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
								    				 listshowchkch();
								    				 sub12.editchk=1;
								    			 }else if(gubun.equals("indistu")){
								    				 listshowindi();
												 }
												sub12.editchk=1;
						        		  }else{
								        		  toastshow(getText(R.string.all_message1).toString());	
						        		  }
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
					    	  }

							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								if (dlgProgress != null && dlgProgress.isShowing()) {
									  dlgProgress.dismiss();
		    				  removeDialog(DEFAULT_PROGRESS_BAR);
								  }
		    					toastshow(getText(R.string.all_message1).toString());	
		    					finish();
							}	  
					    });
				}
			}
		});
		mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
    	      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    	    	  Feed_SangseMain di22=m_ordersmain.get(groupPosition);
    	    	  if(di22.geteditchk().equals("1")){
    	    		  di22.seteditchk("0");
    	    		  m_adapter_sangse.notifyDataSetChanged();
    	    		  return true;
    	    	  }else{
    	    		  return false;
    	    	  }
    	      }});
  mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
        		Feed_SangseMain sub = m_ordersmain.get(groupPosition);
        		ArrayList<Feed_Sangse> sub1=sub.getsublist();	
        		Feed_Sangse dd=sub1.get(childPosition);
        		if(dd.geteditchk().equals("1")){
	    		  dd.seteditchk("0");
	    		  m_adapter_sangse.notifyDataSetChanged();
	    		  return true;
	    	  }else{
	    		  return false;
	    	  }
			}
        });
		memoline.setVisibility(View.GONE);
		listpos=0;
		reloadchk=0;
		shinc= new kisa();
		backbutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
		memobutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				final AlertDialog.Builder alert_internet_confirm = new AlertDialog.Builder(
						sangsenew2.this, 3);
				alert_internet_confirm.setTitle("메모");
				alert_internet_confirm.setMessage(getText(R.string.chmsg_str2).toString());
				final EditText input = new EditText(sangsenew2.this);
				input.setText(memotext.getText().toString());
				alert_internet_confirm.setView(input);
				alert_internet_confirm.setNeutralButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								final String t1 = input.getText().toString();
								String url = Xidstory_main.MainURL(getApplicationContext(),"")
										+ "etc_professor_write_sugang_info";
								JSONArray dridList = new JSONArray();
								JSONArray sugang_info_numList = new JSONArray();
								RequestParams params = new RequestParams();
								sugang_info_numList.put(suganginfonum);
								dridList.put(sugangstudentid);
								JSONObject jj = new JSONObject();
								try {
									jj.put("sugang_info_numList", sugang_info_numList);
									jj.put("dridList", dridList);
									try {
										jj.put("dsayu",URLEncoder.encode(t1, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String t6 = "";
								try {
									t6 = shinc.sencrypt(jj.toString());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								params.put("key", t6);
								Log.e("vp", jj.toString());
								AsyncHttpClient client = new AsyncHttpClient();
								client.setCookieStore(Xidstory_main.myCookieStoremain);
								client.setTimeout(25 * 1000);
								
								client.post(url, params,new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
												String t2="";
								   		    		if (responseBody != null) {
								   		    			 try {
															t2 = shinc.sdecrypt(new String(responseBody));
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
								   		    		}
												if(t2.equals("")){
													toastshow(getText(R.string.all_message1).toString());	
												}
												Log.e("re", t2);
													try {
														 JSONObject emt0 = new JSONObject(t2);
														 JSONObject emt = emt0.getJSONObject("xidedu");
													     String Result =emt.getString("xmsg");
														 if(Result.toString().equals("Ok")){
															 memotext.setText(t1);
														 }
													} catch (JSONException e) {
														Log.e("shin", e.getMessage());
													}
											}
									  @Override
									public void onFailure(int arg0, Header[] arg1, byte[] arg2,
											Throwable arg3) {
									  
								  		}
							  });
							}
						});
				alert_internet_confirm.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				alert_internet_confirm.show();
			}
		});

		homebutton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(Xidstory_main.viewgubun.equals("text")){
					Xidstory_main.viewgubun="image";
					homebutton.setText("Text");
					SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = mDB.rawQuery("select * from xidoption where optname=" + "'view'", null);
					c.moveToFirst();	   		  
					if(c.getCount() > 0){
						mDB.execSQL("update xidoption set optvalue='image' where optname='view';");
					}else{
						mDB.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
					}
					c.close();
					mDB.close();
				}else{
					Xidstory_main.viewgubun="text";
					homebutton.setText("Image");
					SQLiteDatabase mDB = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
					mDB.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = mDB.rawQuery("select * from xidoption where optname=" + "'view'", null);
					c.moveToFirst();	   		  
					if(c.getCount() > 0){
						mDB.execSQL("update xidoption set optvalue='text' where optname='view';");
					}else{
						mDB.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
					}
					c.close();
					mDB.close();
				}
				
				 if(gubun.equals("week") || gubun.equals("season_week")){
    				 listshowweeknew();
    			 }else if(gubun.equals("indi") || gubun.equals("season_indi")){
    				 if(Xidstory_main.viewgubun.equals("image")){
    					 indiimageline.setVisibility(View.VISIBLE);
    					 indiimage.setVisibility(View.VISIBLE);
    					 try{
    						 String url = getResources().getString(R.string.imageurl)+sangsenew2.uid+".jpg";
    	      				imageLoader.DisplayImage(url, indiimage);
    	      			}catch(Exception e){
    	      			}
    				 }else{
    					 indiimage.setVisibility(View.GONE);
    					 indiimageline.setVisibility(View.GONE);
    				 }
    				 
    			 }else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
					 listshowchkch();
    			 }else if(gubun.equals("indistu")){
    				 listshowindi();
				}
			}
		});
		imageLoader=new ImageLoader(getApplicationContext());
	}
}
