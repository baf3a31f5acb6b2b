/*
 * Shows a two-tab screen whose tabs each host an activity started with extra gubun "0", and keeps
 * a count badge on the second tab. The badge is the row count of table sresearch in the local
 * database xid_menu. It is refreshed in onResume and again when XidCallReceiver gets a broadcast
 * whose gubun extra is "getpush". onTabChanged highlights the chosen tab and shows the new-survey
 * button only on the first tab. onResume also copies the first row of xid_log2 into static fields
 * of Xidstory_main.
 */
package com.norbezo.chsu_abookn;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

public class sgrouptab extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Static view references are shared by every instance of this activity, and the receiver and
	 * onResume reach tabWidget through them.
	 */
	static TabHost tabHost;
	static Button backbutton;
	static Button homebutton;
	static TextView maintext;
	static Toast t;
	static String glnum;
	kisa shinc;
    static TabWidget tabs;
    static BadgeTabWidget tabWidget;

	
    /**
     * Only the "getpush" value acts; any other gubun value leaves the badge unchanged.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String qnm = intent.getExtras().getString("gubun");
    		if(qnm.equals("getpush"))
    		{
    			int faild=0;
				SQLiteDatabase mDb = openOrCreateDatabase("xid_menu", 0, null);
            	Cursor menucursor = mDb.rawQuery("select * from sresearch",null);
				menucursor.moveToFirst();
				// The badge number is just the row count; for example, 3 rows in sresearch show 3
				// on tab index 1, and an empty table passes 0.
				faild = menucursor.getCount();
				menucursor.close();
				mDb.close();

				// badge on the second tab shows the row count of sresearch
    			BadgeTabManager.init(tabWidget);
    			BadgeTabManager.getInstance().setBadgeAtIndex(faild,1);
    		}
    	}
	};   
	
    /**
     * Keeps one static Toast so that a quick second call replaces the shown text instead of
     * queuing another toast.
     */
    public void toastshow(String btemp)
    {
		if(t==null)
		{
			t = Toast.makeText(this, btemp, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(btemp);	
		}
		t.show();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticemain);
        
        homebutton = (Button) findViewById(R.id.homebutton);
        backbutton = (Button) findViewById(R.id.backbutton);
        maintext = (TextView) findViewById(R.id.maintext);
        
        maintext.setText("평가보관함");
        homebutton.setText("새설문");
        homebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SResearchNewsang.class);
				startActivity(intent);
			}
		});
        backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

        Intent Intent1 = new Intent(getApplicationContext(), sgrouptab1.class);
        Intent1.putExtra("gubun", "0");
        
        Intent Intent2 = new Intent(getApplicationContext(), sgrouptab2.class);
        Intent2.putExtra("gubun", "0");
        
        
        shinc = new kisa();
        
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);
        
        
        tabs = new TabWidget(getApplicationContext());
        tabs.setId(android.R.id.tabs);
        
        // The cast only succeeds if the layout's tabs view is a BadgeTabWidget; otherwise it
        // throws ClassCastException.
        tabWidget = (BadgeTabWidget)findViewById(android.R.id.tabs); 
        
        LayoutInflater layoutInflater = getLayoutInflater();
                
        View tabview = layoutInflater.inflate(R.layout.atab,null);
        TextView tvTabCaption = (TextView) tabview.findViewById(R.id.TVCaption);

        // When studentgubun is 1, the first tab gets an empty caption and is disabled further
        // down, so the user stays on the second tab.
        if(Xidstory_main.studentgubun==1)
        {
        	tvTabCaption.setText("");
        }
        else
        {
        	tvTabCaption.setText("보낸평가");
        }
        
        TabHost.TabSpec tab1 = tabHost.newTabSpec("Tab01").setIndicator(tabview).setContent(Intent1);
        tabHost.addTab(tab1);
        
        tabview = layoutInflater.inflate(R.layout.atab,null);
        tvTabCaption = (TextView) tabview.findViewById(R.id.TVCaption);
        tvTabCaption.setText("받은평가");
        
        TabHost.TabSpec tab2 = tabHost.newTabSpec("Tab02").setIndicator(tabview).setContent(Intent2);
        tabHost.addTab(tab2);
        

        if(Xidstory_main.studentgubun==1)
        {
            tabHost.getTabWidget().getChildAt(0).setEnabled(false);
        }
        

        // Every tab gets the plain background first; only index 1 then gets the selected
        // background, which matches the tab opened at start.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
        	tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);
        }
        
        tabHost.getTabWidget().setCurrentTab(1);        
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_sbg);
        
        // This makes the second tab the starting tab, so the new-survey button, which onTabChanged
        // shows only on tab 0, is not meant to appear at first.
        tabHost.setCurrentTab(1);		
    }
	

	@Override
	public void onTabChanged(String tabname)
	{
        // Clearing all backgrounds before marking the current tab leaves exactly one tab
        // highlighted after each change.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
        	tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);
        }
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_sbg);
        
        
		if(tabHost.getCurrentTab()==0)
			homebutton.setVisibility(View.VISIBLE);
		else
			homebutton.setVisibility(View.GONE);
			

	}
	
    /**
     * Reloads the login row and the badge count each time the screen returns to the front, so
     * changes made elsewhere appear here.
     */
    @Override
    public void onResume()
    {
    	PersistentCookieStore myCookieStore = Xidstory_main.myCookieStoremain;
		
		int faild=0;
		SQLiteDatabase mDb = openOrCreateDatabase("xid_menu", 0, null);
		Cursor menucursor = mDb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		menucursor.moveToFirst();
		// Only the first row is read; if xid_log2 is empty, the Xidstory_main fields keep their
		// earlier values.
		if(menucursor.getCount()>0)
		{
			Xidstory_main.xidid = menucursor.getString(0);
			Xidstory_main.xidpass = menucursor.getString(1);
			Xidstory_main.xidname = menucursor.getString(2);
			Xidstory_main.did = menucursor.getString(3);
		}
		menucursor.close();
		mDb.close();
    	
		
        Bundle exceptionBundle = getIntent().getExtras();
        if(exceptionBundle != null)
        {
        	exceptionBundle.getString("sfnum");
        	// Removing sfnum from the launching intent means a later resume will not find the same
        	// extra again.
        	getIntent().removeExtra("sfnum");
        }
        

    	SQLiteDatabase mDbBadge = openOrCreateDatabase("xid_menu", 0, null);
        
    	Cursor menucursorBadge = mDbBadge.rawQuery("select * from sresearch",null);
		menucursorBadge.moveToFirst();
			
		faild = menucursorBadge.getCount();
		menucursorBadge.close();
		mDbBadge.close();

		// The badge manager is set up again on each resume with the current tabWidget before index
		// 1 is updated.
		BadgeTabManager.init(tabWidget);
		BadgeTabManager.getInstance().setBadgeAtIndex(faild,1);
    	
        super.onResume();
    }
    
}
