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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew2 extends Activity implements View.OnTouchListener{
    ProgressDialog dlgProgress;
    kisa shinc;
    static String gubun,uid,uname;
    public static ImageLoader imageLoader;

    static TextView inditext,maintext2,memotext;
    static LinearLayout indiline;
    static CheckBox secheck;
    static ImageView indiimage;

    static ExpandableListView mylistview;
    static MyExpandableListAdapter m_adapter_sangse;
    private int[] groupStatus;
    static ArrayList<Feed_SangseMain> m_ordersmain;
    static int chchk=1,ghchk=1,ggchk=1,michk=1;

    static String suganginfonum="", sugangstudentid="";
    static String[] sclasslist;
    static int reloadchk=0;
    static String defaulttext="";
    static int listpos=0;

    public void listshowindi() {
        indiline.setVisibility(View.VISIBLE);
        if(Xidstory_main.viewgubun.equals("image")) {
            indiimage.setVisibility(View.VISIBLE);
            try {
                String imgurl = getResources().getString(R.string.imageurl) + uid + ".jpg";
                imageLoader.DisplayImage(imgurl, indiimage);
            } catch (Exception e) {
                // the photo is simply not shown when it cannot be loaded
            }
        }else{
            indiimage.setVisibility(View.GONE);
        }
        if(getApplicationContext().getPackageName().equals("com.kuma.kuma_abookn")) {
            secheck.setVisibility(View.GONE);
        }
        defaulttext=uname;
        inditext.setText(defaulttext);
        maintext2.setText("");
        if(get_internet()) return;

        String gubunn;
        if(gubun.equals("indistu")) gubunn="season_sangseindi_student";
        else if(gubun.equals("season_indi")) gubunn="season_sangseindi";
        else gubunn="sangseindi2";
        String url = Xidstory_main.MainURL(getApplicationContext(), "") + gubunn;
        Log.e("url",url);

        JSONArray sclassArray = new JSONArray();
        sclassArray.put(sclasslist[0]);
        for(int i=1; i<sclasslist.length; i++) {
            sclassArray.put(sclasslist[i]);
        }

        RequestParams params = new RequestParams();

        JSONObject nparams = new JSONObject();
        try {
            nparams.put("dridList", sclassArray);
            if(Xidstory_main.studentgubun!=1) nparams.put("duser_id", uid);
        }catch (JSONException e2){
            e2.printStackTrace();
        }

        String parm = nparams.toString();
        Log.e("parm", parm);
        String pparam = "";
        try {
            pparam= shinc.sencrypt(parm);
        }catch (UnsupportedEncodingException en){
            en.printStackTrace();
        }
        params.put("key", pparam);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String str = "";
                if (responseBody != null) {
                    try {
                        str = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (str.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re3", str);
                try {
                    JSONObject jObject = new JSONObject(str);
                    String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                        Xidstory_main.logouttime = System.currentTimeMillis();
                        Intent hintent = new Intent(getApplicationContext(), loginActivity.class);
                        hintent.putExtra("mode", "prelogin");
                        startActivity(hintent);
                    }
                    if (xmsg.toString().equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", 0, null);

                        db.execSQL("drop table if exists indisanglist");
                        db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_time TEXT,sugang_date TEXT,etcinfo TEXT);");

                        db.beginTransaction();

                        JSONArray rollbookweekArray = jObject.getJSONArray("rollbookweek");
                        for (int i1 = 0; i1 < rollbookweekArray.length(); i1++) {
                            JSONArray oneweekdayArray = rollbookweekArray.getJSONObject(i1).getJSONArray("sangseIndi2_AttendLogList");
                            Log.e("dD",oneweekdayArray.toString());
                            for (int i = 0; i < oneweekdayArray.length(); i++) {
                                suganginfonum = oneweekdayArray.getJSONObject(i).getString("sugang_info_num");
                                sugangstudentid = uid;
                                memotext.setText(oneweekdayArray.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));

                                String is_interlock="1";
                                if(oneweekdayArray.getJSONObject(i).has("is_interlock"))
                                    is_interlock=oneweekdayArray.getJSONObject(i).getString("is_interlock");

                                // one-digit weeks get a leading zero so they sort correctly
                                String weekid = oneweekdayArray.getJSONObject(i).getString("sugang_order");
                                if (weekid.length() == 1) {
                                    weekid = "0" + weekid;
                                }
                                String skwi=oneweekdayArray.getJSONObject(i).getString("sugang_week_info_num");
                                Cursor weekcur = db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?", new String[]{skwi});
                                weekcur.moveToFirst();

                                // acc1: class time range, acc2: class date
                                String acc1 = "";
                                String acc2 = "";
                                if (weekcur.getCount() > 0) {
                                    acc1 = weekcur.getString(0).substring(0, 2) + ":" + weekcur.getString(0).substring(2, 4) + " ~ " + weekcur.getString(1).substring(0, 2) + ":" + weekcur.getString(1).substring(2, 4);
                                    acc2 = weekcur.getString(2).substring(4, 6) + getText(R.string.nwrite_string4).toString() + weekcur.getString(2).substring(6, 8) + getText(R.string.nwrite_string5).toString();
                                }
                                weekcur.close();

                                String att_date = oneweekdayArray.getJSONObject(i).getString("sugang_date");
                                String modfi_date = "0000";
                                if(oneweekdayArray.getJSONObject(i).has("sugang_modified_date"))
                                    modfi_date = oneweekdayArray.getJSONObject(i).getString("sugang_modified_date");

                                if(att_date!=null && att_date.length()>3)
                                    att_date =att_date.substring(0, 2) + getText(R.string.nwrite_string4).toString()+" "+att_date.substring(2, 4) + getText(R.string.nwrite_string5).toString();
                                if(!modfi_date.equals("0000") && modfi_date.length()>3) att_date=modfi_date.substring(0, 2) + getText(R.string.nwrite_string4).toString()+" "+modfi_date.substring(2, 4) + getText(R.string.nwrite_string5).toString();

                                String attendekind2=oneweekdayArray.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`").replaceAll("null", "");
                                if (oneweekdayArray.getJSONObject(i).has("etc_info_2") && oneweekdayArray.getJSONObject(i).has("etc_info_3")){
                                    String attkindw2=oneweekdayArray.getJSONObject(i).getString("etc_info_2").replaceAll("null", "");
                                    String att_ekindw2 = URLDecoder.decode(oneweekdayArray.getJSONObject(i).getString("etc_info_3").replaceAll("null", ""),"UTF-8");
                                    // reason code to reason text
                                    if(attkindw2.equals("1"))attkindw2="\uc9c1\uacc4\uac00\uc871\uc758\uc0ac\ub9dd\ubc0f\uc720\uc0ac\ucc38\uc0ac";
                                    else    if(attkindw2.equals("2"))attkindw2="\ubcf8\uc778\uacb0\ud63c";
                                    else    if(attkindw2.equals("3"))attkindw2="\ucd1d\uc7a5\uc774\ud5c8\uac00\ud55c\uac01\uc885\uacf5\uc2dd\ud589\uc0ac\ucc38\uac00";
                                    else    if(attkindw2.equals("4"))attkindw2="\uad50\uc721\uc2e4\uc2b5\ubc0f\ud559\uc2b5\ub2f5\uc0ac";
                                    else    if(attkindw2.equals("5"))attkindw2="\uac1c\uac15\ud6c4\uc218\uc5c5\uc77c\uc2184\ubd84\uc7581\uc774\ub0b4\uc804\uc5ed\ud558\ub294\uad70\uc81c\ub300\ubcf5\ud559\uc790";
                                    else    if(attkindw2.equals("6"))attkindw2="\uae30\ud0c0";
                                    else    if(attkindw2.equals("7"))attkindw2="\uc870\uae30\ucde8\uc5c5\uc790";
                                    else    if(attkindw2.equals("8"))attkindw2="\uccb4\uc721\ud2b9\uae30\uc790";
                                    else    if(attkindw2.equals("9"))attkindw2="\uae30\ud0c0\ucd1d\uc7a5\ud5c8\uac00";

                                    if(attendekind2.length()>0)attendekind2=attendekind2+"\n"+attkindw2+" - "+att_ekindw2;
                                    else attendekind2=attkindw2+" - "+att_ekindw2;
                                }
                                if (attendekind2.equals(" - ")) attendekind2 = "";
                                attendekind2= URLEncoder.encode(attendekind2, "UTF-8");

                                String stuname=oneweekdayArray.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( "+att_date+" )";

                                if (is_interlock.equals("1") && !acc2.equals("")) {
                                    String attendkind=oneweekdayArray.getJSONObject(i).getString("sugang_attend_kind");
                                    if(((attendkind.equals("2") || attendkind.equals("12") || attendkind.equals("22") || attendkind.equals("92")) && chchk==1) ||((attendkind.equals("1")|| attendkind.equals("11") || attendkind.equals("21") || attendkind.equals("91") ||attendkind.equals("0")) && ghchk==1 ) ||((attendkind.equals("3") || attendkind.equals("13") || attendkind.equals("23") || attendkind.equals("93")|| attendkind.equals("4") || attendkind.equals("14") || attendkind.equals("24") || attendkind.equals("94") ) && ggchk==1) || (attendkind.equals("NONE") && michk==1)){
                                        db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{weekid, oneweekdayArray.getJSONObject(i).getString("sugang_order"), skwi, uid,
                                                        stuname, oneweekdayArray.getJSONObject(i).getString("sugang_attend_kind"),
                                                        attendekind2, acc1, acc2, oneweekdayArray.getJSONObject(i).getString("etc_info_1")});
                                    }
                                }
                            }
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();

                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        if (m_ordersmain != null) {
                            m_ordersmain.clear();
                        }
                        Cursor dcur = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
                        dcur.moveToFirst();
                        for (int y = 0; y < dcur.getCount(); y++) {
                            ArrayList<Feed_Sangse> orders = new ArrayList<Feed_Sangse>(1);
                            Cursor dcur2 = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_time,sugang_date,etcinfo  from indisanglist where weekname=? order by sugang_date,sugang_time", new String[]{dcur.getString(1)});
                            dcur2.moveToFirst();
                            for (int i = 0; i < dcur2.getCount(); i++) {
                                orders.add(new Feed_Sangse(dcur2.getString(0),dcur2.getString(2),dcur2.getString(3),dcur2.getString(4),URLDecoder.decode(dcur2.getString(5),"UTF-8"),dcur2.getString(6),dcur2.getString(7),dcur2.getString(8),"0",dcur2.getString(6),dcur2.getString(7)));
                                dcur2.moveToNext();
                            }
                            dcur2.close();

                            Feed_SangseMain rcp1 = new Feed_SangseMain(dcur.getString(0),dcur.getString(2),dcur.getString(3),dcur.getString(4),URLDecoder.decode(dcur.getString(5),"UTF-8"),"","",dcur.getString(8),"0","","",orders);
                            m_ordersmain.add(rcp1);
                            dcur.moveToNext();
                        }
                        dcur.close();

                        db.close();

                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();

                        if (reloadchk == 0) {
                            groupStatus = new int[m_ordersmain.size()];
                            reloadchk = 1;

                            for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++)
                                mylistview.expandGroup(groupPosition);

                        }
                        inditext.setText(defaulttext+"\n"+suchkstr());
                        for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++) {
                            if(groupStatus!=null && groupStatus.length >groupPosition && groupStatus[groupPosition] == 1 )
                                mylistview.expandGroup(groupPosition);

                        }
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {
                    Log.e("shinindi", e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void listshowindi_stu_profess() {
        if(!get_internet()){

            defaulttext="> " + uname +" "+ getText(R.string.sangse_string2).toString();
            maintext2.setText("> " + uname+" "+getText(R.string.sangse_string2).toString());

            gubun.indexOf("season_");

            secheck.setVisibility(View.GONE);

                     SQLiteDatabase db = openOrCreateDatabase(
                                "xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                         db.execSQL("drop table if exists indisanglist");
                         db.execSQL("create table if not exists indisanglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,weekbun TEXT,weekname TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT" +");");

                        m_ordersmain = new ArrayList<Feed_SangseMain>(1);
                        m_ordersmain.clear();

                        for(int b=0; b<sclasslist.length; b++) {
                            Cursor dcur00 = null;

                            dcur00 = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order from imsi_user_stu where scode=? order by sugang_order", new String[]{sclasslist[b]});

                            dcur00.moveToFirst();
                            int a1 = dcur00.getCount();
                            for (int y = 0; y < a1; y++) {

                                // one-digit weeks get a leading zero so they sort correctly
                                String weekid = dcur00.getString(7);

                                if(weekid.length()==1){
                                    weekid="0"+weekid;
                                }


                                db.execSQL("insert into indisanglist(weekbun,weekname,sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo) values(?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{weekid, dcur00.getString(7), dcur00.getString(0), dcur00.getString(1), dcur00.getString(2),
                                                dcur00.getString(3), dcur00.getString(4), dcur00.getString(5), dcur00.getString(6), dcur00.getString(7)});


                                dcur00.moveToNext();
                            }
                            dcur00.close();
                        }

            m_ordersmain = new ArrayList<Feed_SangseMain>(1);
            m_ordersmain.clear();

            Cursor dcur = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist group by weekbun order by weekbun ", null);
            dcur.moveToFirst();
            int a1 = dcur.getCount();

            for (int y = 0; y < a1; y++) {
                ArrayList<sangsenew2.Feed_Sangse> orders = new ArrayList<sangsenew2.Feed_Sangse>(1);
                Cursor dcur2 = db.rawQuery("select sugang_week_info_num,weekname,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo  from indisanglist where weekname=? order by sugang_department_name,sugang_grade", new String[]{dcur.getString(1)});
                dcur2.moveToFirst();
                for (int i = 0; i < dcur2.getCount(); i++) {
                    orders.add(new sangsenew2.Feed_Sangse(dcur2.getString(0),dcur2.getString(2),dcur2.getString(3),dcur2.getString(4),dcur2.getString(5),dcur2.getString(6),dcur2.getString(7),dcur2.getString(8),"0",dcur2.getString(6),dcur2.getString(7)));
                    dcur2.moveToNext();
                }

                dcur2.close();

                sangsenew2.Feed_SangseMain rcp1 = null;
                rcp1 = new sangsenew2.Feed_SangseMain(dcur.getString(0),dcur.getString(2),dcur.getString(3),dcur.getString(4),dcur.getString(5),"","",dcur.getString(8),"0","","",orders);
                m_ordersmain.add(rcp1);
                dcur.moveToNext();
            }
            dcur.close();

            db.close();

            setListEvent();
            mylistview.setDividerHeight(1);
            mylistview.setAdapter(m_adapter_sangse);
            m_adapter_sangse.notifyDataSetChanged();

            if (reloadchk == 0) {
                groupStatus = new int[m_ordersmain.size()];
                reloadchk = 1;

                for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++)
                    mylistview.expandGroup(groupPosition);

            }
            maintext2.setText(defaulttext+"\n> "+suchkstr());
            for (int groupPosition = 0; groupPosition < m_ordersmain.size(); groupPosition++) {
                if(groupStatus!=null && groupStatus.length >groupPosition && groupStatus[groupPosition] == 1 )
                    mylistview.expandGroup(groupPosition);

            }
            mylistview.setSelection(listpos);

        }
    }

}
