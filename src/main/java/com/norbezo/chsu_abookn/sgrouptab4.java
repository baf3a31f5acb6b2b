/*
 * Shows the signed-in user's list of surveys or quizzes, fetching it from the server, caching it
 * in a local SQLite table and rendering it in a ListView. onResume reloads the stored login into
 * Xidstory_main and then picks a fetch by the intent extra gubun: "5" loads surveys, "6" loads
 * quizzes. Each fetch posts an encrypted JSON request, decrypts the reply, rebuilds the rresearch
 * table and calls listshow, which reads that table into the adapters. Most state, including the
 * list data, adapters, scroll position and gubun, lives in static fields, so it is shared by every
 * instance of this activity.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sgrouptab4 extends Activity implements View.OnTouchListener {
	String Lurl="list";
	kisa shinc;
    /**
     * Rows built by listshow from the rresearch table; the list is cleared and refilled on every
     * listshow call, and FeedAdapter holds this same list.
     */
    static ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    /**
     * Holds only the single placeholder row used when the table is empty, so NoFeedAdapter has
     * something to draw.
     */
    static ArrayList<Feed>  m_ordersno;
    static NoFeedAdapter m_adapterno;
    static ListView mylistview;
    /**
     * Reset to "0" in onCreate; listshow overwrites lastpos with the researchnum of the last row
     * it reads.
     */
    static String lastpos,hpos,dpos;
    String glnum;
    static LinearLayout titlebar;
    static Button backbutton;
    /**
     * gpos is the first visible list position, saved on item click and restored by listshow so a
     * rebuilt list keeps its scroll position.
     */
    static int spos,gpos;
    /**
     * One shared Toast, reused by toastshow so a new message replaces the text of the current one
     * instead of queuing another toast.
     */
    static Toast t;
    static TextView mtext;
    /**
     * The list kind from the launching intent ("5" surveys, "6" quizzes); it is set in onResume
     * and also read by the click handler and FeedAdapter.
     */
    static String gubun="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab3);
		lastpos="0";
		hpos="0";
		dpos="0";

		mtext=(TextView)findViewById(R.id.maintext);
	    mylistview = (ListView)findViewById(R.id.mlist);
	    mylistview.setOnItemClickListener(itemClickListener);
	    
	    m_orders = new ArrayList<Feed>(1);

	    titlebar=(LinearLayout)findViewById(R.id.titlebar);

	    backbutton=(Button)findViewById(R.id.backbutton);
	    backbutton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		finish();
	    	}
	    });

        //암호화 처리 클래스 생성
        shinc=new kisa();

	    // Starting at 0 means the first listshow after creation scrolls to the top.
	    gpos=0;//(스크롤의 위치값을 저장하기 위한 변수입니다.)
        Bundle startextras = getIntent().getExtras();
        String startgubun = startextras != null ? startextras.getString("gubun") : null;
        // When gubun is "5" or "6", onResume starts the matching fetch, so fetching here too would
        // send a second request; any other value, or no extras, gets the survey list here.
        if (!"5".equals(startgubun) && !"6".equals(startgubun)) {
            getresearchdata();
        }
	}
	
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    	//리스트뷰에서 하나의 항목을 클릭하면 onItemClick이벤트가 발생합니다.
	    	//리스트뷰중 몇번째 항목이 클릭되었는지를 position값을 이용하여 구할수 있습니다.
	    	if (m_adapter == null || mylistview.getAdapter() != m_adapter) return;
	    	// Saved before leaving, so the next listshow, run after the fetch in onResume, returns
	    	// the list to the same place.
	    	gpos=mylistview.getFirstVisiblePosition();
	    	Feed feed = m_adapter.getItem(position);
            // A state of "1" marks an entry as already answered: it only shows a toast, whose text
            // depends on whether gubun is "5", and opens nothing.
            if (feed.getstate().equals("1")){
                if (gubun.equals("5")){
                    toastshow("이미 응답한 설문입니다.");
                }else {
                    toastshow("이미 응답한 퀴즈입니다.");
                }
            }else{
                // Unanswered entries open ResearchView5 with the entry's number, its kind (the
                // anonymity column, as mapped in listshow) and the current gubun.
                Intent intent = new Intent(getApplicationContext(), ResearchView5.class);
                intent.putExtra("researchnum", feed.getresearchnum());
                intent.putExtra("kind", feed.getkind());
                intent.putExtra("gubun", gubun);
                startActivity(intent);
            }
        }
    };
    
	/**
	 * When an intent whose gubun extra is "getpush" arrives, the list is rebuilt from the local
	 * table only, with no server request.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if(intent.getExtras().getString("gubun").equals("getpush")){
				listshow("0");	
		   	}	    	   
	    } 
	};
	
    @Override
	public void onResume(){
    	// Copies the first row of xid_log2 into Xidstory_main's static login fields before any
    	// fetch, because both fetch methods read the user id from there.
    	SQLiteDatabase onresumekdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
  		Cursor onresumeckdata = onresumekdb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		onresumeckdata.moveToFirst();
		// With an empty table the fields keep whatever values they already had.
		if (onresumeckdata.getCount()>0){
  			Xidstory_main.xidid = onresumeckdata.getString(0);
  			Xidstory_main.xidpass = onresumeckdata.getString(1);
  			Xidstory_main.xidname = onresumeckdata.getString(2);
  			Xidstory_main.did = onresumeckdata.getString(3);
	    }
  		onresumeckdata.close();
  		onresumekdb.close();

	    Bundle extras = getIntent().getExtras();

	    // Without extras, gubun keeps its previous static value and no fetch is started here.
	    if (extras != null) {
	    	gubun=extras.getString("gubun");
	    	// The title bar, with its back button, is only made visible for gubun "1".
	    	if (gubun.equals("1")){
	    		titlebar.setVisibility(View.VISIBLE);
	    	}
            // Surveys and quizzes are chosen by separate ifs, so gubun values other than "5" and
            // "6" start no fetch here.
            if (gubun.equals("5")){
                getresearchdata();
                mtext.setText(getText(R.string.chword_str31));
            }
            if (gubun.equals("6")){
                getquizdata();
                mtext.setText(getText(R.string.chword_str32));
            }
	    }
        super.onResume();
    }
    
    //서버로부터 데이터 받아오기
	public void getresearchdata() {
		// The request goes to the configured base URL plus aresearchuserlist; getquizdata differs
		// only in the endpoint.
		String weburl = getResources().getString(R.string.researchurl);
		String serviceurl = weburl+"aresearchuserlist";
		String xidid=Xidstory_main.xidid;
		String xidpass=Xidstory_main.xidpass;//사용자 비밀번호
		String did=Xidstory_main.did;
		String encrypt="";
		// The body is {"xidps":{"user_id":...}}; it is nested under xidps because the reply is
		// read back from that same key.
		JSONObject xmlinfo = new JSONObject();
		JSONObject xmlinfo2 = new JSONObject();
		try {
			xmlinfo.put("user_id",xidid);
			xmlinfo2.put("xidps", xmlinfo);
		} catch (JSONException e1) {
			Log.e("error23",e1.getMessage());
		}
		try {
			// If encryption throws, encrypt stays "" and an empty param is still posted.
			encrypt=shinc.sencrypt(xmlinfo2.toString());
		} catch (UnsupportedEncodingException e1) {
			Log.e("error24",e1.getMessage());
		}
		RequestParams params = new RequestParams();
		// The server receives the whole encrypted JSON as a single form field named param.
		params.put("param", encrypt);
		final AsyncHttpClient httpclient = new AsyncHttpClient();
		httpclient.post(serviceurl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any failed request shows the generic message and closes the activity, so the
				// user never sees a stale list after an error.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
			@Override
			public void onFinish() {
				Log.e("shin", "FINISH");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				String decrypt="";
				if (data!=null)
				{
					try {
						// The raw bytes are turned into a String with the platform default charset
						// before being decrypted.
						decrypt=shinc.sdecrypt(new String(data));
					} catch (UnsupportedEncodingException e2) {
						Log.e("error26",e2.getMessage());
					}
				}
				// An empty result shows the generic message, then new JSONObject("") throws, which
				// the catch below logs, so the cached table and list are left as they were.
				if (decrypt.equals("")){
					toastshow(getText(R.string.all_message1).toString());				
				}	
				Log.e("!!!research",decrypt);
				try {
					// Expected reply: {"xidps":{"status":"200","resultList":[{...}, ...]}}; any
					// status other than "200" changes nothing.
					JSONObject response = new JSONObject(decrypt);
					JSONObject responseone = response.getJSONObject("xidps");	
					String subvalue=responseone.getString("status").toString();
					if (subvalue.equals("200")){
						SQLiteDatabase onloadstory = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
						// Dropping and recreating the table makes the cache mirror the latest
						// reply, so entries the server no longer returns disappear.
						onloadstory.execSQL("drop table if exists rresearch");
                        onloadstory.execSQL("CREATE TABLE if not exists rresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,user_name TEXT,subject TEXT,anonymity TEXT,state TEXT,startdate TEXT,deadline TEXT,user_count TEXT,response_count TEXT,app_count TEXT,web_count TEXT)");
						JSONArray num = responseone.getJSONArray("resultList");
						for (int i=0;i<num.length();i++){
							// Skips a researchnum already inserted earlier in this loop; for
							// example, a resultList with two entries numbered "7" stores only the
							// first.
							Cursor c = onloadstory.rawQuery("select * from rresearch where researchnum=?", new String[]{ num.getJSONObject(i).getString("researchnum") });
							c.moveToFirst();
							if (c.getCount()==0){
								onloadstory.execSQL("insert into rresearch(researchnum,sugang_year,sugang_semester,user_id,user_name,subject,anonymity,state,startdate,deadline,user_count,response_count,app_count,web_count) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
										new Object[]{
										num.getJSONObject(i).getString("researchnum"),
										num.getJSONObject(i).getString("sugang_year"),
										num.getJSONObject(i).getString("sugang_semester"),
										num.getJSONObject(i).getString("user_id"),
										num.getJSONObject(i).getString("user_name"),
										num.getJSONObject(i).getString("subject"),
										num.getJSONObject(i).getString("anonymity"),
										num.getJSONObject(i).getString("state"),
										num.getJSONObject(i).getString("startdate"),
										num.getJSONObject(i).getString("deadline"),
										num.getJSONObject(i).getString("user_count"),
										num.getJSONObject(i).getString("response_count"),
										num.getJSONObject(i).getString("app_count"),
										num.getJSONObject(i).getString("web_count") });
							}
							c.close();
						}
						onloadstory.close();
						// The list is rebuilt only after the database is closed, because listshow
						// opens its own handle on the same file.
						listshow(glnum);
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}                 
			}
		});  	
	}
    
  //서버로부터 데이터 받아오기
  	public void getquizdata() {
  		String weburl = getResources().getString(R.string.researchurl);
  		// Quiz data is written to the same rresearch table with the same columns, so listshow
  		// shows whichever fetch finished last.
  		String serviceurl = weburl+"aquizuserlist";
  		String xidid=Xidstory_main.xidid;
  		String xidpass=Xidstory_main.xidpass;//사용자 비밀번호
  		String did=Xidstory_main.did;
        String encrypt="";
        JSONObject xmlinfo = new JSONObject();
        JSONObject xmlinfo2 = new JSONObject();
        try {
            xmlinfo.put("user_id",xidid);
            xmlinfo2.put("xidps", xmlinfo);
        } catch (JSONException e1) {
            Log.e("error23",e1.getMessage());
        }
        try {
            encrypt=shinc.sencrypt(xmlinfo2.toString());
        } catch (UnsupportedEncodingException e1) {
            Log.e("error24",e1.getMessage());
        }
  		RequestParams params = new RequestParams();
  		params.put("param", encrypt);
  		final AsyncHttpClient httpclient = new AsyncHttpClient();
  		httpclient.post(serviceurl, params, new AsyncHttpResponseHandler() {
  			@Override
  			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
  				toastshow(getText(R.string.all_message1).toString());
  				finish();
  			}
  			@Override
  			public void onFinish() {
  				Log.e("shin", "FINISH");
  			}
  			@Override
  			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                String decrypt="";
                if (data!=null)
                {
                    try {
                        decrypt=shinc.sdecrypt(new String(data));
                    } catch (UnsupportedEncodingException e2) {
                        Log.e("error26",e2.getMessage());
                    }
                }
                if (decrypt.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
  				Log.e("!!!research",decrypt);
  				try {
  					JSONObject response = new JSONObject(decrypt);
  					JSONObject responseone = response.getJSONObject("xidps");	
  					String subvalue=responseone.getString("status").toString();
  					if (subvalue.equals("200")){
  						SQLiteDatabase onloadstory = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE,null);
  						onloadstory.execSQL("drop table if exists rresearch");
  						onloadstory.execSQL("CREATE TABLE if not exists rresearch(sun INTEGER PRIMARY KEY AUTOINCREMENT,researchnum TEXT,sugang_year TEXT,sugang_semester TEXT,user_id TEXT,user_name TEXT,subject TEXT,anonymity TEXT,state TEXT,startdate TEXT,deadline TEXT,user_count TEXT,response_count TEXT,app_count TEXT,web_count TEXT)");
  						JSONArray num = responseone.getJSONArray("resultList");
  						for (int i=0;i<num.length();i++){
  							Cursor c = onloadstory.rawQuery("select * from rresearch where researchnum=?", new String[]{ num.getJSONObject(i).getString("researchnum") });
  							c.moveToFirst();
  							if (c.getCount()==0){
  								onloadstory.execSQL("insert into rresearch(researchnum,sugang_year,sugang_semester,user_id,user_name,subject,anonymity,state,startdate,deadline,user_count,response_count,app_count,web_count) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
  										new Object[]{
  										num.getJSONObject(i).getString("researchnum"),
  										num.getJSONObject(i).getString("sugang_year"),
  										num.getJSONObject(i).getString("sugang_semester"),
  										num.getJSONObject(i).getString("user_id"),
  										num.getJSONObject(i).getString("user_name"),
  										num.getJSONObject(i).getString("subject"),
  										num.getJSONObject(i).getString("anonymity"),
  										num.getJSONObject(i).getString("state"),
  										num.getJSONObject(i).getString("startdate"),
  										num.getJSONObject(i).getString("deadline"),
  										num.getJSONObject(i).getString("user_count"),
  										num.getJSONObject(i).getString("response_count"),
  										num.getJSONObject(i).getString("app_count"),
  										num.getJSONObject(i).getString("web_count") });
  							}
  							c.close();
  						}
  						onloadstory.close();
  						listshow(glnum);
  					}
  				} catch (JSONException e) {
  					Log.e("shin", e.getMessage());
  				}                 
  			}
  		});  	
  	}

/**
 * Rebuilds the on-screen list from rresearch; loadkind is not read.
 */
public void listshow(String loadkind) {
	    
	    //데이터베이스에 저장된것을 불러오기
	    SQLiteDatabase xid_info = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	    int wcount=0;

	    if (m_orders!=null) m_orders.clear();//초기화
	    
	    //데이터 검색하기
	    Cursor wsdata = xid_info.rawQuery("select * from rresearch order by state,startdate", null);
        wsdata.moveToFirst();
		for (int i=0;i<wsdata.getCount();i++){

            // Column 8 is state; wcount counts unanswered rows, for example three rows with states
            // "0","1","0" give 2.
            if(wsdata.getString(8).equals("0")){
                wcount+=1;
            }
            Feed de=null;
            try {
                // Feed is filled by column index: 1 researchnum, 4 user_id, 6 subject URL-decoded
                // as UTF-8, 7 anonymity as kind, 8 state as regdate, 5 user_name, and 8 again as
                // state.
                de = new Feed(wsdata.getString(1), wsdata.getString(4), URLDecoder.decode(wsdata.getString(6),"UTF-8"), wsdata.getString(7), wsdata.getString(8), wsdata.getString(5),wsdata.getString(8));
                Log.e("kind",wsdata.getString(4));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // After the loop this holds the researchnum of the last row in sort order.
            lastpos=wsdata.getString(1);
		    m_orders.add(de);
		    wsdata.moveToNext();
		}

        // An empty table switches the list to a one-row placeholder adapter, so the click
        // handler's adapter check ignores taps on it.
        if (wsdata.getCount()==0){
            m_ordersno = new ArrayList<Feed>(1);
            m_ordersno.clear();//초기화
            // The values are never shown, since NoFeedAdapter draws nofeeditem without reading the
            // row.
            Feed de1=new Feed("1", "1", "1", "1", "1","1","1");
            m_ordersno.add(de1);
		    m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
		    mylistview.setDividerHeight(0);
		    mylistview.setAdapter(m_adapterno);
		    m_adapterno.notifyDataSetChanged(); 
	    }else{
		    // A new adapter is created on every call over the shared m_orders list, replacing the
		    // one the click handler compares against.
		    m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
		    mylistview.setDividerHeight(0);
		    mylistview.setAdapter(m_adapter);
		    m_adapter.notifyDataSetChanged();
	    }
	    wsdata.close();
		xid_info.close();
        // Published as a string, so for the example above researchsu becomes "2".
        Xidstory_main.researchsu = Integer.toString(wcount);
	    //ListView 의 마지막 스크롤 위치로 보내기
	    mylistview.setSelection(gpos);//(스크롤 하는 부분)
	}

    /**
     * One list row; listshow decides which database column lands in each field, so the names do
     * not always match the column they hold.
     */
    class Feed {
    	private String researchnum;
    	private String user_id;
    	private String subject;
    	private String kind;
    	private String regdate;
    	private String user_name;
    	private String state;
    	public Feed(String researchnum,String user_id, String subject, String kind, String regdate,String user_name,String state) {
    		this.researchnum = researchnum;
    		this.user_id = user_id;
    		this.subject = subject;
    		this.kind = kind;
    		this.regdate = regdate;
    		this.user_name = user_name;
    		this.state = state;
    	}
    	public String getresearchnum() {
    		return researchnum;
    	}
    	public String getuser_id() {
    		return user_id;
    	}
    	public String getsubject() {
    		return subject;
    	}
    	
    	public String getkind() {
    		return kind;
    	}
    	
    	public String getregdate() {
    		return regdate;
    	}
    	
    	public String getuser_name() {
    		return user_name;
    	}
    	public String getstate() {
    		return state;
    	}
    	public void setresearchnum(String researchnum) {
    		this.researchnum = researchnum;
    	}
    	public void setuser_id(String user_id) {
    		this.user_id = user_id;
    	}
    	public void setsubject(String subject) {
    		this.subject = subject;
    	}
    	
    	public void setkind(String kind) {
    		this.kind = kind;
    	}
    	
    	public void setregdate(String regdate) {
    		this.regdate = regdate;
    	}
    	
    	public void setuser_name(String user_name) {
    		this.user_name = user_name;
    	}
        public void setstate(String state) {
    		this.state = state;
    	}
    }

    /**
     * Draws each row from the Feed list passed in, which is the shared m_orders.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        //listview 세로로 나열된 목록 하나의 항목을 만들어 낼때 호출 되는 함수 입니다.
        //현재 보이는 항목의 순서가 0번째 이면 position 값은 0입니다.
        
        
        public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Recycled views are reused as they are; only a new row is inflated from
                // researchitem3.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.researchitem3, null);
                }
                // The row's texts are set on every call, so a recycled view never keeps text left
                // from another row.
                Feed feed = items.get(position);
                if (feed != null) {
                        TextView dateText = (TextView) v.findViewById(R.id.date1);
                        TextView writerText = (TextView) v.findViewById(R.id.idtext);
                        TextView subjectText = (TextView) v.findViewById(R.id.contentmtext);
                        LinearLayout lineLayout = (LinearLayout) v.findViewById(R.id.cyline1);
                        if (writerText != null) {
                                writerText.setText("작성자: "+feed.getuser_name());    
                        }
                        if (subjectText != null) {
                                subjectText.setText("제목: "+feed.getsubject());      
                        }
                        if (dateText != null) {
                            feed.getkind();
                        	// Answered rows ("1") get a red label; other rows get a grey label
                        	// whose text depends on whether gubun is "5".
                        	if (feed.getstate().equals("1")){
                                dateText.setTextColor(Color.parseColor("#ff0000"));
                                dateText.setText("응답\r\n완료");
                            }else{
                                dateText.setTextColor(Color.parseColor("#99A3B0"));
                                if (gubun.equals("5")){
                                    dateText.setText("설문");
                                }else{
                                    dateText.setText("퀴즈");
                                }
                            }
                        }
                }
                return v;
        }
    }

    /**
     * Draws the single row shown when there is nothing to list.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        //listview 세로로 나열된 목록 하나의 항목을 만들어 낼때 호출 되는 함수 입니다.
        //현재 보이는 항목의 순서가 0번째 이면 position 값은 0입니다.
        
        public View getView(final int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // A fresh view is inflated once; a recycled one is returned unchanged because the
                // placeholder has no per-row data.
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.nofeeditem, null);
                    return v;
                }   
                return v;
        }
    }

    /**
     * Returns false so touch events are not consumed and keep reaching the views.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        return false;
    }
        
	/**
	 * The first call creates the shared toast with this activity as its context; later calls only
	 * change its text and show it again.
	 */
	public void toastshow(String values){
		if (t==null){
			t = Toast.makeText(this, values,Toast.LENGTH_SHORT);
	    }else{
	    	t.setText(values);
	    }
	    t.show();
	}
	
    /**
     * Returns true, after showing a message, when neither mobile data nor Wi-Fi is connected;
     * otherwise false.
     */
    public boolean get_internet() {
	    boolean result=false;
	    try {
	    	ConnectivityManager conManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

	        // Devices that report mobile network info check both mobile and Wi-Fi; the else branch
	        // checks Wi-Fi alone.
	        if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
	        		&& conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
	            // 모바일 데이터 검사
	        	if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
		        		  && conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
	        		toastshow(getText(R.string.chmsg_str4).toString());
	        		result=true;
	        	}        	
	        }else{
	        	  // Here only Wi-Fi decides the result, for example a disconnected Wi-Fi gives
	        	  // true.
	        	  if (conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
		        	  toastshow(getText(R.string.chmsg_str4).toString());
					  result=true;
	        	  }
	        } 
	    }catch(Exception e){
	    }  
		// Any exception thrown during the checks leaves result false and shows no message.
		return result;
	}
}
