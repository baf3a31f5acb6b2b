/*
 * Course-registration screen built as a two-tab host. Tab 0 has an empty caption and is disabled.
 * Tab 1, captioned "개설강의", is selected at start. Both tabs are separate activities launched with
 * "gubun" set to "0". onTabChanged highlights the selected tab. It also shows the top button,
 * which opens SResearchNewsang, only on tab 0. onResume reloads the saved login from the local
 * "xid_menu" database into Xidstory_main's static fields. A broadcast receiver reacts to "getpush"
 * by showing the count of rows in the sresearch table as a badge on tab 1.
 */
package com.norbezo.chsu_abookn;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

public class sganggrouptab  extends TabActivity implements TabHost.OnTabChangeListener {
	static TabHost tabHost;
	static TabWidget tabs;
	kisa shinc;
	static Button homebutton;
	static Button backbutton;
	static TextView maintext;
	static Toast t;
	static String glnum;
	static BadgeTabWidget tabWidget;
	

	public void  toastshow(String msg){
		if(t==null)
			 t=Toast.makeText(sganggrouptab.this, msg, Toast.LENGTH_SHORT);
		else{
			t.setText(msg);
		}
		t.show();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticemain);
		homebutton=(Button)findViewById(R.id.homebutton);
		backbutton=(Button)findViewById(R.id.backbutton);
		maintext=(TextView)findViewById(R.id.maintext);		
		maintext.setText("수강신청");
		// Hidden at first because tab 1 is the starting tab; onTabChanged makes it visible only
		// while tab 0 is current.
		homebutton.setText("새설문");
		 homebutton.setVisibility(View.GONE);
        homebutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SResearchNewsang.class);
				startActivity(intent);		
		   }});
        
        backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
				
		   }});
		
		Intent intent1 = new Intent(getApplicationContext(), sgrouptab1.class);
		intent1.putExtra("gubun","0");
			
		Intent intent2 = new Intent(getApplicationContext(), sganggrouptab2.class);
		intent2.putExtra("gubun", "0");
	    
	    shinc=new kisa();
	    /** TabHost will have Tabs */
	    tabHost = (TabHost)this.getTabHost();
	    tabHost.setOnTabChangedListener(this);
		
		tabs=new TabWidget(getApplicationContext());
		tabs.setId(android.R.id.tabs);
	   
		// The layout's widget with id android.R.id.tabs must be a BadgeTabWidget, or this cast
		// throws ClassCastException.
		tabWidget = (BadgeTabWidget)findViewById(android.R.id.tabs);
	    View tabview1 = getLayoutInflater().inflate(R.layout.atab, null);
	    ((TextView) tabview1.findViewById(R.id.TVCaption)).setText("");	    	
        TabHost.TabSpec spec1 = tabHost.newTabSpec("Tab01").setIndicator(tabview1).setContent(intent1);
        tabHost.addTab(spec1);
        
        View tabview2 = getLayoutInflater().inflate(R.layout.atab, null);
	    ((TextView) tabview2.findViewById(R.id.TVCaption)).setText("개설강의");	    	
        TabHost.TabSpec spec2 = tabHost.newTabSpec("Tab02").setIndicator(tabview2).setContent(intent2);
        tabHost.addTab(spec2);
       
    
        
        // Disabling tab 0's indicator means tapping it does not switch tabs, but code can still
        // select it.
        tabHost.getTabWidget().getChildAt(0).setEnabled(false);
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
		{ 
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg); 
		}
		 // Switching the host from tab 0 to tab 1 calls onTabChanged, which resets all backgrounds
		 // and hides the home button.
		 tabHost.getTabWidget().setCurrentTab(1);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_sbg);
		tabHost.setCurrentTab(1);
    	
	}
	/**
	 * First clears every tab's background to tab_nonebg, then marks only the current one with
	 * tab_sbg. This keeps exactly one tab highlighted whatever the previous state was.
	 */
	public void onTabChanged(String tabId) {
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
		{ 
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg); 
		} 
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_sbg);	
		
		if(tabHost.getCurrentTab()==0){
			homebutton.setVisibility(View.VISIBLE);	
		}else{
			homebutton.setVisibility(View.GONE);	
		}
	}
	
	public void onResume(){
		
		 PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain; 
		 SQLiteDatabase db = openOrCreateDatabase( "xid_menu", MODE_PRIVATE, null);
		  // Only the first row is read. If the table is empty, the Xidstory_main fields keep their
		  // previous values.
		  Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		  cursor.moveToFirst();
		  if (cursor.getCount() > 0) {
			 Xidstory_main.xidid=cursor.getString(0);
			 Xidstory_main.xidpass=cursor.getString(1);
			 Xidstory_main.xidname=cursor.getString(2);
			 Xidstory_main.did=cursor.getString(3);
		  }
		  cursor.close();
		  db.close();
		
		super.onResume();
	}
	/**
	 * Ignores every broadcast except gubun "getpush". For that case it counts all rows in
	 * sresearch, for example 3, and shows 3 as the badge on tab index 1. BadgeTabManager is
	 * re-initialised with the current tab widget before each update.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() { 
		   @Override
		   public void onReceive(Context context, Intent intent) {    
		    String gubun=intent.getExtras().getString("gubun");
		    if(gubun.equals("getpush")){
		    	int cnt_1=0;
				SQLiteDatabase db = openOrCreateDatabase( "xid_menu", MODE_PRIVATE, null);
				Cursor cursor1 = db.rawQuery("select * from sresearch", null);
				cursor1.moveToFirst();
				cnt_1=cursor1.getCount();
				cursor1.close();
				db.close();
				BadgeTabManager.init(tabWidget);
		    	BadgeTabManager.getInstance().setBadgeAtIndex(cnt_1, 1);
     		}
		   }
	};
	
}
