/*
 * Shows a recipient picker as an expandable list, where each group is a course or subject and its
 * children are a select-all row followed by one row per person, each with a checkbox. onResume
 * first copies stored login fields from the local xid_menu database into Xidstory_main. It then
 * fills the static parallel arrays group, child, chkcode, workgitel and workgigbn, either from an
 * encrypted POST (deptgetps) or from the local roll_book_subject table (deptgetstudent). Each
 * loader resets checkpv and groupStatus and reattaches MyExpandableListAdapter, which reads those
 * static arrays on every bind. Checkbox clicks write into checkpv, and the OK button gathers the
 * checked person rows into string arrays that it returns to the caller through setResult.
 */
package com.norbezo.chsu_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hnoticesearch extends Activity{
	/**
	 * Groups shown only until a loader replaces group and child. The adapter reads these static
	 * fields directly, so group.length must match the first dimension of child, chkcode,
	 * workgitel, workgigbn and checkpv.
	 */
	public static String[] group = { "book", "apple", "card"};
    public static String[][] child = {
            { "a", "b", "c"},
            { "a2", "b2", "c2"},
            { "a3", "b3", "c3"}};
	/**
	 * chkcode[i][j] is the code returned for child row j of group i. The loaders point it at
	 * workgicode, so index 0 of each row holds the select-all value "0".
	 */
	static String[][]chkcode;
	/**
	 * Check state per group and child position. The loaders size it group.length by 1000 and clear
	 * it after each load, so child positions must stay below 1000. It is null until the first load
	 * finishes, which the OK handler guards against.
	 */
	static boolean[][]checkpv;
   
    static int adchk;
	static String wglnum,wgubun,wcfnum;
	static ExpandableListView mylistview1;   
    private Context mContext;       
    static String[] workgitname;
    static String[] workgitcode;
    
    /**
     * Per-group child label arrays built by the loaders. Entry 0 of each row is the select-all
     * label, and entries 1..n are "name - id" strings.
     */
    static String[][]workginame;
    
    static subitemAdapter m_adapter2;
    static ArrayList<Sitem> m_orders2;
    static Button loinbutton,okbutton;
    static TextView maintext;
    static MyExpandableListAdapter m_adapter1;
    static String[] workname;
    static String[] workcode;
    static String[] worktel;       
    /**
     * In every loader, workgitel rows hold the same id as workgicode. workgigbn rows hold "0" for
     * the select-all row, and for person rows either the server's ps_gubun value (deptgetps) or an
     * empty string (the other loaders).
     */
    static String[][]workgicode,workgitel;
    kisa shinc;
    SQLiteDatabase db;
    
    static String u11;
    final int DEFAULT_PROGRESS_BAR=1;
    ProgressDialog dlgProgress;
    private List<GroupEntity> mGroupCollection;  
    static String[][]workgigbn;
    static String[]workgbn;   
    Bundle extra;
    Intent intent;
    /**
     * One Toast is shared by all instances, so a new message replaces the text of the visible one
     * instead of queueing behind it.
     */
    static Toast t=null;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
           
        }  
    };
    /**
     * Creates the shared Toast against this activity on the first call, and after that only
     * updates its text before showing it again.
     */
    public void toastshow(String n)
    {
    	if(t==null){
	   		t = Toast.makeText(this, n, Toast.LENGTH_SHORT);
	   	}else{
	   		t.setText(n);
	   	}
    	
    	t.show();
    }
    /**
     * Binds the views and the two button handlers. The list itself stays empty until onResume
     * starts a load.
     */
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.worksearch);
        
        mylistview1 = (ExpandableListView)findViewById(R.id.mlist);
        
        loinbutton=(Button)findViewById(R.id.backbutton); 
        okbutton=(Button)findViewById(R.id.homebutton);
        maintext=(TextView)findViewById(R.id.maintext);
        
		// Helper whose sencrypt and sdecrypt calls wrap the request parameter and the response
		// bodies in the network loaders.
		shinc=new kisa();
		
		
		
	    u11 = "1"; 
	     
        // The back button closes without calling setResult, so the caller receives RESULT_CANCELED
        // and no selection.
        loinbutton.setOnClickListener(new Button.OnClickListener() { 
    
                public void onClick(View v) { 
                	finish();                       

                } 
            } 
        ); 
        mylistview1.setOnItemClickListener(mItemClickListener);
        
        extra = new Bundle();
        intent = new Intent();
        m_orders2 = new ArrayList<Sitem>(1);
		
		
        // Collects every checked person row into four parallel lists. The inner loop starts at
        // j=1, so the select-all row 0 is never returned itself, only the person rows it switched
        // on.
        okbutton.setOnClickListener(new Button.OnClickListener() { 
        	public void onClick(View v) {
        		ArrayList <String> vals = new ArrayList <String> ();
				ArrayList <String> valcode = new ArrayList <String> ();
				ArrayList <String> valtel = new ArrayList <String> ();
				ArrayList <String> valgbn = new ArrayList <String> ();
        		int k=0;
        		for(int i=0;checkpv!=null&&i<group.length;i++){
        			for(int j=1;j<child[i].length;j++){
        				if(checkpv[i][j]){
        					vals.add(child[i][j]);
        					valcode.add(chkcode[i][j]);
        					valtel.add(workgitel[i][j]);
        					valgbn.add(workgigbn[i][j]);
        					k++;
        				}
        				
        			}
        		}
				// With nothing checked, the activity stays open and shows a message instead of
				// returning an empty result.
				if(k==0){
					toastshow(getText(R.string.all_message11).toString());
					return;
				} 
				// Reuses the launching Intent to carry the result. The four extras are parallel
				// arrays of length k, so index n in each describes the same person; for example,
				// two checked rows give suser_id, suser_name, tel_no and gubun arrays of length 2.
				Intent in = getIntent();
				in.putExtra("suser_id", valcode.toArray(new String[k]));
				in.putExtra("suser_name", vals.toArray(new String[k]));
				in.putExtra("tel_no", valtel.toArray(new String[k]));
				in.putExtra("gubun", valgbn.toArray(new String[k]));

				setResult(RESULT_OK, in);
				finish();

        	} 
        } 
    ); 
			
       adchk=0;
    } 

	/**
	 * Runs on every return to the screen, so the list is reloaded and all checks are cleared each
	 * time the activity resumes.
	 */
	@Override
    public void onResume() {
        super.onResume();
   	 	PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
	 	 
	 	// Copies the first saved row of xid_log2 into Xidstory_main's static fields before
	 	// loading, because deptgetps sends Xidstory_main.xidid. With no row, the previous static
	 	// values stay in place.
	 	SQLiteDatabase rdb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	 
	 	Cursor rcursor = rdb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
	 	
	 	rcursor.moveToFirst();
	 	
	 	if(rcursor.getCount()>0){
	 		Xidstory_main.xidid = rcursor.getString(0);
			Xidstory_main.xidpass = rcursor.getString(1);
			Xidstory_main.xidname = rcursor.getString(2);
			Xidstory_main.did = rcursor.getString(3);
	 	}
	 	
	 	rcursor.close();
	 	rdb.close();
	   	 
	 	// A new adapter is created on each resume, and the loaders attach it only after the arrays
	 	// are replaced.
	 	m_adapter1 = new MyExpandableListAdapter(this);
        maintext.setText(getText(R.string.nwrite_string8).toString()); 

		// studentgubun 0 or 2 loads the course list from the server; any other value builds it
		// synchronously from the local subject table.
		if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
			deptgetps();
		else
			deptgetstudent();


   }
    /**
     * Builds the list from roll_book_subject, one group per sname value, each with exactly two
     * children: the select-all row and one "spname - spid" row. Always returns 1.
     */
    public int deptgetstudent(){
		SQLiteDatabase db;
		db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select scode,sname,spid,spname from roll_book_subject  group by sname ",null);
		c.moveToFirst();
		int i=0;
		int datacount = c.getCount();
		workgitname = new String[datacount];
		workgitcode = new String[datacount];
		workginame = new String[datacount][1];
		workgicode = new String[datacount][1];
		workgitel = new String[datacount][1];
		workgigbn = new String[datacount][1];

		// An empty table leaves every array at length 0, so the list is attached with no groups.
		if(c.getCount()>0) {
			for (i = 0; i < c.getCount(); i++) {

				// The person count in the label is fixed at 1 because each group carries a single
				// person row.
				workgitname[i] = c.getString(1)+" (1명)";
				workgitcode[i] = c.getString(0);

				// New arrays on each pass keep groups from sharing child storage, since row i of
				// each two-dimensional array is pointed at them below.
				workname = new String[2];
				workcode = new String[2];
				worktel = new String[2];
				workgbn = new String[2];

				workname[0] = "전체";
				workcode[0] = "0";
				worktel[0] = "0";
				workgbn[0] = "0";


				workname[1] = c.getString(3)+ " - " +c.getString(2);
				workcode[1] = c.getString(2);
				// The id doubles as the telephone field, and the kind is empty, so getChildView
				// shows the non-SMS icon for this row.
				worktel[1] = c.getString(2);
				workgbn[1] = "";



				workginame[i] = new String[2];
				workginame[i] = workname;

				workgicode[i] = new String[2];
				workgicode[i] = workcode;

				workgitel[i] = new String[2];
				workgitel[i] = worktel;

				workgigbn[i] = new String[2];
				workgigbn[i] = workgbn;
				c.moveToNext();
			}
		}

		// The adapter reads these statics, so they are swapped before setAdapter. workgitel and
		// workgigbn are not copied here; the OK handler and getChildView read them directly.
		group = workgitname;
		child = workginame;
		chkcode= workgicode;

		
		mylistview1.setAdapter(m_adapter1);
		
		// groupStatus must exist before the list draws, since getGroupView indexes it without a
		// null check. New groups start at 0, which means collapsed.
		groupStatus = new int[group.length];
		setListEvent();

		// Every check starts cleared, and the fixed width of 1000 is the limit on child rows per
		// group.
		checkpv = new boolean[group.length][1000];
		
		for(int j=0;j<group.length;j++) 
			for(int jj=0;jj<1000;jj++) 
				checkpv[j][jj] = false;
		
		
		c.close();
		db.close();
		
		return 1;
    }
	/**
	 * Fetches the course roster with a GET to MainURL plus messagetargetlist using the shared
	 * cookie store, then fills the same arrays as deptgetps. Returns 0 only when get_internet
	 * reports no connection; otherwise it returns 1 at once, before the response arrives.
	 */
	public int deptget(){
		if(get_internet()) return 0;
		
		String readurl = Xidstory_main.MainURL(getApplicationContext(), "");
		
		readurl = readurl+"messagetargetlist";
		 
		
		RequestParams params = new RequestParams();
	    
		// onCreateDialog builds the spinner on its first show. onSuccess dismisses and removes it,
		// so the next load creates a new one.
		showDialog(DEFAULT_PROGRESS_BAR);
		
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.get(readurl, params,new AsyncHttpResponseHandler() {

            @Override 
            public void onFailure(int statusCode, Header[] headers,
            		byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				finish();
            }

            @Override 
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] response) {
            	dlgProgress.dismiss();
            	removeDialog(DEFAULT_PROGRESS_BAR);
            	
            	String resultStr="";
            	
            	try {
            		if(response!=null)
            			{
            				// A decoding failure leaves resultStr empty. That shows a message and
            				// then makes the JSONObject constructor throw, so control ends in the
            				// JSONException handler with the list unchanged.
            				resultStr = shinc.sdecrypt(new String(response));
            			}
            	} catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
            	
            	}
                if(resultStr.equals("")) toastshow(getText(R.string.all_message1).toString());
                try {
	      		  JSONObject jarray = new JSONObject(resultStr);
	      		 
	      		  JSONObject jsonData = jarray.getJSONObject("xidedu");
	      		  final String xmsg = jsonData.getString("xmsg");

					// On NoLogin, the login screen opens in prelogin mode at most once per 10
					// seconds across screens, timed against the shared Xidstory_main.logouttime.
					if(xmsg.toString().equals("NoLogin")){
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent myintenti = new Intent(getApplicationContext(), loginActivity.class);
							myintenti.putExtra("mode", "prelogin");
							startActivity(myintenti);

						}
	 				}

                // Each rollbookuser entry becomes one group labelled with sugang_name and its
                // student count. For example, three entries in sugangStudentInfoList give a label
                // ending in " (3명)" and child rows of length 4.
                if(xmsg.toString().equals("Ok")) {
					JSONArray resultlist = jarray.getJSONArray("rollbookuser");
					int datacount = resultlist.length();
					workgitname = new String[datacount];
					workgitcode = new String[datacount];
					workginame = new String[datacount][1];
					workgicode = new String[datacount][1];
					workgitel = new String[datacount][1];
					workgigbn = new String[datacount][1];
					Log.e("dev", Integer.toString(datacount));
					for (int i = 0; i < datacount; i++) {
						JSONObject jsonDatai = resultlist.getJSONObject(i);
						JSONObject sugangInfo = jsonDatai.getJSONObject("sugangInfo");
						JSONArray sugangStudentInfoList = resultlist.getJSONObject(i).getJSONArray("sugangStudentInfoList");
						int sugangStudentlength = sugangStudentInfoList.length();
						Log.e("dev1", Integer.toString(sugangStudentlength));
						workgitname[i] = sugangInfo.getString("sugang_name") + " (" + Integer.toString(sugangStudentlength).toString() + "명)";
						workgitcode[i] = sugangInfo.getString("sugang_code");
						int j;
						workname = new String[sugangStudentlength + 1];
						workcode = new String[sugangStudentlength + 1];
						worktel = new String[sugangStudentlength + 1];
						workgbn = new String[sugangStudentlength + 1];
						workname[0] = "전체";
						workcode[0] = "0";
						worktel[0] = "0";
						;
						workgbn[0] = "0";
						j = 0;
						// Student j goes into slot j+1 because slot 0 is the select-all row.
						while (sugangStudentlength > j) {
							workname[j + 1] = sugangStudentInfoList.getJSONObject(j).getString("sugang_student_name") + " - " + sugangStudentInfoList.getJSONObject(j).getString("sugang_student_id");
							workcode[j + 1] = sugangStudentInfoList.getJSONObject(j).getString("sugang_student_id");
							worktel[j + 1] = sugangStudentInfoList.getJSONObject(j).getString("sugang_student_id");
							workgbn[j + 1] = "";

							j++;
						}
						workginame[i] = new String[sugangStudentlength + 1];
						workginame[i] = workname;

						workgicode[i] = new String[sugangStudentlength + 1];
						workgicode[i] = workcode;

						workgitel[i] = new String[sugangStudentlength + 1];
						workgitel[i] = worktel;

						workgigbn[i] = new String[sugangStudentlength + 1];
						workgigbn[i] = workgbn;

					}

					group = workgitname;
					child = workginame;
					chkcode = workgicode;


					mylistview1.setAdapter(m_adapter1);

					groupStatus = new int[group.length];
					setListEvent();

					// Reset after the arrays change, so checks from an earlier load cannot point
					// at different people.
					checkpv = new boolean[group.length][1000];

					for (int j = 0; j < group.length; j++)
						for (int jj = 0; jj < 1000; jj++)
							checkpv[j][jj] = false;

                }
				
            } catch (JSONException e1) {
				e1.printStackTrace();
			}
		          }
		          
		          
				});

 		
		return 1; 
	}
	
	/**
	 * Posts {"xidps":{"user_id":xidid}} in encrypted form as the single field param to the psurl
	 * resource plus psuserget; when the status is "200", rebuilds the list from resultList.
	 * Returns 0 when offline, otherwise 1 right after the request is queued, and the list changes
	 * later in the response callback.
	 */
	public int deptgetps(){
		if(get_internet()) return 0;
		String readurl = getResources().getString(R.string.psurl);
		
		readurl = readurl+"psuserget";
	
		 
		String jsonbefore = "";
		JSONObject json = new JSONObject();
		JSONObject xidUserInfo = new JSONObject();
		
		
		try {
			// If either try fails, jsonbefore keeps whatever it holds at that point, which may be
			// empty, and the request is still sent with it.
			json.put("user_id",Xidstory_main.xidid);
			
			xidUserInfo.put("xidps", json);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jsonbefore=shinc.sencrypt(xidUserInfo.toString()); 
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();				
		}
		RequestParams params = new RequestParams();
		params.put("param", jsonbefore);
		Log.e("보낸URL:", readurl);
		Log.e("보낸데이터:", xidUserInfo.toString());	
		showDialog(DEFAULT_PROGRESS_BAR);
		
		AsyncHttpClient client = new AsyncHttpClient();
		 
		
		client.post(readurl, params,new AsyncHttpResponseHandler() {

            @Override 
            public void onFailure(int statusCode, Header[] headers,
            		byte[] errorResponse, Throwable e) {
				// On HTTP failure, a message is shown and the activity closes, returning no
				// selection.
				toastshow(getText(R.string.all_message1).toString());
	                finish();
            }

            @Override 
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] response) {
            	dlgProgress.dismiss();
            	removeDialog(DEFAULT_PROGRESS_BAR);
            	
            	String resultStr="";
            	
            	try {
            		if(response!=null)
            			resultStr = shinc.sdecrypt(new String(response));

            	} catch (UnsupportedEncodingException e1) {
            		e1.printStackTrace();
            	}
                if(resultStr.equals("")) toastshow(getText(R.string.all_message1).toString());
                Log.e("받은데이터",resultStr);
                try {
	      		  JSONObject jArray = new JSONObject(resultStr);
	      		  
	      		  JSONObject xidedu = jArray.getJSONObject("xidps");
	      		  
	      		  // Any status other than "200" leaves the previous list and checks untouched.
	      		  if(xidedu.getString("status").toString().equals("200"))
	      		  	{
                      JSONArray resultList = xidedu.getJSONArray("resultList");
                      int datacount=resultList.length();
                      workgitname = new String[datacount];
                      workgitcode = new String[datacount];
                      workginame = new String[datacount][1];
                      workgicode = new String[datacount][1];
                      workgitel = new String[datacount][1];
                      workgigbn = new String[datacount][1];
                      Log.e("dev", Integer.toString(datacount));
                      for(int i=0; i<datacount; i++)
                      {
                          JSONArray sugangsaeng_Info = resultList.getJSONObject(i).getJSONArray("sugangsaeng_Info");
                          int sugangsaeng_Info_length=sugangsaeng_Info.length();
                          Log.e("dev1", Integer.toString(sugangsaeng_Info_length));
                          // The group label joins sugang_nm, bunban, a resource suffix and the
                          // count. For example, two entries in sugangsaeng_Info give a label
                          // ending in " (2명)" and child rows of length 3.
                          workgitname[i] = resultList.getJSONObject(i).getString("sugang_nm")+ " - "+resultList.getJSONObject(i).getString("bunban") +getText(R.string.main_string1).toString() + " ("+Integer.toString(sugangsaeng_Info_length).toString()+"명)";
                          workgitcode[i] = resultList.getJSONObject(i).getString("sugang_cd");
                          int j;
                          workname = new String[sugangsaeng_Info_length+1];
                          workcode = new String[sugangsaeng_Info_length+1];
                          worktel = new String[sugangsaeng_Info_length+1];
                          workgbn = new String[sugangsaeng_Info_length+1];
                          workname[0] = "전체";
                          workcode[0] = "0";
                          worktel[0] = "0";;
                          workgbn[0] = "0";
                          j=0;
                          while(sugangsaeng_Info_length>j)
                          {
                              workname[j+1] = sugangsaeng_Info.getJSONObject(j).getString("name")+" - "+sugangsaeng_Info.getJSONObject(j).getString("id");
                              workcode[j+1] = sugangsaeng_Info.getJSONObject(j).getString("id");
                              worktel[j+1] = sugangsaeng_Info.getJSONObject(j).getString("id");
                              // ps_gubun is kept per person so getChildView can pick the SMS icon
                              // and the OK handler can return it as gubun.
                              workgbn[j+1] = sugangsaeng_Info.getJSONObject(j).getString("ps_gubun");

                              j++;
                          }
                          workginame[i]=new String[sugangsaeng_Info_length+1];
                          workginame[i] = workname;

                          workgicode[i]=new String[sugangsaeng_Info_length+1];
                          workgicode[i] = workcode;

                          workgitel[i]=new String[sugangsaeng_Info_length+1];
                          workgitel[i] = worktel;

                          workgigbn[i]=new String[sugangsaeng_Info_length+1];
                          workgigbn[i] = workgbn;


                      }

                      group = workgitname;
                      child = workginame;
                      chkcode = workgicode;

                      mylistview1.setAdapter(m_adapter1);

                      groupStatus = new int[group.length];
                      setListEvent();

                      checkpv = new boolean[group.length][1000];

                      for (int j = 0; j < group.length; j++)
                          for (int jj = 0; jj < 1000; jj++)
                              checkpv[j][jj] = false;

                  }
                }catch (JSONException e1) {
					e1.printStackTrace();
				}

            }
        });
		
		return 1;
	}
	
	/**
	 * Keeps groupStatus in step with expand and collapse so getGroupView draws the up or down
	 * arrow. It must run after groupStatus is sized for the current groups, because the listeners
	 * index it by group position.
	 */
	private void setListEvent() { 
    	
        mylistview1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
            public void onGroupExpand(int groupPosition) { 
                if (groupStatus != null) { 
                    groupStatus[groupPosition] = 1;                                
                } 
            } 
        }); 
         
        mylistview1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() { 
            public void onGroupCollapse(int groupPosition) { 
                if (groupStatus != null) { 
                    groupStatus[groupPosition] = 0; 
                } 
            } 
        }); 
    } 
    private int[] groupStatus; 
    
    
    
	/**
	 * Returns true after showing a message when no usable connection is found. If the mobile info
	 * or its state is missing, only a connected Wi-Fi counts; otherwise either network being
	 * connected counts. Example: mobile present but disconnected and Wi-Fi connected returns
	 * false. Any exception, such as a null Wi-Fi info, returns false, so loading proceeds.
	 */
	public boolean get_internet()
	{
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if( connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)
			{
				if(connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
				{ 
					return false ;
				}
			}
			else
			{
				if(  (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) 
						|| (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
				{
					return false ; 			 			
				}
				else
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true ;
				}
			}
     
			toastshow(getText(R.string.chmsg_str4).toString());
			return true ; // true면 연결이 안됐다는거구 false면 연결이 됐다는 말이져
         
		} catch (Exception e) {
			return false ;
		}
	}
	/**
	 * Only DEFAULT_PROGRESS_BAR is handled here. The spinner is cancelable and is stored in
	 * dlgProgress so the success callbacks can dismiss it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DEFAULT_PROGRESS_BAR:
				dlgProgress = new ProgressDialog(this);
				dlgProgress.setMessage(getText(R.string.all_message3).toString());
				dlgProgress.setIndeterminate(true);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCancelable(true);
				return dlgProgress;

		}
		return super.onCreateDialog(id);
	}
    
    class GroupHolder {

        TextView title;
        ImageView img;

        
    }

    class ChildHolder {
        TextView title;
       
    }
    
    /**
     * Serves the static group and child arrays without copying them. After those arrays are
     * reassigned, the loaders call setAdapter again so the list rebuilds from the new data.
     */
    class MyExpandableListAdapter extends BaseExpandableListAdapter  { 
  
        Context ctx; 
         
        public MyExpandableListAdapter(Context context) { 
            ctx = context; 
             
        } 
         
        public View getConvertView(View convertview, int id){ 
            if(convertview==null){ 
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                convertview = vi.inflate(id, null); 
            } 
            return convertview; 
        } 
         
         
        @Override 
        public Object getChild(int groupPosition, int childPosition) { 
            Object children = child[groupPosition][childPosition]; 
            return children; 
            } 
             
        /**
         * Ids are positions within the current arrays.
         */
        @Override 
        public long getChildId(int groupPosition, int childPosition) { 
            return childPosition; 
        } 
         
        
        /**
         * The count includes the select-all row, so a group with n people reports n+1.
         */
        @Override 
        public int getChildrenCount(int groupPosition) { 
            return child[groupPosition].length; 
        } 
         
        @Override 
        public Object getGroup(int groupPosition) { 
            return group[groupPosition]; 
        } 
         
        @Override 
        public int getGroupCount() { 
            return group.length; 
        } 
         
        @Override 
        public long getGroupId(int groupPosition) { 
            return groupPosition; 
        } 
         
        @Override 
        public View getGroupView(int groupPosition, boolean isExpanded, 
                View convertView, ViewGroup parent) { 
        		 // Reuses the recycled row when given one. The arrow follows groupStatus, which
        		 // must be at least group.length long; each loader resizes it before the list is
        		 // shown.
        		 if (convertView == null) {
        			 LayoutInflater vi =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     convertView = vi.inflate(R.layout.worksearchgitem2, null);
                }

        		 TextView title = (TextView)convertView.findViewById(R.id.groupname); 
                 
                 final ImageView img = (ImageView)convertView.findViewById(R.id.pv); 

                 
                 
                 if (groupStatus[groupPosition] == 1) { 
                     img.setImageResource(R.drawable.peo_ar_up); 
                 } else { 
                      img.setImageResource(R.drawable.peo_ar_down); 
                 }
                 
                 title.setText(group[groupPosition]); 
                 
            return convertView; 
        } 
         

         
        @Override 
        public boolean hasStableIds() { 
            return true; 
        } 
         
        @Override 
        public boolean isChildSelectable(int arg0, int arg1) { 
            return true; 
        }

		/**
		 * Rebinds a recycled row fully each time, setting the icon, click listener, colours, check
		 * state and label from the arrays. This way no state leaks from the row's previous
		 * position.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

        	 if (convertView == null) {
        		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		convertView = vi.inflate(R.layout.worksearchitem2, null);
		}
             final LinearLayout mainline = (LinearLayout)convertView.findViewById(R.id.mainline);  
             final TextView title = (TextView)convertView.findViewById(R.id.sname); 
             final CheckBox cb1 = (CheckBox)convertView.findViewById(R.id.secheck);

             final ImageView img = (ImageView)convertView.findViewById(R.id.pv);

				//구분별 사람 icon
			    Bitmap bitmaptempmanp = BitmapFactory.decodeResource(getResources(), R.drawable.manp);
			    Bitmap bitmaptempmans = BitmapFactory.decodeResource(getResources(), R.drawable.mans);

			     Bitmap bi = BitmapFactory.decodeResource(getResources(), R.drawable.peo_allicon);

				// A kind of "SMS" selects one person icon and anything else selects the other; row
				// 0 is then given the select-all icon instead.
				if(	workgigbn[groupPosition][childPosition].equals("SMS")){
					img.setImageBitmap(bitmaptempmans);
				}else{
					img.setImageBitmap(bitmaptempmanp);
				}
			     if(childPosition==0)
			     {
			    	 img.setImageBitmap(bi);
			     }
				     // A new listener on every bind captures this row's group and child position.
				     // Checking row 0 checks every person in the group, and unchecking it clears
				     // them all; toggling any person row clears row 0. notifyDataSetChanged then
				     // rebinds the visible rows so their checkboxes follow checkpv.
				     cb1.setOnClickListener(new CheckBox.OnClickListener() { 
				            public void onClick(View v) {
							if(cb1.isChecked()){
								checkpv[groupPosition][childPosition] = true;
								 if(childPosition>0)
								 		{
								 		checkpv[groupPosition][0] = false;
								 		m_adapter1.notifyDataSetChanged();
								 		}
								 if(childPosition==0)
								 {
										for(int ii=1;ii<child[groupPosition].length;ii++)checkpv[groupPosition][ii] = true;
										
										m_adapter1.notifyDataSetChanged();
								 }
							}
							else
							{
								checkpv[groupPosition][childPosition] = false;
									if(childPosition>0)
									{
										checkpv[groupPosition][0] = false;
										m_adapter1.notifyDataSetChanged();
									}
									if(childPosition==0)
								 	{
										for(int ii=1;ii<child[groupPosition].length;ii++)checkpv[groupPosition][ii] = false;
										 
								 		m_adapter1.notifyDataSetChanged();
								 	}
							}
										
											
							} 
				        } 
				    );
			
		    // Row 0 gets its own background and text colour, setting it apart from person rows.
		    if(childPosition==0)
		    {
	        	mainline.setBackgroundColor(Color.parseColor("#E7E7E7"));
	        	 title.setTextColor(Color.BLUE);
		    }
		    else
		    {
	        	mainline.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	 title.setTextColor(Color.BLACK);
		    }
		    
		    	// Check state comes from checkpv, not from whatever the recycled view last showed.
		    	cb1.setChecked(checkpv[groupPosition][childPosition]);         
		                
		     	title.setText(child[groupPosition][childPosition]);         

		            return convertView;         
		}
		
		
    }

	/**
	 * Flat list adapter over Sitem rows with its own check flags. The flags are indexed by
	 * position and sized once from items.size() in the constructor, so positions must stay below
	 * that initial size.
	 */
	private class subitemAdapter extends ArrayAdapter<Sitem> {
		private ArrayList<Sitem> items;
		private boolean[] isCheckedConfrim;
		
		public subitemAdapter(Context context, int textViewResourceId, ArrayList<Sitem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			
			isCheckedConfrim = new boolean[items.size()];
		}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
    		 
	    	View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.worksearchitem, null);
				}
			Sitem o = items.get(position);
			if (o != null) {
	        	TextView sname = (TextView) v.findViewById(R.id.sname);
	        	CheckBox cb1 = (CheckBox) v.findViewById(R.id.secheck);

	        	// The checkbox ignores touch and focus, so clicks reach the list row, and its
	        	// state changes only through setChecked or setAllChecked.
	        	cb1.setClickable(false);
	        	cb1.setFocusable(false);
	        	cb1.setChecked(isCheckedConfrim[position]);
	        	if(sname != null) {
	        		// Names matching one of the three fixed patterns are drawn flush left; every
	        		// other name is indented by five spaces.
	        		if(o.get_cname().matches(".*전체.*") || o.get_cname().equals("전국") || o.get_cname().equals("지역무관"))
	        			sname.setText(o.get_cname());
	        		else
	        			sname.setText("     "+o.get_cname());
	        	}
			}
	            
	        return v;
		}
		
		public boolean getCheck(int position) {
			return isCheckedConfrim[position];
		}
		
		public void setAllChecked(boolean b) {
			int length = isCheckedConfrim.length;
			
			for(int i=0;i<length;i++)
				isCheckedConfrim[i] = b;
		}
		
		/**
		 * Returns the cid of each checked row in position order. getCheckedn and getCheckedpos do
		 * the same for names and positions.
		 */
		public ArrayList<String> getChecked() {
			int length = isCheckedConfrim.length;
			ArrayList<String> id = new ArrayList<String>();
			
			for(int i=0;i<length;i++) {
				if(isCheckedConfrim[i])
					id.add(items.get(i).get_cid());
			}
			
			return id;
		}
		
		public ArrayList<String> getCheckedn() {
			int length = isCheckedConfrim.length;
			ArrayList<String> id = new ArrayList<String>();
			
			for(int i=0;i<length;i++) {
				if(isCheckedConfrim[i])
					id.add(items.get(i).get_cname());
			}
			
			return id;
		}
		
		
		public ArrayList<String> getCheckedpos() {
			int length = isCheckedConfrim.length;
			ArrayList<String> id = new ArrayList<String>();
			
			for(int i=0;i<length;i++) {
				if(isCheckedConfrim[i])
					id.add(Integer.toString(i));
			}
			
			return id;
		}
		
		/**
		 * Toggles rather than sets, so calling it twice restores the previous state.
		 */
		public void setChecked(int position) {
			isCheckedConfrim[position] = !isCheckedConfrim[position];
		}
		
		public String getCheckId(int position) {
			return items.get(position).get_cid();
		}
		
		public String getCheckName(int position) {
			return items.get(position).get_cname();
		}

		public String getCheckSosok(int position) {
			return items.get(position).get_csosok();
		}
	}
	
	/**
	 * Row value for subitemAdapter holding id, display name, csosok and gubun exactly as given to
	 * the constructor. The fields have getters only.
	 */
	class Sitem{
		private String cid;
		private String cname;
		private String csosok;
		private String gubun;
		
		public Sitem(String u_id, String name, String csosok,String gubun) {
			this.cid = u_id;
			this.cname = name;
			this.csosok = csosok;
			this.gubun = gubun;
		}
		 
		
		public String get_cid() {
			return cid;
		}
		
		public String get_cname() {
			return cname;
		}
		
		public String get_csosok() {
			return csosok;
		}	
		
		public String get_gubun() {
			return gubun;
		}
	}
}
