/*
 * Runs a one-time-code roll call for a class. On start it reads the sessions passed in the intent
 * and takes the earliest start and latest end from the local classtime2 table. It then makes a
 * six-digit code and shows it with the class name and time span. sendpolicy stores that code on
 * the server as the check method (17) for every passed session, and chkhk fetches the attendance
 * of the earliest-starting session and shows present, late and absent counts. A main-thread
 * handler repeats chkhk every six seconds until the activity is destroyed. Request bodies pass
 * through shinc.sencrypt and replies through shinc.sdecrypt, and both requests handle NoLogin the
 * same way.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 일회용 비밀번호 출석체크 (정책 17): 비밀번호를 보여주고 출석 현황을 갱신한다
public class chsangpronew extends Activity {
    Button pbutton;
    TextView sutext,sutext1,sutext2,codetext;
    ImageButton backbutton;
    Handler handler;
    SQLiteDatabase db;
    kisa shinc;
    /**
     * Static, so these values outlive the activity and are shared by every instance; onCreate
     * overwrites them from each intent that carries extras.
     */
    static String classid,classname;
    /**
     * Session numbers (sugang_week_info_num) from the "rnolist" extra; sendpolicy sends one policy
     * entry per item.
     */
    static ArrayList<String> grnoList = new ArrayList<>();
    static String starttime = "0000";
    static String endtime = "0000";
    /**
     * The session with the smallest start time, and the only one chkhk polls.
     */
    static String rno = "";
    static String otp = "";
    /**
     * A single Toast kept across calls, so toastshow replaces the shown text instead of queueing a
     * new toast each time.
     */
    static Toast t=null;

    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            t.setText(msg);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chsangpronew);

        backbutton = (ImageButton) findViewById(R.id.backbutton);
        pbutton = (Button) findViewById(R.id.pbutton);
        sutext = (TextView) findViewById(R.id.sutext);
        sutext1 = (TextView) findViewById(R.id.sutext1);
        sutext2 = (TextView) findViewById(R.id.sutext2);
        codetext = (TextView) findViewById(R.id.codetext);
        shinc = new kisa();

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        pbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Each message runs chkhk for rno and schedules the next one 6000 ms later, so the poll
        // repeats every six seconds; removing pending what=0 messages first keeps at most one
        // queued.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                chkhk(rno);
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 6000);
            }
        };

        Bundle extras = getIntent().getExtras(); // 이전화면 값받아오기..
        // Without extras nothing is loaded, no code is made and polling never starts; the screen
        // only shows its layout and working close buttons.
        if (extras != null) {
            classid = extras.getString("classid");
            classname = extras.getString("classname");
            grnoList = extras.getStringArrayList("rnolist");

            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // Local sentinels: "10000" is above any HHMM start and "0" below any end, so the first
            // row found replaces both. Example: rows (0900, 1015) and (1030, 1145) give starttime
            // 0900 with rno set to the first session, and endtime 1145.
            String starttime = "10000";
            String endtime = "0";
            for (int i = 0; i < grnoList.size(); i++) {
                Cursor cursor = db.rawQuery("select rstime,retime from classtime2 where sugang_week_info_num=?", new String[]{grnoList.get(i)});
                cursor.moveToFirst(); // 없을시에는 getcount가 0임
                // Sessions with no classtime2 row are skipped, so they affect neither the span nor
                // rno.
                if (cursor.getCount() != 0) {
                    if (Integer.parseInt(starttime) > Integer.parseInt(cursor.getString(0))) {
                        starttime = cursor.getString(0);
                        // rno changes only on a strictly earlier start, so on a tie the session
                        // listed first keeps it.
                        rno = grnoList.get(i);
                    }
                    if (Integer.parseInt(endtime) < Integer.parseInt(cursor.getString(1))) {
                        endtime = cursor.getString(1);
                    }
                }
                cursor.close();
            }
            db.close();

            // Copies the locals into the static fields of the same names, which the locals shadow
            // inside this block.
            this.starttime = starttime;
            this.endtime = endtime;
            sutext1.setText(classname);
            // Turns HHMM into HH:MM, e.g. 0900 and 1145 give "09:00~11:45"; each value needs at
            // least four characters.
            sutext2.setText(this.starttime.substring(0, 2) + ":" + this.starttime.substring(2, 4) + "~" + endtime.substring(0, 2) + ":" + endtime.substring(2, 4));

            // nextInt(1000000) yields 0 to 999999 and %06d pads with zeros, e.g. 4217 becomes
            // "004217", so the code always has six digits.
            otp = String.format(Locale.KOREA, "%06d", new SecureRandom().nextInt(1000000));
            codetext.setText(otp);

            // otp must already be set here, because sendpolicy puts it into the detail string; the
            // first chkhk runs at once and the handler takes over six seconds later.
            sendpolicy();
            chkhk(rno);
            handler.sendEmptyMessageDelayed(0, 6000);
        }
    }

    // 이번 주 출석체크 방식을 일회용 비밀번호(17)로 저장
    public void sendpolicy(){
        // Builds {"weekAttendPolicyList": [...]} with one object per session in grnoList.
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < grnoList.size(); i++) {
                JSONObject abc = new JSONObject();
                abc.put("sugang_week_info_num", grnoList.get(i));
                abc.put("week_attend_policy", "17");
                // The sixth comma-separated field carries the code shown on screen; the other
                // fields are fixed.
                abc.put("week_attend_detail", "17,30,90,0,0," + otp + ",0,0,0,0,0,0");
                ja.put(abc);
            }
            jo.put("weekAttendPolicyList", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encryption throws, gogo stays empty and the request is still posted with an empty
        // stuchk.
        String gogo = "";
        try {
            gogo = shinc.sencrypt(jo.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = (Xidstory_main.MainURL(getApplicationContext(), "")) + "week_attend_policy";
        RequestParams params = new RequestParams();
        params.put("stuchk", gogo);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ghanswer = "";
                if (responseBody != null) {
                    try {
                        ghanswer = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty answer, from a missing body or a failed decrypt, shows all_message1;
                // parsing the empty string then throws and is only logged.
                if (ghanswer.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject js = new JSONObject(ghanswer);
                    String msgstr = js.getJSONObject("xidedu").getString("xmsg");
                    if (msgstr.equals("NoLogin")) {
                        // Xidstory_main.logouttime is shared, so the login screen opens at most
                        // once per ten seconds even when several replies report NoLogin.
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if (msgstr.equals("Ok")) {
                        // Sets Xidstory_main.optionmidify to 1 only when the server accepts the
                        // policy.
                        Xidstory_main.optionmidify = 1;
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the queued poll so no further chkhk is scheduled; a request already in flight can
        // still complete.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Posts {"drno": rnostr} in the "key" parameter and, on Ok, counts the rollbookweek entries by
     * sugang_attend_kind into the sutext summary.
     */
    public void chkhk(String rnostr){
        String url = (Xidstory_main.MainURL(getApplicationContext(), "")) + "classhk";
        RequestParams params = new RequestParams();
        JSONObject jobjt = new JSONObject();
        try {
            jobjt.put("drno", rnostr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String gogo = "";
        try {
            gogo = shinc.sencrypt(jobjt.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", gogo);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ghanswer = "";
                if (responseBody != null) {
                    try {
                        ghanswer = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (ghanswer.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject js = new JSONObject(ghanswer);
                    String msgstr = js.getJSONObject("xidedu").getString("xmsg");
                    if (msgstr.equals("NoLogin")) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if (msgstr.equals("Ok")) {
                        JSONArray jsonarray = js.getJSONArray("rollbookweek");
                        int chulseok = 0;
                        int jiga = 0;
                        int kyulsuk = 0;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            String kind = jsonarray.getJSONObject(i).getString("sugang_attend_kind");
                            // Kinds 2, 12, 22, 92 and 5 count as present, 3, 13, 23 and 35 count
                            // as late, and any other value counts as absent. Example: kinds 2, 13
                            // and 0 give "출석:1명  지각:1명  결석:1명".
                            if (kind.equals("2") || kind.equals("12") || kind.equals("22") || kind.equals("92") || kind.equals("5")) {
                                chulseok = chulseok + 1;
                            } else if (kind.equals("3") || kind.equals("13") || kind.equals("23") || kind.equals("35")) {
                                jiga = jiga + 1;
                            } else {
                                kyulsuk = kyulsuk + 1;
                            }
                        }
                        sutext.setText("출석:" + Integer.toString(chulseok) + "명  지각:" + Integer.toString(jiga) + "명  결석:" + Integer.toString(kyulsuk) + "명");
                    }
                } catch (JSONException e) {
                    Log.e("error", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
