/*
 * Shows an on-screen identity card for the logged-in user, whose details come from static fields
 * of Xidstory_main and from the local SQLite database "xid_menu". onCreate binds the views and
 * builds a Handler that redraws a time-stamped QR image. onResume reloads the stored login row,
 * fills in the labels and date, draws a QR of the bare id through sublistshow, loads the profile
 * photo and shows the stored jwaseok value. It then starts the 2-second QR refresh, which onPause
 * stops. getjs and getadmissiondays post to server endpoints, pass request and response text
 * through shinc, and update jsno or datetext from the parsed JSON.
 */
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class studentcard extends Activity {
    TextView datetext;
    TextView netext;
    TextView so1text;
    TextView tttext;
    Handler realtimehandler;
    TextView usertext;
    /**
     * These views are static, so they are shared by every instance of the screen; onCreate rebinds
     * toptext1, toptext2 and maintext each time the activity is created, so the latest instance's
     * views win.
     */
    static ImageView proimage1;
    static ImageView proimage2;
    static TextView toptext1;
    static TextView toptext2;
    static TextView gtext;
    static TextView maintext;
    static Button backbutton;
    static ImageView id_title;
    static String wcfnum;
    /**
     * shinc supplies the sencrypt/sdecrypt pair that every request body and response body passes
     * through; it is created at the end of onCreate, so the network methods need onCreate to have
     * run first.
     */
    kisa shinc;
    ImageView pv;
    TextView jsno;
    ImageView pv1;
    ImageView pv2;

    public void toastshow(String text)
    {
        // The single static Toast t is reused, so a second message replaces the text of the one
        // already showing instead of queuing a new toast behind it.
        if (t == null)
        {
            t = Toast.makeText(studentcard.this, text, Toast.LENGTH_SHORT);
        }
        else
        {
            t.setText(text);
        }
        t.show();
    }

    public static ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The view lookups must run before anything else touches the fields, because onResume and
        // the handler write to these views without null checks.
        setContentView(R.layout.studentcard5);
        usertext = (TextView) findViewById(R.id.nametext);
        so1text = (TextView) findViewById(R.id.sosoktext);
        netext = (TextView) findViewById(R.id.snumtext);
        maintext = (TextView) findViewById(R.id.btext1);
        datetext = (TextView) findViewById(R.id.btext2);
        jsno = (TextView) findViewById(R.id.jsno);
        pv = (ImageView) findViewById(R.id.profileimage);
        toptext1 = (TextView) findViewById(R.id.toptext1);
        toptext2 = (TextView) findViewById(R.id.toptext2);
        pv1 = (ImageView) findViewById(R.id.qrimage);
        imageLoader = new ImageLoader(getApplicationContext());

        pv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgurl = "";
                // A tap reloads the profile photo from the imageurl resource plus the user id plus
                // ".jpg"; with id "A1" the request is imageurl + "A1.jpg".
                imgurl = getResources().getString(R.string.imageurl) + Xidstory_main.xidid + ".jpg";
                Picasso.with(studentcard.this).load(imgurl).into(pv);
            }
        });
        // Regenerates the QR code (id + current time) every 2 seconds
        realtimehandler = new Handler() {
            // Each message redraws the QR with the id and the current time, so the code shown
            // changes at least every 2 seconds while the screen is resumed.
            @Override
            public void handleMessage(Message msg) {
                Log.e("er", "QRCode");
                QRCodeWriter writer = new QRCodeWriter();
                long nowDate;
                nowDate = System.currentTimeMillis();
                Date date = new Date(nowDate);
                // The pattern yields 14 digits, so an 8-character id gives the 23-character
                // payload id + ":" + the 14 digits.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                String strdate = dateformat.format(date);
                String text = Xidstory_main.xidid + ":" + strdate;
                Log.e("text", text);
                try {
                    // Re-decoding the UTF-8 bytes as ISO-8859-1 makes each byte one char, so the
                    // QR writer emits the original UTF-8 bytes unchanged; a plain ASCII id passes
                    // through as is.
                    String finalData = new String(text.getBytes("UTF-8"), "ISO-8859-1");
                    BitMatrix bm = writer.encode(finalData, BarcodeFormat.QR_CODE, 300, 300);
                    int width = bm.getWidth();
                    int height = bm.getHeight();
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; for
                        // a width of 300, (5, 2) lands at index 605.
                        int offset = y * width;
                        for (int x = 0; x < width; x++) {
                            pixels[offset + x] = bm.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                    // encode was asked for 300x300, so this rescale only matters if the matrix
                    // comes back at another size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                    pv1.setImageBitmap(bitmap);
                } catch (UnsupportedEncodingException e) {
                    Log.e("test", e.getMessage());
                } catch (WriterException e) {
                    Log.e("test", e.getMessage());
                }

                // Dropping any pending message 0 before re-posting keeps exactly one refresh in
                // flight, even if onResume has posted another one meanwhile.
                realtimehandler.removeMessages(0);
                realtimehandler
                        .sendEmptyMessageDelayed(0, 2000);
            }
        };
        shinc = new kisa();
        Window window=getWindow();
        // FLAG_SECURE stops screenshots and screen recording of this window, and stops it from
        // showing on non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared flag Xidstory_main.cardchk is reset to 0 once this screen is destroyed, so
        // other code reading it sees the card as closed.
        Xidstory_main.cardchk=0;
    }

    @Override
    public  void onResume(){
        super.onResume();

        Log.e("소속2","Xidstory_main.xiddeptnm");
        Log.e("소속2",Xidstory_main.xiddeptnm);

        PersistentCookieStore myCookieStore=Xidstory_main.myCookieStoremain;

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // Only the first row of xid_log2 is read; if the table is empty, the static Xidstory_main
        // fields keep whatever values they already had.
        Cursor recordset = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        recordset.moveToFirst();
        int rcnt = recordset.getCount();
        if(rcnt > 0) {
            Xidstory_main.xidid = recordset.getString(0);
            Xidstory_main.xidpass = recordset.getString(1);
            Xidstory_main.xidname = recordset.getString(2);
            Xidstory_main.did = recordset.getString(3);
        }
        recordset.close();

        long nowDate;
        nowDate = System.currentTimeMillis();
        Date date = new Date(nowDate);

        // The card date defaults to today in year-month-day Korean form; getadmissiondays can
        // later overwrite it with server values.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
        String strdate = dateformat.format(date);

        BitmapFactory.decodeResource(getResources(), R.drawable.id_title);
        BitmapFactory.decodeResource(getResources(), R.drawable.id_title2);

        // studentgubun picks the title and the certifying sentence: 1 for a student card, 2 for a
        // faculty ID, and any other value for a staff ID.
        if(Xidstory_main.studentgubun==1){
            toptext1.setText("스마트 학생증");
            toptext2.setText("Smart Studentcard");
            maintext.setText("위 사람은 한세대학교 학생임을 증명합니다.");
        }
        else if(Xidstory_main.studentgubun==2){
            toptext1.setText("스마트 신분증");
            toptext2.setText("Smart IDcard");
            maintext.setText("위 사람은 한세대학교 교원임을 증명합니다.");
        }
        else{
            toptext1.setText("스마트 신분증");
            toptext2.setText("Smart IDcard");
            maintext.setText("위 사람은 한세대학교 직원임을 증명합니다.");
        }

        // admissiondays is created here so that later inserts from getadmissiondays always find
        // the table.
        String sqlcreate = "create table if not exists admissiondays" +
                "(" +
                "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sid TEXT," +
                "syear TEXT," +
                "smonth TEXT," +
                "sday TEXT" +
                ");";
        db.execSQL(sqlcreate);

        datetext.setText(strdate);
        db.close();
        // sublistshow first draws a QR of the bare id; 2 seconds later the handler replaces it
        // with the time-stamped version.
        sublistshow();
        String imgurl="";
        imgurl = getResources().getString(R.string.imageurl)+Xidstory_main.xidid+".jpg";
        Picasso.with(this).load(imgurl).into(pv);

        // This first post starts the refresh loop, which handleMessage then keeps re-posting until
        // onPause removes the message.
        realtimehandler
                .sendEmptyMessageDelayed(0, 2000);

        jsno.setText("");
        db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        sqlcreate = "create table if not exists xid_log2" +
                "(" +
                "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                "xid_id TEXT," +
                "xid_pass TEXT," +
                "xid_name TEXT," +
                "xid_reid TEXT," +
                "xid_gubun TEXT," +
                "xid_sgubun TEXT," +
                "jwaseok TEXT" +
                ");";
        db.execSQL(sqlcreate);
        // The stored jwaseok value of the first row is shown; every occurrence of the text "null"
        // is removed, and a SQL NULL leaves jsno empty.
        recordset = db.rawQuery("select jwaseok from xid_log2", null);
        recordset.moveToFirst();
        rcnt = recordset.getCount();
        String l_jwaseok="";
        if(rcnt > 0) {
            l_jwaseok=recordset.getString(0);
        }
        recordset.close();
        db.close();
        if(l_jwaseok!=null)jsno.setText(l_jwaseok.replaceAll("null",""));
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Removing message 0 ends the QR refresh loop while the screen is not visible; onResume
        // starts it again.
        realtimehandler.removeMessages(0);
    }

    public void getjs(){
        // get_internet returns true when offline (after showing a toast), so the request is
        // skipped entirely.
        if(get_internet()){
            return;
        }

        String url="";
        url = getResources().getString(R.string.psurl);
        url += "alogin";

        String xidid1="",xidpass1="";

        xidid1=Xidstory_main.xidid;
        xidpass1= Xidstory_main.xidpass;

        String strparam = "";
            // The request body is the JSON {"xidps":{"user_id":id,"user_pass":pass}}. If a put
            // fails, the exception is only logged and a partial object is still sent.
            JSONObject extobject = new JSONObject();
            JSONObject sobject = new JSONObject();
            try {
                extobject.put("user_id", xidid1);
                extobject.put("user_pass", xidpass1);
                sobject.put("xidps", extobject);
            }catch(JSONException e){
                Log.e("error17", e.getMessage());
            }
            try {
                strparam = shinc.sencrypt(sobject.toString());
            }catch(UnsupportedEncodingException e){
                Log.e("error18", e.getMessage());
            }
        // The shinc output travels as the single form field "param".
        final RequestParams params = new RequestParams();
        params.put("param", strparam);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any HTTP failure shows the generic message and closes the card screen.
                        toastshow(getText(R.string.all_message1).toString());
                        finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String matterList = "";
                        // called when response HTTP status is "200 OK"
                        if (responseBody != null) {
                            try {
                                // A null body leaves matterList empty, and the JSON parse below
                                // then throws, which is only logged.
                                matterList = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("js", matterList);

                        try {
                            String xjwaseok;

                            JSONObject profilObject2 = null;
                            JSONObject profilObject3 = null;

                            JSONObject profilObject4 = new JSONObject(matterList);
                            profilObject2 = profilObject4.getJSONObject("xidps");
                            String statusnum ="";
                            statusnum = profilObject2.getString("status").toString();
                            // jsno changes only when xidps.status is the string "200"; any other
                            // status leaves the current text in place.
                            if(statusnum.equals("200")) {
                                profilObject3 = profilObject2.getJSONObject("resultObject");
                                xjwaseok = profilObject3.getString("jwaseok").replaceAll("null", "");
                                jsno.setText(xjwaseok);
                            }
                        } catch (JSONException e) {
                            Log.e("shin",e.getMessage());
                        }
                    }
                });
    }

    public void getadmissiondays(){
        if(get_internet()){
            return;
        }

        String url="";
        // This call uses the shared cookie store and a 25-second timeout, unlike getjs, and it
        // posts no parameters.
        url = Xidstory_main.MainURL(getApplicationContext(), "");
        url += "pcuadmissiondays";
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);

        client.post(url,null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        toastshow(getText(R.string.all_message1).toString());
                        finish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String matterList = "";

                        if (responseBody != null) {
                            try {
                                matterList = shinc.sdecrypt(new String(responseBody));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result shows the message but still falls through to the parse,
                        // which then fails and is logged.
                        if (matterList.equals("")){
                            toastshow(getText(R.string.all_message1).toString());
                        }
                        try {
                            JSONObject profilObject1 = null;
                            JSONObject profilObject2 = null;
                            JSONObject profilObject3 = new JSONObject(matterList);

                            profilObject1 = profilObject3.getJSONObject("xidedu");
                            String xmsgtemp1 = profilObject1.getString("xmsg");
                            if (xmsgtemp1.toString().equals("NoLogin")) {
                                // The login screen is opened at most once per 10 seconds across
                                // the app via Xidstory_main.logouttime: after a launch at time T,
                                // a NoLogin at T+4000 ms is ignored and one at T+10001 ms launches
                                // again.
                                if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
                                    Xidstory_main.logouttime = System.currentTimeMillis();
                                    Intent i1 = new Intent(getApplicationContext(), loginActivity.class);
                                    i1.putExtra("mode", "prelogin");
                                    startActivity(i1);
                                }
                            }

                            // On "Ok" the date fields from rollbooksang replace the card date, for
                            // example year 2, month 3, day 4 displayed as "2년 3월 4일".
                            if (xmsgtemp1.toString().equals("Ok")) {
                                profilObject2 = profilObject3.getJSONObject("rollbooksang");
                                String sid=profilObject2.getString("ID");
                                String syear=profilObject2.getString("year");
                                String smonth=profilObject2.getString("month");
                                String sday=profilObject2.getString("day");
                                datetext.setText(syear+"년 "+smonth+"월 "+sday+"일");

                                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                String sqlcreate = "create table if not exists admissiondays" +
                                        "(" +
                                        "sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                        "sid TEXT," +
                                        "syear TEXT," +
                                        "smonth TEXT," +
                                        "sday TEXT" +
                                        ");";
                                db.execSQL(sqlcreate);
                                // Each "Ok" response appends a new row through bound parameters;
                                // existing rows are never updated or removed here.
                                sqlcreate = "insert into admissiondays" + "(" + "sid ,syear,smonth,sday" +
                                        ") values(?,?,?,?);";
                                db.execSQL(sqlcreate, new Object[]{sid, syear, smonth, sday});
                                db.close();
                            }
                            } catch(JSONException e){
                                Log.e("shin", e.getMessage());
                            }
                    }
                });
    }

    public void sublistshow()
    {
        Log.e("소속3",Xidstory_main.xiddeptnm);

        // The QR here encodes only the id, without the timestamp that the handler adds.
        final QRCodeWriter writer = new QRCodeWriter();
        final String text = Xidstory_main.xidid;


        try {
            // Same byte-preserving conversion and pixel loop as in the handler; an exception only
            // logs and leaves the previous QR image.
            String finalData = new String(text.getBytes("UTF-8"),"ISO-8859-1");
            BitMatrix bm = writer.encode(finalData, BarcodeFormat.QR_CODE, 300, 300);
            int width = bm.getWidth();
            int height = bm.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = bm.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
            pv1.setImageBitmap(bitmap);

        }catch(UnsupportedEncodingException e){
            Log.e("test",e.getMessage());
        } catch (com.google.zxing.WriterException e) {
            Log.e("test",e.getMessage());
        }

        String xnametemp = Xidstory_main.xidname;
        String xgubuntemp="";
        String xdeptnmtemp="";
        // xgubuntemp is reused: it first holds the department or affiliation label, and is then
        // overwritten with the number label used for netext.
        if(Xidstory_main.studentgubun==1){
            xgubuntemp = "학과  ";
            xdeptnmtemp = xgubuntemp + Xidstory_main.xiddeptnm;
            xgubuntemp = "학번  ";
        }
        else {
            xgubuntemp = "소속  ";
            xdeptnmtemp = xgubuntemp + Xidstory_main.xiddeptnm;
            xgubuntemp = "사번  ";
        }
        // Both labels end in two spaces, so an id "A1" shows as the number label, two spaces, then
        // "A1".
        String xnumtemp = xgubuntemp + Xidstory_main.xidid;
        usertext.setText(xnametemp);
        so1text.setText(xdeptnmtemp);
        netext.setText(xnumtemp);
    }

    // Returns true (and shows a message) when neither mobile nor wifi is connected
    public boolean get_internet() {
        // Defaults to false, so if any lookup below throws, the caller treats the device as
        // online.
        boolean rtnvalue = false;

        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // When mobile info exists, either mobile or wifi being connected counts as online;
            // otherwise only wifi is checked.
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                    if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                            || connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                        rtnvalue = false;
                    } else {
                        toastshow(getText(R.string.chmsg_str4).toString());
                        rtnvalue = true;
                    }
            } else {
                // This branch covers devices without mobile network info, so wifi alone decides.
                if (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    rtnvalue = false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    rtnvalue = true;
                }
            }
        } catch (Exception e) {
        }
        return rtnvalue;
    }

    private static final ImageDownloader imageDownloader = new ImageDownloader();
    static String xidd="";
    /**
     * Static so that one Toast is shared by every instance; toastshow creates it lazily on first
     * use.
     */
    static Toast t=null;
}
