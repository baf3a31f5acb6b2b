/*
 * Shows one downloaded survey or quiz as a series of single-question screens, keeps the user's
 * choices in a local SQLite database, and posts the collected answers back to the server. onCreate
 * reads the researchnum and gubun extras, where gubun "5" selects the survey endpoints and any
 * other value the quiz endpoints. ResearchGet or QuizGet posts an encrypted request, rebuilds the
 * four ps* tables from the reply and shows the lowest-numbered question behind an intro panel. The
 * next and previous buttons move between questions by following each chosen option's next_q and by
 * popping rows off psresearchanswer. The static fields m_orders, m_ordersa, m_adapter and header
 * hold the question on screen, and ResearchSend or QuizSend turns the saved rows into q1..qN
 * values and posts them.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every widget reference and most state is static, so the anonymous listeners, the HTTP callbacks
 * and the inner adapter all read and replace the same values, shared by every instance of the
 * activity.
 */
public class ResearchView5 extends Activity{
    /**
     * Single Toast reused by toastshow, so a new message replaces the text of the one already
     * created instead of building another toast.
     */
    Toast t = null;
    static TextView description1, description2;
    static LinearLayout descriptline1, descriptline2, descriptline3;
    static LinearLayout topmainline22;
    /**
     * Survey or quiz subject taken from the reply's resultList; it becomes description1's text for
     * both the intro panel and the end panel.
     */
    static String jetext = "";
    /**
     * Header view currently attached to mylistview; it is kept so the next question load can
     * remove exactly this view with removeHeaderView before inflating a new one.
     */
    static View header;
    static Button pbutton, nbutton, sendbtn;
    static  TextView contenttext, contenttime, maintext, gubuntext;
    static ListView mylistview;
    /**
     * Adapter for the current question's answer rows; a new FeedAdapter replaces it each time a
     * question is loaded, and the checkbox listeners call notifyDataSetChanged on it.
     */
    static FeedAdapter m_adapter;
    /**
     * researchnum names the survey or quiz and goes into every request; gubun comes from the
     * intent and picks survey ("5") or quiz endpoints and wording.
     */
    static String researchnum = "", gubun = "";
    /**
     * Holds the one ResearchQFeed on screen; the buttons, the adapter and the watcher read it with
     * get(0), and it is left empty when the queried question number has no row.
     */
    static ArrayList<ResearchQFeed> m_orders;
    /**
     * Answer options of the current question in display order; the same list object is handed to
     * the ResearchQFeed and to the FeedAdapter, so adapter positions are positions in getanswer().
     */
    static ArrayList<ResearchAFeed> m_ordersa;
    /**
     * Supplies sencrypt for request bodies and sdecrypt for response bodies; all four requests in
     * this activity go through it.
     */
    kisa shinc;
    static String sugang_year = "", sugang_semester = "", sugang_class = "", sugang_sub_code = "", sugang_sub_name = "";
    /**
     * Opening and closing texts from the server, with each <br> turned into a newline;
     * start_description fills description2 before the first question and end_description after the
     * last.
     */
    static String response_usernum = "", start_description = "", end_description = "";
    static Button memberbtn, homebutton, backbutton, searchbtn;
    /**
     * Set to 1 while a submit request is in flight so repeated taps on the submit button return
     * early; the HTTP callbacks and the offline check set it back to 0.
     */
    static int senddchk;
    static String[] juans;
    /**
     * Shows m near the centre of the screen, creating the toast on first use and afterwards only
     * swapping its text.
     */
    public void toastshow(String m){
        if(t==null){
            t=Toast.makeText(this, m, Toast.LENGTH_SHORT);
        }
        else{
            t.setText(m);
        }
        // Gravity is applied again on every call; the y offset of 100 moves the message below
        // centre.
        t.setGravity(Gravity.CENTER, 0, 100);
        t.show();
    }
    /**
     * Wires the views and the four button listeners, then reads the intent extras and starts the
     * download; nothing is fetched when the activity starts without extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.researchviewmain5);
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        pbutton = (Button) findViewById(R.id.pbutton);
        nbutton = (Button) findViewById(R.id.nbutton);
        descriptline1 = (LinearLayout) findViewById(R.id.descriptline1);
        descriptline2 = (LinearLayout) findViewById(R.id.descriptline2);
        descriptline3 = (LinearLayout) findViewById(R.id.descriptline3);
        topmainline22 = (LinearLayout) findViewById(R.id.topmainline22);
        mylistview = (ListView) findViewById(R.id.mlist);
        sendbtn = (Button) findViewById(R.id.sendbtn);
        maintext = (TextView) findViewById(R.id.maintext);
        contenttext = (TextView) findViewById(R.id.contenttext);
        contenttime = (TextView) findViewById(R.id.contenttime);
        gubuntext = (TextView) findViewById(R.id.gubuntext);
        description1 = (TextView) findViewById(R.id.description1);
        description2 = (TextView) findViewById(R.id.description2);
        // The title defaults to the survey wording ("survey detail") and is set again below once
        // gubun is known.
        maintext.setText("설문 상세");
        // description1 and descriptline1 stay hidden for the whole screen; the intro and end
        // panels use descriptline2 and the question list uses descriptline3.
        description1.setVisibility(View.GONE);
        descriptline1.setVisibility(View.GONE);
        // Previous button: from the intro or end panel it only returns to the question panel; from
        // a question it restores the most recently saved answer from psresearchanswer.
        pbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // descriptline3 is GONE while the intro or end panel is showing, so this branch
                // just swaps back to the question list without changing the question.
                if(descriptline3.getVisibility() == View.GONE){
                    descriptline1.setVisibility(View.GONE);
                    descriptline2.setVisibility(View.GONE);
                    descriptline3.setVisibility(View.VISIBLE);
                    topmainline22.setVisibility(View.VISIBLE);
                    pbutton.setVisibility(View.VISIBLE);
                    nbutton.setText("다음");
                }else{
                    // Question number "1" is treated as the start of the chain, so going back from
                    // it only shows a toast saying this is the first survey or first quiz,
                    // depending on gubun.
                    if(m_orders.get(0).getquestionnum().equals("1")){
                        if(gubun.equals("5")){
                            toastshow("첫번째 설문입니다.");
                        }else{
                            toastshow("첫번째 퀴즈입니다.");
                        }
                    }else{
                        // The scale3 animation runs first and the earlier question is only built
                        // in onAnimationEnd, so the current rows stay on screen until it finishes;
                        // setFillAfter keeps the animation's end state applied.
                        final Animation animation = AnimationUtils.loadAnimation(ResearchView5.this, R.drawable.scale3);
                        animation.setFillAfter(true);
                        mylistview.startAnimation(animation);
                        animation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Rows in psresearchanswer are written by the next button with
                                // delete-then-insert, so the row with the highest sun is the most
                                // recently saved answer.
                                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                Cursor ic = db.rawQuery("select * from psresearchanswer order by sun", null);
                                ic.moveToLast();
                                String qnum = "0", chkanswer = "0", juanswer = "";
                                // The newest row is deleted by its sun, then the cursor's last row
                                // supplies the question number (column 2), the comma-separated
                                // selected positions (column 3) and the typed text (column 4) to
                                // restore, and that row is deleted so the next button can save it
                                // again. With no saved rows qnum stays "0" and the lookup below
                                // searches for question "0".
                                if(ic.getCount()>0){
                                    String aa = ic.getString(0);
                                    db.execSQL("delete from psresearchanswer where sun="+aa);

                                    ic.moveToLast();
                                    if(ic.getCount()>0){
                                        qnum = ic.getString(2);
                                        chkanswer = ic.getString(3);
                                        juanswer = ic.getString(4);
                                        db.execSQL("delete from psresearchanswer where sun="+ic.getString(0));
                                    }
                                }
                                ic.close();
                                // Both lists are replaced rather than cleared in place, so the
                                // previous adapter and ResearchQFeed keep their own lists; the
                                // clear() calls run on lists that are already empty.
                                m_orders = new ArrayList<ResearchQFeed>(1);
                                if (m_orders != null) { m_orders.clear(); }
                                m_ordersa = new ArrayList<ResearchAFeed>(1);
                                if (m_ordersa != null) { m_ordersa.clear(); }
                                // Only questionnum filters the question; if several rows share it,
                                // the first one returned is used.
                                Cursor c = db.rawQuery("select * from psresearchqu  where questionnum=?",new String[]{qnum});
                                c.moveToFirst();
                                juans = new String[c.getCount()];
                                if(c.getCount()>0){
                                    juans[0] = "";
                                    // Regular options come first, ordered numerically by CAST so
                                    // "10" sorts after "2"; the free-text option with answernum
                                    // "0" is appended by the second query. Example: answernums 1,
                                    // 2, 10 and 0 land at positions 0, 1, 2 and 3, stored in
                                    // chkanswer as "1" to "4".
                                    Cursor ca = db.rawQuery("select * from psresearchan where answernum <> '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{qnum});
                                    ca.moveToFirst();
                                    if(ca.getCount()>0){
                                        for(int i=0;i<ca.getCount();i++){
                                            ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                            m_ordersa.add(o1);
                                            ca.moveToNext();
                                        }
                                    }
                                    ca.close();
                                    ca = db.rawQuery("select * from psresearchan where answernum = '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{qnum});
                                    ca.moveToFirst();
                                    if(ca.getCount()>0){
                                        for(int i=0;i<ca.getCount();i++){
                                            ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                            m_ordersa.add(o1);
                                            ca.moveToNext();
                                        }
                                    }
                                    ca.close();
                                    // Columns 1 to 6 of psresearchqu map to researchnum,
                                    // questionnum, question, description, multi_check and
                                    // essential; the restored chkanswer and juanswer make the
                                    // adapter tick the earlier choices and refill the text box.
                                    ResearchQFeed o = new ResearchQFeed(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),c.getString(6), m_ordersa);
                                    o.setchkanswer(chkanswer);
                                    o.setjuanswer(juanswer);
                                    m_orders.add(o);
                                    // Only one header is kept: the old one is removed before the
                                    // new layout is inflated and added.
                                    if(mylistview.getHeaderViewsCount()!=0){ mylistview.removeHeaderView(header); }
                                    header = getLayoutInflater().inflate(R.layout.researchheader5, null, false);
                                    LinearLayout desline = (LinearLayout) header.findViewById(R.id.desline);
                                    // An empty description hides the header's whole description
                                    // line.
                                    if(c.getString(4).equals("")){
                                        desline.setVisibility(View.GONE);
                                    }else{
                                        desline.setVisibility(View.VISIBLE);
                                        TextView desf = (TextView) header.findViewById(R.id.description);
                                        desf.setText(c.getString(4));
                                    }
                                    String qu = "";
                                    TextView fspi = (TextView) header.findViewById(R.id.question);
                                    // The header reads like "3. question (필수)": 필수 (required) when
                                    // essential is "1" and 선택 (optional) otherwise, with ",복수선택가능"
                                    // (multiple choice allowed) added when multi_check is "1".
                                    if(c.getString(6).equals("1")){ qu = "필수"; }
                                    else{ qu = "선택"; }
                                    if(c.getString(5).equals("1")){
                                        fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+",복수선택가능)");
                                    }else{
                                        fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+")");
                                    }
                                    mylistview.addHeaderView(header);
                                }
                                // The database is closed before the adapter is rebuilt, since the
                                // adapter only reads the in-memory m_ordersa.
                                db.close();
                                m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_ordersa);
                                mylistview.setDividerHeight(1);
                                mylistview.setAdapter(m_adapter);
                                m_adapter.notifyDataSetChanged();

                                // scale4 runs on the list after the swap, and the next button's
                                // label is set back to 다음 (next).
                                final Animation animation2 = AnimationUtils.loadAnimation(ResearchView5.this, R.drawable.scale4);
                                animation2.setFillAfter(true);
                                mylistview.startAnimation(animation2);
                                nbutton.setText("다음");
                            }
                            public void onAnimationStart(Animation animation) { }
                            public void onAnimationRepeat(Animation animation) { }
                        });
                    }
                }
            }
        });
        // Next button: opens the question panel from the intro, checks the current answer, saves
        // it, and then loads the question named by the chosen option's next_q, shows the end
        // panel, or submits.
        nbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers the intro panel (label 시작, start): the question panel is shown and
                // nothing is checked or saved. The end panel also has descriptline3 GONE, but its
                // label is 제출 (submit), so it skips this branch.
                if(descriptline3.getVisibility() == View.GONE && !nbutton.getText().toString().equals("제출")){
                    descriptline1.setVisibility(View.GONE);
                    descriptline2.setVisibility(View.GONE);
                    topmainline22.setVisibility(View.VISIBLE);
                    descriptline3.setVisibility(View.VISIBLE);
                    pbutton.setVisibility(View.VISIBLE);
                    nbutton.setText("다음");
                }else{
                    // An essential question ("1") with nothing selected makes the tap do nothing
                    // at all, with no message.
                    ResearchQFeed or = m_orders.get(0);
                    if(or.getessential().equals("1")&&or.getchkanswer().equals("")){

                    }else{
                        ResearchAFeed o1 = null;
                        // An optional question with no selection follows the first option's
                        // next_q; otherwise the first entry of chkanswer decides. Example:
                        // chkanswer "3,1" picks getanswer().get(2), option 3, even though option 1
                        // is also ticked.
                        if(or.getessential().equals("0")&&or.getchkanswer().equals("")){
                            o1 =  or.getanswer().get(0);
                        }else{
                            final String[] chkanswera = or.getchkanswer().split(",");
                            o1 = or.getanswer().get(Integer.parseInt(chkanswera[0])-1);
                            // A chosen free-text option (answernum "0") with an empty text box
                            // stops an essential question here.
                            if(o1.getanswernum().equals("0")&&or.getjuanswer().equals("")&&or.getessential().equals("1")){
                                return;
                            }
                        }
                        // next_q "0" ends the chain: the end panel shows the subject and
                        // end_description, the label becomes 제출, and the answer is still saved so
                        // it is part of the submission.
                        if(o1.getnext_q().equals("0")&&!nbutton.getText().equals("제출")){
                            description1.setText(jetext);
                            description2.setText(end_description);
                            descriptline3.setVisibility(View.GONE);
                            descriptline2.setVisibility(View.VISIBLE);
                            nbutton.setText("제출");

                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                            // Delete-then-insert keeps one saved row per researchnum and
                            // questionnum and gives it the highest sun, so the previous button
                            // pops it first. answernum stores the comma-separated positions,
                            // answer the typed text, and oanswernum the answernum of the option
                            // that chose the route.
                            db.execSQL("delete from psresearchanswer where researchnum=? and questionnum=?", new Object[]{or.getresearchnum(), or.getquestionnum()});
                            db.execSQL("insert into psresearchanswer(researchnum,questionnum,answernum,answer,oanswernum) values(?,?,?,?,?)", new Object[]{or.getresearchnum(), or.getquestionnum(), or.getchkanswer(), or.getjuanswer(), o1.getanswernum()});
                            db.close();
                        }else{
                            // A 다음 tap on a question that continues: the answer is saved now,
                            // before the animation, and the next question is only built in
                            // onAnimationEnd.
                            if(!nbutton.getText().equals("제출")){
                                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                db.execSQL("delete from psresearchanswer where researchnum=? and questionnum=?", new Object[]{or.getresearchnum(), or.getquestionnum()});
                                db.execSQL("insert into psresearchanswer(researchnum,questionnum,answernum,answer,oanswernum) values(?,?,?,?,?)", new Object[]{or.getresearchnum(), or.getquestionnum(), or.getchkanswer(), or.getjuanswer(), o1.getanswernum()});
                                db.close();

                                final Animation animation = AnimationUtils.loadAnimation(ResearchView5.this, R.drawable.scale);
                                animation.setFillAfter(true);
                                mylistview.startAnimation(animation);
                                animation.setAnimationListener(new AnimationListener() {
                                    public void onAnimationEnd(Animation animation) {
                                        // Works out the deciding option again from m_orders, which
                                        // still holds the question just saved, before m_orders is
                                        // replaced by the question whose questionnum equals that
                                        // option's next_q.
                                        ResearchQFeed or = m_orders.get(0);
                                        final String[] chkanswera = or.getchkanswer().split(",");
                                        ResearchAFeed o1 = null;
                                        if(or.getessential().equals("0")&&or.getchkanswer().equals("")){
                                            o1 = or.getanswer().get(0);
                                        }else{
                                            o1 = or.getanswer().get( Integer.parseInt(chkanswera[0])-1 );
                                        }
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                        m_orders = new ArrayList<ResearchQFeed>(1);
                                        if (m_orders != null) { m_orders.clear(); }
                                        m_ordersa = new ArrayList<ResearchAFeed>(1);
                                        if (m_ordersa != null) { m_ordersa.clear(); }
                                        // A next_q with no matching question leaves m_orders empty
                                        // and the list without a header; a question loaded here
                                        // starts with empty chkanswer and juanswer, so moving
                                        // forward onto it does not restore earlier choices.
                                        Cursor c = db.rawQuery("select * from psresearchqu  where questionnum=?",new String[]{o1.getnext_q()});
                                        c.moveToFirst();
                                        juans = new String[c.getCount()];
                                        if(c.getCount()>0){
                                            juans[0] = "";
                                            // Answers are fetched with c.getString(2), the
                                            // question number of the row found, in the same
                                            // regular-then-free-text order used by the other
                                            // loads.
                                            Cursor ca = db.rawQuery("select * from psresearchan where answernum <> '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                                            ca.moveToFirst();
                                            if(ca.getCount()>0){
                                                for(int i=0;i<ca.getCount();i++){
                                                    ResearchAFeed o11 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                                    m_ordersa.add(o11);
                                                    ca.moveToNext();
                                                }
                                            }
                                            ca.close();
                                            ca = db.rawQuery("select * from psresearchan where answernum = '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                                            ca.moveToFirst();
                                            if(ca.getCount()>0){
                                                for(int i=0;i<ca.getCount();i++){
                                                    ResearchAFeed o11 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                                    m_ordersa.add(o11);
                                                    ca.moveToNext();
                                                }
                                            }
                                            ca.close();
                                            ResearchQFeed o = new ResearchQFeed(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),c.getString(6), m_ordersa);
                                            m_orders.add(o);
                                            if(mylistview.getHeaderViewsCount()!=0){ mylistview.removeHeaderView(header); }
                                            header = getLayoutInflater().inflate(R.layout.researchheader5, null, false);
                                            LinearLayout desline = (LinearLayout) header.findViewById(R.id.desline);
                                            if(c.getString(4).equals("")){
                                                desline.setVisibility(View.GONE);
                                            }else{
                                                desline.setVisibility(View.VISIBLE);
                                                TextView desf = (TextView) header.findViewById(R.id.description);
                                                desf.setText(c.getString(4));
                                            }
                                            String qu = "";
                                            TextView fspi = (TextView) header.findViewById(R.id.question);
                                            if(c.getString(6).equals("1")){ qu = "필수"; }
                                            else{ qu = "선택"; }
                                            if(c.getString(5).equals("1")){
                                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+",복수선택가능)");
                                            }else{
                                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+")");
                                            }
                                            mylistview.addHeaderView(header);
                                        }
                                        db.close();
                                        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_ordersa);
                                        mylistview.setDividerHeight(1);
                                        mylistview.setAdapter(m_adapter);
                                        m_adapter.notifyDataSetChanged();

                                        // scale2 runs on the list once the new question is in
                                        // place, after scale ran on the old one.
                                        final Animation animation2 = AnimationUtils.loadAnimation(ResearchView5.this, R.drawable.scale2);
                                        animation2.setFillAfter(true);
                                        mylistview.startAnimation(animation2);

                                    }
                                    public void onAnimationStart(Animation animation) { }
                                    public void onAnimationRepeat(Animation animation) { }
                                });
                            }else{
                                // Submit path (label 제출): the guard stops a second request while
                                // one is pending, and the callbacks put senddchk back to 0.
                                if(senddchk==1){
                                    return;
                                }
                                senddchk = 1;
                                // gubun "5" posts to the survey endpoint, any other value to the
                                // quiz endpoint.
                                if(gubun.equals("5")){
                                    ResearchSend();
                                }else{
                                    QuizSend();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Back only finishes the activity; saved answers stay in psresearchanswer until the next
        // download drops the table.
        backbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Separate submit button; it is set GONE right after its listener is attached, and it
        // disables itself until a successful reply or the offline check enables it again.
        sendbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<m_orders.size();i++){
                    ResearchQFeed o = m_orders.get(i);
                }
                sendbtn.setEnabled(false);
                if(gubun.equals("5")){
                    ResearchSend();
                }else{
                    QuizSend();
                }
            }
        });
        sendbtn.setVisibility(View.GONE);
        // The helper must exist before ResearchGet or QuizGet runs below, because both encrypt
        // their request straight away.
        shinc = new kisa();
        // researchnum and gubun come from the starting intent; gubun must not be null because
        // equals is called on it.
        Bundle bd = getIntent().getExtras();
        if(bd!=null){
            researchnum = bd.getString("researchnum");
            gubun = bd.getString("gubun");
            // The question area and both navigation buttons stay hidden until a download succeeds
            // and shows the intro panel with the 시작 (start) button.
            topmainline22.setVisibility(View.GONE);
            pbutton.setVisibility(View.GONE);
            nbutton.setVisibility(View.GONE);
            if(gubun.equals("5")){
                maintext.setText("설문 상세");
                ResearchGet();
            }else{
                maintext.setText("퀴즈 상세");
                QuizGet();
            }
        }
    }
    @Override
    public void onResume() { super.onResume(); }
    /**
     * Builds {"xidps":{user_id, researchnum, q_count, q1..qN}} from the saved rows, encrypts it
     * and posts it as the single form field param to the aresearchresponse endpoint; a reply with
     * status "200" closes the screen.
     */
    public void ResearchSend(){
        // get_internet returns true when there is no connection, so this path gives up at once and
        // re-arms both submit controls.
        if(get_internet()){
            sendbtn.setEnabled(true);
            senddchk = 0;
            return;
        }
        String url = getResources().getString(R.string.researchurl)+"aresearchresponse";
        String user_id = Xidstory_main.xidid, user_pw = Xidstory_main.xidpass;
        String deviceid = Xidstory_main.did;
        JSONObject dataJson = new JSONObject();
        JSONObject sendJson = new JSONObject();
        String param = "";
        try{
            dataJson.put("user_id", user_id);
            dataJson.put("researchnum", researchnum);
            ResearchQFeed or = m_orders.get(0);
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // The tables are created if missing so the queries below still run when nothing was
            // downloaded or saved.
            db.execSQL("CREATE TABLE if not exists psresearchanswer(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,oanswernum TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,description TEXT,multi_check TEXT,essential TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,next_q TEXT)");
            // Payload keys follow each question's rank in numeric order, not its questionnum: with
            // question numbers 1, 2 and 5 the keys are q1, q2 and q3, and q_count is "3".
            Cursor c = db.rawQuery("select questionnum from psresearchqu  order by  CAST(questionnum as INTEGER)",null);
            c.moveToFirst();
            dataJson.put("q_count", Integer.toString(c.getCount()));
            for(int i=0; i< c.getCount(); i++){
                // Only rows with a non-empty answernum count, and the earliest saved row for the
                // question is used; a question never reached on the route has no row and is sent
                // as "".
                Cursor ansc = db.rawQuery("select * from psresearchanswer where questionnum=? and answernum <> ''  order by sun",new String[]{c.getString(0)});
                ansc.moveToFirst();
                if(ansc.getCount()>0){
                    // A chosen free-text option (oanswernum "0") with typed text sends the text
                    // URL-encoded as UTF-8: bare when the question has at most one option row,
                    // otherwise prefixed with "0:". Example: "good idea" on a question with four
                    // options becomes "0:good+idea".
                    if(ansc.getString(5).equals("0")&&!ansc.getString(4).equals("")){
                        try {
                            Cursor ac = db.rawQuery("select * from psresearchan where questionnum=?",new String[]{c.getString(0)});
                            ac.moveToFirst();
                            if(ac.getCount()<=1) {
                                dataJson.put("q"+ Integer.toString(i+1), URLEncoder.encode(ansc.getString(4),"UTF-8"));
                            }else{
                                dataJson.put("q" + Integer.toString(i + 1), "0:" + URLEncoder.encode(ansc.getString(4), "UTF-8"));
                            }
                            ac.close();
                        }catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        // Any other saved row sends its answernum column, the comma-separated
                        // 1-based display positions such as "1,3", not the server's answernum
                        // values; a multi-select that had a box unticked can carry a trailing
                        // comma, as in "1,5,".
                        dataJson.put("q"+ Integer.toString(i+1), ansc.getString(3));
                    }
                }else{
                    dataJson.put("q"+ Integer.toString(i+1), "");
                }
                ansc.close();
                c.moveToNext();
            }
            c.close();
            db.close();
            // The payload is wrapped under "xidps", the same key the reply is read from.
            sendJson.put("xidps", dataJson);
            Log.e("보낸값",dataJson.toString());
        }catch(JSONException je)
        {
            Log.e("error12", je.getMessage());
        }
        try {
            // If encryption throws, param stays "" and an empty param is still posted.
            param = shinc.sencrypt(sendJson.toString());
        }catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams igrams = new RequestParams();
        igrams.put("param", param);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, igrams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // On any HTTP success the guard and the hidden submit button are reset before the
                // body is checked.
                senddchk = 0;
                sendbtn.setEnabled(true);
                String abc = "";
                if(binaryData != null)
                {
                    try {
                        // The body is decrypted with the same helper; an empty result shows the
                        // generic error toast, and parsing "" then throws a JSONException that is
                        // only logged.
                        abc = shinc.sdecrypt( new String(binaryData) );
                    }catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                if(abc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("결과",abc);
                try {
                    JSONObject parsing = null;
                    parsing = new JSONObject(abc);
                    JSONObject rs = parsing.getJSONObject("xidps");
                    String status = rs.getString("status").toString();
                    // Only status "200" counts as submitted: a toast (제출되었습니다, submitted) and
                    // finish; any other status leaves the end panel showing so submit can be
                    // tapped again.
                    if(status.equals("200")){
                        toastshow("제출되었습니다.");
                        finish();
                    }
                }catch (JSONException se)
                {
                    Log.e("shin", se.getMessage());
                }
            }
            // A transport failure shows the generic error and releases the guard, keeping the
            // screen open.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                senddchk = 0;
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }
    /**
     * Same payload and flow as ResearchSend, posted to the aquizresponse endpoint; quiz and survey
     * share the same local tables.
     */
    public void QuizSend(){
        if(get_internet()){
            sendbtn.setEnabled(true);
            senddchk = 0;
            return;
        }
        String url = getResources().getString(R.string.researchurl)+"aquizresponse";
        String user_id = Xidstory_main.xidid, user_pw = Xidstory_main.xidpass;
        String deviceid = Xidstory_main.did;
        JSONObject dataJson = new JSONObject();
        JSONObject sendJson = new JSONObject();
        String param = "";
        try{
            dataJson.put("user_id", user_id);
            dataJson.put("researchnum", researchnum);
            ResearchQFeed or = m_orders.get(0);
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists psresearchanswer(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,oanswernum TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,description TEXT,multi_check TEXT,essential TEXT)");
            db.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,next_q TEXT)");
            // Keys again follow numeric rank: the fourth question in CAST(questionnum as INTEGER)
            // order is sent as q4 whatever its questionnum is.
            Cursor c = db.rawQuery("select questionnum from psresearchqu  order by  CAST(questionnum as INTEGER)",null);
            c.moveToFirst();
            dataJson.put("q_count", Integer.toString(c.getCount()));
            for(int i=0; i< c.getCount(); i++){
                Cursor ansc = db.rawQuery("select * from psresearchanswer where questionnum=? and answernum <> ''  order by sun",new String[]{c.getString(0)});
                ansc.moveToFirst();
                if(ansc.getCount()>0){
                    if(ansc.getString(5).equals("0")&&!ansc.getString(4).equals("")){
                        try {
                            Cursor ac = db.rawQuery("select * from psresearchan where questionnum=?",new String[]{c.getString(0)});
                            ac.moveToFirst();
                            if(ac.getCount()<=1) {
                                // A one-option question holding typed text, such as a lone text
                                // box, sends just the encoded text; with more option rows the "0:"
                                // prefix marks that the free-text option was chosen.
                                dataJson.put("q"+ Integer.toString(i+1), URLEncoder.encode(ansc.getString(4),"UTF-8"));
                            }else{
                                dataJson.put("q" + Integer.toString(i + 1), "0:" + URLEncoder.encode(ansc.getString(4), "UTF-8"));
                            }
                            ac.close();
                        }catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        // Example: a multi-select with the first and third boxes ticked sends
                        // "1,3" for that key.
                        dataJson.put("q"+ Integer.toString(i+1), ansc.getString(3));
                    }
                }else{
                    dataJson.put("q"+ Integer.toString(i+1), "");
                }
                ansc.close();
                c.moveToNext();
            }
            c.close();
            db.close();
            sendJson.put("xidps", dataJson);
            Log.e("보낸값",dataJson.toString());
        }catch(JSONException je)
        {
            Log.e("error12", je.getMessage());
        }
        try {
            // The encrypted JSON becomes the only form field, param.
            param = shinc.sencrypt(sendJson.toString());
        }catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams igrams = new RequestParams();
        igrams.put("param", param);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, igrams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // senddchk and the hidden button are reset before any parsing, so a malformed
                // reply still allows another submit.
                senddchk = 0;
                sendbtn.setEnabled(true);
                String abc = "";
                if(binaryData != null)
                {
                    try {
                        abc = shinc.sdecrypt( new String(binaryData) );
                    }catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                if(abc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("결과",abc);
                try {
                    JSONObject parsing = null;
                    parsing = new JSONObject(abc);
                    JSONObject rs = parsing.getJSONObject("xidps");
                    String status = rs.getString("status").toString();
                    // A 200 status closes the activity; other statuses are dropped without a
                    // message.
                    if(status.equals("200")){
                        toastshow("제출되었습니다.");
                        finish();
                    }
                }catch (JSONException se)
                {
                    Log.e("shin", se.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // On failure only senddchk is reset; sendbtn keeps its current enabled state.
                toastshow(getText(R.string.all_message1).toString());
                senddchk = 0;
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }
    /**
     * Downloads one survey for user_id and researchnum, replaces the local ps* tables with its
     * questions and answer options, and shows the intro panel for the lowest-numbered question.
     * Unlike the submit methods, a failed request closes the screen.
     */
    public void ResearchGet(){
        // When offline, the toast from get_internet is the only feedback and the screen stays
        // empty.
        if(get_internet()){
            return;
        }
        String url = getResources().getString(R.string.researchurl)+"aresearchuserview";
        String user_id = Xidstory_main.xidid, user_pw = Xidstory_main.xidpass;
        String deviceid = Xidstory_main.did;
        JSONObject dataJson = new JSONObject();
        JSONObject sendJson = new JSONObject();
        String param = "";
        try{
            dataJson.put("user_id", user_id);
            dataJson.put("researchnum", researchnum);
            // Request body is {"xidps":{"user_id":..., "researchnum":...}}, encrypted before
            // posting.
            sendJson.put("xidps", dataJson);
        }catch(JSONException je)
        {
            Log.e("error12", je.getMessage());
        }
        try {
            param = shinc.sencrypt(sendJson.toString());
        }catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams igrams = new RequestParams();
        igrams.put("param", param);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, igrams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String abc = "";
                if(binaryData != null)
                {
                    try {
                        abc = shinc.sdecrypt( new String(binaryData) );
                    }catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                // An empty decrypted body shows the generic error; the parse below then throws and
                // is logged, so no table is touched.
                if(abc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject parsing = null;
                    String status = "";
                    parsing = new JSONObject(abc);
                    JSONObject rs = parsing.getJSONObject("xidps");
                    status = rs.getString("status").toString();
                    // All four tables are dropped and recreated on each successful download, which
                    // also wipes answers saved on an earlier visit.
                    if(status.equals("200")){
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        db.execSQL("drop table if exists psresearchanswer");
                        db.execSQL("drop table if exists psresearchre");
                        db.execSQL("drop table if exists psresearchqu");
                        db.execSQL("drop table if exists psresearchan");
                        db.execSQL("CREATE TABLE if not exists psresearchanswer(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,oanswernum TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,description TEXT,multi_check TEXT,essential TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,next_q TEXT)");
                        // Header texts are set for each resultList entry, so with several entries
                        // the last one's subject (제목, title), author (작성자) and descriptions
                        // remain.
                        JSONArray dxcv = rs.getJSONArray("resultList");
                        for(int i=0; i<dxcv.length(); i++)
                        {
                            contenttext.setText("제목:"+dxcv.getJSONObject(i).getString("subject"));
                            contenttime.setText("작성자:"+dxcv.getJSONObject(i).getString("user_name"));
                            jetext = dxcv.getJSONObject(i).getString("subject");
                            start_description = dxcv.getJSONObject(i).getString("start_description").replaceAll("<br>","\n");
                            end_description = dxcv.getJSONObject(i).getString("end_description").replaceAll("<br>","\n");
                            JSONArray majonlist = dxcv.getJSONObject(i).getJSONArray("questionlist");
                            int musicmax = majonlist.length();
                            m_orders = new ArrayList<ResearchQFeed>(1);
                            if (m_orders != null) { m_orders.clear(); }
                            for(int h=0; h<musicmax; h++){
                                // A question is inserted only when no row with the same
                                // researchnum and questionnum exists yet, so a question repeated
                                // in the reply is stored once.
                                Cursor aj = db.rawQuery("select * from psresearchqu where researchnum=? and questionnum=?",new String[]{majonlist.getJSONObject(h).getString("researchnum"), majonlist.getJSONObject(h).getString("questionnum")});
                                aj.moveToFirst();
                                if(aj.getCount()==0){
                                    String semersql = "insert into psresearchqu(researchnum,questionnum,question,description,multi_check,essential) values(?,?,?,?,?,?)";
                                    Object[] semerargs = null;
                                    try {
                                        semerargs = new Object[]{
                                                majonlist.getJSONObject(h).getString("researchnum"),
                                                majonlist.getJSONObject(h).getString("questionnum"),
                                                majonlist.getJSONObject(h).getString("question"),
                                                majonlist.getJSONObject(h).getString("description"),
                                                majonlist.getJSONObject(h).getString("multi_check"),
                                                majonlist.getJSONObject(h).getString("essential")};
                                    }catch(Exception e){
                                        Log.e("error14", e.getMessage());
                                    }
                                    // Values are passed as bind arguments rather than joined into
                                    // the SQL text, so quotes in question text need no escaping.
                                    db.execSQL(semersql, semerargs);
                                    Log.e("222", semersql);
                                }
                                aj.close();
                                // Answer options are deduplicated on researchnum, questionnum and
                                // answernum; next_q is stored as given and later decides which
                                // question the next button loads.
                                JSONArray jsobjlist = majonlist.getJSONObject(h).getJSONArray("answerlist");
                                int jsobjmax = jsobjlist.length();
                                ArrayList<ResearchAFeed> m_ordersaa = new ArrayList<ResearchAFeed>(1);
                                for(int s=0; s<jsobjmax; s++){
                                    Cursor aj2 = db.rawQuery("select * from psresearchan where researchnum=? and questionnum=? and answernum=?",new String[]{jsobjlist.getJSONObject(s).getString("researchnum"), jsobjlist.getJSONObject(s).getString("questionnum"), jsobjlist.getJSONObject(s).getString("answernum")});
                                    aj2.moveToFirst();
                                    if(aj2.getCount()==0){
                                        String semersql2 = "insert into psresearchan(researchnum,questionnum,answernum,answer,next_q) values(?,?,?,?,?)";
                                        Object[] semerargs2 = null;
                                        try {
                                            semerargs2 = new Object[]{
                                                    jsobjlist.getJSONObject(s).getString("researchnum"),
                                                    jsobjlist.getJSONObject(s).getString("questionnum"),
                                                    jsobjlist.getJSONObject(s).getString("answernum"),
                                                    jsobjlist.getJSONObject(s).getString("answer"),
                                                    jsobjlist.getJSONObject(s).getString("next_q")};
                                        }catch(Exception e){
                                            Log.e("error14", e.getMessage());
                                        }
                                        db.execSQL(semersql2, semerargs2);
                                        Log.e("333", semersql2);
                                    }
                                    aj2.close();
                                }
                            }
                        }
                        m_orders = new ArrayList<ResearchQFeed>(1);
                        if (m_orders != null) { m_orders.clear(); }
                        m_ordersa = new ArrayList<ResearchAFeed>(1);
                        if (m_ordersa != null) { m_ordersa.clear(); }
                        // After the import the first question by numeric questionnum becomes
                        // current: with question numbers 1, 2 and 10 that is 1, whatever order the
                        // reply listed them in.
                        Cursor c = db.rawQuery("select * from psresearchqu order by CAST(questionnum as INTEGER) ",null);
                        c.moveToFirst();
                        juans = new String[c.getCount()];
                        if(c.getCount()>0){
                            juans[0] = "";
                            // Its options are loaded in the usual order, regular options by number
                            // and the answernum "0" free-text option last.
                            Cursor ca = db.rawQuery("select * from psresearchan where answernum <> '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                            ca.moveToFirst();
                            if(ca.getCount()>0){
                                for(int i=0;i<ca.getCount();i++){
                                    ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                    m_ordersa.add(o1);
                                    ca.moveToNext();
                                }
                            }
                            ca.close();
                            ca = db.rawQuery("select * from psresearchan where answernum = '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                            ca.moveToFirst();
                            if(ca.getCount()>0){
                                for(int i=0;i<ca.getCount();i++){
                                    ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                    m_ordersa.add(o1);
                                    ca.moveToNext();
                                }
                            }
                            ca.close();
                            // The new ResearchQFeed starts with empty chkanswer and juanswer,
                            // matching the answer table that was just emptied.
                            ResearchQFeed o = new ResearchQFeed(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),c.getString(6), m_ordersa);
                            m_orders.add(o);
                            if(mylistview.getHeaderViewsCount()!=0){ mylistview.removeHeaderView(header); }
                            header = getLayoutInflater().inflate(R.layout.researchheader5, null, false);
                            LinearLayout desline = (LinearLayout) header.findViewById(R.id.desline);
                            if(c.getString(4).equals("")){
                                desline.setVisibility(View.GONE);
                            }else{
                                desline.setVisibility(View.VISIBLE);
                                TextView desf = (TextView) header.findViewById(R.id.description);
                                desf.setText(c.getString(4));
                            }
                            String qu = "";
                            TextView fspi = (TextView) header.findViewById(R.id.question);
                            if(c.getString(6).equals("1")){ qu = "필수"; }
                            else{ qu = "선택"; }
                            if(c.getString(5).equals("1")){
                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+",복수선택가능)");
                            }else{
                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+")");
                            }
                            mylistview.addHeaderView(header);

                            // The intro panel replaces the question list: description2 shows
                            // start_description, the previous button stays hidden and the next
                            // button appears labelled 시작 (start).
                            description1.setText(jetext);
                            description2.setText(start_description);
                            descriptline3.setVisibility(View.GONE);
                            descriptline2.setVisibility(View.VISIBLE);
                            pbutton.setVisibility(View.GONE);
                            nbutton.setVisibility(View.VISIBLE);
                            nbutton.setText("시작");
                        }
                        db.close();
                        // The adapter is attached even when no question was found, in which case
                        // the list is empty.
                        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_ordersa);
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter);
                        m_adapter.notifyDataSetChanged();
                    }
                }catch (JSONException se)
                {
                    Log.e("shin", se.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // A failed download shows the generic error and closes the activity, leaving
                // nothing on screen to answer.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }
    /**
     * Same download and import as ResearchGet against the aquizuserview endpoint; the quiz reuses
     * the survey tables and the same question and option model.
     */
    public void QuizGet(){
        if(get_internet()){
            return;
        }
        String url = getResources().getString(R.string.researchurl)+"aquizuserview";
        String user_id = Xidstory_main.xidid, user_pw = Xidstory_main.xidpass;
        String deviceid = Xidstory_main.did;
        JSONObject dataJson = new JSONObject();
        JSONObject sendJson = new JSONObject();
        String param = "";
        try{
            dataJson.put("user_id", user_id);
            dataJson.put("researchnum", researchnum);
            sendJson.put("xidps", dataJson);
        }catch(JSONException je)
        {
            Log.e("error12", je.getMessage());
        }
        try {
            param = shinc.sencrypt(sendJson.toString());
        }catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams igrams = new RequestParams();
        igrams.put("param", param);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, igrams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String abc = "";
                if(binaryData != null)
                {
                    try {
                        abc = shinc.sdecrypt( new String(binaryData) );
                    }catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                if(abc.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try {
                    JSONObject parsing = null;
                    String status = "";
                    parsing = new JSONObject(abc);
                    JSONObject rs = parsing.getJSONObject("xidps");
                    status = rs.getString("status").toString();
                    // A 200 reply again resets all four ps* tables, so loading a quiz discards any
                    // saved survey state and the reverse.
                    if(status.equals("200")){
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        db.execSQL("drop table if exists psresearchanswer");
                        db.execSQL("drop table if exists psresearchre");
                        db.execSQL("drop table if exists psresearchqu");
                        db.execSQL("drop table if exists psresearchan");
                        db.execSQL("CREATE TABLE if not exists psresearchanswer(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,oanswernum TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT,regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT,description TEXT,multi_check TEXT,essential TEXT)");
                        db.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT,answer TEXT,next_q TEXT)");
                        JSONArray dxcv = rs.getJSONArray("resultList");
                        for(int i=0; i<dxcv.length(); i++)
                        {
                            contenttext.setText("제목:"+dxcv.getJSONObject(i).getString("subject"));
                            contenttime.setText("작성자:"+dxcv.getJSONObject(i).getString("user_name"));
                            jetext = dxcv.getJSONObject(i).getString("subject");
                            start_description = dxcv.getJSONObject(i).getString("start_description").replaceAll("<br>","\n");
                            end_description = dxcv.getJSONObject(i).getString("end_description").replaceAll("<br>","\n");
                            JSONArray majonlist = dxcv.getJSONObject(i).getJSONArray("questionlist");
                            int musicmax = majonlist.length();
                            m_orders = new ArrayList<ResearchQFeed>(1);
                            if (m_orders != null) { m_orders.clear(); }
                            // Questions and options are inserted with the same duplicate checks as
                            // in ResearchGet.
                            for(int h=0; h<musicmax; h++){
                                Cursor aj = db.rawQuery("select * from psresearchqu where researchnum=? and questionnum=?",new String[]{majonlist.getJSONObject(h).getString("researchnum"), majonlist.getJSONObject(h).getString("questionnum")});
                                aj.moveToFirst();
                                if(aj.getCount()==0){
                                    String semersql = "insert into psresearchqu(researchnum,questionnum,question,description,multi_check,essential) values(?,?,?,?,?,?)";
                                    Object[] semerargs = null;
                                    try {
                                        semerargs = new Object[]{
                                                majonlist.getJSONObject(h).getString("researchnum"),
                                                majonlist.getJSONObject(h).getString("questionnum"),
                                                majonlist.getJSONObject(h).getString("question"),
                                                majonlist.getJSONObject(h).getString("description"),
                                                majonlist.getJSONObject(h).getString("multi_check"),
                                                majonlist.getJSONObject(h).getString("essential")};
                                    }catch(Exception e){
                                        Log.e("error14", e.getMessage());
                                    }
                                    db.execSQL(semersql, semerargs);
                                    Log.e("222", semersql);
                                }
                                aj.close();
                                JSONArray jsobjlist = majonlist.getJSONObject(h).getJSONArray("answerlist");
                                int jsobjmax = jsobjlist.length();
                                ArrayList<ResearchAFeed> m_ordersaa = new ArrayList<ResearchAFeed>(1);
                                for(int s=0; s<jsobjmax; s++){
                                    Cursor aj2 = db.rawQuery("select * from psresearchan where researchnum=? and questionnum=? and answernum=?",new String[]{jsobjlist.getJSONObject(s).getString("researchnum"), jsobjlist.getJSONObject(s).getString("questionnum"), jsobjlist.getJSONObject(s).getString("answernum")});
                                    aj2.moveToFirst();
                                    if(aj2.getCount()==0){
                                        String semersql2 = "insert into psresearchan(researchnum,questionnum,answernum,answer,next_q) values(?,?,?,?,?)";
                                        Object[] semerargs2 = null;
                                        try {
                                            semerargs2 = new Object[]{
                                                    jsobjlist.getJSONObject(s).getString("researchnum"),
                                                    jsobjlist.getJSONObject(s).getString("questionnum"),
                                                    jsobjlist.getJSONObject(s).getString("answernum"),
                                                    jsobjlist.getJSONObject(s).getString("answer"),
                                                    jsobjlist.getJSONObject(s).getString("next_q")};
                                        }catch(Exception e){
                                            Log.e("error14", e.getMessage());
                                        }
                                        db.execSQL(semersql2, semerargs2);
                                        Log.e("333", semersql2);
                                    }
                                    aj2.close();
                                }
                            }
                        }
                        m_orders = new ArrayList<ResearchQFeed>(1);
                        if (m_orders != null) { m_orders.clear(); }
                        m_ordersa = new ArrayList<ResearchAFeed>(1);
                        if (m_ordersa != null) { m_ordersa.clear(); }
                        // Example: if the reply holds questions 2 and 1 in that order, question 1
                        // is shown first because of the numeric ORDER BY.
                        Cursor c = db.rawQuery("select * from psresearchqu order by CAST(questionnum as INTEGER) ",null);
                        c.moveToFirst();
                        juans = new String[c.getCount()];
                        if(c.getCount()>0){
                            juans[0] = "";
                            Cursor ca = db.rawQuery("select * from psresearchan where answernum <> '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                            ca.moveToFirst();
                            if(ca.getCount()>0){
                                for(int i=0;i<ca.getCount();i++){
                                    ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                    m_ordersa.add(o1);
                                    ca.moveToNext();
                                }
                            }
                            ca.close();
                            // The free-text option is added last, so its position is one more than
                            // the count of regular options; with three regular options it is
                            // stored as "4".
                            ca = db.rawQuery("select * from psresearchan where answernum = '0' and questionnum=? order by  CAST(answernum as INTEGER) ",new String[]{c.getString(2)});
                            ca.moveToFirst();
                            if(ca.getCount()>0){
                                for(int i=0;i<ca.getCount();i++){
                                    ResearchAFeed o1 = new ResearchAFeed(ca.getString(1), ca.getString(2), ca.getString(3), ca.getString(4), ca.getString(5));
                                    m_ordersa.add(o1);
                                    ca.moveToNext();
                                }
                            }
                            ca.close();
                            ResearchQFeed o = new ResearchQFeed(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),c.getString(6), m_ordersa);
                            m_orders.add(o);
                            if(mylistview.getHeaderViewsCount()!=0){ mylistview.removeHeaderView(header); }
                            header = getLayoutInflater().inflate(R.layout.researchheader5, null, false);
                            LinearLayout desline = (LinearLayout) header.findViewById(R.id.desline);
                            if(c.getString(4).equals("")){
                                desline.setVisibility(View.GONE);
                            }else{
                                desline.setVisibility(View.VISIBLE);
                                TextView desf = (TextView) header.findViewById(R.id.description);
                                desf.setText(c.getString(4));
                            }
                            String qu = "";
                            TextView fspi = (TextView) header.findViewById(R.id.question);
                            if(c.getString(6).equals("1")){ qu = "필수"; }
                            else{ qu = "선택"; }
                            if(c.getString(5).equals("1")){
                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+",복수선택가능)");
                            }else{
                                fspi.setText(c.getString(2)+". "+c.getString(3)+" ("+qu+")");
                            }
                            mylistview.addHeaderView(header);

                            description1.setText(jetext);
                            description2.setText(start_description);
                            descriptline3.setVisibility(View.GONE);
                            descriptline2.setVisibility(View.VISIBLE);
                            pbutton.setVisibility(View.GONE);
                            nbutton.setVisibility(View.VISIBLE);
                            // With descriptline3 hidden and a label other than 제출, the first tap
                            // of the next button only opens the question panel.
                            nbutton.setText("시작");
                        }
                        db.close();
                        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchview, m_ordersa);
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter);
                        m_adapter.notifyDataSetChanged();
                    }
                }catch (JSONException se)
                {
                    Log.e("shin", se.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                // As with surveys, a failed quiz download closes the activity after the toast.
                finish();
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
        });
    }
    /**
     * Returns true when no connection is available, after showing the no-network toast, and false
     * when mobile (type 0) or Wi-Fi (type 1) is connected; callers treat true as a reason to stop.
     */
    public boolean get_internet(){
        try{
            ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            // When mobile network info exists, either mobile or Wi-Fi being connected is enough;
            // without it only Wi-Fi is checked.
            if ((cm.getNetworkInfo(0) != null) && (cm.getNetworkInfo(0).getState() != null))
            {
                if(cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED||cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                    return false;
                }else{
                    toastshow(getText(R.string.all_message2).toString());
                    return true;
                }
            }
            else if (cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                return false;
            }
            else
            {
                toastshow(getText(R.string.all_message2).toString());
                return true;
            }
        }catch(Exception e){
            // Any exception reports a connection, so the caller goes on to send its request.
            return false;
        }
    }
    /**
     * One question with its option list plus the user's current answer: chkanswer holds 1-based
     * positions into getanswer() separated by commas, and juanswer the text typed into the
     * free-text box.
     */
    class ResearchQFeed{
        private String researchnum, questionnum, question, description, multi_check, essential, chkanswer, juanswer;
        /**
         * The same list instance as m_ordersa when built in this activity, so adapter positions
         * index straight into it.
         */
        private ArrayList<ResearchAFeed> answer;
        public ResearchQFeed(String researchnum, String questionnum, String question, String description, String multi_check, String essential, ArrayList<ResearchAFeed> answer){
            this.researchnum = researchnum;
            this.questionnum = questionnum;
            this.question = question;
            this.description = description;
            this.multi_check = multi_check;
            this.answer = answer;
            this.essential = essential;
            // A new question starts unanswered; the checkbox listener and MyWatcher fill these,
            // and the previous button restores them from saved rows.
            this.chkanswer = "";
            this.juanswer = "";
        }
        public String getresearchnum(){
            return researchnum;
        }
        public String getquestionnum(){
            return questionnum;
        }
        public String getquestion(){
            return question;
        }
        public String getdescription(){
            return description;
        }
        public String getmulti_check(){
            return multi_check;
        }
        public String getessential(){
            return essential;
        }
        public ArrayList<ResearchAFeed> getanswer(){
            return answer;
        }
        public String getchkanswer(){
            return chkanswer;
        }
        public String getjuanswer(){
            return juanswer;
        }
        public void setresearchnum(String researchnum){
            this.researchnum = researchnum;
        }
        public void setquestionnum(String questionnum){
            this.questionnum = questionnum;
        }
        public void setquestion(String question){
            this.question = question;
        }
        public void setdescription(String description){
            this.description = description;
        }
        public void setmulti_check(String multi_check){
            this.multi_check = multi_check;
        }
        public void setessential(String essential){
            this.essential = essential;
        }
        public void setnanswer(ArrayList<ResearchAFeed> answer){
            this.answer = answer;
        }
        /**
         * No checks are made here: callers pass strings such as "2", "1,3" or "1,5," and readers
         * split on commas.
         */
        public void setchkanswer(String chkanswer){
            this.chkanswer = chkanswer;
        }
        public void setjuanswer(String juanswer){
            this.juanswer = juanswer;
        }
    }
    /**
     * One option row from psresearchan: answernum "0" marks the free-text option, shown with an
     * EditText, and next_q names the questionnum the next button loads when this option decides
     * the route, with "0" leading to the end panel.
     */
    class ResearchAFeed{
        private String researchnum,questionnum,answernum,answer,next_q;
        public ResearchAFeed(String researchnum, String questionnum, String answernum, String answer, String next_q){
            this.researchnum = researchnum;
            this.questionnum = questionnum;
            this.answernum = answernum;
            this.answer = answer;
            this.next_q = next_q;
        }
        public String getresearchnum(){
            return researchnum;
        }
        public String getquestionnum(){
            return questionnum;
        }
        public String getanswernum(){
            return answernum;
        }
        public String getaanswer(){
            return answer;
        }
        public String getnext_q(){
            return next_q;
        }
        public void setresearchnum(String researchnum){
            this.researchnum = researchnum;
        }
        public void setquestionnum(String questionnum){
            this.questionnum = questionnum;
        }
        public void setanswernum(String answernum){
            this.answernum = answernum;
        }
        public void setaanswer(String answer){
            this.answer = answer;
        }
        public void setnext_q(String next_q){
            this.next_q = next_q;
        }
    }
    /**
     * Draws the current question's options as checkbox rows, colouring the selected ones and
     * showing a text box on the free-text row; selection lives in m_orders.get(0), not in the
     * views.
     */
    private class FeedAdapter extends ArrayAdapter<ResearchAFeed> {
        /**
         * The same list handed to super, used to find the option for each position.
         */
        private ArrayList<ResearchAFeed> items;
        public FeedAdapter(Context context, int textViewResourceId, ArrayList<ResearchAFeed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        /**
         * Reuses convertView when given, then sets the checkbox, colours, enabled state and
         * visibility on each call, so a recycled row is overwritten with this option's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.researchitem5, null);
            }
            // position counts from the first option; the header added with addHeaderView is not
            // part of this adapter.
            final ResearchAFeed p = items.get(position);
            if (p != null) {
                final LinearLayout exl1 = (LinearLayout) v.findViewById(R.id.exl1);
                final LinearLayout exl111 = (LinearLayout) v.findViewById(R.id.exl111);
                final CheckBox k1 = (CheckBox) v.findViewById(R.id.secheck1);
                final TextView k2 = (TextView) v.findViewById(R.id.idtext1);
                final EditText k3 = (EditText) v.findViewById(R.id.exe11);
                // A new watcher is attached on each call, and it writes to the question in
                // m_orders rather than to this row's option.
                k3.addTextChangedListener(new MyWatcher(k3));
                final ResearchQFeed or = m_orders.get(0);
                // Setting the text fires the watcher, which writes the same text back into
                // juanswer and, on a one-option question, sets chkanswer to "1" when the text is
                // not empty.
                k3.setText(or.getjuanswer());
                // chkanswer "2,4" marks positions 1 and 3; an empty entry parses as 0 and matches
                // no position, because 0-1 is -1.
                final String[] chkanswer = or.getchkanswer().split(",");
                if(chkanswer.length>0&&!or.getchkanswer().equals("")){
                    boolean aa = false;
                    for(int i=0;i<chkanswer.length;i++){
                        int ij = 0;
                        if(!chkanswer[i].equals("")){
                            ij = Integer.parseInt(chkanswer[i]);
                        }
                        if((ij-1)==position){
                            aa = true;
                        }
                    }
                    // Selected rows get the blue background, white text and an enabled text box.
                    if(aa==true){
                        if(!k1.isChecked()){ k1.setChecked(true); }
                        exl1.setBackgroundColor(Color.parseColor("#1DAADD"));
                        exl111.setBackgroundColor(Color.parseColor("#1DAADD"));
                        k2.setTextColor(Color.parseColor("#ffffff"));
                        k3.setEnabled(true);
                    }else{
                        k1.setChecked(false);
                        exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                        exl111.setBackgroundColor(Color.parseColor("#F3F4F6"));
                        k2.setTextColor(Color.parseColor("#000000"));
                        // When unselected, the text box stays editable only on a question with a
                        // single option, where typing itself selects it through MyWatcher.
                        if(or.getanswer().size()==1){
                            k3.setEnabled(true);
                        }else{
                            k3.setEnabled(false);
                        }
                    }
                }else{
                    // Nothing selected at all: each row is drawn unselected, with the same
                    // single-option exception for the text box.
                    k1.setChecked(false);
                    exl1.setBackgroundColor(Color.parseColor("#F3F4F6"));
                    exl111.setBackgroundColor(Color.parseColor("#F3F4F6"));
                    k2.setTextColor(Color.parseColor("#000000"));
                    if(or.getanswer().size()==1){
                        k3.setEnabled(true);
                    }else{
                        k3.setEnabled(false);
                    }
                }
                // The free-text row shows its EditText; on a one-option question exl111 is hidden
                // as well.
                if(p.getanswernum().equals("0")){
                    if(or.getanswer().size()==1){
                        exl111.setVisibility(View.GONE);
                    }else{
                        exl111.setVisibility(View.VISIBLE);
                    }
                    k3.setVisibility(View.VISIBLE);
                }else{
                    // Regular options hide the text box.
                    k3.setVisibility(View.GONE);
                }
                k2.setText(p.getaanswer());
                // Edits chkanswer on the current question and then redraws every row from it, so
                // the checkboxes follow chkanswer.
                k1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResearchQFeed or = m_orders.get(0);
                        if(k1.isChecked()){
                            // Single choice (multi_check "0"): the new position replaces any
                            // earlier one, e.g. ticking the third row sets "3".
                            if(or.getmulti_check().equals("0")){
                                or.setchkanswer( Integer.toString(position+ 1) );
                            }else{
                                // In multi-select, ticking the free-text option drops every other
                                // selection and keeps only it.
                                if(p.getanswernum().equals("0")){
                                    or.setchkanswer(Integer.toString(position+1));
                                }else{
                                    // Ticking a regular option clears the text box, which fires
                                    // MyWatcher and empties juanswer, and removes the free-text
                                    // option from the selection before this position is appended.
                                    k3.setText("");
                                    final String[] chkanswera = or.getchkanswer().split(",");
                                    String jschgchkanswer = "";
                                    if(chkanswera.length>0&&!or.getchkanswer().equals("")){
                                        for(int i=0;i<chkanswera.length;i++){
                                            int ii = 0;
                                            if(!chkanswera[i].equals("")){ ii = Integer.parseInt(chkanswera[i]); }
                                            // Example: chkanswer "2,4" where position 3 is the
                                            // free-text row; ticking the first row gives "2,1",
                                            // keeping the order of ticking rather than sorting.
                                            if(!m_ordersa.get(ii-1).getanswernum().equals("0")) {
                                                if(jschgchkanswer.equals("")){
                                                    jschgchkanswer = chkanswera[i];
                                                }else{
                                                    jschgchkanswer = jschgchkanswer+","+chkanswera[i];
                                                }
                                            }
                                        }
                                    }
                                    if(jschgchkanswer.equals("")){
                                        or.setchkanswer(Integer.toString(position+1));
                                    }else{
                                        or.setchkanswer(jschgchkanswer+","+Integer.toString(position+1));
                                    }
                                }
                            }
                        }else{
                            // Unticking in single-choice mode clears the selection.
                            if(or.getmulti_check().equals("0")){
                                or.setchkanswer("");
                            }else{
                                // Unticking in multi-select rebuilds the list without this
                                // position, each kept entry followed by a comma: "1,3,5" with the
                                // third row unticked gives "1,5,", and later splits drop the
                                // trailing empty entry.
                                final String[] chkanswera = or.getchkanswer().split(",");
                                if(chkanswera.length>0&&!or.getchkanswer().equals("")){
                                    String schanswer = "";
                                    for(int i=0;i<chkanswera.length;i++){
                                        int ii = 0;
                                        if(!chkanswera[i].equals("")){ ii = Integer.parseInt(chkanswera[i]); }
                                        int sii = ii-1;
                                        if(sii!=position&&!chkanswera[i].equals("")){
                                            if(schanswer.equals("")){
                                                schanswer = chkanswera[i]+",";
                                            }else{
                                                schanswer = schanswer+chkanswera[i]+",";
                                            }
                                        }
                                    }
                                    or.setchkanswer(schanswer);
                                }else{
                                    or.setchkanswer("");
                                }
                            }
                        }
                        // The redraw applies the new chkanswer to every row, which also unticks
                        // the other rows in single-choice mode.
                        m_adapter.notifyDataSetChanged();
                    }
                });
            }
            return v;
        }
    }
    /**
     * Copies the free-text box into juanswer of the current question on every change, and on a
     * question with exactly one option treats non-empty text as selecting that option.
     */
    private class MyWatcher implements TextWatcher {
        private EditText edit;
        private ResearchQFeed item;
        public MyWatcher(EditText edit) {
            this.edit = edit;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ResearchQFeed or = m_orders.get(0);
            or.setjuanswer(s.toString());
            // Example: typing "a" on a one-option question sets chkanswer to "1" and deleting it
            // sets "", so an essential question of that kind passes the next button only while
            // text is present.
            if(s.toString().length()>0){
                if(or.answer.size()==1){
                    or.setchkanswer("1");
                }
            }else{
                if(or.answer.size()==1) {
                    or.setchkanswer("");
                }
            }
        }
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
