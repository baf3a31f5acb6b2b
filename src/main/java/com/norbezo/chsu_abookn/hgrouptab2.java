/*
 * Shows the signed-in user's stored notices from the local SQLite database "xid_menu" as a list,
 * and when started with intent extras it first fetches new notices from a server and stores them.
 * onResume loads the login row from xid_log2 into Xidstory_main's static fields. It then either
 * calls getpsdata, whose response handler writes user details and unseen notices to the database
 * and ends in listshow, or calls listshow directly. listshow rebuilds m_orders from hnoticedbs1
 * and installs FeedAdapter, or NoFeedAdapter when nothing is stored. Taps open hNoticeView, long
 * presses offer deletion, and a "getpush" broadcast reloads the list.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab2 extends Activity implements View.OnTouchListener {

    static ListView mylistview;
    static TextView mtext;
    static LinearLayout titlebar;
    /**
     * Holds the "gubun" extra of the launching intent; the value "1" makes the title bar visible
     * in onResume.
     */
    static String gubun = "";
    static String dpos;
    static int spos;
    static String hpos;
    /**
     * First visible row, saved when a row is tapped and restored by setSelection at the end of
     * listshow, so the list keeps its scroll place on return; onCreate resets it to 0.
     */
    static int gpos;
    static Button backbutton;
    /**
     * One shared toast, so a new message replaces the text of the one on screen instead of
     * queueing another toast.
     */
    static Toast t;
    String glnum;
    kisa shinc;

    /**
     * Rows read by listshow for the current user, newest first; cleared and refilled on every
     * call, and the same list object is handed to FeedAdapter.
     */
    static ArrayList<Feed> m_orders = null;
    /**
     * One-item list given to NoFeedAdapter so the empty-state layout appears as a single row.
     */
    static ArrayList<Feed> m_ordersno=null;

    /**
     * Null whenever the empty placeholder is showing; both click listeners test it so taps on the
     * placeholder row do nothing.
     */
    static FeedAdapter m_adapter=null;
    static NoFeedAdapter m_adapterno=null;
    String Lurl = "list";
    /**
     * After listshow this holds the subject column of the last row read, as stored, still
     * URL-encoded.
     */
    static String lastpos;


    /**
     * The first call creates the toast with this activity as context; later calls only swap its
     * text and show it again.
     */
    public void toastshow(String msg) {
        if (t == null)
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else
            t.setText(msg);
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouptab1);

        lastpos = "0";
        hpos = "0";
        dpos = "0";

        mtext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.setOnItemLongClickListener(LitemClickListener);

        mtext.setText("학교 소식");
        // The capacity of 1 is only the starting size; listshow clears the list and grows it as
        // needed.
        m_orders = new ArrayList<Feed>(1);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);

        backbutton = (Button) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // getpsdata uses shinc to turn the request JSON into the posted value and the response
        // body back into JSON text.
        shinc = new kisa();


        IntentFilter filter;
        // The action string equals this package plus class name. RECEIVER_NOT_EXPORTED keeps other
        // apps from reaching the receiver, and below API 26 the receiver is not registered at all.
        filter = new IntentFilter("com.norbezo.chsu_abookn.hgrouptab2");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(XidCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        gpos=0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same version test as onCreate, so unregisterReceiver runs only when registration did;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(XidCallReceiver);
        }
    }

    /**
     * Reads the "gubun" extra and, for "getpush", reloads the list from the local database only;
     * it does not contact the server.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String dstr=intent.getExtras().getString("gubun");
            if(dstr.equals("getpush")) {
                listshow("0");
            }
        }
    };

    /**
     * xid_log2 holds a single row because getpsdata drops and recreates the table before
     * inserting. When the table is empty, the Xidstory_main fields keep their earlier values.
     */
    public void onResume() {
        PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;

        SQLiteDatabase mydb;
        mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        String logstr = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
        Cursor xid_log = mydb.rawQuery(logstr, null);
        xid_log.moveToFirst();
        // moveToFirst on an empty cursor leaves it with no row, so the count check keeps getString
        // from being called.
        if (xid_log.getCount() > 0) {
            Xidstory_main.xidid = xid_log.getString(0);
            Xidstory_main.xidpass = xid_log.getString(1);
            Xidstory_main.xidname = xid_log.getString(2);
            Xidstory_main.did = xid_log.getString(3);

        }
        xid_log.close();
        mydb.close();

        // With extras, the list is shown only after the server round trip in getpsdata; without
        // them, only the stored notices are shown.
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            gubun = bd.getString("gubun");
            if (gubun.equals("1")) {
                titlebar.setVisibility(LinearLayout.VISIBLE);
            }
            getpsdata();
        } else {
            listshow(glnum);
        }
        super.onResume();
    }

    /**
     * The pos argument is not read. Rows are fetched by column index, which relies on the column
     * order of the CREATE TABLE in getpsdata: 1 subject, 2 g_num, 3 gl_num, 4 gl_name, 5 deadline,
     * 6 notice_num, 7 notice_contents, 8 read_state.
     */
    public void listshow(String pos) {
        SQLiteDatabase mydb;
        Feed r = null;
        mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        if (m_orders != null) {
            m_orders.clear();
        }

        String sellogname = "select * from hnoticedbs1 where userid=? " + "and read_state='0' ";
        Cursor log = mydb.rawQuery(sellogname, new String[]{String.valueOf(Xidstory_main.xidid)});
        log.moveToFirst();

        // Unread count for the current user as a string; for example 3 rows with read_state '0'
        // out of 10 stored gives "3".
        Xidstory_main.pssu = Integer.toString(log.getCount());
        log.close();

        // sun is the autoincrement key, so descending order puts the most recently inserted
        // notices first.
        String recsql = "select * from hnoticedbs1 where userid=? " + "order by sun desc";
        Cursor notice = mydb.rawQuery(recsql, new String[]{String.valueOf(Xidstory_main.xidid)});
        notice.moveToFirst();
        for (int w = 0; w < notice.getCount(); w++) {
            try {
                // getpsdata stores subject and contents URL-encoded, so they are decoded here; for
                // example "a+b%21" becomes "a b!".
                String subject = URLDecoder.decode(notice.getString(1), "UTF-8");
                String g_num = notice.getString(2);
                String gl_num = notice.getString(3);
                String gl_name = notice.getString(4);
                String deadline = notice.getString(5);
                String notice_num = notice.getString(6);
                String notice_contents = URLDecoder.decode(notice.getString(7), "UTF-8");
                String read_state = notice.getString(8);
                r = new Feed(subject, g_num, gl_num, gl_name, deadline, notice_num, notice_contents, read_state);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // A row that fails to decode is still added as null; FeedAdapter.getView checks
                // for null and leaves that row's views unchanged.
                r = null;
            }
            lastpos = notice.getString(1);
            m_orders.add(r);
            notice.moveToNext();
        }

        // With no stored rows, a dummy Feed gives NoFeedAdapter one row to draw, and m_adapter is
        // set to null for the click listeners.
        if (notice.getCount() == 0) {
            m_ordersno = new ArrayList<Feed>(1);
            m_ordersno.clear();
            r = new Feed("1", "1", "1", "1", "1", "1", "1", "1");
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
        // Restores the position saved by the last row tap; it is 0 after onCreate.
        mylistview.setSelection(gpos);
    }

    /**
     * One notice row held as strings; the constructor takes g_num before gl_num, matching the
     * argument order listshow passes.
     */
    class Feed {
        private String subject;
        private String gl_num;
        private String gl_name;
        private String g_num;
        private String deadline;
        private String notice_num;
        private String notice_contents;
        private String read_state;
        private String wtime;

        public Feed(String subject,String g_num, String gl_num, String gl_name, String deadline, String notice_num, String notice_contents, String read_state) {
            this.subject = subject;
            this.gl_num = gl_num;
            this.gl_name = gl_name;
            this.g_num = g_num;
            this.deadline = deadline;
            this.notice_num = notice_num;
            this.notice_contents = notice_contents;
            this.read_state = read_state;
        }

        public String getxsubject() {
            return subject;
        }
        public String getgl_num(){return gl_num;}
        public String getgl_name(){return  gl_name;}

        public String getg_num(){return g_num;}
        public String getdeadline(){return deadline;}
        public String getnotice_num(){return notice_num;}
        public String getnotice_contents(){return notice_contents;}
        public String getread_state(){return read_state;}

        public void setsubject(String subject){ this.subject=subject;}
        public void setgl_num(String gl_num){this.gl_num=gl_num;}
        public void setgl_name(String gl_name){this.gl_name=gl_name;}
        public void setg_num(String g_num){this.g_num=g_num;}
        public void setdeadline(String deadline){this.deadline=deadline;}
        public void setnotice_num(String notice_num){this.notice_num=notice_num;}
        public void setnotice_contents(String notice_contents){this.notice_contents=notice_contents;}
        public void setread_state(String read_state){this.read_state=read_state;}
    }


    /**
     * Draws each notice with a label plus subject, the decoded contents, and a background chosen
     * from read_state: "0" gets noread_icon, any other value gets readok_icon.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row view is reused, and a new one is inflated only when the list has none
            // to give.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem, null);
            }

            Feed o = items.get(position);
            if (o != null) {
                TextView date1=(TextView)v.findViewById(R.id.date1);
                TextView idtext = (TextView) v.findViewById(R.id.idtext);
                TextView contentmtext = (TextView) v.findViewById(R.id.contentmtext);
                LinearLayout cyline1=(LinearLayout)v.findViewById(R.id.cyline1);
                if (idtext != null) {
                    idtext.setText(getText(R.string.news_string4).toString() + ": " + o.getxsubject());
                }
                if (contentmtext != null) {
                    contentmtext.setText(o.getnotice_contents());
                }
                if (date1 != null) {
                    if(o.getread_state().equals("0")) {
                        date1.setText("");
                        cyline1.setBackgroundResource(R.drawable.noread_icon);
                    }
                    else
                    {
                        date1.setText("");
                        cyline1.setBackgroundResource(R.drawable.readok_icon);
                    }
                }
            }
            return v;
        }
    }

    /**
     * Sends the tapped notice to hNoticeView. A null subject is replaced with a fixed sender label
     * and a null gl_name with an empty string. Rows inserted by getpsdata never set gl_name, so it
     * arrives here as null. The deadline field goes out as "wtime" because getpsdata stores the
     * server's write_time in that column.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (m_adapter == null) {
                return;
            }
            gpos = mylistview.getFirstVisiblePosition();
            Feed o = m_adapter.getItem(position);
            Intent ap = new Intent(getApplicationContext(), hNoticeView.class);
            ap.putExtra("notice_num", o.getnotice_num());
            if(o.getxsubject()==null)
            {
                ap.putExtra("subject", "관리자");
            }
            else {
                ap.putExtra("subject", o.getxsubject());
            }
            ap.putExtra("notice_content",o.getnotice_contents());
            if(o.getgl_name()==null)
            {
                ap.putExtra("gl_name","");
            }
            else {
                ap.putExtra("gl_name", o.getgl_name());
            }
            ap.putExtra("wtime", o.getdeadline());
            startActivity(ap);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Asks for confirmation, and on the positive button deletes the rows with this notice_num for
     * the current user, then reloads the list. Returning true consumes the long press, so no
     * normal click follows it.
     */
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
            if (m_adapter == null) {
                return true;
            }

            Feed o = m_adapter.getItem(position);
            final String rno=o.getnotice_num();

            new AlertDialog.Builder(hgrouptab2.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(getText(R.string.news_string1).toString())
                    .setMessage(getText(R.string.all_message28).toString())
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            SQLiteDatabase mydb;
                            mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                            String bsql="delete from hnoticedbs1 where notice_num=? and userid=?;";
                            mydb.execSQL(bsql, new Object[]{String.valueOf(rno), String.valueOf(Xidstory_main.xidid)});
                            mydb.close();
                            listshow("0");
                        }
                    })
                    .setNegativeButton(getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
            return true;
        }
    };
    
    /**
     * Builds {"xidps":{user_id, device_id, device_gubun, user_pass}}, passes it through
     * shinc.sencrypt and posts it as form field "param" to the psurl resource plus "psuserlist".
     * If building or converting fails, snum stays "" and that empty value is posted.
     */
    public void getpsdata() {
        String snum="";
        Resources res = getResources();
        String url = res.getString(R.string.psurl) + "psuserlist";
        String idstr = Xidstory_main.xidid;
        String passstr = Xidstory_main.xidpass;
        String destr = Xidstory_main.did;

        JSONObject mParam = new JSONObject();
        JSONObject mUParam = new JSONObject();
        try {
            mParam.put("user_id", idstr);
            // For that one account name, the request sends an empty device id, device type "pc"
            // and a fixed password instead of the stored device id and password.
            if(Xidstory_main.xidshinname!=null && Xidstory_main.xidshinname.equals("sampleuser"))
            {
                mParam.put("device_id", "");
                mParam.put("device_gubun", "pc");
                mParam.put("user_pass", "YOUR_PASSWORD");
            }
            else {
                mParam.put("device_id", destr);
                mParam.put("device_gubun", "Android");
                mParam.put("user_pass", passstr);
            }
            mUParam.put("xidps",mParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            snum=shinc.sencrypt(mUParam.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("param", snum);

        AsyncHttpClient client = new AsyncHttpClient();
        // The loopj client runs callbacks on the looper of the calling thread, here the UI thread,
        // so the handler can show toasts and rebuild the list directly.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                Log.e("psdata", "FINISH");
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String rslt = "";
                if (response != null) {
                    try {
                        rslt = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty result shows a toast and still goes on: parsing "" throws
                // JSONException, which is logged below, and listshow then shows the stored
                // notices.
                if (rslt.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps",rslt);
                try {
                    JSONObject obj = new JSONObject(rslt).getJSONObject("xidps");
                    String status = obj.getString("status").toString();
                    // The local tables change only when the server status is "200"; any other
                    // status goes straight to listshow.
                    if (status.equals("200")) {
                        SQLiteDatabase mydb;
                        mydb = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                        // Creates the notice table when it is missing; listshow reads columns by
                        // position in this order.
                        mydb.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                        // older tables lack the server column
                        String fsql="SELECT sql FROM sqlite_master WHERE name='hnoticedbs1' AND sql LIKE '%server%'";
                        // The LIKE test searches the stored CREATE statement text, so a table
                        // without a server column gets one added before the inserts below name it.
                        final Cursor fuser = mydb.rawQuery(fsql, null);
                        fuser.moveToFirst();
                        if (fuser.getCount() == 0) {
                            mydb.execSQL("ALTER TABLE hnoticedbs1 ADD COLUMN server TEXT;");
                        }
                        fuser.close();
                        JSONObject resultObject = obj.getJSONObject("resultObject");
                        String name = resultObject.getString("name");
                        String sosok_nm = resultObject.getString("sosok_nm");
                        String user_gubun=resultObject.getString("user_gubun");
                        // Only when psokchk is "1", the role string sets studentgubun: titles in
                        // the first list give 0, titles in the second list give 2, and any other
                        // title gives 1.
                        if(Xidstory_main.psokchk.equals("1")) {
                            if (
                                user_gubun.equals("직원") || user_gubun.equals("조교") || user_gubun.equals("연구원") || user_gubun.equals("기술직")
                                        || user_gubun.equals("계약조교") || user_gubun.equals("일반직") || user_gubun.equals("무급조교") || user_gubun.equals("별정직")
                                        || user_gubun.equals("총장") || user_gubun.equals("계약직")
                                )
                            {
                                Xidstory_main.studentgubun=0;
                            }
                            else if (
                                    user_gubun.equals("교수") || user_gubun.equals("교원") || user_gubun.equals("전임교수") || user_gubun.equals("겸임교수")
                                            || user_gubun.equals("초빙교수") || user_gubun.equals("시간강사") || user_gubun.equals("초빙교원") || user_gubun.equals("명예교수")
                                            || user_gubun.equals("외국인전임교원") || user_gubun.equals("객원교원") || user_gubun.equals("석좌교수") || user_gubun.equals("겸임교원")
                                            || user_gubun.equals("산학협력중점교원(채용형)") || user_gubun.equals("정년교원") || user_gubun.equals("강의중점교원") || user_gubun.equals("예우교수")
                            )
                            {
                                Xidstory_main.studentgubun=2;
                            }
                            else
                                Xidstory_main.studentgubun=1;
                        }
                        Xidstory_main.xidname=name;
                        Xidstory_main.xiddeptnm=sosok_nm;
                        Xidstory_main.groupmodi=1;
                        String insql ="insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,'Android',?);";
                        // Dropping and recreating the table leaves exactly the one row inserted
                        // next, which onResume reads back as the login. xid_gubun is always
                        // 'Android', and xid_sgubun stores the studentgubun value as text.
                        mydb.execSQL("drop table if exists xid_log2");
                        mydb.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
                        mydb.execSQL(insql, new Object[]{String.valueOf(idstr), String.valueOf(passstr), name, String.valueOf(destr), String.valueOf(Xidstory_main.studentgubun)});

                        JSONArray resultList = obj.getJSONArray("resultList");
                        int len = resultList.length();
                        // Each notice is keyed by nuser_no and inserted only when no row with that
                        // notice_num exists. The lookup does not filter on userid, so a row stored
                        // for any user prevents the insert.
                        for (int i = 0; i < len; i++) {
                            String notilog = resultList.getJSONObject(i).getString("nuser_no");
                            String sellogname = "select * from hnoticedbs1 where notice_num=?";
                            Cursor log = mydb.rawQuery(sellogname, new String[]{notilog});
                            log.moveToFirst();
                            if (log.getCount() == 0) {
                                String sql = "";
                                try {
                                    String write_department="";
                                    if(resultList.getJSONObject(i).has("write_department")) {
                                        write_department = URLEncoder.encode(resultList.getJSONObject(i).getString("write_department"), "UTF-8");
                                    }
                                    String reply="";
                                    if(resultList.getJSONObject(i).has("reply")) {
                                        reply=resultList.getJSONObject(i).getString("reply");
                                    }
                                    // Server fields map to columns as follows: write_department to
                                    // subject, write_time to deadline, reply to g_num, write_user
                                    // to wuid, and write_phone to wutel. Every new notice starts
                                    // unread with read_state '0'. A missing write_department or
                                    // reply becomes "". Any other missing key throws
                                    // JSONException, which ends the loop at the outer catch.
                                    sql = "insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid,wuid,wutel,g_num,server) " +
                                            "values(?,?,?,?,'0',?,?,?,?,?);";
                                    mydb.execSQL(sql, new Object[]{
                                            resultList.getJSONObject(i).getString("nuser_no"),
                                            write_department,
                                            resultList.getJSONObject(i).getString("write_time"),
                                            URLEncoder.encode(resultList.getJSONObject(i).getString("notice_contents"), "UTF-8"),
                                            String.valueOf(Xidstory_main.xidid),
                                            resultList.getJSONObject(i).getString("write_user"),
                                            resultList.getJSONObject(i).getString("write_phone"),
                                            reply,
                                            resultList.getJSONObject(i).getString("server")});
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            log.close();
                        }
                        mydb.close();
                    }
                } catch (JSONException e) {
                    Log.e("psdata",e.getMessage());
                }
                // Runs after every response that reaches this point, whether or not anything was
                // stored.
                listshow(glnum);
            }

           @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
               // On a failed request the screen shows the error toast and then closes itself.
               toastshow(getText(R.string.all_message1).toString());
               finish();
            }
        });
    }

    /**
     * Shows the fixed empty-state layout and ignores the content of its item.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }
    }

    /**
     * Returns true, after showing a toast, when neither mobile nor wifi is connected. It returns
     * false when either one is connected or when any exception is thrown. The mobile entry is
     * checked for null first; without it, only wifi is tested. For example, mobile DISCONNECTED
     * with wifi CONNECTED returns false.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                        || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                }
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            }
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                return false;
            }
            toastshow(getText(R.string.chmsg_str4).toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
