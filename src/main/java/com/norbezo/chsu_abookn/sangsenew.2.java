package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener
{
    ProgressDialog dlgProgress;
    static int listpos;
    static String gubun;
    static String classid;
    static String classname;
    static String gpos="0";
    static String roomno;
    static String[] srno;
    static String uid;
    static String uname;
    static String[] sclasslist;
    static String[] stimelist;
    static TextView maintext1,maintext2;
    static ExpandableListView mylistview;
    static ArrayList<Feed_Sangse> m_orders;
    static ArrayList<Feed_Sangse> m_ordersc;
    static MyExpandableListAdapter m_adapter_sangse;
    static int reloadchk;
    kisa shinc=new kisa();
    static CheckBox secheck;
    private int[] groupStatus;
    static LinearLayout indiimageline;
    static LinearLayout memoline;
    static Button homebutton;
    static LinearLayout searchcholine;
    static String defaulttext="";
    static boolean[] checkpv;
    static boolean[] checkchildpv;

    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(0,1,0,"접어서보기");
        menu.add(0,2,0,"펼쳐서보기");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1:
                for(int i=0;i<m_orders.size();i++)
                {
                    mylistview.collapseGroup(i);
                }
                return true;
            case 2:
                for(int i=0;i<m_orders.size();i++)
                {
                    mylistview.expandGroup(i);
                }
                return true;
            default:
                return false;
        }
    }
    public void scrollh(String invalue)
    {
        int gpos=-1;
        for (int k = 0; k < m_orders.size(); k++)
        {
            if (SoundSearcher.matchString(m_orders.get(k).gethname().substring(0,1),invalue))
            {
                if(gpos==-1)
                {
                    gpos=k;
                }

            }
        }
        if (gpos!=-1)
        {
            mylistview.setSelectedGroup(gpos);
        }

    }
    public void onResume()
    {
        super.onResume();

        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
        Cursor m_result = m_db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
        m_result.moveToFirst();
        if (m_result.getCount()>0)
        {
            Xidstory_main.xidid=	m_result.getString(0);						Xidstory_main.xidpass=			m_result.getString(1);
            Xidstory_main.xidname=			m_result.getString(2);						Xidstory_main.did=				m_result.getString(3);
        }
        m_result.close();
        if (Xidstory_main.m_time==null || Xidstory_main.m_time.size()==0)
        {
            Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
            m_db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
            m_result = m_db.rawQuery("select sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail from classtime2",null);
            m_result.moveToFirst();
            for (int iin=0;iin<m_result.getCount();iin++)
            {
                String scode=							m_result.getString(0); String sweekcode=				m_result.getString(1); String rdate=							m_result.getString(2);
                String rst=								m_result.getString(3); String rend=						m_result.getString(4); String sugang_order=					m_result.getString(5);
                String week_attend_policy=				m_result.getString(6); String week_attend_detail=		m_result.getString(7);
                EditTimeClass 	etcc=new EditTimeClass(scode,sweekcode,rdate,rst,rend,sugang_order,week_attend_policy,week_attend_detail);
                Xidstory_main.m_time.add(etcc);
                m_result.moveToNext();
            }
            m_result.close();
        }
        if (Xidstory_main.m_edit==null || Xidstory_main.m_edit.size()==0)
        {
            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
            m_db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
            m_result = m_db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
            m_result.moveToFirst();
            for (int iin=0;iin<m_result.getCount();iin++)
            {
                String 	sugang_semester_num=						m_result.getString(0); String current_modify_date_num=					m_result.getString(1); String modify_start_date=					m_result.getString(2);
                String modify_end_date=										m_result.getString(3); String modify_sugang_start_date=					m_result.getString(4); String modify_sugang_end_date=					m_result.getString(5);
                EditRuleClass 	etcc=new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
                Xidstory_main.m_edit.add(etcc);
                m_result.moveToNext();
            }
            m_result.close();
        }
        m_db.close();
        if (Xidstory_main.viewgubun.equals("text"))
        {
            homebutton.setText("Image");
            indiimageline.setVisibility(View.GONE);
        }
        else
        {
            homebutton.setText("Text");
            indiimageline.setVisibility(View.VISIBLE);
        }
        if (Xidstory_main.studentgubun==1)
        {
            homebutton.setVisibility(View.GONE);
            Xidstory_main.viewgubun="text";
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            m_adapter_sangse = new MyExpandableListAdapter(this);
            gubun = 	bundle.getString("gubun"); classid = 	bundle.getString("classid"); classname = 	bundle.getString("classname");
            maintext1.setText(classname);
            roomno	=	bundle.getString("roomno");
            uid = 	bundle.getString("uid"); uname = 	bundle.getString("uname");
            gpos  =	bundle.getString("imagecnt");
            srno = new String[1];
            sclasslist = new String[1];
            stimelist = new String[1];
            srno[0]=roomno;
            sclasslist[0]=classid;
            sclasslist=bundle.getStringArray("sclass");
            stimelist=bundle.getStringArray("stime");

            if (gubun.equals("week") || gubun.equals("season_week"))
            {
                String[] gtmpcheckcl=bundle.getStringArray("sclass");
                String[] gtmpchecktime=bundle.getStringArray("stime");
                int tcnt=0;for (int k=0;k<gtmpcheckcl.length;k++){if (Xidstory_main.mainrnochk(gtmpcheckcl[k])==1){tcnt++;}}
                sclasslist = new String[tcnt];
                stimelist = new String[tcnt];
                int tpos=0;for (int k=0;k<gtmpcheckcl.length;k++)
                {
                    Log.e("count",Integer.toString(k)+gtmpcheckcl[k]);
                    if (Xidstory_main.mainrnochk(gtmpcheckcl[k])==1)
                    {
                        Log.e("count1",Integer.toString(k));
                        sclasslist[tpos]=gtmpcheckcl[k];	stimelist[tpos]=gtmpchecktime[k];
                        tpos++;
                    }
                }
                listshowweeknew();
            }
            else if (gubun.equals("indi") || gubun.equals("season_indi"))
            {
                if (Xidstory_main.studentgubun==1){listshowindi_stu();}
                else {listshowindi(); memoline.setVisibility(View.VISIBLE);}
            }
            else if (gubun.equals("chkch") || gubun.equals("season_chkch"))
            {
                listshowchkch();
            }
            else if (gubun.equals("indistu")) {listshowindi();
            }else if (gubun.equals("indi_profess"))
            {
                listshowindi_stu_profess();
                homebutton.setVisibility(View.GONE);
                Xidstory_main.viewgubun="text";
            }
        }
    }
    public void listshowindi_stu_profess()
    {
        if (get_internet())   {   return;     }
        defaulttext="> "+uname+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uname+" "+getText(R.string.sangse_string2).toString());
        String gubun1="";if (gubun.indexOf("season_")!=-1){gubun1="season_";}

        secheck.setVisibility(View.GONE);
        m_orders = new ArrayList<Feed_Sangse>(1); m_orders.clear();
        m_ordersc = new ArrayList<Feed_Sangse>(1); m_ordersc.clear();
        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
        for (int pos=0;pos<sclasslist.length;pos++)
        {
            Cursor m_result = m_db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade from imsi_user_stu where scode=?"
                    +" order by sugang_order",new String[]{String.valueOf(sclasslist[pos])});
            m_result.moveToFirst();
            if (m_result.getCount()>0)
            {
                for (int ik=0;ik<m_result.getCount();ik++)
                {
                    Cursor m_resultt = m_db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?"
                            ,new String[]{String.valueOf(m_result.getString(0))});
                    m_resultt.moveToFirst();
                    String	wtime="";
                    String	wdate="";
                    if (m_resultt.getCount()>0)
                    {
                        wtime=m_resultt.getString(0).substring(0,2)+":"+m_resultt.getString(0).substring(2,4)+" ~ "
                                +m_resultt.getString(1).substring(0,2)+":"+m_resultt.getString(1).substring(2,4);
                        wdate=m_resultt.getString(2).substring(4,6)+"월"+m_resultt.getString(2).substring(6,8)+"일";
                    }
                    m_resultt.close();

                    Feed_Sangse  sfd1 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),m_result.getString(2),m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),"","0",wtime,wdate,"0");
                    Feed_Sangse  sfd2 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),m_result.getString(2),m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),"","0",wtime,wdate,"0");

                    if (pos==0)	m_orders.add(sfd1);
                    m_ordersc.add(sfd2);
                    m_result.moveToNext();
                }
            }
            m_result.close();
        }
        m_db.close();
        setListEvent();
        Log.e("group",Integer.toString(m_orders.size()));
        Log.e("child",Integer.toString(m_ordersc.size()));
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter_sangse);
        m_adapter_sangse.notifyDataSetChanged();
        if (reloadchk==0)
        {
            groupStatus = new int[m_orders.size()];

            checkpv = new boolean[m_orders.size()];
            checkchildpv=  new boolean[m_ordersc.size()];
            reloadchk=1;
            for (int i=0;i<m_orders.size();i++)
            {
                mylistview.expandGroup(i);
            }
        }
        maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
        for (int i=0;i<m_orders.size();i++){if (groupStatus != null && groupStatus.length>i) if (groupStatus[i] == 1) mylistview.expandGroup(i);}
        mylistview.setSelection(listpos);

    }
    public void listshowweeknew()
    {
        if (get_internet())   {   return;     }
        defaulttext="> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString();
        maintext2.setText("> "+uid+getText(R.string.sangse_string1).toString()+" "+getText(R.string.sangse_string2).toString());
        String gubun1="";if (gubun.equals("season_week")){gubun1="season_sangsechkch";}else {gubun1="classhk2";};

        if (Xidstory_main.sortkey.equals("1")){searchcholine.setVisibility(View.GONE);}
        else {searchcholine.setVisibility(View.VISIBLE);}

        searchcholine.setVisibility(View.GONE);

        // Jason 데이터 만들기-------------------------------------------
        JSONObject sampleJSONObject = new JSONObject();
        JSONArray probList= new JSONArray();
        probList.put((sclasslist[0]));
        for (int j=1;j<sclasslist.length;j++) {probList.put((sclasslist[j]));}
        try {sampleJSONObject.put("drnoList", probList);}	catch (JSONException e	) {e.printStackTrace();}


        String url=Xidstory_main.MainURL(getApplicationContext(),"")+gubun1;
        RequestParams params = new RequestParams();
        String asekey="";
        try {	asekey=shinc.sencrypt(sampleJSONObject.toString());} catch (UnsupportedEncodingException e1) {e1.printStackTrace();}
        params.put("key", asekey);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                if (dlgProgress != null &&  dlgProgress.isShowing()){  dlgProgress.dismiss();  removeDialog(1); }
                String responseBody="";
                if (response != null){
                    try {responseBody = shinc.sdecrypt(new String(response));} catch (UnsupportedEncodingException e) {e.printStackTrace();}
                }
                if(responseBody.equals("")){toastshow(getText(R.string.all_message1).toString());}

                try {
                    JSONObject json_data = new JSONObject(responseBody);
                    String xmsg=json_data.getJSONObject("xidedu").getString("xmsg");
                    if (xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime>10000)
                    {
                        Xidstory_main.logouttime=System.currentTimeMillis();
                        Intent sangse_intent = new Intent(getApplicationContext(), loginActivity.class );
                        sangse_intent.putExtra("mode", "prelogin");
                        startActivity(sangse_intent);
                    }

                    if (xmsg.toString().equals("Ok"))
                    {
                        m_orders = new ArrayList<Feed_Sangse>(1); if (m_orders!=null){m_orders.clear();}
                        m_ordersc = new ArrayList<Feed_Sangse>(1); if (m_ordersc!=null){m_ordersc.clear();}
                        SQLiteDatabase m_db = openOrCreateDatabase("xid_menu", 0, null);
                        m_db.execSQL("drop table if exists imsi_user");
                        m_db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                +"sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,"
                                +"dept TEXT,grade TEXT,"
                                +"etcinfo TEXT);");
                        m_db.beginTransaction();
                        JSONObject sangsedata= json_data.getJSONObject("rollbooksang");

                        for (int pos=0;pos<sclasslist.length;pos++)
                        {
                            JSONArray resultmember= sangsedata.getJSONArray(sclasslist[pos]);
                            int dpjsoneresultlen=resultmember.length();
                            for (int i=0;i<dpjsoneresultlen;i++)
                            {
                                m_db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);"
                                        ,new Object[]{resultmember.getJSONObject(i).getString("sugang_week_info_num")
                                        ,resultmember.getJSONObject(i).getString("sugang_student_id")
                                        ,resultmember.getJSONObject(i).getString("sugang_student_name")
                                        ,resultmember.getJSONObject(i).getString("sugang_attend_kind")
                                        ,resultmember.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`")
                                        ,resultmember.getJSONObject(i).getString("sugang_department_name").replaceAll("null","")
                                        ,resultmember.getJSONObject(i).getString("sugang_grade").replaceAll("null","")
                                        ,resultmember.getJSONObject(i).getString("etc_info_1").replaceAll("null","")});
                            }
                            String whsort="";
                            if (Xidstory_main.sortkey.equals("1")){whsort="sugang_student_id";searchcholine.setVisibility(View.GONE);}
                            else {whsort="sugang_student_name,sugang_student_id";searchcholine.setVisibility(View.VISIBLE);}
                            searchcholine.setVisibility(View.GONE);
                            Cursor m_result = m_db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=?"
                                    +" order by "+whsort,new String[]{String.valueOf(sclasslist[pos])});
                            m_result.moveToFirst();
                            if (m_result.getCount()>0)
                            {
                                for (int ik=0;ik<m_result.getCount();ik++)
                                {
                                    Cursor m_resultt = m_db.rawQuery("select rstime,retime,rdate from classtime2 where sugang_week_info_num=?"
                                            ,new String[]{String.valueOf(m_result.getString(0))});
                                    m_resultt.moveToFirst();
                                    String	wtime="";
                                    String	wdate="";
                                    if (m_resultt.getCount()>0)
                                    {
                                        wtime=m_resultt.getString(0).substring(0,2)+":"+m_resultt.getString(0).substring(2,4)+" ~ "
                                                +m_resultt.getString(1).substring(0,2)+":"+m_resultt.getString(1).substring(2,4);
                                        wdate=m_resultt.getString(2).substring(4,6)+"월"+m_resultt.getString(2).substring(6,8)+"일";
                                    }
                                    m_resultt.close();

                                    Feed_Sangse  sfd1 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),
                                            m_result.getString(2)+" ("+m_result.getString(1)+")",m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),m_result.getString(7),"0",wtime,wdate,"0");
                                    Feed_Sangse  sfd2 = new Feed_Sangse(m_result.getString(0),m_result.getString(1),
                                            m_result.getString(2)+" ("+m_result.getString(1)+")",m_result.getString(3),m_result.getString(4),m_result.getString(5),m_result.getString(6),m_result.getString(7),"0",wtime,wdate,"0");

                                    if (pos==0)	m_orders.add(sfd1);
                                    if (sclasslist.length>0) m_ordersc.add(sfd2);
                                    m_result.moveToNext();
                                }
                            }
                            m_result.close();
                        }

                        m_db.execSQL("drop table if exists imsi_user");
                        m_db.setTransactionSuccessful();
                        m_db.endTransaction();
                        m_db.close();
                        maintext2.setText(defaulttext+"\n"+"> "+suchkstr());
                        setListEvent();
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                        if (reloadchk==0)
                        {
                            groupStatus = new int[m_orders.size()];

                            checkpv = new boolean[m_orders.size()];
                            checkchildpv=  new boolean[m_ordersc.size()];
                            reloadchk=1;
                            for (int i=0;i<m_orders.size();i++)
                            {
                                mylistview.expandGroup(i);
                            }
                        }

                        for (int i=0;i<m_orders.size();i++){if (groupStatus != null && groupStatus.length>i) if (groupStatus[i] == 1) mylistview.expandGroup(i);}
                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {Log.e("shin",e.getMessage());}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                if (dlgProgress != null &&  dlgProgress.isShowing()){  dlgProgress.dismiss();  removeDialog(1); }
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }
}
