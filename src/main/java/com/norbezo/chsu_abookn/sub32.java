/*
 * Shows attendance counts for the students of one class, or of several classes, as an expandable
 * list with one group row per student and one child row per class session. onResume reads the
 * chosen classes from the launching intent and calls listshow. listshow posts the class ids,
 * passed through shinc.sencrypt, to the server and passes the reply through shinc.sdecrypt. It
 * then writes every student-and-session record into the local weekchlist table and reads the table
 * back grouped by student, which builds the Feed groups and their SFeed children in m_orders.
 * MyExpandableListAdapter renders m_orders in a text or image layout chosen by
 * Xidstory_main.viewgubun, which the home button toggles and stores in the xidoption table. Taps
 * open sangsenew2 for the student, and groupStatus and listpos carry expansion state and scroll
 * position from one load to the next.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the screen's state, including views, list data and the class selection, is kept in
 * static fields, so it outlives a single instance of the activity. The onTouch method required by
 * OnTouchListener consumes nothing.
 */
public class sub32 extends Activity implements View.OnTouchListener {
    /**
     * Created anew in each onCreate; listshow uses its sencrypt on the outgoing JSON and its
     * sdecrypt on the reply body.
     */
    kisa shinc;
    static Button   homebutton;
    static ExpandableListView mylistview;
    static ImageButton   backbutton;
    static TextView maintext1,maintext2,maintext3,maintext4,maintext5;
    /**
     * Built fresh in every onResume, but attached to the list view only when listshow's success
     * handler calls setAdapter.
     */
    static MyExpandableListAdapter m_adapter;
    /**
     * The adapter reads this list directly: one Feed per student, each holding that student's
     * SFeed sessions. It stays null until the first successful load and is replaced by a new list
     * on every later one.
     */
    static ArrayList<Feed> m_orders=null;
    static boolean[][] checkpv;
    static String[][] workgigbn;
    /**
     * Dialog id shared by showDialog in listshow, removeDialog in the response handlers and the
     * switch in onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR=1;
    /**
     * Assigned only inside onCreateDialog. Both response handlers dismiss it, which relies on
     * showDialog having run before the request was posted.
     */
    ProgressDialog dlgProgress;
    /**
     * One "HH:MM~HH:MM" range per class of the last reply, index-aligned with sugang_codelist and
     * sent to sangsenew2 as the stime extra.
     */
    String[] stimelist =null;
    /**
     * One entry per group position: 1 while that group is expanded and 0 while it is collapsed.
     * The listeners set in setListEvent write it; listshow reads it to re-expand groups after a
     * reload, and getGroupView reads it to choose the arrow icon and its toggle action.
     */
    private int[] groupStatus;
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * Created in onCreate from the application context; getGroupView uses it to load profile
     * photos by URL in image mode.
     */
    public static ImageLoader imageLoader;
    static Toast toast = null;
    /**
     * A single static Toast is reused, so a new message replaces the text of the one on screen
     * instead of queueing another toast. It keeps the context of the activity that first created
     * it.
     */
    public void toastshow(String s){
        if(toast==null){
            toast = android.widget.Toast.makeText(this, s, android.widget.Toast.LENGTH_SHORT);
        }else{
            toast.setText(s);
        }
        toast.show();
    }
    /**
     * Only binds views and listeners here; loading is left to onResume, which the lifecycle runs
     * right after onCreate.
     */
    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.rn_sub3);
        backbutton=(ImageButton)findViewById(R.id.backbutton);
        homebutton=(Button)findViewById(R.id.homebutton);
        mylistview=(ExpandableListView)findViewById(R.id.mlist);
        maintext1=(TextView)findViewById(R.id.maintext1);
        maintext2=(TextView)findViewById(R.id.maintext2);
        maintext3=(TextView)findViewById(R.id.maintext3);
        maintext4=(TextView)findViewById(R.id.maintext4);
        maintext5=(TextView)findViewById(R.id.maintext5);
        shinc=new kisa();
        // Resetting reloadchk means the first successful load of this instance allocates
        // groupStatus and expands every group.
        reloadchk=0;
        backbutton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              finish();
                                          }
                                      }
        );
        Log.e("sug2ed",Integer.toString(editchk));
        // Setting editchk to 1 lets the onResume that follows call listshow. listshow sets it back
        // to 0, so later resumes do not reload while it stays 0.
        editchk=1;
        Log.e("sug3ed",Integer.toString(editchk));
        // A group tap opens sangsenew2 for that student across all classes of the reply.
        mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                Log.e("groupclick","click");
                // Remembers the first visible row so that the next load can scroll back to it with
                // setSelection.
                listpos=mylistview.getFirstVisiblePosition();
                Feed feed = m_orders.get(groupPosition);
                String roomno=feed.gethid();
                String uname=feed.gethname();
                // org.json's getString gives the text "null" for a JSON null, so every occurrence
                // of that text is removed before it is shown.
                String etcinfo=feed.getetcinfo().replaceAll("null", "");
                // Builds the title passed as uname. For example, name N with id 1001, dept D and
                // grade 2 gives "N ( 1001 ) <etc>", then a line break, then "D  2". With an empty
                // dept the second line is left off.
                if(feed.getdept().equals("")) {
                    uname = uname + " ( " + feed.gethid() + " ) " + etcinfo;
                }else{
                    uname = uname + " ( " + feed.gethid() + " ) " + etcinfo + "\n" + feed.getdept() + "  " + feed.getgrade();
                }
                Intent intent = new Intent(getApplicationContext(), sangsenew2.class);
                // Any sgubun containing "season_" sends gubun "season_week"; every other value
                // sends "indi". The same rule picks the request folder in listshow.
                if(sgubun.indexOf("season_")!=-1){
                    intent.putExtra("gubun","season_week");

                }else {
                    intent.putExtra("gubun", "indi");
                }
                intent.putExtra("classid",classid);
                intent.putExtra("classname",classname);
                intent.putExtra("roomno", roomno);
                // roomno and uid both carry the student id.
                intent.putExtra("uid", roomno);
                intent.putExtra("uname", uname);
                // The group tap passes every class code and time range of the reply; the child tap
                // below passes only the tapped session's.
                intent.putExtra("sclass", sugang_codelist);
                intent.putExtra("stime", stimelist);
                startActivity(intent);
                // Returning true consumes the tap, so a tap on a group row never expands or
                // collapses it; the pv arrow in getGroupView does that instead.
                return true;
            }});
        mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.e("childclick","click");
                listpos=mylistview.getFirstVisiblePosition();
                try {
                    // Single-element arrays keep the extras the same type as the group tap's while
                    // naming only one session.
                    String slist[] = new String[1];
                    String slist2[] = new String[1];
                    // The child position is used as the index into the reply-order arrays. Any
                    // exception in this block, including an index past their end, is only logged,
                    // and no screen opens.
                    slist[0] = sugang_codelist[childPosition];
                    slist2[0]=stimelist[childPosition];
                    SFeed feed = (SFeed) m_orders.get(groupPosition).getslist().get(childPosition);
                    String roomno = feed.gethid();
                    String uname = feed.gethname();
                    if (feed.getdept().equals("")) {
                        uname = uname + " ( " + feed.gethid() + " )";
                    } else {
                        uname = uname + " ( " + feed.gethid() + " )\n" + feed.getdept() + "  " + feed.getgrade();
                    }
                    Intent intent = new Intent(getApplicationContext(), sangsenew2.class);
                    if(sgubun.indexOf("season_")!=-1){
                        intent.putExtra("gubun","season_week");
                    }else {
                        intent.putExtra("gubun", "indi");
                    }
                    intent.putExtra("classid",classid);
                    intent.putExtra("classname",classname);
                    intent.putExtra("roomno", roomno);
                    intent.putExtra("uid", roomno);
                    intent.putExtra("uname", uname);
                    intent.putExtra("sclass", slist);//과목번호 목록
                    intent.putExtra("stime", slist2);
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("error",e.getMessage());
                }
                // Returning false leaves the list view's default child-click handling in place.
                return false;
            }});
        // Flips Xidstory_main.viewgubun between "text" and "image" and labels the button with the
        // mode the next tap would switch to. It stores the new mode as the optvalue of the optname
        // 'view' row in xidoption, updating that row if it exists and inserting it otherwise. It
        // then reloads the list so the adapter builds rows for the new mode.
        homebutton.setOnClickListener(new View.OnClickListener() {
                                          public void onClick(View v) {
                                              if(Xidstory_main.viewgubun.equals("text")) {
                                                  Xidstory_main.viewgubun="image";
                                                  homebutton.setText("Text");
                                                  SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                                  // Creating the table if needed keeps the select
                                                  // below from failing on a database that has never
                                                  // held options.
                                                  mydb.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                                                  Cursor rs = mydb.rawQuery("select * from xidoption where optname=\'view\'", null);
                                                  rs.moveToFirst();
                                                  // The row count decides between update and insert,
                                                  // so repeated taps keep a single 'view' row instead
                                                  // of adding duplicates.
                                                  if (rs.getCount() > 0) {
                                                      mydb.execSQL("update xidoption set optvalue=\'image\' where optname=\'view\';");
                                                  } else {
                                                      mydb.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
                                                  }
                                                  rs.close();
                                                  mydb.close();
                                              }else{
                                                  Xidstory_main.viewgubun="text";
                                                  homebutton.setText("Image");
                                                  SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                                  mydb.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                                                  Cursor rs = mydb.rawQuery("select * from xidoption where optname=\'view\'", null);
                                                  rs.moveToFirst();
                                                  if (rs.getCount() > 0) {
                                                      mydb.execSQL("update xidoption set optvalue=\'text\' where optname=\'view\';");
                                                  } else {
                                                      mydb.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
                                                  }
                                                  rs.close();
                                                  mydb.close();
                                              }
                                              // listshow returns at once when get_internet reports
                                              // no connection, and the rows on screen then stay as
                                              // they were.
                                              listshow();
                                          }
                                      }
        );

        // The application context is used so the loader does not hold this activity.
        imageLoader=new ImageLoader(this.getApplicationContext());
    }
    /**
     * Adds two items with ids Menu.FIRST and Menu.FIRST+1; onOptionsItemSelected collapses every
     * group for the first and expands every group for the second.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // 메뉴 아이템 추가
        menu.add(0, Menu.FIRST, 0, "접어서보기");
        menu.add(0, Menu.FIRST+1, 0, "펼쳐서보기");

        return true;
    }

    // 메뉴 아이템이 선택됐을 때 호출되는 메소드
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each collapse or expand fires the listeners from setListEvent, so groupStatus follows
        // these bulk changes.
        int itemId = item.getItemId();
        int i=0;
        switch(itemId) {
            case Menu.FIRST : //접어서보기
                // The m_orders null check makes both items do nothing before the first successful
                // load.
                for(i=0;m_orders!=null&&i<m_orders.size();i++){
                    mylistview.collapseGroup(i);
                }
                return true;

            case Menu.FIRST+1 ://펼쳐서보기
                for(i=0;m_orders!=null&&i<m_orders.size();i++){
                    mylistview.expandGroup(i);
                }
                return true;
            // Returning false for unknown ids lets the framework handle them.
            default :
                return false;
        }
    }
    /**
     * Only for request code 99 with a first result of granted does it switch to image mode and
     * store "image" the same way the home button does. It does not call listshow, so rows already
     * on screen keep their layout until the next load. A denial changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 99){
            if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Xidstory_main.viewgubun="image";
                homebutton.setText("Text");
                SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                mydb.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
                Cursor rs = mydb.rawQuery("select * from xidoption where optname=\'view\'", null);
                rs.moveToFirst();
                if(rs.getCount()>0) {
                    mydb.execSQL("update xidoption set optvalue=\'image\' where optname=\'view\';");
                }else{
                    mydb.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
                }
                rs.close();
                mydb.close();
            }
        }
    }
    /**
     * Runs on every return to the screen. It refreshes the term header and copies the stored login
     * into Xidstory_main. It rebuilds the adapter, syncs the home button label and reads the class
     * selection from the intent, loading only while editchk is 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The term line is set only when both year and semester are non-empty; otherwise the
        // layout's own text stays.
        if(!Xidstory_main.hyear.equals("")&&!Xidstory_main.hsemester.equals("")){
            maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " " + Xidstory_main.hsemester + getText(R.string.sub3_string9).toString());
        }
        SQLiteDatabase mydb=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Only the first row of xid_log2 is read. When the table has no rows, the Xidstory_main
        // login fields keep their current values.
        Cursor rs=mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        rs.moveToFirst();
        if(rs.getCount()>0){
            Xidstory_main.xidid=rs.getString(0);
            Xidstory_main.xidpass=rs.getString(1);
            Xidstory_main.xidname=rs.getString(2);
            Xidstory_main.did=rs.getString(3);
            // A non-numeric or null xid_sgubun makes parseInt throw; the trace is printed and
            // studentgubun keeps its old value.
            try{
                Xidstory_main.studentgubun=Integer.parseInt(rs.getString(5));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        rs.close();
        mydb.close();
        m_adapter = new MyExpandableListAdapter(sub32.this);
        if(Xidstory_main.viewgubun.equals("text")) {
            homebutton.setText("Image");
        }else{
            homebutton.setText("Text");
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sgubun=extras.getString("gubun");
            classid=extras.getString("classid");
            classname=extras.getString("classname");
            // The classids extra must be present, because its length sizes sclasslist. When it
            // holds exactly one id, the classid extra is stored instead of that element. listshow
            // reads sclasslist[0], so at least one id is needed.
            sclasslist=new String[extras.getStringArray("classids").length];
            if(sclasslist.length==1){
                sclasslist[0]=classid;
            }else {
                sclasslist = extras.getStringArray("classids");
            }
            maintext2.setText("> "+getText(R.string.sub3_string10).toString()+" : " + classname);
            // editchk is 1 only after onCreate, so the first resume loads the data and later
            // resumes leave the list as it is.
            if(editchk==1)listshow();
        }
    }
    /**
     * Starts as an empty string so the indexOf checks never see null before an intent has been
     * read.
     */
    static String sgubun="";
    /**
     * 0 until the first successful load of this instance has allocated groupStatus; onCreate
     * resets it.
     */
    static int reloadchk=0;
    /**
     * Keeps groupStatus in step with the list: each expand, including the programmatic ones in
     * listshow and the menu, writes 1, and each collapse writes 0. Nothing is recorded while
     * groupStatus is null. Each call replaces the listeners set by the call before.
     */
    private void setListEvent(){
        mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                                @Override
                                                public void onGroupExpand(int groupPosition) {
                                                    if(groupStatus!=null) {
                                                        groupStatus[groupPosition] = 1;
                                                    }
                                                    Log.e("click","1");

                                                }
                                            }
        );
        mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                                                  @Override
                                                  public void onGroupCollapse(int groupPosition) {
                                                      if(groupStatus!=null) {
                                                          groupStatus[groupPosition] = 0;
                                                      }
                                                      Log.e("click","0");
                                                  }
                                              }
        );
    }
    /**
     * Static flag that gates loading in onResume: onCreate sets it to 1 and listshow clears it.
     */
    static int editchk;
    /**
     * First visible row, saved on each tap and restored after each load.
     */
    static int listpos=0;
    /**
     * Fetches attendance for every id in sclasslist and rebuilds the list. The order of steps is
     * network check, request body, progress dialog, then an asynchronous POST. The success handler
     * refills weekchlist, rebuilds m_orders and restores expansion and scroll state.
     */
    public void listshow(){
        // get_internet returns true when it finds no connection and has already shown a toast, so
        // nothing is requested.
        if(get_internet()==true){
            return;
        }
        String folder="";
        // Cleared before the request is sent, so later resumes do not start a second load whether
        // or not this one succeeds.
        editchk=0;
        // The same "season_" test as in the tap handlers picks the endpoint folder appended to
        // Xidstory_main.MainURL.
        if(sgubun.indexOf("season_")!=-1){
            folder="season_indich";
        }else {
            folder="eindich2";
        }
        String webUrl=Xidstory_main.MainURL(getApplicationContext(), "")+folder;
        RequestParams params = new RequestParams();
        String jsonog2="";
        JSONArray arr = new JSONArray();
        // The ids become a JSON array under dridList, for example {"dridList":["A","B"]} for ids A
        // and B. That text passes through shinc.sencrypt and goes out as the single "key"
        // parameter.
        arr.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++)arr.put(sclasslist[i]);
        JSONObject jsonobj=new JSONObject();
        try {
            jsonobj.put("dridList", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonog2=shinc.sencrypt(jsonobj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shown before the post so that dlgProgress already exists when either handler dismisses
        // it.
        showDialog(DEFAULT_PROGRESS_BAR);
        params.put("key", jsonog2);
        final AsyncHttpClient client = new AsyncHttpClient();
        // Shares the cookie store kept in Xidstory_main, so this request sends the cookies stored
        // there. The timeout is given in milliseconds, here 25 seconds.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(webUrl, params, new AsyncHttpResponseHandler() {
                    // Runs on a network error or a non-2xx status. It removes the spinner, shows
                    // the generic error toast and closes this screen.
                    @Override
                    public void onFailure(int statusCode,Header[] headers, byte[] body, Throwable e) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                        toastshow(getText(R.string.all_message1).toString());
                        finish();
                    }
                    // Runs on a 2xx reply. The whole parse, database rebuild and list refresh
                    // happens here before the handler returns.
                    @Override
                    public void onSuccess(int statusCode,Header[] headers, byte[] body) {
                        dlgProgress.dismiss();
                        removeDialog(DEFAULT_PROGRESS_BAR);
                        String jsonstring="";
                        // Response finished loading
                        if(body!=null){
                            // The body bytes become a String in the platform default charset
                            // before sdecrypt. If sdecrypt throws, jsonstring stays empty.
                            try {
                                jsonstring = shinc.sdecrypt(new String(body));
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }else{
                            jsonstring="";
                        }
                        // After this toast an empty string still reaches new JSONObject, which
                        // throws a JSONException. The catch at the end only logs it, so the
                        // previous rows stay on screen.
                        if(jsonstring.equals("")){
                            toastshow(getText(R.string.all_message1).toString());
                        }
                        JSONObject jsonobject = null;
                        JSONArray jsonarray=null;
                        try {
                            jsonobject = new JSONObject(jsonstring);
                            // The reply must hold an xidedu object whose xmsg gives the status.
                            // Only "NoLogin" and "Ok" lead to any action; any other status leaves
                            // the screen unchanged.
                            JSONObject json2=jsonobject.getJSONObject("xidedu");
                            String xmsg=json2.getString("xmsg");
                            if(xmsg.toString().equals("NoLogin")) {
                                // Opens the login screen in "prelogin" mode at most once per 10
                                // seconds, measured against the shared Xidstory_main.logouttime,
                                // so several failing requests do not stack login screens.
                                if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                                    Xidstory_main.logouttime = System.currentTimeMillis();
                                    Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                    intent.putExtra("mode", "prelogin");
                                    startActivity(intent);
                                }
                                return;
                            }
                            if(xmsg.toString().equals("Ok")) {
                                // Sort order for the student groups: name then id by default, or
                                // id then name when Xidstory_main.sortkey is "1". skey is only
                                // ever one of these two fixed strings before it is joined into the
                                // SQL.
                                String skey="sugang_student_name,sugang_student_id";
                                if(Xidstory_main.sortkey.equals("1"))skey="sugang_student_id,sugang_student_name";
                                SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                // Dropping and recreating weekchlist leaves it holding only this
                                // reply's rows.
                                mydb.execSQL("drop table if exists weekchlist");
                                mydb.execSQL("create table if not exists weekchlist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_student_id TEXT,sugang_student_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_date TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_week_total_number TEXT,sugang_week_attend_number TEXT,sugang_week_absent_number TEXT,sugang_week_late_number TEXT,sugang_week_early_number TEXT,sugang_week_none_number TEXT,sugang_week_out_number TEXT,sugang_department_name TEXT,sugang_grade TEXT,etc_info_1 TEXT);");
                                // All inserts run in one transaction, committed by
                                // setTransactionSuccessful and endTransaction after the loop.
                                mydb.beginTransaction();
                                jsonarray=jsonobject.getJSONArray("rollbookindi");
                                // Both arrays get one slot per class in rollbookindi, filled at
                                // index i below.
                                sugang_codelist=new String[jsonarray.length()];
                                stimelist =new String[jsonarray.length()];
                                String time="";
                                String time2="";
                                for(int i=0;i<jsonarray.length();i++){
                                    String jsonarray_id=jsonarray.getJSONObject(i).getString("sugang_info_num");
                                    String scode=jsonarray.getJSONObject(i).getString("sugang_code");
                                    String cname=jsonarray.getJSONObject(i).getString("class_room");
                                    String week=jsonarray.getJSONObject(i).getString("sugang_week");
                                    // sugang_starttime and sugang_endtime must hold at least four
                                    // characters in HHMM form. For example "0930" gives stime2
                                    // "09:30", and stime "09" and "30" each followed by one of the
                                    // two sub3 labels. A shorter value throws
                                    // StringIndexOutOfBoundsException.
                                    String stime=jsonarray.getJSONObject(i).getString("sugang_starttime").substring(0,2)+getText(R.string.sub3_string15).toString()
                                            +jsonarray.getJSONObject(i).getString("sugang_starttime").substring(2,4)+getText(R.string.sub3_string16).toString();
                                    String etime=jsonarray.getJSONObject(i).getString("sugang_endtime").substring(0,2)+getText(R.string.sub3_string15).toString()
                                            +jsonarray.getJSONObject(i).getString("sugang_endtime").substring(2,4)+getText(R.string.sub3_string16).toString();
                                    String stime2=jsonarray.getJSONObject(i).getString("sugang_starttime").substring(0,2)+":"
                                            +jsonarray.getJSONObject(i).getString("sugang_starttime").substring(2,4);
                                    String etime2=jsonarray.getJSONObject(i).getString("sugang_endtime").substring(0,2)+":"
                                            +jsonarray.getJSONObject(i).getString("sugang_endtime").substring(2,4);
                                    String totalcnt=jsonarray.getJSONObject(i).getString("sugang_total_number");
                                    // Each class carries its own student list, so a student
                                    // enrolled in three of the classes gets three weekchlist rows.
                                    JSONArray jsonarray2=jsonarray.getJSONObject(i).getJSONArray("sugangStudentInfoForIndichList");
                                    for(int j=0;j<jsonarray2.length();j++) {
                                        String sql="insert into weekchlist(sugang_student_id,sugang_student_name,class_room,sugang_week_info_num,sugang_date,sugang_starttime,sugang_endtime,sugang_week_total_number,sugang_week_attend_number,sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_week_none_number,sugang_week_out_number,sugang_department_name,sugang_grade,etc_info_1) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                                        // Bound in the table's column order. sugang_date is stored
                                        // empty and the week total as "0", and the session number
                                        // is taken from the student object's own sugang_info_num.
                                        Object[] sqlargs=new Object[]{
                                                jsonarray2.getJSONObject(j).getString("sugang_student_id"),
                                                jsonarray2.getJSONObject(j).getString("sugang_student_name"),
                                                cname,
                                                jsonarray2.getJSONObject(j).getString("sugang_info_num"),
                                                "",
                                                stime2,
                                                etime2,
                                                "0",
                                                jsonarray2.getJSONObject(j).getString("attend_count"),
                                                jsonarray2.getJSONObject(j).getString("absent_count"),
                                                jsonarray2.getJSONObject(j).getString("late_count"),
                                                jsonarray2.getJSONObject(j).getString("early_count"),
                                                jsonarray2.getJSONObject(j).getString("none_count"),
                                                jsonarray2.getJSONObject(j).getString("out_count"),
                                                jsonarray2.getJSONObject(j).getString("sugang_department_name"),
                                                jsonarray2.getJSONObject(j).getString("sugang_grade"),
                                                jsonarray2.getJSONObject(j).getString("etc_info_1")};
                                        mydb.execSQL(sql, sqlargs);
                                        Log.e("sql", sql);
                                    }
                                    // day-of-week label; unknown codes give an empty label
                                    String weekname="";
                                    if(week.equals("1")){
                                        weekname=getText(R.string.sub3_string1).toString();
                                    }
                                    if(week.equals("2")){
                                        weekname=getText(R.string.sub3_string2).toString();
                                    }
                                    if(week.equals("3")){
                                        weekname=getText(R.string.sub3_string3).toString();
                                    }
                                    if(week.equals("4")){
                                        weekname=getText(R.string.sub3_string4).toString();
                                    }
                                    if(week.equals("5")){
                                        weekname=getText(R.string.sub3_string5).toString();
                                    }
                                    if(week.equals("6")){
                                        weekname=getText(R.string.sub3_string6).toString();
                                    }
                                    if(week.equals("7")){
                                        weekname=getText(R.string.sub3_string7).toString();
                                    }
                                    // Filled in reply order; the child tap later uses its child
                                    // position as the index into these arrays.
                                    sugang_codelist[i]=scode;
                                    stimelist[i]=stime2+"~"+etime2;
                                    // time2 keeps the first class's start, while weekname and
                                    // etime come from the class being processed. After the loop
                                    // the header shows the last class's day, the first start and
                                    // the last end: classes 0900–0950 then 1000–1050 give "<day>
                                    // 09…00~10…50". Room and total likewise end up showing the
                                    // last class.
                                    if(time2.equals(""))time2=stime;
                                    time=weekname+" "+time2+"~"+etime;
                                    maintext3.setText("> "+getText(R.string.sub3_string11).toString()+" : "+time);
                                    maintext4.setText("> "+getText(R.string.sub3_string12).toString()+" : "+cname);
                                    maintext5.setText("> "+getText(R.string.sub3_string13).toString()+" : "+totalcnt+" "+getText(R.string.sub3_string14).toString());
                                }
                                mydb.setTransactionSuccessful();
                                mydb.endTransaction();
                                // m_orders is replaced by a new empty list on each load, so the
                                // clear below finds it already empty.
                                m_orders = new ArrayList<Feed>(1);
                                if (m_orders != null) {
                                    m_orders.clear();
                                }
                                // One row per student, ordered by skey. Columns that are not
                                // aggregated take their values from one of that student's rows, so
                                // a group's counts are one session's, not totals. getGroupView
                                // therefore sums the children itself.
                                Cursor rs2 = mydb.rawQuery("select sugang_student_id,sugang_student_name,sugang_week_info_num,sugang_week_attend_number,sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_starttime,sugang_endtime,sugang_date,sugang_department_name,sugang_grade,etc_info_1 from weekchlist group by sugang_student_id order by "+skey, null);
                                int i = 0;
                                int j = 0;
                                rs2.moveToFirst();
                                for (i = 0; i < rs2.getCount(); i++) {
                                    ArrayList<SFeed> sublist = new ArrayList<SFeed>(1);
                                    // The student's sessions sorted by start time. Times are
                                    // stored as zero-padded "HH:MM", so text order matches clock
                                    // order.
                                    Cursor rs = mydb.rawQuery("select sugang_student_id,sugang_student_name,sugang_week_info_num,sugang_week_attend_number,sugang_week_absent_number,sugang_week_late_number,sugang_week_early_number,sugang_starttime,sugang_endtime,sugang_date,sugang_department_name,sugang_grade,etc_info_1 from weekchlist where sugang_student_id=? order by sugang_starttime", new String[]{rs2.getString(0)});
                                    rs.moveToFirst();
                                    for (j = 0; j < rs.getCount(); j++) {
                                        // Mapping into SFeed: cssu is the attend count, gssu the
                                        // absent count and ggsu late plus early, for example late
                                        // "1" and early "2" give "3". timet is "start~end". The
                                        // counts must be integer text for parseInt.
                                        SFeed sfeed = new SFeed(rs.getString(0), rs.getString(1), rs.getString(3), rs.getString(4), Integer.toString(Integer.parseInt(rs.getString(5))+Integer.parseInt(rs.getString(6))), rs.getString(10), rs.getString(11), rs.getString(7)+"~"+rs.getString(8),rs.getString(12));
                                        sublist.add(sfeed);
                                        rs.moveToNext();
                                    }
                                    rs.close();
                                    Feed feed = new Feed(rs2.getString(0), rs2.getString(1), rs2.getString(3), rs2.getString(4), Integer.toString(Integer.parseInt(rs2.getString(5))+Integer.parseInt(rs2.getString(6))), rs2.getString(10), rs2.getString(11), rs2.getString(7)+"~"+rs2.getString(8),rs2.getString(12), sublist);
                                    m_orders.add(feed);
                                    rs2.moveToNext();
                                }
                                rs2.close();
                                mydb.close();
                                // The listeners are registered before the expandGroup calls below,
                                // so those expansions are recorded in groupStatus.
                                setListEvent();
                                mylistview.setDividerHeight(1);
                                // Attaches the adapter built in onResume to the freshly filled
                                // m_orders.
                                mylistview.setAdapter(m_adapter);
                                m_adapter.notifyDataSetChanged();
                                // First load only: groupStatus is allocated for the current group
                                // count, then every group is expanded, and the expand listener
                                // sets each entry to 1.
                                if (reloadchk == 0) {
                                    groupStatus = new int[m_orders.size()];
                                    reloadchk = 1;
                                    for (int k = 0; k < m_orders.size(); k++) {
                                        mylistview.expandGroup(k);
                                    }
                                }
                                // Re-expands each group recorded as 1 after a reload. Groups whose
                                // position lies beyond groupStatus's length stay collapsed.
                                for(int k = 0; k < m_orders.size(); k++) {
                                    if(groupStatus!=null&&groupStatus.length>k) {
                                        if (groupStatus[k] == 1) {
                                            mylistview.expandGroup(k);
                                        }
                                    }
                                }
                                // Scrolls back to the row saved by the last tap.
                                mylistview.setSelection(listpos);
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught; the spinner is already gone and the
                            // list stays as it was.
                            Log.e("shin", e.getMessage());
                        }
                    }
                }
        );
    }
    /**
     * Builds the spinner the first time showDialog runs with this id. removeDialog in the handlers
     * discards it, so every load gets a new dialog, and dlgProgress always points to the latest
     * one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Cancelable, so Back closes the spinner while the request keeps running; the
                // handlers then dismiss it again.
                dlgProgress.setCancelable(true);
                return dlgProgress;
        }
        return super.onCreateDialog(id);
    }
    /**
     * Returns true when no connection is found, after showing a toast, and false when a network is
     * connected. If network type 0 has info and a state, being online means type 0 or type 1 is
     * connected; otherwise type 1 alone decides.
     */
    public boolean get_internet(){
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            if(manager.getNetworkInfo(0)!=null){
                if(manager.getNetworkInfo(0).getState()!=null){
                    if (manager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
                            || (manager.getNetworkInfo(1).getState())
                            == NetworkInfo.State.CONNECTED) {
                        return false;
                    } else {
                        toastshow(getText(R.string.chmsg_str4).toString());
                        return true;
                    }
                }
            }
            if (manager.getNetworkInfo(1).getState()
                    == NetworkInfo.State.CONNECTED) {
                return false;
            } else {
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            }
        }catch (Exception e){

        }
        // Reached only when an exception was swallowed, such as missing info for type 1. It then
        // reports false, so listshow goes ahead with the request.
        return false;
    }
    /**
     * Returns false so no touch event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Serves the static m_orders: each Feed is a group and its SFeed sublist gives the children.
     * It is attached only after m_orders has been filled, so the counts never see null.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        Context ctx;
        public MyExpandableListAdapter(Context context) {
            ctx = context;
        }
        public Object getChild(int groupPosition, int childPosition) {
            return m_orders.get(groupPosition).getslist().get(childPosition);
        }

        public int getChildrenCount(int groupPosition) {
            return m_orders.get(groupPosition).getslist().size();
        }

        public Object getGroup(int groupPosition) {
            return m_orders.get(groupPosition);
        }

        public int getGroupCount() {
            return m_orders.size();
        }
        /**
         * Reuses the given view when there is one and inflates resId only when it is null.
         */
        public View getConvertView(View view, int resId){
            View v = view;
            if(v == null){
                LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resId, null);
            }
            return v;
        }
        /**
         * Builds a student row: an optional photo, a 1-based number, and the name with its extra
         * info. Below the name come the id, dept and grade, then totals summed over the child
         * sessions, and an arrow that toggles the group. The layout is chosen only when a view is
         * inflated, and a recycled convertView is filled as it is.
         */
        public View getGroupView(final int gpos, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View v = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(Xidstory_main.viewgubun.equals("text")) {
                    v = inflater.inflate(R.layout.sub3item, null);
                }else{
                    v = inflater.inflate(R.layout.sub3itemimage2, null);
                }
            } else {
                v = convertView;
            }


            TextView gstext = (TextView) v.findViewById(R.id.suntext);
            TextView nametext = (TextView) v.findViewById(R.id.nametext);
            final ImageView pv = (ImageView) v.findViewById(R.id.pv);
            Feed feed = (Feed) m_orders.get(gpos);
            // Loads the photo at the imageurl resource plus the student id plus ".jpg". When that
            // resource is "local", it shows one of ten bundled images chosen by gpos%10 instead:
            // group 13 gives 13%10 = 3 and so check04. Any exception leaves the image as it is.
            if(Xidstory_main.viewgubun.equals("image")) {
                try {
                    ImageView iv=(ImageView)v.findViewById(R.id.profileimage);
                    if(iv!=null) {
                        String turl = getResources().getString(R.string.imageurl) + feed.gethid() + ".jpg";
                        if(!getResources().getString(R.string.imageurl).equals("local")){
                            imageLoader.DisplayImage(turl, iv);
                        }else{
                            Bitmap bitmap2= BitmapFactory.decodeResource(getResources(),R.drawable.id_photobg);
                            Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.check01);
                            Bitmap bitmap3= BitmapFactory.decodeResource(getResources(),R.drawable.check02);
                            Bitmap bitmap4= BitmapFactory.decodeResource(getResources(),R.drawable.check03);
                            Bitmap bitmap5= BitmapFactory.decodeResource(getResources(),R.drawable.check04);
                            Bitmap bitmap6= BitmapFactory.decodeResource(getResources(),R.drawable.check05);
                            Bitmap bitmap7= BitmapFactory.decodeResource(getResources(),R.drawable.check06);
                            Bitmap bitmap8= BitmapFactory.decodeResource(getResources(),R.drawable.check07);
                            Bitmap bitmap9= BitmapFactory.decodeResource(getResources(),R.drawable.check08);
                            Bitmap bitmap10= BitmapFactory.decodeResource(getResources(),R.drawable.check09);
                            Bitmap bitmap11= BitmapFactory.decodeResource(getResources(),R.drawable.check10);
                            // bitmap2 is set first, but the chain below always replaces it, since
                            // its last branch covers every remainder from 9 up.
                            iv.setImageBitmap(bitmap2);
                            if(gpos%10==0){
                                iv.setImageBitmap(bitmap);
                            }else if(gpos%10==1){
                                iv.setImageBitmap(bitmap3);
                            }else if(gpos%10==2){
                                iv.setImageBitmap(bitmap4);
                            }else if(gpos%10==3){
                                iv.setImageBitmap(bitmap5);
                            }else if(gpos%10==4){
                                iv.setImageBitmap(bitmap6);
                            }else if(gpos%10==5){
                                iv.setImageBitmap(bitmap7);
                            }else if(gpos%10==6){
                                iv.setImageBitmap(bitmap8);
                            }else if(gpos%10==7){
                                iv.setImageBitmap(bitmap9);
                            }else if(gpos%10==8){
                                iv.setImageBitmap(bitmap10);
                            }else{
                                iv.setImageBitmap(bitmap11);
                            }
                        }
                    }
                }catch (Exception e){
                }
            }

            if (gstext != null) {

                // The number shown is the group position plus one, so it follows the current sort
                // order.
                gstext.setText(Integer.toString(gpos+1));
            }
            if (nametext != null) {
                nametext.setText(feed.gethname());
                // The extra info is appended in red unless it is null, empty or the text "null".
                // The span starts at index 1, so the leading space stays uncolored.
                if((feed.getetcinfo()!=null)&&(!feed.getetcinfo().equals(""))&&(!feed.getetcinfo().equals("null"))){
                    String etc=" "+feed.getetcinfo();
                    Spannable spantext2=new SpannableStringBuilder(etc);
                    spantext2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),1,etc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(spantext2);
                }
                // Totals over all of the student's sessions. For example, two sessions with cssu
                // "3" and "2" give 5. Every count must be integer text, or parseInt throws.
                int cssu=0;
                int ggsu=0;
                int gssu=0;
                ArrayList<SFeed> cslist = m_orders.get(gpos).getslist();
                for(int i=0; i<cslist.size(); i++)
                {
                    SFeed feeds = (SFeed)cslist.get(i);
                    cssu=cssu+Integer.parseInt(feeds.getcssu());
                    ggsu=ggsu+Integer.parseInt(feeds.getggsu());
                    gssu=gssu+Integer.parseInt(feeds.getgssu());
                }
                // The totals start on a new line in the order cssu, ggsu, gssu, each after its
                // sub3 label and in its own color; the span starts at 1 so the leading newline or
                // space stays plain.
                String acssu="\n"+getText(R.string.sub3_string17).toString()+":"+Integer.toString(cssu);
                String aggsu="  "+getText(R.string.sub3_string18).toString()+":"+Integer.toString(ggsu);
                String agssu="  "+getText(R.string.sub3_string19).toString()+":"+Integer.toString(gssu);
                Spannable spantext2=new SpannableStringBuilder(acssu);
                spantext2.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")),1,acssu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable spantext3=new SpannableStringBuilder(aggsu);
                spantext3.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),1,aggsu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable spantext4=new SpannableStringBuilder(agssu);
                spantext4.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")),1,agssu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The two modes differ only by the space before "(" in the grey id part, which the
                // text mode adds.
                if(Xidstory_main.viewgubun.equals("text")){
                    String a="";
                    if(feed.getdept().equals("")){
                        a=" ( "+feed.gethid()+" )";
                    }else{
                        a=" ( "+feed.gethid()+" )\n"+feed.getdept()+"  "+feed.getgrade();
                    }
                    Spannable spantext1=new SpannableStringBuilder(a);
                    spantext1.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),1,a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(spantext1);
                    nametext.append(spantext2);
                    nametext.append(spantext3);
                    nametext.append(spantext4);
                }else{
                    String a="";
                    if(feed.getdept().equals("")){
                        a="( "+feed.gethid()+" )";
                    }else{
                        a="( "+feed.gethid()+" )\n"+feed.getdept()+"  "+feed.getgrade();
                    }
                    Spannable spantext1=new SpannableStringBuilder(a);
                    spantext1.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),1,a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nametext.append(spantext1);
                    nametext.append(spantext2);
                    nametext.append(spantext3);
                    nametext.append(spantext4);
                }
            }
            // groupStatus must already hold an entry for gpos here. The arrow points up for an
            // expanded group and down for a collapsed one, and a tap flips that state through the
            // list view, so the listeners update groupStatus.
            if (pv != null) {
                pv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (groupStatus[gpos] == 1) {
                            mylistview.collapseGroup(gpos);
                        } else {
                            mylistview.expandGroup(gpos);
                        }
                    }
                });
                if (groupStatus[gpos] == 1) {
                    pv.setImageResource(R.drawable.peo_ar_up);
                } else {
                    pv.setImageResource(R.drawable.peo_ar_down);
                }
            }
            return v;
        }

        /**
         * Builds a session row: the time range in nametext, then cssu in cstext, gssu in gstext
         * and ggsu in ggtext. gstext and ggtext receive gssu and ggsu as the names suggest, in a
         * different order from the group totals line.
         */
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View v = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.sub3itemc, null);
            } else {
                v = convertView;
            }
            // Looks the session up through the same m_orders path that getChild uses.
            SFeed feed = m_orders.get(groupPosition).getslist().get(childPosition);
            TextView nametext = (TextView) v.findViewById(R.id.nametext);
            TextView cstext = (TextView) v.findViewById(R.id.cstext);
            TextView gstext = (TextView) v.findViewById(R.id.gstext);
            TextView ggtext = (TextView) v.findViewById(R.id.ggtext);
            if (nametext != null) {
                nametext.setText(feed.gettimet());
            }
            if (cstext != null) {
                cstext.setText(feed.getcssu());
            }
            if (gstext != null) {
                gstext.setText(feed.getgssu());
            }
            if (ggtext != null) {
                ggtext.setText(feed.getggsu());
            }
            return v;
        }
        /**
         * Ids are just positions, so they change whenever the groups or sessions are reordered or
         * reloaded.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public boolean hasStableIds() {
            return true;
        }
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Class id, name and id list come from the intent in onResume and are passed on to sangsenew2.
     */
    static String classid;
    static String classname;
    /**
     * Class codes of the last reply in reply order; the group tap sends them all, and the child
     * tap sends the one at the child's index.
     */
    static String[] sugang_codelist=null;
    static String[] sclasslist=null;
    /**
     * One student group. listshow fills it from one grouped weekchlist row: cssu is the attend
     * count, gssu the absent count, ggsu late plus early, and timet "start~end". sublist holds
     * that student's sessions.
     */
    class Feed{
        private String hid;
        private String hname;
        private String cssu;
        private String gssu;
        private String ggsu;
        private String dept;
        private String grade;
        private String timet;
        private String etcinfo;
        private ArrayList<SFeed> sublist ;

        /**
         * Stores the given sublist itself, so the adapter reads the same list that listshow built.
         */
        public Feed(String hid, String hname, String cssu, String gssu, String ggsu,String dept,String grade, String timet,String etcinfo, ArrayList<SFeed> sublist) {
            this.hid = hid;
            this.hname = hname;
            this.cssu = cssu;
            this.gssu = gssu;
            this.ggsu = ggsu;
            this.dept = dept;
            this.grade = grade;
            this.timet = timet;
            this.etcinfo = etcinfo;
            this.sublist= sublist;
        }

        public String gethid(){
            return this.hid;
        }
        public String gethname(){
            return this.hname;
        }
        public String getcssu(){
            return this.cssu;
        }
        public String getgssu(){
            return this.gssu;
        }
        public String getggsu(){
            return this.ggsu;
        }
        public String getdept(){
            return this.dept;
        }
        public String getgrade(){
            return this.grade;
        }
        public String gettimet(){
            return this.timet;
        }
        public String getetcinfo(){
            return this.etcinfo;
        }
        public ArrayList<SFeed> getslist(){
            return this.sublist;
        }

        public void sethid(String myid){
            this.hid=myid;
        }
        public void sethname(String myid){
            this.hname=myid;
        }
        public void setcssu(String myid){
            this.cssu=myid;
        }
        public void setgssu(String myid){
            this.gssu=myid;
        }
        public void setggsu(String myid){
            this.ggsu=myid;
        }
        public void setdept(String myid){
            this.dept=myid;
        }
        public void setgrade(String myid){
            this.grade=myid;
        }
        public void settimet(String myid){
            this.timet=myid;
        }
        public void setetcinfo(String myid){
            this.etcinfo=myid;
        }
    }
    /**
     * One session of a student: the same fields as Feed without a child list, filled from one
     * weekchlist row and shown by getChildView.
     */
    class SFeed{
        private String hid;
        private String hname;
        private String cssu;
        private String gssu;
        private String ggsu;
        private String dept;
        private String grade;
        private String timet;
        private String etcinfo;

        /**
         * Field order matches Feed, so listshow passes the columns in the same positions to both
         * constructors.
         */
        public SFeed(String hid, String hname, String cssu, String gssu, String ggsu,String dept,String grade, String timet,String etcinfo) {
            this.hid = hid;
            this.hname = hname;
            this.cssu = cssu;
            this.gssu = gssu;
            this.ggsu = ggsu;
            this.dept = dept;
            this.grade = grade;
            this.timet = timet;
            this.etcinfo = etcinfo;
        }

        public String gethid(){
            return this.hid;
        }
        public String gethname(){
            return this.hname;
        }
        public String getcssu(){
            return this.cssu;
        }
        public String getgssu(){
            return this.gssu;
        }
        public String getggsu(){
            return this.ggsu;
        }
        public String getdept(){
            return this.dept;
        }
        public String getgrade(){
            return this.grade;
        }
        public String gettimet(){
            return this.timet;
        }
        public String getetcinfo(){
            return this.etcinfo;
        }

        public void sethid(String myid){
            this.hid=myid;
        }
        public void sethname(String myid){
            this.hname=myid;
        }
        public void setcssu(String myid){
            this.cssu=myid;
        }
        public void setgssu(String myid){
            this.gssu=myid;
        }
        public void setggsu(String myid){
            this.ggsu=myid;
        }
        public void setdept(String myid){
            this.dept=myid;
        }
        public void setgrade(String myid){
            this.grade=myid;
        }
        public void settimet(String myid){
            this.timet=myid;
        }
        public void setetcinfo(String myid){
            this.etcinfo=myid;
        }
    }
}
