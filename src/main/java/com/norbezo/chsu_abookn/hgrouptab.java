package com.norbezo.chsu_abookn;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

public class hgrouptab extends TabActivity implements TabHost.OnTabChangeListener {

    static String glnum;
    static Button homebutton;
    static Button backbutton;
    static TabHost tabHost;
    kisa shinc;
    static TabWidget tabs;
    static BadgeTabWidget tabWidget;
    static Toast t;


    public void toastshow(String b)
    {
        if(t == null) {
            t = Toast.makeText(this, b, Toast.LENGTH_SHORT);
        }
        else {
            t.setText(b);
        }
        t.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticemain);

        homebutton = (Button)findViewById(R.id.homebutton);
        backbutton = (Button)findViewById(R.id.backbutton);

        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HNoticeWrite.class);
                startActivity(intent);
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent1 = new Intent(getApplicationContext(), hgrouptab1.class);
        intent1.putExtra("gubun", "0");

        Intent intent2 = new Intent(getApplicationContext(), hgrouptab2.class);
        intent2.putExtra("gubun", "0");


        shinc = new kisa();

        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);

        tabs = new TabWidget(getApplicationContext());
        tabs.setId(android.R.id.tabs);

        tabWidget = (BadgeTabWidget) findViewById(android.R.id.tabs);
        LayoutInflater inflater = getLayoutInflater();

        View atab = inflater.inflate(R.layout.atab, null);
        TextView tabtext1 = (TextView) atab.findViewById(R.id.TVCaption);
        tabtext1.setText(getText(R.string.news_string7).toString());
        tabHost.addTab(tabHost.newTabSpec("Tab01")
                .setIndicator(atab)
                .setContent(intent1));

        View btab = inflater.inflate(R.layout.atab, null);
        TextView tabtext2 = (TextView) btab.findViewById(R.id.TVCaption);
        tabtext2.setText(getText(R.string.news_string8).toString());// 탭 2
        tabHost.addTab(tabHost.newTabSpec("Tab02")
                .setIndicator(btab)
                .setContent(intent2));


        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.tab_nonebg);
        }
        tabHost.getTabWidget().setCurrentTab(1);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_sbg);
        tabHost.setCurrentTab(1);


        final IntentFilter filter = new IntentFilter(
                "com.norbezo.chsu_abookn.hgrouptab");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(XidCallReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(XidCallReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 브로드캐스트 해제
        unregisterReceiver(XidCallReceiver);
    }

    // 푸시 수신 시 읽지 않은 공지 수로 뱃지 갱신
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle =intent.getExtras();
            int rnq = 0;

            if(bundle.getString("gubun").equals("getpush")){
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                Cursor recordSet = db.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{String.valueOf(Xidstory_main.xidid)});
                recordSet.moveToFirst();
                rnq = recordSet.getCount();
                recordSet.close();
                db.close();

                BadgeTabManager.init(tabWidget);
                BadgeTabManager.getInstance().setBadgeAtIndex(rnq, 1);
            }

        }
    };


    @Override
    public void onTabChanged(String tabId) {

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.tab_nonebg);
        }


        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .setBackgroundResource(R.drawable.tab_sbg);

        if (tabHost.getCurrentTab() == 0) {
            homebutton.setVisibility(View.VISIBLE);
        } else {
            homebutton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {


        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor recordSet = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);

        recordSet.moveToFirst();

        if (recordSet.getCount() > 0) {
            Xidstory_main.xidid = recordSet.getString(0);
            Xidstory_main.xidpass = recordSet.getString(1);
            Xidstory_main.xidname = recordSet.getString(2);
            Xidstory_main.did = recordSet.getString(3);
        }
        recordSet.close();
        db.close();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            String sfnum = bundle.getString("sfnum");
             getIntent().removeExtra("sfnum");

        }


        SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor recordSet1 = db1.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?", new String[]{String.valueOf(Xidstory_main.xidid)});
        recordSet1.moveToFirst();
        int rtnq = recordSet1.getCount();
        recordSet1.close();
        db1.close();

        BadgeTabManager.init(tabWidget);
        BadgeTabManager.getInstance().setBadgeAtIndex(rtnq, 1);

        super.onResume();

    }


}
