package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;

import java.util.ArrayList;

public class hNoticeViewsang extends Activity {

    static ListView mylistview;
    ShinCrypt shinc;
    static ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static ArrayList<Feed> m_ordersno;
    static String notice_num, wtime, notice_content, subject;
    static Button backbutton;
    static TextView nowritetime, smstext, pushtext, contenttime;
    static Button okbutton;
    static TextView notitle, nocontent;
    static String gl_name;
    static Toast t;

    public void toastshow(String b) {

        if (t == null) {
            t = Toast.makeText(this, b, Toast.LENGTH_SHORT);
        } else {
            t.setText(b);
        }
        t.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int gid, long id) {
            // 항목 선택 시 별도 동작 없음
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticeviewsang);


        backbutton = (Button) findViewById(R.id.backbutton);
        smstext = (TextView) findViewById(R.id.smstext);
        pushtext = (TextView) findViewById(R.id.pushtext);
        nocontent = (TextView) findViewById(R.id.contenttext);
        contenttime = (TextView) findViewById(R.id.contenttime);

        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        m_orders = new ArrayList<Feed>(1);
        shinc = new ShinCrypt();
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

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
            notice_num = bundle.getString("notice_num");
            wtime = bundle.getString("wtime");
            notice_content = bundle.getString("notice_content");
            contenttime.setText(wtime);
            smstext.setText(bundle.getString("sms"));
            pushtext.setText(bundle.getString("push"));
            nocontent.setText(notice_content);

            recvnotice(notice_num);
        }
        super.onResume();

    }

    // 저장된 공지 수신자 목록 조회
    public void recvnotice(String noticenum) {


        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

        Cursor recordSet = db.rawQuery("select * from noticeuser where  NOTICE_NUM=?", new String[]{String.valueOf(notice_num)});
        recordSet.moveToFirst();

        // 결과 처리
        if (m_orders != null) {
            m_orders.clear();
        }

        for (int i = 0; i < recordSet.getCount(); i++) {
            Feed eitem = new Feed(recordSet.getString(2), recordSet.getString(3), "0", recordSet.getString(6).replaceAll("[.]0", ""), "0", recordSet.getString(7), recordSet.getString(8), recordSet.getString(9));
            m_orders.add(eitem);
            recordSet.moveToNext();
        }
        recordSet.close();
        db.close();


        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.hnoticeitem, m_orders);
        mylistview.setDividerHeight(0);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();

    }

    // 인터넷 사용여부 체크
    public boolean get_internet() {
        boolean result = false;
        try {
            ConnectivityManager lManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (lManager.getNetworkInfo(0) == null || lManager.getNetworkInfo(0).getState() == null) {
                if (lManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                    result = false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    result = true;
                }
            } else if (lManager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || lManager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                result = false;
            } else {
                toastshow(getText(R.string.chmsg_str4).toString());
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    class Feed {
        private String userid;
        private String usernm;
        private String sdate;
        private String rdate;
        private String rnet;
        private String rresult;
        private String rgubun;
        private String psgubun;

        public Feed(String userid, String usernm, String sdate, String rdate, String rnet, String rresult, String rgubun, String psgubun) {
            this.userid = userid;
            this.usernm = usernm;
            this.sdate = sdate;
            this.rdate = rdate;
            this.rnet = rnet;
            this.rresult = rresult;
            this.rgubun = rgubun;
            this.psgubun = psgubun;
        }

        public String getuserid() {
            return userid;
        }

        public String getusernm() {
            return usernm;
        }

        public String getsdate() {
            return sdate;
        }

        public String getrdate() {
            return rdate;
        }

        public String getrnet() {
            return rnet;
        }

        public String getrresult() {
            return rresult;
        }

        public String getrgubun() {
            return rgubun;
        }

        public String getpsgubun() {
            return psgubun;
        }

        public void setuserid(String userid) {
            this.userid = userid;

        }

        public void setusernm(String usernm) {
            this.usernm = usernm;
        }

        public void setsdate(String sdate) {
            this.sdate = sdate;
        }

        public void setrdate(String rdate) {
            this.rdate = rdate;
        }

        public void setrnet(String rnet) {
            this.rnet = rnet;
        }

        public void setrresult(String rresult) {
            this.rresult = rresult;
        }


        public void setrgubun(String rgubun) {
            this.rgubun = rgubun;
        }

        public void setpsgubun(String psgubun) {
            this.psgubun = psgubun;
        }

    }

    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)  {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.hnoticeitem, null);
            }
            Feed e = items.get(position);
            if (e != null) {
                TextView tt0 = (TextView) v.findViewById(R.id.idtext);
                TextView tt1 = (TextView) v.findViewById(R.id.contentmtext);
                TextView tt2 = (TextView) v.findViewById(R.id.date1);
                ImageView bookImage = (ImageView) v.findViewById(R.id.bookimage);
                LinearLayout cyline = (LinearLayout) v.findViewById(R.id.cyline1);

                if (tt0 != null) {
                    tt0.setText(e.getusernm());
                }

                final Bitmap sms_icon = BitmapFactory.decodeResource(getResources(), R.drawable.push_icon);
                final Bitmap sms_icon2 = BitmapFactory.decodeResource(getResources(), R.drawable.sms_icon);
                final Bitmap noften_yes = BitmapFactory.decodeResource(getResources(), R.drawable.push_complet_bg);
                final Bitmap noften_no = BitmapFactory.decodeResource(getResources(), R.drawable.send_under_bg);


                if (e.getpsgubun().equals("SMS")) {
                    bookImage.setImageBitmap(sms_icon2);

                    if (e.getrresult().equals("전송성공") || e.getrresult().equals("2")) {
                        cyline.setBackgroundResource(R.drawable.push_complet_bg);
                        tt2.setText(getText(R.string.nsang_string4).toString());
                        tt2.setTextColor(Color.WHITE);
                        tt1.setText(getText(R.string.nsang_string2).toString() + ":" + e.getrnet() + "    " + getText(R.string.nsang_string1).toString() + ": " + getText(R.string.nsang_string3).toString() + "\n" + getText(R.string.nsang_string5).toString() + ":" + e.getsdate());
                    } else {
                        cyline.setBackgroundResource(R.drawable.send_under_bg);
                        tt2.setText(getText(R.string.nsang_string7).toString());
                        tt2.setTextColor(Color.WHITE);
                        tt1.setText(getText(R.string.nsang_string2).toString() + ":" + e.getrnet() + "    " + getText(R.string.nsang_string1).toString() + ": " + getText(R.string.nsang_string6).toString() + "\n" + getText(R.string.nsang_string5).toString() + ": " + getText(R.string.nsang_string6).toString());
                    }
                } else {
                    bookImage.setImageBitmap(sms_icon);
                    if (e.getrresult().equals("읽음") || e.getrresult().equals("2")) {
                        cyline.setBackgroundResource(R.drawable.push_complet_bg);
                        tt2.setText(getText(R.string.nsang_string10).toString());
                        tt2.setTextColor(Color.WHITE);
                        tt2.setTextColor(Color.WHITE);
                        tt1.setText(getText(R.string.nsang_string8).toString() + ":" + e.getrgubun() + "    " + getText(R.string.nsang_string9).toString() + ": " + getText(R.string.nsang_string10).toString() + "\n" + getText(R.string.nsang_string11).toString() + ":" + e.getrdate());
                    } else {
                        cyline.setBackgroundResource(R.drawable.send_under_bg);
                        tt2.setTextColor(Color.WHITE);
                        tt1.setText(getText(R.string.nsang_string8).toString() + ":" + e.getrgubun() + "    " + getText(R.string.nsang_string9).toString() + ": " + getText(R.string.nsang_string3).toString() + "\n" + getText(R.string.nsang_string11).toString() + ": " + getText(R.string.nsang_string12).toString());
                        tt2.setText(getText(R.string.nsang_string13).toString());
                        tt2.setTextColor(Color.WHITE);
                    }
                }

            }
            return v;
        }
    }

    private class NoFeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId,
                             ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }


    }
}
