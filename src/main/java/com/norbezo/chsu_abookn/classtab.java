/*
 * Shows a tab screen whose tabs host other activities, built in onCreate from the "gubun" extra
 * and Xidstory_main.studentgubun. When studentgubun is 1 and gubun is "5" there is a single tab
 * running classgp. Otherwise there are two tabs, classsubtoday then classsub, and some of them get
 * blank titles or are disabled. onTabChanged repaints the tab backgrounds. The home button flips
 * the 'time' option in the local xid_menu database between 'ttime' and 'ptime', mirrors it in
 * Xidstory_main.totclass and broadcasts a "change" notice. onResume reloads the login row into
 * Xidstory_main statics and reads totclass back from that option.
 */
package com.norbezo.chsu_abookn;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

public class classtab extends TabActivity implements TabHost.OnTabChangeListener{
	static TabHost tabHost;
	static TabWidget tabs;
	static TextView maintext;
	/**
	 * Static, so when the launching Intent carries no extras this keeps the value left by an
	 * earlier instance; the later equals calls then need it to be non-null.
	 */
	static String gubun;
	static String glnum;
	static Button homebutton;
	static ImageButton backbutton;

	kisa shinc;
	//------------------------
	//Alert창 모음 변수들
	//-------------------------
	static Toast t;
	//-------------------------
	//Alert창 모음 함수들
	//-------------------------
	public void toastshow(String ccc) {
		// One shared Toast is reused, so a new message replaces the one showing instead of queuing
		// behind it.
		if(t==null)
		t=Toast.makeText(classtab.this, ccc, Toast.LENGTH_SHORT);
		else
		t.setText(ccc);
		t.show();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rn_classmain);

		homebutton=(Button)findViewById(R.id.homebutton);
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);
		
		
		homebutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Toggles a pair of values: totclass 0 stores 'ttime', sets totclass to 1 and
				// shows csub2; totclass 1 stores 'ptime', sets it to 0 and shows csub1. onResume
				// maps these back the same way.
				if(Xidstory_main.totclass==0){
					SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
					// The table is created on demand, so the lookup below works on a fresh
					// database.
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor rs=db.rawQuery("select * from xidoption where optname='time'",null);
					rs.moveToFirst();
					// Existing 'time' rows are updated and a row is inserted only when none
					// exists, so repeated taps do not pile up rows.
					if(rs.getCount()>0)db.execSQL("update xidoption set optvalue='ttime' where optname='time';");
					else db.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');");
					rs.close();
					db.close();
					Xidstory_main.totclass=1;
					homebutton.setBackgroundResource(R.drawable.csub2);
					
					// Receivers must register for this exact action string; the "change" extra
					// tells them the time option was switched.
					Intent intent1 = new Intent("com.kuma.kuma_abookn.classsub");
					intent1.putExtra("gubun", "change");
					sendBroadcast(intent1); 
				}else{
					SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor rs=db.rawQuery("select * from xidoption where optname='time'",null);
					rs.moveToFirst();
					if(rs.getCount()>0)db.execSQL("update xidoption set optvalue='ptime' where optname='time';");
					else db.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
					rs.close();
					db.close();
					Xidstory_main.totclass=0;
					homebutton.setBackgroundResource(R.drawable.csub1);
					
					Intent intent1 = new Intent("com.kuma.kuma_abookn.classsub");
					intent1.putExtra("gubun", "change");
					sendBroadcast(intent1); 
				}
			} 
		});
		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			} 
		});
		Bundle extras = getIntent().getExtras();    
		if (extras != null) {    
			gubun=extras.getString("gubun");
		}
		// Single-tab layout; no Intent for classsub or classsubtoday is built on this path.
		if(Xidstory_main.studentgubun==1&&gubun.equals("5")){
			
			
			
			Intent it1= new Intent(getApplicationContext(),classgp.class);
			it1.putExtra("gubun",gubun);

			shinc=new kisa(); 
				// The TabWidget made on the next lines is never attached; the indicators and
				// backgrounds below all go through getTabHost().
				tabHost=getTabHost();
				tabHost.setOnTabChangedListener(this);
				tabs = new TabWidget(getApplicationContext());
				tabs.setId(android.R.id.tabs);
				View tabIndicator1 = getLayoutInflater().inflate(R.layout.atab, null);
				TextView title1 = (TextView) tabIndicator1.findViewById(R.id.TVCaption);
				title1.setText("");
				tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(tabIndicator1).setContent(it1));
				// Every tab is first reset to the unselected right-edge background, then tab 0
				// gets its selected left-edge look.
				for(int cc=0;cc<tabHost.getTabWidget().getChildCount();cc++){
					tabHost.getTabWidget().getChildAt(cc).setBackgroundResource(R.drawable.rn_cc_sellect_right_off); // 배경 삭제
				}
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left_off); //테두리	
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_right_off); //테두리
				tabHost.getTabWidget().setCurrentTab(0);
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left); //테두리
				tabHost.setCurrentTab(0);
		homebutton.setVisibility(View.GONE);

		
		}else{
			//----------------------------
			//과목제목 관리
			//----------------------------
			
			Intent it3= new Intent(getApplicationContext(),classsubtoday.class);
			it3.putExtra("gubun",gubun);
			Intent it1= new Intent(getApplicationContext(),classsub.class);
			it1.putExtra("gubun",gubun);

			shinc=new kisa(); 
				tabHost=getTabHost();
				tabHost.setOnTabChangedListener(this);
				tabs = new TabWidget(getApplicationContext());
				tabs.setId(android.R.id.tabs);
				 LayoutInflater inflater = getLayoutInflater();
				View tabIndicator1 = inflater.inflate(R.layout.atab, null);
				TextView title1 = (TextView) tabIndicator1.findViewById(R.id.TVCaption);
				title1.setText(getText(R.string.chmsg_str47).toString());
				// Tab 0 loses its caption for gubun "11" or for studentgubun 1, the same cases in
				// which it is disabled further down.
				if(gubun.equals("11"))title1.setText("");
				if(Xidstory_main.studentgubun==1)title1.setText("");
				tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(tabIndicator1).setContent(it3));
				View tabIndicator2 = inflater.inflate(R.layout.atab, null);
				TextView title2 = (TextView) tabIndicator2.findViewById(R.id.TVCaption);
				if(Xidstory_main.studentgubun==1&&gubun.equals("1")){
					title2.setText("");
				}else{
					title2.setText(getText(R.string.chmsg_str48).toString());
				}
				tabHost.addTab(tabHost.newTabSpec("Tab02").setIndicator(tabIndicator2).setContent(it1));

				for(int cc=0;cc<tabHost.getTabWidget().getChildCount();cc++){
					tabHost.getTabWidget().getChildAt(cc).setBackgroundResource(R.drawable.rn_cc_sellect_right_off); // 배경 삭제
				}
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left_off); //테두리	
				tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.rn_cc_sellect_right_off); //테두리
				tabHost.getTabWidget().setCurrentTab(0);
				tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left); //테두리
				tabHost.setCurrentTab(0);
				// Tab 0 only starts selected when gubun is "1"; any other value opens on the
				// classsub tab.
				if(!gubun.equals("1")){
					tabHost.setCurrentTab(1);
				}
				if(Xidstory_main.studentgubun!=1)homebutton.setVisibility(View.VISIBLE);
				else homebutton.setVisibility(View.GONE);
				// For studentgubun 1 with gubun "1", the classsub tab cannot be selected, which
				// leaves the classsubtoday tab in use.
				if(Xidstory_main.studentgubun==1&&gubun.equals("1"))tabHost.getTabWidget().getChildAt(1).setEnabled(false); //테두리
				homebutton.setVisibility(View.GONE);
				if(gubun.equals("11")){
					tabHost.getTabWidget().getChildAt(0).setEnabled(false); //테두리
				}
				if(Xidstory_main.studentgubun==1){
					tabHost.getTabWidget().getChildAt(0).setEnabled(false); //테두리
				}
		}
	}
	/**
	 * Tab 0 uses the left-edge drawables and tab 1 the right-edge ones. After resetting every tab
	 * to right_off, tab 0 selected gets left, and tab 1 selected gets right while tab 0 goes back
	 * to left_off.
	 */
	public void onTabChanged(String arg0) {
		for(int cc=0;cc<tabHost.getTabWidget().getChildCount();cc++){
			tabHost.getTabWidget().getChildAt(cc).setBackgroundResource(R.drawable.rn_cc_sellect_right_off); // 배경 삭제
		}	
		if(tabHost.getCurrentTab()==0){
			tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left); //테두리
		}else if(tabHost.getCurrentTab()==1){
			tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.rn_cc_sellect_left_off); //테두리	
			tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.rn_cc_sellect_right); //테두리
		}
		// The unconditional line after this leaves the home button hidden in both cases.
		if(Xidstory_main.studentgubun!=1)homebutton.setVisibility(View.VISIBLE);
		else homebutton.setVisibility(View.GONE);
		homebutton.setVisibility(View.GONE);
	}
	public void onResume() {
		super.onResume();
		PersistentCookieStore myCookieStore=Xidstory_main.myCookieStoremain;
		// The header text follows the same split as onCreate: the single-tab case, then
		// studentgubun 1, then everyone else.
		if(Xidstory_main.studentgubun==1&&gubun.equals("5"))maintext.setText(getText(R.string.chmsg_str49).toString());
		else{
			if(Xidstory_main.studentgubun==1)	maintext.setText(getText(R.string.chword_str2).toString());
			else maintext.setText(getText(R.string.chword_str3).toString());
		}
		SQLiteDatabase db;
		String sqlr="";
		db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		sqlr="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
		Cursor rs=db.rawQuery(sqlr,null);
		rs.moveToFirst();
		if(rs.getCount()>0){
			// Only the first row of xid_log2 is read; its first four columns go into the shared
			// Xidstory_main login fields.
			Xidstory_main.xidid=rs.getString(0);
			Xidstory_main.xidpass=rs.getString(1);
			Xidstory_main.xidname=rs.getString(2);
			Xidstory_main.did=rs.getString(3);
		}
		rs.close();		

		
		db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
		rs=db.rawQuery("select * from xidoption where optname='time'",null);
		rs.moveToFirst();
		// Defaults to 'ptime'. If no option row exists, one holding 'ptime' is inserted, so a
		// fresh install starts with totclass 0 and csub1.
		String abc="ptime";
		if(rs.getCount()>0){
			// Column 2 is optvalue, because select * returns sun, optname, optvalue, gita in that
			// order.
			abc=rs.getString(2);
		}else db.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
		rs.close();
		db.close();
		
		// Any stored value other than 'ptime', such as 'ttime', counts as totclass 1.
		if(abc.equals("ptime")){
			Xidstory_main.totclass=0;
			homebutton.setBackgroundResource(R.drawable.csub1);
		}else{
			Xidstory_main.totclass=1;
			homebutton.setBackgroundResource(R.drawable.csub2);
		}
		db.close();
	}
}
