/*
 * Runs a login screen that collects an id and password, builds a JSON payload, passes its text
 * through shinc.sencrypt and posts the result as the "key" parameter to rb_login.php under the
 * base URL that Xidstory_main.MainURL returns for the id. Three paths send that request: the login
 * button set up in onCreate, onResume when the launching intent's "mode" extra is "auto", and
 * prelogin when it is "prelogin". Each path hands the reply to onlogin. onlogin decodes the reply,
 * rebuilds many tables in the local "xid_menu" SQLite database, and stores the user's state in
 * static fields of Xidstory_main and in XidPreference. It then calls getpsdata, offers an update
 * through newversion, or returns RESULT_OK and finishes. A privacy consent stored in the "privacy"
 * table gates onResume, and checkPermission, onRequestPermissionsResult and CALLDialog work
 * together to request location and Bluetooth permissions one after another.
 */
package com.norbezo.chsu_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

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

/**
 * Many fields below are static, so their values survive from one instance of this activity to the
 * next within the same process; onlogin and getpsdata read them after asynchronous replies arrive,
 * when the values set by the request path must still be in place.
 */
public class loginActivity extends Activity {

    EditText idedit,passedit;
    LinearLayout imgline;
    Button loginbutton;
    /**
     * Works as a once-per-process flag for newversion: "0" lets the update dialog show, and
     * newversion sets it to "1" before showing it. No code here sets it back to "0", so the dialog
     * appears at most once until the process restarts.
     */
    static String  popcnt="0";
    /**
     * Set by pri: 1 while no privacy consent row exists, 0 once one exists or the user accepts.
     * onResume returns before reading the intent extras while this is 1, so auto-login and
     * prelogin wait for consent.
     */
    int priv=0;

    /**
     * Hold the id and the raw password of the last request that was sent. onlogin and getpsdata
     * read them after the reply arrives, so each request path must assign them before calling
     * post.
     */
    static String g_idstr = "", g_passstr = "";
    /**
     * newversion1 is the latest app version the server reports, filled in by onlogin. packname is
     * the installed package name, used for the store link in newversion.
     */
    static String newversion1 = "", packname = "";
    /**
     * Holds the installed versionName. It is sent inside the "receive" field and compared with
     * newversion1 through Double.parseDouble, so both must read as a decimal number such as "1.5".
     */
    static String oldversion = "";
    /**
     * A single Toast is shared by all calls to toastshow, so a new message replaces the text on
     * screen instead of waiting behind earlier toasts.
     */
    static Toast t;
    static AlertDialog ad;

    /**
     * Dialog id for showDialog and removeDialog; onCreateDialog builds the spinner when it
     * receives this id.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    /**
     * Assigned in onCreateDialog. The success callbacks dismiss it, so
     * showDialog(DEFAULT_PROGRESS_BAR) must run before any callback that calls dismiss.
     */
    ProgressDialog dlgProgress;
    Handler handler3;
    /**
     * Its sencrypt and sdecrypt methods transform the outgoing JSON text and the incoming reply
     * text in every request made by this activity.
     */
    kisa shinc;
    TextView maintext1;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Creates the shared Toast on first use with this activity as its context, and after that only
     * swaps the text before showing it again.
     */
    public void toastshow(String str) {
        if(t == null) {
            t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        }
        else {
            t.setText(str);
        }
        t.show();
    }

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those calls find no
        // views.
        setContentView(R.layout.rn_login);

        try{
            loginbutton=(Button)findViewById(R.id.loginbuttonb);
            idedit=(EditText)findViewById(R.id.idedit);
            passedit=(EditText)findViewById(R.id.passedit);
            imgline = (LinearLayout)findViewById(R.id.imageline);
            maintext1=(TextView)findViewById(R.id.maintext1);
            // Html.fromHtml renders the <u> tag, so the Q&A label shows underlined to look like a
            // link.
            maintext1.setText(Html.fromHtml("<u>Q&A 바로가기</u>"));
            CookieSyncManager.createInstance(this);
        }catch(Exception ex){
            // If any view lookup throws, the exception's message is shown as a toast and the rest
            // of onCreate still runs.
            toastshow(ex.getMessage());
        }

        // One instance serves all requests of this activity: the three login paths, onlogin's
        // decoding and getpsdata.
        shinc=new kisa();

        try {
            // Stores the installed versionName. If the package lookup fails, oldversion keeps
            // whatever value it already had, which starts as an empty string.
            oldversion=getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // LengthFilter(20) stops input beyond 20 characters. The watchers below trim at 19, so in
        // practice each field holds at most 19 characters.
        idedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passedit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        idedit.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
            }
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){
            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                // Typing a 20th character makes s.length() equal 20, which is more than 19. The
                // text is cut back to its first 19 characters and message 17 is shown. The setText
                // call runs this watcher again, but with 19 characters the check is false, so the
                // calls do not loop.
                if(s.length()>19){
                    toastshow(getText(R.string.all_message17).toString());
                    String sz=idedit.getText().toString().substring(0, 19);
                    idedit.setText(sz);
                    int lenz = idedit.getText().toString().length();
                    // setText moves the cursor to the start, so the selection is put back at the
                    // end of the text to keep typing in place.
                    idedit.setSelection(lenz);
                }
            }
        });

        passedit.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
            }
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){
            }
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                // The same 19-character trim as the id field, but it warns with message 18.
                if(s.length()>19){
                    toastshow(getText(R.string.all_message18).toString());
                    String sz=passedit.getText().toString().substring(0, 19);
                    passedit.setText(sz);
                    int lenz = passedit.getText().toString().length();
                    passedit.setSelection(lenz);
                }
            }
        });

        maintext1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the Q&A page in whatever app handles ACTION_VIEW for http links, usually a
                // browser.
                Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://qna.service.example/index.html?scCode=10044"));
                startActivity(myIntent);
            }
        });

        imgline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Tapping the image area hides the soft keyboard. passedit's window token works
                // for either field because both sit in the same window.
                InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(passedit.getWindowToken(), 0);
            }
        });

        loginbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // get_internet returns true when there is no connection; it shows its own toast,
                // so the click just stops here.
                if(get_internet()) return ;

                // Checks the input in order: id of at least 3 characters, password of at least 1,
                // then each at most 20. The first failure shows its message and stops the login.
                if(idedit.getText().length()<3){
                    toastshow(getText(R.string.all_message19).toString());
                    return;
                }

                if(passedit.getText().length()<1){
                    toastshow(getText(R.string.all_message20).toString());
                    return;
                }

                if(idedit.getText().length()>20){
                    toastshow(getText(R.string.all_message17).toString());
                    return;
                }

                if(passedit.getText().length()>20){
                    toastshow(getText(R.string.all_message18).toString());
                    return;
                }


                try {
                    // Loads the saved hardware id and name from the first row of xid_log3. Column
                    // 0 is the sun key, so columns 1 and 2 are mac_id and mac_nm. The table is
                    // created first so the select succeeds even on a first run.
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                    db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                    Cursor results = db.rawQuery("select * from xid_log3", null);
                    results.moveToFirst();
                    if (results.getCount() != 0) {
                        Xidstory_main.mac_id = results.getString(1);
                        Xidstory_main.mac_name = results.getString(2);

                    }
                    results.close();
                    db.close();
                } catch (Exception ex) {
                    Log.e("error2",ex.getMessage());
                }

                if((Xidstory_main.mac_id.equals("-1") == false && Xidstory_main.mac_id.equals("0") == false) || Xidstory_main.mac_id != null) {

                    // When no name is known, "Android" is used as the device name.
                    if(Xidstory_main.mac_name==null){
                        Xidstory_main.mac_name="Android";
                    }

                    String userid=idedit.getText().toString();
                    // Only the id has spaces and double quotes removed on this path; the password
                    // is sent as typed. onResume and prelogin strip both values.
                    userid=userid.replaceAll(" ", "").replaceAll("\"", "");

                    String mainurl = Xidstory_main.MainURL(getApplicationContext(),userid);
                    String rb_login_subject = mainurl + "rb_login.php";
                    String Strid = userid;
                    String Strpw = passedit.getText().toString();
                    String destr = Xidstory_main.did;
                    // The statics are set before the request so onlogin can store these values
                    // once the reply arrives.
                    g_idstr = Strid;
                    g_passstr = Strpw;
                    // If there is no device id yet, message 21 is shown and no request is sent.
                    if (destr == null) {
                        toastshow(getText(R.string.all_message21).toString());
                        return;
                    }

                    // The values "02:00:00:00:00:00", "Android" or an empty string are all treated
                    // as having no real hardware id. They become "Android", and the user id is
                    // used as the device name.
                    if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
                        Xidstory_main.mac_id = "Android";
                        Xidstory_main.mac_name = Strid;
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put("duser_id", Strid);
                        // The password is URL-encoded before it goes into the JSON, so "a b&c" is
                        // sent as "a+b%26c".
                        json.put("duser_pw", URLEncoder.encode(Strpw, "UTF-8"));
                        // When xidshinname is "tester01", the request goes out as a "pc" device
                        // with an empty device id instead of the stored one.
                        if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("tester01")) {
                            json.put("device_id","");
                            json.put("device_gubun", "pc");
                        }
                        else {
                            json.put("device_id", destr);
                            json.put("device_gubun", "Android");
                        }
                        json.put("mac_id", Xidstory_main.mac_id);

                        // Reports the installed version, device model and OS release joined by
                        // dashes, for example "1.5-Pixel 7-14".
                        json.put("receive",oldversion+"-"+ Build.MODEL + "-" + Build.VERSION.RELEASE);
                        String macstr="";
                        if(Xidstory_main.mac_name!=null) {
                             macstr = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                        }
                        if(macstr.length()>40) macstr=macstr.substring(1,40);
                        json.put("mac_name",macstr);
                    } catch (JSONException e) {
                        Log.e("error3",e.getMessage());
                    } catch (UnsupportedEncodingException e1) {
                        Log.e("error4",e1.getMessage());
                    }
                    String ars="";
                    try {
                        // If sencrypt throws, ars stays empty and the request goes out with an
                        // empty "key".
                        ars=shinc.sencrypt(json.toString());
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error5",e.getMessage());
                    }
                    // These writedata calls record the trigger, device id, and hardware name and
                    // id under the "login" tag before the request is sent.
                    Xidstory_main.writedata("login","loginclick");
                    Xidstory_main.writedata("login","device_id"+destr);

                    Xidstory_main.writedata("login","mac_name"+ Xidstory_main.mac_name);
                    Xidstory_main.writedata("login","mac_id"+ Xidstory_main.mac_id);

                    RequestParams params = new RequestParams();
                    params.put("key",ars);
                    AsyncHttpClient client = new AsyncHttpClient();
                    try{
                        // A new persistent cookie store is put into
                        // Xidstory_main.myCookieStoremain. onlogin later copies its cookies into
                        // XidPreference, so it must be assigned before the reply is handled.
                        Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                        client.setCookieStore(Xidstory_main.myCookieStoremain);
                    }
                    catch(Exception e){
                        Log.e("trace",e.getMessage());
                    }

                    // A 25-second timeout is set on this button path only; the onResume and
                    // prelogin requests use the client's default.
                    client.setTimeout(25000);

                    showDialog(DEFAULT_PROGRESS_BAR);

                    client.post(rb_login_subject,params,new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] header, byte[] response) {
                            // dismiss hides the spinner, and removeDialog drops the cached dialog,
                            // so the next showDialog builds a fresh one through onCreateDialog.
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            Log.e("login1","login1");
                            // The tag "loginbtnclick" lets onlogin take the getpsdata branch when
                            // PushSms is "Y".
                            onlogin(new String(response),"loginbtnclick");

                        }

                        @Override
                        public void onFailure(int arg0, Header[] header, byte[] response, Throwable args3) {
                            // On a network or HTTP failure, message 2 is shown and the activity
                            // closes.
                            toastshow(getText(R.string.all_message2).toString());
                            finish();
                        }

                    });
                }
                else{
                    // Message 16 is shown when the hardware id check above does not pass.
                    toastshow(getText(R.string.all_message16).toString());
                }



            }
        });

        // Counts the colons in mac_id. A six-group address such as "aa:bb:cc:dd:ee:ff" has 5
        // colons and passes the check of at least 4, while "Android" has none.
        int macNameCnt = 0;

        if(Xidstory_main.mac_id!=null) {
            for (int i = 0; i < Xidstory_main.mac_id.length(); i++) {
                if (Xidstory_main.mac_id.substring(i, i+1).equals(":")) {
                    macNameCnt++;
                }
            }
        }
        try {
            // A real-looking hardware id is written back as the single row of xid_log3; dropping
            // and recreating the table first keeps only one row. The placeholder
            // "02:00:00:00:00:00" is not saved.
            if (macNameCnt >= 4 && Xidstory_main.mac_id.equals("02:00:00:00:00:00") == false) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                db.execSQL("drop table if exists xid_log3");
                db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                // String.valueOf turns a null name into the text "null" in the table.
                db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
                db.close();
            }
        }    catch ( Exception ex ) {
            Log.e("error9",ex.getMessage());
        }


        // The moptions table holds the "autooff" option. On the first run a default of "1" is
        // inserted. Later runs copy the ovalue of the first row into Xidstory_main.autooff, so on
        // that first run the field keeps its old value.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor results = db.rawQuery("select * from moptions", null);
        results.moveToFirst();
        if(results.getCount()==0){
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        }
        else{
            Xidstory_main.autooff=results.getString(1);
        }
        results.close();
        db.close();
        // Permissions are checked after the database work, as the last step of onCreate.
        checkPermission();

    }

    /**
     * Handles a login reply from any of the three request paths. figgure is the tag naming the
     * path, and "loginpre" skips getpsdata. On "Ok" or "PsOk" it rebuilds the local tables, fills
     * the Xidstory_main statics and decides where to go next. Any missing JSON key or bad reply
     * ends in the JSONException handler at the bottom, which only logs.
     */
    public void onlogin(String str, String figgure) {
        String str2 = "";
        if(str!=null){
            try {
                    // If sdecrypt throws, str2 stays empty.
                    str2=shinc.sdecrypt(new String(str));
            } catch(UnsupportedEncodingException e){
                Log.e("error6",e.getMessage());
            }
        }
        // An empty reply shows message 1 but does not return. new JSONObject("") then throws, and
        // the catch at the end only logs it.
        if (str2.equals("")) {
            toastshow(getText(R.string.all_message1).toString());
        }
        Log.e("login", str2);

        try {
            JSONObject oring = new JSONObject(str2);
            // The outcome code is read from xidedu.xmsg.
            JSONObject xs = oring.getJSONObject("xidedu");
            String message=xs.getString("xmsg");
            // "NoUser" and "NoIdPass" both show message 22; nothing else runs, so the user stays
            // on the login screen.
            if(message.toString().equals("NoUser")){
                toastshow(getText(R.string.all_message22).toString());
            }
            else if(message.toString().equals("NoIdPass")){
                toastshow(getText(R.string.all_message22).toString());
            }
            // The data is only stored for the codes "Ok" and "PsOk"; any other code leaves the
            // screen as it is.
            if (message.toString().equals("Ok") || message.toString().equals("PsOk")) {

                String USER_NM="";
                String DEPT_NM="";
                // On a "PsOk" reply no xuser block is read, so USER_NM and DEPT_NM stay empty.
                // studentgubun becomes 0 and the version defaults to "1.0" unless
                // rollbooksang.android_version is present.
                if(message.toString().equals("PsOk")){
                    Xidstory_main.studentgubun=0;
                    Xidstory_main.psokchk="1";
                    newversion1 = "1.0";

                    if(oring.has("rollbooksang")){
                        JSONObject oring2 = oring.getJSONObject("rollbooksang");
                        if(oring2.has("android_version")) {
                            newversion1 = oring2.getString("android_version");
                        }
                    }
                }
                else {
                    // On an "Ok" reply, name, department, classification and version are read from
                    // xuser; if any of these keys is missing, a JSONException skips the rest of
                    // onlogin.
                    Xidstory_main.psokchk="0";
                    JSONObject xs1 = oring.getJSONObject("xuser");
                    USER_NM = xs1.getString("USER_NM");
                    String clsf=xs1.getString("CLSF1_NM");
                    DEPT_NM = xs1.getString("DEPT_NM");
                    newversion1 = xs1.getString("android_version");
                    // CLSF1_NM "직원" maps to 0 and "교수" to 2; any other value maps to 1. Later
                    // steps skip timetable data when the value is 0.
                    if(clsf.equals("직원")) Xidstory_main.studentgubun=0;
                    else if(clsf.equals("교수")) Xidstory_main.studentgubun=2;
                    else Xidstory_main.studentgubun=1;

                    JSONObject xs2 = xs1.getJSONObject("device_Info");
                    String macId=xs2.getString("mac_id");
                    // When the local hardware id is only a placeholder and the server's
                    // device_Info holds a real one, the server's id is used and saved as the
                    // single row of xid_log3.
                    if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")){
                        if(macId.equals("02:00:00:00:00:00") == false && macId.equals("Android") == false){
                            Xidstory_main.mac_id=macId;
                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                            db.execSQL("drop table if exists xid_log3");
                            db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                            db.execSQL("insert into xid_log3(mac_id,mac_nm) values(?,?);", new Object[]{Xidstory_main.mac_id, String.valueOf(Xidstory_main.mac_name)});
                            db.close();
                        }
                    }



                    // muser_num_info is dropped and recreated before the insert, so it holds only
                    // the current user's number and type. muser_num_list is only created here.
                    String muser_num=xs2.getString("muser_num");

                    SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                    db2.execSQL("create table if not exists muser_num_list(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,gita TEXT);");
                    db2.execSQL("drop table if exists muser_num_info;");
                    db2.execSQL("create table if not exists muser_num_info(sun INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,usernum TEXT,usergubun TEXT);");

                    String Mystr="insert into muser_num_info(userid,usernum,usergubun) values(?,?,?);";
                    Log.e("numstr", Mystr);
                    db2.execSQL(Mystr, new Object[]{g_idstr, muser_num, String.valueOf(Xidstory_main.studentgubun)});
                    db2.close();


                }

                // Clears the previous user's data by dropping these tables first. The create
                // statements below then make them empty. Tables such as xid_push, xidoption,
                // offline and roll_book_mac are only created if missing, so their rows are kept.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                db.execSQL("drop table if exists xid_log2");
                db.execSQL("drop table if exists xid_mgroup");
                db.execSQL("drop table if exists xid_sosok");
                db.execSQL("drop table if exists roll_book_subject");
                db.execSQL("drop table if exists roll_book_user2");
                db.execSQL("drop table if exists sresearch");


                db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");


                db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
                db.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT,gubun TEXT,val TEXT);");
                db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
                // iam is dropped and recreated, so after the insert below it holds only the
                // current user's row.
                db.execSQL("drop table if exists iam");
                db.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");
                db.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
                db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
                db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");

                db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");

                db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");



                db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

                db.execSQL("create table if not exists offline(sun INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,time TEXT,url TEXT,param TEXT,result TEXT,gita TEXT);");
                db.execSQL("CREATE TABLE if not exists sresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,response_usernum TEXT,lecture_list_num TEXT,sugang_student_id TEXT,sugang_department_code TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_sub_code TEXT,sugang_sub_name TEXT,professor_id TEXT,professor_name TEXT,sugang_class TEXT,sugang_kangja_gu TEXT,sugang_isu TEXT,state TEXT,mid_final TEXT)");

                // Copies every cookie from the login reply, with its name, value, domain and path,
                // into XidPreference.
                XidPreference n_pref = new XidPreference(getApplicationContext());
                for (int i = 0; i < Xidstory_main.myCookieStoremain.getCookies().size(); i++) {
                    n_pref.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(i).getName(), Xidstory_main.myCookieStoremain.getCookies().get(i).getValue(), Xidstory_main.myCookieStoremain.getCookies().get(i).getDomain(), Xidstory_main.myCookieStoremain.getCookies().get(i).getPath());
                    Log.e("name", Xidstory_main.myCookieStoremain.getCookies().get(i).getName());
                    Log.e("value", Xidstory_main.myCookieStoremain.getCookies().get(i).getValue());
                }

                // Saves the id, URL-encoded password, name, device id, user type, department and
                // hardware id and name as the main profile.
                n_pref.put_main_value(g_idstr, URLEncoder.encode(g_passstr, "UTF-8"), USER_NM, Xidstory_main.did, Integer.toString(Xidstory_main.studentgubun), DEPT_NM, Xidstory_main.mac_id, Xidstory_main.mac_name);
                // When a different user logs in than the one in Xidstory_main.xidid, the notice
                // table is emptied. A first login, where xidid is empty, keeps it. This must run
                // before xidid is replaced below.
                if(Xidstory_main.xidid.equals("") == false && Xidstory_main.xidid.equals(g_idstr) == false){
                    db.execSQL("drop table if exists hnoticedbs1");
                    db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                }

                Xidstory_main.xidid=g_idstr;
                Xidstory_main.xidname = USER_NM;
                Xidstory_main.xidpass = URLEncoder.encode(g_passstr, "UTF-8");
                Xidstory_main.xiddeptnm = DEPT_NM;
                Log.e("so1",Xidstory_main.xiddeptnm);
                Xidstory_main.groupmodi = 1;
                // Checks whether the stored CREATE statement of hnoticedbs1 mentions "server"; if
                // not, that column is added. The recreates above produce the table without it, so
                // this runs after them.
                Cursor results = db.rawQuery("SELECT sql FROM sqlite_master WHERE name='hnoticedbs1' AND sql LIKE '%server%'", null);
                results.moveToFirst();
                if (results.getCount() == 0) db.execSQL("ALTER TABLE hnoticedbs1 ADD COLUMN server TEXT;");
                results.close();
                db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
                // xid_log2 was dropped above, so this becomes its only row. onResume reads it to
                // fill in the fields, URL-decoding the password.
                db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun) values(?,?,?,?,\"Android\",?);",
                        new Object[]{g_idstr, URLEncoder.encode(g_passstr, "UTF-8"), USER_NM, String.valueOf(Xidstory_main.did), String.valueOf(Xidstory_main.studentgubun)});

                db.execSQL("insert into iam(id ,name,device_id,device_gubun) values(?,?,?,\"Android\");",
                        new Object[]{g_idstr, USER_NM, String.valueOf(Xidstory_main.did)});

                // 기본 push 데이터 입력
                Cursor results3 = db.rawQuery("select * from xid_push", null);
                results3.moveToFirst();
                // The push settings "vave", "sound" and "soundfile" are set to "1" only when
                // xid_push has no rows, so choices made earlier are kept.
                if (results3.getCount() == 0) {
                    db.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
                    db.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
                    db.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
                }

                // rollbooksang must exist in every successful reply, because getJSONObject throws
                // when it is absent. The timetable part only runs for users whose type is not 0.
                JSONObject xs2 = oring.getJSONObject("rollbooksang");
                if(xs2!=null&&Xidstory_main.studentgubun!=0){
                    Xidstory_main.hyear = xs2.getString("sugang_year");
                    String sugang_semester = xs2.getString("sugang_semester");
                    String sugang_semester_num = xs2.getString("sugang_semester_num");

                    // Characters 4 and 5 of the semester number override sugang_semester. For
                    // example "202410" gives "10", so hsemester becomes "1"; "202415" gives "15",
                    // so it becomes "여름계절". Codes that match none of the cases leave hsemester
                    // unchanged.
                    if(sugang_semester_num.length()>5) sugang_semester=sugang_semester_num.substring(4,6);
                    if(sugang_semester!=null) {
                        if (sugang_semester.equals("1") || sugang_semester.equals("10")) {
                            Xidstory_main.hsemester = "1";
                        } else if (sugang_semester.equals("15")) {
                            Xidstory_main.hsemester = "여름계절";
                        } else if (sugang_semester.equals("2") || sugang_semester.equals("20")) {
                            Xidstory_main.hsemester = "2";
                        } else if (sugang_semester.equals("25")) {
                            Xidstory_main.hsemester = "겨울계절";
                        }
                    }
                    else Xidstory_main.hsemester="1";

                    JSONArray ja = xs2.getJSONArray("currentModifyDateDBList");
                    final int length=ja.length();


                    // m_edit is rebuilt on every login. Only entries whose sugang_semester_num
                    // matches the current semester are added to it and written to the table.
                    Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                    for (int i = 0; i < length; i++) {
                        String sugang_semester_numj=null;
                        String current_modify_date_num=null;
                        String modify_start_date=null;
                        String modify_end_date=null;
                        String modify_sugang_start_date=null;
                        String modify_sugang_end_date=null;
                        sugang_semester_numj=ja.getJSONObject(i).getString("sugang_semester_num");
                        current_modify_date_num = ja.getJSONObject(i).getString("current_modify_date_num");
                        modify_start_date = ja.getJSONObject(i).getString("modify_start_date");modify_end_date = ja.getJSONObject(i).getString("modify_end_date");
                        modify_sugang_start_date = ja.getJSONObject(i).getString("modify_sugang_start_date");
                        modify_sugang_end_date = ja.getJSONObject(i).getString("modify_sugang_end_date");
                        // Each date is cut to its first 8 characters, so "20240301093000" becomes
                        // "20240301".
                        if(modify_start_date.length()>8) modify_start_date=modify_start_date.substring(0,8);
                        if(modify_end_date.length()>8) modify_end_date=modify_end_date.substring(0,8);
                        if(modify_sugang_start_date.length()>8) modify_sugang_start_date=modify_sugang_start_date.substring(0,8);
                        if(modify_sugang_end_date.length()>8) modify_sugang_end_date=modify_sugang_end_date.substring(0,8);
                        if(sugang_semester_num.equals(sugang_semester_numj)){
                            EditRuleClass p = new EditRuleClass(sugang_semester_numj, current_modify_date_num, modify_start_date,modify_end_date,modify_sugang_start_date, modify_sugang_end_date);
                            Xidstory_main.m_edit.add(p);
                            // Inserts or updates a row in roll_book_edit, keyed on the pair of
                            // semester number and modify-date number, so the same entry arriving
                            // on a later login updates its dates instead of adding a duplicate.
                            Cursor resultsedit = db.rawQuery("select * from roll_book_edit where sugang_semester_num=? and current_modify_date_num=?", new String[]{sugang_semester_numj, current_modify_date_num});
                            resultsedit.moveToFirst();
                            if (resultsedit.getCount() == 0) {
                                db.execSQL("insert into roll_book_edit (sugang_semester_num ,current_modify_date_num ,modify_start_date ,modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date) values(?,?,?,?,?,?);",
                                        new Object[]{sugang_semester_numj, current_modify_date_num, modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date});
                            }
                            else{
                                db.execSQL("update roll_book_edit set modify_start_date=? ,modify_end_date=? ,modify_sugang_start_date=? ,modify_sugang_end_date=? where sugang_semester_num=? and current_modify_date_num=? ",
                                        new Object[]{modify_start_date, modify_end_date, modify_sugang_start_date, modify_sugang_end_date, sugang_semester_numj, current_modify_date_num});

                            }
                            resultsedit.close();
                        }

                    }
                }


                // For users whose type is not 0, the three course arrays are loaded in turn. Each
                // array must be present, or getJSONArray throws and skips the steps that follow.
                if(Xidstory_main.studentgubun!=0) for (String sgubun : new String[]{"rollbook", "seasonSugangInfoList", "seasonSugangInfoListForProAndStu"}) {
                    JSONArray ja = oring.getJSONArray(sgubun);
                    final int length = ja.length();
                    for (int i = 0; i < length; i++) {
                        String sugang_code = ja.getJSONObject(i).getString("sugang_code");
                        // Drops the last dash-separated part of the course code. "ABC-01-02"
                        // becomes "ABC-01" and "ABC-01" becomes "ABC"; a code without a dash, such
                        // as "ABC", splits into one part and stays the same.
                        String[] str_array = sugang_code.split("-");
                        if (str_array.length > 0){
                            sugang_code = str_array[0];
                            for(int a = 1; a < str_array.length -1; a++){
                                sugang_code += "-" + str_array[a];
                            }
                        }

                        String is_complete = "";
                        if(ja.getJSONObject(i).has("is_complete") == true){
                            is_complete = ja.getJSONObject(i).getString("is_complete");
                        }
                        // scode keeps the full sugang_code, sdcode keeps the trimmed code, sgubun
                        // records which of the three arrays the row came from, and sedit holds
                        // is_complete or an empty string.
                        db.execSQL("insert into roll_book_subject (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,sedit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                new Object[]{
                                        ja.getJSONObject(i).getString("sugang_info_num"),
                                        ja.getJSONObject(i).getString("sugang_code"),
                                        ja.getJSONObject(i).getString("sugang_name"),
                                        ja.getJSONObject(i).getString("professor_id"),
                                        ja.getJSONObject(i).getString("professor_name"),
                                        ja.getJSONObject(i).getString("class_room"),
                                        ja.getJSONObject(i).getString("sugang_week"),
                                        ja.getJSONObject(i).getString("sugang_starttime"),
                                        ja.getJSONObject(i).getString("sugang_endtime"),
                                        ja.getJSONObject(i).getString("sugang_startdate"),
                                        ja.getJSONObject(i).getString("sugang_enddate"),
                                        ja.getJSONObject(i).getString("sugang_class"),
                                        sgubun,
                                        sugang_code,
                                        is_complete
                                });
                    }
                }
                results3.close();
                db.close();
                // Reads the package info again to refresh oldversion and packname before the
                // version check.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (packageInfo != null) {
                    oldversion=packageInfo.versionName;
                    packname=packageInfo.packageName;
                    Log.e("old",oldversion);

                    Log.e("old",oldversion);

                    // When the PushSms resource is "Y" and this is not a prelogin, getpsdata runs
                    // and does the version check in its own callback. Otherwise the check is done
                    // right here.
                    if(getText(R.string.PushSms).equals("Y")&&figgure.equals("loginpre")==false) {
                        getpsdata();
                    }
                    else{
                        oldversion=packageInfo.versionName;
                        packname=packageInfo.packageName;
                        if(newversion1 == null || newversion1.equals("")) {newversion1 = "1.0";}
                        // If the installed version is lower than the server's, for example "1.4"
                        // below "1.5", the update dialog is offered. If not, RESULT_OK is returned
                        // with gubun set to "login" and the activity closes.
                        if(Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                            newversion(packname);
                        }else {
                            // The launching intent is reused as the result data, so its extras,
                            // such as "mode", go back to the caller as well.
                            Intent intent = getIntent();
                            intent.putExtra("gubun", "login");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }


                }
            }
        }catch (JSONException e) {
            Log.e("trace", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e("error8",e.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cancelled results on Android 12 (API 31) or later reach this check.
        if(resultCode == RESULT_CANCELED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onBackPressed(){
        // Back does not go to an earlier screen: it moves the task to the background, finishes,
        // and kills the process.
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Requests permissions one step at a time, all with request code 99. Fine location comes
     * first. Once it is granted, onRequestPermissionsResult calls this method again, which moves
     * on to background location on Android 10 (API 29) or later, and the Bluetooth scan, connect
     * and advertise permissions on Android 12 or later. Below Android 6 (API 23) nothing is
     * requested.
     */
    private void checkPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int accessFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if(accessFineLocation == PackageManager.PERMISSION_DENIED){
                Log.e("check1", "권한없음");
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
            }else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int accessBackgroundLocation = checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if(accessBackgroundLocation == PackageManager.PERMISSION_DENIED){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        int bluetoothScanPermission = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
                        if(bluetoothScanPermission == PackageManager.PERMISSION_DENIED){
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 99);
                        }
                        int bluetoothConnectPermission = checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
                        if(bluetoothConnectPermission == PackageManager.PERMISSION_DENIED){
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 99);
                        }
                        int bluetoothAdvertisePermission = checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
                        if(bluetoothAdvertisePermission == PackageManager.PERMISSION_DENIED){
                            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
                        }
                    }
                    //블루투스를 지원하지 않는 단말일 경우 어플을 종료한다.
                }else if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                    toastshow("비콘지원안함");
                    finish();
                }
            }
        }
    }

    /**
     * pchk is 1 while the permission dialog from CALLDialog is open, so further denials do not
     * stack more dialogs; the settings button sets it back to 0. pchk1 to pchk5 are only ever
     * reset to 0 here.
     */
    static int pchk = 0, pchk1 = 0, pchk2 = 0, pchk3 = 0, pchk4 = 0, pchk5 = 0;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request codes 95 to 99. Only grantResults[0] is checked, so a request for
        // several permissions counts as granted when its first one is.
        if(requestCode >= 95 && requestCode <= 99){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("check", Integer.toString(requestCode) + "권한허용");
                // After a grant, the chain runs again so the next missing permission is requested.
                checkPermission();
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;
            } else {
                Log.e("check", Integer.toString(requestCode) + "권한거부");
                // After a denial, CALLDialog is shown only when no such dialog is already open.
                if(pchk == 0){
                    pchk = 1;
                    CALLDialog(requestCode);
                }
            }
        }
    }

    /**
     * Shows a dialog explaining which permission to enable in the system settings. checkPermission
     * always uses code 99, so requests from it get the nearby-devices message; the location text
     * is shown only for codes 95 and 96.
     */
    public void CALLDialog(int requestCode){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // 여기서 this는 Activity의 this

        // 여기서 부터는 알림창의 속성 설정
        String packname = "";
        if(packageInfo != null){
            packname=packageInfo.packageName;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("앱 권한");        // 제목 설정
        if(requestCode == 95 || requestCode == 96){
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name).toString()+"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        }else{
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name).toString()+"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");
        }
                // 확인 버튼 클릭시 설정
        String finalPackname = packname;
        builder.setPositiveButton("권한설정",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            // Opens this app's details page in system settings, then clears the
                            // flags so a later denial can show the dialog again.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + finalPackname));
                            startActivity(intent);
                            pchk = 0;
                            pchk1 = 0;
                            pchk2 = 0;
                            pchk3 = 0;
                            pchk4 = 0;
                            pchk5 = 0;
                            dialog.cancel();
                        }
                    });
            // 취소 버튼 클릭시 설정
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            // Cancelling the dialog closes the app the same way as the back button
                            // does.
                            dialog.cancel();
                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });

        ad = builder.create();    // 알림창 객체 생성
        ad.show();
    }

    public void onResume() {
        super.onResume();
        Settings.System.getString(getContentResolver(), "bluetooth_discoverability_timeout");

        // Fills the fields from xid_log2, decoding the password that onlogin stored URL-encoded.
        // If there are several rows, the loop leaves the values of the last one in the fields.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");
        Cursor results = db.rawQuery("select * from xid_log2", null);
        results.moveToFirst();
        for (int i = 0; i < results.getCount(); i++) {
            idedit.setText(results.getString(1));
            passedit.setText(URLDecoder.decode(results.getString(2)));
            results.moveToNext();
        }
        results.close();
        db.close();

        // pri sets priv to 1 when no consent row exists; in that case onResume returns here and
        // the consent dialog takes over.
        if(priv!=1){
            pri();
        }
        if (priv==1){
            Log.e("trace","priv");
            return ;
        }

        // Auto-login and prelogin only start when both fields were filled from the stored row and
        // the launching intent carries extras.
        if (idedit.getText().toString().equals("")==false&&passedit.getText().toString().equals("")==false) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                String mode = extras.getString("mode");
                if (mode.equals("prelogin")) {
                        prelogin();
                } else if (mode.equals("auto")) {
                    // With no connection, get_internet has already shown a toast, so onResume
                    // returns without sending.
                    if(get_internet()) {
                        super.onResume();
                        return ;
                    }
                    showDialog(DEFAULT_PROGRESS_BAR);

                    String userid=idedit.getText().toString();
                    userid=userid.replaceAll(" ", "").replaceAll("\"", "");

                    String mainurl = Xidstory_main.MainURL(getApplicationContext(),userid);
                    String rb_login_subject = mainurl + "rb_login.php";
                    String Strid = userid;
                    String Strpw = passedit.getText().toString();

                    // Unlike the button path, the password also has spaces and double quotes
                    // removed before it is sent.
                    Strpw=Strpw.replaceAll(" ", "").replaceAll("\"", "");

                    String destr = Xidstory_main.did;
                    if (destr == null) {
                        toastshow(getText(R.string.all_message21).toString());
                        return;
                    }
                    // The statics are set only after the device-id check passes, for onlogin to
                    // read later.
                    g_idstr = Strid;
                    g_passstr = Strpw;
                    try {
                        SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                        db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
                        Cursor results2 = db2.rawQuery("select * from xid_log3", null);
                        results2.moveToFirst();
                        if (results2.getCount() != 0) {
                            Xidstory_main.mac_id = results2.getString(1);
                            Xidstory_main.mac_name = results2.getString(2);
                            Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);
                        }
                        results2.close();
                        db2.close();
                    } catch (Exception ex) {
                        Log.e("error10",ex.getMessage());
                    }
                    Log.e("Xidstory_main.mac_id",Xidstory_main.mac_id);

                    // Replaces a placeholder hardware id with "Android" and uses the id as the
                    // name, in the same way as the button path.
                    if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
                        Xidstory_main.mac_name = Strid;
                        Xidstory_main.mac_id = "Android";
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("duser_id", Strid);
                        json.put("duser_pw", URLEncoder.encode(Strpw, "UTF-8"));
                        if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("tester01")){
                            json.put("device_id","");
                            json.put("device_gubun","pc");
                        }
                        else {
                            json.put("device_id", destr);
                            json.put("device_gubun","Android");
                        }
                        json.put("mac_id", Xidstory_main.mac_id);
                        json.put("receive",oldversion+"-"+ Build.MODEL + "-" + Build.VERSION.RELEASE);
                        String macstr="";
                        if(Xidstory_main.mac_name!=null) {
                            macstr = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
                        }
                        if(macstr.length()>40) macstr=macstr.substring(1,40);
                        json.put("mac_name",macstr);
                    } catch (JSONException e) {
                        Log.e("error11",e.getMessage());
                    } catch (UnsupportedEncodingException e1) {
                        Log.e("error12",e1.getMessage());
                    }
                    String ars="";
                    try {
                        ars=shinc.sencrypt(json.toString());
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error13",e.getMessage());
                    }

                    Xidstory_main.writedata("login","resume gnu");
                    Xidstory_main.writedata("login","device_id"+destr);

                    Xidstory_main.writedata("login","mac_name"+ Xidstory_main.mac_name);
                    Xidstory_main.writedata("login","mac_id"+ Xidstory_main.mac_id);
                    RequestParams params = new RequestParams();
                    params.put("key",ars);
                    Xidstory_main.writedata(getClass().getSimpleName(),"resume");

                    AsyncHttpClient client = new AsyncHttpClient();
                    try{
                        Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
                        client.setCookieStore(Xidstory_main.myCookieStoremain);
                    }
                    catch(Exception e){
                        Log.e("trace",e.getMessage());
                    }

                    // No timeout is set here, so the client's default applies.
                    client.post(rb_login_subject,params,new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] header, byte[] response) {
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            Log.e("login2","login2");
                            // The tag "loginresume" allows the getpsdata branch in onlogin.
                            onlogin(new String(response),"loginresume");
                        }

                        @Override
                        public void onFailure(int arg0, Header[] header, byte[] response, Throwable args3) {
                            // On failure the spinner is closed and message 1 is shown, but unlike
                            // the button path the activity stays open so the user can log in by
                            // hand.
                            dlgProgress.dismiss();
                            removeDialog(DEFAULT_PROGRESS_BAR);
                            toastshow(getText(R.string.all_message1).toString());
                        }

                    });
                }

            }
        }
    }

    /**
     * Starts SignActivity when the sign table has no rows. This method only reads the table; any
     * row is added elsewhere.
     */
    public void sign(){
        int push=0;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        db.execSQL("CREATE TABLE if not exists sign(privacy TEXT,gita TEXT)");
        Cursor results = db.rawQuery("select * from sign", null);
        if(results.getCount()==0){
            push=1;
        }
        results.close();
        db.close();
        if(push==1){
            Intent intent = new Intent(getApplicationContext(), SignActivity.class);
            startActivity(intent); //액티비티 인텐트 시작
        }
    }

    /**
     * When the privacy table is empty, the login fields and button are hidden and a consent dialog
     * is shown. Accepting stores an "ok" row, shows the inputs again, clears priv and calls sign.
     * Declining finishes the activity.
     */
    public void pri(){
        int push=0;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        db.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
        Cursor results = db.rawQuery("select * from privacy", null);
        if(results.getCount()==0){
            push=1;
            priv=1;
            idedit.setVisibility(View.GONE);
            passedit.setVisibility(View.GONE);
            loginbutton.setVisibility(View.GONE);
        }
        else{
            priv=0;
        }
        results.close();
        db.close();
        if(push==1){
            String djjj = getText(R.string.pstring).toString();
            new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(getText(R.string.login_string4).toString())
                    .setMessage(djjj)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            idedit.setVisibility(View.VISIBLE);
                            passedit.setVisibility(View.VISIBLE);
                            loginbutton.setVisibility(View.VISIBLE);
                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                            db.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
                            db.execSQL("insert into privacy(privacy) values(\"ok\")");
                            db.close();
                            priv=0;
                            sign();
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Sends a second request to the researchurl resource plus "alogin", with {"xidps":{user_id,
     * user_pass, device fields}} passed through sencrypt as "param". It uses Xidstory_main.xidid
     * and xidpass, which onlogin has just set; the password is already URL-encoded there.
     */
    public void getpsdata() {
        String ars="";
        String url = getResources().getString(R.string.researchurl)+"alogin";

        String idstr = Xidstory_main.xidid;
        String passstr = Xidstory_main.xidpass;
        String destr = Xidstory_main.did;

        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();
        try {
            json.put("user_id", idstr);
            json.put("user_pass", passstr);
            if(Xidstory_main.xidshinname!=null&&Xidstory_main.xidshinname.equals("tester01")) {
                json.put("device_id","");
                json.put("device_gubun", "pc");
            }
            else {
                json.put("device_id", destr);
                json.put("device_gubun", "Android");
            }
            json2.put("xidps", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ars=shinc.sencrypt(json2.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("param",ars);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] header, byte[] response) {
                String str2 = "";
                if(response!=null){
                    try {
                        str2=shinc.sdecrypt(new String(response));
                    } catch(UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                }
                // An empty reply shows message 1, and parsing it then throws; the catch below logs
                // it and the version check still runs.
                if (str2.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps",str2);
                try {
                    JSONObject oring = new JSONObject(str2);
                    JSONObject xs = oring.getJSONObject("xidps");
                    // The profile is stored only when xidps.status is "200".
                    if (xs.getString("status").toString().equals("200")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                        db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)");
                        String ps_name = "";

                        String ps_dept = "";
                        String ps_gubun = "";
                        String jwaseok="";

                        JSONObject xm = xs.getJSONObject("resultObject");
                        ps_name=xm.getString("name");
                        ps_dept = xm.getString("sosok_nm");
                        ps_gubun=xm.getString("user_gubun");
                        if(xm.has("jwaseok")) jwaseok=xm.getString("jwaseok");
                        // For "PsOk" logins, where onlogin could not classify the user,
                        // studentgubun is worked out from user_gubun: staff titles give 0,
                        // teaching titles give 2, and anything else gives 1.
                        if(Xidstory_main.psokchk.equals("1")){
                            if(ps_gubun.equals("직원")||ps_gubun.equals("조교")||ps_gubun.equals("연구원")||ps_gubun.equals("기술직")||ps_gubun.equals("계약조교")||ps_gubun.equals("일반직")||ps_gubun.equals("무급조교")||ps_gubun.equals("별정직")||ps_gubun.equals("총장")||ps_gubun.equals("계약직")){
                                Xidstory_main.studentgubun = 0;
                            }
                            else if(ps_gubun.equals("교수")||ps_gubun.equals("교원")||ps_gubun.equals("전임교수")||ps_gubun.equals("겸임교수")||ps_gubun.equals("초빙교수")||ps_gubun.equals("시간강사")||ps_gubun.equals("초빙교원")||ps_gubun.equals("명예교수")||ps_gubun.equals("외국인전임교원")||ps_gubun.equals("객원교원")||ps_gubun.equals("석좌교수")||ps_gubun.equals("겸임교원")||ps_gubun.equals("산학협력중점교원(채용형)")||ps_gubun.equals("정년교원")||ps_gubun.equals("강의중점교원")||ps_gubun.equals("예우교수")){
                                Xidstory_main.studentgubun = 2;
                            }
                            else{
                                Xidstory_main.studentgubun = 1;
                            }
                        }
                        Xidstory_main.xidname = ps_name;
                        Xidstory_main.xiddeptnm = ps_dept;
                        Log.e("so2",Xidstory_main.xiddeptnm);
                        Xidstory_main.groupmodi = 1;

                        XidPreference n_pref = new XidPreference(getApplicationContext());
                        n_pref.put_main_value(g_idstr, URLEncoder.encode(g_passstr, "UTF-8"), ps_name, Xidstory_main.did, Integer.toString(Xidstory_main.studentgubun), ps_dept,Xidstory_main.mac_id,Xidstory_main.mac_name);

                        // xid_log2 is rebuilt so its single row now also holds the jwaseok value
                        // from this reply.
                        db.execSQL("drop table if exists xid_log2");
                        db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT,jwaseok TEXT);");

                        String sqlStr="insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun,jwaseok) values(?,?,?,?,\"Android\",?,?);";

                        db.execSQL(sqlStr, new Object[]{String.valueOf(idstr), String.valueOf(passstr), ps_name, String.valueOf(destr), String.valueOf(Xidstory_main.studentgubun), jwaseok});

                       JSONArray ik = xs.getJSONArray("resultList");

                        // Reads optional counters from the first element of resultList. An empty
                        // list makes getJSONObject(0) throw, which skips to the catch.
                        if(ik.getJSONObject(0).has("lecture")) Xidstory_main.lecturesu=ik.getJSONObject(0).getString("lecture");
                        if(ik.getJSONObject(0).has("research")) Xidstory_main.researchsu=ik.getJSONObject(0).getString("research");
                        if(ik.getJSONObject(0).has("quiz")) Xidstory_main.quizsu=ik.getJSONObject(0).getString("quiz");
                        if(ik.getJSONObject(0).has("ps")) Xidstory_main.pssu=ik.getJSONObject(0).getString("ps");




                        db.close();

                    }
                }catch (JSONException e){
                    Log.e("trace",e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The version check runs whether or not the reply could be parsed. When no update
                // is needed, the activity finishes without calling setResult, unlike the RESULT_OK
                // branch in onlogin.
                if(newversion1 == null || newversion1.equals("")) {newversion1 = "1.0";}
                if(Double.parseDouble(oldversion) < Double.parseDouble(newversion1)) {
                    newversion(packname);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] header, byte[] response, Throwable args3) {
                // On a network failure, message 1 is shown and the activity closes.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onFinish() {
                Log.e("trace","FINISH");
            }

        });
    }

    /**
     * Sends the same login as onResume's auto path, but with no spinner and no empty-device-id
     * check. Its reply reaches onlogin with the tag "loginpre", which skips getpsdata.
     */
    public void prelogin() {

        String userid=idedit.getText().toString();
        userid=userid.replaceAll(" ", "").replaceAll("\"", "");

        String mainurl = Xidstory_main.MainURL(getApplicationContext(),userid);
        String rb_login_subject = mainurl + "rb_login.php";

        String Strid = userid;
        String Strpw = passedit.getText().toString();
        Strpw=Strpw.replaceAll(" ", "").replaceAll("\"", "");
        String destr = Xidstory_main.did;

        try {
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
            db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
            Cursor results = db.rawQuery("select * from xid_log3", null);
            results.moveToFirst();
            if (results.getCount() != 0) {
                Xidstory_main.mac_id = results.getString(1);
                Xidstory_main.mac_name = results.getString(2);
            }
            results.close();
            db.close();
        } catch (Exception ex) {
            Log.e("error28",ex.getMessage());
        }


        String devicestr = "Android";
        // For a placeholder hardware id, the Bluetooth adapter is renamed to the user id. On
        // Android 12 or later this needs BLUETOOTH_CONNECT; without it the method returns and
        // nothing is sent.
        if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            BluetoothAdapter.getDefaultAdapter().setName(Strid);
            Xidstory_main.mac_name = Strid;
            Xidstory_main.mac_id = "Android";
        }
        // For "tester01" the device id is emptied and the type set to "pc"; the JSON below repeats
        // the same choice.
        if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("tester01")) {
            destr = "";
            devicestr = "pc";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("duser_id", Strid);
            json.put("duser_pw", URLEncoder.encode(Strpw, "UTF-8"));

            if (Xidstory_main.xidshinname != null && Xidstory_main.xidshinname.equals("tester01")) {
                json.put("device_id", "");
                json.put("device_gubun", "pc");
            } else {
                json.put("device_id", destr);
                json.put("device_gubun", devicestr);
            }
            json.put("mac_id", Xidstory_main.mac_id);
            String macstr="";
            if(Xidstory_main.mac_name!=null) {
                macstr = URLEncoder.encode(Xidstory_main.mac_name, "UTF-8");
            }
            if(macstr.length()>40) macstr=macstr.substring(1,40);
            json.put("mac_name",macstr);
            // The "receive" field is put last here, while the other paths put it earlier. Order
            // does not matter, because JSON fields are looked up by name.
            json.put("receive",oldversion+"-"+ Build.MODEL + "-" + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Log.e("error29",e.getMessage());
        } catch (UnsupportedEncodingException e1) {
            Log.e("error30",e1.getMessage());
        }
        String ars="";
        try {
            ars=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error31",e.getMessage());
        }
        Xidstory_main.writedata("login", "prelogin");
        Xidstory_main.writedata("login", "device_id" + destr);

        Xidstory_main.writedata("login", "mac_name" + Xidstory_main.mac_name);
        Xidstory_main.writedata("login", "mac_id" + Xidstory_main.mac_id);

        RequestParams params = new RequestParams();
        params.put("key",ars);

        AsyncHttpClient client = new AsyncHttpClient();
        try{
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
            client.setCookieStore(Xidstory_main.myCookieStoremain);
        }
        catch(Exception e){
            Log.e("trace",e.getMessage());
        }

        client.post(rb_login_subject,params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] header, byte[] response) {
                Log.e("login3","login3");
                // No spinner was shown on this path, so there is nothing to dismiss before onlogin
                // runs.
                onlogin(new String(response),"loginpre");

            }

            @Override
            public void onFailure(int arg0, Header[] header, byte[] response, Throwable args3) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                // Builds a spinner that the user can cancel with back. Because the success
                // callbacks call removeDialog, it is built again on the next showDialog.
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);

                dialog = dlgProgress;
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }


    /**
     * Returns true when there is no connection and shows message chmsg_str4, so callers stop on
     * true. Network type 0 is mobile and 1 is Wi-Fi. When mobile info is missing, only Wi-Fi
     * counts. Any exception, for example a null service, returns false, so the login goes ahead.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getNetworkInfo(0) == null || cm.getNetworkInfo(0).getState() == null) {
                if (cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                    return false;// 인터넷 가능
                }
                else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;// 인터넷 없음
                }

            } else {
                if (cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
                        || cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                    return false;// 인터넷 가능
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;// 인터넷 없음
                }
            }
        } catch (Exception e) {
            return false;// 인터넷 가능

        }
    }



    /**
     * Offers the update through a dialog at most once per process, guarded by popcnt, and only
     * while the activity is not finishing. The positive button opens the store page for
     * packageName and leaves the activity open. The negative button exits the app.
     */
    public void newversion(final String packageName){

        if(popcnt.equals("0")==false){
            return ;
        }

        popcnt="1";
        String djjj = getText(R.string.all_message23).toString();

        if(!isFinishing()) {
            new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(getText(R.string.login_string1).toString())
                    .setMessage(djjj)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(getText(R.string.login_string2).toString(),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getText(R.string.login_string3).toString(),new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int whichButton){

                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).show();
        }

    }
}
