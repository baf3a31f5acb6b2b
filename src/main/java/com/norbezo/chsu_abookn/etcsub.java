/*
 * Lists season course entries from the local roll_book_subject table, keeping only rows whose
 * sgubun is one of two season kinds, ordered by sweek. onResume first refreshes the Xidstory_main
 * login fields from xid_log2, then listshow rebuilds the Feed list and its FeedAdapter, and then
 * the "gubun" extra is read. A tap on a row opens sub1, sub2, sub3 or sangse. The target depends
 * on gubun, on Xidstory_main.studentgubun and on the row's own sgubun. The Feed values travel
 * along as "classid", "classname" and a one-element "classids" array.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

public class etcsub extends Activity implements View.OnTouchListener{
	static ListView mylistview;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	static Button backbutton;
	static Toast t;
	SQLiteDatabase db;
	/**
	 * Static and read by both the click listener and FeedAdapter; it is only replaced when the
	 * Intent has extras.
	 */
	static String gubun;

	
	//------------------------
	//Alert창 모음
	//-------------------------
	public void toastshow(String ccc) {
		if(t==null)
		t=Toast.makeText(etcsub.this, ccc, Toast.LENGTH_SHORT);
		else
		t.setText(ccc);
		t.show();
	}

	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Taps are ignored until listshow has built an adapter.
			if(m_adapter==null)return;
			//seasonSugangInfoListForProAndStu 항목은 gubun 1, 2에서 터치 무시
			Feed fd=m_adapter.getItem(arg2);
			// These rows are drawn with the classoff background in getView under the same gubun
			// test, so rows that look off also do not respond to taps.
			if(fd.gubun.equals("seasonSugangInfoListForProAndStu")){
				if(gubun.equals("1")||gubun.equals("2")){
					return;
				}
			}
			Intent it=null;
			// studentgubun values other than 0 and 2 send gubun "3" straight to sangse for every
			// row. For 0 and 2, gubun "3" goes to sangse only for ProAndStu rows and to sub3 for
			// the rest.
			if(Xidstory_main.studentgubun!=0&&Xidstory_main.studentgubun!=2){
				if(gubun.equals("1")){
					it=new Intent(getApplicationContext(),sub1.class);
					// Targets get "season_" plus gubun, e.g. "season_1", rather than the bare
					// value.
					it.putExtra("gubun","season_"+gubun);
					
				}else if(gubun.equals("2")){
					it=new Intent(getApplicationContext(),sub2.class);
					it.putExtra("gubun","season_"+gubun);
				}else if(gubun.equals("3")){
					it=new Intent(getApplicationContext(),sangse.class);
					it.putExtra("gubun","indistu");
					it.putExtra("roomno","0");
					it.putExtra("uid",Xidstory_main.xidid);
					it.putExtra("uname",Xidstory_main.xidname);
				}
			}else{
				if(gubun.equals("1")){
					it=new Intent(getApplicationContext(),sub1.class);
					it.putExtra("gubun","season_"+gubun);
				}else if(gubun.equals("2")){
					it=new Intent(getApplicationContext(),sub2.class);
					it.putExtra("gubun","season_"+gubun);
				}else if(gubun.equals("3")){
					if(fd.gubun.equals("seasonSugangInfoListForProAndStu")){
						it=new Intent(getApplicationContext(),sangse.class);
						it.putExtra("gubun","indistu");
						it.putExtra("roomno","0");
						it.putExtra("uid",Xidstory_main.xidid);
						it.putExtra("uname",Xidstory_main.xidname);
					}else{
						it=new Intent(getApplicationContext(),sub3.class);
						it.putExtra("gubun","season_"+gubun);
					}
				}
			}
			// Only gubun "1", "2" or "3" leaves it non-null here.
			it.putExtra("classid",fd.getclassid());
			it.putExtra("classname",fd.getclassname());
			// One course id is wrapped as an array for targets that read a list of ids.
			it.putExtra("classids",new String[]{fd.getclassid()});
			startActivity(it);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classsub);
		mylistview = (ListView)findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		PersistentCookieStore myCookieStore=Xidstory_main.myCookieStoremain;
		
		SQLiteDatabase db;
		String sqlr="";
		//-----------------------------
		//아이디 관리
		db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		sqlr="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2";
		Cursor rs=db.rawQuery(sqlr,null);
		rs.moveToFirst();
		if(rs.getCount()>0){
			Xidstory_main.xidid=rs.getString(0);
			Xidstory_main.xidpass=rs.getString(1);
			Xidstory_main.xidname=rs.getString(2);
			Xidstory_main.did=rs.getString(3);
			try{
				// xid_sgubun updates the shared studentgubun. A value that is not a number is
				// logged and the previous value is kept.
				Xidstory_main.studentgubun=Integer.parseInt(rs.getString(5));

			}catch(Exception e){e.printStackTrace();}
		}
		rs.close();		

		db.close();
		// The list is rebuilt on every resume, so edits to roll_book_subject made in other screens
		// show up on return.
		listshow();
		Bundle extras = getIntent().getExtras();   
		if (extras != null) {    
			gubun=extras.getString("gubun");
		}

	}
	/**
	 * Builds one Feed per matching row in sweek order, then installs a new FeedAdapter on the
	 * ListView.
	 */
	public void listshow(){
		m_orders=new ArrayList<Feed>(1);
		m_orders.clear();
		db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		String sqlr="select scode,sname,sweek ,sstarttime,sendtime,sclass,sgubun from roll_book_subject where (sgubun='seasonSugangInfoList' or sgubun='seasonSugangInfoListForProAndStu') order by sweek";
		Cursor rs=db.rawQuery(sqlr,null);
		rs.moveToFirst();
		for (int e = 0; e < rs.getCount(); e++) {
			String thour,tweek,tgubun="";
			tweek=rs.getString(2);
			// sstarttime and sendtime must have at least four characters in HHMM form; e.g. "0930"
			// and "1045" become "09:30 ~ 10:45", and the Feed stores "(09:30 ~ 10:45)".
			thour=rs.getString(3).substring(0, 2)+":"+rs.getString(3).substring(2, 4);
			thour+=" ~ "+rs.getString(4).substring(0, 2)+":"+rs.getString(4).substring(2, 4);
			// sweek "1" to "7" picks the weekday labels sub3_string1 to sub3_string7; any other
			// value leaves the label empty.
			if(tweek.equals("1")){
				tgubun=getText(R.string.sub3_string1).toString();
			}
			if(tweek.equals("2")){
				tgubun=getText(R.string.sub3_string2).toString();
			}
			if(tweek.equals("3")){
				tgubun=getText(R.string.sub3_string3).toString();
			}
			if(tweek.equals("4")){
				tgubun=getText(R.string.sub3_string4).toString();
			}
			if(tweek.equals("5")){
				tgubun=getText(R.string.sub3_string5).toString();
			}
			if(tweek.equals("6")){
				tgubun=getText(R.string.sub3_string6).toString();
			}
			if(tweek.equals("7")){
				tgubun=getText(R.string.sub3_string7).toString();
			}
			// Arguments map to the columns scode, sname, the weekday label, the time range, sclass
			// and sgubun.
			Feed t=new Feed(rs.getString(0),
						rs.getString(1),
						tgubun,"("+thour+")",
						rs.getString(5),
						rs.getString(6));
			m_orders.add(t);
			rs.moveToNext();
		}
		rs.close();
		db.close();

		m_adapter=new FeedAdapter(getApplicationContext(),R.layout.csubitem,m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	class Feed{
		 public Feed(String classid,String classname ,
					 String wday,String stime ,
					 String sclass,String gubun ) {
					 super();
					 
					 this.classid = classid;
					 this.classname= classname;
					 this.wday= wday;
					 this.stime=stime;
					 this.sclass=sclass;	
					 this.gubun=gubun;
				}

		private String classid="";
		private String classname = "";
		private String wday = "";
		private String stime = "";
		private String sclass = "";
		private String gubun = "";
		public String getclassid() {
			return classid;
			}
		public String getclassname() {
		return classname;
		}
		public String getwday() {
		return wday;
		}
		public String getstime() {
		return stime;
		}
		public String getsclass() {
		return sclass;
		}
		public String getsgubun() {
		return gubun;
		}
		public void setclassid(String classid) {
			this.classid= classid;
			}
		public void setclassname(String classname) {
		this.classname= classname;
		}
		public void setwday(String wday) {
		this.wday = wday;
		}
		public void setstime(String stime) {
		this.stime = stime;
		}
		public void setsclass(String sclass) {
		this.sclass = sclass;
		}
		public void setsgubun(String gubun) {
			this.gubun = gubun;
		}
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	/**
	 * Fills csubitem rows: name plus a greyed code and time in nametext, weekday in jutext, and a
	 * background for ProAndStu rows.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses the recycled row when the ListView passes one and inflates only when it does not.
		if (v == null) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.csubitem, null);
		}
		Feed o = items.get(position);
		if (o != null) {
			TextView tt,dd;

			tt = (TextView) v.findViewById(R.id.nametext);
			dd=(TextView)v.findViewById(R.id.jutext);
			LinearLayout num=(LinearLayout)v.findViewById(R.id.widgetx1);
			if(tt!=null){
				tt.setText(o.getclassname());
				//-----------------------------
				//과목 코드의 값을 해석하여 ()안에 넣어줌
				//-----------------------------
				String temp_classid = o.getclassid();
				// Keeps only the fourth part when the code splits into exactly six, e.g.
				// "a-b-c-d-e-f" shows "d"; any other code is shown whole.
				String[] new_classid = temp_classid.split("-");//하이픈으로 나눠 6덩이이면 4번째 값 사용
				if(new_classid.length==6){
					temp_classid= new_classid[3];
				}
				// The string opens with a space, so the span starting at index 1 greys everything
				// except that space.
				String sss=" ("+temp_classid+getText(R.string.main_string1).toString()+")\n"+o.getstime();
				SpannableStringBuilder ssb=new SpannableStringBuilder(sss);
				//앞의 공백을 뺀 나머지를 회색으로
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, sss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// append puts the greyed code and, after a line break, the time range after the
				// name set just above.
				tt.append(ssb);
			} 
			if(dd != null) {	
				dd.setText(o.getwday());
			}
			if(o.gubun.equals("seasonSugangInfoListForProAndStu")){
				if(gubun.equals("1")||gubun.equals("2")){
					num.setBackgroundDrawable(getResources().getDrawable(R.drawable.classoff));
				}else{
					num.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
				}
			}
		}
		return v;
		}
	}
}
