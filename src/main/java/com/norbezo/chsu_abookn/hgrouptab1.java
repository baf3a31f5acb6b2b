/*
 * Lists notices the signed-in user has sent, grouped from local noticeuser rows, and opens a
 * detail screen for a tapped one. onResume reloads the stored login from xid_log2 into
 * Xidstory_main before listshow, because listshow filters rows by Xidstory_main.xidid. listshow
 * rebuilds the static m_orders list and uses FeedAdapter when there are rows, or a single
 * placeholder row in NoFeedAdapter when there are none. The click listener works only with
 * FeedAdapter and saves the scroll position in gpos, which listshow restores on each resume.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

// 보낸 알림 목록: 발송할 때 HNoticeWrite 가 저장한 noticeuser 에서 읽는다 (보낸 목록을 주는 서버 주소가 없음)
public class hgrouptab1 extends Activity {

    /**
     * Static views and lists are shared by the listener, the adapters and listshow; each onCreate
     * reassigns the views.
     */
    static ListView mylistview;
    static TextView mtext;
    static Button backbutton;
    /**
     * First visible row saved on click and passed to setSelection by listshow, so returning from
     * the detail screen keeps the scroll position; onCreate resets it to 0.
     */
    static int gpos;

    static ArrayList<Feed> m_orders = null;
    static ArrayList<Feed> m_ordersno = null;
    static FeedAdapter m_adapter = null;
    static NoFeedAdapter m_adapterno = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptab1);

        mtext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);

        mtext.setText("보낸 알림");
        m_orders = new ArrayList<Feed>(1);

        backbutton = (Button) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        gpos = 0;
    }

    public void onResume() {
        SQLiteDatabase mydb;
        mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Only the first row of xid_log2 is read; with no rows the Xidstory_main fields keep their
        // current values.
        String logstr = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
        Cursor xid_log = mydb.rawQuery(logstr, null);
        xid_log.moveToFirst();
        if (xid_log.getCount() > 0) {
            Xidstory_main.xidid = xid_log.getString(0);
            Xidstory_main.xidpass = xid_log.getString(1);
            Xidstory_main.xidname = xid_log.getString(2);
            Xidstory_main.did = xid_log.getString(3);
        }
        xid_log.close();
        mydb.close();

        // Runs on every resume, so rows added while another screen was in front appear on return.
        listshow();
        super.onResume();
    }

    public void listshow() {
        SQLiteDatabase mydb;
        Feed r = null;
        mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Creates noticeuser when missing so the select below works on a fresh database and just
        // returns no rows.
        mydb.execSQL("CREATE TABLE if not exists noticeuser(sun INTEGER PRIMARY KEY AUTOINCREMENT,NOTICE_NUM TEXT,USER_ID TEXT,USER_NM TEXT,CONTENTS TEXT,WTIME TEXT,RDATE TEXT,RRESULT TEXT,RGUBUN TEXT,PSGUBUN TEXT,SENDER TEXT)");
        if (m_orders != null) {
            m_orders.clear();
        }

        // One row per NOTICE_NUM: count(*) is the number of recipient rows and sum(PSGUBUN='SMS')
        // counts the SMS ones, since SQLite evaluates the comparison to 1 or 0; sorting is on the
        // text column, descending.
        String recsql = "select NOTICE_NUM,CONTENTS,WTIME,count(*),sum(PSGUBUN='SMS') from noticeuser where SENDER=? group by NOTICE_NUM order by NOTICE_NUM desc";
        // A null xidid is bound as the text "null" rather than a null argument.
        Cursor notice = mydb.rawQuery(recsql, new String[]{String.valueOf(Xidstory_main.xidid)});
        notice.moveToFirst();
        for (int w = 0; w < notice.getCount(); w++) {
            int smscnt = notice.getInt(4);
            // Push count is the remainder: a notice with 5 rows of which 2 are SMS gets pushcnt 3
            // and smscnt 2, and the row shows "5명".
            r = new Feed(notice.getString(0), notice.getString(1), notice.getString(2), notice.getInt(3) - smscnt, smscnt);
            m_orders.add(r);
            notice.moveToNext();
        }

        // With no rows a single dummy Feed backs NoFeedAdapter to show one empty-state item;
        // m_adapter is cleared so taps on it are ignored.
        if (notice.getCount() == 0) {
            m_ordersno = new ArrayList<Feed>(1);
            m_ordersno.clear();
            r = new Feed("1", "1", "1", 0, 0);
            m_ordersno.add(r);
            m_adapter = null;
            m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapterno);
            m_adapterno.notifyDataSetChanged();
        } else {
            m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }

        notice.close();
        mydb.close();
        mylistview.setSelection(gpos);
    }

    /**
     * Summary of one sent notice; pushcnt and smscnt are recipient counts whose sum the list
     * displays.
     */
    class Feed {
        private String notice_num;
        private String notice_contents;
        private String wtime;
        private int pushcnt;
        private int smscnt;

        public Feed(String notice_num, String notice_contents, String wtime, int pushcnt, int smscnt) {
            this.notice_num = notice_num;
            this.notice_contents = notice_contents;
            this.wtime = wtime;
            this.pushcnt = pushcnt;
            this.smscnt = smscnt;
        }

        public String getnotice_num(){return notice_num;}
        public String getnotice_contents(){return notice_contents;}
        public String getwtime(){return wtime;}
        public int getpushcnt(){return pushcnt;}
        public int getsmscnt(){return smscnt;}
    }

    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView passes one, inflating researchitem only
            // for new rows; the null checks tolerate a layout lacking any of the three views.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem, null);
            }

            Feed o = items.get(position);
            if (o != null) {
                TextView date1 = (TextView) v.findViewById(R.id.date1);
                TextView idtext = (TextView) v.findViewById(R.id.idtext);
                TextView contentmtext = (TextView) v.findViewById(R.id.contentmtext);
                if (idtext != null) {
                    idtext.setText(getText(R.string.news_string5).toString() + ": " + o.getwtime());
                }
                if (contentmtext != null) {
                    contentmtext.setText(o.getnotice_contents());
                }
                if (date1 != null) {
                    date1.setText(Integer.toString(o.getpushcnt() + o.getsmscnt()) + "명");
                }
            }
            return v;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (m_adapter == null) {
                return;
            }
            gpos = mylistview.getFirstVisiblePosition();
            Feed o = m_adapter.getItem(position);
            Intent ap = new Intent(getApplicationContext(), hNoticeViewsang.class);
            ap.putExtra("notice_num", o.getnotice_num());
            ap.putExtra("wtime", o.getwtime());
            ap.putExtra("notice_content", o.getnotice_contents());
            // The detail screen receives preformatted labels such as "SMS-2" and "PUSH-3" followed
            // by a string resource, not raw numbers.
            ap.putExtra("sms", "SMS-" + Integer.toString(o.getsmscnt()) + getText(R.string.sub3_string14).toString());
            ap.putExtra("push", "PUSH-" + Integer.toString(o.getpushcnt()) + getText(R.string.sub3_string14).toString());
            startActivity(ap);
        }
    };

    private class NoFeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Content is ignored: every position shows the same nofeeditem layout, so the
            // placeholder Feed's values never appear.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }
    }
}
