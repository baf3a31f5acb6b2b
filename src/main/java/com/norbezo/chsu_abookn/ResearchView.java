/*
 * Shows one survey's questions as a list of single-choice rows and posts the chosen answers back
 * to a server. onResume copies the intent extras into static fields. While the list has no
 * adapter, it calls ResearchGet, which posts the user id, caches every returned survey, question
 * and answer in a local SQLite database, and builds m_orders from the survey whose researchnum
 * matches. FeedAdapter draws each ResearchQFeed with up to ten visible checkboxes and writes the
 * checked position into that item's chkanswer. The send button runs ResearchSend only when every
 * question has a non-zero chkanswer; ResearchSend joins the choices in list order and closes the
 * screen on status 200.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchView extends Activity {

    /**
     * Survey and course context taken from the launching intent in onResume. Because these are
     * static, the values outlive this Activity instance and are seen by the next one until
     * overwritten. ResearchGet compares researchnum with every server entry, and ResearchSend
     * sends all seven values back with the answers.
     */
    static String researchnum ="";
    static String response_usernum="";
    static String sugang_year ="";
    static String sugang_semester ="";
    static String sugang_sub_code = "";
    static String sugang_sub_name = "";
    static String sugang_class = "";


    /**
     * Static button handles. onCreate re-binds backbutton, homebutton and sendbtn from the current
     * layout each time a new instance is created.
     */
    static  Button backbutton;
    static  Button homebutton;
    static  Button memberbtn;
    static  Button searchbtn;
    static Button sendbtn;

    /**
     * Helper whose sencrypt and sdecryptutf transform every request body and response body. It is
     * created at the end of onCreate, so neither request may start before onCreate has finished.
     */
    kisa shinc;


    /**
     * List, adapter and question models are static and shared. ResearchGet fills m_orders, the
     * adapter's checkbox listeners write choices into those same ResearchQFeed objects, and
     * sendbtn and ResearchSend read them back in list order.
     */
    static ListView mylistview;
    static FeedAdapter m_adapter;
    static ArrayList<ResearchQFeed> m_orders;


    /**
     * A single Toast reused by toastshow, so a new message replaces the text of the one on screen
     * instead of queueing a second toast behind it.
     */
    Toast t = null;
    /**
     * Creates the Toast on the first call and only swaps its text on later calls. Each call then
     * centres it with a vertical offset of 100 pixels and shows it again.
     */
    public void toastshow(String toastm) {
        if(t ==null) {
            t = Toast.makeText(ResearchView.this, toastm, Toast.LENGTH_SHORT);

        }
        else
        {
            t.setText(toastm);
        }
        t.setGravity(Gravity.CENTER, 0,100);
        t.show();
    }

    /**
     * Inflates the layout and wires the buttons. Loading is left to onResume, which needs
     * mylistview to have been found here first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.researchviewmain);


        // The view lookups must follow setContentView. Before it, findViewById returns null and
        // the listener setup below would throw.
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        mylistview=(ListView)findViewById(R.id.mlist);
        sendbtn=(Button)findViewById(R.id.sendbtn);


        // Back only finishes the Activity. Selections live in static m_orders and are not saved
        // anywhere else.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Submission gate: every question needs a chosen checkbox before ResearchSend is called.
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded (list null or empty), the tap is ignored. This also keeps
                // ResearchSend from reading m_orders.get(0) on an empty list.
                if (m_orders == null || m_orders.size() == 0)
                    return;
                // Counts questions whose chkanswer is still 0, which means no box is checked.
                // Example: four questions with choices 3, 0, 1, 0 give nomsg 2, so the reminder
                // toast is shown and nothing is sent.
                int nomsg=0;
                for(int i=0;i<m_orders.size();i++)
                {
                    if(m_orders.get(i).getchkanswer()==0)
                    {
                        nomsg+=1;
                    }
                }
                if(nomsg==0)
                    ResearchSend();
                else
                    toastshow(getText(R.string.chmsg_str32).toString());
            }
        });

        // Created last. ResearchGet, which onResume starts, and ResearchSend both call into it.
        shinc= new kisa();
    }

    /**
     * Runs after onCreate and again each time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        final PersistentCookieStore myCookieStoremain= Xidstory_main.myCookieStoremain;

        // Without extras, the static fields keep whatever an earlier instance stored and no fetch
        // is started.
        Bundle getidr = getIntent().getExtras();
        if (getidr != null) {
            researchnum = getidr.getString("researchnum");
            response_usernum = getidr.getString("response_usernum");
            sugang_year = getidr.getString("sugang_year");
            sugang_semester = getidr.getString("sugang_semester");
            sugang_sub_code = getidr.getString("sugang_sub_code");
            sugang_sub_name = getidr.getString("sugang_sub_name");
            sugang_class = getidr.getString("sugang_class");
            // Fetches only while the list has no adapter, so returning to this screen keeps the
            // current selections instead of reloading. A newly created instance gets a fresh
            // ListView from onCreate and therefore fetches again.
            if (mylistview.getAdapter() == null)
                ResearchGet();
        }

        super.onResume();
    }

    /**
     * Posts the collected answers to the researchresponse endpoint. Precondition: m_orders is
     * non-empty and every item has a choice, which the send button checks. A reply with status 200
     * closes the screen. A failed request shows the generic message and closes the screen as well.
     */
    public void ResearchSend() {
        // get_internet returns true after showing its own toast when no connection is found, so
        // the method stops before building any request.
        if (get_internet()) {
            return;
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        final String Xidforid = Xidstory_main.xidid;
        String param = "";

        // tjmaker holds the fields and pobj wraps it under the key xidps. ResearchGet uses the
        // same envelope, and replies are read from it too.
        final JSONObject tjmaker = new JSONObject();
        JSONObject pobj = new JSONObject();
        try {
            tjmaker.put("user_id", Xidforid);
            tjmaker.put("researchnum", researchnum);
            tjmaker.put("response_usernum", response_usernum);
            tjmaker.put("sugang_year", sugang_year);
            tjmaker.put("sugang_semester", sugang_semester);
            tjmaker.put("sugang_sub_code", sugang_sub_code);
            tjmaker.put("sugang_sub_name", sugang_sub_name);
            tjmaker.put("sugang_class", sugang_class);

            JSONArray tjarray=new JSONArray();
            // Joins the choices with commas in list order; the first has no leading comma.
            // Example: three questions answered 2, 1 and 5 give "2,1,5". Each number is the
            // 1-based checkbox position stored by FeedAdapter, not the answer's answernum.
            String research_res=Integer.toString(m_orders.get(0).getchkanswer());
            for(int i=1;i<m_orders.size();i++)
            {
                research_res+=","+Integer.toString(m_orders.get(i).getchkanswer());
            }
            tjmaker.put("response", research_res);

            pobj.put("xidps", tjmaker);
        } catch (JSONException e) {
            Log.e("error12", e.getMessage());
        }
        try {
            // The JSON text goes through shinc.sencrypt, and the result is posted as the single
            // form field param. If sencrypt throws, param stays empty and is posted as is.
            param = shinc.sencrypt(pobj.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("param", param);

        // The URL is the researchurl string resource with researchresponse appended.
        client.post(getString(R.string.researchurl)+"researchresponse", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The reply bytes become a String in the platform default charset and pass through
                // shinc.sdecryptutf. A null body or a decoding exception leaves rarray empty.
                String rarray = "";
                if (response != null) {
                    try {
                        rarray = shinc.sdecryptutf(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                // An empty result shows the generic message but does not return. new
                // JSONObject("") below then throws, the JSONException is logged, and the screen
                // stays open.
                if (rarray.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps", rarray);

                try {
                    JSONObject robj = new JSONObject(rarray);
                    // Only a status string of exactly "200" inside xidps closes the screen. Any
                    // other status leaves it open with no message, and the selections are kept so
                    // the user can tap send again.
                    if (robj.getJSONObject("xidps").getString("status").toString().equals("200")) {

                        finish();
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }
            // If the request fails, the generic message is shown and the Activity finishes,
            // discarding the selections.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] a, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }


    /**
     * Asks the researchuserview endpoint for the user's surveys, caches all of them in the local
     * xid_menu database, and builds the question list for the one matching researchnum. It is
     * called from onResume only while the list has no adapter.
     */
    public void ResearchGet() {
        if (get_internet()) {
            return;
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        final String Xidforid = Xidstory_main.xidid;
        String param = "";

        // The request carries only user_id. The reply holds every survey for that user, and the
        // matching one is picked on the client.
        final JSONObject tjmaker = new JSONObject();
        JSONObject pobj = new JSONObject();
        try {
            tjmaker.put("user_id", Xidforid);
            pobj.put("xidps", tjmaker);
        } catch (JSONException e) {
            Log.e("error12", e.getMessage());
        }
        try {
            param = shinc.sencrypt(pobj.toString());
        } catch (UnsupportedEncodingException e) {
            Log.e("error13", e.getMessage());
        }
        RequestParams params = new RequestParams();
        params.put("param", param);

        // Reply handling mirrors ResearchSend: decode into rarray, show a toast if it is empty,
        // then parse, with an empty reply ending in a logged JSONException.
        client.post(getString(R.string.researchurl)+"researchuserview", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String rarray = "";
                if (response != null) {
                    try {
                        rarray = shinc.sdecryptutf(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        Log.e("error13", e.getMessage());
                    }
                }
                if (rarray.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("ps", rarray);

                try {
                    JSONObject robj = new JSONObject(rarray);
                    // robj is replaced by the inner xidps object, and both status and resultList
                    // are read from it.
                    robj = robj.getJSONObject("xidps");
                    if (robj.getString("status").toString().equals("200")) {

                        // openOrCreateDatabase creates xid_menu if it is missing. The CREATE TABLE
                        // if not exists statements create the three tables on first use and do
                        // nothing later.
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                        // Survey headers are told apart by researchnum, sugang_year and
                        // sugang_semester together. The lookup before each insert below uses
                        // exactly these three columns.
                        db.execSQL("CREATE TABLE if not exists psresearchre(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_year TEXT,sugang_semester TEXT,researchnum TEXT," +
                                "regdate TEXT,subject TEXT,user_id TEXT,state TEXT,deadline TEXT,all_users TEXT,response_users TEXT)");
                        // Questions are told apart by researchnum and questionnum.
                        db.execSQL("CREATE TABLE if not exists psresearchqu(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,question TEXT," +
                                "etc TEXT,etc_question TEXT)");
                        // Answers are told apart by researchnum, questionnum and answernum. Like
                        // every other column, result_count is stored as text.
                        db.execSQL("CREATE TABLE if not exists psresearchan(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,questionnum TEXT,answernum TEXT," +
                                "answer TEXT,image TEXT,result_count TEXT)");

                        String query = "";
                        String query1 = "";
                        String query2 = "";
                        Cursor results;
                        Cursor results1;
                        Cursor results2;

                        // resultList has one object per survey. Each carries a
                        // lectureEvaluationQuestion array, and each question in it carries a
                        // lectureEvaluationAnswer array.
                        JSONArray aa = robj.getJSONArray("resultList");

                        // Every survey in the reply is cached, but only the one whose researchnum
                        // matches is turned into list rows.
                        for (int i = 0; i < aa.length(); i++) {
                            // Inserts only when no row already has the same researchnum, year and
                            // semester, so fetching the same data twice leaves one row. Example: a
                            // survey already stored for a given year and semester is skipped,
                            // while the same researchnum in another semester gets its own row.
                            // Rows that already exist are never updated with newer values.
                            results = db.rawQuery("select * from psresearchre where researchnum=? " +
                                    "and sugang_year=? " +
                                    "and sugang_semester=?",
                                    new String[]{aa.getJSONObject(i).getString("researchnum"),
                                            aa.getJSONObject(i).getString("sugang_year"),
                                            aa.getJSONObject(i).getString("sugang_semester")});
                            results.moveToFirst();
                            if (results.getCount() == 0) { // 같은과를 넣은적이 없으면
                                String[] queryArgs = null;
                                try {
                                    // Values are bound as arguments, so quotes inside subjects or
                                    // names need no escaping.
                                    query = "insert into psresearchre(sugang_year,sugang_semester,researchnum,regdate,subject,user_id,state,deadline,all_users,response_users) values(?,?,?,?,?,?,?,?,?,?)";
                                    queryArgs = new String[]{
                                            aa.getJSONObject(i).getString("sugang_year"),
                                            aa.getJSONObject(i).getString("sugang_semester"),
                                            aa.getJSONObject(i).getString("researchnum"),
                                            aa.getJSONObject(i).getString("regdate"),
                                            aa.getJSONObject(i).getString("subject"),
                                            aa.getJSONObject(i).getString("user_id"),
                                            aa.getJSONObject(i).getString("state"),
                                            aa.getJSONObject(i).getString("deadline"),
                                            aa.getJSONObject(i).getString("all_users"),
                                            aa.getJSONObject(i).getString("response_users")};

                                } catch (Exception e) {
                                    // A missing key in the entry makes getString throw, and the
                                    // exception is logged here.
                                    Log.e("error14", e.getMessage());
                                    query = null;
                                }
                                Log.e("111", query);
                                db.execSQL(query, queryArgs);

                            }
                            results.close();
                            // Caching for this entry is done. Entries for other surveys stop here
                            // and build no rows.
                            if (!aa.getJSONObject(i).getString("researchnum").equals(researchnum))
                                continue;
                            JSONArray aa1 = aa.getJSONObject(i).getJSONArray("lectureEvaluationQuestion");
                            // A new list is made for each matching entry, so if several entries
                            // share researchnum, only the last one's questions stay in m_orders.
                            // If no entry matches, m_orders keeps its earlier value.
                            m_orders = new ArrayList<ResearchQFeed>(1);
                            if (m_orders != null) {
                                m_orders.clear();
                            }

                            // Each question follows the same insert-if-absent pattern. researchnum
                            // and questionnum are read from the question item itself, not from the
                            // outer survey entry.
                            for (int i1 = 0; i1 < aa1.length(); i1++) {
                                //질문
                                results1 = db.rawQuery("select * from psresearchqu where researchnum=? " +
                                        "and questionnum=?",
                                        new String[]{aa1.getJSONObject(i1).getString("researchnum"),
                                                aa1.getJSONObject(i1).getString("questionnum")});
                                results1.moveToFirst();
                                if (results1.getCount() == 0) { // 같은과를 넣은적이 없으면
                                    String[] queryArgs1 = null;
                                    try {
                                        query1 = "insert into psresearchqu(researchnum,questionnum,question,etc,etc_question) values(?,?,?,?,?)";
                                        queryArgs1 = new String[]{
                                                aa1.getJSONObject(i1).getString("researchnum"),
                                                aa1.getJSONObject(i1).getString("questionnum"),
                                                aa1.getJSONObject(i1).getString("question"),
                                                aa1.getJSONObject(i1).getString("etc"),
                                                aa1.getJSONObject(i1).getString("etc_question")};
                                    } catch (Exception e) {
                                        Log.e("error14", e.getMessage());
                                        query1 = null;
                                    }
                                    db.execSQL(query1, queryArgs1);
                                    Log.e("222", query1);
                                }
                                results1.close();
                                // Answers keep server order. That order decides which checkbox row
                                // each answer fills, and so which number ends up in chkanswer.
                                JSONArray aa2 = aa1.getJSONObject(i1).getJSONArray("lectureEvaluationAnswer");
                                ArrayList<ResearchAFeed> answer = new ArrayList<ResearchAFeed>(1);
                                // Each answer is cached if absent and is always added to the
                                // in-memory list, whether or not it was stored before.
                                for (int i2 = 0; i2 < aa2.length(); i2++) {
                                    //답변
                                    results2 = db.rawQuery("select * from psresearchan where researchnum=? " +
                                            "and questionnum=? " +
                                            "and answernum=?",
                                            new String[]{aa2.getJSONObject(i2).getString("researchnum"),
                                                    aa2.getJSONObject(i2).getString("questionnum"),
                                                    aa2.getJSONObject(i2).getString("answernum")});
                                    results2.moveToFirst();
                                    if (results2.getCount() == 0) { // 같은과를 넣은적이 없으면
                                        String[] queryArgs2 = null;
                                        try {
                                            query2 = "insert into psresearchan(researchnum,questionnum,answernum,answer,image,result_count) values(?,?,?,?,?,?)";
                                            queryArgs2 = new String[]{
                                                    aa2.getJSONObject(i2).getString("researchnum"),
                                                    aa2.getJSONObject(i2).getString("questionnum"),
                                                    aa2.getJSONObject(i2).getString("answernum"),
                                                    aa2.getJSONObject(i2).getString("answer"),
                                                    aa2.getJSONObject(i2).getString("image"),
                                                    aa2.getJSONObject(i2).getString("result_count")};
                                        } catch (Exception e) {
                                            Log.e("error14", e.getMessage());
                                            query2 = null;
                                        }
                                        db.execSQL(query2, queryArgs2);
                                        Log.e("333", query2);
                                    }
                                    results2.close();
                                    answer.add(new ResearchAFeed(aa2.getJSONObject(i2).getString("researchnum"),
                                            aa2.getJSONObject(i2).getString("questionnum"),
                                            aa2.getJSONObject(i2).getString("answernum"),
                                            aa2.getJSONObject(i2).getString("answer"),
                                            aa2.getJSONObject(i2).getString("image"),
                                            aa2.getJSONObject(i2).getString("result_count"))
                                    );
                                }

                                // The ResearchQFeed constructor sets chkanswer to 0, so each new
                                // question starts unanswered.
                                m_orders.add(new ResearchQFeed(
                                                aa1.getJSONObject(i1).getString("researchnum"),
                                                aa1.getJSONObject(i1).getString("questionnum"),
                                                aa1.getJSONObject(i1).getString("question"),
                                                aa1.getJSONObject(i1).getString("etc"),
                                                aa1.getJSONObject(i1).getString("etc_question"),
                                                answer
                                        )
                                );

                            }

                        }

                        // Closed once all entries are processed and before any UI work. The list
                        // itself now holds everything the adapter needs.
                        db.close();

                        // The adapter is given the same list object as m_orders, so choices
                        // written into its items are exactly what sendbtn checks.
                        m_adapter = new FeedAdapter(
                                getApplicationContext(),
                                R.layout.researchview,
                                m_orders);
                        mylistview.setDividerHeight(1);
                        // Setting the adapter is what stops later onResume calls from fetching
                        // again.
                        mylistview.setAdapter(m_adapter);
                        m_adapter.notifyDataSetChanged();



                    }

                } catch (JSONException e) {
                    // Bad JSON, a missing key or a missing status all land here and skip the rest
                    // of the block. No adapter is set, and the next onResume fetches again.
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                Log.e("shin", "FINISH");
            }

            // If the request fails, the generic message is shown and the screen closes, since
            // there are no questions to answer.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] a, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }
    /**
     * Returns true when no usable connection is found, after showing the no-connection message;
     * false lets the caller go ahead. Any exception while querying, such as a missing Wi-Fi entry,
     * returns false, so the request is still tried.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the device reports no mobile network info or no state for it, only Wi-Fi can
            // count. Example: a device without a mobile radio and with Wi-Fi CONNECTED returns
            // false; with Wi-Fi in any other state it returns true.
            if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null) {
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED)
                {

                }
                else
                {
                    toastshow(getText(R.string.all_message2).toString());
                    return true;
                }
            }else {
                // With mobile info present, either mobile or Wi-Fi being CONNECTED is enough. If
                // both are CONNECTING or DISCONNECTED, the result is true.
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

                } else {
                    toastshow(getText(R.string.all_message2).toString());
                    return true;
                }
            }
        }catch (Exception e)
        {
            return false;
        }
        return false;
    }
    /**
     * Model for one question row: the texts from the server, its answer list, and chkanswer.
     * chkanswer is the 1-based position of the checked box, or 0 while nothing is checked.
     */
    class ResearchQFeed {
        private String researchnum ="";
        private String questionnum="";
        private String question = "";
        private String etc = "";
        private String etc_question = "";
        private ArrayList<ResearchAFeed> answer;
        /**
         * 0 means unanswered, and 1 to 11 come from the checkbox listeners in FeedAdapter.
         * ResearchSend sends these positions, not the answers' answernum values.
         */
        private int chkanswer;

        public ResearchQFeed(String aresearchnum, String aquestionnum, String aquestion, String aetc, String aetc_question, ArrayList<ResearchAFeed> aanswer ) {
            researchnum = aresearchnum;
            questionnum = aquestionnum;
            question = aquestion;
            etc = aetc;
            etc_question = aetc_question;
            answer = aanswer;
            chkanswer = 0;
        }

        public String getresearchnum() {
            return researchnum;
        }

        public String getquestionnum() {
            return questionnum;
        }
        public String getquestion() {
            return question;
        }

        public String getetc() {
            return etc;
        }

        public String getetc_question() {
            return etc_question;
        }

        public ArrayList<ResearchAFeed> getanswer() {
            return answer;
        }

        public int getchkanswer(){
            return chkanswer;
        }

        public void setresearchnum(String aresearchnum) {
            researchnum = aresearchnum;
        }

        public void setquestionnum(String aquestionnum) {
            questionnum = aquestionnum;
        }
        public void setquestion(String aquestion) {
            question = aquestion;
        }

        public void setetc(String aetc) {
            etc = aetc;
        }

        public void setetc_question(String aetc_question) {
            etc_question = aetc_question;
        }

        public void setnanswer(ArrayList<ResearchAFeed> aanswer) {
            answer =aanswer;
        }

        public void setchkanswer(int achkanswer) {
            chkanswer =achkanswer;
        }
    }

    /**
     * Model for one answer option. getaanswer gives the label shown beside the matching checkbox,
     * and the other fields mirror the cached columns.
     */
    class ResearchAFeed {
        private String researchnum ="";
        private String questionnum="";
        private String answernum = "";
        private String answer = "";
        private String image = "";
        private String result_count = "";


        /**
         * Stores the six server strings as given; nothing here parses or checks them.
         */
        public ResearchAFeed(String aresearchnum, String aquestionnum, String aanswernum, String aaanswer, String aimage, String aresult_count) {
            researchnum = aresearchnum;
            questionnum = aquestionnum;
            answernum = aanswernum;
            answer = aaanswer;
            image = aimage;
            result_count = aresult_count;
        }

        public String getresearchnum() {
            return researchnum;
        }

        public String getquestionnum() {
            return questionnum;
        }
        public String getanswernum() {
            return answernum;
        }

        public String getaanswer() {
            return answer;
        }

        public String getimage() {
            return image;
        }

        public String getresult_count() {
            return result_count;
        }

        public void setresearchnum(String aresearchnum) {
            researchnum= aresearchnum;
        }

        public void setquestionnum(String aquestionnum) {
            questionnum = aquestionnum;
        }
        public void setanswernum(String aanswernum) {
            answernum = aanswernum;
        }

        public void setaanswer(String aaanswer) {
            answer=aaanswer;
        }

        public void setimage(String aimage) {
            image=aimage;
        }

        public void setresult_count(String aresult_count) {
            result_count=aresult_count;
        }
    }


    /**
     * Draws each ResearchQFeed as its question text plus eleven fixed answer rows. For N answers
     * the first N rows are shown, and the chosen row number is kept in the item's chkanswer.
     */
    private class FeedAdapter extends ArrayAdapter<ResearchQFeed> {
        private ArrayList<ResearchQFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<ResearchQFeed> items) {
            super(context, textViewResourceId, items);
            // The same list is passed to super, so the adapter's data and items are one object,
            // which is also m_orders.
            this.items = items;
        }

        /**
         * Called for each visible row. v may be a recycled view from another question, so every
         * row is hidden and every checkbox listener replaced before this question's answers are
         * shown.
         */
        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Declared final so the checkbox listeners below write the choice into this question's
            // own model.
            final ResearchQFeed p = items.get(position);

            View view = v;
            if (view == null) {
                // Inflates only when the ListView offers no view to reuse. getSystemService
                // resolves to the enclosing Activity, because ArrayAdapter has no such method.
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.researchview, null);
            }

            if (p != null) {

                TextView qtext =(TextView) view.findViewById(R.id.question);
                qtext.setText(p.getquestion());

                LinearLayout answer1= (LinearLayout) view.findViewById(R.id.exl1);
                LinearLayout answer2= (LinearLayout) view.findViewById(R.id.exl2);
                LinearLayout answer3= (LinearLayout) view.findViewById(R.id.exl3);
                LinearLayout answer4= (LinearLayout) view.findViewById(R.id.exl4);
                LinearLayout answer5= (LinearLayout) view.findViewById(R.id.exl5);
                LinearLayout answer6= (LinearLayout) view.findViewById(R.id.exl6);
                LinearLayout answer7= (LinearLayout) view.findViewById(R.id.exl7);
                LinearLayout answer8= (LinearLayout) view.findViewById(R.id.exl8);
                LinearLayout answer9= (LinearLayout) view.findViewById(R.id.exl9);
                LinearLayout answer10= (LinearLayout) view.findViewById(R.id.exl10);
                LinearLayout answer11= (LinearLayout) view.findViewById(R.id.exl11);

                // Free-text field in the eleventh row. Checking any box clears it.
                final EditText gitatext= (EditText) view.findViewById(R.id.exe11);



                // Box n stands for answer n-1 in the list, and its listener stores n in chkanswer.
                final CheckBox chk1= (CheckBox) view.findViewById(R.id.secheck1);
                final CheckBox chk2= (CheckBox) view.findViewById(R.id.secheck2);
                final CheckBox chk3= (CheckBox) view.findViewById(R.id.secheck3);
                final CheckBox chk4= (CheckBox) view.findViewById(R.id.secheck4);
                final CheckBox chk5= (CheckBox) view.findViewById(R.id.secheck5);
                final CheckBox chk6= (CheckBox) view.findViewById(R.id.secheck6);
                final CheckBox chk7= (CheckBox) view.findViewById(R.id.secheck7);
                final CheckBox chk8= (CheckBox) view.findViewById(R.id.secheck8);
                final CheckBox chk9= (CheckBox) view.findViewById(R.id.secheck9);
                final CheckBox chk10= (CheckBox) view.findViewById(R.id.secheck10);
                final CheckBox chk11= (CheckBox) view.findViewById(R.id.secheck11);

                TextView valueText1 =(TextView)view.findViewById(R.id.idtext1);
                TextView valueText2 =(TextView)view.findViewById(R.id.idtext2);
                TextView valueText3 =(TextView)view.findViewById(R.id.idtext3);
                TextView valueText4 =(TextView)view.findViewById(R.id.idtext4);
                TextView valueText5 =(TextView)view.findViewById(R.id.idtext5);
                TextView valueText6 =(TextView)view.findViewById(R.id.idtext6);
                TextView valueText7 =(TextView)view.findViewById(R.id.idtext7);
                TextView valueText8 =(TextView)view.findViewById(R.id.idtext8);
                TextView valueText9 =(TextView)view.findViewById(R.id.idtext9);
                TextView valueText10 =(TextView)view.findViewById(R.id.idtext10);
                TextView valueText11 =(TextView)view.findViewById(R.id.idtext11);

                // All rows are hidden first. A recycled view that showed more answers for another
                // question would otherwise keep its extra rows visible.
                answer1.setVisibility(View.GONE);
                answer2.setVisibility(View.GONE);
                answer3.setVisibility(View.GONE);
                answer4.setVisibility(View.GONE);
                answer5.setVisibility(View.GONE);
                answer6.setVisibility(View.GONE);
                answer7.setVisibility(View.GONE);
                answer8.setVisibility(View.GONE);
                answer9.setVisibility(View.GONE);
                answer10.setVisibility(View.GONE);
                answer11.setVisibility(View.GONE);



                //particular question layout 의 체크 박스들의 상태 변화에 따라 반응
                chk1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    // Checking box 1 unchecks the other ten, clears the text field, then stores 1.
                    // The order matters: each box turned off runs its own listener and sets
                    // chkanswer to 0, so the 1 has to be written last. Unchecking box 1 resets
                    // chkanswer to 0.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The id test always holds here, because this listener is attached to chk1
                        // only. Every listener below follows the same pattern with its own id.
                        if (buttonView.getId() == R.id.secheck1) {
                            if (isChecked==true) {
                                 chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(1);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                // The listener for box 2 is kept in a variable and attached just after. It behaves
                // like the others and stores 2.
                OnCheckedChangeListener chkgita =new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck2) {
                            if (isChecked==true) {
                                chk1.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(2);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                };
                chk2.setOnCheckedChangeListener(chkgita);


                // Boxes 3 to 11 repeat the same steps: uncheck every other box, clear the text
                // field, then store the box's own number. Example: with box 2 checked, checking
                // box 3 unchecks box 2, whose listener sets 0, and then this listener sets 3.
                chk3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck3) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk1.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(3);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                chk4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck4) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk1.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(4);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });
                // Stores 5. Because the others are unchecked first, at most one box per question
                // is checked once the listener returns.
                chk5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck5) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk1.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(5);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                chk6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck6) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk1.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(6);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                chk7.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck7) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk1.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(7);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });


                chk8.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck8) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk1.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(8);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });
                chk9.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck9) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk1.setChecked(false);
                                chk10.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(9);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                chk10.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck10) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk1.setChecked(false);
                                chk11.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(10);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });

                // Box 11 follows the same steps and stores 11. The switch below never sets its row
                // to VISIBLE.
                chk11.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.getId() == R.id.secheck11) {
                            if (isChecked==true) {
                                chk2.setChecked(false);
                                chk3.setChecked(false);
                                chk4.setChecked(false);
                                chk5.setChecked(false);
                                chk6.setChecked(false);
                                chk7.setChecked(false);
                                chk8.setChecked(false);
                                chk9.setChecked(false);
                                chk10.setChecked(false);
                                chk1.setChecked(false);
                                gitatext.setText("");
                                p.setchkanswer(11);
                            }
                            else
                            {
                                p.setchkanswer(0);
                            }
                        }
                    }
                });



                //particular question layout에서 답변 갯수가 1~10개 까지의 경우 그 레이아웃에 포함된 체크박스 들을 보이게 한다.
                ArrayList<ResearchAFeed> answers=p.getanswer();

                // Logs the answer count under the tag count each time a row is drawn.
                Log.e("count",Integer.toString(answers.size()));

                // Shows the first N rows and labels them with answers 0 to N-1, for N from 1 to
                // 10. Example: 4 answers make rows 1 to 4 visible with their labels and leave 5 to
                // 11 hidden. A count of 0 or above 10 matches no case, so every row stays hidden,
                // the question keeps chkanswer 0, and sendbtn refuses to send.
                switch (answers.size())
                {
                    case 1:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());

                        break;
                    case 2:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());

                        break;
                    case 3:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());

                        break;
                    case 4:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());

                        break;
                    case 5:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());

                        break;
                    case 6:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());
                        answer6.setVisibility(View.VISIBLE);
                        valueText6.setText(answers.get(5).getaanswer());

                        break;
                    case 7:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());
                        answer6.setVisibility(View.VISIBLE);
                        valueText6.setText(answers.get(5).getaanswer());
                        answer7.setVisibility(View.VISIBLE);
                        valueText7.setText(answers.get(6).getaanswer());

                        break;
                    case 8:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());
                        answer6.setVisibility(View.VISIBLE);
                        valueText6.setText(answers.get(5).getaanswer());
                        answer7.setVisibility(View.VISIBLE);
                        valueText7.setText(answers.get(6).getaanswer());
                        answer8.setVisibility(View.VISIBLE);
                        valueText8.setText(answers.get(7).getaanswer());

                        break;
                    case 9:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());
                        answer6.setVisibility(View.VISIBLE);
                        valueText6.setText(answers.get(5).getaanswer());
                        answer7.setVisibility(View.VISIBLE);
                        valueText7.setText(answers.get(6).getaanswer());
                        answer8.setVisibility(View.VISIBLE);
                        valueText8.setText(answers.get(7).getaanswer());
                        answer9.setVisibility(View.VISIBLE);
                        valueText9.setText(answers.get(8).getaanswer());

                        break;
                    // Largest case handled: ten answers fill rows 1 to 10.
                    case 10:
                        answer1.setVisibility(View.VISIBLE);
                        valueText1.setText(answers.get(0).getaanswer());
                        answer2.setVisibility(View.VISIBLE);
                        valueText2.setText(answers.get(1).getaanswer());
                        answer3.setVisibility(View.VISIBLE);
                        valueText3.setText(answers.get(2).getaanswer());
                        answer4.setVisibility(View.VISIBLE);
                        valueText4.setText(answers.get(3).getaanswer());
                        answer5.setVisibility(View.VISIBLE);
                        valueText5.setText(answers.get(4).getaanswer());
                        answer6.setVisibility(View.VISIBLE);
                        valueText6.setText(answers.get(5).getaanswer());
                        answer7.setVisibility(View.VISIBLE);
                        valueText7.setText(answers.get(6).getaanswer());
                        answer8.setVisibility(View.VISIBLE);
                        valueText8.setText(answers.get(7).getaanswer());
                        answer9.setVisibility(View.VISIBLE);
                        valueText9.setText(answers.get(8).getaanswer());
                        answer10.setVisibility(View.VISIBLE);
                        valueText10.setText(answers.get(9).getaanswer());
                        break;

                }




            }
            // The view is returned in every case. When p is null, it is left as it was inflated or
            // recycled.
            return view;
        }
    }
}
