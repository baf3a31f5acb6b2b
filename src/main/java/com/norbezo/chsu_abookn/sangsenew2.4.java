package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener {

    static String defaulttext = "";
    static String gubun;
    static int reloadchk = 0;
    static ExpandableListView mylistview;
    static MyExpandableListAdapter m_adapter_sangse;
    static ArrayList<Feed_SangseMain> m_ordersmain;
    static TextView maintext2;
    static CheckBox secheck;
    static String[] sclasslist;
    static String suganginfonum = "";
    static String sugangstudentid = "";
    static String uname;
    static String uid;
    static int listpos = 0; //리스트뷰 현재 보고있는 포지션 위치
    ProgressDialog dlgProgress;
    private int[] groupStatus;
    kisa shinc;


    public void listshowindi_stu() {
        if (get_internet())
            return;

        String kstr = getText(R.string.sangse_string2).toString();
        defaulttext = "> " + uname + " " + kstr;
        maintext2.setText("> " + uname + " " + kstr);

        String sistrx2 = "";
        int it = gubun.indexOf("season_");
        if (it == -1) sistrx2 = "";
        else sistrx2 = "season_";

        secheck.setVisibility(View.GONE);
        String url = Xidstory_main.MainURL(getApplicationContext(),"")+sistrx2+"sangseindi_student2";

        RequestParams params = new RequestParams();

        JSONArray ja = new JSONArray();
        ja.put(sclasslist[0]);
        for (int i = 1; i < sclasslist.length; i++) {
            ja.put(sclasslist[i]);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("dridList", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값",json.toString());

        String encstr="";
        try {
            encstr = shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key",encstr);

        // Make RESTful webservice call using AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    sangsenew2.this.removeDialog(1);
                }

                String returnedData = "";
                if (response != null) {
                    try {
                        returnedData = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else returnedData = "";

                if (returnedData.equals("")) {
                    String kstr = getText(R.string.all_message1).toString();
                    toastshow(kstr);
                }

                Log.e("re3",returnedData);

                try {
                    JSONObject json = new JSONObject(returnedData);
                    JSONObject rollbook = json.getJSONObject("xidedu");
                    String xmsg = rollbook.getString("xmsg");

                    if (xmsg.toString().equals("NoLogin")) {
                    //최근 10초 이내에 호출한 경우 pass 한다!
                        if (System.currentTimeMillis()-Xidstory_main.logouttime >10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")) {

                        /// DB SQL Lite
                        SQLiteDatabase DataBase = openOrCreateDatabase("xid_menu",
                                MODE_PRIVATE, null);
                        DataBase.execSQL("drop table if exists indisanglist");

                        DataBase.execSQL("create table if not exists indisanglist("
                                + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "weekbun TEXT,"
                                + "weekname TEXT,"
                                + "sugang_week_info_num TEXT,"
                                + "sugang_student_id TEXT,"
                                + "sugang_student_name TEXT,"
                                + "sugang_attend_kind TEXT,"
                                + "sugang_attend_memo TEXT,"
                                + "sugang_department_name TEXT,"
                                + "sugang_grade TEXT,"
                                + "etcinfo TEXT,"
                                + "datet TEXT,"
                                + "timet TEXT"
                                + ");");
                        DataBase.beginTransaction();
                        JSONArray prerollbook = json.getJSONArray("rollbookuser");

                        for (int i = 0; i < prerollbook.length(); i++) {
                            JSONObject prerollbook2 = prerollbook.getJSONObject(i);
                            JSONObject stulog = prerollbook2.getJSONObject("sugangStudentLog");

                            for (int k = 1; k < 100; k++) {
                                String kstr2 = "sugang_order_" + Integer.toString(k);
                                if (stulog.has(kstr2)) {

                                    String sugangStartTime = stulog.getString("sugang_starttime");
                                    String sugangEndTime = stulog.getString("sugang_endtime");
                                    String sdatetime = stulog.getString("sugang_order_" + Integer.toString(k) + "_date");
                                    String edatetime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_date");
                                    String seltime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_stime");
                                    String eltime = stulog.getString("sugang_order_" + Integer.toString(k) + "_modify_etime");
                                    String dstr = "";
                                    if (edatetime.equals("00000000")) {//기본 날짜로만 체크
                                        if (sdatetime != null && sdatetime.length() > 3)
                                            sdatetime = sdatetime.substring(0, 2) + getText(R.string.nwrite_string4).toString() + " " + sdatetime.substring(2, 4) + getText(R.string.nwrite_string5).toString();

                                        dstr = Integer.toString(k) + getText(R.string.sangse_string1).toString() + " ( " + sdatetime + " )";

                                    } else {//수정날짜 셋팅
                                        if (edatetime != null && edatetime.length() == 8)
                                            edatetime = edatetime.substring(4, 6) + getText(R.string.nwrite_string4).toString() + " " + edatetime.substring(6, 8) + getText(R.string.nwrite_string5).toString();

                                        if (edatetime != null && edatetime.length() == 4)
                                            sdatetime = edatetime.substring(0, 2) + getText(R.string.nwrite_string4).toString() + getText(R.string.nwrite_string4).toString() + " " + edatetime.substring(2, 4) + getText(R.string.nwrite_string5).toString();
                                        else
                                            sdatetime = edatetime;

                                        dstr = Integer.toString(k) + getText(R.string.sangse_string1).toString() + " ( " + sdatetime + " )";
                                    }

                                    String str_time = "";
                                    if (!sugangStartTime.equals("0000") && !sugangEndTime.equals("0000")) {
                                        if (sugangStartTime.length()>3 && sugangEndTime.length()>3)
                                            str_time = sugangStartTime.substring(0, 2) + ":" + sugangStartTime.substring(2, 4) + " ~ " + sugangEndTime.substring(0, 2) + ":" + sugangEndTime.substring(2, 4);
                                    }

                                    if (!seltime.equals("0000") && !eltime.equals("0000")){
                                        if (seltime.length()>3 && eltime.length()>3)
                                        str_time =  seltime.substring(0,2)+":"+seltime.substring(2,4)+" ~ "+ eltime.substring(0,2)+":"+eltime.substring(2,4);
                                    }

                                    suganginfonum = stulog.getString("sugang_order_" + Integer.toString(k));
                                    sugangstudentid = uid;
                                    String weekbun = Integer.toString(k);
                                    if (weekbun != null && weekbun.length() == 1) weekbun = "0" + weekbun;
                                    String sabun = stulog.getString("sugang_order_" + Integer.toString(k) + "_date");

                                    if (sabun.equals("0000")) {
                                    } else {
                                        DataBase.execSQL("insert into indisanglist("
                                                + "weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet)" +
                                                " values(?,?,?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{
                                                        weekbun,
                                                        Integer.toString(k),
                                                        stulog.getString("sugang_order_" + Integer.toString(k)),
                                                        sdatetime,
                                                        dstr,
                                                        stulog.getString("sugang_order_" + Integer.toString(k) + "_kind"),
                                                        stulog.getString("sugang_order_" + Integer.toString(k) + "_memo").replaceAll("\'", "`"),
                                                        "",
                                                        "",
                                                        Integer.toString(k),
                                                        sdatetime,
                                                        str_time});
                                    }
                                }
                            }
                        }
                        DataBase.setTransactionSuccessful();
                        DataBase.endTransaction();


                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) m_ordersmain.clear();
                        String sql1 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist group by weekbun order by weekbun ";
                        Cursor c3 = DataBase.rawQuery(sql1, null);
                        c3.moveToFirst();

                        for (int i = 0; i < c3.getCount(); i++) {
                            ArrayList<Feed_Sangse> _ordersUsers = new ArrayList<Feed_Sangse>(1);
                            String sqlstr2 = "select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,datet,timet  from indisanglist where weekname='" + c3.getString(1) + "' order by sugang_department_name,sugang_grade";

                            Cursor c4 = DataBase.rawQuery(sqlstr2, null);
                            c4.moveToFirst();
                            for (int j = 0; j < c4.getCount(); j++) {

                                Feed_Sangse order = new Feed_Sangse(
                                        c4.getString(0),
                                        c4.getString(2),
                                        c4.getString(3),
                                        c4.getString(4),
                                        c4.getString(5),
                                        c4.getString(6),
                                        c4.getString(7),
                                        c4.getString(8),
                                        "0",
                                        c4.getString(10),
                                        c4.getString(9)
                                );
                                _ordersUsers.add(order);
                                c4.moveToNext();
                            }
                            c4.close();
                            Feed_SangseMain order3 = new Feed_SangseMain(
                                    c3.getString(0),
                                    c3.getString(2),
                                    c3.getString(3),
                                    c3.getString(4),
                                    c3.getString(5),
                                    "",
                                    "",
                                    c3.getString(8),
                                    "0", "", "", _ordersUsers);

                            m_ordersmain.add(order3);
                            c3.moveToNext();
                        }
                        c3.close();
                        DataBase.close();
                        setListEvent();
                        sangsenew2.mylistview.setDividerHeight(1);
                        sangsenew2.mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();

                        if (reloadchk == 0) {
                            groupStatus = new int[m_ordersmain.size()];
                            reloadchk = 1;
                            for (int i = 0; i < m_ordersmain.size(); i++) sangsenew2.mylistview.expandGroup(i);
                        }

                        maintext2.setText(defaulttext + "\n> " + suchkstr());

                        for (int i = 0; i < m_ordersmain.size(); i++) {
                            if (groupStatus!=null && groupStatus.length>i) {
                                if (groupStatus[i] == 1) sangsenew2.mylistview.expandGroup(i);
                            }
                        }

                        sangsenew2.mylistview.setSelection(listpos);


                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                // Hide Progress Dialog
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    sangsenew2.this.removeDialog(1);
                }
                String kstr = getText(R.string.all_message1).toString();
                toastshow(kstr);
                finish();
            }
        });
    }


    public String suchkstr() {

        int sti1=0,sti2=0,sti3=0;
        String kstr="";
        for (int i = 0; i < m_ordersmain.size(); i++) {
            ArrayList<Feed_Sangse> mysubtmp = m_ordersmain.get(i).getsublist();
            for (int j = 0; j < mysubtmp.size(); j++) {
                String aa = ((Feed_Sangse) mysubtmp.get(j)).gethstatus();
                if (aa.equals("0") || aa.equals("1") || aa.equals("11") || aa.equals("21")) sti3++;
                if (aa.equals("3") || aa.equals("13") || aa.equals("23") || aa.equals("4") || aa.equals("14") || aa.equals("24") || aa.equals("35") || aa.equals("36")) sti2++;
                if (aa.equals("2") || aa.equals("12") || aa.equals("22") || aa.equals("92") || aa.equals("5") || aa.equals("6") || aa.equals("OUT")) sti1++;
            }
        }
        String aa = getText(R.string.sub3_string17).toString();String bb = getText(R.string.sub3_string18).toString();String cc = getText(R.string.sub3_string19).toString();
        kstr = aa+": "+Integer.toString(sti1)+"  "+bb+": "+Integer.toString(sti2)+"  "+cc+": "+Integer.toString(sti3);

        return kstr;
    }



}
