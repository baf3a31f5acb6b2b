package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
	static ArrayList<Feed_Sangse> m_orders;
	static ArrayList<Feed_Sangse> m_ordersc;
	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView mylistview;
	static LinearLayout indiline;
	
	static LinearLayout searchcholine;
	static String[] sclasslist;
	static TextView memotext;
	
	static TextView inditext;
	static String defaulttext="";
	static String gpos = "0";
	
	static int reloadchk=0;
	private int[] groupStatus;
	static int listpos = 0;//현재 위치
	
	kisa shinc;
	static ImageView indiimage;
	public static ImageLoader imageLoader;
	
	static String gubun;
	
	static boolean[] checkpv;
	static boolean[] checkchildpv;
	static String classid;
	
	ProgressDialog dlgProgress;
	
	static String suganginfonum="";
	static String sugangstudentid="";
	
	static String uname;
	static String uid;
	static TextView maintext2;
	
	// Shows the individual attendance view: photo or placeholder image, the name label,
	// and the attendance records fetched from the server and cached in a local table.
	public void listshowindi()
	{
		indiline.setVisibility(0);
		searchcholine.setVisibility(8);
		if(Xidstory_main.viewgubun.equals("image"))
		{
			indiimage.setVisibility(0);
			try
			{
				String url = getResources().getString(R.string.imageurl)+uid+".jpg";
				if(getResources().getString(R.string.imageurl).equals("local"))
				{
					Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.id_photobg);
					Bitmap myBitmap01 = BitmapFactory.decodeResource(getResources(), R.drawable.check01);
					Bitmap myBitmap02 = BitmapFactory.decodeResource(getResources(), R.drawable.check02);
					Bitmap myBitmap03 = BitmapFactory.decodeResource(getResources(), R.drawable.check03);
					Bitmap myBitmap04 = BitmapFactory.decodeResource(getResources(), R.drawable.check04);
					Bitmap myBitmap05 = BitmapFactory.decodeResource(getResources(), R.drawable.check05);
					Bitmap myBitmap06 = BitmapFactory.decodeResource(getResources(), R.drawable.check06);
					Bitmap myBitmap07 = BitmapFactory.decodeResource(getResources(), R.drawable.check07);
					Bitmap myBitmap08 = BitmapFactory.decodeResource(getResources(), R.drawable.check08);
					Bitmap myBitmap09 = BitmapFactory.decodeResource(getResources(), R.drawable.check09);
					Bitmap myBitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.check10);
					indiimage.setImageBitmap(myBitmap);
					int postr = Integer.parseInt(gpos);
					if(postr%10==0) indiimage.setImageBitmap(myBitmap01);
					else if(postr%10==1) indiimage.setImageBitmap(myBitmap02);
					else if(postr%10==2) indiimage.setImageBitmap(myBitmap03);
					else if(postr%10==3) indiimage.setImageBitmap(myBitmap04);
					else if(postr%10==4) indiimage.setImageBitmap(myBitmap05);
					else if(postr%10==5) indiimage.setImageBitmap(myBitmap06);
					else if(postr%10==6) indiimage.setImageBitmap(myBitmap07);
					else if(postr%10==7) indiimage.setImageBitmap(myBitmap08);
					else if(postr%10==8) indiimage.setImageBitmap(myBitmap09);
					else indiimage.setImageBitmap(myBitmap10);
				}
				else
				{
					imageLoader.DisplayImage(url, indiimage);
				}
			}
			catch(Exception e)
			{
				Log.e("imageerror2",e.getMessage());
				
			}
		}
		else
		{
			indiimage.setVisibility(8);
		}
		inditext.setText(defaulttext = uname);
		maintext2.setText("");
		if(get_internet())
    	{
			
		}
		else
		{
			String web = "";
			if(gubun.equals("indistu"))
			{
				web = "season_sangseindi_student";
			}
			else if(gubun.equals("season_indi"))
			{
				web = "season_sangseindi";
			}
			else
			{
				web = "sangseindi2";
			}
			String URL = Xidstory_main.MainURL(getApplicationContext(),"")+web;
			JSONArray list = new JSONArray();
			list.put(sclasslist[0]);
			for(int x=1;x<sclasslist.length;x++)
			{
				list.put(sclasslist[x]);
			}
			RequestParams params = new RequestParams();
			JSONObject jsonParams = new JSONObject();
	    	try 
	    	{
				jsonParams.put("dridList", list);   
				if(Xidstory_main.studentgubun!=1)
				{
					jsonParams.put("duser_id", uid);
				}
				
			} 
	    	catch (JSONException e) 
			{
				
				e.printStackTrace();
			}
	    	String mm="";
	    	try {
	    		mm = shinc.sencrypt(jsonParams.toString());
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
	    	params.put("key", mm);
	    	
	    	AsyncHttpClient mclient = new AsyncHttpClient();
			mclient.setCookieStore(Xidstory_main.myCookieStoremain);
			mclient.setTimeout(25000);
			mclient.post(URL, params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(dlgProgress!=null)
					{
						if(dlgProgress.isShowing())
						{
							dlgProgress.dismiss();
							removeDialog(1);
						}
					}
					String data = "";
					if(responseBody!=null)
					{
						try {
							data = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
					}
					if(data.equals(""))
					{
						toastshow(getText(R.string.all_message1).toString());
					}
					try
					{
						JSONObject jsonObj = new JSONObject(data);
						JSONObject xidedu = jsonObj.getJSONObject("xidedu");
						String message = xidedu.getString("xmsg");//성공여부를 받아옴. Ok이면 성공
						if(message.toString().equals("NoLogin"))
						{
							if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)
							{
								Xidstory_main.logouttime = System.currentTimeMillis();
								Intent gointent = new Intent(getApplicationContext(),loginActivity.class);
								gointent.putExtra("mode", "prelogin");
								startActivity(gointent);
							}
						}
						if(message.toString().equals("Ok"))
						{
							m_orders = new ArrayList<Feed_Sangse>(1);
							if (m_orders != null) 
							{
									m_orders.clear();
							}
							m_ordersc = new ArrayList<Feed_Sangse>(1);
							if (m_ordersc != null) 
							{
								m_ordersc.clear();
							}
							
							JSONArray s = jsonObj.getJSONArray("rollbookweek");
							int ss = s.length();
							SQLiteDatabase sqldb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							sqldb.beginTransaction();
							for(int x=0;x<ss;x++)
							{
								int namz = x;
								sqldb.execSQL("drop table if exists imsi_user1");
								sqldb.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,etcinfo TEXT,timetext TEXT,datetext TEXT);");
								for(int z=0;z<sclasslist.length;z++)
								{
									if(sclasslist[x].equals(s.getJSONObject(z).getString("sugang_code")))
									{
										namz = z;
									}
								}
								JSONArray ans = s.getJSONObject(namz).getJSONArray("sangseIndi2_AttendLogList");
								int kl = ans.length();
								int hh = 0;
								if(gethonamdchk(classid)==1)
								{
									hh = 0;
									kl = 8;
								}
								else if(gethonamdchk(classid)==2)
								{
									hh = 8;
								}
								else
								{
									hh = 0;
								}
								for(int i=hh;i<kl;i++)
								{
									String datedata = ans.getJSONObject(i).getString("sugang_date");
									if(datedata!=null)
									{
										if(datedata.length()>3)
										{
											datedata = datedata.substring(0,2)+"월 "+datedata.substring(2,4)+"일";
										}
									}
									String fulltxt = ans.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+datedata+" )";
									suganginfonum = ans.getJSONObject(i).getString("sugang_info_num");
									sugangstudentid = uid;
									String is_interlock = "1";
									if(ans.getJSONObject(i).has("is_interlock"))
									{
										is_interlock = ans.getJSONObject(i).getString("is_interlock");
									}
									Log.e("interlock", is_interlock);
									memotext.setText(ans.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));
									String sugangorder = ans.getJSONObject(i).getString("sugang_order");
									if(sugangorder!=null)
									{
										if(sugangorder.length()==1)
										{
											sugangorder = "0"+sugangorder;
										}
									}
									String qu = "insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,etcinfo) values(?,?,?,?,?,' ',' ',?,'');";
									Object[] quargs = {
											ans.getJSONObject(i).getString("sugang_week_info_num"),
											uid,
											fulltxt,
											ans.getJSONObject(i).getString("sugang_attend_kind"),
											ans.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),
											sugangorder};
									if(is_interlock.equals("1"))
									{
										sqldb.execSQL(qu, quargs);
									}
								}
								Cursor cur = sqldb.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,sugang_order from imsi_user1 order by sugang_order", null);
								String timetxt = "";
								String datetxt = "";
								cur.moveToFirst();
								if(cur.getCount()>0)
								{
									for(int i=0;i<cur.getCount();i++)
									{
										Cursor rscur = sqldb.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{cur.getString(0)});
										timetxt = "";
										datetxt = "";
										rscur.moveToFirst();
										if(rscur.getCount()>0)
										{
											timetxt = rscur.getString(0).substring(0,2)+":"+rscur.getString(0).substring(2,4)+" ~ "+
													rscur.getString(1).substring(0, 2)+":"+rscur.getString(1).substring(2,4);
											datetxt = rscur.getString(2).substring(4,6)+"월"+rscur.getString(2).substring(6,8)+"일";
										}
										rscur.close();
										Feed_Sangse o1 =  new Feed_Sangse(
												cur.getString(0),
												cur.getString(1),
												cur.getString(2),
												cur.getString(3),
												cur.getString(4),
												cur.getString(5),
												cur.getString(6),
												cur.getString(7),
												"0",
												timetxt,
												datetxt,
												cur.getString(8));
										Feed_Sangse o2 =  new Feed_Sangse(
												cur.getString(0),
												cur.getString(1),
												cur.getString(2),
												cur.getString(3),
												cur.getString(4),
												cur.getString(5),
												cur.getString(6),
												cur.getString(7),
												"0",
												timetxt,
												datetxt,
												cur.getString(8));
										if(x==0)
										{
											m_orders.add(o1);
										}
										m_ordersc.add(o2);
										cur.moveToNext();
									}
								}
								cur.close();
							}
							sqldb.setTransactionSuccessful();
							sqldb.endTransaction();
							sqldb.close();
							setListEvent();
							mylistview.setDividerHeight(1);
							mylistview.setAdapter(m_adapter_sangse);
							m_adapter_sangse.notifyDataSetChanged();
							if(reloadchk==0)
							{
								groupStatus = new int[m_orders.size()];
								checkpv = new boolean[m_orders.size()];
								checkchildpv = new boolean[m_ordersc.size()];
								reloadchk=1;
								for(int i=0;i<m_orders.size();i++)
								{
									mylistview.expandGroup(i);
								}
							}
							inditext.setText(defaulttext+"\n"+suchkstr());
							for(int i=0;i<m_orders.size();i++)
							{
								if(groupStatus!=null)
								{
									if(groupStatus.length>i)
									{
										if(groupStatus[i]==1)
										{
											mylistview.expandGroup(i);
										}
										
									}
								}
							}
							mylistview.setSelection(listpos);
						}
					}
					catch(JSONException e)
					{
						Log.e("shinindi",e.getMessage());
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if(dlgProgress!=null)
					{
						if(dlgProgress.isShowing())
						{
							dlgProgress.dismiss();
							removeDialog(1);
						}
					}
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}
			});
		}
	
	}
	
}
